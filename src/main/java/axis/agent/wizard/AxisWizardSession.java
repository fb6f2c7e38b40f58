/*
 * Turns transport events into Android messages for one AxisAgent and frames the requests sent
 * back. onEvent is the entry point for transport events and drives the public ConnStage field and
 * a per-channel ChannelState table. Packet bytes are split into 24-byte-headed frames by
 * parsePackets, and push bytes into 6-byte-headed blocks by parsePushData; results are posted
 * through postMessage. A sign reply runs handleSignReply, which reads parameter blocks and chains
 * into certification (AXISENCA) and exec (AXISENCX) exchanges until the stage reaches esRUN and a
 * keep-alive timer starts. Outgoing frames are built with a 24-byte header, optionally
 * certify-transformed and encrypted per channel flags, and handed to sendRaw.
 */
package axis.agent.wizard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import axis.agent.define.AxisAgent;
import axis.agent.define.PacketHeader;
import axis.agent.define.ReplyHeader;
import axis.agent.define.piAxisAgent;
import axis.agent.wizard.AxisWizardSession.ChannelState.ChannelStatus;
import axis.common.AxisEnvironments;
import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.common.AxisStream;
import axis.common.util.axMisc;
import axis.common.util.typeChange;
import axis.services.auth.AxisCertify;
import axis.services.auth.AxisEncrypt;
import axis.services.define.AxisLogin;
import axis.services.define.piAxisCertify;
import axis.services.define.piAxisEncrypt;
import axis.services.login.axLogin;
import axis.session.define.SessionCallbacks;
import axis.session.socket.SocketSession;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

// ---------------------------------------------------------------------
// AxisWizardSession
//
// Owns the socket state machine, the channel table, the encryptor and
// certify instances and the packet framing.
// ---------------------------------------------------------------------
public class AxisWizardSession implements piAxisCertify.OnCertifyEventListener {
	/**
	 * Receives every posted Message; while null, postMessage drops everything.
	 */
	private AxisAgent agent = null;
	/**
	 * Stays null until the first registerNetworkReceiver, so sendRequest registers only while this
	 * is null.
	 */
	private IntentFilter networkFilter = null;
	private BroadcastReceiver networkReceiver;
	private Context context = null;
	/**
	 * Set by registerNetworkReceiver to 0 (no active network), 1 (mobile), 2 (wifi) or 3
	 * (bluetooth); sendRequest refuses to connect while it is 0.
	 */
	int networkType = 0;
	/**
	 * Created on first use by encryptAndSend; while null, cryptPayload returns 0 and encrypted
	 * sends or receives fail.
	 */
	public piAxisEncrypt encryptor = null;
	/**
	 * Created by startCertify only when the sign reply flag has bit 0x8; certifyPayload returns -1
	 * while it is null.
	 */
	public piAxisCertify certifier = null;
	/**
	 * Transaction code for logon frames; null selects MTSLOGON.
	 */
	public String logonTrx = null;

	/**
	 * onEvent sets esCON on connect and esNO on disconnect; a sign reply is acted on only in
	 * esSIGN; certification runs in esCA, the exec exchange in esXEC, and esRUN follows a finished
	 * handshake.
	 */
	public enum ConnStage {
		esNO, esCON, esSIGN, esCA, esXEC, esRUN
	}

	public enum TransportMode {
		emWS, emRM, emXEC
	}

	/**
	 * Defaults to 30000 and is replaced by the sign reply's three-character trx field in seconds
	 * times 1000; the keep-alive period is half of it.
	 */
	public int timeoutMs;

	public ConnStage stage;

	/**
	 * Passed to connect only for reset (resetFlag) connections.
	 */
	public String alternatePath;
	/**
	 * True from a sendRequest with resetFlag until the asset list and every queued file are
	 * received.
	 */
	private boolean assetSession = false;
	/**
	 * Null until the file list arrives, then holds the relative names still to fetch; onEvent
	 * resets it to null on each connect.
	 */
	private ArrayList<String> assetQueue = null;
	/**
	 * Name of the file currently requested; an empty name requests the list itself.
	 */
	private String assetFile = "";
	/**
	 * Collects the chunks of the current asset reply until a frame without stat bit 8 arrives.
	 */
	private java.io.ByteArrayOutputStream assetData = null;
	public String homePath;
	/**
	 * Bit 1 enables SND and RCV dumps, bit 2 enables RTM dumps in traceDump.
	 */
	public int traceFlags = 0;

	// channel flag bits
	public static final int AXCHL_FLAG_EXEC = 1;
	public static final int AXCHL_FLAG_BIT1 = 2;
	public static final int AXCHL_FLAG_BIT2 = 4;
	public static final int AXCHL_FLAG_ENCRYPT = 16;
	public static final int AXCHL_FLAG_CERTIFY = 32;

	public static final String TRACE_TAG = "axTrace";

	public static final int EVENT_CONNECT = 0;
	public static final int EVENT_DISCONNECT = 1;
	public static final int EVENT_SEND = 2;
	public static final int EVENT_RECEIVE = 3;

	/**
	 * Filled by parameter block 8 of a sign reply and reset to an empty string by clearParams.
	 */
	private String sessionToken;
	/**
	 * Passed to the certifier with each certify step; set to Anonymous when the sign reply carries
	 * a blank name.
	 */
	private String userName;
	private String signCode;

	private static final int LEVEL_LOW = 1;
	private static final int LEVEL_MID = 2;
	private static final int LEVEL_HIGH = 3;

	/**
	 * Wall-clock milliseconds of the last packet batch seen by parsePackets.
	 */
	public long lastActivityTime = 0;
	public String deviceId = null;
	public int rtsChannel = -1;
	/**
	 * At most one timer is alive; sendReq_Keepalive cancels the old one before scheduling another.
	 */
	private Timer keepAliveTimer = null;

	/**
	 * One entry per channel id in channelStates, created by setChannelStatus the first time a
	 * channel is set.
	 */
	public static class ChannelState {
		public enum ChannelStatus {
			/**
			 * A channel already in cXEC that gets a cCONN update becomes cXECC; an exec reply then
			 * moves a cXECC channel to cXECR, and other channels to cRUN.
			 */
			cNONE, cXEC, cXECC, cCONN, cXECR, cRUN
		};

		public int channelId = 0;
		public ChannelStatus status = ChannelStatus.cNONE;
		/**
		 * Whole flag byte from the sign reply after its masking, replaced by setFlag, never
		 * merged.
		 */
		public byte flags = 0x0;
	}

	public SessionCallbacks socketSession = null;
	/**
	 * Reused for every block; after the loop, its last parsed type decides whether any results are
	 * posted.
	 */
	private PacketHeader pushHeader;

	/**
	 * Keyed by the block header's flags value; holds the ArrayList<Integer> of field ids from an
	 * 'I' block, which later 'D' blocks with the same key need to map values.
	 */
	private SparseArray<Object> pushFormats;
	private AxisStream stream;

	/**
	 * Created lazily by setChannelStatus and set to null by close, so readers check for null
	 * first.
	 */
	private SparseArray<ChannelState> channelStates;
	public AxisLogin loginInfo;

