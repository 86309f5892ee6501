/*
 * Stand-in for the crash-report service's accessor: hands out the stand-in ErrorReporter.
 */
package org.acra;

public class a_2
{
    public static ErrorReporter a()
    {
        return ErrorReporter.getInstance();
    }
}
