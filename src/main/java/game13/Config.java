/*
 * Holds the one shared game connection and its outgoing byte stream. connect checks the connected
 * and closing flags, resets encryption, builds a connect thread around a ConnectTask and starts
 * the Launcher worker. Packets go into the outbound queue through enqueue. writePacket writes the
 * type byte, a length and the payload, and passes each byte through a rolling XOR keystream from
 * cipherTable when encrypted is set. unscramble is the incoming counterpart and keeps its own
 * position. shutdown notifies GameEngine and then calls reset, which clears the cipher state,
 * flags and queue, closes the socket and streams, and interrupts the worker threads.
 */
package game13;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

// Connection class responsible for socket, encryption/decryption setup, and outgoing queue.

public final class Config {

    // encryption flag
    boolean encrypted;

    /**
     * Grows by numbers[1] plus the payload length for each packet that writePacket finishes
     * without an IOException.
     */
    public int bytesWritten;

    /**
     * When this or connected is set, connect only logs and returns; reset sets both back to
     * numbers[0] != 0.
     */
    public boolean closing;

    public String lastError;

    /**
     * The socket, the streams and all four threads below are closed or interrupted and then set to
     * null by reset.
     */
    public SocketConnection socket;

    private DataOutputStream output;

    public DataInputStream input;

    public Thread sendThread;

    public Thread readThread;

    public Thread connectThread;

    public Thread keepAliveThread;

    public ImageLoader listener;

    public boolean connected;

    /**
     * Static, so it is shared by every Config; connect copies GameMidlet.mode into it each time it
     * runs.
     */
    public static byte mode;

    // count of packets sent
    public int sendCount;

    // packet sender worker
    private final LogWorker worker = new LogWorker(this);

    /**
     * This is evaluated while the instance is constructed, so numbers must already be filled; the
     * static block therefore runs initNumbers before new Config().
     */
    private boolean encryptionEnabled = numbers[0] != 0;

    long lastActivity;

    // cipher position for incoming bytes
    private byte inCipherPos;

    /**
     * Keystream used by both scramble and unscramble, each with its own position; reset sets it to
     * null, so it must be assigned again before any encrypted byte is processed.
     */
    public byte[] cipherTable = null;

    // cipher position for outgoing bytes
    private byte outCipherPos;

    // outgoing packet queue
    private SyncVector outboundQueue;

    // Static storage:
    private static int guard;
    private static String logConnect;
    private static String logConnecting;
    private static String logMidSeparator;
    private static String logFieldSeparator;
    private static String logAlreadyConnected;
    private static String logSend;
    private static String logResetStart;
    private static String logResetError;
    private static String logResetEnd;
    /**
     * Packs the int table four chars per entry; initNumbers unpacks it.
     */
    private static String numberData;
    private static int[] numbers;

    protected static Config instance;

    static {
        // The order matters: numberData comes from initStrings, initNumbers reads it, and the
        // constructor and field initializers read numbers.
        initStrings();
        initNumbers();
        instance = new Config();
    }

    public Config() {
        lastError = "";
    }

    public final void connect(String host) {
        if (guard != guard) {
            int t = guard;
        }
        SessionManager.log(new StringBuilder(logConnect).append(host).append(logMidSeparator)
                .append(connected).append(logFieldSeparator).append(closing).toString());
        if (connected || closing) {
            SessionManager.log(logAlreadyConnected);
            return;
        }
        // encrypted is reset to the same value reset uses, so a new session begins unencrypted
        // until other code changes it.
        encrypted = numbers[0] != 0;
        socket = null;
        // The thread is bound to this config and the given host; the Launcher worker is then
        // started and the attempt is logged.
        connectThread = new Thread(new ConnectTask(this, host));
        mode = GameMidlet.mode;
        Launcher.startWorker();
        SessionManager.log(logConnecting);
    }

    /**
     * Package-level accessors like this one give other classes access to private state of a given
     * Config.
     */
    static SyncVector getOutboundQueue(Config config) {
        if (guard != guard) {
            int t = guard;
        }
        return config.outboundQueue;
    }

