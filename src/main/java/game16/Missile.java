/*
 * Flies a homing projectile each tick toward either a Unit (its parent) or a MenuEntry, drops
 * trail particles behind it, and draws it. Every threshold and table entry comes from the
 * constants array, which is unpacked once at class load and then used to build lookups from travel
 * angle to sprite band, row and transform. Those tables, the kind, frameIndex and the particle
 * list are static and so shared by all live missiles; the most recent spawn's kind decides trail
 * and sprite size for every one of them. spawn queues a new instance in Effect.effects. update
 * steers and moves it, and on arrival or timeout applies the hit and removes it. draw shows either
 * a timed animation or a directional sprite with the trail.
 */
package game16;

import java.util.Vector;

/**
 * Homing missile effect that flies toward a unit or a target entry and leaves a trail behind it.
 */
public final class Missile extends Effect {

	/**
	 * Aim point when mode equals constants[3]: its minValue acts as x and maxValue as y, and
	 * reaching it sets its hidden flag.
	 */
	private MenuEntry target;
	private boolean animated;
	/**
	 * Starts at constants[3]; the animated constructor multiplies it by constants[4] to get the
	 * initial heading.
	 */
	private int stage;
	private int animIndex;
	/**
	 * Angle in TrigTables units; velX and velY are always recomputed from it and speed.
	 */
	private int heading;
	private int column;
	private int slot;
	/**
	 * Fixed-point velocity: speed times the table sine or cosine, shifted right by constants[0].
	 */
	private int velX;
	private int velY;
	/**
	 * Field initializers run before constructor bodies, so setHeading inside the constructors
	 * already sees this speed.
	 */
	private short speed = (short) constants[1];
	/**
	 * Unit homed on in mode 0 and receiver of applyDamage on impact; when non-null its position
	 * also drives the sprite-band tracking in update.
	 */
	private Unit parent;
	private int posX;
	private int posY;
	/**
	 * Tick counter; once it exceeds constants[16] homing stops and the next mode check forces
	 * impact.
	 */
	private int age;
	private int variant;
	private boolean enabled = constants[2] != 0;
	/**
	 * Selects the update branch: 0 homes on parent, constants[3] (set by the MenuEntry
	 * constructor) homes on target.
	 */
	private int mode;
	private int animRow;
	private static byte[] rowTable; // angle band -> sprite row
	/**
	 * Static, so the sprite transform picked by whichever missile updated last is used by every
	 * non-animated draw.
	 */
	private static int frameIndex;
	private static int[] frameSteps; // angle band -> sprite transform
	private static int[] angleBands; // angle band boundaries
	private static int[] constants;

