/*
 * Keeps one client connection to a server: it holds the socket, the data streams and the worker
 * threads, and it frames outgoing packets, optionally XORing them with a rolling key. connect
 * checks that no session is active and prepares a connect thread. enqueue puts packets in an
 * outbox for the send queue. The package-level static helpers give other classes access to the
 * private stream, outbox, queue and key state. reset drops the key, clears the outbox, closes the
 * socket and streams and interrupts the threads. The static initializer must decode the strings
 * before it unpacks the constants, because the constructor reads constants[0].
 */
package game14;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class NetworkClient {

    /**
     * Copied from GameMidlet.flags each time connect starts a new attempt.
     */
    public static byte gameVersion;
    /**
     * Created in the static initializer, only after the constants table exists.
     */
    protected static NetworkClient instance;
    /**
     * connect goes ahead only while both this flag and connected are false; reset sets both from
     * constants[0].
     */
    public boolean stopped;
    public boolean connected;
    public Thread writeThread;
    /**
     * Filled by enqueue and emptied by reset; it is null until setOutbox is called.
     */
    private SyncVector outbox;
    public String address;
    /**
     * Position in keyStream used by encryptByte; encryptByteOf uses keyPos2 so it can advance on
     * its own.
     */
    private byte keyPos;
    /**
     * Grows by constants[1] for each packet's framing plus the payload length.
     */
    public int bytesSent;
    private DataOutputStream output;
    public Thread connectThread;
    public Thread readThread;

    public Thread pingThread;
    public SocketConnection socket;
    public DataInputStream input;
    /**
     * encryptByte indexes into this array, so it must be set before writePacket runs with
     * encrypted true.
     */
    public byte[] keyStream;
    /**
     * Fixed when the object is built; connect and reset copy it into encrypted.
     */
    private boolean useEncryption;
    boolean encrypted;
    public int retries;
    long startTime;
    private static int guardValue;
    private static String logPrefix;
    private static String statusSeparator;
    private static String stateSeparator;
    private static String connectedMessage;
    private static String alreadyActiveMessage;
    private static String packetLogMessage;
    private static String shutdownMessage;
    private static String errorPrefix;
    private static String disconnectMessage;
    private static String intTableSource;
    private static int[] constants;
    public ImageDecoder listener;
    private byte keyPos2;
    /**
     * Built in the constructor with this client as its argument.
     */
    private final QueueWorker sendQueue;

    /**
     * Fills the logging messages and intTableSource; initIntTable needs the latter, so this must
     * run first.
     */
    private static void initStrings() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        logPrefix = decodeString(new byte[] {});
        statusSeparator = decodeString(new byte[] {});
        stateSeparator = decodeString(new byte[] {});
        connectedMessage = decodeString(new byte[] {});
        alreadyActiveMessage = decodeString(new byte[] {});
        packetLogMessage = decodeString(new byte[] {});
        shutdownMessage = decodeString(new byte[] {});
        errorPrefix = decodeString(new byte[] {});
        disconnectMessage = decodeString(new byte[] {});
        intTableSource = decodeString(new byte[] {});
    }

    /**
     * Only queues the packet; the bytes reach the socket later, through sendPacket and
     * writePacket.
     */
    public final void enqueue(PacketBuffer packet) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        sendQueue.owner.outbox.addElement(packet);
    }

    public final boolean isConnected() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        return connected;
    }

    public static NetworkClient getInstance() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        return instance;
    }

    public final void setListener(ImageDecoder listener) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        this.listener = listener;
    }

    /**
     * Catching every Throwable from the game callback means reset always runs.
     */
    public final void disconnect() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        DebugLog.log(shutdownMessage + connected + stateSeparator + stopped);

        try {
            GameLoop.instance.onDisconnect();
        } catch (Throwable e) {
            DebugLog.log(errorPrefix + e);
        }

        reset();
        DebugLog.log(disconnectMessage + connected + stateSeparator + stopped);
    }

    public final void connect(String url) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        DebugLog.log(logPrefix + url + statusSeparator + connected + stateSeparator + stopped);
        // A second call while connected or stopping only logs a message.
        if (!connected && !stopped) {
            encrypted = useEncryption;
            // Drops any earlier socket reference so the new connect task begins without one.
            socket = null;
            // The thread is only created here, not started.
            connectThread = new Thread(new ConnectTask(this, url));
            gameVersion = GameMidlet.flags;
            Session.start();
            DebugLog.log(connectedMessage);
        } else {
            DebugLog.log(alreadyActiveMessage);
        }
    }

    // Unpacks the decoded string into ints, four chars per value
    private static void initIntTable() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        // Integer division ignores leftover characters. For example, 10 characters give 2 entries
        // and the last 2 characters are skipped.
        constants = new int[intTableSource.length() / 4];

        for (int i = 0; i < constants.length; i++) {
            // Packs four characters big-endian, so 0x00,0x01,0x02,0x03 becomes 0x00010203. Each
            // character must be below 256, or its high bits spill into the next field.
            constants[i] = intTableSource.charAt(i * 4) << 24
                | intTableSource.charAt(i * 4 + 1) << 16
                | intTableSource.charAt(i * 4 + 2) << 8
                | intTableSource.charAt(i * 4 + 3);
        }
    }

    static {
        initStrings();
        initIntTable();
        // The constructor reads constants, so it has to come after both init calls.
        instance = new NetworkClient();
    }

    public NetworkClient() {
        keyStream = null;
        // Decides once for this client whether each new session encrypts.
        useEncryption = constants[0] != 0;
        address = "";
        sendQueue = new QueueWorker(this);
    }

    /**
     * Synchronized so that the type byte, length and payload of two packets cannot interleave, and
     * keyPos moves in write order. Each frame is a type byte, two length bytes and then the
     * payload.
     */
    private synchronized void writePacket(PacketBuffer packet) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        byte[] payload = packet.getBytes();

        try {
            if (encrypted) {
                // Encrypting the header moves keyPos, so the length and payload use the following
                // key bytes.
                byte header = encryptByte(packet.kind);
                output.writeByte(header);
            } else {
                output.writeByte(packet.kind);
            }

            new StringBuffer(packetLogMessage).append(packet.kind);
            // A packet with no payload writes constants[0] as its length and counts only the
            // framing bytes.
            if (payload == null) {
                output.writeShort(constants[0]);
                bytesSent += constants[1];
            } else {
                int length = payload.length;
                byte lengthByte;
                // Packets whose kind equals constants[2] always send a plain short length. Other
                // encrypted packets split the length into a high byte (shifted by constants[3])
                // and a low byte, and encrypt each one.
                if (packet.kind != constants[2] && encrypted) {
                    lengthByte = encryptByte((byte)(length >> constants[3]));
                    output.writeByte(lengthByte);
                    lengthByte = encryptByte((byte)length);
                    output.writeByte(lengthByte);
                } else {
                    output.writeShort(length);
                }

                // The array returned by getBytes is overwritten in place with encrypted bytes.
                if (encrypted) {
                    for (int i = constants[0]; i < payload.length; i++) {
                        payload[i] = encryptByte(payload[i]);
                    }
                }

                output.write(payload);
                bytesSent += constants[1] + payload.length;
            }

            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets other classes trigger the private reset.
     */
    static void resetConnection(NetworkClient client) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        client.reset();
    }

    /**
     * Gives package code the private outbox.
     */
    static SyncVector getOutbox(NetworkClient client) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        return client.outbox;
    }

    // XORs a byte with the rolling key, using the second key position
    static byte encryptByteOf(NetworkClient client, byte value) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        byte[] key = client.keyStream;
        byte pos = client.keyPos2;
        client.keyPos2 = (byte)(pos + constants[4]);
        byte result = key[pos];
        // Both the key byte and the input are masked with constants[5] before the XOR.
        result = (byte)(result & constants[5]);
        value = (byte)(value & constants[5]);
        result = (byte)(value ^ result);
        // Wraps the position; with an 8-byte key, position 9 becomes 1.
        if (client.keyPos2 >= client.keyStream.length) {
            client.keyPos2 = (byte)(client.keyPos2 % client.keyStream.length);
        }

        return result;
    }

    /**
     * Gives package code the private send queue.
     */
    static QueueWorker getSendQueue(NetworkClient client) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        return client.sendQueue;
    }

    /**
     * Sets the private outbox field.
     */
    static void setOutbox(NetworkClient client, SyncVector outbox) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        client.outbox = outbox;
    }

    /**
     * Lets package code write a packet through the synchronized writer.
     */
    static void sendPacket(NetworkClient client, PacketBuffer packet) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        client.writePacket(packet);
    }

    /**
     * The output stream must be set here before writePacket runs, because writePacket writes to it
     * without a null check.
     */
    static void setOutput(NetworkClient client, DataOutputStream output) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        client.output = output;
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        // The last two bytes are not text; they carry the expected checksum.
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] key = new byte[]{};

        for (int i = 0; i < length; i++) {
            result[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255));
        }

        int checksum = 0;

        for (int i = 0; i < length; i++) {
            // A rolling hash times 31 over the decoded bytes, cut to 16 bits below.
            checksum = checksum * 31 + (result[i] & 255);
        }

        checksum &= 65535;
        // Reads the stored checksum big-endian from the two trailing bytes.
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (checksum != expected) {
            return "";
        } else {
            try {
                return new String(result, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // XORs a byte with the rolling key, using the first key position
    private byte encryptByte(byte value) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        byte[] key = keyStream;
        byte pos = keyPos;
        keyPos = (byte)(pos + constants[4]);
        byte result = key[pos];
        result = (byte)(result & constants[5]);
        value = (byte)(value & constants[5]);
        result = (byte)(value ^ result);
        if (keyPos >= keyStream.length) {
            keyPos %= keyStream.length;
        }

        return result;
    }

    /**
     * Returns the client to its idle state, so connect is allowed again once the flags are false.
     */
    private void reset() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        keyStream = null;
        keyPos2 = (byte)constants[0];
        keyPos = (byte)constants[0];
        encrypted = useEncryption;
        connected = constants[0] != 0;
        stopped = constants[0] != 0;
        outbox.removeAllElements();

        // Any exception ends the cleanup at that step, and it is not reported.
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

            // Each thread is interrupted only if it is still alive, then its reference is dropped.
            if (readThread != null) {
                if (readThread.isAlive()) {
                    readThread.interrupt();
                }

                readThread = null;
            }

            if (writeThread != null) {
                if (writeThread.isAlive()) {
                    writeThread.interrupt();
                }

                writeThread = null;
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

            // Asks the VM to collect the released socket, streams and threads.
            System.gc();
        } catch (Exception e) {
        }

    }
}
