/*
 * Creature is a unit whose look and owner animation depend on a UnitType taken from the shared
 * types table. Class initialization decodes a text table and unpacks it into constants11, and
 * every later method reads that table for sizes, offsets, type ids and frame numbers. updateState
 * picks an owner animation from Resources.animFrames when none is set, using the player's touch
 * position, kind, input screen or a code read through Resources. render then draws a fixed frame,
 * or three composed body parts, the owner overlay (healthPoints is its frame index) and a label.
 * resetAll clears owner on every stored unit, so the next updateState chooses again.
 */
package game6;

public final class Creature extends Unit
{
   /**
    * Shared type table indexed by the constructor's typeIndex; it must be filled before any
    * Creature is built.
    */
   public static UnitType[] types;
   public UnitType type;
   private static String decodedTable;
   /**
    * Filled once during class initialization; all instance and static methods below index it, so
    * its entries must exist before any of them run.
    */
   private static int[] constants11;
   private static int opaqueGuard;

   static
   {
      // initDecodedTable must run first, because initConstants reads decodedTable; in the other
      // order initConstants would call length() on null.
      initDecodedTable();
      initConstants();
   }

   /**
    * The first argument is ignored; typeIndex must point at an existing entry of types, or the
    * array lookup throws.
    */
   public Creature(int unused, int state, int x, int y, int typeIndex)
   {
      posX = x;
      posY = y;
      this.state = state;
      type = types[typeIndex];
   }

   // The last two bytes of the input hold a checksum of the decoded payload
   private final static String decodeTable(byte[] encoded)
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      // payloadLength excludes the two trailing checksum bytes.
      int payloadLength = encoded.length - 2;
      byte[] decoded = new byte[payloadLength];
      int[] keySeed = new int[16];
      keySeed[0] = -36;
      keySeed[1] = -9;
      keySeed[2] = 61;
      keySeed[3] = -113;
      keySeed[4] = -99;
      keySeed[5] = 9;
      keySeed[6] = 117;
      keySeed[7] = 105;
      keySeed[9] = -57;
      keySeed[10] = 37;
      keySeed[11] = 58;
      keySeed[12] = 24;
      keySeed[13] = 84;
      keySeed[14] = -96;
      keySeed[15] = 79;
      byte[] key = new byte[16];
      // Narrowing each int to a byte keeps its low eight bits; the & 0xFF masks below turn them
      // back into 0 to 255.
      for (int index = 0; index < key.length; index++)
      {
         key[index] = (byte) keySeed[index];
      }

      // Each byte is undone in three steps: XOR with (index * 13) masked to a byte, XOR with the
      // key byte at (index * 7 + 3) & 15, then subtract the key byte at index & 15. For index 2
      // that is XOR with 26, XOR with key[1], subtract key[2].
      for (int index = 0; index < payloadLength; index++)
      {
         int value = encoded[index] & 0xFF;
         value ^= (index * 13) & 0xFF;
         value ^= key[(index * 7 + 3) & 0x0F] & 0xFF;
         value -= key[index & 0x0F] & 0xFF;
         decoded[index] = (byte) (value & 0xFF);
      }

      // Rolling hash over the decoded bytes, kept to 16 bits: for bytes 1 then 2 it goes 0, then
      // 1, then 33.
      int checksum = 0;
      for (int index = 0; index < payloadLength; index++)
      {
         checksum = ((checksum * 31) + (decoded[index] & 0xFF)) & 0xFFFF;
      }

      // The stored checksum is read big-endian, the first trailing byte being the high half; any
      // mismatch gives an empty string instead of the text.
      int providedChecksum = ((encoded[payloadLength] & 0xFF) << 8) | (encoded[payloadLength + 1] & 0xFF);
      if (checksum != providedChecksum)
      {
         return "";
      }

