/*
 * ServerScreen runs a three-stage cycle chosen by its state field: walk to the target region,
 * force that region to reload, then send item quantities to the server. step is called repeatedly.
 * Each call first checks shouldAbort, then runs one slice of the current stage, which may change
 * state for the next call. The fields state, retryCount and done belong to the instance, while
 * World, Level2, Settings and GameLoop are shared static state. The static block must run
 * initStrings before initConstants, because the constants are unpacked from a string that
 * initStrings sets.
 */
package game15;

public class ServerScreen extends BaseTask {
    /**
     * targetX is compared with Level2.currentX and targetY with Level2.profileId. Both are also
     * copied into the base fields startX and startY.
     */
    private final int targetX, targetY;
    private int state = constants[0];
    private int retryCount = constants[0];
    /**
     * Being volatile, any thread that polls done sees the latest write made from step.
     */
    public volatile boolean done = constants[0] != 0;

    private static int opaqueCheck;

    private static String retryMessagePrefix;
    private static String label;
    private static String encodedConstants;

    static {
        initStrings();
        initConstants();
    }

    public ServerScreen(int x, int y) {
        super.initBase();
        this.targetX = x;
        this.targetY = y;
        this.startX = x;
        this.startY = y;
    }

    /**
     * This field has no initializer. One here would run after the static block above and replace
     * the array that initConstants filled.
     */
    private static int[] constants;

