/*
 * An Effect that keeps a list of Bounds2 particles around the camera and moves, recycles and draws
 * them by kind: kind 3 uses a wall tile strip and kind 1 an enemy tile strip, each built once and
 * shared by all instances. The constructor scatters particles at random cell-aligned spots near
 * the camera; update advances each one and respawns it through resetSprite once it leaves the
 * view; draw paints them after clearing translation and setting a clip. Positions are stored
 * multiplied by numbers[1] and divided back when compared or drawn. Other kinds do nothing in
 * update and draw.
 */
package game22;

import javax.microedition.lcdui.Image;

public final class WaveLayer extends Effect {

	/**
	 * Both defaults are overwritten by the constructor.
	 */
	private int count = numbers[0];
	private SyncVector sprites;
	private byte kind = (byte) numbers[0];

	public WaveLayer(byte kind, boolean horizontal, int initCount) {
		this.sprites = new SyncVector();
		this.kind = kind;
		this.count = initCount;
		switch (kind) {
		case 1: {
			// Kind 1 ignores the passed count and uses a table value; reassigning initCount also
			// changes the spawn loop bound below.
			this.count = initCount = numbers[1];
			// The strip is static and created lazily by the first kind-1 layer, then shared.
			if (enemySprites == null) {
				enemySprites = new ImageStrip(enemyImage, numbers[2], numbers[1]);
			}
			break;
		}
		case 3: {
			if (wallSprites == null) {
				wallSprites = new ImageStrip(wallImage, numbers[3], numbers[3]);
			}
			break;
		}
		}
		// Spawn x is camera x minus a margin plus a random whole number of cells across the
		// widened screen, then scaled by numbers[1]; resetSprite uses the same formula.
		for (int i = numbers[0]; i < initCount; ++i) {
			final Bounds2 sprite = new Bounds2((Game.cameraX - numbers[4]
					+ Trig.randomInt((GameScreen.screenWidth + numbers[5]) / numbers[3]) * numbers[3])
					* numbers[1],
					(Game.cameraY - numbers[4] + Trig.randomInt(GameScreen.screenHeight / numbers[3]) * numbers[3])
							* numbers[1]);
			if (kind == numbers[6]) {
				sprite.gap = Trig.randomInt(numbers[6]);
			} else {
				sprite.gap = Trig.randomInt(numbers[7]);
			}
			// Width is a base plus a random amount shifted left by numbers[8].
			sprite.spanWidth = numbers[2]
					+ (Trig.randomInt(numbers[6]) << numbers[8]);
			sprite.spanHeight = Trig.randomRange(numbers[9], numbers[10]);
			// A random starting phase within spanWidth keeps particles from animating in step.
			sprite.radius = Trig.randomInt(sprite.spanWidth);
			this.sprites.addElement(sprite);
		}
	}

	private void resetSprite(final Bounds2 sprite) {
		sprite.posX = (Game.cameraX - numbers[4]
				+ Trig.randomInt((GameScreen.screenWidth + numbers[5]) / numbers[3]) * numbers[3]) * numbers[1];
		// Here y is offset by GameScreen.centerY, whereas the constructor subtracts numbers[4].
		sprite.posY = (Game.cameraY - GameScreen.centerY
				+ Trig.randomInt(GameScreen.screenHeight / numbers[3]) * numbers[3]) * numbers[1];
		if (this.kind == numbers[6]) {
			sprite.gap = Trig.randomInt(numbers[6]);
		} else {
			sprite.gap = Trig.randomInt(numbers[7]);
		}
	}

	@Override
	public final void update() {
		switch (this.kind) {
		case 3: {
			int i = numbers[0];
			while (i < this.count) {
				final Bounds2 sprite = (Bounds2) this.sprites
						.elementAt(i);
				final Bounds2 current = sprite;
				current.posY += (sprite.gap + numbers[10]) * numbers[3];
				final Bounds2 shifted = sprite;
				// Addition binds tighter than the shift, so this is (gap + numbers[10]) <<
				// numbers[10].
				shifted.posX += sprite.gap + numbers[10] << numbers[10];
				// Respawns once the particle passes below the view; the threshold varies with gap.
				if (sprite.posY / numbers[1] > Game.cameraY + GameScreen.screenHeight
						- (numbers[6] - sprite.gap) * numbers[15]) {
					this.resetSprite(sprite);
				}
				// n is a parallax offset proportional to camera x and scaled by numbers[8] minus
				// gap.
				final int n = Game.cameraX * (numbers[8] - sprite.gap) * numbers[4]
						/ numbers[13];
				// Instead of respawning, particles past either side wrap by one widened screen
				// width.
				if (sprite.posX / numbers[1] + n < Game.cameraX
						- numbers[1]) {
					sprite.posX += (GameScreen.screenWidth + numbers[4])
							* numbers[1];
				}
				if (sprite.posX / numbers[1] + n > Game.cameraX
						+ GameScreen.screenWidth + numbers[1]) {
					sprite.posX -= (GameScreen.screenWidth + numbers[4])
							* numbers[1];
				}
				++i;
			}
			break;
		}
		case 1: {
			int i = numbers[0];
			while (i < this.count) {
				final Bounds2 sprite = (Bounds2) this.sprites
						.elementAt(i);
				final Bounds2 current = sprite;
				// Kind 1 falls by numbers[1] per update, drifts by spanHeight, and advances
				// radius, which wraps to zero at spanWidth.
				current.posY += numbers[1];
				final Bounds2 shifted = sprite;
				shifted.posX += sprite.spanHeight * numbers[1];
				final Bounds2 frame = sprite;
				frame.radius += numbers[10];
				if (sprite.radius >= sprite.spanWidth) {
					sprite.radius = numbers[0];
				}
				// Leaving the bottom, or going beyond centerX on either side, triggers a respawn.
				if (sprite.posY / numbers[1] > Game.cameraY
						+ GameScreen.screenHeight - (numbers[6] - sprite.gap) * numbers[5]
						|| sprite.posX / numbers[1] < Game.cameraX - GameScreen.centerX
						|| sprite.posX / numbers[1] > Game.cameraX + GameScreen.screenWidth	+ GameScreen.centerX) {
					// Only particles past a height threshold leave an OverlayPanel splash at world
					// coordinates before being reset.
					if (sprite.posY / numbers[1] > numbers[14]) {
						final int posX = sprite.posX / numbers[1] + Game.cameraX;
						final int posY = sprite.posY / numbers[1] + Game.cameraY;
						final Bounds2 splash = new Bounds2(
								posX, posY);
						splash.spanWidth = numbers[12];
						Trig.randomInt(numbers[7]);
						new OverlayPanel(this, splash, posX, posY);
					}
					this.resetSprite(sprite);
				}
				++i;
			}
			break;
		}
		}
	}

