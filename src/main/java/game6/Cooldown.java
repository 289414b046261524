/*
 * Tracks one timed cooldown tied to a Level2 and draws it as that level's sprite with a shrinking
 * overlay. A cooldown counts as running while the milliseconds since lastTickTime are below
 * secondsLeft. isCoolingDown and draw both make that comparison against System.currentTimeMillis,
 * so a cooldown restarts when lastTickTime is reset. The static block decodes packedConstants
 * first and then unpacks it into third_ints, which the constructor and every drawing step index
 * into.
 */
package game6;

public final class Cooldown
{
    private static int[] third_ints;
    private static int inert;
    private static String packedConstants;

    public TimeLabel[] bars;
    public int x;
    public int y;
    public int slot;
    public int kind;
    public int width;
    public int height;
    public short bossIndex;
    public int secondsLeft;
    public long lastTickTime;
    public Level2 level;
    public boolean flashing;
    
    public Cooldown() {
        this.flashing = (Cooldown.third_ints[0] != 0);
    }
    
    public final boolean isCoolingDown() {
        if (Cooldown.inert != Cooldown.inert) {
            int i = Cooldown.inert;
        }
        // The result comes from two table entries rather than a literal: entry 7 while time
        // remains and entry 0 afterwards.
        return System.currentTimeMillis() - this.lastTickTime < this.secondsLeft ? (Cooldown.third_ints[7] != 0) : (Cooldown.third_ints[0] != 0);
    }
    
    public final int getLeft() {
        if (Cooldown.inert != Cooldown.inert) {
            int i = Cooldown.inert;
        }
        // Uses Settings2.fontSize instead of this cooldown's own width whenever Settings2.autoFire
        // is set.
        return Settings2.autoFire ? Settings2.fontSize : this.width;
    }
    
    public final int getTop() {
        if (Cooldown.inert != Cooldown.inert) {
            int i = Cooldown.inert;
        }
        return Settings2.adsEnabled ? Settings2.maxLevel : this.height;
    }
    
    public final void draw(final int x, final int y, final ScaledGraphics graphics) {
        if (Cooldown.inert != Cooldown.inert) {
            int i = Cooldown.inert;
        }
        SpriteSheet.draw(graphics, this.level.index, x, y, Cooldown.third_ints[0], GameCanvas.anchor);
        final long temp = System.currentTimeMillis() - this.lastTickTime;
        if (temp < this.secondsLeft) {
            graphics.setColor(Cooldown.third_ints[1]);
            // While flashing, the overlay alternates between two colours as GameView.frameCounter
            // advances.
            if (this.flashing && GameView.frameCounter % Cooldown.third_ints[2] > Cooldown.third_ints[3]) {
                graphics.setColor(Cooldown.third_ints[4]);
            }
            // The overlay offset grows from 0 to just under 18 as time passes. For example,
            // secondsLeft 1000 and 500 ms elapsed give h = 9, so the rectangle starts 9 pixels
            // lower and is 9 shorter. This division is reached only while elapsed is below
            // secondsLeft.
            final int h = (int)(temp * 18L / this.secondsLeft);
            graphics.fillRect(x - Cooldown.third_ints[5], y - Cooldown.third_ints[5] + h, Cooldown.third_ints[6], Cooldown.third_ints[6] - h);
        }
        else {
            // Clears flashing once time is up, so the next run of the cooldown does not start out
            // blinking.
            this.flashing = (Cooldown.third_ints[0] != 0);
        }
    }
    
    // Unpacks four chars of the decoded string into each int constant.
    private static void initConstants()
    {
        if (Cooldown.inert != Cooldown.inert) {
            int i = Cooldown.inert;
        }
        final String raw = packedConstants;
        // Integer division drops any trailing chars that do not fill a whole group of four.
        final int n = raw.length() / 4;
        Cooldown.third_ints = new int[n];
        for (int i = 0; i < n; ++i) {
            Cooldown.third_ints[i] = (raw.charAt(i * 4) << 24 | raw.charAt(i * 4 + 1) << 16 | raw.charAt(i * 4 + 2) << 8 | raw.charAt(i * 4 + 3));
        }
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded bytes.
    private static String _XorKey3D(final byte[] encoded)
    {
        if (Cooldown.inert != Cooldown.inert) {
            int i = Cooldown.inert;
        }
        final int dataLen = encoded.length - 2;
        final byte[] out = new byte[dataLen];
        final byte[] key = {};
        for (int i = 0; i < dataLen; ++i) {
            out[i] = (byte)((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < dataLen; ++i) {
            sum = (sum * 31 + (out[i] & 0xFF) & 0xFFFF);
        }
        if (sum != ((encoded[dataLen] & 0xFF) << 8 | encoded[dataLen + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(out, 0, dataLen, "UTF-8");
        }
        catch (final Exception e) {
            return "";
        }
    }
    
    private static void initStrings() {
        if (Cooldown.inert != Cooldown.inert) {
            int i = Cooldown.inert;
        }
        packedConstants = _XorKey3D(new byte[] {});
    }
    
    static {
        initStrings();
        initConstants();
    }
}
