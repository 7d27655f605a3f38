/*
 * Renders the order detail screen as a RecyclerView of typed rows. Every element must implement
 * OrderDetailInfoData, and its getViewType picks both the layout and the binding: 0 plain text, 1
 * text with a copy action, 2 title and value, 3 divider, 4 text with a highlighted price.
 * setCollapsed switches between the full list and a two-row summary built lazily from it. setItems
 * drops that summary.
 */
package com.elvelin.framework.ui22.order.detail;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.util.Arrays;
import java.util.List;

import utils.ListUtils;

public class OrderDetailAdapter extends RecyclerView.Adapter {

    public static class TextHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public TextHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.textView1);
        }
    }

    public static class ActionHolder extends TextHolder {
        public View actionView;

        public ActionHolder(View itemView) {
            super(itemView);
            actionView = itemView.findViewById(R.id.action);
        }
    }

    public static class SecondaryTextHolder extends TextHolder {
        public TextView secondaryText;

        public SecondaryTextHolder(View itemView) {
            super(itemView);
            secondaryText = itemView.findViewById(R.id.textView2);
        }
    }

    public static class DividerHolder extends RecyclerView.ViewHolder {

        public DividerHolder(View itemView) {
            super(itemView);
        }
    }

    public LayoutInflater inflater;

    public OrderDetailAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * items is the full list, summaryItems is the cached collapsed list, and visibleItems is
     * whichever of the two the adapter currently reports.
     */
    public List items, summaryItems, visibleItems;

    public void setCollapsed(boolean collapsed) {

        List target;

        if (collapsed) {

            // collapsed view shows only the first and the last item
            target = summaryItems;
            // The summary is built once per setItems and reused on later collapses. It needs at
            // least one item; with exactly one item, both rows are the same element.
            if (target == null && items != null) {
                target = summaryItems = Arrays.asList(
                        (OrderDetailInfoData) items.get(0),
                        (OrderDetailInfoData) items.get(items.size() - 1)
                );
            }
        } else {

            target = items;
        }

        visibleItems = target;
        notifyDataSetChanged();
    }

    public void setItems(List items) {

        this.items = items;
        // Clearing the cache makes a later collapse rebuild the summary from the new list rather
        // than the old one.
        this.summaryItems = null;

        // A new list is always shown expanded, whatever the previous collapse state was.
        visibleItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(visibleItems);

    }

    @Override
    public int getItemViewType(int position) {

        return ((OrderDetailInfoData) visibleItems.get(position)).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final OrderDetailInfoData item = (OrderDetailInfoData) visibleItems.get(position);
        final int itemViewType = getItemViewType(position);

        // Each branch casts to the holder that onCreateViewHolder made for the same type. Types 0,
        // 1 and 4 need TextInfoData, and type 2 needs TextPairInfoData.
        if (itemViewType == 0) {
            ((TextHolder) holder).text.setText(((TextInfoData) item).text);
        } else if (itemViewType == 1) {
            final String text = ((TextInfoData) item).text;
            ((ActionHolder) holder).text.setText(text);
            ((ActionHolder) holder).actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the part after the first full-width colon, e.g. "订单号：123" copies
                    // "123". With no colon, indexOf returns -1, so the whole text is copied.
                    ListUtils.copyToClipboard(v.getContext(), text.substring(text.indexOf('：') + 1));
                    ToastUtil.showMessage("已复制");
                }
            });
        } else if (itemViewType == 2) {
            ((SecondaryTextHolder) holder).text.setText(((TextPairInfoData) item).title);
            ((SecondaryTextHolder) holder).secondaryText.setText(((TextPairInfoData) item).value);
        } else if (itemViewType == 4) {

            final String text = ((TextInfoData) item).text;
            SpannableString span = new SpannableString(text);
            // Colours the text from the first ¥ to the end, e.g. "合计：¥12.00" colours "¥12.00". The
            // text must contain ¥.
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.itemView.getContext(), R.color.main)), text.indexOf('¥'), span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextHolder) holder).text.setText(span);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // These values must match what the data classes return from getViewType.
        if (viewType == 0) {
            return new TextHolder(inflater.inflate(R.layout.order_detail_activity_item1, parent, false));
        } else if (viewType == 1) {
            return new ActionHolder(inflater.inflate(R.layout.order_detail_activity_item2, parent, false));
        } else if (viewType == 2) {
            return new SecondaryTextHolder(inflater.inflate(R.layout.order_detail_activity_item3, parent, false));
        } else if (viewType == 3) {
            return new DividerHolder(inflater.inflate(R.layout.order_detail_activity_divider, parent, false));
        } else if (viewType == 4) {
            return new TextHolder(inflater.inflate(R.layout.order_detail_activity_item4, parent, false));
        }

        return null;
    }
}
