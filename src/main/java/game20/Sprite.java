/*
 * Positioned marker that can test whether it lies inside the current World view. Building one
 * rescans World.units and sets the static nearest. That field is shared by all sprites and is read
 * by isVisible.
 */
package game20;

public final class Sprite {
    private static String codesData;
    private static int opaque;
    /**
     * Initializers read codes, which the static block fills before any instance exists.
     */
    public int x = Sprite.codes[0];
    public byte lowByte = (byte)Sprite.codes[0];
    public int z;
    public int count;
    private static int[] codes;
    /**
     * Shared by every Sprite. Each construction overwrites it, and it is never cleared.
     */
    public static Unit nearest;
    public int y;

    static {
        Sprite.initStrings();
        Sprite.initNumbers();
    }

    public Sprite(int y, int z) {
        this.y = y;
        this.z = z;
        // The loop does not break, so the last unit of the matching kind wins. With no match,
        // nearest keeps its earlier value.
        for (int i = codes[0]; i < World.units.size(); ++i) {
            Unit unit;
            if ((unit = (Unit)World.units.elementAt(i)).kind != codes[4]) continue;
            nearest = unit;
        }
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int n = opaque;
        }
        codesData = Sprite.decodeString(new byte[0]);
    }

    private static void initNumbers() {
        if (opaque != opaque) {
            int n = opaque;
        }
        String data = codesData;
        int count = data.length() / 4;
        codes = new int[count];
        for (int i = 0; i < count; ++i) {
            Sprite.codes[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] data) {
        if (opaque != opaque) {
            int n = opaque;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - 
                    (key[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
        }
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * The view check uses y against the horizontal range viewX to viewX+viewWidth. z is checked
     * against viewY to viewY+viewHeight, plus an extra lower margin of codes[1].
     */
    public final boolean isVisible() {
        if (opaque != opaque) {
            int n = opaque;
        }
        if (this.y < World.viewX) {
            return codes[0] != 0;
        }
        if (this.y > World.viewX + World.viewWidth) {
            return codes[0] != 0;
        }
        if (this.z < World.viewY) {
            return codes[0] != 0;
        }
        if (this.z > World.viewY + World.viewHeight + codes[1]) {
            return codes[0] != 0;
        }
        // Even on screen, the result changes when the shared nearest unit is in a given state.
        if (Sprite.nearest != null && Sprite.nearest.state == codes[2]) {
            return codes[0] != 0;
        }
        return codes[3] != 0;
    }
}
