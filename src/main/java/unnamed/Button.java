package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 交互式按钮 UI 组件。
 * <p>
 * Button 表示屏幕上一个矩形可点击区域。
 * 每个按钮封装：
 * <ul>
 *   <li>显示的文本标签（或图标）</li>
 *   <li>Numeric action ID used for dispatching logic</li>
 *   <li>Optional data payload passed to the action handler</li>
 *   <li>Optional {@link Handler2} callback (if null, dispatches to {@code World.current()})</li>
 *   <li>Position and size in screen coordinates</li>
 * </ul>
 * <p>
 * <h3>交互流程</h3>
 * <ol>
 *   <li>{@link #handleTap()} 验证点击命中位置。</li>
 *   <li>If valid, {@link #dispatchAction()} is called, which invokes the listener
 *       or {@code World.current().handleAction}.</li>
 *   <li>The global touch flag and the selection state are then cleared.</li>
 * </ol>
 */
public final class Button
{
    /** 按钮上显示的文本标签 */
    public String text;

    /** 整数动作 ID，大于 0 时才会分发 */
    public int action;

    /** 可选处理器。若为 null 则回退到 World.current().handleAction()。 */
    public Handler2 listener;

    /** 点击时传递给处理器的任意 payload 对象 */
    public Object data;

    /** 屏幕 X 坐标 */
    public int x = numberTable[0];

    /** 屏幕 Y 坐标 */
    public int y = numberTable[0];

    /** 按钮宽度（像素）。默认为 PaintableScreen 的标准瓦片宽度。 */
    public int width = PaintableScreen.tileWidth;

    /** 按钮高度（像素）。默认为底部栏高度。 */
    public int height = PaintableScreen.bottomOffset;

    /**
     * 光标当前悬停在此按钮上时为 true（控制高亮渲染）。
     */
    public boolean selected = numberTable[0] != 0;

    /**
     * 可选图标，若设置则在渲染时替代文本标签。
     */
    public Image icon;

    /**
     * 备用图标。
     */
    private Image alternateIcon;

    /**
     * 备用图像。
     */
    private Image fallbackImage;

    /**
     * 子标签数组。
     */
    public String[] labels;

    /**
     * 创建一个带自定义位置和动作的按钮。
     *
     * @param text      按钮标签
     * @param listener  点击处理器（null → 调用 World.current().handleAction）
     * @param action    动作 ID
     * @param data      payload 对象
     * @param x         屏幕 X 坐标
     * @param y         屏幕 Y 坐标
     */
    public Button(
            String text,
            Handler2 listener,
            int action,
            Object data,
            int x,
            int y)
    {
        this.text = text;
        this.action = action;
        this.listener = listener;
        this.data = data;
        this.x = x;
        this.y = y;
        this.width = PaintableScreen.tileWidth;
        this.height = PaintableScreen.bottomOffset;
        this.fallbackImage = null;
        this.alternateIcon = null;
    }

    /**
     * 创建一个带默认位置和动作的按钮。
     *
     * @param text      按钮标签
     * @param listener  点击处理器（null → 调用 World.current().handleAction）
     * @param action    动作 ID
     * @param data      payload 对象
     */
    public Button(
            String text,
            Handler2 listener,
            int action,
            Object data)
    {
        this.text = text;
        this.action = action;
        this.listener = listener;
        this.data = data;
    }

    /**
     * 构造函数：(text, action, data)。
     *
     * @param text      按钮标签
     * @param action    动作 ID
     * @param data      payload 对象
     */
    public Button(String text, int action, Object data)
    {
        this.text = text;
        this.action = action;
        this.data = data;
    }

    /**
     * 构造函数：(text, action)。
     *
     * @param text      按钮标签
     * @param action    动作 ID
     */
    public Button(String text, int action)
    {
        this.text = text;
        this.action = action;
    }

    /**
     * 构造函数：(text, action, x, y)。
     * <p>
     * 第二个参数为动作 ID。
     *
     * @param text      按钮标签
     * @param action    动作 ID
     * @param x         X coordinate
     * @param y         Y coordinate
     */
    public Button(String text, int action, int x, int y)
    {
        this.text = text;
        this.action = action;
        this.x = x;
        this.y = y;
    }

    /**
     * 处理命中测试与动作分发。
     * 坐标为正且 {@link #isInBounds()} 成立时，
     * fires the action callback and clears the touch flag.
     */
    public final void handleTap()
    {
        if (this.x > 0
                && this.y > 0
                && this.isInBounds())
        {
            this.dispatchAction();
            GameState.touchActive = numberTable[0] != 0;
            this.selected = numberTable[0] != 0;
        }
    }

    /**
     * 通过处理器或回退到场景访问器分发动作。
     * 若设置了 {@link #listener}，使用它；否则，
     * 委托给 {@code World.current().handleAction(action, data)}。
     */
    public final void dispatchAction()
    {
        if (this.action > 0)
        {
            if (this.listener != null)
            {
                this.listener.handle(this.action, this.data);
            }
            else
            {
                World.current().handleAction(this.action, this.data);
            }
        }
    }

    /**
     * 将指针位置与扩展后的按钮边界矩形比较来执行命中检测。
     * <p>
     * 同时更新 {@code selected} 以反映当前的悬停状态。
     *
     * @return 若指针在区域内且点击完成则为 true
     */
    public final boolean isInBounds()
    {
        this.selected = numberTable[0] != 0;
        if (GameState.isPointerIn(
                this.x - numberTable[2],
                this.y - numberTable[2],
                this.width + numberTable[4],
                this.height + numberTable[4]))
        {
            if (GameState.touchActive)
            {
                this.selected = numberTable[5] != 0;
            }
            if (GameState.pointerUp && GameState.pointerClicked)
            {
                return numberTable[5] != 0;
            }
        }
        return numberTable[0] != 0;
    }

    /**
     * 将按钮渲染到给定的 {@link ScaledGraphics} 上下文。
     * <p>
     * The rendering strategy depends on the button's state:
     * <ol>
     *   <li>If a custom {@link #icon} is set, render only the icon.</li>
     *   <li>Otherwise, if there is text, render a background image (unselected
     *       button image or selected button image), then draw the text label.</li>
     * </ol>
     *
     * @param g  目标图形上下文
     */
    public final void paint(ScaledGraphics g)
    {
        if (this.icon != null)
        {
            g.drawImage(
                    this.icon,
                    this.x + ScaledGraphics.imageWidth(this.icon) / numberTable[1],
                    this.y + ScaledGraphics.imageHeight(this.icon) / numberTable[1],
                    numberTable[2]);
        }
        else
        {
            if (this.text != "")
            {
                if (!this.selected)
                {
                    g.drawImage(World.buttonImage, this.x, this.y, numberTable[0]);
                }
                else
                {
                    g.drawImage(World.buttonSelectedImage, this.x, this.y, numberTable[0]);
                }
            }
            BitmapFont.fontRed.drawText(
                    g,
                    this.text,
                    this.x + numberTable[3],
                    this.y + numberTable[4],
                    numberTable[1]);
        }
    }

    /** 从编码字节数组解码后存储 */
    private static String stringData;

    /**
     * 类初始化：解码编码的常量。
     */
    static
    {
        initStrings();
        initNumberTable();
    }

    /** 数字常量解码表 */
    private static int[] numberTable;

    /**
     * 将 {@link #stringData} 中的数字字符串解析为 {@link #numberTable}。
     */
    private static void initNumberTable()
    {
        String data = stringData;
        int count = data.length() / 4; // 4 个字符编码一个整数
        numberTable = new int[count];
        for (int i = 0; i < count; i++)
        {
            // 每 4 个字符编码一个 32 位整数
            // 按大端字节序组合：每个字符占 8 位
            numberTable[i] = (data.charAt(i * 4) << 24)         // 最高字节
                    | (data.charAt(i * 4 + 1) << 16)            // 次高字节
                    | (data.charAt(i * 4 + 2) << 8)             // 次低字节
                    | data.charAt(i * 4 + 3);                   // 最低字节
        }
    }

    /** 对编码的字节数组进行解码；末尾两个字节为校验和，失败时返回空字符串 */
    private static String decodeString(byte[] encoded)
    {
        int length = encoded.length - 2;
        byte[] bytes = new byte[length];
        byte[] xorKey = new byte[]{};
        for (int i = 0; i < length; i++)
            bytes[i] = (byte)((encoded[i] & 0xFF ^ (i * 13) & 0xFF
                    ^ xorKey[(i * 7 + 3) & 0xF] & 0xFF)
                    - (xorKey[i & 0xF] & 0xFF) & 0xFF);
        int checksum = 0;
        for (int i = 0; i < length; i++)
            checksum = checksum * 31 + (bytes[i] & 0xFF) & 0xFFFF;
        int expected = ((encoded[length] & 0xFF) << 8)
                | (encoded[length + 1] & 0xFF);
        if (checksum != expected) return "";
        try { return new String(bytes, 0, length, "UTF-8"); }
        catch (Exception ex) { return ""; }
    }

    /**
     * 初始化字符串常量 {@link #stringData}。
     */
    private static void initStrings()
    {
        stringData = decodeString(new byte[]{});
    }

}
