/*
 * Draws one map actor each frame: a vertical bob offset from Player.pattern, then its image, then
 * a progress bar and label when the player's active item action is this actor, and last the
 * blinking markers for the blocked, onGround, flagCp and attacking flags. The image is either a
 * whole frame from the shared animations table picked by animFrame, or a multi-part frame
 * assembled from sprite rectangles of the actor's animation sheet. draw advances per-instance
 * counters (byteAb, and pathIndex with animFrame) and reads the global Clock.frameCounter, so each
 * extra call in a frame also steps the bob and the path sequence. barWidth and barHeight are
 * filled in on the first draw and then place the bar and every marker above the actor.
 */
package game8;

// Map entity drawn with its animation, status bar and effect markers
public final class Actor3 extends ItemGroup {

	public int kind, x, y;
	public boolean active;
	public boolean blocked;
	public boolean flagCp;
	public boolean onGround;
	/**
	 * The initializer reads the shared constants table, so that table has to be filled before any
	 * actor is created.
	 */
	public int facing = constants[0];
	public int countIi;
	public boolean active2; // has animation frames
	public Player icon;
	public Player cell;
	/**
	 * Shared image sets indexed by kind; draw reads animations[kind] even when the multi-part
	 * animation is used instead.
	 */
	public static LevelData[] animations;
	public static Player defaultSprite;
	private static int[] constants;
	private Player destination;
	private Config animData;
	/**
	 * animFrame selects the image or sprite frame; pathIndex is the position in the animation's
	 * data sequence that feeds animFrame on the path branch.
	 */
	private int animFrame, pathIndex;
	/**
	 * lastTime is the reference point the shrink sequence measures elapsed milliseconds from.
	 */
	private long lastTime, lastHitTime;
	public boolean attacking;
	public int state;
	public short projectileType;
	public int attackCounter;
	public int barWidth, barHeight;
	private static int guard;
	public int variant;
	private static byte[][] animTable;
	/**
	 * Index into Player.pattern for the bob; it starts at zero, so kinds that never advance it
	 * still get the fixed offset Player.pattern[0].
	 */
	private byte byteAb;

