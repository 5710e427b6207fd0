/*
 * When the nature popup closes, however that happens, resets the dialog's nature arrow to the down
 * icon.
 */
package com.briratec.yumeprince.filter;

import android.widget.PopupWindow;

import com.briratec.yumeprince.R;

class NatureDismissListener implements PopupWindow.OnDismissListener{
	
	final ScreenFilterDialog dialog;

	NatureDismissListener(ScreenFilterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss() {
		dialog.natureArrow.setImageResource(R.drawable.ic_arrow_down);
	}
}
