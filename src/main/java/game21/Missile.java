/*
 * Runs homing projectiles. A static initializer unpacks an int table from decoded text and builds
 * the angle, frame and color lookup tables from it. spawn and spawnTargeted add instances to the
 * shared entities list. Each update steers the heading toward the owner creature or a target tile,
 * moves the missile, and removes it on arrival or timeout, after either applying damage or making
 * the tile visible. The static level, particles and colorIndex are shared by every missile, so the
 * most recent spawn or update affects how all of them are updated and drawn.
 */
package game21;

import java.util.Vector;

public final class Missile extends GameObject {
	private static int sentinel;
	private static String encodedText;
	/**
	 * Sprite frame for each angle segment that update finds, read into spriteFrame.
	 */
	private static byte[] frameTable;
	/**
	 * Color index for each angle segment, later passed to drawScaledRegion.
	 */
	private static int[] colorTable;
	/**
	 * Ascending angle boundaries; update looks for the pair of neighbouring entries that encloses
	 * the current travel angle.
	 */
	private static int[] angleBounds;
	/**
	 * Filled by initConstants and read by every method and by the instance field initializers, so
	 * it must be built before any table below or any Missile exists.
	 */
	private static int[] constants;
	private Creature owner;
	private TileInfo target;
	private int frame;
	private int spriteFrame;
	private boolean active = (constants[2] != 0);
	private int posX;
	private int posY;
	private int heading;
	private int velX;
	private int velY;
	private short speed = (short) constants[1];
	private boolean explosion;
	private int kind;
	private int slot;
	private int spawnCode;
	private int lifeTicks;
	private int mode;
	private int angleSegment;
	/**
	 * Set from dmg by the latest spawn call; it picks the particle type and draw size for every
	 * live missile.
	 */
	private static int level;
	/**
	 * Trail sprites shared by all missiles; each update adds one and advances them all.
	 */
	private static Vector particles;
	private static int colorIndex;

	static {
		// Order matters: initConstants reads encodedText, and every table below is sized and
		// indexed through constants.
		initEncodedText();
		initConstants();
		particles = new Vector();
		colorIndex = constants[2];
		frameTable = new byte[constants[47]];
		frameTable[constants[2]] = (byte) constants[2];
		frameTable[constants[3]] = (byte) constants[3];
		frameTable[constants[10]] = (byte) constants[10];
		frameTable[constants[5]] = (byte) constants[3];
		frameTable[constants[14]] = (byte) constants[2];
		frameTable[constants[12]] = (byte) constants[3];
		frameTable[constants[48]] = (byte) constants[10];
		frameTable[constants[23]] = (byte) constants[3];
		frameTable[constants[30]] = (byte) constants[2];
		frameTable[constants[49]] = (byte) constants[3];
		frameTable[constants[0]] = (byte) constants[10];
		frameTable[constants[50]] = (byte) constants[3];
		frameTable[constants[32]] = (byte) constants[2];
		frameTable[constants[51]] = (byte) constants[3];
		frameTable[constants[22]] = (byte) constants[10];
		frameTable[constants[18]] = (byte) constants[3];
		frameTable[constants[15]] = (byte) constants[2];
		frameTable[constants[35]] = (byte) constants[3];
		frameTable[constants[52]] = (byte) constants[10];
		frameTable[constants[53]] = (byte) constants[3];
		frameTable[constants[28]] = (byte) constants[2];
		frameTable[constants[54]] = (byte) constants[3];
		frameTable[constants[55]] = (byte) constants[10];
		frameTable[constants[45]] = (byte) constants[3];
		frameTable[constants[56]] = (byte) constants[2];
		colorTable = new int[constants[15]];
		colorTable[constants[2]] = constants[2];
		colorTable[constants[3]] = constants[2];
		colorTable[constants[10]] = constants[2];
		colorTable[constants[5]] = constants[23];
		colorTable[constants[14]] = constants[48];
		colorTable[constants[12]] = constants[48];
		colorTable[constants[48]] = constants[48];
		colorTable[constants[23]] = constants[10];
		colorTable[constants[30]] = constants[10];
		colorTable[constants[49]] = constants[5];
		colorTable[constants[0]] = constants[5];
		colorTable[constants[50]] = constants[14];
		colorTable[constants[32]] = constants[12];
		colorTable[constants[51]] = constants[12];
		colorTable[constants[22]] = constants[12];
		colorTable[constants[18]] = constants[3];
		angleBounds = new int[constants[52]];
		angleBounds[constants[2]] = constants[2];
		angleBounds[constants[3]] = constants[18];
		angleBounds[constants[10]] = constants[57];
		angleBounds[constants[5]] = constants[58];
		angleBounds[constants[14]] = constants[59];
		angleBounds[constants[12]] = constants[60];
		angleBounds[constants[48]] = constants[61];
		angleBounds[constants[23]] = constants[62];
		angleBounds[constants[30]] = constants[63];
		angleBounds[constants[49]] = constants[64];
		angleBounds[constants[0]] = constants[65];
		angleBounds[constants[50]] = constants[66];
		angleBounds[constants[32]] = constants[67];
		angleBounds[constants[51]] = constants[68];
		angleBounds[constants[22]] = constants[69];
		angleBounds[constants[18]] = constants[70];
		angleBounds[constants[15]] = constants[71];
		angleBounds[constants[35]] = constants[72];
	}

