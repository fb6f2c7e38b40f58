package com.selvetra.ks;

import java.io.IOException;

/**
 * A session with the CRL check server. Each message is framed as one type byte, a 4-byte
 * big-endian length and the data; an empty reply means the server refused the request.
 */
public class KSCrlSession extends CrlSession {

	public KSCrlSession(String ip, int port) throws CrlConnectException {
		super(ip, port);
	}

	public void send(byte[] data, byte type) throws IOException {
		byte[] frame = new byte[5 + data.length];
		frame[0] = type;
		frame[1] = (byte) (data.length >>> 24);
		frame[2] = (byte) (data.length >>> 16);
		frame[3] = (byte) (data.length >>> 8);
		frame[4] = (byte) data.length;
		System.arraycopy(data, 0, frame, 5, data.length);
		write(frame);
	}

	/** Returns the data of the next message, or null when it is empty. */
	public byte[] receive() throws IOException {
		in.readByte();
		int length = in.readInt();
		if (length == 0)
			return null;
		byte[] data = new byte[length];
		readFully(data);
		return data;
	}
}
