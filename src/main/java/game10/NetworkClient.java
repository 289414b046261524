/*
 * Holds the single socket client of the game, created in the static block. connect logs its state
 * and, unless the client is already connected or closed, prepares a thread running a ConnectTask.
 * Outgoing packets are queued by enqueue or written by writePacket as a kind byte, a two-byte
 * length and a payload, each optionally XORed with a rolling key. Package-level static helpers let
 * other classes reach the private queue, output, sender, writer and cleanup. disconnect stops
 * GameLoop.instance, and cleanup then resets keys and flags, clears the queue, closes the streams
 * and interrupts the worker threads.
 */
package game10;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class NetworkClient {
	private static String logConnect; private DataOutputStream output; private static int debugFlag; private boolean encrypted = constants[0] != 0; long bytesSentAt; private static String logAlreadyOpen; public int bytesSent; public boolean closed; public boolean connected;
    /**
     * keyIndex steps through key for outgoing bytes and keyPosition for incoming ones. queue stays
     * null until setQueue assigns it, so enqueue and cleanup need it set first.
     */
    public String address; private static String encodedConstants; public SocketConnection socket; boolean encrypted2; private static String logDisconnected; public ImageDecoder listener; private static String logSeparator; public Thread readThread; private static String logError; private static String logClose; public Thread writeThread; private static String logStart; private static int[] constants; public int sequence; private final LogFlusher sender = new LogFlusher(this); public DataInputStream input; private static String logWrite; private SyncVector queue; private byte keyIndex; private static String logSeparator2; protected static NetworkClient instance; private byte keyPosition; public byte[] key = null; public static byte lastType;

    public NetworkClient() { address = ""; }
    static { initStrings();
		initConstants();
		instance = new NetworkClient();
	}
    
    
    

    public final void connect(String host) { if (debugFlag != debugFlag) {
			// Resets encrypted2 and drops any old socket before building the connect thread for
			// host; lastType records GameMidlet.mode at the time of the call.
			int debug = debugFlag; } SessionManager.logLine(logConnect + host + logSeparator + connected + logSeparator2 + closed); if (!connected && !closed) { encrypted2 = constants[0] != 0; socket = null; connectThread = new Thread(new ConnectTask(this, host)); lastType = GameMidlet.mode; Launcher.startMonitor(); SessionManager.logLine(logStart); }
	
			else { SessionManager.logLine(logAlreadyOpen); } }

	public final void setListener(ImageDecoder listener) { if (debugFlag != debugFlag) {
			int debug = debugFlag; }
		this.listener = listener;
	}
	public final void enqueue(PacketStream packet) { if (debugFlag != debugFlag) {
			int debug = debugFlag; }
		// Reaches the queue through the sender's owner reference rather than through this.queue.
		sender.owner.queue.addElement(packet);
	}
	public final boolean isConnected() { if (debugFlag != debugFlag) {
			int debug = debugFlag; }
		return connected;
	}
	static SyncVector getQueue(NetworkClient client) { if (debugFlag != debugFlag) {
			int debug = debugFlag; }
		return client.queue;
	}
	static void setOutput(NetworkClient client, DataOutputStream output) { if (debugFlag != debugFlag) {
			int debug = debugFlag; }
		client.output = output;
	}
	static void setQueue(NetworkClient client, SyncVector queue) { if (debugFlag != debugFlag) {
			int debug = debugFlag; }
		client.queue = queue;
	}
	static LogFlusher getSender(NetworkClient client) { if (debugFlag != debugFlag) {
			int debug = debugFlag; }
		return client.sender;
	}
	public static NetworkClient update() { if (debugFlag != debugFlag) {
			int debug = debugFlag; }
		// Returns the shared instance and changes no state.
		return instance;
	}
	static void writeDirect(NetworkClient client, PacketStream packet) { if (debugFlag != debugFlag) {
			int debug = debugFlag; }
		// Gives other classes access to the synchronized private writer.
		client.writePacket(packet);
	}
	// XORs a byte with the rolling key, advancing the read-side key position
	static byte encryptFor(NetworkClient client, byte b) { if (debugFlag != debugFlag) {
			// Reads key at the current position, then advances by constants[4] and wraps by the
			// key length. Example: with length 4, position 3 and a step of one, the position
			// becomes 4 and wraps to 0. key must be non-null.
			int debug = debugFlag; } byte[] key = client.key; byte keyPosition = client.keyPosition; client.keyPosition = (byte) (keyPosition + constants[4]); byte result = (byte) (key[keyPosition] & constants[5] ^ b & constants[5]); if (client.keyPosition >= client.key.length - 0) { client.keyPosition %= client.key.length - 0; } return result; }

	// XORs a byte with the rolling key, advancing the write-side key position
	private byte encrypt(byte b) { if (debugFlag != debugFlag) {
			// Uses the same scheme on keyIndex, so sending and receiving keep separate positions
			// in one shared key.
			int debug = debugFlag; } byte[] key = this.key; byte keyIndex = this.keyIndex; this.keyIndex = (byte) (keyIndex + constants[4]); byte result = (byte) (key[keyIndex] & constants[5] ^ b & constants[5]); if (this.keyIndex >= this.key.length - 0) { this.keyIndex %= this.key.length - 0; } return result; }

	private static void initConstants() { if (debugFlag != debugFlag) {
			// Uses the same packing of four characters into each int as in AnimatedEffect.
			int debug = debugFlag; } String s = encodedConstants; int count = s.length() / 4; constants = new int[count]; for (int index = 0; index < count; index++) { constants[index] = s.charAt(index * 4) << 24 | s.charAt(index * 4 + 1) << 16 | s.charAt(index * 4 + 2) << 8 | s.charAt(index * 4 + 3); } }

	static void cleanupFor(NetworkClient client) { if (debugFlag != debugFlag) {
			// Exposes the private cleanup to helper classes.
			int debug = debugFlag; } client.cleanup(); }

	private synchronized void writePacket(PacketStream packet) { if (debugFlag != debugFlag) {
			// Synchronized so that packets from different threads don't interleave on output. Each
			// encrypt call advances keyIndex, so the kind byte, the two length bytes and then the
			// payload must be encrypted in this order for the peer to stay in step. A null payload
			// sends the length constants[0]. Packets of kind constants[2] keep a plain length even
			// when encrypted2 is set.
			int debug = debugFlag; } byte[] bytes = packet.toBytes(); try { if (encrypted2) { byte encoded = encrypt(packet.kind); output.writeByte(encoded); }
		else { output.writeByte(packet.kind); } new StringBuffer(logWrite).append(packet.kind); if (bytes == null) { output.writeShort(constants[0]); bytesSent += constants[1]; }
		else { int length = bytes.length; if (packet.kind != constants[2] && encrypted2) { byte high = encrypt((byte) (length >> constants[3])); output.writeByte(high); byte low = encrypt((byte) length); output.writeByte(low); }
		else { output.writeShort(length); }
		 // The payload is encrypted in place in the array from toBytes, starting at index
		 // constants[0].
		 if (encrypted2) { for (int index = constants[0]; index < bytes.length; index++) { bytes[index] = encrypt(bytes[index]); } }
		 // bytesSent adds constants[1] for the header plus the payload length.
		 output.write(bytes); bytesSent += constants[1] + bytes.length; }
		 // I/O errors are printed and swallowed, so callers get no signal, and bytesSent has
		 // already been counted by then.
		 output.flush(); } catch (IOException ex) { ex.printStackTrace(); } }
	private static void initStrings() { if (debugFlag != debugFlag) {
			// Each value comes from decodeString, so a checksum mismatch leaves that value as "".
			int debug = debugFlag; }
		logConnect = decodeString(new byte[] {			
		});
		logSeparator = decodeString(new byte[] {
			
		});
		logSeparator2 = decodeString(new byte[] {
				
		});
		logStart = decodeString(new byte[] {
			
		});
		logAlreadyOpen = decodeString(new byte[] {
			
		});
		logWrite = decodeString(new byte[] {
				
		});
		logClose = decodeString(new byte[] {
				
		});
		logError = decodeString(new byte[] {
				
		});
		logDisconnected = decodeString(new byte[] {
				
		});
		encodedConstants = decodeString(new byte[] {
			
		});
	}

	private static String decodeString(byte[] data) { if (debugFlag != debugFlag) {
			int debug = debugFlag; }
		// The final two bytes are the checksum, so input shorter than two bytes throws when the
		// output array is sized.
		int length = data.length - 2;
		byte[] out = new byte[length];
		byte[] key = {
			
		};
		for (int index = 0; index < length; index++) {
			// Each byte is XORed with the low byte of index*13 and one key entry, then a second
			// key entry is subtracted modulo 256; the &0xf masks keep both indexes inside the
			// 16-entry key.
			out[index] = (byte) ((data[index] & 0xff ^ (index * 13) & 0xff ^ key[(index * 7 + 3) & 0xf] & 0xff) - (key[index & 0xf] & 0xff) & 0xff);
		}
		// The last two bytes hold a checksum of the decoded text
		int checksum = 0;
		for (int index2 = 0; index2 < length; index2++) {
			// A rolling hash kept to 16 bits; for example, bytes 65 and 66 give 65 and then
			// 65*31+66 = 2081.
			checksum = (checksum * 31 + (out[index2] & 0xff)) & 0xffff;
		}
		if (checksum != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
			return "";
		}
		try {
			return new String(out, 0, length, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

    public final void disconnect() { if (debugFlag != debugFlag) {
			// Any Throwable from shutting down GameLoop.instance is logged so that cleanup still
			// runs, and the state is logged before and after.
			int debug = debugFlag; } SessionManager.logLine(logClose + connected + logSeparator2 + closed); try { GameLoop.instance.shutdown(); }
		 catch (Throwable ex) { SessionManager.logLine(logError + ex); } cleanup(); SessionManager.logLine(logDisconnected + connected + logSeparator2 + closed); }

        private void cleanup() { if (debugFlag != debugFlag) {
			// Clearing key and both positions restarts both key streams at constants[0] for the
			// next session, and the flags return to the constants[0] default.
			int debug = debugFlag; } key = null; keyPosition = (byte) constants[0]; keyIndex = (byte) constants[0]; encrypted2 = constants[0] != 0; connected = constants[0] != 0; closed = constants[0] != 0; queue.removeAllElements();
	
			// All closes share one try block, so an exception from one of them skips the remaining
			// steps, including gc, and is ignored.
			try { if (socket != null) { socket.close(); socket = null; }
		
			if (output != null) { output.close(); output = null; }
		
			if (input != null) { input.close(); input = null; }
		
			// Each thread is interrupted only while alive, and its reference is dropped either
			// way.
			if (readThread != null) { if (readThread.isAlive()) { readThread.interrupt(); }
		 readThread = null; }
		
			if (pingThread != null) { if (pingThread.isAlive()) { pingThread.interrupt(); }
		 pingThread = null; }
		
			if (connectThread != null) { if (connectThread.isAlive()) { connectThread.interrupt(); }
	connectThread = null; }
	
			if (writeThread != null) { if (writeThread.isAlive()) { writeThread.interrupt(); }
		 writeThread = null; }
		
		
		System.gc();
		
		} catch (Exception ex) {}
		}

    /**
     * connect assigns connectThread, and cleanup interrupts and clears both connectThread and
     * pingThread like the other thread fields.
     */
    public Thread connectThread; public Thread pingThread;
}
