/*
 * Generates audio addresses for four daily broadcasts over the last 30 days, today included,
 * without reading any page. load clears both lists and calls addDayEntries from today back to 29
 * days ago. Each call appends its slots in the order 22, 18, 12, 08, so the list runs newest
 * first. Past days always get all four slots, so a full load holds 116 past entries plus whatever
 * today allows.
 */
package com.landalia.listenenglish.source;

import android.content.Context;
import android.util.Log;

import com.landalia.englishspeak.R;

import java.util.ArrayList;
import java.util.Calendar;

public class HourlyNewsSource extends BaseSource {
	private String urlFormat = "http://mod.cri.cn/eng/news/hourly/%shourly%s00.mp3";
	ArrayList<String> titles;
	ArrayList<String> urls;
	Context context;

	public HourlyNewsSource(Context context) {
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
		// The day offset keeps the current time of day, so hh below is the present hour; it only
		// matters when dayBefore is 0.
		c.add(Calendar.DAY_OF_MONTH, dayBefore);

		int yy = c.get(Calendar.YEAR) - 2000;
		int mm = c.get(Calendar.MONTH) + 1;
		int dd = c.get(Calendar.DAY_OF_MONTH);
		String dateStr = String.format("%02d%02d%02d", yy, mm, dd);
		Log.d("CRIHourlyNews", "my date:" + dateStr);

		int hh = c.get(Calendar.HOUR_OF_DAY);

		// Today's slots appear only after these hours: slot 22 needs hour 23, slot 18 needs 19,
		// slot 12 needs 14, and slot 08 needs 10. At hour 15, today gets just the 12 and 08
		// entries.
		if (dayBefore < 0 || (dayBefore == 0 && hh > 22)) {
			// The date fills the first %s and the slot the second. With yy 5, mm 3, dd 7 and slot
			// 22, the file name is 050307hourly2200.mp3.
			String url = String.format(urlFormat, dateStr, "22");

			Log.d("CRIHourlyNews", url);
			StringBuilder title = new StringBuilder();
			title.append(formatDate(c));
			title.append(context.getString(R.string.CRI22News));
			Log.d("CRIHourlyNews", "title=" + title);

			titles.add(title.toString());
			urls.add(url);
		}
		if (dayBefore < 0 || (dayBefore == 0 && hh > 18)) {
			String url = String.format(urlFormat, dateStr, "18");

			Log.d("CRIHourlyNews", url);
			StringBuilder title = new StringBuilder();
			title.append(formatDate(c));
			title.append(context.getString(R.string.CRI18News));
			Log.d("CRIHourlyNews", "title=" + title);

			titles.add(title.toString());
			urls.add(url);
		}
		if (dayBefore < 0 || (dayBefore == 0 && hh > 13)) {
			String url = String.format(urlFormat, dateStr, "12");

			Log.d("CRIHourlyNews", url);
			StringBuilder title = new StringBuilder();
			title.append(formatDate(c));
			title.append(context.getString(R.string.CRI12News));
			Log.d("CRIHourlyNews", "title=" + title);

			titles.add(title.toString());
			urls.add(url);
		}
		if (dayBefore < 0 || (dayBefore == 0 && hh > 9)) {
			String url = String.format(urlFormat, dateStr, "08");

			Log.d("CRIHourlyNews", url);
			StringBuilder title = new StringBuilder();
			title.append(formatDate(c));
			title.append(context.getString(R.string.CRI08News));
			Log.d("CRIHourlyNews", "title=" + title);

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
		for (int dayBefore = 0; dayBefore > -30; dayBefore--) {
			addDayEntries(dayBefore);
		}
	}
}
