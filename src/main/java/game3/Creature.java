/*
 * Positions and draws a creature unit whose sprite data comes from the shared SpriteInfo table. It
 * chooses an overlay effect animation in updateState and draws itself in render. All numeric
 * constants come from one static int table built at class load: initEncodedTable produces a string
 * and initConstants packs it into ints, so both finish before any constructor or method runs.
 * updateState picks an effect only while effectAnim is null, and resetAnimations clears it on
 * every unit so the next update chooses again. render draws either a single frame for three
 * special type ids or a torso, arm and leg figure with an effect overlay and a label.
 */
package game3;

public final class Creature extends Unit {
    /**
     * Shared lookup table indexed by the spriteId passed to the constructor; it has to be filled
     * before any Creature is built, or the constructor fails on a null array or an out-of-range
     * index.
     */
    public static SpriteInfo[] tiles;
    /**
     * Per-creature sprite data; its typeId is compared with the shared unit's state in updateState
     * and selects the drawing branch in render, and a null value makes render draw nothing for
     * team 0.
     */
    public SpriteInfo info;
    /**
     * Every branch, offset and array size in this class reads from this table, so each index is a
     * fixed position that initConstants fills in order.
     */
    private static int[] constants;
    private static String encodedTable;
    private static int modCheck;

    static {
        // Order matters: initConstants reads encodedTable, so the table string is produced first.
        initEncodedTable();
        initConstants();
    }

