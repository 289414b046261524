/*
 * Runs the game's full-screen widget: the constructor sizes the layout from PlayCanvas, checks for
 * pointer support and loads sprites, strings and scene data, and run() is the loop thread that
 * steps timers and screens, repaints and sleeps to a measured frame budget. paintContent draws the
 * current screen and then, over a reset clip, the hint, dialog or chat layer, the world and a
 * countdown box. Key and pointer callbacks write static arrays and coordinates that screens poll
 * on the next pass, and onEvent turns dialog button ids into packet sends or screen changes. All
 * flags and sizes come from the constants table, which the static initializer unpacks before any
 * other code reads it.
 */
package game23;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//CHECKSTYLE:OFF
public final class GameScreen extends Widget implements Callback, Runnable {

	/**
	 * Builds the singleton and loads everything the first frame needs. The steps run in a fixed
	 * order: the screen size is read before anything derived from it, instance is published before
	 * the later loaders run, and initImages runs before the stored record can switch on
	 * noPointerMode. When that switch happens, strip images and list slots loaded earlier stay in
	 * memory but are no longer used.
	 */
	public GameScreen() {
		PlayCanvas.instance.setFullScreenMode(constants[0] != 0);
		PlayCanvas.instance.setContent(this);
		screenWidth = PlayCanvas.instance.getCols();
		screenHeight = PlayCanvas.instance.getRows();
		halfWidth = screenWidth / constants[1];
		halfHeight = screenHeight / constants[1];
		String property;
		// The debug flag depends on the platform: when the system property exists and its value
		// starts with platformPrefix (indexOf returns 0), bit 0 of constants[0] is used; otherwise
		// bit 0 of constants[2].
		debugLog = (property = System.getProperty(platformPropKey)) != null && property.indexOf(platformPrefix) == 0
				? (constants[0] & 1) != 0 : (constants[2] & 1) != 0;
		// Pointer-capable devices turn on touchMode, and the screen width is then compared with
		// two limits, constants[3] and constants[4], to pick the wide or narrow touch layout.
		if (PlayCanvas.instance.hasPointerEvents()) {
			touchMode = constants[0] != 0;
			if (screenWidth >= constants[3]) {
				wideTouch = constants[0] != 0;
			}
			if (screenWidth < constants[4]) {
				narrowTouch = constants[0] != 0;
			}
		}
		dialogs = new Dialogs();
		// Short screens shrink the static row sizes of CountdownBox and DoScreen here, before
		// countdownBox is created and before DoScreen.loadResources runs.
		if (screenHeight <= constants[5]) {
			CountdownBox.rowHeight = constants[6];
			DoScreen.itemHeight = constants[7];
		}
		hud = new MenuRenderer();
		// Published before the rest of the loading, so code reached from the later steps that
		// reads GameScreen.instance finds this object, and getInstance will not build a second
		// one.
		instance = this;
		// Asks for a collection before the image loads that follow.
		System.gc();
		countdownBox = new CountdownBox();
		if (!noPointerMode) {
			// The sprite grid is static and is loaded only once across instances. It is indexed
			// [slot][frame], and each key joins the prefix, the slot, the frame and the suffix:
			// slot 1, frame 2 gives digitKeyPrefix + "12" + imageSuffix.
			if (digitSprites == null) {
				digitSprites = new Image[constants[1]][constants[8]];
				for (int i = constants[2]; i < constants[1]; i++) {
					for (int frame = constants[2]; frame < constants[8]; frame++) {
						digitSprites[i][frame] = loadImage(new StringBuilder(digitKeyPrefix).append(i).append(frame)
								.append(imageSuffix).toString());
					}
				}
			}
			// Per-instance effect slots. cellIndexes is the drawn x, cellXs the drawn y, and
			// cellYs the current frame, with the sentinel constants[9] meaning the slot is free.
			cellIndexes = new int[constants[1]];
			cellXs = new int[constants[1]];
			cellYs = new int[constants[1]];
			// Marks the slots at constants[2] and constants[0] free, so handleTouchSlot can claim
			// them.
			cellYs[constants[2]] = cellYs[constants[0]] = constants[9];
		}
		initImages();
		StringTable2.load(constants[2]);
		MapInfo.init();
		logoImage = loadImage(logoKey);
		// Touch devices load the bar images and take barWidth and barHeight from the first one.
		// Other devices instead read a stored int record, and a match with constants[0] switches
		// noPointerMode, which turns off every sprite, cell and layer path that checks it.
		if (touchMode) {
			for (int i = constants[2]; i < constants[1]; i++) {
				barImages[i] = loadImage(new StringBuilder(barKeyPrefix).append(i).append(imageSuffix).toString());
			}
			barWidth = ScaledGraphics.imageWidth(barImages[constants[2]]);
			barHeight = ScaledGraphics.imageHeight(barImages[constants[2]]);
			ScaledGraphics.imageWidth(barImages[constants[0]]);
			ScaledGraphics.imageHeight(barImages[constants[0]]);
		} else if (RMS.readInt(recordKey) == constants[0]) {
			noPointerMode = constants[0] != 0;
		}
		Assets.load();
		if (PlayCanvas.instance.hasPointerEvents()) {
			new SyncVector();
		}
		DoScreen.loadResources();
		// The dispatcher is created last; onEvent enters it for action 8880.
		dispatcher = new dispatcher();
	}

