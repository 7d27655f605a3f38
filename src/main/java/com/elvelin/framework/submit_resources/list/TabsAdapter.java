/*
 * Shows (key, label) pairs as tab rows in a RecyclerView. The row whose integer key equals
 * selectedState gets a white background, and the other rows get a grey one. Tapping a row passes
 * its pair to OnTabClick. setTabs must run before the list is laid out, since getItemCount reads
 * tabs directly.
 */
package com.elvelin.framework.submit_resources.list;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.vip.R;

import java.util.List;

public class TabsAdapter extends RecyclerView.Adapter<TabsAdapter.VH>{



    OnTabClick onTabClick;
    List<Pair<Integer,String>> tabs;
    int selectedState;

    public TabsAdapter(OnTabClick onTabClick) {
        this.onTabClick = onTabClick;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Pair<Integer,String> tab = tabs.get(position);
        holder.tv.setText(tab.second);
        // The key is compared with selectedState, not the row position, so the highlight follows
        // the key even if the order changes.
        holder.tv.setBackgroundColor(tab.first.intValue()==selectedState? 0xffffffff:0xffeeeeee);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick.onTab(tab);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public void setTabs(List<Pair<Integer, String>> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    /**
     * The whole list is redrawn only when the selected key actually changes.
     */
    public void setSelectedTab(int val) {
        if (this.selectedState!= val){
            this.selectedState = val;
            notifyDataSetChanged();
        }
    }

    public static class VH extends RecyclerView.ViewHolder{
        TextView tv;
        public VH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }
    }

    interface OnTabClick{
        void onTab(Pair<Integer,String> tab);
    }
}
