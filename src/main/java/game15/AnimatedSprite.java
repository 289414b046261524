/*
 * Holds one sprite-sheet animation at a fixed screen position, with a type code that sets both how
 * fast it steps in advance and which sheet and cell layout draw uses. Callers step it with advance
 * and paint it with draw, reading or resetting the public frame counter as needed. Every numeric
 * parameter is read from intConstants, which the static initializer unpacks once from a decoded
 * string before any instance exists.
 */
package game15;

public final class AnimatedSprite {

    /**
     * Current cell index on the sheet; draw turns it into the source y offset, and inside this
     * class advance only increments it, so any wrap-around or end check is the caller's job.
     */
    public int frame = AnimatedSprite.intConstants[0];
    private int posX;
    private int posY;
    private int kind;
    /**
     * Call counter for the slower kinds, letting frame move once every intConstants[2] calls
     * instead of on every call.
     */
    private int tick = AnimatedSprite.intConstants[0];

    /* ---- Encrypted integer constants (4 chars each → int) ---- */
    private static int[] intConstants;
    private static String encodedText;
    static {
        // Order matters: initIntConstants reads encodedText, so the string is decoded first, and
        // both finish before any constructor runs, which the field initializers of frame and tick
        // rely on.
        initEncodedText();
        initIntConstants();
    }

    public AnimatedSprite(int x, int y, int type) {
        this.posX = x;
        this.posY = y;
        this.kind = type;
    }

    /**
     * Kind 0 steps frame on every call; kinds equal to intConstants[1] through intConstants[5]
     * bump tick and step frame only when tick is a multiple of intConstants[2], so with a divisor
     * of d the frame moves on ticks d, 2d, 3d. Any other kind leaves the sprite unchanged.
     */
    public final void advance() {
        if (this.kind == AnimatedSprite.intConstants[1]) {
            this.tick += AnimatedSprite.intConstants[1];
            if (this.tick % AnimatedSprite.intConstants[2] == 0) {
                this.frame += AnimatedSprite.intConstants[1];
            }
        } else if (this.kind == 0) {
            this.frame += AnimatedSprite.intConstants[1];
        } else if (this.kind == AnimatedSprite.intConstants[2] || this.kind == AnimatedSprite.intConstants[3] || this.kind == AnimatedSprite.intConstants[4] || this.kind == AnimatedSprite.intConstants[5]) {
            this.tick += AnimatedSprite.intConstants[1];
            if (this.tick % AnimatedSprite.intConstants[2] == 0) {
                this.frame += AnimatedSprite.intConstants[1];
            }
        }
    }

    /**
     * Picks a sheet by kind and cuts one cell whose source x is intConstants[0] and whose y grows
     * with frame, so cells are stacked vertically; an unmatched kind draws nothing.
     */
    public final void draw(ScaledGraphics g) {
        if (this.kind == 0) {
        	// Kind 0 uses square cells of side intConstants[3] and is placed at posX, posY with no
        	// offset.
        	g.drawRegion(World.effectSheet, AnimatedSprite.intConstants[0], this.frame * AnimatedSprite.intConstants[3], AnimatedSprite.intConstants[3], AnimatedSprite.intConstants[3], AnimatedSprite.intConstants[0], this.posX, this.posY, AnimatedSprite.intConstants[0]);
        } else if (this.kind == AnimatedSprite.intConstants[1]) {
        	g.drawRegion(World.anchoredEffectSheet, AnimatedSprite.intConstants[0], this.frame * AnimatedSprite.intConstants[6], AnimatedSprite.intConstants[6], AnimatedSprite.intConstants[6], AnimatedSprite.intConstants[0], this.posX, this.posY, AnimatedSprite.intConstants[7]);
        } else if (this.kind == AnimatedSprite.intConstants[2]) {
        	// This sheet's cell is intConstants[9] wide and intConstants[8] tall, stepping by its
        	// height; like the kinds below it is offset by intConstants[6] and intConstants[4]
        	// from the stored position.
        	g.drawRegion(World.stripEffectSheet, AnimatedSprite.intConstants[0], this.frame * AnimatedSprite.intConstants[8], AnimatedSprite.intConstants[9], AnimatedSprite.intConstants[8], AnimatedSprite.intConstants[0], this.posX + AnimatedSprite.intConstants[6], this.posY + AnimatedSprite.intConstants[4], AnimatedSprite.intConstants[6]);
        } else if (this.kind == AnimatedSprite.intConstants[3]) {
        	// These two kinds find the cell by shifting rather than multiplying, so the stride is
        	// a power of two (a shift of 4 puts frame 3 at y 48) while the drawn cell is
        	// intConstants[10] square.
        	g.drawRegion(World.firstShiftedSheet, AnimatedSprite.intConstants[0], this.frame << AnimatedSprite.intConstants[3], AnimatedSprite.intConstants[10], AnimatedSprite.intConstants[10], AnimatedSprite.intConstants[0], this.posX + AnimatedSprite.intConstants[6], this.posY + AnimatedSprite.intConstants[4], AnimatedSprite.intConstants[6]);
        } else if (this.kind == AnimatedSprite.intConstants[4]) {
            g.drawRegion(World.secondShiftedSheet, AnimatedSprite.intConstants[0], this.frame << AnimatedSprite.intConstants[3], AnimatedSprite.intConstants[10], AnimatedSprite.intConstants[10], AnimatedSprite.intConstants[0], this.posX + AnimatedSprite.intConstants[6], this.posY + AnimatedSprite.intConstants[4], AnimatedSprite.intConstants[6]);
        } else if (this.kind == AnimatedSprite.intConstants[5]) {
            g.drawRegion(World.squareEffectSheet, AnimatedSprite.intConstants[0], this.frame * AnimatedSprite.intConstants[9], AnimatedSprite.intConstants[9], AnimatedSprite.intConstants[9], AnimatedSprite.intConstants[0], this.posX + AnimatedSprite.intConstants[6], this.posY + AnimatedSprite.intConstants[4], AnimatedSprite.intConstants[6]);
        }
    }
    
    /* ---- Decrypt embedded string constants ---- */
    private static void initEncodedText() {
        byte[] e0 = {                                                      };
        encodedText = decryptString(e0);
    }
    
    /* ---- Unpack the integer constants (4 chars each) ---- */
    private static void initIntConstants() {
        String ds = encodedText;
        // Each group of four chars becomes one int, first char in the high byte; leftover chars
        // past a multiple of four are dropped, and a decoded empty string gives an empty array.
        intConstants = new int[ds.length() / 4];
        for (int i = 0; i < intConstants.length; i++) {
            intConstants[i] = (ds.charAt(i * 4) << 24)
                         | (ds.charAt(i * 4 + 1) << 16)
                         | (ds.charAt(i * 4 + 2) << 8)
                         |  ds.charAt(i * 4 + 3);
        }
    }

    /* ---- Decrypt an encoded byte array back to a String ---- */
    private static String decryptString(byte[] data) {
        // The last two bytes of data are a big-endian checksum; each earlier byte is XORed with
        // the low byte of i*13 and a key byte, then has a second key byte subtracted. Both key
        // indices are masked with 0x0F, so only the first sixteen key bytes take part.
        int len = data.length - 2;
        byte[] key = {                                                                                  };
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            b = (byte) (((b & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
            out[i] = b;
        }
        // Base-31 rolling hash of the decoded bytes kept to 16 bits, compared with the trailing
        // pair; a mismatch returns an empty string rather than garbled text.
        int check = 0;
        for (int i = 0; i < len; i++) {
            check = (check * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (check != expected) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
