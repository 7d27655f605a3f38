/*
 * Carries a chosen order filter: a date-range type, optional explicit start and end dates, and a
 * business. At construction it also resolves the type into concrete bounds in caculatedStart and
 * caculatedEnd.
 */
package com.elvelin.framework.ui22.order.list;

import java.io.Serializable;
import java.util.Calendar;

public class DateFilterData implements Serializable {
	DateFilterType type;
	Date start;
	Date end;
	OrderBusinessesRes.Business business;

	public DateFilterData(DateFilterType type, Date start, Date end, OrderBusinessesRes.Business business) {
		this.type = type;
		this.start = start;
		this.end = end;
		// With a null type both calculated bounds stay null. PERIOD copies the given dates, and
		// any other type counts back from today by its month offset with an open end. For example,
		// month index 1 minus three months gives index 10 of the previous year.
		if (type != null) {
			if (type == DateFilterType.PERIOD) {
				caculatedStart = start;
				caculatedEnd = end;
			} else {
				Calendar now = Calendar.getInstance();
				if (type == DateFilterType.RECENT_ONE_MONTH) {
					now.add(Calendar.MONTH, -1);
				} else if (type == DateFilterType.RECENT_THREE_MONTH) {
					now.add(Calendar.MONTH, -3);
				} else if (type == DateFilterType.RECENT_SIX_MONTH) {
					now.add(Calendar.MONTH, -6);
				}
				// The month is Calendar's zero-based index, which matches the DatePicker values
				// stored for PERIOD.
				caculatedStart = new Date(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
				caculatedEnd = null;
			}
		}
		this.business = business;
	}

	Date caculatedStart;
	Date caculatedEnd;

	public boolean hasData() {
		// False only when all four inputs are null, as after resetting the dialog and then
		// confirming.
		return !(type == null && start == null && end == null && business == null);
	}
}
