/*
 * Gates Android logging behind one global switch: error, info and warning messages reach Logcat
 * only while IS_ENABLED is set to true.
 */
package com.beltatix.core.debug;

import android.util.Log;

public class Debug
{
	public static boolean	IS_ENABLED	= false;

	public static void error(String tag, String text)
	{
		if (IS_ENABLED)
			Log.e(tag, text);
	}

	public static void log(String tag, String text)
	{
		if (IS_ENABLED)
			Log.i(tag, text);
	}

	public static void warn(String tag, String text)
	{
		if (IS_ENABLED)
			Log.w(tag, text);
	}
}
