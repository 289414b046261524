/*
 * Effect that keeps a pool of GridPoint sprites and drives them by kind: kind 1 uses a sheet
 * loaded from bulletSheetPath and kind 3 a sheet loaded from enemySnakePath. Each sheet is a
 * static TileStrip built lazily by the first constructor that needs it. Class loading decodes both
 * paths and the packed constants, then loads both images. The constructor scatters points on a
 * tile-aligned grid around the camera. Each tick, update() moves the points and sends those
 * leaving the view to resetPoint, and render() draws them. Positions are stored multiplied by
 * timePoints[1] and divided back whenever they are compared or drawn.
 */
package app.game;

import javax.microedition.lcdui.Image;

/**
 * Pool of animated sprites that move across the view and are recycled
 * once they leave it.
 */
public final class SpriteLayer extends Effect {
    /**
     * Chooses the behaviour: update and render act only for kinds 1 and 3, so any other kind
     * neither moves nor draws.
     */
    private byte kind = (byte) timePoints[0];
    private static Image tempImage;
    private static int[] timePoints;
    private static Image sheetImage;
    private static String defaultSlot2;
    /**
     * Static and built once, then shared by every kind 3 layer.
     */
    private static TileStrip enemySnakeSheet;
    private static String enemySnakePath;
    private static TileStrip bulletSheet;
    /**
     * Number of pool entries that update and render visit; for kind 1 the constructor replaces it
     * with timePoints[1].
     */
    private int count = timePoints[0];
    private static String bulletSheetPath;
    /**
     * Holds the GridPoint entries, indexed from timePoints[0] up to count.
     */
    private SynchronizedVector sprites;
    private static int lastIndex;

    static {
        initDefaultSlot2();
        initTimePoints();
        new ScrollController();

        // The images load at class load time, so both paths must already be decoded by
        // initDefaultSlot2.
        final Image enemyTile = GameScreen.loadImage(enemySnakePath),
                bulletTile = GameScreen.loadImage(bulletSheetPath);

        sheetImage = enemyTile;

        tempImage = bulletTile;
    }

    public SpriteLayer(byte b, boolean _unused, int i) {
        this.sprites = new SynchronizedVector();
        this.kind = b;
        this.count = i;
        switch (b) {
            case 1:
                // For kind 1 the caller's count is discarded, and both the stored count and the
                // loop bound below become timePoints[1].
                this.count = i = timePoints[1];
                // The sheet is built only if no earlier instance built it.
                if (bulletSheet == null) {
                    bulletSheet = new TileStrip(tempImage, timePoints[2],
                            timePoints[1]);
                }
                break;
            case 3:
                if (enemySnakeSheet == null) {
                    enemySnakeSheet = new TileStrip(sheetImage,
                            timePoints[3], timePoints[3]);
                }
                break;
        }
        final int tile = timePoints[3];
        // Uses i, so a kind 1 layer creates timePoints[1] points whatever count was passed.
        for (int idx = timePoints[0]; idx < i; idx++) {
            // Each coordinate is the camera position minus an offset plus a random whole number of
            // tiles, scaled; e.g. with a tile of 16 and a random pick of 3, x sits 48 pixels past
            // cameraX - timePoints[4].
            GridPoint p = new GridPoint(
                    (Game.cameraX - timePoints[4] +
                            TrigTable.randomInt((GameScreen.screenWidth +
                            timePoints[5]) / tile) *
                            tile) * timePoints[1],
                    (Game.cameraY - timePoints[4] +
                            TrigTable.randomInt(GameScreen.screenHeight / tile) *
                                    tile) * timePoints[1]);
            // The range of mode depends on the kind; update uses mode for speed, margin and
            // parallax.
            if (b == timePoints[6]) {
                p.mode = TrigTable.randomInt(timePoints[6]);
            } else {
                p.mode = TrigTable.randomInt(timePoints[7]);
            }
            // left is the length of the animation cycle that defaultValue counts through.
            p.left = timePoints[2] +
                    (TrigTable.randomInt(timePoints[6]) << timePoints[8]);
            // top becomes the horizontal step per tick that kind 1 adds to column.
            p.top = TrigTable.randomRange(timePoints[9], timePoints[10]);
            // Starts each point at a random phase so the animations do not move in step.
            p.defaultValue = TrigTable.randomInt(p.left);
            this.sprites.addElement(p);
        }
    }

