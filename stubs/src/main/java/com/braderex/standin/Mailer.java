/*
 * Stand-in for the management server: the plain SMTP client it sends exports with.
 */
package com.braderex.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

/**
 * Talks SMTP to a mail server given as "host" or "host:port" (port 25 by default).
 */
class Mailer {
	static final int TIMEOUT = 5000;

	private final Socket _socket;
	private final BufferedReader _in;
	private final OutputStream _out;

	private Mailer(String server) throws IOException {
		if (server == null || server.trim().length() == 0) {
			throw new IOException("No mail server");
		}
		String host = server.trim();
		int port = 25;
		int colon = host.lastIndexOf(':');
		if (colon > 0) {
			port = Integer.parseInt(host.substring(colon + 1));
			host = host.substring(0, colon);
		}
		_socket = new Socket();
		_socket.connect(new InetSocketAddress(host, port), TIMEOUT);
		_socket.setSoTimeout(TIMEOUT);
		_in = new BufferedReader(new InputStreamReader(_socket.getInputStream(), StandardCharsets.US_ASCII));
		_out = _socket.getOutputStream();
		_expect("220");
	}

	/** True when an SMTP server answers at that address. */
	static boolean isRunning(String server) {
		try {
			Mailer mailer = new Mailer(server);
			mailer._quit();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/** Sends a text with one attachment to the recipients. */
	static void send(String server, String from, List to, String subject, String text, String attachmentName,
		byte[] attachment) throws IOException {
		Mailer mailer = new Mailer(server);
		try {
			mailer._command("HELO localhost", "250");
			mailer._command("MAIL FROM:<" + from + ">", "250");
			for (Iterator it = to.iterator(); it.hasNext();) {
				mailer._command("RCPT TO:<" + it.next() + ">", "25");
			}
			mailer._command("DATA", "354");
			String boundary = "standin-" + System.currentTimeMillis();
			StringBuilder sb = new StringBuilder();
			sb.append("From: ").append(from).append("\r\nTo: ").append(String.join(", ", to)).append("\r\nSubject: ")
				.append(subject == null ? "" : subject).append("\r\nMIME-Version: 1.0\r\n")
				.append("Content-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n\r\n--")
				.append(boundary).append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
			String[] lines = (text == null ? "" : text).split("\r?\n", -1);
			for (int i = 0; i < lines.length; i++) {
				sb.append(lines[i].startsWith(".") ? "." : "").append(lines[i]).append("\r\n");
			}
			sb.append("--").append(boundary).append("\r\nContent-Type: application/octet-stream; name=\"")
				.append(attachmentName).append("\"\r\nContent-Transfer-Encoding: base64\r\n")
				.append("Content-Disposition: attachment; filename=\"").append(attachmentName).append("\"\r\n\r\n")
				.append(Base64.getMimeEncoder().encodeToString(attachment)).append("\r\n--").append(boundary)
				.append("--\r\n.");
			mailer._command(sb.toString(), "250");
			mailer._quit();
		} finally {
			mailer._socket.close();
		}
	}

	private void _command(String command, String expected) throws IOException {
		_out.write((command + "\r\n").getBytes(StandardCharsets.UTF_8));
		_out.flush();
		_expect(expected);
	}

	/** Reads a (multi-line) reply; its code must start with expected. */
	private void _expect(String expected) throws IOException {
		String line;
		do {
			line = _in.readLine();
			if (line == null) {
				throw new IOException("The mail server closed the connection");
			}
		} while (line.length() > 3 && line.charAt(3) == '-');
		if (!line.startsWith(expected)) {
			throw new IOException("Mail server: " + line);
		}
	}

	private void _quit() throws IOException {
		try {
			_command("QUIT", "221");
		} finally {
			_socket.close();
		}
	}
}
