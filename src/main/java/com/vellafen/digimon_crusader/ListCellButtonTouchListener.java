/*
 * Touch handler for the buttons inside one list row. It swaps the button's background between
 * md_Press and md_Normal as the finger goes down, up or is cancelled. On release it writes the
 * row, the BTN1 item type and the list state into dialogCenter.
 */
package com.vellafen.digimon_crusader;

import android.view.MotionEvent;
import android.view.View;

class ListCellButtonTouchListener implements View.OnTouchListener{
	/**
	 * The row is fixed by ListShowRunnable.
	 */
	private final int rowIndex;

	ListCellButtonTouchListener(int rowIndex) {
		super();
		this.rowIndex = rowIndex;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// This listener is only ever attached to baseButton views.
		baseButton btn = (baseButton)v;

		switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	btn.setBackgroundDrawable(btn.md_Press);

            	break;
            case MotionEvent.ACTION_CANCEL:
            	// A cancelled touch restores the background but reports nothing.
            	btn.setBackgroundDrawable(btn.md_Normal);

            	break;
            case MotionEvent.ACTION_UP:
            	// Only a release reports the touch. The cell number is the row index, and both
            	// buttons of a row report as BTN1.
            	dialogCenter.m_ToucheCellNum = this.rowIndex;
        		dialogCenter.m_ToucheCellItemType = dialogCenter.LSTPUSH_TYPE.LSTPUSH_TYPE_BTN1.ordinal();
        		dialogCenter.m_DialogState = dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_LIST
        						.ordinal();

            	btn.setBackgroundDrawable(btn.md_Normal);
            default:
            	break;
		}
		// Returning false leaves the event unconsumed.
		return false;
	}
}
