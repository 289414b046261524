/*
 * Draws a bar of three soft-button slots near the bottom of the screen and turns key presses or
 * pointer clicks on those slots into button actions. When the current screen is a World, it also
 * draws an outlined three-line HUD label. The static initializer decodes the label prefixes and a
 * packed integer table, then derives layout sizes from that table, the menu font and
 * ScaledGraphics.scale. Both draw and updateTurn take their buttons from the first source that
 * applies: Log.dialog, an active ScreenHolder, or this screen's own opponent/fighter/partner
 * fields. canSelect hit-tests the pointer against the slot rectangles and records the hovered slot
 * in selectedIndex, and updateTurn fires the matching button. activate installs this instance as
 * GameCanvas.currentScreen.
 */
package game2;

import java.util.Random;

public class GameScreen4 {
   /**
    * Text that unpackConstants turns into the constants table; only the static initializer reads
    * it.
    */
   private static String packedConstants;
   /**
    * Shared table of layout offsets, key-array indices and slot indices; boolean results
    * throughout are formed as constants[n] != 0.
    */
   private static int[] constants;
   public static int menuLeft;
   public static int lineOffset;
   /**
    * The slot the pointer last hovered over in canSelect; updateTurn sets it back to constants[5],
    * the same value the static initializer gives it.
    */
   public static int selectedIndex;
   /**
    * Prefixes for the three HUD lines in draw, followed in turn by the nickname, the profile id
    * and the current/max amount.
    */
   private static String firstLinePrefix;
   private static String secondLinePrefix;
   private static String thirdLinePrefix;
   /**
    * This screen's own slot buttons, used only when no dialog or active ScreenHolder takes
    * precedence.
    */
   public Button opponent;
   public Button partner;
   public Button fighter;
   /**
    * tileSize is the slot width; it is multiplied by ScaledGraphics.scale, so reading it
    * initializes ScaledGraphics first.
    */
   public static int tileSize;
   public static int borderWidth;

   static {
      // initStrings must run before unpackConstants, which reads the packedConstants it sets;
      // every later line here indexes constants.
      initStrings();
      unpackConstants();
      new Random();
      borderWidth = constants[4];
      // Reads the menu font's line height, so BitmapFont.menuFont must already be non-null when
      // this class is first used.
      menuLeft = BitmapFont.menuFont.getLineHeight() + constants[12];
      tileSize = constants[13] * ScaledGraphics.scale;
      // The starting slot height; updateLineOffset later replaces it according to
      // GameCanvas.compact.
      lineOffset = constants[14];
      selectedIndex = constants[5];
   }

   public void draw(ScaledGraphics graphics) {
      // Undoes any current translation, so the clip and slot positions below are absolute;
      // getOffsetX/Y return logical units, which is what translate expects.
      graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
      graphics.setClip(constants[4], constants[4], GameCanvas.screenWidth, GameCanvas.screenHeight + constants[0]);
      ScreenRenderer.drawDivider(graphics);
      // A Log.dialog fills only the middle argument, with its listener; a dialog or open list
      // screen without ScreenHolder activity draws no slots at all.
      if (Log.dialog != null) {
         ScreenRenderer.drawSlots(graphics, (Button)null, Log.dialog.listener, (Button)null);
      } else if (ScreenHolder.get().active) {
         ScreenRenderer.drawSlots(graphics, ScreenHolder.get().primary, ScreenHolder.get().secondary, ScreenHolder.get().tertiary);
      } else if (GameCanvas.activeDialog == null && !GameCanvas.listScreen.open) {
         ScreenRenderer.drawSlots(graphics, this.opponent, this.fighter, this.partner);
      }

      if (GameCanvas.currentScreen instanceof World) {
         BitmapFont.hudFont.drawTextOutlined(graphics, (new StringBuilder(firstLinePrefix)).append(Player.nickname).toString(), Player.labelX + constants[3], Player.labelY + constants[3], constants[4], BitmapFont.hudOutline);
         BitmapFont.hudFont.drawTextOutlined(graphics, (new StringBuilder(secondLinePrefix)).append(Player.profileId).toString(), Player.labelX + constants[3], Player.labelY + constants[10], constants[4], BitmapFont.hudOutline);
         // For example, currentAmount 3 and maxAmount 10 give the prefix followed by "3/10".
         BitmapFont.hudFont.drawTextOutlined(graphics, (new StringBuilder(thirdLinePrefix)).append(Unit.getInstance().currentAmount).append("/").append(Unit.getInstance().maxAmount).toString(), Player.labelX + constants[3], Player.labelY + constants[11], constants[4], BitmapFont.hudOutline);
      }

   }

