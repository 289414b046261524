/*
 * Runs the receive loop for one NetworkClient session on its own thread, reading framed packets
 * while the connection lasts. Each frame is a type byte and a length, given in an extended
 * four-byte form after a marker type and otherwise in two bytes, followed by a payload read in
 * full. Once encryption is on, the header and payload bytes pass through
 * NetworkClient.encryptByteOf. A key packet installs the key stream and switches encryption on;
 * every other packet goes to the session listener. When the loop ends, the method logs and then
 * either notifies the listener or resets the connection, depending on session state and lifetime.
 */
package game14;

import java.io.IOException;

final class PacketReader implements Runnable {

    private NetworkClient session;
    private static String logPrefix;
    private static String logTimeLabel;
    private static String logLongSession;
    private static String logShortSession;
    private static String logNotConnected;
    private static String logKeyed;
    private static String logKeyLength;
    private static String keyTable;
    private static int[] numbers;

    /**
     * Uses the same scheme as the badge decoder: payload bytes are unmasked, and a 16-bit times-31
     * hash of them must match the last two bytes, otherwise an empty string is returned.
     */
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] noKey = new byte[0];
        for (int idx = 0; idx < length; idx++) {
            decoded[idx] = (byte) ((((data[idx] & 0xff) ^ ((idx * 13) & 0xff) ^ (noKey[((idx * 7) + 3) & 0xf] & 0xff)) - (noKey[idx & 0xf] & 0xff)) & 0xff);
        }
        int checksum = 0;
        for (int k = 0; k < length; k++) {
            checksum = ((checksum * 31) + (decoded[k] & 0xff)) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | (data[length + 1] & 0xff))) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initStrings() {
        logPrefix = decodeString(new byte[]{});
        logTimeLabel = decodeString(new byte[]{});
        logLongSession = decodeString(new byte[]{});
        logShortSession = decodeString(new byte[]{});
        logNotConnected = decodeString(new byte[]{});
        logKeyLength = decodeString(new byte[]{70, -8, -24, 17, -14, -23, 13, 116, 65, -56,
                106, 10, -14, 20, 124, -69, -69, 78, 32, 34,
                -92, -102, -123, 96, -8, 0, 3, 108, 2, -37,
                74, -22, -36, 53, 119, -83, 75, 20, -95, -11,
                -6, -71, 7, -82, 106, -110, 117});
        logKeyed = decodeString(new byte[]{});
        keyTable = decodeString(new byte[]{});
    }

    // Packs every four chars of the table into one int.
    private static void initNumbers() {
        // Must run after initStrings, because it reads keyTable; chars beyond the last full group
        // of four are ignored.
        String s = keyTable;
        numbers = new int[s.length() / 4];
        for (int idx = 0; idx < numbers.length; idx++) {
            numbers[idx] = s.charAt(idx * 4) << 24 | s.charAt(idx * 4 + 1) << 16
                    | s.charAt(idx * 4 + 2) << 8 | s.charAt(idx * 4 + 3);
        }
    }

    static {
        // Order matters, because initNumbers reads keyTable, which initStrings sets.
        initStrings();
        initNumbers();
    }

    PacketReader(NetworkClient session) {
        this.session = session;
    }

    @Override
    public final void run() {
        try {
            while (this.session.isConnected()) {
                byte rawType = this.session.input.readByte();
                // The type byte is transformed only after a key block has turned encryption on.
                if (this.session.encrypted) {
                    rawType = NetworkClient.encryptByteOf(this.session, rawType);
                }

                int length;
                // Extended header: the marker type is followed by the real type byte and four
                // length bytes, which are masked and shifted by table entries into one int.
                if (rawType == numbers[0]) {
                    rawType = this.session.input.readByte();
                    if (this.session.encrypted) {
                        rawType = NetworkClient.encryptByteOf(this.session, rawType);
                    }
                    // Unlike the type byte, these four length bytes pass through encryptByteOf
                    // whether or not the encrypted flag is set.
                    byte b0 = NetworkClient.encryptByteOf(this.session, this.session.input.readByte());
                    byte b1 = NetworkClient.encryptByteOf(this.session, this.session.input.readByte());
                    byte b2 = NetworkClient.encryptByteOf(this.session, this.session.input.readByte());
                    byte b3 = NetworkClient.encryptByteOf(this.session, this.session.input.readByte());
                    length = ((b0 & numbers[1]) << numbers[2]) | ((b1 & numbers[1]) << numbers[3]) | ((b2 & numbers[1]) << numbers[4]) | (b3 & numbers[1]);
                } else if (this.session.encrypted) {
                    // Encrypted short header: both bytes are transformed, then masked, and the
                    // first is shifted by numbers[4] before the two are combined.
                    byte high = this.session.input.readByte();
                    byte low = this.session.input.readByte();
                    length = (NetworkClient.encryptByteOf(this.session, high) & numbers[1]) << numbers[4]
                            | NetworkClient.encryptByteOf(this.session, low) & numbers[1];
                } else {
                    // Plain short header: an unsigned big-endian 16-bit length, so a payload holds
                    // at most 65535 bytes.
                    length = this.session.input.readUnsignedShort();
                }

                // A negative extended length makes this allocation throw, and the outer catch then
                // ends the loop.
                byte[] data = new byte[length];
                int readTotal = numbers[5];
                int readAttempt = numbers[5];
                // A single read may return fewer bytes than requested, so reads repeat until the
                // buffer is full or a read returns the numbers[6] sentinel; in the latter case the
                // packet is still processed, with its unread tail left as zeros.
                while (readTotal != numbers[6] && readAttempt < length) {
                    readTotal = this.session.input.read(data, readAttempt, length - readAttempt);
                    if (readTotal > 0) {
                        readAttempt += readTotal;
                        PacketReader reader = this;
                        // The counter grows by the running offset plus numbers[7], not by the size
                        // of this chunk. The address is then rebuilt as a two-part string from
                        // that counter plus the shared instance's bytesSent.
                        reader.session.retries += readAttempt + numbers[7];
                        int total = NetworkClient.getInstance().retries + NetworkClient.getInstance().bytesSent;
                        this.session.address = total / numbers[8] + "." + total % numbers[8] / numbers[9] + "";
                    }
                }

                // Payload bytes are transformed in order, and only after the whole body has been
                // read.
                if (this.session.encrypted) {
                    for (int i = numbers[5]; i < data.length; i++) {
                        data[i] = NetworkClient.encryptByteOf(this.session, data[i]);
                    }
                }

                PacketBuffer packet = new PacketBuffer(rawType, data);
                try {
                    // A key packet is handled here and never reaches the listener.
                    if (packet.kind == numbers[10]) {
                        readKeyBlock(packet);
                    } else {
                        // An exception from one packet's handling is swallowed so the loop moves
                        // on to the next frame, whereas a read failure leaves the loop through the
                        // outer catch.
                        this.session.listener.handlePacket(packet);
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }

        DebugLog.log(logPrefix
                + this.session.connected + logTimeLabel
                + (System.currentTimeMillis() - this.session.startTime) + "");

        // A connected session with a listener is sorted by lifetime. Over 500 ms sets
        // DebugLog.active from numbers[11] and logs status; a shorter session calls
        // onConnectionClosed. An open socket is reset even when there is no listener.
        if (this.session.connected) {
            if (this.session.listener != null) {
                if (System.currentTimeMillis() - this.session.startTime > 500L) {
                    DebugLog.log(logLongSession);
                    DebugLog.active = numbers[11] != 0;
                    DebugLog.logStatus();
                } else {
                    DebugLog.log(logShortSession);
                    this.session.listener.onConnectionClosed();
                }
            }
            if (this.session.socket != null) {
                NetworkClient.resetConnection(this.session);
            }
        } else {
            DebugLog.log(logNotConnected);
        }
    }

    private void readKeyBlock(PacketBuffer packet) {
        try {
            // The length byte is signed, so a negative value makes the allocation below throw
            // NegativeArraySizeException. That exception escapes this method's IOException catch
            // and is swallowed by run's per-packet catch.
            byte keyLength = packet.getDataInput().readByte();
            DebugLog.log(logKeyLength + keyLength);
            this.session.keyStream = new byte[keyLength];
            for (int k = numbers[5]; k < keyLength; k++) {
                this.session.keyStream[k] = packet.getDataInput().readByte();
            }
            // Each key byte is chained with the one before it.
            for (int k = numbers[5]; k < this.session.keyStream.length - numbers[11]; k++) {
                this.session.keyStream[k + numbers[11]] ^= this.session.keyStream[k];
            }
            // Encryption switches on only once the key is complete; an IOException partway through
            // leaves the flag unchanged, but keyStream has already been replaced by the partly
            // filled array.
            this.session.encrypted = numbers[11] != 0;
            DebugLog.log(logKeyed);
        } catch (IOException ignored) {
        }
    }
}
