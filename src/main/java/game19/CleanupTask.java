/*
 * A Runnable that carries out a reset sequence for one slot. It may log a tag, then requests
 * garbage collection, reloads the scene while the network connection reports connected, clears
 * dialogs, and sets the canvas paused flag from the first unpacked constant. The static block must
 * call initStrings before initConstants, because the constants are unpacked from flagSource, which
 * initStrings fills.
 */
package game19;

public class CleanupTask implements Runnable {
    private final int slot;

    CleanupTask(final int slot) {
        this.slot = slot;
    }

    @Override
    public final void run() {
        if (guardValue != guardValue) {
            int value = guardValue;
        }
        // 1. 로그 기록
        try {
            // The tag is logged only when the slot is unused and Flags reports ready. Any
            // exception from these checks or from the log call is swallowed, so the later steps
            // still run.
            if (!Flags.isSlotUsed(slot) && Flags.isReady()) {
                GameLoop.log(logTag);
            }
        } catch (Exception e) {
        }

        // 2. 가비지 컬렉션
        System.gc();

        // 3. 연결된 경우 장면 다시 불러오기
        if (NetworkConnection.getInstance().connected) {
            World.sceneController().reload();
        }

        // 4. 팝업 창 제거
        GameCanvas.clearDialogs();

        // 5. 일시 중지 플래그 설정
        GameCanvas.paused = constants[0] != 0;
    }

    /**
     * Filled once by initConstants. run() reads only index 0, so flagSource must yield at least
     * four chars.
     */
    private static int[] constants;
    private static int guardValue;
    private static String flagSource;

    private static void initConstants() {
        if (guardValue != guardValue) {
            int value = guardValue;
        }
        final String s = flagSource;
        // Trailing chars beyond a multiple of four are dropped by the integer division; for
        // example, length 6 gives n = 1.
        final int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // Four consecutive chars are packed high-first, for example 0, 0, 1, 2 gives 258. The
            // shifts are not masked, so a char above 0xFF would overlap its neighbour's bits.
            constants[i] =
                    (s.charAt(i * 4) << 24)
                            | (s.charAt(i * 4 + 1) << 16)
                            | (s.charAt(i * 4 + 2) << 8)
                            | s.charAt(i * 4 + 3);
        }
    }

    private static String logTag;

    private static void initStrings() {
        if (guardValue != guardValue) {
            int value = guardValue;
        }
        logTag = decodeString(new byte[] {});
        final byte[] flagSourceData = new byte[6];
        flagSourceData[0] = 32;
        flagSourceData[1] = -98;
        flagSourceData[2] = -25;
        flagSourceData[3] = -73;
        flagSource = decodeString(flagSourceData);
    }

    static {
        initStrings();
        initConstants();
    }

    private static String decodeString(final byte[] data) {
        if (guardValue != guardValue) {
            int value = guardValue;
        }
        // The final two bytes of data hold a big-endian 16-bit checksum, and only the first len
        // bytes are transformed into out.
        final int len = data.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] =
                    (byte)
                            (((data[i] & 0xFF)
                                                    ^ ((i * 13) & 0xFF)
                                                    ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
                                            - (key[i & 0x0F] & 0xFF)
                                    & 0xFF);
        }
        // The rolling hash is sum * 31 + byte, cut to 16 bits; for example, bytes 1, 2 give 33. A
        // mismatch with the stored checksum returns an empty string instead of text.
        int sum = 0;
        for (int j = 0; j < len; j++) {
            sum = (sum * 31 + (out[j] & 0xFF)) & 0xFFFF;
        }
        if (sum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
