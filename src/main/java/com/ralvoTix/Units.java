/*
 * Converts temperature strings to Fahrenheit text and turns UTC date and time parts into local
 * date and time strings. combineDateTime joins five consecutive array elements into a timestamp,
 * and getDateUTC parses it as UTC and reformats it in the device's default time zone.
 */
package com.ralvoTix;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Units {

	private MainActivity mainActivity = new MainActivity();

	public String convTemp(String temp2conv) {
		int userunits = mainActivity.userunits;

		DecimalFormat df = new DecimalFormat("#.#");
		String temp = "No Data";
		if (!temp2conv.equals("MM") && !temp2conv.equals("No Data") && !temp2conv.equals("")
				&& !temp2conv.equals(null)) {
			double tempC = Float.valueOf(temp2conv);
			// Only userunits 1 converts: "20" gives 20*1.8+32 = 68, shown as "68 degF". Any other
			// setting returns null, while "MM", "No Data" or empty input keep "No Data".
			switch (userunits) {
			// Celsius to Fahrenheit
			case 1:
				temp = df.format((tempC * 1.8) + 32) + " degF";
				break;
			default:
				temp = null;
				break;
			}
		}
		return temp;
	}

	private String getDateUTC(String datetime) {
		SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		Date date = null;
		try {
			date = utcFormat.parse(datetime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat pstFormat = new SimpleDateFormat("dd/MM/yyyy hh:mmaa");
		pstFormat.setTimeZone(TimeZone.getDefault());

		return pstFormat.format(date);
	}

	public String[] combineDateTime(String[] splitFulldate, Integer counter) {

		String finalDate = getDateUTC(
				splitFulldate[counter] + "-" + splitFulldate[counter + 1] + "-" + splitFulldate[counter + 2] + " "
						+ splitFulldate[counter + 3] + ":" + splitFulldate[counter + 4] + ":00");

		// The 12-hour pattern puts AM/PM right after the minutes, so splitting on the single space
		// gives exactly [date, time], with a time like "02:30PM".
		String[] dateTimeSplit = finalDate.split(" ");
		return dateTimeSplit;
	}

}
