/*
 * Supplies empty defaults: no items, empty titles and URLs, a load that does nothing, and a
 * parseList that returns true.
 */
package com.landalia.listenenglish.source;

public class BaseSource {
	public void load(){}

	public String getTitle(int position) {
		return "";
	}

	public boolean parseList(String response) {
		return true;
	}

	public String getBaseUrl() {
		return "";
	}

	public String getUrl(int position) {
		return "";
	}

	public int getCount() {
		return 0;
	}
}
