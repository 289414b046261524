/*
 * Base screen that owns three bottom-bar button slots, draws the bars, the slot labels and a
 * player info panel, and turns key presses or pointer releases on those slots into widget
 * activations. The static layout fields are set once at class load from an int table that
 * initNumbers unpacks from text produced by decryptString. enter makes the instance
 * GameScreen.currentScreen after calling onExit on the outgoing screen. render and handleInput
 * then read that current screen's slots, and isTargetable does the pointer hit-testing that
 * handleInput uses alongside the key flags.
 */
package game4;

import java.util.Random;

public class GameScene {
   public static int originX;
   public static int padding;
   public static int cellWidth;
   public static int cellHeight;
   /**
    * Records which bottom-bar cell the pointer last hovered. isTargetable writes it even when the
    * target does not match, and handleInput resets it after each activation.
    */
   public static int selectionMode;

   /**
    * Prefixes for the three World panel lines; render appends the player name, the profile id and
    * the unit position.
    */
   private static String titleText;
   private static String statusText;
   private static String ratioText;
   /**
    * render hands these to drawSlots in the order tertiary, primary, secondary.
    */
   public Widget tertiarySlot;  // Left button slot
   public Widget secondarySlot; // Right button slot
   public Widget primarySlot;   // Centre button slot
   
   private static int[] numbers;
   private static String encodedStrings;

   static
   {
      // initNumbers reads encodedStrings, so decoding must run first, and the table must be filled
      // before the field assignments below index it.
      initEncodedStrings();
      initNumbers();
      new Random();
      padding = numbers[4];
      originX = BitmapFont.hintFont.getLineHeight() + numbers[12];
      // Reading ScaledGraphics.scale loads that class first; for example, a table value of 20 at
      // scale 2 gives a cellWidth of 40.
      cellWidth = numbers[13] * ScaledGraphics.scale;
      // This is only the starting value; updateCellHeight replaces it with a pointer-dependent
      // height.
      cellHeight = numbers[14];
      selectionMode = numbers[5];
   }

   public void enter(){
      // Flags and key states are cleared before the switch, so input left over from the previous
      // screen cannot fire on this one.
      GameScreen.clearFlags();
      GameScreen.clearKeyStates();
      if(GameScreen.currentScreen != null){
         GameScreen.currentScreen.onExit();
      }
      GameScreen.currentScreen = this;
      Screens.mainScreen.setFullScreenMode(numbers[0] != 0);
   }

   public void render(ScaledGraphics g){
      // Undoes any accumulated translation. getOffsetX/Y return logical units and translate scales
      // them again, so the origin returns to zero up to integer truncation.
      g.translate(-g.getOffsetX(), -g.getOffsetY());
      g.setClip(numbers[4], numbers[4],
                GameScreen.screenWidth, GameScreen.screenHeight + numbers[0]);

      // Draw top and bottom bars
      MenuRenderer.drawTopBottomBars(g);

      // Slot sources are tried in priority order: camera focus (its anchor goes in the middle
      // argument only), then a split menu state, then this screen's own slots, which are drawn
      // only when there is no overlay and the list screen has images.
      if (Camera.focus != null) {
          MenuRenderer.drawSlots(g, null, Camera.focus.anchor, null);
      } else if (MenuState.current().split) {
         MenuRenderer.drawSlots(g, MenuState.current().leftWidget, MenuState.current().rightWidget, MenuState.current().centerWidget);
      } else if(GameScreen.overlay == null && !GameScreen.listScreen.noImages) {
         // Draw default bottom bar slots
         MenuRenderer.drawSlots(g, tertiarySlot, primarySlot, secondarySlot);
      }

      // Info panel shown in the world scene
      if(GameScreen.currentScreen instanceof World){
         BitmapFont.footerFont.drawTextOutlined(g, new StringBuilder(titleText).append(Config.playerName).toString(),
               Config.panelX + numbers[3], Config.panelY + numbers[3], numbers[4],
                                       BitmapFont.labelFont);
         BitmapFont.footerFont.drawTextOutlined(g, new StringBuilder(statusText).append(Config.profileId).toString(),
               Config.panelX + numbers[3], Config.panelY + numbers[10], numbers[4],
                                       BitmapFont.labelFont);
         // The third line shows the unit position as "x/y"; for example, posX 5 and posY 7 give
         // the prefix followed by "5/7".
         BitmapFont.footerFont.drawTextOutlined(g, new StringBuilder(ratioText).append(Unit.getInstance().posX).append("/")
                           .append(Unit.getInstance().posY).toString(),
               Config.panelX + numbers[3], Config.panelY + numbers[11], numbers[4],
                                       BitmapFont.labelFont);
      }
   }

