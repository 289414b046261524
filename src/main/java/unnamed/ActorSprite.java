/*
 * A world actor that extends Creature and is bound at construction to one entry of the shared
 * static units table. Static setup decodes a string and packs it into the constants39 int table,
 * which the other methods index for array sizes, slot numbers and draw arguments, so the decode
 * must finish before initConstants runs. updateState picks an effect (owner) for an actor that has
 * none, using the player instance's stage, class, task progress and World's current type, then
 * hands control to Creature. paint draws either a fixed sprite for three special type ids, or
 * three layered grid tiles with the looping effect animation and the unit label. resetAll clears
 * the effect on each actor so it is picked again later.
 */
package unnamed;

public final class ActorSprite extends Creature {
    /**
     * Shared lookup table indexed by the constructor's unitIndex; it must be filled before any
     * actor is built, or the lookup fails.
     */
    public static UnitType[] units;
    /**
     * Filled by initConstants from decodedString; each entry serves below as an array size, a slot
     * number, a type id to match or a draw argument.
     */
    private static int[] constants39;
    /**
     * Set once by the constructor; paint returns early when it is null.
     */
    public UnitType unitType;
    private static String decodedString;
    private static int opaqueFlagB;

    static {
        // initConstants reads decodedString, so this call has to come first.
        initDecodedString();
        initConstants();
    }

