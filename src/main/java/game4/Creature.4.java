/*
 * Draws one creature per call: its body, a vertical bob, an optional health bar, a text label and
 * status markers, all placed from posX and posY. draw does nothing unless isOnScreen() holds. It
 * then picks one of several body-drawing paths by kind, state and active, and stacks the bar and
 * markers above the body using the cached barWidth and barOffset. Fields such as animStep,
 * animStep2, animFrame2, barWidth and barOffset keep their values between calls, so each call both
 * advances animation and reuses sizes measured earlier. Timing comes from GameScreen.frameCounter
 * and from the wall clock measured against lastTime.
 */
package game4;

public final class Creature extends EntityLayer {
	public Unit linkedUnit;
	private Controller controller;
	public Unit attackTarget;
	private static int guardValue;
	/**
	 * Read by draw to pick the body transform: a positive value selects constants[1] instead of
	 * constants[18], and in the part-assembly path a value equal to constants[0] mirrors each
	 * part.
	 */
	public int facing2 = constants[0];
	public int kind;
	private int animFrame2;
	public int facing;
	/**
	 * Zero means not yet measured; inactive creatures fill it from the first image of their sprite
	 * set, active ones are reset to constants[63] on each draw.
	 */
	public int barWidth;
	/**
	 * Indexed by kind; draw takes the images used for plain body drawing and for bar sizing from
	 * here.
	 */
	public static SpriteData2[] channels;
	/**
	 * Index into Unit.byteTable for the bob offset; a negative value leaves the draw y at posY.
	 */
	private byte animStep;
	public boolean ducking;
	public int barOffset;
	private Unit mainTrack;
	private static int[] constants;
	public int maxHealth;
	private Unit goal;
	public int state;
	public boolean attacking;
	public boolean grounded;
	private long lastHitTime;
	/**
	 * Step into the sprite set's palette, whose entries are frame numbers copied into animFrame2.
	 */
	private int animStep2;
	public int health;
	/**
	 * Also used as an index into StringTable.labels, so only values with a label entry can be
	 * shown.
	 */
	public short amplitude;
	/**
	 * Start time for the timed shrinking draw used by kinds constants[13] and constants[14].
	 */
	private long lastTime;
	public boolean dying;
	public boolean hasCarry;
	public static Unit defaultMap;
	public int posY;
	public boolean active;
	public int posX;
	public final void draw(ScaledGraphics canvas) {
		// Always false.
		if (guardValue != guardValue) {
			int value = guardValue;
		}

		// i becomes the body's draw y, posY plus the bob offset; posX is never adjusted.
		int i = this.posY;

		// Off-screen creatures draw nothing and also advance no animation, so their bob pauses
		// until they return.
		if (isOnScreen()) {
			// Only these four kinds bob; animStep steps by constants[0] per drawn frame and wraps
			// to constants[1] once past the table's last usable index.
			if (this.kind == constants[114] || this.kind == constants[115] || this.kind == constants[116]
					|| this.kind == constants[117]) {
				this.animStep += constants[0];

				if (this.animStep > Unit.byteTable.length - constants[0]) {
					this.animStep = (byte) constants[1];
				}
			}

			// Any kind whose animStep is negative skips the table lookup, so its y stays at posY.
			if (this.animStep >= 0) {
				i += Unit.byteTable[this.animStep];
			}

			SpriteData2 spriteSet = channels[this.kind];

			// Inactive creatures measure their first image once and cache it; a measured zero is
			// measured again on the next frame.
			if (!this.active) {
				if (this.barWidth == 0) {
					this.barWidth = ScaledGraphics.getImageWidth(spriteSet.images[constants[1]]);
				}

				if (this.barOffset == 0) {
					this.barOffset = ScaledGraphics.getImageHeight(spriteSet.images[constants[1]]);
				}
			} else {
				this.barWidth = constants[63];
				this.barOffset = constants[63];
			}

			// drawBody runs before the sprite and drawOverlay after it, so the overlay lands on
			// top.
			drawBody(canvas, this.posX, i, constants[1]);

			try {
				// Transform for whole-image draws: constants[18] by default, constants[1] when
				// facing2 is positive or for kind constants[119] regardless of facing.
				int bdnymirror = constants[18];

				if (this.facing2 > 0) {
					bdnymirror = constants[1];
				}

				if (this.kind == constants[119]) {
					bdnymirror = constants[1];
				}

				// Timed shrink: time since lastTime picks full height below 400 ms, height times
				// constants[12] over constants[17] below 800 ms, height over constants[12] below
				// 1200 ms, and no body after that. For example, 500 ms elapsed takes the second
				// band. lastTime is not changed here.
				if ((this.kind == constants[13] || this.kind == constants[14]) && this.state == constants[0]) {
					long x = System.currentTimeMillis();

					if (x - this.lastTime < 400L) {
						canvas.drawRegion(spriteSet.images[this.animFrame2], constants[1], constants[1],
								ScaledGraphics.getImageWidth(spriteSet.images[this.animFrame2]),
								ScaledGraphics.getImageHeight(spriteSet.images[this.animFrame2]), bdnymirror,
								this.posX, i, Tables.shiftA);
					} else if (x - this.lastTime < 800L) {
						// Multiplying before dividing keeps integer precision in the scaled
						// height.
						canvas.drawRegion(spriteSet.images[this.animFrame2], constants[1], constants[1],
								ScaledGraphics.getImageWidth(spriteSet.images[this.animFrame2]),
								constants[12] * ScaledGraphics.getImageHeight(spriteSet.images[this.animFrame2]) / constants[17], bdnymirror, // Height
								this.posX, i, Tables.shiftA);
					} else if (x - this.lastTime < 1200L) {
						canvas.drawRegion(spriteSet.images[this.animFrame2], constants[1], constants[1],
								ScaledGraphics.getImageWidth(spriteSet.images[this.animFrame2]),
								ScaledGraphics.getImageHeight(spriteSet.images[this.animFrame2]) / constants[12],
								bdnymirror, // Height
								this.posX, i, Tables.shiftA);
					}

					// Effect frames cycle on frameCounter modulo constants[8]; three bands select
					// frames constants[120] to constants[122], and residues at or beyond
					// constants[44] draw no effect.
					if (GameScreen.frameCounter % constants[8] < constants[18]) {
						SpriteSheet.drawFrame(canvas, constants[120], this.posX, i, constants[1], Tables.shiftA);
					} else if (GameScreen.frameCounter % constants[8] < constants[45]) {
						SpriteSheet.drawFrame(canvas, constants[121], this.posX, i, constants[1], Tables.shiftA);
					} else if (GameScreen.frameCounter % constants[8] < constants[44]) {
						SpriteSheet.drawFrame(canvas, constants[122], this.posX, i, constants[1], Tables.shiftA);
					}
				} else if (this.active) {
					// Active creatures are assembled from parts; when the sprite set has no parts,
					// no body is drawn.
					if (getSpriteSet().parts != null) {
						// Kinds below constants[113] draw the current animFrame2 without advancing
						// it; the other kinds animate through the palette.
						if (this.kind < constants[113]) {
							TileData tileData = getSpriteSet().parts[this.animFrame2];

							// Each part looks up its source region through flags and animations
							// and is offset horizontally by shortsB and vertically by shortsA;
							// facing the other way subtracts shortsB and changes the transform and
							// anchor.
							for (int partIndex = constants[1]; partIndex < tileData.shortsB.length; ++partIndex) {
								SpriteData2 spriteData = getSpriteSet();
								byte animIndex = tileData.flags[partIndex];
								Bounds bound = spriteData.animations[animIndex];

								if (this.facing2 > 0) {
									canvas.drawRegion(getSpriteSet().images[constants[1]], bound.y, bound.x, bound.width,
											bound.height, constants[1],
											this.posX + tileData.shortsB[partIndex],
											i + tileData.shortsA[partIndex] - constants[0], constants[52]);
								} else {
									canvas.drawRegion(getSpriteSet().images[constants[1]], bound.y, bound.x, bound.width,
											bound.height, constants[18],
											this.posX - tileData.shortsB[partIndex],
											i + tileData.shortsA[partIndex] - constants[0], constants[47]);
								}
							}
						} else {
							try {
								// The frame advances on every constants[18]-th frame unless state
								// is constants[12], wrapping animStep2 at the palette's end.
								if (GameScreen.frameCounter % constants[18] == 0 && this.state != constants[12]) {
									this.animStep2 += constants[0];

									if (this.animStep2 > this.getSpriteSet().palette.length - constants[0]) {
										this.animStep2 = constants[1];
									}

									this.animFrame2 = this.getSpriteSet().palette[this.animStep2];
								}

								TileData tileData = this.getSpriteSet().parts[this.animFrame2];

								for (int m = constants[1]; m < tileData.shortsB.length; ++m) {
									// Parts whose tileBytes entry is zero are skipped.
									if (tileData.tileBytes[m] != 0) {
										SpriteData2 spriteData = this.getSpriteSet();
										byte animIndex = tileData.flags[m];
										Bounds bound = spriteData.animations[animIndex];
										int flip = bound.y;
										int imgpx = bound.x;
										int regwidth = bound.width;
										int regheight = bound.height;
										int atx = tileData.shortsB[m];
										int aty = 0 + tileData.shortsA[m];

										// Clamps the source region to the first image: an origin
										// beyond the image resets to constants[1], and the size is
										// trimmed to fit. Example: image width 64, origin 50 and
										// width 20 give width 14.
										if (flip > this.getSpriteSet().images[constants[1]].getWidth()) {
											flip = constants[1];
										}

										if (imgpx > this.getSpriteSet().images[constants[1]].getHeight()) {
											imgpx = constants[1];
										}

										if (flip + regwidth > this.getSpriteSet().images[constants[1]].getWidth()) {
											regwidth = this.getSpriteSet().images[constants[1]].getWidth() - flip;
										}

										if (imgpx + regheight > this.getSpriteSet().images[constants[1]].getHeight()) {
											regheight = this.getSpriteSet().images[constants[1]].getHeight() - imgpx;
										}

										int rotate;

										// mapBytes chooses the part's starting transform.
										if (tileData.mapBytes[m] == constants[0]) {
											rotate = constants[18];
										} else {
											rotate = constants[1];
										}

										// When mirrored, the transform is swapped and atx shifted
										// by the region width so the part lands on the mirrored
										// side. Example: atx 10 and width 6 with transform
										// constants[1] become atx -16.
										if (this.facing2 == constants[0]) {
											if (rotate == constants[18]) {
												rotate = constants[1];
												atx += regwidth;
											} else {
												rotate = constants[18];
												atx = -(atx + regwidth);
											}
										}

										// Uses posY plus aty rather than i, so parts ignore the
										// bob offset.
										canvas.drawRegion(this.getSpriteSet().images[constants[1]], flip, imgpx, regwidth,
												regheight, rotate, this.posX + atx, this.posY + aty, constants[1]);
									}
								}
							} catch (Exception ignored) {
							}

							// drawFrames runs after the parts, so its output sits on top of them.
							drawFrames(canvas);
						}
					}
				} else if (this.kind == constants[3] && this.state != constants[8]) {
					canvas.drawRegion(spriteSet.images[this.animFrame2], constants[1], constants[1],
							ScaledGraphics.getImageWidth(spriteSet.images[this.animFrame2]),
							ScaledGraphics.getImageHeight(spriteSet.images[this.animFrame2]), bdnymirror, this.posX, i,
							Tables.shiftA);
				} else {
					canvas.drawRegion(spriteSet.images[this.animFrame2], constants[1], constants[1],
							ScaledGraphics.getImageWidth(spriteSet.images[this.animFrame2]),
							ScaledGraphics.getImageHeight(spriteSet.images[this.animFrame2]), bdnymirror, this.posX, i,
							Tables.shiftA);
				}

				// Inside the outer try, so an exception from any earlier body drawing also skips
				// the overlay; the bar and markers below still draw.
				drawOverlay(canvas, this.posX, i, constants[1]);
			} catch (Exception ignored) {
			}

			// Starts at the body y; kinds constants[73] and constants[79] move it by constants[52]
			// before the bar and label are placed.
			int currentImageHeight = i;

			// The bar appears only for the creature equal to Unit.getInstance().activeOrder whose
			// state is not constants[0]; every other creature gets at most the label and markers.
			if (Unit.getInstance().activeOrder != null && Unit.getInstance().activeOrder.equals(this)
					&& this.state != constants[0]) {
				// The active and inactive bars differ in that the inactive one halves barWidth for
				// kinds above constants[56].
				if (this.active) {
					// Dividing by the larger of maxHealth and health caps the percentage at 100.
					// Example: health 30 of 120 gives 25, and health 150 of 120 gives 100. A
					// divisor of zero gives a percentage of zero rather than throwing out of draw,
					// which this code, being outside the try, would do.
					int maxHitValue = this.maxHealth;

					if (this.maxHealth < this.health) {
						maxHitValue = this.health;
					}

					int relativeHealth = maxHitValue == 0 ? 0 : (int) ((long) this.health * 100L / (long) maxHitValue);
					int h1 = this.barWidth;
					int barHeight = constants[45];

					// These amplitudes widen the bar by half its width and switch to the taller
					// height constants[44].
					if (this.amplitude == constants[0] || this.amplitude == constants[18]
							|| this.amplitude == constants[12] || this.active) {
						h1 += h1 / constants[18];
						barHeight = constants[44];
					}

					// Two extra units of width; the filled width w scales with relativeHealth over
					// constants[9] and never drops below constants[18], so a nearly empty bar
					// stays visible.
					h1 += 2;
					int w = h1 * relativeHealth / constants[9];

					if (w < constants[18]) {
						w = constants[18];
					}

					if (this.kind == constants[73] || this.kind == constants[79]) {
						currentImageHeight = i - constants[52];
					}

					// These two kinds show a sprite frame in place of the bar.
					if (this.kind == constants[57] || this.kind == constants[85]) {
						SpriteSheet.drawFrame(canvas, constants[124], this.posX, currentImageHeight - this.barOffset,
								constants[1], constants[125]);
					} else {
						// Background, then the fill, then the border on one rectangle; this order
						// keeps the fill over the background and the outline on top.
						canvas.setColor(constants[123]); // Health Bar BG
						// The left edge sits half the bar width left of posX, less constants[0],
						// so the bar is centred on the creature.
						canvas.fillRect(this.posX - h1 / constants[18] - constants[0],
								currentImageHeight - this.barOffset - constants[54], h1, barHeight);
						canvas.setColor(getHealthColor());
						canvas.fillRect(this.posX - h1 / constants[18] - constants[0],
								currentImageHeight - this.barOffset - constants[54], w, barHeight);
						canvas.setColor(constants[1]); // Border
						canvas.drawRect(this.posX - h1 / constants[18] - constants[0],
								currentImageHeight - this.barOffset - constants[54], h1, barHeight);
					}
				} else {
					int maxHitValue = this.maxHealth;

					if (this.maxHealth < this.health) {
						maxHitValue = this.health;
					}

					int relativeHealth = maxHitValue == 0 ? 0 : (int) ((long) this.health * 100L / (long) maxHitValue);
					int h = this.barWidth;

					// Inactive kinds above constants[56] start from half of barWidth.
					if (this.kind > constants[56]) {
						h = this.barWidth / constants[18];
					}

					int barHeight = constants[45];

					if (this.amplitude == constants[0] || this.amplitude == constants[18]
							|| this.amplitude == constants[12] || this.active) {
						h += h / constants[18];
						barHeight = constants[44];
					}

					h += 2;
					int w = h * relativeHealth / constants[9];

					if (w < constants[18]) {
						w = constants[18];
					}

					if (this.kind == constants[73] || this.kind == constants[79]) {
						currentImageHeight = i - constants[52];
					}

					if (this.kind == constants[57] || this.kind == constants[85]) {
						SpriteSheet.drawFrame(canvas, constants[124], this.posX, currentImageHeight - this.barOffset,
								constants[1], constants[125]);
					} else {
						canvas.setColor(constants[123]); // Health Bar BG
						canvas.fillRect(this.posX - h / constants[18] - constants[0],
								currentImageHeight - this.barOffset - constants[54], h, barHeight);
						canvas.setColor(getHealthColor());
						canvas.fillRect(this.posX - h / constants[18] - constants[0],
								currentImageHeight - this.barOffset - constants[54], w, barHeight);
						canvas.setColor(constants[1]); // Border
						canvas.drawRect(this.posX - h / constants[18] - constants[0],
								currentImageHeight - this.barOffset - constants[54], h, barHeight);
					}
				}

				// With a bar shown, the label sits constants[126] above the bar offset and the
				// attack marker constants[128] above it; with no amplitude, the marker uses
				// constants[53].
				if (this.amplitude > 0) {
					if (this.amplitude == constants[0]) {
						// Only amplitudes constants[0], constants[18] and constants[12] draw a
						// label, the last with titleFont.
						BitmapFont.footerFont.drawTextOutlined(canvas, StringTable.labels[this.amplitude], this.posX,
								currentImageHeight - this.barOffset - constants[126], constants[18],
								BitmapFont.labelFont);
					} else if (this.amplitude == constants[18]) {
						BitmapFont.footerFont.drawTextOutlined(canvas, StringTable.labels[this.amplitude], this.posX,
								currentImageHeight - this.barOffset - constants[126], constants[18],
								BitmapFont.labelFont);
					} else if (this.amplitude == constants[12]) {
						BitmapFont.titleFont.drawTextOutlined(canvas, StringTable.labels[this.amplitude], this.posX,
								currentImageHeight - this.barOffset - constants[126], constants[18],
								BitmapFont.labelFont);
					}

					if (this.attacking) {
						SpriteSheet.drawFrame(canvas, constants[127], this.posX,
								currentImageHeight - this.barOffset - constants[128], constants[1], constants[125]);
					}
				} else if (this.attacking) {
					SpriteSheet.drawFrame(canvas, constants[127], this.posX,
							currentImageHeight - this.barOffset - constants[53], constants[1], constants[125]);
				}
			} else if (this.amplitude > 0) {
				if (this.amplitude == constants[0]) {
					BitmapFont.footerFont.drawTextOutlined(canvas, StringTable.labels[this.amplitude], this.posX, i
							- this.barOffset - constants[52], constants[18], BitmapFont.labelFont);
				} else if (this.amplitude == constants[18]) {
					BitmapFont.footerFont.drawTextOutlined(canvas, StringTable.labels[this.amplitude], this.posX, i
							- this.barOffset - constants[52], constants[18], BitmapFont.labelFont);
				} else if (this.amplitude == constants[12]) {
					BitmapFont.titleFont.drawTextOutlined(canvas, StringTable.labels[this.amplitude], this.posX, i
							- this.barOffset - constants[52], constants[18], BitmapFont.labelFont);
				}

				if (this.attacking) {
					SpriteSheet.drawFrame(canvas, constants[127], this.posX, i - this.barOffset - constants[129],
							constants[1], constants[125]);
				}
			} else if (this.attacking) {
				SpriteSheet.drawFrame(canvas, constants[127], this.posX, i - this.barOffset - constants[17],
						constants[1], constants[125]);
			}

			// Alternates two frames on frameCounter modulo constants[18], halfway up the body.
			if (this.grounded) {
				if (GameScreen.frameCounter % constants[18] == 0) {
					SpriteSheet.drawFrame(canvas, constants[130], this.posX, i - this.barOffset / constants[18],
							constants[1], constants[12]);
				} else {
					SpriteSheet.drawFrame(canvas, constants[131], this.posX, i - this.barOffset / constants[18],
							constants[1], constants[12]);
				}
			}

			// Drawn at the body position itself rather than above the bar.
			if (this.ducking) {
				SpriteSheet.drawFrame(canvas, constants[132], this.posX, i, constants[1], constants[125]);
			}

			// Cycles three frames over frameCounter modulo constants[44], two matched residues per
			// frame; residues matched by no branch draw nothing.
			if (this.hasCarry) {
				int a = GameScreen.frameCounter % constants[44];

				if (a == 0 || a == constants[0]) {
					SpriteSheet.drawFrame(canvas, constants[135], this.posX, i - this.barOffset - constants[17],
							constants[1], constants[12]);
				} else if (a == constants[18] || a == constants[12]) {
					SpriteSheet.drawFrame(canvas, constants[134], this.posX, i - this.barOffset - constants[17],
							constants[1], constants[12]);
				} else if (a == constants[45] || a == constants[17]) {
					SpriteSheet.drawFrame(canvas, constants[133], this.posX, i - this.barOffset - constants[17],
							constants[1], constants[12]);
				}
			}

			// Cycles frames constants[136] to constants[139] on frameCounter modulo constants[49];
			// each group of four residues places them at a different spot around the body, using
			// half barWidth sideways and barOffset upward. Residues matched by no branch draw
			// nothing.
			if (this.dying) {
				int a = GameScreen.frameCounter % constants[49];

				if (a == 0) {
					SpriteSheet.drawFrame(canvas, constants[136], this.posX - this.barWidth / constants[18],
							i - this.barOffset + this.barOffset / constants[45], constants[1], constants[12]);
				} else if (a == constants[0]) {
					SpriteSheet.drawFrame(canvas, constants[137], this.posX - this.barWidth / constants[18],
							i - this.barOffset + this.barOffset / constants[45], constants[1], constants[12]);
				} else if (a == constants[18]) {
					SpriteSheet.drawFrame(canvas, constants[138], this.posX - this.barWidth / constants[18],
							i - this.barOffset + this.barOffset / constants[45], constants[1], constants[12]);
				} else if (a == constants[12]) {
					SpriteSheet.drawFrame(canvas, constants[139], this.posX - this.barWidth / constants[18],
							i - this.barOffset + this.barOffset / constants[45], constants[1], constants[12]);
				} else if (a == constants[45]) {
					SpriteSheet.drawFrame(canvas, constants[136], this.posX + this.barWidth / constants[18],
							i - this.barOffset, constants[1], constants[12]);
				} else if (a == constants[17]) {
					SpriteSheet.drawFrame(canvas, constants[137], this.posX + this.barWidth / constants[18],
							i - this.barOffset, constants[1], constants[12]);
				} else if (a == constants[44]) {
					SpriteSheet.drawFrame(canvas, constants[138], this.posX + this.barWidth / constants[18],
							i - this.barOffset, constants[1], constants[12]);
				} else if (a == constants[46]) {
					SpriteSheet.drawFrame(canvas, constants[139], this.posX + this.barWidth / constants[18],
							i - this.barOffset, constants[1], constants[12]);
				} else if (a == constants[8]) {
					SpriteSheet.drawFrame(canvas, constants[136], this.posX - this.barWidth / constants[18], i,
							constants[1], constants[12]);
				} else if (a == constants[16]) {
					SpriteSheet.drawFrame(canvas, constants[137], this.posX - this.barWidth / constants[18], i,
							constants[1], constants[12]);
				} else if (a == constants[43]) {
					SpriteSheet.drawFrame(canvas, constants[138], this.posX - this.barWidth / constants[18], i,
							constants[1], constants[12]);
				} else if (a == constants[140]) {
					SpriteSheet.drawFrame(canvas, constants[139], this.posX - this.barWidth / constants[18], i,
							constants[1], constants[12]);
				} else if (a == constants[54]) {
					SpriteSheet.drawFrame(canvas, constants[136], this.posX + this.barWidth / constants[18],
							i - this.barOffset / constants[45], constants[1], constants[12]);
				} else if (a == constants[111]) {
					SpriteSheet.drawFrame(canvas, constants[137], this.posX + this.barWidth / constants[18],
							i - this.barOffset / constants[45], constants[1], constants[12]);
				} else if (a == constants[118]) {
					SpriteSheet.drawFrame(canvas, constants[138], this.posX + this.barWidth / constants[18],
							i - this.barOffset / constants[45], constants[1], constants[12]);
				} else if (a == constants[53]) {
					SpriteSheet.drawFrame(canvas, constants[139], this.posX + this.barWidth / constants[18],
							i - this.barOffset / constants[45], constants[1], constants[12]);
				}
			}
		}

	}
}
