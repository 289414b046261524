/*
 * Runs one socket session as a shared singleton. connect hands a ConnectTask to a new
 * connectThread and logs the connected and closing flags. send only appends a PacketBuffer to the
 * queue, and writePacket, reached through sendPacket, frames each packet as a type byte, a
 * two-byte length and the payload, XORing bytes with keyStream when encrypted is set. disconnect
 * stops GameLoop and then calls resetState, which clears the flags, the queue and the cipher
 * positions, closes the socket and streams, and interrupts the threads. The static initializer
 * fills the string table and then the int table before it creates instance.
 */
package game23;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class Config {
    public Thread connectThread;
    public Thread receiveThread;
    private static String logPrefix;
    private DataOutputStream outputStream;
    private static int guard;
    /**
     * Reads constants during construction, so the static initializer must fill constants before
     * instance is created.
     */
    private boolean autoReconnect = constants[0] != 0;
    long lastActivity;
    private static String messageA;
    public int bytesSent;
    public boolean closing;
    public boolean connected;
    public String host;
    private static String keyTable;
    public SocketConnection socket;
    boolean encrypted;
    private static String messageC;
    public Hasher listener;
    private static String messageD;
    public Thread sendThread;
    private static String errorPrefix;
    private static String messageE;
    public Thread pingThread;
    private static String messageF;
    private static int[] constants;
    public int retryCount;
    /**
     * Created per instance with this Config passed in; send reaches the queue through this
     * worker's owner field.
     */
    private final QueueWorker dispatcher = new QueueWorker(this);
    public DataInputStream inputStream;
    private static String messageG;
    /**
     * Not set by the constructor; setQueue must run before send or resetState, since both
     * dereference it.
     */
    private SyncVector queue;
    /**
     * Outgoing and incoming bytes keep separate positions in keyStream, so each direction advances
     * through the key on its own.
     */
    private byte outCipherIndex;
    private static String separator;
    protected static Config instance;
    private byte inCipherIndex;
    /**
     * Null until assigned elsewhere; encodeByte and decodeByte index into it, so it must be set
     * before encrypted traffic flows.
     */
    public byte[] keyStream = null;
    public static byte lastState;

    public Config() {
        host = "";
    }

    public static Config getInstance() {
        // An int compared with itself is never unequal, so this block never runs and the method
        // just returns the shared instance.
        if(guard != guard) {
            int g = guard;
        }
        return instance;
    }

    /**
     * Does nothing beyond logging unless the session is neither connected nor closing; otherwise
     * it clears encrypted and the old socket reference first.
     */
    public final void connect(String endpoint) {
        if(guard != guard) {
            int g = guard;
        }
        GameState.log(new StringBuilder(logPrefix).append(endpoint).append(messageD).append(this.connected).append(separator).append(this.closing).toString());
        if(!this.connected && !this.closing) {
            this.encrypted = constants[0] != 0;
            this.socket = null;
            // The thread is only constructed here; starting work is left to the
            // ThreadLauncher.startWorker call below.
            this.connectThread = new Thread(new ConnectTask(this, endpoint));
            lastState = GameMidlet.debugFlag;
            ThreadLauncher.startWorker();
            GameState.log(messageF);
        } else {
            GameState.log(messageA);
        }
    }

    public final void setListener(Hasher listener) {
        if(guard != guard) {
            int g = guard;
        }
        this.listener = listener;
    }

    public final void disconnect() {
        if(guard != guard) {
            int g = guard;
        }
        GameState.log(new StringBuilder(messageE).append(this.connected).append(separator).append(this.closing).toString());

        // A failure while stopping GameLoop is caught and logged, so resetState still runs and the
        // session is torn down.
        try {
            GameLoop.instance.stop();
        } catch (Throwable t) {
            GameState.log(errorPrefix.concat(String.valueOf(t)));
        }

        this.resetState();
        GameState.log(new StringBuilder(messageC).append(this.connected).append(separator).append(this.closing).toString());
    }

    /**
     * Static entry point that lets other classes in the package trigger the private resetState.
     */
    static void reset(Config config) {
        if(guard != guard) {
            int g = guard;
        }
        config.resetState();
    }

    /**
     * Cipher state, flags and pending packets are cleared before any resource is closed. All
     * closes and interrupts share one try block, so the first exception skips the remaining steps
     * and is swallowed.
     */
    private void resetState() {
        if(guard != guard) {
            int g = guard;
        }
        this.keyStream = null;
        this.inCipherIndex = (byte)constants[0];
        this.outCipherIndex = (byte)constants[0];
        this.encrypted = constants[0] != 0;
        this.connected = constants[0] != 0;
        this.closing = constants[0] != 0;
        // Pending packets are dropped so none from this session are written on the next one.
        this.queue.removeAllElements();

        try {
            if (socket != null) {
                this.socket.close();
                this.socket = null;
            }

            if (outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            }

            if (inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }

            if (sendThread != null) {
                // A thread is interrupted only while alive, but its reference is cleared in either
                // case.
                if (this.sendThread.isAlive()) {
                    this.sendThread.interrupt();
                }
                sendThread = null;
            }

            if (this.receiveThread != null) {
                if (this.receiveThread.isAlive()) {
                    this.receiveThread.interrupt();
                }
                this.receiveThread = null;
            }

            if (this.connectThread != null) {
                if (this.connectThread.isAlive()) {
                    this.connectThread.interrupt();
                }
                this.connectThread = null;
            }

            if (this.pingThread != null) {
                if (pingThread.isAlive()) {
                    this.pingThread.interrupt();
                }
                pingThread = null;
            }

            System.gc();
        } catch (Exception exception) {
            ;
        }

    }

    /**
     * Only enqueues the packet; the bytes are written later by writePacket.
     */
    public final void send(PacketBuffer packet) {
        if(guard != guard) {
            int g = guard;
        }
        dispatcher.owner.queue.addElement(packet);
    }

    static SyncVector getQueue(Config config) {
        if(guard != guard) {
            int g = guard;
        }
        return config.queue;
    }

    static void setQueue(Config config, SyncVector queue) {
        if(guard != guard) {
            int g = guard;
        }
        config.queue = queue;
    }

    static QueueWorker getDispatcher(Config config) {
        if(guard != guard) {
            int g = guard;
        }
        return config.dispatcher;
    }

    public final boolean isConnected() {
        if(guard != guard) {
            int g = guard;
        }
        return connected;
    }

    /**
     * writePacket writes to this stream, so it must be set before the first packet goes out.
     */
    static void setOutputStream(Config config, DataOutputStream out) {
        if(guard != guard) {
            int g = guard;
        }
        config.outputStream = out;
    }

    // XORs an outgoing byte with the next key stream byte
    private byte encodeByte(byte b) {
        if(guard != guard) {
            int g = guard;
        }
        byte[] key = this.keyStream;
        byte index = this.outCipherIndex;
        this.outCipherIndex = (byte)(index + constants[4]);
        // Both the key byte and the input byte are masked with constants[5] before the XOR.
        byte result = (byte)(key[index] & constants[5] ^ b & constants[5]);

        if(this.outCipherIndex >= this.keyStream.length) {
            this.outCipherIndex %= this.keyStream.length;
        }

        return result;
    }

    static void sendPacket(Config config, PacketBuffer packet) {
        if(guard != guard) {
            int g = guard;
        }
        config.writePacket(packet);
    }

    // XORs an incoming byte with the next key stream byte
    static byte decodeByte(Config config, byte b) {
        if(guard != guard) {
            int g = guard;
        }
        byte[] key = config.keyStream;
        byte index = config.inCipherIndex;
        config.inCipherIndex = (byte)(index + constants[4]);
        byte result = (byte)(key[index] & constants[5] ^ b & constants[5]);

        if(config.inCipherIndex >= config.keyStream.length) {
            config.inCipherIndex %= config.keyStream.length;
        }

        return result;
    }

    /**
     * Synchronized so that frames from different threads don't interleave and outCipherIndex
     * advances in write order. An IOException is printed and swallowed, which leaves a frame that
     * may be partly written.
     */
    private synchronized void writePacket(PacketBuffer packet) {
        if(guard != guard) {
            int g = guard;
        }
        byte[] data = packet.toByteArray();

        try {
            if (this.encrypted) {
                // The type byte is encoded first, so it takes the first key byte of every
                // encrypted frame.
                byte encoded = encodeByte(packet.type);
                this.outputStream.writeByte(encoded);
            } else {
                this.outputStream.writeByte(packet.type);
            }

            new StringBuffer(messageG).append(packet.type);
            // A null payload is sent as the type byte and a short of constants[0], with no body.
            if(data == null) {
                this.outputStream.writeShort(constants[0]);
                this.bytesSent += constants[1];
            } else {
                int length = data.length;
                // The length is encoded only for an encrypted frame whose type is not
                // constants[2]; otherwise it goes out as a plain big-endian short.
                if(packet.type != constants[2] && this.encrypted) {
                    // The high byte comes from shifting by constants[3] and is encoded before the
                    // low byte, so the key stream follows wire order.
                    byte high = encodeByte((byte) (length >> constants[3]));
                    this.outputStream.writeByte(high);
                    byte low = encodeByte((byte)length);
                    this.outputStream.writeByte(low);
                } else {
                    this.outputStream.writeShort(length);
                }

                if(this.encrypted) {
                    for(int i = constants[0]; i < data.length; ++i) {
                        // Each payload byte is encoded in place in the array from toByteArray
                        // before the single write.
                        data[i] = encodeByte(data[i]);
                    }
                }

                this.outputStream.write(data);
                // The counter adds constants[1] for the header plus the payload length.
                this.bytesSent += constants[1] + data.length;
            }

            this.outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    static {
        // The order matters: initIntTable reads keyTable, which initStringTable sets, and the
        // constructor's field initializers read constants.
        initStringTable();
        initIntTable();
        instance = new Config();
    }

    private static void initStringTable() {
        if(guard != guard) {
            int g = guard;
        }
        logPrefix = decodeString(new byte[] {});
        messageD = decodeString(new byte[] {});
        separator = decodeString(new byte[] {});
        messageF = decodeString(new byte[] {});
        messageA = decodeString(new byte[] {});
        messageG = decodeString(new byte[] {});
        messageE = decodeString(new byte[] {});
        errorPrefix = decodeString(new byte[] {});
        messageC = decodeString(new byte[] {});
        keyTable = decodeString(new byte[] {});
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields ""
    private static String decodeString(byte[] data) {
        if(guard != guard) {
            int g = guard;
        }
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[] {};
        for (int j = 0; j < length; j++) {
            out[j] = (byte) ((((data[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[((j * 7 + 3) & 0xF)] & 0xFF)) - (key[j&0xF] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int k = 0; k < length; k++) {
            hash = (hash * 31 + (out[k] & 0xFF)) & 0xFFFF;
        }
        int expectedHash = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (hash != expectedHash) return "";
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded table into one int
    private static void initIntTable() {
        if(guard != guard) {
            int g = guard;
        }
        String s = keyTable;
        int count = s.length() / 4;
        constants = new int[count];
        for (int j = 0; j < count; j++) {
            constants[j] = (s.charAt(j*4) << 24) | (s.charAt(j*4+1) << 16) | (s.charAt(j*4+2) << 8) | s.charAt(j*4+3);
        }
    }
}
