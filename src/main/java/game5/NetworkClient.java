/*
 * Keeps one shared socket client that sends length-prefixed messages and can XOR-encipher them.
 * connect accepts a new attempt only when neither connected nor closing, then records the host and
 * prepares a ConnectTask thread. Outgoing messages are appended to a queue reached through the
 * QueueDrainer. writePacket then frames each message as a type byte, two length bytes and a
 * payload, enciphering them in order when encrypted is set. The package-level static helpers let
 * other classes set the stream and queue, send messages or close the connection. closeConnection
 * resets cipher state and flags, empties the queue, closes the socket and streams and interrupts
 * the worker threads.
 */
package game5;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class NetworkClient {

    private static int opaqueGuard_leaf;
    private static String connectMessage;
    private static String connectedLabel;
    private static String closingLabel;
    private static String connectStartedMessage;
    private static String connectSkippedMessage;
    private static String packetLogPrefix;
    private static String disconnectMessage;
    private static String stopErrorMessage;
    private static String disconnectedMessage;
    private static String encodedConstants;
    /**
     * Filled by unpackConstants; the instance field initializer of useCipher reads it, which is
     * why the static block creates instance only after unpacking.
     */
    private static int[] constants;
    public String host;
    // the game server address of the last connect, and what the client info line reports with it
    public String serverHost = "";
    public int serverPort;
    public String connectionId = "";
    public SocketConnection socket;
    private DataOutputStream output;
    public DataInputStream input;
    public Decoder listener;
    /**
     * Outgoing messages; it has no initializer, so it stays null until setQueue assigns it, and
     * both enqueue and closeConnection rely on that having happened.
     */
    private SyncVector queue;
    /**
     * Built with this client at construction; enqueue reaches the queue through its owner
     * reference.
     */
    private final QueueDrainer dispatcher = new QueueDrainer(this);
    private boolean useCipher = constants[0] != 0;
    long lastActivityTime;
    public boolean connected;
    public boolean closing;
    public Thread connectThread;
    public Thread readThread;
    public Thread writeThread;
    public Thread keepAliveThread;
    public int retryCount;
    /**
     * Static, so shared by every client; connect sets it to GameMidlet.zeroByte on each accepted
     * attempt.
     */
    public static byte mode;
    /**
     * Key position for the static applyCipher variant, kept apart from cipherPos, which
     * writePacket advances; closeConnection resets both.
     */
    private byte cipherIndex;
    private byte cipherPos;
    /**
     * XOR key for both cipher positions; it must be non-null whenever encrypted is true, because
     * writePacket then indexes it.
     */
    public byte[] cipherKey = null;
    /**
     * Running count of written bytes; each packet adds constants[1] plus the payload length, or
     * constants[1] alone for a null payload.
     */
    public int bytesSent;
    /**
     * Selects enciphered output in writePacket; connect and closeConnection both reset it to
     * constants[0] != 0.
     */
    boolean encrypted;
    protected static NetworkClient instance;

    // Decodes an embedded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] bs) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        int l = bs.length - 2;
        byte[] data = new byte[l];
        byte[] enc = new byte[]{};
        for (int i = 0; i < l; i++) {
            int t = (bs[i] & 0xFF) ^ ((i * 13) & 0xFF);
            t = t ^ (enc[((i * 7) + 3) & 15] & 0xFF);
            t = t - (enc[i & 15] & 0xFF);
            data[i] = (byte)(t & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < l; i++)
            cs = (cs * 31 + (data[i] & 0xFF)) & 0xFFFF;
        int expected = ((bs[l] & 0xFF) << 8) | (bs[l + 1] & 0xFF);
        if (cs != expected) return "";
        try { return new String(data, 0, l, "UTF-8"); } catch (Exception e) { return ""; }
    }

    public static NetworkClient getInstance() {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        return instance;
    }

    public final boolean isConnected() {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        return this.connected;
    }

    public final void connect(final String host) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        SessionManager.logLine(connectMessage + host + connectedLabel + this.connected + closingLabel + this.closing);
        // Refused attempts are only logged. The ConnectTask thread object is stored in
        // connectThread, but start is not called on it in this method.
        if (!this.connected && !this.closing) {
            this.encrypted = constants[0] != 0;
            this.serverHost = host;
            this.socket = null;
            this.connectThread = new Thread(new ConnectTask(this, host));
            NetworkClient.mode = GameMidlet.zeroByte;
            Launcher.start();
            SessionManager.logLine(connectStartedMessage);
            return;
        }
        SessionManager.logLine(connectSkippedMessage);
    }

    public final void enqueue(final MessageBuffer msg) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        // Only appends; bytes reach the socket through writePacket, which other classes reach via
        // sendMessage.
        this.dispatcher.owner.queue.addElement(msg);
    }

    public final void setListener(final Decoder handler) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        this.listener = handler;
    }

    public final void disconnect() {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        SessionManager.logLine(disconnectMessage + this.connected + closingLabel + this.closing);
        // A failure while stopping the game loop is logged and swallowed, so the connection is
        // still closed afterwards.
        try {
            GameLoop.instance.stop();
        } catch (Throwable e) {
            SessionManager.logLine(stopErrorMessage + e);
        }
        this.closeConnection();
        SessionManager.logLine(disconnectedMessage + this.connected + closingLabel + this.closing);
    }

    private void closeConnection() {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        // Cipher state and flags are reset before any resource is closed, so a later connect
        // starts with fresh key positions even if a close below throws.
        this.cipherKey = null;
        final byte b = (byte)constants[0];
        this.cipherPos = b;
        this.cipherIndex = b;
        this.encrypted = (constants[0] != 0);
        this.connected = (constants[0] != 0);
        this.closing = (constants[0] != 0);
        this.queue.removeAllElements();
        // Closes the socket first, then the output and input streams, then interrupts the writer,
        // reader, connect and keep-alive threads; any exception skips the remaining steps and is
        // discarded, leaving those fields as they were.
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
            if (this.writeThread != null) {
                if (this.writeThread.isAlive()) {
                    this.writeThread.interrupt();
                }
                this.writeThread = null;
            }
            if (this.readThread != null) {
                if (this.readThread.isAlive()) {
                    this.readThread.interrupt();
                }
                this.readThread = null;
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
            System.gc();
        } catch (Exception ex) {
        }
    }

    static SyncVector getQueue(NetworkClient r) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        return r.queue;
    }

    static void disconnectQuietly(NetworkClient r) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        r.closeConnection();
    }

    static QueueDrainer getDispatcher(NetworkClient r) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        return r.dispatcher;
    }

    /**
     * writePacket writes to this stream without a null check, so it must be set before any send.
     */
    static void setOutput(NetworkClient r, DataOutputStream out) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        r.output = out;
    }

    static void setQueue(NetworkClient r, SyncVector q) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        r.queue = q;
    }

    static void sendMessage(NetworkClient r, MessageBuffer msg) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        r.writePacket(msg);
    }

    /**
     * Synchronized so two senders cannot interleave packet bytes or advance cipherPos out of
     * order.
     */
    private synchronized void writePacket(final MessageBuffer msg) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        final byte[] d = msg.toByteArray();
        try {
            // Each applyCipher call uses the next key position, so the type, length and payload
            // bytes take consecutive key bytes; adding or reordering a call shifts the key for
            // every byte that follows.
            if (this.encrypted) {
                final byte typeEnc = applyCipher(msg.type);
                this.output.writeByte(typeEnc);
            } else {
                this.output.writeByte(msg.type);
            }
            new StringBuffer(packetLogPrefix).append(msg.type);
            // A null payload is sent as a header alone, whose length field is constants[0].
            if (d == null) {
                this.output.writeShort(constants[0]);
                this.bytesSent += constants[1];
            } else {
                final int dataLen = d.length;
                // Packets of type constants[2] keep a plain length even when encrypted, but their
                // type byte and payload are still enciphered.
                if (msg.type != constants[2] && this.encrypted) {
                    final byte encodedLenHigh = applyCipher((byte)(dataLen >> constants[3]));
                    this.output.writeByte(encodedLenHigh);
                    final byte encodedLenLow = applyCipher((byte)dataLen);
                    this.output.writeByte(encodedLenLow);
                } else {
                    this.output.writeShort(dataLen);
                }
                if (this.encrypted) {
                    // Enciphers the payload array in place, from index constants[0], before
                    // writing it.
                    for (int k = constants[0]; k < d.length; ++k) {
                        d[k] = applyCipher(d[k]);
                    }
                }
                this.output.write(d);
                this.bytesSent += constants[1] + d.length;
            }
            this.output.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // XORs a byte with the next key byte, wrapping around the key.
    static byte applyCipher(NetworkClient r, byte val) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        final byte[] bytes = r.cipherKey;
        // Reads the key at the current position, then moves the position forward by constants[4];
        // both bytes are masked with constants[5] before the XOR. A position that reaches the key
        // length is reduced modulo that length, so with a 4-byte key position 5 becomes 1.
        int p = r.cipherIndex;
        r.cipherIndex = (byte)(p + constants[4]);
        final byte b = (byte)(bytes[p] & constants[5]);
        final byte b2 = val;
        final int n = constants[5];
        byte result = (byte)(b ^ (b2 & n));
        if (r.cipherIndex >= r.cipherKey.length) {
            r.cipherIndex %= r.cipherKey.length;
        }
        return result;
    }

    private byte applyCipher(final byte val) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        final byte[] bytes = this.cipherKey;
        int p = this.cipherPos;
        // Same scheme as the static variant, but on cipherPos, the position writePacket uses.
        this.cipherPos = (byte)(p + constants[4]);
        final byte b = (byte)(bytes[p] & constants[5]);
        final byte b2 = val;
        final int n = constants[5];
        byte result = (byte)(b ^ (b2 & n));
        if (this.cipherPos >= this.cipherKey.length) {
            this.cipherPos %= this.cipherKey.length;
        }
        return result;
    }

    private static void initStrings() {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        connectMessage = decodeString(new byte[]{});
        connectedLabel = decodeString(new byte[]{});
        closingLabel = decodeString(new byte[]{});
        connectStartedMessage = decodeString(new byte[]{});
        connectSkippedMessage = decodeString(new byte[]{});
        packetLogPrefix = decodeString(new byte[]{});
        disconnectMessage = decodeString(new byte[]{});
        stopErrorMessage = decodeString(new byte[]{});
        disconnectedMessage = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }

    static {
        // Order matters: constants come from the decoded encodedConstants, and the constructor's
        // field initializers read constants.
        initStrings();
        unpackConstants();
        instance = new NetworkClient();
    }

    // Packs every four chars of the encoded string into one int constant.
    private static void unpackConstants() {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        final String s = encodedConstants;
        final int n = s.length() / 4;
        NetworkClient.constants = new int[n];
        for (int i = 0; i < n; ++i) {
            NetworkClient.constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }

    public NetworkClient() {
        this.host = "";
    }
}
