/*
 * Shows a row of selectable slots, each drawn as a figure built from four record tables (leg,
 * body, torso, head), and starts a session for the chosen slot. Keys or pointer taps move the
 * selection; a tap inside the row arms a countdown that onResume ticks down before
 * activateSelected runs. A named slot is logged, sent through PacketSender and followed by a
 * loading message and the idle watchdog; an empty slot hands control to GameScreen instead. One
 * shared instance comes from getInstance, and all layout numbers and messages are read from tables
 * built when the class loads.
 */
package game5;

import game5.BitmapFont;
import game5.Button;
import game5.GameScreen;
import game5.GameScreen4;
import game5.GameState;
import game5.IdleWatchdog;
import game5.MainCanvas;
import game5.NetworkClient;
import game5.PacketSender;
import game5.RecordTable;
import game5.ScaledGraphics;
import game5.ScreenPainter;
import game5.SessionManager;
import game5.SpriteSheet2;
import game5.StartupGuard;
import game5.StringTable;
import game5.TileMap;
import game5.Unit;

/**
 * Built lazily as a singleton; its instance field initializers read constants, which is safe
 * because the static block runs before any instance exists.
 */
public final class LevelSelectScreen extends GameScreen4 implements ActionListener
{

	/**
	 * Index of the highlighted slot; onResume activates only when it is non-negative, and render
	 * highlights whichever slot equals it.
	 */
	public int selected;
	/**
	 * Parallel per-slot arrays indexed by slot; a null name marks an empty slot, and show reads
	 * names.length, so names must be assigned before show is called.
	 */
	public String names[];
	public String descriptions[];
	public int scores[];
	public byte[] spriteTypes;
	/**
	 * Each frame value indexes GameState.recordTables, one table per body part; spriteTypes picks
	 * the Unit template that replaces an unusable head table.
	 */
	public int headFrames[];
	public int bodyFrames[];
	public int torsoFrames[];
	public int legFrames[];
	// stays set only while every slot is empty
	public boolean hasEntries = constants[0] != 0;
	/**
	 * Left edge of the slot row; slot i starts at originX4 + i * (itemWidth + itemGap).
	 */
	private int originX4;
	private int originY;
	private int itemHeight;
	private int itemWidth = constants[2];
	private int itemGap;
	private int primaryOffset = MainCanvas.screenHeight / constants[1] - constants[1];
	private int secondaryOffset = MainCanvas.screenHeight / constants[1] + constants[1];
	private Button firstButton;
	/**
	 * Countdown armed by a pointer release inside the row and lowered once per onResume;
	 * activation happens only on the step that reaches zero.
	 */
	private int confirmTimer;
	private static LevelSelectScreen instance;
	/**
	 * Name of the last activated slot, echoed in show's log line.
	 */
	public static String currentName;

	/**
	 * Layout falls into three cases: the defaults, a narrower item width below constants[4], and a
	 * touch layout on screens wider than constants[10], which gets its own sizes and, below
	 * constants[15], a different gap and offset.
	 */
	public LevelSelectScreen()
	{
		this.itemHeight = constants[3];
		if(MainCanvas.screenWidth < constants[4])
		{
			this.itemWidth = constants[5];
		}
		this.itemGap = constants[6];
		// Subtraction binds tighter than >>, so the leftover width beside the slot widths is
		// shifted before constants[8] is taken off; itemGap is not part of that leftover width.
		this.originX4 = (MainCanvas.screenWidth - this.itemWidth * constants[7] >> constants[0]) - constants[8];
		this.originY = MainCanvas.halfScreenHeight - (this.itemHeight >> constants[0])
						+ constants[9];
		if(MainCanvas.touchEnabled && MainCanvas.screenWidth > constants[10])
		{
			this.itemWidth = constants[11];
			this.itemGap = constants[12];
			this.itemHeight = constants[13];
			this.originX4 = (MainCanvas.screenWidth - this.itemWidth * constants[7] >> constants[0]) - constants[14];
			this.originY = MainCanvas.halfScreenHeight - (this.itemHeight >> constants[0]);
			if(MainCanvas.screenWidth < constants[15])
			{
				this.itemGap = constants[16];
				this.originX4 = (MainCanvas.screenWidth - this.itemWidth * constants[7] >> constants[0]) - constants[16];
			}
		}
		// With touch input the left and fire soft buttons are dropped, leaving taps on the slots
		// and the back button.
		this.fireButton = null;
		this.firstButton = new Button(StringTable.startLabel, this, constants[17], null);
		this.leftButton = new Button("", this, constants[17], null);
		this.rightButton = new Button(StringTable.backLabel, this, constants[18], null);
		this.fireButton = this.firstButton;
		if(MainCanvas.touchEnabled)
		{
			this.leftButton = null;
			this.fireButton = null;
		}
		if(MainCanvas.touchEnabled && MainCanvas.screenWidth >= constants[15])
		{
			this.rightButton.x = MainCanvas.screenWidth / constants[1] + constants[19];
			this.rightButton.y = MainCanvas.screenHeight - constants[20];
		}
	}

