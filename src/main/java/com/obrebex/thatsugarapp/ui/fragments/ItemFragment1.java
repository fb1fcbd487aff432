/*
 * Lets the user choose a serving size and a number of serves for a food, shows the sugar as rows
 * of teaspoon icons, and saves the choice as a log row through SAContentProvider. onResume copies
 * the arguments into flags and starts the SERVES loader. handleServingSizesFromDB may restart that
 * loader once with the serving unit, then fills the spinner and calls loadNext. loadNext starts
 * the product or log loader, whose handler builds mLogNew and mSugarPerServe. After that, seek bar
 * and spinner changes redraw the texts and spoons, and OnClick writes mLogNew. mCursorArgs is the
 * fragment's own arguments bundle, so values put into it stay in the arguments and reach every
 * later loader.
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

public class ItemFragment1 extends BaseFragment implements SeekBar.OnSeekBarChangeListener,LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Both arrays are indexed by the spoon's position j inside one row_of_spoons row, which is why
	 * a row holds at most five spoons.
	 */
	private static final int[] SPOONS_VIEWS = { R.id.ivSpoon1, R.id.ivSpoon2, R.id.ivSpoon3,
			R.id.ivSpoon4, R.id.ivSpoon5 };
	private static final int[] STARS_VIEWS = { R.id.ivStar1, R.id.ivStar2, R.id.ivStar3,
			R.id.ivStar4, R.id.ivStar5 };

	/**
	 * Seek bar progress is used directly as an index into SERVES, 0 to 9: progress 3 means 1 serve
	 * and progress 9 means 5 serves.
	 */
	private static final float[] SERVES = { 0.25f, 0.5f, 0.75f, 1f, 1.5f, 2f, 2.5f, 3f, 4f, 5f };
	private static final String PARAM_LOG_ID = "param_log_id";
	private static final String PARAM_PRODUCT_ID = "param_product_id";
	private static final String PARAM_PRODUCT_NAME = "param_product_name";
	private static final String PARAM_IS_USER_PRODUCT = "param_is_user_product";
	private static final String PARAM_IS_EDIT = "param_is_edit";
	private static final String PARAM_SELECTED_SERVING_SIZE = "param_selected_serving_size";
	private static final String PARAM_FROM_SCANNER = "param_from_scanner";
	private static final String PARAM_LOG_DATE = "param_log_date";

	/**
	 * These keys are put into mCursorArgs after the first SERVES delivery, so that the second
	 * getServesLoader call filters by unit instead of by ZSHOW_IN_HC.
	 */
	private static final String ARG_SERVES_LOADED = "arg_serves_loaded";
	private static final String ARG_SERVING_UNIT = "arg_serving_unit";

	@InjectView(R.id.sbServes) MySeekBar mSbServes;
	@InjectView(R.id.tvNumberOfServes) TextView mTvServes;
	@InjectView(R.id.tvTotal) TextView mTvTotal;
	@InjectView(R.id.etFoodNameItem) TextView mFoodName;
	@InjectView(R.id.spinnerServes) Spinner mSpinnerServes;
	@InjectView(R.id.loBottom) ViewGroup mLoSpoons;
	@InjectView(R.id.loTop) ViewGroup mLoContent;
	private TextView mViewNumOfSpoons;

	/**
	 * handleProductAddFromDB keeps the first LogNew it builds, while the two log handlers replace
	 * it on every delivery.
	 */
	private LogNew mLogNew; 
	private boolean mIsEdit;
	private long mSelectedDate;
	private boolean mUserProduct;
	/**
	 * True when the arguments carry product id 0. Together with mUserProduct, it makes the serving
	 * sizes come from the log row instead of the product table.
	 */
	private boolean mOldDatabaseProduct = false;
	/**
	 * Compared with the integer serving sizes to choose the spinner item. It is -1 only until
	 * onResume, which reads 0.0 when no PARAM_SELECTED_SERVING_SIZE was given.
	 */
	private float mSelectedServingSize = -1;
	private boolean mFromScanner;
	private int mProductIdFromScanner;
	private int spoon_025 = R.drawable.quater_teaspoon;
	private int spoon_05 = R.drawable.half_teaspoon;
	private int spoon_075 = R.drawable.three_quater_teaspoon;
	private int spoon_1 = R.drawable.teaspoon;
	/**
	 * Sugar in one selected serving, computed as serving size × sugar per 100 / 100; for example
	 * 250 × 8 / 100 = 20.
	 */
	private double mSugarPerServe;
	/**
	 * Filled in spinner item order, so a spinner position indexes it directly; updateView reads
	 * mServeUnits at the same position.
	 */
	private ArrayList<Integer> mServeSizes = new ArrayList<Integer>();
	private List<String> mServeUnits = new ArrayList<String>();
	private LayoutInflater mInflater;
	private Bundle mCursorArgs;
	/**
	 * False during the first SERVES delivery, which only reads the unit; true for every later one.
	 */
	private boolean mIsServesLoaded;
	/**
	 * Makes sure loadNext starts the product or log loader at most once.
	 */
	private boolean loaded = false;

	/**
	 * Used to open an existing log row. PARAM_IS_USER_PRODUCT is derived from the name ending in "
	 * - Added by User", so productName must not be null.
	 */
	public static ItemFragment1 newInstance(int logId, int productId, String productName,
			long selectedDate, boolean isEdit) {
		ItemFragment1 f = new ItemFragment1();
		Bundle args = new Bundle();
		args.putInt(PARAM_LOG_ID, logId);
		args.putBoolean(PARAM_IS_EDIT, isEdit);
		args.putInt(PARAM_PRODUCT_ID, productId);
		args.putString(PARAM_PRODUCT_NAME, productName);
		args.putLong(PARAM_LOG_DATE, selectedDate);
		args.putBoolean(PARAM_IS_USER_PRODUCT, productName.endsWith(" - Added by User"));
		f.setArguments(args);
		return f;
	}

	/**
	 * Used to add a product. No log id is stored, so loadNext reads -1 and starts ITEM_PRODUCT;
	 * PARAM_IS_EDIT is absent and reads false.
	 */
	public static ItemFragment1 newInstance(int productId, String productName,
			float selectedServingSize, long selectedDate, boolean fromScanner) {
		ItemFragment1 f = new ItemFragment1();
		Bundle args = new Bundle();
		args.putInt(PARAM_PRODUCT_ID, productId);
		args.putString(PARAM_PRODUCT_NAME, productName);
		args.putFloat(PARAM_SELECTED_SERVING_SIZE, selectedServingSize);
		args.putLong(PARAM_LOG_DATE, selectedDate);
		args.putBoolean(PARAM_FROM_SCANNER, fromScanner);
		f.setArguments(args);
		return f;
	}

	/**
	 * Runs on every resume. initLoader returns the existing SERVES loader if one already exists
	 * instead of creating a new query.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Bundle args = getArguments();
		if (args != null) {
			// A missing product id also reads as 0, so it also marks the item as an old database
			// product.
			if (args.getInt(PARAM_PRODUCT_ID) == 0) {
				mOldDatabaseProduct = true;
			}
			mSelectedServingSize = args.getFloat(PARAM_SELECTED_SERVING_SIZE);
			mUserProduct = args.getBoolean(PARAM_IS_USER_PRODUCT);
			mIsEdit = args.getBoolean(PARAM_IS_EDIT);
			mFromScanner = args.getBoolean(PARAM_FROM_SCANNER);
			if (mFromScanner) {
				mProductIdFromScanner = args.getInt(PARAM_PRODUCT_ID);
			}

			// mCursorArgs and getArguments() are the same Bundle from here on.
			mCursorArgs = args;
			getLoaderManager().initLoader(Const.LoaderId.SERVES, args, this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The views are bound before listeners are attached, because the listeners use the bound
		// fields.
		mInflater = getActivity().getLayoutInflater();
		View v = mInflater.inflate(R.layout.fragment_item, container, false);
		ButterKnife.inject(this, v);
		mSbServes.setOnSeekBarChangeListener(this);
		// Inflated once and added again at the top of mLoSpoons by every clearSpoons call.
		mViewNumOfSpoons = (TextView) inflater.inflate(R.layout.view_num_tsp_of_sugar, mLoSpoons, false);
		mSpinnerServes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = getArguments();
				if (bundle != null) {
					if (bundle.getInt(PARAM_PRODUCT_ID) == 0) {
						getLoaderManager().restartLoader(Const.LoaderId.ITEM_OLD, mCursorArgs, ItemFragment1.this);
					} else {
						getLoaderManager().restartLoader(Const.LoaderId.ITEM_PRODUCT, mCursorArgs, ItemFragment1.this);
					}
					getLoaderManager().restartLoader(Const.LoaderId.SERVES, mCursorArgs, ItemFragment1.this);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
			
		});
		// Starts at index 3, which is 1 serve. SERVES[3] is 1.0f, so the text reads "1.0 serves"
		// until updateView reformats it.
		mSbServes.setProgress(3);
		mTvServes.setText(SERVES[3] + " serves");
		return v;
	}

	/**
	 * Saves mLogNew once loader 3, 4 or 6 has built it. Editing updates the
	 * row by _id and goes back. Adding inserts without an id, clears the back stack and opens
	 * SugarFragment.
	 */
	@OnClick(R.id.btnIAteThis)
	public void OnClick(View v) {
		// Nothing to save until a loader has built mLogNew.
		if (mLogNew == null) {
			return;
		}
		// In add mode no log id was stored, so setmId receives 0, and toCVWithoutId leaves the id
		// out of the insert.
		Bundle args = getArguments();
		if (args != null) {
			mLogNew.setmDate(args.getLong(PARAM_LOG_DATE));
			mLogNew.setmId(args.getInt(PARAM_LOG_ID));
		}
		// The serving size saved is the one selected in the spinner, not the one from the loaded
		// row.
		mLogNew.setmSelectedServingSize(mServeSizes.get(mSpinnerServes.getSelectedItemPosition()));
		// The count is parsed back from the displayed text. The text must therefore stay "<number>
		// serves" with a dot decimal, which is why updateView replaces commas.
		mLogNew.setmCount(Float.parseFloat(mTvServes.getText().toString().replace(" serves", "")));
		if (mIsEdit) {
			int updatedCount = mActivity.getContentResolver().update(SAContentProvider.CONTENT_LOG_URI, mLogNew.toCVForUpdate(),
					"_id=?", new String[] { String.valueOf(mLogNew.getmId()) });
			Toast.makeText(mActivity, updatedCount > 0 ? "Successfully updated !"
					: "Error while updating !", Toast.LENGTH_SHORT).show();
			mActivity.onBackPressed();
		} else {
			 mActivity.getContentResolver().insert(SAContentProvider.CONTENT_LOG_URI, mLogNew.toCVWithoutId());
			 Toast.makeText(mActivity, "Successfully added !", Toast.LENGTH_SHORT).show();
			 // The back stack is cleared before SugarFragment replaces this fragment, so pressing
			 // back does not return to the saved item.
			 mActivity.clearBackStack();
			 mActivity.replaceFragment(new SugarFragment(), false, true);
		}
	}

	/**
	 * Teaspoons are rounded to the nearest quarter. For example, 2.6 teaspoons becomes round(10.4)
	 * = 10 quarters, which is 2.5, and updateSpoons then draws two full spoons and one half spoon.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		updateView(progress, " serves");
		// grams of sugar to teaspoons, rounded to a quarter teaspoon
		updateSpoons(Math.round((SERVES[mSbServes.getProgress()] * mSugarPerServe) / Const.SUGAR_PER_TEA_SPOON * 4) / 4.0f);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	/**
	 * total is serves × selected serving size. A whole total drops its decimal: 0.5 × 250 = 125.0
	 * shows as "125" followed by the unit, while 0.25 × 30 = 7.5 keeps the decimal. The total text
	 * is skipped until the spinner sizes have loaded.
	 */
	private void updateView(int progress, String text) {
		float serves = SERVES[progress];
		if (mServeSizes.size() >= 1) {
			int spinnerPosition = mSpinnerServes.getSelectedItemPosition();
			float total = serves * mServeSizes.get(spinnerPosition);
			if (total - (int)total == 0) {
				mTvTotal.setText((int) total + " " + mServeUnits.get(spinnerPosition));
			} else {
				mTvTotal.setText(total+ " " + mServeUnits.get(spinnerPosition));
			}
		}
		mTvServes.setText(CommonUtils.parseServesCount(serves).replace(",", ".") + text);
	}

	/**
	 * Draws ceil(n) spoon icons in rows of five, and the last icon carries the fraction. For 7.25:
	 * whole = 7, lastSpoon = 0.25, ceil = 8, giving 2 rows with 3 spoons in the last row; spoon
	 * index 7 gets the quarter image and the fading star. For 10.0, 10 % 5 = 0, so both rows hold
	 * 5 spoons. For 0, no rows are drawn.
	 */
	private void updateSpoons(double numberOfSpoons) {
		// Empties the layout and adds the label first, so the spoon rows are added below it.
		clearSpoons(numberOfSpoons);
		int wholeSpoons = (int) numberOfSpoons;
		double lastSpoon = numberOfSpoons - wholeSpoons;
		int numberOfSpoonsInLastRow = (int) (Math.ceil(numberOfSpoons) % 5);
		int numberOfRows = (int) Math.ceil(Math.ceil(numberOfSpoons) / 5);
		for (int i = 0; i < numberOfRows; i++) {
			View row = mInflater.inflate(R.layout.row_of_spoons, mLoSpoons, false);

			int numberOfSpoonsInRow;
			if ((i == numberOfRows - 1) && numberOfSpoonsInLastRow != 0) {
				numberOfSpoonsInRow = numberOfSpoonsInLastRow;
			} else {
				numberOfSpoonsInRow = 5;
			}

			for (int j = 0; j < numberOfSpoonsInRow; j++) {
				row.findViewById(SPOONS_VIEWS[j]).setVisibility(View.VISIBLE);
				int idOfSpoon = i * 5 + j;
				if (idOfSpoon == Math.ceil(numberOfSpoons) - 1) {
					ImageView star = ((ImageView) row.findViewById(STARS_VIEWS[j]));
					star.setVisibility(View.VISIBLE);
					AlphaAnimation fade = new AlphaAnimation(1.0f , 0.0f);
					fade.setDuration(500);
					fade.setFillAfter(true);
					star.startAnimation(fade);
					// Exact comparison works because the input is a multiple of 0.25, which float
					// and double represent exactly. A fraction of 0, meaning a whole amount, falls
					// through to the full teaspoon image.
					if (lastSpoon==0.25) {
						((ImageView)row.findViewById(SPOONS_VIEWS[j])).setImageResource(spoon_025);
					}  else if (lastSpoon==0.5) {
						((ImageView)row.findViewById(SPOONS_VIEWS[j])).setImageResource(spoon_05);
					} else if (lastSpoon==0.75) {
						((ImageView)row.findViewById(SPOONS_VIEWS[j])).setImageResource(spoon_075);
					} else {
						((ImageView)row.findViewById(SPOONS_VIEWS[j])).setImageResource(spoon_1);
					}
				}
			}
			mLoSpoons.addView(row);
		}
	}

	/**
	 * Picks the format string from the fractional part, using a 0.001 tolerance. 0.25 and 0.75
	 * share the quarter string, 0.5 uses the half string, and anything else uses the whole string.
	 * Each format receives the full double amount.
	 */
	private void clearSpoons(double numberOfSpoons) {
		mLoSpoons.removeAllViews();
		float value = (float)(numberOfSpoons - (int)numberOfSpoons);
		if (value < 0.001) {
			mViewNumOfSpoons.setText(String.format(getString(R.string.tsp_of_sugar_whole), numberOfSpoons)); 
		} else if (Math.abs(value-0.25f) < 0.001 || Math.abs(value-0.75f) < 0.001) {
			mViewNumOfSpoons.setText(String.format(getString(R.string.tsp_of_sugar_quarter), numberOfSpoons));
		} else if (Math.abs(value-0.5f) < 0.001) {
			mViewNumOfSpoons.setText(String.format(getString(R.string.tsp_of_sugar_half), numberOfSpoons));
		} else {
			mViewNumOfSpoons.setText(String.format(getString(R.string.tsp_of_sugar_whole), numberOfSpoons));
		}
		mLoSpoons.addView(mViewNumOfSpoons);
	}
	
	/**
	 * An id not listed here returns null.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;
		switch (id) {
		case Const.LoaderId.ITEM_LOG:
			loader = getLogLoader(args);
			break;
		case Const.LoaderId.ITEM_PRODUCT:
			loader = getProductLoader(args);
			break;
		case Const.LoaderId.SERVES:
			loader = getServesLoader(args);
			break;
		case Const.LoaderId.ITEM_OLD:
			loader = getOldItemLoader(args);
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		// An empty or null cursor is ignored, so the fields and views keep their previous values.
		// moveToFirst leaves each handler reading the first row.
		if (c != null && c.moveToFirst()) {
			switch (loader.getId()) {
			case Const.LoaderId.ITEM_PRODUCT:
				handleProductAddFromDB(c);
				break;
			case Const.LoaderId.ITEM_LOG:
				handleLogEditFromDB(c, mCursorArgs);
				break;
			case Const.LoaderId.SERVES:
				handleServingSizesFromDB(c);
				break;
			case Const.LoaderId.ITEM_OLD:
				handleOldItemFromDb(c);
				break;
			}
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}

	/**
	 * Passes resource 0 because both views are inflated here. getDropDownView hides ivRightArrow,
	 * so the arrow appears only on the closed spinner.
	 */
	private class ServeSizeSpinnerAdapter extends ArrayAdapter<String> {

		public ServeSizeSpinnerAdapter(Context context, ArrayList<String> serveSizes) {
			super(context, 0, serveSizes);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.dropdown_item_serve_size, parent, false);
			((TextView) v.findViewById(R.id.tvServingSize)).setText(getItem(position));
			return v;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.dropdown_item_serve_size, parent, false);
			v.findViewById(R.id.ivRightArrow).setVisibility(View.GONE);
			((TextView) v.findViewById(R.id.tvServingSize)).setText(getItem(position));
			return v;
		}
	}
	
	private CursorLoader getProductLoader(Bundle args) {
		int productId = args.getInt(PARAM_PRODUCT_ID);
		// The product id is an int placed straight into the selection, so no selection arguments
		// are needed.
		final String SELECTION = "ZPRODUCT_ID=" + productId; 
		final String[] SELECTION_ARGS = {};
		final String[] PROJECTION = {};

		return new CursorLoader(mActivity, SAContentProvider.CONTENT_PRODUCT_URI, PROJECTION, SELECTION, SELECTION_ARGS, null);
	}
	
	private CursorLoader getLogLoader(Bundle args) {
		int logId = args.getInt(PARAM_LOG_ID);
		// Unlike the product selection, this selection includes the WHERE keyword. The projection
		// adds Logs._id under the alias logId next to all columns.
		final String SELECTION = "WHERE Logs._id=" + logId;
		final String[] SELECTION_ARGS = {};
		final String[] PROJECTION = { "Logs._id AS logId", "*" }; 

		return new CursorLoader(mActivity, SAContentProvider.CONTENT_LOG_URI, PROJECTION, SELECTION, SELECTION_ARGS, null);
	}
	
	/**
	 * Builds one of four queries. For user or old products it loads the log row by id. For a
	 * scanned product it loads only the scanned id. On the first product pass it matches ZTITLE
	 * with ZSTATE=3 and ZSHOW_IN_HC=1. On the second pass it matches ZTITLE with ZSTATE=3 and the
	 * unit read by the first pass. Product queries skip rows whose ZSERVE_100 is the text \N and
	 * sort by ZSERVE ascending, so the spinner lists sizes from small to large.
	 */
	private CursorLoader getServesLoader(Bundle args) {
		String productName = args.getString(PARAM_PRODUCT_NAME);
		// double quotes are doubled so the name stays inside the quoted value
		String quotedName = productName != null ? productName.replace("\"", "\"\"") : null;
		int servingUnit = args.getInt(ARG_SERVING_UNIT);
		boolean servesLoaded = args.getBoolean(ARG_SERVES_LOADED);
		
		String[] PROJECTION;
		String SELECTION;	 
		String[] SELECTION_ARGS = null;
		CursorLoader loader;
		
		// Reads the log id from mCursorArgs rather than from args; it is -1 when no log id was
		// stored.
		int logId = mCursorArgs.getInt(PARAM_LOG_ID, -1);
		
		if (mUserProduct || mOldDatabaseProduct) {
			SELECTION = " WHERE _id=" + logId;
			SELECTION_ARGS = null;
			PROJECTION = null;
			loader = new CursorLoader(mActivity, SAContentProvider.CONTENT_LOG_URI, PROJECTION, SELECTION, SELECTION_ARGS, null);
		} else {
			if (mFromScanner) {
				SELECTION = "ZPRODUCT_ID=" + mProductIdFromScanner; 
			} else if (servesLoaded){
				SELECTION = "ZTITLE=" + "\"" + quotedName + "\""
						+ " AND ZSTATE=3" + " AND ZUNIT=" + servingUnit
						+ " AND ZSERVE_100 != '\\N'";
			} else {
				SELECTION = "ZTITLE=" + "\"" + quotedName + "\""
						+ " AND ZSTATE=3" + " AND ZSHOW_IN_HC=1"
						+ " AND ZSERVE_100 != '\\N'";
			}

			PROJECTION = new String[] {
					"ZPRODUCT_ID", "ZSERVE",
					"ZSERVE_100", "ZUNIT" };
			loader = new CursorLoader(mActivity, SAContentProvider.CONTENT_PRODUCT_URI, PROJECTION, SELECTION, SELECTION_ARGS, "ZSERVE ASC");
		}
		
		return loader;
	}
	
	private Loader<Cursor> getOldItemLoader(Bundle args) {
		int logId = args.getInt(PARAM_LOG_ID);
		final String SELECTION = "WHERE Logs._id=" + logId;
		final String[] SELECTION_ARGS = {};
		final String[] PROJECTION = { "Logs._id AS logId", "*" }; 

		return new CursorLoader(mActivity, SAContentProvider.CONTENT_LOG_URI, PROJECTION, SELECTION, SELECTION_ARGS, null);
	}
	
	/**
	 * mLogNew is built only on the first delivery, but the sugar is recomputed on every delivery,
	 * for example after a spinner change. The serving size comes from the spinner selection, so
	 * mServeSizes must already be filled, which loadNext guarantees by starting this loader only
	 * after the serves are handled.
	 */
	private void handleProductAddFromDB(Cursor c) {
		if (mLogNew == null) {
			mLogNew = new LogNew();
			mLogNew.setmProductName(CursorUtils.getString(c, "ZTITLE"));
			mLogNew.setmSugarServe(CursorUtils.getFloat(c, "ZSUGAR_SERVE"));
			// ZSERVE_100 may use a comma decimal, so "4,5" is changed to "4.5" before parsing.
			mLogNew.setmSugar100(Float.parseFloat(CursorUtils.getString(c, "ZSERVE_100").replace(',','.')));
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
		float sugar100 = Float.parseFloat(CursorUtils.getString(c, "ZSERVE_100").replace(',','.'));
		int servingSize = mServeSizes.get(mSpinnerServes.getSelectedItemPosition());		
		
		// For example, a 30 serving at 12 per 100 gives 3.6.
		mSugarPerServe = (servingSize * sugar100) / 100.0;
		mFoodName.setText(foodName);
		updateSpoons(Math.round((SERVES[mSbServes.getProgress()] * mSugarPerServe) / Const.SUGAR_PER_TEA_SPOON * 4) / 4.0f);
	}
	
	/**
	 * Uses the serving size stored in the log row, not the spinner's, and then selects the
	 * matching spinner item through setSpinnerPosition.
	 */
	private void handleLogEditFromDB(Cursor c, Bundle args) {
		mLogNew = new LogNew();
		mLogNew.setmProductName(CursorUtils.getString(c, "title"));
		mLogNew.setmSugarServe(CursorUtils.getFloat(c, "sugar_serve"));
		mLogNew.setmSugar100(CursorUtils.getFloat(c, "serve100"));
		mLogNew.setmSelectedServingSize(CursorUtils.getInt(c, "serve_size"));
		mLogNew.setmProductId(CursorUtils.getString(c, "product_id"));
		mLogNew.setmBarCode(CursorUtils.getString(c, "bar_code"));
		mLogNew.setmFoodGroup(CursorUtils.getString(c, "food_group"));
		mLogNew.setmNipType(CursorUtils.getInt(c, "nip_type"));
		mLogNew.setmServeName(CursorUtils.getString(c, "serve_name"));
		mLogNew.setmShowInHc(CursorUtils.getInt(c, "show_in_hc"));
		mLogNew.setmState(CursorUtils.getInt(c, "state"));
		mLogNew.setmUnit(CursorUtils.getInt(c, "unit"));
		mLogNew.setmCount(CursorUtils.getFloat(c, "count"));

		String foodName = CursorUtils.getString(c, "title");
		float sugar100 = Float.parseFloat(CursorUtils.getString(c, "serve100").replace(",","."));
		mSelectedServingSize = CursorUtils.getFloat(c, "serve_size");
		
		mSugarPerServe = (mSelectedServingSize * sugar100) / 100.0;
		setSpinnerPosition();
		mFoodName.setText(foodName);
		
		float servesCount = mLogNew.getmCount();
		mTvServes.setText(CommonUtils.parseServesCount(servesCount).replace(",", ".") + " serves");
		// The seek bar and spoons are updated only when the stored count equals one of the SERVES
		// values exactly; any other count leaves them unchanged.
		for (int i=0;i<SERVES.length;i++) {
			if (SERVES[i]==servesCount) {
				mSbServes.setProgress(i);
				updateSpoons(Math.round((SERVES[mSbServes.getProgress()] * mSugarPerServe) / Const.SUGAR_PER_TEA_SPOON * 4) / 4.0f);
				break;
			}
		}
	}
	
	/**
	 * Has three branches. In the full branch, reached on the second delivery or at once for a
	 * scanned database product, it builds the spinner lists. The other two branches run on the
	 * first delivery: they read the unit from the first row and restart SERVES, from the log
	 * table's unit column for user or old products and from ZUNIT otherwise.
	 */
	private void handleServingSizesFromDB(Cursor c) {
		// the first pass only reads the serving unit and reloads the serves with it
		if (mIsServesLoaded || (mFromScanner && !mUserProduct && !mOldDatabaseProduct)) {
			ArrayList<String> serves = new ArrayList<String>();
			mServeSizes.clear();
			int currPosition = 0;
			int defaultSpinnerPosition = 0;
			boolean has100serve = false;
			String servingUnit = null;

			if (c.moveToFirst()) {
				do {
					int productId, servingSize;
					if (mUserProduct || mOldDatabaseProduct) {
						productId = CursorUtils.getInt(c, "_id");
						servingSize = c.getInt(c.getColumnIndex("serve_size"));
						// The unit label comes from the first row only: 0 means grams, any other
						// value means millilitres.
						if (servingUnit == null) {
							servingUnit = getString(
									(c.getInt(c.getColumnIndex("unit")) == 0) ? R.string.unit_gramms
											: R.string.unit_millilites);
						}
					} else {
						productId = CursorUtils.getInt(c, "ZPRODUCT_ID");
						servingSize = c.getInt(c.getColumnIndex("ZSERVE"));
						if (servingUnit == null) {
							servingUnit = getString(
									(c.getInt(c.getColumnIndex("ZUNIT")) == 0) ? R.string.unit_gramms
											: R.string.unit_millilites);
						}
					}
					// Scanner path: only the row whose product id equals the scanned id is added.
					// currPosition is not advanced here, so defaultSpinnerPosition stays 0.
					// continue moves on to the next row.
					if (!mServeSizes.contains(servingSize) && mFromScanner) {
						if (mFromScanner) {
							if (productId == mProductIdFromScanner) {
								defaultSpinnerPosition = currPosition;
								String serve = servingSize + " " + servingUnit;
								serves.add(serve);
								mServeSizes.add(servingSize);
								mServeUnits.add(servingUnit);
								if (servingSize == 100) {
									has100serve = true;
								}
							}
						}
						continue;
					} else if (!mServeSizes.contains(servingSize) && !mFromScanner) {
						if (servingSize == mSelectedServingSize) {
							defaultSpinnerPosition = currPosition;
						}

						currPosition++;
						String serve = servingSize + " " + servingUnit;
						serves.add(serve);
						mServeSizes.add(servingSize);
						mServeUnits.add(servingUnit);
						if (servingSize == 100) {
							has100serve = true;
						}
					}
				} while (c.moveToNext());
			}
			// Database products, old ones included, always get a 100 entry unless a row already
			// supplied one; user products do not.
			if (!has100serve && !mUserProduct) {
				serves.add("100 " + servingUnit);
				mServeSizes.add(100);
				mServeUnits.add(servingUnit);
			}
			
			// Only the first full delivery installs the adapter. Later deliveries rebuild
			// mServeSizes, while the spinner keeps its existing items.
			if (mSpinnerServes.getAdapter() == null) {
				ArrayAdapter<String> dataAdapter = new ServeSizeSpinnerAdapter(mActivity, serves);
				mSpinnerServes.setAdapter(dataAdapter);
				if (mIsEdit) {
					setSpinnerPosition();
				} else {
					mSpinnerServes.setSelection(defaultSpinnerPosition);
				}
			}
			// Runs once and only after the sizes exist, because the product and log handlers index
			// mServeSizes by spinner position.
			if (!loaded) {
				loaded = true;
				loadNext();
			}
			updateView(mSbServes.getProgress(), " serves");
		} else if (!mIsServesLoaded && (mUserProduct || mOldDatabaseProduct)) {
			mIsServesLoaded = true;
			if (c.moveToFirst()) {
				int servingUnit = c.getInt(c.getColumnIndex("unit"));
				mCursorArgs.putBoolean(ARG_SERVES_LOADED, mIsServesLoaded);
				mCursorArgs.putInt(ARG_SERVING_UNIT, servingUnit);
				getLoaderManager().restartLoader(Const.LoaderId.SERVES, mCursorArgs, this);
			}
		} else if (!mIsServesLoaded) {
			mIsServesLoaded = true;
			if (c.moveToFirst()) {
				int servingUnit = c.getInt(c.getColumnIndex("ZUNIT"));
				mCursorArgs.putBoolean(ARG_SERVES_LOADED, mIsServesLoaded);
				mCursorArgs.putInt(ARG_SERVING_UNIT, servingUnit);
				getLoaderManager().restartLoader(Const.LoaderId.SERVES, mCursorArgs, this);
			}
		}
	}
	
	/**
	 * Mirrors handleLogEditFromDB, but takes the serving size from the spinner, reads count
	 * through getInt, and leaves the seek bar position unchanged.
	 */
	private void handleOldItemFromDb( Cursor c) {
			mLogNew = new LogNew();
			mLogNew.setmProductName(CursorUtils.getString(c, "title"));
			mLogNew.setmSugarServe(CursorUtils.getFloat(c, "sugar_serve"));
			mLogNew.setmSugar100(CursorUtils.getFloat(c, "serve100"));
			mLogNew.setmSelectedServingSize(CursorUtils.getInt(c, "serve_size"));
			mLogNew.setmProductId(CursorUtils.getString(c, "product_id"));
			mLogNew.setmBarCode(CursorUtils.getString(c, "bar_code"));
			mLogNew.setmFoodGroup(CursorUtils.getString(c, "food_group"));
			mLogNew.setmNipType(CursorUtils.getInt(c, "nip_type"));
			mLogNew.setmServeName(CursorUtils.getString(c, "serve_name"));
			mLogNew.setmShowInHc(CursorUtils.getInt(c, "show_in_hc"));
			mLogNew.setmState(CursorUtils.getInt(c, "state"));
			mLogNew.setmUnit(CursorUtils.getInt(c, "unit"));
			mLogNew.setmCount(CursorUtils.getInt(c, "count"));
			
			String foodName = CursorUtils.getString(c, "title");
			float sugar100 = Float.parseFloat(CursorUtils.getString(c, "serve100").replace(',','.'));
			int servingSize = mServeSizes.get(mSpinnerServes.getSelectedItemPosition());		
			
			mSugarPerServe = (servingSize * sugar100) / 100.0;
			mFoodName.setText(foodName);
			updateSpoons(Math.round((SERVES[mSbServes.getProgress()] * mSugarPerServe) / Const.SUGAR_PER_TEA_SPOON * 4) / 4.0f);
	}
	
	/**
	 * A missing log id (-1) means add mode, which starts ITEM_PRODUCT. Any stored id starts
	 * ITEM_LOG, including product id 0, which reaches ITEM_OLD only through a spinner selection.
	 */
	private void loadNext() {
		int logId = mCursorArgs.getInt(PARAM_LOG_ID, -1);
		if (logId == -1) {
			mSelectedDate = mCursorArgs.getLong(PARAM_LOG_DATE);
			getLoaderManager().initLoader(Const.LoaderId.ITEM_PRODUCT, mCursorArgs, this);
		} else {
			mCursorArgs.putInt(PARAM_LOG_ID, logId);
			mSelectedDate = mCursorArgs.getLong(PARAM_LOG_DATE);
			getLoaderManager().initLoader(Const.LoaderId.ITEM_LOG, mCursorArgs, this);
		}
	}

	/**
	 * Compares each integer size with the float mSelectedServingSize exactly, for example 250 ==
	 * 250.0f, and selects the first match. When nothing matches, the current selection stays.
	 */
	private void setSpinnerPosition() {
		for (int i=0;i<mServeSizes.size();i++) {
			if (mServeSizes.get(i) == mSelectedServingSize) {
				mSpinnerServes.setSelection(i);
				break;
			}
		}
	}


}
