/*
 * Wraps a row whose root view is itself a TextView; any other root makes the cast in the
 * constructor fail.
 */
package com.elvelin.framework.ui22.order.detail;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SingleTextHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public SingleTextHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView;
    }
}
