/*
 * Builds and queues the client's outgoing network messages. Each public send method creates a
 * PacketStream, writes its fields through getDataOutput() in a fixed order, hands it to the shared
 * NetworkClient through enqueue, and usually closes it afterwards. Most methods swallow
 * exceptions, so a failed write means nothing is queued or, in a few methods, a partial packet is.
 * Message ids come from constantTable, which the static initializer fills from a string that
 * initStrings decodes first. A packet either carries a table id directly or is built by
 * createMessageA, B or C, which put a second id byte inside one of three outer ids; callers reach
 * the class through the lazily created getInstance singleton.
 */
package game2;

import java.io.IOException;

public final class PacketSender {

    /**
     * Singleton returned by getInstance; null until that method's first call.
     */
    private static PacketSender instance;
    /**
     * Taken from NetworkClient.getInstance() when this object is constructed; every send method
     * hands its packet to this client.
     */
    private NetworkClient connection = NetworkClient.getInstance();
    /**
     * Coordinates last written by sendPositionIfChanged; they are set before enqueue, so they hold
     * the new values even if enqueue then throws.
     */
    private int lastX;
    private int lastY;
    /**
     * Set by initStrings and read once by initConstants, so it must be assigned before
     * initConstants runs.
     */
    private static String encodedConstants;
    /**
     * Holds message ids, sub-codes and limits. The code below fixes only which entry index each
     * message uses, never a literal value.
     */
    private static int[] constantTable;

