/*
 * Loads the recharge records of one order and derives filteredRecords from three inputs: the raw
 * records, a flag that switches between a date-bounded view and a failures-only view, and the
 * chosen DateRange. The constructor sets the flag to true and the range to ALL before loadRecords
 * and initFilter run, so the filter starts with both of those inputs present and waits only for
 * records. One SimpleDateFormat is shared by every filtering pass to parse PAYTIME values.
 */
package com.elvelin.framework.ui22.charge;

import android.app.Application;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;

import com.elvelin.framework.rechargeRecord.entity.RechargeRecordListEntity;
import com.elvelin.framework.rechargeRecord.entity.RechargetOrderListEntity;
import com.elvelin.framework.rechargeRecord.response.RechargeRecordListResponse;
import com.elvelin.framework.util.LD;

import base.BaseViewModel;
import request.RequestSender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChargeRecordsViewModel extends BaseViewModel {
	/**
	 * Raw list from the server, replaced only by a successful response, so a failed request keeps
	 * the previous value.
	 */
	public MediatorLiveData<List<RechargeRecordListEntity>> records;
	public MediatorLiveData<Boolean> dateFilterEnabled;
	public MediatorLiveData<DateRange> dateRange;
	public MediatorLiveData<List<RechargeRecordListEntity>> filteredRecords;

	public SimpleDateFormat dateFormat;

	public ChargeRecordsViewModel(Application app, RechargetOrderListEntity order) {
		super(app);

		this.records = new MediatorLiveData<>();
		this.dateFilterEnabled = new MediatorLiveData<>();
		this.dateRange = new MediatorLiveData<>();
		this.filteredRecords = new MediatorLiveData<>();

		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		this.dateFilterEnabled.setValue(true);
		this.dateRange.setValue(DateRange.ALL);

		this.loadRecords(order);
		this.initFilter();
	}

	private void loadRecords(RechargetOrderListEntity order) {
		RequestSender.send(new GetChargeRecordsByOrderIdReq(order.ORDERID))
				.bindTo(this.records, new Observer<RechargeRecordListResponse>() {
					public void handleRecords(RechargeRecordListResponse response) {
						if (response == null || !response.isSuccess()) return;
						records.setValue(response.Data);
					}

					@Override
					public void onChanged(RechargeRecordListResponse value) {
						handleRecords(value);
					}
				});
	}

	private void initFilter() {
		LD.merge(this.filteredRecords).observe3(this.records, this.dateFilterEnabled, this.dateRange, new LD.OnChanged3<List<RechargeRecordListEntity>, Boolean, DateRange>() {
			public void applyFilter(List<RechargeRecordListEntity> records, Boolean dateFilterEnabled, DateRange dateRange) {
				// An empty list gives null rather than an empty list, the same as a missing input,
				// so observers must treat null as nothing to show.
				if (records == null || records.size() == 0 || dateFilterEnabled == null || dateRange == null) {
					filteredRecords.setValue(null);
					return;
				}

				if (dateFilterEnabled) {
					Date date = null;
					// For any range other than ALL the cutoff is the current time moved by
					// monthOffset months, and a record stays only if its PAYTIME is strictly after
					// it, so one paid exactly at the cutoff is dropped. ALL leaves date null and
					// keeps every successful record.
					if (dateRange != DateRange.ALL) {
						Calendar c = Calendar.getInstance();
						c.add(Calendar.MONTH, dateRange.monthOffset);
						date = c.getTime();
					}

					List<RechargeRecordListEntity> rs_filtered = new ArrayList<>();
					for (RechargeRecordListEntity it : records) {
						try {
							// This branch keeps successful records only; a PAYTIME that does not
							// match yyyy-MM-dd HH:mm:ss throws ParseException, and that record is
							// left out.
							if (!it.isSuccess()) continue;
							if (date == null || dateFormat.parse(it.PAYTIME).compareTo(date) > 0) {
								rs_filtered.add(it);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					filteredRecords.setValue(rs_filtered);
					return;
				}

				// 只显示失败的
				List<RechargeRecordListEntity> rs_failure = new ArrayList<>();
				// With the flag off, the date range is ignored entirely.
				for (RechargeRecordListEntity it : records) {
					if (!it.isSuccess()) {
						rs_failure.add(it);
					}
				}
				filteredRecords.setValue(rs_failure);
			}

			@Override
			public void onChanged(List<RechargeRecordListEntity> o1, Boolean o2, DateRange o3) {
				applyFilter(o1, o2, o3);
			}
		});
	}
}
