package game7;

public class ServerScreen extends BaseTask
{
	public volatile boolean finished;
	private final int x;
	private final int y;
	private int state;
	private int count;

	private static int[] constantTable;

	private static String displayName;
	private static String countPrefix;
	private static String encodedConstants;

	private static boolean contains(int value, int[] values) {
		int i;

		for (i = constantTable[0]; i < values.length; i++) {
			if (values[i] == value) {
				return constantTable[2] != 0;
			}
		}
		return constantTable[0] != 0;
	}

	private static void initStrings() {
		byte[] countPrefixBytes;
		byte[] encodedConstantsBytes;
		countPrefixBytes = new byte[27];
		countPrefixBytes[0] = 92;
		countPrefixBytes[1] = 18;
		countPrefixBytes[2] = 103;
		countPrefixBytes[3] = -13;
		countPrefixBytes[4] = -22;
		countPrefixBytes[5] = -120;
		countPrefixBytes[6] = -62;
		countPrefixBytes[7] = -3;
		countPrefixBytes[8] = -98;
		countPrefixBytes[9] = 86;
		countPrefixBytes[10] = 75;
		countPrefixBytes[11] = 126;
		countPrefixBytes[12] = -76;
		countPrefixBytes[13] = -25;
		countPrefixBytes[14] = -27;
		countPrefixBytes[15] = 67;
		countPrefixBytes[16] = 93;
		countPrefixBytes[17] = 82;
		countPrefixBytes[18] = 60;
		countPrefixBytes[19] = -38;
		countPrefixBytes[20] = -101;
		countPrefixBytes[21] = 20;
		countPrefixBytes[22] = -45;
		countPrefixBytes[24] = -96;
		countPrefixBytes[25] = 82;
		countPrefixBytes[26] = 16;
		countPrefix = decodeString(countPrefixBytes);
		displayName = decodeString(new byte[]{});
		encodedConstantsBytes = new byte[38];
		encodedConstantsBytes[0] = 24;
		encodedConstantsBytes[1] = -94;
		encodedConstantsBytes[2] = 36;
		encodedConstantsBytes[3] = -106;
		encodedConstantsBytes[4] = 69;
		encodedConstantsBytes[5] = 57;
		encodedConstantsBytes[6] = -97;
		encodedConstantsBytes[7] = 3;
		encodedConstantsBytes[8] = -105;
		encodedConstantsBytes[9] = 64;
		encodedConstantsBytes[10] = -96;
		encodedConstantsBytes[11] = -35;
		encodedConstantsBytes[12] = -16;
		encodedConstantsBytes[13] = 116;
		encodedConstantsBytes[14] = -60;
		encodedConstantsBytes[15] = -119;
		encodedConstantsBytes[16] = -56;
		encodedConstantsBytes[17] = 114;
		encodedConstantsBytes[18] = -44;
		encodedConstantsBytes[19] = -70;
		encodedConstantsBytes[20] = -70;
		encodedConstantsBytes[21] = -86;
		encodedConstantsBytes[22] = 10;
		encodedConstantsBytes[23] = -84;
		encodedConstantsBytes[24] = -128;
		encodedConstantsBytes[25] = -77;
		encodedConstantsBytes[26] = 53;
		encodedConstantsBytes[27] = 75;
		encodedConstantsBytes[29] = -92;
		encodedConstantsBytes[30] = -12;
		encodedConstantsBytes[31] = -50;
		encodedConstantsBytes[32] = -72;
		encodedConstantsBytes[33] = 2;
		encodedConstantsBytes[34] = -124;
		encodedConstantsBytes[35] = 114;
		encodedConstantsBytes[36] = -62;
		encodedConstantsBytes[37] = 30;
		encodedConstants = decodeString(encodedConstantsBytes);
	}

	static {
		initStrings();
		initConstants();
	}