	static {
		// Order matters: initConstants reads packedConstants, and every table below and every
		// instance field initializer indexes constants.
		initPackedString();
		initConstants();
		// One trail list shared by all missiles; each update adds to it and ages it.
		particles = new Vector();
		frameIndex = constants[2];

		// build angle->animation row mapping table
		rowTable = new byte[constants[47]];
		// Band index to sprite row; rows repeat in the four-step pattern constants[2],
		// constants[3], constants[10], constants[3] as the band rises.
		rowTable[constants[2]] = (byte) constants[2];
		rowTable[constants[3]] = (byte) constants[3];
		rowTable[constants[10]] = (byte) constants[10];
		rowTable[constants[5]] = (byte) constants[3];
		rowTable[constants[14]] = (byte) constants[2];
		rowTable[constants[12]] = (byte) constants[3];
		rowTable[constants[48]] = (byte) constants[10];
		rowTable[constants[23]] = (byte) constants[3];
		rowTable[constants[30]] = (byte) constants[2];
		rowTable[constants[49]] = (byte) constants[3];
		rowTable[constants[0]] = (byte) constants[10];
		rowTable[constants[50]] = (byte) constants[3];
		rowTable[constants[32]] = (byte) constants[2];
		rowTable[constants[51]] = (byte) constants[3];
		rowTable[constants[22]] = (byte) constants[10];
		rowTable[constants[18]] = (byte) constants[3];
		rowTable[constants[15]] = (byte) constants[2];
		rowTable[constants[35]] = (byte) constants[3];
		rowTable[constants[52]] = (byte) constants[10];
		rowTable[constants[53]] = (byte) constants[3];
		rowTable[constants[28]] = (byte) constants[2];
		rowTable[constants[54]] = (byte) constants[3];
		rowTable[constants[55]] = (byte) constants[10];
		rowTable[constants[45]] = (byte) constants[3];
		rowTable[constants[56]] = (byte) constants[2];

		// build angle->sprite transform mapping table
		frameSteps = new int[constants[15]];
		// Band index to the transform value passed to drawRegion; only constants[15] entries
		// exist, matching the band clamp in update.
		frameSteps[constants[2]] = constants[2];
		frameSteps[constants[3]] = constants[2];
		frameSteps[constants[10]] = constants[2];
		frameSteps[constants[5]] = constants[23];
		frameSteps[constants[14]] = constants[48];
		frameSteps[constants[12]] = constants[48];
		frameSteps[constants[48]] = constants[48];
		frameSteps[constants[23]] = constants[10];
		frameSteps[constants[30]] = constants[10];
		frameSteps[constants[49]] = constants[5];
		frameSteps[constants[0]] = constants[5];
		frameSteps[constants[50]] = constants[14];
		frameSteps[constants[32]] = constants[12];
		frameSteps[constants[51]] = constants[12];
		frameSteps[constants[22]] = constants[12];
		frameSteps[constants[18]] = constants[3];

		// build angle band boundary table
		angleBands = new int[constants[52]];
		// Ordered boundaries; update treats entries i and i+1 as the inclusive limits of band i.
		angleBands[constants[2]] = constants[2];
		angleBands[constants[3]] = constants[18];
		angleBands[constants[10]] = constants[57];
		angleBands[constants[5]] = constants[58];
		angleBands[constants[14]] = constants[59];
		angleBands[constants[12]] = constants[60];
		angleBands[constants[48]] = constants[61];
		angleBands[constants[23]] = constants[62];
		angleBands[constants[30]] = constants[63];
		angleBands[constants[49]] = constants[64];
		angleBands[constants[0]] = constants[65];
		angleBands[constants[50]] = constants[66];
		angleBands[constants[32]] = constants[67];
		angleBands[constants[51]] = constants[68];
		angleBands[constants[22]] = constants[69];
		angleBands[constants[18]] = constants[70];
		angleBands[constants[15]] = constants[71];
		angleBands[constants[35]] = constants[72];
	}

	private Missile(int px, int py, boolean a, short p2, int p4, int p5, int s, Unit p7) {
		stage = constants[3];
		animRow = constants[2];
		mode = constants[2];
		posX = px;
		posY = py;
		animated = a;
		variant = p4;
		column = p5;
		slot = s;
		parent = p7;

		// A fresh instance's stage is always constants[3], so the heading is constants[3] *
		// constants[4]; the increment and wrap change only this new instance's stage.
		if (a) {
			setHeading((stage) * constants[4]);
			stage += constants[3];
			if (stage > constants[5]) {
				stage = constants[3];
				return;
			}
		} else {
			// Non-animated missiles start facing constants[6] when spawned right of the parent,
			// otherwise constants[7].
			if (px > parent.posX) {
				setHeading((int) (constants[6]));
				return;
			}
			setHeading((constants[7]));
		}
	}

	private Missile(int px, int py, MenuEntry t) {
		stage = constants[3];
		animRow = constants[2];
		mode = constants[3];
		posX = px;
		posY = py;
		target = t;

		// Same side test as the unit constructor, using the entry's minValue as its x.
		if (px > t.minValue) {
			setHeading((int) (constants[6]));
		} else {
			setHeading((constants[7]));
		}

		// Resets speed and replaces the side-based heading just set with constants[8], recomputing
		// velocity to match.
		speed = (short) constants[1];
		heading = (constants[8]);
		velX = (speed * TrigTables.sin(heading)) >> constants[0];
		velY = (speed * TrigTables.cos(heading)) >> constants[0];
	}

	public static void spawn(int px, int py, boolean animated, short kind, int variant, int col, int s, Unit parent) {
		// Static write: every existing missile now trails and draws as this kind.
		Missile.kind = kind;
		Effect.effects.addElement(new Missile(px, py, animated, kind, variant, col, s, parent));
	}

	// ==== constants unpacking ==== //

	private static String packedConstants;
	private static int kind;

	/**
	 * Each group of four chars becomes one int with the first char in the top byte, so each char
	 * must fit in a byte; chars past the last full group are dropped.
	 */
	private static void initConstants() {
		String s = packedConstants;
		int count = s.length() / 4;
		constants = new int[count];
		for (int k = 0; k < count; k++) {
			constants[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16) | (s.charAt(k * 4 + 2) << 8)
					| s.charAt(k * 4 + 3);
		}
	}