    /**
     * Wraps entry 15 in the createMessageB outer id. writeByte keeps only the low 8 bits, so a
     * value of 300 goes out as 44.
     */
    public final void sendStatusByte(int value) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[15]);
            packet.getDataOutput().writeByte(value);
            // The packet is enqueued and then closed in the finally block; most methods below
            // repeat this shape.
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Uses the createMessageC wrapper. writeInt adds four big-endian bytes, so 258 becomes 00 00
     * 01 02.
     */
    public final void sendCountInt(int count) {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[105]);
            packet.getDataOutput().writeInt(count);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Entry 32 is also the inner id of sendTargetInt, which uses the createMessageB wrapper, so
     * the outer id tells the two messages apart.
     */
    public final void sendSlotByte(int slot) {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[32]);
            packet.getDataOutput().writeByte(slot);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Has no payload: the packet is the createMessageB outer id followed only by the inner id byte
     * from entry 66.
     */
    public final void sendRequestA()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[66]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Built directly with the table id instead of a createMessage helper, so no inner id byte
     * comes before the int.
     */
    public final void sendItemIdInt(int itemId) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[43]);
            packet.getDataOutput().writeInt(itemId);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Same shape as sendItemIdInt, with entry 42 as the id and one four-byte int as the body.
     */
    public final void sendItemCountInt(int itemCount) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[42]);
            packet.getDataOutput().writeInt(itemCount);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free B-wrapped message whose inner id is entry 64.
     */
    public final void sendRequestB()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[64]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * writeUTF adds a two-byte length and uses modified UTF-8. A null name, or one longer than
     * 65535 encoded bytes, throws inside the try, so nothing is enqueued.
     */
    public final void sendNameUtf(String playerName) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[92]);
            packet.getDataOutput().writeUTF(playerName);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 57 as the id; the mode goes out as its low byte.
     */
    public final void sendModeByte(int mode) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[57]);
            packet.getDataOutput().writeByte(mode);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Uses the same B-wrapped inner id, entry 132, as sendByteFlag.
     */
    public final void sendByteShortPair(byte value1, short value2) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[132]);
            packet.getDataOutput().writeByte(value1);
            packet.getDataOutput().writeByte(value2);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sends the unit id, then may update local session state depending on the selected entity.
     */
    public final void sendSelectByte(int unitId) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[20]);
            packet.getDataOutput().writeByte(unitId);
            this.connection.enqueue(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
        // This check runs after the try, so it happens whether or not the send succeeded. unitId
        // must be a valid index into entities, because an out-of-range index throws here and
        // nothing catches it.
        if (Unit.getInstance().entities[unitId] == null || Unit.getInstance().entities[unitId].details.category != constantTable[21]) {
            return;
        }
        // Reached only for an existing entity whose details.category equals entry 21. Pending
        // session state is reset and the banner is shown with empty text.
        World.getSession().resetPending();
        Banner.show("");
    }

    /**
     * writeBoolean writes one byte: 1 for true, 0 for false.
     */
    public final void sendFlagBool(boolean flag) {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[80]);
            packet.getDataOutput().writeBoolean(flag);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Takes no argument; its one payload byte is World.stageId, read at call time.
     */
    public final void sendRequestC()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[120]);
            packet.getDataOutput().writeByte(World.stageId);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * B-wrapped under entry 32 with a four-byte target id.
     */
    public final void sendTargetInt(int targetId) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[32]);
            packet.getDataOutput().writeInt(targetId);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free B-wrapped message whose inner id is entry 102.
     */
    public final void sendRequestD()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[102]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 69 as the id and one four-byte int as the body.
     */
    public final void sendIndexInt(int index) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[69]);
            packet.getDataOutput().writeInt(index);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free B-wrapped message whose inner id is entry 99.
     */
    public final void sendRequestE()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[99]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Follow the writes, not the parameter names: the first argument goes out as one byte and the
     * second as a two-byte short. Entry 15 is reused here under the C wrapper.
     */
    public final void sendShortPairA(int shortValue, int byteValue) {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[15]);
            packet.getDataOutput().writeByte(shortValue);
            packet.getDataOutput().writeShort(byteValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Entry 137 messages start with a selector byte. This method writes entry 51 there,
     * sendShortFlag writes entry 10, and both follow it with one short.
     */
    public final void sendShortValue(int shortValue) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[137]);
            packet.getDataOutput().writeByte(constantTable[51]);
            packet.getDataOutput().writeShort(shortValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * B-wrapped under entry 110 with a four-byte amount.
     */
    public final void sendAmountInt(int amount) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[110]);
            packet.getDataOutput().writeInt(amount);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * The body is the low bytes of byte1 and then byte2, in argument order.
     */
    public final void sendBytePairA(int byte1, int byte2) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[27]);
            packet.getDataOutput().writeByte(byte1);
            packet.getDataOutput().writeByte(byte2);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free C-wrapped message whose inner id is entry 79; sendThreeByteAlt uses the same
     * entry under the B wrapper.
     */
    public final void sendRequestF()  {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[79]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * close sits inside the try after enqueue, so it runs only when all three writes and the
     * enqueue succeed.
     */
    public final void sendThreeStrings(String str1, String str2, String str3) {
        try {
            PacketStream packet = new PacketStream((byte) constantTable[6]);
            packet.getDataOutput().writeUTF(str1);
            packet.getDataOutput().writeUTF(str2);
            packet.getDataOutput().writeUTF(str3);
            this.connection.enqueue(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * Payload-free direct message whose id is entry 46.
     */
    public final void sendRequestG()  {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[46]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free direct message whose id is entry 59.
     */
    public final void sendRequestH()  {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[59]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }
    
    /**
     * Shares its outer id, entry 6, with sendThreeStrings but has a different body: the string
     * first, then the short.
     */
    public final void sendShortName(short shortValue, String name) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[6]);
            packet.getDataOutput().writeUTF(name);
            packet.getDataOutput().writeShort(shortValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }
    
    /**
     * The body is the UTF sender name, a four-byte length, the raw bytes, then one tag byte. For a
     * 3-byte array the middle reads 00 00 00 03 followed by those three bytes, so a reader can
     * find the tag right after them. A null array throws at data.length and the message is
     * dropped.
     */
    public final void sendBlobWithTag(String senderName, byte data[], byte tag)  {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[94]);
            packet.getDataOutput().writeUTF(senderName);
            packet.getDataOutput().writeInt(data.length);
            packet.getDataOutput().write(data);
            packet.getDataOutput().write(tag);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }
    
    /**
     * Payload-free B-wrapped message whose inner id is entry 101.
     */
    public final void sendRequestI()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[101]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }
    
    /**
     * B-wrapped under entry 75; sendCodeByte uses the same entry under the C wrapper.
     */
    public final void sendChatText(String chatText) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[75]);
            packet.getDataOutput().writeUTF(chatText);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }
    
    /**
     * Two UTF strings in argument order under the B-wrapped inner id from entry 93.
     */
    public final void sendTwoStrings(String str1, String str2) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[93]);
            packet.getDataOutput().writeUTF(str1);
            packet.getDataOutput().writeUTF(str2);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 41 as the id and one four-byte int as the body.
     */
    public final void sendCodeInt(int codeValue) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[41]);
            packet.getDataOutput().writeInt(codeValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }
    
    /**
     * Writes the element count as one byte, then one lives int per element. Each element must be a
     * Unit; any other type fails the cast and the catch drops the whole message.
     */
    public final void sendLivesList(SyncVector unitList) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[84]);
            // writeByte keeps the low 8 bits of the size, so the count byte equals the number of
            // ints that follow only for lists shorter than 256.
            packet.getDataOutput().writeByte(unitList.size());
            for (int index = constantTable[4]; index < unitList.size(); index++) {
                Unit unit = (Unit) unitList.elementAt(index);
                packet.getDataOutput().writeInt(unit.lives);
            }
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Uses the same B-wrapped inner id as sendByteShortPair; a fixed byte from entry 50 comes
     * before the flag.
     */
    public final void sendByteFlag(byte flag) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[132]);
            packet.getDataOutput().writeByte(constantTable[50]);
            packet.getDataOutput().writeByte(flag);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 119 as the id and a four-byte level.
     */
    public final void sendLevelInt(int level) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[119]);
            packet.getDataOutput().writeInt(level);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free B-wrapped message under entry 105, which sendCountInt uses under the C wrapper.
     */
    public final void sendRequestJ()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[105]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 72 as the id and a four-byte gold amount.
     */
    public final void sendGoldInt(int gold) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[72]);
            packet.getDataOutput().writeInt(gold);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * B-wrapped under entry 98 with a four-byte cost.
     */
    public final void sendCostInt(int cost) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[98]);
            packet.getDataOutput().writeInt(cost);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * C-wrapped under entry 75 with a single code byte.
     */
    public final void sendCodeByte(int code) {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[75]);
            packet.getDataOutput().writeByte(code);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * B-wrapped under entry 107 with one UTF string.
     */
    public final void sendKeyString(String keyString)  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[107]);
            packet.getDataOutput().writeUTF(keyString);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Dismisses the open dialog before building anything, so the dialog closes even when the send
     * fails.
     */
    public final void sendMoveUnits(Task movingGroup, Task[] otherGroups, boolean mergeFlag) {
        GameCanvas.dialog.dismiss();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[38]);
            // The layout is the merge flag, then the moving group's count byte, then one count
            // byte per non-null otherGroups entry. No total is written, so the number of trailing
            // bytes is implied only by the packet length.
            packet.getDataOutput().writeBoolean(mergeFlag);
            packet.getDataOutput().writeByte(movingGroup.count);
            for (int index = constantTable[4]; index < otherGroups.length; index++) {
                // Null slots leave no gap: for {A, null, B} two bytes follow, A.count then
                // B.count.
                if (otherGroups[index] != null) {
                    packet.getDataOutput().writeByte(otherGroups[index].count);
                }
            }
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free C-wrapped message under entry 82, which sendByteInt uses under the B wrapper.
     */
    public final void sendRequestK()  {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[82]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * C-wrapped under entry 77 with one map byte.
     */
    public final void sendMapByte(int mapValue) {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[77]);
            packet.getDataOutput().writeByte(mapValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 83 as the id and the skill id as one byte.
     */
    public final void sendSkillByte(int skillId) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[83]);
            packet.getDataOutput().writeByte(skillId);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * C-wrapped under entry 106 with a four-byte value; sendRequestW uses that entry under the B
     * wrapper.
     */
    public final void sendStatIntC(int statValue) {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[106]);
            packet.getDataOutput().writeInt(statValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free B-wrapped message whose inner id is entry 116.
     */
    public final void sendRequestL()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[116]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Makes a packet whose id is entry 0 and whose first body byte is messageId, so callers write
     * their fields after that inner id. A write failure is ignored and the packet is still
     * returned. It backs sendLoginPacket, sendRegistration and sendInfoString.
     */
    private static PacketStream createMessageA(byte messageId) {
        PacketStream packet = new PacketStream((byte) constantTable[0]);
        tagA.concat(String.valueOf(messageId));
            
        try {
            packet.getDataOutput().writeByte(messageId);
        } catch (IOException ex) {
        }
        return packet;
    }

    /**
     * Payload-free direct message whose id is entry 58.
     */
    public final void sendRequestM()  {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[58]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 71 as the id and a four-byte language id.
     */
    public final void sendLanguageInt(int languageId) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[71]);
            packet.getDataOutput().writeInt(languageId);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free B-wrapped message whose inner id is entry 109.
     */
    public final void sendRequestN()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[109]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 18 as the id and the type id as one byte.
     */
    public final void sendTypeByte(int typeId) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[18]);
            packet.getDataOutput().writeByte(typeId);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free C-wrapped message whose inner id is entry 33.
     */
    public final void sendRequestO()  {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[33]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 67 as the id and a four-byte int.
     */
    public final void sendAgeInt(int age) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[67]);
            packet.getDataOutput().writeInt(age);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Describes the client in an A-wrapped message with inner id entry 3. The fields are platform
     * id, scale, sound flag, screen width and height, hint flag, full-screen flag and a system
     * property string, followed by fixed fields and the language id. Only IOException is caught,
     * so any other exception from these writes reaches the caller, and close runs only on success.
     */
    public final void sendLoginPacket() {
        try {
            PacketStream packet = createMessageA((byte) constantTable[3]);
            packet.getDataOutput().writeByte(GameMidlet.platformId);
            packet.getDataOutput().writeByte(ScaledGraphics.scale);
            packet.getDataOutput().writeBoolean(GameCanvas.soundOn);
            packet.getDataOutput().writeInt(GameCanvas.screenWidth);
            packet.getDataOutput().writeInt(GameCanvas.screenHeight);
            packet.getDataOutput().writeBoolean(TextInput.hintShown);
            packet.getDataOutput().writeBoolean(GameCanvas.fullScreen);
            // System.getProperty returns null for an unset property; the decoded default string is
            // sent in that case, since writeUTF cannot take null.
            String propertyValue = System.getProperty(systemPropertyKey);
            packet.getDataOutput().writeUTF(propertyValue != null ? propertyValue : systemPropertyDefault);
            // The byte and the two ints from entry 4, plus the literal "0" at the end, are the
            // same in every login message; StringTable.languageId sits between the two ints.
            packet.getDataOutput().writeByte(constantTable[4]);
            packet.getDataOutput().writeInt(constantTable[4]);
            packet.getDataOutput().writeByte(StringTable.languageId);
            packet.getDataOutput().writeInt(constantTable[4]);
            packet.getDataOutput().writeUTF("0");
            this.connection.enqueue(packet);
            packet.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Payload-free direct message whose id is entry 47.
     */
    public final void sendRequestP() {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[47]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 91 as the id and two UTF strings in argument order.
     */
    public final void sendPairStrings(String str1, String str2) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[91]);
            packet.getDataOutput().writeUTF(str1);
            packet.getDataOutput().writeUTF(str2);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }
    
    /**
     * Direct message with entry 118 as the id and a four-byte rank.
     */
    public final void sendRankInt(int rank) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[118]);
            packet.getDataOutput().writeInt(rank);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * The index goes out as a two-byte short, so values outside -32768..32767 wrap.
     */
    public final void sendShortIndex(int index) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[28]);
            packet.getDataOutput().writeShort(index);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free C-wrapped message whose inner id is entry 25.
     */
    public final void sendRequestQ()  {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[25]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Despite the method name, the id is written as a two-byte short. Entry 12 is also the
     * C-wrapped id of sendShortAndByte.
     */
    public final void sendIdByte(int id) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[12]);
            packet.getDataOutput().writeShort(id);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * B-wrapped under entry 35 with a four-byte region id; sendSlotInt uses the same entry under
     * the C wrapper.
     */
    public final void sendRegionInt(int regionId) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[35]);
            packet.getDataOutput().writeInt(regionId);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free direct message whose id is entry 48.
     */
    public final void sendRequestR()  {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[48]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Makes no comparison with lastX or lastY; it skips sending only while Unit.hasPendingEvent()
     * is true. The result is whether entry 4 is nonzero when the send is skipped or fails, and
     * whether entry 10 is nonzero after a successful enqueue.
     */
    private boolean sendPositionIfChanged(int xPos, int yPos) {
            if (Unit.hasPendingEvent()) {
                return constantTable[4] != 0;
            }
            try {
                PacketStream packet = new PacketStream((byte) constantTable[10]);
                // Each coordinate is a two-byte short, so 40000 would be sent as -25536.
                packet.getDataOutput().writeShort(xPos);
                packet.getDataOutput().writeShort(yPos);
                // The stored position is updated before enqueue, so lastX and lastY change even
                // when enqueue throws.
                this.lastX = xPos;
                this.lastY = yPos;
                this.connection.enqueue(packet);
                packet.close();
                return constantTable[10] != 0;
            } catch (Exception ex) {
                return constantTable[4] != 0;
            }
    }

    /**
     * Payload-free B-wrapped message under entry 7, which sendInfoString uses as an A-wrapped
     * inner id.
     */
    public final void sendRequestAE()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[7]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * The epoch goes out as a single byte, its low 8 bits, under entry 44.
     */
    public final void sendEpochInt(int epoch) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[44]);
            packet.getDataOutput().writeByte(epoch);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    // Reverses the string scrambling and checks the trailing 16-bit checksum; returns "" on mismatch.
    private static String decodeString(byte[] encoded) {
        // The last two bytes of the input hold the checksum, so the payload is everything before
        // them.
        int length = encoded.length - 2;
        byte[] result = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each byte is undone in two steps. It is XORed with the low byte of i*13 and with the
            // key byte at (i*7+3)&0xf, then key[i&0xf] is subtracted. Both key indexes cycle
            // through 16 positions; at i=20 the first term is 260&0xff = 4.
            result[i] = (byte) ((encoded[i] & 0xff) ^ (i * 13 & 0xff) ^ key[(i * 7 + 3) & 0xf] & 0xff);
            result[i] = (byte) ((result[i] & 0xff) - (key[i & 0xf] & 0xff));
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // A rolling hash: multiply by 31, add the next byte, keep 16 bits. For payload bytes 1
            // and 2 it gives 1, then 31+2 = 33.
            checksum = checksum * 31 + (result[i] & 0xff);
            checksum &= 0xffff;
        }
        // The stored checksum is big-endian, so bytes 0x00 0x21 give the expected value 33.
        int expected = ((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }
        try {
            // A failed UTF-8 decode also yields the empty string.
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Direct message with entry 87 as the id and one UTF token.
     */
    public final void sendTokenString(String token) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[87]);
            packet.getDataOutput().writeUTF(token);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Counts the non-null entries first so the count byte can precede the unit bytes. For {A,
     * null, B} the body is the int index, then 2, then A.count and B.count.
     */
    public final void sendIndexedUnits(int index, Task[] units) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[49]);
            packet.getDataOutput().writeInt(index);
            int count = constantTable[4];
            int loop = constantTable[4];
            while (loop < units.length) {
                if (units[loop] != null) {
                    ++count;
                }
                ++loop;
            }
            packet.getDataOutput().writeByte(count);
            loop = constantTable[4];
            while (loop < units.length) {
                if (units[loop] != null) {
                    packet.getDataOutput().writeByte(units[loop].count);
                }
                ++loop;
            }
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * The id is four bytes, followed by the low byte of value.
     */
    public final void sendIdValuePair(int id, int value) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[14]);
            packet.getDataOutput().writeInt(id);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Picks a message by which lists are non-empty. Mode 0 sends nothing, and two empty lists send
     * nothing because packet stays null.
     */
    public final void sendSelectionLists(SyncVector selectedA, SyncVector selectedB, int mode) {
        PacketStream packet = null;
        try {
            if (mode != 0) {
                if (selectedA.size() > 0 && selectedB.size() > 0) {
                    // When both lists have items, the id depends on mode: entry 50 if mode equals
                    // entry 10, entry 52 if it equals entry 51. Any other mode leaves packet null,
                    // so the next write throws and the catch drops the message.
                    if (mode == constantTable[10]) {
                        packet = new PacketStream((byte) constantTable[50]);
                    } else if (mode == constantTable[51]) {
                        packet = new PacketStream((byte) constantTable[52]);
                    }
                    // Only list A's size is written. List B's ints follow A's phase bytes with no
                    // count of their own.
                    packet.getDataOutput().writeByte(selectedA.size());
                    int index = constantTable[4];
                    while (index < selectedA.size()) {
                        Sprite2 item = (Sprite2) selectedA.elementAt(index);
                        packet.getDataOutput().writeByte(item.phase);
                        ++index;
                    }
                    index = constantTable[4];
                    while (index < selectedB.size()) {
                        Unit unit = (Unit) selectedB.elementAt(index);
                        if (unit != null) {
                            packet.getDataOutput().writeInt(unit.lives);
                        } else {
                            // A null unit is replaced by the int from entry 53, so list B keeps
                            // one int per position.
                            packet.getDataOutput().writeInt(constantTable[53]);
                        }
                        ++index;
                    }
                } else if (selectedA.size() > 0) {
                    // The A-only message under entry 54 carries phase bytes with no count prefix.
                    packet = new PacketStream((byte) constantTable[54]);
                    int index = constantTable[4];
                    while (index < selectedA.size()) {
                        Sprite2 item = (Sprite2) selectedA.elementAt(index);
                        packet.getDataOutput().writeByte(item.phase);
                        ++index;
                    }
                } else if (selectedB.size() > 0) {
                    // The B-only message under entry 55 carries one lives int per entry with no
                    // count prefix.
                    packet = new PacketStream((byte) constantTable[55]);
                    int index = constantTable[4];
                    while (index < selectedB.size()) {
                        Unit unit = (Unit) selectedB.elementAt(index);
                        packet.getDataOutput().writeInt(unit.lives);
                        ++index;
                    }
                }
                // packet is still null when neither list had items.
                if (packet != null) {
                    this.connection.enqueue(packet);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * intValue goes out as one byte. byteValue goes out as a four-byte int, but any value not
     * greater than entry 10 is replaced by entry 10 itself, so the sent int never falls below that
     * entry.
     */
    public final void sendClampedInt(int intValue, int byteValue) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[22]);
            packet.getDataOutput().writeByte(intValue);
            if (byteValue > constantTable[10]) {
                packet.getDataOutput().writeInt(byteValue);
            } else {
                packet.getDataOutput().writeInt(constantTable[10]);
            }
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            // Unlike most methods here, close is guarded against a null packet.
            if (packet != null) {
                packet.close();
            }
        }
    }

    /**
     * Same as createMessageA but with entry 1 as the outer id. sendTextTwoBytes and sendLogMessage
     * build this same layout by hand.
     */
    private static PacketStream createMessageB(byte messageId) {
        PacketStream packet = new PacketStream((byte) constantTable[1]);
        tagB.concat(String.valueOf(messageId));
            
        try {
            packet.getDataOutput().writeByte(messageId);
        } catch (IOException ex) {
        }
        return packet;
    }

    /**
     * C-wrapped under entry 73 with a four-byte value; sendRequestS uses that entry under the B
     * wrapper.
     */
    public final void sendHeightInt(int heightValue) {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[73]);
            packet.getDataOutput().writeInt(heightValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Entry 137 message with selector byte entry 10, followed by the short flag.
     */
    public final void sendShortFlag(short flag) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[137]);
            packet.getDataOutput().writeByte(constantTable[10]);
            packet.getDataOutput().writeShort(flag);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * The body is World.stageId as a byte, then the address as UTF. Entry 104 is also the
     * C-wrapped id of sendPriceInt.
     */
    public final void sendAddressString(String address) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[104]);
            packet.getDataOutput().writeByte(World.stageId);
            packet.getDataOutput().writeUTF(address);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * The body is byte1 followed by byte2, under entry 60.
     */
    public final void sendThreeBytes(int byte1, int byte2, int byte3) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[60]);
            packet.getDataOutput().writeByte(byte1);
            packet.getDataOutput().writeByte(byte2);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }
    
    /**
     * C-wrapped under entry 96; sendTextLine uses the same entry under the B wrapper.
     */
    public final void sendDistanceByte(int distanceValue) {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[96]);
            packet.getDataOutput().writeByte(distanceValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * B-wrapped under entry 96 with one UTF string.
     */
    public final void sendTextLine(String text) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[96]);
            packet.getDataOutput().writeUTF(text);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 89 as the id and one UTF reason string.
     */
    public final void sendReasonString(String reason) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[89]);
            packet.getDataOutput().writeUTF(reason);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Queues a full login packet first through the singleton, so it is enqueued ahead of the
     * registration message. The log line holds the name, the email and buildClientInfo(), but not
     * the password.
     */
    public final void sendRegistration(String playerName, String password, String email) {
        this.getInstance().sendLoginPacket();
        Runtime.log(logPrefixA + playerName + logSeparator + email + "\" " + buildClientInfo());
        try {
            // A-wrapped with inner id entry 5. The body is name, password, email, two empty
            // strings, the RMS record stored under rmsKeyName, then GameMidlet.regionCode as a
            // byte. Only IOException is caught here.
            PacketStream packet = createMessageA((byte) constantTable[5]);
            packet.getDataOutput().writeUTF(playerName);
            packet.getDataOutput().writeUTF(password);
            packet.getDataOutput().writeUTF(email);
            packet.getDataOutput().writeUTF("");
            packet.getDataOutput().writeUTF("");
            packet.getDataOutput().writeUTF(RMS.readRecord(rmsKeyName));
            packet.getDataOutput().writeByte(GameMidlet.regionCode);
            this.connection.enqueue(packet);
            packet.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Direct message with entry 131 as the id: one byte, then the UTF text.
     */
    public final void sendByteText(byte value, String text) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[131]);
            packet.getDataOutput().writeByte(value);
            packet.getDataOutput().writeUTF(text);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free B-wrapped message whose inner id is entry 73.
     */
    public final void sendRequestS()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[73]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * The width goes out as a two-byte short under entry 129.
     */
    public final void sendWidthShort(int widthValue) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[129]);
            packet.getDataOutput().writeShort(widthValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * The UTF text comes first, then one byte, under the B-wrapped inner id from entry 108.
     */
    public final void sendTextByte(String text, int value) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[108]);
            packet.getDataOutput().writeUTF(text);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * The only payload is the facing of Unit.getInstance(), sent as one byte.
     */
    public final void sendPlayerStatus() {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[78]);
            packet.getDataOutput().writeByte(Unit.getInstance().facing);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * C-wrapped under entry 76; sendNameString uses the same entry under the B wrapper.
     */
    public final void sendLinkByte(int linkId) {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[76]);
            packet.getDataOutput().writeByte(linkId);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * The body is the name followed by the fixed byte from entry 4.
     */
    public final void sendNamedCount(String name, int count) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[88]);
            packet.getDataOutput().writeUTF(name);
            packet.getDataOutput().writeByte(constantTable[4]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free B-wrapped message whose inner id is entry 113.
     */
    public final void sendRequestT()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[113]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Writes the merge task's count, then the counts of qualifying selected tasks, and sends only
     * if enough of them qualify.
     */
    public final void sendBulkSelect(Task mergeTask, Task[] selectedTasks) {
        GameCanvas.dialog.dismiss();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[127]);
            packet.getDataOutput().writeByte(mergeTask.count);
            int validCount = constantTable[4];
            int index = constantTable[4];
            while (index < selectedTasks.length) {
                // Only non-null tasks whose details.type equals entry 128 are written and counted.
                if (selectedTasks[index] != null && selectedTasks[index].details.type == constantTable[128]) {
                    packet.getDataOutput().writeByte(selectedTasks[index].count);
                    ++validCount;
                }
                ++index;
            }
            // With fewer qualifying tasks than entry 39, an alert showing StringTable.missingUnits
            // appears and the method returns before enqueue. The finally block still closes the
            // packet.
            if (validCount < constantTable[39]) {
                GameCanvas.showAlert(StringTable.missingUnits);
                return;
            }
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * B-wrapped under entry 115 with a four-byte value.
     */
    public final void sendDepthInt(int depthValue) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[115]);
            packet.getDataOutput().writeInt(depthValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * C-wrapped under entry 95 with one UTF search term.
     */
    public final void sendSearchString(String searchTerm) {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[95]);
            packet.getDataOutput().writeUTF(searchTerm);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Two four-byte ints in argument order. Entry 36 is also the C-wrapped id of sendCountInt2.
     */
    public final void sendIntPair(int int1, int int2) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[36]);
            packet.getDataOutput().writeInt(int1);
            packet.getDataOutput().writeInt(int2);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free B-wrapped message whose inner id is entry 100.
     */
    public final void sendRequestU()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[100]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * C-wrapped under entry 35 with a four-byte slot id.
     */
    public final void sendSlotInt(int slotId) {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[35]);
            packet.getDataOutput().writeInt(slotId);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * B-wrapped under entry 62 with one UTF message.
     */
    public final void sendMessageString(String message) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[62]);
            packet.getDataOutput().writeUTF(message);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Same shape as sendUnitArray and sendBulkUnits: the dialog is dismissed, then one count byte
     * is written per non-null task with no total. Only the id differs: entries 136, 37 and 39.
     */
    public final void sendUnitList(Task[] unitTasks) {
        GameCanvas.dialog.dismiss();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[136]);
            int index = constantTable[4];
            while (index < unitTasks.length) {
                if (unitTasks[index] != null) {
                    packet.getDataOutput().writeByte(unitTasks[index].count);
                }
                ++index;
            }
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Despite the method name, the mode goes out as one byte under entry 19.
     */
    public final void sendModeInt(int modeValue) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[19]);
            packet.getDataOutput().writeByte(modeValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * The wire order is the reverse of the parameters: the int first, then the name.
     */
    public final void sendNamedInt(String name, int value) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[97]);
            packet.getDataOutput().writeInt(value);
            packet.getDataOutput().writeUTF(name);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 70 as the id and a four-byte queue id.
     */
    public final void sendQueueInt(int queueId) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[70]);
            packet.getDataOutput().writeInt(queueId);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * B-wrapped under entry 76 with one UTF label.
     */
    public final void sendNameString(String label) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[76]);
            packet.getDataOutput().writeUTF(label);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sent under entry 37, with one count byte per non-null task.
     */
    public final void sendUnitArray(Task[] tasks) {
        GameCanvas.dialog.dismiss();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[37]);
            int index = constantTable[4];
            while (index < tasks.length) {
                if (tasks[index] != null) {
                    packet.getDataOutput().writeByte(tasks[index].count);
                }
                ++index;
            }
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 74 as the id and one UTF string.
     */
    public final void sendNoteString(String description) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[74]);
            packet.getDataOutput().writeUTF(description);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Seven UTF strings in argument order. close runs only if every write and the enqueue succeed.
     */
    public final void sendSevenStrings(String s1, String s2, String s3, String s4, String s5, String s6, String s7) {
        try {
            PacketStream packet = new PacketStream((byte) constantTable[133]);
            packet.getDataOutput().writeUTF(s1);
            packet.getDataOutput().writeUTF(s2);
            packet.getDataOutput().writeUTF(s3);
            packet.getDataOutput().writeUTF(s4);
            packet.getDataOutput().writeUTF(s5);
            packet.getDataOutput().writeUTF(s6);
            packet.getDataOutput().writeUTF(s7);
            this.connection.enqueue(packet);
            packet.close();
        } catch (Exception ex) {
        }
    }
    
    /**
     * Payload-free B-wrapped message whose inner id is entry 63.
     */
    public final void sendRequestV()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[63]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 21 as the id and one UTF string.
     */
    public final void sendLabelString(String name) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[21]);
            packet.getDataOutput().writeUTF(name);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * The packet is created outside the try, so a failure while constructing it reaches the
     * caller; close runs only after a successful enqueue.
     */
    public final void sendBytePairB(int byte1, int byte2) {
        PacketStream packet = new PacketStream((byte) constantTable[9]);
        try {
            packet.getDataOutput().writeByte(byte1);
            packet.getDataOutput().writeByte(byte2);
            this.connection.enqueue(packet);
            packet.close();
        } catch (Exception ex) {
        }
    }
    
    /**
     * The first loop writes the count of just the first task whose type is entry 122 or entry 20,
     * then stops. The second loop writes every task of type entry 123 or 124. With tasks {X of
     * type 122, Y of type 20, Z of type 123} the body is X.count, Z.count; if nothing matches in
     * the first loop, that byte is absent.
     */
    public final void sendAttackUnits(Task[] tasks) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[121]);
            int index = constantTable[4];
            while (index < tasks.length) {
                if (tasks[index] != null && (tasks[index].details.type == constantTable[122]
                        || tasks[index].details.type == constantTable[20])) {
                    packet.getDataOutput().writeByte(tasks[index].count);
                    break;
                }
                ++index;
            }
            index = constantTable[4];
            while (index < tasks.length) {
                if (tasks[index] != null && (tasks[index].details.type == constantTable[123]
                        || tasks[index].details.type == constantTable[124])) {
                    packet.getDataOutput().writeByte(tasks[index].count);
                }
                ++index;
            }
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    // Each table entry is packed big-endian into four chars of the decoded string.
    private static void initConstants() {
        String encoded = encodedConstants;
        // Integer division drops leftover chars, so a 10-char string yields 2 entries.
        int length = encoded.length() / 4;
        constantTable = new int[length];
        for (int index = 0; index < length; index++) {
            // Chars are combined without masking, so each one is expected to be in 0..255. The
            // chars 0, 0, 1, 2 give (1<<8)|2 = 258.
            constantTable[index] = (encoded.charAt(index * 4) << 24)
                    | (encoded.charAt(index * 4 + 1) << 16)
                    | (encoded.charAt(index * 4 + 2) << 8)
                    | (encoded.charAt(index * 4 + 3));
        }
    }
    
    /**
     * The body is one short under entry 56.
     */
    public final void sendQueuedShort(int shortValue) {
        PacketStream packet = null;
        int index = constantTable[4];
        while (index < World.queue.size()) {
            World.queue.elementAt(index);
            ++index;
        }
        try {
            packet = new PacketStream((byte) constantTable[56]);
            packet.getDataOutput().writeShort(shortValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * B-wrapped under entry 106 with World.stageId as its only byte.
     */
    public final void sendRequestW()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[106]);
            packet.getDataOutput().writeByte(World.stageId);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Dismisses the dialog, then writes the action byte followed by a body that depends on the
     * action.
     */
    public final void sendCommandUnits(byte action, Task leader, Task helper, Task[] others) {
        GameCanvas.dialog.dismiss();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[134]);
            packet.getDataOutput().writeByte(action);
            if (action == 0) {
                // For action 0 the body is the leader count, the helper count, then each non-null
                // entry of others. A null leader or helper throws and the catch drops the message.
                packet.getDataOutput().writeByte(leader.count);
                packet.getDataOutput().writeByte(helper.count);
                int index = constantTable[4];
                while (index < others.length) {
                    if (others[index] != null) {
                        packet.getDataOutput().writeByte(others[index].count);
                    }
                    index = (byte) (index + constantTable[10]);
                }
            } else if (action == constantTable[10]) {
                // For an action equal to entry 10 the leader is left out: the helper count comes
                // first, then the non-null others.
                packet.getDataOutput().writeByte(helper.count);
                int index = constantTable[4];
                while (index < others.length) {
                    if (others[index] != null) {
                        packet.getDataOutput().writeByte(others[index].count);
                    }
                    index = (byte) (index + constantTable[10]);
                }
            } else if (action == constantTable[51] || action == constantTable[135]) {
                // Actions equal to entry 51 or entry 135 carry only the helper count; any other
                // action sends the action byte alone.
                packet.getDataOutput().writeByte(helper.count);
            }
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free direct message whose id is entry 81.
     */
    public final void sendRequestX()  {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[81]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free B-wrapped message whose inner id is entry 112.
     */
    public final void sendRequestY()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[112]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 45 as the id and a four-byte score.
     */
    public final void sendScoreInt(int scoreValue) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[45]);
            packet.getDataOutput().writeInt(scoreValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * The action byte, then the low bytes of byte1, byte2 and byte3, under entry 29.
     */
    public final void sendThreeByteCommand(byte action, int byte1, int byte2, int byte3) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[29]);
            packet.getDataOutput().writeByte(action);
            packet.getDataOutput().writeByte(byte1);
            packet.getDataOutput().writeByte(byte2);
            packet.getDataOutput().writeByte(byte3);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 16 as the id and the flag as one byte.
     */
    public final void sendRequestZ2(int flag) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[16]);
            packet.getDataOutput().writeByte(flag);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 30 as the id and one two-byte short.
     */
    public final void sendShortOrder(short shortValue) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[30]);
            packet.getDataOutput().writeShort(shortValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * C-wrapped under entry 104 with a four-byte price.
     */
    public final void sendPriceInt(int priceValue) {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[104]);
            packet.getDataOutput().writeInt(priceValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * B-wrapped under entry 82: one byte, then a four-byte int.
     */
    public final void sendByteInt(int byteValue, int intValue) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[82]);
            packet.getDataOutput().writeByte(byteValue);
            packet.getDataOutput().writeInt(intValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * B-wrapped under entry 79 with the low bytes of all three arguments in order.
     */
    public final void sendThreeByteAlt(int byte1, int byte2, int byte3) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[79]);
            packet.getDataOutput().writeByte(byte1);
            packet.getDataOutput().writeByte(byte2);
            packet.getDataOutput().writeByte(byte3);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * C-wrapped under entry 36 with a four-byte count.
     */
    public final void sendCountInt2(int count) {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[36]);
            packet.getDataOutput().writeInt(count);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * The trailing short is written only when param2 is greater than entry 10, so the body is two
     * bytes longer in that case than otherwise.
     */
    public final void sendTripleCommand(int actionId, int param1, int param2) {
        GameCanvas.dialog.dismiss();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[23]);
            packet.getDataOutput().writeByte(actionId);
            packet.getDataOutput().writeByte(param1);
            if (param2 > constantTable[10]) {
                packet.getDataOutput().writeShort(param2);
            }
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Sent under entry 39, with one count byte per non-null task.
     */
    public final void sendBulkUnits(Task[] tasks) {
        GameCanvas.dialog.dismiss();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[39]);
            int index = constantTable[4];
            while (index < tasks.length) {
                if (tasks[index] != null) {
                    packet.getDataOutput().writeByte(tasks[index].count);
                }
                ++index;
            }
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * C-wrapped under entry 103 with a four-byte time value.
     */
    public final void sendTimeInt(int seconds) {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[103]);
            packet.getDataOutput().writeInt(seconds);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Joins the two strings with one space before writing, so "a" and "b" travel as the single UTF
     * string "a b", followed by the tag byte. sendRecordString uses the same id, entry 90, for a
     * lone string.
     */
    public final void sendPairWithTag(String str1, String str2, byte tag) {
        PacketStream packet = null;
        String merged = str1 + " " + str2;
        try {
            packet = new PacketStream((byte) constantTable[90]);
            packet.getDataOutput().writeUTF(merged);
            packet.getDataOutput().writeByte(tag);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 17 as the id and the state as one byte.
     */
    public final void sendStateByte(int state) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[17]);
            packet.getDataOutput().writeByte(state);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Public entry point to sendPositionIfChanged, returning its result unchanged.
     */
    public final boolean trySendPosition(int xPos, int yPos) {
        return sendPositionIfChanged(xPos, yPos);
    }

    /**
     * C-wrapped under entry 12: a two-byte short, then one byte.
     */
    public final void sendShortAndByte(int shortValue, int byteValue) {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[12]);
            packet.getDataOutput().writeShort(shortValue);
            packet.getDataOutput().writeByte(byteValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static PacketSender getInstance() {
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    /**
     * A short, a UTF string and one byte under entry 31; sendShortText uses the same id without
     * the final byte.
     */
    public final void sendShortTextByte(short shortValue, String text, byte byteValue) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[31]);
            packet.getDataOutput().writeShort(shortValue);
            packet.getDataOutput().writeUTF(text);
            packet.getDataOutput().writeByte(byteValue);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * B-wrapped under entry 111 with a four-byte wave id.
     */
    public final void sendWaveInt(int waveId) {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[111]);
            packet.getDataOutput().writeInt(waveId);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free B-wrapped message whose inner id is entry 65.
     */
    public final void sendRequestZ()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[65]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Same as createMessageA but with entry 2 as the outer id.
     */
    private static PacketStream createMessageC(byte messageId) {
        PacketStream packet = new PacketStream((byte) constantTable[2]);
        tagC.concat(String.valueOf(messageId));
            
        try {
            packet.getDataOutput().writeByte(messageId);
        } catch (IOException ex) {
        }
        return packet;
    }

    /**
     * A-wrapped with inner id entry 7 and one UTF string. Only IOException is caught, and close
     * runs only on success.
     */
    public final void sendInfoString(String info) {
        try {
            PacketStream packet = createMessageA((byte) constantTable[7]);
            packet.getDataOutput().writeUTF(info);
            this.connection.enqueue(packet);
            packet.close();
        } catch (IOException ex) {
        }
    }

    /**
     * C-wrapped under entry 86 with one UTF string.
     */
    public final void sendOwnerString(String owner) {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[86]);
            packet.getDataOutput().writeUTF(owner);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }
    /**
     * Builds the createMessageB layout by hand: outer id entry 1, inner id entry 3, then the text
     * and two bytes. enqueue sits outside the try, so a packet whose writes failed part-way is
     * still queued.
     */
    public final void sendTextTwoBytes(String text, int byte1, int byte2) {
        PacketStream packet = new PacketStream((byte) constantTable[1]);
        try {
            packet.getDataOutput().writeByte(constantTable[3]);
            packet.getDataOutput().writeUTF(text);
            packet.getDataOutput().writeByte(byte1);
            packet.getDataOutput().writeByte(byte2);
        } catch (Exception ex) {
        }
        this.connection.enqueue(packet);
    }

    /**
     * Decodes each static string field in turn. encodedConstants is among them, which is why the
     * static block calls this before initConstants.
     */
    private static void initStrings() {
        tagA = decodeString(new byte[]{});
        tagB = decodeString(new byte[]{});
        tagC = decodeString(new byte[]{});
        systemPropertyKey = decodeString(new byte[]{});
        systemPropertyDefault = decodeString(new byte[]{});
        infoPrefix = decodeString(new byte[]{});
        infoSeparatorA = decodeString(new byte[]{});
        infoSeparatorB = decodeString(new byte[]{});
        infoFallback = decodeString(new byte[]{});
        logPrefixA = decodeString(new byte[]{});
        logSeparator = decodeString(new byte[]{});
        rmsKeyName = decodeString(new byte[]{});
        logPrefixB = decodeString(new byte[]{});
        emptyLogMessage = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }
    
    static {
        // The order matters: initConstants reads encodedConstants, which only initStrings sets.
        initStrings();
        initConstants();
    }

    /**
     * These fields are declared after the static block but have no initializers, so the values
     * initStrings assigns are kept.
     */
    private static String infoPrefix;
    private static String logPrefixB;
    private static String emptyLogMessage;
    private static String systemPropertyDefault;
    private static String systemPropertyKey;
    private static String infoSeparatorA;
    private static String tagA;
    private static String tagC;
    private static String tagB;
    private static String logPrefixA;
    private static String infoFallback;
    private static String logSeparator;
    private static String infoSeparatorB;
    private static String rmsKeyName;

    /**
     * Joins NetworkClient's connected, stopped and encrypted values between the decoded prefix and
     * separators. Any Throwable along the way returns infoFallback instead.
     */
    private static String buildClientInfo() {
        try {
            StringBuilder sb = new StringBuilder(infoPrefix);
            sb.append(NetworkClient.getInstance().connected);
            sb.append(infoSeparatorA);
            sb.append(NetworkClient.getInstance().stopped);
            sb.append(infoSeparatorB);
            sb.append(NetworkClient.getInstance().encrypted);
            return sb.toString();
        } catch (Throwable t) {
            return infoFallback;
        }
    }

    /**
     * Dismisses the dialog, writes the moving group's count, then the count of every non-null
     * other group whose type is entry 123, 124 or 126, with no total.
     */
    public final void sendMoveGroup(Task movingGroup, Task[] otherGroups) {
        GameCanvas.dialog.dismiss();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[125]);
            packet.getDataOutput().writeByte(movingGroup.count);
            int index = constantTable[4];
            while (index < otherGroups.length) {
                if (otherGroups[index] != null && (otherGroups[index].details.type == constantTable[123]
                        || otherGroups[index].details.type == constantTable[124]
                        || otherGroups[index].details.type == constantTable[126])) {
                    packet.getDataOutput().writeByte(otherGroups[index].count);
                }
                ++index;
            }
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Dismisses the dialog and sends the single task's count byte under entry 40.
     */
    public final void sendUnitOne(Task unitTask) {
        GameCanvas.dialog.dismiss();
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[40]);
            packet.getDataOutput().writeByte(unitTask.count);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }
    
    /**
     * Payload-free C-wrapped message whose inner id is entry 85.
     */
    public final void sendRequestAA()  {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[85]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * The low bytes of byte1 and byte2 under entry 13.
     */
    public final void sendBytePairC(int byte1, int byte2) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[13]);
            packet.getDataOutput().writeByte(byte1);
            packet.getDataOutput().writeByte(byte2);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Payload-free direct message whose id is entry 26.
     */
    public final void sendRequestAB() {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[26]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 24 as the id and one two-byte short.
     */
    public final void sendShortValue2(int value) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[24]);
            packet.getDataOutput().writeShort(value);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }
    
    /**
     * Direct message with entry 61 as the id and one UTF string.
     */
    public final void sendKeyText(String keyText)  {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[61]);
            packet.getDataOutput().writeUTF(keyText);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * The task's count byte, then a four-byte duration, under entry 117.
     */
    public final void sendUnitInt(Task unit, int duration) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[117]);
            packet.getDataOutput().writeByte(unit.count);
            packet.getDataOutput().writeInt(duration);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * A lone UTF string under entry 90, the same id sendPairWithTag uses.
     */
    public final void sendRecordString(String record) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[90]);
            packet.getDataOutput().writeUTF(record);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }
    
    /**
     * Payload-free B-wrapped message whose inner id is entry 114.
     */
    public final void sendRequestAC()  {
        PacketStream packet = null;
        try {
            packet = createMessageB((byte) constantTable[114]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * An id-only packet with no try block, so any exception from construction, enqueue or close
     * reaches the caller.
     */
    public final void sendHeartbeat() {
        PacketStream packet = new PacketStream((byte) constantTable[8]);
        this.connection.enqueue(packet);
        packet.close();
    }

    /**
     * The short flag is written with writeByte, so only its low 8 bits are sent.
     */
    public final void sendShortByteCommand(short flag) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[130]);
            packet.getDataOutput().writeByte(flag);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Direct message with entry 68 as the id and one UTF path.
     */
    public final void sendPathString(String path) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[68]);
            packet.getDataOutput().writeUTF(path);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * Logs the text with client info first, and adds a second log entry when the text is null or
     * empty.
     */
    public final void sendLogMessage(String text) {
        Runtime.log(logPrefixB + text + "\" " + buildClientInfo());
        if (text == null || text.length() == 0) {
            Runtime.log(emptyLogMessage);
        }
        // Builds the B layout by hand with inner id entry 11. A null text makes writeUTF throw
        // after the inner id byte; since enqueue is outside the try, that id-only packet is still
        // queued.
        PacketStream packet = new PacketStream((byte) constantTable[1]);
        try {
            packet.getDataOutput().writeByte(constantTable[11]);
            packet.getDataOutput().writeUTF(text);
        } catch (Exception ex) {
        }
        this.connection.enqueue(packet);
    }

    /**
     * Payload-free C-wrapped message whose inner id is entry 34.
     */
    public final void sendRequestAD()  {
        PacketStream packet = null;
        try {
            packet = createMessageC((byte) constantTable[34]);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }

    /**
     * The body is the fixed byte from entry 4 followed by the low byte of value.
     */
    public final void sendCloseByte(int value) {
        try {
            PacketStream packet = new PacketStream((byte) constantTable[138]);
            packet.getDataOutput().writeByte(constantTable[4]);
            packet.getDataOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        }
    }

    /**
     * A short followed by a UTF string under entry 31.
     */
    public final void sendShortText(short value, String text) {
        PacketStream packet = null;
        try {
            packet = new PacketStream((byte) constantTable[31]);
            packet.getDataOutput().writeShort(value);
            packet.getDataOutput().writeUTF(text);
            this.connection.enqueue(packet);
        } catch (Exception ex) {
        } finally {
            packet.close();
        }
    }
}
