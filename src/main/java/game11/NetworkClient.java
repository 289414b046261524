/*
 * Holds the single game connection, created in the static initializer and reached through
 * getInstance. connect guards against reentry and prepares a ConnectTask thread. Packets go into
 * sendQueue through enqueue. writeMessage frames each one as a type byte, a two-byte length and a
 * payload, XOR-ciphering them with cipherKey once encrypted is set. disconnect stops the game loop
 * and then resetState clears the key, flags, streams and threads. The package-level static helpers
 * let other classes reach the private queue, output stream, writer and the second key position.
 */
package game11;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class NetworkClient {
	public Thread protectThread;
	private byte cipherIndex;
	public ImageCodec listener;
	protected static NetworkClient instance;
	private boolean initialized = false;
	public String address;
	public DataInputStream input;
	public boolean connected;
	public Thread single_clientThread;
	private static String snContent0;
	private DataOutputStream output;
	private SyncVector sendQueue;
	private static String snContent2;
	public boolean disconnecting;
	private static String snContent5;
	public int bytesSent;
	private final LogPump sender = new LogPump(this);
	public SocketConnection socket;
	/**
	 * Key position used by encipherFor, kept apart from cipherIndex so the two byte streams
	 * advance independently.
	 */
	private byte decipherIndex;
	public byte[] cipherKey = null;
	public static byte gameMode;
	private static String snContent6;
	private static String snContent7;
	public Thread sendThread;
	public Thread receiveThread;
	public int retryCount;
	long timestamp;
	private static String snContent8;
	private static String snContent10;
	private static String snContent12;

	public final void enqueue(PacketStream packet) {
		// Queues the packet on the send queue reached through the sender's owner; nothing is
		// written in this method.
		sender.owner.sendQueue.addElement(packet);
	}

	public final boolean isConnected() {
		return connected;
	}

	public static NetworkClient getInstance() {
		return instance;
	}

	public final void disconnect() {
		DebugLog.log(snContent12 + connected + snContent7 + disconnecting);
		try {
			// Any Throwable from stopping the loop is logged, so resetState still runs.
			GameLoop.instance.stop();
		} catch(Throwable t) {
			DebugLog.log(snContent10 + t);
		}
		resetState();
		DebugLog.log(snContent6 + connected + snContent7 + disconnecting);
	}

	public final void setListener(ImageCodec listener) {
		this.listener = listener;
	}

	public final void connect(String host) {
		DebugLog.log(snContent0 + host + snContent5 + connected + snContent7 + disconnecting);
		// Returns without change while a connection is up or still being torn down.
		if(this.connected || this.disconnecting) {
			DebugLog.log(snContent8);
			return;
		}
		this.encrypted = false;
		this.socket = null;
		// The thread is stored here but not started by this method.
		this.single_clientThread = new Thread(new ConnectTask(this, host));
		gameMode = GameMidlet.flagOff;
		Launcher2.startWorker();
		DebugLog.log(snContent2);
	}

	// XORs one outgoing byte with the rolling key.
	private byte encipher(byte b) {
		byte[] key = cipherKey;
		byte index = cipherIndex;
		// The position advances once per call and wraps: with a 4-byte key it goes 0, 1, 2, 3 and
		// then back to 0.
		cipherIndex = (byte) (index + 1);
		byte result = (byte) ((key[index] & 255) ^ (b & 255));
		if(cipherIndex >= cipherKey.length) cipherIndex %= cipherKey.length;
		return result;
	}

	public NetworkClient() {
		address = "";
	}

	private void resetState() {
		cipherKey = null;
		decipherIndex = 0;
		cipherIndex = 0;
		encrypted = false;
		connected = false;
		disconnecting = false;
		// sendQueue must already be set, because it is emptied unconditionally.
		sendQueue.removeAllElements();
		// One try covers every close and interrupt, so an exception from one step skips the steps
		// after it.
		try {
			if(socket != null) {
				socket.close();
				socket = null;
			}
			if(output != null) {
				output.close();
				output = null;
			}
			if(input != null) {
				input.close();
				input = null;
			}
			if(sendThread != null) {
				if(sendThread.isAlive()) sendThread.interrupt();
				sendThread = null;
			}
			if(receiveThread != null) {
				if(receiveThread.isAlive()) receiveThread.interrupt();
				receiveThread = null;
			}
			if(single_clientThread != null) {
				if(single_clientThread.isAlive()) single_clientThread.interrupt();
				single_clientThread = null;
			}
			if(protectThread != null) {
				if(protectThread.isAlive()) protectThread.interrupt();
				protectThread = null;
			}
			System.gc();
		} catch(Exception e)  {
		}
	}

	boolean encrypted;

	// Decodes an obfuscated string literal; returns "" when the checksum does not match.
	private static String decode(byte[] b) {
		// The last two bytes hold a big-endian 16-bit checksum of the decoded bytes; the loop
		// below builds it as cs*31 plus each byte, kept to 16 bits.
		int l = b.length-2;
		byte[] s = new byte[l];
		byte[] k = {};
		for(int i = 0; i < l; i++) {
			s[i] = (byte) ( ( (b[i]&0xff)^((i*13)&0xff)^(k[(i*7+3)&15]&0xff) )-(k[i&15]&0xff));
		}
		int cs = 0;
		for(int i = 0; i < l; i++) {
			cs = (cs*31+(s[i]&0xff))&0xffff;
		}
		if(cs != (((b[l]&0xff)<<8)|(b[l+1]&0xff)))
		{
			return "";
		}
		try {
			return new String(s, 0, l, "UTF-8");
		}
		catch(Exception ex) {
			return "";
		}
	}

	static void resetStateOf(NetworkClient client) {
		client.resetState();
	}

	static void writePacket(NetworkClient client, PacketStream b) {
		client.writeMessage(b);
	}

	// XORs one byte with the rolling key, using the second key position.
	static byte encipherFor(NetworkClient client, byte b) {
		byte[] key = client.cipherKey;
		byte index = client.decipherIndex;
		client.decipherIndex = (byte) (index + 1);
		byte result = (byte) ((key[index] & 255) ^ (b & 255));
		if(client.decipherIndex >= client.cipherKey.length) client.decipherIndex %= client.cipherKey.length;
		return result;
	}

	static SyncVector getSendQueue(NetworkClient client) {
		return client.sendQueue;
	}

	static LogPump getSender(NetworkClient client) {
		return client.sender;
	}

	static void setSendQueue(NetworkClient client, SyncVector b) {
		client.sendQueue = b;
	}

	static void setOutput(NetworkClient client, DataOutputStream b) {
		client.output = b;
	}
	/**
	 * Synchronized so the bytes and cipher positions of two packets cannot interleave.
	 */
	private synchronized void writeMessage(PacketStream packet)
	{
		byte[] b = packet.toBytes();
		try
		{
			if(encrypted)
			{
				// Bytes are enciphered in the order they are written (type, length high, length
				// low, payload), since each one advances the key position.
				int k = 255 & encipher(packet.type);
				output.writeByte(k);
			}
			else {
				output.writeByte(packet.type);
			}
			(new StringBuffer(sendTrace)).append(packet.type);
			if(b != null)
			{
				int length = b.length;
				// Type 5 always sends its length in plain form, even when encrypted.
				if(packet.type != 5 && encrypted)
				{
					int k = 255 & encipher((byte) (length>>8));
					output.writeByte(k);
					k = 255 & encipher((byte) length);
					output.writeByte(k);
				}
				else
				{
					output.writeShort(length);
				}
				if(encrypted)
				{
					int i = 0;
					while((i < b.length))
					{
						// The payload is enciphered in place, overwriting the array that toBytes
						// returned.
						b[i] = encipher(b[i]);
						i += 1;
					}
				}
				output.write(b);
				// The count covers the length field and payload but not the type byte: a 10-byte
				// payload adds 12.
				bytesSent += 2+b.length;
			}
			else
			{
				// A null payload sends a zero length without ciphering, even when encrypted.
				output.writeShort(0);
				bytesSent += 2;
			}
			output.flush();
			return;
		}
		catch(IOException e)
		{
			// On a write failure the stack trace is printed and the packet is dropped; nothing
			// here closes or resets the connection.
			e.printStackTrace();
		}
	}
	private static String sendTrace;
	private static void initStrings() {
		snContent0 = decode(new byte[] {});
		snContent5 = decode(new byte[] {});
		snContent7 = decode(new byte[] {});
		snContent2 = decode(new byte[] {});
		snContent8 = decode(new byte[] {});
		sendTrace = decode(new byte[] {});
		snContent12 = decode(new byte[] {});
		snContent10 = decode(new byte[] {});
		snContent6 = decode(new byte[] {});
	}
	
	static {
		// The strings are set before the instance is created, so the log messages exist before any
		// method runs.
		initStrings();
		instance = new NetworkClient();
	}
}
