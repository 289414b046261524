package game21;

/**
 * Dialog with two horizontal input fields stacked vertically.
 * Extends {@link Widget} for soft key management.
 */
public final class DualEntryPanel extends Widget implements Listener {

    private static String encoded;
    private static int[] table;

    static {
        initEncoded();
        buildTable();
    }

    
    /**
     * Decrypts an obfuscated byte array.
     * 
     * Encrypted data has a 2-byte checksum appended; the decrypted output excludes it.
     * Returns an empty string on checksum failure.
     *
     * @param encrypted  encrypted data with trailing 2-byte checksum
     * @return           decrypted string in UTF-8, or empty on validation failure
     */
    private static String decodeBytes(byte[] encrypted) {
        int len = encrypted.length - 2;
        byte[] result = new byte[len];
        byte[] keyTable = new byte[]{};

        // Phase 1: Decrypt each byte
        for (int i = 0; i < len; i++) {
            int raw = encrypted[i] & 0xFF;

            // XOR with position
            raw ^= (i * 13) & 0xFF;

            raw ^= keyTable[(i * 7 + 3) & 15] & 0xFF;
            result[i] = (byte) ((raw - (keyTable[i & 15] & 0xFF)) & 0xFF);
        }

        // Phase 2: Compute checksum
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = hash * 31 + (result[i] & 0xFF);
            hash &= 0xFFFF;
        }

        // Phase 3: Validate checksum
        int storedCheck = ((encrypted[len] & 0xFF) << 8) | (encrypted[len + 1] & 0xFF);
        if (hash != storedCheck) {
            return "";
        }

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    
    
    /**
     * Converts the encoded string into an integer array.
     * Each group of 4 characters forms one table entry.
     */
    private static void buildTable() {
        int encodedLen = encoded.length();
        table = new int[encodedLen / 4];
        for (int i = 0; i < table.length; i++) {
            table[i] = ((encoded.charAt(i * 4) << 24) |
                       (encoded.charAt(i * 4 + 1) << 16) |
                       (encoded.charAt(i * 4 + 2) << 8) |
                       (encoded.charAt(i * 4 + 3)));
        }
    }

    /**
     * Decodes the string the lookup table is built from.
     */
    private static void initEncoded() {
        encoded = decodeBytes(new byte[]{});
    }

    /**
     * Creates a new dual entry panel with empty fields.
     */
    public DualEntryPanel() {
        new SoftKey("", DualEntryPanel.table[0], null);
        nameBox = new TextInputField();
        valueBox = new TextInputField();
    }

    // ========== Fields ==========
    /** First input field. */
    public TextInputField nameBox;

    /** Second input field. */
    public TextInputField valueBox;

    /** Dialog message lines. */
    private String[] lines;

    /** Total number of text lines. */
    private int lineCount;

    /** Width of label for alignment. */
    private int labelWidth;

    /** Left margin for text layout. */
    private int offsetX;

    /** Currently focused field (0=name, otherwise value). */
    private int focusIndex;

    /**
     * Shows the dialog with a message and input modes for both fields.
     *
     * @param message dialog message
     * @param second soft key for the second slot
     * @param first soft key for the first slot
     * @param labelA input mode for first field
     * @param labelB input mode for second field
     */
    public final void show(String message, SoftKey second, SoftKey first, int labelA, int labelB) {
        nameBox.setText("");
        nameBox.setInputMode(labelA);
        valueBox.setText("");
        valueBox.setInputMode(labelB);
        lines = Font.FontMetrics.wrapLines(message, GameState.screenWidth
                - offsetX * table[10]);
        lineCount = Font.FontMetrics.splitText(message, GameState.screenWidth
                - offsetX * table[10]).size();
        super.second = second;
        super.first = first;
        GameState.activeWidget = this;
    }

