/*
 * Handles focus selection in a list dialog: it toasts the first text of the selected row and
 * records the row in dialogCenter with the list state. Losing the selection only shows a toast.
 */
package com.vellafen.digimon_crusader;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class ListItemSelectedListener implements AdapterView.OnItemSelectedListener{

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
		long id) {
		// The toast needs each row to have a first text entry.
		baseListView.AdapterItem item = (baseListView.AdapterItem) parent.getItemAtPosition(position);
		Toast.makeText(dialogCenter.rootContext, item.text[0].text + " selected", Toast.LENGTH_LONG).show();


		// A selection records the row but leaves the touched item type as it was.
		dialogCenter.m_ToucheCellNum = position;
		dialogCenter.m_DialogState = dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_LIST.ordinal();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// dialogCenter.m_ToucheCellNum and the state keep their last values here.
		Toast.makeText(dialogCenter.rootContext, "no item selected", Toast.LENGTH_LONG).show();

	}

}
