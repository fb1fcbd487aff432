/*
 * Binds the notification settings screen's views to NotificationsFragment. inject looks up each of
 * eight views by id in the source, stores it in the matching target field, and attaches a listener
 * that forwards to the fragment. The two switches and three meal checkboxes send check changes to
 * onCheckChanged, and the three time labels send clicks to onClick. reset clears the same eight
 * fields once the views are no longer needed.
 */
package com.obrebex.thatsugarapp.ui.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrebex.thatsugarapp.R;

public class NotificationsFragment$$ViewInjector {
	/**
	 * Runs once per view hierarchy, where the source is the view tree the finder searches, such as
	 * the fragment's inflated root. The target is final because each anonymous listener captures
	 * it and calls back into the fragment.
	 */
	public static void inject(ButterKnife.Finder finder, final NotificationsFragment target, Object source) {
		View view;
		// findRequiredView fails when the id is absent from the layout, and this description names
		// the field and method for that error. Every id looked up here must therefore exist in the
		// inflated layout.
		view = finder.findRequiredView(source, R.id.switchSounds, "field 'mSwitchSounds' and method 'onCheckChanged'");
		target.mSwitchSounds = (Switch)view;
		((CompoundButton)view).setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
						target.onCheckChanged(p0, p1);
					}
				});
		view = finder.findRequiredView(source, R.id.switchAllReminders,
				"field 'mSwitchAllReminders' and method 'onCheckChanged'");
		target.mSwitchAllReminders = (Switch)view;
		((CompoundButton)view).setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
						target.onCheckChanged(p0, p1);
					}
				});
		view = finder.findRequiredView(source, R.id.chbBreakfastNotification,
				"field 'mChbBreakfastNotification' and method 'onCheckChanged'");
		target.mChbBreakfastNotification = (CheckBox)view;
		((CompoundButton)view).setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
						target.onCheckChanged(p0, p1);
					}
				});
		view = finder.findRequiredView(source, R.id.chbLunchNotification,
				"field 'mChbLunchNotification' and method 'onCheckChanged'");
		target.mChbLunchNotification = (CheckBox)view;
		((CompoundButton)view).setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
						target.onCheckChanged(p0, p1);
					}
				});
		view = finder.findRequiredView(source, R.id.chbDinnerNotification,
				"field 'mChbDinnerNotification' and method 'onCheckChanged'");
		target.mChbDinnerNotification = (CheckBox)view;
		((CompoundButton)view).setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
						target.onCheckChanged(p0, p1);
					}
				});
		view = finder.findRequiredView(source, R.id.tvBreakfastNotificationTime,
				"field 'mTvBreakfastNotificationTime' and method 'onClick'");
		target.mTvBreakfastNotificationTime = (TextView)view;
		// The debouncing listener drops a click that arrives while an earlier click is still
		// pending, so a quick double tap opens one time picker rather than two.
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override public void doClick(View p0) {
						target.onClick(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.tvLunchNotificationTime,
				"field 'mTvLunchNotificationTime' and method 'onClick'");
		target.mTvLunchNotificationTime = (TextView)view;
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override public void doClick(View p0) {
						target.onClick(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.tvDinnerNotificationTime,
				"field 'mTvDinnerNotificationTime' and method 'onClick'");
		target.mTvDinnerNotificationTime = (TextView)view;
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override public void doClick(View p0) {
						target.onClick(p0);
					}
				});
	}

	/**
	 * Only the fields are nulled; the listeners set in inject stay on the views and still hold the
	 * target.
	 */
	public static void reset(NotificationsFragment target) {
		target.mSwitchSounds = null;
		target.mSwitchAllReminders = null;
		target.mChbBreakfastNotification = null;
		target.mChbLunchNotification = null;
		target.mChbDinnerNotification = null;
		target.mTvBreakfastNotificationTime = null;
		target.mTvLunchNotificationTime = null;
		target.mTvDinnerNotificationTime = null;
	}
}
