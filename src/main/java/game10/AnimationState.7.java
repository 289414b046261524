/*
 * Advances one animated actor each time updateState is called. It first checks that the actor's
 * entry in the shared templates table has a usable frame, then branches on the integer state into
 * accelerating motion, counted waits, a timed rise, landing on floorY, delegated sequence or
 * behaviour updates, a table-driven frame run, or an approach that ends in a hit. The fields do
 * more than one job: frameIndex2 is a vertical speed in some states and a tick counter or phase
 * flag in others, and frameIndex3 walks template frame lists. Thresholds, frame numbers and
 * template ids all come from the static constants array. After the branch, updateMovement runs, a
 * persistent actor with no health leaves World.entities, and purge receives the final state,
 * unless the out-of-bounds reset returns first.
 */
package game10;

/**
 * Adds per-actor animation, movement and hit state to SpriteManager, whose lookup, readTable,
 * readTable2, getFrameOffset, getTemplate, updateMovement and purge methods this class calls.
 */
public final class AnimationState extends SpriteManager {

   public short id;
   /**
    * Unit used as the target when animSet is 0. Its posX and posY give the approach point, and it
    * receives showDamage. The early pending-hit check nulls it after use, so at most one damage
    * call comes from that check.
    */
   private Unit cachedLevel;
   /**
    * Target used when animSet equals constants[0]. Its column and row serve as the approach
    * coordinates, and a close hit sets its enabled flag.
    */
   private ItemRef owner;
   /**
    * Shared table indexed by index. Each entry supplies frames, frameSequence, attackFrames,
    * moveType and range to updateState.
    */
   public static Animation[] templates;
   /**
    * Selects where the approach target comes from: 0 reads cachedLevel, constants[0] reads owner.
    * Any other value leaves the target coordinates at constants[1].
    */
   private int animSet;
   /**
    * When non-null, its orders speed drives the horizontal drift in state 1. Only when it is null
    * does the code fall back to Unit.getInstance().
    */
   public static Unit defaultLevel;
   public int index;
   /**
    * When set, an actor whose health has reached zero or below is removed from World.entities at
    * the end of updateState.
    */
   private boolean persistent;
   /**
    * Selects the branch of the main switch. Several branches write a new value taken from
    * constants to move the actor to another state.
    */
   public int state;
   public static SyncVector contextHolder;
   /**
    * Checked at the start of an update. When true and state differs from constants[12], the cached
    * target takes one showDamage call.
    */
   public boolean finished;
   /**
    * Horizontal drift added to posX in state 1. In the approach of state 3 it counts approach
    * ticks instead, and it is cleared on return home and on the out-of-bounds reset.
    */
   private int baseX;
   /**
    * Countdown set after a tile bounce in state 1. While it is above zero, no new bounce can
    * trigger.
    */
   private int baseY;
   /**
    * Resting Y coordinate. State 6 lands on it, and the return phase of state 3 glides back toward
    * it.
    */
   public int floorY;
   /**
    * Home X coordinate. The return phase glides back to it, and together with the template range
    * it bounds how far an approach may go.
    */
   public int originX;
   private int animStep;
   /**
    * Frame number shown for the current update. Each branch writes it from constants, from a
    * template table, or from one of the inherited tick-based lookups.
    */
   private int frameIndex;
   public boolean endReached;
   /**
    * Shared counter. In states 1 and 6 it is a vertical speed added to posY. In states 2 and 4 it
    * counts ticks. In state 3 it is a phase flag: 0 means approaching, constants[0] means
    * returning.
    */
   private int frameIndex2;
   /**
    * Static offset added to elapsed in the state 2 time gate, so the gate passes once the wall
    * clock reaches elapsed plus this value.
    */
   private static long bitTotal;
   /**
    * Millisecond timestamp that state 1 compares against System.currentTimeMillis() to hold two
    * template ids for 1200 ms.
    */
   private long bitCount2;
   /**
    * Position within frameSequence or within a row of attackFrames. It is advanced on tick
    * multiples and wraps to constants[1] at the end of the list.
    */
   private int frameIndex3;
   /**
    * Checked before any branch runs: the switch executes only when this is non-null or the
    * template range is 0.
    */
   private SyncVector bodySprite;
   public int posX;
   public int posY;
   private long elapsed;
   /**
    * In state 3, the inline approach logic runs only while this is negative. Zero or positive
    * hands the update to updateTracking.
    */
   private short direction;
   private static int opaqueSeed6;
   public boolean onGround;
   public boolean airborne;
   public boolean bypass;
   /**
    * Source of every threshold, divisor, frame number, template id and effect id used here. A
    * value read from it must be looked up there, not assumed.
    */
   private static int[] constants;
   public boolean blocked;
   /**
    * Half of it offsets the X of hit effects toward or away from the target.
    */
   public int accumulator;
   /**
    * Half of it is subtracted from posY to place some hit effects above the actor's origin.
    */
   public int alignment;
   public int health;
   public boolean dead;
   public short spawnType;
   /**
    * Passed to spawnFromPlayer by the dead ranged branches. When positive, removing the actor also
    * removes it from BaseTask.
    */
   public short columnWidth;
   /**
    * Together with hitY, forwarded to every showDamage and spawnFromPlayer call as the hit
    * parameters.
    */
   public int hitX;
   public int hitY;
   /**
    * Direction sign rewritten after each approach tick: constants[0] when the target lies to the
    * right, constants[2] otherwise. Missile spawn offsets multiply by it.
    */
   public int facing = constants[ 0];
   private int attackCooldown;
   /**
    * When either this or destination is non-null, state 3 skips its own approach and calls
    * updateMovement2.
    */
   private AnimationState leader;
   private Unit destination;

