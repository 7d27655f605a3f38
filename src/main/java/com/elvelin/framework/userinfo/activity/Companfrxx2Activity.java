/*
 * Collects a name, a second text field, a card field when userType is 1, and two images, then
 * stores them as JSON in AppPreferences under "strInent" before opening Companshrxx3Activity.
 * Tapping either image block sets isType and opens a popup that offers the camera or the album.
 * onActivityResult sends the returned image to getImg, which uses isType to decide which view,
 * path and Base64 field it fills. The camera file path and the saved image paths survive
 * recreation through the saved state. A broadcast receiver, registered in onCreate and released in
 * onDestroy, lets another screen close this one.
 */
package com.elvelin.framework.userinfo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.welcome.CreatePhotoPopupWindow;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.SystemUtil;
import utils.ListUtils;
import com.elvelin.vip.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Companfrxx2Activity extends SuperActivity implements
		View.OnClickListener {
	private EditText name_edit, phone_edit, card_edit;
	private TextView name_txt, phone_txt, card_txt;
	private LinearLayout linear_sfzzm, linear_sfzfm, linear_shr;
	private ImageView typeimg;
	/**
	 * These two request codes tell camera results apart from album results in onActivityResult.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
	/**
	 * This field is static, so it outlives the activity instance. It holds the pending camera file
	 * from takePicture until onActivityResult reads it.
	 */
	private static String picFileFullName = "";
	/** In the app's own cache, set in onCreate: the ID photos stay out of other apps' reach. */
	private String ALBUM_PATH;
	/**
	 * The file names are fixed, so each new image for a side overwrites the previous one in
	 * ALBUM_PATH. The same names go into the JSON next to the Base64 data.
	 */
	private static final String pSfzImgName = "pSfzImg.jpg";
	private static final String pSfzfImgName = "pSsffImg.jpg";
	/**
	 * An empty string means that side has no image yet, and it blocks submission in onClick.
	 */
	private String pSFZZMImg = "";
	private String pSFZFMImg = "";
	/**
	 * These paths of the saved copies are stored by onSaveInstanceState, so the images can be
	 * rebuilt after recreation.
	 */
	private String pSFZZMPath = null;
	private String pSFZFMPath = null;
	private ImageView sfzzmImg, sfzfmImg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be set before the restore block below, because getImg writes its files under
		// this path.
		ALBUM_PATH = getCacheDir() + "/download_photo/";
		this.setContentView(R.layout.company_activity_2);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.show();
		ActionBar.LayoutParams entryPanelLp = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customActionBarView = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		actionBar.setCustomView(customActionBarView, entryPanelLp);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		( (TextView) findViewById(R.id.option_text) ).setVisibility(View.VISIBLE);
		( (TextView) findViewById(R.id.option_text) ).setText(R.string.resgin_next);
		( (TextView) findViewById(R.id.option_text) ).setOnClickListener(this);

		// 关闭注册页面
		IntentFilter intentFilter = new IntentFilter();
		// This action, sent from another screen, closes this one. The registration is matched by
		// unregisterReceiver in onDestroy.
		intentFilter.addAction("com.elvelin.vip.ACTION_RESGIN_CLOSE");
		registerReceiver(receiver, intentFilter);

		// The value defaults to 0 when the extra is missing. Every value other than 1 takes the
		// company branch in initView and onClick.
		userType = getIntent().getIntExtra("UserType", 0);

		initView();
		initEvent();
		if (savedInstanceState != null) {
			// Recreated while the camera or album was open: the photos taken and the side asked for stay.
			picFileFullName = savedInstanceState.getString("picFileFullName");
			// isType is forced to each side before its getImg call, so the image lands in the
			// right view and field. The saved value is restored last, so a pending camera or album
			// result still goes to the side that was picked.
			isType = 1;
			if (savedInstanceState.getString("pSFZZMPath") != null) getImg(Uri.fromFile(new File(savedInstanceState.getString("pSFZZMPath"))));
			isType = 2;
			if (savedInstanceState.getString("pSFZFMPath") != null) getImg(Uri.fromFile(new File(savedInstanceState.getString("pSFZFMPath"))));
			isType = savedInstanceState.getInt("isType");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the paths are saved, not the Base64 strings. onCreate rebuilds those strings by
		// reading the files again.
		outState.putInt("isType", isType);
		outState.putString("picFileFullName", picFileFullName);
		outState.putString("pSFZZMPath", pSFZZMPath);
		outState.putString("pSFZFMPath", pSFZFMPath);
	}

	private void initEvent() {
		linear_sfzzm.setOnClickListener(this);
		linear_sfzfm.setOnClickListener(this);
	}

	private void initView() {
		linear_shr = (LinearLayout) findViewById(R.id.linear_shr);
		linear_sfzzm = (LinearLayout) findViewById(R.id.linear_sfzzm);
		linear_sfzfm = (LinearLayout) findViewById(R.id.linear_sfzfm);
		sfzzmImg = (ImageView) findViewById(R.id.sfzzmImg);
		sfzfmImg = (ImageView) findViewById(R.id.sfzfmImg);
		name_txt = (TextView) findViewById(R.id.name_txt);
		phone_txt = (TextView) findViewById(R.id.phone_txt);
		card_txt = (TextView) findViewById(R.id.card_txt);
		name_edit = (EditText) findViewById(R.id.name_edit);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		card_edit = (EditText) findViewById(R.id.card_edit);
		typeimg = (ImageView) findViewById(R.id.typeimg);

		// With 1, linear_shr is shown, the card field is relabelled and the second field takes
		// phone input. Otherwise linear_shr is hidden and the first two fields get the company
		// strings.
		if (userType == 1) {
			linear_shr.setVisibility(View.VISIBLE);
			typeimg.setBackgroundResource(R.drawable.ger);
			( (TextView) findViewById(R.id.actionbar_title) ).setText(R.string.persion_info);
			name_txt.setText(R.string.persion_name);
			name_edit.setHint(R.string.persion_name_hint);
			phone_txt.setText(R.string.persion_phone);
			phone_edit.setHint(R.string.persion_phone_hint);
			phone_edit.setInputType(InputType.TYPE_CLASS_PHONE);
			card_txt.setText(R.string.persion_card);
			card_edit.setHint(R.string.persion_card_hint);
		} else {
			linear_shr.setVisibility(View.GONE);
			typeimg.setBackgroundResource(R.drawable.fr);
			( (TextView) findViewById(R.id.actionbar_title) ).setText(R.string.company_title);
			name_txt.setText(R.string.company_frname);
			name_edit.setHint(R.string.company_frname_hint);
			phone_txt.setText(R.string.company_frsfzh);
			phone_edit.setHint(R.string.company_frsfzh_hint);
		}

	}

	@Override
	public void onClick(View arg0) {
		JSONObject strInentobjc;
		switch (arg0.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.option_text:
			// The JSON is built before the checks. It is stored only when every check passes, and
			// is otherwise dropped.
			strInentobjc = new JSONObject();
			try {
				strInentobjc.put("name", name_edit.getText().toString());
				strInentobjc.put("phone", phone_edit.getText().toString());
				strInentobjc.put("psfzzmz", pSFZZMImg);
				strInentobjc.put("psfzzmzName", pSfzImgName);
				strInentobjc.put("psfzfmz", pSFZFMImg);
				strInentobjc.put("psfzfmzName", pSfzfImgName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (userType == 1) {
				// The checks run in order and only the first missing item is reported. For
				// example, an empty name with no images shows only the name hint.
				if (name_edit.getText().toString().equals("")) {
					showToast(R.string.persion_name_hint);
				} else if (phone_edit.getText().toString().equals("")) {
					showToast(R.string.persion_phone_hint);
				} else if (card_edit.getText().toString().equals("")) {
					showToast(R.string.persion_card_hint);
				} else if (TextUtils.isEmpty(pSFZZMImg)) {
					showToast(R.string.select_sfzzmz);
				} else if (TextUtils.isEmpty(pSFZFMImg)) {
					showToast(R.string.select_sfzfmz);
				} else {
					try {
						// card is added only for userType 1, and only after every check has
						// passed. The other branch never reads card_edit.
						strInentobjc.put("card", card_edit.getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AppPreferences.getInstance().putString("strInent",
							strInentobjc.toString());

					startActivity(new Intent(this, Companshrxx3Activity.class)
							.putExtra("UserType", 1));
				}
			} else {
				if (name_edit.getText().toString().equals("")) {
					showToast(R.string.company_frname_hint);
				} else if (phone_edit.getText().toString().equals("")) {
					showToast(R.string.company_frsfzh_hint);
				} else if (TextUtils.isEmpty(pSFZZMImg)) {
					showToast(R.string.select_sfzzmz);
				} else if (TextUtils.isEmpty(pSFZFMImg)) {
					showToast(R.string.select_sfzfmz);
				} else {
					AppPreferences.getInstance().putString("strInent",
							strInentobjc.toString());

					// Any userType other than 1, including the default 0, is passed on as 2.
					startActivity(new Intent(this, Companshrxx3Activity.class)
							.putExtra("UserType", 2));
				}
			}
			break;
		case R.id.linear_sfzzm:
			// getImg reads isType later, when the camera or album result arrives, so it has to be
			// set here before the popup opens.
			isType = 1;
			// A new popup is created on each tap. itemsOnClick dismisses whichever one
			// payPopupWindow last held.
			payPopupWindow = new CreatePhotoPopupWindow(this, itemsOnClick);
			payPopupWindow.showAtLocation(this.<View>findViewById(R.id.parent2),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.linear_sfzfm:
			isType = 2;
			payPopupWindow = new CreatePhotoPopupWindow(this, itemsOnClick);
			payPopupWindow.showAtLocation(this.<View>findViewById(R.id.parent2),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}

	private void getImg(Uri uri) {
		Bitmap bitmap = null;
		try {
			// The bitmap is shown, saved under its fixed name in ALBUM_PATH, then read back as
			// Base64. The Base64 string is what onClick checks and sends. An IOException clears the
			// string of that side, so a submit asks for the image again.
			bitmap = SystemUtil.getBitmapFromUri(this, uri);
			if (isType == 1) {
				sfzzmImg.setImageBitmap(bitmap);
				SystemUtil.saveBitmap(bitmap, pSfzImgName, ALBUM_PATH);
				pSFZZMPath = ALBUM_PATH + pSfzImgName;
				pSFZZMImg = SystemUtil.fileToBase64(pSFZZMPath);
			} else {
				sfzfmImg.setImageBitmap(bitmap);
				SystemUtil.saveBitmap(bitmap, pSfzfImgName, ALBUM_PATH);
				pSFZFMPath = ALBUM_PATH + pSfzfImgName;
				pSFZFMImg = SystemUtil.fileToBase64(pSFZFMPath);
			}

		} catch (IOException e) {
			if (isType == 1) pSFZZMImg = ""; else pSFZFMImg = "";
			e.printStackTrace();
		}

	}

	public void takePicture() {
		String sdState = Environment.getExternalStorageState();
		// The camera starts only when external storage reports MEDIA_MOUNTED. Otherwise a toast is
		// shown and picFileFullName keeps its old value.
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File directory = new File(ALBUM_PATH);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			// The millisecond timestamp gives each capture its own temporary file, which getImg
			// later copies under the fixed name for its side.
			File file = new File(directory, System.currentTimeMillis() + ".jpg");
			// The path is recorded before the camera starts because the capture result carries no
			// path. onActivityResult reads it back from here.
			picFileFullName = file.getAbsolutePath();
			i.putExtra(MediaStore.EXTRA_OUTPUT, ListUtils.getFileUri(this, file));
			i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(i, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		} else {
			showToast("请确认已经插入SD卡");
		}
	}

	public void openAlbum() {
		// The result returns under PICK_IMAGE_ACTIVITY_REQUEST_CODE with the chosen image's Uri as
		// its data.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case PICK_IMAGE_ACTIVITY_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// A RESULT_OK with no data Uri shows a toast. Any other result code from the album
				// is ignored.
				Uri uri = intent.getData();
				if (uri != null) {
					getImg(uri);
				} else {
					showToast("从相册获取图片失败");
				}
			}
			break;
		case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				if (!TextUtils.isEmpty(picFileFullName)) {
					// getImg copies the image before the temporary capture file is deleted.
					// Swapping these two steps would leave nothing to read.
					getImg(Uri.fromFile(new File(picFileFullName)));
					new File(picFileFullName).delete();
				}
			} else if (resultCode == RESULT_CANCELED) {
				// cancelled by the user: nothing to report
			} else {
				showToast("拍照失败");
			}
			break;
		}
	}

	private CreatePhotoPopupWindow payPopupWindow;
	private int isType;
	private int userType;
	/**
	 * Finishes this screen when the registration-close broadcast arrives. Null intents and other
	 * actions are ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			if (intent.getAction().equals("com.elvelin.vip.ACTION_RESGIN_CLOSE")) {
				Companfrxx2Activity.this.finish();
			}
		}
	};

	// popup choice: take a photo or pick one from the album
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is closed first, whatever was tapped. Ids other than the two rows only
			// close it.
			payPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.relativeLayout:
				takePicture();
				break;
			case R.id.RelativeLayout2:
				openAlbum();
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onDestroy() {
		// This matches registerReceiver in onCreate. Without it, the receiver would stay
		// registered after this activity is destroyed.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