	private static void initEncodedText() {
		if (sentinel != sentinel) {
			int x = sentinel;
		}

		encodedText = decodeText(new byte[] {});
	}

	// Packs every four chars of the decoded text into one int of the constant table.
	private static void initConstants() {
		if (sentinel != sentinel) {
			int x = sentinel;
		}

		String data = encodedText;
		// Integer division drops any trailing one to three chars; for example, 10 chars give 2
		// ints.
		int count = data.length() / 4;
		constants = new int[count];

		for (int i = 0; i < count; ++i) {
			// Big-endian packing, so chars 0x01,0x02,0x03,0x04 give 0x01020304; a char is OR-ed in
			// unmasked, so only values up to 0xFF stay within their own byte.
			constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
		}
	}

	// Decodes the payload; the last two bytes hold a checksum of the decoded text.
	private static String decodeText(byte[] data) {
		if (sentinel != sentinel) {
			int x = sentinel;
		}

		// The last two bytes are the checksum, so they are left out of the payload.
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[] {};

		for (int i = 0; i < length; ++i) {
			// Per byte: XOR with (i*13)&0xFF and with the key byte at (i*7+3)&15, then subtract
			// key[i&15], modulo 256; for i=2 that means XOR 26, key index 1, minus key[2].
			decoded[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
		}

		int sum = 0;

		for (int i = 0; i < length; ++i) {
			// A base-31 rolling hash cut to 16 bits at each step; bytes 1,2 give 1, then 31+2=33.
			sum = sum * 31 + (decoded[i] & 0xFF);
			sum &= 65535;
		}

		// The stored checksum is big-endian: high byte first.
		int stored = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);

		// On a checksum mismatch or an encoding failure the caller gets an empty string instead of
		// an exception.
		if (sum != stored) {
			return "";
		}

		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static void spawn(int x, int y, boolean explosion, short dmg, int kind, int slot, int spawnCode, Creature owner) {
		if (sentinel != sentinel) {
			int x2 = sentinel;
		}

		// level is static, so this spawn changes the tier used by all missiles already in flight.
		level = dmg;
		entities.addElement(new Missile(x, y, explosion, dmg, kind, slot, spawnCode, owner));
	}

	private Missile(int x, int y, boolean explosion, short dmg, int kind, int slot, int spawnCode, Creature owner) {
		frame = constants[3];
		spriteFrame = constants[2];
		mode = constants[2];
		this.posX = x;
		this.posY = y;
		this.explosion = explosion;
		this.kind = kind;
		this.slot = slot;
		this.spawnCode = spawnCode;
		this.owner = owner;
		// Explosion missiles take their heading from frame times constants[4]; the other missiles
		// head one of two fixed ways, depending on which side of the owner they start.
		if (explosion) {
			int angle = frame * constants[4];
			setHeading(angle);
			// The frame counter wraps back to constants[3] once it passes constants[5].
			frame += constants[3];

			if (frame > constants[5]) {
				frame = constants[3];
			}
		} else if (x > owner.posX) {
			setHeading(constants[6]);
		} else {
			setHeading(constants[7]);
		}

	}

	public static void spawnTargeted(int x, int y, TileInfo target) {
		if (sentinel != sentinel) {
			int x2 = sentinel;
		}

		entities.addElement(new Missile(x, y, target));
	}

	/**
	 * Builds a missile aimed at a tile; mode constants[3] selects the tile branch in update, and
	 * the shared level is left unchanged.
	 */
	private Missile(int x, int y, TileInfo target) {
		frame = constants[3];
		spriteFrame = constants[2];
		posX = x;
		posY = y;
		this.target = target;
		mode = constants[3];
		if (x > target.col) {
			setHeading(constants[6]);
		} else {
			setHeading(constants[7]);
		}

		speed = (short) constants[1];
		// Overwrites the heading chosen just above, so velocity is recomputed from this fixed
		// heading.
		heading = constants[8];
		velX = (speed * TrigTables.sin(heading)) >> constants[0];
		velY = (speed * TrigTables.cos(heading)) >> constants[0];
	}

	@Override
	public final void update() {
		if (sentinel != sentinel) {
			int x = sentinel;
		}

		AnimatedSprite sprite;

		// The level tiers choose the trail sprite type; a level of zero or below adds no particle.
		if (level > constants[9]) {
			sprite = new AnimatedSprite(posX, posY, constants[10]);
			particles.addElement(sprite);
		} else if (level > constants[11] && level <= constants[9]) {
			sprite = new AnimatedSprite(posX, posY, constants[12]);
			particles.addElement(sprite);
		} else if (level > constants[13] && level <= constants[11]) {
			sprite = new AnimatedSprite(posX, posY, constants[14]);
			particles.addElement(sprite);
		} else if (level > 0 && level <= constants[13]) {
			sprite = new AnimatedSprite(posX, posY, constants[5]);
			particles.addElement(sprite);
		}

		int vX;
		int vY;
		int desiredHeading;

		if (owner != null) {
			vX = owner.posX - posX;
			// Aims above the owner's position by the owner height shifted right by constants[3].
			vY = owner.posY - (owner.height >> constants[3]) - posY;
			lifeTicks += constants[3];

			// Steers only while outside the square proximity box and before the life limit runs
			// out.
			if ((TrigTables.abs(vX) >= constants[15] || TrigTables.abs(vY) >= constants[15]) && lifeTicks <= constants[16]) {
				desiredHeading = TrigTables.atan2Degrees(vX, vY);

				// Turns only when almost aligned or still far away; the squared distance is
				// compared so no square root is needed.
				if ((Math.abs(desiredHeading - heading) < constants[4]) || (vX * vX + vY * vY > constants[17])) {
					if (Math.abs(desiredHeading - heading) < constants[18]) {
						heading = desiredHeading;
					} else if ((desiredHeading - heading >= 0 && desiredHeading - heading < constants[8]) || desiredHeading - heading < constants[19]) {
						heading = TrigTables.normalizeAngle(heading + constants[18]);
					} else {
						heading = TrigTables.normalizeAngle(heading - constants[18]);
					}
				}

				// Speeds up by constants[21] per tick until speed reaches constants[20].
				if (speed < constants[20]) {
					speed = (short) (speed + constants[21]);
				}

				velX = (speed * TrigTables.sin(heading)) >> constants[0];
				velY = (speed * TrigTables.cos(heading)) >> constants[0];
				// The move is the remaining offset plus velocity, shifted right, so the step gets
				// shorter as the missile nears its aim.
				vX = (vX + velX) >> constants[0];
				posX += vX;
				vY = (vY + velY) >> constants[0];
				posY += vY;
				// vY is negated so the angle matches the sprite orientation used by angleBounds.
				int a = TrigTables.atan2Degrees(vX, -vY);
				int i = constants[2];

				// A linear scan for the enclosing segment; no match, or an index at or past
				// constants[15], falls back to segment constants[2].
				while (true) {
					if (i >= angleBounds.length - constants[3]) {
						i = constants[2];
						break;
					}

					if (a >= angleBounds[i] && a <= angleBounds[i + constants[3]]) {
						if (i >= constants[15]) {
							i = constants[2];
						}

						break;
					}

					++i;
				}

				angleSegment = i;
				spriteFrame = frameTable[angleSegment];
				// colorIndex is static, so the missile updated last sets the color used when any
				// missile is drawn.
				colorIndex = colorTable[angleSegment];
			}
		}

		vX = constants[2];
		vY = constants[2];

		// Missiles that have an owner also pass through the steering block above, so they can move
		// twice in one update.
		if (mode == 0) {
			vX = owner.posX - posX;
			vY = owner.posY - constants[0] - posY;
			lifeTicks += constants[3];

			if (owner.state == constants[12] || owner.state == constants[22]) {
				// While the owner is in either of these states, the missile is pulled toward it by
				// the distance divided by constants[10].
				posX += (owner.posX - posX) / constants[10];
				posY += (owner.posY - posY) / constants[10];
			}

			// Arrival inside the box, or a timeout, applies damage and removes the missile; it
			// returns early, so particles are not advanced on that tick.
			if ((TrigTables.abs(vX) < constants[15] && TrigTables.abs(vY) < constants[15]) || lifeTicks > constants[16]) {
				owner.applyDamage(slot, spawnCode, explosion, kind);
				entities.removeElement(this);
				return;
			}
		} else if (mode == constants[3]) {
			vX = target.col - posX;
			vY = target.row - constants[0] - posY;
			lifeTicks += constants[3];

			if ((TrigTables.abs(vX) < constants[15] && TrigTables.abs(vY) < constants[15]) || lifeTicks > constants[16]) {
				target.visible = (constants[3] != 0);
				entities.removeElement(this);
				return;
			}
		}

		// When mode matches neither branch, vX and vY stay at constants[2] and steering works from
		// that offset.
		desiredHeading = TrigTables.atan2Degrees(vX, vY);

		if ((Math.abs(desiredHeading - heading) < constants[4]) || (vX * vX + vY * vY > constants[17])) {
			if (Math.abs(desiredHeading - heading) < constants[18]) {
				heading = desiredHeading;
			} else if ((desiredHeading - heading >= 0 && desiredHeading - heading < constants[8]) || desiredHeading - heading < constants[19]) {
				heading = TrigTables.normalizeAngle(heading + constants[18]);
			} else {
				heading = TrigTables.normalizeAngle(heading - constants[18]);
			}
		}

		// Unlike the owner block, this step reuses the stored velocity without speeding up.
		vX = (vX + velX) >> constants[0];
		posX += vX;
		vY = (vY + velY) >> constants[0];
		posY += vY;

		// Advances each shared particle and drops those whose frame has passed constants[5].
		for (int i = constants[2]; i < particles.size(); ++i) {
			sprite = (AnimatedSprite) particles.elementAt(i);
			sprite.advanceFrame();

			if (sprite.frame > constants[5]) {
				particles.removeElementAt(i);
			}
		}

	}

	private void setHeading(int h) {
		if (sentinel != sentinel) {
			int x = sentinel;
		}

		heading = h;
		// Fixed-point velocity: the speed times the trig table value, shifted right by
		// constants[0].
		velX = (speed * TrigTables.sin(h)) >> constants[0];
		velY = (speed * TrigTables.cos(h)) >> constants[0];
	}

	@Override
	public final void draw(ScaledGraphics g) {
		if (sentinel != sentinel) {
			int x = sentinel;
		}

		// Explosions cycle sprite frames on Screen.tick modulo a per-kind period; a kind matching
		// no branch draws nothing, and the return skips drawing particles.
		if (explosion) {
			int animFrame = Screen.tick % constants[23];

			if (kind == constants[24]) {
				if (animFrame < constants[14]) {
					SpriteSheet2.drawFrame(g, constants[25], posX, posY, constants[2], constants[5]);
				} else {
					SpriteSheet2.drawFrame(g, constants[26], posX, posY, constants[2], constants[5]);
				}
			} else if (kind == constants[27]) {
				animFrame = Screen.tick % constants[28];

				if (animFrame < constants[14]) {
					SpriteSheet2.drawFrame(g, constants[29], posX, posY, constants[2], constants[5]);
				} else if (animFrame < constants[30]) {
					SpriteSheet2.drawFrame(g, constants[31], posX, posY, constants[2], constants[5]);
				} else if (animFrame < constants[32]) {
					SpriteSheet2.drawFrame(g, constants[29], posX, posY, constants[2], constants[5]);
				} else if (animFrame < constants[15]) {
					SpriteSheet2.drawFrame(g, constants[33], posX, posY, constants[2], constants[5]);
				}
			} else if (kind == constants[34]) {
				animFrame = Screen.tick % constants[35];

				if (animFrame < constants[14]) {
					SpriteSheet2.drawFrame(g, constants[36], posX, posY, constants[2], constants[5]);
				} else if (animFrame < constants[30]) {
					SpriteSheet2.drawFrame(g, constants[37], posX, posY, constants[2], constants[5]);
				} else if (animFrame < constants[32]) {
					SpriteSheet2.drawFrame(g, constants[38], posX, posY, constants[2], constants[5]);
				} else if (animFrame < constants[15]) {
					SpriteSheet2.drawFrame(g, constants[39], posX, posY, constants[2], constants[5]);
				}
			} else if (kind == constants[40]) {
				animFrame = Screen.tick % constants[28];

				if (animFrame < constants[14]) {
					SpriteSheet2.drawFrame(g, constants[41], posX, posY, constants[2], constants[5]);
				} else if (animFrame < constants[30]) {
					SpriteSheet2.drawFrame(g, constants[31], posX, posY, constants[2], constants[5]);
				} else if (animFrame < constants[32]) {
					SpriteSheet2.drawFrame(g, constants[42], posX, posY, constants[2], constants[5]);
				} else if (animFrame < constants[15]) {
					SpriteSheet2.drawFrame(g, constants[33], posX, posY, constants[2], constants[5]);
				}
			} else if (kind == constants[43] || kind == constants[44]) {
				animFrame = Screen.tick % constants[28];

				if (animFrame < constants[14]) {
					SpriteSheet2.drawFrame(g, constants[41], posX, posY, constants[2], constants[5]);
				} else if (animFrame < constants[30]) {
					SpriteSheet2.drawFrame(g, constants[31], posX, posY, constants[2], constants[5]);
				} else if (animFrame < constants[32]) {
					SpriteSheet2.drawFrame(g, constants[42], posX, posY, constants[2], constants[5]);
				} else if (animFrame < constants[15]) {
					SpriteSheet2.drawFrame(g, constants[33], posX, posY, constants[2], constants[5]);
				}
			}
			return;
		} else if (level > constants[9]) {
			g.drawScaledRegion(World.image, constants[2], spriteFrame * constants[45], constants[46], constants[45], colorIndex, posX, posY, constants[2]);
		} else if (level > constants[11] && level <= constants[9]) {
			g.drawScaledRegion(World.image, constants[2], constants[2], constants[22], constants[22], colorIndex, posX, posY, constants[2]);
		} else if (level > constants[13] && level <= constants[11]) {
			g.drawScaledRegion(World.image, constants[2], constants[2], constants[30], constants[30], colorIndex, posX, posY, constants[2]);
		} else if (level > 0 && level <= constants[13]) {
			g.drawScaledRegion(World.image, constants[2], constants[2], constants[30], constants[30], colorIndex, posX, posY, constants[2]);
		}

		// Every missile draws the whole shared particle list, so with several missiles alive each
		// particle is drawn several times per frame.
		for (int i = constants[2]; i < particles.size(); ++i) {
			AnimatedSprite spriteCheck = (AnimatedSprite) particles.elementAt(i);

			if (spriteCheck != null) {
				spriteCheck.draw(g);
			}
		}

	}
}
