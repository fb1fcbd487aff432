/*
 * Hosts the app's fragment container, a toolbar with its own title views, and a side drawer menu.
 * onCreate binds views, prepares sharing, sets the service alarm, checks for an old database file,
 * picks the starting fragment from stored preferences and fills the menu. Drawer clicks then swap
 * fragments through replaceFragment. Fragments drive the toolbar through the public setters and
 * can take over the back button by registering a listener. The drawer toggle is created in
 * onCreate and must exist before onPostCreate, configuration changes or options clicks reach it.
 */
package com.obrebex.thatsugarapp.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.adapters.MenuListAdapter;
import com.obrebex.thatsugarapp.dao.Challenge;
import com.obrebex.thatsugarapp.interfaces.OnFragmentBackPressedListener;
import com.obrebex.thatsugarapp.services.SugarService;
import com.obrebex.thatsugarapp.system.SADbHelper;
import com.obrebex.thatsugarapp.ui.fragments.AboutThatSugarAppVideoFragment;
import com.obrebex.thatsugarapp.ui.fragments.CreditsFragment;
import com.obrebex.thatsugarapp.ui.fragments.NotificationsFragment;
import com.obrebex.thatsugarapp.ui.fragments.SugarFragment;
import com.obrebex.thatsugarapp.ui.fragments.TermsFragment;
import com.obrebex.thatsugarapp.ui.fragments.about.AboutFilmAndBookFragment;
import com.obrebex.thatsugarapp.ui.fragments.about.AboutThatSugarAppFragment;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeBroccoliFragment;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeFragment;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeResultFragment;
import com.obrebex.thatsugarapp.ui.fragments.disclaimer.DisclaimerContainerFragment;
import com.obrebex.thatsugarapp.utils.Prefs;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends BaseActivity {

    /**
     * When set, onBackPressed hands every back press to this listener instead of the default
     * handling. It stays in place until it is replaced, including by null.
     */
    private OnFragmentBackPressedListener mOnFragmentBackPressedListener;

    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;

    @InjectView(R.id.slidemenu)
    protected ListView mMenuList;

    @InjectView(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;

    @InjectView(R.id.rootContainer)
    protected LinearLayout mRootContainer;

    private TextView mToolbarTitle;
    private TextView mToolbarSubTitle;
    /**
     * Scratch calendar reused by setToolbarDate, which overwrites its time on each call, so no
     * value carries over between calls.
     */
    private Calendar mCalendar = Calendar.getInstance();

    private ActionBarDrawerToggle mDrawerToggle;

    private CallbackManager mCallbackManager;
    private ShareDialog mShareDialog;

    /**
     * Set only when migrateData finds the old database file, and null otherwise.
     */
    private SADbHelper oldDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Crashlytics.start(this);
        setContentView(R.layout.activity_main);

        // Must run after setContentView, since the bound views come from that layout, and before
        // setupToolbar, which reads mToolbar.
        ButterKnife.inject(this);

        // The callback manager receives activity results in onActivityResult, and the one share
        // dialog is reused by both share methods.
        mCallbackManager = CallbackManager.Factory.create();
        mShareDialog = new ShareDialog(this);

        setupToolbar();

        // side menu entries
        MenuListAdapter adapter = new MenuListAdapter(this);

        SugarService.setServiceAlarm(this, true);

        migrateData();

        openNecessaryFragment();

        // The header is added before the string-array items, and onItemMenuClick treats position 0
        // as the header row.
        adapter.addHeader(getResources().getString(R.string.menu_header));

        String[] menuItems = getResources().getStringArray(R.array.menu_items);
        for (String item : menuItems){
            adapter.addItem(item);
        }

        mMenuList.setAdapter(adapter);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.drawer_open, R.string.drawer_close){
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // slide the content along with the drawer
                float moveFactor = (mMenuList.getWidth() * slideOffset);
                // The offset is the menu width times the open fraction. For example, a 300 px menu
                // half open moves the content 150 px, keeping it in step with the drawer edge.
                mRootContainer.setTranslationX(moveFactor);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }


            @Override
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
            }
        };

        // Without this listener neither the sliding content nor the toggle's open and closed
        // handling would run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to the callback manager, after the normal handling.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when no old database file exists. When the file does exist, it returns false
     * and keeps a new SADbHelper in oldDbHelper.
     */
    private boolean migrateData() {
        boolean notMigrated = false;
        boolean oldDbExists = checkOldDataBaseExists(getApplicationContext());
        if(oldDbExists) {
            Log.d("DB-Migration", "Old DB exists." + oldDbExists);
            oldDbHelper = new SADbHelper(this);
        } else {
            Log.d("DB-Migration", "Old DB does not exist." + oldDbExists);
            notMigrated = true;
        }

        return notMigrated;
    }

    /**
     * This method checks if the old database exists in the app.
     * @param context context used to locate the database file
     * @return A boolean indicating if the database is found in the app.
     */
    private boolean checkOldDataBaseExists(Context context) {
        // getDatabasePath resolves the name inside the app's databases directory. Only the file's
        // existence is checked, not its contents.
        File dbFile = context.getDatabasePath("sa_db.sqlite");
        return dbFile.exists();
    }

    private void openNecessaryFragment() {

        // Runs only when the container is empty, as on a fresh start. When the activity is
        // recreated, the fragment manager has already restored the earlier fragment, so that
        // fragment is kept.
        if (getSupportFragmentManager().findFragmentById(R.id.containerFragment) == null) {

            // Checks run in order: first start shows the intro video; otherwise terms not yet
            // accepted show the terms screen; otherwise the saved challenge picks the screen.
            if (Prefs.isFirstStart(this)) {
                replaceFragment(AboutThatSugarAppVideoFragment.newInstance());
            } else {
                boolean areTermsAndConditionsAccepter = Prefs.getBoolean(this, "are_terms_and_conditions_accepter");
                if (areTermsAndConditionsAccepter){

                    Challenge challenge = Prefs.getChallenge(this);

                    if (challenge != null){
                        // HALF_WAY, SUCCESS and FAILED open the result screen. Any other state,
                        // and no saved challenge at all, open SugarFragment.
                        switch (challenge.getState()){
                            default:
                                replaceFragment(new SugarFragment(), false, false);
                                break;
                            case HALF_WAY:
                            case SUCCESS:
                            case FAILED:
                                replaceFragment(new SugarChallengeResultFragment());
                                break;
                        }

                    }else {
                        replaceFragment(new SugarFragment(), false, false);
                    }
                }else {
                    replaceFragment(TermsFragment.newInstance(false, true));
                }
            }

        }

    }

    public void share() {
        // When the dialog cannot show link content, nothing happens and no message appears, unlike
        // share(View).
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(getString(R.string.share_link)))
                    .setContentTitle(getString(R.string.share_name))
                    .setContentDescription(getString(R.string.share_description))
                    .setImageUrl(Uri.parse(getString(R.string.share_picture)))
                    .build();

            mShareDialog.show(content);
        }
    }

    /**
     * Draws the view into a new 600 by 600 ARGB_4444 bitmap, two bytes per pixel, so 720,000
     * bytes. Calling layout sets the view's own bounds to that square, and anything beyond it is
     * clipped.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap( 600, 600, Bitmap.Config.ARGB_4444 );
        Canvas c = new Canvas( b );

        v.layout(0, 0, 600, 600);
        v.draw( c );

        return b;
    }

    public void share(View viewForShare) {
        // The photo is rendered only after canShow passes; otherwise a short toast is shown
        // instead.
        if (ShareDialog.canShow(SharePhotoContent.class)) {

            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(loadBitmapFromView(viewForShare))
                    .build();

            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            mShareDialog.show(content);
        } else {
            Toast.makeText(this, R.string.cant_share_without_facebook_app, Toast.LENGTH_SHORT).show();
        }
    }

    private void setupToolbar(){
        setSupportActionBar(mToolbar);

        // These two views are what setToolbarTitle, setToolbarDate and
        // setToolbarSubTitleVisibility write to, so they must be found before any of those run.
        mToolbarTitle = (TextView) mToolbar.findViewById(R.id.tvToolbarTitle);
        mToolbarSubTitle = (TextView) mToolbar.findViewById(R.id.tvToolbarSubTitle);

        // clear default title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public void setNavigationIcon(int iconResId) {
        // Changes only the icon; any click handler set by setBackButtonVisible keeps working.
        mToolbar.setNavigationIcon(iconResId);
    }

    public void setBackButtonVisible(final boolean visible){

        // Icon and click action are switched together. The back arrow calls onBackPressed, so a
        // registered fragment listener still gets the press, and the menu icon opens the drawer.
        // The captured flag fixes the action until the next call.
        mToolbar.setNavigationIcon(visible ? R.drawable.back_arrow : R.drawable.menu_button);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (visible){
                    onBackPressed();
                }else {
                    // open drawer
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
    }

    public void setToolbarVisibility(int visibility){
        mToolbar.setVisibility(visibility);
    }

    /**
     * Days are compared by year and DAY_OF_YEAR. For example, today is day 40 and the date is day
     * 39 of the same year, so the title is "Yesterday"; 31 December is "Yesterday" on 1 January.
     * Any other day shows the weekday name.
     */
    public void setToolbarDate(long dateInMillis, boolean showInTwoLinesFormat){

        // Today and yesterday are worked out first, then the calendar moves to dateInMillis. That
        // order leaves it on the selected date, which the subtitle and the one-line label read
        // below.
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // Year times 1000 plus day of year gives one key per day, since a day of year never
        // exceeds 366. For example, day 40 of year Y becomes Y*1000+40.
        int today = mCalendar.get(Calendar.YEAR) * 1000 + mCalendar.get(Calendar.DAY_OF_YEAR);
        // Stepping back through the calendar rolls the year over at New Year, which subtracting
        // one from the key would not.
        mCalendar.add(Calendar.DAY_OF_YEAR, -1);
        int yesterday = mCalendar.get(Calendar.YEAR) * 1000 + mCalendar.get(Calendar.DAY_OF_YEAR);

        mCalendar.setTimeInMillis(dateInMillis);
        int selectedDay = mCalendar.get(Calendar.YEAR) * 1000 + mCalendar.get(Calendar.DAY_OF_YEAR);

        String dateTitle;
        if (selectedDay == today){
            dateTitle = "Today";
        }else if(selectedDay == yesterday){
            dateTitle = "Yesterday";
        }else {
            dateTitle = mCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        }

        // The day of month, a space and the full month name, in the default locale.
        String dateSubTitle = mCalendar.get(Calendar.DATE) + " " + mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

        if (showInTwoLinesFormat){
            // title on the first line, "dd Month" on the second
            mToolbarTitle.setText(dateTitle);
            mToolbarSubTitle.setVisibility(View.VISIBLE);
            mToolbarSubTitle.setText(dateSubTitle);
        }else {
            // title, dd Mon
            mToolbarTitle.setText(dateTitle + ", " + mCalendar.get(Calendar.DATE) + " " + mCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
            // The subtitle is hidden because the one-line title already carries the day and the
            // short month name.
            mToolbarSubTitle.setVisibility(View.GONE);
        }
    }

    public void setToolbarTitle(String toolbarTitle) {
        mToolbarTitle.setText(toolbarTitle);
    }

    public void setToolbarSubTitleVisibility(int visibility){
        mToolbarSubTitle.setVisibility(visibility);
    }

    public void setOnFragmentBackPressedListener(OnFragmentBackPressedListener onBackPressedListener) {
        // Passing null gives back-button handling back to the activity.
        this.mOnFragmentBackPressedListener = onBackPressedListener;
    }

    @OnItemClick (R.id.slidemenu)
    public void onItemMenuClick(int position){
        switch (position){
            default:
            case 0:
                // header
                break;
            case 1:
                replaceFragment(new SugarFragment());
                break;
            case 2:
                replaceFragment(new AboutThatSugarAppFragment());
                break;
            case 3:
                replaceFragment(new AboutFilmAndBookFragment());
                break;
            case 4:
                // Challenge
                if (Prefs.getChallenge(this) == null){
                    replaceFragment(new SugarChallengeFragment());
                }else {
                    replaceFragment(SugarChallengeBroccoliFragment.newInstance(true));
                }
                break;
            case 5:
                share();
                break;
            case 6:
                // Notifications
                replaceFragment(new NotificationsFragment());
                break;
            case 7:
                feedback();
                break;
            case 8:
                replaceFragment(new DisclaimerContainerFragment());
                break;
            case 9:
                // Terms & Conditions
                replaceFragment(new TermsFragment());
                break;
            case 10:
                // Credits
                replaceFragment(new CreditsFragment());
                break;
        }

        // Runs after every case, including share and feedback, which open other screens.
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    private void feedback() {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the subject is
        // preset.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "feedback@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
    }

    @Override
    public void onBackPressed() {
        // A registered listener replaces default back handling entirely, so the activity neither
        // pops the back stack nor finishes by itself.
        if (mOnFragmentBackPressedListener != null) {
            mOnFragmentBackPressedListener.doBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState reads the drawer's restored open or closed state, which is why it runs after
        // onCreate has finished.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle refresh its indicator for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to views inflated
        // in this activity.
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns

        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
