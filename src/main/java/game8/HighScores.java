/*
 * Keeps name-and-score records as "name:score" strings in one shared vector. The vector is loaded
 * from record storage when the class initializes and written back in full after every change. The
 * static initializer first builds the store name and an integer constant table from encoded byte
 * arrays. It then reads a count followed by UTF strings. put replaces a key's record, remove
 * deletes the first match, getValue and list only read, and each change ends in save, which writes
 * the layout the loader reads.
 */
package game8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class HighScores
{
    private static String storeName;
    /**
     * Records in "name:score" form, shared by every static method here; the order is insertion
     * order, not score order.
     */
    private static SynchronizedVector entries;
    /**
     * Built by initConstants3; supplies the loop start, the offset past the colon and the
     * not-found value used below.
     */
    private static int[] constTable3;
    private static String encodedString3;
    private static int opaqueFlag3=0;
   
        
        /**
         * Order matters here: initConstants3 reads encodedString3, so initEncodedStrings3 must run
         * first, and the loader below indexes constTable3. Any exception while loading, such as a
         * truncated record, is swallowed, and the records read before it stay in the list.
         */
        static
        {
            initEncodedStrings3();
            initConstants3();
        	entries = new SynchronizedVector();
            entries.removeAllElements();
            try
            {
                byte[] data=RMS.load(storeName);
                if(data!=null)
                {
                	ByteArrayInputStream bais = new ByteArrayInputStream(data);
                	DataInputStream in = new DataInputStream(bais);
                        // The first int is the record count that save writes; the loop then reads
                        // one UTF string per record.
                        int i = in.readInt();
                        int i2=constTable3[0];
                        while(i2<i)
                        {
                            entries.addElement(in.readUTF());
                            i2++;
                        }
                        in.close();
                        bais.close();
                }
            }
            catch (Exception e)
            {
            }
        }
        
        /**
         * Sets the storage record name and the string that initConstants3 turns into constTable3.
         */
        private static void initEncodedStrings3()
        {
                if(opaqueFlag3!=opaqueFlag3) {return;}
             
				   storeName=decodeString3(new byte[]{});
                   encodedString3=decodeString3(new byte[]{});
               
        }
        /**
         * Reverses a per-byte transform keyed on position and on thirdEye, then checks a 16-bit
         * hash stored in the last two input bytes; on a hash mismatch or an encoding error it
         * returns "" instead of throwing.
         */
        private static String decodeString3(byte[] encodedBytes)
        {       
                if(opaqueFlag3!=opaqueFlag3) {return "";}
             
                        int b;
                        int length=encodedBytes.length;
                        // Two bytes shorter than the input because the trailing pair is the
                        // checksum, not text.
                        byte[] encryptedChars=new byte[length-2];
                        byte[] thirdEye={
                        }
                        ;
                        int i;
                        for(i=0;i<encryptedChars.length;i++)
                        {
                                // Each byte is XORed with (i*13)&0xFF and with
                                // thirdEye[((i*7)+3)&0xF], then thirdEye[i&0xF] is subtracted, all
                                // modulo 256; for i=1 the two table indexes are 10 and 1.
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
                        // Only the product is masked inside the loop, so b can exceed 0xFFFF by up
                        // to 255; this final mask puts it in the same 16-bit range as the stored
                        // checksum.
                        b=b&0xFFFF;
                        
                        //the last two bytes hold the expected hash
                        int checksum=(((encodedBytes[length-2])&0xFF)<<8)|((encodedBytes[length-1]&0xFF));
                        if(checksum!=b)
                        {
                                return "";
                        }
                        
                try
                {
                  // Naming UTF-8 keeps the result independent of the platform's default encoding.
                  return new String(encryptedChars, 0, encryptedChars.length, "UTF-8");
                }
                catch (Exception e)
                {
                  return "";
                }
        }
        
        
        /**
         * Packs each run of four chars into one int, the first char in the high byte; chars
         * 0,0,1,2 give 258, and a trailing group shorter than four is dropped by the integer
         * division.
         */
        private static void initConstants3()
        {
        	if(opaqueFlag3!=opaqueFlag3) return;
               //every four chars form one int of the constant table
               int encodedLength=encodedString3.length();
               constTable3=new int[encodedLength/4];
               int i=0;
               while(i<constTable3.length)
               {
                   constTable3[i]=(encodedString3.charAt((i*4))<<24)|(encodedString3.charAt((i*4)+1)<<16)|(encodedString3.charAt((i*4)+2)<<8)|(encodedString3.charAt((i*4)+3));
                   i++;
               }
        }



        
    /**
     * Uses the first entry that starts with name plus a colon, so "ab" does not match "abc:5". The
     * score is parsed from constTable3[1] chars past the colon, and the p check demands more chars
     * than that. When nothing matches or the number does not parse, it returns constTable3[2].
     */
    public static int getValue(String name)
    {
    	if(opaqueFlag3!=opaqueFlag3) return -1;
        int i=constTable3[0];
        while(i<entries.size())
        {
            String s=(String)entries.elementAt(i);
            if(s.startsWith(name+":"))
            {
                int p=s.indexOf(":");
                if(p>=0&&p<s.length()-constTable3[1])
                {
                    try
                    {
                        return Integer.parseInt(s.substring(p+constTable3[1]));
                    }
                    catch (Exception e)
                    {
                        return constTable3[2];
                    }
                }
            }
            i++;
        }
        return constTable3[2];
    }
    /**
     * Rewrites the whole list, count first and then each string, in the layout the static
     * initializer reads. Write and storage errors are ignored, so the in-memory list keeps the
     * change even if nothing was stored.
     */
    private static void save()
    {	
    	if(opaqueFlag3!=opaqueFlag3) return;
        DataOutputStream dos;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        dos = new DataOutputStream(baos);
        try
        {
        	dos.writeInt(entries.size());
                int i=constTable3[0];
                while(i<entries.size())
                {
		    dos.writeUTF((String)entries.elementAt(i));
                    i++;
                }
		dos.flush();
		baos.flush();
                RMS.store(storeName,baos.toByteArray());
        }
        catch (Exception e)
        {
        }
    }
   /**
    * Empties the list and stores the empty state at once.
    */
   public static void clear()
    {
       if(opaqueFlag3!=opaqueFlag3) return;
        entries.removeAllElements();
        save();
    }
    /**
     * Matches either "key:..." or an entry equal to the bare key. It stops after the first match
     * and saves only when something was removed.
     */
    public static void remove(String key)
    {
    	if(opaqueFlag3!=opaqueFlag3) return;
        int i=constTable3[0];
        while(i<entries.size())
        {
            String s=(String)entries.elementAt(i);
            if(s.startsWith(key+":") || s.equals(key))
            {
                entries.removeElementAt(i);
                save();
                break;
            }
            i++;
        }
    }
    /**
     * Returns a new vector of display lines, each numbered from its index plus constTable3[1].
     * Each line holds the text before the first colon, or the whole entry when it has none. The
     * stored list is left unchanged.
     */
    public static SynchronizedVector list()
    {
    	if(opaqueFlag3!=opaqueFlag3) return null;
        SynchronizedVector v=new SynchronizedVector();
        int i=constTable3[0];
        while(i<entries.size())
        {
            String s=(String)entries.elementAt(i);
            String s1;
            int p=s.indexOf(":");
            if(p>=0)
            {
                s1=s.substring(constTable3[0],p);
            }
            else
            {
                s1=s;
            }
            v.addElement((i+constTable3[1])+". "+s1);
            i++;
        }
        return v;
    }
    /**
     * Calling remove first drops an existing record for the key, so one put does not leave two
     * records for it. The new record always goes to the end, and when a record was found the data
     * is saved twice.
     */
    public static void put(String key,int score)
    {
    	if(opaqueFlag3!=opaqueFlag3) return;
        remove(key);
        entries.addElement(key+":"+score);
        save();
    }
}
