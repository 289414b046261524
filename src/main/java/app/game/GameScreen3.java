/*
 * Draws a three-cell bottom bar and, on a Game screen, three lines of status text, and turns
 * presses on those cells into widget actions. The static initializer decodes text into a packed
 * integer table and derives layout sizes from it, so every other member reads table entries that
 * must already be filled. render and handleSelection use the same priority for which widgets
 * occupy the cells: a network dialog, then an active selection, then this screen's own units.
 * isSelectable records the pressed cell in the shared selectedSlot, and handleSelection resets it
 * after acting.
 */
package app.game;

import java.util.Random;

public class GameScreen3 {
   public static int initialCount;
   public static int baseX;
   public static int cellWidth;
   public static int cellHeight;
   /**
    * Written by isSelectable whenever a cell is pressed, even if no action follows, and set back
    * to constants[5] by handleSelection.
    */
   public static int selectedSlot;
   private static String encodedLabelA;
   private static String encodedLabelC;
   private static String encodedLabelB;
   private static String encodedStrings;
   private static int[] constants;
   /**
    * Left, middle and right cell widgets, used only when no dialog or selection overrides the
    * cells; any may be null.
    */
   public Widget firstUnit;
   public Widget secondUnit;
   public Widget thirdUnit;

   static {
      // initLabels must run first because it fills encodedStrings, which initConstants unpacks;
      // the assignments below index the finished table.
      initLabels();
      initConstants();
      new Random();
      GameScreen3.initialCount = constants[4];
      GameScreen3.baseX = BitmapFont.iconFont.getLineHeight() + GameScreen3.constants[12];
      // Reading ScaledGraphics.scale runs that class's static initializer if needed, so the width
      // is in scaled units.
      GameScreen3.cellWidth = GameScreen3.constants[13] * ScaledGraphics.scale;
      GameScreen3.cellHeight = GameScreen3.constants[14];
      GameScreen3.selectedSlot = GameScreen3.constants[5];
   }

   public void render(ScaledGraphics graphics) {
      // Translating by the negated logical origin returns it to zero, so the clip and bar below
      // use absolute screen coordinates.
      graphics.translate(-graphics.getOriginX(), -graphics.getOriginY());
      graphics.setClip(GameScreen3.constants[4], GameScreen3.constants[4], GameScreen.screenWidth, GameScreen.screenHeight + GameScreen3.constants[0]);
      Painter2.drawBottomBar(graphics);
      // A network dialog shows only its button, in the middle cell; the screen's own units appear
      // only when no screen is pending and the list screen has tiles.
      if(Network.dialog != null) {
         Painter2.drawSlotIcons(graphics, null, Network.dialog.button, null);
      } else if(Selection.current().hasSelection) {
         Painter2.drawSlotIcons(graphics, Selection.current().leftSlot, Selection.current().middleSlot, Selection.current().rightSlot);
      } else if(GameScreen.pendingScreen == null && !GameScreen.listScreen.noTiles) {
         Painter2.drawSlotIcons(graphics, this.firstUnit, this.secondUnit, this.thirdUnit);
      }

      // Each line is a decoded label plus the title, the profile id, or the current unit's
      // posX/posY, stacked at y offsets constants[3], constants[10] and constants[11].
      if(GameScreen.currentScreen instanceof Game) {
         BitmapFont.menuFont.drawText(graphics, new StringBuilder(encodedLabelA).append(TileMap.title).toString(),
               TileMap.hudX + GameScreen3.constants[3], TileMap.hudY + GameScreen3.constants[3], GameScreen3.constants[4], BitmapFont.labelFont);
         BitmapFont.menuFont.drawText(graphics, new StringBuilder(encodedLabelC).append(TileMap.profileId).toString(),
               TileMap.hudX + GameScreen3.constants[3], TileMap.hudY + GameScreen3.constants[10], GameScreen3.constants[4], BitmapFont.labelFont);
         BitmapFont.menuFont.drawText(graphics, new StringBuilder(encodedLabelB).append(Unit.getCurrent().posX).append("/").append(Unit.getCurrent().posY).toString(),
               TileMap.hudX + GameScreen3.constants[3], TileMap.hudY + GameScreen3.constants[11], GameScreen3.constants[4], BitmapFont.labelFont);
      }

   }

