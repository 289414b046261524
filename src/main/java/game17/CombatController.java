/*
 * Runs one step of an automated fight each time runStep is called. The step first handles a downed
 * player unit and a few early exits driven by SettingsForm4 that refresh StringTable state or send
 * a packet. It then travels to the target map and zone, may send the unit back to town when free
 * slots run low, and otherwise picks a skill and attacks an enemy before scheduling the next step.
 * setTarget fills targetMap, targetZone, unitIndex and targetMapInfo before the task runs. The
 * labels and the constants table are built once, when the class loads.
 */
package game17;

public class CombatController extends Task2 {
    private static String labelSuffix;
    private static String labelPrefix;
    private static String fallbackLabel;
    public int unitIndex;
    private static int opaqueSeed;
    private static String encodedConstants;
    private static int[] constants;

    static {
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }
        labelSuffix = decodeString(new byte[]{});
        labelPrefix = decodeString(new byte[]{});
        fallbackLabel = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }

    // Unpacks four chars of the decoded string into each int.
    private static void initConstants() {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }

        String encoded = encodedConstants;
        // Any chars beyond a multiple of four are dropped, so a 10-char string gives two ints and
        // a string under four chars gives an empty array.
        int count = encoded.length() / 4;
        constants = new int[count];

        for (int u = 0; u < count; u++) {
            // The first char goes into the top byte; with chars no larger than 0xFF, the four
            // chars 0x00, 0x00, 0x01, 0x2C pack to 256 + 44 = 300.
            constants[u] = (encoded.charAt(u * 4) << 24)
                    | (encoded.charAt(u * 4 + 1) << 16)
                    | (encoded.charAt(u * 4 + 2) << 8)
                    | encoded.charAt(u * 4 + 3);
        }
    }

    @Override
    protected void runStep() {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }

        // A downed unit only gets recovery when Unit.muted is set, and in either case the step
        // ends here, so nothing below runs for a downed unit.
        if (isUnitDown(Unit.getInstance())) {
            if (Unit.muted) {
                recover(constants[0] != 0);
            }
            return;
        }

        // This whole block is skipped unless SettingsForm4.sound is on and the current StringTable
        // task is not an AiPlayer.
        if (SettingsForm4.sound && !(StringTable.currentTask instanceof AiPlayer)) {
            if (CellLocator.getCalendarField(constants[1]) == SettingsForm4.width &&
                CellLocator.getCalendarField(constants[2]) == SettingsForm4.height) {
                StringTable.refreshState(constants[0] != 0);
                return;
            }

            // The second match allows the width to be offset by constants[0] and also needs
            // non-fullscreen mode and network type constants[3]; it sets both CellLocator flags
            // before refreshing.
            if (!SettingsForm4.fullscreen &&
                CellLocator.getCalendarField(constants[1]) == SettingsForm4.width + constants[0] &&
                CellLocator.getCalendarField(constants[2]) == SettingsForm4.height &&
                CellLocator.getNetworkType() == constants[3]) {
                CellLocator.verbose = constants[4] != 0;
                CellLocator.enabled = constants[0] != 0;
                StringTable.refreshState(constants[0] != 0);
                return;
            }

            if (SettingsForm4.music) {
                if (CellLocator.active) {
                    StringTable.refreshState(constants[0] != 0);
                    return;
                }

                if (CellLocator.getCalendarField(constants[1]) == SettingsForm4.depth &&
                    CellLocator.getCalendarField(constants[2]) == SettingsForm4.lives &&
                    StringTable.hasUnitOfType(constants[5]) && !CellLocator.active) {
                    // After the id of the unit found for map id constants[5] is sent and the 200
                    // ms wait ends, execution falls through to the normal flow below rather than
                    // returning.
                    PacketSender.getInstance().sendStringB(StringTable.findByMapId(constants[5]).id);
                    AppMain.sleepFor(200L);
                }
            }
        }

        // With no fixed zone, a target zone still equal to constants[6] on the current map takes
        // the current zone, so the atTarget check below can pass without a trip.
        if (!hasFixedZone() && targetMap == Collision.currentMap && targetZone == constants[6]) {
            targetZone = Collision.currentZone;
        }

        Output.refresh();

        // While Output reports busy, the step returns without calling scheduleNext.
        if (Output.isBusy()) {
            return;
        }

        boolean atTarget = getTargetMap() == Collision.currentMap && getTargetZone() == Collision.currentZone;

        if (!atTarget) {
            travelTo(getTargetMap(), getTargetZone(), getTargetX(), getTargetY());
            return;
        }

        // The unit goes back to town only when all five conditions hold: rendering is on, auto
        // mode is off, a slot is full, at most constants[7] slots are free, and the current map is
        // not blocked.
        if (Unit.isRendering && !StringTable.autoMode && StringTable.hasFullSlot() &&
            StringTable.countFreeSlots() <= constants[7] && !Collision.isBlockedMap(Collision.currentMap)) {
            Task2.returnToTown();
            return;
        }

        // pickTarget is called twice, and the second call supplies the value stored into target2.
        if (StringTable.ratingShown && pickTarget() != null) {
            Unit.getInstance().target2 = pickTarget();
            scheduleAttack(constants[8]);
            return;
        }

        Actor2 enemy = findEnemy();

        // When AutoPotionForm.shouldUsePotion accepts the enemy, it is cleared, so attackWith
        // below gets null instead.
        if (enemy != null && AutoPotionForm.shouldUsePotion(enemy)) {
            enemy = null;
        }

        // The timing covers only the attackWith call; when Logger3 is blocking, the near-zero
        // elapsed time is still recorded.
        long startTime = System.currentTimeMillis();

        if (!Logger3.isBlocking()) {
            attackWith(unitIndex, selectSkill(Unit.debugDraw, Unit.debugMode, Unit.full), enemy);
        }

        long elapsed = System.currentTimeMillis() - startTime;

        // On map constants[9] the time is reported twice, once to noteMapTime and then to noteTime
        // as on every map.
        if (Collision.currentMap == constants[9]) {
            AppMain.noteMapTime(elapsed);
        }

        AppMain.noteTime(elapsed);

        // scheduleNext is called with constants[8] only while isFinished is false; once it is
        // true, this method queues no further step.
        if (!isFinished(this)) {
            scheduleNext(constants[8]);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }

        // Each byte is restored by XOR with (u*13)&0xFF, then XOR with the key byte at
        // (u*7+3)&0xF, then subtraction of the key byte at u&0xF modulo 256.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};

        for (int u = 0; u < len; u++) {
            int unmixed = (data[u] & 0xFF) ^ ((u * 13) & 0xFF);
            int unshifted = (unmixed ^ (key[(u * 7 + 3) & 0xF] & 0xFF)) & 0xFF;
            result[u] = (byte)((unshifted - (key[u & 0xF] & 0xFF)) & 0xFF);
        }

        // The checksum multiplies by 31 and keeps 16 bits; decoded bytes 0x41, 0x42 give 65, then
        // 65*31+66 = 2081 = 0x0821, so the final two bytes must be 0x08, 0x21.
        int hash = 0;
        for (int u = 0; u < len; u++) {
            hash = (hash * 31 + (result[u] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }

        try {
            // UTF-8 is named explicitly; the catch turns the checked encoding exception into an
            // empty string.
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }

        String suffix = StringTable.autoSave2 ? labelSuffix : "";

        // An index of 0 or one at or past the segment count uses fallbackLabel; unitIndex 3 with
        // five segments gives labelPrefix + segments[3].name + suffix.
        if (unitIndex > 0 && unitIndex < Actor2.segments.length) {
            return new StringBuilder(labelPrefix)
                    .append(Actor2.segments[unitIndex].name)
                    .append(suffix)
                    .toString();
        }

        return fallbackLabel + String.valueOf(suffix);
    }

    public void setTarget(int unitIndex, int targetMap, int targetZone) {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }

        // resetTask runs before the assignments, so any task state it resets is then overwritten
        // with the new values, and targetMapInfo is looked up from the targetMap that was just
        // set.
        super.resetTask();
        this.targetMap = targetMap;
        this.targetZone = targetZone;
        this.unitIndex = unitIndex;
        this.targetMapInfo = Collision.lookupMap(this.targetMap);
    }
}
