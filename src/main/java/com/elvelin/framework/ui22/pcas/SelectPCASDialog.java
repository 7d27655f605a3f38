/*
 * Shows a dialog fragment in which the user picks a province, then a city, area and street, one
 * list at a time, and reports the result to the hosting activity. onCreate picks the location
 * source and works out how deep the cascade goes, onViewCreated wires the views, and
 * onActivityCreated builds PcasViewModel and observes it. The view model's cascadeResult feeds the
 * single list, its four selection LiveData values drive the header chips, and confirm checks each
 * required level before calling OnSelectedPCAListener.
 */
package com.elvelin.framework.ui22.pcas;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.ui22.pcas.datasource.bankcard.BankCardDataSource;
import com.elvelin.framework.ui22.pcas.datasource.reg.RegDataSource;
import com.elvelin.framework.ui22.pcas.datasource.provincecity.ProvinceCitiesDataSource;
import com.elvelin.framework.ui22.widget.RoundedCornerFragment;
import com.elvelin.framework.ui22.widget.TitleBar4Dialog;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.util.List;

public class SelectPCASDialog extends RoundedCornerFragment {
    /**
     * Chosen in onCreate; whether it implements PCDataSource, PCADataSource or PCASDataSource
     * decides how many levels can be picked.
     */
    public LocDataSource getDataSource;

    /**
     * Requested depth from the "level" argument, 4 when absent; city, area and street are required
     * only when it exceeds 1, 2 and 3 respectively.
     */
    public int level;

    /**
     * Zero-based index of the deepest list, min(source depth, level - 1); e.g. level 2 on a
     * street-capable source gives min(3, 1) = 1, so the city list is the last one.
     */
    public int maxLevelIndex;


    public interface OnSelectedPCAListener {
        /**
         * @param to request code from the arguments, or 0 when the dialog has no arguments
         */
        void onSelectedPCAS(
                int to,
                LocDataSource.Loc province,
                LocDataSource.Loc city,
                LocDataSource.Loc area,
                LocDataSource.Loc street
        );
    }


    public SelectPCASDialog() {
    }

