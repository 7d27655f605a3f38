/*
 * Builds a popup titled 上传头像 from the myself_set_popupeindow layout, full screen width and wrapped
 * height over a translucent black backdrop. The caller's single listener goes on both option rows.
 * The cancel text, or a touch released above the panel, closes the popup. The constructor does all
 * of this setup but never shows the popup; the caller must do that.
 */
package com.elvelin.framework.welcome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.vip.R;

/**
 * 自定义弹出窗口类
 */
public class CreatePhotoPopupWindow extends PopupWindow {
	private View mMenuView;
	private TextView  btn_take_photo, btn_pick_photo, btn_cancel;
	private RelativeLayout relativeLayout, RelativeLayout2;
	private TextView mPopupWindow_ttitle;

	@SuppressLint("InflateParams")
	public CreatePhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with a null parent, so its root layout params are dropped and the
		// width and height set below decide the size.
		mMenuView = inflater.inflate(R.layout.myself_set_popupeindow, null);
		//设置popupwindow的title
		mPopupWindow_ttitle = (TextView) mMenuView.findViewById(R.id.myshop_set_popupWindow_tv);
		mPopupWindow_ttitle.setText("上传头像");
		relativeLayout = (RelativeLayout) mMenuView.findViewById(R.id.relativeLayout);
		RelativeLayout2 = (RelativeLayout) mMenuView.findViewById(R.id.RelativeLayout2);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.myself_set_popupWindow_btn_cancel);
		//取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		//设置按钮监听
		relativeLayout.setOnClickListener(itemsOnClick);
		// Both rows share one listener, so the caller's handler has to check the clicked view's id
		// to tell the two choices apart.
		RelativeLayout2.setOnClickListener(itemsOnClick);
		//设置弹出窗口的View
		this.setContentView(mMenuView);
		//设置弹出窗口的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗口的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗口可点击
		this.setFocusable(true);
		//设置弹出窗口动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗口的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置,如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// getTop gives the panel's top edge relative to its parent. A finger lifted above
				// that edge counts as outside: with top 400, y 250 dismisses and y 500 does not.
				int height = mMenuView.findViewById(R.id.myself_set_popupWindow_pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch, even inside the panel, so this listener
				// keeps getting the gesture through to ACTION_UP.
				return true;
			}
		});
	}

}
