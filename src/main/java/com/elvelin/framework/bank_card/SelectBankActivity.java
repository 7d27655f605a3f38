/*
 * Lets the user search for banks and pick one, which is returned to the caller. The text field
 * drives the activated look of the search button, and a click on that button passes the text to
 * BankListViewModel.search. The LoadMoreAdapter load-more callback calls loadNextPage. itemsLive
 * feeds BankItemAdapter, which diffs each new list by Code, while loadingState and hasNoMore
 * together choose the footer state. Tapping a row sets RESULT_OK with the item under the "data"
 * extra and finishes.
 */
package com.elvelin.framework.bank_card;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.common.LoadMoreAdapter;
import com.elvelin.framework.common.LoadState;
import com.elvelin.framework.util.LD;
import com.elvelin.vip.R;

import app.vip.ui.SimpleTextWatcher;

import java.util.List;

public class SelectBankActivity extends AppCompatActivity {
    EditText et;
    MutableLiveData etHasValue = new MutableLiveData();
    BankListViewModel vm;

    private LoadMoreAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_and_code_activity);
        et = findViewById(R.id.et);
        et.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // True only when the field has non-blank text; this changes only how the button
                // looks.
                etHasValue.setValue(s.toString().trim().length() > 0);
            }
        });
        final View action = findViewById(R.id.action);
        etHasValue.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean o) {
                action.setActivated(o);
            }
        });
        // The click is not blocked while the field is blank; a blank search reaches requestPage,
        // which clears the list.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vm.search(et.getText().toString());
            }
        });

        adapter = new LoadMoreAdapter(
                new BankItemAdapter(),
                new LoadMoreAdapter.LoadMoreLIstener() {
                    @Override
                    public void onLoadMore() {
                        vm.loadNextPage();
                    }
                }
        );
        rv = findViewById(R.id.rv);
        // With no item animator, the diff updates dispatched by setItems apply without animation.
        rv.setItemAnimator(null);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

        // The factory ignores modelClass and builds a BankListViewModel from the application, and
        // the provider keeps that instance for this activity.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new BankListViewModel(getApplication());
            }
        }).get(BankListViewModel.class);

        vm.itemsLive.observe(this, new Observer<List<BankItemsForChoiceRes.Item>>() {
            @Override
            public void onChanged(List<BankItemsForChoiceRes.Item> items) {
                ((BankItemAdapter) adapter.getWrappedAdapter()).setItems(items);
            }
        });

        LD.observe2(
                vm.loadingState, vm.hasNoMore,
                this,
                new LD.OnChanged2<Boolean, Boolean>() {
                    @Override
                    public void onChanged(Boolean isLoading, Boolean hasNoMore) {
                        // Loading takes precedence: true gives LOADING_MORE. Otherwise hasNoMore
                        // true gives NORMAL_NO_MORE, and false or null gives NORMAL_HAS_MORE.
                        if (Boolean.TRUE.equals(isLoading)) {
                            adapter.updateLoadState(LoadState.LOADING_MORE);
                        } else {
                            adapter.updateLoadState(
                                    Boolean.TRUE.equals(hasNoMore)
                                            ? LoadState.NORMAL_NO_MORE
                                            : LoadState.NORMAL_HAS_MORE
                            );
                        }
                    }
                }
        );
    }

    public interface Listener {
        void onItem(BankItemsForChoiceRes.Item item);
    }

    private RecyclerView rv;


    /**
     * An inner class, so rows can reach the activity's layout inflater, setResult and finish.
     */
    public class BankItemAdapter extends RecyclerView.Adapter<BankItemViewHolder> {
        @Override
        public BankItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BankItemViewHolder(
                    getLayoutInflater().inflate(
                            android.R.layout.simple_list_item_2,
                            parent,
                            false
                    )
            );
        }

        @Override
        public void onBindViewHolder(BankItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(BankItemViewHolder holder, int position) {
            final BankItemsForChoiceRes.Item item = (BankItemsForChoiceRes.Item) items.get(position);
            holder.nameText.setText(item.Name);
            holder.codeText.setText(item.Code);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // The selected item goes back to the caller under the "data" key before this
                // screen closes.
                setResult(RESULT_OK, new Intent().putExtra("data", item));
                finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty.
            return items == null ? 0 : items.size();
        }

        public List items;

        /**
         * oldItems is captured before the field is replaced, so the diff compares the previous
         * list with the new one while the adapter already reports the new contents. Passing the
         * same list object again therefore finds no change.
         */
        public void setItems(final List newItems) {
            final List oldItems = this.items;
            this.items = newItems;
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldItems == null ? 0 : oldItems.size();
                }

                @Override
                public int getNewListSize() {
                    return newItems == null ? 0 : newItems.size();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    // Rows whose Code matches are never rebound, even if their name changed.
                    return true;
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition){
                    // Two items count as the same row when their Code strings are equal.
                    return ((BankItemsForChoiceRes.Item) oldItems.get(oldItemPosition)).Code.equals(((BankItemsForChoiceRes.Item) newItems.get(newItemPosition)).Code);
                }
            }).dispatchUpdatesTo(this);
        }

    }

    /**
     * Holds the two text views of the platform simple_list_item_2 row: text1 shows the bank name
     * and text2 its code.
     */
    public static class BankItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView codeText;
        public BankItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(android.R.id.text1);
            codeText = itemView.findViewById(android.R.id.text2);
        }
    }
}
