package game21;

/**
 * Manages a ticker that scrolls status messages or game suggestions.
 * 
 * Text slides in from the right edge, is held, scrolls out to the left and, after
 * a pause, the next queued suggestion is picked.
 */
public final class SuggestionManager {

    private static String encoded;
    private static int[] table;

    // Ticker state management
    private static int state;                    // Current animation state
    private static TickerItem current;            // Currently displayed suggestion
    private static int dropY;                     // Height of the ticker strip
    private static SyncVector entries;             // Queue of pending suggestions
    private static int baseX;                     // Base X position
    private static int timer;                     // Animation timer for state transitions
    private static int suggestionOffset;          // Text width of the current suggestion
    private static int scrollX;                   // Current X position (for scrolling)

    /**
     * Builds the lookup table at class initialization.
     */
    static {
        initEncoded();
        buildTable();
        entries = new SyncVector();
        state = table[16];
        baseX = table[8];
        dropY = table[14];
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
     * Advances the ticker animation by one frame.
     * 
     * States:
     * - Enter (0): Scroll text from the right edge to the base position
     * - Display: Hold visible for the item's duration
     * - Runout: Scroll left until text leaves the strip
     * - Exit: Pause before the next suggestion
     * - Pick: Take the next suggestion from the queue
     */
    public static void advance() {

        if (state == 0) { // Enter: text scrolls from right edge to base position
            int remaining = baseX - scrollX;
            scrollX += remaining / table[12]; // Eased approach to target
            if (scrollX - baseX < table[12]) { // Snap to exact position when close
                scrollX = baseX + table[8];
                state = table[8];
                timer = table[9];
                return;
            }
        } else if (state == table[8]) { // Display: hold for the item's duration
            timer += table[13];
            if (timer > current.duration) {
                state = table[12];
                timer = table[9];
                return;
            }
        } else if (state == table[12]) { // Runout: scroll left until text clears the strip
            if (scrollX + suggestionOffset < baseX + GameState.screenWidth - table[14]) {
                scrollX -= table[15]; // Step while the end of the text is on screen
            } else {
                scrollX -= table[8]; // Step while the end of the text is beyond the edge
            }
            if (scrollX + suggestionOffset < baseX) {
                state = table[10];
                timer = table[9];
                return;
            }
        } else if (state == table[10]) { // Exit: brief pause before checking queue
            timer += table[13];
            if (timer > table[6]) {
                state = table[16];
                timer = table[9];
                return;
            }
        } else if (state == table[16]) { // Pick
            if (entries.size() > 0) {
                TickerItem nextItem = (TickerItem) entries.firstElement();
                entries.removeElementAt(table[9]);
                if (current != null && nextItem.text.equals(current.text)) {
                    // Skip duplicate text
                    return;
                }
                current = nextItem;
                suggestionOffset = current.font.getStringWidth(current.text);
                timer = table[9];
                state = table[9];
                scrollX = GameState.screenWidth; // Start off-screen right
                return;
            }
            current = null; // Queue empty; ticker idle
        }
    }

    /**
     * Clears all pending suggestions and resets ticker to idle state.
     */
    public static void reset() {
        entries.removeAllElements();
        current = null;
        state = table[16];
        timer = table[9];
    }

    /**
     * Returns true if the ticker is in the Pick state with an empty queue.
     *
     * @return true if no animation is in progress
     */
    public static boolean isIdle() {
        if (state == table[16] && entries.size() == 0) {
            return table[13] != 0;
        }
        return table[9] != 0;
    }

    /**
     * Check whether a new suggestion text should be merged into or swallowed
     * by one already present (current or last pending). Texts sharing a prefix
     * have the differing rest of the new text appended to the existing one.
     *
     * @param newText the incoming suggestion text
     * @return true if submit() should discard newText, false if it should be added
     */
    private static boolean absorbs(String newText) {

        if (SuggestionManager.current != null && SuggestionManager.current.text != null && newText.equals(SuggestionManager.current.text)) {
            return table[13] != 0;
        }
        if (entries.size() > 0 && newText.equals(((TickerItem) entries.lastElement()).text)) {
            return table[13] != 0;
        }

        // Too short to compare by prefix
        if (newText.length() < table[11]) {
            return table[9] != 0;
        }
        String currentDist;
        int max;
        if (SuggestionManager.current != null && SuggestionManager.current.text != null && state < table[12] && SuggestionManager.current.text.length() >= table[11]) {
            if (newText.substring(table[9], table[11]).equals(SuggestionManager.current.text.substring(table[9], table[11]))) {
                max = table[18];
                while (max < newText.length() && max < SuggestionManager.current.text.length() && !(newText.charAt(max) >= table[19] && newText.charAt(max) <= table[20]) && newText.charAt(max) == SuggestionManager.current.text.charAt(max)) {
                    max++;
                }
                currentDist = newText.substring(max, newText.length());
                SuggestionManager.current.text = SuggestionManager.current.text + ", " + currentDist;
                suggestionOffset = SuggestionManager.current.font.getStringWidth(SuggestionManager.current.text);
                state = table[8];
                timer = table[9];
                return table[13] != 0;
            }
        }
        String lastText;
        if (entries.size() > 0) {
            String lastText2 = ((TickerItem) entries.lastElement()).text;
            if (lastText2.length() >= table[11] && newText.substring(table[9], table[11]).equals(lastText2.substring(table[9], table[11]))) {
                max = table[18];
                while (max < newText.length() && max < lastText2.length() && !(newText.charAt(max) >= table[19] && newText.charAt(max) <= table[20]) && newText.charAt(max) == lastText2.charAt(max)) {
                    max++;
                }
                lastText = newText.substring(max, newText.length());
                ((TickerItem) entries.lastElement()).text = new StringBuffer(String.valueOf(lastText2)).append(", ").append(lastText).toString();
                return table[13] != 0;
            }
        }

        return table[9] != 0;
    }

    /**
     * Adds a suggestion to the ticker queue.
     * 
     * At one particular screen width the base position is reset. Maintains a
     * maximum queue size.
     * 
     * @param text the suggestion text to display
     */
    public static void submit(String text) {
      if (StringUtil.isSilent(text)) return;
      if (absorbs(text)) return;
        // Fixed base position for this screen width
        if (GameState.screenWidth == table[17]) {
            baseX = table[13];
        }

        // Trim queue if at capacity
        if (entries.size() > table[6]) {
            entries.removeElementAt(table[9]);
        }

        entries.addElement(new TickerItem(text));
    }

    /**
     * Renders the current suggestion with appropriate background and positioning.
     * 
     * Handles both normal and mirrored layouts, adjusting position and size
     * accordingly. Uses highlight box for mirrored mode.
     * 
     * @param g graphics context for rendering
     */
    public static void paint(ScaledGraphics g) {
        // Default position for standard layout
        int offsetX = baseX;
        int offsetY = GameState.screenHeight - table[0];
        int boxWidth = GameState.screenWidth;

        // Adjust position for mirrored screen
        if (GameState.mirrored) {
            if (GameState.screenWidth >= table[1]) {
                offsetX = table[2];
                boxWidth = GameState.screenWidth - table[3];
            } else {
                offsetX = table[4];
                boxWidth = GameState.screenWidth - table[5] - table[6];
            }
            offsetY = GameState.screenHeight - table[7];
            baseX = offsetX + table[8]; // Update ticker start position
        }

        // Only render if a suggestion exists and no active widget has a first soft key
        if (current != null && (GameState.activeWidget == null || GameState.activeWidget.first == null)) {
            g.setScaledClip(table[9], table[9], GameState.screenWidth, GameState.screenHeight);

            if (GameState.mirrored) {
                // Use stylized box drawing for mirrored mode
                HudRenderer.drawHighlightBox(offsetX, offsetY - table[10], boxWidth + table[6], dropY + table[11], g);
            } else {
                // Solid background behind the text
                g.setColor(table[9]);
                g.fillScaledRect(offsetX - table[8], offsetY, boxWidth + table[8], dropY);
            }

            // Draw suggestion text within clipped area
            g.setScaledClip(offsetX, offsetY, boxWidth, dropY);
            current.font.drawText(g, current.text, scrollX, offsetY + table[12], table[9]);
        }
    }

    public static void submitWithRenderer(String text, int color, Font renderer) {
      if (StringUtil.isSilent(text)) return;
      if (absorbs(text)) return;
      if (GameState.screenWidth == table[17]) {
          baseX = table[13];
      }
      if (entries.size() > table[6]) {
          entries.removeElementAt(table[9]);
      }
      entries.addElement(new TickerItem(text, renderer, color));
    }
}
