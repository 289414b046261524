/*
 * A map unit whose look comes from a MobInfo record, picked by index from the static infos table.
 * update picks an overlay animation from Game.animations, but only while anchor is null. The
 * choice depends on how the shared Unit instance (its tileX, stats index and pending target) or
 * Game.currentCode relates to info.kind. update also resets defense, which draw then uses as the
 * overlay frame index. draw either defers to Unit, shows one of three single-frame kinds, or
 * builds the body from three sprite parts via FRAME_TABLE, with overlay and label. resetAll clears
 * every unit's anchor so the next update picks again.
 */
package game18;

public final class Mob extends Unit {

    /**
     * Indexed by the constructor's infoIndex, so it must be filled before any Mob is created.
     */
    public static MobInfo[] infos;
    private static String numberSource;
    public MobInfo info;
    private static int[] constants;

    /**
     * Copies position and state; info comes from infos, so an infoIndex outside the table throws.
     */
    public Mob(int i, int state, int posX, int posY, int infoIndex) {
        this.posX = posX;
        this.posY = posY;
        this.state = state;
        this.info = infos[infoIndex];
    }

    static {
        numberSource = decodeString(new byte[]{});
        // every four chars of the decoded text pack one int constant
        int length = numberSource.length() / 4;
        // Integer division drops trailing chars that do not fill a group of four.
        constants = new int[length];
        for (int i = 0; i < length; i++) {
            constants[i] = (numberSource.charAt(i * 4) << 24) | (numberSource.charAt((i * 4) + 1) << 16) | (numberSource.charAt((i * 4) + 2) << 8) | numberSource.charAt((i * 4) + 3);
        }

    }

