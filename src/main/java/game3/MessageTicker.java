/*
 * Runs a one-line message ticker as a small state machine over static fields. enqueue appends
 * messages to the pending queue, merging any whose opening characters match the shown or last
 * queued text. update, called once per tick, slides the current message in from the right edge,
 * holds it for its time, scrolls it off to the left, pauses, then takes the next message from the
 * queue. draw paints the bar and the text at scrollX. Phase values and all other constants come
 * from lookupTable, which the static initializer fills before pending is created and the starting
 * phase is set.
 */
package game3;

/** Scrolling ticker that prints new messages as they come. */
public final class MessageTicker {

  /** Horizontal scroll position. */
  private static int scrollX;

  /** Height of the ticker bar. */
  public static int baseY;

  /** Current scroll state */
  private static int phase;

  /** Queue of pending messages */
  private static SyncVector pending;

  /** Message currently on screen. */
  private static TickerMessage current;

  /** X position the text scrolls in to and out past. */
  private static int homeX;

  /** Cached message width for scroll calculation */
  private static int messageWidth;

  /** Ticks spent in current scroll phase */
  private static int phaseTimer;
  private static String encodedStrings;
  private static int[] lookupTable;private static int opaqueGuard;

  private static void decodeTable() {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
      String s = encodedStrings;
      int count = s.length() / 4;
      lookupTable = new int[count];
      for (int j = 0; j < count; j++) {
        lookupTable[j] = (
            (s.charAt(j * 4) << 24) |
            (s.charAt(j * 4 + 1) << 16) |
            (s.charAt(j * 4 + 2) << 8) |
            (s.charAt(j * 4 + 3))
        );
      }
    }
    static {
      initEncodedStrings();  // FIRST: decode the constant string
      decodeTable();          // SECOND: build the number table from it
      pending = new SyncVector();
      // The ticker starts in the phase that takes the next message from the queue.
      phase = lookupTable[5];
      homeX = lookupTable[8];
      baseY = lookupTable[15];
    }
  /** Updates scrolling text animation state. */
  public static void update() {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
    // On touch screens the bar gets a table height while a message is active and drops back once
    // the queue empties.
    if(GameScreen.touchEnabled)
      baseY=lookupTable[6];
    if(phase==0)
    {
      // Eases scrollX toward homeX by the remaining gap divided by a table divisor; integer
      // division makes the step zero once the gap is below the divisor, so the check below snaps
      // into place instead of stalling.
      scrollX+=(homeX-scrollX)/lookupTable[7];
      if(scrollX-homeX<lookupTable[7])
      {
        scrollX=homeX+lookupTable[8];
        phase=lookupTable[8];
        phaseTimer=lookupTable[0];
      }
    }
    else
    if(phase==lookupTable[8])
    {
      phaseTimer+=lookupTable[9];
      // Holds until phaseTimer passes the message's own time.
      if(phaseTimer>current.time)
      {
        phase=lookupTable[7];
        phaseTimer=lookupTable[0];
      }
    }
    else
    if(phase==lookupTable[7])
    {
      // One step size is used while the text's right end is left of the screen's right edge minus
      // a margin, and another step once it reaches past that point.
      if(scrollX+messageWidth<homeX+GameScreen.screenWidth-lookupTable[10])
        scrollX-=lookupTable[11];
      else
        scrollX-=lookupTable[8];
      // The scroll-out ends only when the whole message has passed left of homeX.
      if(scrollX+messageWidth<homeX)
      {
        phase=lookupTable[12];
        phaseTimer=lookupTable[0];
      }
    }
    else
    if(phase==lookupTable[12])
    {
      phaseTimer+=lookupTable[9];
      // A pause of fixed table length follows each message before the queue is checked.
      if(phaseTimer>lookupTable[3])
      {
        phase=lookupTable[5];
        phaseTimer=lookupTable[0];
      }
    }
    else
    if(phase==lookupTable[5])
    {
      if(pending.size()>0)
      {
        TickerMessage tickermessage = (TickerMessage)pending.firstElement();
        pending.removeElementAt(lookupTable[0]);
        if(current!=null)
        {
          // A queued message equal to the one just shown is dropped without changing phase, so the
          // next tick looks at the following entry.
          if(tickermessage.text.equals(current.text))
            return;
        }
        current = tickermessage;
        // Width is cached here because the scroll-out phase needs it every tick.
        messageWidth=tickermessage.font.measureWidth(current.text);
        phaseTimer=lookupTable[0];
        phase=lookupTable[0];
        scrollX=GameScreen.screenWidth;
      }
      else
      {
        // With nothing queued, current becomes null, which makes draw return at once.
        current=null;
        if(GameScreen.touchEnabled)
          baseY=lookupTable[0];
      }
    }
  }

