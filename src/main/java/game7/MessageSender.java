/*
 * Builds and sends the client's outgoing network messages over one shared connection, with one
 * public method per message kind. Each sender creates a PacketStream whose command byte comes from
 * numberTable, writes its fields in a fixed order, hands the packet to the Audio connection object
 * and usually closes it. Most senders swallow any exception, so the caller gets no signal when
 * nothing went out. Some messages are nested: createPacket, createPacketB and createPacketC open a
 * packet with one of three outer command bytes and write the real sub-command as the first payload
 * byte. The static initializer decodes the embedded strings first and then unpacks numberTable
 * from one of them, so every command and constant here depends on that order. A few senders also
 * read or change game state around the send, such as units, the world level and the dialog
 * selection.
 */
package game7;

import java.io.IOException;

public final class MessageSender
{
    /**
     * The connection is fetched once, when the sender is constructed, and every send in this class
     * goes through it. An existing sender keeps this reference even if Audio.getInstance() later
     * returns a different object.
     */
    private Audio connection = Audio.getInstance();
    /**
     * Last coordinates passed to trySendPosition. They are assigned before the send call, so they
     * hold the last attempted position even when sending throws.
     */
    private int lastX;
    private int lastY;
    /**
     * Holds the singleton that getInstance creates lazily.
     */
    private static MessageSender instance;
    /**
     * Numeric constants unpacked by initNumberTable. Indexes into this table supply command bytes,
     * sub-command bytes, marker bytes, item types, bounds and thresholds throughout the class, so
     * changing an index changes what goes on the wire.
     */
    private static int[] numberTable;
    /**
     * Packed source text for numberTable. initStrings decodes it and initNumberTable consumes it.
     */
    private static String numberSource;
    /**
     * Labels for the three packet builders, decoded at class load.
     */
    private static String createPacketLabel;
    private static String createPacketBLabel;
    private static String createPacketCLabel;
    /**
     * Name of the system property read by sendLoginInfo, followed by the text that sendLoginInfo
     * sends in its place when the property is absent.
     */
    private static String platformPropertyKey;
    private static String platformPropertyDefault;
    /**
     * Pieces that describeConnection joins: the text before the host, the text between host and
     * port, the text between port and path, and the text it returns when building the description
     * fails.
     */
    private static String connectionInfoPrefix;
    private static String hostPortSeparator;
    private static String portPathSeparator;
    private static String connectionInfoFallback;
    /**
     * Text placed before and after the login name in the log line that sendLogin writes.
     */
    private static String logPrefix;
    private static String loginLogSeparator;
    /**
     * Key passed to RMS.readRecord. The stored value is sent as one field of the login packet.
     */
    private static String recordKey;
    /**
     * Prefix and empty-input notice for the log lines that sendLoggedText writes.
     */
    private static String loggedTextPrefix;
    private static String emptyTextMessage;

    /**
     * initStrings must run before initNumberTable because numberSource, the text the table is
     * unpacked from, is one of the decoded strings. If the two calls were swapped, initNumberTable
     * would read a null source and class initialisation would fail.
     */
    static
    {
        initStrings();
        initNumberTable();
    }