   /**
    * A null widget, or a press that hits no matching cell, yields constants[4] != 0. A widget with
    * both x and y non-zero uses its own bounds; otherwise the three cells are hit-tested, each
    * cellWidth wide and cellHeight + constants[8] high at y = screenHeight - cellHeight -
    * constants[3]. The left cell starts at constants[4], the right at screenWidth - cellWidth, and
    * the middle at screenWidth - cellWidth shifted right by constants[0].
    */
   public static boolean isSelectable(Widget widget) {
      if(widget == null) {
         return GameScreen3.constants[4] != 0;
      }
      if(widget.x != 0 && widget.y != 0) {
         return widget.isPointerInside();
      }
      // selectedSlot is set as soon as a cell is pressed, before the widget is compared; the
      // right-cell test casts the pending screen to Actor, so it must be one when that test is
      // reached.
      if(GameScreen.pendingScreen != null) {
         if(GameScreen.pendingScreen.first != null
               && GameScreen.isPressedIn(GameScreen.screenWidth - GameScreen3.cellWidth >> GameScreen3.constants[0], GameScreen.screenHeight - GameScreen3.cellHeight - GameScreen3.constants[3], GameScreen3.cellWidth, GameScreen3.cellHeight + GameScreen3.constants[8])) {
            GameScreen3.selectedSlot = GameScreen3.constants[0];
            if(widget == GameScreen.pendingScreen.first && GameScreen.pointerMoved && GameScreen.pointerActive) {
               return GameScreen3.constants[0] != 0;
            }
         }

         if(GameScreen.pendingScreen.second != null
               && GameScreen.isPressedIn(GameScreen3.constants[4], GameScreen.screenHeight - GameScreen3.cellHeight - GameScreen3.constants[3], GameScreen3.cellWidth, GameScreen3.cellHeight + GameScreen3.constants[8])) {
            GameScreen3.selectedSlot = GameScreen3.constants[4];
            if(widget == GameScreen.pendingScreen.second && GameScreen.pointerMoved && GameScreen.pointerActive) {
               return GameScreen3.constants[0] != 0;
            }
         }

         if(((Actor)GameScreen.pendingScreen).third != null
               && GameScreen.isPressedIn(GameScreen.screenWidth - GameScreen3.cellWidth, GameScreen.screenHeight - GameScreen3.cellHeight - GameScreen3.constants[3], GameScreen3.cellWidth, GameScreen3.cellHeight + GameScreen3.constants[8])) {
            GameScreen3.selectedSlot = GameScreen3.constants[9];
            if((widget == ((Actor)GameScreen.pendingScreen).third || widget == Selection.current().rightSlot) && GameScreen.pointerMoved && GameScreen.pointerActive) {
               return GameScreen3.constants[0] != 0;
            }
         }
      } else {
         // Here GameScreen.currentScreen must be a GameScreen3 for the casts; the middle cell also
         // matches whenever a network dialog is open, whatever widget was passed.
         if(widget == GameScreen.currentScreen.firstUnit
               && GameScreen.isPressedIn(GameScreen3.constants[4], GameScreen.screenHeight - GameScreen3.cellHeight - GameScreen3.constants[3], GameScreen3.cellWidth, GameScreen3.cellHeight + GameScreen3.constants[8])) {
            GameScreen3.selectedSlot = GameScreen3.constants[4];
            if(GameScreen.pointerMoved && GameScreen.pointerActive) {
               return GameScreen3.constants[0] != 0;
            }
         }

         if(widget == ((GameScreen3)GameScreen.currentScreen).thirdUnit
               && GameScreen.isPressedIn(GameScreen.screenWidth - GameScreen3.cellWidth, GameScreen.screenHeight - GameScreen3.cellHeight - GameScreen3.constants[3], GameScreen3.cellWidth, GameScreen3.cellHeight + GameScreen3.constants[8])) {
            GameScreen3.selectedSlot = GameScreen3.constants[9];
            if(GameScreen.pointerMoved && GameScreen.pointerActive) {
               return GameScreen3.constants[0] != 0;
            }
         }

         if((widget == ((GameScreen3)GameScreen.currentScreen).secondUnit || Network.dialog != null)
               && GameScreen.isPressedIn(GameScreen.screenWidth - GameScreen3.cellWidth >> GameScreen3.constants[0], GameScreen.screenHeight - GameScreen3.cellHeight - GameScreen3.constants[3], GameScreen3.cellWidth, GameScreen3.cellHeight + GameScreen3.constants[8])) {
            GameScreen3.selectedSlot = GameScreen3.constants[0];
            if(GameScreen.pointerMoved && GameScreen.pointerActive) {
               return GameScreen3.constants[0] != 0;
            }
         }
      }

      return GameScreen3.constants[4] != 0;
   }

   public void onSelect(int index) {
   }

   /**
    * Replaces the static start height with constants[1] on pointer devices or constants[2]
    * otherwise, which moves every hit area in isSelectable.
    */
   public static void updateCellHeight() {
      if(GameScreen.hasPointer) {
         GameScreen3.cellHeight = GameScreen3.constants[1];
      } else {
         GameScreen3.cellHeight = GameScreen3.constants[2];
      }

   }

