/*
 * Runs as the receive thread of one NetworkClient session. While connected it reads a type byte
 * and a length, collects the payload, deciphers it when the session is encrypted and passes each
 * packet to the session listener. One packet type instead installs a new cipher key through
 * readKey, which changes the cipherKey and encrypted state used by NetworkClient.encryptByteOf.
 * When the loop stops on error or disconnect, the tail of run chooses between an AppMain restart
 * and the listener's onConnectionLost, then cleans up the socket.
 */
package game17;

import java.io.IOException;

final class PacketReader implements Runnable {

    private NetworkClient session;

    private static String logSeparator;
    private static String logPrefix;
    private static String logReconnect;
    private static String logRetry;
    private static String logFailed;
    private static String logReadKey;
    private static String logKeyDone;
    private static String encodedNumbers;
    private static int[] numbers;

    PacketReader(NetworkClient x) {
        this.session = x;
    }

    private void readKey(PacketStream packet) {
        try {
            byte i = packet.getDataInput().readByte();
            AppMain.logLine(logReadKey + i);
            this.session.cipherKey = new byte[i];
            for (int j = numbers[5]; j < i; j++) {
                this.session.cipherKey[j] = packet.getDataInput().readByte();
            }
            // each key byte is chained with the one before it
            for (int k = numbers[5]; k < this.session.cipherKey.length - numbers[11]; k++) {
                // Runs upward, so each later byte is XORed with an already updated earlier one
                // rather than its raw value.
                this.session.cipherKey[k + numbers[11]] ^= this.session.cipherKey[k];
            }
            // Reached only after the full key is read; an IOException leaves encrypted unchanged
            // while cipherKey is already replaced.
            this.session.encrypted = numbers[11] != 0;
            AppMain.logLine(logKeyDone);
        } catch (IOException ignored) {
        }
    }

