package com.elvelin.framework.ui22.order.list;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

/**
 * The choices being made in OrderFilterDialog, started from the filter in force.
 */
public class OrderListFilterViewModel extends AndroidViewModel {
    public MutableLiveData<DateFilterType> filterType = new MutableLiveData<>();
    public MutableLiveData<Date> filterStart = new MutableLiveData<>();
    public MutableLiveData<Date> filterEnd = new MutableLiveData<>();
    public MutableLiveData<OrderBusinessesRes.Business> businessOptions = new MutableLiveData<>();

    public OrderListFilterViewModel(Application application, DateFilterData data, OrderListViewModel listViewModel) {
        super(application);
        // Every value is set, null included, so that the dialog's observers run once on start and
        // the business list gets drawn.
        filterType.setValue(data == null ? null : data.type);
        filterStart.setValue(data == null ? null : data.start);
        filterEnd.setValue(data == null ? null : data.end);
        // The dialog marks the chosen business by reference, so pick the entry of the loaded list
        // that has the same id.
        OrderBusinessesRes.Business chosen = data == null ? null : data.business;
        List<OrderBusinessesRes.Business> list = listViewModel.businessesLiveData.getValue();
        if (chosen != null && list != null) {
            for (OrderBusinessesRes.Business b : list) {
                if (b.value != null && b.value.equals(chosen.value)) {
                    chosen = b;
                    break;
                }
            }
        }
        businessOptions.setValue(chosen);
    }
}
