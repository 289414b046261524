/*
 * Runs one step of a staged routine each time process is called: it stops early when shouldSkip
 * holds, reads a zone and row from the world cursor, and then either travels, finishes at that
 * zone, or hands off to dispatch, which switches on the unit's stage and then on its level type.
 * Every numeric constant comes from intTable, which the static block fills from intTableSource
 * after initStrings sets the string fields. All fields are static and shared by every instance.
 * Most acting branches send a packet and then call Pauser.pauseAlt, while branches not yet in the
 * right zone only call travelTo and return.
 */
package game23;

/**
 * Task that drives a unit through a fixed sequence of steps chosen by the
 * unit's stage and the type of its current level.
 */
public class Dispatcher extends BaseTask {
    /**
     * Compared against the frameNames entry at index intTable[2] of each frame in stages 0 and 8,
     * to choose which column of the cursor row gets set.
     */
    private static String targetToken;
    /**
     * Logged right before the shared connection is cleared when shouldSkip returns true.
     */
    private static String clearToken;
    private static String label;

    private static int opaqueInt;

    // Integer constants decoded from intTableSource
    private static int[] intTable;

    /**
     * Filled by initStrings and read by initIntTable; its length divided by 4 gives the number of
     * table entries, so any 1 to 3 trailing chars are ignored.
     */
    private static String intTableSource;

    public Dispatcher() {
        initBase();
    }

    @Override
    public String toString() {
        int i6 = opaqueInt; // dead
        return label;
    }

    @Override
    protected void process() {
        int i9 = opaqueInt; // dead
        Unit instance = Unit.getInstance();

        // When shouldSkip holds, nothing else in this call runs: the token is logged and
        // GameLoop.connection is set to null for every user of that shared field.
        if (shouldSkip(instance)) {
            GameLoop.log(clearToken);
            GameLoop.connection = null;
            return;
        }

        // The row is compared with Map.zoneId below, so it serves as a zone id, while the column
        // serves as a row index for World.setCell and Sprite3.spriteTypes.
        byte rawEntityType = World.cursorRow();
        byte rawActionTag = World.cursorCol();

        // While the unit is carried, the only effect is setting the inherited flag from whether
        // intTable[2] is nonzero; no travel or packet happens.
        if (isCarried(instance)) {
            setFlag(intTable[2] != 0);
            return;
        }

        if (instance.level == null) {
            // No level: travel to the cursor zone, then finish there
            if (Map.zoneId != rawEntityType) {
                // Until the current zone equals the cursor zone, each call only travels and
                // returns, so the finishing steps run only on a call made once the unit is already
                // there.
                travelTo(rawEntityType, intTable[17],
                        intTable[3], intTable[3]);
                return;
            }
            // Finish sequence: reset the cell, send the byte pair with intTable[2] as middle
            // argument, pause, and store intTable[3] as the saved profile id last.
            World.setCell(rawActionTag, intTable[2], intTable[2]);
            PacketSender.getInstance().sendBytePairC(
                    rawActionTag, intTable[2], intTable[3]);
            Pauser.pauseAlt();
            savedProfileId = intTable[3];
            return;
        }

        // Only level types below stages.length minus intTable[1] go to dispatch; for example, with
        // 5 stages and intTable[1] equal to 1, types 0 to 3 dispatch and type 4 or higher takes
        // the finish below.
        if (instance.level.type < instance.level.stages.length - intTable[1]) {
            dispatch(instance, rawEntityType, rawActionTag);
            return;
        }

        // Last level type reached: same finish as above
        if (Map.zoneId != rawEntityType) {
            travelTo(rawEntityType, intTable[17],
                    intTable[3], intTable[3]);
            return;
        }
        World.setCell(rawActionTag, intTable[2], intTable[2]);
        PacketSender.getInstance().sendBytePairC(
                rawActionTag, intTable[2], intTable[3]);
        Pauser.pauseAlt();
        // Identical to the no-level finish above, so a change to one should be mirrored in the
        // other.
        savedProfileId = intTable[3];
    }

