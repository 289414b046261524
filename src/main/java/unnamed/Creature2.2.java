/*
 * An entity held in World.entities that moves toward a followed Creature2 or a target Creature,
 * spawns an attack effect when it gets there, and draws itself from a sprite sheet. Its kind
 * indexes the static animations array, and numberPool supplies every constant, so both must be
 * filled before instances are created or drawn. The facing initializer reads numberPool, so
 * building an instance before the pool is assigned throws. drawFrontFrames advances spriteIndex,
 * which drawBackFrames and drawFlippedFrames then read. Static helpers search World.entities, so
 * every element there must be a Creature2 or the casts throw.
 */
package unnamed;

public final class Creature2 extends SceneLayer {
  /**
   * Stored by setController, which also resets the phase, step, state and cooldown fields.
   */
  private Config controller;
  private byte flag;
  private Creature2 leader;
  private Creature anchor;
  private Creature destination;
  public Creature frame;
  public Creature altFrame;
  /**
   * Index into getSheet().frames, refreshed from getSheet().data[animStep] by drawFrontFrames.
   */
  private int spriteIndex;
  /**
   * Position in getSheet().data; it wraps to the pool entry at index 1 after the last element.
   */
  private int animStep;
  private int stepX;
  private int stepY;
  private int finishTimer;
  private int cooldown;
  private int phase;
  /**
   * Effect id spawned on arrival in moveTowardTarget; the value at pool index 2 is swapped for the
   * entry at index 144 before use.
   */
  private short attackType;
  public short slot;
  /**
   * Picks the effect class on arrival: zero means AnimatedEffect, the pool entry at index 0 means
   * SpriteEffect if attackType is non-negative, and any other value spawns nothing.
   */
  private byte attackMode;
  public boolean animated;
  public boolean attached;
  private long lastHit;
  /**
   * Wall-clock time of the last resetState call.
   */
  private long created;
  /**
   * Sheets indexed directly by kind, read by getSheet and isVisible.
   */
  public static LevelData[] animations;
  /**
   * Rows are indexed by kind minus the pool entry at index 3, and getCell wraps the column.
   */
  private static byte[][] frameTable;
  // Integer constants used throughout the class.
  private static int[] numberPool;
  private static int guardValue;
  public int health, limit, rank;
  public int worldY;
  public int worldX;
  /**
   * Read and overwritten by moveTowardTarget and used to mirror sprites in drawFlippedFrames.
   */
  public int facing = numberPool[0];
  public static Creature defaultImage;
  public int kind;
  public int state;
  public short id;

  /**
   * Because later matches overwrite earlier ones, the result is the highest-index entity that
   * passes all four tests, or null when none does. The scan starts at the pool entry at index 1,
   * not at zero.
   */
  public static Creature2 pickTarget() {
    Creature2 randomSpawn = null;
    for (int i = numberPool[1]; i < World.entities.size(); i++) {
      if (((Creature2) World.entities.elementAt(i)).state != 0
          && ((Creature2) World.entities.elementAt(i)).state != numberPool[0]
          && ((Creature2) World.entities.elementAt(i)).health > 0
          && ((Creature2) World.entities.elementAt(i)).slot != numberPool[12]) {
        randomSpawn = (Creature2) World.entities.elementAt(i);
      }
    }
    // An animated match is still returned but is not registered with BaseTask.
    if (randomSpawn != null && !randomSpawn.animated && randomSpawn.slot != numberPool[12]) {
      BaseTask.register(randomSpawn);
    }
    return randomSpawn;
  }

  public final void setController(Config c) {
    this.controller = c;
    this.phase = numberPool[1];
    this.stepX = numberPool[1];
    this.state = numberPool[12];
    this.cooldown = numberPool[0];
  }

  /**
   * The three values are only read later, when moveTowardTarget reaches its target.
   */
  public final void setState(short n, byte b, byte b2) {
    this.attackType = n;
    this.flag = b;
    this.attackMode = b2;
  }

  public final void setDestination(Creature c) {
    this.destination = c;
  }

