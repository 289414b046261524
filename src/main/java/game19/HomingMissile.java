/*
 * Steers missile sprites toward a moving point each frame and removes them when they arrive or
 * time out. Both spawn methods add an instance to the inherited active vector. update then turns
 * the heading toward the target, moves the missile, and on arrival either calls showDamage on the
 * Unit or sets the ItemEntry visible before removing itself. draw renders either a cycling
 * SpriteTable image for effect missiles, or a sprite-sheet region chosen from the static kind,
 * frame and sourceRect that update leaves behind. Every table and threshold comes from the
 * constants array decoded first in the static initializer, and kind, sourceRect and trails are
 * shared by all instances.
 */
package game19;

import java.util.Vector;

public final class HomingMissile extends Overlay2 {
	private static int opaqueFlag = 0;
	private int posX;
	private int posY;
	private int velX;
	private int velY;
	/**
	 * Launch speed is constants[1]; the Unit tracking step adds constants[21] while it is below
	 * constants[20], and velX/velY are recomputed from it.
	 */
	private short speed;
	/**
	 * Angle as used by the TrigTables calls; wrapped by normalizeAngle after each fixed-size turn.
	 */
	private int heading;
	private boolean active6;
	/**
	 * Indexed by animIndex; the value becomes sourceRect, the sixth drawRegion argument. It has
	 * constants[15] entries.
	 */
	private static int[] frameStep;
	/**
	 * Per-direction frame number, multiplied by constants[45] for the source y offset in draw.
	 */
	private static byte[] frames;
	/**
	 * Angle bounds read in adjacent pairs: a travel angle between entries i and i+1 selects
	 * direction index i.
	 */
	private static int[] hitBoxes;
	private int frame;
	private int animIndex;
	/**
	 * Static, so the last missile updated sets it for every missile drawn afterwards.
	 */
	private static int sourceRect;
	/**
	 * Static and overwritten by every call of the Unit spawn, so all live missiles pick their
	 * trail and sprite band from the most recent launch; the ItemEntry spawn leaves it unchanged.
	 */
	private static int kind;
	/**
	 * Shared trail animations: each missile update appends one and advances every trail, so with
	 * several missiles the trails advance several times per frame.
	 */
	private static Vector trails;
	/**
	 * Target Unit; when set, update aims at its posX and at posY less half its height.
	 */
	private Unit stage;
	private int power;
	private int phase;
	/**
	 * Chooses the arrival branch in update: compared with 0 for the Unit target and with
	 * constants[3] for the ItemEntry target.
	 */
	private int mode;
	/**
	 * Its width and height fields serve as the x and y of the aim point, and its visible flag is
	 * set on arrival.
	 */
	private ItemEntry homeTarget;
	/**
	 * Selects SpriteTable drawing by variant; also passed on to showDamage.
	 */
	private boolean effect;
	private int variant;
	private int shotId;
	/**
	 * Counts update calls; past constants[16] the missile stops steering and is treated as
	 * arrived.
	 */
	private int age;
	/**
	 * Holds four chars per int; read once by decodeConstants.
	 */
	private static String encodedConstants;
	/**
	 * Every threshold, angle, table size and sprite id in this class is read from here.
	 */
	private static int[] constants;

