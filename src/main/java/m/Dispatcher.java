/*
 * Builds and queues the client's outgoing messages. Most public methods create a Packet whose
 * first byte is an id taken from the shared intConstants table, write their arguments in a fixed
 * order, pass the packet to the Config connection's queueMessage and then close it. Some packets
 * carry the id directly. Others go through newPacketA, newPacketB or newPacketC, which write an
 * outer id (table entry 0, 1 or 2) followed by a sub-id byte, so the same sub-id value names
 * different commands under different builders. The static initializer must run initStrings before
 * initIntConstants, because the constants are unpacked from a string that initStrings assigns. In
 * most methods a failed write is swallowed and the packet is never queued. Callers reach the one
 * shared object through getInstance.
 */
package m;

import java.io.IOException;

public final class Dispatcher {
    /**
     * These strings and the others below are assigned at class load by initStrings from
     * decodeString, which returns an empty string when a checksum does not match.
     */
    private static String packetTagA;
    private static String packetTagB;
    private static String packetTagC;
    /**
     * Key looked up with System.getProperty in sendLoginInfo; defaultPropertyValue is written in
     * its place when that property is absent.
     */
    private static String systemPropertyKey;
    private static String defaultPropertyValue;
    /**
     * buildVersionInfo joins these separators around Config's version name, protocol version and
     * build tag. unknownVersion is the text it returns when that fails.
     */
    private static String versionPrefix;
    private static String versionSeparatorA;
    private static String versionSeparatorB;
    /**
     * Every queueMessage call in this class goes through this Config object. It is fetched once,
     * when the instance is constructed.
     */
    private Config connection = Config.getInstance();
    private static String unknownVersion;
    /**
     * reportPrefix and reportSeparator frame the username and extra text in the log line written
     * by sendRequestLogin.
     */
    private static String reportPrefix;
    private static String reportSeparator;
    /**
     * Record-store key whose stored string sendRequestLogin sends as its sixth field.
     */
    private static String hardwareKeyName;
    /**
     * logPrefix opens the sendSessionToken log line, and emptyLogText is logged as well when the
     * token is null or empty.
     */
    private static String logPrefix;
    private static String emptyLogText;
    /**
     * Packed source of intConstants; only initIntConstants reads it.
     */
    private static String constantsData;
    /**
     * Integers unpacked from constantsData. Entries serve as packet ids (cast to byte), sub-ids,
     * loop start indexes, thresholds and literal field values, so reordering the table changes the
     * wire format of many messages at once.
     */
    private static int[] intConstants;
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static Dispatcher instance;
    /**
     * lastX and lastY hold the coordinates written by the most recent sendPairIfAllowed call that
     * got through both writes.
     */
    private int lastX;
    private int lastY;

    static {
        // initStrings has to run first: initIntConstants reads constantsData, which stays null
        // until initStrings assigns it.
        initStrings();
        initIntConstants();
    }

