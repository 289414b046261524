/*
 * Drives a per-tick task that walks the current player through numbered stages, each split into
 * track steps, and issues tile, dispatch and transition calls for the step reached. advance is the
 * entry point. It ends the task once isFinished holds and defers to setActive while the player is
 * blocked. It handles a missing or nearly exhausted track itself, and otherwise hands the World
 * row and column to handleState. All constants come from intTable and the decoded strings, which
 * the static initializer fills once before any instance exists, and each call performs the work of
 * at most one branch.
 */
package game11;

public class StateMachine extends BaseTask {
    private static int opaqueFlag;

    /**
     * Decoded text whose characters are packed four at a time into intTable; only initIntTable
     * reads it.
     */
    private static String encodedTable;

    /**
     * Label that stages 0 and 8 of handleState search for among a TileRow's tiles.
     */
    private static String targetLabel;

    /**
     * Message logged by advance when isFinished reports the task done.
     */
    private static String clearedText;

    /**
     * Returned as the task's string form by toString.
     */
    private static String text;

    /**
     * Constants used as indices, step numbers, mode targets and flags throughout; where an entry
     * is compared with != 0, zero reads as false.
     */
    private static int[] intTable;

    static {
        // initStrings must run first: initIntTable reads encodedTable, which would otherwise still
        // be null and make source.length() throw.
        initStrings();
        initIntTable();
    }

