/*
 * Keeps one on-screen caption in static state. show, setText and showDefault store the text, an
 * optional subtitle and a duration, and clear resets them. draw paints the stored caption each
 * frame in one of three layouts. Every position, size and flag value comes from the constants
 * array, which the static block builds from a decoded byte array. initEncodedTable must run before
 * initConstants, because initConstants reads encodedTable.
 */
package game21;

//==============================================================================
//
//==============================================================================
public final class Caption {
    static boolean visible;
    private static String text;
    private static String subtitle;   
    public  static int duration;
    public static boolean twoLine=false;

    private static int[] constants;
    
    static {
        initEncodedTable();
        initConstants();
    }
    /**
     * Declared after the static block but with no initializer, so the value that block assigns is
     * not overwritten when field initializers run in textual order.
     */
    private static String encodedTable;
//==========================================================================
// setText
//==========================================================================
    public static void setText(String message) {
        // show never touches twoLine, so setText sets the flag afterwards; this even happens when
        // message is null and show stored nothing.
        Caption.show(message, null, constants[1]);
        twoLine=constants[0]!=0;
    }    

//==========================================================================
// clear
//==========================================================================
    public static void clear() {
        text        = "";
        subtitle    = null;
        twoLine     = constants[9]!=0;
        duration    = constants[9];
        visible     = constants[9]!=0;
    }
//==========================================================================
// paint
//==========================================================================
    public static void draw(ScaledGraphics g) {
        // The override is copied into a local only, so it affects this frame and the stored text
        // is still there once the override is removed.
        String tempText = text;

        if (null != Config.captionOverride) { tempText = Config.captionOverride; }

        // A two-line caption is hidden once duration exceeds constants[2]. Other layouts ignore
        // duration, and nothing in this class counts it down.
        if (visible && !(twoLine && duration>constants[2])) {
            if(!World.captionSuppressed ){
                HudRenderer.drawHighlightBox(Screen.centerX-constants[3],constants[4],constants[5],constants[6],g);
                if (twoLine) {
                    int x = Screen.centerX - (Font.outlineFont.getStringWidth(tempText)/constants[7]) - constants[4];
                    Screen.drawIndicator(x, constants[8], g, constants[9]!=0);
                    x = Screen.centerX+constants[10];
                    Font.outlineFont.drawString(g, tempText, x, constants[11], constants[7]);
                } else if (subtitle != null) {
                    Font.outlineFont.drawString(g, tempText, Screen.centerX, constants[12], constants[7]);
                    Font.infoFont.drawString(g, subtitle, Screen.centerX, constants[13], constants[7]);
                } else {
                    Font.outlineFont.drawString(g, tempText, Screen.centerX, constants[11], constants[7]);
                }        
            }        
        }
    }

//==========================================================================
// 
//==========================================================================
    public static void showDefault() {
        Caption.show(StringTable.defaultCaption,null,constants[1]);
        twoLine=constants[0]!=0;
    }
//==========================================================================
// show
//==========================================================================
    public static void show(String newText, String newSubtitle, int newDuration) {
        // A null text is ignored entirely, leaving the previous caption, subtitle, duration and
        // visibility in place.
        if (newText != null) {
            visible = constants[0]!=0;
            text = newText;
            subtitle = newSubtitle;
            duration = newDuration;
        }
    }
      
    //==========================================================================
    // decode
    //==========================================================================
    private static String decodeString(byte[] stringData) {
        // The last two bytes hold a big-endian checksum, and the bytes before them are payload.
        // Each payload byte is XORed with the low byte of i*13 and with key byte ((i*7)+3)&0xF,
        // then key byte i&0xF is subtracted.
        int dataLen = stringData.length-2;        
        byte[] sdata = new byte[dataLen];
        byte[] k = new byte[16]; // key placeholder
        for (int i = 0; i < dataLen; i++) {
            sdata[i] = (byte) ((((stringData[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (k[((i * 7) + 3) & 0xF]&0xFF)) -(k[i & 0xF]&0xFF));
        }
        
        // Computes a rolling hash h = (h*31 + b) & 0xFFFF over the decoded bytes. For bytes 0x41,
        // 0x42 it gives 65, then 65*31+66 = 2081 (0x0821). A mismatch or a failed UTF-8 conversion
        // returns an empty string instead of throwing.
        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            checksum = ((checksum * 31) + (sdata[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((stringData[dataLen] & 0xFF) << 8) | (stringData[dataLen + 1] & 0xFF)))
            return "";
    
        try  {             
            return new String(sdata, 0, dataLen, "UTF-8");
        }
        catch ( Exception e ){
            return "";
        }     
    }
    //===========================================
    private static void initEncodedTable() { 
        byte[] encString = new byte[] {
        };        
        encodedTable = Caption.decodeString(  
                encString
                );
    } 
		
    //===========================================
    private static void initConstants() { 
        String str = encodedTable;
        // Packs each group of four chars into one int, first char in the top byte, and drops any
        // trailing group shorter than four. For example, chars 0,0,1,2 give (1<<8)|2 = 258.
        int len = str.length()/4;
        constants = new int[len];
        for (int i=0; i<len; i++) {
            constants[i] = (str.charAt(i*4)<<24) 
            | (str.charAt(i*4+1)<<16) 
            | (str.charAt(i*4+2)<<8) 
            | (str.charAt(i*4+3))
            ;
        }
    } 
    
}
