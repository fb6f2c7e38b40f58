/*
 * Sends and receives framed messages over one TCP connection. Outgoing, sendTr puts a 28-byte
 * middle header before the caller's body, compresses the result when Cmp is set or the body passes
 * 512 bytes, and cuts it into chunks of at most 16 KB. sendFrame then writes each chunk behind a
 * 12-byte frame header. Incoming, detachMiddleHeader takes one frame body with its parsed frame
 * header, strips the middle header and hands a new DataHeader to the listener. setServerInfo must
 * run before connect, which opens the socket and starts an AxisAnyTimeReceiver on the input
 * stream.
 */
package com.elvafen.push.socket;

import android.util.Log;

import axis.session.socket.axCompress;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class AxisAnyTimeSocket {
	
	public interface SocketEventListener {
        public void onSocketDisconnect();
		public void onSocketReceive(DataHeader pHeader);
	}

	/**
	 * Largest body carried by one frame; sendTr splits anything longer.
	 */
	private final int PACKET_SIZE = 16 * 1024;
	/**
	 * Output limit passed to axCompress and axDecompress.
	 */
	private final int CMPB_SIZE = 64 * 1024;


    private InetAddress 		m_serverAddress;	// 서버IP
	private int 				m_nPort;			// 서버Port
	private Socket 				m_socket = null;
	private DataOutputStream 	m_out;
	private DataInputStream 	m_in;
    private AxisAnyTimeReceiver m_receiver = null;
	private SocketEventListener m_pMgr;
	/**
	 * Middle header of the most recently received frame, overwritten by each detachMiddleHeader
	 * call.
	 */
	private MiddleHeader        m_middleHeader;
	private axCompress          m_pCompress = null;

	
	public AxisAnyTimeSocket(SocketEventListener socketmgr) {
        super();

        this.m_socket = null;
        this.m_receiver = null;
		this.m_pMgr = socketmgr;
		this.m_pCompress = axCompress.getInstance();
	}

	/**
	 * Resolving the name may block on a DNS lookup; on failure the address becomes null so connect
	 * returns false, and the port keeps its previous value.
	 */
	public void setServerInfo(String strIP, int nPort) {
		try {
            this.m_serverAddress = InetAddress.getByName(strIP);
			this.m_nPort = nPort;
		} catch (UnknownHostException e) {
			this.m_serverAddress = null;
			e.printStackTrace();
		}
	}

	public boolean isConnected() {
		if (this.m_socket != null)
			return this.m_socket.isConnected();

		return false;
	}
	
	/**
	 * Drops any earlier connection first, then connects with a 5000 ms timeout; any exception
	 * closes everything again and returns false, while true means both streams are open and a
	 * fresh receiver thread is running.
	 */
	public boolean connect() {
		try {
			Log.d("anytime", "AxisAnyTimeSocket-connect address:[" + this.m_serverAddress + "], port:[" + this.m_nPort + "]");

			if (this.m_serverAddress == null) {
				return false;
			}
			this.close();
			this.m_socket = new Socket();
			InetSocketAddress socketAddr = new InetSocketAddress(this.m_serverAddress, this.m_nPort);
			this.m_socket.connect(socketAddr, 5000);

			this.m_out = new DataOutputStream(this.m_socket.getOutputStream());
			this.m_out.flush();
			this.m_in = new DataInputStream(this.m_socket.getInputStream());

            if (this.m_receiver != null) {
                this.m_receiver.setDead();
            }
            this.m_receiver = new AxisAnyTimeReceiver(this, this.m_in);
            this.m_receiver.start();
		} catch (IOException ex) {
			ex.printStackTrace();
			this.close();
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
			this.close();
			return false;
		}
		
		return true;
	}

	/**
	 * Stops the receiver before closing the streams and socket, nulling each field so isConnected
	 * and sendFrame find no socket; an IOException from any close skips the steps after it.
	 */
	public void close() {
		try {
			Log.d("anytime", "AxisAnyTimeSocket-close");

			if (this.m_receiver != null) {
				this.m_receiver.setDead();
			}
			this.m_receiver = null;

			if (this.m_in != null) {
				this.m_in.close();
			}
			this.m_in = null;

			if (this.m_out != null) {
				this.m_out.close();
			}
			this.m_out = null;

			if (this.m_socket != null) {
				this.m_socket.close();
			}
			this.m_socket = null;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * The middle header is attached first, so compression and splitting cover header and body
	 * together. When the body exceeds 512 bytes, the Cmp bit is set on the caller's own header and
	 * stays set afterwards, unless compression yields no data, in which case it is cleared.
	 */
	public void sendTr(DataHeader pHeader) {

		byte[] byteMessage = this.attachMiddleHeader(pHeader);
		if (byteMessage == null) return;

		// The test uses the body length without the middle header, so a 500-byte body, 528 bytes
		// with its header, is compressed only if the caller already set Cmp.
		if (pHeader.byteData.length > 512) {
			pHeader.byteCflg |= FmHeader.CFLG_Cmp;
		}

		if ((pHeader.byteCflg & FmHeader.CFLG_Cmp) > 0) {
			byte[] outData = new byte[this.CMPB_SIZE];
			// Only a positive result replaces the message; the compressed data must fit in the 64
			// KB buffer.
			int nLen = this.m_pCompress.axCompress(byteMessage, byteMessage.length, outData, this.CMPB_SIZE);
			if (nLen > 0) {
				byte[] cmpData = AxisAnyTimeFunction.AllocMemCopy(outData, 0, nLen);
				byteMessage = cmpData;
			} else {
				pHeader.byteCflg &= ~FmHeader.CFLG_Cmp;
			}
		}

		// Example: a 40000-byte message goes out as 16384 and 16384 bytes with Con set, then 7232
		// bytes without it, and every chunk keeps the Cmp bit from the header.
		if (byteMessage.length > this.PACKET_SIZE) {  // 16K 초과면 분할 전송
			int nOffset = 0;
			while(nOffset < byteMessage.length) {
				int nlen = this.PACKET_SIZE;
				if (nOffset+nlen > byteMessage.length) {
					nlen = byteMessage.length - nOffset;
				}
				byte[] byteData = AxisAnyTimeFunction.AllocMemCopy(byteMessage, nOffset, nlen);
				nOffset += nlen;

				if (nOffset < byteMessage.length) {
					this.sendFrame(pHeader, byteData, FmHeader.CFLG_Con);
				} else {
					this.sendFrame(pHeader, byteData, FmHeader.CFLG_None);
				}
			}
		} else {
			this.sendFrame(pHeader, byteMessage, FmHeader.CFLG_None);
		}
	
	}
	
	
	/**
	 * Frame flags are the header's byteCflg OR-ed with byteContinue; nothing is sent without an
	 * open socket, and a write failure only calls onSocketDisconnect without closing anything
	 * here.
	 */
	public void sendFrame(DataHeader pHeader, byte[] byteArray, byte byteContinue) {
		if (this.m_socket == null) {
			return;
		}

		if (this.m_socket.isClosed()) {
			return;
		}

		try {
			int nLength = byteArray.length;
			byte[] buff = FmHeader.attachFmHeader(pHeader.byteCtrl, pHeader.byteSess, pHeader.byteCflg | byteContinue, nLength);
			AxisAnyTimeFunction.MemCopy(buff, byteArray, FmHeader.SIZE_FMHEADER, 0, nLength);

			if (pHeader.bDebug) {
				String strData = "";
				for (int nIdx = 0; nIdx < buff.length; nIdx++)
					strData += String.format("%x", buff[nIdx]);
			}

			this.m_out.write(buff, 0, buff.length);
			this.m_out.flush();
		} catch (IOException e) {
			this.m_pMgr.onSocketDisconnect();
			e.printStackTrace();
		}
	}

	private byte[] attachMiddleHeader(DataHeader pHeader) {

		byte[] data = null;
		int nTFlg = pHeader.byteTflg;

		data = MiddleHeader.attachMiddleHeader(pHeader);
		if (data == null) return null;

		return data;
	}

	/**
	 * Decompresses when the frame header has Cmp set, otherwise copies; a failed decompression or
	 * fewer than 28 bytes throws IOException, and the resulting DataHeader reaches onSocketReceive
	 * on the calling thread.
	 */
	public void detachMiddleHeader(FmHeader fmHeader, byte[] byteFrameData) throws IOException {
		byte[] pData = null;
		if ((fmHeader.m_byteCflg & FmHeader.CFLG_Cmp) > 0) {
			byte[] outData = new byte[this.CMPB_SIZE];
			int nLen = this.m_pCompress.axDecompress(byteFrameData, byteFrameData.length, outData, this.CMPB_SIZE);
			if (nLen > 0) {
				byte[] cmpData = AxisAnyTimeFunction.AllocMemCopy(outData, 0, nLen);
				pData = cmpData;
			}
		}
		else {
			pData = AxisAnyTimeFunction.AllocMemCopy(byteFrameData, 0, byteFrameData.length);
		}

		if (pData == null || pData.length < MiddleHeader.SIZE_MIHEADER) {
			throw new IOException("invalid frame data");
		}

		this.m_middleHeader = MiddleHeader.detachMiddleHeader(pData);

		String strTranCode = new String(this.m_middleHeader.byteTrxC);
		String strErrorCode = new String(this.m_middleHeader.byteTret);

		byte[] data = AxisAnyTimeFunction.AllocMemCopy(pData, MiddleHeader.SIZE_MIHEADER, pData.length-MiddleHeader.SIZE_MIHEADER);


		DataHeader header = new DataHeader();
		// Any code other than "0000", a blank field included, marks the header as an error.
		if (!strErrorCode.equals("0000")) {
			header.bError = true;
		}
		header.byteData = data;
		header.strTranCode = strTranCode;
		header.strErrorCode = strErrorCode;
		// Only the ENC bit survives; any other flag value is reported as TFLG_NONE (32).
		if((this.m_middleHeader.tflg&MiddleHeader.TFLG_ENC)>0){
			header.byteTflg = MiddleHeader.TFLG_ENC;
		}else{
			header.byteTflg = MiddleHeader.TFLG_NONE;
		}

		this.m_pMgr.onSocketReceive(header);
	}
	
	/**
	 * Same teardown order as close: receiver, input, output, then socket, each field nulled.
	 */
	public void onDisconnect() {
		try {
			Log.d("anytime", "AxisAnyTimeSocket-onDisconnect");

            if (this.m_receiver != null) {
                this.m_receiver.setDead();
            }
            this.m_receiver = null;

            if (this.m_in != null) {
                this.m_in.close();
            }
            this.m_in = null;

			if (this.m_out != null) {
				this.m_out.close();
			}
			this.m_out = null;

			if (this.m_socket != null) {
				this.m_socket.close();
			}
			this.m_socket = null;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
