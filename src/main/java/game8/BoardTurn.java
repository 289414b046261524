/*
 * Drives a multi-stage scripted turn. Each process call does one of three things: it ends the
 * task, falls back to a single tile placement, or hands the player's current stage and plan step
 * to dispatch. Dispatch then performs the tile placements, packets, item drops, cursor moves and
 * pauses listed for that exact step. Encoded strings and an int table are unpacked once in the
 * static initializer. Branch step numbers and most call arguments come from that table, so its
 * contents decide which steps act. The decision inputs are the Player singleton's stage and plan,
 * World2.phase, and the row and column read from World at the start of each call.
 */
package game8;

/**
 * Task that walks the player's current plan step by step, placing tiles and
 * sending the matching packets for each stage.
 */
public class BoardTurn extends Task {
    /** Tile text to match. */
    private static String targetTile;

    /** Message logged once the task is done. */
    private static String resetMessage;

    /** Label returned by toString. */
    private static String label;

    /** Packed source of the constant table. */
    private static String tableData;

    /**
     * Table filled by initCodes. Its entries serve as step numbers compared with
     * player.plan.stepIndex, as the stage threshold in isDone, and as arguments to placement,
     * packet and queue calls, so changing one entry can change several stages at once.
     */
    private static int[] codes;

    private static int dummyInt;

    static {
        // initStrings must run first because initCodes reads tableData, which stays null until
        // initStrings assigns it.
        initStrings();
        initCodes();
    }

    public BoardTurn() {
        // Runs the inherited reset at construction, so the task state is set up before the first
        // process call.
        super.reset();
    }

    @Override
    public String toString() {
        if (dummyInt != dummyInt) {
            int copy = dummyInt;
        }

        return label;
    }

    /**
     * Fills the four string fields through decodeString; a checksum mismatch leaves a field as the
     * empty string rather than null.
     */
    private static void initStrings() {
        if (dummyInt != dummyInt) {
            int copy = dummyInt;
        }

        targetTile = decodeString(new byte[] {});
        resetMessage = decodeString(new byte[] {});
        label = decodeString(new byte[] {});
        tableData = decodeString(new byte[] {});
    }

