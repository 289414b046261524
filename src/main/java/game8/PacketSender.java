/*
 * Builds binary messages for the server and sends them through the shared ServerConnection. Each
 * send method creates a PacketBuffer whose header byte comes from the opcodes table. Some then add
 * a second table byte through newPacket, newPacketB or newPacketC before writing their own fields
 * in a fixed order. The finished buffer goes to connection.sendMessage and is usually closed
 * afterwards. Exceptions inside the try blocks are caught and dropped, so a failed write or send
 * ends the call quietly. Class loading first fills the text fields in initStrings and then builds
 * the opcodes table from one of them in initOpcodes, and every send method depends on that table.
 */
package game8;

import java.io.IOException;

public final class PacketSender {

    /**
     * The single sender object. getInstance creates it on the first call and hands back the same
     * object on every later call.
     */
    private static PacketSender instance;

    /**
     * Every send method passes its finished buffer to this connection. It is looked up once, when
     * the sender is constructed, so the sender keeps whichever ServerConnection instance existed
     * at that moment.
     */
    private ServerConnection connection = ServerConnection.getInstance();
    /**
     * Table of the header and sub-opcode values that all send methods read by index. The highest
     * index used in this class is 138, in sendByteQ, so initOpcodes must produce at least 139
     * entries, which takes at least 556 characters of opcodeSource. A shorter table makes the
     * first method that reaches past its end throw ArrayIndexOutOfBoundsException.
     */
    private static int[] opcodes;
    private static int sentinel;

    /**
     * lastX and lastY hold the coordinates of the last position message that sendPosition built.
     * Only sendPosition writes them.
     */
    private int lastX;
    private int lastY;

    /**
     * All text fields from here down are filled by initStrings during class initialization. The
     * packetPrefix fields are read by the three packet builders, propertyKey and propertyDefault
     * by sendLoginInfo, and the client fields by buildClientInfo. The login fields and
     * storedRecordKey are read by sendLoginError, and debugLogPrefix and emptyTextLog by
     * sendDebugMessage.
     */
    private static String packetPrefixA;
    private static String packetPrefixB;
    private static String packetPrefixC;
    private static String propertyKey;
    private static String propertyDefault;
    private static String clientPrefix;
    private static String clientSeparator;
    private static String clientSuffix;
    private static String clientInfoFallback;
    private static String loginLogPrefix;
    private static String loginLogSeparator;
    private static String storedRecordKey;
    private static String debugLogPrefix;
    private static String emptyTextLog;
    /**
     * Read only by initOpcodes, which turns it into the opcodes table. It must be assigned before
     * initOpcodes runs.
     */
    private static String opcodeSource;

    static {
        // The order of these two calls matters. initOpcodes reads opcodeSource, which initStrings
        // assigns. With the calls swapped, opcodeSource would still be null, s.length() would
        // throw, and class initialization would fail, making the whole class unusable.
        initStrings();
        initOpcodes();
    }

