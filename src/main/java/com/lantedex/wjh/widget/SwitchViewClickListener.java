/*
 * Receives SwitchView taps, calling on() or off() after the state flips.
 */
package com.lantedex.wjh.widget;

public interface SwitchViewClickListener {
	public void on();
	public void off();
}
