/*
 * A point with a position, lane, weight and count that checks whether it lies inside the World
 * view. Each constructor call scans World.objects and stores the last AnimationState whose index
 * equals table entry 4 in the static nearest, which all zones share. isInBounds reads that shared
 * object as well as the view rectangle. The static initializer builds the int table before any
 * zone is created, and the field initializers for lane and weight rely on that table.
 */
package game10;

public final class Zone {

    public int x;
    public int y;
    public int lane = numericTable[0];
    public byte weight = (byte) numericTable[0];
    public static AnimationState nearest;
    public int count;

    public Zone(int x, int y) {
        this.x = x;
        this.y = y;
        // The loop never breaks, so the last match wins; if nothing matches, nearest keeps
        // whatever an earlier zone stored.
        for (int i = numericTable[0]; i < World.objects.size(); i++) {
            AnimationState e;
            if ((e = (AnimationState) World.objects.elementAt(i)).index == numericTable[4]) {
                nearest = e;
            }
        }
    }

    private static int opaqueSeed;

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decryptString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            return null;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 0x0d & 0xff ^ key[i * 7 + 3 & 0x0f] & 0xff)
                    - (key[i & 0x0f] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        if (checksum != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String numericTableSource;

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            return;
        }
        numericTableSource = decryptString(new byte[]{});
    }

    private static int[] numericTable;

    // Packs every four characters of the source string into one int.
    private static void initNumericTable() {
        if (opaqueSeed != opaqueSeed) {
            return;
        }
        String source = numericTableSource;
        numericTable = new int[source.length() / 4];
        for (int i = 0; i < numericTable.length; i++) {
            numericTable[i] = (source.charAt(i * 4) << 24)
                | (source.charAt(i * 4 + 1) << 16)
                | (source.charAt(i * 4 + 2) << 8)
                | source.charAt(i * 4 + 3);
        }
    }

    /**
     * Every rejecting check returns entry 0 as a boolean, and passing all checks returns entry 3.
     * The edges count as inside: with viewX 0 and viewWidth 100, x = 100 goes on to the next
     * check, while x = 101 is rejected.
     */
    public final boolean isInBounds() {
        if (opaqueSeed != opaqueSeed) {
            return false;
        }
        if (x < World.viewX) {
            return numericTable[0] != 0;
        }
        if (x > World.viewX + World.viewWidth) {
            return numericTable[0] != 0;
        }
        if (y < World.viewY) {
            return numericTable[0] != 0;
        }
        // The bottom edge is extended by entry 1 beyond viewY plus viewHeight.
        if (y > World.viewY + World.viewHeight + numericTable[1]) {
            return numericTable[0] != 0;
        }
        // Even inside the view, a set nearest whose state equals entry 2 gives the same result as
        // being outside.
        if (nearest != null && nearest.state == numericTable[2]) {
            return numericTable[0] != 0;
        }
        return numericTable[3] != 0;
    }

    static {
        initStrings();
        initNumericTable();
    }
}
