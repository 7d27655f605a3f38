/*
 * Renders a row of order-status tabs, each with a title and an optional count, and stretches the
 * titles to share the RecyclerView's width. onCreateViewHolder passes the parent to the holder so
 * it can size its title. onBindViewHolder colors the selected tab, shows its count and reports
 * taps through OnTabItemClickListener. The adapter never changes an entity's select flag itself,
 * so a new highlight appears only after reloadData gets updated entities.
 */
package com.elvelin.framework.order.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.order.entity.OrderTabsEntity;
import com.elvelin.vip.R;

import java.util.List;

public class OrderTabsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<OrderTabsEntity> dataSource;
    private OnTabItemClickListener onClickListener;

    public OrderTabsAdapter(Context context, OnTabItemClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
    }

    public void reloadData(List<OrderTabsEntity> data) {
        // Keeps the caller's list itself, not a copy.
        this.dataSource = data;
        notifyDataSetChanged();
    }

    public interface OnTabItemClickListener {
        public void tabSelect(OrderTabsEntity entity);
    }

    public class OrderTabViewHolder extends RecyclerView.ViewHolder {
        LinearLayout bg;
        TextView title, numText;
        View bottomLine;

        public OrderTabViewHolder(View itemView, final ViewGroup parent) {
            super(itemView);

            bg = itemView.findViewById(R.id.bg_layout);
            title = itemView.findViewById(R.id.tab_title);
            numText = itemView.findViewById(R.id.order_num_text);
            bottomLine = itemView.findViewById(R.id.tab_line);

            updateWidth(parent);
        }

        /**
         * Until the parent is laid out its width is 0, so the check posts itself to the parent and
         * retries later. Once the width is known, titles that would not fill the parent at their
         * current width each get an equal share. For example, a 1080 px parent with 5 tabs of
         * width 150 gives 750 < 1080, so each title becomes 216 px.
         */
        private void updateWidth(final ViewGroup parent) {
            int width = parent.getWidth();
            if (width > 0) {
                ViewGroup.LayoutParams lp = title.getLayoutParams();
                // The tab count is read when the check runs, and sizing happens only while a
                // holder is being created, not on later binds.
                int total = getItemCount();
                int w = lp.width;
                // A wrap_content or match_parent width is negative, so the product is below the
                // parent width and the title is resized as well.
                if (w * total < width) {
                    lp.width = parent.getWidth() / total;
                    title.setLayoutParams(lp);
                }
            } else {
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        updateWidth(parent);
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.order_management_tabs_item, parent, false);
        return new OrderTabViewHolder(view, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        OrderTabViewHolder orderTabViewHolder = (OrderTabViewHolder) holder;
        if (dataSource.size() > position) {
            final OrderTabsEntity entity = dataSource.get(position);
            orderTabViewHolder.title.setText(entity.typeName);
            // A null select counts as unselected.
            if (entity.select != null && entity.select) {
                // 选中状态
                orderTabViewHolder.title.setTextColor(context.getResources().getColor(R.color.order_red_custom));
                orderTabViewHolder.numText.setTextColor(context.getResources().getColor(R.color.order_red_custom));
                orderTabViewHolder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                // 非选中状态
                orderTabViewHolder.bottomLine.setVisibility(View.GONE);
                orderTabViewHolder.title.setTextColor(context.getResources().getColor(R.color.order_textSize));
                orderTabViewHolder.numText.setTextColor(context.getResources().getColor(R.color.order_textSize));
            }

            // The handler captures this position's entity and is replaced on each bind, so a
            // reused holder reports the tab it now shows.
            orderTabViewHolder.bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.tabSelect(entity);
                    }
                }
            });

            // A count above zero shows in parentheses: num "7" gives "(7)". Otherwise the tab
            // whose typeId is "0" shows nothing, and every other tab shows "(0)".
            if (entity.num != null && Integer.valueOf(entity.num) > 0) {
                orderTabViewHolder.numText.setText("(" + entity.num + ")");
            } else {
                if (entity.typeId.equals("0")) {
                    orderTabViewHolder.numText.setText("");
                } else {
                    orderTabViewHolder.numText.setText("(0)");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }
}
