/*
 * Holds the state for a month-range sales query: start and end (year, month) pairs, a loading
 * flag, the returned brand rows and the row the server marks as selected. The constructor sets a
 * default range. query() checks the range against itself and against the current month, then sends
 * one request at a time. On a successful reply it publishes the list and picks the selected row.
 * The loading flag drives the UI and also blocks a second query until the reply observer clears
 * it.
 */
package com.elvelin.framework.ui23.sale_amount_query;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.util.ToastUtil;

import java.util.Calendar;
import java.util.List;

import base.BaseViewModel;
import request.RequestSender;
import utils.ListUtils;

public class SaleAmountQueryViewModel extends BaseViewModel {

    /**
     * Pair of (year, month), with month counted 1 to 12 rather than Calendar's zero-based value;
     * isStartAfter and the request strings rely on that.
     */
    public MediatorLiveData<Pair<Integer ,Integer>> startDate = new MediatorLiveData<>();

    public MediatorLiveData<Pair<Integer ,Integer>> endDate = new MediatorLiveData<>();


    public MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    public MediatorLiveData<List<SaleAmountQueryRes.BrandSaleAmount>> brandList = new MediatorLiveData<>();
    public MediatorLiveData<SaleAmountQueryRes.BrandSaleAmount> selectedBrand = new MediatorLiveData<>();


    public SaleAmountQueryViewModel(@NonNull Application application) {
        super(application);

        Calendar calendar = Calendar.getInstance();
        endDate.setValue(new Pair<Integer, Integer>(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1));
        // The default range spans three calendar months ending with the current one. Calendar.add
        // rolls the year, so in month 2 the start becomes month 12 of the previous year.
        calendar.add(Calendar.MONTH,-2);

        startDate.setValue(new Pair<Integer, Integer>(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1));
        loading.setValue(false);
        brandList.setValue(null);

    }

    /**
     * Compares the year first and the month only when the years are equal. So (Y, 3) against (Y,
     * 2) is true, while (Y, 12) against (Y+1, 1) is false. Equal dates return false, which lets a
     * one-month range pass.
     */
    public final boolean isStartAfter(int fromYear,int fromMonth,int toYear,int toMonth){
        if(fromYear > toYear){
            return true;
        }
        if(fromYear < toYear){
            return false;
        }
        return fromMonth > toMonth;
    }

    public void query(){

        // Ignores repeat calls while a request is in flight; only the reply observer clears the
        // flag.
        if(loading.getValue() == true)
            return;

        Pair<Integer, Integer> start = startDate.getValue();
        Pair<Integer, Integer> end = endDate.getValue();

        if(isStartAfter(start.first,start.second,end.first,end.second) == true){
            ToastUtil.showMessage("开始日期不能晚于结束日期");
            return;
        }

        Calendar calendar = Calendar.getInstance();

        // Rejects an end month later than the current month. The current month itself passes
        // because equal dates are not "after".
        if(isStartAfter(end.first,end.second,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1)){
            ToastUtil.showMessage("所选日期不能晚于当前日期");
            return;
        }


        loading.setValue(true);


        // Each period string is the year concatenated with ListUtils.format of the month.
        RequestSender.send(new SaleAmountQueryReq(start.first + ListUtils.format(start.second),end.first + ListUtils.format(end.second))).observeWith(brandList, new Observer<SaleAmountQueryRes>() {
            @Override
            public void onChanged(SaleAmountQueryRes res) {
                // Cleared before the success check, so a null or failed reply still re-enables
                // querying. In that case brandList and selectedBrand keep their previous values.
                loading.setValue(false);
                if(res != null && res.isSuccess()){

                    List<SaleAmountQueryRes.BrandSaleAmount> list = res.Data == null ? null : res.Data.BrandList;

                    brandList.setValue(list);

                    if(list == null || list.size() == 0){
                        ToastUtil.showMessage("查无数据");
                    }

                    // The first row with IsSelected wins. With no such row, or a null or empty
                    // list, selectedBrand is set to null.
                    SaleAmountQueryRes.BrandSaleAmount selected = null;

                    if(list != null){
                        for(SaleAmountQueryRes.BrandSaleAmount sa : list){
                            if(sa.IsSelected){
                                selected = sa;
                                break;
                            }
                        }
                    }

                    selectedBrand.setValue(selected);


                }

            }
        });
    }
}
