package game5;

import javax.microedition.lcdui.Display;

/**
 * The bot menu: builds its menus (build*Menu) and acts on their commands (handleCommand), opens the
 * setting forms and lists and starts the auto-play tasks and the item-use workers. Two of its settings
 * are read by the item-use workers (FrameTicker, IntervalWorker): the pause between two uses
 * (timeLimit) and how many uses to make (retryCount).
 */
public class MenuController2 {
	private static int sentinel;
	private static MenuController2 instance;
	private static int[] constants;
	public static SyncVector menuEntries;
	public static boolean inputModeA;
	public static boolean inputModeB;

    public static long timeLimit = 100L;

    public static int retryCount;
	private static String screenSetLabel;
	private static String screenUnsetLabel;
	private static String statusSecondLabel;
	private static String dispatcherStatusPrefix;
	private static String statusFourthLabel;
	private static String statusFifthLabel;
	private static String statusSixthLabel;
	private static String statusSeventhLabel;
	private static String gridWidthPrefix;
	private static String gridWidthLabel;
	private static String colorIndexPrefix;
	private static String colorIndexLabel;
	private static String fastModePrefix;
	private static String onText;
	private static String offText;
	private static String bonusPrefix;
	private static String debugFirstLabel;
	private static String debugSecondLabel;
	private static String debugThirdLabel;
	private static String debugFourthLabel;
	private static String checkAndLogTaskPrefix;
	private static String lastActionPrefix;
	private static String optionsFirstLabel;
	private static String optionsSecondLabel;
	private static String optionsThirdLabel;
	private static String optionsFourthLabel;
	private static String optionsFifthLabel;
	private static String optionsSixthLabel;
	private static String optionsSeventhLabel;
	private static String optionsEighthLabel;
	private static String optionsNinthLabel;
	private static String optionsTenthLabel;
	private static String optionsEleventhLabel;
	private static String configFirstLabel;
	private static String configSecondLabel;
	private static String configThirdLabel;
	private static String configFourthLabel;
	private static String thresholdPrefix;
	private static String activeCPrefix;
	private static String attachedPrefix;
	private static String configEighthLabel;
	private static String allowRetryPrefix;
	private static String detachLabel;
	private static String firstGroupTitle;
	private static String secondGroupTitle;
	private static String thirdGroupTitle;
	private static String fourthGroupTitle;
	private static String fifthGroupTitle;
	private static String sixthGroupTitle;
	private static String firstSlotInfix;
	private static String secondSlotInfix;
	private static String thirdSlotInfix;
	private static String audioFirstLabel;
	private static String audioSecondLabel;
	private static String audioThirdLabel;
	private static String audioFourthLabel;
	private static String audioFifthLabel;
	private static String audioSixthLabel;
	private static String audioSeventhLabel;
	private static String audioEighthLabel;
	private static String audioNinthLabel;
	private static String audioTenthLabel;
	private static String audioEleventhLabel;
	private static String throttlePrefix;
	private static String gameTimePrefix;
	private static String holdDurationPrefix;
	private static String minDelayPrefix;
	private static String smallFirstLabel;
	private static String smallSecondLabel;
	private static String smallThirdLabel;
	private static String counterFirstLabel;
	private static String resetDelayPrefix;
	private static String warningFirstLabel;
	private static String warningSecondLabel;
	private static String warningThirdLabel;
	private static String attachLogPrefix;
	private static String screenClearedMessage;
	private static String throttleMessage;
	private static String defaultLevelLabel;
	private static String inputButtonLabel;
	private static String colorIndexTitle;
	private static String fastModeKey;
	private static String fastModeOffMessage;
	private static String fastModeOnMessage;
	private static String bonusTitle;
	private static String showSpeedKey;
	private static String showSpeedOffMessage;
	private static String showSpeedOnMessage;
	private static String gameTimeTitle;
	private static String minDelayTitle;
	private static String holdDurationTitle;
	private static String itemCountTitle;
	private static String busyKey;
	private static String firstModeLabel;
	private static String secondModeLabel;
	private static String thirdModeLabel;
	private static String fourthModeLabel;
	private static String secondModeMessage;
	private static String thirdModeMessage;
	private static String fourthModeMessage;
	private static String delayTitle;
	private static String thresholdTitle;
	private static String intervalTitle;
	private static String intervalKey;
	private static String intervalSetPrefix;
	private static String intervalSetSuffix;
	private static String intervalInvalidMessage;
	private static String intervalErrorMessage;
	private static String checkAndLogTaskTitle;
	private static String lastActionTitle;
	private static String defaultInfoText;
	private static String infoTitle;
	private static String activeCKey;
	private static String activeCText;
	private static String stepStartedMessage;
	private static String cycleStartedMessage;
	private static String cycleFirstMessage;
	private static String cycleSecondMessage;
	private static String cycleThirdMessage;
	private static String cycleFourthMessage;
	private static String cycleFifthMessage;
	private static String cycleSixthMessage;
	private static String soundStartedMessage;
	private static String cacheStartedMessage;
	private static String pointerStartedMessage;
	private static String gridWidthLimitMessage;
	private static String gameTimeKey;
	private static String minDelayKey;
	private static String holdDurationKey;
	private static String selectedOptionKey;
	private static String selectedOptionMessage;
	private static String timerTitle;
	private static String resetDelaySetPrefix;
	private static String resetDelayKey;
	private static String timerStartedPrefix;
	private static String timerStartedSuffix;
	private static String checkAndLogTaskKey;
	private static String lastActionKey;
	private static String selectedMarker;
	private static String unselectedMarker;
	private static String secondSpeedLabel;
	private static String thirdSpeedLabel;
	private static String fourthSpeedLabel;
	private static String thresholdKey;
	private static String constantTable;

	static {
		initStrings();
		initConstants();

		menuEntries = new SyncVector();
		GameLoop.soundPlayerHolder = new LevelRunner();
		GameLoop.cacheHolder = new WaitTask();
		GameLoop.pointerHolder = new PatrolTask();
		inputModeA = constants[77] != 0;
		inputModeB = constants[77] != 0;
		retryCount = constants[77];
		timeLimit = 100;

		if (RMS.readString(thresholdKey) != null) {
			try {
				timeLimit = Long.parseLong(RMS.readString(thresholdKey));
			} catch (Exception localException3) {
				timeLimit = 100;
			}
		}

		if (RMS.readString(intervalKey) != null) {
			try {
				MemoryStats.refreshMinutes = Integer.parseInt(RMS.readString(intervalKey));
			} catch (Exception localException4) {
			}
		}
	}

	public static void buildOptionsMenu() {
		if (sentinel != sentinel) { int copy = sentinel; }
		SyncVector localSyncVector = new SyncVector();
		localSyncVector.addElement(new Button(optionsFirstLabel, constants[20]));
		localSyncVector.addElement(new Button(optionsSecondLabel, constants[21]));
		localSyncVector.addElement(new Button(optionsThirdLabel, constants[22]));
		localSyncVector.addElement(new Button(optionsFourthLabel, constants[23]));
		localSyncVector.addElement(new Button(optionsFifthLabel, constants[24]));
		localSyncVector.addElement(new Button(optionsSixthLabel, constants[25]));
		localSyncVector.addElement(new Button(optionsSeventhLabel, constants[26]));
		localSyncVector.addElement(new Button(optionsEighthLabel, constants[27]));
		localSyncVector.addElement(new Button(optionsNinthLabel, constants[28]));
		localSyncVector.addElement(new Button(optionsTenthLabel, constants[29]));
		localSyncVector.addElement(new Button(optionsEleventhLabel, constants[30]));
		MainCanvas.chatPanel.setItems(localSyncVector);
	}