	/**
	 * Both maps are filled from sign reply parameter blocks and emptied by clearParams; only the
	 * primary map skips empty values.
	 */
	private HashMap<String, String> secondaryParams;
	private HashMap<String, String> primaryParams;

	/**
	 * Builds the socket session and parsing helpers but registers no network receiver; that waits
	 * for the first sendRequest.
	 */
	public AxisWizardSession(Context context, AxisAgent agent) {
		this.context = context;
		this.agent = agent;
		this.socketSession = new SocketSession();
		this.pushFormats = new SparseArray<Object>();
		this.pushHeader = new PacketHeader();
		this.stream = new AxisStream();
		this.loginInfo = new axLogin();
		this.primaryParams = new HashMap<String, String>();
		this.secondaryParams = new HashMap<String, String>();
		primaryParams.clear();
		secondaryParams.clear();
		timeoutMs = 30000;
		stage = ConnStage.esNO;
		// Captured once here; asset downloads and connects use this path.
		homePath = AxisEnvironments.sdHomePath;
		alternatePath = null;

	}

	/**
	 * Event codes: 0 connect, 1 disconnect, 10 frame data, 11 push data, 12 reply header, 4
	 * status, 99 error and 2 run; any other code is ignored.
	 */
	public void onEvent(int evt, Object data, int length, int channelId) {
		switch (evt) {
		case 0:
			stage = ConnStage.esCON;
			// whatOPEN is posted unless setChannelStatus reports an exec channel that was already
			// connected and had encryptInit started. For example, channel 3 in cNONE becomes
			// cCONN, the call returns false and whatOPEN is posted; channel -1 always posts.
			if (channelId == -1
					|| this.setChannelStatus(channelId,
							ChannelState.ChannelStatus.cCONN) == false) {
				postMessage(piAxisAgent.OnAgentEventListener.whatOPEN, null, channelId, length);
			}
			// An asset session restarts its file list on every connect by requesting the empty
			// path.
			if (assetSession) {
				assetQueue = null;
				requestAsset("", channelId);
			}
			break;
		case 1:
			stage = ConnStage.esNO;
			// -1 stands for no particular channel, so no table entry is touched.
			if (channelId != -1) {
				this.setChannelStatus(channelId, ChannelState.ChannelStatus.cNONE);
			}
			postMessage(piAxisAgent.OnAgentEventListener.whatCLOSE, null, channelId, 0);
			break;
		case 10:
			parsePackets((byte[]) data, length, channelId);
			break;
		case 99:
			postMessage(piAxisAgent.OnAgentEventListener.whatERROR, data, 0, 0);
			break;
		case 4:
			postMessage(piAxisAgent.OnAgentEventListener.whatSTAT, data, 0, 0);
			break;
		case 11:
			Log.d("axis", " push data ");
			parsePushData((byte[]) data, length, channelId);
			break;
		case 12:
			parseHeader((byte[]) data, length);
			break;
		case 2:
			// Run notifications are dropped while no connection stage is active.
			if (stage == ConnStage.esNO) {
				break;
			}
			postMessage(piAxisAgent.OnAgentEventListener.whatRUN, null, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * A buffer may hold several frames, each a 24-byte header read by constructAxisH (datL, stat,
	 * msgK, winK, unit) and datL payload bytes. Example: 60 bytes with a first datL of 10 consume
	 * 34 bytes, and the next header then needs a datL of at most 2 to be handled.
	 */
	private void parsePackets(byte[] bytes, int bytesLength, int channelId) {
		lastActivityTime = System.currentTimeMillis();

		int offset = 0;
		int remaining = bytesLength;

		while (remaining >= 24) {
			stream.constructAxisH(bytes, offset);
			offset += 24;
			remaining -= 24;

			int payloadLen = stream.datL;
			// A negative or overrunning length ends this call, and the remaining bytes of the
			// buffer are not processed.
			if (payloadLen < 0 || payloadLen > remaining) {
				break;
			}

			// decrypt the payload in place
			if ((stream.stat & 2) != 0) {
				int plainLen = cryptPayload(channelId, false, bytes, offset, payloadLen);
				// cryptPayload returns 0 when no encryptor exists or decryption yields null; the
				// frame is skipped and the loop goes on.
				if (plainLen == 0) {
					postMessage(piAxisAgent.OnAgentEventListener.whatERROR,
							"Fail to decrypt received data", 0, 0);
					offset += payloadLen;
					remaining -= payloadLen;
					continue;
				}
				payloadLen = plainLen;
			}

			// Traces header plus payload as one RCV dump.
			dispatchFrame(1, bytes, offset - 24,
					24 + payloadLen, channelId);

			switch (stream.msgK) {
			case -112:
				forwardText(bytes, payloadLen, offset);
				break;
			case -111:
				postMessage(piAxisAgent.OnAgentEventListener.whatARM,
						axMisc.getString(bytes, offset, payloadLen), 0, 0);
				break;
			case -108:
				postMessage(piAxisAgent.OnAgentEventListener.whatDLG,
						axMisc.getString(bytes, offset, payloadLen), 0,
						stream.winK);
				break;
			case -128:
			case -127:
				handleCommand(stream.unit, bytes, payloadLen, offset,
						channelId);
				break;
			case -126:
				handleSignReply(bytes, payloadLen, offset, channelId);
				break;
			case 40:
				receiveAsset(bytes, offset, payloadLen, (stream.stat & 8) != 0, channelId);
				break;
			case 32:
			case 34:
				// winK 30 frames are transaction replies. When stat has any bit of 0xFFFFFF80 set,
				// an aux block of 10 plus aux.datL bytes comes first and is skipped; for example
				// aux.datL 6 skips 16 bytes. If that uses up the remaining count the whole call
				// returns.
				if (stream.winK == 30) {
					if ((stream.stat & 0xFFFFFF80) != 0) {
						AxisStream.axAux aux = new AxisStream.axAux(bytes, offset);
						if ((remaining -= 10 + (aux.datL & 0xFF)) > 0) {
							offset += (10 + (aux.datL & 0xFF));
							payloadLen -= (10 + (aux.datL & 0xFF));
						} else {
							return;
						}
					}
					ByteBuffer bb = ByteBuffer.wrap(bytes, offset, payloadLen);
					byte[] dst = new byte[payloadLen];
					bb.get(dst, 0, payloadLen);
					// The copy goes out as whatTRX with the length in arg1 and the unit in arg2.
					postMessage(piAxisAgent.OnAgentEventListener.whatTRX, dst, payloadLen,
							stream.unit);
				} else {
					handleCommand(stream.unit, bytes, payloadLen, offset,
							channelId);
				}
				break;
			default:
				break;
			}
			// Moves to the next header by the wire length, not the decrypted or aux-trimmed
			// length.
			offset += stream.datL;
			remaining -= stream.datL;
		}
	}

	/**
	 * Each block has a 6-byte header whose sequence is the body length. An 'I' block stores a
	 * tab-separated list of integer field ids under the header flags; a 'D' block holds
	 * "key\tvalue\tvalue..." and maps each value to those ids as start and end offsets into axpkt.
	 * After the loop, results are posted as whatRTS only if the last header parsed was a 'D'.
	 */
	private void parsePushData(byte[] bytes, int bytesLength, int channelId) {
		if (bytesLength < 6) {
			return;
		}
		HashMap<String, AxisPush> hashs = new HashMap<String, AxisPush>();
		HashMap<String, ArrayList<AxisPush>> array_hashs = new HashMap<String, ArrayList<AxisPush>>();

		// AxisPush records offsets into this whole-buffer string, which is why curLen follows each
		// block's string position.
		String axpkt = axMisc.getString(bytes, 0, bytesLength);

		int offset = 0;
		int length = bytesLength;
		// curLen is the string position in axpkt and advances alongside the byte offset, including
		// 6 per header.
		int curLen = 0;

		while (length > 6) {
			pushHeader.parse(bytes, offset);
			if (pushHeader.sequence <= 0) {
				break;
			}
			// Only complete blocks are traced.
			if (length - 6 >= pushHeader.sequence) {
				dispatchFrame(2, bytes, offset, pushHeader.sequence + 6, channelId);
			}
			length -= 6;
			offset += 6;
			curLen += 6;
			if (length < pushHeader.sequence)
				break;
			String str = axMisc.getString(bytes, offset, pushHeader.sequence);
			switch (pushHeader.type) {
			case 'I':
				// A list with an empty field ("\t\t") is ignored entirely; "10\t20\t30" stores
				// [10, 20, 30].
				if (str.indexOf("\t\t") == -1) {
					ArrayList<Integer> subs = new ArrayList<Integer>();
					while (str.length() != 0) {
						String frontPart;
						int nkey = str.indexOf('\t');
						if (nkey != -1) {
							frontPart = str.substring(0, nkey);
							str = str.substring(nkey + 1);
						} else {
							frontPart = str;
							str = "";
						}
						subs.add(typeChange.getInt(frontPart));
					}
					if (!subs.isEmpty()) {
						pushFormats.get(pushHeader.flags);
						pushFormats.put(pushHeader.flags, subs);
					}
				}
				curLen += pushHeader.sequence;
				break;
			case 'D': {
				// curLen is put back to this end of block after the 'D' handling, whatever the
				// inner steps did.
				int blockEnd = curLen + str.length();
				ArrayList<Integer> subs = (ArrayList<Integer>) pushFormats
						.get(pushHeader.flags);
				Log.d("axis", " get realtime format " + subs);
				if (subs != null) {
					int nkey = str.indexOf('\t');
					if (nkey != -1) {
						int bytesLengthLn = str.length();
						String key = str.substring(0, nkey);
						nkey++;
						int prevLength = curLen;
						// curLen now points at the first value character. Example: body
						// "AAPL\t1.5\t200" with ids [10, 20] gives key AAPL, value "1.5\t200",
						// setData(10, curLen, curLen+3) and setData(20, curLen+4, curLen+7).
						curLen += nkey;
						String value = str.substring(nkey);
						// Anything from the first NUL on is dropped from the value.
						int nchar = value.indexOf('\0');
						if (nchar != -1) {
							value = value.substring(0, nchar);
						}

						// Blocks repeating a key within one buffer update the same AxisPush, and
						// later fields overwrite earlier ones.
						AxisPush push = hashs.get(key);
						if (push == null) {
							push = new AxisPush(axpkt);
						}

						// With channel bit 0x10 clear, only the merged record per key is kept;
						// with it set, each block also becomes its own AxisPush added to the key's
						// list.
						if ((pushHeader.channel & 0x10) == 0) {
							int offsetn = 0, offsetv = 0;
							for (int i = 0; i < subs.size(); i++) {
								offsetv = value.indexOf('\t', offsetn);
								if (offsetv == -1) {
									push.setData(subs.get(i), curLen + offsetn,
											curLen + value.length());
									break;
								}
								push.setData(subs.get(i), curLen + offsetn,
										curLen + offsetv);
								offsetn = offsetv + 1;
							}
							hashs.put(key, push);
						} else {
							ArrayList<AxisPush> pushs = array_hashs.get(key);
							if (pushs == null) {
								pushs = new ArrayList<AxisPush>();
							}
							AxisPush newPush = new AxisPush(axpkt);
							int offsetn = 0, offsetv = 0;

							for (int i = 0; i < subs.size(); i++) {
								offsetv = value.indexOf('\t', offsetn);
								if (offsetv == -1) {
									push.setData(subs.get(i), curLen + offsetn,
											curLen + value.length());
									newPush.setData(subs.get(i), curLen
											+ offsetn, curLen + value.length());
									break;
								}

								push.setData(subs.get(i), curLen + offsetn,
										curLen + offsetv);
								newPush.setData(subs.get(i), curLen + offsetn,
										curLen + offsetv);
								offsetn = offsetv + 1;
							}

							// Each new record goes to the front, so the list ends newest first.
							if (pushs.isEmpty()) {
								pushs.add(newPush);
							} else {
								pushs.add(0, newPush);
							}
							hashs.put(key, push);
							array_hashs.put(key, pushs);
						}
						curLen = prevLength + bytesLengthLn;
					}
				}
				curLen = blockEnd;
				break;
			}
			default:
				// Blocks of other types are skipped, but curLen still moves past their text.
				curLen += str.length();
				break;
			}
			length -= pushHeader.sequence;
			offset += pushHeader.sequence;
		}

		if (pushHeader.type != 'D')
			return;

		// Keys with a list are posted with arg1 1 and m_obj [key, list, merged record]. The loop
		// below posts every key again with arg1 0 and a null list, so such keys get two messages.
		for (Map.Entry<String, ArrayList<AxisPush>> i : array_hashs.entrySet()) {
			String key = i.getKey();
			ArrayList<AxisPush> pushs = i.getValue();
			if (pushs.size() > 0) {
				AxisPush value = hashs.get(key);
				AxisEvents.evArgs args = new AxisEvents.evArgs();
				args.m_obj = new Object[3];
				args.m_obj[0] = key;
				args.m_obj[1] = pushs;
				args.m_obj[2] = value;
				args.m_countObj = 3;
				postMessage(piAxisAgent.OnAgentEventListener.whatRTS, args, 1, 0);
			}
		}
		array_hashs.clear();

		for (Map.Entry<String, AxisPush> i : hashs.entrySet()) {
			String key = i.getKey();
			AxisPush value = i.getValue();
			AxisEvents.evArgs args = new AxisEvents.evArgs();
			args.m_obj = new Object[3];
			args.m_obj[0] = key;
			args.m_obj[1] = null;
			args.m_obj[2] = value;
			args.m_countObj = 3;
			postMessage(piAxisAgent.OnAgentEventListener.whatRTS, args, 0, 0);
		}
		hashs.clear();
	}

	private void parseHeader(byte[] bytes, int bytesLength) {
		if (bytesLength < 3) {
			return;
		}
		ReplyHeader header = new ReplyHeader(bytes);
		if ((header.dataLength) > bytesLength - 3) {
		}
	}

	/**
	 * Stops the keep-alive timer, closes each open channel while the table still exists, then
	 * drops the table and unregisters the network receiver.
	 */
	public void close() {
		sendReq_Keepalive(false);
		this.closeChannels(true);
		synchronized (this) {
			channelStates = null;
		}
		if (context != null && networkReceiver != null) {
			context.unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
	}

	/**
	 * Maps the arguments onto a Message: what=msg, obj=body, arg1=wparam, arg2=lparam.
	 */
	public void postMessage(int msg, Object body, int wparam, int lparam) {
		if (agent == null) {
			return;
		}
		Message message = new Message();
		message.obj = body;
		message.arg1 = wparam;
		message.arg2 = lparam;
		message.what = msg;
		agent.sendMessage(message);
	}

	/**
	 * Unit 1 is a handshake step, unit 2 an error text and unit 3 an exec-channel notice; other
	 * units are ignored.
	 */
	private void handleCommand(int command, byte[] bytes, int payloadLen,
			int payloadOffset, int channelId) {
		switch (command) {
		case 1:
			// In esCA or esRUN the payload goes to the certifier; its reply is sent as AXISENCA
			// and the exec step follows unless that failed with -1.
			if (stage == ConnStage.esCA || stage == ConnStage.esRUN) {
				byte[] plainin = new byte[payloadLen];
				axMisc.copyMemory(plainin, 0, bytes, payloadOffset, payloadLen);
				if (certifyPayload(plainin, payloadLen, channelId) == -1) {
					break;
				}
				startExec(channelId);
			} else {
				ByteBuffer bb = ByteBuffer.wrap(bytes, payloadOffset,
						payloadLen);
				byte[] dst = new byte[payloadLen];
				bb.get(dst, 0, payloadLen);
				// In other stages the payload feeds the encryptor; a result of 0 means it has
				// nothing more to send, so the handshake is finished.
				if (encryptAndSend(dst, payloadLen, channelId) == 0) {
					// A cXECC channel becomes cXECR and whatOPEN is posted with arg2 1, and a
					// later logon on it is then encrypted; other channels enter esRUN with
					// keep-alive and whatAXIS.
					if (getChannelStatus(channelId) == ChannelStatus.cXECC) {
						stage = ConnStage.esCON;
						this.setChannelStatus(channelId,
								ChannelStatus.cXECR);
						postMessage(piAxisAgent.OnAgentEventListener.whatOPEN, null, channelId, 1);
					} else {
						this.setChannelStatus(channelId,
								ChannelStatus.cRUN);
						stage = ConnStage.esRUN;
						sendReq_Keepalive(true);
						postMessage(piAxisAgent.OnAgentEventListener.whatAXIS, null, 0, 0);
					}
				}
			}
			break;
		case 2:
			// The text is posted as an error unless the stage is esCA, the text is non-empty and
			// the certifier accepts it through certifyErr.
			if ((stage != ConnStage.esCA) || payloadLen <= 0
					|| !checkCertifyError(axMisc.getString(bytes,
							payloadOffset, payloadLen))) {
				postMessage(piAxisAgent.OnAgentEventListener.whatERROR,
						axMisc.getString(bytes, payloadOffset, payloadLen), 0,
						0);
			}
			break;
		case 3:
			if (getChannelStatus(channelId) == ChannelStatus.cXECC) {
				stage = ConnStage.esCON;
				postMessage(piAxisAgent.OnAgentEventListener.whatOPEN, null, channelId, 1);
			}
			break;
		default:
			break;
		}
	}

	private void forwardText(byte[] bytes, int payloadLength, int payloadOffset) {
		postMessage(piAxisAgent.OnAgentEventListener.whatNOTICE,
				axMisc.getString(bytes, payloadOffset, payloadLength), 0, 0);
	}

	/**
	 * The ASSET download: the file list (msgK 40 AXISFILE with an empty payload; lines
	 * "sub/name\tsize\tyyyyMMddHHmmss"), then each listed file that homePath lacks or holds in
	 * another size or older, written under homePath. Frames with stat 8 have more to follow. When
	 * all are in, whatRUN is posted.
	 */
	private void requestAsset(String path, int channelId) {
		byte[] body = axMisc.getBytes(path);
		assetFile = path;
		// Each request starts an empty buffer, so chunks of an earlier reply never mix with this
		// one.
		assetData = new java.io.ByteArrayOutputStream();
		sendPacketEx(40, 0, 0, "AXISFILE", body, body.length, 0, null, channelId);
	}

	private void receiveAsset(byte[] bytes, int offset, int length, boolean more, int channelId) {
		// Every chunk is appended first; a frame with the more flag just waits for the next one.
		assetData.write(bytes, offset, length);
		if (more) {
			return;
		}
		// While the queue is still null, the finished reply is the file list.
		if (assetQueue == null) {
			assetQueue = new ArrayList<String>();
			for (String line : axMisc.getString(assetData.toByteArray(), 0, assetData.size()).split("\n")) {
				String[] item = line.split("\t");
				// Lines with fewer than three tab fields are skipped.
				if (item.length < 3) {
					continue;
				}
				java.io.File local = new java.io.File(homePath, item[0]);
				// Entries whose canonical path falls outside homePath, such as names with ..
				// segments, are skipped.
				if (!insideHome(local)) {
					continue;
				}
				long time = 0;
				try {
					// An unparsable time leaves 0, so only a missing file or a size mismatch
					// queues that entry.
					time = new java.text.SimpleDateFormat("yyyyMMddHHmmss").parse(item[2]).getTime();
				} catch (java.text.ParseException e) {
				}
				// Example: the list says 1200 bytes, the local file has 1200 bytes and an older
				// modification time, so the name is queued.
				if (!local.isFile() || local.length() != Long.parseLong(item[1]) || local.lastModified() < time) {
					assetQueue.add(item[0]);
				}
			}
		} else {
			// Otherwise the reply is the content of assetFile, saved under homePath with parent
			// folders created first.
			java.io.File local = new java.io.File(homePath, assetFile);
			local.getParentFile().mkdirs();
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(local)) {
				assetData.writeTo(out);
			} catch (java.io.IOException e) {
				postMessage(piAxisAgent.OnAgentEventListener.whatERROR, "Fail to save " + assetFile, 0, 0);
			}
		}
		// An empty queue, even right after an empty list, ends the session with whatRUN; otherwise
		// the next name is requested.
		if (assetQueue.isEmpty()) {
			assetSession = false;
			postMessage(piAxisAgent.OnAgentEventListener.whatRUN, null, 0, 0);
		} else {
			requestAsset(assetQueue.remove(0), channelId);
		}
	}

	private boolean insideHome(java.io.File file) {
		try {
			// The trailing separator keeps a sibling such as /a/home2/x from matching a home of
			// /a/home; homePath itself also fails the test.
			String base = new java.io.File(homePath).getCanonicalPath() + java.io.File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/**
	 * Order: ensure the network receiver, close the old connection, check the network, then
	 * connect. resetFlag closes every channel, starts an asset session and connects with
	 * alternatePath; otherwise only channelId is closed and reconnected, and channel 0 also clears
	 * the sign parameters. True only means connect was requested; the outcome arrives as onEvent 0
	 * or 99.
	 */
	public boolean sendRequest(String cmd, int transport, boolean resetFlag,
			int channelId) {
		if (networkFilter == null && registerNetworkReceiver() < 0) {
			postMessage(piAxisAgent.OnAgentEventListener.whatNETDOWN, null, 0, 0);
			return false;
		}

		this.resetSession(resetFlag, channelId);

		if (channelId == 0) {
			reserved(false);
		}

		if (networkType == 0) {
			postMessage(piAxisAgent.OnAgentEventListener.whatNETDOWN, null, 0, 0);
			return false;
		}
		assetSession = resetFlag;
		if (resetFlag) {
			socketSession.connect(cmd, transport, homePath, alternatePath);
		} else {
			socketSession.connect(cmd, transport, homePath, channelId);
			if (channelId == 0) {
				clearParams();
			}
		}
		return true;
	}

	/**
	 * true closes all sockets without touching the table; false marks the channel cNONE and closes
	 * only its socket.
	 */
	public void resetSession(boolean resetflags, int channelId) {
		if (resetflags) {
			socketSession.closeAll();
		} else {
			this.setChannelStatus(channelId,
					ChannelStatus.cNONE);
			socketSession.close(channelId);
		}
	}

	private void clearParams() {
		primaryParams.clear();
		secondaryParams.clear();
		sessionToken = "";
	}

	/**
	 * Closes the socket of every channel not in cNONE, then empties the table under the instance
	 * lock.
	 */
	private void closeChannels(boolean bTest) {
		if (channelStates == null) {
			return;
		}
		ChannelState state;
		for (int i = 0; i < channelStates.size(); i++) {
			state = channelStates.valueAt(i);
			if (state.status != ChannelStatus.cNONE) {
				socketSession.close(state.channelId);
				if (bTest)
					this.setChannelStatus(state.channelId,
							ChannelStatus.cNONE);
			}
		}
		synchronized (this) {
			channelStates.clear();
		}
	}

	/*
	 * Handle a sign reply packet
	 */
	private void handleSignReply(byte[] bytes, int payloadLen, int payloadOffset, int channelId) {
		// Payloads shorter than 418 bytes are ignored; bytes after the first 418 are parameter
		// blocks read by parseParams.
		if (payloadLen < 418) {
			return;
		}

		AxisStream.axSign signStruct = new AxisStream.axSign(bytes, payloadOffset);

		// Ends the wait that logon signalled with whatLOGINWAIT arg1 1.
		postLogonState(false);
		String message = axMisc.getString(signStruct.guide, 0,
				70);

		// Check sign status
		if (signStruct.signK == 3) {
			stage = ConnStage.esNO;
			postMessage(piAxisAgent.OnAgentEventListener.whatERROR, message, 1, 0);
			return;
		}

		int newOffset = payloadOffset + 418;
		String errMsg = "";
		if (signStruct.signK == 2) {
			clearParams();
			loginInfo.setLogin(null);
		} else if (signStruct.signK == 1) {
			errMsg = parseParams(bytes, newOffset, payloadLen - 418);
			loginInfo.setLogin(signStruct);
			// Example: trx "060" gives 60 s, so timeoutMs is 60000 and keep-alives go every 30000
			// ms.
			timeoutMs = typeChange.getInt(axMisc.getString(signStruct.trx, 0,
					3).trim().trim());
			timeoutMs *= 1000;
			signCode = axMisc.getString(signStruct.sign, 0,
					12).trim();
			userName = axMisc.getString(signStruct.name, 0,
					20).trim();
			if (userName.length() <= 0) {
				userName = "Anonymous";
			}
		}
		// Outside esSIGN the reply only posts its guide text.
		if (stage != ConnStage.esSIGN) {
			postMessage(piAxisAgent.OnAgentEventListener.whatERROR, message, 0, 0);
			return;
		}

		// Reads the unmasked flag bits, before the masking below.
		if (!startCertify(channelId,
				false,
				(signStruct.flag & 0x8) != 0,
				(signStruct.flag & 0x20) != 0)) {
			stage = ConnStage.esCON;
		}
		// Example: flag 0x39 loses 0x8 through 0x20 and 0x1 through 0x10, leaving 0x30, so ENCRYPT
		// and CERTIFY are stored, no exec bit, and the no-certification branch runs.
		if ((signStruct.flag & 0x20) != 0) {
			signStruct.flag &= ~0x8;
		}
		if ((signStruct.flag & 0x10) != 0) {
			signStruct.flag &= ~0x1;
		}

		setFlag(channelId, signStruct.flag);

		// Certification needs the param block 9 message; it starts with an empty certify step,
		// then sends the message bytes.
		if ((signStruct.flag & 0x8) != 0) {
			if (errMsg.length() <= 0) {
				stage = ConnStage.esNO;
				postMessage(piAxisAgent.OnAgentEventListener.whatERROR,
						"received dns information error", 0, 0);
				return;
			}
			stage = ConnStage.esCA;
			certifyPayload(null, 0, channelId);
			byte[] errBuf = axMisc.getBytes(errMsg);
			if (certifyPayload(errBuf, errBuf.length, channelId) == -1) {
				stage = ConnStage.esCON;
			}
		} else {
			postMessage(piAxisAgent.OnAgentEventListener.whatERROR, message, 0, 0);
			this.startExec(channelId);
		}
	}

	/**
	 * An EXEC channel not yet in cXECR starts the exchange by sending an empty encryptor step; any
	 * other channel goes straight to esRUN with keep-alive and whatAXIS.
	 */
	private void startExec(int channelId) {
		if (hasFlag(channelId, (byte) AXCHL_FLAG_EXEC)
				&& getChannelStatus(channelId) != ChannelStatus.cXECR) {
			// Ready for exec ,
			stage = ConnStage.esXEC;
			if (encryptAndSend(null, 0, channelId) == -1) {
				stage = ConnStage.esCON;
			}
		} else {
			stage = ConnStage.esRUN;
			sendReq_Keepalive(true);
			postMessage(piAxisAgent.OnAgentEventListener.whatAXIS, null, 0, 0);
		}
	}

	/**
	 * Returns -1 on encryptor error or send failure, 0 when there is nothing to send, otherwise
	 * the bytes sent as a -128 AXISENCX frame; an empty call on a cXECR channel with an encryptor
	 * only posts whatAXIS.
	 */
	private int encryptAndSend(byte[] body, int length, int channelId) {
		if (body == null && length == 0 && encryptor != null
				&& getChannelStatus(channelId) == ChannelStatus.cXECR) {
			postMessage(piAxisAgent.OnAgentEventListener.whatAXIS, null, 0, 0);
			return 0;
		}
		if (encryptor == null)
			encryptor = new AxisEncrypt();
		byte[] xOut = new byte[1024];
		int xLen = encryptor.onEncrypt(body, xOut, channelId);
		if (xLen == -1) {
			return -1;
		}
		if (xLen == 0) {
			return 0;
		}
		xLen = sendPacketEx(-128, 0, 0,
				"AXISENCX", xOut, xLen, 0, null, channelId) ? xLen : -1;
		return xLen;
	}

	

	/*
	 * Parse the parameter blocks that follow a sign reply
	 */
	private String parseParams(byte[] packet, int offset, int remaining) {
		// Blocks are a command byte and a count byte. 1 and 2 read count NUL-terminated
		// "name\tvalue" entries, 8 reads a count-byte session token and 9 a count-byte message
		// that is returned; any other command stops parsing. Example: 09 03 'a' 'b' 'c' returns
		// "abc" with length ending at 0.
		int length = remaining;
		String message = "";

		while (length > 0) {
			byte command = packet[offset++];
			int count = 0;
			String name, value;

			switch (command) {
			case 1:
				// primary params
				if (length < 2) {
					return message;
				}
				count = packet[offset++] & 0xff;
				// The 2 covers both the command and the count byte.
				length -= 2;
				for (int i = 0; count-- > 0; i++) {
					// The position is relative to offset, so it is also the entry length.
					int pos = indexOfByte(packet, offset, length, (char) 0);
					if (pos < 0) {
						break;
					}
					String entry = axMisc.getString(packet, offset, pos);

					offset += (pos + 1);
					length -= pos + 1;

					int ntab = entry.indexOf('\t');
					if (ntab != -1) {
						name = entry.substring(0, ntab++)
								.trim();
						if (name.length() > 0) {
							value = entry.substring(ntab);
							if (value.length() > 0) {
								primaryParams.put(name, value);
							}
						}
					}
				}
				break;
			case 2:
				// secondary params
				if (length < 2) {
					return message;
				}
				count = packet[offset++] & 0xff;
				length -= 2;

				for (int i = 0; count-- > 0; i++) {
					int pos = indexOfByte(packet, offset, length, (char) 0);
					if (pos < 0) {
						break;
					}
					String entry = axMisc.getString(packet, offset, pos);

					offset += (pos + 1);
					length -= pos + 1;

					int ntab = entry.indexOf('\t');
					if (ntab != -1) {
						name = entry.substring(0, ntab++)
								.trim();
						if (name.length() > 0) {
							value = entry.substring(ntab);
							secondaryParams.put(name, value);
						}
					}
				}
				break;
			case 8:
				if (length < 2) {
					return message;
				}
				length -= 2;
				count = packet[offset++] & 0xff;
				if (count > length) {
					return message;
				}
				sessionToken = axMisc.getString(packet, offset, count);
				offset += count;
				length -= count;
				break;
			case 9:
				if (length < 2) {
					return message;
				}
				length -= 2;
				count = packet[offset++] & 0xff;
				if (count > length) {
					return message;
				}
				message = axMisc.getString(packet, offset, count);
				offset += count;
				length -= count;
				break;
			default:
				return message;
			}
		}
		return message;
	}

	/**
	 * Returns the index of chr relative to start within length bytes, or -1 when absent or length
	 * is zero or less.
	 */
	private int indexOfByte(byte[] array, int start, int length, char chr) {
		if (array == null || length <= 0)
			return -1;

		for (int i = 0; i < length; i++) {
			if (array[start + i] == chr) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * False when there is no table or no entry for the channel.
	 */
	public Boolean hasFlag(int channelId, byte flag) {

		ChannelState state = channelStates == null ? null : channelStates.get(channelId);

		if (state != null) {
			return ((state.flags & flag) != 0);
		}
		return false;
	}

	private void setFlag(int channelId, byte flag) {
		ChannelState state = channelStates.get(channelId);
		if (state != null) {
			state.flags = flag;
		}
	}

	public boolean isActiveChannel(int channelId) {
		ChannelState.ChannelStatus status = getChannelStatus(channelId);
		switch (status) {
		case cXECC:
		case cCONN:
		case cXECR:
		case cRUN:
			return true;
		case cXEC:
		case cNONE:
			break;
		}
		return false;
	}

	public ChannelState.ChannelStatus getChannelStatus(int channelId) {
		ChannelState state = channelStates == null ? null : channelStates.get(channelId);

		if (state != null) {
			return state.status;
		}
		return ChannelStatus.cNONE;
	}

	/**
	 * Synchronized on the instance. Returns true only when a cXEC channel receives cCONN, becomes
	 * cXECC and its socket is already connected, after encryptInit; every other update stores the
	 * status and returns false.
	 */
	public synchronized boolean setChannelStatus(int channelId,
			ChannelState.ChannelStatus status) {
		if (channelStates == null)
			channelStates = new SparseArray<ChannelState>();
		ChannelState state = channelStates.get(channelId);

		if (state == null) {
			state = new ChannelState();
		}

		if (status == ChannelState.ChannelStatus.cCONN
				&& state.status == ChannelState.ChannelStatus.cXEC) {
			state.status = ChannelState.ChannelStatus.cXECC;
			channelStates.put(channelId, state);
			if (socketSession.isConnected(channelId)) {
				socketSession.encryptInit(channelId);
				return true;
			}
		} else {
			state.status = status;
			channelStates.put(channelId, state);
		}
		return false;
	}

	/*
	 * Sending Packet related
	 */

	public boolean sendPacket(int window, int unit, String trx, byte[] payload,
			int payloadLen, int sndFlag, int channelId) {
		return sendPacketEx(32, window, unit, trx,
				payload, payloadLen, sndFlag, null, channelId);
	}

	/**
	 * Builds the frame in a 129 KB buffer: header fields, trx up to 8 bytes, first 4 bytes of svc,
	 * payload at offset 24. sndFlag bit 1 encrypts and sets stat 2; 0x02 or 0x10 runs the certify
	 * transform with options 1/2/4 from 0x02/0x10/0x20; 4, 8 and 0x40 set aux bits. Example: 0x13
	 * certifies with option 3, then encrypts.
	 */
	public boolean sendPacketEx(int command, int window, int unit, String trx,
			byte[] payload, int payloadLen, int sndFlag, String svc,
			int channelId) {

		AxisStream aStream = new AxisStream();

		if (trx == null) {
			return false;
		}

		int bufSize = 1024 * 129;
		byte[] packet = new byte[bufSize];

		axMisc.fillMemory(packet, 0, 24, (byte) 0);

		// setup packet header
		aStream.msgK = (byte) command;
		aStream.winK = (byte) window;
		aStream.unit = (byte) unit;
		axMisc.copyMemory(aStream.trxC, 0, axMisc.getBytes(trx), 0,
				Math.min(trx.length(), 8));

		if (svc != null && svc.length() > 0) {
			axMisc.copyMemory(aStream.svcN, 0, axMisc.getBytes(svc),
					0, 4);
		}

		axMisc.copyMemory(packet, 24, payload, 0,
				payloadLen);

		aStream.makeAxisH(packet);

		// The trace shows the plain payload, before any transform.
		traceDump(0, packet, 24 + payloadLen,
				channelId);

		int offset = 24;
		int len = payloadLen;
		int option = 0x0;

		if (hasFlag(channelId, (byte) AXCHL_FLAG_CERTIFY) == false) {
			// 0x20 only adds option 4 when 0x02 or 0x10 is also set; 0x20 alone does no transform.
			if ((sndFlag & 0x12) != 0) {
				if ((sndFlag & 0x02) != 0)
					option |= 1;
				if ((sndFlag & 0x10) != 0)
					option |= 2;
				if ((sndFlag & 0x20) != 0)
					option |= 4;

				len = certifyTransform(packet, offset, len, option);

				if (len < 0) {
					return false;
				}
				aStream.auxs |= 8;
			}
		}
		if (hasFlag(channelId, (byte) AXCHL_FLAG_ENCRYPT) == false
				&& (sndFlag & 1) != 0) {
			len = cryptPayload(channelId, true, packet, offset, len);

			if (len == 0) {
				return false;
			}
			aStream.stat |= 2;
		}
		if ((sndFlag & 4) != 0) {
			aStream.auxs |= 0x30;
		}
		if ((sndFlag & 8) != 0) {
			aStream.auxs |= 4;
		}
		if ((sndFlag & 0x40) != 0) {
			aStream.auxs |= 0xffffff80;
		}
		aStream.datL = len;
		// The header is rebuilt so datL and the stat and aux bits match the transformed payload.
		aStream.makeAxisH(packet);// rebuild for encryption and compression
									// change

		return this.sendRaw(packet, len + 24, channelId,
				false);
	}

	/*
	 * Socket interface
	 */
	public boolean sendRaw(byte[] pdata, int dataSize, int channelId, boolean flush) {
		// The flush argument is not passed on; false is always sent.
		return socketSession.send(pdata, dataSize, channelId, false);
	}
	/*
	 * Stub functions
	 */

	public void onIdle() {

	}

	private void reserved(boolean bSend) {

	}

	/**
	 * Copies the slice, runs encrypt or decrypt, writes the result back at xOff and returns its
	 * length; 0 means no encryptor or a null result.
	 */
	public int cryptPayload(int channelId, boolean bEncrypt, byte[] xbody,
			int xOff, int xLen) {
		if (encryptor != null) {
			ByteBuffer bb = ByteBuffer.wrap(xbody, xOff, xLen);
			byte[] dst = new byte[xLen];
			bb.get(dst, 0, xLen);
			byte[] result;
			if (bEncrypt) {
				result = encryptor.encrypt(dst, channelId);
			} else {
				result = encryptor.decrypt(dst, channelId);
			}
			if (result != null) {
				axMisc.copyMemory(xbody, xOff, result, 0, result.length);
				return result.length;
			}
		}
		return 0;
	}

	/*
	 * certification interface
	 */
	private boolean startCertify(int channelId, boolean bIdentityChanged,
			boolean bValid, boolean bUseExtend) {
		if (bValid) {
			if (certifier == null) {
				certifier = new AxisCertify(context);
				certifier.setOnCertifyEventListener(this);
			}
			if (bValid && bUseExtend) {
				certifier.certifyEx();
			}
		}
		return true;
	}

	public void certifyIdentity(byte[] pKey, int ksize) {
		startCertify(ksize, true, true, false);
		if (certifier != null) {
			certifier.certifyId(pKey);
		}
	}

	/**
	 * Without a certifier this returns false, so the caller posts the error text.
	 */
	private boolean checkCertifyError(String errMsg) {
		if (certifier == null) {
			return false;
		}
		return certifier.certifyErr(errMsg);
	}

	/**
	 * An empty output means nothing to send and returns 0; a non-empty one is sent as a -127
	 * AXISENCA frame and its length returned; null or a failed send gives -1.
	 */
	private int certifyPayload(byte[] body, int length, int channelId) {
		if (certifier == null)
			return -1;
		byte[] output = certifier.onCertify(body, length, userName, channelId);
		if (output != null && output.length == 0) {
			return 0;
		}
		if (output != null
				&& sendPacketEx(-127,
						0,
						0, "AXISENCA", output,
						output.length, 0, null, channelId)) {
			return output.length;
		}
		return -1;
	}

	/**
	 * Option bit 2 writes the certifier output over the body at xOff, otherwise it is appended
	 * after the body; either way xLen+ret is returned, e.g. 100 and 16 give 116. A result of 0 or
	 * less is returned unchanged and without a certifier xLen comes back.
	 */
	public int certifyTransform(byte[] xbody, int xOff, int xLen, int xOp) {
		if (certifier != null) {
			ByteBuffer bb = ByteBuffer.wrap(xbody, xOff, xLen);
			byte[] dst = new byte[xLen];
			bb.get(dst, 0, xLen);
			byte[] xBuf = new byte[1024 * 16];
			int ret = certifier.certify(dst, xBuf, xOp);
			if (ret > 0) {
				if ((xOp & 2) != 0) {
					axMisc.copyMemory(xbody, xOff, xBuf, 0, ret);
				} else {
					axMisc.copyMemory(xbody, xOff + xLen, xBuf, 0, ret);
				}
				return (xLen + ret);
			} else {
				return ret;
			}
		}
		return xLen;
	}

	/**
	 * Sends a header-only msgK 95 frame to each channel not in cNONE; ids are gathered under the
	 * lock and sent outside it.
	 */
	public void sendKeepAlive(int window) {
		AxisStream stream = new AxisStream();
		byte[] packet = new byte[24];
		axMisc.fillMemory(packet, 0, 24, (byte) 0);
		stream.msgK = 95;
		stream.winK = (byte) window;
		stream.datL = 0;
		stream.makeAxisH(packet);
		ArrayList<Integer> active = new ArrayList<Integer>();
		synchronized (this) {
			if (channelStates != null) {
				for (int i = 0; i < channelStates.size(); i++) {
					if (channelStates.valueAt(i).status != ChannelStatus.cNONE) {
						active.add(channelStates.keyAt(i));
					}
				}
			}
		}
		for (int channelId : active) {
			traceDump(0, packet, 24, channelId);
			this.sendRaw(packet, 24, channelId, false);
		}
	}

	public void setRts(int channelId) {
		rtsChannel = channelId;
	}

	/**
	 * With timeoutMs 30000 the daemon timer sends its first keep-alive after 15000 ms and then
	 * every 15000 ms; false, or a timeout of 0 or less, only stops it.
	 */
	public void sendReq_Keepalive(boolean bStart) {
		if (keepAliveTimer != null) {
			keepAliveTimer.cancel();
			keepAliveTimer = null;
		}
		if (bStart && timeoutMs > 0) {
			keepAliveTimer = new Timer(true);
			keepAliveTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					sendKeepAlive(AxisStream.winK_FMX);
				}
			}, timeoutMs / 2, timeoutMs / 2);
		}
	}

	/**
	 * Frames pktSize bytes of obj as a msgK -126 frame. On a cXECR channel the payload is
	 * encrypted and stat bit 2 set; a successful send posts whatLOGINWAIT with arg1 1.
	 */
	public boolean logon(Object obj, int pktSize, int channelId) {
		AxisStream stream = new AxisStream();
		boolean result = false;
		int extent = pktSize + 24;
		// The extra 1024 bytes leave room for ciphertext longer than the plain payload, since
		// cryptPayload writes its result back in place.
		byte[] packet = new byte[extent + 1024];
		
		String defaultLoginTrx = new String("MTSLOGON");

		axMisc.fillMemory(packet, 0, 24, (byte) 0);
		stream.msgK = -126;

		if (logonTrx == null) {
			axMisc.copyMemory(stream.trxC, 0, defaultLoginTrx.getBytes(), 0,
					defaultLoginTrx.length());
		} else {
			axMisc.copyMemory(stream.trxC, 0, logonTrx.getBytes(), 0,
					logonTrx.length());
		}

		axMisc.copyMemory(packet, 24, (byte[]) obj, 0,
				pktSize);

		stream.makeAxisH(packet);

		// Traces the plain frame before encryption.
		traceDump(0, packet, extent, channelId);

		int length = pktSize;
		if (getChannelStatus(channelId) == ChannelState.ChannelStatus.cXECR) {
			length = cryptPayload(channelId, true, packet,
					24, pktSize);
			if (length == 0) {
				return false;
			}
			stream.stat |= 2;
		}
		stream.datL = length;
		stream.makeAxisH(packet);
		result = this.sendRaw(packet, length + 24,
				channelId, false);
		if (result) {
			postLogonState(true);
		}
		return result;
	}

	public void postLogonState(boolean bLogon) {
		postMessage(piAxisAgent.OnAgentEventListener.whatLOGINWAIT, null, bLogon ? 1 : 0, 0);
	}

	/**
	 * Sets networkType by comparing the active network's type name with mobile, wifi and
	 * bluetooth, the last match winning. Returns -1 only without a ConnectivityManager; otherwise
	 * creates the filter and ConnectivityReceiver once, registers the receiver and returns 0.
	 */
	public int registerNetworkReceiver() {
		if (context != null && context.isRestricted()) {
			if (networkReceiver != null)
				context.unregisterReceiver(networkReceiver);
		}

        // Detect network connectivity
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            networkType = 0;
            return -1;
        } else {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            NetworkInfo mobNetwork = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo WifiNetwork = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo BluetoothNetwork = cm .getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);

            if (activeNetwork != null) {
                if (WifiNetwork != null
						&& WifiNetwork.getTypeName().equalsIgnoreCase(
								activeNetwork.getTypeName())) {
                    networkType = 2;
                }
                if (mobNetwork != null
						&& mobNetwork.getTypeName().equalsIgnoreCase(
                                activeNetwork.getTypeName())) {
                    networkType = 1;
                }
                if (BluetoothNetwork != null
                        && BluetoothNetwork.getTypeName().equalsIgnoreCase(
                        activeNetwork.getTypeName())) {
                    networkType = 3;
                }
            } else {
                networkType = 0;
            }

        }

        // Register intent listener
        if (networkFilter == null) {
            networkFilter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            networkFilter.addAction("noConnectivity");
            networkFilter.addAction("extraInfo");
            networkReceiver = new ConnectivityReceiver(this);
		}
		context.registerReceiver(networkReceiver, networkFilter);
		return 0;
	}

	// tracing Dump implementations

	private void dispatchFrame(int event, byte[] payload, int offset,
			int size, int channelId) {
		ByteBuffer bb = ByteBuffer.wrap(payload, offset, size);
		byte[] dst = new byte[size];
		bb.get(dst, 0, size);
		traceDump(event, dst, size, channelId);
	}

	private void traceLog(int level, String trace) {
		Log.d(TRACE_TAG, trace);
	}

	/**
	 * Event 0 (SND) and 1 (RCV) need traceFlags bit 1 and event 2 (RTM) bit 2; other events always
	 * log. Each line holds 20 bytes as a decimal offset, hex with an extra gap after the tenth
	 * value, then characters, with NUL shown as 127 and control characters as spaces. size 45
	 * gives 45/20+1 = 3 lines.
	 */
	public void traceDump(int event, byte[] data, int size, int channelId) {

		String iomessage;
		StringBuilder title = new StringBuilder();

		switch (event) {
		case 0:
			if ((traceFlags & 1) == 0)
				return;
			title.append(String.format("SND [%d]server [%d]bytes", channelId,
					size));
			break;
		case 1:
			if ((traceFlags & 1) == 0)
				return;
			title.append(String.format("RCV [%d]server [%d]bytes", channelId,
					size));
			break;
		case 2:
			if ((traceFlags & 2) == 0)
				return;
			title.append(String.format("RTM [%d]server [%d]bytes", channelId,
					size));
			break;
		default:
			title.append(String.format("TEST [%d]server [%d]bytes", channelId,
					size));
		}

		if (size == 0) {
			iomessage = title.toString();
			traceLog(event, iomessage);
			return;
		}

		title.append('\n');
		char data_char;
		int line_size = 20;
		int total_line = size / line_size + 1;
		boolean bInDoubleByte = false;
		for (int i = 0; i < total_line; i++) {
			StringBuilder hexa = new StringBuilder();
			StringBuilder chars = new StringBuilder();
			hexa.append(String.format("%06d : ", i * line_size));
			for (int j = (i) * line_size; j < (i + 1) * line_size; j++) {
				if (j < size) {
					hexa.append(String.format("%02x ", data[j]));
				} else {
					hexa.append("   ");
				}
				if (j == i * line_size + 9) {
					hexa.append(" ");
				} // space after 10 values
				if (j < size) {
					data_char = (char) data[j];
					switch (data_char) {
					case '\0':
						data_char = 127;
						break;
					case '\b':
					case '\t':
					case '\n':
					case '\r':
						data_char = ' ';
						break;
					default:
						break;
					}
					if (bInDoubleByte && (j == i * line_size) && data_char < 0)
						chars.append(" ");
					else
						chars.append(data_char);
					if (data_char < 0)
						bInDoubleByte = !bInDoubleByte;
					if ((j == (i + 1) * line_size - 1) && bInDoubleByte && (j + 1) < size) {
						bInDoubleByte = true;
						chars.append((char) data[j + 1]);
					}
				} else {
					chars.append(" ");
				}
			}
			hexa.append(chars + "\n");
			title.append(hexa);
		}
		iomessage = title.toString();
		traceLog(event, iomessage);
	}

	/**
	 * Certifier callbacks: 1 sends the body as an AXISENCA frame, 2 and 3 post it as an error with
	 * arg1 0 or 1, and 4 posts whatEXIT.
	 */
	@Override
	public void OnCertify(int event, Object body, int size,
			int channelId) {
		switch (event) {
		case 1:
			// post request encryptA
			if (body != null) {
				Log.d("axis", "axisenca call");
				sendPacketEx(-127,
						0,
						0, "AXISENCA",
						(byte[]) body, size, 0, null, channelId);
			}
			break;
		case 2:
			if (body != null) {
				postMessage(piAxisAgent.OnAgentEventListener.whatERROR, body, 0, 0);
			}
			break;
		case 3:
			if (body != null) {
				postMessage(piAxisAgent.OnAgentEventListener.whatERROR, body, 1, 0);
			}
			break;
		case 4:
			postMessage(piAxisAgent.OnAgentEventListener.whatEXIT, null, 0, 0);
			break;
		default:
			break;
		}

	}

}
