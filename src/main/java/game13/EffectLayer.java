/*
 * Keeps a set of Box particles for one of two layer types, moves them on each update and draws
 * them on each paint through a RowSlicer that all layers of that type share. The constructor
 * scatters the boxes over a grid around the current World view. Update moves the boxes and passes
 * those that leave the view to resetItem. Paint turns their stored positions back into view
 * coordinates. Positions are kept multiplied by constants[1] and divided by it wherever they are
 * compared or drawn. The static block must decode the names and constants before any instance is
 * built, since the field initializers and the methods read constants.
 */
package game13;

import javax.microedition.lcdui.Image;

/**
 * Effect layer that moves and draws a set of falling particles.
 */
public final class EffectLayer extends Effect2 {

    /** Contained particle items */
    private SyncVector items = new SyncVector();
    /** Type. */
    private byte type = (byte) constants[0];
    /** Count of elements */
    private int count = constants[0];

    /**
     * Creates a new layer
     * @param type	  the type
     * @param isExtra not used
     * @param count   count
     */
    public EffectLayer(byte type, boolean isExtra, int count) {
        // The fields start from constants[0] in their initializers; the constructor then
        // overwrites both, and type 1 overwrites count again below.
        this.type = type;
        this.count = count;

        // n is the number of boxes built; for type 1 it is forced to constants[1] together with
        // count, because update and paint index items up to count.
        int n = count;
        switch (type) {
            case (byte) 1:
                this.count = n = constants[1];
                // The renderers are static and built only by the first layer of each type, so
                // later layers share them; other types build no renderer and paint draws nothing
                // for them.
                if (sprite1Renderer == null) {
                    sprite1Renderer = new RowSlicer(
                            tileImage, constants[2],
                            constants[1]);
                }
                break;

            case (byte) 3:
                if (sprite3Renderer == null) {
                    sprite3Renderer = new RowSlicer(
                            sprite3Image, constants[3],
                            constants[3]);
                }
                break;
        }

        // Each box starts at a random grid cell: the random index times constants[3] gives a
        // multiple of constants[3], placed relative to the view origin minus constants[4], then
        // scaled by constants[1]; with a cell of 8 and an index of 3, the unscaled X is worldX -
        // constants[4] + 24.
        for (int i = constants[0]; i < n; i++) {
            Box box = new Box(
                    ((World.worldX - constants[4] + Trig.nextRandom((GameScreen.screenWidth + constants[5]) / constants[3]) * constants[3]) * constants[1]),
                    ((World.worldY - constants[4] + Trig.nextRandom(GameScreen.screenHeight / constants[3]) * constants[3]) * constants[1]));

            // extent comes from one of two ranges, chosen by whether type equals constants[6];
            // update uses it for the bottom limit and, for type 3, for speed and parallax.
            if (type == constants[6]) {
                box.extent = Trig.nextRandom((int) constants[6]);
            } else {
                box.extent = Trig.nextRandom((int) constants[7]);
            }

            // offsetX is the period of the animation counter span and offsetY the sideways drift
            // per update; span starts at a random phase below offsetX so the boxes do not animate
            // in step.
            box.offsetX = constants[2] + (Trig.nextRandom(constants[6]) << constants[8]);
            box.offsetY = Trig.nextIntInRange(constants[9], constants[10]);
            box.span = Trig.nextRandom((int) box.offsetX);
            items.addElement(box);
        }
    }

    /**
     * Resets a item
     */
    private void resetItem(Box item) {
        if (opaque != opaque) {
            int ck = opaque;
        }
        // Moves a box back to a random grid cell and picks a new extent, as the constructor does,
        // but offsets Y by GameScreen.centerY instead of constants[4] and leaves offsetX, offsetY
        // and span unchanged.
        item.posX = (World.worldX - constants[4] + Trig.nextRandom((GameScreen.screenWidth + constants[5]) / constants[3]) * constants[3]) * constants[1];
        item.posY = (World.worldY - GameScreen.centerY + Trig.nextRandom(GameScreen.screenHeight / constants[3]) * constants[3]) * constants[1];
        if (type
                == constants[6]) {
            item.extent = Trig.nextRandom((int) constants[6]);
        } else {
            item.extent = Trig.nextRandom((int) constants[7]);
        }
    }

