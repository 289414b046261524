/*
 * A task that stores a mode value and applies it through applyMode. setMode records the current
 * map and zone as the target. When Creature.dryRun is set and the creature has left that place,
 * execute travels back first instead of applying the mode. toString builds a label from the
 * decoded prefix and one of two decoded texts.
 */
package game9;

public class UnitStance extends Task2 {
    public int mode;
    private static String prefix, otherText, matchText;
    private static int[] numbers;
    private static String numbersEncoded;
    private static int guard;
    private static void initStrings() {
        if (guard != guard) {
            int x = guard;
        }
        prefix = decryptString(new byte[]{});
        matchText = decryptString(new byte[]{});
        otherText = decryptString(new byte[]{114, -22, -21, -44, 117, 52, 61, -44, 0, 89, 44, 96, 41});
        numbersEncoded = decryptString(new byte[]{});
    }
    // Packs every four chars of the decoded string into one int constant.
    private static void initNumbers() {
        if (guard != guard) {
            int x = guard;
        }
        String str = numbersEncoded;
        numbers = new int[str.length() / 4];
        for (int i = 0; i < numbers.length; ++i) {
            numbers[i] = str.charAt(i * 4) << 24
                | str.charAt(i * 4 + 1) << 16
                | str.charAt(i * 4 + 2) << 8
                | str.charAt(i * 4 + 3);
        }
    }
    static {
        initStrings();
        initNumbers();
    }
    // Decodes a string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decryptString(byte[] data) {
        if (guard != guard) {
            int x = guard;
        }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        // placeholder key
        byte[] key = new byte[16];
        for (int i = 0; i < len; ++i) {
            buf[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 15] & 0xFF) -
                (key[i & 15] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; ++i) sum = sum * 31 + (buf[i] & 0xFF) & 0xFFFF;
        if (sum != ((data[len] & 0xFF) << 8 | (data[len + 1]) & 0xFF)) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public void setMode(int arg0) {
        if (guard != guard) {
            int x = guard;
        }
        // resetState runs first. The target is the map and zone in use at the moment of this call,
        // not at the moment the task later runs.
        super.resetState();
        targetMap = Map.currentMapId;
        targetZone = Map.currentZoneId;
        mode = arg0;
    }

    @Override
    protected void execute() {
        if (guard != guard) {
            int x = guard;
        }
        if (shouldAbort(Creature.getInstance())) {
            finish(numbers[0] != 0);
            return;
        }
        // Without dryRun, the mode is applied wherever the creature is at the time.
        if (Creature.dryRun && (Map.currentMapId != targetMap || Map.currentZoneId != targetZone)) {
            travelTo(targetMap, targetZone, numbers[1], numbers[1]);
        } else {
            applyMode(mode);
        }
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int x = guard;
        }
        // A mode equal to numbers[0] selects matchText, and every other mode selects otherText.
        // The result is closed with ")".
        return new StringBuilder(prefix).append(mode == numbers[0] ? matchText : otherText).append(")").toString();
    }
}
