/*
 * Draws a block of stat lines for the current game and returns the y of the last line drawn, so
 * callers can stack more text below it. It tallies live entries of Game.units by kind. For the
 * current unit it then sums the repeat counts of its queued tasks of one kind and reads its
 * parentNode's health and a remaining cooldown from that node's effects2. Each line sits 12 pixels
 * under the previous one. Labels and constants come from strings decoded at class load, in that
 * order, since flagTable is parsed from the last string decoded.
 */
package app.game;

final class StatsOverlay {
    private static String statsLabel0;
    private static String statsSeparator;
    private static String statsLabel1;
    private static String statsLabel2;
    private static String statsLabel3;
    private static String encodedTable;
    private static int opaqueGuard;
    private static int[] flagTable;
    static {
        initStrings();
        initFlagTable();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        statsLabel0 = decodeString(new byte[]{});
        statsSeparator = decodeString(new byte[]{});
        statsLabel1 = decodeString(new byte[]{});
        statsLabel2 = decodeString(new byte[]{});
        statsLabel3 = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{});
    }

    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; ++i) {
            int val = data[i] & 0xFF;
            val ^= (i * 13) & 0xFF;
            val ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            val -= key[i & 0xF] & 0xFF;
            buf[i] = (byte) (val & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; ++i) {
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }

        // The two bytes after the payload are the expected checksum, high byte first; a mismatch
        // or a failed conversion yields an empty string.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static int drawStats(ScaledGraphics g, int x1, int y) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        int mine = flagTable[0];
        int enemy = flagTable[0];
        int idle = flagTable[0];
        SynchronizedVector units = Game.units;
        // With no graphics or no unit list, nothing is drawn and y comes back unchanged.
        if (g == null) return y;
        if (units == null) return y;

        for (int i = flagTable[0]; i < units.size(); ++i) {
            Actor2 e = getEntry(units, i);
            // Null entries, entries whose health is zero or below, and those whose state is 0 or
            // flagTable[1] are not counted.
            if (e == null || e.health <= 0 || e.state == 0 || e.state == flagTable[1]) continue;
            
            if (e.kind == 0) {
                mine++;
            } else if (e.kind == flagTable[1]) {
                enemy++;
            } else if (e.kind == flagTable[2]) {
                idle++;
            }
        }

        StringBuffer counts = new StringBuffer(statsLabel0);
        counts.append(mine).append(statsSeparator);
        counts.append(enemy).append(statsSeparator);
        counts.append(idle);
        
        y += 12;
        BitmapFont.menuFont.drawOutlined(g, counts.toString(), x1, y, flagTable[0], BitmapFont.labelFont);

        // Without a current unit or its parentNode, only the counts line is drawn.
        Unit cur = Unit.getCurrent();
        Unit base = (cur == null) ? null : cur.parentNode;
        if (base == null) return y;

        int unitsList = flagTable[0];
        if (cur.items != null) {
            for (int i = flagTable[0]; i < cur.items.length; ++i) {
                Task qi = cur.items[i];
                // Only tasks whose info.kind equals flagTable[3] count, each adding its
                // repeatCount.
                if (qi == null || qi.info == null || qi.info.kind != flagTable[3]) continue;
                unitsList += qi.repeatCount;
            }
        }

        int spellCD = flagTable[0];
        long nowSeconds = System.currentTimeMillis() / 1000L;
        if (base.effects2 != null) {
            for (int j = flagTable[0]; j < base.effects2.size(); ++j) {
                final AnimFrame bar;
                if ((bar = (AnimFrame) base.effects2.elementAt(j)) == null || bar.frame == null) continue;
                if (bar.frame.ticks != 0) continue;
                // A slot below flagTable[4] is treated as elapsed seconds and rewritten in place
                // as a start time, now minus slot. Later calls read that start time and do not
                // convert it again once it is at least flagTable[4].
                if (bar.slot < flagTable[4]) {
                    bar.slot = (int) nowSeconds - bar.slot;
                }
                // Remaining seconds are ticks minus the time since the start: ticks 60, start 1000
                // and now 1045 give 15. A negative result is clamped to flagTable[0], and only the
                // first qualifying effect is used.
                spellCD = bar.ticks - ((int) nowSeconds - bar.slot);
                if (spellCD < 0) {
                    spellCD = flagTable[0];
                }
                break;
            }
        }

        y += 12;
        BitmapFont.subtitleFont.drawText(g, statsLabel1.concat(String.valueOf(unitsList)), x1, y, flagTable[0]);
        y += 12;
        BitmapFont.subtitleFont.drawText(g, new StringBuilder(statsLabel2)
                .append(base.health).append("/").append(base.maxHealth).toString(), x1, y, flagTable[0]);
        y += 12;
        BitmapFont.subtitleFont.drawText(g, new StringBuilder(statsLabel3)
                .append(GameUtils.formatTime(spellCD)).toString(), x1, y, flagTable[0]);
        return y;
    }

    private static Actor2 getEntry(SynchronizedVector vector, int index) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // If the vector shrinks between the size check and this read, the out-of-range error is
        // caught and the entry is skipped instead of aborting the draw.
        try {
            return (Actor2) vector.elementAt(index);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static void initFlagTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String enc = encodedTable;
        int len = enc.length() / 4;
        flagTable = new int[len];
        for (int i = 0, j = 0; i < len; i++, j += 4) {
            flagTable[i] = (enc.charAt(j) << 24) | (enc.charAt(j + 1) << 16) |
                         (enc.charAt(j + 2) << 8) | enc.charAt(j + 3);
        }
    }
}
