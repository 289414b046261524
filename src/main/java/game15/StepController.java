/*
 * Drives the actor through a script of phases and steps, doing one action per execute call.
 * execute first checks for a terminal phase, which logs resetMessage and clears
 * GameLoop.currentScreen. It then checks for a building target, and then for an absent or nearly
 * finished sequence, which resets the current tile, sends one message and sets savedLevel.
 * Otherwise dispatchStage branches on the Actor's phase and sequence step, and each branch moves
 * toward a fixed stage, sends one packet and waits, or calls setState. All numbers come from the
 * constants table decoded once at class load, so the order of its entries fixes the script.
 */
package game15;

public class StepController extends BaseTask {
/**
 * Decoded text that packs the int table, four chars per entry; only initConstants reads it.
 */
private static             String encodedTable ;

    
    /**
     * Returned unchanged by toString, and an empty string if its checksum failed.
     */
    private static String label;
    /**
     * Logged when isTerminal reports true, just before the screen is cleared.
     */
    private static String resetMessage;
    /**
     * In phases 0 and 8, compared with column constants[2] of each frame row to pick the tile
     * index.
     */
    private static String targetKey;

    /**
     * dispatchStage reads entries up to index 28, so the decoded table needs at least 29 ints (116
     * chars), or an index error follows.
     */
    private static int[] constants;

    static {

        // Order matters, because initConstants reads encodedTable, which initStrings sets.
        initStrings();
        initConstants();

    }

    public StepController() {
        // init runs on construction here, whereas SessionState runs it in captureState.
        super.init();
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Decode the string constants from scrambled byte arrays
     */

    
   private static void initStrings() {
    targetKey = decodeString(new byte[]{
    });
    resetMessage = decodeString(new byte[]{
    });
    label = decodeString(new byte[]{
    });
    encodedTable = decodeString(new byte[]{
    });
}

    /**
     * Advance to the next state
     */
    @Override
    protected void execute() {
        // The shared Actor supplies the phase, the sequence and the active sprites for every check
        // below.
        Actor tilesData = Actor.getInstance();

        // Check for terminal state or reset
        if (isTerminal(tilesData)) {        	
            GameLoop.log(resetMessage);
            GameLoop.currentScreen = null;
            return;
        }

        // World's X value serves as the level and its Y value as the stage, and both are held as
        // bytes.
        byte currentLevel = World.getX();
        byte currentStage = World.getY();

        // A building target ends the task with the flag constants[2] != 0, before any sequence
        // handling.
        if (hasBuildingTarget(tilesData)) {            
            complete(constants[2] != 0);
            return;
        }

        // With no sequence, a move to currentLevel is scheduled while Level2.currentStage differs
        // from it; only when they are equal is the tile reset and a message sent.
        if (tilesData.sequence == null) {
            if (Level2.currentStage != currentLevel) {
                schedule(currentLevel, constants[17], constants[3], constants[3]);
                return;
            }

            World.setTile(currentStage, constants[2], constants[2]);
            PacketSender packetSender = PacketSender.getInstance();
            packetSender.sendThreeBytes(currentStage, constants[2], constants[3]);
            // The call does not return until the wait it arms completes, so no further step runs
            // on this thread in the meantime.
            TimedWaiter.armWaitFlagDAndWait();
            // savedLevel is set to constants[3] after the reset, the same value in both reset
            // paths.
            savedLevel = constants[3];
            return;
        }

        // The last constants[1] steps of the sequence repeat the no-sequence reset; with 12 steps,
        // for example, this branch runs from step 12 - constants[1] onward.
        if (tilesData.sequence.step >= tilesData.sequence.steps.length - constants[1]) {
            if (Level2.currentStage != currentLevel) {
                schedule(currentLevel, constants[17], constants[3], constants[3]);
                return;
            }
            World.setTile(currentStage, constants[2], constants[2]);
            PacketSender packetSender = PacketSender.getInstance();
            packetSender.sendThreeBytes(currentStage, constants[2], constants[3]);
            TimedWaiter.armWaitFlagDAndWait();
            savedLevel = constants[3];
            return;
        }

        // Any other case is a step still inside the sequence, and it is handled by phase.
        dispatchStage(tilesData, currentLevel, currentStage); 
    }

    /**
     * Initialize integer constants from encoded string
     */
    private static void initConstants() {

        String encoded = encodedTable;
        int count = encoded.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++) {
            constants[i] = (encoded.charAt(i * 4) << 24) |
                    (encoded.charAt(i * 4 + 1) << 16) |
                    (encoded.charAt(i * 4 + 2) << 8) |
                    encoded.charAt(i * 4 + 3);
        }
    }

