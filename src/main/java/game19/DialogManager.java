/*
 * A static ticker shows queued text messages one at a time in a strip near the bottom of the
 * screen. queueText and queueStyledText drop muted text, let tryMergeText fold repeats or
 * same-prefix text into an existing message, cap the queue and then append. update, called once
 * per frame, steps the state field through slide-in, hold for the message's lifetime, scroll-out,
 * a pause, and idle, where it takes the next message. draw paints the box and the clipped text at
 * textX while a message is current and the active dialog has no left button. All state is static
 * and shared by every caller.
 */
package game19;

public final class DialogManager {
   private static int[] constants;
   private static String encodedString;
   private static int boxX;
   private static int textX;
   private static int state;
   private static int timer;
   private static int boxY;
   private static int textWidth;
   /**
    * Messages wait here oldest first; update takes the head with firstElement.
    */
   private static SyncVector queue;
   private static Message currentMessage;
   private static int opaqueGuard;

   private static void initConstants() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Each constant is packed big-endian into four chars of the decoded string.
      String source = encodedString;
      int count = source.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   static {
      initEncoded();
      initConstants();
      queue = new SyncVector();
      // The ticker starts in the idle state, so the first update can take a queued message at
      // once.
      state = constants[16];
      boxX = constants[8];
      boxY = constants[14];
   }

