/*
 * Holds one status message with an optional second line and draws it centred on Clock.centerX over
 * a panel. setMessage, show and showDefault fill it in, clear empties it, and draw picks one of
 * three layouts from visible and secondLine. Positions, sizes and flag values come from
 * statusData, which the static initializer unpacks from a decoded string before any use.
 */
package game8;

public final class StatusLine
{
   private static String text;
   private static String secondLine;
   static boolean active;
   private static int[] statusData;
   
   public static boolean visible;

   public static void clear()
   {
      
      if (guardStatus != guardStatus) { int guardValue = guardStatus; }
      
      text = "";
      secondLine = null;

      // Both flags and the timer are set from the same entry, statusData[9].
      visible = statusData[9] != 0;
      timeLeft = statusData[9];
      active = statusData[9] != 0;
   }
   public static void draw(ScaledCanvas g)
   {
      
      if (guardStatus != guardStatus) { int guardValue = guardStatus; }
       
               
      String faText = text;
      // A non-null World2.overrideText replaces the stored text for drawing only.
      if (World2.overrideText != null)
         faText = World2.overrideText;
      // Draws only while active, and then only when not visible or when timeLeft has fallen to
      // statusData[2] or below; nothing is drawn while World.hidden is set.
      if (active && (!visible || (timeLeft <=statusData[2])))
         if (!World.hidden)
         {         
            PanelDrawer.drawButton(Clock.centerX - statusData[3], statusData[4], statusData[5], statusData[6], g);
            
            if (visible)
            {
               // The clock is placed left of the text: the text width is divided by statusData[7]
               // and statusData[4] is subtracted.
               int x = Clock.centerX - BitmapFont.fontRegular.measureWidth(faText) / statusData[7] - statusData[4];
               Clock.drawTime(x, statusData[8], g, statusData[9] != 0);
              
               BitmapFont.fontRegular.drawString(g, faText, Clock.centerX + statusData[10], statusData[11], statusData[7]);
            }
            else if (secondLine != null)
            {
               BitmapFont.fontRegular.drawString(g, faText, Clock.centerX, statusData[12], statusData[7]);
               BitmapFont.fontLarge.drawString(g, secondLine, Clock.centerX, statusData[13], statusData[7]);
               
            }
            else
            {
               BitmapFont.fontRegular.drawString(g, faText, Clock.centerX, statusData[11], statusData[7]);
               
            }
         }
}
      
   
   
      
   public static void show(String faText)
   {
      
      if (guardStatus != guardStatus) { int guardValue = guardStatus; }
      
      // show never sets a second line, and it uses statusData[1] as the timer.
      setMessage(faText, null, statusData[1]);
      visible = statusData[0] != 0;
   }
   public static void showDefault()
   {
      
      if (guardStatus != guardStatus) { int guardValue = guardStatus; }
      
      setMessage(StringTable.defaultText, null, statusData[1]);
      visible = statusData[0] != 0;
   }
     
   /**
    * A null faText leaves all state untouched; otherwise text, secondLine and timeLeft are
    * replaced and active is set from statusData[0].
    */
   public static void setMessage(String faText, String faSecondLine, int time)
   {
      
      if (guardStatus != guardStatus) { int guardValue = guardStatus; }
      
      if (faText != null)
      {
         active = statusData[0] != 0;
         
         text = faText;
         secondLine = faSecondLine;
         timeLeft = time;
         
      }
   }
   /**
    * Compared with statusData[2] in draw to decide when the visible layout appears.
    */
   public static int timeLeft;

   // Always equal to itself, so the checks against it never fire.
   private static int guardStatus;
   private static String encodedStatusStrings;
   /**
    * Uses the same scramble, checksum and empty-string results as MessageTicker.decodeTickerText,
    * but with a local sixteen-byte key.
    */
   private static String decodeStatusText(byte[] p_encoded)
   {
 
      if (guardStatus != guardStatus) { int guardValue = guardStatus; }
      int length = p_encoded.length-2;

      byte[] decoded = new byte[length];

      byte[] keyBytes =  new byte[16]; // key placeholder
      byte[] keyUpd =  keyBytes;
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
   static { initEncodedStatusStrings(); initStatusData(); }
   private static void initEncodedStatusStrings() 
   { 
       
      if (guardStatus != guardStatus) { int guardValue = guardStatus; }
      
           byte[] encoded_strings =  {};
        
     
     // This must run before initStatusData, which reads encodedStatusStrings.
     encodedStatusStrings = decodeStatusText(encoded_strings);
 
   }
   private static void initStatusData()
   {
 
      if (guardStatus != guardStatus) { int guardValue = guardStatus; }
      
      // Every four characters pack one int.
      int count = encodedStatusStrings.length() / 4;
      // Four characters per int, big-endian; leftover characters are dropped.
      statusData = new int[count];
      for (int i = 0; i < count; i++)
         statusData[i] = encodedStatusStrings.charAt(i * 4) << 24 | encodedStatusStrings.charAt(i * 4 + 1) << 16 | encodedStatusStrings.charAt(i * 4 + 2) << 8 | encodedStatusStrings.charAt(i * 4 + 3);
      
         
   }
}
