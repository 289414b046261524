/*
 * A map unit whose TileType comes from the shared types array; each update may choose an overlay
 * animation for it, and render draws it. update picks animation2 from Game.assets by comparing
 * this tile's kind either to a kind mapped from the current unit type or to a code read from Game.
 * resetAll clears that choice on every unit in Game.units so the next update chooses again. render
 * draws fixed sprites for three kind values, and otherwise composes the tile from three TileGrid
 * cells positioned by Unit.anchorOffsets and reflected by facing. It then draws the looping
 * overlay and the type label.
 */
package app.game;

public final class Tile extends Unit {
   /**
    * Indexed by typeIndex in the constructor; it must be filled before any Tile is built, and an
    * index outside it throws.
    */
   public static TileType[] types;
   /**
    * Filled by initTable from encodedData; most numeric constants in update, render and resetAll
    * are read from it by index.
    */
   private static int[] intTable;
   /**
    * When null, render draws nothing for a tile whose side is 0.
    */
   public TileType type;
   private static String encodedData;
   private static int opaqueValue;

   static {
      // initTable reads encodedData, so initStrings has to run first.
      initStrings();
      initTable();
   }

   public Tile(int id, int state, int x, int y, int typeIndex) {
      // Position and state are copied into the inherited Unit fields and the type is resolved at
      // once from types.
      this.posX = x;
      this.posY = y;
      this.state = state;
      this.type = types[typeIndex];
   }

