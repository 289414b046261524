/*
 * MessageReader is the receive loop of a NetworkConnection. While connected, it reads one framed
 * packet at a time, removes the cipher when the connection is in encrypted mode, wraps the opcode
 * and payload in a PacketBuffer, and hands it to the connection's listener. Packets of one kind
 * instead carry a new cipher key, which readPayload installs and which switches on encrypted mode
 * for later bytes. When the loop ends, through disconnect or any exception, run logs the state and
 * then reports it, tells the listener, or closes the sockets.
 */
package game19;

import java.io.IOException;

final class MessageReader implements Runnable {
    private static String logPrefix;
    private static String logMiddle;
    private static String logReconnect;
    private static int[] constants;
    private static String logCloseQuick;
    private static int guard;
    private static String logPacketSize;
    private static String logNoReconnect;
    private static String encodedConstants;
    /**
     * Shared with the rest of the connection; this class writes cipherKey, encrypted, port and
     * address on it.
     */
    private NetworkConnection connection;
    private static String logPayloadDone;

    static {
        initStrings();
        initConstants();
    }

    MessageReader(NetworkConnection conn) {
        connection = conn;
    }

    // Reads the cipher key carried by the packet and switches the connection to encrypted mode
    private void readPayload(PacketBuffer packet) {
        if (guard != guard) {
            int unused = guard;
        }
        try {
            // The first byte is the key length. As a signed byte, a value above 127 is negative,
            // the allocation throws, and run's handler catch drops the packet.
            byte lenByte = packet.getDataIn().readByte();
            String msg = logPacketSize.concat(String.valueOf(lenByte));
            DebugLog.log(msg);
            connection.cipherKey = new byte[lenByte];
            // Key bytes are copied in order from the packet body.
            int index = constants[5];
            while (index < lenByte) {
                connection.cipherKey[index] = packet.getDataIn().readByte();
                index++;
            }
            // Chains the key forward: each byte constants[11] positions on is XORed with an
            // earlier one, and the loop runs forward so updated bytes feed later ones.
            index = constants[5];
            while (index < connection.cipherKey.length - constants[11]) {
                connection.cipherKey[index + constants[11]] ^= connection.cipherKey[index];
                index++;
            }
            // Encrypted mode starts only after the whole key is in place, so from the next read on
            // every byte passes through encryptByteFor.
            connection.encrypted = constants[11] != 0;
            DebugLog.log(logPayloadDone);
        } catch (IOException e) {
            // On a read failure, cipherKey may already be replaced by a partly filled array, while
            // encrypted keeps its old value.
            return;
        }
    }