	@Override
	public final void draw(final ScaledGraphics g) {
		// Cancels any current translation so the coordinates below are relative to the canvas
		// origin.
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.setClip(numbers[0], numbers[11],
				GameScreen.screenWidth,	numbers[12] + GameScreen.screenHeight);
		switch (this.kind) {
		case 3: {
			for (int i = numbers[0]; i < this.count; ++i) {
				final Bounds2 sprite;
				// Wall particles with gap 0 are skipped.
				if ((sprite = (Bounds2) this.sprites
						.elementAt(i)).gap > 0) {
					Game.refresh();
					// Scroller.current is created on demand; its renderY drives the parallax shift
					// in x.
					if (Scroller.current == null) {
						Scroller.current = new Scroller();
					}
					wallSprites.drawTile(sprite.gap,
							Scroller.current.renderY
									* (numbers[8] - sprite.gap)
									* numbers[4]
									/ numbers[13]
									- Game.cameraX + sprite.posX
									/ numbers[1], sprite.posY
									/ numbers[1] - Game.cameraY, numbers[8],
							numbers[0], g);
				}
			}
			break;
		}
		case 1: {
			for (int i = numbers[0]; i < this.count; ++i) {
				final Bounds2 sprite = (Bounds2) this.sprites
						.elementAt(i);
				// The frame index maps the radius phase onto numbers[7] frames: radius 30,
				// spanWidth 40 and 4 frames give 30/10 = 3.
				enemySprites.drawTile(sprite.radius
						/ (sprite.spanWidth / numbers[7]), sprite.posX
						/ numbers[1] - Game.cameraX, sprite.posY
						/ numbers[1] - Game.cameraY, numbers[0],
						numbers[6], g);
			}
			break;
		}
		}
	}

	private static Image enemyImage;
	private static ImageStrip enemySprites;
	private static Image wallImage;
	private static ImageStrip wallSprites;
	private static String wallImageName;
	private static String enemyImageName;
	static {
		initStrings();
		initNumbers();
		new Scroller();
		wallImage = GameScreen.loadImage(wallImageName);
		enemyImage = GameScreen.loadImage(enemyImageName);
	}
	private static int numbers[];
	private static String strings;

	private static void initStrings() {
		wallImageName = decodeString(new byte[] {});
		enemyImageName = decodeString(new byte[] {});
		strings = decodeString(new byte[] { 57, 26, -116, -60, 127,
				-62, -119, 63, 10, 124, 10, 39, 102, 69, 30, 25, -23, -54,
				124, 0, 79, -110, -39, 45, 90, 76, -38, -32, -106, -107,
				46, 72, -103, -70, 44, 34, -38, 61, 108, 84, -87, -35, 111,
				-44, -58, -91, -2, -67, 14, -87, -33, 53, -86, 109, -95,
				-91, -70, -20, -65, -49, -10, -11, -114, 116, 121, 90, -52,
				-100, 63, 2, 73, -109, 29, -124 });
	}

	// Packs every four chars of the decoded string into one int.
	private static void initNumbers() {
		String s = WaveLayer.strings;
		WaveLayer.numbers = new int[s.length() / 4];
		for (int i = 0; i < WaveLayer.numbers.length; i++) {
			WaveLayer.numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16
					| s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}

	// Returns "" when the trailing 16-bit checksum does not match.
	private static String decodeString(byte data[]) {
		int i = data.length - 2;
		byte decoded[] = new byte[i];
		byte key[] = {};
		for (int j = 0; j < i; j++) {
			// Each payload byte is XORed with a position mask and key byte, then has another key
			// byte subtracted, all modulo 256.
			decoded[j] = (byte) ((data[j] & 0xff ^ (j * 13 & 0xff ^ key[(j * 7 + 3 & 0xf)] & 0xff))
					- (key[j & 0xf] & 0xff) & 0xff);
		}

		int k = 0;
		for (int l = 0; l < i; l++) {
			k = (k * 31 + (decoded[l] & 0xff)) & 0xffff;
		}

		// Compares against the trailing two bytes read as a big-endian 16-bit value.
		if (k != ((data[i] & 0xff) << 8 | data[i + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(decoded, 0, i, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
