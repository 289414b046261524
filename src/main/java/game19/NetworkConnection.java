/*
 * Manages one client socket session for the game: connect() prepares a connect thread, send() only
 * appends packets to an outbound queue, and writePacket() later writes a packet to the shared
 * output stream, optionally XOR-ciphering the kind, length and payload with cipherKey.
 * Package-level static accessors let helper classes install the output stream and queue, write
 * queued packets and tear the session down through closeAll(). Connection flags, cipher positions
 * and stream fields are shared across several threads, and closeAll() returns all of them to the
 * disconnected state.
 */
package game19;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class NetworkConnection {

    public Thread connectThread;
    public Thread sendThread;
    private DataOutputStream output;

    /**
     * Created with this connection as its owner; send() reaches the outbound queue through it.
     */
    private final QueueWorker handler = new QueueWorker(this);

    public boolean connected;
    public boolean closing;
    public String address;
    public int port;

    public ImageDecoder listener;
    /**
     * Stays null until setOutQueue installs a vector; send() and closeAll() both dereference it.
     */
    private SyncVector outQueue;
    public SocketConnection socket;
    public DataInputStream input;
    public Thread receiveThread;
    public Thread pingThread;

    /**
     * Key position for bytes written by writePacket; encryptByteFor advances the separate
     * cipherIndexOut, so the two byte streams step through the key independently.
     */
    private byte cipherIndex;
    private byte cipherIndexOut;
    public byte[] cipherKey = null;

    boolean encrypted;

    protected static NetworkConnection instance;
    /**
     * Reads constantsB, so instances can only be built after initConstants2 has filled the table.
     */
    private boolean busy = constantsB[0] != 0;
    /**
     * Static, so it holds the mode set by the most recent connect() across all instances.
     */
    public static byte connectMode;


    public NetworkConnection() {
        address = "";
    }

    public final void connect(String address) {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }

        DebugLog.log(logConnecting + address + logSeparator + connected + logFieldSep + closing);

        // A new attempt is only prepared when neither connected nor mid-close; otherwise the call
        // just logs and returns, so repeated calls do not create a second connect thread.
        if (!connected && !closing) {
            // Encryption starts off for each attempt, and the old socket reference is dropped
            // before the connect task runs.
            encrypted = constantsB[0] != 0;
            socket = null;
            connectThread = new Thread(new ConnectTask(this, address));
            connectMode = GameMidlet.loadFailed;
            Launcher.start46();
            DebugLog.log(logConnectStarted);
            return;
        }

        DebugLog.log(logAlreadyActive);
    }

    public final void setListener(ImageDecoder listener) {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }
        this.listener = listener;
    }

    public static NetworkConnection getInstance() {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }
        return instance;
    }

    public final boolean getConnected() {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }
        return connected;
    }

    /**
     * Writes nothing itself; the packet waits in the queue until a writer takes it and calls
     * sendPacketTo.
     */
    public final void send(PacketBuffer packet) {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }
        handler.owner.outQueue.addElement(packet);
    }

    public final void disconnect() {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }

        DebugLog.log(logDisconnectStart + connected + logFieldSep + closing);

        // The game loop is stopped first, and any error from it is only logged so that closeAll()
        // still runs.
        try {
            GameLoop.instance.stop();
        } catch (Throwable e) {
            Throwable error = e;
            DebugLog.log(logErrorPrefix + error);
        }

        closeAll();
        DebugLog.log(logDisconnectDone + connected + logFieldSep + closing);
    }

    /**
     * Clears the cipher key, both key positions and the state flags before closing anything, so a
     * later connect() starts unencrypted from the initial key position.
     */
    private void closeAll() {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }
        cipherKey = null;
        cipherIndex = cipherIndexOut = (byte) constantsB[0];
        encrypted = constantsB[0] != 0;
        connected = constantsB[0] != 0;
        closing = constantsB[0] != 0;
        outQueue.removeAllElements();

        // Streams are closed, each thread still alive is interrupted, and every reference is
        // nulled so the next connect sees a fresh session; an exception from any step ends the
        // sequence silently.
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
                if (receiveThread.isAlive()) {
                    receiveThread.interrupt();
                }
                receiveThread = null;
            }
            if (sendThread != null) {
                if (sendThread.isAlive()) {
                    sendThread.interrupt();
                }
                sendThread = null;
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
        } catch (Exception ignored) {
        }
    }

    /**
     * Synchronized so two callers cannot interleave bytes of different packets, and so the cipher
     * position advances in write order.
     */
    private synchronized void writePacket(PacketBuffer packet) {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }
        byte[] payload = packet.toByteArray();

        // Wire layout is one kind byte, a two-byte length, then the payload; when encrypted, each
        // of these bytes goes through encryptByte in that order, so the reader must undo them with
        // the same key sequence.
        try {
            if (encrypted) {
                byte encryptedKind = encryptByte(packet.kind);
                output.writeByte(encryptedKind);
            } else {
                output.writeByte(packet.kind);
            }

            StringBuffer trace = new StringBuffer(logSendPrefix);
            trace.append(packet.kind);

            // A packet with no payload sends the constantsB[0] value as its length and no body.
            if (payload == null) {
                output.writeShort(constantsB[0]);
                bytesWritten += constantsB[1];
            } else {
                int len = payload.length;
                // Packets whose kind equals constantsB[2] keep a plain length even while
                // encrypted; for the others the length is split into a high byte (shifted right by
                // constantsB[3]) and a low byte, each ciphered separately.
                if (packet.kind != constantsB[2] && encrypted) {
                    byte encodedByte = encryptByte((byte) (len >> constantsB[3]));
                    output.writeByte(encodedByte);
                    encodedByte = encryptByte((byte) len);
                    output.writeByte(encodedByte);
                } else {
                    output.writeShort(len);
                }

                // Payload bytes are replaced in place in the array returned by toByteArray before
                // it is written.
                if (encrypted) {
                    for (int i = constantsB[0]; i < payload.length; i++) {
                        payload[i] = encryptByte(payload[i]);
                    }
                }

                output.write(payload);
                // Counts constantsB[1] plus the payload length per packet; the null-payload branch
                // adds only constantsB[1].
                bytesWritten += constantsB[1] + payload.length;
            }

            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * XORs the byte with the key byte at cipherIndex, both masked by constantsB[5], then advances
     * the position by constantsB[4] and wraps it modulo the key length. For example, with a
     * five-byte key and a step of 2, the positions used are 0, 2, 4, then 6 wraps to 1, then 3.
     * Needs cipherKey to be set whenever encrypted is true.
     */
    private byte encryptByte(byte b) {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }
        byte[] key = cipherKey;
        byte index = cipherIndex;
        cipherIndex += constantsB[4];
        byte result = (byte) (key[index] & constantsB[5] ^ b & constantsB[5]);
        if (cipherIndex >= cipherKey.length) {
            cipherIndex %= cipherKey.length;
        }
        return result;
    }

    private static String logConnecting, logSeparator, logFieldSep, logConnectStarted, logAlreadyActive;
    private static String logSendPrefix, logDisconnectStart, logErrorPrefix, logDisconnectDone;
    private static String keyTableSource;
    private static int opaqueCheck2;

    static {
        initStrings();
    }

    /**
     * Runs from the first static block, so keyTableSource is ready before initConstants2 runs in
     * the later one.
     */
    private static void initStrings() {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }

        logConnecting = decodeString2(new byte[]{});
        logSeparator = decodeString2(new byte[]{});
        logFieldSep = decodeString2(new byte[]{});
        logConnectStarted = decodeString2(new byte[]{});
        logAlreadyActive = decodeString2(new byte[]{});
        logSendPrefix = decodeString2(new byte[]{});
        logDisconnectStart = decodeString2(new byte[]{});
        logErrorPrefix = decodeString2(new byte[]{});
        logDisconnectDone = decodeString2(new byte[]{});
        keyTableSource = decodeString2(new byte[]{});
    }

    /**
     * The last two bytes hold a big-endian 16-bit checksum. Every earlier byte is XORed with its
     * position times 13 and with one key byte, and then has another key byte subtracted. The
     * results are hashed as checksum times 31 plus the byte, kept to 16 bits, and a mismatch or a
     * UTF-8 failure yields an empty string.
     */
    private static String decodeString2(byte[] encoded) {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }

        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            buf[i] = (byte) ((encoded[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }

        int checksum = 0;
        for (int j = 0; j < len; j++) {
            checksum = (checksum * 31 + (buf[j] & 0xFF)) & 0xFFFF;
        }

        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) return "";

        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Packs each group of four characters into one int, the first shifted left 24 bits and the
     * last unshifted; characters 0, 0, 1, 2 give 258. A length not divisible by four leaves the
     * trailing characters unused.
     */
    private static void initConstants2() {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }
        String src = keyTableSource;
        int count = src.length() / 4;
        constantsB = new int[count];
        for (int k = 0; k < count; k++) {
            constantsB[k] = (src.charAt(k * 4) << 24) | (src.charAt(k * 4 + 1) << 16) |
                    (src.charAt(k * 4 + 2) << 8) | src.charAt(k * 4 + 3);
        }
    }

    private static int[] constantsB;

    static {
        // The declaration above has no initializer, so the table built here is kept, and only
        // after that is the shared instance created.
        initConstants2();
        instance = new NetworkConnection();
    }

    /**
     * Static accessors expose private fields and methods to helper classes; setOutput and
     * setOutQueue must run before writePacket or send can work.
     */
    static QueueWorker getHandler(NetworkConnection x) {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }
        return x.handler;
    }

    static SyncVector getOutQueue(NetworkConnection x) {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }
        return x.outQueue;
    }

    static void setOutQueue(NetworkConnection x, SyncVector v) {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }
        x.outQueue = v;
    }

    static void setOutput(NetworkConnection x, DataOutputStream v) {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }
        x.output = v;
    }

    static void closeAllOf(NetworkConnection x) {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }
        x.closeAll();
    }

    static void sendPacketTo(NetworkConnection x, PacketBuffer p) {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }
        x.writePacket(p);
    }

    /**
     * Same cipher as encryptByte, but it advances cipherIndexOut, so the bytes it handles use key
     * positions independently of packets written by writePacket; closeAll resets both positions to
     * the same start.
     */
    static byte encryptByteFor(NetworkConnection x, byte b) {
        if (opaqueCheck2 != opaqueCheck2) {
            int ignored = opaqueCheck2;
        }
        byte[] key = x.cipherKey;
        byte index = x.cipherIndexOut;
        x.cipherIndexOut += constantsB[4];
        byte result = (byte) (key[index] & constantsB[5] ^ b & constantsB[5]);
        if (x.cipherIndexOut >= x.cipherKey.length) {
            x.cipherIndexOut %= x.cipherKey.length;
        }
        return result;
    }

    public int bytesWritten;
    long lastTime;

}
