/*
 * Runs a hunt at one tile, with progress held per instance in state rather than in shared fields.
 * After an interruption check, each update call moves, fights or loots according to state. Moving
 * walks until the tile matches. Fighting drives GameState's attack state through timed waits and
 * counts each fight whose end it sees. Looting sends inventory entries that match the level id
 * list. finished is volatile, so its writes are visible to other threads that read it.
 */
package game20;

public class HuntTask extends BaseTask {
    private final int tileX;
    private final int tileY;
    /**
     * Step selector for update; it changes only through values taken from constants.
     */
    private int state;
    /**
     * Number of fights seen to end, shown in the progress log.
     */
    private int completedCount;
    public volatile boolean finished;

    private static int opaqueValue;
    private static String progressPrefix;
    private static String taskName;
    private static String constantsEncoded;
    private static int[] constants;
    static { initStrings(); initConstants(); }

    public HuntTask(int tileX, int tileY) {
        // Fields are set before super.init() runs. startX and startY, inherited fields, are then
        // set to the hunt tile.
        this.state = constants[0];
        this.completedCount = constants[0];
        this.finished = constants[0] != 0;
        super.init();

        this.tileX = tileX;
        this.tileY = tileY;
        this.startX = tileX;
        this.startY = tileY;
    }

    @Override
    protected void update() {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }
        if (isInterrupted(Unit.getInstance())) {
            setFinished(constants[0] != 0);
            return;
        }

