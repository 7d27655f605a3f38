/*
 * Grid adapter for SelectBandsActivity's brand list: each cell shows a brand's image and name, and
 * tapping it opens that brand's link in WebViewActivity. The list starts empty, and the activity
 * appends parsed results through getList before notifying the adapter. Cells are reused through an
 * ItemHolder kept in the view tag.
 */
package com.elvelin.framework.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.goods.entity.SeleteBandsEntity;
import com.elvelin.framework.pickshopping.util.ImageLoader;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

public class SelectBandsAdapter extends BaseAdapter {

    private List<SeleteBandsEntity> entities;
    private LayoutInflater inflater;
    private Context context;

    public List<SeleteBandsEntity> getList() {
        return entities;
    }

    public SelectBandsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.entities = new ArrayList<SeleteBandsEntity>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return entities != null ? entities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ItemHolder holder = null;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.select_bands_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.but_img);
            holder.text = ((TextView) convertView.findViewById(R.id.but_text));
            holder.container = ((LinearLayout) convertView.findViewById(R.id.Selete_parent));
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        final SeleteBandsEntity entity = entities.get(position);
        // The image is loaded from imgurl, with the transparent drawable as the placeholder
        // resource.
        ImageLoader.display(context, entity.imgurl, holder.image, 55, R.drawable.transparent);
        holder.text.setText(entity.name);
        // The click listener is replaced on every bind, because a recycled cell would otherwise
        // still open the link of the entity it showed before.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every '$' in linkurl becomes '&' before the URL is passed on as the "url" extra;
                // for example, "page?id=7$from=app" becomes "page?id=7&from=app".
                String url = entity.linkurl.replace("$","&");
                context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url));
            }
        });
        return convertView;
    }

    class ItemHolder {
        ImageView image;
        TextView text;
        LinearLayout container;
    }
}
