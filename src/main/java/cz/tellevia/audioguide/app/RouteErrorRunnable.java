/*
 * Shows a routing error on the UI thread. RouteThread posts it with runOnUiThread when a route
 * lookup fails, and it passes the error to AbstractPointInfoActivity.showError with the activity's
 * context and resources.
 */
package cz.tellevia.audioguide.app;

import cz.tellevia.audioguide.exception.AudioguideException;

final class RouteErrorRunnable implements Runnable
{
    final RouteThread thread;
    final AudioguideException error;

    RouteErrorRunnable(RouteThread thread, AudioguideException audioguideException)
    {
        this.thread = thread;
        error = audioguideException;
    }

    /** {@inheritDoc} */
    @Override
    public final void run()
    {
        AbstractPointInfoActivity.showError(thread.activity.getApplicationContext(), 
                thread.activity.getResources(), error);
    }
}
