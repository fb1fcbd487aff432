/*
 * Binds the challenge result screen's layout views to the fragment's fields and routes clicks on
 * three buttons to its single onClick handler. inject must run on an already inflated layout
 * (source), and each lookup is required, so a missing id fails with the quoted description. reset
 * drops the field references once the view is no longer needed. The two halves cover the same ten
 * fields, so a field added to one must be added to the other.
 */
package com.obrebex.thatsugarapp.ui.fragments.challenge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.views.TimerView;

public class SugarChallengeResultFragment$$ViewInjector {
  /**
   * Each id is looked up in source and cast to the declared field type. btnTryAgain is both stored
   * and given a listener, while btnShare and btnNext only get listeners and have no field.
   */
  public static void inject(ButterKnife.Finder finder, final SugarChallengeResultFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvChallengeStatus, "field 'mTvChallengeStatus'");
    target.mTvChallengeStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvChallengeStats, "field 'mTvChallengeStats'");
    target.mTvChallengeStats = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnTryAgain, "field 'mBtnTryAgain' and method 'onClick'");
    target.mBtnTryAgain = (Button) view;
    // ButterKnife's debouncing listener ignores a click that follows another one too quickly, so a
    // double tap calls onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.timerDef, "field 'mTimerView'");
    target.mTimerView = (TimerView) view;
    view = finder.findRequiredView(source, R.id.ivVeggies, "field 'mIvVeggies'");
    target.mIvVeggies = (ImageView) view;
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.viewForShare, "field 'mViewForShare'");
    target.mViewForShare = view;
    view = finder.findRequiredView(source, R.id.tvChallengeStatusStub, "field 'mTvChallengeStatusStub'");
    target.mTvChallengeStatusStub = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvChallengeStatsStub, "field 'mTvChallengeStatsStub'");
    target.mTvChallengeStatsStub = (TextView) view;
    view = finder.findRequiredView(source, R.id.timerDefStub, "field 'mTimerViewStub'");
    target.mTimerViewStub = (TimerView) view;
    // The share button is not kept in a field; onClick tells it apart from the others only by its
    // view id.
    view = finder.findRequiredView(source, R.id.btnShare, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnNext, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the ten fields are nulled; the click listeners set in inject stay attached to their
   * views.
   */
  public static void reset(SugarChallengeResultFragment target) {
    target.mTvChallengeStatus = null;
    target.mTvChallengeStats = null;
    target.mBtnTryAgain = null;
    target.mTimerView = null;
    target.mIvVeggies = null;
    target.mRoot = null;
    target.mViewForShare = null;
    target.mTvChallengeStatusStub = null;
    target.mTvChallengeStatsStub = null;
    target.mTimerViewStub = null;
  }
}
