package game21;

/**
 * Dialog with a single horizontal text input field.
 * Extends {@link Widget} for soft key management.
 */
public final class SingleEntryPanel extends Widget {

    private static String encoded;
    private static int[] table;

    static {
        initEncoded();
        buildTable();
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
     * Decodes the string the lookup table is built from.
     */
    private static void initEncoded() {
        encoded = decodeBytes(new byte[]{});
    }

    
    
    // ========== Fields ==========
    /** Dialog message lines. */
    private String[] lines;

    /** Left margin for text layout. */
    private int offsetX = table[0];

    /** Single horizontal input field. */
    public TextInputField box;

    // ========== Constructor ==========
    /**
     * Creates a new single entry panel with an input field.
     * The margin depends on the screen width.
     */
    public SingleEntryPanel() {
        if (GameState.screenWidth <= table[1]) {
            offsetX = table[2];
        }

        // Position field
        box = new TextInputField();
        box.x = offsetX + table[2];
        box.y = (GameState.screenHeight - GameScene.baseX - table[3]);
        box.width = (GameState.screenWidth - (table[4] * (offsetX + table[2])));
        box.height = GameScene.baseX + table[4];
        box.active = table[5] != 0;
        super.third = box.host;
    }

    // ========== Rendering ==========
    /**
     * Paints the dialog with message background and input field.
     *
     * @param g graphics context for rendering
     */
    @Override
    public final void render(ScaledGraphics g) {
        // Render message area
        GameState.hudRenderer.drawMessageBox(g, offsetX,
                GameState.screenHeight - table[11] - GameScene.pickHeight,
                (GameState.screenWidth - (offsetX << table[5])), table[12], lines, null);

        // Render input field
        box.render(g);

        super.render(g);
    }

    // ========== Input Handling ==========
    /**
     * Passes key input to the text field.
     *
     * @param code key code to handle
     */
    @Override
    public final void setKeyState(int code) {
        box.handleKey(code);
        super.setKeyState(code);
    }

    /**
     * Updates the text field state each frame.
     */
    @Override
    public final void applyInput() {
        box.tick();
        super.applyInput();
    }

    // ========== Public Methods ==========
    /**
     * Shows the panel with the specified message and input mode.
     * Positions the soft keys along the bottom.
     *
     * @param message text to display in message area
     * @param status soft key for the first slot
     * @param labelA input mode for text field
     */
    public final void show(String message, SoftKey status, int labelA) {
        try {
            box.setText("");
            box.setInputMode(labelA);
            lines = Font.FontMetrics.wrapLines(message,
                    GameState.screenWidth - (offsetX << table[5]));
            super.second = new SoftKey(DrawUtil.okLabel, GameState.nextId(), table[6], null);
            super.first = status;

            if (super.second != null) {
                super.second.posX = GameState.screenWidth / table[4] - table[7];
                super.second.posY = GameState.screenHeight - table[8];
            }
            if (super.first != null) {
                super.first.posX = GameState.screenWidth / table[4] - table[9];
                super.first.posY = GameState.screenHeight - table[8];
            }
            if (super.third != null) {
                super.third.posX = GameState.screenWidth / table[4] + table[10];
                super.third.posY = GameState.screenHeight - table[8];
            }
            GameState.activeWidget = this;
        } catch (Exception e) {
            // The panel is not shown on failure
        }
    }
}
