/*
 * Drives the account screens under Robolectric against the server replacement that Harness starts
 * once in this JVM. It then checks both the app's state (MiniApplication.isLogin, currentUser, the
 * stored USER_KEY_VALUE_ID) and the server's Store. Because that Store keeps users, sessions and
 * logs across tests, new accounts get unique names and every read of it locks on the store.
 * Helpers open screens as Android would, fill and send the login and registration forms, swap in a
 * canned-reply server and walk paged lists. logIn records the login screen and its form request in
 * static fields, so formClosed only works after a logIn.
 */
package com.o2o.android.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;

import com.o2o.android.Harness;
import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.DefaultImages;
import com.o2o.android.core.StringUtils;
import com.o2o.android.mod.EventMod;
import com.o2o.android.ui.UpPullListView;

import org.junit.After;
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

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import server.Store;

/** Jobs 23-31: log in, bind, register or third-party login, Me, profile, my events / VIP cards / points, log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
	/**
	 * The Harness server's data, the same object in every test, so counts read from it can include
	 * rows left by earlier tests.
	 */
	Store store;

	@Before
	public void setUp() {
		store = Harness.server().store();
	}

	/**
	 * Closes the app's local data store after every test, whatever the test's outcome.
	 */
	@After
	public void tearDown() {
		MiniApplication.dataStore.close();
	}

	/**
	 * Appends the last six digits of nanoTime, e.g. 1234567890 gives prefix + "567890", so names
	 * from repeated runs against one store rarely collide.
	 */
	static String unique(String prefix) {
		return prefix + (System.nanoTime() % 1000000);
	}

	/**
	 * Takes the store's lock for the read, as every store access in this class does.
	 */
	Store.User stored(int uid) {
		synchronized (store) { return store.user(uid); }
	}

	/** the screen the activity started, run as Android runs it (no start or resume once it finishes in onCreate) */
	static <T extends Activity> T start(Activity from, Class<T> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Consumes the recorded start, so a later call sees the one after it; a different class
		// fails the test here.
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return open(expected, i);
	}

	static <T extends Activity> T open(Class<T> cls, Intent i) {
		// MeActivity opened without a login relies on this: it comes back already finishing, with
		// its LoginActivity start still recorded for the caller to check.
		ActivityController<T> c = Robolectric.buildActivity(cls, i).create();
		return c.get().isFinishing() ? c.get() : c.start().postCreate(null).resume().visible().get();
	}

	static <T extends Activity> T open(Class<T> cls) {
		// An explicit intent with no extras, for screens a test reaches without clicking through
		// the app.
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** fills the registration form of LoginActivity and sends it */
	static LoginActivity register(String name, String pass) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_name)).setText(name);
		((EditText) a.findViewById(R.id.login_password)).setText(pass);
		((EditText) a.findViewById(R.id.login_email)).setText(name + "@example.com");
		// The request goes out in the background, so callers wait with loggedIn or Harness.await
		// before checking the outcome.
		a.findViewById(R.id.login_register).performClick();
		return a;
	}

	/** runs the step with the app's requests going to a server that answers each with REPLY */
	static void answering(String reply, Runnable step) throws java.io.IOException {
		// Port 0 lets the system pick a free loopback port; the handler answers every path with
		// 200 and REPLY.
		HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		h.createContext("/", x -> {
			byte[] b = reply.getBytes(StandardCharsets.UTF_8);
			// The length is counted in UTF-8 bytes, not chars, so a reply holding "请稍后再试" (5
			// chars, 15 bytes) is sent whole.
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		h.start();
		try {
			// offline puts the previous api.base back in its finally block, so later requests
			// return to the Harness server even when the step fails.
			Harness.offline("http://127.0.0.1:" + h.getAddress().getPort(), step);
		} finally {
			// stop(0) shuts the server without waiting for open exchanges.
			h.stop(0);
		}
	}

	/**
	 * Set by each logIn and read by formClosed, which hands the form's result back to this screen.
	 */
	static LoginActivity loginScreen;
	/**
	 * The intent given to startActivityForResult; receiveResult needs this same intent to find the
	 * pending request.
	 */
	static Intent formRequest;

	/** opens the login form (RegisterActivity) from the login screen's button, fills it and sends it */
	static RegisterActivity logIn(String name, String pass) {
		loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		loginScreen.findViewById(R.id.login_account).performClick();
		// Peeks rather than takes, so start below can still consume the same recorded start.
		formRequest = shadowOf(loginScreen).peekNextStartedActivityForResult().intent;
		RegisterActivity a = start(loginScreen, RegisterActivity.class);
		((EditText) a.findViewById(R.id.login_user_name)).setText(name);
		((EditText) a.findViewById(R.id.login_user_password)).setText(pass);
		a.findViewById(R.id.register_btn).performClick();
		return a;
	}

	/** hands the closed form's result back to the login screen */
	static void formClosed(RegisterActivity form) {
		assertTrue(form.isFinishing());
		// Passes the form's own result code with no data; after a login that is RESULT_OK, and the
		// login screen then finishes.
		shadowOf(loginScreen).receiveResult(formRequest, shadowOf(form).getResultCode(), null);
	}

	static void loggedIn(Activity a) {
		// Waits up to Harness's ten-second limit for the screen to close itself, then requires a
		// logged-in app.
		Harness.await(a::isFinishing);
		assertTrue(MiniApplication.isLogin);
	}

	static MeActivity me() {
		// The home screen's footerBtnSearch button leads to Me here; start checks that MeActivity
		// is what it opened.
		O2OActivity home = Robolectric.buildActivity(O2OActivity.class).setup().get();
		home.findViewById(R.id.footerBtnSearch).performClick();
		return start(home, MeActivity.class);
	}

	@Test
	public void registerOnLoginActivityThenLogInWithIt() {
		String name = unique("carol");
		LoginActivity reg = register(name, "pw1234");
		loggedIn(reg);
		Store.User u = stored(MiniApplication.currentUser.uid);
		assertEquals(name, u.name);
		assertEquals("pw1234", u.pass);
		assertEquals(name + "@example.com", u.email);
		// The form sets no gender, yet the server's stored user must read "M".
		assertEquals("M", u.gender);
		// Logs out and then logs in again through the separate form with the new credentials.
		MiniApplication.logout();
		assertFalse(MiniApplication.isLogin);
		RegisterActivity login = logIn(name, "pw1234");
		loggedIn(login);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		formClosed(login);
		// The login screen closes only once the form's RESULT_OK reaches it.
		assertTrue(loginScreen.isFinishing());
		assertEquals(u.uid, MiniApplication.currentUser.uid);
		assertEquals(name, MiniApplication.currentUser.userName);
		// The session key kept in preferences must map, on the server, to this user's uid.
		synchronized (store) { assertEquals((Integer) u.uid, store.sessions.get(MiniApplication.preferences.getString("USER_KEY_VALUE_ID", ""))); }
	}

	@Test
	public void wrongPasswordOrEmptyFieldsKeepTheUserLoggedOut() {
		// An empty name or password only shows a toast, and the form's loading dialog is never
		// created.
		RegisterActivity a = logIn("", "123456");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		assertNull(a.loadingDialog.dialog);
		a = logIn("alice", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertNull(a.loadingDialog.dialog);
		// A wrong password must leave the form open, the app logged out and the stored key empty.
		RegisterActivity wrong = logIn("alice", "654321");
		Harness.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(wrong.isFinishing());
		assertFalse(MiniApplication.isLogin);
		assertEquals("", MiniApplication.preferences.getString("USER_KEY_VALUE_ID", ""));
		// The result that back_regist leaves must not close the login screen.
		wrong.findViewById(R.id.back_regist).performClick();
		formClosed(wrong);
		assertFalse(loginScreen.isFinishing());
	}

	@Test
	public void aLoginReplyWithoutAUserKeyShowsItsMessage() throws Exception {
		// errNum "1" without a userKey is no login: the reply's errCode text must be shown and the
		// form must stay open.
		answering("{\"errNum\":\"1\",\"errCode\":\"请稍后再试\"}", () -> {
			RegisterActivity a = logIn("alice", "123456");
			Harness.await(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(a.isFinishing());
		});
		// Checked after answering returns, with api.base back on the Harness server.
		assertFalse(MiniApplication.isLogin);
	}

	@Test
	public void aDuplicateRegistrationIsRefused() {
		int users;
		synchronized (store) { users = store.users.size(); }
		// alice already exists in the store, so the user count taken above must not change.
		LoginActivity a = register("alice", "whatever");
		Harness.await(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertFalse(MiniApplication.isLogin);
		synchronized (store) { assertEquals(users, store.users.size()); }
	}

	@Test
	public void qqAndSinaLoginFindOrCreateTheUser() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login_qq button logs in without a form; the stored user must carry the open id the
		// server replacement hands out.
		a.findViewById(R.id.login_qq).performClick();
		loggedIn(a);
		int qq = MiniApplication.currentUser.uid;
		assertEquals("QQOPENID1000001", stored(qq).qqOpenId);
		MiniApplication.logout();
		a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A second login with the same open id must find the earlier user, not create one.
		a.findViewById(R.id.login_qq).performClick();
		loggedIn(a);
		assertEquals(qq, MiniApplication.currentUser.uid);
		MiniApplication.logout();
		a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.login_sina).performClick();
		loggedIn(a);
		assertEquals("1000001", stored(MiniApplication.currentUser.uid).sinaId);
		// After the Sina login, binding 1 must report as set.
		assertTrue(StringUtils.isBound(1));
	}

	@Test
	public void sinaLoginShowsNoErrorToast() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.login_sina).performClick();
		loggedIn(a);
		// No toast of any kind may appear during a successful Sina login.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bindSinaQqAndTencentWeiboFromMe() {
		String name = unique("dave");
		loggedIn(register(name, "pw1234"));
		int uid = MiniApplication.currentUser.uid;
		MeActivity me = me();
		// blog_event opens the bind screen; each bind button must change the stored user, checked
		// by polling the store.
		me.findViewById(R.id.blog_event).performClick();
		BlogEventActivity b = start(me, BlogEventActivity.class);
		b.findViewById(R.id.blog_event_sina).performClick();
		Harness.await(() -> "1000001".equals(stored(uid).sinaId));
		b.findViewById(R.id.blog_event_qq).performClick();
		Harness.await(() -> "QQOPENID1000001".equals(stored(uid).qqOpenId));
		b.findViewById(R.id.blog_event_tencent).performClick();
		// The Tencent Weibo bind must also close the bind screen.
		Harness.await(() -> "TQQOPENID1000001".equals(stored(uid).qqwOpenId) && b.isFinishing());
		assertTrue(StringUtils.isBound(1));
		assertTrue(StringUtils.isBound(2));
		// Binding must neither switch nor rename the logged-in user.
		assertEquals(uid, MiniApplication.currentUser.uid);
		assertEquals(name, MiniApplication.currentUser.userName);
	}

	@Test
	public void meShowsTheServerCountersAndItsLinks() throws Exception {
		MeActivity me = me();
		// Without a login, Me finishes and starts LoginActivity instead.
		assertTrue(me.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		loggedIn(logIn("alice", "123456"));
		me = me();
		int jifen = 0;
		// Expected points are the sum of scores over uid 1's logs of kind 4, e.g. 30 and 20 give
		// "50 分".
		synchronized (store) { for (Store.Log l : store.logs) if (l.uid == 1 && l.kind == 4) jifen += l.scores; }
		String points = jifen + " 分";
		MeActivity m = me;
		Harness.await(() -> Harness.texts(m).contains(points));
		assertTrue(Harness.texts(me).contains("alice"));
		assertTrue(Harness.texts(me).toString(), Harness.texts(me).contains("VIP卡数: " + storeVipCount()));
		// Waits until the avatar's bitmap is no longer the default person image.
		Harness.await(() -> ((BitmapDrawable) m.userPic.getDrawable()).getBitmap() != DefaultImages.personImage);
		Harness.shot(me, "me");
		int[] links = {R.id.vip_text, R.id.event_text, R.id.btn_editprofile, R.id.blog_event, R.id.notice_text, R.id.me_more};
		Class<?>[] screens = {MeVipListActivity.class, MeEventListActiviity.class, ProfileEditActivity.class, BlogEventActivity.class, NoticeActivity.class, MoreActivity.class};
		// Each link must start the screen at the same index of screens.
		for (int i = 0; i < links.length; i++) {
			me.findViewById(links[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		}
	}

	int storeVipCount() {
		// Counts a shop as a VIP card when uid 1 is its fan or has a positive score there.
		synchronized (store) { return Store.all(store.shops, s -> store.isFan(1, s.sid) || store.shopScore(1, s.sid) > 0).size(); }
	}

	@Test
	public void editProfileKeepsEmailBirthdayAndAvatarOnTheServer() throws Exception {
		loggedIn(register(unique("erin"), "pw1234"));
		int uid = MiniApplication.currentUser.uid;
		MeActivity me = me();
		me.findViewById(R.id.btn_editprofile).performClick();
		ProfileEditActivity edit = start(me, ProfileEditActivity.class);
		edit.findViewById(R.id.edit_profile_img_btn).performClick();
		// Item 1 of the picture dialog must ask for content with ACTION_GET_CONTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		// Writes a real 120 by 90 PNG, so the form gets a picture it can decode.
		try (FileOutputStream o = new FileOutputStream(png)) {
			Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xff3366cc);
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// Receiving the picture finishes this form, which starts a fresh one that start picks up.
		assertTrue(edit.isFinishing());
		edit = start(edit, ProfileEditActivity.class);
		edit.findViewById(R.id.date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 2 is March: the label must read 1988年3月14日 and the
		// server must store month 3.
		date.updateDate(1988, 2, 14);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ProfileEditActivity e = edit;
		Harness.await(() -> "1988年3月14日".equals(e.birthdayText.getText().toString()));
		// nameEdit carries the email here; its value must reach the server's email field.
		edit.nameEdit.setText("new@example.com");
		edit.findViewById(R.id.edit_profile_submit).performClick();
		Harness.await(() -> "资料已保存".equals(ShadowToast.getTextOfLatestToast()));
		Store.User u = stored(uid);
		assertEquals("new@example.com", u.email);
		assertEquals(1988, u.year);
		assertEquals(3, u.month);
		assertEquals(14, u.day);
		// The uploaded avatar must exist among the store's files under the user's avatar name.
		synchronized (store) { assertNotNull(store.files.get(u.avatar)); }
		Harness.shot(edit, "profile-edit");
		assertEquals("new@example.com", MiniApplication.currentUser.email);
		// The local user's image path must end with the server's avatar name.
		assertTrue(MiniApplication.currentUser.userImg.endsWith(u.avatar));
	}

	@Test
	public void aPickedFileThatIsNoPictureOrAnEmptySaveReplyLeavesTheFormUsable() throws Exception {
		// Harness.login stores a session directly, with no login screen.
		Harness.login(1);
		ProfileEditActivity edit = open(ProfileEditActivity.class);
		edit.findViewById(R.id.edit_profile_img_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		File txt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.txt");
		Files.writeString(txt.toPath(), "no picture");
		// A text file is no picture, so the reopened form must hold no image file.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(txt)));
		ProfileEditActivity again = start(edit, ProfileEditActivity.class);
		assertNull(again.imageFile);
		ProfileEditActivity form = open(ProfileEditActivity.class);
		// An empty JSON reply to the save must still re-enable the button and hide the loading
		// dialog.
		answering("{}", () -> {
			form.submitButton.performClick();
			Harness.await(form.submitButton::isEnabled);
		});
		assertFalse(form.loadingDialog.dialog.isShowing());
	}

	@Test
	public void myEventsListTheUsersEventsAndOpenOne() throws Exception {
		loggedIn(logIn("alice", "123456"));
		MeActivity me = me();
		me.findViewById(R.id.event_text).performClick();
		MeEventListActiviity events = start(me, MeEventListActiviity.class);
		List<Integer> mine = new ArrayList<>();
		synchronized (store) { for (Store.UserEvent ue : store.userEvents) if (ue.uid == 1) mine.add(ue.eid); }
		// The first page holds at most 6 rows, e.g. 4 events give 4 and 9 give 6.
		Harness.await(() -> events.adapter.getCount() == Math.min(6, mine.size()));
		int row = -1;
		for (int i = 0; i < events.adapter.getCount(); i++) {
			EventMod e = (EventMod) events.adapter.getItem(i);
			assertTrue(mine.contains(e.eventId));
			if (e.eventId == 1) row = i;
		}
		assertTrue(Harness.texts(events).contains(((EventMod) events.adapter.getItem(0)).title));
		Harness.shot(events, "me-events");
		shadowOf(events.eventListView).performItemClick(row);
		Intent open = shadowOf(events).getNextStartedActivity();
		assertEquals(EventViewActivity.class.getName(), open.getComponent().getClassName());
		// The opened event screen must receive eid 1 as an extra.
		assertEquals(1, open.getIntExtra("eid", 0));
	}

	@Test
	public void myVipCardsListTheShopsAndOpenOne() throws Exception {
		loggedIn(logIn("alice", "123456"));
		MeActivity me = me();
		me.findViewById(R.id.vip_text).performClick();
		MeVipListActivity vip = start(me, MeVipListActivity.class);
		Harness.await(() -> vip.adapter.getCount() == Math.min(6, storeVipCount()));
		int level;
		// The level shown is the store's level for uid 1's score at shop 1.
		synchronized (store) { level = store.level(1, store.shopScore(1, 1)); }
		// Visible texts 1 and 2 must be the first card's shop name and its level, e.g. "VIP2".
		assertEquals(Arrays.asList("星光咖啡(西湖店)", "VIP" + level), Harness.texts(vip).subList(1, 3));
		Harness.shot(vip, "me-vip");
		shadowOf(vip.vipListView).performItemClick(0);
		Intent shop = shadowOf(vip).getNextStartedActivity();
		assertEquals(ShopViewActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1, shop.getIntExtra("sid", 0));
	}

	@Test
	public void myPointsLogShowsTheUsersOwnLines() throws Exception {
		loggedIn(register(unique("gina"), "pw1234"));
		// Adds one line worth 50 to this new user's log, so exactly one row is expected.
		synchronized (store) { store.addLog(MiniApplication.currentUser.uid, 3, 0, 4, 0, 50, "50", ""); }
		MeScoresLogActivity log = open(MeScoresLogActivity.class);
		Harness.await(() -> log.adapter.getCount() > 0);
		assertEquals(1, log.adapter.getCount());
		assertTrue(Harness.texts(log).contains("在味道小馆获得50积分"));
		Harness.shot(log, "me-points");
	}

	/** each list shows 6 rows, the footer loads the rest, and a load past the end says so and hides the footer */
	@Test
	public void theListsPageSixRowsAtATimeAndStopAtTheEnd() {
		loggedIn(register(unique("fred"), "pw1234"));
		int uid = MiniApplication.currentUser.uid;
		// Joins every event, follows every shop and adds 7 log lines, so each list has more than 6
		// rows; the totals 7, 8 and 7 below are the rows this gives.
		synchronized (store) {
			for (Store.Event e : store.events) store.userEvent(uid, e.eid, true);
			for (Store.Shop s : store.shops) store.addFan(uid, s.sid);
			for (int i = 1; i <= 7; i++) store.addLog(uid, i, 0, 4, 0, 10 * i, "", "");
		}
		MeEventListActiviity events = open(MeEventListActiviity.class);
		pages(events.eventListView, events.adapter, 7);
		MeVipListActivity vip = open(MeVipListActivity.class);
		pages(vip.vipListView, vip.adapter, 8);
		MeScoresLogActivity log = open(MeScoresLogActivity.class);
		pages(log.scoresListView, log.adapter, 7);
	}

	@Test
	public void aFailedLoadMoreAddsNoRows() {
		loggedIn(logIn("alice", "123456"));
		MeEventListActiviity events = open(MeEventListActiviity.class);
		failedMore(events.eventListView, events.adapter);
		MeVipListActivity vip = open(MeVipListActivity.class);
		failedMore(vip.vipListView, vip.adapter);
		MeScoresLogActivity log = open(MeScoresLogActivity.class);
		failedMore(log.scoresListView, log.adapter);
	}

	static void failedMore(UpPullListView list, Adapter adapter) {
		Harness.await(() -> adapter.getCount() > 0);
		int rows = adapter.getCount();
		// Cleared first, so only a toast from this load can end the wait.
		ShadowToast.reset();
		// Nothing listens on port 1, so the load-more request fails.
		Harness.offline("http://127.0.0.1:1", () -> {
			list.getFooterView().performClick();
			Harness.await(() -> ShadowToast.getLatestToast() != null || adapter.getCount() != rows);
		});
		// The failed load must leave the row count as it was.
		assertEquals(rows, adapter.getCount());
	}

	static void pages(UpPullListView list, Adapter adapter, int all) {
		// 6 is the page size; the first footer click must load the rest, up to all.
		Harness.await(() -> adapter.getCount() == 6);
		list.getFooterView().performClick();
		Harness.await(() -> adapter.getCount() == all);
		// Reset so the awaited toast is the end-of-data one.
		ShadowToast.reset();
		list.getFooterView().performClick();
		Harness.await(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(all, adapter.getCount());
		// Past the end the count stays at all and the footer is hidden.
		assertEquals(View.GONE, list.getFooterView().getVisibility());
	}

	@Test
	public void logOutFromMoreClearsTheUserAndClosesMe() {
		LoginActivity sina = Robolectric.buildActivity(LoginActivity.class).setup().get();
		sina.findViewById(R.id.login_sina).performClick();
		loggedIn(sina);
		MeActivity me = me();
		me.findViewById(R.id.me_more).performClick();
		MoreActivity more = start(me, MoreActivity.class);
		// zhuxiaoyonghu asks first, and the confirm dialog's positive button performs the log-out.
		more.findViewById(R.id.zhuxiaoyonghu).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.await(() -> !MiniApplication.isLogin);
		assertNull(MiniApplication.currentUser);
		assertEquals("", MiniApplication.preferences.getString("USER_KEY_VALUE_ID", ""));
		assertTrue(me.isFinishing());
		assertTrue(more.isFinishing());
		assertEquals(O2OActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		// With no session, the VIP log request must come back empty.
		assertTrue(MiniApplication.api.getVipLog(0).isEmpty());
		assertTrue(me().isFinishing());
		// the next user shares under no weibo of the last one: the bind screen opens
		loggedIn(register(unique("erin"), "pw1234"));
		// Opens event 1 of shop 1 directly, after a new user registers.
		EventViewActivity ev = open(EventViewActivity.class, new Intent().putExtra("eid", 1).putExtra("sid", 1));
		Harness.await(() -> ev.scrollView.getVisibility() == View.VISIBLE);
		ev.findViewById(R.id.sina_share_relayout).performClick();
		assertEquals(BlogEventActivity.class.getName(), shadowOf(ev).getNextStartedActivity().getComponent().getClassName());
	}
}