	static {
		// Order matters: decodeConstants reads the string set here, and every later statement
		// reads constants.
		initEncodedConstants();
		decodeConstants();
		// Must exist before any update or draw touches the trail list.
		HomingMissile.trails = new Vector();
		HomingMissile.sourceRect = HomingMissile.constants[2];
		// frames gets constants[47] entries, filled with constants[2], constants[3],
		// constants[10], constants[3] in repeating order.
		final byte[] array = new byte[HomingMissile.constants[47]];
		array[HomingMissile.constants[2]] = (byte) HomingMissile.constants[2];
		array[HomingMissile.constants[3]] = (byte) HomingMissile.constants[3];
		array[HomingMissile.constants[10]] = (byte) HomingMissile.constants[10];
		array[HomingMissile.constants[5]] = (byte) HomingMissile.constants[3];
		array[HomingMissile.constants[14]] = (byte) HomingMissile.constants[2];
		array[HomingMissile.constants[12]] = (byte) HomingMissile.constants[3];
		array[HomingMissile.constants[48]] = (byte) HomingMissile.constants[10];
		array[HomingMissile.constants[23]] = (byte) HomingMissile.constants[3];
		array[HomingMissile.constants[30]] = (byte) HomingMissile.constants[2];
		array[HomingMissile.constants[49]] = (byte) HomingMissile.constants[3];
		array[HomingMissile.constants[0]] = (byte) HomingMissile.constants[10];
		array[HomingMissile.constants[50]] = (byte) HomingMissile.constants[3];
		array[HomingMissile.constants[32]] = (byte) HomingMissile.constants[2];
		array[HomingMissile.constants[51]] = (byte) HomingMissile.constants[3];
		array[HomingMissile.constants[22]] = (byte) HomingMissile.constants[10];
		array[HomingMissile.constants[18]] = (byte) HomingMissile.constants[3];
		array[HomingMissile.constants[15]] = (byte) HomingMissile.constants[2];
		array[HomingMissile.constants[35]] = (byte) HomingMissile.constants[3];
		array[HomingMissile.constants[52]] = (byte) HomingMissile.constants[10];
		array[HomingMissile.constants[53]] = (byte) HomingMissile.constants[3];
		array[HomingMissile.constants[28]] = (byte) HomingMissile.constants[2];
		array[HomingMissile.constants[54]] = (byte) HomingMissile.constants[3];
		array[HomingMissile.constants[55]] = (byte) HomingMissile.constants[10];
		array[HomingMissile.constants[45]] = (byte) HomingMissile.constants[3];
		array[HomingMissile.constants[56]] = (byte) HomingMissile.constants[2];
		HomingMissile.frames = array;
		// Its size constants[15] matches the limit under which update keeps animIndex, so lookups
		// here stay in range.
		final int[] frameStep = new int[HomingMissile.constants[15]];
		frameStep[HomingMissile.constants[2]] = HomingMissile.constants[2];
		frameStep[HomingMissile.constants[3]] = HomingMissile.constants[2];
		frameStep[HomingMissile.constants[10]] = HomingMissile.constants[2];
		frameStep[HomingMissile.constants[5]] = HomingMissile.constants[23];
		frameStep[HomingMissile.constants[14]] = HomingMissile.constants[48];
		frameStep[HomingMissile.constants[12]] = HomingMissile.constants[48];
		frameStep[HomingMissile.constants[48]] = HomingMissile.constants[48];
		frameStep[HomingMissile.constants[23]] = HomingMissile.constants[10];
		frameStep[HomingMissile.constants[30]] = HomingMissile.constants[10];
		frameStep[HomingMissile.constants[49]] = HomingMissile.constants[5];
		frameStep[HomingMissile.constants[0]] = HomingMissile.constants[5];
		frameStep[HomingMissile.constants[50]] = HomingMissile.constants[14];
		frameStep[HomingMissile.constants[32]] = HomingMissile.constants[12];
		frameStep[HomingMissile.constants[51]] = HomingMissile.constants[12];
		frameStep[HomingMissile.constants[22]] = HomingMissile.constants[12];
		frameStep[HomingMissile.constants[18]] = HomingMissile.constants[3];
		HomingMissile.frameStep = frameStep;
		// hitBoxes gets constants[52] entries; update reads them pairwise, giving one fewer range
		// than entries.
		final int[] hitBoxes = new int[HomingMissile.constants[52]];
		hitBoxes[HomingMissile.constants[2]] = HomingMissile.constants[2];
		hitBoxes[HomingMissile.constants[3]] = HomingMissile.constants[18];
		hitBoxes[HomingMissile.constants[10]] = HomingMissile.constants[57];
		hitBoxes[HomingMissile.constants[5]] = HomingMissile.constants[58];
		hitBoxes[HomingMissile.constants[14]] = HomingMissile.constants[59];
		hitBoxes[HomingMissile.constants[12]] = HomingMissile.constants[60];
		hitBoxes[HomingMissile.constants[48]] = HomingMissile.constants[61];
		hitBoxes[HomingMissile.constants[23]] = HomingMissile.constants[62];
		hitBoxes[HomingMissile.constants[30]] = HomingMissile.constants[63];
		hitBoxes[HomingMissile.constants[49]] = HomingMissile.constants[64];
		hitBoxes[HomingMissile.constants[0]] = HomingMissile.constants[65];
		hitBoxes[HomingMissile.constants[50]] = HomingMissile.constants[66];
		hitBoxes[HomingMissile.constants[32]] = HomingMissile.constants[67];
		hitBoxes[HomingMissile.constants[51]] = HomingMissile.constants[68];
		hitBoxes[HomingMissile.constants[22]] = HomingMissile.constants[69];
		hitBoxes[HomingMissile.constants[18]] = HomingMissile.constants[70];
		hitBoxes[HomingMissile.constants[15]] = HomingMissile.constants[71];
		hitBoxes[HomingMissile.constants[35]] = HomingMissile.constants[72];
		HomingMissile.hitBoxes = hitBoxes;
	}

