/*
 * Shows one tab's documents with pull-to-refresh and loads more, 10 per page, when a scroll stops
 * at the end. The presenter answers through showLoading, stopLoading, updateList and onFilters.
 * Position 1 first needs its filter lists; onFilters fills the dialog names and starts the load
 * with the first item of each. page, loading and noMoreData control further requests and the
 * footer text. Callbacks return early once binding is null, because a reply can arrive after the
 * view is gone.
 */
package com.elvelin.framework.cloud_sign.sign_doc;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.databinding.SignDocListBinding;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.repository.bean.response.GetSignDocListRes;
import com.elvelin.framework.repository.bean.response.GetSignedDocFiltersRes;
import com.elvelin.vip.R;

import injection.Injection;

import java.util.List;

public class CloudSignDocListFragment extends BaseMvpFragment<CloudSignDocListContract.Presenter> implements CloudSignDocListContract.View, SingleChooseDialog.Listener {
    /**
     * Read from the arguments; 1 means the filtered list, and any other value is passed to
     * getSignDocList.
     */
    public int position;

    /**
     * onCreate does not keep the presenter it builds, so this field is set only through
     * setPresenter.
     */
    public CloudSignDocListContract.Presenter presenter;

    public SignDocListBinding binding;

    public static CloudSignDocListFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        CloudSignDocListFragment fragment = new CloudSignDocListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CloudSignDocListContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(CloudSignDocListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public CloudSignDocListAdpater adapter;

    public View footerView;
    public View footerProgressBar;
    public TextView footerText;

    /**
     * Tells onConfirm which of the two choice dialogs answered.
     */
    public int fileTypeRequestCode = 0x01;
    public int timeTypeRequestCode = 0x02;

    /**
     * Null until the first load for position 1; loadDocs sets both together.
     */
    public GetSignedDocFiltersRes.Item fileTypeItem;
    public GetSignedDocFiltersRes.Item timeTypeItem;

    /**
     * Parallel to filters.FileType and filters.TimeType: name i is the label for item i.
     */
    public String[] fileTypeNames;
    public String[] timeTypeNames;

    /**
     * The highest page number applied so far; loadDocs sets it to 0 so that the next reply, page
     * 1, is accepted.
     */
    public int page = 0;
    public boolean loading;
    public boolean noMoreData;

    public GetSignedDocFiltersRes.Data filters;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SignDocListBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    private void setupViews() {
        binding.swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.color1),
                ContextCompat.getColor(getActivity(), R.color.color2),
                ContextCompat.getColor(getActivity(), R.color.color3),
                ContextCompat.getColor(getActivity(), R.color.color4));

        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Restarts from page 1 with the current filters; for position 1 before the filters
                // arrive, loadDocs asks for the filters instead.
                loadDocs(fileTypeItem, timeTypeItem);
            }
        });

        binding.listView.setAdapter(adapter);
        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer's position equals the adapter count, so a tap on it is ignored here.
                if(position >= adapter.getCount()){
                    return;
                }

                GetSignDocListRes.Doc orderDoc = adapter.getItem(position);

                SuperActivity a = (SuperActivity) getActivity();
                // The order id and type are passed only for position 0; other tabs pass null for
                // both.
                CloudSignCommonwork.showOpenPdfChoice(a, (SuperActivity) getActivity(),
                        orderDoc.Title, orderDoc.Fileurl,
                        CloudSignDocListFragment.this.position == 0 ? orderDoc.OrderID : null,
                        CloudSignDocListFragment.this.position == 0 ? orderDoc.Type : null,
                        2);
            }
        });

        footerView = LayoutInflater.from(getContext()).inflate(R.layout.footerview2, null);

        footerProgressBar = footerView.findViewById(R.id.progressbar);
        footerText = footerView.findViewById(R.id.tv);

        binding.listView.addFooterView(footerView);

        // A scroll stopping at the end asks for page + 1, unless every page is loaded, a request
        // is pending, or position 1 has no filters yet.
        binding.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isLastItemVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (isLastItemVisible && !noMoreData && !loading
                            && (CloudSignDocListFragment.this.position != 1 || fileTypeItem != null)) {
                        if (CloudSignDocListFragment.this.position == 1) {
                            // timeTypeItem is set together with fileTypeItem in loadDocs, so
                            // checking fileTypeItem covers both.
                            presenter.getSignedDocList(page + 1, 10, fileTypeItem.CONTENTID, timeTypeItem.CONTENTID);
                        } else {
                            presenter.getSignDocList(CloudSignDocListFragment.this.position, page + 1, 10);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With 10 rows plus the footer, totalItemCount is 11, and a first visible index of
                // 3 with 8 visible rows gives 11, which counts as the end.
                isLastItemVisible = (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });

        binding.docTypeFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until onFilters has run; the dialog opens on the current item's
                // index, which is -1 if that item is not in the list.
                if (filters == null) {
                    return;
                }
                SingleChooseDialog.newInstance("\u9009\u62e9\u6587\u6863\u7c7b\u578b", fileTypeNames, filters.FileType.indexOf(fileTypeItem), fileTypeRequestCode)
                        .show(getChildFragmentManager(), "chooseDocType");
            }
        });
        binding.timeFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filters == null) {
                    return;
                }
                SingleChooseDialog.newInstance("\u9009\u62e9\u65f6\u95f4\u8303\u56f4", timeTypeNames, filters.TimeType.indexOf(timeTypeItem), timeTypeRequestCode)
                        .show(getChildFragmentManager(), "chooseTimeType");
            }
        });

        // The filter bar is shown only for position 1.
        binding.filterLayout.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    public final void updateFooter() {
        // With fewer than 10 rows the footer stays empty. Otherwise a pending load shows the
        // loading text, and then the no-more or more text is shown depending on noMoreData.
        if (adapter.getCount() < 10) {
            footerProgressBar.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        } else if (loading) {
            footerProgressBar.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(R.string.loadings);
        } else {
            if (noMoreData) {
                footerProgressBar.setVisibility(View.GONE);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(R.string.footerview_nomore);
            } else {
                footerProgressBar.setVisibility(View.GONE);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(R.string.footerview_more);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        // Views and the adapter must be set up before the first load, because loadDocs and the
        // callbacks use them.
        loadInitialDocs();
    }

    private void loadInitialDocs() {
        if (position == 1) {
            presenter.getSignedDocFilters();
        } else {
            loadDocs(null, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any view callback, so that presenter is in place by onViewCreated.
        new CloudSignDocListPresenter(this, Injection.provideRepository(getContext()));

        position = getArguments().getInt("position");
        // The adapter needs a non-null listener, so an empty one is passed.
        adapter = new CloudSignDocListAdpater(getContext(), new CloudSignDocListAdpater.OrderListListener() {
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        binding = null;
        footerView = null;
        footerProgressBar = null;
        footerText = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only logs the tab position and the visibility change.
        Log.e(getScreenName(), getScreenName() + ":" + position + ",isVisibleToUser>" + isVisibleToUser);
    }

    @Override
    public void showLoading(int loadingType) {
        // 3: loading more in the footer
        if (loadingType == 3) {
            // loading blocks more page requests from the scroll listener until stopLoading(3).
            loading = true;
            updateFooter();
        } else {
            binding.swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void stopLoading(int loadingType) {
        // A list left (another tab chosen) before its reply came has no views any more.
        if (binding == null) return;
        if (loadingType == 3) {
            loading = false;
            updateFooter();
        } else {
            binding.swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void updateList(List list, int page) {
        if (binding == null) return;
        // Only a page number higher than the last applied one is used, so a repeated or stale
        // reply is dropped. After page 2, another page 2 is ignored; after a reload sets page to
        // 0, page 1 is accepted.
        if (this.page < page) {
            this.page = page;
        } else {
            return;
        }

        // Page 1 replaces the rows, and later pages are added to them.
        if (page == 1) {
            adapter.setData(list);
        } else {
            adapter.addData(list);
        }

        // A short or null page marks the end; only loadDocs clears this again.
        if (list == null || list.size() < 10) {
            noMoreData = true;
        }

        updateFooter();
    }

    @Override
    public void onFilters(GetSignedDocFiltersRes.Data filters) {
        if (binding == null) return;
        this.filters = filters;

        // 文件类型
        fileTypeNames = new String[filters.FileType.size()];
        for (int i = 0; i < filters.FileType.size(); i++) {
            fileTypeNames[i] = filters.FileType.get(i).CONTENTNAME;
        }

        // 时间类型
        timeTypeNames = new String[filters.TimeType.size()];
        for (int i = 0; i < filters.TimeType.size(); i++) {
            timeTypeNames[i] = filters.TimeType.get(i).CONTENTNAME;
        }

        loadDocs(filters.FileType.get(0), filters.TimeType.get(0));
    }

    public void reloadDocs() {
        // Called by CloudSignDocFragment.refreshChildList; it reloads from page 1 with the filters
        // already chosen.
        loadDocs(fileTypeItem, timeTypeItem);
    }

    public final void loadDocs(GetSignedDocFiltersRes.Item fileTypeItem, GetSignedDocFiltersRes.Item timeTypeItem) {
        if (position == 1 && (fileTypeItem == null || timeTypeItem == null)) {
            // Filters have not loaded yet: they are asked for, and onFilters starts the first load.
            binding.swipeRefreshLayout.setRefreshing(false);
            presenter.getSignedDocFilters();
            return;
        }
        // Paging is reset before the request, so the reply for page 1 replaces the list.
        page = 0;
        noMoreData = false;
        if (position == 1) {
            this.fileTypeItem = fileTypeItem;
            this.timeTypeItem = timeTypeItem;

            // The labels show the names of the chosen filters.
            binding.docTypeText.setText(fileTypeItem.CONTENTNAME);
            binding.timeText.setText(timeTypeItem.CONTENTNAME);

            presenter.getSignedDocList(page + 1, 10, fileTypeItem.CONTENTID, timeTypeItem.CONTENTID);
        } else {
            // For tabs other than position 1, the first page of 10 is asked for with position
            // passed through.
            presenter.getSignDocList(position, 1, 10);
        }
    }

    @Override
    public void onConfirm(int chosenIndex, int requestCode) {
        if (requestCode == fileTypeRequestCode) {
            GetSignedDocFiltersRes.Item ft = filters.FileType.get(chosenIndex);
            loadDocs(ft, timeTypeItem);
        } else if (requestCode == timeTypeRequestCode) {
            GetSignedDocFiltersRes.Item tt = filters.TimeType.get(chosenIndex);
            loadDocs(fileTypeItem, tt);
        }
    }
}