   public static void update() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // The chain tests state == 0 first, so slide-in wins over any later branch whose constant is
      // also 0.
      if (state == 0) {
         // Slide the text in towards the left edge of the box.
         textX += (boxX - textX) / constants[12];
         // Once the gap is smaller than the divisor, the step would truncate to zero and stall, so
         // textX is snapped and the hold starts.
         if (textX - boxX < constants[12]) {
            textX = boxX + constants[8];
            state = constants[8];
            timer = constants[9];
         }
      } else if (state == constants[8]) {
         // Hold the text until the message's lifetime has passed.
         timer += constants[13];
         // timer grows by constants[13] per update, so lifetime counts in those steps.
         if (timer > currentMessage.lifetime) {
            state = constants[12];
            timer = constants[9];
         }
      } else if (state == constants[12]) {
         // Scroll the text out to the left.
         if (textX + textWidth < boxX + GameCanvas.screenWidth - constants[14]) {
            textX -= constants[15];
         } else {
            textX -= constants[8];
         }

         // Scroll-out ends only after the whole string has passed the box's left edge.
         if (textX + textWidth < boxX) {
            state = constants[10];
            timer = constants[9];
         }
      } else if (state == constants[10]) {
         // A fixed pause of constants[6] timer steps comes between messages.
         timer += constants[13];
         if (timer > constants[6]) {
            state = constants[16];
            timer = constants[9];
         }
      } else if (state == constants[16]) {
         // Idle: take the next queued message, skipping a repeat of the current one.
         if (queue.size() > 0) {
            Message next = (Message)queue.firstElement();
            queue.removeElementAt(constants[9]);
            // A head equal to the current text has already been removed, so it is dropped; the
            // state stays idle and the next update tries the following message.
            if (currentMessage != null && next.text.equals(currentMessage.text)) {
               return;
            }

            currentMessage = next;
            textWidth = currentMessage.font.stringWidth(currentMessage.text);
            timer = constants[9];
            state = constants[9];
            // Starting at the screen's right edge makes slide-in begin off-screen.
            textX = GameCanvas.screenWidth;
         } else {
            // An empty queue in idle clears currentMessage, which stops draw from painting the
            // box.
            currentMessage = null;
         }
      }

   }

   public static void clear() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Drops all pending and current text and returns to idle; textX is left alone because the
      // next message resets it.
      queue.removeAllElements();
      currentMessage = null;
      state = constants[16];
      timer = constants[9];
   }

   public static boolean isIdle() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Reports idle only in the idle state with nothing queued.
      if (state == constants[16] && queue.size() == 0) {
         return constants[13] != 0;
      } else {
         return constants[9] != 0;
      }
   }

   // Returns true when the text repeats or was merged into a message with the same prefix.
   private static boolean tryMergeText(String text) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      int index;
      if (currentMessage != null && currentMessage.text != null && text.equals(currentMessage.text)) {
         return constants[13] != 0;
      } else if (queue.size() > 0 && text.equals(((Message)queue.lastElement()).text)) {
         return constants[13] != 0;
      } else if (text.length() < constants[11]) {
         return constants[9] != 0;
      } else if (currentMessage != null && currentMessage.text != null && state < constants[12] && currentMessage.text.length() >= constants[11] && text.substring(constants[9], constants[11]).equals(currentMessage.text.substring(constants[9], constants[11]))) {
         // Advances from constants[18] while the chars match and lie outside
         // constants[19]..constants[20]; it stops at the first differing char or the first char
         // inside that range, and the suffix starts there. If the texts agree up to position 9 and
         // differ at 9, the suffix is text from 9 on.
         for(index = constants[18]; index < text.length() && index < currentMessage.text.length() && ((text.charAt(index) < constants[19] || text.charAt(index) > constants[20]) && text.charAt(index) == currentMessage.text.charAt(index)); ++index) {
         }

         String suffix = text.substring(index, text.length());
         Message message;
         (message = currentMessage).text = message.text + ", " + suffix;
         textWidth = currentMessage.font.stringWidth(currentMessage.text);
         state = constants[8];
         timer = constants[9];
         return constants[13] != 0;
      } else if (queue.size() > 0) {
         // The same prefix merge is applied against the last queued message; no timer changes
         // because it is not on screen yet.
         String lastText = ((Message)queue.lastElement()).text;
         if (lastText.length() < constants[11]) {
            return constants[9] != 0;
         } else if (text.substring(constants[9], constants[11]).equals(lastText.substring(constants[9], constants[11]))) {
            for(index = constants[18]; index < text.length() && index < lastText.length() && ((text.charAt(index) < constants[19] || text.charAt(index) > constants[20]) && text.charAt(index) == lastText.charAt(index)); ++index) {
            }

            String suffix = text.substring(index, text.length());
            ((Message)queue.lastElement()).text = lastText + ", " + suffix;
            return constants[13] != 0;
         } else {
            return constants[9] != 0;
         }
      } else {
         return constants[9] != 0;
      }
   }

   public static void queueText(String text) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      if (Menu.isMuted(text)) {
         return;
      }

      if (tryMergeText(text)) {
         return;
      }

      // One screen width, constants[17], moves the box to constants[13]; on touch devices draw
      // overwrites boxX each frame anyway.
      if (GameCanvas.screenWidth == constants[17]) {
         boxX = constants[13];
      }

      // One entry is dropped before each append once the size exceeds constants[6], so the queue
      // never grows past constants[6] + 1 entries.
      if (queue.size() > constants[6]) {
         queue.removeElementAt(constants[9]);
      }

      queue.addElement(new Message(text));
   }

   /**
    * Follows the same path as queueText, but the Message carries the given font and style.
    */
   public static void queueStyledText(String text, int style, BitmapFont font) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      if (Menu.isMuted(text)) {
         return;
      }

      if (tryMergeText(text)) {
         return;
      }

      if (GameCanvas.screenWidth == constants[17]) {
         boxX = constants[13];
      }

      if (queue.size() > constants[6]) {
         queue.removeElementAt(constants[9]);
      }

      queue.addElement(new Message(text, font, style));
   }

   public static void draw(ScaledGraphics g) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Without touch, the strip uses boxX and the full screen width; with touch, a width
      // threshold picks between two box layouts, and boxX is moved to x + constants[8], which
      // update then uses as the slide-in target.
      int x = boxX;
      int y = GameCanvas.screenHeight - constants[0];
      int width = GameCanvas.screenWidth;
      if (GameCanvas.hasTouch) {
         if (GameCanvas.screenWidth >= constants[1]) {
            x = constants[2];
            width = GameCanvas.screenWidth - constants[3];
         } else {
            x = constants[4];
            width = GameCanvas.screenWidth - constants[5] - constants[6];
         }

         y = GameCanvas.screenHeight - constants[7];
         boxX = x + constants[8];
      }

      // The ticker is hidden while the active dialog has a left soft button.
      if (currentMessage != null && (GameCanvas.activeDialog == null || GameCanvas.activeDialog.left == null)) {
         g.setClip(constants[9], constants[9], GameCanvas.screenWidth, GameCanvas.screenHeight);
         if (GameCanvas.hasTouch) {
            MenuPainter.drawBox(x, y - constants[10], width + constants[6], boxY + constants[11], g);
         } else {
            g.setColor(constants[9]);
            g.fillRect(x - constants[8], y, width + constants[8], boxY);
         }

         // Clipping to the box hides the parts of the text that are sliding in or out past its
         // edges; boxY serves as the box height.
         g.setClip(x, y, width, boxY);
         currentMessage.font.drawString(g, currentMessage.text, textX, y + constants[12], constants[9]);
      }

   }

   private static void initEncoded() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      encodedString = decodeString(new byte[0]);
   }

   private static String decodeString(byte[] data) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for(int i = 0; i < length; ++i) {
         int source = data[i] & 0xFF;
         int indexMask = i * 13 & 0xFF;
         int xorKey = key[i * 7 + 3 & 15] & 0xFF;
         int subKey = key[i & 15] & 0xFF;
         int mixed = source ^ indexMask ^ xorKey;
         int difference = mixed - subKey;
         int value = difference & 0xFF;
         value &= 255;
         decoded[i] = (byte)value;
      }

      // The last two input bytes hold a checksum of the decoded bytes.
      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         int scaled = checksum * 31;
         int current = decoded[i] & 0xFF;
         int sum = scaled + current;
         checksum = sum & 0xFFFF;
         checksum &= '\uffff';
      }

      int highIndex = data.length - 2;
      int high = (data[highIndex] & 0xFF) << 8;
      int lowIndex = data.length - 1;
      int expected = data[lowIndex] & 0xFF | high;
      if (checksum != expected) {
         return "";
      } else {
         try {
            String text = new String(decoded, 0, length, "UTF-8");
            return text;
         } catch (Exception e) {
            return "";
         }
      }
   }
}
