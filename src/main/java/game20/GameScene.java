/*
 * Runs one screen of the game. enter() makes it GameCanvas.currentScreen. render() draws the
 * border, the three soft-key slots and, on a GameState screen, a block of player info.
 * handleSelections() turns key flags or pointer hits into fireAction() calls. canSelect() tests
 * the pointer against three fixed regions along the bottom edge, sized by tileSize and rangeY, and
 * stores the region under the pointer in the static selectionMode. Most constants come from
 * intTable, which the static block fills from encodedTable before it sets any other static field.
 */
package game20;

import java.util.Random;

public class GameScene {
    private static String titleText;
    private static String scoreText;
    private static String statusText;
    /**
     * Region that canSelect() last found under the pointer. handleSelections() resets it to table
     * entry 5, the same value the static block starts it at.
     */
    public static int selectionMode;
    public static int offsetBase;
    /**
     * Fired by the center key and the center pointer region. render() passes it in the middle slot
     * position, where the override's center button also goes.
     */
    public MenuButton primaryTarget;
    /**
     * Paired with the right key, the right pointer region and the override's right button.
     */
    public MenuButton secondaryTarget;
    /**
     * Paired with the left key, the left-hand region at x entry 4, and the override's left button.
     */
    public MenuButton tertiaryTarget;
    /**
     * Height of the soft-key hit regions. refreshRange() replaces the start value depending on
     * whether the device has a pointer.
     */
    public static int rangeY;
    /**
     * Width of each soft-key hit region, multiplied by ScaledGraphics.scale when the class loads.
     */
    public static int tileSize;
    /**
     * Integers unpacked from encodedTable, four chars each, by initIntTable().
     */
    private static int[] intTable;
    private static String encodedTable;
    public static int initialCount;
    // 该值总是等于自身，下面各方法开头的判断永远不成立
    private static int opaqueGuard = 0;

