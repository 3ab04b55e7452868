/*
 * Formats dates for display and does simple date arithmetic and comparisons. Each DateFormatStyle
 * constant builds a SimpleDateFormat on first use and keeps it in its own static field below. The
 * pattern is either a text fetched from TextManager by id or a literal, and the locale comes from
 * GOLocaleManager. clearFormatCaches empties these fields, so the next call rebuilds each format
 * with the current texts and locale. formatDateRange picks styles according to which start and end
 * dates and times are present, and joins the parts in the shared static builder. Day, month and
 * year comparisons use the deprecated Date getters, so they follow the default time zone.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.util.TimeConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

// Highly doubt that this is thread safe.

public class DateUtils2
{
	/**
	 * Each style formats through its own lazily created SimpleDateFormat. It returns null when
	 * creation or formatting throws, for instance on a pattern SimpleDateFormat rejects or on a
	 * null date.
	 */
	public enum DateFormatStyle
	{
		/**
		 * The pattern comes from TextManager, so both the text and the locale stay as they were at
		 * first use until clearFormatCaches runs.
		 */
		EEEEdMMMyyyy
		{
			@Override
			String format(Context context, Date d)
			{
				try {
					if (eeeeDmmmyyyyFormat == null) {
						eeeeDmmmyyyyFormat = new SimpleDateFormat(TextManager.getInstance(context).getText(
								10001),
								GOLocaleManager.Companion.getInstance(context).getLocale());
					}

					return eeeeDmmmyyyyFormat.format(d);

				} catch (Exception e) {
					return null;
				}

			}
		},
		EEEdMMMM
		{
			@Override
			String format(Context context, Date d)
			{
				try {
					if (eeeDmmmmFormat == null) {
						eeeDmmmmFormat = new SimpleDateFormat(TextManager.getInstance(context).getText(
								10002),
								GOLocaleManager.Companion.getInstance(context).getLocale());
					}

					return eeeDmmmmFormat.format(d);

				} catch (Exception e) {
					return null;
				}

			}
		},
		EEEdMMM
		{
			@Override
			String format(Context context, Date d)
			{
				try {
					if (eeeDmmmFormat == null) {
						eeeDmmmFormat = new SimpleDateFormat(TextManager.getInstance(context).getText(
								10014),
								GOLocaleManager.Companion.getInstance(context).getLocale());
					}

					return eeeDmmmFormat.format(d);

				} catch (Exception e) {
					return null;
				}

			}
		},
		MMMM
		{
			@Override
			String format(Context context, Date d)
			{
				try {
					if (mmmmFormat == null) {
						// The literal "MMMM" gives the full month name; only the locale depends on
						// outside data here.
						mmmmFormat = new SimpleDateFormat("MMMM",
								GOLocaleManager.Companion.getInstance(context).getLocale());
					}

					return mmmmFormat.format(d);

				} catch (Exception e) {
					return null;
				}

			}
		},
		MMM
		{
			@Override
			String format(Context context, Date d)
			{
				try {
					if (mmmFormat == null) {
						mmmFormat = new SimpleDateFormat("MMM",
								GOLocaleManager.Companion.getInstance(context).getLocale());
					}

					return mmmFormat.format(d);

				} catch (Exception e) {
					return null;
				}

			}
		},
		EEd
		{
			@Override
			String format(Context context, Date d)
			{
				try {
					if (eeDFormat == null) {
						eeDFormat = new SimpleDateFormat(TextManager.getInstance(context).getText(
								10003),
								GOLocaleManager.Companion.getInstance(context).getLocale());
					}

					return eeDFormat.format(d);

				} catch (Exception e) {
					return null;
				}

			}
		},
		dMMM
		{
			@Override
			String format(Context context, Date d)
			{
				try {
					if (dmmmFormat == null) {
						dmmmFormat = new SimpleDateFormat(TextManager.getInstance(context).getText(
								10011),
								GOLocaleManager.Companion.getInstance(context).getLocale());
					}

					return dmmmFormat.format(d);

				} catch (Exception e) {
					return null;
				}

			}
		},
		EEEEdMMMMyyyyHHmm
		{
			@Override
			String format(Context context, Date d)
			{
				try {
					if (eeeeDmmmmyyyyHhmmFormat == null) {
						eeeeDmmmmyyyyHhmmFormat = new SimpleDateFormat(TextManager.getInstance(context).getText(
								10005),
								GOLocaleManager.Companion.getInstance(context).getLocale());
					}

					return eeeeDmmmmyyyyHhmmFormat.format(d);

				} catch (Exception e) {
					return null;
				}

			}
		},
		EEdMMMMHHmm
		{
			@Override
			String format(Context context, Date d)
			{
				try {
					if (eeDmmmmHhmmFormat == null) {
						eeDmmmmHhmmFormat = new SimpleDateFormat(TextManager.getInstance(context).getText(
								10006),
								GOLocaleManager.Companion.getInstance(context).getLocale());
					}

					return eeDmmmmHhmmFormat.format(d);

				} catch (Exception e) {
					return null;
				}

			}
		},
		HHmm
		{
			@Override
			String format(Context context, Date d)
			{
				try {
					if (hhmmFormat == null) {
						hhmmFormat = new SimpleDateFormat(TextManager.getInstance(context).getText(
								10004),
								GOLocaleManager.Companion.getInstance(context).getLocale());
					}

					return hhmmFormat.format(d);

				} catch (Exception e) {
					return null;
				}

			}
		},
		EEEEEEEE
		{
			@Override
			String format(Context context, Date d)
			{
				try {
					if (eeeeeeeeFormat == null) {
						// Four or more E letters select the full weekday name, so this prints the
						// same as "EEEE".
						eeeeeeeeFormat = new SimpleDateFormat("EEEEEEEE",
								GOLocaleManager.Companion.getInstance(context).getLocale());
					}

					return eeeeeeeeFormat.format(d);

				} catch (Exception e) {
					return null;
				}

			}
		},
		EE
		{
			@Override
			String format(Context context, Date d)
			{
				try {
					if (eeFormat == null) {
						// "EE" gives the abbreviated weekday name; formatDateRange inserts two of
						// these into text 310021.
						eeFormat = new SimpleDateFormat("EE",
								GOLocaleManager.Companion.getInstance(context).getLocale());
					}

					return eeFormat.format(d);

				} catch (Exception e) {
					return null;
				}

			}
		},
		d
		{
			@Override
			String format(Context context, Date d)
			{
				try {
					if (dFormat == null) {
						// "d" is the day of month without padding, for example 5 rather than 05.
						dFormat = new SimpleDateFormat("d",
								GOLocaleManager.Companion.getInstance(context).getLocale());
					}
					return dFormat.format(d);

				} catch (Exception e) {
					return null;
				}

			}
		},
		dMMMMyyyy
		{
			@Override
			String format(Context context, Date d)
			{
				try {
					if (dmmmmyyyyFormat == null) {
						dmmmmyyyyFormat = new SimpleDateFormat(TextManager.getInstance(context).getText(
								10010),
								GOLocaleManager.Companion.getInstance(context).getLocale());
					}

					return dmmmmyyyyFormat.format(d);

				} catch (Exception e) {
					return null;
				}

			}
		},
		HHh
		{
			@Override
			String format(Context context, Date d)
			{
				try {
					if (hhHFormat == null) {
						hhHFormat = new SimpleDateFormat(TextManager.getInstance(context).getText(
								10012),
								GOLocaleManager.Companion.getInstance(context).getLocale());
					}

					return hhHFormat.format(d);

				} catch (Exception e) {
					return null;
				}

			}
		},
		MMMdd
		{
			@Override
			String format(Context context, Date d)
			{
				try {
					if (mmmddFormat == null) {
						mmmddFormat = new SimpleDateFormat(TextManager.getInstance(context).getText(
								10015),
								GOLocaleManager.Companion.getInstance(context).getLocale());
					}

					return mmmddFormat.format(d);

				} catch (Exception e) {
					return null;
				}

			}
		},
		EEE
		{
			@Override
			String format(Context context, Date d)
			{
				try {
					if (eeeFormat == null) {
						eeeFormat = new SimpleDateFormat(TextManager.getInstance(context).getText(
								10016),
								GOLocaleManager.Companion.getInstance(context).getLocale());
					}

					return eeeFormat.format(d);

				} catch (Exception e) {
					return null;
				}

			}
		},
		;
		/**
		 * Each constant supplies its own body, so callers only choose the constant.
		 */
		abstract String format(Context context, Date d);
	}

	/**
	 * One cached format per style, null until first use and reset to null by clearFormatCaches;
	 * all callers share them.
	 */
	private static SimpleDateFormat eeeeDmmmyyyyFormat = null;
	private static SimpleDateFormat eeeDmmmmFormat = null;
	private static SimpleDateFormat eeeDmmmFormat = null;
	private static SimpleDateFormat eeDFormat = null;
	private static SimpleDateFormat dmmmFormat = null;
	private static SimpleDateFormat eeDmmmmHhmmFormat = null;
	private static SimpleDateFormat eeeeDmmmmyyyyHhmmFormat = null;
	private static SimpleDateFormat hhmmFormat = null;
	private static SimpleDateFormat mmmmFormat = null;
	private static SimpleDateFormat mmmFormat = null;
	private static SimpleDateFormat dFormat = null;
	private static SimpleDateFormat eeeeeeeeFormat = null;
	private static SimpleDateFormat eeFormat = null;
	private static SimpleDateFormat dmmmmyyyyFormat = null;
	private static SimpleDateFormat hhHFormat = null;
	private static SimpleDateFormat mmmddFormat = null;
	private static SimpleDateFormat eeeFormat = null;

	/**
	 * A single buffer shared by every call to formatDateRange; each branch that uses it starts
	 * with setLength(0).
	 */
	private static final StringBuilder builder = new StringBuilder();
	private static HashMap<String, SimpleDateFormat> formatCache = new HashMap<String, SimpleDateFormat>();

	/**
	 * unit is a Calendar field constant such as Calendar.MONTH, and times may be negative.
	 * Calendar normalizes overflow, so adding one month to the 31st lands on the last day of a
	 * shorter following month.
	 */
	public static Date addToDate(Date date, int times, int unit)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(unit, times);
		return cal.getTime();
	}

	/**
	 * Adds days times DAY_IN_MILLIS as raw milliseconds, without calendar rules. Across a daylight
	 * saving change the wall-clock time therefore shifts, unlike addToDate with Calendar.DATE.
	 */
	public static Date addDays(Date date, long days)
	{
		return new Date(date.getTime() + days * TimeConstants.DAY_IN_MILLIS);
	}

	/**
	 * Takes year, month and day from date, and hours, minutes and seconds from time, in the
	 * default time zone; milliseconds are dropped. Example: any day at 09:00 combined with a time
	 * of 14:30:15 gives that day at 14:30:15.
	 */
	public static Date combineDateAndTime(Date date, Date time)
	{
		return new Date(
				date.getYear(),
				date.getMonth(),
				date.getDate(),
				time.getHours(),
				time.getMinutes(),
				time.getSeconds()
		);
	}

	/**
	 * Call this after texts or the locale change; each style rebuilds its format on next use.
	 */
	public static void clearFormatCaches()
	{
		eeeeDmmmyyyyFormat = null;
		eeeDmmmmFormat = null;
		eeeDmmmFormat = null;
		eeDFormat = null;
		dmmmFormat = null;
		eeDmmmmHhmmFormat = null;
		eeeeDmmmmyyyyHhmmFormat = null;
		hhmmFormat = null;
		mmmmFormat = null;
		mmmFormat = null;
		dFormat = null;
		eeeeeeeeFormat = null;
		eeFormat = null;
		dmmmmyyyyFormat = null;
		hhHFormat = null;
		mmmddFormat = null;
		eeeFormat = null;

		formatCache.clear();
	}

	/**
	 * Returns null when the style's format fails.
	 */
	public static String formatDate(Context context, DateFormatStyle style, Date date)
	{
		return style.format(context, date);
	}

	/**
	 * Returns null when startDate is null. endDate, startTime and endTime may each be null, and
	 * each combination selects different styles. A displayStartDate different from startDate
	 * appends a text built from the two weekday names.
	 */
	public static String formatDateRange(Context context, Date startDate, Date startTime, Date endDate, Date endTime, Date displayStartDate)
	{
		if (startDate == null) {
			return null;
		}

		Date shownStartDate = displayStartDate;
		if (shownStartDate == null) {
			shownStartDate = startDate;
		}

		// False when endDate is null, so that case takes the final else branch.
		boolean startEndOnSameDay = endDate != null && isSameDay(startDate, endDate);

		if (endDate != null) {
			if (startEndOnSameDay) {
				if (startTime != null) {
					Date dayTime = combineDateAndTime(startDate, startTime);
					// Whichever style is picked below formats the start date-time dayTime, not the
					// end.
					DateFormatStyle endDateFormat;
					// Without a display start date the full date is shown
					if (displayStartDate != shownStartDate) {
						endDateFormat = DateFormatStyle.EEdMMMMHHmm;
					} else {
						endDateFormat = DateFormatStyle.HHmm;
					}

					if (endTime != null) {
						Date endDayTime = combineDateAndTime(endDate, endTime);
						// When shownStartDate equals startDate the range stands alone; otherwise
						// text 310021 is appended with the weekday of shownStartDate and of
						// startDate.
						if (shownStartDate.equals(startDate)) {
							long diff = Math.abs(dayTime.getTime() - endDayTime.getTime());

							builder.setLength(0);
							builder.append(formatDate(context, endDateFormat, dayTime));
							builder.append(" - ");

							// Example: 18:00 to 20:00 is two hours apart, not more than a day, so
							// only the end time follows the dash.
							if (diff > TimeConstants.DAY_IN_MILLIS) {
								builder.append(formatDate(context, DateFormatStyle.EEdMMMMHHmm, endDayTime));
							} else {
								builder.append(formatDate(context, DateFormatStyle.HHmm, endTime));
							}
							return builder.toString();
						} else {
							long diff = Math.abs(dayTime.getTime() - endDayTime.getTime());

							builder.setLength(0);
							builder.append(formatDate(context, endDateFormat, dayTime));
							builder.append(" - ");

							if (diff > TimeConstants.DAY_IN_MILLIS) {
								builder.append(formatDate(context, DateFormatStyle.EEdMMMMHHmm, endDayTime));
							} else {
								builder.append(formatDate(context, DateFormatStyle.HHmm, endTime));
							}

							// Text 310021 serves as a String.format pattern that takes two string
							// arguments.
							String dateFormat = TextManager.getInstance(context).getText(310021);

							String formattedDate = String.format(
									dateFormat,
									formatDate(context, DateFormatStyle.EE, shownStartDate),
									formatDate(context, DateFormatStyle.EE, startDate)
							);

							// Appended after a space, following the time range already in builder.
							return builder.append(" " + formattedDate).toString();
						}
					} else {
						if (isSameDay(startDate, endDate)) {
							return formatDate(context, endDateFormat, dayTime);
						} else {
							builder.setLength(0);
							return builder.append(formatDate(context, endDateFormat, dayTime)).append(" - ").append(formatDate(context, DateFormatStyle.EEEdMMMM, endDate)).toString();
						}
					}
				} else {
					// Without a start time only dates are shown; the end date is added only when
					// it falls on another day.
					builder.setLength(0);
					builder.append(formatDate(context, DateFormatStyle.EEEdMMMM, startDate));
					if (!isSameDay(startDate, endDate)) {
						builder.append(" - ").append(formatDate(context, DateFormatStyle.EEEdMMMM, endDate));
					}

					return builder.toString();
				}
			} else {
				// Start and end fall on different days, so the start always shows its full date.
				if (startTime != null) {
					if (endTime != null) {
						Date startDayTime = combineDateAndTime(startDate, startTime);
						Date endDayTime = combineDateAndTime(endDate, endTime);

						// Example: 23:00 to 01:00 the next day is two hours apart, so the end
						// shows as time only; three days apart shows the full end date and time.
						long diff = Math.abs(startDayTime.getTime() - endDayTime.getTime());

						builder.setLength(0);
						builder.append(formatDate(context, DateFormatStyle.EEdMMMMHHmm, startDayTime));
						builder.append(" - ");

						if (diff > TimeConstants.DAY_IN_MILLIS) {
							builder.append(formatDate(context, DateFormatStyle.EEdMMMMHHmm, endDayTime));
						} else {
							builder.append(formatDate(context, DateFormatStyle.HHmm, endTime));
						}
						return builder.toString();
					} else {
						Date startDayTime = combineDateAndTime(startDate, startTime);
						if (isSameDay(startDate, endDate)) {
							return formatDate(context, DateFormatStyle.EEdMMMMHHmm, startDayTime);
						} else {
							builder.setLength(0);
							return builder.append(formatDate(context, DateFormatStyle.EEdMMMMHHmm, startDayTime)).append(" - ").append(formatDate(context, DateFormatStyle.EEEdMMMM, endDate)).toString();
						}
					}
				} else {
					if (isSameDay(startDate, endDate)) {
						return formatDate(context, DateFormatStyle.EEEdMMMM, startDate);
					} else {
						builder.setLength(0);
						return builder.append(formatDate(context, DateFormatStyle.EEEdMMMM, startDate)).append(" - ").append(formatDate(context, DateFormatStyle.EEEdMMMM, endDate)).toString();
					}
				}
			}
		} else {
			// With no end date a single value is returned, and it includes the time when startTime
			// is given.
			if (startTime != null) {
				return formatDate(context, DateFormatStyle.EEdMMMMHHmm, combineDateAndTime(startDate, startTime));
			} else {
				return formatDate(context, DateFormatStyle.EEEdMMMM, startDate);
			}
		}
	}

	/**
	 * Positive for future dates and negative for past ones.
	 */
	public static long millisUntil(Date date)
	{
		return date.getTime() - System.currentTimeMillis();
	}

	/**
	 * Chains through isSameMonth and isSameYear, so a null argument gives false at every level;
	 * getDate is the day of month.
	 */
	public static boolean isSameDay(Date d1, Date d2)
	{
		return isSameMonth(d1, d2) &&
				d1.getDate() == d2.getDate();
	}

	public static boolean isSameHour(Date d1, Date d2)
	{
		return isSameDay(d1, d2) &&
				d1.getHours() == d2.getHours();
	}

	public static boolean isSameMonth(Date d1, Date d2)
	{
		return isSameYear(d1, d2) &&
				d1.getMonth() == d2.getMonth();
	}

	public static boolean isSameYear(Date d1, Date d2)
	{
		// getYear counts from 1900, but only equality matters here.
		return d1 != null && d2 != null && d1.getYear() == d2.getYear();
	}

	/**
	 * Picks the largest unit that fits and rounds up: more than a day gives days, more than 100
	 * minutes gives hours, any positive rest gives minutes. Zero or negative gives the fixed text
	 * 50209.
	 */
	public static String formatRelativeTime(Context context, Date date)
	{
		long millis = millisUntil(date);
		if (millis > TimeConstants.DAY_IN_MILLIS) {
			// Example: 25 hours ahead gives ceil(25/24) = 2 days.
			int days = (int) Math.ceil((double) millis / (double) TimeConstants.DAY_IN_MILLIS);
			return TextManager.getInstance(context).formatPlural(20004, days, days);
		}

		// Up to 100 minutes stays in minutes, so 90 minutes shows 90; 150 minutes gives ceil(2.5)
		// = 3 hours.
		if (millis > 100 * TimeConstants.MINUTE_IN_MILLIS) {
			int hours = (int) Math.ceil((double) millis / (double) TimeConstants.HOUR_IN_MILLIS);
			return TextManager.getInstance(context).formatPlural(20005, hours, hours);
		}

		if (millis > 0) {
			int minutes = (int) Math.ceil((double) millis / (double) TimeConstants.MINUTE_IN_MILLIS);
			// Example: 30 seconds ahead rounds up to 1 minute.
			return TextManager.getInstance(context).formatPlural(20006, minutes, minutes);
		}

		return TextManager.getInstance(context).getText(50209);
	}

}
