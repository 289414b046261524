/*
 * Writes outgoing packets to a socket connection as a type byte, a two-byte length and a payload,
 * with an optional byte-wise XOR against a key. One shared instance, created in the static block,
 * holds the socket, streams, worker threads, packet queue and separate cipher positions for each
 * direction. send only appends to a queue; the package-level static accessors let other classes
 * read that queue, install the output stream and push packets through the synchronized
 * writeMessage. connect starts a connect thread only when idle, and disconnect stops the game loop
 * and then reset closes streams, interrupts threads and clears cipher and queue state.
 */
package game16;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class CommandQueue {
    /**
     * Shared instance built at the end of the static block, after the tables its field
     * initializers read.
     */
    protected static CommandQueue instance;
    private final ConnectionHandler worker = new ConnectionHandler(this);
    public boolean connected;
    public Thread sendThread;
    public int bytesSent;
    private DataOutputStream output;
    public byte[] cipherKey = null;
    /**
     * Key position for incoming bytes, advanced only by decryptByte, so it stays independent of
     * the outgoing position.
     */
    private byte cipherPosIn;
    /**
     * Key position for outgoing bytes; it spans the type, length and payload bytes, so bytes must
     * be encrypted in the order they are written.
     */
    private byte cipherPos;
    boolean encrypted;
    public SocketConnection socket;
    public Thread connectThread;
    public Thread keepAliveThread;
    public Thread receiveThread;
    public String host;
    public boolean disconnecting;
    private SafeVector queue;
    public DataInputStream input;
    public KeyNormalizer listener;
    public int state;
    public static byte platform;
    /**
     * Read during construction, which is why instance is created only after initIntTable.
     */
    private boolean useEncryption = intTable[0] != 0;
    long lastActivity;
    private static String connectLogPrefix;
    private static String hostSuffixLog;
    private static String separatorLog;
    private static String connectedLog;
    private static String alreadyConnectedLog;
    private static String writeLog;
    private static String disconnectLog;
    private static String errorLog;
    private static String disconnectedLog;
    private static String keyTableText;
    private static int[] intTable;

    public static CommandQueue getInstance() {
        return instance;
    }

    /**
     * Static accessors take the owner explicitly so other package classes can reach its private
     * queue, worker, output stream and write path.
     */
    static SafeVector getQueue(CommandQueue owner) {
        return owner.queue;
    }

    static void setQueue(CommandQueue owner, SafeVector queue) {
        owner.queue = queue;
    }

    static ConnectionHandler getWorker(CommandQueue owner) {
        return owner.worker;
    }

    static void dispatch(CommandQueue owner, PacketBuffer packet) {
        owner.writeMessage(packet);
    }

    static void setOutput(CommandQueue owner, DataOutputStream output) {
        owner.output = output;
    }

    static void resetConnection(CommandQueue owner) {
        owner.reset();
    }

    // XORs one byte with the key, advancing the position used for incoming data
    static byte decryptByte(CommandQueue owner, byte value) {
        byte[] key = owner.cipherKey;
        byte pos = owner.cipherPosIn;
        owner.cipherPosIn = (byte) (pos + intTable[4]);
        byte result = (byte) (key[pos] & intTable[5] ^ value & intTable[5]);
        // Position wraps by the key length; with a 16-byte key, a position of 17 becomes 1.
        if (owner.cipherPosIn >= owner.cipherKey.length) {
            owner.cipherPosIn = (byte) (owner.cipherPosIn % owner.cipherKey.length);
        }

        return result;
    }

    public final void connect(String address) {
        GameCore.log(connectLogPrefix + address + hostSuffixLog + this.connected + separatorLog + this.disconnecting);
        // A second connect while connected or mid-disconnect only logs and changes nothing.
        if (!this.connected && !this.disconnecting) {
            this.encrypted = intTable[0] != 0;
            this.socket = null;
            this.connectThread = new Thread(new ServerConnectTask(this, address));
            // Records GameMidlet.saveSlot in the static platform field before the threads are
            // launched.
            platform = GameMidlet.saveSlot;
            ThreadLauncher.start();
            GameCore.log(connectedLog);
        } else {
            GameCore.log(alreadyConnectedLog);
        }
    }

    public final void disconnect() {
        GameCore.log(disconnectLog + this.connected + separatorLog + this.disconnecting);
        // Any Throwable from stopping the loop is logged and swallowed, so reset still runs.
        try {
            GameLoop.instance.stop();
        } catch (Throwable e) {
            GameCore.log(errorLog + e);
        }

        this.reset();
        GameCore.log(disconnectedLog + this.connected + separatorLog + this.disconnecting);
    }

    public final void send(PacketBuffer packet) {
        // Only enqueues through the worker's owner; writing to the stream happens later through
        // dispatch.
        this.worker.owner.queue.addElement(packet);
    }

    /**
     * Synchronized so concurrent senders cannot interleave bytes or advance cipherPos out of step.
     */
    private synchronized void writeMessage(PacketBuffer packet) {
        byte[] payload = packet.toByteArray();

        try {
            if (this.encrypted) {
                byte encryptedType = this.encryptByte(packet.type);
                this.output.writeByte(encryptedType);
            } else {
                this.output.writeByte(packet.type);
            }

            new StringBuffer(writeLog).append(packet.type);
            if (payload == null) {
                // A null payload still writes a length field of intTable[0] and adds intTable[1]
                // to the byte count.
                this.output.writeShort(intTable[0]);
                this.bytesSent += intTable[1];
            } else {
                int length = payload.length;
                byte lengthByte;
                // Packets whose type equals intTable[2] keep a plain length even when encrypted,
                // and the key position is not advanced for them.
                if (packet.type != intTable[2] && this.encrypted) {
                    lengthByte = this.encryptByte((byte) (length >> intTable[3]));
                    this.output.writeByte(lengthByte);
                    lengthByte = this.encryptByte((byte) length);
                    this.output.writeByte(lengthByte);
                } else {
                    this.output.writeShort(length);
                }

                // Payload bytes are encrypted in place in the array from toByteArray, continuing
                // from the key position left by the header.
                if (this.encrypted) {
                    for (int i = intTable[0]; i < payload.length; ++i) {
                        payload[i] = this.encryptByte(payload[i]);
                    }
                }

                this.output.write(payload);
                // Each sent message adds intTable[1] plus the payload size to bytesSent.
                this.bytesSent += intTable[1] + payload.length;
            }

            this.output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private byte encryptByte(byte value) {
        byte keyByte = this.cipherKey[this.cipherPos];
        this.cipherPos = (byte) (this.cipherPos + intTable[4]);
        value = (byte) (keyByte & intTable[5] ^ value & intTable[5]);
        // Same wrap rule as decryptByte, applied to the outgoing position.
        if (this.cipherPos >= this.cipherKey.length) {
            this.cipherPos = (byte) (this.cipherPos % this.cipherKey.length);
        }

        return value;
    }

    public final void setListener(KeyNormalizer listener) {
        this.listener = listener;
    }

    public CommandQueue() {
        this.host = "";
    }

    public final boolean isConnected() {
        return this.connected;
    }

    /**
     * Returns cipher state to its starting values so the next connection begins unencrypted at the
     * initial key positions.
     */
    private void reset() {
        this.cipherKey = null;
        this.cipherPosIn = (byte) intTable[0];
        this.cipherPos = (byte) intTable[0];
        this.encrypted = intTable[0] != 0;
        this.connected = intTable[0] != 0;
        this.disconnecting = intTable[0] != 0;
        // Requires the queue to have been set through setQueue; any pending packets are discarded.
        this.queue.removeAllElements();

        // Resources close in order; an exception from one is swallowed and leaves the later ones
        // untouched.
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

            if (this.receiveThread != null) {
                if (this.receiveThread.isAlive()) {
                    this.receiveThread.interrupt();
                }

                this.receiveThread = null;
            }

            if (this.sendThread != null) {
                if (this.sendThread.isAlive()) {
                    this.sendThread.interrupt();
                }

                this.sendThread = null;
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

            // Asks the VM to collect the released socket, streams and threads.
            System.gc();
        } catch (Exception e) {
        }

    }

    private static String decodeText(byte[] encoded) {
        // Same checksum-checked decoding as in the effect class; a checksum mismatch or encoding
        // failure yields an empty string.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        int i;
        for (i = 0; i < length; ++i) {
            decoded[i] = (byte) ((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        // checksum over the decoded bytes, compared with the trailing two bytes
        i = 0;

        int j;
        for (j = 0; j < length; ++j) {
            i = i * 31 + (decoded[j] & 255) & '\uffff';
        }

        j = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
        if (i != j) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initKeyStrings() {
        byte[] encoded = new byte[]{};
        connectLogPrefix = decodeText(encoded);
        encoded = new byte[]{};
        hostSuffixLog = decodeText(encoded);
        encoded = new byte[]{};
        separatorLog = decodeText(encoded);
        encoded = new byte[]{};
        connectedLog = decodeText(encoded);
        encoded = new byte[]{};
        alreadyConnectedLog = decodeText(encoded);
        encoded = new byte[]{};
        writeLog = decodeText(encoded);
        encoded = new byte[]{};
        disconnectLog = decodeText(encoded);
        encoded = new byte[]{};
        errorLog = decodeText(encoded);
        encoded = new byte[]{};
        disconnectedLog = decodeText(encoded);
        encoded = new byte[]{};
        keyTableText = decodeText(encoded);
    }

    private static void initIntTable() {
        // Packs the key table text four characters per int, first character highest.
        CharSequence text = keyTableText;
        int count = text.length() / 4;
        intTable = new int[count];

        for (int i = 0; i < count; ++i) {
            intTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }

    }

    static {
        // Strings, then int table, then instance: each step reads the result of the one before.
        initKeyStrings();
        initIntTable();
        instance = new CommandQueue();
    }
}
