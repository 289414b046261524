package game13;

public class Walker extends BaseState {
	
	private static int[] intTable;private static int guardFlag;@Override public final String toString() {if( guardFlag != this.guardFlag) {int guard = this.guardFlag;}return str0;}private static void initIntTable()
	{if( guardFlag != guardFlag){int guard = guardFlag;}final String config = str1;
	// every four chars of the config string form one int
	final int size = config.length() / 4;intTable= new int[size];for(int i = 0; i < size; i++){
	intTable[i] = ((config.charAt(i * 4) << 24) | (config.charAt(i * 4 + 1) << 16) | (config.charAt(i * 4 + 2) << 8) | (config.charAt(i * 4 + 3)));
	}}static{initStrings();initIntTable();}
	
	
	private static String str0;

	private static String str1;

	@Override
	protected final Creature resolveMove(
			final Actor  self, 
			final int x, 
			final int y, 
			final  Actor  target, final boolean update) {if( guardFlag != this.guardFlag) {int guard = this.guardFlag;}

		if (GameEngine.dirtyFlag
				&& GameEngine.cellsA[GameState.zoneId].size() > 0) {
			applyMove(y, update);
			return BaseState.findAt(self.posX, self.posY);
		} else {

			return BaseState.findAt(self.posX, self.posY);
		}
	}

	private static String decodeString(final byte[] raw) {
if( guardFlag != guardFlag) {int guard = guardFlag;}
		final int len = raw.length - 2;
		final byte[] buf = new byte[len];

		final byte[] KEY = {};

		for (int i = 0; i < len; i++) {
			final int a = raw[i] & 0xFF;
			final int b = i * 13 & 0xFF;
			final int c = KEY[i * 7 + 3 & 0x0F] & 0xFF;
			buf[i] = (byte) ((a ^ b ^ c) - (KEY[i & 0x0F] & 0xFF) & 0xFF);
		}

		// the last two bytes hold a checksum of the decoded text
		int sum = 0;
		for (int i = 0; i < len; i++) {
			final int v = buf[i] & 0xFF;
			sum = (sum * 31 + v) & 0xFFFF;
		}
		final int hi = (raw[len] & 0xFF) << 8;
		final int lo = raw[len + 1] & 0xFF;
		if (sum != (hi | lo)) {
			return "";
		}

		try {
			return new String(buf, 0, len, "UTF-8");
		} catch (final Exception e) {
			return "";
		}
	}private static void initStrings() {if( guardFlag != guardFlag) {int guard = guardFlag;}final byte[] b0 = new byte[] {
	
	};
	
	
	
	
	str0 = decodeString(b0);
	
	
	final byte[] b1 = new byte[] {
	
	};
	
	
	str1 = decodeString(b1);
	
	}

	@Override
	public final void update() {if( guardFlag != this.guardFlag) {int guard = this.guardFlag;}

		if (isSelf(Actor.getInstance())) {

			if (Actor.hasPadding) {

				applyFlag(intTable[0] != 0);

			}

		} else {

			if (Actor.hasPadding
					&& (savedZone != GameState.zoneId || savedProfile != GameState.profileId)) {

				walkTo(savedZone, savedProfile, savedX, savedY);
				return;
			}

			stepToward(intTable[1], directionTo(Actor.showNames, Actor.debugMode, Actor.flagU));
			pulseAt(intTable[1]);
		}
	}

	public final void reset() {if( guardFlag != this.guardFlag) {int guard = this.guardFlag;}
		super.clearPending();
		savedZone = GameState.zoneId;
		savedProfile = GameState.profileId;
		savedX = Actor.getInstance().posX;
		savedY = Actor.getInstance().posY;
	}

}
