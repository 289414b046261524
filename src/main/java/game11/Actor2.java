/*
 * Holds a screen position and, when built, looks up a shared target unit in World.units.
 * isInsideBounds tests the position against the World view rectangle and, when the position is
 * inside, also checks that target's state. The static block must run initStrings before
 * unpackNumbers, because unpackNumbers reads packedNumbers.
 */
package game11;

public final class Actor2 {
    public int spawnLayer;
    public byte spawnFlag;
    public int posX;
    public int posY;
    public int count;
    private static int[] numbers;
    private static String packedNumbers;
    private static int opaqueGuard;
    /**
     * Static, so every instance shares it. Each constructor call overwrites it with the last
     * matching unit and leaves it unchanged when no unit matches.
     */
    public static Unit target;

    public Actor2(int posX, int posY) {
        this.spawnLayer = numbers[0];
        this.spawnFlag = (byte)numbers[0];
        this.posX = posX;
        this.posY = posY;

        // The scan runs to the end without breaking, so with several units of type numbers[4] the
        // later one wins.
        for(int i = numbers[0]; i < World.units.size(); ++i) {
            Unit unit;
            if ((unit = (Unit)World.units.elementAt(i)).typeId == numbers[4]) {
                target = unit;
            }
        }

    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        packedNumbers = decode(new byte[0]);
    }

    // Собирает по четыре символа строки в одно число.
    private static void unpackNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        String source = packedNumbers;
        // Characters past the last full group of four are ignored, and an empty string yields an
        // empty array.
        int count = source.length() / 4;
        numbers = new int[count];

        for(int i = 0; i < count; ++i) {
            // Example: characters with codes 0, 0, 1, 2 give 1 << 8 | 2 = 258.
            numbers[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }

    }

    // Декодирует строку; при несовпадении контрольной суммы возвращает пустую строку.
    private static String decode(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        // The last two bytes are a big-endian checksum, not payload.
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = new byte[0];

        int i;
        for(i = 0; i < length; ++i) {
            plain[i] = (byte)((data[i] & 255 ^ 13 * i & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        i = 0;

        for(int j = 0; j < length; ++j) {
            // A rolling hash kept to 16 bits. For payload bytes 1, 2 it runs 0*31+1 = 1, then
            // 1*31+2 = 33, so the trailer must be 0x00, 0x21.
            i = i * 31 + (plain[j] & 255) & '\uffff';
        }

        if (i != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(plain, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    public final boolean isInsideBounds() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        if (this.posX < World.viewX) {
            return numbers[0] != 0;
        } else if (this.posX > World.viewX + World.viewWidth) {
            return numbers[0] != 0;
        } else if (this.posY < World.viewY) {
            return numbers[0] != 0;
        } else if (this.posY > World.viewY + World.viewHeight + numbers[1]) {
            return numbers[0] != 0;
        } else {
            // Inside the view, the result depends on whether the shared target exists and is in
            // state numbers[2].
            return target != null && target.state == numbers[2] ? numbers[0] != 0 : numbers[3] != 0;
        }
    }

    static {
        initStrings();
        unpackNumbers();
    }
}