   /**
    * Runs one update for this actor. All changes go to fields, statics of other classes, and
    * effects or missiles spawned along the way. Nothing is returned.
    */
   public final void updateState()
   {
      if( opaqueSeed6 != opaqueSeed6 )
      {
         int seed = opaqueSeed6;
      }
      // flag becomes constants[1] when the template or its frames are missing, or, for an actor
      // that is not dead, when frameIndex is past the end or points to a null frame. Otherwise it
      // follows whether state is nonzero. A dead actor skips the frame checks.
      int flag;
      if( templates[index] == null )
         flag = constants[ 1];
      else if( templates[index].frames == null )
         flag = constants[ 1];
      else if( !dead )
      {
         if( frameIndex >= templates[index].frames.length )
            flag = constants[ 1];
         else if( templates[index].frames[frameIndex] == null )
            flag = constants[ 1];
         else
            flag = state != 0 ? constants[ 0] : constants[ 1];
      } else
      {
         flag = state != 0 ? constants[ 0] : constants[ 1];
      }
      // Only a nonzero flag lets the update proceed. With a missing template nothing changes at
      // all, not even movement or purge.
      if( flag != 0 )
      {
         // Three template ids cannot run without a cached target, so their state is forced to
         // constants[8]. That value is the case 8 branch, which only sets the frame.
         if( cachedLevel == null && (index == constants[ 3] || index == constants[ 4] || index == constants[ 5]) )
            state = constants[ 8];
         if( bodySprite != null || templates[index].range == 0 )
         {
            // Pending hit: if finished is set and state is not constants[12], the cached target
            // takes damage once using the template actionId. The reference is then dropped so a
            // later update cannot repeat the hit.
            if( state != constants[ 12] && finished )
            {
               if( cachedLevel != null )
               {
                  cachedLevel.showDamage( hitX, hitY, dead, getTemplate().actionId );
                  cachedLevel = null;
               }
               // finished is reassigned from constants[1], the same expression the hit branches
               // below assign.
               finished = constants[ 1] != 0;
            }
            // Runs after the forced state above, so an actor without health moves to state
            // constants[0] regardless. Only the id equal to constants[2] is exempt.
            if( health <= 0 && id != constants[ 2] )
               state = constants[ 0];
            switch( state )
            {
               // Accelerating vertical motion with horizontal drift. The five movement flags are
               // cleared first so the approach code does not see stale values.
               case 1:// '\001'
                  endReached = constants[ 1] != 0;
                  bypass = constants[ 1] != 0;
                  blocked = constants[ 1] != 0;
                  airborne = constants[ 1] != 0;
                  onGround = constants[ 1] != 0;
                  // These two ids do not move. They wait until 1200 ms have passed since
                  // bitCount2, then switch state, and the break skips all the motion below.
                  if( index == constants[ 13] || index == constants[ 14] )
                  {
                     if( System.currentTimeMillis() - bitCount2 > 1200L )
                        state = constants[ 1];
                     break;
                  }
                  // frameIndex2 grows by constants[0] on each call and is then added to posY, so
                  // the displacement per call increases steadily. For an increment of 1 starting
                  // from 0, posY moves by 1, then 2, then 3.
                  frameIndex2 += constants[ 0];
                  posY += frameIndex2;
                  // The orders speed of defaultLevel, or of Unit.getInstance() when defaultLevel
                  // is null, picks the drift rule. A non-null defaultLevel with null orders leaves
                  // baseX unchanged, with no fallback.
                  if( defaultLevel != null )
                  {
                     if( defaultLevel.orders != null )
                     {
                        // Above the speed threshold, every constants[16] ticks a drift outside the
                        // band from constants[2] to constants[0] grows further by constants[17].
                        // At or below it, every constants[18] ticks such a drift shrinks by
                        // constants[0]. A drift inside the band is left alone in both cases.
                        if( defaultLevel.orders.templates.speed > constants[ 15] )
                        {
                           if( Clock.tick % constants[ 16] == 0 )
                              if( baseX > constants[ 0] )
                                 baseX += constants[ 17];
                              else
                              if( baseX < constants[ 2] )
                                 baseX -= constants[ 17];
                        } else
                        if( Clock.tick % constants[ 18] == 0 )
                           if( baseX > constants[ 0] )
                              baseX -= constants[ 0];
                           else
                           if( baseX < constants[ 2] )
                              baseX += constants[ 0];
                     }
                  } else
                  if( Unit.getInstance() != null && Unit.getInstance().orders != null )
                  {
                     // Same two drift rules as above, driven by the orders of Unit.getInstance().
                     if( Unit.getInstance().orders.templates.speed > constants[ 15] )
                     {
                        if( Clock.tick % constants[ 16] == 0 )
                           if( baseX > constants[ 0] )
                              baseX += constants[ 17];
                           else
                           if( baseX < constants[ 2] )
                              baseX -= constants[ 17];
                     } else
                     if( Clock.tick % constants[ 18] == 0 )
                        if( baseX > constants[ 0] )
                           baseX -= constants[ 0];
                        else
                        if( baseX < constants[ 2] )
                           baseX += constants[ 0];
                  }
                  posX += baseX;
                  // The frame for this motion depends on which group of template ids index belongs
                  // to. Ids in no group fall back to constants[43] when dead and constants[18]
                  // otherwise.
                  if( index == constants[ 19] || index == constants[ 20] )
                     frameIndex = constants[ 44];
                  else
                  if( index == constants[ 3] || index == constants[ 21] || index == constants[ 6] || index == constants[ 4] || index == constants[ 22] || index == constants[ 23] )
                     frameIndex = constants[ 46];
                  else
                  if( index == constants[ 24] || index == constants[ 25] || index == constants[ 26] || index == constants[ 27] || index == constants[ 28] || index == constants[ 29] || index == constants[ 30] )
                     frameIndex = constants[ 45];
                  else
                  if( index == constants[ 31] || index == constants[ 32] )
                     frameIndex = constants[ 44];
                  else
                  if( index == constants[ 5] )
                     frameIndex = constants[ 8];
                  else
                  if( index == constants[ 33] || index == constants[ 34] || index == constants[ 35] || index == constants[ 36] || index == constants[ 37] || index == constants[ 38] || index == constants[ 39] )
                     frameIndex = constants[ 12];
                  else
                  if( index == constants[ 40] )
                     frameIndex = constants[ 16];
                  else
                  if( index == constants[ 41] )
                     frameIndex = constants[ 17];
                  else
                  if( index == constants[ 42] )
                     frameIndex = constants[ 43];
                  else
                  if( dead )
                     frameIndex = constants[ 43];
                  else
                     frameIndex = constants[ 18];
                  // World edges are scaled by constants[47] before being compared with the actor
                  // coordinates. The top edge limits posY and the left and right edges limit posX.
                  if( posY > World.topEdge * constants[ 47] || posX < World.leftEdge * constants[ 47] || posX > World.rightEdge * constants[ 47] )
                  {
                     // Left the world bounds: reset and skip the rest of this update
                     frameIndex2 = constants[ 1];
                     // Leaving the bounds resets position, speed and drift to constants[1],
                     // refills health from the template frameOffset, and sets state to
                     // constants[1].
                     baseX = constants[ 1];
                     posX = constants[ 1];
                     posY = constants[ 1];
                     health = getTemplate().frameOffset;
                     state = constants[ 1];
                     // Ids below constants[3] restart at frame constants[1]. Other ids take a
                     // tick-based frame from lookup.
                     if( index < constants[ 3] )
                        frameIndex = constants[ 1];
                     else
                        frameIndex = lookup( Clock.tick );
                     attackCooldown = constants[ 1];
                     // The early return also skips updateMovement, the removal check and purge for
                     // this update.
                     return;
                  } else
                  {
                     // A bounce needs baseY at 0 and all bits of constants[18] set in the tile
                     // hash at the new position. A speed at or below constants[45] is negated, and
                     // a larger one is replaced by constants[48].
                     if( baseY == 0 && (Physics.tileHash( posX, posY ) & constants[ 18]) == constants[ 18] )
                     {
                        frameIndex2 = frameIndex2 <= constants[ 45] ? -frameIndex2 : constants[ 48];
                        // The countdown set here blocks a second bounce on the following ticks
                        // while the actor is still over the same tile.
                        baseY = constants[ 49];
                     }
                     if( baseY > 0 )
                        baseY -= constants[ 0];
                  }
                  break;

               // Counted wait. attackCooldown is cleared, then the branch depends on dead and on
               // the template moveType.
               case 2:// '\002'
                  attackCooldown = constants[ 1];
                  // A dead actor with an id above constants[20] steps through frameSequence once
                  // every constants[18] ticks, wrapping at the end. With no frameSequence it does
                  // nothing and still breaks out of this case.
                  if( dead && index > constants[ 20] )
                  {
                     if( templates[index].frameSequence != null )
                     {
                        frameIndex2 += constants[ 0];
                        if( Clock.tick % constants[ 18] == 0 )
                           frameIndex3 += constants[ 0];
                        if( frameIndex3 >= templates[index].frameSequence.length )
                           frameIndex3 = constants[ 1];
                        frameIndex = templates[index].frameSequence[frameIndex3];
                        // The wait ends only when two tests pass: the counter exceeds
                        // constants[43] + id % constants[43], and the clock has reached elapsed +
                        // bitTotal. The id term gives different actors different thresholds, so
                        // they do not all leave on the same tick.
                        if( frameIndex2 > constants[ 43] + id % constants[ 43] && System.currentTimeMillis() - (elapsed + bitTotal) >= 0L )
                        {
                           state = constants[ 17];
                           frameIndex2 = constants[ 1];
                        }
                     }
                     break;
                  }
                  // moveType values outside 0 to 5 leave the frame and counter untouched in this
                  // state.
                  switch( templates[index].moveType )
                  {
                     default:
                        break;

                     case 0: // '\0'
                     case 1: // '\001'
                     case 2: // '\002'
                     case 3: // '\003'
                     {
                        // Frame chosen from the id groups. The counter then uses the same
                        // id-staggered threshold and time gate as the dead branch above.
                        if( index == constants[ 19] || index == constants[ 20] )
                           frameIndex = constants[ 0];
                        else
                        if( index == constants[ 31] || index == constants[ 5] || index == constants[ 21] || index == constants[ 6] || index == constants[ 4] || index == constants[ 22] || index == constants[ 25] || index == constants[ 26] || index == constants[ 32] || index == constants[ 27] )
                           frameIndex = constants[ 0];
                        else
                        if( index == constants[ 3] || index == constants[ 4] )
                           frameIndex = constants[ 44];
                        else
                        if( index == constants[ 42] )
                           frameIndex = constants[ 45];
                        else
                        {
                           int j = index;
                           frameIndex = constants[ 1];
                        }
                        frameIndex2 += constants[ 0];
                        if( frameIndex2 > constants[ 43] + id % constants[ 43] && System.currentTimeMillis() - (elapsed + bitTotal) >= 0L )
                           state = constants[ 17];
                        // A dead actor overrides the frame with a two-value alternation driven by
                        // Clock.tick modulo constants[50].
                        if( dead )
                           frameIndex = Clock.tick % constants[ 50] <= constants[ 0] ? constants[ 0] : constants[ 1];
                        break;
                     }

                     // For moveType 4 and 5, a living actor alternates frames by tick, or reads
                     // readTable2 when its id is at least constants[3]. A dead one shows its
                     // current frameSequence entry, which needs a non-null frameSequence and an
                     // in-range frameIndex3.
                     case 4: // '\004'
                     case 5: // '\005'
                        if( !dead )
                        {
                           if( index < constants[ 3] )
                              frameIndex = Clock.tick % constants[ 45] <= constants[ 0] ? constants[ 0] : constants[ 1];
                           else
                              frameIndex = readTable2( Clock.tick );
                        } else
                        {
                           frameIndex = templates[index].frameSequence[frameIndex3];
                        }
                        frameIndex2 += constants[ 0];
                        // This wait has no time gate. It ends once the counter exceeds id %
                        // constants[12].
                        if( frameIndex2 > id % constants[ 12] )
                           state = constants[ 17];
                        break;
                  }
                  break;

               // Holds frame constants[1] and changes nothing else. This is where the
               // missing-target rule at the start of the update sends those three ids.
               case 8: // '\b'
                  frameIndex = constants[ 1];
                  break;

               // Timed rise. After constants[63] + id % constants[17] calls, posY drops by
               // constants[18] once and the state changes, with the counter reset for the next
               // state.
               case 4: // '\004'
                  attackCooldown = constants[ 1];
                  frameIndex = constants[ 1];
                  frameIndex2 += constants[ 0];
                  if( frameIndex2 > constants[ 63] + id % constants[ 17] )
                  {
                     posY -= constants[ 18];
                     state = constants[ 17];
                     frameIndex2 = constants[ 1];
                  }
                  break;

               // Same acceleration as state 1 but with no drift. Reaching or passing floorY snaps
               // posY to it and zeroes the speed, so the landing never overshoots.
               case 6: // '\006'
                  attackCooldown = constants[ 1];
                  frameIndex2 += constants[ 0];
                  posY += frameIndex2;
                  if( posY >= floorY )
                  {
                     posY = floorY;
                     frameIndex2 = constants[ 1];
                     state = constants[ 17];
                  }
                  break;

               case 7: // '\007'
                  updateSequence();
                  break;

               // Plays the frames that readTable returns for the current tick until one equals
               // constants[0], then switches to state constants[8].
               case 9: // '\t'
                  frameIndex = readTable( Clock.tick );
                  if( frameIndex == constants[ 0] )
                     state = constants[ 8];
                  break;

               // Any exception thrown while a dead actor steps frameIndex3 is swallowed, for
               // example when frameSequence is null. updateBehaviour is therefore still reached on
               // every call in this state.
               case 5: // '\005'
                  try
                  {
                     if( Clock.tick % constants[ 45] == 0 && dead )
                     {
                        frameIndex3 += constants[ 0];
                        if( frameIndex3 > templates[index].frameSequence.length - constants[ 0] )
                           frameIndex3 = constants[ 1];
                     }
                  }
                  catch( Exception ignored )
                  {
                  }
                  attackCooldown = constants[ 1];
                  updateBehaviour();
                  break;

               // Approach and hit. The inline logic runs only with no leader and no destination
               // and with a negative direction. A non-negative direction calls updateTracking
               // instead, and a set leader or destination calls updateMovement2.
               case 3: // '\003'
                  if( leader == null && destination == null )
                  {
                     if( direction < 0 )
                     {
                        int k = constants[ 1];
                        int i1 = constants[ 1];
                        // Dead actors with ids above constants[20] use attackFrames and the
                        // two-phase frameIndex2. Without attackFrames the branch does nothing.
                        if( dead && index > constants[ 20] )
                        {
                           if( templates[index].attackFrames != null )
                              if( frameIndex2 == 0 )
                              {
                                 k = constants[ 1];
                                 i1 = constants[ 1];
                                 // With animSet 0, cachedLevel must be non-null here, or the field
                                 // read throws.
                                 if( animSet == 0 )
                                 {
                                    k = cachedLevel.posX;
                                    i1 = cachedLevel.posY;
                                 } else
                                 if( animSet == constants[ 0] )
                                 {
                                    k = owner.column;
                                    i1 = owner.row;
                                 }
                                 if( Clock.tick % constants[ 18] == 0 )
                                    frameIndex3 += constants[ 0];
                                 // Row constants[0] of attackFrames is used when the target is at
                                 // least constants[51] away in X and constants[43] in Y. Otherwise
                                 // row constants[1] is used. Finishing either row switches to the
                                 // return phase.
                                 if( FixedMath.absolute( k - posX ) >= constants[ 51] && FixedMath.absolute( i1 - posY ) >= constants[ 43] )
                                 {
                                    if( frameIndex3 >= templates[index].attackFrames[constants[ 0]].length )
                                    {
                                       frameIndex2 = constants[ 0];
                                       frameIndex3 = constants[ 1];
                                    }
                                    frameIndex = templates[index].attackFrames[constants[ 0]][frameIndex3];
                                 } else
                                 {
                                    if( frameIndex3 >= templates[index].attackFrames[constants[ 1]].length )
                                    {
                                       frameIndex2 = constants[ 0];
                                       frameIndex3 = constants[ 1];
                                    }
                                    frameIndex = templates[index].attackFrames[constants[ 1]][frameIndex3];
                                 }
                              } else
                              if( frameIndex2 == constants[ 0] )
                              {
                                 // Return phase: each call closes 1/constants[45] of the gap to
                                 // home, unless moveType is 0 or a movement flag is set. With
                                 // integer division, a gap of 100 and a divisor of 4 close by 25,
                                 // then 18, then 14.
                                 if( templates[index].moveType != 0 && !bypass && !airborne && !onGround )
                                 {
                                    posX += (originX - posX) / constants[ 45];
                                    posY += (floorY - posY) / constants[ 45];
                                 }
                                 // Within constants[17] of home on both axes, the actor switches
                                 // to state constants[18] and clears its counters and drift.
                                 if( FixedMath.absolute( originX - posX ) < constants[ 17] && FixedMath.absolute( floorY - posY ) < constants[ 17] )
                                 {
                                    state = constants[ 18];
                                    frameIndex3 = constants[ 1];
                                    frameIndex2 = constants[ 1];
                                    baseX = constants[ 1];
                                 }
                              }
                           break;
                        }
                        // Living actors, or dead ones with ids at or below constants[20], first
                        // pick an idle frame by id group. Ids in no group alternate frames on
                        // Clock.tick, and moveType constants[17] uses constants[12] for the off
                        // beat.
                        if( index == constants[ 19] || index == constants[ 20] )
                           frameIndex = constants[ 44];
                        else
                        if( index == constants[ 21] || index == constants[ 6] || index == constants[ 4] )
                           frameIndex = constants[ 44];
                        else
                        if( index == constants[ 5] )
                           frameIndex = constants[ 46];
                        else
                        if( index == constants[ 22] || index == constants[ 25] || index == constants[ 26] || index == constants[ 32] || index == constants[ 31] || index == constants[ 28] || index == constants[ 29] || index == constants[ 30] || index == constants[ 7] )
                           frameIndex = constants[ 12];
                        else
                        if( index == constants[ 41] )
                           frameIndex = constants[ 45];
                        else
                        if( index == constants[ 40] || index == constants[ 3] || index == constants[ 5] || index == constants[ 21] || index == constants[ 4] || index == constants[ 42] )
                           frameIndex = getFrameOffset( Clock.tick );
                        else
                        if( Clock.tick % constants[ 45] > constants[ 0] )
                           if( templates[index].moveType == constants[ 17] )
                              frameIndex = constants[ 12];
                           else
                              frameIndex = constants[ 1];
                        else
                           frameIndex = constants[ 0];
                        // Approach phase. The target coordinates k and i1 come from cachedLevel or
                        // owner depending on animSet, and stay at constants[1] for any other
                        // animSet.
                        if( frameIndex2 == 0 )
                        {
                           k = constants[ 1];
                           i1 = constants[ 1];
                           if( animSet == 0 )
                           {
                              k = cachedLevel.posX;
                              i1 = cachedLevel.posY;
                           } else
                           if( animSet == constants[ 0] )
                           {
                              k = owner.column;
                              i1 = owner.row;
                           }
                           // Near the target in X, or with a non-moving template, the frame
                           // switches to a close-range choice by id group. Templates whose frame
                           // count equals constants[12] use frame constants[1].
                           if( FixedMath.absolute( k - posX ) < constants[ 47] || FixedMath.absolute( k - posX ) < constants[ 17] || templates[index].moveType == 0 )
                           {
                              if( index == constants[ 3] || index == constants[ 21] || index == constants[ 6] || index == constants[ 4] )
                                 frameIndex = constants[ 44];
                              else
                              if( index == constants[ 5] )
                                 frameIndex = constants[ 46];
                              else
                              if( index == constants[ 22] || index == constants[ 25] || index == constants[ 26] || index == constants[ 32] || index == constants[ 31] || index == constants[ 7] )
                                 frameIndex = constants[ 12];
                              else
                              if( index == constants[ 40] || index == constants[ 3] || index == constants[ 4] || index == constants[ 42] )
                                 frameIndex = getFrameOffset( Clock.tick );
                              else
                              if( templates[index].frames.length == constants[ 12] )
                                 frameIndex = constants[ 1];
                              else
                                 frameIndex = constants[ 12];
                           }
                           if( dead && (FixedMath.absolute( k - posX ) < constants[ 51] || FixedMath.absolute( k - posX ) < constants[ 43] || templates[index].moveType == 0) )
                              if( templates[index].frames.length == constants[ 12] )
                                 frameIndex = constants[ 1];
                              else
                                 frameIndex = constants[ 12];
                           // A dead actor advances frameIndex3 on every call here, not on tick
                           // multiples, and picks the attackFrames row using the same distance
                           // test as the branch above.
                           if( dead )
                           {
                              frameIndex3 += constants[ 0];
                              if( FixedMath.absolute( k - posX ) >= constants[ 51] && FixedMath.absolute( i1 - posY ) >= constants[ 43] )
                              {
                                 if( frameIndex3 >= templates[index].attackFrames[constants[ 0]].length )
                                    frameIndex3 = constants[ 1];
                                 frameIndex = templates[index].attackFrames[constants[ 0]][frameIndex3];
                              } else
                              {
                                 if( frameIndex3 >= templates[index].attackFrames[constants[ 1]].length )
                                    frameIndex3 = constants[ 1];
                                 frameIndex = templates[index].attackFrames[constants[ 1]][frameIndex3];
                              }
                           }
                           // Picking one of the close-range frames ends the approach on this same
                           // call by switching to the return phase.
                           if( frameIndex == constants[ 12] || frameIndex == constants[ 44] || frameIndex == constants[ 46] )
                              frameIndex2 = constants[ 0];
                           // Horizontal pursuit closes 1/constants[12] of the gap to the target on
                           // each call, under the same moveType and flag conditions as the return
                           // glide.
                           if( templates[index].moveType != 0 && !bypass && !airborne && !onGround )
                              posX += (k - posX) / constants[ 12];
                           // Going further than the template range from originX on either side
                           // ends the approach and sends the actor home.
                           if( posX > originX + templates[index].range )
                              frameIndex2 = constants[ 0];
                           if( posX < originX - templates[index].range )
                              frameIndex2 = constants[ 0];
                           // Only moveType constants[45] or constants[17] also pursues vertically,
                           // at 1/constants[52] of the gap, and bypass alone can stop it.
                           if( (templates[index].moveType == constants[ 45] || templates[index].moveType == constants[ 17]) && !bypass )
                              posY += (i1 - posY) / constants[ 52];
                           // baseX counts approach calls here. Passing constants[54] forces the
                           // hit and return even if the target was never reached.
                           baseX += constants[ 0];
                           // The hit resolves on any of these: a dead actor close on both axes,
                           // any actor within constants[54] on both axes, the call limit, an
                           // earlier phase switch, or, for two actionIds, frameIndex3 two steps
                           // before the end of attackFrames row constants[1].
                           if( dead && FixedMath.absolute( k - posX ) < constants[ 51] && FixedMath.absolute( i1 - posY ) < constants[ 53] || FixedMath.absolute( k - posX ) < constants[ 54] && FixedMath.absolute( i1 - posY ) < constants[ 54] || baseX > constants[ 54] || frameIndex2 == constants[ 0] || templates != null && templates[index].attackFrames != null && frameIndex3 == templates[index].attackFrames[constants[ 1]].length - constants[ 18] && (getTemplate().actionId == constants[ 55] || getTemplate().actionId == constants[ 56]) )
                           {
                              // The phase flips to return before the effects are spawned, so a hit
                              // resolves at most once per approach.
                              frameIndex2 = constants[ 0];
                              // With a cachedLevel target, the result depends on distance: dead
                              // and close gives an immediate hit with effects, far gives a ranged
                              // result, and anything in between gives plain damage.
                              if( animSet == 0 )
                              {
                                 if( dead && FixedMath.absolute( k - posX ) < constants[ 51] && FixedMath.absolute( i1 - posY ) < constants[ 53] )
                                 {
                                    // Close hit: damage is applied first, then the effect is
                                    // chosen by the template actionId. Most actions pick between
                                    // createTimed and a create call carrying constants[2],
                                    // depending on which side of the actor the target lies.
                                    cachedLevel.showDamage( hitX, hitY, dead, getTemplate().actionId );
                                    finished = constants[ 1] != 0;
                                    if( getTemplate().actionId == constants[ 20] )
                                    {
                                       if( cachedLevel.posX > posX )
                                          AnimatedEffect.createTimed( constants[ 57], posX, posY, constants[ 0] );
                                       else
                                          AnimatedEffect.create( constants[ 57], posX, posY, constants[ 0], (byte)constants[ 2] );
                                    } else
                                    if( getTemplate().actionId == constants[ 19] )
                                    {
                                       if( cachedLevel.posX > posX )
                                          AnimatedEffect.createTimed( constants[ 58], posX, posY, constants[ 0] );
                                       else
                                          AnimatedEffect.create( constants[ 58], posX, posY, constants[ 0], (byte)constants[ 2] );
                                    } else
                                    if( getTemplate().actionId == constants[ 59] )
                                       AnimatedEffect.createFollowing( constants[ 60], cachedLevel, constants[ 12] );
                                    else
                                    if( getTemplate().actionId == constants[ 61] )
                                    {
                                       // For this action, playerHit is set only when the target is
                                       // the Unit.getInstance() unit, but playerHitTicks is reset
                                       // either way. Three effects are placed at the target X and
                                       // at an offset of constants[63] on each side, on floorY
                                       // plus the Physics pixel offset.
                                       if( cachedLevel == Unit.getInstance() )
                                          World.playerHit = constants[ 0];
                                       World.playerHitTicks = constants[ 1];
                                       AnimatedEffect.createTimed( constants[ 62], cachedLevel.posX, floorY + Physics.pixelOffset, constants[ 18] );
                                       AnimatedEffect.createTimed( constants[ 62], cachedLevel.posX - constants[ 63], floorY + Physics.pixelOffset, constants[ 18] );
                                       AnimatedEffect.createTimed( constants[ 62], cachedLevel.posX + constants[ 63], floorY + Physics.pixelOffset, constants[ 18] );
                                    } else
                                    if( getTemplate().actionId == constants[ 64] )
                                    {
                                       if( cachedLevel == Unit.getInstance() )
                                       {
                                          World.playerHit = constants[ 0];
                                          World.playerHitTicks = constants[ 1];
                                       }
                                       // Effects for this action sit half of alignment above the
                                       // actor. The three target effects are raised by half of the
                                       // target heightPx.
                                       if( cachedLevel.posX > posX )
                                          AnimatedEffect.createTimed( constants[ 65], posX, (posY - alignment / constants[ 18]) + constants[ 17], constants[ 0] );
                                       else
                                          AnimatedEffect.createTimed( constants[ 66], posX, (posY - alignment / constants[ 18]) + constants[ 17], constants[ 0] );
                                       AnimatedEffect.createTimed( constants[ 67], cachedLevel.posX, cachedLevel.posY - cachedLevel.heightPx / constants[ 18], constants[ 18] );
                                       AnimatedEffect.createTimed( constants[ 67], cachedLevel.posX - constants[ 63], cachedLevel.posY - cachedLevel.heightPx / constants[ 18], constants[ 18] );
                                       AnimatedEffect.createTimed( constants[ 67], cachedLevel.posX + constants[ 63], cachedLevel.posY - cachedLevel.heightPx / constants[ 18], constants[ 18] );
                                    } else
                                    if( getTemplate().actionId == constants[ 68] )
                                    {
                                       if( cachedLevel.posX > posX )
                                          AnimatedEffect.createTimed( constants[ 69], posX + accumulator / constants[ 18], (posY - alignment / constants[ 18]) - constants[ 17], constants[ 0] );
                                       else
                                          AnimatedEffect.create( constants[ 69], posX - accumulator / constants[ 18], (posY - alignment / constants[ 18]) - constants[ 17], constants[ 0], (byte)constants[ 2] );
                                       AnimatedEffect.createFollowing( constants[ 70], cachedLevel, constants[ 18] );
                                    } else
                                    if( getTemplate().actionId == constants[ 71] )
                                    {
                                       if( cachedLevel == Unit.getInstance() )
                                       {
                                          World.playerHit = constants[ 0];
                                          World.playerHitTicks = constants[ 1];
                                       }
                                       AnimatedEffect.createFollowing( constants[ 72], cachedLevel, constants[ 18] );
                                    } else
                                    if( getTemplate().actionId == constants[ 73] || getTemplate().actionId == constants[ 74] )
                                    {
                                       // Both action pairs c73/c74 and c77/c78 spawn a following
                                       // effect and four surrounding effects. Two are above the
                                       // target at constants[63] on each side, and two are level
                                       // with it at constants[52] on each side.
                                       if( cachedLevel == Unit.getInstance() )
                                       {
                                          World.playerHit = constants[ 0];
                                          World.playerHitTicks = constants[ 1];
                                       }
                                       AnimatedEffect.createFollowing( constants[ 93], cachedLevel, constants[ 18] );
                                       AnimatedEffect.createTimed( constants[ 94], cachedLevel.posX - constants[ 63], cachedLevel.posY - constants[ 63], constants[ 0] );
                                       AnimatedEffect.createTimed( constants[ 94], cachedLevel.posX + constants[ 63], cachedLevel.posY - constants[ 63], constants[ 0] );
                                       AnimatedEffect.createTimed( constants[ 94], cachedLevel.posX - constants[ 52], cachedLevel.posY, constants[ 18] );
                                       AnimatedEffect.createTimed( constants[ 94], cachedLevel.posX + constants[ 52], cachedLevel.posY, constants[ 18] );
                                    } else
                                    if( getTemplate().actionId == constants[ 75] || getTemplate().actionId == constants[ 76] )
                                    {
                                       if( cachedLevel.posX > posX )
                                          AnimatedEffect.createTimed( constants[ 58], posX + accumulator / constants[ 18], posY, constants[ 0] );
                                       else
                                          AnimatedEffect.create( constants[ 58], posX - accumulator / constants[ 18], posY, constants[ 0], (byte)constants[ 2] );
                                       // The extra effect here takes facing as its final argument
                                       // rather than a value from constants.
                                       AnimatedEffect.create( constants[ 95], posX, posY, constants[ 0], (byte)facing );
                                       AnimatedEffect.createFollowing( constants[ 72], cachedLevel, constants[ 0] );
                                    } else
                                    if( getTemplate().actionId == constants[ 77] || getTemplate().actionId == constants[ 78] )
                                    {
                                       if( cachedLevel == Unit.getInstance() )
                                       {
                                          World.playerHit = constants[ 0];
                                          World.playerHitTicks = constants[ 1];
                                       }
                                       AnimatedEffect.createFollowing( constants[ 93], cachedLevel, constants[ 18] );
                                       AnimatedEffect.createTimed( constants[ 94], cachedLevel.posX - constants[ 63], cachedLevel.posY - constants[ 63], constants[ 0] );
                                       AnimatedEffect.createTimed( constants[ 94], cachedLevel.posX + constants[ 63], cachedLevel.posY - constants[ 63], constants[ 0] );
                                       AnimatedEffect.createTimed( constants[ 94], cachedLevel.posX - constants[ 52], cachedLevel.posY, constants[ 18] );
                                       AnimatedEffect.createTimed( constants[ 94], cachedLevel.posX + constants[ 52], cachedLevel.posY, constants[ 18] );
                                    } else
                                    if( getTemplate().actionId == constants[ 79] )
                                    {
                                       if( cachedLevel.posX > posX )
                                          AnimatedEffect.createTimed( constants[ 80], posX + accumulator / constants[ 18], posY - constants[ 17], constants[ 0] );
                                       else
                                          AnimatedEffect.create( constants[ 80], posX - accumulator / constants[ 18], posY - constants[ 17], constants[ 0], (byte)constants[ 2] );
                                       AnimatedEffect.createFollowing( constants[ 72], cachedLevel, constants[ 0] );
                                    } else
                                    if( getTemplate().actionId == constants[ 81] || getTemplate().actionId == constants[ 82] )
                                    {
                                       if( cachedLevel.posX > posX )
                                          AnimatedEffect.createTimed( constants[ 83], posX + accumulator / constants[ 18], posY, constants[ 0] );
                                       else
                                          AnimatedEffect.create( constants[ 83], posX - accumulator / constants[ 18], posY, constants[ 0], (byte)constants[ 2] );
                                       AnimatedEffect.createFollowing( constants[ 70], cachedLevel, constants[ 0] );
                                    } else
                                    if( getTemplate().actionId == constants[ 56] )
                                    {
                                       if( cachedLevel.posX > posX )
                                          AnimatedEffect.createTimed( constants[ 83], posX + accumulator / constants[ 18], posY, constants[ 0] );
                                       else
                                          AnimatedEffect.create( constants[ 83], posX - accumulator / constants[ 18], posY, constants[ 0], (byte)constants[ 2] );
                                    } else
                                    if( getTemplate().actionId == constants[ 55] )
                                    {
                                       if( cachedLevel.posX > posX )
                                          AnimatedEffect.createTimed( constants[ 58], posX + accumulator / constants[ 18], posY, constants[ 0] );
                                       else
                                          AnimatedEffect.create( constants[ 58], posX - accumulator / constants[ 18], posY, constants[ 0], (byte)constants[ 2] );
                                    } else
                                    if( getTemplate().actionId == constants[ 84] )
                                    {
                                       if( cachedLevel.posX > posX )
                                          AnimatedEffect.createTimed( constants[ 85], posX + accumulator / constants[ 18], posY, constants[ 0] );
                                       else
                                          AnimatedEffect.create( constants[ 85], posX - accumulator / constants[ 18], posY, constants[ 0], (byte)constants[ 2] );
                                    } else
                                    if( getTemplate().actionId == constants[ 86] )
                                    {
                                       if( cachedLevel.posX > posX )
                                          AnimatedEffect.createTimed( constants[ 77], posX + accumulator / constants[ 18], posY, constants[ 0] );
                                       else
                                          AnimatedEffect.create( constants[ 77], posX - accumulator / constants[ 18], posY, constants[ 0], (byte)constants[ 2] );
                                    } else
                                    if( getTemplate().actionId == constants[ 87] )
                                    {
                                       if( cachedLevel.posX > posX )
                                          AnimatedEffect.createTimed( constants[ 57], posX + accumulator / constants[ 18], posY, constants[ 0] );
                                       else
                                          AnimatedEffect.create( constants[ 57], posX - accumulator / constants[ 18], posY, constants[ 0], (byte)constants[ 2] );
                                    } else
                                    if( getTemplate().actionId == constants[ 88] )
                                    {
                                       if( cachedLevel.posX > posX )
                                          AnimatedEffect.createTimed( constants[ 77], posX + accumulator / constants[ 18], posY, constants[ 0] );
                                       else
                                          AnimatedEffect.create( constants[ 77], posX - accumulator / constants[ 18], posY, constants[ 0], (byte)constants[ 2] );
                                    } else
                                    if( getTemplate().actionId == constants[ 89] )
                                    {
                                       // Actions constants[89] and constants[92] add a second
                                       // effect on the target itself, whose final argument is
                                       // constants[0] or constants[2] depending on the side of the
                                       // target.
                                       if( cachedLevel.posX > posX )
                                       {
                                          AnimatedEffect.createTimed( constants[ 90], posX + accumulator / constants[ 18], posY, constants[ 0] );
                                          AnimatedEffect.createTimed( constants[ 91], cachedLevel.posX, cachedLevel.posY, constants[ 0] );
                                       } else
                                       {
                                          AnimatedEffect.create( constants[ 90], posX - accumulator / constants[ 18], posY, constants[ 0], (byte)constants[ 2] );
                                          AnimatedEffect.createTimed( constants[ 91], cachedLevel.posX, cachedLevel.posY, constants[ 2] );
                                       }
                                    } else
                                    if( getTemplate().actionId == constants[ 92] )
                                    {
                                       if( cachedLevel.posX > posX )
                                       {
                                          AnimatedEffect.createTimed( constants[ 90], posX + accumulator / constants[ 18], posY, constants[ 0] );
                                          AnimatedEffect.createTimed( constants[ 31], cachedLevel.posX, cachedLevel.posY, constants[ 0] );
                                       } else
                                       {
                                          AnimatedEffect.create( constants[ 90], posX - accumulator / constants[ 18], posY, constants[ 0], (byte)constants[ 2] );
                                          AnimatedEffect.createTimed( constants[ 31], cachedLevel.posX, cachedLevel.posY, constants[ 2] );
                                       }
                                    }
                                 } else
                                 if( FixedMath.absolute( k - posX ) >= constants[ 47] || FixedMath.absolute( i1 - posY ) >= constants[ 53] )
                                 {
                                    if( dead )
                                    {
                                       if( getTemplate().actionId == constants[ 20] )
                                       {
                                          if( cachedLevel.posX > posX )
                                             AnimatedEffect.createTimed( constants[ 24], cachedLevel.posX, cachedLevel.posY, constants[ 0] );
                                          else
                                             AnimatedEffect.create( constants[ 24], cachedLevel.posX, cachedLevel.posY, constants[ 0], (byte)constants[ 2] );
                                       } else
                                       if( getTemplate().actionId == constants[ 19] )
                                       {
                                          if( cachedLevel.posX > posX )
                                             AnimatedEffect.createTimed( constants[ 4], cachedLevel.posX, cachedLevel.posY, constants[ 0] );
                                          else
                                             AnimatedEffect.create( constants[ 4], cachedLevel.posX, cachedLevel.posY, constants[ 0], (byte)constants[ 2] );
                                       } else
                                       if( getTemplate().actionId == constants[ 59] || getTemplate().actionId == constants[ 61] )
                                       {
                                          // The spawn X is offset by (facing - constants[0]) *
                                          // constants[53], which is zero whenever facing equals
                                          // constants[0].
                                          HomingMissile.spawnFromPlayer( posX + (facing - constants[ 0]) * constants[ 53], posY - constants[ 52], dead, columnWidth, getTemplate().actionId, hitX, hitY, cachedLevel );
                                       } else
                                       if( getTemplate().actionId == constants[ 64] )
                                       {
                                          // These ranged actions damage the target right away,
                                          // with effects on it, instead of spawning a missile.
                                          AnimatedEffect.createFollowing( constants[ 96], cachedLevel, constants[ 18] );
                                          finished = constants[ 1] != 0;
                                          cachedLevel.showDamage( hitX, hitY, dead, getTemplate().actionId );
                                       } else
                                       if( getTemplate().actionId == constants[ 68] )
                                       {
                                          if( cachedLevel == Unit.getInstance() )
                                          {
                                             World.playerHit = constants[ 0];
                                             World.playerHitTicks = constants[ 1];
                                          }
                                          AnimatedEffect.createFollowing( constants[ 97], cachedLevel, constants[ 18] );
                                          finished = constants[ 1] != 0;
                                          cachedLevel.showDamage( hitX, hitY, dead, getTemplate().actionId );
                                       } else
                                       if( getTemplate().actionId == constants[ 71] )
                                       {
                                          HomingMissile.spawnFromPlayer( posX + (facing - constants[ 0]) * constants[ 98], posY - constants[ 98], dead, columnWidth, getTemplate().actionId, hitX, hitY, cachedLevel );
                                       } else
                                       if( getTemplate().actionId == constants[ 73] || getTemplate().actionId == constants[ 74] )
                                       {
                                          if( cachedLevel == Unit.getInstance() )
                                          {
                                             World.playerHit = constants[ 0];
                                             World.playerHitTicks = constants[ 1];
                                          }
                                          AnimatedEffect.createFollowing( constants[ 105], cachedLevel, constants[ 18] );
                                          AnimatedEffect.createTimed( constants[ 106], cachedLevel.posX - constants[ 52], cachedLevel.posY, constants[ 18] );
                                          AnimatedEffect.createTimed( constants[ 106], cachedLevel.posX + constants[ 52], cachedLevel.posY, constants[ 18] );
                                          finished = constants[ 1] != 0;
                                          cachedLevel.showDamage( hitX, hitY, dead, getTemplate().actionId );
                                       } else
                                       if( getTemplate().actionId == constants[ 75] || getTemplate().actionId == constants[ 76] )
                                       {
                                          if( cachedLevel == Unit.getInstance() )
                                          {
                                             World.playerHit = constants[ 0];
                                             World.playerHitTicks = constants[ 1];
                                          }
                                          AnimatedEffect.createFollowing( constants[ 104], cachedLevel, constants[ 0] );
                                          finished = constants[ 1] != 0;
                                          cachedLevel.showDamage( hitX, hitY, dead, getTemplate().actionId );
                                       } else
                                       if( getTemplate().actionId == constants[ 77] || getTemplate().actionId == constants[ 78] )
                                       {
                                          HomingMissile.spawnFromPlayer( posX + (facing - constants[ 0]) * constants[ 53], posY - constants[ 52], dead, columnWidth, getTemplate().actionId, hitX, hitY, cachedLevel );
                                       } else
                                       if( getTemplate().actionId == constants[ 79] )
                                       {
                                          AnimatedEffect.createFollowing( constants[ 99], cachedLevel, constants[ 18] );
                                          finished = constants[ 1] != 0;
                                          cachedLevel.showDamage( hitX, hitY, dead, getTemplate().actionId );
                                       } else
                                       if( getTemplate().actionId == constants[ 81] || getTemplate().actionId == constants[ 82] )
                                       {
                                          AnimatedEffect.createFollowing( constants[ 103], cachedLevel, constants[ 0] );
                                          finished = constants[ 1] != 0;
                                          cachedLevel.showDamage( hitX, hitY, dead, getTemplate().actionId );
                                       } else
                                       if( getTemplate().actionId == constants[ 56] )
                                       {
                                          AnimatedEffect.createTimed( constants[ 93], cachedLevel.posX + constants[ 17], cachedLevel.posY, constants[ 0] );
                                          AnimatedEffect.createTimed( constants[ 93], cachedLevel.posX - constants[ 17], cachedLevel.posY, constants[ 0] );
                                          AnimatedEffect.createFollowing( constants[ 93], cachedLevel, constants[ 0] );
                                          finished = constants[ 1] != 0;
                                          cachedLevel.showDamage( hitX, hitY, dead, getTemplate().actionId );
                                       } else
                                       if( getTemplate().actionId == constants[ 55] )
                                       {
                                          AnimatedEffect.createTimed( constants[ 100], cachedLevel.posX + constants[ 17], cachedLevel.posY, constants[ 0] );
                                          AnimatedEffect.createTimed( constants[ 100], cachedLevel.posX - constants[ 17], cachedLevel.posY, constants[ 0] );
                                          AnimatedEffect.createFollowing( constants[ 100], cachedLevel, constants[ 0] );
                                          finished = constants[ 1] != 0;
                                          cachedLevel.showDamage( hitX, hitY, dead, getTemplate().actionId );
                                       } else
                                       if( getTemplate().actionId == constants[ 84] )
                                       {
                                          AnimatedEffect.createTimed( constants[ 57], cachedLevel.posX + constants[ 17], cachedLevel.posY, constants[ 0] );
                                          AnimatedEffect.createTimed( constants[ 57], cachedLevel.posX - constants[ 17], cachedLevel.posY, constants[ 0] );
                                          AnimatedEffect.createFollowing( constants[ 57], cachedLevel, constants[ 0] );
                                          finished = constants[ 1] != 0;
                                          cachedLevel.showDamage( hitX, hitY, dead, getTemplate().actionId );
                                       } else
                                       if( getTemplate().actionId == constants[ 86] )
                                       {
                                          AnimatedEffect.createTimed( constants[ 85], cachedLevel.posX + constants[ 17], cachedLevel.posY, constants[ 0] );
                                          AnimatedEffect.createTimed( constants[ 85], cachedLevel.posX - constants[ 17], cachedLevel.posY, constants[ 0] );
                                          AnimatedEffect.createFollowing( constants[ 85], cachedLevel, constants[ 0] );
                                          finished = constants[ 1] != 0;
                                          cachedLevel.showDamage( hitX, hitY, dead, getTemplate().actionId );
                                       } else
                                       if( getTemplate().actionId == constants[ 87] )
                                       {
                                          AnimatedEffect.createTimed( constants[ 77], cachedLevel.posX + constants[ 17], cachedLevel.posY, constants[ 0] );
                                          AnimatedEffect.createTimed( constants[ 77], cachedLevel.posX - constants[ 17], cachedLevel.posY, constants[ 0] );
                                          AnimatedEffect.createFollowing( constants[ 77], cachedLevel, constants[ 0] );
                                          finished = constants[ 1] != 0;
                                          cachedLevel.showDamage( hitX, hitY, dead, getTemplate().actionId );
                                       } else
                                       if( getTemplate().actionId == constants[ 88] )
                                       {
                                          AnimatedEffect.createTimed( constants[ 58], cachedLevel.posX + constants[ 17], cachedLevel.posY, constants[ 0] );
                                          AnimatedEffect.createTimed( constants[ 58], cachedLevel.posX - constants[ 17], cachedLevel.posY, constants[ 0] );
                                          AnimatedEffect.createFollowing( constants[ 58], cachedLevel, constants[ 0] );
                                          finished = constants[ 1] != 0;
                                          cachedLevel.showDamage( hitX, hitY, dead, getTemplate().actionId );
                                       } else
                                       if( getTemplate().actionId == constants[ 89] )
                                       {
                                          AnimatedEffect.createTimed( constants[ 101], cachedLevel.posX + constants[ 17], cachedLevel.posY, constants[ 0] );
                                          AnimatedEffect.createTimed( constants[ 101], cachedLevel.posX - constants[ 17], cachedLevel.posY, constants[ 0] );
                                          AnimatedEffect.createFollowing( constants[ 101], cachedLevel, constants[ 0] );
                                          AnimatedEffect.createFollowing( constants[ 91], cachedLevel, constants[ 0] );
                                          finished = constants[ 1] != 0;
                                          cachedLevel.showDamage( hitX, hitY, dead, getTemplate().actionId );
                                       } else
                                       if( getTemplate().actionId == constants[ 92] )
                                       {
                                          AnimatedEffect.createTimed( constants[ 102], cachedLevel.posX + constants[ 17], cachedLevel.posY, constants[ 0] );
                                          AnimatedEffect.createTimed( constants[ 102], cachedLevel.posX - constants[ 17], cachedLevel.posY, constants[ 0] );
                                          AnimatedEffect.createFollowing( constants[ 102], cachedLevel, constants[ 0] );
                                          AnimatedEffect.createFollowing( constants[ 31], cachedLevel, constants[ 0] );
                                          finished = constants[ 1] != 0;
                                          cachedLevel.showDamage( hitX, hitY, dead, getTemplate().actionId );
                                       }
                                    } else
                                    {
                                       // Living actors fire a missile built from spawnType,
                                       // starting constants[17] to the left and shifted vertically
                                       // by facing times constants[43].
                                       HomingMissile.spawnFromPlayer( posX - constants[ 17], posY + facing * constants[ 43], dead, spawnType, getTemplate().actionId, hitX, hitY, cachedLevel );
                                    }
                                    // Every far-range outcome ends with finished assigned from
                                    // constants[1].
                                    finished = constants[ 1] != 0;
                                 } else
                                 {
                                    // Neither close enough for the dead hit nor far enough for the
                                    // ranged path: plain damage with no effects.
                                    cachedLevel.showDamage( hitX, hitY, dead, getTemplate().actionId );
                                    finished = constants[ 1] != 0;
                                 }
                              } else
                              if( animSet == constants[ 0] )
                              {
                                 // With an owner target, being close sets owner.enabled. Otherwise
                                 // a missile is aimed at the owner, spawned constants[52] higher
                                 // when dead.
                                 if( FixedMath.absolute( k - posX ) < constants[ 47] && FixedMath.absolute( i1 - posY ) < constants[ 53] )
                                    owner.enabled = constants[ 0] != 0;
                                 else
                                 if( dead )
                                    HomingMissile.spawnAtTarget( posX - constants[ 17], posY + facing * constants[ 43] - constants[ 52], owner );
                                 else
                                    HomingMissile.spawnAtTarget( posX - constants[ 17], posY + facing * constants[ 43], owner );
                                 finished = constants[ 1] != 0;
                              }
                           }
                           // Updated after every approach call, so missiles and effects on the
                           // next call use the side the target was on at this point.
                           facing = posX < k ? constants[ 0] : constants[ 2];
                           break;
                        }
                        // Living actors return home like the dead branch does, except that
                        // frameIndex3 is not reset on arrival.
                        if( frameIndex2 == constants[ 0] )
                        {
                           if( templates[index].moveType != 0 && !bypass && !airborne && !onGround )
                           {
                              posX += (originX - posX) / constants[ 45];
                              posY += (floorY - posY) / constants[ 45];
                           }
                           if( FixedMath.absolute( originX - posX ) < constants[ 17] && FixedMath.absolute( floorY - posY ) < constants[ 17] )
                           {
                              state = constants[ 18];
                              frameIndex2 = constants[ 1];
                              baseX = constants[ 1];
                           }
                        }
                        break;
                     }
                     updateTracking();
                     break;
                  }
                  updateMovement2();
                  break;

               default:
                  break;
            }
            // Runs after every branch of the switch. Only the out-of-bounds return in state 1
            // skips it.
            updateMovement();
            // Removal happens only for persistent actors and does not depend on state. BaseTask is
            // also told to remove the actor when columnWidth is positive.
            if( persistent && health <= 0 )
            {
               World.entities.removeElement( this );
               if( columnWidth > 0 )
                  BaseTask.remove( this );
            }
            // Receives the state as it stands after all the transitions above, including any set
            // during this update.
            purge( (byte)constants[ 0], state );
         }
      }
   }
}
