/*
 * Stateless; ListShowRunnable sets one instance per list view, and it writes only static
 * dialogCenter fields.
 */
package com.vellafen.digimon_crusader;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a row tap in a list dialog and records it as an image-cell touch.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener{

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
		// The row position becomes the touched cell, and the list state tells the reader a touch
		// is ready.
		dialogCenter.m_ToucheCellNum = position;
		dialogCenter.m_ToucheCellItemType = dialogCenter.LSTPUSH_TYPE.LSTPUSH_TYPE_IMAGE.ordinal();
		dialogCenter.m_DialogState = dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_LIST
						.ordinal();
		// Logs the position next to the stored cell number and state, which equal the values just
		// written.
		mvLogUtil.i("D CENTER","list touche :" + position + " Tnun:" + dialogCenter.m_ToucheCellNum + " STATTE:" + dialogCenter.m_DialogState);

	}
}
