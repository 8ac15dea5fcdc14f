package com.vellafen.digimon_crusader;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Handles a row tap in a list dialog and records it as an image-cell touch.
 */
class dialogCenter$23$1 implements AdapterView.OnItemClickListener{
	final dialogCenter$23 outer;

	dialogCenter$23$1(dialogCenter$23 outer) {
		this.outer = outer;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
		long arg3) {
		ListView lListView = (ListView)arg0;
		baseListView.AdapterItem localAdapterItem = (baseListView.AdapterItem) lListView.getItemAtPosition(arg2);

		// The row position becomes the touched cell, and the list state tells the reader a touch
		// is ready.
		dialogCenter.m_ToucheCellNum = arg2;
		dialogCenter.m_ToucheCellItemType = dialogCenter.LSTPUSH_TYPE.LSTPUSH_TYPE_IMAGE.ordinal();
		dialogCenter.m_DialogState = dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_LIST
						.ordinal();
		mvLogUtil.i("D CENTER","list touche :" + arg2 + " Tnun:" + dialogCenter.m_ToucheCellNum + " STATTE:" + dialogCenter.m_DialogState);

	}
}
