/*
 * A static scrolling message ticker. enqueue and enqueueStyled ignore silent text, try to merge it
 * into the showing or last queued message, and otherwise append a TickerMessage, trimming the
 * oldest entry first. tick runs a five-state machine: slide in, hold for current.time, scroll out,
 * pause, then fetch the next message. paint draws the current message in a clipped strip along the
 * bottom, with a framed layout on touch screens. All state is shared statics, and every state
 * value and offset comes from intTable.
 */
package game3;

public final class MessageTicker2 {
  private static ElementList queue = new ElementList();
  private static TickerMessage current;
  /**
   * state takes the values 0, intTable[8], intTable[12], intTable[10] and intTable[16]. offset is
   * the pixel width of the current text.
   */
  private static int state, offset;
  private static int baseX, scrollX, baseY, timer;
  private static int[] intTable;
  private static String tableSource;

  public static void tick() {
    if (state == 0) {
      // The slide covers a 1/intTable[12] share of the gap each tick. Division truncates toward
      // zero, so movement stops once the gap is below intTable[12], which is exactly when the test
      // below ends the slide.
      scrollX += (baseX - scrollX) / intTable[12];
      if (scrollX - baseX < intTable[12]) {
        scrollX = baseX + intTable[8];
        state = intTable[8];
        timer = intTable[9];
      }
    } else if (state == intTable[8]) {
      // Hold: timer grows by intTable[13] each tick until it passes the message's own time.
      timer += intTable[13];
      if (timer > current.time) {
        state = intTable[12];
        timer = intTable[9];
      }
    } else if (state == intTable[12]) {
      // Scroll out: the step is intTable[15] once the text's right end is more than intTable[14]
      // inside the right edge, and intTable[8] otherwise. It ends when the right end passes baseX.
      if (scrollX + offset < baseX + GameScreen.screenWidth - intTable[14]) {
        scrollX -= intTable[15];
      } else {
        scrollX -= intTable[8];
      }
      if (scrollX + offset < baseX) {
        state = intTable[10];
        timer = intTable[9];
      }
    } else if (state == intTable[10]) {
      timer += intTable[13];
      // A pause of intTable[6] ticks follows before the next fetch.
      if (timer > intTable[6]) {
        state = intTable[16];
        timer = intTable[9];
      }
    } else if (state == intTable[16]) {
      if (queue.size() > 0) {
        TickerMessage msg = (TickerMessage) queue.firstElement();
        queue.removeElementAt(intTable[9]);
        // A head equal to the current text is dropped, and the state stays on fetch, so the next
        // tick tries the following entry.
        if (current != null && msg.text.equals(current.text)) {
          return;
        }
        current = msg;
        offset = current.font.measureWidth(current.text);
        timer = intTable[9];
        state = intTable[9];
        // Each new message enters from the right screen edge.
        scrollX = GameScreen.screenWidth;
      } else {
        // With an empty queue, current becomes null and paint draws nothing.
        current = null;
      }
    }
  }

  public static void clear() {
    queue.removeAllElements();
    current = null;
    // The ticker returns to the fetch state, which finds the emptied queue.
    state = intTable[16];
    timer = intTable[9];
  }

  public static boolean isIdle() {
    // The idle case is the fetch state with nothing queued.
    if (state == intTable[16] && queue.size() == 0) {
      return intTable[13] != 0;
    }
    return intTable[9] != 0;
  }

  // Joins a message into the current or last queued one when they share a prefix.
  private static boolean tryMerge(String text) {
    if (current != null && current.text != null) {
      // An exact repeat of the current or last queued text counts as handled and is not queued
      // again.
      if (text.equals(current.text)) {
        return intTable[13] != 0;
      }
    }
    if (queue.size() > 0 && text.equals(((TickerMessage) queue.lastElement()).text)) {
      return intTable[13] != 0;
    }
    // Texts shorter than intTable[11] are never merged.
    if (text.length() < intTable[11]) {
      return intTable[9] != 0;
    }
    // Merging into the current message happens only before scroll-out starts (state below
    // intTable[12]) and needs the first intTable[11] chars to match.
    if (current != null && current.text != null
        && state < intTable[12]
        && current.text.length() >= intTable[11]
        && text.substring(intTable[9], intTable[11]).equals(current.text.substring(intTable[9], intTable[11]))) {
      // Starting at intTable[18], p moves past chars that match and lie outside
      // intTable[19]..intTable[20]. The rest of the new text from p is then appended after ", ".
      int p = intTable[18];
      while (p < text.length() && p < current.text.length()
          && (text.charAt(p) < intTable[19] || text.charAt(p) > intTable[20])
          && text.charAt(p) == current.text.charAt(p)) {
        p++;
      }
      String rest = text.substring(p, text.length());
      current.text += ", " + rest;
      offset = current.font.measureWidth(current.text);
      // The merged text is measured again and goes back to hold with the timer reset, so the
      // longer text is shown for its full time without moving scrollX.
      state = intTable[8];
      timer = intTable[9];
      return intTable[13] != 0;
    }
    if (queue.size() > 0) {
      String last = ((TickerMessage) queue.lastElement()).text;
      if (last.length() >= intTable[11]
          && text.substring(intTable[9], intTable[11]).equals(last.substring(intTable[9], intTable[11]))) {
        int p = intTable[18];
        while (p < text.length() && p < last.length()
            && (text.charAt(p) < intTable[19] || text.charAt(p) > intTable[20])
            && text.charAt(p) == last.charAt(p)) {
          p++;
        }
        String rest = text.substring(p, text.length());
        ((TickerMessage) queue.lastElement()).text = last + ", " + rest;
        return intTable[13] != 0;
      }
    }
    return intTable[9] != 0;
  }

