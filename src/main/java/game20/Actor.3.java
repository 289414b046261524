/*
 * Moves an actor toward a unit by easing its position, plays an effect when it arrives, and draws
 * its current sprite frame from a shared sprite table indexed by kind. setMoveTarget and setFacing
 * store the unit to follow and the effect to play, and each call to moveTowardTarget uses them
 * until arrival clears the reference. Drawing shares animFrame: drawAnimatedFrames steps it
 * through the sprite sequence and draws the non-zero layer tiles, while drawStaticFrames and
 * drawMirrored draw the layer-0 tiles. Static helpers scan GameState.actors for lookup and
 * selection, and every numeric choice is read by index from the shared constTable.
 */
package game20;

public final class Actor extends Entity {

	public Unit target;
	private byte animIndex;
	private ItemDef owner;
	public Unit chaseTarget;
	/**
	 * Shared table of values read by index throughout the class; the initializer of direction
	 * reads it, so it must be filled before the first Actor is built or construction throws
	 * NullPointerException.
	 */
	private static int[] constTable;
	private static int marker;
	/**
	 * Index into the sprite type's frames; drawAnimatedFrames advances it, and isHidden checks it
	 * against the image count.
	 */
	private int animFrame;
	public short phase;
	public boolean animated;
	public boolean wasReset;
	public int state;
	public short mode;
	public int direction = Actor.constTable[0];
	public int tag;
	private int timer;
	public int posX;
	private int cooldown;
	/**
	 * Position within getSprites().sequence; it wraps to constTable[1] after the last slot.
	 */
	private int cycleIndex;
	public int health;
	/**
	 * Effect id used on arrival in moveTowardTarget; a value equal to constTable[2] is replaced by
	 * constTable[144], and AnimatedEffect.spawn runs only when it is non-negative.
	 */
	private short heading;
	public int kind;
	private int animFrameIndex;
	/**
	 * Sprite data shared by all actors and indexed by kind; a null entry gives the same isHidden
	 * result as being outside the world.
	 */
	public static SpriteData2[] spriteTypes;
	public int posY;
	/**
	 * Actor to chase; moveTowardTarget clears it on arrival, so its effect plays once.
	 */
	private Actor owner2;
	/**
	 * Chooses the arrival effect: 0 goes through Dispatcher.playEffect, constTable[0] spawns an
	 * AnimatedEffect, and any other value plays nothing.
	 */
	private byte effectType;
	private long elapsed;
	private int countdown;
	/**
	 * Per-kind rows read by getTableEntry, using row kind - constTable[3].
	 */
	private static byte[][] codeTables;
	private int counter;
	/**
	 * Unit stored by setMoveTarget and followed by the second block of moveTowardTarget.
	 */
	private Unit dropTarget;
	private long savedTime;
	public int level;
	private Unit anchor;
	public static Unit cache;

