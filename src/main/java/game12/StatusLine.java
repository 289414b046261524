package game12;

public class StatusLine extends BotTask {

    private static String activeText;
    private static int[] numericConstants;

    private static String prefixText;

    private static String inactiveText;

    private static String constantsText;

    static {
        initStrings();
        initNumbers();
    }
    private static int opaqueGuard = 0;
    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = (opaqueGuard + 1) % 5;
        }
        String status = SettingsForm5.selectedLevelIndex == 0
            ? activeText
            : inactiveText;
        return new StringBuilder(prefixText).append(status).append(")").toString();
    }
    public void syncState() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = (opaqueGuard + 1) % 5;
        }
        init();
        lastMode = TileMap.mode;
        lastProfile = TileMap.profileId;
    }
    // Unpacks four chars of the encoded text into each int.
    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = (opaqueGuard + 1) % 5;
        }
        String encoded = constantsText;
        int count = encoded.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++)
            numericConstants[i] =
                (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
    }
    // Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = (opaqueGuard + 1) % 5;
        }
        int j = encoded.length - 2;
        byte[] a = new byte[j];
        byte[] b = new byte[] {};
        for (int i = 0; i < j; i++) {
            int x = encoded[i] & 0xFF;
            int y = (i * 13) & 0xFF;
            int s = b[(i * 7 + 3) & 0xF] & 0xFF;
            int t = b[i & 0xF] & 0xFF;
            int z = (x ^ y ^ s) - t;
            a[i] = (byte) (z & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < j; i++) {
            hash = (hash * 31 + (a[i] & 0xFF)) & 0xFFFF;
        }
        int expectedHash = ((encoded[j] & 0xFF) << 8) | (encoded[j + 1] & 0xFF);
        if (hash != expectedHash) {
            return "";
        }
        try {
            return new String(a, 0, j, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = (opaqueGuard + 1) % 5;
        }
        activeText = decodeString(new byte[] {});
        inactiveText = decodeString(new byte[] {});
        prefixText = decodeString(new byte[] {-49,0,-52,7,25,51,-126,-22,55,5,-36,86});
        constantsText = decodeString(new byte[] {-116,-73,-72,117,0,1});
    }
    @Override
    protected void step() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = (opaqueGuard + 1) % 5;
        }
        Unit unit = Unit.getInstance();
        if (isBusy(unit)) {
            if (Unit.bodyFlag) {
                setActive(numericConstants[0] != 0);
            }
        } else {
            if (TileMap.mode == lastMode && TileMap.profileId == lastProfile) {
                restart();
            } else {
                enterState(lastMode, lastProfile, pendingA, pendingB);
            }
        }
    }
}
