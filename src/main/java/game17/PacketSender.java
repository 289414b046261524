/*
 * Builds and queues outgoing client messages: each public send method fills a PacketStream with a
 * fixed field layout and hands it to the shared NetworkClient through enqueue. Opcodes come from
 * opcodeTable, which the static initializer fills by first decoding the string fields, opcodeData
 * among them, and then unpacking opcodeData four characters per entry, so that order is required.
 * A message is either a bare-opcode PacketStream or one built by createPacket, createPacketB or
 * createPacketC, which put a header opcode first and a sub-command byte as the first body byte.
 * Most senders swallow write and queue errors and close the stream afterwards. A few also read or
 * update game state, such as pending selections, the last sent position and chat items.
 */
package game17;

import java.io.IOException;

/**
 * Callers normally obtain the one shared instance through getInstance. Each instance captures the
 * NetworkClient singleton when it is constructed.
 */
public final class PacketSender
{
    /**
     * Created by getInstance on its first call and returned by every later call.
     */
    private static PacketSender instance;

    /**
     * Set by initStringFields; createPacket reads packetTagA, createPacketB reads packetTagB and
     * createPacketC reads packetTagC, each joining it with the sub-command value.
     */
    private static String packetTagA;
    private static String packetTagB;
    private static String separatorC;
    private static String packetTagC;
    /**
     * clientPrefix and the two infoSeparator strings frame the three connection flags in
     * getClientInfo's status text.
     */
    private static String clientPrefix;
    /**
     * Returned by getClientInfo instead of the status text when building that text throws.
     */
    private static String errorText;
    /**
     * logPrefix and separatorC frame the name and extra fields in the log line written by
     * sendLoginRequest.
     */
    private static String logPrefix;
    private static String infoSeparatorB;
    private static String infoSeparatorA;
    /**
     * Key passed to RMS.readString in sendLoginRequest; the stored string it returns is sent as
     * the last text field of the login body.
     */
    private static String recordKey;
    /**
     * textLogPrefix opens the log line of sendLoggedText, and emptyTextMessage is logged after it
     * when the text is null or empty.
     */
    private static String textLogPrefix;
    private static String emptyTextMessage;
    /**
     * sendLoginInfo looks up the system property with this name and sends fallbackValue in its
     * place when the property is unset.
     */
    private static String systemPropertyKey;
    private static String fallbackValue;
    /**
     * Fetched once per instance at construction; the send methods queue their messages on this
     * client.
     */
    private NetworkClient connection = NetworkClient.getInstance();
    /**
     * lastX and lastY keep the coordinates last handled by sendPosition. No other method changes
     * them.
     */
    private int lastX;
    private int lastY;
    /**
     * Packed source for opcodeTable, holding four chars per int entry; initOpcodeTable reads it.
     */
    private static String opcodeData;
    /**
     * Read by index throughout for opcodes, header bytes, loop start values and fixed body values.
     * It stays null until the static initializer has run.
     */
    private static int[] opcodeTable;

    static
    {
        // initStringFields must run first because it sets opcodeData, the string that
        // initOpcodeTable unpacks. In the reverse order initOpcodeTable would read a field that
        // has not been set yet.
        initStringFields();
        initOpcodeTable();
    }

    /**
     * Header-B message with sub-command opcodeTable[15] and a one-byte body. writeByte keeps only
     * the low 8 bits of value, as in java.io.DataOutput, so 300 goes out as 44. sendByteShortPair
     * uses the same index under header C, which makes it a different message.
     */
    public final void sendByte(int value)
    {
        // Stays null until a stream is built. The finally block below runs even when the catch
        // returns, so the stream is closed on both paths.
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[15]);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            // Any write or queue exception drops the message silently. The caller gets no signal
            // that the message was not sent.
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Reads the NetworkClient singleton separately for each of its three flags and joins them with
     * the separator strings. For example, flags true, false and false give clientPrefix + "true" +
     * infoSeparatorA + "false" + infoSeparatorB + "false". sendLoginRequest and sendLoggedText
     * append the result to their log lines.
     */
    private static String getClientInfo()
    {
        try
        {
            return PacketSender.clientPrefix + NetworkClient.getInstance().connected + PacketSender.infoSeparatorA + NetworkClient.getInstance().closed + PacketSender.infoSeparatorB + NetworkClient.getInstance().encrypted;
        }
        catch (Throwable ignored)
        {
        }

        // Reached only when reading the flags or joining the text threw; the catch accepts any
        // Throwable.
        return PacketSender.errorText;
    }

