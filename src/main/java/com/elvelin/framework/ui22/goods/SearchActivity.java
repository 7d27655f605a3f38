/*
 * Shows saved search keywords as tappable items and starts a goods-list search from either the
 * title bar or a tapped keyword. The activity gets a SearchViewModel through a custom factory and
 * observes its searchRecords LiveData. Every search goes through onSearch, which first records the
 * keyword in the view model. The view model's LiveData update then redraws the keyword list
 * through update.
 */
package com.elvelin.framework.ui22.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.ui22.widget.FlowLayout;
import com.elvelin.framework.ui22.widget.TitleBarOfSearch;
import com.elvelin.vip.R;

import java.util.List;

public class SearchActivity extends AppCompatActivity {
    TitleBarOfSearch titleBar;
    private FlowLayout layout;
    SearchViewModel vm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity2);

        titleBar = findViewById(R.id.titleBar);
        // Shows an option button in the search title bar; its click listener below is what submits
        // the typed query.
        titleBar.setOption("搜索");
        titleBar.setOptionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming before the length check makes input that is only spaces count as empty,
                // so it starts no search and adds no record.
                String q = titleBar.getSearchContent().trim();
                if (q.length() == 0) {
                    return;
                }
                onSearch(q);
            }
        });

        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible list empties through the observer below, not by touching the layout
                // here.
                vm.clearRecords();
            }
        });

        layout = findViewById(R.id.layout);

        // A custom factory is needed because SearchViewModel's constructor takes the Application.
        // ViewModelProvider returns the same instance across configuration changes, so the
        // in-memory history survives rotation.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new SearchViewModel(getApplication());
            }
        }).get(SearchViewModel.class);

        // searchRecords already holds a value set in the view model's constructor, so the observer
        // receives it once the activity is started and draws the saved history at once.
        vm.searchRecords.observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> strings) {
                update(strings);
            }
        });
    }

    @Override
    public void onNewIntent(Intent i) {
        // A re-delivered intent only clears the search box; the history list is left as it is.
        titleBar.setSearchContent(null);
    }

    /**
     * Records the keyword before handing it to startWithKeyword. The view model moves it to the
     * front of the history, so the list is redrawn in its new order.
     */
    public void onSearch(String q) {
        vm.addSearchRecord(q);

        com.elvelin.framework.good_list.GoodsListActivity.startWithKeyword(this, q);
    }

    /**
     * Rebuilds every item from scratch each time. A null list, as set by clearRecords, leaves the
     * layout empty.
     */
    public void update(List<String> records) {
        layout.removeAllViews();
        if (records != null) {
            for (String s : records) {
                // Each item's listener captures its own keyword, so tapping an item searches that
                // exact text again and moves it to the front.
                final String keyword = s;
                View v = getLayoutInflater().inflate(R.layout.search_item, layout, false);
                TextView tv = v.findViewById(R.id.tv);
                tv.setText(keyword);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSearch(keyword);
                    }
                });
                layout.addView(v);
            }
        }
    }
}
