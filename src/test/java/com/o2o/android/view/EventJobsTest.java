package com.o2o.android.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.o2o.android.Harness;
import com.o2o.android.MiniApplication;
import com.o2o.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Jobs 16-22: event detail, stars, prize, share, rating, event list, star log, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventJobsTest {
	Store store;

	/** alice (uid 1) logged in the way the login listeners store it. */
	@Before
	public void setUp() {
		store = Harness.server().store();
		synchronized (store) { store.sessions.put("event-test", 1); }
		MiniApplication.preferences.edit().putString("USER_KEY_VALUE_ID", "event-test").putInt("", 1).putString("username", "alice").commit();
		MiniApplication.updateCurrentUser();
	}

	int stars(int eid) {
		synchronized (store) {
			Store.UserEvent ue = store.userEvent(1, eid, false);
			return ue == null ? 0 : ue.stars;
		}
	}

	void bindSina() {
		MiniApplication.preferences.edit().putString("sinaid", "1000001").putString("sinatoken", "tok")
				.putString("sina_expires_in", "" + (System.currentTimeMillis() / 1000 + 86400)).commit();
	}

	EventViewActivity open(int eid, int sid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EventViewActivity.class).putExtra("eid", eid).putExtra("sid", sid);
		EventViewActivity a = Robolectric.buildActivity(EventViewActivity.class, i).setup().get();
		Harness.await(() -> a.scrollView.getVisibility() == View.VISIBLE);
		return a;
	}

	/** Fills the star dialog and confirms; returns the toast text, or null when nothing was toasted. */
	void collect(EventViewActivity a, String stars, String amount, String pass) {
		a.findViewById(R.id.exchange).performClick();
		ExchangeDialog d = a.exchangeDialog;
		assertTrue(d.isShowing());
		d.starCountInput.setText(stars);
		a.inputText.setText(amount);
		d.shopPasswordInput.setText(pass);
		d.findViewById(R.id.exchange_ok).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void eventDetail() throws Exception {
		int before = stars(1);
		EventViewActivity a = open(1, 1);
		assertTrue(Harness.texts(a).containsAll(java.util.List.of("集5星送拿铁", "" + before, "ID-1", "每次消费满30元积1星；分享活动再得1星")));
		assertNotNull(a.eventPic.getDrawable());
		Harness.shot(a, "event-detail");
	}

	@Test
	public void collectStarsThenRate() throws Exception {
		int before = stars(1);
		EventViewActivity a = open(1, 1);
		collect(a, "2", "60", "1234");
		Harness.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(before + 2, stars(1));
		assertEquals("" + (before + 2), a.nowNumText.getText().toString());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(InvestigationActivity.class.getName(), next.getComponent().getClassName());

		bindSina();
		int reviews = store.reviews.size(), shares = store.shares.size();
		InvestigationActivity inv = Robolectric.buildActivity(InvestigationActivity.class, next).setup().get();
		System.out.println(Harness.texts(inv));
		Harness.shot(inv, "event-rating");
		inv.ratingBar.setRating(4);
		inv.contentEdit.setText("好喝");
		inv.sinaCheck.setChecked(true);
		inv.findViewById(R.id.investigation_submit).performClick();
		Harness.await(() -> store.shares.size() > shares);
		Store.Review r = store.reviews.get(reviews);
		assertEquals(4, r.rating);
		assertEquals("好喝", r.text);
		assertEquals(1, r.eid);
		assertEquals(1, r.sid);
		Store.Share s = store.shares.get(shares);
		assertEquals("2", s.shareType);
		assertEquals("2", s.weiboType);
		assertEquals(1, s.eid);
		assertTrue(inv.isFinishing());
	}

	@Test
	public void redeemPrize() throws Exception {
		synchronized (store) { store.userEvent(1, 2, true).stars = 3; }
		int prizes = store.userEvent(1, 2, false).prizes;
		EventViewActivity a = open(2, 1);
		a.findViewById(R.id.prize).performClick();
		Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.prize_password)).setText("1234");
		d.findViewById(R.id.prize_ok).performClick();
		Harness.await(() -> store.userEvent(1, 2, false).prizes == prizes + 1);
		Harness.await(() -> ((android.widget.TextView) a.findViewById(R.id.duihuan)).getText().toString().equals("" + (prizes + 1)));
		assertEquals(0, stars(2));
		assertEquals("0", a.nowNumText.getText().toString());
	}

	@Test
	public void shareToSina() throws Exception {
		bindSina();
		int shares = store.shares.size();
		EventViewActivity a = open(3, 3);
		a.findViewById(R.id.sina_share_relayout).performClick();
		Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.prize_ok).performClick();
		Harness.await(() -> store.shares.size() > shares);
		Store.Share s = store.shares.get(shares);
		assertEquals("1", s.shareType);
		assertEquals("2", s.weiboType);
		assertEquals(3, s.eid);
		assertEquals(3, s.sid);
		Harness.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().equals(a.shareSuccessText));
	}

	@Test
	public void eventList() throws Exception {
		ListViewActivity a = Robolectric.buildActivity(ListViewActivity.class).setup().get();
		Harness.await(() -> a.adapter.getCount() > 0);
		System.out.println(Harness.texts(a));
		Harness.shot(a, "event-list");
	}

	@Test
	public void starLog() throws Exception {
		StarLogActivity a = Robolectric.buildActivity(StarLogActivity.class).setup().get();
		Harness.await(() -> a.logAdapter.getCount() > 0);
		System.out.println(Harness.texts(a));
		Harness.shot(a, "star-log");
	}
}
