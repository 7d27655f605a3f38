/*
 * Backs an invoice list screen: it holds a date range and business organization, pages invoices
 * from the server 20 at a time, tracks the user's selection and can email the selected invoices.
 * The constructor sets a default range of the past month, fetches the organization list with a
 * leading "all" entry, and calls refresh. refresh checks the picker values, copies them with the
 * organization into startDate, endDate and busiOrg, and loads page 1. loadNextPage and
 * sendInvoiceEmail reuse that copy, so later picker changes have no effect until the next refresh.
 * loadingLive and loadState keep a new refresh from starting while a request is running.
 */
package com.elvelin.framework.in24.invoive_list;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.common.LoadState;
import com.elvelin.framework.common.LoadingOwner;
import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.pickshopping.response.BusiOrgRes;
import com.elvelin.framework.ui22.address.GetSellerListReq;
import com.elvelin.framework.ui22.order.list.Date;
import com.elvelin.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import base.BaseViewModel;
import request.RequestSender;

import utils.ListUtils;

public class InvoiceListViewModel extends BaseViewModel implements LoadingOwner {

    /**
     * LOADING_INIT or LOADING_MORE while a page request is running; refresh returns early in
     * either state.
     */
    public MutableLiveData<LoadState> loadState = new MutableLiveData<>();

    public MutableLiveData<Date> startDateLive = new MutableLiveData<>();
    public MutableLiveData<Date> endDateLive = new MutableLiveData<>();

    public MediatorLiveData<Boolean> loadingLive = new MediatorLiveData<>();

    public MediatorLiveData<List<BusiOrgRes.BusiOrg>> busiOrgsLive= new MediatorLiveData<>();
    public MediatorLiveData<BusiOrgRes.BusiOrg> selectedBusiOrgLive= new MediatorLiveData<>();
    /**
     * Initial selection and index 0 of the fetched list; its empty BusiOrgId is what gets sent
     * while it is selected.
     */
    public BusiOrgRes.BusiOrg allOrg = new BusiOrgRes.BusiOrg("", "全部");
    public MediatorLiveData<List<InvoiceListRes.Invoice>> invoicesLive = new MediatorLiveData<>();

    /**
     * Reset to false on every successful page-1 load; sendInvoiceEmail reads it to choose opAll.
     */
    public MediatorLiveData<Boolean> allSelectedLive = new MediatorLiveData<>();
    public Set<InvoiceListRes.Invoice> selectedInvoices = new HashSet<>();
    public MutableLiveData<Set<InvoiceListRes.Invoice>> selectedInvoicesLive = new MutableLiveData<>();

    /**
     * True once a page came back with fewer than 20 rows.
     */
    public boolean noMore;
    /**
     * Last page that loaded successfully; a failed request leaves it unchanged, so loadNextPage
     * asks for the same page again.
     */
    public int currentPage;
    /**
     * TOTALROWS of the first row of page 1, or 0 when page 1 is empty.
     */
    public int totalRows;

    /**
     * Copied from the pickers by refresh; the request methods read these rather than the LiveData
     * values.
     */
    public Date startDate;
    public Date endDate;
    public BusiOrgRes.BusiOrg busiOrg; //代表查询的那批数据的bizorg

