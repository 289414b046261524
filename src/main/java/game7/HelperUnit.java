package game7;

public class HelperUnit extends BaseTask {
	private final int x;
	private final int y;
	private final String targetName;
	private final int[] itemIds;

	private static int[] constantTable;

	private static String displayName;
	private static String searchPrefix;
	private static String searchSuffix;
	private static String timeoutPrefix;
	private static String timeoutSuffix;
	private static String finishedMessage;
	private static String failedMessage;
	private static String noTargetMessage;

	private static String encodedConstants;

	static {
		initStrings();
		initConstants();
	}

	public HelperUnit(int startX, int startY, String name, int[] initialItemIds) {
		initTask();
		x = startX;
		y = startY;
		targetName = name;
		itemIds = (initialItemIds != null) ? initialItemIds : new int[constantTable[0]];
		if (GameSettings.sessionState < 0) {
			GameSettings.sessionState = constantTable[0];
			GameSettings.fetchState = constantTable[0];
			GameSettings.lastTick = System.currentTimeMillis();
			GameSettings.pollState = constantTable[0];
			GameSettings.resetSyncState();
		}
	}

	private void walkToTarget() {
		Unit unit;

		if (GameSettings.pollState == 0) {
			GameSettings.lastTick = System.currentTimeMillis();
		}
		if (targetName == null || targetName.trim().length() == 0) {
			GameLoop2.logMessage(noTargetMessage);
			GameSettings.sessionState = constantTable[4];
			return;
		}
		unit = SessionManager.findByName(targetName);
		if (unit == null) {
			GameSettings.pollState += constantTable[2];
			if (GameSettings.pollState % constantTable[5] == constantTable[2]) {
				GameLoop2.logMessage(new StringBuilder(searchPrefix).append(targetName).append(searchSuffix).toString());
			}
			if (System.currentTimeMillis() - GameSettings.lastTick > 120000L) {
				GameLoop2.logMessage(new StringBuilder(timeoutPrefix).append(targetName).append(timeoutSuffix).toString());
				GameSettings.sessionState = constantTable[4];
				return;
			}
			SessionManager.sleepMillis(2000L);
			return;
		}
		if (Math.abs(unit.posX - Unit.getInstance().posX) <= constantTable[6] && Math.abs(unit.posY - Unit.getInstance().posY) <= constantTable[6]) {
			GameSettings.sessionState = constantTable[7];
			GameSettings.fetchState = constantTable[0];
		} else {
			Unit.scrollTo(unit.posX, unit.posY);
			SessionManager.sleepMillis(300L);
		}
	}

	// Packs every four chars of the encoded string into one int.
	private static void initConstants() {
		int i;
		String encoded;
		int length;

		encoded = encodedConstants;
		length = encoded.length() / 4;
		constantTable = new int[length];
		for (i = 0; i < length; i++) {
			constantTable[i] = encoded.charAt(i * 4) << 24
					| encoded.charAt(i * 4 + 1) << 16
					| encoded.charAt(i * 4 + 2) << 8
					| encoded.charAt(i * 4 + 3);
		}
	}

	@Override
	protected void tick() {
		if (isDone(Unit.getInstance())) {
			complete(constantTable[0] != 0);
			return;
		}
		switch (GameSettings.sessionState) {
			case 0:
				navigateToStart();
				return;
			case 1:
				collectItems();
				return;
			case 2:
				walkToTarget();
				return;
			case 3:
				pickUpItems();
				return;
			default:
				finish();
		}
	}

	private void pickUpItems() {
		int itemId;
		int index;

		if (GameSettings.syncState >= constantTable[3]) {
			GameSettings.sessionState = constantTable[4];
			finish();
			return;
		}
		while (GameSettings.fetchState < itemIds.length) {
			itemId = itemIds[GameSettings.fetchState];
			index = GameSettings.fetchState;
			GameSettings.fetchState += constantTable[2];
			if (GameLoop2.hasUnitOfType(itemId)) {
				GameLoop2.enqueue(new TravelTask(targetName, itemId));
				return;
			}
		}
		GameSettings.sessionState = constantTable[4];
	}

	private void navigateToStart() {
		if (Session.currentX == x && Session.profileId == y) {
			GameSettings.sessionState = constantTable[2];
			GameSettings.fetchState = constantTable[0];
			return;
		}
		goTo(x, y, constantTable[1], constantTable[1]);
	}

