/*
 * Actor is a game creature that patrols, chases, drifts toward a target and returns to its spawn
 * point. It keeps its spawn point in originX/baseY and its live position in posX/posY. Its
 * per-type limits come from spriteTypes[kind]: flag picks the movement style, group the step
 * speed, and kind the patrol half-width. updateWander runs the patrol styles, while updateMotion
 * (toward anchor) and updateFollow (toward owner2 or dropTarget) share a two-phase
 * approach-then-return scheme held in movePhase. Every numeric constant is read from the static
 * constTable, so decodeConstTable must run before any Actor is built; even the direction field
 * initializer indexes it.
 */
package game20;

import javax.microedition.lcdui.Image;

public final class Actor
  extends EntityManager
{
  /**
   * Horizontal sign multiplied into each step (posX += speed * direction); the movement code sets
   * it to constTable[0] or constTable[2], and many calls pass constTable[2] when it is 0.
   */
  public int direction = constTable[0];
  public boolean active;
  public boolean reacting;
  public boolean climbing;
  public boolean falling;
  public boolean attacking;
  public short phase;
  public short typeId;
  public short frameOffset;
  /**
   * originX and baseY hold the spawn point fixed by the constructor; every patrol bound and the
   * return phase measure against them.
   */
  public int originX;
  public int baseY;
  public int posX;
  public int posY;
  public int health;
  public int state;
  public int spawnValue;
  public int kind;
  public boolean enabled;
  private static byte[][] byteTable;
  /**
   * Indexed by kind; each entry supplies flag, group, kind, animation rows, frame bytes and lazily
   * filled images shared by all actors of that kind.
   */
  public static SpriteData2[] spriteTypes;
  // Filled at runtime from decodedString, four chars per value
  private static int[] constTable;
  /**
   * Last Sprite created by the constructor for kind constTable[7]; each new such actor overwrites
   * it.
   */
  private static Sprite cipherState;
  /**
   * Shared list into which the constructor appends each Sprite it creates.
   */
  public static GuardedVector cipherBuffer;
  private GuardedVector localList;
  private int frameIndex;
  private int animFrameIndex;
  private int animFrame;
  /**
   * Vertical sign for bobbing movement; flipped when posY leaves the band around baseY or hits a
   * blocked tile.
   */
  private int verticalDirection;
  /**
   * Drift target for updateFollow that overrides owner2 when both are set; cleared when the
   * animation row ends.
   */
  private Unit dropTarget;
  /**
   * Sticky steering flags for the chase style: set at the patrol edges while the chase target is
   * in state constTable[0] or constTable[44], and cleared in the other branch.
   */
  private boolean bounceLeft;
  private boolean bounceRight;
  /**
   * Chooses the effect emitted on the trigger frame: 0 goes through Dispatcher.emit, constTable[0]
   * through AnimatedEffect.spawn when heading is non-negative.
   */
  private byte effectMode;
  private int counter;
  private Actor owner2;
  public boolean animated;
  private long elapsed;
  private long idleStart;
  private byte animStep;
  private int cycleIndex;
  private int countdown;
  private Unit anchor;
  private ItemDef owner;
  public Unit target;
  public Unit chaseTarget;
  private byte animIndex;
  public boolean stationary;
  private short heading;
  /**
   * Source text for decodeConstTable; its length divided by four sets the size of constTable.
   */
  private static String decodedString;
  /**
   * Static and shared, so each constructor call replaces the value left by the previous actor.
   */
  private static long randomSeed;
  private static int marker;
  private boolean dead;
  public int spawnIndex;
  /**
   * 0 means approaching the target in updateMotion/updateFollow, constTable[0] means easing back
   * to the spawn point; other values match neither branch.
   */
  private int movePhase;
  
  /**
   * Starts an approach toward the given unit. It sets state to constTable[12], clears movePhase
   * and countdown, picks a starting frameIndex by kind and resets animFrameIndex. The per-tick
   * drift itself happens in updateMotion.
   */
  public final void setAnchor(Unit paramEntityItem)
  {
    if (marker != marker) {
      int i = marker;
    }
    this.active = constTable[0] != 0;
    this.anchor = paramEntityItem;
    this.movePhase = constTable[1];
    this.countdown = constTable[1];
    this.state = constTable[12];
    // The branches are tested top to bottom and the first match wins, so a kind listed in an
    // earlier branch never reaches a later one that lists it again.
    if ((this.kind == constTable[19]) || (this.kind == constTable[20])) {
      this.frameIndex = constTable[1];
    } else if ((this.kind == constTable[3]) || (this.kind == constTable[21]) || (this.kind == constTable[6]) || (this.kind == constTable[4])) {
      this.frameIndex = constTable[44];
    } else if ((this.kind == constTable[107]) || (this.kind == constTable[108]) || (this.kind == constTable[109]) || (this.kind == constTable[110])) {
      this.frameIndex = constTable[18];
    } else if (this.kind == constTable[5]) {
      this.frameIndex = constTable[46];
    } else if ((this.kind == constTable[25]) || (this.kind == constTable[27]) || (this.kind == constTable[28]) || (this.kind == constTable[30]) || (this.kind == constTable[29])) {
      this.frameIndex = constTable[12];
    } else if ((this.kind == constTable[26]) || (this.kind == constTable[33]) || (this.kind == constTable[41])) {
      this.frameIndex = constTable[45];
    } else if ((this.kind == constTable[40]) || (this.kind == constTable[3]) || (this.kind == constTable[5]) || (this.kind == constTable[21]) || (this.kind == constTable[4]) || (this.kind == constTable[42])) {
      // Kinds here start at a frame derived from the global frame counter, so actors of these
      // kinds created on different ticks begin out of step.
      this.frameIndex = getTableValue(GameCanvas.frameCounter);
    } else {
      this.frameIndex = constTable[1];
    }
    this.animFrameIndex = constTable[1];
  }
  
  /**
   * One tick of the approach toward anchor. In phase 0 it steps the animation row animIndex, emits
   * an effect on the row's last frame and drifts toward the anchor. It switches to the return
   * phase once posX leaves originX ± spriteTypes[kind].kind. The return phase eases back to the
   * spawn point and ends with state constTable[18].
   */
  private void updateMotion()
  {
    if (marker != marker) {
      int i = marker;
    }
    if (this.movePhase == 0)
    {
      int i = this.anchor.posX;
      int j = this.anchor.posY;
      this.animFrameIndex = this.animIndex;
      // Facing is updated only for types with a positive group; others keep their current
      // direction.
      if (spriteTypes[this.kind].group > 0) {
        this.direction = (this.posX >= i ? constTable[1] : constTable[0]);
      }
      if (this.animated)
      {
        this.frameIndex += constTable[0];
        // Wrapping here comes before the trigger check and the row read below, so the index they
        // use has already been reset when the row runs out.
        if (this.frameIndex >= spriteTypes[this.kind].imageRows[this.animFrameIndex].length)
        {
          this.frameIndex = constTable[1];
          this.state = constTable[18];
          this.owner2 = null;
          this.dropTarget = null;
          this.movePhase = constTable[1];
          this.countdown = constTable[1];
        }
        // Fires the effect once per pass through the row, when frameIndex lands on the row length
        // minus constTable[0].
        if (this.frameIndex == spriteTypes[this.kind].imageRows[this.animFrameIndex].length - 
          constTable[0])
        {
          if (this.effectMode == 0) {
            Dispatcher.emit(this.heading, i, j, constTable[0], (byte)(this.direction == 0 ? constTable[2] : constTable[0]));
          } else if ((this.effectMode == constTable[0]) && (this.heading >= 0)) {
            AnimatedEffect.spawn(this.heading, i, j, (byte)constTable[0], (short)constTable[2], this.direction == 0 ? constTable[2] : constTable[0]);
          }
        }
        this.animFrame = spriteTypes[this.kind].imageRows[this.animIndex][this.frameIndex];
      }
      else
      {
        // Without animation there is no trigger frame, so the effect is emitted on every call
        // while in phase 0.
        Dispatcher.emit(this.heading, i, j, constTable[0], (byte)(this.direction == 0 ? constTable[2] : constTable[0]));
      }
      // Moves a fixed fraction of the remaining gap. With a divisor of 4, a gap of 40 shrinks by
      // 10, then 7, then 5. Integer division makes the step 0 once the gap is smaller than the
      // divisor.
      if ((spriteTypes[this.kind].flag != 0) && (!this.stationary) && 
        (!this.falling) && (!this.attacking)) {
        this.posX += (i - this.posX) / constTable[12];
      }
      // Straying past either patrol edge ends the approach and switches to the return phase on the
      // next call.
      if (this.posX > this.originX + spriteTypes[this.kind].kind) {
        this.movePhase = constTable[0];
      }
      if (this.posX < this.originX - spriteTypes[this.kind].kind) {
        this.movePhase = constTable[0];
      }
    }
    else if (this.movePhase == constTable[0])
    {
      // The return uses a separate divisor, constTable[45], on both axes, so it slows as it nears
      // the spawn point in the same fractional way.
      if ((spriteTypes[this.kind].flag != 0) && (!this.stationary) && (!this.falling) && (!this.attacking))
      {
        this.posX += (this.originX - this.posX) / constTable[45];
        this.posY += (this.baseY - this.posY) / constTable[45];
      }
      // Both axes must be within constTable[17] of the spawn point before the approach state is
      // cleared; until then the return phase repeats each tick.
      if ((GameMath.abs(this.originX - this.posX) < constTable[17]) && 
        (GameMath.abs(this.baseY - this.posY) < constTable[17]))
      {
        this.state = constTable[18];
        this.frameIndex = constTable[1];
        this.movePhase = constTable[1];
        this.countdown = constTable[1];
      }
    }
  }
  
  /**
   * Sets the actor that updateFollow drifts toward; it is cleared when the follow animation row
   * completes.
   */
  public final void setParent(Actor paramEntityMob)
  {
    if (marker != marker) {
      int i = marker;
    }
    this.owner2 = paramEntityMob;
  }
  
  /**
   * One tick of patrol movement, chosen by spriteTypes[kind].flag. Any exception thrown inside is
   * caught and discarded, so a bad index or a null target ends the tick without any other effect.
   * It returns at once while GameController reports stopped.
   */
  private void updateWander()
  {
    if (marker != marker) {
      int i = marker;
    }
    try
    {
      if (GameController.isStopped()) {
        return;
      }
      // A reaction is applied before the falling check, so it still sets state, countdown (the
      // target's facingDir shifted left by constTable[12]) and movePhase while falling. target
      // must be non-null here, otherwise the catch swallows the tick.
      if (this.reacting)
      {
        this.state = constTable[0];
        this.countdown = (this.target.facingDir << constTable[12]);
        this.movePhase = constTable[112];
        this.counter = constTable[1];
      }
      // Falling actors keep their position and animFrame this tick.
      if (this.falling) {
        return;
      }
      if ((!this.stationary) && (!this.attacking))
      {
        // Reached only when the actor is neither stationary nor attacking; otherwise the else
        // branch at the end freezes the frame.
        switch (spriteTypes[this.kind].flag) {
        // Flag 0 types never move; kind constTable[21] is also forced into state constTable[16].
        case 0: 
          if (this.kind == constTable[21]) {
            this.state = constTable[16];
          }
          this.animFrame = constTable[1];
          return;
        case 1: 
        case 2: 
        case 3: 
        {
          byte b;
          // b is the step size, starting at group. If group equals constTable[0], the whole tick
          // is skipped whenever the frame counter is a multiple of constTable[18], so the actor
          // moves on the other ticks.
          if ((b = spriteTypes[this.kind].group) == constTable[0])
          {
            if (GameCanvas.frameCounter % constTable[18] == constTable[0]) {
              return;
            }
          }
          else if (b > constTable[18]) {
            // Faster types add a per-actor offset from phase, so actors of one kind spread out
            // instead of moving in lockstep.
            b += this.phase % constTable[18];
          } else if ((GameCanvas.frameCounter % constTable[18] == constTable[0]) && (spriteTypes[this.kind].group != 0)) {
            // Slower nonzero speeds drop by constTable[0] on every constTable[18]th frame, which
            // gives a fractional average speed.
            b -= constTable[0];
          }
          this.posX += b * this.direction;
          // Random pause: when the roll over 0..kind equals kind / constTable[12], the actor goes
          // to state constTable[18] and records when the idle began.
          if (GameMath.randomInRange(constTable[1], spriteTypes[this.kind].kind) == spriteTypes[this.kind].kind / constTable[12])
          {
            this.state = constTable[18];
            this.idleStart = System.currentTimeMillis();
          }
          // Turning back at the patrol edges keeps posX within about kind of originX, overshooting
          // by at most one step.
          if (this.posX > this.originX + spriteTypes[this.kind].kind)
          {
            this.direction = constTable[2];
            if ((this.kind == constTable[3]) || (this.kind == constTable[6]))
            {
              this.state = constTable[16];
              this.movePhase = constTable[1];
            }
          }
          else if (this.posX < this.originX - spriteTypes[this.kind].kind)
          {
            this.direction = constTable[0];
            if ((this.kind == constTable[3]) || (this.kind == constTable[6]))
            {
              this.state = constTable[16];
              this.movePhase = constTable[1];
            }
          }
          // Non-animated small kinds (below constTable[3]) alternate two frames on the frame
          // counter; larger kinds read a shared table; animated types read spriteTypes bytes at
          // frameIndex.
          if (!this.animated)
          {
            if (this.kind < constTable[3]) {
              this.animFrame = (GameCanvas.frameCounter % constTable[45] > constTable[0] ? constTable[1] : constTable[0]);
            } else {
              this.animFrame = getTableEntry(GameCanvas.frameCounter);
            }
          }
          else {
            this.animFrame = spriteTypes[this.kind].bytes[this.frameIndex];
          }
          break;
        }
        case 4: 
          // Kinds below constTable[113] bob: they move horizontally every tick and vertically
          // during part of each constTable[43]-frame cycle. Other kinds use the chase style below.
          if (this.kind < constTable[113])
          {
            byte b = (byte)(spriteTypes[this.kind].group + this.phase % constTable[18]);
            this.posX += b * this.direction;
            // Kinds constTable[114] to constTable[117] are excluded from vertical motion and so
            // stay level.
            if ((GameCanvas.frameCounter % constTable[43] > constTable[18]) && (this.kind != constTable[114]) && (this.kind != constTable[115]) && (this.kind != constTable[116]) && (this.kind != constTable[117]))
            {
              this.animStep = ((byte)constTable[2]);
              this.posY += b * this.verticalDirection;
            }
            if (this.posX > this.originX + spriteTypes[this.kind].kind)
            {
              this.direction = constTable[2];
              if ((this.kind == constTable[4]) || (this.kind == constTable[5])) {
                this.state = constTable[16];
              }
              this.movePhase = constTable[1];
            }
            else if (this.posX < this.originX - spriteTypes[this.kind].kind)
            {
              this.direction = constTable[0];
              if ((this.kind == constTable[4]) || (this.kind == constTable[5])) {
                this.state = constTable[16];
              }
              this.movePhase = constTable[1];
            }
            // The upper limit shifts with the frame counter, so the height of each bob varies from
            // cycle to cycle.
            if (this.posY > this.baseY + constTable[47]) {
              this.verticalDirection = constTable[2];
            } else if (this.posY < this.baseY - (constTable[52] + GameCanvas.frameCounter % constTable[43])) {
              this.verticalDirection = constTable[0];
            }
            if (this.animated) {
              this.animFrame = spriteTypes[this.kind].bytes[this.frameIndex];
            } else if (this.kind < constTable[3]) {
              this.animFrame = (GameCanvas.frameCounter % constTable[45] > constTable[0] ? constTable[1] : constTable[0]);
            } else {
              this.animFrame = getTableEntry(GameCanvas.frameCounter);
            }
          }
          else
          {
            // Chase style. Without a chaseTarget nothing moves this tick.
            if (this.chaseTarget != null)
            {
              byte b3 = spriteTypes[this.kind].group;
              byte b4 = spriteTypes[this.kind].group;
              // A chase target that is farther away than the patrol half-width, and not in state
              // constTable[0] or constTable[44], speeds the horizontal step up by constTable[18].
              if ((this.chaseTarget.state != constTable[0]) && (this.chaseTarget.state != constTable[44]) && 
                (distance(this.posX, this.posY, this.chaseTarget.posX, this.chaseTarget.posY) > spriteTypes[this.kind].kind)) {
                b3 = (byte)(spriteTypes[this.kind].group + constTable[18]);
              }
              byte b5 = (byte)(b3 + this.phase % constTable[18]);
              byte b6 = (byte)(b4 + this.phase % constTable[18]);
              // While the target is in one of those two states, reaching a patrol edge latches a
              // bounce flag that keeps forcing the direction each tick until the other branch
              // clears both flags.
              if ((this.chaseTarget.state == constTable[0]) || (this.chaseTarget.state == constTable[44]))
              {
                if (this.posX - this.originX >= spriteTypes[this.kind].kind)
                {
                  this.bounceRight = (constTable[0] != 0);
                  this.bounceLeft = (constTable[1] != 0);
                }
                else if (this.originX - this.posX >= spriteTypes[this.kind].kind)
                {
                  this.bounceLeft = (constTable[0] != 0);
                  this.bounceRight = (constTable[1] != 0);
                }
              }
              else
              {
                this.bounceLeft = (constTable[1] != 0);
                this.bounceRight = (constTable[1] != 0);
                if (this.posX > this.originX + spriteTypes[this.kind].kind)
                {
                  this.direction = constTable[2];
                  if ((this.kind == constTable[4]) || (this.kind == constTable[5])) {
                    this.state = constTable[16];
                  }
                  this.movePhase = constTable[1];
                }
                else if (this.posX < this.originX - spriteTypes[this.kind].kind)
                {
                  this.direction = constTable[0];
                  if ((this.kind == constTable[4]) || (this.kind == constTable[5])) {
                    this.state = constTable[16];
                  }
                  this.movePhase = constTable[1];
                }
              }
              if (this.bounceRight) {
                this.direction = constTable[2];
              }
              if (this.bounceLeft) {
                this.direction = constTable[0];
              }
              this.posX += b5 * this.direction;
              if ((GameCanvas.frameCounter % constTable[43] > constTable[18]) && (this.kind != constTable[114]) && (this.kind != constTable[115]) && (this.kind != constTable[116]) && (this.kind != constTable[117]))
              {
                this.animStep = ((byte)constTable[2]);
                this.posY += b6 * this.verticalDirection;
              }
              if (this.posY > this.baseY + constTable[47]) {
                this.verticalDirection = constTable[2];
              } else if (this.posY < this.baseY - (constTable[52] + GameCanvas.frameCounter % constTable[43])) {
                this.verticalDirection = constTable[0];
              }
              if (!this.animated)
              {
                if (this.kind < constTable[3]) {
                  this.animFrame = (GameCanvas.frameCounter % constTable[45] > constTable[0] ? constTable[1] : constTable[0]);
                } else {
                  this.animFrame = getTableEntry(GameCanvas.frameCounter);
                }
              }
            }
            // The chase style returns here, so animated chase types get no animFrame update from
            // this method.
            return;
          }
          break;
        case 5: 
        {
          // Flag 5: like bobbing, but the vertical step adds a second per-actor offset from
          // (frameCounter + phase), and turning at a patrol edge also changes state.
          byte b = (byte)(spriteTypes[this.kind].group + this.phase % constTable[18]);
          this.posX += b * this.direction;
          byte i = (byte)(b + (GameCanvas.frameCounter + this.phase) % constTable[18]);
          if (GameCanvas.frameCounter % constTable[43] > constTable[18]) {
            this.posY += i * this.verticalDirection;
          }
          if (this.posX > this.originX + spriteTypes[this.kind].kind)
          {
            this.direction = constTable[2];
            if ((this.kind != constTable[4]) && (this.kind != constTable[5])) {
              this.state = constTable[18];
            } else {
              this.state = constTable[16];
            }
            this.movePhase = constTable[1];
          }
          else if (this.posX < this.originX - spriteTypes[this.kind].kind)
          {
            this.direction = constTable[0];
            if ((this.kind != constTable[4]) && (this.kind != constTable[5])) {
              this.state = constTable[18];
            } else {
              this.state = constTable[16];
            }
            this.movePhase = constTable[1];
          }
          if (this.posY > this.baseY + constTable[47]) {
            this.verticalDirection = constTable[2];
          } else if (this.posY < this.baseY - (constTable[52] + GameCanvas.frameCounter % constTable[43])) {
            this.verticalDirection = constTable[0];
          }
          // On hitting a blocked tile the actor always turns upward. Late in the cycle (counter
          // mod constTable[43] above constTable[17]) it also snaps posY with Level2.alignY and
          // enters state constTable[45].
          if (Level2.isBlocked(this.posX, this.posY, constTable[18]))
          {
            if (GameCanvas.frameCounter % constTable[43] > constTable[17])
            {
              this.posY = Level2.alignY(this.posY);
              this.state = constTable[45];
              this.movePhase = constTable[1];
            }
            this.verticalDirection = constTable[2];
          }
          if (!this.animated)
          {
            if (this.kind < constTable[3]) {
              // Unlike the other styles, the alternate frame here is constTable[12] rather than
              // constTable[1].
              this.animFrame = (GameCanvas.frameCounter % constTable[45] > constTable[0] ? constTable[12] : constTable[0]);
            } else {
              this.animFrame = getTableEntry(GameCanvas.frameCounter);
            }
          }
          else {
            this.animFrame = spriteTypes[this.kind].bytes[this.frameIndex];
          }
          break;
        }
        default: 
          break;
        }
      }
      else
      {
        // Stationary or attacking actors are held on frame constTable[1].
        this.animFrame = constTable[1];
      }
    }
    catch (Exception localException) {}
  }
  
  /**
   * Counterpart of updateMotion that drifts toward owner2 or dropTarget instead of anchor. It
   * always updates facing, and it emits no effect when not animated. The return phase is the same
   * as in updateMotion.
   */
  private void updateFollow()
  {
    if (marker != marker) {
      int i = marker;
    }
    if (this.movePhase == 0)
    {
      int i = constTable[1];
      int j = constTable[1];
      // If both are set, dropTarget wins because it is read second. If neither is set, the target
      // point stays at constTable[1] on both axes.
      if (this.owner2 != null)
      {
        i = this.owner2.posX;
        j = this.owner2.posY;
      }
      if (this.dropTarget != null)
      {
        i = this.dropTarget.posX;
        j = this.dropTarget.posY;
      }
      this.animFrameIndex = this.animIndex;
      this.direction = (this.posX >= i ? constTable[1] : constTable[0]);
      if (this.animated)
      {
        this.frameIndex += constTable[0];
        if (this.frameIndex >= spriteTypes[this.kind].imageRows[this.animFrameIndex].length)
        {
          this.frameIndex = constTable[1];
          this.state = constTable[18];
          this.owner2 = null;
          this.dropTarget = null;
          this.movePhase = constTable[1];
          this.countdown = constTable[1];
        }
        // The trigger frame here is the row length minus constTable[18], which is a different
        // offset from updateMotion's.
        if (this.frameIndex == spriteTypes[this.kind].imageRows[this.animFrameIndex].length - 
          constTable[18])
        {
          if (this.effectMode == 0) {
            // A heading equal to constTable[2] is replaced by constTable[144] before emitting.
            Dispatcher.emit(this.heading == constTable[2] ? constTable[144] : (int)this.heading, i, j, constTable[0], (byte)(this.direction == 0 ? constTable[2] : constTable[0]));
          } else if ((this.effectMode == constTable[0]) && (this.heading >= 0)) {
            AnimatedEffect.spawn(this.heading, i, j, (byte)constTable[0], (short)constTable[2], this.direction == 0 ? constTable[2] : constTable[0]);
          }
        }
        this.animFrame = spriteTypes[this.kind].imageRows[this.animIndex][this.frameIndex];
      }
      if ((spriteTypes[this.kind].flag != 0) && (!this.stationary) && 
        (!this.falling) && (!this.attacking)) {
        this.posX += (i - this.posX) / constTable[12];
      }
      if (this.posX > this.originX + spriteTypes[this.kind].kind) {
        this.movePhase = constTable[0];
      }
      if (this.posX < this.originX - spriteTypes[this.kind].kind) {
        this.movePhase = constTable[0];
      }
    }
    else if (this.movePhase == constTable[0])
    {
      if ((spriteTypes[this.kind].flag != 0) && (!this.stationary) && (!this.falling) && (!this.attacking))
      {
        this.posX += (this.originX - this.posX) / constTable[45];
        this.posY += (this.baseY - this.posY) / constTable[45];
      }
      if ((GameMath.abs(this.originX - this.posX) < constTable[17]) && 
        (GameMath.abs(this.baseY - this.posY) < constTable[17]))
      {
        this.state = constTable[18];
        this.frameIndex = constTable[1];
        this.movePhase = constTable[1];
        this.countdown = constTable[1];
      }
    }
  }
  
  /**
   * Copies spawn data into the fields, fixes the spawn point and picks the start state. For one
   * kind it registers a shared Sprite, and for a type whose images are not yet set it asks the
   * server for them. paramInt4 is narrowed to short for typeId, and positions arrive as shorts.
   */
  public Actor(short paramShort, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, short paramShort1, short paramShort2, byte paramByte1, byte paramByte2, boolean paramBoolean6, boolean paramBoolean7)
  {
    this.verticalDirection = constTable[0];
    this.localList = new GuardedVector();
    this.elapsed = 0L;
    this.frameIndex = constTable[1];
    this.active = (constTable[0] != 0);
    this.reacting = (constTable[1] != 0);
    this.animStep = ((byte)constTable[2]);
    this.cycleIndex = constTable[1];
    this.enabled = paramBoolean1;
    this.stationary = paramBoolean2;
    this.climbing = paramBoolean3;
    this.falling = paramBoolean4;
    this.attacking = paramBoolean5;
    this.spawnValue = paramInt2;
    this.phase = paramShort;
    this.kind = paramInt1;
    this.health = paramInt3;
    this.typeId = ((short)paramInt4);
    this.posX = paramShort1;
    // The spawn position becomes the origin for all patrol bounds and for the return phase.
    this.originX = this.posX;
    this.posY = paramShort2;
    this.baseY = this.posY;
    // Kinds constTable[3] to constTable[7] ignore the requested state and start in constTable[8].
    if ((paramInt1 == constTable[3]) || (paramInt1 == constTable[4]) || (paramInt1 == constTable[5]) || (paramInt1 == constTable[6]) || (paramInt1 == constTable[7])) {
      this.state = constTable[8];
    } else {
      this.state = paramByte1;
    }
    this.spawnIndex = paramInt5;
    this.frameOffset = paramByte2;
    this.animated = paramBoolean6;
    // This kind also gets a Sprite placed constTable[9] above its origin. The Sprite is added to
    // cipherBuffer, and Sprite.nearest is pointed at this actor.
    if (paramInt1 == constTable[7])
    {
      cipherState = new Sprite(this.originX, this.baseY - constTable[9]);
      cipherBuffer.addElement(cipherState);
      Sprite.nearest = this;
    }
    // Filling images with an array before sending the request means later actors of the same kind
    // see it non-null and do not request it again.
    if (spriteTypes[paramInt1].images == null)
    {
      spriteTypes[paramInt1].images = new Image[constTable[1]];
      ServerRequests.getInstance().sendShortToTarget(paramInt1);
    }
    randomSeed = GameMath.randomInRange(constTable[10], constTable[11]);
    this.dead = paramBoolean7;
  }
  
  /**
   * Builds constTable by packing each group of four chars of decodedString into one int, first
   * char in the top byte. Trailing chars that do not make a full group are ignored.
   */
  private static void decodeConstTable()
  {
    if (marker != marker) {
      int i = marker;
    }
    String str = decodedString;
    int i = str.length() / 4;
    constTable = new int[i];
    for (int j = 0; j < i; j++) {
      // A char group 0x01, 0x02, 0x03, 0x04 yields 0x01020304; a 10-char string gives two entries.
      constTable[j] = (str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16 | str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3));
    }
  }
  
  /**
   * Returns the non-animated actor with the given typeId at the highest index of GameState.actors,
   * or null if none matches or the list is empty.
   */
  public static Actor findByTypeId(int paramInt)
  {
    if (marker != marker) {
      int i = marker;
    }
    for (int i = GameState.actors.size() - constTable[0]; i >= 0; i--)
    {
      Actor localEntityMob;
      // Null entries are skipped. Each element is cast to Actor, so a non-Actor entry would throw
      // ClassCastException.
      if (((localEntityMob = (Actor)GameState.actors.elementAt(i)) != null) && (localEntityMob.typeId == paramInt) && (!localEntityMob.animated)) {
        return localEntityMob;
      }
    }
    return null;
  }

}
