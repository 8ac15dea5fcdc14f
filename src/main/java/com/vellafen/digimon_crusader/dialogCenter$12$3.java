package com.vellafen.digimon_crusader;

import android.view.View;

class dialogCenter$12$3 implements View.OnClickListener {
	final dialogCenter$12 outer;

	dialogCenter$12$3(final dialogCenter$12 parent) {
	super();
	    outer = parent;
	}

	@Override
	public void onClick(View v) {
		mvLogUtil.i("D CENTER", "onclick");

		// This is only attached to dialogs with no buttons, and any click sets state 2.
		dialogCenter.m_DialogState = 2;

		mvLogUtil.e("D CENTER", "out of window touche dialog");
	}
}
