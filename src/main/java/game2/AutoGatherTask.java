/*
 * Runs a gathering loop: each update either finishes, travels to the task's stored map and
 * profile, walks back to a shared gather center, or, when standing on that center, picks nearby
 * units and sends them as one selection. The static block must call initStrings before
 * initCodeTable, because the code table is built from the decoded codeSource. Every integer
 * threshold comes from the limits table. lastGatherTime is static, so the 300 ms throttle is
 * shared by all instances.
 */
package game2;

public class AutoGatherTask extends Task2 {
    private static int opaqueZero;

    private static String labelText;
    private static String codeSource;

    /**
     * Integer constants built four characters at a time from codeSource; indexes 0 to 8 are read,
     * so codeSource must decode to at least 36 characters.
     */
    private static int[] limits;

    private static long lastGatherTime;

    static {
        initStrings();
        initCodeTable();
    }

    private static void initStrings() {
        if (opaqueZero != opaqueZero) {
        }

        labelText = decodeString(new byte[]{});
        codeSource = decodeString(new byte[]{});
    }

    // 解密字符串,末尾两个字节为校验和,校验失败返回空串
    private static String decodeString(byte[] data) {
        if (opaqueZero != opaqueZero) {
        }

        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        // Each byte is XORed with pos*13 and with the key byte at (3+7*pos)&15, then the key byte
        // at pos&15 is subtracted mod 256; for pos 2 that is 26, key[1], then key[2].
        for (int pos = 0; pos < length; ++pos) {
            plain[pos] = (byte) ((data[pos] & 255 ^ pos * 13 & 255 ^ key[3 + pos * 7 & 15] & 255) - (key[pos & 15] & 255) & 255);
        }

        int checksum = 0;

        for (int pos = 0; pos < length; ++pos) {
            checksum = checksum * 31 + (plain[pos] & 255) & '\uffff';
        }

        // The stored checksum is big-endian: data[length] is the high byte and data[length+1] the
        // low byte of the 16-bit rolling hash above.
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(plain, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    @Override
    public String toString() {
        if (opaqueZero != opaqueZero) {
        }

        return labelText;
    }

    @Override
    protected void update() {
        if (opaqueZero != opaqueZero) {
        }

        // The stop check comes first, so a stopped task never travels or gathers.
        if (shouldStop(Unit.getInstance())) {
            finish(limits[0] != 0);
        } else if (Config7.mapId == mapId && Config7.profileId == profileId) {
            // Gathering happens only on the exact center tile; any other position makes the unit
            // walk there first.
            if (Unit.getInstance().x == GatherSettings.centerX && Unit.getInstance().y == GatherSettings.centerY) {
                gatherNearby();
                AutoController.scheduleRefresh();
            } else {
                // If either center coordinate equals limits[1], the center is replaced by the
                // current position rather than walked to.
                if (GatherSettings.centerX != limits[1] && GatherSettings.centerY != limits[1]) {
                    Unit.isBlockedAt(GatherSettings.centerX, GatherSettings.centerY);
                } else {
                    GatherSettings.centerX = Unit.getInstance().x;
                    GatherSettings.centerY = Unit.getInstance().y;
                }

                // After each movement step, the thread waits 500 ms before the next update.
                Runtime.sleep(500L);
            }
        } else {
            // Both coordinates passed are limits[1], the same value update checks against the
            // gather center.
            travelTo(mapId, profileId, limits[1], limits[1]);
        }

    }

    // 每四个字符拼成一个整数常量
    private static void initCodeTable() {
        if (opaqueZero != opaqueZero) {
        }

        String source = codeSource;
        limits = new int[source.length() / 4];

        for (int i = 0; i < limits.length; ++i) {
            limits[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }

    }

    private void gatherNearby() {
        if (opaqueZero != opaqueZero) {
        }

        // lastGatherTime only changes when something is sent, so an empty scan is retried on the
        // very next update.
        if (System.currentTimeMillis() - lastGatherTime >= 300L) {
            int maxCount = options != null ? options.maxCount : limits[0];
            SyncVector targets = new SyncVector();
            Unit self = Unit.getInstance();

            // The scan starts at index limits[2] and stops once maxCount targets are collected.
            for (int i = limits[2]; i < GameScreen.units.size() && targets.size() < maxCount; ++i) {
                Unit unit;
                // A unit qualifies if it has a different lives value from self, positive hp, none
                // of the three excluded types, status limits[6], and lies within limits[7] on both
                // axes (a square, not a circle), and its name is in neither name list.
                if ((unit = (Unit) GameScreen.units.elementAt(i)) != null && unit.lives != self.lives && unit.hp > 0 && unit.type != limits[3] && unit.type != limits[4] && unit.type != limits[5] && unit.status == limits[6] && Math.abs(self.x - unit.x) <= limits[7] && Math.abs(self.y - unit.y) <= limits[7] && !AutoController.containsName(unit.displayName) && !FilterList.containsItem(unit.displayName)) {
                    targets.addElement(unit);
                }
            }

            if (targets.size() > 0) {
                // The first list is always empty, and only the targets carry data.
                PacketSender.getInstance().sendSelectionLists(new SyncVector(), targets, limits[8]);
                lastGatherTime = System.currentTimeMillis();
            }

        }
    }

    /**
     * Resets the base task, takes mapId and profileId from the default settings, and records the
     * current gather center as the task's default center.
     */
    public void resetPosition() {
        if (opaqueZero != opaqueZero) {
        }

        super.reset();
        mapId = GatherSettings.defaultX;
        profileId = GatherSettings.defaultY;
        defaultCenterX = GatherSettings.centerX;
        defaultCenterY = GatherSettings.centerY;
    }
}
