/*
 * Generates one audio address per weekday for the 59 days before today, without fetching anything.
 * load clears both lists and walks back from yesterday, so index 0 is the most recent weekday, and
 * titles and urls share each index.
 */
package com.landalia.listenenglish.source;

import android.content.Context;
import android.util.Log;

import com.landalia.englishspeak.R;

import java.util.ArrayList;
import java.util.Calendar;

public class RoundTableSource extends BaseSource {
	private String urlFormat = "http://mod.cri.cn/eng/ez/cd/%s/rt%s.mp3";
	ArrayList<String> titles;
	ArrayList<String> urls;
	Context context;

	public RoundTableSource(Context context) {
		this.context = context;
		titles = new ArrayList<String>();
		urls = new ArrayList<String>();
	}

	/**
	 * Weekend days are skipped entirely, so getCount after load stays below 59.
	 */
	private Boolean isWeekend(Calendar c){
		return c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY; 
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
	
	private void addDayEntry(int dayBefore) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dayBefore);

		int yy = c.get(Calendar.YEAR);
		int mm = c.get(Calendar.MONTH) + 1;
		int dd = c.get(Calendar.DAY_OF_MONTH);
		if(!isWeekend(c)){
			String dateStr = String.format("%02d%02d", mm, dd);
			Log.d("CRIChinaDrive", "my date:" + dateStr);
			// The full year fills the folder %s, and the zero-padded month and day fill the file
			// %s after rt. Month 3 and day 7 give rt0307.mp3.
			String url = String.format(urlFormat, yy, dateStr);
			StringBuilder title = new StringBuilder();
			title.append(formatDate(c));
			title.append(context.getString(R.string.CRIRoundTable));
			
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
		for (int dayBefore = -1; dayBefore > -60; dayBefore--) {
			addDayEntry(dayBefore);
		}
	}
}