    // Unpacks four chars of the encoded string into each int.
    private static void initConstants() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        String encoded = encodedConstants;
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int k = 0; k < count; k++) {
            // Each int is the big-endian join of four chars. For example, chars 0, 0, 0, 5 give 5.
            // Trailing chars beyond a multiple of four are dropped, so 10 chars yield 2 ints.
            constants[k] = (encoded.charAt(k * 4) << 24) | (encoded.charAt(k * 4 + 1) << 16) | (encoded.charAt(k * 4 + 2) << 8) | encoded.charAt(k * 4 + 3);
        }
    }

    @Override
    protected void step() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        // The abort check comes before any stage, so an abort ends the task with
        // finish(constants[0] != 0) whatever the current stage is.
        if (shouldAbort(Actor.getInstance())) {
            finish(constants[0] != 0);
            return;
        }
        // A state value matching no case does nothing, so step then only runs the abort check.
        switch (state) {
            case 0: walkToRegion(); break;
            case 1: reloadRegion(); break;
            case 2: syncRegion(); break;
        }
    }

    private void reloadRegion() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        // If the actor has left the target, state returns to its initial value constants[0] so the
        // walk is redone.
        if (Level2.currentX != targetX || Level2.profileId != targetY) { state = constants[0]; return; }
        // While the world is not loaded, this returns with state unchanged, so the next step tries
        // again.
        if (!World.loaded) return;
        World.getSyncState().flag = constants[0];
        World.pendingUnits = new Task[constants[3]];
        PacketSender.getInstance().sendIntUnits(constants[0], World.pendingUnits);
        World.getSyncState().requestState = constants[2];
        long start = System.currentTimeMillis();
        // This polls every 100 ms until responseState matches the request. On a world unload or
        // after 10 s it returns with state unchanged, and the next step restarts the whole reload.
        while (World.getSyncState().responseState != constants[2]) {
            RuntimeController.sleepFor(100L);
            if (!World.loaded) return;
            if (System.currentTimeMillis() - start > 10000L) return;
        }
        long waitStart = System.currentTimeMillis();
        // A fixed 2 s pause follows, which is cut short only if the world unloads.
        while (System.currentTimeMillis() - waitStart < 2000L) {
            RuntimeController.sleepFor(100L);
            if (!World.loaded) return;
        }
        PacketSender.getInstance().sendEmptyHS();
        World.getSyncState().requestState = constants[4];
        final long stopStart = System.currentTimeMillis();
        // After sendEmptyHS, this waits up to 10 s for World.loaded to turn false.
        while (World.loaded) {
            RuntimeController.sleepFor(100L);
            if (System.currentTimeMillis() - stopStart > 10000L) break;
        }
        // A region that stayed loaded is not counted, and the stage repeats on the next step.
        if (World.loaded) return;
        // retryCount counts completed unloads. It is logged as the prefix, then the count, then
        // ")".
        retryCount += constants[2];
        GameLoop.log(new StringBuilder(retryMessagePrefix).append(retryCount).append(")").toString());
        // done and state change only when Settings.vibrateOn is set. Otherwise the next step
        // reloads again.
        if (Settings.vibrateOn) { done = constants[2] != 0; state = constants[4]; }
    }

    /**
     * This scans linearly from index constants[0]. It returns constants[2] != 0 on the first
     * match, and constants[0] != 0 when nothing matches or indices is empty.
     */
    private static boolean containsIndex(int value, int[] indices) {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        for (int k = constants[0]; k < indices.length; k++) {
            if (indices[k] == value) return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    private static void initStrings() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        // label becomes the toString text, and initConstants consumes encodedConstants.
        retryMessagePrefix = decodeString(new byte[]{92, 18, 103, -13, -22, -120, -62, -3, -98, 86, 75, 126, -76, -25, -27, 67, 93, 82, 60, -38, -101, 20, -45, 0, -96, 82, 16});
        label = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{24, -94, 36, -106, 69, 57, -97, 3, -105, 64, -96, -35, -16, 116, -60, -119, -56, 114, -44, -70, -70, -86, 10, -84, -128, -77, 53, 75, 0, -92, -12, -50, -72, 2, -124, 114, -62, 30});
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] bs) {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        // The final two bytes are not payload; they are the stored checksum, high byte first.
        final int len = bs.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = {};
        for (int k = 0; k < len; k++) out[k] = (byte) (((bs[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) & 0xF] & 0xFF)) - (key[k & 0xF] & 0xFF));
        int sum = 0;
        // This is a rolling hash kept to 16 bits. For payload bytes 1 and 2: 0*31+1 = 1, then
        // 1*31+2 = 33, which matches trailing bytes 0 and 33.
        for (int j = 0; j < len; j++) sum = (sum * 31 + (out[j] & 0xFF)) & 0xFFFF;
        if (sum != (((bs[len] & 0xFF) << 8) | (bs[len + 1] & 0xFF))) return "";
        // When the checksum matches but the bytes cannot be turned into a String, the result is
        // also "".
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    @Override
    public String toString() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        return label;
    }

    private void walkToRegion() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        // On arrival, state moves to constants[2] without a request. Otherwise requestTile is
        // issued again on every step until the position matches.
        if (Level2.currentX == targetX && Level2.profileId == targetY) { state = constants[2]; return; }
        requestTile(targetX, targetY, constants[1], constants[1]);
    }

    private void syncRegion() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        // If the actor is off target, done is cleared and the cycle restarts from the walk.
        if (Level2.currentX != targetX || Level2.profileId != targetY) { done = constants[0] != 0; state = constants[0]; return; }
        // If the current level is neither unlocked nor cleared, nothing is sent and state is set
        // to constants[2].
        if (!Level2.isUnlocked(Level2.currentX) && !Level2.isCleared(Level2.currentX)) { done = constants[0] != 0; state = constants[2]; return; }
        // If unit constants[5] exists and is more than constants[6] away on either axis, the view
        // scrolls to it and the step ends. Each findUnit call is a fresh lookup.
        if (World.findUnit(constants[5]) != null && (Math.abs(World.findUnit(constants[5]).posX - Actor.getInstance().posX) > constants[6] || Math.abs(World.findUnit(constants[5]).posY - Actor.getInstance().posY) > constants[6])) {
            Actor.scrollTo(World.findUnit(constants[5]).posX, World.findUnit(constants[5]).posY);
            return;
        }
        World.getSyncState().setMode(constants[7]);
        final int[] levelIds = Settings.getLevelList();
        // Quantities are sent only while GameLoop reports a free slot.
        if (GameLoop.countFreeSlots() > 0) {
            Task[] sprites = Actor.getInstance().activeSprites;
            for (int i = constants[0]; i < sprites.length; i++) {
                Task unit;
                // An empty level list selects every non-null sprite. Otherwise only sprites whose
                // typeId is in the list are picked, with a 10 ms pause after each send.
                if ((unit = sprites[i]) != null && (levelIds.length == 0 || containsIndex(unit.data.typeId, levelIds))) {
                    PacketSender.getInstance().sendByteU(unit.quantity);
                    RuntimeController.sleepFor(10L);
                }
            }
        }
        // After a 1 s pause, done is cleared and state is set to constants[2].
        RuntimeController.sleepFor(1000L);
        done = constants[0] != 0; state = constants[2];
    }

}