   /**
    * Widgets whose x and y are both nonzero use their own isHit. Otherwise the pointer is tested
    * against three bottom-bar cells, and a match returns early only when releasedFlag and
    * pointerHeld are both set. A null target and every non-matching case fall through to the same
    * final value.
    */
   public static boolean isTargetable(Widget target){
      if(target == null) return numbers[4] != 0;

      if(target.x != 0 && target.y != 0) // if both x and y are nonzero
         return target.isHit();

      // Otherwise test the pointer against the bottom bar cells
      if(GameScreen.overlay != null){
         // Each cell sits cellHeight plus a table offset above the bottom edge and is extended in
         // height by another table amount. The centre cell's x is (screenWidth - cellWidth)
         // right-shifted by a table value.
         if(GameScreen.overlay.primary != null &&
            GameScreen.pointerInRect((GameScreen.screenWidth-cellWidth) >> numbers[0],
                     GameScreen.screenHeight-cellHeight-numbers[3],
                     cellWidth, cellHeight+numbers[8])){
            selectionMode = numbers[0];
            if(target == GameScreen.overlay.primary &&
               GameScreen.releasedFlag && GameScreen.pointerHeld) return numbers[0] != 0;
         }
         if(GameScreen.overlay.secondary != null &&
            GameScreen.pointerInRect(numbers[4],
                     GameScreen.screenHeight-cellHeight-numbers[3],
                     cellWidth, cellHeight+numbers[8])){
            selectionMode = numbers[4];
            if(target == GameScreen.overlay.secondary &&
               GameScreen.releasedFlag && GameScreen.pointerHeld) return numbers[0] != 0;
         }
         // The overlay must be a GameObject here, or the cast throws ClassCastException.
         if(((GameObject)GameScreen.overlay).tertiary != null &&
            GameScreen.pointerInRect(GameScreen.screenWidth-cellWidth,
                     GameScreen.screenHeight-cellHeight-numbers[3],
                     cellWidth, cellHeight+numbers[8])){
            selectionMode = numbers[9];
            // The right-edge cell also accepts the current menu state's centerWidget as the
            // target.
            if((target == ((GameObject)GameScreen.overlay).tertiary || target == MenuState.current().centerWidget) &&
               GameScreen.releasedFlag && GameScreen.pointerHeld) return numbers[0] != 0;
         }
      }else{
         // Without an overlay, the tertiary slot takes the left cell and the secondary slot the
         // right-edge cell, reversing the overlay layout.
         if(target == GameScreen.currentScreen.tertiarySlot &&
            GameScreen.pointerInRect(numbers[4],
                     GameScreen.screenHeight-cellHeight-numbers[3],
                     cellWidth, cellHeight+numbers[8])){
            selectionMode = numbers[4];
            if(GameScreen.releasedFlag && GameScreen.pointerHeld) return numbers[0] != 0;
         }
         // currentScreen is cast to GameScene, so any other current screen type throws
         // ClassCastException.
         if(target == ((GameScene)GameScreen.currentScreen).secondarySlot &&
            GameScreen.pointerInRect(GameScreen.screenWidth-cellWidth,
                     GameScreen.screenHeight-cellHeight-numbers[3],
                     cellWidth, cellHeight+numbers[8])){
            selectionMode = numbers[9];
            if(GameScreen.releasedFlag && GameScreen.pointerHeld) return numbers[0] != 0;
         }
         // While Camera.focus is set, any target passes the identity test for the centre cell.
         if((target == ((GameScene)GameScreen.currentScreen).primarySlot || Camera.focus != null) &&
            GameScreen.pointerInRect((GameScreen.screenWidth-cellWidth) >> numbers[0],
                     GameScreen.screenHeight-cellHeight-numbers[3],
                     cellWidth, cellHeight+numbers[8])){
            selectionMode = numbers[0];
            if(GameScreen.releasedFlag && GameScreen.pointerHeld) return numbers[0] != 0;
         }
      }
      return numbers[4] != 0;
   }

   /**
    * Should run when pointer availability is known, because until then cellHeight keeps the value
    * from the static block.
    */
   public static void updateCellHeight(){
      if(GameScreen.hasPointer) cellHeight = numbers[1];
      else cellHeight = numbers[2];
   }

