/*
 * Stores response bodies as files in a given directory and treats each file as fresh until its
 * last-modified time plus the configured expiry has passed.
 */
package com.beltatix.core.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class CacheManager
{
	private static final String	TAG	= "CacheManager";

	/**
	 * Defaults to 0, so without setExpirationSec an entry is valid only while the clock has not
	 * passed its write time.
	 */
	private long				expirationMs;
	private File				cacheDir;

	public CacheManager(File cacheDir)
	{
		this.cacheDir = cacheDir;
	}

	public long getExpirationSec()
	{
		return expirationMs / 1000;
	}

	public boolean isValid(String filename)
	{
		boolean isValid = false;
		File file = new File(cacheDir, filename);

		if (file.exists())
		{
			long fileDate = file.lastModified();
			long currentDate = System.currentTimeMillis();
			// A file written at 10,000 ms with a 60 s expiry is valid through 70,000 ms inclusive.
			long expirationDate = expirationMs + fileDate;

			if (currentDate <= expirationDate)
			{
				isValid = true;
			}
		}

		return isValid;
	}

	public String load(String filename)
	{
		File file = new File(cacheDir, filename);
		// Stays an empty string, not null, when the file cannot be read, and readLine drops the
		// line breaks between lines.
		String data = "";

		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line;

			while ((line = reader.readLine()) != null)
				data += line;

			reader.close();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return data;
	}

	public void setExpirationSec(long expirationSec)
	{
		// For example, 60 seconds is stored as 60,000 ms; getExpirationSec divides by 1000 again.
		expirationMs = expirationSec * 1000;
	}

	public void store(String filename, String data)
	{
		File file = new File(cacheDir, filename);
		// Encoded with the platform default charset, and any existing file of that name is
		// replaced.
		byte[] bytes = data.getBytes();

		try
		{
			FileOutputStream stream = new FileOutputStream(file);
			stream.write(bytes);
			stream.flush();
			stream.close();
		} catch (FileNotFoundException e)
		{
			Log.w(TAG, e);
		} catch (IOException e)
		{
			Log.w(TAG, e);
		}
	}
}
