package com.braderex.common.persistence;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stores Java-serialised objects by key, one file per key in the folder Client/Data/Persistence
 * of the working directory.  Failures are not thrown: the operation leaves its exception for
 * status(key) to report, and a failed restore gives null.
 */
public final class PersistenceEngine
{
	/** Folder of the stored objects, relative to the working directory. */
	public static final String FOLDER = "Client" + File.separator + "Data" + File.separator + "Persistence";

	private static final String _EXTENSION = ".ser";

	private static PersistenceEngine _engine = null;

	private final File _folder;
	/** Key to the exception of the last operation on it; absent when that succeeded. */
	private final Map _status = new HashMap();

	/**
	 * The reason the last operation on a key failed.
	 */
	public static class PersistenceException extends Exception
	{
		private static final long serialVersionUID = 1L;

		public PersistenceException(String message, Throwable cause)
		{
			super(message, cause);
		}
	}

	private PersistenceEngine(File folder)
	{
		_folder = folder;
	}

	public static synchronized PersistenceEngine getEngine()
	{
		if (_engine == null)
		{
			_engine = new PersistenceEngine(new File(FOLDER));
		}
		return _engine;
	}

	private File _fileOf(String key)
	{
		return new File(_folder, URLEncoder.encode(key, StandardCharsets.UTF_8) + _EXTENSION);
	}

	/**
	 * Stores value under key, replacing what was there; a null value removes the key.  With
	 * compressed, the stored bytes are gzip-compressed (restore must then say so too).
	 */
	public synchronized void save(String key, Object value, boolean compressed)
	{
		_status.remove(key);
		File file = _fileOf(key);
		if (value == null)
		{
			file.delete();
			return;
		}
		File temp = new File(_folder, file.getName() + ".tmp");
		try
		{
			_folder.mkdirs();
			OutputStream out = new BufferedOutputStream(new FileOutputStream(temp));
			if (compressed)
			{
				out = new GZIPOutputStream(out);
			}
			ObjectOutputStream objects = new ObjectOutputStream(out);
			try
			{
				objects.writeObject(value);
			}
			finally
			{
				objects.close();
			}
			Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException ex)
		{
			temp.delete();
			_status.put(key, new PersistenceException("Failed to save " + key + " to " + file, ex));
		}
	}

	/**
	 * The object stored under key, or null when there is none, it cannot be read or it is not an
	 * instance of type.  A missing key is not an error.
	 */
	public synchronized Object restore(String key, Class type, boolean compressed)
	{
		_status.remove(key);
		File file = _fileOf(key);
		if (!file.exists())
		{
			return null;
		}
		try
		{
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			ObjectInputStream objects;
			try
			{
				if (compressed)
				{
					in = new GZIPInputStream(in);
				}
				objects = new ObjectInputStream(in);
			}
			catch (IOException ex)
			{
				in.close();
				throw ex;
			}
			Object value;
			try
			{
				value = objects.readObject();
			}
			finally
			{
				objects.close();
			}
			if (!type.isInstance(value))
			{
				throw new ClassCastException(key + " holds a " + value.getClass().getName() + ", not a "
					+ type.getName());
			}
			return value;
		}
		catch (Exception ex)
		{
			_status.put(key, new PersistenceException("Failed to restore " + key + " from " + file, ex));
			return null;
		}
	}

	/**
	 * Removes what is stored under key, whatever its type and compression.
	 */
	public synchronized void remove(String key, Class type, boolean compressed)
	{
		_status.remove(key);
		File file = _fileOf(key);
		if (file.exists() && !file.delete())
		{
			_status.put(key, new PersistenceException("Failed to remove " + key + " at " + file, null));
		}
	}

	/**
	 * The failure of the last save, restore or remove of key; null when it succeeded.
	 */
	public synchronized PersistenceException status(String key)
	{
		return (PersistenceException) _status.get(key);
	}
}
