package game9;

public final class CooldownIcon {
    private static int[] numbers;
    public int durationMs;
    public long startTime;
    public int iconFrame;
    public int iconOffset;
    public int baseY;
    public int sizeW;
    public int sizeH;
    /**
     * Read for each new instance, so it relies on the static block having filled numbers before
     * any icon is built.
     */
    public boolean blinking = numbers[0] != 0;
    public short typeId;
    private static int opaque;
    public int baseX;
    public ItemKey[] frames;
    public CooldownDef def;
    private static String numberPool;

    static {
        initStrings();
        initNumbers();
    }

    /**
     * Reverses a byte-wise transform against the key table and the index. It accepts the result
     * only if a 16-bit rolling checksum (times 31 per byte) matches the trailing two bytes; for
     * decoded bytes 1 and 2 the checksum is 1*31+2 = 33. A mismatch or an encoding error yields an
     * empty string.
     */
    private static String decodeString(byte[] data) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            plain[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (plain[index] & 0xff) & 0xffff;
        }
        // the last two bytes hold a checksum of the decoded text
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        numberPool = decodeString(new byte[]{});
    }

    public final boolean isRunning() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (System.currentTimeMillis() - this.startTime < this.durationMs) {
            return numbers[7] != 0;
        }
        return numbers[0] != 0;
    }

    /**
     * GameController can override the position: copyCount replaces baseX while loggedIn, just as
     * repeatCount replaces baseY in getY while resetPending.
     */
    public final int getX() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (GameController.loggedIn) {
            return GameController.copyCount;
        }
        return this.baseX;
    }

    public final int getY() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (GameController.resetPending) {
            return GameController.repeatCount;
        }
        return this.baseY;
    }

    public final void drawProgress(int x, int y, ScaledGraphics g) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        SpriteRenderer.draw(g, this.def.index, x, y, numbers[0], DrawMode.DEFAULT);
        long elapsed;
        // The division below is reached only while elapsed is under durationMs, so a zero or
        // negative duration never divides; 1500 ms into a 3000 ms cooldown gives filled =
        // 1500*18/3000 = 9.
        if ((elapsed = System.currentTimeMillis() - this.startTime) < this.durationMs) {
            g.setColor(numbers[1]);
            // With blinking set, the colour switches on frames where the counter modulo numbers[2]
            // exceeds numbers[3].
            if (this.blinking && MainCanvas.frameCounter % numbers[2] > numbers[3]) {
                g.setColor(numbers[4]);
            }
            // the overlay shrinks from the top as the cooldown runs out
            int filled = (int) (elapsed * 18L / this.durationMs);
            g.fillRect(x - numbers[5], y - numbers[5] + filled, numbers[6], numbers[6] - filled);
            return;
        }
        // Once the cooldown has expired, only blinking is reset, to the same table value the field
        // initializer uses.
        this.blinking = numbers[0] != 0;
    }

    private static void initNumbers() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        String pool = numberPool;
        int count = pool.length() / 4;
        numbers = new int[count];
        for (int index = 0; index < count; index++) {
            // each number is packed into four chars, high bits first
            numbers[index] = pool.charAt(index * 4) << 24 | pool.charAt(index * 4 + 1) << 16 | pool.charAt(index * 4 + 2) << 8
                    | pool.charAt(index * 4 + 3);
        }
    }
}
