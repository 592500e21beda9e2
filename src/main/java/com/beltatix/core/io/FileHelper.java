/*
 * Static helpers for the app's private internal storage and its bundled assets: they list, check,
 * delete, read and write files by name. They can also turn any text into a filename made only of
 * letters, digits, dots, hyphens and underscores.
 */
package com.beltatix.core.io;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileHelper
{
	public static boolean deletePrivateFile(Context context, String filename)
	{
		return context.deleteFile(filename);
	}

	public static File[] getPrivateFiles(Context context)
	{
		// listFiles returns null when the directory cannot be listed.
		return context.getFilesDir().listFiles();
	}

	public static String getValidFilename(String filename)
	{
		// Every character except ASCII letters, digits, dot and hyphen becomes an underscore, so
		// "my file/1.txt" becomes "my_file_1.txt".
		return filename.replaceAll("[^a-zA-Z0-9.-]", "_");
	}

	public static boolean privatefileExists(Context context, String filename)
	{
		return context.getFileStreamPath(filename).exists();
	}

	public static String readAssetFile(Context context, String filename) throws IOException
	{
		InputStream stream = context.getAssets().open(filename);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		while ((length = stream.read(buffer)) != -1)
		{
			bytes.write(buffer, 0, length);
		}
		stream.close();
		// Bytes are collected before decoding with the platform default charset, so a multibyte
		// character split across two 1024-byte reads stays whole.
		return new String(bytes.toByteArray());
	}

	public static String readPrivateFile(Context context, String filename) throws IOException
	{
		FileInputStream stream = context.openFileInput(filename);
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		StringBuilder builder = new StringBuilder();

		String line;

		while ((line = reader.readLine()) != null)
		{
			// readLine strips line terminators and none are added back, so a file holding "a", a
			// newline and "b" reads as "ab".
			builder.append(line);
		}

		stream.close();
		return builder.toString();
	}

	public static void writePrivateFile(Context context, String filename, String data) throws IOException
	{
		FileOutputStream stream = context.openFileOutput(filename, Context.MODE_PRIVATE);
		// getBytes uses the platform default charset, and MODE_PRIVATE replaces any existing file
		// of that name.
		stream.write(data.getBytes());
		stream.close();
	}
}
