/*
 * Animated field of sprites drawn over the world view, with two behaviours chosen by a type byte:
 * mode 1 uses the blob strip and mode 3 the fire strip, while other types create sprites that
 * update and render then ignore. Each sprite is a Position whose row and col hold the horizontal
 * and vertical world coordinates multiplied by lookupTable[1], so they are divided by that entry
 * before comparison or drawing. The constructor seeds random positions around the current view,
 * update moves sprites and respawns the ones that leave it through resetSprite, and render
 * converts them to screen coordinates. Images and animation strips are static and shared by every
 * instance.
 */
package game14;

import javax.microedition.lcdui.Image;

public final class SpriteField extends Effect {
    private static Image fireImage;
    private static Image blobImage;
    private static ImageStrip blobAnimation;
    private static ImageStrip fireAnimation;
    /**
     * Sprites in creation order; update and render read them by index up to count.
     */
    private SyncVector sprites = new SyncVector();
    /**
     * Upper bound of the index loops in update and render, set from the constructor's sprite
     * count.
     */
    private int count = lookupTable[0];
    /**
     * Selects the update and render behaviour; holds the constructor's type byte.
     */
    private byte mode = (byte) lookupTable[0];
    private static int guardValue;
    private static String fireImagePath;
    private static String blobImagePath;
    private static String tableSource;
    private static int[] lookupTable;

    /**
     * Respawns a sprite at a random spot snapped to a grid of lookupTable[3] world units and picks
     * a fresh layer in bottom. top, left and the animation phase in pad are kept, so only
     * placement and layer change.
     */
    private void resetSprite(Position _p) {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        // The random step picks a grid column across the screen width widened by lookupTable[5];
        // for example, a 176-unit span with a step of 8 gives randomBelow(22), one of 22 columns.
        _p.row = (World.worldX - lookupTable[4]
            + TrigMath.randomBelow((GameView.screenWidth + lookupTable[5])
            / lookupTable[3]) * lookupTable[3]) * lookupTable[1];
        // The vertical start is measured from worldY - halfHeight, whereas the constructor offsets
        // worldY by lookupTable[4].
        _p.col = (World.worldY - GameView.halfHeight
            + TrigMath.randomBelow(GameView.screenHeight / lookupTable[3])
            * lookupTable[3]) * lookupTable[1];
        // The range of the new layer depends on whether mode equals lookupTable[6].
        if (this.mode == lookupTable[6]) {
            _p.bottom = TrigMath.randomBelow(lookupTable[6]);
        } else {
            _p.bottom = TrigMath.randomBelow(lookupTable[7]);
        }
    }

