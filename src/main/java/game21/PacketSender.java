/*
 * Builds and sends the client's outgoing packets through one shared instance. Each sender creates
 * a DataPacket2 whose leading code comes from the intConstants table. Some senders first add one
 * of three group headers through newSystemPacket, newSubPacket or newExtraPacket, which write the
 * header code and then a sub-code byte. The sender then appends its fields in a fixed order, hands
 * the packet to the Settings connection and usually closes it. The static initializer decodes the
 * string constants first and only then unpacks intConstants from one of them, so every code lookup
 * depends on that order. Most senders catch and discard exceptions, so a failed write or send
 * gives the caller no signal.
 */
package game21;

import java.io.IOException;

public final class PacketSender {
    /**
     * Captured once, when the instance is built. Because getInstance hands out a single instance,
     * every packet goes through the Settings object that existed at the first getInstance call.
     */
    private Settings connection = Settings.getInstance();
    // Last position passed to sendPosition
    private int lastX;
    /**
     * Written together with lastX in sendPosition, and only after both coordinates have been
     * written into the packet, so a write failure leaves the previous pair in place.
     */
    private int lastY;

    private static int opaqueFlag = 0;

    /**
     * Null until the first getInstance call, which creates it; every later call returns the same
     * object.
     */
    private static PacketSender instance;

    // Decoded string constants
    private static String propertyKey;
    /**
     * infoPrefix, infoMiddle and infoSuffix are the fixed text that buildInfoString places around
     * the Settings host, port and state values.
     */
    private static String infoPrefix;
    private static String infoMiddle;
    private static String infoSuffix;
    /**
     * Returned by buildInfoString in place of the composed text when reading Settings or appending
     * throws.
     */
    private static String fallbackText;
    /**
     * Used only by sendErrorReport: errorPrefix starts the log line and separator sits between the
     * error class name and the stack text.
     */
    private static String errorPrefix;
    private static String separator;
    /**
     * Record-store key whose stored string sendErrorReport reads through RMS.loadString and writes
     * as the sixth string of the error packet.
     */
    private static String storeKey;
    /**
     * Written by sendClientInfo in place of the system property named by propertyKey when that
     * property is absent (getProperty returned null).
     */
    private static String defaultValue;
    /**
     * Source text for intConstants: initIntConstants reads it four chars at a time, so its length
     * decides how many codes exist.
     */
    private static String intConstantString;
    /**
     * chatPrefix starts the log line that sendChat writes. emptyMessage is logged as a second line
     * when the chat message is null or has length zero.
     */
    private static String chatPrefix;
    private static String emptyMessage;
    /**
     * logTagA, logTagB and logTagC belong to newSystemPacket, newSubPacket and newExtraPacket
     * respectively, which concatenate the sub-code onto them.
     */
    private static String logTagA;
    private static String logTagB;
    private static String logTagC;

    // Packet codes, decoded from intConstantString
    private static int[] intConstants;

    /**
     * Lazily creates the shared sender on first use. Because the constructor captures
     * Settings.getInstance(), Settings must be ready before the first call here.
     */
    public static PacketSender getInstance() {
        int dummy = opaqueFlag ^ opaqueFlag;
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    /**
     * Composes one line from infoPrefix, host, infoMiddle, port, infoSuffix and state, in that
     * order. sendErrorReport and sendChat append this line to their log text. Any Throwable raised
     * while reading the Settings fields or appending gives fallbackText instead, so logging never
     * fails because of this step.
     */
    private static String buildInfoString() {
        int dummy = opaqueFlag ^ opaqueFlag;
        try {
            // Example: with host "h", port 80 and state 2, the result is infoPrefix + "h" +
            // infoMiddle + "80" + infoSuffix + "2".
            StringBuilder sb = new StringBuilder(infoPrefix);
            sb.append(Settings.getInstance().host);
            sb.append(infoMiddle);
            sb.append(Settings.getInstance().port);
            sb.append(infoSuffix);
            sb.append(Settings.getInstance().state);
            return sb.toString();
        } catch (Throwable e) {
            return fallbackText;
        }
    }

    // Packet with header code intConstants[0] followed by the given sub-code
    private static DataPacket2 newSystemPacket(byte packetType) {
        int dummy = opaqueFlag ^ opaqueFlag;
        // The system group's packets all start with the code in intConstants[0]; the byte written
        // next tells the receiver which system message follows.
        DataPacket2 p = new DataPacket2((byte) intConstants[0]);
        logTagA.concat(String.valueOf(packetType));
        try {
            // An IOException here is swallowed and the packet is still returned without its
            // sub-code. The caller then writes its own fields, so their offsets shift by one byte.
            p.getOutput().writeByte(packetType);
        } catch (IOException e) {
        }
        return p;
    }

    // Packet with header code intConstants[1] followed by the given sub-code
    private static DataPacket2 newSubPacket(byte packetType) {
        int dummy = opaqueFlag ^ opaqueFlag;
        // The sub group shares header code intConstants[1]. sendStringTwoBytes and sendChat build
        // the same header inline and write their own sub-code bytes.
        DataPacket2 p = new DataPacket2((byte) intConstants[1]);
        logTagB.concat(String.valueOf(packetType));
        try {
            p.getOutput().writeByte(packetType);
        } catch (IOException e) {
        }
        return p;
    }

    // Packet with header code intConstants[2] followed by the given sub-code
    private static DataPacket2 newExtraPacket(byte packetType) {
        int dummy = opaqueFlag ^ opaqueFlag;
        // The extra group's header code is intConstants[2]. Unlike the other two factories, this
        // one returns the packet from inside both the try and the catch, with the same outcome.
        DataPacket2 p = new DataPacket2((byte) intConstants[2]);
        logTagC.concat(String.valueOf(packetType));
        try {
            p.getOutput().writeByte(packetType);
            return p;
        } catch (IOException e) {
            return p;
        }
    }

    /**
     * Fills every decoded string field from its encoded bytes through decodeString. A field whose
     * checksum does not match ends up as the empty string rather than null. intConstantString must
     * be set here before initIntConstants reads it, which the static block ensures by calling this
     * method first.
     */
    private static void initStrings() {
        int dummy = opaqueFlag ^ opaqueFlag;
        logTagA = decodeString(new byte[]{});
        logTagB = decodeString(new byte[]{});
        logTagC = decodeString(new byte[]{});
        propertyKey = decodeString(new byte[]{});
        defaultValue = decodeString(new byte[]{});
        infoPrefix = decodeString(new byte[]{});
        infoMiddle = decodeString(new byte[]{});
        infoSuffix = decodeString(new byte[]{});
        fallbackText = decodeString(new byte[]{});
        errorPrefix = decodeString(new byte[]{});
        separator = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{});
        chatPrefix = decodeString(new byte[]{});
        emptyMessage = decodeString(new byte[]{});
        intConstantString = decodeString(new byte[]{});
    }

