/*
 * Gives the tests a prepared device and a launched game. device() starts the local server while
 * the static field is unset, sets ANDROID_ID and turns the network on. launch() builds the
 * manifest's LAUNCHER activity on top of that, and settle() waits until no app thread is alive and
 * the main looper is idle.
 */
package cn.solrelin.game.popem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import example.reward.MakerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动：像真机那样准备好网络、ANDROID_ID 和厂商服务器替身，启动清单里的 LAUNCHER Activity，
 * 再按 -Dsend=101,ok 之类依次发消息给 handler（ok 点最近对话框的确定），打印屏幕上出现的东西。
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Created on the first device() call and reused afterwards; tests read and change its data and
	 * reports directly.
	 */
	static MakerServer server;

	static Application device() throws Exception {
		if (server == null) {
			server = MakerServer.start();
		}
		Application app = RuntimeEnvironment.getApplication();
		// Set on every launch; the server's reward data and the UDID test expect popem-device.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "popem-device");
		// Turned on every time, so a test that went offline does not carry that into the next
		// launch.
		network(true);
		return app;
	}

	static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline; otherwise the device reports a connected Wi-Fi
		// network.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@SuppressWarnings("unchecked")
	static ActivityController<Activity> launch() throws Exception {
		Application app = device();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Uses the first activity that answers MAIN with LAUNCHER in this package, then runs it
		// through setup and gives it window focus.
		String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		return Robolectric.buildActivity((Class<Activity>) Class.forName(name)).setup().windowFocusChanged(true);
	}

	/** 等本应用的后台线程跑完，主线程处理完它们发来的消息。 */
	static void settle() throws InterruptedException {
		boolean busy = true;
		// At most 500 rounds of about 10 ms each; a round ends the wait only when no app thread
		// was alive both before and after idling the looper.
		for (int i = 0; i < 500 && busy; i++) {
			busy = working();
			shadowOf(Looper.getMainLooper()).idle();
			// Checked again after idle, because messages handled there can start new threads.
			busy |= working();
			Thread.sleep(10);
		}
	}

	private static boolean working() {
		// Counts live threads whose class name starts with cn.solrelin, such as ConnecThread or
		// the anonymous subclasses in CheckVersion; plain java.lang.Thread objects are not
		// counted.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().startsWith("cn.solrelin"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		Activity activity = launch().get();
		print(activity.getWindow().getDecorView(), "");
		// Example: -Dsend=101,ok shows the quit dialog, then clicks its confirm button. With no
		// property, the single empty step sends nothing but still prints the state once.
		for (String step : System.getProperty("send", "").split(",")) {
			if (step.equals("ok")) {
				((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			} else if (!step.isEmpty()) {
				((NewPopEM) activity).handler.sendEmptyMessage(Integer.parseInt(step));
			}
			settle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			System.out.println("打开：" + next);
			// Only explicit intents are launched; one with no component, such as ACTION_VIEW, is
			// only printed.
			if (next != null && next.getComponent() != null) {
				Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
				settle();
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				print(dialog.getWindow().getDecorView(), "对话框 ");
			}
			System.out.println("提示：" + ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Prints the tree depth-first, two spaces per level, adding the quoted text of every TextView,
	 * including buttons and edit fields.
	 */
	private static void print(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
