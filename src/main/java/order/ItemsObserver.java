/*
 * Watches the menu list and, for each non-null value, posts an AddMenusRunnable to the fragment's
 * root view, so entries are built once the container can be measured. createMenuItem maps a
 * description to a layout and an icon, and sets an ItemTag on the inflated view. The fragment
 * later reads that tag for clicks and count badges. The entry is then added to the fragment's
 * container with the fragment as its click listener. The code shown only adds views; nothing here
 * removes entries from an earlier list.
 */
package order;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.Observer;

import com.elvelin.vip.R;

import java.util.List;

/**
 * 添加菜单
 */
public class ItemsObserver implements Observer<List> {

    public final MyOrderFragment fragment;

    public ItemsObserver(MyOrderFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Descriptions that no case matches return before anything is inflated, so only the six known
     * statuses produce views.
     */
    public final void createMenuItem(String description, int width) {
        final @LayoutRes
        int layoutId;
        switch (description) {
            case "queryAll":
                layoutId = R.layout.my_order_fragment_item_all;
                break;
            case "pending":
            case "processing":
            case "pendingReceipt":
            case "toBeConfirmed":
                layoutId = R.layout.my_order_fragment_item_img_with_count;
                break;
            case "received":
                layoutId = R.layout.my_order_fragment_item_only_img;
                break;
            default:
                return;
        }
        LayoutInflater inflater = fragment.getLayoutInflater();
        //加载布局
        View menuItem = inflater.inflate(layoutId, fragment.container, false);
        // The count TextView is looked up on every layout, but the fragment writes to it only for
        // the four statuses that have counts.
        MyOrderFragment.ItemTag itemTag = new MyOrderFragment.ItemTag(description, (ImageView) menuItem.findViewById(R.id.img), (TextView) menuItem.findViewById(R.id.count));
        menuItem.setTag(itemTag);
        //设置宽度
        menuItem.getLayoutParams().width = width;
        //设置高度
        menuItem.getLayoutParams().height = (int) (1f * width / 102f * 108f);
        // The zero value is never used, because the first switch already returned for descriptions
        // without an icon.
        int iconRes = 0;
        switch (description) {
            case "pendingReceipt":
                iconRes = R.drawable.personal_daishouhuo;
                break;
            case "received":
                iconRes = R.drawable.personal_yishouhuo;
                break;
            case "processing":
                iconRes = R.drawable.personal_chulizhong;
                break;
            case "toBeConfirmed":
                iconRes = R.drawable.personal_daiqueren;
                break;
            case "queryAll":
                iconRes = R.drawable.personal_wodedingdan;
                break;
            case "pending":
                iconRes = R.drawable.personal_daifukuan;
                break;
        }
        itemTag.icon.setImageResource(iconRes);

        menuItem.setOnClickListener(fragment);

        // "queryAll" is inserted at index 0 so it leads the row whatever its position in the menu
        // list. Every other entry is appended.
        if (description.equals("queryAll")) {
            fragment.container.addView(menuItem, 0);
        }
        //添加布局
        else {
            fragment.container.addView(menuItem);
        }
    }

    @Override
    public void onChanged(final List menus) {
        if (menus == null) {
            return;
        }
        // getView() is non-null only while the fragment's view exists. Posting delays building
        // until the view's queue runs the runnable.
        fragment.getView().post(new AddMenusRunnable(this, menus));
    }
}
