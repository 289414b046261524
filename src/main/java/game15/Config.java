/*
 * Manages one game server connection as a shared singleton: it holds the socket, its streams, the
 * worker threads, the outgoing packet queue and the session state. connect starts a ConnectTask
 * thread only when the object is neither connected nor closed. Packets reach the stream either
 * through the queue or directly through sendPacket into the synchronized writePacket. Writing
 * frames each packet as a type byte, a two-byte length and the payload, XORing them with the
 * rolling cipherKey when encryption is on. stop and closeAll reset the flags, key and indexes,
 * empty the queue, close the streams and interrupt the threads.
 */
package game15;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class Config {
    public SocketConnection socket;
    public DataInputStream input;
    private DataOutputStream output;
    public Thread writeThread;
    public Thread readThread;
    public Thread connectThread;
    private SynchronizedVector queue;
    public ImageDecoder listener;
    public int sequence;
    /**
     * Reads the static constants table, so an instance can only be built after initConstants has
     * run, which the static block's order ensures.
     */
    private boolean useEncryption = constants[0] != 0;
    private static int[] constants;
    public Thread keepAliveThread;
    /**
     * Key for the rolling XOR; closeAll sets it to null, so it must be set again before encrypted
     * traffic resumes.
     */
    public byte[] cipherKey = null;
    /**
     * Positions in cipherKey for the two key streams; closeAll resets both to the same start
     * value.
     */
    private byte decryptIndex;
    private byte encryptIndex;
    public String status;
    public boolean connected;
    public boolean closed;
    public static byte gameFlag;
    /**
     * Grows by constants[1] for every packet written, plus the payload length when there is one.
     */
    public int bytesWritten;
    protected static Config instance;
    boolean encrypted;
    long lastActivity;
    private final LogPump session;
    private static String logLabelConnect;
    private static String logSeparator;
    private static String logLabelState;
    private static String logLabelConnecting;
    private static String logLabelBusy;
    private static String logLabelWrite;
    private static String logLabelReadStart;
    private static String logLabelError;
    private static String logLabelReadStop;
    private static String encodedConstants;
    private static int opaqueGuard;

    static {
        // initStrings must come first because initConstants parses encodedConstants, and the
        // instance is created last because its field initializer reads constants.
        initStrings();
        initConstants();
        instance = new Config();
    }

    public Config() {
        session = new LogPump(this);
        status = "";
    }

    /**
     * Package-level accessors give other classes access to private fields; resetSession runs the
     * full closeAll teardown.
     */
    static SynchronizedVector queueOf(Config config) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return config.queue;
    }

    static void setQueue(Config config, SynchronizedVector queue) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        config.queue = queue;
    }

    static LogPump sessionOf(Config config) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return config.session;
    }

    static void resetSession(Config config) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        config.closeAll();
    }

    // XORs a byte with the rolling key, advancing the second key index
    static byte nextKeyByteOf(Config config, byte value) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Shares cipherKey with nextKeyByte but keeps its own index, so the two key streams
        // advance independently of each other.
        byte index = config.decryptIndex;
        config.decryptIndex = (byte) (index + constants[4]);
        byte result = (byte) (config.cipherKey[index] & constants[5] ^ value & constants[5]);
        // Wraps the index back into the key, so with an 8-byte key an index advanced to 9 becomes
        // 1.
        if (config.decryptIndex >= config.cipherKey.length) {
            config.decryptIndex %= config.cipherKey.length;
        }
        return result;
    }

    /**
     * Writes straight to the stream under writePacket's lock and skips the queue, so the packet
     * may go out ahead of queued ones.
     */
    static void sendPacket(Config config, PacketStream packet) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        config.writePacket(packet);
    }

    static void setOutput(Config config, DataOutputStream output) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        config.output = output;
    }

    /**
     * Needs cipherKey to be non-null; each call uses up one key position, so callers must use it
     * in the same order as the bytes go out on the stream.
     */
    private byte nextKeyByte(byte value) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        byte index = encryptIndex;
        encryptIndex = (byte) (index + constants[4]);
        byte result = (byte) (cipherKey[index] & constants[5] ^ value & constants[5]);
        if (encryptIndex >= cipherKey.length) {
            encryptIndex %= cipherKey.length;
        }
        return result;
    }

    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String text = encodedConstants;
        // Packs each run of four chars into one int, most significant first, so the chars 0,0,1,2
        // give 258; chars left over after the last full group of four are ignored.
        int count = text.length() / 4;
        constants = new int[count];
        for (int index = 0; index < count; index++) {
            constants[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8
                    | text.charAt(index * 4 + 3);
        }
    }

    public final void connect(String address) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        RuntimeController.logDebug(new StringBuilder(logLabelConnect).append(address).append(logSeparator).append(connected)
                .append(logLabelState).append(closed).toString());
        // A new attempt starts only from the idle state; while connected or after closed is set,
        // the call only logs.
        if (!connected && !closed) {
            encrypted = constants[0] != 0;
            socket = null;
            connectThread = new Thread(new ConnectTask(this, address));
            gameFlag = GameMidlet.mode;
            ThreadLauncher.startService();
            RuntimeController.logDebug(logLabelConnecting);
        } else {
            RuntimeController.logDebug(logLabelBusy);
        }
    }

    /**
     * Synchronized so that one packet's header and payload take consecutive key positions and are
     * not interleaved with another writer's bytes.
     */
    private synchronized void writePacket(PacketStream packet) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        byte[] payload = packet.toBytes();
        try {
            // The type byte is keyed first, so the key position it uses comes before the length
            // and payload bytes.
            if (encrypted) {
                byte keyed = nextKeyByte(packet.type);
                output.writeByte(keyed);
            } else {
                output.writeByte(packet.type);
            }
            new StringBuffer(logLabelWrite).append(packet.type);
            // A packet without payload sends the constants[0] value as its length.
            if (payload == null) {
                output.writeShort(constants[0]);
                bytesWritten += constants[1];
            } else {
                int length = payload.length;
                // When encrypted, the length goes out as a high and a low byte, each keyed;
                // packets of type constants[2] keep a plain length even while encrypted.
                if (packet.type != constants[2] && encrypted) {
                    byte hi = nextKeyByte((byte)(length >> constants[3]));
                    output.writeByte(hi);
                    byte lo = nextKeyByte((byte) length);
                    output.writeByte(lo);
                } else {
                    output.writeShort(length);
                }
                // Keys the payload by overwriting the elements of the array returned by toBytes,
                // before it is written.
                if (encrypted) {
                    int index = constants[0];
                    while (index < payload.length) {
                        payload[index] = nextKeyByte(payload[index]);
                        index++;
                    }
                }
                output.write(payload);
                bytesWritten += constants[1] + payload.length;
            }
            output.flush();
        } catch (IOException error) {
            error.printStackTrace();
        }
    }

    public final void enqueue(PacketStream packet) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Adds the packet through the session's owner rather than this object's queue field
        // directly; it is sent later, not on this thread.
        session.owner.queue.addElement(packet);
    }

    public final void setListener(ImageDecoder listener) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        this.listener = listener;
    }

    public static Config getInstance() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return instance;
    }

    public final void stop() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        RuntimeController.logDebug(new StringBuilder(logLabelReadStart).append(connected).append(logLabelState).append(closed).toString());
        // Any Throwable from stopping the game loop is logged and swallowed, so closeAll still
        // runs.
        try {
            GameLoop.instance.stop();
        } catch (Throwable error) {
            RuntimeController.logDebug(logLabelError.concat(String.valueOf(error)));
        }
        closeAll();
        RuntimeController.logDebug(new StringBuilder(logLabelReadStop).append(connected).append(logLabelState).append(closed).toString());
    }

    public final boolean isConnected() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return connected;
    }

    /*
     * extract and XOR the encoded string fields
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        logLabelConnect = decodeString(new byte[] {});
        logSeparator = decodeString(new byte[] {});
        logLabelState = decodeString(new byte[] {});
        logLabelConnecting = decodeString(new byte[] {});
        logLabelBusy = decodeString(new byte[] {});
        logLabelWrite = decodeString(new byte[] {});
        logLabelReadStart = decodeString(new byte[] {});
        logLabelError = decodeString(new byte[] {});
        logLabelReadStop = decodeString(new byte[] {});
        encodedConstants = decodeString(new byte[] {});
    }

    /**
     * Reverses a byte mask: each byte is XORed with i*13 and a seed byte, then a second seed byte
     * is subtracted, all modulo 256.
     */
    private static String decodeString(byte[] buffer) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int length = buffer.length - 2;
        byte[] out = new byte[length];
        byte[] seed = {};
        for (int i = 0; i < length; i++) {
            int value = buffer[i] & 0xFF;
            int mix = (i * 13) & 0xFF;
            int base = seed[(i * 7 + 3) & 0xF] & 0xFF;
            int sub = seed[(i & 0xF)] & 0xFF;
            int v = value ^ mix ^ base;
            out[i] = (byte)((v - sub) & 0xFF);
        }
        // A 16-bit rolling hash (times 31 per byte) must equal the big-endian value in the last
        // two bytes, or the result is an empty string.
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((buffer[length] & 0xFF) << 8) | (buffer[length + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private void closeAll() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // The key, indexes and flags are reset before any close is tried, so they are cleared even
        // if a close throws.
        cipherKey = null;
        encryptIndex = decryptIndex = (byte) constants[0];
        encrypted = constants[0] != 0;
        connected = constants[0] != 0;
        closed = constants[0] != 0;
        // Requires the queue to have been set through setQueue, since it is emptied without a null
        // check.
        queue.removeAllElements();
        // An exception from any close skips every later step in this block without a trace,
        // leaving the rest of the resources referenced.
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
            if (writeThread != null) {
                if (writeThread.isAlive()) {
                    writeThread.interrupt();
                }
                writeThread = null;
            }
            if (readThread != null) {
                if (readThread.isAlive()) {
                    readThread.interrupt();
                }
                readThread = null;
            }
            if (connectThread != null) {
                if (connectThread.isAlive()) {
                    connectThread.interrupt();
                }
                connectThread = null;
            }
            if (keepAliveThread != null) {
                if (keepAliveThread.isAlive()) {
                    keepAliveThread.interrupt();
                }
                keepAliveThread = null;
            }
            // Requests a collection once the references to the socket, streams and threads have
            // been dropped.
            System.gc();
        } catch (Exception ignored) {
        }
    }
}
