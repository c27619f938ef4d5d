/*
 * Keeps at most one RadioButton checked among the buttons at any depth below it. addView hands
 * each added subtree to track, which gives buttons the shared click listener and adopts any that
 * are already checked. Both paths go through check, which records the button in checked, unchecks
 * every other button and calls the listener once per change.
 */
package com.lantedex.wjh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit inside nested layouts. It follows the buttons'
 * clicks, since callers keep their own checked-change listeners on the buttons.
 */
public class RadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(RadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener listener;
	private RadioButton checked;
	/**
	 * One shared listener; it replaces any click listener a button already had.
	 */
	private final OnClickListener buttonClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			check((RadioButton) v);
		}
	};

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Layouts are inflated bottom-up, so a nested row arrives here with its buttons already in it.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Attaching first lets uncheckOthers reach buttons of the same subtree: if two of them
		// start checked, the later one unchecks the earlier.
		super.addView(child, index, params);
		track(child);
	}

	private void track(View view) {
		if (view instanceof RadioButton) {
			view.setOnClickListener(buttonClick);
			if (((RadioButton) view).isChecked()) {
				check((RadioButton) view);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				track(group.getChildAt(i));
			}
		}
	}

	private void check(RadioButton button) {
		button.setChecked(true);
		// Clicking the button that is already checked calls no listener.
		if (button == checked) {
			return;
		}
		checked = button;
		uncheckOthers(this);
		if (listener != null) {
			// Reports the button's id, which is View.NO_ID if it has none.
			listener.onCheckedChanged(this, button.getId());
		}
	}

	private void uncheckOthers(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton && child != checked) {
				((RadioButton) child).setChecked(false);
			} else if (child instanceof ViewGroup) {
				uncheckOthers((ViewGroup) child);
			}
		}
	}
}
