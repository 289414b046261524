/*
 * Runs one step of a preload routine each time update is called. A dead unit is handed to the
 * death handling. If the map and profile captured at construction are still current and an
 * exchange is open, it sends a slot offer, waits for the acknowledgement, holds for five seconds,
 * cancels, and waits for the exchange to close. Otherwise it moves toward the captured target.
 */
package game5;

/**
 * 预加载任务：已在目标场景与账号时发送多开槽位，等待约 5 秒后取消请求，再等待退出游戏；
 * 否则切换到目标场景。
 */
public class Preloader extends BaseTask {
    private static final String LABEL;
    private static final int[] CODES;

    static {
    	final byte[] ENC_LABEL = new byte[] {  };
    	final byte[] ENC_CODES = new byte[] {  };
        LABEL = decodeText(ENC_LABEL);
        CODES = parseCodes(decodeText(ENC_CODES));
    }

    /**
     * Captures the current map and profile as the target, so a Preloader built inside a scene
     * keeps working on that scene.
     */
    Preloader() {
        super.reset();
        targetMap = TileMap.mapId;
        targetZone = TileMap.profileId;
    }

    @Override
    protected void update() {
        Unit peer = Unit.getInstance();
        if (isDead(peer)) {
            handleDeath(
                    CODES[0] != 0
            );
            return;
        }
        if (targetMap == TileMap.mapId && targetZone == TileMap.profileId) {// 已在目标场景与账号
            if (GameState.exchangeOpen) {
                GameState.getInstance().selectionMode = CODES[0];
                GameState.offeredSlots = new Slot2[CODES[1]];
                PacketSender.getInstance().sendMultiItems(CODES[0], GameState.offeredSlots);
                GameState.getInstance().exchangeState = CODES[2];
                // Blocks the update call, polling every 100 ms until ack equals the state just
                // written; if the exchange closes, the wait and the update end at once.
                while (GameState.getInstance().ack != CODES[2]) {
                    SessionManager.sleepMillis(100);
                    if (!GameState.exchangeOpen) return;
                }
                long start = System.currentTimeMillis();
                long timeout = 5000;
                // Holds the offer for 5000 ms after the ack arrives, and still returns early if
                // the exchange closes meanwhile.
                while (System.currentTimeMillis() - start < timeout) {
                    SessionManager.sleepMillis(100);
                    if (!GameState.exchangeOpen) {
                        return;
                    }
                }
                PacketSender.getInstance().sendRequestCancel();
                GameState.getInstance().exchangeState = CODES[3];
                while (GameState.exchangeOpen) {
                    SessionManager.sleepMillis(100);
                }
                return;
            }
        } else {
            moveTo(targetMap, targetZone, CODES[4], CODES[4]);
        }
    }

    /**
     * Undoes a per-byte mix with the position and two key bytes, then checks a 16-bit rolling sum
     * against the last two bytes, read big-endian. The sum is c = c*31 + byte, masked to 0xFFFF;
     * bytes 1 then 2 give 33. On a mismatch or a decoding error it returns an empty string.
     */
    private static String decodeText(byte[] enc) {
        int n = enc.length - 2;
        byte[] tmp = new byte[n];
        final byte[] KEY = new byte[] {  };
        for (int i = 0; i < n; i++) {
            int whiten = (i * 13) & 0xFF;
            int kidx = (3 + i * 7) & 0xF;
            int vv = (enc[i] & 0xFF) ^ whiten ^ (KEY[kidx] & 0xFF);
            vv = (vv - (KEY[i & 0xF] & 0xFF)) & 0xFF;
            tmp[i] = (byte) vv;
        }
        int c = 0;
        for (int i = 0; i < n; i++) c = (c * 31 + (tmp[i] & 0xFF)) & 0xFFFF;
        int exp = ((enc[n] & 0xFF) << 8) | (enc[n + 1] & 0xFF);
        if (c != exp) return "";
        try {
            return new String(tmp, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int[] parseCodes(String s) {
        int[] out = new int[s.length() / 4];
        for (int i = 0; i < out.length; i++) {
            out[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
        return out;
    }

    @Override
    public String toString() {
        return LABEL;
    }
}