    /**
     * Check if we have reached a terminal state
     */
    public boolean isTerminal(Actor tilesData) {
        // Both outcomes are table flags: a phase at or above constants[0] yields constants[1] !=
        // 0, and lower phases yield constants[2] != 0.
        if (tilesData.phase >= constants[0]) 
            return constants[1] != 0; 
        return constants[2] != 0;
    }


    /**
     * Determine the next stage (within level) and start transition
     */
    public void dispatchStage(Actor tilesData, int currentLevel, byte currentStage) {

        // Phases 0 to 8 each have a step ladder; any other phase does nothing, and neither does a
        // step with no matching branch.
        switch (tilesData.phase) {
            case 0: {
                // Phase 0 ignores the step. It scans frame rows from constants[2] for the first
                // whose column constants[2] equals targetKey and sets that row index as the tile;
                // with no match, nothing is set and no wait happens.
                TileInfo ctd = AnimatedTile.tileDefs[currentStage];
                for (int j = constants[2]; j < ctd.frames.length; j++) {
                    if (ctd.frames[j][constants[2]].equals(targetKey)) {
                        World.setTile(currentStage, j, constants[2]);
                        TimedWaiter.armWaitFlagDAndWait();
                        break;
                    }
                }
                break;
            }

            case 1:
                // Each step sends one three-byte message for the current stage, with the middle
                // value taken from constants[1], [2] or [4]; only step 0 resets the tile first.
                if (tilesData.sequence.step == 0) {
                    World.setTile(currentStage, constants[2], constants[2]);
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[1], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[1]) {
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[2], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[4]) {
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[1], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[5]) {
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[4], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[6]) {
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[2], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                }
                break;
            case 2:
                if (tilesData.sequence.step == 0) {
                    Task unit = null;
                    // Sends the quantity of the first active sprite whose kind is constants[7];
                    // the wait below runs even if no sprite matches and nothing was sent.
                    for (int j = constants[2]; j < tilesData.activeSprites.length; j++) {
                        if ((unit = tilesData.activeSprites[j]) != null  && unit.data.kind == constants[7]) {
                            PacketSender packetSender = PacketSender.getInstance();
                            packetSender.sendByteAndRefresh(unit.quantity);
                            break;
                        }
                    }
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[1]) {
                    // At stage constants[8] the task pauses and calls setState; elsewhere it only
                    // schedules a move there, and setState is not called on this pass.
                    if (Level2.currentStage == constants[8]) {
                        delay(constants[3]);
                        setState(constants[2], constants[1]);
                    } else {
                        schedule(constants[8], constants[3], constants[3], constants[3]);
                    }
                }
                break;
            case 3:
                if (tilesData.sequence.step == 0) {
                    // Step 0 sleeps two seconds, then resets the tile at stage constants[6] rather
                    // than the current stage, and sends through sendBytesShortD instead of
                    // sendThreeBytes.
                    RuntimeController.sleepFor(2000L);
                    World.setTile(constants[6], constants[2], constants[2]);
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendBytesShortD(constants[0], constants[2], constants[5]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[1]) {
                    Task unit = null;
                    // The same sprite search as in phase 2, but for kind constants[9].
                    for (int j = constants[2]; j < tilesData.activeSprites.length; j++) {
                        if ((unit = tilesData.activeSprites[j]) != null && unit.data.kind == constants[9]) {
                            PacketSender packetSender = PacketSender.getInstance();
                            packetSender.sendByteAndRefresh(unit.quantity);
                            break;
                        }
                    }
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[4]) {
                    // Steps constants[4] and constants[5] both require stage constants[9] and
                    // differ only in setState's first argument, constants[1] versus constants[4].
                    if (Level2.currentStage == constants[9]) {
                        delay(constants[3]);
                        setState(constants[1], constants[1]);
                    } else {
                        schedule(constants[9], constants[3], constants[3], constants[3]);
                    }
                } else if (tilesData.sequence.step == constants[5]) {
                    if (Level2.currentStage == constants[9]) {
                        delay(constants[3]);
                        setState(constants[4], constants[1]);
                    } else {
                        schedule(constants[9], constants[3], constants[3], constants[3]);
                    }
                }
                break;
            case 4:
                if (tilesData.sequence.step == 0) {
                    // Phase 4 uses stage constants[10] for its first two steps and constants[9]
                    // for the third, with delays from constants[3], [11] and [12] in that order.
                    if (Level2.currentStage == constants[10]) {
                        delay(constants[3]);
                        setState(constants[3], constants[1]);
                    } else {
                        schedule(constants[10], constants[3], constants[3], constants[3]);
                    }
                } else if (tilesData.sequence.step == constants[1]) {
                    if (Level2.currentStage == constants[10]) {
                        delay(constants[11]); 
                        setState(constants[5], constants[1]);
                    } else {
                        schedule(constants[10], constants[3], constants[3], constants[3]);
                    }
                } else if (tilesData.sequence.step == constants[4]) {
                    if (Level2.currentStage == constants[9]) {
                        delay(constants[12]); 
                        setState(constants[6], constants[1]);
                    } else {
                        schedule(constants[9], constants[3], constants[3], constants[3]);
                    }
                }
                break;

            case 5:
                if (tilesData.sequence.step == 0) {
                    // Phase 5 waits at stage constants[13]; its second step uses delay
                    // constants[14] and setState argument constants[15], entries that no other
                    // phase reads.
                    if (Level2.currentStage == constants[13]) {
                        delay(constants[3]);
                        setState(constants[5], constants[1]);
                    } else {
                        schedule(constants[13], constants[3], constants[3], constants[3]);
                    }
                } else if (tilesData.sequence.step == constants[1]) {
                    if (Level2.currentStage == constants[13]) {
                        delay(constants[14]);
                        setState(constants[15], constants[1]);
                    } else {
                        schedule(constants[13], constants[3], constants[3], constants[3]);
                    }
                }
                break;
            case 6:
                if (tilesData.sequence.step == 0) {
                        // Only step 0 checks the current stage. Steps constants[1], [4] and [5]
                        // schedule stages constants[4], [18] and [16] without any check, each
                        // followed by a 500 ms sleep.
                        if (Level2.currentStage == constants[16]) {
                            delay(constants[3]);
                        setState(constants[3], constants[1]);
                    } else {
                        schedule(constants[16], constants[3], constants[3], constants[3]);
                    }
                } else if (tilesData.sequence.step == constants[1]) {
                    schedule(constants[4], constants[17], constants[3], constants[3]);
                    RuntimeController.sleepFor(500L);
                } else if (tilesData.sequence.step == constants[4]) {
                    schedule(constants[18], constants[17], constants[3], constants[3]);
                    RuntimeController.sleepFor(500L);
                } else if (tilesData.sequence.step == constants[5]) {
                    schedule(constants[16], constants[17], constants[3], constants[3]);
                    RuntimeController.sleepFor(500L);
                }
                break;
            case 7:
                // Step 0 moves to stage constants[18]. Every later step sends one three-byte
                // message for the current stage, and steps constants[1], [20] and [24] reset the
                // tile before sending.
                if (tilesData.sequence.step == 0) {
                    if (Level2.currentStage == constants[18]) {
                        delay(constants[3]);
                        setState(constants[3], constants[1]);
                    } else {
                        schedule(constants[18], constants[3], constants[3], constants[3]);
                    }
                } else if (tilesData.sequence.step == constants[1]) {
                    // This step also schedules a return to currentLevel before the tile reset.
                    schedule(currentLevel, constants[17], constants[3], constants[3]);
                    World.setTile(currentStage, constants[2], constants[2]);
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[1], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[4]) {
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[2], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[5]) {
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[1], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[6]) {
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[1], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[19]) {
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[4], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[20]) {
                    World.setTile(currentStage, constants[2], constants[2]);
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[4], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[21]) {
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[2], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[22]) {
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[4], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[0]) {
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[4], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[23]) {
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[1], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[24]) {
                    World.setTile(currentStage, constants[2], constants[2]);
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[2], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[25]) {
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[1], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[26]) {
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[4], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[27]) {
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[4], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                } else if (tilesData.sequence.step == constants[28]) {
                    PacketSender packetSender = PacketSender.getInstance();
                    packetSender.sendThreeBytes(currentStage, constants[1], constants[3]);
                    TimedWaiter.armWaitFlagDAndWait();
                }
                break;
            case 8:
                // Step 0 travels to stage constants[16] exactly as phase 6 does. Any nonzero step
                // schedules a return to currentLevel, clears the current column, then sets the
                // targetKey frame and sleeps one second.
                if (tilesData.sequence.step == 0) {
                    if (Level2.currentStage == constants[16]) {
                        delay(constants[3]);
                        setState(constants[3], constants[1]);
                    } else {
                        schedule(constants[16], constants[3], constants[3], constants[3]);
                    }
                } else {
                    schedule(currentLevel, constants[17], constants[3], constants[3]);
                    // The column is cleared before the frame scan, so it stays cleared if no frame
                    // matches targetKey.
                    World.clearColumn(currentStage);

                    TileInfo ctd = AnimatedTile.tileDefs[currentStage];

                    for (int j = constants[2]; j < ctd.frames.length; j++) {
                        if (ctd.frames[j][constants[2]].equals(targetKey)) {
                            World.setTile(currentStage, j, constants[2]);
                            TimedWaiter.armWaitFlagDAndWait();
                            RuntimeController.sleepFor(1000L);
                            break;
                        }
                    }
                }
                break;

        }
    }

    /**
     * Decode a scrambled UTF-8 string; returns "" when the checksum does not match
     */

    private static String decodeString(byte[] scrambled) {
        // The two trailing bytes are a big-endian checksum, so the payload length is the array
        // length minus 2.
        int len = scrambled.length - 2;
        byte[] decoded = new byte[len];
        byte[] keyStream = new byte[]{};

        for (int i = 0; i < len; i++) {
            int keyByte = keyStream[(i * 7 + 3) & 0x0F] & 0xFF;
            // The position key is i*13 kept to 8 bits, for example 26 at i=2 and 4 at i=20 (260 &
            // 0xFF).
            int posKey = (i * 0x0D) & 0xFF;
            // Each byte is XORed with the position key and one keystream byte, then has another
            // keystream byte subtracted; both indexes wrap at 16 through & 0x0F.
            decoded[i] = (byte)(((scrambled[i] & 0xFF) ^ posKey ^ keyByte) - (keyStream[i & 0x0F] & 0xFF));
        }

        int hash = 0;
        for (int i = 0; i < len; i++) {
            // A 31-based rolling hash kept to 16 bits: decoded bytes 1 and 2 give 1, then 1*31+2 =
            // 33.
            hash = (hash * 0x1F + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((scrambled[len] & 0xFF) << 8) | (scrambled[len + 1] & 0xFF);
        // A checksum mismatch yields an empty string instead of an exception, and so does a failed
        // UTF-8 conversion.
        if (hash != expected) return "";
        try { return new String(decoded, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }
}
