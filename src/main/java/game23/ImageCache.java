package game23;

import javax.microedition.lcdui.Image;

/**
 * Кэш изображений:
 * - память (ValueMap imageCache)
 * - RMS
 * - загрузка по собранному пути
 * - запрос через PacketSender
 */
public final class ImageCache
{
    // === Cache Storage ===
    public static ValueMap imageCache;
    public static ValueMap pendingCache;

    // === Зашифрованные строки ===
    private static String rmsPrefix;       // префикс ключа RMS
    private static String urlPrefix;       // начало пути загрузки
    private static String urlSuffix;       // конец пути загрузки
    private static String tableSource;     // источник для intTable

    // === Числовые константы ===
    private static int[] intTable;

    // === Непрозрачный предикат (условие всегда ложно) ===
    private static int opaqueInt;

    // ======================== Static Initialization ========================
    static
    {
        initStrings();   // Расшифровка строк
        initIntTable();  // Расшифровка intarray
        imageCache = new ValueMap();
        pendingCache = new ValueMap();
    }

    // ======================== Public API ========================

    /**
     * Получает изображение по ID:
     * 1. ValueMap cache
     * 2. RMS storage
     * 3. загрузка по пути (не чаще раза в 10 секунд)
     * 4. запрос через PacketSender
     *
     * @param id - уникальный ID изображения
     * @return Frame2 из кэша или null при ошибке
     */
    public static Frame2 getImage(short id)
    {
        if (opaqueInt != opaqueInt) {
            int copy = opaqueInt;
        }

        try
        {
            // === 1. Проверка in-memory cache ===
            Frame2 entry;

            // Если нашли и изображение уже загружено → возвращаем
            if ((entry = (Frame2) imageCache.get(String.valueOf(id))) != null && (entry == null || entry.image != null))
            {
                System.currentTimeMillis();
            }
            else
            {
                // Создаем новый entry если не было
                if (entry == null)
                {
                    entry = new Frame2();
                    imageCache.put(String.valueOf(id), entry);
                }

                // === 2. Загрузка из RMS ===
                entry.image = Hasher.decode(RMS.read(rmsPrefix.concat(String.valueOf(id))));

                // Не более одной попытки за 10 секунд
                if (entry.image == null && System.currentTimeMillis() / 1000L - entry.timestamp > 10L)
                {
                    entry.timestamp = (int)(System.currentTimeMillis() / 1000L);

                    // === 3. Загрузка по пути: urlPrefix + id + urlSuffix ===
                    if (id >= 0)
                    {
                        String url = new StringBuilder(urlPrefix)
                                .append(id)
                                .append(urlSuffix)
                                .toString();

                        entry.image = GameScreen.loadImage(url);
                    }

                    // === 4. Запрос изображения через PacketSender ===
                    if (entry.image == null && Config.getInstance().isBusy())
                    {
                        PacketSender.getInstance().sendShortC(id);
                        entry.timestamp = (int)(System.currentTimeMillis() / 1000L);
                    }

                    System.currentTimeMillis();
                }
            }

            return entry;

        }

        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Сохраняет изображение в кэш (ValueMap).
     *
     * @param id - ID изображения
     * @param data - raw байты изображения
     */
    public static void storeImage(short id, byte[] data)
    {
        if (opaqueInt != opaqueInt) {
            int copy = opaqueInt;
        }

        try
        {
            // === Получить или создать entry в кэше ===
            Frame2 entry = (Frame2)imageCache.get(String.valueOf(id));

            if (entry == null)
            {
                entry = new Frame2();
            }

            imageCache.put(String.valueOf(id), entry);

            // === Декодировать изображение ===
            if (data.length > 0)
            {
                // Декодировать raw байты в Image
                entry.image = Image.createImage(data, intTable[0], data.length);
            }
            else
            {
                // Пустой буфер → обновляем timestamp
                entry.timestamp = (int)(System.currentTimeMillis() / 1000L);
            }

            System.currentTimeMillis();
            return;
        }
        catch (Exception e)
        {
            return;
        }
    }

    // ======================== String Decryption ========================

    /**
     * Расшифровывает строковые константы класса.
     */
    private static void initStrings()
    {
        if (opaqueInt != opaqueInt) {
            int copy = opaqueInt;
        }

        rmsPrefix = decryptString(new byte[]{});

        urlPrefix = decryptString(new byte[]{});

        urlSuffix = decryptString(new byte[]{});

        byte[] tableData = new byte[]{111, 11, 62, -6, 0, 0};
        tableSource = decryptString(tableData);
    }

    // ======================== Intarray Processing ========================

    /**
     * Заполняет intTable из tableSource.
     * Каждые 4 символа склеиваются в один int.
     */
    private static void initIntTable()
    {
        if (opaqueInt != opaqueInt) {
            int copy = opaqueInt;
        }

        String tableStr = tableSource;
        int rows = tableStr.length() / 4 ;

        intTable = new int[rows];

        for (int i = 0; i < rows; i++)
        {
            // Склеить 4 символа в один int (big-endian)
            intTable[i] = (tableStr.charAt(i * 4) << '\030' |     // старший
                    tableStr.charAt(i * 4 + 1) << '\020' |
                    tableStr.charAt(i * 4 + 2) << '\b' |
                    tableStr.charAt(i * 4 + 3));                 // младший
        }
    }

    /**
     * Дешифрует массив байтов по XOR с ключом.
     * Контрольная сумма в последних 2 байтах.
     *
     * @param encData зашифрованный массив (payload + 2-байт checksum)
     * @return расшифрованная строка UTF-8 или "" при ошибке
     */
    private static String decryptString(byte[] encData)
    {
        if (opaqueInt != opaqueInt) {
            int copy = opaqueInt;
        }

        int payloadLen = encData.length - 2;
        byte[] data = new byte[payloadLen];
        byte[] key = {};

        // === Расшифровка ===
        for (int i = 0; i < payloadLen; i++)
        {
            // Позиционный XOR, XOR с ключом, затем вычитание байта ключа
            data[i] = (byte) (((encData[i] & 0xFF) ^
                    (i * 13 & 0xFF) ^
                    (key[(i * 7 + 3) & 0x0F] & 0xFF)) -
                    (key[i & 0x0F] & 0xFF) & 0xFF);
        }

        // === Вычисление контрольной суммы ===
        int checksum = 0;
        for (int i = 0; i < payloadLen; i++)
        {
            checksum = (checksum * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }

        // === Проверка контрольной суммы ===
        int expectedChecksum = ((encData[payloadLen] & 0xFF) << 8) |
                (encData[payloadLen + 1] & 0xFF);

        if (checksum != expectedChecksum)
        {
            return "";  // контрольная сумма не совпала
        }

        // === Декодирование UTF-8 ===
        try
        {
            return new String(data, 0, payloadLen, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
