/*
 * A Runnable that repeats one step while its counter is below repeats: prepare Resources, reset
 * lastFrame, and flush NetSender. It sleeps GameController.elapsedCounter milliseconds between
 * steps and stops early once the counter passes GameController.maxCycle. The static initializer
 * builds encodedString from an embedded byte array before decodeCodeWords unpacks it, and that
 * order is required.
 */
package game6;

public class AutoActionTask implements Runnable {
    /**
     * Constants unpacked four chars at a time from encodedString. run reads entries 0 and 1.
     */
    private static int[] codeWords;
    /**
     * Exclusive upper bound of the loop counter in run.
     */
    private int repeats;
    private static String encodedString;
    // Only ever compared with itself, so the checks on it never pass.
    private static int opaqueFlag;

    static {
        initEncodedString();
        decodeCodeWords();
    }

    public AutoActionTask(final int repeats) {
        this.repeats = repeats;
    }

    private static void decodeCodeWords() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        final String source = encodedString;
        final int count = source.length() / 4;
        codeWords = new int[count];
        for (int i = 0; i < count; ++i) {
            codeWords[i] =
                    (source.charAt(i * 4)) << 24
                    | (source.charAt(i * 4 + 1)) << 16
                    | (source.charAt(i * 4 + 2)) << 8
                    | (source.charAt(i * 4 + 3));
        }
    }

    @Override
    public void run() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // The counter starts at codeWords[0] instead of a literal.
        for (int i = codeWords[0]; i < repeats; ++i) {
            Resources.prepare(codeWords[1], codeWords[0], codeWords[0]);
            Resources.lastFrame = codeWords[0];
            NetSender.getInstance().flush();
            try {
                // An interrupt is swallowed, so only repeats or maxCycle ends the loop.
                Thread.sleep(GameController.elapsedCounter);
            } catch (InterruptedException e) {
            }
            // The check comes after the step and the sleep. Counting from 0 with maxCycle 3, steps
            // run for i = 0 through 4, and the loop breaks after i = 4.
            if (i > GameController.maxCycle) {
                break;
            }
        }
    }

    // Decodes an embedded string; returns "" when its trailing checksum does not match.
    private static String decodeString(final byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // The two trailing bytes are the stored checksum.
        final int length = encoded.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = new byte[] {};
        for (int i = 0; i < length; ++i) {
            // Key indexes are masked with & 15, so only the first 16 key bytes are addressed.
            decoded[i] = (byte) (((encoded[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 15] & 0xff)) - (key[i & 15] & 0xff));
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = ((checksum * 31 + (decoded[j] & 0xff)) & 0xffff);
        }
        // A mismatch between the 16-bit rolling hash and the stored big-endian value gives "".
        if (checksum != (((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncodedString() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // Ten bytes: eight payload bytes plus two checksum bytes. Index 8 stays at its default
        // zero.
        final byte[] data = new byte[10];
        data[0] = (byte) (-63);
        data[1] = (byte) 20;
        data[2] = (byte) 75;
        data[3] = (byte) 3;
        data[4] = (byte) (-84);
        data[5] = (byte) (-13);
        data[6] = (byte) (-122);
        data[7] = (byte) (-86);
        data[9] = (byte) 30;
        encodedString = decodeString(data);
    }
}
