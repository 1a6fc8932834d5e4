/*
 * Keeps one shared list of menu entries, each pairing a menu resource ID with a list source, and
 * tracks which entry is selected. selectMenu or restoreState must run before any method that reads
 * current, since current is null until then. Callers then either call loadItems, which fills type
 * 1 sources from dates, or pass page content to isValidList, which lets type 2 sources parse it.
 * After that, getTitleAt, getUrlAt and getItemCount read the selected source, and setPosition
 * picks the entry returned by getCurrentUrl and getCurrentTitle. saveState and restoreState keep
 * the selected menu ID between runs.
 */
package com.landalia.listenenglish.source;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.landalia.englishspeak.R;

import java.util.ArrayList;

public class SourceRegistry {
	/**
	 * The instance is created on the first getInstance call and reused after that, so context
	 * arguments passed to later calls are ignored.
	 */
	private static SourceRegistry instance;

	/**
	 * This is the selection's menu ID, the value saveState writes. selectMenu replaces an unknown
	 * ID with the first item's ID.
	 */
	private int menuId;
	/**
	 * The selected entry, which stays null until selectMenu runs.
	 */
	private MenuItem current;
	/**
	 * This starts at 0 and is not reset by selectMenu, so it carries over when the menu changes.
	 */
	private int position;		//selected item position

	private Context appContext;

	/**
	 * Order matters here: selectMenu takes the first item whose ID matches and falls back to index
	 * 0.
	 */
	ArrayList<MenuItem> items;

