/*
 * Drives a multi-stage task for the current unit, choosing one action per update from the unit's
 * zone and its hud step. The static block decodes four strings and then unpacks one of them into
 * an int table. Entries of that table serve as the zone threshold, the step numbers, the map ids
 * and the select arguments used throughout. update first checks completion, then calls pause when
 * a unit is nearby. Without a hud, or near the end of the steps, it selects on the target slot,
 * travelling there first if needed; otherwise it delegates to handleState.
 */
package app.game;

public class Level2 extends TaskBase {
    private static int opaqueFlag;

    /**
     * Set once in initStrings: A feeds the int table, B is matched against tile frames, C goes to
     * Settings2.rowCounts when the task finishes, and D is what toString returns.
     */
    private static String encodedTableA;
    private static String encodedTableB;
    private static String encodedTableC;
    private static String encodedTableD;
    /**
     * Built by initIntTable from encodedTableA; indices up to 28 are read below, and any index
     * past its length throws ArrayIndexOutOfBoundsException.
     */
    private static int[] intTable;

    static {
        // Order matters: initIntTable reads encodedTableA, which only initStrings assigns.
        initStrings();
        initIntTable();
    }

    public Level2() {
        super.resetBase();
    }

    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        // Returns the decoded text, which is an empty string if its checksum did not match.
        return encodedTableD;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        // Each decodeString result is either the decoded text or an empty string, never null, so
        // later uses such as equals and string concatenation do not see null.
        encodedTableB = decodeString(new byte[]{});
        encodedTableC = decodeString(new byte[]{});
        encodedTableD = decodeString(new byte[]{});
        encodedTableA = decodeString(new byte[]{});
    }

    @Override protected void update() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        // All branches below dereference this unit without a null check.
        Unit unit = Unit.getCurrent();
        // Completion is checked before anything else; once isFinished is true, no movement or
        // selection happens and Settings2.activity is cleared.
        if(this.isFinished(unit))
        {
            Settings2.rowCounts(encodedTableC);
            Settings2.activity = null;
        }
        else
        {
            // Read once per update and passed down, so handleState works on the same map and slot
            // as the checks here.
            byte targetMap = Game.getTargetMap();
            byte slot = Game.getTargetSlot();
            // A nearby unit takes priority over progress; pause receives whether entry 2 is
            // nonzero.
            if(hasNearbyUnit(unit))
            {
                pause(intTable[2] != 0);
            }
            else
            {
                // With no hud there is no step to read, so the unit either selects on the slot at
                // the target map or travels there; the return keeps handleState from dereferencing
                // the null hud.
                if(unit.hud == null)
                {
                    if(TileMap.mapId == targetMap)
                    {
                        // Selects locally and sends a matching select whose third argument comes
                        // from entry 3, waits, then stores entry 3 as targetProfileId.
                        Game.select(slot, intTable[2], intTable[2]);
                        PacketSender.getInstance().sendSelect(slot, intTable[2], intTable[3]);
                        WaitGate.waitTwoSecondsL();
                        targetProfileId = intTable[3];
                    }
                    else
                    {
                        // Travel only; the select happens on a later update once TileMap.mapId
                        // equals the target map.
                        goTo(targetMap, intTable[17], intTable[3], intTable[3]);
                    }
                    return;
                }

                // Covers the tail of the steps array: if entry 1 held 1 and there were 10 steps,
                // steps 9 and above repeat the same slot-select or travel as the hud-less case.
                if(unit.hud.step >= unit.hud.steps.length - intTable[1])
                {
                    if(TileMap.mapId == targetMap)
                    {
                        Game.select(slot, intTable[2], intTable[2]);
                        PacketSender.getInstance().sendSelect(slot, intTable[2], intTable[3]);
                        WaitGate.waitTwoSecondsL();
                        targetProfileId = intTable[3];
                    }
                    else
                    {
                        goTo(targetMap, intTable[17], intTable[3], intTable[3]);
                    }
                    return;
                }

                // Reached only with a hud present and a step before that tail.
                handleState(unit, targetMap, slot);
            }
        }
    }


    // Unpacks four chars of the encoded table into each int.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        String source = encodedTableA;
        // Integer division drops a trailing partial group, so a 10-char source gives 2 entries.
        int count = source.length() / 4;
        intTable = new int[count];

        for (int index = 0; index < count; ++index) {
            // Big-endian: chars 0x00, 0x00, 0x01, 0x02 give 0x0102, which is 258; because the
            // shifts step by 8, chars above 255 would overlap the next byte in the OR.
            intTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }
    }

    /**
     * Zones at or above entry 0 return whether entry 1 is nonzero, lower zones whether entry 2 is
     * nonzero, so the answer depends on the table as much as on the zone.
     */
    public boolean isFinished(Unit unit)
    {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        if(unit.zone >= intTable[0])
            return intTable[1] != 0;
        else
            return intTable[2] != 0;
    }

    /**
     * Performs at most one action per call, chosen by zone and then by hud.step; progress relies
     * on update being called repeatedly. Zones other than 0 to 8 do nothing, and zones 1 to 8
     * require unit.hud to be non-null.
     */
    public void handleState(Unit unit, int targetMap, byte slot)
    {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        switch(unit.zone)
        {
            default:
                break;

            case 0:
                // Scans the slot's tile row from entry 2 onward for the first frame whose column
                // at entry 2 equals encodedTableB and selects that row index; with no match
                // nothing is selected.
                TileRow row = Tile.types[slot];

                for(int i = intTable[2]; i < row.frames.length; ++i)
                    if(row.frames[i][intTable[2]].equals(encodedTableB))
                    {
                        Game.select(slot, i, intTable[2]);
                        WaitGate.waitTwoSecondsL();
                        // Leaves only the for loop; the case's own break follows it.
                        break;
                    }

                break;

            case 1:
                // Each matching step sends one select whose second argument comes from the table,
                // and step 0 also selects locally first; a step matching none of these does
                // nothing this update.
                if(unit.hud.step == 0)
                {
                    Game.select(slot, intTable[2], intTable[2]);
                    PacketSender.getInstance().sendSelect(slot, intTable[1], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[1])
                {
                    PacketSender.getInstance().sendSelect(slot, intTable[2], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[4])
                {
                    PacketSender.getInstance().sendSelect(slot, intTable[1], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[5])
                {
                    PacketSender.getInstance().sendSelect(slot, intTable[4], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[6])
                {
                    PacketSender.getInstance().sendSelect(slot, intTable[2], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                }
                break;

            case 2:
                if(unit.hud.step == 0)
                {
                    // Removes the first item whose template typeId equals entry 7 by sending its
                    // priority; null entries are skipped, and the wait runs even when nothing
                    // matched.
                    for(int i = intTable[2]; i < unit.items.length; ++i)
                    {
                        Unit3 item = unit.items[i];
                        if(item != null && item.template.typeId == intTable[7])
                        {
                            PacketSender.getInstance().sendRemoveEntry(item.priority);
                            break;
                        }
                    }


                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[1])
                    if(TileMap.mapId == intTable[8])
                    {
                        // At the map in entry 8 it talks and chooses; elsewhere it only travels,
                        // leaving the dialogue for a later update.
                        talkTo(intTable[3]);
                        chooseOption(intTable[2], intTable[1]);
                    } else
                    {
                        goTo(intTable[8], intTable[3], intTable[3], intTable[3]);
                    }
                break;
            case 3:
                if(unit.hud.step == 0)
                {
                    // Sleeps two seconds, then selects using entry 6 as the slot instead of the
                    // slot argument, and sends a request built from entries 0, 2 and 5.
                    DebugLog.sleepFor(2000L);
                    Game.select(intTable[6], intTable[2], intTable[2]);
                    PacketSender.getInstance().sendRequest(intTable[0], intTable[2], intTable[5]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[1])
                {
                    // Same removal as zone 2, but matching entry 9, which also serves as the map
                    // id in the steps below.
                    for(int i = intTable[2]; i < unit.items.length; ++i)
                    {
                        Unit3 item = unit.items[i];
                        if(item != null && item.template.typeId == intTable[9])
                        {
                            PacketSender.getInstance().sendRemoveEntry(item.priority);
                            break;
                        }
                    }


                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[4])
                    if(TileMap.mapId == intTable[9])
                    {
                        // The steps matching entries 4 and 5 both need the map in entry 9 and
                        // differ only in the first chooseOption argument.
                        talkTo(intTable[3]);
                        chooseOption(intTable[1], intTable[1]);
                    } else
                    {
                        goTo(intTable[9], intTable[3], intTable[3], intTable[3]);
                    }
                else
                if(unit.hud.step == intTable[5])
                    if(TileMap.mapId == intTable[9])
                    {
                        talkTo(intTable[3]);
                        chooseOption(intTable[4], intTable[1]);
                    } else
                    {
                        goTo(intTable[9], intTable[3], intTable[3], intTable[3]);
                    }
                break;

            case 4:
                if(unit.hud.step == 0)
                {
                    // Every step first checks the map: step 0 and the step matching entry 1 use
                    // the map in entry 10, the step matching entry 4 uses entry 9; the talkTo
                    // target and option differ per step.
                    if(TileMap.mapId == intTable[10])
                    {
                        talkTo(intTable[3]);
                        chooseOption(intTable[3], intTable[1]);
                    } else
                    {
                        goTo(intTable[10], intTable[3], intTable[3], intTable[3]);
                    }
                } else
                if(unit.hud.step == intTable[1])
                {
                    if(TileMap.mapId == intTable[10])
                    {
                        talkTo(intTable[11]);
                        chooseOption(intTable[5], intTable[1]);
                    } else
                    {
                        goTo(intTable[10], intTable[3], intTable[3], intTable[3]);
                    }
                } else
                if(unit.hud.step == intTable[4])
                {
                    if(TileMap.mapId == intTable[9])
                    {
                        talkTo(intTable[12]);
                        chooseOption(intTable[6], intTable[1]);
                    } else
                    {
                        goTo(intTable[9], intTable[3], intTable[3], intTable[3]);
                    }
                }
                break;

            case 5:
                if(unit.hud.step == 0)
                {
                    // Same pattern on the map in entry 13, with a different talkTo target on the
                    // second step.
                    if(TileMap.mapId == intTable[13])
                    {
                        talkTo(intTable[3]);
                        chooseOption(intTable[5], intTable[1]);
                    } else
                    {
                        goTo(intTable[13], intTable[3], intTable[3], intTable[3]);
                    }
                } else
                if(unit.hud.step == intTable[1])
                {
                    if(TileMap.mapId == intTable[13])
                    {
                        talkTo(intTable[14]);
                        chooseOption(intTable[15], intTable[1]);
                    } else
                    {
                        goTo(intTable[13], intTable[3], intTable[3], intTable[3]);
                    }
                }
                break;

            case 6:
                if(unit.hud.step == 0)
                {
                    if(TileMap.mapId == intTable[16])
                    {
                        talkTo(intTable[3]);
                        chooseOption(intTable[3], intTable[1]);
                    } else
                    {
                        goTo(intTable[16], intTable[3], intTable[3], intTable[3]);
                    }
                } else
                if(unit.hud.step == intTable[1])
                {
                    // These steps only travel, to the maps in entries 4, 18 and 16, each followed
                    // by a half-second sleep, with no current-map check.
                    goTo(intTable[4], intTable[17], intTable[3], intTable[3]);
                    DebugLog.sleepFor(500L);
                } else
                if(unit.hud.step == intTable[4])
                {
                    goTo(intTable[18], intTable[17], intTable[3], intTable[3]);
                    DebugLog.sleepFor(500L);
                } else
                if(unit.hud.step == intTable[5])
                {
                    goTo(intTable[16], intTable[17], intTable[3], intTable[3]);
                    DebugLog.sleepFor(500L);
                }
                break;

            case 7:
                if(unit.hud.step == 0)
                {
                    if(TileMap.mapId == intTable[18])
                    {
                        talkTo(intTable[3]);
                        chooseOption(intTable[3], intTable[1]);
                    } else
                    {
                        goTo(intTable[18], intTable[3], intTable[3], intTable[3]);
                    }
                } else
                if(unit.hud.step == intTable[1])
                {
                    // goTo runs before the select without checking the current map, unlike the
                    // equivalent path in update.
                    goTo(targetMap, intTable[17], intTable[3], intTable[3]);
                    Game.select(slot, intTable[2], intTable[2]);
                    PacketSender.getInstance().sendSelect(slot, intTable[1], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[4])
                {
                    PacketSender.getInstance().sendSelect(slot, intTable[2], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[5])
                {
                    PacketSender.getInstance().sendSelect(slot, intTable[1], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[6])
                {
                    PacketSender.getInstance().sendSelect(slot, intTable[1], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[19])
                {
                    PacketSender.getInstance().sendSelect(slot, intTable[4], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[20])
                {
                    // The steps matching entries 20 and 24 also select locally before sending; the
                    // other steps here only send.
                    Game.select(slot, intTable[2], intTable[2]);
                    PacketSender.getInstance().sendSelect(slot, intTable[4], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[21])
                {
                    PacketSender.getInstance().sendSelect(slot, intTable[2], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[22])
                {
                    PacketSender.getInstance().sendSelect(slot, intTable[4], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[0])
                {
                    // Entry 0 is also the zone threshold in isFinished.
                    PacketSender.getInstance().sendSelect(slot, intTable[4], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[23])
                {
                    PacketSender.getInstance().sendSelect(slot, intTable[1], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[24])
                {
                    Game.select(slot, intTable[2], intTable[2]);
                    PacketSender.getInstance().sendSelect(slot, intTable[2], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[25])
                {
                    PacketSender.getInstance().sendSelect(slot, intTable[1], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[26])
                {
                    PacketSender.getInstance().sendSelect(slot, intTable[4], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[27])
                {
                    PacketSender.getInstance().sendSelect(slot, intTable[4], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                } else
                if(unit.hud.step == intTable[28])
                {
                    PacketSender.getInstance().sendSelect(slot, intTable[1], intTable[3]);
                    WaitGate.waitTwoSecondsL();
                }
                break;
            case 8:
                if(unit.hud.step == 0)
                {
                    if(TileMap.mapId == intTable[16])
                    {
                        talkTo(intTable[3]);
                        chooseOption(intTable[3], intTable[1]);
                    } else
                    {
                        goTo(intTable[16], intTable[3], intTable[3], intTable[3]);
                    }
                } else
                {
                    // Any nonzero step travels to the target map, opens the slot and selects the
                    // first matching frame row as zone 0 does, with an extra second of sleep.
                    goTo(targetMap, intTable[17], intTable[3], intTable[3]);
                    Game.open(slot);
                    TileRow slotRow = Tile.types[slot];

                    for(int i = intTable[2]; i < slotRow.frames.length; ++i)
                        if(slotRow.frames[i][intTable[2]].equals(encodedTableB))
                        {
                            Game.select(slot, i, intTable[2]);
                            WaitGate.waitTwoSecondsL();
                            DebugLog.sleepFor(1000L);
                            break;
                        }
                }
                break;
        }
    }


    // Decodes an encoded string; yields an empty string when the checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        // Input needs at least two bytes; the last two hold the checksum.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int index = 0; index < length; ++index) {
            // XORs each byte with the low byte of index times 13 and with the key byte at
            // (index*7+3) mod 16, then subtracts the key byte at index mod 16, wrapping within 0
            // to 255.
            decoded[index] = (byte) (((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255)) & 255);
        }

        int checksum = 0;

        for (int index = 0; index < length; ++index) {
            // A rolling hash kept to 16 bits, since addition binds tighter than the mask: decoded
            // bytes 1 and 2 give 1, then 1*31+2 = 33.
            checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
        }

        // High byte first: trailing bytes 0x00 and 0x21 give 33, matching the example above.
        int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (checksum != expected) {
            return "";
        }
        try {
            // Read as UTF-8; an exception yields an empty string, so the result is never null.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
