package com.pelvitix.client.android;

import android.app.Application;

import com.anupcowkur.reservoir.Reservoir;

import java.io.File;

/**
 * Base of the app's Application. onCreate publishes the instance as app, sets up the object cache
 * and installs an uncaught-exception handler that reports to uncaughtWxception before handing the
 * exception on to the handler that was there before.
 */
public abstract class BaseApplication extends Application {
	public static BaseApplication app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;

		try {
			Reservoir.init(this, 2 * 1024 * 1024L);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// A handler of an earlier instance (a restarted process in tests) is replaced, not chained.
		if (previous instanceof CrashHandler) previous = ((CrashHandler) previous).mPrevious;
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(previous));
	}

	/**
	 * Name of this app's temporary directory.
	 */
	public abstract String getTmpDirName();

	protected abstract void uncaughtWxception(Throwable ex);

	/**
	 * Directory for voice recordings, created when missing.
	 */
	public File getVoiceRecordTmpDir() {
		File dir = new File(new File(getCacheDir(), getTmpDirName()), "voice");
		dir.mkdirs();
		return dir;
	}

	private static class CrashHandler implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler mPrevious;

		CrashHandler(Thread.UncaughtExceptionHandler previous) {
			mPrevious = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				app.uncaughtWxception(ex);
			} finally {
				if (mPrevious != null) mPrevious.uncaughtException(thread, ex);
			}
		}
	}
}
