/*
 * Draws and drives a row of three command slots for a screen. render chooses which three MenuItems
 * fill the row: the modal cell's button, the current Selection's items, or this screen's own
 * firstUnit, selectedUnit and secondUnit, in that order of priority. processInput fires the
 * matching item when its GameCanvasScreen.tileRedraw flag is set or isSelectable reports a pointer
 * press inside that slot's rectangle. The slot that was hit is kept in the shared static
 * selectMode. Every numeric constant comes from keyTable4, which the static initializer builds
 * from keyString2 after initLabels has decoded it.
 */
package game7;

import java.util.Random;

public class GameScreen4 {
   /**
    * Item for the slot whose rectangle starts at (screenWidth - tileWidth) >> keyTable4[0]. render
    * draws it in the middle position, and processInput fires it from the first of its three
    * checks.
    */
   public MenuItem selectedUnit;
   private static String keyString2;
   private static int opaqueSeed5;
   public static int baseX;
   public static int tileWidth;
   public static int defaultMode;
   public static int selectMode;
   /**
    * Filled once by initKeys4 and read by nearly every method, so it must exist before any other
    * static field is set.
    */
   private static int[] keyTable4;
   private static String prefixLabel;
   /**
    * Item for the slot flush with the right edge, at x = screenWidth - tileWidth.
    */
   public MenuItem secondUnit;
   private static String countLabel;
   public MenuItem firstUnit;
   /**
    * Set by the static initializer, then replaced by updateTileHeight according to whether the
    * device has a pointer.
    */
   public static int tileHeight;
   private static String titleLabel;

   /**
    * Undoes the current translation so that the clip and the row use absolute screen coordinates.
    * The clip reaches keyTable4[0] units below screenHeight.
    */
   public void render(ScaledGraphics graphics) {
      graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
      graphics.setClip(keyTable4[4], keyTable4[4], GameCanvasScreen.screenWidth, GameCanvasScreen.screenHeight + keyTable4[0]);
      MenuRenderer.drawSeparator(graphics);
      if(Cell.modal != null) {
         MenuRenderer.drawItemRow(graphics, (MenuItem)null, Cell.modal.button, (MenuItem)null);
      } else if(Selection.current().active) {
         MenuRenderer.drawItemRow(graphics, Selection.current().first, Selection.current().second, Selection.current().third);
      } else if(GameCanvasScreen.currentDialog == null && !GameCanvasScreen.listScreen.open) {
         MenuRenderer.drawItemRow(graphics, this.firstUnit, this.selectedUnit, this.secondUnit);
      }

      // The name, level and position labels appear only while a World is the active screen. They
      // are stacked at three vertical offsets from the session panel origin.
      if(GameCanvasScreen.activeScreen instanceof World) {
         Fonts.fontMono.drawTextOutlined(graphics, prefixLabel + Session.nickname, Session.panelX + keyTable4[3], Session.panelY + keyTable4[3], keyTable4[4], Fonts.fontWide);
         Fonts.fontMono.drawTextOutlined(graphics, titleLabel + Session.level, Session.panelX + keyTable4[3], Session.panelY + keyTable4[10], keyTable4[4], Fonts.fontWide);
         Fonts.fontMono.drawTextOutlined(graphics, countLabel + Unit.getInstance().posX + "/" + Unit.getInstance().posY, Session.panelX + keyTable4[3], Session.panelY + keyTable4[11], keyTable4[4], Fonts.fontWide);
      }

   }