	// The last two bytes hold a checksum of the decoded text.
	private static String decodeString(byte[] bytes) {
		final int length;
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
	public ServerScreen(int posX, int posY) {
		state = constantTable[0];
		count = constantTable[0];
		finished = constantTable[0] != 0;

		initTask();

		x = posX;
		y = posY;
		startX = posX;
		startY = posY;
	}

	@Override
	public String toString() {
		return displayName;
	}

	@Override
	protected void tick() {
		if (isDone(Unit.getInstance())) {
			complete(constantTable[0] != 0);
			return;
		}

		switch (state) {

			case 0:
				checkArrived();
				break;

			case 1:
				resetAndWait();
				break;

			case 2:
				attackNearby();
				break;
		}
	}

	private void resetAndWait() {

		if (Session.currentX != x || Session.profileId != y) {
			state = constantTable[0];
			return;
		}

		if (!World.running) return;

		final long RESET_TIMEOUT_MS = 10_000;

		World.playerState().mode = constantTable[0];
		World.itemBuffer = new Task[constantTable[3]];

		MessageSender.getInstance()
				.sendItemList(constantTable[0], World.itemBuffer);

		World.playerState().phase = constantTable[2];

		long startAck = System.currentTimeMillis();
		while (World.playerState().phaseAck != constantTable[2]) {
			SessionManager.sleepMillis(100);
			if (!World.running) return;
			if (System.currentTimeMillis() - startAck
					> RESET_TIMEOUT_MS) {
				return;
			}
		}

		long pauseStart = System.currentTimeMillis();
		while (System.currentTimeMillis() - pauseStart
				< 2000) {
			SessionManager.sleepMillis(100);
			if (!World.running) return;
		}

		MessageSender.getInstance().sendEmptyQ();

		World.playerState().phase = constantTable[4];

		long endAck = System.currentTimeMillis();
		while (World.running) {
			SessionManager.sleepMillis(100);
			if (System.currentTimeMillis() - endAck
					> RESET_TIMEOUT_MS) {
				break;
			}
		}

		if (World.running) {
			return;
		}

		count += constantTable[2];
		GameLoop2.logMessage(
				new StringBuilder(countPrefix)
						.append(this.count)
						.append(")")
						.toString()
		);

		if (GameSettings.vibrationOn) {
			finished = constantTable[2] != 0;
			state = constantTable[4];
		}
	}
	private void checkArrived() {
		if (Session.currentX == x && Session.profileId == y) {
			state = constantTable[2];
			return;
		}

		goTo(x, y, constantTable[1], constantTable[1]);
	}

	private void attackNearby() {
		int[] ids;
		Task[] units;
		Task unit;
		int i;

		if (Session.currentX == x && Session.profileId == y) {
			if (!Session.isOnline(Session.currentX)
					&& !Session.isAvailable(Session.currentX)) {
				finished = constantTable[0] != 0;
				state = constantTable[2];
				return;
			}

			if (World.findUnit(constantTable[5]) != null
					&& (Math.abs(World.findUnit(constantTable[5]).posX - Unit.getInstance().posX) > constantTable[6]
					|| Math.abs(World.findUnit(constantTable[5]).posY - Unit.getInstance().posY) > constantTable[6])) {
				Unit.scrollTo(World.findUnit(constantTable[5]).posX, World.findUnit(constantTable[5]).posY);
				return;
			}

			World.playerState().setAction(constantTable[7]);

			ids = GameSettings.getIdList();

			if (GameLoop2.countFreeSlots() > 0) {
				units = Unit.getInstance().activeUnits;
				for (i = constantTable[0]; i < units.length; i++) {
					if ((unit = units[i]) != null
							&& (ids.length == 0
							|| contains(unit.info.typeId, ids))) {
						MessageSender.getInstance().sendByteR(unit.score);
						SessionManager.sleepMillis(10);
					}
				}
			}

			SessionManager.sleepMillis(1000);
			finished = constantTable[0] != 0;
			state = constantTable[2];
			return;
		}

		finished = constantTable[0] != 0;
		state = constantTable[0];
	}
}
