/*
 * A Unit subclass whose look comes from a shared SpriteInfo entry picked by type. While anim is
 * null, updateUnit chooses an animation from the global Unit instance's turn, owner and selected
 * item and from the World's current type, then defers to Unit.updateUnit. draw hands non-zero
 * teams to Unit.draw and paints one sprite for three special kinds. For any other kind it stacks
 * three TileMap layers placed through Unit.anchorOffsets, then plays the animation and draws the
 * label. resetAll clears every actor's animation so the next update chooses again.
 */
package game7;

public final class TileActor extends Unit {
    /**
     * Holds a reference into spriteTable, so actors of one type share the same object; its kind,
     * layer indexes and text drive both updateUnit and draw.
     */
    public SpriteInfo spriteData;
    private static String stringTable;
    private static int[] intTable;
    /**
     * Indexed by the constructor's type argument, so it must be filled before any actor is built.
     */
    public static SpriteInfo[] spriteTable;
    private static int guard;

    /**
     * Creates a tile actor at the given position with the sprite info of the given type.
     */
    public TileActor(int layer, int index, int col, int row, int type) {
        // col and row become posX and posY, and index becomes state, which draw compares with
        // intTable[14] to hide the actor.
        this.posX = col;
        this.posY = row;
        this.state = index;
        this.spriteData = spriteTable[type];
    }

