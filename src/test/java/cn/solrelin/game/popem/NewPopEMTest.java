/*
 * Robolectric tests that launch the game through Start, drive it mostly by sending what-codes to
 * its handler, and check the dialogs, toasts, started intents, log lines and server records that
 * follow. Start supplies the device state and the local server; its data and reports are read and
 * changed directly. The test that changes the version restores it in finally.
 */
package cn.solrelin.game.popem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.solrelin.android.pay.mminenet.EMMMIntenetManager;

import com.google.ads.AdView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.UUID;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewPopEMTest {

	private NewPopEM game;

	@Before
	public void setUp() throws Exception {
		// Each test begins with a fresh launch, which also resets ANDROID_ID and turns the network
		// back on after tests that switch it off.
		game = (NewPopEM) Start.launch().get();
	}

	/**
	 * Sends an empty message, then waits in settle for any app threads it starts and for
	 * main-looper work, so effects are visible on return.
	 */
	private void send(int what) throws Exception {
		game.handler.sendEmptyMessage(what);
		Start.settle();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * True when any entry logged under tag contains text; ShadowLog keeps entries until cleared.
	 */
	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}

	@Test
	public void startShowsEngineViewOverlayAndLoadingDialog() throws Exception {
		assertTrue(game.getApplication() instanceof NewPopEMApp);
		ViewGroup content = game.findViewById(android.R.id.content);
		// Child 0 is the view the Cocos2dxActivity stub sets as content, and child 1 is the
		// overlay added on top of it.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(content.getChildAt(1) instanceof RelativeLayout);
		// pgDialog is private, so it is read by reflection; it is shown only so its shadow can
		// report the message.
		Field field = NewPopEM.class.getDeclaredField("pgDialog");
		field.setAccessible(true);
		ProgressDialog loading = (ProgressDialog) field.get(game);
		loading.show();
		assertEquals(game.getString(R.string.loading), shadowOf(loading).getMessage());
	}

	@Test
	public void versionCheckOffersOnlyANewerVersion() throws Exception {
		// The launch in setUp already checked against server version 1; settling lets that check
		// finish, so a missing dialog proves no update was offered.
		Start.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A version above the installed one makes the next launch's check offer an update.
		Start.server.data.setProperty("version", "2");
		try {
			Activity activity = Start.launch().get();
			Start.settle();
			// Confirming should start an ACTION_VIEW intent whose data is the server's url.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Start.settle();
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Start.server.data.getProperty("url"), view.getDataString());
		} finally {
			Start.server.data.setProperty("version", "1");
		}
	}

	/**
	 * Checks that cancel closes the quit dialog, and that message 101 brings it back so that
	 * confirming queues message 100.
	 */
	@Test
	public void quitDialogCancelsOrQueuesQuit() throws Exception {
		game.toQuitGame();
		Start.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.quitgame_tishi), shadowOf(dialog).getTitle());
		assertEquals(game.getString(R.string.quitgame_title), shadowOf(dialog).getMessage());
		assertEquals(game.getString(R.string.quxiao), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Start.settle();
		assertFalse(dialog.isShowing());
		send(101);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.queren), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Only one main-looper task runs, so the message 100 queued by the click is still pending
		// for hasMessages; settle would process it.
		shadowOf(game.getMainLooper()).runOneTask();
		assertTrue(game.handler.hasMessages(100));
		// Removed so that the queued quit message is never handled.
		game.handler.removeMessages(100);
	}

	@Test
	public void shopMessagesResumeAndZeroOpensRewards() throws Exception {
		// None of these codes may start an activity.
		for (int what : new int[] {1, 2, 3, 4, 6, 10, 50, 60}) {
			send(what);
			assertNull(shadowOf(game).getNextStartedActivity());
		}
		// Code 0 starts GetRewardActivity; it is then built with that intent so it fetches rewards
		// for popem-device.
		send(0);
		Intent reward = shadowOf(game).getNextStartedActivity();
		assertEquals(GetRewardActivity.class.getName(), reward.getComponent().getClassName());
		GetRewardActivity activity = Robolectric.buildActivity(GetRewardActivity.class, reward).setup().get();
		Start.settle();
		assertTrue(activity.isFinishing());
		// Each pending type,count pair from the server data is logged under em, here 1,50 and 2,3.
		assertTrue(logged("em", "reward = 1,50"));
		assertTrue(logged("em", "reward = 2,3"));
		ShadowLog.clear();
		// The server removed this device's rewards on the first fetch, so the second run gets an
		// empty list, logs nothing and still finishes.
		activity = Robolectric.buildActivity(GetRewardActivity.class, reward).setup().get();
		Start.settle();
		assertTrue(activity.isFinishing());
		assertFalse(logged("em", "reward ="));
	}

	@Test
	public void redeemCode() throws Exception {
		// A valid unused code gives the success toast plus a dialog formatted with 100, 5 and 1
		// from the server's reply.
		redeem("EM2026");
		assertEquals(game.getString(R.string.reward_succeed), toast());
		assertEquals(String.format(game.getString(R.string.msg_duijiang), 100, 5, 1),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The server answers 102 for a code it already accepted, which gives the used_code toast.
		redeem("EM2026");
		assertEquals(game.getString(R.string.used_code), toast());
		// Unknown codes, the empty one included, have no code. entry, so the server answers 101.
		redeem("NOPE");
		assertEquals(game.getString(R.string.has_no_code), toast());
		redeem("");
		assertEquals(game.getString(R.string.has_no_code), toast());
		// This code's expiry date is before today, so the server answers 103.
		redeem("OLD2020");
		assertEquals(game.getString(R.string.invalid_code), toast());
		// With no active network, the redeem attempt ends in the net_error toast.
		Start.network(false);
		redeem("EM2026");
		assertEquals(game.getString(R.string.net_error), toast());
		// The cancel button must close the redeem dialog.
		send(400);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	/**
	 * Opens the redeem dialog with message 400, types the code, presses redeem and waits for the
	 * server round trip.
	 */
	private void redeem(String code) throws Exception {
		send(400);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_duihuan_num)).setText(code);
		dialog.findViewById(R.id.btn_duijiang).performClick();
		Start.settle();
	}

	@Test
	public void webPages() throws Exception {
		// Message 200 opens WebActivity with a fixed url, loaded by GET since no data extra is
		// set.
		send(200);
		Intent page = shadowOf(game).getNextStartedActivity();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		assertEquals("http://www.play.cn", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// Message 300 carries url and data in its bundle, and both must be forwarded as extras.
		Message message = game.handler.obtainMessage(300);
		message.getData().putString("url", "http://reward.example/rank");
		message.getData().putString("data", "score=10");
		message.sendToTarget();
		Start.settle();
		page = shadowOf(game).getNextStartedActivity();
		assertEquals("http://reward.example/rank", page.getStringExtra("url"));
		assertEquals("score=10", page.getStringExtra("data"));
		// With a data extra, the page is posted; this only checks that setup completes.
		Robolectric.buildActivity(WebActivity.class, page).setup();
		Start.network(false);
		// Offline, WebActivity finishes during onCreate and shows the no_connect_for_rank toast.
		assertTrue(Robolectric.buildActivity(WebActivity.class, page).setup().get().isFinishing());
		assertEquals(game.getString(R.string.no_connect_for_rank), toast());
	}

	@Test
	public void adsAndStatistics() throws Exception {
		// bottom is the first child of the overlay RelativeLayout, the container for the banner.
		ViewGroup bottom = (ViewGroup) ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1)).getChildAt(0);
		// 401 adds a banner, 402 removes every child, and 403 shows the interstitial's dialog.
		send(401);
		assertTrue(bottom.getChildAt(0) instanceof AdView);
		send(402);
		assertEquals(0, bottom.getChildCount());
		send(403);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The event id reaches the statistics stub as text, which logs "onEvent 7".
		game.UMStatistics(7);
		assertTrue(logged("MobclickAgent", "onEvent 7"));
	}

	@Test
	public void billingReportsUnpaidAndPaid() throws Exception {
		EMMMIntenetManager manager = EMMMIntenetManager.getInstance(game);
		int[] codes = new int[2];
		// The stub's init answers 100, and the manager reports 8 to its listener.
		manager.init(game, code -> codes[0] = code);
		assertEquals(8, codes[0]);
		// The stub order always answers 401; the manager reports 0 and sends a report with
		// result=0 to the server.
		manager.pay(game, 7, 200, "pc", 1, code -> codes[1] = code, null);
		Start.settle();
		assertEquals(0, codes[1]);
		assertTrue(Start.server.reports.contains("type=1003&proid=7&univalent=200&num=1&result=0"));
		// Replacing the static purchase object makes each order answer 102, which is reported as 1
		// and result=1.
		EMMMIntenetManager.purchase = new Purchase() {
			@Override
			public String order(android.content.Context context, String payCode, int count, String userData, boolean next, OnPurchaseListener listener) {
				listener.onBillingFinish(102, new HashMap<String, String>());
				return null;
			}
		};
		manager.pay(game, 7, 200, "pc", 1, code -> codes[1] = code, null);
		Start.settle();
		assertEquals(1, codes[1]);
		assertTrue(Start.server.reports.contains("type=1003&proid=7&univalent=200&num=1&result=1"));
		game.resultInfo("计费结果");
		assertEquals("计费结果", toast());
	}

	@Test
	public void identityAndCrashLog() throws Exception {
		// The UDID is a name-based UUID of the ANDROID_ID bytes, so it is stable across calls and
		// follows a changed id.
		assertEquals(UUID.nameUUIDFromBytes("popem-device".getBytes()).toString(), NewPopEM.getUDID());
		assertEquals(NewPopEM.getUDID(), NewPopEM.getUDID());
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
		assertEquals(UUID.nameUUIDFromBytes("other".getBytes()).toString(), NewPopEM.getUDID());
		assertEquals("popem-appkey", NewPopEM.getAPPKEY());
		Throwable[] caught = new Throwable[1];
		// Installed before onCreate, so the crash logger that onCreate installs keeps it as the
		// earlier handler; assertSame then proves forwarding.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> caught[0] = e);
		game.getApplication().onCreate();
		RuntimeException crash = new RuntimeException("崩溃");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertSame(crash, caught[0]);
		String log = new String(Files.readAllBytes(new File(game.getFilesDir(), "crash.log").toPath()), "UTF-8");
		assertTrue(log.contains("java.lang.RuntimeException: 崩溃"));
		// The stored stack trace includes this test method's frame.
		assertTrue(log.contains("identityAndCrashLog"));
		// Cleared so this handler does not outlive the test.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}
}
