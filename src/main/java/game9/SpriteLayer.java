/*
 * Two kinds (1 and 3) of drifting sprites, each a Bounds holding coordinates multiplied by
 * values[1] so they can move in sub-pixel steps. The constructor builds the shared TileStrip for
 * its kind the first time that kind appears, then spawns count sprites at random grid-snapped
 * spots around the camera. update moves them each tick and respawns them through resetSprite once
 * they leave view. draw undoes the translation, clips, and draws each sprite as a frame of its
 * strip. The static block decodes paths and numbers, packs values and loads both images, all
 * before any instance exists. Sprites of any other kind are created but neither moved nor drawn.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class SpriteLayer extends EffectBase {
    /**
     * Initial table value, replaced in the constructor; selects the branch in update and draw.
     */
    private byte kind = (byte) this.values[0];
    private int count = this.values[0];
    /**
     * Holds only Bounds objects; the update and draw loops index it up to count.
     */
    private SyncVector sprites;

    private static int[] values;
    private static Image bulletImage;
    private static Image enemyImage;
    private static String bulletPath;
    private static int guard;
    private static String enemyPath;
    /**
     * Shared strips created lazily by the first instance of the matching kind and kept for later
     * ones.
     */
    private static TileStrip waterAnim;
    private static TileStrip fireAnim;
    private static String numberText;

    public SpriteLayer(byte kind, boolean reverse, int count) {
        this.sprites = new SyncVector();
        this.kind = kind;
        this.count = count;

        switch (kind) {
        case 1: {
            // Kind 1 ignores the count argument; the local is reassigned too, so the spawn loop
            // uses the table value.
            this.count = count = this.values[1];
            if (fireAnim == null) {
                fireAnim = new TileStrip(enemyImage, this.values[2], this.values[1]);
            }
            break;
        }
        case 3: {
            if (waterAnim == null) {
                waterAnim = new TileStrip(bulletImage, this.values[3], this.values[3]);
            }
            break;
        }
        }

        // The random cell index times values[3] snaps x to a values[3] grid across screenWidth
        // plus values[5] pixels; the whole sum is then scaled by values[1].
        for (int i = this.values[0]; i < count; i++) {
            Bounds sprite = new Bounds(
                (Game.cameraX - this.values[4] + Trig.randomBelow((MainCanvas.screenWidth + this.values[5]) / this.values[3]) * this.values[3])
                    * this.values[1],
                (Game.cameraY - this.values[4] + Trig.randomBelow(MainCanvas.screenHeight / this.values[3]) * this.values[3])
                    * this.values[1]);

            // Kind equal to values[6] draws its angle below values[6], any other below values[7];
            // kind 3 later uses angle as strip row and speed.
            if (kind == this.values[6]) {
                sprite.angle = Trig.randomBelow(this.values[6]);
            } else {
                sprite.angle = Trig.randomBelow(this.values[7]);
            }

            // width is the animation period for radius, height becomes kind 1's horizontal drift,
            // and radius starts at a random phase within width.
            sprite.width = this.values[2] + (Trig.randomBelow(this.values[6]) << this.values[8]);
            sprite.height = Trig.randomRange(this.values[9], this.values[10]);
            sprite.radius = Trig.randomBelow(sprite.width);
            this.sprites.addElement(sprite);
        }
    }

    @Override
    public final void update() {
        if (this.guard != this.guard) {
            int n = this.guard;
        }

        switch (this.kind) {
        case 1: {
            for (int i = this.values[0]; i < this.count; i++) {
                Bounds sprite = (Bounds) this.sprites.elementAt(i);
                // Kind 1 falls values[1] scaled units per tick, which is one pixel after the
                // divide in draw, and drifts sideways by height pixels.
                sprite.y += this.values[1];
                sprite.x += sprite.height * this.values[1];
                // radius advances by values[10] and wraps at width, cycling the animation frame.
                sprite.radius += this.values[10];

                if (sprite.radius >= sprite.width) {
                    sprite.radius = this.values[0];
                }

                // Off-view means past a bottom line raised by (values[6] - angle) * values[5]
                // pixels, or more than half a screen beyond either side of the camera.
                if (sprite.y / this.values[1] > Game.cameraY + MainCanvas.screenHeight - (this.values[6] - sprite.angle) * this.values[5]
                    || sprite.x / this.values[1] < Game.cameraX - MainCanvas.halfScreenWidth
                    || sprite.x / this.values[1] > Game.cameraX + MainCanvas.screenWidth + MainCanvas.halfScreenWidth) {
                    // Only sprites lower than values[14] spawn a DefaultSleepModel, at their
                    // unscaled position plus the camera offset.
                    if (sprite.y / this.values[1] > this.values[14]) {
                        int x = sprite.x / this.values[1] + Game.cameraX;
                        int y = sprite.y / this.values[1] + Game.cameraY;
                        Bounds fx = new Bounds(x, y);
                        fx.width = this.values[12];
                        Trig.randomBelow(this.values[7]);
                        new DefaultSleepModel(this, fx, x, y);
                    }

                    // Every off-view sprite respawns, whether or not the model was created.
                    this.resetSprite(sprite);
                }
            }
            break;
        }
        case 3: {
            for (int i = this.values[0]; i < this.count; i++) {
                Bounds sprite = (Bounds) this.sprites.elementAt(i);
                // Higher angle means faster fall: speed is (angle + values[10]) * values[3] per
                // tick.
                sprite.y += (sprite.angle + this.values[10]) * this.values[3];
                // Addition binds tighter than shift, so this adds (angle + values[10]) <<
                // values[10].
                sprite.x += sprite.angle + this.values[10] << this.values[10];

                // The bottom cutoff here uses values[15] per angle step instead of values[5].
                if (sprite.y / this.values[1] > Game.cameraY + MainCanvas.screenHeight - (this.values[6] - sprite.angle) * this.values[15]) {
                    this.resetSprite(sprite);
                }

                // Parallax offset: multiplying before dividing by values[13] keeps precision, and
                // each angle scrolls at its own rate.
                int wrapX = Game.cameraX * (this.values[8] - sprite.angle) * this.values[4] / this.values[13];
                int screenX = sprite.x / this.values[1] + wrapX;

                // Leaving the left margin moves the sprite right by screenWidth + values[4]
                // pixels, scaled; the next test mirrors this on the right.
                if (screenX < Game.cameraX - this.values[1]) {
                    sprite.x += (MainCanvas.screenWidth + this.values[4]) * this.values[1];
                }

                if (sprite.x / this.values[1] + wrapX > Game.cameraX + MainCanvas.screenWidth + this.values[1]) {
                    sprite.x -= (MainCanvas.screenWidth + this.values[4]) * this.values[1];
                }
            }
            break;
        }
        }
    }

    @Override
    public final void draw(ScaledGraphics g) {
        if (this.guard != this.guard) {
            int n = this.guard;
        }

        // Undoing the current translation makes the drawing coordinates screen-relative.
        g.translate(-g.translateX(), -g.translateY());
        g.setClip(this.values[0], this.values[11],
                   MainCanvas.screenWidth, this.values[12] + MainCanvas.screenHeight);
        switch (this.kind) {
        case 1: {
            for (int i = this.values[0]; i < this.count; i++) {
                Bounds sprite = (Bounds) this.sprites.elementAt(i);
                // Frame = radius / (width / values[7]); with width 40 and values[7] 4, radius 25
                // gives frame 2. Screen position is the unscaled coordinate minus the camera.
                fireAnim.drawRow(sprite.radius / (sprite.width / this.values[7]),
                    sprite.x / this.values[1] - Game.cameraX,
                    sprite.y / this.values[1] - Game.cameraY,
                    this.values[0], this.values[6], g);
            }
            break;
        }
        case 3: {
            for (int i = this.values[0]; i < this.count; i++) {
                Bounds sprite = (Bounds) this.sprites.elementAt(i);
                // Sprites with angle 0 still move in update but are never drawn.
                if (sprite.angle > 0) {
                    Game.updateWorld();

                    // Created on demand because its posY feeds the offset below.
                    if (TileMover.instance == null) {
                        TileMover.instance = new TileMover();
                    }

                    // Uses TileMover.instance.posY with the same factor update applies to cameraX,
                    // then subtracts the camera.
                    int wrapX = TileMover.instance.posY * (this.values[8] - sprite.angle)
                        * this.values[4] / this.values[13] - Game.cameraX;
                    // Angle picks the strip row, so each speed band looks different.
                    waterAnim.drawRow(sprite.angle, sprite.x / this.values[1] + wrapX,
                        sprite.y / this.values[1] - Game.cameraY, this.values[8], this.values[0], g);
                }
            }
            break;
        }
        }
    }

    /**
     * Reuses the spawn formula, except y starts half a screen above the camera; width, height and
     * radius are kept.
     */
    private void resetSprite(Bounds sprite) {
        if (this.guard != this.guard) {
            int n = this.guard;
        }

        sprite.x = (Game.cameraX - this.values[4]
            + Trig.randomBelow((MainCanvas.screenWidth + this.values[5]) / this.values[3]) * this.values[3]) * this.values[1];
        sprite.y = (Game.cameraY - MainCanvas.halfScreenHeight
            + Trig.randomBelow(MainCanvas.screenHeight / this.values[3]) * this.values[3]) * this.values[1];

        if (this.kind == this.values[6]) {
            sprite.angle = Trig.randomBelow(this.values[6]);
        } else {
            sprite.angle = Trig.randomBelow(this.values[7]);
        }
    }

    static {
        // Texts, values, then images: loading needs the decoded paths, and instance field
        // initializers read values.
        initTexts();

        initValues();
        new TileMover();
        bulletImage = MainCanvas.loadImage(bulletPath);
        enemyImage = MainCanvas.loadImage(enemyPath);
    }

    private static void initTexts() {
        if (guard != guard) {
            int i = guard;
        }
        bulletPath = decodeText(new byte[] {});
        enemyPath = decodeText(new byte[] {});
        // Payload bytes followed by the two-byte checksum checked in decodeText.
        numberText = decodeText(new byte[] {
            (byte)0x39, (byte)0x1A, (byte)0x8C, (byte)0xC4, (byte)0x7F, (byte)0xC2, (byte)0x89, (byte)0x3F,
            (byte)0x0A, (byte)0x7C, (byte)0x0A, (byte)0x27, (byte)0x66, (byte)0x45, (byte)0x1E,
            (byte)0x19, (byte)0xE9, (byte)0xCA, (byte)0x7C, (byte)0x00, (byte)0x4F, (byte)0x92, (byte)0xD9,
            (byte)0x2D, (byte)0x5A, (byte)0x4C, (byte)0xDA, (byte)0xE0, (byte)0x96, (byte)0x95,
            (byte)0x2E, (byte)0x48, (byte)0x99, (byte)0xBA, (byte)0x2C, (byte)0x22, (byte)0xDA,
            (byte)0x3D, (byte)0x6C, (byte)0x54, (byte)0xA9, (byte)0xDD, (byte)0x6F, (byte)0xD4,
            (byte)0xC6, (byte)0xA5, (byte)0xFE, (byte)0xBD, (byte)0x0E, (byte)0xA9, (byte)0xDF,
            (byte)0x35, (byte)0xAA, (byte)0x6D, (byte)0xA1, (byte)0xA5, (byte)0xBA, (byte)0xEC,
            (byte)0xBF, (byte)0xCF, (byte)0xF6, (byte)0xF5, (byte)0x8E, (byte)0x74, (byte)0x79,
            (byte)0x5A, (byte)0xCC, (byte)0x9C, (byte)0x3F, (byte)0x02, (byte)0x49, (byte)0x93,
            (byte)0x1D, (byte)0x84
        });
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] src) {
        if (guard != guard) {
            int i = guard;
        }
        // Everything before the last two bytes is payload.
        int n = src.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++) {
            out[i] = (byte) (((src[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0x0F] & 0xFF)
                    - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < n; i++) {
            cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((src[n] & 0xFF) << 8) | (src[n + 1] & 0xFF);
        if (cs != stored) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initValues() {
        if (guard != guard) {
            int i = guard;
        }
        String s = numberText;
        // Packs four characters per int; leftover characters are dropped.
        int n = s.length() / 4;
        values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }
}
