/*
 * A dialog that lists authorized users; choosing one notifies a caller-supplied listener and
 * closes the dialog, while the close icon only dismisses it. newInstance puts the list in the
 * fragment arguments and keeps the listener in a static field shared by all instances, so the most
 * recent newInstance call decides who is notified. Once the view is created, the list is read back
 * from the arguments and given to a UserAuthInfoAdapter, which reports a chosen row back to this
 * dialog through chooseUser.
 */
package com.elvelin.framework.pickshopping.dialog;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvelin.framework.common.SuperDialogFragment;
import com.elvelin.framework.pickshopping.adapter.UserAuthInfoAdapter;
import com.elvelin.framework.pickshopping.entity.UserAuthInfoEntity;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.util.List;

public class ChooseUserAuthInfoDialog extends SuperDialogFragment implements UserAuthInfoAdapter.UserAuthChooseListener {

    /**
     * Static, so every instance shares it, each newInstance call overwrites it, and it is not
     * stored in the arguments with the list.
     */
    private static ChooseUserOnListener onListener;
    private List<UserAuthInfoEntity> userInfoList;
    private ImageView close;
    private RecyclerView recycleView;
    private UserAuthInfoAdapter adapter;

    public static ChooseUserAuthInfoDialog newInstance(List<UserAuthInfoEntity> list, ChooseUserOnListener listener) {
        onListener = listener;
        Bundle bundle = new Bundle();
        // The cast requires the caller's list to be Serializable, such as an ArrayList; any other
        // list type throws ClassCastException here.
        bundle.putSerializable("UserAuthList", (Serializable) list);
        ChooseUserAuthInfoDialog dialog = new ChooseUserAuthInfoDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the close icon or a choice can dismiss it; back presses and outside taps do not.
        setCancelable(false);
        // Window features must be requested before content is set, which is why this runs before
        // the view is returned.
        getDialog().requestWindowFeature(1);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        // Inflated without a parent, so the root's layout params are not resolved against a
        // container.
        View para_view = inflater.inflate(R.layout.dialog_user_auth_list, null);
        return para_view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before reloadData below, which passes userInfoList to the adapter.
        initData();
        close = (ImageView) view.findViewById(R.id.close);
        recycleView = (RecyclerView) view.findViewById(R.id.recycle_view);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recycleView.setLayoutManager(linearLayoutManager);
        adapter = new UserAuthInfoAdapter(getContext(), this);
        recycleView.setAdapter(adapter);
        adapter.reloadData(userInfoList);
    }

    private void initData() {
        // Unchecked cast; a null list from newInstance comes back as null, which the adapter shows
        // as empty.
        userInfoList = (List<UserAuthInfoEntity>) getArguments().getSerializable("UserAuthList");
    }

    @Override
    public void chooseUser(UserAuthInfoEntity entity) {
        // A null entity is ignored and the dialog stays open.
        if (entity != null) {
            if (onListener != null) {
                onListener.chooseUserInfo(entity);
            }
            // Dismissed after the listener runs, even when no listener is set.
            dismiss();
        }
    }

    public interface ChooseUserOnListener {
        public void chooseUserInfo(UserAuthInfoEntity entity);
    }
}
