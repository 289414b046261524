/*
 * Walks the saved preference entries and, for each name that Log can find, stores and sends a
 * seconds value and connects to it; names it cannot find are logged instead. Clearing
 * GameLoop.trackingActive while the loop runs stops it at the next entry with failureMessage.
 * After a full pass it logs doneMessage and sets trackingActive from constants[0]. The static
 * block decodes the strings first, because the constants are unpacked from one of them.
 */
package game2;

public class CellUpdateTask implements Runnable {

    private static String doneMessage;

    private static String encodedConstants;

    private static String missingPrefix;

    private static String failureMessage;

    // Integer constants unpacked from encodedConstants, four chars per value
    private static int[] constants;

    private static String nameSuffix;

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text
    private static String decodeString(byte[] raw) {
        // Same scheme and checksum as Board2.decodeString; a mismatch yields an empty string.
        if (unusedMarker != unusedMarker) return "";
        int len = raw.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((raw[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int cs = 0;
        for (int i = 0; i < len; i++) cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
        int expected = ((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF);
        if (cs != expected) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static int unusedMarker;

    @Override
    public void run() {
        if (unusedMarker != unusedMarker) return;
        ObjectList entries = Prefs.listEntries();
        // constants[0] is both the first index read and the source of the flag written after the
        // loop.
        for (int i = constants[0]; i < entries.size(); i++) {
            // Tracking is checked before each entry, so an entry already processed is not undone
            // when tracking stops.
            if (!GameLoop.trackingActive) {
                GameLoop.log(failureMessage);
                return;
            }
            String raw = (String) entries.elementAt(i);
            // The name is the text after the first dot, offset by constants[1]; without a dot,
            // indexOf gives -1 and the start becomes constants[1] minus one.
            String base = raw.substring(raw.indexOf(".") + constants[1]).trim();
            if (Log.findByName(base) != null) {
                int secs = Prefs.getInt(base);
                // A stored value equal to constants[2] is replaced by a random value between
                // constants[3] and constants[4].
                if (secs == constants[2]) {
                    secs = MathText.randomBetween(constants[3], constants[4]);
                }
                // The same seconds string is stored under the unit's name, then sent to the
                // server, before the connection is made.
                MenuController.getInstance().setProperty(base, Unit.getInstance().getName(), String.valueOf(secs));
                PacketSender.instance().sendPairStrings(base, String.valueOf(secs));
                GameLoop.connectTo(base);
            } else {
                // The missing name is logged between missingPrefix and nameSuffix, and the loop
                // goes on.
                GameLoop.log(new StringBuilder(missingPrefix).append(base).append(nameSuffix).toString());
            }
        }
        GameLoop.log(doneMessage);
        GameLoop.trackingActive = constants[0] != 0;
    }

    private static void initConstants() {
        if (unusedMarker != unusedMarker) return;
        String s = encodedConstants;
        int n = s.length() / 4;
        constants = new int[n];
        // Each value is assembled big-endian from four consecutive chars.
        for (int i = 0; i < n; i++)
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }

    static {
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        if (unusedMarker != unusedMarker) return;
        failureMessage = decodeString(new byte[]{
        });
        missingPrefix = decodeString(new byte[]{
        });
        nameSuffix = decodeString(new byte[]{
        });
        doneMessage = decodeString(new byte[]{
        });
        byte[] data = new byte[22];
        data[0] = 115;
        data[1] = -60;
        data[2] = 78;
        data[3] = 43;
        data[4] = 55;
        data[5] = -41;
        data[6] = -78;
        data[7] = -70;
        data[8] = 81;
        data[9] = 83;
        data[10] = 57;
        data[11] = -62;
        data[12] = 35;
        data[13] = 117;
        data[15] = -106;
        data[16] = -93;
        data[17] = 20;
        data[18] = -66;
        data[19] = 99;
        data[20] = 52;
        data[21] = -119;
        encodedConstants = decodeString(data);
    }
}
