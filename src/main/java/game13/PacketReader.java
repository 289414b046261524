/*
 * Reads framed packets from the connection's input on a dedicated thread until the connection
 * stops, decrypting opcode, length and payload while the encrypted flag is set. Each frame becomes
 * a DataPacket2: one packet type installs a new chained buffer through readXorPayload, and any
 * other type goes to the connection's handler. When the loop ends, a closing connection either
 * reports status or resets its handler depending on how long it lived, and it may reconnect when a
 * fallback is set. Log texts and the int table that supplies masks, shifts and opcodes are built
 * once at class load.
 */
package game13;

import java.io.IOException;

final class PacketReader implements Runnable {
    /**
     * Shared connection state: the reader reads its input, flags and times, and writes its buffer,
     * encrypted flag, byte count and progress text.
     */
    private Config connection;
    private static String closeLogPrefix;
    private static String closeLogSuffix;
    private static String reconnectLog;
    private static String resumeLog;
    private static String stopLog;
    private static String compressedLogPrefix;
    private static String decodedLog;
    private static String constantsSource;
    /**
     * Built from constantsSource at class load; the indexes used below select masks, shift counts,
     * loop starts and opcodes.
     */
    private static int[] constants;

    PacketReader(Config conn) {
        this.connection = conn;
    }

    /**
     * Reads a one-byte count and that many bytes into the connection's buffer, chains them, and
     * then sets the encrypted flag, so later reads pass the connection with this buffer to
     * Config.decrypt. The count is a signed byte, so it cannot exceed 127.
     */
    private void readXorPayload(DataPacket2 packet) {
        try {
            byte len = packet.getStream().readByte();
            SessionManager.logLine(compressedLogPrefix.concat(String.valueOf(len)));
            this.connection.buffer = new byte[len];
            for (int i = constants[5]; i < len; i++) {
                this.connection.buffer[i] = packet.getStream().readByte();
            }
            // Each byte is chained with the previous one before decryption is switched on.
            for (int i = constants[5]; i < this.connection.buffer.length - constants[11]; i++) {
                // The loop runs forward, so buffer[i] has already absorbed its predecessor when it
                // is mixed into the later byte, making each result depend on the earlier bytes in
                // the chain.
                this.connection.buffer[i + constants[11]] = (byte) (this.connection.buffer[i + constants[11]] ^ this.connection.buffer[i]);
            }
            // Set only after the chain is complete, so the whole buffer is in place before any
            // later byte is decrypted with it.
            this.connection.encrypted = constants[11] != 0;
            SessionManager.logLine(decodedLog);
        } catch (IOException e) {
        }
    }

