/*
 * Each step, unless the player is blocked, moves the view near the unit from
 * findUnit(constants[1]), opens panel constants[3] and, if any slot is free, sends the rank of
 * chosen cards from items2. When mode equals constants[4], every non-null card is sent; otherwise
 * only cards whose info.type equals mode. Each step that is not blocked ends with a 1 s pause and
 * clears GameLoop.connection.
 */
package game23;

public class SweepStep
extends BaseTask {

    private static int[] constants;
    private static int guard;
    private static String text;
    /**
     * Either a card type to match or, when it equals constants[4], a selector for all cards.
     */
    private int mode;
    private static String title;

    static {
        SweepStep.initStrings();
        SweepStep.initConstants();
    }

    public SweepStep(int mode) {
        this.reset();
        this.mode = mode;
    }

    @Override
    protected void step() {
        if (guard != guard) {
            int value = guard;
        }
        // A blocked player ends the task with the flag from constants[0], before anything is sent.
        if (this.isBlocked(Unit.getInstance())) {
            this.finish(constants[0] != 0);
            return;
        }
        // Scrolls only when the unit exists and lies more than constants[2] away on either axis;
        // the null check comes first and short-circuits the distance checks.
        if (World.findUnit(constants[1]) != null && (Math.abs(World.findUnit(constants[1]).posX - Unit.getInstance().posX) > constants[2] || Math.abs(World.findUnit(constants[1]).posY - Unit.getInstance().posY) > constants[2])) {
            Unit.scrollTo(World.findUnit(constants[1]).posX, World.findUnit(constants[1]).posY);
        }
        World.getPanel().open(constants[3]);
        // With no free slot it skips all sends but still pauses and clears the connection.
        if (GameLoop.countFreeSlots() > 0) {
            int index = constants[0];
            while (index < Unit.getInstance().items2.length) {
                Card card = Unit.getInstance().items2[index];
                if (this.mode == constants[4]) {
                    if (card != null) {
                        PacketSender.getInstance().sendByteE(card.rank);
                        // Leaves a 10 ms gap between consecutive sends.
                        GameState.sleep(10L);
                    }
                } else if (card != null && card.info.type == this.mode) {
                    PacketSender.getInstance().sendByteE(card.rank);
                    GameState.sleep(10L);
                }
                ++index;
            }
        }
        GameState.sleep(1000L);
        // Runs on every step that is not blocked, whether or not anything was sent.
        GameLoop.connection = null;
    }

    // Decodes an obfuscated string and verifies its 16-bit checksum.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        // The two trailing bytes are the checksum, and length counts only the payload.
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; ++i) {
            out[i] = (byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int hash = 0;
        int index = 0;
        while (index < length) {
            // Same 16-bit rolling hash as the other steps: h = (h*31 + b) mod 65536.
            hash = hash * 31 + (out[index] & 0xFF) & 0xFFFF;
            ++index;
        }
        int checksum = (data[length] & 0xFF) << 8 | data[length + 1] & 0xFF;
        if (hash != checksum) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars of the decoded text into each int constant.
    private static void initConstants() {
        if (guard != guard) {
            int value = guard;
        }
        String packed = text;
        // The constant count is the text length divided by four, rounded down.
        int count = packed.length() / 4;
        constants = new int[count];
        int index = 0;
        while (index < count) {
            SweepStep.constants[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
            ++index;
        }
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int value = guard;
        }
        return title;
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        byte[] titleData = new byte[]{};
        title = SweepStep.decodeString(titleData);
        byte[] textData = new byte[]{};
        text = SweepStep.decodeString(textData);
    }
}