	/**
	 * Unit-target constructor. missileKind is not stored here; spawn records it in the static
	 * kind.
	 */
	private HomingMissile(final int posX, final int posY, final boolean effect, final short missileKind, final int variant, final int shotId, final int power, final Unit stage) {
		this.speed = (short) HomingMissile.constants[1];
		this.active6 = (HomingMissile.constants[2] != 0);
		this.phase = HomingMissile.constants[3];
		this.frame = HomingMissile.constants[2];
		this.mode = HomingMissile.constants[2];
		this.posX = posX;
		this.posY = posY;
		this.effect = effect;
		this.variant = variant;
		this.shotId = shotId;
		this.power = power;
		this.stage = stage;
		// phase starts at constants[3] in each new instance, so an effect missile launches at
		// constants[3]*constants[4]; others face constants[6] when launched right of the target
		// and constants[7] otherwise.
		if (effect) {
			this.setHeading(this.phase * HomingMissile.constants[4]);
			this.phase += HomingMissile.constants[3];
			if (this.phase > HomingMissile.constants[5]) {
				this.phase = HomingMissile.constants[3];
			}
		} else if (posX > stage.posX) {
			this.setHeading(HomingMissile.constants[6]);
		} else {
			this.setHeading(HomingMissile.constants[7]);
		}
	}

	private HomingMissile(final int posX, final int posY, final ItemEntry homeTarget) {
		this.speed = (short) HomingMissile.constants[1];
		this.active6 = (HomingMissile.constants[2] != 0);
		this.phase = HomingMissile.constants[3];
		this.frame = HomingMissile.constants[2];
		this.mode = HomingMissile.constants[3];
		this.posX = posX;
		this.posY = posY;
		this.homeTarget = homeTarget;
		if (posX > homeTarget.width) {
			this.setHeading(HomingMissile.constants[6]);
		} else {
			this.setHeading(HomingMissile.constants[7]);
		}
		// The side test above is superseded: heading becomes constants[8] and velocity is
		// recomputed, so every ItemEntry missile launches in that same direction.
		this.speed = (short) HomingMissile.constants[1];
		this.heading = HomingMissile.constants[8];
		// Fixed point: speed times the table value, arithmetic-shifted right by constants[0].
		this.velX = this.speed * TrigTables.cos(this.heading) >> HomingMissile.constants[0];
		this.velY = this.speed * TrigTables.sin(this.heading) >> HomingMissile.constants[0];
	}

	/**
	 * Stores missileKind in the shared kind before queuing, so it applies to every live missile
	 * from the next update or draw.
	 */
	public static void spawn(final int x, final int y, final boolean effect, final short missileKind, final int variant, final int shotId, final int power, final Unit target) {
		if (HomingMissile.opaqueFlag != 0) {}
		HomingMissile.kind = missileKind;
		HomingMissile.active.addElement(new HomingMissile(x, y, effect, missileKind, variant, shotId, power, target));
	}

	private static void decodeConstants() {
		if (HomingMissile.opaqueFlag != 0) {}
		final String encodedConstants = HomingMissile.encodedConstants;
		// Length divided by four rounds down, so one to three trailing chars are ignored; an empty
		// string gives an empty array.
		HomingMissile.constants = new int[encodedConstants.length() / 4];
		for (int i = 0; i < HomingMissile.constants.length; ++i) {
			// Big-endian packing: chars 0, 0, 1, 2 decode to 1*256+2 = 258.
			HomingMissile.constants[i] = (encodedConstants.charAt(i * 4) << 24 | encodedConstants.charAt(i * 4 + 1) << 16 | encodedConstants.charAt(i * 4 + 2) << 8 | encodedConstants.charAt(i * 4 + 3));
		}
	}