    /**
     * The outer id comes from newPacketB, the sub-id is entry 15, and option follows as one byte.
     * Entry 15 under newPacketC is the walk command, so the choice of builder alone separates the
     * two messages.
     */
    public final void sendSelectOption(int option) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[15]);
            s.getOutput().writeByte(option);
            // The packet is queued only when every write before it succeeds. The finally block
            // then closes it whether or not it was queued.
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Builds the version text appended to the login and session-token log lines. Catching
     * Throwable means that any failure while reading the Config fields, errors included, yields
     * unknownVersion and never escapes into the caller's logging.
     */
    private static String buildVersionInfo() {
        try {
            return new StringBuilder(versionPrefix).append(Config.getInstance().versionName).append(versionSeparatorA)
                    .append(Config.getInstance().protocolVersion).append(versionSeparatorB)
                    .append(Config.getInstance().buildTag).toString();
        } catch (Throwable e) {
            return unknownVersion;
        }
    }

    /**
     * Sub-id entry 105 under newPacketC, followed by the zone id as four bytes. The same entry
     * under newPacketB is the payload-free job-change request.
     */
    public final void sendRequestLeaveZone(int zoneId) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[105]);
            s.getOutput().writeInt(zoneId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * entityId is an int but goes out as a single byte, so only its low eight bits survive; for
     * example, 300 is sent as 44.
     */
    public final void sendRequestChangeLevel(int entityId) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[32]);
            s.getOutput().writeByte(entityId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * No payload: the packet holds only the outer id and the sub-id.
     */
    public final void sendCloseWindow() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[66]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 43) with a four-byte slot. Its neighbours use entry 42 for
     * sendRequestSell and entry 41 for sendRequestBuyItem.
     */
    public final void sendSellItem(int inventorySlot) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[43]);
            s.getOutput().writeInt(inventorySlot);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Same layout as sendSellItem (one id byte, then an int) but under entry 42.
     */
    public final void sendRequestSell(int entityId) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[42]);
            s.getOutput().writeInt(entityId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    public final void sendRequestFullRefresh() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[64]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * One UTF string after the direct id. If that write throws, nothing is queued.
     */
    public final void sendRequestWhisper(String message) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[92]);
            s.getOutput().writeUTF(message);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The int argument is written as one byte, so values outside 0 to 255 are cut to their low
     * byte.
     */
    public final void sendRequestInt(int entityId) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[57]);
            s.getOutput().writeByte(entityId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Both option and value are written as single bytes; value is a short, but only its low byte
     * goes out, so 258 is sent as 2. This message shares sub-id entry 132 under newPacketB with
     * sendTradeDirection, whose first byte is entry 50.
     */
    public final void sendTradeOption(byte option, short value) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[132]);
            s.getOutput().writeByte(option);
            s.getOutput().writeByte(value);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sends the target index as one byte, then clears local state when the target slot holds an
     * item of a particular category.
     */
    public final void sendRequestMoveToEntity(int targetEntity) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[20]);
            s.getOutput().writeByte(targetEntity);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }

        // This check runs after the packet is queued and outside the try, so it depends only on
        // the local Unit's slot at targetEntity. When that slot is occupied and its template
        // category equals entry 21, the world timers are reset and an empty message panel is
        // shown.
        if (Unit.getInstance().slots[targetEntity] != null
                && Unit.getInstance().slots[targetEntity].template.category == intConstants[21]) {
            World.getState().resetTimers();
            MessagePanel.show("");
        }
    }

    /**
     * A single boolean after the sub-id under newPacketC.
     */
    public final void sendToggleState(boolean flag) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[80]);
            s.getOutput().writeBoolean(flag);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * World.worldIndex is read at call time and sent as one byte.
     */
    public final void sendSaveProgress() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[120]);
            s.getOutput().writeByte(World.worldIndex);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 32 under newPacketB with a four-byte id. The same entry under newPacketC is the
     * change-level request, which carries a single byte.
     */
    public final void sendAddFriend(int partyId) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[32]);
            s.getOutput().writeInt(partyId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * No payload beyond the newPacketB header.
     */
    public final void sendRequestList() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[102]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 69) followed by the quest id as an int.
     */
    public final void sendQuestAccept(int questId) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[69]);
            s.getOutput().writeInt(questId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    public final void sendRequestQuestComplete() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[99]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direction byte, then flags as a two-byte short, so a flags value above 65535 loses its
     * high bits.
     */
    public final void sendWalkCommand(int direction, int flags) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[15]);
            s.getOutput().writeByte(direction);
            s.getOutput().writeShort(flags);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The leading byte (entry 51) selects the variant. sendRequestTradeWith2 uses the same id with
     * entry 10 there, and both then send the entity id as a short.
     */
    public final void sendRequestTradeWith(int entityId) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[137]);
            s.getOutput().writeByte(intConstants[51]);
            s.getOutput().writeShort(entityId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 110 under newPacketB with one int.
     */
    public final void sendRequestLevelUp(int value) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[110]);
            s.getOutput().writeInt(value);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Two single bytes in argument order.
     */
    public final void sendRequestCraft(int a, int b) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[27]);
            s.getOutput().writeByte(a);
            s.getOutput().writeByte(b);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 79 under newPacketC with no payload. Entry 79 under newPacketB is
     * sendTripleByte.
     */
    public final void sendRequestRecipes() {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[79]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Three UTF strings in the order username, detail, password. The packet is closed inside the
     * try, so a failed write leaves it neither queued nor closed. sendRequestLogin2 uses the same
     * id (entry 6) with a different layout.
     */
    public final void sendLoginCredentials(String username, String detail, String password) {
        try {
            Packet s = new Packet((byte) intConstants[6]);
            s.getOutput().writeUTF(username);
            s.getOutput().writeUTF(detail);
            s.getOutput().writeUTF(password);
            this.connection.queueMessage(s);
            s.close();
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * A direct id (entry 46) with no payload.
     */
    public final void sendRequestInitializeWorld() {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[46]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    public final void sendRequestRank() {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[59]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The name is written before the entity id, the reverse of the parameter order, and the id
     * goes out as a two-byte short.
     */
    public final void sendRequestLogin2(short entityId, String name) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[6]);
            s.getOutput().writeUTF(name);
            s.getOutput().writeShort(entityId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Writes the name, then the data length as an int, then the raw bytes, then the type byte. The
     * length prefix marks where the raw data ends so the trailing type byte can be located; an
     * empty array sends a zero length and no data bytes.
     */
    public final void sendUploadData(String name, byte[] data, byte type) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[94]);
            s.getOutput().writeUTF(name);
            s.getOutput().writeInt(data.length);
            s.getOutput().write(data);
            s.getOutput().write(type);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 101 under newPacketB with no payload.
     */
    public final void sendRequestInitialState() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[101]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 75 under newPacketB with a string. Under newPacketC the same entry is the
     * storage withdrawal, which carries one byte.
     */
    public final void sendSearchName(String name) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[75]);
            s.getOutput().writeUTF(name);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Two UTF strings in argument order.
     */
    public final void sendTextCommand(String first, String second) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[93]);
            s.getOutput().writeUTF(first);
            s.getOutput().writeUTF(second);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    public final void sendRequestBuyItem(int itemId) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[41]);
            s.getOutput().writeInt(itemId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Writes units.size() as a one-byte count, then each unit's axisX as four bytes starting at
     * index entry 4. A list of more than 255 units has its count cut to the low byte. An element
     * that is not a Unit throws inside the try, and nothing is queued.
     */
    public final void sendRequestPartyLeader(ObjectList units) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[84]);
            s.getOutput().writeByte(units.size());
            for (int i = intConstants[4]; i < units.size(); i++) {
                Unit unit = (Unit) units.elementAt(i);
                s.getOutput().writeInt(unit.axisX);
            }
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The first byte is fixed to entry 50, which separates this message from sendTradeOption under
     * the same sub-id; direction follows.
     */
    public final void sendTradeDirection(byte direction) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[132]);
            s.getOutput().writeByte(intConstants[50]);
            s.getOutput().writeByte(direction);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 119) with the target as an int.
     */
    public final void sendSelectTarget(int targetId) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[119]);
            s.getOutput().writeInt(targetId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Header only, under newPacketB with sub-id entry 105.
     */
    public final void sendRequestJobChange() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[105]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 72) with the slot as four bytes.
     */
    public final void sendRequestEquip(int slot) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[72]);
            s.getOutput().writeInt(slot);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The deposit sends amount as a full int under newPacketB with entry 98. The withdrawal below
     * sends only one byte.
     */
    public final void sendRequestStorageDeposit(int amount) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[98]);
            s.getOutput().writeInt(amount);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The amount is written with writeByte, so only values 0 to 255 arrive intact; 256 would be
     * sent as 0.
     */
    public final void sendRequestStorageWithdraw(int amount) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[75]);
            s.getOutput().writeByte(amount);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 107 under newPacketB with one string.
     */
    public final void sendRequestByName(String name) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[107]);
            s.getOutput().writeUTF(name);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The popup selection is cleared before anything is built, so it is cleared even when the send
     * fails. The packet holds the flag, the leader's lastIndex, then the lastIndex of each
     * non-null member in array order, with no count. For example, members [A, null, B] produce
     * leader, A, B.
     */
    public final void sendRequestSquadFormation(TaskItem leader, TaskItem[] squadMembers, boolean flag) {
        GameScreen.popupManager.clearSelection();
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[38]);
            s.getOutput().writeBoolean(flag);
            s.getOutput().writeByte(leader.lastIndex);
            for (int i = intConstants[4]; i < squadMembers.length; i++) {
                if (squadMembers[i] != null) {
                    s.getOutput().writeByte(squadMembers[i].lastIndex);
                }
            }
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 82 under newPacketC with no payload. Under newPacketB the same entry is
     * sendRequestUseItem.
     */
    public final void sendRequestInventory() {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[82]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The window id is sent as a single byte under newPacketC with entry 77.
     */
    public final void sendRequestCloseWindow(int windowId) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[77]);
            s.getOutput().writeByte(windowId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 83) with the target as one byte.
     */
    public final void sendRequestPartySelect(int targetEntity) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[83]);
            s.getOutput().writeByte(targetEntity);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 106 under newPacketC with an int. Under newPacketB the same entry is
     * sendRequestWorldState, which carries the world index byte.
     */
    public final void sendRequestStats(int value) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[106]);
            s.getOutput().writeInt(value);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Header only, under newPacketB with sub-id entry 116.
     */
    public final void sendRequestSkillList() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[116]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    // Wraps a sub-command id inside a container packet.
    private static Packet newPacketA(byte packetId) {
        // The outer id is entry 0 and the sub-id byte follows at once, so callers append their own
        // fields after it. If that write fails, the exception is swallowed and the packet comes
        // back holding only the outer id.
        Packet p = new Packet((byte) intConstants[0]);

        packetTagA.concat(String.valueOf(packetId));
        try {
            p.getOutput().writeByte(packetId);
        } catch (IOException ex) {
            // Ignored
        }

        return p;
    }

    /**
     * A direct id (entry 58) with no payload.
     */
    public final void sendRequestMail() {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[58]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 71) with the mail id as an int.
     */
    public final void sendReadMail(int mailId) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[71]);
            s.getOutput().writeInt(mailId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Header only, under newPacketB with sub-id entry 109.
     */
    public final void sendRequestGuild() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[109]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The entity id is sent as one byte after direct id entry 18.
     */
    public final void sendRequestEntity(int entityId) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[18]);
            s.getOutput().writeByte(entityId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Header only, under newPacketC with sub-id entry 33.
     */
    public final void sendRequestFriends() {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[33]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 67) with one int.
     */
    public final void sendHeroAction(int entity) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[67]);
            s.getOutput().writeInt(entity);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sends the client profile under newPacketA with sub-id entry 3. Field order: default byte,
     * canvas scale, sound flag, screen width and height as ints, tutorial flag, touch flag, the
     * system property text, entry 4 as a byte and then as an int, the locale code byte, entry 4
     * again as an int, and the string "0". Only IOException is caught, so a runtime exception
     * raised while reading these statics reaches the caller.
     */
    public final void sendLoginInfo() {
        try {
            Packet s = newPacketA((byte) intConstants[3]);
            s.getOutput().writeByte(GameMidlet.defaultByte);
            s.getOutput().writeByte(Canvas2D.scale);
            s.getOutput().writeBoolean(GameScreen.soundOn);
            s.getOutput().writeInt(GameScreen.screenWidth);
            s.getOutput().writeInt(GameScreen.screenHeight);
            s.getOutput().writeBoolean(MultiTapField.tutorialShown);
            s.getOutput().writeBoolean(GameScreen.hasTouch);
            String property = System.getProperty(systemPropertyKey);
            // When the property is missing, defaultPropertyValue is sent instead, so a string
            // field is written in both cases.
            s.getOutput().writeUTF(property != null ? property : defaultPropertyValue);
            s.getOutput().writeByte(intConstants[4]);
            s.getOutput().writeInt(intConstants[4]);
            s.getOutput().writeByte(StringTable.localeCode);
            s.getOutput().writeInt(intConstants[4]);
            s.getOutput().writeUTF("0");
            this.connection.queueMessage(s);
            // The packet is closed only after it is queued; if an IOException is thrown before
            // that, it is neither queued nor closed.
            s.close();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * A direct id (entry 47) with no payload.
     */
    public final void sendRequestAccept() {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[47]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Target first, then the message, both as UTF strings.
     */
    public final void sendRequestChatMessage(String target, String message) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[91]);
            s.getOutput().writeUTF(target);
            s.getOutput().writeUTF(message);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 118) with the job id as an int.
     */
    public final void sendRequestJobSelect(int jobId) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[118]);
            s.getOutput().writeInt(jobId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The entity id is narrowed to a two-byte short on the wire.
     */
    public final void sendRequestHelloName(int entityId) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[28]);
            s.getOutput().writeShort(entityId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Header only, under newPacketC with sub-id entry 25.
     */
    public final void sendRequestTrade() {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[25]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 12 under newPacketB with one short. Under newPacketC the same entry is
     * sendRequestStateValue, which adds a trailing byte.
     */
    public final void sendRequestStateFlag(int flag) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[12]);
            s.getOutput().writeShort(flag);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 35 under newPacketB with one int. Under newPacketC the same entry is the
     * squad-fight request.
     */
    public final void sendRequestSelectSlot(int slotIndex) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[35]);
            s.getOutput().writeInt(slotIndex);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 48) with no payload.
     */
    public final void sendRequestStatus() {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[48]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Returns without sending anything when Unit.isAnyHostile() reports true. Otherwise it writes
     * x and y as two-byte shorts, records them, queues the packet and returns whether entry 10 is
     * nonzero. The no-send path and the failure path both return whether entry 4 is nonzero, so
     * the result depends on how those two table values differ.
     */
    private boolean sendPairIfAllowed(int x, int y) {
        if (Unit.isAnyHostile()) {
            return intConstants[4] != 0;
        }
        try {
            Packet s = new Packet((byte) intConstants[10]);
            s.getOutput().writeShort(x);
            s.getOutput().writeShort(y);
            // The coordinates are recorded only after both writes succeed and before queueing, so
            // a failed write leaves the previous values in place.
            this.lastX = x;
            this.lastY = y;
            this.connection.queueMessage(s);
            s.close();
            return intConstants[10] != 0;
        } catch (Exception e) {
            // Ignored
            return intConstants[4] != 0;
        }
    }

    /**
     * Sub-id entry 7 under newPacketB with no payload. Under newPacketA the same entry is
     * sendAccountText.
     */
    public final void sendPing() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[7]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The skill index is written as one byte.
     */
    public final void sendRequestSkill(int skillIndex) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[44]);
            s.getOutput().writeByte(skillIndex);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] data) {
        // The last two bytes are the checksum, so the payload is everything before them. Each
        // output byte is the input byte XOR (13·i mod 256) XOR the key byte at (7·i+3) mod 16,
        // then minus the key byte at i mod 16, with all arithmetic kept to eight bits.
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] key = {};

        for (int i = 0; i < length; i++) {
            int val = (data[i] & 0xFF)
                    ^ (13 * i) & 0xFF
                    ^ key[(7 * i + 3) & 0xF] & 0xFF;
            val = (val - (key[i & 0xF] & 0xFF)) & 0xFF;
            result[i] = (byte) val;
        }

        // The checksum runs over the decoded bytes as hash = (hash·31 + byte) mod 65536. Decoded
        // bytes 1 and 2 give 1, then 31+2 = 33, so trailing bytes 0x00 0x21 would match.
        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = ((hash * 31 + (result[i] & 0xFF)) & 0xFFFF);
        }
        // The stored checksum is big-endian: the high byte comes first.
        int expected = (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF));

        if (hash != expected) {
            return "";
        }

        try {
            // A failure decoding the bytes as UTF-8 also yields the empty string.
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A direct id (entry 87) with one string.
     */
    public final void sendRequestLeaveSquad(String name) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[87]);
            s.getOutput().writeUTF(name);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Writes the target as an int, then a member count byte, then each non-null member's
     * lastIndex.
     */
    public final void sendRequestSquadSelect(int targetEntity, TaskItem[] squadMembers) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[49]);
            s.getOutput().writeInt(targetEntity);
            // The count is taken in a first pass using the same null test as the writing pass, so
            // the count byte always equals the number of indexes that follow. For example, [A,
            // null, B] gives 2, then A and B.
            int count = intConstants[4];
            for (int i = intConstants[4]; i < squadMembers.length; i++) {
                if (squadMembers[i] != null) {
                    count++;
                }
            }
            s.getOutput().writeByte(count);
            for (int i = intConstants[4]; i < squadMembers.length; i++) {
                if (squadMembers[i] != null) {
                    s.getOutput().writeByte(squadMembers[i].lastIndex);
                }
            }
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The entity id is written as an int, then the index as one byte.
     */
    public final void sendRequestYellow(int entityId, int index) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[14]);
            s.getOutput().writeInt(entityId);
            s.getOutput().writeByte(index);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sends item-slot and unit selections. The packet id depends on which lists hold items and,
     * when both do, on mode.
     */
    public final void sendSelection(ObjectList slots, ObjectList units, int mode) {
        Packet s = null;
        // A mode of 0 sends nothing at all.
        if (mode != 0) {
            try {
                // When both lists hold items, mode equal to entry 10 picks id entry 50, and mode
                // equal to entry 51 picks id entry 52. The packet then holds a slot count byte,
                // each slot id as a byte, and each unit's axisX as an int, with no unit count.
                if (slots.size() > 0 && units.size() > 0) {
                    if (mode == intConstants[10]) {
                        s = new Packet((byte) intConstants[50]);
                    } else if (mode == intConstants[51]) {
                        s = new Packet((byte) intConstants[52]);
                    }
                    s.getOutput().writeByte(slots.size());
                    for (int i = intConstants[4]; i < slots.size(); i++) {
                        ItemSlot slot = (ItemSlot) slots.elementAt(i);
                        s.getOutput().writeByte(slot.slotId);
                    }
                    for (int i = intConstants[4]; i < units.size(); i++) {
                        Unit unit = (Unit) units.elementAt(i);
                        // A null unit is written as entry 53, so every list position still takes
                        // four bytes and later units keep their offsets.
                        if (unit != null) {
                            s.getOutput().writeInt(unit.axisX);
                        } else {
                            s.getOutput().writeInt(intConstants[53]);
                        }
                    }
                } else if (slots.size() > 0) {
                    // With slots only, the slot ids are written with no count byte in front.
                    s = new Packet((byte) intConstants[54]);
                    for (int i = intConstants[4]; i < slots.size(); i++) {
                        ItemSlot slot = (ItemSlot) slots.elementAt(i);
                        s.getOutput().writeByte(slot.slotId);
                    }
                } else if (units.size() > 0) {
                    // With units only, each axisX goes out as an int under id entry 55.
                    s = new Packet((byte) intConstants[55]);
                    for (int i = intConstants[4]; i < units.size(); i++) {
                        Unit unit = (Unit) units.elementAt(i);
                        s.getOutput().writeInt(unit.axisX);
                    }
                }
                // When both lists are empty, no branch assigns s, and this check skips the queue.
                if (s != null) {
                    this.connection.queueMessage(s);
                }
            } catch (Exception e) {
                // Ignored
            }
        }
    }

    /**
     * The type is written as one byte. The amount field carries the larger of amount and entry 10.
     */
    public final void sendRequestAmount(int type, int amount) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[22]);
            s.getOutput().writeByte(type);
            // When amount is at or below entry 10, that entry is sent in its place, so the field
            // never carries less than the entry.
            if (amount > intConstants[10]) {
                s.getOutput().writeInt(amount);
            } else {
                s.getOutput().writeInt(intConstants[10]);
            }
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            // s is still null here if the Packet constructor threw, which is why the close is
            // guarded.
            if (s != null) {
                s.close();
            }
        }
    }

    /**
     * Same shape as newPacketA, but the outer id is entry 1.
     */
    private static Packet newPacketB(byte packetId) {
        Packet p = new Packet((byte) intConstants[1]);

        packetTagB.concat(String.valueOf(packetId));
        try {
            p.getOutput().writeByte(packetId);
        } catch (IOException ex) {
            // Ignored
        }

        return p;
    }

    /**
     * Sub-id entry 73 under newPacketC with an int. Under newPacketB the same entry is the
     * payload-free exit request.
     */
    public final void sendRequestLeave2(int entityId) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[73]);
            s.getOutput().writeInt(entityId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Same id as sendRequestTradeWith, but the leading selector byte is entry 10 and the id
     * arrives already as a short.
     */
    public final void sendRequestTradeWith2(short entityId) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[137]);
            s.getOutput().writeByte(intConstants[10]);
            s.getOutput().writeShort(entityId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The current world index byte comes before the text.
     */
    public final void sendRequestWorldText(String text) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[104]);
            s.getOutput().writeByte(World.worldIndex);
            s.getOutput().writeUTF(text);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Writes first and second as single bytes after direct id entry 60.
     */
    public final void sendRequestPair(int first, int second, int third) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[60]);
            s.getOutput().writeByte(first);
            s.getOutput().writeByte(second);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 96 under newPacketC with one byte. Under newPacketB the same entry carries a
     * name string.
     */
    public final void sendRequestTalentIncrease(int talentId) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[96]);
            s.getOutput().writeByte(talentId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    public final void sendRequestTalentName(String name) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[96]);
            s.getOutput().writeUTF(name);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 89) with one string.
     */
    public final void sendRequestChatText(String message) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[89]);
            s.getOutput().writeUTF(message);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Queues the sendLoginInfo profile packet first, so it sits ahead of the credentials in the
     * connection queue.
     */
    public final void sendRequestLogin(String username, String password, String extra) {
        getInstance().sendLoginInfo();
        // The log line holds the username, the extra text and the version info; the password is
        // not included.
        DebugLog.write(new StringBuilder(reportPrefix).append(username).append(reportSeparator).append(extra)
                .append("\" ").append(buildVersionInfo()).toString());
        try {
            // Sub-id entry 5 under newPacketA. Fields: username, password, extra, two empty
            // strings, the stored hardware string, then the platform code byte.
            Packet s = newPacketA((byte) intConstants[5]);
            s.getOutput().writeUTF(username);
            s.getOutput().writeUTF(password);
            s.getOutput().writeUTF(extra);
            s.getOutput().writeUTF("");
            s.getOutput().writeUTF("");
            // Whatever RMS.loadString returns for hardwareKeyName is sent as the sixth string.
            s.getOutput().writeUTF(RMS.loadString(hardwareKeyName));
            s.getOutput().writeByte(GameMidlet.platformCode);
            this.connection.queueMessage(s);
            s.close();
        } catch (IOException e) {
            // Ignored
        }
    }

    /**
     * The type byte comes before the text under direct id entry 131.
     */
    public final void sendRequestMessage(byte type, String text) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[131]);
            s.getOutput().writeByte(type);
            s.getOutput().writeUTF(text);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Header only, under newPacketB with sub-id entry 73.
     */
    public final void sendRequestExit() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[73]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The index is narrowed to a two-byte short.
     */
    public final void sendRequestSocial(int selectedIndex) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[129]);
            s.getOutput().writeShort(selectedIndex);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The name string, then value as one byte.
     */
    public final void sendRequestWithName(String name, int value) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[108]);
            s.getOutput().writeUTF(name);
            s.getOutput().writeByte(value);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The local unit's facing value is read at call time and sent as one byte.
     */
    public final void sendRequestCheckFriends() {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[78]);
            s.getOutput().writeByte(Unit.getInstance().facing);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 76 under newPacketC with one byte. Under newPacketB the same entry is
     * sendFriendName, which carries a string.
     */
    public final void sendFriendOption(int option) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[76]);
            s.getOutput().writeByte(option);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Writes the slot string, then entry 4 as a byte, after direct id entry 88.
     */
    public final void sendRequestStorage(String slot, int value) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[88]);
            s.getOutput().writeUTF(slot);
            s.getOutput().writeByte(intConstants[4]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Header only, under newPacketB with sub-id entry 113.
     */
    public final void sendRequestGuildAction() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[113]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Clears the popup selection and then writes the leader's lastIndex. Only members whose
     * template typeId equals entry 128 are written, and they are counted as they go.
     */
    public final void sendRequestClan(TaskItem leader, TaskItem[] squadMembers) {
        GameScreen.popupManager.clearSelection();
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[127]);
            s.getOutput().writeByte(leader.lastIndex);
            int count = intConstants[4];
            for (int i = intConstants[4]; i < squadMembers.length; i++) {
                if (squadMembers[i] != null && squadMembers[i].template.typeId == intConstants[128]) {
                    s.getOutput().writeByte(squadMembers[i].lastIndex);
                    count++;
                }
            }

            // The count does not include the leader. For example, two qualifying members give a
            // count of 2, and the packet is queued only if entry 39 is 2 or less.
            if (count >= intConstants[39]) {
                this.connection.queueMessage(s);
            } else {
                // When there are too few members, the minimum-party text is shown instead of
                // sending. The packet is still closed in the finally block.
                GameScreen.showInfo(StringTable.partyMinimumText);
            }
        } catch (Exception e) {
            // ignore
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 115 under newPacketB with the member id as an int.
     */
    public final void sendRequestGuildMember(int memberId) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[115]);
            s.getOutput().writeInt(memberId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 95 under newPacketC with one string.
     */
    public final void sendRequestString(String text) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[95]);
            s.getOutput().writeUTF(text);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Two ints, stat then amount, under newPacketB with entry 36. Under newPacketC the same entry
     * is sendRequestEntityList, which carries a single int.
     */
    public final void sendRequestStatUpdate(int stat, int amount) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[36]);
            s.getOutput().writeInt(stat);
            s.getOutput().writeInt(amount);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Header only, under newPacketB with sub-id entry 100.
     */
    public final void sendRequestDuelHeal() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[100]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 35 under newPacketC with the target as an int.
     */
    public final void sendRequestSquadFight(int targetEntity) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[35]);
            s.getOutput().writeInt(targetEntity);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 62 under newPacketB with one string.
     */
    public final void sendRequestPickup2(String name) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[62]);
            s.getOutput().writeUTF(name);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Clears the popup selection, then writes each non-null member's lastIndex with no count and
     * no leader.
     */
    public final void sendRequestAll(TaskItem[] squadMembers) {
        GameScreen.popupManager.clearSelection();
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[136]);
            for (int i = intConstants[4]; i < squadMembers.length; i++) {
                if (squadMembers[i] != null) {
                    s.getOutput().writeByte(squadMembers[i].lastIndex);
                }
            }
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The party id is sent as one byte.
     */
    public final void sendRequestAttackTarget(int partyId) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[19]);
            s.getOutput().writeByte(partyId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The id is written before the text, the reverse of the parameter order.
     */
    public final void sendRequestTextById(String text, int id) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[97]);
            s.getOutput().writeInt(id);
            s.getOutput().writeUTF(text);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 70) with the code as an int.
     */
    public final void sendRequestRedeemCode(int code) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[70]);
            s.getOutput().writeInt(code);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    public final void sendFriendName(String name) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[76]);
            s.getOutput().writeUTF(name);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Same body as sendRequestAll and sendRequestItemGroup, but under direct id entry 37.
     */
    public final void sendRequestSquadMembers(TaskItem[] squadMembers) {
        GameScreen.popupManager.clearSelection();
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[37]);
            for (int i = intConstants[4]; i < squadMembers.length; i++) {
                if (squadMembers[i] != null) {
                    s.getOutput().writeByte(squadMembers[i].lastIndex);
                }
            }
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 74) with one string.
     */
    public final void sendRequestNotes(String picture) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[74]);
            s.getOutput().writeUTF(picture);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Seven UTF strings, a through g, in order. The packet is closed only when every write and the
     * queue call succeed.
     */
    public final void sendRequestClanInfo(String a, String b, String c, String d, String e, String f, String g) {
        try {
            Packet s = new Packet((byte) intConstants[133]);
            s.getOutput().writeUTF(a);
            s.getOutput().writeUTF(b);
            s.getOutput().writeUTF(c);
            s.getOutput().writeUTF(d);
            s.getOutput().writeUTF(e);
            s.getOutput().writeUTF(f);
            s.getOutput().writeUTF(g);
            this.connection.queueMessage(s);
            s.close();
        } catch (Exception ex) {
            // Ignored
        }
    }

    /**
     * Header only, under newPacketB with sub-id entry 63.
     */
    public final void sendRequestCheck() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[63]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 21) with one string.
     */
    public final void sendRequestEnterZone(String a) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[21]);
            s.getOutput().writeUTF(a);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The packet is built outside the try, so a failing constructor reaches the caller. x and y
     * follow as single bytes.
     */
    public final void sendRequestCoords(int x, int y) {
        Packet s = new Packet((byte) intConstants[9]);
        try {
            s.getOutput().writeByte(x);
            s.getOutput().writeByte(y);
            this.connection.queueMessage(s);
            s.close();
        } catch (Exception e) {
            // Ignored
        }
    }

    // Sends only the first member of the first group, followed by every member of the second group.
    public final void sendRequestSettingsList(TaskItem[] squadMembers) {
        // Group one is the members whose typeId equals entry 122 or entry 20, and group two those
        // matching entry 123 or entry 124. If no member is in group one, the packet holds only
        // group-two indexes.
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[121]);

            int i = intConstants[4];
            while (i < squadMembers.length) {
                if (squadMembers[i] != null && (squadMembers[i].template.typeId == intConstants[122]
                        || squadMembers[i].template.typeId == intConstants[20])) {
                    s.getOutput().writeByte(squadMembers[i].lastIndex);
                    // The break stops after the first match, so at most one group-one index is
                    // written.
                    break;
                }
                i++;
            }

            for (int j = intConstants[4]; j < squadMembers.length; j++) {
                if (squadMembers[j] != null && (squadMembers[j].template.typeId == intConstants[123]
                        || squadMembers[j].template.typeId == intConstants[124])) {
                    s.getOutput().writeByte(squadMembers[j].lastIndex);
                }
            }

            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    // Each constant is packed into four chars of constantsData.
    private static void initIntConstants() {
        // Values are packed big-endian, four chars per int. Any chars left over after the last
        // full group of four are ignored; for example, 10 chars give 2 constants.
        String encoded = constantsData;
        int count = encoded.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is combined as if it held a value from 0 to 255; chars 0, 0, 1, 44 give
            // (1<<8)|44 = 300. A char above 0xFF would spill into the bits of the neighbouring
            // field.
            intConstants[i] = encoded.charAt(i * 4) << 24
                    | encoded.charAt(i * 4 + 1) << 16
                    | encoded.charAt(i * 4 + 2) << 8
                    | encoded.charAt(i * 4 + 3);
        }
    }

    public final void sendRequestUpgradeItem(int slot) {
        for (int i = intConstants[4]; i < World.pendingList.size(); i++) {
            World.pendingList.elementAt(i);
        }

        Packet s = null;
        try {
            // A direct id (entry 56) with the slot as a two-byte short.
            s = new Packet((byte) intConstants[56]);
            s.getOutput().writeShort(slot);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 106 under newPacketB with the current world index as one byte.
     */
    public final void sendRequestWorldState() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[106]);
            s.getOutput().writeByte(World.worldIndex);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Clears the popup selection and writes the mode byte. The fields that follow depend on the
     * mode.
     */
    public final void sendRequestTradeApproval(byte mode, TaskItem first, TaskItem second, TaskItem[] squadMembers) {
        GameScreen.popupManager.clearSelection();
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[134]);
            s.getOutput().writeByte(mode);
            // Mode 0 writes first, then second, then each non-null member's lastIndex.
            if (mode == 0) {
                s.getOutput().writeByte(first.lastIndex);
                s.getOutput().writeByte(second.lastIndex);
                // The index advances by entry 10 and is cast to byte at each step.
                for (int i = intConstants[4]; i < squadMembers.length; i = (byte) (i + intConstants[10])) {
                    if (squadMembers[i] != null) {
                        s.getOutput().writeByte(squadMembers[i].lastIndex);
                    }
                }
            } else if (mode == intConstants[10]) {
                // When mode equals entry 10, first is skipped: second is written, then the
                // members.
                s.getOutput().writeByte(second.lastIndex);
                for (int i = intConstants[4]; i < squadMembers.length; i = (byte) (i + intConstants[10])) {
                    if (squadMembers[i] != null) {
                        s.getOutput().writeByte(squadMembers[i].lastIndex);
                    }
                }
            } else if (mode == intConstants[51] || mode == intConstants[135]) {
                // Modes equal to entry 51 or entry 135 write only second. Any other mode sends
                // just the mode byte.
                s.getOutput().writeByte(second.lastIndex);
            }
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 81) with no payload.
     */
    public final void sendRequestHeartbeat() {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[81]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Header only, under newPacketB with sub-id entry 112.
     */
    public final void sendRequestGuildList() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[112]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 45) with one int.
     */
    public final void sendRequestSkillInfo(int skillId) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[45]);
            s.getOutput().writeInt(skillId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The action byte, then first, second and third, each cut to a single byte.
     */
    public final void sendRequestPetAction(byte action, int first, int second, int third) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[29]);
            s.getOutput().writeByte(action);
            s.getOutput().writeByte(first);
            s.getOutput().writeByte(second);
            s.getOutput().writeByte(third);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The page is sent as one byte.
     */
    public final void sendRequestPage(int page) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[16]);
            s.getOutput().writeByte(page);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 30) with one short.
     */
    public final void sendRequestDialog(short dialogId) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[30]);
            s.getOutput().writeShort(dialogId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 104 under newPacketC with an int. Under newPacketB the same entry is
     * sendRequestWorldText.
     */
    public final void sendRequestWorld(int value) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[104]);
            s.getOutput().writeInt(value);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A slot byte followed by the item id as an int.
     */
    public final void sendRequestUseItem(int slot, int itemId) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[82]);
            s.getOutput().writeByte(slot);
            s.getOutput().writeInt(itemId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Three single bytes under newPacketB with entry 79.
     */
    public final void sendTripleByte(int a, int b, int c) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[79]);
            s.getOutput().writeByte(a);
            s.getOutput().writeByte(b);
            s.getOutput().writeByte(c);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 36 under newPacketC with one int.
     */
    public final void sendRequestEntityList(int entityId) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[36]);
            s.getOutput().writeInt(entityId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Clears the popup selection, then writes first and second as bytes.
     */
    public final void sendRequestRepair(int first, int second, int amount) {
        GameScreen.popupManager.clearSelection();
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[23]);
            s.getOutput().writeByte(first);
            s.getOutput().writeByte(second);
            // amount is appended as a short only when it exceeds entry 10, so the packet is two
            // bytes longer in that case.
            if (amount > intConstants[10]) {
                s.getOutput().writeShort(amount);
            }
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Same body as sendRequestAll, but under direct id entry 39.
     */
    public final void sendRequestItemGroup(TaskItem[] squadMembers) {
        GameScreen.popupManager.clearSelection();
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[39]);
            for (int i = intConstants[4]; i < squadMembers.length; i++) {
                if (squadMembers[i] != null) {
                    s.getOutput().writeByte(squadMembers[i].lastIndex);
                }
            }
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 103 under newPacketC with one int.
     */
    public final void sendRequestSquadPartyLeader(int partyLeaderId) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[103]);
            s.getOutput().writeInt(partyLeaderId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    public final void sendRequestSearch(String first, String second, byte mode) {
        Packet s = null;
        // The two parts are joined with one space, so "red" and "fox" become "red fox". The mode
        // byte follows the joined string.
        String query = first + " " + second;
        try {
            s = new Packet((byte) intConstants[90]);
            s.getOutput().writeUTF(query);
            s.getOutput().writeByte(mode);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The quest index is sent as one byte.
     */
    public final void sendRequestQuestFollow(int questIndex) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[17]);
            s.getOutput().writeByte(questIndex);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Public entry point for sendPairIfAllowed; it returns that method's result unchanged.
     */
    public final boolean canSendPair(int x, int y) {
        return sendPairIfAllowed(x, y);
    }

    /**
     * Sub-id entry 12 under newPacketC with a short, then a flag byte.
     */
    public final void sendRequestStateValue(int value, int flag) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[12]);
            s.getOutput().writeShort(value);
            s.getOutput().writeByte(flag);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Lazily creates the shared object on the first call.
     */
    public static Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }

        return instance;
    }

    /**
     * Shares direct id entry 31 with sendRequestDialogText. Only this method adds a trailing
     * gift-type byte after the short and the string.
     */
    public final void sendRequestDialogGift(short entityId, String giftMsg, byte giftType) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[31]);
            s.getOutput().writeShort(entityId);
            s.getOutput().writeUTF(giftMsg);
            s.getOutput().writeByte(giftType);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Sub-id entry 111 under newPacketB with one int.
     */
    public final void sendRequestLevelReward(int rewardId) {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[111]);
            s.getOutput().writeInt(rewardId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Header only, under newPacketB with sub-id entry 65.
     */
    public final void sendHeartbeat() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[65]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Same shape as newPacketA, but the outer id is entry 2.
     */
    private static Packet newPacketC(byte packetId) {
        Packet p = new Packet((byte) intConstants[2]);

        packetTagC.concat(String.valueOf(packetId));
        try {
            p.getOutput().writeByte(packetId);
        } catch (IOException ex) {
            // Ignored
        }

        return p;
    }

    /**
     * Sub-id entry 7 under newPacketA with one string. The packet is closed only after it is
     * queued.
     */
    public final void sendAccountText(String text) {
        try {
            Packet s = newPacketA((byte) intConstants[7]);
            s.getOutput().writeUTF(text);
            this.connection.queueMessage(s);
            s.close();
        } catch (IOException e) {
            // Ignored
        }
    }

    /**
     * Sub-id entry 86 under newPacketC with one string.
     */
    public final void sendRequestProfile(String name) {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[86]);
            s.getOutput().writeUTF(name);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Writes the header by hand: outer id entry 1 and then entry 3, the same bytes newPacketB
     * would produce for sub-id entry 3. The queue call sits after the catch, so the packet is
     * queued even when a write failed partway.
     */
    public final void sendRequestWorldInfo(String name, int first, int second) {
        Packet s = new Packet((byte) intConstants[1]);
        try {
            s.getOutput().writeByte(intConstants[3]);
            s.getOutput().writeUTF(name);
            s.getOutput().writeByte(first);
            s.getOutput().writeByte(second);
        } catch (Exception e) {
            // Ignored
        }
        this.connection.queueMessage(s);
    }

    /**
     * Runs once from the static initializer. constantsData must be assigned here before
     * initIntConstants reads it.
     */
    private static void initStrings() {
        packetTagA = decodeString(new byte[]{});
        packetTagB = decodeString(new byte[]{});
        packetTagC = decodeString(new byte[]{});
        systemPropertyKey = decodeString(new byte[]{});
        defaultPropertyValue = decodeString(new byte[]{});
        versionPrefix = decodeString(new byte[]{});
        versionSeparatorA = decodeString(new byte[]{});
        versionSeparatorB = decodeString(new byte[]{});
        unknownVersion = decodeString(new byte[]{});
        reportPrefix = decodeString(new byte[]{});
        reportSeparator = decodeString(new byte[]{});
        hardwareKeyName = decodeString(new byte[]{});
        logPrefix = decodeString(new byte[]{});
        emptyLogText = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    /**
     * Clears the popup selection and writes the leader. Members whose typeId equals entry 123, 124
     * or 126 follow, with no count.
     */
    public final void sendRequestSquadMove(TaskItem leader, TaskItem[] squadMembers) {
        GameScreen.popupManager.clearSelection();
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[125]);
            s.getOutput().writeByte(leader.lastIndex);
            for (int i = intConstants[4]; i < squadMembers.length; i++) {
                if (squadMembers[i] != null && (squadMembers[i].template.typeId == intConstants[123]
                        || squadMembers[i].template.typeId == intConstants[124]
                        || squadMembers[i].template.typeId == intConstants[126])) {
                    s.getOutput().writeByte(squadMembers[i].lastIndex);
                }
            }
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Clears the popup selection, then sends the target's lastIndex as one byte.
     */
    public final void sendRequestAttack2(TaskItem target) {
        GameScreen.popupManager.clearSelection();
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[40]);
            s.getOutput().writeByte(target.lastIndex);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Header only, under newPacketC with sub-id entry 85.
     */
    public final void sendRequestBuy() {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[85]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Two single bytes after direct id entry 13.
     */
    public final void sendRequestTrade2(int a, int b) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[13]);
            s.getOutput().writeByte(a);
            s.getOutput().writeByte(b);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 26) with no payload.
     */
    public final void sendRequestLogout() {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[26]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The item id is narrowed to a two-byte short.
     */
    public final void sendRequestUnequipById(int itemId) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[24]);
            s.getOutput().writeShort(itemId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 61) with one string.
     */
    public final void sendRequestByText(String text) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[61]);
            s.getOutput().writeUTF(text);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * The target's lastIndex as a byte, then the skill id as an int.
     */
    public final void sendRequestEntityWithSkill(TaskItem target, int skillId) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[117]);
            s.getOutput().writeByte(target.lastIndex);
            s.getOutput().writeInt(skillId);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Shares direct id entry 90 with sendRequestSearch but carries only a string, without the
     * trailing mode byte.
     */
    public final void sendRequestNoteText(String text) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[90]);
            s.getOutput().writeUTF(text);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Header only, under newPacketB with sub-id entry 114.
     */
    public final void sendRequestGold() {
        Packet s = null;
        try {
            s = newPacketB((byte) intConstants[114]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Nothing but the id is written, so no write can fail and no try is needed.
     */
    public final void sendHeartbeatSimple() {
        Packet s = new Packet((byte) intConstants[8]);
        this.connection.queueMessage(s);
        s.close();
    }

    /**
     * cost is a short but goes out through writeByte, so only its low byte arrives; 300 becomes
     * 44.
     */
    public final void sendRequestPurchase(short cost) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[130]);
            s.getOutput().writeByte(cost);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * A direct id (entry 68) with one string.
     */
    public final void sendRequestFriendAction(String name) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[68]);
            s.getOutput().writeUTF(name);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Logs the token with the version info, then builds the header by hand: outer id entry 1
     * followed by entry 11.
     */
    public final void sendSessionToken(String token) {
        DebugLog.write(new StringBuilder(logPrefix).append(token).append("\" ").append(buildVersionInfo()).toString());
        // A null or empty token is logged a second time through emptyLogText, but the packet is
        // still built and sent.
        if (token == null || token.length() == 0) {
            DebugLog.write(emptyLogText);
        }
        Packet s = new Packet((byte) intConstants[1]);
        try {
            s.getOutput().writeByte(intConstants[11]);
            s.getOutput().writeUTF(token);
        } catch (Exception e) {
            // Ignored
        }
        // The queue call sits outside the try, so the packet goes out even if the token write
        // threw, carrying only the header bytes.
        this.connection.queueMessage(s);
    }

    /**
     * Header only, under newPacketC with sub-id entry 34.
     */
    public final void sendRequestRooms() {
        Packet s = null;
        try {
            s = newPacketC((byte) intConstants[34]);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }

    /**
     * Entry 4 as a byte, then a as one byte, under direct id entry 138.
     */
    public final void sendRequestAlliance(int a) {
        try {
            Packet s = new Packet((byte) intConstants[138]);
            s.getOutput().writeByte(intConstants[4]);
            s.getOutput().writeByte(a);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * The short entity id, then the text, under the same id as sendRequestDialogGift.
     */
    public final void sendRequestDialogText(short entityId, String text) {
        Packet s = null;
        try {
            s = new Packet((byte) intConstants[31]);
            s.getOutput().writeShort(entityId);
            s.getOutput().writeUTF(text);
            this.connection.queueMessage(s);
        } catch (Exception e) {
            // Ignored
        } finally {
            s.close();
        }
    }
}