    /**
     * Paints the dialog with message area and two labelled input fields.
     * The message area height depends on the line count.
     *
     * @param g graphics context for rendering
     */
    @Override
    public final void render(ScaledGraphics g) {

        // Render message area with auto-sizing
        GameState.hudRenderer.drawMessageBox(g, offsetX, GameState.screenHeight
                - table[11] - GameScene.pickHeight - (lineCount * table[12]),
                (GameState.screenWidth - (offsetX << table[8])), (table[13] + (lineCount * table[12])), lines, null);

        // Render first field label
        Font.FontMetrics.drawText(g, nameBox.label + ": ", (nameBox.x
                - labelWidth - table[14]),
                nameBox.y + table[14], table[2]);
        nameBox.render(g);

        // Render second field label
        g.setScaledClip(table[2], table[2], GameState.screenWidth,
                GameState.screenHeight);
        Font.FontMetrics.drawText(g, valueBox.label + ": ", (valueBox.x
                - labelWidth - table[14]),
                valueBox.y + table[14], table[2]);
        valueBox.render(g);

        super.render(g);
    }

    @Override
    public final void setKeyState(int code) {
        if (focusIndex == 0) {
            nameBox.handleKey(code);
        } else {
            valueBox.handleKey(code);
        }
        super.setKeyState(code);
    }

    @Override
    public final void onEvent(int eventId, Object data) {
        switch (eventId) {

        }
    }

    @Override
    public final void applyInput() {
        // Keys switch between the two fields
        if (GameState.keyDown[table[5]]) {
            focusIndex = table[2];
        }
        if (GameState.keyDown[table[15]]) {
            focusIndex = table[8];
        }

        // Route input to focused field
        if (focusIndex == 0) {
            nameBox.active = table[8] != 0;
            valueBox.active = table[2] != 0;
            super.third = nameBox.host;
            nameBox.tick();
        } else {
            nameBox.active = table[2] != 0;
            valueBox.active = table[8] != 0;
            super.third = valueBox.host;
            valueBox.tick();
        }

        // Touch input for mirrored screens
        if (GameState.mirrored) {
            if (GameState.pointerHeld && GameState.pointerReleased) {
                if (GameState.hitRect(nameBox.x, nameBox.y, nameBox.width, nameBox.height)) {
                    focusIndex = table[2];
                }
                if (GameState.hitRect(valueBox.x, valueBox.y, valueBox.width, valueBox.height)) {
                    focusIndex = table[8];
                }
            }
        }

        // Lay out the soft keys along the bottom
        if (super.second != null) {
            super.second.posX = GameState.screenWidth / table[5] - table[16];
            super.second.posY = GameState.screenHeight - table[17];
        }

        if (super.first != null) {
            super.first.posX = GameState.screenWidth / table[5] - table[18];
            super.first.posY = GameState.screenHeight - table[17];
        }

        if (super.third != null) {
            super.third.posX = GameState.screenWidth / table[5] + table[19];
            super.third.posY = GameState.screenHeight - table[17];
        }

        super.applyInput();
    }

    /**
     * Sets the label text for both input fields and configures layout.
     * Calculates label width from the longer of the two labels for alignment.
     * Sets initial field positions and focused text box.
     *
     * @param upperLabel label for first field
     * @param lowerLabel label for second field
     */
    public final void setLabels(String upperLabel, String lowerLabel) {
        // Uses longer label width for alignment
        labelWidth = Font.FontMetrics.getStringWidth(upperLabel) > Font.FontMetrics.getStringWidth(lowerLabel) ?
                     Font.FontMetrics.getStringWidth(upperLabel) : Font.FontMetrics.getStringWidth(lowerLabel);
        // Margin depends on screen width
        offsetX = table[1];
        focusIndex = table[2];
        if (GameState.screenWidth <= table[3]) {
            offsetX = table[4];
        }

        // Configure first field (top)
        nameBox.x = offsetX + labelWidth + table[4];
        nameBox.y = GameState.screenHeight - (table[5] * GameScene.baseX) - table[6];
        nameBox.width = GameState.screenWidth - (table[5] * offsetX)
                - labelWidth - table[7];
        nameBox.height = GameScene.baseX + table[5];
        nameBox.active = table[8] != 0;
        nameBox.label = upperLabel;

        // Configure second field (bottom)
        valueBox.x = offsetX + labelWidth + table[4];
        valueBox.y = GameState.screenHeight - GameScene.baseX - table[9];
        valueBox.width = GameState.screenWidth - (table[5] * offsetX)
                - labelWidth - table[7];
        valueBox.height = GameScene.baseX + table[5];
        valueBox.label = lowerLabel;
        super.third = nameBox.host;
    }
}
