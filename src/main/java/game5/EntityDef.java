/*
 * Holds one definition record. The constructor wraps the title with the medium font and the
 * description with the small font, both at the width numbers[0], and keeps options, levels and
 * flags as given. The static block must run initNumberData before initNumbers, because the width
 * comes from the decoded numbers.
 */
package game5;

/**
 * Definition record with a title, a description and a list of options.
 */
public final class EntityDef {

    /** Sort order. */
    public int sortOrder;

    /** Title (wrapped into lines). */
    public String[] names;

    /** Description (wrapped into lines). */
    public String[] altNames;

    /** Option texts. */
    public String[] options;

    /** Option levels. */
    public short[] levels;

    /** Flags. */
    public short flags;

    /**
     * sortOrder is widened from the sOption byte. The option and level arrays are stored by
     * reference, so later changes the caller makes to them show up here.
     */
    public EntityDef(short sTypeId, byte sOption, String sztTitle, String sztDesc, String[] aszOptions, short[] asOptionLevels, short sFlags) {
        sortOrder = sOption;
        names = BitmapFont.mediumFont.wrapLines(sztTitle, numbers[0]);
        altNames = BitmapFont.smallFont.wrapLines(sztDesc, numbers[0]);
        options = aszOptions;
        levels = asOptionLevels;
        flags = sFlags;
    }

    private static String numberData;
    private static int[] numbers;
    private static int opaqueGuard;

    static {
        initNumberData();
        initNumbers();

    }

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        String s = numberData;
        // Packs four chars into each int, most significant first, and drops any leftover chars.
        numbers = new int[s.length() / 4];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
        return;
    }

    private static String decodeString(byte[] d) {
        // The payload is every byte but the last two, which hold a big-endian 16-bit checksum
        // compared against a rolling sum*31 hash.
        int n = d.length - 2;
        byte[] s = new byte[n];
        byte[] k = {};
        for (int i = 0; i < n; i++) {
            int token = ((d[i] & 0xFF) ^ (i * 13 & 0xFF));

            s[i] = (byte) (((token ^ (k[i * 7 + 3 & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < n; i++) sum = (sum * 31 + (s[i] & 0xFF)) & 0xFFFF;
        int csum = ((d[n] & 0xFF) << 8) | (d[n + 1] & 0xFF);
        if (sum != csum) return "";
        try {
            return new String(s, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initNumberData() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        numberData = decodeString(new byte[]{});
    }
}
