/*
 * Builds and sends the client's outgoing game packets. Each public send method creates a
 * DataPacket whose type byte comes from the static numbers table, sometimes through one of three
 * private builders that first write a sub-type byte. It then writes its fields through
 * getOutput(), passes the packet to the shared Connection2 instance and usually closes it. The
 * static initializer decodes the string fields before initNumericTable unpacks one of them into
 * numbers, so the table exists before any packet is built. Most senders catch and drop exceptions,
 * so callers get no signal when a write or send fails. Several senders also clear
 * GameScreen.popups before building their packet.
 */
package game22;

import java.io.IOException;

public final class Connection {

    /**
     * Text values set once by initStringFields through decodeString. They supply the builder tags,
     * the labels joined by buildClientInfo, the system property key and its fallback, and the log
     * prefixes. numberTableData is the source text that initNumericTable unpacks into numbers.
     */
    private static String sessionTag, commandTag, extendedTag, infoPrefix, infoStatusLabel, infoDetailLabel, propertyKey, propertyFallback, numberTableData, infoFallback;
    /**
     * Lookup table behind every packet type, sub-type, kind comparison, loop start and threshold
     * in this class. sendOption reads numbers[138], so the table needs at least 139 entries. At
     * four chars per entry, that means numberTableData must hold at least 556 chars.
     */
    private static int[] numbers;
    private static String loginLogPrefix, loginLogSeparator, storedRecordKey, emptyCommandLog, commandLogPrefix;
    /**
     * Last coordinates written by sendPosition; no other method in this class reads or writes
     * them.
     */
    private int lastX, lastY;
    /**
     * Shared transport that every send method hands its finished packet to. It is taken once, when
     * the instance is constructed.
     */
    private Connection2 connection = Connection2.getInstance();
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static Connection instance;
    private static int opaqueGuard;

    static {
        // initStringFields must run before initNumericTable, because the latter reads
        // numberTableData, which the former fills. Swapping these two calls would leave that field
        // null when the table is built.
        initStringFields();
        initNumericTable();
    }

