/*
 * Holds a Unit bound to one TileData entry, picked from the shared levels table when the object is
 * built. The static block first decodes text and then unpacks it into the numbers table. Every
 * method reads that table for indexes, sprite ids, offsets and thresholds, so it must be filled
 * before any instance is updated or painted. update chooses a buff animation into buffEffect from
 * the state of the shared Unit instance and the world selection. paint draws either fixed sprites
 * or a three-layer sprite with the buff animation and label, and resetAll clears buffEffect so
 * update chooses again.
 */
package game2;

public final class LevelTile extends Unit
{
   /**
    * Shared reference to the levels entry picked in the constructor; paint checks it for null
    * before its own drawing, but update reads typeId from it directly.
    */
   public TileData tile;
   /**
    * Set by initText and read only by initNumbers.
    */
   private static String text;
   /**
    * Constant table unpacked from text; each lookup below indexes it, so an index past its length
    * throws ArrayIndexOutOfBoundsException.
    */
   private static int[] numbers;
   private static int opaqueFlag;
   /**
    * Indexed by the constructor's level argument; it has no initializer here, so it must be
    * assigned and filled before any LevelTile is built.
    */
   public static TileData[] levels;
   static {
      // initText has to run first because initNumbers reads text, which would still be null
      // otherwise.
      LevelTile.initText();
      LevelTile.initNumbers();
   }

