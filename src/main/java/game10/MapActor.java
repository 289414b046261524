/*
 * A map object drawn either as three layered sprite parts or as a single fixed sprite, with an
 * optional looping animation overlay and a floating label. While animation is null, update
 * compares the player unit from Unit.getInstance() and the peeked world tile against info.typeId
 * and chooses an overlay. resetAll clears animation on every unit, so the next update chooses
 * again. All indices and offsets come from constants15, which the static block fills with initText
 * before initConstants, because initConstants packs the encodedText that initText sets.
 */
package game10;

public final class MapActor extends Unit {
  /**
   * Definition taken from frames at construction; with info null and team 0, draw renders nothing.
   */
  public TileDef info;
  /**
   * Shared definition table; it must be filled before any MapActor is built, since the constructor
   * indexes it.
   */
  public static TileDef[] frames;
  private static int[] constants15;
  private static String encodedText;
  private static int opaqueFlag;
  
  static {
    initText();
    initConstants();
  }
  
  public MapActor(int n, final int mode, final int posX, final int posY, final int n2) {
    this.posX = posX;
    this.posY = posY;
    this.mode = mode;
    // n2 must be a valid index into frames.
    this.info = MapActor.frames[n2];
  }
  
  // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
  private static String decodeString(final byte[] array) {
    if (MapActor.opaqueFlag != MapActor.opaqueFlag) { final int tmp = MapActor.opaqueFlag; }
    final int n = array.length - 2;
    final byte[] array2 = new byte[n];
    // Sixteen entries, matching the & 0xF masks used to index the table below.
    final byte[] array3 = { (byte)-36, (byte)-9, (byte)61, (byte)-113, (byte)-99, (byte)9, (byte)117, (byte)105, 0, (byte)-57, (byte)37, (byte)58, (byte)24, (byte)84, (byte)-96, (byte)79 };
    for(int i = 0; i < n; ++i) {
      array2[i] = (byte)((array[i] & 0xFF ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
    }
    int n2 = 0;
    for(int i = 0; i < n; ++i) {
      // 16-bit rolling hash compared with the big-endian checksum in the last two input bytes.
      n2 = (n2 * 31 + (array2[i] & 0xFF) & 0xFFFF);
    }
    if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
      return "";
    }
    try {
      return new String(array2, 0, n, "UTF-8");
    } catch (Exception ex) {
      return "";
    }
  }
  
  private static void initText() {
    if (MapActor.opaqueFlag != MapActor.opaqueFlag) { final int tmp = MapActor.opaqueFlag; }
    MapActor.encodedText = decodeString(new byte[0]);
  }
  
  // Packs every four chars of the decoded text into one int.
  private static void initConstants() {
    if (MapActor.opaqueFlag != MapActor.opaqueFlag) { final int tmp = MapActor.opaqueFlag; }
    final String encodedText = MapActor.encodedText;
    // Characters past a multiple of four are dropped.
    final int n = encodedText.length() / 4;
    MapActor.constants15 = new int[n];
    for(int i = 0; i < n; ++i) {
      MapActor.constants15[i] = (encodedText.charAt(i * 4) << 24 | encodedText.charAt(i * 4 + 1) << 16 | encodedText.charAt(i * 4 + 2) << 8 | encodedText.charAt(i * 4 + 3));
    }
  }
  
  @Override
  public final void update() {
    if (MapActor.opaqueFlag != MapActor.opaqueFlag) { final int tmp = MapActor.opaqueFlag; }
    // The choice runs only while animation is null, so a chosen animation stays until resetAll
    // clears it.
    if (this.animation == null) {
      // Sparse lookup table: seven assignments place values at slots named by constants15, and
      // every other slot stays 0. It is indexed by the player's definition index and compared with
      // this actor's typeId.
      final byte[] array = new byte[MapActor.constants15[2]];
      array[MapActor.constants15[0]] = (byte)MapActor.constants15[1];
      array[MapActor.constants15[3]] = (byte)MapActor.constants15[4];
      array[MapActor.constants15[5]] = (byte)MapActor.constants15[4];
      array[MapActor.constants15[6]] = (byte)MapActor.constants15[7];
      array[MapActor.constants15[8]] = (byte)MapActor.constants15[7];
      array[MapActor.constants15[9]] = (byte)MapActor.constants15[10];
      array[MapActor.constants15[11]] = (byte)MapActor.constants15[10];
      final byte[] array2 = array;
      // First path: the player's tileX lies between constants15[4] and constants15[7] inclusive,
      // its definition index is positive and below the table length constants15[2], and the table
      // entry equals typeId.
      if (Unit.getInstance().tileX >= MapActor.constants15[4] && Unit.getInstance().tileX <= MapActor.constants15[7] && Unit.getInstance().definition.index > 0 && array2[Unit.getInstance().definition.index] == this.info.typeId) {
        if (Unit.getInstance().carriedItem != null) {
          // A carrying player gets the constants15[12] animation only when slotIndex plus
          // constants15[3] equals entries.length; otherwise animation stays null and the test runs
          // again on the next update.
          if (Unit.getInstance().carriedItem != null && Unit.getInstance().carriedItem.slotIndex + MapActor.constants15[3] == Unit.getInstance().carriedItem.entries.length) {
            this.animation = World.animations[MapActor.constants15[12]];
            // ammo2 is the overlay's frame index; setting it to constants15[0] starts the chosen
            // animation from there.
            this.ammo2 = MapActor.constants15[0];
          }
        } else {
          this.animation = World.animations[MapActor.constants15[13]];
          this.ammo2 = MapActor.constants15[0];
        }
      } else {
        // Second path: the world is refreshed before the tile is peeked. A matching tile picks
        // constants15[13] for an empty-handed player, or applies the same slot test as above; a
        // different tile sets nothing.
        World.refresh();
        final byte peekTile = World.peekTile();
        if (Unit.getInstance().carriedItem == null && peekTile == this.info.typeId) {
          this.animation = World.animations[MapActor.constants15[13]];
          this.ammo2 = MapActor.constants15[0];
        } else if (Unit.getInstance().carriedItem != null && peekTile == this.info.typeId) {
          if (Unit.getInstance().carriedItem.slotIndex + MapActor.constants15[3] == Unit.getInstance().carriedItem.entries.length) {
            this.animation = World.animations[MapActor.constants15[12]];
          } else {
            this.animation = World.animations[MapActor.constants15[13]];
          }
          this.ammo2 = MapActor.constants15[0];
        }
      }
    }
    // Unit's own update runs on every call, whether or not an animation was chosen.
    super.update();
  }
  
  @Override
  public final void draw(final GraphicsContext graphics) {
    if (MapActor.opaqueFlag != MapActor.opaqueFlag) { final int tmp = MapActor.opaqueFlag; }
    // Off-screen actors and those in mode constants15[14] draw nothing.
    if (!this.isOnScreen() || this.mode == MapActor.constants15[14]) {
      return;
    }
    // Any nonzero team uses Unit's drawing instead of the layers below.
    if (this.team != 0) {
      super.draw(graphics);
      return;
    }
    if (this.info != null) {
      // Three special typeIds each draw one fixed sprite and return early, skipping the overlay
      // and label; this first one also prints Physics.profileId above itself.
      if (this.info.typeId == MapActor.constants15[15]) {
        // The marker sprite constants15[16] appears only when the player's inventory field equals
        // this actor.
        if (Unit.getInstance().inventory != null && Unit.getInstance().inventory.equals(this)) {
          SpriteAtlas.drawFrame(graphics, MapActor.constants15[16], this.posX, this.posY - this.heightPx - MapActor.constants15[3], MapActor.constants15[0], MapActor.constants15[17]);
        }
        SpriteAtlas.drawFrame(graphics, MapActor.constants15[18], this.posX, this.posY, MapActor.constants15[0], MapActor.constants15[17]);
        BitmapFont.FONT_LABEL_C.drawString(graphics, String.valueOf(Physics.profileId), this.posX, this.posY - MapActor.constants15[7] - MapActor.constants15[5] - BitmapFont.FONT_TITLE.getLineHeight(), MapActor.constants15[5]);
        return;
      }
      if (this.info.typeId == MapActor.constants15[19]) {
        if (Unit.getInstance().inventory != null && Unit.getInstance().inventory.equals(this)) {
          SpriteAtlas.drawFrame(graphics, MapActor.constants15[16], this.posX, this.posY - this.heightPx - MapActor.constants15[3], MapActor.constants15[0], MapActor.constants15[17]);
        }
        SpriteAtlas.drawFrame(graphics, MapActor.constants15[20], this.posX, this.posY, MapActor.constants15[0], MapActor.constants15[17]);
        return;
      }
      if (this.info.typeId == MapActor.constants15[21]) {
        if (Unit.getInstance().inventory != null && Unit.getInstance().inventory.equals(this)) {
          SpriteAtlas.drawFrame(graphics, MapActor.constants15[16], this.posX, this.posY - this.heightPx - MapActor.constants15[3], MapActor.constants15[0], MapActor.constants15[17]);
        }
        SpriteAtlas.drawFrame(graphics, MapActor.constants15[22], this.posX, this.posY, MapActor.constants15[0], MapActor.constants15[17]);
        return;
      }
      // Layered body: three parts come from World.cellGrids, chosen by the definition's part
      // indices, and each cell is picked through offsetTable[animId][part][constants15[0]].
      final CellGrid cellGrid = World.cellGrids[this.info.partIndexA];
      final CellGrid cellGrid2 = World.cellGrids[this.info.partIndexB];
      final CellGrid cellGrid3 = World.cellGrids[this.info.partIndexC];
      // Facing constants15[3] adds the table and cell x offsets; any other facing subtracts them
      // and passes constants15[5] and constants15[23], placing the parts on the other side of
      // posX. The y offsets are handled the same way in both cases.
      if (this.facing == MapActor.constants15[3]) {
        SpriteAtlas.drawFrame(graphics, cellGrid.cells[Unit.offsetTable[this.animId][MapActor.constants15[0]][MapActor.constants15[0]]].frame, this.posX + Unit.offsetTable[this.animId][MapActor.constants15[0]][MapActor.constants15[3]] + cellGrid.cells[Unit.offsetTable[this.animId][MapActor.constants15[0]][MapActor.constants15[0]]].offsetX, this.posY - Unit.offsetTable[this.animId][MapActor.constants15[0]][MapActor.constants15[5]] + cellGrid.cells[Unit.offsetTable[this.animId][MapActor.constants15[0]][MapActor.constants15[0]]].offsetY, MapActor.constants15[0], MapActor.constants15[0]);
        SpriteAtlas.drawFrame(graphics, cellGrid2.cells[Unit.offsetTable[this.animId][MapActor.constants15[3]][MapActor.constants15[0]]].frame, this.posX + Unit.offsetTable[this.animId][MapActor.constants15[3]][MapActor.constants15[3]] + cellGrid2.cells[Unit.offsetTable[this.animId][MapActor.constants15[3]][MapActor.constants15[0]]].offsetX, this.posY - Unit.offsetTable[this.animId][MapActor.constants15[3]][MapActor.constants15[5]] + cellGrid2.cells[Unit.offsetTable[this.animId][MapActor.constants15[3]][MapActor.constants15[0]]].offsetY, MapActor.constants15[0], MapActor.constants15[0]);
        SpriteAtlas.drawFrame(graphics, cellGrid3.cells[Unit.offsetTable[this.animId][MapActor.constants15[5]][MapActor.constants15[0]]].frame, this.posX + Unit.offsetTable[this.animId][MapActor.constants15[5]][MapActor.constants15[3]] + cellGrid3.cells[Unit.offsetTable[this.animId][MapActor.constants15[5]][MapActor.constants15[0]]].offsetX, this.posY - Unit.offsetTable[this.animId][MapActor.constants15[5]][MapActor.constants15[5]] + cellGrid3.cells[Unit.offsetTable[this.animId][MapActor.constants15[5]][MapActor.constants15[0]]].offsetY, MapActor.constants15[0], MapActor.constants15[0]);
      } else {
        SpriteAtlas.drawFrame(graphics, cellGrid.cells[Unit.offsetTable[this.animId][MapActor.constants15[0]][MapActor.constants15[0]]].frame, this.posX - Unit.offsetTable[this.animId][MapActor.constants15[0]][MapActor.constants15[3]] - cellGrid.cells[Unit.offsetTable[this.animId][MapActor.constants15[0]][MapActor.constants15[0]]].offsetX, this.posY - Unit.offsetTable[this.animId][MapActor.constants15[0]][MapActor.constants15[5]] + cellGrid.cells[Unit.offsetTable[this.animId][MapActor.constants15[0]][MapActor.constants15[0]]].offsetY, MapActor.constants15[5], MapActor.constants15[23]);
        SpriteAtlas.drawFrame(graphics, cellGrid2.cells[Unit.offsetTable[this.animId][MapActor.constants15[3]][MapActor.constants15[0]]].frame, this.posX - Unit.offsetTable[this.animId][MapActor.constants15[3]][MapActor.constants15[3]] - cellGrid2.cells[Unit.offsetTable[this.animId][MapActor.constants15[3]][MapActor.constants15[0]]].offsetX, this.posY - Unit.offsetTable[this.animId][MapActor.constants15[3]][MapActor.constants15[5]] + cellGrid2.cells[Unit.offsetTable[this.animId][MapActor.constants15[3]][MapActor.constants15[0]]].offsetY, MapActor.constants15[5], MapActor.constants15[23]);
        SpriteAtlas.drawFrame(graphics, cellGrid3.cells[Unit.offsetTable[this.animId][MapActor.constants15[5]][MapActor.constants15[0]]].frame, this.posX - Unit.offsetTable[this.animId][MapActor.constants15[5]][MapActor.constants15[3]] - cellGrid3.cells[Unit.offsetTable[this.animId][MapActor.constants15[5]][MapActor.constants15[0]]].offsetX, this.posY - Unit.offsetTable[this.animId][MapActor.constants15[5]][MapActor.constants15[5]] + cellGrid3.cells[Unit.offsetTable[this.animId][MapActor.constants15[5]][MapActor.constants15[0]]].offsetY, MapActor.constants15[5], MapActor.constants15[23]);
      }
      // The overlay advances ammo2 by constants15[3] whenever Clock.tick is a multiple of
      // constants15[5] and wraps to constants15[0] after the last frame; a negative ammo2 hides
      // it.
      if (this.ammo2 >= 0 && this.animation != null && this.team == 0) {
        SpriteAtlas.drawFrame(graphics, this.animation.frames[this.ammo2].spriteIndex, this.posX + this.animation.frames[this.ammo2].dx, this.posY + this.animation.frames[this.ammo2].dy, MapActor.constants15[0], MapActor.constants15[6]);
        if (Clock.tick % MapActor.constants15[5] == 0) {
          this.ammo2 += MapActor.constants15[3];
          if (this.ammo2 >= this.animation.frames.length) {
            this.ammo2 = MapActor.constants15[0];
          }
        }
      }
      // For the selected actor, the label is raised by the line height plus constants15[2] and the
      // marker is drawn. Otherwise the label sits constants15[6] plus the line height above the
      // top.
      if (Unit.getInstance().inventory != null && Unit.getInstance().inventory.equals(this)) {
        BitmapFont.FONT_LABEL_D.drawShadowedString(graphics, this.info.label, this.posX, this.posY - this.heightPx - BitmapFont.FONT_TITLE.getLineHeight() - MapActor.constants15[2], MapActor.constants15[5], BitmapFont.FONT_LABEL_E);
        SpriteAtlas.drawFrame(graphics, MapActor.constants15[16], this.posX, this.posY - this.heightPx - MapActor.constants15[5], MapActor.constants15[0], MapActor.constants15[17]);
        return;
      }
      BitmapFont.FONT_LABEL_D.drawShadowedString(graphics, this.info.label, this.posX, this.posY - this.heightPx - MapActor.constants15[6] - BitmapFont.FONT_TITLE.getLineHeight(), MapActor.constants15[5], BitmapFont.FONT_LABEL_E);
    }
  }
  
  /**
   * Casts every element of World.units to MapActor, so the list must hold only MapActors. Clearing
   * animation makes each actor's next update choose again, and ammo2 is set to constants15[1].
   */
  public static void resetAll() {
    if (MapActor.opaqueFlag != MapActor.opaqueFlag) { final int tmp1 = MapActor.opaqueFlag; }
    for(int i = MapActor.constants15[0]; i < World.units.size(); ++i) {
      final MapActor mapActor;
      (mapActor = (MapActor)World.units.elementAt(i)).animation = null;
      mapActor.ammo2 = MapActor.constants15[1];
    }
  }
}
