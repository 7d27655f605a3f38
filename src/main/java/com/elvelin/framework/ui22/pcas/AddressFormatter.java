/*
 * Joins the names of a province and the optional city, area and street into one string, in that
 * order, through StringUtil's appender.
 */
package com.elvelin.framework.ui22.pcas;

import com.elvelin.framework.util.StringUtil;

public class AddressFormatter {
    public LocDataSource.Loc province;
    public LocDataSource.Loc city;
    public LocDataSource.Loc area;
    public LocDataSource.Loc street;

    public AddressFormatter(LocDataSource.Loc province, LocDataSource.Loc city, LocDataSource.Loc area, LocDataSource.Loc street) {
        this.province = province;
        this.city = city;
        this.area = area;
        this.street = street;
    }

    public String format() {
        // province is read without a null check, so it must be set; each lower level is appended
        // only when it is non-null.
        StringUtil.StringAppender builder = StringUtil.getBuilder().appendIfNotEmpty(province.getName());
        if (city != null) {
            builder.appendIfNotEmpty(city.getName());
        }
        if (area != null) {
            builder.appendIfNotEmpty(area.getName());
        }
        if (street != null) {
            builder.appendIfNotEmpty(street.getName());
        }
        return builder.build();
    }
}
