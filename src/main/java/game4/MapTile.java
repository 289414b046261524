/*
 * Map entities that extend Unit, each taking its UnitDef from the static defs table. During
 * update, while a tile has no owner, it compares either the body slot of the Unit.getInstance()
 * unit or World.tileKind() with its def's kind. It then picks one of two World.sprites entries as
 * owner and restarts altCount. Paint draws either a single fixed frame for three special kinds or
 * a three-part figure from World.grids, then the owner's cycling effect frame and the def's label.
 * The static block decodes a byte string into constants10, the int table that update, paint and
 * resetAll index, so it runs before any of them.
 */
package game4;

public final class MapTile extends Unit {
    public static UnitDef[] defs;
    private static String hiddenString;
    public UnitDef def;
    private static int[] constants10;
    private static int guardFlag;

    /**
     * Row goes into mode, which paint compares with constants10[14] to skip drawing the tile.
     * typeIdx must be a valid index into defs, and defs must be filled before any tile is built.
     */
    public MapTile(int tileId, int row, int x, int y, int typeIdx) {
        posX = x;
        posY = y;
        mode = row;
        def = defs[typeIdx];
    }

    @Override
    public final void update() {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        if (owner == null) {
            // Lookup from body slot to terrain kind, sized constants10[2]; slots not written stay
            // zero, and the body slot used must be below that size.
            byte[] terrainIndices = new byte[constants10[2]];
            terrainIndices[constants10[0]] = (byte) constants10[1];
            terrainIndices[constants10[3]] = (byte) constants10[4];
            terrainIndices[constants10[5]] = (byte) constants10[4];
            terrainIndices[constants10[6]] = (byte) constants10[7];
            terrainIndices[constants10[8]] = (byte) constants10[7];
            terrainIndices[constants10[9]] = (byte) constants10[10];
            terrainIndices[constants10[11]] = (byte) constants10[10];
            // Needs anchorZ between constants10[4] and constants10[7] inclusive, a positive body
            // slot, and that slot's entry equal to def.kind.
            if (Unit.getInstance().anchorZ >= constants10[4] && Unit.getInstance().anchorZ <= constants10[7] && Unit.getInstance().body.slot > 0 && terrainIndices[Unit.getInstance().body.slot] == def.kind) {
                if (Unit.getInstance().input != null) {
                    // With input active, the owner is set only when cursor plus constants10[3]
                    // equals the input's character count; otherwise owner stays null and the check
                    // repeats next update.
                    if (Unit.getInstance().input != null && Unit.getInstance().input.cursor + constants10[3] == Unit.getInstance().input.chars.length) {
                        owner = World.sprites[constants10[12]];
                        altCount = constants10[0];
                    }
                } else {
                    owner = World.sprites[constants10[13]];
                    altCount = constants10[0];
                }
            } else {
                // Fallback path reads World.tileKind() after World.refresh(). Unlike the first
                // branch, active input with the cursor check failing still assigns an owner, using
                // sprites[constants10[13]].
                World.refresh();
                byte tileKind = World.tileKind();
                if (Unit.getInstance().input == null && tileKind == def.kind) {
                    owner = World.sprites[constants10[13]];
                    altCount = constants10[0];
                } else if (Unit.getInstance().input != null && tileKind == def.kind) {
                    if (Unit.getInstance().input.cursor + constants10[3] == Unit.getInstance().input.chars.length) {
                        owner = World.sprites[constants10[12]];
                    } else {
                        owner = World.sprites[constants10[13]];
                    }
                    altCount = constants10[0];
                }
            }
        }
        super.update();
    }

