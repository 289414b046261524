/*
 * Starts a game session once the socket connection is up. startGame either forwards a pending
 * request or splits the session key into GameMidlet's parallel server arrays, then saves that
 * list, loads and syncs save data, opens storage and shows the main screen. If the connection is
 * invalid or the key is empty, it shows an error instead. Static strings and numberTable are
 * filled in the static initializer, so every method depends on that step having run first.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * 游戏启动器类。
 * <p>
 * 负责游戏启动流程中的操作，包括：
 * <ul>
 *   <li>发送服务器请求（忽略异常）</li>
 *   <li>解析会话密钥中的服务器列表并初始化游戏数据</li>
 *   <li>重置待处理参数后重新启动</li>
 * </ul>
 *
 * <p>类中的字符串常量与整数常量以编码形式保存，在类初始化阶段通过
 * {@code decodeString()} 解码。</p>
 */
public class Launcher implements Runnable
{
    /** 全局单例实例 */
    public static Launcher instance = new Launcher();

    /** 待处理的请求地址，由 startGame() 读取 */
    public static String pendingUrl = null;

    /** 待处理的请求参数，与 pendingUrl 配合使用 */
    public static String pendingParam = null;

    /** 信息字符串，初始为 null */
    public static String lastInfo = null;

    /** 错误信息字符串，初始为 null */
    public static String lastError = null;

    /**
     * 类加载时初始化所有编码的字符串常量及整数常量。
     */
    static
    {
        // Must run before initNumberTable, which reads numberData; in the other order numberData
        // would still be null.
        initStrings();

        initNumberTable();
    }

    /**
     * 发送服务器请求，出错时静默忽略。
     *
     * <p>调用 {@link GameState#request(String, Button)}，请求地址为
     * {@link #requestUrl}，结果由传入的按钮对象处理。</p>
     */
    public void sendRequest()
    {
        // Any exception from the request is swallowed, so the caller never sees a failure; the
        // result is handled through the Button built with the default handler and action
        // numberTable[5].
        try
        {
            // 发送请求，结果由按钮回调处理
            GameState.request(requestUrl, new Button("", GameState.defaultHandler, numberTable[5], null));
        }
        catch (Exception ex)
        {
            /** 忽略异常 */
        }
    }

    /**
     * 由前缀、账户标题和后缀拼接设备标识字符串并包装为字节缓冲区。
     *
     * <p>结果不会被使用，随后总会抛出并捕获 NullPointerException。</p>
     */
    public void sendDeviceId()
    {
        try
        {
            // 构建设备标识（前缀 + 标题 + 分隔符 + null + 后缀）
            String s = bufferPrefix + AccountScreen.title + "-" + null + bufferSuffix;

            // 按指定字符集转换为字节数组
            byte[] bytes = s.getBytes(charsetName);
            ByteBuffer buffer = ByteBuffer.wrap(bytes);

            throw new NullPointerException();
        }
        catch (Exception ex)
        {
            /** 忽略异常 */
        }
    }

    /**
     * 应用会话数据并启动游戏。
     *
     * <p>启动流程：</p>
     * <ol>
     *   <li>若存在待处理地址，则发送该请求并返回</li>
     *   <li>否则解析会话密钥中以逗号分隔的条目，填充
     *       {@link GameMidlet} 中的服务器数组</li>
     *   <li>保存服务器列表并加载、同步保存数据</li>
     *   <li>加载所选关卡并初始化 RMS 记录存储</li>
     *   <li>进入游戏</li>
     * </ol>
     *
     * <p>会话密钥字符串格式如下（第五个字段可选）：</p>
     * <pre>
     * "f0:f1:f2:f3[:f4],f0:f1:f2:f3[:f4],..."
     * </pre>
     */
    public static void startGame()
    {
        // 检查连接状态与会话密钥
        if (SocketRequester.valid
                && SocketRequester.sessionKey != null
                && !SocketRequester.sessionKey.isEmpty())
        {
            // A pending URL takes priority: this branch sends it and returns without parsing
            // servers or entering the game.
            if (pendingUrl != null && pendingUrl.length() > 0)
            {
                String url = pendingUrl;
                if (pendingParam != null && pendingParam.length() > 0)
                {
                    // For pendingUrl "a" and pendingParam "b" the request becomes "a" + separator
                    // + "b"; a null or empty param sends the URL alone.
                    url = url + separator + pendingParam;
                }
                GameState.request(url, new Button("", GameState.defaultHandler, Verifier.infoType, null));
                return;
            }
            String sessionKey = SocketRequester.sessionKey;
            // Cleared before parsing, so they stay reset even when parsing fails below.
            GameScreen2.version = "";
            GameState.activeScreen = null;
            try
            {
                // 第一步：以逗号拆分服务器条目
                String[] data = CommandProcessor.split(sessionKey, ",");

                // 按服务器数量初始化各数组
                GameMidlet.serverNames = new String[data.length];
                // All six arrays are parallel and indexed by the entry's position in the comma
                // list.
                GameMidlet.serverAddresses = new String[data.length];
                GameMidlet.serverIds = new short[data.length];
                GameMidlet.serverTypes = new byte[data.length];
                GameMidlet.serverOrder = new int[data.length];     // 默认等于索引
                GameMidlet.serverStates = new byte[data.length];

                // 第二步：逐一解析每个服务器条目
                for (int i = numberTable[0]; i < data.length; i++)
                {
                    // 去除每条数据两端的空格，然后以冒号分隔
                    String[] entry = CommandProcessor.split(data[i].trim(), ":");
                    // Fields are picked by indices from numberTable; a missing field or a
                    // non-numeric or out-of-range id or type throws, and the catch below reports
                    // it.
                    GameMidlet.serverNames[i] = entry[numberTable[0]];
                    GameMidlet.serverAddresses[i] = entry[numberTable[1]];
                    GameMidlet.serverIds[i] = Short.parseShort(entry[numberTable[2]]);
                    GameMidlet.serverTypes[i] = Byte.parseByte(entry[numberTable[3]]);

                    // 可选字段：若有则解析，否则取默认值
                    GameMidlet.serverStates[i] = entry.length > numberTable[4]
                            ? Byte.parseByte(entry[numberTable[4]])
                            : (byte) numberTable[0];
                    // Display order starts as the identity permutation: entry i at position i.
                    GameMidlet.serverOrder[i] = i;
                }

                // 第三步：持久化服务器列表并加载游戏数据
                GameMidlet.saveNetList();
                SaveData.load();
                SaveData.syncWithMidlet();

                // 第四步：加载所选关卡数据并初始化游戏存储
                StageSelectScreen.loadSelectedLevel();
                RMS.open();

                // 第五步：进入游戏
                GameState.initGame();
                GameState.mainScreen.show();
                return;
            }
            catch (Exception ex)
            {
                // 初始化过程中发生异常，显示错误信息
                GameState.showError(errorPrefix + ex.getMessage());
                // The message is errorPrefix followed by ex.getMessage(); string concatenation
                // turns a null message into the text "null".
                return;
            }
        }
        // 连接无效或会话密钥缺失，显示错误状态
        String msg = SocketRequester.statusMessage;
        // A null or empty status message falls back to defaultMessage.
        if (msg == null || msg.isEmpty())
        {
            msg = defaultMessage;
        }
        GameState.showError(msg);
    }

