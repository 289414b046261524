/*
 * Runs the start menu on top of the play screen. enter() sets the scene, a time-based random seed
 * and the box layout, and builds the two action buttons. render() paints the layers, the boxed
 * title and a list of rows with the selected row highlighted. checkTouchInput() moves the
 * selection from keys or the pointer and can fire onEvent(), while onPause() scrolls the world and
 * wraps it back. Every number comes from a static int table decoded from a byte array when the
 * class loads.
 */
package game23;

public final class MenuScreen extends PlayScreen implements Callback {
    private static String storeName;
    private static String encryptedTable;
    private static int guardFlag;
    private static int[] constants;
    /**
     * This initializer depends on the static block having filled constants first.
     */
    private int selectedIndex = constants[0];
    private int menuLeft;
    private int menuTop;
    private int menuWidth;
    private int menuHeight;

    static {
        initStrings();
        initConstants();
    }

    @Override
    public final void enter() {
        if(guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        world.worldHeight = gameScreen.screenHeight;
        // The chosen scene must be set before super.enter(), so the parent enters the right scene.
        if(gameScreen.sceneId == constants[1]) {
            gameScreen.setScene(constants[2]);
        } else {
            gameScreen.setScene(Map.randomSeed);
        }
        super.enter();
        if(world.pendingDialog != null) {
            world.pendingDialog = null;
        }

        // The remainder lies in 0..8, and either of two table values is replaced by a third, so
        // the seed never keeps those two values.
        Map.randomSeed = (byte)(int)(System.currentTimeMillis() % 9L);
        if(Map.randomSeed == constants[3] || Map.randomSeed == constants[4]) {
            Map.randomSeed = (byte)constants[5];
        }
        
        world.setFrozen(constants[6] != 0);
        world.scrollX = constants[7];
        menuWidth = constants[8];
        menuHeight = constants[9];
        // A smaller box size is used when the width equals one table value or the height is at or
        // below another.
        if(gameScreen.screenWidth == constants[10] || gameScreen.screenHeight <= constants[11]) {
            menuWidth = constants[12];
            menuHeight = constants[13];
        }

        // The screen size and the box size are each divided by the same table value, so integer
        // rounding happens on each term separately before the subtraction.
        menuLeft = gameScreen.screenWidth / constants[1] - menuWidth / constants[1];
        menuTop = gameScreen.screenHeight / constants[1] - menuHeight / constants[1];
        // Short screens move the box up by a fixed amount.
        if(gameScreen.screenHeight <= constants[14]) {
            menuTop -= constants[15];
        }

        // In touch mode the primary button has no label. This screen is its callback, so pressing
        // it reaches onEvent() with the primary action code.
        primaryTarget = new ActionButton(gameScreen.touchMode ? "" : StringTable2.startLabel, this, constants[16], null);
        secondaryTarget = new ActionButton(StringTable2.exitLabel, gameScreen.instance, constants[17], null);
        // The selection is reset on every entry, and keyboard mode starts on a different row than
        // touch mode.
        selectedIndex = constants[0];
        if(!gameScreen.touchMode) {
            selectedIndex = constants[2];
        }

        // On wide touch screens both buttons sit on one line near the bottom edge, one on each
        // side of the horizontal split.
        if(gameScreen.touchMode && gameScreen.screenWidth >= constants[18]) {
            primaryTarget.left = gameScreen.screenWidth / constants[1] - constants[19];
            secondaryTarget.left = gameScreen.screenWidth / constants[1] + constants[20];
            primaryTarget.top = secondaryTarget.top = gameScreen.screenHeight - constants[21];
        }
    }

    public static void saveSetting(int value) {
        if(guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        // The value is stored under the key decoded into storeName at class load.
        RecordStore2.save(storeName, value);
    }

    @Override
    public final void onEvent(int liActionCode, Object currentFont) {
        if(guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        switch(liActionCode) {
        // The record store is cleared before the menus are rebuilt and the level is selected and
        // saved. The flush comes last, after those steps. Any other action code is ignored.
        case 1000:
            gameScreen.activeScreen = null;
            RecordStore2.clear();
            gameScreen.initMenus();
            LevelSelectScreen.selectAndSave(constants[2]);
            gameScreen.saveManager.flush();
            break;
        }
    }

    @Override
    public final void onPause() {
        if(guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        // The scroll grows by a fixed step on each call and falls back to its start value once it
        // passes a multiple of the screen width plus that start. enter() uses the same start
        // value.
        world.scrollX += constants[6];
        if(world.scrollX > gameScreen.screenWidth * constants[32] + constants[7]) {
            world.scrollX = constants[7];
        }

        super.onPause();
    }

    private static String decodeString(byte[] data) {
        if(guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for(int i = 0; i < len; i++) {
            out[i] = (byte)(((((data[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for(int i = 0; i < len; i++) {
            checksum = checksum * 31 + (out[i] & 0xFF) & 0xFFFF;
        }

        // The last two bytes hold the 16-bit rolling hash of the decoded bytes, high byte first,
        // and a mismatch yields an empty string.
        if(checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch(Exception e) {
            return "";
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if(guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        // The whole screen is cleared first, because the layers, box, title and rows are all drawn
        // over it.
        g.setColor(constants[2]);
        g.fillRect(constants[2], constants[2], gameScreen.screenWidth, gameScreen.screenHeight);
        gameScreen.paintLayers(g);
        MenuRenderer.drawBox(menuLeft, menuTop, menuWidth, menuHeight, g);
        g.setColor(MenuRenderer.shadowColor);
        // The title background is a rounded box centred on halfWidth, sized from the title's pixel
        // width plus padding. drawRoundRect below repeats the same geometry so the outline lines
        // up with the fill.
        g.fillRoundRect(gameScreen.halfWidth - BitmapFont.iconFont.stringWidth(StringTable2.titleText) / constants[1] - constants[22], menuTop + constants[23], BitmapFont.iconFont.stringWidth(StringTable2.titleText) + constants[24], constants[25], constants[4], constants[4]);
        g.setColor(MenuRenderer.normalColor);
        g.drawRoundRect(gameScreen.halfWidth - BitmapFont.iconFont.stringWidth(StringTable2.titleText) / constants[1] - constants[22], menuTop + constants[23], BitmapFont.iconFont.stringWidth(StringTable2.titleText) + constants[24], constants[25], constants[4], constants[4]);
        BitmapFont.iconFont.drawString(g, StringTable2.titleText, gameScreen.halfWidth, menuTop + constants[22], constants[1]);
        String[] items = StringTable2.items;
        int y = menuTop + constants[26];
        // Row i is drawn at y + i * rowStep. Each row gets a shadow fill and an outline, and the
        // selected row is painted over again in the highlight colours before its label is drawn.
        for(int i = constants[2]; i < items.length; i++) {
            g.setColor(MenuRenderer.shadowColor);
            g.fillRect(menuLeft + constants[15], y + i * constants[19], menuWidth - constants[27], constants[28]);
            g.setColor(constants[29]);
            g.drawRect(menuLeft + constants[15], y + i * constants[19], menuWidth - constants[27], constants[28]);
            if(i == selectedIndex) {
                g.setColor(MenuRenderer.normalColor);
                g.fillRect(menuLeft + constants[15], y + i * constants[19], menuWidth - constants[27], constants[28]);
                g.setColor(constants[30]);
                g.drawRect(menuLeft + constants[15], y + i * constants[19], menuWidth - constants[27], constants[28]);
            }
            BitmapFont.buttonFont.drawString(g, items[i], menuLeft + menuWidth / constants[1], y + i * constants[19] + constants[31], constants[1]);
        }

        // The parent content and the button icons are drawn last, so they appear above the menu.
        super.render(g);
        MenuRenderer.drawItemIcons(g, tertiaryTarget, primaryTarget, secondaryTarget);
    }

    @Override
    public final void checkTouchInput() {
        if(guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        // Each of these four keys toggles the selection: from 0 it goes to one table value, and
        // from anything else it goes to another.
        if(gameScreen.keyFired[constants[1]] || gameScreen.keyFired[constants[5]] || gameScreen.keyFired[constants[4]] || gameScreen.keyFired[constants[31]]) {
            selectedIndex = selectedIndex == 0 ? constants[6] : constants[2];
        }

        if(gameScreen.pointerHeld && gameScreen.isPointInBox(menuLeft + constants[15], menuTop + constants[33], menuWidth - constants[15], constants[34])) {
            if(gameScreen.pointerMoved) {
                // The row comes from integer division of the pointer's offset below the list top
                // by the row step, so a pointer one and a half rows down selects row 1.
                selectedIndex = (gameScreen.pointerY - (menuTop + constants[33])) / constants[19];
            }
            // A held pointer inside the list fires the same action code as the primary button.
            onEvent(constants[16], null);
        }
        super.checkTouchInput();
        // Input flags are reset only after super has handled them, so the parent still sees this
        // frame's input.
        gameScreen.resetFlags();
    }

    private static void initStrings() {
        if(guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        // Both strings must be decoded here, because initConstants() reads encryptedTable right
        // after.
        storeName = decodeString(new byte[] {});
        encryptedTable = decodeString(new byte[] {(byte)-63, (byte)116, (byte)-26, (byte)-39, (byte)115, (byte)-106, (byte)-89, (byte)-65, (byte)84, (byte)-105, (byte)-21, (byte)14, (byte)124, (byte)-21, (byte)54, (byte)-114, (byte)46, (byte)101, (byte)-39, (byte)-77, (byte)14, (byte)7, (byte)-54, (byte)-122, (byte)4, (byte)-89, (byte)59, (byte)-96, (byte)-116, (byte)59, (byte)6, (byte)-31, (byte)94, (byte)21, (byte)-119, (byte)98, (byte)-34, (byte)-9, (byte)58, (byte)26, (byte)-98, (byte)-9, (byte)75, (byte)-84, (byte)26, (byte)122, (byte)-42, (byte)46, (byte)-114, (byte)7, (byte)57, (byte)-42, (byte)-82, (byte)-89, (byte)87, (byte)28, (byte)-28, (byte)7, (byte)-101, (byte)-6, (byte)-20, (byte)91, (byte)-90, (byte)0, (byte)94, (byte)-11, (byte)105, (byte)38, (byte)51, (byte)93, (byte)90, (byte)60, (byte)-108, (byte)93, (byte)-85, (byte)76, (byte)59, (byte)-18, (byte)-114, (byte)78, (byte)-18, (byte)-57, (byte)-41, (byte)-61, (byte)78, (byte)71, (byte)-11, (byte)12, (byte)68, (byte)103, (byte)-5, (byte)65, (byte)76, (byte)-5, (byte)70, (byte)118, (byte)30, (byte)85, (byte)-55, (byte)92, (byte)30, (byte)55, (byte)-6, (byte)-112, (byte)116, (byte)-73, (byte)11, (byte)-107, (byte)-100, (byte)-53, (byte)22, (byte)-60, (byte)78, (byte)5, (byte)-7, (byte)-114, (byte)-18, (byte)-25, (byte)42, (byte)122, (byte)36, (byte)-57, (byte)91, (byte)-48, (byte)-84, (byte)27, (byte)-26, (byte)26, (byte)126, (byte)108, (byte)-32, (byte)47, (byte)-66, (byte)21, (byte)-62, (byte)58, (byte)124, (byte)85, (byte)-77, (byte)-116, (byte)-4, (byte)107, (byte)-82, (byte)14, (byte)-82, (byte)-27, (byte)86, (byte)54, (byte)-114, (byte)-121, (byte)25, (byte)12, (byte)-124, (byte)39, (byte)-59, (byte)72, (byte)-70});
    }

    private static void initConstants() {
        if(guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        String s = encryptedTable;
        // The table string is packed four characters per int, with the first character in the top
        // byte, and any leftover characters beyond a multiple of four are dropped.
        int cnt = s.length() / 4;
        constants = new int[cnt];
        for(int i = 0; i < cnt; i++) {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }
}
