/*
 * A map object that picks an overlay animation from the player's position and carried item, then
 * draws itself as one of three fixed sprites or as a three-part figure built from record tables.
 * Every number the class uses is read from constantTable, which the static block unpacks from
 * emptyString, so that block must finish before any other member runs. updateState chooses owner
 * and frameIndex2 only while owner is null, and draw plays that overlay. resetAll clears owner on
 * each object in GameState.mapObjects, so the choice is made again on the next update. Position,
 * direction, action code and side are fields inherited from Unit.
 */
package game5;

public final class MapObject extends Unit
{
    /**
     * Type table indexed by the constructor's id; it must be filled before any MapObject is
     * created.
     */
    public static SpriteInfo[] sprites;
    /**
     * Holds every numeric literal the class uses, so "entry N" below means the value at position N
     * here, not the number N.
     */
    private static int[] constantTable;
    /**
     * Type record taken from sprites; draw branches on its typeId and reads its part indexes and
     * label, and updateState compares typeId with page and tile lookups.
     */
    public SpriteInfo typeInfo;
    // what the object is, and the unit that holds it
    public Map info;
    /**
     * Non-null makes isLocked report true.
     */
    public Unit ownerRef;
    /**
     * Source string for constantTable, set by initEmptyString.
     */
    private static String emptyString;
    private static int guardValue;

    static {
        // initEmptyString must run before initConstants, because the table is unpacked from
        // emptyString.
        initEmptyString();
        initConstants();
    }