    // Each packet code is packed into four chars of intConstantString
    private static void initIntConstants() {
        int dummy = opaqueFlag ^ opaqueFlag;
        String s = intConstantString;
        // Integer division drops any trailing chars that do not fill a group of four: a 10-char
        // string gives 2 entries and its last 2 chars are ignored.
        int count = s.length() / 4;
        int[] result = new int[count];
        // The senders index this table up to entry 138, so it must hold at least 139 entries.
        // Otherwise the lookup throws ArrayIndexOutOfBoundsException, which most senders swallow,
        // so nothing is sent.
        for (int i = 0; i < count; i++) {
            // Each char supplies eight bits, most significant first: chars with values 0, 0, 1, 2
            // give (1 << 8) | 2 = 258. A char above 255 would spill into the next byte's bits, so
            // each char is meant to stay in 0..255.
            result[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                      | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
        // The array is published only after every entry is filled, so no sender sees a half-built
        // table.
        intConstants = result;
    }

    /**
     * Public entry for position updates; it returns sendPosition's outcome unchanged.
     */
    public final boolean sendPositionCheck(int i, int i2) {
        int dummy = opaqueFlag ^ opaqueFlag;
        boolean sent = sendPosition(i, i2);
        return sent;
    }

    /**
     * Returns intConstants[10] != 0 after a completed send, and intConstants[4] != 0 when it sends
     * nothing, either because a unit is targeted or because writing or sending threw.
     */
    private boolean sendPosition(int i, int i2) {
        int dummy = opaqueFlag ^ opaqueFlag;
        // While Creature reports any targeted unit, no position packet is built and lastX and
        // lastY are left untouched.
        if (Creature.isAnyUnitTargeted())
            return intConstants[4] != 0;
        try {
            // Plain packet with code intConstants[10] and no group header. Its payload is x then
            // y, each written as a two-byte short, so only the low 16 bits of each int travel:
            // 70000 is sent as 4464.
            DataPacket2 packet = new DataPacket2((byte) intConstants[10]);
            packet.getOutput().writeShort(i);
            packet.getOutput().writeShort(i2);
            // The position is recorded before the send, so lastX and lastY hold the new value even
            // if connection.send then throws.
            this.lastX = i;
            this.lastY = i2;
            connection.send(packet);
            // The packet is closed only on the success path; when an exception is caught, close is
            // not called here.
            packet.close();
            return intConstants[10] != 0;
        } catch (Exception e) {
            return intConstants[4] != 0;
        }
    }

    /**
     * Header-only message in the sub group: the packet carries intConstants[1] and then sub-code
     * intConstants[64], with no payload. The finally block closes it whether send succeeded or
     * threw.
     */
    public final void sendSubCommand64() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[64]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Same layout as sendSubCommand64, with sub-code intConstants[63].
     */
    public final void sendSubCommand63() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[63]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[7] with no payload. sendSystemString7 uses the same table
     * entry under the system header, so the header is what tells the two apart.
     */
    public final void sendSubCommand7() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[7]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group message with sub-code intConstants[65] and nothing after it.
     */
    public final void sendSubCommand65() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[65]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * A packet made of the single code intConstants[48]; no group header and no payload.
     */
    public final void sendCommand48() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[48]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group header followed by sub-code intConstants[25], with no payload.
     */
    public final void sendExtraCommand25() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[25]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group header with sub-code intConstants[33] and no payload.
     */
    public final void sendExtraCommand33() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[33]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[66], no payload; closed in finally.
     */
    public final void sendSubCommand66() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[66]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[102] alone.
     */
    public final void sendSubCommand102() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[102]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[99] alone.
     */
    public final void sendSubCommand99() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[99]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[82] with no payload. sendSubByteInt82 reuses the same
     * entry under the sub header and carries a byte and an int.
     */
    public final void sendExtraCommand82() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[82]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[85] alone.
     */
    public final void sendExtraCommand85() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[85]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[79] with nothing after it. sendSubThreeBytes79 uses the
     * same entry as a sub-group code with three bytes of payload.
     */
    public final void sendExtraCommand79() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[79]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[100], no payload.
     */
    public final void sendSubCommand100() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[100]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[101], no payload.
     */
    public final void sendSubCommand101() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[101]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[78], followed by one byte taken from the current Creature instance's
     * mode, read at send time.
     */
    public final void sendCreatureMode() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[78]);
            packet.getOutput().writeByte(Creature.getInstance().mode);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[56] followed by i as a two-byte short.
     */
    public final void sendShort56(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        for (int i2 = intConstants[4]; i2 < World.entries.size(); i2++) {
            World.entries.elementAt(i2);
        }
        try {
            packet = new DataPacket2((byte) intConstants[56]);
            packet.getOutput().writeShort(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[80], then z as a single boolean byte.
     */
    public final void sendBoolean(boolean z) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[80]);
            packet.getOutput().writeBoolean(z);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[112] alone.
     */
    public final void sendSubCommand112() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[112]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[114] alone.
     */
    public final void sendSubCommand114() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[114]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Closes the open menu before building the packet, then writes under plain code
     * intConstants[136] one count byte per non-null task, in array order. No length prefix is
     * written: for tasks with counts 3, null, 7 the payload is the two bytes 3 and 7.
     */
    public final void sendItems(Task[] taskArr) {
        int dummy = opaqueFlag ^ opaqueFlag;
        Screen.main.closeMenu();
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[136]);
            // The loop starts at index intConstants[4] rather than a literal, so entries before
            // that index are never written.
            for (int i = intConstants[4]; i < taskArr.length; i++) {
                if (taskArr[i] != null)
                    packet.getOutput().writeByte(taskArr[i].count);
            }
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Same layout as sendItems, but under plain code intConstants[39]; it also closes the menu
     * first.
     */
    public final void sendItems39(Task[] taskArr) {
        int dummy = opaqueFlag ^ opaqueFlag;
        Screen.main.closeMenu();
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[39]);
            for (int i = intConstants[4]; i < taskArr.length; i++) {
                if (taskArr[i] != null)
                    packet.getOutput().writeByte(taskArr[i].count);
            }
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[49], followed by i as an int, a count byte and then that many count
     * bytes. Two passes are needed so that the number of non-null tasks is known before the items
     * are written.
     */
    public final void sendItemCountList(int i, Task[] taskArr) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[49]);
            packet.getOutput().writeInt(i);
            // The count starts from intConstants[4], the same value each loop starts from. With
            // tasks counts 4, null, 9 the count byte is intConstants[4] + 2, followed by the bytes
            // 4 and 9.
            int count = intConstants[4];
            for (int i2 = intConstants[4]; i2 < taskArr.length; i2++) {
                if (taskArr[i2] != null)
                    count++;
            }
            packet.getOutput().writeByte(count);
            for (int i2 = intConstants[4]; i2 < taskArr.length; i2++) {
                if (taskArr[i2] != null)
                    packet.getOutput().writeByte(taskArr[i2].count);
            }
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[121]. Kinds intConstants[122] or intConstants[20] contribute at most
     * one byte; every task of kind intConstants[123] or intConstants[124] contributes one byte
     * each. The menu is left open.
     */
    public final void sendItemsByKind(Task[] taskArr) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[121]);
            // Only the first item of the first kind group is written
            for (int i = intConstants[4]; i < taskArr.length; i++) {
                if (taskArr[i] != null && (taskArr[i].template.kind == intConstants[122]
                        || taskArr[i].template.kind == intConstants[20])) {
                    packet.getOutput().writeByte(taskArr[i].count);
                    break;
                }
            }
            // The second pass is independent of the first: if no task matched the first group, the
            // payload holds only the bytes of the second group.
            for (int i2 = intConstants[4]; i2 < taskArr.length; i2++) {
                if (taskArr[i2] != null && (taskArr[i2].template.kind == intConstants[123]
                        || taskArr[i2].template.kind == intConstants[124])) {
                    packet.getOutput().writeByte(taskArr[i2].count);
                }
            }
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Closes the menu, then sends plain code intConstants[40] with the task's count as one byte. A
     * null task throws inside the try, so nothing is sent.
     */
    public final void sendItemByte(Task task) {
        int dummy = opaqueFlag ^ opaqueFlag;
        Screen.main.closeMenu();
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[40]);
            packet.getOutput().writeByte(task.count);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Closes the menu and writes, under code intConstants[125], the leading task's count followed
     * by the count of every task whose template kind is intConstants[123], intConstants[124] or
     * intConstants[126]. No length prefix is written.
     */
    public final void sendItemsWithType(Task task, Task[] taskArr) {
        int dummy = opaqueFlag ^ opaqueFlag;
        Screen.main.closeMenu();
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[125]);
            packet.getOutput().writeByte(task.count);
            for (int i2 = intConstants[4]; i2 < taskArr.length; i2++) {
                if (taskArr[i2] != null && (taskArr[i2].template.kind == intConstants[123]
                        || taskArr[i2].template.kind == intConstants[124]
                        || taskArr[i2].template.kind == intConstants[126])) {
                    packet.getOutput().writeByte(taskArr[i2].count);
                }
            }
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Closes the menu, writes the leading task's count under code intConstants[127], then appends
     * the count of each task of kind intConstants[128], counting how many matched.
     */
    public final void sendSelectedItems(Task task, Task[] taskArr) {
        int dummy = opaqueFlag ^ opaqueFlag;
        Screen.main.closeMenu();
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[127]);
            packet.getOutput().writeByte(task.count);
            int selected = intConstants[4];
            for (int i = intConstants[4]; i < taskArr.length; i++) {
                if (taskArr[i] != null && taskArr[i].template.kind == intConstants[128]) {
                    packet.getOutput().writeByte(taskArr[i].count);
                    selected++;
                }
            }
            // Sent only when enough matching items were found
            if (selected >= intConstants[39]) {
                connection.send(packet);
            } else {
                Screen.showMessage(StringTable.notEnoughItems);
            }
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[117]: item0's count as one byte, then itemId as a four-byte int.
     */
    public final void sendItemInt(Task item0, int itemId) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[117]);
            packet.getOutput().writeByte(item0.count);
            packet.getOutput().writeInt(itemId);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Closes the menu and sends code intConstants[134] with hand as the first byte. The value of
     * hand decides what follows: 0 adds both item counts and the list, intConstants[10] adds item1
     * and the list, and intConstants[51] or intConstants[135] add item1 only. Any other value
     * sends the hand byte alone.
     */
    public final void sendMoveItems(byte hand, Task item0, Task item1, Task[] taskArr) {
        int dummy = opaqueFlag ^ opaqueFlag;
        Screen.main.closeMenu();
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[134]);
            packet.getOutput().writeByte(hand);
            if (hand == 0) {
                packet.getOutput().writeByte(item0.count);
                packet.getOutput().writeByte(item1.count);
                // The index advances by intConstants[10] and is narrowed to a byte after each
                // step, so the loop only covers indexes that fit in a byte.
                for (int i = intConstants[4]; i < taskArr.length; i =
                        (byte) (i + intConstants[10])) {
                    if (taskArr[i] != null)
                        packet.getOutput().writeByte(taskArr[i].count);
                }
            } else if (hand == intConstants[10]) {
                packet.getOutput().writeByte(item1.count);
                for (int i2 = intConstants[4]; i2 < taskArr.length; i2 =
                        (byte) (i2 + intConstants[10])) {
                    if (taskArr[i2] != null)
                        packet.getOutput().writeByte(taskArr[i2].count);
                }
            } else if (hand == intConstants[51]
                    || hand == intConstants[135]) {
                packet.getOutput().writeByte(item1.count);
            }
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Joins the two names with a single space; Java string concatenation turns a null name into
     * the text "null". The packet carries code intConstants[90], the joined text in modified
     * UTF-8, and then errorType as a byte.
     */
    public final void sendStringsByte(String sourcePlayer, String targetPlayer, byte errorType) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        String msg = sourcePlayer + " " + targetPlayer;
        try {
            packet = new DataPacket2((byte) intConstants[90]);
            packet.getOutput().writeUTF(msg);
            packet.getOutput().writeByte(errorType);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[131]: the type byte first, then the name as a length-prefixed UTF
     * string.
     */
    public final void sendByteString(byte type, String name) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[131]);
            packet.getOutput().writeByte(type);
            packet.getOutput().writeUTF(name);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[87] carrying one UTF string. writeUTF rejects text whose encoding
     * exceeds 65535 bytes, and that failure is swallowed here.
     */
    public final void sendString87(String question) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[87]);
            packet.getOutput().writeUTF(question);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Closes the menu, then writes one count byte per non-null item under code intConstants[37],
     * without a length prefix.
     */
    public final void sendItems37(Task[] items) {
        int dummy = opaqueFlag ^ opaqueFlag;
        Screen.main.closeMenu();
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[37]);
            for (int i = intConstants[4]; i < items.length; i++) {
                if (items[i] != null)
                    packet.getOutput().writeByte(items[i].count);
            }
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[111], followed by mainId as a big-endian four-byte int.
     */
    public final void sendSubInt111(int mainId) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[111]);
            packet.getOutput().writeInt(mainId);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[35] with one int. sendExtraInt35 uses the same entry under
     * the extra header and the same payload shape.
     */
    public final void sendSubInt35(int mainId) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[35]);
            packet.getOutput().writeInt(mainId);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[115] followed by one int.
     */
    public final void sendSubInt115(int mainId) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[115]);
            packet.getOutput().writeInt(mainId);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[32] followed by one int. sendExtraByte32 pairs the same
     * entry with the extra header and a one-byte payload.
     */
    public final void sendSubInt32(int mainId) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[32]);
            packet.getOutput().writeInt(mainId);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[98] followed by i as an int.
     */
    public final void sendSubInt98(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[98]);
            packet.getOutput().writeInt(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[118] with mainId as a four-byte int.
     */
    public final void sendInt118(int mainId) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[118]);
            packet.getOutput().writeInt(mainId);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[119] with a four-byte int.
     */
    public final void sendInt119(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[119]);
            packet.getOutput().writeInt(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[41] with one int; sendInt42, sendInt43 and sendInt45 below differ
     * only in the table entry used.
     */
    public final void sendInt41(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[41]);
            packet.getOutput().writeInt(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    public final void sendInt42(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[42]);
            packet.getOutput().writeInt(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    public final void sendInt43(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[43]);
            packet.getOutput().writeInt(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    public final void sendInt45(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[45]);
            packet.getOutput().writeInt(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[67] with one int; sendInt69 through sendInt72 repeat this shape with
     * their own entries.
     */
    public final void sendInt67(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[67]);
            packet.getOutput().writeInt(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    public final void sendInt69(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[69]);
            packet.getOutput().writeInt(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    public final void sendInt70(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[70]);
            packet.getOutput().writeInt(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    public final void sendInt71(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[71]);
            packet.getOutput().writeInt(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    public final void sendInt72(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[72]);
            packet.getOutput().writeInt(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[73] followed by one int. sendSubCommand73 uses the same
     * entry as a sub-group code with no payload.
     */
    public final void sendExtraInt73(int mainId) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[73]);
            packet.getOutput().writeInt(mainId);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[103] with one int.
     */
    public final void sendExtraInt103(int mainId) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[103]);
            packet.getOutput().writeInt(mainId);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[104] with one int. sendSubString104 reuses the entry under
     * the sub header with a selection byte and a string.
     */
    public final void sendExtraInt104(int mainId) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[104]);
            packet.getOutput().writeInt(mainId);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[105] with one int. The sub-group version,
     * sendSubCommand105, carries nothing.
     */
    public final void sendExtraInt105(int mainId) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[105]);
            packet.getOutput().writeInt(mainId);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[106] with one int. sendSubSelection106 uses the same entry
     * under the sub header and sends a selection byte.
     */
    public final void sendExtraInt106(int mainId) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[106]);
            packet.getOutput().writeInt(mainId);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[110] followed by one int.
     */
    public final void sendSubInt110(int mainId) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[110]);
            packet.getOutput().writeInt(mainId);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group counterpart of sendSubInt35: the same table entry and an int payload, told apart
     * only by the group header byte.
     */
    public final void sendExtraInt35(int mainId) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[35]);
            packet.getOutput().writeInt(mainId);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[36] with one int. sendIntPair uses entry 36 under the sub
     * header with two ints.
     */
    public final void sendExtraInt36(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[36]);
            packet.getOutput().writeInt(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Code intConstants[81] alone, with no group header and no payload.
     */
    public final void sendCommand81() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[81]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[109] alone.
     */
    public final void sendSubCommand109() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[109]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[113] alone.
     */
    public final void sendSubCommand113() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[113]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    public final void sendSubCommand73() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[73]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[120]. The payload is World.selection, read at the moment of
     * sending, written as one byte.
     */
    public final void sendSubSelection120() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[120]);
            packet.getOutput().writeByte(World.selection);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Same shape as sendSubSelection120 but with sub-code intConstants[106].
     */
    public final void sendSubSelection106() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[106]);
            packet.getOutput().writeByte(World.selection);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    public final void sendSubCommand105() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[105]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[12]: x as a two-byte short, then y narrowed to one byte,
     * three payload bytes in all.
     */
    public final void sendExtraShortByte12(int x, int y) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[12]);
            packet.getOutput().writeShort(x);
            packet.getOutput().writeByte(y);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[36], then x and y as two four-byte ints, eight payload
     * bytes.
     */
    public final void sendIntPair(int x, int y) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[36]);
            packet.getOutput().writeInt(x);
            packet.getOutput().writeInt(y);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[82]: i as one byte, followed by i2 as a four-byte int.
     */
    public final void sendSubByteInt82(int i, int i2) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[82]);
            packet.getOutput().writeByte(i);
            packet.getOutput().writeInt(i2);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[116] alone.
     */
    public final void sendSubCommand116() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[116]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[14]: the int comes first and the byte second, the reverse of
     * sendSubByteInt82's order.
     */
    public final void sendIntByte(int i, int i2) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[14]);
            packet.getOutput().writeInt(i);
            packet.getOutput().writeByte(i2);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[13] with two single bytes.
     */
    public final void sendBytePair13(int i, int i2) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[13]);
            packet.getOutput().writeByte(i);
            packet.getOutput().writeByte(i2);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * The packet is built before the try, so a failure in the constructor reaches the caller. It
     * is closed only when the writes and the send succeed.
     */
    public final void sendBytePair9(int i, int i2) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = new DataPacket2((byte) intConstants[9]);
        try {
            packet.getOutput().writeByte(i);
            packet.getOutput().writeByte(i2);
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * Plain code intConstants[60] carrying two bytes, i followed by i2.
     */
    public final void sendThreeBytes(int i, int i2, int i3) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[60]);
            packet.getOutput().writeByte(i);
            packet.getOutput().writeByte(i2);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[29] with four bytes: packetType first, then i, i2 and i3 in that
     * order.
     */
    public final void sendFourBytes(byte packetType, int i, int i2, int i3) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[29]);
            packet.getOutput().writeByte(packetType);
            packet.getOutput().writeByte(i);
            packet.getOutput().writeByte(i2);
            packet.getOutput().writeByte(i3);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[57] with one byte.
     */
    public final void sendByte57(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[57]);
            packet.getOutput().writeByte(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[44] with one byte.
     */
    public final void sendByte44(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[44]);
            packet.getOutput().writeByte(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[15] with one byte. sendExtraByteShort15 uses the same entry
     * under the extra header with a byte and a short.
     */
    public final void sendSubByte15(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[15]);
            packet.getOutput().writeByte(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[132], then b and then s. s is written with writeByte, so
     * only its low eight bits go out: 300 is sent as 44.
     */
    public final void sendSubBytes132(byte b, short s) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[132]);
            packet.getOutput().writeByte(b);
            packet.getOutput().writeByte(s);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Shares sub-code intConstants[132] with sendSubBytes132, but its first payload byte is the
     * fixed value intConstants[50] followed by b.
     */
    public final void sendSubByte132(byte b) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[132]);
            packet.getOutput().writeByte(intConstants[50]);
            packet.getOutput().writeByte(b);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[75] with one byte; sendSubString75 uses this entry under
     * the sub header with a string.
     */
    public final void sendExtraByte75(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[75]);
            packet.getOutput().writeByte(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[76] with one byte; sendSubString76 pairs the entry with
     * the sub header and a string.
     */
    public final void sendExtraByte76(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[76]);
            packet.getOutput().writeByte(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[77] with one byte.
     */
    public final void sendExtraByte77(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[77]);
            packet.getOutput().writeByte(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[19] with one byte.
     */
    public final void sendByte19(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[19]);
            packet.getOutput().writeByte(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Code intConstants[58] alone.
     */
    public final void sendCommand58() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[58]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[18] with one byte; sendByte17 below is the same with entry 17.
     */
    public final void sendByte18(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[18]);
            packet.getOutput().writeByte(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    public final void sendByte17(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[17]);
            packet.getOutput().writeByte(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends code intConstants[20] with slot index i, then inspects the local active slot with that
     * index.
     */
    public final void sendByte20(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[20]);
            packet.getOutput().writeByte(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
        // This check runs after the try, so an index outside activeSlots throws to the caller even
        // though the packet has already been sent.
        if (Creature.getInstance().activeSlots[i] != null) {
            Task task = Creature
                    .getInstance().activeSlots[i];
            // Only a task whose template category equals intConstants[21] makes the current world
            // refresh and clears the caption text.
            if (task.template.category == intConstants[21]) {
                World.current().refresh();
                Caption.setText("");
            }
        }
    }

    /**
     * Extra-group sub-code intConstants[32] with one byte.
     */
    public final void sendExtraByte32(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[32]);
            packet.getOutput().writeByte(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Code intConstants[22] with i as a byte, then an int that never falls below intConstants[10].
     * Any i2 at or under that value is replaced by it, so the int is always written and the packet
     * length stays fixed.
     */
    public final void sendOptionalInt(int i, int i2) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[22]);
            packet.getOutput().writeByte(i);
            if (i2 > intConstants[10])
                packet.getOutput().writeInt(i2);
            else
                packet.getOutput().writeInt(intConstants[10]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            // Unlike most senders, close is guarded here, so a packet that was never created skips
            // the close call.
            if (packet != null)
                packet.close();
        }
    }

    /**
     * Plain code intConstants[30] with s as a two-byte short.
     */
    public final void sendShort30(short s) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[30]);
            packet.getOutput().writeShort(s);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Code intConstants[137] is shared with sendShort137Type51. The type byte intConstants[10]
     * written first tells the two apart, and the short follows.
     */
    public final void sendShort137Type10(short s) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[137]);
            packet.getOutput().writeByte(intConstants[10]);
            packet.getOutput().writeShort(s);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[12] with i as a two-byte short.
     */
    public final void sendSubShort12(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[12]);
            packet.getOutput().writeShort(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Same code intConstants[137] as sendShort137Type10, but with type byte intConstants[51]
     * before the short.
     */
    public final void sendShort137Type51(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[137]);
            packet.getOutput().writeByte(intConstants[51]);
            packet.getOutput().writeShort(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[24] with one short; sendShort28 below uses entry 28.
     */
    public final void sendShort24(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[24]);
            packet.getOutput().writeShort(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    public final void sendShort28(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[28]);
            packet.getOutput().writeShort(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * System-group sub-code intConstants[7] carrying one UTF string. Only IOException is caught,
     * so a runtime exception from send reaches the caller.
     */
    public final void sendSystemString7(String s) {
        int dummy = opaqueFlag ^ opaqueFlag;
        try {
            DataPacket2 packet = newSystemPacket((byte) intConstants[7]);
            packet.getOutput().writeUTF(s);
            connection.send(packet);
            packet.close();
        } catch (IOException e) {
        }
    }

    /**
     * Plain code intConstants[133] with seven UTF strings in argument order. A null string makes
     * writeUTF throw, which abandons the send and leaves the packet unclosed.
     */
    public final void sendSevenStrings(String s1, String s2, String s3, String s4, String s5, String s6, String s7) {
        int dummy = opaqueFlag ^ opaqueFlag;
        try {
            DataPacket2 packet = new DataPacket2((byte) intConstants[133]);
            packet.getOutput().writeUTF(s1);
            packet.getOutput().writeUTF(s2);
            packet.getOutput().writeUTF(s3);
            packet.getOutput().writeUTF(s4);
            packet.getOutput().writeUTF(s5);
            packet.getOutput().writeUTF(s6);
            packet.getOutput().writeUTF(s7);
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * Plain code intConstants[129] with i as a short.
     */
    public final void sendShort129(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[129]);
            packet.getOutput().writeShort(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[31]: short, UTF string, then byte. sendShortString writes the same
     * code with the trailing byte left off.
     */
    public final void sendShortStringByte(short s, String s2, byte b) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[31]);
            packet.getOutput().writeShort(s);
            packet.getOutput().writeUTF(s2);
            packet.getOutput().writeByte(b);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Shares code intConstants[31] with sendShortStringByte but ends after the string, so the
     * packet is one byte shorter.
     */
    public final void sendShortString(short s, String s2) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[31]);
            packet.getOutput().writeShort(s);
            packet.getOutput().writeUTF(s2);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[6] with the string written before the short, the reverse of the
     * parameter order. sendThreeStrings uses the same code with three strings.
     */
    public final void sendStringAndShort(short s, String s2) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[6]);
            packet.getOutput().writeUTF(s2);
            packet.getOutput().writeShort(s);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Code intConstants[130]; s goes out through writeByte, so only its low eight bits are sent.
     */
    public final void sendShort130(short s) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[130]);
            packet.getOutput().writeByte(s);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[15]: i as one byte followed by i2 as a short.
     */
    public final void sendExtraByteShort15(int i, int i2) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[15]);
            packet.getOutput().writeByte(i);
            packet.getOutput().writeShort(i2);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[97]. mode is written as an int before the string, opposite
     * to the parameter order.
     */
    public final void sendSubIntString97(String s, int mode) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[97]);
            packet.getOutput().writeInt(mode);
            packet.getOutput().writeUTF(s);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[27] with two bytes.
     */
    public final void sendBytePair(int i, int i2) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[27]);
            packet.getOutput().writeByte(i);
            packet.getOutput().writeByte(i2);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[95] with one UTF string.
     */
    public final void sendExtraString95(String s) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[95]);
            packet.getOutput().writeUTF(s);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Closes the menu, then writes two bytes under code intConstants[23]. The short i3 is appended
     * only when it exceeds intConstants[10], so the packet is either two or four payload bytes
     * long.
     */
    public final void sendBytesWithShort23(int i, int i2, int i3) {
        int dummy = opaqueFlag ^ opaqueFlag;
        Screen.main.closeMenu();
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[23]);
            packet.getOutput().writeByte(i);
            packet.getOutput().writeByte(i2);
            if (i3 > intConstants[10])
                packet.getOutput().writeShort(i3);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[79] with three bytes, written in parameter order.
     */
    public final void sendSubThreeBytes79(int i, int bagCount, int i3) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[79]);
            packet.getOutput().writeByte(i);
            packet.getOutput().writeByte(bagCount);
            packet.getOutput().writeByte(i3);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[6] with three UTF strings, closed only when every write and the send
     * succeed.
     */
    public final void sendThreeStrings(String s1, String s2, String s3) {
        int dummy = opaqueFlag ^ opaqueFlag;
        try {
            DataPacket2 packet = new DataPacket2((byte) intConstants[6]);
            packet.getOutput().writeUTF(s1);
            packet.getOutput().writeUTF(s2);
            packet.getOutput().writeUTF(s3);
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * Extra-group sub-code intConstants[94]: a UTF name, the data length as an int, the raw data
     * bytes, and then b as one byte. For three data bytes the length field is 3, followed by
     * exactly those three bytes.
     */
    public final void sendData(String s, byte[] data, byte b) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[94]);
            packet.getOutput().writeUTF(s);
            packet.getOutput().writeInt(data.length);
            packet.getOutput().write(data);
            packet.getOutput().write(b);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * When i is 0 nothing is built or sent. Otherwise the code depends on which lists are
     * non-empty. With both lists non-empty, i selects code intConstants[50] (i equal to
     * intConstants[10]) or intConstants[52] (i equal to intConstants[51]). A non-empty first list
     * alone uses intConstants[54], and a non-empty second list alone uses intConstants[55]. With
     * both lists empty the packet stays null and nothing is sent.
     */
    public final void sendTwoLists(SyncVector syncVector, SyncVector syncVector2, int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        if (i != 0) {
            try {
                if (syncVector.size() > 0
                        && syncVector2.size() > 0) {
                    if (i == intConstants[10]) {
                        packet = new DataPacket2((byte) intConstants[50]);
                    } else if (i == intConstants[51])
                        packet = new DataPacket2((byte) intConstants[52]);
                    // Only the combined form carries a size byte, and only for the first list. The
                    // second list's ints follow the jitter bytes without their own count, and the
                    // single-list forms have no count at all.
                    packet.getOutput().writeByte(syncVector.size());
                    for (int i2 = intConstants[4]; i2 < syncVector
                            .size(); i2++) {
                        Actor target = (Actor) syncVector
                                .elementAt(i2);
                        packet.getOutput().writeByte(target.jitter);
                    }
                    for (int i3 = intConstants[4]; i3 < syncVector2
                            .size(); i3++) {
                        Creature creature = (Creature) syncVector2
                                .elementAt(i3);
                        // A null entry in the combined form is sent as intConstants[53], so each
                        // element still takes four bytes. The second-list-only form below has no
                        // such substitute.
                        if (creature != null)
                            packet.getOutput().writeInt(creature.cooldown);
                        else
                            packet.getOutput().writeInt(intConstants[53]);
                    }
                } else if (syncVector.size() > 0) {
                    packet = new DataPacket2((byte) intConstants[54]);
                    for (int i4 = intConstants[4]; i4 < syncVector
                            .size(); i4++) {
                        Actor target = (Actor) syncVector
                                .elementAt(i4);
                        packet.getOutput().writeByte(target.jitter);
                    }
                } else if (syncVector2.size() > 0) {
                    packet = new DataPacket2((byte) intConstants[55]);
                    for (int i5 = intConstants[4]; i5 < syncVector2.size(); i5++) {
                        Creature creature = (Creature) syncVector2.elementAt(i5);
                        packet.getOutput().writeInt(creature.cooldown);
                    }
                }
                if (packet != null)
                    connection.send(packet);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sub-group sub-code intConstants[108]: the UTF username, then gender narrowed to one byte.
     */
    public final void sendStringInt(String username, int gender) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[108]);
            packet.getOutput().writeUTF(username);
            packet.getOutput().writeByte(gender);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[88] with the string and then the fixed byte intConstants[4].
     */
    public final void sendString88(String s, int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[88]);
            packet.getOutput().writeUTF(s);
            packet.getOutput().writeByte(intConstants[4]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[16] with one byte.
     */
    public final void sendByte16(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[16]);
            packet.getOutput().writeByte(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Builds the sub-group header by hand, writing code intConstants[1] and sub-code
     * intConstants[3] itself, then a UTF string and two bytes. send sits outside the try, so a
     * packet cut short by a write failure is still sent.
     */
    public final void sendStringTwoBytes(String s, int i, int i2) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = new DataPacket2((byte) intConstants[1]);
        try {
            packet.getOutput().writeByte(intConstants[3]);
            packet.getOutput().writeUTF(s);
            packet.getOutput().writeByte(i);
            packet.getOutput().writeByte(i2);
        } catch (Exception e) {
        }
        connection.send(packet);
    }

    /**
     * Code intConstants[8] alone. There is no try here, so a failure in send propagates to the
     * caller and skips close.
     */
    public final void sendCommand8() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 p = new DataPacket2((byte) intConstants[8]);
        connection.send(p);
        p.close();
    }

    /**
     * System-group sub-code intConstants[3] carrying the client description. Fields in order are
     * GameMidlet.version, the ScaledGraphics scale, the pointer flag, screen width and height as
     * ints, the text-field touch flag and the full-screen flag. These are followed by a system
     * property, a byte and an int of intConstants[4], the language byte, another int of
     * intConstants[4] and the string "0".
     */
    public final void sendClientInfo() {
        int dummy = opaqueFlag ^ opaqueFlag;
        try {
            DataPacket2 packet = newSystemPacket((byte) intConstants[3]);
            packet.getOutput().writeByte(GameMidlet.version);
            packet.getOutput().writeByte(ScaledGraphics.scale);
            packet.getOutput().writeBoolean(Screen.pointerEnabled);
            packet.getOutput().writeInt(Screen.screenWidth);
            packet.getOutput().writeInt(Screen.screenHeight);
            packet.getOutput().writeBoolean(TextInputField.touched);
            packet.getOutput().writeBoolean(Screen.fullScreen);
            // A property missing from the runtime yields null, so defaultValue is sent instead;
            // writeUTF is never handed null here.
            String property = System.getProperty(propertyKey);
            packet.getOutput().writeUTF(property != null ? property
                    : defaultValue);
            packet.getOutput().writeByte(intConstants[4]);
            packet.getOutput().writeInt(intConstants[4]);
            packet.getOutput().writeByte(StringTable.language);
            packet.getOutput().writeInt(intConstants[4]);
            packet.getOutput().writeUTF("0");
            connection.send(packet);
            packet.close();
        } catch (IOException e) {
        }
    }

    /**
     * Code intConstants[26] alone.
     */
    public final void sendCommand26() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[26]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[34] alone.
     */
    public final void sendExtraCommand34() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[34]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Code intConstants[46] alone; sendCommand47 and sendCommand59 below differ only in the table
     * entry used.
     */
    public final void sendCommand46() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[46]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    public final void sendCommand47() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[47]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    public final void sendCommand59() {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[59]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[75] with one UTF string.
     */
    public final void sendSubString75(String s) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[75]);
            packet.getOutput().writeUTF(s);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[76] with one UTF string.
     */
    public final void sendSubString76(String staminaCode) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[76]);
            packet.getOutput().writeUTF(staminaCode);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[96] with one UTF string; sendExtraByte96 uses the same entry
     * under the extra header with a byte.
     */
    public final void sendSubString96(String password) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[96]);
            packet.getOutput().writeUTF(password);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[104]: World.selection as one byte, then the UTF string.
     */
    public final void sendSubString104(String clanTag) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[104]);
            packet.getOutput().writeByte(World.selection);
            packet.getOutput().writeUTF(clanTag);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[107] with one string.
     */
    public final void sendSubString107(String s) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[107]);
            packet.getOutput().writeUTF(s);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[61] with one string.
     */
    public final void sendString61(String s) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[61]);
            packet.getOutput().writeUTF(s);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-group sub-code intConstants[62] with one string.
     */
    public final void sendSubString62(String passwordHash) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[62]);
            packet.getOutput().writeUTF(passwordHash);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[68] with one string.
     */
    public final void sendString68(String clanName) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[68]);
            packet.getOutput().writeUTF(clanName);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[74] with one string.
     */
    public final void sendString74(String requestCode) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[74]);
            packet.getOutput().writeUTF(requestCode);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[86] with one string.
     */
    public final void sendExtraString86(String tradeHash) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[86]);
            packet.getOutput().writeUTF(tradeHash);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[89] with one string.
     */
    public final void sendString89(String s) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[89]);
            packet.getOutput().writeUTF(s);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Shares code intConstants[90] with sendStringsByte, but sends only the string and no trailing
     * byte.
     */
    public final void sendString90(String name) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[90]);
            packet.getOutput().writeUTF(name);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[92] with one string.
     */
    public final void sendString92(String s) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[92]);
            packet.getOutput().writeUTF(s);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[21] with one string. The same entry also serves as the category test
     * value in sendByte20.
     */
    public final void sendString21(String params) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[21]);
            packet.getOutput().writeUTF(params);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    static {
        // Must come first: initIntConstants reads intConstantString, which is set only by this
        // call.
        initStrings();
        initIntConstants();
    }

    /**
     * Sub-group sub-code intConstants[93] with two UTF strings in parameter order.
     */
    public final void sendTwoStrings(String staminaCode, String requestCode) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newSubPacket((byte) intConstants[93]);
            packet.getOutput().writeUTF(staminaCode);
            packet.getOutput().writeUTF(requestCode);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[91] with two UTF strings.
     */
    public final void sendStringPair(String s, String s2) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[91]);
            packet.getOutput().writeUTF(s);
            packet.getOutput().writeUTF(s2);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[83] with one byte.
     */
    public final void sendByte83(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[83]);
            packet.getOutput().writeByte(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extra-group sub-code intConstants[96] with one byte.
     */
    public final void sendExtraByte96(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = newExtraPacket((byte) intConstants[96]);
            packet.getOutput().writeByte(i);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Closes the menu, then writes, under code intConstants[38], the flag as a boolean byte, the
     * leading task's count, and one count byte per non-null task in the array.
     */
    public final void sendItemsWithFlag(Task task, Task[] taskArr, boolean z) {
        int dummy = opaqueFlag ^ opaqueFlag;
        Screen.main.closeMenu();
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[38]);
            packet.getOutput().writeBoolean(z);
            packet.getOutput().writeByte(task.count);
            for (int i = intConstants[4]; i < taskArr.length; i++) {
                if (taskArr[i] != null)
                    packet.getOutput().writeByte(taskArr[i].count);
            }
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Plain code intConstants[84] with the list size as one byte, followed by each element's
     * cooldown as an int. Every element is cast to Creature, so a null or a different type aborts
     * the send.
     */
    public final void sendItemList(SyncVector objectList) {
        int dummy = opaqueFlag ^ opaqueFlag;
        DataPacket2 packet = null;
        try {
            packet = new DataPacket2((byte) intConstants[84]);
            packet.getOutput().writeByte(objectList.size());
            for (int i = intConstants[4]; i < objectList.size(); i++) {
                Creature creature = (Creature) objectList
                        .elementAt(i);
                packet.getOutput().writeInt(creature.cooldown);
            }
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * First sends a fresh client-info packet, then logs a line built from the class name, the
     * stack and buildInfoString. It then sends system-group sub-code intConstants[5] with the
     * class name, message and stack, two empty strings, the stored value under storeKey and
     * GameMidlet.mode. errorMessage appears only in the packet, not in the log line.
     */
    public final void sendErrorReport(String errorClassName, String errorMessage, String errorStack) {
        int dummy = opaqueFlag ^ opaqueFlag;
        // Because this call comes first, the receiver gets the device description before the error
        // packet itself.
        getInstance().sendClientInfo();
        StringBuilder sb = new StringBuilder(errorPrefix);
        sb.append(errorClassName);
        sb.append(separator);
        sb.append(errorStack);
        sb.append("\" ");
        sb.append(buildInfoString());
        GameSessionManager.log(sb.toString());
        try {
            DataPacket2 packet = newSystemPacket((byte) intConstants[5]);
            packet.getOutput().writeUTF(errorClassName);
            packet.getOutput().writeUTF(errorMessage);
            packet.getOutput().writeUTF(errorStack);
            packet.getOutput().writeUTF("");
            packet.getOutput().writeUTF("");
            packet.getOutput().writeUTF(
                           RMS.loadString(storeKey));
            packet.getOutput().writeByte(GameMidlet.mode);
            connection.send(packet);
            packet.close();
        } catch (IOException e) {
        }
    }

    /**
     * Logs the chat text with the device info line, plus the emptyMessage line when the text is
     * null or empty. It then sends the sub-group header intConstants[1] and byte intConstants[11],
     * followed by the message.
     */
    public final void sendChat(String message) {
        int dummy = opaqueFlag ^ opaqueFlag;
        StringBuilder sb = new StringBuilder(chatPrefix);
        sb.append(message);
        sb.append("\" ");
        sb.append(buildInfoString());
        GameSessionManager.log(sb.toString());
        if (message == null || message.length() == 0) {
            GameSessionManager.log(emptyMessage);
        }
        DataPacket2 packet = new DataPacket2((byte) intConstants[1]);
        try {
            packet.getOutput().writeByte(intConstants[11]);
            // A null message makes writeUTF throw, which is swallowed. Because send is outside the
            // try, a packet holding only the two header bytes still goes out.
            packet.getOutput().writeUTF(message);
        } catch (Exception e) {
        }
        connection.send(packet);
    }

    /**
     * Plain code intConstants[138] with the fixed byte intConstants[4] before i. The packet is not
     * closed here.
     */
    public final void sendByte138(int i) {
        int dummy = opaqueFlag ^ opaqueFlag;
        try {
            DataPacket2 packet = new DataPacket2((byte) intConstants[138]);
            packet.getOutput().writeByte(intConstants[4]);
            packet.getOutput().writeByte(i);
            connection.send(packet);
        } catch (Exception e) {
        }
    }

    // Decodes an encoded string constant; returns an empty string when the checksum in the last two bytes does not match
    private static String decodeString(byte[] key) {
        // The input is the encoded bytes followed by a two-byte checksum, so encLen is the input
        // length minus two.
        int dummy = opaqueFlag ^ opaqueFlag;
        int encLen = key.length - 2;
        byte[] buffer = new byte[encLen];
        byte[] decryptionKey = {};
        for (int i = 0; i < encLen; i++) {
            // Each output byte mixes the input byte with i*13 and two entries of decryptionKey,
            // then subtracts a third. Both key indexes are masked with 0xF, so the key is read as
            // a 16-entry table.
            buffer[i] = (byte) ((key[i] & 0xFF ^ (i * 13 & 0xFF) ^ (decryptionKey[(i * 7 + 3) & 0xF] & 0xFF)) - (decryptionKey[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < encLen; i++) {
            // The checksum is a rolling hash kept to 16 bits. For decoded bytes 1 and 2 it goes
            // 0*31+1 = 1, then 1*31+2 = 33.
            checksum = (checksum * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian: for 33 the last two bytes would be 0x00 and 0x21.
        int expected = ((key[encLen] & 0xFF) << 8) | (key[encLen + 1] & 0xFF);
        if (checksum != expected) {
            // A mismatch returns the empty string rather than null, so callers never meet a null
            // constant.
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8; an unsupported encoding falls back to the empty
            // string, just as a failed checksum does.
            return new String(buffer, 0, encLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