    /**
     * Advances every box of a type 1 or type 3 layer by one step; boxes of any other type stay
     * where the constructor put them.
     */
    @Override
    public final void update() {
        if (opaque != opaque) {
            int ck = opaque;
        }
        switch (type) {

            case (byte) 1:
                for (int i = constants[0]; i < count; i++) {
                    Box item = (Box) items.elementAt(i);
                    // Adding constants[1] to a scaled position moves the box down by one unscaled
                    // unit per update; the sideways drift is offsetY units.
                    item.posY += constants[1];
                    item.posX += item.offsetY * constants[1];
                    // span counts up by constants[10] and wraps to constants[0] when it reaches
                    // offsetX; paint divides it into frame rows.
                    item.span += (int) constants[10];
                    if (item.span >= (int) item.offsetX) {
                        item.span = constants[0];
                    }
                    // A box is recycled once it passes the bottom of the view, raised by an amount
                    // that grows as extent gets smaller, or once it is more than centerX beyond
                    // the left or right edge.
                    boolean reset = (
                            (item.posY / (int) constants[1]
                            > (World.worldY + GameScreen.screenHeight  - (((int) constants[6]  - item.extent) * constants[5]))
                            || item.posX / (int) constants[1]
                            < (World.worldX - GameScreen.centerX))
                            || item.posX / (int) constants[1]
                            > (World.worldX + GameScreen.screenWidth)
                            + GameScreen.centerX);
                    if (!reset) {
                        continue;
                    }
                    // Only boxes recycled below the Y limit constants[14] leave an ExtendedEntry
                    // with offsetX constants[12], created before resetItem moves the box away.
                    if (item.posY / (int) constants[1] > (constants[14])) {
                        int px = item.posX / (int) constants[1] + World.worldX;
                        int py = item.posY / (int) constants[1] + World.worldY;
                        Box nbox = new Box(px, py);
                        nbox.offsetX = constants[12];
                        Trig.nextRandom(constants[7]);
                        new ExtendedEntry(this, nbox, px, py);
                    }
                    resetItem(item);
                }
                break;

            case (byte) 3:
                for (int i = constants[0]; i < count; i++) {
                    Box item = (Box) items.elementAt(i);
                    // Type 3 speed grows with extent, so boxes with a larger extent fall and drift
                    // faster.
                    item.posY += (item.extent + constants[10]) * constants[3];
                    item.posX += (item.extent + constants[10]) << constants[10];
                    // The bottom limit here scales by constants[15] where type 1 uses
                    // constants[5].
                    if ((item.posY / constants[1] > (World.worldY + GameScreen.screenHeight - ((int) constants[6] - item.extent) * constants[15]))) {
                        resetItem(item);
                    }
                    // correct if moving left/right.
                    int n = World.worldX
                            * (constants[8] - item.extent)
                            * constants[4] / constants[13];
                    // n is a parallax shift proportional to worldX that shrinks as extent nears
                    // constants[8]; a box whose shifted X is more than constants[1] units outside
                    // the view is moved by one wrap width, screenWidth + constants[4], to the
                    // other side, so the layer stays filled while the view scrolls.
                    if (item.posX / constants[1] + n < (World.worldX - (int) constants[1])) {
                        item.posX += ((GameScreen.screenWidth + constants[4]) * constants[1]);
                    }
                    if (item.posX / constants[1] + n
                            > (World.worldX + GameScreen.screenWidth + (int) constants[1])) {
                        item.posX -= ((GameScreen.screenWidth + constants[4]) * constants[1]);
                    }
                }
                break;
        }
    }

    /** Renderer for type 1 items. */
    private static RowSlicer sprite1Renderer;
    private static Image tileImage;
    /** Renderer for type 3 items. */
    private static RowSlicer sprite3Renderer;
    private static Image sprite3Image;

    /**
     * Translating by the negated current translation puts the origin back at the screen corner, so
     * positions minus World.worldX and worldY land in view coordinates; the clip then limits
     * drawing to a screen-wide band starting at Y constants[11], screenHeight + constants[12]
     * high.
     */
    @Override
    public final void paint(ScaledGraphics g) {
        if (opaque != opaque) {
            int ck = opaque;
        }
        g.translate(
                -g.getTranslatedX(),
                -g.getTranslatedY());

        g.setClip(
                constants[0], (int) constants[11],
                GameScreen.screenWidth,
                GameScreen.screenHeight + constants[12]);

        // Draw current layer sprites.
        switch (type) {

            case (byte) 1:
                for (int i = constants[0]; i < count; i++) {
                    Box item = (Box) items.elementAt(i);

                    // The row is span divided by offsetX / constants[7], which splits span's range
                    // into constants[7] rows; with offsetX 40 and constants[7] 4, span 25 gives 25
                    // / 10 = row 2.
                    sprite1Renderer.drawRow(
                            item.span / (int) (item.offsetX / constants[7]),
                            item.posX / constants[1] - World.worldX,
                            item.posY / constants[1] - World.worldY, constants[0], (int) constants[6], g);
                }
                break;

            case (byte) 3:
                for (int i = constants[0]; i < count; i++) {
                    Box item = (Box) items.elementAt(i);
                    // Boxes with extent 0 are not drawn; for the rest, extent also picks the row.
                    if (item.extent > 0) {
                        World.tick();
                        // ScrollView.instance is created on demand before its displayOffsetAlt is
                        // read.
                        if (ScrollView.instance == null) {
                            ScrollView.instance = new ScrollView();
                        }
                        // The parallax shift uses the same formula as in update, with
                        // displayOffsetAlt in place of World.worldX.
                        int px = ScrollView.instance.displayOffsetAlt
                                * (constants[8] - item.extent)
                                * constants[4] / constants[13] - World.worldX;
                        sprite3Renderer.drawRow(
                                item.extent,
                                px + item.posX / constants[1],
                                item.posY / constants[1] - World.worldY, constants[8], constants[0], g);
                    }
                }
                break;
        }

    }
    private static int opaque;
    private static String sprite3Name;
    private static String tileName;
    private static String constantsText;
    private static int[] constants;

