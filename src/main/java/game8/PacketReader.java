/*
 * Reads framed packets from a ServerConnection's input stream on its own thread until the
 * connection drops or a read throws. Each frame has a type byte, a length and a payload; while
 * encryptionEnabled is set, these bytes pass through ServerConnection.encryptByteFor. One packet
 * type carries a key, which readEncodedData stores in session.cipherKey before turning encryption
 * on for later bytes; every other packet goes to session.listener. When the loop ends, the reader
 * logs the state, then restarts the session or reports a disconnect, and closes the streams.
 */
package game8;

import java.io.IOException;

final class PacketReader implements Runnable {
    private static String logSeparator;
    private static String logPrefix;
    private static String fastReconnectMessage;
    private static int[] numericConstants;
    private static String slowReconnectMessage;
    private static int opaqueGuardAa;
    private static String packetLogPrefix;
    private static String closedMessage;
    private static String encodedKeyData;
    /**
     * The connection whose streams, cipher state, counters and listener this reader both uses and
     * updates.
     */
    private ServerConnection session;
    private static String packetDoneMessage;

    static {
        initStrings();
        initIntTable();
    }

    PacketReader(ServerConnection session) {
        this.session = session;
    }

    /**
     * The payload is one length byte followed by that many key bytes, and it replaces any key
     * already on the session.
     */
    private void readEncodedData(PacketBuffer packet) {
        if (opaqueGuardAa != opaqueGuardAa) {
            int guard = opaqueGuardAa;
        }

        try {
            byte keyLength = packet.getDataInput().readByte();
            Session.log(packetLogPrefix.concat(String.valueOf(keyLength)));
            this.session.cipherKey = new byte[keyLength];

            int i;
            for (i = numericConstants[5]; i < keyLength; ++i) {
                this.session.cipherKey[i] = packet.getDataInput().readByte();
            }

            // Each key byte is chained with the one before it
            for (i = numericConstants[5]; i < this.session.cipherKey.length - numericConstants[11]; ++i) {
                // Because i counts upward, each byte folded into the next has itself already been
                // updated, so a change carries through the rest of the key.
                this.session.cipherKey[i + numericConstants[11]] = (byte) (this.session.cipherKey[i + numericConstants[11]] ^ this.session.cipherKey[i]);
            }

            // Encryption turns on only after the whole key is read and chained. An IOException
            // part way through skips this step and leaves the flag unchanged.
            this.session.encryptionEnabled = numericConstants[11] != 0;
            Session.log(packetDoneMessage);
        } catch (IOException e) {
            ;
        }

    }

    /**
     * Must run before initIntTable, which builds numericConstants from encodedKeyData; the static
     * block keeps that order.
     */
    private static void initStrings() {
        if (opaqueGuardAa != opaqueGuardAa) {
            int guard = opaqueGuardAa;
        }

        logPrefix = decodeString(new byte[]{});
        logSeparator = decodeString(new byte[]{});
        fastReconnectMessage = decodeString(new byte[]{});
        slowReconnectMessage = decodeString(new byte[]{});
        closedMessage = decodeString(new byte[]{});
        packetLogPrefix = decodeString(new byte[]{70, -8, -24, 17, -14, -23, 13, 116, 65, -56, 106, 10, -14, 20, 124, -69, -69, 78, 32, 34, -92, -102, -123, 96, -8, 0, 3, 108, 2, -37, 74, -22, -36, 53, 119, -83, 75, 20, -95, -11, -6, -71, 7, -82, 106, -110, 117});
        packetDoneMessage = decodeString(new byte[]{});
        encodedKeyData = decodeString(new byte[]{});
    }

    private static void initIntTable() {
        if (opaqueGuardAa != opaqueGuardAa) {
            int guard = opaqueGuardAa;
        }

        String source = encodedKeyData;
        int count = source.length() / 4;
        numericConstants = new int[count];

        // Every four chars of the source string form one int
        for (int i = 0; i < count; ++i) {
            numericConstants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }

    }

