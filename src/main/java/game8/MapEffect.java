/*
 * Keeps short sprite animations in the shared Actor2.actors list until they finish. Each factory
 * method takes a sprite from World.layers. The sprite either follows a Player or sits at a fixed
 * point. Its lifetime is bounded either by wall-clock time or by a number of passes through the
 * sprite's cells. update advances the frame and removes the effect when it ends. draw places the
 * current cell relative to the anchor. The static block must run before any instance is built,
 * because the constructor, draw and update all read the constants it loads.
 */
package game8;

public final class MapEffect
extends Actor2 {
    /**
     * Anchor position; for an owned effect draw overwrites it from the owner's position every
     * frame, otherwise it keeps the value the factory stored.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Passes left through the sprite's cells; only the loop-based branch of update reads it.
     */
    private short loopsLeft;
    private Layer sprite;
    private int direction;
    /**
     * Zero makes update use loop counting; any other value is the absolute time in milliseconds
     * after which the effect is removed.
     */
    private long expiryMillis;
    private Player owner;
    private int frameIndex;
    private static String constantsText;
    /**
     * Filled by loadConstants from the decoded constantsText; every method below indexes into it.
     */
    private static int[] constants;
    private static int opaqueGuard;

    public static void addTimedEffect(int effectId, Player player, int duration) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        MapEffect mapEffect = new MapEffect();
        mapEffect.sprite = World.layers[effectId];
        mapEffect.owner = player;
        // The duration is scaled by constants[2] and added to the current time, giving a non-zero
        // expiry that switches update to its timed branch.
        mapEffect.expiryMillis = System.currentTimeMillis() + (long)(duration * constants[2]);
        Actor2.actors.addElement(mapEffect);
    }

    public static void addPositionedEffect(int effectId, int x, int y, int loops, byte direction) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        MapEffect mapEffect = new MapEffect();
        mapEffect.sprite = World.layers[effectId];
        mapEffect.offsetX = x;
        mapEffect.offsetY = y;
        // The loop count is narrowed to short, so counts outside the short range wrap.
        mapEffect.loopsLeft = (short)loops;
        mapEffect.direction = direction;
        Actor2.actors.addElement(mapEffect);
    }

    public static void addAttachedEffect(int effectId, Player player, int loops) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        MapEffect mapEffect = new MapEffect();
        mapEffect.sprite = World.layers[effectId];
        mapEffect.owner = player;
        mapEffect.loopsLeft = (short)loops;
        Actor2.actors.addElement(mapEffect);
    }

    @Override
    public final void draw(ScaledCanvas graphics) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        // Copying the owner's coordinates here keeps the effect attached while the player moves,
        // and the last copied position remains if the player is later removed.
        if (this.owner != null) {
            this.offsetX = this.owner.posX;
            this.offsetY = this.owner.posY;
        }
        // The cell's x offset is multiplied by direction, so a negative direction puts the cell on
        // the opposite side of the anchor while y is unaffected.
        int x = this.offsetX + this.sprite.cells[this.frameIndex].x * this.direction;
        int y = this.offsetY + this.sprite.cells[this.frameIndex].y;
        if (Clock.isVisible(x, y)) {
            // Frames are culled by Clock.isVisible, and the flag passed to drawFrame depends on
            // whether direction still equals the constructor default constants[0].
            SpriteFrame.drawFrame(graphics, this.sprite.cells[this.frameIndex].ticks, x, y, this.direction == constants[0] ? constants[1] : constants[3], constants[4]);
        }
    }

    static {
        // Order matters: loadConstants reads constantsText, so the text must be decoded first.
        MapEffect.initConstantsText();
        MapEffect.loadConstants();
    }

    public static void addStaticEffect(int effectId, int x, int y, int loops) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        // Same as addPositionedEffect except that direction keeps the constructor default.
        MapEffect mapEffect = new MapEffect();
        mapEffect.sprite = World.layers[effectId];
        mapEffect.offsetX = x;
        mapEffect.offsetY = y;
        mapEffect.loopsLeft = (short)loops;
        Actor2.actors.addElement(mapEffect);
    }

    public MapEffect() {
        // An expiryMillis of 0 means a new effect is loop-based unless a factory sets an expiry.
        this.direction = constants[0];
        this.loopsLeft = (short)constants[1];
        this.expiryMillis = 0L;
    }

    @Override
    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        // Timed effects wrap their frame back to constants[1] indefinitely and end only on the
        // clock check.
        if (this.expiryMillis != 0L) {
            this.frameIndex += constants[0];
            if (this.frameIndex >= this.sprite.cells.length) {
                this.frameIndex = constants[1];
            }
            // Comparing the difference with zero, rather than the two times directly, removes the
            // effect on the first update after the expiry moment.
            if (System.currentTimeMillis() - this.expiryMillis > 0L) {
                // Effects whose sprite layer index equals constants[5] reset Clock.frozen as they
                // are removed.
                if (this.sprite.layerIndex == constants[5]) {
                    Clock.frozen = constants[1] != 0;
                }
                Actor2.actors.removeElement(this);
            }
        } else {
            this.frameIndex += constants[0];
            if (this.frameIndex >= this.sprite.cells.length) {
                // Each time the frame runs past the last cell, one pass is used up. With loopsLeft
                // 2 the effect restarts once and is removed at the end of the second pass.
                this.loopsLeft -= constants[0];
                if (this.loopsLeft <= 0) {
                    if (this.sprite.layerIndex == constants[5]) {
                        Clock.frozen = constants[1] != 0;
                    }
                    Actor2.actors.removeElement(this);
                } else {
                    this.frameIndex = constants[1];
                }
            }
        }
        // Every constants[6] ticks, an effect whose owner is neither the local player nor listed
        // in World.players is dropped, so it does not linger after that player leaves.
        if (Clock.tick % constants[6] == 0 && this.owner != null && this.owner != Player.getInstance() && !World.players.contains(this.owner)) {
            Actor2.actors.removeElement(this);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeText(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        // The final two bytes are the checksum, so only the bytes before them are decoded.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; ++i) {
            // The position mask depends only on the index, for example i = 20 gives 260 & 255 = 4.
            int positionMask = i * 13 & 255;
            int keyByte = key[i * 7 + 3 & 15] & 255;
            int value = encoded[i] & 255;
            value ^= positionMask;
            value ^= keyByte;
            decoded[i] = (byte)((value -= key[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            // A rolling hash kept to 16 bits, for example bytes 65 and 66 give 65, then 65 * 31 +
            // 66 = 2081.
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
        }
        // The trailing pair is read big-endian, so 2081 must be stored as 0x08 then 0x21 to match.
        int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    // Unpacks four chars of the decoded text into each int constant.
    private static void loadConstants() {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        String string = constantsText;
        // Leftover characters beyond a multiple of four are ignored, so 10 characters yield 2
        // constants.
        int n = string.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; ++i) {
            // Characters are packed big-endian, with the first character in the top byte.
            constants[i] = string.charAt(i * 4) << 24 | string.charAt(i * 4 + 1) << 16 | string.charAt(i * 4 + 2) << 8 | string.charAt(i * 4 + 3);
        }
    }

    private static void initConstantsText() {
        if (opaqueGuard != opaqueGuard) {
            int c = opaqueGuard;
        }
        constantsText = MapEffect.decodeText(new byte[]{});
    }
}