    // Queues a packet for sending.
    public final void enqueue(DataPacket2 pkt) {
        if (guard != guard) {
            int t = guard;
        }
        // Reaches the queue through the worker's owner reference rather than through this instance
        // directly.
        worker.owner.outboundQueue.addElement(pkt);
    }

    // true if connection open.
    public final boolean isConnected() {
        if (guard != guard) {
            int t = guard;
        }
        return connected;
    }

    static void setOutboundQueue(Config config, SyncVector queue) {
        if (guard != guard) {
            int t = guard;
        }
        config.outboundQueue = queue;
    }

    public final void setListener(ImageLoader rcv) {
        if (guard != guard) {
            int t = guard;
        }
        listener = rcv;
    }

    static LogWorker getWorker(Config config) {
        if (guard != guard) {
            int t = guard;
        }
        return config.worker;
    }

    public static Config getInstance() {
        if (guard != guard) {
            int t = guard;
        }
        return instance;
    }

    // Tear down connection and threads.
    public final void shutdown() {
        if (guard != guard) {
            int t = guard;
        }
        // The connected and closing state is logged before and after reset so the change shows in
        // the session log.
        String before = logResetStart + connected + logFieldSeparator + closing;
        SessionManager.log(before);
        try {
            // A failure in the disconnect callback is only logged, so reset still runs.
            GameEngine.instance.onDisconnect();
        } catch (Throwable t) {
            SessionManager.log(logResetError + t);
        }
        reset();
        String after = logResetEnd + connected + logFieldSeparator + closing;
        SessionManager.log(after);
    }

    // stream encryption (outgoing).
    private byte scramble(byte val) {
        if (guard != guard) {
            int t = guard;
        }

        // Takes the keystream byte at the current position and XORs it with the input, both masked
        // by numbers[5]. It then advances the position by numbers[4] and wraps it by the table
        // length. For example, with a table of 10 and a step of 3, position 8 moves to 11 and
        // wraps to 1.
        byte ks = cipherTable[outCipherPos];
        int mask = numbers[5];
        byte newVal = (byte)((val & mask) ^ (ks & mask));
        outCipherPos += numbers[4];
        if (outCipherPos >= cipherTable.length) {
            outCipherPos = (byte)(outCipherPos % cipherTable.length);
        }
        return newVal;
    }

    private static void initNumbers() {
        if (guard != guard) {
            int t = guard;
        }
        String s = numberData;
        // Each int is built from four chars, high part first; for chars 0, 0, 1, 2 the result is
        // 258.
        int len = s.length() / 4;
        numbers = new int[len];
        for (int i = 0; i < len; i++) {
            int base = i * 4;
            numbers[i] = (((s.charAt(base) << 24) | (s.charAt(base + 1) << 16) | (s.charAt(base + 2) << 8)) | (s.charAt(base + 3)));
        }
    }

    static void sendPacket(Config config, DataPacket2 packet) {
        if (guard != guard) {
            int t = guard;
        }
        config.writePacket(packet);
    }

    static void setOutput(Config config, DataOutputStream output) {
        if (guard != guard) {
            int t = guard;
        }
        config.output = output;
    }

    // stream decryption (incoming).
    static byte unscramble(Config config, byte val) {
        if (guard != guard) {
            int t = guard;
        }
        byte ks = config.cipherTable[config.inCipherPos];
        int mask = numbers[5];

        byte result = (byte)((val & mask) ^ (ks & mask));

        config.inCipherPos += numbers[4];
        if (config.inCipherPos >= config.cipherTable.length) {
            config.inCipherPos = (byte)(config.inCipherPos % config.cipherTable.length);
        }

        return result;
    }

