/*
 * Keeps a fixed list of moving sprite cells around the camera and steps and draws them according
 * to kind. The constructor seeds the cells at random spots relative to GameState.cameraX and
 * cameraY; update moves them each tick and hands any that leave the view to resetSprite, which
 * respawns them; draw paints them through a tile sheet shared by every instance of that kind.
 * Kinds 1 and 3 have behaviour, while kind 2 and any other value keep their cells but neither move
 * nor draw them. Positions are stored multiplied by numbers[1] and divided by it whenever they are
 * compared or drawn.
 */
package game20;

import javax.microedition.lcdui.Image;

public final class Spawner2 extends EffectBase {
   /**
    * Number of cells that update and draw walk; it matches how many the constructor seeded.
    */
   private int count;
   private GuardedVector cells;
   private byte kind;
   private static String numberData;
   private static int[] numbers;
   /**
    * These sheets are static and built lazily by the first constructor of kind 3 or kind 1, so all
    * instances share them.
    */
   private static TileSheet altSpriteSet;
   private static Image altSpriteImage;
   private static String altSpriteResourcePath;
   private static TileSheet spriteSet;
   private static Image spriteImage;
   private static String spriteResourcePath;
   // Only ever compared with itself; the guarded branches never run.
   private static int guard;

   public Spawner2(byte kind, boolean flag, int count) {
      // Defaults set before the switch; each case then overwrites kind and count.
      this.kind = (byte)numbers[0];
      this.count = numbers[0];
      this.cells = new GuardedVector();
      switch(kind) {
      case 1:
         this.kind = kind;
         this.count = count;
         // Kind 1 ignores the count argument and seeds numbers[1] cells.
         this.count = count = numbers[1];
         if(spriteSet == null) {
            spriteSet = new TileSheet(spriteImage, numbers[2], numbers[1]);
         }
         break;
      case 2:
      default:
         this.kind = kind;
         this.count = count;
         break;
      case 3:
         this.kind = kind;
         this.count = count;
         if(altSpriteSet == null) {
            altSpriteSet = new TileSheet(altSpriteImage, numbers[3], numbers[3]);
         }
      }

      // Each cell starts on a grid of numbers[3]-unit steps across a screen-sized area offset from
      // the camera, then is scaled by numbers[1].
      for(int i = numbers[0]; i < count; ++i) {
         Coord2 cell = new Coord2((GameState.cameraX - numbers[4] + GameMath.randomBelow((GameCanvas.screenWidth + numbers[5]) / numbers[3]) * numbers[3]) * numbers[1], (GameState.cameraY - numbers[4] + GameMath.randomBelow(GameCanvas.screenHeight / numbers[3]) * numbers[3]) * numbers[1]);
         // When kind equals numbers[6], count is drawn below numbers[6], otherwise below
         // numbers[7]; resetSprite applies the same rule, so recycled cells stay in the same
         // range.
         if(kind == numbers[6]) {
            cell.count = GameMath.randomBelow(numbers[6]);
         } else {
            cell.count = GameMath.randomBelow(numbers[7]);
         }

         // left is the period that stride wraps at, top is the sideways drift per tick, and stride
         // starts at a random point below left, so cells animate out of phase.
         cell.left = numbers[2] + (GameMath.randomBelow(numbers[6]) << numbers[8]);
         int minStep = numbers[9];
         int maxStep = numbers[10];
         cell.top = GameMath.randomInRange(minStep, maxStep);
         int frame = GameMath.randomBelow(cell.left);
         cell.stride = frame;
         this.cells.addElement(cell);
      }

   }