  /**
   * With no frame, the entity is also given a fresh state and phase, and a horizontal step
   * pointing against its facing: -facing shifted left by a pool amount, which is -facing times a
   * power of two.
   */
  public final void resetState() {
    this.health = numberPool[1];
    this.created = System.currentTimeMillis();
    if (this.frame != null) {
      this.attached = numberPool[0] != 0;
    } else {
      this.attached = numberPool[0] != 0;
      this.health = numberPool[1];
      this.state = numberPool[0];
      this.phase = numberPool[112];
      this.stepX = -this.facing << numberPool[18];
      this.stepY = numberPool[1];
    }
  }

  /**
   * Entities with zero or negative health are left unchanged.
   */
  public final void markFinished() {
    if (this.health > 0) {
      this.finishTimer = numberPool[45];
      this.state = numberPool[46];
    }
  }

  /**
   * Each call closes the gap to the leader, then to the destination, by the difference divided by
   * the pool entry at index 45. For a divisor d, a gap of 100 shrinks by 100/d, truncated toward
   * zero. Once the gap is smaller than d, the position stops moving, so arrival depends on the
   * threshold at pool index 52 or on the target's state.
   */
  private void moveTowardTarget() {
    if (this.leader != null) {
      // An animated entity does not move: its state is set and the leader is kept. The destination
      // branch below also returns early.
      if (this.animated) {
        this.state = numberPool[12];
      } else {
        final int n = this.leader.worldX - this.worldX;
        final int n2 = this.leader.worldY - this.worldY;
        this.worldX += n / numberPool[45];
        this.worldY += n2 / numberPool[45];
        this.facing = (this.worldX < this.leader.worldX) ? numberPool[0] : numberPool[1];
        // Arrival also counts when the leader is in either of the two listed states. The effect is
        // then spawned at the leader's position, and clearing the leader stops further pursuit.
        if (this.leader.state == numberPool[0] || this.leader.state == 0 || (MathUtil.abs(n) < numberPool[52] && MathUtil.abs(n2) < numberPool[52])) {
          if (this.attackMode == 0) {
            AnimatedEffect.spawnAtPosition((this.attackType == numberPool[2]) ? numberPool[144] : this.attackType, this.leader.worldX, this.leader.worldY, (this.facing == 0) ? numberPool[2] : numberPool[0]);
          } else if (this.attackMode == numberPool[0] && this.attackType >= 0) {
            SpriteEffect.spawn(this.attackType, this.leader.worldX, this.leader.worldY, (byte)numberPool[0], (short)numberPool[2], (this.facing == 0) ? numberPool[2] : numberPool[0]);
          }
          this.leader = null;
        }
      }
    }
    if (this.destination != null) {
      if (this.animated) {
        this.state = numberPool[12];
        return;
      }
      final int n3 = this.destination.posX - this.worldX;
      final int n4 = this.destination.posY - this.worldY;
      this.worldX += n3 / numberPool[45];
      this.worldY += n4 / numberPool[45];
      // Facing takes the pool entry at index 0 while the entity is left of the target, otherwise
      // the entry at index 1. The effect calls below invert that choice for their direction
      // argument.
      this.facing = (this.worldX < this.destination.posX) ? numberPool[0] : numberPool[1];
      if (this.destination.state == numberPool[17] || this.destination.state == numberPool[118] || (MathUtil.abs(n3) < numberPool[52] && MathUtil.abs(n4) < numberPool[52])) {
        if (this.attackMode == 0) {
          AnimatedEffect.spawnAtPosition((this.attackType == numberPool[2]) ? numberPool[144] : this.attackType, this.destination.posX, this.destination.posY, (this.facing == 0) ? numberPool[2] : numberPool[0]);
        } else if (this.attackMode == numberPool[0] && this.attackType >= 0) {
          SpriteEffect.spawn(this.attackType, this.destination.posX, this.destination.posY, (byte)numberPool[0], (short)numberPool[2], (this.facing == 0) ? numberPool[2] : numberPool[0]);
        }
        // Clearing the destination makes later calls skip this block.
        this.destination = null;
      }
    }
  }

