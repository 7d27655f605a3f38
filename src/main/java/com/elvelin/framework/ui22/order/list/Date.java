/*
 * Holds a year, month and day as plain integers and compares two of them field by field.
 */
package com.elvelin.framework.ui22.order.list;

import java.io.Serializable;

public class Date implements Serializable {
	public int year;
	public int month;
	public int day;

	public Date(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * Strictly later: year decides first, then month, then day, so two equal dates return false.
	 */
	public boolean laterThen(Date other) {
		if (year > other.year) return true;
		if (year < other.year) return false;
		if (month > other.month) return true;
		if (month < other.month) return false;
		return day > other.day;
	}
}