   @Override
   public final void update() {
      if(guard != guard) {
         guard = guard;
      }

      byte currentKind = this.kind;
      int i = numbers[0];
      Coord2 cell;
      switch(currentKind) {
      case 1:
         for(i = numbers[0]; i < this.count; ++i) {
            cell = (Coord2)this.cells.elementAt(i);
            // Kind 1 falls a fixed step each tick and drifts sideways by top, both in scaled
            // units.
            cell.y += numbers[1];
            cell.x += cell.top * numbers[1];
            cell.stride += numbers[10];
            // stride wraps once it reaches left, keeping draw's frame index inside the period.
            if(cell.stride >= cell.left) {
               cell.stride = numbers[0];
            }

            // A cell is recycled when it passes a bottom line that depends on its count, or strays
            // more than half a screen past either side of the view.
            if(cell.y / numbers[1] > GameState.cameraY + GameCanvas.screenHeight - (numbers[6] - cell.count) * numbers[5] || cell.x / numbers[1] < GameState.cameraX - GameCanvas.halfScreenWidth || cell.x / numbers[1] > GameState.cameraX + GameCanvas.screenWidth + GameCanvas.halfScreenWidth) {
               // Only cells that got past row numbers[14] leave a SubRecord at their point; it
               // receives this spawner and is not kept here.
               if(cell.y / numbers[1] > numbers[14]) {
                  int spawnX = cell.x / numbers[1] + GameState.cameraX;
                  int spawnY = cell.y / numbers[1] + GameState.cameraY;
                  Coord2 spawned;
                  (spawned = new Coord2(spawnX, spawnY)).left = numbers[12];
                  GameMath.randomBelow(numbers[7]);
                  new SubRecord(this, spawned, spawnX, spawnY);
               }

               this.resetSprite(cell);
            }
         }
      // Kind 1 falls through to this break.
      case 2:
      default:
         break;
      case 3:
         for(i = numbers[0]; i < this.count; ++i) {
            cell = (Coord2)this.cells.elementAt(i);
            // Kind 3 speed grows with count: both axes advance by count + numbers[10], the
            // horizontal step shifted left by numbers[10] bits.
            cell.y += (cell.count + numbers[10]) * numbers[3];
            cell.x += cell.count + numbers[10] << numbers[10];
            if(cell.y / numbers[1] > GameState.cameraY + GameCanvas.screenHeight - (numbers[6] - cell.count) * numbers[15]) {
               this.resetSprite(cell);
            }

            // Parallax offset: cameraX is scaled by (numbers[8] - count), so cells with different
            // counts shift by different amounts.
            int shift = GameState.cameraX * (numbers[8] - cell.count) * numbers[4] / numbers[13];
            // A cell that drifts out one side re-enters on the other by moving a screen width plus
            // numbers[4], in scaled units.
            if(cell.x / numbers[1] + shift < GameState.cameraX - numbers[1]) {
               cell.x += (GameCanvas.screenWidth + numbers[4]) * numbers[1];
            }

            if(cell.x / numbers[1] + shift > GameState.cameraX + GameCanvas.screenWidth + numbers[1]) {
               cell.x -= (GameCanvas.screenWidth + numbers[4]) * numbers[1];
            }
         }
      }

   }

   @Override
   public final void draw(ScaledGraphics g) {
      if(guard != guard) {
         guard = guard;
      }

      // Translates by the negated offsets reported by g; the draw positions below subtract the
      // camera themselves.
      int offsetX = -g.getOffsetX();
      int offsetY = -g.getOffsetY();
      g.translate(offsetX, offsetY);
      // The clip starts at row numbers[11] and is numbers[12] taller than the screen.
      g.setClip(numbers[0], numbers[11], GameCanvas.screenWidth, numbers[12] + GameCanvas.screenHeight);
      byte currentKind = this.kind;
      int i = numbers[0];
      Coord2 cell;
      switch(currentKind) {
      case 1:
         for(i = numbers[0]; i < this.count; ++i) {
            cell = (Coord2)this.cells.elementAt(i);
            // The frame index is stride divided by a slice of left; with left 40 and a slice of
            // 10, stride 0 to 39 maps to frames 0 to 3.
            spriteSet.drawFrame(cell.stride / (cell.left / numbers[7]), cell.x / numbers[1] - GameState.cameraX, cell.y / numbers[1] - GameState.cameraY, numbers[0], numbers[6], g);
         }
         break;
      case 2:
      default:
         break;
      case 3:
         for(i = numbers[0]; i < this.count; ++i) {
            // Cells with a count of zero or below are kept but not drawn.
            if((cell = (Coord2)this.cells.elementAt(i)).count > 0) {
               GameState.getInstance();
               // Creates the shared Scroller on demand, since its secondaryPos feeds the parallax
               // offset below.
               if(Scroller.shared == null) {
                  Scroller.shared = new Scroller();
               }

               // Uses Scroller.shared.secondaryPos where update uses cameraX, with the same
               // count-based factor.
               int shift = Scroller.shared.secondaryPos * (numbers[8] - cell.count) * numbers[4] / numbers[13] - GameState.cameraX;
               altSpriteSet.drawFrame(cell.count, shift + cell.x / numbers[1], cell.y / numbers[1] - GameState.cameraY, numbers[8], numbers[0], g);
            }
         }
      }

   }