   // Decodes an obfuscated byte array; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeOwn(byte[] data) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      // The key has 16 entries, matching the & 15 masks below, so every key index stays in range.
      byte[] key = new byte[16];

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)(((data[i] & 255) ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int j = 0; j < length; ++j) {
         // 16-bit rolling hash, checksum * 31 + byte at each step, compared below with the
         // big-endian value of the last two input bytes.
         checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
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

   private static void initStrings() {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      byte[] data = new byte[]{};
      encodedData = decodeOwn(data);
   }

   // Packs each group of four characters of the decoded string into one int.
   private static void initTable() {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      String source = encodedData;
      // Integer division drops any trailing one to three characters.
      int count = source.length() / 4;
      intTable = new int[count];

      for(int i = 0; i < count; ++i) {
         // Chars are combined with OR and no mask, so each byte stays separate only when the char
         // value is at most 255.
         intTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   @Override
   public final void update() {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      // An overlay is chosen only while animation2 is null; once a branch sets it, it stays until
      // resetAll clears it, and until then the choice is tried again on each update.
      if (this.animation2 == null) {
         // kinds maps a unit type index to the tile kind that unit is matched against; entries
         // that are not assigned stay zero.
         byte[] kindTable = new byte[intTable[2]];
         kindTable[intTable[0]] = (byte)intTable[1];
         kindTable[intTable[3]] = (byte)intTable[4];
         kindTable[intTable[5]] = (byte)intTable[4];
         kindTable[intTable[6]] = (byte)intTable[7];
         kindTable[intTable[8]] = (byte)intTable[7];
         kindTable[intTable[9]] = (byte)intTable[10];
         kindTable[intTable[11]] = (byte)intTable[10];
         byte[] kinds = kindTable;
         // This branch applies when the current zone is between intTable[4] and intTable[7]
         // inclusive and the unit type's kinds entry matches this tile. Without a hud it picks
         // intTable[13]; with a hud it picks intTable[12] only when hud.index + intTable[3] equals
         // hud.tiles.length, and otherwise sets nothing.
         if (getCurrent().zone >= intTable[4] && getCurrent().zone <= intTable[7] && getCurrent().unitType.index > 0 && kinds[getCurrent().unitType.index] == this.type.kind) {
            if (getCurrent().hud != null) {
               if (getCurrent().hud != null && getCurrent().hud.index + intTable[3] == getCurrent().hud.tiles.length) {
                  this.animation2 = Game.assets[intTable[12]];
                  this.actionState = intTable[0];
               }
            } else {
               this.animation2 = Game.assets[intTable[13]];
               this.actionState = intTable[0];
            }
         } else {
            // Otherwise Game's effects are updated and a tile code is read. A code equal to this
            // tile's kind picks intTable[13] without a hud; with a hud it picks intTable[12] at
            // the same hud position test and intTable[13] elsewhere.
            Game.updateEffects();
            byte tileCode = Game.readTileCode();
            if (getCurrent().hud != null || tileCode != this.type.kind) {
               if (getCurrent().hud != null && tileCode == this.type.kind) {
                  if (getCurrent().hud.index + intTable[3] == getCurrent().hud.tiles.length) {
                     this.animation2 = Game.assets[intTable[12]];
                  } else {
                     this.animation2 = Game.assets[intTable[13]];
                  }

                  this.actionState = intTable[0];
               }
            } else {
               this.animation2 = Game.assets[intTable[13]];
               this.actionState = intTable[0];
            }
         }
      }

      // Unit's own update runs after the overlay choice on every call.
      super.update();
   }

   @Override
   public final void render(ScaledGraphics graphics) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      // Nothing is drawn off screen or when state equals intTable[14]; a non-zero side hands all
      // drawing to Unit.render.
      if (this.isOnScreen() && this.state != intTable[14]) {
         if (this.side != 0) {
            super.render(graphics);
         } else {
            if (this.type != null) {
               // The kind values intTable[15], [19] and [21] each draw one fixed frame at the tile
               // position and return early. When this tile is the current nearestUnit, the marker
               // frame intTable[16] is drawn above the body first, and the first kind also prints
               // TileMap.profileId above itself.
               if (this.type.kind == intTable[15]) {
                  if (getCurrent().nearestUnit != null && getCurrent().nearestUnit.equals(this)) {
                     SpriteSheet2.drawFrame(graphics, intTable[16], this.posX, this.posY - this.bodyHeight - intTable[3], intTable[0], intTable[17]);
                  }

                  SpriteSheet2.drawFrame(graphics, intTable[18], this.posX, this.posY, intTable[0], intTable[17]);
                  BitmapFont.hudFont.drawText(graphics, String.valueOf(TileMap.profileId), this.posX, this.posY - intTable[7] - intTable[5] - BitmapFont.scoreDigitsFont.getLineHeight(), intTable[5]);
                  return;
               }

               if (this.type.kind == intTable[19]) {
                  if (getCurrent().nearestUnit != null && getCurrent().nearestUnit.equals(this)) {
                     SpriteSheet2.drawFrame(graphics, intTable[16], this.posX, this.posY - this.bodyHeight - intTable[3], intTable[0], intTable[17]);
                  }

                  SpriteSheet2.drawFrame(graphics, intTable[20], this.posX, this.posY, intTable[0], intTable[17]);
                  return;
               }

               if (this.type.kind == intTable[21]) {
                  if (getCurrent().nearestUnit != null && getCurrent().nearestUnit.equals(this)) {
                     SpriteSheet2.drawFrame(graphics, intTable[16], this.posX, this.posY - this.bodyHeight - intTable[3], intTable[0], intTable[17]);
                  }

                  SpriteSheet2.drawFrame(graphics, intTable[22], this.posX, this.posY, intTable[0], intTable[17]);
                  return;
               }

               // Other kinds are built from three TileGrid layers chosen by idxA, idxC and idxB.
               // For each layer, Unit.anchorOffsets[animRow][layer] gives a cell index and an x/y
               // anchor, and the cell adds its own offset.
               TileGrid gridA = Game.tileGrids[this.type.idxA];
               TileGrid gridC = Game.tileGrids[this.type.idxC];
               TileGrid gridB = Game.tileGrids[this.type.idxB];
               // For other facings the x offsets are subtracted instead of added, so the layout is
               // reflected about posX, and different final arguments, intTable[5] and
               // intTable[23], are passed.
               if (this.facing == intTable[3]) {
                  SpriteSheet2.drawFrame(graphics, gridA.cells[Unit.anchorOffsets[this.animRow][intTable[0]][intTable[0]]].frameIndex, this.posX + Unit.anchorOffsets[this.animRow][intTable[0]][intTable[3]] + gridA.cells[Unit.anchorOffsets[this.animRow][intTable[0]][intTable[0]]].offsetX, this.posY - Unit.anchorOffsets[this.animRow][intTable[0]][intTable[5]] + gridA.cells[Unit.anchorOffsets[this.animRow][intTable[0]][intTable[0]]].offsetY, intTable[0], intTable[0]);
                  SpriteSheet2.drawFrame(graphics, gridC.cells[Unit.anchorOffsets[this.animRow][intTable[3]][intTable[0]]].frameIndex, this.posX + Unit.anchorOffsets[this.animRow][intTable[3]][intTable[3]] + gridC.cells[Unit.anchorOffsets[this.animRow][intTable[3]][intTable[0]]].offsetX, this.posY - Unit.anchorOffsets[this.animRow][intTable[3]][intTable[5]] + gridC.cells[Unit.anchorOffsets[this.animRow][intTable[3]][intTable[0]]].offsetY, intTable[0], intTable[0]);
                  SpriteSheet2.drawFrame(graphics, gridB.cells[Unit.anchorOffsets[this.animRow][intTable[5]][intTable[0]]].frameIndex, this.posX + Unit.anchorOffsets[this.animRow][intTable[5]][intTable[3]] + gridB.cells[Unit.anchorOffsets[this.animRow][intTable[5]][intTable[0]]].offsetX, this.posY - Unit.anchorOffsets[this.animRow][intTable[5]][intTable[5]] + gridB.cells[Unit.anchorOffsets[this.animRow][intTable[5]][intTable[0]]].offsetY, intTable[0], intTable[0]);
               } else {
                  SpriteSheet2.drawFrame(graphics, gridA.cells[Unit.anchorOffsets[this.animRow][intTable[0]][intTable[0]]].frameIndex, this.posX - Unit.anchorOffsets[this.animRow][intTable[0]][intTable[3]] - gridA.cells[Unit.anchorOffsets[this.animRow][intTable[0]][intTable[0]]].offsetX, this.posY - Unit.anchorOffsets[this.animRow][intTable[0]][intTable[5]] + gridA.cells[Unit.anchorOffsets[this.animRow][intTable[0]][intTable[0]]].offsetY, intTable[5], intTable[23]);
                  SpriteSheet2.drawFrame(graphics, gridC.cells[Unit.anchorOffsets[this.animRow][intTable[3]][intTable[0]]].frameIndex, this.posX - Unit.anchorOffsets[this.animRow][intTable[3]][intTable[3]] - gridC.cells[Unit.anchorOffsets[this.animRow][intTable[3]][intTable[0]]].offsetX, this.posY - Unit.anchorOffsets[this.animRow][intTable[3]][intTable[5]] + gridC.cells[Unit.anchorOffsets[this.animRow][intTable[3]][intTable[0]]].offsetY, intTable[5], intTable[23]);
                  SpriteSheet2.drawFrame(graphics, gridB.cells[Unit.anchorOffsets[this.animRow][intTable[5]][intTable[0]]].frameIndex, this.posX - Unit.anchorOffsets[this.animRow][intTable[5]][intTable[3]] - gridB.cells[Unit.anchorOffsets[this.animRow][intTable[5]][intTable[0]]].offsetX, this.posY - Unit.anchorOffsets[this.animRow][intTable[5]][intTable[5]] + gridB.cells[Unit.anchorOffsets[this.animRow][intTable[5]][intTable[0]]].offsetY, intTable[5], intTable[23]);
               }

               // The overlay frame at actionState is drawn on every render. actionState advances
               // only when GameScreen.frameCounter is a multiple of intTable[5] and wraps to
               // intTable[0] after the last frame, so the animation loops more slowly than the
               // render rate.
               if (this.actionState >= 0 && this.animation2 != null && this.side == 0) {
                  SpriteSheet2.drawFrame(graphics, this.animation2.frames[this.actionState].imageIndex, this.posX + this.animation2.frames[this.actionState].offsetX, this.posY + this.animation2.frames[this.actionState].offsetY, intTable[0], intTable[6]);
                  if (GameScreen.frameCounter % intTable[5] == 0) {
                     this.actionState += intTable[3];
                     if (this.actionState >= this.animation2.frames.length) {
                        this.actionState = intTable[0];
                     }
                  }
               }

               // The label is drawn in both cases; for the nearestUnit it uses a different
               // vertical offset, and the marker is drawn just above the body.
               if (getCurrent().nearestUnit != null && getCurrent().nearestUnit.equals(this)) {
                  BitmapFont.menuFont.drawOutlined(graphics, this.type.label, this.posX, this.posY - this.bodyHeight - BitmapFont.scoreDigitsFont.getLineHeight() - intTable[2], intTable[5], BitmapFont.labelFont);
                  SpriteSheet2.drawFrame(graphics, intTable[16], this.posX, this.posY - this.bodyHeight - intTable[5], intTable[0], intTable[17]);
                  return;
               }

               BitmapFont.menuFont.drawOutlined(graphics, this.type.label, this.posX, this.posY - this.bodyHeight - intTable[6] - BitmapFont.scoreDigitsFont.getLineHeight(), intTable[5], BitmapFont.labelFont);
            }

         }
      }
   }

   public static void resetAll() {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      // Each element has its overlay cleared and actionState set to intTable[1], so its next
      // update chooses an overlay again; the cast throws ClassCastException for any element that
      // is not a Tile.
      for(int i = intTable[0]; i < Game.units.size(); ++i) {
         Tile tile;
         (tile = (Tile)Game.units.elementAt(i)).animation2 = null;
         tile.actionState = intTable[1];
      }

   }
}
