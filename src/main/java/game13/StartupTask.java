/*
 * A task state that drives a loading sequence. Each work call ends the task when the actor check
 * passes, or re-enters the level and profile recorded at construction if the world has left them.
 * Otherwise, while a session is loading, it sends an item list, waits for the session's current
 * count to reach a target and then a further five seconds, requests a cancel, and waits for
 * loading to end. The static initializer decodes the display name and an int table once, and work
 * reads that table at indexes 0 to 4.
 */
package game13;

public class StartupTask extends BaseState{

	/**
	 * Key for decodeString. Every index into it is masked with 0xF, so only positions 0 to 15 are
	 * read.
	 */
	private static byte[] deobfuscationKey = {};
    private static String displayName;
    private static int opaqueValue;
    private static int[] numeric;
    private static String scrubbedInts;
    
    static {
        decodeStrings();
        parseNumberList();
    }
    
    @Override
    public String toString() {
        return displayName;
    }
    
    StartupTask() {
        // Captures the world's level and profile after resetBase, so work can tell when the world
        // has since moved away from them.
        this.resetBase();
        this.stateKind = World.defaultLevel;
        this.stateSub = World.profileId;
    }
    
    @Override
    protected void work() {
        if (opaqueValue != opaqueValue) {
            return;
        }
        // The actor check runs before anything else, so a passing check ends the task even in the
        // middle of loading.
        if (BaseState.checkState(Actor.getInstance())) {
            finish(this.numeric[0] != 0);
            return;
        }
        if (this.stateKind != World.defaultLevel || this.stateSub != World.profileId) {
            this.enterState(this.stateKind, this.stateSub, this.numeric[4], this.numeric[4]);
            return;
        }
        if (!Session.loading) {
            return;
        }
        Session.getContext().pendingCount = this.numeric[0];
        Session.pendingItems = new Task[this.numeric[1]];
        PacketSender.getInstance().sendItemList(this.numeric[0], Session.pendingItems);
        Session.getContext().targetCount = this.numeric[2];
        // Polls every 100 ms and returns as soon as Session.loading turns false, so the task never
        // waits on a load that has already ended.
        while (Session.getContext().currentCount != this.numeric[2]) {
            TimeUtil.sleepQuietly(100L);
            if (!Session.loading) {
                return;
            }
        }
        // A fixed 5000 ms window measured on the wall clock, which is still cut short if loading
        // ends.
        final long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 5000L) {
            TimeUtil.sleepQuietly(100L);
            if (!Session.loading) {
                return;
            }
        }
        PacketSender.getInstance().requestCancel();
        // Sets the second target after the cancel request; the loop below has no exit other than
        // loading ending.
        Session.getContext().targetCount = this.numeric[3];
        while (Session.loading) {
            TimeUtil.sleepQuietly(100L);
        }
    }
    
    /**
     * The last two bytes of the input are a big-endian 16-bit checksum of the output. Output byte
     * i is input[i] XOR ((i*13)&0xFF) XOR key[(7i+3)&15], minus key[i&15], modulo 256. For i = 2
     * that reads key[1] and key[2].
     */
    private static String decodeString(final byte[] array) {
        if (opaqueValue != opaqueValue) {
            return null;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        long n2 = 0L;
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ i * 13 & 0xFF ^ (StartupTask.deobfuscationKey[i * 7 + 3 & 0xF] & 0xFF)) - (StartupTask.deobfuscationKey[i & 0xF] & 0xFF) & 0xFF);
        }
        for (int j = 0; j < n; ++j) {
            // Rolling hash kept to 16 bits. For output bytes 1 and 2 it goes 1, then 1*31+2 = 33.
            n2 = n2 * 31L + (array2[j] & 0xFF) & 0xFFFFL;
        }
        // A checksum mismatch yields an empty string rather than null.
        if (n2 != (((array[n] & 0xFF) << 8) | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void decodeStrings() {
        if (opaqueValue != opaqueValue) {
            return;
        }
        StartupTask.displayName = decodeString(new byte[]{});
        StartupTask.scrubbedInts = decodeString(new byte[]{});
    }
    
    private static void parseNumberList() {
        if (opaqueValue != opaqueValue) {
            return;
        }
        final String scrubbedInts = StartupTask.scrubbedInts;
        // Every four chars pack into one int, high char first; a trailing one to three chars are
        // dropped. For example, chars 0, 0, 1, 2 give 258.
        StartupTask.numeric = new int[scrubbedInts.length() / 4];
        for (int i = 0; i < StartupTask.numeric.length; ++i) {
            StartupTask.numeric[i] = (scrubbedInts.charAt(i * 4) << 24) | (scrubbedInts.charAt(i * 4 + 1) << 16) | (scrubbedInts.charAt(i * 4 + 2) << 8) | scrubbedInts.charAt(i * 4 + 3);
        }
    }
}
