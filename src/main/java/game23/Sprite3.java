/*
 * Enemy unit that picks a looping effect animation from the game state and draws itself on screen.
 * Its static block decodes a string and unpacks it into the int table constants, which supplies
 * every index, flag and comparison value used below. updateAnimation4 chooses body from
 * World.assets only while body is null, and draw then steps cooldown4 through body's cells.
 * resetAnimations clears body on every unit in World.units, so the next update chooses the effect
 * again.
 */
package game23;

/**
 * Classe de personagem inimigo na tela
 */
public final class Sprite3 extends Unit {

    /**
     * Must be filled before any Sprite3 is constructed, since the constructor indexes it directly.
     */
    public static SpriteInfo[] spriteTypes;
    private static int[] constants;
    /**
     * Shared SpriteInfo taken from spriteTypes; draw uses its kind to choose how to render and its
     * part indices and label for the composite case.
     */
    public SpriteInfo type;
    private static String constantsSource;

    /**
     * Construtor parametrizado
     *
     * @param typeId não usado
     * @param state estado do personagem
     * @param posX posição X do personagem
     * @param posY posição Y do personagem
     * @param typeIndex índice do tipo de personagem
     */
    public Sprite3(int typeId, int state, int posX, int posY, int typeIndex) {
        // typeId is not used; the sprite type comes only from typeIndex.
        this.posX = posX;
        this.posY = posY;
        this.state = state;
        this.type = spriteTypes[typeIndex];
    }
    private static int guard;
    /**
     * Same algorithm as GameUtils.decodeString: XOR with a position term and a key byte, subtract
     * a second key byte, then compare a 16-bit rolling checksum stored in the last two bytes,
     * returning an empty string on mismatch.
     */
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            guard = guard;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        // Both key lookups mask the index with 0x0F, so they stay within these 16 bytes for any
        // input length.
        byte[] key = new byte[]{-36, -9, 61, -113, -99, 9, 117, 105, 0, -57, 37, 58, 24, 84, -96, 79};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int check = 0;
        for (int i = 0; i < length; i++) {
            check = ((check * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        if (check != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    static {
        // Strings are decoded before initConstants reads constantsSource, and the fields declared
        // above have no initializers that could undo this.
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        if (guard != guard) {
            guard = guard;
        }
        constantsSource = decodeString(new byte[]{});
    }

    private static void initConstants() {
        if (guard != guard) {
            guard = guard;
        }
        // Packs four chars per int big-endian, exactly as GameUtils.initConstants does.
        String source = constantsSource;
        int size = source.length() / 4;
        constants = new int[size];
        for (int i = 0; i < size; i++) {
            constants[i] = (source.charAt(i * 4) << 24)
                    | (source.charAt(i * 4 + 1) << 16)
                    | (source.charAt(i * 4 + 2) << 8)
                    | source.charAt(i * 4 + 3);
        }
    }

    /**
     * Atualiza a animação do personagem
     */
    @Override
    public final void updateAnimation4() {
        if (guard != guard) {
            guard = guard;
        }
        // A new effect is chosen only while body is null; once set, it stays until resetAnimations
        // clears it.
        if (body == null) {
            // Small lookup table from a battle index to a sprite kind, filled at index positions
            // taken from constants.
            byte[] typeBytes = new byte[constants[2]];
            typeBytes[constants[0]] = (byte) constants[1];
            typeBytes[constants[3]] = (byte) constants[4];
            typeBytes[constants[5]] = (byte) constants[4];
            typeBytes[constants[6]] = (byte) constants[7];
            typeBytes[constants[8]] = (byte) constants[7];
            typeBytes[constants[9]] = (byte) constants[10];
            typeBytes[constants[11]] = (byte) constants[10];
            // The first path applies when stateCode lies between constants[4] and constants[7],
            // battleData.index is positive and the table maps that index to this sprite's kind.
            if (getInstance().stateCode >= constants[4] && getInstance().stateCode <= constants[7] && getInstance().battleData.index > 0 && typeBytes[getInstance().battleData.index] == type.kind) {
                // With an input dialog open, an effect is set only when cursor plus constants[3]
                // equals the number of entries; otherwise body stays null and the choice is made
                // again on the next update.
                if (getInstance().inputDialog != null) {
                    if (getInstance().inputDialog != null && getInstance().inputDialog.cursor + constants[3] == getInstance().inputDialog.entries.length) {
                        body = World.assets[constants[12]];
                        // Restarts the effect at the same cell index that draw wraps back to.
                        cooldown4 = constants[0];
                    }
                } else {
                    body = World.assets[constants[13]];
                    cooldown4 = constants[0];
                }
            } else {
                // The pending world state is flushed first so that lookupKind returns the current
                // kind.
                World.flushPending();
                byte kind = World.lookupKind();
                // If the kind does not match and no dialog is open, nothing is set and body stays
                // null for a later update.
                if (getInstance().inputDialog != null || kind != type.kind) {
                    if (getInstance().inputDialog != null && kind == type.kind) {
                        if (getInstance().inputDialog.cursor + constants[3] == getInstance().inputDialog.entries.length) {
                            body = World.assets[constants[12]];
                        } else {
                            body = World.assets[constants[13]];
                        }
                        cooldown4 = constants[0];
                    }
                } else {
                    body = World.assets[constants[13]];
                    cooldown4 = constants[0];
                }
            }
        }
        // The base class update always runs, whether or not an effect was just chosen.
        super.updateAnimation4();
    }

    /**
     * Desenha o personagem na tela
     */
    @Override
    public final void draw(ScaledGraphics g) {
        if (guard != guard) {
            guard = guard;
        }

        // Nothing is drawn while off screen or while state equals constants[14].
        if (isOnScreen() && state != constants[14]) {
            // Units with a non-zero team use the base class drawing; the rest are drawn here by
            // kind.
            if (team != 0) {
                super.draw(g);
            } else if (type != null) {
                if (type.kind == constants[15]) {
                    // The carried unit, compared with equals, gets an extra marker frame drawn
                    // above it, offset by barHeight.
                    if (getInstance().carried != null && getInstance().carried.equals(this)) {
                        SpriteTable.drawFrame(g, constants[16], posX, posY - barHeight - constants[3], constants[0], constants[17]);
                    }
                    SpriteTable.drawFrame(g, constants[18], posX, posY, constants[0], constants[17]);
                    BitmapFont.titleFont.drawString(g, String.valueOf(Map.profileId), posX, (posY - (constants[7] + constants[5])) - BitmapFont.headerFont.getLineHeight(), constants[5]);
                } else if (type.kind == constants[19]) {
                    if (getInstance().carried != null && getInstance().carried.equals(this)) {
                        SpriteTable.drawFrame(g, constants[16], posX, posY - barHeight - constants[3], constants[0], constants[17]);
                    }
                    SpriteTable.drawFrame(g, constants[20], posX, posY, constants[0], constants[17]);
                } //OTHER TYPE
                else if (type.kind == constants[21]) {
                    if (getInstance().carried != null && getInstance().carried.equals(this)) {
                        SpriteTable.drawFrame(g, constants[16], posX, posY - barHeight - constants[3], constants[0], constants[17]);
                    }
                    SpriteTable.drawFrame(g, constants[22], posX, posY, constants[0], constants[17]);
                } else {
                    // The default kind is drawn from three parts, each taken from World.attackers
                    // through the type's part indices.
                    Grid frame1 = World.attackers[type.partA], frame2 = World.attackers[type.partB], frame3 = World.attackers[type.partC];
                    // Each part sits at posX plus the dataTable offset plus the cell's n, and at
                    // posY minus the dataTable offset plus the cell's v.
                    if (facing == constants[3]) {
                        SpriteTable.drawFrame(g, frame1.cells[dataTable[baseRow][constants[0]][constants[0]]].frameIndex, posX + dataTable[baseRow][constants[0]][constants[3]] + frame1.cells[dataTable[baseRow][constants[0]][constants[0]]].n, posY - dataTable[baseRow][constants[0]][constants[5]] + frame1.cells[dataTable[baseRow][constants[0]][constants[0]]].v, constants[0], constants[0]);
                        SpriteTable.drawFrame(g, frame2.cells[dataTable[baseRow][constants[3]][constants[0]]].frameIndex, posX + dataTable[baseRow][constants[3]][constants[3]] + frame2.cells[dataTable[baseRow][constants[3]][constants[0]]].n, posY - dataTable[baseRow][constants[3]][constants[5]] + frame2.cells[dataTable[baseRow][constants[3]][constants[0]]].v, constants[0], constants[0]);
                        SpriteTable.drawFrame(g, frame3.cells[dataTable[baseRow][constants[5]][constants[0]]].frameIndex, posX + dataTable[baseRow][constants[5]][constants[3]] + frame3.cells[dataTable[baseRow][constants[5]][constants[0]]].n, posY - dataTable[baseRow][constants[5]][constants[5]] + frame3.cells[dataTable[baseRow][constants[5]][constants[0]]].v, constants[0], constants[0]);
                    } else {
                        // For the other facing the x offset is subtracted instead of added, and
                        // different flag values from constants are passed, so the parts are placed
                        // on the opposite side.
                        SpriteTable.drawFrame(g, frame1.cells[dataTable[baseRow][constants[0]][constants[0]]].frameIndex, posX - (dataTable[baseRow][constants[0]][constants[3]] + frame1.cells[dataTable[baseRow][constants[0]][constants[0]]].n), posY - dataTable[baseRow][constants[0]][constants[5]] + frame1.cells[dataTable[baseRow][constants[0]][constants[0]]].v, constants[5], constants[23]);
                        SpriteTable.drawFrame(g, frame2.cells[dataTable[baseRow][constants[3]][constants[0]]].frameIndex, posX - (dataTable[baseRow][constants[3]][constants[3]] + frame2.cells[dataTable[baseRow][constants[3]][constants[0]]].n), posY - dataTable[baseRow][constants[3]][constants[5]] + frame2.cells[dataTable[baseRow][constants[3]][constants[0]]].v, constants[5], constants[23]);
                        SpriteTable.drawFrame(g, frame3.cells[dataTable[baseRow][constants[5]][constants[0]]].frameIndex, posX - (dataTable[baseRow][constants[5]][constants[3]] + frame3.cells[dataTable[baseRow][constants[5]][constants[0]]].n), posY - dataTable[baseRow][constants[5]][constants[5]] + frame3.cells[dataTable[baseRow][constants[5]][constants[0]]].v, constants[5], constants[23]);
                    }

                    // cooldown4 is used as the index into body's cells, so it must stay at zero or
                    // above and below cells.length.
                    if (cooldown4 >= 0 && body != null && team == 0) {
                        SpriteTable.drawFrame(g, body.cells[cooldown4].imageId, posX + body.cells[cooldown4].offsetX, posY + body.cells[cooldown4].offsetY, constants[0], constants[6]);
                        // The effect moves on one cell only on frames where frameCounter is
                        // divisible by constants[5], and wraps to the start when it passes the
                        // last cell.
                        if (GameScreen.frameCounter % constants[5] == 0) {
                            cooldown4 += constants[3];
                            if (cooldown4 >= body.cells.length) {
                                cooldown4 = constants[0];
                            }
                        }
                    }
                    // The carried unit's label is drawn higher than the others' and has the marker
                    // frame beneath it.
                    if (getInstance().carried != null && getInstance().carried.equals(this)) {
                        BitmapFont.menuFont.drawStringOutlined(g, type.label, posX, (posY - barHeight) - BitmapFont.headerFont.getLineHeight() - constants[2], constants[5], BitmapFont.scoreFont);
                        SpriteTable.drawFrame(g, constants[16], posX, posY - barHeight - constants[5], constants[0], constants[17]);
                    } else {
                        BitmapFont.menuFont.drawStringOutlined(g, type.label, posX, (posY - barHeight - constants[6]) - BitmapFont.headerFont.getLineHeight(), constants[5], BitmapFont.scoreFont);
                    }
                }
            }
        }
    }

    /**
     * Reseta todas as animações dos personagems
     */
    public static void resetAnimations() {
        if (guard != guard) {
            guard = guard;
        }
        // Every element of World.units is cast to Sprite3, so the list is expected to hold only
        // Sprite3 objects.
        for (int i = constants[0]; i < World.units.size(); i++) {
            Sprite3 baddy;
            (baddy = ((Sprite3) World.units.elementAt(i))).body = null;
            baddy.cooldown4 = constants[1];
        }
    }
}