    /**
     * Fills the log texts and the string behind the int table, which initConstants unpacks next.
     */
    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }
        logPrefix = decodeString(new byte[] {});
        logMiddle = decodeString(new byte[] {});
        logReconnect = decodeString(new byte[] {});
        logCloseQuick = decodeString(new byte[] {});
        logNoReconnect = decodeString(new byte[] {});
        byte[] b1 = new byte[47];
        b1[0] = 70;
        b1[1] = -8;
        b1[2] = -24;
        b1[3] = 17;
        b1[4] = -14;
        b1[5] = -23;
        b1[6] = 13;
        b1[7] = 116;
        b1[8] = 65;
        b1[9] = -56;
        b1[10] = 106;
        b1[11] = 10;
        b1[12] = -14;
        b1[13] = 20;
        b1[14] = 124;
        b1[15] = -69;
        b1[16] = -69;
        b1[17] = 78;
        b1[18] = 32;
        b1[19] = 34;
        b1[20] = -92;
        b1[21] = -102;
        b1[22] = -123;
        b1[23] = 96;
        b1[24] = -8;
        b1[26] = 3;
        b1[27] = 108;
        b1[28] = 2;
        b1[29] = -37;
        b1[30] = 74;
        b1[31] = -22;
        b1[32] = -36;
        b1[33] = 53;
        b1[34] = 119;
        b1[35] = -83;
        b1[36] = 75;
        b1[37] = 20;
        b1[38] = -95;
        b1[39] = -11;
        b1[40] = -6;
        b1[41] = -71;
        b1[42] = 7;
        b1[43] = -82;
        b1[44] = 106;
        b1[45] = -110;
        b1[46] = 117;
        logPacketSize = decodeString(b1);
        logPayloadDone = decodeString(new byte[] {});
        encodedConstants = decodeString(new byte[] {});
    }

    /**
     * Same packing as in Countdown: four chars per int, high byte first.
     */
    private static void initConstants() {
        if (guard != guard) {
            int unused = guard;
        }
        String a0 = encodedConstants;
        int len = a0.length() / 4;
        constants = new int[len];
        int idx = 0;
        while (idx < len) {
            constants[idx] = a0.charAt(idx * 4) << 24 | a0.charAt(idx * 4 + 1) << 16 | a0.charAt(idx * 4 + 2) << 8 | a0.charAt(idx * 4 + 3);
            idx++;
        }
    }

    /**
     * Loops until getConnected turns false or a read throws, dispatching one packet per pass, then
     * runs the shutdown branch below.
     */
    @Override
    public final void run() {
        if (guard != guard) {
            int unused = guard;
        }
        try {
            while (connection.getConnected()) {
                MessageReader me = this;
                // The opcode byte is deciphered whenever encrypted mode is on.
                byte opcode = connection.input.readByte();
                if (connection.encrypted) {
                    opcode = NetworkConnection.encryptByteFor(connection, opcode);
                }
                int payloadLen;
                if (opcode == constants[0]) {
                    // Extended header: the real opcode followed by a four-byte length
                    opcode = connection.input.readByte();
                    if (connection.encrypted) {
                        opcode = NetworkConnection.encryptByteFor(connection, opcode);
                    }
                    byte b2 = NetworkConnection.encryptByteFor(connection, connection.input.readByte());
                    byte b3 = NetworkConnection.encryptByteFor(connection, connection.input.readByte());
                    byte b4 = NetworkConnection.encryptByteFor(connection, connection.input.readByte());
                    byte b5 = NetworkConnection.encryptByteFor(connection, connection.input.readByte());
                    // Assembles the four length bytes big-endian, each masked and shifted by
                    // values from the table.
                    payloadLen = (b2 & constants[1]) << constants[2] | (b3 & constants[1]) << constants[3] | (b4 & constants[1]) << constants[4] | b5 & constants[1];
                } else if (connection.encrypted) {
                    byte b1 = connection.input.readByte();
                    byte b2 = connection.input.readByte();
                    payloadLen = (NetworkConnection.encryptByteFor(connection, b1) & constants[1]) << constants[4] | NetworkConnection.encryptByteFor(connection, b2) & constants[1];
                } else {
                    payloadLen = connection.input.readUnsignedShort();
                }
                byte[] payload = new byte[payloadLen];
                int bytesRead = constants[5];
                int totalRead = constants[5];
                // read may return fewer bytes than asked, so the loop keeps filling until the
                // payload is full or read returns the constants[6] marker. If the stream ends
                // early, the partly filled payload is still dispatched.
                while (bytesRead != constants[6] && totalRead < payloadLen) {
                    bytesRead = me.connection.input.read(payload, totalRead, payloadLen - totalRead);
                    if (bytesRead > 0) {
                        totalRead += bytesRead;
                        // port grows by the running total plus constants[7] on every chunk, not by
                        // the chunk size. address is rebuilt from the singleton's port plus
                        // bytesWritten as a quotient and a remainder.
                        me.connection.port += totalRead + constants[7];
                        int portVal = NetworkConnection.getInstance().port + NetworkConnection.getInstance().bytesWritten;
                        me.connection.address = portVal / constants[8] + "." + portVal % constants[8] / constants[9] + "";
                    }
                }
                // The payload is deciphered byte by byte, after the header bytes.
                if (me.connection.encrypted) {
                    for (int i = constants[5]; i < payload.length; i++) {
                        payload[i] = NetworkConnection.encryptByteFor(me.connection, payload[i]);
                    }
                }
                PacketBuffer packet = new PacketBuffer(opcode, payload);
                // Catching here keeps a failing handler from ending the receive loop.
                try {
                    // Packets of kind constants[10] carry a cipher key and are not passed to the
                    // listener.
                    if (packet.kind == constants[10]) {
                        readPayload(packet);
                    } else {
                        connection.listener.handlePacket(packet);
                    }
                } catch (Exception e) {
                    // handler errors are ignored
                }
            }
        } catch (Exception e) {
            // connection closed or error
        }
        // Connection cleanup and reconnection logic
        String logMsg = new StringBuilder(logPrefix)
            .append(connection.connected)
            .append(logMiddle)
            .append(System.currentTimeMillis() - connection.lastTime)
            .append("")
            .toString();
        // Runs after every loop exit, whether through disconnect or an exception.
        DebugLog.log(logMsg);
        // Only a connection still flagged as connected is treated as lost.
        if (connection.connected) {
            if (connection.listener != null) {
                long delta = System.currentTimeMillis() - connection.lastTime;
                // More than 500 ms since lastTime sets DebugLog.cancelled and reports state.
                // Otherwise, the listener is told the connection was lost.
                if (delta > 500L) {
                    DebugLog.log(logReconnect);
                    DebugLog.cancelled = constants[11] != 0;
                    DebugLog.reportState();
                } else {
                    DebugLog.log(logCloseQuick);
                    connection.listener.onConnectionLost();
                }
            }
            // Sockets are closed on both branches above, whenever one exists.
            if (connection.socket != null) {
                NetworkConnection.closeAllOf(connection);
            }
        } else {
            // Reached when the connected flag was already cleared before the loop ended.
            DebugLog.log(logNoReconnect);
        }
    }

    // Decode obfuscated string with simple XOR and checksum
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int unused = guard;
        }
        // The two trailing bytes are the checksum, not text.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        // Step 1: undo the XOR and subtraction with the key
        int i = 0;
        while (i < len) {
            int keyIndex = i * 7 + 3 & 0xF;
            int tx = i & 0xF;
            int tmp = (data[i] & 0xFF ^ i * 13 & 0xFF ^ key[keyIndex] & 0xFF) - (key[tx] & 0xFF);
            out[i] = (byte) (tmp & 0xFF);
            i++;
        }
        // Step 2: compute checksum over out[]
        int hash = 0;
        i = 0;
        while (i < len) {
            hash = hash * 31 + (out[i] & 0xFF) & 0xFFFF;
            i++;
        }
        // Step 3: verify checksum equals last 2 bytes interpreted big-endian
        if (hash != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
