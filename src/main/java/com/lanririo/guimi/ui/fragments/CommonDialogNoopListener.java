/*
 * Implements the common dialog click listener with empty handlers, so pressing either button does
 * nothing.
 */
package com.lanririo.guimi.ui.fragments;

import com.lanririo.guimi.ui.widget.ComDialog;

class CommonDialogNoopListener implements ComDialog.OnCommonDialogClickListener {
	@Override
	public void onCancelClick() {
	}

	@Override
	public void onConfirmClick() {
	}
}
