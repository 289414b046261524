/*
 * Builds outbound messages for the game connection through one lazily created singleton. Each send
 * method creates a PacketStream, writes its arguments through the stream's data output in a fixed
 * order, passes the stream to the shared GameConnection through queuePacket, and in most cases
 * then closes it. A message takes one of two shapes. In the first, a plain id goes to the
 * PacketStream constructor. In the second, a fixed header id comes from beginPacket,
 * beginTaggedPacket or beginRoutedPacket and is followed by a sub-id byte, so one table index can
 * name different messages under different headers. Every id and fixed value comes from intTable,
 * which the static block builds from strings produced by decryptString. Exceptions while writing
 * are caught and discarded in nearly every method, and a few methods also reset Clock.selection or
 * update World state as they send.
 */
package unnamed;

import java.io.IOException;

public final class PacketSender {

    /**
     * Created on the first getInstance call and reused afterwards. Every send method is an
     * instance method, so callers reach all of them through this one object.
     */
    private static PacketSender instance;

    /**
     * Bound once, when the singleton is constructed, to whatever GameConnection.getInstance()
     * returns at that moment. Every send method queues its finished stream on this object.
     */
    private GameConnection connection = GameConnection.getInstance();

    /**
     * Filled by initIntTable in the static block and then only read by index. Its entries serve as
     * message ids, sub-ids, loop starts and fixed payload values, so changing the source string
     * changes every message that reads those entries.
     */
    private static int[] intTable;
    /**
     * The only uses of tagA, tagB and tagC are in beginPacket, beginTaggedPacket and
     * beginRoutedPacket, one each.
     */
    private static String tagA;
    private static String tagB;
    private static String tagC;
    /**
     * sendHandshake looks this key up with System.getProperty. When the lookup returns null, it
     * writes defaultPropertyValue in its place.
     */
    private static String systemPropertyKey;
    private static String defaultPropertyValue;
    /**
     * debugPrefix and the fields down to debugFallback are read only by describeClient, which uses
     * them to build its status text.
     */
    private static String debugPrefix;
    private static String debugSeparatorA;
    private static String debugSeparatorB;
    private static String debugFallback;
    /**
     * sendAuthInfo uses errorPrefix and errorSeparator to build its log line.
     */
    private static String errorPrefix;
    private static String errorSeparator;
    /**
     * Key of the RMS record that sendAuthInfo reads and sends as one of its string fields.
     */
    private static String storageKey;
    /**
     * sendLog uses logPrefix and emptyLogMessage for its two log lines.
     */
    private static String logPrefix;
    private static String emptyLogMessage;
    /**
     * Read only by initIntTable, four chars per table entry, so it must be assigned before that
     * method runs.
     */
    private static String intTableSource;
    /**
     * lastX and lastY are written only by trySendCoords. They are set after the two shorts are
     * written and before the packet is queued, so they keep the last coordinates offered even if
     * queuePacket then throws.
     */
    private int lastX;
    private int lastY;
    // Never assigned, so the guard checks below never trigger.
    private static int zeroConstant;

    static {
        // initStrings must run first, because initIntTable reads intTableSource and that field is
        // only assigned in initStrings. With the two calls swapped, initIntTable would call
        // length() on null and class initialisation would fail.
        initStrings();
        initIntTable();
    }

