/*
 * Backs a ListView of choices given as pairs whose second value is the text shown, plus one
 * trailing confirm button row when useButtonToConfirm is set. Tapping a choice records it as
 * selectedItem and tells the OnAction listener; in button mode the list redraws so the pick is
 * highlighted and the button's enabled state refreshes, otherwise onNext fires at once. The button
 * row combines its own enabled flag with the shared loading LiveData to set its label and colour,
 * and calls onNext when tapped.
 */
package com.elvelin.framework.role;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.util.LD;
import com.elvelin.vip.DensityUtil;
import com.elvelin.vip.R;

import java.util.List;

public class Adapter extends BaseAdapter {

    List<Pair<String, String>> items;
    /**
     * Compared by reference in bind, so only the exact Pair instance from items is highlighted;
     * null until the first tap.
     */
    Pair<String, String> selectedItem;

    boolean useButtonToConfirm;
    com.elvelin.framework.role.SelectRoleOrCompanyFragment.OnAction listener;
    MutableLiveData<Boolean> loading;

    private final LifecycleOwner lifeCycleOwner;

    public Adapter(boolean useButtonToConfirm, List<Pair<String, String>> data, LifecycleOwner lifeCycleOwner, MutableLiveData<Boolean> loading, com.elvelin.framework.role.SelectRoleOrCompanyFragment.OnAction listener) {
        this.useButtonToConfirm = useButtonToConfirm;
        this.items = data;
        this.lifeCycleOwner = lifeCycleOwner;
        this.loading = loading;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Example: three items with useButtonToConfirm give a count of 4, position 3 being the
        // button; without it the count is 3. A null list gives 0 rows.
        return items == null ? 0 : (useButtonToConfirm ? items.size() + 1 : items.size());
    }

    @Override
    public Pair<String, String> getItem(int position) {
        // Returns null for the button position, which getView passes only to the button branch,
        // never to bind.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        int type = getItemViewType(i);
        final Pair<String, String> item = getItem(i);

        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_select_role_company, viewGroup, false);

            // Both row types inflate the same layout; ListView recycles views separately per type
            // from getViewTypeCount, so a reused view's tag matches the holder this type expects.
            view.setTag(type == 0 ? new ItemViewHolder(view) : new ButtonHolder(view));
        }
        if (type == 0) {
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            holder.bind(item);
        } else {
            ButtonHolder holder = (ButtonHolder) view.getTag();
            holder.updateEnabled();
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public class ItemViewHolder {
        TextView textView;

        public ItemViewHolder(View view) {
            this.textView = view.findViewById(R.id.tv);
        }

        public void bind(final Pair<String, String> item) {
            this.textView.setText(item.second);
            // Bold and underline are reset on every bind, so a recycled row drops a highlight it
            // showed for another item.
            this.textView.getPaint().setFakeBoldText(item == selectedItem);
            this.textView.getPaint().setUnderlineText(item == selectedItem);
            this.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem = item;
                    listener.onSelect(item);
                    if (useButtonToConfirm) {
                        // Redrawing the whole list moves the highlight and rebinds the button row,
                        // whose updateEnabled now sees a selection.
                        notifyDataSetChanged();
                    } else {
                        listener.onNext();
                    }

                }
            });
        }
    }

    public class ButtonHolder {

        /**
         * One per button holder; written only by updateEnabled.
         */
        MutableLiveData<Boolean> enabled = new MediatorLiveData<>();
        TextView textView;

        public ButtonHolder(View view) {
            this.textView = view.findViewById(R.id.tv);
            textView.setTextColor(0xFFFFFFFF);
            LD.observe2(enabled, loading, lifeCycleOwner, new LD.OnChanged2() {
                @Override
                public void onChanged(@Nullable Object o, @Nullable Object o1) {
                    updateState((Boolean) o, (Boolean) o1);
                }

                public void updateState(@Nullable Boolean enabled, @Nullable Boolean loading) {
                    // Boolean.TRUE.equals treats a null value as false, so before either value
                    // arrives the button shows the ready label on the light colour.
                    boolean on = Boolean.TRUE.equals(enabled);
                    boolean notOnButLoading = Boolean.TRUE.equals(loading);
                    textView.setText(notOnButLoading ? "请稍后..." : "立即进入");

                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(DensityUtil.dp2px(textView.getContext(), 15.0F));
                    int color;
                    // The dark colour appears only when a selection exists and nothing is loading;
                    // e.g. enabled true with loading true stays light and shows the wait label.
                    if (notOnButLoading || !on) {
                        color = android.R.color.holo_orange_light;
                    } else {
                        color = android.R.color.holo_orange_dark;
                    }

                    drawable.setColor(ContextCompat.getColor(textView.getContext(), color));
                    textView.setBackground(drawable);
                }
            });
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNext();
                }
            });
        }

        public void updateEnabled() {
            enabled.setValue(selectedItem != null);
        }
    }
}