    /**
     * Checks run in a fixed priority on each pass: the finished check first, then the blocked
     * check, then the no-plan or near-end fallback, and only after those the per-step dispatch.
     */
    @Override
    protected void process() {
        if (dummyInt != dummyInt) {
            int copy = dummyInt;
        }

        Player player = Player.getInstance();

        // When isDone reports true, the task logs resetMessage and clears
        // GameController.currentScreen, and nothing else in the method runs.
        if (isDone(player)) {
            GameController.log(resetMessage);
            GameController.currentScreen = null;
        } else {
            // Both values are read fresh on every pass. The row is compared with World2.phase and
            // passed to queueAction, while the column is the tile argument for placement and
            // packets.
            byte targetColumn = World.getRow();
            byte targetResult = World.getCol();

            // A blocked player ends the task through finish, whose flag is taken from the table
            // rather than fixed.
            if (isBlocked(player)) {
                finish(codes[2] != 0);
            } else if (player.plan == null) {
                // With no plan there is no step to dispatch, so a single placement is done
                // instead. If World2.phase differs from targetColumn, this pass only queues a
                // switch to it. Otherwise it places the tile, sends the three-byte packet, pauses
                // and stores codes[3] in tileCursor.
                if (World2.phase != targetColumn) {
                    queueAction(targetColumn, codes[17], codes[3], codes[3]);
                } else {
                    World.placeTile(targetResult, codes[2], codes[2]);
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[2],
                            codes[3]);
                    Pacer.pauseB();
                    tileCursor = codes[3];
                }
            } else if (player.plan.stepIndex >= (player.plan.steps.length
                    - codes[1])) {
                // The same fallback runs when the step index has reached the last codes[1] steps
                // of the plan; with 5 steps and codes[1] equal to 1, indices 4 and above land
                // here. The null check above must come first because this test reads player.plan.
                if (World2.phase != targetColumn) {
                    queueAction(targetColumn, codes[17], codes[3], codes[3]);
                } else {
                    World.placeTile(targetResult, codes[2], codes[2]);
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[2],
                            codes[3]);
                    Pacer.pauseB();
                    tileCursor = codes[3];
                }
            } else {
                // Only a non-null plan with steps left before the fallback threshold reaches
                // dispatch, so dispatch reads player.plan without checking it.
                dispatch(player, targetColumn, targetResult);
            }
        }
    }

    /** Unpacks the constant table, four chars per int. */
    private static void initCodes() {
        if (dummyInt != dummyInt) {
            int copy = dummyInt;
        }

        final String data = tableData;
        // Integer division drops trailing chars that do not fill a group of four. The chars 0, 0,
        // 1, 2 give (1 << 8) | 2 = 258. Each char is shifted whole, so a char above 0xFF would
        // overlap the bits of its neighbor.
        final int count = data.length() / 4;
        codes = new int[count];

        for (int i = 0; i < count; i++) {
            codes[i] = (data.charAt(i * 4) << 24) |
                (data.charAt((i * 4) + 1) << 16) |
                (data.charAt((i * 4) + 2) << 8) | (data.charAt((i * 4) + 3));
        }
    }

    /**
     * Returns a table-chosen flag: stages below codes[0] yield codes[2] != 0 and all other stages
     * yield codes[1] != 0, so which side counts as done depends only on the table.
     */
    public boolean isDone(final Player player) {
        if (dummyInt != dummyInt) {
            int copy = dummyInt;
        }

        if (player.stage < codes[0]) {
            return codes[2] != 0;
        }

        return codes[1] != 0;
    }

    /**
     * Chooses the action by player.stage, then by plan.stepIndex through an if-else chain of table
     * entries. A stage outside 0 to 8, or a step matching no entry, does nothing on this pass. If
     * two entries hold the same value, only the earlier branch can run.
     */
    public void dispatch(final Player player, final int targetColumn,
        final byte targetResult) {
        if (dummyInt != dummyInt) {
            int copy = dummyInt;
        }

        TileDef tileDef;
        int k;

        switch (player.stage) {
            case 0:
                // Searches the tile's text frames, from index codes[2], for the first one whose
                // leading entry equals targetTile and places that frame index k. If no frame
                // matches, nothing is placed and no pause happens.
                tileDef = TileSprite.tileDefs[targetResult];

                for (k = codes[2]; k < tileDef.textFrames.length; k++) {
                    if (tileDef.textFrames[k][codes[2]].equals(targetTile)) {
                        World.placeTile(targetResult, k, codes[2]);
                        Pacer.pauseB();

                        return;
                    }
                }

                break;

            case 1:

                // Only step 0 of this stage also places the tile; the later steps send just the
                // packet, with the middle byte varying per step.
                if (player.plan.stepIndex == 0) {
                    World.placeTile(targetResult, codes[2], codes[2]);
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[1],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[1]) {
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[2],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[4]) {
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[1],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[5]) {
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[4],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[6]) {
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[2],
                        codes[3]);
                    Pacer.pauseB();
                }

                break;

            case 2:

                if (player.plan.stepIndex == 0) {
                    ItemState itemState;
                    // Drops from the first active slot whose item code equals codes[7], passing
                    // that slot's maxStack. Null slots are skipped, and the pause runs whether or
                    // not a match was found.
                    for (k = codes[2]; k < player.activeSlots.length; k++) {
                        if (((itemState = player.activeSlots[k]) != null) &&
                                (itemState.info.code == codes[7])) {
                            PacketSender.getInstance().sendDropItem(itemState.maxStack);

                            break;
                        }
                    }

                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[1]) {
                    // When World2.phase already equals codes[8], the cursor is moved after a
                    // delay. Otherwise this pass only queues the switch to that phase and the
                    // cursor is not moved.
                    if (World2.phase == codes[8]) {
                        delay(codes[3]);
                        moveCursor(codes[2], codes[1]);
                    } else {
                        queueAction(codes[8], codes[3], codes[3], codes[3]);
                    }
                }

                break;

            case 3:

                if (player.plan.stepIndex == 0) {
                    // Pauses 2000 ms through Session.sleep before placing. The tile index here is
                    // the table value codes[6], not targetResult, and the packet goes through
                    // sendThreeByteC.
                    Session.sleep(2000L);

                    World.placeTile(codes[6], codes[2], codes[2]);
                    PacketSender.getInstance().sendThreeByteC(codes[0], codes[2],
                        codes[5]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[1]) {
                    ItemState itemState;
                    // Same slot scan as in stage 2, but it matches item code codes[9].
                    for (k = codes[2]; k < player.activeSlots.length; k++) {
                        if (((itemState = player.activeSlots[k]) != null) &&
                                (itemState.info.code == codes[9])) {
                            PacketSender.getInstance().sendDropItem(itemState.maxStack);

                            break;
                        }
                    }

                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[4]) {
                    // Steps codes[4] and codes[5] share the codes[9] phase check and differ only
                    // in the first moveCursor argument.
                    if (World2.phase == codes[9]) {
                        delay(codes[3]);
                        moveCursor(codes[1], codes[1]);
                    } else {
                        queueAction(codes[9], codes[3], codes[3], codes[3]);
                    }
                } else if (player.plan.stepIndex == codes[5]) {
                    if (World2.phase == codes[9]) {
                        delay(codes[3]);
                        moveCursor(codes[4], codes[1]);
                    } else {
                        queueAction(codes[9], codes[3], codes[3], codes[3]);
                    }
                }

                break;

            case 4:

                if (player.plan.stepIndex == 0) {
                    // The first two steps wait on phase codes[10], but the third checks codes[9];
                    // each step takes its own delay value from the table.
                    if (World2.phase == codes[10]) {
                        delay(codes[3]);
                        moveCursor(codes[3], codes[1]);
                    } else {
                        queueAction(codes[10], codes[3], codes[3], codes[3]);
                    }
                } else if (player.plan.stepIndex == codes[1]) {
                    if (World2.phase == codes[10]) {
                        delay(codes[11]);
                        moveCursor(codes[5], codes[1]);
                    } else {
                        queueAction(codes[10], codes[3], codes[3], codes[3]);
                    }
                } else if (player.plan.stepIndex == codes[4]) {
                    if (World2.phase == codes[9]) {
                        delay(codes[12]);
                        moveCursor(codes[6], codes[1]);
                    } else {
                        queueAction(codes[9], codes[3], codes[3], codes[3]);
                    }
                }

                break;

            case 5:

                if (player.plan.stepIndex == 0) {
                    // Both steps require phase codes[13]; the second uses a separate delay and
                    // cursor target from the table.
                    if (World2.phase == codes[13]) {
                        delay(codes[3]);
                        moveCursor(codes[5], codes[1]);
                    } else {
                        queueAction(codes[13], codes[3], codes[3], codes[3]);
                    }
                } else if (player.plan.stepIndex == codes[1]) {
                    if (World2.phase == codes[13]) {
                        delay(codes[14]);
                        moveCursor(codes[15], codes[1]);
                    } else {
                        queueAction(codes[13], codes[3], codes[3], codes[3]);
                    }
                }

                break;

            case 6:

                if (player.plan.stepIndex == 0) {
                    if (World2.phase == codes[16]) {
                        delay(codes[3]);
                        moveCursor(codes[3], codes[1]);
                    } else {
                        queueAction(codes[16], codes[3], codes[3], codes[3]);
                    }
                } else if (player.plan.stepIndex == codes[1]) {
                    // These three steps queue an action without checking the current phase and
                    // then wait 500 ms; each one targets a different table value.
                    queueAction(codes[4], codes[17], codes[3], codes[3]);
                    Session.sleep(500L);
                } else if (player.plan.stepIndex == codes[4]) {
                    queueAction(codes[18], codes[17], codes[3], codes[3]);
                    Session.sleep(500L);
                } else if (player.plan.stepIndex == codes[5]) {
                    queueAction(codes[16], codes[17], codes[3], codes[3]);
                    Session.sleep(500L);
                }

                break;

            case 7:

                if (player.plan.stepIndex == 0) {
                    if (World2.phase == codes[18]) {
                        delay(codes[3]);
                        moveCursor(codes[3], codes[1]);
                    } else {
                        queueAction(codes[18], codes[3], codes[3], codes[3]);
                    }
                } else if (player.plan.stepIndex == codes[1]) {
                    // Unlike the phase-checked fallback in process, this step queues the switch to
                    // targetColumn and places the tile in the same pass, without waiting for
                    // World2.phase to match.
                    queueAction(targetColumn, codes[17], codes[3], codes[3]);
                    World.placeTile(targetResult, codes[2], codes[2]);
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[1],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[4]) {
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[2],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[5]) {
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[1],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[6]) {
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[1],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[19]) {
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[4],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[20]) {
                    // Steps codes[20] and codes[24] also place the tile again before sending; the
                    // other steps of this stage send only the packet.
                    World.placeTile(targetResult, codes[2], codes[2]);
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[4],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[21]) {
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[2],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[22]) {
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[4],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[0]) {
                    // Reached when the step equals codes[0], the same entry that isDone uses as
                    // its stage threshold.
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[4],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[23]) {
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[1],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[24]) {
                    World.placeTile(targetResult, codes[2], codes[2]);
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[2],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[25]) {
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[1],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[26]) {
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[4],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[27]) {
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[4],
                        codes[3]);
                    Pacer.pauseB();
                } else if (player.plan.stepIndex == codes[28]) {
                    PacketSender.getInstance().sendThreeBytes(targetResult, codes[1],
                        codes[3]);
                    Pacer.pauseB();
                }

                break;

            case 8:

                if (player.plan.stepIndex == 0) {
                    // Step 0 follows the same phase-checked cursor pattern as stage 6, using phase
                    // codes[16].
                    if (World2.phase == codes[16]) {
                        delay(codes[3]);
                        moveCursor(codes[3], codes[1]);
                    } else {
                        queueAction(codes[16], codes[3], codes[3], codes[3]);
                    }
                } else {
                    // Any other step queues the switch, resets the column and repeats the stage 0
                    // text-frame search, this time waiting one second after the placement.
                    queueAction(targetColumn, codes[17], codes[3], codes[3]);
                    World.resetColumn(targetResult);

                    tileDef = TileSprite.tileDefs[targetResult];

                    for (k = codes[2]; k < tileDef.textFrames.length; k++) {
                        if (tileDef.textFrames[k][codes[2]].equals(targetTile)) {
                            World.placeTile(targetResult, k, codes[2]);
                            Pacer.pauseB();
                            Session.sleep(1000L);

                            return;
                        }
                    }
                }
        }
    }

    /**
     * Decodes an encoded string; the last two bytes hold a checksum, and an
     * empty string is returned when it does not match.
     */
    private static String decodeString(byte[] val) {
        if (dummyInt != dummyInt) {
            int copy = dummyInt;
        }

        // All bytes except the last two are payload; those two hold the expected checksum, high
        // byte first.
        final int len = val.length - 2;
        final byte[] tmp = new byte[len];

        byte[] keySource = new byte[] {};

        for (int i = 0; i < len; i++) {
            // Each payload byte is XORed with (i*13)&0xff and with the key byte at index
            // (i*7+3)&0xf, then has the key byte at i&0xf subtracted, and the result is cut to
            // eight bits; both key indices cycle through 0 to 15.
            tmp[i] = (byte) ((((val[i] & 0xff) ^ ((i * 13) & 0xff)) ^
                (keySource[((i * 7) + 3) & 0xf] & 0xff)) -
                (keySource[i & 0xf] & 0xff));
        }

        int check = 0;

        for (int i = 0; i < len; i++) {
            // Rolling checksum kept to 16 bits: payload bytes 1 and 2 give 1, then 1*31+2 = 33, so
            // the trailing bytes would have to be 0 and 33.
            check = ((check * 31) + (tmp[i] & 0xff)) & 0xffff;
        }

        if (check != (((val[len] & 0xff) << 8) | (val[len + 1] & 0xff))) {
            return "";
        }

        try {
            // A UTF-8 decoding failure is also returned as the empty string, so callers cannot
            // tell it apart from a checksum mismatch.
            return new String(tmp, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
