/*
 * A plain record of public fields that other code fills and reads; its own logic is limited to
 * construction and static setup. When the class loads, the static block decodes a byte array into
 * encodedString2 and packs it into constTable2. Static initialization finishes before any instance
 * exists, so the table is ready when defaultLevel is assigned and when the constructor sizes
 * chunks and sizes from constTable2[1].
 */
package game8;

import javax.microedition.lcdui.Image;

public final class LevelData
{

	public byte[] data;     
	public int index;
	public short count;
	public byte[][] chunks;
	public byte[] sizes;
	public byte kind;
	public byte flags;
	public Coords[] sprites;
	public SpriteData[] frames;
	public byte defaultValue;
	public String name;
	public byte[][] palettes;
	public byte[] attributes;
	public Image[] images;
	/**
	 * The cast keeps only the low 8 bits of the table value.
	 */
	public byte defaultLevel = (byte) constTable2[0];
	private static String encodedString2;
	private static int[] constTable2;
        
       
        private static int opaqueFlag2=0;
        
        /**
         * The last two bytes of the array are the checksum that decodeString2 checks; the bytes
         * before them are the text.
         */
        private static void initEncodedString2()
        {
                if(opaqueFlag2!=opaqueFlag2) {return;}
encodedString2=decodeString2(new byte[]{-127, -109, -110, 126, -105, -18, 17, -122, 0, 4});
                
        }
        /**
         * Same transform and 16-bit checksum as decodeString3 in HighScores. Returns "" on a
         * checksum mismatch or an encoding error, and initConstants2 then builds an empty table.
         */
        private static String decodeString2(byte[] encodedBytes)
        {       
                if(opaqueFlag2!=opaqueFlag2) {return "";}
             
                        int b;
                        int length=encodedBytes.length;
                        byte[] encryptedChars=new byte[length-2];
                        byte[] thirdEye={
                        }
                        ;
                        int i;
                        for(i=0;i<encryptedChars.length;i++)
                        {
                                encryptedChars[i]=(byte)((((encodedBytes[i]&0xFF)
                                	^((i*13)&0xFF)
                                	^(thirdEye[((i*7)+3)&0xF]&0xFF))
                                        -(thirdEye[i&0xF]&0xFF)
                                		)&0xFF);
                        }
                        
                        
                        i=0;
                        b=0;
                                
                        while(i<encryptedChars.length)
                        {
                                //hash of the decoded bytes
                                b=(encryptedChars[i]&0xFF)+(((b*31))&0xFFFF);
                                i++;
                        }
                        // The product alone is masked in the loop, so this mask is what brings b
                        // into the 16-bit checksum range.
                        b=b&0xFFFF;
                        
                        //the last two bytes hold the expected hash
                        int checksum=(((encodedBytes[length-2])&0xFF)<<8)|((encodedBytes[length-1]&0xFF));
                        if(checksum!=b)
                        {
                                return "";
                        }
                        
                try
                {
                  return new String(encryptedChars, 0, encryptedChars.length, "UTF-8");
                }
                catch (Exception e)
                {
                  return "";
                }
        }
        /**
         * Four chars make one int, the first in the high byte; chars left over after the last full
         * group of four are dropped.
         */
        private static void initConstants2()
        {
        	if(opaqueFlag2!=opaqueFlag2) return;
               //every four chars form one int of the constant table
               int encodedLength=encodedString2.length();
               constTable2=new int[encodedLength/4];
               int i=0;
               while(i<constTable2.length)
               {
                   constTable2[i]=(encodedString2.charAt((i*4))<<24)|(encodedString2.charAt((i*4)+1)<<16)|(encodedString2.charAt((i*4)+2)<<8)|(encodedString2.charAt((i*4)+3));
                   i++;
               }
        }
        
        /**
         * encodedString2 must be set before initConstants2 reads its length, so these two calls
         * cannot swap.
         */
        static
        {
                initEncodedString2();
        	initConstants2();
        }
        
	/**
	 * Only the outer array of chunks is allocated; each of its constTable2[1] rows stays null
	 * until something assigns it, and sizes gets one slot per row.
	 */
	public LevelData()
	{
		chunks = new byte[constTable2[1]][];
		sizes = new byte[constTable2[1]];
	}
}
