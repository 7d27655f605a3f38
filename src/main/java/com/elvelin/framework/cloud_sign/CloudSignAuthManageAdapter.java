/*
 * Feeds a list view with the people authorised for cloud signing, or with one placeholder row when
 * there are none. The owner passes itself in as the OnActionListener and supplies each new list
 * through setData, which redraws the list. Each data row then reports back through that listener
 * in three ways: the letter button sends the document URL, the remove button sends phone and type
 * after a confirmation dialog, and a tap on the row body sends the whole Auth.
 */
package com.elvelin.framework.cloud_sign;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.cloud_sign.Bean.CloudSignAuthListRes;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.vip.R;

import java.util.List;

class CloudSignAuthManageAdapter extends BaseAdapter {
    List<CloudSignAuthListRes.Auth> data;
    OnActionListener listener;
    interface OnActionListener{
        void openPdf(String url);
        void onOpenAuth(CloudSignAuthListRes.Auth auth);
        void onRemoveAuth(String phone,String type);
    }

    public CloudSignAuthManageAdapter(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null or empty list still yields one row so the empty layout can appear; an empty list
        // gives a count of 1, a three-item list gives 3.
        return data==null||data.size()==0 ? 1 : data.size();
    }

    @Override
    public CloudSignAuthListRes.Auth getItem(int i) {
        // Only reached for data rows; while the list is empty the single placeholder position
        // never calls it.
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the placeholder and applies to every position while the list is empty,
        // otherwise every row is type 1. getViewTypeCount is not overridden, so a recycled view
        // can come from either layout, and getView checks its tag before reusing it.
        return data==null||data.size()==0 ? 0 : 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(getItemViewType(i)==0){
            // A new view is inflated unless the recycled one already carries the placeholder
            // holder; the placeholder has nothing to bind.
            if(view==null || !(view.getTag() instanceof EmptyViewHolder)){
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cloud_sign_auth_empty,viewGroup,false);
                EmptyViewHolder holder = new EmptyViewHolder();
                view.setTag(holder);
            }
        }else{
            AuthViewHolder authViewHolder;


            // No view, or one tagged as the placeholder, needs the auth layout; any other recycled
            // view is cast to AuthViewHolder.
            if(view==null || view.getTag()instanceof EmptyViewHolder){
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cloud_sign_auth,viewGroup,false);
                authViewHolder = new AuthViewHolder(view);
                view.setTag(authViewHolder);
            }else{
                authViewHolder = (AuthViewHolder) view.getTag();
            }

            // The click listeners below capture this final item and are replaced on every bind, so
            // a recycled row never reports the item it showed before.
            final CloudSignAuthListRes.Auth auth = getItem(i);

            authViewHolder.nameText.setText(auth.AuthName);
            authViewHolder.phoneText.setText(auth.AuthPhone);
            authViewHolder.typeText.setText(new StringBuilder("[").append(auth.TypeName).append("]"));
            // Confirmed entries get an empty string rather than nothing, so a recycled row does
            // not keep a previous marker.
            authViewHolder.stateText.setText(auth.isUnConfirmed() ? "(未确认)" :"");
            authViewHolder.idText.setText(auth.AuthCart);

            authViewHolder.pdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null or empty letter URL shows a toast instead of reaching the listener.
                    if(TextUtils.isEmpty(auth.ContentUrl)){
                        ToastUtils.show("没有授权函件");
                    }else{
                        if (listener!=null) listener.openPdf(auth.ContentUrl);
                    }
                }
            });

            authViewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(view.getContext())
                            .setTitle("确定删除该授权人？")
                            .setMessage(auth.AuthName+":"+auth.AuthPhone)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Removal is keyed by phone and type, not by the Auth object, and the
                            // list is not changed here; the owner has to call setData with the
                            // updated list.
                            if(listener!=null)listener.onRemoveAuth(auth.AuthPhone,auth.Type);
                        }
                    })
                            .show();
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null)listener.onOpenAuth(auth);
                }
            });
        }
        return view;
    }

    public void setData(List<CloudSignAuthListRes.Auth> data) {
        // Only the reference is stored; passing null or an empty list switches the view to the
        // placeholder row.
        this.data = data;
        notifyDataSetChanged();

    }

    /**
     * Caches the text views of item_cloud_sign_auth so that rebinding a recycled row skips
     * findViewById.
     */
    public static class AuthViewHolder {
        TextView nameText;
        TextView phoneText;
        TextView idText;
        TextView pdfButton;
        TextView typeText;
        TextView stateText;

        TextView removeButton;

        public AuthViewHolder(View view) {
            nameText=view.findViewById(R.id.name);
            phoneText=view.findViewById(R.id.phone);
            idText=view.findViewById(R.id.id);
            pdfButton=view.findViewById(R.id.pdf);
            removeButton=view.findViewById(R.id.remove);
            typeText=view.findViewById(R.id.type);
            stateText=view.findViewById(R.id.state);
        }
    }

    /**
     * Has no fields; getView uses its type only to tell placeholder views from data rows.
     */
    public static class EmptyViewHolder{

    }
}
