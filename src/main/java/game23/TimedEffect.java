/*
 * Times an effect that starts at startTime and lasts durationMs: it reports whether the effect is
 * still running and draws its sprite with a shrinking bar over it while it runs. Its positions
 * resolve either to its own fields or to GameLoop globals, depending on GameLoop.frozen and
 * GameLoop.hardMode. Its constants come from numberTable, built in the static block from a decoded
 * string, which the constructor and every method read. ItemRegistry stores instances and looks
 * them up by typeId.
 */
package game23;

public final class TimedEffect {
    public int defaultX;
    public Waypoint[] segments;
    public int durationMs;
    public int frame;
    public int height;
    public int width;
    private static String numberTableData;
    public LevelTemplate template;
    private static int opaqueSentinel;
    private static int[] numberTable;
    public int baseX;
    public boolean flashing;
    public long startTime;
    public short typeId;
    public int baseY;

    public final boolean isActive() {
        if (opaqueSentinel != opaqueSentinel) {
            int probe = opaqueSentinel;
        }

        // Active while fewer than durationMs ms have passed since startTime; the two results come
        // from entries 7 and 0 being non-zero, so the table needs at least eight entries.
        if (System.currentTimeMillis() - this.startTime < (long)this.durationMs) {
            return numberTable[7] != 0;
        } else {
            return numberTable[0] != 0;
        }
    }

    public final int resolveX() {
        if (opaqueSentinel != opaqueSentinel) {
            int probe = opaqueSentinel;
        }

        // While GameLoop.frozen is set, every effect reports the shared drainCount instead of its
        // own defaultX.
        return GameLoop.frozen ? GameLoop.drainCount : this.defaultX;
    }

    public final int resolveY() {
        if (opaqueSentinel != opaqueSentinel) {
            int probe = opaqueSentinel;
        }

        // In hardMode every effect reports GameLoop.dispatchOrder; otherwise it reports this
        // instance's baseX.
        return GameLoop.hardMode ? GameLoop.dispatchOrder : this.baseX;
    }

    public TimedEffect() {
        // flashing starts from table entry 0, and draw resets it to the same value once the effect
        // expires.
        this.flashing = numberTable[0] != 0;
    }

    static {
        // initStrings must run first to fill numberTableData for initNumberTable.
        initStrings();
        initNumberTable();
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] data) {
        if (opaqueSentinel != opaqueSentinel) {
            int probe = opaqueSentinel;
        }
        // Runs the same steps as OptionsForm3.decodeString, so data encoded for one class decodes
        // alike in the other.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] xk = {};

        for(int index = 0; index < len; ++index) {
            buf[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ xk[index * 7 + 3 & 15] & 255) - (xk[index & 15] & 255) & 255));
        }

        int checksum = 0;

        for(int pos = 0; pos < len; ++pos) {
            checksum = checksum * 31 + (buf[pos] & 255) & '\uffff';
        }

        if (checksum != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(buf, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initStrings() {
        if (opaqueSentinel != opaqueSentinel) {
            int probe = opaqueSentinel;
        }
        numberTableData = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded data into one int.
    private static void initNumberTable() {
        if (opaqueSentinel != opaqueSentinel) {
            int probe = opaqueSentinel;
        }

        String data = numberTableData;
        int count = data.length() / 4;
        numberTable = new int[count];

        for(int index = 0; index < count; ++index) {
            numberTable[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
        }

    }

    public final void draw(int x, int y, ScaledGraphics graphics) {
        if (opaqueSentinel != opaqueSentinel) {
            int probe = opaqueSentinel;
        }

        // The base sprite is drawn on every call, from template.count and table entry 0, so
        // template must be set before drawing.
        SpriteTable.drawFrame(graphics, this.template.count, x, y, numberTable[0], StateTables.codeE);
        // elapsed is read once, so the expiry test and the bar height use the same instant.
        long elapsed = System.currentTimeMillis() - this.startTime;
        if (elapsed < (long)this.durationMs) {
            graphics.setColor(numberTable[1]);
            // The alternate colour shows when frameCounter modulo entry 2 exceeds entry 3; for
            // instance, a modulus of 10 and threshold 4 would colour frames 5 to 9 of every ten.
            if (this.flashing && GameScreen.frameCounter % numberTable[2] > numberTable[3]) {
                graphics.setColor(numberTable[4]);
            }

            // Height of the elapsed part of an 18-pixel bar.
            int offset = (int)(elapsed * 18L / (long)this.durationMs);
            // With durationMs 1000 and 500 ms elapsed, offset is 9, so the rect starts 9 px lower
            // and is entry 6 minus 9 tall; the bar shrinks from the top as time passes.
            graphics.fillRect(x - numberTable[5], y - numberTable[5] + offset, numberTable[6], numberTable[6] - offset);
        } else {
            // Once expired, flashing goes back to its constructor value.
            this.flashing = numberTable[0] != 0;
        }

    }
}
