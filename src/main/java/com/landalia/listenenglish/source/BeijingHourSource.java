/*
 * Builds audio addresses for the last 60 days without reading any page. load clears both lists and
 * calls addDayEntries for today and then each of the 59 days before it, so the list runs newest
 * first. Each day adds up to two entries, the evening one before the morning one. titles and urls
 * are filled together, so one index names both.
 */
package com.landalia.listenenglish.source;

import android.content.Context;
import android.util.Log;

import com.landalia.englishspeak.R;

import java.util.ArrayList;
import java.util.Calendar;

public class BeijingHourSource extends BaseSource {
	private String urlFormat = "http://mod.cri.cn/eng/news/beijinghour/%s%s.mp3";
	ArrayList<String> titles;
	ArrayList<String> urls;
	Context context;

	public BeijingHourSource(Context context) {
		this.context = context;
		titles = new ArrayList<String>();
		urls = new ArrayList<String>();
	}

	private String formatDate(Calendar c) {
		StringBuilder sb = new StringBuilder();
		sb.append(c.get(Calendar.YEAR));
		sb.append('/');
		sb.append(c.get(Calendar.MONTH) + 1);
		sb.append('/');
		sb.append(c.get(Calendar.DAY_OF_MONTH));
		sb.append(' ');
		return sb.toString();
	}

	private void addDayEntries(int dayBefore) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dayBefore);

		// The year is cut to two digits, and each part is zero-padded. With yy 5, mm 3 and dd 7,
		// the date string is 050307.
		int yy = c.get(Calendar.YEAR) - 2000;
		int mm = c.get(Calendar.MONTH) + 1;
		int dd = c.get(Calendar.DAY_OF_MONTH);
		String dateStr = String.format("%02d%02d%02d", yy, mm, dd);
		Log.d("CRIBeijingHour", "my date:" + dateStr);

		// The Calendar keeps the current time of day after the day offset, so hh is the present
		// hour; it only matters when dayBefore is 0.
		int hh = c.get(Calendar.HOUR_OF_DAY);

		// For today, an entry appears only once its hour has passed: the 19 file from hour 21 and
		// the 07 file from hour 9. Earlier days always get both entries.
		if (dayBefore < 0 || (dayBefore == 0 && hh > 20)) {
			String url = String.format(urlFormat, dateStr, "19");

			Log.d("CRIBeijingHour", url);
			StringBuilder title = new StringBuilder();
			title.append(formatDate(c));
			title.append(context.getString(R.string.CRIBJ20News));
			Log.d("CRIBeijingHour", "title=" + title);

			titles.add(title.toString());
			urls.add(url);
		}
		if (dayBefore < 0 || (dayBefore == 0 && hh > 8)) {
			String url = String.format(urlFormat, dateStr, "07");

			StringBuilder title = new StringBuilder();
			title.append(formatDate(c));
			title.append(context.getString(R.string.CRIBJ08News));

			titles.add(title.toString());
			urls.add(url);
		}
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public String getTitle(int position) {
		// There is no bounds check, so position must be below getCount().
		return titles.get(position);
	}

	@Override
	public String getUrl(int position) {
		return urls.get(position);
	}

	@Override
	public void load() {
		titles.clear();
		urls.clear();
		for (int dayBefore = 0; dayBefore > -60; dayBefore--) {
			addDayEntries(dayBefore);
		}
	}
}
