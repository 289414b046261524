/*
 * Represents a map tile as a Creature: the static initializer unpacks a table of integer
 * constants, the constructor binds each tile to a TileDef, update picks an animation once and then
 * defers to Creature.update, and render draws the tile. The animation choice depends on the player
 * instance from Creature.getInstance (its phase, unit type and carried items) and on World's
 * current tile type. The choice is kept in the inherited cache until resetAll clears it for every
 * tile in World.tiles. render either draws one fixed sprite for three special kinds or builds the
 * tile from three slot-table parts placed by Creature.transitionTable, then overlays the cached
 * animation and the label.
 */
package game21;

public final class Tile extends Creature {
   /**
    * Shared definition table indexed by the constructor's defIndex; it must be filled before any
    * Tile is created.
    */
   public static TileDef[] tileDefs;
   /**
    * Integer constants unpacked from text by initNumbers; every numbers[k] read in update, render
    * and resetAll needs the array to be longer than k.
    */
   private static int[] numbers;
   /**
    * Supplies kind, label and the three slot-table indices that update and render read.
    */
   public TileDef def;
   /**
    * Decoded string whose characters are packed into numbers.
    */
   private static String text;
   private static int guard9;

   static {
      initStrings();
      initNumbers();
   }

   /**
    * Copies the position and state into the inherited fields and binds the definition; a defIndex
    * outside tileDefs throws ArrayIndexOutOfBoundsException.
    */
   public Tile(int id, int state, int posX, int posY, int defIndex) {
      super.posX = posX;
      super.posY = posY;
      super.state = state;
      def = tileDefs[defIndex];
   }

