/*
 * Serializable holder for an event's start, end and modified dates, kept as public mutable fields.
 */
package com.allevan.android.goevent.goframework.manager.model;

import java.io.Serializable;
import java.util.Date;

public class EventDates implements Serializable {

	public Date startDate;
	public Date endDate;
	public Date modifiedDate;
}
