package com.briratec.yumeprince.view;

/**
 * Called when a tap flips a SlideSwitch; status is 1 for on and 0 for off.
 */
public interface SwitchListener {

	/**
	 * setStatus never calls this; only taps do.
	 */
	void onSwitchChanged(SlideSwitch slideSwitch, int status);
}
