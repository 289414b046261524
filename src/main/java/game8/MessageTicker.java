/*
 * Runs a one-line scrolling message banner from static state: enqueue adds messages to a queue,
 * tick advances a phase machine once per call, and draw paints the current message at
 * scrollOffset. Each message enters from the right screen edge and eases toward restX. It then
 * holds for its own duration, scrolls out to the left and waits a gap before the next queued
 * message is taken. Every tuning constant is read from tickerData, which the static initializer
 * unpacks from a decoded string, so that setup must finish before any other call. enqueue folds
 * exact or prefix-matching repeats into existing messages instead of queuing them.
 */
package game8;

public final class MessageTicker {
   /**
    * Height of the banner strip; the static initializer and tick set it from tickerData, and draw
    * uses it for the background and the clip.
    */
   public static int lineY;  
   /**
    * Waiting messages, oldest at the head.
    */
   private static SynchronizedVector pending;
   private static TickerMessage current;
   /**
    * State of tick's machine, compared against tickerData entries rather than literals, so each
    * state's value is whatever its entry holds.
    */
   private static int phase;
   /**
    * Reset on every phase change; the hold and gap phases advance it by tickerData[9] per tick.
    */
   private static int phaseTimer;
   /**
    * X position of the text's left edge.
    */
   private static int scrollOffset;  
   /**
    * Pixel width of the current text, measured once when it becomes current.
    */
   private static int textWidth;  
   /**
    * X where scrolling in settles; scrolling out ends once the text's right edge passes left of
    * it.
    */
   private static int restX;  
   
   
   // Always equal to itself, so the checks against it never fire.
   private static int guardTicker;  
   private static String encodedStrings;
   private static int[] tickerData;
   private static void initTickerData()
   {
 
      if (guardTicker != guardTicker) { int guardValue = guardTicker; }
      
      // Every four characters pack one int.
      int count = encodedStrings.length() / 4;
      // Characters after the last full group of four are dropped, and an empty string gives an
      // empty table.
      tickerData = new int[count];
      // Big-endian packing: the characters 0, 0, 1, 2 give 1<<8 | 2 = 258.
      for (int i = 0; i < count; i++)
         tickerData[i] = encodedStrings.charAt(i * 4) << 24 | encodedStrings.charAt(i * 4 + 1) << 16 | encodedStrings.charAt(i * 4 + 2) << 8 | encodedStrings.charAt(i * 4 + 3);
      
         
   }

   public static void tick()
   {
      
      if (guardTicker != guardTicker) { int guardValue = guardTicker; }
      
      
      // While paused, the strip height is forced to tickerData[6] on every tick.
      if (Clock.paused)
         lineY = tickerData[6];

      if (phase == 0)
      {
         // Each tick covers a fraction of the remaining distance; with a divisor of 4, an offset
         // of 100 and restX 0, it moves to 75, then 57, using integer division.
         scrollOffset += (restX - scrollOffset) / tickerData[7];
         

         // Once within tickerData[7] of restX, the text snaps to restX plus tickerData[8] and the
         // hold starts; the return makes the new phase act from the next tick.
         if (scrollOffset - restX < tickerData[7])
         {
            scrollOffset = restX + tickerData[8];
            phase = tickerData[8];
            phaseTimer = tickerData[0];
            
            return;
         }
      }
      else if (phase == tickerData[8])
      {
         phaseTimer += tickerData[9];
         // The hold ends when the timer passes this message's own duration.
         if (phaseTimer > current.duration)
         {
            phase = tickerData[7];
            phaseTimer = tickerData[0];
            
            return;
         }
      }
      else if (phase == tickerData[7])
      {

         // The step size depends on whether the text's right edge is already left of the right
         // screen edge less tickerData[10].
         if (scrollOffset + textWidth < restX + Clock.width - tickerData[10])
            scrollOffset -= tickerData[11];
                                      
                                                
         else
            scrollOffset -= tickerData[8];

         // Scrolling out ends once the whole text lies left of restX.
         if (scrollOffset + textWidth < restX)
         {
            phase = tickerData[12];
            phaseTimer = tickerData[0];

            return;
         }
      }
      else if (phase == tickerData[12])
      {
         
         phaseTimer += tickerData[9];
         // The gap between messages ends when the timer passes tickerData[3].
         if (phaseTimer > tickerData[3])
         {
            phase = tickerData[5];
            phaseTimer = tickerData[0];

            return;
         }
      }
      else if (phase == tickerData[5])
      {

         if (pending.size() > 0)
         {

            TickerMessage next = (TickerMessage)pending.firstElement();
            pending.removeElementAt(tickerData[0]);

            // A queued message repeating the current text is dropped; the phase stays the same, so
            // the next tick tries the following one.
            if (current != null && next.text.equals(current.text))
               return; 

            current = next;
              
            // This width is reused by every scroll-out check.
            textWidth = next.font.measureWidth(current.text);
            phaseTimer = tickerData[0];
            phase = tickerData[0];
            // Starting at the right screen edge lets phase 0 ease the text in.
            scrollOffset = Clock.width;
         }
         else
         {
            // With nothing queued, draw paints nothing and this phase polls the queue on every
            // tick.
            current = null;
            if (Clock.paused)
               lineY = tickerData[0];
         }
      }
   }

