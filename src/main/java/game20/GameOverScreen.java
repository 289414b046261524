/*
 * Modal end-of-game dialog scene drawn over the game's layers. enter() sizes and centres the box,
 * reseeds Level2.tickSeed, creates two menu buttons and sets the initial selection. render()
 * paints the layers, the box, a title pill and the option rows. handleSelections() turns key
 * presses and pointer moves into selectedIndex and then calls onEvent. On event 1000, onEvent
 * saves the chosen option index and exits the VM. Every layout number, colour and array index is
 * read from intTable, which is unpacked from keyTableSource when the class loads.
 */
package game20;

public final class GameOverScreen extends GameScene implements Callback {
    /**
     * Unpacked once in the static initializer; every read in this class depends on that having
     * happened first.
     */
    private static int[] intTable;
    private static int opaqueValue;
    /**
     * Box size and origin are set in enter() and read by render() and the pointer hit test, so
     * enter() must run before either.
     */
    private int boxWidth;
    private int boxHeight;
    private int originX;
    private int originY;
    /**
     * Index into the option-index array; render highlights only when it is 0, and onEvent
     * bounds-checks it before use.
     */
    private int selectedIndex;
    
    private static String title;
    private static String optionA;
    private static String optionB;
    private static String optionC;
    private static String fallbackLabel;
    private static String storeName;
    private static String keyTableSource;
    private static String secondaryLabel;
    private static String tertiaryLabel;
    
    static {
        // Strings must be decoded before the key table, because the table is built from
        // keyTableSource.
        initStrings();
        initKeyTable();
    }
    
    public GameOverScreen() {
        super();
        // Overwritten again in enter(), which also lowers it for devices without a pointer.
        selectedIndex = intTable[0];
    }
    
