/*
 * Runnable that keeps sending its Task's quantity through PacketSender while position is below
 * CommandMenu.levelLimit, a World is the current screen and GameLoop reports at least one empty
 * slot. Each send advances position by intTable[1], sleeps for CommandMenu.timeLimit and records
 * the time in lastTick. position starts at intTable[0], set both in the instance initializer and
 * the constructor. intTable is unpacked in the static initializer from the string decoded by
 * initTableString.
 */
package game15;

public class PollingTask
        implements Runnable {

    private Task unit;
    private int position;
    private long lastTick;
    private static int guard;

    {
        position = intTable[0];
    }

    public PollingTask(Task u) {
        position = intTable[0];
        unit = u;
    }

    private static int[] intTable;
    private static String intTableString;

    static {
        initTableString();
        decodeIntTable();
    }
    // Packs every four chars of the decoded string into one int.
    private static void decodeIntTable() {
        if (guard != guard) { int g; }
        String text = intTableString;
        int count = text.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }
    }
    @Override
    public void run() {
        if (guard != guard) { int g; }
        // All three conditions are rechecked on every pass; as soon as one fails, run returns.
        for (; position < CommandMenu.levelLimit && GameCanvas.currentScreen instanceof World && GameLoop.countEmptySlots() > 0; ) {
            // Loops straight back without sleeping until timeLimit milliseconds have passed since
            // the last send.
            if (System.currentTimeMillis() - lastTick < CommandMenu.timeLimit) {
                continue;
            }
            PacketSender.getInstance().sendByteAndRefresh(unit.quantity);
            position += intTable[1];
            // lastTick is taken after the sleep, so the next pass measures from the end of this
            // send's pause.
            RuntimeController.sleepFor(CommandMenu.timeLimit);
            lastTick = System.currentTimeMillis();
        }
    }
    // Decodes the bytes and checks the trailing 16-bit hash; returns "" on mismatch.
    private static String decodeString(byte[] data) {
        if (guard != guard) { int g; }
        // The last two bytes are a big-endian 16-bit check value over the decoded payload.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] keys = {};
        for (int decryptIdx = 0; decryptIdx < len; decryptIdx++) {
            byte decoded = (byte) ((data[decryptIdx] & 255 ^ (decryptIdx * 13) & 255 ^ keys[decryptIdx * 7 + 3 & 15] & 255) - (keys[decryptIdx & 15] & 255) & 255);
            buf[decryptIdx] = decoded;
        }
        int hash = 0;
        for (int hashIdx = 0; hashIdx < len; hashIdx++) {
            // Running hash*31 plus each byte, kept to 16 bits; a mismatch returns an empty string.
            hash = hash * 31 + (buf[hashIdx] & 255) & 65535;
        }
        int expected = (data[len] & 255) << 8 | data[len + 1] & 255;
        if (hash != expected) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    private static void initTableString() {
        if (guard != guard) { int g; }
        byte[] data = new byte[10];
        data[0] = 82;
        data[1] = 60;
        data[2] = -86;
        data[3] = -7;
        data[4] = 63;
        data[5] = -41;
        data[6] = -115;
        data[7] = -85;
        data[9] = 1;
        intTableString = decodeString(data);
    }
}