	// type 1: generated audio list, type 2: list parsed from a web page
	private SourceRegistry(Context context) {
		// Only the application context is kept, for preferences, and it builds all items, so no
		// activity is held by the sources.
		this.appContext = context.getApplicationContext();
		context = appContext;
		items = new ArrayList<MenuItem>();

		MenuItem item;

		// This entry must stay first. selectMenu pairs items.get(0) with this menu ID when it
		// falls back, and moving the entry would split the stored ID from the selected entry.
		item = new MenuItem();
		item.menuId = R.id.cri_beijing_hour;
		item.type = 1;
		item.source = new BeijingHourSource(context);
		item.title = context.getString(R.string.cri_beijing_hour);
		items.add(item);
		
		item = new MenuItem();
		item.menuId = R.id.cri_hourly_news;
		item.type = 1;
		item.source = new HourlyNewsSource(context);
		item.title = context.getString(R.string.cri_hourly_news);
		items.add(item);

		item = new MenuItem();
		item.menuId = R.id.cri_china_drive;
		item.type = 1;
		item.source = new ChinaDriveSource(context);
		item.title = context.getString(R.string.cri_china_drive);
		items.add(item);

		item = new MenuItem();
		item.menuId = R.id.cri_round_table;
		item.type = 1;
		item.source = new RoundTableSource(context);
		item.title = context.getString(R.string.cri_round_table);
		items.add(item);
		
		item = new MenuItem();
		item.menuId = R.id.cri_german_news;
		item.type = 1;
		item.source = new GermanNewsSource(context);
		item.title = context.getString(R.string.cri_german_news);
		items.add(item);
		
		item = new MenuItem();
		item.menuId = R.id.cri_japan_news;
		item.type = 1;
		item.source = new JapanNewsSource(context);
		item.title = context.getString(R.string.cri_japan_news);
		items.add(item);	
		
		item = new MenuItem();
		item.menuId = R.id.cnn_news_article;
		item.type = 2;
		// Article sources take a section page as their base URL. The host cut from it prefixes the
		// relative links found when a page is parsed.
		item.source = new ArticleListSource(context, "http://www.51en.com/news/cnn/");
		item.title = context.getString(R.string.cnn_news_article);
		items.add(item);		

		item = new MenuItem();
		item.menuId = R.id.npr_news_article;
		item.type = 2;
		item.source = new ArticleListSource(context, "http://www.51en.com/news/npr/");
		item.title = context.getString(R.string.npr_news_article);
		items.add(item);		

		item = new MenuItem();
		item.menuId = R.id.cri_news_article;
		item.type = 2;
		item.source = new ArticleListSource(context, "http://www.51en.com/news/cri/");
		item.title = context.getString(R.string.cri_news_article);
		items.add(item);		
		
		item = new MenuItem();
		item.menuId = R.id.ap_news_article;
		item.type = 2;
		item.source = new ArticleListSource(context, "http://www.51en.com/news/ap/");
		item.title = context.getString(R.string.ap_news_article);
		items.add(item);		
		
		item = new MenuItem();
		item.menuId = R.id.scentific_american_report_article;
		item.type = 2;
		item.source = new ArticleListSource(context, "http://www.51en.com/news/sci/");
		item.title = context.getString(R.string.scentific_american_report_article);
		items.add(item);		
		
		item = new MenuItem();
		item.menuId = R.id.economy_report_article;
		item.type = 2;
		item.source = new ArticleListSource(context, "http://www.51en.com/news/economist/");
		item.title = context.getString(R.string.economy_report_article);
		items.add(item);		

		item = new MenuItem();
		item.menuId = R.id.voa_standard_english;
		item.type = 2;
		// VOA entries use VoaListSource, which keeps only links whose href starts with /VOA.
		item.source = new VoaListSource(context, "http://www.51voa.com/VOA_Standard_English/");
		item.title = context.getString(R.string.voa_standard_english);
		items.add(item);		
		
		item = new MenuItem();
		item.menuId = R.id.voa_special_english;
		item.type = 2;
		item.source = new VoaListSource(context, "http://www.51voa.com/VOA_Special_English/");
		item.title = context.getString(R.string.voa_special_english);
		items.add(item);

		item = new MenuItem();
		item.menuId = R.id.voa_technology_report;
		item.type = 2;
		// Some bases here are single pages rather than folders. The host is still cut at the first
		// slash after the domain, so relative links resolve the same way.
		item.source = new VoaListSource(context, "http://www.51voa.com/Technology_Report_1.html");
		item.title = context.getString(R.string.voa_technology_report);
		items.add(item);

		item = new MenuItem();
		item.menuId = R.id.voa_science_in_the_news;
		item.type = 2;
		item.source = new VoaListSource(context, "http://www.51voa.com/Science_in_the_News_1.html");
		item.title = context.getString(R.string.voa_science_in_the_news);
		items.add(item);

		item = new MenuItem();
		item.menuId = R.id.voa_health_report;
		item.type = 2;
		item.source = new VoaListSource(context, "http://www.51voa.com/Health_Report_1.html");
		item.title = context.getString(R.string.voa_health_report);
		items.add(item);
		
		item = new MenuItem();
		item.menuId = R.id.voa_words_and_their_stories;
		item.type = 2;
		item.source = new VoaListSource(context, "http://www.51voa.com/Words_And_Their_Stories_1.html");
		item.title = context.getString(R.string.voa_words_and_their_stories);
		items.add(item);
		
		item = new MenuItem();
		item.menuId = R.id.voa_words_and_idioms;
		item.type = 2;
		item.source = new VoaListSource(context, "http://www.51voa.com/Words_And_Idioms_1.html");
		item.title = context.getString(R.string.voa_words_and_idioms);
		items.add(item);

		item = new MenuItem();
		item.menuId = R.id.voa_how_to_say_it;
		item.type = 2;
		item.source = new VoaListSource(context, "http://www.51voa.com/How_American_English_1.html");
		item.title = context.getString(R.string.voa_how_to_say_it);
		items.add(item);

		item = new MenuItem();
		item.menuId = R.id.voa_wordmaster;
		item.type = 2;
		item.source = new VoaListSource(context, "http://www.51voa.com/Word_Master_1.html");
		item.title = context.getString(R.string.voa_wordmaster);
		items.add(item);
		
		item = new MenuItem();
		item.menuId = R.id.cambridge_9;
		item.type = 2;
		item.source = new ArticleListSource(context, "http://www.51en.com/cambridge/list_40_1.html");
		item.title = context.getString(R.string.cambridge_9);
		items.add(item);
		
		item = new MenuItem();
		item.menuId = R.id.cambridge_8;
		item.type = 2;
		item.source = new ArticleListSource(context, "http://www.51en.com/cambridge/list_41_1.html");
		item.title = context.getString(R.string.cambridge_8);
		items.add(item);
		
		item = new MenuItem();
		item.menuId = R.id.cambridge_7;
		item.type = 2;
		item.source = new ArticleListSource(context, "http://www.51en.com/cambridge/list_42_1.html");
		item.title = context.getString(R.string.cambridge_7);
		items.add(item);
		
		item = new MenuItem();
		item.menuId = R.id.cambridge_6;
		item.type = 2;
		item.source = new ArticleListSource(context, "http://www.51en.com/cambridge/list_43_1.html");
		item.title = context.getString(R.string.cambridge_6);
		items.add(item);
		
		item = new MenuItem();
		item.menuId = R.id.cambridge_5;
		item.type = 2;
		item.source = new ArticleListSource(context, "http://www.51en.com/cambridge/list_44_1.html");
		item.title = context.getString(R.string.cambridge_5);
		items.add(item);

		item = new MenuItem();
		item.menuId = R.id.cambridge_4;
		item.type = 2;
		item.source = new ArticleListSource(context, "http://www.51en.com/cambridge/list_45_1.html");
		item.title = context.getString(R.string.cambridge_4);
		items.add(item);

		item = new MenuItem();
		item.menuId = R.id.cambridge_3;
		item.type = 2;
		item.source = new ArticleListSource(context, "http://www.51en.com/cambridge/list_46_1.html");
		item.title = context.getString(R.string.cambridge_3);
		items.add(item);
		
		item = new MenuItem();
		item.menuId = R.id.cambridge_2;
		item.type = 2;
		item.source = new ArticleListSource(context, "http://www.51en.com/cambridge/list_47_1.html");
		item.title = context.getString(R.string.cambridge_2);
		items.add(item);
		
		item = new MenuItem();
		item.menuId = R.id.cambridge_1;
		item.type = 2;
		item.source = new ArticleListSource(context, "http://www.51en.com/cambridge/list_48_1.html");
		item.title = context.getString(R.string.cambridge_1);
		items.add(item);
	}

