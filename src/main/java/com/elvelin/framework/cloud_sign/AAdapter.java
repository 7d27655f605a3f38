/*
 * Shows a list of id/name entries as rows of a dialog list, and keeps one holder in each row's tag
 * so a recycled row reuses its looked-up text views. setData replaces the backing list and asks
 * the list to redraw. getCount treats a null list as empty, while getItem reads the list directly.
 */
package com.elvelin.framework.cloud_sign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.vip.R;

import java.util.ArrayList;

public class AAdapter extends BaseAdapter {
    ArrayList<ListDialog.IdName> data;
    boolean showId;

    public AAdapter(ArrayList<ListDialog.IdName> data, boolean showId) {
        this.data = data;
        this.showId = showId;
    }

    @Override
    public int getCount() {
        ArrayList<ListDialog.IdName> arrayList = this.data;
        // A null list counts as zero rows, so the list view never calls getItem or getView while
        // there is no data.
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Only newly created rows are inflated and given a holder; a recycled row keeps the holder
        // in its tag, so findViewById runs once per row.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dialog_list, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder2 = (ViewHolder) view.getTag();
        viewHolder2.nameView.setText(getItem(position).getName());
        viewHolder2.idView.setText(getItem(position).getId());
        // A hidden id takes no space in the row.
        viewHolder2.idView.setVisibility(this.showId ? View.VISIBLE : View.GONE);
        return view;
    }

    public void setData(ArrayList<ListDialog.IdName> arrayList) {
        this.data = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public ListDialog.IdName getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever setData replaces the
        // list.
        return position;
    }

    public static class ViewHolder {
        public TextView idView;
        public TextView nameView;

        public ViewHolder(View view) {
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.idView = (TextView) view.findViewById(R.id.id);
        }
    }
}