	// The last two bytes hold a checksum of the decoded text.
	private static String decodeString(byte[] bytes) {
		int length;
		byte[] decoded;
		byte[] key;
		int i;
		int checksum;

		length = bytes.length - 2;
		decoded = new byte[length];
		key = new byte[]{};
		for (i = 0; i < length; i++) {
			decoded[i] = (byte) ((((bytes[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
		}
		checksum = 0;
		for (i = 0; i < length; i++) {
			checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		}
		if (checksum != (((bytes[length] & 0xFF) << 8) | (bytes[length + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		byte[] timeoutPrefixBytes;
		byte[] displayNameBytes;

		noTargetMessage = decodeString(new byte[]{});
		searchPrefix = decodeString(new byte[]{});
		searchSuffix = decodeString(new byte[]{});
		timeoutPrefixBytes = new byte[39];
		timeoutPrefixBytes[0] = 127;
		timeoutPrefixBytes[1] = 87;
		timeoutPrefixBytes[2] = 35;
		timeoutPrefixBytes[3] = -92;
		timeoutPrefixBytes[4] = -47;
		timeoutPrefixBytes[5] = 54;
		timeoutPrefixBytes[6] = 117;
		timeoutPrefixBytes[7] = 19;
		timeoutPrefixBytes[8] = 43;
		timeoutPrefixBytes[9] = 20;
		timeoutPrefixBytes[10] = -6;
		timeoutPrefixBytes[11] = 23;
		timeoutPrefixBytes[12] = -31;
		timeoutPrefixBytes[13] = 17;
		timeoutPrefixBytes[14] = 75;
		timeoutPrefixBytes[15] = -85;
		timeoutPrefixBytes[16] = -50;
		timeoutPrefixBytes[17] = -126;
		timeoutPrefixBytes[18] = -25;
		timeoutPrefixBytes[20] = 123;
		timeoutPrefixBytes[21] = 105;
		timeoutPrefixBytes[22] = -106;
		timeoutPrefixBytes[23] = 109;
		timeoutPrefixBytes[24] = 77;
		timeoutPrefixBytes[25] = -117;
		timeoutPrefixBytes[26] = 117;
		timeoutPrefixBytes[27] = 62;
		timeoutPrefixBytes[28] = -75;
		timeoutPrefixBytes[29] = 64;
		timeoutPrefixBytes[30] = 39;
		timeoutPrefixBytes[31] = -95;
		timeoutPrefixBytes[32] = 127;
		timeoutPrefixBytes[33] = 60;
		timeoutPrefixBytes[34] = 116;
		timeoutPrefixBytes[35] = 78;
		timeoutPrefixBytes[36] = 49;
		timeoutPrefixBytes[37] = 53;
		timeoutPrefixBytes[38] = 51;
		timeoutPrefix = decodeString(timeoutPrefixBytes);
		timeoutSuffix = decodeString(new byte[]{});
		finishedMessage = decodeString(new byte[]{});
		failedMessage = decodeString(new byte[]{});
		displayNameBytes = new byte[16];
		displayNameBytes[0] = 127;
		displayNameBytes[1] = 87;
		displayNameBytes[2] = 35;
		displayNameBytes[3] = -92;
		displayNameBytes[4] = -47;
		displayNameBytes[5] = 54;
		displayNameBytes[6] = 117;
		displayNameBytes[7] = 19;
		displayNameBytes[8] = 85;
		displayNameBytes[9] = -72;
		displayNameBytes[10] = -38;
		displayNameBytes[11] = 99;
		displayNameBytes[12] = -103;
		displayNameBytes[13] = 31;
		displayNameBytes[14] = 120;
		displayName = decodeString(displayNameBytes);
		encodedConstants = decodeString(new byte[]{});
	}

	@Override
	public String toString() {
		return displayName;
	}

	private void finish() {
		BaseTask screen;

		if (GameSettings.syncState >= constantTable[3]) {
			GameLoop2.logMessage(finishedMessage);
		} else {
			GameLoop2.logMessage(failedMessage);
		}
		GameSettings.sessionState = constantTable[1];
		GameSettings.fetchState = constantTable[0];
		GameSettings.pollState = constantTable[0];
		GameSettings.resetSyncState();
		screen = GameSettings.currentScreen;
		GameSettings.currentScreen = null;
		if (screen != null) {
			GameLoop2.currentScreen = screen;
		} else {
			GameLoop2.currentScreen = null;
		}
		GameLoop2.count += constantTable[2];
	}

	private void collectItems() {
		int itemId;
		int index;

		if (itemIds.length == 0) {
			GameSettings.sessionState = constantTable[3];
			return;
		}
		if (!Session.isOnline(Session.currentX) && !Session.isAvailable(Session.currentX)) {
			GameSettings.sessionState = constantTable[3];
			return;
		}
		if (GameSettings.fetchState < itemIds.length) {
			itemId = itemIds[GameSettings.fetchState];
			index = GameSettings.fetchState;
			GameSettings.fetchState += constantTable[2];
			GameLoop2.enqueue(new CollectState(itemId));
			return;
		}
		GameSettings.sessionState = constantTable[3];
		GameSettings.fetchState = constantTable[0];
	}
}
