package com.braderex.common.util;

import com.braderex.common.debug.Debug;
import com.braderex.common.exception.FileNotReadableException;
import com.braderex.common.exception.FileTransferException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Moves files between two programs in packets that the receiving side pulls.
 *
 * Sending: createSendSession(file) opens a session and returns its SessionMetadata, which is
 * handed to the other side; the other side then pulls the bytes packet by packet, and this side
 * answers each pull with getPacket(key) until a packet is the last.  A send session that is not
 * pulled from for IDLE_TIMEOUT ms ends by itself.
 *
 * Receiving: beginFetch(clientKey, metadata, file) pulls the packets of the other side's session
 * through the broker on a background thread and writes them to file.
 */
public class FileTransfer
{
	/** Bytes in a full packet. */
	public static final int PACKET_SIZE = 64 * 1024;

	/** A send session not pulled from for this many ms ends. */
	public static final long IDLE_TIMEOUT = 60000;

	private static final AtomicLong _nextKey = new AtomicLong(System.currentTimeMillis());

	private final IFileTransferBroker _broker;
	/** Session key to the active send sessions. */
	private final Map _sendSessions = new HashMap();

	/**
	 * Reaches the sending side for a fetch: gives the next packet of its session and cancels it.
	 */
	public interface IFileTransferBroker
	{
		Packet getNextFileTransferPacket(long clientKey, long sessionKey) throws FileTransferException;

		void cancelFileTransferSession(long clientKey, long sessionKey) throws FileTransferException;
	}

	/**
	 * Describes a send session to the receiving side: its key, the name and the length of the
	 * file.
	 */
	public static class SessionMetadata implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private final long _sessionKey;
		private final String _originalName;
		private final long _length;

		public SessionMetadata(long sessionKey, String originalName, long length)
		{
			_sessionKey = sessionKey;
			_originalName = originalName;
			_length = length;
		}

		public long getSessionKey()
		{
			return _sessionKey;
		}

		public String getOriginalName()
		{
			return _originalName;
		}

		public long getLength()
		{
			return _length;
		}

