/*
 * Tests the emoji pack screens against servers started once per class: adding a free pack from the
 * catalog, refusing a members-only one, deleting, and sorting by drag. The server's view is
 * checked through EmojiManageProcessor calls run via Host.post, and the screens' lists are read by
 * asking their adapters for row views. Each test binds services and signs in its own account
 * before building screens, and can seed packs on the server with download.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.lanririo.guimi.processor.impl.EmojiManageProcessor;
import com.lanririo.guimi.ui.BuyCenterActivity;
import com.lanririo.guimi.ui.EmojiAddActivity;
import com.lanririo.guimi.ui.EmojiDeleteActivity;
import com.lanririo.guimi.ui.EmojiDragSortActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.adapter.EmojiDragAdapter;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: emoji packs are added from the catalog (members-only ones refused), deleted and sorted. */
@RunWith(RobolectricTestRunner.class)
public class EmojiTest {

	/**
	 * Runs once before the class, so all tests share the servers.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	/** The titles of the packs the server holds for the signed-in user, in their order. */
	static String mine() {
		// Asks the server for the signed-in user's packs and joins their titles with commas, in
		// the server's order. A reply without a result array gives an empty result, which the
		// tests read as no packs.
		JSONArray packs = Host.post(h -> new EmojiManageProcessor(RuntimeEnvironment.getApplication())
				.getEmojiPackages(h, AccountHandler.getInstance().getAccessToken())).optJSONArray("result");
		StringBuilder out = new StringBuilder();
		for (int i = 0; packs != null && i < packs.length(); i++)
			out.append(i > 0 ? "," : "").append(packs.optJSONObject(i).optString("title"));
		return out.toString();
	}

	static void download(String id) {
		// Fails unless the server answers ret 0; a reply without ret counts as -1.
		assertEquals(0, Host.post(h -> new EmojiManageProcessor(RuntimeEnvironment.getApplication())
				.getFacePack(h, AccountHandler.getInstance().getAccessToken(), id)).optInt("ret", -1));
	}

