/*
 * Scans a product barcode with the camera and looks it up in the local product data. A
 * ZBarScannerView is placed into the injected container. onResume registers this fragment as its
 * result handler and starts the camera, and onPause stops the camera and destroys the loader. Each
 * decoded barcode restarts loader 0, whose CursorLoader queries the product content provider.
 * onLoadFinished then either opens the item screen for the first matching row, posted through the
 * main-thread handler, or shows a dialog offering a rescan or a manual search. The flash state
 * survives recreation through the saved instance state.
 */
package com.obrebex.thatsugarapp.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.system.SAContentProvider;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.addfood.AddFoodFragment;
import com.obrebex.thatsugarapp.utils.BarCodeScanner.Result;
import com.obrebex.thatsugarapp.utils.BarCodeScanner.ZBarScannerView;
import com.obrebex.thatsugarapp.utils.CursorUtils;

public class BarcodeScannerFragment extends BaseFragment implements ZBarScannerView.ResultHandler, LoaderManager.LoaderCallbacks<Cursor>{

    @InjectView(R.id.surfaceScanner)
    protected FrameLayout mSurfaceContainer;

    private ZBarScannerView mScannerView;

    private Handler mHandler;

    /**
     * The log date given to newInstance, passed on to whichever item or add-food screen the scan
     * leads to; it stays 0 if no arguments are set.
     */
    private long mSelectedDate;

    private static final int WHAT = 1;

    /**
     * Torch state, flipped by the flash button, applied again in onResume after the camera starts,
     * and saved in onSaveInstanceState.
     */
    private boolean mFlash;

    private static final String ARG_BARCODE = "barcode";
    private static final String FLASH_STATE = "FLASH_STATE";

    public static BarcodeScannerFragment newInstance(long selectedDate) {
        BarcodeScannerFragment fragment = new BarcodeScannerFragment();
        Bundle args = new Bundle();

        args.putLong("param_log_date", selectedDate);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_scanner, container, false);

        ButterKnife.inject(this, view);

        Bundle args = getArguments();
        if (args != null) {
            mSelectedDate = args.getLong("param_log_date");
        }

        // Flash starts off on a first launch and is restored from FLASH_STATE after recreation.
        mFlash = savedInstanceState != null && savedInstanceState.getBoolean(FLASH_STATE, false);

        mScannerView = new ZBarScannerView(getActivity());
        // The scanner view is built in code and added to the container, so every new view
        // hierarchy gets its own scanner.
        mSurfaceContainer.addView(mScannerView);

        // Bound to the main looper; onLoadFinished posts the screen change through it.
        mHandler = new Handler(mActivity.getMainLooper());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity)mActivity).setToolbarVisibility(View.GONE);

        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
        // Flash is applied after startCamera, so the state chosen before a pause or a recreation
        // comes back with the new camera session.
        mScannerView.setFlash(mFlash);
    }

    @Override
    public void onPause() {
        super.onPause();

        mScannerView.stopCamera();

        ((MainActivity)mActivity).setToolbarVisibility(View.VISIBLE);

        // Destroying loader 0 stops callbacks for a lookup still pending, so no result arrives
        // while the scanner is paused.
        getLoaderManager().destroyLoader(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler = null;
    }

    @Override
    public void handleResult(Result rawResult) {
        // The activity's indeterminate progress indicator stays on until onLoadFinished turns it
        // off in either branch.
        getActivity().setProgressBarIndeterminateVisibility(true);

        Bundle bundle = new Bundle();
        bundle.putString(ARG_BARCODE, rawResult.getContents()); // Contents contains the barcode result
        // restartLoader, unlike initLoader, discards an existing loader 0, so each scan runs a
        // fresh query with its own barcode argument.
        getLoaderManager().restartLoader(0, bundle, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(FLASH_STATE, mFlash);
    }

    /*************** VIEW EVENTS ***************/
    @OnClick({R.id.btnClose, R.id.btnFlash})
    protected void onFlashClick(View v) {
        // Close behaves like the back key; flash flips mFlash and applies it to the live scanner
        // at once.
        switch(v.getId()){
            case R.id.btnClose:
                mActivity.onBackPressed();
                break;
            case R.id.btnFlash:
                mFlash = !mFlash;
                mScannerView.setFlash(mFlash);
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The barcode is bound as the only selection argument. The remaining conditions keep only
        // rows with ZSTATE 3, a food group outside the excluded list, a serving value, a
        // sugar-per-serve value and a NIP type other than 0, 2 or 3. The checks on '\N' and 'NULL'
        // reject rows that store those strings as text in place of a value.
        return new CursorLoader(mActivity,
                SAContentProvider.CONTENT_PRODUCT_URI,
                null,
                "ZBARCODE=?"
                        + " AND " + "ZFOODGROUP != '\\N'"
                        + " AND " + "ZSTATE=3"
                        + " AND " + "ZSERVE_100 != '\\N'"
                        + " AND " + "ZNIP_TYPE != 2"
                        + " AND " + "ZNIP_TYPE != 3"
                        + " AND " + "ZNIP_TYPE != 0"
                        + " AND ZFOODGROUP NOT IN ('010105', '050104', '050605', '090101', '090109', '090205', '09050102', '0905010304', '09050105', '09050107', '090502', '09050401', '090506', '11060206', '130107', '1509', '16')"
                        + " AND ZSERVE_100 != 'NULL'"
                        + " AND ZSUGAR_SERVE != '\\N'"
                        + " AND ZSUGAR_SERVE != 'NULL'"
                        + " AND ZNIP_TYPE != '\\N'"
                        + " AND ZNIP_TYPE != 'NULL'",
                new String[]{args.getString(ARG_BARCODE)}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // Only the first matching row is read; an empty cursor means no usable product matched
        // this barcode.
        if(c.moveToFirst()) {
            final int product_id = CursorUtils.getInt(c, "ZPRODUCT_ID");
            final String product_name = CursorUtils.getString(c, "ZTITLE");
            final float serving_size = CursorUtils.getFloat(c, "ZSERVE");
            getActivity().setProgressBarIndeterminateVisibility(false);
            // Posting to the front of the main queue runs the fragment transaction right after
            // this loader callback returns, not inside it.
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    mActivity.replaceFragment(ItemFragment1.newInstance(product_id,product_name,serving_size,mSelectedDate,true),true,true);
                }
            });
        }else{
            getActivity().setProgressBarIndeterminateVisibility(false);
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.barcode_not_found_title)
                    .setMessage(R.string.barcode_not_found_message)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancel closes the dialog and starts the camera again so the user can
                            // scan another code.
                            mScannerView.startCamera();
                        }
                    })
                    .setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Search instead opens the manual add-food screen for the same log
                            // date.
                            mActivity.replaceFragment(AddFoodFragment.newInstance(mSelectedDate,true), true, true);
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * The cursor is never kept in a field, so there is nothing to release when the loader resets.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