   /**
    * An item with nonzero x and y does its own hover test. Otherwise the item is matched to one of
    * three rectangles near the bottom of the screen, each tileWidth wide and tileHeight +
    * keyTable4[8] tall. A press counts only when pointerMoved and pointerHeld are both set.
    * selectMode is written as soon as the pointer lies inside a rectangle, even when no press
    * follows, and if rectangles overlap the last check that matches decides it.
    */
   public static boolean isSelectable(MenuItem item) {
      if(item == null) {
         return keyTable4[4] != 0;
      } else if(item.x != 0 && item.y != 0) {
         return item.isHovered();
      } else {
         // While a dialog is shown, its ok, cancel and tertiary buttons take the place of the
         // screen's own slot items.
         if(GameCanvasScreen.currentDialog != null) {
            if(GameCanvasScreen.currentDialog.okButton != null && GameCanvasScreen.isInsideRect(GameCanvasScreen.screenWidth - tileWidth >> keyTable4[0], GameCanvasScreen.screenHeight - tileHeight - keyTable4[3], tileWidth, tileHeight + keyTable4[8])) {
               selectMode = keyTable4[0];
               if(item == GameCanvasScreen.currentDialog.okButton && GameCanvasScreen.pointerMoved && GameCanvasScreen.pointerHeld) {
                  return keyTable4[0] != 0;
               }
            }

            if(GameCanvasScreen.currentDialog.cancelButton != null && GameCanvasScreen.isInsideRect(keyTable4[4], GameCanvasScreen.screenHeight - tileHeight - keyTable4[3], tileWidth, tileHeight + keyTable4[8])) {
               selectMode = keyTable4[4];
               if(item == GameCanvasScreen.currentDialog.cancelButton && GameCanvasScreen.pointerMoved && GameCanvasScreen.pointerHeld) {
                  return keyTable4[0] != 0;
               }
            }

            if(((BaseActor)GameCanvasScreen.currentDialog).tertiary != null && GameCanvasScreen.isInsideRect(GameCanvasScreen.screenWidth - tileWidth, GameCanvasScreen.screenHeight - tileHeight - keyTable4[3], tileWidth, tileHeight + keyTable4[8])) {
               selectMode = keyTable4[9];
               // The right-hand rectangle also accepts the current Selection's third item, so a
               // selection's right action can be pressed while a dialog is up.
               if((item == ((BaseActor)GameCanvasScreen.currentDialog).tertiary || item == Selection.current().third) && GameCanvasScreen.pointerMoved && GameCanvasScreen.pointerHeld) {
                  return keyTable4[0] != 0;
               }
            }
         } else {
            if(item == GameCanvasScreen.activeScreen.firstUnit && GameCanvasScreen.isInsideRect(keyTable4[4], GameCanvasScreen.screenHeight - tileHeight - keyTable4[3], tileWidth, tileHeight + keyTable4[8])) {
               selectMode = keyTable4[4];
               if(GameCanvasScreen.pointerMoved && GameCanvasScreen.pointerHeld) {
                  return keyTable4[0] != 0;
               }
            }

            if(item == GameCanvasScreen.activeScreen.secondUnit && GameCanvasScreen.isInsideRect(GameCanvasScreen.screenWidth - tileWidth, GameCanvasScreen.screenHeight - tileHeight - keyTable4[3], tileWidth, tileHeight + keyTable4[8])) {
               selectMode = keyTable4[9];
               if(GameCanvasScreen.pointerMoved && GameCanvasScreen.pointerHeld) {
                  return keyTable4[0] != 0;
               }
            }

            // When a modal cell is open, any item passed in is accepted for the middle rectangle.
            if((item == ((GameScreen4)GameCanvasScreen.activeScreen).selectedUnit || Cell.modal != null) && GameCanvasScreen.isInsideRect(GameCanvasScreen.screenWidth - tileWidth >> keyTable4[0], GameCanvasScreen.screenHeight - tileHeight - keyTable4[3], tileWidth, tileHeight + keyTable4[8])) {
               selectMode = keyTable4[0];
               if(GameCanvasScreen.pointerMoved && GameCanvasScreen.pointerHeld) {
                  return keyTable4[0] != 0;
               }
            }
         }

         return keyTable4[4] != 0;
      }
   }

   public void onKey(int keyCode) {
   }

   /**
    * Call this again whenever GameCanvasScreen.hasPointer may have changed, because the static
    * initializer only sets the starting value.
    */
   public static void updateTileHeight() {
      if(GameCanvasScreen.hasPointer) {
         tileHeight = keyTable4[1];
      } else {
         tileHeight = keyTable4[2];
      }

   }

