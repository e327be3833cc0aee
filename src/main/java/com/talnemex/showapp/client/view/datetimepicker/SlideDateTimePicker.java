/*
 * Shows a DatePicker above a TimePicker and passes the chosen moment to a SlideDateTimeListener.
 * The Builder fills one SlideDateTimePicker. show copies its listener, start date and 12/24-hour
 * choice into a new DateTimeDialogFragment, which builds the AlertDialog and calls the listener
 * from its buttons and from onCancel.
 */
package com.talnemex.showapp.client.view.datetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择框：一个对话框里先选日期再选时间，确定时把 Date 交给
 * {@link SlideDateTimeListener#onDateTimeSet(Date)}，取消或返回时调用 onDateTimeCancel()。
 * 用 {@link Builder} 创建，然后 {@link #show()}。
 */
public class SlideDateTimePicker {
	/**
	 * Fragment tag under which the dialog is added.
	 */
	private static final String TAG = "slideDateTimeDialog";

	private FragmentManager mFragmentManager;
	private SlideDateTimeListener mListener;
	private Date mInitialDate;
	private boolean mIs24HourTime;

	private SlideDateTimePicker(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public void show() {
		DateTimeDialogFragment dialog = new DateTimeDialogFragment();
		dialog.mListener = mListener;
		// A null start date becomes the moment that show runs, not the moment the picker was
		// built.
		dialog.mInitialDate = mInitialDate != null ? mInitialDate : new Date();
		dialog.mIs24HourTime = mIs24HourTime;
		// Each show creates a new fragment, so settings changed in between apply only to the next
		// dialog.
		dialog.show(mFragmentManager, TAG);
	}

	public static class Builder {
		private SlideDateTimePicker mPicker;

		public Builder(FragmentManager fm) {
			// The Builder writes straight into this one instance, and build returns it, so setters
			// called after build still change it.
			mPicker = new SlideDateTimePicker(fm);
		}

		public Builder setListener(SlideDateTimeListener listener) {
			mPicker.mListener = listener;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			mPicker.mInitialDate = initialDate;
			return this;
		}

		public Builder setIs24HourTime(boolean is24HourTime) {
			mPicker.mIs24HourTime = is24HourTime;
			return this;
		}

		public SlideDateTimePicker build() {
			return mPicker;
		}
	}

	/**
	 * The dialog itself: a DatePicker above a TimePicker, with 确定 and 取消.
	 */
	public static class DateTimeDialogFragment extends DialogFragment {
		/**
		 * These fields are set by show. The buttons and onCancel call the listener without a null
		 * check, so setListener must be called before show.
		 */
		SlideDateTimeListener mListener;
		Date mInitialDate;
		boolean mIs24HourTime;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mInitialDate);
			final DatePicker datePicker = new DatePicker(getActivity());
			datePicker.setCalendarViewShown(false);
			// Calendar months and DatePicker months both count from 0, so the month is passed as
			// it is.
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
			final TimePicker timePicker = new TimePicker(getActivity());
			timePicker.setIs24HourView(mIs24HourTime);
			// setCurrentHour takes 0–23 whether or not the 24-hour view is on.
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(datePicker);
			layout.addView(timePicker);
			// The scroll view keeps both pickers reachable when the dialog is taller than the
			// screen.
			ScrollView scrollView = new ScrollView(getActivity());
			scrollView.addView(layout);

			return new AlertDialog.Builder(getActivity()).setTitle("选择日期时间").setView(scrollView)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clearing focus commits a value typed into a spinner's text field.
							datePicker.clearFocus();
							timePicker.clearFocus();
							Calendar chosen = Calendar.getInstance();
							// clear() zeroes every field first, so the result has 0 seconds and 0
							// milliseconds: picking 14:30 gives 14:30:00.000.
							chosen.clear();
							chosen.set(datePicker.getYear(), datePicker.getMonth(),
									datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
									timePicker.getCurrentMinute());
							mListener.onDateTimeSet(chosen.getTime());
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A button click dismisses the dialog rather than cancelling it, so
							// onCancel does not call onDateTimeCancel a second time.
							mListener.onDateTimeCancel();
						}
					}).create();
		}

		/** Back key or a touch outside the dialog. */
		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			mListener.onDateTimeCancel();
		}
	}
}
