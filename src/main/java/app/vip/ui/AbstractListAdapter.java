/*
 * Keeps a list of items for a RecyclerView adapter and turns appends, full replacements and merges
 * into the matching change notifications, with updateItems choosing between the other two.
 */
package app.vip.ui;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListAdapter extends RecyclerView.Adapter {
    public List items;

    public void addItems(List data) {
        if (data == null || data.size() == 0) {
            return;
        }
        if (items == null) {
            items = new ArrayList();
        }
        // The start position is read before addAll, so with two items and three more added, the
        // insert is reported at position 2 for 3 rows.
        int positionStart = getItemCount();
        items.addAll(data);
        notifyItemRangeInserted(positionStart, data.size());
    }

    public void setItems(List data) {
        // A fresh list is filled from data, so later changes to the caller's list do not alter the
        // items shown.
        items = new ArrayList();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public boolean updateItems(List data) {
        boolean hasChanged;
        // Items [a,b] with data [a,b,c] pass this test and only c is appended; data [a,c] fails it
        // and replaces the whole list.
        if (data == null || items == null || items.size() == 0 || !data.containsAll(items)) {
            setItems(data);
            hasChanged = true;
        } else {
            List<Object> added = new ArrayList(data);
            added.removeAll(items);

            hasChanged = added.size() > 0;
            addItems(added);
        }
        return hasChanged;
    }
}
