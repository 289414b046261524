/*
 * A map object, a subclass of Unit, placed at a position and linked to a TileInfo taken from the
 * shared tileTypes table. While no animator is set, update picks one from World.animators by
 * comparing the player's stage, mission step, task progress and World.currentKind with the tile's
 * kind. render then draws one of two things. For three special kinds it draws a fixed sprite, with
 * a marker when the tile is focused. Otherwise it draws a three-part body from World.cellGrids,
 * positioned by facing, plus the animator's current frame and the label. resetAll clears the
 * animator on every tile in World.tiles, so the next update picks again.
 */
package game14;

public final class Tile2 extends Unit {

    /**
     * Shared table read by the constructor; it must be filled, and hold the requested index,
     * before any tile is built.
     */
    public static TileInfo[] tileTypes;
    /**
     * Filled by initConstants16; update, render and resetAll index it everywhere in place of
     * literals.
     */
    private static int[] constants24;
    public TileInfo tileInfo;
    /**
     * Decoded text that initConstants16 packs into constants24.
     */
    private static String decodedText;
    private static int guardValue;

    static {
        // initConstants16 reads decodedText, so initText must run first.
        initText();
        initConstants16();
    }

    /**
     * A tileTypeIndex outside tileTypes throws ArrayIndexOutOfBoundsException, and the tile is
     * never built.
     */
    public Tile2(int type, int state, int x, int y, int tileTypeIndex) {
        posX = x;
        screenY = y;
        this.state = state;
        tileInfo = tileTypes[tileTypeIndex];
    }

