/*
 * Stand-in for the crash-report service's accessor (ACRA's members the app calls): hands out the
 * stand-in ErrorReporter. The real library's getErrorReporter refuses before ACRA.init, which the
 * app never calls.
 */
package org.acra;

public class ACRA
{
    public static ErrorReporter getErrorReporter()
    {
        return ErrorReporter.getInstance();
    }
}
