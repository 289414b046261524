/*
 * Hands creatures from the player's bodySlots over to a named target unit. execute moves toward
 * the target when it is out of range and, once close, sends the target's axisX at most every 500
 * ms. While World.busy is set, it picks up to numberPool[3] unmodified creatures, optionally
 * limited to one groupId, and sends their ids. It then waits for the busy state to end and clears
 * their slots. Results go to the shared Settings fields through report. A group equal to
 * numberPool[0] stands for any group throughout.
 */
package game4;

public class GroupTask extends BotTask {
	private int group;
	private String targetName;
	/**
	 * Zero until a transfer has completed with waiting on; after that it holds the time of that
	 * completion.
	 */
	private long nextAllowedTime = 0L;
	private static String S_CLOSED_MESSAGE;
	private static String S_TIMEOUT_MESSAGE;
	private static String S_DONE_MESSAGE;
	private static String S_NO_UNITS_MESSAGE;
	private static String S_NAME_PREFIX;
	private static String S_GROUP_PREFIX;
	private static String S_NUMBERS;
	private static int[] numberPool;
	static {
	    initStrings();
	    initNumbers();
	}
	
	public GroupTask(String targetName, int group) {
	    reset();
		this.targetName = targetName;
		this.group = group;
	}
	/**
	 * Uses the numberPool[0] sentinel, so creatures of every groupId qualify.
	 */
	public GroupTask(String targetName) {
	    reset();
		this.targetName = targetName;
		this.group = numberPool[0];
	}
	@Override
	public String toString() {
		// Gives prefix plus name for the any-group case, and prefix, group, slash and name
		// otherwise.
		if(group==numberPool[0])
		    return new StringBuilder(S_NAME_PREFIX).append(targetName).toString();
		return new StringBuilder(S_GROUP_PREFIX).append(group)
		    .append("/").append(targetName).toString();
	}
	/**
	 * A null array gives numberPool[1], the same starting value as an empty count.
	 */
	private int countUnits(Creature[] units) {
		int n = numberPool[1];
		if(units==null) return numberPool[1];
		for(int i=numberPool[1];i<units.length;i++) {
			if(units[i]!=null) n++;
		}
		return n;
	}
	/**
	 * Fills res from the front with up to n usable creatures of the wanted group. If the scan
	 * meets A, an empty slot, a modified B, then C and D, and n is 2, res holds A then C. execute
	 * caps n at res.length, so size cannot run past the array.
	 */
	public Creature[] collectUnits(int n, int group) {
		Creature[] creatures = Unit.getInstance().bodySlots;
		Creature[] res = new Creature[numberPool[3]];
		int size = numberPool[1];
		for(int i=numberPool[1];i<creatures.length;i++) {
			if(creatures[i]==null||creatures[i].modified) continue;
			if(n>0&&(group==numberPool[0]||creatures[i].type.groupId==group)){
				res[size++] = creatures[i]; n--;
			}
		}
		return res;
	}
	private boolean shouldWait() {
	    // Helper owners with a specific group use the numberPool[2] flag; all other cases use
	    // numberPool[1].
	    if(owner instanceof HelperUnit&&group!=numberPool[0]) {
	        return numberPool[2]!=0;
	    }
	    return numberPool[1]!=0;
	}
	/**
	 * Gives the numberPool[2] flag at the first non-null, unmodified slot, and the numberPool[1]
	 * flag if none is found.
	 */
	private boolean hasUnits() {
		Creature[] bodySlots = Unit.getInstance().bodySlots;
		for(int i=numberPool[1];i<bodySlots.length;i++) {
			if(bodySlots[i]==null||bodySlots[i].modified) continue;
			return numberPool[2]!=0;
		}
		return numberPool[1]!=0;
	}
	private long lastRetryTime;
	private void report(boolean reset, String msg, int n) {
		// When shouldWait is false, Settings is left untouched.
		if(!shouldWait()) return;
		Settings.resetFlag = group;
		Settings.cursorIndex = n;
		// A reset sets retryCount to numberPool[1]; otherwise retryCount goes up by numberPool[2],
		// and syncStep goes down by the same amount only while it is positive.
		if(reset) 
		{
		    Settings.retryCount = numberPool[1];
		}
		else 
		{
			Settings.retryCount += numberPool[2];
			if(Settings.syncStep>0)
			    Settings.syncStep -= numberPool[2];
		}
	}
	/**
	 * Stacked types add their defense value instead of 1; one stacked creature with defense 7 and
	 * two plain ones of the same group give 9 above the starting value.
	 */
	private int countGroup(int group){
		Creature[] bodySlots = Unit.getInstance().bodySlots;
		int num = numberPool[1];
		for(int i=numberPool[1];i<bodySlots.length;i++) {
			Creature c;
			if((c=bodySlots[i])==null||c.modified) continue;
			if(c.type.groupId==group) {
				if(c.type.stacked) 
				    num += c.defense;
				else num++;
			}
		}
		return num;
	}
	private int countAllUnits() {
		Creature[] bodySlots = Unit.getInstance().bodySlots;
		int num = numberPool[1];
		for(int i=numberPool[1];i<bodySlots.length;i++) {
			if(bodySlots[i]==null||bodySlots[i].modified) continue;
			num++;
		}
		return num;
	}
	