   public static boolean canSelect(Button button) {
      // A null button never touches selectedIndex and just returns constants[4] != 0.
      if (button == null) {
         return constants[4] != 0;
      }
      // A button with both coordinates nonzero is tested by its own hitTest, and the slot
      // rectangles are skipped.
      if (button.x != 0 && button.y != 0) {
         return button.hitTest();
      }
      if (GameCanvas.activeDialog != null) {
         // Because of operator precedence, the x is (screenWidth - tileSize) >> constants[0]. All
         // three slot rectangles share the same top (screenHeight - lineOffset - constants[3]) and
         // height (lineOffset + constants[8]).
         if (GameCanvas.activeDialog.primary != null && GameCanvas.inRect(GameCanvas.screenWidth - tileSize >> constants[0], GameCanvas.screenHeight - lineOffset - constants[3], tileSize, lineOffset + constants[8])) {
            selectedIndex = constants[0];
            // Hovering alone only updates selectedIndex; a true result also needs both clicked and
            // pointerHeld.
            if (button == GameCanvas.activeDialog.primary && GameCanvas.clicked && GameCanvas.pointerHeld) {
               return constants[0] != 0;
            }
         }

         if (GameCanvas.activeDialog.secondary != null && GameCanvas.inRect(constants[4], GameCanvas.screenHeight - lineOffset - constants[3], tileSize, lineOffset + constants[8])) {
            selectedIndex = constants[4];
            if (button == GameCanvas.activeDialog.secondary && GameCanvas.clicked && GameCanvas.pointerHeld) {
               return constants[0] != 0;
            }
         }

         // This cast assumes the active dialog is a GameScreen; any other type throws
         // ClassCastException here.
         if (((GameScreen)GameCanvas.activeDialog).tertiary != null && GameCanvas.inRect(GameCanvas.screenWidth - tileSize, GameCanvas.screenHeight - lineOffset - constants[3], tileSize, lineOffset + constants[8])) {
            selectedIndex = constants[9];
            // The ScreenHolder's tertiary button is accepted as well, so a click on this slot
            // fires for either source.
            if ((button == ((GameScreen)GameCanvas.activeDialog).tertiary || button == ScreenHolder.get().tertiary) && GameCanvas.clicked && GameCanvas.pointerHeld) {
               return constants[0] != 0;
            }
         }
      } else {
         // With no dialog, each rectangle matches only its own screen button, so passing the wrong
         // button never reports a click.
         if (button == GameCanvas.currentScreen.opponent && GameCanvas.inRect(constants[4], GameCanvas.screenHeight - lineOffset - constants[3], tileSize, lineOffset + constants[8])) {
            selectedIndex = constants[4];
            if (GameCanvas.clicked && GameCanvas.pointerHeld) {
               return constants[0] != 0;
            }
         }

         // This cast requires GameCanvas.currentScreen to be a GameScreen4.
         if (button == ((GameScreen4)GameCanvas.currentScreen).partner && GameCanvas.inRect(GameCanvas.screenWidth - tileSize, GameCanvas.screenHeight - lineOffset - constants[3], tileSize, lineOffset + constants[8])) {
            selectedIndex = constants[9];
            if (GameCanvas.clicked && GameCanvas.pointerHeld) {
               return constants[0] != 0;
            }
         }

         // While Log.dialog is set, this middle slot matches any button passed in, in line with
         // draw putting the dialog's listener there.
         if ((button == ((GameScreen4)GameCanvas.currentScreen).fighter || Log.dialog != null) && GameCanvas.inRect(GameCanvas.screenWidth - tileSize >> constants[0], GameCanvas.screenHeight - lineOffset - constants[3], tileSize, lineOffset + constants[8])) {
            selectedIndex = constants[0];
            if (GameCanvas.clicked && GameCanvas.pointerHeld) {
               return constants[0] != 0;
            }
         }
      }

      // Reached on a miss, or on a hover without a click.
      return constants[4] != 0;
   }

   public void onInput(int key) {
   }

   public static void updateLineOffset() {
      // Switches the slot height between two table values; canSelect and draw read lineOffset on
      // every call.
      if (GameCanvas.compact) {
         lineOffset = constants[1];
      } else {
         lineOffset = constants[2];
      }
   }

