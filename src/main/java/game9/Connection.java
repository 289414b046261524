/*
 * Manages one socket session: a shared instance holds the socket, its data streams, the worker
 * threads and a rolling XOR key. connect launches a ConnectTask thread when idle, and callers
 * queue PacketBuffers through enqueue. writePacket, reached from other classes through
 * sendPacketFor, frames each packet as a type byte, a two-byte length and the payload, and
 * encrypts them byte by byte when the encrypted flag is set. disconnect stops the GameController
 * and calls reset, which clears the key, flags and queue, closes the streams and interrupts the
 * threads. Constants and log texts come from tables decoded once in the static initializer.
 */
package game9;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class Connection {

    public SocketConnection socket;
    private DataOutputStream output;
    public DataInputStream input;
    public KeyNormalizer listener;
    /**
     * The static initializer fills the strings, then numTable, and only then creates this
     * instance. The field initializer of debugEnabled reads numTable[0], so building the instance
     * earlier would index a missing table.
     */
    protected static Connection instance;
    private SyncVector outgoingQueue;
    /**
     * Key shared by both rolling positions; reset sets it to null, so it must be assigned again
     * before any encrypted write.
     */
    public byte[] keyBytes;
    /**
     * Used only by encryptByteFor, while keyPos is used only by encryptByte, so the two positions
     * advance independently of each other.
     */
    private byte keyIndex;
    private byte keyPos;
    /**
     * When set, writePacket passes the type byte, the length bytes and the payload through
     * encryptByte.
     */
    boolean encrypted;
    public boolean connected;
    /**
     * connect refuses to start while either connected or closing is set.
     */
    public boolean closing;
    public static byte gameState;
    /**
     * Constants read by index: entry 0 seeds the flags and key positions, entry 4 is added to a
     * key position per byte, entry 5 masks key and data bytes.
     */
    private static int[] numTable;
    private static int guardValue;
    private static String logSeparator;
    private static String connectLogPrefix;
    private static String connectLogMiddle;
    private static String connectLaunchedLog;
    private static String connectSkippedLog;
    private static String writeLogPrefix;
    private static String disconnectLogPrefix;
    private static String disconnectErrorPrefix;
    private static String disconnectDoneLogPrefix;
    private static String numTableSource;
    static { initStrings(); initNumTable(); instance = new Connection(); }

    public Connection() {
        statusText = "";
    }

    // Decodes an embedded string; returns "" when the trailing checksum does not match
    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) guardValue ^= encoded.length;
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            decoded[index] = (byte)((encoded[index] & 0xFF ^ (index * 13) & 0xFF ^ key[(index * 7 + 3) & 0xF] & 0xFF) - (key[index & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        // The checksum is a base-31 polynomial kept to 16 bits. Decoded bytes 1 then 2 give 1,
        // then 1*31+2 = 33, which must match trailing bytes 0x00 0x21.
        for (int checkIndex = 0; checkIndex < length; checkIndex++) {
            checksum = checksum * 31 + (decoded[checkIndex] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF)) return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Must run before initNumTable, which reads numTableSource.
     */
    private static void initStrings() {
        if (guardValue != guardValue) { int copy = guardValue; }
        connectLogPrefix = decodeString(new byte[]{});
        connectLogMiddle = decodeString(new byte[]{});
        logSeparator = decodeString(new byte[]{});
        connectLaunchedLog = decodeString(new byte[]{});
        connectSkippedLog = decodeString(new byte[]{});
        writeLogPrefix = decodeString(new byte[]{});
        disconnectLogPrefix = decodeString(new byte[]{});
        disconnectErrorPrefix = decodeString(new byte[]{});
        disconnectDoneLogPrefix = decodeString(new byte[]{});
        numTableSource = decodeString(new byte[]{});
    }

    public Thread sendThread;
    public Thread receiveThread;
    public Thread pingThread;
    public Thread connectThread;
    public String statusText;
    long lastSeen;
    public int bytesSent;
    public int pendingCount;
    private final QueueDrainer messageHub = new QueueDrainer(this);

    // Every four characters of the decoded table form one int constant
    private static void initNumTable() {
        if (guardValue != guardValue) { int copy = guardValue; }
        final String source = numTableSource;
        final int count = source.length() / 4;
        numTable = new int[count];
        for (int index = 0; index < count; index++) {
            numTable[index] = (source.charAt(index * 4) << 24) | (source.charAt(index * 4 + 1) << 16) | (source.charAt(index * 4 + 2) << 8) | (source.charAt(index * 4 + 3));
        }
    }
    private boolean debugEnabled = numTable[0] != 0;

    /**
     * Static helpers like this one let other classes in the package read or replace private state
     * of a given connection.
     */
    static void setOutput(Connection conn, DataOutputStream out) {
        if (guardValue != guardValue) { int copy = guardValue; }
        conn.output = out;
    }

    public final void setListener(KeyNormalizer listener) {
        if (guardValue != guardValue) { int copy = guardValue; }
        this.listener = listener;
    }

    static void resetFor(Connection conn) {
        if (guardValue != guardValue) { int copy = guardValue; }
        conn.reset();
    }

    static SyncVector getOutgoingQueue(Connection conn) {
        if (guardValue != guardValue) { int copy = guardValue; }
        return conn.outgoingQueue;
    }

    static void setOutgoingQueue(Connection conn, SyncVector queue) {
        if (guardValue != guardValue) { int copy = guardValue; }
        conn.outgoingQueue = queue;
    }

    // XORs a byte with the rolling key, advancing the incoming key position
    static byte encryptByteFor(Connection conn, byte b) {
        if (guardValue != guardValue) { int copy = guardValue; }
        byte index = conn.keyIndex;
        conn.keyIndex = (byte)(index + numTable[4]);
        byte result = (byte)((conn.keyBytes[index] & numTable[5]) ^ (b & numTable[5]));
        if (conn.keyIndex >= conn.keyBytes.length) conn.keyIndex = (byte)(conn.keyIndex % conn.keyBytes.length);
        return result;
    }

    static void sendPacketFor(Connection conn, PacketBuffer pkt) {
        if (guardValue != guardValue) { int copy = guardValue; }
        conn.writePacket(pkt);
    }

    static QueueDrainer getMessageHub(Connection conn) {
        if (guardValue != guardValue) { int copy = guardValue; }
        return conn.messageHub;
    }

    public static Connection getInstance() {
        if (guardValue != guardValue) { int copy = guardValue; }
        return instance;
    }

    /**
     * Starts only when neither connected nor closing is set. It then clears the socket and the
     * encryption flag, builds the connect thread around ConnectTask, copies GameMidlet.sortMode
     * into gameState and calls ThreadLauncher.startWorker; otherwise it only logs.
     */
    public final void connect(String host) {
        if (guardValue != guardValue) { int copy = guardValue; }
        SessionManager.log(connectLogPrefix + host + connectLogMiddle + connected + logSeparator + closing);
        if (!connected && !closing) {
            encrypted = numTable[0] != 0;
            socket = null;
            connectThread = new Thread(new ConnectTask(this, host));
            gameState = GameMidlet.sortMode;
            ThreadLauncher.startWorker();
            SessionManager.log(connectLaunchedLog);
        } else {
            SessionManager.log(connectSkippedLog);
        }
    }

    /**
     * Packets go to the outgoing queue reached through the message hub's owner rather than being
     * written here.
     */
    public final void enqueue(PacketBuffer packet) {
        if (guardValue != guardValue) { int copy = guardValue; }
        messageHub.owner.outgoingQueue.addElement(packet);
    }

    /**
     * The stop call is wrapped so that a Throwable from GameController is only logged and reset
     * still runs.
     */
    public final void disconnect() {
        if (guardValue != guardValue) { int copy = guardValue; }
        SessionManager.log(disconnectLogPrefix + connected + logSeparator + closing);
        try {
            GameController.instance.stop();
        } catch (Throwable t) {
            SessionManager.log(disconnectErrorPrefix + String.valueOf(t));
        }
        reset();
        SessionManager.log(disconnectDoneLogPrefix + connected + logSeparator + closing);
    }

    public final boolean isConnected() {
        if (guardValue != guardValue) { int copy = guardValue; }
        return connected;
    }

    // XORs a byte with the rolling key, advancing the outgoing key position
    private byte encryptByte(byte b) {
        if (guardValue != guardValue) { int copy = guardValue; }
        byte index = keyPos;
        keyPos = (byte)(index + numTable[4]);
        byte result = (byte)((keyBytes[index] & numTable[5]) ^ (b & numTable[5]));
        if (keyPos >= keyBytes.length) keyPos = (byte)(keyPos % keyBytes.length);
        return result;
    }

    /**
     * Writes the type byte, a two-byte length and the payload, then flushes. bytesSent grows by
     * numTable[1] plus the payload length. An IOException is printed, and the rest of that packet
     * is not written.
     */
    private synchronized void writePacket(PacketBuffer packet) {
        if (guardValue != guardValue) { int copy = guardValue; }
        byte[] data = packet.toBytes();
        try {
            if (encrypted) {
                byte type = encryptByte(packet.type);
                output.writeByte(type);
            } else {
                output.writeByte(packet.type);
            }

            StringBuffer logMsg = new StringBuffer(writeLogPrefix);
            logMsg.append(packet.type);

            // A packet with no bytes sends the numTable[0] value as its length and no payload.
            if (data == null) {
                output.writeShort(numTable[0]);
                bytesSent += numTable[1];
            } else {
                int len = data.length;
                // When the type equals numTable[2] or encryption is off, the length goes out as a
                // plain short. Otherwise its high and low bytes are encrypted one at a time, which
                // advances the key twice.
                if (packet.type != numTable[2] && encrypted) {
                    byte hi = encryptByte((byte)(len >> numTable[3]));
                    output.writeByte(hi);
                    byte lo = encryptByte((byte)len);
                    output.writeByte(lo);
                } else {
                    output.writeShort(len);
                }
                if (encrypted) {
                    // Encrypts in place, in the array returned by toBytes, starting at index
                    // numTable[0].
                    for (int i = numTable[0]; i < data.length; i++) data[i] = encryptByte(data[i]);
                }
                output.write(data);
                bytesSent += numTable[1] + data.length;
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects outgoingQueue to be set, since it is emptied unconditionally. All closes and
     * interrupts share one try, so an exception at one step skips the later steps and is
     * discarded.
     */
    private void reset() {
        if (guardValue != guardValue) { int copy = guardValue; }
        keyBytes = null;
        keyIndex = (byte)numTable[0];
        keyPos = (byte)numTable[0];
        encrypted = numTable[0] != 0;
        connected = numTable[0] != 0;
        closing = numTable[0] != 0;
        outgoingQueue.removeAllElements();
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
            if (receiveThread != null) {
                if (receiveThread.isAlive()) receiveThread.interrupt();
                receiveThread = null;
            }
            if (pingThread != null) {
                if (pingThread.isAlive()) pingThread.interrupt();
                pingThread = null;
            }
            if (connectThread != null) {
                if (connectThread.isAlive()) connectThread.interrupt();
                connectThread = null;
            }
            if (sendThread != null) {
                if (sendThread.isAlive()) sendThread.interrupt();
                sendThread = null;
            }
            System.gc();
        } catch (Exception e) {
            // errors while closing are ignored
        }
    }
}
