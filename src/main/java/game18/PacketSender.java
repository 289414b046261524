/*
 * Builds and sends the game client's outgoing packets over the shared Connection singleton. Each
 * public send method creates a PacketBuffer whose first byte is a code from the constants table.
 * That buffer comes either straight from the constructor or from createSysPacket, createSubPacket
 * or createExtPacket, which add a fixed header constant and then a command byte. The method then
 * appends its fields with DataOutput-style writes, passes the buffer to connection.send and closes
 * it. The static initializer must fill the strings before the numbers, because initNumbers unpacks
 * the table from packedNumbers and every packet builder indexes that table. Most senders swallow
 * exceptions and return silently, and several also hide the active panel or write log lines.
 */
package game18;

import java.io.IOException;

public final class PacketSender {
    /**
     * Opening text of the connectionInfo line; infoPortLabel and infoStatusLabel go before the
     * port and the status, and infoFallback replaces the whole line on failure.
     */
    private static String infoPrefix;
    private static String subCommandTag;
    private static String loginLogSeparator;
    private static String systemTag;
    /**
     * Numeric table filled by initNumbers. Senders index it with the number in their own name to
     * get the opcode or command byte, and also read selector, floor and threshold values from it.
     * It must be filled before any packet is built, or every index here throws.
     */
    private static int[] constants;
    private static String extendedTag;
    /**
     * Horizontal coordinate last written by trySendOp10; it is stored just before the send,
     * together with lastY.
     */
    private int lastX;
    private static String packedNumbers;
    private static String infoFallback;
    /**
     * Key passed to RMS.loadString during login; the stored value is sent as one of the login
     * fields.
     */
    private static String storedValueKey;
    private static int guard;
    private static String infoStatusLabel;
    /**
     * Lazily created singleton returned by getInstance.
     */
    private static PacketSender instance;
    private static String infoPortLabel;
    /**
     * Captured once, when the singleton is constructed. If Connection.getInstance() later returns
     * a different object, every send still goes through this first one.
     */
    private Connection connection = Connection.getInstance();
    private static String loginLogPrefix;
    private int lastY;
    private static String emptyTextLog;
    private static String textLogPrefix;
    /**
     * System property read by sendClientInfo to name the platform; platformFallback is sent
     * instead when the property is not defined.
     */
    private static String platformPropertyKey;
    private static String platformFallback;

    static {
        // initStrings has to run first: initNumbers reads packedNumbers, which only initStrings
        // assigns.
        initStrings();
        initNumbers();
    }

    /**
     * Sub packet with command constants[15] and one byte of payload; writeByte keeps only the low
     * 8 bits, so 300 is sent as 44.
     */
    public final void sendSubOp15(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        // Declared outside the try so that the finally block can reach it.
        PacketBuffer packetBuffer = null;

        try {
            // createSubPacket returns a buffer that already holds the header and the command byte,
            // so only the payload is written here.
            packetBuffer = createSubPacket((byte) constants[15]);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            // Runs after a successful send and also after the catch returns. Any exception is
            // dropped, so the caller gets no sign that the packet was lost.
            packetBuffer.close();
        }

    }

    /**
     * Builds a one-line description of the connection for the log entries in login and
     * sendSubOp11: prefix, host, port label, port, status label and status, joined in that order.
     * Any Throwable during the lookup returns infoFallback instead, so logging cannot fail because
     * of this call.
     */
    private static String connectionInfo() {
        if (guard != guard) {
            int unused = guard;
        }

        try {
            return new StringBuilder(infoPrefix).append(Connection.getInstance().host).append(infoPortLabel)
                    .append(Connection.getInstance().port).append(infoStatusLabel)
                    .append(Connection.getInstance().status).toString();
        } catch (Throwable e) {
            return infoFallback;
        }
    }

    /**
     * Ext packet with command constants[105] and a four-byte int payload.
     */
    public final void sendExtOp105(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[105]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Ext packet with command constants[32] and one byte; the sub packet with the same index,
     * sendSubOp32, carries an int instead.
     */
    public final void sendExtOp32(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[32]);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub packet made of the header and command constants[66] only, with no payload.
     */
    public final void sendSubOp66() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[66]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain packet: opcode constants[43] is its only header byte, followed by a four-byte int.
     */
    public final void sendOp43(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[43]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain packet with opcode constants[42] and a four-byte int.
     */
    public final void sendOp42(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[42]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub packet with command constants[64] and no payload.
     */
    public final void sendSubOp64() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[64]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Opcode constants[92] with one string. writeUTF puts a two-byte length before the encoded
     * text; a null text throws inside the try and the packet is dropped.
     */
    public final void sendOp92(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[92]);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain packet with opcode constants[57] and one byte.
     */
    public final void sendOp57(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[57]);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[132] with two bytes. second is a short but goes through writeByte, so
     * only its low 8 bits are sent: 0x0123 goes out as 0x23. sendSubOp132Sub50 uses the same
     * command and puts constants[50] first.
     */
    public final void sendSubOp132Pair(byte first, short second) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[132]);
            packetBuffer.dataOutput().writeByte(first);
            packetBuffer.dataOutput().writeByte(second);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sends the slot byte under opcode constants[20], then looks at the player's item in that
     * slot. If its template type equals constants[21], the item list is refreshed and an empty
     * notice is shown. slot must be a valid index into itemSlots, because the check after the try
     * is not guarded.
     */
    public final void sendOp20(int slot) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[20]);
            packetBuffer.dataOutput().writeByte(slot);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
        } finally {
            packetBuffer.close();
        }

