/*
 * SpriteLayer is an Effect that keeps a list of Position records and moves and draws them in one
 * of two ways chosen by type. Positions are fixed point: dividing row or col by intTable[1] gives
 * pixels. Type 1 sprites fall, drift sideways and cycle an animation counter; leaving the view
 * recycles them and may spawn an OverlayPanel. Type 3 sprites fall at a depth-dependent rate and
 * wrap sideways with a parallax shift. Images are loaded once in the static block, and each
 * TileStrip is created by the first constructor of its type and then shared by all layers.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class SpriteLayer extends Effect {

    /**
     * Loaded once in the static block and shared by every layer.
     */
    private static Image depthImage;

    private int count;

    /**
     * row moves against cameraY and col against cameraX. Adding intTable[1] to either moves it one
     * pixel.
     */
    private SyncVector sprites;

    /**
     * Created by the first type 3 constructor and reused by all later type 3 layers.
     */
    private static TileStrip depthStrip;

    /**
     * Selects the behavior in update and draw. Only 1 and 3 have cases, so any other value moves
     * nothing and draws only the clip setup.
     */
    private byte type;

    /**
     * Created by the first type 1 constructor and reused by all later type 1 layers.
     */
    private static TileStrip animatedStrip;

    private static Image animatedImage;

    @Override
    public final void update() {
        switch (type) {
            case 1:
                Position pos;
                // Type 1: each sprite falls one pixel per update and drifts sideways by its height
                // in pixels.
                for (int i = intTable[0]; i < count; i++) {
                    (
                        pos = (Position)sprites.elementAt(i)
                    ).row += intTable[1];
                    pos.col += pos.height * intTable[1];
                    // speed is an animation counter that wraps at width; draw maps it to a strip
                    // cell.
                    pos.speed += intTable[10];
                    if (pos.speed >= pos.width) {
                        pos.speed = intTable[0];
                    }
                    // Recycles a sprite once it is below the view, where lower depth raises the
                    // bottom limit, or more than halfWidth beyond either side.
                    if (pos.row / intTable[1] > Resources.cameraY + GameView.screenHeight - (intTable[6] - pos.depth) * intTable[5] || pos.col / intTable[1] < Resources.cameraX - GameView.halfWidth || pos.col / intTable[1] > (Resources.cameraX + GameView.screenWidth) + GameView.halfWidth) {
                        // Only sprites below a fixed pixel row spawn an OverlayPanel at their
                        // position before being recycled.
                        if (pos.row / intTable[1] > intTable[14]) {
                            int x = pos.col / intTable[1] + Resources.cameraX;
                            int y = pos.row / intTable[1] + Resources.cameraY;
                            Position spawned = new Position(x, y);
                            spawned.width = intTable[12];
                            FixedTrig.randomBelow(intTable[7]);
                            new OverlayPanel(
                                this, spawned, x, y
                            );
                        }
                        // resetSprite changes only col, row and depth, so width, height and the
                        // animation phase carry over.
                        resetSprite(pos);
                    }
                }

                break;

            case 3:
                // Type 3: the step grows with depth, so deeper sprites move faster both down and
                // sideways.
                for (int i = intTable[0]; i < count; i++) {
                    (
                        pos = (Position)sprites.elementAt(i)
                    ).row += (pos.depth + intTable[10]) * intTable[3];
                    pos.col += (pos.depth + intTable[10]) << intTable[10];
                    // Only falling below the view resets a sprite here; horizontal exits wrap
                    // instead.
                    if (pos.row / intTable[1] > Resources.cameraY + GameView.screenHeight - (intTable[6] - pos.depth) * intTable[15]) {
                        resetSprite(pos);
                    }
                    // Parallax shift in pixels from cameraX, larger the further depth is below
                    // intTable[8]. The wrap tests apply it to the pixel column.
                    int j = (Resources.cameraX * (intTable[8] - pos.depth) * intTable[4]) / intTable[13];
                    if (pos.col / intTable[1] + j < Resources.cameraX - intTable[1]) {
                        // Wrapping by screenWidth plus intTable[4] pixels keeps the sprite count
                        // and depth unchanged, unlike a reset.
                        pos.col += (GameView.screenWidth + intTable[4]) * intTable[1];
                    }
                    if (pos.col / intTable[1] + j > (Resources.cameraX + GameView.screenWidth) + intTable[1]) {
                        pos.col -= (GameView.screenWidth + intTable[4]) * intTable[1];
                    }
                }

                break;
        }
    }

    @Override
    public final void draw(ScaledGraphics g) {
        // Clears any translation so sprite coordinates are screen-relative, then clips to the
        // screen width and the screen height plus a margin.
        g.translate(-g.getOriginX(), -g.getOriginY());
        g.setClip(intTable[0], intTable[11] , GameView.screenWidth, intTable[12] + GameView.screenHeight);
        switch (type) {
            case 1:
                Position pos;
                for (int i = intTable[0]; i < count; i++) {
                    pos = (Position)sprites.elementAt(i);
                    // The cell index splits width into intTable[7] equal slices of speed. For
                    // example, width 40 with four slices and speed 25 gives cell 2.
                    animatedStrip.drawCell(
                        pos.speed / (pos.width / intTable[7]), (pos.col / intTable[1]) - Resources.cameraX, (pos.row / intTable[1]) - Resources.cameraY, intTable[0], intTable[6], g
                    );
                }

                break;

            case 3:
                for (int i = intTable[0]; i < count; i++) {
                    // Depth-zero type 3 sprites still move in update but are never drawn.
                    if ((
                        pos = (Position)sprites.elementAt(i)
                    ).depth > 0) {
                        // Scroller.instance is made on demand because its altOffset gives the
                        // draw-time parallax, where update uses cameraX.
                        Resources.prepare();
                        if (Scroller.instance == null) {
                            Scroller.instance = new Scroller();
                        }
                        // Subtracting cameraX turns the parallax-shifted column into a screen x.
                        int j = ((Scroller.instance.altOffset * (intTable[8] - pos.depth) * intTable[4]) / intTable[13]) - Resources.cameraX;
                        depthStrip.drawCell(
                            pos.depth, (pos.col / intTable[1]) + j, (pos.row / intTable[1]) - Resources.cameraY, intTable[8], intTable[0], g
                        );
                    }
                }

                break;
        }
    }

    /**
     * Puts the sprite at a random spot on a grid of intTable[3] pixels. Horizontally it spans
     * screenWidth plus intTable[5] from intTable[4] left of the camera; vertically it starts
     * footer pixels above cameraY. It then scales to fixed point and rerolls depth as the
     * constructor does.
     */
    private void resetSprite(Position pos) {
        pos.col = (Resources.cameraX - intTable[4] + FixedTrig.randomBelow((GameView.screenWidth + intTable[5]) / intTable[3]) * intTable[3]) * intTable[1];
        pos.row = (Resources.cameraY - GameView.footer + FixedTrig.randomBelow(GameView.screenHeight / intTable[3]) * intTable[3]) * intTable[1];
        if (type == intTable[6]) {
            pos.depth = FixedTrig.randomBelow(intTable[6]);
        } else {
            pos.depth = FixedTrig.randomBelow(intTable[7]);
        }
    }

    /**
     * Fills both image names and the table source through decodeString; intTable cannot be built
     * before this runs.
     */
    private static void initEncodedStrings() {
        depthImageName = decodeString(new byte[] {});
        animatedImageName = decodeString(new byte[] {});
        byte[] _d = new byte[74];
        _d[0] = (byte)57;
        _d[1] = (byte)26;
        _d[2] = (byte)140;
        _d[3] = (byte)196;
        _d[4] = (byte)127;
        _d[5] = (byte)194;
        _d[6] = (byte)137;
        _d[7] = (byte)63;
        _d[8] = (byte)10;
        _d[9] = (byte)124;
        _d[10] = (byte)10;
        _d[11] = (byte)39;
        _d[12] = (byte)102;
        _d[13] = (byte)69;
        _d[14] = (byte)30;
        _d[15] = (byte)25;
        _d[16] = (byte)233;
        _d[17] = (byte)202;
        _d[18] = (byte)124;
        _d[19] = (byte)0;
        _d[20] = (byte)79;
        _d[21] = (byte)146;
        _d[22] = (byte)217;
        _d[23] = (byte)45;
        _d[24] = (byte)90;
        _d[25] = (byte)76;
        _d[26] = (byte)218;
        _d[27] = (byte)224;
        _d[28] = (byte)150;
        _d[29] = (byte)149;
        _d[30] = (byte)46;
        _d[31] = (byte)72;
        _d[32] = (byte)153;
        _d[33] = (byte)186;
        _d[34] = (byte)44;
        _d[35] = (byte)34;
        _d[36] = (byte)218;
        _d[37] = (byte)61;
        _d[38] = (byte)108;
        _d[39] = (byte)84;
        _d[40] = (byte)169;
        _d[41] = (byte)221;
        _d[42] = (byte)111;
        _d[43] = (byte)212;
        _d[44] = (byte)198;
        _d[45] = (byte)165;
        _d[46] = (byte)254;
        _d[47] = (byte)189;
        _d[48] = (byte)14;
        _d[49] = (byte)169;
        _d[50] = (byte)223;
        _d[51] = (byte)53;
        _d[52] = (byte)170;
        _d[53] = (byte)109;
        _d[54] = (byte)161;
        _d[55] = (byte)165;
        _d[56] = (byte)186;
        _d[57] = (byte)236;
        _d[58] = (byte)191;
        _d[59] = (byte)207;
        _d[60] = (byte)246;
        _d[61] = (byte)245;
        _d[62] = (byte)142;
        _d[63] = (byte)116;
        _d[64] = (byte)121;
        _d[65] = (byte)90;
        _d[66] = (byte)204;
        _d[67] = (byte)156;
        _d[68] = (byte)63;
        _d[69] = (byte)2;
        _d[70] = (byte)73;
        _d[71] = (byte)147;
        _d[72] = (byte)29;
        _d[73] = (byte)132;
        encodedStrings = decodeString(_d);
    }

    // Reverses the string encoding and verifies the trailing 16-bit checksum.
    private static String decodeString(byte[] _in) {
        // Uses the same two trailing checksum bytes, per-byte XOR and subtract, and 31-multiplier
        // 16-bit hash as GameCanvas.decodeString.
        int _n = _in.length - 2;
        byte[] _dec = new byte[_n];
        byte[] _scr = {};
        for (int _i = 0; _i < _n; _i++) {
            _dec[_i] = (byte)(((_in[_i] & 0xFF) ^ ((_i * 13) & 0xFF) ^ (_scr[(_i * 7 + 3) & 0xF] & 0xFF)) - (_scr[_i & 0xF] & 0xFF));
        }
        int _chk = 0;
        for (int _i = 0; _i < _n; _i++) {
            _chk = (_chk * 31 + (_dec[_i] & 0xFF)) & 0xFFFF;
        }
        int _chkExp = ((_in[_n] & 0xFF) << 8) | (_in[_n + 1] & 0xFF);
        if (_chk != _chkExp) {
            return "";
        }
        try {
            return new String(_dec, 0, _n, "UTF-8");
        } catch (Exception _e) {
            return "";
        }
    }

    // Packs each group of four chars into one int.
    private static void initIntTable() {
        // Reads encodedStrings, so initEncodedStrings must run first.
        String _s = encodedStrings;
        int _n = _s.length() / 4;
        SpriteLayer.intTable = new int[_n];
        for (int _i = 0; _i < _n; _i++) {
            SpriteLayer.intTable[_i] = (_s.charAt(_i * 4) << 24) | (_s.charAt(_i * 4 + 1) << 16) | (_s.charAt(_i * 4 + 2) << 8) | _s.charAt(_i * 4 + 3);
        }
    }

    private static String depthImageName;

    private static String animatedImageName;

    private static String encodedStrings;

    private static int guard;

    private static int[] intTable;

    static {
        // Runs strings, then table, then images, all before any instance exists. The instance
        // initializer and constructor both read intTable.
        initEncodedStrings();
        initIntTable();
        new Scroller();
        depthImage = GameView.loadImage(depthImageName);
        animatedImage = GameView.loadImage(animatedImageName);
    }

    {
        // Defaults only; the constructor body runs after this and overwrites both.
        type = (byte)intTable[0];
        count = intTable[0];
    }

    /**
     * Builds count Position records with random grid-aligned positions, depth, width, height and
     * speed.
     */
    public SpriteLayer(byte type, boolean isTop, int count) {
        sprites = new SyncVector();
        this.type = type;
        this.count = count;
        switch (type) {
            case 1:
                // Type 1 always uses intTable[1] sprites, overriding the field and the loop bound
                // that were passed in.
                this.count = count = intTable[1];
                if (animatedStrip == null) {
                    animatedStrip = new TileStrip(animatedImage, intTable[2], intTable[1]);
                }

                break;

            case 3:
                if (depthStrip == null) {
                    depthStrip = new TileStrip(depthImage, intTable[3], intTable[3]);
                }

                break;
        }
        for (int i = intTable[0]; i < count; i++) {
            Position pos = new Position(
                (Resources.cameraX - intTable[4] + FixedTrig.randomBelow((GameView.screenWidth + intTable[5]) / intTable[3]) * intTable[3]) * intTable[1], (Resources.cameraY - intTable[4] + FixedTrig.randomBelow(GameView.screenHeight / intTable[3]) * intTable[3]) * intTable[1]
            );
            // The depth range depends on whether type equals intTable[6], matching resetSprite.
            if (type == intTable[6]) {
                pos.depth = FixedTrig.randomBelow(intTable[6]);
            } else {
                pos.depth = FixedTrig.randomBelow(intTable[7]);
            }
            // Width is a base plus a random multiple shifted left by intTable[8], so widths come
            // in discrete steps.
            pos.width = intTable[2] + (FixedTrig.randomBelow(intTable[6]) << intTable[8]);
            pos.height = FixedTrig.randomRange(intTable[9], intTable[10]);
            // A starting speed below width staggers the animation phase from sprite to sprite.
            pos.speed = FixedTrig.randomBelow(pos.width);
            sprites.addElement(pos);
        }
    }

}
