/*
 * Stand-in for the crash-report service's reporter: it sends nothing, it logs the exception.
 */
package org.acra;

import android.util.Log;

public class ErrorReporter
{
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance()
    {
        return INSTANCE;
    }

    public void handleException(Throwable e)
    {
        Log.e("ErrorReporter", "Reported exception", e);
    }

    public void handleSilentException(Throwable e)
    {
        Log.w("ErrorReporter", "Reported exception (silent)", e);
    }
}
