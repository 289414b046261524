/*
 * Holds one shared client connection, built by the static initializer and returned by getInstance,
 * that sends PacketStream objects over a SocketConnection. connect launches a ConnectTask unless
 * the client is already connected or closed. enqueue adds packets to a queue, and writePacket
 * writes each one as a type byte, a two-byte length and the payload, masking them with cipherKey
 * when encrypted is set. stop shuts down StringTable and then cleanup resets keys, flags, queue,
 * streams, socket and worker threads. Package-level static helpers let collaborating classes set
 * the output stream and queue, write packets, and mask bytes with a second key position.
 */
package game17;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class NetworkClient {
    protected static NetworkClient instance;
    /**
     * Built with this client in the constructor; enqueue reaches the queue through its owner
     * reference.
     */
    private final QueueFlusher sender;
    public Codec listener;
    public String address;
    public boolean connected;
    public int bytesSent;
    private DataOutputStream output;
    public DataInputStream input;
    public SocketConnection socket;
    public Thread readThread;
    public Thread writeThread;
    public Thread connectThread;
    public Thread pingThread;

    /**
     * Null until assignQueue runs, and both enqueue and cleanup dereference it directly, so it
     * must be assigned before either.
     */
    private SyncVector queue;
    public boolean closed;
    public int counter;
    public byte[] cipherKey;
    /**
     * Key position used by writePacket; sendKeyIndex is a separate position used by encryptByteOf,
     * and cleanup resets both.
     */
    private byte keyIndex;
    private byte sendKeyIndex;
    boolean encrypted;
    private boolean verbose;
    long timestamp;

    public static byte protocolVersion;
    private static int[] numbers;
    private static String encodedKeys;
    private static int opaqueGuard;

    private static String logConnecting;
    private static String logConnected;
    private static String logAlreadyConnected;
    private static String logDisconnected;
    private static String logError;
    private static String logSeparator;
    private static String logState;
    private static String logPacket;
    private static String logStopping;

    /**
     * cipherKey stays null until set from outside, so encrypted must stay off until then. The
     * constructor reads numbers, which is why the static initializer decodes it first.
     */
    public NetworkClient() {
        this.cipherKey = null;
        this.address = "";
        this.sender = new QueueFlusher(this);
        this.verbose = numbers[0] != 0;
    }

    public static NetworkClient getInstance() {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        return instance;
    }

    public final void connect(String address) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        AppMain.logLine(logConnecting
                + address
                + logSeparator
                + connected
                + logState
                + closed);
        // A second connect while connected or closed only logs and returns.
        if (!connected && !closed) {
            encrypted = numbers[0] != 0;
            socket = null;
            connectThread = new Thread(new ConnectTask(this, address));
            // The thread is created here and handed off through ThreadLauncher.startThread. The
            // "connected" line is logged at launch, before the socket is known to be open.
            protocolVersion = GameMidlet.mode;
            ThreadLauncher.startThread();
            AppMain.logLine(logConnected);
        } else {
            AppMain.logLine(logAlreadyConnected);
        }
    }

    public final void enqueue(PacketStream stream) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        // The packet is not written here; it waits in the queue until something drains it.
        sender.owner.queue.addElement(stream);
    }

    public final boolean isConnected() {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        return connected;
    }

    public final void stop() {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        AppMain.logLine(logStopping
                + connected
                + logState
                + closed);
        // A failure in StringTable shutdown is logged, and cleanup still runs after it.
        try {
            StringTable.instance.shutdown();
        } catch (Throwable t) {
            AppMain.logLine(logError + t);
        }
        cleanup();
        AppMain.logLine(logDisconnected
                + connected
                + logState
                + closed);
    }

    private void cleanup() {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        cipherKey = null;
        // Both key positions return to the same start, so a new session masks from the start of
        // the key again.
        byte zero = (byte) numbers[0];
        sendKeyIndex = zero;
        keyIndex = zero;
        encrypted = numbers[0] != 0;
        connected = numbers[0] != 0;
        closed = numbers[0] != 0;
        // The queue is emptied outside the try, so a null queue throws from here.
        queue.removeAllElements();
        try {
            // Resources are released in a fixed order: socket, output, input, then the write,
            // read, connect and ping threads. Any exception ends the sequence at that step and
            // leaves the later resources as they are.
            SocketConnection sock = socket;
            if (sock != null) {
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
                // Threads are only interrupted, not joined; the reference is cleared whether or
                // not the thread was alive.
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
            Thread ct = connectThread;
            if (ct != null) {
                if (connectThread.isAlive()) {
                    connectThread.interrupt();
                }
                connectThread = null;
            }
            Thread pt = pingThread;
            if (pt != null) {
                if (pingThread.isAlive()) {
                    pingThread.interrupt();
                }
                pingThread = null;
            }
            System.gc();
        } catch (Exception ex) {
            // Cleanup is best effort
        }
    }

    /**
     * Synchronized so each packet's bytes go out contiguously and the key position advances in
     * write order.
     */
    private synchronized void writePacket(PacketStream stream) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        byte[] payload = stream.toByteArray();
        try {
            if (encrypted) {
                // The type byte is masked first, so it uses the first key position of the packet.
                byte encType = encryptByte(stream.type);
                output.writeByte(encType);
            } else {
                output.writeByte(stream.type);
            }
            new StringBuffer(logPacket).append(stream.type);

            // With no payload, only a short of numbers[0] is written, and bytesSent grows by
            // numbers[1].
            if (payload == null) {
                output.writeShort(numbers[0]);
                bytesSent += numbers[1];
            } else {
                int length = payload.length;

                // Packets of type numbers[2], or any packet when not encrypted, get a plain
                // big-endian short length. Otherwise the high and low length bytes are each
                // masked, consuming two key positions.
                if (stream.type == numbers[2] || !encrypted) {
                    output.writeShort(length);
                } else {
                    byte lenHigh = encryptByte((byte) (length >> numbers[3]));
                    output.writeByte(lenHigh);
                    byte lenLow = encryptByte((byte) length);
                    output.writeByte(lenLow);
                }

                // The payload array is masked in place before it is written.
                if (encrypted) {
                    for (int i = numbers[0]; i < payload.length; i++) {
                        payload[i] = encryptByte(payload[i]);
                    }
                }

                output.write(payload);
                bytesSent = bytesSent + payload.length + numbers[1];
            }

            output.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private byte encryptByte(byte data) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        // The current position is used, then advanced by numbers[4] and wrapped modulo the key
        // length. For example, with a 16-byte key, position 15 plus 1 becomes 0.
        byte index = keyIndex;
        keyIndex = (byte) (index + numbers[4]);
        // Key byte and data byte, each masked with numbers[5], are XORed; applying the same key
        // byte twice restores the data.
        byte result = (byte) (cipherKey[index] & numbers[5] ^
                data & numbers[5]);
        if (keyIndex >= cipherKey.length) {
            keyIndex = (byte) (keyIndex % cipherKey.length);
        }
        return result;
    }

    static {
        // Order matters: initStrings yields encodedKeys, initKeys parses it into numbers, and only
        // then can the constructor read numbers.
        initStrings();
        initKeys();
        instance = new NetworkClient();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        logConnecting      = decode(new byte[]{});
        logSeparator       = decode(new byte[]{});
        logState           = decode(new byte[]{});
        logConnected       = decode(new byte[]{});
        logAlreadyConnected = decode(new byte[]{});
        logPacket          = decode(new byte[]{});
        logStopping        = decode(new byte[]{});
        logError           = decode(new byte[]{});
        logDisconnected    = decode(new byte[]{});
        encodedKeys        = decode(new byte[]{});
    }

    private static void initKeys() {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        String input = encodedKeys;
        // Same packing as MapEffect: four chars per int, high first, with a partial last group
        // dropped.
        numbers = new int[input.length() / 4];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = input.charAt(i * 4) << 24 |
                    input.charAt(i * 4 + 1) << 16 |
                    input.charAt(i * 4 + 2) << 8 |
                    input.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum of the unmasked text; a mismatch yields "".
    private static String decode(byte[] raw) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        // Trailing two bytes are the big-endian checksum checked below.
        int length = raw.length - 2;
        byte[] body = new byte[length];
        byte[] mask = {};

        for (int i = 0; i < length; i++) {
            // Unmasking: XOR with i*13 and a table byte picked by i*7+3, then subtract a table
            // byte picked by i, modulo 256.
            body[i] = (byte) ((raw[i] & 0xff ^ i * 13 & 0xff ^ mask[i * 7 + 3 & 0xf] & 0xff) - (mask[i & 0xf] & 0xff)
                    & 0xff);
        }

        int csum = 0;
        for (int i = 0; i < length; i++) {
            csum = csum * 31 + (body[i] & 0xff) & 0xffff;
        }

        if (csum != ((raw[length] & 0xff) << 8 | raw[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(body, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    static QueueFlusher senderOf(NetworkClient port) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        return port.sender;
    }

    static void sendTo(NetworkClient port, PacketStream stream) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        port.writePacket(stream);
    }

    static void cleanupOf(NetworkClient port) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        port.cleanup();
    }

    static void setOutput(NetworkClient port, DataOutputStream stream) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        port.output = stream;
    }

    static void assignQueue(NetworkClient port, SyncVector vec) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        port.queue = vec;
    }

    /**
     * Same masking as encryptByte, but it advances sendKeyIndex, so bytes masked through here do
     * not disturb writePacket's key position.
     */
    static byte encryptByteOf(NetworkClient port, byte data) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        byte index = port.sendKeyIndex;
        port.sendKeyIndex = (byte) (index + numbers[4]);
        byte result = (byte) (port.cipherKey[index] & numbers[5] ^
                data & numbers[5]);
        if (port.sendKeyIndex >= port.cipherKey.length) {
            port.sendKeyIndex = (byte) (port.sendKeyIndex % port.cipherKey.length);
        }
        return result;
    }

    static SyncVector queueOf(NetworkClient port) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        return port.queue;
    }

    /**
     * Replaces any previous listener; nothing shown here reads it.
     */
    public final void setListener(Codec codec) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        listener = codec;
    }

}
