/*
 * Draws the soft-key status icons and, on world screens, a three-line player info overlay. It also
 * turns key presses or taps in the slot areas into fire() calls on the right MenuItem. render
 * chooses which three items to show: an open Menu, the navigator's split view, or this screen's
 * own unitA to unitC. handleInput fires the matching item when its key flag is set or canSelect
 * reports a tap in its area. canSelect and handleInput share the static selectedSlot and Clock's
 * tapped and armed flags, and slot sizes depend on offsetY, which refreshOffset sets. Every
 * numeric setting comes from a table that the static initializer unpacks.
 */
package game8;

import java.util.Random;

public class GameScreen {
   public static int margin;
   public static int baseX;
   public static int cellSize;
   public static int offsetY;
   /**
    * Index of the slot area that canSelect matched last; handleInput overwrites it with
    * constants[5] each time a slot fires.
    */
   public static int selectedSlot;
   /**
    * Filled by initConstants from encodedConstants; every numeric setting in this class indexes
    * into it, so it must be filled before any other static use.
    */
   private static int[] constants;
   public MenuItem unitA;
   public MenuItem unitB;
   public MenuItem unitC;
   private static String firstLinePrefix;
   private static String secondLinePrefix;
   private static String thirdLinePrefix;
   private static int opaque;
   private static String encodedConstants;


   /**
    * Undoes the canvas translation first so that the clip and icons use absolute coordinates.
    * Because getOffsetX divides by scale and translate multiplies, a raw translation that is not a
    * multiple of scale leaves a remainder: at scale 2 a raw offset of 5 reads as 2, is moved back
    * by 4 and leaves 1.
    */
   public void render(ScaledCanvas canvas) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      canvas.translate(-canvas.getOffsetX(), -canvas.getOffsetY());
      canvas.setClip(constants[4], constants[4], Clock.viewX, Clock.viewY + constants[0]);
      PanelDrawer.drawSeparator(canvas);
      // Only one icon source is drawn: an open Menu shows just its content in the middle slot, a
      // split view shows the navigator's three items, and this screen's own items appear only when
      // no active menu or visible list screen is present.
      if(Menu.current != null) {
         PanelDrawer.drawStatusIcons(canvas, null, Menu.current.content, null);
      } else if(Navigation.getNavigator().splitView) {
         PanelDrawer.drawStatusIcons(canvas, Navigation.getNavigator().primary, Navigation.getNavigator().secondary, Navigation.getNavigator().tertiary);
      } else if(Clock.activeMenu == null && !Clock.listScreen.visible) {
         PanelDrawer.drawStatusIcons(canvas, this.unitA, this.unitB, this.unitC);
      }

