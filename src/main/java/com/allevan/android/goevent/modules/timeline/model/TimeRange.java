package com.allevan.android.goevent.modules.timeline.model;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * An immutable start/end pair of dates, with inclusive containment, hour offsets from the start
 * and a whole-hour duration.
 */
public class TimeRange
{
	private Calendar calendar;

	private final Date end;
	private final Date start;

	public TimeRange(Date start, Date end)
	{
		super();
		this.start = start;
		this.end = end;
	}

	public Date getEnd()
	{
		return end;
	}

	public Date getStart()
	{
		return start;
	}

	/**
	 * Both ends count as inside the range, so a date equal to start or end returns true.
	 */
	public boolean contains(Date date)
	{
		return !date.before(start) && !date.after(end);
	}

	/**
	 * Counts from start, so with a start of 20:00, addHours(3) gives 23:00. The Calendar is
	 * created on first use and reused by later calls, then reset to the current time.
	 */
	public Date addHours(int hours)
	{
		if (calendar == null)
		{
			calendar = Calendar.getInstance();
		}

		calendar.setTime(start);
		calendar.add(Calendar.HOUR, hours);
		Date d = calendar.getTime();
		calendar.setTime(new Date());

		return d;
	}

	public long getDurationHours()
	{
		// Truncates to whole hours, so a range of 90 minutes gives 1.
		return TimeUnit.MILLISECONDS.toHours(end.getTime() - start.getTime());
	}
}
