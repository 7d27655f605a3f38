/*
 * A ListView adapter over document rows that shows a marker for important documents, the title and
 * the order id. setData replaces the list reference it holds, and addData appends into that same
 * list, so pages after the first build on whatever list was set. A null list counts as empty.
 */
package com.elvelin.framework.cloud_sign.sign_doc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elvelin.framework.repository.bean.response.GetSignDocListRes;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

public class CloudSignDocListAdpater extends BaseAdapter {

    /**
     * Null until the first setData or addData; getCount treats null as 0 rows.
     */
    List<GetSignDocListRes.Doc> data;

    Context context;

    OrderListListener orderListListener;

    public CloudSignDocListAdpater(Context context,@NonNull OrderListListener orderListListener) {
        this.context = context;
        this.orderListListener = orderListListener;
    }

    /**
     * A null or empty page is ignored without a redraw. Otherwise the rows are appended to the
     * held list, which may be the very list given to setData.
     */
    public void addData(List<GetSignDocListRes.Doc> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        if (this.data == null) {
            this.data = new ArrayList<>(data.size());
        }
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public GetSignDocListRes.Doc getItem(int position) {
        // Has no bounds check; the list fragment skips positions at or past getCount, such as the
        // footer row.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows reuse the holder kept in their tag, so the child views are looked up only
        // once per row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_sign_doc, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GetSignDocListRes.Doc doc = getItem(position);
        // GONE rather than INVISIBLE, so rows without the marker leave no empty space for it.
        holder.infoView.setVisibility(doc.isImportant() ? View.VISIBLE : View.GONE);
        holder.nameView.setText(doc.Title);
        holder.idView.setText(doc.OrderID);

        return convertView;
    }

    public static class ViewHolder {
        public TextView infoView;
        public TextView nameView;
        public TextView idView;

        public ViewHolder(View v) {
            infoView = v.findViewById(R.id.info);
            nameView = v.findViewById(R.id.name);
            idView = v.findViewById(R.id.id);
        }
    }

    /**
     * Keeps the caller's list itself; null is allowed and shows no rows.
     */
    public void setData(List<GetSignDocListRes.Doc> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOrderListListener(OrderListListener orderListListener) {
        this.orderListListener = orderListListener;
    }

    public interface OrderListListener {
    }
}