   /**
    * Each byte is un-masked with an index-dependent XOR and a key subtraction. A 16-bit rolling
    * hash (h*31 + b) of the result must then equal the last two bytes read big-endian. For
    * example, decoded bytes {1, 2} hash to 1, then 1*31 + 2 = 33, which matches trailing bytes
    * 0x00, 0x21. A mismatch or a failed UTF-8 conversion returns an empty string.
    */
   private static String decodeString52(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ key[(index * 7 + 3) & 15] & 255) - (key[index & 15] & 255)) & 255);
      }

      int hash = 0;

      int position;
      for(position = 0; position < length; ++position) {
         hash = hash * 31 + (decoded[position] & 255) & '\uffff';
      }

      position = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(hash != position) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public void onShow() {
   }

   public void onHide() {
   }

   private static void initLabels() {
      prefixLabel = decodeString52(new byte[]{});
      titleLabel = decodeString52(new byte[]{});
      countLabel = decodeString52(new byte[]{});
      // Must be assigned before initKeys4 runs, because that method parses this string.
      keyString2 = decodeString52(new byte[]{});
   }

   /**
    * Clears the tile redraw and dirty state and calls onHide on the screen being replaced. Only
    * then does it make this instance the active screen, so the old screen still sees itself as
    * active inside onHide.
    */
   public void activate() {
      GameCanvasScreen.resetTileRedraw();
      GameCanvasScreen.resetTileDirty();
      if(GameCanvasScreen.activeScreen != null) {
         GameCanvasScreen.activeScreen.onHide();
      }

      GameCanvasScreen.activeScreen = this;
      GameCanvas.instance.setFullScreenMode(keyTable4[0] != 0);
   }

   /**
    * Packs each group of four chars into one int, big-endian, placing them at bits 24, 16, 8 and
    * 0. For example, chars 0, 0, 1, 2 give 258. Trailing chars that do not fill a group of four
    * are dropped.
    */
   private static void initKeys4() {
      String source = keyString2;
      int count = source.length() / 4;
      keyTable4 = new int[count];

      for(int index = 0; index < count; ++index) {
         keyTable4[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   public void processInput() {
      // If the tileRedraw flag is already set, || skips isSelectable, so in that case the hit test
      // does not update selectMode.
      if(GameCanvasScreen.tileRedraw[keyTable4[3]] || isSelectable(((GameScreen4)GameCanvasScreen.activeScreen).selectedUnit)) {
         // The flag and pointerHeld are cleared before the action fires, so one press or key event
         // triggers only one action across calls.
         GameCanvasScreen.tileRedraw[keyTable4[3]] = keyTable4[4] != 0;
         selectMode = keyTable4[5];
         GameCanvasScreen.pointerHeld = keyTable4[4] != 0;
         // Follows the same priority as render: modal button first, then the current Selection's
         // item, then this screen's own item.
         if(Cell.modal != null) {
            if(Cell.modal.button != null) {
               Cell.modal.button.fireAction();
            }
         } else if(Selection.current().active) {
            if(Selection.current().second != null) {
               Selection.current().second.fireAction();
            }
         } else if(this.selectedUnit != null) {
            this.selectedUnit.fireAction();
         }
      }

      // Handles the firstUnit slot the same way as the block above, using a different tileRedraw
      // index and the Selection's first item.
      if(GameCanvasScreen.tileRedraw[keyTable4[6]] || isSelectable(GameCanvasScreen.activeScreen.firstUnit)) {
         GameCanvasScreen.tileRedraw[keyTable4[6]] = keyTable4[4] != 0;
         selectMode = keyTable4[5];
         GameCanvasScreen.pointerHeld = keyTable4[4] != 0;
         if(Selection.current().active) {
            if(Selection.current().first != null) {
               Selection.current().first.fireAction();
            }
         } else if(this.firstUnit != null) {
            this.firstUnit.fireAction();
         }
      }

      // Handles the secondUnit slot, which maps to the Selection's third item.
      if(GameCanvasScreen.tileRedraw[keyTable4[7]] || isSelectable(GameCanvasScreen.activeScreen.secondUnit)) {
         GameCanvasScreen.tileRedraw[keyTable4[7]] = keyTable4[4] != 0;
         selectMode = keyTable4[5];
         GameCanvasScreen.pointerHeld = keyTable4[4] != 0;
         if(Selection.current().active) {
            if(Selection.current().third != null) {
               Selection.current().third.fireAction();
            }
         } else if(this.secondUnit != null) {
            this.secondUnit.fireAction();
         }
      }

   }

   static {
      // Order matters here: the labels supply keyString2, initKeys4 parses it, and every
      // assignment after that reads keyTable4.
      initLabels();
      initKeys4();
      new Random();
      defaultMode = keyTable4[4];
      baseX = Fonts.fontSpecial.getHeight() + keyTable4[12];
      // Reading ScaledGraphics.scale runs ScaledGraphics' own static initializer, so tileWidth is
      // stored already multiplied by the device scale.
      tileWidth = keyTable4[13] * ScaledGraphics.scale;
      tileHeight = keyTable4[14];
      selectMode = keyTable4[5];
   }
}