	public final void draw(ScaledCanvas g) {
		if (guard != guard) {
			int copy = guard;
		}
		if (!isVisible())
			return;
		int drawY = y;
		// Step through the vertical offset pattern for these kinds
		if (kind == constants[114] || kind == constants[115] || kind == constants[116] || kind == constants[117]) {
			// Only these four kinds step through the pattern, wrapping to constants[1] once the
			// index passes the last usable slot.
			byteAb += constants[0];
			if (byteAb > Player.pattern.length - constants[0])
				byteAb = (byte) constants[1];
		}
		if (byteAb >= 0) {
			drawY += Player.pattern[byteAb];
		}
		LevelData animData = Actor3.animations[kind];
		// A single-image actor caches its bar size from its first image the first time it is
		// drawn, while an animated actor always uses the fixed constants[63] size.
		if (!active2) {
			if (barWidth == 0) {
				barWidth = ScaledCanvas.getImageWidth(animData.images[constants[1]]);
			}
			if (barHeight == 0) {
				barHeight = ScaledCanvas.getImageHeight(animData.images[constants[1]]);
			}
		} else {
			barWidth = constants[63];
			barHeight = constants[63];
		}
		drawBase(g, x, drawY, constants[1]);
		try {
			// The transform is constants[1] when facing right and the mirrored constants[18]
			// otherwise; kind constants[119] is never mirrored.
			int transform = (facing > 0) ? constants[1] : constants[18];
			if (kind == constants[119]) {
				transform = constants[1];
			}
			// Kinds constants[13] and constants[14] in state constants[0] skip normal drawing and
			// take the shrinking sequence below.
			if ((kind != constants[13] && kind != constants[14]) || state != constants[0]) {
				if (active2) {
					if (getAnimation().frames != null) {
						// Below constants[113], each part of the current frame is drawn at its
						// offset, added when facing right and subtracted with a mirrored transform
						// and a different anchor otherwise.
						if (kind < constants[113]) {
							SpriteData frameData = getAnimation().frames[animFrame];
							for (int j = constants[1]; j < frameData.heights.length; ++j) {
								Coords entry = getAnimation().sprites[frameData.flags[j]];
								if (facing > 0) {
									g.drawRegion(getAnimation().images[constants[1]], entry.offsetX, entry.offsetY,
											entry.rate, entry.stage, constants[1],
											x + frameData.heights[j],
											drawY + frameData.widths[j] - constants[0],
											constants[52]);
								} else {
									g.drawRegion(getAnimation().images[constants[1]], entry.offsetX, entry.offsetY,
											entry.rate, entry.stage, constants[18],
											x - frameData.heights[j],
											drawY + frameData.widths[j] - constants[0],
											constants[47]);
								}
							}
						} else {
							try {
								// The path sequence advances only on frames where the counter
								// divides by constants[18] and only outside state constants[12],
								// so the animation holds still in that state.
								if (Clock.frameCounter % constants[18] == 0
										&& this.state != constants[12]) {
									pathIndex += constants[0];
									if (pathIndex > getAnimation().data.length - constants[0]) {
										pathIndex = constants[1];
									}
									animFrame = getAnimation().data[pathIndex];
								}
								SpriteData frameData = getAnimation().frames[animFrame];
								for (int j = constants[1]; j < frameData.heights.length; ++j) {
									// Parts with zero alpha are skipped entirely.
									if (frameData.alpha[j] != 0) {
										Coords entry = getAnimation().sprites[frameData.flags[j]];
										int srcX = entry.offsetX;
										int srcY = entry.offsetY;
										int srcW = entry.rate;
										int srcH = entry.stage;
										int offX = frameData.heights[j];
										int offY = frameData.widths[j];
										// Clip the source region to the sheet bounds
										if (srcX > getAnimation().images[constants[1]].getWidth()) {
											srcX = constants[1];
										}
										if (srcY > getAnimation().images[constants[1]].getHeight()) {
											srcY = constants[1];
										}
										if (srcX + srcW > getAnimation().images[constants[1]].getWidth()) {
											srcW = getAnimation().images[constants[1]].getWidth()
													- srcX;
										}
										if (srcY + srcH > getAnimation().images[constants[1]].getHeight()) {
											srcH = getAnimation().images[constants[1]].getHeight()
													- srcY;
										}
										// A part's own special flag picks its base flip; when the
										// actor faces constants[0] the flip is swapped and the
										// offset mirrored, e.g. offX 5 with width 10 becomes -15.
										int flip = (frameData.specials[j] == constants[0]) ? constants[18]
												: constants[1];
										if (facing == constants[0]) {
											if (flip == constants[18]) {
												flip = constants[1];
												offX += srcW;
											} else {
												flip = constants[18];
												offX = -(offX + srcW);
											}
										}
										g.drawRegion(getAnimation().images[constants[1]], srcX, srcY, srcW, srcH, flip,
												x + offX, y + offY, constants[1]);
									}
								}
							} catch (Exception e2) {
							}
							// Reached after the part loop even when it threw, since that exception
							// is swallowed just above.
							drawSprite(g);
						}
					}
				} else if (kind == constants[3] && state != constants[8]) {
					g.drawRegion(animData.images[animFrame], constants[1], constants[1],
							ScaledCanvas.getImageWidth(animData.images[animFrame]),
							ScaledCanvas.getImageHeight(animData.images[animFrame]), transform, x,
							drawY, Icons.m);
				} else {
					g.drawRegion(animData.images[animFrame], constants[1], constants[1],
							ScaledCanvas.getImageWidth(animData.images[animFrame]),
							ScaledCanvas.getImageHeight(animData.images[animFrame]), transform, x,
							drawY, Icons.m);
				}
			} else {
				// Shrink the image over time
				long currentTime = System.currentTimeMillis();
				// Elapsed time selects the stage: under 400 ms the full image, under 800 ms a
				// height scaled by constants[12]/constants[17], under 1200 ms the height divided
				// by constants[12], and after that no image, only the overlay frames below.
				if (currentTime - lastTime < 400L) {
					g.drawRegion(animData.images[animFrame], constants[1], constants[1],
							ScaledCanvas.getImageWidth(animData.images[animFrame]),
							ScaledCanvas.getImageHeight(animData.images[animFrame]), transform, x, drawY,
							Icons.m);
				} else if (currentTime - lastTime < 800L) {
					g.drawRegion(animData.images[animFrame], constants[1], constants[1],
							ScaledCanvas.getImageWidth(animData.images[animFrame]),
							constants[12] * ScaledCanvas.getImageHeight(animData.images[animFrame])
									/ constants[17],
							transform, x, drawY, Icons.m);
				} else if (currentTime - lastTime < 1200L) {
					g.drawRegion(animData.images[animFrame], constants[1], constants[1],
							ScaledCanvas.getImageWidth(animData.images[animFrame]),
							ScaledCanvas.getImageHeight(animData.images[animFrame]) / constants[12],
							transform, x, drawY, Icons.m);
				}
				// The overlay cycles through three frames by the frame counter's position within a
				// constants[8]-long period; other positions draw none.
				if ((Clock.frameCounter % constants[8]) < constants[18]) {
					SpriteFrame.drawFrame(g, constants[120], x, drawY, constants[1], Icons.m);
				} else if ((Clock.frameCounter % constants[8]) < constants[45]) {
					SpriteFrame.drawFrame(g, constants[121], x, drawY, constants[1], Icons.m);
				} else if ((Clock.frameCounter % constants[8]) < constants[44]) {
					SpriteFrame.drawFrame(g, constants[122], x, drawY, constants[1], Icons.m);
				}
			}
			// An exception anywhere in the image drawing skips the status call but is swallowed,
			// so the bar and markers below are still drawn.
			drawStatus(g, x, drawY, constants[1]);
		} catch (Exception e3) {
		}
		int borderY = drawY;
		// The progress bar is shown only while this actor is the player's active item action and
		// its state is not constants[0].
		if (Player.getInstance().activeItemAction != null
				&& Player.getInstance().activeItemAction.equals(this) && state != constants[0]) {
			if (this.active2) {
				// countMax is the larger of countIi and attackCounter, which caps the ratio at
				// 100: countIi 200 with attackCounter 50 gives 25, while attackCounter 80 with
				// countIi 50 gives 100.
				int countMax = this.countIi;
				if (countMax < this.attackCounter) {
					countMax = this.attackCounter;
				}
				// The product is taken as long so a large attackCounter cannot overflow before the
				// division; a zero maximum gives ratio 0.
				int ratio = countMax == 0 ? 0 : (int) ((this.attackCounter * 100L) / countMax);
				int statusW = this.barWidth;
				int statusH = constants[45];
				// In this branch active2 is true, so the condition always holds and the taller
				// bar, widened by half its width, is used.
				if (this.projectileType == constants[0]
						|| this.projectileType == constants[18]
						|| this.projectileType == constants[12] || this.active2) {
					statusH = constants[44];
					statusW += statusW / constants[18];
				}
				statusW += 2;
				int fillW = statusW * ratio / constants[9];
				// The fill never drops below constants[18] pixels, so an empty bar still shows a
				// sliver.
				if (fillW < constants[18]) {
					fillW = constants[18];
				}
				// These two kinds lift the bar by constants[52] to clear their taller image.
				if (kind == constants[73] || kind == constants[79]) {
					borderY = drawY - constants[52];
				}
				// Kinds constants[57] and constants[85] show a frame in place of the bar.
				if (kind == constants[57] || kind == constants[85]) {
					SpriteFrame.drawFrame(g, constants[124], x, borderY - barHeight,
							constants[1], constants[125]);
				} else {
					// The bar is layered: background in colour constants[123], the filled part in
					// the colour from getFacingFrame, then an outline in colour constants[1].
					g.setColor(constants[123]);
					g.fillRect(x - statusW / constants[18] - constants[0], borderY - barHeight
							- constants[54], statusW, statusH);
					g.setColor(getFacingFrame());
					g.fillRect(x - statusW / constants[18] - constants[0], borderY - barHeight
							- constants[54], fillW, statusH);
					g.setColor(constants[1]);
					g.drawRect(x - statusW / constants[18] - constants[0], borderY - barHeight
							- constants[54], statusW, statusH);
				}
			} else {
				int countMax = this.countIi;
				if (countMax < this.attackCounter) {
					countMax = this.attackCounter;
				}
				int ratio = countMax == 0 ? 0 : (int) ((this.attackCounter * 100L) / countMax);
				int statusW = this.barWidth;
				// Single-image actors above kind constants[56] use half the cached width before
				// the widening below.
				if (kind > constants[56]) {
					statusW = this.barWidth / constants[18];
				}
				int statusH = constants[45];
				if (this.projectileType == constants[0]
						|| this.projectileType == constants[18]
						|| this.projectileType == constants[12] || this.active2) {
					statusH = constants[44];
					statusW += statusW / constants[18];
				}
				statusW += 2;
				int fillW = statusW * ratio / constants[9];
				if (fillW < constants[18]) {
					fillW = constants[18];
				}
				if (kind == constants[73] || kind == constants[79]) {
					borderY = drawY - constants[52];
				}
				if (kind == constants[57] || kind == constants[85]) {
					SpriteFrame.drawFrame(g, constants[124], x, borderY - barHeight,
							constants[1], constants[125]);
				} else {
					g.setColor(constants[123]);
					g.fillRect(x - statusW / constants[18] - constants[0], borderY - barHeight
							- constants[54], statusW, statusH);
					g.setColor(getFacingFrame());
					g.fillRect(x - statusW / constants[18] - constants[0], borderY - barHeight
							- constants[54], fillW, statusH);
					g.setColor(constants[1]);
					g.drawRect(x - statusW / constants[18] - constants[0], borderY - barHeight
							- constants[54], statusW, statusH);
				}
			}
			// The label text is looked up by projectileType; the first two types use the condensed
			// font and type constants[12] the huge font, and the active marker sits higher when a
			// label is present.
			if (projectileType > 0) {
				if (projectileType == constants[0]) {
					Fonts.fontCondensed.drawStringShadow(g, StringTable.labels[projectileType],
							x, borderY - barHeight - constants[126], constants[18],
							Fonts.fontOutline);
				} else if (projectileType == constants[18]) {
					Fonts.fontCondensed.drawStringShadow(g, StringTable.labels[projectileType],
							x, borderY - barHeight - constants[126], constants[18],
							Fonts.fontOutline);
				} else if (projectileType == constants[12]) {
					Fonts.fontHuge.drawStringShadow(g, StringTable.labels[projectileType], x,
							borderY - barHeight - constants[126], constants[18],
							Fonts.fontOutline);
				}
				if (active) {
					SpriteFrame.drawFrame(g, constants[127], x,
							borderY - barHeight - constants[128], constants[1], constants[125]);
				}
			} else if (active) {
				SpriteFrame.drawFrame(g, constants[127], x, borderY - barHeight
						- constants[53], constants[1], constants[125]);
			}
		} else if (projectileType > 0) {
			if (projectileType == constants[0]) {
				Fonts.fontCondensed.drawStringShadow(g, StringTable.labels[projectileType], x,
						drawY - barHeight - constants[52], constants[18], Fonts.fontOutline);
			} else if (projectileType == constants[18]) {
				Fonts.fontCondensed.drawStringShadow(g, StringTable.labels[projectileType], x,
						drawY - barHeight - constants[52], constants[18], Fonts.fontOutline);
			} else if (projectileType == constants[12]) {
				Fonts.fontHuge.drawStringShadow(g, StringTable.labels[projectileType], x, drawY
						- barHeight - constants[52], constants[18], Fonts.fontOutline);
			}
			if (active) {
				SpriteFrame.drawFrame(g, constants[127], x, drawY - barHeight
						- constants[129], constants[1], constants[125]);
			}
		} else if (active) {
			SpriteFrame.drawFrame(g, constants[127], x, drawY - barHeight - constants[17],
					constants[1], constants[125]);
		}
		// The blocked marker alternates between two frames depending on whether the frame counter
		// divides by constants[18].
		if (blocked) {
			if (Clock.frameCounter % constants[18] == 0) {
				SpriteFrame.drawFrame(g, constants[130], x, drawY - barHeight / constants[18],
						constants[1], constants[12]);
			} else {
				SpriteFrame.drawFrame(g, constants[131], x, drawY - barHeight / constants[18],
						constants[1], constants[12]);
			}
		}
		if (onGround) {
			SpriteFrame.drawFrame(g, constants[132], x, drawY, constants[1], constants[125]);
		}
		if (flagCp) {
			// Phases 0 and constants[0] draw frame constants[135], constants[18] and constants[12]
			// draw constants[134], constants[45] and constants[17] draw constants[133]; any other
			// phase draws nothing.
			int phase = Clock.frameCounter % constants[44];
			if (phase != 0 && phase != constants[0]) {
				if (phase != constants[18] && phase != constants[12]) {
					if (phase == constants[45] || phase == constants[17]) {
						SpriteFrame.drawFrame(g, constants[133], x, drawY - barHeight
								- constants[17], constants[1], constants[12]);
					}
				} else {
					SpriteFrame.drawFrame(g, constants[134], x, drawY - barHeight
							- constants[17], constants[1], constants[12]);
				}
			} else {
				SpriteFrame.drawFrame(g, constants[135], x, drawY - barHeight
						- constants[17], constants[1], constants[12]);
			}
		}
		if (attacking) {
			// Each matching phase draws one of four frames, constants[136] to constants[139], at
			// one of four spots around the actor: upper left, top right, bottom left, then right
			// side lower down; a phase matching none of them draws no spark.
			int phase = Clock.frameCounter % constants[49];
			if (phase == 0) {
				SpriteFrame.drawFrame(g, constants[136], x - barWidth / constants[18], drawY
						- barHeight + barHeight / constants[45], constants[1], constants[12]);
				// Returning after a match stops later phase tests from also drawing.
				return;
			}
			if (phase == constants[0]) {
				SpriteFrame.drawFrame(g, constants[137], x - barWidth / constants[18], drawY
						- barHeight + barHeight / constants[45], constants[1], constants[12]);
				return;
			}
			if (phase == constants[18]) {
				SpriteFrame.drawFrame(g, constants[138], x - barWidth / constants[18], drawY
						- barHeight + barHeight / constants[45], constants[1], constants[12]);
				return;
			}
			if (phase == constants[12]) {
				SpriteFrame.drawFrame(g, constants[139], x - barWidth / constants[18], drawY
						- barHeight + barHeight / constants[45], constants[1], constants[12]);
				return;
			}
			if (phase == constants[45]) {
				SpriteFrame.drawFrame(g, constants[136], x + barWidth / constants[18], drawY
						- barHeight, constants[1], constants[12]);
				return;
			}
			if (phase == constants[17]) {
				SpriteFrame.drawFrame(g, constants[137], x + barWidth / constants[18], drawY
						- barHeight, constants[1], constants[12]);
				return;
			}
			if (phase == constants[44]) {
				SpriteFrame.drawFrame(g, constants[138], x + barWidth / constants[18], drawY
						- barHeight, constants[1], constants[12]);
				return;
			}
			if (phase == constants[46]) {
				SpriteFrame.drawFrame(g, constants[139], x + barWidth / constants[18], drawY
						- barHeight, constants[1], constants[12]);
				return;
			}
			if (phase == constants[8]) {
				SpriteFrame.drawFrame(g, constants[136], x - barWidth / constants[18], drawY,
						constants[1], constants[12]);
				return;
			}
			if (phase == constants[16]) {
				SpriteFrame.drawFrame(g, constants[137], x - barWidth / constants[18], drawY,
						constants[1], constants[12]);
				return;
			}
			if (phase == constants[43]) {
				SpriteFrame.drawFrame(g, constants[138], x - barWidth / constants[18], drawY,
						constants[1], constants[12]);
				return;
			}
			if (phase == constants[140]) {
				SpriteFrame.drawFrame(g, constants[139], x - barWidth / constants[18], drawY,
						constants[1], constants[12]);
				return;
			}
			if (phase == constants[54]) {
				SpriteFrame.drawFrame(g, constants[136], x + barWidth / constants[18], drawY
						- barHeight / constants[45], constants[1], constants[12]);
				return;
			}
			if (phase == constants[111]) {
				SpriteFrame.drawFrame(g, constants[137], x + barWidth / constants[18], drawY
						- barHeight / constants[45], constants[1], constants[12]);
				return;
			}
			if (phase == constants[118]) {
				SpriteFrame.drawFrame(g, constants[138], x + barWidth / constants[18], drawY
						- barHeight / constants[45], constants[1], constants[12]);
				return;
			}
			if (phase == constants[53]) {
				SpriteFrame.drawFrame(g, constants[139], x + barWidth / constants[18], drawY
						- barHeight / constants[45], constants[1], constants[12]);
			}
		}
	}
}
