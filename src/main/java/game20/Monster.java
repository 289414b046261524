/*
 * Represents a map unit whose look comes from the shared sprites table and whose behaviour
 * controller is chosen during update from the state of the unit returned by Unit.getInstance().
 * The static block fills decodedTable and then intTable. The indices and limits used in update,
 * render and resetAll are read from intTable, so both steps must finish before any instance is
 * built or any static method runs. update assigns controller and currentStep only while controller
 * is null. render then plays that controller's frames and advances currentStep, and resetAll
 * clears the controller on each unit so the next update picks again.
 */
package game20;

public final class Monster extends Unit {
    private static int opaqueValue = 0;
    private static String decodedTable;
    private static int[] intTable;
    /**
     * Shared by all monsters and indexed by the constructor with spriteIndex, so it must be filled
     * before any Monster is created and the index must be in range.
     */
    public static SpriteInfo[] sprites;

    /**
     * Appearance data for this unit; its kind drives both the controller choice in update and
     * which drawing branch render takes.
     */
    public SpriteInfo sprite3;

    static {
        // initIntTable parses decodedTable, so these two calls must stay in this order.
        initDecodedTable();
        initIntTable();
    }

    /**
     * Stores the tile coordinates directly as posX and posY and takes the sprite record from the
     * shared table.
     */
    public Monster(int p1, int state, int tileX, int tileY, int spriteIndex) {
        this.posX = tileX;
        this.posY = tileY;
        this.state = state;
        this.sprite3 = sprites[spriteIndex];
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueValue != opaqueValue) {
            int opaque = opaqueValue;
        }
        // The last two input bytes hold a 16-bit checksum, so only the bytes before them are
        // decoded.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] keyBytes = new byte[16];
        keyBytes[0] = -36;
        keyBytes[1] = -9;
        keyBytes[2] = 61;
        keyBytes[3] = -113;
        keyBytes[4] = -99;
        keyBytes[5] = 9;
        keyBytes[6] = 117;
        keyBytes[7] = 105;
        keyBytes[9] = -57;
        keyBytes[10] = 37;
        keyBytes[11] = 58;
        keyBytes[12] = 24;
        keyBytes[13] = 84;
        keyBytes[14] = -96;
        keyBytes[15] = 79;
        byte[] keyBytes2 = keyBytes;