	/**
	 * The log line bounds-checks the index before reading names, printing emptyString when the
	 * index is outside the array.
	 */
	private void activateSelected()
	{
		SessionManager.logLine(debugPrefix + this.selected + separator + (this.selected >= 0 && this.names != null && this.selected < this.names.length ? this.names[this.selected] : emptyString) + debugMiddle + SessionManager.startedFlag + sceneLabel + (MainCanvas.currentDialog != null ? MainCanvas.currentDialog.getClass().getName() : emptyString));
		if(this.names[this.selected] != null)
		{
			// For a named slot the order is: record it as currentName, send it, show the loading
			// message, set the paused flag, then start the watchdog.
			SessionManager.stopRequested = constants[21] != 0;
			currentName = this.names[this.selected];
			PacketSender.getInstance().sendLogMessage(this.names[this.selected]);
			MainCanvas.showInfoMessage(StringTable.loadingMessage);
			MainCanvas.paused = constants[0] != 0;
			IdleWatchdog.startWatchdog();
		}
		else
		{
			GameScreen.getInstance().show();
		}
	}

	/**
	 * While SessionManager.startedFlag is set, input is thrown away so nothing can change the
	 * selection during startup; otherwise held keys and flags are cleared at the end, so each
	 * press acts once.
	 */
	@Override
	public final void processInput()
	{
		super.processInput();
		if(SessionManager.startedFlag)
		{
			MainCanvas.clearHeldKeys();
			MainCanvas.resetInputFlags();
			return;
		}
		if(MainCanvas.keyReleased[constants[16]])
		{
			// Moving forward past the last slot wraps to constants[21], and moving back below zero
			// wraps to constants[1].
			this.selected += constants[0];
			if(this.selected >= constants[7])
			{
				this.selected = constants[21];
			}
		}
		if(MainCanvas.keyReleased[constants[22]])
		{
			this.selected -= constants[0];
			if(this.selected < 0)
			{
				this.selected = constants[1];
			}
		}
		int i;
		if(MainCanvas.pointerDown
			&& MainCanvas.isPointerInRect(this.originX4, this.originY, (this.itemWidth
										+ this.itemGap)
										* constants[7], this.itemHeight))
		{
			// The column comes from the pointer's distance from the row's left edge; with
			// itemWidth + itemGap of 50, a pointer 120 px right of originX4 gives 120 / 50 = 2,
			// and the result is then clamped into range.
			if((i = (MainCanvas.pointerX - this.originX4) / (this.itemWidth + this.itemGap)) > constants[1])
			{
				i = constants[1];
			}
			if(i < 0)
			{
				i = constants[21];
			}
			this.selected = i;
		}
		if(MainCanvas.pointerActive)
		{
			// Releasing inside the row arms the countdown; releasing outside sets selected to
			// constants[23] instead.
			if(MainCanvas.isPointerInRect(this.originX4, this.originY, (this.itemWidth
										  + this.itemGap)
			   * constants[7]
			   , this.itemHeight))
			{
				this.confirmTimer = constants[8];
			}
			else
			{
				this.selected = constants[23];
			}
		}
		MainCanvas.clearHeldKeys();
		MainCanvas.resetInputFlags();
	}