    static {
        {
            // This has to run first. It sets encodedTable, which initIntTable() reads; in the
            // opposite order, s.length() would be called on null.
            GameScene.initTexts();
        }
        {
            GameScene.initIntTable();
        }
        new Random();
        // Every static field from here on is read from intTable, so these lines need both calls
        // above to have finished.
        initialCount = intTable[4];
        GameScene.offsetBase = BitmapFont.FONT_O.getHeight() + intTable[12];
        // Reading ScaledGraphics.scale loads that class if it is not loaded yet, so its own table
        // is decoded before tileSize is computed.
        GameScene.tileSize = intTable[13] * ScaledGraphics.scale;
        GameScene.rangeY = intTable[14];
        selectionMode = intTable[5];
    }
    /**
     * 初始化游戏场景
     */
    public GameScene()
    {
        super();
    }
    /**
     * 进入场景
     * @return void
     */
    public void enter()
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Pending key and note flags are cleared so that a press left over from the previous
        // screen is not handled by this one.
        GameCanvas.clearKeyFlags();
        GameCanvas.clearNoteFlags();
        // The outgoing screen gets onLeave() before currentScreen is replaced. On the first call
        // there is no screen yet, hence the null check.
        if (GameCanvas.currentScreen != null) {
            GameCanvas.currentScreen.onLeave();
        }
        GameCanvas.currentScreen = this;
        Screens.mainScreen.setFullScreenMode(intTable[0] != 0);
    }
    /**
     * 绘制场景
     * @param g 缩放画笔
     * @return void
     */
    public void render(ScaledGraphics g)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Undoes the translation the caller left (in logical units), so the border and slots are
        // drawn from the screen origin.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        // The clip covers the screen from entry 4, with entry 0 added to the height.
        g.setClip(
                intTable[4],
                intTable[4],
                GameCanvas.screenWidth,
                GameCanvas.screenHeight + intTable[0]);
        ScreenRenderer.drawScreenBorder(g);
        // Slot labels follow a priority. A running battle shows only its item, in the middle
        // position. An active soft-key override shows its three buttons. Otherwise this scene's
        // targets are shown, unless a dialog is open or the inventory panel is in simple mode; in
        // that case no slots are drawn.
        if (Battle.battle != null) {
            ScreenRenderer.drawItemSlots(g, null, Battle.battle.item, null);
        } else if (SoftKeyState.getInstance().overrideActive) {
            ScreenRenderer.drawItemSlots(
                    g,
                    SoftKeyState.getInstance().leftButton,
                    SoftKeyState.getInstance().centerButton,
                    SoftKeyState.getInstance().rightButton);
        } else if ((GameCanvas.activeDialog == null) && !GameCanvas.inventoryPanel.simpleMode) {
            ScreenRenderer.drawItemSlots(g, tertiaryTarget, primaryTarget, secondaryTarget);
        }
        // The info block appears only when the current screen is a GameState. Each line is a
        // decoded prefix plus a live value, at originX plus entry 3, on rows offset from originY
        // by entries 3, 10 and 11.
        if (GameCanvas.currentScreen instanceof GameState) {
            BitmapFont.FONT_J.drawTextWithFont(
                    g,
                    new StringBuilder(titleText).append(Level2.playerName).toString(),
                    Level2.originX + intTable[3],
                    Level2.originY + intTable[3],
                    intTable[4],
                    BitmapFont.FONT_K);
            BitmapFont.FONT_J.drawTextWithFont(
                    g,
                    new StringBuilder(scoreText).append(Level2.profileId).toString(),
                    Level2.originX + intTable[3],
                    Level2.originY + intTable[10],
                    intTable[4],
                    BitmapFont.FONT_K);
            // The position is written as posX, a slash, then posY; for example 12/7.
            BitmapFont.FONT_J.drawTextWithFont(
                    g,
                    new StringBuilder(statusText)
                            .append(Unit.getInstance().posX)
                            .append("/")
                            .append(Unit.getInstance().posY)
                            .toString(),
                    Level2.originX + intTable[3],
                    Level2.originY + intTable[11],
                    intTable[4],
                    BitmapFont.FONT_K);
        }
    }
    /**
     * 处理事件
     * @param event
     * @return void
     */
    public void onEvent(int event)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
    }
    /**
     * 判断按钮是否被选中
     * @param c
     * @return boolean
     */
    public static boolean canSelect(MenuButton c)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // A null button matches nothing. It returns the boolean of entry 4, the same result as the
        // final return when no region is hit.
        if (c == null) {
            return intTable[4] != 0;
        }
        // A button with a zero coordinate is tested against the fixed soft-key regions. All three
        // share a top edge of screenHeight minus rangeY minus entry 3, a width of tileSize and a
        // height of rangeY plus entry 8. They differ only in x. For example, with screenWidth 240
        // and tileSize 60, the right region starts at 180 and the center one at 180 shifted right
        // by entry 0.
        if ((c.posX == 0) || (c.posY == 0)) {
            // With a dialog open, the regions map to the dialog's first, second and third buttons.
            // selectionMode is updated whenever the pointer is in a region whose button exists,
            // even when c is a different button.
            if (GameCanvas.activeDialog != null) {
                if (((GameCanvas.activeDialog.first != null)
                        && GameCanvas.pointerInside(
                                (GameCanvas.screenWidth - GameScene.tileSize) >> intTable[0],
                                (GameCanvas.screenHeight - GameScene.rangeY) - intTable[3],
                                GameScene.tileSize,
                                GameScene.rangeY + intTable[8]))) {
                    selectionMode = intTable[0];
                    if ((c == GameCanvas.activeDialog.first)
                            && GameCanvas.pointerMoved
                            && GameCanvas.pointerActive) {
                        return intTable[0] != 0;
                    }
                }
                if (((GameCanvas.activeDialog.second != null)
                        && GameCanvas.pointerInside(
                                intTable[4],
                                (GameCanvas.screenHeight - GameScene.rangeY) - intTable[3],
                                GameScene.tileSize,
                                GameScene.rangeY + intTable[8]))) {
                    selectionMode = intTable[4];
                    if ((c == GameCanvas.activeDialog.second)
                            && GameCanvas.pointerMoved
                            && GameCanvas.pointerActive) {
                        return intTable[0] != 0;
                    }
                }
                // Only DialogScreen has third, so activeDialog must be a DialogScreen when this is
                // reached, or the cast throws ClassCastException.
                if (((DialogScreen) GameCanvas.activeDialog).third != null
                        && GameCanvas.pointerInside(
                                GameCanvas.screenWidth - GameScene.tileSize,
                                (GameCanvas.screenHeight - GameScene.rangeY) - intTable[3],
                                GameScene.tileSize,
                                GameScene.rangeY + intTable[8])) {
                    selectionMode = intTable[9];
                    // The right region also accepts the soft-key override's right button, so that
                    // button can be triggered while a dialog is shown.
                    if (((c == ((DialogScreen) GameCanvas.activeDialog).third)
                                    || (c == SoftKeyState.getInstance().rightButton))
                            && GameCanvas.pointerMoved
                            && GameCanvas.pointerActive) {
                        return intTable[0] != 0;
                    }
                }
            } else {
                // With no dialog, c is matched against the current screen's own targets: tertiary
                // on the left, secondary on the right, primary in the center. A match returns the
                // boolean of entry 0 only while the pointer has moved and is active.
                if ((c == GameCanvas.currentScreen.tertiaryTarget)
                        && GameCanvas.pointerInside(
                                intTable[4],
                                (GameCanvas.screenHeight - GameScene.rangeY) - intTable[3],
                                GameScene.tileSize,
                                GameScene.rangeY + intTable[8])) {
                    selectionMode = intTable[4];
                    if (GameCanvas.pointerMoved && GameCanvas.pointerActive) {
                        return intTable[0] != 0;
                    }
                }
                if ((c == ((GameScene) GameCanvas.currentScreen).secondaryTarget)
                        && GameCanvas.pointerInside(
                                GameCanvas.screenWidth - GameScene.tileSize,
                                (GameCanvas.screenHeight - GameScene.rangeY) - intTable[3],
                                GameScene.tileSize,
                                GameScene.rangeY + intTable[8])) {
                    selectionMode = intTable[9];
                    if (GameCanvas.pointerMoved && GameCanvas.pointerActive) {
                        return intTable[0] != 0;
                    }
                }
                // During a battle, the center region accepts any button that gets this far, not
                // only primaryTarget.
                if (((c == ((GameScene) GameCanvas.currentScreen).primaryTarget)
                                || (Battle.battle != null))
                        && GameCanvas.pointerInside(
                                (GameCanvas.screenWidth - GameScene.tileSize) >> intTable[0],
                                (GameCanvas.screenHeight - GameScene.rangeY) - intTable[3],
                                GameScene.tileSize,
                                GameScene.rangeY + intTable[8])) {
                    selectionMode = intTable[0];
                    if (GameCanvas.pointerMoved && GameCanvas.pointerActive) {
                        return intTable[0] != 0;
                    }
                }
            }
        } else {
            // 按钮有自己的位置时由按钮自己判断
            return c.isTouched();
        }
        // Reached when no region matched, or when the pointer had not both moved and become
        // active.
        return intTable[4] != 0;
    }
    /**
     * 刷新范围
     * @return void
     */
    public static void refreshRange()
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Only rangeY changes. That resizes the height and moves the top edge of all three hit
        // regions in canSelect().
        if (GameCanvas.hasPointer) {
            GameScene.rangeY = intTable[1];
        } else {
            GameScene.rangeY = intTable[2];
        }
    }
    /**
     * 处理软键选择
     * @return void
     */
    public void handleSelections()
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Three independent blocks handle center (key index entry 3), left (entry 6) and right
        // (entry 7), so one call can fire several actions. Because of the short-circuit,
        // canSelect() and its selectionMode update run only when the key flag is not set. The hit
        // test reads the current screen's targets, while the fallback fires this scene's own.
        if (GameCanvas.keyStates[intTable[3]]
                || GameScene.canSelect(
                        ((GameScene) GameCanvas.currentScreen).primaryTarget)) {
            // The key flag, selectionMode and pointerActive are reset before the action runs, so
            // one press is handled only once.
            GameCanvas.keyStates[intTable[3]] = intTable[4] != 0;
            selectionMode = intTable[5];
            GameCanvas.pointerActive = intTable[4] != 0;
            // The center action follows the same priority as render(): battle item, then override
            // center button, then primaryTarget. If the chosen branch holds null, nothing fires;
            // it does not fall through to the next branch.
            if (Battle.battle != null) {
                if (Battle.battle.item != null) {
                    Battle.battle.item.fireAction();
                }
            } else if (SoftKeyState.getInstance().overrideActive) {
                if (SoftKeyState.getInstance().centerButton != null) {
                    SoftKeyState.getInstance().centerButton.fireAction();
                }
            } else if (primaryTarget != null) {
                primaryTarget.fireAction();
            }
        }
        if (GameCanvas.keyStates[intTable[6]]
                || GameScene.canSelect(
                        GameCanvas.currentScreen.tertiaryTarget)) {
            GameCanvas.keyStates[intTable[6]] = intTable[4] != 0;
            selectionMode = intTable[5];
            GameCanvas.pointerActive = intTable[4] != 0;
            // Left and right have no battle branch. Override buttons come first, then the scene's
            // own target.
            if (SoftKeyState.getInstance().overrideActive) {
                if (SoftKeyState.getInstance().leftButton != null) {
                    SoftKeyState.getInstance().leftButton.fireAction();
                }
            } else if (tertiaryTarget != null) {
                tertiaryTarget.fireAction();
            }
        }
        if (GameCanvas.keyStates[intTable[7]]
                || (GameScene.canSelect(
                        ((GameScene) GameCanvas.currentScreen).secondaryTarget))) {
            GameCanvas.keyStates[intTable[7]] = intTable[4] != 0;
            selectionMode = intTable[5];
            GameCanvas.pointerActive = intTable[4] != 0;
            if (SoftKeyState.getInstance().overrideActive) {
                if (SoftKeyState.getInstance().rightButton != null) {
                    SoftKeyState.getInstance().rightButton.fireAction();
                }
            } else if (secondaryTarget != null) {
                secondaryTarget.fireAction();
            }
        }
    }
    /**
     * 隐藏
     * @return void
     */
    public void onHide()
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
    }
    /**
     * 离开操作
     * @return void
     */
    public void onLeave()
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
    }
    /**
     * 初始化文本表
     * @return void
     */
    private static void initTexts()
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Four strings are decoded in a fixed order. The last one, encodedTable, feeds
        // initIntTable().
        byte[] data =
                new byte[] {
                };
        titleText = decodeText(data);
        data =
                new byte[] {
                };
        scoreText = decodeText(data);
        data =
                new byte[] {
                };
        statusText = decodeText(data);
        data =
                new byte[] {
                };
        encodedTable = decodeText(data);
    }
    /**
     * 初始化整数常量表，每四个字符组成一个整数
     * @return void
     */
    private static void initIntTable()
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Each int is built from four consecutive chars, high to low; chars 0, 0, 1, 2 give 0x102,
        // which is 258. If the length is not a multiple of four, the trailing chars are dropped; a
        // length of 10 gives two ints.
        String s = encodedTable;
        int length = s.length();
        int count = length / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] =
                    (s.charAt(i * 4) << 24)
                            | (s.charAt(i * 4 + 1) << 16)
                            | (s.charAt(i * 4 + 2) << 8)
                            | s.charAt(i * 4 + 3);
        }
    }
    /**
     * 动态解码过程
     *
     * @param data 编码结果
     * @return String
     */
    private static String decodeText(byte[] data)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Each output byte is the input byte XOR i*13, XOR the key byte at (i*7+3)&0xF, minus the
        // key byte at i&0xF, keeping the low eight bits, so key indexes repeat every 16. For i =
        // 2, the XOR mask is 26 and the key indexes are 1 and 2.
        byte[] key = {};
        int dataLength = data.length - 2;
        byte[] result = new byte[dataLength];
        for (int i = 0; i < dataLength; i++) {
            result[i] =
                    (byte)
                    ((((data[i] & 0xFF)
                            ^ (i * 13 & 0xFF)
                            ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                            - (key[i & 0xF] & 0xFF))
                            & 0xFF);
        }
        // The last two input bytes hold a big-endian 16-bit check. It is a rolling hash: times 31,
        // plus each decoded byte, modulo 65536. Bytes 1, 2 give 1 and then 33, so trailer bytes
        // 0x00, 0x21 match. On a mismatch the result is an empty string.
        int actualChecksum = 0;
        for (int i = 0; i < dataLength; i++) actualChecksum = (actualChecksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        int expectedChecksum = ((data[dataLength] & 0xFF) << 8) | (data[dataLength + 1] & 0xFF);
        if (actualChecksum != expectedChecksum) return "";
        // Bytes are read as UTF-8. If the encoding is unsupported, the result is also an empty
        // string.
        try {
            return new String(result, 0, dataLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
