/*
 * Holds one ticker entry: its font, its text and how long it is held on screen. The full
 * constructor takes all three values. The one-argument constructor uses BitmapFont.fontLarge and
 * messageData[0], which the static initializer decodes from a six-byte array and unpacks at four
 * characters per int.
 */
package game8;

public final class TickerMessage
{
   BitmapFont font;
   /**
    * Public and mutable; MessageTicker.enqueue appends merged text to it in place.
    */
   public String text;
   /**
    * MessageTicker.tick ends the hold once its phase timer exceeds this.
    */
   public int duration;
   
   public TickerMessage(String Text, BitmapFont theFont, int Duration)
   {
      font = theFont;
      text = Text;
      duration = Duration;
      
   }
   
   public TickerMessage(String p_text)
   {
      font = BitmapFont.fontLarge;
      text = p_text;
      // Requires messageData to hold at least one entry; an empty table makes this index throw.
      duration = messageData[0];
 
   }

   // Always equal to itself, so the checks against it never fire.
   private static int guardMessage;
   private static String encodedMessageStrings;
   private static int[] messageData;
   private static void initMessageData()
   {
 
      if (guardMessage != guardMessage) { int guardValue = guardMessage; }
      
      // Every four characters pack one int.
      int count = encodedMessageStrings.length() / 4;
      messageData = new int[count];
      for (int i = 0; i < count; i++)
         messageData[i] = encodedMessageStrings.charAt(i * 4) << 24 | encodedMessageStrings.charAt(i * 4 + 1) << 16 | encodedMessageStrings.charAt(i * 4 + 2) << 8 | encodedMessageStrings.charAt(i * 4 + 3);
      
         
      
   }
   static { initEncodedMessageStrings(); initMessageData(); }
   private static void initEncodedMessageStrings() 
   { 
       
      if (guardMessage != guardMessage) { int guardValue = guardMessage; }
      
       // Four payload bytes followed by two checksum bytes; index 4 keeps Java's default of 0.
       byte[] encoded_strings = new byte[6]; 
encoded_strings[0] = 27; 
encoded_strings[1] = -115; 
encoded_strings[2] = -116; 
encoded_strings[3] = 95; 
encoded_strings[5] = 20;
      encodedMessageStrings = decodeMessageText(encoded_strings);
   }

   
   /**
    * Uses the same scramble and checksum as the other decoders; a checksum mismatch returns an
    * empty string, and messageData then has no entries.
    */
   private static String decodeMessageText(byte[] p_encoded)
   {

      if (guardMessage != guardMessage) { int guardValue = guardMessage; }
      int length = p_encoded.length-2;

      byte[] decoded = new byte[length];

      byte[] keyUpd =  {};
      for (int i = 0; i < length; i++)
      {
         int x = p_encoded[i] & 0xff;
         int k = (i*13) & 0xff;

         byte[] key = keyUpd;

         int s = key[(7*i+3) & 0xf] & 0xff;
         x = x ^ k ^ s;

         s = key[(i & 0xf)] & 0xff;
         
         x = x - s;
         decoded[i]=(byte)(x & 0xff);
      }
      
      
      
      int checksum = 0;
      for (int i = 0; i < length; i++)
         checksum = (checksum * 31 + (((int) decoded[i] & 0xff)))&0xffff;

      if (checksum != ((((int)p_encoded[length] & 0xff) << 8) | (((int)p_encoded[length+1] & 0xff))))
         return ""; 

      try
      {
         return new String(decoded,0,length,"UTF-8");
      }
      catch (Exception e)
      {
         return "";
      }
   }

}