    /**
     * Creates the shared instance on the first call and returns the same object on later calls.
     * The null check has no synchronization around it.
     */
    public static Connection getInstance() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        if (instance == null) {
            instance = new Connection();
        }
        return instance;
    }

    /**
     * Starts a packet of type numbers[0] and writes packetType as its first payload byte, giving a
     * two-level type that callers extend with their own fields. An IOException on that write is
     * dropped, so a packet is returned either way. sendLoginInfo, sendLogThreeStrings and
     * sendStringI build on this class.
     */
    private static DataPacket createPacket(byte packetType) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = new DataPacket((byte) numbers[0]);
        sessionTag.concat(String.valueOf(packetType));
        try {
            packet.getOutput().writeByte(packetType);
        } catch (IOException e) {
        }
        return packet;
    }

    /**
     * Same two-level layout as createPacket, but under outer type numbers[1]. sendLogString and
     * sendStringIntInt build this same header by hand instead of calling here. A sub-type index
     * used here can also appear with createExtendedPacket; the two stay distinct because the outer
     * type differs.
     */
    private static DataPacket createCommandPacket(byte packetType) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = new DataPacket((byte) numbers[1]);
        commandTag.concat(String.valueOf(packetType));
        try {
            packet.getOutput().writeByte(packetType);
        } catch (IOException e) {
        }
        return packet;
    }

    /**
     * Same two-level layout, under outer type numbers[2]. Several sub-type indexes used with this
     * builder also appear with createCommandPacket, for example 12, 15, 32, 35, 36, 75, 82, 104,
     * 105 and 106. The outer type byte is what keeps each such pair apart.
     */
    private static DataPacket createExtendedPacket(byte packetType) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = new DataPacket((byte) numbers[2]);
        extendedTag.concat(String.valueOf(packetType));
        try {
            packet.getOutput().writeByte(packetType);
        } catch (IOException e) {
        }
        return packet;
    }

    /**
     * Concatenates, in order: infoPrefix, connectionInfo, infoStatusLabel, connectionStatus,
     * infoDetailLabel and connectionDetail, all read from Connection2.getInstance(). If anything
     * in that chain throws, the Throwable is caught and infoFallback is returned instead, so the
     * log calls that use this text still get a string.
     */
    private static String buildClientInfo() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        try {
            return new StringBuilder(infoPrefix).append(Connection2.getInstance().connectionInfo).append(infoStatusLabel).append(Connection2.getInstance().connectionStatus).append(infoDetailLabel)
                .append(Connection2.getInstance().connectionDetail).toString();
        } catch (Throwable ex) {
            return infoFallback;
        }
    }

    /**
     * Sends the device description under sub-type numbers[3] of the createPacket class. The fields
     * go in this order: mode flag, scale, low-memory flag, screen width and height as ints,
     * text-input flag, pointer flag, a platform string, numbers[4] as a byte and then as an int,
     * language id, numbers[4] as an int again, and the literal "0". The receiver reads a stream in
     * write order, so moving or adding a field changes the layout on both ends.
     */
    public final void sendLoginInfo() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        try {
            DataPacket packet = createPacket((byte) numbers[3]);
            packet.getOutput().writeByte(GameMidlet.modeFlag);
            packet.getOutput().writeByte(ScaledGraphics.scale);
            packet.getOutput().writeBoolean(GameScreen.lowMemory);
            packet.getOutput().writeInt(GameScreen.screenWidth);
            packet.getOutput().writeInt(GameScreen.screenHeight);
            packet.getOutput().writeBoolean(TextEditor.inputEnabled);
            packet.getOutput().writeBoolean(GameScreen.hasPointerEvents);
            // System.getProperty returns null when the property is undefined. In that case
            // propertyFallback is written, so writeUTF always gets a string here.
            String platform = System.getProperty(propertyKey);
            packet.getOutput().writeUTF(platform != null ? platform : propertyFallback);
            packet.getOutput().writeByte(numbers[4]);
            packet.getOutput().writeInt(numbers[4]);
            packet.getOutput().writeByte(StringTable.languageId);
            packet.getOutput().writeInt(numbers[4]);
            packet.getOutput().writeUTF("0");
            connection.send(packet);
            packet.close();
        } catch (IOException ex) {
        }
    }

    /**
     * While Player.hasNearbyThreat() is true, nothing is sent and the result is numbers[4] != 0.
     * Otherwise x and y are written as shorts under type numbers[10], and the result is
     * numbers[10] != 0. Any exception also yields the numbers[4] result. writeShort keeps only the
     * low 16 bits, so x = 70000 would arrive as 4464.
     */
    private boolean sendPosition(int x2, int y2) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        if (Player.hasNearbyThreat()) {
            return (numbers[4] != 0);
        }
        try {
            DataPacket packet = new DataPacket((byte) numbers[10]);
            packet.getOutput().writeShort(x2);
            packet.getOutput().writeShort(y2);
            // The coordinates are recorded before send, so lastX and lastY hold them even if send
            // then throws and the method returns the failure result.
            lastX = x2;
            lastY = y2;
            connection.send(packet);
            packet.close();
            return (numbers[10] != 0);
        } catch (Exception ex) {
            return (numbers[4] != 0);
        }
    }

    /**
     * Public entry point for sendPosition. It adds no checks of its own, so the threat test and
     * the return rules are exactly those of sendPosition.
     */
    public final boolean sendPositionChecked(int x2, int y2) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        return sendPosition(x2, y2);
    }

    /**
     * Type-only packet of type numbers[8] with no payload. Unlike most senders it has no try
     * block, so an exception from the constructor or from send reaches the caller, and close is
     * then skipped.
     */
    public final void sendHeartbeatHL() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = new DataPacket((byte) numbers[8]);
        connection.send(packet);
        packet.close();
    }

    /**
     * First logs commandLogPrefix, the text and the client info. A null or empty text is
     * additionally logged with emptyCommandLog, but it is still sent. The packet is a hand-built
     * command-class header: outer type numbers[1], then sub-type numbers[11], then the text.
     */
    public final void sendLogString(String logText) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        LogCore.logMessage(new StringBuilder(commandLogPrefix).append(logText).append("\" ").append(buildClientInfo()).toString());
        if (logText == null || logText.length() == 0) {
            LogCore.logMessage(emptyCommandLog);
        }
        DataPacket packet = new DataPacket((byte) numbers[1]);
        try {
            packet.getOutput().writeByte(numbers[11]);
            // Only the writes are guarded. If writeUTF throws, the exception is dropped and the
            // send below still goes out with whatever bytes were already written.
            packet.getOutput().writeUTF(logText);
        } catch (Exception ex) {
        }
        connection.send(packet);
    }

    /**
     * Sends a second packet under sub-type numbers[5] of the createPacket class. It carries str1,
     * str2, str3, two empty strings, the record stored under storedRecordKey and the difficulty
     * byte. Only IOException is caught, so other exceptions from these steps reach the caller.
     */
    public final void sendLogThreeStrings(String str1, String str2, String str3) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        // The login-info packet is sent first, so it reaches the connection before the packet
        // built below.
        getInstance().sendLoginInfo();
        // The log line includes str1 and str3 together with the client info; str2 is not part of
        // it.
        LogCore.logMessage(new StringBuilder(loginLogPrefix).append(str1).append(loginLogSeparator).append(str3).append("\" ").append(buildClientInfo()).toString());
        try {
            DataPacket packet = createPacket((byte) numbers[5]);
            packet.getOutput().writeUTF(str1);
            packet.getOutput().writeUTF(str2);
            packet.getOutput().writeUTF(str3);
            // The two empty strings fill fixed positions between str3 and the stored record, so
            // the record and the difficulty byte stay at the offsets the receiver reads them from.
            packet.getOutput().writeUTF("");
            packet.getOutput().writeUTF("");
            // The value read via RMS under storedRecordKey is written as a UTF string, after the
            // two blank slots.
            packet.getOutput().writeUTF(RMS.read(storedRecordKey));
            packet.getOutput().writeByte(GameMidlet.difficulty);
            connection.send(packet);
            packet.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Command-class packet with sub-type numbers[66] and no further payload.
     */
    public final void sendHeartbeat() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[66]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            // Closing in finally releases the packet whether send succeeded or threw. The same
            // try/catch/finally shape repeats in most of the senders below.
            packet.close();
        }
    }

    /**
     * Command-class packet with sub-type numbers[102] and no payload.
     */
    public final void sendSimpleIi() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[102]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class packet with sub-type numbers[109] and no payload.
     */
    public final void sendSimpleIj() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[109]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class packet with sub-type numbers[33] and no payload.
     */
    public final void sendRequestHO() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[33]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class packet with sub-type numbers[112] and no payload.
     */
    public final void sendSimpleIk() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[112]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends the player's current direction as one byte under type numbers[78]. The value is read
     * from Player.getInstance() at the moment of the call.
     */
    public final void sendInventoryByte() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[78]);
            packet.getOutput().writeByte(Player.getInstance().direction);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Bare packet of type numbers[26]; only the type byte identifies the request.
     */
    public final void sendRequestHN() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[26]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class packet with sub-type numbers[25] and no payload.
     */
    public final void sendRequestHM() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[25]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class packet with sub-type numbers[34] and no payload.
     */
    public final void sendRequestHP() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[34]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends param as an int under type numbers[41].
     */
    public final void sendIntAb(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[41]);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends param as an int under type numbers[67].
     */
    public final void sendIntAi(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[67]);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends param as a short under type numbers[28]. Only its low 16 bits are kept, so values
     * outside the short range arrive changed.
     */
    public final void sendShortX(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[28]);
            packet.getOutput().writeShort(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class packet with sub-type numbers[114] and no payload.
     */
    public final void sendSimpleIm() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[114]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends two bytes under type numbers[13]. writeByte keeps only the low 8 bits of each int, so
     * a param of 300 arrives as 44.
     */
    public final void sendBytePairK(int param1, int param2) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[13]);
            packet.getOutput().writeByte(param1);
            packet.getOutput().writeByte(param2);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class sub-type numbers[105] followed by an int. The same index under the command
     * class is sendSimpleIn, which carries no payload.
     */
    public final void sendIntAx(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[105]);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends param as a single byte under type numbers[44].
     */
    public final void sendByteAe(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[44]);
            packet.getOutput().writeByte(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class packet with sub-type numbers[105] and no payload.
     */
    public final void sendSimpleIn() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[105]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class sub-type numbers[80] followed by one boolean byte.
     */
    public final void sendBoolean(boolean param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[80]);
            packet.getOutput().writeBoolean(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[76] followed by the UTF-encoded string.
     */
    public final void sendStringX(String param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[76]);
            packet.getOutput().writeUTF(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class sub-type numbers[104] followed by an int.
     */
    public final void sendIntAw(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[104]);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Bare packet of type numbers[46] with no payload.
     */
    public final void sendRequestHQ() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[46]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[82]: a byte from param1, then an int from param2. The
     * extended class uses the same index for sendSimpleId.
     */
    public final void sendByteIntQ(int param1, int param2) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[82]);
            packet.getOutput().writeByte(param1);
            packet.getOutput().writeInt(param2);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Bare packet of type numbers[48] with no payload.
     */
    public final void sendRequestHS() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[48]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends param as one byte under type numbers[83].
     */
    public final void sendByteAs(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[83]);
            packet.getOutput().writeByte(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Bare packet of type numbers[47] with no payload.
     */
    public final void sendRequestHR() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[47]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Despite the pair of ints in the signature, this writes param1 as an int and param2 as a
     * single byte, under type numbers[14].
     */
    public final void sendIntPairL(int param1, int param2) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[14]);
            packet.getOutput().writeInt(param1);
            packet.getOutput().writeByte(param2);
            connection.send(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends param as one byte under type numbers[18].
     */
    public final void sendByteT(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[18]);
            packet.getOutput().writeByte(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends param as a short under type numbers[24].
     */
    public final void sendShortW(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[24]);
            packet.getOutput().writeShort(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Bare packet of type numbers[58] with no payload.
     */
    public final void sendRequestHT() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[58]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends x2 as an int under type numbers[69].
     */
    public final void sendIntAj(int x2) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket data = null;
        try {
            data = new DataPacket((byte) numbers[69]);
            data.getOutput().writeInt(x2);
            connection.send(data);
        } catch (Exception ex) {
        } finally {
            data.close();
        }
    }

    /**
     * Sends param as one byte under type numbers[16].
     */
    public final void sendByteR(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[16]);
            packet.getOutput().writeByte(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Writes three UTF strings under type numbers[6]. sendStringThenShort uses the same type with
     * a different layout: a string and then a short. close runs only when every step succeeded,
     * because it sits inside the try rather than in a finally.
     */
    public final void sendThreeStrings(String element0, String element1, String element2) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        try {
            DataPacket packet = new DataPacket((byte) numbers[6]);
            packet.getOutput().writeUTF(element0);
            packet.getOutput().writeUTF(element1);
            packet.getOutput().writeUTF(element2);
            connection.send(packet);
            packet.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Sends param as one byte under type numbers[17].
     */
    public final void sendByteS(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[17]);
            packet.getOutput().writeByte(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends the short under type numbers[30].
     */
    public final void sendShortE(short param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[30]);
            packet.getOutput().writeShort(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class packet with sub-type numbers[113] and no payload.
     */
    public final void sendSimpleIl() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[113]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Type numbers[31] carrying a short, a UTF string and a trailing byte. sendShortStringB uses
     * the same type without the trailing byte.
     */
    public final void sendShortStringByte(short param1, String param2, byte param3) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[31]);
            packet.getOutput().writeShort(param1);
            packet.getOutput().writeUTF(param2);
            packet.getOutput().writeByte(param3);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Hand-built command-class header: outer type numbers[1], then sub-type numbers[3], then the
     * string and two single bytes. writeByte keeps only the low 8 bits of param2 and param3. The
     * send sits outside the try, so the packet goes out even if a write failed partway.
     */
    public final void sendStringIntInt(String param1, int param2, int param3) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = new DataPacket((byte) numbers[1]);
        try {
            packet.getOutput().writeByte(numbers[3]);
            packet.getOutput().writeUTF(param1);
            packet.getOutput().writeByte(param2);
            packet.getOutput().writeByte(param3);
        } catch (Exception ex) {
        }
        connection.send(packet);
    }

    /**
     * Bare packet of type numbers[81] with no payload.
     */
    public final void sendSimpleIc() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[81]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class sub-type numbers[15]: param1 as a byte, then param2 as a short. The command
     * class uses index 15 for sendCommandByte.
     */
    public final void sendBytePairM(int param1, int param2) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[15]);
            packet.getOutput().writeByte(param1);
            packet.getOutput().writeShort(param2);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class packet with sub-type numbers[85] and no payload.
     */
    public final void sendSimpleIe() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[85]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Type numbers[137], a leading byte numbers[51], then the short. sendShortG shares type
     * numbers[137] but leads with numbers[10], so that first byte is what tells the two apart.
     */
    public final void sendShortFlagged(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[137]);
            packet.getOutput().writeByte(numbers[51]);
            packet.getOutput().writeShort(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends param as an int under type numbers[45].
     */
    public final void sendIntAf(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[45]);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[110] followed by an int.
     */
    public final void sendIntAz(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[110]);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class packet with sub-type numbers[100] and no payload.
     */
    public final void sendSimpleIg() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[100]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[35] followed by an int. sendIntZ sends the same layout under
     * the extended class.
     */
    public final void sendIntAB(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[35]);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[107] followed by a UTF string.
     */
    public final void sendStringV(String param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[107]);
            packet.getOutput().writeUTF(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[98] followed by an int.
     */
    public final void sendIntAu(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[98]);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class sub-type numbers[86] followed by a UTF string.
     */
    public final void sendStringO(String param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[86]);
            packet.getOutput().writeUTF(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Two single bytes under type numbers[27], each truncated to its low 8 bits.
     */
    public final void sendBytePairP(int param1, int param2) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[27]);
            packet.getOutput().writeByte(param1);
            packet.getOutput().writeByte(param2);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[108]: the string, then param2 as one byte.
     */
    public final void sendStringIntE(String param1, int param2) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[108]);
            packet.getOutput().writeUTF(param1);
            packet.getOutput().writeByte(param2);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends param as an int under type numbers[118].
     */
    public final void sendIntAE(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[118]);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends the string under type numbers[61].
     */
    public final void sendStringK(String param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[61]);
            packet.getOutput().writeUTF(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[111] followed by an int.
     */
    public final void sendIntAA(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[111]);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends param as an int under type numbers[70].
     */
    public final void sendIntAk(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[70]);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class packet with sub-type numbers[116] and no payload.
     */
    public final void sendSimpleIo() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[116]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class packet with sub-type numbers[7] and no payload. sendStringI uses index 7 under
     * the createPacket class instead.
     */
    public final void sendRequestHV() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[7]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends param as an int under type numbers[71].
     */
    public final void sendIntAl(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[71]);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Type numbers[137], a leading byte numbers[10], then the short. This is the counterpart of
     * sendShortFlagged, which leads with numbers[51].
     */
    public final void sendShortG(short param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[137]);
            packet.getOutput().writeByte(numbers[10]);
            packet.getOutput().writeShort(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class packet with sub-type numbers[99] and no payload.
     */
    public final void sendSimpleIf() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[99]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends the string under type numbers[89].
     */
    public final void sendStringR(String param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[89]);
            packet.getOutput().writeUTF(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Two bytes under type numbers[9]. The packet is constructed before the try and closed only on
     * the success path inside it.
     */
    public final void sendBytePairJ(int param1, int param2) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = new DataPacket((byte) numbers[9]);
        try {
            packet.getOutput().writeByte(param1);
            packet.getOutput().writeByte(param2);
            connection.send(packet);
            packet.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Sends the string under type numbers[68].
     */
    public final void sendStringM(String param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[68]);
            packet.getOutput().writeUTF(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends the string under type numbers[74].
     */
    public final void sendStringN(String param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[74]);
            packet.getOutput().writeUTF(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Seven UTF strings in argument order under type numbers[133]. The packet is closed only if
     * every write and the send succeed.
     */
    public final void sendSevenStrings(String p1, String p2, String p3, String p4, String p5, String p6, String p7) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        try {
            DataPacket packet = new DataPacket((byte) numbers[133]);
            packet.getOutput().writeUTF(p1);
            packet.getOutput().writeUTF(p2);
            packet.getOutput().writeUTF(p3);
            packet.getOutput().writeUTF(p4);
            packet.getOutput().writeUTF(p5);
            packet.getOutput().writeUTF(p6);
            packet.getOutput().writeUTF(p7);
            connection.send(packet);
            packet.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Type numbers[31] with a short and a string, the same layout as sendShortStringByte minus its
     * trailing byte.
     */
    public final void sendShortStringB(short param1, String param2) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[31]);
            packet.getOutput().writeShort(param1);
            packet.getOutput().writeUTF(param2);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Writes param1 and param2 as single bytes under type numbers[60].
     */
    public final void sendTripleE(int param1, int param2, int param3) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[60]);
            packet.getOutput().writeByte(param1);
            packet.getOutput().writeByte(param2);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class packet with sub-type numbers[63] and no payload.
     */
    public final void sendRequestHW() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[63]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends param as one byte under type numbers[19].
     */
    public final void sendByteU(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[19]);
            packet.getOutput().writeByte(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Type numbers[22]: param1 as a byte, then an int that is param2 when it exceeds numbers[10]
     * and numbers[10] otherwise. The int sent is therefore never below numbers[10].
     */
    public final void sendBytePairO(int param1, int param2) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[22]);
            packet.getOutput().writeByte(param1);
            if (param2 > numbers[10]) {
                packet.getOutput().writeInt(param2);
            } else {
                packet.getOutput().writeInt(numbers[10]);
            }
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            // packet is still null if the constructor threw, and this check keeps close from being
            // called on null in that case.
            if (packet != null) {
                packet.close();
            }
        }
    }

    /**
     * Command-class sub-type numbers[12] followed by param as a two-byte short. The extended class
     * uses index 12 for sendByteIntN.
     */
    public final void sendByteQ(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[12]);
            packet.getOutput().writeShort(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[36] with two ints. The extended class uses index 36 for
     * sendExtendedId.
     */
    public final void sendIntPairR(int param1, int param2) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[36]);
            packet.getOutput().writeInt(param1);
            packet.getOutput().writeInt(param2);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[132], the fixed byte numbers[50], then param. This matches
     * sendBytePairByte's layout with numbers[50] as its first byte.
     */
    public final void sendByteF(byte param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[132]);
            packet.getOutput().writeByte(numbers[50]);
            packet.getOutput().writeByte(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class sub-type numbers[35] followed by an int, the extended twin of sendIntAB.
     */
    public final void sendIntZ(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[35]);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class sub-type numbers[96] followed by one byte.
     */
    public final void sendByteAt(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[96]);
            packet.getOutput().writeByte(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[132] with two bytes. param2 is a short, so only its low 8
     * bits are sent.
     */
    public final void sendBytePairByte(byte param1, short param2) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[132]);
            packet.getOutput().writeByte(param1);
            packet.getOutput().writeByte(param2);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class sub-type numbers[77] followed by one byte.
     */
    public final void sendByteAr(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[77]);
            packet.getOutput().writeByte(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sub-type numbers[7] of the createPacket class followed by the string. Only IOException is
     * caught, so other exceptions reach the caller.
     */
    public final void sendStringI(String param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        try {
            DataPacket packet = createPacket((byte) numbers[7]);
            packet.getOutput().writeUTF(param);
            connection.send(packet);
            packet.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Extended-class sub-type numbers[75] followed by one byte. The command class uses index 75
     * for sendCommandString.
     */
    public final void sendByteAp(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[75]);
            packet.getOutput().writeByte(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends param as an int under type numbers[42].
     */
    public final void sendIntBeta(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[42]);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends param as an int under type numbers[43].
     */
    public final void sendIntAlpha(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[43]);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class sub-type numbers[76] followed by one byte. The command class uses index 76
     * for sendStringX.
     */
    public final void sendByteAq(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[76]);
            packet.getOutput().writeByte(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Clears GameScreen.popups, then sends two bytes under type numbers[23], with param3 appended
     * as a short only when it exceeds numbers[10]. The payload is therefore two or four bytes
     * long, and the receiver can only tell the cases apart by its length.
     */
    public final void sendIntTripleD(int param1, int param2, int param3) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        GameScreen.popups.clear();
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[23]);
            packet.getOutput().writeByte(param1);
            packet.getOutput().writeByte(param2);
            if (param3 > numbers[10]) {
                packet.getOutput().writeShort(param3);
            }
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends param as an int under type numbers[119].
     */
    public final void sendIntAF(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[119]);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends the string under type numbers[87].
     */
    public final void sendStringP(String param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[87]);
            packet.getOutput().writeUTF(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[62] followed by the string.
     */
    public final void sendStringL(String param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[62]);
            packet.getOutput().writeUTF(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends the string under type numbers[21].
     */
    public final void sendStringQ(String param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[21]);
            packet.getOutput().writeUTF(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends param as an int under type numbers[72].
     */
    public final void sendIntAm(int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[72]);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[97]. The int param2 is written before the string param1, the
     * reverse of the argument order.
     */
    public final void sendStringIntD(String param1, int param2) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[97]);
            packet.getOutput().writeInt(param2);
            packet.getOutput().writeUTF(param1);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class sub-type numbers[12]: param1 as a short, then param2 as a byte.
     */
    public final void sendByteIntN(int param1, int param2) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[12]);
            packet.getOutput().writeShort(param1);
            packet.getOutput().writeByte(param2);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Clears GameScreen.popups, then sends the unit's defense field as one byte under type
     * numbers[40]. That byte is how these unit senders identify each unit on the wire.
     */
    public final void sendUnit(Unit unit) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        GameScreen.popups.clear();
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[40]);
            packet.getOutput().writeByte(unit.defense);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Type numbers[117] with the unit's defense byte followed by an int.
     */
    public final void sendUnitInt(Unit unit, int param) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[117]);
            packet.getOutput().writeByte(unit.defense);
            packet.getOutput().writeInt(param);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class packet with sub-type numbers[65] and no payload.
     */
    public final void sendRequestHY() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[65]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Clears GameScreen.popups, then writes the unit's defense byte followed by the defense byte
     * of every non-null array entry whose kind equals numbers[128]. If fewer than numbers[39] are
     * counted, a message is shown and nothing is sent.
     */
    public final void sendGroupBn(Unit unit, Unit[] array) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        GameScreen.popups.clear();
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[127]);
            packet.getOutput().writeByte(unit.defense);
            // count starts at numbers[4] and grows by one for each matching unit written. For
            // example, two matches raise it by 2.
            int count = numbers[4];
            for (int i = numbers[4]; i < array.length; i++) {
                if (array[i] != null && array[i].info.kind == numbers[128]) {
                    packet.getOutput().writeByte(array[i].defense);
                    count++;
                }
            }
            // The threshold test happens after all bytes are written, so a rejected packet is
            // discarded rather than sent partly filled.
            if (count < numbers[39]) {
                GameScreen.showMessage(StringTable.insufficientMessage);
                // Returning inside the try still runs the finally block, so the unsent packet is
                // closed.
                return;
            }
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Clears GameScreen.popups, then writes the defense byte of each non-null unit under type
     * numbers[136]. No count is written, so the number of entries is only implied by the payload
     * length.
     */
    public final void sendTargetsD(Unit[] units) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        GameScreen.popups.clear();
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[136]);
            for (int i = numbers[4]; i < units.length; i++) {
                if (units[i] != null) {
                    packet.getOutput().writeByte(units[i].defense);
                }
            }
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Type numbers[38]: the flag first, then the anchor's defense byte, then the defense byte of
     * each non-null unit in array order.
     */
    public final void sendTargetsFlag(Unit anchor, Unit[] units, boolean flag) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        GameScreen.popups.clear();
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[38]);
            packet.getOutput().writeBoolean(flag);
            packet.getOutput().writeByte(anchor.defense);
            for (int i = numbers[4]; i < units.length; i++) {
                if (units[i] != null) {
                    packet.getOutput().writeByte(units[i].defense);
                }
            }
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Type numbers[125]: the anchor's defense byte, then the defense byte of each non-null unit
     * whose kind is numbers[123], numbers[124] or numbers[126]. Units of any other kind are left
     * out.
     */
    public final void sendTargetsPair(Unit anchor, Unit[] units) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        GameScreen.popups.clear();
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[125]);
            packet.getOutput().writeByte(anchor.defense);
            for (int i = numbers[4]; i < units.length; i++) {
                if (units[i] != null && (units[i].info.kind == numbers[123] || units[i].info.kind == numbers[124] || units[i].info.kind == numbers[126])) {
                    packet.getOutput().writeByte(units[i].defense);
                }
            }
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Type numbers[121], sent without clearing popups. The payload is at most one unit of kind
     * numbers[122] or numbers[20], followed by every unit of kind numbers[123] or numbers[124],
     * each as a defense byte.
     */
    public final void sendTargetsC(Unit[] units) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[121]);
            // only the first unit of these kinds is written
            for (int i = numbers[4]; i < units.length; i++) {
                if (units[i] != null && (units[i].info.kind == numbers[122] || units[i].info.kind == numbers[20])) {
                    packet.getOutput().writeByte(units[i].defense);
                    break;
                }
            }
            // The second pass restarts from the beginning of the array, so its matches keep their
            // array order regardless of where the first pass stopped.
            for (int i = numbers[4]; i < units.length; i++) {
                if (units[i] != null && (units[i].info.kind == numbers[123] || units[i].info.kind == numbers[124])) {
                    packet.getOutput().writeByte(units[i].defense);
                }
            }
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Clears GameScreen.popups, then writes the defense byte of each non-null unit under type
     * numbers[39].
     */
    public final void sendTargetsB(Unit[] units) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        GameScreen.popups.clear();
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[39]);
            for (int i = numbers[4]; i < units.length; i++) {
                if (units[i] != null) {
                    packet.getOutput().writeByte(units[i].defense);
                }
            }
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Same layout as sendTargetsB, but under type numbers[37].
     */
    public final void sendTargetsA(Unit[] units) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        GameScreen.popups.clear();
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[37]);
            for (int i = numbers[4]; i < units.length; i++) {
                if (units[i] != null) {
                    packet.getOutput().writeByte(units[i].defense);
                }
            }
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Bare packet of type numbers[59] with no payload.
     */
    public final void sendRequestHU() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[59]);
            connection.send(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class packet with sub-type numbers[82] and no payload. The command class uses index
     * 82 for sendByteIntQ.
     */
    public final void sendSimpleId() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[82]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends the text under type numbers[92].
     */
    public final void sendStringT(String text) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[92]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends value as a short under type numbers[56].
     */
    public final void sendIntAg(int value) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        for (int idx = numbers[4]; idx < Game.pending.size(); idx++) {
            Game.pending.elementAt(idx);
        }
        try {
            packet = new DataPacket((byte) numbers[56]);
            packet.getOutput().writeShort(value);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Type numbers[88]: the text, followed by the byte numbers[4].
     */
    public final void sendStringIntC(String text, int value) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[88]);
            packet.getOutput().writeUTF(text);
            packet.getOutput().writeByte(numbers[4]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[93] followed by two strings in argument order.
     */
    public final void sendStringPair(String first, String second) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[93]);
            packet.getOutput().writeUTF(first);
            packet.getOutput().writeUTF(second);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Two strings under type numbers[91].
     */
    public final void sendStringPairI(String first, String second) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[91]);
            packet.getOutput().writeUTF(first);
            packet.getOutput().writeUTF(second);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Joins the two strings with one space, so "ab" and "cd" become "ab cd", and appends the mode
     * byte. sendPlainString shares type numbers[90] but carries no mode byte.
     */
    public final void sendStringPairByte(String first, String second, byte mode) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        String combined = first + " " + second;
        try {
            packet = new DataPacket((byte) numbers[90]);
            packet.getOutput().writeUTF(combined);
            packet.getOutput().writeByte(mode);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class packet with sub-type numbers[79] and no payload.
     */
    public final void sendSimpleIb() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[79]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[106] followed by Game.turnIndex as a byte, read at call time.
     */
    public final void sendSimpleIs() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[106]);
            packet.getOutput().writeByte(Game.turnIndex);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Clears GameScreen.popups and writes the mode byte under type numbers[134]. The fields that
     * follow depend on the mode; any mode other than those handled below sends the mode byte
     * alone. For example, in mode numbers[51] only target's defense byte follows.
     */
    public final void sendMoveOrder(byte mode, Unit param, Unit target, Unit[] unitList) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        GameScreen.popups.clear();
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[134]);
            packet.getOutput().writeByte(mode);
            if (mode == 0) {
                // Mode 0 carries param and target, then the list. It is the only mode that uses
                // param.
                packet.getOutput().writeByte(param.defense);
                packet.getOutput().writeByte(target.defense);
                // Walks unitList in steps of numbers[10], writing the defense byte of each
                // non-null entry it lands on.
                for (int idx = numbers[4]; idx < unitList.length; idx = (byte) (idx + numbers[10])) {
                    if (unitList[idx] != null) {
                        packet.getOutput().writeByte(unitList[idx].defense);
                    }
                }
            } else if (mode == numbers[10]) {
                // Mode numbers[10] leaves out param and writes target followed by the list walk.
                packet.getOutput().writeByte(target.defense);
                for (int idx = numbers[4]; idx < unitList.length; idx = (byte) (idx + numbers[10])) {
                    if (unitList[idx] != null) {
                        packet.getOutput().writeByte(unitList[idx].defense);
                    }
                }
            } else if (mode == numbers[51] || mode == numbers[135]) {
                // Modes numbers[51] and numbers[135] send only the target's defense byte.
                packet.getOutput().writeByte(target.defense);
            }
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[15] followed by one byte.
     */
    public final void sendCommandByte(int value) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[15]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class sub-type numbers[32] followed by one byte. The command class uses index 32
     * for sendCommandInt.
     */
    public final void sendExtendedByte(int value) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[32]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class packet with sub-type numbers[64] and no payload.
     */
    public final void sendCommandRequest() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[64]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends value as one byte under type numbers[57].
     */
    public final void sendByteValue(int value) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[57]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends the slot index as one byte under type numbers[20]. It then resets the selection and
     * clears the status line when that equipment slot holds an item whose template slotType is
     * numbers[21].
     */
    public final void sendEquipmentSlot(int slot) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[20]);
            packet.getOutput().writeByte(slot);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
        // This check runs outside the try, so slot must be a valid index into the player's
        // equipment array. The check reads the equipment after the packet is sent, not before.
        if (Player.getInstance().equipment[slot] != null && Player.getInstance().equipment[slot].template.slotType == numbers[21]) {
            Game.getInstance().resetSelection();
            StatusLine.setMessage("");
        }
    }

    /**
     * Command-class sub-type numbers[120] followed by Game.turnIndex as a byte.
     */
    public final void sendTurnIndex() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[120]);
            packet.getOutput().writeByte(Game.turnIndex);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[32] followed by an int.
     */
    public final void sendCommandInt(int value) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[32]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Type numbers[6] with the string first and the short second, the reverse of the parameter
     * order. sendThreeStrings uses the same type with three strings.
     */
    public final void sendStringThenShort(short value, String text) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[6]);
            packet.getOutput().writeUTF(text);
            packet.getOutput().writeShort(value);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class sub-type numbers[94]: the name, the byte count as an int, the raw bytes, then
     * the flag. The length prefix lets the reader find where the data ends and the flag begins;
     * for example, 3 data bytes put the flag at offset 3 after the count.
     */
    public final void sendNamedData(String name, byte[] data, byte flag) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[94]);
            packet.getOutput().writeUTF(name);
            packet.getOutput().writeInt(data.length);
            packet.getOutput().write(data);
            packet.getOutput().write(flag);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class packet with sub-type numbers[101] and no payload.
     */
    public final void sendCommandQuery() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[101]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[75] followed by the string.
     */
    public final void sendCommandString(String text) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[75]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Type numbers[84]: the list size as one byte, then each player's playerId as an int.
     * writeByte keeps only the low 8 bits of the size, so a list of 300 would announce 44 while
     * still writing all 300 ids.
     */
    public final void sendPlayerList(ObjectList players) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[84]);
            packet.getOutput().writeByte(players.size());
            for (int i = numbers[4]; i < players.size(); i++) {
                Player player = (Player) players.elementAt(i);
                packet.getOutput().writeInt(player.playerId);
            }
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class sub-type numbers[106] followed by an int.
     */
    public final void sendExtendedInt(int value) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[106]);
            packet.getOutput().writeInt(value);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Type numbers[49]: the id, a count byte, then the defense byte of each non-null unit. The
     * array is walked twice, once to count and once to write, so the count matches the entries
     * that follow; for example, units [a, null, b] add 2 to the starting value numbers[4].
     */
    public final void sendCountedUnits(int id, Unit[] units) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[49]);
            packet.getOutput().writeInt(id);
            int count = numbers[4];
            for (int i = numbers[4]; i < units.length; i++) {
                if (units[i] != null) {
                    count++;
                }
            }
            packet.getOutput().writeByte(count);
            for (int i = numbers[4]; i < units.length; i++) {
                if (units[i] != null) {
                    packet.getOutput().writeByte(units[i].defense);
                }
            }
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Mode 0 sends nothing. With both lists non-empty, the type is numbers[50] for mode
     * numbers[10] or numbers[52] for mode numbers[51], followed by a slot count, the slot indexes
     * and the player ids. With only slots or only players, types numbers[54] and numbers[55] carry
     * just those entries, without a count. With both lists empty, nothing is sent.
     */
    public final void sendSelection(ObjectList slots, ObjectList players, int mode) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        if (mode != 0) {
            try {
                if (slots.size() > 0 && players.size() > 0) {
                    if (mode == numbers[10]) {
                        packet = new DataPacket((byte) numbers[50]);
                    } else if (mode == numbers[51]) {
                        packet = new DataPacket((byte) numbers[52]);
                    }
                    packet.getOutput().writeByte(slots.size());
                    for (int i = numbers[4]; i < slots.size(); i++) {
                        SlotItem slot = (SlotItem) slots.elementAt(i);
                        packet.getOutput().writeByte(slot.slotIndex);
                    }
                    for (int i = numbers[4]; i < players.size(); i++) {
                        Player player = (Player) players.elementAt(i);
                        if (player != null) {
                            packet.getOutput().writeInt(player.playerId);
                        } else {
                            // A null player still takes an int position, filled with numbers[53],
                            // so each id stays aligned with its place in players.
                            packet.getOutput().writeInt(numbers[53]);
                        }
                    }
                } else if (slots.size() > 0) {
                    packet = new DataPacket((byte) numbers[54]);
                    for (int i = numbers[4]; i < slots.size(); i++) {
                        SlotItem slot = (SlotItem) slots.elementAt(i);
                        packet.getOutput().writeByte(slot.slotIndex);
                    }
                } else if (players.size() > 0) {
                    packet = new DataPacket((byte) numbers[55]);
                    for (int i = numbers[4]; i < players.size(); i++) {
                        Player player = (Player) players.elementAt(i);
                        packet.getOutput().writeInt(player.playerId);
                    }
                }
                // packet stays null when both lists are empty, and this check skips the send in
                // that case.
                if (packet != null) {
                    connection.send(packet);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Extended-class sub-type numbers[73] followed by an int. The command class uses index 73 for
     * sendCommandNotice.
     */
    public final void sendExtendedAmount(int amount) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[73]);
            packet.getOutput().writeInt(amount);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[104]: Game.turnIndex as a byte, then the text.
     */
    public final void sendTurnText(String text) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[104]);
            packet.getOutput().writeByte(Game.turnIndex);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[96] followed by the text.
     */
    public final void sendCommandText(String text) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[96]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Type numbers[131]: the type byte, then the text.
     */
    public final void sendTypedString(byte type, String text) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[131]);
            packet.getOutput().writeByte(type);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class packet with sub-type numbers[73] and no payload.
     */
    public final void sendCommandNotice() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[73]);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends value as a short under type numbers[129].
     */
    public final void sendShortValue(int value) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[129]);
            packet.getOutput().writeShort(value);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[115] followed by an int.
     */
    public final void sendCommandAmount(int amount) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[115]);
            packet.getOutput().writeInt(amount);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class sub-type numbers[95] followed by the text.
     */
    public final void sendExtendedString(String text) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[95]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Four single bytes under type numbers[29]: the type, then first, second and third, each cut
     * to its low 8 bits.
     */
    public final void sendFourBytes(byte type, int first, int second, int third) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[29]);
            packet.getOutput().writeByte(type);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            packet.getOutput().writeByte(third);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Command-class sub-type numbers[79] followed by three bytes.
     */
    public final void sendCommandTriple(int first, int second, int third) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createCommandPacket((byte) numbers[79]);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            packet.getOutput().writeByte(third);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class sub-type numbers[36] followed by an int.
     */
    public final void sendExtendedId(int id) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[36]);
            packet.getOutput().writeInt(id);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Extended-class sub-type numbers[103] followed by an int.
     */
    public final void sendExtendedIndex(int index) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = createExtendedPacket((byte) numbers[103]);
            packet.getOutput().writeInt(index);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends the text under type numbers[90], without the trailing mode byte that
     * sendStringPairByte adds.
     */
    public final void sendPlainString(String text) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[90]);
            packet.getOutput().writeUTF(text);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends value under type numbers[130] as a single byte, so only its low 8 bits go out; for
     * example, 300 arrives as 44.
     */
    public final void sendShortAsByte(short value) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        DataPacket packet = null;
        try {
            packet = new DataPacket((byte) numbers[130]);
            packet.getOutput().writeByte(value);
            connection.send(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }

    /**
     * Type numbers[138]: the byte numbers[4], then the option byte. This reads the highest index
     * used anywhere, so it sets the minimum table size of 139.
     */
    public final void sendOption(int option) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        try {
            DataPacket packet = new DataPacket((byte) numbers[138]);
            packet.getOutput().writeByte(numbers[4]);
            packet.getOutput().writeByte(option);
            connection.send(packet);
        } catch (Exception e) {
        }
    }

    /**
     * Assigns every string field by running decodeString on its byte array. numberTableData is set
     * here as well and is consumed afterwards by initNumericTable.
     */
    private static void initStringFields() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        sessionTag = decodeString(new byte[] {});
        commandTag = decodeString(new byte[] {});
        extendedTag = decodeString(new byte[] {});
        propertyKey = decodeString(new byte[] {});
        propertyFallback = decodeString(new byte[] {});
        infoPrefix = decodeString(new byte[] {});
        infoStatusLabel = decodeString(new byte[] {});
        infoDetailLabel = decodeString(new byte[] {});
        infoFallback = decodeString(new byte[] {});
        loginLogPrefix = decodeString(new byte[] {});
        loginLogSeparator = decodeString(new byte[] {});
        storedRecordKey = decodeString(new byte[] {});
        commandLogPrefix = decodeString(new byte[] {});
        emptyCommandLog = decodeString(new byte[] {});
        numberTableData = decodeString(new byte[] {});
    }

    /**
     * Decodes a byte array whose last two bytes carry a big-endian 16-bit checksum of the decoded
     * text. It returns the UTF-8 text when the checksum matches, and an empty string otherwise.
     */
    private static String decodeString(byte[] d) {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        // len counts the encoded bytes that come before the two checksum bytes.
        int len = d.length - 2;
        byte[] r = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            // Each output byte is the input byte XORed with (i*13) & 0xff and with key[(i*7+3) &
            // 0xf], minus key[i & 0xf], taken modulo 256. At i = 2, for example, the mask is 26,
            // the XOR uses key[1] and the subtraction uses key[2]. The & 0xf indexing reads the
            // key only at positions 0 to 15.
            r[i] = (byte) ((d[i] & 0xff ^ (i * 13) & 0xff ^ key[(i * 7 + 3) & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        }
        int crc = 0;
        for (int j = 0; j < len; j++) {
            // A rolling hash kept to 16 bits. For decoded bytes 1 and 2, crc goes from 1 to 1*31 +
            // 2 = 33.
            crc = crc * 31 + (r[j] & 0xff) & 0xffff;
        }
        // The stored pair is read high byte first, so trailing bytes 0x00 and 0x21 give 33. Any
        // mismatch returns "", which is the same result as a failed UTF-8 conversion.
        if (crc != (((d[len] & 0xff) << 8) | (d[len + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(r, 0, len, "UTF-8");
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Unpacks numberTableData into numbers at four chars per entry.
     */
    private static void initNumericTable() {
        if (opaqueGuard != opaqueGuard) {
            int _tmp = opaqueGuard;
        }
        String d = numberTableData;
        // Integer division drops leftover chars, so a 10-char string yields 2 entries and its last
        // 2 chars are ignored.
        int cnt = d.length() / 4;
        numbers = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            // Each char is shifted into one byte position and the results are ORed together. Chars
            // 0, 0, 1, 44 give 256 + 44 = 300. A char above 255 would spill into the neighbouring
            // byte position.
            numbers[i] = (d.charAt(i * 4) << 24)
                | (d.charAt(i * 4 + 1) << 16)
                | (d.charAt(i * 4 + 2) << 8)
                | (int) d.charAt(i * 4 + 3);
        }
    }

}