  /**
   * Draws only the cells of the current frame whose layer is zero, cut from image 0 of the sheet.
   * The source rectangle is clamped to the image: on a 64-wide image, a cell at x 50 with width 20
   * is trimmed to width 14. The destination x is n - (offsetX + width), so offsets are mirrored
   * around n. Any exception, such as a missing sheet or frame, skips the rest silently.
   */
  public final void drawBackFrames(final ScaledGraphics scaledGraphics, final int n, final int n2) {
    try {
      final TileData tileData = this.getSheet().frames[this.spriteIndex];
      for (int i = numberPool[1]; i < tileData.offsetsX.length; ++i) {
        if (tileData.layers[i] == 0) {
          final Coords coords = this.getSheet().cells[tileData.cells[i]];
          int posX = coords.posX;
          int posY = coords.posY;
          int speed = coords.speed;
          int kind = coords.kind;
          final short n3 = tileData.offsetsX[i];
          final short n4 = tileData.offsetsY[i];
          if (posX > this.getSheet().images[numberPool[1]].getWidth()) {
            posX = numberPool[1];
          }
          if (posY > this.getSheet().images[numberPool[1]].getHeight()) {
            posY = numberPool[1];
          }
          if (posX + speed > this.getSheet().images[numberPool[1]].getWidth()) {
            speed = this.getSheet().images[numberPool[1]].getWidth() - posX;
          }
          if (posY + kind > this.getSheet().images[numberPool[1]].getHeight()) {
            kind = this.getSheet().images[numberPool[1]].getHeight() - posY;
          }
          scaledGraphics.drawRegion(this.getSheet().images[numberPool[1]], posX, posY, speed, kind, numberPool[18], n + -(n3 + speed), n2 + n4, numberPool[1]);
        }
      }
    }
    catch (Exception ex) {}
  }

  public final void drawFrontFrames(final ScaledGraphics scaledGraphics, final int n, final int n2) {
    try {
      // The frame advances only on ticks divisible by the pool entry at index 18, and not while
      // state holds the value moveTowardTarget sets for animated entities.
      if (Clock.ticks % numberPool[18] == 0 && this.state != numberPool[12]) {
        this.animStep += numberPool[0];
        if (this.animStep > this.getSheet().data.length - numberPool[0]) {
          this.animStep = numberPool[1];
        }
        this.spriteIndex = this.getSheet().data[this.animStep];
      }
      final TileData tileData = this.getSheet().frames[this.spriteIndex];
      for (int i = numberPool[1]; i < tileData.offsetsX.length; ++i) {
        // The opposite test from drawBackFrames: the two methods split the cells of one frame
        // between them by layer.
        if (tileData.layers[i] != 0) {
          final Coords coords = this.getSheet().cells[tileData.cells[i]];
          int posX = coords.posX;
          int posY = coords.posY;
          int speed = coords.speed;
          int kind = coords.kind;
          final short n3 = tileData.offsetsX[i];
          final short n4 = tileData.offsetsY[i];
          if (posX > this.getSheet().images[numberPool[1]].getWidth()) {
            posX = numberPool[1];
          }
          if (posY > this.getSheet().images[numberPool[1]].getHeight()) {
            posY = numberPool[1];
          }
          if (posX + speed > this.getSheet().images[numberPool[1]].getWidth()) {
            speed = this.getSheet().images[numberPool[1]].getWidth() - posX;
          }
          if (posY + kind > this.getSheet().images[numberPool[1]].getHeight()) {
            kind = this.getSheet().images[numberPool[1]].getHeight() - posY;
          }
          scaledGraphics.drawRegion(this.getSheet().images[numberPool[1]], posX, posY, speed, kind, numberPool[18], n + -(n3 + speed), n2 + n4, numberPool[1]);
        }
      }
    }
    catch (Exception ex) {}
  }

