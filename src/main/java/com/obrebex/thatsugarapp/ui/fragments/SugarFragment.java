/*
 * Shows a day's logged sugar as falling sugar cubes in an OpenGL scene, with a three-page date
 * pager, a swipe-to-delete log list and motion effects. The pager adapter reports when all three
 * pages are instantiated; that creates the log adapter and starts a CursorLoader for the selected
 * page's day. onLoadFinished turns the rows into a teaspoon total that drives the page, the
 * renderer's cube count and its background colour. Accelerometer samples tilt gravity and trigger
 * shake impulses, magnetometer samples decide whether the world is upside down, and ground
 * collisions reported by the renderer play sounds. Sensors and the GL view start in onResume and
 * stop in onPause.
 */
package com.obrebex.thatsugarapp.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.adapters.LogListAdapter;
import com.obrebex.thatsugarapp.dao.Challenge;
import com.obrebex.thatsugarapp.interfaces.SugarCollisionListener;
import com.obrebex.thatsugarapp.opengl.SugarRenderer;
import com.obrebex.thatsugarapp.system.SAContentProvider;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.addfood.AddFoodFragment;
import com.obrebex.thatsugarapp.utils.CommonUtils;
import com.obrebex.thatsugarapp.utils.Const;
import com.obrebex.thatsugarapp.utils.CursorUtils;
import com.obrebex.thatsugarapp.utils.Prefs;

import java.util.Calendar;

import org.jbox2d.common.Color3f;
import org.jbox2d.common.Vec2;

