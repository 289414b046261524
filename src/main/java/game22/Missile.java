/*
 * Homing projectiles that each frame steer toward either the spawning Unit or a NamedPair target
 * and, on arrival or timeout, either damage that unit or set the target's locked flag. Tuning
 * numbers come from a constants array unpacked in the first static block from a checksummed byte
 * string, and the second static block builds heading lookup tables from it, so the blocks must run
 * in their textual order. spawnChaser and spawnAimed add instances to the shared effects list,
 * update moves and steers them, and draw renders them. sizeTier, spriteIndex and the trail Vector
 * are static, so every live missile reads and writes the same values.
 */
package game22;

import java.util.Vector;

public final class Missile extends Effect {

	/**
	 * Filled once by the first static block; every field initializer and table below reads it, so
	 * it must be set before any instance or the second static block.
	 */
	private static int[] constants;

	private boolean active = (constants[2] != 0);
	private int posX, posY;
	private short speed = (short)constants[1];
	private int velocityX, velocityY;
	private int angle;
	/**
	 * Indexed by segmentIndex; the entry sets the source-row multiplier for the largest sprite
	 * band in draw.
	 */
	private static final byte[] scaleTable;
	private static final int[] spriteTable;
	/**
	 * Ascending angle boundaries; consecutive entries hitBoxes[i] and hitBoxes[i + constants[3]]
	 * bound heading segment i.
	 */
	private static final int[] hitBoxes;
	/**
	 * Shared by all missiles: update appends and ages trails, and draw paints them.
	 */
	private static Vector trails;
	private int age;
	private Unit spawner;
	private int state = constants[2];
	private NamedPair target;
	private int segmentIndex;
	private int scale = constants[2];
	private boolean isSpecial;
	private int variant;
	private int slot;
	private int group;
	private int phase = constants[3];
	private static int spriteIndex;
	private static int sizeTier;

	/**
	 * Chaser constructor: field initializers have already set speed, state and phase, so
	 * setHeading here uses the initial speed.
	 */
	private Missile(int x, int y, boolean special, short damage, int skillVariant, int hitSlot, int hitGroup, Unit owner) {
		posX = x;
		posY = y;
		isSpecial = special;
		variant = skillVariant;
		slot = hitSlot;
		group = hitGroup;
		spawner = owner;

		// Special missiles fan out by phase times constants[4]; since phase starts at constants[3]
		// on each new instance, it wraps to constants[3] once it passes constants[5].
		if (special) {
			int starAngle = phase * constants[4];
			setHeading(starAngle);
			if (++phase > constants[5]) phase = constants[3];
		} else {
			// Others head one of two fixed ways depending on whether they spawn right of the
			// owner.
			if (x > owner.posX) setHeading(constants[6]);
			else setHeading(constants[7]);
		}
	}

	public static void spawnChaser(int x, int y, boolean special, short damage, int variant, int slot, int group, Unit owner) {
		// damage is kept only in the static sizeTier, so the most recent spawnChaser call decides
		// trail and sprite size for every missile.
		sizeTier = damage;
		effects.addElement(new Missile(x, y, special, damage, variant, slot, group, owner));
	}

	/**
	 * Aimed constructor: spawner stays null, so only the NamedPair branch of update runs for these
	 * missiles.
	 */
	private Missile(int x, int y, NamedPair tgt) {
		posX = x;
		posY = y;
		// update compares state against constants[3] to take the NamedPair branch.
		state = constants[3];
		target = tgt;
		if (x > tgt.tier) setHeading(constants[6]);
		else setHeading(constants[7]);
		// Speed is reset and velocity recomputed from the fixed angle constants[8], using the same
		// right shift as setHeading.
		speed = (short)constants[1];
		angle = constants[8];
		velocityX = (speed * Trig.sin(angle)) >> constants[0];
		velocityY = (speed * Trig.cos(angle)) >> constants[0];
	}
	public static void spawnAimed(int x, int y, NamedPair target) {
		effects.addElement(new Missile(x, y, target));
	}

