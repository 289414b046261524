/*
 * Holds one ticker message for MarqueeTicker: the font it is drawn with, its text and the hold
 * time that advance compares phaseTimer against. MarqueeTicker.show rewrites text in place when it
 * merges a suffix into a queued item. The one-argument constructor supplies the info font and
 * constants[0] as the duration, while the three-argument one takes every value from the caller.
 */
package game21;

//==============================================================================
//
//==============================================================================
public final class TickerItem {
    
//--------------------------------
     Font font;
     
     public String text;
     public int duration;
     
    private static int[] constants;
    static {
        initEncodedTable();
        initConstants();
    }
    private static String encodedTable;
    
     //==========================================================================
    // constructor using the info font
    //==========================================================================
    public TickerItem(String text) {
        font = Font.infoFont;
        this.text = text;
        // This default hold time is the only entry read from this class's constants table.
        duration = constants[0];
    }
    
    //==========================================================================
    // constructor
    //==========================================================================
    public TickerItem(String text, Font font, int duration) {
        this.font = font;
        this.text = text;
        this.duration = duration;
    }
    private static void initConstants() { 
        String str = encodedTable;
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
    private static void initEncodedTable() { 
        // The final two bytes are the checksum that decodeString compares against; the bytes
        // before them are payload, packed by initConstants four chars per int.
        encodedTable = decodeString( new byte[] {
                0x1B, -115, -116, 0x5F, 0x00, 0x14
        });
    } 
    private static String decodeString(byte[] stringData) {
        int dataLen = stringData.length-2;        
        byte[] sdata = new byte[dataLen];
        byte[] k = new byte[] {};
        for (int i = 0; i < dataLen; i++) {
            sdata[i] = (byte) ((((stringData[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (k[((i * 7) + 3) & 0xF]&0xFF)) -(k[i & 0xF]&0xFF));
        }
        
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
}
