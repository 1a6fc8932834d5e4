/*
 * Generates one audio address for each of the 59 days before today, with no page fetch. load
 * clears the lists and adds yesterday first, so after load getCount is 59 and index 0 is
 * yesterday.
 */
package com.landalia.listenenglish.source;

import android.content.Context;

import com.landalia.englishspeak.R;

import java.util.ArrayList;
import java.util.Calendar;

public class GermanNewsSource extends BaseSource {
	private String urlFormat = "http://mod.cri.cn/ger/cri_%s_mobil.mp3";
	ArrayList<String> titles;
	ArrayList<String> urls;
	Context context;

	public GermanNewsSource(Context context) {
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

	private void addDayEntry(int dayBefore) {
		Calendar c = Calendar.getInstance();
		// Adding a negative day count rolls the month and year back as needed.
		c.add(Calendar.DAY_OF_MONTH, dayBefore);

		int yy = c.get(Calendar.YEAR);
		int mm = c.get(Calendar.MONTH) + 1;
		int dd = c.get(Calendar.DAY_OF_MONTH);
		// The year, month and day are zero-padded to 4, 2 and 2 digits, so month 3 and day 7 end
		// the string in 0307. The result fills the single %s of urlFormat.
		String dateStr = String.format("%04d%02d%02d", yy, mm, dd);
		String url = String.format(urlFormat, dateStr);
		// The title is the unpadded date with a trailing space, followed by the string resource.
		StringBuilder title = new StringBuilder();
		title.append(formatDate(c));
		title.append(context.getString(R.string.CRIGermNews));
		
		titles.add(title.toString());
		urls.add(url);
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public String getTitle(int position) {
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
