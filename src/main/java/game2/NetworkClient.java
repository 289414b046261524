/*
 * One shared client, built in the static block, that owns a socket, its data streams, several
 * worker thread handles and a cycling XOR key. connect does work only when the client is neither
 * connected nor stopped: it builds a ConnectTask thread and starts the NetLauncher monitor.
 * Package-level static accessors let helper classes install the output stream and message queue,
 * send directly or reset. writeMessage frames each outgoing packet as a type byte, a 16-bit length
 * and the payload, enciphered when encrypted is set. disconnect stops the GameLoop, then
 * resetState clears the key, flags, queue, streams and threads.
 */
package game2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class NetworkClient {
	public Thread connectThread;
	public Thread readThread;
	private static String logConnecting;
	private DataOutputStream output;
	private static int guardValue;
	private boolean ready = NetworkClient.constants[0] != 0;
	long timestamp;
	private static String logAlreadyOpen;
	public int bytesSent;
	public boolean stopped;
	public boolean connected;
	public String address;
	private static String initText;
	public SocketConnection socket;
	boolean encrypted;
	private static String logDisconnectedState;
	public Decoder listener;
	private static String logSeparator;
	public Thread writeThread;
	private static String logError;
	private static String logShutdownState;
	public Thread keepAliveThread;
	private static String logConnectStarted;
	private static int[] constants;
	public int retryCount;
	/**
	 * enqueue reaches the queue through this handler's owner field.
	 */
	private final QueueDrainer messageHandler = new QueueDrainer(this);
	public DataInputStream input;
	private static String logWrite;
	/**
	 * Installed through setMessageQueue; enqueue and resetState dereference it, so it must be set
	 * before either of them runs.
	 */
	private SyncVector messageQueue;
	/**
	 * Key positions are bytes, so they stay valid only for keys of at most 127 bytes; writeMessage
	 * advances readCipherIndex and encipherFor advances writeCipherIndex, each independently.
	 */
	private byte readCipherIndex;
	private static String logStateSeparator;
	protected static NetworkClient instance;
	private byte writeCipherIndex;
	public byte[] cipherKey = null;
	public static byte protocolVersion;

	static {
		// The constructor's field initializer reads constants, so the strings and constants must
		// be built before the instance.
		initLogStrings();
		initConstants();
		instance = new NetworkClient();
	}

	public NetworkClient() {
		this.address = "";
	}

	public final void connect(String host) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		Runtime.log(new StringBuilder(logConnecting).append(host).append(logSeparator).append(this.connected).append(logStateSeparator).append(this.stopped).toString());
		if(!this.connected && !this.stopped) {
			// Puts encrypted back to the value resetState gives it before a new session.
			this.encrypted = constants[0] != 0;
			this.socket = null;
			this.connectThread = new Thread(new ConnectTask(this, host));
			protocolVersion = GameMidlet.protocolVersion;
			NetLauncher.startMonitor();
			Runtime.log(logConnectStarted);
		} else {
			Runtime.log(logAlreadyOpen);
		}

	}

	static SyncVector getMessageHandler(NetworkClient client) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		return client.messageQueue;
	}

	public final void enqueue(PacketStream packet) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		this.messageHandler.owner.messageQueue.addElement(packet);
	}

	public final boolean isConnected() {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		return this.connected;
	}

	static void setMessageQueue(NetworkClient client, SyncVector queue) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		client.messageQueue = queue;
	}

	public final void setListener(Decoder listener) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		this.listener = listener;
	}

	static QueueDrainer getHandler(NetworkClient client) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		return client.messageHandler;
	}

	public static NetworkClient getInstance() {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		return instance;
	}

	public final void disconnect() {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		Runtime.log(new StringBuilder(logShutdownState).append(this.connected).append(logStateSeparator).append(this.stopped).toString());

		// A failure while stopping the GameLoop is only logged, so resetState always runs.
		try {
			GameLoop.instance.stop();
		} catch (Throwable error) {
			Runtime.log(logError.concat(String.valueOf(error)));
		}

		this.resetState();
		Runtime.log(new StringBuilder(logDisconnectedState).append(this.connected).append(logStateSeparator).append(this.stopped).toString());
	}

	// XORs one byte with the next key byte, cycling through the key.
	private byte encipher(byte value) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		byte[] key = this.cipherKey;
		byte index = this.readCipherIndex;
		// The key byte is read at the old position before advancing; a position that reaches the
		// key length wraps by modulo, so position 9 with an 8-byte key becomes 1.
		this.readCipherIndex = (byte)(index + constants[4]);
		byte result = (byte)(key[index] & constants[5] ^ value & constants[5]);
		if(this.readCipherIndex >= this.cipherKey.length) {
			this.readCipherIndex = (byte)(this.readCipherIndex % this.cipherKey.length);
		}

		return result;
	}

	// Packs every four chars of initText into one int constant.
	private static void initConstants() {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		String text = initText;
		int count = text.length() / 4;
		constants = new int[count];

		for(int k = 0; k < count; ++k) {
			constants[k] = text.charAt(k * 4) << 24 | text.charAt(k * 4 + 1) << 16 | text.charAt(k * 4 + 2) << 8 | text.charAt(k * 4 + 3);
		}

	}

	static void sendNow(NetworkClient client, PacketStream packet) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		client.writeMessage(packet);
	}

	static void setOutput(NetworkClient client, DataOutputStream output) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		client.output = output;
	}

	static byte encipherFor(NetworkClient client, byte value) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		byte[] key = client.cipherKey;
		byte index = client.writeCipherIndex;
		client.writeCipherIndex = (byte)(index + constants[4]);
		// Same transform as encipher, but on the separate writeCipherIndex, so the two positions
		// never disturb each other.
		byte result = (byte)(key[index] & constants[5] ^ value & constants[5]);
		if(client.writeCipherIndex >= client.cipherKey.length) {
			client.writeCipherIndex = (byte)(client.writeCipherIndex % client.cipherKey.length);
		}

		return result;
	}

	/**
	 * synchronized keeps frames from different callers, and the cipher position they advance, from
	 * interleaving.
	 */
	private synchronized void writeMessage(PacketStream packet) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		byte[] payload = packet.toByteArray();

		try {
			byte enciphered;
			// Every enciphered byte advances the key position, so bytes must be enciphered in
			// exactly the order they are written, and the reader must decipher them in the same
			// order.
			if(this.encrypted) {
				enciphered = this.encipher(packet.type);
				this.output.writeByte(enciphered);
			} else {
				this.output.writeByte(packet.type);
			}

			new StringBuffer(logWrite).append(packet.type);
			// A missing payload is sent as length constants[0] with no body.
			if(payload == null) {
				this.output.writeShort(constants[0]);
				this.bytesSent += constants[1];
			} else {
				int length = payload.length;
				// Packets of type constants[2] always carry a plain big-endian length; otherwise
				// an encrypted frame sends the high byte (length >> constants[3]) and then the low
				// byte, each enciphered.
				if(packet.type == constants[2] || !this.encrypted) {
					// writeShort keeps only the low 16 bits, so a 70000-byte payload would
					// announce a length of 4464.
					this.output.writeShort(length);
				} else {
					enciphered = this.encipher((byte)(length >> constants[3]));
					this.output.writeByte(enciphered);
					enciphered = this.encipher((byte)length);
					this.output.writeByte(enciphered);
				}

				if(this.encrypted) {
					// Enciphers the array returned by toByteArray in place, starting at index
					// constants[0].
					for(int i = constants[0]; i < payload.length; ++i) {
						payload[i] = this.encipher(payload[i]);
					}
				}

				this.output.write(payload);
				// bytesSent adds constants[1] per frame on top of the payload length.
				this.bytesSent += constants[1] + payload.length;
			}

			this.output.flush();
		} catch (IOException ex) {
			// Write failures are printed and swallowed, so flush is skipped and the caller sees no
			// error.
			ex.printStackTrace();
		}

	}

	private static void initLogStrings() {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		logConnecting = decodeString(new byte[]{});
		logSeparator = decodeString(new byte[]{});
		logStateSeparator = decodeString(new byte[]{});
		logConnectStarted = decodeString(new byte[]{});
		logAlreadyOpen = decodeString(new byte[]{});
		logWrite = decodeString(new byte[]{});
		logShutdownState = decodeString(new byte[]{});
		logError = decodeString(new byte[]{});
		logDisconnectedState = decodeString(new byte[]{});
		// initText is set here so initConstants, which runs next in the static block, can read it.
		initText = decodeString(new byte[]{});
	}

	static void resetOf(NetworkClient client) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		client.resetState();
	}

	// Decodes an obfuscated string; yields "" when the trailing checksum does not match.
	private static String decodeString(byte[] bytes) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		int length = bytes.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};

		for(int i = 0; i < length; ++i) {
			decoded[i] = (byte)((bytes[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
		}

		int checksum = 0;

		for(int j = 0; j < length; ++j) {
			checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
		}

		if(checksum != ((bytes[length] & 255) << 8 | bytes[length + 1] & 255)) {
			return "";
		} else {
			try {
				return new String(decoded, 0, length, "UTF-8");
			} catch (Exception ex) {
				return "";
			}
		}
	}

	private void resetState() {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		// Dropping the key and resetting both positions to constants[0] keeps a new key from
		// starting mid-cycle.
		this.cipherKey = null;
		this.writeCipherIndex = (byte)constants[0];
		this.readCipherIndex = (byte)constants[0];
		this.encrypted = constants[0] != 0;
		this.connected = constants[0] != 0;
		this.stopped = constants[0] != 0;
		this.messageQueue.removeAllElements();

		// The socket, output and input are closed in that order, then the threads are interrupted;
		// any exception silently ends the whole block and leaves the remaining references set.
		try {
			if(this.socket != null) {
				this.socket.close();
				this.socket = null;
			}

			if(this.output != null) {
				this.output.close();
				this.output = null;
			}

			if(this.input != null) {
				this.input.close();
				this.input = null;
			}

			if(this.writeThread != null) {
				// Only live threads are interrupted, but the reference is cleared either way.
				if(this.writeThread.isAlive()) {
					this.writeThread.interrupt();
				}

				this.writeThread = null;
			}

			if(this.readThread != null) {
				if(this.readThread.isAlive()) {
					this.readThread.interrupt();
				}

				this.readThread = null;
			}

			if(this.connectThread != null) {
				if(this.connectThread.isAlive()) {
					this.connectThread.interrupt();
				}

				this.connectThread = null;
			}

			if(this.keepAliveThread != null) {
				if(this.keepAliveThread.isAlive()) {
					this.keepAliveThread.interrupt();
				}

				this.keepAliveThread = null;
			}

			System.gc();
		} catch (Exception ex) {
		}

	}
}
