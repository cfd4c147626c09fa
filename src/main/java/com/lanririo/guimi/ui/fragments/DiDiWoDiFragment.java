/*
 * Reuses the DiDi base layout as an entry to the game hall: it swaps in a game image and hides the
 * config panel. A start tap either prompts the user to complete their profile or opens
 * GameHallActivity.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.GameHallActivity;
import com.lanririo.guimi.util.Utils;

public class DiDiWoDiFragment extends DidiChildBaseFragment {
	
	@Override
	protected void initView() {
		super.initView();
		fdcbImgDesc.setImageResource(R.drawable.didi_game_bg);
		// INVISIBLE keeps the panel's space in the layout while hiding it.
		fdcvLayoutDidiConfig.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void startDiDi() {
		super.startDiDi();
		if (!AccountHandler.getInstance().isInfoComplete()) {
			AccountHandler.getInstance().checkInfoComplete(getContext());
		} else {
			// Repeated quick taps are ignored so that only one GameHallActivity is launched.
			if (Utils.isFastDoubleClick()) {
				return;
			}
			Intent intent = new Intent(getActivity(), GameHallActivity.class);
			getActivity().startActivity(intent);
		}
	}

}
