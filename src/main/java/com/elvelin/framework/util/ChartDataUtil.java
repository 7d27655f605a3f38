package com.elvelin.framework.util;

import android.graphics.Color;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** Builds the price-trend line of the goods detail chart. */
public class ChartDataUtil {
    /** A plain line over the entries, values not written (a second set carries the numbers). */
    public static LineDataSet createLineDataSet(List<Entry> entries, String label) {
        LineDataSet set = new LineDataSet(entries, label);
        set.setColor(Color.parseColor("#002060"));
        set.setDrawValues(false);
        return set;
    }
}
