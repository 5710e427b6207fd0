package com.briratec.yumeprince.activity;

import android.content.DialogInterface;

/**
 * Positive button of the exit dialog: finishes every activity on the stack.
 */
class ExitDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ExitDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Activities that never registered with the stack are not finished.
		ActivityStack.getInstance().finishAll();
	}
}
