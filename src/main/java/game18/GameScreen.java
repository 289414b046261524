/*
 * Draws a screen's three soft-key slots and turns touches or key flags on those slots into item
 * actions. render picks what fills the slots: a pending packet's slots first, then the open
 * overlay's panels, and otherwise this screen's own items, but only while no dialog is active and
 * the list menu is not in simple mode. handleInput checks the slots in a fixed order and fires the
 * matching item after resetting the shared input state. isSelectable hit-tests the touch against
 * each slot rectangle and records the touched side in activeSide. show hides the previous screen
 * before making this one current.
 */
package game18;

import java.util.Random;

public class GameScreen {

   public static int padding;
   public static int barHeight;
   public static int itemWidth;
   public static int itemHeight;
   /**
    * Side of the last touched slot. isSelectable writes it, and every slot that fires in
    * handleInput resets it to the value the static initializer gives it.
    */
   public static int activeSide;
   private static String labelPrefix;
   private static String secondLabelPrefix;
   private static String positionPrefix;
   public MenuItem rightItem;
   public MenuItem leftItem;
   public MenuItem centerItem;
   private static String encodedStrings;
   private static int opaqueGuard;
   private static int[] intTable;

   public void render(ScaledGraphics graphics) {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

      // Cancels the current translation so the bar is drawn in screen coordinates. Because
      // getOffsetX divides by scale and translate multiplies, the return to the origin is exact
      // only when the raw translation is a multiple of scale: a raw offset of 7 at scale 2 reads
      // as 3, translates by -6 and leaves 1.
      graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
      // Sizes are in unscaled units, because ScaledGraphics multiplies them by scale; the height
      // adds a table entry to the screen height.
      graphics.setClip(intTable[4], intTable[4], GameCanvas.screenWidth, GameCanvas.screenHeight + intTable[0]);
      Renderer2.drawTopBar(graphics);
      // Argument positions match handleInput: the second position is the slot fired by the
      // leftItem check. That is why the pending slots and the overlay's rightPanel sit where
      // this.leftItem would go.
      if(Packet.pending != null) {
         Renderer2.drawItemSlots(graphics, (MenuItem)null, Packet.pending.slots, (MenuItem)null);
      } else if(Overlay.current().open) {
         Renderer2.drawItemSlots(graphics, Overlay.current().leftPanel, Overlay.current().rightPanel, Overlay.current().centerPanel);
      } else if(GameCanvas.activeDialog == null && !GameCanvas.listMenu.simpleMode) {
         Renderer2.drawItemSlots(graphics, this.centerItem, this.leftItem, this.rightItem);
      }

      // Three shadowed lines share one x and use different table offsets for y. The third line
      // shows the unit's posX and posY joined by a slash.
      if(GameCanvas.currentScreen instanceof Game) {
         BitmapFont.fontSetJ.drawTextShadowed(graphics, new StringBuilder(labelPrefix).append(TileMap.labelValue).toString(), TileMap.labelX + intTable[3], TileMap.labelY + intTable[3], intTable[4], BitmapFont.fontSetK);
         BitmapFont.fontSetJ.drawTextShadowed(graphics, new StringBuilder(secondLabelPrefix).append(TileMap.hpValue).toString(), TileMap.labelX + intTable[3], TileMap.labelY + intTable[10], intTable[4], BitmapFont.fontSetK);
         BitmapFont.fontSetJ.drawTextShadowed(graphics, new StringBuilder(positionPrefix).append(Unit.getInstance().posX).append("/").append(Unit.getInstance().posY).toString(), TileMap.labelX + intTable[3], TileMap.labelY + intTable[11], intTable[4], BitmapFont.fontSetK);
      }

   }