   // Decodes an obfuscated byte array; returns "" when the trailing checksum does not match.
   private static String decode(byte[] data) {
      if (guard9 != guard9) {
         int guardCopy;
         guardCopy = guard9;
      }

      // The last two bytes of data hold a checksum, so only the bytes before them are turned into
      // text.
      int length = data.length - 2;
      byte[] output = new byte[length];
      // placeholder key bytes
      byte[] key = new byte[16];

      for (int i = 0; i < length; i++) {
         // Each byte is XORed with (i*13)&255 and with key[(i*7+3)&15], then key[i&15] is
         // subtracted modulo 256; because + binds tighter than &, the key index for i = 1 is 10
         // for the XOR and 1 for the subtraction.
         output[i] = (byte)((data[i] & 255 ^ (i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for (int i = 0; i < length; i++) {
         // Rolling hash kept to 16 bits: for output bytes {1, 2} it goes 0*31+1 = 1, then 1*31+2 =
         // 33.
         checksum = checksum * 31 + (output[i] & 255) & '\uffff';
      }

      // The trailing pair is read big-endian, so bytes 0x00, 0x21 give 33 and would accept the
      // example above.
      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            // A failing UTF-8 conversion also yields "", the same result as a checksum mismatch.
            String decoded = new String(output, 0, length, "UTF-8");
            return decoded;
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if (guard9 != guard9) {
         int guardCopy;
         guardCopy = guard9;
      }

      byte[] data = new byte[0];
      text = decode(data);
   }

   // Each int is packed from four consecutive chars.
   private static void initNumbers() {
      if (guard9 != guard9) {
         int guardCopy;
         guardCopy = guard9;
      }

      String packed = text;
      // Four characters make one int, so 1 to 3 leftover characters at the end are ignored.
      int count = packed.length() / 4;
      numbers = new int[count];

      for (int i = 0; i < count; i++) {
         // Characters are shifted and ORed without masking, so a character above 255 spills into
         // the neighbouring byte; the chars 0, 0, 1, 2 give 1*256+2 = 258.
         numbers[i] = packed.charAt(i * 4) << 24
               | packed.charAt(i * 4 + 1) << 16
               | packed.charAt(i * 4 + 2) << 8
               | packed.charAt(i * 4 + 3);
      }
   }

   /**
    * An animation is chosen only while cache is null; once set it stays until resetAll clears it,
    * and Creature.update still runs on every call.
    */
   @Override
   public final void update() {
      if (guard9 != guard9) {
         int guardCopy;
         guardCopy = guard9;
      }

      if (super.cache == null) {
         // Lookup from unit-type index to tile kind with numbers[2] entries; the seven listed
         // slots are set, every other slot stays 0, and it is read only after unitType.index > 0
         // has been checked.
         byte[] table = new byte[numbers[2]];
         table[numbers[0]] = (byte)numbers[1];
         table[numbers[3]] = (byte)numbers[4];
         table[numbers[5]] = (byte)numbers[4];
         table[numbers[6]] = (byte)numbers[7];
         table[numbers[8]] = (byte)numbers[7];
         table[numbers[9]] = (byte)numbers[10];
         table[numbers[11]] = (byte)numbers[10];
         byte[] kindTable = table;
         // The first branch needs the player's phase within numbers[4]..numbers[7] inclusive and a
         // unit type whose mapped kind equals this tile's kind.
         if (Creature.getInstance().phase >= numbers[4]
               && Creature.getInstance().phase <= numbers[7]
               && Creature.getInstance().unitType.index > 0
               && kindTable[Creature.getInstance().unitType.index] == def.kind) {
            // While carrying, only the last carried item (index + numbers[3] equals items.length)
            // selects animation numbers[12]; otherwise cache stays null and the check repeats on
            // the next update.
            if (Creature.getInstance().carried != null) {
               if (Creature.getInstance().carried != null
                     && Creature.getInstance().carried.index + numbers[3] == Creature.getInstance().carried.items.length) {
                  super.cache = World.animationTable[numbers[12]];
                  super.commandIndex = numbers[0];
               }
            } else {
               super.cache = World.animationTable[numbers[13]];
               super.commandIndex = numbers[0];
            }
         } else {
            // Otherwise the choice rests on World's current tile type after the refresh; with no
            // matching type, cache stays null.
            World.refreshTiles();
            byte tileType = World.currentTileType();
            // This test fails only when nothing is carried and the type matches, which leads to
            // animation numbers[13] below.
            if (Creature.getInstance().carried != null || tileType != def.kind) {
               // Carrying on a matching tile picks numbers[12] for the last carried item and
               // numbers[13] for any earlier one.
               if (Creature.getInstance().carried != null && tileType == def.kind) {
                  if (Creature.getInstance().carried.index + numbers[3] == Creature.getInstance().carried.items.length) {
                     super.cache = World.animationTable[numbers[12]];
                  } else {
                     super.cache = World.animationTable[numbers[13]];
                  }

                  super.commandIndex = numbers[0];
               }
            } else {
               super.cache = World.animationTable[numbers[13]];
               super.commandIndex = numbers[0];
            }
         }
      }

      super.update();
   }

   /**
    * Nothing is drawn when the tile is off screen or its state equals numbers[14]; a non-zero side
    * hands drawing to Creature.render, and a null def draws nothing.
    */
   @Override
   public final void render(ScaledGraphics graphics) {
      if (guard9 != guard9) {
         int guardCopy;
         guardCopy = guard9;
      }

      if (this.isOnScreen() && super.state != numbers[14]) {
         if (super.side != 0) {
            super.render(graphics);
         } else if (def != null) {
            // The three special kinds (numbers[15], numbers[19], numbers[21]) each draw one fixed
            // frame, preceded by marker frame numbers[16] above the tile when this tile is the
            // player's selected building.
            if (def.kind == numbers[15]) {
               if (Creature.getInstance().building != null && Creature.getInstance().building.equals(this)) {
                  SpriteSheet2.drawFrame(
                        graphics,
                        numbers[16],
                        super.posX,
                        super.posY - super.height - numbers[3],
                        numbers[0],
                        numbers[17]
                  );
               }

               SpriteSheet2.drawFrame(graphics, numbers[18], super.posX, super.posY, numbers[0], numbers[17]);
               // Only this kind also prints Config.profileId above the sprite.
               Font.infoFont
                     .drawText(
                           graphics,
                           String.valueOf(Config.profileId),
                           super.posX,
                           super.posY
                                 - numbers[7]
                                 - numbers[5]
                                 - Font.gameFont.getLineHeight(),
                           numbers[5]
                     );
            } else if (def.kind == numbers[19]) {
               if (Creature.getInstance().building != null && Creature.getInstance().building.equals(this)) {
                  SpriteSheet2.drawFrame(
                        graphics,
                        numbers[16],
                        super.posX,
                        super.posY - super.height - numbers[3],
                        numbers[0],
                        numbers[17]
                  );
               }

               SpriteSheet2.drawFrame(graphics, numbers[20], super.posX, super.posY, numbers[0], numbers[17]);
            } else if (def.kind == numbers[21]) {
               if (Creature.getInstance().building != null && Creature.getInstance().building.equals(this)) {
                  SpriteSheet2.drawFrame(
                        graphics,
                        numbers[16],
                        super.posX,
                        super.posY - super.height - numbers[3],
                        numbers[0],
                        numbers[17]
                  );
               }

               SpriteSheet2.drawFrame(graphics, numbers[22], super.posX, super.posY, numbers[0], numbers[17]);
            } else {
               // Other kinds are built from three slot tables chosen by def; for each part,
               // Creature.transitionTable[animFrame2][part] gives the cell index (entry
               // numbers[0]), an x shift (entry numbers[3]) and a y shift (entry numbers[5]).
               SlotTable top = World.slotTables[def.topTile];
               SlotTable left = World.slotTables[def.leftTile];
               SlotTable right = World.slotTables[def.rightTile];
               // When facing equals numbers[3], the x shifts and cell offsets are added; in the
               // other branch they are subtracted, laying the parts out mirrored around posX, and
               // different last arguments go to drawFrame.
               if (super.facing == numbers[3]) {
                  SpriteSheet2.drawFrame(
                        graphics,
                        top.cells[Creature.transitionTable[super.animFrame2][numbers[0]][numbers[0]]].frameId,
                        super.posX
                              + Creature.transitionTable[super.animFrame2][numbers[0]][numbers[3]]
                              + top.cells[Creature.transitionTable[super.animFrame2][numbers[0]][numbers[0]]].offsetX,
                        super.posY
                              - Creature.transitionTable[super.animFrame2][numbers[0]][numbers[5]]
                              + top.cells[Creature.transitionTable[super.animFrame2][numbers[0]][numbers[0]]].offsetY,
                        numbers[0],
                        numbers[0]
                  );
                  SpriteSheet2.drawFrame(
                        graphics,
                        left.cells[Creature.transitionTable[super.animFrame2][numbers[3]][numbers[0]]].frameId,
                        super.posX
                              + Creature.transitionTable[super.animFrame2][numbers[3]][numbers[3]]
                              + left.cells[Creature.transitionTable[super.animFrame2][numbers[3]][numbers[0]]].offsetX,
                        super.posY
                              - Creature.transitionTable[super.animFrame2][numbers[3]][numbers[5]]
                              + left.cells[Creature.transitionTable[super.animFrame2][numbers[3]][numbers[0]]].offsetY,
                        numbers[0],
                        numbers[0]
                  );
                  SpriteSheet2.drawFrame(
                        graphics,
                        right.cells[Creature.transitionTable[super.animFrame2][numbers[5]][numbers[0]]].frameId,
                        super.posX
                              + Creature.transitionTable[super.animFrame2][numbers[5]][numbers[3]]
                              + right.cells[Creature.transitionTable[super.animFrame2][numbers[5]][numbers[0]]].offsetX,
                        super.posY
                              - Creature.transitionTable[super.animFrame2][numbers[5]][numbers[5]]
                              + right.cells[Creature.transitionTable[super.animFrame2][numbers[5]][numbers[0]]].offsetY,
                        numbers[0],
                        numbers[0]
                  );
               } else {
                  SpriteSheet2.drawFrame(
                        graphics,
                        top.cells[Creature.transitionTable[super.animFrame2][numbers[0]][numbers[0]]].frameId,
                        super.posX
                              - Creature.transitionTable[super.animFrame2][numbers[0]][numbers[3]]
                              - top.cells[Creature.transitionTable[super.animFrame2][numbers[0]][numbers[0]]].offsetX,
                        super.posY
                              - Creature.transitionTable[super.animFrame2][numbers[0]][numbers[5]]
                              + top.cells[Creature.transitionTable[super.animFrame2][numbers[0]][numbers[0]]].offsetY,
                        numbers[5],
                        numbers[23]
                  );
                  SpriteSheet2.drawFrame(
                        graphics,
                        left.cells[Creature.transitionTable[super.animFrame2][numbers[3]][numbers[0]]].frameId,
                        super.posX
                              - Creature.transitionTable[super.animFrame2][numbers[3]][numbers[3]]
                              - left.cells[Creature.transitionTable[super.animFrame2][numbers[3]][numbers[0]]].offsetX,
                        super.posY
                              - Creature.transitionTable[super.animFrame2][numbers[3]][numbers[5]]
                              + left.cells[Creature.transitionTable[super.animFrame2][numbers[3]][numbers[0]]].offsetY,
                        numbers[5],
                        numbers[23]
                  );
                  SpriteSheet2.drawFrame(
                        graphics,
                        right.cells[Creature.transitionTable[super.animFrame2][numbers[5]][numbers[0]]].frameId,
                        super.posX
                              - Creature.transitionTable[super.animFrame2][numbers[5]][numbers[3]]
                              - right.cells[Creature.transitionTable[super.animFrame2][numbers[5]][numbers[0]]].offsetX,
                        super.posY
                              - Creature.transitionTable[super.animFrame2][numbers[5]][numbers[5]]
                              + right.cells[Creature.transitionTable[super.animFrame2][numbers[5]][numbers[0]]].offsetY,
                        numbers[5],
                        numbers[23]
                  );
               }

               // The cached animation is overlaid only with a non-negative commandIndex and a
               // non-null cache.
               if (super.commandIndex >= 0 && super.cache != null && super.side == 0) {
                  SpriteSheet2.drawFrame(
                        graphics,
                        super.cache.frames[super.commandIndex].frameId,
                        super.posX + super.cache.frames[super.commandIndex].offsetX,
                        super.posY + super.cache.frames[super.commandIndex].offsetY,
                        numbers[0],
                        numbers[6]
                  );
                  // The frame advances by numbers[3] only on ticks divisible by numbers[5] and
                  // wraps to numbers[0] once it passes the last frame.
                  if (Screen.frameTick % numbers[5] == 0) {
                     super.commandIndex += numbers[3];
                     if (super.commandIndex >= super.cache.frames.length) {
                        super.commandIndex = numbers[0];
                     }
                  }
               }

               // The selected building gets its label drawn higher (offset numbers[2]) with the
               // marker frame beneath it; any other tile gets its label at offset numbers[6].
               if (Creature.getInstance().building != null && Creature.getInstance().building.equals(this)) {
                  Font.jumpFont
                        .drawText(
                              graphics,
                              def.label,
                              super.posX,
                              super.posY
                                    - super.height
                                    - Font.gameFont.getLineHeight()
                                    - numbers[2],
                              numbers[5],
                              Font.keyFont
                        );
                  SpriteSheet2.drawFrame(
                        graphics,
                        numbers[16],
                        super.posX,
                        super.posY - super.height - numbers[5],
                        numbers[0],
                        numbers[17]
                  );
               } else {
                  Font.jumpFont
                        .drawText(
                              graphics,
                              def.label,
                              super.posX,
                              super.posY
                                    - super.height
                                    - numbers[6]
                                    - Font.gameFont.getLineHeight(),
                              numbers[5],
                              Font.keyFont
                        );
               }
            }
         }
      }
   }

   /**
    * Forces every tile to choose its animation again on its next update by clearing its cache;
    * commandIndex is reset to numbers[1].
    */
   public static void resetAll() {
      if (guard9 != guard9) {
         int guardCopy;
         guardCopy = guard9;
      }

      // Each element of World.tiles is cast to Tile, so any other element type throws
      // ClassCastException.
      for (int i = numbers[0]; i < World.tiles.size(); i++) {
         Tile tile;
         (tile = (Tile)World.tiles.elementAt(i)).cache = null;
         tile.commandIndex = numbers[1];
      }
   }
}