    /**
     * Synchronized so that bytes from packets sent on different threads don't interleave and the
     * outgoing cipher position is updated one packet at a time.
     */
    private synchronized void writePacket(DataPacket2 packet) {
        if (guard != guard) {
            int t = guard;
        }

        byte[] payload = packet.toByteArray();

        try {
            if (encrypted) {
                // Scrambling the type byte uses up one keystream step before the length is
                // written.
                byte enc = this.scramble(packet.type);
                output.writeByte(enc);
            } else {
                output.writeByte(packet.type);
            }

            StringBuffer log = new StringBuffer(logSend).append(packet.type);

            if (payload == null) {
                // A packet without a payload is sent with numbers[0] as its length and counted as
                // numbers[1] bytes.
                output.writeShort(numbers[0]);
                bytesWritten += numbers[1];
            }
            else {
                int len = payload.length;
                // A packet whose type equals numbers[2] sends its length in clear even when
                // encrypted, though its payload is still scrambled below.
                boolean skipEnc = packet.type == numbers[2];
                if (!skipEnc && encrypted) {
                    // The length is sent high byte first, shifted by numbers[3], then low byte;
                    // each scramble call advances the position, so the order must match the
                    // reader's.
                    byte b1 = this.scramble((byte) (len >> numbers[3]));
                    output.writeByte(b1);

                    byte b2 = this.scramble((byte) len);
                    output.writeByte(b2);
                } else {
                    output.writeShort(len);
                }

                if (encrypted) {
                    int i = numbers[0];
                    while (i < payload.length) {
                        // Scrambles in place, so the array returned by toByteArray is changed.
                        payload[i] = this.scramble(payload[i]);
                        i++;
                    }
                }

                output.write(payload);
                bytesWritten += numbers[1] + payload.length;
            }

            output.flush();
        } catch (IOException e) {
            // The error is only printed; because it jumps past the counter update, the bytes of a
            // failed packet are not added to bytesWritten.
            e.printStackTrace();
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int t = guard;
        }

        logConnect          = decode(new byte[]{});
        logMidSeparator     = decode(new byte[]{});
        logFieldSeparator   = decode(new byte[]{});
        logConnecting       = decode(new byte[]{});
        logAlreadyConnected = decode(new byte[]{});

        logSend             = decode(new byte[]{});
        logResetStart       = decode(new byte[]{});
        logResetError       = decode(new byte[]{});
        logResetEnd         = decode(new byte[]{});

        numberData          = decode(new byte[]{});
    }

    static void resetConnection(Config config) {
        if (guard != guard) {
            int t = guard;
        }
        config.reset();
    }

    private static String decode(byte[] data) {
        if (guard != guard) {
            int t = guard;
        }

        // The last two bytes of the input hold a check value, so only the bytes before them are
        // decoded.
        int len = data.length - 2;
        byte[] arr = new byte[len];
        byte[] table = new byte[0];

        int i = 0;
        while (i < len) {
            int v1 = (data[i] & 0xFF);
            int v2 = (i * 13) & 0xFF;
            int t1 = v1 ^ v2;

            int v3 = (i * 7 + 3) & 15;
            int t2 = t1 ^ (table[v3] & 255);
            int v4 = i & 15;
            int t3 = t2 - (table[v4] & 255);

            arr[i] = (byte)(t3 & 255);
            i++;
        }

        int checksum = 0;
        int j = 0;
        while (j < len) {
            // A 16-bit rolling checksum (times 31 plus each byte) over the decoded bytes.
            checksum = (checksum * 31 + (arr[j] & 255)) & 65535;
            j++;
        }

        // The expected value is read big-endian; a mismatch or a UTF-8 failure yields an empty
        // string.
        int exp = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (checksum != exp) {
            return "";
        }

        try {
            return new String(arr, 0, len, "UTF-8");
        } catch (Exception ex) {
        }

        return "";
    }

    // Closes socket, streams, and stops threads.
    private void reset() {
        if (guard != guard) {
            int t = guard;
        }
        // Cipher state and flags are cleared before any close, so they are reset even when a close
        // throws.
        cipherTable = null;
        inCipherPos = (byte)numbers[0];
        outCipherPos = (byte)numbers[0];
        encrypted = numbers[0] != 0;
        connected = numbers[0] != 0;
        closing = numbers[0] != 0;
        // Requires the outbound queue to have been set through setOutboundQueue; pending packets
        // are dropped.
        outboundQueue.removeAllElements();
        // An exception from any close leaves the later resources and threads untouched, since the
        // catch ends the whole block.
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
            if (sendThread != null) {
                // Only live threads are interrupted, but the reference is cleared in either case.
                if (sendThread.isAlive()) {
                    sendThread.interrupt();
                }
                sendThread = null;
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
            System.gc();
        } catch (Exception e) {
        }
    }
}
