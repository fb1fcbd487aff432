/*
 * Binds the challenge setup screen's seek bars, labels and two containers to the fragment's
 * fields, and wires the start button to startChallenge. The field names differ from two ids:
 * loBottom fills mLoSpoons and loTop fills mLoContent. Every lookup is required, and reset clears
 * the six fields again.
 */
package com.obrebex.thatsugarapp.ui.fragments.challenge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.views.MySeekBar;

public class SugarChallengeSetupFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SugarChallengeSetupFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sbDays, "field 'mSbDays'");
    target.mSbDays = (MySeekBar) view;
    view = finder.findRequiredView(source, R.id.sbTsp, "field 'mSbTsp'");
    target.mSbTsp = (MySeekBar) view;
    view = finder.findRequiredView(source, R.id.tvDays, "field 'mTvDays'");
    target.mTvDays = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTsp, "field 'mTvTsp'");
    target.mTvTsp = (TextView) view;
    view = finder.findRequiredView(source, R.id.loBottom, "field 'mLoSpoons'");
    target.mLoSpoons = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.loTop, "field 'mLoContent'");
    target.mLoContent = (ViewGroup) view;
    // The start button gets no field; its click calls startChallenge, which takes no view
    // argument.
    view = finder.findRequiredView(source, R.id.btnStartChallenge, "method 'startChallenge'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.startChallenge();
        }
      });
  }

  /**
   * Clears the six fields only; the start button's listener stays on its view.
   */
  public static void reset(SugarChallengeSetupFragment target) {
    target.mSbDays = null;
    target.mSbTsp = null;
    target.mTvDays = null;
    target.mTvTsp = null;
    target.mLoSpoons = null;
    target.mLoContent = null;
  }
}