    /**
     * Header-C message carrying one int, written as four big-endian bytes. Index 105 under header
     * B is sendEmptyRequestJ, which is a different message.
     */
    public final void sendInt(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[105]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-C sub-command opcodeTable[32] with one byte. sendIntB uses the same index under
     * header B with an int body.
     */
    public final void sendByteCommand(int cmdByte)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[32]);
            packet.getDataOutput().writeByte(cmdByte);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B message whose body is only its sub-command byte. The other sendEmptyRequest methods
     * follow the same pattern with their own opcodes and headers.
     */
    public final void sendEmptyRequestB()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[66]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare-opcode message with no header or sub-command byte, followed by a four-byte int.
     * sendIntRequestB differs only in using opcodeTable[42].
     */
    public final void sendIntRequest(int requestId)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[43]);
            packet.getDataOutput().writeInt(requestId);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Same layout as sendIntRequest but with opcode opcodeTable[42].
     */
    public final void sendIntRequestB(int requestId)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[42]);
            packet.getDataOutput().writeInt(requestId);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[64] with an empty body.
     */
    public final void sendEmptyRequestC()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[64]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * writeUTF writes a two-byte length and then the modified UTF-8 bytes. A null string, or one
     * whose encoding exceeds 65535 bytes, throws, and the message is dropped.
     */
    public final void sendString(String value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[92]);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[57] followed by one byte.
     */
    public final void sendByteRequest(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[57]);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[132], then prefix and value, each written as one byte.
     * value therefore loses its high byte: 300 (0x012C) goes out as 44 (0x2C). sendByteFlag uses
     * the same sub-command but takes its first byte from opcodeTable[50].
     */
    public final void sendByteShort(byte prefix, short value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[132]);
            packet.getDataOutput().writeByte(prefix);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends the slot index and then checks that slot in the local player's activeItems, whether or
     * not the send succeeded, because the catch does not return. When the slot holds an item whose
     * category equals opcodeTable[21], the world state is refreshed and an empty banner is shown.
     */
    public final void sendByteClearChat(int slotIndex)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[20]);
            packet.getDataOutput().writeByte(slotIndex);
            this.connection.enqueue(packet);
        }
        catch (Exception ignored)
        {
        }
        finally
        {
            packet.close();
        }

        // slotIndex must be a valid index into activeItems; otherwise this line throws after the
        // message was already queued. The null test comes first so that an empty slot skips the
        // category read.
        if (Unit.getInstance().activeItems[slotIndex] != null && Unit.getInstance().activeItems[slotIndex].info.category == PacketSender.opcodeTable[21])
        {
            Session.getWorldState().refresh();
            MessageBanner.show("");
        }
    }

    /**
     * writeBoolean writes one byte: 1 for true and 0 for false.
     */
    public final void sendBoolean(boolean value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[80]);
            packet.getDataOutput().writeBoolean(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * The body is Session.worldId as one byte, read at call time. sendByteFlagB sends the same
     * field under sub-command opcodeTable[106].
     */
    public final void sendCurrentFlag()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[120]);
            packet.getDataOutput().writeByte(Session.worldId);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[32] with a four-byte int.
     */
    public final void sendIntB(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[32]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[102] with an empty body.
     */
    public final void sendEmptyRequestD()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[102]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[69] followed by an int.
     */
    public final void sendIntC(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[69]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[99] with an empty body.
     */
    public final void sendEmptyRequestE()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[99]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-C sub-command opcodeTable[15], then one byte and a big-endian short. For example,
     * byteVal 3 and shortVal 513 give the bytes 03 02 01 after the sub-command.
     */
    public final void sendByteShortPair(int byteVal, int shortVal)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[15]);
            packet.getDataOutput().writeByte(byteVal);
            packet.getDataOutput().writeShort(shortVal);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[137], which sendShortC also uses. The leading byte tells the two
     * forms apart: opcodeTable[51] here and opcodeTable[10] there. The short follows it.
     */
    public final void sendShortWithFlag(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[137]);
            packet.getDataOutput().writeByte(PacketSender.opcodeTable[51]);
            packet.getDataOutput().writeShort(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[110] with an int.
     */
    public final void sendIntD(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[110]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[27] followed by first and second as single bytes, in that order.
     */
    public final void sendBytePair(int first, int second)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[27]);
            packet.getDataOutput().writeByte(first);
            packet.getDataOutput().writeByte(second);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-C sub-command opcodeTable[79] with an empty body. sendThreeBytes uses index 79 under
     * header B.
     */
    public final void sendEmptyRequestF()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[79]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Three length-prefixed strings, in argument order. opcodeTable[6] is also the opcode of
     * sendShortString, which has a different body. Here the stream is closed only on the success
     * path inside the try.
     */
    public final void sendThreeStrings(String nick, String pass, String confirmPass)
    {
        try
        {
            PacketStream packet=(new PacketStream((byte)PacketSender.opcodeTable[6]));
            packet.getDataOutput().writeUTF(nick);
            packet.getDataOutput().writeUTF(pass);
            packet.getDataOutput().writeUTF(confirmPass);
            this.connection.enqueue(packet);
            packet.close();
        }
        catch (Exception ex)
        {
            return;
        }
    }

    /**
     * Bare opcode opcodeTable[46] with no body.
     */
    public final void sendEmptyRequestG()
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[46]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    public final void sendEmptyRequestH()
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[59]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * text is written before cmd, the reverse of the parameter order. This body shares
     * opcodeTable[6] with sendThreeStrings.
     */
    public final void sendShortString(short cmd, String text)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[6]);
            packet.getDataOutput().writeUTF(text);
            packet.getDataOutput().writeShort(cmd);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * The body is text, an int holding the length of data, the raw bytes and then suffix. The
     * explicit length marks where the raw bytes end and the suffix begins. A null data array
     * throws before anything is queued.
     */
    public final void sendStringBytes(String text, byte[] data, byte suffix)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[94]);
            packet.getDataOutput().writeUTF(text);
            // For a 3-byte array this writes 00 00 00 03, followed by the three bytes and the one
            // suffix byte.
            packet.getDataOutput().writeInt(data.length);
            packet.getDataOutput().write(data);
            packet.getDataOutput().write(suffix);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    public final void sendEmptyRequestI()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[101]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[75] with one string. sendByteB uses index 75 under header
     * C.
     */
    public final void sendStringA(String value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[75]);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[93] with a and b as two length-prefixed strings.
     */
    public final void sendTwoStrings(String a, String b)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[93]);
            packet.getDataOutput().writeUTF(a);
            packet.getDataOutput().writeUTF(b);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[41] followed by an int.
     */
    public final void sendIntE(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[41]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * A count byte followed by one int id per list entry. Each entry must be a Unit, or the cast
     * throws and the message is dropped.
     */
    public final void sendObjectIds(SyncVector playerList)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[84]);
            // The count passes through writeByte, so a list of 260 entries announces 4 while 260
            // ids follow.
            packet.getDataOutput().writeByte(playerList.size());

            // The start value opcodeTable[4] is the same entry used as the starting index by every
            // loop in this class.
            for (int index = PacketSender.opcodeTable[4]; index < playerList.size(); ++index)
            {
                Unit player=(Unit)playerList.elementAt(index);
                packet.getDataOutput().writeInt(player.unitId);
            }

            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Same sub-command as sendByteShort (opcodeTable[132] under header B). Here the first byte is
     * the fixed opcodeTable[50] and the second is flag.
     */
    public final void sendByteFlag(byte flag)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[132]);
            packet.getDataOutput().writeByte(PacketSender.opcodeTable[50]);
            packet.getDataOutput().writeByte(flag);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[119] followed by an int.
     */
    public final void sendIntF(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[119]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B form of index 105. sendInt uses the same index under header C with an int body.
     */
    public final void sendEmptyRequestJ()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[105]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[72] followed by an int.
     */
    public final void sendIntG(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[72]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[98] with an int.
     */
    public final void sendIntH(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[98]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-C sub-command opcodeTable[75] with one byte. sendStringA uses the same index under
     * header B.
     */
    public final void sendByteB(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[75]);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[107] with one string.
     */
    public final void sendStringB(String value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[107]);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Flushes Clock.pendingSelection before building, as most unit-array senders here do. The body
     * is the chase flag, the primary unit's energy byte, then the energy byte of each non-null
     * entry of selected, in array order. No count comes before the list, so its length follows
     * only from the message size.
     */
    public final void sendUnitMove(Unit3 primary, Unit3[] selected, boolean chase)
    {
        Clock.pendingSelection.flush();
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[38]);
            packet.getDataOutput().writeBoolean(chase);
            packet.getDataOutput().writeByte(primary.energy);

            for (int index = PacketSender.opcodeTable[4]; index < selected.length; ++index)
            {
                // Null slots are skipped, so selected [a, null, b] adds two bytes after the
                // primary's energy.
                if (selected[index] != null)
                {
                    packet.getDataOutput().writeByte(selected[index].energy);
                }
            }

            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-C sub-command opcodeTable[82] with an empty body. sendBytePairC uses index 82 under
     * header B.
     */
    public final void sendEmptyRequestK()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[82]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-C sub-command opcodeTable[77] with one byte.
     */
    public final void sendByteC(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[77]);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[83] followed by one byte.
     */
    public final void sendByteD(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[83]);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-C sub-command opcodeTable[106] with an int. sendByteFlagB uses index 106 under header
     * B.
     */
    public final void sendIntI(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[106]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[116] with an empty body.
     */
    public final void sendEmptyRequestL()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[116]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Builds a header-A message: opcode opcodeTable[0], with cmd written as the first body byte
     * for the caller to append fields after. A failed sub-command write is ignored and the stream
     * is still returned. sendLoginInfo, sendLoginRequest and sendStringL use this header.
     */
    private static PacketStream createPacket(byte cmd)
    {
        PacketStream stream = new PacketStream((byte) opcodeTable[0]);
        PacketSender.packetTagA.concat(String.valueOf(cmd));
        try
        {
            stream.getDataOutput()
                .writeByte(cmd);
        }
        catch (IOException ext0)
        {
        }
        return stream;
    }

    /**
     * Bare opcode opcodeTable[58] with no body.
     */
    public final void sendEmptyRequestM()
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[58]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[71] followed by an int.
     */
    public final void sendIntJ(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[71]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[109] with an empty body.
     */
    public final void sendEmptyRequestN()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[109]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[18] followed by one byte.
     */
    public final void sendByteE(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[18]);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-C sub-command opcodeTable[33] with an empty body.
     */
    public final void sendEmptyRequestO()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[33]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[67] followed by an int.
     */
    public final void sendIntK(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[67]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Queues the client description that sendLoginRequest sends ahead of the credentials. It uses
     * header A with sub-command opcodeTable[3]. The order of writes is the body layout, so
     * inserting a field shifts every field after it. Only IOException is caught, so runtime
     * exceptions reach the caller.
     */
    public final void sendLoginInfo()
    {
        try
        {
            PacketStream packet=PacketSender.createPacket((byte)PacketSender.opcodeTable[3]);

            packet.getDataOutput().writeByte(GameMidlet.difficulty);
            packet.getDataOutput().writeByte(ScaledGraphics.scale);
            packet.getDataOutput().writeBoolean(Clock.gameFlag);

            packet.getDataOutput().writeInt(Clock.posX);
            packet.getDataOutput().writeInt(Clock.posY);

            packet.getDataOutput().writeBoolean(TextEntryField.hasInteracted);
            packet.getDataOutput().writeBoolean(Clock.closed);

            // System.getProperty returns null for an unset key. The fallback keeps writeUTF from
            // receiving null, which would throw.
            String value=System.getProperty(PacketSender.systemPropertyKey);

            if (value == null)
            {
                value = PacketSender.fallbackValue;
            }

            packet.getDataOutput().writeUTF(value);
            // These fields and the int after the language id take their value from opcodeTable[4]
            // rather than from game state.
            packet.getDataOutput().writeByte(PacketSender.opcodeTable[4]);
            packet.getDataOutput().writeInt(PacketSender.opcodeTable[4]);
            packet.getDataOutput().writeByte(StringTable2.languageId);
            packet.getDataOutput().writeInt(PacketSender.opcodeTable[4]);
            packet.getDataOutput().writeUTF("0");

            // The stream is closed only after a successful enqueue. An IOException skips both
            // calls.
            this.connection.enqueue(packet);

            packet.close();
        }
        catch (IOException ignored)
        {
        }
    }

    /**
     * Bare opcode opcodeTable[47] with no body.
     */
    public final void sendEmptyRequestP()
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[47]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[91] followed by two strings, first before second.
     */
    public final void sendTwoStringsB(String first, String second)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[91]);
            packet.getDataOutput().writeUTF(first);
            packet.getDataOutput().writeUTF(second);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[118] followed by an int.
     */
    public final void sendIntL(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[118]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * writeShort keeps the low 16 bits in big-endian order, so 70000 goes out as 4464.
     */
    public final void sendShortA(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[28]);
            packet.getDataOutput().writeShort(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-C sub-command opcodeTable[25] with an empty body.
     */
    public final void sendEmptyRequestQ()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[25]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[12] with one short. sendShortByte uses index 12 under
     * header C and adds a byte.
     */
    public final void sendShortB(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[12]);
            packet.getDataOutput().writeShort(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[35] with an int. sendIntP uses index 35 under header C.
     */
    public final void sendIntM(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[35]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[48] with no body.
     */
    public final void sendEmptyRequestR()
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[48]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Reached through canSendPosition. Nothing is sent while Unit.hasNearbyEnemy holds. Otherwise
     * x and y go out as two shorts under opcode opcodeTable[10]. The boolean result comes from
     * comparing table entries with zero.
     */
    private boolean sendPosition(int x, int y)
    {
        if (Unit.hasNearbyEnemy())
        {
            // The enemy case returns the same value as the failure path at the end.
            return PacketSender.opcodeTable[4] != 0;
        }

        try
        {
            PacketStream packet=(new PacketStream((byte)PacketSender.opcodeTable[10]));
            packet.getDataOutput().writeShort(x);
            packet.getDataOutput().writeShort(y);
            // The coordinates are recorded before enqueue, so they change even if queuing then
            // throws.
            this.lastX=x;
            this.lastY=y;
            this.connection.enqueue(packet);
            packet.close();
            // The success result is opcodeTable[10] != 0, the same entry that serves as the opcode
            // above.
            return (PacketSender.opcodeTable[10] != 0);
        }
        catch (Exception ex)
        {
        }

        // Reached only when building or queuing threw.
        return PacketSender.opcodeTable[4] != 0;
    }

    public final void sendEmptyRequestS()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[7]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[44] followed by one byte.
     */
    public final void sendByteF2(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[44]);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeString(byte[] data)
    {
        // Everything before the two trailing checksum bytes is payload.
        int length=data.length - 2;
        byte[] decoded=new byte[length];
        byte[] key={};

        for (int index=0; index < length; ++index)
        {
            // Each output byte is the input byte XORed with the low 8 bits of index*13, then XORed
            // with the key byte at (index*7+3) & 0xF, then reduced by the key byte at index & 0xF.
            // The result is masked to 8 bits so that negative differences wrap. For index 2 the
            // XOR term is 26 and the key positions read are 1 and 2.
            decoded[index] = (byte)((((data[index] & 0xFF) ^ index * 13 & 0xFF) ^ key[index * 7 + 3 & 0xF] & 0xFF) - (key[index & 0xF] & 0xFF) & 0xFF);
        }

        int checksum=0;

        for (int index=0; index < length; ++index)
        {
            // A rolling hash kept to 16 bits. For decoded bytes 1 and 2 it goes 0*31+1 = 1, then
            // 1*31+2 = 33, so the trailer must be 0x00 0x21.
            checksum = checksum * 31 + (decoded[index] & 0xFF) & 0xFFFF;
        }

        // The trailer is read big-endian, high byte first. A mismatch gives an empty string
        // instead of an exception.
        if (checksum != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF))
        {
            return "";
        }

        try
        {
            // The try is there for the checked exception of this String constructor. Any failure
            // also falls back to an empty string.
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ext3)
        {
            return "";
        }
    }

    /**
     * Bare opcode opcodeTable[87] followed by one string.
     */
    public final void sendStringC(String value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[87]);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Makes two passes over selected. The first counts non-null entries so that the count byte can
     * come before the energies written by the second. For example, [a, null, b] gives the count 2,
     * then the energies of a and b, all after the int targetIndex.
     */
    public final void sendIndexedUnits(int targetIndex, Unit3[] selected)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[49]);
            packet.getDataOutput().writeInt(targetIndex);
            int count=PacketSender.opcodeTable[4];

            for (int index=PacketSender.opcodeTable[4]; index < selected.length; ++index)
            {
                if (selected[index] != null)
                {
                    ++count;
                }
            }

            // The count goes out as one byte, so it only matches the entries that follow while
            // there are at most 255 of them.
            packet.getDataOutput().writeByte(count);

            for (int index=PacketSender.opcodeTable[4]; index < selected.length; ++index)
            {
                if (selected[index] != null)
                {
                    packet.getDataOutput().writeByte(selected[index].energy);
                }
            }

            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * value as an int first, then countOrFlag as a single byte.
     */
    public final void sendIntPair(int value, int countOrFlag)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[14]);
            packet.getDataOutput().writeInt(value);
            packet.getDataOutput().writeByte(countOrFlag);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Chooses one of three layouts depending on which lists have entries. Unit entries must be
     * Actor2 and target entries Unit, or the cast throws and the call returns without queuing.
     * This method does not close the stream it builds.
     */
    public final void sendSelection(SyncVector unitList, SyncVector targetList, int flag)
    {
        PacketStream packet=null;

        try
        {
            // A zero flag sends nothing, even when both lists have entries.
            if (flag == 0)
            {
                return;
            }

            if (unitList.size() > 0 && targetList.size() > 0)
            {
                // With both lists filled, the flag picks the opcode: opcodeTable[10] selects
                // opcodeTable[50], and opcodeTable[51] selects opcodeTable[52].
                if (flag == PacketSender.opcodeTable[10])
                {
                    packet = new PacketStream((byte)PacketSender.opcodeTable[50]);
                }
                else if (flag == PacketSender.opcodeTable[51])
                {
                    packet = new PacketStream((byte)PacketSender.opcodeTable[52]);
                }

                // Only the unit list is counted. The target ints after the direction bytes run to
                // the end of the message.
                packet.getDataOutput().writeByte(unitList.size());

                for (int index=PacketSender.opcodeTable[4]; index < unitList.size(); ++index)
                {
                    Actor2 actor=(Actor2)unitList.elementAt(index);
                    packet.getDataOutput().writeByte(actor.direction);
                }

                for (int index=PacketSender.opcodeTable[4]; index < targetList.size(); ++index)
                {
                    Unit player;

                    if ((player = (Unit)targetList.elementAt(index)) != null)
                    {
                        packet.getDataOutput().writeInt(player.unitId);
                    }
                    else
                    {
                        // opcodeTable[53] stands in for a null target, so the target count stays
                        // equal to the list size.
                        packet.getDataOutput().writeInt(PacketSender.opcodeTable[53]);
                    }
                }
            }
            else if (unitList.size() > 0)
            {
                packet = new PacketStream((byte)PacketSender.opcodeTable[54]);

                for (int index=PacketSender.opcodeTable[4]; index < unitList.size(); ++index)
                {
                    Actor2 actor=(Actor2)unitList.elementAt(index);
                    packet.getDataOutput().writeByte(actor.direction);
                }
            }
            else if (targetList.size() > 0)
            {
                packet = new PacketStream((byte)PacketSender.opcodeTable[55]);

                for (int index=PacketSender.opcodeTable[4]; index < targetList.size(); ++index)
                {
                    Unit player=(Unit)targetList.elementAt(index);
                    packet.getDataOutput().writeInt(player.unitId);
                }
            }

            // packet is null when both lists are empty, so nothing is queued. With both lists
            // filled but a flag that matches neither entry, the first write throws instead and the
            // catch returns.
            if (packet != null)
            {
                this.connection.enqueue(packet);
            }
        }
        catch (Exception ex)
        {
            return;
        }
    }

    /**
     * Sends the cmd byte, then value raised to at least opcodeTable[10]: a value not greater than
     * that entry is replaced by the entry itself. The int field always follows the byte.
     */
    public final void sendByteInt(int cmd, int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[22]);
            packet.getDataOutput().writeByte(cmd);

            if (value > PacketSender.opcodeTable[10])
            {
                packet.getDataOutput().writeInt(value);
            }
            else
            {
                packet.getDataOutput().writeInt(PacketSender.opcodeTable[10]);
            }

            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
        }
        finally
        {
            // The null check means a failure before the stream exists leaves nothing to close.
            if (packet != null)
            {
                packet.close();
            }
        }
    }

    /**
     * The header-B counterpart of createPacket, using opcode opcodeTable[1]. A sub-command index
     * under this header is a different message from the same index under createPacketC.
     */
    private static PacketStream createPacketB(byte cmd)
    {
        PacketStream stream=new PacketStream((byte)PacketSender.opcodeTable[1]);
        PacketSender.packetTagB.concat(String.valueOf(cmd));

        try
        {
            stream.getDataOutput().writeByte(cmd);
        }
        catch (IOException ignored)
        {
        }

        return stream;
    }

    /**
     * Header-C sub-command opcodeTable[73] with an int. sendEmptyRequestT uses index 73 under
     * header B.
     */
    public final void sendIntN(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[73]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * The second form of opcode opcodeTable[137]. Its leading byte opcodeTable[10] separates it
     * from sendShortWithFlag.
     */
    public final void sendShortC(short value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[137]);
            packet.getDataOutput().writeByte(PacketSender.opcodeTable[10]);
            packet.getDataOutput().writeShort(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Session.worldId as one byte first, then the string, all under header-B sub-command
     * opcodeTable[104].
     */
    public final void sendStringD(String value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[104]);
            packet.getDataOutput().writeByte(Session.worldId);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[60]; the body is v1 and then v2 as single bytes.
     */
    public final void sendBytePairOnly(int v1, int v2, int category)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[60]);
            packet.getDataOutput().writeByte(v1);
            packet.getDataOutput().writeByte(v2);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-C sub-command opcodeTable[96] with one byte. sendStringE uses index 96 under header
     * B.
     */
    public final void sendByteG(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[96]);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[96] with one string.
     */
    public final void sendStringE(String value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[96]);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[89] followed by one string.
     */
    public final void sendStringF(String value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[89]);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Calls sendLoginInfo on the shared instance first, so the client description is queued before
     * the credentials. It then logs name and extra with the client status; the password is not
     * part of the log line. The login body is name, password, extra, two empty strings, the RMS
     * value stored under recordKey, and GameMidlet.mode as a byte.
     */
    public final void sendLoginRequest(String name, String password, String extra)
    {
        getInstance().sendLoginInfo();
        Log.logLine(PacketSender.logPrefix + name + PacketSender.separatorC + extra + "\" " + PacketSender.getClientInfo());

        try
        {
            PacketStream packet=PacketSender.createPacket((byte)PacketSender.opcodeTable[5]);
            packet.getDataOutput().writeUTF(name);
            packet.getDataOutput().writeUTF(password);
            packet.getDataOutput().writeUTF(extra);
            packet.getDataOutput().writeUTF("");
            packet.getDataOutput().writeUTF("");
            packet.getDataOutput().writeUTF(RMS.readString(PacketSender.recordKey));
            packet.getDataOutput().writeByte(GameMidlet.mode);
            this.connection.enqueue(packet);
            packet.close();
        }
        catch (IOException ignored)
        {
        }
    }

    /**
     * Bare opcode opcodeTable[131], then cmd as a byte and value as a string.
     */
    public final void sendByteString(byte cmd, String value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[131]);
            packet.getDataOutput().writeByte(cmd);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[73] with an empty body.
     */
    public final void sendEmptyRequestT()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[73]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[129] followed by one short.
     */
    public final void sendShortD(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[129]);
            packet.getDataOutput().writeShort(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * value goes out as one byte after the text, so only values from 0 to 255 arrive unchanged.
     */
    public final void sendStringInt(String text, int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[108]);
            packet.getDataOutput().writeUTF(text);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * The body is the local player's current dirSign as one byte.
     */
    public final void sendMapByte()
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[78]);
            packet.getDataOutput().writeByte(Unit.getInstance().dirSign);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-C sub-command opcodeTable[76] with one byte. sendStringI uses index 76 under header
     * B.
     */
    public final void sendByteH(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[76]);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * The byte after the text is taken from opcodeTable[4].
     */
    public final void sendStringZero(String text, int zero)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[88]);
            packet.getDataOutput().writeUTF(text);
            packet.getDataOutput().writeByte(PacketSender.opcodeTable[4]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[113] with an empty body.
     */
    public final void sendEmptyRequestU()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[113]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Flushes pending selection, then writes the primary's energy and the energy of each selected
     * unit whose typeId equals opcodeTable[128], counting those units. If fewer than
     * opcodeTable[39] match, Clock shows notEnoughMessage and the message is not queued, though
     * the finally still closes it.
     */
    public final void sendUnitList(Unit3 primary, Unit3[] selected)
    {
        Clock.pendingSelection.flush();
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[127]);
            packet.getDataOutput().writeByte(primary.energy);
            // The count covers only matching selected units, never the primary.
            int count=PacketSender.opcodeTable[4];

            for (int index=PacketSender.opcodeTable[4]; index < selected.length; ++index)
            {
                if (selected[index] != null && selected[index].info.typeId == PacketSender.opcodeTable[128])
                {
                    packet.getDataOutput().writeByte(selected[index].energy);
                    ++count;
                }
            }

            if (count < PacketSender.opcodeTable[39])
            {
                Clock.showMessage(StringTable2.notEnoughMessage);
            }
            else
            {
                this.connection.enqueue(packet);
            }
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    public final void sendIntO(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[115]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    public final void sendStringG(String value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[95]);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[36] with two ints, v1 first. sendIntT uses index 36 under
     * header C.
     */
    public final void sendIntPairB(int v1, int v2)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[36]);
            packet.getDataOutput().writeInt(v1);
            packet.getDataOutput().writeInt(v2);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[100] with an empty body.
     */
    public final void sendEmptyRequestV()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[100]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-C sub-command opcodeTable[35] with an int.
     */
    public final void sendIntP(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[35]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[62] with one string.
     */
    public final void sendStringH(String value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[62]);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Flushes pending selection, then writes one energy byte per non-null unit, with no count.
     * sendUnitArrayB and sendUnitArrayC build the same body under opcodeTable[37] and
     * opcodeTable[39].
     */
    public final void sendUnitArray(Unit3[] units)
    {
        Clock.pendingSelection.flush();
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[136]);

            for (int index=PacketSender.opcodeTable[4]; index < units.length; ++index)
            {
                if (units[index] != null)
                {
                    packet.getDataOutput().writeByte(units[index].energy);
                }
            }

            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[19] followed by one byte.
     */
    public final void sendByteI(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[19]);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * The int comes before the text, the reverse of the parameter order. Unlike sendStringInt,
     * value is sent as a full four-byte int.
     */
    public final void sendStringIntB(String text, int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[97]);
            packet.getDataOutput().writeInt(value);
            packet.getDataOutput().writeUTF(text);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[70] followed by an int.
     */
    public final void sendIntQ(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[70]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[76] with one string.
     */
    public final void sendStringI(String value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[76]);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Same body as sendUnitArray, under opcode opcodeTable[37].
     */
    public final void sendUnitArrayB(Unit3[] units)
    {
        Clock.pendingSelection.flush();
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[37]);

            for (int index=PacketSender.opcodeTable[4]; index < units.length; ++index)
            {
                if (units[index] != null)
                {
                    packet.getDataOutput().writeByte(units[index].energy);
                }
            }

            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[74] followed by one string.
     */
    public final void sendStringJ(String value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[74]);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Seven length-prefixed strings, in argument order. A null argument throws, and nothing is
     * queued.
     */
    public final void sendSevenStrings(String s1, String s2, String s3, String s4, String s5, String s6, String s7)
    {
        try
        {
            PacketStream packet=(new PacketStream((byte)PacketSender.opcodeTable[133]));
            packet.getDataOutput().writeUTF(s1);
            packet.getDataOutput().writeUTF(s2);
            packet.getDataOutput().writeUTF(s3);
            packet.getDataOutput().writeUTF(s4);
            packet.getDataOutput().writeUTF(s5);
            packet.getDataOutput().writeUTF(s6);
            packet.getDataOutput().writeUTF(s7);
            this.connection.enqueue(packet);
            packet.close();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Header-B sub-command opcodeTable[63] with an empty body.
     */
    public final void sendEmptyRequestW()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[63]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[21] followed by one string.
     */
    public final void sendStringK(String value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[21]);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * The stream is created outside the try, so an exception from the constructor reaches the
     * caller.
     */
    public final void sendBytePairB(int v1, int v2)
    {
        PacketStream packet=new PacketStream((byte)PacketSender.opcodeTable[9]);

        try
        {
            packet.getDataOutput().writeByte(v1);
            packet.getDataOutput().writeByte(v2);
            this.connection.enqueue(packet);
            packet.close();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Does not flush Clock.pendingSelection first, unlike the other methods that write unit
     * energies. The second pass sends every unit typed opcodeTable[123] or opcodeTable[124],
     * however many there are.
     */
    public final void sendUnitsFilter(Unit3[] selected)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[121]);

            // Only the first unit of the first kind is written.
            for (int index=PacketSender.opcodeTable[4]; index < selected.length; ++index)
            {
                if (selected[index] != null && (selected[index].info.typeId == PacketSender.opcodeTable[122] || selected[index].info.typeId == PacketSender.opcodeTable[20]))
                {
                    packet.getDataOutput().writeByte(selected[index].energy);
                    break;
                }
            }

            for (int index=PacketSender.opcodeTable[4]; index < selected.length; ++index)
            {
                if (selected[index] != null && (selected[index].info.typeId == PacketSender.opcodeTable[123] || selected[index].info.typeId == PacketSender.opcodeTable[124]))
                {
                    packet.getDataOutput().writeByte(selected[index].energy);
                }
            }

            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Packs each group of four chars into one int, with the first char in the highest position.
     * For example, the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
     */
    private static void initOpcodeTable()
    {
        String data = PacketSender.opcodeData;
        // Integer division drops any trailing chars beyond a multiple of four.
        int length = data.length() / 4;
        PacketSender.opcodeTable = new int[length];
        int index;
        for (index = 0; index < length; ++index) {
            PacketSender.opcodeTable[index] = ((data.charAt(index * 4) << 24)
                    | (data.charAt((index * 4) + 1) << 16)
                    | (data.charAt((index * 4) + 2) << 8)
                    | (data.charAt((index * 4) + 3) << 0));
        }
    }

    /**
     * Bare opcode opcodeTable[56] followed by one short.
     */
    public final void sendShortG(int value)
    {
        PacketStream packet=null;

        for (int index=PacketSender.opcodeTable[4]; index < Session.queue.size(); ++index)
        {
            Session.queue.elementAt(index);
        }

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[56]);
            packet.getDataOutput().writeShort(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * The header-B twin of sendCurrentFlag under sub-command opcodeTable[106], with the same world
     * id byte.
     */
    public final void sendByteFlagB()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[106]);
            packet.getDataOutput().writeByte(Session.worldId);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Flushes pending selection, then writes orderType. Type 0 adds the primary and target
     * energies plus every non-null selected energy. Type opcodeTable[10] adds the target plus
     * selected. Types opcodeTable[51] and opcodeTable[135] add only the target. Any other type
     * sends the bare type byte. primary is read only for type 0, and target only for the three
     * listed kinds.
     */
    public final void sendMoveOrder(byte orderType, Unit3 primary, Unit3 target, Unit3[] selected)
    {
        Clock.pendingSelection.flush();
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[134]);
            packet.getDataOutput().writeByte(orderType);

            if (orderType == 0)
            {
                packet.getDataOutput().writeByte(primary.energy);
                packet.getDataOutput().writeByte(target.energy);

                // The loop steps by opcodeTable[10], and after each step index is cast to a byte
                // value.
                for (int index=PacketSender.opcodeTable[4]; index < selected.length; index = (byte)(index + PacketSender.opcodeTable[10]))
                {
                    if (selected[index] != null)
                    {
                        packet.getDataOutput().writeByte(selected[index].energy);
                    }
                }
            }
            else if (orderType == PacketSender.opcodeTable[10])
            {
                packet.getDataOutput().writeByte(target.energy);

                for (int index=PacketSender.opcodeTable[4]; index < selected.length; index = (byte)(index + PacketSender.opcodeTable[10]))
                {
                    if (selected[index] != null)
                    {
                        packet.getDataOutput().writeByte(selected[index].energy);
                    }
                }
            }
            else if (orderType == PacketSender.opcodeTable[51] || orderType == PacketSender.opcodeTable[135])
            {
                packet.getDataOutput().writeByte(target.energy);
            }

            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[81] with no body.
     */
    public final void sendEmptyRequestX()
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[81]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[112] with an empty body.
     */
    public final void sendEmptyRequestY()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[112]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[45] followed by an int.
     */
    public final void sendIntR(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[45]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[29] with four single bytes: cmd, then v1, v2 and v3.
     */
    public final void sendFourBytes(byte cmd, int v1, int v2, int v3)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[29]);
            packet.getDataOutput().writeByte(cmd);
            packet.getDataOutput().writeByte(v1);
            packet.getDataOutput().writeByte(v2);
            packet.getDataOutput().writeByte(v3);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[16] followed by one byte.
     */
    public final void sendByteL(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[16]);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[30] followed by one short.
     */
    public final void sendShortE(short value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[30]);
            packet.getDataOutput().writeShort(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-C sub-command opcodeTable[104] with an int. sendStringD uses index 104 under header
     * B.
     */
    public final void sendIntS(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[104]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * cmd as one byte, then value as a full four-byte int, under header-B sub-command
     * opcodeTable[82].
     */
    public final void sendBytePairC(int cmd, int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[82]);
            packet.getDataOutput().writeByte(cmd);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[79] with three single bytes, in argument order.
     */
    public final void sendThreeBytes(int v1, int v2, int v3)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[79]);
            packet.getDataOutput().writeByte(v1);
            packet.getDataOutput().writeByte(v2);
            packet.getDataOutput().writeByte(v3);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-C sub-command opcodeTable[36] with an int.
     */
    public final void sendIntT(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[36]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Flushes pending selection, then writes type and scope as bytes. The short is appended only
     * when value exceeds opcodeTable[10], so the body is either two or four bytes long.
     */
    public final void sendAreaRequest(int type, int scope, int value)
    {
        Clock.pendingSelection.flush();
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[23]);
            packet.getDataOutput().writeByte(type);
            packet.getDataOutput().writeByte(scope);

            if (value > PacketSender.opcodeTable[10])
            {
                packet.getDataOutput().writeShort(value);
            }

            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Same body as sendUnitArray, under opcode opcodeTable[39].
     */
    public final void sendUnitArrayC(Unit3[] units)
    {
        Clock.pendingSelection.flush();
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[39]);

            for (int index=PacketSender.opcodeTable[4]; index < units.length; ++index)
            {
                if (units[index] != null)
                {
                    packet.getDataOutput().writeByte(units[index].energy);
                }
            }

            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-C sub-command opcodeTable[103] with an int.
     */
    public final void sendIntU(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[103]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Shares opcodeTable[90] with sendStringO, which sends the string without the trailing byte.
     */
    public final void sendStringPairByte(String s1, String s2, byte cmd)
    {
        String value;
        PacketStream packet=null;

        // Joins s1 and s2 with one space into a single string field. A null argument becomes the
        // text "null" through string concatenation.
        value = s1 + " " + s2;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[90]);
            packet.getDataOutput().writeUTF(value);
            packet.getDataOutput().writeByte(cmd);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[17] followed by one byte.
     */
    public final void sendByteK(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[17]);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Public entry to sendPosition. Calling it queues the position unless an enemy is near, and
     * the result is the flag that sendPosition computes.
     */
    public final boolean canSendPosition(int x, int y)
    {
        return sendPosition(x, y);
    }

    /**
     * Header-C sub-command opcodeTable[12], then value as a short followed by cmd as one byte.
     */
    public final void sendShortByte(int value, int cmd)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[12]);
            packet.getDataOutput().writeShort(value);
            packet.getDataOutput().writeByte(cmd);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * The instance is created on the first call, and later calls return that same object.
     */
    public static PacketSender getInstance()
    {
        if (PacketSender.instance == null)
        {
            PacketSender.instance = new PacketSender();
        }

        return PacketSender.instance;
    }

    /**
     * Shares opcodeTable[31] with sendShortStringB, which leaves out the trailing mode byte.
     */
    public final void sendShortStringByte(short cmd, String text, byte mode)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[31]);
            packet.getDataOutput().writeShort(cmd);
            packet.getDataOutput().writeUTF(text);
            packet.getDataOutput().writeByte(mode);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[111] with an int.
     */
    public final void sendIntV(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[111]);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[65] with an empty body.
     */
    public final void sendEmptyRequestZ()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[65]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * The header-C counterpart of createPacket, using opcode opcodeTable[2]; the layout is
     * otherwise the same.
     */
    private static PacketStream createPacketC(byte cmd)
    {
        PacketStream stream=new PacketStream((byte)PacketSender.opcodeTable[2]);
        PacketSender.packetTagC.concat(String.valueOf(cmd));

        try
        {
            stream.getDataOutput().writeByte(cmd);
        }
        catch (IOException ignored)
        {
        }

        return stream;
    }

    /**
     * Header-A sub-command opcodeTable[7] with one string; index 7 under header B is
     * sendEmptyRequestS. Only IOException is caught.
     */
    public final void sendStringL(String value)
    {
        try
        {
            PacketStream packet=PacketSender.createPacket((byte)PacketSender.opcodeTable[7]);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
            packet.close();
        }
        catch (IOException ex)
        {
        }
    }

    /**
     * Header-C sub-command opcodeTable[86] with one string.
     */
    public final void sendStringM(String value)
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[86]);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Builds by hand the same layout that createPacketB(opcodeTable[3]) would give: header
     * opcodeTable[1], the sub-command byte, then text and v1 and v2 as single bytes.
     */
    public final void sendStringTwoInts(String text, int v1, int v2)
    {
        PacketStream packet=(new PacketStream((byte)PacketSender.opcodeTable[1]));

        try
        {
            packet.getDataOutput().writeByte(PacketSender.opcodeTable[3]);
            packet.getDataOutput().writeUTF(text);
            packet.getDataOutput().writeByte(v1);
            packet.getDataOutput().writeByte(v2);
        }
        catch (Exception ex)
        {
        }

        // Queuing happens outside the try, so a message whose writes stopped part way is still
        // queued. The stream is not closed here.
        this.connection.enqueue(packet);
    }

    /**
     * Sets every decoded string field, opcodeData included, in one pass. The static initializer
     * calls it before initOpcodeTable.
     */
    private static void initStringFields()
    {
        PacketSender.packetTagA = PacketSender.decodeString(new byte[] {});
        PacketSender.packetTagB = PacketSender.decodeString(new byte[] {});
        PacketSender.packetTagC = PacketSender.decodeString(new byte[] {});
        PacketSender.systemPropertyKey = PacketSender.decodeString(new byte[] {});
        PacketSender.fallbackValue = PacketSender.decodeString(new byte[] {});
        PacketSender.clientPrefix = PacketSender.decodeString(new byte[] {});
        PacketSender.infoSeparatorA = PacketSender.decodeString(new byte[] {});
        PacketSender.infoSeparatorB = PacketSender.decodeString(new byte[] {});
        PacketSender.errorText = PacketSender.decodeString(new byte[] {});
        PacketSender.logPrefix = PacketSender.decodeString(new byte[] {});
        PacketSender.separatorC = PacketSender.decodeString(new byte[] {});
        PacketSender.recordKey = PacketSender.decodeString(new byte[] {});
        PacketSender.textLogPrefix = PacketSender.decodeString(new byte[] {});
        PacketSender.emptyTextMessage = PacketSender.decodeString(new byte[] {});
        PacketSender.opcodeData = PacketSender.decodeString(new byte[] {});
    }

    /**
     * Flushes pending selection, then writes the primary's energy and the energies of selected
     * units typed opcodeTable[123], opcodeTable[124] or opcodeTable[126].
     */
    public final void sendUnitsWithPrimary(Unit3 primary, Unit3[] selected)
    {
        Clock.pendingSelection.flush();
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[125]);
            packet.getDataOutput().writeByte(primary.energy);

            for (int index=PacketSender.opcodeTable[4]; index < selected.length; ++index)
            {
                if (selected[index] != null && (selected[index].info.typeId == PacketSender.opcodeTable[123] || selected[index].info.typeId == PacketSender.opcodeTable[124]
                        || selected[index].info.typeId == PacketSender.opcodeTable[126]))
                {
                    packet.getDataOutput().writeByte(selected[index].energy);
                }
            }

            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Flushes pending selection, then sends one unit's energy as a single byte.
     */
    public final void sendUnit(Unit3 unit)
    {
        Clock.pendingSelection.flush();
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[40]);
            packet.getDataOutput().writeByte(unit.energy);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-C sub-command opcodeTable[85] with an empty body.
     */
    public final void sendEmptyRequestA()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[85]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[13] followed by v1 and v2 as single bytes.
     */
    public final void sendBytePairD(int v1, int v2)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[13]);
            packet.getDataOutput().writeByte(v1);
            packet.getDataOutput().writeByte(v2);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[26] with no body.
     */
    public final void sendEmptyRequestAA()
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[26]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[24] followed by one short.
     */
    public final void sendShortF(int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[24]);
            packet.getDataOutput().writeShort(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[61] followed by one string.
     */
    public final void sendStringN(String value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[61]);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * The unit's energy as one byte, then value as an int.
     */
    public final void sendUnitInt(Unit3 unit, int value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[117]);
            packet.getDataOutput().writeByte(unit.energy);
            packet.getDataOutput().writeInt(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends the string alone under opcodeTable[90], the same opcode that sendStringPairByte uses
     * with an extra byte.
     */
    public final void sendStringO(String value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[90]);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Header-B sub-command opcodeTable[114] with an empty body.
     */
    public final void sendEmptyRequestAB()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketB((byte)PacketSender.opcodeTable[114]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * There is no try block, so an exception from construction or enqueue propagates to the
     * caller.
     */
    public final void sendEmptyRequestAC()
    {
        PacketStream packet=new PacketStream((byte)PacketSender.opcodeTable[8]);
        this.connection.enqueue(packet);
        packet.close();
    }

    /**
     * Only the low byte of value is sent: 0x0102 goes out as 0x02.
     */
    public final void sendByteFromShort(short value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[130]);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Bare opcode opcodeTable[68] followed by one string.
     */
    public final void sendStringP(String value)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[68]);
            packet.getDataOutput().writeUTF(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Logs the text with the client status before sending. When text is null or empty, it adds a
     * second log line and still sends. The layout is header opcodeTable[1], sub-command
     * opcodeTable[11], then the text.
     */
    public final void sendLoggedText(String text)
    {
        Log.logLine(PacketSender.textLogPrefix + text + "\" " + PacketSender.getClientInfo());

        if (text == null || text.length() == 0)
        {
            Log.logLine(PacketSender.emptyTextMessage);
        }

        PacketStream packet=new PacketStream((byte)PacketSender.opcodeTable[1]);

        try
        {
            packet.getDataOutput().writeByte(PacketSender.opcodeTable[11]);
            packet.getDataOutput().writeUTF(text);
        }
        catch (Exception ex)
        {
        }

        // This call is outside the try, so a message whose text write failed is queued with the
        // header alone.
        this.connection.enqueue(packet);
    }

    /**
     * Header-C sub-command opcodeTable[34] with an empty body.
     */
    public final void sendEmptyRequestAD()
    {
        PacketStream packet=null;

        try
        {
            packet = PacketSender.createPacketC((byte)PacketSender.opcodeTable[34]);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * The leading byte comes from opcodeTable[4] and is followed by value. This method does not
     * close the stream.
     */
    public final void sendZeroPrefixedByte(int value)
    {
        try
        {
            PacketStream packet=new PacketStream((byte)PacketSender.opcodeTable[138]);
            packet.getDataOutput().writeByte(PacketSender.opcodeTable[4]);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Bare opcode opcodeTable[31], then the short and the text; it is the shorter form of
     * sendShortStringByte.
     */
    public final void sendShortStringB(short cmd, String text)
    {
        PacketStream packet=null;

        try
        {
            packet = new PacketStream((byte)PacketSender.opcodeTable[31]);
            packet.getDataOutput().writeShort(cmd);
            packet.getDataOutput().writeUTF(text);
            this.connection.enqueue(packet);
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            packet.close();
        }
    }
}