  /**
   * Draws layer-zero cells at the world position, flipping each cell by its own flag. When facing
   * equals the pool entry at index 0, the flip is toggled and the offset is adjusted. Un-flipping
   * adds the width. Flipping mirrors the offset: an offset of 10 with width 20 becomes -30, so the
   * cell covers -30 to -10 instead of 10 to 30.
   */
  private void drawFlippedFrames(final ScaledGraphics scaledGraphics) {
    try {
      final TileData tileData = this.getSheet().frames[this.spriteIndex];
      for (int i = numberPool[1]; i < tileData.offsetsX.length; ++i) {
        if (tileData.layers[i] == 0) {
          final Coords coords = this.getSheet().cells[tileData.cells[i]];
          int posX = coords.posX;
          int posY = coords.posY;
          int speed = coords.speed;
          int kind = coords.kind;
          int n3 = tileData.offsetsX[i];
          final short n4 = tileData.offsetsY[i];
          if (posX > this.getSheet().images[numberPool[1]].getWidth()) {
            posX = numberPool[1];
          }
          if (posY > this.getSheet().images[numberPool[1]].getHeight()) {
            posY = numberPool[1];
          }
          if (posX + speed > this.getSheet().images[numberPool[1]].getWidth()) {
            speed = this.getSheet().images[numberPool[1]].getWidth() - posX;
          }
          if (posY + kind > this.getSheet().images[numberPool[1]].getHeight()) {
            kind = this.getSheet().images[numberPool[1]].getHeight() - posY;
          }
          int n5 = (tileData.flips[i] == numberPool[0]) ? numberPool[18] : numberPool[1];
          if (this.facing == numberPool[0]) {
            if (n5 == numberPool[18]) {
              n5 = numberPool[1];
              n3 += speed;
            }
            else {
              n5 = numberPool[18];
              n3 = -(n3 + speed);
            }
          }
          scaledGraphics.drawRegion(this.getSheet().images[numberPool[1]], posX, posY, speed, kind, n5, this.worldX + n3, this.worldY + n4, numberPool[1]);
        }
      }
    }
    catch (Exception ex) {}
  }

  /**
   * The first comparison is returned only when the player has positive maxHp and is in neither of
   * the two excluded states, and the second comparison is returned otherwise.
   */
  protected static boolean hasPlayerTarget() {
    if (Creature.getInstance().maxHp > 0 && Creature.getInstance().state != numberPool[118] && Creature.getInstance().state != numberPool[17]) {
      return numberPool[1] != 0;
    }
    return numberPool[0] != 0;
  }

  /**
   * The input is reduced modulo the pool entry at index 17, so a negative n leaves a negative
   * remainder that matches no case. Kinds or remainders not listed fall through to the pool entry
   * at index 1.
   */
  private int mapFrame(int n) {
    n %= numberPool[17];
    if (this.kind == numberPool[24]) {
      switch (n) {
        case 0: {
          return numberPool[17];
        }
        case 1: {
          return numberPool[44];
        }
        case 2: {
          return numberPool[46];
        }
        case 3: {
          return numberPool[8];
        }
      }
    }
    else if (this.kind == numberPool[3]) {
      switch (n) {
        case 0: {
          return numberPool[0];
        }
        case 1: {
          return numberPool[18];
        }
        case 2: {
          return numberPool[12];
        }
        case 3: {
          return numberPool[45];
        }
        case 4: {
          return numberPool[17];
        }
      }
    }
    else if (this.kind == numberPool[4]) {
      switch (n) {
        case 0: {
          return numberPool[1];
        }
        case 1: {
          return numberPool[18];
        }
        case 2: {
          return numberPool[12];
        }
        case 3: {
          return numberPool[45];
        }
        case 4: {
          return numberPool[17];
        }
      }
    }
    else if (this.kind == numberPool[5]) {
      switch (n) {
        case 0: {
          return numberPool[1];
        }
        case 1: {
          return numberPool[18];
        }
        case 2: {
          return numberPool[12];
        }
        case 3: {
          return numberPool[45];
        }
        case 4: {
          return numberPool[17];
        }
      }
    }
    else if (this.kind == numberPool[21]) {
      switch (n) {
        case 0: {
          return numberPool[18];
        }
        case 1: {
          return numberPool[12];
        }
        case 2: {
          return numberPool[45];
        }
        case 3: {
          return numberPool[17];
        }
        case 4: {
          return numberPool[44];
        }
      }
    }
    else if (this.kind == numberPool[6]) {
      switch (n) {
        case 0: {
          return numberPool[0];
        }
        case 1: {
          return numberPool[18];
        }
        case 2: {
          return numberPool[12];
        }
        case 3: {
          return numberPool[45];
        }
        case 4: {
          return numberPool[17];
        }
      }
    }
    else if (this.kind == numberPool[42]) {
      switch (n) {
        case 0: {
          return numberPool[17];
        }
        case 1: {
          return numberPool[44];
        }
        case 2: {
          return numberPool[46];
        }
        case 3: {
          return numberPool[8];
        }
        case 4: {
          return numberPool[16];
        }
      }
    }
    return numberPool[1];
  }

