/*
 * Follows an entry looked up with Unit.findEntryById(constants[0]), whose width becomes targetId
 * and whose height becomes targetMap. Each runStep travels to the target map and zone, interacts
 * with the target, and uses items when energy or health falls below set fractions. With no entry,
 * the step either travels toward a request map or sends a Session request and looks the entry up
 * again. The task pops itself from the StringTable queue when targetMap is negative or when the
 * entry's x is no longer below its y.
 */
package game17;

public final class TargetFollower extends Task2 {
    private static int[] constants;
    private static String alertMessage;
    private static String displayName;
    private Frame currentTarget;
    private int targetId;

    private static int opaqueSeed;
    private static String encodedConstants;

    static {
        // initStrings runs first so that initConstants finds encodedConstants already assigned.
        initStrings();
        initConstants();
    }

    @Override
    public final String toString() {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }
        return displayName;
    }

    // Unpacks four chars of the decoded string into each int.
    private static void initConstants() {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }

        String encoded = encodedConstants;
        // The count is the string length divided by four with the remainder dropped.
        int count = encoded.length() / 4;
        constants = new int[count];

        for (int u = 0; u < count; u++) {
            constants[u] = (encoded.charAt(u * 4) << 24)
                    | (encoded.charAt(u * 4 + 1) << 16)
                    | (encoded.charAt(u * 4 + 2) << 8)
                    | encoded.charAt(u * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }
        alertMessage = decodeString(new byte[]{});
        displayName = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }

    public final void refreshTarget() {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }

        super.resetTask();
        currentTarget = Unit.findEntryById(constants[0]);

        if (currentTarget != null) {
            targetId = currentTarget.width;
            targetMap = currentTarget.height;

            // The current zone is kept only on the target map and when it is a multiple of
            // constants[1]; if constants[1] were 5, zone 10 would be kept and zone 7 would become
            // 5, and a zero constants[1] throws ArithmeticException.
            if (Collision.currentMap == currentTarget.height && Collision.currentZone % constants[1] == 0) {
                targetZone = Collision.currentZone;
                return;
            }
        }

        // This also runs when no entry is found, in which case targetMap keeps whatever resetTask
        // left and only targetZone is set.
        targetZone = constants[1];
    }

    @Override
    public void resume() {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }

        // resume reloads only the entry; targetId, targetMap and targetZone keep their earlier
        // values.
        currentTarget = Unit.findEntryById(constants[0]);
        super.resume();
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }

        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};

        for (int u = 0; u < len; u++) {
            int unmixed = (data[u] & 0xFF) ^ ((u * 13) & 0xFF);
            int unshifted = (unmixed ^ (key[(u * 7 + 3) & 0xF] & 0xFF)) & 0xFF;
            result[u] = (byte)((unshifted - (key[u & 0xF] & 0xFF)) & 0xFF);
        }

        // The bytes are hashed with multiplier 31 into 16 bits and checked against the big-endian
        // pair at the end of data.
        int hash = 0;
        for (int u = 0; u < len; u++) {
            hash = (hash * 31 + (result[u] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void runStep() {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }

        if (currentTarget == null) {
            if (!Collision.isRequestMap(Collision.currentMap)) {
                // There is no return after travelTo, so the step continues below with
                // currentTarget still null.
                travelTo(constants[0], constants[5], constants[6], constants[6]);
            } else {
                Session.request(constants[2], constants[3], constants[4]);
                AppMain.pause(2000L);
                currentTarget = Unit.findEntryById(constants[0]);
                if (currentTarget == null) {
                    return;
                }
                targetId = currentTarget.width;
                targetMap = currentTarget.height;

                // Both outcomes end the step; the match only decides whether targetZone is
                // updated, and otherwise it keeps its previous value, whereas refreshTarget would
                // set it to constants[1].
                if (Collision.currentMap == currentTarget.height && Collision.currentZone % constants[1] == 0) {
                    targetZone = Collision.currentZone;
                    return;
                }
                return;
            }
        }

        if (targetMap < 0) {
            StringTable.popHead();
            return;
        }

        // When the unit is down and Unit.muted is false, the step does nothing.
        if (Task2.isUnitDown(Unit.getInstance())) {
            if (Unit.muted) {
                Task2.recover(constants[0] != 0);
                return;
            }
        } else {
            if (Collision.currentMap != targetMap || Collision.currentZone != targetZone) {
                travelTo(targetMap, targetZone, targetX, targetY);
                return;
            }
            // Interaction goes on while there is no entry or its x is still below its y; once x
            // reaches y, alertMessage is logged and the task is popped.
            if (currentTarget == null || currentTarget.x < currentTarget.y) {
                interactWith(targetId, constants[7]);

                // The threshold uses integer division: maxEnergy 200, Unit.limit 30 and
                // constants[8] 100 would give 60, and the item constants[9] is used below that.
                if (Unit.getInstance().energy < (Unit.getInstance().maxEnergy * Unit.limit) / constants[8]) {
                    Unit.getInstance().useItem(constants[9]);
                }

                // Health uses the same formula with Unit.idCounter in place of Unit.limit.
                if (Unit.getInstance().health2 < (Unit.getInstance().maxHealth2 * Unit.idCounter) / constants[8]) {
                    int time = (int)(System.currentTimeMillis() / 1000L);
                    // The scan starts at constants[4]; an effect of type constants[10] with at
                    // least constants[3] remaining ends the step before item constants[11] is
                    // used, so frameCount 60, slot 1000 and time 1030 leave 30 remaining.
                    for (int u = constants[4]; u < Unit.getInstance().activeEffects.size(); u++) {
                        Cell cell = (Cell)Unit.getInstance().activeEffects.elementAt(u);
                        if (cell.template.typeId == constants[10] && cell.frameCount - (time - cell.slot) >= constants[3]) {
                            return;
                        }
                    }

                    Unit.getInstance().useItem(constants[11]);
                }
            } else {
                StringTable.logMessage(alertMessage);
                StringTable.popHead();
            }
        }
    }
}
