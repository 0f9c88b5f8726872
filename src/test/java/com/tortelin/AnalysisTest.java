/*
 * Checks the reading-capability screen and the older reading-analysis screen against the backend.
 * For each check, the same query is sent directly through HomeTest.api, and the JSON answer is
 * turned into a "name=value;" string. That string is compared with the same string read from the
 * screen's rows. The school year is computed from today's date, so expected values follow the
 * calendar. Screens load asynchronously, so each step waits with waitFor until rows or text appear
 * before reading them.
 */
package com.tortelin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.tortelin.parent.ui.capability_analysis.CapabilityAnalysisActivity;
import com.tortelin.ui.RankingWebActivity;
import com.tortelin.ui.ReadAnalysisActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;

import static com.tortelin.HomeTest.api;
import static com.tortelin.HomeTest.loginToHome;
import static com.tortelin.HomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Reading-capability analysis and the older reading analysis from a web page's jump. */
public class AnalysisTest extends AppTestBase {

    /** Start year of the school year today falls in (1 September to 31 August). */
    private static int thisYear() {
        // The school year starts in September: a day in March of year Y gives Y − 1, a day in
        // September of Y gives Y.
        LocalDate d = LocalDate.now();
        return d.getMonthValue() >= 9 ? d.getYear() : d.getYear() - 1;
    }

    private static String yearName(int start) {
        // Gives "Y-(Y+1)" followed by the school-year suffix; the picker, the pop-up and the old
        // screen's query all use this form.
        return start + "-" + (start + 1) + "学年";
    }

    /** What the server answers for child 2001 for one data type over one school year, asked as the app asks. */
    private static JSONObject analysis(int dataType, int year) throws Exception {
        // The same query the capability screen sends: seach_type=2 (the parameter name as it
        // stands), the year pair with "--Y", and dates from 1 September of Y to 31 August of Y+1.
        return api("p/reading/get_clz_read_data.json?data_type=" + dataType + "&seach_type=2&student_id=2001"
                + "&school_year=" + year + "-" + (year + 1) + "--Y"
                + "&start_date=" + year + "-09-01&end_date=" + (year + 1) + "-08-31");
    }

    private static String rowText(View row, int id) {
        // String.valueOf turns a null text into "null" rather than throwing, so an empty cell
        // shows up as a mismatch.
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    /** The rows of a student table: each child's name and the given column. */
    private static String table(AppHost host, String listId, int column) {
        // Every child of the list is taken as one row holding both ids; a child without them would
        // throw a NullPointerException here.
        ViewGroup rows = (ViewGroup) host.find(listId);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            sb.append(rowText(row, R.id.tv_student_name)).append('=').append(rowText(row, column)).append(';');
        }
        return sb.toString();
    }

