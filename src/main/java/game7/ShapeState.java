/*
 * Runs a combat task toward a target map and zone for template index. update first handles
 * recovery, then several SettingsForm6 and CellBandSelector time and mode checks that can hand a
 * step to GameLoop2 and return. After that it either walks to the target or, once there, tries a
 * town return, a quest target and then a normal attack, timing the attack. toString labels the
 * task by the template name at index. The strings are decoded before the table that is built from
 * them.
 */
package game7;

public class ShapeState extends BaseTask {
    private static String labelPrefix;
    private static String fallbackLabel;
    private static String tableSource;
    private static int[] numericTable;
    // never assigned, so the guards comparing it with itself are always false
    private static int opaqueSeed;
    private static String prefix;

    /**
     * index selects an entry in Actor.templates. Only values from 1 up to length minus one name
     * the label.
     */
    public int index;

    @Override
    protected void update() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (needsRecovery(Player.getInstance())) {
            // Without autoRevive, a task that needs recovery does nothing this call.
            if (Player.autoRevive) {
                recover(numericTable[0] != 0);
            }
        } else {
            if (SettingsForm6.flagA && !(GameLoop2.currentScreen instanceof Reporter)) {
                // Calendar fields numericTable[1] and numericTable[2] are compared with
                // SettingsForm6 values. An exact match hands the step to GameLoop2.
                if (CellBandSelector.getCalendarField(numericTable[1]) == SettingsForm6.sizeX
                        && CellBandSelector.getCalendarField(numericTable[2]) == SettingsForm6.sizeY) {
                    GameLoop2.processStep(numericTable[0] != 0);
                    return;
                }
                // This variant also needs modeOne off, an hour value one table step past sizeX and
                // a matching band index. It then sets the CellBandSelector flags before handing
                // off.
                if (!SettingsForm6.modeOne
                        && CellBandSelector.getCalendarField(numericTable[1]) == SettingsForm6.sizeX + numericTable[0]
                        && CellBandSelector.getCalendarField(numericTable[2]) == SettingsForm6.sizeY
                        && CellBandSelector.getCurrentBandIndex() == numericTable[3]) {
                    CellBandSelector.pending = numericTable[4] != 0;
                    CellBandSelector.enabled = numericTable[0] != 0;
                    GameLoop2.processStep(numericTable[0] != 0);
                    return;
                }
                if (SettingsForm6.flagB) {
                    if (CellBandSelector.active) {
                        GameLoop2.processStep(numericTable[0] != 0);
                        return;
                    }
                    // This does not return, so after leaving and resetting the entry with type
                    // numericTable[5] it still continues into the targeting code below.
                    if (CellBandSelector.getCalendarField(numericTable[1]) == SettingsForm6.delayA
                            && CellBandSelector.getCalendarField(numericTable[2]) == SettingsForm6.delayB
                            && GameLoop2.hasUnitOfType(numericTable[5]) && !CellBandSelector.active) {
                        MessageSender.getInstance().sendLeaveAndReset(GameLoop2.findEntryById(numericTable[5]).entryId);
                        SessionManager.sleepMillis(200L);
                    }
                }
            }
            // Without a fixed zone, a placeholder zone equal to numericTable[6] is replaced by the
            // current profile when the player is already on the target map.
            if (!hasFixedZone() && targetMap == Session.mapId && targetZone == numericTable[6]) {
                targetZone = Session.profileId;
            }
            Console.tick();
            // Console.tick runs each call, and the task pauses as long as the console blocks.
            if (Console.isBlocking()) {
                return;
            }
            if (getTargetMap() == Session.mapId && getTargetZone() == Session.profileId) {
                // A town return needs autoReturn, no active2, a qualified slot, free slots at or
                // below numericTable[7] and an unsafe map.
                if (Player.autoReturn && !GameLoop2.active2 && GameLoop2.hasQualifiedSlot()
                        && GameLoop2.countEmptySlots() <= numericTable[7]
                        && !Session.isSafeMap(Session.mapId)) {
                    BaseTask.returnToTown();
                    return;
                }
                // findQuestTarget is called again for the assignment, so the stored target comes
                // from a second lookup.
                if (GameLoop2.hasQuest && findQuestTarget() != null) {
                    Player.getInstance().target2 = findQuestTarget();
                    finishStep(numericTable[8]);
                    return;
                }
                Actor target = findTarget();
                // A target that OptionsScreen reports as triggered is dropped, so attack receives
                // null.
                if (target != null && OptionsScreen.isTriggered(target)) {
                    target = null;
                }
                // Only attack is timed. On map numericTable[9] the elapsed milliseconds are
                // reported through onTick.
                final long startMillis = System.currentTimeMillis();
                if (!Logger3.isSuspended()) {
                    attack(index, chooseSkill(Player.attackCount, Player.aliveFlag, Player.autoSkill), target);
                }
                final long elapsed = System.currentTimeMillis() - startMillis;
                if (Session.mapId == numericTable[9]) {
                    SessionManager.onTick(elapsed);
                }
                SessionManager.noopLong(elapsed);
                if (!isComplete(this)) {
                    delayStep(numericTable[8]);
                }
            } else {
                moveTo(getTargetMap(), getTargetZone(), getTargetX(), getTargetY());
            }
        }
    }

    @Override
    public String toString() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // The suffix is added only while GameLoop2.animated is set. An index of 0 or out of range
        // uses fallbackLabel.
        final String suffix = (GameLoop2.animated ? prefix : "");
        if (index > 0 && index < Actor.templates.length) {
            return new StringBuilder(labelPrefix)
                    .append(Actor.templates[index].name)
                    .append(suffix)
                    .toString();
        }
        return fallbackLabel.concat(String.valueOf(suffix));
    }

    /**
     * Decodes each byte with a position term and key bytes, then checks a 16-bit rolling hash
     * (times 31) against the last two input bytes, read high byte first. It returns "" on a
     * mismatch or a charset failure.
     */
    private static String decodeString(final byte[] encoded) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        final int len = encoded.length - 2;
        final byte[] decoded = new byte[len];
        final byte[] key = new byte[]{};
        for (int k = 0; k < len; k++) {
            decoded[k] = (byte) (((encoded[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) & 15] & 0xFF)) - (key[k & 15] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int m = 0; m < len; m++) {
            checksum = (checksum * 31 + (decoded[m] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }

    public void setTarget(final int index, final int targetMap, final int targetZone) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // The reset runs first, so the new map, zone and index are applied after it.
        super.resetState();
        this.targetMap = targetMap;
        this.targetZone = targetZone;
        this.index = index;
        // region is derived from targetMap, so it follows the map passed in.
        region = Session.getRegion(targetMap);
    }

    static {
        initStrings();
        initIntTable();
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        prefix = decodeString(new byte[]{});
        labelPrefix = decodeString(new byte[]{});
        fallbackLabel = decodeString(new byte[]{});
        tableSource = decodeString(new byte[]{});
    }

    private static void initIntTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        final String table = tableSource;
        // Each group of four chars is packed into one int with shifts of 24/16/8/0. Any leftover
        // chars are ignored.
        final int count = table.length() / 4;
        numericTable = new int[count];
        for (int k = 0; k < count; k++) {
            numericTable[k] =
                    (table.charAt(k * 4) << 24)
                            | (table.charAt(k * 4 + 1) << 16)
                            | (table.charAt(k * 4 + 2) << 8)
                            | table.charAt(k * 4 + 3);
        }
    }
}
