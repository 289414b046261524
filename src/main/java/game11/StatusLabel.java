/*
 * Keeps a task tied to the Config7 mode and profile that captureState records. Each advance either
 * reacts to a blocked player, transitions back when either value has drifted, or refreshes.
 * captureState must run before advance, because advance compares against the fields it records.
 * toString builds a status label from decoded strings, choosing between two of them by
 * SettingsForm8.speedIndex.
 */
package game11;

public class StatusLabel extends BaseTask {
    private static String labelA;

    private static int[] intTable;

    private static String prefix;

    private static int opaqueFlag;

    private static String encodedTable;

    private static String labelB;

    static {
        // initStrings must run first, because intTable is packed from the decoded encodedTable.
        initStrings();
        initIntTable();
    }

    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        // labelA is shown only when speedIndex is 0; any other value selects labelB.
        String label = SettingsForm8.speedIndex == 0 ? labelA : labelB;
        return new StringBuilder(prefix).append(label).append(")").toString();
    }

    public void captureState() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        reset();
        // These captured values are what advance compares against and transitions back to.
        mode = Config7.mode;
        profile = Config7.profileId;
    }

    // Packs every four characters of the decoded table into one int.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        String source = encodedTable;
        int count = source.length() / 4;

        intTable = new int[count];

        for (int i = 0; i < count; i++) {
            intTable[i] =
                    (source.charAt(i * 4) << 24) | (source.charAt(i * 4 + 1) << 16) |
                            (source.charAt(i * 4 + 2) << 8) | source.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        int len = encoded.length - 2;
        byte[] raw = new byte[len];
        byte[] key = new byte[]
        {};
        for (int i = 0; i < len; i++)
            raw[i] = (byte) ((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        int sum = 0;
        for (int i = 0; i < len; i++)
            sum = (sum * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (sum != expected)
            return "";
        try {
            return new String(raw, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        labelA = decodeString(new byte[]
        {});
        labelB = decodeString(new byte[]
        {});
        prefix = decodeString(new byte[]
        {-49, 0, -52, 7, 0x19, 0x33, -126, -22, 55, 5, -36, 86});
        encodedTable = decodeString(new byte[]
        {-116, -73, -72, 117, 0, 1});
    }

    @Override
    protected void advance() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        if (isBlocked(Player.getCurrent())) {
            // A blocked player with holdWhenBlocked false falls through and nothing happens on
            // this tick.
            if (Player.holdWhenBlocked) {
                setActive(intTable[0] != 0 ? true : false);
                return;
            }
        } else if (Config7.mode != mode || Config7.profileId != profile) {
            transition(mode, profile, arg1, arg2);
            return;
        } else {
            refresh();
            return;
        }
    }
}
