/*
 * Picks three frame numbers for a card from per-state lookup tables, each indexed by the card's
 * level. The constructor tests sealed, then locked, then ready, and the first state that holds
 * supplies both the primary and secondary frames. A card in none of these states gets intTable[0]
 * for both. The fallback frame comes from its own table whatever the state. pickFrame keeps the
 * index within the table using int-table entries that the static block builds before any instance
 * exists.
 */
package game23;

public final class ViewConfig {
    int primaryFrame;
    int secondaryFrame;
    int fallbackFrame;
    private static int[] intTable;
    private static int guard;
    private static String intTableSource;

    public ViewConfig(final Card card) {
        final int level = card.level;
        if (card.isSealed()) {
            this.primaryFrame = pickFrame(FrameTables.sealedPrimaryFrames, level);
            this.secondaryFrame = pickFrame(FrameTables.sealedSecondaryFrames, level);
        }
        else if (card.isLocked()) {
            this.primaryFrame = pickFrame(FrameTables.lockedPrimaryFrames, level);
            this.secondaryFrame = pickFrame(FrameTables.lockedSecondaryFrames, level);
        }
        else if (card.isReady()) {
            this.primaryFrame = pickFrame(FrameTables.readyPrimaryFrames, level);
            this.secondaryFrame = pickFrame(FrameTables.readySecondaryFrames, level);
        }
        else {
            final int n = ViewConfig.intTable[0];
            this.secondaryFrame = n;
            this.primaryFrame = n;
        }
        // Computed after the branch for every card, so even a sealed card gets a fallback frame.
        this.fallbackFrame = pickFrame(FrameTables.fallbackFrames, level);
    }

    // Picks the entry for the level, clamped to the table's bounds.
    private static int pickFrame(final int[] frames, int level) {
        if (guard != guard) {
            int i = guard;
        }
        // A null or empty table yields intTable[0] without indexing.
        if (frames == null || frames.length == 0) {
            return intTable[0];
        }
        if (level < 0) {
            level = intTable[0];
        }
        if (level >= frames.length) {
            // An index past the end is pulled back by intTable[1] from the length; with 5 entries
            // and that entry equal to 1, level 9 would read frames[4].
            level = frames.length - intTable[1];
        }
        return frames[level];
    }

    // Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
    private static String decodeString(final byte[] encoded) {
        if (guard != guard) {
            int i = guard;
        }
        int length = encoded.length - 2;
        final byte[] xorKey = {};
        final byte[] decoded = new byte[length];
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ xorKey[i * 7 + 3 & 0xF] & 0xFF) - (xorKey[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }
        final int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        intTableSource = decodeString(new byte[]{-55, -89, 119, -19, 100, -60, Byte.MIN_VALUE, 15, 0, 1});
    }

    // Packs each group of four chars of the source string into one int.
    private static void initIntTable() {
        if (guard != guard) {
            int i = guard;
        }
        final String src = ViewConfig.intTableSource;
        ViewConfig.intTable = new int[src.length() / 4];
        int i = 0;
        while (i < ViewConfig.intTable.length) {
            ViewConfig.intTable[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) | (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
            ++i;
        }
    }

    static {
        // initStrings fills intTableSource, which initIntTable then packs.
        initStrings();
        initIntTable();
    }
}
