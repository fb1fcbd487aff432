/*
 * Robolectric tests of the sugar screen: the day total on the pager's pages, the day's log list
 * with tap-to-edit and swipe-to-delete, paging back by day, and the falling sugar cubes drawn by
 * SugarRenderer. It also holds the shared helpers that StatsTest imports. log inserts rows through
 * the content provider, and start launches the app. Because data arrives through loaders, the
 * tests poll with waitFor or openList before they read views. The renderer is reached by
 * reflection and is driven on the test thread with onSurfaceChanged and onDrawFrame, using a GL10
 * proxy. Sensor events go straight to registered listeners through the shadow SensorManager.
 */
package com.obrebex.thatsugarapp;

import static com.obrebex.thatsugarapp.TestApp.idle;
import static com.obrebex.thatsugarapp.TestApp.waitFor;
import static com.obrebex.thatsugarapp.TestApp.shown;
import static com.obrebex.thatsugarapp.TestApp.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.obrebex.thatsugarapp.dao.Challenge;
import com.obrebex.thatsugarapp.dao.LogNew;
import com.obrebex.thatsugarapp.opengl.BaseObj;
import com.obrebex.thatsugarapp.opengl.SugarRenderer;
import com.obrebex.thatsugarapp.system.SAContentProvider;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.ItemFragment1;
import com.obrebex.thatsugarapp.ui.fragments.SugarFragment;
import com.obrebex.thatsugarapp.utils.Prefs;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import org.jbox2d.common.Color3f;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.World;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SugarScreenTest {

    /**
     * Any GL10 call on this proxy does nothing and returns null, so the renderer can draw without
     * a GL context; a GL10 method with a primitive return value would fail when it unboxes that
     * null.
     */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (p, m, a) -> null);

    /** The given hour of the day daysAgo days before today, in millis. */
    static long at(int daysAgo, int hour) {
        // Local calendar time. Calendar.add carries across month and year ends, so at(2, 20) is
        // 20:00 two days back, even on the 1st.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static long noon(int daysAgo) {
        // Midday keeps a log well inside its day, whatever the local day boundaries.
        return at(daysAgo, 12);
    }

    /** Logs count serves of a catalogue product the way ItemFragment1 stores it. */
    static void log(long date, int productId, String title, float count, int serveSize, float sugar100) {
        LogNew l = new LogNew();
        l.setmDate(date);
        l.setmProductId(String.valueOf(productId));
        l.setmProductName(title);
        l.setmCount(count);
        l.setmSelectedServingSize(serveSize);
        l.setmSugar100(sugar100);
        // Sugar per serve in grams is serveSize * sugar100 / 100; for example 375 * 10.6 / 100 =
        // 39.75 g of cola.
        l.setmSugarServe(serveSize * sugar100 / 100f);
        l.setmShowInHc(1);
        l.setmState(3);
        // Inserting through the provider URI rather than a database write lets the screens'
        // loaders pick the row up like any saved log.
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(SAContentProvider.CONTENT_LOG_URI, l.toCVWithoutId());
    }

    /** A challenge as the setup screen saves it: started at midnight daysAgo days back. */
    static Challenge challenge(int daysAgo, int days, int tsp, Challenge.State state) {
        Challenge c = new Challenge(at(daysAgo, 0), days, tsp);
        // The constructor takes only the start, the length and the goal, so the state is set
        // separately.
        c.setState(state);
        return c;
    }

    /** A tap: ButterKnife ignores a second tap until the main looper has run. */
    static void click(View v) {
        v.performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked: a wrong T only fails, with a ClassCastException, where the caller
        // assigns the result.
        return (T) f.get(o);
    }

    @Test
    public void showsTheDayTotalLogListAndFallingCubes() throws Exception {
        log(noon(0), 1004, "Soft drink, cola flavoured", 1, 375, 10.6f); // 39.75 g: 9.5 tsp
        log(noon(0), 1001, "Apple, raw, unpeeled", 1, 160, 10.4f);       // 16.64 g: 4 tsp
        log(noon(1), 1014, "Sugar, white", 1, 4, 99.8f);                 // yesterday: not counted
        // The challenge starts today with a goal of 6 tsp, which is what colours the total and
        // fills the goal line.
        MainActivity a = start(challenge(0, 10, 6, Challenge.State.IN_PROGRESS));
        SugarFragment f = (SugarFragment) shown(a);
        // The list starts hidden; openList finds it hidden and presses the show button.
        assertEquals(View.GONE, a.findViewById(R.id.listLog).getVisibility());
        ListView list = openList(a, 2);

        // today's page (the last of three) shows the day's total in crimson: past the 6 tsp goal
        TextView total = pageTotal(f, 2);
        // 9.5 + 4 = 13.5. The log from yesterday is on another page, and 13.5 is above the 6 tsp
        // goal, hence crimson.
        assertEquals("13.5", total.getText().toString());
        assertEquals(a.getResources().getColor(R.color.crimson), total.getCurrentTextColor());
        assertEquals("My challenge is 6 tsp", ((TextView) a.findViewById(R.id.tvGoalTSPCount)).getText());

        // the show button opened today's log, newest first, each row in quarter teaspoons
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Apple, raw, unpeeled", rowText(list, 0, R.id.tvLogName));
        assertEquals("4.0 tsp of Sugar", rowText(list, 0, R.id.tvTSPCount));
        assertEquals("9.5 tsp of Sugar", rowText(list, 1, R.id.tvTSPCount));
        // The show button toggles, so a second press hides the list; click idles between presses
        // so ButterKnife accepts this one.
        click(a.findViewById(R.id.btnShowLog));
        assertEquals(View.GONE, list.getVisibility());

        // the GL scene: 13 big cubes and 2 quarter cubes fall on a background for 10 to 20 tsp;
        // the landing sound plays once sounds are on
        Prefs.put(a, Prefs.PREF_SOUNDS, true);
        // The surface size comes first, then 200 frames step the physics so the cubes build, fall
        // and land, and the landing sound fires.
        SugarRenderer r = field(f, "mSugarRenderer");
        r.onSurfaceChanged(GL, 480, 800);
        List<BaseObj> cubes = field(r, "mObjects");
        for (int i = 0; i < 200; i++) r.onDrawFrame(GL);
        int big = 0;
        for (BaseObj cube : cubes) {
            assertTrue(cube.getBody() != null);
            // Width 2.96 * PPM marks a big cube. 13.5 tsp gives 13 big cubes and 0.5 tsp as two
            // quarter cubes, 15 bodies in all.
            if (cube.getWidth() == 2.96f * SugarRenderer.getPPM()) big++;
        }
        assertEquals(13, big);
        assertEquals(15, cubes.size());
        int bg = a.getResources().getColor(R.color.yellow_bar_saturation_75);
        Color3f c = field(r, "mBackground");
        // The expected colour is divided by 256, with a tolerance of 0.001; only the red and blue
        // channels are compared.
        assertEquals(Color.red(bg) / 256f, c.x, 0.001f);
        assertEquals(Color.blue(bg) / 256f, c.z, 0.001f);
        SoundPool sounds = field(f, "mSoundPool");
        // The shadow SoundPool records each resource played, so the check holds even though
        // nothing is heard.
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.sugar_cubes_falling_small));
    }

    @Test
    public void tapOnRowEditsItAndLeftSwipeDeletesIt() throws Exception {
        log(noon(0), 1011, "Honey", 1, 7, 82f);       // 5.74 g = 1.38 tsp, shown as 1.5
        log(noon(0), 1014, "Sugar, white", 1, 4, 99.8f); // 3.99 g = 0.96 tsp, shown as 1.0
        MainActivity a = start(null);
        SugarFragment f = (SugarFragment) shown(a);
        ListView list = openList(a, 2);
        // The honey row, logged first, is row 1. The page total 2.5 matches the sum of the shown
        // row values, 1.5 + 1.0.
        assertEquals("1.5 tsp of Sugar", rowText(list, 1, R.id.tvTSPCount));
        assertEquals("2.5", pageTotal(f, 2).getText().toString());

        // a tap on the honey row opens the item screen on that log; 2 serves saved update the row
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        idle();
        assertTrue(shown(a) instanceof ItemFragment1);
        TextView name = (TextView) a.findViewById(R.id.etFoodNameItem);
        Spinner serves = (Spinner) a.findViewById(R.id.spinnerServes);
        // The item screen loads its log in the background, so the test waits until the name, the
        // serves spinner and its mLogNew field are all in place before it edits.
        waitFor(() -> "Honey".equals(name.getText().toString()) && serves.getAdapter() != null
                && field(shown(a), "mLogNew") != null);
        ((SeekBar) a.findViewById(R.id.sbServes)).setProgress(5);
        // Saving brings the sugar screen back. The honey row becomes 2.75 tsp, and the total
        // becomes 2.75 + 1.0 = 3.75.
        click(a.findViewById(R.id.btnIAteThis));
        assertEquals("Successfully updated !", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shown(a) == f && "3.75".equals(pageTotal(f, 2).getText().toString()));
        // The list is reloaded after the save, so it is laid out again before its rows are read.
        list = openList(a, 2);
        assertEquals("2.75 tsp of Sugar", rowText(list, 1, R.id.tvTSPCount));

        // a left swipe on the sugar row shows its Delete item; a tap on it deletes the log
        swipeLeft(list, list.getChildAt(0));
        // Each row is a ViewGroup whose second child is the swipe menu; its first child is the
        // Delete item.
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("Delete", ((TextView) menu.getChildAt(0)).getText().toString());
        click(menu.getChildAt(0));
        assertEquals("Successfully deleted", ShadowToast.getTextOfLatestToast());
        // Only honey is left, so the total drops to its 2.75, and openList waits for exactly one
        // row.
        waitFor(() -> "2.75".equals(pageTotal(f, 2).getText().toString()));
        assertEquals("Honey", rowText(openList(a, 1), 0, R.id.tvLogName));
    }

    @Test
    public void pagerStepsBackADayAtATime() throws Exception {
        log(noon(3), 1011, "Honey", 1, 7, 82f);
        log(noon(0), 1014, "Sugar, white", 1, 4, 99.8f);
        MainActivity a = start(null);
        SugarFragment f = (SugarFragment) shown(a);
        // Page 2 is today; its total is the 1 tsp of white sugar.
        waitFor(() -> "1".equals(pageTotal(f, 2).getText().toString()));
        TextView title = (TextView) a.findViewById(R.id.tvToolbarTitle);
        assertEquals("Today", title.getText().toString());
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // yesterday, then 2 and 3 days back: the first two pages shift back a day each time
        for (int daysBack = 1; daysBack <= 3; daysBack++) {
            // After each drag the pager rests on index 1, not index 0: the pages shift back a day
            // instead.
            swipeRight(pager);
            assertEquals(1, pager.getCurrentItem());
        }
        // Three steps back, page 1 is the day of the honey log, 1.5 tsp.
        waitFor(() -> "1.5".equals(pageTotal(f, 1).getText().toString()));
        // For any day but today, the toolbar title is the weekday name of that day in the default
        // locale.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(noon(3));
        assertEquals(day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()),
                title.getText().toString());
        assertEquals("Honey", rowText(openList(a, 1), 0, R.id.tvLogName));
    }

    @Test
    public void tiltTurnsGravityAndShakeThrowsCubesUp() throws Exception {
        log(noon(0), 1004, "Soft drink, cola flavoured", 1, 375, 10.6f);
        MainActivity a = start(null);
        SugarFragment f = (SugarFragment) shown(a);
        waitFor(() -> "9.5".equals(pageTotal(f, 2).getText().toString()));
        // One frame after the surface size builds the cubes for 9.5 tsp, which the later checks
        // need.
        SugarRenderer r = field(f, "mSugarRenderer");
        r.onSurfaceChanged(GL, 480, 800);
        r.onDrawFrame(GL);
        List<BaseObj> cubes = field(r, "mObjects");
        // sWorld is static, so it is read with get(null); the gravity checks below read this
        // vector after each sensor event.
        Field w = SugarRenderer.class.getDeclaredField("sWorld");
        w.setAccessible(true);
        Vec2 gravity = ((World) w.get(null)).getGravity();
        ShadowSensorManager sensors = shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE));

        // The events carry no gravity formula here: the test only pins the results, (20, -10) for
        // this tilt and (0, -20) lying flat.
        accelerate(sensors, -6f, 0f, 7.8f); // tilted right side down: cubes slide right
        assertEquals(20f, gravity.x, 0f);
        assertEquals(-10f, gravity.y, 0f);
        // Every event carries timestamp 1, so only the sleeps put real time between the tilt, the
        // flat reading and the shake.
        Thread.sleep(110);
        accelerate(sensors, 0f, 0f, 9.8f); // flat again
        assertEquals(0f, gravity.x, 0f);
        assertEquals(-20f, gravity.y, 0f);
        // With gravity back to straight down, the first cube is moving down.
        assertTrue(cubes.get(0).getBody().getLinearVelocity().y < 0);
        Thread.sleep(110);
        // A sharp reading along y turns every cube's vertical velocity upward.
        accelerate(sensors, 0f, 8f, 5.8f); // a shake up
        for (BaseObj cube : cubes) {
            assertTrue(cube.getBody().getLinearVelocity().y > 0);
        }
        // sounds are off: the cubes land silently
        for (int i = 0; i < 200; i++) r.onDrawFrame(GL);
        // Sounds were never switched on in this test, so the landings stay silent.
        SoundPool sounds = field(f, "mSoundPool");
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.sugar_cubes_falling_small));

        // each of the two small cubes gets a quarter of a shake's impulse, each big one all of it
        float[] vy = new float[cubes.size()];
        // Velocities are saved first, so the check below measures only the change that shakeUp
        // makes.
        for (int i = 0; i < vy.length; i++) vy[i] = cubes.get(i).getBody().getLinearVelocity().y;
        r.shakeUp(new Vec2(0f, 90f));
        for (int i = 0; i < vy.length; i++) {
            Body b = cubes.get(i).getBody();
            float impulse = cubes.get(i).getWidth() == 2.96f * SugarRenderer.getPPM() ? 90f : 90f / 4;
            // The change in velocity is impulse / mass: 90 for a big cube and 90 / 4 = 22.5 for a
            // small one, within 0.01.
            assertEquals(impulse / b.getMass(), b.getLinearVelocity().y - vy[i], 0.01f);
        }

        // a tilt and a second new count before a frame has built the new cubes wait for that frame
        ((GLSurfaceView) field(f, "mSurfaceViewSugar")).setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // RENDERMODE_WHEN_DIRTY stops the view from drawing on its own, so only the explicit frame
        // below applies the pending counts and gravity. One frame leaves one object, so the count
        // set last wins.
        r.setSugarCount(2, 1, null);
        r.updateGravity(0.5, false);
        r.setSugarCount(1, 0, null);
        r.onDrawFrame(GL);
        assertEquals(1, ((List<?>) field(r, "mObjects")).size());
        // Four bodies are always in the world, plus one for each cube.
        assertEquals(4 + 1, ((World) w.get(null)).getBodyCount()); // ground, ceiling, walls, a cube
    }

    @Test
    public void bigDayDarkensTheBackgroundAndPlaysTheLargeSound() throws Exception {
        // 600 * 10.6 / 100 = 63.6 g a serve, and two serves make 127.2 g.
        log(noon(0), 1004, "Soft drink, cola flavoured", 2, 600, 10.6f); // 127.2 g = 30.5 tsp
        // Sounds are switched on before start, so the screen sees the setting when it opens.
        Prefs.put(RuntimeEnvironment.getApplication(), Prefs.PREF_SOUNDS, true);
        MainActivity a = start(null);
        SugarFragment f = (SugarFragment) shown(a);
        waitFor(() -> "30.5".equals(pageTotal(f, 2).getText().toString()));
        // no challenge: no goal line, and the total stays blue
        assertEquals(View.GONE, a.findViewById(R.id.tvGoalTSPCount).getVisibility());
        assertEquals(a.getResources().getColor(R.color.blue), pageTotal(f, 2).getCurrentTextColor());
        SugarRenderer r = field(f, "mSugarRenderer");
        r.onSurfaceChanged(GL, 480, 800);
        for (int i = 0; i < 200; i++) r.onDrawFrame(GL);
        // 30.5 tsp gives 30 big cubes and 2 quarter cubes, 32 objects.
        assertEquals(32, ((List<?>) field(r, "mObjects")).size());
        int bg = a.getResources().getColor(R.color.yellow_bar_saturation_25);
        Color3f c = field(r, "mBackground");
        // This bigger total uses the 25 background where 13.5 tsp used the 75; only the green
        // channel is compared here.
        assertEquals(Color.green(bg) / 256f, c.y, 0.001f);
        SoundPool sounds = field(f, "mSoundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.sugar_cubes_falling_large));
        // Only the large landing sound plays for a day this big; the small one does not.
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.sugar_cubes_falling_small));
    }

    static void accelerate(ShadowSensorManager sensors, float x, float y, float z) {
        // Sends one accelerometer reading with timestamp 1 to the listeners registered with the
        // shadow manager, at once, on the test thread.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, z}).setTimestamp(1).build());
    }

    /** Shows the day's log list (if hidden), waits for its rows and lays them out. */
    static ListView openList(MainActivity a, int rows) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.listLog);
        // The test waits for the exact row count, not just any rows, so it rides past the
        // adapter's old contents while a reload is under way.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        // The button toggles, so it is only pressed when the list is hidden.
        if (list.getVisibility() != View.VISIBLE) {
            click(a.findViewById(R.id.btnShowLog));
        }
        // Without a measure and layout the ListView has no child views, and getChildAt would
        // return null. Layout at 480 by 800 builds the rows from the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    static void swipeLeft(View parent, View row) {
        // The gesture runs at the row's vertical centre, from x 400 through 250 to 100, over 100
        // ms. It goes to the parent list, and nothing idles afterwards.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y, 0));
    }

    /** A finger drag to the right across the pager, to the previous page. */
    static void swipeRight(ViewPager pager) {
        pager.beginFakeDrag();
        // Five drags of 40 px move the pager 200 px to the right.
        for (int i = 0; i < 5; i++) pager.fakeDragBy(40);
        pager.endFakeDrag();
        // Sixty frames of 16 ms move the looper's clock about a second, and each computeScroll
        // steps the settle scroll until it ends on the new page.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    static TextView pageTotal(SugarFragment f, int page) throws Exception {
        // Page 2 is today. getView is null until a page's view exists, which is why callers wait
        // before reading a total.
        Fragment[] pages = field(f, "viewPagerFragments");
        return (TextView) pages[page].getView().findViewById(R.id.tvTSPCount);
    }

    static String rowText(ListView list, int row, int id) {
        // getChildAt counts the views on screen, which here match positions because openList lays
        // the list out from the top.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
