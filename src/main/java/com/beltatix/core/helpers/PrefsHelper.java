/*
 * Wraps one private SharedPreferences file named after the package plus "_settings", with a single
 * editor shared by every write. Most put methods commit at once, while the Tmp variants only stage
 * values in that editor until saveAll or any other committing call writes them.
 */
package com.beltatix.core.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper
{
	SharedPreferences			settings;
	/**
	 * Kept for the object's lifetime, so values staged by putFloatTmp or putIntTmp are written by
	 * the next commit from any method.
	 */
	SharedPreferences.Editor	settingsEditor;

	public PrefsHelper(Context context)
	{
		settings = context.getSharedPreferences(context.getPackageName() + "_settings", Context.MODE_PRIVATE);
		settingsEditor = settings.edit();
	}

	public void clearAll()
	{
		// The editor applies clear before any staged puts, so values staged by the Tmp methods are
		// still written by this commit.
		settingsEditor.clear();
		settingsEditor.commit();
	}

	public boolean getBoolean(String key, boolean def)
	{
		return settings.getBoolean(key, def);
	}

	public float getFloat(String key, float def)
	{
		return settings.getFloat(key, def);
	}

	public int getInt(String key, int def)
	{
		return settings.getInt(key, def);
	}

	public String getString(String key, String def)
	{
		return settings.getString(key, def);
	}

	public void incrementInteger(String key, int defaultValue)
	{
		// A stored 4 is written back as 5, and a missing key with default 0 is written as 1.
		int intValue = settings.getInt(key, defaultValue);
		settingsEditor.putInt(key, intValue + 1);
		settingsEditor.commit();
	}

	public void putBoolean(String key, boolean value)
	{
		settingsEditor.putBoolean(key, value);
		settingsEditor.commit();
	}

	public void putFloat(String key, float value)
	{
		settingsEditor.putFloat(key, value);
		settingsEditor.commit();
	}

	public void putFloatTmp(String key, float value)
	{
		// Only staged: the value is not persisted until saveAll or another committing method runs.
		settingsEditor.putFloat(key, value);
	}

	public void putInt(String key, int value)
	{
		settingsEditor.putInt(key, value);
		settingsEditor.commit();
	}

	public void putIntTmp(String key, int value)
	{
		settingsEditor.putInt(key, value);
	}

	public void putString(String key, String value)
	{
		settingsEditor.putString(key, value);
		settingsEditor.commit();
	}

	public void saveAll()
	{
		settingsEditor.commit();
	}
}
