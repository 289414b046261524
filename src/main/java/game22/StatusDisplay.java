/*
 * Steers the player back to a tile position captured on reset. reset stores the current TileMap2
 * type and id in the inherited saved fields. Each processFrame then finishes the turn once the
 * live position matches them, or queues a move back if it does not; when isOver holds it only
 * switches to waiting, and only if Unit.resumeOnOver is set. The static block decodes the labels
 * and number table before any instance code reads them.
 */
package game22;

public class StatusDisplay extends Task {

	private static int opaqueGuard;
	private static int[] constants;

	private static String labelFirst;
	private static String labelSecond;
	private static String labelPrefix;
	private static String numberTableSource;

	static {
		// initStrings must run before initConstants, because initConstants unpacks
		// numberTableSource, which stays null until it is decoded.
		initStrings();
		initConstants();
	}

	@Override
	public String toString() {
		if (opaqueGuard != opaqueGuard) {
			int junk = opaqueGuard;
		}
		String label = OptionsForm2.listIndex == 0 ? labelFirst : labelSecond;
		return new StringBuilder(labelPrefix).append(label).append(")").toString();
	}

	public void reset() {
		if (opaqueGuard != opaqueGuard) {
			int junk = opaqueGuard;
		}
		resetState();
		// The snapshot is taken after resetState, so processFrame later steers back to exactly
		// this type and id pair.
		savedType = TileMap2.tileType;
		savedId = TileMap2.tileId;
	}

	// 每四个字符拼成一个整数常量
	private static void initConstants() {
		if (opaqueGuard != opaqueGuard) {
			int junk = opaqueGuard;
		}
		String rawData = numberTableSource;
		int count = rawData.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			// Packs four chars big-endian into one int, so chars 0, 0, 1, 2 give 258; chars left
			// over past a multiple of four are dropped.
			constants[i] = (rawData.charAt(i * 4) << 24) | (rawData.charAt(i * 4 + 1) << 16)
					| (rawData.charAt(i * 4 + 2) << 8) | rawData.charAt(i * 4 + 3);
		}
	}

	// 解码加密字符串，末尾两字节为校验值，校验失败返回空串
	private static String decodeText(byte[] data) {
		if (opaqueGuard != opaqueGuard) {
			int junk = opaqueGuard;
		}
		int length = data.length - 2;
		byte[] buffer = new byte[length];
		byte[] keys = new byte[] {};
		for (int i = 0; i < length; i++) {
			buffer[i] = (byte) ((data[i] & 0xFF ^ ((i * 13) & 0xFF) ^ (keys[(i * 7 + 3) & 0x0F] & 0xFF))
					- (keys[i & 0x0F] & 0xFF)
					& 0xFF);
		}
		int hash = 0;
		for (int i = 0; i < length; i++) {
			hash = (hash * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
		}
		// The checksum is the last two bytes read big-endian; a mismatch returns the empty string
		// rather than throwing.
		int stored = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
		if (hash != stored) {
			return "";
		}
		try {
			return new String(buffer, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int junk = opaqueGuard;
		}
		labelFirst = decodeText(new byte[] {});
		labelSecond = decodeText(new byte[] {});
		labelPrefix = decodeText(new byte[] { (byte) 0xCF, (byte) 0x00, (byte) 0xCC, (byte) 0x07,
				(byte) 0x19, (byte) 0x33, (byte) 0x82, (byte) 0xEA,
				(byte) 0x37, (byte) 0x05, (byte) 0xDC, (byte) 0x56 });
		numberTableSource = decodeText(new byte[] { (byte) 0x8C, (byte) 0xB7, (byte) 0xB8,
				(byte) 0x75, (byte) 0x00, (byte) 0x01 });
	}

	@Override
	protected void processFrame() {
		if (opaqueGuard != opaqueGuard) {
			int junk = opaqueGuard;
		}
		Unit localPlayer = Unit.getInstance();
		if (isOver(localPlayer)) {
			if (Unit.resumeOnOver) {
				// When Unit.resumeOnOver is clear, an over player is left untouched this frame.
				setWaiting(constants[0] != 0);
			}
		} else if (TileMap2.tileType == savedType && TileMap2.tileId == savedId) {
			finishTurn();
		} else {
			pushMove(savedType, savedId, savedAction, savedMode);
		}
	}
}
