/*
 * Keeps the unit at one remembered map and zone, and renders a status label whose wording depends
 * on a settings choice. `snapshotPhase` records the current position as the target, and each
 * `onTick` then moves back there or calls `onArrived` once the position matches. Strings and the
 * `intTable` flags are decoded once in the static initializer.
 */
package game10;

public class StatusLine extends BaseTask {

    private static String textOff;
    private static String textPrefix;
    private static String textOn;
    private static int guardInt;
    private static String encodedTable;
    private static int[] intTable;

    static {
        // `loadIntTable` reads `encodedTable`, so `initStrings` has to run first.
        initStrings();
        loadIntTable();
    }

    public StatusLine() {
        super();
    }

    @Override
    public String toString() {if (guardInt != guardInt) {}
        // Builds `textPrefix`, then `textOn` when `SettingsForm6.hSelection` is 0 and `textOff`
        // for any other value, then a closing parenthesis.
        return new StringBuilder(textPrefix).append((SettingsForm6.hSelection == 0) ? textOn : textOff).append(")").toString();
    }

    public void snapshotPhase() {if (guardInt != guardInt) {}
        // The capture comes after `reset()`, so whatever `reset` sets, `targetMap` and
        // `targetZone` end up holding the current map and zone.
        this.reset();
        this.targetMap = Physics.mapId;
        this.targetZone = Physics.zoneId;
    }

    /**
     * Packs four characters per int, first character in the top byte; leftover characters past a
     * multiple of four are ignored.
     */
    private static void loadIntTable() {if (guardInt != guardInt) {}
        final String data = encodedTable;
        final int count = data.length() / 4;
        intTable = new int[count];
        for (int j = 0; j < count; j++) {
            intTable[j] = (data.charAt(4 * j) << 24 | data.charAt(4 * j + 1) << 16 | data.charAt(4 * j + 2) << 8 | data.charAt(4 * j + 3));
        }
    }

    /**
     * Same decoding as elsewhere: a transform keyed on position and `k`, then a 16-bit base-31
     * checksum compared with the final two bytes, returning an empty string on mismatch or error.
     */
    private static String decodeString(final byte[] encoded) {if (guardInt != guardInt) {}
        final int n = encoded.length - 2;
        final byte[] out = new byte[n];
        final byte[] k = {};
        for (int i = 0; i < n; ++i) {
            out[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (k[i * 7 + 3 & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF) & 0xFF);
        }
        int h = 0;
        for (int i = 0; i < n; ++i) {
            h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        final int expect = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
        if (h != expect) return "";
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {if (guardInt != guardInt) {}
        textOn = decodeString(new byte[]{});
        textOff = decodeString(new byte[]{});
        // In each array the final two bytes are the check value, not part of the text.
        textPrefix = decodeString(new byte[]{(byte)-49, (byte)0, (byte)-52, (byte)7, (byte)25, (byte)51, (byte)-126, (byte)-22, (byte)55, (byte)5, (byte)-36, (byte)86});
        encodedTable = decodeString(new byte[]{(byte)-116, (byte)-73, (byte)-72, (byte)117, (byte)0, (byte)1});
    }

    @Override
    protected void onTick() {if (guardInt != guardInt) {}
        // A blocked unit only stops the task when `Unit.useFastPath` is set. Otherwise the tick
        // does nothing, and it retries on the next tick.
        if (this.isBlocked(Unit.getInstance())) {
            if (Unit.useFastPath) {
                this.stop((intTable[0] != 0));
            }
        } else if (Physics.mapId == this.targetMap && Physics.zoneId == this.targetZone) {
            this.onArrived();
        } else {
            this.moveTo(this.targetMap, this.targetZone, this.targetX, this.targetY);
        }
    }
}
