/*
 * Robolectric tests that drive the event screens against the in-process server and check both the
 * widgets and the server's Store afterwards. Each test logs user 1 in, opens an activity from an
 * intent built the way the app builds it, and waits with Harness.await for the asynchronous loads
 * and posts to settle before asserting. The star count, prize count, share rows, review rows and
 * log rows are read straight from the Store, and reads or writes of user events take the store's
 * lock. Tests that add events, shops or logs or change an event's flag undo it in a finally block,
 * so later tests see the fixture unchanged.
 */
package com.o2o.android.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.o2o.android.Harness;
import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.DefaultImages;
import com.o2o.android.mod.EventMod;
import com.o2o.android.mod.ShopScoreMod;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Jobs 16-22: event detail, stars, prize, share, rating, event list, star log, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventJobsTest {
	/**
	 * The server's in-memory state, fetched again in setUp before every test and shared with the
	 * server while activities talk to it.
	 */
	Store store;

	/** alice (uid 1) logged in the way the login listeners store it. */
	@Before
	public void setUp() {
		// The login must come before any activity is built, because every screen here sends user
		// 1's requests.
		store = Harness.server().store();
		Harness.login(1);
	}

	/**
	 * Returns 0 when user 1 has no row for the event, so a fresh event counts as no stars; the
	 * false third argument is the form the tests use for plain reads, while writes pass true.
	 */
	int stars(int eid) {
		synchronized (store) {
			Store.UserEvent ue = store.userEvent(1, eid, false);
			return ue == null ? 0 : ue.stars;
		}
	}

	/** Sina, Tencent weibo and QQ bound, as the bind screen stores them. */
	void bindAll() {
		// Expiry in epoch seconds one day (86400 s) ahead, stored as a string, shared by all three
		// bindings.
		String later = "" + (System.currentTimeMillis() / 1000 + 86400);
		MiniApplication.preferences.edit().putString("sinaid", "1000001").putString("sinatoken", "st").putString("sina_expires_in", later)
				.putString("qq_open_id", "qq1").putString("qq_open_token", "qt").putString("qq_open_expires_in", later)
				.putString("qqweibo_v2_token", "wt").putString("qqweibo_expires_in", later).putString("qqweibo_open_id", "wo").putString("qqweibo_open_key", "wk").commit();
	}

	/**
	 * setup() runs create, start and resume; the scroll view becoming visible is the sign that the
	 * event detail has loaded, so callers can read fields such as event and nowNumText right away.
	 */
	EventViewActivity open(int eid, int sid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EventViewActivity.class).putExtra("eid", eid).putExtra("sid", sid);
		EventViewActivity a = Robolectric.buildActivity(EventViewActivity.class, i).setup().get();
		Harness.await(() -> a.scrollView.getVisibility() == View.VISIBLE);
		return a;
	}

	/** Opens the star dialog, types the amount (the star count fills itself in when the amount loses focus) and the password, and confirms. */
	void collect(EventViewActivity a, String amount, String pass) {
		// Focus order matters: the amount is typed while inputText has focus and the star count is
		// filled only when focus moves to the password field.
		a.findViewById(R.id.exchange).performClick();
		StarDialog d = a.exchangeDialog;
		assertTrue(d.isShowing());
		a.inputText.requestFocus();
		a.inputText.setText(amount);
		d.shopPasswordInput.requestFocus();
		// Callers must pass an amount that earns exactly two stars at that event's rate, as 60
		// does at event 1 and 300 at event 7.
		assertEquals("2", d.starCountInput.getText().toString());
		d.shopPasswordInput.setText(pass);
		d.findViewById(R.id.exchange_ok).performClick();
		// Nothing is sent until the positive button of the confirmation alert is clicked.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void eventDetail() throws Exception {
		// Read before opening, so the detail screen is compared with the count the server held
		// when it loaded.
		int before = stars(1);
		EventViewActivity a = open(1, 1);
		assertTrue(Harness.texts(a).containsAll(List.of("集5星送拿铁", "" + before, "ID-1", "每次消费满30元积1星；分享活动再得1星")));
		// the picture arrives and is drawn under its lock mask
		Harness.await(() -> MiniApplication.imageLoader.getCache().get(a.event.shareImage) != DefaultImages.EMPTY);
		// Taken only after the picture is cached, so the screenshot shows the real image rather
		// than the empty default.
		Harness.shot(a, "event-detail");
	}

	@Test
	public void collectStarsThenRate() throws Exception {
		// The share flag of event 7 is changed for this test only and set back to "N" in finally.
		Store.Event e7 = store.event(7);
		e7.shareFlag = "Y";
		try {
			int before = stars(7);
			EventViewActivity a = open(7, 8);
			collect(a, "300", "9999");
			// peek leaves the started intent in place; its appearance marks the end of the
			// collection round trip, and getNextStartedActivity later consumes it.
			Harness.await(() -> shadowOf(a).peekNextStartedActivity() != null);
			assertEquals(before + 2, stars(7));
			assertEquals("" + (before + 2), a.nowNumText.getText().toString());
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(InvestigationActivity.class.getName(), next.getComponent().getClassName());

			bindAll();
			int reviews = store.reviews.size(), shares = store.shares.size();
			InvestigationActivity inv = Robolectric.buildActivity(InvestigationActivity.class, next).setup().get();
			Harness.shot(inv, "event-rating");
			// The message counts the stars still missing, 4 - before; with before = 1 it expects
			// 3.
			assertTrue(Harness.texts(inv).stream().anyMatch(t -> t.contains("积星成功！还有 " + (4 - before) + " 颗星星")));
			inv.ratingBar.setRating(4);
			inv.contentEdit.setText("好吃");
			inv.sinaCheck.setChecked(true);
			inv.tengxunCheck.setChecked(true);
			inv.qqCheck.setChecked(true);
			inv.findViewById(R.id.investigation_submit).performClick();
			// Three checked and bound platforms must yield exactly three new share rows.
			Harness.await(() -> store.shares.size() == shares + 3);
			Store.Review r = store.reviews.get(reviews);
			assertEquals(List.of(4, "好吃", 7, 8, 0), List.of(r.rating, r.text, r.eid, r.sid, r.type));
			// The review is tied to the newest log row, the collection made a few steps earlier.
			assertEquals(store.logs.get(store.logs.size() - 1).id, r.logId);
			List<String> platforms = new ArrayList<>();
			// Platform codes are gathered and compared as a set because the three rows may arrive
			// in any order; shareType "2" marks shares made from the rating screen.
			for (Store.Share s : store.shares.subList(shares, shares + 3)) {
				assertEquals(List.of("2", 7, 8), List.of(s.shareType, s.eid, s.sid));
				platforms.add(s.weiboType);
			}
			assertTrue(platforms.containsAll(List.of("1", "2", "3")));
			assertTrue(inv.isFinishing());
		} finally {
			e7.shareFlag = "N";
		}
	}

	@Test
	public void redeemPrize() throws Exception {
		// Three stars are written under the lock before the screen opens, so the detail shows
		// enough to redeem.
		synchronized (store) { store.userEvent(1, 2, true).stars = 3; }
		int prizes = store.userEvent(1, 2, false).prizes;
		EventViewActivity a = open(2, 1);
		a.findViewById(R.id.prize).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof PrizeDialog && d.isShowing());
		((EditText) d.findViewById(R.id.prize_password)).setText("1234");
		d.findViewById(R.id.prize_ok).performClick();
		// Waits on the server first, then on the screen's prize counter, since the screen updates
		// after the response.
		Harness.await(() -> store.userEvent(1, 2, false).prizes == prizes + 1);
		Harness.await(() -> ((TextView) a.findViewById(R.id.duihuan)).getText().toString().equals("" + (prizes + 1)));
		// Redeeming here spends all three stars, so both the store and the label drop to 0.
		assertEquals(0, stars(2));
		assertEquals("0", a.nowNumText.getText().toString());
	}

	@Test
	public void shareEventToEachPlatform() throws Exception {
		bindAll();
		EventViewActivity a = open(3, 3);
		// Rows and expected weiboType codes are paired by index: Sina "2", Tencent weibo "3", QQ
		// "1".
		int[] rows = {R.id.sina_share_relayout, R.id.qq_weibo_share_relayout, R.id.qq_share_relayout};
		String[] types = {"2", "3", "1"};
		for (int i = 0; i < 3; i++) {
			int shares = store.shares.size();
			a.findViewById(rows[i]).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d instanceof ShareDialog && d.isShowing());
			d.findViewById(R.id.prize_ok).performClick();
			// Waits for any growth and then checks the first new row, so extra rows would not hide
			// a wrong first one.
			Harness.await(() -> store.shares.size() > shares);
			Store.Share s = store.shares.get(shares);
			assertEquals(List.of("1", types[i], 3, 3), List.of(s.shareType, s.weiboType, s.eid, s.sid));
			assertTrue(s.text.contains("eid-3-sid-3"));
		}
		// After three shares the label must match the store, and the share must have earned at
		// least one star.
		Harness.await(() -> a.nowNumText.getText().toString().equals("" + stars(3)));
		assertTrue(stars(3) > 0);
		assertEquals(a.shareSuccessText, ShadowToast.getTextOfLatestToast());
		// a second Sina share earns nothing more and keeps the stars and the unlocked cells
		int stars = stars(3);
		// Keeps the bitmap currently drawn so the repeat share can be checked against it.
		Bitmap shown = ((BitmapDrawable) a.eventPic.getDrawable()).getBitmap();
		a.findViewById(R.id.sina_share_relayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.prize_ok).performClick();
		// The repeat share redraws the picture into a new bitmap object, but sameAs below proves
		// its pixels, and so the unlocked cells, are unchanged.
		Harness.await(() -> ((BitmapDrawable) a.eventPic.getDrawable()).getBitmap() != shown);
		assertEquals(stars, stars(3));
		assertEquals("" + stars, a.nowNumText.getText().toString());
		assertTrue(shown.sameAs(((BitmapDrawable) a.eventPic.getDrawable()).getBitmap()));
	}

	@Test
	public void aShareThatCannotBeRecordedIsNotCalledASuccess() {
		bindAll();
		EventViewActivity a = open(3, 3);
		// The server address is swapped for an unreachable one while the share runs, and the main
		// looper idles 1500 ms so any response handling has run.
		Harness.offline("http://127.0.0.1:1", () -> {
			a.findViewById(R.id.sina_share_relayout).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.prize_ok).performClick();
			Harness.idle(1500);
		});
		assertNotEquals(a.shareSuccessText, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads the titles in adapter order, which is the order the rows are shown.
	 */
	List<String> titles(ListViewActivity a) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < a.adapter.getCount(); i++) l.add(((EventMod) a.adapter.getItem(i)).title);
		return l;
	}

	@Test
	public void eventListFiltersAndPages() throws Exception {
		Store.Event extra = new Store.Event();
		// The extra event runs from one day before now to one day after, so the list includes it
		// and it becomes the seventh row.
		extra.eid = 90; extra.sid = 2; extra.starNum = 3; extra.start = Store.now() - 86400; extra.end = Store.now() + 86400; extra.title = "extra";
		synchronized (store) { store.events.add(extra); }
		try {
			MiniApplication.city = 0; // no city chosen yet: every city's events, more than a page
			ListViewActivity a = Robolectric.buildActivity(ListViewActivity.class).setup().get();
			Harness.await(() -> a.adapter.getCount() > 0);
			Harness.shot(a, "event-list");
			// The first page holds six rows; one footer click loads the seventh, a second finds
			// nothing, hides the footer and shows a toast.
			assertEquals(6, a.adapter.getCount());
			a.listView.getFooterView().performClick();
			Harness.await(() -> a.adapter.getCount() == 7);
			assertEquals("extra", titles(a).get(6));
			a.listView.getFooterView().performClick();
			Harness.await(() -> a.listView.getFooterView().getVisibility() == View.GONE);
			assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
			assertEquals(7, a.adapter.getCount());

			// Each filter change starts a new search, so the waits also require searching to be
			// false before the count is trusted.
			a.typeSpinner.setSelection(1, false);
			Harness.await(() -> !a.searching && a.adapter.getCount() == 4);
			// The search text is set before the spinner goes back to 0, so the search that follows
			// uses both.
			a.searchEdit.setText("蛋糕");
			a.typeSpinner.setSelection(0, false);
			Harness.await(() -> !a.searching && a.adapter.getCount() == 1);
			assertEquals(List.of("蓝山集星送蛋糕"), titles(a));

			shadowOf(a.listView).performItemClick(0);
			Intent next = shadowOf(a).getNextStartedActivity();
			// Resolved through the package manager, so the check holds however the intent names
			// its target.
			assertEquals(EventViewActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
			EventViewActivity e = Robolectric.buildActivity(EventViewActivity.class, next).setup().get();
			Harness.await(() -> e.scrollView.getVisibility() == View.VISIBLE);
			assertEquals("蓝山集星送蛋糕", e.event.title);
		} finally {
			synchronized (store) { store.events.remove(extra); }
		}
	}

	@Test
	public void aRowReusedForANearbyEventShowsItsOwnShopAndDistance() {
		Store.Shop near = new Store.Shop();
		near.sid = 91; near.pid = 91; near.cid = 3; near.lat = "39.9170"; near.lng = "116.4040";
		Store.Event nearby = new Store.Event();
		nearby.eid = 91; nearby.sid = 91; nearby.starNum = 3; nearby.start = Store.now() - 86400; nearby.end = Store.now() + 86400; nearby.title = "胡同集星";
		synchronized (store) { store.shops.add(near); store.events.add(nearby); }
		try {
			MiniApplication.city = 3;
			// Built in two stages: after create alone the list loads with no location, then start,
			// resume and visible let a location fix arrive.
			ActivityController<ListViewActivity> c = Robolectric.buildActivity(ListViewActivity.class).create();
			ListViewActivity a = c.get();
			Harness.await(() -> a.adapter.getCount() == 2); // loaded before any location fix: no distances shown
			c.start().resume().visible();
			Harness.await(() -> Harness.texts(a).contains("北京烤鸭坊") && a.user.latitude != 0);
			a.distanceSpinner.setSelection(1, false);
			// The child-count check waits until the list view has laid out the one-row result, so
			// the shown row reuses a view that held another shop.
			Harness.await(() -> !a.searching && titles(a).equals(List.of("胡同集星")) && a.listView.getChildCount() < 4);
			assertFalse(Harness.texts(a).contains("北京烤鸭坊"));
			assertTrue(Harness.texts(a).toString(), Harness.texts(a).contains("222m"));
		} finally {
			synchronized (store) { store.shops.remove(near); store.events.remove(nearby); }
		}
	}

	@Test
	public void starLogPagesFiltersAndOpensEvent() throws Exception {
		List<Store.Log> added = new ArrayList<>();
		// Six extra logs ensure the star log spans more than one page.
		synchronized (store) { for (int n = 0; n < 6; n++) added.add(store.addLog(1, 3, 3, 1, 1, 0, "100", "")); }
		try {
			starLogOf(0);
		} finally {
			synchronized (store) { store.logs.removeAll(added); }
		}
	}

	/** The star log of one type: pages through it with the footer, compares the rows with the server's log, opens the oldest row's event. */
	void starLogOf(int type) throws Exception {
		List<Integer> want = new ArrayList<>();
		synchronized (store) {
			// Inserting at index 0 builds the expected order newest first; only kinds up to 3
			// appear, and type 0 means all of them.
			for (Store.Log l : store.logs) if (l.uid == 1 && l.kind <= 3 && (type == 0 || l.kind == type)) want.add(0, l.id);
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StarLogActivity.class).putExtra("type", type);
		StarLogActivity a = Robolectric.buildActivity(StarLogActivity.class, i).setup().get();
		// The first page holds at most six rows.
		Harness.await(() -> a.logAdapter.getCount() == Math.min(6, want.size()));
		if (type == 0) Harness.shot(a, "star-log");
		// Each footer click must either add rows or hide the footer, so the loop ends once the
		// last page is in.
		while (a.starLogListView.getFooterView().getVisibility() == View.VISIBLE) {
			int shown = a.logAdapter.getCount();
			a.starLogListView.getFooterView().performClick();
			Harness.await(() -> a.logAdapter.getCount() > shown || a.starLogListView.getFooterView().getVisibility() == View.GONE);
		}
		assertEquals(want.size(), a.logAdapter.getCount());
		Store.Log last = null;
		for (int n = 0; n < want.size(); n++) {
			int id = want.get(n);
			last = Store.find(store.logs, l -> l.id == id);
			ShopScoreMod row = (ShopScoreMod) a.logAdapter.getItem(n);
			assertEquals(List.of(last.eid, last.kind), List.of(row.eid, row.type));
		}
		// The last row is the oldest log, and its eid and sid must travel as the intent's extras.
		shadowOf(a.starLogListView).performItemClick(want.size() - 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(EventViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(List.of(last.eid, last.sid), List.of(next.getIntExtra("eid", 0), next.getIntExtra("sid", 0)));
	}

	@Test
	public void wrongShopPasswordChangesNothing() throws Exception {
		int before = stars(1), logs = store.logs.size();
		EventViewActivity a = open(1, 1);
		// The same password succeeded for shop 8 above; at shop 1 it is refused.
		collect(a, "60", "9999");
		Harness.await(() -> "商家密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, stars(1));
		assertEquals(logs, store.logs.size());
		assertEquals("" + before, a.nowNumText.getText().toString());
		// A refused collection starts no rating screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void prizeRefusedBelowNeededStars() throws Exception {
		// Two stars are one short of the three redeemed above, so the client refuses before any
		// dialog opens.
		synchronized (store) { store.userEvent(1, 2, true).stars = 2; }
		int prizes = store.userEvent(1, 2, false).prizes;
		EventViewActivity a = open(2, 1);
		a.findViewById(R.id.prize).performClick();
		assertEquals("您的星星还不够！加油哦！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof PrizeDialog);
		// the screen shows enough stars, but they were spent meanwhile: the server refuses and nothing moves
		synchronized (store) { store.userEvent(1, 2, false).stars = 3; }
		// The screen loads while the store holds three, then the store drops to two, so only the
		// server can refuse.
		EventViewActivity b = open(2, 1);
		synchronized (store) { store.userEvent(1, 2, false).stars = 2; }
		b.findViewById(R.id.prize).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.prize_password)).setText("1234");
		d.findViewById(R.id.prize_ok).performClick();
		Harness.await(() -> "星星不足，无法兑换".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, stars(2));
		assertEquals(prizes, store.userEvent(1, 2, false).prizes);
		// The screen keeps the three it loaded, since the refusal changes nothing.
		assertEquals("3", b.nowNumText.getText().toString());
	}

	@Test
	public void unboundPlatformOpensBindScreen() throws Exception {
		// Nothing is bound in this test, so each share row starts the bind screen instead of a
		// share dialog.
		int shares = store.shares.size();
		EventViewActivity a = open(1, 1);
		for (int row : new int[] {R.id.sina_share_relayout, R.id.qq_weibo_share_relayout, R.id.qq_share_relayout}) {
			a.findViewById(row).performClick();
			assertEquals(BlogEventActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		// the rating is stored, the checked unbound platform opens the bind screen
		collect(a, "60", "1234");
		Harness.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		int reviews = store.reviews.size();
		InvestigationActivity inv = Robolectric.buildActivity(InvestigationActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		inv.sinaCheck.setChecked(true);
		inv.findViewById(R.id.investigation_submit).performClick();
		// The review is stored first and the bind screen follows; no share row is written.
		Harness.await(() -> shadowOf(inv).peekNextStartedActivity() != null);
		assertEquals(BlogEventActivity.class.getName(), shadowOf(inv).getNextStartedActivity().getComponent().getClassName());
		assertEquals(reviews + 1, store.reviews.size());
		assertEquals(shares, store.shares.size());
	}
}
