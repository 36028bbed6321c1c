/*
 * Drives the More screen and the screens it leads to under Robolectric against the test server,
 * whose Store each test reads or edits. Results are checked through shadows: toasts, dialogs,
 * started intents, notifications, alarms and log lines. Each test builds its activities fresh
 * through more() or open(). Harness.await blocks until background work shows a result, and
 * Harness.next follows a click to the activity it started. Tests that change the Store's conf or
 * notices restore them in a finally block, so later tests see the seeded data, and every scanner
 * test calls showCamera before scan().
 */
package com.o2o.android.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.o2o.android.Harness;
import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.ImageCache;
import com.o2o.android.core.StringUtils;
import com.o2o.android.service.Notice;
import com.o2o.android.wxapi.WXEntryActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Jobs 32-39: about, feedback, update, settings, WeChat share, notices, scanner, demo screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreJobsTest {
	/**
	 * The server's shared Store, fetched again before each test; tests change it only inside
	 * synchronized (store) blocks.
	 */
	Store store;

	@Before
	public void setUp() {
		store = Harness.server().store();
	}

	@After
	public void tearDown() {
		// Runs after every test, pass or fail, so the application's data store is not left open
		// when the next test begins.
		MiniApplication.dataStore.close();
	}

	static MoreActivity more() {
		// setup() takes the activity through create, start, resume and visible; each call builds a
		// new instance, so tests share no dialogs or fields.
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	/** Clicks a row of More and opens the screen it starts. */
	static <T extends Activity> T open(int row, Class<T> c) {
		MoreActivity more = more();
		more.findViewById(row).performClick();
		return Harness.next(more, c);
	}

	@Test
	public void about() throws Exception {
		MoreActivity more = more();
		Harness.shot(more, "more");
		more.findViewById(R.id.xingkeabout).performClick();
		AboutActivity about = Harness.next(more, AboutActivity.class);
		// The about text arrives after a load, so the test waits for it before checking the
		// version, the tagline and the server's /about address together.
		Harness.await(() -> Harness.texts(about).contains("O2O"));
		assertTrue(Harness.texts(about).containsAll(java.util.List.of("1.1", "城市商家、活动、积星与积分。", Harness.server().base() + "/about")));
		Harness.shot(about, "about");
	}

	@Test
	public void feedbackIsStored() {
		Harness.login(1);
		// The current size is recorded so the new entry is read at index before, however many
		// entries earlier tests stored.
		int before = store.feedback.size();
		FeedBackActivity fb = open(R.id.feedback, FeedBackActivity.class);
		((EditText) fb.findViewById(R.id.feedback_content)).setText("希望多些咖啡店");
		fb.findViewById(R.id.feed_submit).performClick();
		// The screen finishes only after submitting, so once it is finishing the store is read for
		// the entry.
		Harness.await(fb::isFinishing);
		Store.Feedback f = store.feedback.get(before);
		assertEquals("希望多些咖啡店", f.content);
		// The uid comes from the login at the start of the test.
		assertEquals(1, f.uid);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFeedbackIsRefusedBeforeAnyRequest() {
		Harness.login(1);
		FeedBackActivity fb = open(R.id.feedback, FeedBackActivity.class);
		fb.findViewById(R.id.feed_submit).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// extraData still null after the click is taken here as no request having been sent.
		assertNull(fb.extraData);
		assertFalse(fb.isFinishing());
	}

	@Test
	public void checkForUpdateDownloadsAndInstalls() throws Exception {
		MoreActivity more = more();
		more.findViewById(R.id.jianchagengxin).performClick();
		// Checking for an update is asynchronous, so the test waits for the offer dialog, whose
		// title is the server's version name.
		Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.1", shadowOf(offer).getTitle().toString());
		// what a device's package manager reads from a package signed like the app
		Signature[] sig = {new Signature("0102")};
		// The same signature array is given to the downloaded archive further down, so the
		// installed app and the archive carry matching signatures.
		shadowOf(more.getPackageManager()).getInternalMutablePackageInfo(more.getPackageName()).signatures = sig;
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs one task queued on the main looper after the positive click.
		shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		// the package's name is known once the download starts; the install waits for the main looper
		for (int i = 0; i < 500 && MiniApplication.preferences.getString("download_file_name", "").isEmpty(); i++) Thread.sleep(20);
		File apk = new File(more.getFilesDir(), MiniApplication.preferences.getString("download_file_name", ""));
		PackageInfo archive = new PackageInfo();
		archive.signatures = sig;
		// The archive info is registered under the file's path so the package manager can report
		// the archive's signatures when the install step reads it.
		shadowOf(more.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		Harness.await(() -> shadowOf(more).peekNextStartedActivity() != null);
		Intent install = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The downloaded file must equal, byte for byte, what the server serves at /ixk.apk.
		assertArrayEquals(new java.net.URL(Harness.server().base() + "/ixk.apk").openStream().readAllBytes(), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void pressingUpdateTwiceDownloadsOnce() {
		MoreActivity more = more();
		more.findViewById(R.id.jianchagengxin).performClick();
		Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The second click on the same button comes before the download has had time to finish.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the finished download closes the progress dialog
		Harness.await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Each download logs getDataSource() once under the AutoUpdate tag, so a count of one
		// shows the two clicks started a single download.
		assertEquals(1, ShadowLog.getLogsForTag("AutoUpdate").stream().filter(l -> l.msg.equals("getDataSource()")).count());
	}

	@Test
	public void noUpdateOfferedWhenTheServerIsNotNewer() {
		// A server versionCode of 1 is not newer than the app, so no offer should appear.
		synchronized (store) { store.conf.put("versionCode", "1"); }
		try {
			MoreActivity more = more();
			more.findViewById(R.id.jianchagengxin).performClick();
			Harness.await(() -> ShadowToast.getLatestToast() != null);
			assertEquals("目前已经是最新版本", ShadowToast.getTextOfLatestToast());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			// Restores the value 2, which the other update tests rely on to get an offer.
			synchronized (store) { store.conf.put("versionCode", "2"); }
		}
	}

	@Test
	public void settingsClearTheImageCache() throws Exception {
		MiniPreferenceActivity settings = open(R.id.xitongshezhe, MiniPreferenceActivity.class);
		Harness.shot(settings, "settings");
		// A 60x60 bitmap is cached under a made-up address so its removal can be observed.
		MiniApplication.imageLoader.getCache().put("http://x/a.png", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888), 80);
		assertTrue(MiniApplication.imageLoader.getCache().contains("http://x/a.png"));
		ListView list = settings.getListView();
		CheckBoxPreference images = (CheckBoxPreference) settings.findPreference("userImageDisplay");
		// Clicks go by adapter position, so the loop finds the positions of the two preferences by
		// identity instead of relying on a fixed order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object p = list.getAdapter().getItem(i);
			if (p == images || p == settings.clearCachePref) list.performItemClick(null, i, i);
		}
		// The checkbox click turns userImageDisplay from its default of true to false.
		assertFalse(MiniApplication.preferences.getBoolean("userImageDisplay", true));
		AlertDialog clear = (AlertDialog) settings.clearCachePref.getDialog();
		// Confirming the dialog that the clear-cache click opened starts the clearing; the wait
		// below allows it to finish off the main thread.
		clear.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.await(() -> !MiniApplication.imageLoader.getCache().contains("http://x/a.png"));
	}

	@Test
	public void theOldestPictureLookedUpIsNotRecycled() {
		ImageCache cache = MiniApplication.imageLoader.getCache();
		// i <= 20 puts 21 bitmaps, 0.png first, so 0.png is the oldest entry when it is looked up.
		for (int i = 0; i <= 20; i++) cache.put("http://x/" + i + ".png", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888), 80);
		assertFalse(cache.get("http://x/0.png").isRecycled());
	}

	@Test
	public void picturesCachedByTwoThreadsAtOnceAreFoundByTheirAddress() throws Exception {
		ImageCache cache = MiniApplication.imageLoader.getCache();
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The other thread puts 200 b-addresses while this thread puts 200 a-addresses, so the two
		// sets of writes overlap.
		Thread other = new Thread(() -> { for (int i = 0; i < 200; i++) cache.put("http://x/b" + i + ".png", bmp, 80); });
		other.start();
		for (int i = 0; i < 200; i++) cache.put("http://x/a" + i + ".png", bmp, 80);
		// join waits for the other thread's puts, so all 400 entries exist before they are
		// checked.
		other.join();
		for (int i = 0; i < 200; i++) {
			// Every address, from either thread, must map to a non-empty image path.
			assertFalse(StringUtils.getImagePath(RuntimeEnvironment.getApplication(), "http://x/a" + i + ".png").isEmpty());
			assertFalse(StringUtils.getImagePath(RuntimeEnvironment.getApplication(), "http://x/b" + i + ".png").isEmpty());
		}
	}

	@Test
	public void shareTheAppToWeChat() {
		// The package is only described here; it is installed after the first attempt.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		MoreActivity more = more();
		more.findViewById(R.id.share_friends).performClick();
		more.shareDialog.findViewById(R.id.prize_ok).performClick();
		// Without the package installed, confirming the share starts no activity.
		assertNull("sent without WeChat", shadowOf(more).getNextStartedActivity());
		shadowOf(more.getPackageManager()).installPackage(wechat);
		more.findViewById(R.id.share_friends).performClick();
		assertTrue(more.shareDialog.isShowing());
		((EditText) more.shareDialog.findViewById(R.id.share_content)).setText("来用O2O");
		more.shareDialog.findViewById(R.id.prize_ok).performClick();
		// After a send the dialog closes and the reply screen opens.
		assertFalse(more.shareDialog.isShowing());
		WXEntryActivity answer = Harness.next(more, WXEntryActivity.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
		// The reply screen shows the success toast, returns to MoreActivity and finishes itself.
		assertEquals(MoreActivity.class.getName(), shadowOf(answer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(answer.isFinishing());
	}

	@Test
	public void newNoticeShowsAsNotificationAndInTheList() throws Exception {
		Store.Notice n = new Store.Notice();
		n.id = 99;
		n.date = Store.now();
		n.content = "周末咖啡买一送一";
		synchronized (store) { store.notices.add(n); }
		try {
			// notice_max_date is set 60 below the current Store.now() value, below the new
			// notice's date, so the notice counts as unseen.
			MiniApplication.preferences.edit().putInt("notice_max_date", (int) Store.now() - 60).commit();
			// Cleared so that the msg_new badge becoming visible comes from this run's check.
			MiniApplication.hasNewNotice = false;
		O2OActivity home = Robolectric.buildActivity(O2OActivity.class).setup().get();
			Harness.await(() -> home.findViewById(R.id.msg_new).getVisibility() == View.VISIBLE);
			// the alarm every screen with the header sets starts the poll
			AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
			// The alarm's pending intent holds the intent that starts the Notice service; the test
			// creates that service from it.
			Intent poll = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
			assertEquals(Notice.class.getName(), poll.getComponent().getClassName());
			Notice service = Robolectric.buildService(Notice.class, poll).create().get();
			NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
			Harness.await(() -> shadowOf(nm).size() > 0);
			Notification shown = shadowOf(nm).getAllNotifications().get(0);
			assertEquals("周末咖啡买一送一", shadowOf(shown).getContentTitle().toString());
			// The service stops itself once it has posted the notification.
			assertTrue(shadowOf(service).isStoppedBySelf());
			// After posting, the last-seen date moves up to the notice's date.
			assertEquals((int) n.date, MiniApplication.preferences.getInt("notice_max_date", 0));
			Intent open = shadowOf(shown.contentIntent).getSavedIntent();
			assertEquals("com.o2o.android.Notice", open.getAction());
			// The notification's action is resolved through the manifest to find which screen
			// opens.
			String target = home.getPackageManager().resolveActivity(open, 0).activityInfo.name;
			assertEquals(NoticeActivity.class.getName(), target);
			NoticeActivity list = Robolectric.buildActivity(NoticeActivity.class, open).setup().get();
			Harness.await(() -> Harness.texts(list).contains("周末咖啡买一送一"));
			// The seeded notice is listed next to the new one.
			assertTrue(Harness.texts(list).contains("O2O新版上线，欢迎体验"));
			Harness.shot(list, "notices");
		} finally {
			synchronized (store) { store.notices.remove(n); }
		}
	}

	@Test
	public void aFailedPullOnTheNoticesHidesTheLoading() {
		NoticeActivity list = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		// Waits for the first load so the pull below is a refresh of a filled list.
		Harness.await(() -> Harness.texts(list).contains("O2O新版上线，欢迎体验"));
		Harness.offline("http://127.0.0.1:1", () -> {
			// A press at y 0 and a release at y 1000 make a 1000-pixel downward drag on the list,
			// which triggers the pull.
			list.noticeList.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			list.noticeList.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
			// The loading dialog shows as soon as the pull starts; after the request fails it must
			// be hidden again.
			assertTrue(list.loadingDialog.dialog.isShowing());
			Harness.await(() -> !list.loadingDialog.dialog.isShowing());
		});
	}

	/** Writes a QR code of the text to target/NAME.png and points the camera stand-in at it. */
	static void showCamera(String name, String text) throws Exception {
		// Encodes the text as a 300x300 matrix, one boolean per pixel.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		// Set modules are drawn black (0), the rest white (0xffffff), giving the usual
		// dark-on-light code.
		for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
		File f = new File("target/" + name + ".png");
		ImageIO.write(img, "png", f);
		// The image's absolute path is passed through the scan.image system property.
		System.setProperty("scan.image", f.getAbsolutePath());
		// Every data source given to a media player gets an empty MediaInfo.
		ShadowMediaPlayer.setMediaInfoProvider(DataSource -> new ShadowMediaPlayer.MediaInfo());
	}

	static CaptureActivity scan() {
		MoreActivity more = more();
		more.findViewById(R.id.footer_camera).performClick();
		CaptureActivity scan = Harness.next(more, CaptureActivity.class);
		// Passes the preview's holder straight to surfaceCreated, as the platform would once the
		// surface exists, which starts scanning.
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
		return scan;
	}

	@Test
	public void scanAnEventCode() throws Exception {
		// The text names event 1 of shop 1 in the eid-/sid- form the scanner matches.
		showCamera("qr-event", "http://xk.example/event/index/eid-1/sid-1");
		CaptureActivity scan = scan();
		EventViewActivity event = Harness.next(scan, EventViewActivity.class);
		// Opening the event also finishes the scanner.
		assertTrue(scan.isFinishing());
		Harness.await(() -> Harness.texts(event).contains("集5星送拿铁"));
	}

	@Test
	public void aCodeThatMatchesNothingOffersARescan() throws Exception {
		// A plain word matches no event or shop address.
		showCamera("qr-other", "hello");
		CaptureActivity scan = scan();
		Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未找到匹配项！", shadowOf(retry).getTitle().toString());
		// The same message is shown in the dialog title and in the result view.
		assertEquals("未找到匹配项！", scan.resultView.getText().toString());
		Harness.shot(scan, "scanner");
		assertNull(shadowOf(scan).getNextStartedActivity());
		// A shop code is written before the retry, so the rescan reads it instead of the old one.
		showCamera("qr-shop", "http://xk.example/shop/index/sid-3");
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.await(() -> shadowOf(scan).peekNextStartedActivity() != null);
		Intent shop = shadowOf(scan).getNextStartedActivity();
		assertEquals(ShopViewActivity.class.getName(), shop.getComponent().getClassName());
		// The shop id 3 is taken from the sid-3 part of the address.
		assertEquals(3, shop.getIntExtra("sid", 0));
	}

	@Test
	public void demoScreensStartFromTheirIntents() throws Exception {
		HandleActivity handle = Robolectric.buildActivity(HandleActivity.class, new Intent(RuntimeEnvironment.getApplication(), HandleActivity.class)).setup().get();
		// pollCount is set to 2 before the main looper is idled.
		handle.pollCount = 2;
		long end = System.currentTimeMillis() + 15000;
		// Idles the main looper every 100 ms until the expected message is logged or 15 seconds
		// pass.
		while (ShadowLog.getLogsForTag("HandleActivity").stream().noneMatch(l -> l.msg.equals("messageBBBBBBBBB0")) && System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue(ShadowLog.getLogsForTag("HandleActivity").stream().anyMatch(l -> l.msg.equals("messageBBBBBBBBB0")));

		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Registers an orientation sensor so the activity built next can listen to it.
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sm).addSensor(orientation);
		Robolectric.buildActivity(SensorActivity.class, new Intent(RuntimeEnvironment.getApplication(), SensorActivity.class)).setup();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {90, 0, 0}).build());
		// The activity logs the event's three values joined by ", ", so 90, 0 and 0 become 90.0,
		// 0.0, 0.0.
		assertEquals("90.0, 0.0, 0.0", ShadowLog.getLogsForTag("ORIENTATION").get(0).msg);

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)).setup().get();
		// An IOException leaves the share screen open, while a completed call with the body {}
		// finishes it.
		share.onIOException(new java.io.IOException());
		assertFalse(share.isFinishing());
		share.onComplete("{}");
		assertTrue(share.isFinishing());
	}
}
