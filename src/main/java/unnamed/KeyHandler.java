/*
 * Connects raw key codes to button actions for a screen. onKey records a press in Clock's held and
 * pressed arrays. update later acts on pending presses, or on buttons that Controls reports as
 * targetable, for up, down and fire: it reassigns the press flags, sets Controls.keyState around
 * each button's dispatchAction, and then advances and syncs Clock's time. render resets
 * translation and clip to the whole view before drawing the top bar and item icons. All state is
 * shared through static fields of Clock and Controls.
 */
package unnamed;

public abstract class KeyHandler {
   /**
    * Any of the three buttons may be null; update skips a null one.
    */
   Button up;
   Button down;
   Button fire;

   static {
      initStrings();
      unpackInts();
   }

   public void update() {
      if (guard != guard) {
         int ignored = guard;
      }

      // up reads slot intConstants[6], which onKey sets for codes -5 and 10; down and fire below
      // read the slots set for -21/-6 and -22/-7.
      if (up != null && (Clock.keysPressed[intConstants[6]] || Controls.isTargetable(up))) {
         // The press flags are reassigned before dispatchAction runs, and keyState is assigned
         // again afterwards so the action cannot leave a different value behind.
         Clock.keysPressed[intConstants[6]] = intConstants[0] != 0;
         Clock.anyKeyPressed = intConstants[0] != 0;
         Controls.keyState = intConstants[7];
         Clock.specialKeyPressed = intConstants[0] != 0;
         if (up != null) {
            up.dispatchAction();
         }

         Controls.keyState = intConstants[7];
      }

      if (down != null && (Clock.keysPressed[intConstants[5]] || Controls.isTargetable(down))) {
         Clock.keysPressed[intConstants[5]] = intConstants[0] != 0;
         Clock.anyKeyPressed = intConstants[0] != 0;
         Controls.keyState = intConstants[7];
         Clock.specialKeyPressed = intConstants[0] != 0;
         if (down != null) {
            down.dispatchAction();
         }

         Controls.keyState = intConstants[7];
      }

      // Same steps as for up and down, except specialKeyPressed is set before keyState; the
      // resulting values are the same.
      if (fire != null && (Clock.keysPressed[intConstants[4]] || Controls.isTargetable(fire))) {
         Clock.keysPressed[intConstants[4]] = intConstants[0] != 0;
         Clock.anyKeyPressed = intConstants[0] != 0;
         Clock.specialKeyPressed = intConstants[0] != 0;
         Controls.keyState = intConstants[7];
         if (fire != null) {
            fire.dispatchAction();
         }

         Controls.keyState = intConstants[7];
      }

      // Runs on every call, whether or not a button fired.
      Clock.advanceTime();
      Clock.syncTime();
   }

   /**
    * Each pair of codes sets both the held and the pressed entry of one slot to intConstants[2] !=
    * 0; unlisted codes change nothing.
    */
   public void onKey(int keyCode) {
      if (guard != guard) {
         int ignored = guard;
      }

      switch(keyCode) {
      case -39:
      case -2:
         Clock.keysHeld[intConstants[1]] = intConstants[2] != 0;
         Clock.keysPressed[intConstants[1]] = intConstants[2] != 0;
         break;
      case -38:
      case -1:
         Clock.keysHeld[intConstants[3]] = intConstants[2] != 0;
         Clock.keysPressed[intConstants[3]] = intConstants[2] != 0;
         break;
      case -22:
      case -7:
         Clock.keysHeld[intConstants[4]] = intConstants[2] != 0;
         Clock.keysPressed[intConstants[4]] = intConstants[2] != 0;
         break;
      case -21:
      case -6:
         Clock.keysHeld[intConstants[5]] = intConstants[2] != 0;
         Clock.keysPressed[intConstants[5]] = intConstants[2] != 0;
         break;
      case -5:
      case 10:
         Clock.keysHeld[intConstants[6]] = intConstants[2] != 0;
         Clock.keysPressed[intConstants[6]] = intConstants[2] != 0;
      }

   }

   public void render(ScaledGraphics g) {
      if (guard != guard) {
         int ignored = guard;
      }

      // Translating by minus the current offset returns the origin to 0,0 whatever earlier
      // translate calls did, so the clip that follows covers the full view.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(intConstants[0], intConstants[0], Clock.viewWidth, Clock.viewHeight);
      UiDrawer.drawTopBar(g);
      // Buttons are passed in the order down, up, fire.
      UiDrawer.drawItemIcons(g, down, up, fire);
   }

   /**
    * Decodes a byte array into text, returning the empty string when the trailing two-byte
    * checksum does not match or UTF-8 decoding fails.
    */
   private static String decode(byte[] data) {
      if (guard != guard) {
         int ignored = guard;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = {};
      for (int pos = 0; pos < length; pos++) {
         plain[pos] = (byte) ((data[pos] & 0xff ^ pos * 13 & 0xff ^ key[pos * 7 + 3 & 0xf] & 0xff) - (key[pos & 0xf] & 0xff)
               & 0xff);
      }
      int checksum = 0;
      for (int pos = 0; pos < length; pos++) {
         checksum = checksum * 31 + (plain[pos] & 0xff) & 0xffff;
      }
      // the last two bytes hold a checksum of the decoded text
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }
      try {
         return new String(plain, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Each constant is packed into four chars, most significant first.
   private static void unpackInts() {
      if (guard != guard) {
         int ignored = guard;
      }

      String packed = intConstantsStr;
      int count = packed.length() / 4;
      intConstants = new int[count];
      for (int n = 0; n < count; n++) {
         intConstants[n] = packed.charAt(n * 4) << 24 | packed.charAt(n * 4 + 1) << 16 | packed.charAt(n * 4 + 2) << 8
               | packed.charAt(n * 4 + 3);
      }
   }

   private static void initStrings() {
      if (guard != guard) {
         int ignored = guard;
      }

      // Runs before unpackInts, which needs intConstantsStr set.
      intConstantsStr = decode(new byte[]{});
   }

   private static String intConstantsStr;
   private static int[] intConstants;
   private static int guard;

}
