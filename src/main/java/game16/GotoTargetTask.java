/*
 * Sends the player to the entity found by numericParams[0] and acts on it there. loadTarget and
 * reset look the entity up; its sizeX becomes the id passed to actOn and its sizeY the map to
 * travel to. Each update call first deals with a missing entity, by requesting a spawn where the
 * map allows it or by moving, then handles recovery, travel to targetMap and targetZone, and
 * repeated actions with item use at low values, removing the task once the entity's originX is no
 * longer below its originY or when targetMap is negative.
 */
package game16;

public final class GotoTargetTask extends BaseTask {
    private static String displayName;
    private static String stopMessage;
    private int targetId;
    private EntityRecord target;
    private static int[] numericParams;
    private static String encodedTable;
    private static int opaqueGuard;

    @Override
    public final String toString() {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }
        return displayName;
    }

    // Packs every four characters of the decoded table into one int.
    private static void buildNumericParams() {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }

        String table = encodedTable;
        int count = table.length() / 4;
        numericParams = new int[count];
        for (int idx = 0; idx < count; idx++) {
            numericParams[idx] = (
                    table.charAt(idx * 4) << 24) |
                    (table.charAt(idx * 4 + 1) << 16) |
                    (table.charAt(idx * 4 + 2) << 8) |
                    table.charAt(idx * 4 + 3);
        }
    }

    private static void initStrings() {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }

        byte[] b = new byte[] { };
        stopMessage = decodeString(b);

        byte[] b0 = new byte[] { };
        displayName = decodeString(b0);

        byte[] b1 = new byte[] { };
        encodedTable = decodeString(b1);
    }

    static {
        initStrings();
        buildNumericParams();
    }

    /**
     * prepare runs before the fields are filled. The current zone is kept only when the player is
     * already on the entity's map and the profile id is a multiple of entry 1: with entry 1 equal
     * to 3, profile 6 is kept and 7 is not, and entry 1 itself becomes the zone, as it does when
     * no entity is found.
     */
    public final void loadTarget() {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }
        super.prepare();
        this.target = Unit.findEntityById(numericParams[0]);
        if (this.target != null) {
            this.targetId = this.target.sizeX;
            this.targetMap = this.target.sizeY;
            if (Config.mapId != this.target.sizeY || Config.profileId % numericParams[1] != 0) {
                this.targetZone = numericParams[1];
            } else {
                this.targetZone = Config.profileId;
            }
        } else {
            this.targetZone = numericParams[1];
        }
    }

    @Override
    public void reset() {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }
        // The lookup comes before super.reset so the base reset runs with the fresh entity in
        // place.
        this.target = Unit.findEntityById(numericParams[0]);
        super.reset();
    }

    // The last two bytes hold a 16-bit hash of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] data) {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }

        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};

        for (int k = 0; k < len; k++) {
            out[k] = (byte) (((data[k] & 255) ^ ((k * 13) & 255) ^ (key[(k * 7 + 3) & 15] & 255)) - (key[k & 15] & 255));
            out[k] = (byte) (out[k] & 255);
        }

        int hash = 0;
        for (int j = 0; j < len; j++) {
            hash = (hash * 31 + (out[j] & 255)) & 65535;
        }

        int storedHash = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (hash != storedHash) {
            return "";
        }

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void update() {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }

        if (this.target == null) {
            // Where summoning is allowed, a spawn is requested, the task waits 2 s and looks
            // again, and every path returns, so travel and action wait for the next call;
            // elsewhere moveTo runs and the code below continues with target still null.
            if (Config.allowsSummon(Config.mapId)) {
                Game.requestSpawn(numericParams[2], numericParams[3], numericParams[4]);
                GameCore.waitMillis(2000L);
                this.target = Unit.findEntityById(numericParams[0]);
                if (this.target == null) {
                    return;
                }
                this.targetId = this.target.sizeX;
                this.targetMap = this.target.sizeY;
                if (Config.mapId != this.target.sizeY || Config.profileId % numericParams[1] != 0) {
                    return;
                }
                this.targetZone = Config.profileId;
                return;
            } else {
                this.moveTo(numericParams[0], numericParams[5], numericParams[6], numericParams[6]);
            }
        }

        // A negative targetMap means no destination was set, so the task ends at once.
        if (this.targetMap >= 0) {
            if (BaseTask.needsRecovery(Unit.create())) {
                // Recovery is requested only when allowRetry is set; otherwise this pass does
                // nothing.
                if (Unit.allowRetry) {
                    BaseTask.recover(numericParams[0] != 0);
                }
            } else if (Config.mapId != this.targetMap || Config.profileId != this.targetZone) {
                this.moveTo(this.targetMap, this.targetZone, this.targetX, this.targetY);
            } else if (this.target == null || this.target.originX < this.target.originY) {
                this.actOn(this.targetId, numericParams[7]);
                // Both thresholds divide a product by entry 8: with bonusGold * energyScale at
                // 1000 and entry 8 at 2, an item of kind entry 9 is selected once bestRank drops
                // below 500.
                if (Unit.create().bestRank < Unit.create().bonusGold * Unit.energyScale / numericParams[8]) {
                    Unit.create().selectItemOfKind(numericParams[9]);
                }
                if (Unit.create().healthCurrent < Unit.create().maxHealth2 * Unit.maxHealthScale / numericParams[8]) {
                    // Seconds, to match the startTime and duration stored in the effect slots.
                    int now = (int) (System.currentTimeMillis() / 1000L);

                    // The scan starts at index entry 4 rather than necessarily at 0.
                    for (int i = numericParams[4]; i < Unit.create().activeEffects.size(); i++) {
                        Slot slot = (Slot) Unit.create().activeEffects.elementAt(i);
                        if (slot.effect.kind == numericParams[10]) {
                            // A 60 s effect started at 100 with now at 130 has 30 s left; any
                            // effect of kind entry 10 with at least entry 3 seconds left ends the
                            // pass before the item of kind entry 11 is selected.
                            int remaining = slot.duration - (now - slot.startTime);
                            if (remaining >= numericParams[3]) {
                                return;
                            }
                        }
                    }

                    Unit.create().selectItemOfKind(numericParams[11]);
                }
            } else {
                GameLoop.log(stopMessage);
                GameLoop.removeHead();
            }
        } else {
            GameLoop.removeHead();
        }
    }
}
