/*
 * Reader thread that turns the socket's input stream into frames. It reads a 12-byte header and
 * parses it with FmHeader.detachFmHeader, then reads a body of the length the header gives. Each
 * complete payload is passed to the owning socket's detachMiddleHeader. Frames with control bit
 * 0x02 are buffered and joined until a frame without that bit arrives. setDead stops the loops
 * from another thread, and any exception ends the thread and reports a disconnect unless setDead
 * came first.
 */
package com.elvafen.push.socket;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class AxisAnyTimeReceiver extends Thread {
    private DataInputStream m_in;
    /**
     * volatile so that a setDead call from another thread is seen by the read loops.
     */
    private volatile boolean m_bAlive = true;
    private AxisAnyTimeSocket m_pSocket = null;

    public AxisAnyTimeReceiver(AxisAnyTimeSocket pSocket, DataInputStream in) {
        m_pSocket = pSocket;
        m_in = in;

        m_byteReceive = new byte[BUFFER_SIZE];
        m_byteTotalReceive = new byte[TOTAL_BUFFER_SIZE];
    }

    static final private int BUFFER_SIZE = 20480;
    /**
     * 40960 bytes; a header claiming a longer body is rejected with an IOException.
     */
    static final private int TOTAL_BUFFER_SIZE = BUFFER_SIZE * 2;
    private byte[] m_byteReceive;
    private byte[] m_byteTotalReceive;
    /**
     * Holds the joined payloads of continued frames; it is null when no continuation is pending.
     */
    private byte[] m_byteContinue;
    public void setDead() {
        m_bAlive = false;
    }
    public void run() {

        try {
            is_read:
            while (true) {

                int nReadCount = 0;
                // read the 12-byte frame header
                while (nReadCount < 12) {
                    // While the socket reports it is not connected, the loop sleeps 25 ms and
                    // checks again instead of reading.
                    if (m_pSocket.isConnected() == false || m_bAlive == false) {
                        if (m_bAlive == false)
                            break is_read;

                        sleep(25);
                        continue;
                    }

                    // blocks until data comes; -1 when the server has closed the connection
                    int _countInBuf = m_in.read(m_byteReceive, nReadCount, 12 - nReadCount);

                    if (_countInBuf > 0) {
                        nReadCount += _countInBuf;
                    } else if (_countInBuf < 0) {
                        throw new EOFException("connection closed by the server");
                    }
                }

                FmHeader pFmHeader = new FmHeader();
                // A header that fails to parse is dropped, and reading starts over with the next
                // 12 bytes.
                if (FmHeader.detachFmHeader(pFmHeader, m_byteReceive) == false) {
                    continue is_read;
                }

                if (pFmHeader.m_nLength < 0 || pFmHeader.m_nLength > m_byteTotalReceive.length) {
                    throw new IOException("invalid frame length: " + pFmHeader.m_nLength);
                }

                nReadCount = 0;
                // read the frame body into the total buffer
                while (nReadCount < pFmHeader.m_nLength) {
                    // Polling available() lets the loop notice setDead between chunks instead of
                    // blocking in read.
                    if (m_in.available() <= 0 || m_bAlive == false) {
                        if (m_bAlive == false)
                            break is_read;

                        sleep(25);
                        continue;
                    }

                    // Reads no more than the frame still needs and no more than the chunk buffer
                    // holds, so bytes of the next frame stay in the stream.
                    int nSize = m_in.read(m_byteReceive, 0, Math.min(pFmHeader.m_nLength - nReadCount, m_byteReceive.length));

                    AxisAnyTimeFunction.MemCopy(m_byteTotalReceive, m_byteReceive, nReadCount, 0, nSize);
                    if (nSize > 0)
                        nReadCount += nSize;
                }


                byte[] byteBuffer = new byte[pFmHeader.m_nLength];
                // Copies into an exact-size array because the total buffer is reused by the next
                // frame.
                AxisAnyTimeFunction.MemCopy(byteBuffer, m_byteTotalReceive, 0, 0, pFmHeader.m_nLength);

                // control bit 0x02 marks a continued frame
                if ((pFmHeader.m_byteCtrl & 0x02) > 0) {
                    if (m_byteContinue == null)
                        m_byteContinue = new byte[0];

                    m_byteContinue =  AxisAnyTimeFunction.MergeTwoBytes(m_byteContinue, byteBuffer);
                } else {
                    if (m_byteContinue != null) {
                        m_byteContinue = AxisAnyTimeFunction.MergeTwoBytes(m_byteContinue, byteBuffer);

                        // The joined payload is passed with the header of the last frame, whose
                        // 0x02 bit is clear.
                        m_pSocket.detachMiddleHeader(pFmHeader, m_byteContinue);

                        m_byteContinue = null;
                    } else {
                        m_pSocket.detachMiddleHeader(pFmHeader, byteBuffer);
                    }
                }


                if (nReadCount == -1 || m_bAlive == false) {
                    break;
                }
            }
        } catch (Exception e) {
            // a receiver the socket has already let go (close, reconnect) leaves the new connection alone
            if (m_bAlive)
                m_pSocket.onDisconnect();
            e.printStackTrace();
        }
    }

}
