/*
 * Pickup is an Actor placed with a position, a state and an ItemInfo taken from the static
 * itemDefs table. While it has no owner animation, updateState chooses World.animations entry 12
 * or 13 from the player actor's zone, equipment slot, pendingForm progress and the item kind from
 * World.itemTypeAt, then defers to Actor.updateState. render draws one of three single-frame
 * kinds, or three sprite layers placed by offsetTable, then the owner animation and the label.
 * resetAll detaches the animation from every actor. All tuning numbers come from constants19,
 * which the static initializer decodes before any instance exists.
 */
package game13;

public final class Pickup extends Actor
{
  /**
   * Set by the constructor from itemDefs. render draws nothing for team 0 when it is null.
   */
  public ItemInfo info;

  /**
   * Indexed by the constructor's fifth argument, so it must be filled before any Pickup is built.
   */
  public static ItemInfo[] itemDefs;
  
  @Override
  public final void updateState()
  {
    // An animation is chosen only while none is attached. Once set, it stays until resetAll clears
    // owner.
    if(owner == null)
    {
      // Builds a table from the player's equipment slot to the item kind that slot matches.
      // Unassigned entries are zero.
      byte[] arrayOfByte1 = new byte[constants19[2]];
      arrayOfByte1[constants19[0]] = (byte)constants19[1];
      arrayOfByte1[constants19[3]] = (byte)constants19[4];
      arrayOfByte1[constants19[5]] = (byte)constants19[4];
      arrayOfByte1[constants19[6]] = (byte)constants19[7];
      arrayOfByte1[constants19[8]] = (byte)constants19[7];
      arrayOfByte1[constants19[9]] = (byte)constants19[10];
      arrayOfByte1[constants19[11]] = (byte)constants19[10];
      // The equipped path applies only when the player's zone lies between constants19[4] and
      // constants19[7] inclusive, a slot is equipped, and that slot maps to this item's kind.
      if((Actor.getInstance().zone >= constants19[4]) && (Actor.getInstance().zone <= constants19[7]) && (Actor.getInstance().equipment.slot > 0) && (arrayOfByte1[Actor.getInstance().equipment.slot] == this.info.kind))
      {
        if(Actor.getInstance().pendingForm != null)
        {
          // Animation 12 is used when pendingForm.position plus constants19[3] equals the form's
          // text length. Otherwise no animation is attached while a form is pending.
          if((Actor.getInstance().pendingForm != null) && (Actor.getInstance().pendingForm.position + constants19[3] == Actor.getInstance().pendingForm.text.length))
          {
            this.owner = World.animations[constants19[12]];
            this.pathIndex = constants19[0];
          }
        }
        else
        {
          this.owner = World.animations[constants19[13]];
          this.pathIndex = constants19[0];
        }
      }
      else
      {
        // Items are refreshed before the kind is read from World.itemTypeAt.
        World.refreshItems();
        byte b = World.itemTypeAt();
        // With no pending form and a matching kind, the else branch attaches animation 13. With a
        // pending form and a matching kind, 12 or 13 is picked by the form's progress. A different
        // kind attaches nothing.
        if((Actor.getInstance().pendingForm != null) || (b != this.info.kind))
        {
          if((Actor.getInstance().pendingForm != null) && (b == this.info.kind))
          {
            if(Actor.getInstance().pendingForm.position + constants19[3] == Actor.getInstance().pendingForm.text.length) {
              this.owner = World.animations[constants19[12]];
            } else {
              this.owner = World.animations[constants19[13]];
            }
            this.pathIndex = constants19[0];
          }
        }
        else
        {
          this.owner = World.animations[constants19[13]];
          this.pathIndex = constants19[0];
        }
      }
    }
    // Runs on every call, whether or not an animation was attached above.
    super.updateState();
  }		
  
