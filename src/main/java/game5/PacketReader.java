/*
 * Runs on its own thread and reads framed packets from the client's stream until the connection
 * drops, handing each one to the listener or, for the key packet, installing the cipher key. A
 * frame is a type byte, then a two-byte length or, after an escape type, the real type and a
 * four-byte length, then the payload. Once encryption is on, every byte goes through applyCipher
 * in stream order, so header and payload bytes must be deciphered in exactly the order they
 * arrive. When the loop ends, the log and the time since the last activity decide between a
 * session restart and onConnectionLost.
 */
package game5;

import java.io.IOException;

final class PacketReader implements Runnable
{
    PacketReader(NetworkClient connection)
    {
        this.connection = connection;
    }

    public final void run()
    {
        try
        {
            while (connection.isConnected())
            {
                byte packetType = connection.input.readByte();

                if (connection.encrypted)
                {
                    // The type byte is deciphered first, since the header is read in stream order.
                    packetType = NetworkClient.applyCipher(connection, packetType);
                }

                int length;

                // escape marker: the real type byte and a four-byte length follow
                if (packetType == MAGIC_CONSTANTS[0])
                {
                    packetType = connection.input.readByte();

                    if (connection.encrypted)
                    {
                        packetType = NetworkClient.applyCipher(connection, packetType);
                    }

                    byte lengthByte1 = NetworkClient.applyCipher(connection, connection.input.readByte());
                    byte lengthByte2 = NetworkClient.applyCipher(connection, connection.input.readByte());
                    byte lengthByte3 = NetworkClient.applyCipher(connection, connection.input.readByte());
                    byte lengthByte4 = NetworkClient.applyCipher(connection, connection.input.readByte());
                    // The four length bytes are masked and shifted into one int, most significant
                    // first.
                    length = (lengthByte1 & MAGIC_CONSTANTS[1]) << MAGIC_CONSTANTS[2] | (lengthByte2 & MAGIC_CONSTANTS[1]) << MAGIC_CONSTANTS[3] | (lengthByte3 & MAGIC_CONSTANTS[1]) << MAGIC_CONSTANTS[4] | lengthByte4 & MAGIC_CONSTANTS[1];
                }
                else if (connection.encrypted)
                {
                    byte highByte = connection.input.readByte();
                    byte lowByte = connection.input.readByte();
                    length = (NetworkClient.applyCipher(connection, highByte) & MAGIC_CONSTANTS[1]) << MAGIC_CONSTANTS[4] | NetworkClient.applyCipher(connection, lowByte) & MAGIC_CONSTANTS[1];
                }
                else
                {
                    // Without encryption the two length bytes are read as an unsigned big-endian
                    // value, from 0 to 65535.
                    length = connection.input.readUnsignedShort();
                }

                // the buffer grows with the bytes actually received instead of the announced length
                byte[] payload = new byte[length < INITIAL_PAYLOAD_CAPACITY ? length : INITIAL_PAYLOAD_CAPACITY];
                // The loop ends when offset reaches the announced length or when read returns the
                // stop value held in this constant.
                int readCount = MAGIC_CONSTANTS[5];
                int offset = MAGIC_CONSTANTS[5];
                while (readCount != MAGIC_CONSTANTS[6] && offset < length)
                {
                    if (offset == payload.length)
                    {
                        // Example: length 10000 starts at 4096, grows to 8192, and is then capped
                        // at 10000.
                        payload = growBuffer(payload, length);
                    }

                    if ((readCount = connection.input.read(payload, offset, payload.length - offset)) > 0)
                    {
                        offset += readCount;
                        // The running offset, not just this chunk's count, is added each time,
                        // together with a constant.
                        connection.retryCount += offset + MAGIC_CONSTANTS[7];
                        int total = NetworkClient.getInstance().retryCount + NetworkClient.getInstance().bytesSent;
                        // host is rebuilt after every chunk from the combined received and sent
                        // counters, split by two constants into two dot-separated parts.
                        connection.host = total / MAGIC_CONSTANTS[8] + "." + total % MAGIC_CONSTANTS[8] / MAGIC_CONSTANTS[9] + "";
                    }
                }

                if (connection.encrypted)
                {
                    // The whole payload array is deciphered, including any part past a short read.
                    for (int index = MAGIC_CONSTANTS[5]; index < payload.length; index++)
                    {
                        payload[index] = NetworkClient.applyCipher(connection, payload[index]);
                    }
                }

                MessageBuffer message = new MessageBuffer(packetType, payload);
                try
                {
                    // Handler exceptions are swallowed for each message, so one bad message does
                    // not end the read loop.
                    if (message.type == MAGIC_CONSTANTS[10])
                    {
                        readXorBlock(message);
                    }
                    else
                    {
                        connection.listener.handleMessage(message);
                    }
                }
                catch (Exception e) {}
            }
        }
        catch (Exception e) {}

        SessionManager.logLine(logConnectedPrefix + connection.connected + logConnectedSuffix + (System.currentTimeMillis() - connection.lastActivityTime) + "");
        // If connected, a gap of more than 500 ms since the last activity triggers a session
        // restart report, while a shorter gap hands the loss to the listener. The socket is then
        // closed in both cases.
        if (connection.connected)
        {
            if (connection.listener != null)
            {
                if (System.currentTimeMillis() - connection.lastActivityTime > 500L)
                {
                    SessionManager.logLine(logRetryMessage);
                    SessionManager.restartPending = MAGIC_CONSTANTS[11] != 0;
                    SessionManager.reportState();
                }
                else
                {
                    SessionManager.logLine(logCloseMessage);
                    connection.listener.onConnectionLost();
                }
            }

            if (connection.socket != null)
            {
                NetworkClient.disconnectQuietly(connection);
            }
        }
        else
        {
            SessionManager.logLine(logFailMessage);
        }
    }

