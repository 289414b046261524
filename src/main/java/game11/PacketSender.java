/*
 * Builds client-to-server packets and queues them on the shared NetworkClient. Each public send
 * method creates a PacketStream whose leading command byte comes from the packetIds table, writes
 * its fields in a fixed order through the stream's DataOutput, passes it to enqueue and closes it.
 * Many sends go through createPacketA, createPacketB or createPacketC, which put a family id from
 * packetIds[0], [1] or [2] and then a subcommand byte ahead of the payload. The static initializer
 * fills the text constants first and then unpacks packetIds from one of them. Callers reach the
 * single instance through getInstance, and most methods swallow write exceptions.
 */
package game11;

import java.io.IOException;

public final class PacketSender
{
    /**
     * Table of small ints read by index everywhere: command ids for PacketStream, subcommand
     * bytes, loop start values, comparison values and fixed payload fields. initPacketIds builds
     * it once, so every index used below must lie within its length.
     */
    private static int[] packetIds;
    /**
     * Single shared sender, created by the first getInstance call and returned unchanged
     * afterwards.
     */
    private static PacketSender instance;
    /**
     * Encoded form of packetIds, assigned by initStrings and consumed four characters per entry by
     * initPacketIds.
     */
    private static String packetIdsEncoded;

    /**
     * Sent by sendLoginInfo in place of the system property when System.getProperty returns null.
     */
    private static String defaultProperty;
    private static String packetPrefixB;
    private static String packetPrefixC;
    /**
     * Name of the system property that sendLoginInfo reads and forwards.
     */
    private static String systemPropertyKey;
    /**
     * infoPrefix, infoSeparator and infoSuffix frame the three connection fields in the text that
     * buildClientInfo returns.
     */
    private static String infoPrefix;
    private static String infoSeparator;
    private static String infoSuffix;
    /**
     * Returned by buildClientInfo when reading the connection fields throws.
     */
    private static String fallbackInfo;
    /**
     * logPrefix and logSeparator frame the username and device name in the line that
     * sendNamedRequest logs.
     */
    private static String logPrefix;
    private static String logSeparator;
    /**
     * Record key passed to RMS.read; the value read becomes the sixth string of the named request.
     */
    private static String storeKey;
    /**
     * Start of the log line that sendStringJ writes before the message.
     */
    private static String logPrefixB;
    /**
     * Logged by sendStringJ when its message is null or empty.
     */
    private static String emptyMessage;

    /**
     * Coordinates last written by sendPosition. Both are updated only after both shorts are in the
     * packet, just before it is queued.
     */
    private int lastX;
    private int lastY;
    private static String packetPrefixA;
    /**
     * Every method begins by comparing this int with itself. An int always equals itself, so those
     * guarded returns are not taken and execution continues into the method body.
     */
    private static int opaqueConst;

    static {
        // Order matters: initPacketIds reads packetIdsEncoded, which initStrings assigns, so
        // calling them the other way round would call length() on a null string.
        initStrings();
        initPacketIds();
    }

    /**
     * Bound once when the instance is constructed, and every send enqueues on it. buildClientInfo
     * instead asks NetworkClient.getInstance() each time.
     */
    private NetworkClient connection = NetworkClient.getInstance();

