/*
 * RecyclerView adapter that renders GroupedAddress rows. updateItems replaces the whole list and
 * diffs it against the previous one by AddressId. Row taps, the edit button and the
 * authorisation-file button are forwarded to the Listener, which AddressListActivity implements.
 */
package com.elvelin.framework.ui22.address;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.vip.R;
import utils.ListUtils;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressViewHolder> {

    /**
     * Callbacks for row actions. onSeeAuthFile receives the inner AddressEntity because it only
     * needs its PDFLink.
     */
    public interface Listener {

        void onItemClick(GroupedAddress address);

        void onEdit(GroupedAddress address);

        void onSeeAuthFile(AddressEntity address);

    }

    public Listener listener;
    /**
     * Controls whether each row shows the edit button.
     */
    public boolean editable;
    /**
     * Raw list whose elements are cast to GroupedAddress when bound and diffed.
     */
    public List items;

    public AddressListAdapter(boolean editable, Listener listener) {
        this.editable = editable;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AddressViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.address_list_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(items);
    }

    public void updateItems(List items) {
        List oldList = this.items;
        // The new list is stored before the diff is dispatched, because the notifications make
        // RecyclerView read getItemCount and bind from items.
        final List newList = this.items = items;
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return ListUtils.size(oldList);
            }

            @Override
            public int getNewListSize() {
                return ListUtils.size(newList);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Contents always count as changed, so every matched row is rebound and picks up
                // edited fields without comparing them one by one.
                return false;
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows match by AddressId. A null entry on either side never matches, so it shows
                // up as a removal or insert.
                GroupedAddress oldThirdPartyOrder = (GroupedAddress) ListUtils.get(oldList, oldItemPosition);
                GroupedAddress newThirdPartyOrder = (GroupedAddress) ListUtils.get(newList, newItemPosition);
                return oldThirdPartyOrder != null && newThirdPartyOrder != null
                        && StringUtil.equalsString(oldThirdPartyOrder.AddressId, newThirdPartyOrder.AddressId);
            }
        }).dispatchUpdatesTo(this);
    }

    /**
     * Fills one recycled holder. Every listener and visibility is set on each bind so that state
     * from the row previously shown in this holder does not carry over.
     */
    public void bindItem(final AddressViewHolder holder,
                         int position) {
        final GroupedAddress address = (GroupedAddress) items.get(position);
        final AddressEntity addressEntity = address.UserAddress;
        boolean isDefault = addressEntity.isDefault();
        holder.defaultTag.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        holder.titleText.setText("地址编码：" + address.AddressId);
        holder.expiredFlag.setVisibility(addressEntity.Expired ? View.VISIBLE : View.GONE);

        // Joins the organisation names after the prefix with '、'. For orgs A and B, the text
        // becomes the prefix followed by "A、B" once the trailing separator is removed.
        StringBuilder busiOrgNameBuilder = new StringBuilder();
        busiOrgNameBuilder.append("适用商户：");
        for (GroupedAddress.BusOrg busOrg : address.BusOrganList) {
            busiOrgNameBuilder.append(busOrg.BusiOrgName).append("、");
        }
        // With an empty BusOrganList the last character is the prefix's '：', so nothing is
        // deleted.
        if (busiOrgNameBuilder.charAt(busiOrgNameBuilder.length() - 1) == '、') {
            busiOrgNameBuilder.deleteCharAt(busiOrgNameBuilder.length() - 1);
        }
        holder.busiOrgNameText.setText(busiOrgNameBuilder);

        if (editable) {
            holder.editButton.setVisibility(View.VISIBLE);
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEdit(address);
                    }
                }
            });
        } else {
            holder.editButton.setVisibility(View.GONE);
        }
        // The avatar's activated state marks the default address. Its text is the first character
        // of the accept name, which must therefore be non-empty.
        holder.avatarText.setActivated(isDefault);
        holder.avatarText.setText(addressEntity.getAcceptName().substring(0, 1));
        holder.nameText.setText(addressEntity.getAcceptName());
        holder.phoneText.setText(addressEntity.getMobile());
        holder.addressText.setText(addressEntity.Address);

        // The authorisation button appears only when the address has a PDF link.
        if (StringUtil.isEmpty(addressEntity.PDFLink)) {
            holder.authButton.setVisibility(View.GONE);
        } else {
            holder.authButton.setVisibility(View.VISIBLE);
            holder.authButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSeeAuthFile(addressEntity);
                    }
                }
            });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(address);
                }
            }
        });
    }

    /**
     * Looks up each row view once per holder. action0 is the edit button and action is the
     * authorisation-file button.
     */
    public static class AddressViewHolder extends RecyclerView.ViewHolder {

        public View defaultTag;
        public TextView titleText;
        public TextView busiOrgNameText;
        public TextView avatarText;
        public TextView nameText;
        public TextView phoneText;
        public TextView addressText;
        public View authButton;
        public View expiredFlag;

        public ImageView editButton;

        public AddressViewHolder(View itemView) {
            super(itemView);
            defaultTag = itemView.findViewById(R.id.isDefault);
            expiredFlag = itemView.findViewById(R.id.flag);
            titleText = (TextView) itemView.findViewById(R.id.title);
            busiOrgNameText = (TextView) itemView.findViewById(R.id.busi_org_name);
            avatarText = (TextView) itemView.findViewById(R.id.ico);
            nameText = (TextView) itemView.findViewById(R.id.name);
            phoneText = (TextView) itemView.findViewById(R.id.phone);
            addressText = (TextView) itemView.findViewById(R.id.address);
            editButton = (ImageView) itemView.findViewById(R.id.action0);
            authButton = itemView.findViewById(R.id.action);
        }
    }
}
