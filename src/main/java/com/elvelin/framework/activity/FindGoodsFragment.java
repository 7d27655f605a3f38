/*
 * Shows a two-column grid of goods loaded by a "GetMyGoodsList" request, with a time-stamped
 * header refreshed on each successful load. Pull-to-refresh reloads from the first page. The
 * product button slides a QuotationListFragment into the child container or pops it back out.
 * Toggling and popping are each debounced to 500 ms, and the container is hidden shortly after a
 * pop. The reply handler replaces or appends adapter data according to the page number it was
 * requested with, and records that number in page.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.activity.response.FindGoodsResponse;
import com.elvelin.framework.adapter.FindGoodsAdapter;
import com.elvelin.framework.base.SuperFragment;
import config.ApiConstants;
import com.elvelin.framework.entry.QuotationMainEntity;
import com.elvelin.framework.main.MainActivity;
import com.elvelin.framework.ui22.goods.SearchActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FindGoodsFragment extends SuperFragment{
    /**
     * A reply with fewer than this many items marks the adapter as having no more data.
     */
    public static final int PAGE_SIZE = 10;
    public static final boolean PAGABLE = false;
    FindGoodsAdapter adapter;
    SwipeRefreshLayout refresh;
    TextView time;
    /**
     * Time of day in 24-hour form, e.g. 14:05, prefixed to the recommendation label.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /**
     * Last page whose reply arrived; 0 until the first reply.
     */
    int page = 0;
    RecyclerView recyclerView;
    GridLayoutManager layout;
    private View quotationContainer;
    /**
     * Times of the last accepted toggle and pop, used for the 500 ms debouncing.
     */
    long lastToggleTime;
    long lastPopBackTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_goods, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        quotationContainer = view.findViewById(R.id.container);
        // Tapping the container area closes the quotation overlay via popBackStack.
        quotationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        View actionBack = view.findViewById(R.id.actionbar_back);
        // The back arrow appears only when the host is not MainActivity, and there it finishes the
        // host activity.
        if (getActivity() instanceof MainActivity){
            actionBack.setVisibility(View.GONE);
        }else{
            actionBack.setVisibility(View.VISIBLE);
            actionBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }
        view.findViewById(R.id.product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleQuotationList();
            }
        });

        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // Reads the "produbasecturl" preference, which is null when unset, and passes it
                // as the "producturl" extra.
                intent.putExtra("producturl", AppPreferences.getInstance().getPreferences().getString("produbasecturl", null));
                startActivity(intent);
            }
        });
        view.findViewById(R.id.option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        refresh = (SwipeRefreshLayout)view.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once; initData shows its own progress dialog for page
                // 1.
                refresh.setRefreshing(false);
                initData();
            }
        });
        recyclerView = (RecyclerView)view.findViewById(R.id.rv);
        layout = new GridLayoutManager(getContext(), 2);

        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 span both columns and all others take one, so ordinary
                // items sit two per row.
                return adapter.getItemViewType(position) == 1 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layout);
        adapter = new FindGoodsAdapter(getContext(), false);
        recyclerView.setAdapter(adapter);
        time = (TextView) view.findViewById(R.id.time);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // True once the last visible position plus one reaches the item count, e.g. position 9
            // with 10 items.
            private boolean isLastItemVisible() {
                int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
                return (lastVisibleItemPosition + 1) >= adapter.getItemCount();
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
        initData();
    }

    void initData() {
        // Resets to page 0 and asks for page 1, so the reply replaces the adapter data instead of
        // appending.
        page = 0;
        getUpdateTaskInfo(page + 1);
    }

    public static Fragment newInstance() {
        FindGoodsFragment f = new FindGoodsFragment();
        return f;
    }

    private void getUpdateTaskInfo(final int pageNum) {
        try{
            // Page 1 shows a blocking progress dialog; later pages show the adapter's in-list
            // loading indicator.
            if(pageNum <= 1){
                showProgressDialog(R.string.loading);
            }else{
                adapter.setLoadingStatus(true);
            }
            // The request body is empty; pageNum only decides how the reply is displayed.
            AsyncHttpUtils.sendRequest("", "GetMyGoodsList", ApiConstants.URL_GOODS, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try{
                        handleGoodsResponse(content);
                    }catch(Exception ne){ne.printStackTrace();}
                }
                private void handleGoodsResponse(String content) {
                    // The loading indicator is cleared before any checks, so it does not stay up
                    // after a null or failed reply.
                    if(pageNum <= 1) {
                        hideProgressDialog();
                    }else{
                        adapter.setLoadingStatus(false);
                    }
                    if(content == null){
                        showToast(R.string.dataerr);
                    }else{
                        // page advances as soon as any content arrives, even if it then fails to
                        // parse.
                        page = pageNum;
                        FindGoodsResponse res = JsonUtils.fromJson(content, FindGoodsResponse.class);
                        if(res != null && res.isSuccess()){
                            time.setText(sdf.format(new Date()) + "为您推荐");
                            List<QuotationMainEntity.QutationItemEntity> list = res.Data;
                            if(pageNum <= 1){
                                adapter.setData(list);
                            }else{
                                adapter.addData(list);
                            }
                            // A null Data list throws here, and onResponse catches and prints the
                            // exception.
                            if(res.Data.size() < PAGE_SIZE){
                                adapter.setHasNoMoreData(true);
                            }
                        }
                    }
                }
            });
        }catch(Exception ne){
            ne.printStackTrace();
        }
    }

    public void toggleQuotationList(){
        // Taps within 500 ms of the last accepted toggle are ignored, e.g. a tap at 1200 ms after
        // one at 1000 ms.
        long current = System.currentTimeMillis();
        if(current - lastToggleTime < 500){
            return;
        }
        lastToggleTime = current;
        String tag = QuotationListFragment.class.getName();
        // Whether the tagged fragment exists decides the direction: absent means open, present
        // means close.
        if (getChildFragmentManager().findFragmentByTag(tag) == null) {
            Fragment quotation = QuotationListFragment.newInstance(false);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The same slide animations run when the fragment enters and when it is popped.
            transaction.setCustomAnimations(R.anim.left_in, R.anim.left_out, R.anim.left_in, R.anim.left_out);
            transaction.add(R.id.container, quotation, tag);
            // Added to the back stack so that popBackStackImmediate can remove it later.
            transaction.addToBackStack(null);
            transaction.commit();
            // The container becomes visible here and is hidden again by popBackStack.
            quotationContainer.setVisibility(View.VISIBLE);
        }else{
            popBackStack();
        }
    }
    public boolean popBackStack(){
        long current = System.currentTimeMillis();
        // A repeated pop within 500 ms returns true without popping, so callers treat it as
        // handled.
        if(current - lastPopBackTime < 500){
            return true;
        }
        lastPopBackTime = current;
        // Pops synchronously; returns false when the child back stack is empty.
        boolean result = getChildFragmentManager().popBackStackImmediate();
        // Hiding waits 300 ms and then one more pass through the message queue, so the exit
        // animation can play before the container disappears.
        quotationContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                quotationContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        quotationContainer.setVisibility(View.GONE);
                    }
                });
            }
        }, 300);
        return result;
    }
}
