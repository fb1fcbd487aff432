/*
 * Lets the user log a food by hand. A seek bar picks a sugar amount in grams; each change moves
 * the grams label over the thumb and redraws rows of teaspoon icons, rounded to the nearest
 * quarter spoon. The label text is shared state: it is both what the user sees and where onClick
 * reads the gram value back when it writes a row to the log content provider, after which it
 * navigates back. mLoSpoons is rebuilt on every change by clearSpoons and then updateSpoons. Both
 * need mInflater and mViewNumOfSpoons, which onCreateView sets before its first updateSpoons call.
 */
package com.obrebex.thatsugarapp.ui.fragments.addfood;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.system.SAContentProvider;
import com.obrebex.thatsugarapp.ui.fragments.BaseFragment;
import com.obrebex.thatsugarapp.utils.Const;
import com.obrebex.thatsugarapp.views.MySeekBar;

/**
 * Fragment with add manually view
 */
public class ManualFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    @InjectView(R.id.sbGrams) MySeekBar mSbGrams;
    @InjectView(R.id.tvGrams) TextView mTvGrams;
    @InjectView(R.id.loBottom) ViewGroup mLoSpoons;
    @InjectView(R.id.loTop) ViewGroup mLoContent;
    @InjectView(R.id.etFoodName) EditText mFoodName;

    /**
     * Ids of the five spoon images inside one row_of_spoons layout, indexed by column. The row
     * width of five used in updateSpoons must match this length.
     */
    private static final int[] SPOONS_VIEWS = new int[]{
            R.id.ivSpoon1,
            R.id.ivSpoon2,
            R.id.ivSpoon3,
            R.id.ivSpoon4,
            R.id.ivSpoon5
    };

    /**
     * Ids of the burst images that sit at the same five columns as the spoons.
     */
    private static final int[] STARS_VIEWS = new int[]{
            R.id.ivStar1,
            R.id.ivStar2,
            R.id.ivStar3,
            R.id.ivStar4,
            R.id.ivStar5
    };

    /**
     * Drawables for the last spoon, chosen by its fractional part.
     */
    private int spoon_025, spoon_05, spoon_075, spoon_1;
    /**
     * Log date taken from the arguments; it stays 0 when no arguments are given.
     */
    private long mSelectedDate;
    /**
     * Header that shows the spoon count. It is inflated once, then removed and re-added as the
     * first child of mLoSpoons on every redraw.
     */
    private TextView mViewNumOfSpoons;
    private LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        spoon_025 = R.drawable.quater_teaspoon;
        spoon_05 = R.drawable.half_teaspoon;
        spoon_075 = R.drawable.three_quater_teaspoon;
        spoon_1 = R.drawable.teaspoon;

        mInflater = getActivity().getLayoutInflater();
        View v = mInflater.inflate(R.layout.fragment_manual, container, false);
        ButterKnife.inject(this, v);

        Bundle args = getArguments();
        if (args != null) {
            mSelectedDate = args.getLong("param_log_date");
        }

        // set slider change listener
        mSbGrams.setOnSeekBarChangeListener(this);

        // Inflated without attaching; clearSpoons adds it to mLoSpoons.
        mViewNumOfSpoons = (TextView) inflater.inflate(R.layout.view_num_tsp_of_sugar, mLoSpoons, false);

        // SeekBar notifies its listener only when progress actually changes, so the explicit
        // updateSpoons(0) draws the initial state. With 0 spoons that is the header only and no
        // rows, since ceil(0)/5 gives 0 rows.
        mSbGrams.setProgress(0);
        updateSpoons(0);
        mFoodName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only a key event with ENTER hides the keyboard; an IME action sends a null event
                // here, so false is returned and the default handling runs.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(mFoodName.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    handled = true;
                }
                return handled;
            }
        });

        return v;
    }

    @OnClick(R.id.btnIAteThis)
    public void onClick(View v) {

        // Length counts spaces, because the text is not trimmed.
        if (mFoodName.getText().toString().length() < 3) {
            mFoodName.setError("Food name must be at least 3 characters");
            mFoodName.requestFocus();
        } else {
            mFoodName.setError(null);

            ContentValues product = new ContentValues();
            // Recovers the grams by stripping the suffix that updateView appends, so the two
            // strings must stay identical. For example, "12 Grams" becomes "12", which is stored
            // as a string in serve, sugar_serve and serve_size.
            String gramms = mTvGrams.getText().toString().replace(" Grams", "");
            product.put("title", mFoodName.getText().toString() + " - Added by User");
            product.put("serve100", 100);
            product.put("show_in_hc", 1);
            product.put("state", 3);
            product.put("unit", 0);
            product.put("serve", gramms);
            product.put("sugar_serve", gramms);
            product.put("count", 1);
            product.put("date", mSelectedDate);
            product.put("serve_size", gramms);

            // The success toast appears only for a non-empty result Uri, but the screen goes back
            // either way, including when the insert returns null.
            Uri added = mActivity.getContentResolver().insert(SAContentProvider.CONTENT_LOG_URI, product);
            if (added != null && !added.toString().isEmpty())
                Toast.makeText(mActivity, "Successfully added!", Toast.LENGTH_SHORT).show();

            mActivity.onBackPressed();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        updateView((MySeekBar) seekBar, mTvGrams, progress, " Grams");

        // The ratio is rounded to quarters. For example, 2.3 spoons becomes round(9.2)/4 = 9/4 =
        // 2.25. Quarters are exact binary fractions, so updateSpoons can compare the fraction with
        // 0.25 directly.
        double spoons = progress / (double) Const.SUGAR_PER_TEA_SPOON;
        spoons = Math.round(spoons * 4.0) / 4f;
        updateSpoons(spoons);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Centres the label over the thumb. The margin moves only when the label, widened by 20% for
     * slack, still ends inside the content width and starts after the left edge; otherwise the
     * previous margin stays. Example: a thumb centre of 300 with a 100-wide label gives tvPos 250,
     * which is applied only if 250 + 120 < screenWidth.
     */
    private void updateView(MySeekBar seekBar, TextView textView, int progress, String text) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();

        Rect thumbRect = seekBar.getSeekBarThumb().getBounds();

        int screenWidth = mLoContent.getWidth() - (mLoContent.getPaddingRight() + mLoContent.getPaddingLeft());

        int tvPos = thumbRect.centerX() - textView.getWidth() / 2;

        if ((tvPos + textView.getWidth() * 1.2) < screenWidth && tvPos > 0)
            params.setMargins(tvPos, 0, 0, 0);

        textView.setLayoutParams(params);
        textView.setText(String.valueOf(progress) + text);
    }

    /**
     * Draws ceil(n) spoons in rows of five. Trace for 2.25: whole is 2, lastSpoon is 0.25, ceil is
     * 3, so 3 % 5 = 3 spoons in the last row and ceil(3/5) = 1 row. Spoon index 2 is the last one
     * and gets the burst and the quarter image. For exactly 5 spoons, 5 % 5 = 0, so the last row
     * falls back to a full five.
     */
    private void updateSpoons(double numberOfSpoons) {

        clearSpoons(numberOfSpoons);

        int wholeSpoons = (int) numberOfSpoons;
        double lastSpoon = numberOfSpoons - wholeSpoons;
        int numberOfSpoonsInLastRow = (int) (Math.ceil(numberOfSpoons) % 5);
        int numberOfRows = (int) Math.ceil((Math.ceil(numberOfSpoons) / 5));

        for (int i = 0; i < numberOfRows; i++) {
            int numberOfSpoonsInRow;
            View row = mInflater.inflate(R.layout.row_of_spoons, mLoSpoons, false);

            if (i == (numberOfRows - 1) && numberOfSpoonsInLastRow != 0) {
                numberOfSpoonsInRow = numberOfSpoonsInLastRow;
            } else {
                numberOfSpoonsInRow = 5;
            }

            for (int j = 0; j < numberOfSpoonsInRow; j++) {
                View iv = row.findViewById(SPOONS_VIEWS[j]);
                iv.setVisibility(View.VISIBLE);

                int idOfSpoon = i * 5 + j;
                // Only the last visible spoon gets the burst. setFillAfter keeps the burst at
                // alpha 0 after the 500 ms fade.
                if (idOfSpoon == Math.ceil(numberOfSpoons) - 1) {
                    ImageView star = (ImageView) row.findViewById(STARS_VIEWS[j]);
                    star.setImageResource(R.drawable.pink_burst);
                    star.setVisibility(View.VISIBLE);

                    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    star.startAnimation(animation);

                    if (lastSpoon == 0.25d) {
                        ((ImageView) row.findViewById(SPOONS_VIEWS[j])).setImageResource(spoon_025);
                    } else if (lastSpoon == 0.5d) {
                        ((ImageView) row.findViewById(SPOONS_VIEWS[j])).setImageResource(spoon_05);
                    } else if (lastSpoon == 0.75d) {
                        ((ImageView) row.findViewById(SPOONS_VIEWS[j])).setImageResource(spoon_075);
                    } else {
                        ((ImageView) row.findViewById(SPOONS_VIEWS[j])).setImageResource(spoon_1);
                    }
                }
            }

            // Each row is appended after the header that clearSpoons added.
            mLoSpoons.addView(row);
        }
    }

    /**
     * Empties mLoSpoons and picks the header format string by the fractional part, within a 0.001
     * tolerance. Quarter and three-quarter values share one string, and the header is re-added as
     * the first child.
     */
    private void clearSpoons(double numberOfSpoons) {
        mLoSpoons.removeAllViews();

        float value = (float) (numberOfSpoons - (int) numberOfSpoons);
        if (value < 0.001) {
            mViewNumOfSpoons.setText(String.format(getString(R.string.tsp_of_sugar_whole), numberOfSpoons));
        } else if (Math.abs(value - 0.25f) < 0.001 || Math.abs(value - 0.75f) < 0.001) {
            mViewNumOfSpoons.setText(String.format(getString(R.string.tsp_of_sugar_quarter), numberOfSpoons));
        } else if (Math.abs(value - 0.5f) < 0.001) {
            mViewNumOfSpoons.setText(String.format(getString(R.string.tsp_of_sugar_half), numberOfSpoons));
        } else {
            // Other fractions use the whole-spoon text; quarter rounding does not produce them.
            mViewNumOfSpoons.setText(String.format(getString(R.string.tsp_of_sugar_whole), numberOfSpoons));
        }

        mLoSpoons.addView(mViewNumOfSpoons);
    }
}
