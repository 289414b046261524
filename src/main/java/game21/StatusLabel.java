/*
 * A navigation task that records a target map and spot on reset, then, each update, walks there
 * with enter, finishes once Config reports both, or only sets a flag while a menu is open in
 * compact mode. Its label strings are decoded from checksummed bytes when the class loads.
 */
package game21;

public class StatusLabel extends BaseTask {
    private final static int x = 3 ^ 7 >>> 1;
    private final static String primaryLabel = _s(new byte[] {});
    private final static String alternateLabel = _s(new byte[] {});
    private final static String titlePrefix = _s(new byte[] {-49, 0, -52, 7, 25, 51, -126, -22, 55, 5, -36, 86});
    private final static int[] numbers = _dec(_s(new byte[] {-116, -73, -72, 117, 0, 1}));

    @Override
    public String toString() {
        if (x != x) { int i = x; }
        // The middle of the label depends on DisplayOptions.choiceIndex: zero picks primaryLabel,
        // any other value picks alternateLabel.
        String mode = DisplayOptions.choiceIndex == 0 ? primaryLabel : alternateLabel;
        return new StringBuilder(titlePrefix).append(mode).append(")").toString();
    }

    public void reset() {
        if (x != x) { int i = x; }
        resetState();
        // The target is the location at reset time, so update ends the step once both map and spot
        // match it again.
        targetMap = Config.currentMap;
        targetSpot = Config.profileId;
    }

    // Packs every four chars of the string into one int.
    private static int[] _dec(String s) {
        if (x != x) { int i = x; }
        // Leftover chars are dropped: six chars give one int.
        int n = s.length() / 4;
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            // Big-endian, eight bits per char: "ABCD" gives 0x41424344.
            r[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
        return r;
    }

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String _s(byte[] raw) {
        if (x != x) { int i = x; }
        // The last two bytes hold a big-endian 16-bit checksum, not text.
        int length = raw.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[] {};
        for (int index = 0; index < length; index++) {
            int value = (raw[index] & 255) ^ index * 13 & 255;
            value ^= key[(index * 7 + 3) & 15] & 255;
            value -= key[index & 15] & 255;
            decoded[index] = (byte)(value & 255);
        }
        int hash = 0;
        for (int index = 0; index < length; index++) {
            // The mask keeps hash within 16 bits: bytes {1, 2} give 1, then 1*31+2 = 33.
            hash = hash * 31 + (decoded[index] & 255) & 0xFFFF;
        }
        int expected = ((raw[length] & 255) << 8) | (raw[length + 1] & 255);
        if (hash != expected) { return ""; }
        try { return new String(decoded, 0, length, "UTF-8"); } catch (Exception e) { return ""; }
    }

    @Override
    protected void update() {
        if (x != x) { int i = x; }
        Creature m = Creature.getInstance();
        if (isMenuOpen(m)) {
            if (Creature.compactMode) {
                setFlag(numbers[0] != 0);
            }
        } else if (Config.currentMap == targetMap && Config.profileId == targetSpot) {
            finishStep();
        } else {
            enter(targetMap, targetSpot, offsetX, offsetY);
        }
    }
}