    @Override
    public final void render(ScaledGraphics graphics) {
        String titleText = title;
        // never true; left over from obfuscation
        if(opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        
        graphics.setColor(intTable[2]);
        // The clip spans the whole screen, so the layers painted next are not cut off by an
        // earlier clip.
        graphics.setClip(intTable[2], intTable[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Layers are painted before the box so the dialog sits on top of the game view.
        GameCanvas.paintLayers(graphics);
        ScreenRenderer.drawHighlightBox(originX, originY, boxWidth, boxHeight, graphics);
        graphics.setColor(ScreenRenderer.borderColor);
        // Title pill is centred on halfScreenWidth: half the text width (through the intTable[1]
        // divisor) plus a margin is subtracted, and the width is the text width plus padding.
        graphics.fillRoundRect(GameCanvas.halfScreenWidth - BitmapFont.FONT_O.measureWidth(titleText) / intTable[1] - intTable[18], originY + intTable[19], BitmapFont.FONT_O.measureWidth(titleText) + intTable[20], intTable[21], intTable[4], intTable[4]);
        graphics.setColor(ScreenRenderer.shadowColor);
        // The outline uses exactly the same rectangle as the fill, so the border matches the pill.
        graphics.drawRoundRect(GameCanvas.halfScreenWidth - BitmapFont.FONT_O.measureWidth(titleText) / intTable[1] - intTable[18], originY + intTable[19], BitmapFont.FONT_O.measureWidth(titleText) + intTable[20], intTable[21], intTable[4], intTable[4]);
        BitmapFont.FONT_O.drawText(graphics, titleText, GameCanvas.halfScreenWidth, originY + intTable[18], intTable[1]);
        // Array slots not assigned below stay null.
        String[] optionArray = new String[intTable[22]];
        optionArray[intTable[2]] = optionA;
        optionArray[intTable[6]] = optionB;
        optionArray[intTable[1]] = optionC;
        String[] options = optionArray;
        // Only one element is set; the loop draws one row per element of this array.
        int[] indexArray = new int[intTable[6]];
        indexArray[intTable[2]] = intTable[2];
        int[] optionIndices = indexArray;
        int rowY = originY + intTable[23];
        int row = intTable[2];
        
        while(row < optionIndices.length) {
            String label;
            // Out-of-range indices fall back to fallbackLabel instead of throwing.
            if(optionIndices[intTable[2]] >= 0 && optionIndices[intTable[2]] < options.length) {
                label = options[optionIndices[intTable[2]]];
            } else {
                label = fallbackLabel;
            }
            
            graphics.setColor(ScreenRenderer.borderColor);
            // Each row is a band inset from the box's left edge by intTable[15] and narrower than
            // the box by intTable[24]; the clip matches the band so the fill stays inside it.
            graphics.setClip(originX + intTable[15], rowY, boxWidth - intTable[24], intTable[25]);
            graphics.setColor(intTable[26]);
            graphics.fillRect(originX + intTable[15], rowY, boxWidth - intTable[24], intTable[25]);
            // Compares against literal 0, so the highlight depends only on selectedIndex and not
            // on which row is being drawn.
            if(selectedIndex == 0) {
                graphics.setColor(ScreenRenderer.shadowColor);
                graphics.setClip(originX + intTable[15], rowY, boxWidth - intTable[24], intTable[25]);
                graphics.setColor(intTable[27]);
                graphics.fillRect(originX + intTable[15], rowY, boxWidth - intTable[24], intTable[25]);
            }
            
            // The label is centred on the box's horizontal midpoint through the intTable[1]
            // divisor.
            BitmapFont.FONT_F.drawText(graphics, label, originX + boxWidth / intTable[1], rowY + intTable[28], intTable[1]);
            ++row;
        }
        
        super.render(graphics);
        // Drawn after super.render, so the item slots appear on top of whatever the parent scene
        // draws.
        ScreenRenderer.drawItemSlots(graphics, tertiaryTarget, primaryTarget, secondaryTarget);
    }
    
    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if(opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        
        // The final two bytes hold a big-endian 16-bit checksum, so the payload is two bytes
        // shorter than the input.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[] {};
        byte value = 0;
        
        for(int index = 0; index < length; decoded[index] = (byte)(value & 255), ++index) {
            value = (byte)(encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255);
            value = (byte)((value & 255) - (key[index & 15] & 255));
        }
        
        int checksum = 0;
        
        for(int index = 0; index < length; ++index) {
            // Hash of the decoded bytes kept modulo 65536; e.g. bytes {1, 2} hash to 33.
            checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
        }
        
        // The result is "" unless the recomputed hash equals the stored one; only then are the
        // bytes read as UTF-8.
        if(checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
    
    // Packs every four chars of keyTableSource into one int.
    private static void initKeyTable() {
        if(opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        
        String source = keyTableSource;
        // Four chars per int; a remainder of 1 to 3 chars is ignored.
        int count = source.length() / 4;
        intTable = new int[count];
        
        for(int index = 0; index < count; ++index) {
            // Big-endian packing: chars 65,66,67,68 give 0x41424344.
            intTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }
        
    }
    
    @Override
    public final void enter() {
        if(opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        
        // Copies the canvas height into shared game state before the screen is loaded.
        GameState.screenHeight = GameCanvas.screenHeight;
        if(GameCanvas.screenId == intTable[1]) {
            GameCanvas.loadScreen(intTable[2]);
        } else {
            GameCanvas.loadScreen(Level2.tickSeed);
        }
        
        // The parent's enter runs only after the screen is loaded.
        super.enter();
        if(GameState.pendingBuffer != null) {
            GameState.pendingBuffer = null;
        }
        
        long seed;
        // currentTimeMillis % 9 gives 0..8; a value equal to either table entry is replaced by
        // intTable[5], and any other value is kept as it is.
        if((seed = System.currentTimeMillis() % 9L) == intTable[3] || seed == intTable[4]) {
            seed = intTable[5];
        }
        
        // The byte cast is lossless here, because every candidate value from the line above fits
        // in a byte.
        Level2.tickSeed = (byte)((int)seed);
        if(intTable[6] != 0) {
            GameState.setFlag(true);
        } else {
            GameState.setFlag(false);
        }
        
        GameState.animOffset = intTable[7];
        boxWidth = intTable[8];
        boxHeight = intTable[9];
        // An alternate box size applies when the width equals intTable[10] or the height is at
        // most intTable[11].
        if(GameCanvas.screenWidth == intTable[10] || GameCanvas.screenHeight <= intTable[11]) {
            boxWidth = intTable[12];
            boxHeight = intTable[13];
        }
        
        // Each term is integer-divided on its own: with divisor 2, a 241-wide screen and a
        // 201-wide box give 120 - 100 = 20.
        originX = GameCanvas.screenWidth / intTable[1] - boxWidth / intTable[1];
        originY = GameCanvas.screenHeight / intTable[1] - boxHeight / intTable[1];
        // On short screens the box is lifted by intTable[15] after centring.
        if(GameCanvas.screenHeight <= intTable[14]) {
            originY -= intTable[15];
        }
        
        // New buttons are built on every entry, so labels and ids are refreshed each time the
        // scene opens.
        tertiaryTarget = new MenuButton(tertiaryLabel, GameCanvas.instance, intTable[16], null);
        secondaryTarget = new MenuButton(secondaryLabel, GameCanvas.instance, intTable[17], null);
        selectedIndex = intTable[0];
        // Without a pointer, selection starts at intTable[2] so that key input has a defined
        // starting row.
        if(!GameCanvas.hasPointer) {
            selectedIndex = intTable[2];
        }
        
    }
    
    @Override
    public final void onEvent(int eventId, Object data) {
        if(opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        
        switch(eventId) {
        case 1000:
            // Rebuilds the same one-element index array that render uses, so the bounds check
            // agrees with what is drawn.
            int[] indexArray = new int[intTable[6]];
            indexArray[intTable[2]] = intTable[2];
            int[] optionIndices = indexArray;
            if(selectedIndex >= 0 && selectedIndex < optionIndices.length) {
                int choice = optionIndices[selectedIndex];
                GameCanvas.activeDialog = null;
                // Stored resources are cleared first, then the choice is saved under storeName;
                // System.exit ends the VM, so nothing after it in this branch runs.
                RMS.deleteAllResInNso();
                RMS.saveRecord(storeName, choice);
                System.exit(intTable[0]);
            }
            break;
        default:
            break;
        }
    }
    
    private static void initStrings() {
        if(opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        
        tertiaryLabel = decodeString(new byte[] {});
        secondaryLabel = decodeString(new byte[] {});
        title = decodeString(new byte[] {-127, -30, 108, -42, -14, -53, -57, 82, -62, 1, 98, -109, 11, 112, 0, 103, -40, -17, 47, 85, -68});
        optionA = decodeString(new byte[] {});
        optionB = decodeString(new byte[] {});
        optionC = decodeString(new byte[] {});
        fallbackLabel = decodeString(new byte[] {});
        storeName = decodeString(new byte[] {});
        keyTableSource = decodeString(new byte[] {});
    }
    
    @Override
    public final void onHide() {
        if(opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        
        // Moves the shared animation offset forward on each hide and wraps it back to intTable[7]
        // once it passes screenWidth*intTable[22]+intTable[7].
        GameState.animOffset += intTable[6];
        if(GameState.animOffset > GameCanvas.screenWidth * intTable[22] + intTable[7]) {
            GameState.animOffset = intTable[7];
        }
        
        // The parent's hide logic runs after the offset update.
        super.onHide();
    }
    
    @Override
    public final void handleSelections() {
        if(opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        
        int[] indexArray = new int[intTable[6]];
        indexArray[intTable[2]] = intTable[2];
        int optionCount = indexArray.length;
        // Any of four key codes resets the selection to intTable[2].
        if(GameCanvas.keysDown[intTable[1]] || GameCanvas.keysDown[intTable[5]] || GameCanvas.keysDown[intTable[4]] || GameCanvas.keysDown[intTable[28]]) {
            int previousIndex = selectedIndex;
            selectedIndex = intTable[2];
        }
        
        int offsetY;
        // offsetY is assigned only when both pointer flags are set; it is measured from originY +
        // intTable[29] and accepted only inside [0, intTable[30]).
        if(GameCanvas.pointerActive && GameCanvas.pointerMoved && (offsetY = GameCanvas.lastPointerY - (originY + intTable[29])) >= 0 && offsetY < intTable[30]) {
            // Because offsetY is below the divisor, the quotient is 0 for any positive band
            // height: an offset of 5 in a band of 20 gives 5/20 = 0.
            selectedIndex = offsetY / intTable[30];
            // The event id is read from the table; onEvent acts only when that id is 1000.
            this.onEvent(intTable[31], null);
        }
        
        // The parent's selection handling runs after this screen's own input mapping.
        super.handleSelections();
    }
}
