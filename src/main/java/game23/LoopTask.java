/*
 * Runs as a Runnable and repeats a fixed number of passes. Each pass sets World's target, clears
 * targetIndex, sends the current byte and then sleeps for GameLoop.endDelay. The count starts at
 * constants[0] and runs while it stays below iterations, and the loop also breaks once the count
 * exceeds GameLoop.endSequence. The static initializer decodes a ten-byte array into text and
 * unpacks the constants from it.
 */
package game23;

public class LoopTask
implements Runnable {

    private static int[] constants;
    /**
     * Exclusive upper bound for the pass counter.
     */
    private int iterations;
    private static String text;
    private static int guard;

    static {
        LoopTask.initStrings();
        LoopTask.initConstants();
    }

    /**
     * Creates a loop task that runs set number of times.
     */
    public LoopTask(int iterations) {
        this.iterations = iterations;
    }

    // Unpacks four chars of the decoded text into each int constant.
    private static void initConstants() {
        if (guard != guard) {
            int value = guard;
        }
        String packed = text;
        int count = packed.length() / 4;
        constants = new int[count];
        int index = 0;
        while (index < count) {
            LoopTask.constants[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
            ++index;
        }
    }

    @Override
    public void run() {
        if (guard != guard) {
            int value = guard;
        }
        // The count starts at constants[0] rather than zero, so a start of s and an iterations
        // value of s+3 give three passes.
        int i = constants[0];
        while (i < this.iterations) {
            World.setTarget(constants[1], constants[0], constants[0]);
            World.targetIndex = constants[0];
            PacketSender.getInstance().sendCurrentByte();
            try {
                Thread.sleep(GameLoop.endDelay);
            }
            catch (InterruptedException interruptedException) {}
            // The check comes after the send, so the pass that first exceeds endSequence still
            // sends before the loop breaks; with endSequence 5, the last pass is the one with i =
            // 6.
            if (i > GameLoop.endSequence) break;
            ++i;
        }
    }

    // Decodes an obfuscated string and verifies its 16-bit checksum.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; ++i) {
            out[i] = (byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int hash = 0;
        int index = 0;
        while (index < length) {
            hash = hash * 31 + (out[index] & 0xFF) & 0xFFFF;
            ++index;
        }
        int checksum = (data[length] & 0xFF) << 8 | data[length + 1] & 0xFF;
        if (hash != checksum) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        // The last two bytes form the checksum that decodeString compares, and every byte before
        // them is payload.
        byte[] encoded = new byte[10];
        encoded[0] = -63;
        encoded[1] = 20;
        encoded[2] = 75;
        encoded[3] = 3;
        encoded[4] = -84;
        encoded[5] = -13;
        encoded[6] = -122;
        encoded[7] = -86;
        encoded[9] = 30;
        text = LoopTask.decodeString(encoded);
    }
}