    public static PacketSender getInstance() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }
        // Created lazily, so nothing is constructed and no connection is looked up until some
        // caller first asks for the sender.
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    // Packet builders: each writes the given sub-opcode after its own header opcode
    private static PacketBuffer newPacket(byte opcode) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        // The header byte is the low 8 bits of opcodes[0]. A table value of 300, for example,
        // would go out as 44. newPacketB and newPacketC differ from this builder only in the table
        // index they use for the header.
        PacketBuffer buffer = new PacketBuffer((byte) opcodes[0]);
        packetPrefixA.concat(String.valueOf(opcode));
        try {
            // If writing the sub-opcode throws IOException, the exception is swallowed and the
            // buffer is returned holding only the header. The caller then appends its own fields
            // directly after the header with no sign that the sub byte is missing.
            buffer.getDataOutput().writeByte(opcode);
        } catch (IOException ex) {
        }

        return buffer;
    }
    private static PacketBuffer newPacketB(byte opcode) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        // Header from opcodes[1]. The same table index can appear as a sub-opcode under newPacketB
        // and newPacketC. The header byte is then the only thing that tells the two messages
        // apart: for example, sendByteF and sendStringA both use index 75.
        PacketBuffer buffer = new PacketBuffer((byte) opcodes[1]);
        packetPrefixB.concat(String.valueOf(opcode));
        try {
            buffer.getDataOutput().writeByte(opcode);
        } catch (IOException ex) {
        }

        return buffer;
    }
    private static PacketBuffer newPacketC(byte opcode) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        // Header from opcodes[2]. It is used for the sub-opcode family that newPacketC callers
        // share.
        PacketBuffer buffer = new PacketBuffer((byte) opcodes[2]);
        packetPrefixC.concat(String.valueOf(opcode));
        try {
            buffer.getDataOutput().writeByte(opcode);
        } catch (IOException ex) {
        }

        return buffer;
    }

    // Simple primitive sends (byte, int, short, boolean)
    public final void sendByte(int b) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // The layout is the opcodes[2] header, the opcodes[32] sub byte, then b written as a
            // single byte. sendIntE uses the same sub index 32, but under the opcodes[1] header
            // and with an int payload.
            buffer = PacketSender.newPacketC((byte) opcodes[32]);
            buffer.getDataOutput().writeByte(b);
            connection.sendMessage(buffer);
        } catch (Exception ex) {
            // A return inside catch does not skip finally, so the buffer is closed on both the
            // success path and the failure path.
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendByteN(int b) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // The layout is header opcodes[1], sub opcodes[15], then one byte. sendByteShort(int,
            // int) uses sub index 15 under the opcodes[2] header, so the two messages differ in
            // their header and in their payload length.
            buffer = PacketSender.newPacketB((byte) opcodes[15]);
            buffer.getDataOutput().writeByte(b);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    /**
     * Plain header opcodes[9] with no sub byte, followed by b1 and b2. Because there is no finally
     * here, close runs only when sendMessage returns normally.
     */
    public final void sendByteTwo(int b1, int b2) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = new PacketBuffer((byte) opcodes[9]);
        try {
            buffer.getDataOutput().writeByte(b1);
            buffer.getDataOutput().writeByte(b2);
            connection.sendMessage(buffer);
            buffer.close();
        } catch (Exception e) {
        }
    }
    /**
     * Same two-byte payload as sendBytePair, but with header opcodes[13] instead of opcodes[27].
     * The header is the only thing a receiver can use to tell them apart.
     */
    public final void sendByteThree(int b1, int b2) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[13]);
            buffer.getDataOutput().writeByte(b1);
            buffer.getDataOutput().writeByte(b2);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendBytePair(int b1, int b2) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[27]);
            buffer.getDataOutput().writeByte(b1);
            buffer.getDataOutput().writeByte(b2);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    /**
     * Header opcodes[28] followed by a single short built from s.
     */
    public final void sendShortA(int s) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[28]);
            buffer.getDataOutput().writeShort(s);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    /**
     * The caller's opcode is written as the first payload byte after header opcodes[29], not as
     * the header itself. It is followed by a, b and c, for four bytes after the header.
     */
    public final void sendFourBytes(byte opcode, int a, int b, int c) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[29]);
            buffer.getDataOutput().writeByte(opcode);
            buffer.getDataOutput().writeByte(a);
            buffer.getDataOutput().writeByte(b);
            buffer.getDataOutput().writeByte(c);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    /**
     * The layout is header opcodes[1] and sub opcodes[132], then b and then the field written from
     * s. This overload is chosen only when the arguments are statically byte and short. Calls with
     * int arguments resolve to sendByteShort(int, int), which sends a different message.
     */
    public final void sendByteShort(byte b, short s) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[132]);
            buffer.getDataOutput().writeByte(b);
            buffer.getDataOutput().writeByte(s);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    /**
     * Shares header and sub index 132 with sendByteShort(byte, short). The fixed table byte
     * opcodes[50] is written before the caller's byte, so the message always carries that value in
     * its first payload position.
     */
    public final void sendByteE(byte b) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[132]);
            buffer.getDataOutput().writeByte(opcodes[50]);
            buffer.getDataOutput().writeByte(b);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    /**
     * Header opcodes[131], then the byte and then the string, in the order of the parameters.
     */
    public final void sendByteString(byte b, String s) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[131]);
            buffer.getDataOutput().writeByte(b);
            buffer.getDataOutput().writeUTF(s);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendByteJ(int b) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Single byte payload under plain header opcodes[44], with no sub byte.
            buffer = new PacketBuffer((byte) opcodes[44]);
            buffer.getDataOutput().writeByte(b);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendByteK(int b) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketC with sub opcodes[96] and a one-byte payload. sendStringE sends sub index
            // 96 under newPacketB with a string instead.
            buffer = PacketSender.newPacketC((byte) opcodes[96]);
            buffer.getDataOutput().writeByte(b);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendByteF(int b) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketC with sub opcodes[75]. The same index under newPacketB is used by
            // sendStringA, so only the header separates the two.
            buffer = PacketSender.newPacketC((byte) opcodes[75]);
            buffer.getDataOutput().writeByte(b);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendByteG(int b) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketC with sub opcodes[77], carrying one byte.
            buffer = PacketSender.newPacketC((byte) opcodes[77]);
            buffer.getDataOutput().writeByte(b);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendByteI(int b) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[18] followed by one byte.
            buffer = new PacketBuffer((byte) opcodes[18]);
            buffer.getDataOutput().writeByte(b);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendByteR(int b) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[16] followed by one byte.
            buffer = new PacketBuffer((byte) opcodes[16]);
            buffer.getDataOutput().writeByte(b);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendByteS(int slot) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // slot serves two roles: it is the payload byte under header opcodes[20], and it is
            // the index into the local player's slots array used below.
            buffer = new PacketBuffer((byte) opcodes[20]);
            buffer.getDataOutput().writeByte(slot);
            connection.sendMessage(buffer);
        } catch (Exception e) {
        } finally {
            buffer.close();
        }
        // The check sits outside the try, so a slot outside the range of the slots array throws to
        // the caller after the send attempt, and an empty slot simply skips the refresh. When the
        // slot holds an item whose template kind equals opcodes[21], the world is refreshed and
        // the info bar is shown with empty text.
        if (Player.getInstance().slots[slot] != null && Player.getInstance().slots[slot].template.kind == opcodes[21]) {
            World.getInstance().refresh();
            InfoBar.show("");
        }
    }
    public final void sendByteP(short s) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[130], with the value from s written through writeByte.
            buffer = new PacketBuffer((byte) opcodes[130]);
            buffer.getDataOutput().writeByte(s);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendByteShort(int b, int s) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // The int overload: header opcodes[2], sub opcodes[15], one byte and then a short.
            // Calls with int arguments land here and not on the (byte, short) overload.
            buffer = PacketSender.newPacketC((byte) opcodes[15]);
            buffer.getDataOutput().writeByte(b);
            buffer.getDataOutput().writeShort(s);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendByteD(int b) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[57] followed by one byte.
            buffer = new PacketBuffer((byte) opcodes[57]);
            buffer.getDataOutput().writeByte(b);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendByteInt(int b, int s) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketB with sub opcodes[82], then one byte and a four-byte int. sendRequestJ
            // uses index 82 under newPacketC with no payload.
            buffer = PacketSender.newPacketB((byte) opcodes[82]);
            buffer.getDataOutput().writeByte(b);
            buffer.getDataOutput().writeInt(s);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendByteTwo(int b1, int b2, int b3) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Three-argument overload of sendByteTwo. Unlike the two-argument version, it goes
            // through newPacketB with sub opcodes[79]. sendRequestE uses sub index 79 under
            // newPacketC.
            buffer = PacketSender.newPacketB((byte) opcodes[79]);
            buffer.getDataOutput().writeByte(b1);
            buffer.getDataOutput().writeByte(b2);
            buffer.getDataOutput().writeByte(b3);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendTwoBytesShort(int b1, int b2, int amount) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        // beforeSend on the current Clock runs before anything is built. It is therefore called
        // even when the message later fails to build or send.
        Clock.current.beforeSend();
        PacketBuffer buffer = null;
        try {
            // Because the short is optional, the message has two payload bytes when amount is at
            // or below opcodes[10] and two more when it is above. The receiver can tell the two
            // forms apart only by the message length.
            buffer = new PacketBuffer((byte) opcodes[23]);
            buffer.getDataOutput().writeByte(b1);
            buffer.getDataOutput().writeByte(b2);
            // The short is only appended when above the threshold
            if (amount > opcodes[10]) {
                buffer.getDataOutput().writeShort(amount);
            }
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendByteO(int b) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[17] followed by one byte.
            buffer = new PacketBuffer((byte) opcodes[17]);
            buffer.getDataOutput().writeByte(b);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendByteQ(int b) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        try {
            // Header opcodes[138], the fixed table byte opcodes[4], then the caller's byte. The
            // buffer lives only inside the try and is not closed here.
            PacketBuffer buffer = new PacketBuffer((byte) opcodes[138]);
            buffer.getDataOutput().writeByte(opcodes[4]);
            buffer.getDataOutput().writeByte(b);
            connection.sendMessage(buffer);
        } catch (Exception ex) {
        }
    }
    public final void sendBoolean(boolean b) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketC with sub opcodes[80] and a single boolean payload.
            buffer = PacketSender.newPacketC((byte) opcodes[80]);
            buffer.getDataOutput().writeBoolean(b);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendInt(int i) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketC with sub opcodes[105] and an int. sendRequestI uses index 105 under
            // newPacketB with no payload.
            buffer = PacketSender.newPacketC((byte) opcodes[105]);
            buffer.getDataOutput().writeInt(i);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntB(int i) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // sendIntB, sendIntC and sendIntH all carry one int under a plain header. They differ
            // only in the table index they use: 43, 42 and 41.
            buffer = new PacketBuffer((byte) opcodes[43]);
            buffer.getDataOutput().writeInt(i);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntC(int i) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[42]);
            buffer.getDataOutput().writeInt(i);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntE(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketB with sub opcodes[32]. sendByte uses index 32 under newPacketC with a byte
            // payload.
            buffer = PacketSender.newPacketB((byte) opcodes[32]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntF(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[69] followed by one int.
            buffer = new PacketBuffer((byte) opcodes[69]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntG(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketB with sub opcodes[110] and one int.
            buffer = PacketSender.newPacketB((byte) opcodes[110]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntH(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[41]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntI(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[119] followed by one int.
            buffer = new PacketBuffer((byte) opcodes[119]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntJ(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[72] followed by one int.
            buffer = new PacketBuffer((byte) opcodes[72]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntK(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketB with sub opcodes[98] and one int.
            buffer = PacketSender.newPacketB((byte) opcodes[98]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntL(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketC with sub opcodes[106]. sendRequestW sends index 106 under newPacketB,
            // carrying the current world id instead.
            buffer = PacketSender.newPacketC((byte) opcodes[106]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntM(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[71] followed by one int.
            buffer = new PacketBuffer((byte) opcodes[71]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntN(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[67] followed by one int.
            buffer = new PacketBuffer((byte) opcodes[67]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntO(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[118] followed by one int.
            buffer = new PacketBuffer((byte) opcodes[118]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntP(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketB with sub opcodes[35]. sendIntS uses the same index under newPacketC, so
            // the header alone distinguishes the two int messages.
            buffer = PacketSender.newPacketB((byte) opcodes[35]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntQ(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketC with sub opcodes[73]. sendRequestS uses index 73 under newPacketB with no
            // payload.
            buffer = PacketSender.newPacketC((byte) opcodes[73]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntR(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketB with sub opcodes[115] and one int.
            buffer = PacketSender.newPacketB((byte) opcodes[115]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntS(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketC with sub opcodes[35], the counterpart of sendIntP.
            buffer = PacketSender.newPacketC((byte) opcodes[35]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntT(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[70] followed by one int.
            buffer = new PacketBuffer((byte) opcodes[70]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntU(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[45] followed by one int.
            buffer = new PacketBuffer((byte) opcodes[45]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntV(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketC with sub opcodes[104]. sendStringD uses index 104 under newPacketB.
            buffer = PacketSender.newPacketC((byte) opcodes[104]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntW(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketC with sub opcodes[36]. sendIntAnd uses index 36 under newPacketB with two
            // ints.
            buffer = PacketSender.newPacketC((byte) opcodes[36]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntX(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketC with sub opcodes[103] and one int.
            buffer = PacketSender.newPacketC((byte) opcodes[103]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntY(int a) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketB with sub opcodes[111] and one int.
            buffer = PacketSender.newPacketB((byte) opcodes[111]);
            buffer.getDataOutput().writeInt(a);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntString(String str, int value) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // The int is written before the string, which is the reverse of the parameter order.
            // Callers must not assume the wire order follows the signature.
            buffer = PacketSender.newPacketB((byte) opcodes[97]);
            buffer.getDataOutput().writeInt(value);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    /**
     * The code byte decides what follows. Code 0 sends the source, the destination and every
     * non-null selected unit. Code opcodes[10] sends the destination and the selected units. Code
     * opcodes[51] or opcodes[135] sends the destination only. Any other code sends just the code
     * byte. For each unit, the value written is its maxStack.
     */
    public final void sendMove(byte code, ItemState sourceUnit, ItemState destUnit, ItemState[] selectedUnits) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        Clock.current.beforeSend();
        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[134]);
            buffer.getDataOutput().writeByte(code);
            if (code == 0) {
                buffer.getDataOutput().writeByte(sourceUnit.maxStack);
                buffer.getDataOutput().writeByte(destUnit.maxStack);
                // Null entries are skipped without a placeholder. For example, a selection of [a,
                // null, b] writes two bytes, and the receiver cannot recover which positions were
                // empty.
                for (int i = opcodes[4]; i < selectedUnits.length; i = (byte) (i + opcodes[10])) {
                    if (selectedUnits[i] != null) {
                        buffer.getDataOutput().writeByte(selectedUnits[i].maxStack);
                    }
                }
            } else if (code == opcodes[10]) {
                buffer.getDataOutput().writeByte(destUnit.maxStack);
                for (int i = opcodes[4]; i < selectedUnits.length; i = (byte) (i + opcodes[10])) {
                    if (selectedUnits[i] != null) {
                        buffer.getDataOutput().writeByte(selectedUnits[i].maxStack);
                    }
                }
            } else if (code == opcodes[51] || code == opcodes[135]) {
                // Only the destination is read in this branch. A call with one of these codes can
                // therefore pass a null sourceUnit or a null selection without failing. The other
                // branches read more of the arguments.
                buffer.getDataOutput().writeByte(destUnit.maxStack);
            }
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStatus() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[78]);
            // The facing2 value of the local player is read at the moment of sending, so the
            // message carries whatever that field holds at that moment.
            buffer.getDataOutput().writeByte(Player.getInstance().facing2);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendUnit(ItemState unit) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        Clock.current.beforeSend();
        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[40]);
            // beforeSend is called above, then header opcodes[40] is followed by the maxStack of
            // the single unit.
            buffer.getDataOutput().writeByte(unit.maxStack);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendUnits(ItemState[] selectedUnits) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        Clock.current.beforeSend();
        PacketBuffer buffer = null;
        try {
            // Header opcodes[136], then one byte per non-null unit. No count is written, so the
            // length of the message gives the number of units.
            buffer = new PacketBuffer((byte) opcodes[136]);
            for (int i = opcodes[4]; i < selectedUnits.length; i++) {
                if (selectedUnits[i] != null) {
                    buffer.getDataOutput().writeByte(selectedUnits[i].maxStack);
                }
            }
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendUnitsFlag(ItemState sourceUnit, ItemState[] selectedUnits, boolean flag) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        Clock.current.beforeSend();
        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[38]);
            // The flag goes first, then the source unit, then each non-null selected unit.
            buffer.getDataOutput().writeBoolean(flag);
            buffer.getDataOutput().writeByte(sourceUnit.maxStack);
            for (int i = opcodes[4]; i < selectedUnits.length; i++) {
                if (selectedUnits[i] != null) {
                    buffer.getDataOutput().writeByte(selectedUnits[i].maxStack);
                }
            }
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendUnitsB(ItemState[] selectedUnits) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        Clock.current.beforeSend();
        PacketBuffer buffer = null;
        try {
            // Same layout as sendUnits and sendUnitsD, differing only in the header index: 37
            // here, 136 in sendUnits and 39 in sendUnitsD.
            buffer = new PacketBuffer((byte) opcodes[37]);
            for (int i = opcodes[4]; i < selectedUnits.length; i++) {
                if (selectedUnits[i] != null) {
                    buffer.getDataOutput().writeByte(selectedUnits[i].maxStack);
                }
            }
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendUnitsC(ItemState[] selectedUnits) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[121]);
            // Only the first unit of these categories is written
            for (int i = opcodes[4]; i < selectedUnits.length; i++) {
                // A unit matches if its category equals opcodes[122] or opcodes[20]. The break
                // means that at most one byte comes from this pass, and it always comes before the
                // bytes from the second pass.
                if (selectedUnits[i] != null && (selectedUnits[i].template.category == opcodes[122] || selectedUnits[i].template.category == opcodes[20])) {
                    buffer.getDataOutput().writeByte(selectedUnits[i].maxStack);
                    break;
                }
            }

            // Every non-null unit whose category is opcodes[123] or opcodes[124] is written, with
            // no count. Unlike its neighbours, this method does not call beforeSend.
            for (int i = opcodes[4]; i < selectedUnits.length; i++) {
                if (selectedUnits[i] != null && (selectedUnits[i].template.category == opcodes[123] || selectedUnits[i].template.category == opcodes[124])) {
                    buffer.getDataOutput().writeByte(selectedUnits[i].maxStack);
                }
            }

            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendUnitsD(ItemState[] selectedUnits) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        Clock.current.beforeSend();
        PacketBuffer buffer = null;
        try {
            // Header opcodes[39], then the maxStack of each non-null selected unit.
            buffer = new PacketBuffer((byte) opcodes[39]);
            for (int i = opcodes[4]; i < selectedUnits.length; i++) {
                if (selectedUnits[i] != null) {
                    buffer.getDataOutput().writeByte(selectedUnits[i].maxStack);
                }
            }
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendUnitsE(ItemState baseUnit, ItemState[] selectedUnits) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        Clock.current.beforeSend();
        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[125]);
            // The base unit comes first. It is followed by the units whose category is
            // opcodes[123], opcodes[124] or opcodes[126], and all other categories are left out.
            buffer.getDataOutput().writeByte(baseUnit.maxStack);
            for (int i = opcodes[4]; i < selectedUnits.length; i++) {
                if (selectedUnits[i] != null && (selectedUnits[i].template.category == opcodes[123] || selectedUnits[i].template.category == opcodes[124] || selectedUnits[i].template.category == opcodes[126])) {
                    buffer.getDataOutput().writeByte(selectedUnits[i].maxStack);
                }
            }
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendUnitsType(ItemState baseUnit, ItemState[] selectedUnits) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        Clock.current.beforeSend();
        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[127]);
            buffer.getDataOutput().writeByte(baseUnit.maxStack);
            // count starts from the table value opcodes[4]. It rises by one for each unit whose
            // category matches opcodes[128], and only those units are written after the base unit.
            int count = opcodes[4];
            for (int i = opcodes[4]; i < selectedUnits.length; i++) {
                if (selectedUnits[i] != null && selectedUnits[i].template.category == opcodes[128]) {
                    buffer.getDataOutput().writeByte(selectedUnits[i].maxStack);
                    count++;
                }
            }
            // The message is sent only when count reaches opcodes[39]. Otherwise the
            // notEnoughSelected text is shown and nothing goes out. In both cases finally closes
            // the buffer.
            if (count >= opcodes[39]) {
                connection.sendMessage(buffer);
            } else {
                Clock.showMessage(StringTable.notEnoughSelected);
            }
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendUnitInt(ItemState unit, int i) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Header opcodes[117], then one byte from the unit followed by the int i.
            buffer = new PacketBuffer((byte) opcodes[117]);
            buffer.getDataOutput().writeByte(unit.maxStack);
            buffer.getDataOutput().writeInt(i);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendUnitIds(int selectedIdMask, ItemState[] selectedUnits) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[49]);
            buffer.getDataOutput().writeInt(selectedIdMask);
            // The count has to be written before the unit bytes, so the selection is walked twice:
            // once to count the non-null entries and once to write them. With three slots and one
            // of them null, the count byte is two more than its starting value opcodes[4].
            int count = opcodes[4];
            for (int i = opcodes[4]; i < selectedUnits.length; i++) {
                if (selectedUnits[i] != null) {
                    count++;
                }
            }
            buffer.getDataOutput().writeByte(count);
            for (int i = opcodes[4]; i < selectedUnits.length; i++) {
                if (selectedUnits[i] != null) {
                    buffer.getDataOutput().writeByte(selectedUnits[i].maxStack);
                }
            }
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendPlayers(ObjectList players) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[84]);
            // The number of players is written as one byte, followed by one clientId int per list
            // element. The loop casts every element to Player.
            buffer.getDataOutput().writeByte(players.size());
            for (int i = opcodes[4]; i < players.size(); i++) {
                Player player = (Player) players.elementAt(i);
                buffer.getDataOutput().writeInt(player.clientId);
            }
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendLists(ObjectList units, ObjectList players, int commandType) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        // A commandType of 0 sends nothing, and no buffer is created in that case.
        if (commandType != 0) {
            try {
                if (units.size() > 0 && players.size() > 0) {
                    // When both lists are non-empty, commandType selects the header: opcodes[10]
                    // gives header opcodes[50], and opcodes[51] gives header opcodes[52]. Any
                    // other value leaves buffer null, the write below then throws, and the catch
                    // drops the message.
                    if (commandType == opcodes[10]) {
                        buffer = new PacketBuffer((byte) opcodes[50]);
                    } else if (commandType == opcodes[51]) {
                        buffer = new PacketBuffer((byte) opcodes[52]);
                    }

                    // In the combined form, only the units list has a count byte. The player ints
                    // follow the phase bytes directly, one int per list slot.
                    buffer.getDataOutput().writeByte(units.size());
                    for (int i = opcodes[4]; i < units.size(); i++) {
                        Actor3 unit = (Actor3) units.elementAt(i);
                        buffer.getDataOutput().writeByte(unit.phase);
                    }

                    for (int i = opcodes[4]; i < players.size(); i++) {
                        Player player = (Player) players.elementAt(i);
                        if (player != null) {
                            buffer.getDataOutput().writeInt(player.clientId);
                        } else {
                            // A null player is replaced by the table value opcodes[53]. This keeps
                            // one int per list slot, so positions stay aligned.
                            buffer.getDataOutput().writeInt(opcodes[53]);
                        }
                    }
                } else if (units.size() > 0) {
                    // With units only, the message has header opcodes[54] and one phase byte per
                    // unit, without a count. The players-only form uses header opcodes[55] with
                    // one clientId int each.
                    buffer = new PacketBuffer((byte) opcodes[54]);
                    for (int i = opcodes[4]; i < units.size(); i++) {
                        Actor3 unit = (Actor3) units.elementAt(i);
                        buffer.getDataOutput().writeByte(unit.phase);
                    }
                } else if (players.size() > 0) {
                    buffer = new PacketBuffer((byte) opcodes[55]);
                    for (int i = opcodes[4]; i < players.size(); i++) {
                        Player player = (Player) players.elementAt(i);
                        buffer.getDataOutput().writeInt(player.clientId);
                    }
                }

                // The null check covers the case where both lists are empty. In that case no
                // message is sent.
                if (buffer != null) {
                    connection.sendMessage(buffer);
                }
            } catch (Exception e) {
            }
        }
    }
    public final void sendByteM(int n) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[19] followed by one byte.
            buffer = new PacketBuffer((byte) opcodes[19]);
            buffer.getDataOutput().writeByte(n);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendByteL(int n) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketC with sub opcodes[76] and one byte.
            buffer = PacketSender.newPacketC((byte) opcodes[76]);
            buffer.getDataOutput().writeByte(n);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendByteH(int n) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[83] followed by one byte.
            buffer = new PacketBuffer((byte) opcodes[83]);
            buffer.getDataOutput().writeByte(n);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendShortB(int s) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketB with sub opcodes[12] and one short. sendShortByte uses index 12 under
            // newPacketC with a short and a byte.
            buffer = PacketSender.newPacketB((byte) opcodes[12]);
            buffer.getDataOutput().writeShort(s);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendShortC(short s) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Header opcodes[137] with the fixed byte opcodes[10] before the short. sendShortH
            // uses the same header with the byte opcodes[51] instead, and that leading byte is
            // what separates the two messages.
            buffer = new PacketBuffer((byte) opcodes[137]);
            buffer.getDataOutput().writeByte(opcodes[10]);
            buffer.getDataOutput().writeShort(s);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendShortD(int s) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[129] followed by one short.
            buffer = new PacketBuffer((byte) opcodes[129]);
            buffer.getDataOutput().writeShort(s);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendShortE(int s) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        for (int i = opcodes[4]; i < World.regions.size(); i++) {
            World.regions.elementAt(i);
        }
        try {
            // Plain header opcodes[56] followed by one short.
            buffer = new PacketBuffer((byte) opcodes[56]);
            buffer.getDataOutput().writeShort(s);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendShortF(short s) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[30] followed by one short.
            buffer = new PacketBuffer((byte) opcodes[30]);
            buffer.getDataOutput().writeShort(s);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendShortG(int s) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[24] followed by one short.
            buffer = new PacketBuffer((byte) opcodes[24]);
            buffer.getDataOutput().writeShort(s);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendShortH(int s) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[137]);
            // The fixed leading byte is opcodes[51], which is the counterpart of the opcodes[10]
            // byte in sendShortC.
            buffer.getDataOutput().writeByte(opcodes[51]);
            buffer.getDataOutput().writeShort(s);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendShortByte(int s, int b) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketC with sub opcodes[12], then a short and a byte.
            buffer = PacketSender.newPacketC((byte) opcodes[12]);
            buffer.getDataOutput().writeShort(s);
            buffer.getDataOutput().writeByte(b);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendShortStringB(short s, String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // The short and then the string under header opcodes[31]. sendShortStringByte uses the
            // same header and adds a trailing byte, so the two differ only in their length.
            buffer = new PacketBuffer((byte) opcodes[31]);
            buffer.getDataOutput().writeShort(s);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendShortStringByte(short s, String str, byte b) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[31]);
            buffer.getDataOutput().writeShort(s);
            buffer.getDataOutput().writeUTF(str);
            buffer.getDataOutput().writeByte(b);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringShort(short s, String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // The string is written before the short, which is the reverse of the parameter order.
            // sendStringTriple uses the same header, opcodes[6], with three strings.
            buffer = new PacketBuffer((byte) opcodes[6]);
            buffer.getDataOutput().writeUTF(str);
            buffer.getDataOutput().writeShort(s);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringTriple(String str1, String str2, String str3) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        try {
            // The three strings follow in parameter order. close is inside the try, so it is
            // skipped when a write or the send throws.
            PacketBuffer buffer = new PacketBuffer((byte) opcodes[6]);
            buffer.getDataOutput().writeUTF(str1);
            buffer.getDataOutput().writeUTF(str2);
            buffer.getDataOutput().writeUTF(str3);
            connection.sendMessage(buffer);
            buffer.close();
        } catch (Exception e) {
        }
    }
    public final void sendStringBytes(String str, byte[] data, byte b) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketC((byte) opcodes[94]);
            buffer.getDataOutput().writeUTF(str);
            // The length of data is written as an int ahead of the raw bytes, so a receiver can
            // find where the trailing byte starts. For example, three data bytes produce a 3, then
            // the three bytes, then b.
            buffer.getDataOutput().writeInt(data.length);
            buffer.getDataOutput().write(data);
            buffer.getDataOutput().write(b);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendSevenStrings(String str1, String str2, String str3, String str4, String str5, String str6, String str7) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        try {
            // Seven strings are written in parameter order under header opcodes[133]. As in
            // sendStringTriple, close runs only after a successful send.
            PacketBuffer buffer = new PacketBuffer((byte) opcodes[133]);
            buffer.getDataOutput().writeUTF(str1);
            buffer.getDataOutput().writeUTF(str2);
            buffer.getDataOutput().writeUTF(str3);
            buffer.getDataOutput().writeUTF(str4);
            buffer.getDataOutput().writeUTF(str5);
            buffer.getDataOutput().writeUTF(str6);
            buffer.getDataOutput().writeUTF(str7);
            connection.sendMessage(buffer);
            buffer.close();
        } catch (Exception e) {
        }
    }
    public final void sendStringA(String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketB with sub opcodes[75] and one string.
            buffer = PacketSender.newPacketB((byte) opcodes[75]);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringB(String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketB with sub opcodes[107] and one string.
            buffer = PacketSender.newPacketB((byte) opcodes[107]);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringC(String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[87] followed by one string.
            buffer = new PacketBuffer((byte) opcodes[87]);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringD(String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[104]);
            // The current world id goes before the string. sendRequestW and sendRequestAE also put
            // World.currentId in their payload.
            buffer.getDataOutput().writeByte(World.currentId);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringE(String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketB with sub opcodes[96]. sendByteK uses index 96 under newPacketC with a
            // byte.
            buffer = PacketSender.newPacketB((byte) opcodes[96]);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringF(String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[92] followed by one string.
            buffer = new PacketBuffer((byte) opcodes[92]);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringG(String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketC with sub opcodes[95] and one string.
            buffer = PacketSender.newPacketC((byte) opcodes[95]);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringH(String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketB with sub opcodes[62] and one string.
            buffer = PacketSender.newPacketB((byte) opcodes[62]);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringJ(String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[74] followed by one string.
            buffer = new PacketBuffer((byte) opcodes[74]);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringK(String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[21] followed by one string.
            buffer = new PacketBuffer((byte) opcodes[21]);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringL(String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        try {
            // Goes through newPacket, so the header is opcodes[0], and it uses sub opcodes[7].
            // Only IOException is caught here, so any other exception thrown while writing or
            // sending reaches the caller. sendRequestR uses index 7 under newPacketB.
            PacketBuffer buffer = PacketSender.newPacket((byte) opcodes[7]);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
            buffer.close();
        } catch (IOException ex) {
        }
    }
    public final void sendStringM(String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketC with sub opcodes[86] and one string.
            buffer = PacketSender.newPacketC((byte) opcodes[86]);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringN(String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[61] followed by one string.
            buffer = new PacketBuffer((byte) opcodes[61]);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringNameTwo(String str1, String str2, byte b) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        // The two strings are joined with a single space before sending, so "a" and "b" become "a
        // b". A null argument is appended by StringBuffer as the text "null".
        String txt = new StringBuffer().append(str1).append(' ').append(str2).toString();
        try {
            buffer = new PacketBuffer((byte) opcodes[90]);
            buffer.getDataOutput().writeUTF(txt);
            buffer.getDataOutput().writeByte(b);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringO(String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Same header as sendStringNameTwo, opcodes[90], but without the trailing byte. The
            // receiver can tell the two apart only by length.
            buffer = new PacketBuffer((byte) opcodes[90]);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringP(String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[68] followed by one string.
            buffer = new PacketBuffer((byte) opcodes[68]);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringPair(String str1, String str2) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketB with sub opcodes[93] and two strings in parameter order.
            buffer = PacketSender.newPacketB((byte) opcodes[93]);
            buffer.getDataOutput().writeUTF(str1);
            buffer.getDataOutput().writeUTF(str2);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringPairB(String str1, String str2) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[91], carrying the same two-string payload as sendStringPair.
            buffer = new PacketBuffer((byte) opcodes[91]);
            buffer.getDataOutput().writeUTF(str1);
            buffer.getDataOutput().writeUTF(str2);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringQ(String str) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[89] followed by one string.
            buffer = new PacketBuffer((byte) opcodes[89]);
            buffer.getDataOutput().writeUTF(str);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringZero(String str, int charCode) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[88]);
            buffer.getDataOutput().writeUTF(str);
            // The trailing byte is the table value opcodes[4].
            buffer.getDataOutput().writeByte(opcodes[4]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringAndByte(String str, int charCode) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[108]);
            buffer.getDataOutput().writeUTF(str);
            // Unlike sendStringZero, the caller's charCode is sent as the trailing byte.
            buffer.getDataOutput().writeByte(charCode);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendStringAndInts(String str, int intA, int intB) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        // The header opcodes[1] followed by the byte opcodes[3] produces the same two leading
        // bytes that newPacketB would write for that sub value.
        PacketBuffer buffer = new PacketBuffer((byte) opcodes[1]);
        try {
            buffer.getDataOutput().writeByte(opcodes[3]);
            buffer.getDataOutput().writeUTF(str);
            buffer.getDataOutput().writeByte(intA);
            buffer.getDataOutput().writeByte(intB);
        } catch (Exception e) {
        }
        // sendMessage sits outside the try, so the buffer is sent holding whatever was written
        // before any exception. This buffer is not closed here.
        connection.sendMessage(buffer);
    }
    public final void sendLoginInfo() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        try {
            // Uses newPacket, so the header is opcodes[0], with sub opcodes[3]. The payload
            // follows in fixed order: mode, scale, full-screen flag, screen width and height as
            // ints, touch flag, keypad flag, then the locale text.
            PacketBuffer buffer = PacketSender.newPacket((byte) opcodes[3]);
            buffer.getDataOutput().writeByte(GameMidlet.mode);
            buffer.getDataOutput().writeByte(ScaledCanvas.scale);
            buffer.getDataOutput().writeBoolean(Clock.fullScreen);
            buffer.getDataOutput().writeInt(Clock.screenWidth);
            buffer.getDataOutput().writeInt(Clock.screenHeight);
            buffer.getDataOutput().writeBoolean(TextEditor.touched);
            buffer.getDataOutput().writeBoolean(Clock.hasKeypad);

            String locale = System.getProperty(propertyKey);
            // When the system property named by propertyKey is not set, propertyDefault is sent in
            // its place.
            buffer.getDataOutput().writeUTF(locale != null ? locale : propertyDefault);
            // The locale is followed by table-value fields: a byte and an int from opcodes[4], the
            // language id byte, another opcodes[4] int and the literal text "0". A receiver has to
            // read all of them in this order.
            buffer.getDataOutput().writeByte(opcodes[4]);
            buffer.getDataOutput().writeInt(opcodes[4]);
            buffer.getDataOutput().writeByte(StringTable.languageId);
            buffer.getDataOutput().writeInt(opcodes[4]);
            buffer.getDataOutput().writeUTF("0");

            connection.sendMessage(buffer);
            buffer.close();
        } catch (IOException ex) {
        }
    }
    public final void sendRequestA() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // The request senders from here down carry only a header and, for most of them, a
            // sub-opcode, with no payload. sendRequestW and sendRequestAE are the exceptions and
            // append the current world id.
            buffer = PacketSender.newPacketB((byte) opcodes[66]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestB() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[64]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestC() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[102]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestD() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[99]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestE() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketC with sub opcodes[79]. The three-argument sendByteTwo uses index 79 under
            // newPacketB.
            buffer = PacketSender.newPacketC((byte) opcodes[79]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestF() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Plain header opcodes[46] with nothing after it.
            buffer = new PacketBuffer((byte) opcodes[46]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestG() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[59]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestH() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[101]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestI() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[105]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestJ() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketC with sub opcodes[82], the empty counterpart of sendByteInt.
            buffer = PacketSender.newPacketC((byte) opcodes[82]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestK() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[116]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestL() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[58]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestM() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[109]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestN() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketC((byte) opcodes[33]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestO() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[47]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestP() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketC((byte) opcodes[25]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestQ() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[48]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestR() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketB with sub opcodes[7]. sendStringL sends index 7 through newPacket, under
            // header opcodes[0], with a string.
            buffer = PacketSender.newPacketB((byte) opcodes[7]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestS() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[73]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestT() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[113]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestU() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[100]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestV() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[63]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestW() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[106]);
            // The only payload is World.currentId, read at the moment of sending.
            buffer.getDataOutput().writeByte(World.currentId);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestX() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[81]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestY() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[112]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestZ() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[65]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestAA() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketC((byte) opcodes[85]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestAB() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[26]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestAC() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[114]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestAD() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketC((byte) opcodes[34]);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendRequestAE() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = PacketSender.newPacketB((byte) opcodes[120]);
            // Like sendRequestW, this request adds World.currentId, here under sub opcodes[120].
            buffer.getDataOutput().writeByte(World.currentId);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendDebugMessage(String issue) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        // The log line combines debugLogPrefix, the issue text, a quote mark and buildClientInfo.
        // It is written before any sending happens.
        String debugInfo = debugLogPrefix + issue + "\" " + buildClientInfo();
        Session.log(debugInfo);
        // An extra log entry marks an issue that is null or empty, and the message is still sent
        // afterwards.
        if (issue == null || issue.length() == 0) {
            Session.log(emptyTextLog);
        }

        // Header opcodes[1] and sub opcodes[11] are written by hand, followed by the issue text.
        // sendMessage is outside the try, so the buffer is sent even when writing the text throws.
        PacketBuffer buffer = new PacketBuffer((byte) opcodes[1]);
        try {
            buffer.getDataOutput().writeByte(opcodes[11]);
            buffer.getDataOutput().writeUTF(issue);
        } catch (Exception ex) {
        }
        connection.sendMessage(buffer);
    }
    public final void sendLoginError(String playerName, String password, String issue) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }
        // The login info message is sent before the log entry and before this message, so the
        // server always receives the two in that order.
        PacketSender.getInstance().sendLoginInfo();
        Session.log(loginLogPrefix + playerName + loginLogSeparator + issue + "\" " + buildClientInfo());

        try {
            // The header is opcodes[0] through newPacket, with sub opcodes[5]. The payload is
            // name, password and issue, two empty strings, the text RMS.loadString returns for
            // storedRecordKey, and the flags byte.
            PacketBuffer buffer = PacketSender.newPacket((byte) opcodes[5]);
            buffer.getDataOutput().writeUTF(playerName);
            buffer.getDataOutput().writeUTF(password);
            buffer.getDataOutput().writeUTF(issue);
            buffer.getDataOutput().writeUTF("");
            buffer.getDataOutput().writeUTF("");
            buffer.getDataOutput().writeUTF(RMS.loadString(storedRecordKey));
            buffer.getDataOutput().writeByte(GameMidlet.flags);
            connection.sendMessage(buffer);

            buffer.close();
        } catch (IOException ex) {
        }
    }
    private boolean sendPosition(int x, int y) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        // While Player.isHostileNearby reports true, nothing is built or sent, and lastX and lastY
        // keep their previous values.
        if (Player.isHostileNearby()) {
            return opcodes[4] != 0;
        }
        try {
            PacketBuffer buffer = new PacketBuffer((byte) opcodes[10]);
            buffer.getDataOutput().writeShort(x);
            buffer.getDataOutput().writeShort(y);

            // The coordinates are stored before sendMessage. If the send then throws, lastX and
            // lastY already hold the new values even though the method takes its failure return.
            lastX = x;
            lastY = y;

            connection.sendMessage(buffer);
            buffer.close();
        } catch (Exception ex) {
            return opcodes[4] != 0;
        }
        // The result is opcodes[10] != 0 after a send, and opcodes[4] != 0 on the blocked and
        // failure paths above.
        return opcodes[10] != 0;
    }
    /**
     * Public entry point that simply returns the result of sendPosition. Asking for a result
     * therefore also sends the position whenever no hostile is nearby.
     */
    public final boolean isAllowed(int x, int y) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        return sendPosition(x, y);
    }
    public final void sendFlush() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        // Header opcodes[8] with no payload and no try block. An exception from sendMessage or
        // close reaches the caller.
        PacketBuffer buffer = new PacketBuffer((byte) opcodes[8]);
        connection.sendMessage(buffer);
        buffer.close();
    }
    private static String decryptString(byte[] data) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        // The final two bytes of data are not part of the text, so len covers everything before
        // them. Input of 10 bytes decodes to 8.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int dataByte = data[i] & 255;
            int indexTerm = (i * 13) & 255;
            int keyTerm = key[(i * 7 + 3) & 15] & 255;
            int keyIndexTerm = key[i & 15] & 255;
            // Each output byte XORs the input byte with (i*13)&255 and with a key byte at position
            // (i*7+3)&15, then subtracts the key byte at i&15, keeping the low 8 bits. The key
            // positions repeat every 16 bytes.
            result[i] = (byte) (((dataByte ^ indexTerm ^ keyTerm) - keyIndexTerm) & 255);
        }
        // The last two bytes hold a checksum of the decoded text
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            int value = result[i] & 255;
            // A rolling hash with multiplier 31, kept to 16 bits. For decoded bytes 65 and 66, it
            // goes from 0 to 65 and then to 65*31+66 = 2081.
            checksum = (checksum * 31 + value) & 65535;
        }
        int storedHigh = data[len] & 255;
        int storedLow = data[len + 1] & 255;
        // The stored value is read big-endian: high byte first, then low byte. A checksum of 2081
        // must appear as 8 followed by 33, and any mismatch returns the empty string instead of
        // the decoded text.
        if (checksum != ((storedHigh << 8) | storedLow)) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
    private static String buildClientInfo() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        try {
            // Three connection flags are joined between clientPrefix, clientSeparator and
            // clientSuffix. Any Throwable raised while building the text, including during
            // ServerConnection.getInstance, yields clientInfoFallback instead.
            return clientPrefix + ServerConnection.getInstance().connected + clientSeparator
                    + ServerConnection.getInstance().disconnecting + clientSuffix
                    + ServerConnection.getInstance().encryptionEnabled;
        } catch (Throwable t) {
            return clientInfoFallback;
        }
    }
    private static void initOpcodes() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        // Every four chars of the source string form one int
        String s = opcodeSource;
        // Integer division drops any trailing characters beyond a multiple of four. A source of 10
        // characters yields 2 entries, and its last two characters are ignored.
        int n = s.length() / 4;
        opcodes = new int[n];
        for (int i = 0; i < n; i++) {
            // The characters are combined with OR after shifting, so a character above 255 spills
            // into the neighbouring byte's bits. The characters 0, 0, 1 and 2 give 258.
            opcodes[i] = ((s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | (s.charAt(i * 4 + 3)));
        }

    }
    /**
     * Every text field is assigned through decryptString, which returns the empty string when a
     * checksum does not match. opcodeSource is assigned last and must be ready before initOpcodes
     * runs in the static block.
     */
    private static void initStrings() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        packetPrefixA = decryptString(new byte[]{});
        packetPrefixB = decryptString(new byte[]{});
        packetPrefixC = decryptString(new byte[]{});
        propertyKey = decryptString(new byte[]{});
        propertyDefault = decryptString(new byte[]{});
        clientPrefix = decryptString(new byte[]{});
        clientSeparator = decryptString(new byte[]{});
        clientSuffix = decryptString(new byte[]{});
        clientInfoFallback = decryptString(new byte[]{});
        loginLogPrefix = decryptString(new byte[]{});
        loginLogSeparator = decryptString(new byte[]{});
        storedRecordKey = decryptString(new byte[]{});
        debugLogPrefix = decryptString(new byte[]{});
        emptyTextLog = decryptString(new byte[]{});
        opcodeSource = decryptString(new byte[]{});
    }
    public final void sendIntByte(int intVal, int byteVal) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Header opcodes[14], then the int and then one byte, in parameter order.
            buffer = new PacketBuffer((byte) opcodes[14]);
            buffer.getDataOutput().writeInt(intVal);
            buffer.getDataOutput().writeByte(byteVal);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendByteEntries(int type, int ownerId, int slotIndex) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // Header opcodes[60], then type and ownerId as single bytes.
            buffer = new PacketBuffer((byte) opcodes[60]);
            buffer.getDataOutput().writeByte(type);
            buffer.getDataOutput().writeByte(ownerId);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntAnd(int intA, int intB) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            // newPacketB with sub opcodes[36] and two ints in parameter order.
            buffer = PacketSender.newPacketB((byte) opcodes[36]);
            buffer.getDataOutput().writeInt(intA);
            buffer.getDataOutput().writeInt(intB);
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            buffer.close();
        }
    }
    public final void sendIntMax(int intVal, int maxVal) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }

        PacketBuffer buffer = null;
        try {
            buffer = new PacketBuffer((byte) opcodes[22]);
            buffer.getDataOutput().writeByte(intVal);
            // The int written is never below opcodes[10]. If the threshold were 1, a maxVal of 0
            // would send 1 and a maxVal of 5 would send 5.
            if (maxVal > opcodes[10]) {
                buffer.getDataOutput().writeInt(maxVal);
            } else {
                buffer.getDataOutput().writeInt(opcodes[10]);
            }
            connection.sendMessage(buffer);
        } catch (Exception e) {
            return;
        } finally {
            // The null check lets finally complete when the PacketBuffer constructor throws, so
            // the exception is swallowed like every other failure in this method.
            if (buffer != null) {
                buffer.close();
            }
        }
    }
}
