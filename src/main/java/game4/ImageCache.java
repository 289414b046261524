package game4;

import javax.microedition.lcdui.Image;

/**
 * Static cache of images indexed by image id, filled from the record store,
 * by loading or from the server.
 */
public final class ImageCache {
    public static ObjectMap imageCache;
    public static ObjectMap secondaryCache;

    static {
        initStrings();
        initArrays();
        imageCache = new ObjectMap();
        secondaryCache = new ObjectMap();
    }

    /**
     * Returns the cache entry for an image id. A missing image is looked up in the
     * record store; other sources are tried at most once every 10 seconds.
     */
    public static SpriteFrame loadImage(short imgIdx) {
        try {
            SpriteFrame f;
            if ((((f = (SpriteFrame) imageCache.get(String.valueOf(imgIdx))) != null) && (f == null || f.image != null))) System.currentTimeMillis();
            else {
                if (f == null) {
                    f = new SpriteFrame();
                    imageCache.put(String.valueOf(imgIdx), f);
                }
                f.image = ImageDecoder.decode(RMS.load(resPrefix + imgIdx));
                if (f.image == null && System.currentTimeMillis() / 1000 - f.startTime > 10) {
                    f.startTime = (int) (System.currentTimeMillis() / 1000);
                    if (imgIdx >= 0) f.image = GameScreen.loadImage(urlPrefix + imgIdx + urlSuffix);
                    if (f.image == null && ServerLink.getInstance().isConnected()) {
                        NetworkClient.getInstance().sendShortMessageD(imgIdx);
                        f.startTime = (int) (System.currentTimeMillis() / 1000);
                    }
                    System.currentTimeMillis();
                }
            }
            return f;
        } catch (Exception e) {
        }
        return null;
    }

    private static String resPrefix;

    private static String urlPrefix;

    private static String urlSuffix;

    private static int[] values;

    private static String values3;

    private static String decodeString(byte[] D) {
        int n = D.length - 2;
        byte[] c = new byte[n];
        byte[] keyData = {};
        for (int i = 0; i < n; i++) c[i] = (byte) (((D[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keyData[(i * 7 + 3) & 0xF] & 0xFF)) - (keyData[i & 0xF] & 0xFF) & 0xFF);
        int chk = 0;
        for (int i = 0; i < n; i++) chk = (chk * 31 + (c[i] & 0xFF)) & 0xFFFF;
        if (chk != ((D[n] & 0xFF) << 8 | (D[n + 1] & 0xFF))) return "";
        try {
            return new String(c, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        resPrefix = decodeString(new byte[]{});
        urlPrefix = decodeString(new byte[]{});
        urlSuffix = decodeString(new byte[]{});
        values3 = decodeString(new byte[]{111, 11, 62, -6, 0, 0});
    }

    private static void initArrays() {
        // Each int is packed into four chars, high byte first.
        String s = values3;
        int n = s.length() / 4;
        values = new int[n];
        for (int i = 0; i < n; i++) values[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
    }

    /** Stores an image received for an id; empty data only records the attempt time. */
    public static void storeImage(short imgIdx, byte[] d) {
        try {
            SpriteFrame f;
            if ((f = (SpriteFrame) imageCache.get(String.valueOf(imgIdx))) == null) f = new SpriteFrame();
            imageCache.put(String.valueOf(imgIdx), f);
            if (d.length > 0) f.image = Image.createImage(d, values[0], d.length);
            else f.startTime = (int) (System.currentTimeMillis() / 1000);
            System.currentTimeMillis();
        } catch (Exception e) {
        }
    }
}
