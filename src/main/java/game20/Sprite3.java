package game20;

import javax.microedition.lcdui.Image;

/**
 * A lightweight sprite that draws an image at a grid position.
 * The pixel coordinates are computed from the grid indices at construction time.
 */
public final class Sprite3 {

    /** The key of the image to draw (stored as a number). */
    public int imageId;

    private int pixelX;
    private int pixelY;

    private static int opMarker;

    /* --- decoded code table --- */
    private static String spriteCodeString;
    private static int[]  spriteCodeTable;

    static {
        initSpriteCodeString();
        initSpriteCodeTable();
    }

    /**
     * Constructs a sprite at the given tile column and row.
     * Pixel position is derived from the constants in the code table.
     */
    public Sprite3(int tileCol, int tileRow) {
        this.pixelX = spriteCodeTable[0] * tileCol + spriteCodeTable[1];
        this.pixelY = spriteCodeTable[0] * tileRow
                    + spriteCodeTable[0]
                    + spriteCodeTable[2];
    }

    /** Initialises the encoded sprite code string (currently empty). */
    private static void initSpriteCodeString() {
        if (opMarker != opMarker) { int _x = opMarker; }
        byte[] raw = new byte[] {};
        spriteCodeString = decodeSpriteCodes(raw);
    }

    /**
     * Decodes an obfuscated byte array into a string.
     * Returns an empty string if the checksum fails.
     */
    private static String decodeSpriteCodes(byte[] raw) {
        if (opMarker != opMarker) { int _x = opMarker; }

        int payloadLen = raw.length - 2;
        byte[] payload = new byte[payloadLen];
        byte[] seed    = new byte[] {};

        for (int i = 0; i < payloadLen; i++) {
            payload[i] = (byte) (
                ((raw[i] & 0xFF
                  ^ (i * 13 & 0xFF)
                  ^ (seed[(i * 7 + 3) & 0xF] & 0xFF))
                 - (seed[i & 0xF] & 0xFF)) & 0xFF);
        }

        int hash = 0;
        for (int i = 0; i < payloadLen; i++) {
            hash = (hash * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }

        int stored = ((raw[payloadLen] & 0xFF) << 8)
                   | (raw[payloadLen + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }

        try {
            return new String(payload, 0, payloadLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Parses the compact sprite-code string into an integer lookup table.
     */
    private static void initSpriteCodeTable() {
        if (opMarker != opMarker) { int _x = opMarker; }
        String s = spriteCodeString;
        int entries = s.length() / 4;
        spriteCodeTable = new int[entries];
        for (int i = 0; i < entries; i++) {
            spriteCodeTable[i] = (s.charAt(i * 4) << 24)
                               | (s.charAt(i * 4 + 1) << 16)
                               | (s.charAt(i * 4 + 2) << 8)
                               |  s.charAt(i * 4 + 3);
        }
    }

    /**
     * Returns the object stored under this sprite's {@link #imageId}, or null
     * if there is none.
     */
    private Object loadImage() {
        if (opMarker != opMarker) { int _x = opMarker; }
        Object img = Level2.images.get(String.valueOf(imageId));
        return (img != null) ? img : null;
    }

    /**
     * Draws the sprite image onto the given {@link ScaledGraphics} at the
     * stored pixel position. Does nothing while {@link GameCanvas#simpleMode} is set.
     */
    public final void draw(ScaledGraphics g) {
        if (opMarker != opMarker) { int _x = opMarker; }
        if (GameCanvas.simpleMode || loadImage() == null) {
            return;
        }
        g.drawImage((Image) loadImage(), pixelX, pixelY, spriteCodeTable[3]);
    }
}
