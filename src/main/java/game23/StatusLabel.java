/*
 * Stores the current zone and profile when syncState runs, then on each process call sets a flag
 * while carried, calls applyMatch once back at that zone and profile, or travels toward them.
 * toString joins a prefix, one of two labels chosen by whether SettingsForm8.levelIndex is 0, and
 * a closing parenthesis. The static block decodes the strings first and then builds intTable from
 * intTableSource, one int per 4 chars.
 */
package game23;

/**
 * Task that returns to its saved zone and profile and shows a label that
 * depends on a setting.
 */
public class StatusLabel extends BaseTask {
    private static String zeroStateLabel;
    private static String otherStateLabel;
    private static String labelPrefix;
    private static int opaqueInt;

    // Integer constants decoded from intTableSource
    private static int[] intTable;

    private static String intTableSource;

    /**
     * process compares against the zone and profile stored here, so syncState must run before
     * process for that comparison to mean anything.
     */
    public void syncState() { int i = opaqueInt; // dead
        initBase();
        this.savedZoneId = Map.zoneId;
        this.savedProfileId = Map.profileId;
    }

    @Override
    public String toString() {
        int i = opaqueInt; // dead
        boolean zeroLevel = SettingsForm8.levelIndex == 0;
        String state = zeroLevel ? zeroStateLabel : otherStateLabel;
        return new StringBuilder(labelPrefix)
            .append(state)
            .append(")").toString();
    }

    /**
     * Builds the integer table; each group of 4 chars encodes one int.
     */
    private static void initIntTable() {
        int i = opaqueInt; // dead
        String s = intTableSource;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int j = 0; j < count; j++) {
            int b0 = s.charAt(j * 4);
            int b1 = s.charAt(j * 4 + 1);
            int b2 = s.charAt(j * 4 + 2);
            int b3 = s.charAt(j * 4 + 3);
            intTable[j] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }

    @Override
    protected void process() {
        int i = opaqueInt; // dead
        Unit instance = Unit.getInstance();
        // When carried but flagGamma is false, nothing happens, because the else-if branches are
        // not reached once the outer condition holds.
        if (isCarried(instance)) {
            if (Unit.flagGamma) {
                this.setFlag(intTable[0] != 0);
                return;
            }
        } else if (Map.zoneId == savedZoneId && Map.profileId == savedProfileId) {
            this.applyMatch();
        } else {
            // The last two arguments come from inherited state that syncState does not set.
            travelTo(savedZoneId, savedProfileId,
                this.savedStateA, this.savedStateB);
        }
    }

    private static String decodeString(byte[] z) {
        int i = opaqueInt; // dead
        int len = z.length - 2;
        byte[] out = new byte[len];
        byte[] ks = {};
        for (int idx = 0; idx < len; idx++) {
            int c1 = z[idx] & 0xFF;
            int c2 = (idx * 13) & 0xFF;
            int c3 = ks[((idx * 7 + 3) & 0x0F)] & 0xFF;
            int c4 = ks[idx & 0x0F] & 0xFF;
            out[idx] = (byte) (((c1 ^ c2 ^ c3) - c4) & 0xFF);
        }
        // The last two bytes hold a 16-bit hash of the decoded text
        int h = 0;
        for (int j = 0; j < len; j++) {
            h = (h * 31 + (out[j] & 0xFF)) & 0xFFFF;
        }
        // The last two input bytes form a big-endian 16-bit checksum that the rolling hash of the
        // decoded bytes must equal, or the result is empty.
        int exp = ((z[len] & 0xFF) << 8) | (z[len + 1] & 0xFF);
        if (h != exp) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        int i = opaqueInt; // dead
zeroStateLabel =
            decodeString(new byte[] {});
otherStateLabel =
            decodeString(new byte[] {});
labelPrefix =
            decodeString(new byte[] {
                    (byte) 0xcf, 0x00, (byte) 0xcc, 0x07, 0x19, 0x33,
                    (byte) 0x82, (byte) 0xea, 0x37, 0x05, (byte) 0xdc, 0x56
            });
// Six input bytes leave four decoded bytes after the two checksum bytes; process reads only
// intTable[0].
intTableSource =
            decodeString(new byte[] {
                    (byte) 0x8c, (byte) 0xb7, (byte) 0xb8, 0x75, 0x00, 0x01
            });
    }

    static {
        initStrings();
        initIntTable();
    }
}