   /**
    * level must be a valid index into levels; the entry is shared by reference, so edits to it
    * show in every tile built from it.
    */
   public LevelTile(int unused, int state, int posX,
         int posY, int level) {
      this.posX = posX;
      this.posY = posY;
      this.state = state;
      tile = LevelTile.levels[level];
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum.
   private static String decodeString(byte[] data) {
      if (LevelTile.opaqueFlag != LevelTile.opaqueFlag) {
         int flag = LevelTile.opaqueFlag;
      }

      // The last two bytes are the checksum, so the payload is two bytes shorter than the input.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{
            -36, -9, 61, -113, -99, 9, 117, 105,
            0, -57, 37, 58, 24, 84, -96, 79
      };

      for (int i = 0; i < length; ++i) {
         // Each output byte is the input byte XORed with (i*13)&255 and with the key byte at
         // ((i*7)+3)&15, then reduced by the key byte at i&15; for i=5 the key indexes are 6 and
         // 5.
         decoded[i] = (byte) (((data[i] & 0xFF ^ ((i * 13) & 255)
               ^ (key[((i * 7) + 3) & 15] & 0xFF))
               ) - (key[i & 15] & 0xFF));
      }

      int checksum = 0;
      for (int j = 0; j < length; ++j) {
         // Rolling hash kept to 16 bits by the mask; for decoded bytes 1 and 2 it goes 0, then 1,
         // then 1*31+2 = 33.
         checksum = ((checksum * 31) + (decoded[j] & 0xFF)) & 0xffff;
      }

      // The stored checksum is big-endian in the final two bytes; a mismatch returns an empty
      // string rather than throwing.
      if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1]
            & 0xFF))) {
         return "";
      }

      try {
         // A decoding failure also returns an empty string, so a caller can't tell it apart from a
         // checksum mismatch.
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static void initText() {
      if (LevelTile.opaqueFlag != LevelTile.opaqueFlag) {
         int flag = LevelTile.opaqueFlag;
      }

      byte[] data = new byte[0]; // empty
      // Sets the text that initNumbers splits into ints.
      LevelTile.text = LevelTile.decodeString(data);
   }

   // Unpacks four chars of text into each int.
   private static void initNumbers() {
      if (LevelTile.opaqueFlag != LevelTile.opaqueFlag) {
         int flag = LevelTile.opaqueFlag;
      }

      String p = LevelTile.text;
      // Integer division drops trailing chars that don't fill a group of four; a 10-char text
      // gives 2 ints.
      LevelTile.numbers = new int[p.length() / 4];
      for (int i = 0; i < LevelTile.numbers.length; ++i) {
         // Chars are packed big-endian with the first char in the top byte, so chars 0, 0, 1, 2
         // give 258; each place is only 8 bits apart, so a char above 255 overlaps the next place
         // in the OR.
         LevelTile.numbers[i] = (p.charAt((i * 4)) << 24) | (p.charAt((i * 4) + 1) << 16) |
               (p.charAt((i * 4) + 2) << 8) | p.charAt((i * 4) + 3);
      }
   }

   @Override
   public final void update() {
      if (LevelTile.opaqueFlag != LevelTile.opaqueFlag) {
         int flag = LevelTile.opaqueFlag;
      }

      // A buff animation is chosen only while none is set; once set it stays until resetAll clears
      // it.
      if (buffEffect == null) {
         // Maps an animation index to the tile type it applies to; pairs of indexes share a type,
         // unwritten entries stay 0, and the table is rebuilt on each call that reaches here.
         byte[] typeByAction = new byte[LevelTile.numbers[2]];
         typeByAction[LevelTile.numbers[0]] = ((byte) LevelTile.numbers[1]);
         typeByAction[LevelTile.numbers[3]] = ((byte) LevelTile.numbers[4]);
         typeByAction[LevelTile.numbers[5]] = ((byte) LevelTile.numbers[4]);
         typeByAction[LevelTile.numbers[6]] = ((byte) LevelTile.numbers[7]);
         typeByAction[LevelTile.numbers[8]] = ((byte) LevelTile.numbers[7]);
         typeByAction[LevelTile.numbers[9]] = ((byte) LevelTile.numbers[10]);
         typeByAction[LevelTile.numbers[11]] = ((byte) LevelTile.numbers[10]);
         // This path applies only when the shared Unit's zone lies in the inclusive range
         // numbers[4] to numbers[7] and its animation index is positive and maps to this tile's
         // type; that index must be below numbers[2] or the lookup throws.
         if (Unit.getInstance().zone >= LevelTile.numbers[4]
               && Unit.getInstance().zone <= LevelTile.numbers[7]
               && Unit.getInstance().animation.index > 0
               && typeByAction[Unit.getInstance().animation.index] == tile.typeId) {
            // With something carried, a buff is set only when the carried offset plus numbers[3]
            // equals the payload length; otherwise buffEffect stays null and the test repeats next
            // update.
            if (Unit.getInstance().carried != null) {
               if (Unit.getInstance().carried != null
                     && Unit.getInstance().carried.offset + LevelTile.numbers[3]
                           == Unit.getInstance().carried.payload.length) {
                  buffEffect = World.animationTable[LevelTile.numbers[12]];
                  // cost is also the frame index paint draws from buffEffect, so it restarts
                  // whenever a new animation is picked.
                  cost = LevelTile.numbers[0];
               }
            } else {
               // Nothing carried selects the other animation, at numbers[13].
               buffEffect = World.animationTable[LevelTile.numbers[13]];
               cost = LevelTile.numbers[0];
            }
         } else {
            // Falls back to the world's selected type when the animation test fails;
            // prepareSelection is called before getSelectedType on each such pass.
            World.prepareSelection();
            byte selectedType = World.getSelectedType();
            if (Unit.getInstance().carried == null && selectedType == tile.typeId) {
               buffEffect = World.animationTable[LevelTile.numbers[13]];
               cost = LevelTile.numbers[0];
            } else if (Unit.getInstance().carried != null && selectedType == tile.typeId) {
               if (Unit.getInstance().carried.offset + LevelTile.numbers[3]
                     == Unit.getInstance().carried.payload.length) {
                  buffEffect = World.animationTable[LevelTile.numbers[12]];
               } else {
                  buffEffect = World.animationTable[LevelTile.numbers[13]];
               }

               cost = LevelTile.numbers[0];
            }
         }
      }

      // The superclass update runs on every call, whether or not a buff was chosen.
      super.update();
   }

   @Override
   public final void paint(ScaledGraphics graphics) {
      if (LevelTile.opaqueFlag != LevelTile.opaqueFlag) {
         int flag = LevelTile.opaqueFlag;
      }

      // Nothing is drawn for a unit that is not alive or whose state equals numbers[14].
      if (isAlive() && state != LevelTile.numbers[14]) {
         // A nonzero facing3 hands all drawing to the superclass.
         if (facing3 != 0) {
            super.paint(graphics);
         } else if (tile != null) {
            // Three type ids get fixed sprites instead of the layered one; each draws marker
            // sprite numbers[16] raised by ammo2 plus numbers[3] when this tile is the shared
            // Unit's inventory.
            if (tile.typeId == LevelTile.numbers[15]) {
               if (Unit.getInstance().inventory != null
                     && Unit.getInstance().inventory.equals(this)) {
                  SpriteTable.draw(graphics, LevelTile.numbers[16], posX,
                        posY - ammo2 - LevelTile.numbers[3], LevelTile.numbers[0],
                        LevelTile.numbers[17]);
               }

               SpriteTable.draw(graphics, LevelTile.numbers[18], posX, posY,
                     LevelTile.numbers[0], LevelTile.numbers[17]);
               // Of the three fixed-sprite types, only this one prints Player.playerId, lifted by
               // numbers[7], numbers[5] and one fontG line height.
               BitmapFont.fontI.drawText(graphics, String.valueOf(Player.playerId), posX,
                     (posY - LevelTile.numbers[7] - LevelTile.numbers[5]) -
                           BitmapFont.fontG.getLineHeight(),
                     LevelTile.numbers[5]);
            } else if (tile.typeId == LevelTile.numbers[19]) {
               if (Unit.getInstance().inventory != null
                     && Unit.getInstance().inventory.equals(this)) {
                  SpriteTable.draw(graphics, LevelTile.numbers[16], posX,
                        posY - ammo2 - LevelTile.numbers[3], LevelTile.numbers[0],
                        LevelTile.numbers[17]);
               }

               SpriteTable.draw(graphics, LevelTile.numbers[20], posX, posY,
                     LevelTile.numbers[0], LevelTile.numbers[17]);
            } else if (tile.typeId == LevelTile.numbers[21]) {
               if (Unit.getInstance().inventory != null
                     && Unit.getInstance().inventory.equals(this)) {
                  SpriteTable.draw(graphics, LevelTile.numbers[16], posX,
                        posY - ammo2 - LevelTile.numbers[3], LevelTile.numbers[0],
                        LevelTile.numbers[17]);
               }

               SpriteTable.draw(graphics, LevelTile.numbers[22], posX, posY,
                     LevelTile.numbers[0], LevelTile.numbers[17]);
            } else {
               // Other types draw three layers from World.sprites, chosen by the tile's top, side
               // and bottom ids and drawn in that order.
               RecordTable topSprites = World.sprites[tile.topId];
               RecordTable sideSprites = World.sprites[tile.sideId];
               RecordTable bottomSprites = World.sprites[tile.bottomId];
               // For each layer, frameTable[animFrame][layer] holds at element numbers[0] the
               // record to draw and at numbers[3] and numbers[5] the x and y shifts; this branch
               // adds the x shift and offsetX, the other subtracts both, mirroring about posX, and
               // passes numbers[5] and numbers[23] to draw instead of numbers[0] twice.
               if (facing == LevelTile.numbers[3]) {
                  SpriteTable.draw(graphics,
                        topSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[0]][LevelTile.numbers[0]]].image,
                        posX + Unit.frameTable[animFrame][LevelTile.numbers[0]][LevelTile.numbers[3]]
                              + topSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[0]][LevelTile.numbers[0]]].offsetX,
                        (posY - Unit.frameTable[animFrame][LevelTile.numbers[0]][LevelTile.numbers[5]])
                              + topSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[0]][LevelTile.numbers[0]]].offsetY,
                        LevelTile.numbers[0], LevelTile.numbers[0]);
                  SpriteTable.draw(graphics,
                        sideSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[3]][LevelTile.numbers[0]]].image,
                        posX + Unit.frameTable[animFrame][LevelTile.numbers[3]][LevelTile.numbers[3]]
                              + sideSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[3]][LevelTile.numbers[0]]].offsetX,
                        (posY - Unit.frameTable[animFrame][LevelTile.numbers[3]][LevelTile.numbers[5]])
                              + sideSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[3]][LevelTile.numbers[0]]].offsetY,
                        LevelTile.numbers[0], LevelTile.numbers[0]);
                  SpriteTable.draw(graphics,
                        bottomSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[5]][LevelTile.numbers[0]]].image,
                        posX + Unit.frameTable[animFrame][LevelTile.numbers[5]][LevelTile.numbers[3]]
                              + bottomSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[5]][LevelTile.numbers[0]]].offsetX,
                        (posY - Unit.frameTable[animFrame][LevelTile.numbers[5]][LevelTile.numbers[5]])
                              + bottomSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[5]][LevelTile.numbers[0]]].offsetY,
                        LevelTile.numbers[0], LevelTile.numbers[0]);
               } else {
                  SpriteTable.draw(graphics,
                        topSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[0]][LevelTile.numbers[0]]].image,
                        (posX - Unit.frameTable[animFrame][LevelTile.numbers[0]][LevelTile.numbers[3]])
                              - topSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[0]][LevelTile.numbers[0]]].offsetX,
                        (posY - Unit.frameTable[animFrame][LevelTile.numbers[0]][LevelTile.numbers[5]])
                              + topSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[0]][LevelTile.numbers[0]]].offsetY,
                        LevelTile.numbers[5], LevelTile.numbers[23]);
                  SpriteTable.draw(graphics,
                        sideSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[3]][LevelTile.numbers[0]]].image,
                        (posX - Unit.frameTable[animFrame][LevelTile.numbers[3]][LevelTile.numbers[3]])
                              - sideSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[3]][LevelTile.numbers[0]]].offsetX,
                        (posY - Unit.frameTable[animFrame][LevelTile.numbers[3]][LevelTile.numbers[5]])
                              + sideSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[3]][LevelTile.numbers[0]]].offsetY,
                        LevelTile.numbers[5], LevelTile.numbers[23]);
                  SpriteTable.draw(graphics,
                        bottomSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[5]][LevelTile.numbers[0]]].image,
                        (posX - Unit.frameTable[animFrame][LevelTile.numbers[5]][LevelTile.numbers[3]])
                              - bottomSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[5]][LevelTile.numbers[0]]].offsetX,
                        (posY - Unit.frameTable[animFrame][LevelTile.numbers[5]][LevelTile.numbers[5]])
                              + bottomSprites.records[Unit.frameTable[animFrame][LevelTile.numbers[5]][LevelTile.numbers[0]]].offsetY,
                        LevelTile.numbers[5], LevelTile.numbers[23]);
               }

               // cost is the buff frame drawn, so it must be at least numbers[0] and below the
               // frame count, which the wrap below keeps.
               if (cost >= LevelTile.numbers[0] && buffEffect != null
                     && facing3 == LevelTile.numbers[0]) {
                  SpriteTable.draw(graphics, buffEffect.frames[cost].image,
                        posX + buffEffect.frames[cost].offsetX,
                        posY + buffEffect.frames[cost].offsetY,
                        LevelTile.numbers[0], LevelTile.numbers[6]);
                  // The frame advances by numbers[3] only when GameCanvas.frameCounter is a
                  // multiple of numbers[5], so it changes more slowly than paint is called, and it
                  // wraps to numbers[0] once it reaches the frame count.
                  if (GameCanvas.frameCounter % LevelTile.numbers[5] == 0) {
                     cost += LevelTile.numbers[3];
                     if (cost >= buffEffect.frames.length) {
                        cost = LevelTile.numbers[0];
                     }
                  }
               }

               // As this tile's inventory owner the label sits numbers[2] above the line-height
               // offset, with the marker sprite beneath it; otherwise it sits numbers[6] above
               // posY minus ammo2.
               if (Unit.getInstance().inventory != null
                     && Unit.getInstance().inventory.equals(this)) {
                  BitmapFont.fontJ.drawTextOutlined(graphics, tile.label, posX,
                        (posY - ammo2 - BitmapFont.fontG.getLineHeight()) - LevelTile.numbers[2],
                        LevelTile.numbers[5], BitmapFont.fontK);
                  SpriteTable.draw(graphics, LevelTile.numbers[16], posX,
                        (posY - ammo2) - LevelTile.numbers[5], LevelTile.numbers[0],
                        LevelTile.numbers[17]);
               } else {
                  BitmapFont.fontJ.drawTextOutlined(graphics, tile.label, posX,
                        (posY - ammo2 - LevelTile.numbers[6]) -
                              BitmapFont.fontG.getLineHeight(),
                        LevelTile.numbers[5], BitmapFont.fontK);
               }
            }
         }
      }
   }

   /**
    * Each element of World.units from index numbers[0] on is cast to LevelTile, so any other kind
    * there throws ClassCastException; clearing buffEffect lets that tile's next update choose
    * again, and cost is set to numbers[1].
    */
   public static void resetAll() {
      if (LevelTile.opaqueFlag != LevelTile.opaqueFlag) {
         int flag = LevelTile.opaqueFlag;
      }

      for (int i = LevelTile.numbers[0]; i < World.units.size(); ++i) {
         LevelTile tile = ((LevelTile) World.units.elementAt(i));
         tile.buffEffect = null;
         tile.cost = LevelTile.numbers[1];
      }
   }
}
