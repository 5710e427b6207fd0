/*
 * Copies the tapped option from scoreList, by position, into the dialog's score field, then
 * dismisses the popup, which fires its dismiss listener.
 */
package com.briratec.yumeprince.filter;

import android.view.View;
import android.widget.AdapterView;

class ScoreItemClickListener implements AdapterView.OnItemClickListener{
	
	final ScreenFilterDialog dialog;

	ScoreItemClickListener(ScreenFilterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dialog.scoreEdit.setText(dialog.scoreList.get(position));
		dialog.scorePopup.dismiss();
	}
}