    /**
     * Doubles the capacity but never beyond limit; a doubling that overflows to a negative value
     * also falls back to limit.
     */
    private static byte[] growBuffer(byte[] buffer, int limit)
    {
        int size = buffer.length * 2;
        if (size > limit || size < 0)
        {
            size = limit;
        }
        byte[] grown = new byte[size];
        System.arraycopy(buffer, 0, grown, 0, buffer.length);
        return grown;
    }

    // reads the cipher key and chains each byte with the one before it
    private void readXorBlock(MessageBuffer message)
    {
        try
        {
            // The key length is one signed byte and is followed by that many key bytes.
            byte keyLength = message.getDataInput().readByte();
            SessionManager.logLine(logByteCountPrefix + keyLength);
            connection.cipherKey = new byte[keyLength];
            for (int index = MAGIC_CONSTANTS[5]; index < keyLength; ++index)
            {
                connection.cipherKey[index] = message.getDataInput().readByte();
            }
            for (int index = MAGIC_CONSTANTS[5]; index < connection.cipherKey.length - MAGIC_CONSTANTS[11]; ++index)
            {
                connection.cipherKey[index + MAGIC_CONSTANTS[11]] = (byte)(connection.cipherKey[index + MAGIC_CONSTANTS[11]] ^ connection.cipherKey[index]);
            }
            // encrypted is only set once the whole key has been read and chained; an IOException
            // earlier leaves encrypted unchanged.
            connection.encrypted = MAGIC_CONSTANTS[11] != 0;
            SessionManager.logLine(logDoneMessage);
        }
        catch (IOException e)
        {
            return;
        }
    }

    private static void initStrings()
    {
        logConnectedPrefix = decodeString(new byte[]{});
        logConnectedSuffix = decodeString(new byte[]{});
        logRetryMessage = decodeString(new byte[]{});
        logCloseMessage = decodeString(new byte[]{});
        logFailMessage = decodeString(new byte[]{});
        logByteCountPrefix = decodeString(new byte[]{70, (byte)248, (byte)232, 17, (byte)242, (byte)233, 13, 116, 65, (byte)200, 106, 10, (byte)242, 20, 124, (byte)187, (byte)187, 78, 32, 34, (byte)164, (byte)154, (byte)133, 96, (byte)248, 0,  3, 108, 2, (byte)219, 74, (byte)234, (byte)220, 53, 119, (byte)173, 75, 20, (byte)161, (byte)245, (byte)250, (byte)185, 7, (byte)174, 106, (byte)146, 117});
        logDoneMessage = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    /**
     * Packs each four chars of constantsSource into one big-endian int, dropping any trailing
     * partial group.
     */
    private static void initConstants()
    {
        String source = constantsSource;
        MAGIC_CONSTANTS = new int[source.length() / 4];
        for (int index = 0; index < MAGIC_CONSTANTS.length; ++index)
        {
            MAGIC_CONSTANTS[index] = (source.charAt(index * 4) << 24) |
                                    (source.charAt(index * 4 + 1) << 16) |
                                    (source.charAt(index * 4 + 2) << 8) |
                                    source.charAt(index * 4 + 3);
        }
    }

    /**
     * Strings come first, because initConstants reads constantsSource.
     */
    static
    {
        initStrings();
        initConstants();
    }

    /**
     * Strips a two-byte 16-bit checksum from the end, unscrambles the rest using position and key,
     * and returns the UTF-8 text, or an empty string when the hash differs or decoding fails.
     */
    private static String decodeString(byte[] encoded)
    {
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int index = 0; index < length; index++)
        {
            decoded[index] = (byte)(((encoded[index] & 0xFF) ^ (index * 13 & 0xFF) ^ (key[(index * 7 + 3) & 0xF] & 0xFF)) - (key[index & 0xF] & 0xFF) & 0xFF);
        }

        int hash = 0;
        for (int index = 0; index < length; index++)
        {
            hash = hash * 31 + (decoded[index] & 0xFF) & 0xFFFF;
        }

        if (hash != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF)))
        {
            return "";
        }

        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e){}
        return "";
    }

    /**
     * Caps the first payload allocation, so a large announced length only grows memory as bytes
     * actually arrive.
     */
    private static final int INITIAL_PAYLOAD_CAPACITY = 4096;
    private NetworkClient connection;
    private static int[] MAGIC_CONSTANTS;
    private static String logConnectedPrefix;
    private static String logConnectedSuffix;
    private static String logRetryMessage;
    private static String logCloseMessage;
    private static String logFailMessage;
    private static String logByteCountPrefix;
    private static String logDoneMessage;
    private static String constantsSource;

}
