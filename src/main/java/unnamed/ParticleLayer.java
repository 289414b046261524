/*
 * Keeps a list of particles of kind 1 or kind 3, moves them each tick and draws them relative to
 * the World view. Positions are stored multiplied by constants[1], and divided back whenever they
 * are compared with view or screen coordinates. The constructor scatters particles on a grid
 * around the view. Particles that leave the visible band are recycled by resetItem rather than
 * removed, so the list keeps its size. The two animators and images are static and shared by all
 * instances, and the static initializer must finish before any of them is used.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ParticleLayer
extends
Effect {
    
    private static Image sparkImage;
    private static Image puffImage;
    private static String puffImageName;
    /**
     * puffAnimator and sparkAnimator are built lazily by the first layer of kind 1 or kind 3;
     * every later layer of that kind draws through the same shared object.
     */
    private static TiledImage puffAnimator;
    private static String sparkImageName;
    private static TiledImage sparkAnimator;
    private byte kind = (byte)constants[0];
    private int count = constants[0];
    /**
     * One Rect per particle; the Rect fields hits, minX, minY and rangeLimit are reused as
     * per-particle motion and animation state.
     */
    private SyncVector items;
    private static int[] constants;
    private static String decodedText;
    private static int guardFlag;


    /**
     * For kind 1 the requested amount is replaced by constants[1], so the puff count does not
     * depend on the caller. A kind other than 1 or 3 creates no animator; update then does nothing
     * for it, and render only resets translation and clip.
     */
    public ParticleLayer(byte _kind, boolean flag, int amount) {
        items = new SyncVector();
        kind = _kind;
        count = amount;
        switch (_kind) {
            case 1: {
                count = amount = constants[1];
                if (puffAnimator == null) {
                    puffAnimator = new TiledImage(puffImage, constants[2], constants[1]);
                }
                break;
            }
            case 3: {
                if (sparkAnimator == null) {
                    sparkAnimator = new TiledImage(sparkImage, constants[3], constants[3]);
                }
                break;
            }
        }
        for (int i = constants[0]; i < amount; i++) {
            // Picks a random column and row, multiplies each by constants[3] to snap it to a grid,
            // offsets from the view origin by constants[4], then scales into stored units.
            // Example: view x 100, offset 10, column 3, step 8 and scale 16 give (100-10+24)*16 =
            // 1824.
            Rect item = new Rect(
                    (World.viewX - constants[4] + RandomUtil.nextInt(
                            (Clock.screenWidth + constants[5]) / constants[3]) * constants[3]) * constants[1],
                    (World.viewY - constants[4] + RandomUtil.nextInt(Clock.screenHeight / constants[3]) * constants[3])
                    * constants[1]);
            // The range for hits depends on whether kind equals constants[6]. hits later sets fall
            // speed, the bottom limit and the spark strip frame.
            item.hits = kind == constants[6] ? RandomUtil.nextInt(constants[6])
                    : RandomUtil.nextInt(constants[7]);
            // minX is the cycle length of the rangeLimit counter that render turns into a frame
            // index; rangeLimit starts at a random point in that cycle, so particles do not
            // animate in step.
            item.minX = constants[2] + (RandomUtil.nextInt(constants[6]) << constants[8]);
            // minY is a random value between constants[9] and constants[10], and kind 1 adds it to
            // x every tick as a sideways drift.
            item.minY = RandomUtil.randomRange(constants[9], constants[10]);
            item.rangeLimit = RandomUtil.nextInt(item.minX);
            this.items.addElement(item);
        }
    }

    /**
     * Returns an empty string, not an exception, when the two trailing checksum bytes disagree
     * with the decoded payload or the UTF-8 conversion fails.
     */
    private static String decodeText(byte[] encoded) {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        int length = encoded.length - 2;
        byte[] result = new byte[length];
        byte[] s = { };
        for (int i = 0; i < length; i++) {
            result[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ s[i * 7 + 3 & 15] & 255) - (s[i & 15] & 255) & 255);
        }
        int h = 0;
        for (int i = 0; i < length; i++) {
            h = h * 31 + (result[i] & 255) & 65535;
        }
        if (h != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Puts a particle back at a random grid position near the view and draws hits again. minX,
     * minY and rangeLimit are left unchanged, so a recycled particle keeps its cycle length and
     * drift. The vertical offset here is Clock.yOffset rather than the constants[4] the
     * constructor uses.
     */
    private void resetItem(Rect item) {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        int x = (World.viewX - constants[4] + RandomUtil.nextInt((Clock.screenWidth + constants[5]) / constants[3])
                * constants[3]) * constants[1];
        item.x = x;
        x = (World.viewY - Clock.yOffset + RandomUtil.nextInt(Clock.screenHeight / constants[3]) * constants[3])
                * constants[1];
        item.y = x;
        item.hits = kind == constants[6] ? RandomUtil.nextInt(constants[6])
                : RandomUtil.nextInt(constants[7]);
    }

    /**
     * Sets the two image names and the text that the integer table is parsed from; the static
     * block needs the names before it loads the images.
     */
    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        sparkImageName = decodeText(new byte[] {});
        puffImageName = decodeText(new byte[] {});
        byte[] bytes = new byte[] {
          57,
          26,
          -116,
          -60,
          127,
          -62,
          -119,
          63,
          10,
          124,
          10,
          39,
          102,
          69,
          30,
          25,
          -23,
          -54,
          124,
          0,
          79,
          -110,
          -39,
          45,
          90,
          76,
          -38,
          -32,
          -106,
          -107,
          46,
          72,
          -103,
          -70,
          44,
          34,
          -38,
          61,
          108,
          84,
          -87,
          -35,
          111,
          -44,
          -58,
          -91,
          -2,
          -67,
          14,
          -87,
          -33,
          53,
          -86,
          109,
          -95,
          -91,
          -70,
          -20,
          -65,
          -49,
          -10,
          -11,
          -114,
          116,
          121,
          90,
          -52,
          -100,
          63,
          2,
          73,
          -109,
          29,
          -124
        };
        decodedText = decodeText(bytes);
    }

    @Override
    public final void update() {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        switch (this.kind) {
            case 1: {
                ParticleLayer layer = this;
                for (int i = constants[0]; i < layer.count; ++i) {
                    Rect item = (Rect)layer.items.elementAt(i);
                    // Each tick a puff falls one unscaled unit and drifts sideways by minY units.
                    // rangeLimit advances by constants[10] and wraps to constants[0] once it
                    // reaches minX.
                    item.y += constants[1];
                    item.x += item.minY * constants[1];
                    item.rangeLimit += constants[10];
                    if (item.rangeLimit >= item.minX) {
                        item.rangeLimit = constants[0];
                    }
                    // A puff is recycled when it passes the bottom limit or strays more than
                    // Clock.edgeMargin past either side of the screen. The bottom limit moves up
                    // by constants[5] for each unit by which hits falls short of constants[6].
                    if (item.y / constants[1] > World.viewY + Clock.screenHeight - (constants[6] - item.hits) * constants[5]
                            || item.x / constants[1] < World.viewX - Clock.edgeMargin
                            || item.x / constants[1] > World.viewX + Clock.screenWidth + Clock.edgeMargin) {
                        // Only puffs whose unscaled y exceeds constants[14] leave a LayoutItem
                        // behind, placed at their last unscaled coordinates plus the view origin;
                        // the rest are simply reset.
                        if (item.y / constants[1] > constants[14]) {
                            int spawnX = item.x / constants[1] + World.viewX;
                            int spawnY = item.y / constants[1] + World.viewY;
                            Rect spawned = new Rect(spawnX, spawnY);
                            spawned.minX = constants[12];
                            RandomUtil.nextInt(constants[7]);
                            new LayoutItem(layer, spawned, spawnX, spawnY);
                        }
                        layer.resetItem(item);
                    }
                }
                break;
            }
            case 3: {
                ParticleLayer layer = this;
                for (int i = constants[0]; i < layer.count; ++i) {
                    Rect item = (Rect)layer.items.elementAt(i);
                    // Both steps are computed from hits + constants[10], so sparks with the same
                    // hits move at the same rate.
                    item.y += (item.hits + constants[10]) * constants[3];
                    item.x += item.hits + constants[10] << constants[10];
                    if (item.y / constants[1] > World.viewY + Clock.screenHeight - (constants[6] - item.hits) * constants[15]) {
                        layer.resetItem(item);
                    }
                    // parallax grows with World.viewX and with constants[8] - hits, so sparks with
                    // different hits scroll at different rates. Example: view x 200, constants[8]
                    // 3, hits 1, constants[4] 1 and constants[13] 4 give 200*2*1/4 = 100. When the
                    // shifted x is more than constants[1] off either edge, x jumps by the screen
                    // width plus constants[4] to the opposite side.
                    int parallax = World.viewX * (constants[8] - item.hits) * constants[4] / constants[13];
                    if (item.x / constants[1] + parallax < World.viewX - constants[1]) {
                        item.x += (Clock.screenWidth + constants[4]) * constants[1];
                    }
                    if (item.x / constants[1] + parallax > World.viewX + Clock.screenWidth + constants[1]) {
                        item.x -= (Clock.screenWidth + constants[4]) * constants[1];
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void render(ScaledGraphics gr) {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        // Undoes any existing translation so particles are drawn in screen coordinates. The clip
        // then starts at row constants[11] and extends the screen height by constants[12].
        gr.translate(-gr.getTranslateX(), -gr.getTranslateY());
        gr.setClip(constants[0], constants[11], Clock.screenWidth, constants[12] + Clock.screenHeight);
        switch (this.kind) {
            case 1: {
                ParticleLayer layer = this;
                for (int i = constants[0]; i < layer.count; ++i) {
                    Rect item = (Rect)layer.items.elementAt(i);
                    // The frame is rangeLimit divided by minX / constants[7], which spreads the
                    // counter cycle over the strip: with minX 40 and constants[7] 4, a counter of
                    // 25 selects frame 2.
                    puffAnimator.drawStrip(item.rangeLimit / (item.minX / constants[7]), item.x / constants[1]
                            - World.viewX, item.y / constants[1] - World.viewY, constants[0], constants[6], gr);
                }
                break;
            }
            case 3: {
                for (int i = constants[0]; i < this.count; ++i) {
                    Rect item;
                    // Sparks with hits of zero or less are skipped here, though update still moves
                    // them.
                    if ((item = (Rect)this.items.elementAt(i)).hits <= 0) continue;
                    World.refreshView();
                    // The instance is created on demand, because its secondaryPos takes the place
                    // of World.viewX in the drawing-time parallax term.
                    if (ListScroller.instance == null) {
                        ListScroller.instance = new ListScroller();
                    }
                    int offsetX = ListScroller.instance.secondaryPos * (constants[8] - item.hits) * constants[4] / constants[13]
                            - World.viewX;
                    sparkAnimator.drawStrip(item.hits, offsetX + item.x / constants[1], item.y / constants[1]
                            - World.viewY, constants[8], constants[0], gr);
                }
                break;
            }
        }
    }

    static {
        // Order matters: the table is parsed from decodedText, and both images are loaded by the
        // names that initStrings set.
        initStrings();
        initIntTable();
        new ListScroller();
        sparkImage = Clock.loadImage(sparkImageName);
        puffImage = Clock.loadImage(puffImageName);
    }

    private static void initIntTable() {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        String str = decodedText;
        int total = str.length() / 4;
        constants = new int[total];
        // One int per full group of four characters, first character highest; a ten-character text
        // yields two entries, and its last two characters are dropped.
        for (int i = 0; i < total; ++i) {
            constants[i] = (str.charAt(i * 4)
                    << 24)
                    | (str.charAt(i * 4 + 1)
                    << 16)
                    | (str.charAt(i * 4 + 2)
                    << 8)
                    | (str.charAt(i * 4 + 3));
        }
    }
}