    /**
     * Stores position, action type and the type record; id must be a valid index into sprites.
     */
    public MapObject(final int handle, final int actionType, final int posX, final int posY, final int id) {
        this.posX = posX;
        this.posY = posY;
        this.actionType = actionType;
        this.typeInfo = MapObject.sprites[id];
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum, mismatch yields "".
    private static String decodeString(final byte[] source) {
        if (MapObject.guardValue != MapObject.guardValue) {
            final int n = MapObject.guardValue;
        }
        // The last two source bytes are the checksum trailer, so only the bytes before them are
        // decoded.
        final int length = source.length - 2;
        final byte[] array = new byte[length];
        final byte[] array2 = new byte[16];
        array2[0] = -36;
        array2[1] = -9;
        array2[2] = 61;
        array2[3] = -113;
        array2[4] = -99;
        array2[5] = 9;
        array2[6] = 117;
        array2[7] = 105;
        array2[9] = -57;
        array2[10] = 37;
        array2[11] = 58;
        array2[12] = 24;
        array2[13] = 84;
        array2[14] = -96;
        array2[15] = 79;
        final byte[] array3 = array2;
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with the low byte of i*13 and with the key byte at (i*7+3)&15,
            // then the key byte at i&15 is subtracted, all modulo 256.
            array[i] = (byte)(((source[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n = 0;
        for (int j = 0; j < length; ++j) {
            // Rolling checksum n = n*31 + byte, kept to 16 bits; decoded bytes {1, 2} give 1, then
            // 33, so the trailer would have to be 0x00, 0x21.
            n = (n * 31 + (array[j] & 0xFF) & 0xFFFF);
        }
        // The trailer is read big-endian: the first of its two bytes is the high byte.
        if (n != ((source[length] & 0xFF) << 8 | (source[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            // A failed UTF-8 conversion also yields the empty string.
            return "";
        }
    }

    private static void initEmptyString() {
        if (MapObject.guardValue != MapObject.guardValue) {
            final int n = MapObject.guardValue;
        }
        emptyString = decodeString(new byte[]{});
    }

    // Unpacks the decoded table string into ints, four chars per value.
    private static void initConstants() {
        if (MapObject.guardValue != MapObject.guardValue) {
            final int n = MapObject.guardValue;
        }
        final String encodedTable = emptyString;
        // Chars past the last full group of four are ignored.
        final int length = encodedTable.length() / 4;
        MapObject.constantTable = new int[length];
        for (int i = 0; i < length; ++i) {
            // The four chars fill bits 24, 16, 8 and 0 of the int, first char highest.
            MapObject.constantTable[i] = (encodedTable.charAt(i * 4) << 24 | encodedTable.charAt(i * 4 + 1) << 16 | encodedTable.charAt(i * 4 + 2) << 8 | encodedTable.charAt(i * 4 + 3));
        }
    }

    @Override
    public final void updateState() {
        if (MapObject.guardValue != MapObject.guardValue) {
            final int n = MapObject.guardValue;
        }
        // Overlay selection runs only while no owner is set; once chosen, it stays until resetAll
        // clears it.
        if (this.owner == null) {
            // Lookup from page index to object type id, sized by entry 2; slots not set here stay
            // 0.
            final byte[] array = new byte[MapObject.constantTable[2]];
            array[MapObject.constantTable[0]] = (byte)MapObject.constantTable[1];
            array[MapObject.constantTable[3]] = (byte)MapObject.constantTable[4];
            array[MapObject.constantTable[5]] = (byte)MapObject.constantTable[4];
            array[MapObject.constantTable[6]] = (byte)MapObject.constantTable[7];
            array[MapObject.constantTable[8]] = (byte)MapObject.constantTable[7];
            array[MapObject.constantTable[9]] = (byte)MapObject.constantTable[10];
            array[MapObject.constantTable[11]] = (byte)MapObject.constantTable[10];
            final byte[] array2 = array;
            // First path: the player's tileX lies between entries 4 and 7 inclusive, the page
            // index is positive, and that page's lookup slot matches this type.
            if (Unit.getInstance().tileX >= MapObject.constantTable[4] && Unit.getInstance().tileX <= MapObject.constantTable[7] && Unit.getInstance().stats.pageIndex > 0 && array2[Unit.getInstance().stats.pageIndex] == this.typeInfo.typeId) {
                // With an item carried, the overlay is assigned only when carried.pos plus entry 3
                // equals the item's data length; otherwise owner stays null and the test repeats
                // on the next update.
                if (Unit.getInstance().carried != null) {
                    if (Unit.getInstance().carried != null && Unit.getInstance().carried.pos + MapObject.constantTable[3] == Unit.getInstance().carried.data.length) {
                        this.owner = GameState.skins[MapObject.constantTable[12]];
                        this.frameIndex2 = MapObject.constantTable[0];
                    }
                }
                else {
                    // Empty hands select the skin at entry 13 and restart the overlay at frame
                    // entry 0.
                    this.owner = GameState.skins[MapObject.constantTable[13]];
                    this.frameIndex2 = MapObject.constantTable[0];
                }
            }
            else {
                // Otherwise the tile type from GameState decides; a tile that doesn't match this
                // type leaves owner null.
                GameState.getInstance();
                final byte tileType = GameState.getTileType();
                if (Unit.getInstance().carried == null && tileType == this.typeInfo.typeId) {
                    this.owner = GameState.skins[MapObject.constantTable[13]];
                    this.frameIndex2 = MapObject.constantTable[0];
                }
                else if (Unit.getInstance().carried != null && tileType == this.typeInfo.typeId) {
                    // A carried item that passes the position test gets skin entry 12 and any
                    // other carried item gets skin entry 13; both restart the overlay at frame
                    // entry 0.
                    if (Unit.getInstance().carried.pos + MapObject.constantTable[3] == Unit.getInstance().carried.data.length) {
                        this.owner = GameState.skins[MapObject.constantTable[12]];
                    }
                    else {
                        this.owner = GameState.skins[MapObject.constantTable[13]];
                    }
                    this.frameIndex2 = MapObject.constantTable[0];
                }
            }
        }
        // The base Unit update runs on every call, whether or not an overlay was chosen.
        super.updateState();
    }

    @Override
    public final void draw(final ScaledGraphics graphics) {
        if (MapObject.guardValue != MapObject.guardValue) {
            final int n = MapObject.guardValue;
        }
        // Nothing is drawn off screen or while actionType equals entry 14.
        if (!this.isOnScreen() || this.actionType == MapObject.constantTable[14]) {
            return;
        }
        // A non-zero side uses Unit's own drawing instead of the type-specific art below.
        if (this.side != 0) {
            super.draw(graphics);
            return;
        }
        if (this.typeInfo != null) {
            // Three special type ids each draw one fixed sprite (entries 18, 20 and 22) with no
            // overlay or label; only the first also prints TileMap.profileId above it.
            if (this.typeInfo.typeId == MapObject.constantTable[15]) {
                // The marker sprite at entry 16 appears above the object only when the player's
                // inventory field equals this object.
                if (Unit.getInstance().inventory != null && Unit.getInstance().inventory.equals(this)) {
                    SpriteSheet2.draw(graphics, MapObject.constantTable[16], this.posX, (this.posY - this.height) - MapObject.constantTable[3], MapObject.constantTable[0], MapObject.constantTable[17]);
                }
                SpriteSheet2.draw(graphics, MapObject.constantTable[18], this.posX, this.posY, MapObject.constantTable[0], MapObject.constantTable[17]);
                BitmapFont.tooltipFont.drawString(graphics, String.valueOf(TileMap.profileId), this.posX, this.posY - MapObject.constantTable[7] - MapObject.constantTable[5] - BitmapFont.smallFont.getLineHeight(), MapObject.constantTable[5]);
            }
            else if (this.typeInfo.typeId == MapObject.constantTable[19]) {
                if (Unit.getInstance().inventory != null && Unit.getInstance().inventory.equals(this)) {
                    SpriteSheet2.draw(graphics, MapObject.constantTable[16], this.posX, (this.posY - this.height) - MapObject.constantTable[3], MapObject.constantTable[0], MapObject.constantTable[17]);
                }
                SpriteSheet2.draw(graphics, MapObject.constantTable[20], this.posX, this.posY, MapObject.constantTable[0], MapObject.constantTable[17]);
            }
            else if (this.typeInfo.typeId == MapObject.constantTable[21]) {
                if (Unit.getInstance().inventory != null && Unit.getInstance().inventory.equals(this)) {
                    SpriteSheet2.draw(graphics, MapObject.constantTable[16], this.posX, (this.posY - this.height) - MapObject.constantTable[3], MapObject.constantTable[0], MapObject.constantTable[17]);
                }
                SpriteSheet2.draw(graphics, MapObject.constantTable[22], this.posX, this.posY, MapObject.constantTable[0], MapObject.constantTable[17]);
            }
            else {
                // Other types are built from three record tables chosen by the type's three part
                // indexes, drawn as three layers in that order.
                final RecordTable recordTable = GameState.recordTables[this.typeInfo.partIndex1];
                final RecordTable recordTable2 = GameState.recordTables[this.typeInfo.partIndex2];
                final RecordTable recordTable3 = GameState.recordTables[this.typeInfo.partIndex3];
                // offsetTable[actionCode][part] holds a cell index at slot entry 0, an x offset at
                // entry 3 and a y offset at entry 5; the chosen cell then adds its own level to x
                // and its count to y.
                if (this.direction == MapObject.constantTable[3]) {
                    SpriteSheet2.draw(graphics, recordTable.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[0]][MapObject.constantTable[0]]].index, this.posX + Unit.offsetTable[this.actionCode][MapObject.constantTable[0]][MapObject.constantTable[3]] + recordTable.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[0]][MapObject.constantTable[0]]].level, this.posY - Unit.offsetTable[this.actionCode][MapObject.constantTable[0]][MapObject.constantTable[5]] + recordTable.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[0]][MapObject.constantTable[0]]].count, MapObject.constantTable[0], MapObject.constantTable[0]);
                    SpriteSheet2.draw(graphics, recordTable2.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[3]][MapObject.constantTable[0]]].index, this.posX + Unit.offsetTable[this.actionCode][MapObject.constantTable[3]][MapObject.constantTable[3]] + recordTable2.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[3]][MapObject.constantTable[0]]].level, this.posY - Unit.offsetTable[this.actionCode][MapObject.constantTable[3]][MapObject.constantTable[5]] + recordTable2.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[3]][MapObject.constantTable[0]]].count, MapObject.constantTable[0], MapObject.constantTable[0]);
                    SpriteSheet2.draw(graphics, recordTable3.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[5]][MapObject.constantTable[0]]].index, this.posX + Unit.offsetTable[this.actionCode][MapObject.constantTable[5]][MapObject.constantTable[3]] + recordTable3.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[5]][MapObject.constantTable[0]]].level, this.posY - Unit.offsetTable[this.actionCode][MapObject.constantTable[5]][MapObject.constantTable[5]] + recordTable3.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[5]][MapObject.constantTable[0]]].count, MapObject.constantTable[0], MapObject.constantTable[0]);
                }
                else {
                    // For any other direction the x offsets are subtracted, mirroring each part
                    // about posX, and the last two draw arguments become entries 5 and 23.
                    SpriteSheet2.draw(graphics, recordTable.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[0]][MapObject.constantTable[0]]].index, this.posX - Unit.offsetTable[this.actionCode][MapObject.constantTable[0]][MapObject.constantTable[3]] - recordTable.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[0]][MapObject.constantTable[0]]].level, this.posY - Unit.offsetTable[this.actionCode][MapObject.constantTable[0]][MapObject.constantTable[5]] + recordTable.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[0]][MapObject.constantTable[0]]].count, MapObject.constantTable[5], MapObject.constantTable[23]);
                    SpriteSheet2.draw(graphics, recordTable2.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[3]][MapObject.constantTable[0]]].index, this.posX - Unit.offsetTable[this.actionCode][MapObject.constantTable[3]][MapObject.constantTable[3]] - recordTable2.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[3]][MapObject.constantTable[0]]].level, this.posY - Unit.offsetTable[this.actionCode][MapObject.constantTable[3]][MapObject.constantTable[5]] + recordTable2.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[3]][MapObject.constantTable[0]]].count, MapObject.constantTable[5], MapObject.constantTable[23]);
                    SpriteSheet2.draw(graphics, recordTable3.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[5]][MapObject.constantTable[0]]].index, this.posX - Unit.offsetTable[this.actionCode][MapObject.constantTable[5]][MapObject.constantTable[3]] - recordTable3.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[5]][MapObject.constantTable[0]]].level, this.posY - Unit.offsetTable[this.actionCode][MapObject.constantTable[5]][MapObject.constantTable[5]] + recordTable3.cells[Unit.offsetTable[this.actionCode][MapObject.constantTable[5]][MapObject.constantTable[0]]].count, MapObject.constantTable[5], MapObject.constantTable[23]);
                }
                // The overlay plays only after updateState has set owner and frameIndex2 is
                // non-negative.
                if (this.frameIndex2 >= 0 && this.owner != null && this.side == 0) {
                    SpriteSheet2.draw(graphics, this.owner.parts[this.frameIndex2].level, this.posX + this.owner.parts[this.frameIndex2].x, this.posY + this.owner.parts[this.frameIndex2].y, MapObject.constantTable[0], MapObject.constantTable[6]);
                    // The overlay steps forward once every entry-5 ticks of
                    // MainCanvas.frameCounter and wraps to entry 0 once it passes the last part.
                    if (MainCanvas.frameCounter % MapObject.constantTable[5] == 0) {
                        this.frameIndex2 += MapObject.constantTable[3];
                        if (this.frameIndex2 >= this.owner.parts.length) {
                            this.frameIndex2 = MapObject.constantTable[0];
                        }
                    }
                }
                // For the player's target the label moves up by the line height plus entry 2,
                // leaving room for the marker drawn just above the object.
                if (Unit.getInstance().inventory != null && Unit.getInstance().inventory.equals(this)) {
                    BitmapFont.menuFont.drawStringOutlined(graphics, this.typeInfo.label, this.posX, (this.posY - this.height) - BitmapFont.smallFont.getLineHeight() - MapObject.constantTable[2], MapObject.constantTable[5], BitmapFont.labelFont);
                    SpriteSheet2.draw(graphics, MapObject.constantTable[16], this.posX, (this.posY - this.height) - MapObject.constantTable[5], MapObject.constantTable[0], MapObject.constantTable[17]);
                }
                else {
                    BitmapFont.menuFont.drawStringOutlined(graphics, this.typeInfo.label, this.posX, this.posY - this.height - MapObject.constantTable[6] - BitmapFont.smallFont.getLineHeight(), MapObject.constantTable[5], BitmapFont.labelFont);
                }
            }
        }
    }

    // Held by a unit, so nobody else may take it.
    public final boolean isLocked() {
        return this.ownerRef != null;
    }

    // How near a unit must stand to use the object.
    public final int getRangeX() {
        // Falls back to 0 when no Map is attached.
        return this.info != null ? this.info.width : 0;
    }

    public final int getRangeY() {
        // Same as getRangeX, but for the Map's height.
        return this.info != null ? this.info.height : 0;
    }

    public static void resetAll() {
        if (MapObject.guardValue != MapObject.guardValue) {
            final int n = MapObject.guardValue;
        }
        // Each element of GameState.mapObjects is cast to MapObject, so the list must hold only
        // this type.
        for (int i = MapObject.constantTable[0]; i < GameState.mapObjects.size(); ++i) {
            final MapObject mapObject;
            (mapObject = (MapObject) GameState.mapObjects.elementAt(i)).owner = null;
            // Clearing owner lets updateState choose the overlay again on the next update;
            // frameIndex2 is set to entry 1.
            mapObject.frameIndex2 = MapObject.constantTable[1];
        }
    }
}
