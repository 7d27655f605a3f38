/*
 * Keeps an adapter's item list and refreshes it either incrementally or wholesale: updateData
 * appends only the new items through addData when the incoming list contains every current item,
 * and otherwise replaces the list through setData.
 */
package com.elvelin.framework.common;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRvAdapter<T,V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    protected List<T> items;

    public boolean updateData(List<T> items){
        boolean newAdded = true;
        // Example: current [a,b] with new [a,b,c] appends c and returns true; new [a,b] appends
        // nothing and returns false; new [b,c] or an empty current list resets.
        if(items != null && this.items != null && this.items.size() != 0 && items.containsAll(this.items)){  //增量数据
            List<T> addList = new ArrayList<>(items);
            addList.removeAll(this.items);
            newAdded = addList.size() > 0;
            addData(addList);
        }else{
            setData(items);
        }
        return newAdded;
    }

    public void setData(List<T> items){
        this.items = new ArrayList<>();
        if(items != null) this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addData(List<T> items){
        if(items == null || items.size() == 0) return;
        if(this.items == null){
            this.items = new ArrayList<>();
        }
        // The old count marks where the inserted range begins.
        int start = this.getItemCount();
        this.items.addAll(items);
        this.notifyItemRangeInserted(start,items.size());
    }

}
