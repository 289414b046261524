/*
 * Base for screens with up to three soft buttons, bridging raw key codes and the shared input
 * state in GameCanvas. onKey maps each pair of device key codes to one slot in keyDown and
 * keyPressed. update then checks each button's slot or pointer selection, clears that input and
 * fires the button, and always ends by resetting the canvas flags. render resets the translation
 * and clip to the full screen before drawing the divider and the three button slots.
 */
package game2;

public abstract class GameScreen {
   /**
    * Any of the three may be null; its check in update is then skipped.
    */
   Button primary;
   Button secondary;
   Button tertiary;
   private static int[] intConsts;
   private static String packedStrings;

   public void update() {
      // A button fires if its key slot was pressed or GameScreen4.canSelect reports a pointer
      // selection of it.
      if (primary != null && (GameCanvas.keyPressed[intConsts[6]] || GameScreen4.canSelect(primary))) {
         // The press and pointer flags are cleared before firing, so the same input cannot also
         // trigger a later button in this update; selectedIndex is reset both before and after
         // fire, so a value set by the action does not persist.
         GameCanvas.keyPressed[intConsts[6]] = intConsts[0] != 0;
         GameCanvas.pointerPressed = intConsts[0] != 0;
         GameScreen4.selectedIndex = intConsts[7];
         GameCanvas.pointerReleased = intConsts[0] != 0;
         if (primary != null) {
            primary.fire();
         }

         GameScreen4.selectedIndex = intConsts[7];
      }

      // Secondary uses the slot that onKey fills for codes -6 and -21.
      if (secondary != null && (GameCanvas.keyPressed[intConsts[5]] || GameScreen4.canSelect(secondary))) {
         GameCanvas.keyPressed[intConsts[5]] = intConsts[0] != 0;
         GameCanvas.pointerPressed = intConsts[0] != 0;
         GameScreen4.selectedIndex = intConsts[7];
         GameCanvas.pointerReleased = intConsts[0] != 0;
         if (secondary != null) {
            secondary.fire();
         }

         GameScreen4.selectedIndex = intConsts[7];
      }

      // Tertiary uses the slot that onKey fills for codes -7 and -22.
      if (tertiary != null && (GameCanvas.keyPressed[intConsts[4]] || GameScreen4.canSelect(tertiary))) {
         GameCanvas.keyPressed[intConsts[4]] = intConsts[0] != 0;
         GameCanvas.pointerPressed = intConsts[0] != 0;
         GameCanvas.pointerReleased = intConsts[0] != 0;
         GameScreen4.selectedIndex = intConsts[7];
         if (tertiary != null) {
            tertiary.fire();
         }

         GameScreen4.selectedIndex = intConsts[7];
      }

      // Runs on every update whether or not a button fired, so a press is visible for one update
      // only.
      GameCanvas.resetFlags();
      GameCanvas.clearKeyStates();
   }

   /**
    * Two codes map to each slot; -5 and '\n' (10) both mark slot intConsts[6], which update reads
    * for the primary button. Codes not listed are ignored.
    */
   public void onKey(int keyCode) {
      switch(keyCode) {
      case -39:
      case -2:
         // Both the held and the pressed flag are set; update clears only the pressed one when a
         // button fires.
         GameCanvas.keyDown[intConsts[1]] = intConsts[2] != 0;
         GameCanvas.keyPressed[intConsts[1]] = intConsts[2] != 0;
         break;
      case -38:
      case -1:
         GameCanvas.keyDown[intConsts[3]] = intConsts[2] != 0;
         GameCanvas.keyPressed[intConsts[3]] = intConsts[2] != 0;
         break;
      case -22:
      case -7:
         GameCanvas.keyDown[intConsts[4]] = intConsts[2] != 0;
         GameCanvas.keyPressed[intConsts[4]] = intConsts[2] != 0;
         break;
      case -21:
      case -6:
         GameCanvas.keyDown[intConsts[5]] = intConsts[2] != 0;
         GameCanvas.keyPressed[intConsts[5]] = intConsts[2] != 0;
         break;
      case -5:
      case '\n':
         GameCanvas.keyDown[intConsts[6]] = intConsts[2] != 0;
         GameCanvas.keyPressed[intConsts[6]] = intConsts[2] != 0;
      }

   }

   static {
      // initStrings must run first because initIntConsts reads packedStrings.
      initStrings();
      initIntConsts();
   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         // Bytes are XORed with i*13 and a key byte, then a second key byte is subtracted modulo
         // 256.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(i = 0; i < length; ++i) {
         checksum = (checksum * 31 + (decoded[i] & 255)) & '\uffff';
      }

      // A checksum mismatch yields an empty string, which then unpacks to an empty constant table.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      packedStrings = decodeString(new byte[]{});
   }

   // Unpacks the constants, four chars per int
   private static void initIntConsts() {
      String packed = packedStrings;
      int count = packed.length() / 4;
      intConsts = new int[count];

      for(int i = 0; i < count; ++i) {
         // Four chars form one big-endian int, so chars 0,0,1,2 give 258.
         intConsts[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   public void render(ScaledGraphics graphics) {
      // Translating by the negated current offset puts the origin back at the screen's top-left
      // before the full-screen clip is set.
      graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
      graphics.setClip(intConsts[0], intConsts[0], GameCanvas.screenWidth, GameCanvas.screenHeight);
      ScreenRenderer.drawDivider(graphics);
      // Buttons are passed in secondary, primary, tertiary order.
      ScreenRenderer.drawSlots(graphics, this.secondary, this.primary, this.tertiary);
   }
}