        // The catch above does not return, so this check runs even when building or sending the
        // packet failed.
        if (Unit.getInstance().itemSlots[slot] != null
                && Unit.getInstance().itemSlots[slot].template.typeId == constants[21]) {
            Game.getInstance().refreshItems();
            Notice.show("");
        }

    }

    /**
     * Ext packet with command constants[80]; writeBoolean writes the flag as a single byte.
     */
    public final void sendExtOp80(boolean flag) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[80]);
            packetBuffer.dataOutput().writeBoolean(flag);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[120]; its only payload is Game.selectedSlot, read at the moment of
     * sending.
     */
    public final void sendSubOp120() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[120]);
            packetBuffer.dataOutput().writeByte(Game.selectedSlot);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[32] with a four-byte int.
     */
    public final void sendSubOp32(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[32]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[102] with no payload.
     */
    public final void sendSubOp102() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[102]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[69] with a four-byte int.
     */
    public final void sendOp69(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[69]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[99] with no payload.
     */
    public final void sendSubOp99() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[99]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Ext command constants[15] carrying a byte and then a two-byte short; writeShort keeps the
     * low 16 bits, so 70000 goes out as 4464.
     */
    public final void sendExtOp15(int first, int second) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[15]);
            packetBuffer.dataOutput().writeByte(first);
            packetBuffer.dataOutput().writeShort(second);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Opcode constants[137], then the selector byte constants[51], then value as a short.
     * sendOp137Sub10 uses the same opcode with selector constants[10], so the receiver branches on
     * that second byte.
     */
    public final void sendOp137Sub51(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[137]);
            packetBuffer.dataOutput().writeByte(constants[51]);
            packetBuffer.dataOutput().writeShort(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[110] with a four-byte int.
     */
    public final void sendSubOp110(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[110]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[27] with two bytes, first and then second.
     */
    public final void sendOp27(int first, int second) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[27]);
            packetBuffer.dataOutput().writeByte(first);
            packetBuffer.dataOutput().writeByte(second);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Ext command constants[79] with no payload.
     */
    public final void sendExtOp79() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[79]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Three strings in parameter order under opcode constants[6]. sendOp6Pair uses the same opcode
     * with a different layout. The buffer is closed inside the try, after the send.
     */
    public final void sendOp6Triple(String first, String second, String third) {
        if (guard != guard) {
            int unused = guard;
        }

        try {
            PacketBuffer packetBuffer;
            (packetBuffer = new PacketBuffer((byte) constants[6])).dataOutput().writeUTF(first);
            packetBuffer.dataOutput().writeUTF(second);
            packetBuffer.dataOutput().writeUTF(third);
            this.connection.send(packetBuffer);
            packetBuffer.close();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Plain opcode constants[46] with no payload.
     */
    public final void sendOp46() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[46]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[59] with no payload.
     */
    public final void sendOp59() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[59]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Writes text before number, the reverse of the parameter order, so the receiver reads the
     * string first and the short after it.
     */
    public final void sendOp6Pair(short number, String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[6]);
            packetBuffer.dataOutput().writeUTF(text);
            packetBuffer.dataOutput().writeShort(number);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Layout: text as UTF, the four-byte length of data, the raw bytes, then flag as one byte. The
     * length prefix lets the receiver find where data ends and the flag starts: a 3-byte array
     * gives the int 3 followed by exactly three bytes.
     */
    public final void sendExtOp94(String text, byte[] data, byte flag) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[94]);
            packetBuffer.dataOutput().writeUTF(text);
            packetBuffer.dataOutput().writeInt(data.length);
            packetBuffer.dataOutput().write(data);
            packetBuffer.dataOutput().write(flag);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[101] with no payload.
     */
    public final void sendSubOp101() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[101]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[75] with one UTF string.
     */
    public final void sendSubOp75(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[75]);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[93] with two UTF strings, first then second.
     */
    public final void sendSubOp93(String first, String second) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[93]);
            packetBuffer.dataOutput().writeUTF(first);
            packetBuffer.dataOutput().writeUTF(second);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[41] with a four-byte int.
     */
    public final void sendOp41(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[41]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sends a one-byte count, then each unit's cooldown as an int. The count goes through
     * writeByte, so a list of 256 units is announced as 0 while 256 ints follow. Every element
     * must be a Unit, or the cast throws and the packet is dropped.
     */
    public final void sendOp84(Vector units) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[84]);
            packetBuffer.dataOutput().writeByte(units.size());

            // Starts at constants[4], the start value every loop in this class uses, so the count
            // byte above only matches the ints that follow when that value is zero.
            for (int index = constants[4]; index < units.size(); ++index) {
                Unit unit = (Unit) units.elementAt(index);
                packetBuffer.dataOutput().writeInt(unit.cooldown);
            }

            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[132] whose first payload byte is the fixed selector constants[50],
     * followed by value; see sendSubOp132Pair for the other layout under the same command.
     */
    public final void sendSubOp132Sub50(byte value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[132]);
            packetBuffer.dataOutput().writeByte(constants[50]);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[119] with a four-byte int.
     */
    public final void sendOp119(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[119]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[105] with no payload.
     */
    public final void sendSubOp105() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[105]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[72] with a four-byte int.
     */
    public final void sendOp72(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[72]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[98] with a four-byte int.
     */
    public final void sendSubOp98(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[98]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Ext command constants[75] with one byte.
     */
    public final void sendExtOp75(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[75]);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[107] with one UTF string.
     */
    public final void sendSubOp107(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[107]);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Hides the active panel before building anything, so the panel closes even if sending fails.
     * Layout: flag, the target's count byte, then the count byte of every non-null creature. No
     * element count is written, so the receiver has to read to the end of the packet.
     */
    public final void sendOp38(Creature target, Creature[] creatures, boolean flag) {
        if (guard != guard) {
            int unused = guard;
        }

        GameCanvas.activePanel.hide();
        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[38]);
            packetBuffer.dataOutput().writeBoolean(flag);
            packetBuffer.dataOutput().writeByte(target.count);

            for (int index = constants[4]; index < creatures.length; ++index) {
                if (creatures[index] != null) {
                    packetBuffer.dataOutput().writeByte(creatures[index].count);
                }
            }

            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Ext command constants[82] with no payload.
     */
    public final void sendExtOp82() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[82]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Ext command constants[77] with one byte.
     */
    public final void sendExtOp77(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[77]);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[83] with one byte.
     */
    public final void sendOp83(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[83]);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Ext command constants[106] with a four-byte int.
     */
    public final void sendExtOp106(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[106]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[116] with no payload.
     */
    public final void sendSubOp116() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[116]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Starts a packet whose header byte is constants[0] and whose second byte is command;
     * sendClientInfo, login and sendSysOp7 build on it. An IOException from the command write is
     * swallowed, and the buffer is then returned without the command byte.
     */
    private static PacketBuffer createSysPacket(byte command) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = new PacketBuffer((byte) constants[0]);
        systemTag.concat(String.valueOf(command));

        try {
            packetBuffer.dataOutput().writeByte(command);
        } catch (IOException e) {
        }

        return packetBuffer;
    }

    /**
     * Plain opcode constants[58] with no payload.
     */
    public final void sendOp58() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[58]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[71] with a four-byte int.
     */
    public final void sendOp71(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[71]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[109] with no payload.
     */
    public final void sendSubOp109() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[109]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[18] with one byte.
     */
    public final void sendOp18(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[18]);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Ext command constants[33] with no payload.
     */
    public final void sendExtOp33() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[33]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[67] with a four-byte int.
     */
    public final void sendOp67(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[67]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sends the client description under system command constants[3]. The fields go in a fixed
     * order that the receiver reads by position: version, scale, compact flag, width, height,
     * intro flag, pointer flag, platform name, constants[4] as a byte, constants[4] as an int,
     * language index, constants[4] as an int again, and the literal "0". Inserting or moving a
     * field shifts everything after it.
     */
    public final void sendClientInfo() {
        if (guard != guard) {
            int unused = guard;
        }
        try {
            PacketBuffer packetBuffer;
            (packetBuffer = createSysPacket((byte) constants[3])).dataOutput().writeByte(GameMidlet.clientVersion);
            packetBuffer.dataOutput().writeByte(ScaledGraphics.scale);
            packetBuffer.dataOutput().writeBoolean(GameCanvas.compactLayout);
            packetBuffer.dataOutput().writeInt(GameCanvas.screenWidth);
            packetBuffer.dataOutput().writeInt(GameCanvas.screenHeight);
            packetBuffer.dataOutput().writeBoolean(TextInputField.introShown);
            packetBuffer.dataOutput().writeBoolean(GameCanvas.pointerEnabled);
            // System.getProperty returns null when the property is undefined. In that case
            // platformFallback is written, because writeUTF cannot take null.
            String property = System.getProperty(platformPropertyKey);
            packetBuffer.dataOutput().writeUTF(property != null ? property : platformFallback);
            packetBuffer.dataOutput().writeByte(constants[4]);
            packetBuffer.dataOutput().writeInt(constants[4]);
            packetBuffer.dataOutput().writeByte(StringTable.languageIndex);
            packetBuffer.dataOutput().writeInt(constants[4]);
            packetBuffer.dataOutput().writeUTF("0");
            this.connection.send(packetBuffer);
            packetBuffer.close();
        } catch (IOException e) {
        }
    }

    /**
     * Plain opcode constants[47] with no payload.
     */
    public final void sendOp47() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[47]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[91] with two UTF strings in parameter order.
     */
    public final void sendOp91(String first, String second) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[91]);
            packetBuffer.dataOutput().writeUTF(first);
            packetBuffer.dataOutput().writeUTF(second);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[118] with a four-byte int.
     */
    public final void sendOp118(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[118]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[28]; value is cut to 16 bits by writeShort.
     */
    public final void sendOp28(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[28]);
            packetBuffer.dataOutput().writeShort(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Ext command constants[25] with no payload.
     */
    public final void sendExtOp25() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[25]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[12] with a two-byte short.
     */
    public final void sendSubOp12(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[12]);
            packetBuffer.dataOutput().writeShort(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[35] with a four-byte int.
     */
    public final void sendSubOp35(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[35]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[48] with no payload.
     */
    public final void sendOp48() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[48]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sends a position under opcode constants[10] as two shorts, unless Unit.hasNearbyEnemy()
     * reports an enemy. In that case nothing is sent and the method returns constants[4] != 0, the
     * same result as a failed send. A successful send returns constants[10] != 0, so callers can
     * tell the outcomes apart only as far as those two constants differ.
     */
    private boolean trySendOp10(int x, int y) {
        if (guard != guard) {
            int unused = guard;
        }

        if (Unit.hasNearbyEnemy()) {
            return constants[4] != 0;
        }
        try {
            PacketBuffer packetBuffer;
            (packetBuffer = new PacketBuffer((byte) constants[10])).dataOutput().writeShort(x);
            packetBuffer.dataOutput().writeShort(y);
            // Stored before the send, so lastX and lastY hold the new coordinates even if
            // connection.send throws afterwards.
            this.lastX = x;
            this.lastY = y;
            this.connection.send(packetBuffer);
            packetBuffer.close();
            return constants[10] != 0;
        } catch (Exception e) {
            return constants[4] != 0;
        }
    }

    /**
     * Sub command constants[7] with no payload.
     */
    public final void sendSubOp7() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[7]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[44] with one byte.
     */
    public final void sendOp44(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[44]);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded bytes.
    private static String decode(byte[] data) {
        if (guard != guard) {
            int unused = guard;
        }

        // The last two bytes hold the check value rather than payload, so the output is two bytes
        // shorter than the input.
        int length = data.length - 2;
        byte[] output = new byte[length];
        byte[] key = {};

        for (int index = 0; index < length; index++) {
            // Each byte is XORed with the low byte of index*13 and with a key entry chosen by
            // (index*7+3) & 15. Then a second key entry, chosen by index & 15, is subtracted, and
            // everything is kept to 8 bits. Because of the & 0xf masks, only the first 16 key
            // entries are ever read.
            output[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff)
                    - (key[index & 0xf] & 0xff) & 0xff);
        }

        // Rolling 16-bit hash over the decoded bytes, computed as checksum*31 plus the byte. For
        // the bytes 65 and 66 it goes 65, then 65*31+66 = 2081 (0x0821), which must equal the
        // trailing input bytes 0x08 and 0x21.
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (output[index] & 0xff) & 0xffff;
        }

        // A mismatch returns the empty string instead of throwing, so a bad input shows up only as
        // empty text wherever the result is used.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            // A failure to build the UTF-8 string also falls back to the empty string.
            return new String(output, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Plain opcode constants[87] with one UTF string.
     */
    public final void sendOp87(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[87]);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Counts the non-null creatures before writing, so the count byte matches the entries that
     * follow; both passes skip the same nulls. If constants[4] is zero, the array [a, null, b]
     * gives the count 2 followed by a.count and b.count.
     */
    public final void sendOp49(int value, Creature[] creatures) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[49]);
            packetBuffer.dataOutput().writeInt(value);
            int count = constants[4];

            for (int index = constants[4]; index < creatures.length; ++index) {
                if (creatures[index] != null) {
                    ++count;
                }
            }

            packetBuffer.dataOutput().writeByte(count);

            for (int index = constants[4]; index < creatures.length; ++index) {
                if (creatures[index] != null) {
                    packetBuffer.dataOutput().writeByte(creatures[index].count);
                }
            }

            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[14] with a four-byte int and then one byte.
     */
    public final void sendOp14(int first, int second) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[14]);
            packetBuffer.dataOutput().writeInt(first);
            packetBuffer.dataOutput().writeByte(second);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Mode 0 sends nothing. With both lists non-empty, the opcode is constants[50] when mode
     * equals constants[10] and constants[52] when it equals constants[51]. That packet holds a
     * phase count byte, each phase, then each unit's cooldown. With only phases the opcode is
     * constants[54] and no count is written; with only units it is constants[55]; with both lists
     * empty nothing is sent.
     */
    public final void sendPhasesAndUnits(Vector phases, Vector units, int mode) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        if (mode != 0) {
            try {
                if (phases.size() > 0 && units.size() > 0) {
                    // Any other non-zero mode leaves packetBuffer null; the next write then throws
                    // and the catch returns with nothing sent.
                    if (mode == constants[10]) {
                        packetBuffer = new PacketBuffer((byte) constants[50]);
                    } else if (mode == constants[51]) {
                        packetBuffer = new PacketBuffer((byte) constants[52]);
                    }

                    packetBuffer.dataOutput().writeByte(phases.size());

                    for (int index = constants[4]; index < phases.size(); ++index) {
                        UnitType unitType = (UnitType) phases.elementAt(index);
                        packetBuffer.dataOutput().writeByte(unitType.phase);
                    }

                    // The unit cooldowns carry no count of their own; the receiver works out how
                    // many there are from the remaining length. constants[53] is written for a
                    // null entry, so positions stay aligned with the list.
                    for (int index = constants[4]; index < units.size(); ++index) {
                        Unit unit = (Unit) units.elementAt(index);
                        if (unit != null) {
                            packetBuffer.dataOutput().writeInt(unit.cooldown);
                        } else {
                            packetBuffer.dataOutput().writeInt(constants[53]);
                        }
                    }
                } else if (phases.size() > 0) {
                    packetBuffer = new PacketBuffer((byte) constants[54]);

                    for (int index = constants[4]; index < phases.size(); ++index) {
                        UnitType unitType = (UnitType) phases.elementAt(index);
                        packetBuffer.dataOutput().writeByte(unitType.phase);
                    }
                } else if (units.size() > 0) {
                    packetBuffer = new PacketBuffer((byte) constants[55]);

                    // This loop has no null check, so a null unit throws here and the packet is
                    // dropped.
                    for (int index = constants[4]; index < units.size(); ++index) {
                        Unit unit = (Unit) units.elementAt(index);
                        packetBuffer.dataOutput().writeInt(unit.cooldown);
                    }
                }

                // packetBuffer stays null when both lists are empty, and this check is what skips
                // the send in that case.
                if (packetBuffer != null) {
                    this.connection.send(packetBuffer);
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * The int is raised to a floor: a second value at or below constants[10] is replaced by
     * constants[10]. Here the finally checks for null before closing, which most senders do not.
     */
    public final void sendOp22(int first, int second) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[22]);
            packetBuffer.dataOutput().writeByte(first);
            if (second > constants[10]) {
                packetBuffer.dataOutput().writeInt(second);
            } else {
                packetBuffer.dataOutput().writeInt(constants[10]);
            }

            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            if (packetBuffer != null) {
                packetBuffer.close();
            }
        }

    }

    /**
     * Starts a packet with header byte constants[1] followed by command. It follows the same
     * pattern as createSysPacket: an IOException on the command write is swallowed and the buffer
     * is returned anyway.
     */
    private static PacketBuffer createSubPacket(byte command) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = new PacketBuffer((byte) constants[1]);
        subCommandTag.concat(String.valueOf(command));

        try {
            packetBuffer.dataOutput().writeByte(command);
        } catch (IOException e) {
        }

        return packetBuffer;
    }

    /**
     * Ext command constants[73] with a four-byte int.
     */
    public final void sendExtOp73(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[73]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Opcode constants[137] with selector byte constants[10] and then a short; the sibling is
     * sendOp137Sub51.
     */
    public final void sendOp137Sub10(short value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[137]);
            packetBuffer.dataOutput().writeByte(constants[10]);
            packetBuffer.dataOutput().writeShort(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[104]: the selected slot byte from Game.selectedSlot, then the text.
     */
    public final void sendSubOp104(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[104]);
            packetBuffer.dataOutput().writeByte(Game.selectedSlot);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[60]; first and second are written as bytes.
     */
    public final void sendOp60(int first, int second, int third) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[60]);
            packetBuffer.dataOutput().writeByte(first);
            packetBuffer.dataOutput().writeByte(second);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Ext command constants[96] with one byte.
     */
    public final void sendExtOp96(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[96]);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[96] with one UTF string.
     */
    public final void sendSubOp96(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[96]);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[89] with one UTF string.
     */
    public final void sendOp89(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[89]);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * sendClientInfo runs first, so its packet reaches the connection before the credentials do. A
     * log line with the username, the detail and the connection info follows; the password is left
     * out. Then system command constants[5] is sent with username, password, detail, two empty
     * strings, the value RMS holds under storedValueKey, and the provider id byte.
     */
    public final void login(String username, String password, String detail) {
        if (guard != guard) {
            int unused = guard;
        }

        getInstance().sendClientInfo();
        AppSession.log(new StringBuilder(loginLogPrefix).append(username).append(loginLogSeparator).append(detail)
                .append("\" ").append(connectionInfo()).toString());

        try {
            PacketBuffer packetBuffer;
            (packetBuffer = createSysPacket((byte) constants[5])).dataOutput().writeUTF(username);
            packetBuffer.dataOutput().writeUTF(password);
            packetBuffer.dataOutput().writeUTF(detail);
            packetBuffer.dataOutput().writeUTF("");
            packetBuffer.dataOutput().writeUTF("");
            // loadString must not return null here: writeUTF would throw a NullPointerException,
            // which the IOException catch below does not handle.
            packetBuffer.dataOutput().writeUTF(RMS.loadString(storedValueKey));
            packetBuffer.dataOutput().writeByte(GameMidlet.providerId);
            this.connection.send(packetBuffer);
            packetBuffer.close();
        } catch (IOException e) {
        }
    }

    /**
     * Plain opcode constants[131] with one byte and then a UTF string.
     */
    public final void sendOp131(byte value, String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[131]);
            packetBuffer.dataOutput().writeByte(value);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[73] with no payload.
     */
    public final void sendSubOp73() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[73]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[129]; value is cut to 16 bits by writeShort.
     */
    public final void sendOp129(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[129]);
            packetBuffer.dataOutput().writeShort(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[108] with text and then value as one byte.
     */
    public final void sendSubOp108(String text, int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[108]);
            packetBuffer.dataOutput().writeUTF(text);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[78]; the only payload is the facing of Unit.getInstance(), read at
     * the moment of sending.
     */
    public final void sendOp78() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[78]);
            packetBuffer.dataOutput().writeByte(Unit.getInstance().facing);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Ext command constants[76] with one byte.
     */
    public final void sendExtOp76(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[76]);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[88] with text followed by the byte constants[4].
     */
    public final void sendOp88(String text, int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[88]);
            packetBuffer.dataOutput().writeUTF(text);
            packetBuffer.dataOutput().writeByte(constants[4]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[113] with no payload.
     */
    public final void sendSubOp113() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[113]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Hides the panel, then writes the target's count and those of the creatures whose template
     * category equals constants[128], counting them as it goes. The packet is sent only if that
     * count reaches constants[39]. Otherwise a notice with notEnoughSelectedText is shown and the
     * finally just closes the unsent buffer.
     */
    public final void sendOp127(Creature target, Creature[] creatures) {
        if (guard != guard) {
            int unused = guard;
        }

        GameCanvas.activePanel.hide();
        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[127]);
            packetBuffer.dataOutput().writeByte(target.count);
            int count = constants[4];

            for (int index = constants[4]; index < creatures.length; ++index) {
                if (creatures[index] != null && creatures[index].template.category == constants[128]) {
                    packetBuffer.dataOutput().writeByte(creatures[index].count);
                    ++count;
                }
            }

            if (count >= constants[39]) {
                this.connection.send(packetBuffer);
            } else {
                GameCanvas.showNotice(StringTable.notEnoughSelectedText);
            }
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[115] with a four-byte int.
     */
    public final void sendSubOp115(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[115]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Ext command constants[95] with one UTF string.
     */
    public final void sendExtOp95(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[95]);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[36] with two four-byte ints.
     */
    public final void sendSubOp36(int first, int second) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[36]);
            packetBuffer.dataOutput().writeInt(first);
            packetBuffer.dataOutput().writeInt(second);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[100] with no payload.
     */
    public final void sendSubOp100() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[100]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Ext command constants[35] with a four-byte int.
     */
    public final void sendExtOp35(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[35]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[62] with one UTF string.
     */
    public final void sendSubOp62(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[62]);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Hides the panel first, then sends opcode constants[136] with the count byte of each non-null
     * creature and no length prefix.
     */
    public final void sendOp136(Creature[] creatures) {
        if (guard != guard) {
            int unused = guard;
        }

        GameCanvas.activePanel.hide();
        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[136]);

            for (int index = constants[4]; index < creatures.length; ++index) {
                if (creatures[index] != null) {
                    packetBuffer.dataOutput().writeByte(creatures[index].count);
                }
            }

            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[19] with one byte.
     */
    public final void sendOp19(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[19]);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * value goes out as an int before the text, the opposite of the parameter order.
     */
    public final void sendSubOp97(String text, int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[97]);
            packetBuffer.dataOutput().writeInt(value);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[70] with a four-byte int.
     */
    public final void sendOp70(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[70]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[76] with one UTF string.
     */
    public final void sendSubOp76(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[76]);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Same shape as sendOp136 under opcode constants[37]: the panel is hidden, then one count byte
     * is written for each non-null creature.
     */
    public final void sendOp37(Creature[] creatures) {
        if (guard != guard) {
            int unused = guard;
        }

        GameCanvas.activePanel.hide();
        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[37]);

            for (int index = constants[4]; index < creatures.length; ++index) {
                if (creatures[index] != null) {
                    packetBuffer.dataOutput().writeByte(creatures[index].count);
                }
            }

            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[74] with one UTF string.
     */
    public final void sendOp74(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[74]);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Seven UTF strings in parameter order under opcode constants[133]; the receiver reads them by
     * position.
     */
    public final void sendOp133(String first, String second, String third, String fourth, String fifth,
            String sixth, String seventh) {
        if (guard != guard) {
            int unused = guard;
        }

        try {
            PacketBuffer packetBuffer;
            (packetBuffer = new PacketBuffer((byte) constants[133])).dataOutput().writeUTF(first);
            packetBuffer.dataOutput().writeUTF(second);
            packetBuffer.dataOutput().writeUTF(third);
            packetBuffer.dataOutput().writeUTF(fourth);
            packetBuffer.dataOutput().writeUTF(fifth);
            packetBuffer.dataOutput().writeUTF(sixth);
            packetBuffer.dataOutput().writeUTF(seventh);
            this.connection.send(packetBuffer);
            packetBuffer.close();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Sub command constants[63] with no payload.
     */
    public final void sendSubOp63() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[63]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[21] with one UTF string.
     */
    public final void sendOp21(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[21]);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * The buffer is created before the try, so it cannot be null inside it; it is closed only on
     * the success path.
     */
    public final void sendOp9(int first, int second) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = new PacketBuffer((byte) constants[9]);

        try {
            packetBuffer.dataOutput().writeByte(first);
            packetBuffer.dataOutput().writeByte(second);
            this.connection.send(packetBuffer);
            packetBuffer.close();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * The body is a lead creature's count byte, when one qualifies, followed by the count bytes of
     * every creature whose category is constants[123] or constants[124]. With no lead, the body
     * starts directly with those.
     */
    public final void sendOp121(Creature[] creatures) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[121]);

            // only the first entry of either of these categories is written
            int index = constants[4];
            // Advances past nulls and entries of other categories, stopping at the first entry
            // whose category is constants[122] or constants[20].
            while (index < creatures.length && (creatures[index] == null
                    || creatures[index].template.category != constants[122]
                            && creatures[index].template.category != constants[20])) {
                ++index;
            }

            // When nothing matched, index has reached the length and no lead byte is written.
            if (index < creatures.length) {
                packetBuffer.dataOutput().writeByte(creatures[index].count);
            }

            // A separate full pass, so an entry in constants[123] or constants[124] is written
            // even if it comes before the lead.
            for (int other = constants[4]; other < creatures.length; ++other) {
                if (creatures[other] != null && (creatures[other].template.category == constants[123]
                        || creatures[other].template.category == constants[124])) {
                    packetBuffer.dataOutput().writeByte(creatures[other].count);
                }
            }

            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    // Unpacks the constant table, four chars per value.
    private static void initNumbers() {
        if (guard != guard) {
            int unused = guard;
        }

        String packed = packedNumbers;
        // Chars beyond a multiple of four are ignored: 10 chars give 2 values.
        int count = packed.length() / 4;
        constants = new int[count];

        for (int index = 0; index < count; ++index) {
            // Chars are combined high first: the chars 0, 0, 1 and 2 give 0x00000102, which is
            // 258. Each char is expected to fit in 8 bits, because a wider one would spill its
            // bits into the neighbouring position.
            constants[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16
                    | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
        }

    }

    /**
     * Plain opcode constants[56] with value cut to a two-byte short.
     */
    public final void sendOp56(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        for (int index = constants[4]; index < Game.shortcutList.size(); ++index) {
            Game.shortcutList.elementAt(index);
        }

        try {
            packetBuffer = new PacketBuffer((byte) constants[56]);
            packetBuffer.dataOutput().writeShort(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[106] with the selected slot byte from Game.selectedSlot.
     */
    public final void sendSubOp106() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[106]);
            packetBuffer.dataOutput().writeByte(Game.selectedSlot);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * The mode byte is always first, and the layout depends on it. Mode 0 adds first's and
     * second's counts and then every non-null creature. Mode constants[10] adds second and the
     * creatures. Modes constants[51] and constants[135] add only second. Any other mode sends the
     * mode byte alone. first is read only in mode 0, and creatures only in the first two modes.
     */
    public final void sendOp134(byte mode, Creature first, Creature second, Creature[] creatures) {
        if (guard != guard) {
            int unused = guard;
        }

        GameCanvas.activePanel.hide();
        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[134]);
            packetBuffer.dataOutput().writeByte(mode);
            if (mode == 0) {
                packetBuffer.dataOutput().writeByte(first.count);
                packetBuffer.dataOutput().writeByte(second.count);

                // The index is narrowed to a byte after each step, so the loop expects arrays
                // short enough to fit that range.
                for (int index = constants[4]; index < creatures.length; index = (byte) (index + constants[10])) {
                    if (creatures[index] != null) {
                        packetBuffer.dataOutput().writeByte(creatures[index].count);
                    }
                }
            } else if (mode == constants[10]) {
                packetBuffer.dataOutput().writeByte(second.count);

                for (int index = constants[4]; index < creatures.length; index = (byte) (index + constants[10])) {
                    if (creatures[index] != null) {
                        packetBuffer.dataOutput().writeByte(creatures[index].count);
                    }
                }
            } else if (mode == constants[51] || mode == constants[135]) {
                packetBuffer.dataOutput().writeByte(second.count);
            }

            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[81] with no payload.
     */
    public final void sendOp81() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[81]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[112] with no payload.
     */
    public final void sendSubOp112() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[112]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[45] with a four-byte int.
     */
    public final void sendOp45(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[45]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[29] with four bytes: mode, first, second, third.
     */
    public final void sendOp29(byte mode, int first, int second, int third) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[29]);
            packetBuffer.dataOutput().writeByte(mode);
            packetBuffer.dataOutput().writeByte(first);
            packetBuffer.dataOutput().writeByte(second);
            packetBuffer.dataOutput().writeByte(third);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[16] with one byte.
     */
    public final void sendOp16(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[16]);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[30] with a two-byte short.
     */
    public final void sendOp30(short value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[30]);
            packetBuffer.dataOutput().writeShort(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Ext command constants[104] with a four-byte int.
     */
    public final void sendExtOp104(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[104]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[82] with one byte and then a four-byte int.
     */
    public final void sendSubOp82(int first, int second) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[82]);
            packetBuffer.dataOutput().writeByte(first);
            packetBuffer.dataOutput().writeInt(second);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[79] with three bytes in parameter order.
     */
    public final void sendSubOp79(int first, int second, int third) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[79]);
            packetBuffer.dataOutput().writeByte(first);
            packetBuffer.dataOutput().writeByte(second);
            packetBuffer.dataOutput().writeByte(third);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Ext command constants[36] with a four-byte int.
     */
    public final void sendExtOp36(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[36]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Hides the panel, then writes two bytes. third is appended as a short only when it exceeds
     * constants[10], which makes the packet two bytes longer, so the receiver must tell the two
     * forms apart by length.
     */
    public final void sendOp23(int first, int second, int third) {
        if (guard != guard) {
            int unused = guard;
        }

        GameCanvas.activePanel.hide();
        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[23]);
            packetBuffer.dataOutput().writeByte(first);
            packetBuffer.dataOutput().writeByte(second);
            if (third > constants[10]) {
                packetBuffer.dataOutput().writeShort(third);
            }

            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Opcode constants[39] with the count byte of each non-null creature after the panel is
     * hidden; constants[39] is also the selection threshold in sendOp127.
     */
    public final void sendOp39(Creature[] creatures) {
        if (guard != guard) {
            int unused = guard;
        }

        GameCanvas.activePanel.hide();
        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[39]);

            for (int index = constants[4]; index < creatures.length; ++index) {
                if (creatures[index] != null) {
                    packetBuffer.dataOutput().writeByte(creatures[index].count);
                }
            }

            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Ext command constants[103] with a four-byte int.
     */
    public final void sendExtOp103(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[103]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Joins first and second with one space into a single string, so "red" and "fox" become "red
     * fox", then appends value as a byte. It shares opcode constants[90] with sendOp90Text, which
     * leaves out the trailing byte.
     */
    public final void sendOp90Joined(String first, String second, byte value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;
        String joined = first + " " + second;

        try {
            packetBuffer = new PacketBuffer((byte) constants[90]);
            packetBuffer.dataOutput().writeUTF(joined);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[17] with one byte.
     */
    public final void sendOp17(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[17]);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Public entry for position updates; it returns exactly what trySendOp10 returns.
     */
    public final boolean sendOp10(int x, int y) {
        if (guard != guard) {
            int unused = guard;
        }

        return this.trySendOp10(x, y);
    }

    /**
     * Ext command constants[12] with a short and then a byte.
     */
    public final void sendExtOp12(int first, int second) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[12]);
            packetBuffer.dataOutput().writeShort(first);
            packetBuffer.dataOutput().writeByte(second);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Creates the instance on first use; the constructor also fetches the Connection at that
     * moment.
     */
    public static PacketSender getInstance() {
        if (guard != guard) {
            int unused = guard;
        }

        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    /**
     * Short, text, then a byte under opcode constants[31]; sendOp31Pair uses the same opcode
     * without the trailing byte.
     */
    public final void sendOp31Triple(short number, String text, byte value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[31]);
            packetBuffer.dataOutput().writeShort(number);
            packetBuffer.dataOutput().writeUTF(text);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[111] with a four-byte int.
     */
    public final void sendSubOp111(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[111]);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[65] with no payload.
     */
    public final void sendSubOp65() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[65]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Starts a packet with header byte constants[2] followed by command, in the same pattern as
     * the other two builders: an IOException on the command write is swallowed.
     */
    private static PacketBuffer createExtPacket(byte command) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = new PacketBuffer((byte) constants[2]);
        extendedTag.concat(String.valueOf(command));

        try {
            packetBuffer.dataOutput().writeByte(command);
        } catch (IOException e) {
        }

        return packetBuffer;
    }

    /**
     * System command constants[7] with one string. Only IOException is caught, so the
     * NullPointerException from a null text reaches the caller.
     */
    public final void sendSysOp7(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        try {
            PacketBuffer packetBuffer;
            (packetBuffer = createSysPacket((byte) constants[7])).dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
            packetBuffer.close();
        } catch (IOException e) {
            return;
        }
    }

    /**
     * Ext command constants[86] with one UTF string.
     */
    public final void sendExtOp86(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[86]);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Builds the sub header by hand: constants[1], then command constants[3], then text and two
     * bytes. A write failure is swallowed and whatever was written before it is still sent. An
     * exception from send is not caught here.
     */
    public final void sendSubOp3(String text, int first, int second) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = new PacketBuffer((byte) constants[1]);

        try {
            packetBuffer.dataOutput().writeByte(constants[3]);
            packetBuffer.dataOutput().writeUTF(text);
            packetBuffer.dataOutput().writeByte(first);
            packetBuffer.dataOutput().writeByte(second);
        } catch (Exception e) {
        }

        this.connection.send(packetBuffer);
    }

    /**
     * Fills every static string field through decode, including packedNumbers, which initNumbers
     * needs next. A field whose input fails decode's check is left as the empty string.
     */
    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }

        systemTag = decode(new byte[]{});
        subCommandTag = decode(new byte[]{});
        extendedTag = decode(new byte[]{});
        platformPropertyKey = decode(new byte[]{});
        platformFallback = decode(new byte[]{});
        infoPrefix = decode(new byte[]{});
        infoPortLabel = decode(new byte[]{});
        infoStatusLabel = decode(new byte[]{});
        infoFallback = decode(new byte[]{});
        loginLogPrefix = decode(new byte[]{});
        loginLogSeparator = decode(new byte[]{});
        storedValueKey = decode(new byte[]{});
        textLogPrefix = decode(new byte[]{});
        emptyTextLog = decode(new byte[]{});
        packedNumbers = decode(new byte[]{});
    }

    /**
     * Hides the panel, then writes the target's count and the counts of the creatures whose
     * category is constants[123], constants[124] or constants[126].
     */
    public final void sendOp125(Creature target, Creature[] creatures) {
        if (guard != guard) {
            int unused = guard;
        }

        GameCanvas.activePanel.hide();
        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[125]);
            packetBuffer.dataOutput().writeByte(target.count);

            for (int index = constants[4]; index < creatures.length; ++index) {
                if (creatures[index] != null && (creatures[index].template.category == constants[123]
                        || creatures[index].template.category == constants[124]
                        || creatures[index].template.category == constants[126])) {
                    packetBuffer.dataOutput().writeByte(creatures[index].count);
                }
            }

            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Hides the panel and sends opcode constants[40] with the target's count byte.
     */
    public final void sendOp40(Creature target) {
        if (guard != guard) {
            int unused = guard;
        }

        GameCanvas.activePanel.hide();
        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[40]);
            packetBuffer.dataOutput().writeByte(target.count);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Ext command constants[85] with no payload.
     */
    public final void sendExtOp85() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[85]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[13] with two bytes.
     */
    public final void sendOp13(int first, int second) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[13]);
            packetBuffer.dataOutput().writeByte(first);
            packetBuffer.dataOutput().writeByte(second);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[26] with no payload.
     */
    public final void sendOp26() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[26]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[24] with value cut to a two-byte short.
     */
    public final void sendOp24(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[24]);
            packetBuffer.dataOutput().writeShort(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[61] with one UTF string.
     */
    public final void sendOp61(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[61]);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[117] with the target's count byte and a four-byte int.
     */
    public final void sendOp117(Creature target, int value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[117]);
            packetBuffer.dataOutput().writeByte(target.count);
            packetBuffer.dataOutput().writeInt(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Opcode constants[90] with the text alone; see sendOp90Joined for the form with a trailing
     * byte.
     */
    public final void sendOp90Text(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[90]);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Sub command constants[114] with no payload.
     */
    public final void sendSubOp114() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createSubPacket((byte) constants[114]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * No try block, so an exception from send propagates to the caller.
     */
    public final void sendOp8() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = new PacketBuffer((byte) constants[8]);
        this.connection.send(packetBuffer);
        packetBuffer.close();
    }

    /**
     * value is a short but goes through writeByte, so only its low 8 bits are sent.
     */
    public final void sendOp130(short value) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[130]);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[68] with one UTF string.
     */
    public final void sendOp68(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[68]);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Logs the text with the connection info, and adds a second log entry when the text is null or
     * empty. It then builds sub command constants[11] by hand and sends it. Write failures are
     * swallowed and the packet still goes out with whatever was written before the failure.
     */
    public final void sendSubOp11(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        AppSession.log(new StringBuilder(textLogPrefix).append(text).append("\" ").append(connectionInfo()).toString());
        if (text == null || text.length() == 0) {
            AppSession.log(emptyTextLog);
        }

        PacketBuffer packetBuffer = new PacketBuffer((byte) constants[1]);

        try {
            packetBuffer.dataOutput().writeByte(constants[11]);
            packetBuffer.dataOutput().writeUTF(text);
        } catch (Exception e) {
        }

        this.connection.send(packetBuffer);
    }

    /**
     * Ext command constants[34] with no payload.
     */
    public final void sendExtOp34() {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = createExtPacket((byte) constants[34]);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }

    /**
     * Plain opcode constants[138]: the byte constants[4] first, then value as a byte.
     */
    public final void sendOp138(int value) {
        if (guard != guard) {
            int unused = guard;
        }

        try {
            PacketBuffer packetBuffer;
            (packetBuffer = new PacketBuffer((byte) constants[138])).dataOutput().writeByte(constants[4]);
            packetBuffer.dataOutput().writeByte(value);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Short then text under opcode constants[31], the same opcode as sendOp31Triple, which adds
     * one more byte.
     */
    public final void sendOp31Pair(short number, String text) {
        if (guard != guard) {
            int unused = guard;
        }

        PacketBuffer packetBuffer = null;

        try {
            packetBuffer = new PacketBuffer((byte) constants[31]);
            packetBuffer.dataOutput().writeShort(number);
            packetBuffer.dataOutput().writeUTF(text);
            this.connection.send(packetBuffer);
        } catch (Exception e) {
            return;
        } finally {
            packetBuffer.close();
        }

    }
}
