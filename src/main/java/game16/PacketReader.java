/*
 * Reads framed packets from a CommandQueue's input stream on its own thread and passes each one to
 * the queue's handler until the queue stops reporting itself open or a read throws. Each frame is
 * a command byte, a length in one of three header forms, and a payload. While the queue's
 * encrypted flag is set, these bytes go through CommandQueue.decrypt before use. The command in
 * ints[10] carries a key: readKey stores it in the queue's buffer and sets the encrypted flag, and
 * the frame never reaches the handler. When the loop ends, the connected flag and the connection's
 * age decide whether to rerun startup, close handler state and close the queue.
 */
package game16;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class PacketReader implements Runnable {

    private static String closeLogPrefix;
    private static String closeLogElapsed;
    private static String reconnectLog;
    private static int[] ints;
    private static String closeHandlerLog;
    private static int guard = 0;
    private static String keyLengthLog;
    private static String disconnectedLog;
    private static String packedInts;
    /**
     * The queue this reader reads from and updates: its stream, key buffer, flags and byte
     * counters. Its own instance field is the packet handler.
     */
    private CommandQueue instance;
    private static String keyReadyLog;

    static {
        // Must run before initInts, because initInts unpacks packedInts, which is only assigned
        // here; in the other order, packed would be null.
        initStrings();
        initInts();
    }

    PacketReader(CommandQueue instance) {
        this.instance = instance;
    }

    /**
     * Reads the stream key from the packet; every byte is chained with the one before it.
     */
    private void readKey(PacketBuffer packet) {
        if (guard == guard) {
            try {
                // The length is a signed byte, so at most 127 key bytes can be announced. An
                // IOException part way through leaves the new buffer partly filled and the
                // encrypted flag unchanged.
                byte length = packet.getInputStream().readByte();
                GameCore.log(keyLengthLog.concat(String.valueOf(length)));
                // Replaces any earlier key buffer on the queue rather than extending it.
                this.instance.buffer = new byte[length];

                for (int i = ints[5]; i < length; ++i) {
                    this.instance.buffer[i] = packet.getInputStream().readByte();
                }

                // Runs forward, so each target byte at i + ints[11] is XORed with a byte that this
                // loop may already have updated. Every key byte then depends on all earlier bytes
                // spaced the same step apart.
                for (int i = ints[5]; i < this.instance.buffer.length - ints[11]; ++i) {
                    this.instance.buffer[i + ints[11]] ^= this.instance.buffer[i];
                }

                // Set only after the whole key has been read and chained. From the next frame on,
                // run passes command, length and payload bytes through decrypt.
                this.instance.encrypted = ints[11] != 0;
                GameCore.log(keyReadyLog);
            } catch (IOException e) {
            }
        }
    }

    private static void initStrings() {
        if (guard == guard) {
            closeLogPrefix = decodeString(new byte[]{});
            closeLogElapsed = decodeString(new byte[]{});
            reconnectLog = decodeString(new byte[]{});
            closeHandlerLog = decodeString(new byte[]{});
            disconnectedLog = decodeString(new byte[]{});
            byte[] data = new byte[47];
            data[0] = 70;
            data[1] = -8;
            data[2] = -24;
            data[3] = 17;
            data[4] = -14;
            data[5] = -23;
            data[6] = 13;
            data[7] = 116;
            data[8] = 65;
            data[9] = -56;
            data[10] = 106;
            data[11] = 10;
            data[12] = -14;
            data[13] = 20;
            data[14] = 124;
            data[15] = -69;
            data[16] = -69;
            data[17] = 78;
            data[18] = 32;
            data[19] = 34;
            data[20] = -92;
            data[21] = -102;
            data[22] = -123;
            data[23] = 96;
            data[24] = -8;
            data[26] = 3;
            data[27] = 108;
            data[28] = 2;
            data[29] = -37;
            data[30] = 74;
            data[31] = -22;
            data[32] = -36;
            data[33] = 53;
            data[34] = 119;
            data[35] = -83;
            data[36] = 75;
            data[37] = 20;
            data[38] = -95;
            data[39] = -11;
            data[40] = -6;
            data[41] = -71;
            data[42] = 7;
            data[43] = -82;
            data[44] = 106;
            data[45] = -110;
            data[46] = 117;
            keyLengthLog = decodeString(data);
            keyReadyLog = decodeString(new byte[]{});
            packedInts = decodeString(new byte[]{});
        }
    }

    /**
     * Unpacks the constant table: every four chars of the string form one int.
     */
    private static void initInts() {
        if (guard == guard) {
            String packed = packedInts;
            // Any trailing remainder of fewer than four chars is dropped.
            int count = packed.length() / 4;
            ints = new int[count];

            for (int i = 0; i < count; ++i) {
                // Packed big-endian with the first char in the top byte; for example, chars 0, 0,
                // 1, 2 give 0x00000102 = 258. This needs each char to be at most 255, because the
                // shifted values are ORed together.
                ints[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
                        | packed.charAt(i * 4 + 3);
            }
        }
    }

    @Override
    public final void run() {
        if (guard == guard) {
            try {
                // Any exception from a stream read leaves this loop through the outer catch and
                // falls through to the shutdown steps below.
                while (this.instance.isOpen()) {
                    PacketReader reader = this;
                    // Bytes are decrypted in the order they come off the stream: command, then
                    // length, then payload.
                    byte command = this.instance.input.readByte();
                    if (this.instance.encrypted) {
                        command = CommandQueue.decrypt(this.instance, command);
                    }

                    int length;
                    if (command == ints[0]) {
                        // extended header: real command byte followed by a four byte length
                        command = this.instance.input.readByte();
                        if (this.instance.encrypted) {
                            command = CommandQueue.decrypt(this.instance, command);
                        }

                        byte b0 = CommandQueue.decrypt(this.instance, this.instance.input.readByte());
                        byte b1 = CommandQueue.decrypt(this.instance, this.instance.input.readByte());
                        byte b2 = CommandQueue.decrypt(this.instance, this.instance.input.readByte());
                        byte b3 = CommandQueue.decrypt(this.instance, this.instance.input.readByte());
                        // Joined high byte first: each byte is masked with ints[1] and shifted by
                        // ints[2], ints[3], ints[4] and zero in turn.
                        length = (b0 & ints[1]) << ints[2] | (b1 & ints[1]) << ints[3] | (b2 & ints[1]) << ints[4]
                                | b3 & ints[1];
                    } else if (this.instance.encrypted) {
                        // Encrypted short header: the two length bytes are decrypted one at a time
                        // and joined high byte first. The plain path reads the same two bytes as
                        // one unsigned short.
                        byte high = this.instance.input.readByte();
                        byte low = this.instance.input.readByte();
                        length = (CommandQueue.decrypt(this.instance, high) & ints[1]) << ints[4]
                                | CommandQueue.decrypt(this.instance, low) & ints[1];
                    } else {
                        // readUnsignedShort yields 0 to 65535, so only the four-byte form can
                        // produce a negative length.
                        length = this.instance.input.readUnsignedShort();
                    }

                    // A negative length ends the read loop through the outer catch, which starts
                    // the shutdown path.
                    if (length < 0) {
                        throw new IOException();
                    }

                    // the payload is collected as it arrives instead of being sized up front from the header
                    byte[] chunk = new byte[Math.min(length, 4096)];
                    ByteArrayOutputStream received = new ByteArrayOutputStream(chunk.length);
                    int read = ints[5];
                    int offset = ints[5];

                    // Stops once offset reaches length or read returns ints[6]. A read that
                    // returns 0 loops again without progress. The payload is whatever actually
                    // arrived, so a frame cut short is handed on shorter than its header said.
                    while (read != ints[6] && offset < length) {
                        if ((read = reader.instance.input.read(chunk, 0, Math.min(chunk.length, length - offset))) > 0) {
                            received.write(chunk, 0, read);
                            offset += read;
                            // On each successful read this adds the running frame offset plus
                            // ints[7], not just the size of this read.
                            reader.instance.bytesRead += offset + ints[7];
                            // The rate text uses the counters of CommandQueue.getInstance(), not
                            // this reader's queue. Integer division by ints[8] gives the whole
                            // part, and the remainder divided by ints[9] gives the digits after
                            // the point.
                            int total = CommandQueue.getInstance().bytesRead + CommandQueue.getInstance().bytesBase;
                            reader.instance.rateText = total / ints[8] + "." + total % ints[8] / ints[9] + "";
                        }
                    }

                    byte[] data = received.toByteArray();

                    // The payload is decrypted only after all of it has been collected, continuing
                    // the same byte order as the header.
                    if (reader.instance.encrypted) {
                        for (int i = ints[5]; i < data.length; ++i) {
                            data[i] = CommandQueue.decrypt(reader.instance, data[i]);
                        }
                    }

                    PacketBuffer packet = new PacketBuffer(command, data);

                    try {
                        // Key frames are consumed here, and continue skips straight to the next
                        // frame.
                        if (packet.command == ints[10]) {
                            this.readKey(packet);
                            continue;
                        }
                        // Exceptions thrown while handling a packet are caught per packet, so one
                        // failing packet does not end the loop.
                        this.instance.instance.handlePacket(packet);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }

            // Logs the connected flag and the milliseconds since the queue's startTime once
            // reading stops.
            GameCore.log(new StringBuilder(closeLogPrefix).append(this.instance.connected).append(closeLogElapsed)
                    .append(System.currentTimeMillis() - this.instance.startTime).append("").toString());
            if (this.instance.connected) {
                if (this.instance.instance != null) {
                    // If the connection lived more than 500 ms, GameCore.stopping is set from the
                    // ints[11] test and startup is rerun. A shorter-lived connection makes the
                    // handler close everything instead.
                    if (System.currentTimeMillis() - this.instance.startTime > 500L) {
                        GameCore.log(reconnectLog);
                        GameCore.stopping = ints[11] != 0;
                        GameCore.handleStartup();
                    } else {
                        GameCore.log(closeHandlerLog);
                        this.instance.instance.closeAll();
                    }
                }

                // The queue is closed only when it still holds a connection object.
                if (this.instance.connection != null) {
                    CommandQueue.close(this.instance);
                    return;
                }
            } else {
                GameCore.log(disconnectedLog);
            }
        }
    }

    /**
     * Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
     */
    private static String decodeString(byte[] data) {
        if (guard == guard) {
            // The data needs at least two bytes, because the last two hold the expected checksum,
            // high byte first.
            int length = data.length - 2;
            byte[] decoded = new byte[length];
            byte[] key = {};

            for (int i = 0; i < length; ++i) {
                decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)
                        & 255);
            }

            int checksum = 0;

            for (int i = 0; i < length; ++i) {
                // A 16-bit rolling hash: multiply by 31, add the byte, keep the low 16 bits. For
                // example, decoded bytes 1 and 2 give 1, then 1*31+2 = 33, so the stored pair must
                // be 0 and 33.
                checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
            }

            // A mismatch returns an empty string instead of throwing, so a failed decode shows up
            // as blank text.
            if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
                return "";
            } else {
                try {
                    return new String(decoded, 0, length, "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }
        }
        return null;
    }
}