	/**
	 * Runs every tick: it first advances the shared GameState.cameraX and wraps it once it passes
	 * constants[7] screen widths plus constants[24].
	 */
	@Override
	public final void onResume()
	{
		if((GameState.cameraX += constants[0]) > MainCanvas.screenWidth * constants[7] + constants[24])
		{
			GameState.cameraX = constants[24];
		}
		StartupGuard.applySelection();
		if(SessionManager.startedFlag)
		{
			// While a session is starting the countdown is reset, so a pending tap cannot fire
			// activateSelected.
			this.confirmTimer = constants[21];
		}
		else
		{
			if(this.confirmTimer > 0)
			{
				this.confirmTimer -= constants[0];
				if(this.confirmTimer == 0 && this.selected >= 0)
				{
					this.activateSelected();
				}
			}
		}
	}

	/**
	 * Before the screen is shown, the tile cache is cleared and a collection is requested,
	 * releasing memory from the previous scene.
	 */
	@Override
	public final void show()
	{
		SessionManager.logLine(statePrefix + SessionManager.startedFlag + sceneLabel + (MainCanvas.currentDialog != null ? MainCanvas.currentDialog.getClass().getName() : emptyString) + stateMiddle + (this.names != null && this.names.length > 0 ? this.names[constants[21]] : emptyString)
								+ stateSuffix + currentName + "\"");
		TileMap.clearCache();
		System.gc();
		super.show();
		// The first non-null name sets hasEntries and ends the scan; if the flag is still set
		// afterwards, control moves straight on to GameScreen.
		for(int i = constants[21]; i < this.names.length; ++i)
		{
			if(this.names[i] != null)
			{
				this.hasEntries = constants[21] != 0;
				break;
			}
		}
		if(this.hasEntries)
		{
			GameScreen.getInstance().show();
		}
	}

	public static LevelSelectScreen getInstance()
	{
		if(instance == null)
		{
			instance = new LevelSelectScreen();
		}
		return instance;
	}

