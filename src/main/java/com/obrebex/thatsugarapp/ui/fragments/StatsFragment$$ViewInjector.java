/*
 * Binds the stats layout's views onto a StatsFragment's fields and wires its fun-fact checkbox to
 * the fragment's handler, while reset clears those fields again. inject looks up each view by id
 * through the Finder and casts it to the field's declared type. reset nulls the same eight fields,
 * so the fragment keeps no references to the views.
 */
package com.obrebex.thatsugarapp.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.obrebex.thatsugarapp.R;

public class StatsFragment$$ViewInjector {
  /**
   * Each findRequiredView call gets a description naming the field, which ButterKnife puts in its
   * error when the id is missing from the source.
   */
  public static void inject(ButterKnife.Finder finder, final com.obrebex.thatsugarapp.ui.fragments.StatsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.timerDef, "field 'timerDef'");
    target.timerDef = (com.obrebex.thatsugarapp.views.TimerView) view;
    view = finder.findRequiredView(source, R.id.rvBars, "field 'rvBars'");
    target.rvBars = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tvChallengeStats, "field 'tvChallengeStats'");
    target.tvChallengeStats = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvAverage, "field 'tvAverage'");
    target.tvAverage = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvFunFact, "field 'tvFunFact'");
    target.tvFunFact = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.loFunFactContainer, "field 'loFunFactContainer'");
    target.loFunFactContainer = (android.view.ViewGroup) view;
    // The layout id root is bound to the field loRoot, so the id and the field name differ here.
    view = finder.findRequiredView(source, R.id.root, "field 'loRoot'");
    target.loRoot = (com.obrebex.thatsugarapp.views.MyScrollView) view;
    // One lookup fills both the field and the listener, so the description names both.
    view = finder.findRequiredView(source, R.id.btnFunFact, "field 'btnFunFact' and method 'onCheckedChangedFunFact'");
    target.btnFunFact = (android.widget.CheckBox) view;
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          // Forwards every checked change to the fragment, which shows or hides the fun-fact
          // container.
          target.onCheckedChangedFunFact(p0, p1);
        }
      });
  }

  public static void reset(com.obrebex.thatsugarapp.ui.fragments.StatsFragment target) {
    target.timerDef = null;
    target.rvBars = null;
    target.tvChallengeStats = null;
    target.tvAverage = null;
    target.tvFunFact = null;
    target.loFunFactContainer = null;
    target.loRoot = null;
    target.btnFunFact = null;
  }
}
