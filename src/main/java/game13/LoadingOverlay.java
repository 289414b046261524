package game13;

/**
 * 启动画面：显示标题文本和动态加载点，
 * 展示满2秒后初始化各画面并切换到GameCore。
 */
public final class LoadingOverlay extends GameScreen2 {

    public static int counter;

    /** 打包的渲染常量字符串，每4字符编码1个int */
    private static String packedConfig;

    /** 加载点动画第4帧的文本 */
    private static String dotsSuffix;

    /** 加载计时起点，首次调用onResume时记录 */
    private static long startTime;

    private static int unusedGuard;

    /** 加载提示文本，后面接加载点 */
    private static String labelPrefix;

    /** 用于计算加载提示水平位置的文本 */
    private static String fontKey;

    /** 渲染常量，从packedConfig解包 */
    private static int[] packedInts;

    /** 标题文本 */
    private static String textKey;

    static {
        initStrings();
        initPackedInts();
    }

    /**
     * XOR + key stream + checksum decryption.
     *
     * @Cipher Transformation: r(i) = ((d[i] ^ i*13 ^ k[7i+3 mod 16]) - k[i mod 16]) mod 256
     * @Integrity 16-bit rolling checksum (h = h*31 + b, & 0xFFFF). Returns "" on mismatch.
     * @param encrypted Input byte array; the last two bytes hold the checksum
     * @return Decoded UTF-8 string, or "" if checksum fails
     */
    private static String decryptString(byte[] encrypted) {
        int guard = unusedGuard;
        int dataLen = encrypted.length - 2;
        byte[] result = new byte[dataLen];
        byte[] key = {};
        for (int i = 0; i < dataLen; i++) {
            int r = (encrypted[i] & 0xFF) ^ (i * 13 & 0xFF);
            r = (r ^ key[(i * 7 + 3) & 0x0F] & 0xFF) - (key[i & 0x0F] & 0xFF);
            result[i] = (byte) (r & 0xFF);
        }
        int h = 0;
        for (int i = 0; i < dataLen; i++) {
            h = h * 31 + (result[i] & 0xFF);
            h &= 0xFFFF;
        }
        int expected = ((encrypted[dataLen] & 0xFF) << 8) | (encrypted[dataLen + 1] & 0xFF);
        if (h != expected) {
            return "";
        }
        try {
            return new String(result, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Initializes encrypted UI strings.
     */
    private static void initStrings() {
        int guard = unusedGuard;
        {
            byte[] d0 = {};
            textKey = decryptString(d0);
        }
        {
            byte[] d1 = {};
            fontKey = decryptString(d1);
        }
        {
            byte[] d2 = {};
            labelPrefix = decryptString(d2);
        }
        {
            byte[] d3 = {};
            dotsSuffix = decryptString(d3);
        }
        {
            byte[] d4 = {};
            packedConfig = decryptString(d4);
        }
    }

    /**
     * Unpacks packedConfig string into packedInts array.
     * Each 4 chars encode one int (big-endian).
     */
    private static void initPackedInts() {
        int guard = unusedGuard;
        String s = packedConfig;
        int n = s.length() / 4;
        packedInts = new int[n];
        for (int j = 0; j < n; j++) {
            packedInts[j] = (s.charAt(j * 4) << 24)
                        | (s.charAt(j * 4 + 1) << 16)
                        | (s.charAt(j * 4 + 2) << 8)
                        | s.charAt(j * 4 + 3);
        }
    }

    /**
     * 动态加载点动画 -- 每400ms切换一帧，4帧循环
     *
     * @return "", ".", "..", or dotsSuffix
     */
    private static String loadingDots() {
        int guard = unusedGuard;
        long now = System.currentTimeMillis() / 400L;
        switch ((int)(now % 4L)) {
        case 0:
            return "";
        case 1:
            return ".";
        case 2:
            return "..";
        case 3:
            return dotsSuffix;
        default:
            return "";
        }
    }

    /**
     * Renders the loading screen display.
     *
     * @param g Graphics context for drawing the loading screen
     */
    @Override
    public final void render(ScaledGraphics g) {
        int guard = unusedGuard;
        g.setColor(packedInts[0]);
        g.fillRect(packedInts[0], packedInts[0], GameScreen.screenWidth, GameScreen.screenHeight);
        BitmapFont.largeFont.drawString(g, textKey, GameScreen.centerX, GameScreen.centerY - packedInts[1], packedInts[2]);
        int sx = GameScreen.centerX - (BitmapFont.digitFont.getStringWidth(fontKey) >> packedInts[3]);
        BitmapFont.digitFont.drawString(g, labelPrefix + loadingDots(), sx, GameScreen.centerY + packedInts[4], packedInts[0]);
    }

    /**
     * Waits until at least 2000ms have passed since the first call,
     * then initializes the screens and activates GameCore.
     */
    @Override
    public final void onResume() {
        int guard = unusedGuard;
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
        if (System.currentTimeMillis() - startTime < 2000L) {
            return;
        }
        GameScreen.initScreens();
        GameCore.getInstance().activate();
    }
}