    @Override
    public final void run() {
        if (opaqueGuardAa != opaqueGuardAa) {
            int guard = opaqueGuardAa;
        }

        try {
            // The loop ends when isConnected returns false or any read throws, and both cases lead
            // to the shutdown steps after the try.
            while (this.session.isConnected()) {
                byte type = this.session.inputStream.readByte();
                if (this.session.encryptionEnabled) {
                    type = ServerConnection.encryptByteFor(this.session, type);
                }

                int length;
                // A marker type value introduces an extended header that carries a four-byte
                // length instead of two bytes.
                if (type == numericConstants[0]) {
                    // Extended header: the real type byte followed by four length bytes
                    type = this.session.inputStream.readByte();
                    if (this.session.encryptionEnabled) {
                        type = ServerConnection.encryptByteFor(this.session, type);
                    }

                    // These four length bytes pass through encryptByteFor whether or not
                    // encryption is enabled.
                    byte b0 = ServerConnection.encryptByteFor(this.session, this.session.inputStream.readByte());
                    byte b1 = ServerConnection.encryptByteFor(this.session, this.session.inputStream.readByte());
                    byte b2 = ServerConnection.encryptByteFor(this.session, this.session.inputStream.readByte());
                    byte b3 = ServerConnection.encryptByteFor(this.session, this.session.inputStream.readByte());
                    length = (b0 & numericConstants[1]) << numericConstants[2] | (b1 & numericConstants[1]) << numericConstants[3] | (b2 & numericConstants[1]) << numericConstants[4] | b3 & numericConstants[1];
                } else if (this.session.encryptionEnabled) {
                    // The high byte is read and transformed before the low byte, and the two then
                    // combine as high << shift | low.
                    byte high = this.session.inputStream.readByte();
                    byte low = this.session.inputStream.readByte();
                    length = (ServerConnection.encryptByteFor(this.session, high) & numericConstants[1]) << numericConstants[4] | ServerConnection.encryptByteFor(this.session, low) & numericConstants[1];
                } else {
                    // Without encryption the length is a plain unsigned 16-bit value, from 0 to
                    // 65535.
                    length = this.session.inputStream.readUnsignedShort();
                }

                byte[] data = new byte[length];
                int bytesRead = numericConstants[5];
                int offset = numericConstants[5];

                // read can return fewer bytes than requested, so the loop repeats until the buffer
                // is full or read returns the table's stop value.
                while (bytesRead != numericConstants[6] && offset < length) {
                    if ((bytesRead = this.session.inputStream.read(data, offset, length - offset)) > 0) {
                        offset += bytesRead;
                        // sequence grows by the running offset, not by this read's count. A
                        // payload arriving as two reads of 10 bytes adds 10 and then 20, plus the
                        // table term each time.
                        this.session.sequence += offset + numericConstants[7];
                        // Combines the singleton's received and sent counters, printed as a
                        // quotient, a dot, and a scaled remainder.
                        int total = ServerConnection.getInstance().sequence + ServerConnection.getInstance().bytesSent;
                        this.session.statusMessage = total / numericConstants[8] + "." + total % numericConstants[8] / numericConstants[9] + "";
                    }
                }

                if (this.session.encryptionEnabled) {
                    for (int i = numericConstants[5]; i < data.length; ++i) {
                        data[i] = ServerConnection.encryptByteFor(this.session, data[i]);
                    }
                }

                final PacketBuffer packet = new PacketBuffer(type, data);
                try {
                    // The key packet is consumed here and never reaches the listener.
                    if (packet.type == numericConstants[10]) {
                        this.readEncodedData(packet);
                        continue;
                    }
                    // Exceptions from the listener are swallowed, so one failing packet does not
                    // end the read loop.
                    this.session.listener.handlePacket(packet);
                } catch (Exception e) {
                    ;
                }
            }
        } catch (Exception e) {
            ;
        }

        Session.log((new StringBuilder(logPrefix)).append(this.session.connected).append(logSeparator).append(System.currentTimeMillis() - this.session.lastSeenMillis).append("").toString());
        if (!this.session.connected) {
            Session.log(closedMessage);
        } else {
            if (this.session.listener != null) {
                // If more than 500 ms have passed since lastSeenMillis, the whole session restarts
                // through Session.handleStartup. Within 500 ms, the listener gets handleDisconnect
                // instead.
                if (System.currentTimeMillis() - this.session.lastSeenMillis > 500L) {
                    Session.log(fastReconnectMessage);
                    Session.running = numericConstants[11] != 0;
                    Session.handleStartup();
                } else {
                    Session.log(slowReconnectMessage);
                    this.session.listener.handleDisconnect();
                }
            }

            // Streams are closed only on the connected path; when connected is false the reader
            // just logs and returns.
            if (this.session.socket != null) {
                ServerConnection.closeStreamsOf(this.session);
            }

        }
    }

    /**
     * Works like CooldownItem.decodeString2: XOR and subtract against key bytes, then compare a
     * 16-bit hash * 31 + byte sum with the last two bytes, returning "" on a mismatch or bad
     * UTF-8.
     */
    private static String decodeString(byte[] data) {
        if (opaqueGuardAa != opaqueGuardAa) {
            int guard = opaqueGuardAa;
        }

        byte checksumLength = 2;
        int length = data.length - checksumLength;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int hash = 0;

        for (int i = 0; i < length; ++i) {
            hash = hash * 31 + (decoded[i] & 255) & '\uffff';
        }

        // The last two bytes hold a checksum of the decoded text
        if (hash != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