    @Override
    public final void paint(ScaledGraphics graphics) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        if (isInView() && mode != constants10[14]) {
            if (side != 0) {
                super.paint(graphics);
                return;
            }
            if (def == null) {
                return;
            }
            // Each of three kinds draws one fixed frame, from constants10[18], [20] or [22]. When
            // this tile is the locked target, marker frame constants10[16] is drawn first, above
            // posY by bankId. The first kind also prints Config.profileId above itself.
            if (def.kind == constants10[15]) {
                if (Unit.getInstance().lockedTarget != null && Unit.getInstance().lockedTarget.equals(this)) {
                    SpriteSheet.drawFrame(graphics, constants10[16], posX, (posY - bankId) - constants10[3], constants10[0], constants10[17]);
                }
                SpriteSheet.drawFrame(graphics, constants10[18], posX, posY, constants10[0], constants10[17]);
                BitmapFont.headerFont.drawText(graphics, String.valueOf(Config.profileId), posX, ((posY - constants10[7]) - constants10[5]) - BitmapFont.fontStatusG.getLineHeight(), constants10[5]);
                return;
            }
            if (def.kind == constants10[19]) {
                if (Unit.getInstance().lockedTarget != null && Unit.getInstance().lockedTarget.equals(this)) {
                    SpriteSheet.drawFrame(graphics, constants10[16], posX, (posY - bankId) - constants10[3], constants10[0], constants10[17]);
                }
                SpriteSheet.drawFrame(graphics, constants10[20], posX, posY, constants10[0], constants10[17]);
                return;
            }
            if (def.kind == constants10[21]) {
                if (Unit.getInstance().lockedTarget != null && Unit.getInstance().lockedTarget.equals(this)) {
                    SpriteSheet.drawFrame(graphics, constants10[16], posX, (posY - bankId) - constants10[3], constants10[0], constants10[17]);
                }
                SpriteSheet.drawFrame(graphics, constants10[22], posX, posY, constants10[0], constants10[17]);
                return;
            }
            // Other kinds draw three parts, one from each grid named by partIndexA, B and C. For
            // each part, the frameOffsets entry at constants10[0] picks the cell, the one at
            // constants10[3] shifts x and the one at constants10[5] raises y. The cell then adds
            // its own offsetX and offsetY.
            TileGrid tg0 = World.grids[def.partIndexA];
            TileGrid tg1 = World.grids[def.partIndexB];
            TileGrid tg2 = World.grids[def.partIndexC];
            int animId = movement;
            if (facing == constants10[3]) {
                SpriteSheet.drawFrame(graphics, tg0.cells[Unit.frameOffsets[animId][constants10[0]][constants10[0]]].frame, posX + Unit.frameOffsets[animId][constants10[0]][constants10[3]] + tg0.cells[Unit.frameOffsets[animId][constants10[0]][constants10[0]]].offsetX, (posY - Unit.frameOffsets[animId][constants10[0]][constants10[5]]) + tg0.cells[Unit.frameOffsets[animId][constants10[0]][constants10[0]]].offsetY, constants10[0], constants10[0]);
                SpriteSheet.drawFrame(graphics, tg1.cells[Unit.frameOffsets[animId][constants10[3]][constants10[0]]].frame, posX + Unit.frameOffsets[animId][constants10[3]][constants10[3]] + tg1.cells[Unit.frameOffsets[animId][constants10[3]][constants10[0]]].offsetX, (posY - Unit.frameOffsets[animId][constants10[3]][constants10[5]]) + tg1.cells[Unit.frameOffsets[animId][constants10[3]][constants10[0]]].offsetY, constants10[0], constants10[0]);
                SpriteSheet.drawFrame(graphics, tg2.cells[Unit.frameOffsets[animId][constants10[5]][constants10[0]]].frame, posX + Unit.frameOffsets[animId][constants10[5]][constants10[3]] + tg2.cells[Unit.frameOffsets[animId][constants10[5]][constants10[0]]].offsetX, (posY - Unit.frameOffsets[animId][constants10[5]][constants10[5]]) + tg2.cells[Unit.frameOffsets[animId][constants10[5]][constants10[0]]].offsetY, constants10[0], constants10[0]);
            } else {
                SpriteSheet.drawFrame(graphics, tg0.cells[Unit.frameOffsets[animId][constants10[0]][constants10[0]]].frame, (posX - Unit.frameOffsets[animId][constants10[0]][constants10[3]]) - tg0.cells[Unit.frameOffsets[animId][constants10[0]][constants10[0]]].offsetX, (posY - Unit.frameOffsets[animId][constants10[0]][constants10[5]]) + tg0.cells[Unit.frameOffsets[animId][constants10[0]][constants10[0]]].offsetY, constants10[5], constants10[23]);
                SpriteSheet.drawFrame(graphics, tg1.cells[Unit.frameOffsets[animId][constants10[3]][constants10[0]]].frame, (posX - Unit.frameOffsets[animId][constants10[3]][constants10[3]]) - tg1.cells[Unit.frameOffsets[animId][constants10[3]][constants10[0]]].offsetX, (posY - Unit.frameOffsets[animId][constants10[3]][constants10[5]]) + tg1.cells[Unit.frameOffsets[animId][constants10[3]][constants10[0]]].offsetY, constants10[5], constants10[23]);
                SpriteSheet.drawFrame(graphics, tg2.cells[Unit.frameOffsets[animId][constants10[5]][constants10[0]]].frame, (posX - Unit.frameOffsets[animId][constants10[5]][constants10[3]]) - tg2.cells[Unit.frameOffsets[animId][constants10[5]][constants10[0]]].offsetX, (posY - Unit.frameOffsets[animId][constants10[5]][constants10[5]]) + tg2.cells[Unit.frameOffsets[animId][constants10[5]][constants10[0]]].offsetY, constants10[5], constants10[23]);
            }
            // The overlay needs a non-negative altCount, so the value resetAll stores keeps it
            // hidden until update chooses a new owner. altCount advances by constants10[3] each
            // time frameCounter is a multiple of constants10[5]. It wraps to constants10[0] once
            // it reaches owner.cells.length.
            if (altCount >= 0 && owner != null && side == 0) {
                SpriteSheet.drawFrame(graphics, owner.cells[altCount].effectFrame, posX + owner.cells[altCount].effectX, posY + owner.cells[altCount].effectY, constants10[0], constants10[6]);
                if (GameScreen.frameCounter % constants10[5] == 0) {
                    altCount += constants10[3];
                    if (altCount >= owner.cells.length) {
                        altCount = constants10[0];
                    }
                }
            }
            // For the locked target, the label is raised a further constants10[2] pixels and the
            // marker frame is drawn; otherwise the label sits constants10[6] above posY minus
            // bankId.
            if (Unit.getInstance().lockedTarget != null && Unit.getInstance().lockedTarget.equals(this)) {
                BitmapFont.footerFont.drawTextOutlined(graphics, def.label, posX, (posY - bankId) - BitmapFont.fontStatusG.getLineHeight() - constants10[2], constants10[5], BitmapFont.labelFont);
                SpriteSheet.drawFrame(graphics, constants10[16], posX, (posY - bankId) - constants10[5], constants10[0], constants10[17]);
            } else {
                BitmapFont.footerFont.drawTextOutlined(graphics, def.label, posX, ((posY - bankId) - constants10[6]) - BitmapFont.fontStatusG.getLineHeight(), constants10[5], BitmapFont.labelFont);
            }
        }
    }

    /**
     * Every World.units element is cast to MapTile, so the vector must hold only tiles. Clearing
     * owner makes the next update choose one again.
     */
    public static void resetAll() {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        for (int i = constants10[0]; i < World.units.size(); i++) {
            MapTile tile = (MapTile) World.units.elementAt(i);
            tile.owner = null;
            tile.altCount = constants10[1];
        }
    }

    /**
     * The last two bytes are a big-endian 16-bit checksum over the decoded data. Each data byte is
     * XORed with (i*13)&0xFF and one key byte, then another key byte is subtracted. A checksum
     * mismatch or a failed UTF-8 conversion yields an empty string.
     */
    private static String decodeBytes(byte[] encoded) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        int dataLen = encoded.length - 2;
        byte[] key = new byte[]{
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
        };
        byte[] decoded = new byte[dataLen];
        int i = 0;
        for (; i < dataLen; i++) {
            int target = encoded[i] & 0xFF;
            int keyVal = (i * 13) & 0xFF;
            int ks1 = key[(i * 7 + 3) & 0xF] & 0xFF;
            int ks2 = key[i & 0xF] & 0xFF;
            decoded[i] = (byte) ((target ^ keyVal ^ ks1) - ks2);
        }
        int checksum = 0;
        for (i = 0; i < dataLen; i++) {
            // Base-31 rolling hash masked to 16 bits after every step so it stays comparable with
            // the two stored bytes.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expectedChecksum = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (checksum != expectedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    static private void initHiddenString() {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        hiddenString = decodeBytes(new byte[]{

        });
    }

    /**
     * Packs each run of four chars into one int, first char highest; for example chars 0,0,1,2
     * give 258. Trailing chars past a multiple of four are dropped, and an empty string gives an
     * empty table.
     */
    private static void initConstants() {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        int len = hiddenString.length() / 4;
        constants10 = new int[len];
        String s = hiddenString;
        for (int i = 0; i < len; i++) {
            constants10[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    static {
        // The order is required: initConstants reads hiddenString, so the string must be decoded
        // first.
        initHiddenString();
        initConstants();
    }
}