    /**
     * Each instance starts from the inherited reset before any advance call.
     */
    public StateMachine() {
        super.reset();
    }

    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        return text;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // Each string comes from decodeString, which returns an empty string whenever its checksum
        // does not match, so a failed decode leaves these fields empty rather than null.
        targetLabel = decodeString(new byte[]
        {});
        clearedText = decodeString(new byte[]
        {});
        text = decodeString(new byte[]
        {});
        encodedTable = decodeString(new byte[]
        {});
    }

    @Override
    protected void advance() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        Player player = Player.getCurrent();
        // A finished player is handled before any other check: clearedText is logged,
        // Settings2.activity is cleared, and no tile or dispatch call is made.
        if (isFinished(player)) {
            Settings2.log(clearedText);
            Settings2.activity = null;
            return;
        } else {
            // Row and column are read from World on each tick. The row is compared with
            // Config7.mode and passed on as the state argument, and the column serves as the tile
            // kind.
            byte row = World.getRow();
            byte col = World.getCol();
            // While blocked, the task only sets its active flag from intTable[2], which counts as
            // true when nonzero.
            if (isBlocked(player)) {
                setActive(intTable[2] != 0 ? true : false);
                return;
            } else if (player.track == null) {
                if (Config7.mode != row) {
                    transition(row, intTable[17], intTable[3], intTable[3]);
                    return;
                } else {
                    World.setTile(col, intTable[2], intTable[2]);
                    Dispatcher.get().send(col, intTable[2], intTable[3]);
                    Renderer3.refresh();
                    profile = intTable[3];
                }
            } else if (player.track.step >= player.track.cells.length - intTable[1]) {
                if (Config7.mode != row) {
                    transition(row, intTable[17], intTable[3], intTable[3]);
                    return;
                } else {
                    World.setTile(col, intTable[2], intTable[2]);
                    Dispatcher.get().send(col, intTable[2], intTable[3]);
                    Renderer3.refresh();
                    profile = intTable[3];
                }
            } else {
                // Only a track that is present and short of its end reaches handleState, so every
                // stage there may read player.track.step; the row becomes state and the column
                // becomes kind.
                handleState(player, row, col);
                return;
            }
        }
    }

    // Packs every four characters of the decoded table into one int.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        String source = encodedTable;
        // Integer division drops up to three trailing characters that do not fill a whole group.
        int count = source.length() / 4;

        intTable = new int[count];

        for (int i = 0; i < count; i++) {
            // Characters fill byte positions big-endian, so the chars 0x00, 0x01, 0x00, 0x02 give
            // 0x00010002, which is 65538. Each char is ORed whole, so a char above 0xFF also sets
            // bits in the next higher position.
            intTable[i] =
                    (source.charAt(i * 4) << 24) | (source.charAt(i * 4 + 1) << 16) |
                            (source.charAt(i * 4 + 2) << 8) | source.charAt(i * 4 + 3);
        }
    }

    /**
     * Completion is reached once player.stage is at least intTable[0]. The returned flag is itself
     * read from the table: intTable[1] when reached and intTable[2] otherwise, each true only when
     * nonzero.
     */
    public boolean isFinished(Player player) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        if (player.stage >= intTable[0]) {
            return intTable[1] != 0 ? true : false;
        } else
            return intTable[2] != 0 ? true : false;
    }

    /**
     * Dispatches on player.stage from 0 to 8, then compares player.track.step against table
     * entries in order, so the first match wins. Mode-bound steps follow one rule: when
     * Config7.mode already equals the step's target, schedule and setSlot run; otherwise
     * transition is called toward that target. A stage or step with no match reaches break and
     * does nothing, and stages outside 0 to 8 have no default.
     */
    public void handleState(Player player, int state, byte kind) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        switch (player.stage) {
        case 0: {
            // Stage 0 ignores the track. It sets the first tile of kind's TileRow whose entry at
            // column intTable[2] equals targetLabel; if none matches, nothing is set or refreshed.
            TileRow tileRow = Unit4.rowSets[kind];
            for (int i = intTable[2]; i < tileRow.tiles.length; i++) {
                if (tileRow.tiles[i][intTable[2]].equals(targetLabel)) {
                    World.setTile(kind, i, intTable[2]);
                    Renderer3.refresh();
                    return;
                }
            }
            break;
        }
        case 1:
            // Stage 1 maps specific steps to one Dispatcher.send each, with the second argument
            // varying by step; only step 0 sets the tile first.
            if (player.track.step == 0) {
                World.setTile(kind, intTable[2], intTable[2]);
                Dispatcher.get().send(kind, intTable[1], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[1]) {
                Dispatcher.get().send(kind, intTable[2], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[4]) {
                Dispatcher.get().send(kind, intTable[1], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[5]) {
                Dispatcher.get().send(kind, intTable[4], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[6]) {
                Dispatcher.get().send(kind, intTable[2], intTable[3]);
                Renderer3.refresh();
                return;
            }
            break;
        case 2:
            if (player.track.step == 0) {
                // Sends the level of the first non-null unit whose template kindId equals
                // intTable[7]; break stops at that first hit, and refresh runs even when no unit
                // matches.
                for (int i = intTable[2]; i < player.units.length; i++) {
                    Unit3 unit;
                    if ((unit = player.units[i]) != null) {
                        if (unit.template.kindId == intTable[7]) {
                            Dispatcher.get().sendIndex(unit.level);
                            break;
                        }
                    }
                }
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[1]) {
                // The mode target here is intTable[8]: on a match a slot is scheduled and filled,
                // otherwise transition aims at that mode.
                if (Config7.mode == intTable[8]) {
                    schedule(intTable[3]);
                    setSlot(intTable[2], intTable[1]);
                    return;
                } else {
                    transition(intTable[8], intTable[3], intTable[3], intTable[3]);
                    return;
                }
            }
            break;
        case 3:
            if (player.track.step == 0) {
                Log.pause(2000L);
                // Unlike the other stages, this step sets a tile chosen by intTable[6] rather than
                // kind, and it uses post instead of send.
                World.setTile(intTable[6], intTable[2], intTable[2]);
                Dispatcher.get().post(intTable[0], intTable[2], intTable[5]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[1]) {
                // Same unit search as stage 2, but it matches intTable[9].
                for (int i = intTable[2]; i < player.units.length; i++) {
                    Unit3 unit;
                    if ((unit = player.units[i]) != null) {
                        if (unit.template.kindId == intTable[9]) {
                            Dispatcher.get().sendIndex(unit.level);
                            break;
                        }
                    }
                }
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[4]) {
                // Steps intTable[4] and intTable[5] share the mode target intTable[9] and differ
                // only in the slot index passed to setSlot.
                if (Config7.mode == intTable[9]) {
                    schedule(intTable[3]);
                    setSlot(intTable[1], intTable[1]);
                    return;
                } else {
                    transition(intTable[9], intTable[3], intTable[3], intTable[3]);
                    return;
                }
            } else if (player.track.step == intTable[5]) {
                if (Config7.mode == intTable[9]) {
                    schedule(intTable[3]);
                    setSlot(intTable[4], intTable[1]);
                    return;
                } else {
                    transition(intTable[9], intTable[3], intTable[3], intTable[3]);
                    return;
                }
            }
            break;
        case 4:
            if (player.track.step == 0) {
                // Stage 4's first two steps require mode intTable[10] and its third requires
                // intTable[9]; the value passed to schedule also changes by step (entries 3, 11
                // and 12).
                if (Config7.mode == intTable[10]) {
                    schedule(intTable[3]);
                    setSlot(intTable[3], intTable[1]);
                    return;
                } else {
                    transition(intTable[10], intTable[3], intTable[3], intTable[3]);
                    return;
                }
            } else if (player.track.step == intTable[1]) {
                if (Config7.mode == intTable[10]) {
                    schedule(intTable[11]);
                    setSlot(intTable[5], intTable[1]);
                    return;
                } else {
                    transition(intTable[10], intTable[3], intTable[3], intTable[3]);
                    return;
                }
            } else if (player.track.step == intTable[4]) {
                if (Config7.mode == intTable[9]) {
                    schedule(intTable[12]);
                    setSlot(intTable[6], intTable[1]);
                    return;
                } else {
                    transition(intTable[9], intTable[3], intTable[3], intTable[3]);
                    return;
                }
            }
            break;
        case 5:
            if (player.track.step == 0) {
                // Stage 5 binds both of its steps to mode intTable[13].
                if (Config7.mode == intTable[13]) {
                    schedule(intTable[3]);
                    setSlot(intTable[5], intTable[1]);
                    return;
                } else {
                    transition(intTable[13], intTable[3], intTable[3], intTable[3]);
                    return;
                }
            } else if (player.track.step == intTable[1]) {
                if (Config7.mode == intTable[13]) {
                    schedule(intTable[14]);
                    setSlot(intTable[15], intTable[1]);
                    return;
                } else {
                    transition(intTable[13], intTable[3], intTable[3], intTable[3]);
                    return;
                }
            }
            break;
        case 6:
            if (player.track.step == 0) {
                if (Config7.mode == intTable[16]) {
                    schedule(intTable[3]);
                    setSlot(intTable[3], intTable[1]);
                    return;
                } else {
                    transition(intTable[16], intTable[3], intTable[3], intTable[3]);
                    return;
                }
            } else if (player.track.step == intTable[1]) {
                // The later stage 6 steps do not check Config7.mode. Each calls transition with
                // intTable[17] as the second argument toward a different first argument, then
                // calls Log.pause with 500.
                transition(intTable[4], intTable[17], intTable[3], intTable[3]);
                Log.pause(500L);
                return;
            } else if (player.track.step == intTable[4]) {
                transition(intTable[18], intTable[17], intTable[3], intTable[3]);
                Log.pause(500L);
                return;
            } else if (player.track.step == intTable[5]) {
                transition(intTable[16], intTable[17], intTable[3], intTable[3]);
                Log.pause(500L);
                return;
            }
            break;
        case 7:
            if (player.track.step == 0) {
                // Stage 7 step 0 requires mode intTable[18]; the later steps run a fixed sequence
                // of sends keyed on table entries, several of which also set the tile.
                if (Config7.mode == intTable[18]) {
                    schedule(intTable[3]);
                    setSlot(intTable[3], intTable[1]);
                    return;
                } else {
                    transition(intTable[18], intTable[3], intTable[3], intTable[3]);
                    return;
                }
            } else if (player.track.step == intTable[1]) {
                // This step transitions to the World row passed in as state before setting the
                // tile and sending.
                transition(state, intTable[17], intTable[3], intTable[3]);
                World.setTile(kind, intTable[2], intTable[2]);
                Dispatcher.get().send(kind, intTable[1], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[4]) {
                Dispatcher.get().send(kind, intTable[2], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[5]) {
                Dispatcher.get().send(kind, intTable[1], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[6]) {
                Dispatcher.get().send(kind, intTable[1], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[19]) {
                Dispatcher.get().send(kind, intTable[4], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[20]) {
                World.setTile(kind, intTable[2], intTable[2]);
                Dispatcher.get().send(kind, intTable[4], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[21]) {
                Dispatcher.get().send(kind, intTable[2], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[22]) {
                Dispatcher.get().send(kind, intTable[4], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[0]) {
                Dispatcher.get().send(kind, intTable[4], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[23]) {
                Dispatcher.get().send(kind, intTable[1], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[24]) {
                World.setTile(kind, intTable[2], intTable[2]);
                Dispatcher.get().send(kind, intTable[2], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[25]) {
                Dispatcher.get().send(kind, intTable[1], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[26]) {
                Dispatcher.get().send(kind, intTable[4], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[27]) {
                Dispatcher.get().send(kind, intTable[4], intTable[3]);
                Renderer3.refresh();
                return;
            } else if (player.track.step == intTable[28]) {
                Dispatcher.get().send(kind, intTable[1], intTable[3]);
                Renderer3.refresh();
                return;
            }
            break;
        case 8:
            if (player.track.step == 0) {
                if (Config7.mode == intTable[16]) {
                    schedule(intTable[3]);
                    setSlot(intTable[3], intTable[1]);
                    return;
                } else {
                    transition(intTable[16], intTable[3], intTable[3], intTable[3]);
                    return;
                }
            } else {
                // Every nonzero step in stage 8 takes this branch. After transitioning to state
                // and clearing kind's tile, it repeats stage 0's search for targetLabel and calls
                // Log.pause with 1000 only when a match was set.
                transition(state, intTable[17], intTable[3], intTable[3]);
                World.clearTile(kind);
                TileRow tileRow = Unit4.rowSets[kind];
                for (int i = intTable[2]; i < tileRow.tiles.length; i++) {
                    if (tileRow.tiles[i][intTable[2]].equals(targetLabel)) {
                        World.setTile(kind, i, intTable[2]);
                        Renderer3.refresh();
                        Log.pause(1000L);
                        return;
                    }
                }
            }
            break;
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // The final two bytes are the stored checksum and are excluded from the payload.
        int len = encoded.length - 2;
        byte[] raw = new byte[len];
        byte[] key = new byte[]
        {};
        // Each byte is XORed with its position times 13, kept to 8 bits, and with a key byte
        // chosen from positions 0 to 15, then a second key byte is subtracted. The byte cast keeps
        // the low 8 bits, so the subtraction wraps modulo 256.
        for (int i = 0; i < len; i++)
            raw[i] = (byte) ((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        int sum = 0;
        // Rolling hash over the decoded bytes, kept to 16 bits: the bytes 1 and 2 give 1, then
        // 1*31+2 = 33.
        for (int i = 0; i < len; i++)
            sum = (sum * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        // The stored checksum is read big-endian, so the trailing bytes 0x00 and 0x21 give 33 and
        // would match the example above.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (sum != expected)
            return "";
        // The UTF-8 charset name lookup is the only checked failure here, and any exception again
        // yields the empty string.
        try {
            return new String(raw, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
