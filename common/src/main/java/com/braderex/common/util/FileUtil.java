package com.braderex.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers.
 */
public final class FileUtil
{
	/** Characters that some file system does not allow in a file name. */
	private static final String _INVALID_CHARS = "\\/:*?\"<>|";

	private FileUtil()
	{
	}

	/**
	 * Copies the bytes of from to to, replacing to.
	 */
	public static void copyFile(File from, File to) throws IOException
	{
		InputStream in = new FileInputStream(from);
		try
		{
			OutputStream out = new FileOutputStream(to);
			try
			{
				in.transferTo(out);
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * A name can be used as a file name on every file system: not empty or blank, no control
	 * characters and none of \ / : * ? " &lt; &gt; |.
	 */
	public static boolean isValidFileName(String name)
	{
		if (name == null || name.trim().length() == 0)
		{
			return false;
		}
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (c < ' ' || _INVALID_CHARS.indexOf(c) != -1)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The file in the same folder with its extension replaced by (or, without one, extended by)
	 * extension, e.g. setExtension("zip", map.jpg) gives map.zip.
	 */
	public static File setExtension(String extension, File file)
	{
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = (dot > 0) ? name.substring(0, dot) : name;
		return new File(file.getParentFile(), base + "." + extension);
	}

	/**
	 * Writes a zip file holding the single entry entryName with the bytes of file.
	 */
	public static void zip(File file, File zipFile, String entryName) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try
		{
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
			try
			{
				out.putNextEntry(new ZipEntry(entryName));
				in.transferTo(out);
				out.closeEntry();
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}
}
