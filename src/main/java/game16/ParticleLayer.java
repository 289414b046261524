/*
 * Animates a field of sprites of kind 1 or kind 3, each held as a Region in a SafeVector and
 * advanced by update and drawn by draw on every frame. The constructor scatters the sprites across
 * a band around the current view (Game.viewX and Game.viewY). Update moves them by rules specific
 * to each kind and calls resetSprite to respawn a sprite near the view when it leaves. Positions
 * are stored multiplied by keyTable[1] and are divided back whenever they are compared with the
 * view or drawn. Every numeric constant comes from keyTable, which is built at class load. The two
 * TileStrip renderers are static and are created by the first constructor of each kind.
 */
package game16;

import javax.microedition.lcdui.Image;

public final class ParticleLayer extends Effect {
    private static Image dropImage;
    private static Image frameImage;
    private static TileStrip splashRenderer;
    private static TileStrip dropRenderer;
    private byte kind;
    private int count;
    private SafeVector sprites;
    private static int opaqueFlag;
    private static String dropImageName;
    private static String frameImageName;
    private static String dataString;
    private static int[] keyTable;

    static {
        // Order matters: initKeyTable reads dataString, which initDataStrings sets, and the two
        // images load from names decoded in that same step.
        ParticleLayer.initDataStrings();
        ParticleLayer.initKeyTable();
        new Scroller();
        ParticleLayer.dropImage = MainCanvas.loadImage(ParticleLayer.dropImageName);
        ParticleLayer.frameImage = MainCanvas.loadImage(ParticleLayer.frameImageName);
    }

    /**
     * k selects the kind. For kind 1 the argument n is replaced by keyTable[1]; otherwise exactly
     * n sprites are built. A kind other than 1 or 3 still builds sprites, but update and draw do
     * not move or draw them.
     */
    public ParticleLayer(final byte k, final boolean b, int n) {
        // These defaults are overwritten just below by k and n.
        this.kind = (byte)ParticleLayer.keyTable[0];
        this.count = ParticleLayer.keyTable[0];
        this.sprites = new SafeVector();
        this.kind = k;
        this.count = n;
        switch (k) {
            case 1: {
                // the fixed spawn count here is also this.count
                this.count = n = ParticleLayer.keyTable[1];
                if (ParticleLayer.splashRenderer == null) {
                    // The splash strip is shared by every kind-1 layer and is built only once, so
                    // later constructors reuse it.
                    ParticleLayer.splashRenderer = new TileStrip(ParticleLayer.frameImage, ParticleLayer.keyTable[2], ParticleLayer.keyTable[1]);
                }
                break;
            }
            case 3: {
                if (ParticleLayer.dropRenderer == null) {
                    ParticleLayer.dropRenderer = new TileStrip(ParticleLayer.dropImage, ParticleLayer.keyTable[3], ParticleLayer.keyTable[3]);
                    break;
                }
                break;
            }
        }
        for (int j = ParticleLayer.keyTable[0]; j < n; ++j) {
            // The start x is snapped to a grid of keyTable[3] pixels across the screen width plus
            // keyTable[5], offset left of viewX by keyTable[4]. The start y is snapped the same
            // way over the screen height. Both are then multiplied by keyTable[1] into stored
            // units.
            final Region s = new Region((Game.viewX - ParticleLayer.keyTable[4] + TrigTables.randomBelow((MainCanvas.screenWidth + ParticleLayer.keyTable[5]) / ParticleLayer.keyTable[3]) * ParticleLayer.keyTable[3]) * ParticleLayer.keyTable[1], (Game.viewY - ParticleLayer.keyTable[4] + TrigTables.randomBelow(MainCanvas.screenHeight / ParticleLayer.keyTable[3]) * ParticleLayer.keyTable[3]) * ParticleLayer.keyTable[1]);
            // A layer whose kind equals keyTable[6] draws sizeZ below keyTable[6]; any other kind
            // draws it below keyTable[7].
            if (k == ParticleLayer.keyTable[6]) {
                s.sizeZ = TrigTables.randomBelow(ParticleLayer.keyTable[6]);
            }
            else {
                s.sizeZ = TrigTables.randomBelow(ParticleLayer.keyTable[7]);
            }
            // sizeX is the cycle length for stride, and stride starts at a random phase inside it.
            // sizeY is the horizontal drift per frame that kind 1 applies.
            s.sizeX = (ParticleLayer.keyTable[2] + (TrigTables.randomBelow(ParticleLayer.keyTable[6]) << ParticleLayer.keyTable[8]));
            s.sizeY = TrigTables.randomInRange(ParticleLayer.keyTable[9], ParticleLayer.keyTable[10]);
            s.stride = TrigTables.randomBelow(s.sizeX);
            this.sprites.addElement(s);
        }
    }

