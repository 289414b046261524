/*
 * Holds one game unit's numbers, flags and a list of StageLabel effects, and answers yes/no
 * questions about it by comparing state, stats.level and stats.category with entries of a static
 * int table. The table is built once when the class loads: initStrings decodes a byte array into
 * constantData, then initConstants packs its chars into ints, and almost every method reads it.
 * copy duplicates a unit with its own effect list, and moveTo builds on copy to shift effect
 * indexes by the change in position. getDateString and getTimeAgo render timestamp as text using
 * labels held in tux.
 */
package game10;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Unit2 {

	public int rank;
	public int speed;
	public int ticks;
	public int mana;
	/**
	 * Milliseconds value that getDateString reads as a point in time and getTimeAgo reads as an
	 * elapsed duration; zero or less makes both return tux.emptyTimeLabel, and resetTimestamp sets
	 * it to zero unless isLocked holds.
	 */
	public long timestamp;
	/**
	 * copy and moveTo share this reference rather than duplicating it, so a copy sees later
	 * changes to the same Item2; its level and category drive most of the predicates.
	 */
	public Item2 stats;
	public int cost;
	public long lastTick;
	/**
	 * Compared with table entries by isPaused, isWaiting, isFrozen, isHidden, isRetired, isDormant
	 * and isSpecialState.
	 */
	public int state;
	private static int guard;
	/**
	 * Filled by initConstants from constantData; indexes used in this class go up to 40, so the
	 * decoded text must supply at least 41 groups of four chars.
	 */
	private static int[] constants;
	private static String timeZoneId;
	public boolean selected;
	public boolean visible;
	public int level;
	public long deadline;
	public boolean locked;
	public Frame owner;
	public int slot;
	/**
	 * Elements are StageLabel objects; copy gives each copy its own labels, which lets moveTo
	 * change indexes without touching the source unit.
	 */
	public SyncVector effects;
	public long lastUpdate;
	public int width;
	public int depth;
	public int count;
	public int bonus;
	public boolean enabled;
	public Image icon;
	public int position;
	private int baseValue;
	public boolean refreshed;
	private static String constantData;
	private int extraValue;

    static
    {
        // initStrings must run first because it sets constantData, which initConstants reads; both
        // finish in the static initializer, before any constructor can run.
        initStrings();
        initConstants();
    }

    public Unit2()
    {
        // The three flags and ticks all start from entry 0 of the table; copy does not transfer
        // these fields, so a copy keeps these defaults.
        enabled = !(constants[0] == 0);
        locked = !(constants[0] == 0);
        lastUpdate = 0L;
        deadline = 0L;
        selected = !(constants[0] == 0);
        ticks = constants[0];
        lastTick = 0L;
    }

    public final boolean isPaused()
    {
        if ( guard != guard)
        	{int value = guard;
            }
        if(state == constants[34])
        {
            return (constants[1] != 0);
        } else
        {
            return (constants[0] != 0);
        }
    }

    public final boolean isBusy()
    {
        if(guard != guard)
        {
        	int value = guard;
        }
        if(isFrozen())
        {
            return (constants[1] != 0);
        }
        // Frozen is tested on its own first, then the other four; any single match gives the
        // constants[1]-derived result.
        if(isDormant() || isHidden() || isPaused() || isRetired())
        {
            return (constants[1] != 0);
        } else
        {
            return (constants[0] != 0);
        }
    }

    public final boolean isWaiting()
    {
        if (guard != guard)
        	{int value = guard;
            }
        // Either of two state values counts as waiting.
        if(state == constants[3] || state == constants[5])
        {
            return (constants[1] != 0);
        } else
        {
            return (constants[0] != 0);
        }
    }

    public final int findEffectLevel()
    {
        if(guard != guard)
        {
        	int value = guard;
        }
        if(effects != null)
        {
            // The first label whose stage index equals constants[38] decides the result; later
            // matches are ignored. Every element must be a non-null StageLabel with a stage.
            for(int i = constants[0]; i < effects.size(); i++)
            {
                if(((StageLabel)effects.elementAt(i)).stage.index == constants[38])
                {
                    return ((StageLabel)effects.elementAt(i)).index;
                }
            }

        }
        // Fallback when effects is null, empty or has no matching label.
        return constants[39];
    }

    public final void resetTimestamp()
    {
        if ( guard != guard)
        	{int value = guard;
            }
        if(!isLocked())
        {
            timestamp = 0L;
        }
    }

    public final boolean isAtPosition()
    {
        if ( guard != guard)
        	{int value = guard;
            }
        // getTier maps stats.category to a band value; the unit counts as at its position only
        // when that value equals position.
        if(getTier() == position)
        {
            return (constants[1] != 0);
        } else
        {
            return (constants[0] != 0);
        }
    }

    public final boolean isActive()
    {
        if ( guard != guard)
        	{int value = guard;
            }
        // Only the exact level constants[1] counts.
        if(stats.level == constants[1])
        {
            return (constants[1] != 0);
        } else
        {
            return (constants[0] != 0);
        }
    }

    public final boolean isFinished()
    {
        if ( guard != guard)
        	{int value = guard;
            }
        if(stats.level == constants[23] || stats.level == constants[25] || stats.level == constants[3] || stats.level == constants[5])
        {
        	return (constants[1] != 0);
        } else
        {
        	return (constants[0] != 0);
        }
    }

    public final boolean hasEffect()
    {
        if ( guard != guard)
        	{int value = guard;
            }
        if(effects != null)
        {
            for(int i = constants[0]; i < effects.size(); i++)
            {
                // Same scan as findEffectLevel but for constants[40], reporting only whether a
                // match exists.
                if(((StageLabel)effects.elementAt(i)).stage.index == constants[40])
                {
                    return  (constants[1] != 0);
                }
            }

        }
        return (constants[0] != 0);
    }

    public final Unit2 copy()
    {
        if ( guard != guard)
        	{int value = guard;
            }
        Unit2 unit2 = new Unit2();
        // Same Item2 reference, not a new object.
        unit2.stats = stats;
        if(effects != null)
        {
            unit2.effects = new SyncVector();
            // Each label is rebuilt with the same stage reference and index, so the list and
            // labels are new but the stage objects are shared.
            for(int i = constants[0]; i < effects.size(); i++)
            {
                StageLabel stageLabel = new StageLabel();
                stageLabel.stage = ((StageLabel)effects.elementAt(i)).stage;
                stageLabel.index = ((StageLabel)effects.elementAt(i)).index;
                unit2.effects.addElement(stageLabel);
            }

        }
        // Only the fields listed here carry over; ticks, lastTick, selected, enabled, locked,
        // deadline, lastUpdate, owner, icon, count and bonus keep the constructor's values in the
        // copy.
        unit2.width = width;
        unit2.baseValue = baseValue;
        unit2.speed = speed;
        unit2.cost = cost;
        unit2.timestamp = timestamp;
        unit2.refreshed = refreshed;
        unit2.rank = rank;
        unit2.position = position;
        unit2.mana = mana;
        unit2.slot = slot;
        unit2.depth = depth;
        unit2.extraValue = extraValue;
        unit2.level = level;
        unit2.state = state;
        unit2.visible = visible;
        return unit2;
    }

    public final boolean isFrozen()
    {
        if(guard != guard)
        {
        	int value = guard;
        }
        // Membership test over eighteen table entries; any equal entry selects the
        // constants[1]-derived result.
        if(state == constants[15] || state == constants[16] || state == constants[17] || state == constants[18]
                || state == constants[19] || state == constants[20] || state == constants[21] || state == constants[32]
                || state == constants[33] || state == constants[26] || state == constants[22] || state == constants[13]
                || state == constants[14] || state == constants[6] || state == constants[29] || state == constants[2]
                || state == constants[4] || state == constants[28])
        {
            return (constants[1] != 0);
        } else
        {
            return (constants[0] != 0);
        }
    }

    public final String getDateString()
    {
        if ( guard != guard)
        	{int value = guard;
            }
        // Non-positive values are treated as unset.
        if(timestamp <= 0L)
        {
            return tux.emptyTimeLabel;
        }
        Calendar calendar = Calendar.getInstance();
        // The zone id is the one decoded during class loading; the calendar fields read below are
        // chosen by table entries.
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        calendar.setTime(new Date(timestamp));
        int i = calendar.get(constants[8]);
        int j = calendar.get(constants[9]);
        int k = calendar.get(constants[25]);
        int l = calendar.get(constants[29]);
        int i1 = calendar.get(constants[1]);
        // Builds k/(l plus constants[1])/i1, then a space, then i and j joined with no separator,
        // then a closing apostrophe.
        return k + "/" + (l + constants[1]) + "/" + i1 + " " + i + "" + j + "'";
    }

    public final boolean isHidden()
    {
        if ( guard != guard)
        	{int value = guard;
            }
        if(state == constants[12])
        {
            return (constants[1] != 0);
        } else
        {
            return (constants[0] != 0);
        }
    }

    public final boolean isMoving()
    {
        if ( guard != guard)
        	{int value = guard;
            }
        // Level 0 is matched as a literal, the other four through table entries.
        if(stats.level == 0 || stats.level == constants[29] || stats.level == constants[30] || stats.level == constants[2] || stats.level == constants[4])
        {
            return (constants[1] != 0);
        } else
        {
            return (constants[0] != 0);
        }
    }

    public final String getTimeAgo()
    {
        if ( guard != guard)
        	{int value = guard;
            }
        if(timestamp <= 0L )
        {
            return tux.emptyTimeLabel;
        }
        // The stored value is used directly as a duration, not subtracted from the current time.
        // Seconds are compared with 2,592,000 (30 days), 604,800 (7 days), 86,400, 3,600 and 60 in
        // that order, and the first threshold reached picks the label and the whole-number
        // quotient. For example, 7,200,000 ms is 7,200 s, which is under a day but at least 3,600,
        // giving "2 " plus tux.hoursLabel.
        if(timestamp / 1000L >= 0x278d00L )
        {
            return timestamp / 1000L / 0x278d00L + " " + tux.monthsLabel;
        }
        if(timestamp / 1000L >= 0x93a80L)
        {
            return timestamp / 1000L / 0x93a80L + " " + tux.weeksLabel;
        }
        if(timestamp / 1000L >= 86400L)
        {
            return timestamp / 1000L / 86400L + " " + tux.daysLabel;
        }
        if(timestamp / 1000L >= 3600L)
        {
            return timestamp / 1000L / 3600L + " " + tux.hoursLabel;
        }
        if(timestamp / 1000L >= 60L)
        {
            return timestamp / 1000L / 60L + " " + tux.minutesLabel;
        } else
        {
            // Under 60 seconds gives an empty string rather than a label.
            return "";
        }
    }

    public final boolean hasEffectOfType(int i)
    {
        if ( guard != guard)
        	{int value = guard;
            }
        if(effects != null)
        {
            for(int j = constants[0]; j < effects.size(); j++)
            {
                StageLabel stageLabel = (StageLabel)effects.elementAt(j);
                // Null entries are skipped here, unlike in findEffectLevel, hasEffect, copy and
                // moveTo, which dereference every element.
                if(stageLabel != null && stageLabel.stage.index == i)
                {
                    return (constants[1] != 0);
                }
            }

        }
        return (constants[0] != 0);
    }

    public final int getTier()
    {
        if ( guard != guard)
        	{int value = guard;
            }
        // Bands are tested in this order: (0, c15), [c15, c35), [c35, c36), [c36, c37). A category
        // of zero or below, or one that matches no band, falls to the final branch.
        if(stats.category > 0 && stats.category < constants[15])
        {
            return constants[30];
        }
        if(stats.category >= constants[15] && stats.category < constants[35])
        {
            return constants[4];
        }
        if(stats.category >= constants[35] && stats.category < constants[36])
        {
            return constants[9];
        }
        if(stats.category >= constants[36] && stats.category < constants[37])
        {
            return constants[11];
        } else
        {
            return constants[22];
        }
    }

    public final boolean isRetired()
    {
        if (guard != guard)
        	{int value = guard;
            }
        if(state == constants[28])
        {
            return (constants[1] != 0);
        } else
        {
            return (constants[0] != 0);
        }
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum of the result.
    private static String decodeString(byte abyte0[]) {
        if (guard != guard) {
            int value = guard;
        }
        // The last two bytes are the checksum, so the payload length is the array length minus 2.
        int i = abyte0.length - 2;
        byte abyte1[] = new byte[i];
        byte abyte2[] = new byte[0];
        int j;
        for (j = 0; j < i; j++) {
            // Each payload byte at position j is XORed with (j*13 mod 256) and with key byte
            // abyte2[(j*7+3) mod 16], then key byte abyte2[j mod 16] is subtracted, with the
            // result kept to 8 bits.
            abyte1[j] = (byte) (((abyte0[j] & 0xff) ^ (j * 13 & 0xff) ^ (abyte2[j * 7 + 3 & 0xf] & 0xff)) - (abyte2[j & 0xf] & 0xff) & 0xff);
        }

        j = 0;
        for (int k = 0; k < i; k++) {
            // 16-bit rolling hash of the decoded bytes: h = (h*31 + byte) mod 65536.
            j = j * 31 + (abyte1[k] & 0xff) & 0xffff;
        }

        // Compared with the trailing two bytes read big-endian; a mismatch returns an empty string
        // instead of throwing.
        if (j != ((abyte0[i] & 0xff) << 8 | abyte0[i + 1] & 0xff)) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8, and an encoding failure also yields an empty
            // string.
            return new String(abyte1, 0, i, "UTF-8");
        } catch (Exception exception) {
            return "";
        }
    }

    public final boolean isDormant() {
        if (guard != guard) {
            int value = guard;
        }
        if (state == constants[11]) {
            return (constants[1] != 0);
        } else {
            return (constants[0] != 0);
        }
    }

    public final boolean isFallenType() {
        if (guard != guard) {
            int value = guard;
        }
        if (stats.level == constants[28])
        {
            return (constants[1] != 0);
        } else {
            return (constants[0] != 0);
        }
    }

    // Packs each group of four chars into one int.
    private static void initConstants()
    {
        if(guard != guard)
        {
            int value = guard;
        }
        String s = constantData;
        // Integer division drops up to three trailing chars. Chars are shifted by 24, 16, 8 and 0
        // and ORed, so four chars with values 0, 0, 1, 2 give 258.
        int j = s.length() / 4;
        constants = new int[j];
        for(int k = 0; k < j; k++)
        {
            constants[k] = s.charAt(k * 4) << 24 |
            s.charAt(k * 4 + 1) << 16 | 
            s.charAt(k * 4 + 2) << 8 | 
            s.charAt(k * 4 + 3);
        }
    }

    public final boolean isLocked()
    {
        if(guard != guard)
        {
            int value = guard;
        }
        // Inclusive range check on stats.level.
        if(constants[26] <= stats.level && stats.level <= constants[27])
        {
            return (constants[1] != 0);
        } else
        {
            return (constants[0] != 0);
        }
    }

    public final Unit2 moveTo(int i)
    {
        if ( guard != guard)
        	{int value = guard;
            }
        // Working on a copy leaves this unit and its labels unchanged; the result is marked
        // refreshed even when the position does not change.
        Unit2 unit2 = copy();
        unit2.refreshed = (constants[1] != 0);
        int j;
        // j is the signed position change; when it is zero, the copy is returned with its effect
        // indexes untouched.
        if ((j = i - unit2.position) == 0)
        {
            return unit2;
        }
        unit2.position = i;
        if(unit2.effects != null)
        {
            for(int k = constants[0]; k < unit2.effects.size(); k++)
            {
                StageLabel stageLabel1 = (StageLabel)unit2.effects.elementAt(k);
                // Each label's stage index selects a step per group, and the label's index moves
                // by the position change times that step; with a change of 3, a label in this
                // first group gains 3 * constants[12]. Branches are tested in order, so a stage
                // index that matches entries in two groups takes the earlier one, and labels in no
                // group are left alone.
                if(stageLabel1.stage.index == constants[2] || stageLabel1.stage.index == constants[3])
                {
                    stageLabel1.index += (j * constants[12]);
                } else
                if(stageLabel1.stage.index == constants[4] || stageLabel1.stage.index == constants[5] || stageLabel1.stage.index == constants[6])
                {
                    stageLabel1.index += (j * constants[7]);
                } else
                if(stageLabel1.stage.index == constants[7] || stageLabel1.stage.index == constants[8] || stageLabel1.stage.index == constants[9] || stageLabel1.stage.index == constants[10] || stageLabel1.stage.index == constants[11] ||  stageLabel1.stage.index == constants[12] || stageLabel1.stage.index == constants[13] || stageLabel1.stage.index == constants[14] || stageLabel1.stage.index == constants[15])
                {
                    stageLabel1.index += (j * constants[25]);
                } else
                if(stageLabel1.stage.index == constants[16] || stageLabel1.stage.index == constants[17] || stageLabel1.stage.index == constants[18] || stageLabel1.stage.index == constants[19] || stageLabel1.stage.index == constants[20] || stageLabel1.stage.index == constants[21])
                {
                    stageLabel1.index += (j * constants[24]);
                } else
                if(stageLabel1.stage.index == constants[22])
                {
                    stageLabel1.index += (j * constants[23]);
                }
            }

        }
        return unit2;
    }

    public final boolean isSpecialState()
    {
        if ( guard != guard)
        {
        	int value = guard;
        }
        // Any of four table-entry states selects the constants[1]-derived result.
        if(state == constants[25] || state == constants[23] || state == constants[30] || state == constants[31])
        {
            return (constants[1] != 0);
        } else
        {
            return (constants[0] != 0);
        }
    }

    public final boolean isBasic()
    {
        if(guard != guard)
        {
            int value = guard;
        }
        // Inclusive from literal 0 up to constants[12].
        if(stats.level >= 0 && stats.level <= constants[12])
        {
            return (constants[1] != 0);
        } else
        {
            return (constants[0] != 0);
        }
    }

    private static void initStrings()
    {
        if(guard != guard)
        {
            int value = guard;
        }
        // timeZoneId comes from its own encoded array and is used later by getDateString.
        timeZoneId = decodeString(new byte[] {
        });
        // Encoded form of the text whose chars become the constants table; decodeString checks its
        // trailing checksum.
        byte[] b = new byte [172];
	  	b[0] = -75;
      	b[1] = 79;
      	b[2] = -59;
      	b[4] = -115;
      	b[5] = 125;
      	b[6] = 38;
      	b[7] = -121;
      	b[8] = -94;
      	b[9] = 100;
      	b[10] = 14;
      	b[11] = -39;
      	b[12] = -25;
      	b[13] = 4;
      	b[14] = 79;
      	b[15] = -41;
      	b[16] = 101;
      	b[17] = -97;
      	b[18] = 53;
      	b[19] = -56;
      	b[20] = -67;
      	b[21] = 45;
      	b[22] = 118;
      	b[23] = -1;
      	b[24] = -14;
      	b[25] = 84;
      	b[26] = -34;
      	b[27] = 26;
      	b[28] = 23;
      	b[29] = -44;
      	b[30] = 127;
      	b[31] = -104;
      	b[32] = 21;
      	b[33] = -17;
      	b[34] = 101;
      	b[35] = -5;
      	b[36] = 109;
      	b[37] = -35;
      	b[38] = -122;
      	b[39] = 40;
      	b[40] = -62;
      	b[41] = 4;
      	b[42] = -82;
      	b[43] = 96;
      	b[44] = 71;
      	b[45] = -28;
      	b[46] = -81;
      	b[47] = 108;
      	b[48] = -59;
      	b[49] = 63;
      	b[50] = 85;
      	b[51] = -81;
      	b[52] = 29;
      	b[53] = -115;
      	b[54] = -42;
      	b[55] = 7;
      	b[56] = 18;
      	b[57] = -12;
      	b[58] = 126;
      	b[59] = -75;
      	b[60] = 119;
      	b[61] = -76;
      	b[62] = -33;
      	b[63] = 50;
      	b[64] = -11;
      	b[65] = 15;
      	b[66] = -123;
      	b[67] = 85;
      	b[68] = -51;
      	b[69] = -67;
      	b[70] = -26;
      	b[71] = 82;
      	b[72] = 98;
      	b[73] = -92;
      	b[74] = 78;
      	b[75] = -114;
      	b[76] = -89;
      	b[77] = 68;
      	b[78] = 15;
      	b[79] = 6;
      	b[80] = -91;
      	b[81] = 95;
      	b[82] = -11;
      	b[83] = -7;
      	b[84] = -3;
      	b[85] = 109;
      	b[86] = 54;
      	b[87] = -82;
      	b[88] = -78;
      	b[89] = -108;
      	b[90] = 30;
      	b[91] = -41;
      	b[92] = -41;
      	b[93] = 20;
      	b[94] = 63;
      	b[95] = -61;
      	b[96] = 85;
      	b[97] = -81;
      	b[98] = 37;
      	b[99] = 98;
      	b[100] = -57;
      	b[101] = 29;
      	b[102] = 70;
      	b[103] = -28;
      	b[104] = -103;
      	b[105] = 68;
      	b[106] = -18;
      	b[107] = 55;
      	b[108] = 42;
      	b[109] = 36;
      	b[110] = 111;
      	b[111] = -66;
      	b[112] = 38;
      	b[113] = -1;
      	b[114] = 21;
      	b[115] = -16;
      	b[116] = -125;
      	b[117] = -51;
      	b[118] = -106;
      	b[119] = -44;
      	b[120] = -52;
      	b[121] = 52;
      	b[122] = -66;
      	b[123] = 103;
      	b[124] = 51;
      	b[125] = -12;
      	b[126] = -97;
      	b[127] = 110;
      	b[128] = -20;
      	b[129] = -49;
      	b[130] = 69;
      	b[131] = -128;
      	b[132] = -22;
      	b[133] = -3;
      	b[134] = -90;
      	b[135] = 4;
      	b[136] = 6;
      	b[137] = -28;
      	b[138] = -114;
      	b[139] = 87;
      	b[140] = 71;
      	b[141] = -124;
      	b[142] = -49;
      	b[143] = 94;
      	b[144] = 61;
      	b[145] = 31;
      	b[146] = -75;
      	b[147] = 80;
      	b[148] = -13;
      	b[149] = -83;
      	b[150] = -10;
      	b[151] = 116;
      	b[152] = -74;
      	b[153] = -44;
      	b[154] = 94;
      	b[155] = -121;
      	b[156] = 98;
      	b[157] = 17;
      	b[158] = -72;
      	b[159] = 67;
      	b[160] = -44;
      	b[161] = -88;
      	b[162] = -92;
      	b[163] = 35;
      	b[164] = -82;
      	b[165] = 93;
      	b[166] = 6;
      	b[167] = -92;
      	b[168] = 28;
      	b[169] = 31;
      	b[170] = -22;
      	b[171] = 21;
        // If the checksum fails, constantData is an empty string and initConstants then builds a
        // zero-length table.
        constantData = decodeString(b);
        
    }

    public final int countEffectsOfType(int i)
    {
        if ( guard != guard)
        	{int value = guard;
            }
        // The count starts from entry 0 of the table, and each matching label adds one.
        int j = constants[0];
        if(effects != null)
        {
            for(int k = constants[0]; k < effects.size(); k++)
            {
                StageLabel stageLabel = (StageLabel)effects.elementAt(k);
                // Matches on stage.group, whereas hasEffectOfType matches on stage.index.
                if(stageLabel != null && stageLabel.stage.group == i)
                {
                    j++;
                }
            }

        }
        return j;
    }

}
