/*
 * A BaseState task that walks the player through a list of checkpoints on one map, selects
 * matching target entities at each one and moves on once the count of one unit type grows. The
 * constructor builds four parallel arrays of length intTable[0], setting only the slots
 * intTable[1] and intTable[3]. Each runStage call travels to the map, walks to the current
 * checkpoint, or runs checkTargets and then compares the unit count with bestScore. Moving past
 * the last checkpoint wraps the index back to the start and moves to the next zone, wrapping the
 * zone too. currentIndex and bestScore are static, so every instance shares them and run resets
 * only bestScore.
 */
package game13;

public class PatrolTask extends BaseState {
    private static String encodedTable;
    /**
     * Index into the four per-checkpoint arrays; set once by the static initializer and changed
     * only when the unit count grows.
     */
    private static int currentIndex;
    private static String failMessage;
    /**
     * The y of the target entity that checkTargets matches at each checkpoint.
     */
    private int[] targetYs;
    private static int[] intTable;
    private int[] targetXs;
    /**
     * The y the player walks to at each checkpoint, paired with targetXs.
     */
    private int[] checkpointY;
    private static String stageLabel;
    /**
     * The x of the target entity that checkTargets matches at each checkpoint.
     */
    private int[] targetX;
    private static int bestScore;
    private static int opaqueSeed;

    static {
        initStrings();
        initIntTable();
        // Runs after initIntTable, which it needs in order to read intTable[1].
        currentIndex = intTable[1];
    }

    public PatrolTask() {
        // Slots other than intTable[1] and intTable[3] stay 0, so any other checkpoint index would
        // send the player to 0, 0.
        int[] xs = new int[intTable[0]];
        xs[intTable[1]] = intTable[2];
        xs[intTable[3]] = intTable[4];
        this.targetXs = xs;
        int[] checkpoints = new int[intTable[0]];
        checkpoints[intTable[1]] = intTable[5];
        checkpoints[intTable[3]] = intTable[6];
        this.checkpointY = checkpoints;
        int[] tx = new int[intTable[0]];
        tx[intTable[1]] = intTable[7];
        tx[intTable[3]] = intTable[8];
        this.targetX = tx;
        int[] ty = new int[intTable[0]];
        ty[intTable[1]] = intTable[5];
        ty[intTable[3]] = intTable[9];
        this.targetYs = ty;
    }

    @Override
    public String toString() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        return stageLabel;
    }

    @Override
    protected void runStage() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (BaseState.isInterrupted()) {
            this.finish(intTable[3] != 0);
            return;
        }
        if (this.mapId == GameState.currentMapId) {
            // Reaching the limit ends the task by clearing the engine's current state, which stops
            // all further checkpoints.
            if (Player.countUnitsOfType(intTable[11]) >= intTable[12]) {
                GameEngine.logMessage(failMessage);
                GameEngine.currentState = null;
                return;
            }
            // Moves and returns at once, so target selection waits for a call that finds the
            // player on the checkpoint.
            if (Player.getInstance().posX != this.targetXs[currentIndex] || Player.getInstance().posY != this.checkpointY[currentIndex]) {
                Player.moveTo(this.targetXs[currentIndex], this.checkpointY[currentIndex]);
                return;
            }
            this.checkTargets();
            if (Player.countUnitsOfType(intTable[11]) > bestScore) {
                bestScore = Player.countUnitsOfType(intTable[11]);
                // Steps by intTable[3]; an index that reaches the array length wraps to
                // intTable[1] and the zone moves on.
                if ((currentIndex += intTable[3]) >= this.targetXs.length) {
                    currentIndex = intTable[1];
                    this.zone += intTable[3];
                    // Wraps the zone to intTable[1] once it passes intTable[13], so changeZone
                    // always gets a zone in that range.
                    if (this.zone > intTable[13]) {
                        this.zone = intTable[1];
                    }
                    this.changeZone(this.zone);
                }
            }
        } else {
            // Away from the patrol map, asks travelTo for mapId intTable[10] and passes
            // intTable[14] for the remaining three arguments.
            this.travelTo(intTable[10], intTable[14], intTable[14], intTable[14]);
        }
    }

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decodeText(byte[] bytes) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        int len = bytes.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int index = 0; index < len; ++index) {
            out[index] = (byte)(((bytes[index] & 255) ^ (index * 13 & 255) ^ (key[(index * 7 + 3) & 15] & 255)) - (key[index & 15] & 255) & 255);
        }
        int hash = 0;
        for (int k = 0; k < len; ++k) {
            hash = hash * 31 + (out[k] & 255) & 65535;
        }
        if (hash != ((bytes[len] & 255) << 8 | (bytes[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Scans every world entity and selects each one that matches the current checkpoint's target.
     */
    void checkTargets() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        for (int index = intTable[1]; index < World.entities.size(); ++index) {
            Sprite2 candidate;
            // Skips null entities, enabled ones, other unit types, and entities whose target
            // coordinates differ from the current checkpoint's.
            if ((candidate = (Sprite2)World.entities.elementAt(index)) == null || candidate.enabled || candidate.data.unitType != intTable[11] || candidate.targetX != this.targetX[currentIndex] || candidate.targetY != this.targetYs[currentIndex]) continue;
            // Each match overwrites cargo and sends its own select packet, so with several matches
            // cargo ends on the last one.
            Player.getInstance().cargo = candidate;
            PacketSender.getInstance().sendTargetSelect(candidate.typeId);
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        failMessage = decodeText(new byte[]{});
        stageLabel = decodeText(new byte[]{});
        encodedTable = decodeText(new byte[]{});
    }

    // Unpacks four characters of the encoded string into each int.
    private static void initIntTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String encoded = encodedTable;
        int count = encoded.length() / 4;
        intTable = new int[count];
        for (int index = 0; index < count; ++index) {
            intTable[index] = encoded.charAt(index * 4) << 24 | encoded.charAt(index * 4 + 1) << 16 | encoded.charAt(index * 4 + 2) << 8 | encoded.charAt(index * 4 + 3);
        }
    }

    /**
     * Resets only bestScore among the static fields, so currentIndex keeps the value left by an
     * earlier run.
     */
    public void run() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        super.reset();
        this.mapId = intTable[10];
        this.zone = intTable[1];
        bestScore = Player.countUnitsOfType(intTable[11]);
    }
}