	/**
	 * Draws the background layers, then every slot box, then a figure for each named slot, and
	 * finally super.render, so the inherited buttons appear on top of the slots.
	 */
	@Override
	public final void render(ScaledGraphics graphics)
	{
		MainCanvas.paintLayers(graphics);
		for(int i = constants[21]; i < constants[7]; ++i)
		{
			if(this.selected == i)
			{
				// The selected slot is filled with fillNormalRect and all others with
				// fillSelectedRect; each box then gets a dialog frame.
				ScreenPainter.fillNormalRect(this.originX4 + i * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, graphics);
			}
			else
			{
				ScreenPainter.fillSelectedRect(this.originX4 + i * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, graphics);
			}
			ScreenPainter.drawDialogFrame(this.originX4 + i * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, graphics);
		}
		for(int i = constants[21]; i < constants[7]; ++i)
		{
			if(this.names[i] != null)
			{
				RecordTable head = GameState.recordTables[this.headFrames[i]];
				RecordTable body = GameState.recordTables[this.bodyFrames[i]];
				RecordTable torso = GameState.recordTables[this.torsoFrames[i]];
				RecordTable leg = GameState.recordTables[this.legFrames[i]];
				// reload the head frames when any of them is missing or not yet available
				if(head.cells == null || head.cells.length < constants[25])
				{
					head = Unit.getTemplate(this.spriteTypes[i]);
				}
				else
				{
					for(int k = constants[21]; k < head.cells.length; ++k)
					{
						if(head.cells[k] == null || !SpriteSheet2.requestFrame(head.cells[k].index))
						{
							head = Unit.getTemplate(this.spriteTypes[i]);
							break;
						}
					}
				}
				// m is the horizontal centre of slot i.
				int m = this.originX4 + i * (this.itemWidth + this.itemGap) + this.itemWidth / constants[1];
				int n;
				if(!MainCanvas.touchEnabled)
				{
					// Parts are drawn leg, body, torso, head, so later parts cover earlier ones;
					// each position combines the part's row in Unit.offsetTable with the level and
					// count fields of the chosen cell.
					n = this.originY + this.itemHeight / constants[1] + constants[26];
					SpriteSheet2.draw(graphics, leg.cells[Unit.offsetTable[constants[21]][constants[7]][constants[21]]].index, m + Unit.offsetTable[constants[21]][constants[7]][constants[0]] + leg.cells[Unit.offsetTable[constants[21]][constants[7]][constants[21]]].level, n - Unit.offsetTable[constants[21]][constants[7]][constants[1]] + leg.cells[Unit.offsetTable[constants[21]][constants[7]][constants[21]]].count, constants[21], constants[21]);
					SpriteSheet2.draw(graphics, body.cells[Unit.offsetTable[constants[21]][constants[0]][constants[21]]].index, m + Unit.offsetTable[constants[21]][constants[0]][constants[0]] + body.cells[Unit.offsetTable[constants[21]][constants[0]][constants[21]]].level, n - Unit.offsetTable[constants[21]][constants[0]][constants[1]] + body.cells[Unit.offsetTable[constants[21]][constants[0]][constants[21]]].count, constants[21], constants[21]);
					SpriteSheet2.draw(graphics, torso.cells[Unit.offsetTable[constants[21]][constants[1]][constants[21]]].index, m + Unit.offsetTable[constants[21]][constants[1]][constants[0]] + torso.cells[Unit.offsetTable[constants[21]][constants[1]][constants[21]]].level, n - Unit.offsetTable[constants[21]][constants[1]][constants[1]] + torso.cells[Unit.offsetTable[constants[21]][constants[1]][constants[21]]].count, constants[21], constants[21]);
					SpriteSheet2.draw(graphics, head.cells[Unit.offsetTable[constants[21]][constants[21]][constants[21]]].index, m + Unit.offsetTable[constants[21]][constants[21]][constants[0]] + head.cells[Unit.offsetTable[constants[21]][constants[21]][constants[21]]].level, n - Unit.offsetTable[constants[21]][constants[21]][constants[1]] + head.cells[Unit.offsetTable[constants[21]][constants[21]][constants[21]]].count, constants[21], constants[21]);
					// Without touch, only the selected slot's name, score and description are
					// shown, centred above the row.
					if(this.selected == i)
					{
						BitmapFont.symbolFont.drawString(graphics, StringTable.fieldLabels[constants[21]] + ": " + this.names[i], MainCanvas.halfScreenWidth, this.originY - constants[27], constants[1]);
						BitmapFont.mediumFont.drawStringOutlined(graphics, StringTable.fieldLabels[constants[0]] + ": " + this.scores[i], MainCanvas.halfScreenWidth, this.originY - constants[28], constants[1], BitmapFont.boldFont);
						BitmapFont.mediumFont.drawStringOutlined(graphics, this.descriptions[i], MainCanvas.halfScreenWidth, this.originY - constants[26], constants[1], BitmapFont.boldFont);
					}
				}
				else
				{
					// With touch, every slot labels its own name and score under its figure, and
					// adds its description only on screens wider than constants[10].
					n = this.originY + this.itemHeight / constants[1] - constants[8];
					SpriteSheet2.draw(graphics, leg.cells[Unit.offsetTable[constants[21]][constants[7]][constants[21]]].index, m + Unit.offsetTable[constants[21]][constants[7]][constants[0]] + leg.cells[Unit.offsetTable[constants[21]][constants[7]][constants[21]]].level, n - Unit.offsetTable[constants[21]][constants[7]][constants[1]] + leg.cells[Unit.offsetTable[constants[21]][constants[7]][constants[21]]].count, constants[21], constants[21]);
					SpriteSheet2.draw(graphics, body.cells[Unit.offsetTable[constants[21]][constants[0]][constants[21]]].index, m + Unit.offsetTable[constants[21]][constants[0]][constants[0]] + body.cells[Unit.offsetTable[constants[21]][constants[0]][constants[21]]].level, n - Unit.offsetTable[constants[21]][constants[0]][constants[1]] + body.cells[Unit.offsetTable[constants[21]][constants[0]][constants[21]]].count, constants[21], constants[21]);
					SpriteSheet2.draw(graphics, torso.cells[Unit.offsetTable[constants[21]][constants[1]][constants[21]]].index, m + Unit.offsetTable[constants[21]][constants[1]][constants[0]] + torso.cells[Unit.offsetTable[constants[21]][constants[1]][constants[21]]].level, n - Unit.offsetTable[constants[21]][constants[1]][constants[1]] + torso.cells[Unit.offsetTable[constants[21]][constants[1]][constants[21]]].count, constants[21], constants[21]);
					SpriteSheet2.draw(graphics, head.cells[Unit.offsetTable[constants[21]][constants[21]][constants[21]]].index, m + Unit.offsetTable[constants[21]][constants[21]][constants[0]] + head.cells[Unit.offsetTable[constants[21]][constants[21]][constants[21]]].level, n - Unit.offsetTable[constants[21]][constants[21]][constants[1]] + head.cells[Unit.offsetTable[constants[21]][constants[21]][constants[21]]].count, constants[21], constants[21]);
					BitmapFont.symbolFont.drawString(graphics, this.names[i], m, this.originY + this.itemHeight / constants[1] + constants[8], constants[1]);
					BitmapFont.mediumFont.drawString(graphics, StringTable.fieldLabels[constants[0]] + ": " + this.scores[i], m, this.originY + this.itemHeight / constants[1] + constants[29], constants[1]);
					if(MainCanvas.screenWidth > constants[10])
					{
						BitmapFont.mediumFont.drawString(graphics, this.descriptions[i], m, this.originY + this.itemHeight / constants[1] + constants[30], constants[1]);
					}
				}
			}
		}
		super.render(graphics);
	}