    /**
     * Applies the same per-byte transform and 16-bit trailing checksum as GameUtil.decodeString,
     * and returns the empty string on a mismatch or an encoding failure.
     */
    private static String decodeBytes(byte[] buffer) {
        int length = buffer.length - 2;
        byte[] result = new byte[length];
        byte[] decodeTable = new byte[16];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (((((buffer[i] & 255) ^ ((i * 13) & 255)) ^ (decodeTable[((i * 7) + 3) & 15] & 255)) - (decodeTable[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = ((checksum * 31) + (result[i] & 255)) & 65535;
        }
        int storedChecksum = ((buffer[length] & 255) << 8) | (buffer[length + 1] & 255);
        if (checksum != storedChecksum) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // initIntTable reads stringTable, so initStrings must run first.
        initStrings();
        initIntTable();
    }

    private static void initStrings() {
        if (guard != guard) {
            guard = guard;
        }
        stringTable = decodeBytes(new byte[0]);
    }

    /**
     * Packs four characters per entry like GameUtil.initIntTable, and every instance method reads
     * its constants from the result.
     */
    private static void initIntTable() {
        String decoded = stringTable;
        intTable = new int[decoded.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            intTable[i] = (decoded.charAt(i * 4) << 24) | (decoded.charAt((i * 4) + 1) << 16) | (decoded.charAt((i * 4) + 2) << 8) | decoded.charAt((i * 4) + 3);
        }
    }

    /**
     * Update game logic.
     */
    @Override
    public final void updateUnit() {
        if (guard != guard) {
            guard = guard;
        }
        // A choice is made only while anim is null, and it persists until resetAll clears it.
        if (anim == null) {
            // Maps an owner id to a kind. Ids must be below intTable[2], and ids that are not
            // assigned map to 0.
            byte[] unitTypeToBuildingKind = new byte[intTable[2]];
            unitTypeToBuildingKind[intTable[0]] = (byte) intTable[1];
            unitTypeToBuildingKind[intTable[3]] = (byte) intTable[4];
            unitTypeToBuildingKind[intTable[5]] = (byte) intTable[4];
            unitTypeToBuildingKind[intTable[6]] = (byte) intTable[7];
            unitTypeToBuildingKind[intTable[8]] = (byte) intTable[7];
            unitTypeToBuildingKind[intTable[9]] = (byte) intTable[10];
            unitTypeToBuildingKind[intTable[11]] = (byte) intTable[10];
            // This case needs turnStamp within intTable[4]..intTable[7] inclusive, a positive
            // owner id, and an owner id that maps to this actor's kind.
            if (Unit.getInstance().turnStamp >= intTable[4] && Unit.getInstance().turnStamp <= intTable[7]
                    && Unit.getInstance().owner.id > 0
                    && unitTypeToBuildingKind[Unit.getInstance().owner.id] == spriteData.kind) {
                // A selected item picks the intTable[12] animation only when id + intTable[3]
                // equals data.length, and otherwise leaves anim null so the test repeats next
                // update. Without a selected item, the intTable[13] animation is picked.
                if (Unit.getInstance().selectedItem != null) {
                    if (Unit.getInstance().selectedItem != null
                            && Unit.getInstance().selectedItem.id + intTable[3] == Unit.getInstance().selectedItem.data.length) {
                        anim = World.animations[intTable[12]];
                        displayX = intTable[0];
                    }
                } else {
                    anim = World.animations[intTable[13]];
                    displayX = intTable[0];
                }
            } else {
                // Otherwise the HUD is refreshed and World.currentType() is compared with this
                // kind, and a mismatch leaves anim null.
                World.updateHud();
                byte currentBuildingKind = World.currentType();
                if (Unit.getInstance().selectedItem != null || currentBuildingKind != spriteData.kind) {
                    // A matching kind with a selected item uses the same id test to pick
                    // intTable[12] or intTable[13]. Each choice restarts playback at frame
                    // intTable[0].
                    if (Unit.getInstance().selectedItem != null && currentBuildingKind == spriteData.kind) {
                        if (Unit.getInstance().selectedItem.id + intTable[3] == Unit.getInstance().selectedItem.data.length) {
                            anim = World.animations[intTable[12]];
                        } else {
                            anim = World.animations[intTable[13]];
                        }
                        displayX = intTable[0];
                    }
                } else {
                    anim = World.animations[intTable[13]];
                    displayX = intTable[0];
                }
            }
        }
        super.updateUnit();
    }

    /**
     * Draw the unit.
     */
    @Override
    public final void draw(ScaledGraphics g) {
        if (guard != guard) {
            guard = guard;
        }
        // Nothing is drawn off screen or while state equals intTable[14], and a null spriteData
        // draws nothing for team 0.
        if (isOnScreen() && state != intTable[14]) {
            if (team != 0) {
                super.draw(g);
                return;
            }
            if (spriteData == null) {
                return;
            }
            // The kinds intTable[15], intTable[19] and intTable[21] draw a single sprite, plus the
            // intTable[16] marker when this actor is the global building. Only intTable[15] also
            // prints Session.profileId.
            if (spriteData.kind == intTable[15]) {
                if (Unit.getInstance().building != null && Unit.getInstance().building.equals(this)) {
                    SpriteCache.draw(g, intTable[16], posX, posY - barOffset - intTable[3], intTable[0], intTable[17]);
                }
                SpriteCache.draw(g, intTable[18], posX, posY, intTable[0], intTable[17]);
                BitmapFont.fontShadow.drawText(g, String.valueOf(Session.profileId), posX,
                        posY - intTable[7] - intTable[5] - BitmapFont.fontSmallBold.getHeight(), intTable[5]);
                return;
            }
            if (spriteData.kind == intTable[19]) {
                if (Unit.getInstance().building != null && Unit.getInstance().building.equals(this)) {
                    SpriteCache.draw(g, intTable[16], posX, posY - barOffset - intTable[3], intTable[0], intTable[17]);
                }
                SpriteCache.draw(g, intTable[20], posX, posY, intTable[0], intTable[17]);
                return;
            }
            if (spriteData.kind == intTable[21]) {
                if (Unit.getInstance().building != null && Unit.getInstance().building.equals(this)) {
                    SpriteCache.draw(g, intTable[16], posX, posY - barOffset - intTable[3], intTable[0], intTable[17]);
                }
                SpriteCache.draw(g, intTable[22], posX, posY, intTable[0], intTable[17]);
                return;
            }
            // For layer L, anchorOffsets[baseSize][L] holds the tile index at intTable[0], the x
            // offset at intTable[3] and the y offset at intTable[5]. The y offset is subtracted
            // from posY, and the tile's own offsets are added on top.
            TileMap base = World.tileMaps[spriteData.headIndex];
            TileMap middle = World.tileMaps[spriteData.bodyIndex];
            TileMap legs = World.tileMaps[spriteData.legIndex];
            // For any other direction the x offsets are subtracted, which reflects each layer
            // about posX, and SpriteCache.draw gets intTable[5] and intTable[23] as its last
            // arguments.
            if (direction == intTable[3]) {
                SpriteCache.draw(g, base.tiles[Unit.anchorOffsets[baseSize][intTable[0]][intTable[0]]].image,
                        posX + Unit.anchorOffsets[baseSize][intTable[0]][intTable[3]]
                        + base.tiles[Unit.anchorOffsets[baseSize][intTable[0]][intTable[0]]].offsetX,
                        posY - Unit.anchorOffsets[baseSize][intTable[0]][intTable[5]]
                        + base.tiles[Unit.anchorOffsets[baseSize][intTable[0]][intTable[0]]].offsetY, intTable[0], intTable[0]);
                SpriteCache.draw(g, middle.tiles[Unit.anchorOffsets[baseSize][intTable[3]][intTable[0]]].image,
                        posX + Unit.anchorOffsets[baseSize][intTable[3]][intTable[3]]
                        + middle.tiles[Unit.anchorOffsets[baseSize][intTable[3]][intTable[0]]].offsetX,
                        posY - Unit.anchorOffsets[baseSize][intTable[3]][intTable[5]]
                        + middle.tiles[Unit.anchorOffsets[baseSize][intTable[3]][intTable[0]]].offsetY, intTable[0], intTable[0]);
                SpriteCache.draw(g, legs.tiles[Unit.anchorOffsets[baseSize][intTable[5]][intTable[0]]].image,
                        posX + Unit.anchorOffsets[baseSize][intTable[5]][intTable[3]]
                        + legs.tiles[Unit.anchorOffsets[baseSize][intTable[5]][intTable[0]]].offsetX,
                        posY - Unit.anchorOffsets[baseSize][intTable[5]][intTable[5]]
                        + legs.tiles[Unit.anchorOffsets[baseSize][intTable[5]][intTable[0]]].offsetY, intTable[0], intTable[0]);
            } else {
                SpriteCache.draw(g, base.tiles[Unit.anchorOffsets[baseSize][intTable[0]][intTable[0]]].image,
                        posX - Unit.anchorOffsets[baseSize][intTable[0]][intTable[3]]
                        - base.tiles[Unit.anchorOffsets[baseSize][intTable[0]][intTable[0]]].offsetX,
                        posY - Unit.anchorOffsets[baseSize][intTable[0]][intTable[5]]
                        + base.tiles[Unit.anchorOffsets[baseSize][intTable[0]][intTable[0]]].offsetY, intTable[5], intTable[23]);
                SpriteCache.draw(g, middle.tiles[Unit.anchorOffsets[baseSize][intTable[3]][intTable[0]]].image,
                        posX - Unit.anchorOffsets[baseSize][intTable[3]][intTable[3]]
                        - middle.tiles[Unit.anchorOffsets[baseSize][intTable[3]][intTable[0]]].offsetX,
                        posY - Unit.anchorOffsets[baseSize][intTable[3]][intTable[5]]
                        + middle.tiles[Unit.anchorOffsets[baseSize][intTable[3]][intTable[0]]].offsetY, intTable[5], intTable[23]);
                SpriteCache.draw(g, legs.tiles[Unit.anchorOffsets[baseSize][intTable[5]][intTable[0]]].image,
                        posX - Unit.anchorOffsets[baseSize][intTable[5]][intTable[3]]
                        - legs.tiles[Unit.anchorOffsets[baseSize][intTable[5]][intTable[0]]].offsetX,
                        posY - Unit.anchorOffsets[baseSize][intTable[5]][intTable[5]]
                        + legs.tiles[Unit.anchorOffsets[baseSize][intTable[5]][intTable[0]]].offsetY, intTable[5], intTable[23]);
            }
            // displayX is the current frame. It advances by intTable[3] on ticks where frameTick
            // is a multiple of intTable[5] and wraps to intTable[0] past the last frame; a
            // negative value or a null anim skips playback.
            if (displayX >= 0 && anim != null && team == 0) {
                SpriteCache.draw(g, anim.frames[displayX].image, posX + anim.frames[displayX].offsetX, posY + anim.frames[displayX].offsetY, intTable[0], intTable[6]);
                if (GameCanvasScreen.frameTick % intTable[5] == 0) {
                    displayX += intTable[3];
                    if (displayX >= anim.frames.length) {
                        displayX = intTable[0];
                    }
                }
            }
            // For actors other than the global building, the label alone is raised by intTable[6].
            // The selected actor gets a lower label and the intTable[16] marker.
            if (Unit.getInstance().building == null || !Unit.getInstance().building.equals(this)) {
                BitmapFont.fontMono.drawTextOutlined(g, spriteData.text, posX, posY - barOffset - intTable[6] - BitmapFont.fontSmallBold.getHeight(), intTable[5], BitmapFont.fontWide);
                return;
            }
            BitmapFont.fontMono.drawTextOutlined(g, spriteData.text, posX, posY - barOffset - BitmapFont.fontSmallBold.getHeight() - intTable[2], intTable[5], BitmapFont.fontWide);
            SpriteCache.draw(g, intTable[16], posX, posY - barOffset - intTable[5], intTable[0], intTable[17]);
        }
    }

    /**
     * Reset animations on all tile units.
     */
    public static void resetAll() {
        if (guard != guard) {
            guard = guard;
        }
        // Every element is cast to TileActor, so World.units must hold only TileActors or a
        // ClassCastException stops the loop.
        for (int i = intTable[0]; i < World.units.size(); i++) {
            TileActor u = (TileActor) World.units.elementAt(i);
            // With anim cleared, the next updateUnit picks afresh, and displayX is set to
            // intTable[1].
            u.anim = null;
            u.displayX = intTable[1];
        }
    }
}
