/*
 * Keeps one set of page data (a current index, an int array of pages and an enabled flag) in
 * static fields, persists it to RMS records and starts a page Screen from it. The static
 * initializer decodes the keys and the int table, then fills in defaults and reads the stored
 * flag. load reads the data record back, store validates new values, assigns them and writes both
 * records through save, and startPage checks the state before making a new Screen the current
 * activity. A second group of accessors returns cached override values instead of Settings2 fields
 * whenever usesOverride holds.
 */
package game19;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class PageState
{
    private static boolean active;
    private static boolean overridden;
    private static boolean ready;
    private static boolean hasData;
    private static int value;
    private static int[] cachedValues;
    /**
     * Filled by initConstants from packedConstants; almost every branch, default array and flag
     * test below reads slots 0 to 3 of it.
     */
    private static int[] constants;
    private static String packedConstants;
    private static String flagKey;
    private static String dataKey;
    private static String noDataMessage;
    private static String pageErrorKey;
    private static String resetMessage;

    public static int currentIndex;
    public static int[] pages;
    public static boolean enabled;

    static
    {
        // initStrings must run first because initConstants reads packedConstants, and both must
        // finish before any line below reads constants or the RMS keys.
        initStrings();
        initConstants();

        currentIndex = constants[2];

        {
            int[] routes = new int[constants[0]];
            routes[constants[1]] = constants[2];
            pages = routes;
        }

        hasData = constants[0] != 0;
        // readFlag looks up the record under flagKey, so it depends on initStrings having set that
        // key.
        enabled = readFlag();
        active = constants[1] != 0;
        ready = constants[1] != 0;
        overridden = constants[1] != 0;

        {
            int[] values = new int[constants[0]];
            values[constants[1]] = constants[2];
            cachedValues = values;
        }

        value = constants[1];
    }

    public static boolean isFlagged()
    {
        // When the override is not in use, or ready is clear, the answer comes from Unit.zModeP.
        return usesOverride() && ready
            ? (constants[0] != 0)
            : Unit.zModeP;
    }

    public static void setValue(int value)
    {
        // setValue and getValue test the same condition, so a write followed by a read lands on
        // the same store, provided active, overridden and the activity stay unchanged in between.
        if (usesOverride() && overridden)
        {
            PageState.value = value;
        }
        else
        {
            Settings2.frameCount = value;
        }
    }

    public static int[] getValues()
    {
        return usesOverride() && overridden
            ? cachedValues
            : Settings2.rowCounts;
    }

    public static int getValue()
    {
        return usesOverride() && overridden
            ? value
            : Settings2.frameCount;
    }

    public static boolean isReady()
    {
        return usesOverride() && overridden
            ? (constants[0] != 0)
            : Settings2.bgmOn;
    }

    public static void reset()
    {
        // Each of the three flags gets the value constants[1] != 0, and a new default array
        // replaces any array that restore shared.
        active = constants[1] != 0;
        ready = constants[1] != 0;
        overridden = constants[1] != 0;

        {
            int[] values = new int[constants[0]];
            values[constants[1]] = constants[2];
            cachedValues = values;
        }

        value = constants[1];
    }

    public static void restore()
    {
        int[] saved = pages;

        // The pages array is used only when it has more than constants[0] entries; otherwise the
        // state falls back to the reset defaults.
        if (saved == null || saved.length <= constants[0])
        {
            reset();
        }
        else
        {
            active = constants[0] != 0;
            ready = constants[0] != 0;
            overridden = constants[0] != 0;
            // This is an assignment of the reference, not a copy, so later changes to elements of
            // pages also show through getValues.
            cachedValues = saved;
            value = constants[1];
        }
    }

    // The override values apply only while active and a Screen2 is shown.
    private static boolean usesOverride()
    {
        // Every override-aware accessor checks this first, so clearing active or switching to
        // another activity makes them all fall back to Settings2 at once.
        return active && Settings2.activity instanceof Screen2
            ? (constants[0] != 0)
            : (constants[1] != 0);
    }

    public static void load()
    {
        // A missing record leaves every field as it was.
        byte[] data = RMS.read(dataKey);

        if (data == null)
        {
            return;
        }

        try
        {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);

            // The record layout is currentIndex, count, count ints, then the enabled boolean; save
            // writes the same order, so the two methods must change together.
            currentIndex = dis.readInt();

            int count = dis.readInt();

            // A count outside 0..constants[3] returns early, and currentIndex has already been
            // overwritten by then; the bound also keeps corrupt data from sizing the array.
            if (count < 0 || count > constants[3])
            {
                return;
            }

            pages = new int[count];

            for (int i = constants[1]; i < count; i++)
            {
                pages[i] = dis.readInt();
            }

            enabled = dis.readBoolean();
            hasData = constants[0] != 0;

            dis.close();
            bais.close();
        }
        catch (Exception e)
        {
            // Ignore
        }
    }

    private static void save()
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeInt(currentIndex);
            dos.writeInt(pages.length);

            for (int i = constants[1]; i < pages.length; i++)
            {
                dos.writeInt(pages[i]);
            }

            dos.writeBoolean(enabled);
            dos.flush();

            byte[] data = baos.toByteArray();

            RMS.write(dataKey, data);
            // readFlag later compares the byte at index constants[1] of this record with
            // constants[0].
            RMS.writeValue(flagKey, enabled ? constants[0] : constants[2]);

            dos.close();
            baos.close();
        }
        catch (Exception e)
        {
            // Ignore
        }
    }

    private static boolean readFlag()
    {
        byte[] data = RMS.read(flagKey);

        if (data == null)
        {
            // With no flag record, the result is constants[0] != 0.
            return constants[0] != 0;
        }

        return data[constants[1]] == constants[0];
    }

    public static void startPage()
    {
        if (!hasData)
        {
            Settings2.showMessage(noDataMessage);
            return;
        }

        // The index value constants[2] passes without a lookup; any other index must pass
        // isValidIndex.
        if (currentIndex != constants[2] && !isValidIndex(currentIndex))
        {
            Settings2.showMessage(pageErrorKey);
            return;
        }

        if (Settings2.alarmOn)
        {
            Settings2.alarmOn = constants[1] != 0;
            Settings2.showMessage(resetMessage);
        }

        // The screen is prepared before it becomes Settings2.activity.
        Screen screen = new Screen();
        screen.prepare();
        Settings2.activity = screen;
    }

    public static boolean isValidIndex(int index)
    {
        // An index counts as out of range when Flags.entries is null or the index is not in
        // 0..length-1; those cases return constants[1] != 0.
        return Flags.entries == null || index < 0 || index >= Flags.entries.length
            ? (constants[1] != 0)
            : (constants[0] != 0);
    }

    public static int[] parseIntList(String text)
    {
        if (text == null)
        {
            int[] empty = new int[constants[0]];
            empty[constants[1]] = constants[2];
            return empty;
        }

        text = text.trim();

        if (text.length() == 0)
        {
            int[] empty = new int[constants[0]];
            empty[constants[1]] = constants[2];
            return empty;
        }

        String[] parts = Settings2.split(text, ",");
        int[] result = new int[parts.length];

        for (int i = constants[1]; i < parts.length; i++)
        {
            // A piece that is not an integer after trimming makes Integer.parseInt throw
            // NumberFormatException, which reaches the caller.
            result[i] = Integer.parseInt(parts[i].trim());
        }

        return result;
    }

    public static boolean store(int index, int[] values, boolean flag)
    {
        // An invalid index returns before any field changes and before anything is saved.
        if (index != constants[2] && !isValidIndex(index))
        {
            return constants[1] != 0;
        }

        if (values == null || values.length == 0)
        {
            values = new int[constants[0]];
            values[constants[1]] = constants[2];
        }

        currentIndex = index;
        // The caller's array is stored by reference, so changing it afterwards changes pages
        // without saving.
        pages = values;
        enabled = flag;
        hasData = constants[0] != 0;
        save();

        return constants[0] != 0;
    }

    // Unpacks four chars of packedConstants into each int.
    private static void initConstants()
    {
        String packed = packedConstants;
        // Any leftover chars past the last full group of four are ignored.
        int count = packed.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++)
        {
            int b0 = packed.charAt(i * 4);
            int b1 = packed.charAt(i * 4 + 1);
            int b2 = packed.charAt(i * 4 + 2);
            int b3 = packed.charAt(i * 4 + 3);
            // The four chars form one big-endian int; for example, the chars 0x00, 0x00, 0x01,
            // 0x02 give 258.
            constants[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }

    private static void initStrings()
    {
        flagKey = decodeString(new byte[] {});
        dataKey = decodeString(new byte[] {});
        noDataMessage = decodeString(new byte[] {});
        pageErrorKey = decodeString(new byte[] {});
        resetMessage = decodeString(new byte[] {});
        packedConstants = decodeString(new byte[] {0x68, (byte)0xC6, (byte)0xF8, (byte)0xEE, 0x73,
            (byte)0xAA, (byte)0x9C, (byte)0x8E, (byte)0x9D, (byte)0xB7, 0x55, (byte)0xDC,
            (byte)0xD2, (byte)0xBA, 0x00, 0x61, (byte)0xB8, 0x16, 0x08, 0x7D, 0x1D, (byte)0xB1});
    }

    private static String decodeString(byte[] data)
    {
        // The last two bytes hold a big-endian checksum, and the payload is everything before
        // them.
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] pad = new byte[] {};

        for (int i = 0; i < length; i++)
        {
            int b = data[i] & 0xFF;
            int k = i * 13 & 0xFF;
            int p1 = pad[(i * 7 + 3) & 0x0F] & 0xFF;
            int p2 = pad[i & 0x0F] & 0xFF;
            // Each byte is XORed with the low byte of i*13 and with one pad byte; a second pad
            // byte is then subtracted, modulo 256.
            result[i] = (byte)(((b ^ k ^ p1) - p2) & 0xFF);
        }

        int checksum = 0;

        for (int i = 0; i < length; i++)
        {
            // Uses a base-31 rolling hash kept to 16 bits; for the payload {1, 2} it gives 0*31+1
            // = 1, then 1*31+2 = 33.
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);

        if (checksum != expected)
        {
            // A checksum mismatch, like a decoding exception, yields an empty string instead of
            // throwing.
            return "";
        }

        try
        {
            return new String(result, 0, length, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
