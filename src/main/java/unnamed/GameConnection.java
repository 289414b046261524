/*
 * Manages a single socket connection, held in the static instance, together with the framing and
 * XOR key stream of outgoing packets. connect logs its state and, unless a connection is live or
 * closing, prepares a ConnectTask thread and calls ThreadLauncher.launch(). The package-level
 * static helpers give other classes access to sendQueue, output, writePacket, encryptWith and
 * reset. shutdown stops CommandProcessor and then calls reset, which clears the key state, the
 * flags and the queue, closes the streams and interrupts the worker threads. The static block must
 * decode strings, then build constants, and only then construct instance, because instance field
 * initializers read constants.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class GameConnection {
    public int sequence;
    private static int[] constants;
    private static String shutdownLogPrefix;
    private static String writeLog;
    public String address = "";
    private SyncVector sendQueue;
    private static String stateSeparator;
    protected static GameConnection instance;
    public DataInputStream input;
    public Thread pingThread;
    public Handler listener;
    boolean encrypted;
    public boolean connected;
    public Thread connectThread;
    public Thread readerThread;
    private boolean initialized = constants[0] != 0;
    public SocketConnection socket;
    private static String shutdownErrorPrefix;
    /**
     * Received and sent bytes use separate positions in keyStream, so traffic in one direction
     * does not shift the key for the other; reset returns both to constants[0].
     */
    private byte inboundKeyIndex;
    public int bytesSent;
    private static String shutdownDoneLog;
    public boolean closing;
    public Thread writerThread;
    private static int guard;
    private final QueueFlusher manager = new QueueFlusher(this);
    public static byte protocolVersion;
    private static String connectLogPrefix;
    /**
     * encrypt and encryptWith index keyStream without a null check, so they rely on a key being
     * present whenever encrypted is set.
     */
    public byte[] keyStream = null;
    private static String connectStartedLog;
    private DataOutputStream output;
    long lastActivity;
    private byte outboundKeyIndex;
    private static String connectLogMiddle;
    private static String connectBlockedLog;
    private static String constantsSource;

    static {
        // constants is unpacked from constantsSource, so the strings must be decoded first;
        // constructing instance runs field initializers such as initialized that read constants.
        initDecodedStrings();
        initConstants();
        instance = new GameConnection();
    }

    public GameConnection() {
    }

    public final void connect(String host) {
        if (guard != guard) {
        }
        AppCore.logLine(connectLogPrefix + host + connectLogMiddle + this.connected + stateSeparator + this.closing);
        // Refusing while connected or closing keeps a second ConnectTask from being built over a
        // live or half-closed connection; the encryption flag and socket are cleared before the
        // new attempt.
        if (!this.connected && !this.closing) {
            this.encrypted = constants[0] != 0;
            this.socket = null;
            this.connectThread = new Thread(new ConnectTask(this, host));
            protocolVersion = GameMidlet.version;
            ThreadLauncher.launch();
            AppCore.logLine(connectStartedLog);
        } else {
            AppCore.logLine(connectBlockedLog);
        }

    }

    static SyncVector getSendQueue(GameConnection connection) {
        if (guard != guard) {
        }
        return connection.sendQueue;
    }

    public final void queuePacket(PacketStream packet) {
        if (guard != guard) {
        }
        // sendQueue starts null and is assigned only through setSendQueue, so this method and
        // reset depend on that assignment having happened.
        this.manager.owner.sendQueue.addElement(packet);
    }

    public final boolean isConnected() {
        if (guard != guard) {
        }
        return this.connected;
    }

    static void setSendQueue(GameConnection connection, SyncVector queue) {
        if (guard != guard) {
        }
        connection.sendQueue = queue;
    }

    public final void setListener(Handler handler) {
        if (guard != guard) {
        }
        this.listener = handler;
    }

    static QueueFlusher getManager(GameConnection connection) {
        if (guard != guard) {
        }
        return connection.manager;
    }

    public static GameConnection getInstance() {
        if (guard != guard) {
        }
        return instance;
    }

    public final void shutdown() {
        if (guard != guard) {
        }
        AppCore.logLine(shutdownLogPrefix + this.connected + stateSeparator + this.closing);

        try {
            // Failures from CommandProcessor.instance.stop() are logged and swallowed, so reset
            // still runs.
            CommandProcessor.instance.stop();
        } catch (Throwable e) {
            AppCore.logLine(shutdownErrorPrefix.concat(String.valueOf(e)));
        }

        this.reset();
        AppCore.logLine(shutdownDoneLog + this.connected + stateSeparator + this.closing);
    }

    // XORs a byte with the next byte of the outgoing key stream
    private byte encrypt(byte value) {
        if (guard != guard) {
        }
        byte[] stream = this.keyStream;
        byte index = this.outboundKeyIndex;
        // The index read before advancing selects the key byte; the index then steps by
        // constants[4] and wraps modulo the key length, so with a 16-byte key and a step of 1,
        // index 15 advances to 16 and wraps to 0.
        this.outboundKeyIndex = (byte) (this.outboundKeyIndex + constants[4]);
        byte result = (byte) (stream[index] & constants[5] ^ value & constants[5]);
        if (this.outboundKeyIndex >= this.keyStream.length) {
            this.outboundKeyIndex = (byte) (this.outboundKeyIndex % this.keyStream.length);
        }
        return result;
    }

    // Unpacks the integer constants from the decoded text, four chars per value.
    private static void initConstants() {
        if (guard != guard) {
        }
        String source = constantsSource;
        int count = source.length() / 4;
        constants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Four chars form one value from high byte to low, so chars 0, 0, 1, 2 give 258;
            // leftover chars after the last full group are ignored.
            constants[idx] = ((source.charAt(idx * 4) << 24)
                    | (source.charAt(idx * 4 + 1) << 16)
                    | (source.charAt(idx * 4 + 2) << 8)
                    | source.charAt(idx * 4 + 3));
        }
    }

    static void sendPacket(GameConnection connection, PacketStream stream) {
        if (guard != guard) {
        }
        connection.writePacket(stream);
    }

    static void setOutput(GameConnection connection, DataOutputStream output) {
        if (guard != guard) {
        }
        connection.output = output;
    }

    // XORs a byte with the next byte of the incoming key stream
    static byte encryptWith(GameConnection connection, byte value) {
        if (guard != guard) {
        }
        byte[] stream = connection.keyStream;
        byte index = connection.inboundKeyIndex;
        // Same scheme as encrypt, but on inboundKeyIndex; because XOR with the same key byte
        // undoes itself, this one routine both produces and reverses the transform.
        connection.inboundKeyIndex = (byte) (connection.inboundKeyIndex + constants[4]);
        byte result = (byte) (stream[index] & constants[5] ^ value & constants[5]);
        if (connection.inboundKeyIndex >= connection.keyStream.length) {
            connection.inboundKeyIndex = (byte) (connection.inboundKeyIndex % connection.keyStream.length);
        }

        return result;
    }

    /**
     * Being synchronized stops two threads from interleaving frames or advancing outboundKeyIndex
     * in a mixed order.
     */
    private synchronized void writePacket(PacketStream packet) {
        if (guard != guard) {
        }
        byte[] data = packet.toByteArray();
        try {
            // A frame is a type byte, two length bytes, then the payload; when encrypted, the key
            // stream is consumed in exactly that order.
            if (encrypted) {
                byte type = encrypt(packet.type);
                output.writeByte(type);
            } else {
                output.writeByte(packet.type);
            }

            StringBuffer sb = new StringBuffer(writeLog);
            sb.append(packet.type);

            // A null payload is sent as the fixed short constants[0] with no body, and bytesSent
            // grows by constants[1] alone.
            if (data == null) {
                output.writeShort(constants[0]);
                bytesSent += constants[1];
            } else {
                int len = data.length;
                // Packets whose type equals constants[2] keep a plain big-endian length even when
                // encrypted; the others split len into the byte shifted by constants[3] and the
                // low byte, encrypting each.
                if (packet.type != constants[2] && encrypted) {
                    byte byte1 = encrypt((byte) (len >> constants[3]));
                    output.writeByte(byte1);
                    byte1 = encrypt((byte) len);
                    output.writeByte(byte1);
                } else {
                    output.writeShort(len);
                }

                if (encrypted) {
                    // The array returned by toByteArray is overwritten in place with its encrypted
                    // bytes.
                    for (int i = constants[0]; i < data.length; i++) {
                        data[i] = encrypt(data[i]);
                    }
                }

                output.write(data);
                bytesSent += constants[1] + data.length;
            }

            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void initDecodedStrings() {
        if (guard != guard) {
        }
        connectLogPrefix = decodeString(new byte[]{});
        connectLogMiddle = decodeString(new byte[]{});
        stateSeparator = decodeString(new byte[]{});
        connectStartedLog = decodeString(new byte[]{});
        connectBlockedLog = decodeString(new byte[]{});
        writeLog = decodeString(new byte[]{});
        shutdownLogPrefix = decodeString(new byte[]{});
        shutdownErrorPrefix = decodeString(new byte[]{});
        shutdownDoneLog = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    static void resetConnection(GameConnection connection) {
        if (guard != guard) {
        }
        connection.reset();
    }

    // Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        // Same check as in the other decode routine: a 16-bit rolling hash of the decoded bytes
        // against the last two input bytes read big-endian.
        int checksum = 0;

        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (decoded[i] & 255) & '\uffff');
        }

        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private void reset() {
        if (guard != guard) {
        }
        // Clearing the key and both indices keeps a later connection from resuming at old key
        // positions.
        this.keyStream = null;
        this.inboundKeyIndex = (byte) constants[0];
        this.outboundKeyIndex = (byte) constants[0];
        this.encrypted = constants[0] != 0;
        this.connected = constants[0] != 0;
        this.closing = constants[0] != 0;
        // Packets still waiting in the queue are dropped.
        this.sendQueue.removeAllElements();

        // One try covers every close and interrupt, so an exception from socket.close() skips the
        // remaining stream closes and thread interrupts, and that exception is discarded.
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

            // Each thread is interrupted only if it is still alive, and its field is nulled either
            // way, so the next connect starts with empty thread fields.
            if (this.writerThread != null) {
                if (this.writerThread.isAlive()) {
                    this.writerThread.interrupt();
                }

                this.writerThread = null;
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

            if (this.pingThread != null) {
                if (this.pingThread.isAlive()) {
                    this.pingThread.interrupt();
                }

                this.pingThread = null;
            }

            System.gc();
        } catch (Exception e) {
        }

    }
}
