/*
 * Draws and animates one creature on the map, bound to one TileInfo entry from the shared static
 * types table. Numeric indices, sizes and sprite ids come from the model int array, which the
 * static block fills from textA before any instance method runs. Each tick, updateTick may pick an
 * effect animation, using state read through Unit.create() or Game, and then always calls
 * Unit.updateTick. draw renders either one fixed sprite for three special type codes or a
 * three-layer body, followed by the effect overlay and a label. resetAll clears the effect state
 * on every entry of Game.creatures, so the next tick picks a new effect.
 */
package game16;

public final class Creature extends Unit {

    /**
     * Lookup table indexed by the constructor's last argument; it must be assigned, and long
     * enough, before any Creature is built, or the constructor throws.
     */
    public static TileInfo[] types;

    /**
     * Entry whose code is compared in updateTick and draw, and whose label and indexA/B/C drive
     * the drawn body.
     */
    public TileInfo type;

    /**
     * Static field initializers and static blocks run in textual order, so textA holds its text
     * before the static block calls initTextA.
     */
    private static String textA = decodeTextA(new byte[]{}
    );
    private static int opaqueMarker = 0;


    /**
     * The id argument is not stored; j must be a valid index into types.
     */
    public Creature(int id, int status, int posX, int posY, int j) {
        this.posX = posX;
        this.posY = posY;
        this.status = status;
        this.type = types[j];
    }