  /** Decodes an encoded string constant. */
  private static String decodeString(byte data[]) {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
    // Checksum example: decoded bytes 65 then 66 give 65, then 65*31+66 = 2081, which the last two
    // bytes must match.
    int len = data.length - 2;
    byte decoded[] = new byte[len];
    byte key[] = {};
    for (int pos = 0; pos < len; pos++) {
      int value = data[pos] & 0xff;
      int salt = (pos * 13) & 0xff;
      int mixed = value ^ salt;
      int keyIndex = pos * 7 + 3 & 0xf;
      int keyByte = key[keyIndex] & 0xff;
      mixed = mixed ^ keyByte;
      int offsetIndex = pos & 0xf;
      int offset = key[offsetIndex] & 0xff;
      mixed = mixed - offset & 0xff;
      decoded[pos] = (byte)mixed;
    }
    int checksum = 0;
    for (int i = 0; i < len; i++) {
      checksum = (checksum * 31 + (decoded[i] & 0xff)) & 0xffff;
    }
    int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
    if (checksum != expected) return "";
    try { return new String(decoded, 0, len, "UTF-8"); }
    catch (Exception e) { return ""; }
  }

  /** Renders the current scrolling ticker message. */
  public static void draw(ScaledGraphics g) {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
    boolean loaded = GameScreen.isLoaded;
    int width = GameScreen.screenWidth;
    if(current==null)
      return;
    // The clip is first opened to the full screen so an earlier clip cannot cut the frame, then
    // narrowed to the bar so the text cannot spill below it.
    g.setClip(lookupTable[0],lookupTable[0],GameScreen.screenWidth,GameScreen.screenHeight);
    if(GameScreen.touchEnabled)
    {
      g.setColor(lookupTable[0]);
      g.fillRectTile(lookupTable[0],lookupTable[0],width,baseY);
    }
    else
      UiRenderer.drawButtonFrame(lookupTable[1], lookupTable[2], width + lookupTable[3], baseY + lookupTable[4], g);
    g.setClip(lookupTable[0],lookupTable[0],width,baseY+lookupTable[5]);
    current.font.drawText(g,current.text,scrollX,lookupTable[5],lookupTable[0]);
  }

  /** add a new message to the queue. */
  public static void enqueue(String text, int time, BitmapFont font) {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
    // Silent texts are dropped before any duplicate or merge check.
    if(StringUtil.isSilent(text))
      return;
    // skip ends nonzero when the text was a duplicate or was merged; only zero appends a new
    // entry.
    int skip;
    if (current!=null && current.text!=null && text.equals(current.text))
      skip = lookupTable[9];
    else if (pending.size()>0 && text.equals(((TickerMessage)pending.lastElement()).text))
      skip = lookupTable[9];
    else if (text.length() >= lookupTable[4]) {
      // Merging into the shown message happens only while phase is below the scroll-out phase
      // value and both texts share the same table-length opening.
      if (current!=null && current.text!=null && phase < lookupTable[7] && current.text.length() >= lookupTable[4] && text.substring(lookupTable[0], lookupTable[4]).equals(current.text.substring(lookupTable[0], lookupTable[4])))
      {
        // find common prefix, append unique suffix to current
        int limit=lookupTable[13];
        while (limit<text.length() && limit<current.text.length() && text.charAt(limit)==current.text.charAt(limit))
          limit++;
        String uniquePart=text.substring(limit, text.length());
        current.text=current.text+", "+uniquePart;
        // The merged message goes to the hold phase with a fresh timer, so it stays in place a
        // full hold again.
        phase = lookupTable[8];
        phaseTimer = lookupTable[0];
        skip = lookupTable[9];
      } else if (pending.size()>0) {
        // Otherwise the same prefix merge is tried on the last queued entry, rewriting its text in
        // place.
        String prev=((TickerMessage)pending.lastElement()).text;
        if (prev.length()>=lookupTable[4] && text.substring(lookupTable[0], lookupTable[4]).equals(prev.substring(lookupTable[0], lookupTable[4])))
        {
          int limit=lookupTable[13];
          while (limit<text.length() && limit<prev.length() && text.charAt(limit)==prev.charAt(limit))
            limit++;
          String uniquePart=text.substring(limit, text.length());
          ((TickerMessage)pending.lastElement()).text = new StringBuffer(prev).append(", ").append(uniquePart).toString();
          skip = lookupTable[9];
        } else skip = lookupTable[0];
      } else skip = lookupTable[0];
    } else skip = lookupTable[0];

    if(skip == 0)
    {
      // On one specific screen width, homeX is switched to a table value.
      if(GameScreen.screenWidth==lookupTable[14])
        homeX=lookupTable[9];
      // When the queue is over a table limit, the oldest entry is dropped before the new one is
      // added.
      if (pending.size()>lookupTable[3])
        pending.removeElementAt(lookupTable[0]);
      pending.addElement(new TickerMessage(text,font,time));
    }
  }

  private static void initEncodedStrings() {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
    byte[] _enc = new byte[]{};
    encodedStrings = decodeString(_enc);
  }

  /** Clears the queue, current message, and resets scroll state. */
  public static void reset() {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
    // scrollX, homeX and baseY are left as they are; the next message resets scrollX when it
    // starts.
    pending.removeAllElements();
    current=null;
    phase=lookupTable[5];
    phaseTimer=lookupTable[0];
  }

}
