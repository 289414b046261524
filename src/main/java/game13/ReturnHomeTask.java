package game13;

public class ReturnHomeTask extends BaseState {
	private static int[] intConstants;
	private static String textName;
	private static String textBlank;
	private static int opaqueValue;

	@Override
	protected void tick() {
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		if(isGone(Actor.getInstance())) {
			finish(intConstants[0] != 0);
		} else if(gameState.currentArea == areaId && gameState.profileId == areaSlot) {
			if(Actor.getInstance().posX == form.frameCount && Actor.getInstance().posY == form.frameDelay) {
				settings.refresh();
			} else {
				if(form.frameCount != intConstants[1] && form.frameDelay != intConstants[1]) {
					Actor.moveTo(form.frameCount, form.frameDelay);
				} else {
					form.frameCount = Actor.getInstance().posX;
					form.frameDelay = Actor.getInstance().posY;
				}

				session.sleepQuietly(500L);
			}
		} else {
			this.travelTo(areaId, areaSlot, intConstants[1], intConstants[1]);
		}
	}

	public void captureState() {
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		super.reset();
		this.areaId = form.frameDepth;
		this.areaSlot = form.frameWidth;
		this.savedX = form.frameCount;
		this.savedY = form.frameDelay;
	}

	@Override
	public String toString() {
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		return textName;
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

	private static void initStrings()
	{
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		textName = decodeString(new byte[]{});
		textBlank = decodeString(new byte[]{});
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

	static {
		initStrings();
		initIntConstants();
	}
}
