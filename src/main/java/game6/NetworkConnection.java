/*
 * Manages one socket session: connection state, a queue of outgoing packets, and the threads that
 * connect, send, receive and ping. connect creates a ConnectionTask thread only when the session
 * is neither connected nor closing. writePacket writes each packet as a type byte, a length and a
 * payload, optionally XORed with a key that is walked by a cursor. stop shuts down the game
 * controller and then calls cleanup, which resets the key, cursors and flags and releases the
 * streams and threads. The static accessors let other classes in the package set the queue and
 * output stream and send bytes.
 */
package game6;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class NetworkConnection {

    public ImageDecoder listener;
    public DataInputStream input;
    public Thread pingThread;
    public boolean closing;
    public Thread sendThread;
    public boolean connected;
    /**
     * Built with this connection during construction; enqueue reaches the send queue through its
     * owner field.
     */
    private final LogWriter holder = new LogWriter(this);
    public Thread connectThread;
    public Thread receiveThread;
    public String label;
    public int bytesSent;

    /**
     * Read from the constants table, which is why the static block fills constants before creating
     * instance.
     */
    private boolean active = constants[0] != 0;
    /**
     * Key cursor advanced by encryptByte; readKeyPos is advanced by encrypt, so the two cursors
     * move independently.
     */
    private byte writeKeyPos;
    private byte readKeyPos;
    long timestamp;

    public SocketConnection socket;
    /**
     * Assigned only through setSendQueue; enqueue and cleanup call methods on it, so it has to be
     * set before either runs.
     */
    private SyncVector sendQueue;
    boolean encrypted;
    public byte[] key = null;
    private DataOutputStream output;
    /**
     * Copy of GameMidlet.mode taken at the latest connect call.
     */
    public static byte connectMode;
    public int sequence;

    private static int dummyCheck;
    private static String logTextA;
    private static String logTextB;
    private static String logTextC;
    private static String logTextD;
    private static String logTextE;
    private static String logTextF;
    private static String logTextG;
    private static String logTextH;
    private static String logTextI;
    private static String constantsSource;
    private static int[] constants;

    protected static NetworkConnection instance;

    static {
        initStrings();
        initConstants();
        instance = new NetworkConnection();
    }

    public NetworkConnection() {
        label = "";
    }

    public final void connect(String url) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }

        // Logs the URL and both flags before the guard, so refused attempts show in the log too.
        SessionManager.log(logTextA + url + logTextB + connected + logTextC + closing);
        if (!connected && !closing) {
            encrypted = constants[0] != 0;
            socket = null;
            // The thread is created here but not started in this method.
            connectThread = new Thread(new ConnectionTask(this, url));
            connectMode = GameMidlet.mode;
            WorkerStarter.startWorker();
            SessionManager.log(logTextD);
        } else {
            SessionManager.log(logTextE);
        }
    }

    static SyncVector getSendQueue(NetworkConnection conn) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }
        return conn.sendQueue;
    }

    public final void enqueue(DataPacket pkt) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }
        holder.owner.sendQueue.addElement(pkt);
    }

    public final boolean isConnected() {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }
        return connected;
    }

    static void setSendQueue(NetworkConnection conn, SyncVector queue) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }
        conn.sendQueue = queue;
    }

    public final void setListener(ImageDecoder decoder) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }
        this.listener = decoder;
    }

    static LogWriter getHolder(NetworkConnection conn) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }
        return conn.holder;
    }

    public static NetworkConnection getInstance() {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }
        return instance;
    }

    /**
     * Throwable is caught so that cleanup still runs even if the controller shutdown fails.
     */
    public final void stop() {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }

        SessionManager.log(logTextG + connected + logTextC + closing);
        try {
            GameController.instance.shutdown();
        } catch (Throwable e) {
            SessionManager.log(logTextH + e);
        }

        cleanup();
        SessionManager.log(logTextI + connected + logTextC + closing);
    }

    /**
     * Takes the key byte at the current cursor, moves the cursor by constants[4], and XORs the
     * masked key and input bytes. The cursor wraps modulo the key length once it reaches that
     * length, so with a 4-byte key a cursor of 4 becomes 0. key must not be null here.
     */
    private byte encrypt(byte b) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }

        byte[] keyRef = key;
        byte pos = readKeyPos;
        readKeyPos = (byte) (pos + constants[4]);
        byte out = (byte) ((keyRef[pos] & constants[5]) ^ (b & constants[5]));
        if (readKeyPos >= key.length) {
            readKeyPos %= key.length;
        }
        return out;
    }

    private static void initConstants() {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }

        String s = constantsSource;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            int a = s.charAt(i * 4);
            int b = s.charAt(i * 4 + 1);
            int c = s.charAt(i * 4 + 2);
            int d = s.charAt(i * 4 + 3);
            constants[i] = (a << 24) | (b << 16) | (c << 8) | d;
        }
    }

    static void sendPacket(NetworkConnection conn, DataPacket pkt) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }
        conn.writePacket(pkt);
    }

    static void setOutput(NetworkConnection conn, DataOutputStream out) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }
        conn.output = out;
    }

    /**
     * Same transform as encrypt, but it advances writeKeyPos on the given connection.
     */
    static byte encryptByte(NetworkConnection conn, byte b) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }

        byte[] keyRef = conn.key;
        byte pos = conn.writeKeyPos;
        conn.writeKeyPos = (byte) (pos + constants[4]);
        byte out = (byte) ((keyRef[pos] & constants[5]) ^ (b & constants[5]));
        if (conn.writeKeyPos >= conn.key.length) {
            conn.writeKeyPos %= conn.key.length;
        }
        return out;
    }

    /**
     * synchronized, so bytes from two packets never interleave on the output stream.
     */
    private synchronized void writePacket(DataPacket pkt) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }

        byte[] data = pkt.toBytes();
        try {
            if (encrypted) {
                byte enc = encrypt(pkt.type);
                output.writeByte(enc);
            } else {
                output.writeByte(pkt.type);
            }

            new StringBuffer(logTextF).append(pkt.type);
            // A packet with no payload writes only a two-byte length and adds constants[1] to the
            // byte count.
            if (data == null) {
                output.writeShort(constants[0]);
                bytesSent += constants[1];
            } else {
                int len = data.length;
                // Packets whose type matches constants[2] keep a plain length even when encryption
                // is on; other packets have each length byte, high one first, passed through
                // encrypt.
                if (pkt.type != constants[2] && encrypted) {
                    output.writeByte(encrypt((byte) (len >> constants[3])));
                    output.writeByte(encrypt((byte) len));
                } else {
                    output.writeShort(len);
                }

                if (encrypted) {
                    // Encrypts the payload in place, so the array returned by toBytes is changed.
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

    private static void initStrings() {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }

        logTextA = decodeString(new byte[]{});
        logTextB = decodeString(new byte[]{});
        logTextC = decodeString(new byte[]{});
        logTextD = decodeString(new byte[]{});
        logTextE = decodeString(new byte[]{});
        logTextF = decodeString(new byte[]{});
        logTextG = decodeString(new byte[]{});
        logTextH = decodeString(new byte[]{});
        logTextI = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    static void cleanupOf(NetworkConnection conn) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }
        conn.cleanup();
    }

    private static String decodeString(byte[] data) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }

        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            int v = data[i] & 0xFF;
            v ^= (i * 13) & 0xFF;
            v ^= key[(i * 7 + 3) & 15] & 0xFF;
            v = (v - (key[i & 15] & 0xFF)) & 0xFF;
            out[i] = (byte) v;
        }

        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Clears the key, cursors and flags and empties the queue before releasing resources. Sockets,
     * streams and threads are then handled in one try block, so an exception while closing one
     * skips all the later steps.
     */
    private void cleanup() {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }

        key = null;
        writeKeyPos = (byte) constants[0];
        readKeyPos = (byte) constants[0];
        encrypted = constants[0] != 0;
        connected = constants[0] != 0;
        closing = constants[0] != 0;
        sendQueue.removeAllElements();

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
                // Threads are interrupted rather than joined, so this method returns without
                // waiting for them to exit.
                if (receiveThread.isAlive()) {
                    receiveThread.interrupt();
                }
                receiveThread = null;
            }

            if (pingThread != null) {
                if (pingThread.isAlive()) {
                    pingThread.interrupt();
                }
                pingThread = null;
            }

            if (connectThread != null) {
                if (connectThread.isAlive()) {
                    connectThread.interrupt();
                }
                connectThread = null;
            }

            if (sendThread != null) {
                if (sendThread.isAlive()) {
                    sendThread.interrupt();
                }
                sendThread = null;
            }

            System.gc();
        } catch (Exception e) {
            // Errors while closing are ignored.
        }
    }
}
