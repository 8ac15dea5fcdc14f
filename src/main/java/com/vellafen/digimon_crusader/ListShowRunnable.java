/*
 * Makes list dialog dialogIndex ready for input. It clears the touched row, sets row click and
 * selection listeners on the list view, marks the dialog shown with the list flag and enables
 * touches. Each button inside each row then gets a ListCellButtonTouchListener bound to that row.
 */
package com.vellafen.digimon_crusader;

class ListShowRunnable extends baseRunnable {
	private final int dialogIndex;

	ListShowRunnable(String threadName, final int dialogIndex) {
	    super(threadName);
	    this.dialogIndex = dialogIndex;
	}

	@Override
	public void run() {
		mvLogUtil.i("D CENTER", "SHOW LIST VIWE");

		// Set to -1 so no row counts as touched until a new touch arrives.
		dialogCenter.m_ToucheCellNum = -1;

		dialogCenter.ma_FrameLayout[dialogIndex].getListView()
			.setOnItemClickListener(new ListItemClickListener());

		dialogCenter.ma_FrameLayout[dialogIndex].getListView()
			.setOnItemSelectedListener(new ListItemSelectedListener());

		// List dialogs use the list show flag.
		dialogCenter.ma_FrameLayout[dialogIndex].m_ShowFlag = dialogCenter.eDIALOG_TYPE_LIST;
		dialogCenter.m_RunDialogShowFlag++;
		// Touches are enabled before the row buttons get their listeners.
		dialogCenter.setToucheState(dialogCenter.TOUCHE_STATE_TYPE.TOUCHE_OK
		    .ordinal());

		// Each non-null row can hold two buttons. Both get the same row index, so a press on
		// either reports that row.
		for (int i = 0; i < dialogCenter.ma_FrameLayout[dialogIndex]
			.getListView().items.size(); i++) {
			baseListView.AdapterItem item = dialogCenter.ma_FrameLayout[dialogIndex]
				.getListView().items.get(i);
			if (item != null) {
				// Only aButton slots 0 and 1 are visited.
				for (int j = 0; j < 2; j++) {
					baseButton btn = item.aButton[j];

					if (btn != null) {
						btn.setOnTouchListener(new ListCellButtonTouchListener(i));
					}
				}
			}
		}
	}
}