    /**
     * Sends sub-command numberTable[15] inside the createPacketB frame with one byte of payload.
     * sendByteAndShort uses the same index under the createPacketC frame with a different layout,
     * so only the outer frame byte tells the two apart.
     */
    public final void sendSubCommandByte(int value)
    {
        // The variable is declared before the try so the finally block can reach it. Most senders
        // below follow the same pattern: build and fill the packet in the try, send it, swallow
        // any exception and close the packet in finally.
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[15]);
            // writeByte takes an int, and under the DataOutput contract these calls follow it
            // writes only the low eight bits, so 300 goes out as 44.
            packet.getOutput().writeByte(value);
            // The send is reached only when every write before it succeeded. A failed write jumps
            // straight to the catch, and nothing is sent.
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            // The finally block closes the packet on every path, whether or not the send happened.
            packet.close();
        }
    }
    
    /**
     * Builds the connection description that is appended to the login and logged-text log lines:
     * prefix, host, separator, port, separator and path, each read from the current Audio
     * instance. Catching Throwable turns any failure while reading those fields into
     * connectionInfoFallback, so building the log line cannot stop the send that follows it.
     */
    private static String describeConnection() {
        try {
            return new StringBuilder(connectionInfoPrefix).append(Audio.getInstance().host).append(hostPortSeparator)
                    .append(Audio.getInstance().port).append(portPathSeparator).append(Audio.getInstance().path).toString();
        } catch (Throwable e) {
            return connectionInfoFallback;
        }
    }

    /**
     * Sends sub-command numberTable[105] in the C frame with a four-byte int. sendEmptyI uses the
     * same index in the B frame with no payload.
     */
    public final void sendIntC(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[105]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends a one-byte payload under sub-command numberTable[32] of the C frame. sendIntB reuses
     * that index in the B frame with an int payload.
     */
    public final void sendByteC(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[32]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[66]. The body holds nothing beyond the sub-command
     * byte.
     */
    public final void sendEmptyB()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[66]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends top-level command numberTable[43], with no sub-command frame, carrying one four-byte
     * int.
     */
    public final void sendIntNew(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[43]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Uses the same layout as sendIntNew under command numberTable[42]. Only the command byte
     * distinguishes the two.
     */
    public final void sendIntNew2(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[42]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[64] with no payload.
     */
    public final void sendEmptyB2()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[64]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[92] with one UTF string. writeUTF puts a two-byte length in front
     * of the encoded bytes, so text whose encoding exceeds 65535 bytes fails to write, the failure
     * is swallowed and nothing is sent.
     */
    public final void sendString(String text)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[92]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[57] with a single byte.
     */
    public final void sendByteNew(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[57]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[132]: a kind byte, then the short value. The value
     * also goes through writeByte, so only its low byte travels; 258 arrives as 2. sendByteFlag
     * shares this sub-command and puts a fixed marker in the kind position.
     */
    public final void sendByteShort(byte kind, short value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[132]);
            packet.getOutput().writeByte(kind);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[20] with the unit index as one byte. Afterwards, outside the try,
     * it checks the local unit slot: when that unit exists and its animation kind equals
     * numberTable[21], it resets the level's pending state and shows the subtitle banner with
     * empty text. The local step runs even if the send failed.
     */
    public final void sendLeaveAndReset(int unitIndex)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[20]);
            packet.getOutput().writeByte(unitIndex);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }

        // activeUnits may hold null slots, and this check skips them. Because this code sits
        // outside the try, an index outside the array throws to the caller instead of being
        // swallowed.
        if (Unit.getInstance().activeUnits[unitIndex] != null)
        {
            if (Unit.getInstance().activeUnits[unitIndex].anim.kind == numberTable[21])
            {
                World.getLevel().resetPending();
                SubtitleBanner.show("");
            }
        }
    }

    /**
     * Sends C-frame sub-command numberTable[80] carrying a boolean, which takes one byte on the
     * wire.
     */
    public final void sendBool(boolean flag)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[80]);
            packet.getOutput().writeBoolean(flag);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[120]. Its only payload is World.currentLevel, read at
     * call time and written as one byte.
     */
    public final void sendFlagFF()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[120]);
            packet.getOutput().writeByte(World.currentLevel);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[32] with a four-byte int. sendByteC uses the same
     * index in the C frame with a byte.
     */
    public final void sendIntB(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[32]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[102] with no payload.
     */
    public final void sendEmptyC()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[102]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[69] with one int.
     */
    public final void sendIntD(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[69]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[99] with no payload.
     */
    public final void sendEmptyD()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[99]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends C-frame sub-command numberTable[15]: one byte, then a two-byte short, which makes
     * three payload bytes after the sub-command.
     */
    public final void sendByteAndShort(int first, int second)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[15]);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeShort(second);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[137] with the leading marker byte numberTable[51], then a short.
     * sendShort uses the same command with marker numberTable[10], so the marker byte selects the
     * variant.
     */
    public final void sendShortWithFlag(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[137]);
            packet.getOutput().writeByte(numberTable[51]);
            packet.getOutput().writeShort(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[110] with an int payload.
     */
    public final void sendIntE(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[110]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[27] with two bytes in argument order.
     */
    public final void sendTwoBytes(int first, int second)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[27]);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends C-frame sub-command numberTable[79] with no payload. sendThreeBytesB uses that index
     * in the B frame.
     */
    public final void sendEmptyE()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[79]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[6] with three UTF strings in argument order. sendShortString uses
     * the same command with a string followed by a short. Here close sits inside the try, so it
     * runs only after a send that did not throw.
     */
    public final void sendThreeStrings(String first, String second, String third)
    {
        try
        {
            PacketStream packet = new PacketStream((byte)numberTable[6]);
            packet.getOutput().writeUTF(first);
            packet.getOutput().writeUTF(second);
            packet.getOutput().writeUTF(third);
            connection.send(packet);
            packet.close();
        }
        catch (Exception e)
        {
            ;
        }
    }

    /**
     * Sends a packet that holds only command numberTable[46] and no body.
     */
    public final void sendEmptyF()
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[46]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends a packet that holds only command numberTable[59] and no body.
     */
    public final void sendEmptyG()
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[59]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Uses command numberTable[6], as sendThreeStrings does. The text is written before the short,
     * the reverse of the parameter order, so the receiver sees the string first.
     */
    public final void sendShortString(short value, String text)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[6]);
            packet.getOutput().writeUTF(text);
            packet.getOutput().writeShort(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends C-frame sub-command numberTable[94]: the name, the array length as an int, the raw
     * bytes, then the flag. The length prefix is what lets the receiver find where the flag
     * starts; a 3-byte array gives the int 3, three data bytes and then one flag byte.
     */
    public final void sendStringBlob(String name, byte[] data, byte flag)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[94]);
            packet.getOutput().writeUTF(name);
            packet.getOutput().writeInt(data.length);
            packet.getOutput().write(data);
            packet.getOutput().write(flag);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[101] with no payload.
     */
    public final void sendEmptyH()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[101]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[75] with one string. sendByteJ uses index 75 in the C
     * frame with a byte.
     */
    public final void sendStringA(String text)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[75]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[93] with two strings, each with its own length prefix,
     * in argument order.
     */
    public final void sendTwoStrings(String first, String second)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[93]);
            packet.getOutput().writeUTF(first);
            packet.getOutput().writeUTF(second);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[41] with one int.
     */
    public final void sendIntF(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[41]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[84]: the vector size as one byte, then each unit's ammo as an int,
     * read element by element. Every element is cast to Unit. A different element type throws, the
     * exception is swallowed and nothing is sent.
     */
    public final void sendPlayerList(SyncVector units)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[84]);
            // The count is a single byte. Two units produce 1 + 2 × 4 = 9 payload bytes.
            packet.getOutput().writeByte(units.size());
            int index = numberTable[4];

            while (index < units.size())
            {
                Unit unit = (Unit)units.elementAt(index);
                packet.getOutput().writeInt(unit.ammo);
                ++index;
            }

            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Uses the same B-frame sub-command numberTable[132] as sendByteShort. The fixed marker
     * numberTable[50] fills the first byte and the value fills the second.
     */
    public final void sendByteFlag(byte value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[132]);
            packet.getOutput().writeByte(numberTable[50]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[119] with one int.
     */
    public final void sendIntG(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[119]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[105] with no payload. sendIntC uses the same index in
     * the C frame.
     */
    public final void sendEmptyI()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[105]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[72] with one int.
     */
    public final void sendIntH(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[72]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[98] with an int payload.
     */
    public final void sendIntI(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[98]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends C-frame sub-command numberTable[75] with one byte.
     */
    public final void sendByteJ(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[75]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[107] with one string.
     */
    public final void sendStringB(String text)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[107]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Clears the dialog selection first, whatever happens to the send. It then sends command
     * numberTable[38]: the flag, the chosen item's score byte and the score of every non-null slot
     * in items. No count is written, so the receiver must take the number of entries from the
     * packet length. For items [a, null, b] the body is flag, item.score, a.score, b.score.
     */
    public final void sendItemSelect(Task item, Task[] items, boolean flag)
    {
        GameCanvasScreen.dialogManager.clearSelection();
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[38]);
            packet.getOutput().writeBoolean(flag);
            packet.getOutput().writeByte(item.score);
            int index = numberTable[4];

            while (index < items.length)
            {
                if (items[index] != null)
                {
                    packet.getOutput().writeByte(items[index].score);
                }

                ++index;
            }

            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends C-frame sub-command numberTable[82] with no payload. sendByteIntU uses that index in
     * the B frame.
     */
    public final void sendEmptyJ()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[82]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends C-frame sub-command numberTable[77] with one byte.
     */
    public final void sendByteK(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[77]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[83] with one byte.
     */
    public final void sendByteL(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[83]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends C-frame sub-command numberTable[106] with an int payload. sendEmptyX uses the same
     * index in the B frame.
     */
    public final void sendIntJ(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[106]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[116] with no payload.
     */
    public final void sendEmptyK()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[116]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Opens a packet with outer command numberTable[0] and writes the given sub-command as its
     * first payload byte. The login senders use this builder. An IOException from that write is
     * dropped and the packet is still returned, so the caller appends its own fields after it.
     */
    private static PacketStream createPacket(byte command)
    {
        PacketStream packet = new PacketStream((byte)numberTable[0]);
        createPacketLabel.concat(String.valueOf(command));

        try
        {
            packet.getOutput().writeByte(command);
        }
        catch (IOException e)
        {
            ;
        }

        return packet;
    }

    /**
     * Sends a packet that holds only command numberTable[58] and no body.
     */
    public final void sendEmptyL()
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[58]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[71] with one int.
     */
    public final void sendIntK(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[71]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[109] with no payload.
     */
    public final void sendEmptyM()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[109]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[18] with one byte.
     */
    public final void sendByteM(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[18]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends C-frame sub-command numberTable[33] with no payload.
     */
    public final void sendEmptyN()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[33]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[67] with one int.
     */
    public final void sendIntL(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[67]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends the client description in the createPacket frame under sub-command numberTable[3]:
     * start level, graphics scale, the fullscreen flag, screen width and height as ints, the input
     * and pointer flags, a platform property, fixed filler fields, the locale and the literal "0".
     * Every value is read from static state at call time. Only IOException is caught, so any other
     * runtime exception reaches the caller.
     */
    public final void sendLoginInfo()
    {
        try
        {
            PacketStream packet = createPacket((byte)numberTable[3]);
            packet.getOutput().writeByte(GameMidlet.startLevel);
            packet.getOutput().writeByte(ScaledGraphics.scale);
            packet.getOutput().writeBoolean(GameCanvasScreen.fullscreen);
            packet.getOutput().writeInt(GameCanvasScreen.screenWidth);
            packet.getOutput().writeInt(GameCanvasScreen.screenHeight);
            packet.getOutput().writeBoolean(InputField.inputStarted);
            packet.getOutput().writeBoolean(GameCanvasScreen.hasPointer);
            // System.getProperty returns null when the property is not set. The decoded default is
            // sent in that case, so writeUTF always receives a string.
            String property = System.getProperty(platformPropertyKey);
            packet.getOutput().writeUTF(property != null ? property : platformPropertyDefault);
            // These fixed fields come from numberTable[4] and are interleaved with the locale.
            // Their widths (byte, int, byte, int) must stay the same for the string after them to
            // line up on the receiving side.
            packet.getOutput().writeByte(numberTable[4]);
            packet.getOutput().writeInt(numberTable[4]);
            packet.getOutput().writeByte(StringTable.locale);
            packet.getOutput().writeInt(numberTable[4]);
            packet.getOutput().writeUTF("0");
            connection.send(packet);
            packet.close();
        }
        catch (IOException e)
        {
            ;
        }
    }

    /**
     * Sends a packet that holds only command numberTable[47] and no body.
     */
    public final void sendEmptyO()
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[47]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[91] with two strings in argument order. It is a top-level
     * counterpart of the B-frame sendTwoStrings.
     */
    public final void sendTwoStrings2(String first, String second)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[91]);
            packet.getOutput().writeUTF(first);
            packet.getOutput().writeUTF(second);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[118] with one int.
     */
    public final void sendIntM(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[118]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[28] with the value as a two-byte short.
     */
    public final void sendShortA(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[28]);
            packet.getOutput().writeShort(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends C-frame sub-command numberTable[25] with no payload.
     */
    public final void sendEmptyP()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[25]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[12] and writes the value as a two-byte short.
     * sendShortByte uses index 12 in the C frame.
     */
    public final void sendByteN(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[12]);
            packet.getOutput().writeShort(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[35] with an int. sendIntQ uses the same index in the C
     * frame.
     */
    public final void sendIntN(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[35]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends a packet that holds only command numberTable[48] and no body.
     */
    public final void sendEmptyQ()
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[48]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[10] with x and y as shorts, unless Unit.isUnderAttack() reports
     * true. The under-attack case and the failure case both return numberTable[4] != 0, and a
     * completed send returns numberTable[10] != 0, so the boolean tells the caller whether the
     * position went out. Coordinates outside the short range keep only their low 16 bits on the
     * wire.
     */
    private boolean trySendPosition(int x, int y)
    {
        if (Unit.isUnderAttack())
        {
            return numberTable[4] != 0;
        }
        else
        {
            try
            {
                PacketStream packet = new PacketStream((byte)numberTable[10]);
                packet.getOutput().writeShort(x);
                packet.getOutput().writeShort(y);
                lastX = x;
                lastY = y;
                connection.send(packet);
                packet.close();
                return numberTable[10] != 0;
            }
            catch (Exception e)
            {
                return numberTable[4] != 0;
            }
        }
    }

    /**
     * Sends B-frame sub-command numberTable[7] with no payload. sendLoginText uses the same index
     * under the createPacket frame.
     */
    public final void sendEmptyR()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[7]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[44] with one byte.
     */
    public final void sendByteO(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[44]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] encoded)
    {
        // The payload excludes the trailing checksum pair, so an input of N bytes decodes to N - 2
        // bytes.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int index = 0; index < length; index++)
        {
            // Each byte is XORed with index*13 (low eight bits) and with the key byte at
            // (index*7+3) mod 16. The key byte at index mod 16 is then subtracted, and the result
            // is masked back to 0..255. Both key lookups wrap every 16 positions.
            decoded[index] = (byte)((encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
        }

        int checksum = 0;

        for (int index = 0; index < length; index++)
        {
            // Rolling checksum over the decoded bytes: multiply by 31, add the byte and keep 16
            // bits. Decoded bytes 65 then 66 give 65, then 65*31 + 66 = 2081.
            checksum = checksum * 31 + (decoded[index] & 255) & 65535;
        }

        // The computed checksum is compared with the trailing pair read big-endian, first byte
        // high. Any mismatch yields an empty string instead of an exception, so corrupt input
        // shows up downstream as empty text.
        if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255))
        {
            return "";
        }
        else
        {
            try
            {
                // The bytes are read as UTF-8. A decoding exception also yields an empty string.
                return new String(decoded, 0, length, "UTF-8");
            }
            catch (Exception e)
            {
                return "";
            }
        }
    }

    /**
     * Sends command numberTable[87] with one string.
     */
    public final void sendStringC(String text)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[87]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[49]: the int value, a count byte, then the score of each non-null
     * slot. Two passes over items keep the count equal to the number of scores written; for [x,
     * null, y] the count is 2, followed by x.score and y.score.
     */
    public final void sendItemList(int value, Task[] items)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[49]);
            packet.getOutput().writeInt(value);
            int count = numberTable[4];
            int index = numberTable[4];

            while (index < items.length)
            {
                if (items[index] != null)
                {
                    ++count;
                }

                ++index;
            }

            packet.getOutput().writeByte(count);
            index = numberTable[4];

            while (index < items.length)
            {
                if (items[index] != null)
                {
                    packet.getOutput().writeByte(items[index].score);
                }

                ++index;
            }

            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[14]. first goes out as an int but second as a single byte, five
     * payload bytes in all.
     */
    public final void sendIntPair(int first, int second)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[14]);
            packet.getOutput().writeInt(first);
            packet.getOutput().writeByte(second);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends nothing when mode is 0 or both vectors are empty. With entries in both, mode picks the
     * command (numberTable[50] for mode numberTable[10], numberTable[52] for mode
     * numberTable[51]). The body is then the actor count, each actor's entity id byte and one int
     * per unit slot. With only actors or only units, mode is not consulted and the body is just
     * the id bytes (command numberTable[54]) or the ammo ints (command numberTable[55]), with no
     * count.
     */
    public final void sendLists(SyncVector actors, SyncVector units, int mode)
    {
        PacketStream packet = null;

        if (mode != 0)
        {
            try
            {
                if (actors.size() > 0 && units.size() > 0)
                {
                    if (mode == numberTable[10])
                    {
                        packet = new PacketStream((byte)numberTable[50]);
                    }
                    else if (mode == numberTable[51])
                    {
                        packet = new PacketStream((byte)numberTable[52]);
                    }

                    packet.getOutput().writeByte(actors.size());
                    int index = numberTable[4];

                    while (index < actors.size())
                    {
                        Actor actor = (Actor)actors.elementAt(index);
                        packet.getOutput().writeByte(actor.entityId);
                        ++index;
                    }

                    index = numberTable[4];

                    while (index < units.size())
                    {
                        Unit unit;

                        // A null unit slot still takes one int, numberTable[53], so later units
                        // keep their positions in the body.
                        if ((unit = (Unit)units.elementAt(index)) != null)
                        {
                            packet.getOutput().writeInt(unit.ammo);
                        }
                        else
                        {
                            packet.getOutput().writeInt(numberTable[53]);
                        }

                        ++index;
                    }
                }
                else if (actors.size() > 0)
                {
                    packet = new PacketStream((byte)numberTable[54]);
                    int index = numberTable[4];

                    while (index < actors.size())
                    {
                        Actor actor = (Actor)actors.elementAt(index);
                        packet.getOutput().writeByte(actor.entityId);
                        ++index;
                    }
                }
                else if (units.size() > 0)
                {
                    packet = new PacketStream((byte)numberTable[55]);
                    int index = numberTable[4];

                    while (index < units.size())
                    {
                        Unit unit = (Unit)units.elementAt(index);
                        packet.getOutput().writeInt(unit.ammo);
                        ++index;
                    }
                }

                // packet stays null when both lists are empty, and then nothing is handed to the
                // connection.
                if (packet != null)
                {
                    connection.send(packet);
                }
            }
            catch (Exception e)
            {
                ;
            }
        }
    }

    /**
     * Sends command numberTable[22]: first as a byte, then second as an int raised to at least
     * numberTable[10]. Any value at or below that bound is replaced by the bound itself.
     */
    public final void sendIntClamp(int first, int second)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[22]);
            packet.getOutput().writeByte(first);

            if (second > numberTable[10])
            {
                packet.getOutput().writeInt(second);
            }
            else
            {
                packet.getOutput().writeInt(numberTable[10]);
            }

            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            // The null check lets finally run safely when the packet was never created.
            if (packet != null)
            {
                packet.close();
            }
        }
    }

    /**
     * Works like createPacket but uses outer command numberTable[1], and most of the B-frame
     * senders go through it. sendStringTwoBytes and sendLoggedText build the same layout by hand.
     */
    private static PacketStream createPacketB(byte command)
    {
        PacketStream packet = new PacketStream((byte)numberTable[1]);
        createPacketBLabel.concat(String.valueOf(command));

        try
        {
            packet.getOutput().writeByte(command);
        }
        catch (IOException e)
        {
            ;
        }

        return packet;
    }

    /**
     * Sends C-frame sub-command numberTable[73] with an int. sendEmptyS uses index 73 in the B
     * frame.
     */
    public final void sendIntO(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[73]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Uses command numberTable[137] with marker byte numberTable[10] before the short.
     * sendShortWithFlag sends the other marker.
     */
    public final void sendShort(short value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[137]);
            packet.getOutput().writeByte(numberTable[10]);
            packet.getOutput().writeShort(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[104]: World.currentLevel as a byte, then the text.
     * sendIntT uses index 104 in the C frame.
     */
    public final void sendStringD(String text)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[104]);
            packet.getOutput().writeByte(World.currentLevel);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[60] with first and second written as single bytes.
     */
    public final void sendThreeBytes(int first, int second, int third)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[60]);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends C-frame sub-command numberTable[96] with one byte. sendStringE uses index 96 in the B
     * frame.
     */
    public final void sendByteP(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[96]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[96] with one string.
     */
    public final void sendStringE(String text)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[96]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[89] with one string.
     */
    public final void sendStringR(String text)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[89]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * First sends the client description, then logs the attempt, then sends the credentials under
     * sub-command numberTable[5] of the createPacket frame. The credentials packet carries the
     * name, password, extra text, two empty strings, a value read from RMS and GameMidlet.flag as
     * a byte. sendLoginInfo's packet is handed to the connection before this one is built.
     */
    public final void sendLogin(String loginName, String loginPassword, String loginExtra)
    {
        getInstance().sendLoginInfo();
        // The log line carries the name, the extra field and the connection description. The
        // password is left out.
        SessionManager.logMessage(new StringBuilder(logPrefix).append(loginName).append(loginLogSeparator).append(loginExtra).append("\" ").append(describeConnection()).toString());

        try
        {
            PacketStream packet = createPacket((byte)numberTable[5]);
            packet.getOutput().writeUTF(loginName);
            packet.getOutput().writeUTF(loginPassword);
            packet.getOutput().writeUTF(loginExtra);
            packet.getOutput().writeUTF("");
            packet.getOutput().writeUTF("");
            // The stored record is read at each login and sent as a string. Only IOException is
            // caught below, so other runtime failures reach the caller.
            packet.getOutput().writeUTF(RMS.readRecord(recordKey));
            packet.getOutput().writeByte(GameMidlet.flag);
            connection.send(packet);
            packet.close();
        }
        catch (IOException e)
        {
            ;
        }
    }

    /**
     * Sends command numberTable[131]: the kind byte, then the text.
     */
    public final void sendByteString(byte kind, String text)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[131]);
            packet.getOutput().writeByte(kind);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[73] with no payload.
     */
    public final void sendEmptyS()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[73]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[129] with the value as a short.
     */
    public final void sendShortB(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[129]);
            packet.getOutput().writeShort(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[108]: the text, then the value written as one byte.
     */
    public final void sendStringInt(String text, int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[108]);
            packet.getOutput().writeUTF(text);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[78] with the local unit's direction as one byte, read from
     * Unit.getInstance() at call time.
     */
    public final void sendMyState()
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[78]);
            packet.getOutput().writeByte(Unit.getInstance().direction);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends C-frame sub-command numberTable[76] with one byte. sendStringI uses index 76 in the B
     * frame.
     */
    public final void sendByteQ(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[76]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[88]: the text, followed by the fixed byte numberTable[4].
     */
    public final void sendStringByte(String text, int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[88]);
            packet.getOutput().writeUTF(text);
            packet.getOutput().writeByte(numberTable[4]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[113] with no payload.
     */
    public final void sendEmptyT()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[113]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Clears the dialog selection, then builds command numberTable[127] with the chosen item's
     * score, followed by the scores of the non-null items whose info type equals numberTable[128].
     * The packet is sent only when at least numberTable[39] such items were written. Otherwise the
     * notEnoughItems error is shown and the built packet is only closed.
     */
    public final void sendItemPair(Task item, Task[] items)
    {
        GameCanvasScreen.dialogManager.clearSelection();
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[127]);
            packet.getOutput().writeByte(item.score);
            int count = numberTable[4];
            int index = numberTable[4];

            while (index < items.length)
            {
                if (items[index] != null && items[index].info.type == numberTable[128])
                {
                    packet.getOutput().writeByte(items[index].score);
                    ++count;
                }

                ++index;
            }

            // count covers only the matching items from the array, not the leading item.
            if (count >= numberTable[39])
            {
                connection.send(packet);
            }
            else
            {
                GameCanvasScreen.showError(StringTable.notEnoughItems);
            }
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[115] with an int.
     */
    public final void sendIntP(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[115]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends C-frame sub-command numberTable[95] with one string.
     */
    public final void sendStringG(String text)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[95]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[36] with two ints in argument order. sendIntU uses
     * index 36 in the C frame with one int.
     */
    public final void sendIntTwo(int first, int second)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[36]);
            packet.getOutput().writeInt(first);
            packet.getOutput().writeInt(second);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[100] with no payload.
     */
    public final void sendEmptyU()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[100]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends C-frame sub-command numberTable[35] with an int.
     */
    public final void sendIntQ(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[35]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[62] with one string.
     */
    public final void sendStringH(String text)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[62]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Clears the dialog selection, then sends command numberTable[136] with one score byte per
     * non-null slot and no count. sendItemArray2 and sendItemArray3 build the same body under
     * commands numberTable[37] and numberTable[39].
     */
    public final void sendItemArray(Task[] items)
    {
        GameCanvasScreen.dialogManager.clearSelection();
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[136]);
            int index = numberTable[4];

            while (index < items.length)
            {
                if (items[index] != null)
                {
                    packet.getOutput().writeByte(items[index].score);
                }

                ++index;
            }

            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[19] with one byte.
     */
    public final void sendByteR(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[19]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[97]. The int goes first and the text second, the
     * reverse of the parameter order.
     */
    public final void sendStringIntB(String text, int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[97]);
            packet.getOutput().writeInt(value);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[70] with one int.
     */
    public final void sendIntR(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[70]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[76] with one string.
     */
    public final void sendStringI(String text)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[76]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Builds the same body as sendItemArray, after clearing the selection, under command
     * numberTable[37].
     */
    public final void sendItemArray2(Task[] items)
    {
        GameCanvasScreen.dialogManager.clearSelection();
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[37]);
            int index = numberTable[4];

            while (index < items.length)
            {
                if (items[index] != null)
                {
                    packet.getOutput().writeByte(items[index].score);
                }

                ++index;
            }

            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[74] with one string.
     */
    public final void sendStringJ(String text)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[74]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[133] with seven strings in argument order. Each string carries its
     * own two-byte length prefix, so an empty string still takes two bytes.
     */
    public final void sendSevenStrings(String first, String second, String third, String fourth, String fifth, String sixth, String seventh)
    {
        try
        {
            PacketStream packet = new PacketStream((byte)numberTable[133]);
            packet.getOutput().writeUTF(first);
            packet.getOutput().writeUTF(second);
            packet.getOutput().writeUTF(third);
            packet.getOutput().writeUTF(fourth);
            packet.getOutput().writeUTF(fifth);
            packet.getOutput().writeUTF(sixth);
            packet.getOutput().writeUTF(seventh);
            connection.send(packet);
            packet.close();
        }
        catch (Exception e)
        {
            ;
        }
    }

    /**
     * Sends B-frame sub-command numberTable[63] with no payload.
     */
    public final void sendEmptyV()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[63]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[21] with one string. sendLeaveAndReset compares the same table
     * entry against an animation kind.
     */
    public final void sendStringK(String text)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[21]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[9] with two bytes. The packet is created outside the try, so an
     * exception from the PacketStream constructor reaches the caller.
     */
    public final void sendTwoBytesB(int first, int second)
    {
        PacketStream packet = new PacketStream((byte)numberTable[9]);

        try
        {
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            connection.send(packet);
            packet.close();
        }
        catch (Exception e)
        {
            ;
        }
    }

    /**
     * Sends command numberTable[121]: at most one score from the first group of item types, then
     * every score from the second group, with no counts.
     */
    public final void sendItemsFiltered(Task[] items)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[121]);
            int index = numberTable[4];

            // only the first matching item is written
            while (index < items.length)
            {
                if (items[index] != null && (items[index].info.type == numberTable[122] || items[index].info.type == numberTable[20]))
                {
                    packet.getOutput().writeByte(items[index].score);
                    break;
                }

                ++index;
            }

            // The second pass writes every non-null item whose type is numberTable[123] or
            // numberTable[124]. When the first pass found no match, the body starts directly with
            // these scores.
            int partIndex = numberTable[4];

            while (partIndex < items.length)
            {
                if (items[partIndex] != null && (items[partIndex].info.type == numberTable[123] || items[partIndex].info.type == numberTable[124]))
                {
                    packet.getOutput().writeByte(items[partIndex].score);
                }

                ++partIndex;
            }

            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    // Each table entry is packed into four characters of the source string.
    private static void initNumberTable()
    {
        String source = numberSource;
        // Integer division drops any characters beyond a multiple of four, so a 10-character
        // source yields two entries.
        int count = source.length() / 4;
        numberTable = new int[count];

        for (int index = 0; index < count; ++index)
        {
            // The characters are combined first-highest: characters with values 0, 0, 1, 2 give
            // 1<<8 | 2 = 258.
            numberTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }
    }

    /**
     * Sends command numberTable[56] with the value as a short.
     */
    public final void sendEmptyW(int value)
    {
        PacketStream packet = null;

        for (int index = numberTable[4]; index < World.pending.size(); ++index)
        {
            World.pending.elementAt(index);
        }

        try
        {
            packet = new PacketStream((byte)numberTable[56]);
            packet.getOutput().writeShort(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[106] with World.currentLevel as one byte.
     */
    public final void sendEmptyX()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[106]);
            packet.getOutput().writeByte(World.currentLevel);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Clears the dialog selection, then sends command numberTable[134], starting with the mode
     * byte. Mode 0 adds the source score, the target score and every non-null item score. Mode
     * numberTable[10] adds the target score and the item scores. Modes numberTable[51] and
     * numberTable[135] add only the target score, and any other mode sends the mode byte alone.
     * source is read only in mode 0.
     */
    public final void sendMoveItems(byte mode, Task source, Task target, Task[] items)
    {
        GameCanvasScreen.dialogManager.clearSelection();
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[134]);
            packet.getOutput().writeByte(mode);

            if (mode == 0)
            {
                packet.getOutput().writeByte(source.score);
                packet.getOutput().writeByte(target.score);
                int index = numberTable[4];

                while (index < items.length)
                {
                    if (items[index] != null)
                    {
                        packet.getOutput().writeByte(items[index].score);
                    }

                    index = (byte)(index + numberTable[10]);
                }
            }
            else if (mode == numberTable[10])
            {
                packet.getOutput().writeByte(target.score);

                for (int index = numberTable[4]; index < items.length; index = (byte)(index + numberTable[10]))
                {
                    if (items[index] != null)
                    {
                        packet.getOutput().writeByte(items[index].score);
                    }
                }
            }
            else if (mode == numberTable[51] || mode == numberTable[135])
            {
                packet.getOutput().writeByte(target.score);
            }

            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends a packet that holds only command numberTable[81] and no body.
     */
    public final void sendEmptyY()
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[81]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[112] with no payload.
     */
    public final void sendEmptyAA()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[112]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[45] with one int.
     */
    public final void sendIntS(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[45]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[29] with the kind byte, then three bytes. The int arguments keep
     * only their low byte.
     */
    public final void sendFourBytes(byte kind, int first, int second, int third)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[29]);
            packet.getOutput().writeByte(kind);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            packet.getOutput().writeByte(third);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[16] with one byte.
     */
    public final void sendByteS(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[16]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[30] with the value as a short.
     */
    public final void sendShortD(short value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[30]);
            packet.getOutput().writeShort(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends C-frame sub-command numberTable[104] with an int.
     */
    public final void sendIntT(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[104]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[82]: first as a byte, then second as an int.
     */
    public final void sendByteIntU(int first, int second)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[82]);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeInt(second);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[79] with three bytes in argument order.
     */
    public final void sendThreeBytesB(int first, int second, int third)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[79]);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            packet.getOutput().writeByte(third);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends C-frame sub-command numberTable[36] with one int.
     */
    public final void sendIntU(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[36]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Clears the dialog selection, then sends command numberTable[23] with two bytes. A short for
     * third is added only when third exceeds numberTable[10]; otherwise the packet ends after the
     * two bytes, so its length tells the receiver whether the third field is present.
     */
    public final void sendBytesShortC(int first, int second, int third)
    {
        GameCanvasScreen.dialogManager.clearSelection();
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[23]);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);

            if (third > numberTable[10])
            {
                packet.getOutput().writeShort(third);
            }

            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Builds the same body as sendItemArray, after clearing the selection, under command
     * numberTable[39].
     */
    public final void sendItemArray3(Task[] items)
    {
        GameCanvasScreen.dialogManager.clearSelection();
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[39]);
            int index = numberTable[4];

            while (index < items.length)
            {
                if (items[index] != null)
                {
                    packet.getOutput().writeByte(items[index].score);
                }

                ++index;
            }

            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends C-frame sub-command numberTable[103] with an int.
     */
    public final void sendIntV(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[103]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Joins the two strings with one space, so "a" and "b" become "a b", and Java string
     * concatenation turns a null argument into the text null. The joined text and the flag byte go
     * out under command numberTable[90]; sendTextLine uses that command with the text alone.
     */
    public final void sendStringByteB(String first, String second, byte flag)
    {
        PacketStream packet = null;
        String combined = first + " " + second;

        try
        {
            packet = new PacketStream((byte)numberTable[90]);
            packet.getOutput().writeUTF(combined);
            packet.getOutput().writeByte(flag);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[17] with one byte.
     */
    public final void sendByteT(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[17]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Public entry to trySendPosition, returning its result unchanged.
     */
    public final boolean checkPosition(int x, int y)
    {
        return trySendPosition(x, y);
    }

    /**
     * Sends C-frame sub-command numberTable[12]: first as a short, then second as a byte.
     */
    public final void sendShortByte(int first, int second)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[12]);
            packet.getOutput().writeShort(first);
            packet.getOutput().writeByte(second);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Creates the sender on the first call and returns the same object afterwards. The connection
     * it keeps is whatever Audio.getInstance() returned at that first call.
     */
    public static MessageSender getInstance()
    {
        if (instance == null)
        {
            instance = new MessageSender();
        }

        return instance;
    }

    /**
     * Sends command numberTable[31]: the short, the text, then the flag byte. sendShortText sends
     * the same first two fields without the flag.
     */
    public final void sendShortStringByte(short value, String text, byte flag)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[31]);
            packet.getOutput().writeShort(value);
            packet.getOutput().writeUTF(text);
            packet.getOutput().writeByte(flag);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[111] with an int.
     */
    public final void sendSubCommandInt(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[111]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[65] with no payload.
     */
    public final void sendSubCommand()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[65]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * The third frame builder, with outer command numberTable[2]. It otherwise works like
     * createPacketB, and every C-frame sender goes through it.
     */
    private static PacketStream createPacketC(byte command)
    {
        PacketStream packet = new PacketStream((byte)numberTable[2]);
        createPacketCLabel.concat(String.valueOf(command));

        try
        {
            packet.getOutput().writeByte(command);
        }
        catch (IOException e)
        {
            ;
        }

        return packet;
    }

    /**
     * Sends a string under the createPacket frame with sub-command numberTable[7]. Only
     * IOException is caught, and close sits inside the try, so it runs only after a send that did
     * not throw.
     */
    public final void sendLoginText(String text)
    {
        try
        {
            PacketStream packet = createPacket((byte)numberTable[7]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
            packet.close();
        }
        catch (IOException e)
        {
            ;
        }
    }

    /**
     * Sends C-frame sub-command numberTable[86] with one string.
     */
    public final void sendCommandText(String text)
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[86]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Builds by hand the layout that createPacketB would give for sub-command numberTable[3]:
     * outer command numberTable[1], then the sub-command byte. The text and two bytes follow. The
     * send call sits outside the try, so it runs whether or not the writes succeeded.
     */
    public final void sendStringTwoBytes(String text, int first, int second)
    {
        PacketStream packet = new PacketStream((byte)numberTable[1]);

        try
        {
            packet.getOutput().writeByte(numberTable[3]);
            packet.getOutput().writeUTF(text);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
        }
        catch (Exception e)
        {
            ;
        }

        connection.send(packet);
    }

    /**
     * Fills every decoded string field, numberSource included, through decodeString. A checksum
     * mismatch leaves a field as an empty string instead of throwing.
     */
    private static void initStrings()
    {
        createPacketLabel = decodeString(new byte[]{});
        createPacketBLabel = decodeString(new byte[]{});
        createPacketCLabel = decodeString(new byte[]{});
        platformPropertyKey = decodeString(new byte[]{});
        platformPropertyDefault = decodeString(new byte[]{});
        connectionInfoPrefix = decodeString(new byte[]{});
        hostPortSeparator = decodeString(new byte[]{});
        portPathSeparator = decodeString(new byte[]{});
        connectionInfoFallback = decodeString(new byte[]{});
        logPrefix = decodeString(new byte[]{});
        loginLogSeparator = decodeString(new byte[]{});
        recordKey = decodeString(new byte[]{});
        loggedTextPrefix = decodeString(new byte[]{});
        emptyTextMessage = decodeString(new byte[]{});
        numberSource = decodeString(new byte[]{});
    }

    /**
     * Clears the dialog selection, then sends command numberTable[125] with the chosen item's
     * score, followed by the scores of items whose type is numberTable[123], numberTable[124] or
     * numberTable[126], with no count.
     */
    public final void sendItemGroup(Task item, Task[] items)
    {
        GameCanvasScreen.dialogManager.clearSelection();
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[125]);
            packet.getOutput().writeByte(item.score);
            int index = numberTable[4];

            while (index < items.length)
            {
                if (items[index] != null && (items[index].info.type == numberTable[123] || items[index].info.type == numberTable[124]
                        || items[index].info.type == numberTable[126]))
                {
                    packet.getOutput().writeByte(items[index].score);
                }

                ++index;
            }

            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Clears the dialog selection, then sends command numberTable[40] with only the item's score
     * byte.
     */
    public final void sendItem(Task item)
    {
        GameCanvasScreen.dialogManager.clearSelection();
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[40]);
            packet.getOutput().writeByte(item.score);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends C-frame sub-command numberTable[85] with no payload.
     */
    public final void sendCommandRequest()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[85]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[13] with two bytes in argument order.
     */
    public final void sendBytePair(int first, int second)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[13]);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends a packet that holds only command numberTable[26] and no body.
     */
    public final void sendRequest()
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[26]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[24] with the value as a short.
     */
    public final void sendShortValue(int value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[24]);
            packet.getOutput().writeShort(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[61] with one string.
     */
    public final void sendText(String text)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[61]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[117]: the item's score as a byte, then the amount as an int.
     */
    public final void sendItemAmount(Task item, int amount)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[117]);
            packet.getOutput().writeByte(item.score);
            packet.getOutput().writeInt(amount);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[90] with the text alone. sendStringByteB adds a flag byte under
     * the same command.
     */
    public final void sendTextLine(String text)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[90]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends B-frame sub-command numberTable[114] with no payload.
     */
    public final void sendSubRequest()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketB((byte)numberTable[114]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[8] with no body. There is no try, so any exception from building,
     * sending or closing reaches the caller.
     */
    public final void sendBareRequest()
    {
        PacketStream packet = new PacketStream((byte)numberTable[8]);
        connection.send(packet);
        packet.close();
    }

    /**
     * Sends command numberTable[130]. The short goes through writeByte, so only its low eight bits
     * are sent.
     */
    public final void sendShortAsByte(short value)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[130]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[68] with one string.
     */
    public final void sendMessageText(String text)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[68]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Logs the text and the connection description before anything is sent, plus a separate notice
     * when the text is null or empty. It then builds the numberTable[1] frame by hand with
     * sub-command numberTable[11] and the text. The send sits outside the try, so it happens even
     * if writing the text failed.
     */
    public final void sendLoggedText(String text)
    {
        SessionManager.logMessage(new StringBuilder(loggedTextPrefix).append(text).append("\" ").append(describeConnection()).toString());

        if (text == null || text.length() == 0)
        {
            SessionManager.logMessage(emptyTextMessage);
        }

        PacketStream packet = new PacketStream((byte)numberTable[1]);

        try
        {
            packet.getOutput().writeByte(numberTable[11]);
            packet.getOutput().writeUTF(text);
        }
        catch (Exception e)
        {
            ;
        }

        connection.send(packet);
    }

    /**
     * Sends C-frame sub-command numberTable[34] with no payload.
     */
    public final void sendCommandNotice()
    {
        PacketStream packet = null;

        try
        {
            packet = createPacketC((byte)numberTable[34]);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }

    /**
     * Sends command numberTable[138]: the fixed byte numberTable[4], then the value as one byte.
     */
    public final void sendFlaggedByte(int value)
    {
        try
        {
            PacketStream packet = new PacketStream((byte)numberTable[138]);
            packet.getOutput().writeByte(numberTable[4]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
    }

    /**
     * Sends command numberTable[31] with the short, then the text, the same opening fields as
     * sendShortStringByte without its trailing flag.
     */
    public final void sendShortText(short value, String text)
    {
        PacketStream packet = null;

        try
        {
            packet = new PacketStream((byte)numberTable[31]);
            packet.getOutput().writeShort(value);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            packet.close();
        }
    }
}
