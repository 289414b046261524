/*
 * Runs a one-line ticker of short text messages across the bottom of the screen. add and
 * addWithIndex drop muted text and try to fold new text into the shown or last queued message
 * through matches; otherwise they append it to a capped queue in history. update, called once per
 * tick, moves the shown message through its timing states and pulls the next queued one. draw
 * paints that message into a clipped strip unless a dialog with a first action is up. All state is
 * static and shared, and clear resets both the queue and the state machine.
 */
package game11;

public final class SuggestionList
{
  private static String constantsData;
  /**
   * Message being shown; it is set to null when the take-next state finds the queue empty.
   */
  private static QueuedMessage current;
  private static SyncVector history;
  private static int anchorX;
  private static int anchorY;
  /**
   * Current x of the shown text: it starts at the screen width, moves toward anchorX, then moves
   * off to its left.
   */
  private static int scrollX;
  private static int timer;
  /**
   * 0 slides in, constants[8] holds, constants[12] scrolls out, constants[10] pauses and
   * constants[16] takes the next message.
   */
  private static int state;
  /**
   * Pixel width of current.text, remeasured whenever that text changes so the scroll-out test
   * knows where the text's right end is.
   */
  private static int currentWidth;

  private static int flag = 0;
  private static int[] constants;
  
  /**
   * The constants are built first because the initial state and anchors are read from the table;
   * starting in the take-next state makes the first update pull from history.
   */
  static
  {
    initConstantsData();
    initConstants();
    history = new SyncVector();
    state = constants[16];
    anchorX = constants[8];
    anchorY = constants[14];
  }
  private static void initConstantsData()
  {
	  if (flag != flag) {
		  int i = flag;
		}
    constantsData = decodeString(new byte[] { });
  }
  private static void initConstants()
  {
	  if (flag != flag) {
		  int i = flag;
		}
	  String word = constantsData;
	  int len = word.length() / 4;
	  constants = new int[len];
	  for (int i = 0; i < len; i++) {
	    // Four chars make one int with the first char in the top byte, so chars 0x00 0x00 0x01
	    // 0x2C give 300.
	    int a = word.charAt(i * 4);
	    int b = word.charAt(i * 4 + 1);
	    int c = word.charAt(i * 4 + 2);
	    int d = word.charAt(i * 4 + 3);
	    constants[i] = (a << 24 | b << 16 | c << 8 | d);
	  }
  }
  // Decodes the packed constant table; returns "" when the checksum does not match.
  private static String decodeString(byte[] data)
  {
	  if (flag != flag) {
		    int i = flag;
		  }
	  int len = data.length - 2;
	  byte[] result = new byte[len];
	  byte[] key = { };
	  for (int i = 0; i < len; i++) {
	    int a = data[i] & 0xFF;
	    // Per byte: XOR with the low byte of i*13, XOR with key[(i*7+3)&15], subtract key[i&15],
	    // and keep 8 bits.
	    a ^= (i * 13 & 0xFF);
	    int k = i * 7 + 3 & 0xF;
	    a ^= key[k] & 0xFF;
	    int b = key[(i & 0xF)] & 0xFF;
	    a -= b;
	    result[i] = (byte)(a & 0xFF);
	  }
	  int check = 0;
	  for (int i = 0; i < len; i++)
	  {
	    int b = result[i] & 0xFF;
	    check = (check * 31 + b) & 0xFFFF;
	  }
	  // Big-endian checksum taken from the two bytes after the decoded part.
	  int expected = (data[len] & 0xFF) << 8 | data[(len + 1)] & 0xFF;
	  if (check != expected) {
	    return "";
	  }
	  try
	  {
	    return new String(result, 0, len, "UTF-8");
	  }
	  catch (Exception ex) {}return "";
	  
	  
  }
  
  public static void clear()
  {
	  if (flag != flag) {
		  int i = flag;
		}
    history.removeAllElements();
    current = null;
    state = constants[16];
    // timer is reset with the rest of the state, so a message added later starts with no leftover
    // count.
    timer = constants[9];
  }
  
  public static boolean isIdle()
  {
	  if (flag != flag) {
		  int i = flag;
		}
    // Returns one value while a message is in flight or the queue is empty, and the other only
    // when waiting in the take-next state with messages queued.
    if ((state != constants[16]) || (history.size() == 0)) {
      return constants[9] != 0;
    }
    return constants[13] != 0;
  }
  
