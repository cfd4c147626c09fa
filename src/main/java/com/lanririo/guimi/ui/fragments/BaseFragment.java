/*
 * Shared fragment base: hideDialog dismisses the QMUI tip dialog if one is held, and permission
 * results get an empty handler.
 */
package com.lanririo.guimi.ui.fragments;

import android.support.v4.app.Fragment;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class BaseFragment extends Fragment {
	private QMUITipDialog tipDialog;

	public void hideDialog(){

		if(tipDialog != null){
			tipDialog.dismiss();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

}
