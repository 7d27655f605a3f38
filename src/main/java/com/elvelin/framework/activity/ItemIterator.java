/*
 * Walks a list one item at a time: each next() call advances position from its start of -1 and
 * returns null once the end is passed.
 */
package com.elvelin.framework.activity;

import com.elvelin.framework.activity.response.CheckInfomationResponse;

import java.util.List;

public class ItemIterator {
    public List<CheckInfomationResponse.Item> items;
    public int position = -1;

    public ItemIterator(List<CheckInfomationResponse.Item> items) {
        this.items = items;
    }

    public CheckInfomationResponse.Item next() {
        // position keeps growing past the end; with two items the calls return item 0, then item
        // 1, then null every time after.
        position ++;
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }
}
