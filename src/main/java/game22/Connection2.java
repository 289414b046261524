/*
 * Manages one socket session to a game server and frames the packets sent over it. connect checks
 * the connected and closed flags and prepares a ConnectionTask thread. enqueue hands packets to
 * the LogDrainer's service queue. writePacket writes each packet as a type byte, a two-byte length
 * and the payload, passing the bytes through a rolling XOR over cipherKey when cipherEnabled is
 * set. Package-level static bridges expose the sender, queue, output stream, packet writer and a
 * second cipher cursor to other classes, while disconnect and reset tear the session down; all
 * numeric constants come from an int table unpacked when the class loads.
 */
package game22;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class Connection2 {
    /**
     * connect refuses to run while this flag or closed is true, and reset sets both flags from
     * numbers[0].
     */
    public boolean connected;
    public boolean closed;
    public String host = "";
    public SocketConnection socket;
    public DataOutputStream output;
    public DataInputStream input;
    public Thread readerThread;
    public Thread pingThread;
    public Thread connectThread;
    public Thread keepAliveThread;
    public Codec listener;
    /**
     * Running count of bytes written by writePacket, header included as well as payload; nothing
     * in this class resets it.
     */
    public int bytesSent;
    private SyncVector queue;
    private final LogDrainer sender = new LogDrainer(this);
    boolean cipherEnabled;
    /**
     * These are independent cursors into cipherKey: encipherByte advances cipherPosition and
     * encipherByteStatic advances cipherPositionStatic, so the two paths never move each other's
     * place in the key, and reset returns both to numbers[0].
     */
    private byte cipherPosition;
    private byte cipherPositionStatic;
    /**
     * Null until assigned from outside, and reset sets it back to null. Both cipher methods index
     * into it, so a key must be set before any byte is enciphered.
     */
    public byte[] cipherKey = null;
    private boolean encrypted;
    private static String connectLogPrefix;
    private static String connectLogHostSuffix;
    private static String stateLogSeparator;
    private static String connectLogStarted;
    private static String connectLogRejected;
    private static String packetLogPrefix;
    private static String disconnectLogPrefix;
    private static String disconnectLogError;
    private static String disconnectLogDone;
    private static String numberPoolData;
    long lastActivity;
    public int state;
    public static byte protocolVersion;
    protected static Connection2 instance;
    private static int[] numbers;
    static {
        // The order matters: initNumberPool reads numberPoolData, which initStrings fills, and the
        // constructor reads numbers, so the shared instance can only be built after both have run.
        initStrings();
        initNumberPool();
        Connection2.instance = new Connection2();
    }

    public Connection2() {
        this.encrypted = Connection2.numbers[0] != 0;
    }

    public final void connect(String string) {
        GameCore.logMessage(connectLogPrefix + string + connectLogHostSuffix + this.connected + stateLogSeparator + this.closed);
        // A second connect while a session is active or marked closed only logs and returns,
        // leaving the existing socket and threads as they are.
        if (this.connected || this.closed) {
            GameCore.logMessage(connectLogRejected);
            return;
        }
        this.cipherEnabled = Connection2.numbers[0] != 0;
        this.socket = null;
        // The thread is only created here, not started. The socket reference is cleared first so
        // no earlier socket carries into the new attempt.
        this.connectThread = new Thread(new ConnectionTask(this, string));
        Connection2.protocolVersion = GameMidlet.difficulty;
        ConnectionLauncher.start();
        GameCore.logMessage(connectLogStarted);
    }

    /**
     * Synchronized so that frames from different callers are written whole and the cipher cursor
     * advances in a single sequence.
     */
    private synchronized void writePacket(DataPacket dataPacket) {
        byte[] array = dataPacket.toByteArray();
        try {
            // The type byte goes out first, and it is enciphered like the rest of the frame when
            // cipherEnabled is set.
            if (this.cipherEnabled) {
                this.output.writeByte(this.encipherByte(dataPacket.type));
            } else {
                this.output.writeByte(dataPacket.type);
            }
            new StringBuffer(packetLogPrefix).append(dataPacket.type);
            // A packet with no body still gets a length field, written as numbers[0] and counted
            // as numbers[1] header bytes.
            if (array == null) {
                this.output.writeShort(Connection2.numbers[0]);
                this.bytesSent += Connection2.numbers[1];
            } else {
                int length = array.length;
                // A packet whose type equals numbers[2] always gets a plain big-endian short
                // length, even with the cipher on. For other types the length is written as two
                // separately enciphered bytes: first the value shifted right by numbers[3], then
                // the low byte.
                if (dataPacket.type != Connection2.numbers[2] && this.cipherEnabled) {
                    this.output.writeByte(this.encipherByte((byte)(length >> Connection2.numbers[3])));
                    this.output.writeByte(this.encipherByte((byte)length));
                } else {
                    this.output.writeShort(length);
                }
                if (this.cipherEnabled) {
                    // The payload is enciphered in place, so the array returned by toByteArray
                    // holds the enciphered bytes afterwards.
                    for (int i = Connection2.numbers[0]; i < array.length; ++i) {
                        array[i] = this.encipherByte(array[i]);
                    }
                }
                this.output.write(array);
                this.bytesSent += Connection2.numbers[1] + array.length;
            }
            this.output.flush();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final boolean isConnected() {
        return this.connected;
    }

    public final void enqueue(DataPacket dataPacket) {
        // Packets are not written here; they are added to the sender's service queue to be written
        // elsewhere.
        this.sender.service.queue.addElement(dataPacket);
    }

    private byte encipherByte(byte b) {
        // The key byte is read before the cursor moves, so each byte is combined with the key
        // entry at the current position.
        byte keyByte = this.cipherKey[this.cipherPosition];
        this.cipherPosition = (byte)(this.cipherPosition + Connection2.numbers[4]);
        // & binds tighter than ^, so this computes (keyByte & mask) ^ (b & mask), where mask is
        // numbers[5].
        byte result = (byte)(keyByte & Connection2.numbers[5] ^ b & Connection2.numbers[5]);
        // The cursor wraps with a remainder rather than going back to zero, so an overshoot
        // carries over. For example, position 3 stepped by 2 over a 4-byte key becomes 5, and 5 %
        // 4 gives 1.
        if (this.cipherPosition >= this.cipherKey.length) {
            this.cipherPosition = (byte)(this.cipherPosition % this.cipherKey.length);
        }
        return result;
    }

    public final void disconnect() {
        GameCore.logMessage(disconnectLogPrefix + this.connected + stateLogSeparator + this.closed);
        // Any Throwable from stopping the controller is logged and ignored so that reset still
        // runs.
        try {
            GameController.instance.stop();
        }
        catch (Throwable e) {
            GameCore.logMessage(disconnectLogError + e);
        }
        this.reset();
        GameCore.logMessage(disconnectLogDone + this.connected + stateLogSeparator + this.closed);
    }

    public final void setListener(Codec listener) {
        this.listener = listener;
    }

    public static Connection2 getInstance() {
        return instance;
    }

    // Decodes an obfuscated string; returns an empty string when the checksum does not match.
    private static String decodeString(byte[] array) {
        // The last two bytes hold a big-endian checksum and the rest is payload, so the result is
        // two bytes shorter than the input.
        int length = array.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((array[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            // A rolling hash with multiplier 31, masked to 16 bits after every step and then
            // compared with the trailing two bytes.
            checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((array[length] & 0xFF) << 8 | array[length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        connectLogPrefix = decodeString(new byte[]{});
        connectLogHostSuffix = decodeString(new byte[]{});
        stateLogSeparator = decodeString(new byte[]{});
        connectLogStarted = decodeString(new byte[]{});
        connectLogRejected = decodeString(new byte[]{});
        packetLogPrefix = decodeString(new byte[]{});
        disconnectLogPrefix = decodeString(new byte[]{});
        disconnectLogError = decodeString(new byte[]{});
        disconnectLogDone = decodeString(new byte[]{});
        numberPoolData = decodeString(new byte[]{});
    }

    // Packs every four characters of the pool string into one int.
    private static void initNumberPool() {
        String data = numberPoolData;
        // Characters after the last full group of four are ignored, so a 10-character string
        // yields two ints. The first character of each group fills the top byte.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; ++i) {
            numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Static bridges that let other classes in the package reach this instance's private sender,
     * queue, output stream and packet writer.
     */
    static LogDrainer getSender(Connection2 connection2) {
        return connection2.sender;
    }

    static void sendPacket(Connection2 connection2, DataPacket dataPacket) {
        connection2.writePacket(dataPacket);
    }

    static void resetConnection(Connection2 connection2) {
        connection2.reset();
    }

    static void setQueue(Connection2 connection2, SyncVector queue) {
        connection2.queue = queue;
    }

    static SyncVector getQueue(Connection2 connection2) {
        return connection2.queue;
    }

    /**
     * Same rolling XOR as encipherByte, but on its own cursor, so bytes enciphered through this
     * path follow a separate position in the key.
     */
    static byte encipherByteStatic(Connection2 connection2, byte b) {
        byte keyByte = connection2.cipherKey[connection2.cipherPositionStatic];
        connection2.cipherPositionStatic = (byte)(connection2.cipherPositionStatic + Connection2.numbers[4]);
        b = (byte)(keyByte & Connection2.numbers[5] ^ b & Connection2.numbers[5]);
        if (connection2.cipherPositionStatic >= connection2.cipherKey.length) {
            connection2.cipherPositionStatic = (byte)(connection2.cipherPositionStatic % connection2.cipherKey.length);
        }
        return b;
    }

    static void setOutput(Connection2 connection2, DataOutputStream dataOutputStream) {
        connection2.output = dataOutputStream;
    }

    /**
     * Clears cipher state and flags, empties the queue, closes the socket and streams, and
     * interrupts each live worker thread, nulling every reference.
     */
    private void reset() {
        this.cipherKey = null;
        this.cipherPositionStatic = (byte)Connection2.numbers[0];
        this.cipherPosition = (byte)Connection2.numbers[0];
        this.cipherEnabled = Connection2.numbers[0] != 0;
        this.connected = Connection2.numbers[0] != 0;
        this.closed = (Connection2.numbers[0] != 0);
        this.queue.removeAllElements();
        // All resources are closed and nulled in one try block. If any close throws, the exception
        // is swallowed and the remaining resources and threads are left untouched.
        try {
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            if (this.readerThread != null) {
                if (this.readerThread.isAlive()) {
                    this.readerThread.interrupt();
                }
                this.readerThread = null;
            }
            if (this.pingThread != null) {
                if (this.pingThread.isAlive()) {
                    this.pingThread.interrupt();
                }
                this.pingThread = null;
            }
            if (this.connectThread != null) {
                if (this.connectThread.isAlive()) {
                    this.connectThread.interrupt();
                }
                this.connectThread = null;
            }
            if (this.keepAliveThread != null) {
                if (this.keepAliveThread.isAlive()) {
                    this.keepAliveThread.interrupt();
                }
                this.keepAliveThread = null;
            }
            // Requests a garbage collection after the socket, stream and thread references have
            // been dropped.
            System.gc();
        }
        catch (Exception ex) {}
    }
}
