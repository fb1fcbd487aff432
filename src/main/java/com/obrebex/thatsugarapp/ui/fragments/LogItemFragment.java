/*
 * Shows one food product or one logged entry, lets the user choose a serving size and a number of
 * serves, draws the resulting sugar as rows of teaspoon icons, and saves the choice to the log
 * table. Data comes from cursor loaders in a fixed order. The serves query fills the serving-size
 * spinner: scanned products take one pass, and others take two, the first of which only learns the
 * unit. After that, the product or log query runs once to build mLogNew and the sugar per serve.
 * The seek bar, the spinner and the loaders share mServeSizes, mSugarPerServe and mCursorArgs.
 */
package com.obrebex.thatsugarapp.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.dao.LogNew;
import com.obrebex.thatsugarapp.system.SAContentProvider;
import com.obrebex.thatsugarapp.utils.CommonUtils;
import com.obrebex.thatsugarapp.utils.Const;
import com.obrebex.thatsugarapp.utils.CursorUtils;
import com.obrebex.thatsugarapp.views.MySeekBar;

import java.util.ArrayList;
import java.util.List;

public class LogItemFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * These are the argument bundle keys. The log date key is written as a literal in newInstance
     * and loadNext.
     */
    private static final String PARAM_LOG_ID = "param_log_id";
    private static final String PARAM_IS_EDIT = "param_is_edit";
    private static final String PARAM_PRODUCT_ID = "param_product_id";
    private static final String PARAM_PRODUCT_NAME = "param_product_name";
    private static final String PARAM_SELECTED_SERVING_SIZE = "param_selected_serving_size";
    private static final String PARAM_IS_USER_PRODUCT = "param_is_user_product";
    private static final String PARAM_FROM_SCANNER = "param_from_scanner";
    /**
     * These are the ids of the five spoon slots and their matching star slots in one row of
     * spoons. updateSpoons indexes them by column, so a row never holds more than five.
     */
    private static final int[] SPOONS_VIEWS = {R.id.ivSpoon1, R.id.ivSpoon2,
            R.id.ivSpoon3, R.id.ivSpoon4, R.id.ivSpoon5};
    private static final int[] STARS_VIEWS = {R.id.ivStar1, R.id.ivStar2,
            R.id.ivStar3, R.id.ivStar4, R.id.ivStar5};
    /**
     * These keys are added to the shared loader arguments after the first serves pass. They carry
     * the unit and the flag that switches the serves query to its second mode.
     */
    private static final String ARG_SERVING_UNIT = "arg_serving_unit";
    private static final String ARG_SERVES_LOADED = "arg_serves_loaded";

    @InjectView(R.id.sbServes)
    MySeekBar mSbServes;

    @InjectView(R.id.tvNumberOfServes)
    TextView mTvServes;

    @InjectView(R.id.tvTotal)
    TextView mTvTotal;

    @InjectView(R.id.etFoodNameItem)
    TextView mFoodName;

    @InjectView(R.id.spinnerServes)
    Spinner mSpinnerServes;

    @InjectView(R.id.loBottom)
    ViewGroup mLoSpoons;

    @InjectView(R.id.loTop)
    ViewGroup mLoContent;

    private boolean mIsEdit;
    private LogNew mLogNew;
    /**
     * This is the serving size to preselect. It starts at -1, but Bundle.getFloat returns 0 when
     * the key is absent, so the edit path holds 0 until the log row supplies the real size.
     */
    private float mSelectedServingSize = -1;
    private LayoutInflater mInflater;
    /**
     * This is the sugar in one serve of the selected size. For example, size 30 with 20 per 100
     * gives 6.0. It is multiplied by a SERVES entry to count teaspoons.
     */
    private double mSugarPerServe;
    private int spoon_025 = R.drawable.quater_teaspoon;
    private int spoon_05 = R.drawable.half_teaspoon;
    private int spoon_075 = R.drawable.three_quater_teaspoon;
    private int spoon_1 = R.drawable.teaspoon;

    /**
     * These lists run in parallel, indexed by spinner position. Each index holds a size and its
     * unit label.
     */
    private ArrayList<Integer> mServeSizes = new ArrayList<>();
    private List<String> mServeUnits = new ArrayList<>();
    private boolean mUserProduct;
    /**
     * This is the date written into the entry on save. loadNext reads it from the arguments.
     */
    private long mSelectedDate;
    /**
     * This flag is set after the first serves pass, so the second result fills the spinner instead
     * of restarting the query again.
     */
    private boolean mIsServesLoaded;
    /**
     * This is the fragment's own argument bundle, passed to every loader. The ARG_ keys put into
     * it later are seen by any loader restarted afterwards.
     */
    private Bundle mCursorArgs;
    private boolean mFromScanner;
    /**
     * This id is only set in scanner mode, where the serves query selects rows by it.
     */
    private int mProductIdFromScanner;
    /**
     * This label shows the teaspoon count. It is inflated once and re-added to mLoSpoons on every
     * redraw.
     */
    private TextView mViewNumOfSpoons;

    /**
     * Builds an instance that opens an existing log entry. A name ending in " - Added by User"
     * marks a user product, and for those no extra 100 serving size is offered later.
     */
    public static LogItemFragment newInstance(int logId, int productId, String productName,
                                              long selectedDate, boolean isEdit) {
        LogItemFragment f = new LogItemFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_LOG_ID, logId);
        args.putBoolean(PARAM_IS_EDIT, isEdit);
        args.putInt(PARAM_PRODUCT_ID, productId);
        args.putString(PARAM_PRODUCT_NAME, productName);
        args.putLong("param_log_date", selectedDate);
        args.putBoolean(PARAM_IS_USER_PRODUCT, productName.endsWith(" - Added by User"));
        f.setArguments(args);
        return f;
    }

    /**
     * Builds an instance for adding a product. No log id is stored, so loadNext reads its default
     * of -1 and loads the product rather than a log.
     */
    public static LogItemFragment newInstance(int productId, String productName,
                                              float selectedServingSize, long selectedDate,
                                              boolean fromScanner) {
        LogItemFragment f = new LogItemFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_PRODUCT_ID, productId);
        args.putString(PARAM_PRODUCT_NAME, productName);
        args.putFloat(PARAM_SELECTED_SERVING_SIZE, selectedServingSize);
        args.putLong("param_log_date", selectedDate);
        args.putBoolean(PARAM_FROM_SCANNER, fromScanner);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mInflater = getActivity().getLayoutInflater();
        View v = mInflater.inflate(R.layout.fragment_item, container, false);
        ButterKnife.inject(this, v);

        Bundle args = getArguments();
        if (args != null) {
            // Keys that a constructor did not set read as false, 0 or 0f.
            mSelectedServingSize = args.getFloat(PARAM_SELECTED_SERVING_SIZE);
            mUserProduct = args.getBoolean(PARAM_IS_USER_PRODUCT);
            mIsEdit = args.getBoolean(PARAM_IS_EDIT);
            mFromScanner = args.getBoolean(PARAM_FROM_SCANNER);

            if (mFromScanner) {
                mProductIdFromScanner = args.getInt(PARAM_PRODUCT_ID);
            }

            // Only the serves query starts here. The product or log query waits until
            // handleServingSizesFromDB has filled the spinner, because both read the selected
            // size.
            LoaderManager lm = getLoaderManager();
            mCursorArgs = args;
            lm.initLoader(Const.LoaderId.SERVES, args, this);
        }

        mSbServes.setOnSeekBarChangeListener(this);

        // The label is inflated without a parent, because clearSpoons adds it to mLoSpoons each
        // time it redraws.
        mViewNumOfSpoons = (TextView) inflater.inflate(R.layout.view_num_tsp_of_sugar, mLoSpoons, false);

        mSpinnerServes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // A new size changes the sugar per serve. The product query reruns to recompute
                // mSugarPerServe and the spoons, and the serves query reruns, which ends in
                // updateView refreshing the total.
                getLoaderManager().restartLoader(Const.LoaderId.ITEM_PRODUCT, mCursorArgs,
                        LogItemFragment.this);
                getLoaderManager().restartLoader(Const.LoaderId.SERVES, mCursorArgs,
                        LogItemFragment.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Index 3 of SERVES is 1, so a fresh screen starts at one serve.
        mSbServes.setProgress(3);
        mTvServes.setText(SERVES[3] + " serves");
        return v;
    }

    @OnClick(R.id.btnIAteThis)
    public void OnClick(View v) {
        // Nothing to save until a loader has built mLogNew.
        if (mLogNew == null) {
            return;
        }
        // The selected spinner position indexes mServeSizes, so this assumes the spinner has been
        // filled.
        mLogNew.setmDate(mSelectedDate);
        mLogNew.setmSelectedServingSize(mServeSizes.get(mSpinnerServes.getSelectedItemPosition()));
        if (mIsEdit) {
            // The count is parsed back from the label text, so "1.5 serves" becomes 1.5. This only
            // works because updateView writes dots in place of commas.
            mLogNew.setmCount(Float.parseFloat(mTvServes.getText().toString().
                    replace(" serves", "")));
            // Updates the log row whose _id matches the loaded entry. The toast wording depends on
            // whether any row was affected.
            int updatedCount = mActivity.getContentResolver().update(
                    SAContentProvider.CONTENT_LOG_URI, mLogNew.toCVForUpdate(), "_id=?",
                    new String[]{String.valueOf(mLogNew.getmId())});
            Toast.makeText(mActivity, updatedCount > 0 ? "Successfully updated !"
                    : "Error while updating !", Toast.LENGTH_SHORT).show();
            mActivity.onBackPressed();
        } else {
            mLogNew.setmCount(Float.parseFloat(mTvServes.getText().toString().
                    replace(" serves", "")));
            // Inserts a new row without an id. The back stack is then cleared and SugarFragment is
            // shown.
            mActivity.getContentResolver().insert(SAContentProvider.CONTENT_LOG_URI,
                    mLogNew.toCVWithoutId());
            Toast.makeText(mActivity, "Successfully added !", Toast.LENGTH_SHORT).show();
            mActivity.clearBackStack();
            mActivity.replaceFragment(new SugarFragment(), false, true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        updateView(progress, " serves");
        // Rounds the teaspoon count to the nearest quarter. For a ratio of 2.4, multiplying by 4
        // gives 9.6, which rounds to 10, and dividing by 4 gives 2.5.
        updateSpoons(Math.round(SERVES[mSbServes.getProgress()] * mSugarPerServe / Const.SUGAR_PER_TEA_SPOON * 4) / 4f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * These are the serve multipliers, indexed by seek bar progress. The bar's positions must map
     * to indexes 0 through 9.
     */
    private static final float[] SERVES = {.25f, .5f, .75f, 1, 1.5f, 2, 2.5f, 3, 4, 5};

    /**
     * The total is serves times the selected size, followed by its unit. For example, 1.5 × 30
     * shows "45" and 0.25 × 30 shows "7.5". The total is skipped while no sizes are loaded.
     */
    private void updateView(int progress, String text) {
        float serves = SERVES[progress];

        if (mServeSizes.size() >= 1) {
            int spinnerPosition = mSpinnerServes.getSelectedItemPosition();
            float total = serves * mServeSizes.get(spinnerPosition);
            // A whole total is cast to int so it shows without a trailing ".0".
            if ((total - (int) total) == 0) // whether the value is an integer
                mTvTotal.setText((int) total + " " + mServeUnits.get(spinnerPosition));
            else
                mTvTotal.setText(total + " " + mServeUnits.get(spinnerPosition));
        }

        // Commas from the formatter become dots so that OnClick can parse the number back.
        mTvServes.setText((CommonUtils.parseServesCount(serves)).replace(",", ".")
                + text);
    }

    /**
     * Updates spoons representation of sugar amount.
     *
     * @param numberOfSpoons number of spoons.
     */
    private void updateSpoons(double numberOfSpoons) {
        // Removes the old rows and re-adds the count label first, so the label always sits above
        // the spoon rows.
        clearSpoons(numberOfSpoons);

        int wholeSpoons = (int) numberOfSpoons; // number of spoons
        double lastSpoon = numberOfSpoons - wholeSpoons; // last spoon size (between 0 and 1), if last spoon is 0 => spoon is positioned at last position
        // Take 6.5 as an example. wholeSpoons is 6 and lastSpoon is .5. The ceiling, 7, gives 7 %
        // 5 = 2 spoons in the last row and ceil(7 / 5) = 2 rows: five spoons, then two.
        int numberOfSpoonsInLastRow = (int) Math.ceil(numberOfSpoons) % 5; // number of spoons in last row. If one of spoons is not fully filled it also counted here.
        // For 10 the remainder is 0, so both rows are full. For 0 no row is drawn and only the
        // label stays.
        int numberOfRows = (int) Math.ceil(Math.ceil(numberOfSpoons) / 5);
        for (int i = 0; i < numberOfRows; i++) {
            View row = mInflater.inflate(R.layout.row_of_spoons, mLoSpoons, false);
            int numberOfSpoonsInRow;
            // A remainder of 0 means the last row is full too, so it falls to the five-spoon
            // branch.
            if (i == numberOfRows - 1 && numberOfSpoonsInLastRow != 0) {
                numberOfSpoonsInRow = numberOfSpoonsInLastRow;
            } else {
                numberOfSpoonsInRow = 5;
            }
            for (int j = 0; j < numberOfSpoonsInRow; j++) {
                row.findViewById(SPOONS_VIEWS[j]).setVisibility(View.VISIBLE);

                int idOfSpoon = i * 5 + j; // zero based
                // Only the final spoon, at the ceiling minus one, gets the fading star and a
                // partial image. Comparing with exact quarters works because callers round the
                // count to quarters first.
                if (idOfSpoon == Math.ceil(numberOfSpoons) - 1) {
                    ImageView star = (ImageView) row.findViewById(STARS_VIEWS[j]);
                    star.setVisibility(View.VISIBLE);

                    // drawing effect on star
                    AlphaAnimation a = new AlphaAnimation(1f, 0f);
                    a.setDuration(500);
                    a.setFillAfter(true);
                    star.startAnimation(a);

                    // setting spoon position
                    if (lastSpoon == .25) {
                        ((ImageView) row.findViewById(SPOONS_VIEWS[j])).setImageResource(spoon_025);
                    } else if (lastSpoon == .5) {
                        ((ImageView) row.findViewById(SPOONS_VIEWS[j])).setImageResource(spoon_05);
                    } else if (lastSpoon == .75) {
                        ((ImageView) row.findViewById(SPOONS_VIEWS[j])).setImageResource(spoon_075);
                    } else {
                        ((ImageView) row.findViewById(SPOONS_VIEWS[j])).setImageResource(spoon_1);
                    }
                }
            }

            mLoSpoons.addView(row);
        }
    }

    /**
     * Clears spoons view hierarchy.
     *
     * @param numberOfSpoons number of spoons.
     */
    private void clearSpoons(double numberOfSpoons) {
        // removeAllViews also detaches mViewNumOfSpoons, which must have no parent before it can
        // be added again.
        mLoSpoons.removeAllViews();

        // The fractional part chooses the label wording, allowing 0.001 for float error. 0 gives
        // the whole format, .25 or .75 the quarter format, and .5 the half format. Any other value
        // falls back to whole.
        float value = (float) (numberOfSpoons - (int) numberOfSpoons);
        if (value < 0.001) {
            mViewNumOfSpoons.setText(String.format(getString(R.string.tsp_of_sugar_whole), numberOfSpoons));
        } else if (Math.abs(value - .25f) < 0.001 || Math.abs(value - .75f) < 0.001) {
            mViewNumOfSpoons.setText(String.format(getString(R.string.tsp_of_sugar_quarter), numberOfSpoons));
        } else if (Math.abs(value - .5f) < 0.001) {
            mViewNumOfSpoons.setText(String.format(getString(R.string.tsp_of_sugar_half), numberOfSpoons));
        } else {
            mViewNumOfSpoons.setText(String.format(getString(R.string.tsp_of_sugar_whole), numberOfSpoons));
        }

        mLoSpoons.addView(mViewNumOfSpoons);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> result;
        // The loader id picks the query. An unknown id gives null.
        switch (id) {
            case Const.LoaderId.ITEM_LOG:
                result = getLogLoader(args);
                break;
            case Const.LoaderId.ITEM_PRODUCT:
                result = getProductLoader(args);
                break;
            case Const.LoaderId.SERVES:
                result = getServesLoader(args);
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // Null or empty results are ignored, so the views and fields keep their current values.
        if (c != null && c.moveToFirst()) {
            switch (loader.getId()) {
                case Const.LoaderId.ITEM_LOG:
                    handleLogEditFromDB(c, mCursorArgs);
                    break;
                case Const.LoaderId.ITEM_PRODUCT:
                    handleProductAddFromDB(c);
                    break;
                case Const.LoaderId.SERVES:
                    handleServingSizesFromDB(c);
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    /**
     * Creates product loader, that loads product by id from db.
     *
     * @param args arguments that contains product id.
     * @return {@link android.support.v4.content.CursorLoader} for
     * {@link com.obrebex.thatsugarapp.system.SAContentProvider#CONTENT_PRODUCT_URI}
     */
    private CursorLoader getProductLoader(Bundle args) {
        int productId = args.getInt(PARAM_PRODUCT_ID);
        // The product id is written into the selection text, so the selection argument array stays
        // empty.
        final String SELECTION = "ZPRODUCT_ID" + "=" + productId;
        final String[] SELECTION_ARGS = {};
        final String[] PROJECTION = {};
        return new CursorLoader(mActivity, SAContentProvider.CONTENT_PRODUCT_URI,
                PROJECTION, SELECTION, SELECTION_ARGS, null);
    }

    /**
     * Creates log loader, that loads a log by id from db.
     *
     * @param args arguments that contains log id.
     * @return {@link android.support.v4.content.CursorLoader} for
     * {@link com.obrebex.thatsugarapp.system.SAContentProvider#CONTENT_LOG_URI}
     */
    private CursorLoader getLogLoader(Bundle args) {
        int logId = args.getInt(PARAM_LOG_ID);
        final String SELECTION = "WHERE " + "Logs" + "." + "_id" + "="
                + logId;
        final String[] SELECTION_ARGS = {};
        // Logs._id is aliased as logId, the column handleLogEditFromDB reads for the row id used
        // in the update.
        final String[] PROJECTION = {"Logs" + "." + "_id" + " AS logId",
                "_id", "title",
                "serve100",
                "serve", "serve_size",
                "count", "product_id"};
        return new CursorLoader(mActivity, SAContentProvider.CONTENT_LOG_URI,
                PROJECTION, SELECTION, SELECTION_ARGS, null);
    }

    /**
     * Creates serve sizes loader, that loads all possible serving sizes of products with
     * same name as given product name. Also it can load all values of products with
     * same serving unit if flag {@link #PARAM_FROM_SCANNER} is false.
     *
     * @param args arguments that contains product name, serving unit and flag for
     *             loading all serving sizes
     * @return {@link android.support.v4.content.CursorLoader} for
     * {@link com.obrebex.thatsugarapp.system.SAContentProvider#CONTENT_PRODUCT_URI}
     */
    private CursorLoader getServesLoader(Bundle args) {

        String productName = args.getString(PARAM_PRODUCT_NAME);
        int servingUnit = args.getInt(ARG_SERVING_UNIT);
        boolean servesLoaded = args.getBoolean(ARG_SERVES_LOADED);

        String SELECTION;
        String[] SELECTION_ARGS = null;

        // Three modes: the scanned product's rows by ZPRODUCT_ID; same title and unit (second
        // pass); or same title with ZSHOW_IN_HC = 1 (first pass). Rows whose ZSERVE_100 is the
        // literal text \N are excluded.
        if (mFromScanner) {
            SELECTION = "ZPRODUCT_ID" + "=" + mProductIdFromScanner;
        } else if (servesLoaded) {
            SELECTION = "ZTITLE" + "=?"
                    + " AND " + "ZSTATE" + "=3 AND "
                    + "ZUNIT"
                    + "=" + servingUnit + " AND " + "ZSERVE_100" + " != '\\N'";
            SELECTION_ARGS = new String[]{productName};
        } else {
            SELECTION = "ZTITLE" + "=?"
                    + " AND " + "ZSTATE" + "=3 AND "
                    + "ZSHOW_IN_HC" + "=1 AND " +
                    "ZSERVE_100" + " != '\\N'";
            SELECTION_ARGS = new String[]{productName};
        }

        // Rows are sorted by serve size in ascending order, so the spinner lists sizes from
        // smallest to largest.
        final String[] PROJECTION = {"ZPRODUCT_ID", "ZSERVE", "ZSERVE_100", "ZUNIT"};
        final String ORDER_BY = "ZSERVE" + " ASC";
        return new CursorLoader(mActivity, SAContentProvider.CONTENT_PRODUCT_URI,
                PROJECTION, SELECTION, SELECTION_ARGS, ORDER_BY);
    }

    private void handleProductAddFromDB(Cursor c) {
        // mLogNew is built only from the first product result. Reruns after a spinner change reuse
        // it and only recompute sugar and spoons.
        if (mLogNew == null) {
            mLogNew = new LogNew();
            mLogNew.setmProductName(CursorUtils.getString(c, "ZTITLE"));
            mLogNew.setmSugarServe(CursorUtils.getFloat(c, "ZSUGAR_SERVE"));
            mLogNew.setmSugar100(Float.parseFloat(CursorUtils.getString(c, "ZSERVE_100").replace(',', '.')));
            mLogNew.setmSelectedServingSize(CursorUtils.getInt(c, "ZSERVE"));
            mLogNew.setmProductId(CursorUtils.getString(c, "ZPRODUCT_ID"));
            mLogNew.setmBarCode(CursorUtils.getString(c, "ZBARCODE"));
            mLogNew.setmFoodGroup(CursorUtils.getString(c, "ZFOODGROUP"));
            mLogNew.setmNipType(CursorUtils.getInt(c, "ZNIP_TYPE"));
            mLogNew.setmServeName(CursorUtils.getString(c, "ZSERVE_NAME"));
            mLogNew.setmShowInHc(CursorUtils.getInt(c, "ZSHOW_IN_HC"));
            mLogNew.setmState(CursorUtils.getInt(c, "ZSTATE"));
            mLogNew.setmUnit(CursorUtils.getInt(c, "ZUNIT"));
        }

        String foodName = CursorUtils.getString(c, "ZTITLE");
        // Comma decimal separators in ZSERVE_100 are turned into dots before parsing.
        float sugar100 = Float.parseFloat(CursorUtils.getString(c, "ZSERVE_100").replace(',', '.'));
        // Sugar per serve uses the spinner's current size, not the row's ZSERVE. With 30 and 20
        // per 100, this gives 6.0.
        int servingSize = mServeSizes.get(mSpinnerServes.getSelectedItemPosition());
        mSugarPerServe = servingSize * sugar100 / 100.0;
        mFoodName.setText(foodName);
        updateSpoons(Math.round(SERVES[mSbServes.getProgress()] * mSugarPerServe / Const.SUGAR_PER_TEA_SPOON * 4) / 4f);
    }

    private void handleLogEditFromDB(Cursor c, Bundle args) {
        // A new LogNew is always built here from the log row. It carries that row's id and count
        // into the update done by OnClick.
        mLogNew = new LogNew();
        String foodName = CursorUtils.getString(c, "title");
        float sugar100 = Float.parseFloat(CursorUtils.getString(c, "serve100").replace(",", "."));
        mSelectedServingSize = CursorUtils.getFloat(c, "serve_size");
        mSugarPerServe = mSelectedServingSize * sugar100 / 100.0;
        // Moves the spinner to the entry equal to the logged size. That size also drives
        // mSugarPerServe just above.
        setSpinnerPosition();
        mFoodName.setText(foodName);

        mLogNew.setmId(CursorUtils.getInt(c, "logId"));
        mLogNew.setmCount(c.getFloat(c.getColumnIndex("count")));
        float servesCount = mLogNew.getmCount();
        mTvServes.setText(CommonUtils.parseServesCount(servesCount).replace(",", ".") + " serves");
        // The seek bar and spoons only change when the count exactly equals a SERVES entry; for
        // example, 1.5 maps to index 4. A count not in the table only updates the text.
        for (int i = 0; i < SERVES.length; i++) {
            if (SERVES[i] == servesCount) {
                mSbServes.setProgress(i);
                updateSpoons(Math.round(SERVES[mSbServes.getProgress()] * mSugarPerServe / Const.SUGAR_PER_TEA_SPOON * 4) / 4f);
                break;
            }
        }
    }

    /**
     * Updates product serving sizes spinner with all available serving sizes of the same name of
     * first one and also with all sizes that have the same serving unit as the one.
     *
     * @param c - the cursor with loaded data
     */
    private void handleServingSizesFromDB(Cursor c) {
        // On the first pass, the handler reads ZUNIT from the first row and stores it with the
        // flag in mCursorArgs. It then restarts the serves loader, so the next result holds every
        // same-titled size in that unit.
        if (!mFromScanner && !mIsServesLoaded) { // then some adjustments to query needed
            mIsServesLoaded = true; // set this flag to prevent this from happening too many times
            if (c.moveToFirst()) {
                int servingUnit = c.getInt(c.getColumnIndex("ZUNIT"));

                mCursorArgs.putBoolean(ARG_SERVES_LOADED, mIsServesLoaded);
                mCursorArgs.putInt(ARG_SERVING_UNIT, servingUnit);

                getLoaderManager().restartLoader(Const.LoaderId.SERVES, mCursorArgs, this);
            }
        } else { // otherwise populate spinner
            ArrayList<String> serves = new ArrayList<>();
            // Sizes are rebuilt from scratch on each pass. mServeSizes.contains skips a size
            // already added, so each size appears once.
            mServeSizes.clear();
            String servingUnit = null;
            int currPosition = 0;
            int defaultSpinnerPosition = 0;
            boolean has100serve = false;

            if (c.moveToFirst()) {
                do {
                    int productId = CursorUtils.getInt(c, "ZPRODUCT_ID");
                    int servingSize = c.getInt(c.getColumnIndex("ZSERVE"));
                    if (servingUnit == null) {
                        // The unit label comes from the first row and is applied to every entry.
                        // ZUNIT 0 picks the grams string, and any other value picks the
                        // millilitres string.
                        servingUnit = getString(c.getInt(c.getColumnIndex("ZUNIT")) == 0 ? R.string.unit_gramms : R.string.unit_millilites);
                    }
                    // In scanner mode, only rows of the scanned product id become entries.
                    if (!mServeSizes.contains(servingSize) && mFromScanner) {
                        if (mFromScanner) {
                            if (productId == mProductIdFromScanner) {
                                defaultSpinnerPosition = currPosition;
                                String serve = servingSize + " " + servingUnit;
                                serves.add(serve);
                                mServeSizes.add(servingSize);
                                mServeUnits.add(servingUnit);
                                if (servingSize == 100) // should not add second 100 serve
                                    has100serve = true;
                            }
                        }
                    } else if (!mServeSizes.contains(servingSize) && !mFromScanner) {
                        // Outside scanner mode, the match is noted before currPosition advances,
                        // so it equals the index of the entry about to be added.
                        if (servingSize == mSelectedServingSize) {
                            defaultSpinnerPosition = currPosition; // store the position of the one that was selected
                        }

                        ++currPosition;
                        String serve = servingSize + " " + servingUnit;
                        serves.add(serve);
                        mServeSizes.add(servingSize);
                        mServeUnits.add(servingUnit);
                        if (servingSize == 100) // should not add second 100 serve
                            has100serve = true;
                    }
                } while (c.moveToNext());
            }

            // A 100 entry is appended when none was loaded, unless this is a user product. It
            // takes the same unit label as the other entries.
            if (!has100serve && !mUserProduct) {
                serves.add(100 + " " + servingUnit);
                mServeSizes.add(100);
                mServeUnits.add(servingUnit);
            }

            // Later passes refill mServeSizes but keep the first adapter, so the visible entries
            // and selection stay as they were first built.
            if (mSpinnerServes.getAdapter() == null) { // otherwise the spinner will be set twice
                ArrayAdapter<String> dataAdapter = new ServeSizeSpinnerAdapter(mActivity, serves);
                mSpinnerServes.setAdapter(dataAdapter);

                if (mIsEdit) {
                    setSpinnerPosition();
                } else {
                    mSpinnerServes.setSelection(defaultSpinnerPosition);
                }
            }
            // The loaded flag makes loadNext run only once, after the spinner has entries, since
            // the product and log handlers read the selected size.
            if (!loaded) {
                loaded = true;
                loadNext();
            }
            updateView(mSbServes.getProgress(), " serves");
        }
    }

    private boolean loaded = false;

    private void loadNext() {
        // Arguments from the add constructor have no PARAM_LOG_ID, so this reads -1 and takes the
        // product path.
        int logId = mCursorArgs.getInt(PARAM_LOG_ID, -1);
        if (logId == -1) { // was created from search fragment
            mSelectedDate = mCursorArgs.getLong("param_log_date");
            getLoaderManager().initLoader(Const.LoaderId.ITEM_PRODUCT, mCursorArgs, LogItemFragment.this);
        } else { // was opened in edit mode
            // loading log that is need to be edited (for serving size and num of servings)
            mCursorArgs.putInt(PARAM_LOG_ID, logId);
            mSelectedDate = mCursorArgs.getLong("param_log_date");
            // The log query supplies the size and count to show. The product query is not started
            // on this path.
            getLoaderManager().initLoader(Const.LoaderId.ITEM_LOG, mCursorArgs, LogItemFragment.this);
        }
    }

    private void setSpinnerPosition() {
        for (int i = 0; i < mServeSizes.size(); i++) {
            // The Integer size is unboxed and compared with a float, so 30 matches 30.0. When
            // nothing matches, the selection is left unchanged.
            if (mServeSizes.get(i) == mSelectedServingSize) {
                mSpinnerServes.setSelection(i);
                break;
            }
        }
    }

    /**
     * A layout id of 0 is passed because both view methods inflate their own row. Each call
     * inflates a fresh view and ignores convertView.
     */
    private class ServeSizeSpinnerAdapter extends ArrayAdapter<String> {

        public ServeSizeSpinnerAdapter(Context context, ArrayList<String> serveSizes) {
            super(context, 0, serveSizes);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dropdown_item_serve_size, parent, false);
            ((TextView) v.findViewById(R.id.tvServingSize)).setText(getItem(position));

            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dropdown_item_serve_size, parent, false);
            // Rows in the open list hide the arrow that the closed spinner shows.
            v.findViewById(R.id.ivRightArrow).setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.tvServingSize)).setText(getItem(position));

            return v;
        }
    }
}
