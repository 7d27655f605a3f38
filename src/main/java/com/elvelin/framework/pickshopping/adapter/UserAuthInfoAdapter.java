/*
 * Shows authorized users as RecyclerView rows of name and phone, and hands the tapped row's entity
 * to the listener given at construction. The list is supplied later through reloadData, which
 * swaps in the caller's list and refreshes every row; until then the adapter reports zero items.
 * Each view holder caches its row container and text view, and binding attaches a click handler
 * that passes the current row's entity to the listener.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.entity.UserAuthInfoEntity;
import com.elvelin.vip.R;

import java.util.List;

public class UserAuthInfoAdapter extends RecyclerView.Adapter {

    Context mContext;
    UserAuthChooseListener onListener;
    /**
     * Null until reloadData is first called, and getItemCount reports 0 items for null; the
     * caller's list is held as given, not copied.
     */
    private List<UserAuthInfoEntity> dataSource;

    public UserAuthInfoAdapter(Context context, UserAuthChooseListener listener) {
        this.mContext = context;
        this.onListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_auth_cell, parent,
                false);
        UserAuthInfoViewHolder holder = new UserAuthInfoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserAuthInfoViewHolder orderViewHolder = (UserAuthInfoViewHolder) holder;
        // A position at or past the list's end is not bound, so that row keeps whatever it showed
        // before.
        if (dataSource.size() > position) {
            // 赋值
            UserAuthInfoEntity entity = dataSource.get(position);
            // Name and phone are joined by four spaces; for example AUTHNAME "A" and AUTHPHONE "1"
            // show as "A    1".
            orderViewHolder.nameAndPhoneText.setText(entity.AUTHNAME + "    " + entity.AUTHPHONE);
            // The handler is set again on every bind, so a recycled row reports the entity it
            // currently shows rather than an earlier one.
            orderViewHolder.cellContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener, taps do nothing.
                    if (onListener != null) {
                        onListener.chooseUser(entity);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    public void reloadData(List<UserAuthInfoEntity> dataSource) {
        this.dataSource = dataSource;
        // A full refresh with no diffing, so every visible row is rebound.
        notifyDataSetChanged();
    }

    public class UserAuthInfoViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cellContent;
        TextView nameAndPhoneText;

        public UserAuthInfoViewHolder(View itemView) {
            super(itemView);
            cellContent = itemView.findViewById(R.id.cell_content);
            nameAndPhoneText = itemView.findViewById(R.id.name_phone_text);
        }
    }

    public interface UserAuthChooseListener {
        public void chooseUser(UserAuthInfoEntity entity);
    }
}