	private static void initEncodedConstants() {
		if (HomingMissile.opaqueFlag != 0) {}
		HomingMissile.encodedConstants = decodeString(new byte[] {});
	}

	/**
	 * Queues an ItemEntry-homing missile; kind is left as it was.
	 */
	public static void spawn(final int x, final int y, final ItemEntry target) {
		if (HomingMissile.opaqueFlag != 0) {}
		HomingMissile.active.addElement(new HomingMissile(x, y, target));
	}

	@Override
	public final void update() {
		if (HomingMissile.opaqueFlag != 0) {}
		// Trail bands by kind: above constants[9], (constants[11], constants[9]], (constants[13],
		// constants[11]] and (0, constants[13]], each with its own Animation argument; a kind of 0
		// or below adds no trail.
		if (HomingMissile.kind > HomingMissile.constants[9]) {
			final Animation trail = new Animation(this.posX, this.posY, HomingMissile.constants[10]);
			HomingMissile.trails.addElement(trail);
		} else if (HomingMissile.kind > HomingMissile.constants[11] && HomingMissile.kind <= HomingMissile.constants[9]) {
			final Animation trail = new Animation(this.posX, this.posY, HomingMissile.constants[12]);
			HomingMissile.trails.addElement(trail);
		} else if (HomingMissile.kind > HomingMissile.constants[13] && HomingMissile.kind <= HomingMissile.constants[11]) {
			final Animation trail = new Animation(this.posX, this.posY, HomingMissile.constants[14]);
			HomingMissile.trails.addElement(trail);
		} else if (HomingMissile.kind > 0 && HomingMissile.kind <= HomingMissile.constants[13]) {
			final Animation trail = new Animation(this.posX, this.posY, HomingMissile.constants[5]);
			HomingMissile.trails.addElement(trail);
		}
		// Unit tracking step. When mode is also 0, the branch below moves the missile again and
		// adds to age again, so such a missile steps twice per call.
		if (this.stage != null) {
			final int deltaX = this.stage.posX - this.posX;
			// Aims at the target's vertical middle: posY minus height shifted right by
			// constants[3].
			final int deltaY = this.stage.posY - (this.stage.height >> HomingMissile.constants[3]) - this.posY;
			this.age += HomingMissile.constants[3];
			// Steers only while the gap is at least constants[15] on some axis and age is at most
			// constants[16]; arrival is handled further down.
			if ((TrigTables.absInt(deltaX) >= HomingMissile.constants[15] || TrigTables.absInt(deltaY) >= HomingMissile.constants[15]) && this.age <= HomingMissile.constants[16]) {
				final int atan2 = TrigTables.atan2(deltaX, deltaY);
				// Turns only when within constants[4] of the wanted angle or when squared distance
				// exceeds constants[17]. Within constants[18] it snaps; otherwise it turns by
				// constants[18], adding when the difference lies in [0, constants[8]) or below
				// constants[19], subtracting otherwise.
				if (Math.abs(atan2 - this.heading) < HomingMissile.constants[4] || deltaX * deltaX + deltaY * deltaY > HomingMissile.constants[17]) {
					if (Math.abs(atan2 - this.heading) < HomingMissile.constants[18]) {
						this.heading = atan2;
					} else if ((atan2 - this.heading >= 0 && atan2 - this.heading < HomingMissile.constants[8]) || atan2 - this.heading < HomingMissile.constants[19]) {
						this.heading = TrigTables.normalizeAngle(this.heading + HomingMissile.constants[18]);
					} else {
						this.heading = TrigTables.normalizeAngle(this.heading - HomingMissile.constants[18]);
					}
				}
				// Accelerates by constants[21] per call until speed reaches constants[20].
				if (this.speed < HomingMissile.constants[20]) {
					this.speed += HomingMissile.constants[21];
				}
				this.velX = this.speed * TrigTables.cos(this.heading) >> HomingMissile.constants[0];
				this.velY = this.speed * TrigTables.sin(this.heading) >> HomingMissile.constants[0];
				// Mixes the remaining gap with velocity, then shifts; >> rounds toward negative
				// infinity, so a sum of -5 shifted by 1 gives -3, not -2.
				final int stepX = deltaX + this.velX >> HomingMissile.constants[0];
				this.posX += stepX;
				final int stepY = deltaY + this.velY >> HomingMissile.constants[0];
				this.posY += stepY;
				// pick the sprite frame from the direction of this step
				final int travelAngle = TrigTables.atan2(stepX, -stepY);
				int animIndex = HomingMissile.constants[2];
				// First pair containing travelAngle wins; both ends are inclusive, so a value
				// equal to a bound matches the lower index. No match leaves index constants[2].
				for (int i = HomingMissile.constants[2]; i < HomingMissile.hitBoxes.length - HomingMissile.constants[3]; ++i) {
					if (travelAngle >= HomingMissile.hitBoxes[i] && travelAngle <= HomingMissile.hitBoxes[i + HomingMissile.constants[3]]) {
						// Indices at or past constants[15] fold back to constants[2], keeping the
						// frameStep lookup in range.
						animIndex = ((i >= HomingMissile.constants[15]) ? HomingMissile.constants[2] : i);
						break;
					}
				}
				this.animIndex = animIndex;
				this.frame = HomingMissile.frames[this.animIndex];
				// Shared, so the last missile reaching this line decides the drawRegion transform
				// for all of them.
				HomingMissile.sourceRect = HomingMissile.frameStep[this.animIndex];
			}
		}
		// If mode is neither 0 nor constants[3], both deltas stay constants[2] and the steering
		// below aims at that.
		int deltaX = HomingMissile.constants[2];
		int deltaY = HomingMissile.constants[2];
		if (this.mode == 0) {
			deltaX = this.stage.posX - this.posX;
			// Unlike the tracking step, this aim point is posY less the fixed constants[0], not
			// half the height.
			deltaY = this.stage.posY - HomingMissile.constants[0] - this.posY;
			this.age += HomingMissile.constants[3];
			// In either target state, closes a further 1/constants[10] of the gap; integer
			// division truncates toward zero.
			if (this.stage.state == HomingMissile.constants[12] || this.stage.state == HomingMissile.constants[22]) {
				this.posX += (this.stage.posX - this.posX) / HomingMissile.constants[10];
				this.posY += (this.stage.posY - this.posY) / HomingMissile.constants[10];
			}
			// Arrival is within constants[15] on both axes or age past constants[16]; damage
			// applies either way. Returning here also skips advancing the trails this call.
			if ((TrigTables.absInt(deltaX) < HomingMissile.constants[15] && TrigTables.absInt(deltaY) < HomingMissile.constants[15]) || this.age > HomingMissile.constants[16]) {
				this.stage.showDamage(this.shotId, this.power, this.effect, this.variant);
				HomingMissile.active.removeElement(this);
				return;
			}
		} else if (this.mode == HomingMissile.constants[3]) {
			deltaX = this.homeTarget.width - this.posX;
			deltaY = this.homeTarget.height - HomingMissile.constants[0] - this.posY;
			this.age += HomingMissile.constants[3];
			if ((TrigTables.absInt(deltaX) < HomingMissile.constants[15] && TrigTables.absInt(deltaY) < HomingMissile.constants[15]) || this.age > HomingMissile.constants[16]) {
				// ItemEntry arrival reveals the entry instead of dealing damage.
				this.homeTarget.visible = (HomingMissile.constants[3] != 0);
				HomingMissile.active.removeElement(this);
				return;
			}
		}
		// Same turning rule as the tracking step, applied to this branch's deltas.
		final int targetHeading = TrigTables.atan2(deltaX, deltaY);
		if (Math.abs(targetHeading - this.heading) < HomingMissile.constants[4] || deltaX * deltaX + deltaY * deltaY > HomingMissile.constants[17]) {
			if (Math.abs(targetHeading - this.heading) < HomingMissile.constants[18]) {
				this.heading = targetHeading;
			} else if ((targetHeading - this.heading >= 0 && targetHeading - this.heading < HomingMissile.constants[8]) || targetHeading - this.heading < HomingMissile.constants[19]) {
				this.heading = TrigTables.normalizeAngle(this.heading + HomingMissile.constants[18]);
			} else {
				this.heading = TrigTables.normalizeAngle(this.heading - HomingMissile.constants[18]);
			}
		}
		// velX/velY are not recomputed after this turn; ItemEntry missiles have no stage, so their
		// velocity stays at launch values and the turn changes only heading.
		this.posX += deltaX + this.velX >> HomingMissile.constants[0];
		this.posY += deltaY + this.velY >> HomingMissile.constants[0];
		// Advances every shared trail one frame and drops those whose frame passes constants[5].
		for (int j = HomingMissile.constants[2]; j < HomingMissile.trails.size(); ++j) {
			final Animation trail;
			(trail = (Animation) HomingMissile.trails.elementAt(j)).advanceFrame();
			if (trail.frame > HomingMissile.constants[5]) {
				HomingMissile.trails.removeElementAt(j);
			}
		}
	}