	/**
	 * Each call closes the gap to owner2 and then to dropTarget by a fixed fraction of the
	 * remaining offset, so the motion slows as it nears. Both blocks run in the same call when
	 * both targets are set. While animated, only state changes, to constTable[12], and nothing
	 * moves.
	 */
	private void moveTowardTarget() {
		if (marker != marker) {
			int ignored = marker;
		}
		if (owner2 != null) {
			if ( animated ) state = Actor.constTable[12];
			else {
				int requiredX = owner2.posX - posX;
				int requiredY = owner2.posY - posY;
				// Integer division truncates toward zero: a divisor of 4 turns an offset of 10
				// into a step of 2, and any offset smaller than the divisor gives no step. So
				// arrival depends on the closeness test below, not on the positions meeting
				// exactly.
				posX += requiredX / Actor.constTable[45];
				posY += requiredY / Actor.constTable[45];

				// Facing is judged after the step, by comparing the new posX with the target's.
				direction = posX >= owner2.posX ? Actor.constTable[1] : Actor.constTable[0];

				// Arrival happens when the target's state is constTable[0] or 0, or when both
				// offsets measured before the step are under constTable[52].
				if ( owner2.state == Actor.constTable[0] || 
						owner2.state == 0 || 
						( GameMath.abs(requiredX) < Actor.constTable[52] && GameMath.abs(requiredY) < Actor.constTable[52] ) ){

					// The effect is placed at the target's position; its last argument is
					// constTable[2] when direction is 0, otherwise constTable[0].
					if ( effectType == 0 ) Dispatcher.playEffect( heading == Actor.constTable[2] ? Actor.constTable[144] : heading, owner2.posX, owner2.posY, direction == 0 ? Actor.constTable[2] : Actor.constTable[0] );
					else if ( effectType == Actor.constTable[0] && heading >= 0 ) AnimatedEffect.spawn( heading, owner2.posX, owner2.posY, (byte) Actor.constTable[0], (short) Actor.constTable[2], direction == 0 ? Actor.constTable[2] : Actor.constTable[0] );
					// Clearing the reference stops the chase and keeps the effect from playing
					// again on the next call.
					owner2 = null; 

				}
			}
		}

		if (dropTarget != null) {
			if ( animated ) state = Actor.constTable[12]; 
			else {
				int requiredX = dropTarget.posX - posX;
				int requiredY = dropTarget.posY - posY;
				posX += requiredX / Actor.constTable[45];
				posY += requiredY / Actor.constTable[45];

				direction = posX >= dropTarget.posX ? Actor.constTable[1] : Actor.constTable[0];
				// dropTarget arrives on different states, constTable[17] and constTable[118], the
				// same two states isPlayerActive treats as inactive.
				if ( dropTarget.state == Actor.constTable[17] || dropTarget.state == Actor.constTable[118] || 
						( GameMath.abs(requiredX) < Actor.constTable[52] && GameMath.abs(requiredY) < Actor.constTable[52] )  ) {

					if ( effectType == 0 ) Dispatcher.playEffect( heading == Actor.constTable[2] ? Actor.constTable[144] : heading, dropTarget.posX, dropTarget.posY, direction == 0 ? Actor.constTable[2] : Actor.constTable[0] );
					else if ( effectType == Actor.constTable[0] && heading >= 0 ) AnimatedEffect.spawn( heading, dropTarget.posX, dropTarget.posY, (byte) Actor.constTable[0], (short) Actor.constTable[2], direction == 0 ? Actor.constTable[2] : Actor.constTable[0] );

					dropTarget = null;

				}

			}	
		}
	}

	/**
	 * Scans GameState.actors from the highest index down and returns the first actor whose phase
	 * equals serial, so among duplicates the one nearest the end wins. Null elements are skipped,
	 * and null is returned when nothing matches.
	 */
	public static Actor findBySerial( int serial ) {
		if (marker != marker) {
			int ignored = marker;
		}
		for ( int idx = GameState.actors.size() - Actor.constTable[0]; idx >= 0; idx-- ) {
			Actor candidate;
			if ((candidate = (Actor) GameState.actors.elementAt(idx)) != null && candidate.phase == serial) {
				return candidate;
			}
		}

		return null;
	}

