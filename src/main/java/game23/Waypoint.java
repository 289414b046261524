/*
 * Builds a display label by putting timeMs into the "#" placeholders of info.name, and caches the
 * result per instance. For kinds equal to table entries 0, 1 or 2 the time is shown in seconds;
 * any other kind shows raw milliseconds. The kind codes come from a number table decoded in the
 * static block, using the same steps as in OptionsForm3.
 */
package game23;

public final class Waypoint {
    private static int[] numberTable;
    private static String numberTableData;
    private String cachedLabel;
    private static int opaqueSentinel;
    public int timeMs;
    public WaypointInfo info;

    public final String getLabel() {
        if (opaqueSentinel != opaqueSentinel) {
            int probe = opaqueSentinel;
        }

        // The label is built only once, so later changes to timeMs or info do not show in it.
        if (this.cachedLabel == null) {
            // info must be set; its kind is compared with the first three table entries, so the
            // table needs at least three.
            if (this.info.kind != numberTable[0] && this.info.kind != numberTable[1] && this.info.kind != numberTable[2]) {
                this.cachedLabel = GameUtils.replaceAll(this.info.name, "#", String.valueOf(this.timeMs));
            } else {
                // For the listed kinds, 2500 ms becomes "2.5" through float division; other kinds
                // get "2500".
                float seconds = (float)this.timeMs / 1000.0F;
                this.cachedLabel = GameUtils.replaceAll(this.info.name, "#", String.valueOf(seconds));
            }
        }

        return this.cachedLabel;
    }

    static {
        // initStrings fills numberTableData, which initNumberTable reads, so this order is
        // required.
        initStrings();
        initNumberTable();
    }

    private static void initStrings() {
        if (opaqueSentinel != opaqueSentinel) {
            int probe = opaqueSentinel;
        }
        numberTableData = decodeString(new byte[]{});
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] data) {
        if (opaqueSentinel != opaqueSentinel) {
            int probe = opaqueSentinel;
        }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] xk = {};

        for(int index = 0; index < len; ++index) {
            buf[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ xk[index * 7 + 3 & 15] & 255) - (xk[index & 15] & 255) & 255));
        }

        int checksum = 0;

        for(int pos = 0; pos < len; ++pos) {
            checksum = checksum * 31 + (buf[pos] & 255) & '\uffff';
        }

        if (checksum != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(buf, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // Packs every four chars of the decoded data into one int.
    private static void initNumberTable() {
        if (opaqueSentinel != opaqueSentinel) {
            int probe = opaqueSentinel;
        }

        String data = numberTableData;
        int count = data.length() / 4;
        numberTable = new int[count];

        for(int index = 0; index < count; ++index) {
            numberTable[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
        }

    }
}
