/*
 * Runs short sprite animations as effects: the static factory methods build an instance, bind it
 * to an animation from Game.animations and append it to the shared Effect.effects list. Each tick,
 * update advances the frame and removes the effect once it has run for a set time or a set number
 * of passes, while draw renders the current layer at a fixed point or at an attached unit's
 * position. Instance field initializers read intTable, so the static block must build that table
 * before any effect is created.
 */
package game16;

public final class Canvas2 extends game16.Effect {
    /**
     * Unit the effect follows; when non-null, draw copies its posX and posY every frame, so x and
     * y are ignored.
     */
    private Unit level;
    /**
     * Multiplies each layer's offsetX in draw, so a value other than intTable[0] mirrors the
     * horizontal offsets and also changes the flip flag passed to the sprite call.
     */
    private int direction = intTable[0];
    private Layout data;
    private int x;
    private int y;
    private short loopCount = (short) intTable[1];
    private int frame;
    /**
     * Zero selects loop-count mode in update; any other value selects timed mode, where loopCount
     * is ignored.
     */
    private long endTime = 0;
    private static String initText;
    private static int[] intTable;

    /**
     * Deadline is now plus duration scaled by intTable[2]; for example duration 3 with a scale of
     * k gives an end 3k milliseconds from creation.
     */
    public static void attachTimed(int animation, Unit target, int duration) {
        Canvas2 effect = new Canvas2();
        effect.data = Game.animations[animation];
        effect.level = target;
        effect.endTime = System.currentTimeMillis() + duration * intTable[2];
        Effect.effects.addElement(effect);
    }

    public static void spawnAt(int animation, int x, int y, int loops) {
        Canvas2 effect = new Canvas2();
        effect.data = Game.animations[animation];
        effect.x = x;
        effect.y = y;
        effect.loopCount = (short) loops;
        Effect.effects.addElement(effect);
    }

    public static void spawnAtFacing(int animation, int x, int y, int loops, byte direction) {
        Canvas2 effect = new Canvas2();
        effect.data = Game.animations[animation];
        effect.x = x;
        effect.y = y;
        effect.loopCount = (short) loops;
        effect.direction = direction;
        Effect.effects.addElement(effect);
    }

    public static void attachLooped(int animation, Unit target, int loops) {
        Canvas2 effect = new Canvas2();
        effect.data = Game.animations[animation];
        effect.level = target;
        effect.loopCount = (short) loops;
        Effect.effects.addElement(effect);
    }

    @Override
    public final void draw(ScaledGraphics graphics) {
        if (this.level != null) {
            this.x = this.level.posX;
            this.y = this.level.posY;
        }

        // Layer offsets are relative to the anchor; for example anchor x 100, offsetX 5 and
        // direction d give drawX 100 + 5d.
        int drawX = this.x + this.data.layers[this.frame].offsetX * this.direction;
        int drawY = this.y + this.data.layers[this.frame].offsetY;
        if (MainCanvas.isInsideView(drawX, drawY)) {
            // Off-view positions are skipped; the flip argument is intTable[1] when direction
            // equals intTable[0], otherwise intTable[3].
            SpriteAtlas.drawFrame(graphics, this.data.layers[this.frame].frameIndex, drawX, drawY, this.direction == intTable[0] ? intTable[1] : intTable[3], intTable[4]);
        }

    }

    @Override
    public final void update() {
        if (this.endTime != 0L) {
            // Timed mode wraps the frame back to intTable[1] at the end of the layers and keeps
            // looping until the deadline passes.
            this.frame += intTable[0];
            if (this.frame >= this.data.layers.length) {
                this.frame = intTable[1];
            }

            if (System.currentTimeMillis() - this.endTime > 0L) {
                // Both removal paths clear the screen shake first when the animation's count
                // equals intTable[5].
                if (this.data.count == intTable[5]) {
                    MainCanvas.shaking = intTable[1] != 0;
                }

                Effect.effects.removeElement(this);
            }
        } else {
            this.frame += intTable[0];
            if (this.frame >= this.data.layers.length) {
                // Each completed pass lowers loopCount by intTable[0]; the effect is removed once
                // it reaches zero or less, otherwise the frame restarts.
                this.loopCount = (short) (this.loopCount - intTable[0]);
                if (this.loopCount <= 0) {
                    if (this.data.count == intTable[5]) {
                        MainCanvas.shaking = intTable[1] != 0;
                    }

                    Effect.effects.removeElement(this);
                } else {
                    this.frame = intTable[1];
                }
            }
        }

        // Only every intTable[6] ticks, an attached effect is dropped when its unit has left
        // Game.units, unless that unit is the one Unit.create() returns.
        if (MainCanvas.frameTick % intTable[6] == 0 && this.level != null && this.level != Unit.create() && !Game.units.contains(this.level)) {
            Effect.effects.removeElement(this);
        }

    }

    private static String decodeText(byte[] encoded) {
        // The last two bytes hold a checksum, so only length minus two bytes are decoded.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        int i;
        for (i = 0; i < length; ++i) {
            decoded[i] = (byte) ((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        // checksum over the decoded bytes, compared with the trailing two bytes
        i = 0;

        int j;
        for (j = 0; j < length; ++j) {
            // Rolling hash kept to 16 bits; for decoded bytes 1 and 2 it becomes 1, then 1*31+2 =
            // 33.
            i = i * 31 + (decoded[j] & 255) & '\uffff';
        }

        // Trailing bytes are read big-endian, so a hash of 33 needs them to be 0 and 33; a
        // mismatch yields an empty string.
        j = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
        if (i != j) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initTextFields() {
        byte[] encoded = new byte[]{};
        initText = decodeText(encoded);
    }

    private static void initIntTable() {
        CharSequence text = initText;
        // Four characters make one int, with the first char in the highest byte; leftover
        // characters past a multiple of four are dropped, so ten characters give two ints.
        int count = text.length() / 4;
        intTable = new int[count];

        for (int i = 0; i < count; ++i) {
            intTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }

    }

    static {
        // initText must be decoded before initIntTable reads it.
        initTextFields();
        initIntTable();
    }
}