    /**
     * Copies the position and state into the inherited fields and resolves the unit type;
     * unitIndex must be a valid index into units.
     */
    public ActorSprite(int index, int state, int posX, int posY, int unitIndex) {
        this.posX = posX;
        this.posY = posY;
        this.state = state;
        unitType = units[unitIndex];
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] encodedBytes) {
        if (opaqueFlagB != opaqueFlagB) {
            int flag = opaqueFlagB;
        }

        // The final two input bytes are the checksum, so only the bytes before them are decoded.
        int length = encodedBytes.length - 2;
        byte[] decodedBytes = new byte[length];
        byte[] keyBytes = new byte[16]; // placeholder decoding key

        for (int index = 0; index < length; index++) {
            // Each byte is XORed with the low byte of index*13 and with the key byte at
            // (index*7+3)&15, then the key byte at index&15 is subtracted, keeping 8 bits; for
            // index 2 that is 26, key slot 1 for the XOR and key slot 2 for the subtraction.
            decodedBytes[index] = (byte)(((encodedBytes[index] & 0xFF ^ index * 13 & 0xFF ^ keyBytes[index * 7 + 3 & 0xF] & 0xFF)
                    - (keyBytes[index & 0xF] & 0xFF)) & 0xFF);
        }

        int checksum = 0;

        for (int index = 0; index < length; index++) {
            // Rolling hash kept in 16 bits, (checksum*31 + byte) & 0xFFFF; decoded bytes 1 and 2
            // give 1, then 33.
            checksum = checksum * 31 + (decodedBytes[index] & 0xFF) & 0xFFFF;
        }

        // The stored checksum is big-endian, high byte first, so trailing bytes 0x01 and 0x21
        // stand for 289.
        if (checksum != ((encodedBytes[length] & 0xFF) << 8) + (encodedBytes[length + 1] & 0xFF)) {
            return "";
        }

        try {
            // A failure to build the UTF-8 string also gives "", the same result as a checksum
            // mismatch.
            return new String(decodedBytes, 0, length, "UTF-8");
        } catch (Exception exception) {
            return "";
        }
    }

    private static void initDecodedString() {
        if (opaqueFlagB != opaqueFlagB) {
            int flag = opaqueFlagB;
        }

        // The result is kept only so initConstants can pack it into ints.
        decodedString = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (opaqueFlagB != opaqueFlagB) {
            int flag = opaqueFlagB;
        }

        String encodedString = decodedString;
        // Characters past the last full group of four are dropped, so 10 characters give 2 ints.
        int count = encodedString.length() / 4;
        constants39 = new int[count];

        for (int index = 0; index < count; index++) {
            // Packs four chars big-endian into one int, so chars 0, 0, 1, 2 give 258.
            constants39[index] = (encodedString.charAt(index * 4) << 24) | (encodedString.charAt(index * 4 + 1) << 16)
                    | (encodedString.charAt(index * 4 + 2) << 8) | encodedString.charAt(index * 4 + 3);
        }
    }

    @Override
    public final void updateState() {
        if (opaqueFlagB != opaqueFlagB) {
            int flag = opaqueFlagB;
        }

        // Assignment runs only while no effect is set; once owner is non-null, later calls go
        // straight to Creature's update.
        if (owner == null) {
            // Local table that maps the player's class id to a unit type id; its size and its
            // seven filled slots come from constants39, so classId must be below that size.
            byte[] unitTypeMask = new byte[constants39[2]];
            unitTypeMask[constants39[0]] = (byte)constants39[1];
            unitTypeMask[constants39[3]] = (byte)constants39[4];
            unitTypeMask[constants39[5]] = (byte)constants39[4];
            unitTypeMask[constants39[6]] = (byte)constants39[7];
            unitTypeMask[constants39[8]] = (byte)constants39[7];
            unitTypeMask[constants39[9]] = (byte)constants39[10];
            unitTypeMask[constants39[11]] = (byte)constants39[10];

            // First branch: the player's stage lies between constants39[4] and constants39[7]
            // inclusive, the class id is positive, and the mask maps that class to this actor's
            // type.
            if (Creature.getInstance().stage >= constants39[4] && Creature.getInstance().stage <= constants39[7]
                    && Creature.getInstance().config.classId > 0
                    && unitTypeMask[Creature.getInstance().config.classId] == unitType.typeId) {
                // With a task, the effect is set only when step plus constants39[3] equals the
                // number of steps; otherwise owner stays null and the test repeats on the next
                // update.
                if (Creature.getInstance().task != null) {
                    if (Creature.getInstance().task != null && Creature.getInstance().task.step + constants39[3] == Creature.getInstance().task.steps.length) {
                        owner = World.effects[constants39[12]];
                        // healthPoints serves as the frame index into owner.frames that paint
                        // animates, so it starts again at constants39[0].
                        healthPoints = constants39[0];
                    }
                } else {
                    owner = World.effects[constants39[13]];
                    healthPoints = constants39[0];
                }
            } else {
                // World is refreshed before its current type is read, so the comparison below uses
                // up-to-date data.
                World.refresh();
                byte currentType = World.getCurrentType();

                // The fallback matches on World's current type instead of the class mask; with no
                // task it takes effect constants39[13].
                if (Creature.getInstance().task == null && currentType == unitType.typeId) {
                    owner = World.effects[constants39[13]];
                    healthPoints = constants39[0];
                } else if (Creature.getInstance().task != null && currentType == unitType.typeId) {
                    if (Creature.getInstance().task.step + constants39[3] == Creature.getInstance().task.steps.length) {
                        owner = World.effects[constants39[12]];
                    } else {
                        owner = World.effects[constants39[13]];
                    }

                    healthPoints = constants39[0];
                }
            }
        }

        // Creature's update runs on every call, whether or not an effect was assigned.
        super.updateState();
    }

    @Override
    public final void paint(ScaledGraphics graphics) {
        if (opaqueFlagB != opaqueFlagB) {
            int flag = opaqueFlagB;
        }

        // Nothing is drawn when the actor is off screen or its state equals constants39[14].
        if (isOnScreen() && state != constants39[14]) {
            // A nonzero facing2 hands drawing to Creature, which skips this class's label and
            // effect.
            if (facing2 != 0) {
                super.paint(graphics);
            }

            else if (unitType == null) {
                return;
            } else if (unitType.typeId == constants39[15]) {
                if (Creature.getInstance().binding != null && Creature.getInstance().binding.equals(this)) {
                    SpriteTable.drawRegion(graphics, constants39[16], posX, posY - bodyHeight - constants39[3], constants39[0], constants39[17]);
                }

                SpriteTable.drawRegion(graphics, constants39[18], posX, posY, constants39[0], constants39[17]);
                BitmapFont.fontBlue.drawText(graphics, String.valueOf(Config2.amount), posX, posY - constants39[7] - constants39[5] - BitmapFont.fontEdge.getLineHeight(), constants39[5]);
            } else if (unitType.typeId == constants39[19]) {
                if (Creature.getInstance().binding != null && Creature.getInstance().binding.equals(this)) {
                    SpriteTable.drawRegion(graphics, constants39[16], posX, posY - bodyHeight - constants39[3], constants39[0], constants39[17]);
                }

                SpriteTable.drawRegion(graphics, constants39[20], posX, posY, constants39[0], constants39[17]);
            } else if (unitType.typeId == constants39[21]) {
                if (Creature.getInstance().binding != null && Creature.getInstance().binding.equals(this)) {
                    SpriteTable.drawRegion(graphics, constants39[16], posX, posY - bodyHeight - constants39[3], constants39[0], constants39[17]);
                }

                SpriteTable.drawRegion(graphics, constants39[22], posX, posY, constants39[0], constants39[17]);
            } else {
                // Every other type is drawn as three layered tiles from World.grids in the order
                // A, C, B; for each layer, entries of Creature.frameOffsets[animFrame] choose the
                // tile and its x and y shift, and the tile's own offsets are added on top.
                Grid frameA = World.grids[unitType.frameIndexA];
                Grid frameC = World.grids[unitType.frameIndexC];
                Grid frameB = World.grids[unitType.frameIndexB];

                // When direction equals constants39[3], the horizontal shifts are added to posX
                // and the last two draw arguments are both constants39[0].
                if (direction == constants39[3]) {
                    SpriteTable.drawRegion(graphics, frameA.tiles[Creature.frameOffsets[animFrame][constants39[0]][constants39[0]]].spriteId,
                        posX
                                                + Creature.frameOffsets[animFrame][constants39[0]][constants39[3]]
                                + frameA.tiles[Creature.frameOffsets[animFrame][constants39[0]][constants39[0]]].offsetX,
                        posY - Creature.frameOffsets[animFrame][constants39[0]][constants39[5]]
                                + frameA.tiles[Creature.frameOffsets[animFrame][constants39[0]][constants39[0]]].offsetY,
                        constants39[0], constants39[0]);
                    SpriteTable.drawRegion(graphics, frameC.tiles[Creature.frameOffsets[animFrame][constants39[3]][constants39[0]]].spriteId,
                        posX
                                                + Creature.frameOffsets[animFrame][constants39[3]][constants39[3]]
                                + frameC.tiles[Creature.frameOffsets[animFrame][constants39[3]][constants39[0]]].offsetX,
                        posY - Creature.frameOffsets[animFrame][constants39[3]][constants39[5]]
                                + frameC.tiles[Creature.frameOffsets[animFrame][constants39[3]][constants39[0]]].offsetY,
                        constants39[0], constants39[0]);
                    SpriteTable.drawRegion(graphics, frameB.tiles[Creature.frameOffsets[animFrame][constants39[5]][constants39[0]]].spriteId,
                        posX
                                                + Creature.frameOffsets[animFrame][constants39[5]][constants39[3]]
                                + frameB.tiles[Creature.frameOffsets[animFrame][constants39[5]][constants39[0]]].offsetX,
                        posY - Creature.frameOffsets[animFrame][constants39[5]][constants39[5]]
                                + frameB.tiles[Creature.frameOffsets[animFrame][constants39[5]][constants39[0]]].offsetY,
                        constants39[0], constants39[0]);
                } else {
                    // In any other direction the horizontal shifts are subtracted, mirroring the
                    // layout around posX, the vertical math stays the same, and the last two draw
                    // arguments become constants39[5] and constants39[23].
                    SpriteTable.drawRegion(graphics, frameA.tiles[Creature.frameOffsets[animFrame][constants39[0]][constants39[0]]].spriteId,
                        posX
                                                - Creature.frameOffsets[animFrame][constants39[0]][constants39[3]]
                                - frameA.tiles[Creature.frameOffsets[animFrame][constants39[0]][constants39[0]]].offsetX,
                        posY - Creature.frameOffsets[animFrame][constants39[0]][constants39[5]]
                                + frameA.tiles[Creature.frameOffsets[animFrame][constants39[0]][constants39[0]]].offsetY,
                        constants39[5], constants39[23]);
                    SpriteTable.drawRegion(graphics, frameC.tiles[Creature.frameOffsets[animFrame][constants39[3]][constants39[0]]].spriteId,
                        posX
                                                - Creature.frameOffsets[animFrame][constants39[3]][constants39[3]]
                                - frameC.tiles[Creature.frameOffsets[animFrame][constants39[3]][constants39[0]]].offsetX,
                        posY - Creature.frameOffsets[animFrame][constants39[3]][constants39[5]]
                                + frameC.tiles[Creature.frameOffsets[animFrame][constants39[3]][constants39[0]]].offsetY,
                        constants39[5], constants39[23]);
                    SpriteTable.drawRegion(graphics, frameB.tiles[Creature.frameOffsets[animFrame][constants39[5]][constants39[0]]].spriteId,
                        posX
                                                - Creature.frameOffsets[animFrame][constants39[5]][constants39[3]]
                                - frameB.tiles[Creature.frameOffsets[animFrame][constants39[5]][constants39[0]]].offsetX,
                        posY - Creature.frameOffsets[animFrame][constants39[5]][constants39[5]]
                                + frameB.tiles[Creature.frameOffsets[animFrame][constants39[5]][constants39[0]]].offsetY,
                        constants39[5], constants39[23]);
                }

                // The effect animation is drawn only once updateState or other code has set owner
                // and healthPoints is non-negative.
                if (healthPoints >= 0 && owner != null && facing2 == 0) {
                    SpriteTable.drawRegion(graphics, owner.frames[healthPoints].imageId, posX + owner.frames[healthPoints].dx, posY + owner.frames[healthPoints].dy, constants39[0], constants39[6]);

                    // The frame advances only on ticks divisible by constants39[5] and wraps back
                    // to constants39[0] once it reaches the frame count; with 4 frames, any index
                    // of 4 or more restarts the loop.
                    if (Clock.tick % constants39[5] == 0) {
                        healthPoints += constants39[3];

                        if (healthPoints >= owner.frames.length) {
                            healthPoints = constants39[0];
                        }
                    }
                }

                // When this actor is the player's binding, its label is raised by constants39[2]
                // instead of constants39[6] and a marker is drawn above it.
                if (Creature.getInstance().binding != null && Creature.getInstance().binding.equals(this)) {
                    BitmapFont.fontOrange.drawText(graphics, unitType.label, posX, posY - bodyHeight - BitmapFont.fontEdge.getLineHeight() - constants39[2], constants39[5], BitmapFont.fontCyan);
                    SpriteTable.drawRegion(graphics, constants39[16], posX, posY - bodyHeight - constants39[5], constants39[0], constants39[17]);
                } else {
                    BitmapFont.fontOrange.drawText(graphics, unitType.label, posX, posY - bodyHeight - constants39[6] - BitmapFont.fontEdge.getLineHeight(), constants39[5], BitmapFont.fontCyan);
                }
            }
        }
    }

    /**
     * Clears the effect on each actor and sets healthPoints to constants39[1], so paint stops
     * drawing the effect until updateState assigns one again.
     */
    public static void resetAll() {
        if (opaqueFlagB != opaqueFlagB) {
            int flag = opaqueFlagB;
        }

        for (int index = constants39[0]; index < World.actors.size(); index++) {
            Creature creature;
            // The cast means every element of World.actors must be an ActorSprite, or a
            // ClassCastException is thrown.
            creature = (ActorSprite)World.actors.elementAt(index);
            creature.owner = null;
            creature.healthPoints = constants39[1];
        }
    }
}
