/*
 * Game actor that draws a tile entity either as one atlas image or as three layered map cells, and
 * attaches an animated body chosen from World state. A static initializer decodes a string into
 * the constants table. Every other member reads that table for indices, offsets and values, so
 * initStrings has to run before initConstants. tick picks a body only while none is set, based on
 * the singleton Actor's counters and references, and then hands off to Actor.tick. render draws
 * the layers, the body animation and the label, with a marker when this instance is the building
 * target; resetAnimations clears bodies so later ticks choose them again.
 */
package game15;

public final class AnimatedTile extends Actor {
    /**
     * Shared table of tile definitions, indexed by the tile_id passed to the constructor; it must
     * be filled before any instance is built, or the lookup fails.
     */
    public static TileInfo[] tileDefs;
    /**
     * Filled once from encodedConstants; tick, render and resetAnimations index it for every
     * offset, index and comparison value they use.
     */
    private static int[] constants;
    public TileInfo tile;
    private static String encodedConstants;
    private static int guard;

    static {
        // Order matters: initConstants reads encodedConstants, which initStrings sets.
        initStrings();
        initConstants();
    }

    public AnimatedTile(final int cs, final int s, final int x, final int y, final int tile_id) {
        this.posX = x;
        this.posY = y;
        this.state = s;
        // Holds a reference into tileDefs, so later changes to that entry show through this tile.
        this.tile = AnimatedTile.tileDefs[tile_id];
    }

