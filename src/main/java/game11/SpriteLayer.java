/*
 * Runs an effect layer of Bounds entries in mode 1 or mode 3, which is fixed at construction.
 * Entries are built for any mode, but update and render act only on those two. Positions are kept
 * multiplied by the factor intTable[1] and are divided by it again before they are compared with
 * World.scrollX, World.scrollY and the screen size. update moves each entry, and when one leaves
 * its allowed area placeSprite scatters it again around the current scroll origin. In mode 1, an
 * entry that leaves low enough also spawns an OverlayItem. render draws every entry through a
 * static SpriteStrip for its mode, which is created by the first constructor call in that mode.
 */
package game11;

import javax.microedition.lcdui.Image;

public final class SpriteLayer extends Effect {
    private SyncVector sprites;
    private byte mode;
    private int count;
    private static Image enemyImage;
    private static Image flameImage;
    private static SpriteStrip enemyRenderer;
    private static SpriteStrip flameRenderer;
    private static int[] intTable;

    private static int opaqueFlag;

    private static String encodedString;

    private static String encodedString2;

    private static String encodedString3;

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        encodedString2 = decodeString(new byte[] {});
        encodedString = decodeString(new byte[] {});

        encodedString3 = decodeString(new byte[] {
            57, 26, -116, -60, 127, -62, -119, 63, 10, 124, 10, 39, 102, 69, 30, 25,
            -23, -54, 124, 0, 79, -110, -39, 45, 90, 76, -38, -32, -106, -107, 46, 72,
            -103, -70, 44, 34, -38, 61, 108, 84, -87, -35, 111, -44, -58, -91, -2, -67,
            14, -87, -33, 53, -86, 109, -95, -91, -70, -20, -65, -49, -10, -11, -114, 116,
            121, 90, -52, -100, 63, 2, 73, -109, 29, -124
        });
    }

    // Packs every four characters of the decoded string into one int.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        String s = encodedString3;
        int len = s.length() / 4;
        intTable = new int[len];
        int i = 0;
        while (i < len) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
            i++;
        }
    }

    static {
        initStrings();
        initIntTable();
        new ScrollController();
        enemyImage = GameCanvas.loadImage(encodedString2);
        flameImage = GameCanvas.loadImage(encodedString);
    }

    public SpriteLayer(byte mode, boolean bullet, int baseCount) {
        this.sprites = new SyncVector();
        this.mode = (byte) intTable[0];
        this.count = intTable[0];
        this.mode    = mode;
        this.count = baseCount;

        switch (mode) {
            case 1:
                // Mode 1 ignores baseCount and uses intTable[1] as its entry count. Both
                // this.count and the loop bound below take that value.
                this.count = baseCount = intTable[1];
                // The renderers are static and built only once, so later layers of the same mode
                // reuse the first strip and the first image.
                if (flameRenderer == null) {
                    flameRenderer = new SpriteStrip(flameImage, intTable[2], intTable[1]);
                }
                break;
            case 3:
                if (enemyRenderer == null) {
                    enemyRenderer = new SpriteStrip(enemyImage, intTable[3], intTable[3]);
                }
                break;
            default:
                break;
        }

        // Each entry starts at a random grid step, in multiples of intTable[3], across the screen
        // width plus a margin. That step is measured from the scroll origin minus intTable[4], and
        // the result is then multiplied into scaled units.
        for (int i = intTable[0]; i < baseCount; i++) {
            Bounds s = new Bounds(
                (World.scrollX - intTable[4] + TrigTable.nextRandom(
                    (GameCanvas.screenWidth + intTable[5]) / intTable[3]) * intTable[3]) * intTable[1],
                (World.scrollY - intTable[4] + TrigTable.nextRandom(
                    GameCanvas.screenHeight / intTable[3]) * intTable[3]) * intTable[1]
            );
            // Whether mode equals intTable[6] decides the range of the random width. Mode 1 later
            // uses width in its bottom cutoff, and mode 3 uses it as a speed term, a parallax term
            // and the drawn row.
            if (mode == intTable[6]) {
                s.width = TrigTable.nextRandom(intTable[6]);
            } else {
                s.width = TrigTable.nextRandom(intTable[7]);
            }
            // depth is the cycle length of the frame counter top. The counter starts at a random
            // phase below depth.
            s.depth       = intTable[2] + (TrigTable.nextRandom(intTable[6]) << intTable[8]);
            // left is a random horizontal drift that each mode-1 tick adds after scaling by
            // intTable[1].
            s.left = TrigTable.nextRange(intTable[9], intTable[10]);
            s.top    = TrigTable.nextRandom(s.depth);
            this.sprites.addElement(s);
        }
    }

    @Override
    public final void update() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        switch (mode) {
            case 1:
                for (int i = intTable[0]; i < count; i++) {
                    Bounds b = (Bounds) this.sprites.elementAt(i);
                    // Mode 1 entries fall by a fixed scaled step each tick, drift by left and
                    // advance top. top wraps to intTable[0] once it reaches depth.
                    b.y += intTable[1];
                    b.x += b.left * intTable[1];
                    b.top    += intTable[10];
                    if (b.top >= b.depth) {
                        b.top = intTable[0];
                    }
                    // An entry respawns once its unscaled y passes a cutoff that depends on its
                    // width. It also respawns when its x strays more than halfWidth beyond either
                    // screen edge.
                    boolean needRespawn = b.y / intTable[1] > World.scrollY
                        + GameCanvas.screenHeight - (intTable[6] - b.width) * intTable[5]
                        || b.x / intTable[1] < World.scrollX - GameCanvas.halfWidth
                        || b.x / intTable[1] > World.scrollX + GameCanvas.screenWidth + GameCanvas.halfWidth;
                    if (needRespawn) {
                        // Only entries whose unscaled y exceeds intTable[14] leave an OverlayItem
                        // where they vanished. Its coordinates add the scroll offset to the
                        // unscaled position.
                        if (b.y / intTable[1] > intTable[14]) {
                            int wx = b.x / intTable[1] + World.scrollX;
                            int wy = b.y / intTable[1] + World.scrollY;
                            Bounds p = new Bounds(wx, wy);
                            p.depth = intTable[12];
                            TrigTable.nextRandom(intTable[7]);
                            new OverlayItem(this, p, wx, wy);
                        }
                        placeSprite(b);
                    }
                }
                break;
            case 3:
                for (int i = intTable[0]; i < count; i++) {
                    Bounds b = (Bounds) this.sprites.elementAt(i);
                    // Mode 3 entries move diagonally at a speed that depends on width. The
                    // vertical step is multiplied and the horizontal step is shifted.
                    b.y += (b.width + intTable[10]) * intTable[3];
                    b.x += (b.width + intTable[10]) << intTable[10];
                    if (b.y / intTable[1] > World.scrollY + GameCanvas.screenHeight - (intTable[6] - b.width) * intTable[15]) {
                        placeSprite(b);
                    }
                    // offset shifts each entry by a width-dependent fraction of scrollX, so each
                    // width scrolls at its own rate. Entries pushed past either side are moved by
                    // one screen width plus intTable[4] to keep them in horizontal range.
                    int offset = (World.scrollX * (intTable[8] - b.width) * intTable[4]) / intTable[13];
                    if (b.x / intTable[1] + offset < World.scrollX - intTable[1]) {
                        b.x += (GameCanvas.screenWidth + intTable[4]) * intTable[1];
                    }
                    if (b.x / intTable[1] + offset > World.scrollX + GameCanvas.screenWidth + intTable[1]) {
                        b.x -= (GameCanvas.screenWidth + intTable[4]) * intTable[1];
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scatters an entry to a new random grid position near the scroll origin and draws a new
     * width. Unlike the constructor, it offsets y by GameCanvas.halfHeight instead of intTable[4],
     * and it leaves depth, left and top as they were.
     */
    private void placeSprite(Bounds b) {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        b.x = (World.scrollX - intTable[4] + TrigTable.nextRandom(
            (GameCanvas.screenWidth + intTable[5]) / intTable[3]) * intTable[3]) * intTable[1];
        b.y = (World.scrollY - GameCanvas.halfHeight + TrigTable.nextRandom(
            GameCanvas.screenHeight / intTable[3]) * intTable[3]) * intTable[1];
        if (mode == intTable[6]) {
            b.width = TrigTable.nextRandom(intTable[6]);
        } else {
            b.width = TrigTable.nextRandom(intTable[7]);
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        // Undoes any translation so that drawing uses screen coordinates. It then clips to the
        // full screen width and to a vertical band set by intTable[11] and intTable[12].
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(intTable[0], intTable[11], GameCanvas.screenWidth, intTable[12] + GameCanvas.screenHeight);
        switch (mode) {
            case 1:
                for (int i = intTable[0]; i < count; i++) {
                    Bounds b = (Bounds) this.sprites.elementAt(i);
                    // The frame index is top divided by depth/intTable[7], which spreads one
                    // counter cycle across that many frames. Positions are unscaled and made
                    // relative to the scroll origin.
                    flameRenderer.drawRow(b.top / (b.depth / intTable[7]),
                        b.x / intTable[1] - World.scrollX,
                        b.y / intTable[1] - World.scrollY, intTable[0], intTable[6], g);
                }
                break;
            case 3:
                for (int i = intTable[0]; i < count; i++) {
                    Bounds b = (Bounds) this.sprites.elementAt(i);
                    if (b.width <= 0) { continue; }
                    World.refresh();
                    // The ScrollController is created on demand because its altPos drives the
                    // drawing offset. render uses altPos here, while update computes its wrap
                    // offset from World.scrollX.
                    if (ScrollController.instance == null) {
                        ScrollController.instance = new ScrollController();
                    }
                    int offset = (ScrollController.instance.altPos * (intTable[8] - b.width) * intTable[4]) / intTable[13] - World.scrollX;
                    enemyRenderer.drawRow(b.width,
                        offset + b.x / intTable[1],
                        b.y / intTable[1] - World.scrollY, intTable[8], intTable[0], g);
                }
                break;
            default:
                break;
        }
    }

    // Decodes an obfuscated byte array; the last two bytes hold a checksum, mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        int i = 0;
        while (i < len) {
            out[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
            i++;
        }
        int checksum = 0;
        i = 0;
        while (i < len) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
            i++;
        }
        // A mismatch between the rolling 16-bit hash of the output and the final two bytes returns
        // the empty string instead of the decoded text.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