    /**
     * Same scheme as GameUtil.decodeString. It XORs with the index pattern and one key byte,
     * subtracts another key byte, checks the trailing big-endian 16-bit hash and reads UTF-8; a
     * mismatch yields an empty string.
     */
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[16]; // decoding key (placeholder)
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) (((((data[i] & 0xff) ^ ((i * 13) & 0xff)) ^ (key[((i * 7) + 3) & 15] & 0xff)) - (key[i & 15] & 0xff)) & 0xff);
        }
        // the last two bytes hold a checksum of the decoded text
        int hash = 0;
        for (int j = 0; j < length; j++) {
            hash = ((hash * 31) + (decoded[j] & 0xff)) & 0xffff;
        }
        if (hash != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Picks an overlay only while anchor is null, then always runs Unit.update.
     */
    @Override
    public final void update() {
        if (this.anchor == null) {
            // kindTable maps the shared unit's stats.index to a mob kind, and slots left unset
            // stay 0. It is rebuilt on every call while anchor is null.
            byte[] table = new byte[constants[2]];
            table[constants[0]] = (byte) constants[1];
            table[constants[3]] = (byte) constants[4];
            table[constants[5]] = (byte) constants[4];
            table[constants[6]] = (byte) constants[7];
            table[constants[8]] = (byte) constants[7];
            table[constants[9]] = (byte) constants[10];
            table[constants[11]] = (byte) constants[10];
            byte[] kindTable = table;
            // This route applies when the shared unit's tileX lies within
            // constants[4]..constants[7], its stats index is positive, and that index maps to this
            // mob's kind.
            if (Unit.getInstance().tileX >= constants[4] && Unit.getInstance().tileX <= constants[7]
                    && Unit.getInstance().stats.index > 0
                    && kindTable[Unit.getInstance().stats.index] == this.info.kind) {
                if (Unit.getInstance().pendingTarget != null) {
                    // Only when pendingTarget.index plus constants[3] equals its steps length does
                    // anchor take animation constants[12]. Otherwise anchor stays null and the
                    // check repeats on the next update.
                    if ((Unit.getInstance().pendingTarget != null) && (Unit.getInstance().pendingTarget.index + constants[3] == Unit.getInstance().pendingTarget.steps.length)) {
                        this.anchor = Game.animations[constants[12]];
                        this.defense = constants[0];
                    }
                } else {
                    // With no pending target this route uses animation constants[13].
                    this.anchor = Game.animations[constants[13]];
                    this.defense = constants[0];
                }
            } else {
                // Game.prepare runs before Game.currentCode is read, and the code is compared with
                // info.kind directly instead of through kindTable.
                Game.prepare();
                byte currentCode = Game.currentCode();
                // A matching code with no pending target picks constants[13]. A matching code with
                // a pending target chooses constants[12] or constants[13] by the same steps test.
                // A non-matching code leaves anchor null.
                if ((Unit.getInstance().pendingTarget != null) || (currentCode != this.info.kind)) {
                    if ((Unit.getInstance().pendingTarget != null) && (currentCode == this.info.kind)) {
                        if (Unit.getInstance().pendingTarget.index + constants[3] == Unit.getInstance().pendingTarget.steps.length) {
                            this.anchor = Game.animations[constants[12]];
                        } else {
                            this.anchor = Game.animations[constants[13]];
                        }
                        // defense is reset to constants[0] whenever anchor is set, so draw starts
                        // the overlay at that frame.
                        this.defense = constants[0];
                    }
                } else {
                    this.anchor = Game.animations[constants[13]];
                    this.defense = constants[0];
                }
            }
        }
        super.update();
    }

    @Override
    public final void draw(ScaledGraphics scaledGraphics) {
        // Nothing is drawn off screen or while state equals constants[14]. A nonzero kind falls
        // back to Unit's drawing, and a null info draws nothing.
        if ((isOnScreen() && this.state != constants[14])) {
            if (this.kind != 0) {
                super.draw(scaledGraphics);
            } else if (this.info != null) {
                // The three special kinds each draw one fixed frame. When this mob is the shared
                // unit's modifier, frame constants[16] is drawn first, raised by attackTimeout.
                if (this.info.kind == constants[15]) {
                    if (Unit.getInstance().modifier != null) {
                        if (Unit.getInstance().modifier.equals(this)) {
                            SpriteFrames.drawFrame(scaledGraphics, constants[16], this.posX, (this.posY - this.attackTimeout) - constants[3], constants[0], constants[17]);
                        }
                    }
                    SpriteFrames.drawFrame(scaledGraphics, constants[18], this.posX, this.posY, constants[0], constants[17]);
                    // This kind also prints TileMap.profileId above the frame, offset by
                    // constants[7], constants[5] and the fontSetG glyph height.
                    BitmapFont.fontSetI.drawText(scaledGraphics, String.valueOf(TileMap.profileId), this.posX, ((this.posY - constants[7]) - constants[5]) - BitmapFont.fontSetG.getGlyphHeight(), constants[5]);
                } else if (this.info.kind == constants[19]) {
                    if (Unit.getInstance().modifier != null) {
                        if (Unit.getInstance().modifier.equals(this)) {
                            SpriteFrames.drawFrame(scaledGraphics, constants[16], this.posX, (this.posY - this.attackTimeout) - constants[3], constants[0], constants[17]);
                        }
                    }
                    SpriteFrames.drawFrame(scaledGraphics, constants[20], this.posX, this.posY, constants[0], constants[17]);
                } else if (this.info.kind == constants[21]) {
                    if (Unit.getInstance().modifier != null) {
                        if (Unit.getInstance().modifier.equals(this)) {
                            SpriteFrames.drawFrame(scaledGraphics, constants[16], this.posX, (this.posY - this.attackTimeout) - constants[3], constants[0], constants[17]);
                        }
                    }
                    SpriteFrames.drawFrame(scaledGraphics, constants[22], this.posX, this.posY, constants[0], constants[17]);
                } else {
                    // Default kind: the body is built from three RecordTables chosen by
                    // info.partIndexA, partIndexB and partIndexC.
                    RecordTable firstPart = Game.sprites[this.info.partIndexA];
                    RecordTable secondPart = Game.sprites[this.info.partIndexB];
                    RecordTable thirdPart = Game.sprites[this.info.partIndexC];
                    // For each part, FRAME_TABLE[animFrame][part] gives the frame index within
                    // that part, an x offset and a y value. The y value is subtracted from posY,
                    // and the frame's own dx and dy are added.
                    if (this.facing == constants[3]) {
                        SpriteFrames.drawFrame(scaledGraphics, firstPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[0]][constants[0]]].imageId, this.posX + Unit.FRAME_TABLE[this.animFrame][constants[0]][constants[3]] + firstPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[0]][constants[0]]].dx, (this.posY - Unit.FRAME_TABLE[this.animFrame][constants[0]][constants[5]]) + firstPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[0]][constants[0]]].dy, constants[0], constants[0]);
                        SpriteFrames.drawFrame(scaledGraphics, secondPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[3]][constants[0]]].imageId, this.posX + Unit.FRAME_TABLE[this.animFrame][constants[3]][constants[3]] + secondPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[3]][constants[0]]].dx, (this.posY - Unit.FRAME_TABLE[this.animFrame][constants[3]][constants[5]]) + secondPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[3]][constants[0]]].dy, constants[0], constants[0]);
                        SpriteFrames.drawFrame(scaledGraphics, thirdPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[5]][constants[0]]].imageId, this.posX + Unit.FRAME_TABLE[this.animFrame][constants[5]][constants[3]] + thirdPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[5]][constants[0]]].dx, (this.posY - Unit.FRAME_TABLE[this.animFrame][constants[5]][constants[5]]) + thirdPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[5]][constants[0]]].dy, constants[0], constants[0]);
                    } else {
                        // The other facing subtracts both the FRAME_TABLE x offset and the frame
                        // dx, which mirrors the layout around posX. It also passes constants[5]
                        // and constants[23] as the last two drawFrame arguments instead of
                        // constants[0].
                        SpriteFrames.drawFrame(scaledGraphics, firstPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[0]][constants[0]]].imageId, (this.posX - Unit.FRAME_TABLE[this.animFrame][constants[0]][constants[3]]) - firstPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[0]][constants[0]]].dx, (this.posY - Unit.FRAME_TABLE[this.animFrame][constants[0]][constants[5]]) + firstPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[0]][constants[0]]].dy, constants[5], constants[23]);
                        SpriteFrames.drawFrame(scaledGraphics, secondPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[3]][constants[0]]].imageId, (this.posX - Unit.FRAME_TABLE[this.animFrame][constants[3]][constants[3]]) - secondPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[3]][constants[0]]].dx, (this.posY - Unit.FRAME_TABLE[this.animFrame][constants[3]][constants[5]]) + secondPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[3]][constants[0]]].dy, constants[5], constants[23]);
                        SpriteFrames.drawFrame(scaledGraphics, thirdPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[5]][constants[0]]].imageId, (this.posX - Unit.FRAME_TABLE[this.animFrame][constants[5]][constants[3]]) - thirdPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[5]][constants[0]]].dx, (this.posY - Unit.FRAME_TABLE[this.animFrame][constants[5]][constants[5]]) + thirdPart.frames[Unit.FRAME_TABLE[this.animFrame][constants[5]][constants[0]]].dy, constants[5], constants[23]);
                    }
                    // defense is the overlay frame index; a negative defense skips the overlay.
                    if (this.defense >= 0 && this.anchor != null && this.kind == 0) {
                        SpriteFrames.drawFrame(scaledGraphics, this.anchor.frames[this.defense].frameId, this.posX + this.anchor.frames[this.defense].offsetX, this.posY + this.anchor.frames[this.defense].offsetY, constants[0], constants[6]);
                        // The overlay advances by constants[3] only on every constants[5]-th value
                        // of GameCanvas.frameCount, and wraps to constants[0] past the last frame.
                        if (GameCanvas.frameCount % constants[5] == 0) {
                            this.defense += constants[3];
                            if (this.defense >= this.anchor.frames.length) {
                                this.defense = constants[0];
                            }
                        }
                    }
                    // When this mob is the modifier, the label sits constants[2] higher and marker
                    // constants[16] is drawn; the return then skips the default label below.
                    if (Unit.getInstance().modifier != null) {
                        if (Unit.getInstance().modifier.equals(this)) {
                            BitmapFont.fontSetJ.drawTextShadowed(scaledGraphics, this.info.label, this.posX, (this.posY - this.attackTimeout) - BitmapFont.fontSetG.getGlyphHeight() - constants[2], constants[5], BitmapFont.fontSetK);
                            SpriteFrames.drawFrame(scaledGraphics, constants[16], this.posX, this.posY - this.attackTimeout - constants[5], constants[0], constants[17]);
                            return;
                        }
                    }
                    BitmapFont.fontSetJ.drawTextShadowed(scaledGraphics, this.info.label, this.posX, ((this.posY - this.attackTimeout) - constants[6]) - BitmapFont.fontSetG.getGlyphHeight(), constants[5], BitmapFont.fontSetK);
                }
            }
        }
    }

    public static void resetAll() {
        // Every element of Game.units is cast to Mob, so any other object there throws
        // ClassCastException and ends the loop. Clearing anchor makes the next update pick an
        // animation again.
        for (int i = constants[0]; i < Game.units.size(); i++) {
            Unit unit;
            (unit = (Mob) Game.units.elementAt(i)).anchor = null;
            // defense gets constants[1], which draw's defense >= 0 test reads until update resets
            // it.
            unit.defense = constants[1];
        }
    }
}
