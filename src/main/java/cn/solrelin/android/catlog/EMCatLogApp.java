/*
 * On creation becomes the default handler for uncaught exceptions: each stack trace is appended to
 * crash.log in the files directory, then passed on to the handler that was installed before.
 */
package cn.solrelin.android.catlog;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/** 把未捕获异常的堆栈写进 files/crash.log，再交给原来的处理器。 */
public class EMCatLogApp extends Application implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// Read before replacing it, so the earlier handler is kept and still runs; null when none
		// was set.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try (PrintWriter writer = new PrintWriter(new FileWriter(new File(getFilesDir(), "crash.log"), true))) {
			ex.printStackTrace(writer);
		} catch (Exception e) {
			Log.e("catlog", "写崩溃日志失败：" + e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
