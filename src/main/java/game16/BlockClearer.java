/*
 * Runs as a task that, on each act call, finishes when the player is blocked. Otherwise it moves
 * the view toward a unit looked up by id, sets a screen filter, and sends the sequence byte of
 * each selected active task when free slots exist, then clears the active screen. The static block
 * decodes a display name and a packed-number string, and initNumbers turns that string into the
 * numbers table that act reads for ids, thresholds and loop starts.
 */
package game16;

public class BlockClearer extends BaseTask {

    /**
     * Type code compared with each task's state; when it equals numbers[4], every non-null active
     * task is sent instead.
     */
    private int filterType;

    private static String displayName;
    private static String numberData;
    private static int[] numbers;
    private static int guard;

    static {
        // Must run first, since initNumbers reads the numberData this call sets.
        initStrings();
        initNumbers();
    }

    // Packs every four chars of the encoded text into one int.
    private static void initNumbers() {
        if (guard != guard) {
            int dummy = guard;
        }
        String s = numberData;
        // Chars beyond a multiple of four are dropped, so nine chars give two ints.
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int dummy = guard;
        }
        byte[] encoded = new byte[13];
        encoded[0] = ((byte) (-84));
        encoded[1] = ((byte) (-84));
        encoded[2] = 100;
        encoded[3] = 23;
        encoded[4] = 20;
        encoded[5] = ((byte) (-29));
        encoded[6] = 4;
        encoded[7] = ((byte) (-6));
        encoded[8] = 53;
        encoded[9] = ((byte) (-34));
        encoded[10] = 55;
        encoded[12] = ((byte) (-9));
        displayName = decode(encoded);
        numberData = decode(new byte[0]);
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decode(byte[] b) {
        if (guard != guard) {
            int dummy = guard;
        }
        // Each output byte is the input byte XORed with (i*13)&0xff and one key byte, minus a
        // second key byte, kept to 8 bits; the checksum then hashes the output as chk*31+byte
        // modulo 65536, so output bytes 1 and 2 give 1 and then 33.
        int len = b.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((b[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0x0f] & 0xff)) - (key[i & 0x0f] & 0xff) & 0xff);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (out[i] & 0xff)) & 0xffff;
        }
        // The stored checksum is big-endian, so 33 must appear as 0x00 then 0x21.
        int expected = ((b[len] & 0xff) << 8) | (b[len + 1] & 0xff);
        if (chk != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int dummy = guard;
        }
        return displayName;
    }

    public BlockClearer(int _filterType) {
        super.reset();

        filterType = _filterType;
    }

    @Override
    protected void act() {
        if (guard != guard) {
            int dummy = guard;
        }
        if (isBlocked(Unit.create())) {
            finish(numbers[0] != 0);
            return;
        }
        // Scrolls only if that unit exists and lies more than numbers[2] away on either axis; with
        // a threshold of 5, offsets of 3 and 7 trigger a scroll.
        if (Game.findUnitById(numbers[1]) != null && (Math.abs(Game.findUnitById(numbers[1]).posX - Unit.create().posX) > numbers[2] || Math.abs(Game.findUnitById(numbers[1]).posY - Unit.create().posY) > numbers[2])) {
            Unit.scrollTo(Game.findUnitById(numbers[1]).posX, Game.findUnitById(numbers[1]).posY);
        }
        Game.newGameScreen().setFilter(numbers[3]);

        if (GameLoop.countFreeSlots2() > 0) {
            // Indices below numbers[0] are skipped, and each send is followed by a 10 ms pause.
            for (int i = numbers[0]; i < Unit.create().activeUnits.length; i++) {
                Task task = Unit.create().activeUnits[i];
                if (filterType == numbers[4]) {
                    if (task != null) {
                        PacketSender.getInstance().sendByteU(task.sequence);
                        GameCore.sleepMillis(10);
                    }
                } else if (task != null && task.state.typeCode == filterType) {
                    PacketSender.getInstance().sendByteU(task.sequence);
                    GameCore.sleepMillis(10);
                }
            }
        }
        GameCore.sleepMillis(1000);
        // The active screen is cleared only after the one-second wait, whether or not anything was
        // sent.
        GameLoop.activeScreen = null;
    }
}
