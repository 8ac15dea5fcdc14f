/*
 * Prepares dialog index for input. With buttons, each button and toggle slot gets its own listener
 * carrying the dialog and slot numbers; without buttons, the whole dialog gets
 * DialogCancelClickListener. Touches are then enabled in dialogCenter, the dialog's show flag is
 * chosen by its tag, and the shared shown counter rises.
 */
package com.vellafen.digimon_crusader;

/**
 * Wires click handlers for the dialog at index, then marks it shown and allows touches.
 */
class DialogShowRunnable extends baseRunnable {
	private final int index;

	DialogShowRunnable(String threadName, final int index) {
	    super(threadName);
	    this.index = index;
	}

	@Override
	public void run() {
		int j;

		mvLogUtil.d("D CENTER", "showDialog" + "[" + index + "]:"
			+ dialogCenter.ma_FrameLayout[index].getTag());

		// iButtonNum only picks the branch; the loop still checks every slot up to buttonMax for
		// null.
		if (dialogCenter.ma_FrameLayout[index].iButtonNum > 0) {
			// Each of the six slots may hold a plain button, a toggle button, both, or neither.
			for (j = 0; j < baseFrameLayout.buttonMax; j++) {
				if (dialogCenter.ma_FrameLayout[index].m_Button[j] != null) {
					dialogCenter.ma_FrameLayout[index].setButtonOnClickListener(
						j, new DialogButtonClickListener(index, j));
				}

				if (dialogCenter.ma_FrameLayout[index].m_TButton[j] != null) {
					dialogCenter.ma_FrameLayout[index]
						.setToggleButtonClickListener(j, new DialogToggleClickListener(index, j));
				}
			}
		} else {
			dialogCenter.ma_FrameLayout[index]
				.setCallbackListener(new DialogCancelClickListener());
		}

		// Touches are enabled only after the listeners are in place.
		dialogCenter.setToucheState(dialogCenter.TOUCHE_STATE_TYPE.TOUCHE_OK
		    .ordinal());

		// Text-view dialogs get the text show flag and all others the normal one. Either way the
		// shown count rises by one.
		if (dialogCenter.ma_FrameLayout[index].getTag() != dialogCenter.TAG_TEXTVIEW) {
			dialogCenter.ma_FrameLayout[index].m_ShowFlag = dialogCenter.eDIALOG_TYPE_NOMAL;
			dialogCenter.m_RunDialogShowFlag++;
		} else {
			dialogCenter.ma_FrameLayout[index].m_ShowFlag = dialogCenter.eDIALOG_TYPE_TEXT;
			dialogCenter.m_RunDialogShowFlag++;
		}
	}
};