    /**
     * Constant pool: every index, offset, sprite id and threshold in updateTick, draw and resetAll
     * is read from it, so changing its contents changes all of them.
     */
    private static int[] model;

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeTextA(byte[] inp) {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        final byte[] k = new byte[16]; // placeholder key
        int l = inp.length - 2;
        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            // Each output byte is the input byte XORed with the low byte of i*13 and with the key
            // byte at (i*7+3) mod 16, then reduced by the key byte at i mod 16, wrapped to 0..255;
            // for i=2 that is XOR 26 and k[1], minus k[2].
            out[i] = (byte) ((((inp[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF)) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < l; i++) {
            // Rolling hash kept to 16 bits: cs = cs*31 + byte, so bytes 1 then 2 give 1 and then
            // 33; it is compared with the trailing two bytes read big-endian.
            cs = ((cs * 31) + (out[i] & 0xFF)) & 0xFFFF;
        }
        if (cs != (((inp[l] & 0xFF) << 8) | ((inp[l + 1] & 0xFF)))) return "";
        try {
            // The catch returns "" if the UTF-8 charset is unavailable.
            return new String(out, 0, l, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars of textA into each int of the constant pool.
    private static void initTextA() {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        String s = textA;
        // Each int consumes four chars; a length that is not a multiple of four drops the leftover
        // chars.
        model = new int[s.length() / 4];
        for (int i = 0; i < model.length; i++) {
            // Chars are packed big-endian, e.g. chars 0,0,1,2 give 258; a char above 0xFF would
            // spill into the neighbouring byte through the OR.
            model[i] = (s.charAt(i * 4 + 0) << 24) |
                (s.charAt(i * 4 + 1) << 16) |
                (s.charAt(i * 4 + 2) << 8) |
                (s.charAt(i * 4 + 3));
        }
    }

    static {
        initTextA();
    }


    @Override
    public final void updateTick() {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        // An effect is chosen only while none is set; resetAll nulls it so the choice can happen
        // again.
        if (effect == null) {
            // Builds a lookup of size model[2] in which three pairs of slots share one byte and
            // one slot has its own; all other slots stay zero, and the entry at unitType.index is
            // compared with this creature's code.
            byte[] k = new byte[model[2]];
            k[model[0]] = (byte) model[1];
            k[model[3]] =
                k[model[5]] = (byte) model[4];
            k[model[6]] =
                k[model[8]] = (byte) model[7];
            k[model[9]] =
                k[model[11]] = (byte) model[10];
            // First branch: phase is within [model[4], model[7]] and the unit type index is
            // positive and its table entry matches this creature's code.
            if (Unit.create().phase >= model[4] &&
                Unit.create().phase <= model[7] &&
                Unit.create().unitType.index > 0 && k[Unit.create().unitType.index] == type.code) {
                // Without a sequence, effect model[13] is chosen; with a sequence, effect
                // model[12] is chosen only when index plus model[3] equals the item count, and
                // otherwise nothing is set.
                if (Unit.create().sequence == null) {
                    effect = Game.effects[model[13]];
                    moveTimer = model[0];
                }
                else if (Unit.create().sequence != null) {
                    if (Unit.create().sequence.index + model[3] == Unit.create().sequence.items.length) {
                        effect = Game.effects[model[12]];
                        moveTimer = model[0];
                    }
                }
            }
            else {
                // Game state is refreshed before currentTypeCode is read, so the comparison sees
                // the refreshed value.
                Game.refreshState();
                byte x = Game.currentTypeCode();
                if (Unit.create().sequence == null && x == type.code) {
                    effect = Game.effects[model[13]];
                    moveTimer = model[0];
                }
                else if (Unit.create().sequence != null && x == type.code) {
                    // Unlike the first branch, a sequence at any other position still gets effect
                    // model[13] here.
                    if (Unit.create().sequence.index + model[3] == Unit.create().sequence.items.length) {
                        effect = Game.effects[model[12]];
                    }
                    else {
                        effect = Game.effects[model[13]];
                    }
                    // Restarting moveTimer at model[0] makes draw play the new effect from that
                    // frame.
                    moveTimer = model[0];
                }
            }
        }
        // Runs on every tick, whether or not an effect was chosen.
        super.updateTick();
    }


    @Override
    public final void draw(ScaledGraphics g) {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        // Off-screen creatures, and those with status model[14], draw nothing.
        if (!isInView()) return;
        if (status == model[14]) return;
        // A non-zero actionState hands drawing to Unit.draw and skips the body, the effect and the
        // label.
        if (actionState != 0) {
            super.draw(g);
            return;
        }
        if (type == null) return;
        // Each of the three special codes draws one fixed sprite without animation, with marker
        // sprite model[16] above it when this creature is the current link.
        if (type.code == model[15]) {
            if (Unit.create().link != null && Unit.create().link.equals(this)) {
                SpriteAtlas.drawFrame(g, model[16], posX, posY - batchSize - model[3], model[0], model[17]);
            }
            SpriteAtlas.drawFrame(g, model[18], posX, posY, model[0], model[17]);
            // The count is placed using FONT_TITLE's line height even though FONT_OUTLINE draws
            // it.
            BitmapFont.FONT_OUTLINE.drawString(g, String.valueOf(Config.displayCount), posX, posY - model[7] - model[5] - BitmapFont.FONT_TITLE.getLineHeight(), model[5]);
            return;
        }
        if (type.code == model[19]) {
            if (Unit.create().link != null && Unit.create().link.equals(this)) {
                SpriteAtlas.drawFrame(g, model[16], posX, posY - batchSize - model[3], model[0], model[17]);
            }
            SpriteAtlas.drawFrame(g, model[20], posX, posY, model[0], model[17]);
            return;
        }
        if (type.code == model[21]) {
            if (Unit.create().link != null && Unit.create().link.equals(this)) {
                SpriteAtlas.drawFrame(g, model[16], posX, posY - batchSize - model[3], model[0], model[17]);
            }
            SpriteAtlas.drawFrame(g, model[22], posX, posY, model[0], model[17]);
            return;
        }
        // Three layers, one per cell table from type.indexA/B/C; per layer,
        // Unit.frameTable[animFrame] holds the cell index at slot model[0], the x offset at
        // model[3] and the y offset at model[5].
        CellTable t0 = Game.cellTables[type.indexA];
        CellTable t1 = Game.cellTables[type.indexB];
        CellTable t2 = Game.cellTables[type.indexC];
        // When direction equals model[3] the x offsets are added; otherwise they are subtracted,
        // so the layout is reflected about posX, and model[5] and model[23] are passed instead of
        // model[0] twice.
        if (direction == model[3]) {
            SpriteAtlas.drawFrame(g, t0.cells[Unit.frameTable[animFrame][model[0]][model[0]]].sprite,
                posX + Unit.frameTable[animFrame][model[0]][model[3]] + t0.cells[Unit.frameTable[animFrame][model[0]][model[0]]].dx,
                posY - Unit.frameTable[animFrame][model[0]][model[5]] + t0.cells[Unit.frameTable[animFrame][model[0]][model[0]]].dy,
                model[0], model[0]);
            SpriteAtlas.drawFrame(g, t1.cells[Unit.frameTable[animFrame][model[3]][model[0]]].sprite,
                posX + Unit.frameTable[animFrame][model[3]][model[3]] + t1.cells[Unit.frameTable[animFrame][model[3]][model[0]]].dx,
                posY - Unit.frameTable[animFrame][model[3]][model[5]] + t1.cells[Unit.frameTable[animFrame][model[3]][model[0]]].dy,
                model[0], model[0]);
            SpriteAtlas.drawFrame(g, t2.cells[Unit.frameTable[animFrame][model[5]][model[0]]].sprite,
                posX + Unit.frameTable[animFrame][model[5]][model[3]] + t2.cells[Unit.frameTable[animFrame][model[5]][model[0]]].dx,
                posY - Unit.frameTable[animFrame][model[5]][model[5]] + t2.cells[Unit.frameTable[animFrame][model[5]][model[0]]].dy,
                model[0], model[0]);
        }
        else {
            SpriteAtlas.drawFrame(g, t0.cells[Unit.frameTable[animFrame][model[0]][model[0]]].sprite,
                posX - Unit.frameTable[animFrame][model[0]][model[3]] - t0.cells[Unit.frameTable[animFrame][model[0]][model[0]]].dx,
                posY - Unit.frameTable[animFrame][model[0]][model[5]] + t0.cells[Unit.frameTable[animFrame][model[0]][model[0]]].dy,
                model[5], model[23]);
            SpriteAtlas.drawFrame(g, t1.cells[Unit.frameTable[animFrame][model[3]][model[0]]].sprite,
                posX - Unit.frameTable[animFrame][model[3]][model[3]] - t1.cells[Unit.frameTable[animFrame][model[3]][model[0]]].dx,
                posY - Unit.frameTable[animFrame][model[3]][model[5]] + t1.cells[Unit.frameTable[animFrame][model[3]][model[0]]].dy,
                model[5], model[23]);
            SpriteAtlas.drawFrame(g, t2.cells[Unit.frameTable[animFrame][model[5]][model[0]]].sprite,
                posX - Unit.frameTable[animFrame][model[5]][model[3]] - t2.cells[Unit.frameTable[animFrame][model[5]][model[0]]].dx,
                posY - Unit.frameTable[animFrame][model[5]][model[5]] + t2.cells[Unit.frameTable[animFrame][model[5]][model[0]]].dy,
                model[5], model[23]);
        }
        // The overlay advances by model[3] only on frames where frameTick is divisible by
        // model[5], and wraps to model[0] once moveTimer reaches the frame count.
        if (moveTimer >= 0 && effect != null && actionState == 0) {
            SpriteAtlas.drawFrame(g, effect.frames[moveTimer].spriteId,
                posX + effect.frames[moveTimer].offsetX, posY + effect.frames[moveTimer].offsetY, model[0], model[6]);
            if (MainCanvas.frameTick % model[5] == 0) {
                moveTimer += model[3];
                if (moveTimer >= effect.frames.length) {
                    moveTimer = model[0];
                }
            }
        }
        // Label height differs: the linked creature's label is raised by model[2] and gets the
        // marker sprite, the others are raised by model[6].
        if (Unit.create().link != null && Unit.create().link.equals(this)) {
            BitmapFont.FONT_CAPTION.drawStringShadow(g, type.label, posX,
                posY - batchSize - BitmapFont.FONT_TITLE.getLineHeight() - model[2], model[5], BitmapFont.FONT_SCORE);
            SpriteAtlas.drawFrame(g, model[16], posX, posY - batchSize - model[5], model[0], model[17]);
        }
        else {
            BitmapFont.FONT_CAPTION.drawStringShadow(g, type.label, posX,
                posY - batchSize - model[6] - BitmapFont.FONT_TITLE.getLineHeight(), model[5], BitmapFont.FONT_SCORE);
        }
    }


    public static void resetAll() {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        // The cast requires every element of Game.creatures to be a Creature; moveTimer is set to
        // model[1] and effect to null, so updateTick picks a new effect.
        for (int i = model[0]; i < Game.creatures.size(); i++) {
            Unit u = (Creature) Game.creatures.elementAt(i);
            u.effect = null;
            u.moveTimer = model[1];
        }
    }

}
