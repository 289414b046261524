/*
 * Drives the game's display, input and main loop. A thread started by startThread runs run, which
 * ticks timers, lets the open dialog or chat panel and the current screen update, then repaints
 * and waits for paint to finish before sleeping. Platform callbacks write key and pointer state
 * into public static arrays and flags that screens poll. Nearly every constant comes from
 * intTable, which the static initializer unpacks from a checked encoded string before any other
 * member runs, so later code relies on that order. setScreenType and paintLayers share the
 * parallax layout fields, and handleCommand turns button action ids into dialog changes and
 * PacketSender requests.
 */
package game5;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One object is both the canvas listener and the Runnable for the loop, while most state is static
 * and public, so it is shared by every instance rather than owned by one.
 */
public final class MainCanvas extends Renderer implements ActionListener, Runnable
{

	/**
	 * Set by getInstance when absent and again inside the constructor, so constructing a canvas
	 * directly replaces the one handed out before.
	 */
	public static MainCanvas instance;

	/**
	 * Reused on every paint call; paint points its graphics field at the platform Graphics before
	 * drawing anything.
	 */
	private ScaledGraphics renderer = new ScaledGraphics();

	/**
	 * Receives render calls in paint, onResume and processInput from run, and key presses in
	 * onKeyPressed; onKeyPressed calls it without a null check, so it must be set before keys
	 * arrive while no dialog is open.
	 */
	public static GameScreen4 currentScreen;

	public static TwoLabelPanel nameInputPanel;

	public static LoginScreen titleScreen;

	public static MainMenuScreen saveManager;

	public static ScreenPainter painter;

	public static boolean soundEnabled;

	public static boolean textMode;

	public static Image[] sprites;

	public static Image sharedImage;

	public static Image secondaryImage;

	public static int screenWidth;

	public static int screenHeight;

	/**
	 * The single dialog behind every show helper; each helper refills it and makes it
	 * currentDialog, so opening a new message replaces whatever it showed before.
	 */
	public static DialogBox messageBox;

	public static int lastKeyCode;

	/**
	 * While non-null this takes every key press, is updated each tick in place of the chat panel,
	 * and is painted instead of the chat panel.
	 */
	public static Actor currentDialog;

	public static int halfScreenWidth;

	public static int halfScreenHeight;

	/**
	 * Created in the static initializer; paint and run read its active flag without a null check.
	 */
	public static ListMenu chatPanel;

	public static TextPanel inputPanel;

	public static int pressX;

	public static int pressY;

	public static boolean wideLayout;

	public static boolean touchEnabled;

	public static boolean narrowLayout;

	public static int pointerX;

	public static int pointerY;

	public static boolean pointerDown;

	public static boolean pointerMoved;

	public static boolean pointerActive;

	public static int bannerWidth;

	public static int bannerHeight;

	public static boolean shakeActive;

	public static int shakeTicks;

	/**
	 * Countdown in whole seconds: run lowers it once every 1000 ms and starts the session worker
	 * when it reaches zero, and paint draws the countdown banner while it is positive.
	 */
	public static int flashTicks;

	public static int secondsLeft;

	public static Effects2 effects;

	public static Image[] bannerImages;

	/**
	 * Time of the last key or pointer press; isIdleTimeout compares it against 800 ms and run
	 * against 20000 ms.
	 */
	private static long lastInputTime;

	public static boolean soundMuted;

	public static boolean paused;

	public static boolean running;

	/**
	 * Polled by run on each tick; requestReset sets it so that resetGame executes on the loop
	 * thread instead of the caller's.
	 */
	private boolean needsReset;

	public static boolean musicOn;

	/**
	 * Set together with keyHeld when a key goes down and cleared only by resetInputFlags, so it
	 * stays set after the key is released until a consumer clears it.
	 */
	public static boolean[] keyReleased;

	/**
	 * Set when a key goes up, for every key except the directional codes, which leave it
	 * untouched.
	 */
	private static boolean[] keyPressed;

	/**
	 * Live down state per slot: set on press, cleared on the matching release or by clearHeldKeys.
	 */
	public static boolean[] keyHeld;

	public static boolean flagT;

	public static volatile int volatileCounter;

	private static Image spriteSheet;

	private static GameScreen3 splashScreen;

	/**
	 * Advanced each loop tick and wrapped after passing entry 11; it drives the spinner frame,
	 * scroller timing and the shake colour.
	 */
	public static int frameCounter;

	public static boolean blinkOn;

	private static long lastBlinkTime;

	public static int timerTicks;

	public static boolean flashOn;

	private static long lastFlashTime;

	/**
	 * Start of the current one-second step of the flashTicks countdown.
	 */
	public static long lastSecondTime;

	public static long lastTickTime;

	/**
	 * Filled by initStrings from encoded byte arrays and used as the property key, image name
	 * parts, status text and menu labels.
	 */
	private static String systemPropKey;
	private static String systemPropPrefix;
	private static String unusedPrefix;
	private static String cellImagePrefixText;
	private static String imageSuffixText;
	private static String layerImagePrefixText;
	private static String rmsKeyNameText;
	private static String statusPrefixText;
	private static String frameLabelText;
	private static String bannerImagePrefixText;
	private static String splashImageText;
	private static String menuLabelAText;
	private static String menuLabelBText;
	private static String tileImagePrefixText;

	private static String imagePrefixMode2;
	private static String imagePrefixMode1;

	private static String groundImage;
	private static String overlayImageName;
	private static String backImageA;
	private static String backImageB;
	private static String extraImage;
	private static String layerImageA;
	private static String layerImageB;
	private static String statusSuffixA;
	private static String statusSuffixB;

	/**
	 * Decoded source for intTable; initStrings must set it before initIntTable reads it.
	 */
	private static String intTableData;
	/**
	 * Shared constant table; indexes throughout the class select flags, sizes, offsets, colours
	 * and action ids from it.
	 */
	private static int intTable[];

