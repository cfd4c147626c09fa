/*
 * Edits the profile end to end against the servers Host starts. Each test signs in afresh, drives
 * a screen through clicks and fake dialog or picker results, then compares what account() reads
 * back from the server with the signed-in user AccountHandler holds. Refusals are checked by the
 * toast text, by the screen staying open, and by the server value staying as before. Saves run
 * asynchronously, so Host.idleUntil polls a condition, given with a description of what is
 * awaited. Helpers open each screen the way the settings would, choosing the edited field with the
 * "action" extra.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.AccountInfoActivity;
import com.lanririo.guimi.ui.AudioSignatureActivity;
import com.lanririo.guimi.ui.CustomPhraseActivity;
import com.lanririo.guimi.ui.EditCustomPhraseActivity;
import com.lanririo.guimi.ui.EditIdPhotoActivity;
import com.lanririo.guimi.ui.HeadActivity;
import com.lanririo.guimi.ui.ProfileEditActivity;
import com.lanririo.guimi.ui.SelectLabelActivity;
import com.lanririo.guimi.ui.widget.LabelView;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.Tools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

/** Job 4: edit the profile; the server keeps what the user saved, and the app's own rules refuse a bad edit. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Runs once for the class; the sign-in below runs before every test.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	@Before
	public void signIn() throws Exception {
		// Signing in before each test gives it a fresh access token, which account() and the
		// processors read from AccountHandler.
		Host.bindServices();
		Host.signIn("13700000001", "abc123");
	}

	/** The account as the server now holds it. */
	static JSONObject account() {
		// Sends loadAccountInfo with the current token through Host.post and returns the reply's
		// "result" object, or null if the reply has none.
		return Host.post(h -> new AccountProcessor(RuntimeEnvironment.getApplication()).loadAccountInfo(h,
				AccountHandler.getInstance().getAccessToken())).optJSONObject("result");
	}

	/** The nickname screen as the settings open it, with the name typed and saved. */
	static ProfileEditActivity saveNickname(String name) {
		// The "action" extra picks the field the shared edit screen edits; "nickname" here, "age"
		// in the birthday test.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class).putExtra("action", "nickname");
		ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.input_value1)).setText(name);
		// The title bar's right button is the save action; the save itself completes later, so
		// callers wait for its effects.
		edit.getTitleBar().getRightButton().performClick();
		return edit;
	}

	@Test
	public void nicknameSavedOnTheServerAndInTheAccount() {
		ProfileEditActivity edit = saveNickname("Coco");
		// Waits until the locally held user carries the new name, which happens only after the
		// save's reply, then checks the toast and the server copy.
		Host.idleUntil(() -> "Coco".equals(AccountHandler.getInstance().getLoginUser().getNickName()), "the saved nickname");
		assertEquals(edit.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		assertEquals("Coco", account().optString("nickName"));
	}

	@Test
	public void nicknameWithABlankIsRefusedAndNotSent() {
		// The server's nickname before the edit; comparing against it at the end shows the refused
		// name never reached the server.
		String before = account().optString("nickName");
		ProfileEditActivity edit = saveNickname("Co co");
		// Waits for any toast to appear, then requires it to be the refusal text rather than
		// success.
		Host.idleUntil(() -> ShadowToast.getLatestToast() != null, "the refusal");
		assertEquals(edit.getString(R.string.nick_name_cannot_has_null_string), ShadowToast.getTextOfLatestToast());
		assertEquals(before, account().optString("nickName"));
	}

	@Test
	public void birthdayPickedOnTheAgeScreenSavedWithAgeAndConstellation() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class).putExtra("action", "age");
		ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
		edit.findViewById(R.id.ape_view_age).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 2 is March; the server then holds "1990-3-5
		// 00:00:00" with a one-based month, and the constellation is computed for month 3, day 5.
		picker.updateDate(1990, 2, 5);
		// Confirms the picker as a press of its positive button would, which hands the date to the
		// screen.
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		edit.getTitleBar().getRightButton().performClick();
		Host.idleUntil(() -> "1990-3-5 00:00:00".equals(account().optString("birthday")), "the saved birthday");
		assertEquals(Tools.getConstellation(3, 5), account().optString("star"));
	}

	@Test
	public void chosenLabelsSavedAsTheTagList() {
		SelectLabelActivity select = Robolectric.buildActivity(SelectLabelActivity.class).setup().get();
		LabelView labels = select.findViewById(R.id.asl_labelview);
		// Gender 0 selects the female label array and any other value the male one, so the
		// expected names match the labels the screen laid out.
		String[] names = select.getResources().getStringArray(AccountHandler.getInstance().getLoginUser().getGender() == 0
				? R.array.label_arrya_female : R.array.label_arrya_male);
		labels.getChildAt(0).findViewById(R.id.vli_tv_label).performClick();
		labels.getChildAt(1).findViewById(R.id.vli_tv_label).performClick();
		select.getTitleBar().getRightButton().performClick();
		// Labels are saved comma-joined in click order: the first two names become "first,second".
		String chosen = names[0] + "," + names[1];
		Host.idleUntil(() -> chosen.equals(AccountHandler.getInstance().getLoginUser().getLabel()), "the saved labels");
		assertEquals(chosen, account().optString("taglist"));
	}

	/** The exchange accounts screen lists the account added. */
	@Test
	public void exchangeAccountAddedIsListed() {
		// The exchange account is added on the server directly, so the screen must load it rather
		// than receive it from another screen.
		Host.post(h -> new GiftProcessor(RuntimeEnvironment.getApplication()).addExchangeAccount(h, AccountHandler.getInstance().getAccessToken(), "coco@pay", "Coco", 1));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountInfoActivity.class).putExtra("isExchangeInviteReward", true);
		ListView list = Robolectric.buildActivity(AccountInfoActivity.class, intent).setup().get().findViewById(R.id.aai_lv_info);
		// Waits until the list has rows and one of them shows the added address.
		Host.idleUntil(() -> list.getCount() > 0 && FollowTest.listShows(list, "coco@pay"), "the account listed");
	}

	/** The phrase typed on the edit screen the list's add button opens; the list is reloaded on its return. */
	static EditCustomPhraseActivity addPhrase(ActivityController<CustomPhraseActivity> list, String phrase) {
		// The add button only records the edit screen's intent; building an activity from it
		// stands in for the launch Robolectric does not perform.
		list.get().getTitleBar().getRightButton().performClick();
		Intent next = shadowOf(list.get()).getNextStartedActivity();
		EditCustomPhraseActivity edit = Robolectric.buildActivity(EditCustomPhraseActivity.class, next).setup().get();
		((EditText) edit.findViewById(R.id.aecp_et_phrase)).setText(phrase);
		edit.findViewById(R.id.aecp_btn_confirm).performClick();
		// Pause and resume send the list screen through the lifecycle step where it reloads, as
		// when the edit screen returns.
		list.pause().resume();
		return edit;
	}

	@Test
	public void phrasesAddedListedAndMovedDown() {
		ActivityController<CustomPhraseActivity> list = Robolectric.buildActivity(CustomPhraseActivity.class).setup();
		// The stored list joins phrases with ";;;;", as the preference value "Good night;;;;See
		// you" below shows, and a phrase containing that separator is refused.
		EditCustomPhraseActivity refused = addPhrase(list, "a;;;;b");
		assertEquals(refused.getString(R.string.edit_phrace_error_tips_1), ShadowToast.getTextOfLatestToast());
		// A refused phrase leaves its edit screen open; an accepted one finishes it, as the next
		// line checks.
		assertFalse(refused.isFinishing());
		assertTrue(addPhrase(list, "Good night").isFinishing());
		addPhrase(list, "See you");
		ListView rows = list.get().findViewById(R.id.acp_listview);
		assertEquals(2, rows.getAdapter().getCount());
		// Clicking a row's outer layout selects it; the down button then moves the selected
		// phrase.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.acpl_layout_all).performClick();
		list.get().findViewById(R.id.acp_btn_down).performClick();
		assertEquals("Good night;;;;See you", PrefUtils.getString("custom_phrase", ""));
		// After the move, row 0 of the list shows "Good night" with a leading 1.
		assertEquals("1Good night", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.acpl_tv_content)).getText().toString());
		// the moved phrase deleted; back on the screen, a delete with nothing selected removes nothing
		list.get().findViewById(R.id.acp_btn_delete).performClick();
		list.pause().resume();
		// After the reload no row is selected, so this second delete must leave the stored value
		// unchanged.
		list.get().findViewById(R.id.acp_btn_delete).performClick();
		assertEquals("Good night", PrefUtils.getString("custom_phrase", ""));
	}

	/** A head photo picked from the album into the empty slot, cropped square and saved: the server and the account hold it. */
	@Test
	public void headPhotoPickedCroppedAndSaved() throws Exception {
		HeadActivity head = Robolectric.buildActivity(HeadActivity.class).setup().get();
		GridView grid = head.findViewById(R.id.ah_gridview);
		AccountsTest.pickHeadPhoto(head, grid.getAdapter().getView(0, null, grid).findViewById(R.id.vhgi_img_head));
		// One picked photo brings the grid to two cells.
		assertEquals(2, grid.getAdapter().getCount());
		// Clears earlier toasts so the wait below matches only the success of this save.
		ShadowToast.reset();
		head.getTitleBar().getRightButton().performClick();
		Host.idleUntil(() -> head.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()), "the saved head photo");
		String held = account().optString("picList");
		assertFalse(held.isEmpty());
		// The server copy and the locally held user must carry the same non-empty picture list.
		assertEquals(held, AccountHandler.getInstance().getLoginUser().getPicList());
	}

	/** A head photo whose file is gone is answered as a failure and not sent, so the photo held stays. */
	@Test
	public void headPhotoWithAMissingFileFailsAndKeepsThePhotoHeld() throws Exception {
		UserProcessor users = new UserProcessor(RuntimeEnvironment.getApplication());
		java.io.File photo = java.io.File.createTempFile("head", ".png");
		// A few bytes in a temp file are enough as upload payload; the server stores whatever is
		// sent.
		java.nio.file.Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		// The first upload gives the account a photo to keep, so the later failure can be checked
		// against it.
		Host.post(h -> users.uploadUserPics(h, AccountHandler.getInstance().getAccessToken(), "", new String[] {"new_0"}, new Uri[] {Uri.fromFile(photo)}));
		String held = account().optString("picList");
		assertFalse(held.isEmpty());
		// A name in the same directory that is never created, so the upload's file cannot be read.
		Uri gone = Uri.fromFile(new java.io.File(photo.getParent(), "gone-" + photo.getName()));
		JSONObject answer = Host.post(h -> users.uploadUserPics(h, AccountHandler.getInstance().getAccessToken(), "new_0", new String[] {"new_0"}, new Uri[] {gone}));
		// optInt defaults to -1, so a reply without "ret" reads the same as a ret of -1.
		assertEquals(-1, answer.optInt("ret", -1));
		assertEquals(held, account().optString("picList"));
	}

	/** The device's microphone: the recorder leaves the sound in the file it was given when it stops. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void stop() {
			super.stop();
			try {
				java.nio.file.Files.write(java.nio.file.Paths.get(getOutputPath()), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
			} catch (java.io.IOException e) {
				// stop() may not throw a checked exception, so a write failure is rethrown
				// unchecked and fails the test.
				throw new java.io.UncheckedIOException(e);
			}
		}
	}

	/** A voice signature held on the record button for three seconds, chosen and uploaded by a user with a name and a photo. */
	@Test
	@Config(shadows = Microphone.class)
	public void voiceSignatureRecordedAndUploaded() throws Exception {
		UserProcessor users = new UserProcessor(RuntimeEnvironment.getApplication());
		// Name and photo are set on the server first, then the user signs in again so the session
		// starts with both already held.
		Host.post(h -> users.updateNickname(h, AccountHandler.getInstance().getAccessToken(), "Coco"));
		java.io.File photo = java.io.File.createTempFile("head", ".png");
		java.nio.file.Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		Host.post(h -> users.uploadUserPics(h, AccountHandler.getInstance().getAccessToken(), "", new String[] {"new_0"}, new Uri[] {Uri.fromFile(photo)}));
		Host.signIn("13700000001", "abc123");
		// External storage is reported mounted before the recording screen is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AudioSignatureActivity audio = Robolectric.buildActivity(AudioSignatureActivity.class).setup().get();
		android.view.View record = audio.findViewById(R.id.aas_btn_record);
		// Press at (10, 10), 3 s of looper time, then release: the recording's time label reads 3
		// followed by a double quote.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals("3\"", ((TextView) audio.findViewById(R.id.aas_tv_audio_time_1)).getText().toString());
		// Chooses the first recording slot; the save below uploads the chosen slot.
		audio.findViewById(R.id.aas_layout_audio_1).performClick();
		// Clears earlier toasts so the wait matches only the upload's success message.
		ShadowToast.reset();
		audio.getTitleBar().getRightButton().performClick();
		Host.idleUntil(() -> audio.getString(R.string.upload_voice_success_tip).equals(ShadowToast.getTextOfLatestToast()), "the uploaded voice");
		JSONObject held = account();
		// The server keeps the recorded length, 3 s, and the same signature the locally held user
		// shows.
		assertEquals(3, held.optInt("voice_time"));
		assertEquals(held.optString("voice_signature"), AccountHandler.getInstance().getLoginUser().getVoiceSignature());
		assertFalse(held.optString("voice_signature").isEmpty());
	}

	/** A picture of the given size picked on the ID photo screen from the album its photo opens. */
	static void pickIdPhoto(EditIdPhotoActivity screen, int width, int height) throws Exception {
		// Tapping the photo opens a chooser dialog whose album option starts a picker for a
		// result.
		screen.findViewById(R.id.aeip_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dchi_album).performClick();
		java.io.File photo = java.io.File.createTempFile("idphoto", ".png");
		// A real PNG of the given size is written with ImageIO, so the screen can read the
		// picture's width and height.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
		ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
		java.util.ArrayList<Uri> picked = new java.util.ArrayList<>(java.util.List.of(Uri.fromFile(photo)));
		// Answers the album request with RESULT_OK and the file in a "uris" list extra.
		shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("uris", picked));
	}

	/** An ID photo too narrow is refused; one of a fair shape is uploaded and submitted, and then waits for review. */
	@Test
	public void idPhotoUploadedAndWaitingForReview() throws Exception {
		// Read access to external storage is granted before the screen is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		EditIdPhotoActivity screen = Robolectric.buildActivity(EditIdPhotoActivity.class).setup().get();
		TextView upload = screen.findViewById(R.id.aeip_upload_photo_tv);
		// The upload label is hidden while the account has no ID photo; waiting for that lets the
		// screen finish its first load.
		Host.idleUntil(() -> upload.getVisibility() != android.view.View.VISIBLE, "the screen without an ID photo");
		// 100 by 300 is too narrow and is refused with a toast; 300 by 400 is accepted and turns
		// the label into the upload prompt.
		pickIdPhoto(screen, 100, 300);
		upload.performClick();
		assertEquals(screen.getString(R.string.id_photo_invalid), ShadowToast.getTextOfLatestToast());
		pickIdPhoto(screen, 300, 400);
		assertEquals(screen.getString(R.string.upload_id_photo_check), upload.getText().toString());
		upload.performClick();
		// After submission the label switches to the checking text, which the loop polls for.
		Host.idleUntil(() -> screen.getString(R.string.id_photo_checking).contentEquals(upload.getText()), "the photo waiting for review");
		// The server's photo source carries the picture's size, so the substring shows the 300 by
		// 400 file was the one stored.
		assertTrue(account().optString("photo_src").contains("width=300&height=400"));
	}
}