		public String toString()
		{
			return "FileTransfer session " + _sessionKey + " (" + _originalName + ", " + _length + " bytes)";
		}
	}

	/**
	 * Bytes of a file, in order; the last packet of a session says so.
	 */
	public static class Packet implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private final long _sessionKey;
		private final byte[] _data;
		private final boolean _last;

		public Packet(long sessionKey, byte[] data, boolean last)
		{
			_sessionKey = sessionKey;
			_data = data;
			_last = last;
		}

		public long getSessionKey()
		{
			return _sessionKey;
		}

		public byte[] getData()
		{
			return _data;
		}

		public boolean isLast()
		{
			return _last;
		}
	}

	/**
	 * One transfer, sending or receiving; active until all bytes are moved, it fails or it is
	 * cancelled.
	 */
	public class FileTransferSession
	{
		private final SessionMetadata _metadata;
		private final File _file;
		/** The key of the receiving side, for a fetch. */
		private final long _clientKey;
		private final boolean _sending;
		private boolean _active = true;
		private long _transferred = 0;
		private long _lastActivity = System.currentTimeMillis();
		private InputStream _in = null;

		FileTransferSession(SessionMetadata metadata, File file, long clientKey, boolean sending)
		{
			_metadata = metadata;
			_file = file;
			_clientKey = clientKey;
			_sending = sending;
		}

		public File getFile()
		{
			return _file;
		}

		public synchronized boolean isActive()
		{
			if (_active && _sending && System.currentTimeMillis() - _lastActivity > IDLE_TIMEOUT)
			{
				Debug.println(Debug.CRITICAL, "File transfer session " + _metadata.getSessionKey() + " of "
					+ _file + " timed out");
				_end();
			}
			return _active;
		}

		/**
		 * Percent of the file's bytes moved so far.
		 */
		public synchronized int percentComplete()
		{
			long length = _metadata.getLength();
			if (length <= 0)
			{
				return _active ? 0 : 100;
			}
			return (int) Math.min(100, _transferred * 100 / length);
		}

		/**
		 * Stops the transfer; a fetch also cancels the session on the sending side.
		 */
		public void cancel()
		{
			synchronized (this)
			{
				if (!_active)
				{
					return;
				}
				_end();
			}
			if (!_sending)
			{
				try
				{
					_broker.cancelFileTransferSession(_clientKey, _metadata.getSessionKey());
				}
				catch (FileTransferException ex)
				{
					Debug.printStackTrace(Debug.CRITICAL, "Failed to cancel " + _metadata, ex);
				}
			}
		}

		/**
		 * Marks the session ended and frees what it holds.
		 */
		private void _end()
		{
			_active = false;
			if (_in != null)
			{
				try
				{
					_in.close();
				}
				catch (IOException ex)
				{
					// Nothing more is read from it.
				}
				_in = null;
			}
			if (_sending)
			{
				synchronized (_sendSessions)
				{
					_sendSessions.remove(Long.valueOf(_metadata.getSessionKey()));
				}
			}
		}

		/**
		 * The next packet of a send session.
		 */
		synchronized Packet nextPacket() throws FileTransferException
		{
			if (!_active)
			{
				throw new FileTransferException("File transfer session " + _metadata.getSessionKey()
					+ " has ended");
			}
			_lastActivity = System.currentTimeMillis();
			try
			{
				if (_in == null)
				{
					_in = new FileInputStream(_file);
				}
				byte[] data = _in.readNBytes(PACKET_SIZE);
				_transferred += data.length;
				boolean last = data.length < PACKET_SIZE || _transferred >= _metadata.getLength();
				if (last)
				{
					_end();
				}
				return new Packet(_metadata.getSessionKey(), data, last);
			}
			catch (IOException ex)
			{
				_end();
				throw new FileTransferException("Failed to read " + _file, ex);
			}
		}

		/**
		 * Pulls every packet of a fetch into the file; on failure the partial file is deleted.
		 */
		void fetch()
		{
			boolean complete = false;
			try
			{
				OutputStream out = new FileOutputStream(_file);
				try
				{
					while (!complete && isActive())
					{
						Packet packet = _broker.getNextFileTransferPacket(_clientKey, _metadata.getSessionKey());
						if (packet == null)
						{
							throw new FileTransferException("No packet for " + _metadata);
						}
						out.write(packet.getData());
						synchronized (this)
						{
							_transferred += packet.getData().length;
						}
						complete = packet.isLast();
					}
				}
				finally
				{
					out.close();
				}
			}
			catch (Exception ex)
			{
				Debug.printStackTrace(Debug.CRITICAL, "Failed to fetch " + _metadata + " to " + _file, ex);
			}
			synchronized (this)
			{
				_active = false;
			}
			if (!complete)
			{
				_file.delete();
			}
		}
	}

	public FileTransfer(IFileTransferBroker broker)
	{
		_broker = broker;
	}

	/**
	 * Opens a session that sends file.
	 *
	 * @throws FileNotReadableException when file is not a readable file
	 */
	public SessionMetadata createSendSession(File file) throws FileNotReadableException
	{
		if (!file.isFile() || !file.canRead())
		{
			throw new FileNotReadableException("Cannot read " + file.getAbsolutePath());
		}
		_endIdleSessions();
		SessionMetadata metadata = new SessionMetadata(_nextKey.incrementAndGet(), file.getName(), file.length());
		synchronized (_sendSessions)
		{
			_sendSessions.put(Long.valueOf(metadata.getSessionKey()),
				new FileTransferSession(metadata, file, 0, true));
		}
		return metadata;
	}

	/**
	 * The active send session of key; null when there is none.
	 */
	public FileTransferSession getFileTransferSession(long key)
	{
		synchronized (_sendSessions)
		{
			return (FileTransferSession) _sendSessions.get(Long.valueOf(key));
		}
	}

	/**
	 * The next packet of the send session of key.
	 *
	 * @throws FileTransferException when there is no such session or the file cannot be read
	 */
	public Packet getPacket(long key) throws FileTransferException
	{
		_endIdleSessions();
		FileTransferSession session = getFileTransferSession(key);
		if (session == null)
		{
			throw new FileTransferException("No file transfer session for key " + key);
		}
		return session.nextPacket();
	}

	/**
	 * Ends the send sessions that have not been pulled from for IDLE_TIMEOUT ms.
	 */
	private void _endIdleSessions()
	{
		Object[] sessions;
		synchronized (_sendSessions)
		{
			sessions = _sendSessions.values().toArray();
		}
		for (int i = 0; i < sessions.length; i++)
		{
			((FileTransferSession) sessions[i]).isActive();
		}
	}

	/**
	 * Starts pulling the other side's session described by metadata into file.  clientKey
	 * identifies this side to the broker.
	 */
	public FileTransferSession beginFetch(long clientKey, SessionMetadata metadata, File file)
	{
		final FileTransferSession session = new FileTransferSession(metadata, file, clientKey, false);
		Thread fetcher = new Thread("FileTransfer fetch " + metadata.getSessionKey())
		{
			public void run()
			{
				session.fetch();
			}
		};
		fetcher.setDaemon(true);
		fetcher.start();
		return session;
	}
}