	/**
	 * Keeps velocity matched to heading at the current speed; constructors call it before speed
	 * changes.
	 */
	private void setHeading(final int heading) {
		if (HomingMissile.opaqueFlag != 0) {}
		this.heading = heading;
		this.velX = this.speed * TrigTables.cos(heading) >> HomingMissile.constants[0];
		this.velY = this.speed * TrigTables.sin(heading) >> HomingMissile.constants[0];
	}

	@Override
	public final void draw(final ScaledGraphics scaledGraphics) {
		if (HomingMissile.opaqueFlag != 0) {}
		// Effect missiles draw only a SpriteTable image and return, so they draw no trails and
		// ignore kind.
		if (this.effect) {
			// First variant shows one sprite while tick is below constants[14] and the other for
			// the rest of the constants[23] period.
			final int tick = GameCanvas.frameCounter % HomingMissile.constants[23];
			if (this.variant == HomingMissile.constants[24]) {
				if (tick < HomingMissile.constants[14]) {
					SpriteTable.draw(scaledGraphics, HomingMissile.constants[25], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
					return;
				}
				SpriteTable.draw(scaledGraphics, HomingMissile.constants[26], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
				return;
			} else if (this.variant == HomingMissile.constants[27]) {
				// Other variants cycle four sprites over frameCounter modulo constants[28] or
				// constants[35], switching at constants[14], constants[30], constants[32] and
				// constants[15]; a cycle value at or past constants[15] draws nothing that frame.
				final int cycle = GameCanvas.frameCounter % HomingMissile.constants[28];
				if (cycle < HomingMissile.constants[14]) {
					SpriteTable.draw(scaledGraphics, HomingMissile.constants[29], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
					return;
				} else if (cycle < HomingMissile.constants[30]) {
					SpriteTable.draw(scaledGraphics, HomingMissile.constants[31], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
					return;
				} else if (cycle < HomingMissile.constants[32]) {
					SpriteTable.draw(scaledGraphics, HomingMissile.constants[29], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
					return;
				} else if (cycle < HomingMissile.constants[15]) {
					SpriteTable.draw(scaledGraphics, HomingMissile.constants[33], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
					return;
				}
			} else if (this.variant == HomingMissile.constants[34]) {
				final int cycle = GameCanvas.frameCounter % HomingMissile.constants[35];
				if (cycle < HomingMissile.constants[14]) {
					SpriteTable.draw(scaledGraphics, HomingMissile.constants[36], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
					return;
				} else if (cycle < HomingMissile.constants[30]) {
					SpriteTable.draw(scaledGraphics, HomingMissile.constants[37], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
					return;
				} else if (cycle < HomingMissile.constants[32]) {
					SpriteTable.draw(scaledGraphics, HomingMissile.constants[38], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
					return;
				} else if (cycle < HomingMissile.constants[15]) {
					SpriteTable.draw(scaledGraphics, HomingMissile.constants[39], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
					return;
				}
			} else if (this.variant == HomingMissile.constants[40]) {
				final int cycle = GameCanvas.frameCounter % HomingMissile.constants[28];
				if (cycle < HomingMissile.constants[14]) {
					SpriteTable.draw(scaledGraphics, HomingMissile.constants[41], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
					return;
				} else if (cycle < HomingMissile.constants[30]) {
					SpriteTable.draw(scaledGraphics, HomingMissile.constants[31], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
					return;
				} else if (cycle < HomingMissile.constants[32]) {
					SpriteTable.draw(scaledGraphics, HomingMissile.constants[42], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
					return;
				} else if (cycle < HomingMissile.constants[15]) {
					SpriteTable.draw(scaledGraphics, HomingMissile.constants[33], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
					return;
				}
			} else if (this.variant == HomingMissile.constants[43] || this.variant == HomingMissile.constants[44]) {
				final int cycle = GameCanvas.frameCounter % HomingMissile.constants[28];
				if (cycle < HomingMissile.constants[14]) {
					SpriteTable.draw(scaledGraphics, HomingMissile.constants[41], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
					return;
				} else if (cycle < HomingMissile.constants[30]) {
					SpriteTable.draw(scaledGraphics, HomingMissile.constants[31], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
					return;
				} else if (cycle < HomingMissile.constants[32]) {
					SpriteTable.draw(scaledGraphics, HomingMissile.constants[42], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
					return;
				} else if (cycle < HomingMissile.constants[15]) {
					SpriteTable.draw(scaledGraphics, HomingMissile.constants[33], this.posX, this.posY, HomingMissile.constants[2], HomingMissile.constants[5]);
					return;
				}
			}
			// A variant matching none of the branches draws nothing.
			return;
		}
		// Same kind bands as the trail choice in update; a kind of 0 or below draws no body but
		// still draws trails.
		if (HomingMissile.kind > HomingMissile.constants[9]) {
			// Top band picks a row at frame*constants[45] in a constants[46] by constants[45]
			// region; lower bands draw square regions from the origin, the last two both sized
			// constants[30].
			scaledGraphics.drawRegion(World.spriteSheet, HomingMissile.constants[2], this.frame * HomingMissile.constants[45], HomingMissile.constants[46], HomingMissile.constants[45], HomingMissile.sourceRect, this.posX, this.posY, HomingMissile.constants[2]);
		} else if (HomingMissile.kind > HomingMissile.constants[11] && HomingMissile.kind <= HomingMissile.constants[9]) {
			scaledGraphics.drawRegion(World.spriteSheet, HomingMissile.constants[2], HomingMissile.constants[2], HomingMissile.constants[22], HomingMissile.constants[22], HomingMissile.sourceRect, this.posX, this.posY, HomingMissile.constants[2]);
		} else if (HomingMissile.kind > HomingMissile.constants[13] && HomingMissile.kind <= HomingMissile.constants[11]) {
			scaledGraphics.drawRegion(World.spriteSheet, HomingMissile.constants[2], HomingMissile.constants[2], HomingMissile.constants[30], HomingMissile.constants[30], HomingMissile.sourceRect, this.posX, this.posY, HomingMissile.constants[2]);
		} else if (HomingMissile.kind > 0 && HomingMissile.kind <= HomingMissile.constants[13]) {
			scaledGraphics.drawRegion(World.spriteSheet, HomingMissile.constants[2], HomingMissile.constants[2], HomingMissile.constants[30], HomingMissile.constants[30], HomingMissile.sourceRect, this.posX, this.posY, HomingMissile.constants[2]);
		}
		// Each non-effect missile renders all shared trails, so trails are drawn once per such
		// missile; null entries are skipped.
		for (int j = HomingMissile.constants[2]; j < HomingMissile.trails.size(); ++j) {
			final Animation trail;
			if ((trail = (Animation) HomingMissile.trails.elementAt(j)) != null) {
				trail.render(scaledGraphics);
			}
		}
	}

	/**
	 * Turns a byte payload into a string, checking a 16-bit hash stored in its last two bytes.
	 */
	private static String decodeString(final byte[] data) {
		if (HomingMissile.opaqueFlag != 0) {}
		final byte[] decoded = new byte[data.length - 2];
		final byte[] key = {};
		for (int i = 0; i < decoded.length; ++i) {
			// Each byte is XORed with the low byte of i*13 and with key entry (i*7+3)&15, then key
			// entry i&15 is subtracted, all modulo 256.
			decoded[i] = (byte) (((data[i] & 0xFF) ^ i * 13 & 0xFF ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
		}
		int hash = 0;
		for (int j = 0; j < decoded.length; ++j) {
			// Rolling hash kept to 16 bits: bytes 1 and 2 give 1, then 1*31+2 = 33.
			hash = (hash * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
		}
		// Expected hash is big-endian in the final two bytes; a mismatch returns an empty string.
		final int expected = (data[data.length - 2] & 0xFF) << 8 | (data[data.length - 1] & 0xFF);
		if (hash != expected) {
			return "";
		}
		try {
			// Decodes as UTF-8; any exception also yields an empty string.
			return new String(decoded, 0, decoded.length, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}
}