  // Merges a message into the shown or last queued one when both share the same prefix.
  private static boolean matches(String str)
  {
	  if (flag != flag) {
		  int i = flag;
		}
    // An exact repeat of the shown or the last queued text counts as merged, so add drops it.
    if ((current != null) && (current.text != null) && (str
      .equals(current.text))) {
      return constants[13] != 0;
    }
    if (history.size() > 0)
    {
      QueuedMessage last = (QueuedMessage)history.lastElement();
      if (str.equals(last.text)) {
        return constants[13] != 0;
      }
    }
    // Text shorter than constants[11] is never merged, which also keeps the substring calls below
    // within str.
    if (str.length() < constants[11]) {
      return constants[9] != 0;
    }
    // Merging into the shown message is allowed only in states numbered below the scroll-out
    // state, so text that is already leaving is not extended.
    if ((current != null) && (current.text != null) && 
      (state < constants[12]))
    {
      if (current.text.length() >= constants[11])
      {
        String strCut = str.substring(constants[9], constants[11]);
        String curCut = current.text.substring(constants[9], constants[11]);
        if (strCut.equals(curCut))
        {
          int i = constants[18];
          // Scans from constants[18] while both texts agree and the char lies outside
          // constants[19]..constants[20]; the suffix starts where the scan stops, so a 12-char str
          // stopped at index 8 appends its last 4 chars after ", ".
          while ((i < str.length()) && (i < current.text.length()))
          {
            char c = str.charAt(i);
            if (((c >= constants[19]) && (c <= constants[20])) || (str.charAt(i) != 
              current.text.charAt(i))) {
              break;
            }
            i++;
          }
          String suffix = str.substring(i, str
            .length());
          // The longer text is measured again and the machine goes back to hold with timer 0, so
          // the merged message stays up for a full duration.
          current.text = (current.text + ", " + suffix);
          currentWidth = current.font.stringWidth(current.text);
          state = constants[8];
          timer = constants[9];
          return constants[13] != 0;
        }
      }
    }
    if (history.size() > 0)
    {
      String lastText = ((QueuedMessage)history.lastElement()).text;
      // Guards the substring on the queued text; its width needs no update, since update measures
      // each message when it dequeues it.
      if (lastText.length() >= constants[11])
      {
        String strCut = str.substring(constants[9], constants[11]);
        String lastCut = lastText.substring(constants[9], constants[11]);
        if (strCut.equals(lastCut))
        {
          int i = constants[18];
          while ((i < str.length()) && (i < lastText.length()))
          {
            char c = str.charAt(i);
            if (((c >= constants[19]) && (c <= constants[20])) || (str.charAt(i) != lastText
              .charAt(i))) {
              break;
            }
            i++;
          }
          String suffix = str.substring(i, str
            .length());
          ((QueuedMessage)history.lastElement()).text = new StringBuffer(String.valueOf(lastText))
            .append(", ").append(suffix).toString();
          return constants[13] != 0;
        }
      }
    }
    return constants[9] != 0;
  }
  
  public static void add(String str)
  {
	  if (flag != flag) {
		  int i = flag;
		}
    // Text for which Menu.isMuted returns true is dropped before any merging or queueing.
    if (Menu.isMuted(str)) {
      return;
    }
    if (!matches(str))
    {
      // On a screen exactly constants[17] wide the anchor is reset; in touch mode draw recomputes
      // anchorX every frame anyway.
      if (GameCanvas.screenWidth == constants[17]) {
        anchorX = constants[13];
      }
      // Once the queue holds more than constants[6] messages, the oldest is removed before adding,
      // which caps the queue length.
      if (history.size() > constants[6]) {
        history.removeElementAt(constants[9]);
      }
      history.addElement(new QueuedMessage(str));
    }
  }
  
  public static void addWithIndex(String str, int indexType, BitmapFont font)
  {
	  if (flag != flag) {
		  int i = flag;
		}
    if (Menu.isMuted(str)) {
      return;
    }
    if (!matches(str))
    {
      if (GameCanvas.screenWidth == constants[17]) {
        anchorX = constants[13];
      }
      if (history.size() > constants[6]) {
        history.removeElementAt(constants[9]);
      }
      // Same as add, but the message keeps the given font and indexType.
      history.addElement(new QueuedMessage(str, font, indexType));
    }
  }
  
