/*
 * Draws a block of text lines below (x, y) and returns the y of the last line drawn, each line
 * adding 12. It first counts living creatures in World.creatures into three groups by hitboxH and
 * draws the counts joined by the separator. If the player actor has a target, it then sums the
 * cost of matching active sprites, works out the seconds left on the first actor slot whose sprite
 * count is zero, and draws three more lines: total, health as current/max, and formatted time.
 * Labels and constants come from the static initializer, which must run initLabelStrings before
 * decodeIntTable.
 */
package game15;

final class StatsOverlay {

    private static int guard;
    private static String countLabelPrefix;
    private static String separator;
    private static String levelLabelPrefix;
    private static String playerLabelFormat;
    private static String timeLabelPrefix;

    private static void initLabelStrings() {
        if (guard != guard) { int g; }
        countLabelPrefix = decodeString(new byte[] {
        });
        separator = decodeString(new byte[] {
        });
        levelLabelPrefix = decodeString(new byte[] {
        });
        playerLabelFormat = decodeString(new byte[] {
        });
        timeLabelPrefix = decodeString(new byte[] {
        });
        constantsString = decodeString(new byte[] {
        });
    }

    static {
        initLabelStrings();
        decodeIntTable();
    }

    public static int drawStats(ScaledGraphics g, int x, int y) {
        if (guard != guard) { int unused; }
        int smallCount = constTable[0];
        int mediumCount = constTable[0];
        int largeCount = constTable[0];
        SynchronizedVector creatures = World.creatures;
        if (g != null && creatures != null) {
            for (int j = constTable[0]; j < creatures.size(); j++) {
                Creature c;
                // Counts only creatures with health above 0 and state neither 0 nor constTable[1];
                // itemAt yields null if the list shrinks during the loop.
                if ((c = itemAt(creatures, j)) != null && c.health > 0 && c.state != 0 && c.state != constTable[1]) {
                    // hitboxH values other than the three compared here are not counted in any
                    // group.
                    if (c.hitboxH == 0) {
                        smallCount++;
                    } else if (c.hitboxH == constTable[1]) {
                        mediumCount++;
                    } else if (c.hitboxH == constTable[2]) {
                        largeCount++;
                    }
                }
            }
            StringBuffer line = new StringBuffer(countLabelPrefix);
            line.append(smallCount).append(separator);
            line.append(mediumCount).append(separator);
            line.append(largeCount);
            y += 12;
            BitmapFont.mainFont.drawText(g, line.toString(), x, y, constTable[0], BitmapFont.borderFont);
            Actor me;
            Actor world;
            // world is the player actor's target, not the World screen; it is null when there is
            // no player.
            world = (me = Actor.getInstance()) == null ? null : me.target;
            if (world != null) {
                int poolTotal = constTable[0];
                if (me.activeSprites != null) {
                    for (int taskIdx = constTable[0]; taskIdx < me.activeSprites.length; taskIdx++) {
                        Task st;
                        // Adds the cost of each active sprite whose data typeId equals
                        // constTable[3].
                        if ((st = me.activeSprites[taskIdx]) != null && st.data != null && st.data.typeId == constTable[3]) {
                            poolTotal += st.cost;
                        }
                    }
                }
                int spawnTime = constTable[0];
                int nowSecs = (int) (System.currentTimeMillis() / 1000L);
                if (world.actors != null) {
                    for (int slotIdx = constTable[0]; slotIdx < world.actors.size(); slotIdx++) {
                        ActorSlot wc;
                        if ((wc = (ActorSlot) world.actors.elementAt(slotIdx)) != null && wc.sprite != null && wc.sprite.count == 0) {
                            // Small values are relative; turn them into an absolute start time in seconds.
                            if (wc.row < constTable[4]) {
                                // This writes back into the slot, so later calls see the absolute
                                // value and skip the conversion.
                                wc.row = nowSecs - wc.row;
                            }
                            // Seconds left is col minus elapsed time: col 60, row 1000 and now
                            // 1045 give 15; negative results are clamped to the table's start
                            // value.
                            if ((spawnTime = wc.col - (nowSecs - wc.row)) < 0) {
                                spawnTime = constTable[0];
                            }
                            // Only the first matching slot is used.
                            break;
                        }
                    }
                }
                y += 12;
                BitmapFont.plainFont.drawText(g, levelLabelPrefix.concat(String.valueOf(poolTotal)), x, y, constTable[0]);
                y += 12;
                BitmapFont.plainFont.drawText(g, new StringBuilder(playerLabelFormat).append(world.currentHealth).append("/").append(world.maxHealth).toString(), x, y, constTable[0]);
                y += 12;
                BitmapFont.plainFont.drawText(g, new StringBuilder(timeLabelPrefix).append(GameUtil.formatTime(spawnTime)).toString(), x, y, constTable[0]);
            }
        }
        // When g or the creature list is null nothing is drawn and y is returned unchanged.
        return y;
    }

    private static Creature itemAt(SynchronizedVector v, int i) {
        if (guard != guard) { int g; }
        try {
            return (Creature) v.elementAt(i);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int[] constTable;

    // Packs every four chars of the decoded string into one int.
    private static void decodeIntTable() {
        if (guard != guard) { int g; }
        String text = constantsString;
        int count = text.length() / 4;
        constTable = new int[count];
        for (int i = 0; i < count; i++) {
            constTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }
    }

    private static String constantsString;
    // Decodes the bytes and checks the trailing 16-bit hash; returns "" on mismatch.
    private static String decodeString(byte[] data) {
        if (guard != guard) { int g; }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] keys = {};
        for (int decryptIdx = 0; decryptIdx < len; decryptIdx++) {
            byte decoded = (byte) ((data[decryptIdx] & 255 ^ (decryptIdx * 13) & 255 ^ keys[decryptIdx * 7 + 3 & 15] & 255) - (keys[decryptIdx & 15] & 255) & 255);
            buf[decryptIdx] = decoded;
        }
        int hash = 0;
        for (int hashIdx = 0; hashIdx < len; hashIdx++) {
            hash = hash * 31 + (buf[hashIdx] & 255) & 65535;
        }
        int expected = (data[len] & 255) << 8 | data[len + 1] & 255;
        if (hash != expected) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