    public InvoiceListViewModel(@NonNull Application application) {
        super(application);
        Calendar calendar = Calendar.getInstance();
        // Months are zero-based as in Calendar, which is why the formatters add 1.
        endDateLive.setValue(new Date(calendar.get(YEAR), calendar.get(MONTH), calendar.get(DAY_OF_MONTH)));
        // Calendar clamps the day, so on 31 March the start becomes the last day of February.
        calendar.add(MONTH, -1);
        startDateLive.setValue(new Date(calendar.get(YEAR), calendar.get(MONTH), calendar.get(DAY_OF_MONTH)));
        selectedBusiOrgLive.setValue(allOrg);

        // The fetch runs when the source's value reaches this observer, which MediatorLiveData
        // does only once busiOrgsLive has an active observer.
        busiOrgsLive.addSource(new MutableLiveData<>(true), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                loadingLive.setValue(true);
                RequestSender.send(new GetSellerListReq())
                        .observe(busiOrgsLive, new Observer<BusiOrgRes>() {
                            @Override
                            public void onChanged(BusiOrgRes res) {
                                loadingLive.setValue(false);
                                if (res!=null && res.isSuccess()) {
                                    List<BusiOrgRes.BusiOrg> data = res.Data;
                                    if (data!=null) {
                                        data.add(0, allOrg);
                                    }
                                    // A successful response with null Data sets the list to null.
                                    busiOrgsLive.setValue(res.Data);
                                }
                            }
                        });
            }
        });

        refresh();
    }

    @Override
    public boolean isLoading() {
        // A null value counts as not loading.
        return Boolean.TRUE.equals(loadingLive.getValue());
    }

    public void sendInvoiceEmail(String email) {
        loadingLive.setValue(true);

        boolean opAll = true;
        Set<InvoiceListRes.Invoice> opInvoices = null;

        // If more than half the rows are selected and every row is loaded, the inverse is sent:
        // opAll is flipped and the unselected invoices go as exclusions. Example: totalRows 50,
        // all loaded, 40 selected, allSelected false gives opAll true with the 10 unselected ones.
        // Because of integer division, 3 of 5 selected already qualifies.
        if (selectedInvoices.size()>totalRows/2 && invoicesLive.getValue().size()==totalRows) {
            opAll = !allSelectedLive.getValue();
            if (selectedInvoices.size() == totalRows) {
                // Everything is selected, so no exclusion list is sent.
                opInvoices = null;
            } else {
                opInvoices = new HashSet<>(invoicesLive.getValue());
                opInvoices.removeAll(selectedInvoices);
            }
        } else {
            // Below the threshold the selection goes as it is; with opAll true, Param treats it as
            // exclusions.
            opAll = Boolean.TRUE.equals(allSelectedLive.getValue());
            opInvoices = selectedInvoices;
        }

        // Dates are sent as YYYY-MM-DD here, while loadInvoices uses YYYYMMDD.
        RequestSender.send(new InvoicesDownlaodReq(startDate.year+"-"+ListUtils.padTwoDigits(startDate.month+1)+"-"+ListUtils.padTwoDigits(startDate.day)
                , endDate.year+"-"+ListUtils.padTwoDigits(endDate.month+1)+"-"+ListUtils.padTwoDigits(endDate.day), busiOrg.BusiOrgId
                , opAll, opInvoices, email))
                .observe(invoicesLive,new Observer<CommonRes>() {
                    @Override
                    public void onChanged(CommonRes res) {
                        loadingLive.setValue(false);
                        if (res!=null && res.isSuccess()) {
                            CommonRes.Data data =res.Data;
                            if (data!=null) {
                                // Shows the fixed success text when result is true and otherwise
                                // the server's msg.
                                ToastUtil.showMessage(data.result?"发送成功，预计10分钟内送达":data.msg);
                            }
                        }
                    }
                });

    }

    public void refresh() {
        // Ignores calls while the organization fetch, an email send or any page load is running.
        if (Boolean.TRUE.equals(loadingLive.getValue()) || loadState.getValue()==LoadState.LOADING_INIT || loadState.getValue()==LoadState.LOADING_MORE) {
            return;
        }

        Date startDate = startDateLive.getValue();
        Date endDate = endDateLive.getValue();
        if (startDate.laterThen(endDate)) {
            ToastUtil.showMessage("开始日期不能晚于结束日期");
            return;
        }
        Calendar now = Calendar.getInstance();
        // The end date is compared with today's date.
        if (endDate.laterThen(new Date(now.get(YEAR), now.get(MONTH), now.get(DAY_OF_MONTH)))) {
            ToastUtil.showMessage("所选日期不能晚于当前日期");
            return;
        }
        // Reuses the calendar, keeping today's time of day; only the date fields are read back.
        now.set(startDate.year, startDate.month, startDate.day);
        // Example: a start of 1 January in a non-leap year gives 1 April as the limit that the end
        // date is checked against.
        now.add(DAY_OF_MONTH, 90);
        if (endDate.laterThen(new Date(now.get(YEAR), now.get(MONTH), now.get(DAY_OF_MONTH)))) {
            ToastUtil.showMessage("时间跨度最大为90天，请重新选择");
            return;
        }


        BusiOrgRes.BusiOrg busiOrg = selectedBusiOrgLive.getValue();

        this.startDate = startDate;
        this.endDate = endDate;
        this.busiOrg = busiOrg;

        loadInvoices(1);
    }

    public void loadInvoices(final int page) {
        // Page 1 counts as an initial load, any later page as loading more.
        loadState.setValue(page==1?LoadState.LOADING_INIT:LoadState.LOADING_MORE);

        RequestSender.send(new InvoiceListReq(startDate.year+ListUtils.padTwoDigits(startDate.month+1)+ListUtils.padTwoDigits(startDate.day)
                , endDate.year+ListUtils.padTwoDigits(endDate.month+1)+ListUtils.padTwoDigits(endDate.day)
                , busiOrg.BusiOrgId, page, 20))
                .observe(invoicesLive, new Observer<InvoiceListRes>() {
                    @Override
                    public void onChanged(InvoiceListRes res) {
                        if (res!=null && res.isSuccess()) {
                            currentPage = page;

                            List<InvoiceListRes.Invoice> data = res.Data;
                            if (page == 1) {
                                // Page 1 replaces the list and clears the selection, because the
                                // old selection belonged to the previous query.
                                invoicesLive.setValue(data);

                                totalRows = data!=null && data.size()>0?data.get(0).TOTALROWS:0;

                                allSelectedLive.setValue(false);
                                selectedInvoices.clear();
                                selectedInvoicesLive.setValue(selectedInvoices);

                            } else {
                                if (data!=null) {
                                    // Appends into a new list so that observers receive a new
                                    // instance.
                                    ArrayList<InvoiceListRes.Invoice> orders = new ArrayList<>(invoicesLive.getValue());
                                    orders.addAll(data);
                                    invoicesLive.setValue(orders);
                                }
                            }

                            // A short page ends paging; 13 rows, or a null Data, sets noMore.
                            noMore = (data==null?0:data.size())<20;
                        }

                        // Also runs after a failed request, so the state leaves LOADING and keeps
                        // the previous noMore.
                        loadState.setValue(noMore?LoadState.NORMAL_NO_MORE:LoadState.NORMAL_HAS_MORE);
                    }
                });
    }

    /**
     * Depends on currentPage from the last successful load.
     */
    public void loadNextPage() {
        loadInvoices(currentPage+1);
    }

    @Override
    public void setLoading(boolean loading) {
        loadingLive.setValue(loading);
    }
}