	public static void buildAudioMenu() {
		if (sentinel != sentinel) { int copy = sentinel; }
		SyncVector localSyncVector = new SyncVector();
		localSyncVector.addElement(new Button(audioFirstLabel, constants[48]));
		localSyncVector.addElement(new Button(audioSecondLabel, constants[49]));
		localSyncVector.addElement(new Button(audioThirdLabel, constants[50]));
		localSyncVector.addElement(new Button(audioFourthLabel, constants[51]));
		localSyncVector.addElement(new Button(audioFifthLabel, constants[52]));
		localSyncVector.addElement(new Button(audioSixthLabel, constants[53]));
		localSyncVector.addElement(new Button(audioSeventhLabel, constants[54]));
		localSyncVector.addElement(new Button(audioEighthLabel, constants[55]));
		localSyncVector.addElement(new Button(audioNinthLabel, constants[56]));
		localSyncVector.addElement(new Button(audioTenthLabel, constants[57]));
		localSyncVector.addElement(new Button(audioEleventhLabel, constants[58]));
		MainCanvas.chatPanel.setItems(localSyncVector);
	}

	public static void buildSmallMenu() {
		if (sentinel != sentinel) { int copy = sentinel; }
		SyncVector localSyncVector = new SyncVector();
		localSyncVector.addElement(new Button(smallFirstLabel, constants[63]));
		localSyncVector.addElement(new Button(smallSecondLabel, constants[64]));
		localSyncVector.addElement(new Button(smallThirdLabel, constants[65]));
		MainCanvas.chatPanel.setItems(localSyncVector);
	}

	public static void buildExtraMenu() {
		if (sentinel != sentinel) { int copy = sentinel; }
		SyncVector localSyncVector = new SyncVector();
		if (GameLoop.attached) {
			localSyncVector.addElement(new Button(detachLabel, constants[40]));
		}
		localSyncVector.addElement(new Button(firstGroupTitle, constants[41]));
		localSyncVector.addElement(new Button(secondGroupTitle, constants[42]));
		localSyncVector.addElement(new Button(thirdGroupTitle, constants[43]));
		localSyncVector.addElement(new Button(fourthGroupTitle, constants[44]));
		localSyncVector.addElement(new Button(fifthGroupTitle, constants[45]));
		localSyncVector.addElement(new Button(sixthGroupTitle, constants[46]));
		MainCanvas.chatPanel.setItems(localSyncVector);
	}

	public static MenuController2 getInstance() {
		if (sentinel != sentinel) { int copy = sentinel; }
		if (instance == null) {
			instance = new MenuController2();
		}
		return instance;
	}

	public static void buildCounterMenu() {
		if (sentinel != sentinel) { int copy = sentinel; }
		SyncVector localSyncVector = new SyncVector();
		localSyncVector.addElement(new Button(counterFirstLabel, constants[66]));
		localSyncVector.addElement(new Button(resetDelayPrefix + GameLoop.pauseDelay, constants[67]));
		MainCanvas.chatPanel.setItems(localSyncVector);
	}

	private static void showLowLevelWarning() {
		if (sentinel != sentinel) { int copy = sentinel; }
		SyncVector localSyncVector = new SyncVector();
		localSyncVector.addElement(new Button(warningFirstLabel, constants[68]));
		localSyncVector.addElement(new Button(warningSecondLabel, constants[69]));
		localSyncVector.addElement(new Button(warningThirdLabel, constants[70]));
		MainCanvas.chatPanel.setItems(localSyncVector);
	}

	public static void buildStatsMenu() {
		if (sentinel != sentinel) { int copy = sentinel; }
		SyncVector localSyncVector = new SyncVector();
		localSyncVector.addElement(new Button(throttlePrefix + (Logger3.isActive() ? onText : offText) + ")", constants[59]));
		localSyncVector.addElement(new Button(gameTimePrefix + GameLoop.gameTimeMillis, constants[60]));
		localSyncVector.addElement(new Button(holdDurationPrefix + GameLoop.holdDuration + "", constants[61]));
		localSyncVector.addElement(new Button(minDelayPrefix + GameLoop.threshold, constants[62]));
		MainCanvas.chatPanel.setItems(localSyncVector);
	}

	private static void buildDebugMenu() {
		if (sentinel != sentinel) { int copy = sentinel; }
		SyncVector localSyncVector = new SyncVector();
		localSyncVector.addElement(new Button(debugFirstLabel, constants[14]));
		localSyncVector.addElement(new Button(debugSecondLabel, constants[15]));
		localSyncVector.addElement(new Button(debugThirdLabel, constants[16]));
		localSyncVector.addElement(new Button(debugFourthLabel, constants[17]));
		localSyncVector.addElement(new Button(checkAndLogTaskPrefix + GameLoop.checkAndLogTask + "", constants[18]));
		localSyncVector.addElement(new Button(lastActionPrefix + GameLoop.lastAction + "", constants[19]));
		MainCanvas.chatPanel.setItems(localSyncVector);
	}

	public static void buildStatusMenu() {
		if (sentinel != sentinel) { int copy = sentinel; }
		SyncVector localSyncVector = new SyncVector();
		if (GameLoop.currentTask != null) {
			localSyncVector.addElement(new Button(screenSetLabel, constants[0]));
		}
		else {
			localSyncVector.addElement(new Button(screenUnsetLabel, constants[1]));
		}
		localSyncVector.addElement(new Button(statusSecondLabel, constants[2]));
		localSyncVector.addElement(new Button(dispatcherStatusPrefix + SelectionStore.selectedName(), constants[3]));
		localSyncVector.addElement(new Button(statusFourthLabel, constants[4]));
		localSyncVector.addElement(new Button(statusFifthLabel, constants[5]));
		localSyncVector.addElement(new Button(statusSixthLabel, constants[6]));
		localSyncVector.addElement(new Button(statusSeventhLabel, constants[7]));
		localSyncVector.addElement(new Button(GameLoop.gridWidth > 0 ? gridWidthPrefix + GameLoop.gridWidth : gridWidthLabel, constants[8]));
		localSyncVector.addElement(new Button(GameLoop.maxDistance > 0 ? colorIndexPrefix + GameLoop.maxDistance : colorIndexLabel, constants[9]));
		localSyncVector.addElement(new Button(fastModePrefix + (GameLoop.showHints ? onText : offText), constants[10]));
		localSyncVector.addElement(new Button(bonusPrefix + (GameLoop.savedDefault ? onText : offText), constants[11]));
		localSyncVector.addElement(new Button(StringTable.labels[constants[12]], constants[13]));
		MainCanvas.chatPanel.setItems(localSyncVector);
	}

	public static void buildConfigMenu() {
		if (sentinel != sentinel) { int copy = sentinel; }
		SyncVector localSyncVector = new SyncVector();
		localSyncVector.addElement(new Button(configFirstLabel, constants[31]));
		localSyncVector.addElement(new Button(configSecondLabel, constants[32]));
		localSyncVector.addElement(new Button(configThirdLabel, constants[33]));
		localSyncVector.addElement(new Button(configFourthLabel, constants[34]));
		localSyncVector.addElement(new Button(thresholdPrefix + timeLimit + "", constants[35]));
		localSyncVector.addElement(new Button(activeCPrefix + (GameLoop.activeC ? onText : offText), constants[36]));
		localSyncVector.addElement(new Button(attachedPrefix + (GameLoop.attached ? " [" + GameLoop.attachedSlot + "]" : ""), constants[37]));
		localSyncVector.addElement(new Button(configEighthLabel, constants[38]));
		localSyncVector.addElement(new Button(allowRetryPrefix + (GameLoop.plainBackground ? StringTable.enabledText : StringTable.disabledText), constants[39]));
		MainCanvas.chatPanel.setItems(localSyncVector);
	}