	/**
	 * Reached from run() whenever redrawPending is set. It enters the save manager and resets
	 * units, world lists and dialogs. The camera and view are reset before setScene because
	 * setScene lays out rows from World.viewHeight and World.viewWidth. Any exception ends the
	 * method silently, leaving the later resets undone.
	 */
	public void updateGame() {
		// redrawPending is written first, ahead of the resets, so its new value stands even when
		// an exception ends the method early.
		redrawPending = constants[2] != 0;
		saveManager.enter();
		try {
			Unit.reset();
			World.resetDaily();
			World.clearCaches();
			clearDialogs();
			HintOverlay.reset();
			World.resetView(constants[0] != 0);
			World.cameraX = constants[12];
			setScene(MapInfo.sceneId);
			World.cells.removeAllElements();
			World.markers.removeAllElements();
			World.effects.removeAllElements();
			World.popups.removeAllElements();
			Unit.pendingTarget = null;
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * Runs up to constants[27], the same length the static initializer gives keyDown, so every key
	 * slot is covered.
	 */
	public static void clearKeys() {
		for (int i = constants[2]; i < constants[27]; i++) {
			keyDown[i] = constants[2] != 0;
		}
	}

	/**
	 * Also rewrites pointerHeld, which the box hit tests use to accept a released pointer; the
	 * method covers every keyFired slot for the same reason as clearKeys.
	 */
	public static void resetKeyFired() {
		for (int i = constants[2]; i < constants[27]; i++) {
			keyFired[i] = constants[2] != 0;
		}
		pointerHeld = constants[2] != 0;
	}

	// Loads the background layers and computes the row layout for the given scene.
	public static void setScene(int sceneId) {
		// Vertical adjustments for rows E, B and C. They only take effect in the general row
		// computation for scene ids from constants[1] to constants[32].
		int offsetE = constants[2];
		int offsetB = constants[2];
		int offsetC = constants[2];
		GameScreen.sceneId = sceneId;
		// Chooses stripRowsA, the right-shift applied to cameraX for each layer when paintLayers
		// scrolls it. The listed scene ids fall through to the shared shift table, scenes 5 and 10
		// get their own table and leave the block, and any other id keeps the previous table. A
		// shift of 2 with cameraX 100 moves a layer by 25 pixels, so a larger shift means a
		// slower, more distant layer.
		rows: {
			switch (sceneId) {
				case 2:
				case 3:
				case 7:
				case 8:
				case 11:
				case 12:
				case 14:
				case 15:
				case 16:
					break;
				case 4:
					offsetE = constants[34];
					offsetB = constants[21];
					break;
				case 5:
				case 10:
					{
						int[] ones = new int[constants[18]];
						ones[constants[2]] = constants[0];
						ones[constants[0]] = constants[0];
						ones[constants[1]] = constants[0];
						ones[constants[13]] = constants[0];
						stripRowsA = ones;
						break rows;
					}
				case 6:
					offsetE = constants[25];
					break;
				case 9:
					offsetE = constants[22];
					offsetB = constants[14];
					offsetC = constants[21];
					break;
				case 13:
					offsetE = constants[10];
					break;
				default:
					break rows;
			}
			int[] shifts = new int[constants[18]];
			shifts[constants[2]] = constants[0];
			shifts[constants[0]] = constants[1];
			shifts[constants[1]] = constants[13];
			shifts[constants[13]] = constants[18];
			stripRowsA = shifts;
		}
		// Simple graphics skips every image: all rows sit at World.viewHeight and the strip
		// positions come from the view size. The method returns here so none of the loading below
		// runs. stripYs is later passed as the x coordinate and stripXs as the y coordinate.
		if (Settings2.simpleGraphics) {
			layerAnchor = constants[2];
			sceneImages = null;
			sceneHeights = new int[constants[18]];
			overlayImage = null;
			overlayImage2 = null;
			hasLayout = constants[2] != 0;
			layoutTop = World.viewHeight;
			rowYOffset = World.viewHeight;
			layoutRowA = World.viewHeight;
			layoutRowB = World.viewHeight;
			layoutRowC = World.viewHeight;
			layoutRowD = World.viewHeight;
			layoutRowE = World.viewHeight;
			titleX = constants[13] * World.viewWidth / constants[18];
			titleY = layoutTop / constants[13];
			int[] xs = new int[constants[1]];
			xs[constants[2]] = World.viewWidth / constants[13];
			xs[constants[0]] = constants[1] * World.viewWidth / constants[13];
			stripYs = xs;
			int[] ys = new int[constants[1]];
			ys[constants[2]] = layoutTop / constants[1] - constants[23];
			ys[constants[0]] = layoutTop / constants[1] + constants[23];
			stripXs = ys;
			return;
		}
		// The scene's colour from SceneData becomes the fill paintLayers uses behind and above the
		// image rows.
		layerAnchor = SceneData.colors[GameScreen.sceneId];
		try {
			if (!noPointerMode) {
				sceneImages = new Image[constants[18]];
				sceneHeights = new int[constants[18]];
				// Each layer whose tile id is not the sentinel constants[9] is loaded from
				// tileKeyPrefix, layer and tile id. A load that throws leaves that entry null.
				// sceneHeights receives the image width, which paintLayers uses as the tiling step
				// and scroll modulus.
				for (int layer = constants[2]; layer < constants[18]; layer++) {
					try {
						if (SceneData.tileIds[GameScreen.sceneId][layer] != constants[9]) {
							sceneImages[layer] = loadImage(new StringBuilder(tileKeyPrefix).append(layer)
									.append(SceneData.tileIds[GameScreen.sceneId][layer]).append(imageSuffix).toString());
						}
					} catch (Exception e) {}
					if (sceneImages[layer] != null) {
						sceneHeights[layer] = ScaledGraphics.imageWidth(sceneImages[layer]);
					}
				}
				// These scene-specific replacements run after the generic loop, so they replace
				// whatever the loop loaded for those layers.
				if (GameScreen.sceneId == constants[14]) {
					sceneImages[constants[0]] = loadImage(tileKeyDefault);
					sceneImages[constants[1]] = loadImage(tileKeyDefault);
					sceneHeights[constants[0]] = ScaledGraphics.imageWidth(sceneImages[constants[0]]);
					sceneHeights[constants[1]] = ScaledGraphics.imageWidth(sceneImages[constants[1]]);
				}
				if (GameScreen.sceneId == constants[25]) {
					sceneImages[constants[13]] = loadImage(spriteKeyB);
					sceneHeights[constants[13]] = ScaledGraphics.imageWidth(sceneImages[constants[13]]);
				}
				// For these scenes rows D and E are stacked upward from the screen bottom: D sits
				// one layer-0 height up and E a layer-1 height above D. Without touch, the extra
				// margin is subtracted first. For ids in the general range further down, these
				// values are overwritten again.
				if (GameScreen.sceneId == constants[27]) {
					if (touchMode) {
						layoutRowE = (layoutRowD = screenHeight - ScaledGraphics.imageHeight(sceneImages[constants[2]]))
								- ScaledGraphics.imageHeight(sceneImages[constants[0]]);
					} else {
						layoutRowE = (layoutRowD = screenHeight - ScaledGraphics.imageHeight(sceneImages[constants[2]])
								- constants[26]) - ScaledGraphics.imageHeight(sceneImages[constants[0]]);
					}
				}
				if (GameScreen.sceneId == constants[6] && touchMode) {
					layoutRowE = (layoutRowD = screenHeight - ScaledGraphics.imageHeight(sceneImages[constants[2]]))
							- ScaledGraphics.imageHeight(sceneImages[constants[0]]) + constants[12];
				}
				if (GameScreen.sceneId == constants[22]) {
					if (touchMode) {
						layoutRowE = (layoutRowD = screenHeight - ScaledGraphics.imageHeight(sceneImages[constants[2]]))
								- ScaledGraphics.imageHeight(sceneImages[constants[0]]) + constants[12];
					} else {
						layoutRowE = (layoutRowD = screenHeight - ScaledGraphics.imageHeight(sceneImages[constants[2]])
								- constants[35]) - ScaledGraphics.imageHeight(sceneImages[constants[0]]) + constants[12];
					}
				}
			}
			// The overlay choices run in sequence, so a later matching scene test replaces the
			// images an earlier one picked.
			if (GameScreen.sceneId >= 0 && GameScreen.sceneId <= constants[0]) {
				overlayImage = loadImage(shadowKey);
				overlayImage2 = loadImage(spriteKeyA);
			} else {
				overlayImage = null;
				overlayImage2 = null;
			}
			if (GameScreen.sceneId == constants[1]) {
				overlayImage = loadImage(bannerKeyA);
				overlayImage2 = loadImage(overlayKey);
			}
			if (GameScreen.sceneId == constants[15] || GameScreen.sceneId == constants[24]
					|| GameScreen.sceneId == constants[25]) {
				if (MapInfo.mapType == constants[31]) {
					overlayImage = null;
				} else {
					overlayImage = loadImage(shadowKey);
				}
			}
			if (sceneId == constants[32] || sceneId == constants[6]) {
				overlayImage = loadImage(fontKey);
			}
		} catch (Exception e) {}
		// The layout is marked usable only when pointer mode is on. Without it, paintLayers falls
		// back to a flat colour fill.
		hasLayout = constants[2] != 0;
		if (!noPointerMode) {
			hasLayout = constants[0] != 0;
			if (sceneImages[constants[2]] != null && sceneImages[constants[0]] != null
					&& sceneImages[constants[1]] != null) {
				// The top of the rows is the view height minus the three lowest layers stacked,
				// plus constants[24]. With viewHeight 320 and heights 40, 30 and 50, it is 200
				// plus that constant.
				layoutTop = World.viewHeight - (ScaledGraphics.imageHeight(sceneImages[constants[2]])
						+ ScaledGraphics.imageHeight(sceneImages[constants[0]])
						+ ScaledGraphics.imageHeight(sceneImages[constants[1]])) + constants[24];
			}
			// Rows stack upward from the bottom edge. With viewHeight 320 and layer heights 40 and
			// 30, rowYOffset is 280 and row A is 250. Row B sits above A by layer 2's height, and
			// row C above A by layer 3's height plus constants[14].
			if (sceneImages[constants[2]] != null) {
				rowYOffset = World.viewHeight - ScaledGraphics.imageHeight(sceneImages[constants[2]]);
			}
			if (sceneImages[constants[0]] != null) {
				layoutRowA = rowYOffset - ScaledGraphics.imageHeight(sceneImages[constants[0]]);
			}
			if (sceneImages[constants[1]] != null) {
				layoutRowB = layoutRowA - ScaledGraphics.imageHeight(sceneImages[constants[1]]);
			}
			if (sceneImages[constants[13]] != null) {
				layoutRowC = layoutRowA - ScaledGraphics.imageHeight(sceneImages[constants[13]]) - constants[14];
			}
			// Scenes in this range rebuild the rows from the bottom: D under layer 0, E above it
			// adjusted by offsetE, C and the top above E adjusted by offsetC, and B placed from E
			// with offsetB. Layer 0's height is read here without a null test.
			if (GameScreen.sceneId >= constants[1] && GameScreen.sceneId <= constants[32]) {
				int y;
				layoutRowD = y = World.viewHeight - ScaledGraphics.imageHeight(sceneImages[constants[2]]);
				if (sceneImages[constants[0]] != null) {
					y = y - ScaledGraphics.imageHeight(sceneImages[constants[0]]) + offsetE;
				}
				layoutRowE = y;
				if (sceneImages[constants[13]] != null) {
					y = y - ScaledGraphics.imageHeight(sceneImages[constants[13]]) + offsetC;
				}
				layoutRowC = y;
				layoutTop = y;
				if (sceneImages[constants[1]] != null) {
					layoutRowB = layoutRowE - ScaledGraphics.imageHeight(sceneImages[constants[1]]) + offsetB;
				}
				if (GameScreen.sceneId == constants[1]) {
					layoutTop = screenHeight;
				}
			}
		}
		// The shift moves the anchor row (E for the upper id range, A otherwise) down to
		// constants[1] * viewHeight / constants[13]. A negative result is clamped, so rows only
		// ever move down. With a target of 213 and row A at 150 every row moves by 63, while row A
		// at 250 gives -37, which clamps to no move.
		int shift;
		if (GameScreen.sceneId >= constants[1] && GameScreen.sceneId <= constants[25]) {
			shift = constants[1] * World.viewHeight / constants[13] - layoutRowE;
		} else {
			shift = constants[1] * World.viewHeight / constants[13] - layoutRowA;
		}
		if (shift < 0) {
			shift = constants[2];
		}
		if (MapInfo.mapType == constants[36] && MapInfo.mapType == constants[37]) {
			layoutRowD += shift;
		}
		if (GameScreen.sceneId >= constants[1] && GameScreen.sceneId <= constants[21]) {
			layoutRowE += shift;
		}
		layoutTop += shift;
		rowYOffset += shift;
		layoutRowA += shift;
		layoutRowB += shift;
		layoutRowC += shift;
		// Title and strip positions are taken from the final, shifted layoutTop, so they have to
		// follow the shift.
		titleX = constants[13] * World.viewWidth / constants[18];
		titleY = layoutTop / constants[13];
		stripYs = new int[constants[1]];
		stripXs = new int[constants[1]];
		stripYs[constants[2]] = World.viewWidth / constants[13];
		stripXs[constants[2]] = layoutTop / constants[1] - constants[23];
		stripYs[constants[0]] = constants[1] * World.viewWidth / constants[13];
		stripXs[constants[0]] = layoutTop / constants[1] + constants[23];
		// Scene constants[1] uses a longer strip set of constants[8] entries. paintLayers draws
		// stripYs.length entries for that scene range, so every entry appears.
		if (GameScreen.sceneId == constants[1]) {
			titleY = layoutTop / constants[8];
			stripYs = new int[constants[8]];
			stripXs = new int[constants[8]];
			stripYs[constants[2]] = World.viewWidth / constants[13];
			stripXs[constants[2]] = layoutTop / constants[13] - constants[38];
			stripYs[constants[0]] = constants[13] * World.viewWidth / constants[18];
			stripXs[constants[0]] = layoutTop / constants[13] + constants[25];
			stripYs[constants[1]] = World.viewWidth / constants[13] - constants[6];
			stripXs[constants[1]] = layoutTop / constants[13] + constants[25];
			stripYs[constants[13]] = World.viewWidth / constants[6];
			stripXs[constants[13]] = layoutTop / constants[1] + constants[25];
			stripYs[constants[18]] = constants[1] * World.viewWidth / constants[13] + constants[39];
			stripXs[constants[18]] = layoutTop / constants[13] + constants[25];
		}
		// Scene-specific row overrides are applied last, so they win over both the stacking and
		// the shift.
		if (!noPointerMode) {
			if (GameScreen.sceneId == constants[23]) {
				layoutRowD = layoutRowE = World.groundY - constants[40];
			}
			if (GameScreen.sceneId == constants[14] && sceneImages[constants[13]] != null) {
				layoutRowC = layoutRowB - ScaledGraphics.imageHeight(sceneImages[constants[13]]);
			}
			if (GameScreen.sceneId == constants[24] || GameScreen.sceneId == constants[25]) {
				layoutRowC = constants[2];
			}
		}
	}

	// Draws the scene background layers with parallax scrolling.
	public static void paintLayers(ScaledGraphics g) {
		if (Settings2.simpleGraphics) {
			g.setColor(constants[2]);
			g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
		} else if (Settings2.errorRate == constants[0]) {
			g.setColor(constants[2]);
			g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
		} else if (Settings2.errorRate == constants[1]) {
			g.setColor(constants[2]);
			g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
		} else if (shakeActive) {
			// While shaking, the fill alternates between constants[16] and constants[2] as
			// frameCounter modulo constants[14] crosses constants[15].
			if (GameScreen.frameCounter % constants[14] > constants[15]) {
				g.setColor(constants[16]);
			} else {
				g.setColor(constants[2]);
			}
			g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
		} else if ((!hasLayout || noPointerMode) || sceneImages == null) {
			g.setColor(layerAnchor);
			g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
		} else {
			g.setColor(layerAnchor);
			// Only the area above layoutTop is filled, because the image rows cover the rest.
			g.fillRect(constants[2], constants[2], World.viewWidth, layoutTop);
			// This range uses fixed steps and moduli, and draws layer 2 at row B after the title
			// and strips, so it sits in front of them.
			if (GameScreen.sceneId >= 0 && GameScreen.sceneId <= constants[0]) {
				if (sceneImages[constants[2]] != null) {
					for (int x = -((World.cameraX >> constants[0]) % constants[17]); x < World.viewWidth; x += 24) {
						g.drawImage(sceneImages[constants[2]], x, rowYOffset, constants[2]);
					}
				}
				if (sceneImages[constants[0]] != null) {
					for (int x = -((World.cameraX >> constants[1]) % constants[17]); x < World.viewWidth; x += 24) {
						g.drawImage(sceneImages[constants[0]], x, layoutRowA, constants[2]);
					}
				}
				if (sceneImages[constants[13]] != null) {
					for (int x = -((World.cameraX >> constants[18]) % constants[19]); x < World.viewWidth; x += 64) {
						g.drawImage(sceneImages[constants[13]], x, layoutRowC, constants[2]);
					}
				}
				if (overlayImage2 != null) {
					g.drawImage(overlayImage2, titleX, titleY, constants[13]);
				}
				if (overlayImage != null) {
					for (int i = constants[2]; i < constants[1]; i++) {
						g.drawImage(overlayImage, stripYs[i], stripXs[i], constants[13]);
					}
				}
				if (sceneImages[constants[1]] != null) {
					for (int x = -((World.cameraX >> constants[13]) % constants[20]); x < World.viewWidth; x += 192) {
						g.drawImage(sceneImages[constants[1]], x, layoutRowB, constants[2]);
					}
				}
			} else if (GameScreen.sceneId >= constants[1] && GameScreen.sceneId <= constants[21]) {
				if (overlayImage2 != null) {
					g.drawImage(overlayImage2, titleX, titleY, constants[13]);
				}
				if (overlayImage != null) {
					for (int i = constants[2]; i < stripYs.length; i++) {
						g.drawImage(overlayImage, stripYs[i], stripXs[i], constants[13]);
					}
				}
				if (GameScreen.sceneId != constants[1]) {
					if (sceneImages[constants[13]] != null) {
						// Example: with cameraX 100, a shift of 1 and an image 24 wide, the offset
						// is 50 % 24 = 2. Tiles start at x = -2 and repeat every 24 pixels until
						// they pass viewWidth.
						for (int x = -((World.cameraX >> stripRowsA[constants[13]]) % sceneHeights[constants[13]]); x < World.viewWidth; x += sceneHeights[constants[13]]) {
							g.drawImage(sceneImages[constants[13]], x, layoutRowC, constants[2]);
						}
					}
					if (sceneImages[constants[1]] != null) {
						for (int x = -((World.cameraX >> stripRowsA[constants[1]]) % sceneHeights[constants[1]]); x < World.viewWidth; x += sceneHeights[constants[1]]) {
							g.drawImage(sceneImages[constants[1]], x, layoutRowB, constants[2]);
						}
					}
					if (sceneImages[constants[0]] != null) {
						for (int x = -((World.cameraX >> stripRowsA[constants[0]]) % sceneHeights[constants[0]]); x < World.viewWidth; x += sceneHeights[constants[0]]) {
							g.drawImage(sceneImages[constants[0]], x, layoutRowE, constants[2]);
						}
					}
					if (sceneImages[constants[2]] != null) {
						for (int x = -((World.cameraX >> stripRowsA[constants[2]]) % sceneHeights[constants[2]]); x < World.viewWidth; x += sceneHeights[constants[2]]) {
							g.drawImage(sceneImages[constants[2]], x, layoutRowD, constants[2]);
						}
					}
				}
			} else if (GameScreen.sceneId >= constants[15] && GameScreen.sceneId <= constants[22]) {
				g.setColor(layerAnchor);
				g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
				if (GameScreen.sceneId != constants[23] && sceneImages[constants[13]] != null) {
					for (int x = -((World.cameraX >> stripRowsA[constants[13]]) % sceneHeights[constants[13]]); x < World.viewWidth; x += sceneHeights[constants[13]]) {
						if (GameScreen.sceneId == constants[24] || GameScreen.sceneId == constants[25]) {
							g.drawImage(sceneImages[constants[13]], x, World.viewHeight - ScaledGraphics.imageHeight(sceneImages[constants[13]]), constants[2]);
						} else {
							g.drawImage(sceneImages[constants[13]], x, layoutRowC, constants[2]);
						}
					}
				}
				if (GameScreen.sceneId != constants[23]) {
					if (GameScreen.sceneId == constants[24] || GameScreen.sceneId == constants[25]) {
					} else if (sceneImages[constants[1]] != null) {
						// Map type constants[26] draws a single copy of layer 2 instead of tiling
						// it, and scene constants[27] lowers the tiled copies by constants[25].
						if (MapInfo.mapType == constants[26]) {
							g.drawImage(sceneImages[constants[1]], World.viewWidth, layoutRowB, constants[2]);
						} else {
							for (int x = -((World.cameraX >> stripRowsA[constants[1]]) % sceneHeights[constants[1]]); x < World.viewWidth; x += sceneHeights[constants[1]]) {
								if (GameScreen.sceneId == constants[27]) {
									g.drawImage(sceneImages[constants[1]], x, layoutRowB + constants[25], constants[2]);
								} else {
									g.drawImage(sceneImages[constants[1]], x, layoutRowB, constants[2]);
								}
							}
						}
					}
				}
				if (GameScreen.sceneId != constants[24] && GameScreen.sceneId != constants[25]) {
					if (sceneImages[constants[0]] != null && MapInfo.mapType != constants[28]) {
						for (int x = -((World.cameraX >> stripRowsA[constants[0]]) % sceneHeights[constants[0]]); x < World.viewWidth; x += sceneHeights[constants[0]]) {
							g.drawImage(sceneImages[constants[0]], x, layoutRowE, constants[2]);
						}
					}
				}
				// Two map types paint a solid band from constants[31] below row D to the bottom,
				// under layer 0 and the overlays.
				if (MapInfo.mapType == constants[26] || MapInfo.mapType == constants[29]) {
					g.setColor(constants[30]);
					g.fillRect(constants[2], layoutRowD + constants[31], World.viewWidth, World.viewHeight);
				}
				if (sceneImages[constants[2]] != null) {
					for (int x = -((World.cameraX >> stripRowsA[constants[2]]) % sceneHeights[constants[2]]); x < World.viewWidth; x += sceneHeights[constants[2]]) {
						g.drawImage(sceneImages[constants[2]], x, layoutRowD, constants[2]);
					}
				}
				// Overlays are drawn last and so sit on top. Scenes constants[32] and constants[6]
				// raise them by constants[33].
				if (overlayImage != null) {
					if (GameScreen.sceneId == constants[32] || GameScreen.sceneId == constants[6]) {
						for (int i = constants[2]; i < constants[1]; i++) {
							g.drawImage(overlayImage, stripYs[i], stripXs[i] - constants[33], constants[13]);
						}
					} else {
						for (int i = constants[2]; i < constants[1]; i++) {
							g.drawImage(overlayImage, stripYs[i], stripXs[i], constants[13]);
						}
					}
				}
			}
		}
	}

	/**
	 * Drops the layer images. paintLayers then sees a null sceneImages and paints a flat fill
	 * until setScene loads them again.
	 */
	public static void clearLayerCaches() {
		sceneImages = null;
		overlayImage = null;
		overlayImage2 = null;
	}

	/**
	 * Writes the flags that run() reads: paused gates drawing and stepping of the current screen,
	 * and redrawPending makes the loop call updateGame.
	 */
	public final void flagReset() {
		paused = constants[2] != 0;
		redrawPending = constants[0] != 0;
	}

	/**
	 * The dialogs exist only after initMenus, hence the null tests. Clearing activeScreen returns
	 * input and drawing to chat or the current screen.
	 */
	public static void clearDialogs() {
		if (inputDialog != null) {
			inputDialog.label.setState(constants[51]);
		}
		if (twoFieldDialog != null) {
			twoFieldDialog.firstOption.setState(constants[51]);
			twoFieldDialog.secondOption.setState(constants[51]);
		}
		activeScreen = null;
	}

	/**
	 * The status text is the prefix, the app name, a colon and the version. With debugLog on, one
	 * of two suffixes is added, chosen by altStatus.
	 */
	public static void updateStatus(int value) {
		String text = new StringBuilder(statusPrefix).append(GameMidlet.appName).append(":")
				.append(GameMidlet.appVersion).toString();
		if (debugLog) {
			if (!altStatus) {
				text = text + debugSuffixA;
			} else {
				text = text + debugSuffixB;
			}
		}
		StatusLine.getInstance().setText(text);
	}

	public static void showWaitDialog() {
		showStatusDialog(StringTable2.loadingText);
	}

	/**
	 * The caller's button goes in the middle of the three button slots.
	 */
	public static void showSingleAction(String message, ActionButton action) {
		dialogs.setTextAndButtons(message, null, action, null);
		activeScreen = dialogs;
	}

	/**
	 * shakeTimer is counted down only while the shake is active, and the shake ends once it drops
	 * below zero. A timer of 2 ends on the third call (1, 0, then -1).
	 */
	public static void updateShake() {
		if (shakeActive && (shakeTimer -= constants[0]) < 0) {
			shakeActive = constants[2] != 0;
		}
	}

	public static GameScreen getInstance() {
		if (instance == null) {
			instance = new GameScreen();
		}
		return instance;
	}

	/**
	 * Shows a blocking message with no buttons; the timer is set from constants[51].
	 */
	public static void showLoadingDialog() {
		dialogs.timer = constants[51];
		dialogs.setTextAndButtons(StringTable2.loadingText, null, null, null);
		activeScreen = dialogs;
		dialogs.blocking = constants[0] != 0;
	}

	public static void showBlockingMessage(String message) {
		dialogs.timer = constants[51];
		dialogs.setTextAndButtons(message, null, null, null);
		activeScreen = dialogs;
		dialogs.blocking = constants[0] != 0;
	}

	/**
	 * The answer flips 800 ms after lastInputTime, which setLayer and setOffset refresh. Input at
	 * t=1000 gives one answer up to t=1799 and the other from t=1800.
	 */
	public static boolean wasIdleLongEnough() {
		if (System.currentTimeMillis() - lastInputTime >= 800L) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	/**
	 * Every call starts another game loop on the same static state, so this is meant to be called
	 * once.
	 */
	public final void startThread() {
		(new Thread(this)).start();
	}

	/**
	 * Strip i moves right one pixel every (i + constants[1]) << constants[13] frames, so higher
	 * indexes drift more slowly. Once a strip passes the right edge by half the overlay's width,
	 * it wraps to half a width past the left edge.
	 */
	public static void updateStrips() {
		if (!noPointerMode && overlayImage != null) {
			for (int i = constants[2]; i < stripYs.length; i++) {
				if (GameScreen.frameCounter % (i + constants[1] << constants[13]) == 0) {
					stripYs[i] += constants[0];
					if (stripYs[i] > World.viewWidth
							+ (ScaledGraphics.imageWidth(overlayImage) >> constants[0])) {
						stripYs[i] = -(ScaledGraphics.imageWidth(overlayImage) >> constants[0]);
					}
				}
			}
		}
	}

	/**
	 * Each busy slot steps its frame, and once the frame reaches constants[8], the frame count of
	 * digitSprites, the slot is freed again. Positions still change on the freeing call. Slot 0
	 * moves left, other slots move right, and all move up by one.
	 */
	public final void advanceCells() {
		if (!noPointerMode) {
			for (int i = constants[2]; i < constants[1]; i++) {
				if (cellYs[i] != constants[9]) {
					cellYs[i] += constants[0];
					if (cellYs[i] >= constants[8]) {
						cellYs[i] = constants[9];
					}

					if (i == 0) {
						cellIndexes[i] -= constants[0];
					} else {
						cellIndexes[i] += constants[0];
					}

					cellXs[i] -= constants[0];
				}
			}

		}
	}

	/**
	 * side equal to constants[0] picks the slot at constants[2], and any other side picks
	 * constants[0]. A busy slot refuses the request. Otherwise the slot starts at frame
	 * constants[2] at (x, y), with the second argument stored as the drawn y.
	 */
	public final boolean handleTouchSlot(int side, int x, int y) {
		if (noPointerMode) {
			return constants[2] != 0;
		}
		int slot = side == constants[0] ? constants[2] : constants[0];
		if (cellYs[slot] != constants[9]) {
			return constants[2] != 0;
		}
		cellYs[slot] = constants[2];
		cellIndexes[slot] = x;
		cellXs[slot] = y;
		return constants[0] != 0;
	}

	/**
	 * The frame is frameCounter modulo constants[13]. Its source row is frame << constants[18],
	 * and the region size is constants[22] in both directions.
	 */
	public static void drawTitle(int x, int y, ScaledGraphics g, boolean flag) {
		int frame = GameScreen.frameCounter % constants[13];
		g.drawRegion(GameScreen.logoImage, constants[2], frame << constants[18], constants[22], constants[22],
				constants[2], x, y, constants[13]);
	}

	@Override
	protected final void paintContent(Graphics g) {
		try {
			painter.graphics = g;
			if (currentScreen != null && !paused) {
				currentScreen.render(painter);
				painter.setClip(constants[2], constants[2], screenWidth, screenHeight);
			}

			painter.translate(-painter.getOriginX(), -painter.getOriginY());
			painter.setClip(constants[2], constants[2], screenWidth, screenHeight);
			HintOverlay.render(painter);
			if (activeScreen != null) {
				activeScreen.render(painter);
			} else if (chat.active) {
				chat.paint(painter);
			}

			World.render(painter);
			if (messageTimer > 0) {
				CountdownBox.drawBox(constants[46], screenHeight - constants[47],
						screenWidth - constants[10], constants[48], painter);
				painter.drawRegion(logoImage, constants[2], frameCounter % constants[13] << constants[18],
						constants[22], constants[22], constants[2], halfWidth, screenHeight - constants[49],
						constants[13]);
				BitmapFont.iconFont.drawString(painter, new StringBuilder(counterFormat).append(messageTimer)
						.append("").toString(), halfWidth, screenHeight - constants[50],
						constants[1]);
			}

		} catch (Exception e) {}
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(10L);
		} catch (InterruptedException e) {}

		running = constants[0] != 0;

		while (running) {
			try {
				long now = System.currentTimeMillis();
				// Moving lastTickTime to now restarts the 780 ms window, and the else branch
				// rewrites tickFlag on every other pass. periodicTick works the same way on a 7800
				// ms window.
				if (now - lastTickTime >= 780L && !tickFlag) {
					lastTickTime = now;
					tickFlag = constants[0] != 0;
				} else {
					tickFlag = constants[2] != 0;
				}

				if (now - lastPeriodicTime >= 7800L && !periodicTick) {
					lastPeriodicTime = now;
					periodicTick = constants[0] != 0;
				} else {
					periodicTick = constants[2] != 0;
				}
				if (pulseTimer > 0) {
					pulseTimer -= constants[0];
				}

				if ((DoScreen.animTick += constants[0]) >= constants[10]) {
					DoScreen.animTick = constants[2];
				}

				// frameCounter wraps at constants[11], and the idle check runs only at that wrap,
				// once per cycle rather than every frame.
				if ((frameCounter += constants[0]) > constants[11]) {
					// Quit after a long idle period on the login screen.
					if (System.currentTimeMillis() - lastInputTime > 20000L && currentScreen == mainMenu) {
						GameMidlet.instance.notifyDestroyed();
					}
					frameCounter = constants[2];
				}

				// The dialog gets update calls ahead of chat, and chat only runs when no dialog is
				// open. The current screen's own step and touch check run even while a dialog is
				// shown.
				if (currentScreen != null) {
					if (activeScreen != null) {
						activeScreen.update();
					} else if (chat.active) {
						chat.updateScroll();
						chat.handleInput();
					}

					if (!paused) {
						currentScreen.onPause();
					}

					currentScreen.checkTouchInput();
				}
				long checkTime = System.currentTimeMillis();
				// A one-shot deadline: enabled is rewritten before the event fires, and the
				// handler's exceptions are swallowed, so a failure does not re-fire it on every
				// pass.
				if (GlobalState.enabled && checkTime > GlobalState.deadline) {
					GlobalState.enabled = constants[2] != 0;
					try {
						if (GlobalState.level > 0) {
							World.getInstance().handleEvent(GlobalState.level, null);
						}
					} catch (Exception ex) {}
				}

				// The hint is cleared only on the step where the countdown reaches exactly zero.
				if (HintOverlay.timer > 0 && (HintOverlay.timer -= constants[0]) == 0) {
					HintOverlay.reset();
				}

				if (redrawPending) {
					updateGame();
				}
				SystemStats.checkInterval();
				LicenseManager.checkCountdown();
				SearchDispatcher.flushPending();
				// messageTimer counts down once per wall-clock second. A value of 3 calls
				// GameState.resumeGame about three seconds later. The first step can come at once
				// when lastSecondTime is old.
				if (messageTimer > 0
						&& (secondTimeNow = System.currentTimeMillis()) - lastSecondTime >= 1000L) {
					lastSecondTime = secondTimeNow;
					if ((messageTimer -= constants[0]) == 0) {
						GameState.resumeGame();
					}
				}

				// serviceRepaints waits until paintContent has finished, so elapsed includes
				// drawing time.
				PlayCanvas.instance.repaint();
				PlayCanvas.instance.serviceRepaints();
				long elapsed = System.currentTimeMillis() - now;
				Settings2.recordFrameTime(elapsed);
				// The loop sleeps for whatever remains of the frame estimate, and never less than
				// 1 ms. With a delay of 50 and 20 ms elapsed it sleeps 30 ms; with 60 ms elapsed
				// it sleeps 1 ms.
				long delay = Settings2.delayEstimate;
				try {
					Thread.sleep(elapsed < delay ? delay - elapsed : 1L);
				} catch (InterruptedException ex2) {}
			} catch (Exception e) {
				// After any exception the loop waits a second and goes on, so repeated errors slow
				// the loop instead of ending it.
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e1) {}
			}
		}

	}

	@Override
	protected final void setAlpha(int key) {
		keyCode = constants[2];
		switch (key) {
			case -39:
			case -2:
				keyDown[constants[23]] = constants[2] != 0;
				return;
			case -38:
			case -1:
				keyDown[constants[1]] = constants[2] != 0;
				return;
			case -22:
			case -7:
				keyDown[constants[32]] = constants[2] != 0;
				keyHeld[constants[32]] = constants[0] != 0;
				return;
			case -21:
			case -6:
				keyDown[constants[25]] = constants[2] != 0;
				keyHeld[constants[25]] = constants[0] != 0;
				return;
			case -5:
			case 10:
				keyDown[constants[8]] = constants[2] != 0;
				keyHeld[constants[8]] = constants[0] != 0;
				return;
			case -4:
				keyDown[constants[21]] = constants[2] != 0;
				return;
			case -3:
				keyDown[constants[18]] = constants[2] != 0;
				return;
			case 35:
				keyDown[constants[24]] = constants[2] != 0;
				keyHeld[constants[24]] = constants[0] != 0;
				return;
			case 42:
				keyDown[constants[14]] = constants[2] != 0;
				keyHeld[constants[14]] = constants[0] != 0;
				return;
			case 48:
				keyDown[constants[2]] = constants[2] != 0;
				keyHeld[constants[2]] = constants[0] != 0;
				return;
			case 49:
				if (currentScreen == World.screen && numberKeysEnabled && !OverlayPanel.getInstance().enabled) {
					keyDown[constants[0]] = constants[2] != 0;
					keyHeld[constants[0]] = constants[0] != 0;
				}
				return;
			case 50:
				if (currentScreen == World.screen && numberKeysEnabled && !OverlayPanel.getInstance().enabled) {
					keyDown[constants[1]] = constants[2] != 0;
					keyHeld[constants[1]] = constants[0] != 0;
				}
				return;
			case 51:
				if (currentScreen == World.screen && numberKeysEnabled && !OverlayPanel.getInstance().enabled) {
					keyDown[constants[13]] = constants[2] != 0;
					keyHeld[constants[13]] = constants[0] != 0;
				}
				return;
			case 52:
				if (currentScreen == World.screen && numberKeysEnabled && !OverlayPanel.getInstance().enabled) {
					keyDown[constants[18]] = constants[2] != 0;
					keyHeld[constants[18]] = constants[0] != 0;
				}
				return;
			case 53:
				if (currentScreen == World.screen && numberKeysEnabled && !OverlayPanel.getInstance().enabled) {
					keyDown[constants[8]] = constants[2] != 0;
					keyHeld[constants[8]] = constants[0] != 0;
				}
				break;
			case 54:
				if (currentScreen == World.screen && numberKeysEnabled && !OverlayPanel.getInstance().enabled) {
					keyDown[constants[21]] = constants[2] != 0;
					keyHeld[constants[21]] = constants[0] != 0;
				}
				return;
			case 55:
				keyDown[constants[15]] = constants[2] != 0;
				keyHeld[constants[15]] = constants[0] != 0;
				return;
			case 56:
				if (currentScreen == World.screen && numberKeysEnabled && !OverlayPanel.getInstance().enabled) {
					keyDown[constants[23]] = constants[2] != 0;
					keyHeld[constants[23]] = constants[0] != 0;
				}
				return;
			case 57:
				keyDown[constants[34]] = constants[2] != 0;
				keyHeld[constants[34]] = constants[0] != 0;
				return;
			default:
				break;
		}

	}

	/**
	 * Only busy slots inside the camera's view are drawn, each with its slot's current frame
	 * image.
	 */
	public final void drawCells(ScaledGraphics g) {
		if (!noPointerMode) {
			for (int i = constants[2]; i < constants[1]; i++) {
				if (cellYs[i] != constants[9] && isOnScreen(cellIndexes[i], cellXs[i])) {
					g.drawImage(digitSprites[i][cellYs[i]], cellIndexes[i], cellXs[i],
							constants[13]);
				}
			}

		}
	}

	/**
	 * The close button calls back into the singleton's onEvent with action constants[52].
	 */
	public static void showInfoDialog(String message) {
		dialogs.setTextAndButtons(message, null, new ActionButton(StringTable2.closeLabel,
				instance, constants[52], null), null);
		activeScreen = dialogs;
	}

	/**
	 * The accept button carries payload under constants[54], and the cancel button uses
	 * constants[52]; they fill the first and third slots.
	 */
	public final void showTwoActionDialog(String acceptLabel, String cancelLabel,
			String payload, String message) {
		dialogs.setTextAndButtons(message, new ActionButton(acceptLabel, this,
				constants[54], payload), null, new ActionButton(cancelLabel,
				this, constants[52], null));
		activeScreen = dialogs;
	}

	/**
	 * Works in world coordinates and includes the edges. The bottom edge reaches constants[46]
	 * past the view, so objects just below it still count as visible.
	 */
	public static boolean isOnScreen(int x, int y) {
		if (x < World.cameraX) {
			return constants[2] != 0;
		}
		if (x > World.cameraX + World.viewWidth) {
			return constants[2] != 0;
		}
		if (y < World.cameraY) {
			return constants[2] != 0;
		}
		if (y <= World.cameraY + World.viewHeight + constants[46]) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	public static void showOkDialog(String message) {
		dialogs.timer = constants[2];
		dialogs.setTextAndButtons(message, null, new ActionButton(StringTable2.okLabel,
				instance, constants[53], null), null);
		activeScreen = dialogs;
	}

	/**
	 * Hits count only while the pointer is down or held, and the edges are inclusive, so x = 10
	 * with w = 20 accepts pointer x from 10 to 30.
	 */
	public static boolean isPointInBox(int x, int y, int w, int h) {
		if (!pointerDown && !pointerHeld) {
			return constants[2] != 0;
		}
		if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	/**
	 * Adds the scroll offsets, so a box given in scrolled content coordinates is compared with the
	 * pointer moved into that space.
	 */
	public static boolean isPointerInBox(int x, int y, int w, int h, ScrollController scroll) {
		int px = pointerX + scroll.offsetH;
		int py = scroll.offsetV + pointerY;
		if (!pointerDown && !pointerHeld) {
			return constants[2] != 0;
		}
		if (px >= x && px <= x + w && py >= y && py <= y + h) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	/**
	 * Uses the same test as isPointInBox.
	 */
	public static boolean isPointInBoxAlt(int x, int y, int w, int h) {
		if (!pointerDown && !pointerHeld) {
			return constants[2] != 0;
		}
		if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	/**
	 * Adds the camera offset, so the box is given in world coordinates.
	 */
	public static boolean isPointInBoxTwo(int x, int y, int w, int h) {
		int px = pointerX + World.cameraX;
		int py = World.cameraY + pointerY;
		if (!pointerDown && !pointerHeld) {
			return constants[2] != 0;
		}
		if (px >= x && px <= x + w && py >= y && py <= y + h) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	/**
	 * The close button is placed near the bottom centre, at half the width minus constants[38] and
	 * constants[40] above the bottom.
	 */
	public static void showDialog(String message, int action, Object data) {
		dialogs.setTextAndButtons(message, null, new ActionButton(StringTable2.closeLabel,
				instance, action, null, screenWidth / constants[1] - constants[38],
				screenHeight - constants[40]), null);
		activeScreen = dialogs;
	}

	/**
	 * The accept button and a blank-labelled middle button both fire action with data, and the
	 * cancel button fires cancelAction with cancelData.
	 */
	public static void showConfirmDialog(String message, int action, Object data, int cancelAction,
			Object cancelData) {
		dialogTag.concat(String.valueOf(cancelAction));
		dialogs.setTextAndButtons(message, new ActionButton(StringTable2.acceptLabel, instance, action, data),
				new ActionButton("", instance, action, data),
				new ActionButton(StringTable2.cancelLabel, instance, cancelAction, cancelData));
		activeScreen = dialogs;
	}

	/**
	 * The payload is a vector holding code as element 0 and text as element 1. onEvent's 8883 case
	 * reads a vector in that layout, casting element 0 to Short and element 1 to String.
	 */
	public final void showDialogWithCode(String acceptLabel, String cancelLabel,
			short code, String text, String message) {
		SyncVector payload = new SyncVector();
		payload.addElement(code);
		payload.addElement(text);
		dialogs.setTextAndButtons(message, new ActionButton(acceptLabel, this,
				constants[55], payload), null, new ActionButton(cancelLabel,
				this, constants[52], null));
		activeScreen = dialogs;
	}

	public static void showDialogWithActions(String message, ActionButton first, ActionButton second) {
		dialogs.setTextAndButtons(message, first, null, second);
		activeScreen = dialogs;
	}

	/**
	 * Adds an OK button and marks the dialog blocking.
	 */
	public static void showStatusDialog(String message) {
		dialogs.setTextAndButtons(message, null, new ActionButton(StringTable2.okLabel,
				instance, constants[52], null), null);
		activeScreen = dialogs;
		dialogs.blocking = constants[0] != 0;
	}

	@Override
	public final void onEvent(int id, Object data) {
		switch (id) {
			case 1608:
				SendPacket.getInstance().sendStringPairByte(twoFieldDialog.firstOption.getText(),
						twoFieldDialog.secondOption.getText(), (byte) constants[2]);
				clearDialogs();
				return;
			case 1700:
				SendPacket.getInstance().sendShortStringValue((short) constants[12], inputDialog.label.getText(),
						World.selectedId);
				clearDialogs();
				break;
			case 2024:
				Launcher2.instance.sendReport();
				return;
			case 8880:
				clearDialogs();
				dispatcher.enter();
				return;
			case 8881:
				Config.openUrlAndExit((String) data);
				activeScreen = null;
				return;
			case 8882:
				activeScreen = null;
				return;
			case 8883:
				{
					// Unpacks the vector built by showDialogWithCode: element 0 is the code and
					// element 1 the text.
					short code = (Short) ((SyncVector) data).elementAt(constants[2]);
					Config.postNotice((String) ((SyncVector) data).elementAt(constants[0]), code);
					activeScreen = null;
					return;
				}
			case 8884:
				clearDialogs();
				saveManager.enter();
				return;
			case 8885:
				GameMidlet.instance.notifyDestroyed();
				System.exit(constants[9]);
				return;
			case 8886:
				showDialogWithActions(StringTable2.confirmPrompt, new ActionButton(
						StringTable2.confirmButtonLabel, instance, constants[58], null),
						new ActionButton(StringTable2.cancelLabel, instance,
								constants[52], null));
				return;
			case 8887:
				{
					clearDialogs();
					int value = (Integer) data;
					SendPacket.getInstance().sendIndex(value);
					return;
				}
			case 8888:
				{
					int value = (Integer) data;
					SendPacket.getInstance().sendRequestNew(value);
					clearDialogs();
					return;
				}
			case 8889:
				{
					String text = (String) data;
					clearDialogs();
					SendPacket.getInstance().sendText(text);
					return;
				}
			case 8890:
				clearDialogs();
				SendPacket.getInstance().sendByteF((Integer) data);
				return;
			case 8891:
				SendPacket.getInstance().sendByteF(constants[2]);
				activeScreen = null;
				return;
			case 8898:
				GameMidlet.instance.notifyDestroyed();
				return;
			case 8899:
				GameState.stopGame();
				return;
			case 9996:
				(new ExitScreen()).enter();
				return;
			case 10792:
				(new ExitScreen()).enter();
				return;
			case 16081:
				SendPacket.getInstance().sendStringPairByte(twoFieldDialog.firstOption.getText(),
						twoFieldDialog.secondOption.getText(), (byte) constants[0]);
				clearDialogs();
				return;
			case 88810:
				{
					int value = (Integer) data;
					clearDialogs();
					SendPacket.getInstance().sendShortT(value);
					return;
				}
			case 88811:
				clearDialogs();
				SendPacket.getInstance().sendRequestSix();
				return;
			case 88812:
				{
					Unit unit = (Unit) data;
					clearDialogs();
					SendPacket.getInstance().sendIntR(unit.cooldown2);
					return;
				}
			case 88813:
				{
					clearDialogs();
					Card[] cards = (Card[]) data;
					SendPacket.getInstance().sendUnits(cards);
					return;
				}
			case 88814:
				{
					Card[] cards = (Card[]) data;
					clearDialogs();
					SendPacket.getInstance().sendUnitsD(cards);
					return;
				}
			case 88815:
				World.getInstance();
				World.restart();
				return;
			case 88816:
				SendPacket.getInstance().sendTwoStrings(twoFieldDialog.firstOption.getText(),
						twoFieldDialog.secondOption.getText());
				clearDialogs();
				return;
			case 88817:
				if (Unit.getInstance().carried != null) {
					SendPacket.getInstance().sendByteThreeInts((byte) constants[2],
							Unit.getInstance().carried.detail.id, chat.selectedIndex, constants[2]);
					return;
				}
				SendPacket.getInstance().sendByteThreeInts((byte) constants[2], constants[2],
						chat.selectedIndex, constants[2]);
				return;
			case 88818:
				{
					short value = (Short) data;
					SendPacket.getInstance().sendShortStringB(value, inputDialog.label.getText());
					clearDialogs();
					return;
				}
			case 88819:
				{
					short value = (Short) data;
					SendPacket.getInstance().sendShortF(value);
					World.getInstance().flush();
					return;
				}
			case 88820:
				{
					// A null carried item ends the handler. With at most constants[0] options, the
					// choice is sent straight away. Otherwise chat gets one entry per option after
					// the first constants[0], each firing constants[59] with the current
					// selection.
					String[] options = (String[]) data;
					if (Unit.getInstance().carried == null) {
						return;
					}
					Integer selected = new Integer(chat.selectedIndex);
					if (options.length <= constants[0]) {
						Popup.show("", constants[0], Unit.getInstance().carried);
						SendPacket.getInstance().sendByteThreeInts((byte) constants[2],
								Unit.getInstance().carried.detail.id, selected.intValue(), constants[2]);
						return;
					}
					SyncVector items = new SyncVector();
					for (int i = constants[2]; i < options.length - constants[0]; i++) {
						items.addElement(new ActionButton(options[i + constants[0]], instance,
								constants[59], selected));
					}
					chat.setItems(items);
					chat.resetSelection();
					return;
				}
			case 88821:
				{
					int value = (Integer) data;
					Popup.show("", constants[0], Unit.getInstance().carried);
					SendPacket.getInstance().sendByteThreeInts((byte) constants[2],
							Unit.getInstance().carried.detail.id, value, chat.selectedIndex);
					return;
				}
			case 88822:
				{
					Popup.show("", constants[0], Unit.getInstance().carried);
					SendPacket.getInstance().sendByteThreeInts((byte) constants[2],
							Unit.getInstance().carried.detail.id, chat.selectedIndex, constants[2]);
					return;
				}
			case 88823:
				showInfoDialog(StringTable2.notice88823);
				return;
			case 88824:
				showInfoDialog(StringTable2.notice88824);
				return;
			case 88825:
				showInfoDialog(StringTable2.notice88825);
				return;
			case 88826:
				showInfoDialog(StringTable2.notice88826);
				return;
			case 88827:
				showInfoDialog(StringTable2.notice88827);
				return;
			case 88828:
				showInfoDialog(StringTable2.notice88828);
				return;
			case 88829:
				{
					String text;
					// Empty input is ignored and the dialog stays open. Otherwise the request is
					// sent and a blocking loading dialog takes its place.
					if ((text = inputDialog.label.getText()).equals("")) {
						return;
					}
					SendPacket.getInstance().sendStringIntB(text, ((Integer) data).intValue());
					showStatusDialog(StringTable2.loadingText);
					return;
				}
			case 88830:
				{
					int value = (Integer) data;
					clearDialogs();
					SendPacket.getInstance().sendRequestF(value);
					return;
				}
			case 88831:
				{
					int value = (Integer) data;
					clearDialogs();
					SendPacket.getInstance().sendRequestTwo(value);
					return;
				}
			case 88832:
				{
					String text = inputDialog.label.getText();
					clearDialogs();
					if (!text.equals("")) {
						SendPacket.getInstance().sendStringB(text);
						return;
					}
					break;
				}
			case 88833:
				{
					String text = inputDialog.label.getText();
					clearDialogs();
					if (!text.equals("")) {
						try {
							int amount = Integer.parseInt(text);
							// The amount must be between 0 and the unit's coins, inclusive. With
							// 50 coins, "60" shows the not-enough message, and text that is not a
							// number is dropped silently.
							if (Unit.getInstance().coins >= amount && amount >= 0) {
								SendPacket.getInstance().sendIntD(amount);
								return;
							}
							DialogManager.enqueueStyled(StringTable2.notEnoughMessage, constants[31],
									BitmapFont.menuFont);
							return;
						} catch (Exception e) {
							return;
						}
					}
					break;
				}
			case 88834:
				{
					String text = inputDialog.label.getText();
					clearDialogs();
					if (!text.equals("")) {
						try {
							int amount;
							// Zero, negative and non-numeric amounts are dropped without a
							// message.
							if ((amount = Integer.parseInt(text)) <= 0) {
								return;
							}
							SendPacket.getInstance().sendIntV(amount);
							return;
						} catch (Exception e) {
							return;
						}
					}
					break;
				}
			case 88835:
				{
					int index = Integer.parseInt((String) data);
					int amount;
					try {
						amount = Integer.parseInt(inputDialog.label.getText());
					} catch (NumberFormatException e) {
						amount = 0;
					}
					activeScreen = null;
					// Text that is not a number becomes 0 and so fails. The amount must be above 0
					// and strictly below the cell's phase: with phase 5, amounts 1 to 4 are sent.
					if (amount > 0 && amount < Unit.getInstance().activeCells[index].phase) {
						SendPacket.getInstance().sendBytePairE(index, amount);
						return;
					}
					showInfoDialog(StringTable2.invalidAmountMessage);
					return;
				}
			case 88836:
				// Sets the field state to constants[21] before showing the dialog, whose confirm
				// button fires constants[60].
				inputDialog.label.setState(constants[21]);
				inputDialog.show(StringTable2.inputTitle, new ActionButton(
						StringTable2.confirmLabel, instance, constants[60], null),
						constants[0]);
				return;
			case 88837:
				{
					String text = inputDialog.label.getText();
					clearDialogs();
					try {
						SendPacket.getInstance().sendIntB(Integer.parseInt(text.trim()));
						return;
					} catch (Exception e) {
						return;
					}
				}
			case 88838:
				{
					String first = twoFieldDialog.firstOption.getText().trim();
					String second = twoFieldDialog.secondOption.getText().trim();
					clearDialogs();
					// Both trimmed fields need at least constants[21] characters and values of at
					// least constants[61]. Short input, a low value and text that is not a number
					// each get their own message.
					if (first.length() >= constants[21] && second.length() >= constants[21]) {
						try {
							int firstValue = Integer.parseInt(first);
							int secondValue = Integer.parseInt(second);
							if (firstValue >= constants[61] && secondValue >= constants[61]) {
								SendPacket.getInstance().sendIntPair(firstValue, secondValue);
								return;
							}
							showInfoDialog(StringTable2.valueTooLowMessage);
							return;
						} catch (Exception e) {
							showInfoDialog(StringTable2.invalidNumberMessage);
							return;
						}
					}
					showInfoDialog(StringTable2.inputTooShortMessage);
					return;
				}
			case 88839:
				{
					String text = inputDialog.label.getText();
					clearDialogs();
					try {
						// The parse only validates the text; the confirm dialog carries the raw
						// text as its data.
						Integer.parseInt(text);
						showConfirmDialog(StringTable2.confirmNumberPrompt, constants[62], text,
								constants[52], null);
						return;
					} catch (Exception e) {
						DialogManager.enqueueStyled(StringTable2.notNumberMessage, constants[31],
								BitmapFont.menuFont);
						return;
					}
				}
			case 88840:
				{
					Unit unit = (Unit) data;
					clearDialogs();
					SendPacket.getInstance().sendValueInt(unit.cooldown2);
					return;
				}
			case 88841:
				{
					Unit unit = (Unit) data;
					clearDialogs();
					SendPacket.getInstance().sendCountInt(unit.cooldown2);
					return;
				}
			case 88842:
				SendPacket.getInstance().sendRequestTwenty();
				return;
			case 88843:
				{
					String text = inputDialog.label.getText();
					clearDialogs();
					if (text.equals("")) {
						showInfoDialog(StringTable2.emptyInputMessage);
						return;
					}
					SendPacket.getInstance().sendStringD(text);
					return;
				}
			case 888181:
				{
					short value = (Short) data;
					SendPacket.getInstance().sendShortString((short) value, inputDialog.label.getText());
					clearDialogs();
					return;
				}
			case 888361:
				{
					String text = inputDialog.label.getText();
					clearDialogs();
					// Input shorter than constants[21] characters gets the too-short message, and
					// text that is not a number gets the invalid-number message.
					if (text.length() >= constants[21] && !text.equals("")) {
						try {
							SendPacket.getInstance().sendIntM(Integer.parseInt(text));
							return;
						} catch (Exception e) {
							showInfoDialog(StringTable2.invalidNumberMessage);
							return;
						}
					}
					showInfoDialog(StringTable2.inputTooShortMessage);
					return;
				}
			case 888391:
				try {
					clearDialogs();
					int value = Integer.parseInt((String) data);
					SendPacket.getInstance().sendIntO(value);
					return;
				} catch (Exception e) {
					return;
				}
			case 2042001:
				Launcher2.instance.sendCommand();
				return;
			case 2042002:
				{
					// The menus are rebuilt before the game scene is entered.
					activeScreen = null;
					initMenus();
					GameScene.getInstance().enter();
					GameScene.getInstance();
					return;
				}
			case 13000712:
				{
					SyncVector items = new SyncVector();
					items.addElement(new ActionButton(menuKeyA, instance, constants[56], null));
					items.addElement(new ActionButton(menuKeyB, instance, constants[57], null));
					chat.setItems(items);
					return;
				}
			case 13000713:
				return;
			case 13000714:
				return;
			default:
				break;
		}

		// These ids come from SearchDispatcher fields instead of fixed literals, so they are
		// compared after the switch.
		if (id == SearchDispatcher.kindDefault) {
			clearDialogs();
			SearchDispatcher.search();
			return;
		}

		if (id == SearchDispatcher.kindA) {
			clearDialogs();
			SearchDispatcher.reset();
			return;
		}

		if (id == SearchDispatcher.kindB) {
			clearDialogs();
			SearchDispatcher.clearAll();
			return;
		}

		if (id == SearchDispatcher.kindC) {
			activeScreen = null;
			Launcher2.pendingPayload = null;
			Launcher2.resetAndStart();
		}

	}

	@Override
	protected final void setLayer(int key) {
		lastInputTime = System.currentTimeMillis();
		if (key >= constants[36] && key <= constants[41] || key >= constants[42] && key <= constants[43]
				|| key == constants[14] || key == constants[23]
				|| key == constants[32] || key == constants[44]) {
			keyCode = key;
		}

		if (activeScreen != null) {
			activeScreen.handleKey(key);
			keyCode = constants[2];
			return;
		}
		currentScreen.handleKey(key);
		switch (key) {
			case -39:
			case -2:
				if (currentScreen instanceof World) {
					Unit.getInstance();
				}
				keyDown[constants[23]] = constants[0] != 0;
				keyFired[constants[23]] = constants[0] != 0;
				return;
			case -38:
			case -1:
				if (currentScreen instanceof World) {
					Unit.getInstance();
				}
				keyDown[constants[1]] = constants[0] != 0;
				keyFired[constants[1]] = constants[0] != 0;
				return;
			case -22:
			case -7:
				keyDown[constants[32]] = constants[0] != 0;
				keyFired[constants[32]] = constants[0] != 0;
				return;
			case -21:
			case -6:
				keyDown[constants[25]] = constants[0] != 0;
				keyFired[constants[25]] = constants[0] != 0;
				return;
			case -5:
			case 10:
				// With the overlay panel enabled, the fire key opens it and sets no key flags.
				if (OverlayPanel.getInstance().enabled) {
					OverlayPanel.getInstance().show(constants[45], null);
					return;
				}
				if (currentScreen instanceof World) {
					Unit.getInstance();
				}
				if (!World.hasSaveData()) {
					Settings2.navigateToTarget(constants[2] != 0);
				}
				keyDown[constants[8]] = constants[0] != 0;
				keyFired[constants[8]] = constants[0] != 0;
				return;
			case -4:
				if (currentScreen instanceof World) {
					Unit.getInstance();
				}
				keyDown[constants[21]] = constants[0] != 0;
				keyFired[constants[21]] = constants[0] != 0;
				return;
			case -3:
				if (currentScreen instanceof World) {
					Unit.getInstance();
				}
				keyDown[constants[18]] = constants[0] != 0;
				keyFired[constants[18]] = constants[0] != 0;
				return;
			case 35:
				keyDown[constants[24]] = constants[0] != 0;
				keyFired[constants[24]] = constants[0] != 0;
				return;
			case 42:
				keyDown[constants[14]] = constants[0] != 0;
				keyFired[constants[14]] = constants[0] != 0;
				return;
			case 48:
				keyDown[constants[2]] = constants[0] != 0;
				keyFired[constants[2]] = constants[0] != 0;
				return;
			case 49:
				if (currentScreen == World.screen && numberKeysEnabled && !OverlayPanel.getInstance().enabled) {
					keyDown[constants[0]] = constants[0] != 0;
					keyFired[constants[0]] = constants[0] != 0;
				}
				return;
			case 50:
				if (currentScreen == World.screen && numberKeysEnabled && !OverlayPanel.getInstance().enabled
						&& !World.dirtyFlag) {
					keyDown[constants[1]] = constants[0] != 0;
					keyFired[constants[1]] = constants[0] != 0;
				}
				return;
			case 51:
				if (currentScreen == World.screen && numberKeysEnabled && !OverlayPanel.getInstance().enabled) {
					keyDown[constants[13]] = constants[0] != 0;
					keyFired[constants[13]] = constants[0] != 0;
				}
				return;
			case 52:
				if (currentScreen == World.screen && numberKeysEnabled && !OverlayPanel.getInstance().enabled
						&& !World.dirtyFlag) {
					keyDown[constants[18]] = constants[0] != 0;
					keyFired[constants[18]] = constants[0] != 0;
				}
				return;
			case 53:
				if (currentScreen == World.screen && numberKeysEnabled && !OverlayPanel.getInstance().enabled
						&& !World.dirtyFlag) {
					keyDown[constants[8]] = constants[0] != 0;
					keyFired[constants[8]] = constants[0] != 0;
				}
				break;
			case 54:
				if (currentScreen == World.screen && numberKeysEnabled && !OverlayPanel.getInstance().enabled
						&& !World.dirtyFlag) {
					keyDown[constants[21]] = constants[0] != 0;
					keyFired[constants[21]] = constants[0] != 0;
				}
				return;
			case 55:
				keyDown[constants[15]] = constants[0] != 0;
				keyFired[constants[15]] = constants[0] != 0;
				return;
			case 56:
				if (currentScreen == World.screen && numberKeysEnabled && !OverlayPanel.getInstance().enabled
						&& !World.dirtyFlag) {
					keyDown[constants[23]] = constants[0] != 0;
					keyFired[constants[23]] = constants[0] != 0;
				}
				return;
			case 57:
				keyDown[constants[34]] = constants[0] != 0;
				keyFired[constants[34]] = constants[0] != 0;
				return;
			default:
				break;
		}
	}

	/**
	 * Takes the first slot when it is free, and otherwise the second; when that one is busy too,
	 * the request is refused. The entry starts at constants[2] at the given position.
	 */
	public static boolean addListEntry(int x, int y) {
		if (noPointerMode) {
			return constants[2] != 0;
		}
		int slot = listIds[constants[2]] == constants[9]
				? constants[2] : constants[0];
		if (listIds[slot] != constants[9]) {
			return constants[2] != 0;
		}
		listIds[slot] = constants[2];
		listXs[slot] = x;
		listYs[slot] = y;
		return constants[0] != 0;
	}

	@Override
	protected final void setOffset(int x, int y) {
		pointerDown = constants[0] != 0;
		pointerMoved = constants[0] != 0;
		lastInputTime = System.currentTimeMillis();
		pressX = x;
		pressY = y;
		pointerX = x;
		pointerY = y;
	}

	@Override
	protected final void setSize(int x, int y) {
		// Moving constants[14] or more on either axis from the press point rewrites pointerMoved,
		// which setOffset set at the press.
		if (FastTrig.abs(x - pressX) >= constants[14] || FastTrig.abs(y - pressY) >= constants[14]) {
			pointerMoved = constants[2] != 0;
		}

		pointerX = x;
		pointerY = y;
		// Each drag point is written into a ring of recent positions, and the index wraps back to
		// constants[2] after passing constants[13].
		if ((touchIndex += constants[0]) > constants[13]) {
			touchIndex = constants[2];
		}

		touchPoints[touchIndex] = new Bounds(x, y);
	}

	@Override
	protected final void setOrigin(int x, int y) {
		pointerDown = constants[2] != 0;
		pointerHeld = constants[0] != 0;
		DoScreen.pressedIndex = constants[9];
		pointerX = x;
		pointerY = y;
	}

	/**
	 * Reads the screen size again and creates the dialogs that clearDialogs and onEvent depend on.
	 * It has to run before any handler touches inputDialog or twoFieldDialog.
	 */
	public static void initMenus() {
		screenWidth = PlayCanvas.instance.getCols();
		screenHeight = PlayCanvas.instance.getRows();
		halfWidth = screenWidth / constants[1];
		halfHeight = screenHeight / constants[1];
		mainMenu = new LoginScreen();
		saveManager = new SaveStore();
		new MenuScreen2();
		inputDialog = new ActionInputDialog();
		twoFieldDialog = new TwoFieldDialog();
	}

	/**
	 * Loads the strip images by index and marks both list slots free with the sentinel; none of
	 * this happens in no-pointer mode.
	 */
	private static void initImages() {
		if (!noPointerMode) {
			stripImages = new Image[constants[13]];

			for (int i = constants[2]; i < constants[13]; i++) {
				stripImages[i] =
						loadImage(new StringBuilder(stripKeyPrefix)
								.append(i).append(imageSuffix).toString());
			}

			listXs = new int[constants[1]];
			listYs = new int[constants[1]];
			listIds = new int[constants[1]];
			listIds[constants[2]] = listIds[constants[0]] = constants[9];
		}

	}

	/**
	 * The path prefix depends on errorRate: two values pick fixed prefixes, and any other uses the
	 * text of ScaledGraphics.scale. Image.createImage throws for a missing resource, which is
	 * caught, so callers get null and must check for it.
	 */
	public static Image loadImage(String key) {
		String path;
		if (Settings2.errorRate == constants[1]) {
			path = resourcePrefixHi.concat(String.valueOf(key));
		} else if (Settings2.errorRate == constants[0]) {
			path = resourcePrefixLo.concat(String.valueOf(key));
		} else {
			path = (new StringBuilder("")).append(ScaledGraphics.scale).append(key)
					.toString();
		}

		Image image = null;
		try {
			image = Image.createImage(path);
		} catch (Exception e) {}

		return image;
	}

	// Unpacks the int table from the decoded string, four chars per value.
	private static void initConstants() {
		// Each char gives one byte, most significant first: chars 0, 0, 1 and 44 give 300. A tail
		// shorter than four chars is ignored.
		String packed = encodedConstants;
		constants = new int[packed.length() / 4];

		for (int i = 0; i < constants.length; ++i) {
			constants[i] = packed.charAt(i * 4) << 24
					| packed.charAt(i * 4 + 1) << 16
					| packed.charAt(i * 4 + 2) << 8
					| packed.charAt(i * 4 + 3);
		}
	}

	/**
	 * Fills every string field through decodeString. encodedConstants comes last, and
	 * initConstants depends on it.
	 */
	private static void initStrings() {
		platformPropKey = decodeString(new byte[] {});
		platformPrefix = decodeString(new byte[] {});
		digitKeyPrefix = decodeString(new byte[] {});
		imageSuffix = decodeString(new byte[] {});
		logoKey = decodeString(new byte[] {});
		barKeyPrefix = decodeString(new byte[] {});
		recordKey = decodeString(new byte[] {12, -80, 11, -76, 116, -26, 119, 78, -64, 74, 0, -12});
		statusPrefix = decodeString(new byte[] {});
		debugSuffixA = decodeString(new byte[] {});
		debugSuffixB = decodeString(new byte[] {});
		tileKeyPrefix = decodeString(new byte[] {});
		tileKeyDefault = decodeString(new byte[] {});
		spriteKeyB = decodeString(new byte[] {});
		shadowKey = decodeString(new byte[] {});
		spriteKeyA = decodeString(new byte[] {});
		bannerKeyA = decodeString(new byte[] {});
		overlayKey = decodeString(new byte[] {});
		fontKey = decodeString(new byte[] {});
		counterFormat = decodeString(new byte[] {});
		dialogTag = decodeString(new byte[] {});
		resourcePrefixHi = decodeString(new byte[] {});
		resourcePrefixLo = decodeString(new byte[] {});
		stripKeyPrefix = decodeString(new byte[] {});
		menuKeyA = decodeString(new byte[] {});
		menuKeyB = decodeString(new byte[] {});
		encodedConstants = decodeString(new byte[] {
				-72, 33, -126, -2, -6, 7, 7, 32, 55, -73, -12, -78, -124, 67, 83, -85, -104, -15, 114, 46,
				10, 87, 87, 86, 57, 39, 36, 98, 116, -126, 99, 56, 24, -66, 34, 29, 26, -94, 100, 71,
				10, -106, -111, -51, -31, -30, -77, -56, -56, 21, 18, 77, -79, -25, -9, -74, -121, -37, -124, -62,
				20, -2, -61, -104, -8, 87, -62, -67, -70, -36, -57, 35, -74, 42, 117, 49, 5, 3, 19, -88,
				-64, 49, -78, -19, 118, 23, 23, 22, -25, 71, -28, -94, 113, -45, 35, 120, 88, -53, 98, -35,
				-38, 119, 103, 70, 23, -113, 20, 82, 100, 118, 115, 8, 8, -91, 82, 13, 42, -118, -73, 118,
				71, -15, 68, 2, 84, -113, -125, -40, 56, -8, 2, 78, 122, -121, -121, -90, -73, 27, 116, 50,
				4, -44, -45, -24, -24, -65, 108, -83, 74, -41, -50, -42, -25, 7, -4, -30, -12, 19, -109, -72,
				-104, 1, -17, -99, -102, 39, 4, 6, -41, 87, -69, -110, -92, 35, 125, 72, 72, -47, -43, -51,
				-22, 119, 54, 54, 7, -89, -118, 66, -108, 115, 35, 24, 120, -64, 2, 61, 58, 71, 97, 102,
				119, -9, -66, 114, 68, -125, -61, 40, 40, -79, 76, 109, 10, -105, -63, -106, -89, -60, -95, -10,
				52, -45, -35, 58, 42, 65, -30, 127, 101, 96, -25, -58, -87, 85, 67, -46, -28, -63, 45, 91,
				-120, -36, 72, -19, 83, 55, -12, 124, 39, 125, -60, -126, -14, 113, -13, 88, -69, 71, 95, 34,
				-6, 26, -59, -76, 0, -73, -13, 112, 62, 1, -78, 104, 127, 63, -32, 100, -108, 82
		});
	}

	// Decodes an obfuscated string; returns an empty string when the checksum does not match.
	private static String decodeString(byte[] data) {
		// The last two input bytes hold a big-endian check value. Each earlier byte is mixed with
		// i * 13 and key bytes chosen by position.
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};

		for (int i = 0; i < length; ++i) {
			decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255
					^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
		}

		// A rolling hash times 31, kept to 16 bits. Decoded bytes 65 and 66 give 65 * 31 + 66 =
		// 2081, so the stored trailer must be 0x08 then 0x21.
		int checksum = 0;

		for (int i = 0; i < length; ++i) {
			checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
		}

		if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Set through flagReset and consumed by run(), which calls updateGame while it holds.
	 */
	private boolean redrawPending;

	/**
	 * Together with secondTimeNow, this marks the last whole second counted off messageTimer.
	 */
	public static long lastSecondTime;
	private static long lastTickTime;
	private static long lastPeriodicTime;
	public static long secondTimeNow;

	/**
	 * Indexed [slot][frame]; drawCells picks the frame from cellYs.
	 */
	private static Image[][] digitSprites;
	public static Image[] barImages;
	private static Image[] stripImages;
	private static Image logoImage;

	private static String platformPropKey;
	private static String platformPrefix;
	private static String digitKeyPrefix;
	private static String imageSuffix;
	private static String logoKey;
	private static String barKeyPrefix;
	private static String recordKey;
	private static String statusPrefix;
	private static String debugSuffixA;
	private static String debugSuffixB;
	private static String tileKeyPrefix;
	private static String tileKeyDefault;
	private static String spriteKeyB;
	private static String shadowKey;
	private static String spriteKeyA;
	private static String bannerKeyA;
	private static String overlayKey;
	private static String fontKey;
	private static String counterFormat;
	private static String dialogTag;
	private static String resourcePrefixHi;
	private static String resourcePrefixLo;
	private static String stripKeyPrefix;
	private static String menuKeyA;
	private static String menuKeyB;
	private static String encodedConstants;
	/**
	 * Chosen once in the constructor from a system property; it only affects the status suffix.
	 */
	private static boolean debugLog;

	public static LoginScreen mainMenu;
	public static SaveStore saveManager;
	public static TwoFieldDialog twoFieldDialog;
	public static ActionInputDialog inputDialog;

	private ScaledGraphics painter = new ScaledGraphics();
	/**
	 * Screen coordinates of the latest press, drag or release; the box tests add scroll or camera
	 * offsets to them.
	 */
	public static int pointerX;
	public static int pointerY;
	public static boolean pointerDown;

	public static boolean pointerHeld;
	public static boolean touchMode;
	public static boolean wideTouch;
	public static boolean narrowTouch;

	public static boolean flagZ;
	public static boolean shakeActive;

	/**
	 * Ring of recent drag positions filled by setSize.
	 */
	private static Bounds[] touchPoints;
	private static int touchIndex;
	public static boolean pointerMoved;

	public static volatile int tickCount;
	public static int screenWidth;
	public static int screenHeight;
	public static int halfWidth;
	public static int halfHeight;
	/**
	 * Refreshed by key and pointer presses; read by the idle quit in run() and by
	 * wasIdleLongEnough.
	 */
	private static long lastInputTime;
	public static boolean numberKeysEnabled;
	public static boolean altStatus;
	public static boolean soundOn;
	public static boolean noPointerMode;
	public static int shakeTimer;
	/**
	 * Seconds left on the countdown box; run() lowers it once per second and resumes the game at
	 * zero.
	 */
	public static int messageTimer;

	public static boolean flagT2;
	public static boolean paused;

	public static boolean running;
	public static int pulseTimer;
	public static int pressX;
	public static int pressY;

	/**
	 * Starts at the sentinel constants[9]. Inside setScene the parameter hides this field, so the
	 * method writes it as GameScreen.sceneId.
	 */
	public static int sceneId;
	/**
	 * Colour used as the background fill for scene layers.
	 */
	private static int layerAnchor;
	public static Image[] frameImages;
	private static boolean hasLayout;
	/**
	 * Y positions of the scene rows, computed in setScene and read by paintLayers.
	 */
	private static int layoutTop;
	private static int rowYOffset;
	private static int layoutRowA;
	private static int layoutRowB;
	private static int layoutRowC;
	private static int layoutRowD;
	private static int layoutRowE;
	private int[] cellXs;
	private int[] cellYs;
	private int[] cellIndexes;
	private static int[] listXs;
	private static int[] listYs;
	private static int[] listIds;
	/**
	 * stripYs holds the strips' x positions and stripXs their y positions, as passed to drawImage.
	 */
	private static int[] stripXs;
	private static int[] stripYs;
	/**
	 * Right-shift applied to cameraX for each layer, so higher values scroll more slowly.
	 */
	private static int[] stripRowsA;

	public static int barHeight;
	public static int barWidth;
	public static Image bannerImage;
	public static Image iconImage;
	private static Image[] sceneImages;
	/**
	 * Holds each layer image's width, used as the tiling step.
	 */
	private static int[] sceneHeights;
	private static Image overlayImage;
	private static Image overlayImage2;
	public static int frameCounter;
	private static int titleX;
	private static int titleY;

	public static boolean periodicTick;
	public static boolean tickFlag;

	public static CountdownBox countdownBox;
	public static MenuRenderer hud;
	public static Dialogs dialogs;

	/**
	 * The modal dialog, if any. It takes keys and updates ahead of chat, and is drawn over the
	 * current screen.
	 */
	public static Controller activeScreen;

	public static DoScreen currentScreen;
	private static dispatcher dispatcher;

	public static ScrollMenu chat;

	public static GameScreen instance;

	private static int[] constants;

	static {
		// Strings have to be decoded before the constants table is unpacked from one of them, and
		// both have to exist before any other line here reads constants.
		initStrings();
		initConstants();
		noPointerMode = constants[2] != 0;
		numberKeysEnabled = constants[0] != 0;
		altStatus = constants[0] != 0;
		shakeActive = constants[2] != 0;
		touchMode = constants[2] != 0;
		// All three key arrays get constants[27] entries, the same bound the clear loops use.
		keyFired = new boolean[constants[27]];
		keyHeld = new boolean[constants[27]];
		keyDown = new boolean[constants[27]];
		touchPoints = new Bounds[constants[18]];
		chat = new ScrollMenu();
		new SyncVector();
		touchIndex = constants[2];
		barImages = new Image[constants[1]];
		sceneId = constants[9];
		lastInputTime = 0L;
		new SyncVector();
		soundOn = constants[2] != 0;
	}

	public static int keyCode;
	/**
	 * keyFired is set only on press and is cleared by resetKeyFired. keyDown follows press and
	 * release. keyHeld is set on release and is never cleared in this class.
	 */
	public static boolean[] keyFired;
	private static boolean[] keyHeld;
	public static boolean[] keyDown;
}
//CHECKSTYLE:ON
