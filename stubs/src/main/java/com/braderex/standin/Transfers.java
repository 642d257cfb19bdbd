/*
 * Stand-in for the management server: file transfers with the clients.
 */
package com.braderex.standin;

import com.braderex.common.exception.FileTransferException;
import com.braderex.common.sanmgr.ISANMgrListener;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.util.FileTransfer;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads the server offers (bytes kept in memory by session key until they are pulled, cancelled
 * or left idle for FileTransfer.IDLE_TIMEOUT) and uploads it pulls from a client through the
 * client's getNextFileTransferPacket.
 */
class Transfers {
	private static class Download {
		final byte[] data;
		int offset;
		long lastActivity = System.currentTimeMillis();

		Download(byte[] data) {
			this.data = data;
		}
	}

	private final Map _downloads = new HashMap();
	private final AtomicLong _nextKey = new AtomicLong(System.currentTimeMillis());

	/** Offers bytes for download under a new session key. */
	FileTransfer.SessionMetadata offer(String name, byte[] data) {
		long key = _nextKey.incrementAndGet();
		synchronized (_downloads) {
			long idle = System.currentTimeMillis() - FileTransfer.IDLE_TIMEOUT;
			for (Iterator it = _downloads.values().iterator(); it.hasNext();) {
				if (((Download) it.next()).lastActivity < idle) {
					it.remove();
				}
			}
			_downloads.put(Long.valueOf(key), new Download(data));
		}
		return new FileTransfer.SessionMetadata(key, name, data.length);
	}

	/** The next packet of a download; the last one ends it. */
	FileTransfer.Packet nextPacket(long key) throws FileTransferException {
		synchronized (_downloads) {
			Download download = (Download) _downloads.get(Long.valueOf(key));
			if (download == null) {
				throw new FileTransferException("No file transfer session for key " + key);
			}
			int end = Math.min(download.data.length, download.offset + FileTransfer.PACKET_SIZE);
			byte[] packet = Arrays.copyOfRange(download.data, download.offset, end);
			download.offset = end;
			download.lastActivity = System.currentTimeMillis();
			boolean last = end >= download.data.length;
			if (last) {
				_downloads.remove(Long.valueOf(key));
			}
			return new FileTransfer.Packet(key, packet, last);
		}
	}

	void cancel(long key) throws FileTransferException {
		synchronized (_downloads) {
			if (_downloads.remove(Long.valueOf(key)) == null) {
				throw new FileTransferException("No file transfer session for key " + key);
			}
		}
	}

	/**
	 * Pulls an upload from a client.  On failure the client's session is cancelled.
	 * @throws SANMgrException when the transfer fails or sends more than announced
	 */
	static byte[] fetch(ISANMgrListener listener, FileTransfer.SessionMetadata metadata) throws SANMgrException {
		if (metadata == null) {
			throw new SANMgrException("No file to transfer");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			while (true) {
				FileTransfer.Packet packet = listener.getNextFileTransferPacket(metadata.getSessionKey());
				if (packet == null) {
					throw new FileTransferException("No packet for " + metadata);
				}
				bytes.write(packet.getData());
				if (packet.isLast()) {
					return bytes.toByteArray();
				}
				if (bytes.size() > metadata.getLength()) {
					throw new FileTransferException(metadata + " sent more than its length");
				}
			}
		} catch (Exception ex) {
			try {
				listener.cancelFileTransferSession(metadata.getSessionKey());
			} catch (Exception ignored) {
				// The session may have ended already.
			}
			throw new SANMgrException("Failed to fetch " + metadata, ex);
		}
	}
}