	private static void initStrings() {
		if (sentinel != sentinel) { int copy = sentinel; }

		screenSetLabel = decodeString(new byte[0]);

		screenUnsetLabel = decodeString(new byte[0]);

		statusSecondLabel = decodeString(new byte[0]);

		dispatcherStatusPrefix = decodeString(new byte[0]);

		statusFourthLabel = decodeString(new byte[0]);

		statusFifthLabel = decodeString(new byte[] { -117, 114, -115, 13, -110, 117, 0, -110, -75, 126 });

		statusSixthLabel = decodeString(new byte[0]);

		statusSeventhLabel = decodeString(new byte[0]);

		gridWidthPrefix = decodeString(new byte[0]);

		gridWidthLabel = decodeString(new byte[0]);

		colorIndexPrefix = decodeString(new byte[0]);

		colorIndexLabel = decodeString(new byte[0]);

		fastModePrefix = decodeString(new byte[0]);

		onText = decodeString(new byte[0]);

		offText = decodeString(new byte[0]);

		bonusPrefix = decodeString(new byte[0]);

		debugFirstLabel = decodeString(new byte[0]);

		debugSecondLabel = decodeString(new byte[0]);

		debugThirdLabel = decodeString(new byte[0]);

		debugFourthLabel = decodeString(new byte[0]);

		checkAndLogTaskPrefix = decodeString(new byte[0]);

		lastActionPrefix = decodeString(new byte[0]);

		optionsFirstLabel = decodeString(new byte[0]);

		optionsSecondLabel = decodeString(new byte[0]);

		optionsThirdLabel = decodeString(new byte[0]);

		optionsFourthLabel = decodeString(new byte[0]);

		optionsFifthLabel = decodeString(new byte[0]);

		optionsSixthLabel = decodeString(new byte[0]);

		optionsSeventhLabel = decodeString(new byte[0]);

		optionsEighthLabel = decodeString(new byte[0]);

		optionsNinthLabel = decodeString(new byte[0]);

		optionsTenthLabel = decodeString(new byte[0]);

		optionsEleventhLabel = decodeString(new byte[0]);

		configFirstLabel = decodeString(new byte[0]);

		configSecondLabel = decodeString(new byte[0]);

		configThirdLabel = decodeString(new byte[0]);

		configFourthLabel = decodeString(new byte[0]);

		thresholdPrefix = decodeString(new byte[0]);

		activeCPrefix = decodeString(new byte[0]);

		attachedPrefix = decodeString(new byte[0]);

		configEighthLabel = decodeString(new byte[0]);

		allowRetryPrefix = decodeString(new byte[0]);

		detachLabel = decodeString(new byte[0]);

		firstGroupTitle = decodeString(new byte[0]);

		secondGroupTitle = decodeString(new byte[0]);

		thirdGroupTitle = decodeString(new byte[0]);

		fourthGroupTitle = decodeString(new byte[0]);

		fifthGroupTitle = decodeString(new byte[0]);

		sixthGroupTitle = decodeString(new byte[0]);

		firstSlotInfix = decodeString(new byte[0]);

		secondSlotInfix = decodeString(new byte[0]);

		thirdSlotInfix = decodeString(new byte[] { -30, 63, 64, 0, -110, -111, 36, -86, -95, 86, -2 });

		audioFirstLabel = decodeString(new byte[0]);

		audioSecondLabel = decodeString(new byte[0]);

		audioThirdLabel = decodeString(new byte[0]);

		audioFourthLabel = decodeString(new byte[0]);

		audioFifthLabel = decodeString(new byte[0]);

		audioSixthLabel = decodeString(new byte[0]);

		audioSeventhLabel = decodeString(new byte[0]);

		audioEighthLabel = decodeString(new byte[0]);

		audioNinthLabel = decodeString(new byte[0]);

		audioTenthLabel = decodeString(new byte[0]);

		audioEleventhLabel = decodeString(new byte[0]);

		throttlePrefix = decodeString(new byte[0]);

		gameTimePrefix = decodeString(new byte[0]);

		holdDurationPrefix = decodeString(new byte[0]);

		minDelayPrefix = decodeString(new byte[0]);

		smallFirstLabel = decodeString(new byte[0]);

		smallSecondLabel = decodeString(new byte[0]);

		smallThirdLabel = decodeString(new byte[0]);

		counterFirstLabel = decodeString(new byte[0]);

		resetDelayPrefix = decodeString(new byte[0]);

		warningFirstLabel = decodeString(new byte[0]);

		warningSecondLabel = decodeString(new byte[0]);

		warningThirdLabel = decodeString(new byte[0]);

		attachLogPrefix = decodeString(new byte[0]);

		screenClearedMessage = decodeString(new byte[0]);

		throttleMessage = decodeString(new byte[0]);

		defaultLevelLabel = decodeString(new byte[0]);

		inputButtonLabel = decodeString(new byte[0]);

		colorIndexTitle = decodeString(new byte[0]);

		fastModeKey = decodeString(new byte[0]);

		fastModeOffMessage = decodeString(new byte[0]);

		fastModeOnMessage = decodeString(new byte[0]);

		bonusTitle = decodeString(new byte[0]);

		showSpeedKey = decodeString(new byte[0]);

		showSpeedOffMessage = decodeString(new byte[0]);

		showSpeedOnMessage = decodeString(new byte[0]);

		gameTimeTitle = decodeString(new byte[0]);

		minDelayTitle = decodeString(new byte[0]);

		holdDurationTitle = decodeString(new byte[0]);

		itemCountTitle = decodeString(new byte[0]);

		busyKey = decodeString(new byte[0]);

		firstModeLabel = decodeString(new byte[0]);

		secondModeLabel = decodeString(new byte[0]);

		thirdModeLabel = decodeString(new byte[0]);

		fourthModeLabel = decodeString(new byte[0]);

		secondModeMessage = decodeString(new byte[0]);

		thirdModeMessage = decodeString(new byte[0]);

		fourthModeMessage = decodeString(new byte[] { -106, -17, -5, 109, -41, -103, -95, -9, 8, -90, 94, 95, 47, 9, -76, -18, -69, -94, -96, 21, -94, 16, -14, -96, 37, 26, 81, 6, 92, -63, 67, -19, 10, -57, -79, 95, 21, -28, 93, 63, 78, -41, 21, -85, 0 });

		delayTitle = decodeString(new byte[0]);

		thresholdTitle = decodeString(new byte[0]);

		intervalTitle = decodeString(new byte[0]);

		intervalKey = decodeString(new byte[0]);

		intervalSetPrefix = decodeString(new byte[0]);

		intervalSetSuffix = decodeString(new byte[0]);

		intervalInvalidMessage = decodeString(new byte[0]);

		intervalErrorMessage = decodeString(new byte[0]);

		checkAndLogTaskTitle = decodeString(new byte[0]);

		lastActionTitle = decodeString(new byte[0]);

		defaultInfoText = decodeString(new byte[0]);

		infoTitle = decodeString(new byte[0]);

		activeCKey = decodeString(new byte[0]);

		activeCText = decodeString(new byte[0]);

		stepStartedMessage = decodeString(new byte[] { -125, 115, -68, 11, -110, 77, 0, -100, -116, -23, -29, 64, -33, 43, 108 });

		cycleStartedMessage = decodeString(new byte[] { -125, 115, -68, 11, -110, 77, 0, -100, -116, -23, -29, 71, -33, 43, -117 });

		cycleFirstMessage = decodeString(new byte[0]);

		cycleSecondMessage = decodeString(new byte[0]);

		cycleThirdMessage = decodeString(new byte[0]);

		cycleFourthMessage = decodeString(new byte[0]);

		cycleFifthMessage = decodeString(new byte[0]);

		cycleSixthMessage = decodeString(new byte[0]);

		soundStartedMessage = decodeString(new byte[0]);

		cacheStartedMessage = decodeString(new byte[0]);

		pointerStartedMessage = decodeString(new byte[0]);

		gridWidthLimitMessage = decodeString(new byte[0]);

		gameTimeKey = decodeString(new byte[0]);

		minDelayKey = decodeString(new byte[0]);

		holdDurationKey = decodeString(new byte[0]);

		selectedOptionKey = decodeString(new byte[0]);

		selectedOptionMessage = decodeString(new byte[0]);

		timerTitle = decodeString(new byte[] { -108, 102, 17, -66, 33, 73, -3, -103, 8, -90, 80, 49, -97, 31, 60, 8, -88, 29, 77, 8, -25, -120, 11, -67, 37, 13, 103, 32, -91, 0, 23, 67, -35 });

		resetDelaySetPrefix = decodeString(new byte[0]);

		resetDelayKey = decodeString(new byte[0]);

		timerStartedPrefix = decodeString(new byte[0]);

		timerStartedSuffix = decodeString(new byte[] { -30, 94, -120, 17, 85, -1, 94, -101, -34, 0 });

		checkAndLogTaskKey = decodeString(new byte[0]);

		lastActionKey = decodeString(new byte[] { -66, 103, -123, 21, -45, 69, 0, -110, -116, -6, -16, 102, -114 });

		selectedMarker = decodeString(new byte[0]);

		unselectedMarker = decodeString(new byte[0]);

		secondSpeedLabel = decodeString(new byte[0]);

		thirdSpeedLabel = decodeString(new byte[0]);

		fourthSpeedLabel = decodeString(new byte[0]);

		thresholdKey = decodeString(new byte[0]);

		constantTable = decodeString(new byte[] { -62, 14, 48, 19, 114, -71, -99, -112, -21, 29, -61, -121, 15, -89, -109, -23, -102, -34, -64, 40, -53, -23, -51, 22, 45, 45, 19, -63, -67, -29, -93, 123, 98, 96, 5, 24, -110, 25, -76, -58, -117, 125, 25, -79, -81, 71, -50, -117, -78, 126, 36, 72, -30, 73, 22, -10, 107, -50, 56, 69, -97, 23, 3, 25, 2, 78, 112, -72, 116, -33, 93, -90, 43, -97, 22, 81, 79, -25, -107, 17, -46, 30, 0, -90, 107, -87, -115, 86, 57, 117, -45, 1, 51, 30, -29, 59, 46, -74, -48, -40, -113, 40, -3, 6, -106, -49, 35, -15, 58, 10, -77, 75, 89, -62, -32, 8, 127, -12, 45, 54, -58, -77, 115, -95, -45, -4, 67, -101, 78, -24, -80, 120, -10, -34, 29, -26, 107, -33, -27, -111, -113, 62, 0, -85, -110, 85, 86, -88, -62, 98, 62, -106, 59, -83, 81, -21, 127, -9, 35, 57, 70, 46, 16, -109, -17, -103, -67, 116, -50, 83, -29, 49, 33, 9, -13, 11, 61, -32, 32, -56, -101, -42, -19, 118, -30, 17, 51, -31, 22, 120, -125, 91, 13, -44, -16, 56, 75, -30, -35, 38, -110, 69, 3, -47, -58, -125, 83, 107, 116, -1, -128, 104, 121, -49, 13, -42, 124, -74, 83, -127, -65, 117, 2, -69, -94, 110, -110, -63, -46, 89, 6, -113, 75, -67, -86, 79, 111, 7, 58, -65, -14, 62, 127, -104, 34, -119, -42, -81, 27, -51, -6, 16, 95, -41, -54, -119, -62, 14, 48, 122, 114, -71, -45, 102, -21, 29, -16, -41, -85, -89, -109, 85, 49, -34, -64, 34, -90, -23, -51, 28, -100, 45, 19, -5, -47, 119, -93, 5, 77, -82, -112, 24, -44, -107, 61, -58, -117, 63, -20, -79, -81, 71, 53, 117, -78, 126, -65, -72, -30, 73, 109, -9, 91, -115, -77, 100, -97, 23, 3, -75, -126, 78, 112, -76, 50, 121, 93, 81, 43, -35, -125, 81, 79, -25, -45, 127, 17, -35, -61, -85, 71, -22, -78, 21, -5, -19, -45, 6, 63, -73, -29, -74, 34, -18, -48, -106, 3, -39, -3, 6, 14, -75, 35, -15, -17, -112, -77, 75, 126, 112, 43, 8, -94, 5, 18, -69, -101, 77, 127, 102, 100, 87, 67, -25, -127, 59, -80, 120, 37, 119, -8, -26, 107, -81, 64, -111, -113, 56, -26, -85, -110, 94, 66, -88, -62, 100, -3, -106, 59, -96, -64, 65, 127, -24, -11, -5, -30, 35, 67, -104, 18, -108, -126, -39, 11, -3, -39, -9, -126, -57, -13, 77, -16, 127, 32, -56, -81, -62, -19, 118, -106, -26, 51, -31, 31, -119, -125, 91, 2, -116, -16, 56, -78, 43, -35, 38, -85, -114, 3, -47, -49, -96, 83, 107, 82, -41, -128, 104, -126, -6, 13, -42, 123, -81, 83, -127, -65, -32, 99, -69, -94, 50, 80, 88, -46, -104, 125, -122, 75, 119, -93, 113, 111, -41, 51, -53, -14, 125, 96, -120, 34, 94, -83, -74, 27, 28, -13, 33, 95, 23, -61, 27, -62, 90, 48, -8, 114, 103, -99, 102, -19, 52, -61, 17, 1, 95, -109, 43, 18, -12, -64, 40, 66, -1, -51, 22, -69, 49, 19, -63, -1, -111, -93, 123, 98, -122, -112, 24, -110, 39, 61, -58, -117, -71, 99, -79, -81, -103, 115, -117, -78, 118, -96, 72, -30, 64, 109, -10, 10, 64, -77, 97, 78, -55, 3, -37, -75, 5, 112, -72, -29, -79, 110, 43 });

		return;
	}