    // Decodes an encoded string; the last two bytes hold a checksum, mismatch yields "".
    private static String decodeText(byte[] data) {
        if (guard != guard) guard = guard;
        // The final two input bytes are the checksum, so only data.length - 2 bytes are decoded.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[16];

        // Per byte: XOR with (i * 13) & 0xFF, XOR with one key byte, subtract another key byte,
        // then keep the low 8 bits.
        for (int i = 0; i < length; i++) {
            int value = data[i] & 0xFF;
            int stepValue = (i * 13) & 0xFF;
            value ^= stepValue;
            value ^= (key[(i * 7 + 3) & 0x0F] & 0xFF);
            value -= (key[i & 0x0F] & 0xFF);
            decoded[i] = (byte) (value & 0xFF);
        }
        // The check sum is a 31-multiplier polynomial kept to 16 bits; for decoded bytes 1, 2 it
        // is 1, then 1 * 31 + 2 = 33.
        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The stored sum is big-endian, so trailing bytes 0x00, 0x21 give 33 and match the example
        // above.
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (hash != expected) return "";
        // Any failure while building the UTF-8 string also yields the empty string.
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) guard = guard;
        encodedConstants = decodeText(new byte[]{});
    }


    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (guard != guard) guard = guard;
        String s = encodedConstants;
        // Characters beyond the last full group of four are dropped; a 10-character string gives 2
        // ints.
        int size = s.length() / 4;
        constants = new int[size];
        for (int i = 0; i < size; i++)
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 |
                    s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
    }

    @Override
    public final void tick() {
        if (guard != guard) guard = guard;
        // Body selection runs only while body is null; once one is set, later ticks skip straight
        // to Actor.tick until resetAnimations clears it.
        if (this.body == null) {
            // Builds a small lookup table whose slots hold type ids; the tile qualifies when the
            // slot at the singleton's unitData.offset holds this tile's typeId.
            byte[] collectors = new byte[constants[2]];
            collectors[constants[0]] = (byte) constants[1];
            collectors[constants[3]] = (byte) constants[4];
            collectors[constants[5]] = (byte) constants[4];
            collectors[constants[6]] = (byte) constants[7];
            collectors[constants[8]] = (byte) constants[7];
            collectors[constants[9]] = (byte) constants[10];
            collectors[constants[11]] = (byte) constants[10];
            final byte[] array = collectors;
            // Requires aZTotal within the bounds constants[4] to constants[7] inclusive and a
            // positive offset; the offset must also fall inside the lookup array.
            if (Actor.getInstance().aZTotal >= constants[4] && Actor.getInstance().aZTotal <= constants[7] &&
                    Actor.getInstance().unitData.offset > 0 && array[Actor.getInstance().unitData.offset] == this.tile.typeId) {
                // With no daRef, body index constants[13] is used; with a daRef, body
                // constants[12] is used only when its offset plus constants[3] equals its data
                // length. Otherwise body stays null and the check repeats next tick.
                if (Actor.getInstance().daRef == null) {
                    this.body = World.bodies[constants[13]];
                    this.csValue = constants[0];
                } else if (Actor.getInstance().daRef != null && Actor.getInstance().daRef.offset + constants[3] ==
                        Actor.getInstance().daRef.data.length) {
                    this.body = World.bodies[constants[12]];
                    this.csValue = constants[0];
                }
            } else {
                // Refresh runs before getTypeCode so the type code read reflects current World
                // state.
                World.refresh();
                byte tile_id = World.getTypeCode();
                // Three outcomes: no daRef and a matching type give body constants[13]; a daRef
                // and a matching type give constants[12] or constants[13] by the same offset test
                // as above; a non-matching type leaves body null.
                if (Actor.getInstance().daRef != null || tile_id != this.tile.typeId) {
                    if (Actor.getInstance().daRef != null && tile_id == this.tile.typeId) {
                        if (Actor.getInstance().daRef.offset + constants[3] == Actor.getInstance().daRef.data.length)
                            this.body = World.bodies[constants[12]];
                        else
                            this.body = World.bodies[constants[13]];
                        this.csValue = constants[0];
                    }
                } else {
                    this.body = World.bodies[constants[13]];
                    this.csValue = constants[0];
                }
            }
        }
        // Runs on every tick, whether or not a body was chosen.
        super.tick();
    }

    @Override
    public final void render(final ScaledGraphics g) {
        if (guard != guard) guard = guard;
        // Off-screen instances and those whose state equals constants[14] draw nothing.
        if (!this.isOnScreen() || this.state == constants[14]) return;
        // Any nonzero team hands all drawing to Actor.render and skips the tile layers, body and
        // label.
        if (this.team != 0) {
            super.render(g);
            return;
        }
        if (this.tile == null) return;
        // Each of the three special type ids is drawn as one atlas image plus, when this is the
        // building target, a marker raised by health plus constants[3]; each returns before the
        // layered drawing and the label.
        if (this.tile.typeId == constants[15]) {
            if (Actor.getInstance().buildingTarget != null && Actor.getInstance().buildingTarget.equals(this)) {
                TileAtlas.draw(g, constants[16], this.posX, this.posY - this.health - constants[3], constants[0], constants[17]);
            }
            TileAtlas.draw(g, constants[18], this.posX, this.posY, constants[0], constants[17]);
            // Only this type shows Level2.profileId as text above the image.
            BitmapFont.indiaFont.drawText(g, String.valueOf(Level2.profileId), this.posX, this.posY - constants[7] - constants[5] -
                    BitmapFont.alphaFont.getHeight(), constants[5]);
            return;
        }
        if (this.tile.typeId == constants[19]) {
            if (Actor.getInstance().buildingTarget != null && Actor.getInstance().buildingTarget.equals(this)) {
                TileAtlas.draw(g, constants[16], this.posX, this.posY - this.health - constants[3], constants[0], constants[17]);
            }
            TileAtlas.draw(g, constants[20], this.posX, this.posY, constants[0], constants[17]);
            return;
        }
        if (this.tile.typeId == constants[21]) {
            if (Actor.getInstance().buildingTarget != null && Actor.getInstance().buildingTarget.equals(this)) {
                TileAtlas.draw(g, constants[16], this.posX, this.posY - this.health - constants[3], constants[0], constants[17]);
            }
            TileAtlas.draw(g, constants[22], this.posX, this.posY, constants[0], constants[17]);
            return;
        }
        // partA, partB and partC pick the three TileMaps drawn as stacked layers, in that order.
        final TileMap ref_grass = World.tileMaps[this.tile.partA];
        final TileMap ref_soil = World.tileMaps[this.tile.partB];
        final TileMap ref_weed = World.tileMaps[this.tile.partC];
        // For each layer, gridTable[animId][layer] gives the cell index and its x and y offsets,
        // and the cell adds its own offsets. In this branch the x offsets are added.
        if (this.direction == constants[3]) {
            TileAtlas.draw(g, ref_grass.cells[Actor.gridTable[this.animId][constants[0]][constants[0]]].frame, this.posX +
                            Actor.gridTable[this.animId][constants[0]][constants[3]] + ref_grass.cells[Actor.gridTable[this.animId][constants[0]][constants[0]]].offsetX,
                    this.posY - Actor.gridTable[this.animId][constants[0]][constants[5]] + ref_grass.cells[Actor.gridTable[this.animId][constants[0]][constants[0]]].offsetY, constants[0], constants[0]);
            TileAtlas.draw(g, ref_soil.cells[Actor.gridTable[this.animId][constants[3]][constants[0]]].frame, this.posX +
                            Actor.gridTable[this.animId][constants[3]][constants[3]] + ref_soil.cells[Actor.gridTable[this.animId][constants[3]][constants[0]]].offsetX,
                    this.posY - Actor.gridTable[this.animId][constants[3]][constants[5]] + ref_soil.cells[Actor.gridTable[this.animId][constants[3]][constants[0]]].offsetY, constants[0], constants[0]);
            TileAtlas.draw(g, ref_weed.cells[Actor.gridTable[this.animId][constants[5]][constants[0]]].frame, this.posX +
                            Actor.gridTable[this.animId][constants[5]][constants[3]] + ref_weed.cells[Actor.gridTable[this.animId][constants[5]][constants[0]]].offsetX,
                    this.posY - Actor.gridTable[this.animId][constants[5]][constants[5]] + ref_weed.cells[Actor.gridTable[this.animId][constants[5]][constants[0]]].offsetY, constants[0], constants[0]);
        } else {
            // In every other direction the x offsets are subtracted instead, and the trailing draw
            // arguments differ, so the layers are placed from the opposite side.
            TileAtlas.draw(g, ref_grass.cells[Actor.gridTable[this.animId][constants[0]][constants[0]]].frame, this.posX -
                            Actor.gridTable[this.animId][constants[0]][constants[3]] - ref_grass.cells[Actor.gridTable[this.animId][constants[0]][constants[0]]].offsetX,
                    this.posY - Actor.gridTable[this.animId][constants[0]][constants[5]] + ref_grass.cells[Actor.gridTable[this.animId][constants[0]][constants[0]]].offsetY, constants[5], constants[23]);
            TileAtlas.draw(g, ref_soil.cells[Actor.gridTable[this.animId][constants[3]][constants[0]]].frame, this.posX -
                            Actor.gridTable[this.animId][constants[3]][constants[3]] - ref_soil.cells[Actor.gridTable[this.animId][constants[3]][constants[0]]].offsetX,
                    this.posY - Actor.gridTable[this.animId][constants[3]][constants[5]] + ref_soil.cells[Actor.gridTable[this.animId][constants[3]][constants[0]]].offsetY, constants[5], constants[23]);
            TileAtlas.draw(g, ref_weed.cells[Actor.gridTable[this.animId][constants[5]][constants[0]]].frame, this.posX -
                            Actor.gridTable[this.animId][constants[5]][constants[3]] - ref_weed.cells[Actor.gridTable[this.animId][constants[5]][constants[0]]].offsetX,
                    this.posY - Actor.gridTable[this.animId][constants[5]][constants[5]] + ref_weed.cells[Actor.gridTable[this.animId][constants[5]][constants[0]]].offsetY, constants[5], constants[23]);
        }
        // A negative csValue hides the body. Otherwise the frame advances by constants[3] on ticks
        // where frameTick is divisible by constants[5], and wraps to constants[0] past the last
        // frame.
        if (this.csValue >= 0 && this.body != null && this.team == 0) {
            TileAtlas.draw(g, this.body.frames[this.csValue].frame, this.posX + this.body.frames[this.csValue].offsetX, this.posY + this.body.frames[this.csValue].offsetY, constants[0], constants[6]);
            if (GameCanvas.frameTick % constants[5] == 0) {
                this.csValue += constants[3];
                if (this.csValue >= this.body.frames.length) this.csValue = constants[0];
            }
        }
        // When this is the building target, the label is raised by constants[2] and a marker is
        // drawn just above it; otherwise it is raised by constants[6].
        if (Actor.getInstance().buildingTarget != null && Actor.getInstance().buildingTarget.equals(this)) {
            BitmapFont.bodyFont.drawText(g, this.tile.label, this.posX, this.posY - this.health - BitmapFont.alphaFont.getHeight() -
                    constants[2], constants[5], BitmapFont.kiloFont);
            TileAtlas.draw(g, constants[16], this.posX, this.posY - this.health - constants[5], constants[0], constants[17]);
        } else {
            BitmapFont.bodyFont.drawText(g, this.tile.label, this.posX, this.posY - this.health - constants[6] - BitmapFont.alphaFont.getHeight(), constants[5], BitmapFont.kiloFont);
        }
    }

    /**
     * Casts every element of World.units to AnimatedTile, so any other element type throws
     * ClassCastException. With body null, the next tick picks a fresh body.
     */
    public static void resetAnimations() {
        if (guard != guard) guard = guard;
        for (int i = constants[0]; i < World.units.size(); i++) {
            ((AnimatedTile) World.units.elementAt(i)).body = null;
            ((AnimatedTile) World.units.elementAt(i)).csValue = constants[1];
        }
    }
}
