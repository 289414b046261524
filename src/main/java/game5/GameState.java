package game5;

import javax.microedition.lcdui.Image;

/**
 * The in-game world screen and the world's shared state: the view and camera, the lists of units,
 * sprites and objects on the map, the tables and images they are drawn from, and finders over them.
 * No copy of the program holds this class; it is written from its callers.
 */
public class GameState extends GameScreen4 implements ActionListener {
    public static GameState instance;

    // view on the screen and camera in map coordinates
    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    public static int cameraX;
    public static int lastSpawnTick;
    public static int cameraY;
    public static int cameraOffsetX;
    public static int cameraOffsetY;
    public static int cameraLead;
    // the map's edges in tiles (Sprite2: a falling monster that leaves them is put back)
    public static int mapLeft;
    public static int mapRight;
    public static int mapBottom;

    // lists of what stands on the map
    public static SyncVector units = new SyncVector();
    public static SyncVector sprites = new SyncVector();
    public static SyncVector unitList = new SyncVector();
    public static SyncVector npcs = new SyncVector();
    public static SyncVector partyMembers = new SyncVector();
    public static SyncVector sceneList = new SyncVector();
    public static SyncVector entities = new SyncVector();
    public static SyncVector missiles = new SyncVector();
    public static SyncVector activeUnits = new SyncVector();
    public static SyncVector actorList = new SyncVector();
    public static SyncVector npcList = new SyncVector();
    public static SyncVector itemList = new SyncVector();
    public static SyncVector effectList = new SyncVector();
    public static SyncVector moveOrders = new SyncVector();
    public static SyncVector mapObjects = new SyncVector();
    public static SyncVector pendingQueue = new SyncVector();

    // tables and images the world is drawn from
    public static RecordTable[] recordTables;
    public static Layout[] animTable;
    public static Skin[] skins;
    public static KeyTable[] followerTemplates;
    public static SkillInfo[] skills;
    public static byte[] effectIds;
    public static long[] stageTimes;
    public static int[] primaryTableA;
    public static int[] primaryTableB;
    public static int[] primaryTableC;
    public static int[] secondaryTableA;
    public static int[] secondaryTableB;
    public static int[] secondaryTableC;
    public static int[] xTable;
    public static Image panelSheet;
    public static Image markerOn;
    public static Image markerOff;
    public static Image normalImage;
    public static Image selectedImage;
    public static Image effectImage;
    public static Image missileImage;
    public static Image sheet0;
    public static Image sheet1;
    public static Image sheet2;
    public static Image sheet3;
    public static Image sheet4;
    public static Image sheet5;

    // item exchange with the server
    public static boolean exchangeOpen;
    public static Slot2[] offeredSlots;
    public static Slot2[] slotTable;
    public static Slot2 selectedSlot;
    public static Slot2 spawnOwner;
    // the item being upgraded and the materials offered for it (CycleController), and the bought bag size
    public static Slot2 upgradeTarget;
    public static Slot2[] upgradeMaterials;
    public static int bagLevel;
    public static int pendingFlag;
    public int selectionMode;
    public int exchangeState;
    public int ack;

    // the rest of the world's state
    public static GameScreen4 pendingScreen;
    public static boolean active;
    public static boolean busy;
    public static boolean inputLocked;
    public static boolean showingLog;
    public static boolean noticeHidden;
    public static boolean needsRedraw;
    public static int logScrollLine;
    public static int lastScreenHeight;
    public static byte selectedTarget;
    public static int phase;
    public static int mode;
    public static boolean peaceMode;
    public static byte gameMode;
    public static byte statusA;
    public static byte statusB;
    public static byte statusC;
    public static byte statusD;
    public static int flashMode;
    public static int flashPhase;
    public static int gold;
    public static int silver;
    public static int bonusTotal;
    public static int boostTotal;
    private static boolean enabled;
    // quick slots filled by SettingsForm7 through handleCommand; GUESS: ten of them
    private static Unit2[] quickSlots = new Unit2[10];
    // The map and NPC tile that AutoWalkTask and StepController head for. Nothing in game5 or the copies
    // sets them (the server-message handler that would is missing), so they stay -1.
    private static int targetX = -1;
    private static int targetY = -1;

