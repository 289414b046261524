/*
 * Runs a single client socket session through one static instance, built after the string and
 * number tables it depends on. connect() checks the session flags and builds the connect thread.
 * Other package classes install the output stream and outgoing vector through static accessors and
 * send packets through sendPacket. Each packet is framed as a type byte, a 16-bit length and the
 * payload, XOR-ciphered with cipherKey while encrypted is set. The receive side deciphers with its
 * own key position. reset() and shutdown() clear the cipher state, flags and queue, close the
 * streams and interrupt the four threads.
 */
package game12;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class Config {
	private DataOutputStream output;
	public SocketConnection socket;
	public DataInputStream input;
	private boolean keepAlive;
	public ImageLoader listener;
	public Thread pingThread;
	public Thread readThread;
	public Thread helperThread;
	public Thread connectThread;

	/**
	 * Running byte count kept by writePacket: the header size from the table plus the payload
	 * length for each packet.
	 */
	public int bytesSent;

	/**
	 * Installed through setOutgoing, appended to by queueMessage and emptied unconditionally by
	 * reset, so it must be set before either runs.
	 */
	private SyncVector outgoing;

	private final ConnectionHandler sendQueue;

	long lastSentTime;
	public boolean connected;
	public boolean closing;
	public String statusText;
	public int queuedCount;

	/**
	 * Must be non-null whenever encrypted is set, because encryptByte and decryptByte index it
	 * directly.
	 */
	public byte[] cipherKey;
	boolean encrypted;

	/**
	 * Receive-side key position, advanced only by decryptByte and separate from the send position
	 * below, so each direction keeps its own place in the key.
	 */
	private byte cipherIndex;
	private byte cipherPos;
	protected static Config instance;

	private static int[] numericTable;

	private static int opaqueGuard = 0;

	private static String logConnectPrefix;
	private static String logConnectSeparator;
	private static String logFlagSeparator;
	private static String logConnecting;
	private static String logAlreadyConnected;
	private static String logWriteTag;
	private static String logDisconnectStart;
	private static String logDisconnectError;
	private static String logDisconnectDone;
	private static String numericTableSource;

	/**
	 * Overwritten with GameMidlet.flagByte on every connect call that gets past the busy check.
	 */
	public static byte loginState;

	static {
		initStrings();
		initNumericTable();
		instance = new Config();
	}

	/**
	 * Each byte is XORed with (index*13) and one key byte, then has another key byte subtracted. A
	 * 16-bit rolling checksum of the result must match the two trailing bytes, or "" is returned.
	 */
	private static String decodeString(byte[] data) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// The last two input bytes are the checksum trailer, not payload.
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int k = 0; k < len; k++) {
			out[k] = (byte) (((data[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) & 15] & 0xFF)) - (key[k & 15] & 0xFF)
					& 0xFF);
		}
		int checksum = 0;
		for (int j = 0; j < len; j++) {
			// For decoded bytes {1, 2}: 0*31+1 = 1, then 1*31+2 = 33, so the trailer must be 0x00,
			// 0x21.
			checksum = checksum * 31 + (out[j] & 0xFF) & 0xFFFF;
		}
		if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		logConnectPrefix = decodeString(new byte[] {});
		logConnectSeparator = decodeString(new byte[] {});
		logFlagSeparator = decodeString(new byte[] {});
		logConnecting = decodeString(new byte[] {});
		logAlreadyConnected = decodeString(new byte[] {});
		logWriteTag = decodeString(new byte[] {});
		logDisconnectStart = decodeString(new byte[] {});
		logDisconnectError = decodeString(new byte[] {});
		logDisconnectDone = decodeString(new byte[] {});
		numericTableSource = decodeString(new byte[] {});
	}

	/**
	 * Packs each run of four characters into one int, first character in the top byte; any one to
	 * three leftover characters are dropped, so a 10-character string yields 2 entries.
	 */
	private static void initNumericTable() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		String s = numericTableSource;
		int count = s.length() / 4;
		numericTable = new int[count];
		for (int idx = 0; idx < count; idx++) {
			numericTable[idx] = (s.charAt(idx * 4) << 24)
					| (s.charAt(idx * 4 + 1) << 16)
					| (s.charAt(idx * 4 + 2) << 8)
					| s.charAt(idx * 4 + 3);
		}
	}

	public static Config getInstance() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		return instance;
	}

	/**
	 * Runs from the static block after the table exists, since keepAlive reads its first entry.
	 */
	public Config() {
		cipherKey = null;
		sendQueue = new ConnectionHandler(this);
		keepAlive = numericTable[0] != 0;
		statusText = "";
	}

	/**
	 * Returns early while a session is up or closing. Otherwise it clears the socket and builds a
	 * fresh connect thread for the given argument; this method does not call start on that thread.
	 */
	public final void connect(String s) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		AppCore.log(logConnectPrefix + s + logConnectSeparator + connected
				+ logFlagSeparator + closing);
		if ((connected) || closing) {
			AppCore.log(logAlreadyConnected);
			return;
		}
		encrypted = numericTable[0] != 0;
		socket = null;
		connectThread = new Thread(new ConnectTask(this, s));
		loginState = GameMidlet.flagByte;
		ThreadLauncher.startWorker();
		AppCore.log(logConnecting);
	}

	public final boolean isConnected() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		return connected;
	}

	public final void setListener(ImageLoader listener) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		this.listener = listener;
	}

	/**
	 * Synchronized so frames from different callers cannot interleave on the stream. The cipher
	 * position advances once per encrypted byte, so bytes must be encrypted in exactly the order
	 * they are written. An IOException is printed and dropped, and the caller is not told.
	 */
	private synchronized void writePacket(Packet packet) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		byte[] data = packet.toBytes();
		try {
			if ((encrypted)) {
				byte typeByte = encryptByte(packet.type);
				output.writeByte(typeByte);
			} else {
				output.writeByte(packet.type);
			}
			StringBuffer sb = new StringBuffer(logWriteTag);
			sb.append(packet.type);
			// A null payload is sent as a bare header with a fixed length value taken from the
			// table.
			if (data == null) {
				output.writeShort(numericTable[0]);
				bytesSent = bytesSent + numericTable[1];
			} else {
				int data_length = data.length;

				// One packet type, chosen by a table entry, has its length written in clear even
				// when encrypted, so those two bytes use no key positions.
				if ((packet.type != numericTable[2]) && encrypted) {
					byte highByte = encryptByte((byte) (data_length >> numericTable[3]));
					output.writeByte(highByte);
					byte lowByte = encryptByte((byte) data_length);
					output.writeByte(lowByte);
				} else {
					output.writeShort(data_length);
				}

				if (!(!(encrypted))) {
					// Encrypts the array returned by toBytes in place before writing it.
					for (int i = numericTable[0]; i < data.length; i++) {
						data[i] = encryptByte(data[i]);
					}
				}

				output.write(data);
				bytesSent = (numericTable[1] + bytesSent) + data.length;
			}
			output.flush();
			return;
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
			return;
		}
	}

	// XORs an outgoing byte with the cipher key at the send position
	private byte encryptByte(byte b) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		final byte pos = cipherPos;
		cipherPos = (byte) (pos + numericTable[4]);
		final byte result = (byte) ((cipherKey[pos] & numericTable[5]) ^ (b & numericTable[5]));

		// Wrap the position around the key length
		if (cipherPos >= cipherKey.length) {
			cipherPos = (byte) (cipherPos % cipherKey.length);
		}
		return result;
	}

	// XORs an incoming byte with the cipher key at the receive position
	static byte decryptByte(Config c, byte b) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		final byte pos = c.cipherIndex;
		c.cipherIndex = (byte) (pos + numericTable[4]);
		final byte result = (byte) ((c.cipherKey[pos] & numericTable[5]) ^ (b & numericTable[5]));
		if (c.cipherIndex >= c.cipherKey.length) {
			c.cipherIndex = (byte) (c.cipherIndex % c.cipherKey.length);
		}
		return result;
	}

	/**
	 * Static accessors let other classes in the package install the stream and vector and reach
	 * private state.
	 */
	static void setOutgoing(Config c, SyncVector v) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		c.outgoing = v;
	}

	static void sendPacket(Config c, Packet p) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		c.writePacket(p);
	}

	static void setOutput(Config c, DataOutputStream s) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		c.output = s;
	}

	static SyncVector getOutgoing(Config c) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		return c.outgoing;
	}

	static ConnectionHandler getSendQueue(Config c) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		return c.sendQueue;
	}

	/**
	 * Same cleanup as shutdown without stopping the game loop.
	 */
	static void closeConnection(Config c) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		c.reset();
	}

	/**
	 * Only queues the packet on the handler owner's outgoing vector; nothing is written to the
	 * stream here.
	 */
	public final void queueMessage(Packet p) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		sendQueue.owner.outgoing.addElement(p);
	}

	/**
	 * Clears the key and both positions first so a later session starts its cipher from scratch.
	 * Each thread is interrupted if alive and its reference dropped, so connect can build new
	 * ones. An exception from any close skips the remaining steps and is ignored.
	 */
	private void reset() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		cipherKey = null;
		cipherIndex = (byte) numericTable[0];
		cipherPos = (byte) numericTable[0];
		encrypted = numericTable[0] != 0;
		connected = numericTable[0] != 0;
		closing = numericTable[0] != 0;
		outgoing.removeAllElements();
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
			if (output != null) {
				output.close();
				output = null;
			}
			if (input != null) {
				input.close();
				input = null;
			}
			if (readThread != null) {
				if (readThread.isAlive()) {
					readThread.interrupt();
				}
				readThread = null;
			}
			if (helperThread != null) {
				if (helperThread.isAlive()) {
					helperThread.interrupt();
				}
				helperThread = null;
			}
			if (connectThread != null) {
				if (connectThread.isAlive()) {
					connectThread.interrupt();
				}
				connectThread = null;
			}
			if (pingThread != null) {
				if (pingThread.isAlive()) {
					pingThread.interrupt();
				}
				pingThread = null;
			}
			System.gc();
			return;
		} catch (Exception exception) {
			return;
		}
	}

	/**
	 * Stops the game loop before reset; any Throwable from that step is logged and reset still
	 * runs.
	 */
	public final void shutdown() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		AppCore.log(logDisconnectStart + connected
				+ logFlagSeparator + closing);
		try {
			GameLoop.instance.stop();
		} catch (Throwable e) {
			AppCore.log(logDisconnectError + e);
		}
		reset();
		AppCore.log(logDisconnectDone + connected
				+ logFlagSeparator + closing);
	}

}
