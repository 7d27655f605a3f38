/*
 * Hosts a list of documents to sign, split into an unsigned and a signed tab, with type and date
 * filters shown only on the signed tab. The activity installs the fragment once; the fragment
 * wires its views, then in onActivityCreated obtains a DocSignViewModel and observes its LiveData
 * to drive tab state, filter labels, the list and the refresh spinner. User actions go back the
 * other way: tab taps set yqzMode, pull-to-refresh and the load-more callback call into the view
 * model, and filter taps open a filter dialog. DocListAdapter diffs each new list by order id.
 */
package com.elvelin.framework.ui23.doc_sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.vip.ui.EmptyStateAdapter;
import utils.ListUtils;

import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.common.LoadMoreAdapter;
import com.elvelin.framework.common.LoadState;
import com.elvelin.framework.common.LoadingOwner;
import com.elvelin.framework.main.MainTabsFragment;
import com.elvelin.framework.repository.bean.response.GetSignDocListRes;
import com.elvelin.framework.repository.bean.response.GetSignedDocFiltersRes;
import com.elvelin.framework.submit_resources.list.ConditionDialog;
import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.framework.util.LD;
import com.elvelin.vip.R;

import java.util.List;

public class DocSignActivity extends AppCompatActivity {
    /**
     * Argument keys read by DocSignFragment.
     */
    public static final String CLOSABLE = "CLOSABLE";
    public static final String TYPE = "TYPE";
    /**
     * Values for the TYPE argument, which picks the view model's starting list; the filter dialogs
     * also receive them as their mode.
     */
    public static final int TYPE_UNSIGN = 0;
    public static final int TYPE_SIGNED = 1;
    public static final int REQ_CODE_CHOOSE_TYPE = 0;
    public static final int REQ_CODE_CHOOSE_DATE = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        // After recreation the fragment manager has already restored the fragment into
        // contentFrame, so skipping here keeps it and its state instead of replacing it with a
        // fresh one.
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.contentFrame, DocSignFragment.newInstance(true, TYPE_UNSIGN))
                    .commit();
        }
    }

    /**
     * As a LoadingOwner it reports loading through viewModel.pendingState, which also drives the
     * refresh spinner.
     */
    public static class DocSignFragment extends Fragment implements View.OnClickListener, LoadingOwner {
        public TextView unsignedTab;
        public TextView signedTab;
        public View filterView;
        public TextView typeText;
        public TextView dateText;
        public SwipeRefreshLayout refreshLayout;
        public RecyclerView recyclerView;
        public DocSignViewModel viewModel;
        public LoadMoreAdapter adapter;
        /**
         * True when shown standalone with a back button; false when embedded, which hides the back
         * button and enables the overlap sizing in onActivityCreated.
         */
        public boolean closable;

        public static DocSignFragment newInstance(boolean closable, int type) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(CLOSABLE, closable);
            bundle.putInt(TYPE, type);
            DocSignFragment fragment = new DocSignFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Defaults to true when the argument is missing.
            closable = getArguments().getBoolean(CLOSABLE, true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.doc_sign_fragment, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            ((TitleBar) view.findViewById(R.id.titleBar)).setBackVisible(closable);

            unsignedTab = view.findViewById(R.id.tab1);
            unsignedTab.setOnClickListener(this);
            signedTab = view.findViewById(R.id.tab2);
            signedTab.setOnClickListener(this);
            filterView = view.findViewById(R.id.filter);
            view.findViewById(R.id.tab3).setOnClickListener(this);
            view.findViewById(R.id.tab4).setOnClickListener(this);
            typeText = view.findViewById(R.id.type);
            dateText = view.findViewById(R.id.date);

            refreshLayout = view.findViewById(R.id.refresh);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // viewModel is only assigned in onActivityCreated, after this listener is set,
                    // so refresh and load-more callbacks rely on that having run before any user
                    // input.
                    viewModel.scheduleRefresh();
                }
            });
            recyclerView = view.findViewById(R.id.rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setHasFixedSize(true);
            // With no item animator, diff updates are applied at once without change animations.
            recyclerView.setItemAnimator(null);
            // Adapters nest as load-more around empty-state around DocListAdapter; the docList
            // observer unwraps this same chain with casts, so changing the nesting means changing
            // that observer too.
            adapter = new LoadMoreAdapter(new EmptyStateAdapter(new DocListAdapter(), R.drawable.default_list, 0), new LoadMoreAdapter.LoadMoreLIstener() {
                @Override
                public void onLoadMore() {
                    viewModel.loadMore();
                }
            });
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // 嵌入主页时，overlap 的高度跟随父 Fragment
            if (!closable && getParentFragment() instanceof MainTabsFragment) {
                MainTabsFragment fragment = (MainTabsFragment) getParentFragment();
                // Observed with the view lifecycle so the callback stops once the view is
                // destroyed; each new inset value is copied into the overlap view's height.
                fragment.viewModel.systemInset.observe(getViewLifecycleOwner(), new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer height) {
                        View view1 = getView().findViewById(R.id.overlap);
                        ViewGroup.LayoutParams layoutParams = view1.getLayoutParams();
                        layoutParams.height = height;
                        view1.setLayoutParams(layoutParams);
                    }
                });
            }

            // ViewModelProvider only calls this factory when no DocSignViewModel is stored for
            // this fragment yet, so after a configuration change the existing one is reused and
            // the TYPE argument only sets the starting mode.
            this.viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
                @NonNull
                @Override
                public ViewModel create(@NonNull Class aClass) {
                    return new DocSignViewModel(getActivity().getApplication(), getArguments().getInt(TYPE, TYPE_UNSIGN));
                }
            }).get(DocSignViewModel.class);

            viewModel.yqzMode.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isSigned) {
                    // Exactly one tab is activated, and the filter row is visible only in the
                    // signed mode.
                    unsignedTab.setActivated(!isSigned);
                    signedTab.setActivated(isSigned);
                    filterView.setVisibility(isSigned ? View.VISIBLE : View.GONE);
                }
            });

            viewModel.fileTypeFilter.observe(getViewLifecycleOwner(), new Observer<GetSignedDocFiltersRes.Item>() {
                @Override
                public void onChanged(GetSignedDocFiltersRes.Item item) {
                    // A null filter clears the label.
                    typeText.setText(item != null ? item.CONTENTNAME : null);
                }
            });

            viewModel.timeTypeFilter.observe(getViewLifecycleOwner(), new Observer<GetSignedDocFiltersRes.Item>() {
                @Override
                public void onChanged(GetSignedDocFiltersRes.Item item) {
                    dateText.setText(item != null ? item.CONTENTNAME : null);
                }
            });

            // Unwraps the two outer adapters to reach DocListAdapter and hands it the new list to
            // diff against the previous one.
            viewModel.docList.observe(getViewLifecycleOwner(), new Observer<List<GetSignDocListRes.Doc>>() {
                @Override
                public void onChanged(List<GetSignDocListRes.Doc> docs) {
                    ((DocListAdapter) ((EmptyStateAdapter) getAdapter(DocSignFragment.this).getInnerAdapter()).getInnerAdapter()).setItems(docs);
                }
            });

            viewModel.loadState.observe(getViewLifecycleOwner(), new Observer<LoadState>() {
                @Override
                public void onChanged(LoadState loadState) {
                    getAdapter(DocSignFragment.this).updateLoadState(loadState);
                }
            });

            // The spinner shows during the initial load or while pendingState is true; a null
            // pendingState counts as false, and every other load state leaves it off.
            LD.observe2(viewModel.loadState, viewModel.pendingState, getViewLifecycleOwner(), new LD.OnChanged2<LoadState, Boolean>() {
                @Override
                public void onChanged(LoadState loadState, Boolean pendingState) {
                    refreshLayout.setRefreshing(loadState == LoadState.LOADING_INIT || Boolean.TRUE.equals(pendingState));
                }
            });
        }

        /**
         * Static accessor for the adapter field, used by the observers above.
         */
        public static LoadMoreAdapter getAdapter(DocSignFragment docSignFragment) {
            return docSignFragment.adapter;
        }

        @Override
        public void setLoading(boolean loading) {
            // LiveData.setValue must run on the main thread, so callers must call this from it;
            // the change reaches the spinner through the combined observer.
            viewModel.pendingState.setValue(loading);
        }

        @Override
        public boolean isLoading() {
            // A null pendingState counts as not loading.
            return Boolean.TRUE.equals(viewModel.pendingState.getValue());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab1:
                    // Only updates the LiveData; tab highlighting and filter visibility follow
                    // through the yqzMode observer.
                    viewModel.yqzMode.setValue(false);
                    break;
                case R.id.tab2:
                    viewModel.yqzMode.setValue(true);
                    break;
                case R.id.tab3:
                    showFileTypeDialog();
                    break;
                case R.id.tab4:
                    showTimeTypeDialog();
                    break;
            }
        }

        public void showTimeTypeDialog() {
            GetSignedDocFiltersRes.Data filters = viewModel.filterData.getValue();
            // Ignores the tap until filter data has loaded with at least one time option and a
            // current time filter exists.
            if (filters == null || filters.TimeType == null || filters.TimeType.size() == 0 || viewModel.timeTypeFilter.getValue() == null) {
                return;
            }
            // Passes TYPE_SIGNED as the dialog's mode here, while the file-type dialog passes
            // TYPE_UNSIGN.
            DocSignFilterDialog.newInstance(TYPE_SIGNED).show(getChildFragmentManager(), ConditionDialog.class.getSimpleName());
        }

        public void showFileTypeDialog() {
            GetSignedDocFiltersRes.Data filters = viewModel.filterData.getValue();
            // Ignores the tap until filter data has loaded with at least one file type and a
            // current type filter exists.
            if (filters == null || filters.FileType == null || filters.FileType.size() == 0 || viewModel.fileTypeFilter.getValue() == null) {
                return;
            }

            DocSignFilterDialog.newInstance(TYPE_UNSIGN).show(getChildFragmentManager(), ConditionDialog.class.getSimpleName());
        }

        /**
         * Non-static inner class so row click handlers can reach viewModel and the hosting
         * activity.
         */
        public class DocListAdapter extends RecyclerView.Adapter<DocViewHolder> {
            public List<GetSignDocListRes.Doc> items;
            @NonNull
            @Override
            public DocViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new DocViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_sign_doc2, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull DocViewHolder holder, int position) {
                bindItem(holder, position);
            }

            public void bindItem(@NonNull DocViewHolder holder, int position) {
                final GetSignDocListRes.Doc item = items.get(position);
                holder.infoText.setVisibility(item.isImportant() ? View.VISIBLE : View.GONE);
                holder.titleText.setText(item.Title);
                holder.orderIdText.setText(item.OrderID);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In yqzMode the order id and type are passed as null; otherwise both come
                        // from the item.
                        Boolean isYqzMode = viewModel.yqzMode.getValue();
                        CloudSignCommonwork.showOpenPdfChoice(getActivity(), DocSignFragment.this,
                                                              item.Title, item.Fileurl, isYqzMode ? null : item.OrderID, isYqzMode ? null : item.Type, 2);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return ListUtils.size(items);
            }

            public void setItems(List<GetSignDocListRes.Doc> items) {
                // The old list is captured before the field is overwritten so the diff can compare
                // them; since areContentsTheSame always returns false, every matched row is
                // rebound as changed, while unmatched rows are inserted or removed.
                final List<GetSignDocListRes.Doc> oldList = this.items;
                this.items = items;
                DiffUtil.calculateDiff(new DiffUtil.Callback() {
                    @Override
                    public int getOldListSize() {
                        return ListUtils.size(oldList);
                    }

                    @Override
                    public int getNewListSize() {
                        return ListUtils.size(items);
                    }

                    @Override
                    public boolean areContentsTheSame(int o, int n) {
                        return false;
                    }

                    @Override
                    public boolean areItemsTheSame(int o, int n) {
                        GetSignDocListRes.Doc oldItem = (GetSignDocListRes.Doc) ListUtils.get(oldList, o);
                        GetSignDocListRes.Doc newItem = (GetSignDocListRes.Doc) ListUtils.get(items, n);
                        // Rows match only when both lists have an item at those positions and
                        // their OrderIDs are equal.
                        return oldItem != null && newItem != null && oldItem.OrderID.equals(newItem.OrderID);
                    }
                }).dispatchUpdatesTo(this);
            }
        }

        /**
         * Looks up the three text views once per inflated row so binding does not search the view
         * tree again.
         */
        public static class DocViewHolder extends RecyclerView.ViewHolder {
            public TextView infoText, titleText, orderIdText;
            public DocViewHolder(View itemView) {
                super(itemView);
                infoText = itemView.findViewById(R.id.info);
                titleText = itemView.findViewById(R.id.name);
                orderIdText = itemView.findViewById(R.id.id);
            }
        }
    }
}