    /**
     * Decodes an obfuscated byte array into a String.
     * The last 2 bytes hold a checksum of the decoded text.
     */
    private static String decodeString(byte[] encodedData) {
        if (guardValue != guardValue) {
            int originalValue = guardValue;
        }

        int dataLength = encodedData.length - 2;
        byte[] decodedData = new byte[dataLength];
        byte[] decodingKey = new byte[16];

        byte[] keyBuffer = decodingKey;

        // Decode each byte using XOR and subtraction with key-derived values
        for (int i = 0; i < dataLength; i++) {
            decodedData[i] = (byte) ((encodedData[i] & 255 ^ i * 13 & 255 ^ keyBuffer[i * 7 + 3 & 15] & 255) - (keyBuffer[i & 15] & 255) & 255);
        }

        // Calculate checksum on decoded data
        int checksum = 0;
        for (int i = 0; i < dataLength; i++) {
            checksum = checksum * 31 + (decodedData[i] & 255) & 65535;
        }

        // Verify checksum matches the expected value from the last 2 bytes
        if (checksum != ((encodedData[dataLength] & 255) << 8 | encodedData[dataLength + 1] & 255)) {
            return "";
        }

        try {
            return new String(decodedData, 0, dataLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initText() {
        if (guardValue != guardValue) {
            int originalValue = guardValue;
        }

        // Obfuscated text data
        byte[] encodedText = new byte[]{};

        // The result feeds initConstants16. A checksum mismatch in decodeString yields an empty
        // string here.
        decodedText = decodeString(encodedText);
    }

    /**
     * Uses the same packing as GameUtil.initConstants: four chars per int, the first char in the
     * top byte.
     */
    private static void initConstants16() {
        if (guardValue != guardValue) {
            int originalValue = guardValue;
        }

        String text = decodedText;
        // render reads constants24[23], so at least 24 ints are needed, which means at least 96
        // characters; one to three leftover chars are dropped.
        int length = text.length() / 4;
        constants24 = new int[length];

        // Convert decoded text into integer constants
        // Each integer is composed of 4 concatenated characters from the text
        for (int i = 0; i < length; i++) {
            constants24[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void update() {
        if (guardValue != guardValue) {
            int originalValue = guardValue;
        }

        // A choice is made only while no animator is set. Once one is chosen it stays until
        // resetAll clears it.
        if (animator == null) {
            // Builds a lookup of size constants24[2] that turns a mission step into a tile kind.
            // Two steps share the value constants24[4], two share constants24[7] and two share
            // constants24[10]; one step gets constants24[1], and steps that are never set read as
            // 0.
            byte[] aggroThreshold = new byte[constants24[2]];
            aggroThreshold[constants24[0]] = (byte) constants24[1];
            aggroThreshold[constants24[3]] = (byte) constants24[4];
            aggroThreshold[constants24[5]] = (byte) constants24[4];
            aggroThreshold[constants24[6]] = (byte) constants24[7];
            aggroThreshold[constants24[8]] = (byte) constants24[7];
            aggroThreshold[constants24[9]] = (byte) constants24[10];
            aggroThreshold[constants24[11]] = (byte) constants24[10];
            byte[] cooldownTimes = aggroThreshold;

            // Stage within range and the mission step maps to this tile's kind
            if (Unit.getInstance().stage >= constants24[4] && Unit.getInstance().stage <= constants24[7]
                    && Unit.getInstance().mission.step > 0 && cooldownTimes[Unit.getInstance().mission.step] == tileInfo.kind) {

                // With a task active, an animator is set only when task.step plus constants24[3]
                // equals task.steps.length. Otherwise animator stays null and the test repeats on
                // the next update.
                if (Unit.getInstance().task != null) {
                    if (Unit.getInstance().task != null &&
                            Unit.getInstance().task.step + constants24[3] == Unit.getInstance().task.steps.length) {
                        animator = World.animators[constants24[12]];
                        // Restarting the frame index at constants24[0] makes the new animation
                        // play from that frame in render.
                        oldIndex = constants24[0];
                    }
                } else {
                    animator = World.animators[constants24[13]];
                    oldIndex = constants24[0];
                }
            } else {
                // Outside the stage range, or on a non-matching step, the kind comes from World
                // after refreshState updates it.
                World.refreshState();
                byte currentAnimFrame = World.currentKind();

                // Three cases. With no task and a matching kind, the tile gets animator
                // constants24[13]. With a task and a matching kind, it gets constants24[12] or
                // constants24[13] depending on task progress. With a non-matching kind, nothing is
                // set.
                if (Unit.getInstance().task != null || currentAnimFrame != tileInfo.kind) {
                    if (Unit.getInstance().task != null && currentAnimFrame == tileInfo.kind) {
                        if (Unit.getInstance().task.step + constants24[3] == Unit.getInstance().task.steps.length) {
                            animator = World.animators[constants24[12]];
                        } else {
                            animator = World.animators[constants24[13]];
                        }

                        oldIndex = constants24[0];
                    }
                } else {
                    animator = World.animators[constants24[13]];
                    oldIndex = constants24[0];
                }
            }
        }

        // The base update runs on every call, whether or not an animator was chosen here.
        super.update();
    }

    @Override
    public final void render(Painter painter) {
        if (guardValue != guardValue) {
            int originalValue = guardValue;
        }

        // Nothing is drawn for tiles out of view or in state constants24[14].
        if (isInView() && state != constants24[14]) {
            // A non-zero side hands drawing to Unit.render and skips all tile-specific drawing.
            if (side != 0) {
                super.render(painter);
            } else if (tileInfo != null) {
                if (tileInfo.kind == constants24[15]) {
                    // The null check comes first so equals is never called on a missing focus; the
                    // focused tile gets a marker sprite above its body height.
                    if (Unit.getInstance().focusedObject != null && Unit.getInstance().focusedObject.equals(this)) {
                        SpriteSheet2.drawFrame(painter, constants24[16], posX, screenY - bodyHeight - constants24[3], constants24[0], constants24[17]);
                    }

                    SpriteSheet2.drawFrame(painter, constants24[18], posX, screenY, constants24[0], constants24[17]);

                    // This kind also shows GameState.profileId as text above the sprite.
                    String characterId = String.valueOf(GameState.profileId);

                    BitmapFont.infoFont.drawString(
                            painter,
                            characterId,
                            posX,
                            screenY - constants24[7] - constants24[5] - BitmapFont.titleFont.getLineHeight(),
                            constants24[5]
                    );
                } else if (tileInfo.kind == constants24[19]) {
                    if (Unit.getInstance().focusedObject != null && Unit.getInstance().focusedObject.equals(this)) {
                        SpriteSheet2.drawFrame(painter, constants24[16], posX, screenY - bodyHeight - constants24[3], constants24[0], constants24[17]);
                    }

                    SpriteSheet2.drawFrame(painter, constants24[20], posX, screenY, constants24[0], constants24[17]);
                } else if (tileInfo.kind == constants24[21]) {
                    if (Unit.getInstance().focusedObject != null && Unit.getInstance().focusedObject.equals(this)) {
                        SpriteSheet2.drawFrame(painter, constants24[16], posX, screenY - bodyHeight - constants24[3], constants24[0], constants24[17]);
                    }

                    SpriteSheet2.drawFrame(painter, constants24[22], posX, screenY, constants24[0], constants24[17]);
                } else {
                    // Each of these three grids gives one body part, indexed through topTile,
                    // leftTile and rightTile of the TileInfo.
                    CellGrid gridTop = World.cellGrids[tileInfo.topTile];
                    CellGrid gridLeft = World.cellGrids[tileInfo.leftTile];
                    CellGrid gridRight = World.cellGrids[tileInfo.rightTile];

                    // In bonusTable[animPhase][part][k], the part index constants24[0], [3] or [5]
                    // picks top, left or right. The k index selects the cell index, the x offset
                    // or the y offset.
                    if (facing == constants24[3]) {
                        SpriteSheet2.drawFrame(
                                painter,
                                gridTop.cells[Unit.bonusTable[animPhase][constants24[0]][constants24[0]]].imageId,
                                posX + Unit.bonusTable[animPhase][constants24[0]][constants24[3]]
                                        + gridTop.cells[Unit.bonusTable[animPhase][constants24[0]][constants24[0]]].offsetX,
                                screenY - Unit.bonusTable[animPhase][constants24[0]][constants24[5]]
                                        + gridTop.cells[Unit.bonusTable[animPhase][constants24[0]][constants24[0]]].offsetY,
                                constants24[0],
                                constants24[0]
                        );
                        SpriteSheet2.drawFrame(
                                painter,
                                gridLeft.cells[Unit.bonusTable[animPhase][constants24[3]][constants24[0]]].imageId,
                                posX + Unit.bonusTable[animPhase][constants24[3]][constants24[3]]
                                        + gridLeft.cells[Unit.bonusTable[animPhase][constants24[3]][constants24[0]]].offsetX,
                                screenY - Unit.bonusTable[animPhase][constants24[3]][constants24[5]]
                                        + gridLeft.cells[Unit.bonusTable[animPhase][constants24[3]][constants24[0]]].offsetY,
                                constants24[0],
                                constants24[0]
                        );
                        SpriteSheet2.drawFrame(
                                painter,
                                gridRight.cells[Unit.bonusTable[animPhase][constants24[5]][constants24[0]]].imageId,
                                posX + Unit.bonusTable[animPhase][constants24[5]][constants24[3]]
                                        + gridRight.cells[Unit.bonusTable[animPhase][constants24[5]][constants24[0]]].offsetX,
                                screenY - Unit.bonusTable[animPhase][constants24[5]][constants24[5]]
                                        + gridRight.cells[Unit.bonusTable[animPhase][constants24[5]][constants24[0]]].offsetY,
                                constants24[0],
                                constants24[0]
                        );
                    } else {
                        // For the other facing, the x offsets are subtracted from posX instead of
                        // added, so the parts sit mirrored around posX. The last two arguments
                        // also change, to constants24[5] and constants24[23].
                        SpriteSheet2.drawFrame(
                                painter,
                                gridTop.cells[Unit.bonusTable[animPhase][constants24[0]][constants24[0]]].imageId,
                                posX - Unit.bonusTable[animPhase][constants24[0]][constants24[3]]
                                        - gridTop.cells[Unit.bonusTable[animPhase][constants24[0]][constants24[0]]].offsetX,
                                screenY - Unit.bonusTable[animPhase][constants24[0]][constants24[5]]
                                        + gridTop.cells[Unit.bonusTable[animPhase][constants24[0]][constants24[0]]].offsetY,
                                constants24[5],
                                constants24[23]
                        );
                        SpriteSheet2.drawFrame(
                                painter,
                                gridLeft.cells[Unit.bonusTable[animPhase][constants24[3]][constants24[0]]].imageId,
                                posX - Unit.bonusTable[animPhase][constants24[3]][constants24[3]]
                                        - gridLeft.cells[Unit.bonusTable[animPhase][constants24[3]][constants24[0]]].offsetX,
                                screenY - Unit.bonusTable[animPhase][constants24[3]][constants24[5]]
                                        + gridLeft.cells[Unit.bonusTable[animPhase][constants24[3]][constants24[0]]].offsetY,
                                constants24[5],
                                constants24[23]
                        );
                        SpriteSheet2.drawFrame(
                                painter,
                                gridRight.cells[Unit.bonusTable[animPhase][constants24[5]][constants24[0]]].imageId,
                                posX - Unit.bonusTable[animPhase][constants24[5]][constants24[3]]
                                        - gridRight.cells[Unit.bonusTable[animPhase][constants24[5]][constants24[0]]].offsetX,
                                screenY - Unit.bonusTable[animPhase][constants24[5]][constants24[5]]
                                        + gridRight.cells[Unit.bonusTable[animPhase][constants24[5]][constants24[0]]].offsetY,
                                constants24[5],
                                constants24[23]
                        );
                    }

                    // The overlay frame is drawn only when update or resetAll has left a usable
                    // frame index and an animator.
                    if (oldIndex >= 0 && animator != null && side == 0) {
                        SpriteSheet2.drawFrame(
                                painter,
                                animator.frames[oldIndex].spriteId,
                                posX + animator.frames[oldIndex].dx,
                                screenY + animator.frames[oldIndex].dy,
                                constants24[0],
                                constants24[6]
                        );

                        // The frame advances only on every constants24[5]-th tick of
                        // GameView.frameCounter. It wraps to constants24[0] after the last frame,
                        // so the index never runs past animator.frames.
                        if (GameView.frameCounter % constants24[5] == 0) {
                            oldIndex += constants24[3];

                            if (oldIndex >= animator.frames.length) {
                                oldIndex = constants24[0];
                            }
                        }
                    }

                    // A focused tile's label is raised by constants24[2] above the body and gets
                    // the marker. An unfocused label sits constants24[6] above instead.
                    if (Unit.getInstance().focusedObject != null && Unit.getInstance().focusedObject.equals(this)) {
                        BitmapFont.subtitleFont.drawOutlinedString(
                                painter,
                                tileInfo.label,
                                posX,
                                screenY - bodyHeight - BitmapFont.titleFont.getLineHeight() - constants24[2],
                                constants24[5],
                                BitmapFont.hintFont
                        );
                        SpriteSheet2.drawFrame(painter, constants24[16], posX, screenY - bodyHeight - constants24[5], constants24[0], constants24[17]);
                    } else {
                        BitmapFont.subtitleFont.drawOutlinedString(
                                painter,
                                tileInfo.label,
                                posX,
                                screenY - bodyHeight - constants24[6] - BitmapFont.titleFont.getLineHeight(),
                                constants24[5],
                                BitmapFont.hintFont
                        );
                    }
                }
            }
        }
    }

    public static void resetAll() {
        if (guardValue != guardValue) {
            int originalValue = guardValue;
        }

        // Every element is cast to Tile2, so World.tiles must hold only tiles of this class or a
        // ClassCastException is thrown.
        for (int i = constants24[0]; i < World.tiles.size(); i++) {
            Tile2 tile = (Tile2) World.tiles.elementAt(i);
            // Clearing animator makes the next update choose one again. oldIndex is set to
            // constants24[1] until then.
            tile.animator = null;
            tile.oldIndex = constants24[1];
        }
    }
}