    /**
     * Builds the integer table; each group of 4 chars encodes one int.
     */
    private static void initIntTable() {
        int i = opaqueInt; // dead
        String s = intTableSource;
        // Integer division drops a partial group; a 10-char source yields 2 entries.
        int count = s.length() / 4;
        intTable = new int[count];
        for (int j = 0; j < count; j++) {
            // Decode 4 chars into one int
            int b0 = s.charAt(j * 4);
            int b1 = s.charAt(j * 4 + 1);
            int b2 = s.charAt(j * 4 + 2);
            int b3 = s.charAt(j * 4 + 3);
            // Chars are combined big-endian without masking; chars 0, 0, 1, 2 give 1 << 8 | 2 =
            // 258, and a char above 0xFF would spill into the next byte's bits.
            intTable[j] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }

    /**
     * Checks the unit's stage against the first table entry.
     */
    public boolean shouldSkip(Unit u) {
        int i = opaqueInt; // dead
        // The answer depends only on the stage and two table entries: stages at or above
        // intTable[0] return whether intTable[1] is nonzero, lower stages whether intTable[2] is
        // nonzero.
        if (u.stage >= intTable[0]) {
            return intTable[1] != 0;
        }
        return intTable[2] != 0;
    }

    /**
     * Performs the step for the unit's current stage and level type.
     */
    public void dispatch(Unit profile, int rawEntityType, byte rawActionTag) {
        int i = opaqueInt; // dead
        // Inside each stage, level.type is compared with table entries in order and the first
        // match wins, so two entries holding the same value would hide the later branch. Stages
        // outside 0 to 8 do nothing. Stages 1 to 8 read profile.level, which process only passes
        // when it is non-null.
        switch (profile.stage) {
            case 0: {
                // --- Stage 0 ---
                SpriteInfo ed = Sprite3.spriteTypes[rawActionTag];
                // The scan starts at index intTable[2] and sets the first matching frame's column;
                // when no frame matches, nothing is set and no pause occurs.
                for (int ci = intTable[2]; ci < ed.frameNames.length; ci++) {
                    if (ed.frameNames[ci][intTable[2]].equals(targetToken)) {
                        World.setCell(rawActionTag, ci, intTable[2]);
                        Pauser.pauseAlt();
                        return;
                    }
                }
                return;
            }
            case 1: {
                // --- Stage 1 ---
                if (profile.level.type == 0) {
                    World.setCell(rawActionTag, intTable[2], intTable[2]);
                    PacketSender.getInstance().sendBytePairC(
                            rawActionTag, intTable[1], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[1]) {
                    PacketSender.getInstance().sendBytePairC(
                            rawActionTag, intTable[2], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[4]) {
                    PacketSender.getInstance().sendBytePairC(
                            rawActionTag, intTable[1], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[5]) {
                    PacketSender.getInstance().sendBytePairC(
                            rawActionTag, intTable[4], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else {
                    // An unmatched type breaks out of the switch and ends the method without
                    // pausing; only the intTable[6] case reaches the shared pause below.
                    if (profile.level.type != intTable[6]) {
                        break;
                    }
                    PacketSender.getInstance().sendBytePairC(
                            rawActionTag, intTable[2], intTable[3]);
                }
                Pauser.pauseAlt();
                return;
            }
            case 2: {
                // --- Stage 2 ---
                if (profile.level.type == 0) {
                    // Sends the rank of the first active card whose typeId equals intTable[7],
                    // skipping empty slots; the pause happens even when no card matches.
                    for (int j = intTable[2]; j < profile.activeCells.length; j++) {
                        Card pm;
                        if ((pm = profile.activeCells[j]) != null
                                && pm.info.typeId == intTable[7]) {
                            PacketSender.getInstance().sendItemUse(
                                    pm.rank);
                            break;
                        }
                    }
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[1]) {
                    // Inside zone intTable[8] the slot and position are chosen; otherwise the unit
                    // travels there. Neither path pauses.
                    if (Map.zoneId == intTable[8]) {
                        this.selectSlot(intTable[3]);
                        this.setPosition(intTable[2],
                                intTable[1]);
                        return;
                    }
                    travelTo(intTable[8],
                            intTable[3], intTable[3], intTable[3]);
                }
                return;
            }
            case 3: {
                // --- Stage 3 ---
                if (profile.level.type == 0) {
                    // Waits 2000 ms first, and unlike the other cell resets this one uses fixed
                    // table entries rather than the cursor row.
                    GameState.sleep(2000L);
                    World.setCell(intTable[6], intTable[2], intTable[2]);
                    PacketSender.getInstance().sendByteAndOptShort(
                            intTable[0], intTable[2], intTable[5]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[1]) {
                    // Same card search as in stage 2, but matching typeId intTable[9].
                    for (int j = intTable[2]; j < profile.activeCells.length; j++) {
                        Card pm;
                        if ((pm = profile.activeCells[j]) != null
                                && pm.info.typeId == intTable[9]) {
                            PacketSender.getInstance().sendItemUse(
                                    pm.rank);
                            break;
                        }
                    }
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[4]) {
                    if (Map.zoneId == intTable[9]) {
                        this.selectSlot(intTable[3]);
                        this.setPosition(intTable[1],
                                intTable[1]);
                        return;
                    }
                    travelTo(intTable[9],
                            intTable[3], intTable[3], intTable[3]);
                    return;
                } else if (profile.level.type == intTable[5]) {
                    if (Map.zoneId == intTable[9]) {
                        this.selectSlot(intTable[3]);
                        this.setPosition(intTable[4],
                                intTable[1]);
                        return;
                    }
                    travelTo(intTable[9],
                            intTable[3], intTable[3], intTable[3]);
                    return;
                }
                return;
            }
            case 4: {
                // --- Stage 4 ---
                if (profile.level.type == 0) {
                    // The first two level types work in zone intTable[10] and the third in zone
                    // intTable[9]; each differs only in slot and position arguments.
                    if (Map.zoneId == intTable[10]) {
                        this.selectSlot(intTable[3]);
                        this.setPosition(intTable[3],
                                intTable[1]);
                        return;
                    }
                    travelTo(intTable[10],
                            intTable[3], intTable[3], intTable[3]);
                    return;
                } else if (profile.level.type == intTable[1]) {
                    if (Map.zoneId == intTable[10]) {
                        this.selectSlot(intTable[11]);
                        this.setPosition(intTable[5],
                                intTable[1]);
                        return;
                    }
                    travelTo(intTable[10],
                            intTable[3], intTable[3], intTable[3]);
                    return;
                } else if (profile.level.type == intTable[4]) {
                    if (Map.zoneId == intTable[9]) {
                        this.selectSlot(intTable[12]);
                        this.setPosition(intTable[6],
                                intTable[1]);
                        return;
                    }
                    travelTo(intTable[9],
                            intTable[3], intTable[3], intTable[3]);
                    return;
                }
                return;
            }
            case 5: {
                // --- Stage 5 ---
                if (profile.level.type == 0) {
                    // Both level types work in zone intTable[13], using different slots and
                    // positions.
                    if (Map.zoneId == intTable[13]) {
                        this.selectSlot(intTable[3]);
                        this.setPosition(intTable[5],
                                intTable[1]);
                        return;
                    }
                    travelTo(intTable[13],
                            intTable[3], intTable[3], intTable[3]);
                    return;
                } else if (profile.level.type == intTable[1]) {
                    if (Map.zoneId == intTable[13]) {
                        this.selectSlot(intTable[14]);
                        this.setPosition(intTable[15],
                                intTable[1]);
                        return;
                    }
                    travelTo(intTable[13],
                            intTable[3], intTable[3], intTable[3]);
                    return;
                }
                return;
            }
            case 6: {
                // --- Stage 6 ---
                if (profile.level.type == 0) {
                    if (Map.zoneId == intTable[16]) {
                        this.selectSlot(intTable[3]);
                        this.setPosition(intTable[3],
                                intTable[1]);
                        return;
                    }
                    travelTo(intTable[16],
                            intTable[3], intTable[3], intTable[3]);
                    return;
                } else if (profile.level.type == intTable[1]) {
                    // These three travel branches pass intTable[17] as the second argument and
                    // then share the 500 ms sleep below; a type matching none of them returns
                    // before the sleep.
                    travelTo(intTable[4],
                            intTable[17], intTable[3], intTable[3]);
                } else if (profile.level.type == intTable[4]) {
                    travelTo(intTable[18],
                            intTable[17], intTable[3], intTable[3]);
                } else if (profile.level.type != intTable[5]) {
                    return;
                } else {
                    travelTo(intTable[16],
                            intTable[17], intTable[3], intTable[3]);
                }
                GameState.sleep(500L);
                return;
            }
            case 7: {
                // --- Stage 7 ---
                if (profile.level.type == 0) {
                    if (Map.zoneId == intTable[18]) {
                        this.selectSlot(intTable[3]);
                        this.setPosition(intTable[3],
                                intTable[1]);
                        return;
                    }
                    travelTo(intTable[18],
                            intTable[3], intTable[3], intTable[3]);
                    return;
                } else if (profile.level.type == intTable[1]) {
                    // Unlike other branches that return after travelling, this one travels and
                    // then resets the cell and sends in the same call.
                    travelTo(rawEntityType,
                            intTable[17], intTable[3], intTable[3]);
                    World.setCell(rawActionTag, intTable[2], intTable[2]);
                    PacketSender.getInstance().sendBytePairC(
                        rawActionTag, intTable[1], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[4]) {
                    PacketSender.getInstance().sendBytePairC(
                        rawActionTag, intTable[2], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[5]) {
                    PacketSender.getInstance().sendBytePairC(
                        rawActionTag, intTable[1], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[6]) {
                    PacketSender.getInstance().sendBytePairC(
                        rawActionTag, intTable[1], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[19]) {
                    PacketSender.getInstance().sendBytePairC(
                        rawActionTag, intTable[4], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[20]) {
                    World.setCell(rawActionTag, intTable[2], intTable[2]);
                    PacketSender.getInstance().sendBytePairC(
                        rawActionTag, intTable[4], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[21]) {
                    PacketSender.getInstance().sendBytePairC(
                        rawActionTag, intTable[2], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[22]) {
                    PacketSender.getInstance().sendBytePairC(
                        rawActionTag, intTable[4], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[0]) {
                    PacketSender.getInstance().sendBytePairC(
                        rawActionTag, intTable[4], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[23]) {
                    PacketSender.getInstance().sendBytePairC(
                        rawActionTag, intTable[1], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[24]) {
                    World.setCell(rawActionTag, intTable[2], intTable[2]);
                    PacketSender.getInstance().sendBytePairC(
                        rawActionTag, intTable[2], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[25]) {
                    PacketSender.getInstance().sendBytePairC(
                        rawActionTag, intTable[1], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[26]) {
                    PacketSender.getInstance().sendBytePairC(
                        rawActionTag, intTable[4], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[27]) {
                    PacketSender.getInstance().sendBytePairC(
                        rawActionTag, intTable[4], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else if (profile.level.type == intTable[28]) {
                    PacketSender.getInstance().sendBytePairC(
                        rawActionTag, intTable[1], intTable[3]);
                    Pauser.pauseAlt();
                    return;
                } else {
                    return;
                }
            }
            case 8: {
                // --- Stage 8 ---
                if (profile.level.type == 0) {
                    if (Map.zoneId == intTable[16]) {
                        this.selectSlot(intTable[3]);
                        this.setPosition(intTable[3],
                                intTable[1]);
                        return;
                    }
                    travelTo(intTable[16],
                            intTable[3], intTable[3], intTable[3]);
                    return;
                }
                // Any nonzero type travels, clears the cursor row, then searches frames as in
                // stage 0, sleeping 1000 ms after the pause only when a frame matches.
                travelTo(rawEntityType, intTable[17], intTable[3], intTable[3]);
                World.clearRow(rawActionTag);
                SpriteInfo ed = Sprite3.spriteTypes[rawActionTag];
                for (int ci2 = intTable[2]; ci2 < ed.frameNames.length; ci2++) {
                    if (ed.frameNames[ci2][intTable[2]].equals(targetToken)) {
                        World.setCell(rawActionTag, ci2, intTable[2]);
                        Pauser.pauseAlt();
                        GameState.sleep(1000L);
                        return;
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    static {
        // initIntTable reads intTableSource, so initStrings must run first; both run once, when
        // the class is initialized.
        initStrings();
        initIntTable();
    }

    private static String decodeString(byte[] z) {
        int i = opaqueInt; // dead
        // Only the bytes before the last two become text; those two are the expected checksum.
        int len = z.length - 2;
        byte[] out = new byte[len];
        byte[] ks = {};
        for (int idx = 0; idx < len; idx++) {
            int c1 = z[idx] & 0xFF;
            int c2 = (idx * 13) & 0xFF;
            int c3 = ks[((idx * 7 + 3) & 0x0F)] & 0xFF;
            int c4 = ks[idx & 0x0F] & 0xFF;
            // Each output byte is the input byte XOR (index * 13 mod 256) XOR one key byte, minus
            // another key byte, kept to 8 bits; for index 2 the middle term is 26.
            out[idx] = (byte) (((c1 ^ c2 ^ c3) - c4) & 0xFF);
        }
        // The last two bytes hold a 16-bit hash of the decoded text
        int h = 0;
        for (int j = 0; j < len; j++) {
            // Rolling hash h = h * 31 + byte, kept to 16 bits; bytes 1 then 2 give 31 * 1 + 2 =
            // 33.
            h = (h * 31 + (out[j] & 0xFF)) & 0xFFFF;
        }
        int exp = ((z[len] & 0xFF) << 8) | (z[len + 1] & 0xFF);
        // A checksum mismatch yields an empty string rather than the decoded bytes.
        if (h != exp) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        int i = opaqueInt; // dead
// Assignment order matters only for intTableSource, which must be set before initIntTable runs.
targetToken =
            decodeString(new byte[] {});
clearToken =
            decodeString(new byte[] {});
label =
            decodeString(new byte[] {});
intTableSource =
            decodeString(new byte[] {});
    }
}
