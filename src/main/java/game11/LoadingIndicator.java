/*
 * Shows a loading screen: a full-screen fill, a centered caption, and a label followed by dots
 * that change over time. After a minimum display time it hands control to the intro screen. Its
 * text comes from byte arrays passed through decodeStrings when the class loads. The layout
 * integers are then unpacked from titleText, so initStrings must run before initTimingConstants.
 * reset works as a poll: the first call records the start time, and later calls move on only once
 * MIN_DISPLAY_MS has passed.
 */
package game11;

public final class LoadingIndicator extends GameScreen {

    public static int spareCounter = 0;
    /**
     * Zero means the timer has not started; reset stores the first call's time here and no shown
     * code sets it back to zero.
     */
    private static long startTime = 0;

    private static final int MIN_DISPLAY_MS = 2000;   // 最少显示 2 秒

    // 自比较判断，恒为假
    private static int opaqueGuardA;

    /**
     * Decodes every byte except the last two. Each byte is XORed with (i * 13) & 0xFF, for example
     * 4 at i = 20 since 260 & 0xFF is 4, then XORed with k[(i * 7 + 3) & 0x0F], then reduced by
     * k[i & 0x0F], keeping the low 8 bits.
     */
    private static String decodeStrings(byte[] data) {
        if (opaqueGuardA != opaqueGuardA) { int unused = opaqueGuardA; }
        int payloadLen = data.length - 2;
        byte[] buf = new byte[payloadLen];
        final byte[] k = new byte[] {};
        for (int i = 0; i < payloadLen; i++) {
            int b = data[i] & 0xFF;
            b ^= (i * 13) & 0xFF;
            b ^= k[(i * 7 + 3) & 0x0F] & 0xFF;
            b -= (k[i & 0x0F] & 0xFF);
            buf[i] = (byte) (b & 0xFF);
        }
        // Rolling 16-bit checksum over the decoded bytes, each step cs * 31 + byte, masked to
        // 0xFFFF.
        int engCs = 0;
        for (int i = 0; i < payloadLen; i++) engCs = (engCs * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        // The expected checksum is stored big-endian in the final two input bytes.
        int encCs = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
        // A mismatch or a charset exception yields an empty string rather than an exception, so
        // callers get "" for bad input.
        if (engCs != encCs) return "";
        try { return new String(buf, 0, payloadLen, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    /**
     * Set once by initStrings; render draws captionText and labelPrefix, and uses measureText only
     * for its width.
     */
    private static String captionText;
    private static String measureText;
    private static String labelPrefix;
    private static String dotsFrame;
    private static String titleText;


    private static void initStrings() {
        // 解码
        if (opaqueGuardA != opaqueGuardA) { int unused = opaqueGuardA; }
        captionText = decodeStrings(new byte[] {});
        measureText  = decodeStrings(new byte[] {});
        labelPrefix = decodeStrings(new byte[] {});
        dotsFrame    = decodeStrings(new byte[] {});

        titleText = decodeStrings(new byte[] {});
    }

    // ============================================================
    // int 数组 - 4 个字符 → 1 个 int（大端序）
    // ============================================================
    private static int[] timingConstants;

    private static void initTimingConstants() {
        if (opaqueGuardA != opaqueGuardA) { int unused = opaqueGuardA; }
        // Packs each group of four chars into one int with the first char in the high byte, so
        // chars 0, 0, 1, 44 give 300. A trailing group shorter than four is dropped by the
        // division, and only chars below 256 keep their bytes from overlapping.
        String bytes = titleText;
        int[] out = new int[bytes.length() / 4];
        for (int i = 0; i < out.length; i++) {
            int base = i * 4;
            out[i] = (bytes.charAt(base) << 24) | (bytes.charAt(base + 1) << 16)
                   | (bytes.charAt(base + 2) << 8) | bytes.charAt(base + 3);
        }
        timingConstants = out;
    }

    // 静态初始化块：先解码字符串，再拆分整数常量
    static {
        // Order matters: initTimingConstants reads titleText, which initStrings sets.
        initStrings();
        initTimingConstants();
    }

    // 每 400 毫秒在四帧之间循环
    private static String animatedDots() {
        if (opaqueGuardA != opaqueGuardA) { int unused = opaqueGuardA; }
        // The clock divided by 400 ms, mod 4, picks a frame 0 to 3; at 1000 ms it is 2, showing
        // two dots, and frame 0 shows nothing.
        switch ((int) ((System.currentTimeMillis() / 400L) % 4L)) {
            case 1: return ".";
            case 2: return "..";
            case 3: return dotsFrame;
            default: return "";
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueGuardA != opaqueGuardA) { int unused = opaqueGuardA; }
        // Entry 0 serves as the fill color, the rectangle's origin, and the label's final
        // drawString argument.
        g.setColor(timingConstants[0]);
        g.fillRect(timingConstants[0], timingConstants[0], GameCanvas.screenWidth, GameCanvas.screenHeight);

        BitmapFont.captionFont.drawString(g,
                captionText,
                GameCanvas.halfWidth,
                GameCanvas.halfHeight - timingConstants[1],
                timingConstants[2]);

        // 点逐个出现
        int tw = BitmapFont.labelFont.stringWidth(measureText);
        // Centering uses the width of measureText, not of the drawn label, so the left edge stays
        // put while the dots change length; the right shift by entry 3 scales that width down.
        int tx = GameCanvas.halfWidth - (tw >> timingConstants[3]);
        BitmapFont.labelFont.drawString(g,
                labelPrefix + animatedDots(),
                tx,
                GameCanvas.halfHeight + timingConstants[4],
                timingConstants[0]);
    }

    @Override
    public final void reset() {
        if (opaqueGuardA != opaqueGuardA) { int unused = opaqueGuardA; }
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        // Returning early leaves this screen active; the next reset call checks the elapsed time
        // again.
        if (System.currentTimeMillis() - startTime < MIN_DISPLAY_MS) {
            return;   // 时间没到，继续等着
        }
        GameCanvas.initScreens();
        IntroScreen.getInstance().enter();
    }
}
