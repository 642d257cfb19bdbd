package com.braderex.common.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Helpers for dotted IPv4 address strings and host addresses.
 */
public final class IPUtil
{
	/** Separates the address from the name in an IP-decorated file name. */
	private static final char _DECORATION_SEPARATOR = '_';

	private IPUtil()
	{
	}

	/**
	 * The four bytes of a dotted IPv4 address, or null when s is not one (four decimal parts of 0
	 * to 255, leading zeros allowed).
	 */
	private static int[] _parse(String s)
	{
		if (s == null)
		{
			return null;
		}
		String[] parts = s.trim().split("\\.", -1);
		if (parts.length != 4)
		{
			return null;
		}
		int[] bytes = new int[4];
		for (int i = 0; i < 4; i++)
		{
			String part = parts[i];
			if (part.length() == 0 || part.length() > 3)
			{
				return null;
			}
			for (int j = 0; j < part.length(); j++)
			{
				if (!Character.isDigit(part.charAt(j)))
				{
					return null;
				}
			}
			bytes[i] = Integer.parseInt(part);
			if (bytes[i] > 255)
			{
				return null;
			}
		}
		return bytes;
	}

	public static boolean isValidIP(String ip)
	{
		return _parse(ip) != null;
	}

	/**
	 * A valid address whose bits are ones followed by zeros, e.g. 255.255.254.0.
	 */
	public static boolean isValidSubnetMask(String mask)
	{
		int[] bytes = _parse(mask);
		if (bytes == null)
		{
			return false;
		}
		long bits = ((long) bytes[0] << 24) | (bytes[1] << 16) | (bytes[2] << 8) | bytes[3];
		long inverted = ~bits & 0xFFFFFFFFL;
		// The zeros must be contiguous at the low end: inverted + 1 is then a power of two.
		return (inverted & (inverted + 1)) == 0;
	}

	/**
	 * The value of byte index (0 to 3, left to right) of a dotted address; -1 when ip is not a
	 * valid address.
	 */
	public static int getByte(String ip, int index)
	{
		int[] bytes = _parse(ip);
		return (bytes == null) ? -1 : bytes[index];
	}

	/**
	 * The canonical form of an address: a dotted IPv4 address without leading zeros
	 * ("010.001.002.003" gives "10.1.2.3"); any other host name or address is trimmed and kept.
	 * null for null, empty text or text with characters no host name or address has.
	 */
	public static String toCanonicalIPAddressString(String address)
	{
		if (address == null)
		{
			return null;
		}
		String s = address.trim();
		int[] bytes = _parse(s);
		if (bytes != null)
		{
			return bytes[0] + "." + bytes[1] + "." + bytes[2] + "." + bytes[3];
		}
		if (s.length() == 0 || !s.matches("[A-Za-z0-9.:%_-]+"))
		{
			return null;
		}
		return s;
	}

	/**
	 * A dotted IPv4 address with each byte padded to three digits ("10.1.2.3" gives
	 * "010.001.002.003"), so that addresses sort as text; other text is returned unchanged.
	 */
	public static String toZeroPaddedIPAddressString(String address)
	{
		int[] bytes = _parse(address);
		if (bytes == null)
		{
			return address;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 4; i++)
		{
			if (i > 0)
			{
				sb.append('.');
			}
			String part = String.valueOf(bytes[i]);
			sb.append("000".substring(part.length())).append(part);
		}
		return sb.toString();
	}

	/**
	 * True for addresses of the loopback interface: "localhost", 127.x.x.x and "::1".
	 */
	public static boolean isLocal(String address)
	{
		if (address == null)
		{
			return false;
		}
		String s = address.trim();
		if (s.equalsIgnoreCase("localhost") || s.equals("::1") || s.equals("0:0:0:0:0:0:0:1"))
		{
			return true;
		}
		int[] bytes = _parse(s);
		return bytes != null && bytes[0] == 127;
	}

	/**
	 * The address of this host: the address of the host that the system property
	 * java.rmi.server.hostname names when it is set, else the local host's address; the loopback
	 * address when neither can be resolved.
	 */
	public static String getHostAddress()
	{
		String rmiHost = System.getProperty("java.rmi.server.hostname");
		try
		{
			if (rmiHost != null && rmiHost.trim().length() > 0)
			{
				return InetAddress.getByName(rmiHost.trim()).getHostAddress();
			}
			return InetAddress.getLocalHost().getHostAddress();
		}
		catch (UnknownHostException ex)
		{
			return InetAddress.getLoopbackAddress().getHostAddress();
		}
	}

	/**
	 * fileName prefixed with the address and a '_' ("127.0.0.1_plan_a.bak"); the ':' of an IPv6
	 * address becomes '.' to keep the name valid on every file system.
	 */
	public static String getFileNameDecoratedWithIP(String address, String fileName)
	{
		return address.replace(':', '.') + _DECORATION_SEPARATOR + fileName;
	}

	/**
	 * The file name part of a name made by getFileNameDecoratedWithIP.
	 *
	 * @throws IllegalArgumentException when the name carries no address
	 */
	public static String parseSuffixFromDecoratedName(String decoratedName)
	{
		int index = decoratedName.indexOf(_DECORATION_SEPARATOR);
		if (index <= 0)
		{
			throw new IllegalArgumentException("Not an IP-decorated name: " + decoratedName);
		}
		return decoratedName.substring(index + 1);
	}
}