   // Decodes the payload and checks it against the trailing 16-bit checksum.
   private static String decodeString(byte[] data) {
      // The last two bytes hold the checksum, so only data.length - 2 bytes are decoded.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         // Each byte is XORed with (i * 13) & 255 and key byte (i * 7 + 3) & 15, then key byte i &
         // 15 is subtracted, modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;
      for(int i = 0; i < length; ++i) {
         // For decoded bytes 1 and 2 the running value goes 0, 1, then 1 * 31 + 2 = 33.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The stored value is big-endian, so 33 needs trailing bytes 0 and 33; a mismatch returns
      // the empty string.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   public void onEnter() {
   }

   public void onExit() {
   }

   private static void initLabels() {
      encodedLabelA = decodeString(new byte[]{});
      encodedLabelC = decodeString(new byte[]{});
      encodedLabelB = decodeString(new byte[]{});
      encodedStrings = decodeString(new byte[]{});
   }

   /**
    * onExit runs on the previous screen before it is replaced, even when that screen is this one.
    */
   public void activate() {
      GameScreen.resetIdle();
      GameScreen.clearTriggers();
      if(GameScreen.currentScreen != null) {
         GameScreen.currentScreen.onExit();
      }

      GameScreen.currentScreen = this;
      GameCanvas.instance.setFullScreenMode(GameScreen3.constants[0] != 0);
   }

   /**
    * Packs each four characters into one int, first character in the top byte; leftover characters
    * past a multiple of four are ignored. Characters 0, 0, 1, 2 give 1 << 8 | 2 = 258.
    */
   private static void initConstants() {
      String packed = encodedStrings;
      int count = packed.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = packed.charAt(i * 4) << 24
            | packed.charAt(i * 4 + 1) << 16
            | packed.charAt(i * 4 + 2) << 8
            | packed.charAt(i * 4 + 3);
      }

   }

   /**
    * Handles the middle, left and right cells in that order, each firing when its trigger flag
    * (index constants[3], constants[6], constants[7]) is set or isSelectable reports a press. The
    * flag, selectedSlot and pointerActive are rewritten first, and later isSelectable calls read
    * pointerActive. An active selection with a null slot, or a dialog with a null button, fires
    * nothing for that cell.
    */
   public void handleSelection() {
      if(GameScreen.triggerFlagsCopy[GameScreen3.constants[3]] || isSelectable(((GameScreen3)GameScreen.currentScreen).secondUnit)) {
         GameScreen.triggerFlagsCopy[GameScreen3.constants[3]] = GameScreen3.constants[4] != 0;
         GameScreen3.selectedSlot = GameScreen3.constants[5];
         GameScreen.pointerActive = GameScreen3.constants[4] != 0;
         if(Network.dialog != null) {
            if(Network.dialog.button != null) {
               Network.dialog.button.fireAction();
            }
         } else if(Selection.current().hasSelection) {
            if(Selection.current().middleSlot != null) {
               Selection.current().middleSlot.fireAction();
            }
         } else if(this.secondUnit != null) {
            this.secondUnit.fireAction();
         }
      }

      if(GameScreen.triggerFlagsCopy[GameScreen3.constants[6]] || isSelectable(GameScreen.currentScreen.firstUnit)) {
         GameScreen.triggerFlagsCopy[GameScreen3.constants[6]] = GameScreen3.constants[4] != 0;
         GameScreen3.selectedSlot = GameScreen3.constants[5];
         GameScreen.pointerActive = GameScreen3.constants[4] != 0;
         if(Selection.current().hasSelection) {
            if(Selection.current().leftSlot != null) {
               Selection.current().leftSlot.fireAction();
            }
         } else if(this.firstUnit != null) {
            this.firstUnit.fireAction();
         }
      }

      if(GameScreen.triggerFlagsCopy[GameScreen3.constants[7]] || isSelectable(((GameScreen3)GameScreen.currentScreen).thirdUnit)) {
         GameScreen.triggerFlagsCopy[GameScreen3.constants[7]] = GameScreen3.constants[4] != 0;
         GameScreen3.selectedSlot = GameScreen3.constants[5];
         GameScreen.pointerActive = GameScreen3.constants[4] != 0;
         if(Selection.current().hasSelection) {
            if(Selection.current().rightSlot != null) {
               Selection.current().rightSlot.fireAction();
               return;
            }
         } else if(this.thirdUnit != null) {
            this.thirdUnit.fireAction();
         }
      }
   }
}
