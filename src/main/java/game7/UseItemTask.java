/*
 * On each perform call, moves the player close to the unit returned by World.getUnit(constants[1])
 * and selects state entry constants[3]. When GameLoop2 reports free slots, it sends one message
 * per matching item in the player's activeUnits, then pauses and clears the current screen. kind
 * chooses between every item and only items whose info level equals kind.
 */
package game7;

public class UseItemTask extends BaseTask {

	private int kind;    // 类型

	/**
	 * Base state is reset before kind is stored.
	 */
	public UseItemTask(int kind) {
		reset();
		this.kind = kind;
	}

	// region 字符 System

	private static String decodeString(byte[] encoded) {
		int len = encoded.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int j = 0; j < len; j++) {
			int b = encoded[j] & 0xFF;
			int m = (j * 13) & 0xFF;
			int k = key[(j * 7 + 3) & 15] & 0xFF;
			out[j] = (byte) (((b ^ m ^ k) - (key[j & 15] & 0xFF)) & 0xFF);
		}
		int cks = 0;
		for (int j = 0; j < len; j++) {
			cks = (cks * 31 + (out[j] & 0xFF)) & 0xFFFF;
		}
		if (cks != (((encoded[len] & 0xFF) << 8) | (encoded[len+1] & 0xFF))) return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// endregion 字符 System

	// region 常量 System

	private static int[] constants;

	static {
		// initStrings must run before decodeConstants, which reads constantsText.
		initStrings();
		decodeConstants();
	}

	private static void decodeConstants() {
		String src = constantsText;
		int n = src.length() / 4;
		constants = new int[n];
		for (int j = 0; j < n; j++) {
			constants[j] = (src.charAt(j * 4) << 24)
				| (src.charAt(j * 4 + 1) << 16)
				| (src.charAt(j * 4 + 2) << 8)
				| (src.charAt(j * 4 + 3));
		}
	}

	// endregion 常量 System

	// region 显示 System

	private static String label;

	@Override
	public String toString() {
		return label;
	}

	private static void initStrings() {
		byte[] d0 = new byte[13];
		d0[0] = (byte)0xAC; d0[1] = (byte)0xAC;
		d0[2] = 0x64; d0[3] = 0x17;
		d0[4] = 0x14; d0[5] = (byte)0xE3;
		d0[6] = 0x04; d0[7] = (byte)0xFA;
		d0[8] = 0x35; d0[9] = (byte)0xDE;
		d0[10] = 0x37; d0[11] = 0x00;
		d0[12] = (byte)0xF7;
		label = decodeString(d0);
		constantsText = decodeString(new byte[] {});
	}

	// endregion 显示 System

	@Override
	protected void perform() {
		if (isDone(Unit.getInstance())) {
			finish(constants[0] != 0);
			return;
		}
		
		// Scrolls only when the unit exists and is more than constants[2] away on either axis; the
		// unit is looked up again for each use.
		if (World.getUnit(constants[1]) != null
				&& (Math.abs(World.getUnit(constants[1]).posX - Unit.getInstance().posX) > constants[2]
				|| Math.abs(World.getUnit(constants[1]).posY - Unit.getInstance().posY) > constants[2])) {
			Unit.scrollTo(World.getUnit(constants[1]).posX, World.getUnit(constants[1]).posY);
		}
		
		World.getState().select(constants[3]);
		
		// With no free slots, the item loop is skipped but the pause and screen reset still
		// happen.
		int freeSlots = GameLoop2.countFreeSlots();
		if (freeSlots > 0) {
			for (int i = constants[0]; i < Unit.getInstance().activeUnits.length; i++) {
				Task item = Unit.getInstance().activeUnits[i];
				// kind equal to constants[4] sends every non-null item; any other kind sends only
				// items whose info level matches.
				if (kind == constants[4]) {
					if (item != null) {
						MessageSender.getInstance().sendByteR(item.score);
						// A 10 ms pause separates consecutive item messages.
						SessionManager.sleepMillis(10L);
					}
				} else {
					if (item != null && item.info.level == kind) {
						MessageSender.getInstance().sendByteR(item.score);
						SessionManager.sleepMillis(10L);
					}
				}
			}
		}
		
		SessionManager.sleepMillis(1000L);
		
		// The current screen is cleared after the one-second pause.
		GameLoop2.currentScreen = null;
	}

	private static String constantsText;
}
