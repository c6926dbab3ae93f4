// Stand-in for the Titanium SDK's Log: writes the tag, the message and the throwable to standard error.
package org.appcelerator.kroll.common;

public class Log
{
	public static void e(String tag, String msg)
	{
		System.err.println(tag + ": " + msg);
	}

	public static void e(String tag, String msg, Throwable t)
	{
		e(tag, msg);
		t.printStackTrace();
	}
}
