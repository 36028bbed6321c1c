package com.o2o.android.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.o2o.android.Harness;
import com.o2o.android.MiniApplication;
import com.o2o.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest {
	Store store;

	@Before
	public void setUp() {
		store = Harness.server().store();
	}

	void login(int uid) {
		synchronized (store) { store.sessions.put("shopjobs-" + uid, uid); }
		MiniApplication.preferences.edit().putString("USER_KEY_VALUE_ID", "shopjobs-" + uid).commit();
		MiniApplication.updateCurrentUser();
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	ShopViewActivity shop(int sid, String pid) {
		Intent i = new Intent().putExtra("sid", sid).putExtra("pid", pid);
		ShopViewActivity a = open(ShopViewActivity.class, i);
		Harness.await(() -> ((TextView) a.findViewById(R.id.shop_name)).getText().length() > 0);
		return a;
	}

	@Test
	public void searchFromHome() throws Exception {
		O2OActivity home = open(O2OActivity.class, new Intent());
		((EditText) home.findViewById(R.id.search_edit)).setText("咖啡");
		home.findViewById(R.id.search_button).performClick();
		ShopListActivity list = next(home, ShopListActivity.class);
		Harness.await(() -> list.shopAdapter.getCount() > 0);
		System.out.println("TEXTS3 city=" + MiniApplication.city + " " + Harness.texts(list));
		Harness.shot(list, "shop-list");
	}

	@Test
	public void footerShops() throws Exception {
		O2OActivity home = open(O2OActivity.class, new Intent());
		home.findViewById(R.id.footerBtnType).performClick();
		ShopListActivity list = next(home, ShopListActivity.class);
		Harness.await(() -> list.shopAdapter.getCount() > 0);
		System.out.println("TEXTS6 city=" + MiniApplication.city + " " + Harness.texts(list));
		login(1);
		list.meSpinner.setSelection(1);
		Harness.await(() -> list.shopAdapter.getCount() == 1);
		System.out.println("TEXTS6b " + Harness.texts(list));
	}

	@Test
	public void loadMore() throws Exception {
		ShopListActivity list = open(ShopListActivity.class, new Intent());
		Harness.await(() -> list.shopAdapter.getCount() > 0);
		System.out.println("TEXTSLM city=" + MiniApplication.city + " " + list.shopAdapter.getCount());
		list.shopListView.getFooterView().performClick();
		Harness.await(() -> list.shopAdapter.getCount() > 6);
		System.out.println("TEXTSLM2 " + list.shopAdapter.getCount() + " " + list.listTotal);
		list.shopListView.getFooterView().performClick();
		Harness.await(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		System.out.println("TEXTSLM3 " + list.shopAdapter.getCount());
	}

	@Test
	public void searchOnList() throws Exception {
		ShopListActivity list = open(ShopListActivity.class, new Intent().putExtra("search", "咖啡"));
		Harness.await(() -> list.shopAdapter.getCount() > 0);
		list.searchEdit.setText("味道");
		list.findViewById(R.id.search_button).performClick();
		Harness.await(() -> list.shopAdapter.getCount() == 1);
		System.out.println("TEXTS7 " + Harness.texts(list));
		list.searchEdit.setText("没有这家店");
		list.findViewById(R.id.search_button).performClick();
		Harness.await(() -> list.shopAdapter.getCount() == 0);
		Harness.await(() -> !list.loadingDialog.dialog.isShowing());
		System.out.println("TEXTS7b " + Harness.texts(list));
	}

	@Test
	public void shopDetail() throws Exception {
		ShopListActivity list = open(ShopListActivity.class, new Intent().putExtra("search", "西湖"));
		Harness.await(() -> list.shopAdapter.getCount() > 0);
		shadowOf(list.shopListView).performItemClick(0);
		ShopViewActivity a = next(list, ShopViewActivity.class);
		Harness.await(() -> ((TextView) a.findViewById(R.id.shop_name)).getText().length() > 0);
		System.out.println("TEXTS8 " + Harness.texts(a));
		Harness.shot(a, "shop-view");
	}

	@Test
	public void followAndVip() throws Exception {
		login(2);
		ShopViewActivity a = shop(3, "2");
		a.findViewById(R.id.shop_view_info_btn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		ShopUserVipActivity vip = next(a, ShopUserVipActivity.class);
		Harness.await(() -> vip.vipInfo != null);
		Harness.await(() -> !vip.loadingDialog.dialog.isShowing());
		System.out.println("TEXTS9 fan=" + store.isFan(2, 3) + " " + Harness.texts(vip));
		login(1);
		ShopUserVipActivity vip1 = open(ShopUserVipActivity.class, new Intent().putExtra("sid", 1));
		Harness.await(() -> vip1.vipInfo != null && vip1.itemAdapter.getCount() > 0);
		System.out.println("TEXTS9b " + Harness.texts(vip1));
	}

	@Test
	public void points() throws Exception {
		login(1);
		ShopViewActivity a = shop(1, "1");
		a.findViewById(R.id.shop_view_pic_linear).performClick();
		ExchangeDialog2 d = a.starGradePopup;
		assertTrue(d.isShowing());
		d.passwordEdit.setText("1234");
		d.scoresEdit.setText("50");
		d.findViewById(R.id.exchange_ok).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		System.out.println("TEXTS10 " + shadowOf(a).peekNextStartedActivity() + " " + ShadowToast.getTextOfLatestToast());
		InvestigationActivity inv = next(a, InvestigationActivity.class);
		System.out.println("TEXTS10b " + Harness.texts(inv));
	}

	@Test
	public void products() throws Exception {
		ShopViewActivity a = shop(1, "1");
		a.findViewById(R.id.tuijian).performClick();
		RecommendActivity r = next(a, RecommendActivity.class);
		Harness.await(() -> r.recommendAdapter.getCount() > 0);
		System.out.println("TEXTS11 " + Harness.texts(r));
		r.recommendList.getChildAt(0).findViewById(R.id.event_view_product_img).performClick();
		Dialog z = ShadowDialog.getLatestDialog();
		System.out.println("TEXTS11b " + z.isShowing() + " " + ((TextView) z.findViewById(R.id.image_title)).getText());
	}

	@Test
	public void mapCallWeibo() throws Exception {
		login(1);
		ShopViewActivity a = shop(1, "1");
		a.findViewById(R.id.map_relayout).performClick();
		ItemizedOverlayDemo m = next(a, ItemizedOverlayDemo.class);
		System.out.println("TEXTS12 " + Harness.texts(m));
		m.findViewById(R.id.itemized_overlay_back).performClick();
		assertTrue(m.isFinishing());
		a.findViewById(R.id.phone_relayout).performClick();
		System.out.println("TEXTS13 " + shadowOf(a).peekNextStartedActivity());
		a.findViewById(R.id.sina_relayout).performClick();
		System.out.println("TEXTS14 " + shadowOf(a).peekNextStartedActivity());
	}

	@Test
	public void chat() throws Exception {
		login(1);
		ShopViewActivity a = shop(1, "1");
		a.findViewById(R.id.char_relayout).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		ChatActivity c = open(ChatActivity.class, i);
		Harness.await(() -> c.adapter.getCount() > 0);
		System.out.println("TEXTS15 " + Harness.texts(c));
		c.messageInput.setText("明天有位子吗");
		c.findViewById(R.id.btn_send).performClick();
		Harness.await(() -> c.adapter.getCount() == 3);
		ChatActivity c2 = open(ChatActivity.class, i);
		Harness.await(() -> c2.adapter.getCount() > 0);
		System.out.println("TEXTS15b " + Harness.texts(c2));
		Harness.shot(c2, "chat");
		c2.blackButton.performClick();
		Harness.await(() -> ChatActivity.blackType == 3);
		System.out.println("TEXTS15c " + store.relation(1, 1) + " " + ShadowToast.getTextOfLatestToast());
	}
}