   // decodes an embedded string; returns an empty string when the trailing checksum does not match
   private static String decodeString(byte[] data) {
      // The last two bytes hold the checksum, so data needs at least two bytes or the array
      // allocation throws.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ (i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // A 31-multiplier hash kept to 16 bits; for example, decoded bytes {1, 2} give 0*31+1 =
         // 1, then 1*31+2 = 33.
         checksum = checksum * 31 + (decoded[i] & 255) & 65535;
      }

      // The stored checksum is big-endian: high byte first, then low byte.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            // The bytes are read as UTF-8; an encoding failure also yields the empty string.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public void onTick() {
   }

   /**
    * Does nothing here; activate calls it on the outgoing screen.
    */
   public void onExit() {
   }

   /**
    * Each decoded value depends on its trailing checksum; packedConstants must be set before
    * unpackConstants runs.
    */
   private static void initStrings() {
      firstLinePrefix = decodeString(new byte[]{});
      secondLinePrefix = decodeString(new byte[]{});
      thirdLinePrefix = decodeString(new byte[]{});
      packedConstants = decodeString(new byte[]{});
   }

   public void activate() {
      // Clears input flags and key states before switching, so a press that opened this screen is
      // not handled again by it.
      GameCanvas.resetFlags();
      GameCanvas.clearKeyStates();
      if (GameCanvas.currentScreen != null) {
         // The previous screen gets onExit before it is replaced, while GameCanvas.currentScreen
         // still refers to it.
         GameCanvas.currentScreen.onExit();
      }

      GameCanvas.currentScreen = this;
      GameCanvas2.instance.setFullScreenMode(constants[0] != 0);
   }

   // unpacks four chars per int constant
   private static void unpackConstants() {
      String packed = packedConstants;
      // Trailing characters beyond a multiple of four are dropped; for example, 10 characters give
      // 2 constants.
      int count = packed.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // The first character forms the highest bits; for example, the chars 0, 0, 1, 2 give (1
         // << 8) | 2 = 258.
         constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   public void updateTurn() {
      // Each of the three blocks fires on either a flagged key or a pointer click on that slot,
      // checked in fighter, opponent, partner order.
      if (GameCanvas.pressedKeys[constants[3]] || canSelect(((GameScreen4)GameCanvas.currentScreen).fighter)) {
         // Clears the key flag, pointerHeld and selectedIndex before firing, so the same press is
         // not handled again next tick; later blocks in this call see the updated pointerHeld.
         GameCanvas.pressedKeys[constants[3]] = constants[4] != 0;
         selectedIndex = constants[5];
         GameCanvas.pointerHeld = constants[4] != 0;
         // The source priority matches draw's middle slot: the dialog's listener, then
         // ScreenHolder's secondary, then this screen's fighter.
         if (Log.dialog != null) {
            if (Log.dialog.listener != null) {
               Log.dialog.listener.fire();
            }
         } else if (ScreenHolder.get().active) {
            if (ScreenHolder.get().secondary != null) {
               ScreenHolder.get().secondary.fire();
            }
         } else if (this.fighter != null) {
            this.fighter.fire();
         }
      }

      // Unlike the fighter block, this one does not consult Log.dialog; it prefers an active
      // ScreenHolder's primary and otherwise uses this screen's opponent.
      if (GameCanvas.pressedKeys[constants[6]] || canSelect(GameCanvas.currentScreen.opponent)) {
         GameCanvas.pressedKeys[constants[6]] = constants[4] != 0;
         selectedIndex = constants[5];
         GameCanvas.pointerHeld = constants[4] != 0;
         if (ScreenHolder.get().active) {
            if (ScreenHolder.get().primary != null) {
               ScreenHolder.get().primary.fire();
            }
         } else if (this.opponent != null) {
            this.opponent.fire();
         }
      }

      // Maps to the right-hand slot: ScreenHolder's tertiary when active, else this screen's
      // partner.
      if (GameCanvas.pressedKeys[constants[7]] || canSelect(((GameScreen4)GameCanvas.currentScreen).partner)) {
         GameCanvas.pressedKeys[constants[7]] = constants[4] != 0;
         selectedIndex = constants[5];
         GameCanvas.pointerHeld = constants[4] != 0;
         if (ScreenHolder.get().active) {
            if (ScreenHolder.get().tertiary != null) {
               ScreenHolder.get().tertiary.fire();
            }
         } else if (this.partner != null) {
            this.partner.fire();
         }
      }

   }
}