    static {
        // initStrings must run first: loadConstants reads constantsText, and the image names must
        // be decoded before the images are loaded.
        initStrings();
        loadConstants();
        new ScrollView();
        sprite3Image = GameScreen.loadImage(sprite3Name);
        tileImage = GameScreen.loadImage(tileName);
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int ck = opaque;
        }
        byte[] enc = new byte[]{};
        sprite3Name = decodeString(enc);
        enc = new byte[]{};
        tileName = decodeString(enc);

        enc = new byte[]{(byte) 57,(byte) 26,(byte) 140,(byte) 196,(byte) 127,(byte) 194,(byte) 137,(byte) 63,(byte) 10,(byte) 124,(byte) 10,(byte) 39,(byte) 102,(byte) 69,(byte) 30,(byte) 25,(byte) 233,(byte) 202,(byte) 124,(byte) 0,(byte) 79,(byte) 146,(byte) 217,(byte) 45,(byte) 90,(byte) 76,(byte) 218,(byte) 224,(byte) 150,(byte) 149,(byte) 46,(byte) 72,(byte) 153,(byte) 186,(byte) 44,(byte) 34,(byte) 218,(byte) 61,(byte) 108,(byte) 84,(byte) 169,(byte) 221,(byte) 111,(byte) 212,(byte) 198,(byte) 165,(byte) 254,(byte) 189,(byte) 14,(byte) 169,(byte) 223,(byte) 53,(byte) 170,(byte) 109,(byte) 161,(byte) 165,(byte) 186,(byte) 236,(byte) 191,(byte) 207,(byte) 246,(byte) 245,(byte) 142,(byte) 116,(byte) 121,(byte) 90,(byte) 204,(byte) 156,(byte) 63,(byte) 2,(byte) 73,(byte) 147,(byte) 29,(byte) 132};
        constantsText = decodeString(enc);
    }

    private static String decodeString(final byte[] input) {

        if (opaque != opaque) {
            int ck = opaque;
        }

        // The last two input bytes hold a big-endian 16-bit checksum, so only the first length - 2
        // bytes are decoded; each is XORed with the low byte of i * 13 and with one key byte, then
        // another key byte is subtracted, all modulo 256.
        final int len = input.length - 2;
        final byte[] buf = new byte[len];
        final byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            buf[i] = (byte) ((int) (((int) ((int) input[i] & (int) 0xFF)
                    ^ (int) ((int) ((int) i * (int) 13) & (int) 0xFF)
                    ^ (int) ((int) key[(int) ((int) ((int) i * (int) 7) + (int) 3) & (int) 15] & (int) 0xFF))
                    - (int) ((int) key[((int) i & (int) 15)] & (int) 0xFF))
                    & (int) 0xFF);

        }

        // hash check
        int hc = 0;
        for (int i = 0; i < len; i++) {
            // The checksum is hc * 31 + byte, kept to 16 bits; for decoded bytes 65 and 66 it is
            // 65, then 65 * 31 + 66 = 2081, matching trailing bytes 0x08 and 0x21.
            hc = ((hc * (int) 31) + ((int) buf[i] & (int) 0xFF)) & (int) 0xFFFF;

        }
        // A checksum mismatch, or a failure to build the UTF-8 string, yields an empty string.
        if (hc == (((int) ((int) input[len] & (int) 0xFF) << (int) 8) | (int) ((int) input[len + 1] & (int) 0xFF))) {
            try {
                return new String(buf, (int) 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }

        }
        return "";
    }

    private static void loadConstants() {

        if (opaque != opaque) {
            int ck = opaque;
        }

        final String vals = constantsText;
        final int[] buf = new int[(int) (vals.length() / (int) 4)];
        for (int i = 0; i < buf.length; i++) {
            // Every four characters form one int, most significant first; characters 0, 0, 1, 2
            // give (1 << 8) | 2 = 258, and a tail of fewer than four characters is dropped.
            buf[i] = (vals.charAt((int) i * (int) 4) << (int) 24) | (vals.charAt((int) ((int) i * (int) 4) + (int) 1) << (int) 16)
                    | (vals.charAt((int) ((int) i * (int) 4) + (int) 2) << (int) 8)
                    | vals.charAt((int) ((int) i * (int) 4) + (int) 3);
        }
        constants = buf;
    }
}