	@Override
	protected void execute() {
		boolean wait = shouldWait();
		// The any-group case looks for any usable slot, while a specific group needs a positive
		// countGroup result.
		boolean hasUnits = group==numberPool[0]
		    ? hasUnits()
		    : (countGroup(group)>0 ? numberPool[2] : numberPool[1])!=0;
        if (isThreatened(Unit.getInstance())) {
            flee(numberPool[1] != 0);
            return;
        }
        if(hasUnits){
			Creature[] res = new Creature[numberPool[3]];
			Unit t;
			if((t=SessionManager.findByName(targetName))!=null) {
				// The range test is a square box: the target must be within numberPool[4] on both
				// axes, or the unit scrolls toward it instead.
				if(Math.abs(t.posX-Unit.getInstance().posX)>numberPool[4]
				 ||Math.abs(t.posY-Unit.getInstance().posY)>numberPool[4]) {
					Unit.tryScrollTo(t.posX,t.posY);
				} else if(System.currentTimeMillis()-lastRetryTime>=500L&&
				        (nextAllowedTime==0L||
				                System.currentTimeMillis()-nextAllowedTime>=0L)){
					NetworkClient.getInstance().sendIntMessageL(t.axisX);
					lastRetryTime = System.currentTimeMillis();
				}
			}
			if(World.busy) {
				// n counts stacked amounts for a specific group but counts slots for any group,
				// and it is then capped at the size of the selection array.
				int n = group==numberPool[0] ? countAllUnits() : countGroup(group);
				if(n>=numberPool[3]) n = numberPool[3];
				World.screen().selectedIndex = numberPool[1];
				Creature[] cs = collectUnits(n,group);
				// n is recounted from the creatures actually collected; when none were found, the
				// screen is dropped only in wait mode.
				if((n=countUnits(cs))<=0) {
					if(wait)
					    GameController.currentScreen = null;
					return;
				}
				// The selection is stored on World before the ids are sent from it.
				World.selectedCreatures = cs;
				NetworkClient.getInstance().sendUnitIds(numberPool[1],World.selectedCreatures);
				World.screen().state = numberPool[2];
				long t2 = System.currentTimeMillis();
				// Polls every 100 ms for about 300 ms; if the busy state ends in that window, the
				// round is reported as closed and nothing is cleared.
				while(System.currentTimeMillis()-t2<300L) {
					SessionManager.sleepQuietly(100L);
					if(!World.busy) {
						if(wait)
						    reportLog(S_CLOSED_MESSAGE,n,numberPool[1]!=0);
						return;
					}
				}
				NetworkClient.getInstance().sendEmptyMessageQ();
				World.screen().state = numberPool[2];
				// Each collected creature's health value is used as its index into bodySlots when
				// clearing.
				if(!wait) {
					for(int k = numberPool[1];k<numberPool[3];k++) {
						if(cs[k]==null) continue;
						int index = cs[k].health;
						Unit.getInstance().bodySlots[index] = null;
					}
				}
				if(wait) {
					t2 = System.currentTimeMillis();
					// Waits up to 15 s, polling every 200 ms; if still busy, it reports a timeout
					// and leaves the slots as they are.
					while(World.busy
					    &&(System.currentTimeMillis()-t2<15000L))
					    SessionManager.sleepQuietly(200L);
					if(World.busy) {
						reportLog(S_TIMEOUT_MESSAGE,n,numberPool[2]!=0);
						return;
					}
					for(int k = numberPool[1];k<numberPool[3];k++) {
						if(cs[k]==null) continue;
						int index = cs[k].health;
						Unit.getInstance().bodySlots[index] = null;
					}
					report(numberPool[2]!=0,S_DONE_MESSAGE,n);
					nextAllowedTime = System.currentTimeMillis();
					return;
				} else while(World.busy)
				    SessionManager.sleepQuietly(200L);
			}
		} else {
			// No usable creatures at all: logs a message and drops the current screen.
			GameController.logMessage(S_NO_UNITS_MESSAGE);
			GameController.currentScreen = null;
		}
	}
	private void reportLog(String msg, int n, boolean w) {
	    report(numberPool[1]!=0,msg,n);
		// When w is set and the busy state is still on, the screen is closed before it is dropped.
		if(w&&World.busy) {
		    World.screen().close();
		    GameController.currentScreen = null;
		    return;
		}
		GameController.currentScreen = null;
	}

	// Decodes an embedded string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decode(byte[] data) {
	    int len = data.length - 2;
	    byte[] out = new byte[len];
	    byte[] key = {};
	    for (int i = 0; i < len; i++) {
	        out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
	                & 0xff);
	    }
	    int hash = 0;
	    for (int i = 0; i < len; i++) {
	        hash = hash * 31 + (out[i] & 0xff) & 0xffff;
	    }
	    if (hash != ((data[len] & 0xff) << 8 | data[len + 1] & 0xff)) {
	        return "";
	    }
	    try {
	        return new String(out, 0, len, "UTF-8");
	    } catch (Exception e) {
	        return "";
	    }
	}
	private static void initStrings() {
	    S_CLOSED_MESSAGE = decode(new byte[]{});
	    S_TIMEOUT_MESSAGE = decode(new byte[]{});
	    S_DONE_MESSAGE = decode(new byte[]{});
	    S_NO_UNITS_MESSAGE = decode(new byte[]{});
	    S_NAME_PREFIX = decode(new byte[]{});
	    S_GROUP_PREFIX = decode(new byte[]{});
	    S_NUMBERS = decode(new byte[]{});
	}
	// Unpacks four chars per int into the number pool.
	private static void initNumbers() {
	    String s = S_NUMBERS;
	    int count = s.length() / 4;
	    numberPool = new int[count];
	    for (int i = 0; i < count; i++) {
	        numberPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
	                | s.charAt(i * 4 + 3);
	    }
	}
}