    /**
     * Without a "type" entry onCreate reads type 0, which falls through to RegDataSource.
     */
    public static SelectPCASDialog newInstanceWithLevel(
            int level,
            int requestCode) {
        SelectPCASDialog fragment = new SelectPCASDialog();
        Bundle args = new Bundle();
        args.putInt("level", level);
        args.putInt("reqCode", requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * type is matched against LocDataSource.TYPE_BANK and TYPE_YQZ in onCreate; any other value
     * selects RegDataSource.
     */
    public static SelectPCASDialog newInstanceWithType(
            int level,
            int type,
            int requestCode) {
        SelectPCASDialog fragment = new SelectPCASDialog();
        Bundle args = new Bundle();
        args.putInt("level", level);
        args.putInt("type", type);
        args.putInt("reqCode", requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes the source itself through the Bundle, which is why PCDataSourceOfGoodsList is
     * Serializable; with no "level" or "reqCode" entry the depth defaults to 4 and the listener
     * receives request code 0. The two indices are handed to PcasViewModel's constructor.
     */
    public static SelectPCASDialog newInstanceWithSelection(
            PCDataSourceOfGoodsList list, int selectedProvince, int selectedCity) {
        SelectPCASDialog fragment = new SelectPCASDialog();
        Bundle args = new Bundle();
        args.putSerializable("locDataSource", list);
        args.putInt("selectedProvince", selectedProvince);
        args.putInt("selectedCity", selectedCity);
        fragment.setArguments(args);
        return fragment;
    }

    public TextView provinceView;
    public TextView cityView;
    public TextView areaView;
    public TextView streetView;

    public View selectView;

    public RecyclerView recyclerView;

    public PcaAdapter adapter;

    public TextView confirmView;

    public PcasViewModel viewModel;

    public OnSelectedPCAListener listener;

    /**
     * Set in onCreate; guards every getArguments() read, since a dialog built with the no-arg
     * constructor has no Bundle.
     */
    public boolean hasArguments;

    /**
     * Must run before onActivityCreated, whose observers write into these views and the adapter;
     * the click handlers read viewModel, which exists only once onActivityCreated has run.
     */
    public void initViews(View rootView) {
        TitleBar4Dialog titleBar = rootView.findViewById(R.id.titleBar);
        titleBar.setTitle("选择地址");
        titleBar.setListner(new TitleBar4Dialog.Listener() {
            @Override
            public void onClose() {
                dismiss();
            }
        });
        // Each header chip shows the pick at its level (see the observe4 callback below); tapping
        // one calls the view model's clear method named for that level and those beneath it.
        provinceView = rootView.findViewById(R.id.province);
        provinceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.clearAll();
            }
        });
        cityView = rootView.findViewById(R.id.city);
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.clearCitiesAndBelow();
            }
        });
        areaView = rootView.findViewById(R.id.area);
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.clearAreasAndStreets();
            }
        });
        streetView = rootView.findViewById(R.id.street);
        streetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.clearStreets();
            }
        });
        selectView = rootView.findViewById(R.id.select);
        recyclerView = rootView.findViewById(R.id.rv);
        adapter = new PcaAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        confirmView = rootView.findViewById(R.id.confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no list shown yet there is nothing to confirm.
                Pair<Integer, List<LocDataSource.Loc>> pair = viewModel.cascadeResult.getValue();
                if (pair == null) {
                    return;
                }
                // A pick on the deepest level is only held in viewModel.selectedLoc by the
                // adapter, so it is committed here at the shown level before the levels are read
                // back.
                viewModel.setLevelSelection(pair.first, viewModel.selectedLoc);
                LocDataSource.Loc province = viewModel.provinceList.getValue();
                if (province == null) {
                    ToastUtil.showMessage("请选择省");
                    return;
                }
                // A level is required only if the source supports it and the requested depth
                // reaches it; otherwise it stays null for the listener. E.g. a PCDataSource with
                // level 4 needs province and city, while area and street stay null.
                LocDataSource.Loc city = null;
                if (getDataSource instanceof PCDataSource && SelectPCASDialog.this.level > 1) {
                    city = viewModel.cityList.getValue();
                    if (city == null) {
                        ToastUtil.showMessage("请选择市");
                        return;
                    }
                }
                LocDataSource.Loc area = null;
                if (getDataSource instanceof PCADataSource && SelectPCASDialog.this.level > 2) {
                    area = viewModel.areaList.getValue();
                    if (area == null) {
                        ToastUtil.showMessage("请选择区");
                        return;
                    }
                }
                LocDataSource.Loc street = null;
                if (getDataSource instanceof PCASDataSource && SelectPCASDialog.this.level > 3) {
                    street = viewModel.streetList.getValue();
                    if (street == null) {
                        ToastUtil.showMessage("请选择街道");
                        return;
                    }
                }
                // Without a listener the dialog stays open; with one, a Bundle that has no
                // "reqCode" entry yields request code 0.
                if (listener != null) {
                    listener.onSelectedPCAS(hasArguments ? getArguments().getInt("reqCode") : 0, province, city, area, street);
                    dismiss();
                }
            }
        });
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv);
        }
    }

    /**
     * Shows the list for one level; a row is highlighted when it is the very object held in
     * viewModel.selectedLoc, which setData clears for each new list.
     */
    public class PcaAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        /**
         * Position of the highlighted row, recorded during binding; -1 until such a row is bound
         * after a new list.
         */
        public int selectedIndex;
        /**
         * Level index of the current items, taken from the first value of cascadeResult.
         */
        public int selectedLevel;
        public List<LocDataSource.Loc> items;

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(getLayoutInflater().inflate(R.layout.item_select_pca_dialog, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            final LocDataSource.Loc item = items.get(position);
            holder.nameView.setText(item.getName());
            // Compares references, so only the exact Loc object held as selectedLoc is
            // highlighted.
            boolean activated = item == viewModel.selectedLoc;
            holder.itemView.setActivated(activated);
            if (activated) {
                selectedIndex = position;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the deepest level a tap only moves the highlight: the old row and the
                    // tapped row are redrawn, and confirm later commits the choice. Above that
                    // level the choice goes to setLevelSelection instead.
                    if (selectedLevel == maxLevelIndex) {
                        viewModel.selectedLoc = item;
                        if (selectedIndex >= 0)
                            notifyItemChanged(selectedIndex);
                        notifyItemChanged(holder.getAdapterPosition());
                    } else {
                        viewModel.setLevelSelection(selectedLevel, item);
                    }
                }
            });
        }

        public void setData(int level, List<LocDataSource.Loc> items) {
            selectedLevel = level;
            this.items = items;
            // The old selectedLoc belongs to the previous list, so the highlight is reset before
            // redrawing.
            viewModel.selectedLoc = null;
            selectedIndex = -1;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_pcas_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Confirm shows the loading label and is deactivated while the source reports loading; a
        // null value counts as not loading.
        getDataSource.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                boolean isLoading = Boolean.TRUE.equals(aBoolean);
                confirmView.setActivated(!isLoading);
                confirmView.setText(isLoading ? R.string.loading : R.string.confirm);
            }
        });

        // Scoped to this fragment, so the factory runs only when no PcasViewModel exists for it
        // yet. Selection indices missing from the arguments become -1, and none of the factories
        // here put selectedArea or selectedStreet.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new PcasViewModel(
                        getActivity().getApplication(),
                        getDataSource, level,
                        hasArguments ? getArguments().getInt("selectedProvince", -1) : -1,
                        hasArguments ? getArguments().getInt("selectedCity", -1) : -1,
                        hasArguments ? getArguments().getInt("selectedArea", -1) : -1,
                        hasArguments ? getArguments().getInt("selectedStreet", -1) : -1
                );
            }
        }).get(PcasViewModel.class);
        // Each new list replaces the adapter's data and clears the row highlight.
        viewModel.cascadeResult.observe(this, new Observer<Pair<Integer, List<LocDataSource.Loc>>>() {
            @Override
            public void onChanged(Pair<Integer, List<LocDataSource.Loc>> pair) {
                adapter.setData(pair.first, pair.second);
            }
        });
        LD.observe4(viewModel.provinceList, viewModel.cityList, viewModel.areaList, viewModel.streetList, this, new LD.OnChanged4<LocDataSource.Loc, LocDataSource.Loc, LocDataSource.Loc, LocDataSource.Loc>() {
            @Override
            public void onChanged(LocDataSource.Loc aLoc, LocDataSource.Loc aLoc2, LocDataSource.Loc aLoc3, LocDataSource.Loc aLoc4) {
                provinceView.setVisibility(aLoc == null ? View.GONE : View.VISIBLE);
                provinceView.setText(aLoc == null ? null : aLoc.getName());
                cityView.setVisibility(aLoc2 == null ? View.GONE : View.VISIBLE);
                cityView.setText(aLoc2 == null ? null : aLoc2.getName());
                areaView.setVisibility(aLoc3 == null ? View.GONE : View.VISIBLE);
                areaView.setText(aLoc3 == null ? null : aLoc3.getName());
                streetView.setVisibility(aLoc4 == null ? View.GONE : View.VISIBLE);
                streetView.setText(aLoc4 == null ? null : aLoc4.getName());
                // The select prompt stays visible while any required level is still empty, using
                // the same source-and-level test as confirm; e.g. at level 2 with a province and
                // city chosen it is hidden.
                boolean needShowSelect = aLoc == null || (
                        (aLoc2 == null && getDataSource instanceof PCDataSource && level > 1))
                        || (aLoc3 == null && getDataSource instanceof PCADataSource && level > 2)
                        || (aLoc4 == null && getDataSource instanceof PCASDataSource && level > 3)
                        ;
                selectView.setVisibility(needShowSelect ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The listener is taken only from the hosting activity, so a parent fragment implementing
        // it is not picked up.
        if (getActivity() instanceof OnSelectedPCAListener) {
            listener = (OnSelectedPCAListener) getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasArguments = getArguments() != null;
        if (hasArguments) {
            getDataSource = (LocDataSource) getArguments().getSerializable("locDataSource");
        }
        // A source passed in the arguments wins; otherwise types 1 and 2 select their singletons,
        // and any other type, or no arguments at all, uses RegDataSource.
        if (getDataSource == null) {
            if (hasArguments) {
                int type = getArguments().getInt("type");
                if (type == LocDataSource.TYPE_BANK) {
                    getDataSource = BankCardDataSource.getInstance();
                } else if (type == LocDataSource.TYPE_YQZ) {
                    getDataSource = ProvinceCitiesDataSource.getInstance();
                } else
                    getDataSource = RegDataSource.getInstance();
            } else {
                getDataSource = RegDataSource.getInstance();
            }
        }
        level = hasArguments ? getArguments().getInt("level", 4) : 4;
        // Checked from the deepest interface down because each one extends the previous; e.g. a
        // PCDataSourceOfGoodsList gives 1, and with the default level 4, maxLevelIndex = min(1, 3)
        // = 1.
        int maxLevel = getDataSource instanceof PCASDataSource ? 3 : (getDataSource instanceof PCADataSource ? 2 : (getDataSource instanceof PCDataSource ? 1 : 0));
        maxLevelIndex = Math.min(maxLevel, level - 1);
    }
}
