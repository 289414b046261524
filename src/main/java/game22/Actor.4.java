/*
 * Draws one actor each time it is called: its sprite or layered animation, a health bar when it is
 * the battle's selected unit, a depth label, and status overlays chosen by boolean flags. The
 * drawing reads a shared constants table, static animation sheets indexed by kind, and the
 * game-wide frame counter, so timed overlays follow that counter rather than the number of calls.
 * It also changes state while drawing: bobPhase, the cached barWidth and bodyHeight, and for some
 * kinds blockSize and frame, so calling drawSprite twice in one frame advances those animations
 * twice. Exceptions thrown while drawing the sprite are swallowed, so the bar, label and overlays
 * below still draw.
 */
package game22;

public final class Actor extends EntryList {
	
	public Unit leftFrame;
	public boolean aggressive;
	/**
	 * Width used for the health bar and for the dead-effect offsets; zero means not yet measured,
	 * and drawSprite then fills it from the first image of the actor's sheet.
	 */
	public int barWidth;
	public boolean dead;
	public int state;
	/**
	 * Index into Unit.buffer giving the vertical bob offset; it is applied only while
	 * non-negative.
	 */
	private byte bobPhase;
	public boolean collidable;
	public int health;
	public int maxHealth;
	public Unit aimTarget;
	/**
	 * Time in milliseconds that drawSprite compares with System.currentTimeMillis to pick how tall
	 * the hit-effect sprite is drawn.
	 */
	private long lastHitTime;
	/**
	 * Small code that picks the label text from StringTable.labels, the label font, and whether
	 * the health bar is drawn taller; zero or below draws no label.
	 */
	public short depth;
	public int kind;
	public int frameCount;
	/**
	 * Its sign picks the transform passed to drawRegion, and for layered kinds it also mirrors the
	 * part offsets.
	 */
	public int facing = constants[0];
	public boolean grounded;
	public int posX;
	public int posY;
	private Unit lockedTarget;
	public boolean busy;
	public boolean attacking;


	private Unit currentFrame;
	private Config config;

	
	private static byte[][] byteTables;
	private static int guard;
	/**
	 * Shared table of values picked by index; every kind, state, frame id and size in drawSprite
	 * comes from it.
	 */
	private static int[] constants;
	public static Unit defaultFrame;
	/**
	 * Animation sheets indexed by kind, so kind must be a valid index into this array.
	 */
	public static Level2[] animations;
	
	/**
	 * Index into the sheet's images, or into its frames for layered kinds.
	 */
	private int frame;
	
	/**
	 * Position in the sheet's payload array; each step copies the payload entry into frame.
	 */
	private int blockSize;
	
	/**
	 * Height used to place the bar, label and overlays above posY; cached the same way as
	 * barWidth.
	 */
	public int bodyHeight;
	
	private long deadline;

	// -- Rendering --------------------------------------------------------
	