  @Override
  public final void render(ScaledGraphics paramGraphics)
  {
	// Nothing is drawn off screen or when state equals constants19[14].
	if(!isOnScreen() || this.state == constants19[14]) return; 
	// Pickups on a non-zero team are drawn by Actor.render alone.
	if(this.team != 0) { super.render(paramGraphics); return; }
	if (this.info != null)
	{
	  // Three kinds are drawn as one fixed frame, with a marker above when this pickup is the
	  // player's attackTarget. This first kind also prints GameState.profileId.
	  if (this.info.kind == constants19[15])
	  {
	    if ((Actor.getInstance().attackTarget != null) && (Actor.getInstance().attackTarget.equals(this)))
	      SpriteCache.drawFrame(paramGraphics, constants19[16], this.posX, this.posY - this.height - constants19[3], constants19[0], constants19[17]);
	    SpriteCache.drawFrame(paramGraphics, constants19[18], this.posX, this.posY, constants19[0], constants19[17]);
        BitmapFont.italicFont.drawString(paramGraphics, String.valueOf(GameState.profileId), this.posX, this.posY - (constants19[7] + constants19[5]) - BitmapFont.titleFont.getGlyphHeight(), constants19[5]);
        return;
      } else if (this.info.kind == constants19[19])
	  {
        if ((Actor.getInstance().attackTarget != null) && (Actor.getInstance().attackTarget.equals(this)))
          SpriteCache.drawFrame(paramGraphics, constants19[16], this.posX, this.posY - this.height - constants19[3], constants19[0], constants19[17]);
        SpriteCache.drawFrame(paramGraphics, constants19[20], this.posX, this.posY, constants19[0], constants19[17]);
        return;
      }
      else if(this.info.kind == constants19[21])
      {
        if((Actor.getInstance().attackTarget != null) && (Actor.getInstance().attackTarget.equals(this))) {
          SpriteCache.drawFrame(paramGraphics, constants19[16], this.posX, this.posY - this.height - constants19[3], constants19[0], constants19[17]);
        }
        SpriteCache.drawFrame(paramGraphics, constants19[22], this.posX, this.posY, constants19[0], constants19[17]);
        return;
      }
      // The other kinds stack three layers taken from World.sprites at frameA, frameB and
      // rightFrame.
      TileMap localSpriteInfo1 = World.sprites[this.info.frameA];
      TileMap localSpriteInfo2 = World.sprites[this.info.frameB];
      TileMap localSpriteInfo3 = World.sprites[this.info.rightFrame];
      // offsetTable[actionPhase][layer] holds a tile index, an x offset and a y offset. For facing
      // constants19[3] the x offsets are added. Otherwise they are subtracted, and different flags
      // are passed to drawFrame.
      if(this.facing == constants19[3])
      {
        SpriteCache.drawFrame(paramGraphics, localSpriteInfo1.tiles[offsetTable[this.actionPhase][constants19[0]][constants19[0]]].frame, this.posX + offsetTable[this.actionPhase][constants19[0]][constants19[3]] + localSpriteInfo1.tiles[offsetTable[this.actionPhase][constants19[0]][constants19[0]]].tileX, this.posY - offsetTable[this.actionPhase][constants19[0]][constants19[5]] + localSpriteInfo1.tiles[offsetTable[this.actionPhase][constants19[0]][constants19[0]]].tileY, constants19[0], constants19[0]);
        SpriteCache.drawFrame(paramGraphics, localSpriteInfo2.tiles[offsetTable[this.actionPhase][constants19[3]][constants19[0]]].frame, this.posX + offsetTable[this.actionPhase][constants19[3]][constants19[3]] + localSpriteInfo2.tiles[offsetTable[this.actionPhase][constants19[3]][constants19[0]]].tileX, this.posY - offsetTable[this.actionPhase][constants19[3]][constants19[5]] + localSpriteInfo2.tiles[offsetTable[this.actionPhase][constants19[3]][constants19[0]]].tileY, constants19[0], constants19[0]);
        SpriteCache.drawFrame(paramGraphics, localSpriteInfo3.tiles[offsetTable[this.actionPhase][constants19[5]][constants19[0]]].frame, this.posX + offsetTable[this.actionPhase][constants19[5]][constants19[3]] + localSpriteInfo3.tiles[offsetTable[this.actionPhase][constants19[5]][constants19[0]]].tileX, this.posY - offsetTable[this.actionPhase][constants19[5]][constants19[5]] + localSpriteInfo3.tiles[offsetTable[this.actionPhase][constants19[5]][constants19[0]]].tileY, constants19[0], constants19[0]);
      } else {
        SpriteCache.drawFrame(paramGraphics, localSpriteInfo1.tiles[offsetTable[this.actionPhase][constants19[0]][constants19[0]]].frame, this.posX - offsetTable[this.actionPhase][constants19[0]][constants19[3]] - localSpriteInfo1.tiles[offsetTable[this.actionPhase][constants19[0]][constants19[0]]].tileX, this.posY - offsetTable[this.actionPhase][constants19[0]][constants19[5]] + localSpriteInfo1.tiles[offsetTable[this.actionPhase][constants19[0]][constants19[0]]].tileY, constants19[5], constants19[23]);
        SpriteCache.drawFrame(paramGraphics, localSpriteInfo2.tiles[offsetTable[this.actionPhase][constants19[3]][constants19[0]]].frame, this.posX - offsetTable[this.actionPhase][constants19[3]][constants19[3]] - localSpriteInfo2.tiles[offsetTable[this.actionPhase][constants19[3]][constants19[0]]].tileX, this.posY - offsetTable[this.actionPhase][constants19[3]][constants19[5]] + localSpriteInfo2.tiles[offsetTable[this.actionPhase][constants19[3]][constants19[0]]].tileY, constants19[5], constants19[23]);
        SpriteCache.drawFrame(paramGraphics, localSpriteInfo3.tiles[offsetTable[this.actionPhase][constants19[5]][constants19[0]]].frame, this.posX - offsetTable[this.actionPhase][constants19[5]][constants19[3]] - localSpriteInfo3.tiles[offsetTable[this.actionPhase][constants19[5]][constants19[0]]].tileX, this.posY - offsetTable[this.actionPhase][constants19[5]][constants19[5]] + localSpriteInfo3.tiles[offsetTable[this.actionPhase][constants19[5]][constants19[0]]].tileY, constants19[5], constants19[23]);
      }
      // A negative pathIndex or no owner hides the animation overlay.
      if((this.pathIndex >= 0) && (this.owner != null) && (this.team == 0))
      {
        SpriteCache.drawFrame(paramGraphics, this.owner.frames[this.pathIndex].imageIndex, this.posX + this.owner.frames[this.pathIndex].dx, this.posY + this.owner.frames[this.pathIndex].dy, constants19[0], constants19[6]);
        // The overlay advances one frame every constants19[5] ticks and wraps to constants19[0]
        // after the last frame.
        if(GameScreen.tick % constants19[5] == 0)
        {
          this.pathIndex += constants19[3];
          if(this.pathIndex >= this.owner.frames.length)
            this.pathIndex = constants19[0];
        }
      }
      // A targeted pickup draws its label higher and a marker above. Others draw the label at a
      // fixed offset below.
      if ((Actor.getInstance().attackTarget != null) && (Actor.getInstance().attackTarget.equals(this)))
      {
        BitmapFont.monoFont.drawOutlinedString(paramGraphics, this.info.label, this.posX, this.posY - this.height - BitmapFont.titleFont.getGlyphHeight() - constants19[2], constants19[5], BitmapFont.scoreFont);
        SpriteCache.drawFrame(paramGraphics, constants19[16], this.posX, this.posY - this.height - constants19[5], constants19[0], constants19[17]);
      }
      else
        BitmapFont.monoFont.drawOutlinedString(paramGraphics, this.info.label, this.posX, this.posY - this.height - constants19[6] - BitmapFont.titleFont.getGlyphHeight(), constants19[5], BitmapFont.scoreFont);
    }
  }

