/*
 * A dialog with a wrapped message above two labelled text fields, field A above field B, with
 * keyboard and touch focus moving between them. setOptions sets the label column width and the
 * left margin anchorX; setup reads anchorX for its wrap width and render reads both, so setOptions
 * gives them their values. setup clears both fields, sets their input modes, wraps the message,
 * stores the two menu items and makes this panel GameCanvas's active dialog. Each update moves
 * focus, refreshes the focused field, lays out the three menu items along the bottom edge and then
 * defers to the Widget base.
 */
package game15;

public final class ChoicePanel extends Widget implements Listener
{
    public TextField2 optionA;
    public TextField2 optionB;
    /**
     * Count of wrapped message lines; render uses it to raise the message box and grow its height.
     */
    private int motd;
    private int labelWidth;
    /**
     * Focused field: 0 means optionA, any other value means optionB.
     */
    private int selected;
    private String[] wrappedLines;
    /**
     * Left margin in pixels, set by setOptions and reused for the wrap width, field positions and
     * message box width.
     */
    private int anchorX;
    private static String encodedConstants;
    /**
     * Int table filled in the static block; methods read its entries by fixed index for positions,
     * sizes and state values.
     */
    private static int[] intConstants2;
    private static int opaqueFlag = 0;

    static {
        // The string must be decoded before the int table is packed from it, so these two calls
        // keep this order.
        initEncoded();

        initIntConstants3();
    }

public ChoicePanel()
    {
        new MenuItem( "", intConstants2[0], null );
        optionA = new TextField2();
        optionB = new TextField2();
    }

private static void initEncoded()
{
    if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
    encodedConstants = decodeString( new byte[] {} );
}

// Decodes an obfuscated byte array; returns an empty string if the trailing checksum does not match.
private static String decodeString(byte[] d) {
    if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
    // The last two bytes hold a 16-bit checksum, so only the first length minus two bytes are
    // payload.
    int len = d.length - 2;
    byte[] out = new byte[len];
    
    byte[] k = {};
    
    for (int s = 0; s < len; s++) {
        // Both indexes wrap to 0..15 through the mask: for s = 2, keyIdx = (14 + 3) & 15 = 1 and
        // maskIdx = 2.
        int keyIdx = (s * 7 + 3) & 15;
        int maskIdx = s & 15;
        
        int val = d[s] & 255;
        val = val ^ ((s * 13) & 255);
        // Each byte is XORed with a position mask, XORed with one key byte and reduced by another,
        // then truncated to 8 bits.
        val = val ^ (k[keyIdx] & 255);
        val = val - (k[maskIdx] & 255);

        out[s] = (byte) (val & 255);
    }
    
    int z = 0;
    for (int k_idx = 0; k_idx < len; k_idx++) {
        // Rolling base-31 hash kept to 16 bits: bytes 1 then 2 give 1, then 31 + 2 = 33.
        z = (z * 31 + (out[k_idx] & 255)) & 65535;
    }
    
    // The stored checksum is big-endian, high byte first.
    int expected = ((d[len] & 255) << 8) | (d[len + 1] & 255);
    if (z != expected) return ""; 
    
    try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
}

// Packs every four characters of the decoded string into one int constant.
private static void initIntConstants3()
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        String encoded = encodedConstants;

                // Characters are taken in groups of four and a trailing group of one to three
                // characters is dropped, so 10 characters give 2 ints.
                int len = encoded.length() / 4;
int[] arr = new int[len];
int i = 0;
while (i < len)
{
    // The first character of a group becomes the top byte: characters 0x01, 0x02, 0x03, 0x04 pack
    // to 0x01020304.
    arr[i]=(((int)(encoded.charAt((i*4)+0))) << 24) |
           (((int)(encoded.charAt((i*4)+1))) << 16) |
           (((int)(encoded.charAt((i*4)+2))) << 8) |
           (((int)(encoded.charAt((i*4)+3))));
    i++;
}
intConstants2 = arr;
    }