      // Three label lines are stacked at offsets constants[3], [10] and [11] below World2.labelY;
      // the third joins the player position as x/y.
      if(Clock.screen instanceof World) {
         BitmapFont.fontCondensed.drawStringShadow(canvas, new StringBuilder(firstLinePrefix).append(World2.playerName).toString(), World2.labelX + constants[3], World2.labelY + constants[3], constants[4], BitmapFont.fontOutline);
         BitmapFont.fontCondensed.drawStringShadow(canvas, new StringBuilder(secondLinePrefix).append(World2.profileId).toString(), World2.labelX + constants[3], World2.labelY + constants[10], constants[4], BitmapFont.fontOutline);
         BitmapFont.fontCondensed.drawStringShadow(canvas, new StringBuilder(thirdLinePrefix).append(Player.getInstance().posX).append("/").append(Player.getInstance().posY).toString(), World2.labelX + constants[3], World2.labelY + constants[11], constants[4], BitmapFont.fontOutline);
      }
   }

   public void onKey(int key) {
      if(opaque != opaque) {
         opaque = opaque;
      }

   }

   /**
    * Hit-tests item against the slot areas. An item with both x and y nonzero uses its own isHit,
    * and a null item yields the constants[4] flag. Otherwise each area is checked in turn, and a
    * match records its slot in selectedSlot even when item is not that slot's item. The
    * constants[0] flag is returned only when item belongs to the slot and both Clock.tapped and
    * Clock.armed are set.
    */
   public static boolean canSelect(MenuItem item) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      if(item == null) {
         return constants[4] != 0;
      }

      if(item.x != 0 && item.y != 0) {
         return item.isHit();
      }

      if(Clock.activeMenu != null) {
         // Subtraction binds tighter than the shift, so the whole of viewX - cellSize is shifted
         // right by constants[0]. All three areas share the same top edge and size and differ only
         // in x.
         if(Clock.activeMenu.leftItem != null && Clock.inArea(Clock.viewX - cellSize >> constants[0], Clock.viewY - offsetY - constants[3], cellSize, offsetY + constants[8])) {
            selectedSlot = constants[0];
            if(item == Clock.activeMenu.leftItem && Clock.tapped && Clock.armed) {
               return constants[0] != 0;
            }
         }

         if(Clock.activeMenu.rightItem != null && Clock.inArea(constants[4], Clock.viewY - offsetY - constants[3], cellSize, offsetY + constants[8])) {
            selectedSlot = constants[4];
            if(item == Clock.activeMenu.rightItem && Clock.tapped && Clock.armed) {
               return constants[0] != 0;
            }
         }

         // The cast needs Clock.activeMenu to be a BaseMenu or it throws ClassCastException; the
         // navigator's tertiary item also counts as this slot's item.
         if(((BaseMenu)Clock.activeMenu).centerItem != null && Clock.inArea(Clock.viewX - cellSize, Clock.viewY - offsetY - constants[3], cellSize, offsetY + constants[8])) {
            selectedSlot = constants[9];
            if((item == ((BaseMenu)Clock.activeMenu).centerItem || item == Navigation.getNavigator().tertiary) && Clock.tapped && Clock.armed) {
               return constants[0] != 0;
            }
         }
      } else {
         // With no active menu the areas map to Clock.screen's own items, and an open Menu lets
         // the shifted middle area match any item.
         if(item == Clock.screen.unitA && Clock.inArea(constants[4], Clock.viewY - offsetY - constants[3], cellSize, offsetY + constants[8])) {
            selectedSlot = constants[4];
            if(Clock.tapped && Clock.armed) {
               return constants[0] != 0;
            }
         }

         if(item == ((GameScreen)Clock.screen).unitC && Clock.inArea(Clock.viewX - cellSize, Clock.viewY - offsetY - constants[3], cellSize, offsetY + constants[8])) {
            selectedSlot = constants[9];
            if(Clock.tapped && Clock.armed) {
               return constants[0] != 0;
            }
         }

         if((item == ((GameScreen)Clock.screen).unitB || Menu.current != null) && Clock.inArea(Clock.viewX - cellSize >> constants[0], Clock.viewY - offsetY - constants[3], cellSize, offsetY + constants[8])) {
            selectedSlot = constants[0];
            if(Clock.tapped && Clock.armed) {
               return constants[0] != 0;
            }
         }
      }

      return constants[4] != 0;
   }

   public void onUpdate() {
      if(opaque != opaque) {
         opaque = opaque;
      }

   }

   /**
    * Stops the clock and resets the view, then calls onExit on the outgoing screen while
    * Clock.screen still points to it; assigning first would send onExit to the new screen instead.
    */
   public void activate() {
      if(opaque != opaque) {
         opaque = opaque;
      }

      Clock.stop();
      Clock.resetView();
      if(Clock.screen != null) {
         Clock.screen.onExit();
      }

      Clock.screen = this;
      GameCanvas.instance.setFullScreenMode(constants[0] != 0);
   }

   public void onExit() {
      if(opaque != opaque) {
         opaque = opaque;
      }

   }

   /**
    * Handles the slots in the order unitB, unitA, unitC. Because || short-circuits, canSelect and
    * its selectedSlot update are skipped while a key flag is set. Before firing, the key flag,
    * selectedSlot and Clock.armed are overwritten with fixed table values.
    */
   public void handleInput() {
      if(opaque != opaque) {
         opaque = opaque;
      }

      // canSelect gets items from Clock.screen cast to GameScreen, while the item that fires comes
      // from the current menu, the navigator or this screen.
      if(Clock.keyStates[constants[3]] || canSelect(((GameScreen)Clock.screen).unitB)) {
         Clock.keyStates[constants[3]] = constants[4] != 0;
         selectedSlot = constants[5];
         Clock.armed = constants[4] != 0;
         // The middle slot prefers an open Menu's content, then the navigator's secondary item in
         // split view, then unitB; a null target fires nothing.
         if(Menu.current != null) {
            if(Menu.current.content != null) {
               Menu.current.content.fire();
            }
         } else if(Navigation.getNavigator().splitView) {
            if(Navigation.getNavigator().secondary != null) {
               Navigation.getNavigator().secondary.fire();
            }
         } else if(this.unitB != null) {
            this.unitB.fire();
         }
      }

      if(Clock.keyStates[constants[6]] || canSelect(Clock.screen.unitA)) {
         Clock.keyStates[constants[6]] = constants[4] != 0;
         selectedSlot = constants[5];
         Clock.armed = constants[4] != 0;
         if(Navigation.getNavigator().splitView) {
            if(Navigation.getNavigator().primary != null) {
               Navigation.getNavigator().primary.fire();
            }
         } else if(this.unitA != null) {
            this.unitA.fire();
         }
      }

      if(Clock.keyStates[constants[7]] || canSelect(((GameScreen)Clock.screen).unitC)) {
         Clock.keyStates[constants[7]] = constants[4] != 0;
         selectedSlot = constants[5];
         Clock.armed = constants[4] != 0;
         if(Navigation.getNavigator().splitView) {
            if(Navigation.getNavigator().tertiary != null) {
               Navigation.getNavigator().tertiary.fire();
               return;
            }
         } else if(this.unitC != null) {
            this.unitC.fire();
         }
      }

   }

   /**
    * Picks offsetY by Clock.inverted; canSelect reads offsetY on every call, so slot areas follow
    * this value only after it is refreshed.
    */
   public static void refreshOffset() {
      if(opaque != opaque) {
         opaque = opaque;
      }

      if(Clock.inverted) {
         offsetY = constants[1];
      } else {
         offsetY = constants[2];
      }
   }

   private static void initStrings() {
      if(opaque != opaque) {
         opaque = opaque;
      }

      firstLinePrefix = decodeString(new byte[] {});
      secondLinePrefix = decodeString(new byte[] {});
      thirdLinePrefix = decodeString(new byte[] {});
      encodedConstants = decodeString(new byte[] {});
   }

   /**
    * Each group of four chars is packed big-endian into one int, so chars 0, 0, 1, 2 give 0x102,
    * which is 258. Integer division drops a trailing group shorter than four. Chars are shifted
    * without masking, so a char above 255 would spill into the next byte.
    */
   private static void initConstants() {
      if(opaque != opaque) {
         opaque = opaque;
      }

      // Every four chars of the decoded text form one int.
      String packed = encodedConstants;
      int count = packed.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; i++) {
         constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }
   }

   /**
    * The last two bytes of data are a checksum, so data needs at least two bytes. Each other byte
    * i is XORed with the low byte of i*13 and with key byte (i*7+3)&15, then key byte i&15 is
    * subtracted, wrapping within 0..255. A base-31 hash of the result, kept to 16 bits, must equal
    * the trailing pair read big-endian. A mismatch or a failed UTF-8 conversion returns the empty
    * string instead of throwing.
    */
   private static String decodeString(byte[] data) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      // The last two bytes hold a checksum of the decoded bytes.
      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      // initStrings must run before initConstants, which reads encodedConstants, and every later
      // line indexes the unpacked table.
      initStrings();
      initConstants();
      new Random();
      margin = constants[4];
      baseX = BitmapFont.fontSymbol.getGlyphHeight() + constants[12];
      // Reading ScaledCanvas.scale initializes that class first if it is not yet ready; cellSize
      // is the table value multiplied by that scale.
      cellSize = constants[13] * ScaledCanvas.scale;
      offsetY = constants[14];
      selectedSlot = constants[5];
   }
}