    /**
     * Picks a fresh random position the same way the constructor does, except that y is offset by
     * MainCanvas.halfHeight instead of keyTable[4]. sizeZ is redrawn, while sizeX, sizeY and
     * stride keep their values.
     */
    private void resetSprite(final Region s) {
        if (ParticleLayer.opaqueFlag != ParticleLayer.opaqueFlag) {
            return;
        }
        s.originX = (Game.viewX - ParticleLayer.keyTable[4] + TrigTables.randomBelow((MainCanvas.screenWidth + ParticleLayer.keyTable[5]) / ParticleLayer.keyTable[3]) * ParticleLayer.keyTable[3]) * ParticleLayer.keyTable[1];
        s.originY = (Game.viewY - MainCanvas.halfHeight + TrigTables.randomBelow(MainCanvas.screenHeight / ParticleLayer.keyTable[3]) * ParticleLayer.keyTable[3]) * ParticleLayer.keyTable[1];
        if (this.kind == ParticleLayer.keyTable[6]) {
            s.sizeZ = TrigTables.randomBelow(ParticleLayer.keyTable[6]);
        }
        else {
            s.sizeZ = TrigTables.randomBelow(ParticleLayer.keyTable[7]);
        }
    }

    private static void initDataStrings() {
        if (ParticleLayer.opaqueFlag != ParticleLayer.opaqueFlag) {
            return;
        }
        ParticleLayer.dropImageName = decodeString(new byte[0]);
        ParticleLayer.frameImageName = decodeString(new byte[0]);
        // 72 encoded bytes are followed by the two checksum bytes that decodeString verifies.
        final byte[] obf = new byte[74];
        obf[0] = 57;
        obf[1] = 26;
        obf[2] = -116;
        obf[3] = -60;
        obf[4] = Byte.MAX_VALUE;
        obf[5] = -62;
        obf[6] = -119;
        obf[7] = 63;
        obf[8] = 10;
        obf[9] = 124;
        obf[10] = 10;
        obf[11] = 39;
        obf[12] = 102;
        obf[13] = 69;
        obf[14] = 30;
        obf[15] = 25;
        obf[16] = -23;
        obf[17] = -54;
        obf[18] = 124;
        obf[20] = 79;
        obf[21] = -110;
        obf[22] = -39;
        obf[23] = 45;
        obf[24] = 90;
        obf[25] = 76;
        obf[26] = -38;
        obf[27] = -32;
        obf[28] = -106;
        obf[29] = -107;
        obf[30] = 46;
        obf[31] = 72;
        obf[32] = -103;
        obf[33] = -70;
        obf[34] = 44;
        obf[35] = 34;
        obf[36] = -38;
        obf[37] = 61;
        obf[38] = 108;
        obf[39] = 84;
        obf[40] = -87;
        obf[41] = -35;
        obf[42] = 111;
        obf[43] = -44;
        obf[44] = -58;
        obf[45] = -91;
        obf[46] = -2;
        obf[47] = -67;
        obf[48] = 14;
        obf[49] = -87;
        obf[50] = -33;
        obf[51] = 53;
        obf[52] = -86;
        obf[53] = 109;
        obf[54] = -95;
        obf[55] = -91;
        obf[56] = -70;
        obf[57] = -20;
        obf[58] = -65;
        obf[59] = -49;
        obf[60] = -10;
        obf[61] = -11;
        obf[62] = -114;
        obf[63] = 116;
        obf[64] = 121;
        obf[65] = 90;
        obf[66] = -52;
        obf[67] = -100;
        obf[68] = 63;
        obf[69] = 2;
        obf[70] = 73;
        obf[71] = -109;
        obf[72] = 29;
        obf[73] = -124;
        ParticleLayer.dataString = decodeString(obf);
    }

