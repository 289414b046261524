/*
 * Holds a point and decides whether it is blocked by testing it against the visible region kept in
 * World and against the state of one shared target sprite. The constructor records the point and
 * rescans World.sprites to refresh that static target, which isBlocked then reads. Result values
 * and thresholds come from an int table unpacked by the static initializer.
 */
package game2;

public final class Hitbox {
    public int index;
    public byte mode;
    public int y;
    /**
     * Shared by every Hitbox and replaced on each construction; if no sprite matches, the previous
     * target stays.
     */
    public static Sprite2 target;
    public int count;
    public int x;
    private static int opaqueInt;
    private static String data;
    private static int[] numbers;

    static {
        initData();
        initNumbers();
    }

    public Hitbox(int _x, int _y) {
        this.index = numbers[0];
        this.mode = (byte) numbers[0];
        this.x = _x;
        this.y = _y;

        // The loop does not stop at a match, so the last sprite with the wanted typeId wins.
        for (int i = numbers[0]; i < World.sprites.size(); ++i) {
            Sprite2 e;
            if ((e = (Sprite2) World.sprites.elementAt(i)).typeId == numbers[4]) {
                Hitbox.target = e;
            }
        }

    }

    public final boolean isBlocked() {
        if (opaqueInt != opaqueInt) {
            int dummy = opaqueInt;
        }
        // Comparisons are strict, so the edges count as inside: with viewX 100 and viewWidth 240,
        // any x from 100 to 340 passes both horizontal checks.
        if (this.x < World.viewX) {
            return numbers[0] != 0;
        } else if (this.x > World.viewX + World.viewWidth) {
            return numbers[0] != 0;
        } else if (this.y < World.viewY) {
            return numbers[0] != 0;
        } else if (this.y > World.viewY + World.viewHeight + numbers[1]) {
            return numbers[0] != 0;
        } else if (Hitbox.target != null && Hitbox.target.state == numbers[2]) {
            return numbers[0] != 0;
        } else {
            return numbers[3] != 0;
        }
    }

    private static void initData() {
        if (opaqueInt != opaqueInt) {
            int dummy = opaqueInt;
        }
        Hitbox.data = decodeString(new byte[]{});
    }

    private static void initNumbers() {
        if (opaqueInt != opaqueInt) {
            int dummy = opaqueInt;
        }
        String numbers = Hitbox.data;
        int count = numbers.length() / 4;
        Hitbox.numbers = new int[count];

        for (int i = 0; i < count; ++i) {
            Hitbox.numbers[i] = numbers.charAt(i * 4) << 24 | numbers.charAt(i * 4 + 1) << 16 | numbers.charAt(i * 4 + 2) << 8 | numbers.charAt(i * 4 + 3);
        }

    }

    private static String decodeString(byte[] d) {
        if (opaqueInt != opaqueInt) {
            int dummy = opaqueInt;
        }
        int len = d.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; ++i) {
            result[i] = (byte) ((d[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int checksum = 0;

        for (int i = 0; i < len; ++i) {
            checksum = checksum * 31 + (result[i] & 255) & '\uffff';
        }

        if (checksum != ((d[len] & 255) << 8 | d[len + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(result, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
