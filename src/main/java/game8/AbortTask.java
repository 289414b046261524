/*
 * Moves the player to a stored map and spot, then repeatedly collects qualifying nearby players
 * and sends them together in one packet. loadTargets copies the map and spot from SettingsForm9
 * into the task. Each run call takes one step: it finishes when interrupted, travels, adopts or
 * walks to the spot, or scans and advances the controller. The display name and the integer table
 * used in these checks are built once in the static block.
 */
package game8;

/**
 * Travel to a configured map and spot, then send the nearby eligible players there.
 */
public class AbortTask extends Task {

    private static String displayName;
    /**
     * Static, so it is shared by every instance. It is set only when a scan actually sends a
     * group, so a scan that finds nobody does not start the 300 ms wait.
     */
    private static long lastScanTime;

    static {
        // initStrings must run before initializeConstants, because initializeConstants parses
        // constantsText, which initStrings fills in.
        initStrings();
        initializeConstants();
    }

    /**
     * Each byte is XORed with the low byte of i*13 and with the key byte at (i*7+3) mod 16. The
     * key byte at i mod 16 is then subtracted and the result is kept to 8 bits. The last two input
     * bytes hold a big-endian checksum of the decoded text.
     */
    private static String decodeString(byte encoded[]) {
        int keyLength = 16;
        int checksumLength = 2;
        byte key[] = {
        };
        int textLength = encoded.length - checksumLength;
        byte plain[] = new byte[textLength];
        for (int i = 0; i < textLength; i++) {
            int k1 = (encoded[i] & 0xff ^ (i * 13) & 0xff ^ key[(i * 7 + 3) & (keyLength - 1)] & 0xff) - (key[i & (keyLength - 1)] & 0xff);
            plain[i] = (byte) (k1 & 0xff);
        }

        int checksum = 0;
        for (int i = 0; i < textLength; i++) {
            // Rolling hash kept to 16 bits: for decoded bytes 1 and 2 it goes from 0 to 1 to 33.
            checksum = (checksum * 31 + (plain[i] & 0xff)) & 0xffff;
        }

        int expectedHigh = encoded[textLength] & 0xff;
        int expectedLow = encoded[textLength + 1] & 0xff;
        int expectedChecksum = (expectedHigh << 8) | expectedLow;
        // A checksum mismatch, like an encoding failure below, yields an empty string rather than
        // an exception.
        if (checksum != expectedChecksum) {
            return "";
        }

        try {
            return new String(plain, 0, textLength, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static int parseConstant(String text, int index) {
        // Packs four chars big-endian into one int; for example, chars 0, 0, 1, 2 give 258.
        return text.charAt(index) << 24 | text.charAt(index + 1) << 16 | text.charAt(index + 2) << 8 | text.charAt(index + 3);
    }

    private static void initializeConstants() {
        String encoded = constantsText;
        // Each constant takes four chars, and leftover chars are ignored when the length is not a
        // multiple of four.
        int count = encoded.length() / 4;
        int values[][] = new int[1][count];
        for (int i = 0; i < count; i++) {
            values[0][i] = parseConstant(encoded, i * 4);
        }

        thresholds = values[0];
    }

    private static void initStrings() {
        displayName = decodeString(new byte[] {
        });
        constantsText = decodeString(new byte[] {
        });
    }

    private static String constantsText;
    private static int thresholds[];

    /**
     * Store the configured map and standing position in the task object.
     */
    public void loadTargets() {
        // The targets are copied after reset, so they reflect the settings at the moment of this
        // call; later map edits in SettingsForm9 do not affect travel until this is called again.
        super.reset();
        targetMapId = SettingsForm9.mapId;
        targetZoneId = SettingsForm9.zoneId;
        targetX = SettingsForm9.standX;
        targetY = SettingsForm9.standY;
    }

    /**
     * Return the task's display name.
     */
    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Travel to the target map, walk to the configured spot and group nearby players there.
     */
    @Override
    protected void run() {
        if (isInterrupted(Player.getInstance())) {
            finish(thresholds[0] != 0);
        } else if (World2.mapId != targetMapId || World2.zoneId != targetZoneId) {
            travelTo(targetMapId, targetZoneId, thresholds[1], thresholds[1]);
        } else if (Player.getInstance().posX == SettingsForm9.standX && Player.getInstance().posY == SettingsForm9.standY) {
            groupNearbyPlayers();
            GameController.advance();
        } else {
            // An unset spot takes the player's current position.
            if (SettingsForm9.standX == thresholds[1] || SettingsForm9.standY == thresholds[1]) {
                SettingsForm9.standX = Player.getInstance().posX;
                SettingsForm9.standY = Player.getInstance().posY;
            } else {
                Player.walkTo(SettingsForm9.standX, SettingsForm9.standY);
            }
            // Pauses after either adopting the spot or walking, so each call makes a single step.
            Session.sleep(500L);
        }
    }

    /**
     * Send the nearby eligible players, at most once every 300 ms.
     */
    private void groupNearbyPlayers() {
        if (System.currentTimeMillis() - lastScanTime < 300L) {
            return;
        }
        // options, when present, overrides the default cap from thresholds[0].
        int maxPartySize = options != null ? options.groupLimit : thresholds[0];
        SynchronizedVector group = new SynchronizedVector();
        Player me = Player.getInstance();
        // Scanning starts at index thresholds[2] and stops as soon as the group reaches the cap.
        for (int i = thresholds[2]; i < World.players.size() && group.size() < maxPartySize; i++) {
            Player p = (Player) World.players.elementAt(i);
            // A player qualifies only if alive, not the local player, not in any of three excluded
            // states, and on team thresholds[6]. They must also be within thresholds[7] of the
            // local player on both axes, and not listed by GameController.isExcluded or
            // ItemRmsScreen.containsItem.
            if (p != null && p.clientId != me.clientId && p.currentHealth > 0 && p.state != thresholds[3] && p.state != thresholds[4] && p.state != thresholds[5] && p.team == thresholds[6] && Math.abs(me.posX - p.posX) <= thresholds[7] && Math.abs(me.posY - p.posY) <= thresholds[7] && !GameController.isExcluded(p.name) && !ItemRmsScreen.containsItem(p.name)) {
                group.addElement(p);
            }
        }
        if (group.size() > 0) {
            // The group is passed as the second list, with an empty first list.
            PacketSender.getInstance().sendLists(new SynchronizedVector(), group, thresholds[8]);
            lastScanTime = System.currentTimeMillis();
        }
    }

}