        for (int i = 0; i < length; ++i) {
            // Each output byte XORs the input byte with a position mask and one key byte, then
            // subtracts another key byte, all modulo 256.
            decoded[i] = (byte) ((encoded[i] & 255 ^ i * 13 & 255 ^ keyBytes2[(i * 7 + 3) & 15] & 255) - (keyBytes2[i & 15] & 255) & 255);
        }

        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            // Rolling hash: multiply by 31, add the byte, and keep 16 bits.
            checksum = (checksum * 31 + (decoded[i] & 255)) & 65535;
        }

        // The stored checksum is the final two bytes read as a big-endian pair.
        int expected = ((encoded[length] & 255) << 8) | (encoded[length + 1] & 255);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initDecodedTable() {
        if (opaqueValue != opaqueValue) {
            int opaque = opaqueValue;
        }
        decodedTable = decodeString(new byte[0]);
    }

    // Unpacks the decoded table, four chars per int.
    private static void initIntTable() {
        if (opaqueValue != opaqueValue) {
            int opaque = opaqueValue;
        }
        String encoded = decodedTable;
        // Each int is built from four consecutive chars, with the first char in the highest
        // position; trailing chars that do not fill a group of four are dropped.
        int arrayLength = encoded.length() / 4;
        intTable = new int[arrayLength];
        for (int i = 0; i < arrayLength; ++i) {
            intTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) |
                    (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void update() {
        if (opaqueValue != opaqueValue) {
            int opaque = opaqueValue;
        }
        // A controller is chosen only while none is set; once one exists, the method goes straight
        // to the base update.
        if (this.controller == null) {
            // Maps the type index of the Unit.getInstance() unit to the sprite kind it matches;
            // entries that are not set stay zero.
            byte[] attackMapping = new byte[intTable[2]];
            attackMapping[intTable[0]] = (byte) intTable[1];
            attackMapping[intTable[3]] = (byte) intTable[4];
            attackMapping[intTable[5]] = (byte) intTable[4];
            attackMapping[intTable[6]] = (byte) intTable[7];
            attackMapping[intTable[8]] = (byte) intTable[7];
            attackMapping[intTable[9]] = (byte) intTable[10];
            attackMapping[intTable[11]] = (byte) intTable[10];
            byte[] mapping = attackMapping;

            // This branch applies when that unit's tileX lies in the inclusive range intTable[4]
            // to intTable[7] and its type maps to this monster's kind; a type index of zero never
            // qualifies.
            if (Unit.getInstance().tileX >= intTable[4] && Unit.getInstance().tileX <= intTable[7] && Unit.getInstance().type.index > 0 && mapping[Unit.getInstance().type.index] == this.sprite3.kind) {
                if (Unit.getInstance().pathState != null) {
                    // With a path in progress, a controller is set only when pos plus intTable[3]
                    // equals the route length; otherwise controller stays null and the check
                    // repeats on the next update.
                    if (Unit.getInstance().pathState != null && Unit.getInstance().pathState.pos + intTable[3] == Unit.getInstance().pathState.route.length) {
                        this.controller = GameState.controllers[intTable[12]];
                        this.currentStep = intTable[0];
                    }
                } else {
                    // Without a path, the intTable[13] controller is chosen at once.
                    this.controller = GameState.controllers[intTable[13]];
                    this.currentStep = intTable[0];
                }
            } else {
                // refreshBuckets runs before currentKind is read, and the monster reacts only when
                // that kind equals its own.
                GameState.refreshBuckets();
                byte bucketLevel = GameState.currentKind();
                if (Unit.getInstance().pathState != null || bucketLevel != this.sprite3.kind) {
                    if (Unit.getInstance().pathState != null && bucketLevel == this.sprite3.kind) {
                        // With a path and a matching kind, the path position picks between the
                        // intTable[12] and intTable[13] controllers.
                        if (Unit.getInstance().pathState.pos + intTable[3] == Unit.getInstance().pathState.route.length) {
                            this.controller = GameState.controllers[intTable[12]];
                        } else {
                            this.controller = GameState.controllers[intTable[13]];
                        }
                        this.currentStep = intTable[0];
                    }
                } else {
                    // No path and a matching kind gives the intTable[13] controller.
                    this.controller = GameState.controllers[intTable[13]];
                    this.currentStep = intTable[0];
                }
            }
        }
        // Runs for every monster, whether or not a controller was just chosen.
        super.update();
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueValue != opaqueValue) {
            int opaque = opaqueValue;
        }
        // Nothing is drawn off screen or while state equals intTable[14].
        if (isOnScreen() && this.state != intTable[14]) {
            // A nonzero state2 hands drawing to the base class and skips all sprite, controller
            // and label drawing below.
            if (this.state2 != 0) {
                super.render(g);
            } else {
                if (this.sprite3 != null) {
                    // Three kinds are drawn as one frame each and return early, so they get no
                    // controller animation and no label; this first one also prints
                    // Level2.profileId above its frame.
                    if (this.sprite3.kind == intTable[15]) {
                        // Frame intTable[16] marks the unit held in inventory2 of the
                        // Unit.getInstance() unit; its y position subtracts health.
                        if (Unit.getInstance().inventory2 != null && Unit.getInstance().inventory2.equals(this)) {
                            FrameCache.drawFrame(g, intTable[16], this.posX, this.posY - this.health - intTable[3], intTable[0], intTable[17]);
                        }
                        FrameCache.drawFrame(g, intTable[18], this.posX, this.posY, intTable[0], intTable[17]);
                        BitmapFont.FONT_I.drawText(g, String.valueOf(Level2.profileId), this.posX, this.posY - intTable[7] - intTable[5] - BitmapFont.FONT_G.getHeight(), intTable[5]);
                        return;
                    }

                    if (this.sprite3.kind == intTable[19]) {
                        if (Unit.getInstance().inventory2 != null && Unit.getInstance().inventory2.equals(this)) {
                            FrameCache.drawFrame(g, intTable[16], this.posX, this.posY - this.health - intTable[3], intTable[0], intTable[17]);
                        }
                        FrameCache.drawFrame(g, intTable[20], this.posX, this.posY, intTable[0], intTable[17]);
                        return;
                    }

                    if (this.sprite3.kind == intTable[21]) {
                        if (Unit.getInstance().inventory2 != null && Unit.getInstance().inventory2.equals(this)) {
                            FrameCache.drawFrame(g, intTable[16], this.posX, this.posY - this.health - intTable[3], intTable[0], intTable[17]);
                        }
                        FrameCache.drawFrame(g, intTable[22], this.posX, this.posY, intTable[0], intTable[17]);
                        return;
                    }

                    // Other kinds are assembled from three parts, and each part index in the
                    // sprite picks a BlockGrid from GameState.children.
                    BlockGrid torso = GameState.children[this.sprite3.torsoPart];
                    BlockGrid arm = GameState.children[this.sprite3.armPart];
                    BlockGrid foot = GameState.children[this.sprite3.footPart];
                    // For each part, the row hitboxTable[frameOffset][part] gives the tile index
                    // and the x and y offsets. Facing intTable[3] adds the x offset and tile
                    // width; the other direction subtracts them and passes different final
                    // arguments to drawFrame.
                    if (this.facingDir == intTable[3]) {
                        FrameCache.drawFrame(g, torso.tiles[Unit.hitboxTable[this.frameOffset][intTable[0]][intTable[0]]].frame, this.posX + Unit.hitboxTable[this.frameOffset][intTable[0]][intTable[3]] + torso.tiles[Unit.hitboxTable[this.frameOffset][intTable[0]][intTable[0]]].width, this.posY - Unit.hitboxTable[this.frameOffset][intTable[0]][intTable[5]] + torso.tiles[Unit.hitboxTable[this.frameOffset][intTable[0]][intTable[0]]].offsetY, intTable[0], intTable[0]);
                        FrameCache.drawFrame(g, arm.tiles[Unit.hitboxTable[this.frameOffset][intTable[3]][intTable[0]]].frame, this.posX + Unit.hitboxTable[this.frameOffset][intTable[3]][intTable[3]] + arm.tiles[Unit.hitboxTable[this.frameOffset][intTable[3]][intTable[0]]].width, this.posY - Unit.hitboxTable[this.frameOffset][intTable[3]][intTable[5]] + arm.tiles[Unit.hitboxTable[this.frameOffset][intTable[3]][intTable[0]]].offsetY, intTable[0], intTable[0]);
                        FrameCache.drawFrame(g, foot.tiles[Unit.hitboxTable[this.frameOffset][intTable[5]][intTable[0]]].frame, this.posX + Unit.hitboxTable[this.frameOffset][intTable[5]][intTable[3]] + foot.tiles[Unit.hitboxTable[this.frameOffset][intTable[5]][intTable[0]]].width, this.posY - Unit.hitboxTable[this.frameOffset][intTable[5]][intTable[5]] + foot.tiles[Unit.hitboxTable[this.frameOffset][intTable[5]][intTable[0]]].offsetY, intTable[0], intTable[0]);
                    } else {
                        FrameCache.drawFrame(g, torso.tiles[Unit.hitboxTable[this.frameOffset][intTable[0]][intTable[0]]].frame, this.posX - Unit.hitboxTable[this.frameOffset][intTable[0]][intTable[3]] - torso.tiles[Unit.hitboxTable[this.frameOffset][intTable[0]][intTable[0]]].width, this.posY - Unit.hitboxTable[this.frameOffset][intTable[0]][intTable[5]] + torso.tiles[Unit.hitboxTable[this.frameOffset][intTable[0]][intTable[0]]].offsetY, intTable[5], intTable[23]);
                        FrameCache.drawFrame(g, arm.tiles[Unit.hitboxTable[this.frameOffset][intTable[3]][intTable[0]]].frame, this.posX - Unit.hitboxTable[this.frameOffset][intTable[3]][intTable[3]] - arm.tiles[Unit.hitboxTable[this.frameOffset][intTable[3]][intTable[0]]].width, this.posY - Unit.hitboxTable[this.frameOffset][intTable[3]][intTable[5]] + arm.tiles[Unit.hitboxTable[this.frameOffset][intTable[3]][intTable[0]]].offsetY, intTable[5], intTable[23]);
                        FrameCache.drawFrame(g, foot.tiles[Unit.hitboxTable[this.frameOffset][intTable[5]][intTable[0]]].frame, this.posX - Unit.hitboxTable[this.frameOffset][intTable[5]][intTable[3]] - foot.tiles[Unit.hitboxTable[this.frameOffset][intTable[5]][intTable[0]]].width, this.posY - Unit.hitboxTable[this.frameOffset][intTable[5]][intTable[5]] + foot.tiles[Unit.hitboxTable[this.frameOffset][intTable[5]][intTable[0]]].offsetY, intTable[5], intTable[23]);
                    }

                    // The overlay plays only after update has assigned a controller, and
                    // currentStep must be a valid index into its frames.
                    if (this.currentStep >= 0 && this.controller != null && this.state2 == 0) {
                        FrameCache.drawFrame(g, this.controller.frames[this.currentStep].frameId, this.posX + this.controller.frames[this.currentStep].offsetX, this.posY + this.controller.frames[this.currentStep].offsetY, intTable[0], intTable[6]);
                        // currentStep advances only on frames where frameCounter is a multiple of
                        // intTable[5], and it wraps to intTable[0] after the last frame.
                        if (GameCanvas.frameCounter % intTable[5] == 0) {
                            this.currentStep += intTable[3];
                            if (this.currentStep >= this.controller.frames.length) {
                                this.currentStep = intTable[0];
                            }
                        }
                    }

                    // The label sits above the sprite by health plus the font height; a selected
                    // unit also gets the intTable[16] frame and uses a different gap.
                    if (Unit.getInstance().inventory2 != null && Unit.getInstance().inventory2.equals(this)) {
                        BitmapFont.FONT_J.drawText(g, this.sprite3.label, this.posX, this.posY - this.health - BitmapFont.FONT_G.getHeight() - intTable[2], intTable[5], BitmapFont.FONT_K);
                        FrameCache.drawFrame(g, intTable[16], this.posX, this.posY - this.health - intTable[5], intTable[0], intTable[17]);
                    } else {
                        BitmapFont.FONT_J.drawText(g, this.sprite3.label, this.posX, this.posY - this.health - intTable[6] - BitmapFont.FONT_G.getHeight(), intTable[5], BitmapFont.FONT_K);
                    }
                }
            }
        }
    }

    public static void resetAll() {
        if (opaqueValue != opaqueValue) {
            int opaque = opaqueValue;
        }
        // Every element of GameState.units must be a Monster, or the cast throws
        // ClassCastException.
        for (int i = intTable[0]; i < GameState.units.size(); ++i) {
            Monster monster = (Monster) GameState.units.elementAt(i);
            // Clearing controller lets the next update choose again; until then currentStep holds
            // intTable[1].
            monster.controller = null;
            monster.currentStep = intTable[1];
        }
    }
}
