/*
 * Drives the food item screen through MainActivity. Helpers search, open a result, move the serves
 * seek bar and press the eat button, and the tests then read the log rows back with
 * AddFoodTest.logs to see what was saved. The helpers share no state, and each test starts its own
 * activity. ItemFragment1 and LogItemFragment are both exercised: opened from search, from a log
 * row, or directly through replaceFragment with or without a log id.
 */
package com.obrebex.thatsugarapp;

import static com.obrebex.thatsugarapp.TestApp.idle;
import static com.obrebex.thatsugarapp.AddFoodTest.insertLog;
import static com.obrebex.thatsugarapp.AddFoodTest.logs;
import static com.obrebex.thatsugarapp.AddFoodTest.noonToday;
import static com.obrebex.thatsugarapp.AddFoodTest.openAddFood;
import static com.obrebex.thatsugarapp.AddFoodTest.search;
import static com.obrebex.thatsugarapp.TestApp.shown;
import static com.obrebex.thatsugarapp.AddFoodTest.tap;
import static com.obrebex.thatsugarapp.TestApp.text;
import static com.obrebex.thatsugarapp.TestApp.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.obrebex.thatsugarapp.shadows.ShadowRealTabHost;
import com.obrebex.thatsugarapp.system.SAContentProvider;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.ItemFragment1;
import com.obrebex.thatsugarapp.ui.fragments.LogItemFragment;
import com.obrebex.thatsugarapp.ui.fragments.SugarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The item screen (ItemFragment1) and LogItemFragment, the same screen under another name. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class ItemScreenTest {

    // Lists the labels the serve spinner offers, in adapter order. The adapter null check runs on
    // every pass, so before the screen has set an adapter the result is an empty list instead of
    // an exception, which lets waitFor conditions call it early.
    static List<String> serveSizes(MainActivity a) {
        Spinner spinner = (Spinner) a.findViewById(R.id.spinnerServes);
        List<String> out = new ArrayList<>();
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            out.add((String) spinner.getAdapter().getItem(i));
        }
        return out;
    }

    // String.valueOf turns a missing selection into the text "null", so a wait comparing it with a
    // size simply stays false until the spinner is filled.
    static String selectedSize(MainActivity a) {
        return String.valueOf(((Spinner) a.findViewById(R.id.spinnerServes)).getSelectedItem());
    }

    // Opens the first search hit and blocks until ItemFragment1 is shown with a non-empty food
    // name, so later reads of the spinner and totals see loaded data.
    static void openFromSearch(MainActivity a, String words) {
        search(a, words);
        tap((ListView) a.findViewById(R.id.listSearchResults), 0);
        waitFor("item screen", () -> shown(a) instanceof ItemFragment1 && text(a, R.id.etFoodNameItem).length() > 0);
    }

    // Sets the seek bar directly; in these tests progress 4 reads as 1.5 serves and progress 5 as
    // 2 serves, half a serve per step.
    static void setServes(MainActivity a, int progress) {
        ((SeekBar) a.findViewById(R.id.sbServes)).setProgress(progress);
    }

    // Clicks the eat button and idles so the save and the return to SugarFragment have run before
    // the caller checks them.
    static void iAteThis(MainActivity a) {
        a.findViewById(R.id.btnIAteThis).performClick();
        idle();
    }

    @Test
    public void itemScreenLogsChosenServesForTheChosenDay() {
        // Starting on yesterday's page checks that the saved date follows the day being viewed
        // rather than the current time.
        MainActivity a = TestApp.start(null);
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1); // yesterday
        idle();
        openAddFood(a);
        openFromSearch(a, "yoghurt plain");

        assertEquals("Yoghurt, plain, full fat", text(a, R.id.etFoodNameItem));
        // The yoghurt's own 200 g serve is offered first and preselected, with the 100 g entry
        // after it.
        assertEquals(asList("200 g", "100 g"), serveSizes(a));
        assertEquals("200 g", selectedSize(a));
        setServes(a, 5);
        // Progress 5 is 2 serves, and 2 × 200 g gives the 400 g total.
        assertEquals("2 serves", text(a, R.id.tvNumberOfServes));
        assertEquals("400 g", text(a, R.id.tvTotal));
        // 2 x 200 g at 4.7 g per 100 g is 18.8 g of sugar, 4.5 teaspoons
        assertEquals("4.5 tsp of sugar",
                ((TextView) ((ViewGroup) a.findViewById(R.id.loBottom)).getChildAt(0)).getText().toString());
        iAteThis(a);

        assertTrue(shown(a) instanceof SugarFragment);
        List<ContentValues> rows = logs();
        assertEquals(1, rows.size());
        ContentValues row = rows.get(0);
        assertEquals("Yoghurt, plain, full fat", row.getAsString("title"));
        assertEquals(1007, (int) row.getAsInteger("product_id"));
        assertEquals(2f, row.getAsFloat("count"), 0f);
        assertEquals(200f, row.getAsFloat("serve_size"), 0f);
        assertEquals(4.7, row.getAsDouble("serve100"), 1e-4); // ZSERVE_100 '4,7' has a decimal comma
        Calendar logged = Calendar.getInstance();
        logged.setTimeInMillis(row.getAsLong("date"));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Only the day of the year is compared, so whatever time of day the screen attaches to the
        // date does not matter.
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), logged.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void itemScreenOpenedFromLogRowEditsThatRow() {
        // Seeds one log row at 160 g for product 1001 and keeps its id, to prove the edit later
        // updates this row instead of adding another.
        int id = insertLog("Apple, raw, unpeeled", 1001, 160, 10.4f, 1);
        MainActivity a = TestApp.start(null);
        ListView log = (ListView) a.findViewById(R.id.listLog);
        waitFor("log list", () -> log.getAdapter() != null && log.getAdapter().getCount() == 1);
        tap(log, 0);
        // Opened from a log row, the screen preselects the logged 160 g size.
        waitFor("logged size", () -> shown(a) instanceof ItemFragment1 && selectedSize(a).equals("160 g"));

        ((Spinner) a.findViewById(R.id.spinnerServes)).setSelection(serveSizes(a).indexOf("220 g"));
        setServes(a, 4);
        // Progress 4 is 1.5 serves, and 1.5 × 220 g gives the 330 g total.
        assertEquals("330 g", text(a, R.id.tvTotal));
        iAteThis(a);

        assertTrue(shown(a) instanceof SugarFragment);
        List<ContentValues> rows = logs();
        assertEquals(1, rows.size());
        // Still one row with the same _id: the edit overwrote the seeded log.
        assertEquals(id, (int) rows.get(0).getAsInteger("_id"));
        assertEquals(1.5f, rows.get(0).getAsFloat("count"), 0f);
        assertEquals(220f, rows.get(0).getAsFloat("serve_size"), 0f);
        assertEquals("Apple, raw, unpeeled", rows.get(0).getAsString("title"));
    }

    @Test
    public void serveSizesShareTitleAndUnitSortedWith100AddedOnceDefaultingToShownServe() {
        // same title but another unit, and same title but not in state 3: neither is offered
        addApple(1, 3, 330);
        addApple(0, 1, 90);
        MainActivity a = TestApp.start(null);
        openAddFood(a);

        openFromSearch(a, "apple");
        // The other apple rows come out in ascending order, the 330 g row of another unit and the
        // 90 g row in state 1 are left out, and 100 g is added once at the end.
        assertEquals(asList("110 g", "120 g", "160 g", "220 g", "100 g"), serveSizes(a));
        // The default is the serve the search result showed, not the first or smallest entry.
        assertEquals("160 g", selectedSize(a));

        // Back returns to the search so the second product opens a fresh item screen.
        a.onBackPressed();
        idle();
        openFromSearch(a, "ice cream");
        // Ice cream offers only its 50 g serve plus the appended 100 g.
        assertEquals(asList("50 g", "100 g"), serveSizes(a));
        assertEquals("50 g", selectedSize(a));
    }

    // Inserts an extra product row through the content provider with the apple's id and title,
    // varying only unit, state and serve size; ZSUGAR_SERVE is the serve at 10.4 g per 100 g, e.g.
    // 330 g gives 34.32 g.
    private static void addApple(int unit, int state, int serve) {
        ContentValues cv = new ContentValues();
        cv.put("ZPRODUCT_ID", 1001);
        cv.put("ZTITLE", "Apple, raw, unpeeled");
        cv.put("ZFOODGROUP", "060101");
        cv.put("ZUNIT", unit);
        cv.put("ZSERVE", serve);
        cv.put("ZSTATE", state);
        cv.put("ZSUGAR_SERVE", serve * 0.104);
        cv.put("ZSERVE_100", "10.4");
        cv.put("ZSHOW_IN_HC", 0);
        cv.put("ZNIP_TYPE", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(SAContentProvider.CONTENT_PRODUCT_URI, cv);
    }

    @Test
    public void logItemEditKeepsTitleProductAndSugarColumns() {
        int id = insertLog("Apple, raw, unpeeled", 1001, 160, 10.4f, 1);
        MainActivity a = TestApp.start(null);
        // Opens the log edit screen directly with the log id, product id, title and date, skipping
        // the search.
        a.replaceFragment(LogItemFragment.newInstance(id, 1001, "Apple, raw, unpeeled", noonToday(), true), true, true);
        waitFor("logged size", () -> shown(a) instanceof LogItemFragment && selectedSize(a).equals("160 g")
                && text(a, R.id.etFoodNameItem).length() > 0);

        // Progress 5 is 2 serves of the logged 160 g size.
        setServes(a, 5);
        iAteThis(a);

        assertTrue(shown(a) instanceof SugarFragment);
        ContentValues row = logs().get(0);
        assertEquals(2f, row.getAsFloat("count"), 0f);
        assertEquals(160f, row.getAsFloat("serve_size"), 0f);
        assertEquals("Apple, raw, unpeeled", row.getAsString("title"));
        assertEquals(1001, (int) row.getAsInteger("product_id"));
        // sugar_serve stays per single serve: 160 g × 10.4 / 100 = 16.64 g, not doubled by the 2
        // serves now stored in count.
        assertEquals(16.64, row.getAsDouble("sugar_serve"), 1e-3);
        assertEquals(10.4, row.getAsDouble("serve100"), 1e-3);
    }

    @Test
    public void eatTappedBeforeLoadingSavesNothingAndLogItemEditShowsQuarterSpoons() {
        int id = insertLog("Yoghurt, plain, full fat", 1007, 200, 4.7f, 1);
        MainActivity a = TestApp.start(null);
        a.replaceFragment(ItemFragment1.newInstance(1007, "Yoghurt, plain, full fat", 200f, noonToday(), true), true, true);
        a.getSupportFragmentManager().executePendingTransactions(); // shown, its loaders not done
        // The click lands before the loaders fill the screen, so no row may be written and the
        // seeded row stays the only one.
        iAteThis(a);
        assertEquals(1, logs().size());

        a.replaceFragment(LogItemFragment.newInstance(id, 1007, "Yoghurt, plain, full fat", noonToday(), true), true, true);
        a.getSupportFragmentManager().executePendingTransactions();
        // Clicked straight after the transaction, before loading; the wait that follows then lets
        // the screen fill in.
        a.findViewById(R.id.btnIAteThis).performClick();
        waitFor("logged size", () -> shown(a) instanceof LogItemFragment && selectedSize(a).equals("200 g")
                && text(a, R.id.etFoodNameItem).length() > 0);
        // Still one row, so the early click on the edit screen saved nothing either.
        assertEquals(1, logs().size());
        // 1 serve of 200 g at 4.7 g per 100 g is 9.4 g of sugar, 2.25 teaspoons
        assertEquals("2.25 tsp of sugar",
                ((TextView) ((ViewGroup) a.findViewById(R.id.loBottom)).getChildAt(0)).getText().toString());
    }

    @Test
    public void logItemInScannerModeListsTheScannedProductsServesAndLogsIt() {
        MainActivity a = TestApp.start(null);
        // Without a log id, LogItemFragment lists the given product's serves in the same order the
        // item screen uses, with 100 ml last.
        a.replaceFragment(LogItemFragment.newInstance(1004, "Soft drink, cola flavoured", 375f, noonToday(), true), true, true);
        waitFor("serve sizes", () -> shown(a) instanceof LogItemFragment && !serveSizes(a).isEmpty());
        assertEquals(asList("250 ml", "375 ml", "600 ml", "100 ml"), serveSizes(a));

        // Replacing it with the yoghurt checks that eating on this screen adds a log for the
        // product it was given.
        a.replaceFragment(LogItemFragment.newInstance(1007, "Yoghurt, plain, full fat", 200f, noonToday(), true), true, true);
        waitFor("yoghurt", () -> shown(a) instanceof LogItemFragment && text(a, R.id.etFoodNameItem).length() > 0);
        iAteThis(a);
        ContentValues row = logs().get(0);
        assertEquals(1007, (int) row.getAsInteger("product_id"));
        assertEquals(4.7, row.getAsDouble("serve100"), 1e-4); // ZSERVE_100 '4,7' has a decimal comma
    }
}