	/**
	 * Builds the single instance lazily; only the context from the first call is used to build the
	 * items.
	 */
	public static SourceRegistry getInstance(Context context) {
		if (instance == null)
			instance = new SourceRegistry(context);
		return instance;
	}

	/**
	 * This reads the selected item, so selectMenu must have run first. For every item built here,
	 * the value is 1 or 2.
	 */
	public int getType() {
		return current.type;
	}

	public void selectMenu(int menuId) {
		this.menuId = menuId;
		current = null;

		// This is a linear search by menu ID; if two items shared an ID, the first one would win.
		for (MenuItem item : items) {
			if (item.menuId == menuId) {
				current = item;
				break;
			}
		}

		// An ID that no item has falls back to the first item, and menuId is reset so that a later
		// saveState stores an ID that exists.
		if (current == null) {
			this.menuId = R.id.cri_beijing_hour;
			current = items.get(0);
		}
	}

	/**
	 * For type 2 sources, this parses the page and reports whether any link was found. Type 1
	 * sources use BaseSource.parseList, which returns true and changes nothing.
	 */
	public boolean isValidList(String data) {
		return current.source.parseList(data);
	}

	/**
	 * Type 1 sources return the empty string from BaseSource, while list sources return the base
	 * URL given when they were built.
	 */
	public String getCurrentBaseUrl() {
		return current.source.getBaseUrl();
	}

	public String getCurrentName() {
		return current.title;
	}

	public String getTitleAt(int position) {
		return current.source.getTitle(position);
	}

	/**
	 * For positions past the end, list sources return an empty string, while generated sources
	 * throw.
	 */
	public String getUrlAt(int position) {
		return current.source.getUrl(position);
	}

	public int getItemCount() {
		return current.source.getCount();
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Only type 1 sources override load. For list sources this does nothing, and their entries
	 * come only from isValidList.
	 */
	public void loadItems() {
		current.source.load();
	}

	/**
	 * This uses the stored position, which is not reset when the menu or list changes; a generated
	 * source throws if that position is past its end.
	 */
	public String getCurrentUrl() {
		return current.source.getUrl(position);
	}

	public String getCurrentTitle() {
		return current.source.getTitle(position);
	}

	public void restoreState() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(appContext);

		// When nothing was saved, this falls back to the cri_beijing_hour ID, and selectMenu also
		// handles an ID that no item has.
		int menuId = pref.getInt("currentMenuID", R.id.cri_beijing_hour);
		selectMenu(menuId);
	}

	public void saveState() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appContext);
		SharedPreferences.Editor editor = pref.edit();

		// A fixed version number is written beside the menu ID, but restoreState reads only the
		// ID.
		editor.putInt("version", 10);
		editor.putInt("currentMenuID", menuId);
		// commit writes the values to storage before it returns.
		editor.commit();
	}
}
