/*
 * A dialog showing a wrapped message above a single text field. The constructor sizes the field
 * from the screen and HUD dimensions, with a different left inset on narrow screens, and takes the
 * field's command menu as the tertiary item. setText clears the field, sets its input mode, wraps
 * the text, builds a command menu item, positions all three menu items and makes the panel
 * GameCanvas's active dialog. Keys, updates and rendering go to the field first and then to the
 * Widget base.
 */
package game15;

public final class TextPanel extends Widget
{
    public TextField2 box;
    private String[] lines;
    /**
     * This initializer reads the int table, which the static block has already filled because
     * class initialization runs before any instance is built.
     */
    private int offsetX = intConstants3[0];

    private static String encodedConstants;
    private static int[] intConstants3;
    private static int opaqueFlag = 0;

static {
    // Decoding must come first because the int table is packed from the decoded string.
    initEncoded();
    initIntConstants4();
}

// Packs every four characters of the decoded string into one int constant.
private static void initIntConstants4()
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        String encoded = encodedConstants;

                // Four characters make one int, most significant first; leftover characters at the
                // end are dropped.
                int len = encoded.length() / 4;
int[] arr = new int[len];
int i = 0;
while (i < len)
{
    arr[i]=(((int)(encoded.charAt((i*4)+0))) << 24) |
           (((int)(encoded.charAt((i*4)+1))) << 16) |
           (((int)(encoded.charAt((i*4)+2))) << 8) |
           (((int)(encoded.charAt((i*4)+3))));
    i++;
}
intConstants3 = arr;
    }

private static void initEncoded()
{
    if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
    encodedConstants = decodeString( new byte[] {} );
}

// Decodes an obfuscated byte array; returns an empty string if the trailing checksum does not match.
private static String decodeString(byte[] d) {
    if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
    // The final two bytes are a big-endian 16-bit checksum of the decoded payload; a mismatch
    // yields an empty string.
    int len = d.length - 2;
    byte[] out = new byte[len];
    
    byte[] k = {};
    
    for (int s = 0; s < len; s++) {
        int keyIdx = (s * 7 + 3) & 15;
        int maskIdx = s & 15;
        
        int val = d[s] & 255;
        val = val ^ ((s * 13) & 255);
        val = val ^ (k[keyIdx] & 255);
        val = val - (k[maskIdx] & 255);

        out[s] = (byte) (val & 255);
    }
    
    int z = 0;
    for (int k_idx = 0; k_idx < len; k_idx++) {
        z = (z * 31 + (out[k_idx] & 255)) & 65535;
    }
    
    int expected = ((d[len] & 255) << 8) | (d[len + 1] & 255);
    if (z != expected) return ""; 
    
    try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
}

public TextPanel()
    {
        // Narrow screens use a different left inset, which moves the field and the message box.
        if ( GameCanvas.screenWidth <= intConstants3[1] )
            offsetX = intConstants3[2];
        box = new TextField2();
        box.x = offsetX + intConstants3[2];
        box.y = GameCanvas.screenHeight - GameScene.hudOffset - intConstants3[3];
        box.width = GameCanvas.screenWidth - intConstants3[4] * ( offsetX + intConstants3[2] );
        box.height = GameScene.hudOffset + intConstants3[4];
        // The field is given its dirty flag once here, unlike ChoicePanel, which resets it every
        // frame.
        box.dirty = intConstants3[5] != 0;
        tertiary = box.commandMenu;
    }

    public final void setText(String text, MenuItem right, int mode)
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        // If any step throws, the remaining steps are skipped and the panel is not made the active
        // dialog.
        try
        {
            box.setText( "" );
            box.setInputMode( mode );
            // The wrap width uses the same expression render uses for the message box width, so
            // the wrapped lines fit that box.
            lines = BitmapFont.fontOmega.wrapToArray( text, GameCanvas.screenWidth - ( offsetX << intConstants3[5] ) );
            // secondary is rebuilt on each call and bound to GameCanvas, while primary comes from
            // the caller.
            secondary = new MenuItem( StringTable.commandLabel, GameCanvas.getInstance(), intConstants3[6], null );
            primary = right;

            if ( secondary != null )
            {
                secondary.x = GameCanvas.screenWidth / intConstants3[4] - intConstants3[7];
                secondary.y = GameCanvas.screenHeight - intConstants3[8];
            }

            if ( primary != null )
            {
                primary.x = GameCanvas.screenWidth / intConstants3[4] - intConstants3[9];
                primary.y = GameCanvas.screenHeight - intConstants3[8];
            }

            // tertiary was set in the constructor from the field's command menu.
            if ( tertiary != null )
            {
                tertiary.x = GameCanvas.screenWidth / intConstants3[4] + intConstants3[10];
                tertiary.y = GameCanvas.screenHeight - intConstants3[8];
            }

            GameCanvas.activeDialog = this;
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public final void onKey(int key)
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        box.handleKey( key );
        super.onKey(key);
    }

    @Override
    public final void update()
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        box.update();
        super.update();
    }

    @Override
    public final void render(ScaledGraphics g)
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        // Unlike ChoicePanel, the box height is a fixed table entry and does not grow with the
        // number of lines.
        GameCanvas.mainMenu.drawTextList( g, offsetX, GameCanvas.screenHeight - intConstants3[11] - GameScene.tileHeight, GameCanvas.screenWidth - ( offsetX << intConstants3[5] ), intConstants3[12], lines, null );
        box.paintWithClip( g );
        super.render( g );
    }
}
