/*
 * Holds one shared client socket connection and writes framed packets to it, with each byte
 * optionally XORed against a key stream. connect refuses while a link is connected or closing, and
 * otherwise prepares a ConnectTask thread. The static setOutput and setQueue helpers install the
 * output stream and the packet queue, enqueue adds packets to that queue, and sendPacketOf writes
 * one packet under the instance lock. Two separate key positions advance the cipher in encryptByte
 * and in nextCipherByteOf. disconnect stops the game controller, and then reset closes the
 * streams, interrupts the worker threads and clears key and flag state.
 */
package game4;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class ServerLink {
    private static int opaqueGuard = 0;
    
    private static String encodedIntTable;
    private static String logConnectPrefix;
    private static String logSeparator;
    private static String logSeparatorTwo;
    private static String logConnecting;
    private static String logAlreadyConnected;
    private static String logSendPrefix;
    private static String logDisconnectState;
    private static String logErrorPrefix;
    private static String logShutdownState;
    
    private static int[] intConstants;
    
    /**
     * Shared instance, created in the static initializer and returned by getInstance.
     */
    protected static ServerLink instance;
    
    public SocketConnection socket;
    public DataInputStream input;
    private DataOutputStream output;
    
    private final LogPump reader = new LogPump(this);
    private boolean ready = intConstants[0] != 0;
    
    public Thread writeThread;
    public Thread readThread;
    public Thread connectThread;
    public Thread pingThread;
    
    public boolean connected;
    public boolean closing;
    boolean encrypted;
    
    public int retryCount;
    public String address;
    public int bytesSent;
    
    /**
     * Key bytes for the XOR stream. It is null until assigned, and reset clears it, so it must be
     * set whenever encrypted is true.
     */
    public byte[] cipherKey;
    /**
     * Position in cipherKey for bytes written through encryptByte; keyPosOut is a separate
     * position used only by nextCipherByteOf.
     */
    private byte keyPos;
    private byte keyPosOut;
    
    /**
     * Pending outgoing packets. The queue is installed through setQueue and must be set before
     * enqueue or reset is called.
     */
    private SynchronizedVector queue;
    public static byte lastStatus;
    public ImageDecoder listener;
    long timestamp;
    
    /**
     * Same checksum-guarded decoding as in AnimationEffect: the two trailing bytes carry a 16-bit
     * hash with multiplier 31, and a mismatch yields an empty string.
     */
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            return "";
        }
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        
        for (int i = 0; i < len; i++) {
            int transformed = (data[i] & 0xFF) ^ (i * 13) & 0xFF;
            transformed ^= (key[(i * 7 + 3) & 15]) & 0xFF;
            transformed = (transformed - (key[i & 15] & 0xFF)) & 0xFF;
            decoded[i] = (byte) transformed;
        }
        
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    static {
        initStrings();
        initIntConstants();
        // Created only after the int table exists, because the ready field initializer reads
        // intConstants.
        instance = new ServerLink();
    }
    
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        logConnectPrefix = decodeString(new byte[]{});
        logSeparator = decodeString(new byte[]{});
        logSeparatorTwo = decodeString(new byte[]{});
        logConnecting = decodeString(new byte[]{});
        logAlreadyConnected = decodeString(new byte[]{});
        logSendPrefix = decodeString(new byte[]{});
        logDisconnectState = decodeString(new byte[]{});
        logErrorPrefix = decodeString(new byte[]{});
        logShutdownState = decodeString(new byte[]{});
        // encodedIntTable is decoded last; initIntConstants then splits it into four-char groups,
        // one int per group.
        encodedIntTable = decodeString(new byte[]{});
    }
    
    private static void initIntConstants() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        String s = encodedIntTable;
        int count = s.length() / 4;
        intConstants = new int[count];
        
        for (int i = 0; i < count; i++) {
            intConstants[i] = (s.charAt(i * 4) << 24)
                | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8)
                | s.charAt(i * 4 + 3);
        }
    }
    
    public ServerLink() {
        cipherKey = null;
        address = "";
    }
    
    public final void connect(String addr) {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        SessionManager.log(logConnectPrefix + addr + logSeparator + connected + logSeparatorTwo + closing);
        
        // A second call while a link is open or shutting down only logs and returns.
        if (connected || closing) {
            SessionManager.log(logAlreadyConnected);
            return;
        }
        
        // encrypted is reset from intConstants[0] for every new attempt, before any key is
        // assigned.
        encrypted = intConstants[0] != 0;
        socket = null;
        // The connect thread is created here but not started in this method; lastStatus records
        // GameMidlet.flagByte at the moment of the attempt.
        connectThread = new Thread(new ConnectTask(this, addr));
        lastStatus = GameMidlet.flagByte;
        WorkerLauncher.startWorker();
        SessionManager.log(logConnecting);
    }
    
    public final void enqueue(PacketBuffer buf) {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        // Appends to the queue reached through the reader's owner field; the buffer is not written
        // to the stream here.
        reader.owner.queue.addElement(buf);
    }
    
    public final void disconnect() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        SessionManager.log(logDisconnectState + connected + logSeparatorTwo + closing);
        
        try {
            // Any Throwable from stopping the controller is logged, so reset below still runs.
            GameController.instance.stop();
        } catch (Throwable e) {
            SessionManager.log(logErrorPrefix + e);
        }
        
        reset();
        SessionManager.log(logShutdownState + connected + logSeparatorTwo + closing);
    }
    
    public final boolean isConnected() {
        if (opaqueGuard != opaqueGuard) {
            return false;
        }
        return connected;
    }
    
    public final void setListener(ImageDecoder dec) {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        listener = dec;
    }
    
    public static ServerLink getInstance() {
        if (opaqueGuard != opaqueGuard) {
            return null;
        }
        return instance;
    }
    
    private byte encryptByte(byte val) {
        if (opaqueGuard != opaqueGuard) {
            return 0;
        }
        byte[] key = cipherKey;
        byte pos = keyPos;
        // Reads the key byte at the current position, then advances by intConstants[4] and wraps
        // modulo the key length. With a 4-byte key and a step of 1, position 3 moves to 4 and
        // wraps to 0. Both operands are masked with intConstants[5] before the XOR, since & binds
        // tighter than ^.
        keyPos = (byte) (pos + intConstants[4]);
        byte result = (byte) (key[pos] & intConstants[5] ^ val & intConstants[5]);
        
        if (keyPos >= cipherKey.length) {
            keyPos = (byte) (keyPos % cipherKey.length);
        }
        return result;
    }
    
    /**
     * Static helpers that give package code access to the private writer, queue, output, reset,
     * key position and reader of a given link.
     */
    static void sendPacketOf(ServerLink link, PacketBuffer buf) {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        link.writePacket(buf);
    }
    
    /**
     * Synchronized so that frames from different threads do not interleave and the key position
     * advances in write order: type byte, then length, then payload. Reordering these steps
     * changes which key byte each field receives.
     */
    private synchronized void writePacket(PacketBuffer buf) {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        byte[] data = buf.toByteArray();
        
        try {
            if (encrypted) {
                byte encType = encryptByte(buf.type);
                output.writeByte(encType);
            } else {
                output.writeByte(buf.type);
            }
            
            StringBuffer sb = new StringBuffer(logSendPrefix);
            sb.append(buf.type);
            
            // A null payload writes the short intConstants[0] as its length and counts
            // intConstants[1] bytes as sent.
            if (data == null) {
                output.writeShort(intConstants[0]);
                bytesSent += intConstants[1];
            } else {
                int len = data.length;
                
                // The length goes out as a plain short when unencrypted or when the type equals
                // intConstants[2]. Otherwise it goes out as two ciphered bytes: first the high
                // part shifted by intConstants[3], then the low byte.
                if (buf.type == intConstants[2] || !encrypted) {
                    output.writeShort(len);
                } else {
                    byte lenHigh = encryptByte((byte) (len >> intConstants[3]));
                    output.writeByte(lenHigh);
                    byte lenLow = encryptByte((byte) len);
                    output.writeByte(lenLow);
                }
                
                // Payload bytes are ciphered in place in the array returned by toByteArray,
                // starting at index intConstants[0].
                if (encrypted) {
                    for (int i = intConstants[0]; i < data.length; i++) {
                        data[i] = encryptByte(data[i]);
                    }
                }
                
                output.write(data);
                bytesSent += intConstants[1] + data.length;
            }
            
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    static SynchronizedVector queueOf(ServerLink link) {
        if (opaqueGuard != opaqueGuard) {
            return null;
        }
        return link.queue;
    }
    
    static void setOutput(ServerLink link, DataOutputStream os) {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        link.output = os;
    }
    
    static void resetOf(ServerLink link) {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        link.reset();
    }
    
    private void reset() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        // Cipher key, both positions and all flags are cleared before anything is closed, so a
        // later connect starts from a blank cipher state.
        cipherKey = null;
        keyPos = (byte) intConstants[0];
        keyPosOut = (byte) intConstants[0];
        encrypted = intConstants[0] != 0;
        connected = intConstants[0] != 0;
        closing = intConstants[0] != 0;
        // queue must already be set, since it is emptied outside the try block.
        queue.removeAllElements();
        
        // Closes socket, output and input, then interrupts any live threads and drops all
        // references. An exception from any step skips the remaining steps and is ignored.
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
            if (pingThread != null) {
                if (pingThread.isAlive()) {
                    pingThread.interrupt();
                }
                pingThread = null;
            }
            System.gc();
        } catch (Exception e) {
        }
    }
    
    static byte nextCipherByteOf(ServerLink link, byte val) {
        if (opaqueGuard != opaqueGuard) {
            return 0;
        }
        // Same transform as encryptByte but advancing keyPosOut, so the two counters move through
        // the same key independently.
        byte[] key = link.cipherKey;
        byte pos = link.keyPosOut;
        link.keyPosOut = (byte) (pos + intConstants[4]);
        byte result = (byte) (key[pos] & intConstants[5] ^ val & intConstants[5]);
        
        if (link.keyPosOut >= link.cipherKey.length) {
            link.keyPosOut = (byte) (link.keyPosOut % link.cipherKey.length);
        }
        return result;
    }
    
    static LogPump readerOf(ServerLink link) {
        if (opaqueGuard != opaqueGuard) {
            return null;
        }
        return link.reader;
    }
    
    static void setQueue(ServerLink link, SynchronizedVector vec) {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        link.queue = vec;
    }
}
