/*
 * Draws a text block of creature counts and target details, and returns the y where the next line
 * would go. It counts live creatures in World.creatures by badgeType into three totals and draws
 * them with monoFont. When the local actor has a target, it adds three more lines: an attack
 * figure summed over the actor's active items, the target's health over its max health, and a
 * remaining time read from the target's effects. Labels and the codes table come from the static
 * block, which decodes the strings and unpacks codeText into codes.
 */
package game13;

final class StatsOverlay {
    private static int guard;
    private static int[] codes;
    private static String codeText;
    private static String summaryPrefix;
    private static String summarySep;
    private static String attackLabel;
    private static String healthLabel;
    private static String timerLabel;

    /**
     * Each drawn line first advances y by 12. A null g or list returns y unchanged, no target
     * returns y+12, and the full block returns y+48.
     */
    public static int drawStats(ScaledGraphics g, int x, int y) {
        if (guard != guard) {
        }

        int typeZeroCount = codes[0];
        int typeOneCount = codes[0];
        int typeTwoCount = codes[0];

        SyncVector list = World.creatures;
        if (g == null || list == null) {
            return y;
        }

        int n = codes[0];
        while (n < list.size()) {
            Creature unit;
            // itemAt yields null for an entry that cannot be read, and that entry is skipped.
            // Creatures with health at or below 0, or with mode 0 or codes[1], are not counted.
            // Badge types other than 0, codes[1] and codes[2] add to no total.
            if ((unit = StatsOverlay.itemAt(list, n)) != null && unit.health > 0 && unit.mode != 0 && unit.mode != codes[1]) {
                if (unit.badgeType == 0) {
                    ++typeZeroCount;
                } else if (unit.badgeType == codes[1]) {
                    ++typeOneCount;
                } else if (unit.badgeType == codes[2]) {
                    ++typeTwoCount;
                }
            }
            ++n;
        }

        StringBuffer text = new StringBuffer(summaryPrefix);
        text.append(typeZeroCount).append(summarySep);
        text.append(typeOneCount).append(summarySep);
        text.append(typeTwoCount);
        BitmapFont.monoFont.drawOutlinedString(g, text.toString(), x, y += 12, codes[0], BitmapFont.scoreFont);

        Actor localActor;
        // If there is no local actor or it has no target, the method stops after the summary line.
        Actor target = (localActor = Actor.getInstance()) == null ? null : localActor.target;

        if (target == null) {
            return y;
        }
        int itemLevel = codes[0];
        if (localActor.activeItems != null) {
            n = codes[0];
            while (n < localActor.activeItems.length) {
                Task localItem;
                // Null slots and items without state are skipped; only items whose state type
                // equals codes[3] add their kind.
                if ((localItem = localActor.activeItems[n]) != null && localItem.state != null && localItem.state.type == codes[3]) {
                    itemLevel += localItem.kind;
                }
                ++n;
            }
        }

        int remaining = codes[0];
        int now = (int) (System.currentTimeMillis() / 1000L);

        if (target.effects2 != null) {
            n = codes[0];
            while (n < target.effects2.size()) {
                Tile effectMod;
                // Only the first effect whose tileType.kind is 0 is used, because of the break.
                if ((effectMod = (Tile) target.effects2.elementAt(n)) != null && effectMod.tileType != null && effectMod.tileType.kind == 0) {
                    // An index below codes[4] is rewritten in place to now minus itself. This
                    // changes the stored Tile, so later calls see the new index.
                    if (effectMod.index < codes[4]) {
                        effectMod.index = now - effectMod.index;
                    }

                    // With step 60 and index equal to now-20, remaining is 60-20 = 40. Past expiry
                    // the result is negative and is clamped to codes[0].
                    remaining = effectMod.step - (now - effectMod.index);
                    if (remaining < 0) {
                        remaining = codes[0];
                    }
                    break;
                }
                ++n;
            }
        }
        BitmapFont.largeFont.drawString(g, attackLabel.concat(String.valueOf(itemLevel)), x, y += 12, codes[0]);
        BitmapFont.largeFont.drawString(g, new StringBuilder(healthLabel).append(target.health).append("/").append(target.maxHealth).toString(), x, y += 12, codes[0]);
        BitmapFont.largeFont.drawString(g, new StringBuilder(timerLabel).append(GameUtil.formatDuration(remaining)).toString(), x, y += 12, codes[0]);

        return y;
    }

    /**
     * Catching RuntimeException turns both an index that is no longer valid and a
     * ClassCastException into null.
     */
    private static Creature itemAt(SyncVector syncVector, int n) {
        if (guard != guard) {
        }
        try {
            return (Creature) syncVector.elementAt(n);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Same scheme as the other dec methods: per-position XOR/subtract with K, then the checksum in
     * the last two bytes; "" on mismatch.
     */
    private static final String dec(byte[] data) {
        if (guard != guard) {
        }
        byte[] n = new byte[data.length - 2];
        byte[] dec = K;
        int i = 0;
        while (i < n.length) {
            n[i] = (byte) ((data[i] & 0xFF ^ (i * 13) & 0xFF ^ dec[(i * 7 + 3) & 0xF] & 0xFF) - (dec[i & 0xF] & 0xFF) & 0xFF);
            ++i;
        }
        int hash = 0;
        i = 0;
        while (i < n.length) {
            hash = (hash * 31 + (n[i] & 0xFF)) & 0xFFFF;
            ++i;
        }
        // the last two input bytes hold the checksum of the decoded text
        if (hash != ((data[n.length] & 0xFF) << 8 | data[n.length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(n, 0, n.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static final byte[] K = new byte[]{};

    static {
        // initStrings must run first, because initCodes unpacks codeText.
        initStrings();
        initCodes();
    }

    private static void initStrings() {
        if (guard != guard) {
        }
        summaryPrefix = dec(new byte[]{});
        summarySep = dec(new byte[]{});
        attackLabel = dec(new byte[]{});
        healthLabel = dec(new byte[]{});
        timerLabel = dec(new byte[]{});
        codeText = dec(new byte[]{});
    }

    /**
     * Four chars per int, with the first char in the top byte; trailing chars past a multiple of
     * four are dropped.
     */
    private static void initCodes() {
        if (guard != guard) {
        }
        String table = codeText;
        int size = table.length() / 4;
        codes = new int[size];
        for (int text = 0; text < size; text++) {
            int index = table.charAt(text * 4) << 24;
            int value = table.charAt(text * 4 + 1) << 16;
            int shift = table.charAt(text * 4 + 2) << 8;
            char codePoint = table.charAt(text * 4 + 3);
            index = index | value | shift | codePoint;
            codes[text] = index;
        }
    }
}
