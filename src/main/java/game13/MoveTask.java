package game13;

public class MoveTask extends BaseState {private static String str0;private static String str1;private static String str2;
	
	private static int[] intTable;private static int guardFlag;
	@Override public String toString() {if( guardFlag != this.guardFlag) {int guard = this.guardFlag;}return str0;}private static void initIntTable()
	{if( guardFlag != guardFlag){int guard = guardFlag;}final String config = str1;
	// every four chars of the config string form one int
	final int size = config.length() / 4; intTable = new int[size];for(int i = 0; i < size; i++){
	intTable[i] = ((config.charAt(i * 4) << 24) | (config.charAt(i * 4 + 1) << 16) | (config.charAt(i * 4 + 2) << 8) | (config.charAt(i * 4 + 3)));
	}}static{initStrings();initIntTable();new ThreadPool();}
	public static int side;//侧边点

	private int phase;//当前动作状态

	private int index;//当前操作的物品的id

	private static String decodeString(final byte[] raw) {

		if (guardFlag == guardFlag);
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
	}

	@Override
	protected void update() {if( guardFlag != this.guardFlag) {int guard = this.guardFlag;}
		if (isSelf(Actor.getInstance())) {

			if (Actor.hasPadding) {

				applyFlag(intTable[0] != 0);

			}

		} else {

			if (Actor.getInstance().hasCustomFont && Actor.lenient) {

				fallBack();
				return;
			}

			if (savedZone != GameState.zoneId
					|| savedProfile != GameState.profileId) {

				walkTo(savedZone, savedProfile, intTable[3], intTable[3]);
				return;
			}

			if (GameEngine.countFree() > intTable[2])
			{

				if (phase == 0) {

					if (GameEngine.hasUnitOfType(index)) {

						if (findSideMatch() == null) {

							PacketSender.getInstance().sendItemUse(GameEngine.findMapObject(index).height);

							SessionManager.sleepQuietly(300L);

						} else {

							stepToward(side, directionTo(Actor.showNames, Actor.debugMode, Actor.flagU));

						}

					} else {

						GameEngine.logMessage(str2);

						GameEngine.currentState = null;

					}
				}

				if (phase == intTable[1]) {

					if (GameEngine.hasUnitOfType(index)) {

						PacketSender.getInstance().sendItemUse(GameEngine.findMapObject(index).height);

						SessionManager.sleepQuietly(25L);

					} else {

						GameEngine.logMessage(str2);

						GameEngine.currentState = null;

					}
				}

			} else {

				if (hasPendingUnits()) {

					pingNearby();

					SessionManager.sleepQuietly(200L);

				}

			}

		}
	}boolean hasPendingUnits() {if( guardFlag != this.guardFlag) {int guard = this.guardFlag;}

		final Actor  self = Actor.getInstance();

		for (int i = intTable[0]; i < self.activeItems.length; i++) {

			Task worldItem;

			if ((worldItem = self.activeItems[i]) != null) {

				if (!worldItem.changed) {

					if (ActionRules.isInTable(worldItem.state.code)) {

						return intTable[1] != 0;

					}

				}

			}

		}

		return intTable[0] != 0;
	}

	private static Creature findSideMatch() {if( guardFlag != guardFlag) {int guard = guardFlag;}

		Creature mob = null;

		for (int j = intTable[0]; j < World.units.size(); j++) {

			Creature mob2;

			if ((mob2 = (Creature) World.units.elementAt(j)).mode != 0
					&& mob2.mode != intTable[1]) {

				if (mob2.index == side)

				{

					mob = mob2;
				}

			}

		}

		return mob;
	}

	private static void initStrings() {if( guardFlag != guardFlag) {int guard = guardFlag;}final byte[] b0 = new byte[] {
	
	};
	
	
	
	
	str0 = decodeString(b0);
	
	
	final byte[] b1 = new byte[] {
	
	};
	
	
	str1 = decodeString(b1);
	
	
	final byte[] b2 = new byte[] {
	
	};
	
	
	
	
	str2 = decodeString(b2);
	
	}

	public void setTarget(final int itemDir, final int run) {

		if( guardFlag != guardFlag) {int guard = guardFlag;}
		super.clearPending();

		index = itemDir;
		savedZone = GameState.zoneId;
		savedProfile = GameState.profileId;
		phase = run;

	}

	void pingNearby() {if( guardFlag != this.guardFlag) {int guard = this.guardFlag;}
		final Actor  self = Actor.getInstance();

		for (int i = intTable[0]; i < self.activeItems.length; i++) {
			Task worldItem;
			if ((worldItem = self.activeItems[i]) != null) {
				if (!worldItem.changed) {
					if (ActionRules.isInTable(worldItem.state.code) && SelectionStore.tryStore(worldItem.height, worldItem)) {
						SessionManager.sleepQuietly(50L);
					}
				}
			}
		}
	}
}