   /**
    * Reverses a per-byte scramble: each byte is XORed with (13*i)&0xff and with the key byte at
    * (7i+3)&15, then the key byte at i&15 is subtracted, all modulo 256. The last two input bytes
    * are a big-endian 16-bit checksum of the result. A mismatch or a failed UTF-8 decode returns
    * an empty string.
    */
   private static String decodeTickerText(byte[] p_encoded)
   {
      if (guardTicker != guardTicker) { int guardValue = guardTicker; }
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
      
      
      
      // The hash is h = h*31 + b kept to 16 bits, so bytes 1 then 2 give 1, then 33.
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

   public static void draw(ScaledCanvas g)
   {
      
      if (guardTicker != guardTicker) { int guardValue = guardTicker; }
      int centerX = Clock.focused ? Clock.width : Clock.width;
      // With no current message, draw paints nothing.
      if (current != null)
      {
         
         // A full-screen clip for the background.
         g.setClip(tickerData[0], tickerData[0], Clock.width, Clock.height);
         
         // When not paused, PanelDrawer draws a panel; when paused, the strip is filled with
         // colour tickerData[0].
         if (!Clock.paused)
         {
            
            PanelDrawer.drawButton(tickerData[1], tickerData[2], centerX + tickerData[3], lineY + tickerData[4], g);
         }
         else
         {
            
            g.setColor(tickerData[0]);
            g.fillRect(tickerData[0], tickerData[0], centerX, lineY);

         }
         
         // Clipping to the strip cuts off text that is scrolling past either edge.
         g.setClip(tickerData[0], tickerData[0], centerX, lineY + tickerData[5]);
         
           
         current.font.drawString(g, current.text, scrollOffset, tickerData[5], tickerData[0]);

      }
      
   }

  
   /**
    * Ignores muted messages and exact repeats of the current or newest queued text. A message of
    * at least tickerData[4] characters whose first tickerData[4] characters match the current
    * message (before scroll-out) or the newest queued one is merged instead: the rest from its
    * first differing character, searched from index tickerData[13], is appended after a comma.
    */
   public static void enqueue(String faMessage, int duration, BitmapFont message_font)
   {
      
      if (guardTicker != guardTicker) { int guardValue = guardTicker; }
      
      if (StringUtil.isMutedFor(faMessage))
      {
         
         return;
      }

      boolean skip = false;

      if ((current != null) && (current.text !=null) && (faMessage.equals(current.text)))
         skip = true;
      else if ((pending.size() > 0) && (faMessage.equals(((TickerMessage)pending.lastElement()).text)))
         skip = true;

      else if (faMessage.length() >= tickerData[4])
      {

         // If the prefix length and start index were both 7, 'Score: 10' followed by 'Score: 25'
         // first differ at index 7, so the current text becomes 'Score: 10, 25'.
         if ((current != null) && (current.text != null) && (phase < tickerData[7]))
            if (current.text.length() >= tickerData[4])
               if (faMessage.substring(tickerData[0], tickerData[4]).equals(current.text.substring(tickerData[0], tickerData[4])))
               {
                  
                  int p = tickerData[13];
                  while ((p < faMessage.length()) && (p < current.text.length())
                     && (faMessage.charAt(p) == current.text.charAt(p)))
                  {
                     p++;
                  }
                  String dif = faMessage.substring(p, faMessage.length());
                  
                  current.text += ", " + dif;
                  // Merging restarts the hold, so the longer text stays on screen.
                  phase = tickerData[8];
                  phaseTimer = tickerData[0];
                  skip = true;
               }

         if (!skip && pending.size() > 0)
         {
            
            String faPending = ((TickerMessage)pending.lastElement()).text;
            if (faPending.length() >= tickerData[4])

               if (faMessage.substring(tickerData[0], tickerData[4]).equals(faPending.substring(tickerData[0], tickerData[4])))
               {
                  
                  int p = tickerData[13];
                  while ((p < faMessage.length()) && (p < faPending.length())
                     && (faMessage.charAt(p) == faPending.charAt(p)))
                  {
                     p++;
                  }
                  String dif = faMessage.substring(p, faMessage.length());
                  
                  faPending = faPending + ", " + dif;
                  ((TickerMessage)pending.lastElement()).text = faPending;
                  skip = true;
               }
         }

      }

      if (!skip)
      {
         // restX changes only when the screen width equals tickerData[14].
         if ((Clock.width == tickerData[14]))
         {
            restX = tickerData[9];
         }
         
         // Caps the queue by dropping its head before the new message is added.
         if (pending.size() > tickerData[3])

            pending.removeElementAt(tickerData[0]);

         pending.addElement(new TickerMessage(faMessage, message_font, duration));

      }
   }

   static { initEncodedStrings(); initTickerData(); pending = new SynchronizedVector(); phase=tickerData[5]; restX = tickerData[8]; lineY = tickerData[15]; }
   /**
    * The static initializer calls this before initTickerData, which reads encodedStrings.
    */
   private static void initEncodedStrings() 
   { 
       
      if (guardTicker != guardTicker) { int guardValue = guardTicker; }
      
      byte[] encoded_strings =  {};
        
      encodedStrings = decodeTickerText(encoded_strings);
   }

   /**
    * Empties the queue and returns to the pick phase; scrollOffset, restX and lineY keep their
    * values.
    */
   public static void reset()
   {
      
      if (guardTicker != guardTicker) { int guardValue = guardTicker; }
      
      pending.removeAllElements();
      current = null;
      phase = tickerData[5];
      phaseTimer = tickerData[0];
   }
}
