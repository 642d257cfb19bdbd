package com.braderex.common.reports;

/**
 * Report file names.  A report is stored as name_type_user_time.html; characters that are not
 * safe in a file name or in the file URL the client shows it by are written as ~XX (hex of the
 * character, below 256) by formatName and restored by unformatName.
 */
public class ReportNameUtil {
	private static final String _UNSAFE = "~%#/\\:*?\"<>| ";

	private ReportNameUtil() {
	}

	public static String formatName(String name) {
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (_UNSAFE.indexOf(c) >= 0 || c < 32) {
				sb.append('~').append(Character.forDigit(c >> 4, 16)).append(Character.forDigit(c & 15, 16));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String unformatName(String name) {
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '~' && i + 2 < name.length()) {
				int high = Character.digit(name.charAt(i + 1), 16);
				int low = Character.digit(name.charAt(i + 2), 16);
				if (high >= 0 && low >= 0) {
					sb.append((char) (high * 16 + low));
					i += 2;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
