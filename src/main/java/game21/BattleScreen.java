/*
 * Drives one automated battle step per refresh call for a single slot and mode. It first handles
 * the root-screen and armored cases. While the map and profile captured by setup still match
 * Config, it either acts on the slot or services pending tasks; otherwise it navigates back. setup
 * must run before refresh so that savedX, savedProfileId, slot and mode hold values. Strings and
 * int constants are decoded once in the static initializer and shared by every instance, as is the
 * public targetId, which is read both when matching actors and when moving.
 */
package game21;

public class BattleScreen extends BaseTask {

    private static String encodedConstants;
    private static String lookupKey;
    private static int[] intConstants;
    public static int targetId;
    private static int opaqueGuard;
    private static String label;

    /**
     * Unit type passed to the BotController lookups in refresh; set only by setup.
     */
    private int slot;
    /**
     * Chooses which slot branch refresh runs; it is compared with 0 and with the second decoded
     * constant.
     */
    private int mode;

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] obfuscated) {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // The last two input bytes are the checksum trailer, so only length minus two bytes are
        // payload.
        int dataLength = obfuscated.length - 2;
        byte[] data = new byte[dataLength];

        byte[] key = new byte[] {

        };

        for (int i = 0; i < dataLength; i++) {
            // Each byte is XORed with a position term (i*13, e.g. 13 at i=1) and with the key byte
            // at (i*7+3)&15 (key[10] at i=1), then key[i&15] is subtracted modulo 256.
            int decrypted = (obfuscated[i] & 0xFF)
                ^ ((i * 13) & 0xFF)
                ^ (key[(i * 7 + 3) & 15] & 0xFF);
            int unmixed = (decrypted - (key[i & 15] & 0xFF)) & 0xFF;
            data[i] = (byte) unmixed;
        }

        // Rolling 16-bit hash that multiplies by 31 and adds each byte, masked to 0xFFFF; bytes 65
        // then 66 give 65, then 65*31+66 = 2081.
        int checksum = 0;
        for (int i = 0; i < dataLength; i++) {
            checksum = (checksum * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }

        // The stored checksum is big-endian: the first trailer byte is the high half.
        int storedChecksum = ((obfuscated[dataLength] & 0xFF) << 8)
            | (obfuscated[dataLength + 1] & 0xFF);

        // An empty result here makes decodeIntConstants build a zero-length constants array.
        if (checksum != storedChecksum) { return ""; }

        try {
            // A charset conversion error also falls back to an empty string.
            return new String(data, 0, dataLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void refresh() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }

        Creature npc = Creature.getInstance();

        // On the root screen only the flag is set, and only in compact mode; all slot logic below
        // is skipped.
        if (this.isRootScreen(npc)) {
            if (Creature.compactMode) {
                this.setFlag(intConstants[0] != 0);
            }
        } else if (Creature.getInstance().armored && Creature.debugEnabled) {
            this.resetRoute();
        } else if (this.savedX == Config.currentX && this.savedProfileId == Config.profileId) {
            // Slot work runs only when more empty slots remain than the third decoded constant
            // allows; otherwise pending tasks are serviced.
            if (BotController.countEmptySlots() > intConstants[2]) {
                // Mode 0: if the slot's unit type is present, it either sends the node's count and
                // waits 300 ms when no matching actor exists, or steps toward targetId.
                if (this.mode == 0) {
                    if (BotController.hasUnitOfType(this.slot)) {
                        Actor unit = findMatchingEntry();
                        if (unit == null) {
                            PacketSender.getInstance().sendByteV(BotController.findNodeById(this.slot).count);
                            GameSessionManager.sleepMillis(300L);
                        } else {
                            this.moveStep(targetId, computeStep(Creature.inlineEnabled, Creature.skipIntro, Creature.lazyLoad));
                        }
                    } else {
                        // When the unit type is missing, logs the decoded key and clears
                        // BotController.current.
                        BotController.logMessage(lookupKey);
                        BotController.current = null;
                    }
                }

                // This is a separate if, not an else, so both blocks run when mode equals both
                // values; it sends the node count with a shorter 25 ms pause.
                if (this.mode == intConstants[1]) {
                    if (BotController.hasUnitOfType(this.slot)) {
                        PacketSender.getInstance().sendByteV(BotController.findNodeById(this.slot).count);
                        GameSessionManager.sleepMillis(25L);
                    } else {
                        BotController.logMessage(lookupKey);
                        BotController.current = null;
                    }
                }

            } else if (this.hasUnreadyEntries()) {
                this.notifyPendingEntries();
                GameSessionManager.sleepMillis(200L);
            }
        } else {
            // The fourth decoded constant is passed as both position coordinates.
            this.navigateTo(this.savedX, this.savedProfileId, intConstants[3], intConstants[3]);
        }
    }

    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Returns the decoded label, which is empty if its checksum failed.
        return label;
    }

    // Packs every four chars of the decoded string into one int.
    private static void decodeIntConstants() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        String encoded = encodedConstants;
        // Integer division drops trailing chars: a 10-char string yields 2 ints.
        int count = encoded.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian packing: chars 0,0,1,2 give 258. Chars above 0xFF would overlap
            // neighbouring bytes through the OR.
            int value = (encoded.charAt(i * 4) << 24)
                | (encoded.charAt(i * 4 + 1) << 16)
                | (encoded.charAt(i * 4 + 2) << 8)
                | encoded.charAt(i * 4 + 3);
            intConstants[i] = value;
        }
    }

    /**
     * Scans active slots from the first decoded constant on, looking for a non-null, unadjusted
     * task whose type UnitRules lists. Both results come from the decoded constants rather than
     * literals. It uses the same filter as notifyPendingEntries, so a true result means that
     * method has at least one task to try.
     */
    boolean hasUnreadyEntries() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        Creature localNPC = Creature.getInstance();

        for (int i = intConstants[0]; i < localNPC.activeSlots.length; i++) {
            Task task = localNPC.activeSlots[i];
            if (task != null && !task.adjusted && UnitRules.isListed(task.status.typeId)) {
                return intConstants[1] != 0;
            }
        }
        return intConstants[0] != 0;
    }

    /**
     * Returns the last actor in World.actors order whose kind equals targetId and whose state is
     * neither 0 nor the second decoded constant, because later matches overwrite earlier ones;
     * returns null when none match.
     */
    private static Actor findMatchingEntry() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        Actor found = null;

        for (int i = intConstants[0]; i < World.actors.size(); i++) {
            Actor entry = (Actor) World.actors.elementAt(i);
            if (entry.state != 0 && entry.state != intConstants[1] && entry.kind == targetId) {
                found = entry;
            }
        }
        return found;
    }

    /**
     * Must run before decodeIntConstants, which reads the encodedConstants set here; lookupKey and
     * label decode from the same input array.
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }

        byte[] obf = new byte[]{};
        lookupKey = decodeString(obf);
        label = decodeString(obf);

        byte[] encodedInts = new byte[]{};
        encodedConstants = decodeString(encodedInts);
    }

    static {
        // The order matters because decodeIntConstants dereferences encodedConstants, which stays
        // null until initStrings assigns it.
        initStrings();
        decodeIntConstants();
        new SyncVector();
    }

    /**
     * Tries to select each task that passes the hasUnreadyEntries filter, pausing 50 ms after
     * every successful selection.
     */
    void notifyPendingEntries() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        Creature localNPC = Creature.getInstance();

        for (int i = intConstants[0]; i < localNPC.activeSlots.length; i++) {
            Task task = localNPC.activeSlots[i];
            if (task != null && !task.adjusted && UnitRules.isListed(task.status.typeId)) {
                if (Selection.trySelect(task.count, task)) {
                    GameSessionManager.sleepMillis(50L);
                }
            }
        }
    }

    /**
     * Must precede refresh. It clears inherited state, stores slot and mode, and captures Config's
     * current map and profile, which refresh compares to decide whether to act or navigate back.
     */
    public void setup(int targetType, int stance) {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        super.clearState();
        this.slot = targetType;
        this.savedX = Config.currentX;
        this.savedProfileId = Config.profileId;
        this.mode = stance;
    }
}