	private static void initPackedString() {
		byte[] buf = new byte[]{};
		packedConstants = decodeString(buf);
	}

	public static void spawn(int px, int py, MenuEntry t) {
		Effect.effects.addElement(new Missile(px, py, t));
	}

	/**
	 * Undoes a per-byte scramble: XOR with (k * 13) & 0xFF and a key byte picked by (k * 7 + 3) &
	 * 0x0F, then subtract the key byte at k & 0x0F; the last two input bytes hold a checksum.
	 */
	private static String decodeString(byte[] data) {
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int k = 0; k < length; k++) {
			decoded[k] = (byte) (((data[k] & 0xFF) ^ ((k * 13) & 0xFF)
					^ (key[(k * 7 + 3) & 0x0F] & 0xFF)) - (key[k & 0x0F] & 0xFF));
			decoded[k] = (byte) (decoded[k] & 0xFF);
		}
		// Rolling hash sum = sum * 31 + byte, kept to 16 bits, compared with the trailing two
		// bytes read big-endian; any mismatch yields an empty string.
		int sum = 0;
		for (int k = 0; k < length; k++) {
			sum = (sum * 31 + (decoded[k] & 0xFF)) & 0xFFFF;
		}
		if (sum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}
	// ==== logic ==== //

	@Override
	public final void update() {
		// Trail type by kind band: above constants[9] gives constants[10], then constants[12],
		// constants[14] and constants[5] for lower bands; kind of 0 or less adds no particle.
		if (kind > constants[9]) {
			TrailParticle setEx = new TrailParticle(posX, posY, constants[10]);

			particles.addElement(setEx);
		} else if (kind > constants[11] && kind <= constants[9]) {
			TrailParticle setEx = new TrailParticle(posX, posY, constants[12]);

			particles.addElement(setEx);
		} else if (kind > constants[13] && kind <= constants[11]) {
			TrailParticle setEx = new TrailParticle(posX, posY, constants[14]);

			particles.addElement(setEx);
		} else if (kind > 0 && kind <= constants[13]) {
			TrailParticle setEx = new TrailParticle(posX, posY, constants[5]);

			particles.addElement(setEx);
		}

		// Parent tracking: steers and moves toward a point above the parent, lifted by half its
		// batchSize, and picks the sprite band for the travel direction.
		if (parent != null) {
			int tvx = (parent.posX - posX);
			int tvy = (parent.posY - (parent.batchSize >> constants[3])) - posY;

			age += constants[3];
			// Runs only while farther than constants[15] on some axis and age is at most
			// constants[16].
			if ((TrigTables.abs(tvx) >= constants[15] || TrigTables.abs(tvy) >= constants[15]) && age <= constants[16]) {
				int th = TrigTables.angleOf(tvx, tvy);

				// Turns only if the target is within constants[4] of the heading or the squared
				// distance exceeds constants[17]; a gap under constants[18] snaps, otherwise the
				// heading moves by constants[18].
				if (Math.abs(th - heading) < constants[4] || tvx * tvx + tvy * tvy > constants[17]) {
					if (Math.abs(th - heading) < constants[18]) {
						heading = th;
					} else {
						// A gap in [0, constants[8]) or below constants[19] turns positive, which
						// covers the wraparound case; anything else turns negative.
						if (th - heading >= 0 && th - heading < constants[8] || th - heading < constants[19]) {
							heading = TrigTables.normalizeAngle(heading + constants[18]);
						} else {
							heading = TrigTables.normalizeAngle(heading - constants[18]);
						}
					}
				}
				// Accelerates by constants[21] per tick until speed reaches constants[20].
				if (speed < constants[20]) {
					speed += constants[21];
				}

				velX = (speed * TrigTables.sin(heading)) >> constants[0];
				velY = (speed * TrigTables.cos(heading)) >> constants[0];

				// Each step is (remaining offset + velocity) >> constants[0], so the missile
				// covers a fixed fraction of the gap plus its own velocity.
				tvx += velX;
				posX += tvx >> constants[0];
				tvy += velY;
				posY += tvy >> constants[0];

				// pick the sprite band matching the direction of travel
				int angle = TrigTables.angleOf(tvx >> constants[0], -(tvy >> constants[0]));
				int anim = constants[2];

				// Finds the first band whose limits contain the angle; indices at or above
				// constants[15] fold back to band 0, and no match keeps band 0.
				for (int i = constants[2]; i < angleBands.length - constants[3]; i++) {
					if (angle >= angleBands[i] && angle <= angleBands[i + constants[3]]) {
						anim = i >= constants[15] ? constants[2] : i;
						break;
					}
				}
				animIndex = anim;
				animRow = rowTable[animIndex];
				frameIndex = frameSteps[animIndex];
			}
		}

		int tvx = constants[2];
		int tvy = constants[2];

		// A parent-bound missile in mode 0 has already aged once above, so its age rises by two
		// per tick.
		if (mode == 0) {
			tvx = parent.posX - posX;
			tvy = (parent.posY - constants[0]) - posY;
			age += constants[3];
			// While the parent is in mode constants[12] or constants[22], the missile also closes
			// 1/constants[10] of the gap each tick.
			if (parent.mode == constants[12] || parent.mode == constants[22]) {
				posX += (parent.posX - posX) / constants[10];
				posY += (parent.posY - posY) / constants[10];
			}
			// Impact when within constants[15] on both axes or on timeout; damage uses the column,
			// slot, animated flag and variant from spawn.
			if ((TrigTables.abs(tvx) < constants[15] && TrigTables.abs(tvy) < constants[15])
					|| age > constants[16]) {
				parent.applyDamage(column, slot, animated, variant);
				Effect.effects.removeElement(this);
				return;
			}
		} else {
			if (mode == constants[3]) {
				tvx = target.minValue - posX;
				tvy = (target.maxValue - constants[0]) - posY;
				age += constants[3];
				if ((TrigTables.abs(tvx) < constants[15] && TrigTables.abs(tvy) < constants[15])
						|| age > constants[16]) {
					// Arrival or timeout marks the entry hidden and removes the missile.
					target.hidden = constants[3] != 0;
					Effect.effects.removeElement(this);
					return;
				}
			}
		}

		// General steering with the same rules as above, so a parent-bound missile can turn twice
		// and move twice in one tick.
		int th = TrigTables.angleOf(tvx, tvy);

		if (Math.abs(th - heading) < constants[4] || tvx * tvx + tvy * tvy > constants[17]) {
			if (Math.abs(th - heading) < constants[18]) {
				heading = th;
			} else {
				if (th - heading >= 0 && th - heading < constants[8] || th - heading < constants[19]) {
					heading = TrigTables.normalizeAngle(heading + constants[18]);
				} else {
					heading = TrigTables.normalizeAngle(heading - constants[18]);
				}
			}
		}

		tvx += velX;
		posX += tvx >> constants[0];
		tvy += velY;
		posY += tvy >> constants[0];

		// Ages the shared trail; particles whose frame passes constants[5] are removed.
		for (int i = constants[2]; i < particles.size(); i++) {
			TrailParticle o = (TrailParticle) particles.elementAt(i);
			o.advanceFrame();
			if (o.frame > constants[5]) {
				particles.removeElementAt(i);
			}
		}
	}

