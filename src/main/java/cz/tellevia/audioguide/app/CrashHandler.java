package cz.tellevia.audioguide.app;

import android.content.Context;

import cz.tellevia.audioguide.znojmo.AudioguideApp;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Read in the constructor, so it is whichever default handler was installed before this one;
	 * every exception is forwarded to it unchanged.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * constructor
	 * 
	 * @param context application context
	 */
	public CrashHandler(Context context) {
		((AudioguideApp)context).initialize();

		// cache Thread's current default handler
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		// pass the exception on to the cached default handler
		defaultHandler.uncaughtException(thread, ex);
	}
}