	// Packs each group of four chars of the decoded table into one int.
	private static void initConstants() {
		if (sentinel != sentinel) { int copy = sentinel; }
		String str = constantTable;
		int i = str.length() / 4;
		constants = new int[i];
		for (int j = 0; j < i; j++) {
			constants[j] = ((str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16 | str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3)));
		}
	}

	public boolean handleCommand(int command, Object eventData) {
		if (sentinel != sentinel) { int copy = sentinel; }
		MapObject unitType2;
		Unit creature2;
		Slot2 localExecutor2;
		if ((command > constants[47]) && (command <= constants[71])) {
			int slotIndex = command - constants[47];
			GameLoop.attached = (constants[72] != 0);
			GameLoop.attachedSlot = slotIndex;
			GameLoop.logMessage(attachLogPrefix.concat(String.valueOf(slotIndex)));

			MainCanvas.clearDialog();
			return constants[72] != 0;
		}
		switch (command) {
		case 103:
			GameLoop.logMessage(screenClearedMessage);
			GameLoop.stopCurrentTask();
			Logger3.log(throttleMessage);
			break;
		case 100:
			buildStatusMenu();
			break;
		case 99:
			Unit creature1;
			if (((creature1 = GameState.findUnit(constants[73])) != null) && ((Math.abs(creature1.posX - Unit.getInstance().posX) > constants[74]) || (Math.abs(creature1.posY - Unit.getInstance().posY) > constants[74]))) {
				Unit.scrollTo(creature1.posX, creature1.posY);
			}

			GameState.getInstance().select(constants[75]);
			break;
		case 106:
			SyncVector localSyncVector2 = new SyncVector();
			localSyncVector2.addElement(new Button(defaultLevelLabel, constants[76], null));
			for (int i31 = constants[77]; i31 < menuEntries.size(); i31++) {
				SpriteSheet map2 = (SpriteSheet) menuEntries.elementAt(i31);
				localSyncVector2.addElement(new Button(map2.name, constants[78], map2));
			}
			MainCanvas.chatPanel.setItems(localSyncVector2);
			break;
		case 107:
			GameLoop.selectLevel(constants[79], StringTable.levelOption);
			GameLoop.logMessage(defaultLevelLabel);
			break;
		case 108:
			GameLoop.selectLevel(((SpriteSheet) eventData).flags, StringTable.levelOption);
			break;
		case 109:
			if ((localExecutor2 = Unit.findItemById(constants[80])) != null) {
				GameLoop.addTarget(localExecutor2.def.id);
			}
			break;
		case 110:
			if ((localExecutor2 = Unit.findItemById(constants[80])) != null) {
				GameLoop.removeTarget(localExecutor2.def.id);
			}
			break;
		case 111:
			new Thread(new FrameTicker(Unit.findItemById(constants[80]))).start();
			break;
		case 114:
			SyncVector localSyncVector3 = new SyncVector();
			SyncVector localSyncVector4 = new SyncVector();
			for (int i16 = constants[77]; i16 < GameState.mapObjects.size(); i16++) {
				unitType2 = (MapObject) GameState.mapObjects.elementAt(i16);
				if (localSyncVector4.contains(unitType2.typeInfo)) continue;
				localSyncVector4.addElement(unitType2.typeInfo);
				localSyncVector3.addElement(new Button(unitType2.typeInfo.label, constants[81], unitType2));
			}

			MainCanvas.chatPanel.setItems(localSyncVector3);
			break;
		case 115:
			if ((unitType2 = (MapObject) eventData) != null) {
				if (Math.abs(unitType2.posX - Unit.getInstance().posX) > constants[74]) {
					Unit.scrollTo(unitType2.posX, unitType2.posY);
				}
				PacketSender.getInstance().sendUnequip(unitType2.typeInfo.typeId);
			}

			break;
		case 118:
			((GameScreen4) GameState.getInstance()).rightButton = GameState.getInstance().returnButton;
			GameState.inputIndex = constants[77];
			inputModeA = (constants[72] != 0);
			GameState.beginInput(constants[82], constants[83]);
			break;
		case 119:
			((GameScreen4) GameState.getInstance()).rightButton = GameState.getInstance().returnButton;
			GameState.inputIndex = constants[77];
			inputModeB = (constants[72] != 0);
			GameState.beginInput(constants[82], constants[83]);
			break;
		case 120:
			if (((creature2 = GameState.findUnit(constants[84])) != null) && ((Math.abs(creature2.posX - Unit.getInstance().posX) > constants[74]) || (Math.abs(creature2.posY - Unit.getInstance().posY) > constants[74]))) {
				Unit.scrollTo(creature2.posX, creature2.posY);
			}
			PacketSender.getInstance().sendRequestPlayers();
			break;
		case 121:
			MainCanvas.inputPanel.setContent(gridWidthLabel, new Button(inputButtonLabel, constants[85]), constants[72]);

			MainCanvas.inputPanel.label.setContent(String.valueOf(GameLoop.gridWidth));
			break;
		case 122:
			MainCanvas.inputPanel.setContent(colorIndexTitle, new Button(inputButtonLabel, constants[86]), constants[72]);

			MainCanvas.inputPanel.label.setContent(String.valueOf(GameLoop.maxDistance));
			break;
		case 123:
			if (GameLoop.showHints) {
				RMS.writeInt(fastModeKey, constants[79]);
				GameLoop.logMessage(fastModeOffMessage);
			}
			else {
				RMS.writeInt(fastModeKey, constants[72]);
				GameLoop.logMessage(fastModeOnMessage);
			}
			GameLoop.showHints = !GameLoop.showHints ? (constants[72] & 0x1) != 0 : (constants[77] & 0x1) != 0;
			break;
		case 124:
			int i29 = !GameLoop.savedDefault ? constants[72] : constants[77];
			GameLoop.savedDefault = (i29 & 0x1) != 0;
			if (i29 != 0) {
				MainCanvas.inputPanel.setContent(bonusTitle, new Button(inputButtonLabel, constants[87]), constants[77]);

				MainCanvas.inputPanel.label.setContent(GameLoop.formatValues());
			}
			break;
		case 125:
			if (GameLoop.showSpeed) {
				RMS.writeInt(showSpeedKey, constants[79]);
				GameLoop.logMessage(showSpeedOffMessage);
			}
			else {
				RMS.writeInt(showSpeedKey, constants[72]);
				GameLoop.logMessage(showSpeedOnMessage);
			}
			GameLoop.showSpeed = !GameLoop.showSpeed ? (constants[72] & 0x1) != 0 : (constants[77] & 0x1) != 0;
			break;
		case 126:
			MainCanvas.inputPanel.setContent(gameTimeTitle, new Button(inputButtonLabel, constants[88]), constants[72]);

			MainCanvas.inputPanel.label.setContent(String.valueOf(GameLoop.gameTimeMillis));
			break;
		case 127:
			buildDebugMenu();
			break;
		case 128:
			Display.getDisplay(GameMidlet.instance).setCurrent(new SettingsForm8());
			break;
		case 131:
			if (Unit.getInstance().activeSlots[GameLoop.selectedSlot].count > constants[72]) {
				showLowLevelWarning();
			}
			else {
				PacketSender.getInstance().sendRestAmount(GameLoop.selectedSlot, constants[72]);
			}
			break;
		case 132:
			PacketSender.getInstance().sendRestAmount(GameLoop.selectedSlot, constants[72]);
			break;
		case 133:
			MainCanvas.inputPanel.setContent(itemCountTitle, new Button(inputButtonLabel, constants[91]), constants[72]);

			MainCanvas.inputPanel.label.setContent("");
			break;
		case 134:
			PacketSender.getInstance().sendRestAmount(GameLoop.selectedSlot, Unit.getInstance().activeSlots[GameLoop.selectedSlot].count);
			break;
		case 135:
			if (GameLoop.busy2) {
				RMS.writeInt(busyKey, constants[79]);
			}
			else {
				RMS.writeInt(busyKey, constants[72]);
			}
			GameLoop.busy2 = !GameLoop.busy2 ? (constants[72] & 0x1) != 0 : (constants[77] & 0x1) != 0;
			break;
		case 136:
			SyncVector localSyncVector6 = new SyncVector();
			int i17 = SelectionStore.currentIndex();
			localSyncVector6.addElement(new Button((i17 == constants[92] ? "" : "  ") + firstModeLabel, constants[93]));
			localSyncVector6.addElement(new Button((i17 == 0 ? "" : "  ") + secondModeLabel, constants[94]));
			localSyncVector6.addElement(new Button((i17 == constants[72] ? "" : "  ") + thirdModeLabel, constants[95]));
			localSyncVector6.addElement(new Button((i17 == constants[80] ? "" : "  ") + fourthModeLabel, constants[96]));
			MainCanvas.chatPanel.setItems(localSyncVector6);
			break;
		case 137:
			Unit entity = (Unit) GameState.units.elementAt(GameState.gameMode);
			Unit.scrollTo(entity.posX, entity.posY);
			Unit.getInstance().target = entity;
			break;
		case 138:
			NoteListScreen.getInstance().showList();
			break;
		case 139:
			EntryListScreen.getInstance().showList();
			break;
		case 140:
			RecordList2.getInstance().showList();
			break;
		case 141:
			ItemListScreen.getInstance().showList();
			break;
		case 143:
			GameLoop.addPinned(Unit.getInstance().activeSlots[GameLoop.selectedSlot]);
			break;
		case 144:
			GameLoop.removePinned(Unit.getInstance().activeSlots[GameLoop.selectedSlot]);
			break;
		case 145:
			GameLoop.addPinned(Unit.getInstance().activeSlots[GameLoop.selectedSlot].def.id);
			break;
		case 146:
			GameLoop.removePinned(Unit.getInstance().activeSlots[GameLoop.selectedSlot].def.id);
			break;
		case 147:
			GameLoop.addToQueue(Unit.getInstance().activeSlots[GameLoop.selectedSlot].def.id);
			break;
		case 148:
			GameLoop.removeFromQueue(Unit.getInstance().activeSlots[GameLoop.selectedSlot].def.id);
			break;
		case 149:
			MainCanvas.inputPanel.setContent(delayTitle, new Button(inputButtonLabel, constants[97]), constants[72]);

			MainCanvas.inputPanel.label.setContent(String.valueOf(retryCount));
			break;
		case 150:
			MainCanvas.inputPanel.setContent(thresholdTitle, new Button(inputButtonLabel, constants[98]), constants[72]);

			MainCanvas.inputPanel.label.setContent(String.valueOf(timeLimit));
			break;
		case 151:
			MainCanvas.inputPanel.setContent(checkAndLogTaskTitle, new Button(inputButtonLabel, constants[100]), constants[72]);

			MainCanvas.inputPanel.label.setContent(String.valueOf(GameLoop.checkAndLogTask));
			break;
		case 152:
			MainCanvas.inputPanel.setContent(lastActionTitle, new Button(inputButtonLabel, constants[101]), constants[72]);

			MainCanvas.inputPanel.label.setContent(String.valueOf(GameLoop.lastAction));
			break;
		case 153:
			new SettingsForm6().showForm();
			break;
		case 154:
			Display.getDisplay(GameMidlet.instance).setCurrent(new SettingsScreen());
			break;
		case 155:
			String str = AppLauncher.lastError != null ? AppLauncher.lastError : defaultInfoText;
			GameState.getInstance().showDialog(infoTitle, str, constants[77] != 0);
			break;
		case 156:
			GameLoop.activeC = SessionManager.saveFlag(GameLoop.activeC, activeCKey, activeCText);
			break;
		case 157:
			buildSmallMenu();
			break;
		case 158:
			buildCounterMenu();
			break;
		case 159:
			Display.getDisplay(GameMidlet.instance).setCurrent(new AutoUseOptions());
			break;
		case 11121:
			GameLoop.addSelected(new CycleController(constants[72]));
			GameLoop.logMessage(cycleFirstMessage);
			break;
		case 11122:
			GameLoop.addSelected(new CycleController(constants[92]));
			GameLoop.logMessage(cycleSecondMessage);
			break;
		case 11123:
			GameLoop.addSelected(new CycleController(constants[80]));
			GameLoop.logMessage(cycleThirdMessage);
			break;
		case 11124:
			GameLoop.addSelected(new CycleController(constants[75]));
			GameLoop.logMessage(cycleFourthMessage);
			break;
		case 11125:
			GameLoop.addSelected(new CycleController(constants[73]));
			GameLoop.logMessage(cycleFifthMessage);
			break;
		case 11126:
			GameLoop.addSelected(new CycleController(constants[102]));
			GameLoop.logMessage(cycleSixthMessage);
			break;
		case 1111:
			GameLoop.addSelected(new StepController());
			GameLoop.logMessage(stepStartedMessage);
			break;
		case 1112:
			GameLoop.addSelected(new CycleController());
			GameLoop.logMessage(cycleStartedMessage);
			break;
		case 1113:
			GameLoop.soundPlayerHolder.restart();
			GameLoop.addSelected(GameLoop.soundPlayerHolder);
			GameLoop.logMessage(soundStartedMessage);
			break;
		case 1114:
			GameLoop.cacheHolder.run();
			GameLoop.addSelected(GameLoop.cacheHolder);
			GameLoop.logMessage(cacheStartedMessage);
			break;
		case 1115:
			GameLoop.pointerHolder.run();
			GameLoop.addSelected(GameLoop.pointerHolder);
			GameLoop.logMessage(pointerStartedMessage);
			break;
		case 12104:
			GameLoop.setSpeed(constants[80]);
			break;
		case 12103:
			GameLoop.setSpeed(constants[92]);
			break;
		case 12102:
			GameLoop.setSpeed(constants[72]);
			break;
		case 12101:
			GameLoop.setSpeed(constants[77]);
			break;
		case 12100:
			SyncVector localSyncVector7 = new SyncVector();
			localSyncVector7.addElement(new Button((GameLoop.speed == 0 ? selectedMarker : unselectedMarker) + offText, constants[133]));
			localSyncVector7.addElement(new Button((GameLoop.speed == constants[72] ? selectedMarker : unselectedMarker) + secondSpeedLabel, constants[134]));
			localSyncVector7.addElement(new Button((GameLoop.speed == constants[92] ? selectedMarker : unselectedMarker) + thirdSpeedLabel, constants[135]));
			localSyncVector7.addElement(new Button((GameLoop.speed == constants[80] ? selectedMarker : unselectedMarker) + fourthSpeedLabel, constants[136]));
			MainCanvas.chatPanel.setItems(localSyncVector7);
			break;
		case 12800:
			MainCanvas.inputPanel.setContent(holdDurationTitle, new Button(inputButtonLabel, constants[90]), constants[72]);

			MainCanvas.inputPanel.label.setContent(String.valueOf(GameLoop.holdDuration));
			break;
		case 12801:
			try {
				GameLoop.holdDuration = Long.parseLong(MainCanvas.inputPanel.label.getContent());
			}
			catch (Exception localException2) {
			}
			RMS.write(holdDurationKey, String.valueOf(GameLoop.holdDuration));
			MainCanvas.clearDialog();
			break;
		case 12700:
			MainCanvas.inputPanel.setContent(minDelayTitle, new Button(inputButtonLabel, constants[89]), constants[72]);

			MainCanvas.inputPanel.label.setContent(String.valueOf(GameLoop.threshold));
			break;
		case 12701:
			try {
				GameLoop.threshold = Integer.parseInt(MainCanvas.inputPanel.label.getContent());
			}
			catch (Exception localException3) {
			}
			RMS.write(minDelayKey, String.valueOf(GameLoop.threshold));
			MainCanvas.clearDialog();
			break;
		case 16001:
			try {
				int i8 = Integer.parseInt(MainCanvas.inputPanel.label.getContent().trim());
				if (i8 > 0) {
					MemoryStats.refreshMinutes = i8;
					RMS.write(intervalKey, String.valueOf(i8));
					GameLoop.logMessage(intervalSetPrefix + i8 + intervalSetSuffix);
				}
				else {
					GameLoop.logMessage(intervalInvalidMessage);
				}
			}
			catch (Exception localException4) {
				GameLoop.logMessage(intervalErrorMessage);
			}

			MainCanvas.clearDialog();
			break;
		case 15211:
			try {
				GameLoop.lastAction = Long.parseLong(MainCanvas.inputPanel.label.getContent());
			}
			catch (Exception localException6) {
			}
			RMS.write(lastActionKey, String.valueOf(GameLoop.lastAction));
			MainCanvas.clearDialog();
			break;
		case 15179:
			Unit.maxRetries = constants[124];
			break;
		case 15178:
			Unit.maxRetries = constants[132];
			break;
		case 15177:
			Unit.maxRetries = constants[131];
			break;
		case 15176:
			Unit.maxRetries = constants[12];
			break;
		case 15175:
			Unit.maxRetries = constants[102];
			break;
		case 15174:
			Unit.maxRetries = constants[73];
			break;
		case 15167:
			Unit.altTime = constants[12];
			break;
		case 15166:
			Unit.altTime = constants[102];
			break;
		case 15165:
			Unit.altTime = constants[73];
			break;
		case 15164:
			Unit.altTime = constants[75];
			break;
		case 15163:
			Unit.altTime = constants[80];
			break;
		case 15162:
			Unit.altTime = constants[92];
			break;
		case 15161:
			Unit.altTime = constants[72];
			break;
		case 15154:
			Unit.maxDepth = constants[130];
			break;
		case 15153:
			Unit.maxDepth = constants[128];
			break;
		case 15152:
			Unit.maxDepth = constants[126];
			break;
		case 15151:
			Unit.maxDepth = constants[124];
			break;
		case 15150:
			Unit.maxDepth = constants[72];
			break;
		case 15146:
			Unit.frameDelay = constants[129];
			break;
		case 15145:
			Unit.frameDelay = constants[128];
			break;
		case 15144:
			Unit.frameDelay = constants[127];
			break;
		case 15143:
			Unit.frameDelay = constants[126];
			break;
		case 15142:
			Unit.frameDelay = constants[125];
			break;
		case 15141:
			Unit.frameDelay = constants[124];
			break;
		case 15140:
			Unit.frameDelay = constants[72];
			break;
		case 15111:
			try {
				GameLoop.checkAndLogTask = Long.parseLong(MainCanvas.inputPanel.label.getContent());
			}
			catch (Exception localException9) {
			}
			RMS.write(checkAndLogTaskKey, String.valueOf(GameLoop.checkAndLogTask));
			MainCanvas.clearDialog();
			break;
		case 15011:
			try {
				timeLimit = Long.parseLong(MainCanvas.inputPanel.label.getContent());
			}
			catch (Exception localException11) {
			}
			RMS.write(thresholdKey, String.valueOf(timeLimit));
			MainCanvas.clearDialog();
			break;
		case 1800:
			buildAudioMenu();
			break;
		case 1801:
			Display.getDisplay(GameMidlet.instance).setCurrent(SettingsForm7.getInstance());
			break;
		case 1802:
			Display.getDisplay(GameMidlet.instance).setCurrent(new ArraySettingsForm());
			break;
		case 1803:
			buildExtraMenu();
			break;
		case 1804:
			Display.getDisplay(GameMidlet.instance).setCurrent(SettingsForm4.getInstance());
			break;
		case 1805:
			Display.getDisplay(GameMidlet.instance).setCurrent(new SettingsForm());
			break;
		case 1806:
			Display.getDisplay(GameMidlet.instance).setCurrent(new NumberSettingsForm());
			break;
		case 1807:
			Display.getDisplay(GameMidlet.instance).setCurrent(ProfileForm.getInstance());
			break;
		case 1808:
			PlayerSetupForm.show();
			break;
		case 1809:
			Display.getDisplay(GameMidlet.instance).setCurrent(new SettingsForm2());
			break;
		case 1810:
			GameLoop.attached = (constants[77] != 0);
			GameLoop.attachedSlot = constants[77];
			GameLoop.logMessage(detachLabel);

			MainCanvas.clearDialog();
			break;
		case 1811:
			showSlotMenu(firstGroupTitle, constants[103], constants[104], constants[105]);
			break;
		case 1812:
			showSlotMenu(secondGroupTitle, constants[106], constants[107], constants[108]);
			break;
		case 1813:
			showSlotMenu(thirdGroupTitle, constants[109], constants[110], constants[111]);
			break;
		case 1814:
			showSlotMenu(fourthGroupTitle, constants[112], constants[113], constants[114]);
			break;
		case 1815:
			showSlotMenu(fifthGroupTitle, constants[115], constants[116], constants[117]);
			break;
		case 1816:
			showSlotMenu(sixthGroupTitle, constants[118], constants[119], constants[120]);
			break;
		case 1817:
			MenuController.resetInstance();
			break;
		case 1905:
			buildStatsMenu();
			break;
		case 1906:
			Logger3.toggle();
			buildStatsMenu();
			break;
		case 7777:
			Display.getDisplay(GameMidlet.instance).setCurrent(new OptionsForm2());
			break;
		case 110020:
			new Thread() {
				private int sentinel;
				private String threadText;
				private int[] constants;

				@Override
				public void run() {
					if (sentinel != sentinel) { int copy = sentinel; }
					BaseTask.resetAll();
					BaseTask.handleDeath(constants[0] != 0);
				}

				private void initStrings() {
					if (sentinel != sentinel) { int copy = sentinel; }
					threadText = decodeString(new byte[] { 69, 48, -66, -97, 0, 0 });
				}

				private void initConstants() {
					if (sentinel != sentinel) { int copy = sentinel; }
					String str = threadText;
					int i = str.length() / 4;
					constants = new int[i];
					for (int j = 0; j < i; j++) {
						constants[j] = ((str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16 | str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3)));
					}
				}

				private String decodeString(byte[] encoded) {
					if (sentinel != sentinel) { int copy = sentinel; }
					int length = encoded.length - 2;
					byte[] decoded = new byte[length];
					byte[] key = new byte[] {};
					for (int i = 0; i < length; i++) {
						decoded[i] = ((byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ key[(i * 7 + 3 & 0xF)] & 0xFF) - (key[(i & 0xF)] & 0xFF) & 0xFF));
					}
					int checksum = 0;
					for (int i = 0; i < length; i++) {
						checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
					}
					int expectedChecksum = (encoded[length] & 0xFF) << 8 | encoded[(length + 1)] & 0xFF;
					if (checksum != expectedChecksum) return "";
					try {
						return new String(decoded, 0, length, "UTF-8");
					} catch (Exception ex) {
					}
					return "";
				}

				{
					initStrings();
					initConstants();
				}
			}.start();
			break;
		case 1573:
			GameLoop.selectedOption = constants[92];
			RMS.write(selectedOptionKey, String.valueOf(GameLoop.selectedOption));
			MainCanvas.showErrorMessage(selectedOptionMessage);
			break;
		case 1572:
			GameLoop.selectedOption = constants[72];
			RMS.write(selectedOptionKey, String.valueOf(GameLoop.selectedOption));
			MainCanvas.showErrorMessage(selectedOptionMessage);
			break;
		case 1571:
			GameLoop.selectedOption = constants[77];
			RMS.write(selectedOptionKey, String.valueOf(GameLoop.selectedOption));
			MainCanvas.showErrorMessage(selectedOptionMessage);
			break;
		case 1577:
			try {
				GameLoop.timerValue = Integer.parseInt(MainCanvas.inputPanel.label.getContent());
				GameState.getInstance().select(constants[123]);
				new Thread(new TimedRunner(GameLoop.timerValue)).start();
				GameLoop.logMessage(timerStartedPrefix + GameLoop.timerValue + timerStartedSuffix);
			}
			catch (Exception localException12) {
			}
			MainCanvas.clearDialog();
			break;
		case 1576:
			try {
				GameLoop.pauseDelay = Integer.parseInt(MainCanvas.inputPanel.label.getContent());
			}
			catch (Exception localException13) {
			}
			GameLoop.logMessage(resetDelaySetPrefix + GameLoop.pauseDelay);
			RMS.write(resetDelayKey, String.valueOf(GameLoop.pauseDelay));
			MainCanvas.clearDialog();
			break;
		case 1575:
			MainCanvas.inputPanel.setContent(resetDelayPrefix, new Button("", constants[122]), constants[72]);

			MainCanvas.inputPanel.label.setContent(String.valueOf(GameLoop.pauseDelay));
			break;
		case 1574:
			MainCanvas.inputPanel.setContent(timerTitle, new Button("", constants[121]), constants[72]);

			MainCanvas.inputPanel.label.setContent(GameLoop.timerValue > 0 ? String.valueOf(GameLoop.timerValue) : "");
			break;
		case 1600:
			MainCanvas.inputPanel.setContent(intervalTitle, new Button(inputButtonLabel, constants[99]), constants[72]);

			MainCanvas.inputPanel.label.setContent(String.valueOf(MemoryStats.refreshMinutes));
			break;
		case 1590:
			GameLoop.plainBackground = !GameLoop.plainBackground ? (constants[72] & 0x1) != 0 : (constants[77] & 0x1) != 0;
			MainCanvas.showMessageBox(StringTable.retryOption);
			GameLoop.logMessage(allowRetryPrefix + (GameLoop.plainBackground ? StringTable.enabledText : StringTable.disabledText));
			MainCanvas.clearDialog();
			break;
		case 1491:
			try {
				retryCount = Integer.parseInt(MainCanvas.inputPanel.label.getContent());
			}
			catch (Exception localException16) {
			}
			MainCanvas.clearDialog();

			new Thread(new IntervalWorker(Unit.findItemById(constants[80]))).start();
			break;
		case 1371:
			Display.getDisplay(GameMidlet.instance).setCurrent(OptionsForm.getInstance());
			break;
		case 1370:
			Display.getDisplay(GameMidlet.instance).setCurrent(SettingsForm3.getInstance());
			break;
		case 1363:
			SelectionStore.select(constants[80]);
			MainCanvas.showErrorMessage(fourthModeMessage);
			break;
		case 1362:
			SelectionStore.select(constants[72]);
			MainCanvas.showErrorMessage(thirdModeMessage);
			break;
		case 1361:
			SelectionStore.select(constants[77]);
			MainCanvas.showErrorMessage(secondModeMessage);
			break;
		case 1360:
			SelectionStore.select(constants[92]);
			MainCanvas.showErrorMessage(firstModeLabel);
			break;
		case 1331:
			int i6 = constants[77];
			try {
				i6 = Integer.parseInt(MainCanvas.inputPanel.label.getContent());
			}
			catch (Exception localException19) {
			}
			PacketSender.getInstance().sendRestAmount(GameLoop.selectedSlot, i6);

			MainCanvas.clearDialog();
			break;
		case 1272:
			buildConfigMenu();
			break;
		case 1261:
			try {
				GameLoop.gameTimeMillis = Integer.parseInt(MainCanvas.inputPanel.label.getContent());
			}
			catch (Exception localException21) {
			}
			RMS.write(gameTimeKey, String.valueOf(GameLoop.gameTimeMillis));
			MainCanvas.clearDialog();
			break;
		case 1241:
			GameLoop.parseIntList(MainCanvas.inputPanel.label.getContent());

			MainCanvas.clearDialog();
			break;
		case 1221:
			try {
				GameLoop.maxDistance = Integer.parseInt(MainCanvas.inputPanel.label.getContent());
			}
			catch (Exception localException23) {
			}
			MainCanvas.clearDialog();
			break;
		case 1217:
			buildOptionsMenu();
			break;
		case 1211:
			try {
				int i1 = Integer.parseInt(MainCanvas.inputPanel.label.getContent());
				GameLoop.gridWidth = GameLoop.limitGridWidth(i1);
				if (i1 > constants[81]) {
					GameLoop.logMessage(gridWidthLimitMessage);
				}
			}
			catch (Exception localException24) {
			}

			MainCanvas.clearDialog();
			break;
		case 1193:
			GameLoop.addPinned(Unit.getInstance().activeSlots[GameLoop.selectedSlot].def.id);
			break;
		case 1192:
			GameLoop.compactPinned();
			break;
		case 1191:
			GameLoop.removePinned(GameLoop.pinnedIds[GameLoop.selectedSlot]);
			break;
		case 1183:
			GameLoop.addToQueue(Unit.getInstance().activeSlots[GameLoop.selectedSlot].def.id);
			break;
		case 1182:
			GameLoop.compactSlotTypes();
			break;
		case 1181:
			GameLoop.removeFromQueue(GameLoop.blockedIds[GameLoop.selectedSlot]);
			break;
		default:
			return constants[77] != 0;
		}
		return constants[72] != 0;
	}

	// Decodes an obfuscated string; yields "" when the trailing checksum does not match.
	private static String decodeString(byte[] encoded) {
		if (sentinel != sentinel) { int copy = sentinel; }
		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[] {};
		for (int i = 0; i < length; i++) {
			decoded[i] = ((byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ key[(i * 7 + 3 & 0xF)] & 0xFF) - (key[(i & 0xF)] & 0xFF) & 0xFF));
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
		}
		int expectedChecksum = (encoded[length] & 0xFF) << 8 | encoded[(length + 1)] & 0xFF;
		if (checksum != expectedChecksum) return "";
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception ex) {
		}
		return "";
	}

	public static void showSlotMenu(String title, int okCmd, int cancelCmd, int editCmd) {
		if (sentinel != sentinel) { int copy = sentinel; }
		SyncVector localSyncVector5 = new SyncVector();
		localSyncVector5.addElement(new Button(title + firstSlotInfix + okCmd + ")", okCmd + constants[47]));
		localSyncVector5.addElement(new Button(title + secondSlotInfix + cancelCmd + ")", cancelCmd + constants[47]));
		localSyncVector5.addElement(new Button(title + thirdSlotInfix + editCmd + ")", editCmd + constants[47]));
		MainCanvas.chatPanel.setItems(localSyncVector5);
	}
}