    @Override
    public final void run() {
        try {
            // Each pass reads one frame: opcode, length, payload, then dispatch; any exception
            // escaping the inner handling ends the loop and falls through to the close logic
            // below.
            while (this.connection.isRunning()) {
                byte opcode = this.connection.input.readByte();
                if (this.connection.encrypted) {
                    opcode = Config.decrypt(this.connection, opcode);
                }
                int len;
                // An opcode equal to constants[0] marks a long frame: the real opcode follows,
                // then a four-byte length.
                if (opcode == constants[0]) {
                    opcode = this.connection.input.readByte();
                    if (this.connection.encrypted) {
                        opcode = Config.decrypt(this.connection, opcode);
                    }
                    // These four length bytes go through Config.decrypt whatever the encrypted
                    // flag says, unlike the opcode bytes, which are decrypted only when the flag
                    // is set.
                    byte b0 = Config.decrypt(this.connection, this.connection.input.readByte());
                    byte b1 = Config.decrypt(this.connection, this.connection.input.readByte());
                    byte b2 = Config.decrypt(this.connection, this.connection.input.readByte());
                    byte b3 = Config.decrypt(this.connection, this.connection.input.readByte());
                    // Each byte is masked to its unsigned value and shifted into place before the
                    // four are ORed into one int length.
                    len = ((b0 & constants[1]) << constants[2]) | ((b1 & constants[1]) << constants[3]) | ((b2 & constants[1]) << constants[4]) | (b3 & constants[1]);
                } else if (this.connection.encrypted) {
                    byte hi = this.connection.input.readByte();
                    byte lo = this.connection.input.readByte();
                    hi = Config.decrypt(this.connection, hi);
                    lo = Config.decrypt(this.connection, lo);
                    len = ((hi & constants[1]) << constants[4]) | (lo & constants[1]);
                } else {
                    // Plain frames carry a big-endian unsigned 16-bit length, so len lies between
                    // 0 and 65535 here.
                    len = this.connection.input.readUnsignedShort();
                }
                // A negative four-byte length throws, ending the loop like a failed read.
                if (len < 0) {
                    throw new IOException();
                }
                // Allocation starts at no more than 4096 bytes, so a large announced length only
                // costs memory as data actually arrives.
                byte[] payload = new byte[Math.min(len, 4096)];
                int total = constants[5];
                int bytesRead = constants[5];
                // Reading stops when read returns the end value held in constants[6] or once len
                // bytes are in.
                while (total != constants[6] && bytesRead < len) {
                    if (bytesRead == payload.length) {
                        payload = growPayload(payload, bytesRead, len);
                    }
                    total = this.connection.input.read(payload, bytesRead, payload.length - bytesRead);
                    if (total > 0) {
                        bytesRead += total;
                        this.connection.bytesRead += bytesRead + constants[7];
                        // Progress adds this connection's count to the base count, then renders it
                        // as a quotient, a dot and a scaled remainder using the divisors in
                        // constants[8] and constants[9].
                        int downloadedKB = Config.getInstance().bytesRead + Config.getInstance().baseBytes;
                        this.connection.progress = downloadedKB / constants[8] + "." + downloadedKB % constants[8] / constants[9] + "";
                    }
                }
                if (this.connection.encrypted) {
                    // Payload bytes are decrypted one by one only after the whole frame has been
                    // read.
                    for (int i = constants[5]; i < payload.length; i++) {
                        payload[i] = Config.decrypt(this.connection, payload[i]);
                    }
                }
                DataPacket2 pkt = new DataPacket2(opcode, payload);
                // Handler failures are swallowed per packet, so one bad packet does not stop the
                // reader.
                try {
                    if (pkt.type == constants[10]) {
                        this.readXorPayload(pkt);
                    } else {
                        this.connection.handler.handle(pkt);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        // Logs whether the connection was closing and how many milliseconds it ran.
        SessionManager.logLine(new StringBuilder(closeLogPrefix).append(this.connection.closing).append(closeLogSuffix).append(System.currentTimeMillis() - this.connection.startTime).append("").toString());
        if (this.connection.closing) {
            if (this.connection.handler != null) {
                // A connection that lived over 500 ms sets the session flag and reports status; a
                // shorter one just resets its handler.
                if (System.currentTimeMillis() - this.connection.startTime > 500L) {
                    SessionManager.logLine(reconnectLog);
                    SessionManager.flagT = constants[11] != 0;
                    SessionManager.reportStatus();
                } else {
                    SessionManager.logLine(resumeLog);
                    this.connection.handler.reset();
                }
            }
            // Reconnection is attempted only when a fallback is set, after the handler has been
            // dealt with.
            if (this.connection.fallback != null) {
                Config.reconnect(this.connection);
            }
        } else {
            SessionManager.logLine(stopLog);
        }
    }

    // The buffer grows with the bytes that actually arrive, up to the announced length.
    private static byte[] growPayload(byte[] payload, int used, int len) {
        // Doubles until doubling would pass half of len, then jumps straight to len: with len
        // 10000, 4096 becomes 8192, then 10000. Only the used bytes are copied; later reads fill
        // the rest.
        int size = payload.length > len / 2 ? len : payload.length * 2;
        byte[] grown = new byte[size];
        System.arraycopy(payload, 0, grown, 0, used);
        return grown;
    }

    /**
     * Each value comes from decodeString; the int table depends on constantsSource being set here
     * first.
     */
    private static void initStrings() {
        closeLogPrefix = decodeString(new byte[] {});
        closeLogSuffix = decodeString(new byte[] {});
        reconnectLog = decodeString(new byte[] {});
        resumeLog = decodeString(new byte[] {});
        stopLog = decodeString(new byte[] {});
        compressedLogPrefix = decodeString(new byte[] { 70, -8, -24, 17, -14, -23, 13, 116, 65, -56, 106, 10, -14, 20, 124, -69, -69, 78, 32, 34, -92, -102, -123, 96, -8, 0, 3, 108, 2, -37, 74, -22, -36, 53, 119, -83, 75, 20, -95, -11, -6, -71, 7, -82, 106, -110, 117 });
        decodedLog = decodeString(new byte[] {});
        constantsSource = decodeString(new byte[] {});
    }

    // Packs every four characters of the source string into one int.
    private static void initIntTable() {
        String str = constantsSource;
        // Only whole groups of four characters count: a 10-character source gives 2 entries and
        // the last 2 characters are ignored.
        int count = str.length() / 4;
        constants = new int[count];
        for (int j = 0; j < count; j++) {
            constants[j] = str.charAt(j * 4) << 24
                    | str.charAt(j * 4 + 1) << 16
                    | str.charAt(j * 4 + 2) << 8
                    | str.charAt(j * 4 + 3);
        }
    }

    static {
        // initStrings must run before initIntTable, which reads constantsSource; the other order
        // would read a null source.
        initStrings();
        initIntTable();
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
    private static String decodeString(byte[] encoded) {
        // The decoded text is two bytes shorter than the input, since the trailing pair is the
        // checksum.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with 13 times its index and a key byte, then has another key byte
            // subtracted, all modulo 256.
            decoded[i] = (byte) (((encoded[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255) & 255);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            // A 16-bit rolling hash: multiply by 31, add the unsigned byte, keep the low 16 bits;
            // stored is read big-endian from the last two bytes.
            hash = hash * 31 + (decoded[i] & 255) & 65535;
        }
        int stored = ((encoded[len] & 255) << 8) | (encoded[len + 1] & 255);
        if (hash != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            // A failure while building the UTF-8 string also returns an empty string.
            return "";
        }
    }
}