    /**
     * Respawns a point at a random tile-aligned spot around the camera. Unlike the constructor,
     * the row is offset by halfHeight, and left, top and defaultValue are kept as they were.
     */
    private void resetPoint(GridPoint p) {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        p.column = (Game.cameraX - timePoints[4] +
                TrigTable.randomInt((GameScreen.screenWidth +
                        timePoints[5]) / timePoints[3]) * timePoints[3]) *
                timePoints[1];
        p.row = (Game.cameraY - GameScreen.halfHeight +
                TrigTable.randomInt(GameScreen.screenHeight / timePoints[3]) *
                        timePoints[3]) * timePoints[1];
        if (this.kind == timePoints[6]) {
            p.mode = TrigTable.randomInt(timePoints[6]);
        } else {
            p.mode = TrigTable.randomInt(timePoints[7]);
        }
    }

    private static void initDefaultSlot2() {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        enemySnakePath = decodeString(new byte[]{});
        bulletSheetPath = decodeString(new byte[]{});
        // 72 encoded bytes plus two checksum bytes give at most 72 decoded bytes, so at most 18
        // packed ints; this class reads indices up to 15.
        byte[] data = new byte[74];
        data[0] = 57;
        data[1] = 26;
        data[2] = -116;
        data[3] = -60;
        data[4] = 127;
        data[5] = -62;
        data[6] = -119;
        data[7] = 63;
        data[8] = 10;
        data[9] = 124;
        data[10] = 10;
        data[11] = 39;
        data[12] = 102;
        data[13] = 69;
        data[14] = 30;
        data[15] = 25;
        data[16] = -23;
        data[17] = -54;
        data[18] = 124;
        data[20] = 79;
        data[21] = -110;
        data[22] = -39;
        data[23] = 45;
        data[24] = 90;
        data[25] = 76;
        data[26] = -38;
        data[27] = -32;
        data[28] = -106;
        data[29] = -107;
        data[30] = 46;
        data[31] = 72;
        data[32] = -103;
        data[33] = -70;
        data[34] = 44;
        data[35] = 34;
        data[36] = -38;
        data[37] = 61;
        data[38] = 108;
        data[39] = 84;
        data[40] = -87;
        data[41] = -35;
        data[42] = 111;
        data[43] = -44;
        data[44] = -58;
        data[45] = -91;
        data[46] = -2;
        data[47] = -67;
        data[48] = 14;
        data[49] = -87;
        data[50] = -33;
        data[51] = 53;
        data[52] = -86;
        data[53] = 109;
        data[54] = -95;
        data[55] = -91;
        data[56] = -70;
        data[57] = -20;
        data[58] = -65;
        data[59] = -49;
        data[60] = -10;
        data[61] = -11;
        data[62] = -114;
        data[63] = 116;
        data[64] = 121;
        data[65] = 90;
        data[66] = -52;
        data[67] = -100;
        data[68] = 63;
        data[69] = 2;
        data[70] = 73;
        data[71] = -109;
        data[72] = 29;
        data[73] = -124;
        defaultSlot2 = decodeString(data);
    }