  /**
   * posX and posY come from the third and fourth arguments and state from the second. info is
   * looked up in itemDefs by the fifth.
   */
  public Pickup(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    this.posX = paramInt3;
    this.posY = paramInt4;
    this.state = paramInt2;
    this.info = itemDefs[paramInt5];
  }
  
  /**
   * Every element of World.actors is cast to Pickup, so that vector must hold only pickups or a
   * ClassCastException is thrown.
   */
  public static void resetAll()
  {
    for(int i = constants19[0]; i < World.actors.size(); i++)
    {
      Pickup localPickup;
      (localPickup = (Pickup)World.actors.elementAt(i)).owner = null;
      // pathIndex is set to constants19[1] and owner to null, so updateState will choose an
      // animation again.
      localPickup.pathIndex = constants19[1];
    }
  }
  private static int constants19[];
  private static String codeString;
  private static int opaqueGuard;

  static
  {
    // initStrings sets codeString, which initConstants then reads.
    initStrings();
    initConstants();
  }
  
  private static void initStrings()
  {
    if(opaqueGuard != opaqueGuard)
      opaqueGuard = opaqueGuard;
    byte[] arrayOfByte = new byte[0];
    Pickup.codeString = decodeString94(arrayOfByte);
  }
  
  // Packs every four chars of the decoded string into one int.
  private static void initConstants()
  {
    if(opaqueGuard != opaqueGuard)
      opaqueGuard = opaqueGuard;
    String str = codeString;
    // Integer division drops up to three trailing chars. An empty codeString gives an empty array.
    int kapow = str.length() / 4;
    constants19 = new int[kapow];
    for(int wow = 0; wow < kapow; wow++)
      constants19[wow] = (str.charAt(wow * 4) << 24 | str.charAt(wow * 4 + 1) << 16 | str.charAt(wow * 4 + 2) << 8 | str.charAt(wow * 4 + 3));
  }
  
  // Decodes an obfuscated byte array; the last two bytes hold a checksum, "" on mismatch.
  private static String decodeString94(byte[] par0)
  {
    if(opaqueGuard != opaqueGuard)
      opaqueGuard = opaqueGuard;
    // The last two bytes are the checksum trailer. The payload is everything before them.
    int k = par0.length - 2;
    byte[] arrayOfByte = new byte[k];
    byte[] arrayOfByte2 = new byte[16];
    for(int i = 0; i < k; i++)
      arrayOfByte[i] = (byte)((par0[i] & 0xFF ^ i * 13 & 0xFF ^ arrayOfByte2[(i * 7 + 3 & 0xF)] & 0xFF) - (arrayOfByte2[(i & 0xF)] & 0xFF) & 0xFF);
    int j = 0;
    for(int i = 0; i < k; i++)
      j = (j * 31 + (arrayOfByte[i] & 0xFF) & 0xFFFF);
    // The stored checksum is big-endian. A mismatch returns the empty string, which leaves
    // constants19 empty.
    if(j != (((par0[k] & 0xFF) << 8) + (par0[(k + 1)] & 0xFF)))
      return "";
    String str1 = "";
    try
    {
      str1 = new String(arrayOfByte, 0, k, "UTF-8");
    }
    catch(Exception localException)
    {
      str1 = "";
    }
    return str1;
  }
}