  public static void enqueue(String text) {
    if (StringUtil.isSilent(text)) {
      return;
    }
    if (tryMerge(text)) {
      return;
    }
    // Only a screen exactly intTable[17] wide changes baseX here.
    if (GameScreen.screenWidth == intTable[17]) {
      baseX = intTable[13];
    }
    // The oldest entry is dropped before appending, which caps the queue at intTable[6] + 1
    // entries.
    if (queue.size() > intTable[6]) {
      queue.removeElementAt(intTable[9]);
    }
    queue.addElement(new TickerMessage(text));
  }

  public static void enqueueStyled(String text, int colorIdx, BitmapFont font) {
    if (StringUtil.isSilent(text)) {
      return;
    }
    if (tryMerge(text)) {
      return;
    }
    if (GameScreen.screenWidth == intTable[17]) {
      baseX = intTable[13];
    }
    if (queue.size() > intTable[6]) {
      queue.removeElementAt(intTable[9]);
    }
    queue.addElement(new TickerMessage(text, font, colorIdx));
  }

  public static void paint(ScaledGraphics g) {
    int drawX = baseX;
    int drawY = GameScreen.screenHeight - intTable[0];
    int drawW = GameScreen.screenWidth;
    // On touch screens x, y and width are replaced and baseX is reset on every paint, so tick's
    // targets follow this layout.
    if (GameScreen.touchEnabled) {
      if (GameScreen.screenWidth >= intTable[1]) {
        drawX = intTable[2];
        drawW = GameScreen.screenWidth - intTable[3];
      } else {
        drawX = intTable[4];
        drawW = GameScreen.screenWidth - intTable[5] - intTable[6];
      }
      drawY = GameScreen.screenHeight - intTable[7];
      baseX = drawX + intTable[8];
    }
    if (current != null) {
      // The ticker is hidden while the active dialog has a left slot.
      if (GameScreen.activeDialog == null || GameScreen.activeDialog.leftSlot == null) {
        g.setClip(intTable[9], intTable[9], GameScreen.screenWidth, GameScreen.screenHeight);
        if (GameScreen.touchEnabled) {
          UiRenderer.drawButtonFrame(drawX, drawY - intTable[10], drawW + intTable[6], baseY + intTable[11], g);
        } else {
          g.setColor(intTable[9]);
          g.fillRectTile(drawX - intTable[8], drawY, drawW + intTable[8], baseY);
        }
        // The clip is narrowed to the strip so scrolling text is cut at its edges. baseY serves as
        // the strip height.
        g.setClip(drawX, drawY, drawW, baseY);
        current.font.drawText(g, current.text, scrollX, drawY + intTable[12], intTable[9]);
      }
    }
  }

  private static void initTableSource() {
    tableSource = decodeString(new byte[]{});
  }

  // Decodes the packed bytes; the last two bytes hold a checksum of the result.
  private static String decodeString(byte[] encoded) {
    int len = encoded.length - 2;
    byte[] src = new byte[len];
    byte[] key = new byte[0];
    for (int i = 0; i < len; i++) {
      int v = (encoded[i] & 0xFF) ^ (i * 13 & 0xFF);
      src[i] = (byte) ((v ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
    }
    int checksum = 0;
    for (int i = 0; i < len; i++) {
      checksum = checksum * 31 + (src[i] & 0xFF) & 0xFFFF;
    }
    if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
      return "";
    }
    try {
      return new String(src, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  // Each int is packed from four consecutive chars of the table source.
  private static void initIntTable() {
    String s = tableSource;
    int n = s.length() / 4;
    intTable = new int[n];
    for (int i = 0; i < n; i++) {
      intTable[i] = (s.charAt(i * 4) << 24)
          | (s.charAt(i * 4 + 1) << 16)
          | (s.charAt(i * 4 + 2) << 8)
          | s.charAt(i * 4 + 3);
    }
  }

  static {
    initTableSource();
    initIntTable();
    // The ticker starts in the fetch state, ready to take the first queued message.
    state = intTable[16];
    baseX = intTable[8];
    baseY = intTable[14];
  }
}