	public final void drawSprite(ScaledGraphics graphics) {
		
		if (guard != guard) {
			int value = guard;
		}
		
		// An invisible actor draws nothing and advances no state, so its bob and animation indexes
		// stay where they were.
		if (!this.isVisible()) {
			return;
		}

		// The bob offset is added to this copy, not to posY; the layered branch further down draws
		// at posY, so bobbing does not move those parts.
		int centerY = this.posY;

		// Only these four kinds advance bobPhase. It goes back to constants[1] once it passes
		// buffer.length - constants[0], so it keeps cycling through the buffer.
		if (this.kind == constants[114]
				|| this.kind == constants[115]
				|| this.kind == constants[116]
				|| this.kind == constants[117]) {
			this.bobPhase += constants[0];
			if (this.bobPhase > Unit.buffer.length - constants[0])
				this.bobPhase = (byte) constants[1];
		}
		// Other kinds keep whatever bobPhase they last had; the sign check keeps a negative value
		// from being used as an index.
		if (this.bobPhase >= 0) {
			centerY += Unit.buffer[this.bobPhase];
		}

		// kind must index a loaded sheet; otherwise the exception is thrown here, outside any
		// catch.
		Level2 unitSheet = ((animations[this.kind]));

		// Aggressive actors get a fixed size on every call. The others measure image 0 once and
		// keep it, but a real size of zero is measured again on each call.
		if (this.aggressive) {
			this.barWidth = constants[63];
			this.bodyHeight = constants[63];
		} else {
			if (this.barWidth == 0)
				this.barWidth = ScaledGraphics.imageWidth(((unitSheet)).images[constants[1]]);
			if (this.bodyHeight == 0)
				this.bodyHeight = ScaledGraphics.imageHeight(((unitSheet)).images[constants[1]]);
		}

		// Called before the sprite is drawn, so whatever it draws lies beneath the sprite;
		// renderEntries at the end of the try block runs after it.
		this.renderEntriesWithOffset(graphics, this.posX, centerY, constants[1]);

		try {
			// Kind constants[119] ignores facing and always uses constants[1].
			int renderMode = this.facing > 0 ? constants[1] : constants[18];
			if (this.kind == constants[119])
				renderMode = constants[1];
			
			// Only these two kinds in state constants[0] get the hit effect; it takes precedence
			// over the aggressive and plain branches.
			if ((this.kind == constants[13] || this.kind == constants[14]) && this.state == constants[0]) {
				
				// The sprite is drawn shorter in steps after the hit, with an overlay effect on top.
				long currentTime;
				// Example: a hit 500 ms ago fails the 400 ms test and takes the second branch,
				// which draws constants[12]/constants[17] of the image height. From 1200 ms on,
				// none of the three branches runs and the sprite itself is not drawn.
				if ((currentTime = System.currentTimeMillis()) - this.lastHitTime < 400L) {					
					graphics.drawRegion(((unitSheet)).images[this.frame],
							constants[1], constants[1], ScaledGraphics.imageWidth(((unitSheet)).images[this.frame]),
							ScaledGraphics.imageHeight(((unitSheet)).images[this.frame]), renderMode, this.posX, centerY, ShapeTable.stride);
				}					
				else if (currentTime - this.lastHitTime < 800L) {					
					graphics.drawRegion(((unitSheet)).images[this.frame],
							constants[1], constants[1], ScaledGraphics.imageWidth(((unitSheet)).images[this.frame]),
							constants[12] * ScaledGraphics.imageHeight(((unitSheet)).images[this.frame]) / constants[17],
							renderMode, this.posX, centerY, ShapeTable.stride);					
				}					
				else if (currentTime - this.lastHitTime < 1200L) {
					graphics.drawRegion(((unitSheet)).images[this.frame],
							constants[1], constants[1], ScaledGraphics.imageWidth(((unitSheet)).images[this.frame]),
							ScaledGraphics.imageHeight(((unitSheet)).images[this.frame]) / constants[12],
							renderMode, this.posX, centerY, ShapeTable.stride);					
				}					
			
				// The overlay frame comes from frameCounter modulo constants[8]; a remainder at or
				// above constants[44] draws no overlay on that frame.
				if (GameScreen.frameCounter % constants[8] < constants[18]) {
					SpriteSheet.drawFrame(graphics, constants[120], this.posX, centerY, constants[1], ShapeTable.stride);
				}
				else if (GameScreen.frameCounter % constants[8] < constants[45]) {
					SpriteSheet.drawFrame(graphics, constants[121], this.posX, centerY, constants[1], ShapeTable.stride);
				}
				else if (GameScreen.frameCounter % constants[8] < constants[44]) {
					SpriteSheet.drawFrame(graphics, constants[122], this.posX, centerY, constants[1], ShapeTable.stride);
				}
			
			} else if (this.aggressive) {
				
				// A sheet with no frames draws no sprite for an aggressive actor, but the bar and
				// overlays still follow.
				if (getSheet().frames != null) {
					
					if (this.kind < constants[113]) {
						AnimFrame fd = getSheet().frames[this.frame];
						// Each part looks up a rectangle of image 0 through pixelData and layers.
						// yOffsets shifts it horizontally and xOffsets vertically, and the
						// horizontal shift is negated when facing is not positive.
						for (int kl = constants[1]; kl < fd.yOffsets.length; kl++) {
							Level2 unitSheet1 = getSheet();
							byte e = fd.pixelData[kl];
							Position3 altMode = unitSheet1.layers[e];
							if (this.facing > 0) {
								graphics.drawRegion(getSheet().images[constants[1]],
										altMode.x, altMode.y, altMode.speed, altMode.kind,
										constants[1], this.posX + fd.yOffsets[kl], centerY + fd.xOffsets[kl] - constants[0], constants[52]);

							} else {
								graphics.drawRegion(getSheet().images[constants[1]],
										altMode.x, altMode.y, altMode.speed, altMode.kind,
										constants[18], this.posX - fd.yOffsets[kl], centerY + fd.xOffsets[kl] - constants[0], constants[47]);

							}
						}
					} else {
						ScaledGraphics pix888rendererClip = graphics;
						Actor gameCamera = this;
						try {
							// When frameCounter is a multiple of constants[18] and state is not
							// constants[12], the animation steps through payload and wraps back to
							// constants[1], and the payload entry becomes the frame drawn.
							if (GameScreen.frameCounter % constants[18] == 0
									&& gameCamera.state != constants[12]) {
								gameCamera.blockSize += constants[0];
								if (gameCamera.blockSize > gameCamera.getSheet().payload.length - constants[0])
									gameCamera.blockSize = constants[1];
								gameCamera.frame = gameCamera.getSheet().payload[gameCamera.blockSize];
							}
							AnimFrame f2 = ((gameCamera.getSheet().frames[gameCamera.frame]));
							for (int kl = constants[1]; kl < f2.yOffsets.length; kl++) {
								// Parts whose flag byte is zero are skipped.
								if (f2.flagBytes[kl] != 0) {
									Level2 unitSheet1 = gameCamera.getSheet();
									byte e = f2.pixelData[kl];
									Position3 ha;
									int o;
									int p;
									int q;
									int r;
									int f;
									int b;
									o = (ha = unitSheet1.layers[e]).x;
									p = ha.y;
									q = ha.speed;
									r = ha.kind;
									f = f2.yOffsets[kl];
									b = f2.xOffsets[kl];
									// Keeps the source rectangle inside image 0. An origin past
									// the edge resets to constants[1], and the size is trimmed, so
									// width 100 with o = 90 and q = 20 gives q = 10.
									if (o > gameCamera.getSheet().images[constants[1]].getWidth())
										o = constants[1];
									if (p > gameCamera.getSheet().images[constants[1]].getHeight())
										p = constants[1];
									if (o + q > gameCamera.getSheet().images[constants[1]].getWidth())
										q = gameCamera.getSheet().images[constants[1]].getWidth() - o;
									if (p + r > gameCamera.getSheet().images[constants[1]].getHeight())
										r = gameCamera.getSheet().images[constants[1]].getHeight() - p;
									
									
									// Per-part mirroring comes from indexBytes.
									int transform = f2.indexBytes[kl] == constants[0]
											? constants[18]
											: constants[1];
									
									// With facing equal to constants[0], each part's transform is
									// toggled and its offset moved by its width q. For f = 5 and q
									// = 10, an unmirrored part gets f = -15 and a mirrored one
									// gets f = 15.
									if (gameCamera.facing == constants[0]) {
										if (transform == constants[18]) {
											transform = constants[1];
											f += q;
										} else {
											transform = constants[18];
											f = -(f + q);
										}
									}
									
									pix888rendererClip.drawRegion(gameCamera.getSheet().images[constants[1]], o, p, q,
											r, transform, gameCamera.posX + f, gameCamera.posY + b,
											constants[1]);
								}
							}
						} catch (Exception exception) {
						}

						// Runs even when drawing the parts failed, because the inner catch
						// swallows the error.
						this.drawFrontTiles(graphics);

					}
				}
			}
			else if (this.kind != constants[3] || this.state == constants[8]) {
				graphics.drawRegion(((unitSheet)).images[this.frame],
						constants[1], constants[1], ScaledGraphics.imageWidth(((unitSheet)).images[this.frame]),
						ScaledGraphics.imageHeight(((unitSheet)).images[this.frame]), renderMode, this.posX, centerY, ShapeTable.stride);
			} else {						
					graphics.drawRegion(((unitSheet)).images[this.frame],
							constants[1], constants[1], ScaledGraphics.imageWidth(((unitSheet)).images[this.frame]),
							ScaledGraphics.imageHeight(((unitSheet)).images[this.frame]), renderMode, this.posX, centerY, ShapeTable.stride);					
			}
				
			// Skipped if anything above in the try block threw.
			this.renderEntries(graphics, this.posX, centerY, constants[1]);
		} catch (Exception exception) {
		}
		// The same value as centerY unless the two kinds below raise it for the bar.
		int renderY = centerY;

		// The bar appears only for the actor equal to the battle's current selection and not in
		// state constants[0]; other actors get only the label and markers further down.
		if (Unit.getInstance().battle != null
				&& Unit.getInstance().battle.equals(this)
				&& this.state != constants[0]) {
	
				if (this.aggressive) {
					int totalHp;
					// The divisor is the larger of maxHealth and health, so the percentage never
					// exceeds 100. Health 150 against maxHealth 100 gives 100. A divisor of zero
					// gives a percentage of zero. The long multiply keeps health*100 from
					// overflowing int.
					if ((totalHp = this.maxHealth) < this.health)
						totalHp = this.health;
					int hpPercent = totalHp == 0 ? 0 : (int) (this.health * 100L / totalHp);					
					int barW = this.barWidth;
					int barH = constants[45];
					
					
					// Inside this branch the aggressive test always holds, so the bar is always
					// the taller height and is widened by barW / constants[18].
					if (this.depth == constants[0] || this.depth == constants[18]
						|| this.depth == constants[12] || this.aggressive) {
						barH = constants[44];
						barW += barW / constants[18];
					}
					// Two extra pixels of width are added after any widening.
					barW += 2;
					
					int fillW;
					// The fill is proportional to hpPercent and never narrower than constants[18],
					// so an actor at zero health still shows a sliver.
					if ((fillW = barW * hpPercent / constants[9]) < constants[18])
						fillW = constants[18];									
					
					if (this.kind == constants[73] || this.kind == constants[79])
						renderY = centerY - constants[52];
					
					// These two kinds show a sprite frame instead of a bar.
					if (this.kind == constants[57] || this.kind == constants[85]) {
						SpriteSheet.drawFrame(graphics, constants[124], this.posX,
								renderY - this.bodyHeight, constants[1], constants[125]);
					}
					else {
						// The order matters: background, then the fill in the colour from
						// getStateCode, then the outline, so the outline stays visible on top of
						// the fill.
						graphics.setColor(constants[123]);
						graphics.fillRect(
								this.posX - barW / constants[18] - constants[0],
								renderY - this.bodyHeight - constants[54], barW, barH);						
						graphics.setColor(this.getStateCode());
						graphics.fillRect(
								this.posX - barW / constants[18] - constants[0],
								renderY - this.bodyHeight - constants[54], fillW, barH);						
						graphics.setColor(constants[1]);
						graphics.drawRect(
								this.posX - barW / constants[18] - constants[0],
								renderY - this.bodyHeight - constants[54], barW, barH);																
					}

				} 
				else {
					int totalHp;
					// Same capped percentage as the aggressive branch, but kinds above
					// constants[56] start from barWidth / constants[18] before widening.
					if ((totalHp = this.maxHealth) < this.health)
						totalHp = this.health;
					int hpPercent = totalHp == 0 ? 0 : (int) (this.health * 100L / totalHp);											
					int barW = this.barWidth;					
					if (this.kind > constants[56])
						barW = this.barWidth / constants[18];					
					int barH = constants[45];
					
					if (this.depth == constants[0]
						|| this.depth == constants[18]
						|| this.depth == constants[12]
						|| this.aggressive) {
						barH = constants[44];
						barW += barW / constants[18];
					}
					barW += 2;
					
					int fillW;
					if ((fillW = barW * hpPercent / constants[9]) < constants[18])
						fillW = constants[18];
					
					if (this.kind == constants[73] || this.kind == constants[79])
						renderY = centerY - constants[52];
					
					if (this.kind == constants[57] || this.kind == constants[85]) {
						SpriteSheet.drawFrame(graphics, constants[124],
								this.posX, renderY - this.bodyHeight, constants[1], constants[125]);
					}
					else {
						graphics.setColor(constants[123]);
						graphics.fillRect(
								this.posX - barW / constants[18] - constants[0],
								renderY - this.bodyHeight - constants[54], barW, barH);																
						graphics.setColor(this.getStateCode());
						graphics.fillRect(
								this.posX - barW / constants[18] - constants[0],
								renderY - this.bodyHeight - constants[54], fillW, barH);															
						graphics.setColor(constants[1]);
						graphics.drawRect(
								this.posX - barW / constants[18] - constants[0],
								renderY - this.bodyHeight - constants[54], barW, barH);																															
					}
				}
				// Depth values other than the three listed draw no label here, though the attack
				// marker still appears. With a label the marker sits higher, at constants[128]
				// instead of constants[53].
				if (this.depth > 0) {										
					if (this.depth == constants[0])
						BitmapFont.FONT_LABEL_C.drawTextShadowed(
								graphics, StringTable.labels[this.depth],
								this.posX, renderY - this.bodyHeight - constants[126], constants[18], BitmapFont.FONT_LABEL_D);														
					else if (this.depth == constants[18])
						BitmapFont.FONT_LABEL_C.drawTextShadowed(
								graphics, StringTable.labels[this.depth],
								this.posX, renderY - this.bodyHeight - constants[126], constants[18], BitmapFont.FONT_LABEL_D);															
					else if (this.depth == constants[12])
						BitmapFont.FONT_LABEL_A.drawTextShadowed(
								graphics, StringTable.labels[this.depth],
								this.posX, renderY - this.bodyHeight - constants[126], constants[18], BitmapFont.FONT_LABEL_D);															
					
					if (this.attacking)
						SpriteSheet.drawFrame(graphics, constants[127],
								this.posX,
								renderY - this.bodyHeight - constants[128],
								constants[1], constants[125]);
				} else if (this.attacking) {					
					SpriteSheet.drawFrame(graphics, constants[127], this.posX,
							renderY - this.bodyHeight - constants[53], constants[1], constants[125]);					
				}
		}
		else if (this.depth > 0) {
				
				// Without a bar the label sits lower, at constants[52] above the body rather than
				// constants[126].
				if (this.depth == constants[0])
					BitmapFont.FONT_LABEL_C.drawTextShadowed(
							graphics, StringTable.labels[this.depth],
							this.posX, centerY - this.bodyHeight - constants[52],
							constants[18], BitmapFont.FONT_LABEL_D);													
				else if (this.depth == constants[18])
					BitmapFont.FONT_LABEL_C.drawTextShadowed(
							graphics, StringTable.labels[this.depth],
							this.posX, centerY - this.bodyHeight - constants[52],
							constants[18], BitmapFont.FONT_LABEL_D);														
				else if (this.depth == constants[12])
					BitmapFont.FONT_LABEL_A.drawTextShadowed(
							graphics, StringTable.labels[this.depth],
							this.posX, centerY - this.bodyHeight - constants[52],
							constants[18], BitmapFont.FONT_LABEL_D);														
				
				if (this.attacking)									
					SpriteSheet.drawFrame(graphics, constants[127], this.posX,
							centerY - this.bodyHeight - constants[129],
							constants[1], constants[125]);
			
		} else if (this.attacking) {			
			// With neither bar nor label, the attack marker is offset by constants[17].
			SpriteSheet.drawFrame(graphics, constants[127], this.posX,
					centerY - this.bodyHeight - constants[17],
					constants[1], constants[125]);			
		}
		// Alternates between two frames depending on whether frameCounter is a multiple of
		// constants[18], drawn at half body height.
		if (this.grounded) {
			if (GameScreen.frameCounter % constants[18] == 0)
				SpriteSheet.drawFrame(graphics, constants[130], this.posX,
						centerY - this.bodyHeight / constants[18], constants[1], constants[12]);
			else
				SpriteSheet.drawFrame(graphics, constants[131], this.posX,
						centerY - this.bodyHeight / constants[18], constants[1], constants[12]);
		}

		// Drawn at centerY itself rather than above the body.
		if (this.busy) {
			SpriteSheet.drawFrame(graphics, constants[132], this.posX,
					centerY, constants[1], constants[125]);
		}

		// frameCounter modulo constants[44] picks among three frames, two remainders each; any
		// other remainder draws nothing.
		if (this.collidable) {
			int hg;
			if ((hg = GameScreen.frameCounter % constants[44]) == 0 || hg == constants[0])
				SpriteSheet.drawFrame(graphics, constants[135], this.posX,
						centerY - this.bodyHeight - constants[17], constants[1], constants[12]);
			else if (hg == constants[18] || hg == constants[12])
				SpriteSheet.drawFrame(graphics, constants[134], this.posX,
						centerY - this.bodyHeight - constants[17], constants[1], constants[12]);
			else if (hg == constants[45] || hg == constants[17])
				SpriteSheet.drawFrame(graphics, constants[133], this.posX,
						centerY - this.bodyHeight - constants[17], constants[1], constants[12]);
		}

		// Sixteen remainders of frameCounter modulo constants[49] play frames constants[136] to
		// constants[139] in order at four spots in turn: left and upper, right and top, left and
		// base, right and middle. Each spot is offset by barWidth / constants[18] from posX, and
		// other remainders draw nothing.
		if (this.dead) {
			int frameIdx;
			if ((frameIdx = GameScreen.frameCounter % constants[49]) == 0)
				SpriteSheet.drawFrame(graphics, constants[136],
						this.posX - this.barWidth / constants[18],
						centerY - this.bodyHeight + this.bodyHeight / constants[45],
						constants[1], constants[12]);
			else if (frameIdx == constants[0])
				SpriteSheet.drawFrame(graphics, constants[137],
						this.posX - this.barWidth / constants[18],
						centerY - this.bodyHeight + this.bodyHeight / constants[45],
						constants[1], constants[12]);
			else if (frameIdx == constants[18])
				SpriteSheet.drawFrame(graphics, constants[138],
						this.posX - this.barWidth / constants[18],
						centerY - this.bodyHeight + this.bodyHeight / constants[45],
						constants[1], constants[12]);
			else if (frameIdx == constants[12])
				SpriteSheet.drawFrame(graphics, constants[139],
						this.posX - this.barWidth / constants[18],
						centerY - this.bodyHeight + this.bodyHeight / constants[45],
						constants[1], constants[12]);
			else if (frameIdx == constants[45])
				SpriteSheet.drawFrame(graphics, constants[136],
						this.posX + this.barWidth / constants[18],
						centerY - this.bodyHeight,
						constants[1], constants[12]);
			else if (frameIdx == constants[17])
				SpriteSheet.drawFrame(graphics, constants[137],
						this.posX + this.barWidth / constants[18],
						centerY - this.bodyHeight, constants[1], constants[12]);
			else if (frameIdx == constants[44])
				SpriteSheet.drawFrame(graphics, constants[138],
						this.posX + this.barWidth / constants[18],
						centerY - this.bodyHeight, constants[1], constants[12]);
			else if (frameIdx == constants[46])
				SpriteSheet.drawFrame(graphics, constants[139],
						this.posX + this.barWidth / constants[18],
						centerY - this.bodyHeight, constants[1], constants[12]);
			else if (frameIdx == constants[8])
				SpriteSheet.drawFrame(graphics, constants[136],
						this.posX - this.barWidth / constants[18],
						centerY, constants[1], constants[12]);
			else if (frameIdx == constants[16])
				SpriteSheet.drawFrame(graphics, constants[137],
						this.posX - this.barWidth / constants[18],
						centerY, constants[1], constants[12]);
			else if (frameIdx == constants[43])
				SpriteSheet.drawFrame(graphics, constants[138],
						this.posX - this.barWidth / constants[18],
						centerY, constants[1], constants[12]);
			else if (frameIdx == constants[140])
				SpriteSheet.drawFrame(graphics, constants[139],
						this.posX - this.barWidth / constants[18],
						centerY, constants[1], constants[12]);
			else if (frameIdx == constants[54])
				SpriteSheet.drawFrame(graphics, constants[136],
						this.posX + this.barWidth / constants[18],
						centerY - this.bodyHeight / constants[45],
						constants[1], constants[12]);
			else if (frameIdx == constants[111])
				SpriteSheet.drawFrame(graphics, constants[137],
						this.posX + this.barWidth / constants[18],
						centerY - this.bodyHeight / constants[45],
						constants[1], constants[12]);
			else if (frameIdx == constants[118])
				SpriteSheet.drawFrame(graphics, constants[138],
						this.posX + this.barWidth / constants[18],
						centerY - this.bodyHeight / constants[45],
						constants[1], constants[12]);
			else if (frameIdx == constants[53])
				SpriteSheet.drawFrame(graphics, constants[139],
						this.posX + this.barWidth / constants[18],
						centerY - this.bodyHeight / constants[45],
						constants[1], constants[12]);

		}
	}

}
