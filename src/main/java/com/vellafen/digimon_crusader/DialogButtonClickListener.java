/*
 * Turns a click on one dialog button into a state value in the static dialogCenter: the button's
 * action number goes into m_DialogState, and a checkbox button is also flipped. The dialog index
 * and button slot are fixed when DialogShowRunnable creates the listener, and the button is looked
 * up again on each click.
 */
package com.vellafen.digimon_crusader;

import android.view.View;

/**
 * Click handler for one plain or checkbox button of the dialog at index; it reports the button's
 * action number as the dialog state.
 */
class DialogButtonClickListener implements View.OnClickListener {
	private final int index;
	private final int buttonIndex;

	DialogButtonClickListener(final int index, final int buttonIndex) {
		super();
		this.index = index;
		this.buttonIndex = buttonIndex;
	}

	@Override
	public void onClick(View v) {
		// If this dialog slot is empty, reset the state to none and return before touching its
		// buttons.
		if (dialogCenter.ma_FrameLayout[this.index] == null) {
			mvLogUtil.e("D CENTER", "null ma_FrameLayout[index] return");

			dialogCenter.m_DialogState = dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_NON
				.ordinal();

			return;
		}

		// Stored before any checkbox flip, so a checkbox reports the same action number whether it
		// ends up checked or not.
		dialogCenter.m_DialogState = dialogCenter.ma_FrameLayout[this.index].m_Button[this.buttonIndex].iButtonActionNum;

		String info = "";
		if (dialogCenter.ma_FrameLayout[this.index].m_Button[this.buttonIndex]
			.isCheckBox()) {
			// A checkbox flips on every click, on top of reporting its action number.
			dialogCenter.ma_FrameLayout[this.index].m_Button[this.buttonIndex]
				.setChecked(!dialogCenter.ma_FrameLayout[this.index].m_Button[this.buttonIndex]
				.isChecked());

			info = " : checkbox mode  status is "
				+ dialogCenter.ma_FrameLayout[this.index].m_Button[this.buttonIndex]
					.isChecked();
		}
		mvLogUtil.i("D CENTER", "onClick" + "[" + this.index + "] " + "button id"
			+ " = " + this.buttonIndex + info);
	}
}