    /**
     * 重置待处理连接信息并重新启动游戏。
     */
    public static void resetPending()
    {
        // Clearing both pending fields makes the next startGame skip the pending-request branch
        // and take the server-list path when the connection is valid.
        pendingUrl = null;
        pendingParam = null;
        startGame();
    }

    /**
     * 对编码的字节数组进行解码。
     *
     * <p>末尾两个字节为校验和；校验失败或解码出错时返回空字符串。</p>
     *
     * @param encoded 编码后的字节数组
     * @return 解码后的明文字符串
     */
    private static String decodeString(byte[] encoded)
    {
        // The last two bytes hold a big-endian checksum, and the body is every byte before them.
        // Each body byte is XORed with the low byte of i*13 and a key byte, and then a second key
        // byte is subtracted modulo 256.
        int length = encoded.length - 2;
        byte[] bytes = new byte[length];
        byte[] xorKey = new byte[]{};
        for (int i = 0; i < length; i++)
            bytes[i] = (byte)((encoded[i] & 0xFF ^ (i * 13) & 0xFF
                    ^ xorKey[(i * 7 + 3) & 0xF] & 0xFF)
                    - (xorKey[i & 0xF] & 0xFF) & 0xFF);
        int checksum = 0;
        // A rolling hash kept to 16 bits: checksum = (checksum*31 + byte) mod 65536.
        for (int i = 0; i < length; i++)
            checksum = checksum * 31 + (bytes[i] & 0xFF) & 0xFFFF;
        // Example: decoded bytes {1, 2} give 1, then 1*31+2 = 33, so the trailing bytes must be
        // 0x00, 0x21.
        int expected = ((encoded[length] & 0xFF) << 8)
                | (encoded[length + 1] & 0xFF);
        // A mismatch returns an empty string rather than throwing.
        if (checksum != expected)
        {
            return "";
        }
        try
        {
            return new String(bytes, 0, length, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    /** 数字常量解码表 */
    private static int[] numberTable;

    /** 从编码字节数组解码后存储 */
    private static String numberData;

    /**
     * 将 {@link #numberData} 中的数字字符串解析为 {@link #numberTable}。
     */
    private static void initNumberTable()
    {
        String data = numberData;
        // Four chars form one big-endian int; for example, chars 0, 0, 1, 2 give 258. Any leftover
        // chars beyond a multiple of four are ignored.
        int count = data.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++)
        {
            // 每 4 个字符编码一个 32 位整数
            numberTable[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
        }
    }

    /**
     * These constants are assigned only by initStrings during class initialization.
     */
    private static String bufferPrefix;
    private static String bufferSuffix;
    private static String charsetName;
    private static String defaultMessage;
    private static String separator;
    private static String errorPrefix;
    private static String requestUrl;

    /**
     * 初始化本类所有编码的字符串常量。
     */
    private static void initStrings()
    {
        bufferPrefix = decodeString(new byte[]{});

        bufferSuffix = decodeString(new byte[]{});

        charsetName = decodeString(new byte[]{});

        defaultMessage = decodeString(new byte[]{});

        separator = decodeString(new byte[]{});

        errorPrefix = decodeString(new byte[]{});

        requestUrl = decodeString(new byte[]{});

        numberData = decodeString(new byte[]{});
    }

    /**
     * run has an empty body, so running a Launcher as a Runnable does nothing.
     */
    @Override
    public void run()
    {
    }
}