      try
      {
         // A named charset can raise UnsupportedEncodingException, which the catch also turns into
         // an empty string.
         return new String(decoded, 0, payloadLength, "UTF-8");
      }
      catch (Exception e)
      {
         return "";
      }
   }
   
   private static void initDecodedTable()
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      decodedTable = decodeTable(new byte[] {});
   }

   // Unpacks the decoded text into ints, four characters per value
   private static void initConstants()
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      String text = decodedTable;
      // Characters past the last full group of four are dropped: a ten-character text gives two
      // values.
      int count = text.length() / 4;
      constants11 = new int[count];
   
      for (int index = 0; index < count; index++)
      {
         // Each value is built big-endian, with the first character in the top byte.
         constants11[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }
   }

   @Override
   public final void updateState()
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      byte[] jobMap;
   
      // Owner selection runs only while no owner is set; once one is chosen this block is skipped
      // until resetAll clears it.
      if (owner == null)
      {
         // jobMap maps a player kind to a type id; entries not set here stay 0.
         jobMap = new byte[constants11[2]];
         jobMap[constants11[0]] = (byte) constants11[1];
         jobMap[constants11[3]] = (byte) constants11[4];
         jobMap[constants11[5]] = (byte) constants11[4];
         jobMap[constants11[6]] = (byte) constants11[7];
         jobMap[constants11[8]] = (byte) constants11[7];
         jobMap[constants11[9]] = (byte) constants11[10];
         jobMap[constants11[11]] = (byte) constants11[10];

         // The kind > 0 test comes before the jobMap lookup and && short-circuits, so non-positive
         // kinds never index the array. Both touchX bounds are inclusive.
         if ((Unit.getInstance().touchX >= constants11[4] && Unit.getInstance().touchX <= constants11[7]) && (Unit.getInstance().stats.kind > 0) && (jobMap[Unit.getInstance().stats.kind] == type.typeId))
         {
            // With an input screen open, the owner is set only when the cursor plus constants11[3]
            // reaches the text length; otherwise owner stays null and the test repeats on the next
            // update.
            if (Unit.getInstance().inputScreen != null)
            {
               if (Unit.getInstance().inputScreen != null)
               {
                  if (Unit.getInstance().inputScreen.cursor + constants11[3] == Unit.getInstance().inputScreen.text.length)
                  {
                     owner = Resources.animFrames[constants11[12]];
                     healthPoints = constants11[0];
                  }
               }
            }
            else
            {
               owner = Resources.animFrames[constants11[13]];
               healthPoints = constants11[0];
            }
         }
         else
         {
            // When the direct test fails, a code read after loadScene decides the owner instead of
            // the kind.
            Resources.loadScene();
            byte job = Resources.readCode();
      
            // Three outcomes: no input screen and a matching code picks constants11[13]; a screen
            // and a matching code picks constants11[12] or [13] by the cursor test; a non-matching
            // code leaves owner unset.
            if (Unit.getInstance().inputScreen != null || job != type.typeId)
            {
               if (Unit.getInstance().inputScreen != null && job == type.typeId)
               {
                  if (Unit.getInstance().inputScreen.cursor + constants11[3] == Unit.getInstance().inputScreen.text.length)
                  {
                     owner = Resources.animFrames[constants11[12]];
                  }
                  else
                  {
                     owner = Resources.animFrames[constants11[13]];
                  }

                  // healthPoints is the frame index into owner.sprite in render, so it restarts
                  // whenever an owner is assigned.
                  healthPoints = constants11[0];
               }
            }
            else
            {
               owner = Resources.animFrames[constants11[13]];
               healthPoints = constants11[0];
            }
         }
      }

      // The parent update runs every time, whether or not an owner was assigned.
      super.updateState();
   }
   
   @Override
   public final void render(ScaledGraphics g)
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      TileMap tileSheet;
      TileMap directionSheet;
      TileMap visualSheet;
   
      // Nothing is drawn off screen or while state equals constants11[14].
      if (!isOnScreen() || state == constants11[14])
      {
         return;
      }

      // Units with a non-zero team are drawn by Unit's own render instead.
      if (team != 0)
      {
         super.render(g);
         return;
      }

      if (type == null)
      {
         return;
      }

      // Three type ids draw one fixed frame instead of a composed body, each with a marker above
      // when this is the player's closest building; the id in constants11[15] also prints
      // Game.profileId.
      if (type.typeId == constants11[15])
      {
         if (Unit.getInstance().closestBuilding != null && Unit.getInstance().closestBuilding.equals(this))
         {
            SpriteSheet.drawFrame(g, constants11[16], posX, posY - height - constants11[3], constants11[0], constants11[17]);
         }

         SpriteSheet.drawFrame(g, constants11[18], posX, posY, constants11[0], constants11[17]);
         BitmapFont.fontAlt8.drawString(g, String.valueOf(Game.profileId), posX, (posY - constants11[7]) - constants11[5] - BitmapFont.fontSmall.getLineHeight(), constants11[5]);
         return;
      }

      if (type.typeId == constants11[19])
      {
         if (Unit.getInstance().closestBuilding != null && Unit.getInstance().closestBuilding.equals(this))
         {
            SpriteSheet.drawFrame(g, constants11[16], posX, posY - height - constants11[3], constants11[0], constants11[17]);
         }

         SpriteSheet.drawFrame(g, constants11[20], posX, posY, constants11[0], constants11[17]);
         return;
      }

      if (type.typeId == constants11[21])
      {
         if (Unit.getInstance().closestBuilding != null && Unit.getInstance().closestBuilding.equals(this))
         {
            SpriteSheet.drawFrame(g, constants11[16], posX, posY - height - constants11[3], constants11[0], constants11[17]);
         }

         SpriteSheet.drawFrame(g, constants11[22], posX, posY, constants11[0], constants11[17]);
         return;
      }

      // Sheets are drawn body, leg, head in that order, so each later part covers earlier ones
      // where they overlap.
      tileSheet = Resources.tileMaps[type.bodySheet];
      directionSheet = Resources.tileMaps[type.legSheet];
      visualSheet = Resources.tileMaps[type.headSheet];

      // Draw the three body parts, mirrored when not facing right
      if (facingX == constants11[3])
      {
         SpriteSheet.drawFrame(g, tileSheet.tiles[Unit.anchorOffsets[animState][constants11[0]][constants11[0]]].frame, posX + Unit.anchorOffsets[animState][constants11[0]][constants11[3]] + tileSheet.tiles[Unit.anchorOffsets[animState][constants11[0]][constants11[0]]].offsetX, (posY - Unit.anchorOffsets[animState][constants11[0]][constants11[5]]) + tileSheet.tiles[Unit.anchorOffsets[animState][constants11[0]][constants11[0]]].offsetY, constants11[0], constants11[0]);
         SpriteSheet.drawFrame(g, directionSheet.tiles[Unit.anchorOffsets[animState][constants11[3]][constants11[0]]].frame, posX + Unit.anchorOffsets[animState][constants11[3]][constants11[3]] + directionSheet.tiles[Unit.anchorOffsets[animState][constants11[3]][constants11[0]]].offsetX, (posY - Unit.anchorOffsets[animState][constants11[3]][constants11[5]]) + directionSheet.tiles[Unit.anchorOffsets[animState][constants11[3]][constants11[0]]].offsetY, constants11[0], constants11[0]);
         SpriteSheet.drawFrame(g, visualSheet.tiles[Unit.anchorOffsets[animState][constants11[5]][constants11[0]]].frame, posX + Unit.anchorOffsets[animState][constants11[5]][constants11[3]] + visualSheet.tiles[Unit.anchorOffsets[animState][constants11[5]][constants11[0]]].offsetX, (posY - Unit.anchorOffsets[animState][constants11[5]][constants11[5]]) + visualSheet.tiles[Unit.anchorOffsets[animState][constants11[5]][constants11[0]]].offsetY, constants11[0], constants11[0]);
      }
      else
      {
         // Here both x offsets are subtracted instead of added and the last two drawFrame
         // arguments change, so the parts mirror around posX while y is placed as before.
         SpriteSheet.drawFrame(g, tileSheet.tiles[Unit.anchorOffsets[animState][constants11[0]][constants11[0]]].frame, (posX - Unit.anchorOffsets[animState][constants11[0]][constants11[3]]) - tileSheet.tiles[Unit.anchorOffsets[animState][constants11[0]][constants11[0]]].offsetX, (posY - Unit.anchorOffsets[animState][constants11[0]][constants11[5]]) + tileSheet.tiles[Unit.anchorOffsets[animState][constants11[0]][constants11[0]]].offsetY, constants11[5], constants11[23]);
         SpriteSheet.drawFrame(g, directionSheet.tiles[Unit.anchorOffsets[animState][constants11[3]][constants11[0]]].frame, (posX - Unit.anchorOffsets[animState][constants11[3]][constants11[3]]) - directionSheet.tiles[Unit.anchorOffsets[animState][constants11[3]][constants11[0]]].offsetX, (posY - Unit.anchorOffsets[animState][constants11[3]][constants11[5]]) + directionSheet.tiles[Unit.anchorOffsets[animState][constants11[3]][constants11[0]]].offsetY, constants11[5], constants11[23]);
         SpriteSheet.drawFrame(g, visualSheet.tiles[Unit.anchorOffsets[animState][constants11[5]][constants11[0]]].frame, (posX - Unit.anchorOffsets[animState][constants11[5]][constants11[3]]) - visualSheet.tiles[Unit.anchorOffsets[animState][constants11[5]][constants11[0]]].offsetX, (posY - Unit.anchorOffsets[animState][constants11[5]][constants11[5]]) + visualSheet.tiles[Unit.anchorOffsets[animState][constants11[5]][constants11[0]]].offsetY, constants11[5], constants11[23]);
      }

      // The overlay needs an owner, team 0 and a non-negative frame index.
      if (healthPoints >= 0 && owner != null && team == 0)
      {
         SpriteSheet.drawFrame(g, owner.sprite[healthPoints].frame, posX + owner.sprite[healthPoints].offsetX, posY + owner.sprite[healthPoints].offsetY, constants11[0], constants11[6]);

         // The frame advances only when GameView.frameCounter is a multiple of constants11[5], and
         // it wraps on reaching owner.sprite.length, keeping the index inside the array.
         if (GameView.frameCounter % constants11[5] == 0)
         {
            healthPoints += constants11[3];

            if (healthPoints >= owner.sprite.length)
            {
               healthPoints = constants11[0];
            }
         }
      }

      // The closest building gets its label raised by the line height plus constants11[2] and a
      // marker frame beneath it; other units get the label at another height and no marker.
      if (Unit.getInstance().closestBuilding != null && Unit.getInstance().closestBuilding.equals(this))
      {
         BitmapFont.fontAlt7.drawStringWithOutline(g, type.icon, posX, (posY - height) - BitmapFont.fontSmall.getLineHeight() - constants11[2], constants11[5], BitmapFont.fontAlt4);
         SpriteSheet.drawFrame(g, constants11[16], posX, posY - height - constants11[5], constants11[0], constants11[17]);
         return;
      }

      BitmapFont.fontAlt7.drawStringWithOutline(g, type.icon, posX, (posY - height - constants11[6]) - BitmapFont.fontSmall.getLineHeight(), constants11[5], BitmapFont.fontAlt4);
   }

   public final static void resetAll()
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      Creature unit;
      // Every element of Resources.units must be a Creature or the cast throws ClassCastException;
      // clearing owner lets the next updateState pick again.
      for (int index = constants11[0]; index < Resources.units.size(); index++)
      {
         unit = (Creature) Resources.units.elementAt(index);
         unit.owner = null;
         unit.healthPoints = constants11[1];
      }
   }
}