    public SpriteField(final byte _type, final boolean _b, int _n) {
        this.count = _n;
        // The assignment inside the switch stores the type as mode before the switch branches on
        // it.
        switch (this.mode = _type) {
            case 1:
                // the fixed number of sprites created here is also the stored count
                this.count = _n = lookupTable[1];
                // Strips are created lazily and once, so later fields of the same type reuse them.
                if (blobAnimation == null) {
                    blobAnimation = new ImageStrip(blobImage, lookupTable[2], lookupTable[1]);
                }
                break;
            case 3: {
                if (fireAnimation == null) {
                    fireAnimation = new ImageStrip(fireImage, lookupTable[3], lookupTable[3]);
                }
                break;
            }
        }
        for (int _i = lookupTable[0]; _i < _n; _i++) {
            final Position _inc = new Position(
                (World.worldX - lookupTable[4] + TrigMath.randomBelow((GameView.screenWidth + lookupTable[5])
                / lookupTable[3])
                * lookupTable[3])
                * lookupTable[1],
                (World.worldY - lookupTable[4] + TrigMath.randomBelow(GameView.screenHeight / lookupTable[3])
                * lookupTable[3])
                * lookupTable[1]);
            if (_type == lookupTable[6]) {
                _inc.bottom = TrigMath.randomBelow(lookupTable[6]);
            } else {
                _inc.bottom = TrigMath.randomBelow(lookupTable[7]);
            }
            // top is the animation cycle length: lookupTable[2] plus a random value shifted left
            // by lookupTable[8]. pad then starts at a random phase below it, giving each sprite
            // its own offset in the cycle.
            _inc.top = lookupTable[2]
                + (TrigMath.randomBelow(lookupTable[6]) << lookupTable[8]);
            // left is the per-update horizontal drift that mode 1 applies.
            _inc.left = TrigMath.randomRange(lookupTable[9], lookupTable[10]);
            _inc.pad = TrigMath.randomBelow(_inc.top);
            this.sprites.addElement(_inc);
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        // The image paths are decoded here before the static initializer passes them to
        // GameView.loadImage.
        fireImagePath = decodeText(new byte[]{});
        blobImagePath = decodeText(new byte[]{});
        // 72 payload bytes followed by a two-byte checksum; element 19 is left at zero.
        byte[] _e = new byte[74];
        _e[0] = (byte) 57;
        _e[1] = (byte) 26;
        _e[2] = (byte) 140;
        _e[3] = (byte) 196;
        _e[4] = (byte) 127;
        _e[5] = (byte) 194;
        _e[6] = (byte) 137;
        _e[7] = (byte) 63;
        _e[8] = (byte) 10;
        _e[9] = (byte) 124;
        _e[10] = (byte) 10;
        _e[11] = (byte) 39;
        _e[12] = (byte) 102;
        _e[13] = (byte) 69;
        _e[14] = (byte) 30;
        _e[15] = (byte) 25;
        _e[16] = (byte) 233;
        _e[17] = (byte) 202;
        _e[18] = (byte) 124;
        _e[20] = (byte) 79;
        _e[21] = (byte) 146;
        _e[22] = (byte) 217;
        _e[23] = (byte) 45;
        _e[24] = (byte) 90;
        _e[25] = (byte) 76;
        _e[26] = (byte) 218;
        _e[27] = (byte) 224;
        _e[28] = (byte) 150;
        _e[29] = (byte) 149;
        _e[30] = (byte) 46;
        _e[31] = (byte) 72;
        _e[32] = (byte) 153;
        _e[33] = (byte) 186;
        _e[34] = (byte) 44;
        _e[35] = (byte) 34;
        _e[36] = (byte) 218;
        _e[37] = (byte) 61;
        _e[38] = (byte) 108;
        _e[39] = (byte) 84;
        _e[40] = (byte) 169;
        _e[41] = (byte) 221;
        _e[42] = (byte) 111;
        _e[43] = (byte) 212;
        _e[44] = (byte) 198;
        _e[45] = (byte) 165;
        _e[46] = (byte) 254;
        _e[47] = (byte) 189;
        _e[48] = (byte) 14;
        _e[49] = (byte) 169;
        _e[50] = (byte) 223;
        _e[51] = (byte) 53;
        _e[52] = (byte) 170;
        _e[53] = (byte) 109;
        _e[54] = (byte) 161;
        _e[55] = (byte) 165;
        _e[56] = (byte) 186;
        _e[57] = (byte) 236;
        _e[58] = (byte) 191;
        _e[59] = (byte) 207;
        _e[60] = (byte) 246;
        _e[61] = (byte) 245;
        _e[62] = (byte) 142;
        _e[63] = (byte) 116;
        _e[64] = (byte) 121;
        _e[65] = (byte) 90;
        _e[66] = (byte) 204;
        _e[67] = (byte) 156;
        _e[68] = (byte) 63;
        _e[69] = (byte) 2;
        _e[70] = (byte) 73;
        _e[71] = (byte) 147;
        _e[72] = (byte) 29;
        _e[73] = (byte) 132;
        tableSource = decodeText(_e);
    }

    private static String decodeText(byte[] _d) {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        int _n = _d.length - 2;
        byte[] _a = new byte[_n];
        byte[] _k = {};
        for (int _i = 0; _i < _n; _i++) {
            _a[_i] = (byte) (((_d[_i] & 0xFF) ^ (_i * 13 & 0xFF)
                ^ (_k[_i * 7 + 3 & 0xF] & 0xFF)) - (_k[_i & 0xF] & 0xFF) & 0xFF);
        }
        int _cs = 0;
        for (int _j = 0; _j < _n; _j++) {
            _cs = (_cs * 31 + (_a[_j] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read big-endian from the last two bytes; a mismatch returns an
        // empty string.
        if (_cs != (((_d[_n] & 0xFF) << 8) | (_d[_n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(_a, 0, _n, "UTF-8");
        } catch (Exception _ex) {
            return "";
        }
    }

    private static void initTable() {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        String _s = tableSource;
        // Four chars are packed into each int, big-endian, and any remainder is dropped.
        int _len = _s.length() / 4;
        lookupTable = new int[_len];
        for (int _i = 0; _i < _len; _i++) {
            lookupTable[_i] = (_s.charAt(_i * 4) << 24) | (_s.charAt(_i * 4 + 1) << 16)
                | (_s.charAt(_i * 4 + 2) << 8) | _s.charAt(_i * 4 + 3);
        }
    }

    @Override
    public final void update() {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        SpriteField _this = this;
        switch (this.mode) {
            case 1: {
                int _i = lookupTable[0];
                // The loop bound is cached from count, so it stays fixed for this pass.
                final int _j = _this.count;
                while (_i < _j) {
                    final Position _inc = (Position) _this.sprites.elementAt(_i);
                    // Adding exactly the scale factor moves the vertical position by one unscaled
                    // world unit per update.
                    _inc.col += lookupTable[1];
                    _inc.row += _inc.left * lookupTable[1];
                    // pad advances by lookupTable[10] and wraps to lookupTable[0] once it reaches
                    // top, cycling the frame index that render derives from it.
                    _inc.pad += lookupTable[10];
                    if (_inc.pad >= _inc.top) {
                        _inc.pad = lookupTable[0];
                    }
                    // Off-view test: past a lower limit that moves up by lookupTable[5] for each
                    // step bottom lies below lookupTable[6], or more than half a screen width
                    // beyond either horizontal edge.
                    if ((_inc.col / lookupTable[1]
                        > World.worldY + GameView.screenHeight
                        - (lookupTable[6] - _inc.bottom) * lookupTable[5])
                        || _inc.row / lookupTable[1]
                        < World.worldX - GameView.halfWidth
                        || _inc.row / lookupTable[1]
                        > (World.worldX + GameView.screenWidth
                        + GameView.halfWidth)) {
                        // Only sprites whose unscaled vertical position exceeds lookupTable[14]
                        // build a Position and SpecialRecord, from the sprite's unscaled position
                        // plus worldX and worldY.
                        if (_inc.col / lookupTable[1] > lookupTable[14]) {
                            int col = _inc.row / lookupTable[1] + World.worldX;
                            int row = _inc.col / lookupTable[1] + World.worldY;
                            final Position _bullet=new Position(col,row);
                            _bullet.top = lookupTable[12];
                            TrigMath.randomBelow(lookupTable[7]);
                            @SuppressWarnings("unused")
                            final SpecialRecord sr=new SpecialRecord(_this,_bullet,col,row);
                        }
                        // Every sprite that leaves the view is respawned, whether or not a record
                        // was built.
                        _this.resetSprite(_inc);
                    }
                    ++_i;
                }
            }
            break;
            case 3: {
                int _i = lookupTable[0];
                final int _j = _this.count;
                while (_i < _j) {
                    final Position _inc = (Position) _this.sprites.elementAt(_i);
                    // Speed grows with the layer: with bottom 2, lookupTable[10] of 1 and
                    // lookupTable[3] of 4, col gains (2+1)·4 = 12 and row gains (2+1)<<1 = 6.
                    _inc.col += (_inc.bottom + lookupTable[10]) * lookupTable[3];
                    _inc.row += (_inc.bottom + lookupTable[10]) << lookupTable[10];
                    // Vertical respawn uses the same layer-dependent limit as mode 1, but stepped
                    // by lookupTable[15].
                    if (_inc.col / lookupTable[1]
                        > World.worldY + GameView.screenHeight
                        - (lookupTable[6] - _inc.bottom) * lookupTable[15]) {
                        _this.resetSprite(_inc);
                    }
                    // Parallax shift: layers with bottom closer to lookupTable[8] move less as
                    // worldX changes; render applies the same factor to ListScroller's
                    // secondaryOffset.
                    final int _dx = World.worldX
                        * (lookupTable[8] - _inc.bottom) * lookupTable[4] / lookupTable[13];
                    // A sprite more than lookupTable[1] units past either edge after the shift
                    // jumps by the screen width plus lookupTable[4], so the field wraps sideways
                    // instead of respawning.
                    if (_inc.row / lookupTable[1] + _dx < World.worldX - lookupTable[1]) {
                        _inc.row += (GameView.screenWidth + lookupTable[4])
                            * lookupTable[1];
                    }
                    if (_inc.row / lookupTable[1] + _dx
                        > World.worldX + GameView.screenWidth + lookupTable[1]) {
                        _inc.row -= (GameView.screenWidth + lookupTable[4])
                            * lookupTable[1];
                    }
                    ++_i;
                }
            }
            break;
        }
    }

    @Override
    public final void render(Painter g) {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        // Undoing the painter's current offset makes the following coordinates screen-relative.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        // The clip starts at x lookupTable[0], y lookupTable[11] and reaches lookupTable[12] past
        // the screen height.
        g.setClip(lookupTable[0], lookupTable[11], GameView.screenWidth,
            lookupTable[12] + GameView.screenHeight);
        SpriteField _this = this;
        switch (this.mode) {
            case 1: {
                int _i = lookupTable[0];
                final int _j = _this.count;
                while (_i < _j) {
                    final Position _inc = (Position) _this.sprites.elementAt(_i);
                    // The frame is pad divided by top/lookupTable[7]; with top 40 and
                    // lookupTable[7] of 4 the divisor is 10, so pad 25 draws frame 2. Positions
                    // are unscaled, then worldX and worldY are subtracted.
                    blobAnimation.drawCell(
                        _inc.pad / (_inc.top / lookupTable[7]),
                        _inc.row / lookupTable[1] - World.worldX,
                        _inc.col / lookupTable[1] - World.worldY, lookupTable[0],
                        lookupTable[6], g);
                    ++_i;
                }
            }
            break;
            case 3: {
                int _dx;
                for (int _i = lookupTable[0]; _i < this.count; _i++) {
                    final Position _inc = (Position) this.sprites.elementAt(_i);
                    // Layer-0 sprites are skipped when drawing but still move in update.
                    if (_inc.bottom > 0) {
                        // The view is refreshed and ListScroller.instance is created if absent
                        // before its secondaryOffset feeds the parallax shift.
                        World.updateView();
                        if (ListScroller.instance == null) {
                            ListScroller.instance = new ListScroller();
                        }
                        _dx = ListScroller.instance.secondaryOffset
                            * (lookupTable[8] - _inc.bottom) * lookupTable[4]
                            / lookupTable[13] - World.worldX;
                        // The cell index is the layer, so each depth draws its own cell of the
                        // fire strip.
                        fireAnimation.drawCell(_inc.bottom, _dx + _inc.row / lookupTable[1],
                            _inc.col / lookupTable[1] - World.worldY,
                            lookupTable[8], lookupTable[0], g);
                    }
                }
            }
            break;
        }
    }

    static {
        // The order is needed: the table and paths are decoded before use, and the ListScroller
        // constructor runs before either image is loaded.
        initStrings();
        initTable();
        new ListScroller();
        fireImage = GameView.loadImage(fireImagePath);
        blobImage = GameView.loadImage(blobImagePath);
    }
}
