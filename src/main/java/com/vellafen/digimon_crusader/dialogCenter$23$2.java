package com.vellafen.digimon_crusader;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

class dialogCenter$23$2 implements AdapterView.OnItemSelectedListener{
	final dialogCenter$23 outer;

	dialogCenter$23$2(dialogCenter$23 outer) {
		this.outer = outer;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
		long arg3) {
		// The cast assumes the list is a ListView, and the toast needs each row to have a first
		// text entry.
		ListView listView = (ListView)arg0;
		baseListView.AdapterItem localAdapterItem = (baseListView.AdapterItem) listView.getItemAtPosition(arg2);
		Toast.makeText(dialogCenter.rootContext, localAdapterItem.text[0].text + " selected", 1).show();


		// A selection records the row but leaves the touched item type as it was.
		dialogCenter.m_ToucheCellNum = arg2;
		dialogCenter.m_DialogState = dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_LIST.ordinal();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		Toast.makeText(dialogCenter.rootContext, "no item selected", 1).show();

	}

}
