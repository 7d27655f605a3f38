/*
 * Presents a bottom dialog whose two tabs swap the search-based SKU fragment and
 * SkuSelectByParamFragment in one container, with close, add-to-cart and buy-now buttons. The tab
 * choice lives in the activity-scoped SkuSelectDialogViewModel.tabSelection, where true means the
 * search tab. Tab clicks only set that value, and its observer activates the tab views and shows,
 * hides or first adds the matching child fragment. The detail view model supplies the product
 * name. Both action buttons call SpuGoodsDetailActivity.addToTrolleyOrBuy, passing false as the
 * first argument for add and true for buy.
 */
package com.elvelin.framework.ui22.goods.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.ui22.widget.BaseBottomDialogFragment;
import com.elvelin.vip.R;

public class SkuSelectDialogFragment extends BaseBottomDialogFragment {

    public SkuSelectDialogViewModel skuVm;
    public SpuGoodsDetailViewModel detailVm;

    public TextView nameText;
    public View skuTab;
    public View otherTab;
    public TextView addButton;
    public TextView buyNowButton;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sku_select_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameText = view.findViewById(R.id.name);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        addButton = view.findViewById(R.id.add);
        buyNowButton = view.findViewById(R.id.buy_now);

        skuTab = view.findViewById(R.id.tab1);
        otherTab = view.findViewById(R.id.tab2);
        skuTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks only write the value; the switch itself happens in the tabSelection
                // observer.
                skuVm.tabSelection.setValue(true);
            }
        });
        otherTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skuVm.tabSelection.setValue(false);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SpuGoodsDetailActivity) getActivity()).addToTrolleyOrBuy(false, true);
            }
        });

        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SpuGoodsDetailActivity) getActivity()).addToTrolleyOrBuy(true, true);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        detailVm = ((SpuGoodsDetailActivity) getActivity()).vm;

        // Scoped to the activity, so the tab choice lasts across reopenings of this dialog while
        // the activity lives. A new instance starts on the search tab because its constructor sets
        // true.
        skuVm = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new SkuSelectDialogViewModel(getActivity().getApplication());
            }
        }).get(SkuSelectDialogViewModel.class);

        ((SpuGoodsDetailActivity) getActivity()).dialogVM = skuVm;

        // Only the product name is shown, and a null value is ignored.
        detailVm.detailData.observe(this, new Observer<SpuGoodsDetailRes.Data>() {
            @Override
            public void onChanged(SpuGoodsDetailRes.Data det) {
                if (det == null) {
                    return;
                }

                nameText.setText(det.GoodsName);
            }
        });

        skuVm.tabSelection.observe(this, new Observer<Boolean>() {
            // Belongs to this observer instance, so a recreated dialog starts with null and always
            // builds its child fragments on the first value.
            public Boolean lastSelection;

            @Override
            public void onChanged(Boolean selection) {
                // Repeated values are skipped, so clicking the active tab runs no transaction.
                if (selection == null || (lastSelection != null) && (lastSelection == selection)) {
                    return;
                }
                lastSelection = selection;

                skuTab.setActivated(selection);
                otherTab.setActivated(!selection);

                // Tags are the class simple names, so the lookup finds fragments added earlier.
                // Those are hidden and shown rather than recreated, which keeps their views and
                // state.
                String shownTag = selection ? SkuSelectBySearchFragment.class.getSimpleName() : SkuSelectByParamFragment.class.getSimpleName();
                Fragment shownFragment = getChildFragmentManager().findFragmentByTag(shownTag);

                String hiddenTag = !selection ? SkuSelectBySearchFragment.class.getSimpleName() : SkuSelectByParamFragment.class.getSimpleName();
                Fragment hiddenFragment = getChildFragmentManager().findFragmentByTag(hiddenTag);

                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                if (hiddenFragment != null) {
                    transaction.hide(hiddenFragment);
                }
                if (shownFragment == null) {
                    // The first visit to a tab creates its fragment in R.id.container under the
                    // tag looked up above.
                    transaction.add(R.id.container, selection ? new SkuSelectBySearchFragment() : new SkuSelectByParamFragment(), shownTag);
                } else {
                    transaction.show(shownFragment);
                }
                transaction.commit();
            }
        });
    }
}