    // The world's soft key (refresh, GameScreen2 1000, MenuController2 118/119). Nothing creates it: its
    // label and command are hidden and no copy shows them, so the world and GameScreen2 show no key there.
    public Button returnButton;
    public boolean nameHidden;
    public boolean ready;
    private int selectedIndex = -1;

    public static GameState getInstance() {
        if (instance == null) {
            instance = new GameState();
        }
        return instance;
    }

    // Sets the size of the view; the caller places it on the screen.
    public static void setView(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    // Background flag the title screens set when they open.
    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isBusy() {
        return busy;
    }

    public static void setBusy(boolean value) {
        busy = value;
    }

    // Forgets the selection and the exchange state of the last session.
    public static void resetState() {
        busy = false;
        exchangeOpen = false;
        offeredSlots = null;
        selectedSlot = null;
        spawnOwner = null;
        pendingScreen = null;
        if (instance != null) {
            instance.clearSelection();
            instance.exchangeState = 0;
            instance.ack = 0;
        }
    }

    // Empties every list of things on the map.
    public static void clearMap() {
        units.removeAllElements();
        sprites.removeAllElements();
        unitList.removeAllElements();
        npcs.removeAllElements();
        partyMembers.removeAllElements();
        sceneList.removeAllElements();
        entities.removeAllElements();
        missiles.removeAllElements();
        activeUnits.removeAllElements();
        moveOrders.removeAllElements();
        mapObjects.removeAllElements();
        pendingQueue.removeAllElements();
    }

    // Unit on the map by its id.
    public static Unit findUnit(int id) {
        for (int i = 0; i < units.size(); i++) {
            Unit unit = (Unit) units.elementAt(i);
            if (unit != null && unit.gridRow == id) {
                return unit;
            }
        }
        return null;
    }

    public static Unit findEntity(int id) {
        for (int i = 0; i < npcs.size(); i++) {
            Unit unit = (Unit) npcs.elementAt(i);
            if (unit != null && unit.gridRow == id) {
                return unit;
            }
        }
        return null;
    }

    public static Unit findPlayer(int id) {
        for (int i = 0; i < unitList.size(); i++) {
            Unit player = (Unit) unitList.elementAt(i);
            if (player != null && player.gridRow == id) {
                return player;
            }
        }
        return null;
    }

    // Called with an NPC tile, a choice and a mode before a talk. No copy shows what it does (game21 calls
    // it World.setOption, game11 Board.setCell, game12 World.setCell, and none holds the body), so it does nothing.
    public static void setCell(int x, int y, int z) {
    }

    // StepController, at the map of the last quest step: the NPC of that tile is taken again from its first
    // choice before a choice is looked up (copies: World.resetTile, Game.open). GUESS: no copy holds the body.
    public static void resetTile(int tile) {
        setCell(tile, 0, 0);
    }

    public static byte getTargetX() {
        return (byte) targetX;
    }

    public static byte getTargetY() {
        return (byte) targetY;
    }

    public static int getHoveredLocation() {
        return TileMap.currentLocation;
    }

    public static void updateNpcs() {
        for (int i = npcs.size() - 1; i >= 0; i--) {
            if (npcs.elementAt(i) == null) {
                npcs.removeElementAt(i);
            }
        }
    }

    // Over everything the canvas draws: the world's messages and the ticker, while the world shows.
    public static void paintOverlay(ScaledGraphics g) {
        if (MainCanvas.currentScreen instanceof GameState) {
            SuggestionManager.draw(g);
            Ticker.draw(g);
        }
    }

    public void clearSelection() {
        selectedIndex = -1;
        selectionMode = 0;
    }

    // The tasks (AttackTask, CommandTask) and the bot menu (MenuController2 99, 1577) select this before
    // they act on the items; the index is hidden and no caller or copy shows what the selection does, so
    // it is only kept here.
    public void select(int index) {
        selectedIndex = index;
    }

    public void closeExchange() {
        exchangeOpen = false;
        offeredSlots = null;
        exchangeState = 0;
    }

    // Puts the world's soft keys back after another screen took them.
    public void refresh() {
        if (leftButton == null) {
            leftButton = returnButton;
        }
    }

    // Commands of buttons that name no listener of their own: the bot menu (MenuController2) takes its own,
    // the rest go to the canvas, which handles the game's commands.
    public void handleCommand(int code, Object data) {
        // SettingsForm7 puts a skill on a quick slot: {skill, slot}. Its code is hidden, so its data tells it;
        // whether the server is told too no copy shows.
        if (data instanceof Object[]) {
            Object[] args = (Object[]) data;
            quickSlots[Integer.parseInt((String) args[1])] = (Unit2) args[0];
            return;
        }
        if (!MenuController2.getInstance().handleCommand(code, data)) {
            MainCanvas.getInstance().handleCommand(code, data);
        }
    }

    // The bot menu's notice (MenuController2 155): shows the text; the message box has no title line, and
    // no copy shows what the flag does.
    public void showDialog(String title, String text, boolean flag) {
        MainCanvas.showMessageBox(text);
    }

    // The bot menu's input mode (MenuController2 118/119): the step reached and the two values it starts
    // with. No class of game5 or of any copy reads them; the copies' world that would is missing.
    public static int inputIndex;
    public static int inputFirst;
    public static int inputSecond;

    public static void beginInput(int first, int second) {
        inputFirst = first;
        inputSecond = second;
    }

    // Leaves the world's menu and shows the world again.
    public void closeMenu() {
        show();
    }

    // Waits the given number of ticks of the game loop.
    public void waitTicks(int ticks) {
        SessionManager.sleepMillis(ticks * 100L);
    }

    // Uses the health potion of the level chosen for automatic use: the slot its caller (Unit) tests for.
    public static void useHpPotion() {
        useSlotOfLevel(Unit.getHpPotionType(), Unit.hpThreshold);
    }

    // The mana potion's caller makes no item test, so no item type is known for it: any type (-1).
    // GUESS: the level chosen for automatic use, as for the health potion.
    public static void useMpPotion() {
        useSlotOfLevel(-1, Unit.mpThreshold);
    }

    private static void useSlotOfLevel(int type, int level) {
        Slot2[] slots = Unit.getInstance().activeSlots;
        for (int i = 0; slots != null && i < slots.length; i++) {
            if (slots[i] != null && slots[i].def != null && (type < 0 || slots[i].def.type == type)
                    && slots[i].def.rarity == level) {
                PacketSender.getInstance().sendUseSlot(i);
                return;
            }
        }
    }

    public void selectObject(MapObject object, boolean select, boolean keep) {
        Unit.getInstance().selectedObject = select ? object : null;
        if (!keep) {
            clearSelection();
        }
    }

    // Asks the server to take the player to the unit, through the object the player selected.
    public void teleportTo(int id) {
        PacketSender.getInstance().sendFollowUnit(id);
    }

    // Flags of the tile the player stands on.
    public static byte getTileType() {
        Unit player = Unit.getInstance();
        return (byte) TileMap.flagsAt(player.posX, player.posY);
    }

    // A line of text that rises from (x, y) over the map for the given number of ticks. The style (Unit's
    // damage numbers: one for a hit, two with no text for no damage) is hidden and no copy shows its look,
    // so every style is drawn alike and the two without text draw nothing.
    public static void addFloatingText(String text, int x, int y, int rise, int ticks, int style) {
        effectList.addElement(new FloatingText(text, x, y, rise, ticks));
    }

    // An arrow over (x, y) that points in the direction the unit faces.
    public static void addMarker(int x, int y, int direction) {
        effectList.addElement(new FloatingText(direction < 0 ? "<" : ">", x, y, 0, 10));
    }

    public static void refreshView() {
        needsRedraw = true;
    }

    public static Unit2 getUnitAt(int slot) {
        if (slot < 0 || slot >= quickSlots.length) {
            return null;
        }
        return quickSlots[slot];
    }

    // Text typed in the chat input panel.
    public void submit(String text, String target) {
        PacketSender.getInstance().sendMessage(text);
    }

    public void onEmpty() {
        InputPanel.getInstance().visible = false;
    }

    // Shows the world: the view is the screen above the soft keys, and the camera keeps the player in its middle.
    public void show() {
        viewWidth = MainCanvas.screenWidth;
        viewHeight = MainCanvas.screenHeight - ScreenPainter.edgeOffset;
        cameraOffsetX = viewWidth / 2;
        cameraOffsetY = viewHeight / 2;
        super.show();
    }

    // One frame of the world: the soft keys, then every unit, object, monster, missile and effect moves
    // on, and the message ticker steps.
    public void processInput() {
        super.processInput();
        Unit player = Unit.getInstance();
        if (player != null && !units.contains(player)) {
            player.updateState();
        }
        for (int i = units.size() - 1; i >= 0; i--) {
            ((Unit) units.elementAt(i)).updateState();
        }
        for (int i = mapObjects.size() - 1; i >= 0; i--) {
            ((MapObject) mapObjects.elementAt(i)).updateState();
        }
        for (int i = missiles.size() - 1; i >= 0; i--) {
            ((Missile) missiles.elementAt(i)).update();
        }
        for (int i = sprites.size() - 1; i >= 0; i--) {
            if (i < sprites.size()) {
                ((Sprite2) sprites.elementAt(i)).tick();
            }
        }
        for (int i = entities.size() - 1; i >= 0; i--) {
            ((EnemyBullet) entities.elementAt(i)).update();
        }
        updateEffects(Effects.active);
        updateEffects(effectList);
        MainCanvas.getInstance().advanceCells();
        SuggestionManager.advance();
        Ticker.update();
    }

    private static void updateEffects(SyncVector effects) {
        for (int i = effects.size() - 1; i >= 0; i--) {
            if (i < effects.size()) {
                ((Effects) effects.elementAt(i)).update();
            }
        }
    }

    // The background, then in map coordinates the objects, the monsters, the units from the back
    // (smallest y) to the front, the shots and effects, and over all of it the soft keys.
    public void render(ScaledGraphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        MainCanvas.paintLayers(g);
        g.translate(-cameraX, -cameraY);
        for (int i = 0; i < mapObjects.size(); i++) {
            ((MapObject) mapObjects.elementAt(i)).draw(g);
        }
        for (int i = 0; i < sprites.size(); i++) {
            ((Sprite2) sprites.elementAt(i)).draw(g);
        }
        Unit[] order = new Unit[units.size() + 1];
        int count = 0;
        for (int i = 0; i < units.size(); i++) {
            order[count++] = (Unit) units.elementAt(i);
        }
        Unit player = Unit.getInstance();
        if (player != null && !units.contains(player)) {
            order[count++] = player;
        }
        for (int i = 1; i < count; i++) {
            Unit unit = order[i];
            int j = i - 1;
            while (j >= 0 && order[j].posY > unit.posY) {
                order[j + 1] = order[j];
                j--;
            }
            order[j + 1] = unit;
        }
        for (int i = 0; i < count; i++) {
            order[i].draw(g);
        }
        for (int i = 0; i < entities.size(); i++) {
            ((EnemyBullet) entities.elementAt(i)).draw(g);
        }
        for (int i = 0; i < Effects.active.size(); i++) {
            ((Effects) Effects.active.elementAt(i)).draw(g);
        }
        for (int i = 0; i < effectList.size(); i++) {
            ((Effects) effectList.elementAt(i)).draw(g);
        }
        MainCanvas.getInstance().drawCells(g);
        g.translate(cameraX, cameraY);
        super.render(g);
    }

    // Text drawn over the map for a while, in map coordinates.
    private static final class FloatingText extends Effects {
        private final String text;
        private final int x;
        private int y;
        private final int rise;
        private int ticks;

        FloatingText(String text, int x, int y, int rise, int ticks) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.rise = rise;
            this.ticks = ticks;
        }

        public void update() {
            y -= rise > 0 ? rise : 1;
            if (--ticks <= 0) {
                effectList.removeElement(this);
            }
        }

        public void draw(ScaledGraphics g) {
            BitmapFont.menuFont.drawStringOutlined(g, text, x, y, 0, BitmapFont.labelFont);
        }
    }
}