    /**
     * Stores targetType as state, which render compares with constants[14] to skip drawing; info
     * is looked up in the shared tiles table.
     */
    public Creature(int direction, int targetType, int mapX, int mapY, int spriteId) {
        this.posX = mapX;
        this.posY = mapY;
        this.state = targetType;
        this.info = tiles[spriteId];
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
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
        byte[] decoded = data;
        byte[] key2 = key;
        // Two trailing bytes are reserved, so an input of n bytes yields n-2 decoded bytes.
        int length = decoded.length - 2;
        byte[] result = new byte[length];
        // Each byte is undone in three steps with 8-bit wraparound: XOR with (i*13)&0xFF, XOR with
        // the key byte at (i*7+3)&15, then subtract the key byte at i&15. For i = 2 that is XOR
        // with 26, XOR with key[1], then minus key[2].
        for (int i = 0; i < length; ++i) {
            int val = decoded[i] & 0xFF;
            val ^= (i * 13) & 0xFF;
            val ^= key2[(i * 7 + 3) & 0x0F] & 0xFF;
            val -= key2[i & 0x0F] & 0xFF;
            result[i] = (byte) (val & 0xFF);
        }
        // Rolling 16-bit hash, sum = (sum*31 + byte) mod 65536; decoded bytes 1 then 2 give 1 and
        // then 33, so their checksum bytes would be 0x00 and 0x21.
        int sum = 0;
        for (int i = 0; i < length; ++i) {
            sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        // The checksum is read big-endian, and any mismatch returns an empty string rather than
        // partly decoded text.
        int expected = ((decoded[length] & 0xFF) << 8) | (decoded[length + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            // UTF-8 decoding can give fewer characters than decoded bytes when multibyte sequences
            // occur, which changes how initConstants groups the characters by four.
            return new String(result, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initEncodedTable() {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        encodedTable = decodeString(new byte[0]);
    }

    // Packs every four characters of the decoded table into one int.
    private static void initConstants() {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        String table = encodedTable;
        // Integer division drops up to three trailing characters, and an empty table gives an
        // empty array, after which any constants read throws ArrayIndexOutOfBoundsException.
        constants = new int[table.length() / 4];
        for (int idx = 0; idx < constants.length; ++idx) {
            // Characters are shifted into successive bytes and ORed with no masking, so a char
            // above 255 overlaps the next byte; the characters 0, 0, 1, 2 pack to 0x00000102,
            // which is 258.
            int octet1 = table.charAt(idx * 4);
            octet1 = octet1 << 24;
            octet1 = octet1 | (table.charAt(idx * 4 + 1) << 16);
            octet1 = octet1 | (table.charAt(idx * 4 + 2) << 8);
            octet1 = octet1 | table.charAt(idx * 4 + 3);
            constants[idx] = octet1;
        }
    }

    /**
     * Chooses an effect animation only while effectAnim is null, then always defers to
     * Unit.updateState. The choice compares this creature's info.typeId with a type taken from
     * Unit.getInstance(): its typeInfo.kind mapped through idMap when its stage and kind pass the
     * range checks, or else World.peekType(). Whether the instance's sequence cursor plus
     * constants[3] equals the sequence length decides between sprite sets constants[12] and
     * constants[13].
     */
    @Override
    public final void updateState() {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        if (this.effectAnim == null) {
            // idMap translates a kind into a type id; it has constants[2] slots and only seven are
            // written, with slots constants[3] and constants[5], constants[6] and constants[8],
            // and constants[9] and constants[11] sharing values, so unset kinds map to 0.
            byte[] idMap = new byte[constants[2]];
            idMap[constants[0]] = (byte) constants[1];
            idMap[constants[3]] = (byte) constants[4];
            idMap[constants[5]] = (byte) constants[4];
            idMap[constants[6]] = (byte) constants[7];
            idMap[constants[8]] = (byte) constants[7];
            idMap[constants[9]] = (byte) constants[10];
            idMap[constants[11]] = (byte) constants[10];
            // Short-circuit order matters: idMap is indexed only after the stageIndex range check
            // and kind > 0 have passed, and if any test fails control goes to the peekType path
            // instead.
            if (!(Unit.getInstance().stageIndex < constants[4] || Unit.getInstance().stageIndex > constants[7] || Unit.getInstance().typeInfo.kind <= 0 || idMap[Unit.getInstance().typeInfo.kind] != this.info.typeId)) {
                if (Unit.getInstance().sequence != null) {
                    // In this path a non-null sequence whose cursor has not reached the end leaves
                    // effectAnim null, so the choice is tried again on the next update.
                    if (!(Unit.getInstance().sequence == null || Unit.getInstance().sequence.cursor + constants[3] != Unit.getInstance().sequence.bytes.length)) {
                        this.effectAnim = World.spriteSets[constants[12]];
                        this.effectFrame = constants[0];
                    }
                } else {
                    this.effectAnim = World.spriteSets[constants[13]];
                    this.effectFrame = constants[0];
                }
            } else {
                // Fallback path: the type to match is read with World.peekType() after
                // World.resolveActions() has been called.
                World.resolveActions();
                byte typeId = World.peekType();
                // Nothing is set when the peeked type differs from info.typeId; with a matching
                // type, a null sequence picks constants[13] and a non-null one picks by whether
                // its cursor has reached the end.
                if (Unit.getInstance().sequence != null || typeId != this.info.typeId) {
                    if (!(Unit.getInstance().sequence == null || typeId != this.info.typeId)) {
                        if (Unit.getInstance().sequence.cursor + constants[3] == Unit.getInstance().sequence.bytes.length) {
                            this.effectAnim = World.spriteSets[constants[12]];
                        } else {
                            this.effectAnim = World.spriteSets[constants[13]];
                        }
                        this.effectFrame = constants[0];
                    }
                } else {
                    this.effectAnim = World.spriteSets[constants[13]];
                    this.effectFrame = constants[0];
                }
            }
        }
        // Runs on every call, whether or not an effect was chosen above.
        super.updateState();
    }

    /**
     * Draws nothing when off screen or when state equals constants[14], and units with a non-zero
     * team use the inherited drawing. For team 0 the three type ids constants[15], constants[19]
     * and constants[21] draw one fixed frame each, and any other type draws a three-part figure,
     * then the effect overlay and label. When this creature equals the equipment of
     * Unit.getInstance(), marker frame constants[16] is drawn above it.
     */
    @Override
    public final void render(ScaledGraphics g) {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        if (isOnScreen() && state != constants[14]) {
            if (this.team != 0) {
                super.render(g);
                return;
            }
            if (this.info != null) {
                if (this.info.typeId == constants[15]) {
                    if (Unit.getInstance().equipment != null && Unit.getInstance().equipment.equals(this)) {
                        SpriteFrame.drawFrame(g, constants[16], this.posX, this.posY - this.baseLevel - constants[3], constants[0], constants[17]);
                    }
                    SpriteFrame.drawFrame(g, constants[18], this.posX, this.posY, constants[0], constants[17]);
                    // Only this type also prints GameState.profileId above the sprite, placed
                    // using fontDigitsSmall's line height and drawn with fontDigitsLarge.
                    BitmapFont.fontDigitsLarge.drawText(g, String.valueOf(GameState.profileId), this.posX, (this.posY - constants[7]) - constants[5] - BitmapFont.fontDigitsSmall.getLineHeight(), constants[5]);
                    return;
                } else if (this.info.typeId == constants[19]) {
                    if (Unit.getInstance().equipment != null && Unit.getInstance().equipment.equals(this)) {
                        SpriteFrame.drawFrame(g, constants[16], this.posX, this.posY - this.baseLevel - constants[3], constants[0], constants[17]);
                    }
                    SpriteFrame.drawFrame(g, constants[20], this.posX, this.posY, constants[0], constants[17]);
                    return;
                } else if (this.info.typeId == constants[21]) {
                    if (Unit.getInstance().equipment != null && Unit.getInstance().equipment.equals(this)) {
                        SpriteFrame.drawFrame(g, constants[16], this.posX, this.posY - this.baseLevel - constants[3], constants[0], constants[17]);
                    }
                    SpriteFrame.drawFrame(g, constants[22], this.posX, this.posY, constants[0], constants[17]);
                    return;
                } else {
                    // Each part's grid comes from World.cellGrids at the index stored in info;
                    // Unit.partFrames[animFrame][part] holds a cell index and x and y offsets,
                    // with part rows constants[0], constants[3] and constants[5] for torso, arm
                    // and leg.
                    CellGrid torsoGrid = World.cellGrids[this.info.frameIndex];
                    CellGrid armGrid = World.cellGrids[this.info.armIndex];
                    CellGrid legGrid = World.cellGrids[this.info.legIndex];
                    // When moveDir equals constants[3] the offsets are added to posX; otherwise
                    // both the frame offset and the cell offsetX are subtracted, mirroring the
                    // figure about posX, and the last two drawFrame arguments become constants[5]
                    // and constants[23]. The y offsets are applied the same way in both branches.
                    if (this.moveDir == constants[3]) {
                        SpriteFrame.drawFrame(g, torsoGrid.cells[Unit.partFrames[this.animFrame][constants[0]][constants[0]]].frame, (this.posX + Unit.partFrames[this.animFrame][constants[0]][constants[3]]) + torsoGrid.cells[Unit.partFrames[this.animFrame][constants[0]][constants[0]]].offsetX, (this.posY - Unit.partFrames[this.animFrame][constants[0]][constants[5]]) + torsoGrid.cells[Unit.partFrames[this.animFrame][constants[0]][constants[0]]].offsetY, constants[0], constants[0]);
                        SpriteFrame.drawFrame(g, armGrid.cells[Unit.partFrames[this.animFrame][constants[3]][constants[0]]].frame, (this.posX + Unit.partFrames[this.animFrame][constants[3]][constants[3]]) + armGrid.cells[Unit.partFrames[this.animFrame][constants[3]][constants[0]]].offsetX, (this.posY - Unit.partFrames[this.animFrame][constants[3]][constants[5]]) + armGrid.cells[Unit.partFrames[this.animFrame][constants[3]][constants[0]]].offsetY, constants[0], constants[0]);
                        SpriteFrame.drawFrame(g, legGrid.cells[Unit.partFrames[this.animFrame][constants[5]][constants[0]]].frame, (this.posX + Unit.partFrames[this.animFrame][constants[5]][constants[3]]) + legGrid.cells[Unit.partFrames[this.animFrame][constants[5]][constants[0]]].offsetX, (this.posY - Unit.partFrames[this.animFrame][constants[5]][constants[5]]) + legGrid.cells[Unit.partFrames[this.animFrame][constants[5]][constants[0]]].offsetY, constants[0], constants[0]);
                    } else {
                        SpriteFrame.drawFrame(g, torsoGrid.cells[Unit.partFrames[this.animFrame][constants[0]][constants[0]]].frame, (this.posX - Unit.partFrames[this.animFrame][constants[0]][constants[3]]) - torsoGrid.cells[Unit.partFrames[this.animFrame][constants[0]][constants[0]]].offsetX, (this.posY - Unit.partFrames[this.animFrame][constants[0]][constants[5]]) + torsoGrid.cells[Unit.partFrames[this.animFrame][constants[0]][constants[0]]].offsetY, constants[5], constants[23]);
                        SpriteFrame.drawFrame(g, armGrid.cells[Unit.partFrames[this.animFrame][constants[3]][constants[0]]].frame, (this.posX - Unit.partFrames[this.animFrame][constants[3]][constants[3]]) - armGrid.cells[Unit.partFrames[this.animFrame][constants[3]][constants[0]]].offsetX, (this.posY - Unit.partFrames[this.animFrame][constants[3]][constants[5]]) + armGrid.cells[Unit.partFrames[this.animFrame][constants[3]][constants[0]]].offsetY, constants[5], constants[23]);
                        SpriteFrame.drawFrame(g, legGrid.cells[Unit.partFrames[this.animFrame][constants[5]][constants[0]]].frame, (this.posX - Unit.partFrames[this.animFrame][constants[5]][constants[3]]) - legGrid.cells[Unit.partFrames[this.animFrame][constants[5]][constants[0]]].offsetX, (this.posY - Unit.partFrames[this.animFrame][constants[5]][constants[5]]) + legGrid.cells[Unit.partFrames[this.animFrame][constants[5]][constants[0]]].offsetY, constants[5], constants[23]);
                    }
                    // The overlay needs a non-negative effectFrame and an effectAnim chosen by
                    // updateState, so a frame value below zero hides it.
                    if (this.effectFrame >= 0 && this.effectAnim != null && this.team == 0) {
                        SpriteFrame.drawFrame(g, this.effectAnim.entries[this.effectFrame].frameId, this.posX + this.effectAnim.entries[this.effectFrame].offsetX, this.posY + this.effectAnim.entries[this.effectFrame].offsetY, constants[0], constants[6]);
                        // The frame advances by constants[3] only on ticks where
                        // GameScreen.animTick is divisible by constants[5], and wraps to
                        // constants[0] past the last entry, so the overlay loops while effectAnim
                        // stays set.
                        if (GameScreen.animTick % constants[5] == 0) {
                            this.effectFrame += constants[3];
                            if (this.effectFrame >= this.effectAnim.entries.length) {
                                this.effectFrame = constants[0];
                            }
                        }
                    }
                    // When equipped, the label is lifted by constants[2] instead of constants[6],
                    // and the marker frame is drawn at constants[5] above the base level.
                    if (Unit.getInstance().equipment != null && Unit.getInstance().equipment.equals(this)) {
                        BitmapFont.fontBoldSmall.drawTextOutlined(g, this.info.label, this.posX, (this.posY - this.baseLevel) - BitmapFont.fontDigitsSmall.getLineHeight() - constants[2], constants[5], BitmapFont.fontBoldMedium);
                        SpriteFrame.drawFrame(g, constants[16], this.posX, this.posY - this.baseLevel - constants[5], constants[0], constants[17]);
                        return;
                    } else {
                        BitmapFont.fontBoldSmall.drawTextOutlined(g, this.info.label, this.posX, (this.posY - this.baseLevel) - constants[6] - BitmapFont.fontDigitsSmall.getLineHeight(), constants[5], BitmapFont.fontBoldMedium);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Clears every unit's effect so the next updateState call on each chooses one again. Every
     * element of World.units has to be a Creature, since each is cast before use and any other
     * type throws ClassCastException.
     */
    public static void resetAnimations() {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        for (int idx = constants[0]; idx < World.units.size(); ++idx) {
            Unit unit = (Creature) World.units.elementAt(idx);
            unit.effectAnim = null;
            unit.effectFrame = constants[1];
        }
    }
}
