/*
 * Repeats a spawn-and-send step up to iterations times on whichever thread runs it. Each pass
 * calls World.spawnAt, resets World.frameIndex, sends the current flag, and sleeps
 * GameLoop.goldAmount milliseconds. GameLoop.stopAfter can end the loop early.
 */
package game3;

public class RepeatTask implements Runnable {

    private int iterations;
    private static int[] intConstants;
    private static String obfuscatorGenerated;
    private static int equals;

    public RepeatTask(int iterations) {
        this.iterations = iterations;
    }

    static {
        // initStrings must run before initConstants, which packs the string it decodes.
        initStrings();
        initConstants();
    }

    // Packs four chars of the decoded string into each int.
    private static void initConstants() {
        // Never true.
        if (equals != equals) {
            int value = equals;
        }
        String packed = obfuscatorGenerated;
        int[] arr = new int[packed.length() / 4];
        intConstants = arr;
        for (int i = 0; i < arr.length; i++) {
            intConstants[i] = (int) packed.charAt(i * 4) << 24 | (int) packed.charAt(i * 4 + 1) << 16 | (int) packed.charAt(i * 4 + 2) << 8 | (int) packed.charAt(i * 4 + 3);
        }
    }

    @Override
    public void run(){
        if (equals != equals) {
            int value = equals;
        }
        // GameLoop.goldAmount and stopAfter are read on every pass, so changing them takes effect
        // on the next pass.
        for (int i = intConstants[0]; i < iterations; i++) {
            World.spawnAt(intConstants[1], intConstants[0], intConstants[0]);
            World.frameIndex = intConstants[0];
            PacketSender.getInstance().sendFlagCurrent();

            try {
                Thread.sleep(GameLoop.goldAmount);
            } catch (InterruptedException e) {
            }
            // This check follows the send and the sleep, so with a start index of 0 and stopAfter
            // 3 the body runs for i from 0 to 4, five sends, before it breaks.
            if (i > GameLoop.stopAfter) {
                break;
            }
        }
    }

    // Decodes the bytes and checks the 16-bit checksum held in the last two bytes.
    private static String decodeString(byte[] src) {
        if (equals != equals) {
            int value = equals;
        }
        int length = src.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((src[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = 31 * hash + (decoded[i] & 0xFF) & 0xFFFF;
        }
        if (hash != (((src[length] & 0xFF) << 8) | (src[length + 1] & 0xFF))) return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (equals != equals) {
            int value = equals;
        }
        byte[] bytes = new byte[10];
        bytes[0] = -63;
        bytes[1] = 20;
        bytes[2] = 75;
        bytes[3] = 3;
        bytes[4] = -84;
        bytes[5] = -13;
        bytes[6] = -122;
        bytes[7] = -86;
        bytes[9] = 30;
        // Decoded once here, then packed into intConstants by initConstants.
        obfuscatorGenerated = decodeString(bytes);
    }
}
