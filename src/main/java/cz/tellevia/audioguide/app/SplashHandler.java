/*
 * Message handler that, on any message, starts MainActivity and finishes the splash activity, so
 * Back from the home screen does not return to the splash. When it fires depends only on when a
 * message is sent.
 */
package cz.tellevia.audioguide.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Ends the splash: opens the home screen and closes the splash activity.
 */
final class SplashHandler extends Handler
{
    final SplashActivity activity;

    SplashHandler(SplashActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
