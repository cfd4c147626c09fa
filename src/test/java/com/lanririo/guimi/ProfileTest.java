package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.ui.ProfileEditActivity;
import com.lanririo.guimi.ui.SelectLabelActivity;
import com.lanririo.guimi.ui.widget.LabelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 4: edit the profile; the server keeps what the user saved, and the app's own rules refuse a bad edit. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	@Before
	public void signIn() {
		Host.bindServices();
		Host.signIn("13700000001", "abc123");
	}

	/** The account as the server now holds it. */
	static JSONObject account() {
		return Host.post(h -> new AccountProcessor(RuntimeEnvironment.getApplication()).loadAccountInfo(h,
				AccountHandler.getInstance().getAccessToken())).optJSONObject("result");
	}

	/** The nickname screen as the settings open it, with the name typed and saved. */
	static ProfileEditActivity saveNickname(String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class).putExtra("action", "nickname");
		ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.input_value1)).setText(name);
		edit.getTitleBar().getRightButton().performClick();
		return edit;
	}

	@Test
	public void nicknameSavedOnTheServerAndInTheAccount() {
		ProfileEditActivity edit = saveNickname("Coco");
		Host.idleUntil(() -> "Coco".equals(AccountHandler.getInstance().getLoginUser().getNickName()), "the saved nickname");
		assertEquals(edit.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		assertEquals("Coco", account().optString("nickName"));
	}

	@Test
	public void nicknameWithABlankIsRefusedAndNotSent() {
		String before = account().optString("nickName");
		ProfileEditActivity edit = saveNickname("Co co");
		Host.idleUntil(() -> ShadowToast.getLatestToast() != null, "the refusal");
		assertEquals(edit.getString(R.string.nick_name_cannot_has_null_string), ShadowToast.getTextOfLatestToast());
		assertEquals(before, account().optString("nickName"));
	}

	@Test
	public void chosenLabelsSavedAsTheTagList() {
		SelectLabelActivity select = Robolectric.buildActivity(SelectLabelActivity.class).setup().get();
		LabelView labels = select.findViewById(R.id.asl_labelview);
		String[] names = select.getResources().getStringArray(AccountHandler.getInstance().getLoginUser().getGender() == 0
				? R.array.label_arrya_female : R.array.label_arrya_male);
		labels.getChildAt(0).findViewById(R.id.vli_tv_label).performClick();
		labels.getChildAt(1).findViewById(R.id.vli_tv_label).performClick();
		select.getTitleBar().getRightButton().performClick();
		String chosen = names[0] + "," + names[1];
		Host.idleUntil(() -> chosen.equals(AccountHandler.getInstance().getLoginUser().getLabel()), "the saved labels");
		assertEquals(chosen, account().optString("taglist"));
	}
}
