/*
 * Keeps a single shared network session over a SocketConnection, created once in the static
 * initializer and returned by getInstance. connect builds a reader thread from SessionStarter for
 * the given address, sendMessage only appends packets to sendQueue, and writePacket (reached
 * through sendPacket) frames each packet and flushes it to output. The socket, streams, threads
 * and queue are public fields or reached through static accessors, so other classes can install
 * and read them. When encrypted is set, bytes go through an XOR stream cipher with its own key
 * cursor per direction. disconnect and reset tear the session down so that connect can run again.
 */
package game20;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class ConfigState {
    public SocketConnection socket;
    public Thread readerThread;
    public DataInputStream input;
    private DataOutputStream output;
    public Thread writerThread;
    public Thread keepAliveThread;
    public Thread timeoutThread;
    public ImageDecoder listener;
    /**
     * connect only proceeds while both closing and connected are false; reset sets both from
     * keyTable[0] != 0.
     */
    public boolean closing;
    public boolean connected;
    public int retryCount;
    public String statusText;
    public int bytesSent;
    /**
     * XOR key shared by both directions; reset clears it, so a key must be installed again before
     * encrypted output is written.
     */
    public byte[] cipherKey;
    private final QueueDrainer sender;
    private GuardedVector sendQueue;
    /**
     * writeKeyPos drives encryptByteFor and readKeyPos drives encryptByte, which writePacket uses;
     * each is a byte index into cipherKey that reset returns to keyTable[0].
     */
    private byte writeKeyPos;
    private byte readKeyPos;
    long lastActivity;
    private boolean active;
    boolean encrypted;
    public static byte connectionFlag;
    protected static ConfigState instance;
    private static int opCounter;
    private static int[] keyTable;
    private static String keyTableSource;
    private static String alreadyConnectedMessage;
    private static String connectStartedMessage;
    private static String connectLogPrefix;
    private static String connectLogSeparator;
    private static String stateSeparator;
    private static String packetLogPrefix;
    private static String disconnectLogPrefix;
    private static String disconnectErrorPrefix;
    private static String disconnectDonePrefix;

    static {
        // Order matters: initKeyTable parses keyTableSource, which initStrings fills, and the
        // constructor reads keyTable, so the instance has to be created last.
        initStrings();
        initKeyTable();
        instance = new ConfigState();
    }

    public ConfigState() {
        this.cipherKey = null;
        this.sender = new QueueDrainer(this);
        this.active = keyTable[0] != 0;
        this.statusText = "";
    }

    public final void connect(String address) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        SessionManager.log(connectLogPrefix + address + connectLogSeparator + connected + stateSeparator + closing);
        // A connect call made while a session is up or still closing is refused and only logged.
        if (!connected && !closing) {
            encrypted = keyTable[0] != 0;
            socket = null;
            // The thread is only constructed here; this method does not start it.
            readerThread = new Thread(new SessionStarter(this, address));
            // Records the midlet mode in effect when this connection attempt began.
            connectionFlag = GameMidlet.mode;
            Connector2.start49();
            SessionManager.log(connectStartedMessage);
        } else {
            SessionManager.log(alreadyConnectedMessage);
        }
    }

    static GuardedVector sendQueueOf(ConfigState state) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        return state.sendQueue;
    }

    public final void sendMessage(PacketStream packet) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        // Only appends to the queue through the sender's owner; nothing is written to the socket
        // here.
        sender.owner.sendQueue.addElement(packet);
    }

    public final boolean isConnected() {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        return connected;
    }

    /**
     * reset calls removeAllElements on this queue, so it has to be set before the first reset or
     * disconnect.
     */
    static void setSendQueue(ConfigState state, GuardedVector q) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        state.sendQueue = q;
    }

    public final void setListener(ImageDecoder listener) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        this.listener = listener;
    }

    static QueueDrainer senderOf(ConfigState state) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        return state.sender;
    }

    public static ConfigState getInstance() {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        return instance;
    }

    public final void disconnect() {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        SessionManager.log(disconnectLogPrefix + connected + stateSeparator + closing);
        // A failing controller shutdown is logged and swallowed, so reset below still runs and the
        // state is cleared either way.
        try {
            GameController.instance.shutdown();
        } catch (Throwable t) {
            SessionManager.log(disconnectErrorPrefix + t);
        }
        reset();
        SessionManager.log(disconnectDonePrefix + connected + stateSeparator + closing);
    }

    /**
     * XORs one byte with the key byte at readKeyPos and then advances that cursor by keyTable[4];
     * since XOR undoes itself, the same call with the same cursor position restores the original
     * byte.
     */
    private byte encryptByte(byte b) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        byte pos = readKeyPos;
        readKeyPos = (byte) (pos + keyTable[4]);
        int keyByte = cipherKey[pos] & keyTable[5];
        int result = b & keyTable[5];
        result ^= keyByte;
        // The wrap happens after the key byte is used, so it only affects the next call: with an
        // 8-byte key, cursor 6 and a step of 3, this call uses index 6 and the cursor becomes 9,
        // then 9 % 8 = 1.
        if (readKeyPos >= cipherKey.length) readKeyPos = (byte) (readKeyPos % cipherKey.length);
        return (byte) result;
    }

    /**
     * Packs every four chars of keyTableSource into one big-endian int, e.g. chars 0, 0, 1, 2 give
     * (1 << 8) | 2 = 258; chars left over after the last full group of four are ignored.
     */
    private static void initKeyTable() {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        String s = keyTableSource;
        int count = s.length() / 4;
        keyTable = new int[count];
        for (int i = 0; i < count; i++) {
            int c0 = s.charAt(i * 4);
            int c1 = s.charAt(i * 4 + 1);
            int c2 = s.charAt(i * 4 + 2);
            int c3 = s.charAt(i * 4 + 3);
            keyTable[i] = (c0 << 24) | (c1 << 16) | (c2 << 8) | c3;
        }
    }

    static void sendPacket(ConfigState state, PacketStream p) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        state.writePacket(p);
    }

    static void setOutput(ConfigState state, DataOutputStream out) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        state.output = out;
    }

    /**
     * Same cipher step as encryptByte, but it reads and advances writeKeyPos on the given state,
     * so the two cursors advance independently.
     */
    static byte encryptByteFor(ConfigState state, byte b) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        byte pos = state.writeKeyPos;
        state.writeKeyPos = (byte) (pos + keyTable[4]);
        int keyByte = state.cipherKey[pos] & keyTable[5];
        int result = b & keyTable[5];
        result ^= keyByte;
        if (state.writeKeyPos >= state.cipherKey.length) state.writeKeyPos = (byte) (state.writeKeyPos % state.cipherKey.length);
        return (byte) result;
    }

    /**
     * Frame layout is a type byte, a two-byte length, then the payload; synchronized so that
     * concurrent senders cannot interleave frames or step the cipher cursor out of order.
     */
    private synchronized void writePacket(PacketStream pkt) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        byte[] data = pkt.toBytes();
        try {
            if (encrypted) {
                byte enc = encryptByte(pkt.type);
                output.writeByte(enc);
            } else {
                output.writeByte(pkt.type);
            }
            StringBuffer sb = new StringBuffer(packetLogPrefix);
            sb.append(pkt.type);
            // A packet without a body writes keyTable[0] as its length field and adds keyTable[1]
            // to bytesSent.
            if (data == null) {
                output.writeShort(keyTable[0]);
                bytesSent += keyTable[1];
            } else {
                int len = data.length;
                // For an encrypted packet whose type is not keyTable[2], the length is split into
                // its shifted high part and its low byte, each ciphered; otherwise it goes out as
                // a plain short.
                if (pkt.type != keyTable[2] && encrypted) {
                    byte enc = encryptByte((byte) (len >> keyTable[3]));
                    output.writeByte(enc);
                    byte enc2 = encryptByte((byte) len);
                    output.writeByte(enc2);
                } else {
                    output.writeShort(len);
                }
                // Ciphers the payload in place in the array toBytes returned, starting at index
                // keyTable[0], so the cursor keeps advancing after the type and length bytes.
                if (encrypted) {
                    for (int i = keyTable[0]; i < data.length; i++) {
                        data[i] = encryptByte(data[i]);
                    }
                }
                output.write(data);
                // Counts the payload plus keyTable[1] header bytes.
                bytesSent += keyTable[1] + data.length;
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void initStrings() {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        byte[] t0 = {};
        connectLogPrefix = decodeString(t0);
        byte[] t1 = {};
        connectLogSeparator = decodeString(t1);
        byte[] t2 = {};
        stateSeparator = decodeString(t2);
        byte[] t3 = {};
        connectStartedMessage = decodeString(t3);
        byte[] t4 = {};
        alreadyConnectedMessage = decodeString(t4);
        byte[] t5 = {};
        packetLogPrefix = decodeString(t5);
        byte[] t6 = {};
        disconnectLogPrefix = decodeString(t6);
        byte[] t7 = {};
        disconnectErrorPrefix = decodeString(t7);
        byte[] t8 = {};
        disconnectDonePrefix = decodeString(t8);
        byte[] t9 = {};
        keyTableSource = decodeString(t9);
    }

    static void resetFor(ConfigState state) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        state.reset();
    }

    /*
     * Декодирует упакованную строку; при несовпадении контрольной суммы возвращает пустую строку.
     */
    private static String decodeString(byte[] packed) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        byte[] key = {};
        // The last two bytes of packed hold a checksum, so only the bytes before them are data.
        int dataLen = packed.length - 2;
        byte[] decoded = new byte[dataLen];
        for (int i = 0; i < dataLen; i++) {
            // Each data byte is XORed with (i * 13 & 255) combined with one key byte and then has
            // a second key byte subtracted, mod 256; both key indices wrap at 16 through & 15.
            int k1 = (key[i & 15] & 255);
            int k2 = (key[(i * 7 + 3) & 15] & 255);
            int sub = (i * 13) & 255;
            int s1 = sub ^ k2;
            decoded[i] = (byte) ((((255 & packed[i]) ^ s1) - k1) & 255);
        }
        int hash = 0;
        for (int i = 0; i < dataLen; i++) {
            // Rolling hash mod 65536: decoded bytes 1, 2 give 1, then 1 * 31 + 2 = 33, which must
            // match the stored big-endian pair 0x00, 0x21.
            hash = (hash * 31 + (decoded[i] & 255)) & 65535;
        }
        int storedHash = ((packed[dataLen] & 255) << 8) | (packed[dataLen + 1] & 255);
        if (hash != storedHash) return "";
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Clears the key, resets both cipher cursors and the flags, empties the send queue, then
     * closes the socket and streams and interrupts any live threads.
     */
    private void reset() {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        cipherKey = null;
        byte z = (byte) keyTable[0];
        writeKeyPos = z;
        readKeyPos = z;
        encrypted = keyTable[0] != 0;
        connected = keyTable[0] != 0;
        closing = keyTable[0] != 0;
        sendQueue.removeAllElements();
        // The first exception leaves everything after it untouched: if socket.close throws, the
        // streams and threads are neither closed nor cleared.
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
            if (keepAliveThread != null) {
                if (keepAliveThread.isAlive()) keepAliveThread.interrupt();
                keepAliveThread = null;
            }
            if (writerThread != null) {
                if (writerThread.isAlive()) writerThread.interrupt();
                writerThread = null;
            }
            if (readerThread != null) {
                if (readerThread.isAlive()) readerThread.interrupt();
                readerThread = null;
            }
            if (timeoutThread != null) {
                if (timeoutThread.isAlive()) timeoutThread.interrupt();
                timeoutThread = null;
            }
            // Requests a collection once the connection objects are no longer referenced.
            System.gc();
        } catch (Exception ignored) {
        }
    }
}