public class SugarFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, ViewPagerRenderListener,
        SensorEventListener, SugarCollisionListener {

    /**
     * Minimum change in the raw y acceleration between two accepted samples, in m/s², that counts
     * as a shake; e.g. y going from 1.0 to 4.0 gives 3.0, which fires.
     */
    private static final float SHAKE_THRESHOLD = 2.5f; // m/S**2
    /**
     * Pitch from SensorManager.getOrientation above this many radians sets mWorldUpsideDown.
     */
    private static final float UPSIDE_DOWN_THRESHOLD = 0.3f; // rad
    /**
     * Impulse sizes picked by the size of the y change: below 5 WEAK, below 7.5 MEDIUM, below 10
     * STRONG, otherwise HULK_SMASH.
     */
    private static final float WEAK = 50.0f;
    private static final float MEDIUM = 70.0f;
    private static final float STRONG = 90.0f;
    private static final float HULK_SMASH = 110.0f;
    /**
     * Reused for every shake; x and y are overwritten just before each shakeUp call.
     */
    private Vec2 mImpulse = new Vec2();

    private SensorManager mSensorManager;
    private Sensor mMagnetometer;

    private Sensor mAccelerometer;
    @InjectView(R.id.surfaceViewSugar)
    GLSurfaceView mSurfaceViewSugar;

    /**
     * Latest accelerometer values, needed with a magnetometer reading to build the rotation
     * matrix; it stays null until the first accelerometer event, so magnetometer events before it
     * are ignored.
     */
    private float[] mGravity;

    /**
     * Output buffers for SensorManager.getRotationMatrix (two 3x3 matrices) and getOrientation
     * (azimuth, pitch, roll), refilled on every usable magnetometer event.
     */
    private float[] Rfloat = new float[9];
    private float[] Ifloat = new float[9];
    private float[] orientation = new float[3];
    private boolean mWorldUpsideDown;

    @InjectView(R.id.tvGoalTSPCount)
    TextView mGoalTSPCount;

    @InjectView(R.id.listLog)
    SwipeMenuListView mListLog;

    @InjectView(R.id.btnShowLog)
    ImageButton mBtnShowLog;

    @InjectView(R.id.pager)
    ViewPager mPager;

    /**
     * Index of the pager page whose day is shown and loaded, from 0 to 2; every lookup in
     * viewPagerFragments for the current day goes through it.
     */
    private int mSelectedPageIndex;

    /**
     * Teaspoon total from the last load, each row rounded to quarters; it also picks the collision
     * sound.
     */
    private float mTeaspoonsInSelectedDay;

    /**
     * Scratch calendar reused by onCreateLoader and the pager's scroll listener; each use
     * overwrites its time first.
     */
    private Calendar mCalendar = Calendar.getInstance();

    private LogListAdapter mLogListAdapter;

    /**
     * Raw y reading and time of the last accepted accelerometer sample; samples within
     * UPDATE_TIME_THRESHOLD of mLastUpdate are dropped, so the y change compares readings more
     * than 100 ms apart.
     */
    private float mLastY;
    private long mLastUpdate = 0;
    private static final long UPDATE_TIME_THRESHOLD = 100; // ms

    private SugarRenderer mSugarRenderer;

    /**
     * At most two sounds play at once; initSound loads three clips into mSugarSounds.
     */
    private static final int MAX_STREAMS_AT_THE_TIME = 2;
    private static final int SOUNDS_COUNT = 3;
    private SoundPool mSoundPool;
    private int[] mSugarSounds;

    private Challenge mChallenge;

    /**
     * Pages 0 and 2 sit either side of this one; after a settled swipe the pager jumps back to it
     * unless the shown day is today.
     */
    private static final int PAGE_MIDDLE = 1;

    /**
     * Shared with the pager adapter, which writes back the instance it actually attaches in
     * instantiateItem, so calls through this array reach the attached pages.
     */
    private final InfiniteDatePageFragment[] viewPagerFragments =
            new InfiniteDatePageFragment[3];

    /**
     * Day-of-year of the current date, taken in onCreateView; pages are compared with it by
     * DAY_OF_YEAR alone, so the year is not checked.
     */
    private int today;

    /**
     * Three-page adapter over the shared fragment array that counts instantiations and notifies
     * the listener once a full set of pages has been created.
     */
    private class TSPCountPagerAdapter extends FragmentPagerAdapter {
        private InfiniteDatePageFragment[] mFragmentsList;
        private int mRenderedFragmentsCount;
        private ViewPagerRenderListener mViewPagerRenderListener;

        public TSPCountPagerAdapter(FragmentManager fm,
                                    InfiniteDatePageFragment[] fragments,
                                    ViewPagerRenderListener listener) {
            super(fm);
            mFragmentsList = fragments;
            mViewPagerRenderListener = listener;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Counting before super lets the third call of a round trigger the callback; the
            // counter then resets, so each later round of three triggers it again.
            mRenderedFragmentsCount++;
            Object item = super.instantiateItem(container, position);
            // FragmentPagerAdapter can return a fragment the FragmentManager already holds instead
            // of the one from getItem; storing it keeps the array pointing at the attached page.
            mFragmentsList[position] = (InfiniteDatePageFragment) item;

            if (mRenderedFragmentsCount == getCount()) {
                mViewPagerRenderListener.onAllFragmentsRendered();
                mRenderedFragmentsCount = 0;
            }

            return item;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentsList[position];
        }

        @Override
        public int getCount() {
            return mFragmentsList.length;
        }

    }

    private TSPCountPagerAdapter mPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Arguments -2, -1 and 0 in page order; setupTSPCountPager opens the pager on the last
        // page when no log adapter exists yet.
        viewPagerFragments[0] = InfiniteDatePageFragment.newInstance(-2);
        viewPagerFragments[1] = InfiniteDatePageFragment.newInstance(-1);
        viewPagerFragments[2] = InfiniteDatePageFragment.newInstance(0);

        // Sounds are loaded once per fragment instance and released in onDestroy, so they survive
        // re-creation of the view.
        initSound();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View v = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_sugar, container, false);
        ButterKnife.inject(this, v);

        // getDefaultSensor returns null on a device without that sensor.
        mSensorManager = (SensorManager) mActivity
                .getSystemService(Context.SENSOR_SERVICE);

        mAccelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mMagnetometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // The pager scroll listener compares against this to stop shifting pages once the selected
        // page is today.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        today = c.get(Calendar.DAY_OF_YEAR);

        setupTSPCountPager();

        // Setup OpenGL surface view
        mSurfaceViewSugar.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        // The renderer receives this fragment as its collision listener, which is how
        // onSugarCollideWithGround gets called; the same instance takes gravity, shakes and sugar
        // counts later.
        mSurfaceViewSugar.setRenderer(mSugarRenderer
                = new SugarRenderer(mActivity, mSurfaceViewSugar, this));

        // The goal line shows only when Prefs holds a challenge; onResume reloads mChallenge but
        // does not rewrite this text.
        mChallenge = Prefs.getChallenge(mActivity);
        if (mChallenge != null) {
            mGoalTSPCount.setVisibility(View.VISIBLE);
            mGoalTSPCount.setText("My challenge is "
                    + mChallenge.getTspPerDay() + " tsp");
        } else {
            mGoalTSPCount.setVisibility(View.GONE);
        }

        setupSwipeToDelete();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // initSound in onCreate loaded the sounds.
        mSoundPool.release();
    }

    /**
     * Index 0 and 1 hold the small and large falling sounds that onSugarCollideWithGround chooses
     * between; each load returns the handle later passed to play.
     */
    private void initSound() {
        mSugarSounds = new int[SOUNDS_COUNT];
        mSoundPool = new SoundPool(MAX_STREAMS_AT_THE_TIME,
                AudioManager.STREAM_MUSIC, 0);
        mSugarSounds[0] = mSoundPool.load(mActivity,
                R.raw.sugar_cubes_falling_small, 1);
        mSugarSounds[1] = mSoundPool.load(mActivity,
                R.raw.sugar_cubes_falling_large, 1);
        mSugarSounds[2] = mSoundPool.load(mActivity,
                R.raw.secret, 1);
    }

    /**
     * Gives every log row a single swipe action, a red Delete button, and deletes that row's log
     * entry when it is tapped.
     */
    private void setupSwipeToDelete() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mActivity);
                // set item background
                deleteItem.setBackground(
                        new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth((int) CommonUtils.convertDpToPixel(
                        getResources().getDimension(
                                R.dimen.width_swipe_delete_item),
                        mActivity));
                // set item title
                deleteItem.setTitle(getString(R.string.delete));
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        mListLog.setOnMenuItemClickListener(
                new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                        switch (index) {
                            case 0:
                                // The adapter's cursor is moved to the swiped row; logId is the
                                // Logs._id alias from the loader projection, so the delete targets
                                // the log entry itself.
                                Cursor c = mLogListAdapter.getCursor();
                                c.moveToPosition(position);
                                int logId = CursorUtils.getInt(c, "logId");
                                int count = mActivity.getContentResolver().delete(
                                        SAContentProvider.CONTENT_LOG_URI,
                                        "_id=?",
                                        new String[]{String.valueOf(logId)});
                                // The toast shows only when the provider reports at least one
                                // removed row.
                                if (count > 0) {
                                    Toast.makeText(mActivity,
                                            "Successfully deleted",
                                            Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }

                        // false : close the menu; true : not close the menu
                        return false;
                    }
                });

        // set creator
        mListLog.setMenuCreator(creator);
    }

    /**
     * The view injector routes both buttons here.
     */
    @OnClick({R.id.btnAddFood, R.id.btnShowLog})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddFood:
                // AddFoodFragment gets the day of the selected page, which need not be today.
                long selectedDate = viewPagerFragments[mSelectedPageIndex].getCurrentDayInMillis();
                mActivity.replaceFragment(AddFoodFragment.newInstance(selectedDate), true, false);
                break;
            case R.id.btnShowLog:
                // The list toggles only when the adapter has rows; hiding it shows the pull-down
                // icon, showing it the pull-up icon.
                if (mListLog != null &
                        mLogListAdapter.getCount() > 0) {
                    boolean isListVisible =
                            mListLog.getVisibility() == View.VISIBLE;
                    mListLog.setVisibility(isListVisible ? View.GONE : View.VISIBLE);
                    mBtnShowLog.setImageResource(isListVisible ?
                            R.drawable.pull_down_button :
                            R.drawable.pull_up_button);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return so the options icon and loaded page goal use the current
        // challenge.
        mChallenge = Prefs.getChallenge(getActivity());
        mSurfaceViewSugar.onResume();
        ((MainActivity) mActivity).setBackButtonVisible(false);
        ((MainActivity) mActivity).setToolbarVisibility(View.VISIBLE);
        // Both sensors feed onSensorChanged; onPause unregisters them together.
        mSensorManager.registerListener(this, mAccelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, mMagnetometer,
                SensorManager.SENSOR_DELAY_NORMAL);
        // Puts the selected page's day back on the toolbar.
        long selectedDate = viewPagerFragments[mSelectedPageIndex].getCurrentDayInMillis();
        ((MainActivity) mActivity).setToolbarDate(selectedDate, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSurfaceViewSugar.onPause();
        ((MainActivity) mActivity).setBackButtonVisible(true);
        // Removes this listener from every sensor it was registered for.
        mSensorManager.unregisterListener(this);

        long selectedDate = viewPagerFragments[mSelectedPageIndex].getCurrentDayInMillis();
        ((MainActivity) mActivity).setToolbarDate(selectedDate, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clears existing items first so inflating does not add them a second time.
        menu.clear();
        inflater.inflate(R.menu.main_menu, menu);
        // The icon shows whether a challenge is set; onResume refreshes mChallenge.
        menu.findItem(R.id.lollipop).setIcon(
                mChallenge == null ? R.drawable.inactive_sugar_challenge_icon2
                        : R.drawable.active_sugar_challenge_icon
        );
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the lollipop item, which opens StatsFragment; any other item is
        // reported as unhandled.
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.lollipop:
                mActivity.replaceFragment(
                        new StatsFragment(), true, true);
                break;
            default:
                ret = false;
                break;
        }

        return ret;
    }

    @Override
    public void onAllFragmentsRendered() {
        // The adapter and loader are created once; later rounds of page instantiation only rebind
        // the adapter and click listener to the list.
        if (mLogListAdapter == null) {
            mLogListAdapter = new LogListAdapter(mActivity, false);
            getLoaderManager().initLoader(Const.LoaderId.LOG, null, this);
        }
        mListLog.setAdapter(mLogListAdapter);

        mListLog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Reads the clicked row's log id, product id, date and title and opens
                // ItemFragment1 with them.
                Cursor cursor = (Cursor) mLogListAdapter.getItem(position);
                int logId = CursorUtils.getInt(cursor, "logId");
                int productId = CursorUtils.getInt(cursor,
                        "product_id");
                long selectedDate = CursorUtils.getLong(cursor,
                        "date");
                String productName = CursorUtils.getString(cursor,
                        "title");

                mActivity.replaceFragment(ItemFragment1.newInstance(
                        logId, productId, productName, selectedDate, true), true, true);
            }
        });
    }

    @Override
    public void onSugarCollideWithGround() {
        // Below 20 teaspoons the small falling sound plays, from 20 up the large one; e.g. 19.75
        // gives small, 20.0 large. Both play at full volume, priority 1, no loop, normal rate.
        if (mTeaspoonsInSelectedDay < 20) {
            mSoundPool.play(mSugarSounds[0], 1.0f, 1.0f, 1, 0, 1.0f);
        } else {
            mSoundPool.play(mSugarSounds[1], 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Builds the query for the selected page's day: e.g. a day value at 14:30 gives dayStart
        // at 00:00:00.000 of that day and midnight at 00:00 of the next day.
        Calendar c = Calendar.getInstance();

        // Which day start depend on day which user select
        long currentTimeInMillis =
                viewPagerFragments[mSelectedPageIndex].getCurrentDayInMillis();
        mCalendar.setTimeInMillis(currentTimeInMillis);

        c.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR));
        c.set(Calendar.DAY_OF_YEAR, mCalendar.get(Calendar.DAY_OF_YEAR));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long dayStart = c.getTimeInMillis();

        // Adding through Calendar rolls over year ends, e.g. 31 December moves to 1 January.
        c.add(Calendar.DAY_OF_YEAR, 1);
        long midnight = c.getTimeInMillis();

        // Both bounds are epoch milliseconds passed as strings.
        String SELECTION = "WHERE date BETWEEN ? AND ?";
        String[] SELECTION_ARGS = {String.valueOf(dayStart),
                String.valueOf(midnight)};

        // logId aliases Logs._id and is what the swipe and click handlers read; serve100,
        // serve_size and count feed the teaspoon total.
        String[] PROJECTION = {
                "Logs._id AS logId",
                "_id",
                "product_id",
                "title",
                "serve100",
                "serve_size",
                "count",
                "date"
        };

        // Rows come newest first by _id.
        return new CursorLoader(mActivity,
                SAContentProvider.CONTENT_LOG_URI,
                PROJECTION,
                SELECTION,
                SELECTION_ARGS,
                BaseColumns._ID + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // Reset first, so a null or empty cursor yields 0 teaspoons and still updates the page and
        // renderer.
        mTeaspoonsInSelectedDay = 0f;
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    float servesCount = c.getFloat(
                            c.getColumnIndex(
                                    "count"));
                    int servingSize = c.getInt(
                            c.getColumnIndex(
                                    "serve_size"));
                    // serve100 is read as text and may use a decimal comma, e.g. "12,5" becomes
                    // 12.5.
                    float sugar100 = Float.parseFloat(
                            CursorUtils.getString(c,
                                    "serve100"
                            ).replace(",", "."));

                    // Per row, count × serving size × sugar per 100 / 100 gives the sugar amount,
                    // e.g. 2 × 30 × 12.5 / 100 = 7.5, then division by Const.SUGAR_PER_TEA_SPOON
                    // gives teaspoons; ×4, round, /4 gives the nearest quarter, e.g. 1.37 → 5.48 →
                    // 5 → 1.25.
                    mTeaspoonsInSelectedDay +=
                            // Round to nearest 0.25
                            Math.round(((double) servesCount
                                    * (servingSize * sugar100 / 100d)
                                    / Const.SUGAR_PER_TEA_SPOON) * 4d) / 4f;
                } while (c.moveToNext());
            }
        }

        // A goal of 0 is passed when no challenge is set.
        viewPagerFragments[mSelectedPageIndex].update(mTeaspoonsInSelectedDay,
                mChallenge == null ? 0 : mChallenge.getTspPerDay());

        // Splits the total into whole cubes and quarters: 3.75 gives 3 whole and (0.75 × 4) = 3
        // quarters.
        mSugarRenderer.setSugarCount((int) mTeaspoonsInSelectedDay,
                (int) ((mTeaspoonsInSelectedDay -
                        ((int) mTeaspoonsInSelectedDay)) * 4f),
                getBGColor(mTeaspoonsInSelectedDay));

        // call the only when background color and sugar count updated
        mSurfaceViewSugar.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        // The list receives the cursor only after the total is computed; its rows keep the
        // loader's _id DESC order.
        mLogListAdapter.swapCursor(c);
    }

    /**
     * Maps the total to a bar colour by bands: up to 10 plain yellow, above 10 and below 20 the 75
     * variant, 20 to below 30 the 50, 30 to below 40 the 25, 40 and up the 0 variant; e.g. 15
     * gives yellow_bar_saturation_75.
     */
    private Color3f getBGColor(float teaspoonsToday) {
        int colorInt = getResources().getColor(R.color.yellow_bar);
        if (teaspoonsToday <= 10) {
            colorInt = getResources().getColor(R.color.yellow_bar);
        } else if (teaspoonsToday > 10 && teaspoonsToday < 20) {
            colorInt = getResources().getColor(R.color.yellow_bar_saturation_75);
        } else if (teaspoonsToday >= 20 && teaspoonsToday < 30) {
            colorInt = getResources().getColor(R.color.yellow_bar_saturation_50);
        } else if (teaspoonsToday >= 30 && teaspoonsToday < 40) {
            colorInt = getResources().getColor(R.color.yellow_bar_saturation_25);
        } else if (teaspoonsToday >= 40) {
            colorInt = getResources().getColor(R.color.yellow_bar_saturation_0);
        }
        // Takes the red, green and blue bytes from the packed colour int, dropping alpha in the
        // top byte, and scales each by 1/256 for the renderer.
        int red = (colorInt >> 16) & 0xFF;
        int green = (colorInt >> 8) & 0xFF;
        int blue = (colorInt >> 0) & 0xFF;

        return new Color3f(red / 256f, green / 256f, blue / 256f);
    }

    private void setupTSPCountPager() {
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // The index is set before anything reads viewPagerFragments[mSelectedPageIndex].
                mSelectedPageIndex = position;

                long selectedDate = viewPagerFragments[mSelectedPageIndex]
                        .getCurrentDayInMillis();
                ((MainActivity) mActivity).setToolbarDate(selectedDate, true);

                // Reloads only once onAllFragmentsRendered has created the adapter and loader;
                // selecting page 0 does not reload here.
                if (mLogListAdapter != null && position != 0) {
                    getLoaderManager().restartLoader(Const.LoaderId.LOG, null, SugarFragment.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                long currentTimeInMillis =
                        viewPagerFragments[mSelectedPageIndex].getCurrentDayInMillis();
                mCalendar.setTimeInMillis(currentTimeInMillis);
                int currentPageDate = mCalendar.get(Calendar.DAY_OF_YEAR);
                // Acts only when scrolling has settled; when the chosen day is today nothing
                // shifts and the pager may rest on page 2.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Shift all pages by one day and return to the middle page
                    if (currentPageDate != today) {
                        // Page 0 chosen: each page steps back a day; page 2 chosen: each steps
                        // forward; page 1: no step, only the jump below.
                        if (mSelectedPageIndex < PAGE_MIDDLE) {
                            viewPagerFragments[2].onPreviousDay();
                            viewPagerFragments[1].onPreviousDay();
                            viewPagerFragments[0].onPreviousDay();
                        } else if (mSelectedPageIndex > PAGE_MIDDLE) {
                            viewPagerFragments[2].onNextDay();
                            viewPagerFragments[1].onNextDay();
                            viewPagerFragments[0].onNextDay();
                        }
                        // Jumps without animation; when the item changes, ViewPager reports it
                        // through onPageSelected, which then reloads the log for the middle page.
                        mPager.setCurrentItem(PAGE_MIDDLE, false);
                    }
                }
            }
        });
        mPagerAdapter = new TSPCountPagerAdapter(
                getChildFragmentManager(), viewPagerFragments, this);
        mPager.setAdapter(mPagerAdapter);
        // A limit of 3 keeps all three pages alive, so the fragments in the array stay attached
        // while swiping.
        mPager.setOffscreenPageLimit(3);
        // Forces the last page only while no log adapter exists.
        if (mLogListAdapter == null) {
            mPager.setCurrentItem(2);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        float z;
        float x;
        float y;
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Kept for the magnetometer branch, which needs a gravity reading to compute
            // orientation.
            mGravity = event.values;

            x = event.values[0];
            y = event.values[1];
            z = event.values[2];

            long currTime = System.currentTimeMillis();

            // Work runs for at most one sample per 100 ms; dropped samples leave mLastY unchanged.
            if ((currTime - mLastUpdate) > UPDATE_TIME_THRESHOLD) {
                mLastUpdate = currTime;
                // Values are scaled to units of g with x and y negated; tiltX = asin(accX / |acc|)
                // is the sideways tilt in radians, between -π/2 and π/2, e.g. x = 0 gives 0.
                double accX = -x / SensorManager.GRAVITY_EARTH;
                double accY = - y / SensorManager.GRAVITY_EARTH;
                double accZ = z / SensorManager.GRAVITY_EARTH;

                double totAcc = Math.sqrt(accX * accX + accY * accY + accZ * accZ);

                double tiltX = Math.asin(accX / totAcc);

                mSugarRenderer.updateGravity(tiltX, mWorldUpsideDown);

                // Change in raw y since the last accepted sample; e.g. 1.0 → 9.0 gives 8.0, above
                // 2.5, and lands in STRONG.
                float speed = y - mLastY;

                if (Math.abs(speed) > SHAKE_THRESHOLD) {
                    // calculate the power based on upward acceleration
                    float power;
                    if (speed < 5f) {
                        power = WEAK;
                    } else if (speed < 7.5) {
                        power = MEDIUM;
                    } else if (speed < 10f) {
                        power = STRONG;
                    } else {
                        power = HULK_SMASH;
                    }

                    // A negative change gives a negative impulse; any negative value is below 5,
                    // so it is always -WEAK.
                    if (speed < 0) {
                        power = -power;
                    }

                    // The sideways push follows the tilt sign; a tilt of exactly 0 gives -15.
                    mImpulse.x = tiltX > 0 ? 15f : -15f;
                    mImpulse.y = power;

                    mSugarRenderer.shakeUp(mImpulse);
                }

                mLastY = y;
            }
        } else if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            float[] geomagnetic = event.values;
            // getRotationMatrix returns false when the readings cannot give a matrix, and
            // mWorldUpsideDown then keeps its previous value.
            if (mGravity != null) {
                boolean success = SensorManager.getRotationMatrix(
                        Rfloat, Ifloat, mGravity, geomagnetic);
                if (success) {
                    SensorManager.getOrientation(Rfloat, orientation);
                    // orientation[1] is the pitch in radians; the flag reaches the renderer
                    // through updateGravity on the next accepted accelerometer sample.
                    mWorldUpsideDown = orientation[1] > UPSIDE_DOWN_THRESHOLD;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
