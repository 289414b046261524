package game13;

public class ItemSweepTask extends BaseState {
	private int targetType;
	private static int[] intConstants;
	private static String textName;
	private static String textBlank;
	private static int opaqueValue;

	public ItemSweepTask(int targetType) {
		this.reset();
		this.targetType = targetType;
	}

	@Override
	public String toString() {
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		return textName;
	}

	@Override
	protected void tick() {
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		if(isGone(Actor.getInstance())) {
			finish(intConstants[0] != 0);
		} else {
			if(world.findUnit(intConstants[1]) != null && (Math.abs(world.findUnit(intConstants[1]).posX - Actor.getInstance().posX) > intConstants[2] || Math.abs(world.findUnit(intConstants[1]).posY - Actor.getInstance().posY) > intConstants[2])) {
				Actor.moveTo(world.findUnit(intConstants[1]).posX, world.findUnit(intConstants[1]).posY);
			}

			world.getState().setMode(intConstants[3]);
			if(settings.countFreeSlots() > 0) {
				for(int i = intConstants[0]; i < Actor.getInstance().activeItems.length; ++i) {
					Task item = Actor.getInstance().activeItems[i];
					if(this.targetType == intConstants[4]) {
						if(item != null) {
							sender.getInstance().sendByteB(item.height);
							session.sleepQuietly(10L);
						}
					} else if(item != null && item.state.kind == this.targetType) {
						sender.getInstance().sendByteB(item.height);
						session.sleepQuietly(10L);
					}
				}
			}

			session.sleepQuietly(1000L);
			settings.activity = null;
		}
	}

	private static String decodeString(byte[] encrypted)
	{
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		int len = encrypted.length - 2;
		byte[] decrypted = new byte[len];
		byte[] key = new byte[]{};

		for(int i = 0; i < len; ++i) {
			int b = ((encrypted[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF);
			decrypted[i] = (byte)(b & 0xFF);
		}

		int checksum = 0;

		for(int i = 0; i < len; ++i) {
			checksum = (checksum * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
		}

		int expectedChecksum = ((encrypted[len] & 0xFF) << 8) | (encrypted[len + 1] & 0xFF);
		if(checksum != expectedChecksum) {
			return "";
		} else {
			try {
				return new String(decrypted, 0, len, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	private static void initIntConstants()
	{
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		String var0 = textBlank;
		intConstants = new int[var0.length() / 4];

		for(int var1 = 0; var1 < intConstants.length; ++var1)
			intConstants[var1] = var0.charAt(var1 * 4) << 24 | var0.charAt(var1 * 4 + 1) << 16 | var0.charAt(var1 * 4 + 2) << 8 | var0.charAt(var1 * 4 + 3);

	}

	private static void initStrings()
	{
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		byte[] var0 = new byte[]{-84, -84, 100, 23, 20, -29, 4, -6, 53, -34, 55, 0, -9};
		textName = decodeString(var0);
		textBlank = decodeString(new byte[]{});
	}

	static {
		initStrings();
		initIntConstants();
	}
}
