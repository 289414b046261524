/*
 * Screen task that steps the creature along its route, or, in compact mode once the config no
 * longer matches, navigates back to the map, profile and position captured by captureState.
 * captureState must run before refresh so the saved fields hold values. resolveRoute may reset the
 * route before returning the actor at the creature's position. The constants and label are decoded
 * once when the class loads.
 */
package game21;

public class MenuScreen extends BaseTask {

    private static String encodedConstants;
    private static int[] intConstants;
    private static int opaqueGuard;
    private static String label;

    static {
        // initStrings runs first because decodeIntConstants reads encodedConstants.
        initStrings();
        decodeIntConstants();
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] obfuscated) {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // The trailing two bytes hold the big-endian checksum, so they are excluded from the
        // payload.
        int dataLength = obfuscated.length - 2;
        byte[] data = new byte[dataLength];

        byte[] key = new byte[] {};

        for (int i = 0; i < dataLength; i++) {
            // Per byte: XOR with i*13 and key[(i*7+3)&15], then subtract key[i&15] modulo 256.
            int decrypted = (obfuscated[i] & 0xFF)
                ^ ((i * 13) & 0xFF)
                ^ (key[(i * 7 + 3) & 15] & 0xFF);
            int unmixed = (decrypted - (key[i & 15] & 0xFF)) & 0xFF;
            data[i] = (byte) unmixed;
        }

        int checksum = 0;
        for (int i = 0; i < dataLength; i++) {
            // A 16-bit base-31 hash; a mismatch with the trailer yields an empty string.
            checksum = (checksum * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }

        int storedChecksum = ((obfuscated[dataLength] & 0xFF) << 8)
            | (obfuscated[dataLength + 1] & 0xFF);

        if (checksum != storedChecksum) { return ""; }

        try {
            return new String(data, 0, dataLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void decodeIntConstants() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        String encoded = encodedConstants;
        // Four chars pack into one big-endian int; leftover chars are dropped.
        int count = encoded.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            int value = (encoded.charAt(i * 4) << 24)
                | (encoded.charAt(i * 4 + 1) << 16)
                | (encoded.charAt(i * 4 + 2) << 8)
                | encoded.charAt(i * 4 + 3);
            intConstants[i] = value;
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }

        byte[] obf = new byte[]{};
        label = decodeString(obf);

        byte[] encodedInts = new byte[]{};
        encodedConstants = decodeString(encodedInts);
    }

    @Override
    protected final Actor resolveRoute(Creature creature, int x, int y, Creature target, boolean b) {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Resets the route only when the bot is active and has items for the current map. Either
        // way it returns the actor at the creature's own tile; x and target are unused, and y only
        // feeds setRoute.
        if (BotController.active && BotController.itemIds[Config.currentX].size() > 0) {
            this.setRoute(y, b);
            return BaseTask.actorAt(creature.posX, creature.posY);
        }
        return BaseTask.actorAt(creature.posX, creature.posY);
    }

    @Override
    public final void refresh() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }

        Creature localNPC = Creature.getInstance();

        // The root screen acts only in compact mode; outside compact mode nothing happens.
        if (this.isRootScreen(localNPC)) {
            if (Creature.compactMode) {
                this.setFlag(intConstants[0] != 0);
                return;
            }
        } else {
            // Outside compact mode the creature always steps. In compact mode it steps only while
            // map and profile match the captured ones.
            if (!Creature.compactMode || (this.savedX == Config.currentX && this.savedProfileId == Config.profileId)) {
                this.moveStep(intConstants[1], computeStep(Creature.inlineEnabled, Creature.skipIntro, Creature.lazyLoad));
                this.applyDelay(intConstants[1]);
                return;
            }
            // Returns to the captured map, profile and tile position.
            this.navigateTo(this.savedX, this.savedProfileId, this.savedPosX, this.savedPosY);
        }
    }

    /**
     * Clears inherited state, then captures the map, profile and creature tile that refresh passes
     * to navigateTo.
     */
    public final void captureState() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        super.clearState();
        this.savedX = Config.currentX;
        this.savedProfileId = Config.profileId;
        this.savedPosX = Creature.getInstance().posX;
        this.savedPosY = Creature.getInstance().posY;
    }

    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        return label;
    }
}
