/*
 * A two-state toggle that shows one handle image in the frame and rebuilds it on every change.
 * setOn stores the state, clears the children and calls switchOn or switchOff. Those set the
 * drawable, size and left margin, re-add the handle and attach a click handler that flips the
 * state and then notifies the registered SwitchViewClickListener.
 */
package com.lantedex.wjh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lantedex.wjh.R;

public class SwitchView extends FrameLayout {

	/**
	 * Field initializers run after super(context), so getContext() already returns the
	 * constructor's context here.
	 */
	private ImageView _handle = new ImageView(getContext());
	private boolean _isOn;
	private SwitchViewClickListener clickListener;
	public boolean getIsOn(){
		return _isOn;
	}
	public void setClickListener(SwitchViewClickListener clickListener) {
		this.clickListener = clickListener;
	}
	public SwitchView(Context context) {
		super(context);
		_init();
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_init();
	}

	public SwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_init();
	}

	private void _init() {
		// New instances start on, and the listener is not notified.
		setOn(true);
	}

	public void setOn(boolean isOn) {
		// Needed because both branches add the same _handle, and adding a view that still has a
		// parent throws IllegalStateException.
		this.removeAllViews();
		this._isOn = isOn;
		if (_isOn) {
			this.switchOn();	
		} else {
			this.switchOff();
		}
	}

	/**
	 * Expects the handle to be detached, as setOn ensures, and leaves _isOn unchanged.
	 */
	public void switchOn() {
		this._handle.setImageResource(R.drawable.layer_switch_on);
		LayoutParams layoutParams = new LayoutParams(Converter.pxToDp(66),
				Converter.pxToDp(40));
		layoutParams.leftMargin = Converter.pxToDp(20);
		this._handle.setLayoutParams(layoutParams);
		this.addView(_handle);
		this._handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state flips before the callback, so on() or off() already see the new isOn()
				// value.
				setOn(false);
				clickListener.off();
			}
		});
	}

	public void switchOff() {
		this._handle.setImageResource(R.drawable.layer_switch_off);
		LayoutParams layoutParams = new LayoutParams(Converter.pxToDp(66),
				Converter.pxToDp(40));
		// The off margin of 2 against the on margin of 20 moves the handle left.
		layoutParams.leftMargin = Converter.pxToDp(2);
		this._handle.setLayoutParams(layoutParams);
		this.addView(_handle);
		this._handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOn(true);
				clickListener.on();
			}
		});
	}
	public boolean isOn(){
		return _isOn;
	}
}
