/*
 * A map unit whose look comes from a shared TileDef table and whose animated overlay is chosen
 * from game state. At class load the static block decodes a packed string and unpacks it into the
 * constants table that nearly every method here reads, so initStrings has to run before
 * initConstants. update fills buffs once, while it is null, and resets actionPoints. draw then
 * uses actionPoints as the overlay frame index and advances it. resetAnimations clears buffs on
 * every unit in Game.units, which makes the next update pick an overlay again.
 */
package game22;

public final class MapObject extends Unit {
    /**
     * Shared definition table; the constructor indexes it with defIndex, so it has to be filled
     * before any MapObject is built.
     */
    public static TileDef[] tileDefs;
    /**
     * Integers unpacked from packedConstants at class load; most sizes, indexes and compared
     * values in this class are read from here.
     */
    private static int[] constants;
    public TileDef def;
    private static String packedConstants;
    private static int opaqueFlag16;

    public MapObject(int type, int state, int posX, int posY, int defIndex) {
        this.posX = posX;
        this.posY = posY;
        this.state = state;
        // A defIndex outside tileDefs throws ArrayIndexOutOfBoundsException; posX, posY and state
        // are fields this class inherits rather than declares.
        this.def = tileDefs[defIndex];
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the result.
    private static String decode(byte[] data) {
        int flag = opaqueFlag16;
        // The final two bytes are the stored checksum, so only the bytes before them are decoded.
        int length = data.length - 2;
        byte[] output = new byte[length];
        byte[] key = new byte[]{(byte) -36, (byte) -9, (byte) 61, (byte) -113, (byte) -99, (byte) 9, (byte) 117, (byte) 105, (byte) 0, (byte) -57, (byte) 37, (byte) 58, (byte) 24, (byte) 84, (byte) -96, (byte) 79};

        int n;
        for (n = 0; n < length; ++n) {
            // Each byte is XORed with the low byte of n*13 and with the key entry at (n*7+3)&15,
            // then the key entry at n&15 is subtracted and the result is kept to 8 bits; for n = 1
            // the two key positions are 10 and 1, and both positions repeat every 16 bytes.
            output[n] = (byte) ((data[n] & 255 ^ n * 13 & 255 ^ key[n * 7 + 3 & 15] & 255) - (key[n & 15] & 255) & 255);
        }

        n = 0;

        int m;
        for (m = 0; m < length; ++m) {
            // Running hash of the decoded bytes: multiply by 31, add the byte, keep the low 16
            // bits; decoded bytes 65 and 66 give 65 and then 65*31+66 = 2081.
            n = n * 31 + (output[m] & 255) & '\uffff';
        }

        // The stored checksum is read big-endian from the two trailing bytes, high byte first.
        m = ((data[length] & 255) << 8) + (data[length + 1] & 255);
        // On a mismatch the caller gets an empty string instead of an exception, as it also does
        // if UTF-8 decoding throws.
        if (n != m) {
            return "";
        } else {
            try {
                return new String(output, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initStrings() {
        int flag = opaqueFlag16;
        packedConstants = decode(new byte[0]);
    }

    // Unpacks four chars of the packed string into each int.
    private static void initConstants() {
        int flag = opaqueFlag16;
        String source = packedConstants;
        // Trailing chars that do not fill a group of four are ignored; each char is expected to be
        // below 256, since a wider char would overlap the bits of its neighbour.
        int count = source.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; ++i) {
            // Chars 0, 0, 1 and 2 give 1<<8 | 2 = 258.
            constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }

    }

    @Override
    public final void update() {
        int flag = opaqueFlag16;
        // The overlay is chosen only while buffs is null, so it is picked once and kept until
        // resetAnimations clears it.
        if (this.buffs == null) {
            // Lookup from equipment slot to the def.kind that slot matches; slots not set below
            // stay 0, and because equipment.index is used as an index here it has to be below the
            // table's length.
            byte[] kindBySlot = new byte[constants[2]];
            kindBySlot[constants[0]] = (byte) constants[1];
            kindBySlot[constants[3]] = (byte) constants[4];
            kindBySlot[constants[5]] = (byte) constants[4];
            kindBySlot[constants[6]] = (byte) constants[7];
            kindBySlot[constants[8]] = (byte) constants[7];
            kindBySlot[constants[9]] = (byte) constants[10];
            kindBySlot[constants[11]] = (byte) constants[10];
            // Within the zone range and with a matching equipped slot, the overlay is set without
            // advancing the turn.
            if (getInstance().zone >= constants[4] && getInstance().zone <= constants[7] && getInstance().equipment.index > 0 && kindBySlot[getInstance().equipment.index] == this.def.kind) {
                if (getInstance().inputForm != null) {
                    // With an input form open, the overlay is assigned only when cursor plus
                    // constants[3] equals chars.length; otherwise buffs stays null and the whole
                    // choice is retried on the next update.
                    if (getInstance().inputForm != null && getInstance().inputForm.cursor + constants[3] == getInstance().inputForm.chars.length) {
                        this.buffs = Game.assets[constants[12]];
                        // actionPoints doubles as the overlay frame index that draw reads and
                        // advances, so it restarts with each new overlay.
                        this.actionPoints = constants[0];
                    }
                } else {
                    this.buffs = Game.assets[constants[13]];
                    this.actionPoints = constants[0];
                }
            } else {
                // The turn is advanced first and the tile code read afterwards is compared with
                // def.kind; with no match buffs stays null.
                Game.advanceTurn();
                byte tileCode = Game.currentTileCode();
                if (getInstance().inputForm == null && tileCode == this.def.kind) {
                    this.buffs = Game.assets[constants[13]];
                    this.actionPoints = constants[0];
                } else if (getInstance().inputForm != null && tileCode == this.def.kind) {
                    // The same cursor test picks between the two assets here, and unlike the
                    // branch above an open form gets an overlay either way.
                    if (getInstance().inputForm.cursor + constants[3] == getInstance().inputForm.chars.length) {
                        this.buffs = Game.assets[constants[12]];
                    } else {
                        this.buffs = Game.assets[constants[13]];
                    }

                    this.actionPoints = constants[0];
                }
            }
        }

        // The base Unit update runs on every call, after any overlay choice.
        super.update();
    }

    @Override
    public final void draw(ScaledGraphics graphics) {
        int flag = opaqueFlag16;
        // Nothing is drawn off screen or while state equals constants[14]; a nonzero attackKind
        // hands drawing to Unit, and a null def draws nothing.
        if (this.isInView() && this.state != constants[14]) {
            if (this.attackKind != 0) {
                super.draw(graphics);
            } else if (this.def != null) {
                // Three special kinds draw one fixed frame; when this object is the instance's
                // current attachment a marker frame is drawn first, raised by attackRange.
                if (this.def.kind == constants[15]) {
                    if (getInstance().attachment != null && getInstance().attachment.equals(this)) {
                        SpriteSheet.drawFrame(graphics, constants[16], this.posX, this.posY - this.attackRange - constants[3], constants[0], constants[17]);
                    }

                    SpriteSheet.drawFrame(graphics, constants[18], this.posX, this.posY, constants[0], constants[17]);
                    // This kind also prints TileMap2.count above its frame.
                    BitmapFont.FONT_LABEL_B.drawText(graphics, String.valueOf(TileMap2.count), this.posX, this.posY - constants[7] - constants[5] - BitmapFont.FONT_GLYPH_BOLD.getLineHeight(), constants[5]);
                } else if (this.def.kind == constants[19]) {
                    if (getInstance().attachment != null && getInstance().attachment.equals(this)) {
                        SpriteSheet.drawFrame(graphics, constants[16], this.posX, this.posY - this.attackRange - constants[3], constants[0], constants[17]);
                    }

                    SpriteSheet.drawFrame(graphics, constants[20], this.posX, this.posY, constants[0], constants[17]);
                } else if (this.def.kind == constants[21]) {
                    if (getInstance().attachment != null && getInstance().attachment.equals(this)) {
                        SpriteSheet.drawFrame(graphics, constants[16], this.posX, this.posY - this.attackRange - constants[3], constants[0], constants[17]);
                    }

                    SpriteSheet.drawFrame(graphics, constants[22], this.posX, this.posY, constants[0], constants[17]);
                } else {
                    // Other kinds are built from three tile layers that def.indexA, indexB and
                    // indexC select in Game.tileMaps.
                    TileMap firstLayer = Game.tileMaps[this.def.indexA];
                    TileMap secondLayer = Game.tileMaps[this.def.indexB];
                    TileMap thirdLayer = Game.tileMaps[this.def.indexC];
                    // For each layer the slotTable entry of the current animFrame gives a tile
                    // index and x and y offsets, and the tile's own offsets are added on top; the
                    // other direction subtracts the x offsets and passes different last draw
                    // arguments.
                    if (this.direction == constants[3]) {
                        SpriteSheet.drawFrame(graphics, firstLayer.tiles[Unit.slotTable[this.animFrame][constants[0]][constants[0]]].frame, this.posX + Unit.slotTable[this.animFrame][constants[0]][constants[3]] + firstLayer.tiles[Unit.slotTable[this.animFrame][constants[0]][constants[0]]].offsetX, this.posY - Unit.slotTable[this.animFrame][constants[0]][constants[5]] + firstLayer.tiles[Unit.slotTable[this.animFrame][constants[0]][constants[0]]].offsetY, constants[0], constants[0]);
                        SpriteSheet.drawFrame(graphics, secondLayer.tiles[Unit.slotTable[this.animFrame][constants[3]][constants[0]]].frame, this.posX + Unit.slotTable[this.animFrame][constants[3]][constants[3]] + secondLayer.tiles[Unit.slotTable[this.animFrame][constants[3]][constants[0]]].offsetX, this.posY - Unit.slotTable[this.animFrame][constants[3]][constants[5]] + secondLayer.tiles[Unit.slotTable[this.animFrame][constants[3]][constants[0]]].offsetY, constants[0], constants[0]);
                        SpriteSheet.drawFrame(graphics, thirdLayer.tiles[Unit.slotTable[this.animFrame][constants[5]][constants[0]]].frame, this.posX + Unit.slotTable[this.animFrame][constants[5]][constants[3]] + thirdLayer.tiles[Unit.slotTable[this.animFrame][constants[5]][constants[0]]].offsetX, this.posY - Unit.slotTable[this.animFrame][constants[5]][constants[5]] + thirdLayer.tiles[Unit.slotTable[this.animFrame][constants[5]][constants[0]]].offsetY, constants[0], constants[0]);
                    } else {
                        SpriteSheet.drawFrame(graphics, firstLayer.tiles[Unit.slotTable[this.animFrame][constants[0]][constants[0]]].frame, this.posX - Unit.slotTable[this.animFrame][constants[0]][constants[3]] - firstLayer.tiles[Unit.slotTable[this.animFrame][constants[0]][constants[0]]].offsetX, this.posY - Unit.slotTable[this.animFrame][constants[0]][constants[5]] + firstLayer.tiles[Unit.slotTable[this.animFrame][constants[0]][constants[0]]].offsetY, constants[5], constants[23]);
                        SpriteSheet.drawFrame(graphics, secondLayer.tiles[Unit.slotTable[this.animFrame][constants[3]][constants[0]]].frame, this.posX - Unit.slotTable[this.animFrame][constants[3]][constants[3]] - secondLayer.tiles[Unit.slotTable[this.animFrame][constants[3]][constants[0]]].offsetX, this.posY - Unit.slotTable[this.animFrame][constants[3]][constants[5]] + secondLayer.tiles[Unit.slotTable[this.animFrame][constants[3]][constants[0]]].offsetY, constants[5], constants[23]);
                        SpriteSheet.drawFrame(graphics, thirdLayer.tiles[Unit.slotTable[this.animFrame][constants[5]][constants[0]]].frame, this.posX - Unit.slotTable[this.animFrame][constants[5]][constants[3]] - thirdLayer.tiles[Unit.slotTable[this.animFrame][constants[5]][constants[0]]].offsetX, this.posY - Unit.slotTable[this.animFrame][constants[5]][constants[5]] + thirdLayer.tiles[Unit.slotTable[this.animFrame][constants[5]][constants[0]]].offsetY, constants[5], constants[23]);
                    }

                    // The overlay is drawn only with buffs set, no attack running and a
                    // non-negative actionPoints, so a negative actionPoints hides it.
                    if (this.actionPoints >= 0 && this.buffs != null && this.attackKind == 0) {
                        SpriteSheet.drawFrame(graphics, this.buffs.frames[this.actionPoints].id, this.posX + this.buffs.frames[this.actionPoints].offsetX, this.posY + this.buffs.frames[this.actionPoints].offsetY, constants[0], constants[6]);
                        // Frame advance is tied to GameScreen.frameCounter: each time it is a
                        // multiple of constants[5] the index moves on by constants[3] and wraps to
                        // constants[0] once it reaches the frame count.
                        if (GameScreen.frameCounter % constants[5] == 0) {
                            this.actionPoints += constants[3];
                            if (this.actionPoints >= this.buffs.frames.length) {
                                this.actionPoints = constants[0];
                            }
                        }
                    }

                    // When this object is the attachment the label is lifted by constants[2]
                    // instead of constants[6] and the marker frame is drawn as well.
                    if (getInstance().attachment != null && getInstance().attachment.equals(this)) {
                        BitmapFont.FONT_LABEL_C.drawTextShadowed(graphics, this.def.label, this.posX, this.posY - this.attackRange - BitmapFont.FONT_GLYPH_BOLD.getLineHeight() - constants[2], constants[5], BitmapFont.FONT_LABEL_D);
                        SpriteSheet.drawFrame(graphics, constants[16], this.posX, this.posY - this.attackRange - constants[5], constants[0], constants[17]);
                    } else {
                        BitmapFont.FONT_LABEL_C.drawTextShadowed(graphics, this.def.label, this.posX, this.posY - this.attackRange - constants[6] - BitmapFont.FONT_GLYPH_BOLD.getLineHeight(), constants[5], BitmapFont.FONT_LABEL_D);
                    }
                }

            }
        }
    }

    public static void resetAnimations() {
        int flag = opaqueFlag16;

        // Each element of Game.units is cast, so a non-MapObject element throws
        // ClassCastException.
        for (int i = constants[0]; i < Game.units.size(); ++i) {
            MapObject object = (MapObject) Game.units.elementAt(i);
            // Clearing buffs makes the next update choose the overlay again; actionPoints holds
            // constants[1] until then.
            object.buffs = null;
            object.actionPoints = constants[1];
        }

    }

    static {
        // initStrings fills packedConstants, which initConstants reads, so this order is required.
        initStrings();
        initConstants();
    }
}
