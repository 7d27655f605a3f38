/*
 * Shows the shopping cart as an expandable list of seller groups, each holding product rows, and
 * handles swipe refresh, an edit mode for deleting, select-all and checkout. Loading happens only
 * once a sale type is selected in the shared CommonViewModel: the observer set in
 * onActivityCreated, swipe refresh, the refresh broadcast and every finished deletion all call
 * getCartProstageInfoTask, which refills the adapter and expands every group. Deletions go through
 * getDelCart, which clears the list and reloads it. globalData is assigned in onViewCreated, which
 * runs before onActivityCreated, so the observer there can use it. An anonymous scroll listener
 * keeps a copy of the current group's header pinned above the list.
 */
package com.elvelin.framework.activity;

import androidx.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperFragment;
import config.ApiConstants;
import com.elvelin.framework.cloud_sign.sign_doc.SingleChooseDialog;
import com.elvelin.framework.main.MainActivity;
import com.elvelin.framework.pickshopping.ui.ConfirmOrderActivity;
import com.elvelin.framework.pop.CountPopupWindow;
import com.elvelin.framework.trolley.adapter.NewTrolleyAdapter;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.trolley.entity.TrolleyV2Entity;
import com.elvelin.framework.trolley.response.TrolleyV2Response;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.webservices.WebServiceClient;
import com.elvelin.framework.webservices.req.GetCartReq;
import com.elvelin.framework.webservices.res.SaleTypesRes;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own refresh, click and single-choice-dialog listener, so these callbacks are the
 * methods below.
 */
public class NewTrolleyFragment extends SuperFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, SingleChooseDialog.Listener {
    private SwipeRefreshLayout mSwipeRefreshWidget;
    ViewGroup pinnedContainer;
    private ExpandableListView listView;
    public NewTrolleyAdapter adapter;
    /**
     * Bottom bar area, made visible only when the loaded cart has at least one group.
     */
    private View lly_trolley_youke;
    /**
     * trolley_count is the checkout button and trolley_delete the delete button; edit mode shows
     * one and hides the other.
     */
    public TextView trolley_count, trolley_delete;
    CheckBox trolley_parent;
    public TextView edit;
    public TextView trolley_total;
    /**
     * Made INVISIBLE rather than GONE in edit mode, so the footer keeps its layout while the total
     * is hidden.
     */
    View trolley_total_layout;