	/**
	 * 1001 disconnects from the server and asks the canvas to reset; 1000 activates the current
	 * selection; any other code is ignored.
	 */
	@Override
	public final void handleCommand(int action, Object source)
	{
		switch(action)
		{
			case 1001:
				NetworkClient.getInstance().disconnect();
				MainCanvas.instance.requestReset();
				break;
			case 1000:
				this.activateSelected();
		}
	}

	/**
	 * Filled by initConstants from the decoded constantsData; every layout size, key index and
	 * flag value in this class is read from this array.
	 */
	private static int[] constants;
	private static String emptyString;
	private static String debugPrefix;
	private static String separator;
	private static String debugMiddle;
	private static String sceneLabel;
	private static String statePrefix;
	private static String stateMiddle;
	private static String stateSuffix;
	private static String constantsData;

	/**
	 * initStrings must run before initConstants, since initConstants reads constantsData, which
	 * initStrings sets; currentName starts empty so show's log does not print null.
	 */
	static
	{
		initStrings();
		initConstants();
		currentName = "";
	}

	// every four chars of the decoded data form one big-endian int
	private static void initConstants()
	{
		String str = constantsData;
		// A trailing group of fewer than four chars is dropped; 10 chars give 2 ints and ignore
		// the last two.
		int[] arr = new int[str.length() / 4];
		constants = arr;
		for(int i = 0; i < arr.length; ++i)
		{
			int j = str.charAt(i * 4);
			int k = str.charAt(i * 4 + 1);
			int m = str.charAt(i * 4 + 2);
			int n = str.charAt(i * 4 + 3);
			constants[i] = ((j << 24) | (k << 16) | (m << 8) | n);
		}
	}

	private static void initStrings()
	{
		debugPrefix = decodeString(new byte[] 		{ 	});
		separator = decodeString(new byte[] 		{ 	});
		emptyString = decodeString(new byte[] 		{ 		});
		debugMiddle = decodeString(new byte[] 		 { -34, 0, 71, -56, -91, -83, 104, 49, -85, -106, -80, -68, -88, -52, 2, -88, 25 });
		sceneLabel = decodeString(new byte[] 		{           				});
		statePrefix = decodeString(new byte[] 		{           			});
		stateMiddle = decodeString(new byte[] 		{          				});
		stateSuffix = decodeString(new byte[] 		{         				});
		constantsData = decodeString(new byte[] 		{      																																											});
	}

	// the last two bytes hold a 16-bit checksum of the decoded text
	private static String decodeString(byte[] esb)
	{
		int n = esb.length - 2;
		byte[] buf = new byte[n];
		byte[] key = {};
		for(int i = 0; i < n; i++)
		{
			buf[i] = (byte)(((esb[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF)) & 0xFF);
		}
		int s = 0;
		for(int i = 0; i < n; i++)
		{
			// For decoded bytes 0x41, 0x42 the sum runs 65, then 65 * 31 + 66 = 2081 = 0x0821, so
			// the trailing bytes must be 0x08, 0x21.
			s = (s * 31 + (buf[i] & 0xFF)) & 0xFFFF;
		}
		int expected = (esb[n] & 0xFF) << 8 | (esb[n + 1] & 0xFF);
		// A checksum mismatch or a decoding failure yields an empty string rather than an
		// exception.
		if(s != expected)
		{
			return "";
		}
		try
		{
			return new String(buf, 0, n, "UTF-8");
		}
		catch(Exception e)
		{
			return "";
		}
	}

}