    /**
     * Same transform as the other decoders: an index XOR, a key XOR and a key subtraction,
     * followed by a 16-bit sum*31 checksum compared with the last two bytes. A mismatch or an
     * encoding failure gives an empty string.
     */
    private static String decodeString(final byte[] encoded) {
        if (ParticleLayer.opaqueFlag != ParticleLayer.opaqueFlag) {
            return null;
        }
        final int len = encoded.length - 2;
        final byte[] raw = new byte[len];
        final byte[] key = new byte[]{};
        for (int i = 0; i < len; ++i) {
            final int d = encoded[i] & 0xFF;
            final int k = key[(i * 7 + 3) & 0xF] & 0xFF;
            final int kLen = key[i & 0xF] & 0xFF;
            raw[i] = (byte)((d ^ (i * 13 & 0xFF) ^ k) - kLen & 0xFF);
        }
        int sum = 0;
        for (int i2 = 0; i2 < len; ++i2) {
            sum = (sum * 31 + (raw[i2] & 0xFF) & 0xFFFF);
        }
        final int stored = (encoded[len] & 0xFF) << 8 | (encoded[len + 1] & 0xFF);
        if (sum != stored) {
            return "";
        }
        try {
            return new String(raw, 0, len, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    private static void initKeyTable() {
        if (ParticleLayer.opaqueFlag != ParticleLayer.opaqueFlag) {
            return;
        }
        final String src = ParticleLayer.dataString;
        // Packs each group of four characters into one int, first character highest. A trailing
        // partial group is dropped.
        final int n = src.length() / 4;
        ParticleLayer.keyTable = new int[n];
        for (int i = 0; i < n; ++i) {
            ParticleLayer.keyTable[i] = (src.charAt(i * 4) << 24 | (src.charAt(i * 4 + 1) << 16 | (src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3))));
        }
    }

    @Override
    public final void update() {
        if (ParticleLayer.opaqueFlag != ParticleLayer.opaqueFlag) {
            return;
        }
        switch (this.kind) {
            case 1: {
                final ParticleLayer particleLayer = this;
                for (int n = ParticleLayer.keyTable[0]; n < particleLayer.count; ++n) {
                    final Region region = (Region)particleLayer.sprites.elementAt(n);
                    final Region s = region;
                    final Region region2 = region;
                    // Kind 1: each frame a sprite falls keyTable[1] stored units, which is one
                    // pixel, and drifts sizeY pixels sideways. Its stride advances by keyTable[10]
                    // and wraps to keyTable[0] once it reaches sizeX.
                    region2.originY += ParticleLayer.keyTable[1];
                    final Region s2 = s;
                    s2.originX += s2.sizeY * ParticleLayer.keyTable[1];
                    final Region s3 = s;
                    s3.stride += ParticleLayer.keyTable[10];
                    if (s.stride >= s.sizeX) {
                        s.stride = ParticleLayer.keyTable[0];
                    }
                    // A sprite is recycled when its pixel y passes a floor that rises by
                    // keyTable[5] for each step that sizeZ lies below keyTable[6]. It is also
                    // recycled when its x leaves the view widened by half a screen on each side.
                    if (s.originY / ParticleLayer.keyTable[1] > Game.viewY + MainCanvas.screenHeight - (ParticleLayer.keyTable[6] - s.sizeZ) * ParticleLayer.keyTable[5] || s.originX / ParticleLayer.keyTable[1] < Game.viewX - MainCanvas.halfWidth || s.originX / ParticleLayer.keyTable[1] > Game.viewX + MainCanvas.screenWidth + MainCanvas.halfWidth) {
                        // Only sprites below pixel row keyTable[14] spawn a splash. The splash is
                        // a Region at the sprite position plus the view origin, with sizeX set to
                        // keyTable[12], and it is handed to BridgeHolder together with this layer.
                        if (s.originY / ParticleLayer.keyTable[1] > ParticleLayer.keyTable[14]) {
                            final int x = s.originX / ParticleLayer.keyTable[1] + Game.viewX;
                            final int y = s.originY / ParticleLayer.keyTable[1] + Game.viewY;
                            final Region splash;
                            (splash = new Region(x, y)).sizeX = ParticleLayer.keyTable[12];
                            TrigTables.randomBelow(ParticleLayer.keyTable[7]);
                            new BridgeHolder(particleLayer, splash, x, y);
                        }
                        particleLayer.resetSprite(s);
                    }
                }
                break;
            }
            case 3: {
                final ParticleLayer particleLayer2 = this;
                for (int n2 = ParticleLayer.keyTable[0]; n2 < particleLayer2.count; ++n2) {
                    final Region region3 = (Region)particleLayer2.sprites.elementAt(n2);
                    final Region s4 = region3;
                    final Region region4 = region3;
                    // Kind 3: vertical speed is (sizeZ + keyTable[10]) * keyTable[3], so a larger
                    // sizeZ falls faster.
                    region4.originY += (s4.sizeZ + ParticleLayer.keyTable[10]) * ParticleLayer.keyTable[3];
                    final Region s5 = s4;
                    // Addition binds tighter than the shift, so x advances by (sizeZ +
                    // keyTable[10]) << keyTable[10].
                    s5.originX += s5.sizeZ + ParticleLayer.keyTable[10] << ParticleLayer.keyTable[10];
                    if (s4.originY / ParticleLayer.keyTable[1] > Game.viewY + MainCanvas.screenHeight - (ParticleLayer.keyTable[6] - s4.sizeZ) * ParticleLayer.keyTable[15]) {
                        // The floor test mirrors kind 1 but uses keyTable[15] per sizeZ step, and
                        // nothing is spawned here.
                        particleLayer2.resetSprite(s4);
                    }
                    // Horizontal offset: viewX is scaled by (keyTable[8] - sizeZ) * keyTable[4] /
                    // keyTable[13], so sprites with different sizeZ shift by different amounts as
                    // the view scrolls.
                    final int cameraX = Game.viewX * (ParticleLayer.keyTable[8] - s4.sizeZ) * ParticleLayer.keyTable[4] / ParticleLayer.keyTable[13];
                    // A sprite more than keyTable[1] pixels past either screen edge, after the
                    // offset, wraps by the screen width plus keyTable[4]. This keeps the field
                    // continuous without respawning the sprite.
                    if (s4.originX / ParticleLayer.keyTable[1] + cameraX < Game.viewX - ParticleLayer.keyTable[1]) {
                        final Region region5 = s4;
                        region5.originX += (MainCanvas.screenWidth + ParticleLayer.keyTable[4]) * ParticleLayer.keyTable[1];
                    }
                    if (s4.originX / ParticleLayer.keyTable[1] + cameraX > Game.viewX + MainCanvas.screenWidth + ParticleLayer.keyTable[1]) {
                        final Region region6 = s4;
                        region6.originX -= (MainCanvas.screenWidth + ParticleLayer.keyTable[4]) * ParticleLayer.keyTable[1];
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void draw(final ScaledGraphics g) {
        if (ParticleLayer.opaqueFlag != ParticleLayer.opaqueFlag) {
            return;
        }
        // Cancelling the translation makes the coordinates below screen-relative. The clip starts
        // at y = keyTable[11] and spans the screen width and the screen height plus keyTable[12].
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(ParticleLayer.keyTable[0], ParticleLayer.keyTable[11], MainCanvas.screenWidth, ParticleLayer.keyTable[12] + MainCanvas.screenHeight);
        switch (this.kind) {
            case 1: {
                final ParticleLayer particleLayer = this;
                for (int n = ParticleLayer.keyTable[0]; n < particleLayer.count; ++n) {
                    final Region s = (Region)particleLayer.sprites.elementAt(n);
                    // The tile index is stride / (sizeX / keyTable[7]). For example, with sizeX 40
                    // and a keyTable[7] of 4, stride 25 gives tile 25 / 10 = 2.
                    ParticleLayer.splashRenderer.drawTile(s.stride / (s.sizeX / ParticleLayer.keyTable[7]), s.originX / ParticleLayer.keyTable[1] - Game.viewX, s.originY / ParticleLayer.keyTable[1] - Game.viewY, ParticleLayer.keyTable[0], ParticleLayer.keyTable[6], g);
                }
                break;
            }
            case 3: {
                for (int n2 = ParticleLayer.keyTable[0]; n2 < this.count; ++n2) {
                    final Region s2 = (Region)this.sprites.elementAt(n2);
                    // Sprites with sizeZ 0 are skipped. Game.refresh runs once for each sprite
                    // that is drawn, and Scroller.instance is created on demand.
                    if (s2.sizeZ > 0) {
                        Game.refresh();
                        if (Scroller.instance == null) {
                            Scroller.instance = new Scroller();
                        }
                        // Uses the same scaling as the offset in update, but is driven by
                        // Scroller.instance.posY instead of viewX. sizeZ also picks the drop tile.
                        final int x = Scroller.instance.posY * (ParticleLayer.keyTable[8] - s2.sizeZ) * ParticleLayer.keyTable[4] / ParticleLayer.keyTable[13] - Game.viewX;
                        ParticleLayer.dropRenderer.drawTile(s2.sizeZ, x + s2.originX / ParticleLayer.keyTable[1], s2.originY / ParticleLayer.keyTable[1] - Game.viewY, ParticleLayer.keyTable[8], ParticleLayer.keyTable[0], g);
                    }
                }
                break;
            }
        }
    }
}