    // Returns an empty string when the checksum does not match.
    private static String decodeString(byte[] data) {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            plain[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff)
                    - (key[index & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (plain[index] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks four characters of the decoded string into each int.
    private static void initTimePoints() {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        String packed = defaultSlot2;
        int length = packed.length() / 4;
        timePoints = new int[length];

        for (int index = 0; index < length; index++)
            timePoints[index] = (packed.charAt(index * 4) << 24)
                    | (packed.charAt(index * 4 + 1) << 16)
                    | (packed.charAt(index * 4 + 2) << 8)
                    | (packed.charAt(index * 4 + 3));
    }

    @Override
    public final void update() {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        switch (this.kind) {
            case 1:
                for (int i = timePoints[0]; i < this.count; i++) {
                    GridPoint p = (GridPoint) this.sprites.elementAt(i);
                    // Adding timePoints[1] to a scaled row moves the point down by one world unit
                    // per tick.
                    p.row += timePoints[1];
                    p.column += p.top * timePoints[1];
                    // Advances the animation counter and wraps it to timePoints[0] once it reaches
                    // left.
                    p.defaultValue += timePoints[10];
                    if (p.defaultValue >= p.left) {
                        p.defaultValue = timePoints[0];
                    }
                    // A point is recycled when it passes the bottom edge less a margin, which
                    // grows as mode falls, or strays more than half a screen beyond either side.
                    if (p.row / timePoints[1] > Game.cameraY +
                            GameScreen.screenHeight -
                            (timePoints[6] - p.mode) * timePoints[5]
                            || p.column / timePoints[1] <
                            Game.cameraX - GameScreen.halfWidth
                            || p.column / timePoints[1] >
                            Game.cameraX + GameScreen.screenWidth +
                                    GameScreen.halfWidth) {
                        // Only points below row timePoints[14] spawn a PlainEntry, placed at the
                        // point's column and row plus the camera offsets, before respawning.
                        if (p.row / timePoints[1] > timePoints[14]) {
                            int wx = p.column / timePoints[1] + Game.cameraX;
                            int wy = p.row / timePoints[1] + Game.cameraY;
                            GridPoint wp = new GridPoint(wx, wy);
                            wp.left = timePoints[12];
                            TrigTable.randomInt(timePoints[7]);
                            // The PlainEntry is given this layer and is not stored in the pool.
                            new PlainEntry(this, wp, wx, wy);
                        }
                        resetPoint(p);
                    }
                }
                break;
            case 3:
                for (int i = timePoints[0]; i < this.count; i++) {
                    GridPoint p = (GridPoint) this.sprites.elementAt(i);
                    // Both steps grow with mode, so points with a higher mode move faster.
                    p.row += (p.mode + timePoints[10]) * timePoints[3];
                    p.column += (p.mode + timePoints[10]) <<
                            timePoints[10];

                    // Recycles points that fall below the bottom edge less a mode-dependent
                    // margin.
                    if (p.row / timePoints[1] > Game.cameraY +
                            GameScreen.screenHeight -
                            (timePoints[6] - p.mode) * timePoints[15]) {
                        resetPoint(p);
                    }
                    // Parallax shift proportional to cameraX; a lower mode gives a larger period
                    // and a bigger shift, e.g. period 3 moves three times as far as period 1.
                    final int parallaxPeriod = timePoints[8] - p.mode,
                            hWrap = parallaxPeriod * Game.cameraX *
                            timePoints[4];

                    int relX = p.column / timePoints[1] +
                            hWrap / timePoints[13];

                    // Wraps the point by one screen width plus timePoints[4] when it falls off the
                    // left edge.
                    if (relX < Game.cameraX - timePoints[1]) {
                        p.column += (GameScreen.screenWidth +
                                timePoints[4]) * timePoints[1];
                        // relX is recomputed so the right-edge test below sees the moved position
                        // and not the old one.
                        relX = p.column / timePoints[1] +
                                hWrap / timePoints[13];
                    }
                    // The mirror case moves a point that drifted past the right edge back by the
                    // same span.
                    if (relX > Game.cameraX +
                            GameScreen.screenWidth + timePoints[1]) {
                        p.column -= (GameScreen.screenWidth +
                                timePoints[4]) * timePoints[1];
                    }
                }
                break;
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (lastIndex != lastIndex) {
            int value = lastIndex;
        }
        // Undoes any earlier translate, so the sprites are drawn in screen coordinates.
        g.translate(-g.getOriginX(),
                -g.getOriginY());
        // The clip starts at row timePoints[11] and is timePoints[12] taller than the screen.
        g.setClip(timePoints[0], timePoints[11],
                GameScreen.screenWidth,
                GameScreen.screenHeight + timePoints[12]);
        switch (this.kind) {
            case 1:
                for (int i = timePoints[0]; i < this.count; i++) {
                    GridPoint p = (GridPoint) this.sprites.elementAt(i);
                    // Frame = defaultValue / (left / timePoints[7]), which spreads the cycle over
                    // timePoints[7] frames; e.g. left 40 and 4 frames: defaultValue 25 gives frame
                    // 2.
                    bulletSheet.drawRow(
                            p.defaultValue /
                                    (p.left / timePoints[7]),
                            p.column / timePoints[1] - Game.cameraX,
                            p.row / timePoints[1] - Game.cameraY,
                            timePoints[0],
                            timePoints[6],
                            g);
                }
                break;
            case 3:
                for (int i = timePoints[0]; i < this.count; i++) {
                    GridPoint p = (GridPoint) this.sprites.elementAt(i);
                    // Points with mode 0 are kept in the pool but never drawn.
                    if (p.mode > 0) {
                        // The view is refreshed before ScrollController.current is read, and a
                        // controller is created if none exists.
                        Game.refreshView();
                        if (ScrollController.current == null) {
                            ScrollController.current = new ScrollController();
                        }
                        // The shift here comes from horizDisplay, while update computes it from
                        // Game.cameraX.
                        int wrap = ScrollController.current.horizDisplay *
                                (timePoints[8] - p.mode) *
                                timePoints[4];
                        // The frame row drawn is the point's mode.
                        enemySnakeSheet.drawRow(
                                p.mode,
                                wrap / timePoints[13] +
                                        p.column / timePoints[1] - Game.cameraX,
                                p.row / timePoints[1] - Game.cameraY,
                                timePoints[8],
                                timePoints[0],
                                g);
                    }
                }
                break;
        }
    }
}
