package game18;

public final class Notice {
    /* ------------------------------------------------------------------ */
    /*  Constants                                                         */
    /* ------------------------------------------------------------------ */

    private static String encodedConstants;
    private static int[] constantTable;

    /* ------------------------------------------------------------------ */
    /*  State fields                                                      */
    /* ------------------------------------------------------------------ */

    private static int opaqueFlag;

    /** Notice text (main), with subtitle, time */
    private static String text;
    private static String subtitle;

    /** Display time value set by setNotice(). */
    public static int displayTime;

    /**
     * Set by show() and showDefault(); selects the banner layout in draw().
     */
    public static boolean visible;

    /**
     * If false, draw() draws nothing. Set by setNotice() when the text
     * is non-null, cleared by clear().
     */
    static boolean active;

    /* ------------------------------------------------------------------ */
    /*  Static initializer                                                */
    /* ------------------------------------------------------------------ */

    static {
    initConstants();
    decodeConstants();
    }

    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int internalOpaque = opaqueFlag;
        }

        byte[] data = {};
        encodedConstants = decodeString(data);
    }

    /**
     * Khởi tạo mảng bảng hằng số, Phiên bản decode.
     */
    private static void decodeConstants() {
        if (opaqueFlag != opaqueFlag) {
            int internalOpaque = opaqueFlag;
        }

        String encoded = encodedConstants;
        int numPairs = encoded.length() / 4;
        int[] table = new int[numPairs];

        for (int i = 0; i < numPairs; i++) {
            table[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | encoded.charAt(i * 4 + 3);
        }
        constantTable = table;
    }

    /* ------------------------------------------------------------------ */
    /*  Core methods                                                      */
    /* ------------------------------------------------------------------ */

    /**
     * Displays the given notice via {@link #setNotice} and sets {@code visible}.
     */
    public static void show(String text) {
        if (opaqueFlag != opaqueFlag) {
            int internalOpaque = opaqueFlag;
        }
        setNotice(text, null, constantTable[1]);
        visible = constantTable[0] != 0;
    }

    /**
     * Reset the notice state. Active is also cleared.
     */
    public static void clear() {
        if (opaqueFlag != opaqueFlag) {
            int internalOpaque = opaqueFlag;
        }
        text = "";
        subtitle = null;
        visible = constantTable[9] != 0;
        displayTime = constantTable[9];
        active = constantTable[9] != 0;
    }

    /**
     * Vẽ thông báo lên màn hình.
     *
     * <p>Notice strip has three layouts:
     * <ul>
     *   <li><b>visible == true</b>: banner + text chính</li>
     *   <li><b>visible == false + subtitle != null</b>: text chính ở dòng 1,
     *       subtitle ở dòng 2</li>
     *   <li><b>otherwise</b>: một dòng, text only</li>
     * </ul>
     */
    public static void draw(ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
            int internalOpaque = opaqueFlag;
        }

        String label = text;
        if (TileMap.noticeOverride != null) {
            label = TileMap.noticeOverride;
        }

        // Early-out
        if (!active || (visible && displayTime > constantTable[2])) {
            return;
        }
        if (Game.noticeHidden) {
            return;
        }

        // Base strip
        Renderer2.drawSelectedBox(GameCanvas.centerX - constantTable[3], constantTable[4],
                constantTable[5], constantTable[6], g);

        if (visible) {
            GameCanvas.drawBanner(GameCanvas.centerX
                    - BitmapFont.mainFont.measureWidth(label) / constantTable[7] - constantTable[4],
                    constantTable[8], g, constantTable[9] != 0);
            BitmapFont.mainFont.drawText(g, label,
                    GameCanvas.centerX + constantTable[10], constantTable[11], constantTable[7]);
            return;
        }

        if (subtitle != null) {
            BitmapFont.mainFont.drawText(g, label, GameCanvas.centerX, constantTable[12], constantTable[7]);
            BitmapFont.fontSetI.drawText(g, subtitle, GameCanvas.centerX, constantTable[13], constantTable[7]);
        } else {
            BitmapFont.mainFont.drawText(g, label, GameCanvas.centerX, constantTable[11], constantTable[7]);
        }
    }

    /**
     * Displays the default notice via {@link #setNotice} and sets {@code visible}.
     */
    public static void showDefault() {
        if (opaqueFlag != opaqueFlag) {
            int internalOpaque = opaqueFlag;
        }
        setNotice(StringTable.defaultNotice, null, constantTable[1]);
        visible = constantTable[0] != 0;
    }

    /**
     * Cài đặt văn bản thông báo.
     *
     * <p>Chỉ kích hoạt khi {@code text} khác null.
     *
     * @param text       Main thông báo text (hiển thị trên thanh)
     * @param subtitle   Optional second line (used only when
     *                    {@code visible == false})
     * @param durationSecs   Display time value stored in {@code displayTime}
     */
    public static void setNotice(String text, String subtitle, int durationSecs) {
        if (opaqueFlag != opaqueFlag) {
            int internalOpaque = opaqueFlag;
        }
        if (text != null) {
            active = constantTable[0] != 0;
            Notice.text = text;
            Notice.subtitle = subtitle;
            displayTime = durationSecs;
        }
    }

    /**
     * Decode chuỗi byte -> String.
     */
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int internalOpaque = opaqueFlag;
        }

        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[16]; // placeholder key
        byte[] keyCopy = key;

        for (int i = 0; i < len; i++) {
            buf[i] = (byte) (((data[i] & 0xFF)
                    ^ ((i * 13) & 0xFF)
                    ^ (keyCopy[(i * 7 + 3) & 0xF] & 0xFF))
                    - (keyCopy[i & 0xF] & 0xFF) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = checksum * 31 + (buf[i] & 0xFF) & 0xFFFF;
        }

        int embedded = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != embedded) {
            return "";
        }

        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