	/** The rows of the screen's pack list. */
	static java.util.List<View> rows(Activity screen) {
		// Each row comes from the adapter's getView with no view to reuse, so positions off screen
		// count too. Views without an iea_name child are skipped, and a null adapter gives an
		// empty list.
		ListView list = screen.findViewById(R.id.abl_listview);
		ListAdapter adapter = list.getAdapter();
		java.util.List<View> rows = new java.util.ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row.findViewById(R.id.iea_name) != null)
				rows.add(row);
		}
		return rows;
	}

	/** The titles of the packs the screen's list shows. */
	static String shown(Activity screen) {
		StringBuilder out = new StringBuilder();
		for (View row : rows(screen))
			out.append(out.length() > 0 ? "," : "").append(((TextView) row.findViewById(R.id.iea_name)).getText());
		return out.toString();
	}

	/** The row of the screen's pack list that shows the title, once the list has it. */
	static View row(Activity screen, String title) {
		// Polls until some row shows the title, then returns it. The array carries the row out of
		// the lambda; the assignment inside the return is true as soon as a row matches.
		View[] found = new View[1];
		Host.idleUntil(() -> {
			for (View row : rows(screen))
				if (title.contentEquals(((TextView) row.findViewById(R.id.iea_name)).getText()))
					return (found[0] = row) != null;
			return false;
		}, "the row of " + title);
		return found[0];
	}

	static Intent next(Activity screen, Class<?> type) {
		// Fails with a clear message instead of a null pointer when nothing was started.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertNotNull("no screen opened", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void freePackIsAddedFromTheCatalog() {
		Host.bindServices();
		Host.signIn("13800000701", "secret07");
		EmojiAddActivity screen = Robolectric.buildActivity(EmojiAddActivity.class).setup().get();
		TextView button = row(screen, "表情包 2").findViewById(R.id.iea_add_button);
		// The add button shows the pack's state: free before the click, downloaded after it.
		assertEquals("免费", button.getText().toString());
		button.performClick();
		Host.idleUntil(() -> "表情包 2".equals(mine()), "the pack on the server");
		// The row is looked up again because the list redraws after the download.
		assertEquals("已下载", ((TextView) row(screen, "表情包 2").findViewById(R.id.iea_add_button)).getText().toString());
	}

	@Test
	public void membersOnlyPackIsRefusedAndMembershipOffered() {
		Host.bindServices();
		Host.signIn("13800000702", "secret07");
		EmojiAddActivity screen = Robolectric.buildActivity(EmojiAddActivity.class).setup().get();
		TextView button = row(screen, "表情包 3").findViewById(R.id.iea_add_button);
		assertEquals("会员", button.getText().toString());
		button.performClick();
		// The offer is a ComDialog titled for member downloads; its OK button leads to
		// BuyCenterActivity.
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(ComDialog.class, offer.getClass());
		assertEquals("会员下载", ((TextView) offer.findViewById(R.id.dc_dialog_txt_title)).getText().toString());
		offer.findViewById(R.id.dc_dialog_btn_ok).performClick();
		next(screen, BuyCenterActivity.class);
		// Nothing was downloaded, so the server holds no packs for this account.
		assertEquals("", mine());
		// the server refuses the download too
		assertEquals(1, Host.post(h -> new EmojiManageProcessor(RuntimeEnvironment.getApplication())
				.getFacePack(h, AccountHandler.getInstance().getAccessToken(), "3")).optInt("ret", -1));
	}

	@Test
	public void packIsDeletedFromTheSettingsScreen() {
		Host.bindServices();
		Host.signIn("13800000703", "secret07");
		// Two packs are seeded on the server so the delete screen has both to show.
		download("1");
		download("2");
		EmojiAddActivity add = Robolectric.buildActivity(EmojiAddActivity.class).setup().get();
		// The add screen's right title button opens the delete screen.
		add.getTitleBar().getRightButton().performClick();
		Intent start = next(add, EmojiDeleteActivity.class);
		EmojiDeleteActivity screen = Robolectric.buildActivity(EmojiDeleteActivity.class, start).setup().get();
		// On the delete screen the same iea_add_button view removes pack 1.
		row(screen, "表情包 1").findViewById(R.id.iea_add_button).performClick();
		Host.idleUntil(() -> "表情包 2".equals(mine()), "the pack gone from the server");
		// Both the server and the shown list must drop pack 1 and keep pack 2.
		Host.idleUntil(() -> "表情包 2".equals(shown(screen)), "the list without the pack");
	}

	@Test
	public void packsAreSortedByDragging() {
		Host.bindServices();
		Host.signIn("13800000704", "secret07");
		download("1");
		download("2");
		EmojiDeleteActivity delete = Robolectric.buildActivity(EmojiDeleteActivity.class).setup().get();
		// Waits for the list to load before opening the sort screen.
		row(delete, "表情包 2");
		delete.getTitleBar().getRightButton().performClick();
		Intent start = next(delete, EmojiDragSortActivity.class);
		EmojiDragSortActivity screen = Robolectric.buildActivity(EmojiDragSortActivity.class, start).setup().get();
		RecyclerView list = screen.findViewById(R.id.recycler_view);
		Host.idleUntil(() -> list.getChildCount() == 2, "the packs to sort");
		// what the drag manager does when the second row is dropped on the first
		WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), EmojiDragAdapter.class).onMoveItem(1, 0);
		// onMoveItem(1, 0) moves the second row to the top. The test waits for animations to end
		// before reading position 0.
		Host.idleUntil(() -> !list.isAnimating(), "the rows in place");
		assertEquals("表情包 2", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ieds_name)).getText().toString());
		// The toast is reset so the poll below sees only the answer to the save.
		ShadowToast.reset();
		screen.getTitleBar().getRightButton().performClick();
		Host.idleUntil(() -> ShadowToast.getLatestToast() != null, "the answer");
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// The new order, pack 2 then pack 1, has reached the server.
		assertEquals("表情包 2,表情包 1", mine());
	}
}
