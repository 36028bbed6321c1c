/*
 * Runs the shop screens under Robolectric against the shared test Store: search from home, the
 * shop list, a shop's page and what it opens (VIP page, points, recommendations with their zoom,
 * map, phone, weibo follow and chat). Helpers build each activity with setup() and then wait
 * through Harness.await until a field shows loaded data: home() waits on the city label, shop() on
 * the shop name, loaded() on the list, chat() on the block button and loading dialog. Tests then
 * click and check the Store's records, toasts, started intents and drawn bitmaps. Rows a test adds
 * to the Store are removed in finally. Dialer, used as a shadow for a single test, records the
 * number passed to dial instead of reaching the platform's telephony.
 */
package com.o2o.android.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.o2o.android.Harness;
import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.DefaultImages;
import com.o2o.android.mod.ProductMod;
import com.o2o.android.mod.ShopMod;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Jobs 3 and 6-15 (search, shop list, shop page and what it opens), then their rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest {
	/**
	 * The server's shared Store, fetched again before each test.
	 */
	Store store;

	@Before
	public void setUp() {
		store = Harness.server().store();
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static O2OActivity home() {
		O2OActivity home = open(O2OActivity.class, new Intent());
		// Home has loaded its city once the city label has text.
		Harness.await(() -> ((TextView) home.findViewById(R.id.index_view_city)).getText().length() > 0);
		return home;
	}

	static ShopListActivity loaded(ShopListActivity list) {
		// Returns once the list has rows, or once loading has ended with shops still null, meaning
		// the request brought no list.
		Harness.await(() -> !list.loadingDialog.dialog.isShowing() && list.shops == null || list.shopAdapter.getCount() > 0);
		return list;
	}

	static List<String> names(ShopListActivity list) {
		List<String> l = new ArrayList<>();
		// Shop names in adapter order, so tests can compare the whole list with one equals.
		for (int i = 0; i < list.shopAdapter.getCount(); i++) l.add(((ShopMod) list.shopAdapter.getItem(i)).shopName);
		return l;
	}

	static ShopViewActivity shop(Intent i) {
		ShopViewActivity a = open(ShopViewActivity.class, i);
		// The shop name label is filled only after the shop's data arrives.
		Harness.await(() -> ((TextView) a.findViewById(R.id.shop_name)).getText().length() > 0);
		return a;
	}

	static ShopViewActivity shop(int sid, String pid) {
		// sid goes in as an int extra and pid as a String extra.
		return shop(new Intent().putExtra("sid", sid).putExtra("pid", pid));
	}

	static ChatActivity chat(Intent i) {
		ChatActivity c = open(ChatActivity.class, i);
		// Visibility 0 is View.VISIBLE; the chat is ready when the block button shows and the
		// loading dialog is gone.
		Harness.await(() -> c.blackButton.getVisibility() == 0 && !c.loadingDialog.dialog.isShowing());
		return c;
	}

	/** saves the screen once its pictures have had a moment to load */
	static void shot(Activity a, String name) throws Exception {
		// Idles 1500 ms before the screenshot so pictures loading in the background can appear.
		Harness.idle(1500);
		Harness.shot(a, name);
	}

	static int background(Button b) {
		// The drawable's source resource id tells the block and unblock selectors apart.
		return shadowOf(b.getBackground()).getCreatedFromResId();
	}

	@Test
	public void searchFromHomeListsOnlyMatchingShopsOfTheCity() throws Exception {
		O2OActivity home = home();
		((EditText) home.findViewById(R.id.search_edit)).setText("咖啡");
		home.findViewById(R.id.search_button).performClick();
		ShopListActivity list = loaded(Harness.next(home, ShopListActivity.class));
		Harness.await(() -> list.shopAdapter.getCount() == 2);
		// Only the two coffee shops of the current city match, in this order.
		assertEquals(Arrays.asList("星光咖啡(西湖店)", "星光咖啡(武林店)"), names(list));
		shot(list, "shop-list");
	}

	@Test
	public void shopsTabListsTheCityAndFiltersMyShops() {
		Harness.login(1);
		O2OActivity home = home();
		home.findViewById(R.id.footerBtnType).performClick();
		ShopListActivity list = loaded(Harness.next(home, ShopListActivity.class));
		// All four shops of the city are listed before any filter.
		Harness.await(() -> list.shopAdapter.getCount() == 4);
		assertEquals(Arrays.asList("星光咖啡(西湖店)", "星光咖啡(武林店)", "味道小馆", "悦动KTV"), names(list));
		// Spinner position 1 limits the list to the logged-in user's shops, here one.
		list.meSpinner.setSelection(1, false);
		Harness.await(() -> list.shopAdapter.getCount() == 1);
		assertEquals(Arrays.asList("星光咖啡(西湖店)"), names(list));
	}

	@Test
	public void aRowReusedForANearbyShopShowsItsMetresAndNoOldPicture() {
		Store.Shop near = new Store.Shop();
		// A shop in city 3 with coordinates, so the list can show its distance from the user.
		near.sid = 90; near.pid = 90; near.cid = 3; near.name = "胡同小馆"; near.address = "北京市东城区东华门大街1号"; near.lat = "39.9170"; near.lng = "116.4040";
		synchronized (store) { store.shops.add(near); }
		try {
			MiniApplication.city = 3;
			ActivityController<ShopListActivity> c = Robolectric.buildActivity(ShopListActivity.class, new Intent().putExtra("search", "北京")).create();
			ShopListActivity list = c.get();
			// Only create() has run at this point.
			Harness.await(() -> list.shopAdapter.getCount() == 2); // loaded before any location fix: no distances shown
			// Resuming the activity lets it get a location, and the wait below needs both a row on
			// screen and a non-zero latitude.
			c.start().resume().visible();
			Harness.await(() -> list.shopListView.findViewById(R.id.shop_list_view_image) != null && list.user.latitude != 0);
			list.searchEdit.setText("胡同");
			list.findViewById(R.id.search_button).performClick();
			// The search narrows the list to one shop, and fewer than four children means an
			// existing row view is reused for it.
			Harness.await(() -> names(list).equals(Arrays.asList("胡同小馆")) && list.shopListView.getChildCount() < 4);
			// The distance is shown in metres once the user's location is known.
			assertTrue(Harness.texts(list).toString(), Harness.texts(list).contains("距离：222m"));
			// The reused row's image is cleared instead of keeping the picture of the shop it
			// showed before.
			assertNull(((ImageView) list.shopListView.findViewById(R.id.shop_list_view_image)).getDrawable());
		} finally {
			synchronized (store) { store.shops.remove(near); }
		}
	}

	@Test
	public void searchOnTheListReplacesItsRowsAndAnEmptyResultShowsTheEmptyState() {
		ShopListActivity list = loaded(open(ShopListActivity.class, new Intent().putExtra("search", "咖啡")));
		list.searchEdit.setText("味道");
		list.findViewById(R.id.search_button).performClick();
		Harness.await(() -> names(list).equals(Arrays.asList("味道小馆")));
		// A term matching no shop makes an empty result.
		list.searchEdit.setText("没有 这家店");
		list.findViewById(R.id.search_button).performClick();
		Harness.await(() -> list.shopAdapter.getCount() == 0 && !list.loadingDialog.dialog.isShowing());
		// The empty state's message is shown when the result has no rows.
		assertTrue(Harness.texts(list).contains("没有找到相关商家"));
	}

	@Test
	public void loadMoreStopsAtAllnums() {
		// City 0 lists every city's shops, which fills more than one page.
		MiniApplication.city = 0; // no city chosen yet: every city's shops, more than a page
		ShopListActivity list = loaded(open(ShopListActivity.class, new Intent()));
		// The first page holds 6 shops.
		Harness.await(() -> list.shopAdapter.getCount() == 6);
		list.shopListView.getFooterView().performClick();
		// One footer click loads the remaining shops, and listTotal reports the Store's full
		// count.
		Harness.await(() -> list.shopAdapter.getCount() == store.shops.size());
		assertEquals(store.shops.size(), list.listTotal);
		list.shopListView.getFooterView().performClick();
		// A further click only shows the no-more-data toast; the count stays the same.
		Harness.await(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(store.shops.size(), list.shopAdapter.getCount());
	}

	@Test
	public void aRowOpensTheShopWithNamePhoneNoticeAndEvents() throws Exception {
		// A district search matches one shop, whose row is clicked next.
		ShopListActivity list = loaded(open(ShopListActivity.class, new Intent().putExtra("search", "西湖区")));
		Harness.await(() -> list.shopAdapter.getCount() == 1);
		shadowOf(list.shopListView).performItemClick(0);
		ShopViewActivity a = Harness.next(list, ShopViewActivity.class);
		Harness.await(() -> ((TextView) a.findViewById(R.id.shop_name)).getText().length() > 0);
		// Name, phone, address, notice, two events, the VIP rule and a product all show on the
		// shop page.
		assertTrue(Harness.texts(a).containsAll(Arrays.asList("星光咖啡(西湖店)", "0571-87000001", "杭州市西湖区南山路100号",
				"本周新品拿铁八折", "集5星送拿铁", "下午茶集星", "VIP2：满300积分，九折", "拿铁")));
		ViewGroup events = a.findViewById(R.id.shop_view_event_list);
		// Waits until the first event's picture is no longer DefaultImages.EMPTY, meaning the real
		// picture has loaded.
		Harness.await(() -> ((BitmapDrawable) ((ImageView) events.getChildAt(0).findViewById(R.id.list_view_image)).getDrawable()).getBitmap() != DefaultImages.EMPTY);
		shot(a, "shop-view");
	}

	@Test
	public void followingAShopMakesTheUserAFanAndOpensItsVipPage() {
		Harness.login(2);
		// User 2 is not yet a fan of shop 3, so the info button first asks to follow.
		ShopViewActivity a = shop(3, "2");
		a.findViewById(R.id.shop_view_info_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShopUserVipActivity vip = Harness.next(a, ShopUserVipActivity.class);
		// Confirming makes user 2 a fan of shop 3 in the Store and opens the VIP page.
		assertTrue(store.isFan(2, 3));
		// A new fan starts at level Vip0 with 0 of 200 points.
		Harness.await(() -> Harness.texts(vip).contains("Vip0  (0/200)"));
		Harness.login(1);
		ShopUserVipActivity vip1 = open(ShopUserVipActivity.class, new Intent().putExtra("sid", 1));
		Harness.await(() -> vip1.itemAdapter.getCount() > 0 && Harness.texts(vip1).contains("积分记录"));
		// User 1's VIP page for shop 1 lists the points log entry seeded for that shop.
		assertTrue(Harness.texts(vip1).toString().contains("在星光咖啡(西湖店)获得150积分"));
	}

	@Test
	public void theInfoButtonGoesByItsOwnShopsFanStatus() {
		Harness.login(1);
		// User 1 is a fan of shop 1; opening shop 4 in a second screen afterwards must not change
		// where shop 1's info button leads.
		ShopViewActivity fan = shop(1, "1");
		shop(4, "3");
		fan.findViewById(R.id.shop_view_info_btn).performClick();
		// Still opens the VIP page, which only a fan's click does.
		Harness.next(fan, ShopUserVipActivity.class);
	}

	ExchangeDialog points(ShopViewActivity a, String pass, String scores) {
		// Opens the points popup, fills the shop password and the points, submits, and confirms
		// the follow-up dialog.
		a.findViewById(R.id.shop_view_pic_linear).performClick();
		ExchangeDialog d = a.starGradePopup;
		d.passwordEdit.setText(pass);
		d.scoresEdit.setText(scores);
		d.findViewById(R.id.exchange_ok).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return d;
	}

	@Test
	public void pointsWithTheShopsPasswordAreAddedAndOpenTheRating() {
		Harness.login(1);
		// The score before, so the check below holds whatever earlier tests added.
		int before = store.shopScore(1, 1);
		ShopViewActivity a = shop(1, "1");
		points(a, "1234", "50");
		InvestigationActivity rating = Harness.next(a, InvestigationActivity.class);
		// 50 points with password 1234 raise the score by exactly 50.
		assertEquals(before + 50, store.shopScore(1, 1));
		assertTrue(Harness.texts(rating).toString().contains("积分成功"));
	}

	@Test
	public void aWrongShopPasswordAddsNothing() {
		Harness.login(1);
		int logs = store.logs.size();
		ShopViewActivity a = shop(1, "1");
		// The password 0000 is refused.
		points(a, "0000", "50");
		Harness.await(() -> "商家密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// No log entry is written and no screen opens when the password is wrong.
		assertEquals(logs, store.logs.size());
		assertNull(shadowOf(a).peekNextStartedActivity());
	}

	/** the first shop's recommended products, opened from its "tuijian" row and loaded */
	static RecommendActivity recommended() {
		ShopViewActivity a = shop(1, "1");
		a.findViewById(R.id.tuijian).performClick();
		RecommendActivity r = Harness.next(a, RecommendActivity.class);
		// Shop 1 has three recommended products, and the helper returns once all three are listed.
		Harness.await(() -> r.recommendAdapter.getCount() == 3);
		return r;
	}

	@Test
	public void recommendedProductsListAndZoomTheirPicture() {
		RecommendActivity r = recommended();
		assertTrue(Harness.texts(r).containsAll(Arrays.asList("拿铁", "美式咖啡", "提拉米苏", "现价:28  原价:32")));
		// idBase is the view id of the first product's picture; later products use idBase plus
		// their position.
		r.findViewById(r.recommendAdapter.idBase).performClick();
		Dialog zoom = ShadowDialog.getLatestDialog();
		assertTrue(zoom.isShowing());
		// The zoom dialog is titled with the picked product's name.
		assertEquals("拿铁", ((TextView) zoom.findViewById(R.id.image_title)).getText().toString());
	}

	static Bitmap drawn(View v) {
		// Renders the view at its current size, which must be non-zero or createBitmap throws.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** two fingers with the ids 1 and 2 (the first finger lifted), SPREAD apart */
	static MotionEvent fingers(int action, float spread) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			p[i] = new MotionEvent.PointerProperties();
			// Ids 1 and 2 leave out id 0, as if the first finger had lifted.
			p[i].id = i + 1;
			c[i] = new MotionEvent.PointerCoords();
			// With spread 100 the fingers sit at x 150 and 250, both at y 150.
			c[i].x = 150 + i * spread;
			c[i].y = 150;
		}
		// Two pointers with precision 1 in x and y and no meta state, buttons or flags.
		return MotionEvent.obtain(0, 0, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void theZoomKeepsThePickedProductsPictureAndPinchesWithAnyTwoFingers() {
		RecommendActivity r = recommended();
		// idBase + 1 is the second product's picture.
		r.findViewById(r.recommendAdapter.idBase + 1).performClick();
		Dialog zoom = ShadowDialog.getLatestDialog();
		View picture = zoom.findViewById(R.id.zoomView);
		Harness.await(() -> picture.getVisibility() == View.VISIBLE && picture.getWidth() > 0);
		// A snapshot of the second product's picture, to compare against after the reopenings.
		Bitmap americano = drawn(picture);
		zoom.findViewById(R.id.close).performClick();
		// the latte's picture is still loading when the americano is opened again
		r.findViewById(r.recommendAdapter.idBase).performClick();
		zoom.findViewById(R.id.close).performClick();
		r.findViewById(r.recommendAdapter.idBase + 1).performClick();
		String latte = ((ProductMod) r.recommendAdapter.getItem(0)).bigPicId;
		// Waits until the first product's big picture has finished loading into the cache.
		Harness.await(() -> MiniApplication.imageLoader.getCache().get(latte) != DefaultImages.EMPTY);
		Harness.idle(500);
		// The late-arriving picture of the first product must not replace the second product's
		// picture now shown.
		assertTrue(americano.sameAs(drawn(picture)));
		picture.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_2_DOWN, 100));
		// Widening the spread from 100 to 200 is a pinch, which must change the drawn picture.
		picture.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 200));
		assertFalse(americano.sameAs(drawn(picture)));
	}

	@Test
	public void theMapShowsTheShopsBranches() {
		ShopViewActivity a = shop(1, "1");
		a.findViewById(R.id.map_relayout).performClick();
		ItemizedOverlayDemo m = Harness.next(a, ItemizedOverlayDemo.class);
		assertTrue(Harness.texts(m).containsAll(Arrays.asList("星光咖啡(西湖店)", "杭州市西湖区南山路100号")));
		ItemizedOverlay<?> branches = (ItemizedOverlay<?>) ((MapView) m.findViewById(R.id.itemized_overlay_map)).getOverlays().get(0);
		// Shop 1 has two branches on the overlay; the second is the other branch's title.
		assertEquals(2, branches.size());
		assertEquals("星光咖啡(武林店)", branches.getItem(1).getTitle());
		m.findViewById(R.id.itemized_overlay_back).performClick();
		// The back button finishes the map screen.
		assertTrue(m.isFinishing());
	}

	/** the device's telephony, which dialPhone reaches through the hidden getITelephony() */
	@Implements(TelephonyManager.class)
	public static class Dialer extends ShadowTelephonyManager {
		static String dialed;

		@Implementation
		protected static ITelephony getITelephony() {
			// A proxy for every ITelephony method: dial stores its first argument in dialed and
			// every call returns null.
			return (ITelephony) Proxy.newProxyInstance(ITelephony.class.getClassLoader(), new Class<?>[] {ITelephony.class}, (p, m, args) -> {
				if (m.getName().equals("dial")) dialed = (String) args[0];
				return null;
			});
		}
	}

	@Test
	@Config(shadows = Dialer.class)
	public void thePhoneRowDialsTheShop() {
		ShopViewActivity a = shop(1, "1");
		a.findViewById(R.id.phone_relayout).performClick();
		// The phone row dials shop 1's number through getITelephony().
		assertEquals("0571-87000001", Dialer.dialed);
	}

	@Test
	public void followingTheShopsWeiboRecordsTheShare() {
		Harness.login(1);
		ShopViewActivity a = shop(1, "1");
		// With no weibo login stored, the first click opens the login screen.
		a.findViewById(R.id.sina_relayout).performClick();
		Harness.next(a, BlogEventActivity.class);
		// Stores logins for both services; the first expiry is an hour past now, in seconds.
		MiniApplication.preferences.edit().putString("sinaid", "u1").putString("sinatoken", "t1")
				.putString("sina_expires_in", "" + (System.currentTimeMillis() / 1000 + 3600))
				.putString("qqweibo_v2_token", "t2").putString("qqweibo_expires_in", "3600")
				.putString("qqweibo_open_id", "o2").putString("qqweibo_open_key", "k2").commit();
		a.findViewById(R.id.sina_relayout).performClick();
		a.findViewById(R.id.qq_relayout).performClick();
		// Both follows are recorded as shares of user 1 for shop 1 with type 3; at least two are
		// awaited.
		Harness.await(() -> Store.all(store.shares, s -> s.uid == 1 && s.sid == 1 && s.shareType.equals("3")).size() >= 2);
		// The two records carry weibo types 2 and 3, one for each service.
		assertEquals(Arrays.asList("2", "3"), Store.all(store.shares, s -> s.uid == 1 && s.sid == 1 && s.shareType.equals("3"))
				.stream().map(s -> s.weiboType).distinct().sorted().toList());
		Harness.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFollowThatCannotBeRecordedIsNotCalledASuccess() {
		Harness.login(1);
		MiniApplication.preferences.edit().putString("sinaid", "u1").putString("sinatoken", "t1")
				.putString("sina_expires_in", "" + (System.currentTimeMillis() / 1000 + 3600)).commit();
		ShopViewActivity a = shop(1, "1");
		Harness.offline("http://127.0.0.1:1", () -> {
			a.findViewById(R.id.sina_relayout).performClick();
			Harness.idle(1500);
		});
		// When the follow cannot be recorded, the latest toast is still the in-progress message,
		// never a success.
		assertEquals("正在关注...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSentMessageIsStoredAndShownAfterReopeningTheChat() throws Exception {
		Harness.login(1);
		ShopViewActivity a = shop(1, "1");
		a.findViewById(R.id.char_relayout).performClick();
		// The intent that opened the chat is kept to reopen it later.
		Intent i = shadowOf(a).getNextStartedActivity();
		ChatActivity c = chat(i);
		// Height 0 on the first child shows the pull-down header stays folded.
		assertEquals("the pull-down header stays folded", 0, c.listView.getChildAt(0).getHeight());
		assertTrue(Harness.texts(c).containsAll(Arrays.asList("星光咖啡(西湖店)", "周末正常营业，欢迎光临！", "请问周末营业吗？")));
		// A message that belongs to another chat is not listed.
		assertFalse(Harness.texts(c).contains("预订周六下午两位"));
		c.messageInput.setText("明天有位子吗");
		c.findViewById(R.id.btn_send).performClick();
		// Sending adds the message as the third row and clears the input.
		Harness.await(() -> c.adapter.getCount() == 3 && c.messageInput.getText().length() == 0);
		// The sent message is stored with state 2.
		assertNotNull(Store.find(store.messages, m -> m.uid == 1 && m.sid == 1 && m.state == 2 && m.content.equals("明天有位子吗")));
		ChatActivity again = chat(i);
		Harness.await(() -> again.adapter.getCount() == 3);
		// The reopened chat lists the newest message at position 0.
		assertEquals("明天有位子吗", again.adapter.getMessage(0).content);
		shot(again, "chat");
	}

	@Test
	public void blockingAShopTurnsTheButtonToUnblockAndRefusesMessages() {
		Harness.login(2);
		ShopViewActivity a = shop(3, "2");
		a.findViewById(R.id.yuding_relayout).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		ChatActivity c = chat(i);
		// The normal selector shows before blocking.
		assertEquals(R.xml.black_button_selector, background(c.blackButton));
		c.blackButton.performClick();
		Harness.await(() -> background(c.blackButton) == R.xml.black_button1_selector);
		// Blocking sets the relation of user 2 and shop 3 to 1.
		assertEquals(1, store.relation(2, 3));
		ChatActivity again = chat(i);
		// A reopened chat still shows the unblock selector.
		assertEquals(R.xml.black_button1_selector, background(again.blackButton));
		again.messageInput.setText("在吗");
		again.findViewById(R.id.btn_send).performClick();
		Harness.await(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()) && !again.loadingDialog.dialog.isShowing());
		// A message sent while blocked is refused with a toast and never stored.
		assertNull(Store.find(store.messages, m -> m.uid == 2 && m.content.equals("在吗")));
		again.blackButton.performClick();
		Harness.await(() -> background(again.blackButton) == R.xml.black_button_selector);
		// Unblocking sets the relation back to 0.
		assertEquals(0, store.relation(2, 3));
	}

	@Test
	public void theFooterLoadsOlderMessagesBelow() {
		Harness.login(2);
		synchronized (store) {
			for (int n = 1; n <= 11; n++) {
				Store.Message m = new Store.Message();
				// Store.next gives each message a stamp after the current ones, so message 11 is
				// the newest.
				m.stamp = Store.next(store.messages, x -> x.stamp);
				m.uid = 2; m.sid = 4; m.state = 2; m.content = "消息" + n; m.created = Store.now();
				store.messages.add(m);
			}
		}
		ChatActivity c = chat(new Intent().putExtra("state", 2).putExtra("sid", 4).putExtra("pid", 3));
		// The first page holds 10 messages, newest first.
		assertEquals(10, c.adapter.getCount());
		assertEquals("消息11", c.adapter.getMessage(0).content);
		c.listView.setSelection(c.listView.getCount() - 1);
		Harness.await(() -> c.listView.getLastVisiblePosition() == c.listView.getCount() - 1);
		((android.view.ViewGroup) c.listView.getChildAt(c.listView.getChildCount() - 1)).getChildAt(0).performClick();
		Harness.await(() -> c.adapter.getCount() == 11);
		// The eleventh, oldest message is appended at the end of the list.
		assertEquals("消息1", c.adapter.getMessage(10).content);
	}
}
