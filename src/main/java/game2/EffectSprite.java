/*
 * Animated sprite effects that four static factories place on the shared Effect.activeEffects
 * list, each with a Model taken from World.animationTable. An effect either follows a Player or
 * stays at a fixed point. It ends either when a wall-clock deadline passes, which only addTimed
 * sets, or after a count of passes through the model's parts. update advances the frame and
 * removes finished effects, while draw positions the current part and culls it.
 */
package game2;

public final class EffectSprite extends Effect {
	/**
	 * Its sign mirrors offsetX in draw, and draw also compares it with constants[0] to choose a
	 * Renderer argument.
	 */
	private int direction = EffectSprite.constants[0];
	private int baseY;
	private Model animation;
	private static int guardValue;
	private static String initText;
	private Player target;
	private short repeatsLeft = (short)EffectSprite.constants[1];
	/**
	 * Zero makes update count passes; any other value is a deadline in currentTimeMillis terms.
	 */
	private long expireTime = 0L;
	private int frameIndex;
	private static int[] constants;
	private int baseX;

	static {
		// initConstants reads initText, and the instance field initializers read constants, so
		// this order must hold.
		initTextFields();
		initConstants();
	}

	// Decodes an obfuscated string; yields "" when the trailing checksum does not match.
	private static String decodeString(byte[] bytes) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		int length = bytes.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};

		for(int i = 0; i < length; ++i) {
			// Each output byte depends on its position through i*13 and on two key lookups masked
			// to 16 slots; the trailing two bytes hold a big-endian 16-bit checksum.
			decoded[i] = (byte)((bytes[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
		}

		int checksum = 0;

		for(int j = 0; j < length; ++j) {
			// Decoded bytes 1 and 2 give 1, then 1*31+2 = 33, which matches trailing bytes 0x00
			// 0x21.
			checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
		}

		if(checksum != ((bytes[length] & 255) << 8 | bytes[length + 1] & 255)) {
			return "";
		} else {
			try {
				return new String(decoded, 0, length, "UTF-8");
			} catch (Exception ex) {
				return "";
			}
		}
	}

	// Packs every four chars of initText into one int constant.
	private static void initConstants() {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		String text = initText;
		int count = text.length() / 4;
		constants = new int[count];

		for(int k = 0; k < count; ++k) {
			// Packing is big-endian, so "ABCD" becomes 0x41424344; a 10-character text yields two
			// constants and drops the rest.
			constants[k] = text.charAt(k * 4) << 24 | text.charAt(k * 4 + 1) << 16 | text.charAt(k * 4 + 2) << 8 | text.charAt(k * 4 + 3);
		}

	}

	public static void addTimed(int index, Player target, int duration) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		EffectSprite effect;
		(effect = new EffectSprite()).animation = World.animationTable[index];
		effect.target = target;
		// duration*constants[2] is computed in int arithmetic before it is widened to long.
		effect.expireTime = System.currentTimeMillis() + (long)(duration * constants[2]);
		Effect.activeEffects.addElement(effect);
	}

	public static void addPositioned(int index, int baseX, int baseY, int repeats, byte direction) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		EffectSprite effect;
		(effect = new EffectSprite()).animation = World.animationTable[index];
		effect.baseX = baseX;
		effect.baseY = baseY;
		effect.repeatsLeft = (short)repeats;
		effect.direction = direction;
		Effect.activeEffects.addElement(effect);
	}

	public static void addFollowing(int index, Player target, int repeats) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		EffectSprite effect;
		(effect = new EffectSprite()).animation = World.animationTable[index];
		effect.target = target;
		effect.repeatsLeft = (short)repeats;
		Effect.activeEffects.addElement(effect);
	}

	@Override
	public final void draw(Graphics2 graphics) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		// Copying the position every frame makes the sprite track a moving target.
		if(this.target != null) {
			this.baseX = this.target.x;
			this.baseY = this.target.y;
		}

		int x = this.baseX + this.animation.parts[this.frameIndex].offsetX * this.direction;
		int y = this.baseY + this.animation.parts[this.frameIndex].offsetY;
		if(GameCanvas.isInsideView(x, y)) {
			Renderer.draw(graphics, this.animation.parts[this.frameIndex].frame, x, y, this.direction == constants[0] ? constants[1] : constants[3], constants[4]);
		}

	}

	private static void initTextFields() {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		initText = decodeString(new byte[]{});
	}

	public static void addAt(int index, int baseX, int baseY, int repeats) {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		EffectSprite effect;
		(effect = new EffectSprite()).animation = World.animationTable[index];
		effect.baseX = baseX;
		effect.baseY = baseY;
		effect.repeatsLeft = (short)repeats;
		Effect.activeEffects.addElement(effect);
	}

	@Override
	public final void update() {
		if(guardValue != guardValue) {
			int guard = guardValue;
		}

		// Timed effects loop without counting passes until the current time is strictly past
		// expireTime.
		if(this.expireTime != 0L) {
			this.frameIndex += constants[0];
			if(this.frameIndex >= this.animation.parts.length) {
				this.frameIndex = constants[1];
			}

			if(System.currentTimeMillis() - this.expireTime > 0L) {
				if(this.animation.count == constants[5]) {
					GameCanvas.skipRender = constants[1] != 0;
				}

				Effect.activeEffects.removeElement(this);
			}
		} else {
			this.frameIndex += constants[0];
			if(this.frameIndex >= this.animation.parts.length) {
				// repeatsLeft is checked only when a pass ends, so a value of zero or less still
				// lets one pass play.
				this.repeatsLeft -= constants[0];
				if(this.repeatsLeft <= 0) {
					if(this.animation.count == constants[5]) {
						GameCanvas.skipRender = constants[1] != 0;
					}

					Effect.activeEffects.removeElement(this);
				} else {
					this.frameIndex = constants[1];
				}
			}
		}

		// Periodically drop effects whose target is no longer in the world.
		if(GameCanvas.frameCounter % constants[6] == 0 && this.target != null && this.target != Player.getInstance() && !World.units.contains(this.target)) {
			Effect.activeEffects.removeElement(this);
		}

	}
}
