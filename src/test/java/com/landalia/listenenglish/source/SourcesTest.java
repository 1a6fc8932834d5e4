/*
 * Checks the generated MP3 lists and the two page parsers against dates rebuilt here with Calendar
 * from the current clock. Each list test recomputes the expected count, first and last URLs and
 * titles from day offsets and the current hour, so the expectations follow whatever day the test
 * runs. Robolectric supplies the Context every source is built with.
 */
package com.landalia.listenenglish.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The rules behind the lists: the generated dated MP3 lists and the two page parsers. */
@RunWith(RobolectricTestRunner.class)
public class SourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read once per test instance; it decides how many of today's slots the expected counts
     * include.
     */
    private final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        // add rolls over month and year, so an offset of -59 can land in an earlier year.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    /** yy/yyyy, mm, dd of the day, in the format given. */
    private static String date(String format, int offset, boolean twoDigitYear) {
        Calendar c = day(offset);
        // Calendar.MONTH is zero-based, hence the +1; with the two-digit flag a year Y becomes
        // Y-2000, so %02d prints its last two digits.
        return String.format(format, c.get(Calendar.YEAR) - (twoDigitYear ? 2000 : 0),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private static boolean weekend(int offset) {
        int weekday = day(offset).get(Calendar.DAY_OF_WEEK);
        return weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
    }

    /** Loads the list and checks that it runs newest first: each URL sorts after the next. */
    private static BaseSource load(BaseSource source, int count) {
        // Besides the count, the loop needs each URL to compare strictly greater than the next, so
        // a duplicate or out-of-order entry fails.
        source.load();
        assertEquals(count, source.getCount());
        for (int i = 1; i < count; i++) {
            assertTrue(source.getUrl(i - 1).compareTo(source.getUrl(i)) > 0);
        }
        return source;
    }

    @Test
    public void beijingHourAndHourlyNewsListTodaysSlotsOnceTheirHourHasPassed() {
        // Today's slots already past: hour 15 gives 1 (only the 07 file), hour 21 gives 2, and
        // hour 8 gives 0.
        int today = (hour > 20 ? 1 : 0) + (hour > 8 ? 1 : 0);
        // Two editions for each of the 59 previous days, plus today's.
        BaseSource beijing = load(new BeijingHourSource(context), 2 * 59 + today);
        // With nothing from today the newest is yesterday's 19 file; otherwise it is today's 19
        // after 20:00 and today's 07 before.
        String first = today == 0 ? date("%02d%02d%02d19", -1, true)
                : date("%02d%02d%02d", 0, true) + (hour > 20 ? "19" : "07");
        assertEquals("http://mod.cri.cn/eng/news/beijinghour/" + first + ".mp3", beijing.getUrl(0));
        // Titles use unpadded year/month/day, and the 19 file is titled 20:00.
        assertEquals(date("%d/%d/%d ", today == 0 ? -1 : 0, false) + (hour > 20 || today == 0 ? "Beijing Hour 20:00" : "Beijing Hour 08:00"),
                beijing.getTitle(0));
        // The last entry is the 07 edition from 59 days back.
        assertEquals("http://mod.cri.cn/eng/news/beijinghour/" + date("%02d%02d%02d07", -59, true) + ".mp3",
                beijing.getUrl(2 * 59 + today - 1));

        String[] slots = {"22", "18", "12", "08"};
        // after[i] is the hour that must be exceeded before slot i is listed.
        int[] after = {22, 18, 13, 9};
        int slotsToday = 0;
        while (slotsToday < 4 && hour > after[3 - slotsToday]) slotsToday++;
        // Four slots for each of 29 previous days, plus today's.
        BaseSource hourly = load(new HourlyNewsSource(context), 4 * 29 + slotsToday);
        String firstSlot = slotsToday == 0 ? date("%02d%02d%02dhourly2200", -1, true)
                : date("%02d%02d%02dhourly", 0, true) + slots[4 - slotsToday] + "00";
        assertEquals("http://mod.cri.cn/eng/news/hourly/" + firstSlot + ".mp3", hourly.getUrl(0));
    }

    @Test
    public void chinaDriveAndRoundTableListThePastWeekdaysOnly() {
        int weekdays = 0;
        int latest = 0;
        // Scans the 59 days before today; latest keeps the nearest weekday, with 0 meaning none
        // found yet.
        for (int offset = -1; offset > -60; offset--) {
            if (!weekend(offset)) {
                weekdays++;
                if (latest == 0) latest = offset;
            }
        }
        BaseSource drive = load(new ChinaDriveSource(context), weekdays);
        BaseSource table = load(new RoundTableSource(context), weekdays);
        String folder = "http://mod.cri.cn/eng/ez/cd/" + day(latest).get(Calendar.YEAR);
        // %2$ and %3$ select month and day only, so the file name carries no year; the year is in
        // the folder.
        assertEquals(folder + "/cd" + date("%2$02d%3$02d", latest, false) + ".mp3", drive.getUrl(0));
        assertEquals(folder + "/rt" + date("%2$02d%3$02d", latest, false) + ".mp3", table.getUrl(0));
        assertEquals(date("%d/%d/%d ", latest, false) + "Round Table", table.getTitle(0));
        for (int i = 0; i < weekdays; i++) {
            // Splitting "y/m/d Title" on slash or space leaves year, month and day in the first
            // three parts.
            String[] ymd = drive.getTitle(i).split("[/ ]");
            Calendar c = Calendar.getInstance();
            c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
            int weekday = c.get(Calendar.DAY_OF_WEEK);
            assertFalse(weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY);
        }
    }

    @Test
    public void germanAndJapanNewsListEachOfThePast59Days() {
        BaseSource german = load(new GermanNewsSource(context), 59);
        BaseSource japan = load(new JapanNewsSource(context), 59);
        assertEquals("http://mod.cri.cn/ger/cri_" + date("%04d%02d%02d", -1, false) + "_mobil.mp3", german.getUrl(0));
        assertEquals(date("%d/%d/%d ", -1, false) + "German News", german.getTitle(0));
        // Index 58 is the oldest of the 59 daily entries.
        assertEquals("http://mod.cri.cn/jap/jpxinwen" + date("%04d%02d%02d", -59, false) + ".mp3", japan.getUrl(58));
    }

    @Test
    public void articleListsTakeTheirLinksAndJoinRelativeOnesToTheHost() {
        ArticleListSource articles = new ArticleListSource(context, "http://www.51en.com/news/cnn/");
        // Only the three items whose link sits directly in the li and has target="_blank" are
        // kept; the Storm title shows the text after the link is appended.
        assertTrue(articles.parseList("<ul>"
                + "<li><a href=\"/news/cnn/1.html\" target=\"_blank\" title=\"a\">Storm</a> 12-01</li>"
                + "<li><a href=\"http://other.example/2.html\" target=\"_blank\" title=\"b\">Vote</a></li>"
                + "<li><a href=\"https://other.example/5.html\" target=\"_blank\" title=\"e\">Poll</a></li>"
                + "<li><a href=\"/news/cnn/3.html\" title=\"c\">No target</a></li>"
                + "<li><span><a href=\"/news/cnn/4.html\" target=\"_blank\" title=\"d\">Nested</a></span></li></ul>"));
        assertEquals(3, articles.getCount());
        assertEquals("Storm 12-01", articles.getTitle(0));
        // A relative href is joined to the host of the page URL, while absolute http and https
        // links pass through unchanged.
        assertEquals("http://www.51en.com/news/cnn/1.html", articles.getUrl(0));
        assertEquals("http://other.example/2.html", articles.getUrl(1));
        assertEquals("https://other.example/5.html", articles.getUrl(2));
        // An index past the end gives an empty title rather than an exception.
        assertEquals("", articles.getTitle(3));

        VoaListSource voa = new VoaListSource(context, "http://www.51voa.com/Health_Report_1.html");
        assertTrue(voa.parseList("<ul><li><a href=\"/VOA_Special_English/9.html\" target=\"_blank\">Sleep</a></li>"
                + "<li><a href=\"/Other/8.html\" target=\"_blank\">Other</a></li>"
                + "<li><a href=\"/VOA_Standard_English/7.html\">No target</a></li></ul>"));
        // The link under another folder and the one without target are both dropped.
        assertEquals(1, voa.getCount());
        assertEquals("http://www.51voa.com/VOA_Special_English/9.html", voa.getUrl(0));

        // Markup with no matching items makes parseList return false, and the earlier one-item
        // list is replaced, leaving a count of 0.
        assertFalse(voa.parseList("<p>nothing here</p>"));
        assertEquals(0, voa.getCount());
    }
}
