/*
 * Draws one cached image at a screen position worked out from grid coordinates. The constructor
 * turns x and y into pixels once, and draw looks the image up in Session.imageCache, using the
 * decimal text of spriteId as the key. Nothing is drawn while GameCanvasScreen.hideSprites is set
 * or when the cache has no entry for the id. The scale and offset values come from a static int
 * table built at class load, as in ItemData.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class Sprite3 {

    /**
     * Not set by the constructor, so it must be assigned before draw, because draw uses it to pick
     * the image.
     */
    public int spriteId;
    private int screenX;
    private int screenY;

    public final void draw(ScaledGraphics graphics) {
        if (guard != 0 && guard == Integer.MIN_VALUE) return;
        // lookUp runs twice here, once to test for null and once to fetch the image, so each draw
        // makes two cache reads.
        if (!GameCanvasScreen.hideSprites && this.lookUp() != null) {
            graphics.drawScaledImage((Image) this.lookUp(), this.screenX, this.screenY, constants[3]);
        }
    }

    private Object lookUp() {
        if (guard != 0 && guard == Integer.MIN_VALUE) return null;
        Object resource;
        // The key is the decimal string of the id, so spriteId 42 looks up "42".
        if ((resource = ((Object) (Session.imageCache.get(String.valueOf(this.spriteId))))) != null) {
            return resource;
        }
        return null;
    }

    public Sprite3(int x, int y) {
        // Both axes scale by constants[0]: x = 2 gives 2*constants[0] + constants[1] pixels, while
        // y gets one more constants[0] plus constants[2], which puts row 0 one cell lower than
        // column 0 is to the right.
        this.screenX = x * constants[0] + constants[1];
        this.screenY = y * constants[0] + constants[0] + constants[2];
    }

    private static int guard = 0;

    private static String encodedConstants;
    private static int constants[];

    private static void initEncoded() {
        if (guard != 0 && guard == Integer.MIN_VALUE) return;
        byte[] data = new byte[]{};
        encodedConstants = decodeEncoded(data);
    }

    private static void initConstants() {
        if (guard != 0 && guard == Integer.MIN_VALUE) return;
        String str = encodedConstants;
        int count = str.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; ++i) {
            constants[i] = (((int) str.charAt(i * 4)) << 24) |
                    (((int) str.charAt(i * 4 + 1)) << 16) |
                    (((int) str.charAt(i * 4 + 2)) << 8) |
                    ((int) str.charAt(i * 4 + 3));
        }
    }

    static {
        // Order matters: initConstants calls length() on encodedConstants, so initEncoded must
        // store that string first.
        initEncoded();
        initConstants();
    }

    // Decodes the packed constant table; the last two bytes hold a checksum of the payload.
    private static String decodeEncoded(byte[] data) {
        int i;
        if (guard != 0 && guard == Integer.MIN_VALUE) return "";
        int payloadLen = data.length - 2;
        byte[] decoded = new byte[payloadLen];
        byte[] keydatas = {};
        for (i = 0; i < payloadLen; i++) {
            int decodedByte = (data[i] & 0xFF) ^
                    ((i * 13) & 0xFF);
            decodedByte ^= keydatas[((3 + 7 * i) & 15)] & 0xFF;
            decoded[i] = (byte) ((decodedByte - (keydatas[i & 15] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (i = 0; i < payloadLen; i++) {
            int byteValue = decoded[i] & 0xFF;
            checksum = checksum * 31 + byteValue;
            checksum &= 0xFFFF;
        }

        int dataChecksum = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);

        if (checksum != dataChecksum) {
            return "";
        }

        try {
            return new String(decoded, 0, payloadLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