  // State machine: slide in, hold, scroll out, pause, then take the next queued message.
  public static void update()
  {
	  if (flag != flag) {
		  int i = flag;
		}
    if (state == 0)
    {
      // Eases in by covering a fraction of the remaining gap each tick with integer division: with
      // a divisor of 4, a gap of 100 becomes 75 and then 57. Once the gap is below the divisor the
      // step would be 0, so the check below ends the slide.
      scrollX += (anchorX - scrollX) / constants[12];
      if (scrollX - anchorX < constants[12])
      {
        scrollX = (anchorX + constants[8]);
        state = constants[8];
        timer = constants[9];
      }
    }
    else if (state == constants[8])
    {
      timer += constants[13];
      // The hold lasts the message's own durationTicks.
      if (timer > current.durationTicks)
      {
        state = constants[12];
        timer = constants[9];
      }
    }
    else if (state == constants[12])
    {
      // The step size changes once the text's right end is left of anchorX + screenWidth -
      // constants[14]; the state ends when the right end passes anchorX, that is, when the text
      // has left the strip.
      if (scrollX + currentWidth < anchorX + GameCanvas.screenWidth - constants[14]) {
        scrollX -= constants[15];
      } else {
        scrollX -= constants[8];
      }
      if (scrollX + currentWidth < anchorX)
      {
        state = constants[10];
        timer = constants[9];
      }
    }
    else if (state == constants[10])
    {
      timer += constants[13];
      // Fixed pause of constants[6] ticks between messages.
      if (timer > constants[6])
      {
        state = constants[16];
        timer = constants[9];
      }
    }
    else if (state == constants[16])
    {
      if (history.size() > 0)
      {
        QueuedMessage next = (QueuedMessage)history.firstElement();
        history.removeElementAt(constants[9]);
        // A queued copy of the shown text is discarded and the state stays as it is, so the next
        // tick tries the following entry.
        if ((current != null) && (next.text.equals(current.text))) {
          return;
        }
        current = next;
        currentWidth = next.font.stringWidth(current.text);
        timer = constants[9];
        state = constants[9];
        // New messages enter from the right edge of the screen.
        scrollX = GameCanvas.screenWidth;
      }
      else
      {
        // With nothing queued, current is cleared, which stops draw from painting.
        current = null;
      }
    }
  }
  
  public static void draw(ScaledGraphics g)
  {
	  if (flag != flag) {
		  int i = flag;
		}
    int x = anchorX;
    int y = GameCanvas.screenHeight - constants[0];
    int width = GameCanvas.screenWidth;
    
    
    
    
    // Touch screens get a boxed strip whose x and width depend on whether the screen is at least
    // constants[1] wide, and anchorX moves with the box so the slide-in targets it.
    if (GameCanvas.touchEnabled)
    {
      if (GameCanvas.screenWidth >= constants[1])
      {
        x = constants[2];
        width = GameCanvas.screenWidth - constants[3];
      }
      else
      {
        x = constants[4];
        width = GameCanvas.screenWidth - constants[5] - constants[6];
      }
      y = GameCanvas.screenHeight - constants[7];
      anchorX = x + constants[8];
    }
    // The ticker is hidden while a dialog with a first action is active.
    if ((current != null) && ((GameCanvas.activeDialog == null) || (GameCanvas.activeDialog.first == null)))
    {
      g.setClip(constants[9], constants[9], GameCanvas.screenWidth, GameCanvas.screenHeight);
      if (GameCanvas.touchEnabled) {
        MenuRenderer.drawSelectedBox(x, y - constants[10], width + constants[6], anchorY + constants[11], g);
      } else {
        g.setColor(constants[9]);
        g.fillRect(x - constants[8], y, width + constants[8], anchorY);
      }
      // Clipping to the strip, which is anchorY tall, cuts the text off at the strip edges while
      // it slides in and scrolls out.
      g.setClip(x, y, width, anchorY);
      current.font.drawString(g, current.text, scrollX, y + constants[12], constants[9]);
    }
  }
}
