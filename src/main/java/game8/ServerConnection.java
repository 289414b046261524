/*
 * Manages the single server link: connection state, outgoing packet framing and a byte cipher
 * keyed by cipherKey. connect starts a connection attempt. sendMessage only queues a packet, and
 * writePacket later writes it as a type byte, a two-byte length and the payload. When encryption
 * is on, each byte is XORed with a running key position, and outgoing and incoming streams each
 * keep their own position. closeStreams returns the cipher and state flags to their defaults,
 * closes the socket and streams, and interrupts the worker threads. Package-level static accessors
 * let helper classes reach the private queue, stream and writer.
 */
package game8;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class ServerConnection {
    public Thread connectThread;
    public boolean disconnecting;
    /**
     * The constructor leaves this null, so setMessageQueue must run before closeStreams or
     * sendMessage touch it.
     */
    private SynchronizedVector messageQueue;
    public Thread writeThread;
    public Thread readThread;
    /**
     * When false, writePacket sends the type, length and payload unchanged.
     */
    boolean encryptionEnabled;
    public String statusMessage;
    private DataOutputStream outputStream;
    /**
     * Index into cipherKey for the next outgoing byte; it is separate from decryptIndex so sending
     * never shifts the position used to decode incoming data.
     */
    private byte encryptIndex;
    /**
     * Counts every byte handed to the stream by writePacket, including header bytes.
     */
    public int bytesSent;
    private static int[] cipherConstants;
    public Thread pingThread;
    public SocketConnection socket;
    public DataInputStream inputStream;
    public ImageDecoder listener;
    public int sequence;
    public boolean connected;
    /**
     * The key both cipher routines index; closeStreams clears it, so a new key is needed after
     * each disconnect.
     */
    public byte[] cipherKey;
    private byte decryptIndex;
    long lastSeenMillis;
    private static String logPacketTrace;
    public static byte protocolVersion;
    private boolean handshakeDone;
    private static String logConnectStarted;
    private static String logDisconnectEnd;
    private static String logAlreadyConnecting;
    /**
     * Created in the constructor with this connection; sendMessage reaches the queue through it.
     */
    private final QueueWorker outgoing;
    private static String logDisconnectError;
    private static String logConnectPrefix;
    /**
     * Built in the static block after the strings and constants, because the constructor reads
     * cipherConstants.
     */
    protected static ServerConnection instance;
    private static String logSeparator;
    private static String logDisconnectBegin;
    private static String logFieldSeparator;
    private static String constantsText;
    private static int opaqueGuard;

    private void closeStreams() {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        // Both key positions go back to cipherConstants[0] so the next session's cipher starts
        // from the same point on both sides.
        this.cipherKey = null;
        this.decryptIndex = (byte)cipherConstants[0];
        this.encryptIndex = (byte)cipherConstants[0];
        this.encryptionEnabled = cipherConstants[0] != 0;
        this.connected = cipherConstants[0] != 0;
        this.disconnecting = cipherConstants[0] != 0;
        // Packets still queued for the old connection are dropped rather than sent on the next
        // one.
        this.messageQueue.removeAllElements();
        try {
            // Each resource is closed and its reference cleared, so a repeated call skips what is
            // already gone.
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            if (this.outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            }
            if (this.inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }
            // Threads are interrupted only while alive, and the references are dropped either way
            // so connect can create fresh ones.
            if (this.writeThread != null) {
                if (this.writeThread.isAlive()) {
                    this.writeThread.interrupt();
                }
                this.writeThread = null;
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
            if (this.readThread != null) {
                if (this.readThread.isAlive()) {
                    this.readThread.interrupt();
                }
                this.readThread = null;
            }
            System.gc();
        }
        catch (Exception exception) {
            return;
        }
    }

    public final void connect(String address) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        Session.log(new StringBuilder(logConnectPrefix).append(address).append(logSeparator).append(this.connected).append(logFieldSeparator).append(this.disconnecting).toString());
        // A new attempt is started only when the link is neither up nor being torn down; otherwise
        // the call only logs.
        if (!this.connected && !this.disconnecting) {
            this.encryptionEnabled = cipherConstants[0] != 0;
            this.socket = null;
            // The connect task receives this connection and the address; the previous socket
            // reference is cleared first.
            this.connectThread = new Thread(new ConnectTask(this, address));
            // The protocol version is captured from GameMidlet.flags at the moment of each
            // connect.
            protocolVersion = GameMidlet.flags;
            ThreadStarter.startMainThread();
            Session.log(logConnectStarted);
        } else {
            Session.log(logAlreadyConnecting);
        }
    }

    public static ServerConnection getInstance() {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        return instance;
    }

    public final boolean isConnected() {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        return this.connected;
    }

    static void closeStreamsOf(ServerConnection serverConnection) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        serverConnection.closeStreams();
    }

    public final void sendMessage(PacketBuffer packetBuffer) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        // Only enqueues; the write happens later through writePacket, in queue order.
        this.outgoing.owner.messageQueue.addElement(packetBuffer);
    }

    static {
        // Order matters: initStrings produces constantsText, loadConstants unpacks it, and only
        // then can the constructor use cipherConstants.
        ServerConnection.initStrings();
        ServerConnection.loadConstants();
        instance = new ServerConnection();
    }

    public final void disconnect() {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        Session.log(new StringBuilder(logDisconnectBegin).append(this.connected).append(logFieldSeparator).append(this.disconnecting).toString());
        try {
            // Any Throwable from stopping the controller is logged and ignored, so closeStreams
            // below still runs.
            GameController.instance.stop();
        }
        catch (Throwable throwable) {
            Session.log(logDisconnectError.concat(String.valueOf(throwable)));
        }
        this.closeStreams();
        Session.log(new StringBuilder(logDisconnectEnd).append(this.connected).append(logFieldSeparator).append(this.disconnecting).toString());
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        logConnectPrefix = ServerConnection.decodeText(new byte[]{});
        logSeparator = ServerConnection.decodeText(new byte[]{});
        logFieldSeparator = ServerConnection.decodeText(new byte[]{});
        logConnectStarted = ServerConnection.decodeText(new byte[]{});
        logAlreadyConnecting = ServerConnection.decodeText(new byte[]{});
        logPacketTrace = ServerConnection.decodeText(new byte[]{});
        logDisconnectBegin = ServerConnection.decodeText(new byte[]{});
        logDisconnectError = ServerConnection.decodeText(new byte[]{});
        logDisconnectEnd = ServerConnection.decodeText(new byte[]{});
        constantsText = ServerConnection.decodeText(new byte[]{});
    }

    static SynchronizedVector getMessageQueue(ServerConnection serverConnection) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        return serverConnection.messageQueue;
    }

    // XORs a byte with the next key byte and advances the outgoing key index, wrapping at the key length.
    private byte encryptByte(byte value) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        byte[] key = this.cipherKey;
        int index = this.encryptIndex;
        // The key byte is read at the old index, and the index then advances by
        // cipherConstants[4].
        this.encryptIndex = (byte)(this.encryptIndex + cipherConstants[4]);
        byte keyByte = key[index];
        // Value and key byte are both masked with cipherConstants[5] before the XOR.
        value &= cipherConstants[5];
        keyByte = (byte)(cipherConstants[5] & keyByte);
        value = (byte)(value ^ keyByte);
        // Wraps by modulo, for example an index of 5 with a 4-byte key becomes 1.
        if (this.encryptIndex >= this.cipherKey.length) {
            this.encryptIndex = (byte)(this.encryptIndex % this.cipherKey.length);
        }
        return value;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeText(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        // The last two bytes hold the checksum, so only the bytes before them are decoded.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with an index-based mask (i = 20 gives 4) and a key byte, then
            // another key byte is subtracted and the result is kept to 8 bits.
            int positionMask = i * 13 & 255;
            int keyByte = key[i * 7 + 3 & 15] & 255;
            int value = encoded[i] & 255;
            value ^= positionMask;
            value ^= keyByte;
            decoded[i] = (byte)((value -= key[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
        }
        // The stored checksum is big-endian and is compared with the 16-bit hash checksum * 31 +
        // byte computed above.
        int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    /**
     * Installs the stream writePacket writes to; it must be set before the first packet goes out.
     */
    static void setOutputStream(ServerConnection serverConnection, DataOutputStream dataOutputStream) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        serverConnection.outputStream = dataOutputStream;
    }

    // Unpacks four chars of the decoded text into each int constant.
    private static void loadConstants() {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        String string = constantsText;
        int n = string.length() / 4;
        cipherConstants = new int[n];
        for (int i = 0; i < n; ++i) {
            // Four characters go into each int, with the first in the top byte; a trailing partial
            // group is ignored.
            ServerConnection.cipherConstants[i] = string.charAt(i * 4) << 24 | string.charAt(i * 4 + 1) << 16 | string.charAt(i * 4 + 2) << 8 | string.charAt(i * 4 + 3);
        }
    }

    public ServerConnection() {
        // The worker is created before anything else so sendMessage can always reach a queue
        // holder.
        this.outgoing = new QueueWorker(this);
        this.cipherKey = null;
        // Reads cipherConstants, which is why the static block loads them before creating
        // instance.
        this.handshakeDone = cipherConstants[0] != 0;
        this.statusMessage = "";
    }

    /**
     * Gives package classes a path into the synchronized writer.
     */
    static void sendPacketTo(ServerConnection serverConnection, PacketBuffer packetBuffer) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        serverConnection.writePacket(packetBuffer);
    }

    static QueueWorker getOutgoing(ServerConnection serverConnection) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        return serverConnection.outgoing;
    }

    /**
     * Synchronized so that one packet's type, length and payload bytes are never interleaved with
     * another's and the outgoing key index advances in write order.
     */
    private synchronized void writePacket(PacketBuffer packetBuffer) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        byte[] payload = packetBuffer.toByteArray();
        try {
            // The type byte is the first byte passed through the cipher for each packet, so the
            // receiver must decode it before the length.
            if (this.encryptionEnabled) {
                byte encoded = this.encryptByte(packetBuffer.type);
                this.outputStream.writeByte(encoded);
            } else {
                this.outputStream.writeByte(packetBuffer.type);
            }
            new StringBuffer(logPacketTrace).append(packetBuffer.type);
            // A packet without payload is sent as its type plus a two-byte length of
            // cipherConstants[0].
            if (payload == null) {
                this.outputStream.writeShort(cipherConstants[0]);
                this.bytesSent += cipherConstants[1];
            } else {
                int length = payload.length;
                // The length is sent as two separately encrypted bytes, high then low, except for
                // type cipherConstants[2] or when encryption is off, which use a plain big-endian
                // short.
                if (packetBuffer.type != cipherConstants[2] && this.encryptionEnabled) {
                    byte encoded = (byte)(length >> cipherConstants[3]);
                    encoded = this.encryptByte(encoded);
                    this.outputStream.writeByte(encoded);
                    encoded = (byte)length;
                    encoded = this.encryptByte(encoded);
                    this.outputStream.writeByte(encoded);
                } else {
                    this.outputStream.writeShort(length);
                }
                if (this.encryptionEnabled) {
                    // The payload array is encrypted in place starting at index cipherConstants[0]
                    // before it is written.
                    for (int i = cipherConstants[0]; i < payload.length; ++i) {
                        payload[i] = this.encryptByte(payload[i]);
                    }
                }
                this.outputStream.write(payload);
                // The header size cipherConstants[1] is counted together with the payload.
                this.bytesSent += cipherConstants[1] + payload.length;
            }
            this.outputStream.flush();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void setListener(ImageDecoder imageDecoder) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        this.listener = imageDecoder;
    }

    // XORs a byte with the next key byte and advances the incoming key index, wrapping at the key length.
    static byte encryptByteFor(ServerConnection serverConnection, byte value) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        byte[] key = serverConnection.cipherKey;
        // Same XOR as encryptByte but driven by decryptIndex; because XOR undoes itself, this
        // decodes incoming bytes as long as both sides stepped through the key in the same order.
        int index = serverConnection.decryptIndex;
        serverConnection.decryptIndex = (byte)(serverConnection.decryptIndex + cipherConstants[4]);
        byte keyByte = key[index];
        value &= cipherConstants[5];
        keyByte = (byte)(cipherConstants[5] & keyByte);
        value = (byte)(value ^ keyByte);
        if (serverConnection.decryptIndex >= serverConnection.cipherKey.length) {
            serverConnection.decryptIndex = (byte)(serverConnection.decryptIndex % serverConnection.cipherKey.length);
        }
        return value;
    }

    static void setMessageQueue(ServerConnection serverConnection, SynchronizedVector synchronizedVector) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        serverConnection.messageQueue = synchronizedVector;
    }
}