    /**
     * Shows the shape most send methods follow: create the stream, write the fields, and queue it
     * as the last step in the try. An exception from any write therefore skips queuePacket, so a
     * half-written packet is not queued, and the finally block closes the stream either way. Here
     * the tagged header carries sub-id intTable[15] followed by one byte of i.
     */
    public final void sendAction(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[15]);
            // writeByte keeps only the low eight bits, so i = 300 is sent as 44 and i = -1 as 255.
            data.getDataOutput().writeByte(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Builds a one-line status text from three GameConnection flags (connected, closing,
     * encrypted), each placed after one of the stored debug strings. getInstance is called again
     * for each flag. Any Throwable while the text is built makes the method return debugFallback
     * instead, so logging callers never receive an exception from here.
     */
    private static String describeClient() {


        try {
            return debugPrefix + GameConnection.getInstance().connected + debugSeparatorA
                    + GameConnection.getInstance().closing + debugSeparatorB + GameConnection.getInstance().encrypted;
        } catch (Throwable t) {
        }
        return debugFallback;
    }

    /**
     * Routed header with sub-id intTable[105], followed by i as a four-byte big-endian int.
     * sendRefill uses the same index under the tagged header with no payload, so only the header
     * id separates the two messages.
     */
    public final void sendScore(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[105]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Routed sub-id intTable[32] with one byte of i. sendTimeout reuses index 32 under the tagged
     * header and carries a four-byte int instead.
     */
    public final void sendSlot(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[32]);
            data.getDataOutput().writeByte(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[66] with no payload, so the queued stream holds only the header and
     * that one byte.
     */
    public final void sendRefresh() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[66]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Unlike the tagged and routed senders, the id goes straight to the PacketStream constructor
     * and no sub-id byte is written. The four bytes of i are the whole payload added here.
     */
    public final void sendLevel(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[43]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Same plain-id layout as sendLevel; only the id, intTable[42], differs.
     */
    public final void sendCount(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[42]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[64] with an empty payload. sendHeartbeat, sendResume, sendAbort and
     * several others share this shape and differ only in the sub-id index.
     */
    public final void sendPing() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[64]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * writeUTF writes a two-byte length and then the modified UTF-8 bytes, so "abc" adds five
     * bytes. If the encoded string is longer than 65535 bytes, or s is null, writeUTF throws, the
     * catch absorbs it and nothing is queued.
     */
    public final void sendName(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[92]);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[57] followed by one byte; values outside 0..255 keep only their low eight
     * bits.
     */
    public final void sendMode(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[57]);
            data.getDataOutput().writeByte(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Both values are written with writeByte, so s keeps only its low byte: s = 0x0102 (258) is
     * sent as 0x02. sendByteTag uses the same tagged sub-id intTable[132], but its first payload
     * byte is the fixed value intTable[50] rather than a caller value.
     */
    public final void sendByteShort(byte b, short s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[132]);
            data.getDataOutput().writeByte(b);
            data.getDataOutput().writeByte(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Sends slot index i, then inspects Creature.getInstance().itemSlots[i]. If that slot is
     * filled and its owner's typeCode equals intTable[21], the World state is refreshed and
     * Banner.showTitle is called. The inspection runs after the packet step and outside any try,
     * so an i outside the array's range throws to the caller after the packet has already been
     * handled.
     */
    public final void sendUnitRemove(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[20]);
            data.getDataOutput().writeByte(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
        if (Creature.getInstance().itemSlots[i] != null
                && Creature.getInstance().itemSlots[i].owner.typeCode == intTable[21]) {
            World.getState().refresh();
            Banner.showTitle("");
        }
    }

    /**
     * writeBoolean writes a single byte, 1 for true and 0 for false.
     */
    public final void sendFlag(boolean flag) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[80]);
            data.getDataOutput().writeBoolean(flag);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Takes no argument. The byte sent is World.turn as read at call time, reduced to its low
     * eight bits.
     */
    public final void sendFieldStatus() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[120]);
            data.getDataOutput().writeByte(World.turn);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[32] with a four-byte int. The routed header with the same index
     * belongs to sendSlot.
     */
    public final void sendTimeout(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[32]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[102] and no payload beyond that byte.
     */
    public final void sendHeartbeat() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[102]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[69] followed by i as a four-byte int.
     */
    public final void sendDelay(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[69]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[99] and no payload.
     */
    public final void sendResume() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[99]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Layout is the sub-id, one byte of i, then j as two bytes. writeShort keeps only the low 16
     * bits, so j = 70000 arrives as 4464. Index 15 is also used by sendAction, but there it sits
     * under the tagged header.
     */
    public final void sendCoords(int i, int j) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[15]);
            data.getDataOutput().writeByte(i);
            data.getDataOutput().writeShort(j);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * sendShortFlag shares id intTable[137]. The first payload byte, intTable[51] here and
     * intTable[10] there, is the only byte-level difference between the two messages.
     */
    public final void sendSelection(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[137]);
            data.getDataOutput().writeByte(intTable[51]);
            data.getDataOutput().writeShort(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[110] followed by a four-byte int.
     */
    public final void sendCost(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[110]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[27] with i and j written as one byte each, in argument order.
     */
    public final void sendPair(int i, int j) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[27]);
            data.getDataOutput().writeByte(i);
            data.getDataOutput().writeByte(j);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Routed sub-id intTable[79] and no payload. sendTripleFlags uses index 79 under the tagged
     * header with three bytes.
     */
    public final void sendClose() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[79]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Three strings, each with its own two-byte length, in argument order under id intTable[6].
     * sendNamed uses the same id with a string followed by a short.
     */
    public final void sendTriple(String s, String s1, String s2) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        try {
            PacketStream data;
            data = new PacketStream((byte) intTable[6]);
            data.getDataOutput().writeUTF(s);
            data.getDataOutput().writeUTF(s1);
            data.getDataOutput().writeUTF(s2);
            connection.queuePacket(data);
            data.close();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Plain id intTable[46] and no payload; the stream carries only what the constructor writes.
     */
    public final void sendQuit() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[46]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[59] and no payload.
     */
    public final void sendRetire() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[59]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Writes text before w even though w is the first parameter. The wire order is therefore
     * string then two-byte short, the reverse of the signature.
     */
    public final void sendNamed(short w, String text) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[6]);
            data.getDataOutput().writeUTF(text);
            data.getDataOutput().writeShort(w);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * The blob goes out as UTF s, a four-byte length, the raw bytes, then b via write(int), which
     * also keeps only the low eight bits. A three-byte payload gives the length field 00 00 00 03
     * followed by those three bytes. A null payload throws at payload.length and nothing is
     * queued.
     */
    public final void sendBlob(String s, byte[] payload, byte b) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[94]);
            data.getDataOutput().writeUTF(s);
            data.getDataOutput().writeInt(payload.length);
            data.getDataOutput().write(payload);
            data.getDataOutput().write(b);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[101] and no payload.
     */
    public final void sendAbort() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[101]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[75] followed by one UTF string. sendIndex uses index 75 under the
     * routed header with a single byte.
     */
    public final void sendChat(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[75]);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Two UTF strings in argument order. Because queuePacket follows both writes, a failure on the
     * second string drops the whole packet.
     */
    public final void sendCredentials(String s, String s1) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[93]);
            data.getDataOutput().writeUTF(s);
            data.getDataOutput().writeUTF(s1);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[41] followed by a four-byte int.
     */
    public final void sendBuy(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[41]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Writes the list size as one byte, then each element's spawnLane as an int, so n elements add
     * 1 + 4n bytes. A size of 256 is written as 0 in the count byte, but all 256 entries are still
     * written. Every element must be a Creature: a failed cast or a null element throws, and
     * because queuePacket follows the loop, nothing is queued.
     */
    public final void sendUnitList(ObjectList list) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[84]);
            data.getDataOutput().writeByte(list.size());
            // As in the other list and deal loops of this class, the starting index is read from
            // intTable[4] rather than written as a literal.
            for (int i = intTable[4]; i < list.size(); i++) {
                Creature creature = (Creature) list.elementAt(i);
                data.getDataOutput().writeInt(creature.spawnLane);
            }
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[132], then the fixed byte intTable[50], then b.
     */
    public final void sendByteTag(byte b) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[132]);
            data.getDataOutput().writeByte(intTable[50]);
            data.getDataOutput().writeByte(b);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[119] followed by a four-byte int.
     */
    public final void sendItem(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[119]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[105] and no payload. sendScore uses the same index routed, with an
     * int.
     */
    public final void sendRefill() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[105]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[72] followed by a four-byte int.
     */
    public final void sendMoney(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[72]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[98] followed by a four-byte int.
     */
    public final void sendRank(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[98]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Routed sub-id intTable[75] followed by one byte.
     */
    public final void sendIndex(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[75]);
            data.getDataOutput().writeByte(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[107] followed by one UTF string.
     */
    public final void sendMessage(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[107]);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Clears Clock.selection before building anything, so the selection is reset even if the
     * packet then fails. The body is the flag byte, deal.quantity, then the quantity of each
     * non-null entry in deals, with no count. For deals = [a, null, b] the tail is a.quantity
     * followed by b.quantity. A null deal throws before any entry is written, and nothing is
     * queued.
     */
    public final void sendMove(Deal deal, Deal[] deals, boolean flag) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        Clock.selection.reset();
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[38]);
            data.getDataOutput().writeBoolean(flag);
            data.getDataOutput().writeByte(deal.quantity);
            for (int i = intTable[4]; i < deals.length; i++) {
                if (deals[i] == null) {
                    continue;
                }
                data.getDataOutput().writeByte(deals[i].quantity);
            }
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Routed sub-id intTable[82] and no payload. sendRate uses index 82 under the tagged header.
     */
    public final void sendSync() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[82]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Routed sub-id intTable[77] followed by one byte.
     */
    public final void sendGroup(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[77]);
            data.getDataOutput().writeByte(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[83] followed by one byte.
     */
    public final void sendStep(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[83]);
            data.getDataOutput().writeByte(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Routed sub-id intTable[106] followed by a four-byte int. sendTurnEnd uses index 106 under
     * the tagged header.
     */
    public final void sendRoute(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[106]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[116] and no payload.
     */
    public final void sendConfirm() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[116]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * First of three header builders. It creates a stream with id intTable[0] and writes b as the
     * first byte. beginTaggedPacket and beginRoutedPacket do the same with intTable[1] and
     * intTable[2], and callers append their fields after this byte. An IOException from the write
     * is swallowed and the stream is still returned, so the caller cannot tell whether the sub-id
     * was written.
     */
    private static PacketStream beginPacket(byte b) {

        if (zeroConstant != zeroConstant) {
            return null;
        }
        PacketStream data = new PacketStream((byte) intTable[0]);
        tagA.concat(String.valueOf(b));
        try {
            data.getDataOutput().writeByte(b);
        } catch (IOException e) {
        }
        return data;
    }

    /**
     * Plain id intTable[58] and no payload.
     */
    public final void sendStart() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[58]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[71] followed by a four-byte int.
     */
    public final void sendLimit(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[71]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[109] and no payload.
     */
    public final void sendEnd() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[109]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[18] followed by one byte.
     */
    public final void sendTarget(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[18]);
            data.getDataOutput().writeByte(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Routed sub-id intTable[33] and no payload.
     */
    public final void sendRecall() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[33]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[67] followed by a four-byte int.
     */
    public final void sendAmount(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[67]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Built on beginPacket with sub-id intTable[3]. Its fields are read from static client state
     * at call time, in this order of widths: byte, byte, boolean, int, int, boolean, boolean, UTF,
     * byte, int, byte, int, UTF. Inserting or reordering a field shifts every later one. Only
     * IOException is caught, so other runtime exceptions from these reads reach the caller.
     */
    public final void sendHandshake() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        try {
            PacketStream data = beginPacket((byte) intTable[3]);
            data.getDataOutput().writeByte(GameMidlet.platformId);
            data.getDataOutput().writeByte(DeviceInfo.deviceType);
            data.getDataOutput().writeBoolean(Clock.online);
            data.getDataOutput().writeInt(Clock.elapsedTicks);
            data.getDataOutput().writeInt(Clock.turnCount);
            data.getDataOutput().writeBoolean(TextEditor.editing);
            data.getDataOutput().writeBoolean(Clock.debugOn);
            // System.getProperty returns null when the key is not set. defaultPropertyValue is
            // written instead, so the string field is always present.
            String s = System.getProperty(systemPropertyKey);
            data.getDataOutput().writeUTF((s != null) ? s : defaultPropertyValue);
            // The same table value intTable[4] is written twice in a row, first as a single byte
            // and then as a four-byte int.
            data.getDataOutput().writeByte(intTable[4]);
            data.getDataOutput().writeInt(intTable[4]);
            data.getDataOutput().writeByte(StringConstants.languageCode);
            data.getDataOutput().writeInt(intTable[4]);
            data.getDataOutput().writeUTF("0");
            connection.queuePacket(data);
            data.close();
        } catch (IOException e) {
            return;
        }
    }

    /**
     * Plain id intTable[47] and no payload.
     */
    public final void sendDone() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[47]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[91] followed by two UTF strings in argument order.
     */
    public final void sendPairText(String s, String s1) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[91]);
            data.getDataOutput().writeUTF(s);
            data.getDataOutput().writeUTF(s1);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[118] followed by a four-byte int.
     */
    public final void sendKey(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[118]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[28] followed by the low 16 bits of i.
     */
    public final void sendShort(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[28]);
            data.getDataOutput().writeShort(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Routed sub-id intTable[25] and no payload.
     */
    public final void sendSkip() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[25]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[12] followed by a two-byte short. sendNumPair uses index 12 routed,
     * with a short and then a byte.
     */
    public final void sendCode(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[12]);
            data.getDataOutput().writeShort(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[35] followed by a four-byte int. sendCounterA uses the same index
     * under the routed header.
     */
    public final void sendBet(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[35]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[48] and no payload.
     */
    public final void sendPass() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[48]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * When a selected unit is present, returns intTable[4] != 0 at once and sends nothing.
     * Otherwise it writes i and j as two shorts under id intTable[10], records them in lastX and
     * lastY, queues and closes the stream, and returns intTable[10] != 0. Any exception produces
     * the same result as the early return, so both possible results come from table entries rather
     * than literals.
     */
    private boolean trySendCoords(int i, int j) {


        if (Creature.isSelectedUnitPresent()) {
            return intTable[4] != 0;
        }
        try {
            PacketStream data;
            data = new PacketStream((byte) intTable[10]);
            data.getDataOutput().writeShort(i);
            data.getDataOutput().writeShort(j);
            lastX = i;
            lastY = j;
            connection.queuePacket(data);
            data.close();
            return intTable[10] != 0;
        } catch (Exception e) {
            return intTable[4] != 0;
        }
    }

    /**
     * Tagged sub-id intTable[7] and no payload. sendSimple uses index 7 under the beginPacket
     * header with a string.
     */
    public final void sendCancel() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[7]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[44] followed by one byte.
     */
    public final void sendOption(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[44]);
            data.getDataOutput().writeByte(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    // Decodes an embedded string; the last two bytes hold a checksum of the decoded text.
    private static String decryptString(byte[] encoded) {


        // The last two bytes are the checksum, so only encoded.length - 2 bytes are decoded; a
        // 10-byte input yields 8 output bytes.
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            // Each output byte is the input byte XORed with (i * 13) & 0xFF and with one key byte,
            // then reduced by a second key byte, with the result kept in 0..255. Both key indices
            // are masked with 0x0F, so they cycle through sixteen positions.
            buf[i] = (byte) ((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }

        // A rolling hash with multiplier 31, kept to 16 bits. For decoded bytes 65 and 66 it runs
        // 65, then 65 * 31 + 66 = 2081 = 0x0821, so the trailing bytes must be 0x08 and 0x21.
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }

        int expectedHi = encoded[len] & 0xFF;
        int expectedLo = encoded[len + 1] & 0xFF;
        // On a checksum mismatch the method returns an empty string rather than throwing.
        if (hash != ((expectedHi << 8) | expectedLo)) {
            return "";
        }

        String result;
        try {
            // The catch covers the checked UnsupportedEncodingException that this String
            // constructor declares, again falling back to an empty string.
            result = new String(buf, 0, len, "UTF-8");
        } catch (Exception ex) {
            result = "";
        }

        return result;
    }

    /**
     * Plain id intTable[87] followed by one UTF string.
     */
    public final void sendSubject(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[87]);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[49]: i as a four-byte int, a count of the non-null deals, then each of
     * their quantities.
     */
    public final void sendGroupSelection(int i, Deal[] deals) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[49]);
            data.getDataOutput().writeInt(i);
            // The first pass only counts, because the count byte has to come before the entries.
            // For [a, null, b] it writes 2, then a.quantity and b.quantity. A count above 255 is
            // cut to its low eight bits.
            int j = intTable[4];
            for (int k = intTable[4]; k < deals.length; k++) {
                if (deals[k] != null) {
                    j++;
                }
            }

            data.getDataOutput().writeByte(j);
            for (int l = intTable[4]; l < deals.length; l++) {
                if (deals[l] != null) {
                    data.getDataOutput().writeByte(deals[l].quantity);
                }
            }

            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[14] followed by i as an int and j as a byte.
     */
    public final void sendIntByte(int i, int j) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[14]);
            data.getDataOutput().writeInt(i);
            data.getDataOutput().writeByte(j);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Chooses the message from which of the two lists have entries, and may send nothing. Minion
     * ids go out as bytes and creature spawn lanes as ints.
     */
    public final void sendLists(ObjectList minions, ObjectList creatures, int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        // An i of 0 returns before any stream is created or any list is read.
        if (i == 0) {
            return;
        }
        try {
            // When both lists have entries, i selects the id: intTable[10] gives intTable[50], and
            // intTable[51] gives intTable[52]. Any other i leaves data null, so the first write
            // throws, the catch absorbs it and nothing is queued.
            if (minions.size() > 0 && creatures.size() > 0) {
                if (i == intTable[10]) {
                    data = new PacketStream((byte) intTable[50]);
                } else if (i == intTable[51]) {
                    data = new PacketStream((byte) intTable[52]);
                }
                // Combined layout: a minion count byte and each minion id as a byte, then one int
                // per creature, with no count for the creatures.
                data.getDataOutput().writeByte(minions.size());
                for (int j = intTable[4]; j < minions.size(); j++) {
                    Minion minion = (Minion) minions.elementAt(j);
                    data.getDataOutput().writeByte(minion.id);
                }

                for (int k = intTable[4]; k < creatures.size(); k++) {
                    Creature creature = (Creature) creatures.elementAt(k);
                    if (creature != null) {
                        data.getDataOutput().writeInt(creature.spawnLane);
                    } else {
                        // In the combined case a null creature is sent as the table value
                        // intTable[53], so the creature section still has one int per list
                        // position. The creature-only branch below has no such substitute, and a
                        // null there throws and drops the packet.
                        data.getDataOutput().writeInt(intTable[53]);
                    }
                }

            } else if (minions.size() > 0) {
                // Minion-only layout under id intTable[54]: the ids as bytes, with no leading
                // count.
                data = new PacketStream((byte) intTable[54]);
                for (int l = intTable[4]; l < minions.size(); l++) {
                    Minion minion = (Minion) minions.elementAt(l);
                    data.getDataOutput().writeByte(minion.id);
                }

            } else if (creatures.size() > 0) {
                // Creature-only layout under id intTable[55]: one spawnLane int per element, with
                // no leading count.
                data = new PacketStream((byte) intTable[55]);
                for (int m = intTable[4]; m < creatures.size(); m++) {
                    Creature creature = (Creature) creatures.elementAt(m);
                    data.getDataOutput().writeInt(creature.spawnLane);
                }

            }
            // If both lists are empty, data stays null and this check skips queuing.
            if (data != null) {
                connection.queuePacket(data);
            }
        } catch (Exception e) {
        }
    }

    public final void sendBoundedInt(int i, int j) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[22]);
            data.getDataOutput().writeByte(i);
            // The int sent is never below intTable[10]. A j at or below that entry is replaced by
            // the entry itself, while larger values pass unchanged: with threshold T, j = T - 5
            // sends T and j = T + 5 sends T + 5.
            if (j > intTable[10]) {
                data.getDataOutput().writeInt(j);
            } else {
                data.getDataOutput().writeInt(intTable[10]);
            }
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            if (data != null) {
                data.close();
            }
        }
    }

    /**
     * Same as beginPacket but with header id intTable[1]. sendTriplet and sendLog build this same
     * header by hand instead of calling here.
     */
    private static PacketStream beginTaggedPacket(byte b) {

        if (zeroConstant != zeroConstant) {
            return null;
        }
        PacketStream data = new PacketStream((byte) intTable[1]);
        tagB.concat(String.valueOf(b));
        try {
            data.getDataOutput().writeByte(b);
        } catch (IOException e) {
        }
        return data;
    }

    /**
     * Routed sub-id intTable[73] followed by a four-byte int. sendSave uses index 73 under the
     * tagged header with no payload.
     */
    public final void sendCharge(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[73]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Id intTable[137], the fixed byte intTable[10], then w as two bytes. This matches
     * sendSelection's layout except for that fixed byte.
     */
    public final void sendShortFlag(short w) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[137]);
            data.getDataOutput().writeByte(intTable[10]);
            data.getDataOutput().writeShort(w);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * World.turn goes out as a byte before the string. sendQueue uses sub-id index 104 under the
     * routed header.
     */
    public final void sendNamedValue(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[104]);
            data.getDataOutput().writeByte(World.turn);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Writes i and j as one byte each under plain id intTable[60].
     */
    public final void sendTripleByte(int i, int j, int k) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[60]);
            data.getDataOutput().writeByte(i);
            data.getDataOutput().writeByte(j);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Routed sub-id intTable[96] followed by one byte. sendNotice uses index 96 under the tagged
     * header with a string.
     */
    public final void sendDelta(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[96]);
            data.getDataOutput().writeByte(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[96] followed by one UTF string.
     */
    public final void sendNotice(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[96]);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[89] followed by one UTF string.
     */
    public final void sendText(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[89]);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Queues a full handshake through the singleton first, then logs a line naming s and s2
     * together with the describeClient summary, then queues this packet. Both packets go to the
     * same connection, and the handshake's queuePacket call comes first.
     */
    public final void sendAuthInfo(String s, String s1, String s2) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        getInstance().sendHandshake();
        DebugLog.logLine(errorPrefix + s + errorSeparator + s2 + "\" " + describeClient());
        try {
            // Under beginPacket sub-id intTable[5]: the three caller strings, two empty strings
            // (each written as a zero two-byte length), the RMS record stored under storageKey,
            // then the client build byte. Only IOException is caught here.
            PacketStream data = beginPacket((byte) intTable[5]);
            data.getDataOutput().writeUTF(s);
            data.getDataOutput().writeUTF(s1);
            data.getDataOutput().writeUTF(s2);
            data.getDataOutput().writeUTF("");
            data.getDataOutput().writeUTF("");
            data.getDataOutput().writeUTF(RMS.read(storageKey));
            data.getDataOutput().writeByte(GameMidlet.clientBuild);
            connection.queuePacket(data);
            data.close();
        } catch (IOException e) {
            return;
        }
    }

    /**
     * Plain id intTable[131] followed by b and then one UTF string.
     */
    public final void sendByteText(byte b, String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[131]);
            data.getDataOutput().writeByte(b);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[73] and no payload.
     */
    public final void sendSave() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[73]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[129] followed by the low 16 bits of i.
     */
    public final void sendRelease(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[129]);
            data.getDataOutput().writeShort(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[108] followed by a UTF string, then the low byte of i.
     */
    public final void sendNameCount(String s, int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[108]);
            data.getDataOutput().writeUTF(s);
            data.getDataOutput().writeByte(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Takes no argument. The byte sent is Creature.getInstance().direction as read at call time.
     */
    public final void sendVersion() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[78]);
            data.getDataOutput().writeByte(Creature.getInstance().direction);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Routed sub-id intTable[76] followed by one byte. sendTitle uses index 76 under the tagged
     * header with a string.
     */
    public final void sendSpeed(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[76]);
            data.getDataOutput().writeByte(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[88]: the string s followed by the fixed table byte intTable[4].
     */
    public final void sendMark(String s, int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[88]);
            data.getDataOutput().writeUTF(s);
            data.getDataOutput().writeByte(intTable[4]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[113] and no payload.
     */
    public final void sendToggle() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[113]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendSelectionList(Deal deal, Deal[] deals) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        // The selection is cleared first, even when this method later declines to send.
        Clock.selection.reset();
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[127]);
            data.getDataOutput().writeByte(deal.quantity);
            int j = intTable[4];
            for (int k = intTable[4]; k < deals.length; k++) {
                // deal.quantity is always written first. After it come only the entries whose
                // unitType equals intTable[128], and j counts how many were written.
                if (deals[k] != null && deals[k].stats.unitType == intTable[128]) {
                    data.getDataOutput().writeByte(deals[k].quantity);
                    j++;
                }
            }

            // The packet is queued only if at least intTable[39] entries matched. Otherwise
            // StringConstants.unitLimitText is shown and nothing is sent: with a minimum of 3 and
            // two matches, the user gets the message.
            if (j >= intTable[39]) {
                connection.queuePacket(data);
            } else {
                Clock.showMessage(StringConstants.unitLimitText);
            }
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[115] followed by a four-byte int.
     */
    public final void sendWeight(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[115]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Routed sub-id intTable[95] followed by one UTF string.
     */
    public final void sendNick(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[95]);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[36] followed by two four-byte ints. sendDrop uses index 36 under the
     * routed header with one int.
     */
    public final void sendPairInt(int i, int j) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[36]);
            data.getDataOutput().writeInt(i);
            data.getDataOutput().writeInt(j);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[100] and no payload.
     */
    public final void sendRetry() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[100]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Routed sub-id intTable[35] followed by a four-byte int.
     */
    public final void sendCounterA(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[35]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[62] followed by one UTF string.
     */
    public final void sendTag(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[62]);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Resets the selection, then writes the quantity of each non-null deal under id intTable[136],
     * with no count. sendUnits and sendBatch write the same body under ids intTable[37] and
     * intTable[39].
     */
    public final void sendSelectionArray(Deal[] deals) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        Clock.selection.reset();
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[136]);
            for (int j = intTable[4]; j < deals.length; j++) {
                if (deals[j] != null) {
                    data.getDataOutput().writeByte(deals[j].quantity);
                }
            }

            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[19] followed by one byte.
     */
    public final void sendGrade(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[19]);
            data.getDataOutput().writeByte(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Writes the int before the string, the reverse of the parameter order.
     */
    public final void sendNamedInt(String s, int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[97]);
            data.getDataOutput().writeInt(i);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[70] followed by a four-byte int.
     */
    public final void sendExp(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[70]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[76] followed by one UTF string.
     */
    public final void sendTitle(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[76]);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Same body as sendSelectionArray under id intTable[37]. For [a, null, b] it sends a.quantity
     * then b.quantity.
     */
    public final void sendUnits(Deal[] deals) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        Clock.selection.reset();
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[37]);
            for (int j = intTable[4]; j < deals.length; j++) {
                if (deals[j] != null) {
                    data.getDataOutput().writeByte(deals[j].quantity);
                }
            }

            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[74] followed by one UTF string.
     */
    public final void sendNote(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[74]);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Seven UTF strings in argument order under id intTable[133]. A null or oversized string
     * anywhere throws before queuePacket, so the whole packet is dropped.
     */
    public final void sendProfile(String s, String s1, String s2, String s3, String s4, String s5, String s6) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        try {
            PacketStream data;
            data = new PacketStream((byte) intTable[133]);
            data.getDataOutput().writeUTF(s);
            data.getDataOutput().writeUTF(s1);
            data.getDataOutput().writeUTF(s2);
            data.getDataOutput().writeUTF(s3);
            data.getDataOutput().writeUTF(s4);
            data.getDataOutput().writeUTF(s5);
            data.getDataOutput().writeUTF(s6);
            connection.queuePacket(data);
            data.close();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Tagged sub-id intTable[63] and no payload.
     */
    public final void sendFinish() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[63]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[21] followed by one UTF string.
     */
    public final void sendQuery(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[21]);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * The stream is created before the try, so an exception from the constructor reaches the
     * caller. Then two bytes follow under id intTable[9].
     */
    public final void sendPairBytes(int i, int j) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = new PacketStream((byte) intTable[9]);
        try {
            data.getDataOutput().writeByte(i);
            data.getDataOutput().writeByte(j);
            connection.queuePacket(data);
            data.close();
        } catch (Exception e) {
        }
    }

    public final void sendLineup(Deal[] deals) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[121]);
            for (int j = intTable[4]; j < deals.length; j++) {
                // The first loop writes the quantity of only the first entry whose unitType is
                // intTable[122] or intTable[20], then stops.
                if (deals[j] == null
                        || deals[j].stats.unitType != intTable[122] && deals[j].stats.unitType != intTable[20]) {
                    continue;
                }
                data.getDataOutput().writeByte(deals[j].quantity);
                break;
            }

            // The second loop writes every entry whose type is intTable[123] or intTable[124]. For
            // [x(122), y(20), z(123)] the packet carries x then z; y is left out because the first
            // loop stopped at x. With no matches at all, only the id is sent.
            for (int k = intTable[4]; k < deals.length; k++) {
                if (deals[k] == null
                        || deals[k].stats.unitType != intTable[123] && deals[k].stats.unitType != intTable[124]) {
                    continue;
                }
                data.getDataOutput().writeByte(deals[k].quantity);
            }

            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    // Each group of four chars in the source string packs one int, high byte first.
    private static void initIntTable() {
        // The size is length / 4, and any remainder is dropped: a 10-char source gives two entries
        // and ignores the last two chars. Each char is shifted as a full 16-bit value, so the
        // result is one byte per char only when every char is at most 0xFF. For example, chars 0,
        // 0, 1, 2 give 0x00000102 = 258.
        String s = intTableSource;
        int size = s.length() / 4;
        intTable = new int[size];
        for (int i = 0; i < size; i++) {
            intTable[i] = (int) (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }

    public final void sendIndexShort(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        for (int j = intTable[4]; j < World.pending.size(); j++) {
            World.pending.elementAt(j);
        }

        try {
            // Plain id intTable[56] followed by the low 16 bits of i.
            data = new PacketStream((byte) intTable[56]);
            data.getDataOutput().writeShort(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Tagged sub-id intTable[106] with World.turn written as one byte.
     */
    public final void sendTurnEnd() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginTaggedPacket((byte) intTable[106]);
            data.getDataOutput().writeByte(World.turn);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendTactic(byte mode, Deal deal, Deal target, Deal[] deals) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        Clock.selection.reset();
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[134]);
            // The mode byte always comes first, and the mode decides what follows it.
            data.getDataOutput().writeByte(mode);
            if (mode == 0) {
                // In mode 0, deal.quantity and target.quantity are followed by the quantity of
                // every non-null deal.
                data.getDataOutput().writeByte(deal.quantity);
                data.getDataOutput().writeByte(target.quantity);
                for (int i = intTable[4]; i < deals.length; i = (byte) (i + intTable[10])) {
                    if (deals[i] != null) {
                        data.getDataOutput().writeByte(deals[i].quantity);
                    }
                }

            } else if (mode == intTable[10]) {
                // When mode equals intTable[10], deal is not read: only target.quantity and the
                // non-null deal quantities follow.
                data.getDataOutput().writeByte(target.quantity);
                for (int j = intTable[4]; j < deals.length; j = (byte) (j + intTable[10])) {
                    if (deals[j] != null) {
                        data.getDataOutput().writeByte(deals[j].quantity);
                    }
                }

            } else if (mode == intTable[51] || mode == intTable[135]) {
                // Modes intTable[51] and intTable[135] send target.quantity alone, and any other
                // mode sends only the mode byte. deal may therefore be null outside mode 0, and
                // target may be null only for modes outside the listed ones.
                data.getDataOutput().writeByte(target.quantity);
            }
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendReady() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Plain id intTable[81] and no payload.
            data = new PacketStream((byte) intTable[81]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendAssign() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Tagged sub-id intTable[112] and no payload.
            data = beginTaggedPacket((byte) intTable[112]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendFloor(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Plain id intTable[45] followed by a four-byte int.
            data = new PacketStream((byte) intTable[45]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    /**
     * Plain id intTable[29] followed by four single bytes: b, then the low bytes of i, j and k.
     */
    public final void sendQuad(byte b, int i, int j, int k) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[29]);
            data.getDataOutput().writeByte(b);
            data.getDataOutput().writeByte(i);
            data.getDataOutput().writeByte(j);
            data.getDataOutput().writeByte(k);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendByteValue(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Plain id intTable[16] followed by one byte.
            data = new PacketStream((byte) intTable[16]);
            data.getDataOutput().writeByte(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendShortValue(short w) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Plain id intTable[30] followed by w as two bytes.
            data = new PacketStream((byte) intTable[30]);
            data.getDataOutput().writeShort(w);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendQueue(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Routed sub-id intTable[104] followed by a four-byte int.
            data = beginRoutedPacket((byte) intTable[104]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendRate(int i, int j) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Tagged sub-id intTable[82], then i as a byte and j as a four-byte int.
            data = beginTaggedPacket((byte) intTable[82]);
            data.getDataOutput().writeByte(i);
            data.getDataOutput().writeInt(j);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendTripleFlags(int i, int j, int k) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Tagged sub-id intTable[79] followed by three single bytes in argument order.
            data = beginTaggedPacket((byte) intTable[79]);
            data.getDataOutput().writeByte(i);
            data.getDataOutput().writeByte(j);
            data.getDataOutput().writeByte(k);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendDrop(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Routed sub-id intTable[36] followed by a four-byte int.
            data = beginRoutedPacket((byte) intTable[36]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendTripleShort(int i, int j, int k) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        // Resets the selection, then writes i and j as bytes under id intTable[23].
        Clock.selection.reset();
        PacketStream data = null;
        try {
            data = new PacketStream((byte) intTable[23]);
            data.getDataOutput().writeByte(i);
            data.getDataOutput().writeByte(j);
            // k is written, as two bytes, only when it is above intTable[10]. The body is
            // therefore either two or four bytes long depending on k.
            if (k > intTable[10]) {
                data.getDataOutput().writeShort(k);
            }
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendBatch(Deal[] deals) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        Clock.selection.reset();
        PacketStream data = null;
        try {
            // Same body as sendUnits and sendSelectionArray under id intTable[39], after the
            // selection reset.
            data = new PacketStream((byte) intTable[39]);
            for (int i = intTable[4]; i < deals.length; i++) {
                if (deals[i] != null) {
                    data.getDataOutput().writeByte(deals[i].quantity);
                }
            }

            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendEvent(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Routed sub-id intTable[103] followed by a four-byte int.
            data = beginRoutedPacket((byte) intTable[103]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendTaggedText(String s, String s1, byte b) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        // s and s1 are joined with one space into a single UTF field. String concatenation turns a
        // null operand into "null", so a null operand does not throw at this step.
        String s2 = s + " " + s1;
        try {
            // sendInfo shares id intTable[90] but sends only a string, without the trailing byte
            // b.
            data = new PacketStream((byte) intTable[90]);
            data.getDataOutput().writeUTF(s2);
            data.getDataOutput().writeByte(b);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendOrder(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Plain id intTable[17] followed by one byte.
            data = new PacketStream((byte) intTable[17]);
            data.getDataOutput().writeByte(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final boolean checkCoords(int i, int j) {

        if (zeroConstant != zeroConstant) {
            return false;
        }
        // The boolean comes straight from trySendCoords, including its early return when a
        // selected unit is present.
        return trySendCoords(i, j);
    }

    public final void sendNumPair(int i, int j) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Routed sub-id intTable[12], then i as a short and j as a byte.
            data = beginRoutedPacket((byte) intTable[12]);
            data.getDataOutput().writeShort(i);
            data.getDataOutput().writeByte(j);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public static PacketSender getInstance() {

        if (zeroConstant != zeroConstant) {
            return null;
        }
        // The first call creates the sender, which also binds its connection field; later calls
        // return that same object.
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    public final void sendFull(short w, String s, byte b) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Layout: w as a short, s as UTF, then b. sendShortText uses the same id intTable[31]
            // without the trailing byte.
            data = new PacketStream((byte) intTable[31]);
            data.getDataOutput().writeShort(w);
            data.getDataOutput().writeUTF(s);
            data.getDataOutput().writeByte(b);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendRecipient(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Tagged sub-id intTable[111] followed by a four-byte int.
            data = beginTaggedPacket((byte) intTable[111]);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendStop() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Tagged sub-id intTable[65] and no payload.
            data = beginTaggedPacket((byte) intTable[65]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    private static PacketStream beginRoutedPacket(byte b) {

        if (zeroConstant != zeroConstant) {
            return null;
        }
        // Routed header: id intTable[2], then the sub-id byte b, which has the same
        // swallow-and-return behaviour as beginPacket.
        PacketStream data = new PacketStream((byte) intTable[2]);
        tagC.concat(String.valueOf(b));
        try {
            data.getDataOutput().writeByte(b);
        } catch (IOException e) {
        }
        return data;
    }

    public final void sendSimple(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        try {
            PacketStream data;
            // beginPacket with sub-id intTable[7] followed by one UTF string; only IOException is
            // caught.
            data = beginPacket((byte) intTable[7]);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
            data.close();
        } catch (IOException e) {
            return;
        }
    }

    public final void sendOwner(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Routed sub-id intTable[86] followed by one UTF string.
            data = beginRoutedPacket((byte) intTable[86]);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendTriplet(String s, int i, int j) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        // Produces by hand the bytes that beginTaggedPacket(intTable[3]) would, then s and two
        // bytes. queuePacket sits outside the try, so even if a write fails partway the packet is
        // queued with whatever fields were written before the failure.
        PacketStream data = new PacketStream((byte) intTable[1]);
        try {
            data.getDataOutput().writeByte(intTable[3]);
            data.getDataOutput().writeUTF(s);
            data.getDataOutput().writeByte(i);
            data.getDataOutput().writeByte(j);
        } catch (Exception e) {
        }
        connection.queuePacket(data);
    }

    private static void initStrings() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        // All fifteen string constants are produced by decryptString in one pass. The last one,
        // intTableSource, is what initIntTable reads next.
        tagA = decryptString(new byte[]{});
        tagB = decryptString(new byte[]{});
        tagC = decryptString(new byte[]{});
        systemPropertyKey = decryptString(new byte[]{});
        defaultPropertyValue = decryptString(new byte[]{});
        debugPrefix = decryptString(new byte[]{});
        debugSeparatorA = decryptString(new byte[]{});
        debugSeparatorB = decryptString(new byte[]{});
        debugFallback = decryptString(new byte[]{});
        errorPrefix = decryptString(new byte[]{});
        errorSeparator = decryptString(new byte[]{});
        storageKey = decryptString(new byte[]{});
        logPrefix = decryptString(new byte[]{});
        emptyLogMessage = decryptString(new byte[]{});
        intTableSource = decryptString(new byte[]{});
    }

    public final void sendPositions(Deal deal, Deal[] deals) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        Clock.selection.reset();
        PacketStream data = null;
        try {
            // Resets the selection first, then writes deal.quantity. After it come only the
            // entries whose unitType is intTable[123], intTable[124] or intTable[126], with no
            // count.
            data = new PacketStream((byte) intTable[125]);
            data.getDataOutput().writeByte(deal.quantity);
            for (int i = intTable[4]; i < deals.length; i++) {
                if (deals[i] != null && (deals[i].stats.unitType == intTable[123]
                        || deals[i].stats.unitType == intTable[124]
                        || deals[i].stats.unitType == intTable[126])) {
                    data.getDataOutput().writeByte(deals[i].quantity);
                }
            }

            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendPiece(Deal deal) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        Clock.selection.reset();
        PacketStream data = null;
        try {
            // Resets the selection, then sends deal.quantity as the only byte under id
            // intTable[40]; a null deal throws and nothing is queued.
            data = new PacketStream((byte) intTable[40]);
            data.getDataOutput().writeByte(deal.quantity);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendDismiss() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Routed sub-id intTable[85] and no payload.
            data = beginRoutedPacket((byte) intTable[85]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendPairByte(int i, int j) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Plain id intTable[13] followed by i and j as single bytes.
            data = new PacketStream((byte) intTable[13]);
            data.getDataOutput().writeByte(i);
            data.getDataOutput().writeByte(j);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendClear() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Plain id intTable[26] and no payload.
            data = new PacketStream((byte) intTable[26]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendShortIndex(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Plain id intTable[24] followed by the low 16 bits of i.
            data = new PacketStream((byte) intTable[24]);
            data.getDataOutput().writeShort(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendKeyword(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Plain id intTable[61] followed by one UTF string.
            data = new PacketStream((byte) intTable[61]);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendPieceInt(Deal deal, int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Plain id intTable[117]: deal.quantity as a byte, then i as a four-byte int.
            data = new PacketStream((byte) intTable[117]);
            data.getDataOutput().writeByte(deal.quantity);
            data.getDataOutput().writeInt(i);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendInfo(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Plain id intTable[90] with one UTF string.
            data = new PacketStream((byte) intTable[90]);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendReset() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Tagged sub-id intTable[114] and no payload.
            data = beginTaggedPacket((byte) intTable[114]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendBare() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        // There is no try block: the stream with id intTable[8] and no body is queued and closed
        // directly, so any exception reaches the caller.
        PacketStream data = new PacketStream((byte) intTable[8]);
        connection.queuePacket(data);
        data.close();
    }

    public final void sendByteFromShort(short s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Only the low byte of s is written, so 0x01FF goes out as 0xFF.
            data = new PacketStream((byte) intTable[130]);
            data.getDataOutput().writeByte(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendMail(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Plain id intTable[68] followed by one UTF string.
            data = new PacketStream((byte) intTable[68]);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendLog(String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        // The log line is written before any packet work, and it includes the describeClient
        // summary.
        DebugLog.logLine(logPrefix + s + "\" " + describeClient());
        // A null or empty s adds a second log line, emptyLogMessage, but is still sent.
        if (s == null || s.length() == 0) {
            DebugLog.logLine(emptyLogMessage);
        }
        // Builds the tagged header by hand with sub-id intTable[11]. queuePacket is outside the
        // try, so when writeUTF fails, for example on a null s, the packet is still queued holding
        // only the sub-id byte.
        PacketStream data = new PacketStream((byte) intTable[1]);
        try {
            data.getDataOutput().writeByte(intTable[11]);
            data.getDataOutput().writeUTF(s);
        } catch (Exception e) {
        }
        connection.queuePacket(data);
    }

    public final void sendCheck() {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            data = beginRoutedPacket((byte) intTable[34]);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }

    public final void sendFlagged(int i) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        try {
            PacketStream data;
            // Id intTable[138], the fixed byte intTable[4], then the low byte of i.
            data = new PacketStream((byte) intTable[138]);
            data.getDataOutput().writeByte(intTable[4]);
            data.getDataOutput().writeByte(i);
            connection.queuePacket(data);
        } catch (Exception e) {
            return;
        }
    }

    public final void sendShortText(short w, String s) {

        if (zeroConstant != zeroConstant) {
            return;
        }
        PacketStream data = null;
        try {
            // Same as sendFull without the trailing byte: w as a short, then s as UTF, under id
            // intTable[31].
            data = new PacketStream((byte) intTable[31]);
            data.getDataOutput().writeShort(w);
            data.getDataOutput().writeUTF(s);
            connection.queuePacket(data);
        } catch (Exception e) {
        } finally {
            data.close();
        }
    }
}