    /**
     * Shared view model taken from the Application, so selected sale type, sale types and unread
     * count are shared with other screens; it is null until onViewCreated.
     */
    private CommonViewModel globalData;
    TextView saleTypeTv;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // LiveData hands an active observer the latest value, so an already selected sale type
        // triggers the first cart load here, and each later selection reloads the cart.
        globalData.selectedSaleType.observe(getViewLifecycleOwner(), new Observer<SaleTypesRes.Type>() {
            @Override
            public void onChanged(@Nullable SaleTypesRes.Type s) {
                // A null value means no type is chosen; nothing is shown or loaded.
                if (s == null) return;
                saleTypeTv.setText(s.TypeName);
                getCartProstageInfoTask();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_trolley_main, container, false);

        initView(view);
        // Receiver is registered per view and unregistered in onDestroyView, so the two calls stay
        // paired for every view creation.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvelin.vip.ACTION_REFRESH");
        filter.addAction("com.elvelin.vip.ACTION_DELETE_CART");
        filter.addAction("com.elvelin.vip.ACTION_ISDEL_ORDER_SUBMIT_FINISH");
        // From API 33 a context-registered receiver takes an export flag; RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(this.receiver, filter);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        saleTypeTv = view.findViewById(R.id.type);
        saleTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaleType.openSwitchDialog(globalData, getChildFragmentManager());
            }
        });

        edit = view.findViewById(R.id.right_txt);
        // Mode is read back from the button's own text: "edit" switches to delete mode, "complete"
        // back to checkout mode, and any other text does nothing.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit.getText().equals(getString(R.string.edit))) {
                    edit.setText(R.string.complete);
                    trolley_delete.setVisibility(View.VISIBLE);
                    trolley_count.setVisibility(View.GONE);
                    trolley_total_layout.setVisibility(View.INVISIBLE);
                } else if (edit.getText().equals(getString(R.string.complete))) {
                    edit.setText(R.string.edit);
                    trolley_count.setVisibility(View.VISIBLE);
                    trolley_delete.setVisibility(View.INVISIBLE);
                    trolley_total_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        view.findViewById(R.id.buy_again_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The container activity is told which fragment to host by its class name in the
                // "name" extra.
                startActivity(new Intent(getContext(), FragmentContainerActivity.class).putExtra("name","com.elvelin.framework.activity.FindGoodsFragment"));
            }
        });
        // Assigned after initView has already run in onCreateView, so nothing wired in initView
        // may touch globalData before this line.
        globalData = CommonViewModel.getInstance(getActivity().getApplication());
    }

    private void initView(View view) {
        mSwipeRefreshWidget = view.findViewById(R.id.myself_swipe_refresh_widget);
        mSwipeRefreshWidget.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.color1),
                ContextCompat.getColor(getActivity(), R.color.color2),
                ContextCompat.getColor(getActivity(), R.color.color3),
                ContextCompat.getColor(getActivity(), R.color.color4));
        mSwipeRefreshWidget.setOnRefreshListener(this);

        pinnedContainer = view.findViewById(R.id.pinnedContainer);
        listView = view.findViewById(R.id.list);
        // No group arrow is drawn, and the click listener below returns true to consume group
        // clicks, so users cannot collapse groups; getCartProstageInfoTask expands them all.
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        lly_trolley_youke = view.findViewById(R.id.lly_trolley_youke);
        trolley_delete = view.findViewById(R.id.trolley_delete);
        trolley_count = view.findViewById(R.id.trolley_count);
        trolley_parent = view.findViewById(R.id.trolley_parent);
        trolley_delete.setOnClickListener(this);
        trolley_count.setOnClickListener(this);
        trolley_parent.setOnClickListener(this);
        trolley_total = view.findViewById(R.id.trolley_total);
        trolley_total_layout = view.findViewById(R.id.trolley_total_layout);
        resetView();

        // The adapter receives the total, checkout and select-all views together with the list.
        adapter = new NewTrolleyAdapter(getActivity(), listView, trolley_total, trolley_count, trolley_parent);
        // Quantity taps on a product row open the count popup for that row.
        adapter.setOnShowPopupListener(new NewTrolleyAdapter.OnShowPopupListener() {
            @Override
            public void onShow(ProductCartInfoEntity entity, TextView num, final int groupPosition, final int childPosition) {
                showTrolleyDialog(entity, groupPosition, childPosition, num);
            }
        });

        // After adapter data changes, the pinned header is rebound to the group of the first
        // visible row, reusing the existing pinned view as convertView instead of inflating a new
        // one.
        adapter.setOnNotifyListener(new NewTrolleyAdapter.OnNotifyListener() {
            @Override
            public void OnNotifyListener() {
                View headerView = pinnedContainer.getChildCount() == 0 ? null : pinnedContainer.getChildAt(0);
                if (headerView != null) {
                    int groupPosition = ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(listView.getFirstVisiblePosition()));
                    adapter.getGroupView(groupPosition, true, headerView, pinnedContainer);
                }
            }
        });

        listView.setEmptyView(view.findViewById(R.id.emptyview));

        // A 10dp transparent spacer is added as a list header before setAdapter, which older
        // platform versions require. It takes flat position 0, which maps to no group, so while it
        // is first visible onScroll computes group -1 and hides the pinned header.
        final View headerTransparent = new View(getContext());
        headerTransparent.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, SystemUtil.dpToPx(getContext(), 10)));
        headerTransparent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent_10));
        listView.addHeaderView(headerTransparent);

        listView.setAdapter(adapter);
        // keeps the header of the first visible group pinned above the list
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // State of the pinned header: shown at rest, hidden, or being pushed up by the next
            // group's header.
            final int PINNED_VIEW_STATUS_VISIBLE = 0;

            final int PINNED_VIEW_STATUS_GONE = 1;

            final int PINNED_VIEW_STATUS_PUSHING_UP = 2;

            // Starts at -1, matching no state, so the first onScroll always goes through
            // onPinnedViewStateChanged.
            int pinnedViewState = -1;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                long pos = listView.getExpandableListPosition(firstVisibleItem);
                int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
                int childPosition = ExpandableListView.getPackedPositionChild(pos);
                int newState = PINNED_VIEW_STATUS_GONE;

                if (groupPosition >= 0) {
                    if (childPosition == adapter.getChildrenCount(groupPosition) - 1) {
                        newState = PINNED_VIEW_STATUS_PUSHING_UP;
                    } else if (childPosition != -1 || listView.isGroupExpanded(groupPosition)) {
                        newState = PINNED_VIEW_STATUS_VISIBLE;
                    }
                }

                // Only state changes rebind or show the header, so plain scrolling within one
                // state does no binding.
                if (newState != pinnedViewState) {
                    onPinnedViewStateChanged(pinnedViewState, newState, groupPosition, childPosition);
                    pinnedViewState = newState;
                }

                // The offset is the bottom of the group's last visible child minus the pinned
                // header height, capped at 0. Example: bottom 30px and header 50px give -20,
                // lifting the header 20px. A bottom at or below 50px gives 0.
                if (newState == PINNED_VIEW_STATUS_PUSHING_UP && listView.getChildCount() > 0 && pinnedContainer.getChildCount() > 0) {
                    onPinnedViewPushingUp(
                            Math.min(
                                    0,
                                    listView.getChildAt(0).getBottom()
                                            - pinnedContainer.getChildAt(0).getHeight()
                            ),
                            groupPosition,
                            childPosition
                    );
                }
            }

            // Layout params are set only when the margin really changes, avoiding a relayout on
            // every scroll event. The cast needs the pinned child's layout params to be
            // MarginLayoutParams.
            private void onPinnedViewPushingUp(int topMargin, int groupPosition, int childPosition) {
                if (pinnedContainer.getChildCount() > 0) {
                    View headerItem = pinnedContainer.getChildAt(0);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerItem.getLayoutParams();
                    if (layoutParams.topMargin != topMargin) {
                        layoutParams.topMargin = topMargin;
                        headerItem.setLayoutParams(layoutParams);
                    }
                }
            }

            // GONE hides the container but keeps its child for reuse. VISIBLE resets the margin
            // and binds the group header into the existing child, creating and adding one on first
            // use. PUSHING_UP rebinds only when coming from VISIBLE. Reaching it from GONE or the
            // initial state leaves the container as it was.
            private void onPinnedViewStateChanged(int oldState, int newState, int groupPosition, int childPosition) {
                if (newState == PINNED_VIEW_STATUS_GONE) {
                    pinnedContainer.setVisibility(View.GONE);
                    return;
                }
                if (newState == PINNED_VIEW_STATUS_VISIBLE) {
                    pinnedContainer.setVisibility(View.VISIBLE);
                    onPinnedViewPushingUp(0, groupPosition, childPosition);
                    View convertView = pinnedContainer.getChildCount() == 0 ? null : pinnedContainer.getChildAt(0);

                    View headerItem = adapter.getGroupView(groupPosition, true, convertView, pinnedContainer);
                    if (convertView == null) {
                        pinnedContainer.addView(headerItem);
                        // Another layout pass is requested on the next message-loop turn, after
                        // the newly added header is attached.
                        pinnedContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                pinnedContainer.requestLayout();
                            }
                        });
                    }
                    return;
                }
                if (newState == PINNED_VIEW_STATUS_PUSHING_UP && oldState == PINNED_VIEW_STATUS_VISIBLE) {
                    pinnedContainer.setVisibility(View.VISIBLE);
                    View convertView = pinnedContainer.getChildCount() == 0 ? null : pinnedContainer.getChildAt(0);
                    if (convertView != null) {
                        adapter.getGroupView(groupPosition, true, convertView, pinnedContainer);
                    }
                }
            }
        });

        view.findViewById(R.id.go_around).setOnClickListener(this);
    }

    @Override
    public void onConfirm(int selectedIndex, int tag) {
        globalData.selectedSaleType.setValue(((List<SaleTypesRes.Type>) globalData.saleTypes.getValue()).get(selectedIndex));
    }

    //刷新接收器
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.elvelin.vip.ACTION_REFRESH")) {
                getCartProstageInfoTask();
                resetView();
            } else if (intent.getAction().equals("com.elvelin.vip.ACTION_ISDEL_ORDER_SUBMIT_FINISH")) {
                List<Long> shoppingCartIds = new ArrayList<>();
                // Read under the same "goodsTrolleyEntities" key that toSubmit uses for the groups
                // it sends to ConfirmOrderActivity.
                List<TrolleyV2Entity> goodsTrolleyEntities = (List<TrolleyV2Entity>) intent.getSerializableExtra("goodsTrolleyEntities");
                if (goodsTrolleyEntities != null) {
                    for (TrolleyV2Entity entity : goodsTrolleyEntities) {
                        for (ProductCartInfoEntity e : entity.Goods) {
                            shoppingCartIds.add(e.ID);
                        }
                    }
                }
                // With no IDs no request is sent, but the footer is still reset below.
                if (shoppingCartIds.size() != 0) {
                    getDelCart(shoppingCartIds, false);
                }
                trolley_count.setVisibility(View.VISIBLE);
                trolley_delete.setVisibility(View.GONE);
                resetView();
            } else if (intent.getAction().equals("com.elvelin.vip.ACTION_DELETE_CART")) {
                List<Long> Ids = new ArrayList<>();
                for (int i = 0; i < adapter.getList().size(); i++) {
                    for (int j = 0; j < adapter.getList().get(i).Goods.size(); j++) {
                        ProductCartInfoEntity productCartInfoEntity = adapter.getList().get(i).Goods.get(j);
                        if (productCartInfoEntity.checked) {
                            Ids.add(productCartInfoEntity.ID);
                        }
                    }
                }
                if (Ids.size() != 0) {
                    getDelCart(Ids, false);
                }
                trolley_count.setVisibility(View.VISIBLE);
                trolley_delete.setVisibility(View.GONE);
                resetView();

            }

        }
    };

    /**
     * The popup is centered on the fragment's root view. The ID sent with an update is the one of
     * the entity that opened the popup, while the positions and count come from the popup's
     * callback.
     */
    public void showTrolleyDialog(final ProductCartInfoEntity entity, final int groupPosition, final int childPosition, TextView num) {
        CountPopupWindow countPopWindow = new CountPopupWindow(getActivity(), entity, groupPosition, childPosition, num);
        countPopWindow.setOnUpdateListener(new CountPopupWindow.OnUpdateListener() {
            @Override
            public void onUpdate(final int cGroupPosition, final int cChildPosition, final TextView num, final int count) {
                adapter.updateCartTask(cGroupPosition, cChildPosition, num, count, entity.ID);
            }
        });

        countPopWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Switches the footer to delete mode without changing the edit button's text.
     */
    private void resetOptionView() {
        trolley_count.setVisibility(View.GONE);
        trolley_delete.setVisibility(View.VISIBLE);
    }

    private void resetView() {
        // Span covers characters 1 to 4 of "0.00", so ".00" is drawn at 12dp while the leading "0"
        // keeps the view's text size.
        SpannableStringBuilder ds = new SpannableStringBuilder("0.00");
        ds.setSpan(new AbsoluteSizeSpan(12, true), 1, 4,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        trolley_total.setText(ds);
        trolley_count.setText(String.format(getString(R.string.trolley_v2_billing), "0"));
    }

    /**
     * Without a selected sale type only the spinner is stopped, so swipe refresh does not keep
     * spinning. The result is observed with the fragment, not its view lifecycle, as owner.
     */
    private void getCartProstageInfoTask() {
        if(globalData.selectedSaleType.getValue() == null){
            mSwipeRefreshWidget.setRefreshing(false);
            return ;
        }
        mSwipeRefreshWidget.setRefreshing(true);
        WebServiceClient.request(new GetCartReq(), true).observe(this, new Observer<TrolleyV2Response>() {
            @Override
            public void onChanged(@Nullable TrolleyV2Response res) {
                mSwipeRefreshWidget.setRefreshing(false);
                if (res != null && res.isSuccess()) {
                    // Total item quantity, summing Number over all products. Example: groups with
                    // quantities [2, 3] and [1] give 6. It is posted to unreadCount and broadcast
                    // as ACTION_TROLLEY_COUNT.
                    int count = 0;
                    if (res.Data != null && res.Data.size() > 0) {
                        for (int i = 0; i < res.Data.size(); i++) {
                            // Null or empty groups are skipped only for counting; they are still
                            // added to the adapter below.
                            if (res.Data.get(i) == null || res.Data.get(i).Goods == null ||
                                    res.Data.get(i).Goods.size() == 0) continue;
                            for (int j = 0; j < res.Data.get(i).Goods.size(); j++) {
                                count += res.Data.get(i).Goods.get(j).Number;
                            }
                        }
                    }
                    globalData.unreadCount.postValue(count);
                    getActivity().sendBroadcast(new Intent("com.elvelin.vip.ACTION_TROLLEY_COUNT").putExtra("count", count));
                    // The adapter's list is replaced in place rather than swapped, then the
                    // adapter is notified.
                    adapter.getList().clear();
                    if (res.Data != null) adapter.getList().addAll(res.Data);

                    adapter.notifyDataSetChanged();

                    if (adapter.getList().size() != 0) {
                        // Every group is expanded because group clicks are consumed, so this is
                        // the only way children become visible; select-all is cleared after each
                        // load.
                        for (int j = 0; j < adapter.getList().size(); j++) {
                            listView.expandGroup(j);
                        }
                        trolley_parent.setChecked(false);
                        lly_trolley_youke.setVisibility(View.VISIBLE);
                        edit.setVisibility(View.VISIBLE);
                    } else {
                        lly_trolley_youke.setVisibility(View.GONE);
                        edit.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Collects the IDs of every checked product; with none a hint toast is shown,
            // otherwise a non-cancelable confirmation dialog guards the deletion.
            case R.id.trolley_delete: {
                List<TrolleyV2Entity> entities = adapter.getList();
                List<Long> ids = new ArrayList<>();
                for (int i = 0; i < entities.size(); i++) {
                    for (int j=0;j<entities.get(i).Goods.size(); j++) {
                        ProductCartInfoEntity entity = entities.get(i).Goods.get(j);
                        if (entity.checked) {
                            ids.add(entity.ID);
                        }
                    }
                }
                if (ids == null || ids.size() == 0) {
                    showToast(R.string.trolley_v2_tip_delete);
                    return;
                }
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(R.string.trolley_v2_dialog_msg)
                        .setPositiveButton(R.string.trolley_v2_dialog_btn_positive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The progress dialog shown here is hidden in getDelCart's
                                // response callback.
                                showProgressDialog(R.string.loading);
                                getDelCart(ids, false);
                            }
                        })
                        .setNegativeButton(R.string.trolley_v2_dialog_btn_negative, null)
                        .show();
                break;
            }
            case R.id.go_around:
                startActivity(new Intent(getActivity(), MainActivity.class).putExtra("tabNum",0));
                break;
            // Builds fresh seller groups holding only checked products, copying SellerID and
            // BusiOrgId. Checkout needs exactly one such group. Example: checked items under two
            // sellers give two groups, so the check_toast hint is shown instead.
            case R.id.trolley_count: {
                List<TrolleyV2Entity> all = adapter.getList();
                List<TrolleyV2Entity> selectedEntities = new ArrayList<>();
                if (all != null) {
                    for (TrolleyV2Entity entities : all) {
                        TrolleyV2Entity sellerGroup = null;
                        if (entities != null && entities.Goods != null && entities.Goods.size() > 0) {
                            for (ProductCartInfoEntity entity : entities.Goods) {
                                if (entity != null && entity.checked) {
                                    if (sellerGroup == null) {
                                        sellerGroup = new TrolleyV2Entity();
                                        sellerGroup.SellerID = entities.SellerID;
                                        sellerGroup.BusiOrgId = entities.BusiOrgId;
                                        sellerGroup.Goods = new ArrayList<>();
                                    }
                                    sellerGroup.Goods.add(entity);
                                }
                            }
                        }
                        if (sellerGroup != null) selectedEntities.add(sellerGroup);
                    }
                }
                if (selectedEntities.size() == 0) {
                    showToast(R.string.submit_v2_tip_submit);
                    return;
                }
                if (selectedEntities.size() > 1) {
                    showToast(R.string.check_toast);
                    return;
                }

                toSubmit(selectedEntities);
                break;
            }
            case R.id.trolley_parent:

                // The new checked state of the select-all box is passed on to the adapter.
                adapter.onParentViewClick(trolley_parent.isChecked());
                break;
        }
    }

    private void toSubmit(List<TrolleyV2Entity> entitiesAfter) {

        // Total is taken from the displayed text; toString drops the size span, leaving plain text
        // such as "0.00".
        String total = trolley_total.getText().toString();

        Intent intent = new Intent();
        intent.setClass(getActivity(), ConfirmOrderActivity.class);
        // The cast relies on the list being an ArrayList, which is Serializable. The entities
        // inside must be serializable too for the extra to be written.
        intent.putExtra("goodsTrolleyEntities", (Serializable) entitiesAfter);
        intent.putExtra("totalprice", total);//商品总价
        intent.putExtra("istrolley", "istrolleytrue");
        // The "istrolley" marker and OrderType "0" go along with the groups and total price.
        intent.putExtra("OrderType", "0");


        startActivity(intent);
    }

    /**
     * Sends a JSON body of the form {"ID":[...]} as the DelCart operation to the cart service URL.
     * A JSON error is printed and no request is sent.
     */
    private void getDelCart(List<Long> ids, boolean isFirst) {

        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            for (Long id : ids) {
                array.put(id);
            }
            jsonObject.put("ID", array);

            AsyncHttpUtils.sendRequest(jsonObject.toString(), "DelCart", ApiConstants.CART_SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int statusCode, String result, Throwable error) {
                    // The outcome is judged on result alone: null shows a data error, and anything
                    // else clears the list and totals, then reloads from the server. Exceptions in
                    // the callback are printed and swallowed.
                    try {
                        hideProgressDialog();
                        if (result == null) {
                            showToast(R.string.data_error);
                        } else {
                            adapter.getList().clear();
                            adapter.notifyDataSetChanged();
                            resetView();
                            getCartProstageInfoTask();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        getCartProstageInfoTask();
        resetView();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver registered in onCreateView before the view is torn down.
        getActivity().unregisterReceiver(this.receiver);
        super.onDestroyView();
    }
}
