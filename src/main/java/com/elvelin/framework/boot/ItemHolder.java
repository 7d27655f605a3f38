/*
 * Row holder for the role and company lists; the inflated row root must be a TextView, since it is
 * cast.
 */
package com.elvelin.framework.boot;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ItemHolder extends RecyclerView.ViewHolder {
    public TextView label;

    public ItemHolder(View itemView) {
        super(itemView);
        this.label = (TextView) itemView;
    }
}