	// Unpacks the constant table: every four chars of the decoded string form one int.
	private static void initIntTable() {
		String s = intTableData;
		// Integer division drops any trailing one to three chars that do not fill a complete
		// group.
		int count = s.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++) {
			// Chars combine high first: chars 0, 0, 1 and 44 give (1 << 8) | 44 = 300. A char
			// above 255 spreads its extra bits into the neighbouring byte position, since nothing
			// masks it.
			intTable[i] = (s.charAt(i * 4) << 24)
					| (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8)
					| s.charAt(i * 4 + 3);
		}
	}

	/**
	 * Reverses a per-position byte transform, then checks the result against a 16-bit checksum
	 * kept in the last two input bytes. A checksum mismatch or bytes that cannot be read as UTF-8
	 * both yield an empty string instead of an exception.
	 */
	private static String decodeString(byte[] encoded) {
		int len = encoded.length - 2;
		byte[] decrypted = new byte[len];
		byte[] lookup = {};
		for (int i = 0; i < len; i++) {
			// Each output byte XORs the input with the low byte of i*13 and a table byte picked by
			// (i*7+3)&15, then subtracts the table byte at i&15; the &15 keeps both indexes
			// between 0 and 15.
			decrypted[i] = (byte)
					(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (lookup[(i * 7 + 3) & 15] & 0xFF))
							- (lookup[i & 15] & 0xFF));
		}
		int expected = 0;
		for (int i = 0; i < len; i++) {
			// Rolling hash: multiply by 31, add the unsigned byte, keep the low 16 bits; for
			// decoded bytes 65 and 66 it goes 65, then 65*31+66 = 2081.
			expected = (expected * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
		}
		// The two trailing bytes are the stored checksum, high byte first: bytes 0x08 and 0x21
		// give 2081, which would match the example above.
		int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (expected != stored) {
			return "";
		}
		try {
			return new String(decrypted, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Decodes every string field in one pass; it must run before initIntTable and before the
	 * constructor, which reads several of these names.
	 */
	private static void initStrings() {
		systemPropKey = decodeString(new byte[] {});
		systemPropPrefix = decodeString(new byte[] {});
		cellImagePrefixText = decodeString(new byte[] {});
		imageSuffixText = decodeString(new byte[] {});
		splashImageText = decodeString(new byte[] {});
		bannerImagePrefixText = decodeString(new byte[] {});
		rmsKeyNameText = decodeString(new byte[] { 12, -80, 11, -76, 116, -26,
				119, 78, -64, 74, 0, -12 });
		statusPrefixText = decodeString(new byte[] {});
		statusSuffixA = decodeString(new byte[] {});
		statusSuffixB = decodeString(new byte[] {});
		layerImagePrefixText = decodeString(new byte[] {});
		layerImageA = decodeString(new byte[] {});
		layerImageB = decodeString(new byte[] {});
		groundImage = decodeString(new byte[] {});
		overlayImageName = decodeString(new byte[] {});
		backImageA = decodeString(new byte[] {});
		backImageB = decodeString(new byte[] {});
		extraImage = decodeString(new byte[] {});
		frameLabelText = decodeString(new byte[] {});
		unusedPrefix = decodeString(new byte[] {});
		imagePrefixMode2 = decodeString(new byte[] {});
		imagePrefixMode1 = decodeString(new byte[] {});
		tileImagePrefixText = decodeString(new byte[] {});
		menuLabelAText = decodeString(new byte[] {});
		menuLabelBText = decodeString(new byte[] {});
		intTableData = decodeString(new byte[] { -72, 33, -126, -2, -6, 7, 7, 32, 55, -73,
				-12, -78, -124, 67, 83, -85, -104, -15, 114, 46, 10, 87, 87, 86, 57, 39, 36, 98,
				116, -126, 99, 56, 24, -66, 34, 29, 26, -94, 100, 71, 10, -106, -111, -51, -31,
				-30, -77, -56, -56, 21, 18, 77, -79, -25, -9, -74, -121, -37, -124, -62, 20, -2,
				-61, -104, -8, 87, -62, -67, -70, -36, -57, 35, -74, 42, 117, 49, 5, 3, 19, -88,
				-64, 49, -78, -19, 118, 23, 23, 22, -25, 71, -28, -94, 113, -45, 35, 120, 88, -53,
				98, -35, -38, 119, 103, 70, 23, -113, 20, 82, 100, 118, 115, 8, 8, -91, 82, 13,
				42, -118, -73, 118, 71, -15, 68, 2, 84, -113, -125, -40, 56, -8, 2, 78, 122, -121,
				-121, -90, -73, 27, 116, 50, 4, -44, -45, -24, -24, -65, 108, -83, 74, -41, -50,
				-42, -25, 7, -4, -30, -12, 19, -109, -72, -104, 1, -17, -99, -102, 39, 4, 6, -41,
				87, -69, -110, -92, 35, 125, 72, 72, -47, -43, -51, -22, 119, 54, 54, 7, -89, -118,
				66, -108, 115, 35, 24, 120, -64, 2, 61, 58, 71, 97, 102, 119, -9, -66, 114, 68,
				-125, -61, 40, 40, -79, 76, 109, 10, -105, -63, -106, -89, -60, -95, -10, 52, -45,
				-35, 58, 42, 65, -30, 127, 101, 96, -25, -58, -87, 85, 67, -46, -28, -63, 45, 91,
				-120, -36, 72, -19, 83, 55, -12, 124, 39, 125, -60, -126, -14, 113, -13, 88, -69,
				71, 95, 34, -6, 26, -59, -76, 0, -73, -13, 112, 62, 1, -78, 104, 127, 63, -32, 100,
				-108, 82 });
	}

	/**
	 * Starts run on a new thread; each call starts another loop working on the same static state.
	 */
	public final void startThread() {
		new Thread(this).start();
	}

	/**
	 * Lazily creates the canvas on the first call; the constructor itself also stores the new
	 * object in instance.
	 */
	public static MainCanvas getInstance() {
		if (instance == null) {
			instance = new MainCanvas();
		}
		return instance;
	}

	/**
	 * Re-reads the grid size from GameCanvas and builds fresh title, menu and input panels;
	 * handleCommand calls it before showing the main scene, so earlier panel references are
	 * replaced.
	 */
	public static void initScreenMetrics() {
		screenWidth = GameCanvas.instance.getColumns();
		screenHeight = GameCanvas.instance.getRows();
		// Both halves divide by entry 1 of the table, the same division the constructor uses.
		halfScreenWidth = screenWidth / intTable[1];
		halfScreenHeight = screenHeight / intTable[1];
		titleScreen = new LoginScreen();
		saveManager = new MainMenuScreen();
		new MenuScreen();
		inputPanel = new TextPanel();
		nameInputPanel = new TwoLabelPanel();
	}

	/**
	 * Returns to the menu and clears world state: unit statics, map, dialog, notice, entity lists
	 * and the game loop reference. needsReset is reassigned before the try, so an exception
	 * partway ends the reset without run retrying it, and every step after the failing one is left
	 * undone.
	 */
	public void resetGame() {
		needsReset = intTable[2] != 0;
		saveManager.show();
		try {
			Unit.resetStatics();
			GameState.resetState();
			GameState.clearMap();
			clearDialog();
			Notice.hide();
			GameState.setBusy(intTable[0] != 0);
			GameState.cameraX = intTable[12];
			// Rebuilds the background layout for the current tile map seed.
			setScreenType(TileMap.seed);
			GameState.actorList.removeAllElements();
			GameState.npcList.removeAllElements();
			GameState.itemList.removeAllElements();
			GameState.effectList.removeAllElements();
			Unit.gameLoop = null;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Configures full-screen mode and the listener, derives layout flags from screen size and
	 * pointer support, then loads images and tables. The class initializer has already produced
	 * intTable and the decoded names this relies on.
	 */
	public MainCanvas() {
		GameCanvas.instance.setFullScreenMode(intTable[0] != 0);
		GameCanvas.instance.setListener(this);
		screenWidth = GameCanvas.instance.getColumns();
		screenHeight = GameCanvas.instance.getRows();
		halfScreenWidth = screenWidth / intTable[1];
		halfScreenHeight = screenHeight / intTable[1];
		// propertyMatched records whether the system property named by systemPropKey starts with
		// systemPropPrefix; sendStatusText later uses it to decide whether to append a sound
		// suffix.
		String prop = System.getProperty(systemPropKey);
		if (prop != null && prop.indexOf(systemPropPrefix) == 0) {
			propertyMatched = (intTable[0] & 1) != 0;
		} else {
			propertyMatched = (intTable[2] & 1) != 0;
		}
		// Layout flags are only touched on pointer devices; wideLayout and narrowLayout compare
		// the width with entries 3 and 4.
		if (GameCanvas.instance.hasPointerEvents()) {
			touchEnabled = intTable[0] != 0;
			if (screenWidth >= intTable[3]) {
				wideLayout = intTable[0] != 0;
			}
			if (screenWidth < intTable[4]) {
				narrowLayout = intTable[0] != 0;
			}
		}
		messageBox = new DialogBox();
		// Short screens change the painter edge offset and hit height; GameScreen4.updateHitHeight
		// runs near the end of this constructor, after these values are in place.
		if (screenHeight <= intTable[5]) {
			ScreenPainter.edgeOffset = intTable[6];
			GameScreen4.hitHeight = intTable[7];
		}
		effects = new Effects2();
		// instance is assigned before ScreenPainter and the loaders below run, so code reached
		// from here on can already find this object through instance.
		instance = this;
		System.gc();
		painter = new ScreenPainter();
		if (!textMode) {
			// cellImages is static and filled only when null, so a later construction reuses the
			// grid, while cellX, cellY and cellFrame belong to the instance and are rebuilt every
			// time.
			if (cellImages == null) {
				cellImages = new Image[intTable[1]][intTable[8]];
				for (int i = intTable[2]; i < intTable[1]; i++) {
					for (int j = intTable[2]; j < intTable[8]; j++) {
						cellImages[i][j] = loadImage(new StringBuilder(
								cellImagePrefixText).append(i).append(j)
								.append(imageSuffixText).toString());
					}
				}
			}
			cellX = new int[intTable[1]];
			cellY = new int[intTable[1]];
			cellFrame = new int[intTable[1]];
			// Both listed slots start at the entry-9 sentinel that claimCell treats as a free
			// slot.
			cellFrame[intTable[2]] = cellFrame[intTable[0]] = intTable[9];
		}
		initCells();
		StringTable.load(intTable[2]);
		TileMap.init();
		spriteSheet = loadImage(splashImageText);
		// With touch the banner images are loaded and the first one sets bannerWidth and
		// bannerHeight; without touch a stored RMS value equal to entry 0 sets textMode from entry
		// 0, and textMode makes later methods skip image work.
		if (touchEnabled) {
			for (int i = intTable[2]; i < intTable[1]; i++) {
				bannerImages[i] = loadImage(new StringBuilder(
						bannerImagePrefixText).append(i).append(imageSuffixText)
						.toString());
			}
			bannerWidth = ScaledGraphics.getImageWidth(bannerImages[intTable[2]]);
			bannerHeight = ScaledGraphics.getImageHeight(bannerImages[intTable[2]]);
			ScaledGraphics.getImageWidth(bannerImages[intTable[0]]);
			ScaledGraphics.getImageHeight(bannerImages[intTable[0]]);
		} else if (RMS.readInt(rmsKeyNameText) == intTable[0]) {
			textMode = intTable[0] != 0;
		}
		SpriteSheet2.init();
		if (GameCanvas.instance.hasPointerEvents()) {
			new SyncVector();
		}
		GameScreen4.updateHitHeight();
		splashScreen = new GameScreen3();
	}

	/**
	 * Builds a status line from statusPrefixText and the GameMidlet text and number, appends
	 * suffix A when sound is not muted or suffix B when muted, but only if the startup property
	 * check matched, and hands it to the network client's connect.
	 */
	public static void sendStatusText(int state) {
		String status = new StringBuilder(statusPrefixText)
				.append(GameMidlet.emptyText).append(":")
				.append(GameMidlet.defaultInt).toString();
		if (propertyMatched) {
			if (!soundMuted) {
				status += statusSuffixA;
			} else {
				status += statusSuffixB;
			}
		}
		NetworkClient.getInstance().connect(status);
	}

	@Override
	protected final void paint(Graphics outerGraphics) {
		try {
		renderer.graphics = outerGraphics;

		if (currentScreen != null && !paused) {
			currentScreen.render(renderer);
			renderer.setClip(intTable[2], intTable[2], screenWidth, screenHeight);
		}

		// The screen may leave a translation set; translating by its negation returns to the
		// origin so everything after draws in screen coordinates.
		renderer.translate(-renderer.getTranslateX(), -renderer.getTranslateY());
		renderer.setClip(intTable[2], intTable[2], screenWidth, screenHeight);

		Notice.draw(renderer);

		if (currentDialog != null) {
			currentDialog.draw(renderer);
		} else if (chatPanel.active) {
			chatPanel.paint(renderer);
		}

		GameState.paintOverlay(renderer);

		// With no countdown running nothing more is drawn this frame.
		if (flashTicks <= 0) return;
		ScreenPainter.drawSelectedFrame(intTable[46], screenHeight - intTable[47],
				screenWidth - intTable[10], intTable[48], renderer);
		// The spinner frame is frameCounter modulo entry 13 and its source y is that frame shifted
		// left by entry 18, the same choice drawLoadingSpinner makes.
		renderer.drawRegion(spriteSheet, intTable[2],
				(frameCounter % intTable[13]) << intTable[18],
				intTable[22], intTable[22],
				intTable[2], halfScreenWidth,
				screenHeight - intTable[49],
				intTable[13]);
		BitmapFont.symbolFont.drawString(renderer,
				new StringBuilder(frameLabelText).append(flashTicks)
						.append("").toString(),
				halfScreenWidth,
				screenHeight - intTable[50],
				intTable[1]);
		} catch (Exception e) {
		}
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(10L);
		} catch (InterruptedException e) {
		}
		running = intTable[0] != 0;
		while (running) {
			try {
				long now = System.currentTimeMillis();
				// flashOn takes the entry-0 value only on a tick where at least 780 ms have passed
				// and it is not set; every other tick, including the one right after, takes the
				// else branch, so the entry-0 value lasts at most one tick. blinkOn works the same
				// on a 7800 ms period.
				if (now - lastFlashTime >= 780L && !flashOn) {
					lastFlashTime = now;
					flashOn = intTable[0] != 0;
				} else {
					flashOn = intTable[2] != 0;
				}

				if (now - lastBlinkTime >= 7800L && !blinkOn) {
					lastBlinkTime = now;
					blinkOn = intTable[0] != 0;
				} else {
					blinkOn = intTable[2] != 0;
				}

				// secondsLeft drops by the entry-0 step each tick, not each second, and stops
				// changing once it is no longer positive.
				if (secondsLeft > 0) secondsLeft -= intTable[0];

				GameScreen4.initialIndex += intTable[0];
				if (GameScreen4.initialIndex >= intTable[10]) {
					GameScreen4.initialIndex = intTable[2];
				}

				frameCounter += intTable[0];
				// When frameCounter passes entry 11 it wraps; at that moment, if more than 20000
				// ms have passed since the last input while the title screen is current, the
				// application is destroyed.
				if (frameCounter > intTable[11]) {
					if (System.currentTimeMillis() - lastInputTime > 20000L
							&& currentScreen == titleScreen) {
						GameMidlet.instance.notifyDestroyed();
					}
					frameCounter = intTable[2];
				}

				// A dialog is updated instead of the chat panel, yet the screen still gets
				// onResume unless paused and processInput on every tick.
				if (currentScreen != null) {
					if (currentDialog != null) {
						currentDialog.update();
					} else if (chatPanel.active) {
						chatPanel.updateScroll();
						chatPanel.handleInput();
					}
					if (!paused) {
						currentScreen.onResume();
					}
					currentScreen.processInput();
				}

				long currentTime = System.currentTimeMillis();
				// One-shot timer: once the clock passes GameFlags.timeMillis the flag is
				// reassigned from entry 2 and a positive stateCode goes through
				// GameState.handleCommand; a failure there is swallowed.
				if (GameFlags.debugEnabled && currentTime > GameFlags.timeMillis) {
					GameFlags.debugEnabled = intTable[2] != 0;
					try {
						if (GameFlags.stateCode > 0) {
							GameState.getInstance().handleCommand(GameFlags.stateCode, null);
						}
					} catch (Exception e) {
					}
				}

				// Notice.timer counts loop ticks, and the notice is hidden only on the tick that
				// brings it exactly to zero.
				if (Notice.timer > 0) {
					Notice.timer -= intTable[0];
					if (Notice.timer == 0) {
						Notice.hide();
					}
				}

				if (needsReset) {
					resetGame();
				}

				MemoryStats.refreshIfDue();
				SessionGuard.tick();
				SearchScheduler.flushPending();

				// The banner countdown steps once per 1000 ms of wall time: from flashTicks 3 it
				// reaches zero about three seconds later and starts the session worker on that
				// step.
				if (flashTicks > 0) {
					lastTickTime = System.currentTimeMillis();
					if (lastTickTime - lastSecondTime >= 1000L) {
						lastSecondTime = lastTickTime;
						flashTicks -= intTable[0];
						if (flashTicks == 0) {
							SessionManager.startWorker();
						}
					}
				}

				// serviceRepaints blocks until the pending paint has run, so the elapsed time
				// measured below includes drawing.
				GameCanvas.instance.repaint();
				GameCanvas.instance.serviceRepaints();

				long elapsed = System.currentTimeMillis() - now;
				GameLoop.logSpeed(elapsed);
				long target = GameLoop.threshold;
				try {
					// Sleeps for the rest of the target: with threshold 40 and a 12 ms tick it
					// sleeps 28 ms, while a tick of 40 ms or more still sleeps 1 ms so other
					// threads get time.
					Thread.sleep(elapsed < target ? target - elapsed : 1L);
				} catch (InterruptedException ie) {
				}
			} catch (Exception e) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException ie) {
				}
			}
		}
	}

	/**
	 * Moves each background copy one step per period; paintLayers uses scrollXSpeed entries as x
	 * positions. The period is (i + entry 1) << entry 13 frames, since + binds tighter than <<, so
	 * higher-index copies move less often. A copy past viewWidth plus the shifted image width
	 * wraps to the negative of that shifted width.
	 */
	public static void updateScrollers() {
		if (!textMode && backgroundImage != null) {
			for (int i = intTable[2]; i < scrollXSpeed.length; i++) {
				if (frameCounter % (i + intTable[1] << intTable[13]) == 0) {
					scrollXSpeed[i] += intTable[0];
					if (scrollXSpeed[i] > GameState.viewWidth
							+ (ScaledGraphics.getImageWidth(backgroundImage) >> intTable[0])) {
						scrollXSpeed[i] = -(ScaledGraphics.getImageWidth(backgroundImage) >> intTable[0]);
					}
				}
			}
		}
	}

	@Override
	protected final void onKeyPressed(int keyCode) {
		lastInputTime = System.currentTimeMillis();
		if ((keyCode >= intTable[36] && keyCode <= intTable[41])
				|| (keyCode >= intTable[42] && keyCode <= intTable[43])
				|| keyCode == intTable[14] || keyCode == intTable[23]
				|| keyCode == intTable[32] || keyCode == intTable[44]) {
			lastKeyCode = keyCode;
		}
		// With a dialog open lastKeyCode is reset and no key state is recorded, so held flags
		// cannot start while a dialog is shown.
		if (currentDialog != null) {
			currentDialog.handleKey(keyCode);
			lastKeyCode = intTable[2];
			return;
		}
		currentScreen.onKey(keyCode);
		switch (keyCode) {
		default:
			break;
		case -5:
		case 10:
			// While the input panel is visible, fire only submits it through action entry 45 and
			// records no key state.
			if (InputPanel.getInstance().visible) {
				InputPanel.getInstance().handleCommand(intTable[45], null);
				break;
			}
			if (currentScreen instanceof GameState) {
				Unit.getInstance();
			}
			// GameLoop.onFire runs only when GameState is not busy, but the fire slot is marked
			// held either way.
			if (!GameState.isBusy()) {
				GameLoop.onFire(intTable[2] != 0);
			}
			keyHeld[intTable[8]] = intTable[0] != 0;
			keyReleased[intTable[8]] = intTable[0] != 0;
			break;
		case Canvas.KEY_STAR:
			keyHeld[intTable[14]] = intTable[0] != 0;
			keyReleased[intTable[14]] = intTable[0] != 0;
			break;
		case Canvas.KEY_NUM0:
			keyHeld[intTable[2]] = intTable[0] != 0;
			keyReleased[intTable[2]] = intTable[0] != 0;
			break;
		case -21:
		case -6:
			keyHeld[intTable[25]] = intTable[0] != 0;
			keyReleased[intTable[25]] = intTable[0] != 0;
			break;
		case -22:
		case -7:
			keyHeld[intTable[32]] = intTable[0] != 0;
			keyReleased[intTable[32]] = intTable[0] != 0;
			break;
		case -39:
		case -2:
			if (currentScreen instanceof GameState) {
				Unit.getInstance();
			}
			keyHeld[intTable[23]] = intTable[0] != 0;
			keyReleased[intTable[23]] = intTable[0] != 0;
			break;
		case -38:
		case -1:
			if (currentScreen instanceof GameState) {
				Unit.getInstance();
			}
			keyHeld[intTable[1]] = intTable[0] != 0;
			keyReleased[intTable[1]] = intTable[0] != 0;
			break;
		case -3:
			if (currentScreen instanceof GameState) {
				Unit.getInstance();
			}
			keyHeld[intTable[18]] = intTable[0] != 0;
			keyReleased[intTable[18]] = intTable[0] != 0;
			break;
		case -4:
			if (currentScreen instanceof GameState) {
				Unit.getInstance();
			}
			keyHeld[intTable[21]] = intTable[0] != 0;
			keyReleased[intTable[21]] = intTable[0] != 0;
			break;
		case Canvas.KEY_NUM9:
			keyHeld[intTable[34]] = intTable[0] != 0;
			keyReleased[intTable[34]] = intTable[0] != 0;
			break;
		case Canvas.KEY_POUND:
			keyHeld[intTable[24]] = intTable[0] != 0;
			keyReleased[intTable[24]] = intTable[0] != 0;
			break;
		// Number keys 1 to 8 other than 7 count only on the GameState screen with soundEnabled set
		// and the input panel hidden; keys 2, 4, 5, 6 and 8 are also ignored while
		// GameState.inputLocked is set.
		case Canvas.KEY_NUM1:
			if (currentScreen == GameState.instance && soundEnabled
					&& !InputPanel.getInstance().visible) {
				keyHeld[intTable[0]] = intTable[0] != 0;
				keyReleased[intTable[0]] = intTable[0] != 0;
			}
			break;
		case Canvas.KEY_NUM2:
			if (currentScreen == GameState.instance && soundEnabled
					&& !InputPanel.getInstance().visible && !GameState.inputLocked) {
				keyHeld[intTable[1]] = intTable[0] != 0;
				keyReleased[intTable[1]] = intTable[0] != 0;
			}
			break;
		case Canvas.KEY_NUM3:
			if (currentScreen == GameState.instance && soundEnabled
					&& !InputPanel.getInstance().visible) {
				keyHeld[intTable[13]] = intTable[0] != 0;
				keyReleased[intTable[13]] = intTable[0] != 0;
			}
			break;
		case Canvas.KEY_NUM4:
			if (currentScreen == GameState.instance && soundEnabled
					&& !InputPanel.getInstance().visible && !GameState.inputLocked) {
				keyHeld[intTable[18]] = intTable[0] != 0;
				keyReleased[intTable[18]] = intTable[0] != 0;
			}
			break;
		case Canvas.KEY_NUM5:
			if (currentScreen == GameState.instance && soundEnabled
					&& !InputPanel.getInstance().visible && !GameState.inputLocked) {
				keyHeld[intTable[8]] = intTable[0] != 0;
				keyReleased[intTable[8]] = intTable[0] != 0;
			}
			break;
		case Canvas.KEY_NUM6:
			if (currentScreen == GameState.instance && soundEnabled
					&& !InputPanel.getInstance().visible && !GameState.inputLocked) {
				keyHeld[intTable[21]] = intTable[0] != 0;
				keyReleased[intTable[21]] = intTable[0] != 0;
			}
			break;
		case Canvas.KEY_NUM7:
			keyHeld[intTable[15]] = intTable[0] != 0;
			keyReleased[intTable[15]] = intTable[0] != 0;
			break;
		case Canvas.KEY_NUM8:
			if (currentScreen == GameState.instance && soundEnabled
					&& !InputPanel.getInstance().visible && !GameState.inputLocked) {
				keyHeld[intTable[23]] = intTable[0] != 0;
				keyReleased[intTable[23]] = intTable[0] != 0;
			}
			break;
		}
	}

	@Override
	protected final void onKeyReleased(int keyCode) {
		lastKeyCode = intTable[2];
		switch (keyCode) {
		default:
			break;
		case -5:
		case 10:
			keyHeld[intTable[8]] = intTable[2] != 0;
			keyPressed[intTable[8]] = intTable[0] != 0;
			break;
		case Canvas.KEY_STAR:
			keyHeld[intTable[14]] = intTable[2] != 0;
			keyPressed[intTable[14]] = intTable[0] != 0;
			break;
		case Canvas.KEY_NUM0:
			keyHeld[intTable[2]] = intTable[2] != 0;
			keyPressed[intTable[2]] = intTable[0] != 0;
			break;
		case -6:
		case -21:
			keyHeld[intTable[25]] = intTable[2] != 0;
			keyPressed[intTable[25]] = intTable[0] != 0;
			break;
		case -7:
		case -22:
			keyHeld[intTable[32]] = intTable[2] != 0;
			keyPressed[intTable[32]] = intTable[0] != 0;
			break;
		// Directional codes clear only their held slot and leave keyPressed alone.
		case -2:
		case -39:
			keyHeld[intTable[23]] = intTable[2] != 0;
			break;
		case -1:
		case -38:
			keyHeld[intTable[1]] = intTable[2] != 0;
			break;
		case -3:
			keyHeld[intTable[18]] = intTable[2] != 0;
			break;
		case -4:
			keyHeld[intTable[21]] = intTable[2] != 0;
			break;
		case Canvas.KEY_NUM9:
			keyHeld[intTable[34]] = intTable[2] != 0;
			keyPressed[intTable[34]] = intTable[0] != 0;
			break;
		case Canvas.KEY_POUND:
			keyHeld[intTable[24]] = intTable[2] != 0;
			keyPressed[intTable[24]] = intTable[0] != 0;
			break;
		case Canvas.KEY_NUM1:
			if (currentScreen == GameState.instance && soundEnabled
					&& !InputPanel.getInstance().visible) {
				keyHeld[intTable[0]] = intTable[2] != 0;
				keyPressed[intTable[0]] = intTable[0] != 0;
			}
			break;
		case Canvas.KEY_NUM2:
			if (currentScreen == GameState.instance && soundEnabled
					&& !InputPanel.getInstance().visible) {
				keyHeld[intTable[1]] = intTable[2] != 0;
				keyPressed[intTable[1]] = intTable[0] != 0;
			}
			break;
		case Canvas.KEY_NUM3:
			if (currentScreen == GameState.instance && soundEnabled
					&& !InputPanel.getInstance().visible) {
				keyHeld[intTable[13]] = intTable[2] != 0;
				keyPressed[intTable[13]] = intTable[0] != 0;
			}
			break;
		case Canvas.KEY_NUM4:
			if (currentScreen == GameState.instance && soundEnabled
					&& !InputPanel.getInstance().visible) {
				keyHeld[intTable[18]] = intTable[2] != 0;
				keyPressed[intTable[18]] = intTable[0] != 0;
			}
			break;
		case Canvas.KEY_NUM5:
			if (currentScreen == GameState.instance && soundEnabled
					&& !InputPanel.getInstance().visible) {
				keyHeld[intTable[8]] = intTable[2] != 0;
				keyPressed[intTable[8]] = intTable[0] != 0;
			}
			break;
		case Canvas.KEY_NUM6:
			if (currentScreen == GameState.instance && soundEnabled
					&& !InputPanel.getInstance().visible) {
				keyHeld[intTable[21]] = intTable[2] != 0;
				keyPressed[intTable[21]] = intTable[0] != 0;
			}
			break;
		case Canvas.KEY_NUM7:
			keyHeld[intTable[15]] = intTable[2] != 0;
			keyPressed[intTable[15]] = intTable[0] != 0;
			break;
		case Canvas.KEY_NUM8:
			if (currentScreen == GameState.instance && soundEnabled
					&& !InputPanel.getInstance().visible) {
				keyHeld[intTable[23]] = intTable[2] != 0;
				keyPressed[intTable[23]] = intTable[0] != 0;
			}
			break;
		}
	}

	@Override
	protected final void onPointerPressed(int x, int y) {
		pointerDown = intTable[0] != 0;
		pointerMoved = intTable[0] != 0;
		lastInputTime = System.currentTimeMillis();
		pressX = x;
		pressY = y;
		pointerX = x;
		pointerY = y;
	}

	@Override
	protected final void onPointerDragged(int x, int y) {
		// pointerMoved is reassigned from entry 2 once the drag strays entry 14 or more pixels on
		// either axis from the press point, and nothing during the drag restores it.
		if (TrigTables.abs(x - pressX) >= intTable[14]
				|| TrigTables.abs(y - pressY) >= intTable[14]) {
			pointerMoved = intTable[2] != 0;
		}
		pointerX = x;
		pointerY = y;

		// Each drag event stores a Region at bubbleIndex in trail; the index wraps back to entry 2
		// once it passes entry 13.
		bubbleIndex += intTable[0];
		if (bubbleIndex > intTable[13]) {
			bubbleIndex = intTable[2];
		}
		trail[bubbleIndex] = new Region(x, y);
	}

	@Override
	protected final void onPointerReleased(int x, int y) {
		pointerDown = intTable[2] != 0;
		pointerActive = intTable[0] != 0;
		GameScreen4.activeSide = intTable[9];
		pointerX = x;
		pointerY = y;
	}

	@Override
	public final void handleCommand(int id, Object data) {
		switch (id) {
		default:
			break;

		case 2042001:
			AppLauncher.instance.openLauncherPage();
			return;

		case 2042002:
			currentDialog = null;
			MainCanvas.initScreenMetrics();
			MainScene.getInstance().show();
			MainScene.getInstance();
			return;

		case 2024:
			AppLauncher.instance.sendDeviceId();
			return;

		case 88811:
			clearDialog();
			PacketSender.getInstance().sendRequestCancel();
			return;

		case 88812:
		{
			Unit m = (Unit) data;
			clearDialog();
			PacketSender.getInstance().sendSetCode(m.charId);
			return;
		}

		case 8881:
			StringUtil2.launchUrl((String) data);
			currentDialog = null;
			return;

		case 88810:
		{
			int rid = ((Integer) data).intValue();
			clearDialog();
			PacketSender.getInstance().sendFollowUnit(rid);
			return;
		}

		// The text must be at least entry 21 chars long; text that does not parse as a number
		// shows notNumberText instead of sending.
		case 888361:
		{
			String s = inputPanel.label.getContent();
			clearDialog();
			if (s.length() < intTable[21] || s.equals("")) {
				showErrorMessage(StringTable.tooShortText);
				return;
			}
			try {
				int id2 = Integer.parseInt(s);
				PacketSender.getInstance().sendCastSkill(id2);
			} catch (Exception e) {
				showErrorMessage(StringTable.notNumberText);
			}
			return;
		}

		case 88813:
		{
			clearDialog();
			Slot2[] list = (Slot2[]) data;
			PacketSender.getInstance().sendBulkItems(list);
			return;
		}

		case 88814:
		{
			Slot2[] list2 = (Slot2[]) data;
			clearDialog();
			PacketSender.getInstance().sendItemList(list2);
			return;
		}

		case 88815:
			GameState.getInstance();
			GameState.getInstance().closeMenu();
			return;

		case 88830:
		{
			int qty = ((Integer) data).intValue();
			clearDialog();
			PacketSender.getInstance().sendSetSkill(qty);
			return;
		}

		case 88831:
		{
			int id2 = ((Integer) data).intValue();
			clearDialog();
			PacketSender.getInstance().sendCheckedId(id2);
			return;
		}

		case 88832:
		{
			String s = inputPanel.label.getContent();
			clearDialog();
			if (!s.equals("")) {
				PacketSender.getInstance().sendLoggedText(s);
				return;
			}
			break;
		}

		// The amount must parse, be zero or more and not exceed the player's gold: with 500 gold,
		// 600 shows notEnoughGoldText and 500 is sent. Unparseable text is dropped silently; empty
		// text falls through to the checks after the switch.
		case 88833:
		{
			String s = inputPanel.label.getContent();
			clearDialog();
			if (s.equals("")) break;
			try {
				int gold = Integer.parseInt(s);
				if (Unit.getInstance().gold >= gold && gold >= 0) {
					PacketSender.getInstance().sendBuyItem(gold);
				} else {
					SuggestionManager.addStyledEntry(StringTable.notEnoughGoldText, intTable[31], BitmapFont.menuFont);
				}
			} catch (Exception e) {
			}
			return;
		}

		// Only positive amounts are sent; zero, negatives and unparseable text return without a
		// message.
		case 88834:
		{
			String s = inputPanel.label.getContent();
			clearDialog();
			if (s.equals("")) break;
			try {
				int val = Integer.parseInt(s);
				if (val <= 0) return;
				PacketSender.getInstance().sendSetGold(val);
			} catch (Exception e) {
			}
			return;
		}

		case 8889:
		{
			String query = (String) data;
			clearDialog();
			PacketSender.getInstance().sendQuery(query);
			return;
		}

		// The slot is parsed from data outside the try, so a non-numeric slot string throws from
		// here. The amount must be above zero and strictly below the slot's score: with score 10,
		// 9 is sent and 10 shows invalidAmountText; an unparseable amount counts as 0.
		case 88835:
		{
			int slot = Integer.parseInt((String) data);
			int amount;
			try {
				amount = Integer.parseInt(inputPanel.label.getContent());
			} catch (NumberFormatException e) {
				amount = 0;
			}
			currentDialog = null;
			if (amount <= 0 || amount >= Unit.getInstance().activeSlots[slot].score) {
				showErrorMessage(StringTable.invalidAmountText);
				return;
			}
			PacketSender.getInstance().sendPairD(slot, amount);
			return;
		}

		// Switches the input label to mode entry 21 and shows a prompt whose submit button fires
		// action entry 60.
		case 88836:
			inputPanel.label.setInputMode(intTable[21]);
			inputPanel.setContent(StringTable.inputPromptText,
					new Button(StringTable.submitText, instance, intTable[60], null),
					intTable[0]);
			return;

		case 88837:
		{
			String s = inputPanel.label.getContent();
			clearDialog();
			try {
				int level = Integer.parseInt(s.trim());
				PacketSender.getInstance().sendSetAmount(level);
			} catch (Exception e) {
			}
			return;
		}

		// Both fields are trimmed and must reach entry 21 chars; each parsed value must be at
		// least entry 61, and a parse failure shows notNumberText.
		case 88838:
		{
			String s1 = nameInputPanel.firstLabel.getContent().trim();
			String s2 = nameInputPanel.secondLabel.getContent().trim();
			clearDialog();
			if (s1.length() < intTable[21] || s2.length() < intTable[21]) {
				showErrorMessage(StringTable.tooShortText);
				return;
			}
			try {
				int v1 = Integer.parseInt(s1);
				int v2 = Integer.parseInt(s2);
				if (v1 < intTable[61] || v2 < intTable[61]) {
					showErrorMessage(StringTable.valueTooSmallText);
					return;
				}
				PacketSender.getInstance().sendPairB(v1, v2);
			} catch (Exception e) {
				showErrorMessage(StringTable.notNumberText);
			}
			return;
		}

		// Sends the same pair as case 1608 below, with the byte taken from entry 0 instead of
		// entry 2.
		case 16081:
			PacketSender.getInstance().sendStringPair(
					nameInputPanel.firstLabel.getContent(), nameInputPanel.secondLabel.getContent(),
					(byte) intTable[0]);
			clearDialog();
			return;

		case 8882:
			currentDialog = null;
			return;

		// data must be a SyncVector holding a Short at the entry-2 position and a String at the
		// entry-0 position.
		case 8883:
		{
			SyncVector params = (SyncVector) data;
			short code = ((Short) params.elementAt(intTable[2])).shortValue();
			StringUtil2.showAlert((String) params.elementAt(intTable[0]), code);
			currentDialog = null;
			return;
		}

		// Without an inventory nothing happens. A list no longer than entry 0 shows the inventory
		// page and sends the current chat selection; a longer one replaces the chat panel items
		// with buttons built from the list starting at offset entry 0, each carrying that
		// selection.
		case 88820:
		{
			String[] list = (String[]) data;
			if (Unit.getInstance().inventory == null) return;
			Integer selected = new Integer(chatPanel.selectedIndex);
			if (list.length <= intTable[0]) {
				Focus.showPaged("", intTable[0], Unit.getInstance().inventory);
				PacketSender.getInstance().sendTripleBytes((byte) intTable[2],
						Unit.getInstance().inventory.info.id,
						selected.intValue(), intTable[2]);
			} else {
				SyncVector choices = new SyncVector();
				for (int i = intTable[2]; i < list.length - intTable[0]; i++) {
					choices.addElement(new Button(list[i + intTable[0]],
							instance, intTable[59], selected));
				}
				chatPanel.setItems(choices);
				chatPanel.resetSelection();
			}
			return;
		}

		case 1608:
			PacketSender.getInstance().sendStringPair(
					nameInputPanel.firstLabel.getContent(), nameInputPanel.secondLabel.getContent(),
					(byte) intTable[2]);
			clearDialog();
			return;

		// Breaks instead of returning, so the SearchScheduler comparisons after the switch also
		// run for this id.
		case 1700:
			PacketSender.getInstance().sendShortStringByte((short) intTable[12],
					inputPanel.label.getContent(), GameState.selectedTarget);
			clearDialog();
			break;

		case 888181:
		{
			short opp = ((Short) data).shortValue();
			PacketSender.getInstance().sendTextWithShort(opp,
					inputPanel.label.getContent());
			clearDialog();
			return;
		}

		case 888391:
			try {
				clearDialog();
				int amt = Integer.parseInt((String) data);
				PacketSender.getInstance().sendAmountB(amt);
			} catch (Exception e) {
			}
			return;

		case 88819:
		{
			short pageId = ((Short) data).shortValue();
			PacketSender.getInstance().sendShortByte(pageId);
			GameState.getInstance().refresh();
			return;
		}

		case 88816:
			PacketSender.getInstance().sendLoggedPair(nameInputPanel.firstLabel.getContent(),
					nameInputPanel.secondLabel.getContent());
			clearDialog();
			return;

		case 88825:
			showErrorMessage(StringTable.notice88825Text);
			return;

		case 88827:
			showErrorMessage(StringTable.notice88827Text);
			return;

		case 88826:
			showErrorMessage(StringTable.notice88826Text);
			return;

		case 88828:
			showErrorMessage(StringTable.notice88828Text);
			return;

		// Sends and shows a wait message without clearing the dialog state first; empty input
		// returns without sending.
		case 88829:
		{
			String s = inputPanel.label.getContent();
			if (s.equals("")) {
				return;
			}
			PacketSender.getInstance().sendNameAndNumber(s, ((Integer) data).intValue());
			showInfoMessage(StringTable.pleaseWaitText);
			return;
		}

		case 88823:
			showErrorMessage(StringTable.notice88823Text);
			return;

		case 88824:
			showErrorMessage(StringTable.notice88824Text);
			return;

		// Yes fires action entry 58 and No fires entry 52, the same action the error and info
		// dialogs give their buttons.
		case 8886:
			showConfirm(StringTable.confirmQuestionText,
					new Button(StringTable.yesText, instance, intTable[58], null),
					new Button(StringTable.noText, instance, intTable[52], null));
			return;

		case 88821:
		{
			int itemId = ((Integer) data).intValue();
			Focus.showPaged("", intTable[0], Unit.getInstance().inventory);
			PacketSender.getInstance().sendTripleBytes((byte) intTable[2],
					Unit.getInstance().inventory.info.id,
					itemId, chatPanel.selectedIndex);
			return;
		}

		case 88822:
			Focus.showPaged("", intTable[0], Unit.getInstance().inventory);
			PacketSender.getInstance().sendTripleBytes((byte) intTable[2],
					Unit.getInstance().inventory.info.id,
					chatPanel.selectedIndex, intTable[2]);
			return;

		// Without an inventory the entry-2 value is sent in the inventory id position.
		case 88817:
			if (Unit.getInstance().inventory != null) {
				PacketSender.getInstance().sendTripleBytes((byte) intTable[2],
						Unit.getInstance().inventory.info.id,
						chatPanel.selectedIndex, intTable[2]);
			} else {
				PacketSender.getInstance().sendTripleBytes((byte) intTable[2],
						intTable[2], chatPanel.selectedIndex, intTable[2]);
			}
			return;

		case 88818:
		{
			short s = ((Short) data).shortValue();
			PacketSender.getInstance().sendShortAndString(s,
					inputPanel.label.getContent());
			clearDialog();
			return;
		}

		// Tells the MIDlet it is destroyed, then exits the VM with entry 9 as the status.
		case 8885:
			GameMidlet.instance.notifyDestroyed();
			System.exit(intTable[9]);
			return;

		case 8890:
		{
			clearDialog();
			int mailId = ((Integer) data).intValue();
			PacketSender.getInstance().sendReadMail(mailId);
			return;
		}

		case 8891:
			PacketSender.getInstance().sendReadMail(intTable[2]);
			currentDialog = null;
			return;

		case 88840:
		{
			Unit dec = (Unit) data;
			clearDialog();
			PacketSender.getInstance().sendSelectUnit(dec.charId);
			return;
		}

		// A numeric code opens a confirmation carrying the text with action entry 62; anything
		// else adds invalidCodeText to the suggestion list.
		case 88839:
		{
			String s = inputPanel.label.getContent();
			clearDialog();
			try {
				Integer.parseInt(s);
				showTimedDialog(StringTable.confirmCodeText, intTable[62], s,
						intTable[52], null);
			} catch (Exception e) {
				SuggestionManager.addStyledEntry(StringTable.invalidCodeText, intTable[31],
						BitmapFont.menuFont);
			}
			return;
		}

		case 88841:
		{
			Unit acc = (Unit) data;
			clearDialog();
			PacketSender.getInstance().sendTargetUnit(acc.charId);
			return;
		}

		case 88842:
			PacketSender.getInstance().sendRequestExit();
			return;

		case 8899:
			SessionManager.stopSession();
			return;

		case 10792:
		{
			new MainMenuScreen2().show();
			return;
		}

		// Replaces the chat panel items with two buttons labelled from the decoded menu strings,
		// firing actions entry 56 and 57.
		case 13000712:
		{
			SyncVector items = new SyncVector();
			items.addElement(new Button(menuLabelAText, instance,
					intTable[56], null));
			items.addElement(new Button(menuLabelBText, instance,
					intTable[57], null));
			chatPanel.setItems(items);
			return;
		}

		case 13000713:
			return;

		case 13000714:
			return;

		case 88843:
		{
			String s = inputPanel.label.getContent();
			clearDialog();
			if (s.equals("")) {
				showErrorMessage(StringTable.emptyInputText);
				return;
			}
			PacketSender.getInstance().sendWhisper(s);
			return;
		}

		case 8898:
			GameMidlet.instance.notifyDestroyed();
			return;

		case 9996:
		{
			MainMenuScreen2 m2 = new MainMenuScreen2();
			m2.show();
			return;
		}

		case 8880:
			clearDialog();
			splashScreen.show();
			return;

		case 8884:
			clearDialog();
			saveManager.show();
			return;

		case 8888:
		{
			int input = ((Integer) data).intValue();
			PacketSender.getInstance().sendJoinRoom(input);
			clearDialog();
			return;
		}

		case 8887:
		{
			clearDialog();
			int input = ((Integer) data).intValue();
			PacketSender.getInstance().sendLeaveRoom(input);
			return;
		}
		}

		// The SearchScheduler codes are fields read at call time, so they are compared here rather
		// than used as switch labels, which must be constants.
		int code = id;
		if (code == SearchScheduler.sourceCode) {
			clearDialog();
			SearchScheduler.onQueryChanged();
			return;
		}
		if (code == SearchScheduler.defaultCode) {
			clearDialog();
			SearchScheduler.refresh();
			return;
		}
		if (code == SearchScheduler.retryCode) {
			clearDialog();
			SearchScheduler.reset();
			return;
		}
		// Cancel drops the dialog directly without resetting input modes, then clears the pending
		// launcher title.
		if (code == SearchScheduler.cancelCode) {
			currentDialog = null;
			AppLauncher.pendingTitle = null;
			AppLauncher.resetPending();
		}
	}

	/**
	 * Defers the reset to the loop: run sees needsReset on its next tick and calls resetGame on
	 * its own thread.
	 */
	public final void requestReset() {
		paused = intTable[2] != 0;
		needsReset = intTable[0] != 0;
	}

	/**
	 * Reserves a cell animation slot at x, y: an index equal to entry 0 maps to slot entry 2 and
	 * any other index to slot entry 0. The slot is taken only if its frame holds the entry-9
	 * sentinel, and then starts at frame entry 2; textMode refuses every request.
	 */
	public final boolean claimCell(int index, int x, int y) {
		if (textMode)
			return intTable[2] != 0;
		int slot = index == intTable[0] ? intTable[2] : intTable[0];
		if (cellFrame[slot] != intTable[9])
			return intTable[2] != 0;
		cellFrame[slot] = intTable[2];
		cellX[slot] = x;
		cellY[slot] = y;
		return intTable[0] != 0;
	}

	/**
	 * Uses slot entry 2 when its state holds the entry-9 sentinel, otherwise tries slot entry 0,
	 * and fails when that one is taken too. The y argument is kept in bubbleCount.
	 */
	public static boolean reserveBubble(int x, int y) {
		if (textMode)
			return intTable[2] != 0;
		int slot = bubbleState[intTable[2]] == intTable[9] ? intTable[2] : intTable[0];
		if (bubbleState[slot] != intTable[9])
			return intTable[2] != 0;
		bubbleState[slot] = intTable[2];
		bubbleX[slot] = x;
		bubbleCount[slot] = y;
		return intTable[0] != 0;
	}

	/**
	 * Draws each active cell with its current frame image, skipping any cell whose position
	 * isInsideMap rejects.
	 */
	public final void drawCells(ScaledGraphics g) {
		if (!textMode) {
			for (int i = intTable[2]; i < intTable[1]; i++) {
				if (cellFrame[i] != intTable[9]) {
					if (!isInsideMap(cellX[i], cellY[i]))
						continue;
					g.drawImage(cellImages[i][cellFrame[i]],
							cellX[i], cellY[i], intTable[13]);
				}
			}
		}
	}

	/**
	 * Steps every active cell one frame and frees it on reaching entry 8, the row length of
	 * cellImages, so drawCells never indexes past it. Cell 0's x decreases and the others'
	 * increases by the entry-0 step, and every y decreases by that step.
	 */
	public final void advanceCells() {
		if (!textMode) {
			for (int i = intTable[2]; i < intTable[1]; i++) {
				if (cellFrame[i] != intTable[9]) {
					cellFrame[i] += intTable[0];
					if (cellFrame[i] >= intTable[8]) {
						cellFrame[i] = intTable[9];
					}
					if (i == 0) {
						cellX[i] -= intTable[0];
					} else {
						cellX[i] += intTable[0];
					}
					cellY[i] -= intTable[0];
				}
			}
		}
	}

	/**
	 * Ends the shake only once shakeTicks goes below zero, not when it reaches zero.
	 */
	public static void tickShake() {
		if (shakeActive) {
			shakeTicks -= intTable[0];
			if (shakeTicks < 0) {
				shakeActive = intTable[2] != 0;
			}
		}
	}

	/**
	 * Clears held state for the first entry-27 slots, the size the static initializer gives all
	 * three key arrays.
	 */
	public static void clearHeldKeys() {
		for (int i = intTable[2]; i < intTable[27]; i++) {
			keyHeld[i] = intTable[2] != 0;
		}
	}

	/**
	 * Stores the map type and rebuilds the background: parallax shifts first, then either a flat
	 * layout when GameLoop.plainBackground is set or layer images named from TransitionTable, rows
	 * stacked upward from the view bottom, a shared downward offset, and the scroll copy positions
	 * used by updateScrollers and paintLayers.
	 */
	public static void setScreenType(int type) {
		int row1Offset = intTable[2];
		int row2Offset = intTable[2];
		int row3Offset = intTable[2];

		mapType = type;

		// Types without a case keep the previous scroll shifts.
		stepOffsets: {
			switch (type) {
			// Types 5 and 10 give the four slots the same shift and skip the per-slot array built
			// after the switch.
			case 5:
			case 10: {
				int[] offsets = new int[intTable[18]];
				offsets[intTable[2]] = intTable[0];
				offsets[intTable[0]] = intTable[0];
				offsets[intTable[1]] = intTable[0];
				offsets[intTable[13]] = intTable[0];
				frameOffsets = offsets;
				break stepOffsets;
			}

			// Types 4, 6, 9 and 13 also set row adjustments used when restacking layers, then
			// share the per-slot shifts below with the listed plain types.
			case 4:
				row1Offset = intTable[34];
				row2Offset = intTable[21];
				break;

			case 6:
				row1Offset = intTable[25];
				break;

			case 9:
				row1Offset = intTable[22];
				row2Offset = intTable[14];
				row3Offset = intTable[21];
				break;

			case 13:
				row1Offset = intTable[10];
				break;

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

			default:
				break stepOffsets;
			}
			// Each slot gets its own right-shift of cameraX in paintLayers, and a larger shift
			// makes that layer scroll more slowly: with a shift of 2 and cameraX 400 the layer
			// sits as if the camera were at 100.
			int[] offsets = new int[intTable[18]];
			offsets[intTable[2]] = intTable[0];
			offsets[intTable[0]] = intTable[1];
			offsets[intTable[1]] = intTable[13];
			offsets[intTable[13]] = intTable[18];
			frameOffsets = offsets;
		}

		// Flat mode drops every image, puts each row at the view bottom and returns before any
		// loading; scroll positions are still built so updateScrollers and paintLayers find arrays
		// to read.
		if (GameLoop.plainBackground) {
			layerIndex = intTable[2];
			layerImages = null;
			frameSizes = new int[intTable[18]];
			backgroundImage = null;
			overlayImage = null;
			layoutReady = intTable[2] != 0;
			layoutTop = GameState.viewHeight;
			layoutBase = GameState.viewHeight;
			layoutRow1 = GameState.viewHeight;
			layoutRow2 = GameState.viewHeight;
			layoutRow3 = GameState.viewHeight;
			layoutRow4 = GameState.viewHeight;
			layoutRow5 = GameState.viewHeight;
			logoX = intTable[13] * GameState.viewWidth / intTable[18];
			logoY = layoutTop / intTable[13];
			int[] xSpeeds = new int[intTable[1]];
			xSpeeds[intTable[2]] = GameState.viewWidth / intTable[13];
			xSpeeds[intTable[0]] = intTable[1] * GameState.viewWidth / intTable[13];
			scrollXSpeed = xSpeeds;
			int[] xScroll = new int[intTable[1]];
			xScroll[intTable[2]] = layoutTop / intTable[1] - intTable[23];
			xScroll[intTable[0]] = layoutTop / intTable[1] + intTable[23];
			scrollX = xScroll;
			return;
		}

		// layerIndex becomes the fill colour that paintLayers puts behind the layers.
		layerIndex = TransitionTable.acceptStates[mapType];
		try {
			if (!textMode) {
				layerImages = new Image[intTable[18]];
				frameSizes = new int[intTable[18]];
				int i;
				for (i = intTable[2]; i < intTable[18]; i++) {
					try {
						// A transition equal to the entry-9 sentinel means no image for that slot;
						// a failed load leaves the slot null and its frameSizes at 0, and
						// paintLayers skips null slots.
						if (TransitionTable.transitions[mapType][i] != intTable[9]) {
							layerImages[i] = loadImage(new StringBuilder(
									layerImagePrefixText).append(i)
									.append(TransitionTable.transitions[mapType][i])
									.append(imageSuffixText).toString());
						}
					} catch (Exception e) {
					}
					if (layerImages[i] != null) {
						frameSizes[i] = ScaledGraphics.getImageWidth(layerImages[i]);
					}
				}
				// Some map types override particular slots or compute rows 4 and 5 from
				// screenHeight, where the touch layout leaves out the extra margin the key layout
				// subtracts.
				if (mapType == intTable[14]) {
					layerImages[intTable[0]] = loadImage(layerImageA);
					layerImages[intTable[1]] = loadImage(layerImageA);
					frameSizes[intTable[0]] = ScaledGraphics
							.getImageWidth(layerImages[intTable[0]]);
					frameSizes[intTable[1]] = ScaledGraphics
							.getImageWidth(layerImages[intTable[1]]);
				}
				if (mapType == intTable[25]) {
					layerImages[intTable[13]] = loadImage(layerImageB);
					frameSizes[intTable[13]] = ScaledGraphics
							.getImageWidth(layerImages[intTable[13]]);
				}
				if (mapType == intTable[27]) {
					if (touchEnabled) {
						layoutRow4 = screenHeight
								- ScaledGraphics.getImageHeight(layerImages[intTable[2]]);
						layoutRow5 = layoutRow4
								- ScaledGraphics.getImageHeight(layerImages[intTable[0]]);
					} else {
						layoutRow4 = screenHeight
								- ScaledGraphics.getImageHeight(layerImages[intTable[2]])
								- intTable[26];
						layoutRow5 = layoutRow4
								- ScaledGraphics.getImageHeight(layerImages[intTable[0]]);
					}
				}
				if (mapType == intTable[6] && touchEnabled) {
					layoutRow4 = screenHeight
							- ScaledGraphics.getImageHeight(layerImages[intTable[2]]);
					layoutRow5 = layoutRow4
							- ScaledGraphics.getImageHeight(layerImages[intTable[0]])
							+ intTable[12];
				}
				if (mapType == intTable[22]) {
					if (touchEnabled) {
						layoutRow4 = screenHeight
								- ScaledGraphics.getImageHeight(layerImages[intTable[2]]);
						layoutRow5 = layoutRow4
								- ScaledGraphics.getImageHeight(layerImages[intTable[0]])
								+ intTable[12];
					} else {
						layoutRow4 = screenHeight
								- ScaledGraphics.getImageHeight(layerImages[intTable[2]])
								- intTable[35];
						layoutRow5 = layoutRow4
								- ScaledGraphics.getImageHeight(layerImages[intTable[0]])
								+ intTable[12];
					}
				}
			}
			// Background and overlay choice runs in order and later tests override earlier ones,
			// so a type matched by the last test ends up with extraImage whatever was loaded
			// above.
			if (mapType >= 0 && mapType <= intTable[0]) {
				backgroundImage = loadImage(groundImage);
				overlayImage = loadImage(overlayImageName);
			} else {
				backgroundImage = null;
				overlayImage = null;
			}
			if (mapType == intTable[1]) {
				backgroundImage = loadImage(backImageA);
				overlayImage = loadImage(backImageB);
			}
			if (mapType == intTable[15] || mapType == intTable[24]
					|| mapType == intTable[25]) {
				if (TileMap.mapStyle == intTable[31]) {
					backgroundImage = null;
				} else {
					backgroundImage = loadImage(groundImage);
				}
			}
			if (type == intTable[32]
					|| type == intTable[6]) {
				backgroundImage = loadImage(extraImage);
			}
		} catch (Exception e) {
		}

		// layoutReady is raised only when images are in use. Rows stack upward: layoutBase sits
		// the bottom image on the view bottom and each further row subtracts its image's height,
		// so with viewHeight 320 and images 40 and 30 high, layoutBase is 280 and layoutRow1 250.
		layoutReady = intTable[2] != 0;
		if (!textMode) {
			layoutReady = intTable[0] != 0;
			if (layerImages[intTable[2]] != null
					&& layerImages[intTable[0]] != null
					&& layerImages[intTable[1]] != null) {
				layoutTop = GameState.viewHeight
						- (ScaledGraphics.getImageHeight(layerImages[intTable[2]])
								+ ScaledGraphics.getImageHeight(layerImages[intTable[0]])
								+ ScaledGraphics.getImageHeight(layerImages[intTable[1]]))
						+ intTable[24];
			}
			if (layerImages[intTable[2]] != null) {
				layoutBase = GameState.viewHeight
						- ScaledGraphics.getImageHeight(layerImages[intTable[2]]);
			}
			if (layerImages[intTable[0]] != null) {
				layoutRow1 = layoutBase
						- ScaledGraphics.getImageHeight(layerImages[intTable[0]]);
			}
			if (layerImages[intTable[1]] != null) {
				layoutRow2 = layoutRow1
						- ScaledGraphics.getImageHeight(layerImages[intTable[1]]);
			}
			if (layerImages[intTable[13]] != null) {
				layoutRow3 = layoutRow1
						- ScaledGraphics.getImageHeight(layerImages[intTable[13]])
						- intTable[14];
			}
			// For this type range rows 4, 5 and 3 are restacked from the bottom with the per-type
			// row adjustments added, and layoutTop follows row 3.
			if (mapType >= intTable[1] && mapType <= intTable[32]) {
				layoutRow4 = GameState.viewHeight
						- ScaledGraphics.getImageHeight(layerImages[intTable[2]]);
				int newTop = layoutRow4;
				if (layerImages[intTable[0]] != null) {
					newTop = newTop - ScaledGraphics.getImageHeight(layerImages[intTable[0]]) + row1Offset;
				}
				layoutRow5 = newTop;
				if (layerImages[intTable[13]] != null) {
					newTop = newTop - ScaledGraphics.getImageHeight(layerImages[intTable[13]]) + row3Offset;
				}
				layoutRow3 = newTop;
				layoutTop = newTop;
				if (layerImages[intTable[1]] != null) {
					layoutRow2 = layoutRow5
							- ScaledGraphics.getImageHeight(layerImages[intTable[1]])
							+ row2Offset;
				}
				if (mapType == intTable[1]) {
					layoutTop = screenHeight;
				}
			}
		}

		// layoutOffset moves every row down so the reference row is no higher than a target
		// derived from viewHeight and entries 1 and 13: with a target of 200 and the reference row
		// at 150 everything moves down 50, and a row already lower gives 0.
		int layoutOffset;
		if (mapType >= intTable[1] && mapType <= intTable[25]) {
			layoutOffset = intTable[1] * GameState.viewHeight / intTable[13] - layoutRow5;
		} else {
			layoutOffset = intTable[1] * GameState.viewHeight / intTable[13] - layoutRow1;
		}
		if (layoutOffset < 0) {
			layoutOffset = intTable[2];
		}
		if (TileMap.mapStyle == intTable[36]
				&& TileMap.mapStyle == intTable[37]) {
			layoutRow4 += layoutOffset;
		}
		if (mapType >= intTable[1] && mapType <= intTable[21]) {
			layoutRow5 += layoutOffset;
		}
		layoutTop += layoutOffset;
		layoutBase += layoutOffset;
		layoutRow1 += layoutOffset;
		layoutRow2 += layoutOffset;
		layoutRow3 += layoutOffset;

		// logoX and logoY place the overlay image, and the scroll copies take their start x from
		// viewWidth and their y from layoutTop.
		logoX = intTable[13] * GameState.viewWidth / intTable[18];
		logoY = layoutTop / intTable[13];

		int[] xSpeeds = new int[intTable[1]];
		int[] xScroll = new int[intTable[1]];

		xSpeeds[intTable[2]] = GameState.viewWidth / intTable[13];
		xScroll[intTable[2]] = layoutTop / intTable[1] - intTable[23];

		xSpeeds[intTable[0]] = intTable[1] * GameState.viewWidth / intTable[13];
		xScroll[intTable[0]] = layoutTop / intTable[1] + intTable[23];

		// Type entry 1 gets more scroll copies, sized by entry 8, each with its own start position
		// and y.
		if (mapType == intTable[1]) {
			logoY = layoutTop / intTable[8];
			xSpeeds = new int[intTable[8]];
			xScroll = new int[intTable[8]];
			xSpeeds[intTable[2]] = GameState.viewWidth / intTable[13];
			xScroll[intTable[2]] = layoutTop / intTable[13] - intTable[38];
			xSpeeds[intTable[0]] = intTable[13] * GameState.viewWidth / intTable[18];
			xScroll[intTable[0]] = layoutTop / intTable[13] + intTable[25];
			xSpeeds[intTable[1]] = GameState.viewWidth / intTable[13] - intTable[6];
			xScroll[intTable[1]] = layoutTop / intTable[13] + intTable[25];
			xSpeeds[intTable[13]] = GameState.viewWidth / intTable[6];
			xScroll[intTable[13]] = layoutTop / intTable[1] + intTable[25];
			xSpeeds[intTable[18]] = intTable[1] * GameState.viewWidth / intTable[13] + intTable[39];
			xScroll[intTable[18]] = layoutTop / intTable[13] + intTable[25];
		}

		// Both arrays are published only after every branch; updateScrollers walks the full length
		// of scrollXSpeed, while some paintLayers branches draw only the first entry-1 copies.
		scrollXSpeed = xSpeeds;
		scrollX = xScroll;

		if (!textMode) {
			if (mapType == intTable[23]) {
				layoutRow4 = layoutRow5 = GameState.mapBottom - intTable[40];
			}
			if (mapType == intTable[14] && layerImages[intTable[13]] != null) {
				layoutRow3 = layoutRow2
						- ScaledGraphics.getImageHeight(layerImages[intTable[13]]);
			}
			if (mapType == intTable[24] || mapType == intTable[25]) {
				layoutRow3 = intTable[2];
			}
		}
	}

	/**
	 * Fills and draws the background back to front for the current map type. Plain background and
	 * image modes entry 1 and 0 give a solid fill, an active shake alternates two colours, a ready
	 * layout draws tiles, overlay and scroll copies by type range, and anything else gets a solid
	 * layerIndex fill.
	 */
	public static void paintLayers(ScaledGraphics g) {
		if (GameLoop.plainBackground) {
			g.setColor(intTable[2]);
			g.fillRect(intTable[2], intTable[2], GameState.viewWidth, GameState.viewHeight);
			return;
		}

		if (GameLoop.imageMode == intTable[1]
				|| GameLoop.imageMode == intTable[0]) {
			g.setColor(intTable[2]);
			g.fillRect(intTable[2], intTable[2], GameState.viewWidth, GameState.viewHeight);
			return;
		}

		if (shakeActive) {
			// The colour flips with frameCounter modulo entry 14, so the whole view flashes while
			// shakeActive holds.
			if (frameCounter % intTable[14] > intTable[15]) {
				g.setColor(intTable[16]);
			} else {
				g.setColor(intTable[2]);
			}
			g.fillRect(intTable[2], intTable[2], GameState.viewWidth, GameState.viewHeight);
			return;
		}

		if (layoutReady && !textMode && layerImages != null) {
			g.setColor(layerIndex);
			g.fillRect(intTable[2], intTable[2], GameState.viewWidth, layoutTop);
			int xOff;

			if (mapType >= 0 && mapType <= intTable[0]) {
				if (layerImages[intTable[2]] != null) {
					xOff = -((GameState.cameraX >> intTable[0]) % intTable[17]);
					for (; xOff < GameState.viewWidth; xOff += 24) {
						g.drawImage(layerImages[intTable[2]], xOff, layoutBase, intTable[2]);
					}
				}
				if (layerImages[intTable[0]] != null) {
					xOff = -((GameState.cameraX >> intTable[1]) % intTable[17]);
					for (; xOff < GameState.viewWidth; xOff += 24) {
						g.drawImage(layerImages[intTable[0]], xOff, layoutRow1, intTable[2]);
					}
				}
				if (layerImages[intTable[13]] != null) {
					xOff = -((GameState.cameraX >> intTable[18]) % intTable[19]);
					for (; xOff < GameState.viewWidth; xOff += 64) {
						g.drawImage(layerImages[intTable[13]], xOff, layoutRow3, intTable[2]);
					}
				}
				// The overlay and scroll copies go after the far slots but before the slot at
				// entry 1, so that slot covers them where they overlap.
				if (overlayImage != null) {
					g.drawImage(overlayImage, logoX, logoY, intTable[13]);
				}
				if (backgroundImage != null) {
					for (int i = intTable[2]; i < intTable[1]; i++) {
						g.drawImage(backgroundImage, scrollXSpeed[i], scrollX[i], intTable[13]);
					}
				}
				if (layerImages[intTable[1]] != null) {
					xOff = -((GameState.cameraX >> intTable[13]) % intTable[20]);
					for (; xOff < GameState.viewWidth; xOff += 192) {
						g.drawImage(layerImages[intTable[1]], xOff, layoutRow2, intTable[2]);
					}
				}
			} else if (mapType >= intTable[1] && mapType <= intTable[21]) {
				if (overlayImage != null) {
					g.drawImage(overlayImage, logoX, logoY, intTable[13]);
				}
				if (backgroundImage != null) {
					for (int i = intTable[2]; i < scrollXSpeed.length; i++) {
						g.drawImage(backgroundImage, scrollXSpeed[i], scrollX[i], intTable[13]);
					}
				}
				// Type entry 1 shows only the overlay and scroll copies; other types in this range
				// draw the slots at entries 13, 1, 0 and 2 in that order, at rows 3, 2, 5 and 4.
				if (mapType != intTable[1]) {
					if (layerImages[intTable[13]] != null) {
						// The start x is minus the shifted camera position modulo the tile width,
						// so the first tile begins at or left of 0 and copies repeat until past
						// viewWidth: with cameraX 300, shift 2 (75) and width 64 the tiles start
						// at -11, then 53, 117 and onward.
						xOff = -((GameState.cameraX >> frameOffsets[intTable[13]]) % frameSizes[intTable[13]]);
						for (; xOff < GameState.viewWidth; xOff += frameSizes[intTable[13]]) {
							g.drawImage(layerImages[intTable[13]], xOff, layoutRow3, intTable[2]);
						}
					}
					if (layerImages[intTable[1]] != null) {
						xOff = -((GameState.cameraX >> frameOffsets[intTable[1]]) % frameSizes[intTable[1]]);
						for (; xOff < GameState.viewWidth; xOff += frameSizes[intTable[1]]) {
							g.drawImage(layerImages[intTable[1]], xOff, layoutRow2, intTable[2]);
						}
					}
					if (layerImages[intTable[0]] != null) {
						xOff = -((GameState.cameraX >> frameOffsets[intTable[0]]) % frameSizes[intTable[0]]);
						for (; xOff < GameState.viewWidth; xOff += frameSizes[intTable[0]]) {
							g.drawImage(layerImages[intTable[0]], xOff, layoutRow5, intTable[2]);
						}
					}
					if (layerImages[intTable[2]] != null) {
						xOff = -((GameState.cameraX >> frameOffsets[intTable[2]]) % frameSizes[intTable[2]]);
						for (; xOff < GameState.viewWidth; xOff += frameSizes[intTable[2]]) {
							g.drawImage(layerImages[intTable[2]], xOff, layoutRow4, intTable[2]);
						}
					}
				}
			} else if (mapType >= intTable[15] && mapType <= intTable[22]) {
				// This range first repaints the whole view in the layerIndex colour, then skips or
				// repositions individual slots depending on map type and map style.
				g.setColor(layerIndex);
				g.fillRect(intTable[2], intTable[2], GameState.viewWidth, GameState.viewHeight);
				if (mapType != intTable[23]
						&& layerImages[intTable[13]] != null) {
					xOff = -((GameState.cameraX >> frameOffsets[intTable[13]]) % frameSizes[intTable[13]]);
					for (; xOff < GameState.viewWidth; xOff += frameSizes[intTable[13]]) {
						if (mapType == intTable[24]
								|| mapType == intTable[25]) {
							g.drawImage(layerImages[intTable[13]], xOff,
									GameState.viewHeight
											- ScaledGraphics.getImageHeight(layerImages[intTable[13]]),
									intTable[2]);
						} else {
							g.drawImage(layerImages[intTable[13]], xOff, layoutRow3, intTable[2]);
						}
					}
				}
				if (mapType != intTable[23]
						&& mapType != intTable[24]
						&& mapType != intTable[25]
						&& layerImages[intTable[1]] != null) {
					if (TileMap.mapStyle == intTable[26]) {
						g.drawImage(layerImages[intTable[1]], GameState.viewWidth, layoutRow2, intTable[2]);
					} else {
						xOff = -((GameState.cameraX >> frameOffsets[intTable[1]]) % frameSizes[intTable[1]]);
						for (; xOff < GameState.viewWidth; xOff += frameSizes[intTable[1]]) {
							if (mapType == intTable[27]) {
								g.drawImage(layerImages[intTable[1]], xOff,
										layoutRow2 + intTable[25], intTable[2]);
							} else {
								g.drawImage(layerImages[intTable[1]], xOff, layoutRow2, intTable[2]);
							}
						}
					}
				}
				if (mapType != intTable[24]
						&& mapType != intTable[25]
						&& layerImages[intTable[0]] != null
						&& TileMap.mapStyle != intTable[28]) {
					xOff = -((GameState.cameraX >> frameOffsets[intTable[0]]) % frameSizes[intTable[0]]);
					for (; xOff < GameState.viewWidth; xOff += frameSizes[intTable[0]]) {
						g.drawImage(layerImages[intTable[0]], xOff, layoutRow5, intTable[2]);
					}
				}
				// Some map styles fill a solid band from row 4 plus entry 31 downward before the
				// front layer is drawn over it.
				if (TileMap.mapStyle == intTable[26]
						|| TileMap.mapStyle == intTable[29]) {
					g.setColor(intTable[30]);
					g.fillRect(intTable[2], layoutRow4 + intTable[31],
							GameState.viewWidth, GameState.viewHeight);
				}
				if (layerImages[intTable[2]] != null) {
					xOff = -((GameState.cameraX >> frameOffsets[intTable[2]]) % frameSizes[intTable[2]]);
					for (; xOff < GameState.viewWidth; xOff += frameSizes[intTable[2]]) {
						g.drawImage(layerImages[intTable[2]], xOff, layoutRow4, intTable[2]);
					}
				}
				if (backgroundImage != null) {
					if (mapType == intTable[32]
							|| mapType == intTable[6]) {
						for (int i = intTable[2]; i < intTable[1]; i++) {
							g.drawImage(backgroundImage, scrollXSpeed[i],
									scrollX[i] - intTable[33], intTable[13]);
						}
					} else {
						for (int i = intTable[2]; i < intTable[1]; i++) {
							g.drawImage(backgroundImage, scrollXSpeed[i], scrollX[i], intTable[13]);
						}
					}
				}
			}
		} else {
			// Without a ready layout, in textMode or with no layer images, only the layerIndex
			// colour is shown.
			g.setColor(layerIndex);
			g.fillRect(intTable[2], intTable[2], GameState.viewWidth, GameState.viewHeight);
		}
	}

	/**
	 * Returns the entry-0 value once at least 800 ms have passed since the last key or pointer
	 * press, otherwise the entry-2 value.
	 */
	public static boolean isIdleTimeout() {
		if (System.currentTimeMillis() - lastInputTime >= 800L) {
			return intTable[0] != 0;
		}
		return intTable[2] != 0;
	}

	/**
	 * Hit test in world coordinates: the pointer is shifted by the camera before an inclusive
	 * bounds check, and nothing hits unless the pointer is down or pointerActive is set. With x 10
	 * and w 20, world x from 10 to 30 inclusive counts.
	 */
	public static boolean isPointerInRectB(int x, int y, int w, int h) {
		int px = pointerX + GameState.cameraX;
		int py = GameState.cameraY + pointerY;
		if (!pointerDown && !pointerActive)
			return intTable[2] != 0;
		if (px >= x && px <= x + w && py >= y && py <= y + h) {
			return intTable[0] != 0;
		}
		return intTable[2] != 0;
	}

	/**
	 * Same inclusive test in raw screen coordinates, with the same down-or-active requirement.
	 */
	public static boolean isPointerInRectD(int x, int y, int w, int h) {
		if (!pointerDown && !pointerActive)
			return intTable[2] != 0;
		if (pointerX >= x && pointerX <= x + w && pointerY >= y
				&& pointerY <= y + h) {
			return intTable[0] != 0;
		}
		return intTable[2] != 0;
	}

	public static boolean isPointerInRect(int x, int y, int w, int h) {
		if (!pointerDown && !pointerActive)
			return intTable[2] != 0;
		if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h)
			return intTable[0] != 0;
		return intTable[2] != 0;
	}

	/**
	 * Like isPointerInRectB but shifted by the scroller's offsetX and offsetY, for content inside
	 * a PagedScroller.
	 */
	public static boolean isTouchInRect(int x, int y, int w, int h,
			PagedScroller info) {
		int px = pointerX + info.offsetX;
		int py = info.offsetY + pointerY;
		if (!pointerDown && !pointerActive)
			return intTable[2] != 0;
		if (px >= x && px <= x + w && py >= y && py <= y + h) {
			return intTable[0] != 0;
		}
		return intTable[2] != 0;
	}

	/**
	 * Only this helper and the wait helpers assign countdown; the remaining helpers keep whatever
	 * value was stored last.
	 */
	public static void showMessageBox(String text) {
		messageBox.countdown = intTable[2];
		messageBox.show(text, null,
				new Button(StringTable.closeText, instance,
						intTable[53], null),
				null);
		currentDialog = messageBox;
	}

	public static void showWithButton(String text, Button button) {
		messageBox.show(text, null, button, null);
		currentDialog = messageBox;
	}

	public static void showConfirm(String text, Button okButton, Button cancelButton) {
		messageBox.show(text, okButton, null, cancelButton);
		currentDialog = messageBox;
	}

	/**
	 * Unlike the other helpers, the OK button gets an explicit position derived from screenWidth
	 * and screenHeight.
	 */
	public static void showDialog(String text, int action, Object extra) {
		messageBox.show(text, null,
				new Button(StringTable.okText, instance, action,
						null, screenWidth / intTable[1] - intTable[38],
						screenHeight - intTable[40]),
				null);
		currentDialog = messageBox;
	}

	public static void showErrorMessage(String text) {
		messageBox.show(text, null,
				new Button(StringTable.okText, instance,
						intTable[52], null),
				null);
		currentDialog = messageBox;
	}

	public static void showInfoMessage(String text) {
		messageBox.show(text, null,
				new Button(StringTable.closeText, instance,
						intTable[52], null),
				null);
		currentDialog = messageBox;
		messageBox.hasTitle = intTable[0] != 0;
	}

	/**
	 * Same as showWaitDialog with pleaseWaitText as the message.
	 */
	public static void showLoadingMessage() {
		messageBox.countdown = intTable[51];
		messageBox.show(StringTable.pleaseWaitText, null, null, null);
		currentDialog = messageBox;
		messageBox.hasTitle = intTable[0] != 0;
	}

	/**
	 * No buttons are given; countdown is set to entry 51 and hasTitle is assigned after show, as
	 * in showInfoMessage.
	 */
	public static void showWaitDialog(String text) {
		messageBox.countdown = intTable[51];
		messageBox.show(text, null, null, null);
		currentDialog = messageBox;
		messageBox.hasTitle = intTable[0] != 0;
	}

	/**
	 * The accept button carries matchId as data with action entry 54, and cancel fires entry 52.
	 */
	public final void showChoiceDialog(String title, String cancelLabel,
			String matchId, String text) {
		messageBox.show(text, new Button(title, this, intTable[54], matchId),
				null, new Button(cancelLabel, this, intTable[52], null));
		currentDialog = messageBox;
	}

	/**
	 * The accept and middle buttons fire the same action with the same data; only the No button
	 * uses cancelAction and cancelData.
	 */
	public static void showTimedDialog(String text, int action, Object data,
			int cancelAction, Object cancelData) {
		unusedPrefix.concat(String.valueOf(cancelAction));
		messageBox.show(text, new Button(StringTable.acceptText, instance, action, data),
				new Button("", instance, action, data),
				new Button(StringTable.noText, instance, cancelAction, cancelData));
		currentDialog = messageBox;
	}

	/**
	 * Packs value and matchId into a SyncVector that the accept button carries as data with action
	 * entry 55.
	 */
	public final void showTwoButtonDialog(String title, String cancelLabel,
			short value, String matchId, String text) {
		SyncVector params = new SyncVector();
		params.addElement(value);
		params.addElement(matchId);
		messageBox.show(text, new Button(title, this, intTable[55], params),
				null, new Button(cancelLabel, this, intTable[52], null));
		currentDialog = messageBox;
	}

	/**
	 * Closes any dialog and returns the input labels to mode entry 51; either panel can still be
	 * null until initScreenMetrics has run, hence the checks.
	 */
	public static void clearDialog() {
		if (inputPanel != null) {
			inputPanel.label.setInputMode(intTable[51]);
		}
		if (nameInputPanel != null) {
			nameInputPanel.firstLabel.setInputMode(intTable[51]);
			nameInputPanel.secondLabel.setInputMode(intTable[51]);
		}
		currentDialog = null;
	}

	/**
	 * Clears keyReleased and pointerActive together, the two kinds of flag that persist after the
	 * key or pointer is let go.
	 */
	public static void resetInputFlags() {
		for (int i = intTable[2]; i < intTable[27]; i++) {
			keyReleased[i] = intTable[2] != 0;
		}
		pointerActive = intTable[2] != 0;
	}

	public static void showMainMenu() {
		showInfoMessage(StringTable.pleaseWaitText);
	}

	/**
	 * Drops the layer and background references so their images can be collected; setScreenType
	 * loads them again.
	 */
	public static void releaseLayerImages() {
		layerImages = null;
		backgroundImage = null;
		overlayImage = null;
	}

	/**
	 * Loads the tile images and prepares the bubble slot arrays, marking both listed slots free
	 * with the entry-9 sentinel that reserveBubble checks.
	 */
	private static void initCells() {
		if (!textMode) {
			tileImages = new Image[intTable[13]];
			for (int i = intTable[2]; i < intTable[13]; i++) {
				tileImages[i] = loadImage(new StringBuilder(
						tileImagePrefixText).append(i).append(imageSuffixText)
						.toString());
			}
			bubbleX = new int[intTable[1]];
			bubbleCount = new int[intTable[1]];
			bubbleState = new int[intTable[1]];
			bubbleState[intTable[2]] = bubbleState[intTable[0]] = intTable[9];
		}
	}

	/**
	 * Picks the spinner frame from frameCounter the same way paint does and draws that region of
	 * the sprite sheet at x, y.
	 */
	public static void drawLoadingSpinner(int x, int y, ScaledGraphics g,
			boolean highlight) {
		int frame = frameCounter % intTable[13];
		g.drawRegion(spriteSheet, intTable[2], frame << intTable[18],
				intTable[22], intTable[22], intTable[2], x, y,
				intTable[13]);
	}

	/**
	 * Builds the resource path from the prefix for GameLoop.imageMode or from
	 * ScaledGraphics.imagePath, and returns null when creation fails, so callers either null-check
	 * or tolerate a missing image.
	 */
	public static Image loadImage(String name) {
		String url;
		if (GameLoop.imageMode == intTable[1]) {
			url = imagePrefixMode2.concat(String.valueOf(name));
		} else if (GameLoop.imageMode == intTable[0]) {
			url = imagePrefixMode1.concat(String.valueOf(name));
		} else {
			url = new StringBuilder("").append(ScaledGraphics.imagePath)
					.append(name).toString();
		}
		Image img = null;
		try {
			img = Image.createImage(url);
		} catch (Exception e) {
		}
		return img;
	}

	/**
	 * Inclusive test against the camera view, with the bottom edge extended by entry 46 so points
	 * just below the view still count: with cameraY 0 and viewHeight 320, y up to 320 plus that
	 * margin is inside.
	 */
	public static boolean isInsideMap(int x, int y) {
		if (x < GameState.cameraX)
			return intTable[2] != 0;
		if (x > GameState.cameraX + GameState.viewWidth)
			return intTable[2] != 0;
		if (y < GameState.cameraY)
			return intTable[2] != 0;
		if (y <= GameState.cameraY + GameState.viewHeight + intTable[46])
			return intTable[0] != 0;
		return intTable[2] != 0;
	}

	static {
		// initStrings must come before initIntTable, which unpacks intTableData, and both before
		// the lines below that read intTable.
		initStrings();
		initIntTable();
		soundMuted = intTable[0] != 0;
		soundEnabled = intTable[0] != 0;
		textMode = intTable[2] != 0;
		shakeActive = intTable[2] != 0;
		touchEnabled = intTable[2] != 0;
		// All three key arrays share the entry-27 size that clearHeldKeys and resetInputFlags loop
		// over.
		keyReleased = new boolean[intTable[27]];
		keyPressed = new boolean[intTable[27]];
		keyHeld = new boolean[intTable[27]];
		trail = new Region[intTable[18]];
		chatPanel = new ListMenu();
		new SyncVector();
		bubbleIndex = intTable[2];
		bannerImages = new Image[intTable[1]];
		// mapType starts at the entry-9 sentinel until setScreenType assigns a real type.
		mapType = intTable[9];
		lastInputTime = 0L;
		new SyncVector();
		musicOn = intTable[2] != 0;
	}

	/**
	 * Per-instance cell animation state; a frame equal to the entry-9 sentinel marks a free slot.
	 */
	private int[] cellX;

	private int[] cellY;

	private int[] cellFrame;

	private static Image tileImages[];

	private static Image cellImages[][];

	/**
	 * Bubble slot state, where the entry-9 sentinel marks a free slot for reserveBubble.
	 */
	private static int[] bubbleState;

	private static int[] bubbleX;

	private static int[] bubbleCount;

	public static boolean blinking;

	/**
	 * Ring of recent drag points written by onPointerDragged at bubbleIndex.
	 */
	private static Region[] trail;

	private static int bubbleIndex;

	private static Image overlayImage;

	/**
	 * Fill colour taken from TransitionTable.acceptStates for the current map type.
	 */
	private static int layerIndex;

	private static Image backgroundImage;

	private static Image[] layerImages;

	/**
	 * Right-shift per layer slot applied to cameraX; map types without a case in setScreenType
	 * keep the previous array.
	 */
	private static int[] frameOffsets;

	/**
	 * Tile width per layer slot, used as the wrap length and step when tiling.
	 */
	private static int[] frameSizes;

	/**
	 * x positions of the scrolling background copies, advanced by updateScrollers.
	 */
	private static int[] scrollXSpeed;

	private static int logoX;

	private static int logoY;

	/**
	 * y positions of the scrolling background copies.
	 */
	private static int[] scrollX;

	public static int mapType;

	/**
	 * Raised by setScreenType when image layers are in use; paintLayers draws layers only while it
	 * is set.
	 */
	private static boolean layoutReady;

	/**
	 * Top of the layer stack in view coordinates; paintLayers fills the layerIndex colour down to
	 * it.
	 */
	private static int layoutTop;

	private static int layoutBase;

	private static int layoutRow1;

	private static int layoutRow2;

	private static int layoutRow3;

	private static int layoutRow4;

	private static int layoutRow5;

	/**
	 * Outcome of the system property check in the constructor; it gates the sound suffix in
	 * sendStatusText.
	 */
	private static boolean propertyMatched;
}