   /**
    * Three independent checks, each fired by a key flag or a pointer hit. Clearing the key flag
    * and pointerHeld stops the same press from firing again on the next frame. Because ||
    * short-circuits, a pressed key skips isTargetable, so selectionMode is not updated by hover in
    * that case. Hit tests use currentScreen's slots, but activation uses this instance's slots.
    */
   public void handleInput(){
      if(GameScreen.keyPressed[numbers[3]] || isTargetable(((GameScene)GameScreen.currentScreen).primarySlot)){
         GameScreen.keyPressed[numbers[3]] = numbers[4] != 0;
         selectionMode = numbers[5];
         GameScreen.pointerHeld = numbers[4] != 0;
         // Activation follows the same priority as render: camera anchor, then the split menu's
         // widget, then this screen's slot.
         if(Camera.focus != null){
            if(Camera.focus.anchor != null){
               Camera.focus.anchor.activate();
            }
         } else if(MenuState.current().split){
            if(MenuState.current().rightWidget != null){
               MenuState.current().rightWidget.activate();
            }
         } else if(primarySlot != null){
            primarySlot.activate();
         }
      }
      if(GameScreen.keyPressed[numbers[6]] || isTargetable(GameScreen.currentScreen.tertiarySlot)){
         GameScreen.keyPressed[numbers[6]] = numbers[4] != 0;
         selectionMode = numbers[5];
         GameScreen.pointerHeld = numbers[4] != 0;
         if(MenuState.current().split){
            if(MenuState.current().leftWidget != null){
               MenuState.current().leftWidget.activate();
            }
         } else if(tertiarySlot != null){
            tertiarySlot.activate();
         }
      }
      if(GameScreen.keyPressed[numbers[7]] || isTargetable(((GameScene)GameScreen.currentScreen).secondarySlot)){
         GameScreen.keyPressed[numbers[7]] = numbers[4] != 0;
         selectionMode = numbers[5];
         GameScreen.pointerHeld = numbers[4] != 0;
         if(MenuState.current().split){
            if(MenuState.current().centerWidget != null){
               MenuState.current().centerWidget.activate();
            }
         } else if(secondarySlot != null){
            secondarySlot.activate();
         }
      }
   }

   public void onInput(int flags){
   }

   public void onEnter(){
   }

   /**
    * Empty by default; enter calls it on the outgoing screen before replacing it.
    */
   public void onExit(){
   }

   // Every four chars of the decoded text pack one int
   private static void initNumbers(){
      String strNumbers = encodedStrings;
      int numCount = strNumbers.length() / 4;
      numbers = new int[numCount];
      for(int idx = 0; idx < numCount; idx++){
         // Chars are shifted by 24, 16, 8 and 0 and OR'd, so chars 0, 0, 1, 2 give 258. Leftover
         // chars past a multiple of four are ignored, and any char above 0xFF overlaps its
         // neighbour's bits.
         numbers[idx] = (strNumbers.charAt(idx*4) << 24) | (strNumbers.charAt(idx*4+1) << 16) |
                       (strNumbers.charAt(idx*4+2) << 8) | (strNumbers.charAt(idx*4+3));
      }
   }

   /**
    * Must run before initNumbers, which reads encodedStrings.
    */
   private static void initEncodedStrings(){
      titleText = decryptString(new byte[] {});
      statusText = decryptString(new byte[] {});
      ratioText = decryptString(new byte[] {});
      encodedStrings = decryptString(new byte[] {});
   }

   // The last two bytes hold a 16-bit checksum of the decoded text
   private static String decryptString(byte[] data){
      int len = data.length - 2;
      byte[] result = new byte[len];
      byte[] key = new byte[]{};
      for(int k=0; k<len; k++){
         result[k] = (byte)((((data[k] & 0xFF) ^ ((k*13)&0xFF) ^ (key[(k*7+3)&0xF]&0xFF)) - (key[k&0xF]&0xFF)) & 0xFF);
      }
      int h=0;
      for(int k=0; k<len; k++) h = ((h*31)+(result[k]&0xFF))&0xFFFF;
      int stored = ((data[len]&0xFF) << 8) | (data[len+1]&0xFF);
      if(h != stored) return "";
      try { return new String(result, 0, len, "UTF-8"); }
      catch(Exception e){ return ""; }
   }
}
