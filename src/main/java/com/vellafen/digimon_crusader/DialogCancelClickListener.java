/*
 * Stateless click handler that writes the cancel state into the static dialogCenter; it keeps no
 * dialog index, so one instance could serve any dialog.
 */
package com.vellafen.digimon_crusader;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		mvLogUtil.i("D CENTER", "onclick");

		// This is only attached to dialogs with no buttons, and any click reports a cancel.
		dialogCenter.m_DialogState = dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNCANCEL.ordinal();

		mvLogUtil.e("D CENTER", "out of window touche dialog");
	}
}
