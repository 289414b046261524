/*
 * Frames and sends game packets over a single socket connection, with optional XOR encryption
 * driven by a key stream and two separate key positions: one for bytes written here and one
 * advanced through cipherWith. Packets are queued with enqueue and handed to a QueueDrainer bound
 * to this connection. The static package accessors let other classes reach the private writer,
 * queue, output stream and close logic. connect starts a ConnectTask thread only while the
 * connection is neither connected nor connecting, and disconnect stops the game controller before
 * tearing everything down through close. The static block decodes the log strings and constant
 * table before it builds the shared instance.
 */
package app.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class NetworkConnection {
    public SocketConnection socket;
    public DataInputStream input;
    private DataOutputStream output;
    /**
     * Queue of PacketStream objects waiting to be sent. It is set from outside through setOutQueue
     * and must be non-null before close runs, because close clears it outside its try block.
     */
    private SynchronizedVector outQueue;
    /**
     * Drainer built around this connection; enqueue reaches the queue through the drainer's owner
     * field rather than directly.
     */
    private final QueueDrainer session = new QueueDrainer(this);
    /**
     * Shared connection, built at the end of static initialization and returned by getInstance.
     */
    protected static NetworkConnection instance;
    public Thread senderThread;
    long lastActivityTime;
    public Thread readerThread;
    public int errorCount;
    public Thread keepAliveThread;
    public Thread connectThread;
    public String address;
    public boolean connected;
    public boolean connecting;
    public int bytesSent;
    private static int opaqueGuard;
    private static String constantsSource;
    private static int[] constants;

    public static byte gameMode;

    private static String connectLogHead;
    private static String connectLogMid;
    private static String stateLogJoin;
    private static String connectLogAfter;
    private static String connectLogSkipped;
    private static String writeLogHead;
    private static String disconnectLogHead;
    private static String disconnectErrorLogHead;
    private static String disconnectLogTail;

    public ImageDecoder listener;
    /**
     * Key bytes for the XOR cipher. They stay null until set from outside, so any call to cipher
     * or cipherWith before then fails on the null array.
     */
    public byte[] keyStream = null;
    /**
     * Position in keyStream for bytes written by write. cipherIndexAlt is advanced separately by
     * cipherWith, so a call to one never moves the other.
     */
    private byte cipherIndex;
    private byte cipherIndexAlt;
    /**
     * When true, write passes the type byte, most length headers and the payload through cipher.
     */
    boolean encrypted;
    /**
     * Reads the constant table, so it works only after initConstants has run; this is why the
     * static block builds the instance last.
     */
    private boolean autoReconnect = constants[0] != 0;

    public NetworkConnection() {
        this.address = "";
    }

    /**
     * Writes one frame: a type byte, a length header and then the payload, flushing at the end.
     * The method is synchronized so frames from different threads cannot interleave on the stream
     * or shift each other's cipher position.
     */
    private synchronized void write(PacketStream packet) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // A null payload produces a frame that holds only the type and a short header.
        byte[] payload = packet.toByteArray();
        try {
            byte encoded;
            // The type is ciphered first, so it uses the first key position of every encrypted
            // frame.
            if (this.encrypted) {
                encoded = this.cipher(packet.type);
                this.output.writeByte(encoded);
            } else {
                this.output.writeByte(packet.type);
            }

            (new StringBuffer(writeLogHead)).append(packet.type);
            if (payload == null) {
                this.output.writeShort(constants[0]);
                this.bytesSent += constants[1];
            } else {
                int length = payload.length;
                // For the packet type equal to constants[2], the length is written as a plain
                // short even on an encrypted connection. For other types it is split into a high
                // byte, shifted by constants[3], and a low byte, each ciphered in turn.
                if (packet.type != constants[2] && this.encrypted) {
                    encoded = this.cipher((byte)(length >> constants[3]));
                    this.output.writeByte(encoded);
                    encoded = this.cipher((byte)length);
                    this.output.writeByte(encoded);
                } else {
                    this.output.writeShort(length);
                }

                // Payload bytes are replaced in place in the array from toByteArray, starting at
                // constants[0], and the key position advances once per byte.
                if (this.encrypted) {
                    for(int index = constants[0]; index < payload.length; ++index) {
                        payload[index] = this.cipher(payload[index]);
                    }
                }

                this.output.write(payload);
                // The counter grows by constants[1] for the header plus the payload length; a null
                // payload adds only the header part.
                this.bytesSent += constants[1] + payload.length;
            }

            this.output.flush();
        } catch (IOException e) {
            // An I/O failure is only printed. The frame may be partly written, and the key
            // position has still moved for each byte that was ciphered.
            e.printStackTrace();
        }
    }

    // XORs a byte with the key stream, advancing the outgoing key position.
    private byte cipher(byte rawByte) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        byte[] key = this.keyStream;
        byte index = this.cipherIndex;
        // The position is advanced before the range check and then wrapped by modulo; with a
        // 16-byte key, a position that reaches 17 is cut back to 1.
        this.cipherIndex = (byte)(index + constants[4]);
        // Both operands are masked with constants[5] before the XOR, because & binds tighter than
        // ^ in Java.
        byte result = (byte)(key[index] & constants[5] ^ rawByte & constants[5]);
        if (this.cipherIndex >= this.keyStream.length) {
            this.cipherIndex = (byte)(this.cipherIndex % this.keyStream.length);
        }
        return result;
    }

    public final boolean isConnected() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return this.connected;
    }

    public final void setListener(ImageDecoder decoder) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        this.listener = decoder;
    }

    public static NetworkConnection getInstance() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return instance;
    }

    /**
     * Only adds the packet to the queue; nothing is written to the socket on the caller's thread.
     */
    public final void enqueue(PacketStream packet) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        this.session.owner.outQueue.addElement(packet);
    }

    /**
     * Resets the cipher state and connection flags, empties the queue, then closes the socket and
     * streams and interrupts each worker thread, setting each reference it handles to null.
     */
    private void close() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        this.keyStream = null;
        this.cipherIndexAlt = (byte) constants[0];
        this.cipherIndex = (byte) constants[0];
        this.encrypted = constants[0] != 0;
        this.connected = constants[0] != 0;
        this.connecting = constants[0] != 0;
        // The queue is cleared before the try, so unsent packets are dropped even if closing the
        // socket fails later.
        this.outQueue.removeAllElements();

        // An exception from any close ends the rest of the sequence silently, and the streams and
        // threads later in the order stay as they were.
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

            // Live threads are only interrupted, not joined, so they may keep running briefly
            // after their reference is dropped.
            if (this.senderThread != null) {
                if (this.senderThread.isAlive()) {
                    this.senderThread.interrupt();
                }

                this.senderThread = null;
            }

            if (this.readerThread != null) {
                if (this.readerThread.isAlive()) {
                    this.readerThread.interrupt();
                }

                this.readerThread = null;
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
        } catch (Exception e) {
        }

    }

    /**
     * Starts a connection attempt to host unless a connection is active or in progress; the log
     * line first records both flags.
     */
    public final void connect(String host) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        Log.writeLine((new StringBuilder(connectLogHead)).append(host).append(connectLogMid).append(this.connected).append(stateLogJoin).append(this.connecting).toString());
        if (!this.connected && !this.connecting) {
            // The encryption flag gets the same value close gives it, and the old socket reference
            // is dropped, before the ConnectTask thread is created.
            this.encrypted = constants[0] != 0;
            this.socket = null;
            this.connectThread = new Thread(new ConnectTask(this, host));
            // Copies the current game mode from GameMidlet into the static gameMode when the
            // attempt begins.
            gameMode = GameMidlet.mode;
            ThreadLauncher.startThread();
            Log.writeLine(connectLogAfter);
        } else {
            Log.writeLine(connectLogSkipped);
        }

    }

    /**
     * Stops the game controller and then closes the connection. A Throwable from stop is logged
     * and does not prevent the close.
     */
    public final void disconnect() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        Log.writeLine((new StringBuilder(disconnectLogHead)).append(this.connected).append(stateLogJoin).append(this.connecting).toString());

        try {
            GameController.instance.stop();
        } catch (Throwable error) {
            Log.writeLine(disconnectErrorLogHead.concat(String.valueOf(error)));
        }

        this.close();
        Log.writeLine((new StringBuilder(disconnectLogTail)).append(this.connected).append(stateLogJoin).append(this.connecting).toString());
    }

    /**
     * This accessor and the ones below give other classes in the package access to private members
     * of a given connection.
     */
    static void sendPacket(NetworkConnection connection, PacketStream packet) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        connection.write(packet);
    }

    static SynchronizedVector getOutQueue(NetworkConnection connection) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return connection.outQueue;
    }

    static QueueDrainer getSession(NetworkConnection connection) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return connection.session;
    }

    // XORs a byte with the key stream using the second key position.
    static byte cipherWith(NetworkConnection connection, byte value) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Same steps as cipher, but on cipherIndexAlt, so bytes handled here never move the
        // position that write uses.
        byte[] key = connection.keyStream;
        byte index = connection.cipherIndexAlt;
        connection.cipherIndexAlt = (byte)(index + constants[4]);
        byte result = (byte)(key[index] & constants[5] ^ value & constants[5]);
        if (connection.cipherIndexAlt >= connection.keyStream.length) {
            connection.cipherIndexAlt = (byte)(connection.cipherIndexAlt % connection.keyStream.length);
        }
        return result;
    }

    static void setOutQueue(NetworkConnection connection, SynchronizedVector queue) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        connection.outQueue = queue;
    }

    static void setOutput(NetworkConnection connection, DataOutputStream stream) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        connection.output = stream;
    }

    static void closeSilently(NetworkConnection connection) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        connection.close();
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // The last two bytes are the stored checksum, so the text is everything before them.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (int index = 0; index < length; index++) {
            // Each byte is XORed with index times 13 and with one of sixteen key entries, then
            // another key entry is subtracted, all modulo 256.
            decoded[index] = (byte) ((data[index] & 255 ^ index * 13 & 255 ^ key[(index * 7 + 3) & 15] & 255) - (key[index & 15] & 255) & 255);
        }

        int checksum = 0;

        for (int index = 0; index < length; index++) {
            // Rolling hash times 31, kept to 16 bits; decoded bytes 1 and 2 give 1, then 1*31+2 =
            // 33.
            checksum = checksum * 31 + (decoded[index] & 255) & 65535;
        }

        // The stored checksum is big-endian, so the bytes 0x00 and 0x21 give 33, which matches the
        // example above.
        int stored = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (checksum != stored) {
            // A checksum mismatch or a failed UTF-8 conversion returns an empty string instead of
            // throwing.
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // Unpacks four chars per int from the decoded constant string.
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String source = constantsSource;
        int count = source.length() / 4;
        constants = new int[count];

        for (int index = 0; index < count; index++) {
            // The first char of each group is the highest; chars 0, 0, 1, 2 give (1 << 8) | 2 =
            // 258, and chars past the last full group of four are ignored.
            constants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        connectLogHead = decodeString(new byte[]{});

        connectLogMid = decodeString(new byte[]{});

        stateLogJoin = decodeString(new byte[]{});

        connectLogAfter = decodeString(new byte[]{});

        connectLogSkipped = decodeString(new byte[]{}
        );

        writeLogHead = decodeString(new byte[]{});

        disconnectLogHead = decodeString(new byte[]{});

        disconnectErrorLogHead = decodeString(new byte[]{});

        disconnectLogTail = decodeString(new byte[]{});

        constantsSource = decodeString(new byte[]{});
    }

    static {
        // Order matters: initStrings sets constantsSource, initConstants reads it, and only then
        // can a NetworkConnection be built, since its field initializer reads constants.
        initStrings();
        initConstants();
        instance = new NetworkConnection();
    }
}