    /**
     * Assigns every text constant from its own byte array through decodeString. packetIdsEncoded
     * is assigned last and is the only one that is later parsed rather than used as text.
     */
    private static void initStrings() {
        if (opaqueConst != opaqueConst) return;
        packetPrefixA = decodeString(new byte[]{});
        packetPrefixB = decodeString(new byte[]{});
        packetPrefixC = decodeString(new byte[]{});
        systemPropertyKey = decodeString(new byte[]{});
        defaultProperty = decodeString(new byte[]{});
        infoPrefix = decodeString(new byte[]{});
        infoSeparator = decodeString(new byte[]{});
        infoSuffix = decodeString(new byte[]{});
        fallbackInfo = decodeString(new byte[]{});
        logPrefix = decodeString(new byte[]{});
        logSeparator = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{});
        logPrefixB = decodeString(new byte[]{});
        emptyMessage = decodeString(new byte[]{});
        packetIdsEncoded = decodeString(new byte[]{});
    }

    /**
     * Unpacks packetIdsEncoded into packetIds, treating each group of four characters as one
     * big-endian int.
     */
    private static void initPacketIds() {
        if (opaqueConst != opaqueConst) return;
        String encoded = packetIdsEncoded;
        // Integer division drops a partial group: a 10-character string gives 2 entries, and its
        // last 2 characters are ignored.
        int count = encoded.length() / 4;
        packetIds = new int[count];
        for (int i = 0; i < count; i++) {
            // Each character fills one byte position, so characters with values 0, 0, 1, 2 give (1
            // << 8) | 2 = 258. A char is 16 bits wide, so a value above 0xFF would spill into the
            // next higher byte through the OR.
            packetIds[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | encoded.charAt(i * 4 + 3);
        }
    }

    /**
     * Turns a masked byte array into text. Each payload byte is unmasked with a position term and
     * two entries of a 16-entry mask. The result is checked against a 16-bit checksum held in the
     * final two bytes, and only a matching payload is returned as UTF-8 text.
     */
    private static String decodeString(byte[] input) {
        if (opaqueConst != opaqueConst) return null;
        final byte[] mask = {};
        // The final two input bytes hold the checksum, so they are left out of the payload; the
        // input must therefore be at least two bytes long.
        int payloadLen = input.length - 2;
        byte[] buf = new byte[payloadLen];
        for (int i = 0; i < payloadLen; i++) {
            // Position term: i = 20 gives 260 & 0xff = 4.
            int m1 = (i * 13) & 0xff;
            // Both mask lookups are reduced with & 0xf to indices 0 to 15, so the mask needs at
            // least 16 entries. For i = 2 this term reads index (14 + 3) & 0xf = 1 and the next
            // term reads index 2.
            int m2 = mask[(i * 7 + 3) & 0xf] & 0xff;
            int m3 = mask[i & 0xf] & 0xff;
            // Subtraction binds tighter than &, so this computes ((byte ^ m1 ^ m2) - m3) modulo
            // 256. An xor result of 5 with m3 = 10 gives -5 & 0xff = 251.
            buf[i] = (byte) (((input[i] & 0xff) ^ m1 ^ m2) - m3 & 0xff);
        }
        // the last two bytes hold a checksum of the decoded payload
        int checksum = 0;
        for (int i = 0; i < payloadLen; i++) {
            // Rolling hash kept to 16 bits: payload bytes 0x41, 0x42 give 65 and then 65 * 31 + 66
            // = 2081, which matches trailing bytes 0x08 0x21.
            checksum = (checksum * 31 + (buf[i] & 0xff)) & 0xffff;
        }
        // Reads the stored checksum high byte first, then low byte.
        int expected = ((input[payloadLen] & 0xff) << 8) | (input[payloadLen + 1] & 0xff);
        // A mismatch returns an empty string instead of throwing, so a damaged array leaves its
        // constant empty rather than stopping class initialization.
        if (checksum != expected) return "";
        try {
            // An encoding failure also returns an empty string.
            return new String(buf, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Starts a packet in the family whose id is packetIds[0] and writes type as its subcommand
     * byte. sendLoginInfo, sendNamedRequest and sendStringPacketA build on it.
     */
    private static PacketStream createPacketA(byte type) {
        if (opaqueConst != opaqueConst) return null;
        PacketStream packet = new PacketStream((byte) packetIds[0]);
        packetPrefixA.concat(String.valueOf(type));
        try {
            // A failed subcommand write is ignored and the packet is still returned, so callers
            // cannot tell whether the subcommand byte is present.
            packet.getDataOutput().writeByte(type);
        } catch (IOException ignored) {
        }
        return packet;
    }

    /**
     * Same layout as createPacketA, but with family id packetIds[1]; the caller's payload follows
     * the subcommand byte. sendStringJ and sendStringTwoBytes build this same header by hand.
     */
    private static PacketStream createPacketB(byte type) {
        if (opaqueConst != opaqueConst) return null;
        PacketStream packet = new PacketStream((byte) packetIds[1]);
        packetPrefixB.concat(String.valueOf(type));
        try {
            packet.getDataOutput().writeByte(type);
        } catch (IOException ignored) {
        }
        return packet;
    }

    /**
     * Same layout with family id packetIds[2]. Subcommand indices are scoped per family:
     * packetIds[35] is used here by sendIntZ and under createPacketB by sendIntAB, and the
     * different family id keeps the two packets apart.
     */
    private static PacketStream createPacketC(byte type) {
        if (opaqueConst != opaqueConst) return null;
        PacketStream packet = new PacketStream((byte) packetIds[2]);
        packetPrefixC.concat(String.valueOf(type));
        try {
            packet.getDataOutput().writeByte(type);
        } catch (IOException ignored) {
        }
        return packet;
    }

    /**
     * Returns the shared sender, building it on the first call; its connection field is bound at
     * that moment.
     */
    public static PacketSender getInstance() {
        if (opaqueConst != opaqueConst) return null;
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    /**
     * Sends the client description under family A with subcommand packetIds[3]. The fields are
     * GameMidlet.defaultFlag, the graphics scale, GameCanvas.simpleMode, the screen width and
     * height as ints, two input flags, a system property, fixed fields from packetIds[4], the
     * locale and a literal "0". Field order is the wire format, so any reordering must match the
     * receiver.
     */
    public void sendLoginInfo() {
        if (opaqueConst != opaqueConst) return;
        try {
            PacketStream packet = createPacketA((byte) packetIds[3]);
            packet.getDataOutput().writeByte(GameMidlet.defaultFlag);
            packet.getDataOutput().writeByte(ScaledGraphics.scale);
            packet.getDataOutput().writeBoolean(GameCanvas.simpleMode);
            packet.getDataOutput().writeInt(GameCanvas.screenWidth);
            packet.getDataOutput().writeInt(GameCanvas.screenHeight);
            packet.getDataOutput().writeBoolean(TextInputField.firstKeyPressed);
            packet.getDataOutput().writeBoolean(GameCanvas.touchEnabled);
            String property = System.getProperty(systemPropertyKey);
            // Falls back to defaultProperty when the property is absent, so a string is always
            // written here.
            packet.getDataOutput().writeUTF(property != null ? property : defaultProperty);
            // The same packetIds[4] value goes out three times in different widths: one byte here,
            // then four bytes, and four bytes again after the locale byte.
            packet.getDataOutput().writeByte(packetIds[4]);
            packet.getDataOutput().writeInt(packetIds[4]);
            packet.getDataOutput().writeByte(StringTable.locale);
            packet.getDataOutput().writeInt(packetIds[4]);
            packet.getDataOutput().writeUTF("0");
            // enqueue and close run only when every write succeeded. An IOException anywhere above
            // skips both, and the packet is dropped.
            connection.enqueue(packet);
            packet.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Describes the current NetworkClient state as text for log lines, joining its connected,
     * disconnecting and encrypted fields between the three framing constants.
     */
    private static String buildClientInfo() {
        if (opaqueConst != opaqueConst) return null;
        try {
            String result = infoPrefix +
                    NetworkClient.getInstance().connected +
                    infoSeparator +
                    NetworkClient.getInstance().disconnecting +
                    infoSuffix +
                    NetworkClient.getInstance().encrypted;
            return result;
        } catch (Throwable ignored) {
            // Catching Throwable means even an error raised while fetching the client yields
            // fallbackInfo, so the logging callers never fail here.
            return fallbackInfo;
        }
    }

    /**
     * Sends message under family B with subcommand packetIds[11], after logging it together with
     * the connection state.
     */
    public void sendStringJ(String message) {
        if (opaqueConst != opaqueConst) return;
        DebugLog.log(logPrefixB + message + "\" " + buildClientInfo());
        // Null or empty input is only logged; the method still goes on to write and queue the
        // packet.
        if (message == null || message.length() == 0) {
            DebugLog.log(emptyMessage);
        }
        // Builds by hand the header that createPacketB would make: family id packetIds[1], then
        // subcommand packetIds[11].
        PacketStream packet = new PacketStream((byte) packetIds[1]);
        try {
            packet.getDataOutput().writeByte(packetIds[11]);
            packet.getDataOutput().writeUTF(message);
        } catch (Exception ignored) {
        }
        // This runs outside the try, so the packet is queued even when a write above failed. This
        // method does not close the packet.
        connection.enqueue(packet);
    }

    /**
     * Sends the local actor's direction as one byte under command packetIds[78].
     */
    public void sendSelfState() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[78]);
            packet.getDataOutput().writeByte(Actor.getInstance().direction);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            // close runs in finally, after enqueue on success and also after a caught failure.
            packet.close();
        }
    }

    /**
     * Shares command packetIds[137] with sendShortMode137. The leading byte, packetIds[10] here
     * and packetIds[51] there, tells the two forms apart, and the short follows in both.
     */
    public void sendShortG(short value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[137]);
            packet.getDataOutput().writeByte(packetIds[10]);
            packet.getDataOutput().writeShort(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends one string under family C with subcommand packetIds[95]. By the DataOutput contract
     * writeUTF adds a two-byte length and throws an IOException when the encoded text exceeds
     * 65535 bytes; that exception is caught, and nothing is queued.
     */
    public void sendStringU(String value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[95]);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends a move order whose payload depends on moveType. For 0 it sends the attacker level, the
     * primary level and every non-null slot level. For packetIds[10] it sends the same without the
     * attacker. For packetIds[51] or packetIds[135] it sends only the primary level, and for any
     * other value only the type byte.
     */
    public void sendMoveOrder(byte moveType, Slot3 attacker, Slot3 primary, Slot3[] allSlots) {
        if (opaqueConst != opaqueConst) return;
        // Open dialogs are closed before the packet is built, even when building then fails.
        GameCanvas.dialogs.closeAll();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[134]);
            packet.getDataOutput().writeByte(moveType);

            if (moveType == 0) {
                packet.getDataOutput().writeByte(attacker.level);
                packet.getDataOutput().writeByte(primary.level);
                // The index starts at packetIds[4], advances by packetIds[10] and is narrowed to a
                // byte after each step. No count precedes the list, so a null slot simply adds no
                // byte.
                for (int i = packetIds[4]; i < allSlots.length; i = (byte) (i + packetIds[10])) {
                    if (allSlots[i] != null) {
                        packet.getDataOutput().writeByte(allSlots[i].level);
                    }
                }
            } else if (moveType == packetIds[10]) {
                // Same slot list as the 0 case, with only the attacker level left out.
                packet.getDataOutput().writeByte(primary.level);
                for (int i = packetIds[4]; i < allSlots.length; i = (byte) (i + packetIds[10])) {
                    if (allSlots[i] != null) {
                        packet.getDataOutput().writeByte(allSlots[i].level);
                    }
                }
            } else if (moveType == packetIds[51] || moveType == packetIds[135]) {
                // Only the primary level follows the type byte; allSlots is not read in this case.
                packet.getDataOutput().writeByte(primary.level);
            }

            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends World.worldId as one byte under family B, subcommand packetIds[106]. sendIntAy uses
     * the same index under family C with an int payload.
     */
    public void sendRequestFlagR() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[106]);
            packet.getDataOutput().writeByte(World.worldId);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[76], one string. Index 76 under family C is sendByteAq.
     */
    public void sendStringX(String value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[76]);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Public entry for sending a position; it returns exactly what sendPosition returns.
     */
    public boolean sendPositionCheck(int x, int y) {
        if (opaqueConst != opaqueConst) return false;
        return sendPosition(x, y);
    }

    /**
     * Sends x and y as two shorts under command packetIds[10]. It reports the outcome as a boolean
     * taken from the table: packetIds[10] != 0 after a queued send, and packetIds[4] != 0 when the
     * send is skipped or fails.
     */
    private boolean sendPosition(int x, int y) {
        if (opaqueConst != opaqueConst) return false;
        // While Actor.hasNearbyEnemy() is true, no position is sent and lastX and lastY keep their
        // old values.
        if (Actor.hasNearbyEnemy()) {
            return packetIds[4] != 0;
        }
        try {
            PacketStream packet = new PacketStream((byte) packetIds[10]);
            // By the DataOutput contract writeShort keeps the low 16 bits, so a coordinate of
            // 70000 arrives as 70000 - 65536 = 4464.
            packet.getDataOutput().writeShort(x);
            packet.getDataOutput().writeShort(y);
            lastX = x;
            lastY = y;
            connection.enqueue(packet);
            // This close is skipped when a write or enqueue throws; the catch only chooses the
            // return value.
            packet.close();
            return packetIds[10] != 0;
        } catch (Exception ignored) {
            return packetIds[4] != 0;
        }
    }

    /**
     * Sends pos as a four-byte int under command packetIds[42]. sendValueIntAd has the same shape
     * under packetIds[43].
     */
    public void sendValueIntAc(int pos) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[42]);
            packet.getDataOutput().writeInt(pos);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * One byte under command packetIds[57]. writeByte keeps the low 8 bits of value, so 300 goes
     * out as 44.
     */
    public void sendByteAh(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[57]);
            packet.getDataOutput().writeByte(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free packet under command packetIds[46]; the command byte alone makes up the
     * request.
     */
    public void sendEmptyA() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[46]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[35], one int. The same index under family C is sendIntZ.
     */
    public void sendIntAB(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[35]);
            packet.getDataOutput().writeInt(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[12]: unitId as a short, then skillId as one byte.
     * sendShortSub12 uses index 12 under family B with a short alone.
     */
    public void sendShortByte(int unitId, int skillId) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[12]);
            packet.getDataOutput().writeShort(unitId);
            packet.getDataOutput().writeByte(skillId);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Closes dialogs, then writes the level of every non-null entry of params under command
     * packetIds[37], with no count. sendUnitsB2 and sendUnitsD send the same list under
     * packetIds[39] and packetIds[136].
     */
    public void sendUnitsA(Slot3[] params) {
        if (opaqueConst != opaqueConst) return;
        GameCanvas.dialogs.closeAll();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[37]);
            int i = packetIds[4];
            while (i < params.length) {
                if (params[i] != null) {
                    packet.getDataOutput().writeByte(params[i].level);
                }
                i++;
            }
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Two bytes under command packetIds[9]. There is no finally here, so close runs only on the
     * success path.
     */
    public void sendTwoBytesJ(int b1, int b2) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = new PacketStream((byte) packetIds[9]);
        try {
            packet.getDataOutput().writeByte(b1);
            packet.getDataOutput().writeByte(b2);
            connection.enqueue(packet);
            packet.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * One string under command packetIds[87].
     */
    public void sendStringP(String value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[87]);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Writes value, then the fixed byte packetIds[4], under command packetIds[88].
     */
    public void sendStringZero(String value, int unused) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[88]);
            packet.getDataOutput().writeUTF(value);
            packet.getDataOutput().writeByte(packetIds[4]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    public void sendThreeBytes(int a, int b, int c) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[60]);
            packet.getDataOutput().writeByte(a);
            packet.getDataOutput().writeByte(b);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[36]: a, then b, as ints. sendIntAa uses index 36 under family
     * C with one int.
     */
    public void sendIntPair(int a, int b) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[36]);
            packet.getDataOutput().writeInt(a);
            packet.getDataOutput().writeInt(b);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Queues the client description first through sendLoginInfo, so it goes ahead of this family-A
     * packet. It then sends username, password and deviceName, two empty strings, the stored value
     * for storeKey and GameMidlet.flagOff.
     */
    public void sendNamedRequest(String username, String password, String deviceName) {
        if (opaqueConst != opaqueConst) return;
        getInstance().sendLoginInfo();
        // The log line holds the username, the device name and the connection state; the password
        // is not part of it.
        DebugLog.log(logPrefix + username + logSeparator + deviceName + "\" " + buildClientInfo());
        try {
            PacketStream packet = createPacketA((byte) packetIds[5]);
            packet.getDataOutput().writeUTF(username);
            packet.getDataOutput().writeUTF(password);
            packet.getDataOutput().writeUTF(deviceName);
            packet.getDataOutput().writeUTF("");
            packet.getDataOutput().writeUTF("");
            // The stored record read under storeKey goes out as the sixth string.
            packet.getDataOutput().writeUTF(RMS.read(storeKey));
            packet.getDataOutput().writeByte(GameMidlet.flagOff);
            connection.enqueue(packet);
            packet.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Family B, subcommand packetIds[104]: World.worldId as a byte, then the string. Index 104
     * under family C is sendIntAw.
     */
    public void sendStringZ(String value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[104]);
            packet.getDataOutput().writeByte(World.worldId);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[131]: the type byte, then the string.
     */
    public void sendByteString(byte type, String value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[131]);
            packet.getDataOutput().writeByte(type);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[129]; only the low 16 bits of value go out.
     */
    public void sendShortAG(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[129]);
            packet.getDataOutput().writeShort(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[97]. id is written before value, the reverse of the parameter
     * order.
     */
    public void sendStringIntD(String value, int id) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[97]);
            packet.getDataOutput().writeInt(id);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[49]: value as an int, then a count byte, then the level of each non-null
     * slot.
     */
    public void sendIntUnits(int value, Slot3[] slots) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[49]);
            packet.getDataOutput().writeInt(value);
            // The first pass only counts, so the count byte can go out before the levels that the
            // second pass writes from the same entries. Both the counter and the index start at
            // packetIds[4].
            int count = packetIds[4];
            int i = packetIds[4];
            while (i < slots.length) {
                if (slots[i] != null) {
                    count++;
                }
                i++;
            }
            // writeByte keeps the low 8 bits, so a count above 255 wraps around.
            packet.getDataOutput().writeByte(count);
            i = packetIds[4];
            while (i < slots.length) {
                if (slots[i] != null) {
                    packet.getDataOutput().writeByte(slots[i].level);
                }
                i++;
            }
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[116], no payload.
     */
    public void sendEmptyF() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[116]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[58], no payload.
     */
    public void sendEmptyG() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[58]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Reports a selection change; mode 0 sends nothing. When both lists are non-empty, mode picks
     * the command and the payload is the previous count, each previous phase byte and each new
     * groupId int. When only one list has entries, command packetIds[54] or packetIds[55] carries
     * that list alone, with no count.
     */
    public void sendSelection(SyncVector prevSelected, SyncVector newSelected, int mode) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        if (mode == 0) {
            return;
        }
        try {
            int i;
            if (prevSelected.size() > 0 && newSelected.size() > 0) {
                // Mode packetIds[10] picks command packetIds[50], and packetIds[51] picks
                // packetIds[52]. Any other mode leaves packet null, so the first write throws, the
                // catch absorbs it and nothing is sent.
                if (mode == packetIds[10]) {
                    packet = new PacketStream((byte) packetIds[50]);
                } else if (mode == packetIds[51]) {
                    packet = new PacketStream((byte) packetIds[52]);
                }
                // Only the previous list gets a count; the new list's ints follow without one.
                packet.getDataOutput().writeByte(prevSelected.size());
                i = packetIds[4];
                while (i < prevSelected.size()) {
                    ByteTableHolder x = (ByteTableHolder) prevSelected.elementAt(i);
                    packet.getDataOutput().writeByte(x.phase);
                    i++;
                }
                i = packetIds[4];
                while (i < newSelected.size()) {
                    Actor y = (Actor) newSelected.elementAt(i);
                    if (y != null) {
                        packet.getDataOutput().writeInt(y.groupId);
                    } else {
                        // A null entry in the new list is sent as the int packetIds[53], so every
                        // entry still adds one int.
                        packet.getDataOutput().writeInt(packetIds[53]);
                    }
                    i++;
                }
            } else if (prevSelected.size() > 0) {
                packet = new PacketStream((byte) packetIds[54]);
                i = packetIds[4];
                while (i < prevSelected.size()) {
                    ByteTableHolder elem = (ByteTableHolder) prevSelected.elementAt(i);
                    packet.getDataOutput().writeByte(elem.phase);
                    i++;
                }
            } else if (newSelected.size() > 0) {
                packet = new PacketStream((byte) packetIds[55]);
                i = packetIds[4];
                while (i < newSelected.size()) {
                    Actor currentSelected = (Actor) newSelected.elementAt(i);
                    // No null check is made here: a null entry throws, the catch absorbs it and
                    // the packet is not queued.
                    packet.getDataOutput().writeInt(currentSelected.groupId);
                    i++;
                }
            }
            // When both lists are empty, packet stays null and nothing is queued. This method does
            // not close its packet.
            if (packet != null) {
                connection.enqueue(packet);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Family B, subcommand packetIds[79], three bytes a, b, c. Index 79 under family C is
     * sendEmpty79, which has no payload.
     */
    public void sendThreeBytesF(int a, int b, int c) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[79]);
            packet.getDataOutput().writeByte(a);
            packet.getDataOutput().writeByte(b);
            packet.getDataOutput().writeByte(c);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[32], one int. sendByteSub32 is index 32 under family C with a
     * byte.
     */
    public void sendIntAD(int x) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[32]);
            packet.getDataOutput().writeInt(x);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[13], two bytes b1 then b2.
     */
    public void sendTwoBytesK(int b1, int b2) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[13]);
            packet.getDataOutput().writeByte(b1);
            packet.getDataOutput().writeByte(b2);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[35], one int; sendIntAB is the family-B form.
     */
    public void sendIntZ(int x) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[35]);
            packet.getDataOutput().writeInt(x);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[80]. writeBoolean sends one byte, 1 for true and 0 for false.
     */
    public void sendBoolean(boolean flag) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[80]);
            packet.getDataOutput().writeBoolean(flag);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[109], no payload.
     */
    public void sendEmptyH() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[109]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Closes dialogs, then writes the leader level and the level of every member whose template
     * type equals packetIds[128], under command packetIds[127].
     */
    public void sendUnitsB(Slot3 leader, Slot3[] members) {
        if (opaqueConst != opaqueConst) return;
        GameCanvas.dialogs.closeAll();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[127]);
            packet.getDataOutput().writeByte(leader.level);
            int count = packetIds[4];
            int i = packetIds[4];
            while (i < members.length) {
                if (members[i] != null && members[i].template.type == packetIds[128]) {
                    packet.getDataOutput().writeByte(members[i].level);
                    count++;
                }
                i++;
            }
            // With fewer than packetIds[39] matching members it shows StringTable.notEnough and
            // returns before enqueue; the finally block still closes the packet.
            if (count < packetIds[39]) {
                GameCanvas.showDialogText(StringTable.notEnough);
                return;
            }
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[33], no payload.
     */
    public void sendEmptyI() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[33]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[6], three strings in parameter order. sendStringShort uses the same
     * command with a string and a short.
     */
    public void sendThreeStrings(String a, String b, String c) {
        if (opaqueConst != opaqueConst) return;
        try {
            PacketStream packet = new PacketStream((byte) packetIds[6]);
            packet.getDataOutput().writeUTF(a);
            packet.getDataOutput().writeUTF(b);
            packet.getDataOutput().writeUTF(c);
            connection.enqueue(packet);
            // close sits inside the try, so a failed write skips it.
            packet.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Command packetIds[43], one int.
     */
    public void sendValueIntAd(int pos) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[43]);
            packet.getDataOutput().writeInt(pos);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[27], two bytes.
     */
    public void sendBytePair(int a, int b) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[27]);
            packet.getDataOutput().writeByte(a);
            packet.getDataOutput().writeByte(b);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[93], a then b as strings.
     */
    public void sendTwoStrings(String a, String b) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[93]);
            packet.getDataOutput().writeUTF(a);
            packet.getDataOutput().writeUTF(b);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[68], one string.
     */
    public void sendStringM(String value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[68]);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[106], one int; sendRequestFlagR uses index 106 under family
     * B.
     */
    public void sendIntAy(int seed) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[106]);
            packet.getDataOutput().writeInt(seed);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[59], no payload.
     */
    public void sendEmptyB() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[59]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[86], one string.
     */
    public void sendStringO(String value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[86]);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[84]: the list size as one byte, then each element's groupId as an int.
     * Each element is cast to Actor; any other type throws, the catch absorbs it and nothing is
     * queued.
     */
    public void sendMemberList(SyncVector selectedShapes) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[84]);
            packet.getDataOutput().writeByte(selectedShapes.size());
            int i = packetIds[4];
            while (i < selectedShapes.size()) {
                Actor selectedActor = (Actor) selectedShapes.elementAt(i);
                packet.getDataOutput().writeInt(selectedActor.groupId);
                i++;
            }
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[101], no payload.
     */
    public void sendEmptyC() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[101]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[98], one int.
     */
    public void sendIntAu(int x) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[98]);
            packet.getDataOutput().writeInt(x);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[105], no payload. Under family C the same index is
     * sendIntSub105 with an int.
     */
    public void sendEmptyD() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[105]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Closes dialogs, then sends flag as a boolean byte, the level of slot and the level of every
     * non-null entry in slots, under command packetIds[38]. The flag comes ahead of all levels.
     */
    public void sendUnitsWithFlag(Slot3 slot, Slot3[] slots, boolean flag) {
        if (opaqueConst != opaqueConst) return;
        GameCanvas.dialogs.closeAll();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[38]);
            packet.getDataOutput().writeBoolean(flag);
            packet.getDataOutput().writeByte(slot.level);
            int i = packetIds[4];
            while (i < slots.length) {
                if (slots[i] != null) {
                    packet.getDataOutput().writeByte(slots[i].level);
                }
                i++;
            }
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[14]: value as an int, then slot as one byte.
     */
    public void sendIntByte(int value, int slot) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[14]);
            packet.getDataOutput().writeInt(value);
            packet.getDataOutput().writeByte(slot);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Closes dialogs, then sends the level of each non-null slot under command packetIds[136], in
     * the same list layout as sendUnitsA.
     */
    public void sendUnitsD(Slot3[] slots) {
        if (opaqueConst != opaqueConst) return;
        GameCanvas.dialogs.closeAll();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[136]);
            int i = packetIds[4];
            while (i < slots.length) {
                if (slots[i] != null) {
                    packet.getDataOutput().writeByte(slots[i].level);
                }
                i++;
            }
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[47], no payload.
     */
    public void sendEmptyJ() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[47]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[118], one int.
     */
    public void sendIntAE(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[118]);
            packet.getDataOutput().writeInt(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[18], one byte. sendByteR and sendByteS use commands packetIds[16] and
     * packetIds[17] with the same shape.
     */
    public void sendByteT(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[18]);
            packet.getDataOutput().writeByte(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Closes dialogs, then sends one slot level under command packetIds[40].
     */
    public void sendUnit(Slot3 slot) {
        if (opaqueConst != opaqueConst) return;
        GameCanvas.dialogs.closeAll();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[40]);
            packet.getDataOutput().writeByte(slot.level);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[25], no payload.
     */
    public void sendEmptyK() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[25]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Closes dialogs, then writes the level of slot and of each entry whose template type is
     * packetIds[123], packetIds[124] or packetIds[126], under command packetIds[125]. Null entries
     * are skipped before template is read.
     */
    public void sendUnitsPair(Slot3 slot, Slot3[] slots) {
        if (opaqueConst != opaqueConst) return;
        GameCanvas.dialogs.closeAll();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[125]);
            packet.getDataOutput().writeByte(slot.level);
            int i = packetIds[4];
            while (i < slots.length) {
                if (slots[i] != null && (slots[i].template.type == packetIds[123] || slots[i].template.type == packetIds[124] || slots[i].template.type == packetIds[126])) {
                    packet.getDataOutput().writeByte(slots[i].level);
                }
                i++;
            }
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[16], one byte.
     */
    public void sendByteR(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[16]);
            packet.getDataOutput().writeByte(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[62], one string.
     */
    public void sendStringL(String value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[62]);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Closes dialogs, then sends a and b as bytes under command packetIds[23]. c is added as a
     * short only when it exceeds packetIds[10]; otherwise the packet ends after two bytes, so its
     * length depends on c.
     */
    public void sendBytesD(int a, int b, int c) {
        if (opaqueConst != opaqueConst) return;
        GameCanvas.dialogs.closeAll();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[23]);
            packet.getDataOutput().writeByte(a);
            packet.getDataOutput().writeByte(b);
            if (c > packetIds[10]) {
                packet.getDataOutput().writeShort(c);
            }
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[30], one short.
     */
    public void sendShortE(short value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[30]);
            packet.getDataOutput().writeShort(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[61], one string.
     */
    public void sendStringK(String value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[61]);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[17], one byte.
     */
    public void sendByteS(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[17]);
            packet.getDataOutput().writeByte(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[48], no payload.
     */
    public void sendEmptyL() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[48]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[72], one int.
     */
    public void sendIntAm(int x) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[72]);
            packet.getDataOutput().writeInt(x);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[75], one byte. Index 75 under family B is sendStringW.
     */
    public void sendByteAp(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[75]);
            packet.getDataOutput().writeByte(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[67], one int.
     */
    public void sendIntAi(int id) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[67]);
            packet.getDataOutput().writeInt(id);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[100], no payload.
     */
    public void sendEmptyP() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[100]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[119], one int.
     */
    public void sendIntAF(int expId) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[119]);
            packet.getDataOutput().writeInt(expId);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[73], no payload; index 73 under family C is sendIntAn.
     */
    public void sendEmptyN() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[73]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[104], one int.
     */
    public void sendIntAw(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[104]);
            packet.getDataOutput().writeInt(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[89], one string.
     */
    public void sendStringR(String value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[89]);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[73], one int.
     */
    public void sendIntAn(int x) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[73]);
            packet.getDataOutput().writeInt(x);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[96], one string; index 96 under family C is sendByteSub96.
     */
    public void sendStringY(String value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[96]);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[133], seven strings in parameter order. A failure on any string drops the
     * whole packet, because enqueue follows the writes in the same try.
     */
    public void sendSevenStrings(String a, String b, String c, String d, String e, String f, String g) {
        if (opaqueConst != opaqueConst) return;
        try {
            PacketStream packet = new PacketStream((byte) packetIds[133]);
            packet.getDataOutput().writeUTF(a);
            packet.getDataOutput().writeUTF(b);
            packet.getDataOutput().writeUTF(c);
            packet.getDataOutput().writeUTF(d);
            packet.getDataOutput().writeUTF(e);
            packet.getDataOutput().writeUTF(f);
            packet.getDataOutput().writeUTF(g);
            connection.enqueue(packet);
            packet.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Family B, subcommand packetIds[75], one string.
     */
    public void sendStringW(String value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[75]);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[44], one byte.
     */
    public void sendByteAe(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[44]);
            packet.getDataOutput().writeByte(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[91], strings a then b.
     */
    public void sendTwoStringsI(String a, String b) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[91]);
            packet.getDataOutput().writeUTF(a);
            packet.getDataOutput().writeUTF(b);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[90], one string. sendTwoStringsByte uses the same command with a joined
     * string and an extra byte.
     */
    public void sendStringS(String value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[90]);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[94]: blobId, the data length as an int, the raw bytes, then
     * blobFlag. The length prefix marks where the raw bytes end and the flag begins.
     */
    public void sendBlob(String blobId, byte[] blobData, byte blobFlag) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[94]);
            packet.getDataOutput().writeUTF(blobId);
            packet.getDataOutput().writeInt(blobData.length);
            packet.getDataOutput().write(blobData);
            // write(int) sends the low 8 bits of its argument, so the flag goes out as a single
            // byte.
            packet.getDataOutput().write(blobFlag);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[82], no payload; index 82 under family B is sendByteInt.
     */
    public void sendEmptyE() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[82]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[132]: the fixed byte packetIds[50], then value.
     * sendBytePair132 uses the same subcommand with a first byte chosen by the caller.
     */
    public void sendByteF(byte value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[132]);
            packet.getDataOutput().writeByte(packetIds[50]);
            packet.getDataOutput().writeByte(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[74], one string.
     */
    public void sendStringN(String value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[74]);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Closes dialogs, then sends each non-null level under command packetIds[39], with no count.
     */
    public void sendUnitsB2(Slot3[] params) {
        if (opaqueConst != opaqueConst) return;
        GameCanvas.dialogs.closeAll();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[39]);
            int i = packetIds[4];
            while (i < params.length) {
                if (params[i] != null) {
                    packet.getDataOutput().writeByte(params[i].level);
                }
                i++;
            }
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[115], one int.
     */
    public void sendIntAC(int x) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[115]);
            packet.getDataOutput().writeInt(x);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[19], one byte.
     */
    public void sendByteU(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[19]);
            packet.getDataOutput().writeByte(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[7], no payload; index 7 under family A is sendStringPacketA.
     */
    public void sendEmptyM() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[7]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[117]: the slot level as a byte, then value as an int.
     */
    public void sendUnitIntB(Slot3 slot, int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[117]);
            packet.getDataOutput().writeByte(slot.level);
            packet.getDataOutput().writeInt(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[77], one byte.
     */
    public void sendByteAr(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[77]);
            packet.getDataOutput().writeByte(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[83], one byte.
     */
    public void sendByteAs(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[83]);
            packet.getDataOutput().writeByte(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[31]: a short, then a string. sendShortStringByte adds a flag byte to the
     * same layout.
     */
    public void sendShortStringB(short value, String text) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[31]);
            packet.getDataOutput().writeShort(value);
            packet.getDataOutput().writeUTF(text);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[76], one byte.
     */
    public void sendByteAq(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[76]);
            packet.getDataOutput().writeByte(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[22]: value as a byte, then an int that is threshold when it exceeds
     * packetIds[10] and packetIds[10] otherwise, so the int is never below packetIds[10]. If
     * packetIds[10] is k, a threshold of k - 5 goes out as k.
     */
    public void sendIntClamped(int value, int threshold) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[22]);
            packet.getDataOutput().writeByte(value);
            if (threshold > packetIds[10]) {
                packet.getDataOutput().writeInt(threshold);
            } else {
                packet.getDataOutput().writeInt(packetIds[10]);
            }
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            // The null check keeps close from running when the constructor failed.
            if (packet != null) {
                packet.close();
            }
        }
    }

    /**
     * Family B, subcommand packetIds[63], no payload.
     */
    public void sendEmptyQ() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[63]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[21], one string.
     */
    public void sendStringQ(String value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[21]);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[113], no payload.
     */
    public void sendEmptyO() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[113]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[138]: the fixed byte packetIds[4], then only the low 8 bits of id. The
     * packet is not closed after enqueue.
     */
    public void sendIntAI(int id) {
        if (opaqueConst != opaqueConst) return;
        try {
            PacketStream packet = new PacketStream((byte) packetIds[138]);
            packet.getDataOutput().writeByte(packetIds[4]);
            packet.getDataOutput().writeByte(id);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        }
    }

    /**
     * Command packetIds[45], one int.
     */
    public void sendIntAf(int nameId) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[45]);
            packet.getDataOutput().writeInt(nameId);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends slot as one byte under command packetIds[20], then inspects the actor's active slot at
     * that index. When that slot's template code equals packetIds[21], it resets the world layout
     * and calls TextBanner.showText.
     */
    public void sendSlotUse(int slot) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[20]);
            packet.getDataOutput().writeByte(slot);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
        // This check runs after the send and outside the try, so slot must be a valid index into
        // activeSlots or the exception reaches the caller.
        if (Actor.getInstance().activeSlots[slot] != null && Actor.getInstance().activeSlots[slot].template.code == packetIds[21]) {
            World.getState().resetLayout();
            TextBanner.showText("");
        }
    }

    /**
     * Command packetIds[29], four bytes; b2, b3 and b4 each keep only their low 8 bits.
     */
    public void sendFourBytes(byte b1, int b2, int b3, int b4) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[29]);
            packet.getDataOutput().writeByte(b1);
            packet.getDataOutput().writeByte(b2);
            packet.getDataOutput().writeByte(b3);
            packet.getDataOutput().writeByte(b4);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[82]: a as a byte, then b as an int.
     */
    public void sendByteInt(int a, int b) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[82]);
            packet.getDataOutput().writeByte(a);
            packet.getDataOutput().writeInt(b);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[28], one short.
     */
    public void sendShortX(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[28]);
            packet.getDataOutput().writeShort(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[34], no payload.
     */
    public void sendEmptyZ() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[34]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[111], one int.
     */
    public void sendIntAA(int nameId) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[111]);
            packet.getDataOutput().writeInt(nameId);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[81], no payload.
     */
    public void sendEmptyS() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[81]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[66], no payload. sendRequestFlagB, C and D have the same
     * shape with subcommands packetIds[64], [102] and [99].
     */
    public void sendRequestFlagA() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[66]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[64], no payload.
     */
    public void sendRequestFlagB() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[64]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[102], no payload.
     */
    public void sendRequestFlagC() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[102]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[36], one int.
     */
    public void sendIntAa(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[36]);
            packet.getDataOutput().writeInt(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[99], no payload.
     */
    public void sendRequestFlagD() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[99]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[121]. It first writes one level chosen by the types packetIds[122] and
     * packetIds[20], then the levels of all slots typed packetIds[123] or packetIds[124]. When no
     * slot passes the first test, the packet begins directly with the second list.
     */
    public void sendUnitsC(Slot3[] slots) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[121]);
            int i = packetIds[4];
            // only the first slot of the first type group is written
            while (i < slots.length) {
                // && binds tighter than ||, so a slot is skipped when it is null or when its type
                // matches neither value.
                if (slots[i] == null || slots[i].template.type != packetIds[122] && slots[i].template.type != packetIds[20]) {
                    i++;
                    continue;
                }
                packet.getDataOutput().writeByte(slots[i].level);
                break;
            }
            i = packetIds[4];
            while (i < slots.length) {
                if (slots[i] != null && (slots[i].template.type == packetIds[123] || slots[i].template.type == packetIds[124])) {
                    packet.getDataOutput().writeByte(slots[i].level);
                }
                i++;
            }
            connection.enqueue(packet);
        } catch (Exception ignored) {
            // The return inside the catch still runs the finally block before leaving.
            return;
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[24], one short.
     */
    public void sendShortW(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[24]);
            packet.getDataOutput().writeShort(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[114], no payload.
     */
    public void sendEmptyX() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[114]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[41], one int.
     */
    public void sendIntAb(int x) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[41]);
            packet.getDataOutput().writeInt(x);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Joins name and clan with one space into a single string and sends it under command
     * packetIds[90], followed by isHonorable as a byte. String concatenation turns a null name or
     * clan into the text null.
     */
    public void sendTwoStringsByte(String name, String clan, byte isHonorable) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        String combined = name + " " + clan;
        try {
            packet = new PacketStream((byte) packetIds[90]);
            packet.getDataOutput().writeUTF(combined);
            packet.getDataOutput().writeByte(isHonorable);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[65], no payload.
     */
    public void sendEmptyU() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[65]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[8] with no payload and no try, so any exception from construction or
     * enqueue reaches the caller.
     */
    public void sendEmptyY() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = new PacketStream((byte) packetIds[8]);
        connection.enqueue(packet);
        packet.close();
    }

    /**
     * Command packetIds[130]. writeByte on the short keeps only the low 8 bits, so 300 goes out as
     * 44.
     */
    public void sendShortF(short value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[130]);
            packet.getDataOutput().writeByte(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Builds the family-B header by hand with subcommand packetIds[3], then writes text and writes
     * id and skillSeq as bytes. Like sendStringJ, it queues the packet after the try even if a
     * write failed, and it does not close the packet.
     */
    public void sendStringTwoBytes(String text, int id, int skillSeq) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = new PacketStream((byte) packetIds[1]);
        try {
            packet.getDataOutput().writeByte(packetIds[3]);
            packet.getDataOutput().writeUTF(text);
            packet.getDataOutput().writeByte(id);
            packet.getDataOutput().writeByte(skillSeq);
        } catch (Exception ignored) {
        }
        connection.enqueue(packet);
    }

    /**
     * Family B, subcommand packetIds[15], one byte; index 15 under family C is sendByteShort15.
     */
    public void sendByteSub15(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[15]);
            packet.getDataOutput().writeByte(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[105], one int.
     */
    public void sendIntSub105(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[105]);
            packet.getDataOutput().writeInt(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[32], one byte.
     */
    public void sendByteSub32(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[32]);
            packet.getDataOutput().writeByte(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[92], one string.
     */
    public void sendString92(String value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[92]);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[132]: first, then second narrowed to its low 8 bits.
     */
    public void sendBytePair132(byte first, short second) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[132]);
            packet.getDataOutput().writeByte(first);
            packet.getDataOutput().writeByte(second);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[120]: World.worldId as one byte.
     */
    public void sendWorldId120() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[120]);
            packet.getDataOutput().writeByte(World.worldId);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[69], one int; sendInt70 and sendInt71 have the same shape under
     * packetIds[70] and packetIds[71].
     */
    public void sendInt69(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[69]);
            packet.getDataOutput().writeInt(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[15]: a as a byte, then b as a short.
     */
    public void sendByteShort15(int a, int b) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[15]);
            packet.getDataOutput().writeByte(a);
            packet.getDataOutput().writeShort(b);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[137]: the leading byte packetIds[51], then value as a short.
     */
    public void sendShortMode137(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[137]);
            packet.getDataOutput().writeByte(packetIds[51]);
            packet.getDataOutput().writeShort(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[110], one int.
     */
    public void sendIntSub110(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[110]);
            packet.getDataOutput().writeInt(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[79], no payload.
     */
    public void sendEmpty79() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[79]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[6]. text is written before value, the reverse of the parameter order.
     */
    public void sendStringShort(short value, String text) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[6]);
            packet.getDataOutput().writeUTF(text);
            packet.getDataOutput().writeShort(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[107], one string.
     */
    public void sendStringSub107(String value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[107]);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[71], one int.
     */
    public void sendInt71(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[71]);
            packet.getDataOutput().writeInt(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[12], one short.
     */
    public void sendShortSub12(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[12]);
            packet.getDataOutput().writeShort(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[96], one byte.
     */
    public void sendByteSub96(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[96]);
            packet.getDataOutput().writeByte(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[108]: the string, then flag as a byte.
     */
    public void sendStringByte(String value, int flag) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[108]);
            packet.getDataOutput().writeUTF(value);
            packet.getDataOutput().writeByte(flag);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[70], one int.
     */
    public void sendInt70(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[70]);
            packet.getDataOutput().writeInt(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[56], value as a short.
     */
    public void sendShort56(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        // walks the world entries without using them
        for (int i = packetIds[4]; i < World.entries.size(); i++) {
            World.entries.elementAt(i);
        }
        try {
            packet = new PacketStream((byte) packetIds[56]);
            packet.getDataOutput().writeShort(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family B, subcommand packetIds[112], no payload.
     */
    public void sendEmpty112() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketB((byte) packetIds[112]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family C, subcommand packetIds[103], one int.
     */
    public void sendIntSub103(int value) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[103]);
            packet.getDataOutput().writeInt(value);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[31]: a short, a string and a flag byte. The trailing byte is the only
     * difference from sendShortStringB.
     */
    public void sendShortStringByte(short value, String text, byte flag) {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[31]);
            packet.getDataOutput().writeShort(value);
            packet.getDataOutput().writeUTF(text);
            packet.getDataOutput().writeByte(flag);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Family A, subcommand packetIds[7], one string. Only IOException is caught, so other
     * exceptions reach the caller, and close runs only on success.
     */
    public void sendStringPacketA(String value) {
        if (opaqueConst != opaqueConst) return;
        try {
            PacketStream packet = createPacketA((byte) packetIds[7]);
            packet.getDataOutput().writeUTF(value);
            connection.enqueue(packet);
            packet.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Family C, subcommand packetIds[85], no payload.
     */
    public void sendEmpty85() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = createPacketC((byte) packetIds[85]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command packetIds[26], no payload.
     */
    public void sendEmpty26() {
        if (opaqueConst != opaqueConst) return;
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) packetIds[26]);
            connection.enqueue(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }
}