	/**
	 * Draws only the layer-0 tiles of the current frame at a screen point. Each tile's source
	 * region is clamped to the bounds of the image at constTable[1] and placed left of screenX by
	 * its offset plus its width. Any exception, such as a bad frame or region index, is swallowed
	 * and ends drawing for that call.
	 */
	public final void drawStaticFrames(ScaledGraphics gfx, int screenX, int screenY) {
		if (marker != marker) {
			int ignored = marker;
		}
		try {
			TileData tiles = getSprites().frames[animFrame];

			for (int n = Actor.constTable[1]; n < tiles.offsetX.length; n++) {

				if (tiles.layer[n] == 0) {
					int sx         = getSprites().regions[tiles.regionIndex[n]].x;
					int sy         = getSprites().regions[tiles.regionIndex[n]].y;
					int sw         = getSprites().regions[tiles.regionIndex[n]].speed;
					int sh         = getSprites().regions[tiles.regionIndex[n]].lane;
					// offsetX is stored in offY and offsetY in offX; the draw call uses offY for
					// the horizontal position.
					short offY        = tiles.offsetX[n];
					short offX        = tiles.offsetY[n];

					// A region that starts past the image edge is moved to start at constTable[1]
					// before its size is trimmed.
					if (sx > getSprites().images[Actor.constTable[1]].getWidth())  sx = Actor.constTable[1];
					if (sy > getSprites().images[Actor.constTable[1]].getHeight()) sy = Actor.constTable[1];

					// Width and height are trimmed so the region ends at the image edge; an image
					// 100 wide with sx 90 and sw 20 gives sw 10.
					if (sx + sw > getSprites().images[Actor.constTable[1]].getWidth()) sw = getSprites().images[Actor.constTable[1]].getWidth() - sx;
					if (sy + sh > getSprites().images[Actor.constTable[1]].getHeight()) sh = getSprites().images[Actor.constTable[1]].getHeight() - sy;
					gfx.drawRegion( getSprites().images[Actor.constTable[1]], sx, sy, sw, sh, Actor.constTable[18], screenX + (-(offY + sw)), screenY + offX, Actor.constTable[1] );
				}
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Every rejection returns constTable[1] != 0. Rejections are: outside the world rectangle
	 * (with constTable[98] of extra room below), no sprite type, and, for a non-animated actor, an
	 * out-of-range frame, a null image, or certain kinds in particular states or frames. The only
	 * other result, constTable[0] != 0, needs all checks passed and a non-zero state.
	 */
	public final boolean isHidden()
	{
		if (marker != marker) {
			int ignored = marker;
		}

		if ( posX < GameState.worldX )                              { return Actor.constTable[1] != 0; }
		if ( posX > GameState.worldX + GameState.worldWidth )  { return Actor.constTable[1] != 0; }
		if ( posY < GameState.worldY )                              { return Actor.constTable[1] != 0; }
		if ( posY > GameState.worldY + GameState.worldHeight + Actor.constTable[98] )  { return Actor.constTable[1] != 0; }
		// This check comes before the frame tests, so images is never read through a null entry.
		if ( spriteTypes[kind] == null )                           { return Actor.constTable[1] != 0; }

		if ( !animated ) {
			if ( animFrame >= spriteTypes[kind].images.length )    { return Actor.constTable[1] != 0; }
			if ( spriteTypes[kind].images[animFrame] == null )                   { return Actor.constTable[1] != 0; }

			if ( kind == Actor.constTable[4] || kind == Actor.constTable[5] || kind == Actor.constTable[7] ) {
				if ( state == Actor.constTable[8] ) { return Actor.constTable[1] != 0; }
			} else if ( kind == Actor.constTable[21] ) {
				if ( animFrame == Actor.constTable[0] || animFrame == 0 ) { return Actor.constTable[1] != 0; }
			}
		}

		if ( state != 0 )  return Actor.constTable[0] != 0;

		return Actor.constTable[1] != 0;

	}

	/**
	 * Walks all actors and keeps the last one whose state is neither 0 nor constTable[0], with
	 * positive health and mode other than constTable[12]; later matches overwrite earlier ones.
	 * The chosen actor is handed to BaseTask.select unless it is animated.
	 */
	public static Actor selectTarget() {
		if (marker != marker) {
			int ignored = marker;
		}

		Actor chosen = null;
		for ( int n = Actor.constTable[1]; n <  GameState.actors.size(); n++ )
		{
			if ( ((Actor)GameState.actors.elementAt(n)).state != 0 && 
					((Actor)GameState.actors.elementAt(n)).state != Actor.constTable[0] && 
					((Actor)GameState.actors.elementAt(n)).health > 0 && 
					((Actor)GameState.actors.elementAt(n)).mode != Actor.constTable[12] ) {

				chosen = ((Actor)GameState.actors.elementAt(n));
			}
		}

		if ( !chosen.animated && chosen.mode != Actor.constTable[12] )
		{
			BaseTask.select(chosen);
		}

		return chosen;

	}

	/**
	 * Stores the values that moveTowardTarget reads when it plays an arrival effect, so they must
	 * be set before the chase reaches its target.
	 */
	public final void setFacing(short heading, byte animIndex, byte effectType)
	{
		if (marker != marker) {
			int ignored = marker;
		}
		this.heading = heading;
		this.animIndex = animIndex;
		this.effectType = effectType;

	}

	/**
	 * Reduces value modulo constTable[17] and maps it through a fixed switch for each kind. Kinds
	 * constTable[4] and constTable[5] share one mapping, and constTable[24] and constTable[42]
	 * share their first four cases. An unknown kind, an index with no case, or a negative value
	 * all fall through to constTable[1]; in Java, -3 % n is -3 for any n above 3.
	 */
	private int getTableValue(int value)
	{
		if (marker != marker) {
			int ignored = marker;
		}
		int idx = value % Actor.constTable[17];

		if ( kind == Actor.constTable[24] ) {
			switch ( idx )
			{
				case 0: return Actor.constTable[17];
				case 1: return Actor.constTable[44];
				case 2: return Actor.constTable[46];
				case 3: return Actor.constTable[8];
			}
		} else if ( kind == Actor.constTable[3] ) {
			switch ( idx )
			{
				case 0: return Actor.constTable[0];
				case 1: return Actor.constTable[18];
				case 2: return Actor.constTable[12];
				case 3: return Actor.constTable[45];
				case 4: return Actor.constTable[17];
			}
		} else if ( kind == Actor.constTable[4] ) {
			switch ( idx )
			{
				case 0: return Actor.constTable[1];
				case 1: return Actor.constTable[18];
				case 2: return Actor.constTable[12];
				case 3: return Actor.constTable[45];
				case 4: return Actor.constTable[17];
			}
		} else if ( kind == Actor.constTable[5] ) {
			switch ( idx )
			{
				case 0: return Actor.constTable[1];
				case 1: return Actor.constTable[18];
				case 2: return Actor.constTable[12];
				case 3: return Actor.constTable[45];
				case 4: return Actor.constTable[17];
			}
		} else if ( kind == Actor.constTable[21] ) {
			switch ( idx ) {

				case 0: return Actor.constTable[18];
				case 1: return Actor.constTable[12];
				case 2: return Actor.constTable[45];
				case 3: return Actor.constTable[17];
				case 4: return Actor.constTable[44];
			}
		} else if ( kind == Actor.constTable[6] ) {
			switch ( idx ) {

				case 0: return Actor.constTable[0];
				case 1: return Actor.constTable[18];
				case 2: return Actor.constTable[12];
				case 3: return Actor.constTable[45];
				case 4: return Actor.constTable[17];
			}
		} else if ( kind == Actor.constTable[42] ) {
			switch ( idx ) {

				case 0: return Actor.constTable[17];
				case 1: return Actor.constTable[44];
				case 2: return Actor.constTable[46];
				case 3: return Actor.constTable[8];
				case 4: return Actor.constTable[16];
			}
		}

		return Actor.constTable[1];
	}

	/**
	 * Every draw method calls this for each tile, so kind must remain a valid index while drawing;
	 * a bad kind throws inside their try blocks.
	 */
	public final SpriteData2 getSprites()
	{
		if (marker != marker) {
			int ignored = marker;
		}
		return spriteTypes[kind];
	}

	protected static boolean isPlayerActive()
	{
		if (marker != marker) {
			int ignored = marker;
		}
		// Checks the Unit singleton: positive maxHealth and a state other than constTable[118] and
		// constTable[17] give constTable[1] != 0, and anything else gives constTable[0] != 0.
		if ( Unit.getInstance().maxHealth > 0 && Unit.getInstance().state != Actor.constTable[118] && Unit.getInstance().state != Actor.constTable[17] )
		{
			return Actor.constTable[1] != 0;
		}

		return Actor.constTable[0] != 0;

	}

	/**
	 * Looks up value in this kind's codeTables row, wrapped by the row length. Any failure returns
	 * constTable[1]: kind below constTable[3] or past the last row, a null row, an empty row
	 * (modulo by zero), or a negative value that gives a negative index. The listed kinds return
	 * constTable[1] as well.
	 */
	private int getTableEntry(int value)
	{
		if (marker != marker) {
			int ignored = marker;
		}

		try {

			// The index is computed before the kind check, so the listed kinds also need a valid
			// row or they land in the catch; both paths give the same value.
			int idx = value % codeTables[kind - Actor.constTable[3]].length;

			if ( kind == Actor.constTable[84] || kind == Actor.constTable[86] || kind == Actor.constTable[87] || kind == Actor.constTable[88] || kind == Actor.constTable[89] || kind == Actor.constTable[92] ) return Actor.constTable[1];

			return codeTables[kind - Actor.constTable[3]][idx];
		} catch (Exception x) {

		}

		return Actor.constTable[1];
	}

	/**
	 * Stores the item, restarts timer, countdown and animFrameIndex, and sets state to
	 * constTable[12], the state in which drawAnimatedFrames stops advancing the sequence.
	 */
	public final void setOwner(ItemDef owner) {
		if (marker != marker) {
			int ignored = marker;
		}

		this.owner = owner;

		timer = Actor.constTable[1];
		countdown = Actor.constTable[1];
		state = Actor.constTable[12];
		animFrameIndex = Actor.constTable[0];

	}

	/**
	 * Always sets health and stamps elapsed with the current time. When target is set, it then
	 * only updates wasReset and leaves the other fields alone.
	 */
	public final void reset()
	{
		if (marker != marker) {
			int ignored = marker;
		}
		health = Actor.constTable[1];
		elapsed = System.currentTimeMillis();
		if (target != null)
		{
			wasReset = Actor.constTable[0] != 0;

			return;
		}
		wasReset = Actor.constTable[0] != 0;
		health = Actor.constTable[1];
		state = Actor.constTable[0];
		timer = Actor.constTable[112];
		// direction is negated and shifted left by constTable[18], which multiplies it by that
		// power of two, so countdown's sign is the opposite of direction's.
		countdown = -direction << Actor.constTable[18];
		counter = Actor.constTable[1];

	}

	// Decodes the bytes and returns "" when the trailing two-byte checksum does not match.
	private static String decodeText(byte[] bs)
	{
		if (marker != marker) {
			int ignored = marker;
		}

		// The last two bytes hold the checksum and are left out of the payload; an array shorter
		// than two bytes gives a negative size and throws.
		int len = bs.length - 2;
		byte[] bs1 = new byte[len];
		byte[] bs2 = {};
		for (int n = 0; n < len; n++) {
			bs1[n] = (byte) ((bs[n] & 0xFF ^ n * 13 & 0xFF ^ bs2[(n * 7 + 3 & 0xF)] & 0xFF) - (bs2[(n & 0xF)] & 0xFF) & 0xFF);
		}

		int check = 0;
		for (int n = 0; n < len; n++)
		{
			// Rolling hash: multiply by 31, add the unsigned byte, keep the low 16 bits; the bytes
			// 1, 2 give 1*31+2 = 33.
			check = check * 31 + (bs1[n] & 0xFF) & 0xFFFF;
		}
		// The stored checksum is big-endian, with bs[len] as the high byte and bs[len+1] as the
		// low one.
		if (check != ((bs[len] & 0xFF) << 8 | bs[(len + 1)] & 0xFF)) {
			return "";
		}
		try {
			return new String(bs1, 0, len, "UTF-8");
		} 
		catch (Exception e) {
		}
		return "";

	}

	/**
	 * Maps level to one of three codes; levels at or below constTable[0] and levels that match no
	 * case both give constTable[141].
	 */
	public final int levelToCode() {
		if (marker != marker) {
			int ignored = marker;
		}
		if ( level <= Actor.constTable[0] ) return Actor.constTable[141];
		if ( level == Actor.constTable[18] ) return Actor.constTable[142];
		if ( level == Actor.constTable[12] ) return Actor.constTable[143];

		return Actor.constTable[141];
	}

	/**
	 * Replaces any unit already being followed; null stops the second block of moveTowardTarget
	 * without an arrival effect.
	 */
	public final void setMoveTarget(Unit unit)
	{
		if (marker != marker) {
			int ignored = marker;
		}
		this.dropTarget = unit;

	}

	/**
	 * Plays a sound chosen by kind. Most kinds attach it to the Unit singleton, while
	 * constTable[81], constTable[82] and constTable[55] attach it to anchor. Kinds with no branch
	 * play nothing.
	 */
	public final void playStateSound() {
		if (marker != marker) {
			int ignored = marker;
		}

		if ( kind == Actor.constTable[64] ) {
			Dispatcher.playSound( Actor.constTable[96], Unit.getInstance(), Actor.constTable[0] );
		} else if ( kind == Actor.constTable[61] ) {
			Dispatcher.playSound( Actor.constTable[62], Unit.getInstance(), Actor.constTable[0] );
		} else if ( kind == Actor.constTable[68] ) {
			Dispatcher.playSound( Actor.constTable[70], Unit.getInstance(), Actor.constTable[0] );
		} else if ( kind == Actor.constTable[71] ) {
			Dispatcher.playSound( Actor.constTable[72], Unit.getInstance(), Actor.constTable[0] );

		} else if ( kind == Actor.constTable[73] || kind == Actor.constTable[74] ) {
			Dispatcher.playSound( Actor.constTable[105], Unit.getInstance(), Actor.constTable[18] );		
		} else if ( kind == Actor.constTable[75] || kind == Actor.constTable[76] ) {
			Dispatcher.playSound( Actor.constTable[104], Unit.getInstance(), Actor.constTable[0] );		
		} else if ( kind == Actor.constTable[77] || kind == Actor.constTable[78] ) {
			Dispatcher.playSound( Actor.constTable[104], Unit.getInstance(), Actor.constTable[0] );
		} else if ( kind == Actor.constTable[79] ) {
			Dispatcher.playSound( Actor.constTable[99], Unit.getInstance(), Actor.constTable[0] );		
		} else if ( kind == Actor.constTable[81] || kind == Actor.constTable[82] ) {
			Dispatcher.playSound( Actor.constTable[103], anchor, Actor.constTable[0] );
		} else if ( kind == Actor.constTable[55] ) {
			Dispatcher.playSound( Actor.constTable[145], anchor, Actor.constTable[0] );
		} else if ( kind == Actor.constTable[55] ) {
			Dispatcher.playSound( Actor.constTable[146], anchor, Actor.constTable[0] );
		}
	}

	// Integer distance between two points, using Newton's iteration for the square root.
	public static int distance( int r, int s, int f, int t ) {
		if (marker != marker) {
			int ignored = marker;
		}
		int dx = r - f;
		int dy = s - t;

		// The squared length can exceed int range for points far apart; a sum that wraps to zero
		// or below takes the early return.
		int val = dx * dx + dy * dy;

		// A zero sum returns constTable[1] without looping, which also keeps the loop from
		// dividing by zero.
		if ( val <= 0 ) return Actor.constTable[1];

		// The first estimate comes from val. Each pass combines the estimate with val divided by
		// the shifted estimate, and the loop ends when two estimates differ by at most
		// constTable[0].
		int s1 = (val + Actor.constTable[0]) / Actor.constTable[18];
		int s2;

		do {
			s2 = s1;

			s1 = s1 / Actor.constTable[18] + val / (s1 << Actor.constTable[0]);

		} while (Math.abs(s2 - s1) > Actor.constTable[0]);

		return s1;

	}

	/**
	 * Draws the layer-0 tiles at the actor's own posX and posY instead of a given screen point,
	 * mirroring each tile to match direction.
	 */
	private void drawMirrored(ScaledGraphics graphics)
	{
		if (marker != marker) {
			int ignored = marker;
		}
		try
		{
			TileData layerTiles = getSprites().frames[animFrame];
			for (int idx = Actor.constTable[1]; idx < layerTiles.offsetX.length; idx++) {

				if (layerTiles.layer[idx] == 0)
				{
					int regX = getSprites().regions[layerTiles.regionIndex[idx]].x;
					int regY = getSprites().regions[layerTiles.regionIndex[idx]].y;
					int regW = getSprites().regions[layerTiles.regionIndex[idx]].speed;
					int regH = getSprites().regions[layerTiles.regionIndex[idx]].lane;
					int offX        = layerTiles.offsetX[idx];
					short offY        = layerTiles.offsetY[idx];

					if (regX > getSprites().images[Actor.constTable[1]].getWidth()) {
						regX = Actor.constTable[1];
					}
					if (regY > getSprites().images[Actor.constTable[1]].getHeight()) {
						regY = Actor.constTable[1];
					}
					if (regX + regW > getSprites().images[Actor.constTable[1]].getWidth()) {
						regW = getSprites().images[Actor.constTable[1]].getWidth() - regX;
					}
					if (regY + regH > getSprites().images[Actor.constTable[1]].getHeight()) {
						regH = getSprites().images[Actor.constTable[1]].getHeight() - regY;
					}

					// Each tile starts with transform constTable[18] if its flip flag equals
					// constTable[0], and constTable[1] otherwise.
					int flipTransform = (layerTiles.flip[idx] == Actor.constTable[0]) ? Actor.constTable[18] : Actor.constTable[1];

					// When direction is constTable[0], the transform is swapped and the x offset
					// moved to mirror the tile about posX: a flipped tile at offset 5 and width 10
					// moves to 15, and an unflipped one goes to -15.
					if (direction == Actor.constTable[0]) {

						if (flipTransform == Actor.constTable[18]) {
							flipTransform = Actor.constTable[1];
							offX += regW;
						} else {
							flipTransform = Actor.constTable[18];
							offX = -(offX + regW);
						}
					}

					graphics.drawRegion(getSprites().images[Actor.constTable[1]], regX, regY, regW, regH, flipTransform, posX + offX, posY + offY, Actor.constTable[1]);
				}
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Does nothing for an actor whose health is zero or negative.
	 */
	public final void startIdle()
	{
		if (marker != marker) {
			int ignored = marker;
		}
		if ( health > 0 )
		{
			cooldown = Actor.constTable[45];
			state = Actor.constTable[46];
		}
	}

	/**
	 * Draws the tiles with a non-zero layer, the ones drawStaticFrames skips, using the same
	 * clamping and leftward placement. It also advances animFrame through the sprite sequence
	 * unless state is constTable[12].
	 */
	public final void drawAnimatedFrames(ScaledGraphics graphics, int screenX, int screenY)
	{
		if (marker != marker) {
			int ignored = marker;
		}

		try
		{
			// Advance the animation sequence every other frame.
			if ( (GameCanvas.frameCounter % Actor.constTable[18] == 0) && state != Actor.constTable[12] ) {

				cycleIndex += Actor.constTable[0];

				// Wrapping to constTable[1] after the last slot makes the sequence loop.
				if (cycleIndex > getSprites().sequence.length - Actor.constTable[0]) {
					cycleIndex = Actor.constTable[1];
				}
				animFrame = getSprites().sequence[cycleIndex];
			}

			// The frame is read after the step, so the tiles drawn match the new animFrame that
			// isHidden and the other draw methods also use.
			TileData layerTiles = getSprites().frames[animFrame];

			for (int idx = Actor.constTable[1]; idx < layerTiles.offsetX.length; idx++) {
				if (layerTiles.layer[idx] != 0)
				{
					int regX = getSprites().regions[layerTiles.regionIndex[idx]].x;
					int regY = getSprites().regions[layerTiles.regionIndex[idx]].y;
					int regW = getSprites().regions[layerTiles.regionIndex[idx]].speed;
					int regH = getSprites().regions[layerTiles.regionIndex[idx]].lane;
					int offY        = layerTiles.offsetX[idx];
					short offX        = layerTiles.offsetY[idx];

					if (regX > getSprites().images[Actor.constTable[1]].getWidth())  regX = Actor.constTable[1];
					if (regY > getSprites().images[Actor.constTable[1]].getHeight()) regY = Actor.constTable[1];

					if (regX + regW > getSprites().images[Actor.constTable[1]].getWidth()) regW = getSprites().images[Actor.constTable[1]].getWidth() - regX;
					if (regY + regH > getSprites().images[Actor.constTable[1]].getHeight()) regH = getSprites().images[Actor.constTable[1]].getHeight() - regY;

					graphics.drawRegion( getSprites().images[Actor.constTable[1]], regX, regY, regW, regH, Actor.constTable[18], screenX + (-(offY + regW)), screenY + offX, Actor.constTable[1]);

				}
			}
		} catch(Exception ex) {
		}
	}

}
