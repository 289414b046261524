/*
 * Manages one shared socket connection. The static initializer builds a single instance only after
 * the strings are decoded and the constants unpacked, because the constructor already reads
 * constants. connect records a ConnectTask thread, and enqueue places PacketBuffer messages on the
 * send queue. writePacket frames each message as a type byte, a length and the payload, passing
 * every byte through the rolling cipher key when encrypted is set. shutdown and disconnect both
 * end in reset, which clears the cipher state and flags, empties the queue and closes or
 * interrupts each stream and thread.
 */
package game18;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class Cache {
    private static String packedConstants;
    private static int[] constants;
    private static int guardFlag;

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decryptString(byte[] enc) {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        // The last two input bytes hold the checksum, so only the first length minus two bytes are
        // decoded. Each is XORed with i*13 and one key byte, then has a second key byte
        // subtracted, all modulo 256.
        int len = enc.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{};
        int i;
        for (i = 0; i < len; i++) {
            int a = enc[i] & 0xFF, b = i * 13 & 0xFF, k = key[(i * 7 + 3) & 0x0F] & 0xFF, s = key[i & 0x0F] & 0xFF;
            buf[i] = (byte) (((a ^ b ^ k) - s) & 0xFF);
        }
        // The checksum is a 16-bit rolling hash over the decoded bytes. For decoded bytes 1 and 2
        // it is 1, then 1*31+2 = 33, so the trailing pair must be 0x00, 0x21.
        int h = 0;
        for (i = 0; i < len; i++) {
            h = (h * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        if (h != (((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstants() {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        String str = packedConstants;
        // Characters past the last full group of four are ignored, so a 9-character string yields
        // two values.
        int count = str.length() / 4;
        constants = new int[count];
        for (int j = 0; j < count; j++) {
            int idx = j * 4;
            // Each character supplies one byte, most significant first; characters 0, 0, 1, 2 give
            // 0x0102, which is 258.
            constants[j] = (str.charAt(idx) << 24) | (str.charAt(idx + 1) << 16) | (str.charAt(idx + 2) << 8) | str.charAt(idx + 3);
        }
    }

    private static String connectLogPrefix;
    private static String connectedLabel;
    private static String connectingLabel;
    private static String connectSkippedLog;
    private static String connectStartedLog;
    private static String shutdownLogPrefix;
    private static String shutdownDoneLogPrefix;
    private static String packetLogPrefix;
    private static String shutdownErrorPrefix;

    /**
     * The instance returned by getInstance, created once in the static initializer.
     */
    protected static Cache instance;

    public String host;
    public int port;

    /**
     * connected and connecting together gate connect: while either is set, a new connect call only
     * logs and returns.
     */
    public boolean connected;
    public boolean connecting;
    boolean encrypted;
    private boolean encryptByDefault;

    public SocketConnection socket;
    public DataInputStream inputStream;
    private DataOutputStream outputStream;

    /**
     * Assigned only through setSendQueue. reset empties it, so it must be set before shutdown or
     * disconnect run.
     */
    private SynchronizedVector sendQueue;
    private final ExpiryRunnable receiver;

    public Thread readThread;
    public Thread writeThread;

    /**
     * This class only ever sets it to null. encryptByte and encryptByteOf index into it, so it
     * must hold a key before any encrypted write.
     */
    public byte[] cipherKey;
    /**
     * Position of the next key byte for writePacket. cipherIndexAlt is a second position, advanced
     * only by encryptByteOf, so use of one never moves the other.
     */
    private byte cipherIndex;
    private byte cipherIndexAlt;
    public static byte defaultByte;
    /**
     * Running count of bytes written by writePacket, header bytes included.
     */
    public int bytesSent;
    public Thread connectThread;
    public Thread pingThread;

    public BlockedWords listener;
    long lastActivityTime;

    public Cache() {
        this.receiver = new ExpiryRunnable(this);
        this.host = "";
        this.cipherKey = null;
        // Reads constants, which is why the static initializer must unpack them before creating
        // the instance.
        this.encryptByDefault = (constants[0] != 0);
    }

    public final boolean isConnected() {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        return connected;
    }

    public final void setListener(BlockedWords listener) {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        this.listener = listener;
    }

    public final void connect(String host) {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        AppSession.log(connectLogPrefix + host + connectedLabel + connected + connectingLabel + connecting);
        if (connected || connecting) {
            AppSession.log(connectSkippedLog);
            return;
        }
        // The encryption flag is set again from the first unpacked constant on each connect, so it
        // does not carry over from an earlier session.
        encrypted = (constants[0] != 0);
        socket = null;
        // Only builds and stores the connect thread; this method never calls start on it.
        connectThread = new Thread(new ConnectTask(this, host));
        defaultByte = GameMidlet.zeroByte;
        ThreadLauncher.start43();
        AppSession.log(connectStartedLog);
    }

    public final void enqueue(PacketBuffer message) {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        // Reaches the queue through the receiver's owner rather than through this instance's field
        // directly.
        receiver.owner.sendQueue.addElement(message);
    }

    public final void shutdown() {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        AppSession.log(shutdownLogPrefix + connected + connectingLabel + connecting);
        // A failure while stopping the game loop is logged and swallowed so that reset still runs.
        try {
            GameLoop.instance.stop();
        } catch (Throwable t) {
            AppSession.log(shutdownErrorPrefix.concat(String.valueOf(t)));
        }
        reset();
        AppSession.log(shutdownDoneLogPrefix + connected + connectingLabel + connecting);
    }

    /**
     * Synchronized so two callers cannot interleave bytes on the stream or advance cipherIndex out
     * of order. The type, length and payload of one packet use key positions in that sequence.
     */
    private synchronized void writePacket(PacketBuffer message) {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        // The payload array is taken once; with encryption on, its bytes are overwritten in place
        // below.
        byte[] payload = message.toBytes();
        try {
            if (encrypted) {
                byte encType = encryptByte(message.type);
                outputStream.writeByte(encType);
            } else {
                outputStream.writeByte(message.type);
            }

            new StringBuffer(packetLogPrefix).append(message.type);

            // A message with no payload is sent as its type plus a fixed short length, with no
            // body.
            if (payload == null) {
                outputStream.writeShort(constants[0]);
                bytesSent += constants[1];
            } else {
                int len = payload.length;
                // The length goes out as two separately ciphered bytes, high then low. The
                // exceptions are the type equal to constants[2] and unencrypted packets, which get
                // a plain big-endian short.
                if (message.type != constants[2] && encrypted) {
                    byte lenHi = encryptByte((byte)(len >> constants[3]));
                    outputStream.writeByte(lenHi);
                    byte lenLo = encryptByte((byte)len);
                    outputStream.writeByte(lenLo);
                } else {
                    outputStream.writeShort(len);
                }
                if (encrypted) {
                    // Ciphering starts at index constants[0], so any bytes before that index are
                    // written unchanged.
                    for (int i = constants[0]; i < payload.length; i++) {
                        payload[i] = encryptByte(payload[i]);
                    }
                }

                outputStream.write(payload);
                // Adds the fixed header size from constants[1] to the payload length.
                bytesSent += constants[1] + payload.length;
            }

            outputStream.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the instance to its pre-connect state. All closes and interrupts share one try
     * block, so an exception from any of them silently skips the steps after it.
     */
    private void reset() {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        cipherKey = null;
        // Both key positions restart, so the next session's key is used from its start.
        cipherIndexAlt = (byte)constants[0];
        cipherIndex = (byte)constants[0];
        encrypted = (constants[0] != 0);
        connected = (constants[0] != 0);
        connecting = (constants[0] != 0);
        sendQueue.removeAllElements();
        try {
            // Each resource is nulled after closing, so a repeated reset skips it.
            if (socket != null) { socket.close(); socket = null; }
            if (outputStream != null) { outputStream.close(); outputStream = null; }
            if (inputStream != null) { inputStream.close(); inputStream = null; }
            if (writeThread != null) {
                if (writeThread.isAlive()) writeThread.interrupt();
                writeThread = null;
            }
            if (readThread != null) {
                if (readThread.isAlive()) readThread.interrupt();
                readThread = null;
            }
            if (connectThread != null) {
                if (connectThread.isAlive()) connectThread.interrupt();
                connectThread = null;
            }
            if (pingThread != null) {
                if (pingThread.isAlive()) pingThread.interrupt();
                pingThread = null;
            }
            System.gc();
        } catch (Exception ex) {
        }
    }

    // XORs one byte with the rolling key, advancing the outgoing key position.
    private byte encryptByte(byte value) {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        byte[] k = cipherKey;
        byte i = cipherIndex;
        // Advances first, then wraps modulo the key length. With a step of 1 and a key of length
        // 4, position 3 is used, advances to 4 and wraps to 0.
        cipherIndex = (byte)(i + constants[4]);
        // Both operands are masked with constants[5] before the XOR.
        byte out = (byte)((k[i] & constants[5]) ^ (value & constants[5]));
        if (cipherIndex >= cipherKey.length) cipherIndex = (byte)(cipherIndex % cipherKey.length);
        return out;
    }

    static {
        // Order matters. The strings come first because initConstants reads packedConstants, and
        // the constants come before the instance because the constructor reads them.
        initStrings();
        initConstants();
        instance = new Cache();
    }

    /**
     * Fills every log label and the packed constant string, all of which are needed before
     * initConstants runs.
     */
    private static void initStrings() {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        connectLogPrefix = decryptString(new byte[]{});
        connectedLabel = decryptString(new byte[]{});
        connectingLabel = decryptString(new byte[]{});
        connectSkippedLog = decryptString(new byte[]{});
        connectStartedLog = decryptString(new byte[]{});
        packetLogPrefix = decryptString(new byte[]{});
        shutdownLogPrefix = decryptString(new byte[]{});
        shutdownErrorPrefix = decryptString(new byte[]{});
        shutdownDoneLogPrefix = decryptString(new byte[]{});
        packedConstants = decryptString(new byte[]{});
    }

    public static Cache getInstance() { return instance; }

    /**
     * Package-level accessors that give other classes in the package the private queue, stream,
     * receiver and writer of a given instance.
     */
    static SynchronizedVector getSendQueue(Cache cls) { return cls.sendQueue; }
    static void setSendQueue(Cache cls, SynchronizedVector queue) { cls.sendQueue = queue; }
    static void setOutputStream(Cache cls, DataOutputStream stream) { cls.outputStream = stream; }
    static ExpiryRunnable getReceiver(Cache cls) { return cls.receiver; }
    static void sendPacket(Cache cls, PacketBuffer message) { cls.writePacket(message); }

    // XORs one byte with the rolling key, using the second key position.
    static byte encryptByteOf(Cache cls, byte value) {
        // Follows the same rule as encryptByte, but reads and advances cipherIndexAlt and leaves
        // cipherIndex untouched.
        byte[] k = cls.cipherKey;
        byte i = cls.cipherIndexAlt;
        cls.cipherIndexAlt = (byte)(i + constants[4]);
        byte out = (byte)((k[i] & constants[5]) ^ (value & constants[5]));
        if (cls.cipherIndexAlt >= cls.cipherKey.length) cls.cipherIndexAlt = (byte)(cls.cipherIndexAlt % cls.cipherKey.length);
        return out;
    }

    /**
     * Resets without stopping the game loop, unlike shutdown.
     */
    static void disconnect(Cache cls) { cls.reset(); }
}
