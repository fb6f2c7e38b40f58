package com.selvetra.ks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A TCP connection to a certificate server (CRL check or ICRP relay).
 */
public class CrlSession {
	protected Socket socket;
	protected DataInputStream in;
	protected OutputStream out;

	public CrlSession(String host, int port) throws CrlConnectException {
		try {
			socket = new Socket(host, port);
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
		} catch (IOException e) {
			throw new CrlConnectException(e);
		}
	}

	public void write(byte[] data) throws IOException {
		out.write(data);
		out.flush();
	}

	/** Fills the whole buffer and returns its length. */
	public int read(byte[] buffer) throws IOException {
		in.readFully(buffer);
		return buffer.length;
	}

	public void readFully(byte[] buffer) throws IOException {
		in.readFully(buffer);
	}

	public void close() throws CrlConnectException {
		try {
			socket.close();
		} catch (IOException e) {
			throw new CrlConnectException(e);
		}
	}
}