	/**
	 * The last two bytes hold a big-endian 16-bit checksum; each payload byte i is XORed with (i *
	 * 13) & 0xFF and a key byte, then has another key byte subtracted.
	 */
	private static String decodeString(byte[] encoded) {
		int len = encoded.length - 2;
		byte[] dec = new byte[len];
		byte[] k = new byte[]{};
		for (int i = 0; i < len; i++) {
			dec[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF));
		}
		int h = 0;
		// Polynomial hash kept to 16 bits: payload bytes 65 and 66 give 65, then 65 * 31 + 66 =
		// 2081.
		for (int i = 0; i < len; i++) h = (h * 31 + (dec[i] & 0xFF)) & 0xFFFF;
		int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		// A checksum mismatch or a failed UTF-8 conversion yields an empty string, so no constants
		// are produced.
		if (h != stored) return "";
		try { return new String(dec, 0, len, "UTF-8"); }
		catch (Exception e) { return ""; }
	}
	static {
		// Each group of four chars packs one int constant
		String packed = decodeString(new byte[]{});
		// Trailing characters beyond a multiple of four are dropped.
		int count = packed.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			// Big-endian packing: characters 0x00, 0x01, 0x02, 0x03 give 0x00010203.
			constants[i] = (packed.charAt(i * 4) << 24)
			| (packed.charAt(i * 4 + 1) << 16)
			| (packed.charAt(i * 4 + 2) << 8)
			| packed.charAt(i * 4 + 3);
		}
	}

	@Override
	public final void update() {
		// Spawn trail particles based on the size tier
		if (sizeTier > constants[9]) {
			AnimatedSprite trail = new AnimatedSprite(posX, posY, constants[10]);
			trails.addElement(trail);
		} else if (sizeTier > constants[11] && sizeTier <= constants[9]) {
			AnimatedSprite trail = new AnimatedSprite(posX, posY, constants[12]);
			trails.addElement(trail);
		} else if (sizeTier > constants[13] && sizeTier <= constants[11]) {
			AnimatedSprite trail = new AnimatedSprite(posX, posY, constants[14]);
			trails.addElement(trail);
		} else if (sizeTier > 0 && sizeTier <= constants[13]) {
			AnimatedSprite trail = new AnimatedSprite(posX, posY, constants[5]);
			trails.addElement(trail);
		}
		// === Chaser missile behavior ===
		if (spawner != null) {
			int tx = spawner.posX - posX;
			// Aims above the spawner by its attackRange shifted right by constants[3].
			int ty = (spawner.posY - (spawner.attackRange >> constants[3])) - posY;

			age += constants[3];
			// Steer only while still away from the unit and not expired
			if ((Trig.abs(tx) >= constants[15] || Trig.abs(ty) >= constants[15]) && age <= constants[16]) {
				int targetAngle = Trig.atan2Angle(tx, ty);
				int angleDiff = Math.abs(targetAngle - angle);
				// Turns only when the heading is already within constants[4] of the bearing or the
				// squared distance exceeds constants[17]; otherwise the angle is kept this frame.
				if (angleDiff < constants[4] || (tx * tx + ty * ty) > constants[17]) {
					// Snaps when less than one step of constants[18] remains; otherwise steps
					// constants[18] upward if the difference lies in [0, constants[8]) or below
					// constants[19], else downward, with normalizeAngle bringing the result back
					// into range.
					if (Math.abs(targetAngle - angle) < constants[18]) angle = targetAngle;
					else if (((targetAngle - angle >= 0) && (targetAngle - angle < constants[8])) || (targetAngle - angle < constants[19])) angle = Trig.normalizeAngle(angle + constants[18]);
					else angle = Trig.normalizeAngle(angle - constants[18]);
				}

				// Speed grows by constants[21] per frame until it reaches constants[20].
				if (speed < constants[20]) speed += constants[21];
				velocityX = (speed * Trig.sin(angle)) >> constants[0];
				velocityY = (speed * Trig.cos(angle)) >> constants[0];

				// The step is the remaining offset plus velocity, shifted right, so with a shift
				// of 3, tx of 64 and zero velocity the missile moves 8.
				int mx = (tx + velocityX) >> constants[0];
				posX += mx;
				int my = (ty + velocityY) >> constants[0];
				posY += my;

				// Heading of the step just taken; my is negated before the lookup.
				int newAngle = Trig.atan2Angle(mx, -my);
				int newIndex = constants[2];
				// The bound keeps i + constants[3] inside hitBoxes; if no interval holds the
				// angle, the index stays constants[2].
				for (int i = constants[2]; i < hitBoxes.length - constants[3]; i++) {
					if (newAngle >= hitBoxes[i] && newAngle <= hitBoxes[i + constants[3]]) {
						if (i >= constants[15]) newIndex = constants[2];
						else newIndex = i;
						break;
					}
				}
				// spriteIndex is static, so the last missile updated sets the frame drawn by all
				// of them.
				segmentIndex = newIndex;
				scale = ((int)scaleTable[segmentIndex]);
				spriteIndex = spriteTable[segmentIndex];
			}
		}

// === Movement toward the target (aimed or unit) ===
		int tx = constants[2], ty = constants[2];
		// state constants[3] homes on the NamedPair, using tier and slot as its coordinates; state
		// 0 homes on the spawner.
		if (state != 0) {
			if (state == constants[3]) {
				tx = target.tier - posX;
				ty = (target.slot - constants[0]) - posY;

				age += constants[3];
				if ((Trig.abs(tx) < constants[15] && Trig.abs(ty) < constants[15]) || age > constants[16]) {
					// On arrival or timeout the target's locked flag is set and the missile
					// removes itself, skipping the trail aging below.
					target.locked = (constants[3] != 0);
					effects.removeElement(this);
					return;
				}
			}
		} else {
			tx = spawner.posX - posX;
			ty = (spawner.posY - constants[0]) - posY;

			age += constants[3];
			// While the spawner is in state constants[12] or constants[22], the missile also
			// closes 1/constants[10] of the gap each frame.
			if (spawner.state == constants[12] || spawner.state == constants[22]) {
				posX += (spawner.posX - posX) / constants[10];
				posY += (spawner.posY - posY) / constants[10];
			}
			if ((Trig.abs(tx) < constants[15] && Trig.abs(ty) < constants[15]) || age > constants[16]) {
				// Damage is applied through the spawner with the hit slot, group, special flag and
				// variant captured at spawn.
				spawner.takeDamage(slot, group, isSpecial, variant);
				effects.removeElement(this);
				return;
			}
		}

		// Same turn rule as the chaser block, applied to the current target offset.
		int targetAngle = Trig.atan2Angle(tx, ty);
		int angleDiff = Math.abs(targetAngle - angle);
		if (angleDiff < constants[4] || (tx * tx + ty * ty) > constants[17]) {
			if (Math.abs(targetAngle - angle) < constants[18]) angle = targetAngle;
			else if (((targetAngle - angle >= 0) && (targetAngle - angle < constants[8])) || (targetAngle - angle < constants[19])) angle = Trig.normalizeAngle(angle + constants[18]);
			else angle = Trig.normalizeAngle(angle - constants[18]);
		}

		int mx = (tx + velocityX) >> constants[0];
		posX += mx;
		int my = (ty + velocityY) >> constants[0];
		posY += my;

		// Each missile's update advances every shared trail, so trails age once per live missile
		// per frame; a trail is dropped once its frame passes constants[5].
		for (int i = constants[2]; i < trails.size(); i++) {
			AnimatedSprite trail = (AnimatedSprite) trails.elementAt(i);
			trail.advance();
			if (trail.frame > constants[5]) trails.removeElementAt(i);
		}
	}
	/**
	 * Shared by both constructors: sets the angle and derives the velocity from the current speed.
	 */
	private void setHeading(int a) {
		angle = a;
		velocityX = (speed * Trig.sin(angle)) >> constants[0];
		velocityY = (speed * Trig.cos(angle)) >> constants[0];
	}

	@Override
	public final void draw(ScaledGraphics g) {
		if (isSpecial) {
			// Frame choice cycles with the global GameScreen.anim counter, using a different
			// modulus per variant.
			int frameType = GameScreen.anim % constants[23];
			if (variant == constants[24]) {
				if (frameType < constants[14]) SpriteSheet.drawFrame(g, constants[25], posX, posY, constants[2], constants[5]);
				else SpriteSheet.drawFrame(g, constants[26], posX, posY, constants[2], constants[5]);
			} else if (variant == constants[27]) {
				frameType = GameScreen.anim % constants[28];
				if (frameType < constants[14]) SpriteSheet.drawFrame(g, constants[29], posX, posY, constants[2], constants[5]);
				else if (frameType < constants[30]) SpriteSheet.drawFrame(g, constants[31], posX, posY, constants[2], constants[5]);
				else if (frameType < constants[32]) SpriteSheet.drawFrame(g, constants[29], posX, posY, constants[2], constants[5]);
				else if (frameType < constants[15]) SpriteSheet.drawFrame(g, constants[33], posX, posY, constants[2], constants[5]);
			} else if (variant == constants[34]) {
				frameType = GameScreen.anim % constants[35];
				if (frameType < constants[14]) SpriteSheet.drawFrame(g, constants[36], posX, posY, constants[2], constants[5]);
				else if (frameType < constants[30]) SpriteSheet.drawFrame(g, constants[37], posX, posY, constants[2], constants[5]);
				else if (frameType < constants[32]) SpriteSheet.drawFrame(g, constants[38], posX, posY, constants[2], constants[5]);
				else if (frameType < constants[15]) SpriteSheet.drawFrame(g, constants[39], posX, posY, constants[2], constants[5]);
			} else if (variant == constants[40]) {
				frameType = GameScreen.anim % constants[28];
				if (frameType < constants[14]) SpriteSheet.drawFrame(g, constants[41], posX, posY, constants[2], constants[5]);
				else if (frameType < constants[30]) SpriteSheet.drawFrame(g, constants[31], posX, posY, constants[2], constants[5]);
				else if (frameType < constants[32]) SpriteSheet.drawFrame(g, constants[42], posX, posY, constants[2], constants[5]);
				else if (frameType < constants[15]) SpriteSheet.drawFrame(g, constants[33], posX, posY, constants[2], constants[5]);
			} else if (variant == constants[43] || variant == constants[44]) {
				frameType = GameScreen.anim % constants[28];
				if (frameType < constants[14]) SpriteSheet.drawFrame(g, constants[41], posX, posY, constants[2], constants[5]);
				else if (frameType < constants[30]) SpriteSheet.drawFrame(g, constants[31], posX, posY, constants[2], constants[5]);
				else if (frameType < constants[32]) SpriteSheet.drawFrame(g, constants[42], posX, posY, constants[2], constants[5]);
				else if (frameType < constants[15]) SpriteSheet.drawFrame(g, constants[33], posX, posY, constants[2], constants[5]);
			}
			// Special missiles skip the body sprite and the trails.
			return;
		}

		// The same size bands as the trails pick the sprite region; only the largest band offsets
		// its source row by scale times constants[45].
		if (sizeTier > constants[9]) g.drawRegion(Game.sheetImage, constants[2], (scale * constants[45]), constants[46], constants[45], spriteIndex, posX, posY, constants[2]);
		else if (sizeTier > constants[11] && sizeTier <= constants[9]) g.drawRegion(Game.sheetImage, constants[2], constants[2], constants[22], constants[22], spriteIndex, posX, posY, constants[2]);
		else if (sizeTier > constants[13] && sizeTier <= constants[11]) g.drawRegion(Game.sheetImage, constants[2], constants[2], constants[30], constants[30], spriteIndex, posX, posY, constants[2]);
		else if (sizeTier > 0 && sizeTier <= constants[13]) g.drawRegion(Game.sheetImage, constants[2], constants[2], constants[30], constants[30], spriteIndex, posX, posY, constants[2]);
		for (int i = constants[2]; i < trails.size(); i++) {
			AnimatedSprite trail = (AnimatedSprite) trails.elementAt(i);
			if (trail != null) trail.draw(g);
		}
	}

	static {
		// Runs after the constants block, since every index and value here is read from constants.
		trails = new Vector();
		spriteIndex = constants[2];
		scaleTable =
			new byte[constants[47]];
		scaleTable[constants[2]] =
			(byte)constants[2];
		scaleTable[constants[3]] =
			(byte)constants[3];
		scaleTable[constants[10]] =
			(byte)constants[10];
		scaleTable[constants[5]] =
			(byte)constants[3];
		scaleTable[constants[14]] =
			(byte)constants[2];
		scaleTable[constants[12]] =
			(byte)constants[3];
		scaleTable[constants[48]] =
			(byte)constants[10];
		scaleTable[constants[23]] =
			(byte)constants[3];
		scaleTable[constants[30]] =
			(byte)constants[2];
		scaleTable[constants[49]] =
			(byte)constants[3];
		scaleTable[constants[0]] =
			(byte)constants[10];
		scaleTable[constants[50]] =
			(byte)constants[3];
		scaleTable[constants[32]] =
			(byte)constants[2];
		scaleTable[constants[51]] =
			(byte)constants[3];
		scaleTable[constants[22]] =
			(byte)constants[10];
		scaleTable[constants[18]] =
			(byte)constants[3];
		scaleTable[constants[15]] =
			(byte)constants[2];
		scaleTable[constants[35]] =
			(byte)constants[3];
		scaleTable[constants[52]] =
			(byte)constants[10];
		scaleTable[constants[53]] =
			(byte)constants[3];
		scaleTable[constants[28]] =
			(byte)constants[2];
		scaleTable[constants[54]] =
			(byte)constants[3];
		scaleTable[constants[55]] =
			(byte)constants[10];
		scaleTable[constants[45]] =
			(byte)constants[3];
		scaleTable[constants[56]] =
			(byte)constants[2];
		// Maps each heading segment to a sprite frame index used by drawRegion.
		spriteTable = new int[constants[15]];
		spriteTable[constants[2]] = constants[2];
		spriteTable[constants[3]] = constants[2];
		spriteTable[constants[10]] = constants[2];
		spriteTable[constants[5]] = constants[23];
		spriteTable[constants[14]] = constants[48];
		spriteTable[constants[12]] = constants[48];
		spriteTable[constants[48]] = constants[48];
		spriteTable[constants[23]] = constants[10];
		spriteTable[constants[30]] = constants[10];
		spriteTable[constants[49]] = constants[5];
		spriteTable[constants[0]] = constants[5];
		spriteTable[constants[50]] = constants[14];
		spriteTable[constants[32]] = constants[12];
		spriteTable[constants[51]] = constants[12];
		spriteTable[constants[22]] = constants[12];
		spriteTable[constants[18]] = constants[3];
		hitBoxes = new int[constants[52]];
		hitBoxes[constants[2]] = constants[2];
		hitBoxes[constants[3]] = constants[18];
		hitBoxes[constants[10]] = constants[57];
		hitBoxes[constants[5]] = constants[58];
		hitBoxes[constants[14]] = constants[59];
		hitBoxes[constants[12]] = constants[60];
		hitBoxes[constants[48]] = constants[61];
		hitBoxes[constants[23]] = constants[62];
		hitBoxes[constants[30]] = constants[63];
		hitBoxes[constants[49]] = constants[64];
		hitBoxes[constants[0]] = constants[65];
		hitBoxes[constants[50]] = constants[66];
		hitBoxes[constants[32]] = constants[67];
		hitBoxes[constants[51]] = constants[68];
		hitBoxes[constants[22]] = constants[69];
		hitBoxes[constants[18]] = constants[70];
		hitBoxes[constants[15]] = constants[71];
		hitBoxes[constants[35]] = constants[72];
	}
}