   /**
    * Respawns a cell at a random spot in view and rerolls only its count; left, top and stride
    * carry over, so its animation period and drift stay the same.
    */
   private void resetSprite(Coord2 cell) {
      if(guard != guard) {
         guard = guard;
      }

      cell.x = (GameState.cameraX - numbers[4] + GameMath.randomBelow((GameCanvas.screenWidth + numbers[5]) / numbers[3]) * numbers[3]) * numbers[1];
      // The vertical start uses halfScreenHeight above the camera, where the constructor uses
      // numbers[4].
      cell.y = (GameState.cameraY - GameCanvas.halfScreenHeight + GameMath.randomBelow(GameCanvas.screenHeight / numbers[3]) * numbers[3]) * numbers[1];
      if(this.kind == numbers[6]) {
         cell.count = GameMath.randomBelow(numbers[6]);
      } else {
         cell.count = GameMath.randomBelow(numbers[7]);
      }

   }

   // Decodes an encoded string and checks its trailing two-byte checksum.
   private static String decodeString(byte[] blob) {
      if(guard != guard) {
         guard = guard;
      }

      // Bytes before the final two are decoded; the final two hold the checksum, high byte first.
      int length = blob.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int keyByte;
      for(int i = 0; i < length; ++i) {
         byte mask = (byte)(i * 13 & 255);
         keyByte = key[i * 7 + 3 & 15];
         int source = blob[i];
         decoded[i] = (byte)(source & 255 ^ mask & 255 ^ keyByte & 255);
         keyByte = key[i & 15];
         decoded[i] = (byte)((decoded[i] & 255) - (keyByte & 255));
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      int high = blob[length] & 255;
      int low = blob[length + 1] & 255;
      int expected = high << 8 | low;
      if(checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Packs every four chars of the decoded text into one int constant.
   private static void initConstants() {
      if(guard != guard) {
         guard = guard;
      }

      String data = numberData;
      // Four chars per constant, high char first; a trailing partial group is dropped.
      int count = data.length() / 4;
      numbers = new int[count];

      for(int i = 0; i < count; ++i) {
         int value = data.charAt(i * 4);
         int second = data.charAt(i * 4 + 1);
         value = value << 24 | second << 16;
         int third = data.charAt(i * 4 + 2);
         value |= third << 8;
         int fourth = data.charAt(i * 4 + 3);
         numbers[i] = value | fourth;
      }

   }

   private static void initStrings() {
      if(guard != guard) {
         guard = guard;
      }

      spriteResourcePath = decodeString(new byte[]{});
      altSpriteResourcePath = decodeString(new byte[]{});
      // Seventy-four bytes: seventy-two to decode plus the two-byte checksum.
      byte[] data = new byte[74];
      data[0] = 57;
      data[1] = 26;
      data[2] = -116;
      data[3] = -60;
      data[4] = 127;
      data[5] = -62;
      data[6] = -119;
      data[7] = 63;
      data[8] = 10;
      data[9] = 124;
      data[10] = 10;
      data[11] = 39;
      data[12] = 102;
      data[13] = 69;
      data[14] = 30;
      data[15] = 25;
      data[16] = -23;
      data[17] = -54;
      data[18] = 124;
      data[20] = 79;
      data[21] = -110;
      data[22] = -39;
      data[23] = 45;
      data[24] = 90;
      data[25] = 76;
      data[26] = -38;
      data[27] = -32;
      data[28] = -106;
      data[29] = -107;
      data[30] = 46;
      data[31] = 72;
      data[32] = -103;
      data[33] = -70;
      data[34] = 44;
      data[35] = 34;
      data[36] = -38;
      data[37] = 61;
      data[38] = 108;
      data[39] = 84;
      data[40] = -87;
      data[41] = -35;
      data[42] = 111;
      data[43] = -44;
      data[44] = -58;
      data[45] = -91;
      data[46] = -2;
      data[47] = -67;
      data[48] = 14;
      data[49] = -87;
      data[50] = -33;
      data[51] = 53;
      data[52] = -86;
      data[53] = 109;
      data[54] = -95;
      data[55] = -91;
      data[56] = -70;
      data[57] = -20;
      data[58] = -65;
      data[59] = -49;
      data[60] = -10;
      data[61] = -11;
      data[62] = -114;
      data[63] = 116;
      data[64] = 121;
      data[65] = 90;
      data[66] = -52;
      data[67] = -100;
      data[68] = 63;
      data[69] = 2;
      data[70] = 73;
      data[71] = -109;
      data[72] = 29;
      data[73] = -124;
      numberData = decodeString(data);
   }

   static {
      // initConstants needs the numberData that initStrings sets, and both images must be loaded
      // before any constructor builds a TileSheet from them.
      initStrings();
      initConstants();
      new Scroller();
      String path = spriteResourcePath;
      altSpriteImage = GameCanvas.loadImage(path);
      path = altSpriteResourcePath;
      spriteImage = GameCanvas.loadImage(path);
   }
}
