/*
 * Converts a river reading's month/day and hour fields from UTC into local date and time strings,
 * filling in the current year.
 */
package com.ralvoTix;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Units_Rivers {

	private MainActivity mainActivity = new MainActivity();
	private Calendar calendar = Calendar.getInstance();

	private String getDateUTC_Rivers(String datetime) {
		SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		Date date = null;
		try {
			date = utcFormat.parse(datetime);
		} catch (ParseException e) {

			e.printStackTrace();
		}

		SimpleDateFormat pstFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		pstFormat.setTimeZone(TimeZone.getDefault());

		return pstFormat.format(date);
	}

	public String[] combineDateTime_Rivers(String[] splitFulldate, Integer counter) {

		// The year comes from the Calendar created with this object, not at each call.
		int currentYear = calendar.get(Calendar.YEAR);

		// For example, "MM/dd" and "14" become "<year>-MM-dd 14:00", which is parsed as UTC and
		// returned as local dd/MM/yyyy and 24-hour HH:mm parts.
		String finalDate = getDateUTC_Rivers(currentYear + "-" + splitFulldate[counter].replace("/", "-") + " "
				+ splitFulldate[counter + 1] + ":" + "00");

		String[] dateTimeSplit = finalDate.split(" ");
		return dateTimeSplit;
	}

}