    private static String expectedTable(JSONArray list, String nameKey, String valueKey) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            // o.get returns the JSON value itself, so the screen must show the number exactly as
            // the server wrote it, e.g. 12 and not 12.0.
            sb.append(o.getString(nameKey)).append('=').append(o.get(valueKey)).append(';');
        }
        return sb.toString();
    }

    private static void openCapabilityAnalysis(AppHost host) {
        loginToHome(host);
        host.click("cv_cognition");
        assertTrue(host.current() instanceof CapabilityAnalysisActivity);
        // The capability tab fills its rows after its request returns, so reading before any row
        // appears would compare an empty table.
        waitFor(host, () -> ((ViewGroup) host.find("ll_student")).getChildCount() > 0);
    }

    @Test
    public void capabilityAnalysisShowsTheChildsClassInThreeTabs() throws Exception {
        openCapabilityAnalysis(host);
        int year = thisYear();

        // Data type 1 wraps its rows in data.list.
        JSONArray abilities = analysis(1, year).getJSONObject("data").getJSONArray("list");
        assertEquals(4, abilities.length());
        assertEquals(expectedTable(abilities, "name", "cognitiveValue"),
                table(host, "ll_student", R.id.tv_student_cognition));

        host.click("cl_data_analysis");
        waitFor(host, () -> ((ViewGroup) host.find("ll_student_data")).getChildCount() > 0);
        // Data type 2 answers with the rows directly as the data array, unlike type 1.
        JSONArray data = analysis(2, year).getJSONArray("data");
        assertEquals(expectedTable(data, "studentName", "bookCount"),
                table(host, "ll_student_data", R.id.tv_student_analysis));
        // Words from 1000 up show in ten thousands with one decimal.
        ViewGroup rows = (ViewGroup) host.find("ll_student_data");
        int shown = 0;
        for (int i = 0; i < data.length(); i++) {
            // The key is spelled wrodNum, as the server sends it.
            double words = data.getJSONObject(i).getDouble("wrodNum");
            if (words < 1000) continue;
            // For example, 12345 words gives 1.2345, shown as "1.2"; DecimalFormat rounds
            // half-even. Rows under 1000 are skipped, and the count below makes sure at least one
            // row was checked.
            assertEquals(new java.text.DecimalFormat("0.0").format(words / 10000), rowText(rows.getChildAt(i), R.id.tv_student_cognition));
            shown++;
        }
        assertTrue(shown > 0);

        host.click("cl_chart_analysis");
        waitFor(host, () -> ((TextView) host.find("tv_chart_time_range")).getText().length() > 0);
        LocalDate today = LocalDate.now();
        // The range runs from September of the start year to today's year and month, unpadded:
        // start year Y and today in March of Y+1 give "Y.9_(Y+1).3".
        assertEquals(year + ".9_" + today.getYear() + "." + today.getMonthValue(),
                String.valueOf(((TextView) host.find("tv_chart_time_range")).getText()));
        assertTrue(host.screenText().contains("阅读字数"));
    }

    @Test
    public void aSchoolYearPickedInThePickerIsAskedForWithItsDatesInEveryTab() throws Exception {
        openCapabilityAnalysis(host);
        host.click("cl_data_analysis").click("cl_chart_analysis");
        waitFor(host, () -> ((TextView) host.find("tv_chart_time_range")).getText().length() > 0);
        // The data tab's table does not show through the chart.
        assertFalse(host.screenText().contains("阅读字数(万)"));

        int last = thisYear() - 1;
        host.click("iv_selected_mouth_range");
        assertTrue(host.screenText().contains(yearName(thisYear())));
        // The picker must list the current school year; row 1 of its wheel is taken as the
        // previous one, last.
        host.item("picker_wheel_1", 1).click("picker_submit");

        // A past year's chart runs over its whole twelve months.
        assertEquals(last + ".9_" + (last + 1) + ".8", String.valueOf(((TextView) host.find("tv_chart_time_range")).getText()));
        JSONArray data = analysis(2, last).getJSONArray("data");
        String lastYearBooks = expectedTable(data, "studentName", "bookCount");
        // The two years' tables must differ; otherwise the later equality could not tell a reload
        // from stale rows.
        assertNotEquals(expectedTable(analysis(2, thisYear()).getJSONArray("data"), "studentName", "bookCount"), lastYearBooks);
        // Each tab shows alone.
        host.click("cl_data_analysis");
        assertEquals(lastYearBooks, table(host, "ll_student_data", R.id.tv_student_analysis));
        // Fetched before switching tabs. The capability table is then checked in its analysisValue
        // column, shown in tv_student_analysis.
        JSONArray abilities = analysis(1, last).getJSONObject("data").getJSONArray("list");
        host.click("cl_capability_analysis");
        assertEquals(expectedTable(abilities, "name", "analysisValue"), table(host, "ll_student", R.id.tv_student_analysis));
    }

    /** Opens the old analysis the way a web page does: the rankings page sends the jump "readAnalysis". */
    private static void openReadAnalysisFromTheWeb(AppHost host) {
        loginToHome(host);
        host.click("tv_word_count");
        assertTrue(host.current() instanceof RankingWebActivity);
        // The rankings page's handler Native_jumpInterface gets pageName readAnalysis; the app is
        // expected to open ReadAnalysisActivity in response.
        host.js("Native_jumpInterface", "{\"pageName\":\"readAnalysis\",\"isBack\":false}");
        assertTrue(host.current() instanceof ReadAnalysisActivity);
        waitFor(host, () -> ((ListView) host.find("lv_read_analysis")).getCount() > 0);
    }

    /** The old analysis' list: each name with its cognition column. */
    private static String readAnalysisRows(AppHost host) {
        ListView list = (ListView) host.find("lv_read_analysis");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are built from the adapter with no recycled view, so rows scrolled out of the
            // ListView are read as well.
            View row = list.getAdapter().getView(i, null, list);
            sb.append(rowText(row, R.id.tv_read_adanlysis_item_name)).append('=')
                    .append(rowText(row, R.id.tv_read_adanlysis_item_rz)).append(';');
        }
        return sb.toString();
    }

    @Test
    public void theOldAnalysisOpensFromAWebJumpWithTheCurrentYearAndSwitchesYear() throws Exception {
        openReadAnalysisFromTheWeb(host);
        int year = thisYear();
        assertEquals(yearName(year), String.valueOf(((TextView) host.find("tv_readanaiysis_type")).getText()));
        // Unlike the capability screen, this one sends an empty seach_type and the year name
        // itself in school_year.
        JSONArray list = api("p/reading/get_clz_read_data.json?data_type=1&seach_type=&student_id=2001"
                + "&school_year=" + yearName(year) + "--Y&start_date=" + year + "-09-01&end_date=" + (year + 1) + "-08-31")
                .getJSONObject("data").getJSONArray("list");
        assertEquals(expectedTable(list, "name", "cognitiveValue"), readAnalysisRows(host));

        // The year pop-up lists the child's school years; picking the past one reloads for it.
        host.click("readanaiysis_ll_type");
        assertTrue(host.screenText().contains(yearName(year - 1)));
        // Position 1 of the pop-up is the past school year, whose name the pop-up was just checked
        // to show.
        host.item("lv_listview_head_readanaiysis", 1);
        assertEquals(yearName(year - 1), String.valueOf(((TextView) host.find("tv_readanaiysis_type")).getText()));
        list = api("p/reading/get_clz_read_data.json?data_type=1&seach_type=&student_id=2001"
                + "&school_year=" + yearName(year - 1) + "--Y&start_date=" + (year - 1) + "-09-01&end_date=" + year + "-08-31")
                .getJSONObject("data").getJSONArray("list");
        assertEquals(expectedTable(list, "name", "cognitiveValue"), readAnalysisRows(host));
    }

    @Test
    public void theOldAnalysisChartAsksForLastMonthToThisMonthByWeek() throws Exception {
        openReadAnalysisFromTheWeb(host);
        host.click("readanaiysis_ll_all");
        // The same pop-up list, opened from readanaiysis_ll_all, now lists view kinds; position 2
        // selects the chart.
        host.item("lv_listview_head_readanaiysis", 2);
        assertEquals("图表分析", String.valueOf(((TextView) host.find("tv_readanaiysis_all")).getText()));
        LocalDate now = LocalDate.now(), before = now.minusMonths(1);
        // %02d pads the month, e.g. March becomes "03", so the range reads "YYYY-MM至YYYY-MM".
        String from = String.format("%d-%02d", before.getYear(), before.getMonthValue());
        String to = String.format("%d-%02d", now.getYear(), now.getMonthValue());
        assertEquals(from + "至" + to, String.valueOf(((TextView) host.find("tv_read_analysis_type_c_time")).getText()));

        JSONArray series = api("p/reading/get_clz_read_data.json?data_type=3&seach_type=1&student_id=2001"
                + "&school_year=" + yearName(thisYear()) + "--Y&start_date=" + from + "&end_date=" + to).getJSONArray("data");
        // The week count comes from the first series' dataTotal. The test requires at least five
        // weeks and that the chart plots exactly that many entries.
        int weeks = series.getJSONObject(0).getJSONArray("dataTotal").length();
        assertTrue(weeks >= 5);
        LineChart words = (LineChart) host.find("lineChart1");
        // The chart has no data until the answer arrives, so getEntryCount would throw a
        // NullPointerException before then.
        waitFor(host, () -> words.getData() != null);
        assertEquals(weeks, words.getData().getEntryCount());
    }
}
