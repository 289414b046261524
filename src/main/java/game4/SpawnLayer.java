/*
 * Animates a pool of Viewport particles whose behavior is chosen by the type byte. Type 1
 * particles drift down and sideways with a cycling animation counter, and when they leave the area
 * they may spawn a DummyNode effect before respawning. Type 3 particles fall at a
 * rotation-dependent speed and wrap horizontally with a parallax offset. originX and originY are
 * kept multiplied by numbers[1] and divided back to pixels for tests and drawing. The static block
 * decodes the image names and numbers, then loads both images; each ImageStrip is built on the
 * first construction of its type and shared by all instances.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class SpawnLayer
extends Layer {

	private byte type = (byte) numbers[0];
	private int count = numbers[0];
	private SynchronizedVector sprites;

	private static ImageStrip enemyAnim;
	private static ImageStrip shotAnim;
	private static Image enemyImage;
	private static Image shotImage;
	private static String enemyImageName;
	private static String shotImageName;

	static {
		initStrings();
		initNumbers();
		new Scroller();
		shotImage = GameScreen.loadImage(shotImageName);
		enemyImage = GameScreen.loadImage(enemyImageName);
	}

	public SpawnLayer(byte type, boolean mirrored, int count) {
		this.sprites = new SynchronizedVector();
		this.type = type;
		this.count = count;
		switch (this.type) {
			case 1:
				// For type 1 the count argument is replaced by numbers[1], and the local is
				// updated too, so the loop below builds that many particles.
				this.count = count = numbers[1];
				if (enemyAnim == null) {
					enemyAnim = new ImageStrip(enemyImage, numbers[2], numbers[1]);
				}
				break;
			case 3:
				if (shotAnim == null) {
					shotAnim = new ImageStrip(shotImage, numbers[3], numbers[3]);
				}
				break;
		}
		// Each start position is a random multiple of numbers[3] within a band numbers[5] wider
		// than the screen, starting numbers[4] left of and above the view, then scaled up by
		// numbers[1].
		for (int i = numbers[0]; i < count; i++) {
			Viewport particle = new Viewport(
					(World.viewX
							- numbers[4]
							+ TrigTables.randomInt(
									(GameScreen.screenWidth + numbers[5])
											/ numbers[3]) * numbers[3])
											* numbers[1],

					(World.viewY
							- numbers[4]
							+ TrigTables.randomInt(
									GameScreen.screenHeight / numbers[3]) * numbers[3])
											* numbers[1]);
			// rotation acts as a depth level: it moves the bottom cutoff in type 1 and sets speed,
			// parallax, visibility and frame row in type 3.
			if (this.type == numbers[6]) {
				particle.rotation = TrigTables.randomInt(numbers[6]);
			
			} else {
				particle.rotation = TrigTables.randomInt(numbers[7]);
			}
			// width is the cycle length of the radius counter; starting radius at a random point
			// within it keeps the particles out of step.
			particle.width = numbers[2]
					+ (TrigTables.randomInt(numbers[6]) << numbers[8]);
			// height becomes the per-update horizontal drift in type 1.
			particle.height = TrigTables.randomRange(numbers[9], numbers[10]);
			particle.radius = TrigTables.randomInt(particle.width);
			this.sprites.addElement(particle);
		}
	}

	private void moveSprite(Viewport particle) {
		particle.originX = (World.viewX
				- numbers[4]
				+ TrigTables.randomInt(
						(GameScreen.screenWidth + numbers[5])
								/ numbers[3]) * numbers[3]) * numbers[1];
		// Respawns use halfHeight above the view for y, not numbers[4] as the constructor does.
		particle.originY = (World.viewY
				- GameScreen.halfHeight
				+ TrigTables.randomInt(
						GameScreen.screenHeight / numbers[3]) * numbers[3]) * numbers[1];
		if (this.type == numbers[6]) {
			particle.rotation = TrigTables.randomInt(numbers[6]);
		
		} else {
			particle.rotation = TrigTables.randomInt(numbers[7]);
		}
	}

	@Override
	public final void update() {
		SpawnLayer particle = this;

		// Types other than 1 and 3 match no case, so their particles stay still.
		switch (this.type) {
		
			case 1:
				for (int i = numbers[0]; i < particle.count; i++) {
					Viewport cursor = (Viewport) particle.sprites.elementAt(i);

					cursor.originY += numbers[1];

					cursor.originX += cursor.height * numbers[1];

					// radius counts up by numbers[10] and wraps to numbers[0] once it reaches
					// width; draw divides it by width/numbers[7] to pick a frame, e.g. a width of
					// 40 with a divisor of 10 turns radius 25 into frame 2.
					cursor.radius += numbers[10];

					if (cursor.radius >= cursor.width) {
						cursor.radius = numbers[0];
					}
					// A particle is out when it falls past a rotation-dependent bottom cutoff or
					// drifts more than half a screen beyond either side.
					if ((cursor.originY / numbers[1] > World.viewY + GameScreen.screenHeight
							- (numbers[6] - cursor.rotation) * numbers[5])
							|| cursor.originX
									/ numbers[1] < World.viewX - GameScreen.halfWidth
							|| cursor.originX
									/ numbers[1] > World.viewX + GameScreen.screenWidth + GameScreen.halfWidth) {
						// Only particles past numbers[14] leave an effect; its position adds the
						// view origin back onto the pixel coordinates.
						if (cursor.originY / numbers[1] > numbers[14]) {
							int x = cursor.originX / numbers[1] + World.viewX;
							int y = cursor.originY / numbers[1] + World.viewY;
							Viewport eff = new Viewport(x, y);
							eff.width = numbers[12];
							TrigTables.randomInt(numbers[7]);
							new DummyNode(particle, eff, x, y);
						}
						particle.moveSprite(cursor);
					}
				}
				return;
		
			case 3:
				for (int i = numbers[0]; i < particle.count; i++) {
					Viewport cursor = (Viewport) particle.sprites.elementAt(i);

					// Both steps scale with rotation; x uses a shift by numbers[10] instead of a
					// multiply.
					cursor.originY += (cursor.rotation + numbers[10]) * numbers[3];

					cursor.originX += (cursor.rotation + numbers[10]) << numbers[10];

					if ((cursor.originY / numbers[1] > World.viewY + GameScreen.screenHeight
							- (numbers[6] - cursor.rotation) * numbers[15])) {
						particle.moveSprite(cursor);
					}

					// The parallax offset scales with viewX and with numbers[8] minus rotation;
					// multiplying before dividing by numbers[13] keeps precision, and the division
					// truncates toward zero.
					int auxx = World.viewX * (numbers[8] - cursor.rotation)
							* numbers[4] / numbers[13];

					// Each wrap moves a particle by the screen width plus numbers[4], so one
					// leaving one side reappears on the other, with at most one wrap per side per
					// update.
					if ((cursor.originX / numbers[1] + auxx < World.viewX - numbers[1])) {

						cursor.originX += (GameScreen.screenWidth + numbers[4]) * numbers[1];

					}
					if ((cursor.originX / numbers[1] + auxx > World.viewX + GameScreen.screenWidth + numbers[1])) {

						cursor.originX -= (GameScreen.screenWidth + numbers[4]) * numbers[1];

					}
				}
				break;
		}
	}

	@Override
	public final void draw(ScaledGraphics g) {
		// Undoing the current translation lets particles draw in screen coordinates; the clip
		// starts at row numbers[11] and runs numbers[12] rows past the screen.
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.setClip(numbers[0], numbers[11], GameScreen.screenWidth, GameScreen.screenHeight + numbers[12]);
		SpawnLayer particle = this;


		switch (this.type) {
	
			case 1:
				for (int i = numbers[0]; i < particle.count; i++) {
					Viewport cursor = (Viewport) particle.sprites.elementAt(i);

					enemyAnim.drawRow(cursor.radius / (cursor.width / numbers[7]),
							cursor.originX / numbers[1] - World.viewX,
							cursor.originY / numbers[1] - World.viewY,
							numbers[0], numbers[6], g);
				}
				return;
		
			case 3:
				for (int i = numbers[0]; i < particle.count; i++) {
					Viewport cursor = (Viewport) particle.sprites.elementAt(i);
					// In type 3 only particles with a positive rotation are drawn, and rotation
					// picks the frame row.
					if (cursor.rotation > 0) {
						// World.refresh runs, and Scroller.instance is created if needed, before
						// scrollX is read; draw takes parallax from scrollX, while update uses
						// World.viewX.
						World.refresh();
						if (Scroller.instance == null) {
							Scroller.instance = new Scroller();
						}
						int ox = Scroller.instance.scrollX * (numbers[8] - cursor.rotation)
								* numbers[4] / numbers[13];
						int auxx = ox

								- World.viewX;

						particle.shotAnim.drawRow(cursor.rotation, auxx + cursor.originX / numbers[1],
								cursor.originY / numbers[1] - World.viewY,
								numbers[8], numbers[0], g);
					}
				}
				break;
		}
	}

	private static int[] numbers;
	private static String encodedNumbers;
	private static void initStrings() {
		// The image names must be set here, because the static block loads the images right after
		// this returns.
		shotImageName = decodeString(new byte[] {});
		enemyImageName = decodeString(new byte[] {});
		byte[] encoded = new byte[] {
				57, 26, -116, -60, 127, -62, -119, 63, 10, 124, 10, 39, 102, 69, 30, 25, -23, -54, 124, 0, 79, -110,
				-39,
				45, 90, 76, -38, -32, -106, -107, 46, 72, -103, -70, 44, 34, -38, 61, 108, 84, -87, -35, 111, -44, -58,
				-91, -2, -67, 14, -87, -33, 53, -86, 109, -95, -91, -70, -20, -65, -49, -10, -11, -114, 116, 121, 90,
				-52, -100, 63, 2, 73, -109, 29, -124
		};
		encodedNumbers = decodeString(encoded);
	}

	// Unpacks four chars of the decoded string into each int.
	private static void initNumbers() {
		String enc = encodedNumbers;
		int len = enc.length() / 4;
		numbers = new int[len];
		for (int i = 0; i < len; i++) {
			numbers[i] = (enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16) | (enc.charAt(i * 4 + 2) << 8)
					| enc.charAt(i * 4 + 3);
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum.
	private static String decodeString(byte[] data) {
		int len = data.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[] {};

		for (int i = 0; i < len; i++) {
			int enc = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
			int k = key[(i * 7 + 3) & 0x0F] & 0xFF;
			int d = key[i & 0x0F] & 0xFF;
			result[i] = (byte) (((enc ^ k) - d) & 0xFF);
		}

		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
		}

		int storedSum = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (sum != storedSum) {
			return "";
		}

		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

}
