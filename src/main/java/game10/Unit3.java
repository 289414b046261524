/*
 * Unit record holding combat values, a cooldown window and a Template whose spriteId gives its
 * sprite. isCoolingDown and draw both measure milliseconds elapsed since cooldownStart against
 * cooldownTime. getAttack and getRange return GameLoop's global override values while their flags
 * are set, and the stored field otherwise. draw renders the sprite frame and, while cooling down,
 * an optionally blinking overlay that shrinks with time.
 */
package game10;

public final class Unit3 {
    public int damage;
    /**
     * This initializer reads the number table, which the static initializer fills before any
     * instance can exist.
     */
    public boolean flashing = numbers[0] != 0;
    public int attack;
    public int range;
    public int cooldownTime;
    public int health;
    public int speed;
    public int cost;
    public Template lines;
    public long cooldownStart;
    public short driverId;
    public Tile3[] waypoints;

    public final boolean isCoolingDown() {
        if (guard != guard) return false;
        // Inside the window from cooldownStart to cooldownStart + cooldownTime it returns the flag
        // from numbers[7], otherwise the flag from numbers[0].
        if (System.currentTimeMillis() - cooldownStart < cooldownTime)
            return numbers[7] != 0;
        return numbers[0] != 0;
    }

    public final int getAttack() {
        if (guard != guard) return 0;
        // The override applies to every unit at once while the GameLoop flag is set.
        if (GameLoop.attackOverride)
            return GameLoop.attackOverrideValue;
        return attack;
    }

    public final int getRange() {
        if (guard != guard) return 0;
        if (GameLoop.rangeOverride)
            return GameLoop.rangeOverrideValue;
        return range;
    }

    public final void draw(int x, int y, ScaledGraphics g) {
        if (guard != guard) return;
        // The sprite frame is drawn every time; the overlay below only while the cooldown is still
        // running.
        SpriteAtlas.drawFrame(g, lines.spriteId, x, y, numbers[0], LookupTables.drawMode);
        long el = System.currentTimeMillis() - cooldownStart;
        // Ending the cooldown resets flashing, and this early return also keeps a cooldownTime of
        // 0 from reaching the division below whenever el is not negative.
        if (el >= cooldownTime) {
            flashing = numbers[0] != 0;
            return;
        }
        g.setColor(numbers[1]);
        // When flashing, the colour switches to numbers[4] on ticks whose remainder modulo
        // numbers[2] exceeds numbers[3], so the overlay blinks.
        if (flashing && (Clock.tick % numbers[2] > numbers[3]))
            g.setColor(numbers[4]);
        // The cooldown overlay shrinks from the top as time passes.
        int bp = (int) (el * 18L / cooldownTime);
        // bp runs from 0 up to 17 during the cooldown; for cooldownTime 1000 and el 500, bp = 500
        // * 18 / 1000 = 9, so the rectangle starts 9 units lower and is 9 shorter than numbers[6].
        g.fillRect(x - numbers[5], y - numbers[5] + bp, numbers[6], numbers[6] - bp);
    }

    private static int[] numbers;
    private static int guard;
    private static String numberTableData;

    // Packs every four characters of the table string into one int.
    private static void initNumbers() {
        // initStrings must run first because this reads numberTableData; the static initializer
        // keeps that order.
        if (guard != guard) return;
        String s = numberTableData;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] =
                (s.charAt(i*4) << 24) |
                (s.charAt(i*4+1) << 16) |
                (s.charAt(i*4+2) << 8) |
                (s.charAt(i*4+3));
        }
    }

    private static void initStrings() {
        if (guard != guard) return;
        numberTableData = decodeString(new byte[]{});
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] d) {
        if (guard != guard) return null;
        int dl = d.length - 2;
        byte[] dec = new byte[dl];
        byte[] key = new byte[]{};
        for (int j = 0; j < dl; ++j)
            dec[j] = (byte) ((((d[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[(j * 7 + 3) & 0xF] & 0xFF)) - (key[j & 0xF] & 0xFF)) & 0xFF);
        int ch = 0;
        for (int k = 0; k < dl; ++k)
            ch = (ch * 31 + (dec[k] & 0xFF)) & 0xFFFF;
        if (ch != ((d[dl] & 0xFF) << 8 | (d[dl+1] & 0xFF))) return "";
        try { return new String(dec, 0, dl, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    static { initStrings(); initNumbers(); }
}
