/*
 * Robolectric tests of the app's start: the splash screen fills MiniApplication.dataStore with
 * articles and opens home, home lists the current city's recommendations, picking a city reloads
 * home, and the footer tabs, menu and exit dialog open their screens. Every test calls
 * Harness.server() first and closes the shared dataStore afterwards. The helpers startedBy and
 * home poll with Harness.await, so a test goes on only once the activity has started another
 * screen or its list has filled.
 */
package com.o2o.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.android.Harness;
import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.mod.ArticleMod;
import com.o2o.android.mod.CityMod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2, 4 and 5: splash, home, choosing a city, footer tabs, menu and exit. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	@Before
	public void setUp() {
		Harness.server();
	}

	@After
	public void tearDown() {
		// The store is a static shared by all tests; it is closed after each one, so a test uses
		// it only between setUp and here.
		MiniApplication.dataStore.close();
	}

	/**
	 * peekNextStartedActivity leaves the intent queued, but getNextStartedActivity removes it, so
	 * repeated calls return the started intents one by one in order.
	 */
	private static Intent startedBy(Activity activity) {
		Harness.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static O2OActivity home() {
		O2OActivity home = Robolectric.buildActivity(O2OActivity.class).setup().get();
		// Home counts as ready only once its list has an adapter with at least two rows.
		Harness.await(() -> home.listView.getAdapter() != null && home.listView.getAdapter().getCount() > 1);
		return home;
	}

	@Test
	public void splashCachesTheArticlesAndOpensHome() {
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(O2OActivity.class.getName(), startedBy(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(3, MiniApplication.dataStore.getRecommends("1").size());
	}

	@Test
	public void splashKeepsTheCacheWhenNothingNewerComes() {
		ArticleMod cached = new ArticleMod();
		cached.title = "cached";
		// With the greatest int as update time, no loaded article can be newer, so the splash
		// screen keeps the cached row as the city's latest.
		cached.updateTime = Integer.MAX_VALUE;
		cached.cityId = MiniApplication.city + "";
		ContentValues values = cached.toContentValues();
		MiniApplication.dataStore.insertRecommend(values);
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		startedBy(splash);
		assertEquals("cached", MiniApplication.dataStore.getLatestRecommend(MiniApplication.city + "").title);
	}

	@Test
	public void splashOpensHomeEvenWhenTheLoadFails() {
		String base = System.getProperty("api.base");
		// Port 1 on the loopback address makes the load fail; the finally block puts the earlier
		// base back for later tests.
		System.setProperty("api.base", "http://127.0.0.1:1");
		try {
			WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			assertEquals(O2OActivity.class.getName(), startedBy(splash).getComponent().getClassName());
			assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("api.base", base);
		}
	}

	@Test
	public void homeShowsTheCityAndItsRecommendedShops() {
		O2OActivity home = home();
		assertTrue(Harness.texts(home).contains("杭州"));
		assertTrue(Harness.texts(home).contains("星光咖啡集星送拿铁"));
		assertFalse(Harness.texts(home).contains("蓝山咖啡"));
	}

	@Test
	public void choosingACityReloadsHomeForIt() {
		O2OActivity home = home();
		home.findViewById(R.id.city_layout).performClick();
		Intent pick = startedBy(home);
		assertEquals(SelectCityActivity.class.getName(), pick.getComponent().getClassName());
		SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
		// If several rows were named 上海 the last would win; if none were, the click would go to
		// row -1.
		int shanghai = -1;
		for (int i = 0; i < cities.cityAdapter.getCount(); i++) {
			if ("上海".equals(cities.cityAdapter.getCity(i).cityName)) {
				shanghai = i;
			}
		}
		shadowOf((android.widget.ListView) cities.findViewById(R.id.city_list)).performItemClick(shanghai);
		assertTrue(cities.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		// The picker's result does not reach home by itself, so the test passes it to home as the
		// answer to the same pick intent.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent());
		Harness.await(() -> Harness.texts(home).contains("蓝山咖啡"));
		assertTrue(Harness.texts(home).contains("上海"));
		assertFalse(Harness.texts(home).contains("星光咖啡集星送拿铁"));
		assertEquals(2, MiniApplication.city);
	}

	@Test
	public void aCityListLongerThanTheScreenShowsEachCityOnItsRow() {
		// Twenty extra cities with ids 10 to 29 make the list longer than the screen, so scrolling
		// by one height has to reuse row views; each visible row must then show the name at its
		// own adapter position.
		for (int n = 10; n < 30; n++) {
			CityMod city = new CityMod();
			city.cityId = n;
			city.cityName = "城市" + n;
			MiniApplication.dataStore.insertCity(city.toContentValues());
		}
		SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		ListView list = cities.findViewById(R.id.city_list);
		Harness.await(() -> list.getChildCount() > 0);
		list.scrollListBy(list.getHeight());
		assertTrue(list.getFirstVisiblePosition() > 0);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.city_name);
			assertEquals(cities.cityAdapter.getCity(list.getFirstVisiblePosition() + i).cityName, name.getText().toString());
		}
	}

	@Test
	public void footerTabsMenuAndExit() {
		O2OActivity home = home();
		// tabs and screens pair by index: clicking tabs[i] must start screens[i], for example
		// footerBtnSearch opening MeActivity.
		int[] tabs = {R.id.footerBtnType, R.id.footer_camera, R.id.footerBtnSearch, R.id.footerBtnMe, R.id.footerBtnHome1};
		Class<?>[] screens = {ShopListActivity.class, CaptureActivity.class, MeActivity.class, MoreActivity.class, O2OActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			assertEquals(screens[i].getName(), startedBy(home).getComponent().getClassName());
		}
		shadowOf(home).clickMenuItem(Menu.FIRST);
		assertEquals(MiniPreferenceActivity.class.getName(), startedBy(home).getComponent().getClassName());
		// Menu.FIRST + 2 opens an exit dialog; its positive button finishes home, which may happen
		// later, hence the await.
		shadowOf(home).clickMenuItem(Menu.FIRST + 2);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.await(home::isFinishing);
	}
}
