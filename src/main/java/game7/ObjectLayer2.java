/*
 * Effect layer that keeps a fixed list of Region items and moves and draws them in one of two
 * styles chosen by kind. Positions are stored multiplied by table[1] and divided by table[1] again
 * whenever they are compared or drawn. The constructor scatters the items over random cell-aligned
 * spots around the view. update moves each item, and when one leaves its allowed area, resetItem
 * places it somewhere new instead of removing it, so the list size never changes. render draws
 * each item from a shared ImageStrip. Other kinds neither move nor draw. Both images load once
 * when the class initializes; each strip is built lazily by the first layer of its kind.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class ObjectLayer2 extends Effect {
   private byte kind;
   private static Image enemyImage;
   private static Image bulletImage;
   private SyncVector items;
   private int count;
   private static ImageStrip bulletSprite;
   private static ImageStrip enemySprite;

   static {
      // Names and table are decoded first because loading the two images right after reads the
      // decoded image names.
      initStrings();
      buildTable();
      new ListScroller();
      enemyImage = GameCanvasScreen.loadImage(ObjectLayer2.enemyImageName);
      bulletImage = GameCanvasScreen.loadImage(ObjectLayer2.bulletImageName);
   }

   private static String enemyImageName;
   private static String bulletImageName;
   private static String tableText;
   private static int[] table;
   private static int guard;

   public ObjectLayer2(byte kind, boolean flag, int count) {
      // These table[0] defaults are replaced by the constructor arguments two lines further down.
      this.kind = (byte) ObjectLayer2.table[0];
      this.items = new SyncVector();
      this.count = ObjectLayer2.table[0];
      this.kind = kind;
      this.count = count;
      switch(kind) {
      case 1:
         // Kind 1 ignores the count argument. The local count is also overwritten so the spawn
         // loop below creates table[1] items.
         this.count = count = table[1];
         // The strip is static and built only once, so the first layer of each kind fixes the
         // frame size for every later layer.
         if (bulletSprite == null) {
            bulletSprite = new ImageStrip(bulletImage, table[2], table[1]);
         }
         break;
      case 3:
         if (enemySprite == null) {
            enemySprite = new ImageStrip(enemyImage, table[3], table[3]);
         }
      }

      for(int i = table[0]; i < count; ++i) {
         // x starts table[4] left of viewX, plus a random multiple of table[3] inside
         // screenWidth+table[5], then is scaled by table[1]. For example, cell 8 with random index
         // 5 gives an offset of 40 before scaling.
         Region region = new Region((World.viewX - table[4] + TrigTable.randomBelow((GameCanvasScreen.screenWidth + table[5]) / table[3]) * table[3]) * table[1], (World.viewY - table[4] + TrigTable.randomBelow(GameCanvasScreen.screenHeight / table[3]) * table[3]) * table[1]);
         // Kind equal to table[6] draws extent from a smaller range than other kinds.
         if (kind == table[6]) {
            region.extent = TrigTable.randomBelow(table[6]);
         } else {
            region.extent = TrigTable.randomBelow(table[7]);
         }

         // startX acts as the animation cycle length for size, and size starts at a random point
         // within it. speed is used only by kind 1.
         region.startX = table[2] + (TrigTable.randomBelow(table[6]) << table[8]);
         region.speed = TrigTable.randomRange(table[9], table[10]);
         region.size = TrigTable.randomBelow(region.startX);
         this.items.addElement(region);
      }

   }

   private void resetItem(Region region) {
      // Unlike initial placement, y here is offset by GameCanvasScreen.scrollY. speed, startX and
      // size are kept from before.
      region.x = (World.viewX - table[4] + TrigTable.randomBelow((GameCanvasScreen.screenWidth + table[5]) / table[3]) * table[3]) * table[1];
      region.y = (World.viewY - GameCanvasScreen.scrollY + TrigTable.randomBelow(GameCanvasScreen.screenHeight / table[3]) * table[3]) * table[1];
      if (this.kind == table[6]) {
         region.extent = TrigTable.randomBelow(table[6]);
      } else {
         region.extent = TrigTable.randomBelow(table[7]);
      }

   }

   private static void initStrings() {
      enemyImageName = decode(new byte[0]);
      bulletImageName = decode(new byte[0]);
      // 72 payload bytes plus the two checksum bytes, enough for up to 18 packed entries.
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
      tableText = decode(data);
   }

   // Decodes an encoded string; returns an empty string when the trailing checksum does not match.
   private static String decode(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)(((data[i] & 255 ^ i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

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

   // Packs every four characters of the decoded text into one int.
   private static void buildTable() {
      String text = tableText;
      int count = text.length() / 4;
      table = new int[count];

      for(int i = 0; i < count; ++i) {
         // Only whole groups of four characters are packed. Any remainder is ignored.
         table[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   @Override
   public final void update() {
      switch(this.kind) {
      case 1:
         ObjectLayer2 layer = this;

         for(int i = table[0]; i < layer.count; ++i) {
            Region item = (Region)layer.items.elementAt(i);
            Region region = item;
            // Kind 1 falls one scaled unit per update, drifts by speed, and advances its animation
            // counter, wrapping to table[0] once it reaches startX.
            item.y += table[1];
            region.x += region.speed * table[1];
            region.size += table[10];
            if (region.size >= region.startX) {
               region.size = table[0];
            }

            // The item is out when it is below the bottom edge, less a margin that grows as extent
            // shrinks, or farther than edgeMargin past either side.
            if (region.y / table[1] > World.viewY + GameCanvasScreen.screenHeight - (table[6] - region.extent) * table[5] || region.x / table[1] < World.viewX - GameCanvasScreen.edgeMargin || region.x / table[1] > World.viewX + GameCanvasScreen.screenWidth + GameCanvasScreen.edgeMargin) {
               // A splash overlay is spawned only past the table[14] height. Off-screen exits at
               // the sides or top just respawn.
               if (region.y / table[1] > table[14]) {
                  int spawnX = region.x / table[1] + World.viewX;
                  int spawnY = region.y / table[1] + World.viewY;
                  Region splash;
                  (splash = new Region(spawnX, spawnY)).startX = table[12];
                  TrigTable.randomBelow(table[7]);
                  new OverlayStub(layer, splash, spawnX, spawnY);
               }

               // The item is recycled in place, so count and the list indexes stay valid.
               layer.resetItem(region);
            }
         }

         // Returning here keeps kind 1 from falling through into the kind 3 branch.
         return;
      case 3:
         ObjectLayer2 owner = this;

         for(int i = table[0]; i < owner.count; ++i) {
            Region item = (Region)owner.items.elementAt(i);
            Region region = item;
            // Larger extent makes an item fall faster: (extent + table[10]) * table[3] scaled
            // units per update.
            item.y += (item.extent + table[10]) * table[3];
            // The shift binds after the addition, so x grows by (extent + table[10]) << table[10].
            region.x += region.extent + table[10] << table[10];
            if (region.y / table[1] > World.viewY + GameCanvasScreen.screenHeight - (table[6] - region.extent) * table[15]) {
               owner.resetItem(region);
            }

            // The horizontal offset follows viewX and shrinks as extent approaches table[8], so
            // different extents scroll at different rates.
            int parallax = World.viewX * (table[8] - region.extent) * table[4] / table[13];
            // Items drifting more than table[1] past either edge are shifted by a full
            // screenWidth+table[4] span, which wraps them to the opposite side.
            if (region.x / table[1] + parallax < World.viewX - table[1]) {
               region.x += (GameCanvasScreen.screenWidth + table[4]) * table[1];
            }

            if (region.x / table[1] + parallax > World.viewX + GameCanvasScreen.screenWidth + table[1]) {
               region.x -= (GameCanvasScreen.screenWidth + table[4]) * table[1];
            }
         }
      // Any other kind leaves its items untouched.
      default:
      }
   }

   @Override
   public final void render(ScaledGraphics graphics) {
      // Cancels the current translation so drawing below uses absolute screen coordinates.
      graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
      graphics.setClip(table[0], table[11], GameCanvasScreen.screenWidth, table[12] + GameCanvasScreen.screenHeight);
      switch(this.kind) {
      case 1:
         ObjectLayer2 layer = this;

         for(int i = table[0]; i < layer.count; ++i) {
            Region item = (Region)layer.items.elementAt(i);
            // Frame index is size / (startX / table[7]). For example, startX 40 with table[7] 4
            // gives a divisor of 10, so size 25 draws frame 2.
            bulletSprite.drawRow(item.size / (item.startX / table[7]), item.x / table[1] - World.viewX, item.y / table[1] - World.viewY, table[0], table[6], graphics);
         }

         return;
      case 3:
         for(int i = table[0]; i < this.count; ++i) {
            Region item;
            // Kind 3 items with extent 0 are not drawn at all.
            if ((item = (Region)this.items.elementAt(i)).extent > 0) {
               World.refreshView();
               // The scroller is created on demand before its scrollPosCross is read for the
               // parallax offset.
               if (ListScroller.instance == null) {
                  ListScroller.instance = new ListScroller();
               }

               // Drawing takes its parallax from the scroller position, while update uses viewX
               // for its wrap checks.
               int offsetX = ListScroller.instance.scrollPosCross * (table[8] - item.extent) * table[4] / table[13] - World.viewX;
               enemySprite.drawRow(item.extent, offsetX + item.x / table[1], item.y / table[1] - World.viewY, table[8], table[0], graphics);
            }
         }
      default:
      }
   }
}
