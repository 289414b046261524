package game18;

/**
 * Ticker message entry inside the ticker queue.
 *
 * A plain data holder with a string, an associated font, and a
 * scroll duration. The one-argument constructor uses fontSetI and sets
 * duration to the constant table entry 0.
 */
public final class Message {
    /** The message text to scroll. */
    public String text;

    /** Fonts for this particular message. */
    BitmapFont font;

    /** Duration in timer ticks. */
    public int duration;

    /* ------------------------------------------------------------------ */
    /*  Constants                                                         */
    /* ------------------------------------------------------------------ */

    /** Bảng hằng số đã decode. */
    private static int[] constantTable;

    /** Tải chuỗi hằng số đã encode. */
    private static String encodedConstants;

    /* ------------------------------------------------------------------ */
    /*  State fields                                                      */
    /* ------------------------------------------------------------------ */

    private static int opaqueFlag;

    /* ------------------------------------------------------------------ */
    /*  Static initializer                                                */
    /* ------------------------------------------------------------------ */

    static {
    initConstants();
    decodeConstants();
    }

    /* ------------------------------------------------------------------ */
    /*  Constructors                                                      */
    /* ------------------------------------------------------------------ */

    /**
     * One-argument constructor: message with given text, font set to font set I,
     * and duration set to constant table entry 0.
     */
    public Message(String text) {
        this.font = BitmapFont.fontSetI;
        this.text = text;
        this.duration = constantTable[0];
    }

    /**
     * Constructor with text, font and duration.
     */
    public Message(String text, BitmapFont font, int duration) {
        this.font = font;
        this.text = text;
        this.duration = duration;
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

    /**
     * Khởi tạo hằng số mặc định cho mảng bảng hằng số trên.
     */
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int internalOpaque = opaqueFlag;
        }
        byte[] data = {(byte) 27, (byte) 141, (byte) 140, (byte) 95, (byte) 0, (byte) 20};
        encodedConstants = decodeString(data);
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
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            buf[i] = (byte) (((data[i] & 0xFF)
                    ^ ((i * 13) & 0xFF)
                    ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF) & 0xFF);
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
