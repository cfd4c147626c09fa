package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanririo.guimi.ui.GiftPackSendActivity;
import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.ui.widget.ComDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: gifts and gift packs; a new account has no coins, so a paid gift pack is refused. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	@Test
	public void giftPackWithoutCoinsIsRefusedAndRechargeOffered() {
		Host.bindServices();
		Host.signIn("13800001301", "secret13");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GiftPackSendActivity.class).putExtra("id", "g13")
				.putExtra("type", 2).putExtra("number", 4).putExtra(GiftPackSendActivity.groupIdExtraKey, "g13")
				.putExtra(GiftPackSendActivity.memberCountExtraKey, 4);
		GiftPackSendActivity screen = Robolectric.buildActivity(GiftPackSendActivity.class, start).setup().get();
		Spinner gifts = screen.findViewById(R.id.gift_type);
		Host.idleUntil(() -> gifts.getAdapter() != null && gifts.getSelectedItem() != null, "the gift catalog");
		assertEquals(5, gifts.getAdapter().getCount());
		((EditText) screen.findViewById(R.id.gift_num)).setText("3");
		((EditText) screen.findViewById(R.id.pack_num)).setText("2");
		((EditText) screen.findViewById(R.id.desc)).setText("大家好");
		screen.findViewById(R.id.send).performClick();
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ComDialog && ShadowDialog.getLatestDialog().isShowing(),
				"the refusal");
		Dialog refusal = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.gift_packt_send_error), ((TextView) refusal.findViewById(R.id.dc_dialog_txt_title)).getText().toString());
		assertFalse("no pack was sent", screen.isFinishing());
		refusal.findViewById(R.id.dc_dialog_btn_ok).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(RechargeCenterActivity.class.getName(), next.getComponent().getClassName());
	}
}
