/*
 * Robolectric tests for the add-food screen, each opening it from the start screen's add button
 * and checking both the UI and the log rows stored through SAContentProvider. The recent-tab test
 * seeds logs first, the manual-tab test checks the grams slider, spoon drawing and name rule, and
 * the search tests type queries and wait for the progress bar to hide before reading results.
 */
package com.obrebex.thatsugarapp;

import static com.obrebex.thatsugarapp.TestApp.text;
import static com.obrebex.thatsugarapp.TestApp.idle;
import static com.obrebex.thatsugarapp.TestApp.waitFor;
import static com.obrebex.thatsugarapp.TestApp.shown;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obrebex.thatsugarapp.shadows.ShadowRealTabHost;
import com.obrebex.thatsugarapp.system.SAContentProvider;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.ItemFragment1;
import com.obrebex.thatsugarapp.ui.fragments.SugarFragment;
import com.obrebex.thatsugarapp.ui.fragments.addfood.AddFoodFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Add food through the recent tab, the manual tab and the product search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class AddFoodTest {

    // ---- helpers, shared with ItemScreenTest and BarcodeScannerTest ----

    static AddFoodFragment openAddFood(MainActivity a) {
        a.findViewById(R.id.btnAddFood).performClick();
        // idle runs pending main-thread work, such as the fragment change, before the shown
        // fragment is cast.
        idle();
        return (AddFoodFragment) shown(a);
    }

    /** Types into the search field and returns the titles listed once the query has run. */
    static List<String> search(MainActivity a, String words) {
        ((EditText) a.findViewById(R.id.etSearch)).setText(words);
        // Results arrive asynchronously, so the helper waits until the progress bar is hidden
        // before reading the list.
        waitFor("search " + words, () -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return texts((ListView) a.findViewById(R.id.listSearchResults), android.R.id.text1);
    }

    static List<String> texts(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        // Builds each row through the adapter rather than reading laid-out children, so rows off
        // screen are included; a list with no adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return out;
    }

    static void tap(ListView list, int position) {
        // Goes through the list's item-click path with a freshly built row view and id 0, so the
        // screen's item click listener runs as for a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
    }

    static long noonToday() {
        // Noon of the current local day keeps the stored date well away from either end of today.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Logs a catalogue product at noon today through the provider; returns the row id. */
    static int insertLog(String title, int productId, float serveSize, float serve100, float count) {
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("product_id", productId);
        cv.put("serve_size", serveSize);
        cv.put("serve", serveSize);
        cv.put("serve100", serve100);
        // sugar_serve is serveSize times serve100 divided by 100, e.g. 375 x 10.6 / 100 = 39.75
        // for the cola log.
        cv.put("sugar_serve", serveSize * serve100 / 100);
        cv.put("count", count);
        cv.put("date", noonToday());
        // The provider's insert returns a URI ending in the new row id, which is parsed back to an
        // int.
        return Integer.parseInt(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(SAContentProvider.CONTENT_LOG_URI, cv).getLastPathSegment());
    }

    /** Every stored log row, in insertion order. */
    static List<ContentValues> logs() {
        List<ContentValues> rows = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(SAContentProvider.CONTENT_LOG_URI, null, null, null, "_id")) {
            while (c.moveToNext()) {
                ContentValues cv = new ContentValues();
                // Copies every column of the current row, so tests read values by column name.
                DatabaseUtils.cursorRowToContentValues(c, cv);
                rows.add(cv);
            }
        }
        return rows;
    }

    // ---- recent tab ----

    @Test
    public void recentTabListsEachLoggedFoodOnceAndTapLogsItAgain() {
        // Three logs but only two products: the recent tab must list Apple once although it was
        // logged twice with different counts.
        insertLog("Apple, raw, unpeeled", 1001, 160, 10.4f, 1);
        insertLog("Soft drink, cola flavoured", 1004, 375, 10.6f, 1);
        insertLog("Apple, raw, unpeeled", 1001, 160, 10.4f, 2);
        MainActivity a = TestApp.start(null);
        openAddFood(a);

        ListView recent = (ListView) a.findViewById(R.id.listRecent);
        waitFor("recent list", () -> recent.getAdapter() != null && recent.getAdapter().getCount() > 0);
        List<String> titles = texts(recent, R.id.tvLogName);
        // The tab's own order is not asserted; titles are sorted only for the comparison, while
        // the unsorted list gives the tap position.
        List<String> sorted = new ArrayList<>(titles);
        Collections.sort(sorted);
        assertEquals(asList("Apple, raw, unpeeled", "Soft drink, cola flavoured"), sorted);

        tap(recent, titles.indexOf("Soft drink, cola flavoured"));
        // The item screen fills its name field after loading, so the wait needs both the fragment
        // and a non-empty name.
        waitFor("item screen", () -> shown(a) instanceof ItemFragment1 && text(a, R.id.etFoodNameItem).length() > 0);
        assertEquals("Soft drink, cola flavoured", text(a, R.id.etFoodNameItem));
        a.findViewById(R.id.btnIAteThis).performClick();
        idle();

        assertTrue(shown(a) instanceof SugarFragment);
        List<ContentValues> rows = logs();
        // Three seeded rows plus one: the fourth is the cola logged again with its product id, a
        // 375 serve size and a count of 1.
        assertEquals(4, rows.size());
        ContentValues added = rows.get(3);
        assertEquals("Soft drink, cola flavoured", added.getAsString("title"));
        assertEquals(1004, (int) added.getAsInteger("product_id"));
        assertEquals(375f, added.getAsFloat("serve_size"), 0f);
        assertEquals(1f, added.getAsFloat("count"), 0f);
    }

    // ---- manual tab ----

    @Test
    public void manualTabSavesNamedGramsAndRejectsShortName() {
        MainActivity a = TestApp.start(null);
        openAddFood(a);
        ((TabWidget) a.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        idle();

        EditText name = (EditText) a.findViewById(R.id.etFoodName);
        ((SeekBar) a.findViewById(R.id.sbGrams)).setProgress(10);
        assertEquals("10 Grams", text(a, R.id.tvGrams));
        // 10 g is 2.5 teaspoons: a label and one row of three spoons, the last one half full
        ViewGroup spoons = (ViewGroup) a.findViewById(R.id.loBottom);
        assertEquals("2.5 tsp of sugar", ((TextView) spoons.getChildAt(0)).getText().toString());
        assertEquals(2, spoons.getChildCount());
        View row = spoons.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivSpoon3).getVisibility());
        assertTrue(row.findViewById(R.id.ivSpoon4).getVisibility() != View.VISIBLE);
        // getCreatedFromResId tells which drawable resource was loaded, since the drawables
        // themselves cannot be compared by resource.
        assertEquals(R.drawable.half_teaspoon,
                shadowOf(((ImageView) row.findViewById(R.id.ivSpoon3)).getDrawable()).getCreatedFromResId());

        name.setText("ab");
        a.findViewById(R.id.btnIAteThis).performClick();
        idle();
        // A two-letter name fails validation: the error sits on the field and nothing is written
        // to the log.
        assertEquals("Food name must be at least 3 characters", String.valueOf(name.getError()));
        assertEquals(0, logs().size());

        name.setText("Porridge");
        a.findViewById(R.id.btnIAteThis).performClick();
        idle();
        List<ContentValues> rows = logs();
        assertEquals(1, rows.size());
        // Manual entries are stored with a suffix marking them as user-added, and the slider's
        // grams become the serve size with a count of 1.
        assertEquals("Porridge - Added by User", rows.get(0).getAsString("title"));
        assertEquals(10f, rows.get(0).getAsFloat("serve_size"), 0f);
        assertEquals(1f, rows.get(0).getAsFloat("count"), 0f);
        assertTrue(shown(a) instanceof SugarFragment);
    }

    // ---- search ----

    @Test
    public void searchListsMatchesOffersManualEntryAndTapOpensItem() {
        MainActivity a = TestApp.start(null);
        openAddFood(a);

        // A query with no matches shows the empty view and offers manual entry; a query with
        // matches hides the manual button again.
        assertEquals(asList(), search(a, "zzz"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvEmptyView).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnEnterManually).getVisibility());

        assertEquals(asList("Apple, raw, unpeeled"), search(a, "apple"));
        assertEquals(View.GONE, a.findViewById(R.id.btnEnterManually).getVisibility());
        tap((ListView) a.findViewById(R.id.listSearchResults), 0);
        waitFor("item screen", () -> shown(a) instanceof ItemFragment1 && text(a, R.id.etFoodNameItem).length() > 0);
        assertEquals("Apple, raw, unpeeled", text(a, R.id.etFoodNameItem));
    }

    @Test
    public void searchNeedsEveryWordAndLeavesOutFilteredProducts() {
        MainActivity a = TestApp.start(null);
        openAddFood(a);

        // Every query word must appear in a title, e.g. raw matches two products but raw apple
        // only one.
        assertEquals(asList("Apple, raw, unpeeled", "Banana, raw"), search(a, "raw"));
        assertEquals(asList("Apple, raw, unpeeled"), search(a, "raw apple"));
        EditText field = (EditText) a.findViewById(R.id.etSearch);
        // Shrinking the text through the Editable rather than setText checks that edits, not only
        // replacements, start a search.
        field.getText().delete(3, field.length()); // backspaced to "raw": searched again
        waitFor(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(asList("Apple, raw, unpeeled", "Banana, raw"),
                texts((ListView) a.findViewById(R.id.listSearchResults), android.R.id.text1));
        // The clear-search icon is visible after the edited search, with text still in the field.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivClearSearch).getVisibility());
        // left out: Fruit cake (state 1), Sports drink (nip type 2), Custard (not shown in HC),
        // Water (food group 16), Muffin (no sugar per 100), Chewing gum (serve 0)
        assertEquals(asList("Muesli bar, fruit", "Yoghurt, fruit flavoured"), search(a, "fruit"));
        assertEquals(asList("Soft drink, cola flavoured"), search(a, "drink"));
        assertEquals(asList("Ice cream, vanilla"), search(a, "vanilla"));
        assertEquals(asList("Yoghurt, plain, full fat"), search(a, "plain"));
        // Muffin is in the data but filtered out, so even its own name finds nothing.
        assertEquals(asList(), search(a, "muffin"));
        assertEquals(asList("Sugar, white"), search(a, "sugar"));
    }
}