        // A state other than 0, 1 or 2 runs no step, so update does only the interruption check.
        switch (this.state) {
            case 0: moveToTile(); break;
            case 1: fightAtTile(); break;
            case 2: lootNearby(); break;
        }
    }

    private void moveToTile() {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }
        // Arrival compares Level2.profileId with tileY; until both match, each call walks again.
        if (Level2.tileX == this.tileX && Level2.profileId == this.tileY) this.state = constants[2];
        else walkTo(this.tileX, this.tileY, constants[1], constants[1]);
    }

    private void fightAtTile() {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }
        if (Level2.tileX == this.tileX && Level2.profileId == this.tileY) {
            // With no active game state, nothing changes and the fight is retried on the next
            // call.
            if (!GameState.active) return;
            GameState.getAttackState().attackMode = constants[0];
            // A new squad array sized by constants[3] is created and sent before the attack phase
            // is set.
            GameState.squad = new Message[constants[3]];
            ServerRequests.getInstance().sendUnitIds(constants[0], GameState.squad);
            GameState.getAttackState().attackPhase = constants[2];
            // Wait up to ten seconds for the attack to be acknowledged
            long t = System.currentTimeMillis();
            // Polls every 100 ms for the attack to be marked done. Leaving early keeps state, so
            // the next call restarts the whole sequence from the top.
            while (GameState.getAttackState().attackDone != constants[2]) {
                SessionManager.sleepSafely(100);
                if (!GameState.active) return;
                if (System.currentTimeMillis() - t > 10000L) return;
            }
            t = System.currentTimeMillis();
            // Fixed two-second pause, cut short only when the game state turns inactive.
            while (System.currentTimeMillis() - t < 2000L) {
                SessionManager.sleepSafely(100);
                if (!GameState.active) return;
            }
            ServerRequests.getInstance().requestRefreshQ();
            GameState.getAttackState().attackPhase = constants[4];
            t = System.currentTimeMillis();
            // Waits up to ten seconds for the game state to turn inactive, which is taken as the
            // fight ending.
            while (GameState.active) {
                SessionManager.sleepSafely(100);
                if (System.currentTimeMillis() - t > 10000L) break;
            }
            // If the game state is still active after the wait, the fight is not counted.
            if (GameState.active) return;
            this.completedCount = this.completedCount + constants[2];
            // With completedCount 3, this logs progressPrefix followed by "3)".
            GameController.log(progressPrefix + this.completedCount + ")");
            // Without vibrateOn, state is left as is, so the next call fights again.
            if (Settings.vibrateOn) {
                this.finished = constants[2] != 0;
                this.state = constants[4];
            }
        } else {
            // Off the tile, the task goes back to the walking step.
            this.state = constants[0];
        }
    }

    private void lootNearby() {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }
        if (Level2.tileX == this.tileX && Level2.profileId == this.tileY) {
            if (Level2.isAvailable(Level2.tileX) || Level2.isReserved(Level2.tileX)) {
                // The unit for constants[5] is looked up anew each time. If it is farther than
                // constants[6] on either axis, the view scrolls and the call returns, to retry
                // next time.
                if (GameState.findUnit(constants[5]) != null) {
                    if (Math.abs(GameState.findUnit(constants[5]).posX - Unit.getInstance().posX) > constants[6] ||
                        Math.abs(GameState.findUnit(constants[5]).posY - Unit.getInstance().posY) > constants[6]) {
                        Unit.tryScroll(GameState.findUnit(constants[5]).posX, GameState.findUnit(constants[5]).posY);
                        return;
                    }
                }
                GameState.getAttackState().setStance(constants[7]);
                int[] lockedTypes = Settings.getLevelIds();
                // Items are sent only while countFreeSlots2 reports a free slot.
                if (GameController.countFreeSlots2() > 0) {
                    Message[] units = Unit.getInstance().inventory;
                    for (int i = constants[0]; i < units.length; i++) {
                        Message unit;
                        // An empty type list matches every item
                        if ((unit = units[i]) != null && (lockedTypes.length == 0 || contains(unit.info.typeId, lockedTypes))) {
                            // Sends each matching entry's groupId, with a 10 ms pause between
                            // sends.
                            ServerRequests.getInstance().sendByteToLobby(unit.groupId);
                            SessionManager.sleepSafely(10);
                        }
                    }
                }
                // Every branch of lootNearby ends by setting finished and state.
                SessionManager.sleepSafely(1000);
                this.finished = constants[0] != 0;
                this.state = constants[2];
            } else {
                this.finished = constants[0] != 0;
                this.state = constants[2];
            }
        } else {
            this.finished = constants[0] != 0;
            this.state = constants[0];
        }
    }

    /**
     * Linear scan that returns on the first match; an empty array never matches.
     */
    private static boolean contains(int typeId, int[] arr) {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }
        for (int i = constants[0]; i < arr.length; i++) {
            if (arr[i] == typeId) return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    @Override
    public String toString() {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }
        return taskName;
    }

    // Unpacks four chars per int from the encoded constants string
    private static void initConstants() {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }
        String s = constantsEncoded;
        // Same unpacking as in CollectTask: trailing characters beyond a multiple of four are
        // dropped.
        int len = s.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (s.charAt(i * 4) << 24)
                         | (s.charAt(i * 4 + 1) << 16)
                         | (s.charAt(i * 4 + 2) << 8)
                         | s.charAt(i * 4 + 3);
        }
    }

    // Decodes the payload and checks the trailing two-byte hash
    private static String decodeString(byte[] data) {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] keys = {};
        for (int j = 0; j < len; j++) {
            result[j] = (byte) ((((data[j] & 0xff) ^ (j * 13 & 0xff)) ^ (keys[(j * 7 + 3) & 15] & 0xff))
                       - (keys[j & 15] & 0xff) & 0xff);
        }
        int hash = 0;
        for (int j = 0; j < len; j++) {
            hash = ((hash * 31 + (result[j] & 0xff)) & 0xffff);
        }
        // Returns an empty string when the 16-bit checksum in the last two bytes disagrees with
        // the decoded bytes.
        if (hash != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) return "";
        try { return new String(result, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }
        // constantsEncoded must be set here before initConstants reads it in the static
        // initializer.
        progressPrefix = decodeString(new byte[]{(byte)92, (byte)18, (byte)103, (byte)243, (byte)234, (byte)136, (byte)194, (byte)253, (byte)158, (byte)86, (byte)75, (byte)126, (byte)180, (byte)231, (byte)229, (byte)67, (byte)93, (byte)82, (byte)60, (byte)218, (byte)155, (byte)20, (byte)211, (byte)0, (byte)160, (byte)82, (byte)16});
        taskName = decodeString(new byte[0]);
        constantsEncoded = decodeString(new byte[]{(byte)24, (byte)162, (byte)36, (byte)150, (byte)69, (byte)57, (byte)159, (byte)3, (byte)151, (byte)64, (byte)160, (byte)221, (byte)240, (byte)116, (byte)196, (byte)137, (byte)200, (byte)114, (byte)212, (byte)186, (byte)186, (byte)170, (byte)10, (byte)172, (byte)128, (byte)179, (byte)53, (byte)75, (byte)0, (byte)164, (byte)244, (byte)206, (byte)184, (byte)2, (byte)132, (byte)114, (byte)194, (byte)30});
    }
}
