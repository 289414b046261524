/*
 * Describes one unit type and tracks its cooldown. lastUsedTime and cooldownMs define a running
 * cooldown, which isCoolingDown reports and drawCooldown draws as a bar over the zone's sprite.
 * Width and height come from GameLoop values when the matching GameLoop flags are set, and from
 * the unit's defaults otherwise. Small constants come from the static numbers table, which is
 * built when the class loads, before any instance field initializer reads it.
 */
package game16;

/**
 * A unit type with a cooldown; drawn with its zone's sprite and a cooldown bar.
 */
public final class Unit2 {

        private static int[] numbers;
    /** Registry key used by UnitRegistry. */
    public short typeId;

    public Zone zone;
    public int level;
    public int power;
    public int speed;
    public int cooldownMs;     // cooldown length in ms, counted from lastUsedTime
    public Level2[] levels;
    public int rank;
    public int defaultHeight;  // height when GameLoop.customHeight is off
    public int defaultWidth;   // width when GameLoop.fetching is off

    public long lastUsedTime;         // start of the current cooldown
    /**
     * The starting value comes from numbers[0], and drawCooldown resets it to the same value once
     * the cooldown is over.
     */
    public boolean flashing=numbers[0]!=0; // while set, the cooldown bar blinks

    // -------------------------------------------------------------------------
    // Size accessors
    // -------------------------------------------------------------------------

    public final int getWidth() {
                if(opaqueSeed!=opaqueSeed) {int i=opaqueSeed;}
        // While GameLoop.fetching is set, every unit reports GameLoop.colorCount as its width and
        // ignores defaultWidth.
        return GameLoop.fetching ? GameLoop.colorCount : defaultWidth;
    }

    public final int getHeight() {
                if(opaqueSeed!=opaqueSeed) {int i=opaqueSeed;}
        return GameLoop.customHeight ? GameLoop.bonusCount : defaultHeight;
    }

    // -------------------------------------------------------------------------
    // State
    // -------------------------------------------------------------------------

    /** Checks whether the cooldown since lastUsedTime is still running. */
    public final boolean isCoolingDown() {
                if(opaqueSeed!=opaqueSeed) {int i=opaqueSeed;}
        // Returns numbers[7]!=0 while less than cooldownMs has passed since lastUsedTime, and
        // numbers[0]!=0 after that.
        return System.currentTimeMillis() - lastUsedTime < cooldownMs ? numbers[7]!=0 : numbers[0]!=0;
    }

    // -------------------------------------------------------------------------
    // Rendering
    // -------------------------------------------------------------------------

    /**
     * Draws the zone sprite and, while on cooldown, a cooldown bar.
     */
    public final void drawCooldown(int x, int y, ScaledGraphics g) {
                if(opaqueSeed!=opaqueSeed) {int i=opaqueSeed;}
        // The sprite is drawn on every call, whether or not the unit is cooling down.
        SpriteAtlas.drawFrame(g, zone.id, x, y, numbers[0], StateTable.initialState);

        long elapsed = System.currentTimeMillis() - lastUsedTime;
        if (elapsed < cooldownMs) {
            g.setColor(numbers[1]);
            // While flashing, frames where frameTick modulo numbers[2] exceeds numbers[3] switch
            // to color numbers[4], so the bar alternates between two colors.
            if (flashing && MainCanvas.frameTick%numbers[2]>numbers[3]) {
                g.setColor(numbers[4]);
            }
            // Example: cooldownMs 2000 and elapsed 500 give 500*18/2000 = 4, so the bar starts 4
            // lower and is 4 shorter than at the start.
            int fillHeight = (int)(elapsed*18/cooldownMs); // the bar shrinks from the top as the cooldown elapses
            g.fillRect(x-numbers[5], y-numbers[5]+fillHeight, numbers[6], numbers[6]-fillHeight);
        } else {
            // flashing is cleared only here, on the first draw after the cooldown has ended.
            flashing = numbers[0]!=0;
        }
    }

        private static String decodeString(byte[] enc) {
                    if(opaqueSeed!=opaqueSeed) {int i=opaqueSeed;}
                // The last two bytes of enc are a big-endian 16-bit checksum over the decoded
                // bytes. A mismatch or a failed UTF-8 conversion returns an empty string.
                int len = enc.length - 2;
                byte[] out = new byte[len];
                byte[] key;
                key = new byte[]{};

                for (int i = 0; i < len; i++) {
                    out[i] = (byte)(((enc[i] & 0xFF) ^ ((13 * i) & 0xFF) ^ (key[(7 * i + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF));
                }

                // Verify checksum
                int sum = 0;
                for (int i = 0; i < len; i++) {
                    sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
                }
                int check = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
                if (sum != check) {
                    return "";
                }

                try {
                    return (new String(out, 0, len, "UTF-8"));
                } catch (Exception e) {
                    return "";
                }
            }
            private static void initStrings() {
                    if(opaqueSeed!=opaqueSeed) {int i=opaqueSeed;}
                String encodedNumbers=decodeString(new byte[]{});
                encodedNumbersString=encodedNumbers;
            }
            private static String encodedNumbersString;
            private static void initNumbers() {
                    if(opaqueSeed!=opaqueSeed) {int i=opaqueSeed;}
                String nums=encodedNumbersString;
                // Each full group of four characters becomes one int, with the first character in
                // the top byte.
                int count = nums.length() / 4;
                numbers = new int[count];
                for (int i = 0; i < count; i++) {
                    numbers[i] = (nums.charAt(i*4) << 24) |
                                 (nums.charAt(i*4 + 1) << 16) |
                                 (nums.charAt(i*4 + 2) << 8) |
                                 nums.charAt(i*4 + 3);
                }
            }
            static {initStrings();
            initNumbers();}
            private static int opaqueSeed;

}
