/*
 * Copies the tapped option from natureList, by position, into the dialog's nature field, then
 * dismisses the popup, which fires its dismiss listener.
 */
package com.briratec.yumeprince.filter;

import android.view.View;
import android.widget.AdapterView;

class NatureItemClickListener implements AdapterView.OnItemClickListener{
	
	final ScreenFilterDialog dialog;

	NatureItemClickListener(ScreenFilterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dialog.natureEdit.setText(dialog.natureList.get(position));
		dialog.naturePopup.dismiss();
	}
}