	private static Vector particles;

	// ==== velocity helpers ==== //

	private void setHeading(int ang) {
		heading = ang;
		velX = (speed * TrigTables.sin(ang)) >> constants[0];
		velY = (speed * TrigTables.cos(ang)) >> constants[0];
	}

	@Override
	public final void draw(ScaledGraphics g) {
		// Animated missiles cycle sprite frames by MainCanvas.frameTick and return without drawing
		// the trail.
		if (animated) {
			int tt = MainCanvas.frameTick % constants[23];
			if (variant == constants[24]) {
				if (tt < constants[14]) {
					SpriteAtlas.drawFrame(g, constants[25], this.posX, this.posY, constants[2], constants[5]);
				} else {
					SpriteAtlas.drawFrame(g, constants[26], this.posX, this.posY, constants[2], constants[5]);
				}
				return;
			}
			if (variant == constants[27]) {
				// Frame chosen by tick modulo the cycle length: below constants[14],
				// constants[30], constants[32] and constants[15] select successive frames; later
				// ticks draw nothing.
				tt = MainCanvas.frameTick % constants[28];
				if (tt < constants[14]) {
					SpriteAtlas.drawFrame(g, constants[29], this.posX, this.posY, constants[2], constants[5]);
				} else if (tt < constants[30]) {
					SpriteAtlas.drawFrame(g, constants[31], this.posX, this.posY, constants[2], constants[5]);
				} else if (tt < constants[32]) {
					SpriteAtlas.drawFrame(g, constants[29], this.posX, this.posY, constants[2], constants[5]);
				} else if (tt < constants[15]) {
					SpriteAtlas.drawFrame(g, constants[33], this.posX, this.posY, constants[2], constants[5]);
				}
				return;
			}
			if (variant == constants[34]) {
				tt = MainCanvas.frameTick % constants[35];
				if (tt < constants[14]) {
					SpriteAtlas.drawFrame(g, constants[36], this.posX, this.posY, constants[2], constants[5]);
				} else if (tt < constants[30]) {
					SpriteAtlas.drawFrame(g, constants[37], this.posX, this.posY, constants[2], constants[5]);
				} else if (tt < constants[32]) {
					SpriteAtlas.drawFrame(g, constants[38], this.posX, this.posY, constants[2], constants[5]);
				} else if (tt < constants[15]) {
					SpriteAtlas.drawFrame(g, constants[39], this.posX, this.posY, constants[2], constants[5]);
				}
				return;
			}
			if (variant == constants[40]) {
				tt = MainCanvas.frameTick % constants[28];
				if (tt < constants[14]) {
					SpriteAtlas.drawFrame(g, constants[41], this.posX, this.posY, constants[2], constants[5]);
				} else if (tt < constants[30]) {
					SpriteAtlas.drawFrame(g, constants[31], this.posX, this.posY, constants[2], constants[5]);
				} else if (tt < constants[32]) {
					SpriteAtlas.drawFrame(g, constants[42], this.posX, this.posY, constants[2], constants[5]);
				} else if (tt < constants[15]) {
					SpriteAtlas.drawFrame(g, constants[33], this.posX, this.posY, constants[2], constants[5]);
				}
				return;
			}
			if (variant == constants[43]) {
				tt = MainCanvas.frameTick % constants[28];
				if (tt < constants[14]) {
					SpriteAtlas.drawFrame(g, constants[41], this.posX, this.posY, constants[2], constants[5]);
				} else if (tt < constants[30]) {
					SpriteAtlas.drawFrame(g, constants[31], this.posX, this.posY, constants[2], constants[5]);
				} else if (tt < constants[32]) {
					SpriteAtlas.drawFrame(g, constants[42], this.posX, this.posY, constants[2], constants[5]);
				} else if (tt < constants[15]) {
					SpriteAtlas.drawFrame(g, constants[33], this.posX, this.posY, constants[2], constants[5]);
				}
				return;
			}
			if (variant == constants[44]) {
				tt = MainCanvas.frameTick % constants[28];
				if (tt < constants[14]) {
					SpriteAtlas.drawFrame(g, constants[41], this.posX, this.posY, constants[2], constants[5]);
				} else if (tt < constants[30]) {
					SpriteAtlas.drawFrame(g, constants[31], this.posX, this.posY, constants[2], constants[5]);
				} else if (tt < constants[32]) {
					SpriteAtlas.drawFrame(g, constants[42], this.posX, this.posY, constants[2], constants[5]);
				} else if (tt < constants[15]) {
					SpriteAtlas.drawFrame(g, constants[33], this.posX, this.posY, constants[2], constants[5]);
				}
				return;
			}

			// A variant matching none of the checks draws nothing.
			return;
		}

		// Sprite size follows the shared kind bands; only the top band uses animRow to pick a
		// source row of height constants[45].
		if (kind > constants[9]) {
			g.drawRegion(World.missileSheet, constants[2], (animRow) * constants[45], constants[46], constants[45], frameIndex, this.posX, this.posY, constants[2]);
		} else if (kind > constants[11] && kind <= constants[9]) {
			g.drawRegion(World.missileSheet, constants[2], constants[2], constants[22], constants[22], frameIndex, this.posX, this.posY, constants[2]);
		} else if (kind > constants[13] && kind <= constants[11]) {
			g.drawRegion(World.missileSheet, constants[2], constants[2], constants[30], constants[30], frameIndex, this.posX, this.posY, constants[2]);
		} else if (kind > 0 && kind <= constants[13]) {
			g.drawRegion(World.missileSheet, constants[2], constants[2], constants[30], constants[30], frameIndex, this.posX, this.posY, constants[2]);
		}

		// Trail particles are drawn only on this non-animated path, skipping null entries.
		for (int i = constants[2]; i < particles.size(); i++) {
			TrailParticle o = null;
			if ((o = (TrailParticle) particles.elementAt(i)) != null) {
				o.draw(g);
			}
		}
	}
}