   // Checks whether the item is triggered by a touch on its soft-key area; also records the touched side.
   public static boolean isSelectable(MenuItem item) {
      if(opaqueGuard != opaqueGuard) {
         return true;
      }

      // A null item never hits and returns the table-derived result that the no-hit path also
      // returns.
      if(item == null) {
         return (intTable[4] != 0);
      } else if(item.posX != 0 && item.posY != 0) {
         return item.isInside();
      } else {
         // With a dialog, activeSide is written whenever that dialog slot exists and the touch is
         // inside it, even when the item belongs to another slot. A hit is returned only for the
         // slot's own item, and only while the touch has moved and is held.
         if(GameCanvas.activeDialog != null) {
            if(GameCanvas.activeDialog.first != null && GameCanvas.isTouchIn(GameCanvas.screenWidth - itemWidth >> intTable[0], GameCanvas.screenHeight - itemHeight - intTable[3], itemWidth, itemHeight + intTable[8])) {
               activeSide = intTable[0];
               if(item == GameCanvas.activeDialog.first && GameCanvas.touchMoved && GameCanvas.touchHeld) {
                  return (intTable[0] != 0);
               }
            }

            if(GameCanvas.activeDialog.second != null && GameCanvas.isTouchIn(intTable[4], GameCanvas.screenHeight - itemHeight - intTable[3], itemWidth, itemHeight + intTable[8])) {
               activeSide = intTable[4];
               if(item == GameCanvas.activeDialog.second && GameCanvas.touchMoved && GameCanvas.touchHeld) {
                  return (intTable[0] != 0);
               }
            }

            // The dialog is cast to BasePanel here, so any active dialog reaching this check must
            // be a BasePanel. This slot also accepts the overlay's centerPanel as its item.
            if(((BasePanel)GameCanvas.activeDialog).third != null && GameCanvas.isTouchIn(GameCanvas.screenWidth - itemWidth, GameCanvas.screenHeight - itemHeight - intTable[3], itemWidth, itemHeight + intTable[8])) {
               activeSide = intTable[9];
               if((item == ((BasePanel)GameCanvas.activeDialog).third || item == Overlay.current().centerPanel) && GameCanvas.touchMoved && GameCanvas.touchHeld) {
                  return (intTable[0] != 0);
               }
            }
         } else {
            // Without a dialog, the current screen's items decide the match, and the current
            // screen is cast to GameScreen. Rectangles are checked in order and the first hit
            // returns; a later matching rectangle overwrites activeSide.
            if(item == GameCanvas.currentScreen.centerItem && GameCanvas.isTouchIn(intTable[4], GameCanvas.screenHeight - itemHeight - intTable[3], itemWidth, itemHeight + intTable[8])) {
               activeSide = intTable[4];
               if(GameCanvas.touchMoved && GameCanvas.touchHeld) {
                  return (intTable[0] != 0);
               }
            }

            if(item == ((GameScreen)GameCanvas.currentScreen).rightItem && GameCanvas.isTouchIn(GameCanvas.screenWidth - itemWidth, GameCanvas.screenHeight - itemHeight - intTable[3], itemWidth, itemHeight + intTable[8])) {
               activeSide = intTable[9];
               if(GameCanvas.touchMoved && GameCanvas.touchHeld) {
                  return (intTable[0] != 0);
               }
            }

            // While a packet is pending, this rectangle matches whatever item is passed in.
            if((item == ((GameScreen)GameCanvas.currentScreen).leftItem || Packet.pending != null) && GameCanvas.isTouchIn(GameCanvas.screenWidth - itemWidth >> intTable[0], GameCanvas.screenHeight - itemHeight - intTable[3], itemWidth, itemHeight + intTable[8])) {
               activeSide = intTable[0];
               if(GameCanvas.touchMoved && GameCanvas.touchHeld) {
                  return (intTable[0] != 0);
               }
            }
         }

         // No slot matched, so the method returns the same table-derived result as for a null
         // item.
         return (intTable[4] != 0);
      }
   }

   public void onKeyEvent(int keyCode) {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

   }

   /**
    * Replaces the height set by the static initializer, using one table entry when pointer input
    * is enabled and another when it is not.
    */
   public static void updateItemHeight() {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

      if(GameCanvas.pointerEnabled) {
         itemHeight = intTable[1];
      } else {
         itemHeight = intTable[2];
      }

   }

   // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] data) {
      // For each byte, the code XORs the data byte with i*13 and with the key byte at (i*7+3)&15,
      // then subtracts the key byte at i&15, all modulo 256.
      if(opaqueGuard != opaqueGuard) {
         return "";
      }
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[] {  };

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)(((data[i] & 255) ^ (i * 13 & 255) ^ (key[i * 7 + 3 & 15] & 255)) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // Rolling hash kept to 16 bits. For decoded bytes 1 then 2, the checksum goes 0*31+1=1
         // and then 1*31+2=33, so the trailer must be 0x00,0x21.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if(checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
         return "";
      }

      try {
         // If the UTF-8 conversion throws, the catch returns "" just as a checksum mismatch does.
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   public void onShow() {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

   }

   public void onHide() {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

   }

   private static void initEncodedStrings() {
      if(opaqueGuard != opaqueGuard) {
         return;
      }
      byte[] data = new byte[] {  };
      labelPrefix = decodeString(data);
      data = new byte[] {  };
      secondLabelPrefix = decodeString(data);
      data = new byte[] {  };
      positionPrefix = decodeString(data);
      data = new byte[] {  };
      // Decoded last because initIntTable reads encodedStrings, so this method must run before it.
      encodedStrings = decodeString(data);
   }

   public void show() {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

      // Input cells and flags are cleared before the switch so the new screen does not act on
      // input left over from the old one. onHide is skipped only when no screen is current yet.
      GameCanvas.resetCells();
      GameCanvas.resetFlags();
      if(GameCanvas.currentScreen != null) {
         GameCanvas.currentScreen.onHide();
      }

      GameCanvas.currentScreen = this;
      TouchCanvas.display.setFullScreenMode((intTable[0] != 0));
   }

   // Packs every four chars of the decoded text into one int.
   private static void initIntTable() {
      if(opaqueGuard != opaqueGuard) {
         return;
      }
      String s = encodedStrings;
      // Trailing characters that do not fill a group of four are dropped, so a 10-char text yields
      // 2 ints.
      int count = s.length() / 4;
      intTable = new int[count];
      for(int idx = 0; idx < count; idx++) {
         // Each char is shifted, not masked. The chars 0,0,1,2 pack to 0x0102 = 258, but a char
         // above 0xFF would spill into the neighbouring byte.
         intTable[idx] = (s.charAt(idx * 4) << 24) | (s.charAt(idx * 4 + 1) << 16) | (s.charAt(idx * 4 + 2) << 8) | s.charAt(idx * 4 + 3);
      }
   }

   static {
      // Order matters: every field below indexes intTable, which exists only after both init
      // methods have run.
      initEncodedStrings();
      initIntTable();
      new Random();
      padding = intTable[4];
      // barHeight reads a font glyph height, and itemWidth reads ScaledGraphics.scale, so this
      // initializer needs both of those classes initialized first.
      barHeight = BitmapFont.fontSetO.getGlyphHeight() + (intTable[12]);
      itemWidth = intTable[13] * ScaledGraphics.scale;
      itemHeight = intTable[14];
      activeSide = intTable[5];
   }

   public void handleInput() {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

      // The consumed key flag short-circuits the check, so when a key triggers the slot,
      // isSelectable is not called and does not update activeSide. isSelectable only reports a
      // touch while touchHeld is set, so resetting touchHeld here also affects whether the later
      // slot checks in this same call can match by touch.
      if(GameCanvas.consumedFlags[intTable[3]] || isSelectable(((GameScreen)GameCanvas.currentScreen).leftItem)) {
         GameCanvas.consumedFlags[intTable[3]] = (intTable[4] != 0);
         activeSide = intTable[5];
         GameCanvas.touchHeld = (intTable[4] != 0);
         if(Packet.pending != null) {
            if(Packet.pending.slots != null) {
               Packet.pending.slots.fireAction();
            }
         } else if(Overlay.current().open) {
            if(Overlay.current().rightPanel != null) {
               Overlay.current().rightPanel.fireAction();
            }
         } else if(this.leftItem != null) {
            this.leftItem.fireAction();
         }
      }

      // Middle check: it ignores a pending packet, and with the overlay open it fires the
      // overlay's leftPanel rather than this.centerItem.
      if(GameCanvas.consumedFlags[intTable[6]] || isSelectable(GameCanvas.currentScreen.centerItem)) {
         GameCanvas.consumedFlags[intTable[6]] = (intTable[4] != 0);
         activeSide = intTable[5];
         GameCanvas.touchHeld = (intTable[4] != 0);
         if(Overlay.current().open) {
            if(Overlay.current().leftPanel != null) {
               Overlay.current().leftPanel.fireAction();
            }
         } else if(this.centerItem != null) {
            this.centerItem.fireAction();
         }
      }

      // Last check: with the overlay open it fires the overlay's centerPanel; otherwise it fires
      // this.rightItem.
      if(GameCanvas.consumedFlags[intTable[7]] || isSelectable(((GameScreen)GameCanvas.currentScreen).rightItem)) {
         GameCanvas.consumedFlags[intTable[7]] = (intTable[4] != 0);
         activeSide = intTable[5];
         GameCanvas.touchHeld = (intTable[4] != 0);
         if(Overlay.current().open) {
            if(Overlay.current().centerPanel != null) {
               Overlay.current().centerPanel.fireAction();
            }
         } else if(this.rightItem != null) {
            this.rightItem.fireAction();
         }
      }

   }

}
