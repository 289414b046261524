/*
 * Monster is an Actor built from a shared ObjectDef and drawn with an optional overlay animation.
 * update picks that overlay once, based on the player's block type and current item or on World's
 * next code, and then calls Actor.update. render draws either one fixed frame for three special
 * kinds, or three tile layers placed by the pose table followed by the overlay and the label.
 * resetAll clears the overlay of every monster so that the next update picks again.
 */
package game11;

public final class Monster extends Actor {

    /**
     * Shared definition table indexed by the constructor's defIdx, which must be filled before any
     * Monster is built.
     */
    public static ObjectDef[] objectDefs;
    private static int[] intTable;
    /**
     * Definition this monster was built from; its kind drives both the overlay choice and the
     * rendering path.
     */
    public ObjectDef objDef;
    private static String intTableString;
    private static int opaqueGuard;

    static {
        // initIntTable reads the string that initStrings sets, so this order is required.
        initStrings();
        initIntTable();
    }

    /**
     * Copies the position and animMode and binds the definition at defIdx; an index outside
     * objectDefs throws ArrayIndexOutOfBoundsException.
     */
    public Monster(int side, int state, int posX, int posY, int defIdx) {
        this.worldX = posX;
        this.worldY = posY;
        this.animMode = state;
        this.objDef = objectDefs[defIdx];
    }

