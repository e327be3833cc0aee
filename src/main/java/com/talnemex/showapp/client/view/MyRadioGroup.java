/*
 * Keeps one RadioButton checked across a LinearLayout and its nested layouts. addView hands each
 * new child to track, which puts one shared listener on every RadioButton found. That listener,
 * check and the flag mProtectFromCheckedChange keep mCheckedId in step with the checked states,
 * and each change is reported once through setCheckedId.
 */
package com.talnemex.showapp.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可以换行的单选组：像 RadioGroup 一样只让一个 RadioButton 选中，但 RadioButton 可以放在子行
 * （如 LinearLayout）里。
 */
public class MyRadioGroup extends LinearLayout {
	/**
	 * Id of the checked button, or View.NO_ID when no button is checked.
	 */
	private int mCheckedId = View.NO_ID;
	/** Set while this group changes buttons itself, so their callbacks are ignored. */
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A tap never unchecks a RadioButton, so only checks matter here. setChecked calls
			// made by the group itself arrive with the flag set and are skipped.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			// A tap on an unchecked button: uncheck the old one and report the new one.
			mProtectFromCheckedChange = true;
			if (mCheckedId != View.NO_ID) {
				setCheckedStateForView(mCheckedId, false);
			}
			mProtectFromCheckedChange = false;
			setCheckedId(buttonView.getId());
		}
	};

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Every child passes through here; its RadioButtons, at any depth, join the group.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The subtree is walked as it stands at this call. A RadioButton added later into a nested
		// layout does not pass through here.
		track(child);
		super.addView(child, index, params);
	}

	private void track(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			// A button that arrives checked takes over the selection and unchecks the earlier one,
			// without a callback.
			if (button.isChecked()) {
				mProtectFromCheckedChange = true;
				if (mCheckedId != View.NO_ID) {
					setCheckedStateForView(mCheckedId, false);
				}
				mProtectFromCheckedChange = false;
				mCheckedId = button.getId();
			}
			button.setOnCheckedChangeListener(mChildListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				track(group.getChildAt(i));
			}
		}
	}

	/**
	 * 选中 id 对应的按钮，取消原来的；id 已选中时什么也不做，也不回调。
	 */
	public void check(int id) {
		// check(NO_ID) is never skipped; it clears the selection and reports NO_ID.
		if (id != View.NO_ID && id == mCheckedId) {
			return;
		}
		// The flag keeps the child listener from reacting to the setChecked calls below, so the
		// change is reported once, by setCheckedId. An id with no RadioButton under it is still
		// stored and reported.
		mProtectFromCheckedChange = true;
		if (mCheckedId != View.NO_ID) {
			setCheckedStateForView(mCheckedId, false);
		}
		if (id != View.NO_ID) {
			setCheckedStateForView(id, true);
		}
		mProtectFromCheckedChange = false;
		setCheckedId(id);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	private void setCheckedId(int id) {
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		// findViewById searches the whole subtree and takes the first view with that id. A view
		// that is not a RadioButton is left alone.
		View checkedView = findViewById(viewId);
		if (checkedView instanceof RadioButton) {
			((RadioButton) checkedView).setChecked(checked);
		}
	}

	/**
	 * 选中的按钮变化时回调。
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}
}