    @Override
    public final void run() {
        try {
            while (this.session.isConnected()) {
                byte type = this.session.input.readByte();
                if (this.session.encrypted)
                    type = NetworkClient.encryptByteOf(this.session, type);
                int len2;
                if (type == numbers[0]) {
                    // extended header: real type byte followed by a four-byte length
                    type = this.session.input.readByte();
                    if (this.session.encrypted)
                        type = NetworkClient.encryptByteOf(this.session, type);
                    byte i = NetworkClient.encryptByteOf(this.session, this.session.input.readByte());
                    byte i2 = NetworkClient.encryptByteOf(this.session, this.session.input.readByte());
                    byte i3 = NetworkClient.encryptByteOf(this.session, this.session.input.readByte());
                    byte i4 = NetworkClient.encryptByteOf(this.session, this.session.input.readByte());
                    // The four length bytes are joined most significant first, using the mask and
                    // shifts in numbers.
                    len2 = ((i & numbers[1]) << numbers[2]) | ((i2 &
                            numbers[1]) << numbers[3]) | ((i3 & numbers[1]) << numbers[4]) | (i4 & numbers[1]);
                } else {
                    if (this.session.encrypted) {
                        byte i1 = this.session.input.readByte();
                        byte i2 = this.session.input.readByte();
                        // Short form: both bytes are deciphered, then joined high byte first;
                        // plain sessions read an unsigned short from 0 to 65535.
                        len2 = ((NetworkClient.encryptByteOf(this.session, i1) & numbers[1]) << numbers[4]) | (NetworkClient.encryptByteOf(this.session, i2) & numbers[1]);
                    } else {
                        len2 = this.session.input.readUnsignedShort();
                    }
                }

                // A negative length throws, which the outer catch turns into the end of the loop.
                if (len2 < 0)
                    throw new IOException();

                // the buffer grows with the data that actually arrives
                byte databuff[] = new byte[Math.min(len2, 8192)];

                int i = numbers[5];

                int k = numbers[5];

                // Stops when read returns numbers[6] or all len2 bytes are in; short reads simply
                // loop again.
                while (i != numbers[6] && k < len2) {
                    if (k == databuff.length)
                        databuff = resize(databuff, (int) Math.min((long) len2, databuff.length * 2L));
                    i = this.session.input.read(databuff, k, databuff.length - k);
                    if (i > 0) {
                        k += i;
                        // counter grows by the running total k plus numbers[7] on each read that
                        // returns data.
                        this.session.counter += k + numbers[7];
                        int bytes = NetworkClient.getInstance().counter + NetworkClient.getInstance().bytesSent;
                        // address is rebuilt from the received and sent byte totals, split by
                        // numbers[8] and numbers[9].
                        this.session.address = bytes / numbers[8] + "." + bytes % numbers[8] / numbers[9] + "";
                    }
                }
                // If the stream ends early, the buffer is trimmed so the packet holds only the
                // bytes that arrived.
                if (k < databuff.length)
                    databuff = resize(databuff, k);
                if (this.session.encrypted) {
                    for (int m = numbers[5]; m < databuff.length; m++) {
                        databuff[m] = NetworkClient.encryptByteOf(this.session, databuff[m]);
                    }
                }

                PacketStream packet = new PacketStream(type, databuff);
                // Handler exceptions are dropped here so one failing packet does not stop the read
                // loop.
                try {
                    if (packet.type == numbers[10]) {
                        readKey(packet);
                    } else {
                        this.session.listener.handlePacket(packet);
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        AppMain.logLine(new StringBuilder(logPrefix).append(this.session.connected).append(logSeparator).append(System.currentTimeMillis() - this.session.lastTime).append("").toString());
        if (this.session.connected) {
            if (this.session.listener != null) {
                // Example: a lastTime 800 ms ago sets AppMain.running and calls handleState; one
                // 300 ms ago calls onConnectionLost.
                if (System.currentTimeMillis() - this.session.lastTime > 500L) {
                    AppMain.logLine(logReconnect);
                    AppMain.running = numbers[11] != 0;
                    AppMain.handleState();
                } else {
                    AppMain.logLine(logRetry);
                    this.session.listener.onConnectionLost();
                }
            }
            if (this.session.socket != null)
                NetworkClient.cleanupOf(this.session);
        } else {
            AppMain.logLine(logFailed);
        }
    }

    /**
     * Copies as many bytes as fit, so it both grows and trims: 8192 bytes into 16384 keeps all of
     * them.
     */
    private static byte[] resize(byte[] data, int size) {
        byte[] result = new byte[size];
        System.arraycopy(data, 0, result, 0, Math.min(data.length, size));
        return result;
    }

    private static void initStrings() {
        logPrefix = decodeString(new byte[]{});
        logSeparator = decodeString(new byte[]{});
        logReconnect = decodeString(new byte[]{});
        logRetry = decodeString(new byte[]{});
        logFailed = decodeString(new byte[]{});
        logReadKey = decodeString(new byte[]{(byte) 70, (byte) 248, (byte) 232, (byte) 17, (byte) 242, (byte) 233, (byte) 13, (byte) 116, (byte) 65, (byte) 200, (byte) 106, (byte) 10, (byte) 242, (byte) 20, (byte) 124, (byte) 187, (byte) 187, (byte) 78, (byte) 32, (byte) 34, (byte) 164, (byte) 154, (byte) 133, (byte) 96, (byte) 248, (byte) 0, (byte) 3, (byte) 108, (byte) 2, (byte) 219, (byte) 74, (byte) 234, (byte) 220, (byte) 53, (byte) 119, (byte) 173, (byte) 75, (byte) 20, (byte) 161, (byte) 245, (byte) 250, (byte) 185, (byte) 7, (byte) 174, (byte) 106, (byte) 146, (byte) 117});
        logKeyDone = decodeString(new byte[]{});
        encodedNumbers = decodeString(new byte[]{});
    }

    /**
     * Undoes a position- and key-based byte transform, then checks a 31-based 16-bit hash against
     * the last two bytes; a mismatch or decoding error yields an empty string.
     */
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] plain = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            plain[i] = (byte) (((data[i] & 0xff ^ (i * 13) & 0xff ^ key[(i * 7 + 3) & 0x0f] & 0xff) -
                    (key[i & 0x0f] & 0xff)) & 0xff);
        }
        // the last two bytes hold a checksum of the decoded text
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (plain[i] & 0xff)) & 0xffff;
        }
        int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    // every four chars of the decoded string form one int
    private static void initNumbers() {
        String s = encodedNumbers;
        int count = s.length() / 4;
        numbers = new int[count];

        for (int i = 0; i < count; i++)
            numbers[i] = (s.charAt(i * 4) << 24
                    | s.charAt(i * 4 + 1) << 16
                    | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3));
    }

    static {
        // initStrings must run first, since initNumbers reads encodedNumbers.
        initStrings();
        initNumbers();
    }
}