    /**
     * Treats all bytes but the last two as the body and transforms each one using its position and
     * the 16-byte key. The result is checked against the big-endian checksum in the last two
     * bytes, and a mismatch gives the empty string.
     */
    private static String decodeString(byte[] enc) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int len = enc.length - 2;
        byte[] d = new byte[len];
        byte[] key = new byte[16];
        key[0] = -36;
        key[1] = -9;
        key[2] = 61;
        key[3] = -113;
        key[4] = -99;
        key[5] = 9;
        key[6] = 117;
        key[7] = 105;
        key[9] = -57;
        key[10] = 37;
        key[11] = 58;
        key[12] = 24;
        key[13] = 84;
        key[14] = -96;
        key[15] = 79;
        int i = 0;
        while (i < len) {
            d[i] = (byte) ((enc[i] & 0xff ^ (i * 13) & 0xff ^ key[(i * 7 + 3) & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
            i++;
        }
        int j = 0;
        for (int k = 0; k < len; k++) {
            j = (j * 31 + (d[k] & 0xff)) & 0xffff;
        }
        if (j != ((enc[len] & 0xff) << 8 | enc[len + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(d, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        intTableString = decodeString(new byte[]{});
    }

    /**
     * Builds one int from each four characters, with the first character in the high byte; any
     * leftover characters are dropped.
     */
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String str = intTableString;
        int len = str.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            intTable[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
        }
    }

    /**
     * Chooses an overlay only while animPtr2 is null, so the choice holds until resetAll clears
     * it. Actor.update runs in every case.
     */
    @Override
    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.animPtr2 == null) {
            // vtbl maps the player's current item index to an object kind; entries that are never
            // assigned stay zero.
            byte[] vtbl = new byte[intTable[2]];
            vtbl[intTable[0]] = (byte) intTable[1];
            vtbl[intTable[3]] = (byte) intTable[4];
            vtbl[intTable[5]] = (byte) intTable[4];
            vtbl[intTable[6]] = (byte) intTable[7];
            vtbl[intTable[8]] = (byte) intTable[7];
            vtbl[intTable[9]] = (byte) intTable[10];
            vtbl[intTable[11]] = (byte) intTable[10];
            byte[] v = vtbl;
            // First path: the player's block type lies in intTable[4]..intTable[7], and the held
            // item maps to this monster's kind.
            if (Actor.getInstance().blockType >= intTable[4] && Actor.getInstance().blockType <= intTable[7] && Actor.getInstance().currentItem.index > 0 && v[Actor.getInstance().currentItem.index] == this.objDef.kind) {
                // When the player carries something, the overlay is set only if carried.index +
                // intTable[3] equals the number of carried items. Otherwise animPtr2 stays null
                // and the check runs again on the next update.
                if (Actor.getInstance().carried != null) {
                    if (Actor.getInstance().carried != null && Actor.getInstance().carried.index + intTable[3] == Actor.getInstance().carried.items.length) {
                        this.animPtr2 = World.animations[intTable[12]];
                        // Setting hitFlash to intTable[0] starts the overlay at that frame index.
                        this.hitFlash = intTable[0];
                    }
                } else {
                    this.animPtr2 = World.animations[intTable[13]];
                    this.hitFlash = intTable[0];
                }
            } else {
                // Otherwise World is advanced, and its next code is compared with this monster's
                // kind.
                World.tick();
                byte typeId = World.nextCode();
                // A match with nothing carried gives animation intTable[13]. A match while
                // carrying gives intTable[12] at the carried end position and intTable[13]
                // elsewhere. No match leaves animPtr2 null.
                if (Actor.getInstance().carried != null || typeId != this.objDef.kind) {
                    if (Actor.getInstance().carried != null && typeId == this.objDef.kind) {
                        if (Actor.getInstance().carried.index + intTable[3] == Actor.getInstance().carried.items.length) {
                            this.animPtr2 = World.animations[intTable[12]];
                        } else {
                            this.animPtr2 = World.animations[intTable[13]];
                        }
                        this.hitFlash = intTable[0];
                    }
                } else {
                    this.animPtr2 = World.animations[intTable[13]];
                    this.hitFlash = intTable[0];
                }
            }
        }
        super.update();
    }

    /**
     * Draws nothing when off-screen or when animMode equals intTable[14]. A nonzero facing hands
     * drawing to Actor.render instead of the custom layers.
     */
    @Override
    public final void render(ScaledGraphics gc) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.isOnScreen() && this.animMode != intTable[14]) {
            if (this.facing != 0) {
                super.render(gc);
                return;
            }
            if (this.objDef != null) {
                // Each of three special kinds draws one fixed frame, with marker frame
                // intTable[16] above it when this monster is the player's closestAlly. This first
                // kind also prints Collision.level above the frame.
                if (this.objDef.kind == intTable[15]) {
                    if (Actor.getInstance().closestAlly != null && Actor.getInstance().closestAlly.equals(this)) {
                        SpriteCache2.drawFrame(gc, intTable[16], this.worldX, this.worldY - this.vertOffset - intTable[3], intTable[0], intTable[17]);
                    }
                    SpriteCache2.drawFrame(gc, intTable[18], this.worldX, this.worldY, intTable[0], intTable[17]);
                    BitmapFont.fontSmall.drawString(gc, String.valueOf(Collision.level), this.worldX, this.worldY - intTable[7] - intTable[5] - BitmapFont.fontTitle.getLineHeight(), intTable[5]);
                    return;
                }
                if (this.objDef.kind == intTable[19]) {
                    if (Actor.getInstance().closestAlly != null && Actor.getInstance().closestAlly.equals(this)) {
                        SpriteCache2.drawFrame(gc, intTable[16], this.worldX, this.worldY - this.vertOffset - intTable[3], intTable[0], intTable[17]);
                    }
                    SpriteCache2.drawFrame(gc, intTable[20], this.worldX, this.worldY, intTable[0], intTable[17]);
                    return;
                }
                if (this.objDef.kind == intTable[21]) {
                    if (Actor.getInstance().closestAlly != null && Actor.getInstance().closestAlly.equals(this)) {
                        SpriteCache2.drawFrame(gc, intTable[16], this.worldX, this.worldY - this.vertOffset - intTable[3], intTable[0], intTable[17]);
                    }
                    SpriteCache2.drawFrame(gc, intTable[22], this.worldX, this.worldY, intTable[0], intTable[17]);
                    return;
                }
                // Other kinds draw three layers from the spriteIdB, spriteIdC and spriteIdA tile
                // tables in that order, so each later layer paints over the earlier ones.
                TileTable tile1 = World.tileTables[this.objDef.spriteIdB];
                TileTable tile2 = World.tileTables[this.objDef.spriteIdC];
                TileTable tile3 = World.tileTables[this.objDef.spriteIdA];
                // For each layer, the pose entry gives a cell index plus horizontal and vertical
                // offsets, which are added to the cell's own offsets. The other direction
                // subtracts the horizontal parts to mirror the layout and passes different drawing
                // arguments.
                if (this.direction == intTable[3]) {
                    SpriteCache2.drawFrame(gc, tile1.cells[Actor.frameTable2[this.poseIdx][intTable[0]][intTable[0]]].imageId, this.worldX + Actor.frameTable2[this.poseIdx][intTable[0]][intTable[3]] + tile1.cells[Actor.frameTable2[this.poseIdx][intTable[0]][intTable[0]]].offsetX, this.worldY - Actor.frameTable2[this.poseIdx][intTable[0]][intTable[5]] + tile1.cells[Actor.frameTable2[this.poseIdx][intTable[0]][intTable[0]]].offsetY, intTable[0], intTable[0]);
                    SpriteCache2.drawFrame(gc, tile2.cells[Actor.frameTable2[this.poseIdx][intTable[3]][intTable[0]]].imageId, this.worldX + Actor.frameTable2[this.poseIdx][intTable[3]][intTable[3]] + tile2.cells[Actor.frameTable2[this.poseIdx][intTable[3]][intTable[0]]].offsetX, this.worldY - Actor.frameTable2[this.poseIdx][intTable[3]][intTable[5]] + tile2.cells[Actor.frameTable2[this.poseIdx][intTable[3]][intTable[0]]].offsetY, intTable[0], intTable[0]);
                    SpriteCache2.drawFrame(gc, tile3.cells[Actor.frameTable2[this.poseIdx][intTable[5]][intTable[0]]].imageId, this.worldX + Actor.frameTable2[this.poseIdx][intTable[5]][intTable[3]] + tile3.cells[Actor.frameTable2[this.poseIdx][intTable[5]][intTable[0]]].offsetX, this.worldY - Actor.frameTable2[this.poseIdx][intTable[5]][intTable[5]] + tile3.cells[Actor.frameTable2[this.poseIdx][intTable[5]][intTable[0]]].offsetY, intTable[0], intTable[0]);
                } else {
                    SpriteCache2.drawFrame(gc, tile1.cells[Actor.frameTable2[this.poseIdx][intTable[0]][intTable[0]]].imageId, this.worldX - Actor.frameTable2[this.poseIdx][intTable[0]][intTable[3]] - tile1.cells[Actor.frameTable2[this.poseIdx][intTable[0]][intTable[0]]].offsetX, this.worldY - Actor.frameTable2[this.poseIdx][intTable[0]][intTable[5]] + tile1.cells[Actor.frameTable2[this.poseIdx][intTable[0]][intTable[0]]].offsetY, intTable[5], intTable[23]);
                    SpriteCache2.drawFrame(gc, tile2.cells[Actor.frameTable2[this.poseIdx][intTable[3]][intTable[0]]].imageId, this.worldX - Actor.frameTable2[this.poseIdx][intTable[3]][intTable[3]] - tile2.cells[Actor.frameTable2[this.poseIdx][intTable[3]][intTable[0]]].offsetX, this.worldY - Actor.frameTable2[this.poseIdx][intTable[3]][intTable[5]] + tile2.cells[Actor.frameTable2[this.poseIdx][intTable[3]][intTable[0]]].offsetY, intTable[5], intTable[23]);
                    SpriteCache2.drawFrame(gc, tile3.cells[Actor.frameTable2[this.poseIdx][intTable[5]][intTable[0]]].imageId, this.worldX - Actor.frameTable2[this.poseIdx][intTable[5]][intTable[3]] - tile3.cells[Actor.frameTable2[this.poseIdx][intTable[5]][intTable[0]]].offsetX, this.worldY - Actor.frameTable2[this.poseIdx][intTable[5]][intTable[5]] + tile3.cells[Actor.frameTable2[this.poseIdx][intTable[5]][intTable[0]]].offsetY, intTable[5], intTable[23]);
                }
                // The overlay frame at hitFlash advances once every intTable[5] ticks of
                // GameCanvas.frameCounter and wraps to intTable[0] after the last frame; a
                // negative hitFlash skips the overlay.
                if (this.hitFlash >= 0 && this.animPtr2 != null && this.facing == 0) {
                    SpriteCache2.drawFrame(gc, this.animPtr2.frames[this.hitFlash].imageId, this.worldX + this.animPtr2.frames[this.hitFlash].offsetX, this.worldY + this.animPtr2.frames[this.hitFlash].offsetY, intTable[0], intTable[6]);
                    if (GameCanvas.frameCounter % intTable[5] == 0) {
                        this.hitFlash += intTable[3];
                        if (this.hitFlash >= this.animPtr2.frames.length) {
                            this.hitFlash = intTable[0];
                        }
                    }
                }
                // The closestAlly gets its label at a different height plus the marker frame,
                // while other monsters get only the label.
                if (Actor.getInstance().closestAlly != null && Actor.getInstance().closestAlly.equals(this)) {
                    BitmapFont.fontLarge.drawStringOutlined(gc, this.objDef.label, this.worldX, this.worldY - this.vertOffset - BitmapFont.fontTitle.getLineHeight() - intTable[2], intTable[5], BitmapFont.fontMono);
                    SpriteCache2.drawFrame(gc, intTable[16], this.worldX, this.worldY - this.vertOffset - intTable[5], intTable[0], intTable[17]);
                    return;
                } else {
                    BitmapFont.fontLarge.drawStringOutlined(gc, this.objDef.label, this.worldX, this.worldY - this.vertOffset - intTable[6] - BitmapFont.fontTitle.getLineHeight(), intTable[5], BitmapFont.fontMono);
                    return;
                }
            }
        }
    }

    /**
     * Clears the overlay of every monster in World.monsters and sets its hitFlash to intTable[1],
     * so each monster picks a new overlay on its next update.
     */
    public static void resetAll() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int i = intTable[0];
        while (i < World.monsters.size()) {
            Monster m;
            (m = (Monster) World.monsters.elementAt(i)).animPtr2 = null;
            m.hitFlash = intTable[1];
            i++;
        }
    }
}
