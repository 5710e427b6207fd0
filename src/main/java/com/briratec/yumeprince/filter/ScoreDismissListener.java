/*
 * When the score popup closes, however that happens, resets the dialog's score arrow to the down
 * icon.
 */
package com.briratec.yumeprince.filter;

import android.widget.PopupWindow;

import com.briratec.yumeprince.R;

class ScoreDismissListener implements PopupWindow.OnDismissListener{
	
	final ScreenFilterDialog dialog;

	ScoreDismissListener(ScreenFilterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss() {
		dialog.scoreArrow.setImageResource(R.drawable.ic_arrow_down);
	}
}
