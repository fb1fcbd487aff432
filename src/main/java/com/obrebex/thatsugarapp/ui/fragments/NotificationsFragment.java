/*
 * Shows and edits the meal reminder settings: a sound switch, a master reminders switch, and a
 * checkbox plus time label for each of breakfast, lunch and dinner. Each meal's hour, minute and
 * active flag live in a NotTime field. That field is loaded from Prefs in onCreateView, copied
 * into the views by fillViews on every resume, and changed by the check and click handlers. Each
 * change is saved to Prefs and then passed to NotificationsService.setNotifications as a meal
 * constant, today's date at the meal time, and an on flag that also requires the master switch.
 */
package com.obrebex.thatsugarapp.ui.fragments;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.pojo.NotTime;
import com.obrebex.thatsugarapp.services.NotificationsService;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.utils.Prefs;

import org.joda.time.DateTime;

/**
 * {@link BaseFragment} displaying notification settings.
 */
public class NotificationsFragment extends BaseFragment {

	@InjectView(R.id.switchSounds) protected Switch mSwitchSounds;
	@InjectView(R.id.switchAllReminders) protected Switch mSwitchAllReminders;
	@InjectView(R.id.chbBreakfastNotification) protected CheckBox mChbBreakfastNotification;
	@InjectView(R.id.chbLunchNotification) protected CheckBox mChbLunchNotification;
	@InjectView(R.id.chbDinnerNotification) protected CheckBox mChbDinnerNotification;
	@InjectView(R.id.tvBreakfastNotificationTime) protected TextView mTvBreakfastNotificationTime;
	@InjectView(R.id.tvLunchNotificationTime) protected TextView mTvLunchNotificationTime;
	@InjectView(R.id.tvDinnerNotificationTime) protected TextView mTvDinnerNotificationTime;
	/**
	 * Each of these is null until a saved value is loaded or a handler creates one, and every use
	 * below checks for null first.
	 */
	private NotTime mBreakfastTime, mLunchTime, mDinnerTime;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_settings, container, false);
		ButterKnife.inject(this, v);
		// Loaded after injection. A meal with no saved settings stays null here and gets a default
		// time only when it is first activated or edited.
		mBreakfastTime = Prefs.loadNotificationSettings(getActivity(), "breakfast_time");
		mLunchTime = Prefs.loadNotificationSettings(getActivity(), "lunch_time");
		mDinnerTime = Prefs.loadNotificationSettings(getActivity(), "dinner_time");
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity)mActivity).setBackButtonVisible(false);
		((MainActivity)mActivity).setToolbarTitle(mActivity.getString(R.string.title_settings_fragment));

		// Because inject attached check listeners, each setChecked in fillViews that changes a
		// box's state also runs onCheckChanged, which saves and reschedules that item.
		fillViews();
	}

	@Override
	public void onPause() {
		// Undoes the back-button hiding done in onResume, so the back button is shown again once
		// this screen pauses.
		super.onPause();
		((MainActivity)mActivity).setBackButtonVisible(true);
	}

	@OnCheckedChanged({R.id.switchAllReminders, R.id.switchSounds, R.id.chbDinnerNotification,
			R.id.chbLunchNotification, R.id.chbBreakfastNotification}) protected void onCheckChanged(
			CompoundButton button, boolean isChecked) {
		switch (button.getId()) {
		case R.id.switchSounds:
			Prefs.put(getActivity(), "sounds", isChecked);
			break;
		case R.id.switchAllReminders:
			// By the time this runs the switch already reports the new state, so the activate
			// calls below see mSwitchAllReminders.isChecked() equal to isChecked. With save false,
			// each meal is rescheduled from its checkbox state and its stored active flag is left
			// alone.
			if (isChecked) {
				activateBreakfastNotifications(mChbBreakfastNotification.isChecked(), false);
				activateLunchNotifications(mChbLunchNotification.isChecked(), false);
				activateDinnerNotifications(mChbDinnerNotification.isChecked(), false);
			} else {
				// Turning reminders off cancels all three meals without saving; each meal keeps its
				// active flag for when reminders are turned on again.
				activateBreakfastNotifications(false, false);
				activateLunchNotifications(false, false);
				activateDinnerNotifications(false, false);
			}
			Prefs.put(getActivity(), "are_reminders_on", isChecked);
			break;
		case R.id.chbBreakfastNotification:
			// A single meal box saves its new active flag and reschedules that meal; with the
			// master switch off, the service is still called, with false.
			activateBreakfastNotifications(isChecked, true);
			break;
		case R.id.chbLunchNotification:
			activateLunchNotifications(isChecked, true);
			break;
		case R.id.chbDinnerNotification:
			activateDinnerNotifications(isChecked, true);
			break;
		}
	}

	private void activateBreakfastNotifications(boolean isChecked, boolean save) {
		// This is today's date at the current time with seconds zeroed, and only hour and minute
		// are replaced below, so the date is always today. For example, breakfast saved at 7:05
		// with the box checked and the master switch on gives setNotifications(activity, true,
		// NOT_BREAKFAST, today 07:05:00).
		DateTime dateTime = DateTime.now().withSecondOfMinute(0);
		// With no saved breakfast, a 9:30 default is created, and it is written to Prefs only when
		// save is true.
		if (mBreakfastTime == null) {
			mBreakfastTime = new NotTime();
			onSetTime(mBreakfastTime, 9, 30);
		}
		if (save) {
			mBreakfastTime.setActive(isChecked);
			Prefs.saveNotificationSettings(getActivity(), mBreakfastTime, "breakfast_time");
		}
		// The on flag is true only when both the meal box and the master switch are checked;
		// either one off sends false.
		NotificationsService.setNotifications(getActivity(), isChecked && mSwitchAllReminders.isChecked(), NotificationsService.NOT_BREAKFAST,
					dateTime.withHourOfDay(mBreakfastTime.getHour()).withMinuteOfHour(mBreakfastTime.getMinute()));
	}

	/**
	 * Same steps as the breakfast method, with a 13:30 default and the lunch key.
	 */
	private void activateLunchNotifications(boolean isChecked, boolean save) {
		DateTime dateTime = DateTime.now().withSecondOfMinute(0);
		if (mLunchTime == null) {
			mLunchTime = new NotTime();
			onSetTime(mLunchTime, 13, 30);
		}
		if (save) {
			mLunchTime.setActive(isChecked);
			Prefs.saveNotificationSettings(getActivity(), mLunchTime, "lunch_time");
		}
		NotificationsService.setNotifications(getActivity(), isChecked && mSwitchAllReminders.isChecked(), NotificationsService.NOT_LUNCH,
				dateTime.withHourOfDay(mLunchTime.getHour()).withMinuteOfHour(mLunchTime.getMinute()));
	}

	/**
	 * Same steps again, with a 19:30 default and the dinner key.
	 */
	private void activateDinnerNotifications(boolean isChecked, boolean save) {
		DateTime dateTime = DateTime.now().withSecondOfMinute(0);
		if (mDinnerTime == null) {
			mDinnerTime = new NotTime();
			onSetTime(mDinnerTime, 19, 30);
		}
		if (save) {
			mDinnerTime.setActive(isChecked);
			Prefs.saveNotificationSettings(getActivity(), mDinnerTime, "dinner_time");
		}
		NotificationsService.setNotifications(getActivity(), isChecked && mSwitchAllReminders.isChecked(), NotificationsService.NOT_DINNER,
				dateTime.withHourOfDay(mDinnerTime.getHour()).withMinuteOfHour(mDinnerTime.getMinute()));
	}

	@OnClick({R.id.tvBreakfastNotificationTime, R.id.tvLunchNotificationTime, R.id.tvDinnerNotificationTime})
	protected void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBreakfastNotificationTime:
			// The picker opens at the saved time, or at 9:30 when none exists, matching the
			// default used by activateBreakfastNotifications.
			new NotificationTimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					if (mBreakfastTime == null) {
						mBreakfastTime = new NotTime();
					}
					// Keeps the current active flag. The time is changed, saved, rescheduled
					// and redisplayed.
					onSetTime(mBreakfastTime, hourOfDay, minute);
					Prefs.saveNotificationSettings(getActivity(), mBreakfastTime, "breakfast_time");
					activateBreakfastNotifications(mBreakfastTime.isActive(), false);
					fillViews();
				}
			}, mBreakfastTime != null ? mBreakfastTime.getHour() : 9,
					mBreakfastTime != null ? mBreakfastTime.getMinute() : 30, true).show();
			break;
		case R.id.tvLunchNotificationTime:
			new NotificationTimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					if (mLunchTime == null) {
						mLunchTime = new NotTime();
					}
					// Same order as breakfast: set the time, save, reschedule with the unchanged
					// active flag, then redraw the label.
					onSetTime(mLunchTime, hourOfDay, minute);
					Prefs.saveNotificationSettings(getActivity(), mLunchTime, "lunch_time");
					activateLunchNotifications(mLunchTime.isActive(), false);
					fillViews();
				}
			}, mLunchTime != null ? mLunchTime.getHour() : 13, mLunchTime != null ? mLunchTime.getMinute() : 30, true)
					.show();
			break;
		case R.id.tvDinnerNotificationTime:
			// Dinner repeats the lunch steps with its own key, notification constant and 19:30
			// picker default.
			new NotificationTimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					if (mDinnerTime == null) {
						mDinnerTime = new NotTime();
					}
					onSetTime(mDinnerTime, hourOfDay, minute);
					Prefs.saveNotificationSettings(getActivity(), mDinnerTime, "dinner_time");
					activateDinnerNotifications(mDinnerTime.isActive(), false);
					fillViews();
				}
			}, mDinnerTime != null ? mDinnerTime.getHour() : 19, mDinnerTime != null ? mDinnerTime.getMinute() : 30,
					true).show();
			break;
		}
	}

	private void fillViews() {
		if (mBreakfastTime != null) {
			// %2d pads with spaces and the replace turns them into zeros, so hour 9 and minute 5
			// give " 9: 5" and then "09:05".
			mTvBreakfastNotificationTime.setText(
					String.format("%2d:%2d", mBreakfastTime.getHour(), mBreakfastTime.getMinute()).replace(' ', '0'));
			mChbBreakfastNotification.setChecked(mBreakfastTime.isActive());
		}
		if (mLunchTime != null) {
			mTvLunchNotificationTime.setText(
					String.format("%2d:%2d", mLunchTime.getHour(), mLunchTime.getMinute()).replace(' ', '0'));
			mChbLunchNotification.setChecked(mLunchTime.isActive());
		}
		if (mDinnerTime != null) {
			mTvDinnerNotificationTime.setText(
					String.format("%2d:%2d", mDinnerTime.getHour(), mDinnerTime.getMinute()).replace(' ', '0'));
			mChbDinnerNotification.setChecked(mDinnerTime.isActive());
		}
		// The switches are set after the three checkboxes, so while the box listeners run,
		// mSwitchAllReminders still holds its previous state.
		boolean areRemindersOn = Prefs.getBoolean(getActivity(), "are_reminders_on");
		mSwitchAllReminders.setChecked(areRemindersOn);
		mSwitchSounds.setChecked(Prefs.getBoolean(getActivity(), "sounds"));

	}

	/**
	 * Changes only hour and minute. The active flag and any saved copy stay as they were until a
	 * caller saves.
	 */
	private void onSetTime(NotTime time, int hour, int minute) {
		time.setHour(hour);
		time.setMinute(minute);
	}

	/**
	 * The three meal notification types
	 */
	public enum Not {BREAKFAST, LUNCH, DINNER}
}
