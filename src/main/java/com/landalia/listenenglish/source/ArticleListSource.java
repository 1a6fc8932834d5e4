/*
 * Turns an HTML list page into parallel title and URL lists. parseList fills both lists from the
 * page, and getCount, getTitle and getUrl read them by the same index, so parseList must run
 * before any lookup. The host kept from the base URL is used to make relative links full
 * addresses.
 */
package com.landalia.listenenglish.source;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ArticleListSource extends BaseSource {
	ArrayList<String> titles;
	ArrayList<String> urls;
	Context context;
	String baseUrl;
	String host;

    public ArticleListSource(Context context, String baseUrl){
        this.context = context;
		titles = new ArrayList<String>();
		urls = new ArrayList<String>();
		this.baseUrl = baseUrl;
		this.host = baseUrl.substring(0, baseUrl.indexOf("/", 10));
    }

	@Override
	public boolean parseList(String data) {
		// Clearing first makes each parse replace the previous page's entries instead of adding to
		// them.
		titles.clear();
		urls.clear();

		Document doc = Jsoup.parse(data);
		String cssQuery = "li>a[href][target][title]";
		Elements as = doc.select(cssQuery);
		for (Element a : as) {
			String href = a.attr("href");
			// The title is the whole text of the parent li, so any text beside the link is
			// included.
			String title = a.parent().text();
			Log.d("My51EnList", "title=" + title + " href=" + href);

			titles.add(title);
			urls.add(href);
		}

		if (urls.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public int getCount() {
		return titles.size();
	}
	
	@Override
	public String getTitle(int position) {
        // A position past the end gives an empty string, but a negative position still throws.
        if(position >= titles.size())return "";
        return titles.get(position);
	}
	
	@Override
	public String getUrl(int position) {
        if(position >= urls.size())return "";
        String url = urls.get(position);
        // Relative hrefs are joined to the host: "/a.html" becomes host + "/a.html". Full
        // http and https addresses are kept as they are.
        if(!url.startsWith("http://") && !url.startsWith("https://"))url = host + url;

        return url;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }
}
