/*
 * Click handler for one toggle of a pair in dialog index: it checks the clicked toggle, unchecks
 * its partner, reports DLGPUSH_TYPE_OPTIONBTN and stores the choice in the pair's i_ToggleState
 * slot.
 */
package com.vellafen.digimon_crusader;

import android.view.View;

class DialogToggleClickListener implements View.OnClickListener {
	private final int index;
	private final int buttonIndex;

	DialogToggleClickListener(final int index, final int buttonIndex) {
	super();
	this.index = index;
	this.buttonIndex = buttonIndex;

	}

	@Override
	public void onClick(View v) {
		// Toggles work in pairs: the clicked one is checked and its partner unchecked, so only one
		// of each pair is on.
		int lSelfIndex = dialogCenter.ma_FrameLayout[this.index].m_TButton[this.buttonIndex].selfIndex;
		int lPereIndex = dialogCenter.ma_FrameLayout[this.index].m_TButton[this.buttonIndex].pereIndex;

		dialogCenter.ma_FrameLayout[this.index].m_TButton[lSelfIndex].setChecked(true);
		dialogCenter.ma_FrameLayout[this.index].m_TButton[lPereIndex].setChecked(false);

		// The pair slot then gets 1 for an even selfIndex, 0 for odd.
		dialogCenter.m_DialogState = dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_OPTIONBTN.ordinal();

		// each pair of toggle buttons shares one state slot
		dialogCenter.i_ToggleState[this.buttonIndex/2] = ((lSelfIndex%2 != 0) ? 0 : 1);
	}
}