public final void setup(String message, MenuItem left, MenuItem right, int modeA, int modeB)
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        optionA.setText( "" );
        optionA.setInputMode( modeA );
        optionB.setText( "" );
        optionB.setInputMode( modeB );
        // The wrap width shrinks by anchorX scaled by a table entry, so the margin only applies
        // once setOptions has set anchorX.
        wrappedLines = BitmapFont.fontOmega.wrapToArray( message, GameCanvas.screenWidth - anchorX * intConstants2[10] );
        // Only the line count is kept from this second wrap; render sizes the message box from
        // motd.
        motd = BitmapFont.fontOmega.wrapLines( message, GameCanvas.screenWidth - anchorX * intConstants2[10] ).size();
        // secondary and primary are base-class slots; update repositions whichever of them is
        // non-null.
        secondary = left;
        primary = right;
        // WordSuggester.draw skips drawing while the active dialog has a primary item, and right
        // or any non-null item stored in primary triggers that.
        GameCanvas.activeDialog = this;
    }

    @Override
    public final void onKey(int key)
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        // Only the focused field receives the key; the base class then gets it as well.
        if ( selected == 0 )
            optionA.handleKey( key );
        else
            optionB.handleKey( key );
        super.onKey(key);
    }

    @Override
    public final void onEvent(int event, Object data)
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
    }

    @Override
    public final void update()
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        // Both held keys are checked in turn, so if both are held the second one decides focus.
        if ( GameCanvas.keyHeld[intConstants2[5]] )
            selected = intConstants2[2];
        if ( GameCanvas.keyHeld[intConstants2[15]] )
            selected = intConstants2[8];
        // The two fields get swapped dirty entries depending on focus, the focused field's command
        // menu becomes tertiary, and only the focused field is updated.
        if ( selected == 0 )
        {
            optionA.dirty = intConstants2[8] != 0;
            optionB.dirty = intConstants2[2] != 0;
            tertiary = optionA.commandMenu;
            optionA.update();
        }
        else
        {
            optionA.dirty = intConstants2[2] != 0;
            optionB.dirty = intConstants2[8] != 0;
            tertiary = optionB.commandMenu;
            optionB.update();
        }
        // Touch focus changes only on pointer devices during a press, and only while
        // GameCanvas.gameOver is set.
        if ( GameCanvas.hasPointer && GameCanvas.isPressed )
        {
            if ( GameCanvas.gameOver )
            {
                if ( GameCanvas.isTouchIn( optionA.x, optionA.y, optionA.width, optionA.height ) )
                    selected = intConstants2[2];
                if ( GameCanvas.isTouchIn( optionB.x, optionB.y, optionB.width, optionB.height ) )
                    selected = intConstants2[8];
            }
        }
        // Menu items are placed every frame from the current screen size, so they follow size
        // changes; empty slots are skipped.
        if ( secondary != null )
        {
            secondary.x = GameCanvas.screenWidth / intConstants2[5] - intConstants2[16];
            secondary.y = GameCanvas.screenHeight - intConstants2[17];
        }
        if ( primary != null )
        {
            primary.x = GameCanvas.screenWidth / intConstants2[5] - intConstants2[18];
            primary.y = GameCanvas.screenHeight - intConstants2[17];
        }
        if ( tertiary != null )
        {
            tertiary.x = GameCanvas.screenWidth / intConstants2[5] + intConstants2[19];
            tertiary.y = GameCanvas.screenHeight - intConstants2[17];
        }
        super.update();
    }

    public final void setOptions(String labelA, String labelB)
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;

        // labelWidth is the wider of the two labels in pixels, so both fields start at the same x
        // and their labels right-align to it.
        labelWidth = BitmapFont.fontOmega.width( labelA ) > BitmapFont.fontOmega.width( labelB ) ? BitmapFont.fontOmega.width( labelA ) : BitmapFont.fontOmega.width( labelB );

        anchorX = intConstants2[1];
        selected = intConstants2[2];
        // Narrow screens use a different left margin.
        if ( GameCanvas.screenWidth <= intConstants2[3] )
            anchorX = intConstants2[4];
        optionA.x = anchorX + labelWidth + intConstants2[4];
        // Field A sits above field B because its y subtracts hudOffset scaled by a table entry,
        // while B subtracts it once.
        optionA.y = GameCanvas.screenHeight - intConstants2[5] * GameScene.hudOffset - intConstants2[6];
        optionA.width = GameCanvas.screenWidth - intConstants2[5] * anchorX - labelWidth - intConstants2[7];
        optionA.height = GameScene.hudOffset + intConstants2[5];
        optionA.dirty = intConstants2[8] != 0;
        optionA.label = labelA;
        optionB.x = anchorX + labelWidth + intConstants2[4];
        optionB.y = GameCanvas.screenHeight - GameScene.hudOffset - intConstants2[9];
        optionB.width = GameCanvas.screenWidth - intConstants2[5] * anchorX - labelWidth - intConstants2[7];
        optionB.height = GameScene.hudOffset + intConstants2[5];
        optionB.label = labelB;
        // Focus starts on field A, so its command menu is the initial tertiary item.
        tertiary = optionA.commandMenu;
    }

    @Override
    public final void render(ScaledGraphics g)
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        // The box top rises by motd line heights and its height grows by the same amount, so its
        // bottom stays at screenHeight minus intConstants2[11] minus tileHeight plus
        // intConstants2[13] whatever the line count.
        GameCanvas.mainMenu.drawTextList( g, anchorX, GameCanvas.screenHeight - intConstants2[11] - GameScene.tileHeight - motd * intConstants2[12], GameCanvas.screenWidth - ( anchorX << intConstants2[8] ), intConstants2[13] + motd * intConstants2[12], wrappedLines, null );
        // Each label is drawn left of its field, starting labelWidth plus a gap before the field's
        // x, with a colon appended.
        BitmapFont.fontOmega.drawText( g, optionA.label + ": ", optionA.x - labelWidth - intConstants2[14], optionA.y + intConstants2[14], intConstants2[2] );
        optionA.paintWithClip( g );
        g.setClip( intConstants2[2], intConstants2[2], GameCanvas.screenWidth, GameCanvas.screenHeight );
        BitmapFont.fontOmega.drawText( g, optionB.label + ": ", optionB.x - labelWidth - intConstants2[14], optionB.y + intConstants2[14], intConstants2[2] );
        optionB.paintWithClip( g );
        super.render( g );
    }
}
