/*
 * Runs a per-instance state machine from step(): state 0 walks to the tile, 1 runs a timed request
 * and release exchange with the session while World.dispatchPriority stays set, and 2 sends one
 * packet for each matching pet. Unlike shared routines, progress is kept in the instance's own
 * state, repeatCount and finished fields. Transitions and sizes come from numericConstants, which
 * initConstants builds from constantsEncoded after initStrings has decoded it. finished is
 * volatile so threads other than the one calling step() can read it.
 */
package game14;

// Walks to a fixed tile, runs a timed cycle there and then passes over the player's pets.
public class PositionTask2 extends BaseTask {

    private final int tileX;
    private final int tileY;
    /**
     * Works because class initialization, including the static block, finishes before any instance
     * field initializer runs.
     */
    private int state = PositionTask2.numericConstants[0];
    private int repeatCount;
    public volatile boolean finished;
    private static String loopMessage;
    private static String label;
    private static int[] numericConstants;

    private static String constantsEncoded;

    static {
        initStrings();
        initConstants();
    }

    // Packs every four characters of the decoded string into one int.
    private static void initConstants() {
        String encoded = constantsEncoded;
        int count = encoded.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            numericConstants[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    /**
     * Linear scan that returns the boolean form of numericConstants[2] on the first match and of
     * numericConstants[0] when none matches.
     */
    private static boolean containsId(int id, int[] ids) {
        for (int i = PositionTask2.numericConstants[0]; i < ids.length; i++) {
            if (ids[i] == id) return PositionTask2.numericConstants[2] != 0;
        }
        return PositionTask2.numericConstants[0] != 0;
    }

    /**
     * constantsEncoded is decoded last and must be set before initConstants reads it.
     */
    private static void initStrings() {
        byte[] data = new byte[] {92, 18, 103, -13, -22, -120, -62, -3, -98, 86, 75, 126, -76, -25, -27, 67, 93, 82,
                60, -38, -101, 20, -45, 0, -96, 82, 16};
        loopMessage = decodeString(data);
        data = new byte[] {};
        label = decodeString(data);
        data = new byte[] {24, -94, 36, -106, 69, 57, -97, 3, -105, 64, -96, -35, -16, 116, -60, -119, -56, 114, -44,
                -70, -70, -86, 10, -84, -128, -77, 53, 75, 0, -92, -12, -50, -72, 2, -124, 114, -62, 30};
        constantsEncoded = decodeString(data);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        // Mixes each byte with i*13 and two key bytes picked by index, then checks a 16-bit
        // base-31 hash against the last two bytes read big-endian.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        if (hash != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Creates a task that works at one fixed tile.
     *
     * @param x target grid X
     * @param y target grid Y
     */
    public PositionTask2(int x, int y) {
        // repeatCount and finished are set before initTask, and the tile is stored both in this
        // class's fields and in the inherited targetX and targetY.
        repeatCount = PositionTask2.numericConstants[0];
        finished = PositionTask2.numericConstants[0] != 0;
        initTask();
        tileX = x;
        tileY = y;
        targetX = x;
        targetY = y;
    }

    public String toString() {
        return label;
    }

    private void moveToStart() {
        if (GameState.currentX == tileX && GameState.profileId == tileY) {
            state = PositionTask2.numericConstants[2];
        } else {
            walkTo(tileX, tileY, PositionTask2.numericConstants[1], PositionTask2.numericConstants[1]);
        }
    }

    private void runCycle() {
        // Leaving the tile sends the machine back to the walking state.
        if (GameState.currentX != tileX || GameState.profileId != tileY) {
            state = PositionTask2.numericConstants[0];
            return;
        }
        // Without dispatch priority the cycle waits; state is unchanged, so the next step tries
        // again.
        if (!World.dispatchPriority) {
            return;
        }
        World.getSession().selectedIndex = PositionTask2.numericConstants[0];
        World.petSlots = new Pet[PositionTask2.numericConstants[3]];
        ServerPacketSender.getInstance().sendIntSlots(PositionTask2.numericConstants[0], World.petSlots);
        World.getSession().requestState = PositionTask2.numericConstants[2];
        long activationWaitStart = System.currentTimeMillis();
        // Polls every 100 ms for up to 10 s for the session to confirm the requested state; any
        // early return leaves state unchanged, so the next step starts the whole cycle again.
        while (World.getSession().confirmedState != PositionTask2.numericConstants[2]) {
            DebugLog.sleepFor(100L);
            if (!World.dispatchPriority) {
                return;
            }
            if (System.currentTimeMillis() - activationWaitStart > 10000L) {
                return;
            }
        }
        long loopStart = System.currentTimeMillis();
        // Holds the confirmed state for 2 s, aborting if priority is lost.
        while (System.currentTimeMillis() - loopStart < 2000L) {
            DebugLog.sleepFor(100L);
            if (!World.dispatchPriority) {
                return;
            }
        }
        ServerPacketSender.getInstance().sendEmptyQ();
        World.getSession().requestState = PositionTask2.numericConstants[4];
        long releaseWaitStart = System.currentTimeMillis();
        // Waits up to 10 s for priority to clear after release; if it is still set, the cycle is
        // not counted.
        while (World.dispatchPriority) {
            DebugLog.sleepFor(100L);
            if (System.currentTimeMillis() - releaseWaitStart > 10000L) {
                break;
            }
        }
        if (World.dispatchPriority) {
            return;
        }
        repeatCount = repeatCount + PositionTask2.numericConstants[2];
        GameLoop.log(new StringBuilder().append(loopMessage).append(repeatCount).append(")").toString());
        // Only with saved data does the cycle mark the task finished and change state; otherwise
        // the next step repeats the cycle.
        if (GameSettings.hasSavedData) {
            finished = PositionTask2.numericConstants[2] != 0;
            state = PositionTask2.numericConstants[4];
        }
    }

    @Override
    protected void step() {
        if (shouldStop(Unit.getInstance())) {
            setActive(PositionTask2.numericConstants[0] != 0);
            return;
        }
        switch (state) {
            case 0:
                moveToStart();
                break;
            case 1:
                runCycle();
                break;
            case 2:
                lootNearby();
                // Returning here and breaking in the other cases both end the method the same way.
                return;
            default:
                return;
        }
    }

    private void lootNearby() {
        if (GameState.currentX != tileX || GameState.profileId != tileY) {
            finished = PositionTask2.numericConstants[0] != 0;
            state = PositionTask2.numericConstants[0];
            return;
        }
        // Off a field or instance map the pet pass is skipped.
        if (!GameState.isFieldMap(GameState.currentX) && !GameState.isInstanceMap(GameState.currentX)) {
            finished = PositionTask2.numericConstants[0] != 0;
            state = PositionTask2.numericConstants[2];
            return;
        }
        // If NPC numericConstants[5] exists and is farther than numericConstants[6] on either
        // axis, the player scrolls toward it and the pass waits for a later step.
        if (World.getNpc(PositionTask2.numericConstants[5]) != null
                && (Math.abs(World.getNpc(PositionTask2.numericConstants[5]).posX - Unit.getInstance().posX) > PositionTask2.numericConstants[6]
                || Math.abs(World.getNpc(PositionTask2.numericConstants[5]).screenY - Unit.getInstance().screenY) > PositionTask2.numericConstants[6])) {
            Unit.tryScrollTo(World.getNpc(PositionTask2.numericConstants[5]).posX, World.getNpc(PositionTask2.numericConstants[5]).screenY);
            return;
        }
        World.getSession().setMode(PositionTask2.numericConstants[7]);
        int[] targetIds = GameSettings.getLevelIds();
        // Packets are sent only while GameLoop reports a free slot, 10 ms apart; null slots are
        // skipped.
        if (GameLoop.countFreeSlots() > 0) {
            Pet[] pets = Unit.getInstance().pets;
            for (int i = PositionTask2.numericConstants[0]; i < pets.length; i++) {
                Pet pet;
                if ((pet = pets[i]) == null) {
                    continue;
                }

                // Only pets whose level is listed, or every pet when the list is empty
                if (targetIds.length == 0 || containsId(pet.info.level, targetIds)) {
                    ServerPacketSender.getInstance().sendByteJ(pet.maxHunger);
                    DebugLog.sleepFor(10L);
                }
            }
        }
        // After a 1 s pause the state is set from numericConstants[2] whether or not any packet
        // was sent.
        DebugLog.sleepFor(1000L);
        finished = PositionTask2.numericConstants[0] != 0;
        state = PositionTask2.numericConstants[2];
    }

}