  /**
   * The column wraps by the row length. The listed kinds always give the pool entry at index 1.
   * Any exception gives the same value, for example a negative n producing a negative index, a
   * kind below the row offset, or an empty row that makes the modulo divide by zero.
   */
  private int getCell(final int n) {
    try {
      final int n2 = n % Creature2.frameTable[this.kind - numberPool[3]].length;
      if (this.kind == numberPool[84] || this.kind == numberPool[86] || this.kind == numberPool[87] || this.kind == numberPool[88] || this.kind == numberPool[89] || this.kind == numberPool[92]) {
        return numberPool[1];
      }
      return Creature2.frameTable[this.kind - numberPool[3]][n2];
    }
    catch (Exception ex) {
      return numberPool[1];
    }
  }

  /**
   * No bounds or null check is made here; callers either catch the resulting exception or test
   * animations first.
   */
  public final LevelData getSheet() {
    return Creature2.animations[this.kind];
  }

  // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
  private static String decodeText(final byte[] array) {
    // Input shorter than two bytes makes this length negative, and the array allocation below
    // throws.
    final int length = array.length - 2;
    final byte[] array2 = new byte[length];
    final byte[] array3 = {};
    for (int i = 0; i < length; ++i) {
      array2[i] = (byte)((array[i] & 0xFF ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
    }
    int n = 0;
    for (int j = 0; j < length; ++j) {
      // A rolling hash: multiply by 31, add the byte, and keep the low 16 bits. It is compared
      // with the two trailing bytes read big-endian.
      n = (n * 31 + (array2[j] & 0xFF) & 0xFFFF);
    }
    if (n != ((array[length] & 0xFF) << 8 | (array[length + 1] & 0xFF))) {
      return "";
    }
    try {
      return new String(array2, 0, length, "UTF-8");
    }
    catch (Exception ex) {
      return "";
    }
  }

  /**
   * Scanning from the end means the most recently added entity wins among duplicates of an id.
   * Null entries are skipped, and null is returned when nothing matches.
   */
  public static Creature2 findById(final int n) {
    for (int i = World.entities.size() - numberPool[0]; i >= 0; --i) {
      final Creature2 creature;
      if ((creature = (Creature2) World.entities.elementAt(i)) != null && creature.id == n) {
        return creature;
      }
    }
    return null;
  }

  public final boolean isVisible() {
    if (this.worldX < World.cameraX) {
      return numberPool[1] != 0;
    }
    if (this.worldX > World.cameraX + World.viewWidth) {
      return numberPool[1] != 0;
    }
    if (this.worldY < World.cameraY) {
      return numberPool[1] != 0;
    }
    // The bottom bound is widened by the pool entry at index 98, so an entity slightly below the
    // view still passes this test.
    if (this.worldY > World.cameraY + World.viewHeight + numberPool[98]) {
      return numberPool[1] != 0;
    }
    if (Creature2.animations[this.kind] == null) {
      return numberPool[1] != 0;
    }
    // Frame checks apply only to entities that are not animated. Some kinds are also rejected in
    // one state or on particular sprite indices.
    if (!this.animated) {
      if (this.spriteIndex >= Creature2.animations[this.kind].images.length) {
        return numberPool[1] != 0;
      }
      if (Creature2.animations[this.kind].images[this.spriteIndex] == null) {
        return numberPool[1] != 0;
      }
      if (this.kind == numberPool[4] || this.kind == numberPool[5] || this.kind == numberPool[7]) {
        if (this.state == numberPool[8]) {
          return numberPool[1] != 0;
        }
      }
      else if (this.kind == numberPool[21] && (this.spriteIndex == numberPool[0] || this.spriteIndex == 0)) {
        return numberPool[1] != 0;
      }
    }
    // Every earlier rejection returns the same value as an entity whose state is zero.
    if (this.state != 0) {
      return numberPool[0] != 0;
    }
    return numberPool[1] != 0;
  }

  /**
   * Ranks at or below the pool entry at index 0, and ranks matching no branch, share the first
   * tier value.
   */
  public final int getTier() {
    if (this.rank <= numberPool[0]) {
      return numberPool[141];
    }
    if (this.rank == numberPool[18]) {
      return numberPool[142];
    }
    if (this.rank == numberPool[12]) {
      return numberPool[143];
    }
    return numberPool[141];
  }

  /**
   * The effect id depends on kind and is spawned on the player, except for the last three
   * branches, which use anchor. Kinds not listed spawn nothing.
   */
  public final void playEffect() {
    if (this.kind == numberPool[64]) {
      AnimatedEffect.spawnOnTarget(numberPool[96], Creature.getInstance(), numberPool[0]);
    }
    else if (this.kind == numberPool[61]) {
      AnimatedEffect.spawnOnTarget(numberPool[62], Creature.getInstance(), numberPool[0]);
    }
    else if (this.kind == numberPool[68]) {
      AnimatedEffect.spawnOnTarget(numberPool[70], Creature.getInstance(), numberPool[0]);
    }
    else if (this.kind == numberPool[71]) {
      AnimatedEffect.spawnOnTarget(numberPool[72], Creature.getInstance(), numberPool[0]);
    }
    else if (this.kind == numberPool[73] || this.kind == numberPool[74]) {
      AnimatedEffect.spawnOnTarget(numberPool[105], Creature.getInstance(), numberPool[18]);
    }
    else if (this.kind == numberPool[75] || this.kind == numberPool[76]) {
      AnimatedEffect.spawnOnTarget(numberPool[104], Creature.getInstance(), numberPool[0]);
    }
    else if (this.kind == numberPool[77] || this.kind == numberPool[78]) {
      AnimatedEffect.spawnOnTarget(numberPool[104], Creature.getInstance(), numberPool[0]);
    }
    else if (this.kind == numberPool[79]) {
      AnimatedEffect.spawnOnTarget(numberPool[99], Creature.getInstance(), numberPool[0]);
    }
    else if (this.kind == numberPool[81] || this.kind == numberPool[82]) {
      AnimatedEffect.spawnOnTarget(numberPool[103], this.anchor, numberPool[0]);
    }
    else if (this.kind == numberPool[55]) {
      AnimatedEffect.spawnOnTarget(numberPool[145], this.anchor, numberPool[0]);
    }
    else if (this.kind == numberPool[55]) {
      AnimatedEffect.spawnOnTarget(numberPool[146], this.anchor, numberPool[0]);
    }
  }

  // Integer distance between two points, using Newton's square-root iteration.
  public static int distance(final int n, final int n2, final int n3, final int n4) {
    final int n5 = n - n3;
    final int n6 = n2 - n4;
    // A squared sum past the int range wraps and may turn negative, and it then takes the same
    // early return as a zero distance.
    final int n7 = n5 * n5 + n6 * n6;
    if (n7 <= 0) {
      return numberPool[1];
    }
    // The starting estimate is derived from the squared distance. Each step below averages the
    // estimate with the quotient of the square over the estimate, using a left shift to double the
    // divisor. The loop stops once two successive estimates differ by no more than the pool entry
    // at index 0.
    int n8 = (n7 + numberPool[0]) / numberPool[18];
    int n9;
    do {
      n9 = n8;
      n8 = n8 / numberPool[18] + n7 / (n8 << numberPool[0]);
    } while (Math.abs(n9 - n8) > numberPool[0]);
    return n8;
  }
}
