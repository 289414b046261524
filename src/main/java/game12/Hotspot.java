/*
 * Describes a point on the map and decides whether it is available, given the current view stored
 * in World. Static setup decodes a string and packs it into intTable2, which the field
 * initializers and the constructor then read. The constructor scans World.actors and records a
 * marker actor shared by all instances. isFree checks the point against the view bounds and
 * against that marker's state.
 */
package game12;

public final class Hotspot {
    public int posX;

    public int posY;

    public int count;

    /**
     * Instance field initializers run after the static block, so intTable2 is already filled here.
     */
    public int originX = intTable2[0];

    public byte flags = (byte)intTable2[0];

    private static int[] intTable2;

    /**
     * Static and shared: a new Hotspot overwrites it only when a matching actor is found,
     * otherwise the previous value stays.
     */
    public static Actor marker;

    private static String encodedTable2;

    private static int opaqueSeed3;

    static {
        initStrings2();
        initIntTable2();
    }

    public Hotspot(int x, int y) {
        this.posX = x;
        this.posY = y;
        // Scanning to the end of the list keeps the last actor whose kind equals table entry 4.
        for (int i = intTable2[0]; i < World.actors.size(); i++) {
            Actor a;
            if ((a = (Actor) World.actors.elementAt(i)).kind == intTable2[4])
                marker = a;
        }
    }

    private static void initStrings2() {
        int markA = opaqueSeed3;
        encodedTable2 = decodeString2(new byte[0]);
    }

    // Packs every four characters of the decoded table into one int.
    private static void initIntTable2() {
        int markA = opaqueSeed3;
        String table = encodedTable2;
        int count = table.length() / 4;
        intTable2 = new int[count];
        for (int i = 0; i < count; i++)
            intTable2[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
    }

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decodeString2(byte[] data) {
        int markA = opaqueSeed3;
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        int pos;
        for (pos = 0; pos < len; pos++)
            out[pos] = (byte) ((data[pos] & 0xFF ^ pos * 13 & 0xFF ^ key[pos * 7 + 3 & 0xF] & 0xFF) - (key[pos & 0xF] & 0xFF) & 0xFF);
        int checksum = 0;
        for (pos = 0; pos < len; pos++)
            checksum = checksum * 31 + (out[pos] & 0xFF) & 0xFFFF;
        if (checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF))
            return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final boolean isFree() {
        int markA = opaqueSeed3;
        // Gives the entry-0 result when the point is left of, right of, above or below the view,
        // the bottom edge being widened by entry 1, or when the marker is in the entry-2 state;
        // otherwise entry 3 decides. With viewX 100 and viewWidth 240, posX 350 exceeds 340 and
        // takes the entry-0 result.
        return (this.posX < World.viewX) ? (intTable2[0] != 0) : ((this.posX > World.viewX + World.viewWidth) ? (intTable2[0] != 0) : ((this.posY < World.viewY) ? (intTable2[0] != 0) : ((this.posY > World.viewY + World.viewHeight + intTable2[1]) ? (intTable2[0] != 0) : ((marker != null && marker.state == intTable2[2]) ? (intTable2[0] != 0) : (intTable2[3] != 0)))));
    }
}
