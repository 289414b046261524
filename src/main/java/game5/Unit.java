package game5;

import java.util.Enumeration;

// The characters and monsters on the map: their state read from the server's messages, moving and
// animating, attacking and taking hits, the items and skills in their slots, and drawing.
public class Unit extends ItemLayer {
    public boolean custom;
    public boolean active2;
    public boolean flying;
    public boolean fallback;
    public boolean visible2;
    public boolean finished;
    public boolean isAlive;
    private boolean paused;
    public boolean looping;
    private boolean hovering;
    public static boolean sharedFlag;
    public byte direction2;
    public byte priority;
    private byte mode2;
    private byte cycleIndex3;
    private byte armorType;
    public short anchorX;
    public short speed;
    public short speed2;
    public short heightOffset;
    public short activeSlot;
    public short animId;
    public short spriteIndex;
    public short slotC;
    public short animSlotV;
    public short attackJ;
    public short attackE;
    public short bodyWidth;
    public short actionCode2;
    private int heightOffset2;
    private short slotC2;
    public int linkedId;
    public int ammo;
    public int structureType;
    public int delayA;
    public int delayB;
    public int delayC;
    public int delayD;
    public int direction;
    public int actionCode;
    public int actionType;
    public int animFrame;
    public int baseFrame;
    public int counter;
    public int targetSide;
    public int posX = Unit.constants[1];
    public int posY;
    public int targetX;
    public int targetY;
    public int currX;
    public int currY;
    public static int frameCount;
    public static int lastAddress;
    // Always equal to itself; only guards unreachable branches.
    private static int guard;
    private int delayTicks = Unit.constants[0];
    private int animTick2;
    private int layerOffsetY;
    private int cycleA;
    private int targetIdx;
    private int frameIndex;
    private int patchIndex;
    private int frameIndex1;
    public int frameIndex2;
    private int frameIndex3;
    private int frameIndex4;
    private int layerOffsetX;
    private int idleTicks2;
    private int pendingX;
    private int childCount;
    private int cachedIndex;
    private int animFrameCounter;
    private int extraIndex;
    public int stepCount;
    private int width;
    private int tickCounter;
    private int modeTicks;
    public Unit leader;
    public Unit[] children;
    public Unit target;
    private Skin frameSetA;
    private Skin frameSetB;
    private Skin frameSetC;
    public Layout currentAnim;
    public SpriteFollower sprite;
    public long creationTime;
    private long chargeStart;
    private long holdUntil;
    private long lastTick;
    private long lastAttackTime;
    private long lastTimestamp;
    public PageInfo stats;
    public Unit2 command;
    public Sector[] attackTargets;
    public Sprite2 attackTarget;
    public int[] damageQueue;
    private int[] stepOffsets;
    private byte[] rawData;
    public String label2;
    public Slot2[] slots;
    public Slot2[] activeSlots;
    public Slot2[] inventory2;
    public Slot2[] pending;
    public Slot2[] buildingRefs;
    private static Unit instance;
    public SyncVector buildQueue;
    public SyncVector effectList;
    public SyncVector children2;
    public SyncVector candidates;
    public SyncVector animSet;
    public SyncVector eventLog;
    public SyncVector enemyList;
    private short[] frameTable;
    private int[][] frameTable2;
    public static boolean flagSorted;
    public static boolean flagStrict;
    public static boolean flagFast;
    public static int tierIndex;
    public static final int[][][] offsetTable;
    public static boolean flagSkipWhitespace;
    public static boolean enabled;
    public static boolean flagIgnoreCase;
    public static int modeIndex;
    public static int cellCount;
    private int heroEntityId;
    public static boolean flagHidden;
    private static boolean aiEnabled;
    public static int cellSize;
    private static Slot[] slotOrder;
    public static boolean flagReady;
    public static boolean flagLocked;
    public static boolean flagCompact;
    private static short shortMarker;
    public int instanceTag;
    // shared numeric constants used throughout the class
    private static int[] constants;
    public static boolean flagTrace;
    public static boolean flagEscape;
    public static boolean flagWrap;
    public static boolean flagAppend;
    private static int baseIndex;
    private static PropertyMap cache;
    public static int maxDepth;
    public static boolean flagNested;
    public static boolean flagRelaxed;
    public static byte[] payload;
    public static int bufferSize;
    public static boolean flagDebug;
    public static boolean flagBinary;
    public static boolean flagQuoted;
    public short kind;
    public InputPanel popup;
    private byte mode;
    private static String encodedConstants;
    public short subKind;
    public int timer;
    public boolean active;
    public static boolean globalFlag;
    public int points;
    public long timestamp;
    public boolean hidden;
    public int rank;
    public static boolean hasTarget;
    public ListMenu menu;
    public int layer;
    public int state;
    public int bonus;
    public static boolean autoAttack;
    public int maxHp;
    private boolean positionDirty;
    public int lastSentX;
    public long loginTime;
    public short headId;
    public int mp;
    private int moveDistance;
    public short shieldId;
    private int poisonFrame;
    private int trailX2;
    private SyncVector particles;
    public int maxMp;
    private int transformFrame;
    public String name;
    private boolean speedTrail;
    public static boolean autoSkill;
    public int optionLevel;
    public int hpRegen;
    public boolean glowTrail;
    private int trailX;
    public MapObject selectedObject;
    private int walkPhase;
    public short flameId;
    public int serverX;
    public SyncVector messages;
    public boolean trading;
    private int glowFrameIndex;
    public static boolean autoBuff;
    private int frostFrame;
    public short ringId;
    public int velocityX;
    private int trailY2;
    public static boolean autoMpPotion;
    public boolean sparkTrail;
    private int prevY;
    private int animTicker = Unit.constants[0];
    public boolean sitting;
    private boolean cameraFollow;
    private int sparkleFrame;
    public short frostId;
    private int shieldFrame;
    public static int mpThreshold;
    public short glowId;
    public static boolean exiting;
    public short[] teleportInfo;
    private int trailY;
    public int collisionHalfWidth;
    public byte blinkTimer;
    public short bodyId;
    public int exp;
    public long lastHpPotionTime;
    private byte hurtTimer;
    private int stepStartY;
    public int mpRegen;
    public boolean emberTrail;
    public boolean pkMode;
    public int clanId;
    private int auraFrame;
    public short legId;
    public static boolean autoRevive;
    private static boolean syncRequested;
    private boolean frozen;
    public static boolean autoFollow;
    private int glowFrame;
    public int velocityY;
    private int fallTicks;
    public int groupId;
    private int auraFrameIndex;
    private int trailTicks = Unit.constants[0];
    public static boolean exitRequested;
    private short wingsId;
    public int gold;
    public static boolean autoLevelItem;
    public short pushY;
    public Companion companion;
    public static boolean autoTeleport;
    public int level;
    public int hp;
    private int transformTicks;
    private long lastSyncTime;
    public boolean shielded;
    public int animStep;
    public short transformId;
    private int hairStyle;
    public static boolean forceTeleport;
    public long lastChatTime;
    public SyncVector pathNodes;
    private int wingsFrame;
    private int poseIndex;
    private int[] poseFrames;
    private boolean chargeFull;
    public short sparkleId;
    public int power;
    public int lastSentY;
    private int flameFrame;
    public SyncVector effects;
    public boolean trailExpired;
    public Coord moveTarget;
    private int haloFrame;
    public long lastTrailChange;
    public static int leaderId;
    private int prevX;
    private int potential;
    private long shieldStart;
    public int serverY;
    public short weaponId;
    private int ringFrame;
    public int frame;
    public int collisionHeight;
    private static int lastLevelItem;
    public SyncVector nearbyObjects;
    private int frozenTicks;
    public static int hpThreshold;
    public boolean movementLocked;
    private int haloFrameIndex;
    private int moveDistanceY;
    public boolean isLocalPlayer;
    public boolean charging;
    private int transformStep;
    private int stepStartX;
    private long lastBuffTime;
    public static boolean autoHpPotion;
    public Companion pet;
    public short poisonId;
    public boolean visible;
    private short haloId;
    private long lastMoveTime;
    public short pushX;
    private short auraId;
    public static boolean fullscreen;
    public static boolean debugMode2;
    public static boolean debugMode3;
    public int attackPower;
    public int frameCounter2;
    private int idleCounter;
    public int halfWidth;
    public int height;
    public int gridRow;
    private int cycleIndex;
    private int frameIndex8;
    private int cooldown4;
    private byte[] buffer;
    public short anchorY;
    public short alpha;
    public byte combatStyle;
    public byte modeByte;
    public int auxValue;
    private static int guardValue;
    private static String newEntryLogPrefix;
    private static String logInfix;
    private static String reloadLogPrefix;
    private static String reloadLogSuffix;
    private int frameIndex5;
    private int lastY;
    public short primaryAnim;
    public byte side;
    public static boolean isInvincible;
    public byte controlState;
    public Unit linkedUnit;
    private int strideX;
    public Skin owner;
    private int frameIndex6;
    public int selectedIndex;
    private int frameStride;
    public boolean blocked;
    private int frameSlotY;
    public static boolean zoneReached;
    private byte moveStep;
    private int strideY;
    private int attackCooldown;
    public static boolean debugDraw;
    public MapObject inventory;
    private static BitmapFont[] armorSprites;
    public int budget;
    public boolean cloaked;
    private int adjustedY;
    public MoveOrder lootBag;
    private int frameIndex9;
    private int moveDelay;
    private int frameSlotX;
    public boolean standing;
    public Point bounds;
    public int layerYOffset1;
    private int frameIndex7;
    private Skin currentRoute;
    private int layoutTargetX;
    private int layoutStartY;
    public SpriteFollower follower;
    public int score;
    public short typeId;
    public SyncVector syncVector;
    public Skin skin;
    private int layoutTargetY;
    private Skin overlaySkin;
    private int drawDepth;
    private int layoutPhase;
    public int offsetX;
    public byte teamId;
    private int layoutStartX;
    private int layoutIndex;
    private static String localName;
    private int frameCounter = Unit.constants[0];
    private Skin secondarySkin;
    private int layoutTimer;
    private int stateTimer;
    public int facing;
    public Layout layout;
    public int tick;
    private int layoutRepeat;
    private int layerIndex;
    private Skin primarySkin;
    private int layoutCursor;
    public int offsetY;
    private int layoutDeltaY;
    private int layoutDeltaX;
    public short animationId;
    public boolean waiting;
    public int destX;
    public int energy;
    public int reserve;
    public PageInfo params;
    public Unit2 image;
    public short subType;
    private int colorRow;
    public short orient;
    private int frameRow;
    private int animColumn;
    public int speedX;
    public int hitCount;
    private int frameSlot;
    private long lastHitTime;
    private int animCounter;
    public int experience;
    public long lastActionTime;
    public byte stance;
    private int[][] tiles2;
    public short weaponType;
    public int speedY;
    public Slot2[] equipment;
    private int stepCounter = Unit.constants[0];
    private short armorId;
    public int duelOpponentId;
    public int variant;
    public int currentHits;
    public short pose;
    public int aniFrame;
    private byte[] currentFrames;
    public short mountId;
    public int waitTicks;
    public int destY;
    public SyncVector nearby;
    public boolean casting;
    private int comboCount;
    public long lastAiTick;
    private int cellIndex;
    public int baseTile;
    private int animRow;
    public SyncVector vectorSlots;
    private int cycle;
    public short fixedPose;
    private short tintId;
    private int auxCounter;
    private static int sentinel;
    public short originalCode;
    public short shortSpriteM;
    public short posX2;
    public int damageDealt;
    private static String prefixText;
    public String label;
    public int spawnX;
    private static int opaqueKey;
    private int drawOffsetY;
    public int attackCooldown2;
    private static String nameText;
    private int hudCache;
    private int animPhase;
    private static String statsText;
    public byte columnIndex;
    private static String slotText;
    private int baseX;
    public int effectFrame;
    public int weaponIndex;
    public Sprite2[] enemies;
    public int idleTicks;
    public short animSlot2;
    public boolean attacking;
    public short forcedAnim;
    private int slot;
    private int moveDelay2;
    public int attackRange;
    public static int spawnCounter;
    public boolean isStunned;
    private int stuckCount;
    private int animTimerA;
    private int drawOffsetX;
    private long attackStartTime;
    public int forceY;
    public boolean fallen;
    private static String valuesText;
    private long lastUpdate;
    private short attackK;
    public static boolean debugMode;
    public short attackPower2;
    public short styleCode;
    public short variantCode;
    public int faceIndex;
    public boolean autoReturn;
    public boolean locked;
    public int groupIndex;
    public int moveCount;
    public int spawnIndex;
    private int pathIndex;
    private byte subState;
    public String displayName;
    private long lastActionMillis;
    public boolean open;
    private long lastTickMillis;
    private int cycleC;
    public Unit2 pendingState;
    private static int checkValue;
    public int hitPoints;
    public boolean dead2;
    private byte stepIndex;
    public short range;
    public int maxHitPoints;
    public static boolean aggressiveMode;
    public int cooldown;
    public boolean selected;
    public short scale;
    private int tickCount;
    public int cooldown2;
    private byte moveRange;
    private static int opaqueGuard;
    private byte frameCycle;
    public short bodyHeight;
    public short spriteId;
    public int statusValue;
    private int cycleIndex2;
    public int targetId;
    private Skin baseSkin;
    private static boolean assetsLoaded;
    public short frameId;
    private short idleFrame;
    private int walkStep;
    public int[] attributes;
    private int cycleE;
    public static int instanceCount;
    private short shadowOffset;
    private int animTick;
    private boolean isFiring;
    private int cooldownX;
    public int swapCounter;
    public Unit partner;
    public int maxHits;
    public Unit[] group;
    public short[] frameDurations;
    public int extraValue;
    private int hitboxRadius;
    private int spriteStep2;
    // Settings read by the rules (UnitRules) and the loop reset by MainCanvas.
    public static boolean noUnderwater, useAltTime;
    public static int altTime;
    // two more options of the bot menu (MenuController2 15140-15146, 15174-15179); nothing else reads them
    public static int frameDelay, maxRetries;
    public static GameLoop gameLoop;
    // Read by the tasks and screens (AutoMover, SleepOverlayBridge, AutoWalkTask, MainCanvas, MapObject):
    // experience this stage and its fallback, the stage index into GameState.stageTimes, progress, the
    // state id, the character id, the tile column and the carried data.
    public long primaryTime, fallbackTime;
    public int stageIndex, progress, stateId, charId, tileX;
    public Blob carried;
    public Focus weaponStats;
    private boolean stunned;
    public short defense;
    public Sprite2 attachedSlot;
    private int layerYOffset3;
    private int animStep2;
    public short unitType;
    public int fixedHeight;
    private int flag;
    private int layerYOffset4;
    private int distanceY;
    public Sprite2 secondaryWeapon;
    private long lastTime;
    public short bodyType;
    public boolean simpleMode;
    private int animTick3;
    private byte phase;
    private int overlayFrame;
    private int weaponX;
    private int towerOffsetX;
    private int flyFrame;
    private int[] altWalkFrames;
    public short slotV;
    private int flyingFrame;
    private int flyOffsetY;
    public boolean showLabel;
    private int cachedIdB;
    private int cachedValue;
    private int towerOffsetY;
    public boolean blinking;
    public short pageCode;
    private int weaponLevel;
    private int labelX;
    private int cycleG;
    private int cycleH;
    public short depth;
    private int flyBob;
    public byte direction22;
    public short actionType2;
    public boolean alive;
    public short cycleA2;
    private int cycleH2;
    // Player.2's names for the ten decoded texts; nothing assigns or reads them (initEncodedStrings assigns the fields that are read)
    private static String fourthBlankText;
    private static String firstShortText;
    private static String fifthBlankText;
    private static String secondShortText;
    private static String tinyText;
    private static String seventhBlankText;
    private static String firstBlankText;
    private static String thirdBlankText;
    private static String sixthBlankText;
    private static String secondBlankText;

    static {
        initEncodedStrings();
        // fills the constant pool that every value below is read from
        initConstants();
        flagDebug = constants[3] != 0;
        flagIgnoreCase = constants[3] != 0;
        flagReady = constants[3] != 0;
        baseIndex = constants[0];
        maxDepth = constants[36];
        cellCount = constants[38];
        cellSize = constants[36];

        // Initialize data tables: each row holds four triples, some left zeroed
        {
            int[][][] table = new int[constants[42]][][];
            int a;
            int b;
            table[a = constants[0]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[0];
            table[a][b][constants[3]] = constants[55];
            table[a][b][constants[13]] = constants[6];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[140];
            table[a][b][constants[13]] = constants[19];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[205];
            table[a][b][constants[13]] = constants[52];
            table[a][b = constants[15]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[199];
            table[a][b][constants[13]] = constants[198];
            table[a = constants[3]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[0];
            table[a][b][constants[3]] = constants[55];
            table[a][b][constants[13]] = constants[80];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[140];
            table[a][b][constants[13]] = constants[19];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[205];
            table[a][b][constants[13]] = constants[8];
            table[a][b = constants[15]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[199];
            table[a][b][constants[13]] = constants[331];
            table[a = constants[13]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[55];
            table[a][b][constants[13]] = constants[80];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[13];
            table[a][b][constants[3]] = constants[55];
            table[a][b][constants[13]] = constants[7];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[13];
            table[a][b][constants[3]] = constants[199];
            table[a][b][constants[13]] = constants[8];
            table[a][b = constants[15]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[212];
            table[a][b][constants[13]] = constants[332];
            table[a = constants[15]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[55];
            table[a][b][constants[13]] = constants[6];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[15];
            table[a][b][constants[3]] = constants[205];
            table[a][b][constants[13]] = constants[21];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[15];
            table[a][b][constants[3]] = constants[205];
            table[a][b][constants[13]] = constants[8];
            table[a][b = constants[15]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[333];
            table[a][b][constants[13]] = constants[334];
            table[a = constants[4]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[55];
            table[a][b][constants[13]] = constants[335];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[4];
            table[a][b][constants[3]] = constants[199];
            table[a][b][constants[13]] = constants[21];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[4];
            table[a][b][constants[3]] = constants[56];
            table[a][b][constants[13]] = constants[8];
            table[a][b = constants[15]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[212];
            table[a][b][constants[13]] = constants[334];
            table[a = constants[2]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[55];
            table[a][b][constants[13]] = constants[335];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[2];
            table[a][b][constants[3]] = constants[205];
            table[a][b][constants[13]] = constants[7];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[2];
            table[a][b][constants[3]] = constants[55];
            table[a][b][constants[13]] = constants[49];
            table[a][b = constants[15]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[333];
            table[a][b][constants[13]] = constants[332];
            table[a = constants[18]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[55];
            table[a][b][constants[13]] = constants[80];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[18];
            table[a][b][constants[3]] = constants[199];
            table[a][b][constants[13]] = constants[21];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[18];
            table[a][b][constants[3]] = constants[56];
            table[a][b][constants[13]] = constants[8];
            table[a][b = constants[15]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[212];
            table[a][b][constants[13]] = constants[334];
            table[a = constants[19]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[0];
            table[a][b][constants[3]] = constants[199];
            table[a][b][constants[13]] = constants[307];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[19];
            table[a][b][constants[3]] = constants[74];
            table[a][b][constants[13]] = constants[52];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[19];
            table[a][b][constants[3]] = constants[55];
            table[a][b][constants[13]] = constants[57];
            table[a][b = constants[15]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[56];
            table[a][b][constants[13]] = constants[332];
            table[a = constants[20]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[4];
            table[a][b][constants[3]] = constants[333];
            table[a][b][constants[13]] = constants[86];
            table[a][constants[3]] = new int[constants[15]];
            table[a][constants[13]] = new int[constants[15]];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[21]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[2];
            table[a][b][constants[3]] = constants[333];
            table[a][b][constants[13]] = constants[60];
            table[a][constants[3]] = new int[constants[15]];
            table[a][constants[13]] = new int[constants[15]];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[17]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[18];
            table[a][b][constants[3]] = constants[212];
            table[a][b][constants[13]] = constants[86];
            table[a][constants[3]] = new int[constants[15]];
            table[a][constants[13]] = new int[constants[15]];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[7]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[19];
            table[a][b][constants[3]] = constants[333];
            table[a][b][constants[13]] = constants[60];
            table[a][constants[3]] = new int[constants[15]];
            table[a][constants[13]] = new int[constants[15]];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[53]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[0];
            table[a][b][constants[3]] = constants[199];
            table[a][b][constants[13]] = constants[336];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[20];
            table[a][b][constants[3]] = constants[139];
            table[a][b][constants[13]] = constants[54];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[20];
            table[a][b][constants[3]] = constants[222];
            table[a][b][constants[13]] = constants[75];
            table[a][b = constants[15]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[199];
            table[a][b][constants[13]] = constants[332];
            table[a = constants[54]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[0];
            table[a][b][constants[3]] = constants[199];
            table[a][b][constants[13]] = constants[337];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[21];
            table[a][b][constants[3]] = constants[205];
            table[a][b][constants[13]] = constants[20];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[17];
            table[a][b][constants[3]] = constants[55];
            table[a][b][constants[13]] = constants[49];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[31]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[13];
            table[a][b][constants[3]] = constants[140];
            table[a][b][constants[13]] = constants[80];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[21];
            table[a][b][constants[3]] = constants[205];
            table[a][b][constants[13]] = constants[20];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[7];
            table[a][b][constants[3]] = constants[56];
            table[a][b][constants[13]] = constants[52];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[52]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[13];
            table[a][b][constants[3]] = constants[56];
            table[a][b][constants[13]] = constants[6];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[21];
            table[a][b][constants[3]] = constants[205];
            table[a][b][constants[13]] = constants[20];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[53];
            table[a][b][constants[3]] = constants[56];
            table[a][b][constants[13]] = constants[31];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[8]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[13];
            table[a][b][constants[3]] = constants[140];
            table[a][b][constants[13]] = constants[6];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[21];
            table[a][b][constants[3]] = constants[205];
            table[a][b][constants[13]] = constants[20];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[54];
            table[a][b][constants[3]] = constants[212];
            table[a][b][constants[13]] = constants[52];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[49]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[0];
            table[a][b][constants[3]] = constants[205];
            table[a][b][constants[13]] = constants[337];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[21];
            table[a][b][constants[3]] = constants[205];
            table[a][b][constants[13]] = constants[20];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[31];
            table[a][b][constants[3]] = constants[215];
            table[a][b][constants[13]] = constants[30];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[30]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[13];
            table[a][b][constants[3]] = constants[199];
            table[a][b][constants[13]] = constants[6];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[21];
            table[a][b][constants[3]] = constants[205];
            table[a][b][constants[13]] = constants[20];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[52];
            table[a][b][constants[3]] = constants[333];
            table[a][b][constants[13]] = constants[59];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[59]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[13];
            table[a][b][constants[3]] = constants[199];
            table[a][b][constants[13]] = constants[337];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[21];
            table[a][b][constants[3]] = constants[205];
            table[a][b][constants[13]] = constants[20];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[8];
            table[a][b][constants[3]] = constants[140];
            table[a][b][constants[13]] = constants[5];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[38]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[13];
            table[a][b][constants[3]] = constants[199];
            table[a][b][constants[13]] = constants[6];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[21];
            table[a][b][constants[3]] = constants[205];
            table[a][b][constants[13]] = constants[20];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[49];
            table[a][b][constants[3]] = constants[205];
            table[a][b][constants[13]] = constants[30];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[57]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[15];
            table[a][b][constants[3]] = constants[212];
            table[a][b][constants[13]] = constants[335];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[20];
            table[a][b][constants[3]] = constants[139];
            table[a][b][constants[13]] = constants[54];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[20];
            table[a][b][constants[3]] = constants[215];
            table[a][b][constants[13]] = constants[60];
            table[a][b = constants[15]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[3];
            table[a][b][constants[3]] = constants[55];
            table[a][b][constants[13]] = constants[331];
            table[a = constants[5]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[0];
            table[a][b][constants[3]] = constants[199];
            table[a][b][constants[13]] = constants[6];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[20];
            table[a][b][constants[3]] = constants[139];
            table[a][b][constants[13]] = constants[21];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[17];
            table[a][b][constants[3]] = constants[55];
            table[a][b][constants[13]] = constants[30];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[68]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[13];
            table[a][b][constants[3]] = constants[140];
            table[a][b][constants[13]] = constants[335];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[20];
            table[a][b][constants[3]] = constants[139];
            table[a][b][constants[13]] = constants[21];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[7];
            table[a][b][constants[3]] = constants[56];
            table[a][b][constants[13]] = constants[8];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[1]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[13];
            table[a][b][constants[3]] = constants[56];
            table[a][b][constants[13]] = constants[80];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[20];
            table[a][b][constants[3]] = constants[139];
            table[a][b][constants[13]] = constants[21];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[53];
            table[a][b][constants[3]] = constants[56];
            table[a][b][constants[13]] = constants[52];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[60]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[13];
            table[a][b][constants[3]] = constants[140];
            table[a][b][constants[13]] = constants[80];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[20];
            table[a][b][constants[3]] = constants[139];
            table[a][b][constants[13]] = constants[21];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[54];
            table[a][b][constants[3]] = constants[212];
            table[a][b][constants[13]] = constants[8];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[86]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[0];
            table[a][b][constants[3]] = constants[205];
            table[a][b][constants[13]] = constants[6];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[19];
            table[a][b][constants[3]] = constants[74];
            table[a][b][constants[13]] = constants[21];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[31];
            table[a][b][constants[3]] = constants[215];
            table[a][b][constants[13]] = constants[59];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[75]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[13];
            table[a][b][constants[3]] = constants[199];
            table[a][b][constants[13]] = constants[80];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[19];
            table[a][b][constants[3]] = constants[74];
            table[a][b][constants[13]] = constants[21];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[52];
            table[a][b][constants[3]] = constants[333];
            table[a][b][constants[13]] = constants[38];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[338]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[13];
            table[a][b][constants[3]] = constants[199];
            table[a][b][constants[13]] = constants[6];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[19];
            table[a][b][constants[3]] = constants[74];
            table[a][b][constants[13]] = constants[21];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[8];
            table[a][b][constants[3]] = constants[140];
            table[a][b][constants[13]] = constants[68];
            table[a][constants[15]] = new int[constants[15]];
            table[a = constants[33]] = new int[constants[4]][];
            table[a][b = constants[0]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[13];
            table[a][b][constants[3]] = constants[199];
            table[a][b][constants[13]] = constants[80];
            table[a][b = constants[3]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[19];
            table[a][b][constants[3]] = constants[74];
            table[a][b][constants[13]] = constants[21];
            table[a][b = constants[13]] = new int[constants[15]];
            table[a][b][constants[0]] = constants[49];
            table[a][b][constants[3]] = constants[205];
            table[a][b][constants[13]] = constants[59];
            table[a][constants[15]] = new int[constants[15]];
            offsetTable = table;
        }

        flagTrace = constants[0] != 0;

        flagHidden = constants[3] != 0;

        flagStrict = constants[3] != 0;

        flagWrap = constants[3] != 0;

        flagNested = constants[3] != 0;

        flagRelaxed = constants[3] != 0;

        flagQuoted = constants[3] != 0;

        flagSorted = constants[3] != 0;

        flagSkipWhitespace = constants[3] != 0;

        flagEscape = constants[3] != 0;

        bufferSize = constants[42];

        modeIndex = constants[2];

        flagBinary = constants[3] != 0;

        tierIndex = constants[19];

        enabled = constants[0] != 0;

        flagFast = constants[3] != 0;

        flagAppend = constants[3] != 0;

        flagCompact = constants[0] != 0;

        SessionManager.loadSettings();

        aiEnabled = constants[3] != 0;

        {
            byte[] bytes = new byte[constants[53]];
            bytes[constants[0]] = (byte) constants[0];
            bytes[constants[3]] = (byte) constants[0];
            bytes[constants[13]] = (byte) constants[0];
            bytes[constants[15]] = (byte) constants[10];
            bytes[constants[4]] = (byte) constants[10];
            bytes[constants[2]] = (byte) constants[10];
            bytes[constants[18]] = (byte) constants[73];
            bytes[constants[19]] = (byte) constants[73];
            bytes[constants[20]] = (byte) constants[73];
            bytes[constants[21]] = (byte) constants[10];
            bytes[constants[17]] = (byte) constants[10];
            bytes[constants[7]] = (byte) constants[10];
            payload = bytes;
        }

        shortMarker = (short) constants[339];

        cache = new PropertyMap();

        {
            Slot[] slots = new Slot[constants[4]];
            slots[constants[0]] = Slot.FIRST;
            slots[constants[3]] = Slot.SECOND;
            slots[constants[13]] = Slot.THIRD;
            slots[constants[15]] = Slot.FOURTH;
            slotOrder = slots;
        }

        flagLocked = constants[0] != 0;
    }

    public Unit() {
        posY = constants[1];
        actionType = constants[2];
        direction = constants[3];
        damageQueue = new int[constants[4]];
        new SyncVector();
        label2 = "";
        delayA = constants[5];
        delayB = constants[6];
        delayC = constants[7];
        delayD = constants[8];
        fallback = constants[3] != 0;
        active2 = constants[0] != 0;
        flying = constants[0] != 0;
        looping = constants[0] != 0;
        visible2 = constants[0] != 0;
        buildQueue = new SyncVector();
        effectList = new SyncVector();
        children2 = new SyncVector();
        enemyList = new SyncVector();
        hovering = constants[3] != 0;
        pending = new Slot2[constants[2]];
        buildingRefs = new Slot2[constants[2]];
        candidates = new SyncVector();
        structureType = constants[9];
        animFrame = constants[9];
        lastTick = 0L;
        animSet = new SyncVector();
        eventLog = new SyncVector();
        tickCounter = constants[0];
        creationTime = System.currentTimeMillis();
        counter = constants[0];
        lastTimestamp = 0L;
        paused = constants[0] != 0;
        anchorX = (short) constants[10];
        spriteIndex = (short) constants[10];
        targetIdx = constants[10];
        targetSide = constants[10];
        frameSetA = null;
        frameSetB = null;
        frameSetC = null;
        sprite = null;
        pendingX = constants[0];
        frameIndex2 = constants[0];
        layerOffsetX = constants[0];
        childCount = constants[0];
        cachedIndex = constants[0];
        animFrameCounter = constants[0];
        extraIndex = constants[0];
        stepCount = constants[0];
        width = constants[0];
        int[] offsets = new int[constants[4]];
        offsets[constants[0]] = constants[11];
        offsets[constants[3]] = constants[12];
        offsets[constants[13]] = constants[14];
        offsets[constants[15]] = constants[16];
        stepOffsets = offsets;
        speed2 = (short) constants[10];
        animId = (short) constants[10];
        activeSlot = (short) constants[10];
        animSlotV = (short) constants[10];
        slotC = (short) constants[10];
        heightOffset2 = (short) constants[10];
        slotC2 = (short) constants[10];
        attackE = (short) constants[10];
        actionCode2 = (short) constants[10];
        heightOffset = (short) constants[10];
        speed = (short) constants[10];
        mode2 = (byte) constants[0];
        short[] table = new short[constants[17]];
        table[constants[0]] = (short) constants[13];
        table[constants[3]] = (short) constants[13];
        table[constants[13]] = (short) constants[15];
        table[constants[15]] = (short) constants[15];
        table[constants[4]] = (short) constants[4];
        table[constants[2]] = (short) constants[4];
        table[constants[18]] = (short) constants[2];
        table[constants[19]] = (short) constants[2];
        table[constants[20]] = (short) constants[18];
        table[constants[21]] = (short) constants[18];
        frameTable = table;
        modeTicks = constants[0];
        idleTicks2 = constants[0];
        priority = (byte) constants[13];
        int[][] rows = new int[constants[18]][];
        int row0 = constants[0];
        int[] cells0 = new int[constants[13]];
        cells0[constants[0]] = constants[22];
        cells0[constants[3]] = constants[23];
        rows[row0] = cells0;
        int row1 = constants[3];
        int[] cells1 = new int[constants[18]];
        cells1[constants[0]] = constants[24];
        cells1[constants[3]] = constants[24];
        cells1[constants[13]] = constants[25];
        cells1[constants[15]] = constants[25];
        cells1[constants[4]] = constants[26];
        cells1[constants[2]] = constants[26];
        rows[row1] = cells1;
        int row2 = constants[13];
        int[] cells2 = new int[constants[3]];
        cells2[constants[0]] = constants[27];
        rows[row2] = cells2;
        int row3 = constants[15];
        int[] cells3 = new int[constants[3]];
        cells3[constants[0]] = constants[28];
        rows[row3] = cells3;
        int row4 = constants[4];
        int[] cells4 = new int[constants[3]];
        cells4[constants[0]] = constants[29];
        rows[row4] = cells4;
        int row5 = constants[2];
        int[] cells5 = new int[constants[18]];
        cells5[constants[0]] = constants[22];
        cells5[constants[3]] = constants[22];
        cells5[constants[13]] = constants[22];
        cells5[constants[15]] = constants[23];
        cells5[constants[4]] = constants[23];
        cells5[constants[2]] = constants[23];
        rows[row5] = cells5;
        frameTable2 = rows;
        actionType = constants[18];
    }

    private int tileOffset() {
        if (guard != guard) {
            int value = guard;
        }
        if (!this.active2 && !this.flying && !this.visible2) {
            return this.actionCode + this.cycleA * constants[42];
        }
        return this.actionType != constants[3] && this.actionType != constants[18]
                ? this.frameTable[this.patchIndex] + this.cycleA * constants[42]
                : this.actionCode + this.cycleA * constants[42];
    }

    public static boolean scrollTo(int targetX, int targetY) {
        if (guard != guard) {
            int value = guard;
        }
        if (hasEnemyNearby()) {
            return constants[0] != 0;
        }
        Unit myChar = getInstance();
        if (targetX == constants[10]) {
            targetX = myChar.posX;
        }
        if (targetY == constants[10]) {
            targetY = myChar.posY;
        }
        if (targetX == myChar.posX && targetY == myChar.posY) {
            return constants[0] != 0;
        }
        int mapVersion = TileMap.mapVersion;
        int currentX = myChar.posX;
        int step = 50;
        // Row used while walking; the final position still uses targetY.
        int walkY = TileMap.hasFlag(targetX, targetY - constants[53], constants[61])
                ? TileMap.alignToTile(targetY) - constants[1]
                : targetY;
        if (targetX > currentX) {
            int nextX = currentX + step;
            while (nextX < targetX) {
                int heightAtNextX = TileMap.getHeightAt(nextX, walkY);
                if (mapVersion != TileMap.mapVersion) {
                    return constants[0] != 0;
                }
                if (!PacketSender.getInstance().sendPosition(nextX, heightAtNextX)) {
                    return constants[0] != 0;
                }
                SessionManager.sleepMillis(30L);
                nextX += step;
            }
        } else {
            for (int nextX = currentX - step; nextX > targetX; nextX -= step) {
                int heightAtNextX = TileMap.getHeightAt(nextX, walkY);
                if (mapVersion != TileMap.mapVersion) {
                    return constants[0] != 0;
                }
                if (!PacketSender.getInstance().sendPosition(nextX, heightAtNextX)) {
                    return constants[0] != 0;
                }
                SessionManager.sleepMillis(30L);
            }
        }
        if (mapVersion != TileMap.mapVersion) {
            return constants[0] != 0;
        }
        if (!PacketSender.getInstance().sendPosition(targetX, targetY)) {
            return constants[0] != 0;
        }
        SessionManager.sleepMillis(30L);
        if (mapVersion != TileMap.mapVersion) {
            return constants[0] != 0;
        }
        if (!PacketSender.getInstance().sendPosition(targetX, targetY)) {
            return constants[0] != 0;
        }
        if (mapVersion != TileMap.mapVersion) {
            return constants[0] != 0;
        }
        myChar.lastAttackTime = System.currentTimeMillis();
        myChar.targetX = targetX;
        myChar.posX = targetX;
        myChar.targetY = targetY;
        myChar.posY = targetY;
        PacketSender.getInstance().sendPosition(myChar.posX, myChar.posY);
        return constants[3] != 0;
    }

    public final int[] getDrawIds() {
        if (guard != guard) {
            int value = guard;
        }
        int[] result = null;
        int typeIndex = constants[10];

        if (this.isAlive) {
            if (this.slots[constants[53]] != null) {
                typeIndex = this.slots[constants[53]].def.typeId;
            }
        } else {
            typeIndex = this.anchorX;
        }

        if (typeIndex == constants[10]) {
            return null;
        }

        if (typeIndex == constants[99]) {
            if (this.flying || this.active2 || this.visible2) {
                result = new int[]{constants[103], constants[104], constants[105], constants[104]};
            } else {
                result = new int[]{constants[100], constants[101], constants[102], constants[101]};
            }
        } else if (typeIndex == constants[106]) {
            if (this.flying || this.active2 || this.visible2) {
                result = new int[]{constants[110], constants[111], constants[112], constants[111]};
            } else {
                result = new int[]{constants[107], constants[108], constants[109], constants[108]};
            }
        } else if (typeIndex == constants[113]) {
            if (this.flying || this.active2 || this.visible2) {
                result = new int[]{constants[117], constants[118], constants[119], constants[118]};
            } else {
                result = new int[]{constants[114], constants[115], constants[116], constants[115]};
            }
        }

        return result;
    }

    public static int pageCount() {
        if (guard != guard) {
            int value = guard;
        }
        if (Unit.lastAddress >= constants[327]) {
            return constants[4];
        } else if (Unit.lastAddress >= constants[328]) {
            return constants[15];
        } else if (Unit.lastAddress >= constants[329]) {
            return constants[13];
        } else if (Unit.lastAddress >= constants[312]) {
            return constants[3];
        } else {
            return constants[0];
        }
    }

    public final boolean isShip() {
        if (guard != guard) {
            int value = guard;
        }
        if (this.stats.pageIndex != constants[13] && this.stats.pageIndex != constants[4]
                && this.stats.pageIndex != constants[18]) {
            return constants[0] != 0;
        }
        return constants[3] != 0;
    }

    private void updateRoute() {
        if (guard != guard) {
            int value = guard;
        }
        if (this.actionType != constants[31] && this.actionType != constants[2]) {
            if (this.currentAnim != null && this.attackTarget != null && this.attackTarget.state == 0) {
                if (!this.isAlive) {
                    if ((TileMap.flagsAt(this.posX, this.posY) & constants[13]) == constants[13]) {
                        this.initIdle();
                    } else {
                        this.actionType = constants[18];
                    }
                }
                this.frameIndex = constants[0];
                this.currentAnim = null;
                this.frameSetC = null;
                this.frameSetB = null;
                this.frameSetA = null;
                this.frameIndex4 = this.frameIndex3 = this.frameIndex1 = constants[0];
                this.attackTarget = null;
                this.attackTargets = null;
                this.sprite = null;
            }
            if (this.currentAnim != null && this.sprite == null && this.frameIndex >= this.getSprites().length) {
                if (!this.isAlive) {
                    if ((TileMap.flagsAt(this.posX, this.posY) & constants[13]) == constants[13]) {
                        this.initIdle();
                    } else {
                        this.actionType = constants[18];
                    }
                }
                this.frameIndex = constants[0];
                this.currentAnim = null;
                this.frameSetC = null;
                this.frameSetB = null;
                this.frameSetA = null;
                this.frameIndex4 = this.frameIndex3 = this.frameIndex1 = constants[0];
                this.sprite = null;
            }
            Metrics[] sprites;
            if ((sprites = this.getSprites()) != null) {
                if (this.isAlive && this.command != null && this.command.map != null
                        && this.command.map.kind == constants[13]) {
                    if (this.frameIndex == sprites.length - sprites.length / constants[15]) {
                        if (GameLoop.currentTask instanceof AutoAttackTask) {
                            SessionManager.onModelIndex(this, this.frameIndex);
                        }
                        PacketSender.getInstance().sendSetMode();
                        this.toggleStateAfterDelay();
                        return;
                    }
                } else {
                    if ((this.attackTarget != null || !this.isAlive && this.target != null || this.isAlive && this.target != null && this.canAttack(this.target))
                            && this.sprite == null) {
                        if (this.frameIndex == sprites.length - sprites.length / constants[15]) {
                            this.updateTargets();
                            if (this.isAlive) {
                                this.toggleStateAfterDelay();
                            }
                        }
                    }
                }
            }
        }
    }

    public final void clearStance() {
        if (guard != guard) {
            int value = guard;
        }
        this.bodyWidth = (short) constants[52];
    }

    public final void readState(MessageBuffer q) {
        if (guard != guard) {
            int value = guard;
        }
        try {
            int dropIndex = q.getDataInput().readUnsignedByte();
            int dropType = q.getDataInput().readUnsignedByte();
            Slot2 slot2;
            if ((slot2 = this.activeSlots[dropIndex]) != null) {
                if (slot2.def.type == constants[8]) {
                    GameState.boostTotal -= slot2.score;
                }
                if (slot2.def.type == constants[49]) {
                    GameState.bonusTotal -= slot2.score;
                }
                this.activeSlots[dropIndex] = null;
                if (this.inventory2[dropType] == null) {
                    slot2.count = dropType;
                    slot2.state = constants[4];
                    this.inventory2[dropType] = slot2;
                } else {
                    this.inventory2[dropType].score += slot2.score;
                }
            }
            GameScreen4 screen = (GameScreen4) GameState.getInstance();
            ((GameScreen4) GameState.getInstance()).leftButton = null;
            screen.fireButton = null;
            GameState.getInstance().refresh();
        } catch (Exception e) {
        }
    }

    public final boolean hasBuff(int kindValue) {
        if (guard != guard) {
            int value = guard;
        }
        if (this.activeSlots == null) {
            return constants[0] != 0;
        }
        for (int j = constants[0]; j < this.activeSlots.length; j++) {
            if (this.activeSlots[j] != null
                    && this.activeSlots[j].def.type == kindValue
                    && this.activeSlots[j].def.rarity <= instance.level) {
                PacketSender.getInstance().sendLeaveRoom(j);
                return constants[3] != 0;
            }
        }
        return constants[0] != 0;
    }

    public final int findBuff(int i) {
        if (guard != guard) {
            int value = guard;
        }
        for (int j = constants[0]; j < this.activeSlots.length; j++) {
            if (this.activeSlots[j] != null && this.activeSlots[j].def.typeId == i) {
                return j;
            }
        }
        return constants[10];
    }

    public final void drawOverlay(ScaledGraphics g, int x, int dir, int offset) {
        if (guard != guard) {
            int value = guard;
        }
        AnimData animData;
        if ((animData = getAnimation(this.heightOffset, constants[0] != 0)) != null) {
            if (MainCanvas.frameCounter % constants[18] == 0) {
                int frameSpan;
                if ((frameSpan = animData.frames.size() / constants[42]) == 0) {
                    frameSpan = constants[3];
                }
                this.cycleIndex3 = (byte) ((this.cycleIndex3 + constants[3]) % frameSpan);
            }
            animData.drawBack(g, x, dir, this.offsetByHeight(offset), constants[0]);
        }
    }

    public final void drawAt(ScaledGraphics graphics, int x, int y) {
        if (guard != guard) {
            int value = guard;
        }
        int[] animSequence;
        if ((animSequence = this.getAnimSequence()) != null) {
            int randValue;
            if ((randValue = MainCanvas.frameCounter % constants[54]) > constants[21]) {
                SpriteSheet2.draw(graphics, animSequence[constants[0]], x, y, constants[0], constants[80]);
                return;
            }
            if (randValue > constants[18]) {
                SpriteSheet2.draw(graphics, animSequence[constants[3]], x, y + constants[13], constants[0], constants[80]);
                return;
            }
            if (randValue > constants[15]) {
                SpriteSheet2.draw(graphics, animSequence[constants[13]],
                        x - constants[13], y + constants[3], constants[0], constants[80]);
                return;
            }
            SpriteSheet2.draw(graphics, animSequence[constants[15]], x - constants[13], y, constants[0], constants[80]);
        }
    }

    public final void readHeader(MessageBuffer q) {
        if (guard != guard) {
            int value = guard;
        }
        try {
            this.baseFrame = q.getDataInput().readByte();
            this.currX = q.getDataInput().readInt();
            this.currY = q.getDataInput().readInt();
        } catch (Exception e) {
        }
    }

    public final boolean isDone() {
        if (guard != guard) {
            int value = guard;
        }
        return this.custom;
    }

    private void drawSprite(ScaledGraphics g, int dir, int type, int actionType) {
        if (guard != guard) {
            int value = guard;
        }
        AnimData animData = getAnimation(this.speed2, constants[0] != 0);
        int animX = constants[0];
        if ((this.actionType == constants[3] || this.actionType == constants[18])
                && this.actionCode <= constants[3]) {
            animX = this.actionCode * type;
        }
        if (animData != null) {
            animData.drawBack(g, dir + this.getHorizontalOffset(), actionType + animX - this.getVerticalOffset(),
                    this.actionType != constants[3] && this.actionType != constants[18]
                            ? constants[2] + this.animTick2 * constants[42] : this.drawX(),
                    this.direction == constants[3] ? constants[0] : constants[13]);
            animData.drawFront(g, dir + this.getHorizontalOffset(), actionType + animX - this.getVerticalOffset(),
                    this.actionType != constants[3] && this.actionType != constants[18]
                            ? constants[2] + this.animTick2 * constants[42] : this.drawX(),
                    this.direction == constants[3] ? constants[0] : constants[13]);
        }
    }

	// Unpacks the constant table: every four chars form one big-endian int.
    private static void initConstants() {
		if (guard != guard) {
			int copy = guard;
		}
		String arrData = encodedConstants;
		int size = arrData.length() / 4;
		constants = new int[size];
		for (int n = 0; n < size; n++) {
			constants[n] = arrData.charAt(n * 4) << 24 | arrData.charAt(n * 4 + 1) << 16 | arrData.charAt(n * 4 + 2) << 8
					| arrData.charAt(n * 4 + 3);
		}
	}

    public static Unit getInstance() {
		if (guard != guard) {
			int copy = guard;
		}
		if (instance == null) {
			(instance = new Unit()).isAlive = constants[3] != 0;
			instance.active = constants[3] != 0;
			instance.lastTick = System.currentTimeMillis();
		}
		return instance;
	}

    public final void drawHeadLayer(ScaledGraphics g, int x, int y, int frame) {
		if (guard != guard) {
			int copy = guard;
		}
		AnimData anim;
		if ((anim = getAnimation(animId, constants[0] != 0)) != null) {
			// Advance to the next frame every few ticks
			if (MainCanvas.frameCounter % constants[18] == 0) {
				int count;
				if ((count = anim.frames.size() / constants[42]) == 0) {
					count = constants[3];
				}
				frameIndex = (byte) ((frameIndex + constants[3]) % count);
			}
			anim.drawBack(g, x, y, frameOffset(frame), constants[0]);
			anim.drawFront(g, x, y, frameOffset(frame), constants[0]);
		}
	}

	// Collects every visible target on screen and selects the one after the current target.
    public final void selectNextTarget() {
		if (guard != guard) {
			int copy = guard;
		}
		if (target != null && target.dead2) {
			target = null;
		}
		if (getInstance().menu == null && getInstance().popup == null) {
			candidates.removeAllElements();
			int selected = constants[0];
			int left = GameState.cameraX + constants[17];
			int right = GameState.cameraX + MainCanvas.screenWidth - constants[17];
			int top = GameState.cameraY + constants[17];
			int bottom = GameState.cameraY + GameState.viewHeight;
			if (TileMap.mapStyle != constants[15] && TileMap.mapId != constants[308]) {
				for (int n = constants[0]; n < GameState.moveOrders.size(); n++) {
					MoveOrder item = (MoveOrder) GameState.moveOrders.elementAt(n);
					if (left <= item.startX && item.startX <= right && top <= item.startY && item.startY <= bottom) {
						candidates.addElement(item);
						if (lootBag != null && item.equals(lootBag)) {
							selected = candidates.size();
						}
					}
				}
				for (int n = constants[0]; n < GameState.sprites.size(); n++) {
					Sprite2 structure;
					if (((structure = (Sprite2) GameState.sprites.elementAt(n)).animType != constants[228] || getInstance().side != constants[4])
							&& (structure.animType != constants[310] || getInstance().side != constants[2])
							&& (structure.animType != constants[78] || getInstance().side != constants[4])
							&& (structure.animType != constants[309] || getInstance().side != constants[4])
							&& (structure.animType != constants[79] || getInstance().side != constants[2])
							&& (structure.animType != constants[311] || getInstance().side != constants[2])
							&& (structure.animType != constants[312] || getInstance().side != constants[4])
							&& (structure.animType != constants[313] || getInstance().side != constants[2])
							&& (structure.animType != constants[314] || getInstance().side != constants[18])
							&& (structure.animType != constants[315] || structure.state != constants[20] || structure.isOnScreen()) && structure.state != constants[3]
							&& structure.state != 0 && left <= structure.posX && structure.posX <= right && top <= structure.posY && structure.posY <= bottom) {
						candidates.addElement(structure);
						if (attackTarget != null && structure.equals(attackTarget)) {
							selected = candidates.size();
						}
					}
				}
				for (int n = constants[0]; n < GameState.npcs.size(); n++) {
					Unit other;
					if ((other = (Unit) GameState.npcs.elementAt(n)).state != constants[52] && left <= other.posX && other.posX <= right
							&& top <= other.posY && other.posY <= bottom) {
						candidates.addElement(other);
						if (inventory != null && other.equals(inventory)) {
							selected = candidates.size();
						}
					}
				}
				for (int n = constants[0]; n < GameState.units.size(); n++) {
					Unit other;
					if (!(other = (Unit) GameState.units.elementAt(n)).dead2 && other.state != constants[52] && !other.hidden && left <= other.posX
							&& other.posX <= right && top <= other.posY && other.posY <= bottom) {
						candidates.addElement(other);
						if (target != null && other.equals(target)) {
							selected = candidates.size();
						}
					}
				}
				if (candidates.size() <= 0) {
					attackTarget = null;
					releaseSelection();
					target = null;
					lootBag = null;
					hasTarget = constants[0] != 0;
					return;
				}
				if (selected >= candidates.size()) {
					selected = constants[0];
				}
				if (candidates.elementAt(selected) instanceof Sprite2) {
					attackTarget = (Sprite2) candidates.elementAt(selected);
					releaseSelection();
					target = null;
					lootBag = null;
					hasTarget = constants[3] != 0;
					return;
				}
				if (candidates.elementAt(selected) instanceof MapObject) {
					attackTarget = null;
					releaseSelection();
					inventory = (MapObject) candidates.elementAt(selected);
					target = null;
					lootBag = null;
					hasTarget = constants[3] != 0;
					return;
				}
				if (candidates.elementAt(selected) instanceof Unit) {
					attackTarget = null;
					releaseSelection();
					target = (Unit) candidates.elementAt(selected);
					lootBag = null;
					hasTarget = constants[3] != 0;
					return;
				}
				if (candidates.elementAt(selected) instanceof MoveOrder) {
					attackTarget = null;
					releaseSelection();
					target = null;
					lootBag = (MoveOrder) candidates.elementAt(selected);
					hasTarget = constants[3] != 0;
					return;
				}
			} else {
				if (TileMap.mapId != constants[78] && TileMap.mapId != constants[317]) {
					for (int n = constants[0]; n < GameState.units.size(); n++) {
						Unit other;
						if (!(other = (Unit) GameState.units.elementAt(n)).dead2 && other.state != constants[52] && !other.hidden && left <= other.posX
								&& other.posX <= right && top <= other.posY && other.posY <= bottom) {
							if (TileMap.mapId != constants[308]) {
								if (other.side != getInstance().side && other.state != constants[31] && other.state != constants[2]) {
									candidates.addElement(other);
									if (target != null && other.equals(target)) {
										selected = candidates.size();
									}
								}
							} else if (instance.side == 0) {
								candidates.addElement(other);
								if (target != null && other.equals(target)) {
									selected = candidates.size();
								}
							} else if (instance.stats.pageIndex == constants[18]) {
								if (instance.side == other.side) {
									if (other.state == constants[31] || other.state == constants[2]) {
										candidates.addElement(other);
										if (target != null && other.equals(target)) {
											selected = candidates.size();
										}
									}
								} else if ((instance.side != constants[4] || other.side == constants[2] || other.side == constants[18]
										|| other.side == constants[19]) && (instance.side != constants[2] || other.side == constants[4]
										|| other.side == constants[18] || other.side == constants[19]) && (instance.side != constants[18]
										|| other.side == constants[4] || other.side == constants[2] || other.side == constants[19])
										&& (instance.side != constants[19] || other.side == constants[4] || other.side == constants[2]
										|| other.side == constants[18]) && other.state != constants[31] && other.state != constants[2]) {
									candidates.addElement(other);
									if (target != null && other.equals(target)) {
										selected = candidates.size();
									}
								}
							} else if ((instance.side != constants[4] || other.side == constants[2] || other.side == constants[18]
									|| other.side == constants[19]) && (instance.side != constants[2] || other.side == constants[4]
									|| other.side == constants[18] || other.side == constants[19]) && (instance.side != constants[18]
									|| other.side == constants[4] || other.side == constants[2] || other.side == constants[19]) && (instance.side
									!= constants[19] || other.side == constants[4] || other.side == constants[2]
									|| other.side == constants[18]) && other.state != constants[31] && other.state != constants[2]) {
								candidates.addElement(other);
								if (target != null && other.equals(target)) {
									selected = candidates.size();
								}
							}
						}
					}
				} else {
					for (int n = constants[0]; n < GameState.units.size(); n++) {
						Unit other;
						if (!(other = (Unit) GameState.units.elementAt(n)).dead2 && other.state != constants[52] && !other.hidden && left <= other.posX
								&& other.posX <= right && top <= other.posY && other.posY <= bottom) {
							candidates.addElement(other);
							if (target != null && other.equals(target)) {
								selected = candidates.size();
							}
						}
					}
				}
				for (int n = constants[0]; n < GameState.moveOrders.size(); n++) {
					MoveOrder item = (MoveOrder) GameState.moveOrders.elementAt(n);
					if (left <= item.startX && item.startX <= right && top <= item.startY && item.startY <= bottom) {
						candidates.addElement(item);
						if (lootBag != null && item.equals(lootBag)) {
							selected = candidates.size();
						}
					}
				}
				for (int n = constants[0]; n < GameState.sprites.size(); n++) {
					Sprite2 structure;
					if (((structure = (Sprite2) GameState.sprites.elementAt(n)).animType != constants[228] || getInstance().side != constants[4])
							&& (structure.animType != constants[78] || getInstance().side != constants[4])
							&& (structure.animType != constants[309] || getInstance().side != constants[4])
							&& (structure.animType != constants[310] || getInstance().side != constants[2])
							&& (structure.animType != constants[79] || getInstance().side != constants[2])
							&& (structure.animType != constants[311] || getInstance().side != constants[2])
							&& (structure.animType != constants[312] || getInstance().side != constants[4])
							&& (structure.animType != constants[313] || getInstance().side != constants[2])
							&& (structure.animType != constants[314] || getInstance().side != constants[18])
							&& (structure.animType != constants[315] || structure.state != constants[20] || structure.isOnScreen()) && structure.state != constants[3]
							&& structure.state != 0 && left <= structure.posX && structure.posX <= right && top <= structure.posY && structure.posY <= bottom) {
						candidates.addElement(structure);
						if (attackTarget != null && structure.equals(attackTarget)) {
							selected = candidates.size();
						}
					}
				}
				for (int n = constants[0]; n < GameState.npcs.size(); n++) {
					Unit other;
					if ((other = (Unit) GameState.npcs.elementAt(n)).state != constants[52] && left <= other.posX && other.posX <= right
							&& top <= other.posY && other.posY <= bottom) {
						candidates.addElement(other);
						if (inventory != null && other.equals(inventory)) {
							selected = candidates.size();
						}
					}
				}
				if (candidates.size() <= 0) {
					attackTarget = null;
					releaseSelection();
					target = null;
					lootBag = null;
					hasTarget = constants[0] != 0;
					return;
				}
				if (selected >= candidates.size()) {
					selected = constants[0];
				}
				if (candidates.elementAt(selected) instanceof Unit) {
					attackTarget = null;
					releaseSelection();
					target = (Unit) candidates.elementAt(selected);
					lootBag = null;
					hasTarget = constants[3] != 0;
					return;
				}
				if (candidates.elementAt(selected) instanceof MapObject) {
					attackTarget = null;
					releaseSelection();
					inventory = (MapObject) candidates.elementAt(selected);
					target = null;
					lootBag = null;
					hasTarget = constants[3] != 0;
					return;
				}
				if (candidates.elementAt(selected) instanceof Sprite2) {
					attackTarget = (Sprite2) candidates.elementAt(selected);
					releaseSelection();
					target = null;
					lootBag = null;
					hasTarget = constants[3] != 0;
					return;
				}
				if (candidates.elementAt(selected) instanceof MoveOrder) {
					attackTarget = null;
					releaseSelection();
					target = null;
					lootBag = (MoveOrder) candidates.elementAt(selected);
					hasTarget = constants[3] != 0;
					return;
				}
			}
		}
	}

    private int frameOffset(int frame) {
		if (guard != guard) {
			int copy = guard;
		}
		return frame + frameIndex * constants[42];
	}

    public void updateState() {
		if(guard != guard) {
			int dummy = guard;
		}
		AnimData anim1;
		if(auraId >= 0 && (anim1 = getAnimation(auraId, constants[0] != 0)) != null && anim1.sequence != null) {
			auraFrameIndex += constants[3];
			if(auraFrameIndex > anim1.sequence.length - constants[3]) {
				auraFrameIndex = constants[0];
			}
			auraFrame = anim1.sequence[auraFrameIndex];
		}
		AnimData anim2;
		if(haloId >= 0 && (anim2 = getAnimation(haloId, constants[0] != 0)) != null && anim2.sequence != null) {
			haloFrameIndex += constants[3];
			if(haloFrameIndex > anim2.sequence.length - constants[3]) {
				haloFrameIndex = constants[0];
			}
			haloFrame = anim2.sequence[haloFrameIndex];
		}
		AnimData anim3;
		if(glowId >= 0 && (anim3 = getAnimation(glowId, constants[0] != 0)) != null && anim3.sequence != null) {
			glowFrameIndex += constants[3];
			if(glowFrameIndex > anim3.sequence.length - constants[3]) {
				glowFrameIndex = constants[0];
			}
			glowFrame = anim3.sequence[glowFrameIndex];
		}
		prevX = posX;
		prevY = this.posY;
		AnimData anim4;
		if(MainCanvas.frameCounter % constants[15] == 0 && (anim4 = getAnimation(transformId, constants[3] != 0)) != null
				&& anim4.looping) {
			transformFrame = (transformFrame + constants[3]) % anim4.frames.size();
		}
		if(slots != null && slots[constants[17]] == null && companion != null) {
			companion = null;
		}
		if(wingsId >= 0) {
			wingsFrame = (wingsFrame + constants[3]) % constants[17];
		}
		if(this.shieldId >= 0) {
			shieldFrame = (shieldFrame + constants[3]) % constants[21];
		}
		if(ringId >= 0) {
			ringFrame = (ringFrame + constants[3]) % constants[17];
		}
		if(sparkleId >= 0) {
			sparkleFrame = (sparkleFrame + constants[3]) % constants[17];
		}
		if(flameId >= 0) {
			flameFrame = (flameFrame + constants[3]) % constants[17];
		}
		if(frostId >= 0) {
			frostFrame = (frostFrame + constants[3]) % constants[17];
		}
		if(poisonId >= 0) {
			poisonFrame = (poisonFrame + constants[3]) % constants[17];
		}
		// send the position to the server when it changed
		if(isLocalPlayer && hp > 0) {
			int dx = pixelDelta(lastSentX, posX);
			int dy = pixelDelta(lastSentY, this.posY);
			if((dx > 0 || dy > 0) && (System.currentTimeMillis() - lastSyncTime >= 250L || GameLoop.instantSync)) {
				syncRequested = constants[3] != 0;
			}
			if(syncRequested) {
				syncRequested = constants[0] != 0;
				if(!exiting) {
					PacketSender.getInstance().sendPosition(posX, this.posY);
				}
				lastSyncTime = System.currentTimeMillis();
				lastSentX = posX;
				lastSentY = this.posY;
			}
		}
		if(transformId <= 0) {
			transformTicks = constants[0];
			transformStep = constants[0];
		}
		if(pet != null) {
			if(pet != null) {
				pet.owner = this;
			}
			if(pet.getBehavior() != null && pet.getBehavior().mode == constants[3]) {
				if(Companion.distance(pet.x, pet.y, posX, this.posY) > Companion.templates[pet.kind].followRange
						+ constants[34]) {
					pet.targetX = posX + (constants[15] - MainCanvas.frameCounter % constants[18]) * constants[18];
					pet.targetY = this.posY - constants[35];
					int dx = pet.targetX - pet.x;
					int dy = pet.targetY - pet.y;
					if(dx > constants[36] || dx < constants[37]) {
						pet.x += dx / constants[17];
					}
					if(dy > constants[36] || dy < constants[37]) {
						pet.y += dy / constants[17];
					}
				}
				pet.advanceState();
			} else {
				if(pet.state != constants[15]) {
					if(this.direction == constants[10]) {
						pet.targetX = posX + constants[38];
						pet.targetY = this.posY;
						pet.facing = this.direction;
						pet.y = this.posY - constants[38];
					} else {
						pet.targetX = posX - constants[38];
						pet.targetY = this.posY;
						pet.facing = this.direction;
						pet.y = this.posY - constants[38];
					}
					int dx = pet.targetX - pet.x;
					int dy = pet.targetY - pet.y;
					if(dx <= constants[36] && dx >= constants[37]) {
						pet.x += dx;
					} else {
						pet.x += dx / constants[17];
					}
					if(dy > constants[36] || dy < constants[37]) {
						pet.y += dy / constants[17];
					}
				}
				pet.advanceState();
			}
		}
		if(companion != null) {
			if(companion != null && companion.kind >= constants[39]) {
				if(companion != null) {
					companion.owner = this;
				}
				if(companion.kind != constants[40] && companion.kind != constants[41]
						&& (companion.getBehavior() == null || companion.getBehavior().mode != constants[3])) {
					if(companion.state != constants[15]) {
						if(this.direction == constants[10]) {
							companion.targetX = posX + constants[38];
							companion.targetY = this.posY;
							companion.facing = this.direction;
							companion.y = this.posY - constants[38];
						} else {
							companion.targetX = posX - constants[38];
							companion.targetY = this.posY;
							companion.facing = this.direction;
							companion.y = this.posY - constants[38];
						}
						int dx = companion.targetX - companion.x;
						int dy = companion.targetY - companion.y;
						if(dx <= constants[36] && dx >= constants[37]) {
							companion.x += dx;
						} else {
							companion.x += dx / constants[17];
						}
						if(dy > constants[36] || dy < constants[37]) {
							companion.y += dy / constants[17];
						}
					}
					companion.advanceState();
				} else {
					if(companion.state != constants[15]) {
						companion.targetX = posX + (constants[15] - MainCanvas.frameCounter % constants[18]) * constants[18];
						companion.targetY = this.posY - constants[35];
					}
					companion.advanceState();
				}
			} else if(companion.kind != constants[40] && companion.kind != constants[41]
					&& (companion.getBehavior() == null || companion.getBehavior().mode != constants[3])) {
				if(companion.state != constants[15]) {
					if(this.direction == constants[10]) {
						companion.targetX = posX + constants[38];
						companion.targetY = this.posY;
						companion.facing = this.direction;
						companion.y = this.posY - constants[38];
					} else {
						companion.targetX = posX - constants[38];
						companion.targetY = this.posY;
						companion.facing = this.direction;
						companion.y = this.posY - constants[38];
					}
					int dx = companion.targetX - companion.x;
					int dy = companion.targetY - companion.y;
					if(dx <= constants[36] && dx >= constants[37]) {
						companion.x += dx;
					} else {
						companion.x += dx / constants[17];
					}
					if(dy > constants[36] || dy < constants[37]) {
						companion.y += dy / constants[17];
					}
				}
				companion.advanceState();
			} else {
				if(companion.state != constants[15]) {
					companion.targetX = posX + (constants[15] - MainCanvas.frameCounter % constants[18]) * constants[18];
					companion.targetY = this.posY - constants[35];
					int dx = companion.targetX - companion.x;
					int dy = companion.targetY - companion.y;
					if(dx > constants[36] || dx < constants[37]) {
						companion.x += dx / constants[17];
					}
					if(dy > constants[36] || dy < constants[37]) {
						companion.y += dy / constants[17];
					}
				}
				companion.advanceState();
			}
		}
		frozen = constants[0] != 0;
		if(blinkTimer > 0 && MainCanvas.frameCounter % constants[13] == 0) {
			blinkTimer -= constants[3];
			if(blinkTimer == constants[42] || blinkTimer == constants[35]) {
				blinkTimer = (byte) constants[0];
			}
		}
		if(selectedObject != null
				&& (selectedObject.info.kind == constants[43] || selectedObject.info.kind == constants[44])) {
			updateInteraction();
		}
		updateInteraction();
		if(companion != null) {
			companion.advanceState();
		}
		if(pet != null) {
			pet.advanceState();
		}
		if(this.sprite != null) {
			this.sprite.update();
		}
		if(buildingRefs[constants[4]] != null && buildingRefs[constants[4]].items != null) {
			for(int i = constants[0]; i < buildingRefs[constants[4]].items.size(); i++) {
				Branch option;
				if((option = (Branch) buildingRefs[constants[4]].items.elementAt(i)).skill.type == constants[45]) {
					optionLevel = option.value;
				}
			}
		}
		if(emberTrail && optionLevel < constants[46]) {
			emberTrail = constants[0] != 0;
		}
		if(emberTrail) {
			if(buildingRefs[constants[4]].def.id == constants[47]
					&& buildingRefs[constants[4]].tier >= constants[13]) {
				if(poseFrames[constants[3]] == constants[12]) {
					int dir = this.direction;
					trailY -= constants[2];
				}
				Particle particle1;
				Particle particle2;
				if(this.direction != constants[3]) {
					particle1 = new Particle(trailX - constants[4], trailY, constants[0]);
					particle2 = new Particle(trailX - constants[3], trailY, constants[0]);
				} else {
					particle1 = new Particle(trailX + constants[4], trailY, constants[0]);
					particle2 = new Particle(trailX + constants[3], trailY, constants[0]);
				}
				if(actionType != constants[3] || actionType != constants[18]) {
					particles.addElement(particle1);
					particles.addElement(particle2);
				}
			}
			for(int i = constants[0]; i < particles.size(); i++) {
				Particle particle;
				(particle = (Particle) particles.elementAt(i)).update();
				if(particle.age >= constants[18]) {
					particles.removeElementAt(i);
				}
			}
		} else if(sparkTrail) {
			if(buildingRefs[constants[4]].def.id == constants[48]
					&& buildingRefs[constants[4]].tier >= constants[13]) {
				Particle particle1;
				Particle particle2;
				if(this.direction != constants[3]) {
					particle1 = new Particle(trailX, trailY, constants[3]);
					particle2 = new Particle(trailX2, trailY2, constants[3]);
				} else {
					particle1 = new Particle(trailX, trailY, constants[3]);
					particle2 = new Particle(trailX2, trailY2, constants[3]);
				}
				if((actionType == constants[13] || actionType == constants[17])
						&& MainCanvas.frameCounter % constants[15] == 0) {
					particles.addElement(particle1);
					particles.addElement(particle2);
				}
			}
			for(int i = constants[0]; i < particles.size(); i++) {
				Particle particle;
				(particle = (Particle) particles.elementAt(i)).update();
				if(particle.age >= constants[18]) {
					particles.removeElementAt(i);
				}
			}
		} else {
			for(int i = constants[0]; i < particles.size(); i++) {
				Particle particle;
				(particle = (Particle) particles.elementAt(i)).update();
				if(particle.age >= constants[18]) {
					particles.removeElementAt(i);
				}
			}
		}
		// automatic health potion
		if(isLocalPlayer && autoHpPotion && GameLoop.currentTask == null && hp < maxHp * hpThreshold / constants[34]
				&& System.currentTimeMillis() - lastHpPotionTime > 2000L
				&& actionType != constants[31] && actionType != constants[2] && hp > 0) {
			if(effects.size() == 0) {
				int i = constants[0];
				while(true) {
					if(i >= activeSlots.length) {
						break;
					}
					Slot2 item;
					if((item = activeSlots[i]) != null && item.def.type == constants[8] && item.def.rarity == hpThreshold) {
						GameState.getInstance();
						GameState.useHpPotion();
						lastHpPotionTime = System.currentTimeMillis();
						break;
					}
					i++;
				}
			} else {
				for(int i = constants[0]; i < effects.size()
						&& ((Unit2) getInstance().effects.elementAt(i)).map.kind != constants[49]; i++) {
					if(i == effects.size() - constants[3]) {
						GameState.getInstance();
						GameState.useHpPotion();
						lastHpPotionTime = System.currentTimeMillis();
					}
				}
			}
		}
		// automatic use of the item matching the current level
		if(isLocalPlayer && (autoLevelItem || GameLoop.isSpecialSession()) && MainCanvas.frameCounter % constants[17] == 0
				&& !GameState.busy && actionType != constants[31]
				&& actionType != constants[2] && hp > 0) {
			int currentLevel = GameLoop.getCurrentLevel();
			int found = constants[0];
			for(int i2 = constants[0]; i2 < effects.size(); i2++) {
				if(((Unit2) effects.elementAt(i2)).map.kind == 0) {
					found = constants[3];
					break;
				}
			}
			if(found == 0 || currentLevel > lastLevelItem) {
				for(int i2 = constants[0]; i2 < activeSlots.length; i2++) {
					Slot2 item;
					if((item = activeSlots[i2]) != null && item.def.type == constants[30] && item.def.rarity == currentLevel) {
						PacketSender.getInstance().sendUseSlot(i2);
						lastLevelItem = currentLevel;
						break;
					}
				}
			}
		}
		// automatic buffs from nearby objects
		if(isLocalPlayer && autoBuff && !TileMap.loading && GameLoop.currentTask == null
				&& getInstance().actionType != constants[31] && getInstance().actionType != constants[2] && hp > 0
				&& System.currentTimeMillis() - lastBuffTime > 500L) {
			for(int i = constants[0]; i < nearbyObjects.size(); i++) {
				int active = constants[0];
				MapObject obj;
				if(((obj = (MapObject) nearbyObjects.elementAt(i)).info.kind < constants[50]
						|| obj.info.kind > constants[51])
						&& obj.info.kind != constants[18] && obj.info.kind != constants[52] && obj != null
						&& obj.info.category == constants[13] && !obj.isLocked()) {
					for(int i2 = constants[0]; i2 < effects.size(); i2++) {
						Unit2 effect;
						if((effect = (Unit2) effects.elementAt(i2)) != null && effect.map.targetId == obj.info.id) {
							active = constants[3];
							break;
						}
					}
					if(active == 0) {
						GameState.getInstance().selectObject(obj, constants[3] != 0, constants[0] != 0);
						PacketSender.getInstance().sendRequestOpen();
						resetCombatState();
						lastBuffTime = System.currentTimeMillis();
						break;
					}
				}
			}
		}
		// automatic mana potion
		if(isLocalPlayer && autoMpPotion && GameLoop.currentTask == null && mp < maxMp * mpThreshold / constants[34]
				&& MainCanvas.frameCounter % constants[4] == 0
				&& actionType != constants[31] && actionType != constants[2] && hp > 0) {
			GameState.getInstance();
			GameState.useMpPotion();
		}
		// teleport to the leader when the leader is down or a teleport is forced
		Unit leader;
		if(isLocalPlayer && autoTeleport && TileMap.kind == constants[18] && leaderId > 0
				&& getInstance().actionType != constants[31] && getInstance().actionType != constants[2]
				&& (leader = GameState.findUnit(leaderId)) != null
				&& (leader.hp <= 0 || leader.actionType == constants[31] || leader.actionType == constants[2]
						|| forceTeleport)) {
			for(int i = constants[0]; i < nearbyObjects.size(); i++) {
				MapObject obj;
				if((obj = (MapObject) getInstance().nearbyObjects.elementAt(i)) != null
						&& obj.info.category == constants[4]) {
					if(TrigTables.abs(posX - leader.posX) < obj.getRangeX()
							&& TrigTables.abs(this.posY - leader.posY) < obj.getRangeY()) {
						getInstance().selectedObject = obj;
						GameState.getInstance().teleportTo(leaderId);
						forceTeleport = constants[0] != 0;
						resetCombatState();
						break;
					}
					SuggestionManager.addStyledEntry(StringTable.outOfRange, constants[38], BitmapFont.menuFont);
					break;
				}
			}
		}
		if(hp > 0) {
			for(int i = constants[0]; i < effects.size(); i++) {
				Unit2 effect;
				if((effect = (Unit2) effects.elementAt(i)).map.kind != 0 && effect.map.kind != constants[53]) {
					if(effect.map.kind != constants[4] && effect.map.kind != constants[49]) {
						if(effect.map.kind == constants[54]) {
							if(MainCanvas.flashOn) {
								hp -= maxHp * constants[15] / constants[34];
								if(hp <= 0) {
									hp = constants[3];
								}
							}
						} else if(effect.map.kind == constants[19]) {
							frozen = constants[3] != 0;
						} else if(effect.map.kind == constants[3]) {
							hp = hp;
						}
					} else if(MainCanvas.flashOn) {
						hp += effect.scaleX;
					}
				} else if(MainCanvas.flashOn) {
					hp += effect.scaleX;
					mp += effect.scaleX;
				}
			}
			if(frozen) {
				frozenTicks += constants[3];
			} else {
				frozenTicks = constants[0];
			}
			if(hpRegen > 0 && MainCanvas.blinkOn) {
				hp += hpRegen;
			}
			if(mpRegen > 0 && MainCanvas.blinkOn) {
				mp += mpRegen;
			}
			if(hp > maxHp) {
				hp = maxHp;
			}
			if(mp > maxMp) {
				mp = maxMp;
			}
		}
		if(cameraFollow) {
			GameState.cameraX = posX - GameState.cameraOffsetX + GameState.cameraLead * this.direction;
			GameState.cameraY = this.posY - GameState.cameraOffsetY;
		}
		tickCounter = (tickCounter + constants[3]) % constants[34];
		if(isLocalPlayer) {
			if(target != null && (target.isDone() || !GameState.units.contains(target))) {
				target = null;
			}
			if(posX < constants[17]) {
				velocityX = constants[0];
				posX = constants[17];
			} else if(posX > TileMap.mapWidth - constants[17]) {
				posX = TileMap.mapWidth - constants[17];
				velocityX = constants[0];
			}
			if(!exiting && isOpen()) {
				syncRequested = constants[3] != 0;
				PacketSender.getInstance().sendRequestLeave();
				exitRequested = constants[3] != 0;
				exiting = constants[3] != 0;
				MainCanvas.clearHeldKeys();
				MainCanvas.resetInputFlags();
				return;
			}
			if(shielded) {
				shielded = System.currentTimeMillis() - shieldStart < 2000L
						? (constants[3] & 1) != 0
						: (constants[0] & 1) != 0;
			}
			if(movementLocked) {
				moveTarget = null;
			}
			if(isImmobilized()) {
				velocityX = constants[0];
				velocityY = constants[0];
				moveTarget = null;
			}
			if(moveTarget != null && (actionType == constants[3] || actionType == constants[13])) {
				actionType = constants[13];
				if(posX - moveTarget.x > 0) {
					this.direction = constants[10];
					if(posX - moveTarget.x <= constants[17]) {
						moveTarget = null;
					}
				} else {
					this.direction = constants[3];
					if(posX - moveTarget.x >= constants[55]) {
						moveTarget = null;
					}
				}
				if(moveTarget != null) {
					velocityX = getAnimSpeed() * this.direction;
					velocityY = constants[0];
				}
			}
			if(GameLoop.currentTask == null) {
				updateTarget();
			}
			if(actionType != constants[3] && actionType != constants[18]) {
				lastMoveTime = System.currentTimeMillis();
				positionDirty = constants[3] != 0;
			} else if(System.currentTimeMillis() - lastMoveTime > 500L && positionDirty) {
				syncRequested = constants[3] != 0;
				positionDirty = constants[0] != 0;
				lastMoveTime = System.currentTimeMillis();
			}
		} else {
			if(MainCanvas.frameCounter % constants[38] == 0 && groupId >= 0) {
				for(int i = constants[0]; i < GameState.units.size(); i++) {
					Unit other = null;
					try {
						other = (Unit) GameState.units.elementAt(i);
					} catch(Exception e) {}
					if(other != null) {
						other.equals(this);
					}
				}
			}
			if(actionType == constants[3] || actionType == constants[18]) {
				int arrived = constants[0];
				if(moveTarget != null) {
					if(absolute(moveTarget.x - posX) < constants[4] && absolute(moveTarget.y - this.posY) < constants[4]) {
						posX = moveTarget.x;
						this.posY = moveTarget.y;
						moveTarget = null;
						if((TileMap.flagsAt(posX, this.posY) & constants[13]) == constants[13]) {
							initIdle();
							MainCanvas.getInstance().claimCell(constants[10], posX - constants[56], this.posY);
							MainCanvas.getInstance().claimCell(constants[3], posX - constants[20], this.posY);
						} else {
							actionType = constants[4];
							velocityY = constants[0];
						}
						arrived = constants[3];
					} else if(this.posY == moveTarget.y) {
						if(posX != moveTarget.x) {
							posX = (posX + moveTarget.x) / constants[13];
							frame = MainCanvas.frameCounter % constants[2] + constants[13];
						}
					} else if(this.posY < moveTarget.y) {
						frame = constants[53];
						posX = (posX + moveTarget.x) / constants[13];
						if(velocityY < 0) {
							velocityY = constants[0];
						}
						this.posY += velocityY;
						if((TileMap.flagsAt(posX, this.posY) & constants[13]) == constants[13]) {
							MainCanvas.getInstance().claimCell(constants[10], posX - constants[56], this.posY);
							MainCanvas.getInstance().claimCell(constants[3], posX - constants[20], this.posY);
						}
						velocityY += constants[3];
						if(velocityY > constants[8]) {
							this.posY = (this.posY + moveTarget.y) / constants[13];
						}
					} else {
						frame = constants[19];
						posX = (posX + moveTarget.x) / constants[13];
						this.posY = (this.posY + moveTarget.y) / constants[13];
					}
				} else {
					arrived = constants[3];
				}
				if(arrived != 0 && pathNodes.size() > 0) {
					if(pathNodes.size() > constants[2]) {
						moveTarget = (Coord) pathNodes.lastElement();
						pathNodes.removeElementAt(constants[0]);
						posX = moveTarget.x;
						this.posY = moveTarget.y;
						pathNodes.removeAllElements();
						actionType = constants[18];
						moveTarget = null;
						return;
					}
					moveTarget = (Coord) pathNodes.firstElement();
					pathNodes.removeElementAt(constants[0]);
					if(moveTarget.kind == constants[13]) {
						actionType = constants[13];
						if(posX - moveTarget.x > 0) {
							this.direction = constants[10];
						} else if(posX - moveTarget.x < 0) {
							this.direction = constants[3];
						}
						velocityX = constants[2] * this.direction;
						velocityY = constants[0];
					} else if(moveTarget.kind == constants[15]) {
						actionType = constants[15];
						MainCanvas.getInstance().claimCell(constants[10], posX - constants[56], this.posY);
						MainCanvas.getInstance().claimCell(constants[3], posX - constants[20], this.posY);
						if(posX - moveTarget.x > 0) {
							this.direction = constants[10];
						} else if(posX - moveTarget.x < 0) {
							this.direction = constants[3];
						}
						velocityX = absolute(posX - moveTarget.x) / constants[21] * this.direction;
						velocityY = constants[55];
					} else if(moveTarget.kind == constants[4]) {
						actionType = constants[4];
						if(posX - moveTarget.x > 0) {
							this.direction = constants[10];
						} else if(posX - moveTarget.x < 0) {
							this.direction = constants[3];
						}
						velocityX = absolute(posX - moveTarget.x) / constants[21] * this.direction;
						velocityY = constants[0];
					} else {
						posX = moveTarget.x;
						this.posY = moveTarget.y;
						moveTarget = null;
					}
				}
				if(actionType == constants[18]) {
					if(frame >= constants[20] && frame <= constants[7]) {
						frame += constants[3];
						animStep += constants[3];
						if(frame > constants[7]) {
							frame = constants[20];
						}
						if(animStep > constants[2]) {
							frame = constants[0];
						}
					}
					if(frame <= constants[3]) {
						animStep += constants[3];
						if(animStep > constants[18]) {
							frame = constants[0];
						} else {
							frame = constants[3];
						}
						if(animStep > constants[17]) {
							animStep = constants[0];
						}
					}
				}
				stepStartX = posX;
				stepStartY = this.posY;
				if(System.currentTimeMillis() - lastTrailChange > 7000L) {
					if(!emberTrail && isConstructing() && optionLevel >= constants[46]) {
						emberTrail = constants[3] != 0;
						AnimatedEffect.spawnFollowing(constants[35], this, constants[3]);
					}
					if(sparkTrail && isHarvesting()) {
						sparkTrail = constants[0] != 0;
						trailExpired = constants[3] != 0;
					}
				}
			}
		}
		if(this.hurtTimer > 0) {
			frame = constants[57];
			this.hurtTimer -= constants[3];
		} else {
			switch(actionType) {
				case 1: {
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					if(emberTrail) {
						if(this.direction == constants[3]) {
							trailX = posX + constants[57] + constants[4];
							trailY = this.posY - constants[52];
						} else {
							trailX = posX - constants[1] - constants[4];
							trailY = this.posY - constants[52];
						}
					}
					Unit self = this;
					for(int i = constants[0]; i < self.particles.size(); i++) {
						Particle particle;
						(particle = (Particle) self.particles.elementAt(i)).update();
						if(particle.age >= constants[18]) {
							self.particles.removeElementAt(i);
						}
					}
					self.charging = constants[0] != 0;
					self.chargeFull = constants[0] != 0;
					self.velocityX = constants[0];
					self.velocityY = constants[0];
					self.animStep += constants[3];
					self.stepStartX = self.posX;
					self.stepStartY = self.posY;
					if(self.animStep > constants[42]) {
						self.animStep = constants[0];
					}
					if(self.animStep % constants[52] < constants[2]) {
						self.frame = constants[0];
					} else {
						self.frame = constants[3];
					}
					self.updateTerrainTiles();
					if(System.currentTimeMillis() - self.lastTrailChange > 7000L) {
						if(!self.emberTrail && self.isConstructing() && self.optionLevel >= constants[46]) {
							self.emberTrail = constants[3] != 0;
							AnimatedEffect.spawnFollowing(constants[35], self, constants[3]);
						}
						if(self.sparkTrail && self.isHarvesting()) {
							self.sparkTrail = constants[0] != 0;
							self.trailExpired = constants[3] != 0;
						}
					}
					break;
				}
				case 2: {
					if(sparkTrail) {
						trailTicks += constants[3];
						if(buildingRefs[constants[4]].def.id == constants[58]
								&& buildingRefs[constants[4]].tier >= constants[4]) {
							speedTrail = constants[3] != 0;
						}
						if(trailTicks > constants[38]) {
							speedTrail = constants[0] != 0;
						}
					}
					if(emberTrail) {
						if(this.direction == constants[3]) {
							if(poseFrames[poseIndex] == constants[12]) {
								trailX = posX + constants[57] + constants[4];
								trailY = this.posY - constants[59];
							} else {
								trailX = posX + constants[57] + constants[4];
								trailY = this.posY - constants[8];
							}
						} else if(poseFrames[poseIndex] == constants[12]) {
							trailX = posX - constants[1] - constants[4];
							trailY = this.posY - constants[59];
						} else {
							trailX = posX - constants[1] - constants[4];
							trailY = this.posY - constants[8];
						}
					} else if(sparkTrail) {
						if(this.direction == constants[3]) {
							trailX = posX + constants[52];
							trailX2 = posX - constants[60];
							trailY = this.posY;
							trailY2 = this.posY;
						} else {
							trailX = posX - constants[30];
							trailX2 = posX + constants[60];
							trailY = this.posY;
							trailY2 = this.posY;
						}
					}
					int startGap = constants[0];
					if(!isLocalPlayer && moveTarget != null) {
						startGap = absolute(posX - moveTarget.x);
					}
					animStep += constants[3];
					if(animStep >= constants[17]) {
						animStep = constants[0];
						walkPhase = constants[0];
					}
					frame = (animStep >> constants[3]) + constants[13];
					if((TileMap.flagsAt(posX, this.posY - constants[3]) & constants[61]) == constants[61]) {
						posX += velocityX >> constants[3];
					} else {
						posX += velocityX;
					}
					// a wall either stops the unit or, in the other wall mode, makes it jump
					if(this.direction == constants[3]) {
						if(GameState.mode != constants[3]) {
							if(TileMap.hasFlag(posX + collisionHalfWidth, this.posY - collisionHeight, constants[4])) {
								if(isLocalPlayer) {
									velocityX = constants[0];
									posX = TileMap.alignToTile(posX + collisionHalfWidth) - collisionHalfWidth;
								} else {
									finishMove();
								}
							}
						} else if(TileMap.hasFlag(posX + collisionHalfWidth, this.posY - collisionHeight, constants[4])) {
							if(isLocalPlayer) {
								actionType = constants[15];
								if(actionType == constants[15]) {
									velocityY -= constants[17];
								}
							} else {
								finishMove();
							}
						}
					} else if(GameState.mode != constants[3]) {
						if(TileMap.hasFlag(posX - collisionHalfWidth - constants[3], this.posY - collisionHeight,
								constants[20])) {
							if(isLocalPlayer) {
								velocityX = constants[0];
								posX = TileMap.alignToTile(posX - collisionHalfWidth - constants[3]) + TileMap.tileSize
										+ collisionHalfWidth;
							} else {
								finishMove();
							}
						}
					} else if(TileMap.hasFlag(posX - collisionHalfWidth - constants[3], this.posY - collisionHeight,
							constants[20])) {
						if(isLocalPlayer) {
							actionType = constants[15];
							if(actionType == constants[15]) {
								velocityY -= constants[17];
							}
						} else {
							finishMove();
						}
					}
					if(!glowTrail && hasGlowTrail()) {
						glowTrail = constants[3] != 0;
						trailExpired = constants[0] != 0;
					}
					if(!sparkTrail && isHarvesting()) {
						sparkTrail = constants[3] != 0;
						trailExpired = constants[0] != 0;
					}
					if(!emberTrail && isConstructing() && optionLevel >= constants[46]) {
						moveDistance = TrigTables.abs(posX - stepStartX);
						moveDistanceY = TrigTables.abs(this.posY - stepStartY);
						moveDistance = moveDistance > moveDistanceY ? moveDistance : moveDistanceY;
						if(isLocalPlayer && moveDistance > constants[62] || !isLocalPlayer && moveDistance > constants[63]) {
							emberTrail = constants[3] != 0;
							AnimatedEffect.spawnFollowing(constants[35], this, constants[3]);
						}
						moveDistance = moveDistanceY = constants[0];
					}
					if(isLocalPlayer) {
						if(velocityX > 0) {
							velocityX -= constants[3];
						} else if(velocityX < 0) {
							velocityX += constants[3];
						} else {
							initIdle();
							walkPhase = constants[0];
						}
					}
					if((TileMap.flagsAt(posX, this.posY) & constants[13]) != constants[13]) {
						if(isLocalPlayer) {
							if((posX - lastSentX != 0 || this.posY - lastSentY != 0) && isLocalPlayer) {
								frame = constants[19];
								actionType = constants[4];
								velocityX = constants[15] * this.direction;
								fallTicks = constants[0];
							}
						} else {
							finishMove();
						}
					}
					if(!isLocalPlayer && moveTarget != null && absolute(posX - moveTarget.x) > startGap) {
						finishMove();
					}
					if(!sparkTrail && !glowTrail) {
						MainCanvas.getInstance().claimCell(this.direction, posX - (this.direction << constants[15]), this.posY);
					} else if(MainCanvas.frameCounter % constants[2] == 0) {
						AnimatedEffect.spawnAtPosition(constants[64], posX - (this.direction << constants[2]), this.posY,
								constants[0], (byte) this.direction);
					}
					updateTerrainTiles();
					int effectX = posX - (this.direction << constants[4]);
					int effectY = this.posY;
					if(emberTrail && buildingRefs[constants[4]].tier >= constants[4] && getElement() > 0
							&& MainCanvas.frameCounter % constants[20] == 0) {
						if(getElement() == constants[3]) {
							AnimatedEffect.spawnAtPoint(constants[65], effectX, effectY, constants[13]);
							break;
						}
						if(getElement() == constants[13]) {
							AnimatedEffect.spawnAtPoint(constants[66], effectX, effectY, constants[13]);
							break;
						}
						if(getElement() == constants[15]) {
							AnimatedEffect.spawnAtPoint(constants[67], effectX, effectY, constants[13]);
						}
					}
					break;
				}
				case 3:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					if(emberTrail) {
						if(this.direction == constants[3]) {
							trailX = posX + constants[57] + constants[4];
							trailY = this.posY - constants[42];
						} else {
							trailX = posX - constants[68] - constants[4];
							trailY = this.posY - constants[42];
						}
					}
					updateMovement();
					break;
				case 4:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					if(emberTrail) {
						if(this.direction == constants[3]) {
							trailX = posX + constants[57] + constants[4];
							trailY = this.posY - constants[59];
						} else {
							trailX = posX - constants[1];
							trailY = this.posY - constants[38];
						}
					}
					advance();
					break;
				case 5:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					updateRoute();
					break;
				case 6:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					if(frame == constants[57] && this.hurtTimer <= 0) {
						frame = constants[0];
					}
					break;
				case 9:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					updateMotion();
					break;
				case 10:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					updateFly();
					break;
				case 11:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					updateMovement2();
					break;
				case 12:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					advanceMovement();
					break;
				case 13:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					break;
				case 14:
					speedTrail = constants[0] != 0;
					trailTicks = constants[0];
					break;
				default:
					break;
			}
		}
		if(pushX != 0 || pushY != 0) {
			setPixelPosition(pushX, pushY);
			pushX = (short) constants[0];
			pushY = (short) constants[0];
		}
		// teleport: [0] = elapsed ticks, [1] = target x, [2] = target y
		if(teleportInfo != null) {
			if(teleportInfo[constants[0]] == 0) {
				teleportInfo[constants[0]] += constants[3];
				AnimatedEffect.spawnFollowing(constants[35], this, constants[3]);
			} else if(teleportInfo[constants[0]] < constants[17]) {
				teleportInfo[constants[0]] += constants[3];
			} else {
				posX = teleportInfo[constants[3]];
				this.posY = teleportInfo[constants[13]];
				teleportInfo = null;
				AnimatedEffect.spawnFollowing(constants[35], this, constants[3]);
				if(isLocalPlayer) {
					lastSentX = posX;
					lastSentY = this.posY;
					if((TileMap.flagsAt(posX, this.posY) & constants[13]) != constants[13]) {
						actionType = constants[4];
						getInstance().tickItems(GameState.effectIds[constants[69]], constants[3]);
					} else {
						getInstance().tickItems(GameState.effectIds[constants[69]], constants[0]);
					}
				}
			}
		}
		if(!isLocalPlayer && pathNodes.size() == 0 && serverX != 0 && serverY != 0 && moveTarget == null) {
			if(serverX != posX) {
				posX = serverX;
			}
			if(serverY != this.posY) {
				this.posY = serverY;
			}
			if(hp > 0) {
				actionType = constants[18];
			}
		}
		animTicker += constants[3];
		if(animTicker > constants[2]) {
			animTicker = constants[0];
		}
		updateFrame();
		tickItems((byte) constants[0], actionType);
		if(transformId > 0) {
			glowTrail = constants[0] != 0;
			sparkTrail = constants[0] != 0;
			emberTrail = constants[0] != 0;
		}
		advanceAnimation();
		fixStuckPosition();
	}

    private void updateMovement2() {
        if (!TileMap.hasFlag(this.posX, this.posY, constants[61])) {
            this.actionType = constants[4];
        }
        this.frameCounter2 += constants[3];
        if (this.frameCounter2 >= constants[2]) {
            this.frameCounter2 = constants[0];
            this.idleCounter = constants[0];
        }
        this.actionCode = this.frameCounter2 + constants[13];
        if (this.direction == constants[3]) {
            if (TileMap.hasFlag(this.posX + this.halfWidth, this.posY - constants[3], constants[4])) {
                this.velocityX = constants[0];
                this.posX = TileMap.alignToTile(this.posX + this.halfWidth) - this.halfWidth;
            }
        } else if (TileMap.hasFlag(this.posX - this.halfWidth - constants[3], this.posY - constants[3], constants[20])) {
            this.velocityX = constants[0];
            this.posX = TileMap.alignToTile(this.posX - this.halfWidth - constants[3]) + TileMap.tileSize + this.halfWidth;
        }
        this.posX += this.velocityX;
        if (this.velocityX > 0) {
            this.velocityX -= constants[3];
        } else if (this.velocityX < 0) {
            this.velocityX += constants[3];
        } else if (this.posX - this.targetX != 0) {
            if (this.isAlive && System.currentTimeMillis() - (this.lastTick + (long) shortMarker) >= 0L) {
                aiEnabled = constants[3] != 0;
            }
            this.actionType = constants[7];
            this.idleCounter = constants[0];
        }
        MainCanvas.getInstance().reserveBubble(this.posX, this.posY);
        MainCanvas.getInstance().claimCell(this.direction, this.posX - (this.direction << constants[15]), this.posY);
    }

    public static void restoreState(MessageBuffer datagramBuffer2, boolean n) {
        try {
            for (int n2 = constants[0]; n2 < GameState.offeredSlots.length; ++n2) {
                GameState.offeredSlots[n2] = null;
            }
            byte removed = datagramBuffer2.getDataInput().readByte();
            Slot2 ci = new Slot2();
            ci.state = constants[15];
            ci.count = datagramBuffer2.getDataInput().readByte();
            ci.def = ItemRegistry.find(datagramBuffer2.getDataInput().readShort());
            ci.marked = datagramBuffer2.getDataInput().readBoolean();
            ci.selected = datagramBuffer2.getDataInput().readBoolean();
            ci.score = constants[3];

            if (n) {
                Unit.getInstance().extraValue = datagramBuffer2.getDataInput().readInt();
            } else {
                Unit.getInstance().ammo = datagramBuffer2.getDataInput().readInt();
                try {
                    Unit.getInstance().extraValue = datagramBuffer2.getDataInput().readInt();
                } catch (Exception ex) {
                }
            }

            GameState.offeredSlots[constants[0]] = ci;
            GameState.selectedSlot = GameState.slotTable[constants[320]];
            GameState.pendingFlag = constants[0];
            GameScreen4 screen = (GameScreen4) GameState.getInstance();
            ((GameScreen4) GameState.getInstance()).leftButton = null;
            screen.fireButton = null;
            GameState.getInstance().refresh();
            MainCanvas.clearDialog();
            if (removed == constants[3]) {
                String string = StringTable.removedMessage + " " + ci.def.name;
                MenuController.logMessage(string);
            } else {
                String string = StringTable.acquiredMessage + " " + ItemRegistry.find((short) (ci.def.id + constants[3])).name + " " + StringTable.fromText + " " + ci.def.name;
                MenuController.logEvent(string, constants[60], BitmapFont.digitFont);
            }
        } catch (Exception ex2) {
        }
    }

    private void drawEquipment(ScaledGraphics graphics) {
        AnimData animData = this.getAnimation(this.activeSlot, constants[0] != 0);
        int animFra = constants[0];
        if (this.active2) {
            if (this.buildingRefs[constants[4]].def.id == constants[58]) {
                if ((this.actionType == constants[3] || this.actionType == constants[18]) && this.actionCode <= constants[3]) {
                    animFra = this.actionCode << constants[3];
                }
                if (animData != null) {
                    animData.drawFront(graphics, this.posX + this.getHorizontalOffset(),
                            this.posY - constants[21] + animFra - this.getVerticalOffset(),
                            this.computeBaseY(), this.direction == constants[3] ? constants[0] : constants[13]);
                }
            }
            if (this.buildingRefs[constants[4]].def.id == constants[48]) {
                int n2 = constants[13];
                if ((this.actionType == constants[3] || this.actionType == constants[18]) && this.actionCode <= constants[3]) {
                    animFra = this.actionCode << constants[3];
                }
                if (this.direction == constants[3]) {
                    n2 = constants[73];
                }
                if (animData != null) {
                    animData.drawFront(graphics, this.posX + n2 + this.getHorizontalOffset(),
                            this.posY - constants[53] + animFra - this.getVerticalOffset(),
                            this.computeBaseY(), this.direction == constants[3] ? constants[0] : constants[13]);
                }
            }
        } else if (this.flying) {
            if (this.buildingRefs[constants[4]].def.id == constants[77]) {
                int n3 = constants[13];
                if ((this.actionType == constants[3] || this.actionType == constants[18]) && this.actionCode <= constants[3]) {
                    animFra = this.actionCode << constants[3];
                }
                if (this.direction == constants[3]) {
                    n3 = constants[73];
                }
                if (animData != null) {
                    animData.drawFront(graphics, this.posX + n3 + this.getHorizontalOffset(),
                            this.posY - constants[52] + animFra - this.getVerticalOffset(),
                            this.computeBaseY(), this.direction == constants[3] ? constants[0] : constants[13]);
                }
            } else if (this.buildingRefs[constants[4]].def.id == constants[47]) {
                if ((this.actionType == constants[3] || this.actionType == constants[18]) && this.actionCode <= constants[3]) {
                    animFra = this.actionCode << constants[3];
                }
                int n4 = constants[13];
                if (this.direction == constants[3]) {
                    n4 = constants[73];
                }
                if (animData != null) {
                    animData.drawFront(graphics, this.posX + n4 + this.getHorizontalOffset(),
                            this.posY - constants[52] + animFra - this.getVerticalOffset(),
                            this.computeBaseY(), this.direction == constants[3] ? constants[0] : constants[13]);
                }
            }
        } else if (this.visible2) {
            int n5 = constants[139];
            if ((this.actionType == constants[3] || this.actionType == constants[18]) && this.actionCode <= constants[3]) {
                animFra = this.actionCode;
            }
            if (this.direction == constants[3]) {
                n5 = constants[4];
            }
            if (animData != null) {
                animData.drawFront(graphics, this.posX + n5 + this.getHorizontalOffset(),
                        this.posY - constants[30] + this.heightOffset2 + animFra - this.getVerticalOffset(),
                        this.computeBaseY(), this.direction == constants[3] ? constants[0] : constants[13]);
            }
        } else if (animData != null) {
            animData.drawFront(graphics, this.posX + this.layerOffsetX + this.getHorizontalOffset(),
                    this.posY - this.layerOffsetY - this.getVerticalOffset(),
                    this.computeBaseY(), this.direction == constants[3] ? constants[0] : constants[13]);
        }
    }

    private void drawWeapon(ScaledGraphics graphics, int n, int n2) {
        int[] animSequence;
        if ((animSequence = this.getAnimSequence()) != null) {
            int n4;
            int n3 = this.direction == constants[3] ? constants[18] : constants[2];
            int n5 = this.direction == constants[10] ? constants[63] : constants[307];

            if ((n4 = MainCanvas.frameCounter % constants[54]) > constants[21]) {
                SpriteSheet2.draw(graphics, animSequence[constants[0]], n, n2, n3, n5);
            } else if (n4 > constants[18]) {
                SpriteSheet2.draw(graphics, animSequence[constants[3]], n, n2, n3, n5);
            } else if (n4 > constants[15]) {
                SpriteSheet2.draw(graphics, animSequence[constants[13]], n, n2, n3, n5);
            } else {
                SpriteSheet2.draw(graphics, animSequence[constants[15]], n, n2, n3, n5);
            }
        }
    }

    public final void drawMarker(ScaledGraphics graphics) {
        if (this.isOnScreen()) {
            if (this.getInstance().target == null || !this.getInstance().target.equals(this)) {
                BitmapFont.menuFont.drawStringOutlined(graphics, this.getDisplayName(), this.posX, this.posY
                        - this.height - BitmapFont.hintFont.getLineHeight() - constants[2], constants[13], BitmapFont.labelFont);
                return;
            }
            if (this.getInstance().target != null && this.getInstance().target.equals(this)) {
                BitmapFont.menuFont.drawStringOutlined(graphics, this.getDisplayName(), this.posX, this.posY
                        - this.height - BitmapFont.hintFont.getLineHeight() - constants[17], constants[13], BitmapFont.labelFont);
            }
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString40(byte[] array) {
        int length = array.length - 2;
        byte[] array3 = new byte[length];
        byte[] array4 = new byte[]{};
        for (int n2 = 0; n2 < length; ++n2) {
            array3[n2] = (byte) ((((array[n2] & 255) ^ n2 * 13 & 255 ^ array4[n2 * 7 + 3 & 15] & 255) - (array4[n2 & 15] & 255)) & 255);
        }
        int n3 = 0;
        for (int n4 = 0; n4 < length; ++n4) {
            n3 = n3 * 31 + (array3[n4] & 255) & 65535;
        }
        if (n3 != ((array[length] & 255) << 8 | (array[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(array3, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public final void compactInventory() {
        try {
            final SyncVector syncVector = new SyncVector();
            for (int i = constants[0]; i < this.inventory2.length; ++i) {
                Slot2 item;
                if ((item = this.inventory2[i]) != null && item.def.stackable && !item.selected) {
                    syncVector.addElement(item);
                }
            }
            Slot2 item4;
            for (int j = constants[0]; j < syncVector.size(); ++j) {
                if ((item4 = (Slot2) syncVector.elementAt(j)) != null) {
                    Slot2 item5;
                    for (int k = j + constants[3]; k < syncVector.size(); ++k) {
                        if ((item5 = (Slot2) syncVector.elementAt(k)) != null && item4.def.equals(item5.def) && item4.marked == item5.marked) {
                            item4.score += item5.score;
                            this.inventory2[item5.count] = null;
                            syncVector.setElementAt(null, k);
                        }
                    }
                }
            }
            for (int l = constants[0]; l < this.inventory2.length; ++l) {
                if (this.inventory2[l] != null) {
                    for (int n = constants[0]; n <= l; ++n) {
                        if (this.inventory2[n] == null) {
                            this.inventory2[n] = this.inventory2[l];
                            this.inventory2[n].count = n;
                            this.inventory2[l] = null;
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    private void updateFrame() {
        if (this.actionCode2 == constants[10]) {
            this.layerOffsetY = constants[0];
            this.layerOffsetX = constants[0];
            return;
        }
        final AnimData animData;
        if ((animData = this.getAnimation(this.actionCode2, constants[3] != 0)) != null && animData.loaded) {
            if (this.buffer == null) {
                this.buffer = animData.defaultFrames;
            }
            this.layerOffsetY = animData.baseDropY + animData.dropSteps[this.computeSpriteByte()];
            this.layerOffsetX = animData.baseDeltaX + animData.deltaSteps[this.computeSpriteByte()];
            if (this.direction == constants[3]) {
                this.layerOffsetX = -this.layerOffsetX;
            }
            if (this.actionType == constants[3] || this.actionType == constants[18]) {
                this.buffer = animData.defaultFrames;
            } else if (this.actionType == constants[13] || this.actionType == constants[17]) {
                this.buffer = animData.altFrames;
            } else if (this.actionType == constants[4]) {
                this.buffer = animData.frontFrames;
            } else if (this.actionType == constants[15]) {
                this.buffer = animData.sideFrames;
            } else {
                this.buffer = animData.defaultFrames;
            }
            if (MainCanvas.frameCounter % constants[15] == 0) {
                this.frameIndex8 = (this.frameIndex8 + constants[3]) % this.buffer.length;
                this.cooldown4 = animData.cooldownTable[this.computeSpriteByte()];
            }
            this.actionCode = this.cooldown4;
        }
    }

    public static int indexOfEntity(final int a) {
        for (int i = constants[0]; i < GameState.unitList.size(); ++i) {
            if (((Unit) GameState.unitList.elementAt(i)).gridRow == a) {
                return i;
            }
        }
        return constants[10];
    }

    public final void drawSpecial(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3) {
        final AnimData animData;
        if ((animData = this.getAnimation(this.speed2, constants[0] != 0)) != null) {
            if (MainCanvas.frameCounter % constants[18] == 0) {
                int size;
                if ((size = animData.frames.size() / constants[42]) == 0) {
                    size = constants[3];
                }
                this.cycleIndex = (byte) ((this.cycleIndex + constants[3]) % size);
            }
            animData.drawBack(scaledGraphics, n, n2, this.offsetIndex(n3), constants[0]);
            animData.drawFront(scaledGraphics, n, n2, this.offsetIndex(n3), constants[0]);
        }
    }

    public final void drawShadow(final ScaledGraphics scaledGraphics, final int n, final int n2) {
        final int[] animSequence;
        if ((animSequence = this.getAnimSequence()) != null) {
            SpriteSheet2.draw(scaledGraphics, animSequence[constants[4]], n - constants[13], n2, constants[0], constants[80]);
        }
    }

    private int getAnimationCode() {
        final WorldLoader worldLoader;
        if ((worldLoader = (WorldLoader) WorldLoader.towns.get(String.valueOf(this.alpha))) != null) {
            return worldLoader.depth;
        }
        switch (this.alpha) {
            case 0:
                return constants[86];
            case 4:
                return constants[180];
            case 6:
                return constants[181];
            case 8:
                return constants[182];
            case 9:
                return constants[183];
            case 17:
                return constants[184];
            case 19:
                return constants[185];
            case 21:
                return constants[186];
            case 30:
                return constants[187];
            case 33:
                return constants[188];
            case 35:
                return constants[189];
            case 37:
                return constants[190];
            case 39:
                return constants[191];
            case 43:
                return constants[192];
            case 95:
                return constants[193];
            case 142:
                return constants[194];
            case 155:
                return constants[195];
            case 157:
                return constants[196];
            default:
                return constants[86];
        }
    }

    private static int absolute(int n) {

        if (n > 0) {
            return n;
        }
        return -n;
    }

    private static AnimData getAnimation(final short n, final boolean b) {
        if (n == constants[10]) {
            return null;
        }
        if (GameLoop.finished) {
            return null;
        }
        AnimData animData;
        if ((animData = (AnimData) cache.get(String.valueOf(n))) == null) {
            animData = new AnimData(n, b);
            cache.put(String.valueOf(n), animData);
            animData.lastUsed = (int) (System.currentTimeMillis() / 1000L);
            // Log text is built but never emitted.
            new StringBuilder(newEntryLogPrefix).append(n).append(logInfix).append(b);
        } else {
            animData.lastUsed = System.currentTimeMillis();
            if (!animData.loaded) {
                new StringBuilder(reloadLogPrefix).append(n).append(logInfix).append(b).append(reloadLogSuffix);
                animData.reload();
            }
        }
        return animData;
    }

    public final boolean isOnScreen() {
        if (this.posX < GameState.cameraX) {
            return constants[0] != 0;
        }
        if (this.posX > GameState.cameraX + GameState.viewWidth) {
            return constants[0] != 0;
        }
        if (this.posY < GameState.cameraY) {
            return constants[0] != 0;
        }
        if (this.posY > GameState.cameraY + GameState.viewHeight + constants[42]) {
            return constants[0] != 0;
        }
        return constants[3] != 0;
    }

    private void drawOverlay(final ScaledGraphics scaledGraphics) {
        final AnimData animData = this.getAnimation(this.activeSlot, constants[0] != 0);
        int animFra = constants[0];
        if (this.active2) {
            if (this.buildingRefs[constants[4]].def.id == constants[58]) {
                if ((this.actionType == constants[3] || this.actionType == constants[18]) && this.actionCode <= constants[3]) {
                    animFra = this.actionCode << constants[3];
                }
                if (animData != null) {
                    animData.drawBack(scaledGraphics, this.posX + this.getHorizontalOffset(), this.posY - constants[21] + animFra - this.getVerticalOffset(), this.computeBaseY(), this.direction == constants[3] ? constants[0] : constants[13]);
                }
            }
            if (this.buildingRefs[constants[4]].def.id == constants[48]) {
                int n2 = constants[13];
                if ((this.actionType == constants[3] || this.actionType == constants[18]) && this.actionCode <= constants[3]) {
                    animFra = this.actionCode << constants[3];
                }
                if (this.direction == constants[3]) {
                    n2 = constants[73];
                }
                if (animData != null) {
                    animData.drawBack(scaledGraphics, this.posX + n2 + this.getHorizontalOffset(), this.posY - constants[53] + animFra - this.getVerticalOffset(), this.computeBaseY(), this.direction == constants[3] ? constants[0] : constants[13]);
                }
            }
        } else if (this.flying) {
            if (this.buildingRefs[constants[4]].def.id == constants[77]) {
                if ((this.actionType == constants[3] || this.actionType == constants[18]) && this.actionCode <= constants[3]) {
                    animFra = this.actionCode << constants[3];
                }
                int n3 = constants[13];
                if (this.direction == constants[3]) {
                    n3 = constants[73];
                }
                if (animData != null) {
                    animData.drawBack(scaledGraphics, this.posX + n3 + this.getHorizontalOffset(), this.posY - constants[52] + animFra - this.getVerticalOffset(), this.computeBaseY(), this.direction == constants[3] ? constants[0] : constants[13]);
                }
            } else if (this.buildingRefs[constants[4]].def.id == constants[47]) {
                if ((this.actionType == constants[3] || this.actionType == constants[18]) && this.actionCode <= constants[3]) {
                    animFra = this.actionCode << constants[3];
                }
                int n4 = constants[13];
                if (this.direction == constants[3]) {
                    n4 = constants[73];
                }
                if (animData != null) {
                    animData.drawBack(scaledGraphics, this.posX + n4 + this.getHorizontalOffset(), this.posY - constants[52] + animFra - this.getVerticalOffset(), this.computeBaseY(), this.direction == constants[3] ? constants[0] : constants[13]);
                }
            }
        } else if (this.visible2) {
            int n5 = constants[139];
            if ((this.actionType == constants[3] || this.actionType == constants[18]) && this.actionCode <= constants[3]) {
                animFra = this.actionCode;
            }
            if (this.direction == constants[3]) {
                n5 = constants[4];
            }
            if (animData != null) {
                animData.drawBack(scaledGraphics, this.posX + n5 + this.getHorizontalOffset(), this.posY - constants[30] + this.heightOffset2 + animFra - this.getVerticalOffset(), this.computeBaseY(), this.direction == constants[3] ? constants[0] : constants[13]);
            }
        } else if (animData != null) {
            animData.drawBack(scaledGraphics, this.posX + this.layerOffsetX + this.getHorizontalOffset(), this.posY - this.layerOffsetY - this.getVerticalOffset(), this.computeBaseY(), this.direction == constants[3] ? constants[0] : constants[13]);
        }
    }

    private int drawX() {
        if (guard != guard) {
            int temp = guard;
        }
        return (active2 || flying || visible2) ?
                ((actionType == constants[3] || actionType == constants[18]) ? (actionCode + strideX * constants[42])
                        : (frameTable[frameSlotX] + strideX * constants[42]))
                : (actionCode + strideX * constants[42]);
    }

    public static FrameInfo findEntry(int type) {
        if (guard != guard) {
            int temp = guard;
        }
        FrameInfo result = null;
        for (int i = constants[0]; i < getInstance().animSet.size(); i++) {
            FrameInfo candidate = (FrameInfo) getInstance().animSet.elementAt(i);
            if (candidate != null && candidate.kind == type) {
                result = candidate;
                break;
            }
        }
        return result;
    }

    private void updateMotion() {
        if (guard != guard) {
            int temp = guard;
        }
        frameCounter2 = (frameCounter2 + constants[3]);
        posX += (attackCooldown - posX) / constants[4];
        if (frameCounter2 > constants[19]) {
            posY = posY + (moveDelay - posY) / constants[4];
        } else {
            posY = posY + (frameCounter2 - constants[17]);
        }
        if (TrigTables.abs(attackCooldown - posX) < constants[4] && TrigTables.abs(moveDelay - posY) < constants[17]) {
            posX = attackCooldown;
            posY = moveDelay;
            actionType = constants[31];
            setAnimation(constants[35]);
            if (isAlive) {
                GameState.getInstance().refresh();
            }
        }
        actionCode = constants[57];
    }

    private int drawY() {
        if (guard != guard) {
            int temp = guard;
        }
        return (active2 || flying || visible2) ?
                ((actionType == constants[3] || actionType == constants[18]) ? (actionCode + strideY * constants[42])
                        : (frameTable[frameSlotY] + strideY * constants[42]))
                : (actionCode + strideY * constants[42]);
    }

    private void updateMovement() {
        if (guard != guard) {
            int temp = guard;
        }
        if (GameState.phase == constants[3]) {
            if (direction == constants[3]) {
                velocityX = (constants[2]);
            } else {
                velocityX = (constants[74]);
            }
        }
        if (isPathBlocked()) {
            visible2 = constants[3] != 0;
            standing = constants[0] != 0;
        }
        if (isHarvesting()) {
            active2 = constants[3] != 0;
            standing = constants[0] != 0;
        }
        posX += velocityX;
        posY += velocityY;

        if (posY < 0) {
            posY = constants[0];
            velocityY = constants[10];
        }
        velocityY = (velocityY + constants[3]);
        if (!isAlive && bounds != null) {
            int distToMin = bounds.x - posX;
            if (distToMin > 0) {
                if (velocityX > distToMin) {
                    velocityX = distToMin;
                }
                if (velocityX < 0) {
                    velocityX = distToMin;
                }
            } else if (distToMin < 0) {
                if (velocityX < distToMin) {
                    velocityX = distToMin;
                }
                if (velocityX > 0) {
                    velocityX = distToMin;
                }
            } else {
                velocityX = distToMin;
            }
        }
        if (frameCounter2 == 0) {
            actionCode = constants[19];
        } else {
            actionCode = constants[68];
        }
        if (looping) {
            if (velocityY == constants[72]) {
                actionCode = constants[20];
            } else if (velocityY == constants[73]) {
                actionCode = constants[21];
            } else if (velocityY == constants[10]) {
                actionCode = constants[17];
            } else if (velocityY == 0) {
                actionCode = constants[7];
            }
        }
        if (direction == constants[3]) {
            if ((TileMap.flagsAt(posX + halfWidth, posY - constants[3]) & constants[4]) == constants[4] && posX <= TileMap.alignToTile(posX + halfWidth) + constants[53]) {
                posX = TileMap.alignToTile(posX + halfWidth) - halfWidth;
                velocityX = constants[0];
            }
        } else if ((TileMap.flagsAt(posX - halfWidth, posY - constants[3]) & constants[20]) == constants[20] && posX >= TileMap.alignToTile(posX - halfWidth) + constants[53]) {
            posX = TileMap.alignToTile((posX + constants[1]) - halfWidth) + halfWidth;
            velocityX = constants[0];
        }
        if (velocityY == 0) {
            if (isAlive) {
                lastY = posY;
                actionType = constants[4];
                frameCounter2 = constants[0];
                if (looping) {
                    attackCooldown = constants[3];
                } else {
                    attackCooldown = constants[0];
                }
                velocityY = constants[3];
            } else {
                resetCombatState();
            }
        }
        if (isAlive && !Unit.zoneReached && isInsideZone()) {
            Unit.zoneReached = constants[3] != 0;
            Unit.aiEnabled = constants[3] != 0;
            PacketSender.getInstance().sendSync();
            Unit.debugDraw = constants[3] != 0;
            MainCanvas.clearHeldKeys();
            MainCanvas.resetInputFlags();
            return;
        }
        if (moveDelay < 0) {
            moveDelay = (moveDelay + constants[3]);
        }
        if (posY > height && TileMap.hasFlag(posX, posY - height, constants[70])) {
            if (isAlive) {
                actionType = constants[4];
                frameCounter2 = constants[0];
                attackCooldown = constants[0];
                velocityY = constants[3];
            } else {
                resetCombatState();
            }
        }
        if (!isAlive && bounds != null && posY < bounds.y) {
            resetCombatState();
        }
    }

    public final void draw2(ScaledGraphics graphics) {
        if (guard != guard) {
            int temp = guard;
        }
        adjustedY = height + constants[2];
        adjustedY = (adjustedY + (!flying && !active2 && !visible2 ? constants[0] : constants[52]));
        if (spriteIndex >= 0) {
            AnimData data;
            if ((data = Unit.getAnimation(spriteIndex, (constants[3] != 0))) != null && data.loaded) {
                adjustedY = (adjustedY + data.extraHeight);
            }
        }
        if (hidden && isAlive == false) {
            return;
        }
        int showHealthBar = constants[0];
        if (isAlive) {
            GameState.getInstance();
            if (GameState.phase != constants[3]) {
                if (armorType > 0) {
                    showHealthBar = constants[3];
                    adjustedY = adjustedY + BitmapFont.smallFont.getLineHeight();
                    if (!custom) {
                        BitmapFont.titleFont.drawStringOutlined(graphics, getDisplayName(),
                                posX, posY - adjustedY, constants[13],
                                BitmapFont.labelFont);
                    } else {
                        Unit.armorSprites[armorType].drawStringOutlined(graphics, getDisplayName(),
                                posX, posY - adjustedY, constants[13],
                                BitmapFont.labelFont);
                    }
                    adjustedY = (adjustedY + constants[3]);
                } else if (inventory == null && target == null && attackTarget == null && lootBag == null) {
                    showHealthBar = constants[3];
                    adjustedY = adjustedY + BitmapFont.smallFont.getLineHeight();
                    if (!custom) {
                        BitmapFont.titleFont.drawStringOutlined(graphics, getDisplayName(),
                                posX, posY - adjustedY, constants[13],
                                BitmapFont.labelFont);
                    } else {
                        Unit.armorSprites[armorType].drawStringOutlined(graphics, getDisplayName(),
                                posX, posY - adjustedY, constants[13],
                                BitmapFont.labelFont);
                    }
                    adjustedY = (adjustedY + constants[3]);
                }
            } else {
                if (!GameState.getInstance().nameHidden) {
                    adjustedY = adjustedY + BitmapFont.smallFont.getLineHeight();
                    BitmapFont.menuFont.drawStringOutlined(graphics, StringTable.labelPrimary,
                            posX, posY - adjustedY, constants[13],
                            BitmapFont.labelFont);
                } else {
                    adjustedY = adjustedY + BitmapFont.smallFont.getLineHeight();
                    BitmapFont.menuFont.drawStringOutlined(graphics, StringTable.labelSecondary,
                            posX, posY - adjustedY, constants[13],
                            BitmapFont.labelFont);
                }
                adjustedY = (adjustedY + constants[3]);
            }
        } else if (getInstance().target != null && getInstance().target.equals(this)) {
            showHealthBar = constants[3];
            adjustedY = (adjustedY + constants[2]);
            drawHealthBar(graphics, posX - constants[54], posY - adjustedY);
            adjustedY = adjustedY + BitmapFont.smallFont.getLineHeight();
            if (!custom) {
                BitmapFont.titleFont.drawStringOutlined(graphics, getDisplayName(),
                        posX, posY - adjustedY, constants[13],
                        BitmapFont.labelFont);
            } else {
                Unit.armorSprites[armorType].drawStringOutlined(graphics, getDisplayName(),
                        posX, posY - adjustedY, constants[13],
                        BitmapFont.labelFont);
            }
            adjustedY = (adjustedY + constants[3]);
        } else if (hovering) {
            showHealthBar = constants[3];
            adjustedY = adjustedY + BitmapFont.smallFont.getLineHeight();
            if (!custom) {
                BitmapFont.titleFont.drawStringOutlined(graphics, getDisplayName(),
                        posX, posY - adjustedY, constants[13],
                        BitmapFont.labelFont);
            } else {
                Unit.armorSprites[armorType].drawStringOutlined(graphics, getDisplayName(),
                        posX, posY - adjustedY, constants[13],
                        BitmapFont.labelFont);
            }
            adjustedY = (adjustedY + constants[3]);
        }
        if (gridRow == -getInstance().gridRow) {
            adjustedY = adjustedY + Unit.armorSprites[armorType].getLineHeight();
            Unit.armorSprites[armorType].drawStringOutlined(graphics,
                    StringTable.labelFormatPrefix + " " + getInstance().getDisplayName() + " "
                            + StringTable.labelSuffix,
                    posX, posY - adjustedY, constants[13],
                    BitmapFont.labelFont);
            adjustedY = (adjustedY + constants[3]);
        }
        if (!label2.equals("") && showHealthBar != 0) {
            adjustedY = adjustedY + BitmapFont.smallFont.getLineHeight() - constants[3];
            int iconOffset = constants[0];
            if (controlState > 0) {
                iconOffset = constants[2];
            }
            BitmapFont.tooltipFont.drawStringOutlined(graphics, label2,
                    posX + iconOffset, posY - adjustedY, constants[13],
                    BitmapFont.captionFont);
            if (controlState == constants[15]) {
                SpriteSheet2.draw(graphics, constants[124],
                        posX - (BitmapFont.tooltipFont.getStringWidth(label2) / constants[13]
                                + (constants[19] - iconOffset)),
                        (posY - adjustedY) + constants[3], constants[0], constants[49]);
            } else if (controlState == constants[4]) {
                SpriteSheet2.draw(graphics, constants[125],
                        posX - (BitmapFont.tooltipFont.getStringWidth(label2) / constants[13]
                                + (constants[19] - iconOffset)),
                        (posY - adjustedY) + constants[3], constants[0], constants[49]);
            } else if (controlState == constants[13]) {
                SpriteSheet2.draw(graphics, constants[126],
                        posX - (BitmapFont.tooltipFont.getStringWidth(label2) / constants[13]
                                + (constants[19] - iconOffset)),
                        (posY - adjustedY) + constants[3], constants[0], constants[49]);
            }
            adjustedY = (adjustedY + constants[3]);
        }
        if (combatStyle > 0 && combatStyle < constants[42]) {
            adjustedY = adjustedY + SpriteSheet2.frameTable[constants[127]][constants[4]];
            SpriteSheet2.draw(graphics, constants[127], posX, posY - adjustedY, constants[0], constants[49]);
            adjustedY = (adjustedY + constants[3]);
            return;
        }
        if (combatStyle > constants[42] && combatStyle < constants[35]) {
            adjustedY = adjustedY + SpriteSheet2.frameTable[constants[127]][constants[4]];
            SpriteSheet2.draw(graphics, constants[128], posX, posY - adjustedY, constants[0], constants[49]);
            adjustedY = (adjustedY + constants[3]);
            return;
        }
        if (combatStyle > constants[35] && combatStyle < constants[129]) {
            adjustedY = adjustedY + SpriteSheet2.frameTable[constants[127]][constants[4]];
            SpriteSheet2.draw(graphics, constants[130], posX, posY - adjustedY, constants[0], constants[49]);
            adjustedY = (adjustedY + constants[3]);
            return;
        }
        if (gridRow >= 0) {
            if (linkedId >= 0) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[131]][constants[4]];
                SpriteSheet2.draw(graphics, constants[131], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
                return;
            }
            if (side == constants[15]) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[132]][constants[4]];
                SpriteSheet2.draw(graphics, constants[132], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
                return;
            }
            if (side == constants[13]) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[133]][constants[4]];
                SpriteSheet2.draw(graphics, constants[133], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
                return;
            }
            if (side == constants[3]) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[134]][constants[4]];
                SpriteSheet2.draw(graphics, constants[134], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
                return;
            }
            if (side == constants[4]) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[135]][constants[4]];
                SpriteSheet2.draw(graphics, constants[135], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
                return;
            }
            if (side == constants[2]) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[136]][constants[4]];
                SpriteSheet2.draw(graphics, constants[136], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
                return;
            }
            if (side == constants[18]) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[136]][constants[4]];
                SpriteSheet2.draw(graphics, constants[134], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
                return;
            }
            if (side == constants[19]) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[136]][constants[4]];
                SpriteSheet2.draw(graphics, constants[137], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
                return;
            }
            if (budget > 0) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[138]][constants[4]];
                SpriteSheet2.draw(graphics, constants[138], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
            }
        }
    }

    public static boolean isVisibleAt(int x, int y) {
        if (guard != guard) {
            int temp = guard;
        }
        if (x == constants[10]) {
            x = Unit.instance.posX;
        }
        if (y == constants[10]) {
            y = Unit.instance.posY;
        }
        int[] xy = new int[constants[13]];
        if (!TileMap.locate(x, y, xy)) {
            return constants[0] != 0;
        }
        return Unit.scrollTo(xy[constants[0]], xy[constants[3]]);
    }

    public final void drawPrimary(ScaledGraphics graphics, int offsetByWidthAmount, int offsetByHeightAmount, int frameIndex) {
        if (guard != guard) {
            int temp = guard;
        }
        AnimData data;
        if ((data = Unit.getAnimation(primaryAnim, constants[0] != 0)) != null) {
            if (MainCanvas.frameCounter % constants[18] == 0) {
                int frameCount;
                if ((frameCount = data.frames.size() / constants[42]) == 0) {
                    frameCount = constants[3];
                }
                animFrame = (byte) ((animFrame + constants[3]) % frameCount);
            }
            data.drawBack(graphics, offsetByWidthAmount, offsetByHeightAmount, offsetByWidth(frameIndex), constants[0]);
            data.drawFront(graphics, offsetByWidthAmount, offsetByHeightAmount, offsetByWidth(frameIndex), constants[0]);
        }
    }

    public final void drawSecondary(ScaledGraphics graphics, int offsetByWidthAmount, int offsetByHeightAmount, int frameIndex) {
        if (guard != guard) {
            int temp = guard;
        }
        AnimData data;
        if ((data = Unit.getAnimation(heightOffset, constants[0] != 0)) != null) {
            if (MainCanvas.frameCounter % constants[18] == 0) {
                int frameCount;
                if ((frameCount = data.frames.size() / constants[42]) == 0) {
                    frameCount = constants[3];
                }
                cycleIndex3 = (byte) ((cycleIndex3 + constants[3]) % frameCount);
            }
            data.drawBack(graphics, offsetByWidthAmount, offsetByHeightAmount, offsetByHeight(frameIndex), constants[0]);
        }
    }

    public int getAttackSpeed() {
        if (guard != guard) {
            int temp = guard;
        }
        if (command != null) {
            return command.getTargetY();
        }
        return constants[0];
    }

    // Drops cached animations that have not been used for more than 200 seconds.
    public static void purgeStaleEntries() {
        if (guard != guard) {
            int temp = guard;
        }
        Enumeration table = Unit.cache.table.keys();
        while (table.hasMoreElements()) {
            String key = (String) table.nextElement();
            AnimData data = (AnimData) Unit.cache.get(key);
            if ((System.currentTimeMillis() - data.lastUsed) / 1000L > 200L) {
                Unit.cache.table.remove(key);
            }
        }
    }

    public final void resetState() {
        if (guard != guard) {
            int temp = guard;
        }
        attackTargets = null;
        frameSetA = null;
        frameSetB = null;
        frameSetC = null;
        sprite = null;
        currentRoute = null;
        owner = null;
        cachedIndex = constants[10];
        selectedIndex = constants[10];
        int cleared = constants[0];
        frameIndex9 = cleared;
        frameIndex8 = cleared;
        frameIndex7 = cleared;
        frameIndex6 = cleared;
        frameIndex5 = cleared;
        frameIndex4 = cleared;
        frameIndex3 = cleared;
        frameIndex2 = cleared;
        frameIndex1 = cleared;
    }

    private int offsetFrame(int frameIndex) {
        if (guard != guard) {
            int temp = guard;
        }
        return (frameIndex + frameStride * constants[42]);
    }

    private void updateTerrainTiles() {
        if (guard != guard) {
            int temp = guard;
        }
        if (!MainCanvas.textMode) {
            if (TileMap.hasFlag(posX, posY + constants[3], constants[318])) {
                TileMap.markTile(posX, posY + constants[3], constants[319]);
                TileMap.markTile(posX, posY - constants[13], constants[319]);
            }
            if (TileMap.hasFlag((posX - TileMap.tileSize), (posY + constants[3]), constants[319])) {
                TileMap.clearTile((posX - TileMap.tileSize), (posY + constants[3]), constants[319]);
                TileMap.clearTile((posX - TileMap.tileSize), (posY - constants[13]), constants[319]);
            }
            if (TileMap.hasFlag((posX + TileMap.tileSize), (posY + constants[3]), constants[319])) {
                TileMap.clearTile((posX + TileMap.tileSize), (posY + constants[3]), constants[319]);
                TileMap.clearTile((posX + TileMap.tileSize), (posY - constants[13]), constants[319]);
            }
        }
    }

    /**
     * Moves the unit by its velocity and resolves walls, ceilings and floors of the tile map.
     */
    private void updateFly() {
        if (guard != guard) {
            int unused = guard;
        }
        this.tick += constants[3];
        if (this.facing == constants[3]) {
            if ((TileMap.flagsAt(this.posX + this.offsetX, this.posY - this.offsetY) & constants[4]) == constants[4]) {
                this.velocityX = constants[0];
            }
        } else if ((TileMap.flagsAt(this.posX - this.offsetX, this.posY - this.offsetY) & constants[20]) == constants[20]) {
            this.velocityX = constants[0];
        }
        if (this.posY > this.height && TileMap.hasFlag(this.posX, this.posY - this.height, constants[70])) {
            if (!TileMap.hasFlag(this.posX, this.posY, constants[13])) {
                this.state = constants[4];
                this.tick = constants[0];
                this.stateTimer = constants[0];
                this.velocityY = constants[3];
            } else {
                this.posY = TileMap.alignToTile(this.posY);
            }
        }
        this.posX += this.velocityX;
        this.posY += this.velocityY;
        if (this.posY < 0) {
            this.posY = this.velocityY = constants[0];
        }
        if (this.velocityY == 0) {
            if ((TileMap.flagsAt(this.posX, this.posY) & constants[13]) != constants[13]) {
                this.state = constants[4];
                this.velocityX = (this.getAnimSpeed() >> constants[3]) * this.facing;
                this.tick = this.stateTimer = constants[0];
            }
        } else if (this.velocityY < 0) {
            this.velocityY += constants[3];
            if (this.velocityY == 0) {
                this.velocityY = constants[3];
            }
        } else {
            if (this.velocityY < constants[38] && this.tick % constants[2] == 0) {
                this.velocityY += constants[3];
            }
            if (this.velocityY > constants[15]) {
                this.velocityY = constants[15];
            }
            if ((TileMap.flagsAt(this.posX, this.posY + constants[15]) & constants[13]) == constants[13] && this.posY <= TileMap.alignToTile(this.posY + constants[15])) {
                this.velocityX = this.velocityY = constants[0];
                this.posY = TileMap.alignToTile(this.posY + constants[15]);
            }
            if (TileMap.hasFlag(this.posX, this.posY, constants[61]) && this.posY % TileMap.tileSize > constants[20]) {
                this.state = constants[17];
                this.velocityX = this.facing << constants[3];
                this.velocityY >>= constants[13];
                this.posY = TileMap.alignToTile(this.posY) + constants[53];
                this.state = constants[7];
                return;
            }
            if (TileMap.hasFlag(this.posX, this.posY, constants[71])) {
                this.state = constants[7];
                return;
            }
        }
        if (this.velocityX > 0) {
            this.velocityX -= constants[3];
        } else if (this.velocityX < 0) {
            this.velocityX += constants[3];
        }
    }

    /**
     * Returns the unit's name, or a fixed replacement for the local player when names are masked.
     */
    public final String getDisplayName() {
        if (guard != guard) {
            int unused = guard;
        }
        Unit localPlayer = Unit.getInstance();
        if (MenuController.debugOn && localPlayer != null && this == localPlayer) {
            return localName;
        }
        return this.name;
    }

    public void reset(Layout layout, int n) {
        if (guard != guard) {
            int unused = guard;
        }
        this.layout = layout;
        this.layoutIndex = n;
        this.layoutCursor = constants[0];
        int initial = constants[0];
        this.layoutRepeat = initial;
        this.layoutDeltaY = initial;
        this.layoutDeltaX = initial;
        this.layoutTargetY = initial;
        this.layoutTargetX = initial;
        this.layoutStartY = initial;
        this.layoutStartX = initial;
        this.layoutPhase = initial;
        this.layoutTimer = initial;
        this.primarySkin = null;
        this.secondarySkin = null;
        this.overlaySkin = null;
    }

    public final void render(ScaledGraphics graphics, int n, int n2, int n3) {
        if (guard != guard) {
            int unused = guard;
        }
        AnimData animData;
        if ((animData = Unit.getAnimation(this.animationId, constants[0] != 0)) != null) {
            animData.drawBack(graphics, n, n2, this.levelOffset(n3), constants[0]);
        }
    }

    public final int getHeight() {
      if(guard != guard) {
         int copy = guard;
      }

      if(GameLoop.heightOverridden) {
         return GameLoop.overrideHeight;
      }

      if(!this.visible2 && !this.active2) {
         return this.height;
      }

      return this.height + constants[13];
   }

    public static Slot2 findItemById(int itemId) {
      if(guard != guard) {
         int copy = guard;
      }

      Slot2[] items = getInstance().slots;

      for(int index = constants[0]; index < items.length; ++index) {
         Slot2 item;
         if((item = items[index]) != null && item.def.id == itemId) {
            return item;
         }
      }

      return null;
   }

    private byte computeSpriteByte() {
      if(guard != guard) {
         int copy = guard;
      }

      AnimData anim;
      if((anim = getAnimation(this.actionCode2, constants[3] != 0)) != null && anim.loaded) {
         if(this.actionType != constants[3] && this.actionType != constants[18]) {
            if(this.actionType != constants[13] && this.actionType != constants[17]) {
               if(this.actionType == constants[4]) {
                  this.currentFrames = anim.frontFrames;
               } else if(this.actionType == constants[15]) {
                  this.currentFrames = anim.sideFrames;
               } else {
                  this.currentFrames = anim.defaultFrames;
               }
            } else {
               this.currentFrames = anim.altFrames;
            }
         } else {
            this.currentFrames = anim.defaultFrames;
         }

         if(this.frameIndex >= this.currentFrames.length) {
            return (byte)(this.currentFrames[this.currentFrames.length - constants[3]] + this.colorRow * anim.stride);
         }

         return (byte)(this.currentFrames[this.frameIndex] + this.colorRow * anim.stride);
      }

      return (byte)constants[0];
   }

    public static void purgeDeadUnits() {
      if(guard != guard) {
         int copy = guard;
      }

      getInstance().selectAction(constants[57]);
      getInstance().selectedObject = null;

      for(int index = constants[0]; index < getInstance().slots.length; ++index) {
         if(getInstance().slots[index] != null && (getInstance().slots[index].def.type == constants[60] || getInstance().slots[index].def.type == constants[68] || getInstance().slots[index].def.type == constants[1])) {
            getInstance().slots[index] = null;
         }
      }

      MapObject.resetAll();
   }

    public final boolean canAttack(Unit other) {
      if(guard != guard) {
         int copy = guard;
      }

      if(other != null && other.dead2) {
         return constants[0] != 0;
      }

      if(other != null && getInstance().image != null && getInstance().image.map.category != constants[13] && getInstance().image.map.category != constants[15]
            && (getInstance().image.map.category != constants[4] || other.actionType == constants[31] || other.actionType == constants[2])) {
         hostile: {
            if(getInstance().side == constants[19] && (other.side == constants[18] || other.side == constants[4] || other.side == constants[2])
                  || getInstance().side == constants[18]
                  && (other.side == constants[19] || other.side == constants[4] || other.side == constants[2]) || getInstance().side
                  == constants[4] && (other.side == constants[19] || other.side == constants[2] || other.side == constants[18])
                  || getInstance().side == constants[2]
                  && (other.side == constants[19] || other.side == constants[4] || other.side == constants[18])) {
               getInstance();
               if(!isKnownTarget(other) && !isSpecialType()) {
                  break hostile;
               }
            }

            if(other.side == constants[15]) {
               getInstance();
               if(!isKnownTarget(other) && !isSpecialType()) {
                  break hostile;
               }
            }

            if(getInstance().side == constants[15]) {
               getInstance();
               if(!isKnownTarget(other) && !isSpecialType()) {
                  break hostile;
               }
            }

            if(getInstance().side == constants[3] && other.side == constants[3]) {
               getInstance();
               if(!isKnownTarget(other) && !isSpecialType()) {
                  break hostile;
               }
            }

            if((getInstance().duelOpponentId < 0 || getInstance().duelOpponentId != other.gridRow) && (getInstance().linkedId < 0 || getInstance().linkedId != other.gridRow || isSpecialType())
                  && (other.linkedId < 0 || other.linkedId != getInstance().gridRow || isSpecialType())) {
               return constants[0] != 0;
            }
         }

         if(other.actionType != constants[31] && other.actionType != constants[2]) {
            return constants[3] != 0;
         }

         return constants[0] != 0;
      }

      return constants[0] != 0;
   }

    public final void reset() {
      if(guard != guard) {
         int copy = guard;
      }

      this.pose = (short)constants[52];
      this.updateRenderFlags();
      this.resetWalkFrame();
   }

    private int[] getAnimSequence() {
      if(guard != guard) {
         int copy = guard;
      }

      if(this.actionType != constants[18] && this.actionType != constants[3] && this.actionType != constants[13] && this.actionType != constants[17]
            && this.actionType != constants[7]) {
         return null;
      }

      int[] sequence = null;
      if(this.isAlive) {
         if(this.equipment[constants[54]] != null) {
            if(this.equipment[constants[54]].def.id == constants[290]) {
               int[] frames = new int[constants[2]];
               frames[constants[0]] = constants[291];
               frames[constants[3]] = constants[292];
               frames[constants[13]] = constants[293];
               frames[constants[15]] = constants[294];
               frames[constants[4]] = constants[295];
               sequence = frames;
            } else if(this.equipment[constants[54]].def.id == constants[296]) {
               int[] frames = new int[constants[2]];
               frames[constants[0]] = constants[297];
               frames[constants[3]] = constants[298];
               frames[constants[13]] = constants[299];
               frames[constants[15]] = constants[300];
               frames[constants[4]] = constants[301];
               sequence = frames;
            } else if(this.equipment[constants[54]].def.id == constants[251]) {
               int[] frames = new int[constants[2]];
               frames[constants[0]] = constants[302];
               frames[constants[3]] = constants[303];
               frames[constants[13]] = constants[304];
               frames[constants[15]] = constants[305];
               frames[constants[4]] = constants[306];
               sequence = frames;
            }
         }
      } else {
         if(this.weaponType == constants[10]) {
            return null;
         }

         if(this.weaponType == constants[290]) {
            int[] frames = new int[constants[2]];
            frames[constants[0]] = constants[291];
            frames[constants[3]] = constants[292];
            frames[constants[13]] = constants[293];
            frames[constants[15]] = constants[294];
            frames[constants[4]] = constants[295];
            sequence = frames;
         } else if(this.weaponType == constants[296]) {
            int[] frames = new int[constants[2]];
            frames[constants[0]] = constants[297];
            frames[constants[3]] = constants[298];
            frames[constants[13]] = constants[299];
            frames[constants[15]] = constants[300];
            frames[constants[4]] = constants[301];
            sequence = frames;
         } else if(this.weaponType == constants[251]) {
            int[] frames = new int[constants[2]];
            frames[constants[0]] = constants[302];
            frames[constants[3]] = constants[303];
            frames[constants[13]] = constants[304];
            frames[constants[15]] = constants[305];
            frames[constants[4]] = constants[306];
            sequence = frames;
         }
      }

      return sequence;
   }

    private void resetCombatState() {
      if(guard != guard) {
         int copy = guard;
      }

      this.actionType = constants[18];
      this.speedX = constants[0];
      this.speedY = constants[0];
      this.aniFrame = this.moveDelay = constants[0];
   }

    private int getHorizontalOffset() {
      if(guard != guard) {
         int copy = guard;
      }

      int code = constants[0];
      if(this.visible2) {
         code = constants[15];
         if(this.variant == constants[3]) {
            code = constants[72];
         }
      }

      if(this.active2) {
         if(this.buildingRefs[constants[4]].def.id == constants[58]) {
            code = constants[4];
            if(this.variant == constants[3]) {
               code = constants[139];
            }
         } else {
            code = constants[19];
            if(this.variant == constants[3]) {
               code = constants[140];
            }
         }
      }

      if(this.flying) {
         code = constants[3];
         if(this.variant == constants[3]) {
            code = constants[10];
         }
      }

      return code;
   }

    private void initIdle() {
      if(guard != guard) {
         int copy = guard;
      }

      this.stepCounter = constants[0];
      this.actionType = constants[3];
      this.lastAiTick = System.currentTimeMillis();
   }

    private static int pixelDelta(int first, int second) {
      if(guard != guard) {
         int copy = guard;
      }

      return TrigTables.abs(first - second);
   }

    public final void update(Layout layout, int arg) {
      if(guard != guard) {
         int copy = guard;
      }

      long now = System.currentTimeMillis();
      if(this.isAlive) {
         if(now - this.image.startTime < this.image.durationMs) {
            this.image.blinkOn = constants[3] != 0;
            return;
         }

         this.image.startTime = now;
         this.energy -= this.image.scaleX;
         if(this.energy < 0) {
            this.energy = constants[0];
         }
      }

      this.reset(layout, arg);
   }

    public final void drawHealthBar(ScaledGraphics g, int x, int y)
   {
      if(guard != guard) {
         int copy = guard;
      }

      // 血量条总宽度
      int barWidth = constants[86];
      int barHeight = constants[4];

      // 计算当前血量对应的宽度
      // currX holds the maximum that readHeader reads; 0 before it is read counts as 1.
      int currentWidth = currentHits * barWidth / (currX == 0 ? 1 : currX);

      // 即使血量很低，也保留最小宽度
      if((actionType != constants[2]) && (actionType != constants[31]) && (currentWidth < constants[13])){
             currentWidth = constants[13];
      }else if((actionType == constants[2]) || (actionType == constants[31])){
             currentWidth = constants[0];
      }

      // 防止溢出
      if(currentWidth > barWidth){
      		currentWidth = constants[0];
      }

      // 绘制血条背景
      g.setColor(constants[87]);
      g.fillRect(x,y,barWidth,barHeight);

      // 设置血条颜色
      g.setColor(getHpColor());

      // 绘制当前血量条
      g.fillRect(x,y,currentWidth,barHeight);

      // 绘制边框
      g.setColor(constants[0]);
      g.drawRect(x,y,barWidth,barHeight);
   }

    private int offsetIndex(int value) {
      if(guard != guard) {
         int copy = guard;
      }

      return value + this.frameRow * constants[42];
   }

    public static boolean hasEnemyNearby() {
      if(guard != guard) {
         int copy = guard;
      }

      Unit self;
      if((self = instance) == null) {
         return constants[0] != 0;
      }

      if(self.nearby == null) {
         return constants[0] != 0;
      }

      for(int index = constants[0]; index < self.nearby.size(); ++index) {
         Frame frame;
         if((frame = (Frame)self.nearby.elementAt(index)) != null && frame.part != null && (frame.part.low == constants[18]
               || frame.part.low == constants[30] || frame.part.high == constants[13] || frame.part.high == constants[15]
               || frame.part.high == constants[31])) {
            return constants[3] != 0;
         }
      }

      return constants[0] != 0;
   }

    public static void moveLocalUnit(int targetX, int targetY) {
      if(guard != guard) {
         int copy = guard;
      }

      if(hasEnemyNearby()) {
         return;
      }

      int version = TileMap.mapVersion;
      int stepsX = TrigTables.abs(targetX - instance.posX) / constants[36];
      int stepsY = TrigTables.abs(targetY - instance.posY) / constants[17];
      int curX = instance.posX;
      int curY = instance.posY;
      if(stepsY < constants[15]) {
         if(version != TileMap.mapVersion) {
            return;
         }

         if(!PacketSender.getInstance().sendPosition(instance.posX, curY = targetY - constants[35])) {
            return;
         }

         stepsY = constants[15];
      }

      // Walk horizontally in fixed steps, then vertically, sending each position
      for(int step = constants[0]; step < stepsX; ++step) {
         if(targetX > instance.posX) {
            curX += 50;
         } else {
            curX -= 50;
         }

         if(version != TileMap.mapVersion) {
            return;
         }

         if(!PacketSender.getInstance().sendPosition(curX, curY)) {
            return;
         }
      }

      if(version != TileMap.mapVersion) {
         return;
      }

      if(!PacketSender.getInstance().sendPosition(targetX, curY)) {
         return;
      }

      for(int step = constants[0]; step < stepsY; ++step) {
         if(targetY > instance.posY) {
            curY += 10;
         } else {
            curY -= 10;
         }

         if(version != TileMap.mapVersion) {
            return;
         }

         if(!PacketSender.getInstance().sendPosition(targetX, curY)) {
            return;
         }
      }

      if(version != TileMap.mapVersion) {
         return;
      }

      if(!PacketSender.getInstance().sendPosition(targetX, targetY)) {
         return;
      }

      instance.lastMoveTime = System.currentTimeMillis();
      instance.destX = targetX;
      instance.posX = targetX;
      instance.destY = targetY;
      instance.posY = targetY;
      PacketSender.getInstance().sendPosition(instance.posX, instance.posY);
   }

    public final void updateRenderFlags() {
      if(guard != guard) {
         int copy = guard;
      }

      if(this.direction == 0) {
         this.orient = (short)constants[17];
         return;
      }

      this.orient = (short)constants[3];
   }

    public final Unit2 findPlayerUnit(Map map) {
      if(guard != guard) {
         int copy = guard;
      }

      for(int index = constants[0]; index < this.vectorSlots.size(); ++index) {
         Unit2 unit;
         if((unit = (Unit2)this.vectorSlots.elementAt(index)).map.equals(map)) {
            return unit;
         }
      }

      return null;
   }

    private static boolean isKnownTarget(Unit unit) {
      if(guard != guard) {
         int copy = guard;
      }

      for(int index = constants[0]; index < GameState.sceneList.size(); ++index) {
         Slot4 entry = (Slot4)GameState.sceneList.elementAt(index);
         if(unit.gridRow == entry.pageId) {
            return constants[3] != 0;
         }
      }

      return constants[0] != 0;
   }

    private int getTileIndex() {
      if(guard != guard) {
         int copy = guard;
      }

      if(!this.active2 && !this.visible2 && !this.flying && this.actionCode2 < 0) {
         return this.baseTile + this.cycle * constants[42];
      }

      if(this.actionType != constants[3] && this.actionType != constants[18]) {
         return this.frameTable[this.frameSlot] + this.cycle * constants[42];
      }

      return this.baseTile + this.cycle * constants[42];
   }

    public final int getSizeClass() {
      if(guard != guard) {
         int copy = guard;
      }

      return this.params.pageIndex != constants[3] && this.params.pageIndex != constants[13]?(this.params.pageIndex != constants[15] && this.params.pageIndex != constants[4]?(this.params.pageIndex != constants[2] && this.params.pageIndex != constants[18]?constants[0]:constants[15]):constants[13]):constants[3];
   }

    private void advanceAnimation() {
      if(guard != guard) {
         int copy = guard;
      }

      if(this.actionCode2 < 0 && this.flying && this.tiles2 != null) {
         this.animCounter += constants[3];
         if(this.casting) {
            this.animRow = constants[2];
         } else if(this.actionType != constants[3] && this.actionType != constants[18]) {
            if(this.actionType != constants[13] && this.actionType != constants[17]) {
               if(this.actionType == constants[15]) {
                  this.animRow = constants[13];
               } else if(this.actionType == constants[4]) {
                  this.animRow = constants[15];
               } else if(this.actionType == constants[31]) {
                  this.animRow = constants[4];
               }
            } else {
               this.animRow = constants[3];
               int segment = this.tiles2[this.animRow].length / constants[15];
               if(this.animCounter < segment) {
                  this.animColumn = constants[0];
               } else if(this.animCounter < segment << constants[3]) {
                  this.animColumn = constants[3];
               } else {
                  this.animColumn = constants[13];
               }
            }
         } else {
            this.animRow = constants[0];
            this.animCounter = MainCanvas.frameCounter % constants[38] > constants[53]?constants[3]:constants[0];
            if(this.fixedPose >= 0) {
               this.animCounter = this.baseTile;
            }

            this.animColumn = this.animCounter;
         }

         if(this.animCounter > this.tiles2[this.animRow].length - constants[3]) {
            this.animCounter = constants[0];
         }
      }
   }

    public final void releaseSelection() {
      if(guard != guard) {
         int copy = guard;
      }

      if(this.isAlive && this.inventory != null) {
         this.inventory.ownerRef = null;
         this.inventory = null;
      }
   }

    public final boolean isHarvesting() {
      if(guard != guard) {
         int copy = guard;
      }

      if(this.actionCode2 >= 0) {
         return constants[0] != 0;
      }

      if(this.buildingRefs != null && this.buildingRefs[constants[4]] != null && this.buildingRefs[constants[4]].def != null
            && (this.buildingRefs[constants[4]].def.id == constants[58] || this.buildingRefs[constants[4]].def.id == constants[48])) {
         return constants[3] != 0;
      }

      return constants[0] != 0;
   }

    public final boolean isConstructing() {
      if(guard != guard) {
         int copy = guard;
      }

      if(this.actionCode2 >= 0) {
         return constants[0] != 0;
      }

      if(this.buildingRefs != null && this.buildingRefs[constants[4]] != null && this.buildingRefs[constants[4]].def != null
            && (this.buildingRefs[constants[4]].def.id == constants[47] || this.buildingRefs[constants[4]].def.id == constants[77])) {
         return constants[3] != 0;
      }

      return constants[0] != 0;
   }

    public static boolean isInView(Unit unit) {
      if(guard != guard) {
         int copy = guard;
      }

      int left = GameState.cameraX;
      int right = GameState.cameraX + MainCanvas.screenWidth;
      int top = GameState.cameraY + constants[17];
      int bottom = GameState.cameraY + GameState.viewHeight;
      if(unit.actionType != constants[52] && !unit.hidden && left <= unit.posX && unit.posX <= right && top <= unit.posY && unit.posY <= bottom) {
         return constants[3] != 0;
      }

      return constants[0] != 0;
   }

    public final void selectAction(int index) {
      if(guard != guard) {
         int copy = guard;
      }

      this.frameIndex = constants[0];
      this.currentAnim = GameState.animTable[index];
   }

    // Picks the frame for the current item and sets its drawing offsets. A table entry for the
    // item and the kind of the first entry wins; otherwise fixed offsets per item are used and
    // then shifted by that kind.
    private int getTowerId() {
        if (sentinel != sentinel) {
            int i = sentinel;
        }
        towerOffsetX = towerOffsetY = constants[0];
        RecordTable frameTable = GameState.recordTables[shortSpriteM];
        if (actionType == constants[15]) {
            WorldLoader itemOffsets;
            WorldLoader kindOffsets;
            if ((itemOffsets = (WorldLoader) WorldLoader.sites.get(String.valueOf(shortSpriteM))) != null
                    && (kindOffsets = (WorldLoader) itemOffsets.children.get(String.valueOf(buildingRefs[constants[4]].def.id))) != null) {
                towerOffsetX = kindOffsets.posX;
                towerOffsetY = kindOffsets.posY;
                if (frameTable != null) {
                    return frameTable.cells[frameIndex7].index;
                }
                return itemOffsets.depth;
            }
            switch (shortSpriteM) {
                case 2:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[80];
                case 11:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[250];
                case 23:
                    towerOffsetX = constants[3];
                    towerOffsetY = constants[139];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[251];
                case 24:
                    towerOffsetX = constants[3];
                    towerOffsetY = constants[139];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[252];
                case 25:
                    towerOffsetX = constants[15];
                    towerOffsetY = constants[139];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[253];
                case 26:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[254];
                case 27:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[255];
                case 28:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[256];
                case 112:
                    towerOffsetX = constants[3];
                    towerOffsetY = constants[139];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[257];
                case 113:
                    towerOffsetX = constants[10];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[47];
                case 124:
                    towerOffsetX = constants[3];
                    towerOffsetY = constants[139];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[258];
                case 125:
                    towerOffsetX = constants[10];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[259];
                case 126:
                    towerOffsetX = constants[10];
                    towerOffsetY = constants[139];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[260];
                case 127:
                    towerOffsetX = constants[10];
                    towerOffsetY = constants[139];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[261];
                case 137:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[262];
                case 138:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[263];
                case 139:
                    towerOffsetX = constants[13];
                    towerOffsetY = constants[74];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[264];
                case 140:
                    towerOffsetX = constants[15];
                    towerOffsetY = constants[139];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[265];
                case 146:
                    towerOffsetX = constants[3];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[266];
                case 147:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[139];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[267];
                case 148:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[139];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[268];
                case 149:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[139];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[269];
                case 150:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[139];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[270];
                case 151:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[139];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[271];
                case 152:
                    towerOffsetX = constants[3];
                    towerOffsetY = constants[139];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[272];
                case 153:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[273];
                case 158:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[274];
                case 159:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[275];
                case 160:
                    towerOffsetX = constants[13];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[276];
                case 161:
                    towerOffsetX = constants[15];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[277];
                case 162:
                    towerOffsetX = constants[74];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[278];
                case 163:
                    towerOffsetX = constants[72];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[279];
                case 179:
                    towerOffsetX = constants[15];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[280];
                case 182:
                    towerOffsetX = constants[15];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[281];
                case 185:
                    towerOffsetX = constants[139];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[282];
                case 188:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[283];
                case 205:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[284];
                case 210:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[74];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[285];
                case 211:
                    towerOffsetX = constants[10];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[286];
                case 212:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[287];
                case 213:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[288];
                case 214:
                    towerOffsetX = constants[3];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[289];
                default:
                    towerOffsetX = constants[13];
                    towerOffsetY = constants[74];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetX -= constants[13];
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[19];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[80];
            }
        }
        if (!fallback) {
            WorldLoader itemOffsets;
            WorldLoader kindOffsets;
            if ((itemOffsets = (WorldLoader) WorldLoader.towns.get(String.valueOf(shortSpriteM))) != null
                    && (kindOffsets = (WorldLoader) itemOffsets.children.get(String.valueOf(buildingRefs[constants[4]].def.id))) != null) {
                towerOffsetX = kindOffsets.posX;
                towerOffsetY = kindOffsets.posY;
                if (frameTable != null) {
                    return frameTable.cells[frameIndex7].index;
                }
                return itemOffsets.depth;
            }
            switch (shortSpriteM) {
                case 2:
                    towerOffsetX = constants[10];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[80];
                case 11:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[250];
                case 23:
                    towerOffsetX = constants[10];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[251];
                case 24:
                    towerOffsetX = constants[10];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[252];
                case 25:
                    towerOffsetX = constants[3];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[253];
                case 26:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[254];
                case 27:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[255];
                case 28:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[256];
                case 112:
                    towerOffsetX = constants[10];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[257];
                case 113:
                    towerOffsetX = constants[72];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[47];
                case 124:
                    towerOffsetX = constants[10];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[258];
                case 125:
                    towerOffsetX = constants[10];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[259];
                case 126:
                    towerOffsetX = constants[10];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[260];
                case 127:
                    towerOffsetX = constants[72];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[261];
                case 137:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[262];
                case 138:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[263];
                case 139:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[264];
                case 140:
                    towerOffsetX = constants[3];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[265];
                case 146:
                    towerOffsetX = constants[10];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[266];
                case 147:
                    towerOffsetX = constants[139];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[267];
                case 148:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[268];
                case 149:
                    towerOffsetX = constants[139];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[269];
                case 150:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[270];
                case 151:
                    towerOffsetX = constants[139];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[271];
                case 152:
                    towerOffsetX = constants[10];
                    towerOffsetY = constants[73];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[272];
                case 153:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[273];
                case 158:
                    towerOffsetX = constants[139];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[274];
                case 159:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[275];
                case 160:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[0];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[276];
                case 161:
                    towerOffsetX = constants[3];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[277];
                case 162:
                    towerOffsetX = constants[140];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[278];
                case 163:
                    towerOffsetX = constants[74];
                    towerOffsetY = constants[0];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[279];
                case 179:
                    towerOffsetX = constants[3];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[280];
                case 182:
                    towerOffsetX = constants[3];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[281];
                case 185:
                    towerOffsetX = constants[197];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[282];
                case 188:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[283];
                case 205:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[284];
                case 210:
                    towerOffsetX = constants[73];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[285];
                case 211:
                    towerOffsetX = constants[72];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[286];
                case 212:
                    towerOffsetX = constants[139];
                    towerOffsetY = constants[0];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[287];
                case 213:
                    towerOffsetX = constants[0];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[288];
                case 214:
                    towerOffsetX = constants[10];
                    towerOffsetY = constants[10];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[289];
                default:
                    towerOffsetX = constants[10];
                    towerOffsetY = constants[72];
                    if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                        if (buildingRefs[constants[4]].def.id == constants[58]) {
                            towerOffsetY += constants[3];
                        } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                            towerOffsetX -= constants[2];
                            towerOffsetY -= constants[3];
                        }
                    }
                    return constants[80];
            }
        }
        WorldLoader itemOffsets;
        WorldLoader kindOffsets;
        if ((itemOffsets = (WorldLoader) WorldLoader.roads.get(String.valueOf(shortSpriteM))) != null
                && (kindOffsets = (WorldLoader) itemOffsets.children.get(String.valueOf(buildingRefs[constants[4]].def.id))) != null) {
            towerOffsetX = kindOffsets.posX;
            towerOffsetY = kindOffsets.posY;
            if (frameTable != null) {
                return frameTable.cells[frameIndex7].index;
            }
            return itemOffsets.depth;
        }
        switch (shortSpriteM) {
            case 2:
                towerOffsetX = constants[13];
                towerOffsetY = constants[74];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[80];
            case 11:
                towerOffsetX = constants[0];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[250];
            case 23:
                towerOffsetX = constants[3];
                towerOffsetY = constants[139];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[251];
            case 24:
                towerOffsetX = constants[3];
                towerOffsetY = constants[139];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[252];
            case 25:
                towerOffsetX = constants[15];
                towerOffsetY = constants[139];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[253];
            case 26:
                towerOffsetX = constants[0];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[254];
            case 27:
                towerOffsetX = constants[0];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[255];
            case 28:
                towerOffsetX = constants[0];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[256];
            case 112:
                towerOffsetX = constants[3];
                towerOffsetY = constants[139];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[257];
            case 113:
                towerOffsetX = constants[10];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[47];
            case 124:
                towerOffsetX = constants[3];
                towerOffsetY = constants[139];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[258];
            case 125:
                towerOffsetX = constants[10];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[259];
            case 126:
                towerOffsetX = constants[10];
                towerOffsetY = constants[139];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[260];
            case 127:
                towerOffsetX = constants[10];
                towerOffsetY = constants[139];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[261];
            case 137:
                towerOffsetX = constants[0];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[262];
            case 138:
                towerOffsetX = constants[0];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[263];
            case 139:
                towerOffsetX = constants[13];
                towerOffsetY = constants[74];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[264];
            case 140:
                towerOffsetX = constants[15];
                towerOffsetY = constants[139];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[265];
            case 146:
                towerOffsetX = constants[3];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[266];
            case 147:
                towerOffsetX = constants[73];
                towerOffsetY = constants[139];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[267];
            case 148:
                towerOffsetX = constants[0];
                towerOffsetY = constants[139];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[268];
            case 149:
                towerOffsetX = constants[73];
                towerOffsetY = constants[139];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[269];
            case 150:
                towerOffsetX = constants[0];
                towerOffsetY = constants[139];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[270];
            case 151:
                towerOffsetX = constants[73];
                towerOffsetY = constants[139];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[271];
            case 152:
                towerOffsetX = constants[3];
                towerOffsetY = constants[139];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[272];
            case 153:
                towerOffsetX = constants[0];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[273];
            case 158:
                towerOffsetX = constants[73];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[274];
            case 159:
                towerOffsetX = constants[0];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[275];
            case 160:
                towerOffsetX = constants[13];
                towerOffsetY = constants[73];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[276];
            case 161:
                towerOffsetX = constants[15];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[277];
            case 162:
                towerOffsetX = constants[74];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[278];
            case 163:
                towerOffsetX = constants[72];
                towerOffsetY = constants[73];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[279];
            case 179:
                towerOffsetX = constants[15];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[280];
            case 182:
                towerOffsetX = constants[15];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[281];
            case 185:
                towerOffsetX = constants[139];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[282];
            case 188:
                towerOffsetX = constants[0];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[283];
            case 205:
                towerOffsetX = constants[0];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[284];
            case 210:
                towerOffsetX = constants[0];
                towerOffsetY = constants[74];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[285];
            case 211:
                towerOffsetX = constants[10];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[286];
            case 212:
                towerOffsetX = constants[73];
                towerOffsetY = constants[73];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[287];
            case 213:
                towerOffsetX = constants[0];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[288];
            case 214:
                towerOffsetX = constants[3];
                towerOffsetY = constants[72];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[289];
            default:
                towerOffsetX = constants[13];
                towerOffsetY = constants[74];
                if (buildingRefs[constants[4]].def.id != constants[47] && buildingRefs[constants[4]].def.id != constants[77]) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        towerOffsetX -= constants[13];
                        towerOffsetY += constants[3];
                    } else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        towerOffsetX -= constants[19];
                        towerOffsetY -= constants[3];
                    }
                }
                return constants[80];
        }
    }

    // Sets pendingX/delayTicks for the kind of the first building and returns the matching index.
    // An entry in the lookup tables for posX2 and that kind wins over the built-in values.
    private int getBuildingId() {
        if (Unit.guard != Unit.guard) {
            int n = Unit.guard;
        }
        this.pendingX = Unit.constants[0];
        this.delayTicks = Unit.constants[0];
        final RecordTable record = GameState.recordTables[this.posX2];
        if (this.actionType == Unit.constants[15]) {
            WorldLoader entry;
            WorldLoader loc;
            if ((entry = (WorldLoader) WorldLoader.fields.get(String.valueOf(this.posX2))) != null
                    && (loc = (WorldLoader) entry.children.get(String.valueOf(this.buildingRefs[Unit.constants[4]].def.id))) != null) {
                this.pendingX = loc.posX;
                this.delayTicks = loc.posY;
                if (record != null) {
                    return record.cells[this.mode2].index;
                }
                return entry.depth;
            }
            switch (this.posX2) {
                case 1:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.delayTicks = Unit.constants[197];
                    }
                    return Unit.constants[54];
                case 3:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.delayTicks = Unit.constants[197];
                    }
                    return Unit.constants[198];
                case 5:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[199];
                        this.delayTicks = Unit.constants[140];
                    }
                    return Unit.constants[44];
                case 7:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[199];
                        this.delayTicks = Unit.constants[140];
                    }
                    return Unit.constants[200];
                case 10:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[199];
                        this.delayTicks = Unit.constants[140];
                    }
                    return Unit.constants[201];
                case 18:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[199];
                        this.delayTicks = Unit.constants[140];
                    }
                    return Unit.constants[202];
                case 20:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[199];
                        this.delayTicks = Unit.constants[140];
                    }
                    return Unit.constants[203];
                case 22:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[199];
                        this.delayTicks = Unit.constants[140];
                    }
                    return Unit.constants[204];
                case 29:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[3];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[3];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[72];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[205];
                        this.delayTicks = Unit.constants[197];
                    }
                    return Unit.constants[206];
                case 32:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[3];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[3];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[72];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[205];
                        this.delayTicks = Unit.constants[197];
                    }
                    return Unit.constants[207];
                case 34:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[15];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[15];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.delayTicks = Unit.constants[140];
                    }
                    return Unit.constants[208];
                case 36:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[15];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[15];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.delayTicks = Unit.constants[140];
                    }
                    return Unit.constants[209];
                case 38:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[15];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[15];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.delayTicks = Unit.constants[140];
                    }
                    return Unit.constants[210];
                case 42:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[15];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[15];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.delayTicks = Unit.constants[140];
                    }
                    return Unit.constants[211];
                case 94:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[139];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[212];
                        this.delayTicks = Unit.constants[140];
                    }
                    return Unit.constants[213];
                case 141:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[15];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[15];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[199];
                        this.delayTicks = Unit.constants[140];
                    }
                    return Unit.constants[214];
                case 154:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[72];
                        this.delayTicks = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[72];
                        this.delayTicks = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[56];
                        this.delayTicks = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[215];
                        this.delayTicks = Unit.constants[72];
                    }
                    return Unit.constants[216];
                case 156:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[3];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[3];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[139];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[55];
                        this.delayTicks = Unit.constants[140];
                    }
                    return Unit.constants[217];
                case 157:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.delayTicks = Unit.constants[140];
                    }
                    return Unit.constants[218];
                case 173:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.delayTicks = Unit.constants[140];
                    }
                    return Unit.constants[219];
                case 180:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.delayTicks = Unit.constants[140];
                    }
                    return Unit.constants[220];
                case 183:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.delayTicks = Unit.constants[140];
                    }
                    return Unit.constants[221];
                case 186:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[72];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[72];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[197];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[222];
                        this.delayTicks = Unit.constants[74];
                    }
                    return Unit.constants[223];
                case 189:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[72];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[72];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[197];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[222];
                        this.delayTicks = Unit.constants[74];
                    }
                    return Unit.constants[224];
                case 197:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[74];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[55];
                        this.delayTicks = Unit.constants[197];
                    }
                    return Unit.constants[225];
                case 199:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[74];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[55];
                        this.delayTicks = Unit.constants[197];
                    }
                    return Unit.constants[226];
                case 206:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[74];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[55];
                        this.delayTicks = Unit.constants[197];
                    }
                    return Unit.constants[227];
                default:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[15];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[15];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[140];
                        this.delayTicks = Unit.constants[197];
                    }
                    return Unit.constants[54];
            }
        }
        if (!this.fallback) {
            WorldLoader entry;
            WorldLoader loc;
            if ((entry = (WorldLoader) WorldLoader.castles.get(String.valueOf(this.posX2))) != null
                    && (loc = (WorldLoader) entry.children.get(String.valueOf(this.buildingRefs[Unit.constants[4]].def.id))) != null) {
                this.pendingX = loc.posX;
                this.delayTicks = loc.posY;
                if (record != null) {
                    return record.cells[this.mode2].index;
                }
                return entry.depth;
            }
            switch (this.posX2) {
                case 1:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[13];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[13];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[21];
                case 3:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.delayTicks = Unit.constants[72];
                    }
                    return Unit.constants[32];
                case 5:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[41];
                case 7:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[228];
                case 10:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[229];
                case 18:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[230];
                case 20:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[231];
                case 22:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[106];
                case 29:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[232];
                case 32:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[233];
                case 34:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[234];
                case 36:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[235];
                case 38:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[236];
                case 42:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[237];
                case 94:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[238];
                case 141:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[73];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[73];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[72];
                        this.delayTicks = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[140];
                        this.delayTicks = Unit.constants[10];
                    }
                    return Unit.constants[239];
                case 154:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[3];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[72];
                        this.delayTicks = Unit.constants[10];
                    }
                    return Unit.constants[240];
                case 156:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[15];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[15];
                        this.delayTicks = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[13];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[72];
                        this.delayTicks = Unit.constants[0];
                    }
                    return Unit.constants[241];
                case 157:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[242];
                case 173:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[243];
                case 180:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[244];
                case 183:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[245];
                case 186:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[73];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[246];
                case 189:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[73];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[246];
                case 197:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[72];
                        this.delayTicks = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[72];
                        this.delayTicks = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[139];
                        this.delayTicks = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.delayTicks = Unit.constants[10];
                    }
                    return Unit.constants[247];
                case 199:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[72];
                        this.delayTicks = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[72];
                        this.delayTicks = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[139];
                        this.delayTicks = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.delayTicks = Unit.constants[10];
                    }
                    return Unit.constants[248];
                case 206:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[72];
                        this.delayTicks = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[72];
                        this.delayTicks = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[139];
                        this.delayTicks = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[199];
                        this.delayTicks = Unit.constants[10];
                    }
                    return Unit.constants[249];
                default:
                    if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                        this.pendingX = Unit.constants[13];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                        this.pendingX = Unit.constants[13];
                        this.delayTicks = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.delayTicks = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.delayTicks = Unit.constants[73];
                    }
                    return Unit.constants[21];
            }
        }
        WorldLoader entry;
        WorldLoader loc;
        if ((entry = (WorldLoader) WorldLoader.ports.get(String.valueOf(this.posX2))) != null
                && (loc = (WorldLoader) entry.children.get(String.valueOf(this.buildingRefs[Unit.constants[4]].def.id))) != null) {
            this.pendingX = loc.posX;
            this.delayTicks = loc.posY;
            if (record != null) {
                return record.cells[this.mode2].index;
            }
            return entry.depth;
        }
        switch (this.posX2) {
            case 1:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[15];
                    this.delayTicks = Unit.constants[72];
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[15];
                    this.delayTicks = Unit.constants[72];
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.delayTicks = Unit.constants[197];
                }
                return Unit.constants[54];
            case 3:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.delayTicks = Unit.constants[197];
                }
                return Unit.constants[198];
            case 5:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[199];
                    this.delayTicks = Unit.constants[140];
                }
                return Unit.constants[44];
            case 7:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[199];
                    this.delayTicks = Unit.constants[140];
                }
                return Unit.constants[200];
            case 10:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[199];
                    this.delayTicks = Unit.constants[140];
                }
                return Unit.constants[201];
            case 18:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[199];
                    this.delayTicks = Unit.constants[140];
                }
                return Unit.constants[202];
            case 20:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[199];
                    this.delayTicks = Unit.constants[140];
                }
                return Unit.constants[203];
            case 22:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[199];
                    this.delayTicks = Unit.constants[140];
                }
                return Unit.constants[204];
            case 29:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[3];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[3];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[72];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[205];
                    this.delayTicks = Unit.constants[197];
                }
                return Unit.constants[206];
            case 32:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[3];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[3];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[72];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[205];
                    this.delayTicks = Unit.constants[197];
                }
                return Unit.constants[207];
            case 34:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[15];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[15];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.delayTicks = Unit.constants[140];
                }
                return Unit.constants[208];
            case 36:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[15];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[15];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.delayTicks = Unit.constants[140];
                }
                return Unit.constants[209];
            case 38:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[15];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[15];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.delayTicks = Unit.constants[140];
                }
                return Unit.constants[210];
            case 42:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[15];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[15];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.delayTicks = Unit.constants[140];
                }
                return Unit.constants[211];
            case 94:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[0];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[0];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[139];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[212];
                    this.delayTicks = Unit.constants[140];
                }
                return Unit.constants[213];
            case 141:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[15];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[15];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[199];
                    this.delayTicks = Unit.constants[140];
                }
                return Unit.constants[214];
            case 154:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[72];
                    this.delayTicks = Unit.constants[0];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[72];
                    this.delayTicks = Unit.constants[0];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[56];
                    this.delayTicks = Unit.constants[0];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[215];
                    this.delayTicks = Unit.constants[72];
                }
                return Unit.constants[216];
            case 156:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[3];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[3];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[139];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[55];
                    this.delayTicks = Unit.constants[140];
                }
                return Unit.constants[217];
            case 157:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.delayTicks = Unit.constants[140];
                }
                return Unit.constants[218];
            case 173:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.delayTicks = Unit.constants[140];
                }
                return Unit.constants[219];
            case 180:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.delayTicks = Unit.constants[140];
                }
                return Unit.constants[220];
            case 183:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.delayTicks = Unit.constants[140];
                }
                return Unit.constants[221];
            case 186:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[72];
                    this.delayTicks = Unit.constants[73];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[72];
                    this.delayTicks = Unit.constants[73];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[197];
                    this.delayTicks = Unit.constants[73];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[222];
                    this.delayTicks = Unit.constants[74];
                }
                return Unit.constants[223];
            case 189:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[72];
                    this.delayTicks = Unit.constants[73];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[72];
                    this.delayTicks = Unit.constants[73];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[197];
                    this.delayTicks = Unit.constants[73];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[222];
                    this.delayTicks = Unit.constants[74];
                }
                return Unit.constants[224];
            case 197:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[74];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[55];
                    this.delayTicks = Unit.constants[197];
                }
                return Unit.constants[225];
            case 199:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[74];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[55];
                    this.delayTicks = Unit.constants[197];
                }
                return Unit.constants[226];
            case 206:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[10];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[74];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[55];
                    this.delayTicks = Unit.constants[197];
                }
                return Unit.constants[227];
            default:
                if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[47]) {
                    this.pendingX = Unit.constants[15];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[77]) {
                    this.pendingX = Unit.constants[15];
                    this.delayTicks = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[58]) {
                    this.pendingX = Unit.constants[0];
                    this.delayTicks = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].def.id == Unit.constants[48]) {
                    this.pendingX = Unit.constants[140];
                    this.delayTicks = Unit.constants[197];
                }
                return Unit.constants[54];
        }
    }

    public final void updateTargets()
    {
        try
        {
            if (isAlive)
            {
                if (command.map.targetMode == constants[13])
                {
                    return;
                }
                if (command.map.effectType == constants[76] && !command.isActive())
                {
                    attacking = constants[3] != 0;
                    attackStartTime = System.currentTimeMillis();
                }
                if (currentAnim == null || attackTarget == null && (target == null || canAttack(target) == false))
                {
                    return;
                }
                if (GameLoop.currentTask != null)
                {
                    BaseTask.applyLayout(currentAnim);
                    return;
                }
                loadFrameTable();
                int extraRange = command.getTargetX();
                int range = command.getTargetY();
                SyncVector collectedSprites = new SyncVector();
                SyncVector collectedAttackables = new SyncVector();
                if (target != null)
                {
                    Unit nextUnit;
                    // check whether a unit is near to attack target
                    collectedAttackables.addElement(target);
                    for (int currentIndex = constants[0]; currentIndex < GameState.units.size() && collectedSprites.size() + collectedAttackables.size() < command.hitHeight; currentIndex++)
                    {
                        nextUnit = (Unit) GameState.units.elementAt(currentIndex);
                        if (nextUnit.actionType != constants[31] && nextUnit.actionType != constants[2] && nextUnit.actionType != constants[52])
                        {
                            if (nextUnit.dead2 != true && nextUnit.equals(target) == false)
                            {
                                if (canAttack(nextUnit) == true)
                                {
                                    if (target.posX - extraRange <= nextUnit.posX && nextUnit.posX <= target.posX + extraRange)
                                    {
                                        if (target.posY - range <= nextUnit.posY && nextUnit.posY <= target.posY + range)
                                        {
                                            if (direction == constants[10] && nextUnit.posX <= posX || direction == constants[3] && nextUnit.posX >= posX)
                                            {
                                                collectedAttackables.addElement(nextUnit);


                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Sprite2 nextSprite;
                    // check whether a sprite is near to attack target
                    for (int currentIndex = constants[0]; currentIndex < GameState.sprites.size() && collectedSprites.size() + collectedAttackables.size() < command.hitHeight; currentIndex++)
                    {
                        nextSprite = (Sprite2) GameState.sprites.elementAt(currentIndex);
                        if (nextSprite.state != constants[3] && nextSprite.state != 0)
                        {
                            if (target.posX - extraRange <= nextSprite.posX && nextSprite.posX <= target.posX + extraRange)
                            {
                                if (target.posY - range <= nextSprite.posY && nextSprite.posY <= target.posY + range)
                                {
                                    if (direction == constants[10] && nextSprite.posX <= posX || direction == constants[3] && nextSprite.posX >= posX)
                                    {
                                        collectedSprites.addElement(nextSprite);


                                    }
                                }
                            }
                        }
                    }
                }
                else if (attackTarget != null && attackTarget.state != constants[3] && attackTarget.state != 0)
                {
                    Sprite2 nextSprite;
                    Unit nextUnit;
                    // check whether a sprite is near to attack target
                    collectedSprites.addElement(attackTarget);
                    for (int currentIndex = constants[0]; currentIndex < GameState.sprites.size() && collectedSprites.size() + collectedAttackables.size() < command.hitHeight; currentIndex++)
                    {
                        nextSprite = (Sprite2) GameState.sprites.elementAt(currentIndex);
                        if (nextSprite.state != constants[3] && nextSprite.state != 0)
                        {
                            if (nextSprite.equals(attackTarget) == false)
                            {
                                if (attackTarget.posX - constants[34] <= nextSprite.posX && nextSprite.posX <= attackTarget.posX + constants[34])
                                {
                                    if (attackTarget.posY - constants[36] <= nextSprite.posY && nextSprite.posY <= attackTarget.posY + constants[36])
                                    {
                                        collectedSprites.addElement(nextSprite);
                                    }
                                }
                            }
                        }
                    }

                    // check whether a unit is near to attack target
                    for (int currentIndex = constants[0]; currentIndex < GameState.units.size() && collectedSprites.size() + collectedAttackables.size() < command.hitHeight; currentIndex++)
                    {
                        nextUnit = (Unit) GameState.units.elementAt(currentIndex);
                        if (nextUnit.actionType != constants[31] && nextUnit.actionType != constants[2] && nextUnit.actionType != constants[52])
                        {
                            if (nextUnit.dead2 != true)
                            {
                                if (side >= constants[4] && side <= constants[18] && (nextUnit.side >= constants[4] && nextUnit.side <= constants[18]) && side != nextUnit.side || (nextUnit.side == constants[15] || side == constants[15]) || (nextUnit.side == constants[3] && (side == constants[3])) || budget >= 0 && budget == nextUnit.gridRow || linkedId >= 0 && linkedId == nextUnit.gridRow)
                                {
                                    if (attackTarget.posX - extraRange <= nextUnit.posX && nextUnit.posX <= attackTarget.posX + extraRange)
                                    {
                                        if (attackTarget.posY - range <= nextUnit.posY && nextUnit.posY <= attackTarget.posY + range)
                                        {
                                            if (direction == constants[10] && nextUnit.posX <= posX || direction == constants[3] && nextUnit.posX >= posX)
                                            {
                                                collectedAttackables.addElement(nextUnit);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // choose attack targets in range
                attackTargets = new Sector[collectedSprites.size() + collectedAttackables.size()];
                for (int currentIndex = constants[0]; currentIndex < collectedSprites.size(); currentIndex++)
                {
                    attackTargets[currentIndex] = new Sector();
                    attackTargets[currentIndex].map = GameState.skins[currentAnim.count - constants[3]];
                    attackTargets[currentIndex].cell = (Sprite2) collectedSprites.elementAt(currentIndex);
                }
                for (int currentIndex = constants[0]; currentIndex < collectedAttackables.size(); currentIndex++)
                {
                    attackTargets[currentIndex + collectedSprites.size()] = new Sector();
                    attackTargets[currentIndex + collectedSprites.size()].map = GameState.skins[currentAnim.count - constants[3]];
                    attackTargets[currentIndex + collectedSprites.size()].owner = (Unit) collectedAttackables.elementAt(currentIndex);
                }
                // route from the first target to the next few ones
                if (attackTargets.length > constants[3])
                {
                    Coord centerCoordinate = new Coord();
                    if (attackTargets[constants[0]].cell != null)
                    {
                        centerCoordinate = new Coord(attackTargets[constants[0]].cell.posX, attackTargets[constants[0]].cell.posY);
                    }
                    else
                    {
                        if (attackTargets[constants[0]].owner != null)
                        {
                            centerCoordinate = new Coord(attackTargets[constants[0]].owner.posX, attackTargets[constants[0]].owner.posY);
                        }
                    }
                    SyncVector xy = new SyncVector();
                    for (int currentIndex = constants[3]; currentIndex < attackTargets.length; currentIndex++)
                    {
                        if (attackTargets[currentIndex].cell != null)
                        {

                            xy.addElement(new Coord(attackTargets[currentIndex].cell.posX, attackTargets[currentIndex].cell.posY));


                        }
                        else
                        {
                            if (attackTargets[currentIndex].owner != null)
                            {

                                xy.addElement(new Coord(attackTargets[currentIndex].owner.posX, attackTargets[currentIndex].owner.posY));


                            }
                        }
                        if (currentIndex > constants[2])
                        {

                            break;
                        }
                    }
                    BoltEffect.spawn(xy, centerCoordinate, constants[3] != 0, getAnimSpeed());


                }

                int targetType = constants[0];
                if (attackTarget != null)
                {
                    targetType = constants[3];
                }
                else
                {
                    if (target != null)
                    {
                        targetType = constants[13];
                    }
                }

                if (isAlive == false)
                {
                    return;
                }

                // now update all clients with the new data
                PacketSender.getInstance().sendSwapLists(collectedSprites, collectedAttackables, targetType);

                return;
            }
            else
            {
                if (currentAnim != null && (attackTarget != null || target != null))
                {
                    if (enemies != null && children != null)
                    {
                        attackTargets = new Sector[enemies.length + children.length];
                        for (int currentIndex = constants[0]; currentIndex < enemies.length; currentIndex++)
                        {
                            attackTargets[currentIndex] = new Sector();
                            attackTargets[currentIndex].map = GameState.skins[currentAnim.count - constants[3]];
                            attackTargets[currentIndex].cell = enemies[currentIndex];
                        }
                        for (int currentIndex = constants[0]; currentIndex < children.length; currentIndex++)
                        {
                            attackTargets[currentIndex + enemies.length] = new Sector();
                            attackTargets[currentIndex + enemies.length].map = GameState.skins[currentAnim.count - constants[3]];
                            attackTargets[currentIndex + enemies.length].owner = children[currentIndex];
                        }
                        enemies = null;
                        children = null;
                    }
                    else
                    {
                        if (enemies != null)
                        {
                            attackTargets = new Sector[enemies.length];
                            for (int currentIndex = constants[0]; currentIndex < enemies.length; currentIndex++)
                            {
                                attackTargets[currentIndex] = new Sector();
                                attackTargets[currentIndex].map = GameState.skins[currentAnim.count - constants[3]];
                                attackTargets[currentIndex].cell = enemies[currentIndex];
                            }
                            enemies = null;
                        }
                        else
                        {
                            if (children != null)
                            {
                                attackTargets = new Sector[children.length];
                                for (int currentIndex = constants[0]; currentIndex < children.length; currentIndex++)
                                {
                                    attackTargets[currentIndex] = new Sector();
                                    attackTargets[currentIndex].map = GameState.skins[currentAnim.count - constants[3]];
                                    attackTargets[currentIndex].owner = children[currentIndex];
                                }
                                children = null;
                            }

                        }
                    }
                    if (attackTargets.length > constants[3] && attackTargets[constants[0]] != null)
                    {
                        Coord centerCoordinate = new Coord();
                        if (attackTargets[constants[0]].cell != null)
                        {
                            centerCoordinate = new Coord(attackTargets[constants[0]].cell.posX, attackTargets[constants[0]].cell.posY);
                        }
                        else
                        {
                            if (attackTargets[constants[0]].owner != null)
                                centerCoordinate = new Coord(attackTargets[constants[0]].owner.posX, attackTargets[constants[0]].owner.posY);
                        }
                        SyncVector xy = new SyncVector();
                        for (int currentIndex = constants[3]; currentIndex < attackTargets.length; currentIndex++)
                        {
                            if (attackTargets[currentIndex].cell != null)
                            {
                                xy.addElement(new Coord(attackTargets[currentIndex].cell.posX, attackTargets[currentIndex].cell.posY));
                            }
                            else
                            {
                                if (attackTargets[currentIndex].owner != null)
                                {
                                    xy.addElement(new Coord(attackTargets[currentIndex].owner.posX, attackTargets[currentIndex].owner.posY));
                                }
                            }
                            if (currentIndex > constants[2])
                            {
                                break;
                            }
                        }
                        BoltEffect.spawn(xy, centerCoordinate, constants[3] != 0, getAnimSpeed());
                    }
                }
            }

        }
        catch (Exception ex)
        {

        }
    }

    // Marks the building's items as ready: the first kind up to the given limit, the others by the building's tier.
    private static void markAttackReady(Slot2 ownBuildingReference, int limit)
    {
        int togeReady = constants[0];
        if (ownBuildingReference == null || ownBuildingReference.items == null)
        {
            return;
        }
        Branch o;
        for (int i = constants[0]; i < ownBuildingReference.items.size(); i++)
        {
            o = (Branch) ownBuildingReference.items.elementAt(i);
            o.state = (byte) constants[0];
            if (o.skill.type == constants[13])
            {
                if (togeReady < limit)
                {
                    o.state = (byte) constants[3];
                    togeReady++;
                }
            }
            else
            {
                if (o.skill.type == constants[15])
                {
                    if (ownBuildingReference.tier >= constants[4])
                    {
                        o.state = (byte) constants[3];
                    }
                }
                else
                {
                    if (o.skill.type == constants[4])
                    {
                        if (ownBuildingReference.tier >= constants[20])
                        {
                            o.state = (byte) constants[3];
                        }
                    }
                    else
                    {
                        if (o.skill.type == constants[2])
                        {
                            if (ownBuildingReference.tier >= constants[53])
                            {
                                o.state = (byte) constants[3];
                            }
                        }
                        else
                        {
                            if (o.skill.type == constants[18])
                            {
                                if (ownBuildingReference.tier >= constants[31])
                                {
                                    o.state = (byte) constants[3];
                                }
                            }
                            else
                            {
                                if (o.skill.type == constants[19])
                                {
                                    if (ownBuildingReference.tier >= constants[8])
                                    {
                                        o.state = (byte) constants[3];
                                    }
                                }
                            }

                        }

                    }

                }

            }

        }
    }

    public final void setStats(short[] values)
    {
        animId = values[constants[0]];
        speed2 = values[constants[3]];

        animSlotV = values[constants[13]];
        heightOffset = values[constants[15]];
        activeSlot = values[constants[4]];
        attackK = values[constants[2]];
        forcedAnim = values[constants[18]];
        attackJ = values[constants[19]];
        spriteIndex = values[constants[20]];
        attackE = values[constants[21]];
        armorType = (byte) constants[0];

        if (attackK > constants[330])
        {
            armorType = (byte) (attackK - constants[330]);
            attackK = (short) constants[10];
        }

        new StringBuilder(prefixText).append(gridRow).append(nameText).append(label).append(valuesText).append(values[constants[0]]).append(",").append(values[constants[3]]).append(",").append(values[constants[13]]).append(",").append(values[constants[15]]).append(",").append(values[constants[4]]).append(",").append(values[constants[2]]).append(",").append(values[constants[18]]).append(",").append(values[constants[19]]).append(",").append(values[constants[20]]).append(",").append(values[constants[21]]).append(statsText).append(speed2).append("/").append(animId).append("/").append(spriteIndex).append(slotText).append(slotC);

    }

    // Clears all targets except the one of the given kind.
    private void clearTarget(int selection)
    {
        if (selection == 0)
        {
            releaseSelection();
            target = null;
            lootBag = null;


        }
        else
        {
            if (selection == constants[3])
            {
                attackTarget = null;
                target = null;
                lootBag = null;

            }
            else
            {
                if (selection == constants[13])
                {
                    attackTarget = null;
                    releaseSelection();
                    lootBag = null;


                }
                else
                {
                    if (selection == constants[15])
                    {
                        attackTarget = null;
                        releaseSelection();
                        target = null;

                    }
                }
            }
        }
    }

    private int[] buildDamageTable()
    {
        int o[] = null;
        if (active2 == true)
        {
            o = new int[constants[53]];
            o[constants[0]] = constants[91];
            o[constants[3]] = constants[91];
            o[constants[13]] = constants[92];
            o[constants[15]] = constants[92];
            o[constants[4]] = constants[93];
            o[constants[2]] = constants[93];
            o[constants[18]] = constants[94];
            o[constants[19]] = constants[94];
            o[constants[20]] = constants[91];
            o[constants[21]] = constants[91];
            o[constants[17]] = constants[92];
            o[constants[7]] = constants[92];
        }

        return o;
    }

    private void fixStuckPosition()
    {
        if (isAlive)
        {
            return;
        }

        // check whether it is inside invalid regions
        if (actionCode == constants[53] && animTimerA == posX && hudCache == posY)
        {
            stuckCount = stuckCount + constants[3];
        }
        else if (actionCode == 0 && (TileMap.flagsAt(posX, posY) & constants[13]) != constants[13])
        {
            stuckCount = stuckCount + constants[3];
        }
        else
        {
            stuckCount = constants[0];
        }
        if (stuckCount > constants[3])
        {
            int moreY, flyRand, deltaHeight;
            for (moreY = posY; moreY < (posY + constants[62]); moreY += 24)
            {
                if ((TileMap.flagsAt(posX, moreY) & constants[13]) != constants[13])
                {
                    flyRand = TileMap.alignToTile(moreY) + constants[1];
                    if (flyRand - posY > constants[1])
                    {
                        // move halfway towards the ground
                        deltaHeight = (flyRand - posY) / constants[13];
                        posY = posY + deltaHeight;
                        if (active2 == false && flying == false && visible2 == false)
                        {
                            actionCode = constants[53];
                        }

                        eventLog.removeAllElements();
                        bounds = null;
                    }
                    else
                    {
                        actionType = constants[3];
                        eventLog.removeAllElements();
                        bounds = null;
                        attackCooldown2 = constants[0];
                        velocityY = constants[0];
                        frameCounter2 = constants[0];
                        attackCooldown = constants[0];
                        moveDelay2 = constants[0];
                        stuckCount = constants[0];
                        spawnX = constants[0];
                        forceY = constants[0];
                        posY = flyRand;
                    }
                    baseX = posY;
                    break;
                }
            }
        }
    }

    private void drawLayers(ScaledGraphics gr, RecordTable body, RecordTable legs, int[] effectFrames)
    {
        int transform = constants[13];
        int anchor = constants[1];
        if (direction == constants[3])
        {
            transform = constants[0];
            anchor = constants[0];
        }
        if (body != null)
        {
            SpriteSheet2.draw(gr, body.cells[offsetTable[actionCode][constants[15]][constants[0]]].index,
                    posX + (offsetTable[actionCode][constants[15]][constants[3]] + body.cells[offsetTable[actionCode][constants[15]][constants[0]]].level) * direction,
                    posY - offsetTable[actionCode][constants[15]][constants[13]] + body.cells[offsetTable[actionCode][constants[15]][constants[0]]].count
                            - constants[17] + drawOffsetY, transform, anchor);
        }
        if (effectFrames != null && activeSlot == constants[10])
        {
            SpriteSheet2.draw(gr, effectFrames[effectFrame], posX + drawOffsetX + (towerOffsetX + constants[140]) * direction,
                    posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[59] + towerOffsetY + drawOffsetY, transform, constants[49]);
        }
        int overlayX = constants[139];
        if (direction == constants[3])
        {
            overlayX = constants[4];
        }
        SpriteSheet2.draw(gr, frameTable2[frameRow][animFrame], posX, posY, transform, constants[80]);
        if (speed2 >= 0)
        {
            drawSprite(gr, posX + overlayX + getHorizontalOffset(), posY - constants[30] + drawOffsetY - getVerticalOffset(), constants[3]);
        }
        else
        {
            SpriteSheet2.draw(gr, getTowerId(), posX + drawOffsetX + towerOffsetX * direction,
                    posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[21] + towerOffsetY + drawOffsetY, transform, constants[80]);
        }
        if (animId >= 0)
        {
            drawHeadLayer(gr, posX + overlayX + getHorizontalOffset(), posY - constants[30] + drawOffsetY - getVerticalOffset(), constants[3]);
        }
        else
        {
            SpriteSheet2.draw(gr, getBuildingId(), posX + drawOffsetX + pendingX * direction,
                    posY - offsetTable[constants[0]][constants[0]][constants[13]]
                            + legs.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] + delayTicks + drawOffsetY, transform,
                    constants[49]);
        }
        if (spriteIndex >= 0)
        {
            render(gr, posX + overlayX + getHorizontalOffset(), posY - constants[30] + drawOffsetY - getVerticalOffset(), constants[3]);
        }
    }

    public final void loadFrameTable()
    {
        frameTable2 = (int[][]) WorldLoader.gates.get(String.valueOf(buildingRefs[constants[4]].def.typeId));
    }

    public static int countUnitsOfType(int typeId)
    {
        Slot2 activeRange[] = getInstance().activeSlots;
        int totalAmount = constants[0];
        for (int i = constants[0]; i < activeRange.length; i++)
        {
            if (activeRange[i] != null && activeRange[i].def.typeId == typeId)
            {
                if (activeRange[i].def.stackable)
                {
                    totalAmount = totalAmount + activeRange[i].score;
                }
                else
                {
                    totalAmount++;
                }
            }
        }

        return totalAmount;
    }

    private int getTargetSlot()
    {
        if (!active2 && !flying && !visible2 && forcedAnim < 0) return actionCode + cycle * constants[42];

        if (actionType == constants[3] || actionType == constants[18])
        {
            return actionCode + cycle * constants[42];
        }

        return frameTable[slot] + cycle * constants[42];
    }

    public final void mergeAndCompact() {
		if (guardValue != guardValue) {
			int i = guardValue;
		}
		try {
			SyncVector vector = new SyncVector();// 赋值为数组，删除合并重复项
			enter:
			{
				for (int i = constants[0]; i < activeSlots.length; i++) {
					Slot2 slot;
					if ((slot = activeSlots[i]) != null && slot.def.stackable
							&& !slot.selected) {
						vector.addElement(slot);
					}
				}
				for (int i = constants[0]; i < vector.size(); i++) {
					Slot2 slot2;
					if ((slot2 = (Slot2) vector.elementAt(i)) == null) {
						continue;
					}
					for (int l = i + constants[3]; l < vector.size(); l++) {
						Slot2 slot3;
						if ((slot3 = (Slot2) vector.elementAt(l)) == null
								|| !slot2.def.equals(slot3.def)
								|| slot2.marked != slot3.marked) {
							continue;
						}
						slot2.score += slot3.score;
						activeSlots[slot3.count] = null;
						vector.setElementAt(null, l);
					}
				}
				for (int j = constants[0]; j < activeSlots.length; j++) {
					if (activeSlots[j] == null) {
						continue;
					}
					for (int k = constants[0]; k <= j; k++) {
						if (activeSlots[k] != null) {
							continue;
						}
						activeSlots[k] = activeSlots[j];
						activeSlots[k].count = k;
						activeSlots[j] = null;
						break;
					}
				}
			}
		} catch (Exception exception) {
			return;
		}
		return;
	}

    public int getCurrentFrame()
    {
        if(guardValue != guardValue)
        {
            int i = guardValue;
        }
        if(command != null)
        {
            return command.getTargetX();
        } else
        {
            return constants[0];
        }
    }

    public static void resetStatics() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        debugMode2 = constants[0] != 0;
        fullscreen = constants[0] != 0;
        instance = null;
        SearchScheduler.reset();
    }

    private void advanceTimers() {
		if (guardValue != guardValue) {
			int i = guardValue;
		}
		posY += velocityY;
		if (velocityY < constants[38]
				&& MainCanvas.frameCounter % constants[13] == 0) {
			velocityY += constants[3];
		}
		actionCode = constants[19];
		if (posY >= TileMap.mapHeight) {
			currentHits = constants[0];
			actionType = constants[2];
			return;
		}
		if (TileMap.hasFlag(posX, posY,
				constants[13])) {
			initIdle();
			velocityX = velocityY = constants[0];
			frameCounter2 = attackCooldown = constants[0];
			posY = TileMap.alignToTile(posY);
			return;
		}
		if (TileMap.hasFlag(posX, posY,
				constants[71])) {
			currentHits = constants[0];
			actionType = constants[2];
		}
	}

    private void drawUnit(ScaledGraphics scaledgraphics, int i, int j, int k) {
        if (guardValue != guardValue) {
            int l = guardValue;
        }
        if (animationId >= 0) {
            AnimData sprite = getAnimation(animationId, constants[0] != 0);
            int i1 = constants[0];
            if ((actionType == constants[3] || actionType == constants[18]) && actionCode <= constants[3]) {
                i1 = actionCode * k;
            }
            if (sprite != null) {
                if (flying && (buildingRefs[constants[4]].def.id == constants[47]
                		|| buildingRefs[constants[4]].def.id == constants[77])) {
                    int i2 = constants[73];
                    if (actionType == constants[3] || actionType == constants[18]) {
                        i2 = constants[0];
                    }
                    int j2 = constants[0];
                    if (faceIndex == constants[3]) {
                        j2 = constants[15];
                    }
                    if (actionType == constants[3] || actionType == constants[18]) {
                        j2 = constants[0];
                    }
                    sprite.drawBack(scaledgraphics, i + i2, (j + i1 - getVerticalOffset()) - j2, actionType != constants[3]
                        && actionType != constants[18] ? cycleC * constants[42] + constants[2] : drawY(), direction != constants[3] ? constants[13] : constants[0]);
                    sprite.drawFront(scaledgraphics, i + i2, (j + i1 - getVerticalOffset()) - j2, actionType != constants[3]
                        && actionType != constants[18] ? cycleC * constants[42] + constants[2] : drawY(), direction != constants[3] ? constants[13] : constants[0]);
                } else {
                    sprite.drawBack(scaledgraphics, i + getHorizontalOffset(), (j + i1 - getVerticalOffset()), actionType != constants[3]
                        && actionType != constants[18] ? cycleC * constants[42] + constants[2] : drawY(), direction != constants[3] ? constants[13] : constants[0]);
                    sprite.drawFront(scaledgraphics, i + getHorizontalOffset(), (j + i1 - getVerticalOffset()), actionType != constants[3]
                        && actionType != constants[18] ? cycleC * constants[42] + constants[2] : drawY(), direction != constants[3] ? constants[13] : constants[0]);
                }
                
            }
        }
    }

    private int getVerticalOffset() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        int j = constants[0];
        if (active2) {
            if (buildingRefs[constants[4]].def.id == constants[58]) {
                j = constants[4];
            } else {
                j = constants[18];
            }
        }
        if (visible2) {
            j = constants[13];
            if (actionType == constants[15]) {
                j = constants[4];
            }
        }
        return j;
    }

    public final boolean isOpen() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        return open;
    }

    public final void moveUnitToSlot(int i) {
        if (guardValue != guardValue) {
            int j = guardValue;
        }
        Slot2 slot;
        if ((slot = activeSlots[i]).isTypeBelow()) {
            slot.marked = constants[3] != 0;
            slot.state = constants[2];
            Slot2 slot1 = slots[slot.def.typeId];
            activeSlots[i] = null;
            if (slot1 != null) {
                slot1.state = constants[15];
                slots[slot.def.typeId] = null;
                slot1.count = i;
                activeSlots[i] = slot1;
            }
            slot.count = slot.def.typeId;
            slots[slot.count] = slot;
            for (int k = constants[0]; k < slots.length; k++) {
                Slot2 equipped;
                if ((equipped = slots[k]) != null) {
                    if (equipped.def.typeId == constants[3]) {
                        attackPower2 = equipped.def.primaryValue;
                    } else if (equipped.def.typeId == constants[13]) {
                        posX2 = equipped.def.primaryValue;
                    } else if (equipped.def.typeId == constants[18]) {
                        alpha = equipped.def.primaryValue;
                    }
                }
            }

        } else if (slot.isInRange()) {
            slot.marked = constants[3] != 0;
            slot.state = constants[32];
            Slot2 slot2 = null;
            activeSlots[i] = null;
            int j1 = constants[0];
            do {
                if (j1 >= buildingRefs.length) {
                    break;
                }
                int l;
                if ((l = (slot.def.typeId - constants[33])) == j1) {
                    if ((slot2 = buildingRefs[l]) != null) {
                        slot2.state = constants[32];
                        buildingRefs[l] = null;
                        slot2.count = i;
                        activeSlots[i] = slot2;
                    }
                    slot.count = slot.def.typeId;
                    buildingRefs[l] = slot;
                    break;
                }
                j1++;
            } while (true);
        }
    }

    public final void refreshSlots() {
        if (guardValue != guardValue) {
            int l1 = guardValue;
        }
        int firstGroupCount = constants[13];
        int secondGroupCount = constants[13];
        int thirdGroupCount = constants[13];
        if (slots[constants[0]] == null) {
            firstGroupCount--;
        }
        if (slots[constants[18]] == null) {
            firstGroupCount--;
        }
        if (slots[constants[2]] == null) {
            firstGroupCount--;
        }
        markAttackReady(slots[constants[0]], firstGroupCount);
        markAttackReady(slots[constants[18]], firstGroupCount);
        markAttackReady(slots[constants[2]], firstGroupCount);
        if (slots[constants[13]] == null) {
            secondGroupCount--;
        }
        if (slots[constants[20]] == null) {
            secondGroupCount--;
        }
        if (slots[constants[19]] == null) {
            secondGroupCount--;
        }
        markAttackReady(slots[constants[13]], secondGroupCount);
        markAttackReady(slots[constants[20]], secondGroupCount);
        markAttackReady(slots[constants[19]], secondGroupCount);
        if (slots[constants[4]] == null) {
            thirdGroupCount--;
        }
        if (slots[constants[15]] == null) {
            thirdGroupCount--;
        }
        if (slots[constants[21]] == null) {
            thirdGroupCount--;
        }

        if (slots[constants[3]] != null) {
            if (slots[constants[3]].priority == getSizeClass()) {
                if (slots[constants[3]].items != null) {
                    for (int l = constants[0]; l < slots[constants[3]].items.size(); l++) {
                        Branch branch1;
                        if ((branch1 = (Branch) slots[constants[3]].items.elementAt(l)).skill.type == constants[13]) {
                            branch1.state = (byte) constants[3];
                        }
                    }

                }
            } else if (slots[constants[3]].items != null) {
                for (int j1 = constants[0]; j1 < slots[constants[3]].items.size(); j1++) {
                    Branch branch2;
                    if ((branch2 = (Branch) slots[constants[3]].items.elementAt(j1)).skill.type == constants[13]) {
                        branch2.state = (byte) constants[0];
                    }
                }

            }
        }
        markAttackReady(slots[constants[4]], thirdGroupCount);
        markAttackReady(slots[constants[15]], thirdGroupCount);
        markAttackReady(slots[constants[21]], thirdGroupCount);
    }

    private int[] getAltSpriteIds() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        int ids[] = null;
        if (flying) {
            ids = new int[constants[4]];
            ids[constants[0]] = constants[95];
            ids[constants[3]] = constants[96];
            ids[constants[13]] = constants[97];
            ids[constants[15]] = constants[98];
        }
        return ids;
    }

    public final void toggleStateAfterDelay() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        if (System.currentTimeMillis() - lastTickMillis > 500L) {
            if (command.map.cloaked != constants[3] && pendingState != null) {
                command = pendingState;
                PacketSender.getInstance().sendSetNameShort(command.map.lastUpdateTick);
            }
            if (autoReturn) {
                if (pendingState != null) {
                    command = pendingState;
                    PacketSender.getInstance().sendSetNameShort
                        (command.map.lastUpdateTick);
                }
            } else if (GameState.mode != constants[3]) {
                pendingState =
                    command;
            }
            lastTickMillis = System.currentTimeMillis();
        }
    }

    public final void readUnitUpdate(MessageBuffer packet) {
        try {
            if (guardValue != guardValue) {
                int i = guardValue;
            }
            readHeader(packet);
            getInstance().hp = packet.getDataInput().readShort();
            getInstance().mp = packet.getDataInput().readShort();
            int slotIndex = packet.getDataInput().readUnsignedByte();
            Slot2 slot;
            (slot = buildingRefs[slotIndex]).state =
                constants[15];
            buildingRefs[slotIndex] = null;
            slot.count = packet.getDataInput().readUnsignedByte();
            activeSlots[slot.count] = slot;
            if (slotIndex == constants[4]) {
                boolean flag;
                active2 = flag = constants[0] != 0;
                visible2 = flag;
                flying = flag;
                cloaked = flag;
            }
            GameState.needsRedraw = constants[0] != 0;
            GameState.getInstance().refresh();
        } catch (Exception exception) {
            return;
        }
    }

    // Looks for the nearest sprite, map object, move order or unit in range and passes the slot of the closest one to clearTarget.
    private void updateTarget() {
        // Always false.
        if (checkValue != checkValue) {
            int value = checkValue;
        }
        if (this.target != null && this.target.dead2) {
            this.target = null;
        }
        if (aggressiveMode && this.target != null && (this.target.actionType == constants[52] || this.target.hidden)) {
            this.target = null;
        }
        if (MainCanvas.frameCounter % constants[13] != 0 && !this.canAttack(this.target)) {
            int topMargin = constants[0];
            if (this.stats.pageIndex == 0 || this.stats.pageIndex == constants[3] || this.stats.pageIndex == constants[15] || this.stats.pageIndex == constants[2]) {
                if (GameState.mode != constants[3]) {
                    topMargin = constants[63];
                } else {
                    topMargin = constants[0];
                }
            }
            int[] initialDistances = new int[constants[4]];
            initialDistances[constants[0]] = constants[10];
            initialDistances[constants[3]] = constants[10];
            initialDistances[constants[13]] = constants[10];
            initialDistances[constants[15]] = constants[10];
            final int[] bestDistances = initialDistances;
            int startX = GameState.cameraX - constants[17];
            int endX = GameState.cameraX + MainCanvas.screenWidth + constants[17];
            int startY = GameState.cameraY;
            int endY = GameState.cameraY + MainCanvas.screenHeight - ScreenPainter.edgeOffset + constants[17];
            if (aggressiveMode) {
                if (this.attackTarget != null && this.attackTarget.state != constants[3] && this.attackTarget.state != constants[20] && this.attackTarget.state != 0 && startX <= this.attackTarget.posX && this.attackTarget.posX <= endX && startY <= this.attackTarget.posY && this.attackTarget.posY <= endY) {
                    return;
                }
                if (this.inventory != null && startX <= this.inventory.posX && this.inventory.posX <= endX && startY <= this.inventory.posY && this.inventory.posY <= endY) {
                    return;
                }
                if (this.target != null && startX <= this.target.posX && this.target.posX <= endX && startY <= this.target.posY && this.target.posY <= endY) {
                    return;
                }
                if (this.lootBag != null && startX <= this.lootBag.startX && this.lootBag.startX <= endX && startY <= this.lootBag.startY && this.lootBag.startY <= endY) {
                    return;
                }
                aggressiveMode = constants[0] != 0;
            }
            if (this.lootBag == null) {
                for (int index = constants[0]; index < GameState.moveOrders.size(); ++index) {
                    final MoveOrder moveOrder = (MoveOrder) GameState.moveOrders.elementAt(index);
                    final int abs = Math.abs(getInstance().posX - moveOrder.startX);
                    final int abs2 = Math.abs(getInstance().posY - moveOrder.startY);
                    int distance;
                    if (abs > abs2) {
                        distance = abs;
                    }
                    else {
                        distance = abs2;
                    }
                    if (abs <= constants[146] && abs2 <= constants[146] && (this.lootBag == null || distance < bestDistances[constants[15]])) {
                        GameState.getInstance();
                        if (GameState.mode != 0) {
                            GameState.getInstance();
                            if (GameState.isBusy()) {
                                if (moveOrder.tile.type == constants[59]) {
                                    if (GameState.peaceMode) {
                                        this.lootBag = null;
                                    }
                                    else {
                                        this.lootBag = moveOrder;
                                    }
                                    bestDistances[constants[15]] = distance;
                                }
                                continue;
                            }
                        }
                        if (GameState.peaceMode) {
                            this.lootBag = null;
                        }
                        else {
                            this.lootBag = moveOrder;
                        }
                        bestDistances[constants[15]] = distance;
                    }
                }
            }
            else {
                if (startX <= this.lootBag.startX && this.lootBag.startX <= endX && startY <= this.lootBag.startY && this.lootBag.startY <= endY) {
                    this.clearTarget(constants[15]);
                    return;
                }
                this.lootBag = null;
                for (int index = constants[0]; index < GameState.moveOrders.size(); ++index) {
                    final MoveOrder moveOrder = (MoveOrder) GameState.moveOrders.elementAt(index);
                    final int abs = Math.abs(getInstance().posX - moveOrder.startX);
                    final int abs2 = Math.abs(getInstance().posY - moveOrder.startY);
                    int distance;
                    if (abs > abs2) {
                        distance = abs;
                    }
                    else {
                        distance = abs2;
                    }
                    if (startX <= moveOrder.startX && moveOrder.startX <= endX && startY <= moveOrder.startY && moveOrder.startY <= endY && (this.lootBag == null || distance < bestDistances[constants[15]])) {
                        GameState.getInstance();
                        if (GameState.mode != 0) {
                            GameState.getInstance();
                            if (GameState.isBusy()) {
                                if (moveOrder.tile.type == constants[59]) {
                                    if (GameState.peaceMode) {
                                        this.lootBag = null;
                                    }
                                    else {
                                        this.lootBag = moveOrder;
                                    }
                                    bestDistances[constants[15]] = distance;
                                }
                                continue;
                            }
                        }
                        if (GameState.peaceMode) {
                            this.lootBag = null;
                        }
                        else {
                            this.lootBag = moveOrder;
                        }
                        bestDistances[constants[15]] = distance;
                    }
                }
            }
            int closest;
            if (TileMap.mapStyle != constants[15] && TileMap.mapId != constants[308]) {
                final int left = getInstance().posX - getInstance().getAttackSpeed() - constants[17];
                final int right = getInstance().posX + getInstance().getAttackSpeed() + constants[17];
                final int top = getInstance().posY - getInstance().getCurrentFrame() - topMargin;
                int bottom;
                if ((bottom = getInstance().posY + getInstance().getCurrentFrame()) > getInstance().posY + constants[42]) {
                    bottom = getInstance().posY + constants[42];
                }
                if (this.attackTarget == null) {
                    for (int index = constants[0]; index < GameState.sprites.size(); ++index) {
                        final Sprite2 sprite = (Sprite2) GameState.sprites.elementAt(index);
                        final int abs = Math.abs(getInstance().posX - sprite.posX);
                        final int abs2 = Math.abs(getInstance().posY - sprite.posY);
                        int distance;
                        if (abs > abs2) {
                            distance = abs;
                        }
                        else {
                            distance = abs2;
                        }
                        if ((sprite.animType != constants[228] || getInstance().side != constants[4])
                                && (sprite.animType != constants[78] || getInstance().side != constants[4])
                                && (sprite.animType != constants[309] || getInstance().side != constants[4])
                                && (sprite.animType != constants[79] || getInstance().side != constants[2])
                                && (sprite.animType != constants[310] || getInstance().side != constants[2])
                                && (sprite.animType != constants[311] || getInstance().side != constants[2])
                                && (sprite.animType != constants[312] || getInstance().side != constants[4])
                                && (sprite.animType != constants[313] || getInstance().side != constants[2])
                                && (sprite.animType != constants[314] || getInstance().side != constants[18])
                                && (sprite.animType != constants[315] || sprite.state != constants[20] || sprite.isOnScreen())
                                && (!GameState.peaceMode || sprite.group != constants[15]) && sprite.animType != constants[315] && left <= sprite.posX
                                && sprite.posX <= right && top <= sprite.posY && sprite.posY <= bottom && sprite.state != 0 && sprite.state != constants[3]
                                && (this.attackTarget == null || distance < bestDistances[constants[0]])) {
                            this.attackTarget = sprite;
                            bestDistances[constants[0]] = distance;
                        }
                    }
                }
                else {
                    if (this.attackTarget.state != constants[3] && this.attackTarget.state != 0 && left <= this.attackTarget.posX && this.attackTarget.posX <= right && top <= this.attackTarget.posY
                            && this.attackTarget.posY <= bottom) {
                        this.clearTarget(constants[0]);
                        return;
                    }
                    this.attackTarget = null;
                    for (int index = constants[0]; index < GameState.sprites.size(); ++index) {
                        final Sprite2 sprite = (Sprite2) GameState.sprites.elementAt(index);
                        final int abs = Math.abs(getInstance().posX - sprite.posX);
                        final int abs2 = Math.abs(getInstance().posY - sprite.posY);
                        int distance;
                        if (abs > abs2) {
                            distance = abs;
                        }
                        else {
                            distance = abs2;
                        }
                        if ((sprite.animType != constants[228] || getInstance().side != constants[4])
                                && (sprite.animType != constants[310] || getInstance().side != constants[2])
                                && (sprite.animType != constants[78] || getInstance().side != constants[4])
                                && (sprite.animType != constants[309] || getInstance().side != constants[4])
                                && (sprite.animType != constants[79] || getInstance().side != constants[2])
                                && (sprite.animType != constants[311] || getInstance().side != constants[2])
                                && (sprite.animType != constants[310] || getInstance().side != constants[18])
                                && (sprite.animType != constants[79] || getInstance().side != constants[18])
                                && (sprite.animType != constants[311] || getInstance().side != constants[18])
                                && (sprite.animType != constants[315] || sprite.state != constants[20] || sprite.isOnScreen())
                                && (!GameState.peaceMode || sprite.group != constants[15]) && sprite.animType != constants[315] && left <= sprite.posX
                                && sprite.posX <= right && top <= sprite.posY && sprite.posY <= bottom && sprite.state != 0 && sprite.state != constants[3]
                                && (this.attackTarget == null || distance < bestDistances[constants[0]])) {
                            this.attackTarget = sprite;
                            bestDistances[constants[0]] = distance;
                        }
                    }
                }
                int nearLeft = getInstance().posX - constants[316];
                int nearRight = getInstance().posX + constants[316];
                int nearTop = getInstance().posY - constants[42];
                int nearBottom = getInstance().posY + constants[42];
                if (this.inventory != null && this.inventory.typeInfo.typeId == constants[54]) {
                    nearLeft = getInstance().posX - constants[38];
                    nearRight = getInstance().posX + constants[38];
                    nearTop = getInstance().posY - constants[17];
                    nearBottom = getInstance().posY + constants[17];
                }
                if (this.inventory == null) {
                    for (int index = constants[0]; index < GameState.mapObjects.size(); ++index) {
                        final MapObject mapObject;
                        if ((mapObject = (MapObject) GameState.mapObjects.elementAt(index)).kind != constants[52] && TileMap.mapStyle != constants[3]) {
                            final int abs = Math.abs(getInstance().posX - mapObject.posX);
                            final int abs2 = Math.abs(getInstance().posY - mapObject.posY);
                            int distance;
                            if (abs > abs2) {
                                distance = abs;
                            }
                            else {
                                distance = abs2;
                            }
                            nearLeft = getInstance().posX - constants[316];
                            nearRight = getInstance().posX + constants[316];
                            nearTop = getInstance().posY - constants[42];
                            nearBottom = getInstance().posY + constants[42];
                            if (mapObject.typeInfo.typeId == constants[54]) {
                                nearLeft = getInstance().posX - constants[38];
                                nearRight = getInstance().posX + constants[38];
                                nearTop = getInstance().posY - constants[17];
                                nearBottom = getInstance().posY + constants[17];
                            }
                            if (nearLeft <= mapObject.posX && mapObject.posX <= nearRight && nearTop <= mapObject.posY && mapObject.posY <= nearBottom
                                    && (this.inventory == null || distance < bestDistances[constants[3]])) {
                                if (GameState.peaceMode && GameState.mode == constants[3]) {
                                    break;
                                }
                                this.inventory = mapObject;
                                bestDistances[constants[3]] = distance;
                            }
                        }
                    }
                }
                else {
                    if (nearLeft <= this.inventory.posX && this.inventory.posX <= nearRight && nearTop <= this.inventory.posY && this.inventory.posY <= nearBottom) {
                        this.clearTarget(constants[3]);
                        return;
                    }
                    this.releaseSelection();
                    for (int index = constants[0]; index < GameState.mapObjects.size(); ++index) {
                        final MapObject mapObject;
                        if ((mapObject = (MapObject) GameState.mapObjects.elementAt(index)).kind != constants[52] && TileMap.mapStyle != constants[3]) {
                            final int abs = Math.abs(getInstance().posX - mapObject.posX);
                            final int abs2 = Math.abs(getInstance().posY - mapObject.posY);
                            int distance;
                            if (abs > abs2) {
                                distance = abs;
                            }
                            else {
                                distance = abs2;
                            }
                            nearLeft = getInstance().posX - constants[316];
                            nearRight = getInstance().posX + constants[316];
                            nearTop = getInstance().posY - constants[42];
                            nearBottom = getInstance().posY + constants[42];
                            if (mapObject.typeInfo.typeId == constants[54]) {
                                nearLeft = getInstance().posX - constants[38];
                                nearRight = getInstance().posX + constants[38];
                                nearTop = getInstance().posY - constants[17];
                                nearBottom = getInstance().posY + constants[17];
                            }
                            if (nearLeft <= mapObject.posX && mapObject.posX <= nearRight && nearTop <= mapObject.posY && mapObject.posY <= nearBottom
                                    && (this.inventory == null || distance < bestDistances[constants[3]])) {
                                if (GameState.peaceMode && GameState.mode == constants[3]) {
                                    break;
                                }
                                this.inventory = mapObject;
                                bestDistances[constants[3]] = distance;
                            }
                        }
                    }
                }
                if (this.target == null) {
                    for (int index = constants[0]; index < GameState.units.size(); ++index) {
                        final Unit unit;
                        if (!(unit = (Unit) GameState.units.elementAt(index)).dead2 && unit.actionType != constants[52] && !unit.hidden
                                && unit.gridRow < constants[10] && this.scale == 0 && this.anchorY == 0 && unit.actionType != constants[31]
                                && unit.actionType != constants[2]) {
                            final int abs = Math.abs(getInstance().posX - unit.posX);
                            final int abs2 = Math.abs(getInstance().posY - unit.posY);
                            int distance;
                            if (abs > abs2) {
                                distance = abs;
                            }
                            else {
                                distance = abs2;
                            }
                            if (nearLeft <= unit.posX && unit.posX <= nearRight && nearTop <= unit.posY && unit.posY <= nearBottom
                                    && (this.target == null || distance < bestDistances[constants[13]])) {
                                this.target = unit;
                                bestDistances[constants[13]] = distance;
                            }
                        }
                    }
                }
                else {
                    if (nearLeft <= this.target.posX && this.target.posX <= nearRight && nearTop <= this.target.posY && this.target.posY <= nearBottom && this.target.actionType != constants[52]
                            && !this.target.hidden) {
                        this.clearTarget(constants[13]);
                        return;
                    }
                    this.target = null;
                    for (int index = constants[0]; index < GameState.units.size(); ++index) {
                        final Unit unit;
                        if (!(unit = (Unit) GameState.units.elementAt(index)).dead2 && unit.actionType != constants[52] && !unit.hidden && unit.gridRow < 0
                                && this.scale == 0 && this.anchorY == 0 && unit.actionType != constants[31] && unit.actionType != constants[2]) {
                            final int abs = Math.abs(getInstance().posX - unit.posX);
                            final int abs2 = Math.abs(getInstance().posY - unit.posY);
                            int distance;
                            if (abs > abs2) {
                                distance = abs;
                            }
                            else {
                                distance = abs2;
                            }
                            if (nearLeft <= unit.posX && unit.posX <= nearRight && nearTop <= unit.posY && unit.posY <= nearBottom
                                    && (this.target == null || distance < bestDistances[constants[13]])) {
                                this.target = unit;
                                bestDistances[constants[13]] = distance;
                            }
                        }
                    }
                }
                closest = constants[10];
                for (int index = constants[0]; index < bestDistances.length; ++index) {
                    if (closest == constants[10]) {
                        if (bestDistances[index] != constants[10]) {
                            closest = index;
                        }
                    }
                    else if (bestDistances[index] < bestDistances[closest] && bestDistances[index] != constants[10]) {
                        closest = index;
                    }
                }
                if (GameState.peaceMode && GameState.mode == constants[3] && !GameState.getInstance().ready) {
                    GameState.getInstance().clearSelection();
                }
            }
            else {
                final int left = getInstance().posX - getInstance().getAttackSpeed();
                final int right = getInstance().posX + getInstance().getAttackSpeed();
                final int top = getInstance().posY - getInstance().getCurrentFrame() - topMargin;
                int bottom;
                if ((bottom = getInstance().posY + getInstance().getCurrentFrame()) > getInstance().posY + constants[42]) {
                    bottom = getInstance().posY + constants[42];
                }
                if (this.attackTarget == null) {
                    for (int index = constants[0]; index < GameState.sprites.size(); ++index) {
                        final Sprite2 sprite = (Sprite2) GameState.sprites.elementAt(index);
                        final int abs = Math.abs(getInstance().posX - sprite.posX);
                        final int abs2 = Math.abs(getInstance().posY - sprite.posY);
                        int distance;
                        if (abs > abs2) {
                            distance = abs;
                        }
                        else {
                            distance = abs2;
                        }
                        if ((sprite.animType != constants[228] || getInstance().side != constants[4])
                                && (sprite.animType != constants[310] || getInstance().side != constants[2])
                                && (sprite.animType != constants[78] || getInstance().side != constants[4])
                                && (sprite.animType != constants[309] || getInstance().side != constants[4])
                                && (sprite.animType != constants[79] || getInstance().side != constants[2])
                                && (sprite.animType != constants[311] || getInstance().side != constants[2])
                                && (sprite.animType != constants[312] || getInstance().side != constants[4])
                                && (sprite.animType != constants[313] || getInstance().side != constants[2])
                                && (sprite.animType != constants[314] || getInstance().side != constants[18])
                                && (sprite.animType != constants[315] || sprite.state != constants[20] || sprite.isOnScreen())
                                && (!GameState.peaceMode || sprite.group != constants[15]) && left <= sprite.posX && sprite.posX <= right && top <= sprite.posY
                                && sprite.posY <= bottom && sprite.state != 0 && sprite.state != constants[3]
                                && (this.attackTarget == null || distance < bestDistances[constants[0]])) {
                            this.attackTarget = sprite;
                            bestDistances[constants[0]] = distance;
                        }
                    }
                }
                else {
                    if (this.attackTarget.state != constants[3] && this.attackTarget.state != 0 && left <= this.attackTarget.posX && this.attackTarget.posX <= right && top <= this.attackTarget.posY
                            && this.attackTarget.posY <= bottom) {
                        this.clearTarget(constants[0]);
                        return;
                    }
                    this.attackTarget = null;
                    for (int index = constants[0]; index < GameState.sprites.size(); ++index) {
                        final Sprite2 sprite = (Sprite2) GameState.sprites.elementAt(index);
                        final int abs = Math.abs(getInstance().posX - sprite.posX);
                        final int abs2 = Math.abs(getInstance().posY - sprite.posY);
                        int distance;
                        if (abs > abs2) {
                            distance = abs;
                        }
                        else {
                            distance = abs2;
                        }
                        if ((sprite.animType != constants[228] || getInstance().side != constants[4])
                                && (sprite.animType != constants[310] || getInstance().side != constants[2])
                                && (sprite.animType != constants[78] || getInstance().side != constants[4])
                                && (sprite.animType != constants[309] || getInstance().side != constants[4])
                                && (sprite.animType != constants[79] || getInstance().side != constants[2])
                                && (sprite.animType != constants[311] || getInstance().side != constants[2])
                                && (sprite.animType != constants[312] || getInstance().side != constants[4])
                                && (sprite.animType != constants[313] || getInstance().side != constants[2])
                                && (sprite.animType != constants[314] || getInstance().side != constants[18])
                                && (sprite.animType != constants[315] || sprite.state != constants[20] || sprite.isOnScreen())
                                && (!GameState.peaceMode || sprite.group != constants[15]) && left <= sprite.posX && sprite.posX <= right && top <= sprite.posY
                                && sprite.posY <= bottom && sprite.state != 0 && sprite.state != constants[3]
                                && (this.attackTarget == null || distance < bestDistances[constants[0]])) {
                            this.attackTarget = sprite;
                            bestDistances[constants[0]] = distance;
                        }
                    }
                }
                int nearLeft = getInstance().posX - constants[316];
                int nearRight = getInstance().posX + constants[316];
                int nearTop = getInstance().posY - constants[42];
                int nearBottom = getInstance().posY + constants[42];
                if (this.inventory != null && this.inventory.typeInfo.typeId == constants[54]) {
                    nearLeft = getInstance().posX - constants[38];
                    nearRight = getInstance().posX + constants[38];
                    nearTop = getInstance().posY - constants[17];
                    nearBottom = getInstance().posY + constants[17];
                }
                if (this.inventory == null) {
                    for (int index = constants[0]; index < GameState.mapObjects.size(); ++index) {
                        final MapObject mapObject;
                        if ((mapObject = (MapObject) GameState.mapObjects.elementAt(index)).kind != constants[52]) {
                            final int abs = Math.abs(getInstance().posX - mapObject.posX);
                            final int abs2 = Math.abs(getInstance().posY - mapObject.posY);
                            int distance;
                            if (abs > abs2) {
                                distance = abs;
                            }
                            else {
                                distance = abs2;
                            }
                            int objectLeft = getInstance().posX - constants[316];
                            int objectRight = getInstance().posX + constants[316];
                            int objectTop = getInstance().posY - constants[42];
                            int objectBottom = getInstance().posY + constants[42];
                            if (mapObject.typeInfo.typeId == constants[54]) {
                                objectLeft = getInstance().posX - constants[38];
                                objectRight = getInstance().posX + constants[38];
                                objectTop = getInstance().posY - constants[17];
                                objectBottom = getInstance().posY + constants[17];
                            }
                            if (objectLeft <= mapObject.posX && mapObject.posX <= objectRight && objectTop <= mapObject.posY && mapObject.posY <= objectBottom
                                    && (this.inventory == null || distance < bestDistances[constants[3]])) {
                                if (GameState.peaceMode && GameState.mode == constants[3]) {
                                    break;
                                }
                                this.inventory = mapObject;
                                bestDistances[constants[3]] = distance;
                            }
                        }
                    }
                }
                else {
                    if (nearLeft <= this.inventory.posX && this.inventory.posX <= nearRight && nearTop <= this.inventory.posY && this.inventory.posY <= nearBottom) {
                        this.clearTarget(constants[3]);
                        return;
                    }
                    this.releaseSelection();
                    for (int index = constants[0]; index < GameState.mapObjects.size(); ++index) {
                        final MapObject mapObject;
                        if ((mapObject = (MapObject) GameState.mapObjects.elementAt(index)).kind != constants[52]) {
                            final int abs = Math.abs(getInstance().posX - mapObject.posX);
                            final int abs2 = Math.abs(getInstance().posY - mapObject.posY);
                            int distance;
                            if (abs > abs2) {
                                distance = abs;
                            }
                            else {
                                distance = abs2;
                            }
                            int objectLeft = getInstance().posX - constants[316];
                            int objectRight = getInstance().posX + constants[316];
                            int objectTop = getInstance().posY - constants[42];
                            int objectBottom = getInstance().posY + constants[42];
                            if (mapObject.typeInfo.typeId == constants[54]) {
                                objectLeft = getInstance().posX - constants[38];
                                objectRight = getInstance().posX + constants[38];
                                objectTop = getInstance().posY - constants[17];
                                objectBottom = getInstance().posY + constants[17];
                            }
                            if (objectLeft <= mapObject.posX && mapObject.posX <= objectRight && objectTop <= mapObject.posY && mapObject.posY <= objectBottom
                                    && (this.inventory == null || distance < bestDistances[constants[3]])) {
                                if (GameState.peaceMode && GameState.mode == constants[3]) {
                                    break;
                                }
                                this.inventory = mapObject;
                                bestDistances[constants[3]] = distance;
                            }
                        }
                    }
                }
                final int unitLeft = getInstance().posX - constants[63];
                final int unitRight = getInstance().posX + constants[63];
                final int unitTop = getInstance().posY - constants[42];
                final int unitBottom = getInstance().posY + constants[42];
                if (this.target == null) {
                    for (int index = constants[0]; index < GameState.units.size(); ++index) {
                        final Unit unit;
                        if (!(unit = (Unit) GameState.units.elementAt(index)).dead2 && (TileMap.mapId != constants[308]
                                ? unit.actionType != constants[52] && !unit.hidden && unit.side != instance.side && this.scale == 0 && this.anchorY == 0
                                && unit.actionType != constants[31] && unit.actionType != constants[2]
                                : unit.actionType != constants[52] && !unit.hidden && this.scale == 0 && this.anchorY == 0 && (instance.stats.pageIndex == constants[18]
                                ? instance.side == unit.side ? unit.actionType == constants[31] && unit.actionType == constants[2]
                                : unit.actionType != constants[31] && unit.actionType != constants[2]
                                : instance.side != unit.side && unit.actionType != constants[31] && unit.actionType != constants[2]))) {
                            final int abs = Math.abs(getInstance().posX - unit.posX);
                            final int abs2 = Math.abs(getInstance().posY - unit.posY);
                            int distance;
                            if (abs > abs2) {
                                distance = abs;
                            }
                            else {
                                distance = abs2;
                            }
                            if (unitLeft <= unit.posX && unit.posX <= unitRight && unitTop <= unit.posY && unit.posY <= unitBottom
                                    && (this.target == null || distance < bestDistances[constants[13]])) {
                                this.target = unit;
                                bestDistances[constants[13]] = distance;
                            }
                        }
                    }
                }
                else {
                    if (unitLeft <= this.target.posX && this.target.posX <= unitRight && unitTop <= this.target.posY && this.target.posY <= unitBottom && this.target.actionType != constants[52]
                            && !this.target.hidden && this.target.actionType != constants[31] && this.target.actionType != constants[2]) {
                        this.clearTarget(constants[13]);
                        return;
                    }
                    this.target = null;
                    for (int index = constants[0]; index < GameState.units.size(); ++index) {
                        final Unit unit;
                        if (!(unit = (Unit) GameState.units.elementAt(index)).dead2 && (TileMap.mapId != constants[308]
                                ? unit.actionType != constants[52] && !unit.hidden && unit.side != instance.side && this.scale == 0 && this.anchorY == 0
                                && unit.actionType != constants[31] && unit.actionType != constants[2]
                                : unit.actionType != constants[52] && !unit.hidden && this.scale == 0 && this.anchorY == 0 && (instance.stats.pageIndex == constants[18]
                                ? instance.side == unit.side ? unit.actionType == constants[31] && unit.actionType == constants[2]
                                : unit.actionType != constants[31] && unit.actionType != constants[2]
                                : instance.side != unit.side && unit.actionType != constants[31] && unit.actionType != constants[2]))) {
                            final int abs = Math.abs(getInstance().posX - unit.posX);
                            final int abs2 = Math.abs(getInstance().posY - unit.posY);
                            int distance;
                            if (abs > abs2) {
                                distance = abs;
                            }
                            else {
                                distance = abs2;
                            }
                            if (unitLeft <= unit.posX && unit.posX <= unitRight && unitTop <= unit.posY && unit.posY <= unitBottom
                                    && (this.target == null || distance < bestDistances[constants[13]])) {
                                this.target = unit;
                                bestDistances[constants[13]] = distance;
                            }
                        }
                    }
                }
                closest = constants[10];
                for (int index = constants[0]; index < bestDistances.length; ++index) {
                    if (closest == constants[10]) {
                        if (bestDistances[index] != constants[10]) {
                            closest = index;
                        }
                    }
                    else if (bestDistances[index] < bestDistances[closest] && bestDistances[index] != constants[10]) {
                        closest = index;
                    }
                }
            }
            this.clearTarget(closest);
        }
    }

    public final void resetWalkFrame()
	{
		if (opaqueGuard != opaqueGuard)
			;
		if (this.faceIndex == 0)
		{
			this.alpha = (short) constants[21];
		} else
		{
			this.alpha = (short) constants[0];
		}
	}

    public final void applyUpdate(MessageBuffer receivedDatagram)
	{
		if (opaqueGuard != opaqueGuard)
			;

		try
		{
			this.readHeader(receivedDatagram);
			getInstance().hp = receivedDatagram.getDataInput().readShort();
			getInstance().mp = receivedDatagram.getDataInput().readShort();

			Slot2 slot;
			(slot = this.slots[receivedDatagram.getDataInput().readUnsignedByte()]).state = constants[15];
			if (slot.count == constants[3])
			{
				this.bodyWidth = (short) constants[52];
			} else if (slot.count == constants[13])
			{
				this.updateRenderFlags();
			} else if (slot.count == constants[18])
			{
				this.resetWalkFrame();
			}
			this.slots[slot.count] = null;
			slot.count = receivedDatagram.getDataInput().readUnsignedByte();
			getInstance().pageCode = receivedDatagram.getDataInput().readShort();
			this.activeSlots[slot.count] = slot;

			if (GameLoop.inBattle && GameLoop.rallyEnabled)
			{
				GameLoop.selectedSlot = slot.count;
				GameLoop.rallyEnabled = constants[0] != 0;
				ThreadGate.notifyF();
			}
			GameScreen4 gs = (GameScreen4) GameState.getInstance();
			((GameScreen4) GameState.getInstance()).leftButton = null;
			gs.rightButton = null;
			GameState.getInstance().refresh();
		} catch (Exception _ex)
		{
		}
	}

    private void drawOverlayFront(ScaledGraphics graphics, int x, int y, int z, AnimData animation)
	{
		if (opaqueGuard != opaqueGuard)
			;
		int yOffset = constants[0];

		if ((this.actionType == constants[3] || this.actionType == constants[18]) && this.actionCode <= constants[3])
		{
			yOffset = this.actionCode << constants[3];
		}
		if (animation != null)
		{
			if (this.visible2)
			{
				int mirror = constants[73];

				if (this.direction == constants[3])
				{
					mirror = constants[13];
				}
				if ((this.actionType == constants[3] || this.actionType == constants[18]) && this.actionCode <= constants[3])
				{
					yOffset = this.actionCode;
				}
				animation.drawFront(graphics, x + getHorizontalOffset() + mirror, y + yOffset - getLayerOffsetY() + this.heightOffset2 - getVerticalOffset(), (this.actionType == constants[3] || this.actionType == constants[18]) ? tileOffset() : constants[2] + (this.cycleA * constants[42]), this.direction == constants[3] ? constants[0] : constants[13]);
				return;
			}

			if (this.flying)
			{
				animation.drawFront(graphics, x + getHorizontalOffset(), y + yOffset - getLayerOffsetY() - getVerticalOffset(), (this.actionType == constants[3] || this.actionType == constants[18]) ? tileOffset() : constants[2] + (this.cycleA * constants[42]), this.direction == constants[3] ? constants[0] : constants[13]);
				return;
			}

			if (this.active2)
			{
				animation.drawFront(graphics, x + getHorizontalOffset(), y + yOffset - getLayerOffsetY() - getVerticalOffset(), (this.actionType == constants[3] || this.actionType == constants[18]) ? tileOffset() : constants[2] + (this.cycleA * constants[42]), this.direction == constants[3] ? constants[0] : constants[13]);
				return;
			}

			if (this.actionCode2 >= 0)
			{
				animation.drawFront(graphics, x + getHorizontalOffset() + this.layerOffsetX, y - getVerticalOffset() - getLayerOffsetY(), tileOffset(), this.direction == constants[3] ? constants[0] : constants[13]);
				return;

			} else
			{
				animation.drawFront(graphics, x + getHorizontalOffset(), y - getVerticalOffset(), tileOffset(), this.direction == constants[3] ? constants[0] : constants[13]);
			}
		}
	}

	/**
	 * Queue a point toward the target on the unit's walk trail, with the
	 * matching action and direction codes.
	 */
    public final void addWalkPoint(int targetX, int targetY)
	{
		if (opaqueGuard != opaqueGuard)
			;

		int z = constants[0];
		int alpha = constants[0];
		int param2 = targetX - this.posX;
		int param1 = targetY - this.posY;

		if (param2 == 0 && param1 == 0)
		{
			alpha = constants[3];
		} else if (param1 == 0)
		{
			alpha = constants[13];
			if (this.eventLog.size() > 0)
			{
				Point point = null;
				try
				{
					point = (Point) this.eventLog.lastElement();
				} catch (Exception _ex)
				{
				}
				if (point != null && TileMap.hasFlag(point.x, point.y, constants[61]) && point.y % TileMap.tileSize > constants[20])
				{
					alpha = constants[17];
				}
			}
			if (param2 > 0)
			{
				z = constants[3];
			}
			if (param2 < 0)
			{
				z = constants[10];
			}
		} else if (param1 != 0)
		{
			if (param1 < 0)
			{
				alpha = constants[15];
			}
			if (param1 > 0)
			{
				alpha = constants[4];
			}
			if (param2 < 0)
			{
				z = constants[10];
			}
			if (param2 > 0)
			{
				z = constants[3];
			}
		}

		int destX = this.posX + param2;
		int destY = this.posY + param1;
		this.eventLog.addElement(new Point(destX, destY, alpha, z));
		this.actionType = constants[18];
	}

    private boolean isInsideZone()
	{
		if (opaqueGuard != opaqueGuard)
			;

		int zoneCount = TileMap.waypoints.size();
		for (int zoneIndex = constants[0]; zoneIndex < zoneCount; zoneIndex = (byte) (zoneIndex + constants[3]))
		{
			ShortRect zone = (ShortRect) TileMap.waypoints.elementAt(zoneIndex);

			if (this.posX < zone.x || this.posX > zone.width || this.posY < zone.y || this.posY > zone.height)
				continue;
			return constants[3] != 0;
		}
		return constants[0] != 0;
	}

	/**
	 * Move the unit one step along its movement arc and update its action
	 * code; once the step counter reaches zero, walking resumes.
	 */
    private void advanceMovement()
	{
		if (opaqueGuard != opaqueGuard)
			;

		this.posX += (this.velocityX * this.direction);
		this.posY += this.walkStep;

		this.walkStep += constants[3];
		if (this.frameCounter2 == 0)
		{
			this.actionCode = constants[19];
		} else
		{
			this.actionCode = constants[68];
		}

		if (this.looping)
		{
			if (this.walkStep == constants[72])
			{
				this.actionCode = constants[20];
			} else if (this.walkStep == constants[73])
			{
				this.actionCode = constants[21];
			} else if (this.walkStep == constants[10])
			{
				this.actionCode = constants[17];
			} else if (this.walkStep == 0)
			{
				this.actionCode = constants[7];
			}
		}

		if (this.walkStep == 0)
		{
			this.actionType = constants[18];
			((Point) this.eventLog.firstElement()).z = constants[4];
			this.frameCounter2 = constants[0];
			this.velocityY = constants[3];
		}
	}

    private void setAnimation(int animationId)
	{
		if (opaqueGuard != opaqueGuard)
			;
		this.idleTicks2 = constants[0];
		this.currentRoute = GameState.skins[animationId];
	}

    private void drawShadow(ScaledGraphics graphics)
	{
		if (opaqueGuard != opaqueGuard)
			;

		int flip = constants[13];
		if (this.direction == constants[3])
		{
			flip = constants[0];
		}
		SpriteSheet2.draw(graphics, this.frameTable2[this.animPhase][this.frameRow], this.posX, this.posY, flip, constants[80]);
	}

	/**
	 * Draw both layers of the unit's animation, advancing its frame timer
	 * every few ticks.
	 */
    public final void drawModel(ScaledGraphics graphics, int x, int y, int frame)
	{
		if (opaqueGuard != opaqueGuard)
			;

		AnimData animation = getAnimation(this.animId, constants[0] != 0);

		if (animation != null)
		{
			if (MainCanvas.frameCounter % constants[18] == 0)
			{
				int animationFrameCount;
				if ((animationFrameCount = animation.frames.size() / constants[42]) == 0)
				{
					animationFrameCount = constants[3];
				}
				this.timer = (byte) ((this.timer + constants[3]) % animationFrameCount);
			}
			animation.drawBack(graphics, x, y, offsetFrame(frame), constants[0]);

			animation.drawFront(graphics, x, y, offsetFrame(frame), constants[0]);
		}
	}

	/**
	 * Reset the unit's state.
	 */
    public final void resetState2()
	{
		if (opaqueGuard != opaqueGuard)
			;
		this.currentHits = this.currX;
		this.cooldown2 = this.currY;
		this.initIdle();
		int zero = constants[0];
		this.moveDelay = zero;

		this.attackCooldown = zero;
		this.frameCounter2 = zero;

		AnimatedEffect.spawnFollowing(constants[38], this, constants[13]);

		((GameScreen4) GameState.getInstance()).leftButton = null;
	}

    public final boolean isPathBlocked()
	{
		if (opaqueGuard != opaqueGuard)
			;

		if (this.actionCode2 >= 0)
		{
			return constants[0] != 0;
		}

		if ((this.buildingRefs != null && this.buildingRefs[constants[4]] != null && this.buildingRefs[constants[4]].def != null && this.buildingRefs[constants[4]].def.id != constants[47]
				&& this.buildingRefs[constants[4]].def.id != constants[77]) && this.buildingRefs[constants[4]].def.id != constants[58] && this.buildingRefs[constants[4]].def.id != constants[48])
		{
			return constants[3] != 0;
		}

		return constants[0] != 0;
	}

    private int offsetByHeight(int value)
	{
		if (opaqueGuard != opaqueGuard)
			;
		return value + this.cycleIndex3 * constants[42];
	}

    private int offsetByDepth(int value)
	{
		if (opaqueGuard != opaqueGuard)
			;
		return value + this.cycleIndex2 * constants[42];
	}

    private int computeBaseY()
	{
		if (opaqueGuard != opaqueGuard)
			;
		if (this.active2 || this.flying || this.visible2 || this.actionCode2 >= 0)
		{
			if (this.actionType == constants[3] || this.actionType == constants[18])
			{
				return this.actionCode + this.cycleE * constants[42];
			} else
			{
				return this.frameTable[this.frameIndex7] + this.cycleE * constants[42];
			}
		} else
		{
			return this.actionCode + this.cycleE * constants[42];
		}
	}

    private int offsetByWidth(int value)
	{
		if (opaqueGuard != opaqueGuard)
			;
		return value + this.frameCycle * constants[42];
	}

    public final void setPixelPosition(short pixelX, short pixelY)
	{
		if (opaqueGuard != opaqueGuard)
			;
		this.scale = pixelX;
		this.anchorY = pixelY;
	}

    public final int getAnimSpeed()
	{
		if (opaqueGuard != opaqueGuard)
			;

		int animSpeed = constants[120];

		if (stats.pageIndex == constants[3] || stats.pageIndex == constants[13])
		{
			animSpeed = constants[123];
		} else if (stats.pageIndex == constants[15] || stats.pageIndex == constants[4])
		{
			animSpeed = constants[122];
		} else if (stats.pageIndex == constants[2] || stats.pageIndex == constants[18])
		{
			animSpeed = constants[121];
		}

		return animSpeed;
	}

    public void draw(ScaledGraphics g) {
        if (guard != guard) {
            int value = guard;
        }
        if (!isOnScreen()) {
            if (currentAnim != null) {
                frameIndex = getSprites().length;
                currentAnim = null;
                attackTargets = null;
                currentRoute = null;
                owner = null;
                idleTicks2 = constants[10];
                frameIndex2 = constants[10];
            }
        } else {

            drawItems(g, posX, posY - getLayerOffsetY(), -counter);
            if (actionType != constants[52] && (frameDurations == null || frameDurations[constants[0]] <= 0)) {
                draw2(g);
                if (GameLoop.isBlocked()) {
                    resetState();
                    drawOverlay2(g);
                    Metrics[] ms;
                    if ((ms = getSprites()) != null && frameIndex < ms.length) {
                        frameIndex += constants[3];
                    }
                } else if (currentAnim != null && frameIndex < getSprites().length) {
                    ScaledGraphics g2 = g;
                    Unit e = this;

                    try {
                        int index = constants[0];

                        Metrics sprites[] = e.getSprites();
                        e.actionCode = sprites[e.frameIndex].frameHeight;
                        if (sprites[e.frameIndex].padding != 0) {
                            e.frameSetA = GameState.skins[sprites[e.frameIndex].padding - constants[3]];
                            e.distanceY = e.cooldownX = e.frameIndex1 = index;
                        }
                        if (sprites[e.frameIndex].textureY != 0) {
                            e.frameSetB = GameState.skins[sprites[e.frameIndex].textureY - constants[3]];
                            e.animTick = e.layerYOffset4 = e.frameIndex3 = index;
                        }
                        if (sprites[e.frameIndex].clipWidth != 0) {
                            e.frameSetC = GameState.skins[sprites[e.frameIndex].clipWidth - constants[3]];
                            e.layerYOffset1 = e.layerYOffset3 = e.frameIndex4 = index;
                        }
                        if (sprites != null && sprites[e.frameIndex] != null && sprites[e.frameIndex].textureX != 0) {
                            e.sprite = new SpriteFollower(e, GameState.followerTemplates[sprites[e.frameIndex].textureX - constants[3]]);
                            e.sprite.waitTicks = constants[17];
                            e.sprite.posX = e.posX + sprites[e.frameIndex].clipX;
                            e.sprite.posY = e.posY + sprites[e.frameIndex].clipY;
                        }




                        e.drawOverlay2(g2);




                        // facing right: layers are drawn unmirrored, otherwise mirrored around posX
                        if (e.direction == constants[3]) {
                            if (e.frameSetA != null) {
                                if (e.cooldownX == 0) {
                                    e.cooldownX = sprites[e.frameIndex].offsetX;
                                }
                                if (e.distanceY == 0) {
                                    e.distanceY = sprites[e.frameIndex].clipHeight;
                                }
                                SpriteSheet2.draw(g2, e.frameSetA.parts[e.frameIndex1].level, e.posX + e.cooldownX + e.frameSetA.parts[e.frameIndex1].x, e.posY +
                                        e.distanceY + e.frameSetA.parts[e.frameIndex1].y, constants[0], constants[15]);
                                e.frameIndex1 += constants[3];



                                if (e.frameIndex1 >= e.frameSetA.parts.length) {
                                    e.frameIndex1 = constants[0];
                                    e.frameSetA = null;
                                    e.distanceY = e.cooldownX = constants[0];
                                }


                            }



                            if (e.frameSetB != null) {
                                if (e.animTick == 0) {
                                    e.animTick = sprites[e.frameIndex].offsetY;
                                }
                                if (e.layerYOffset4 == 0) {
                                    e.layerYOffset4 = sprites[e.frameIndex].secondEffectY;
                                }



                                SpriteSheet2.draw(g2, e.frameSetB.parts[e.frameIndex3].level, e.posX + e.animTick + e.frameSetB.parts[e.frameIndex3].x, e.posY
                                        + e.layerYOffset4 + e.frameSetB.parts[e.frameIndex3].y, constants[0], constants[15]);
                                e.frameIndex3 += constants[3];



                                if (e.frameIndex3 >= e.frameSetB.parts.length) {
                                    e.frameIndex3 = constants[0];
                                    e.frameSetB = null;
                                    e.layerYOffset4 = e.animTick = constants[0];
                                }



                            }

                            if (e.frameSetC != null) {
                                if (e.layerYOffset1 == 0) {
                                    e.layerYOffset1 = sprites[e.frameIndex].speed;
                                }
                                if (e.layerYOffset3 == 0) {
                                    e.layerYOffset3 = sprites[e.frameIndex].stride;
                                }
                                SpriteSheet2.draw(g2, e.frameSetC.parts[e.frameIndex4].level, e.posX + e.layerYOffset1 + e.frameSetC.parts[e.frameIndex4].x, e.posY
                                        + e.layerYOffset3 + e.frameSetC.parts[e.frameIndex4].y, constants[0], constants[15]);
                                e.frameIndex4 += constants[3];
                                if (e.frameSetC.parts != null && e.frameIndex4 >= e.frameSetC.parts.length) {
                                    e.layerYOffset3 = e.layerYOffset1 = constants[0];
                                    e.frameIndex4 = constants[0];
                                    e.frameSetC = null;
                                }
                            }

                        } else {
                            if (e.frameSetA != null) {
                                if (e.cooldownX == 0) {
                                    e.cooldownX = sprites[e.frameIndex].offsetX;
                                }
                                if (e.distanceY == 0) {
                                    e.distanceY = sprites[e.frameIndex].clipHeight;
                                }
                                SpriteSheet2.draw(g2, e.frameSetA.parts[e.frameIndex1].level, e.posX - e.cooldownX - e.frameSetA.parts[e.frameIndex1].x, e.posY
                                        + e.distanceY + e.frameSetA.parts[e.frameIndex1].y, constants[13], constants[15]);
                                e.frameIndex1 += constants[3];
                                if (e.frameIndex1 >= e.frameSetA.parts.length) {
                                    e.frameIndex1 = constants[0];
                                    e.cooldownX = constants[0];
                                    e.distanceY = constants[0];
                                    e.frameSetA = null;
                                }
                            }


                            if (e.frameSetB != null) {
                                if (e.animTick == 0) {
                                    e.animTick = sprites[e.frameIndex].offsetY;
                                }
                                if (e.layerYOffset4 == 0) {
                                    e.layerYOffset4 = sprites[e.frameIndex].secondEffectY;
                                }
                                SpriteSheet2.draw(g2, e.frameSetB.parts[e.frameIndex3].level, e.posX - e.animTick - e.frameSetB.parts[e.frameIndex3].x, e.posY
                                        + e.layerYOffset4 + e.frameSetB.parts[e.frameIndex3].y, constants[13], constants[15]);
                                e.frameIndex3 += constants[3];
                                if (e.frameIndex3 >= e.frameSetB.parts.length) {
                                    e.frameIndex3 = constants[0];
                                    e.animTick = constants[0];
                                    e.layerYOffset4 = constants[0];
                                    e.frameSetB = null;
                                }
                            }

                            if (e.frameSetC != null) {
                                if (e.layerYOffset1 == 0) {
                                    e.layerYOffset1 = sprites[e.frameIndex].speed;
                                }
                                if (e.layerYOffset3 == 0) {
                                    e.layerYOffset3 = sprites[e.frameIndex].stride;
                                }
                                SpriteSheet2.draw(g2, e.frameSetC.parts[e.frameIndex4].level, e.posX - e.layerYOffset1 - e.frameSetC.parts[e.frameIndex4].x, e.posY
                                        + e.layerYOffset3 + e.frameSetC.parts[e.frameIndex4].y, constants[13], constants[15]);
                                e.frameIndex4 += constants[3];
                                if (e.frameSetC.parts != null && e.frameIndex4 >= e.frameSetC.parts.length) {
                                    e.frameIndex4 = constants[0];
                                    e.layerYOffset1 = constants[0];
                                    e.layerYOffset3 = constants[0];
                                    e.frameSetC = null;
                                }
                            }
                        }



                        e.frameIndex += constants[3];
                    } catch (Exception ex) {
                    }
                } else {
                    drawOverlay2(g);
                }

                if (sprite != null) {
                    sprite.draw(g);
                }

                if (attackTargets != null) {
                    for (int i = constants[0]; i < attackTargets.length; i++) {
                        if (attackTargets[i] != null) {
                            if (attackTargets[i].cell != null) {
                                if (!attackTargets[i].visible) {
                                    attackTargets[i].cell.onHit();
                                    attackTargets[i].cell.anchor = this;
                                    if (isAlive) {
                                        getInstance();
                                        Effects.trigger(constants[7]);
                                    }
                                    if (attackTargets[i].cell.animType != constants[78] && attackTargets[i].cell.animType != constants[79]) {
                                        GameState.addMarker(attackTargets[i].cell.posX, attackTargets[i].cell.posY - (attackTargets[i].cell.boxHeight >> constants[3]), direction);
                                    }
                                    attackTargets[i].visible = constants[3] != 0;
                                }


                                SpriteSheet2.draw(g, attackTargets[i].findLevel(), attackTargets[i].cell.posX, attackTargets[i].cell.posY, constants[0], constants[80]);


                            } else if (attackTargets[i].owner != null) {
                                if (!attackTargets[i].visible) {
                                    if (attackTargets[i].owner.gridRow >= 0) {
                                        attackTargets[i].owner.priority = (byte) constants[4];
                                    }

                                    GameState.addMarker(attackTargets[i].owner.posX, attackTargets[i].owner.posY - (attackTargets[i].owner.height >> constants[3]), direction);
                                    attackTargets[i].visible = constants[3] != 0;
                                }

                                SpriteSheet2.draw(g, attackTargets[i].findLevel(), attackTargets[i].owner.posX, attackTargets[i].owner.posY, constants[0], constants[80]);
                            }
                            attackTargets[i].index += constants[3];
                            if (attackTargets[i].index >= attackTargets[i].map.parts.length) {
                                attackTargets[i] = null;
                            }
                        }
                    }
                }

                if (idleTicks2 >= 0 && currentRoute != null) {

                    SpriteSheet2.draw(g, currentRoute.parts[idleTicks2].level, posX + currentRoute.parts[idleTicks2].x, posY + currentRoute.parts[idleTicks2].y,
                            constants[0],
                            constants[15]);

                    if (MainCanvas.frameCounter % constants[13] == 0) {
                        idleTicks2 += constants[3];
                        if (idleTicks2 >= currentRoute.parts.length) {
                            idleTicks2 = constants[10];
                            currentRoute = null;
                        }
                    }
                }

                if (frameIndex2 >= 0 && owner != null) {

                    SpriteSheet2.draw(g, owner.parts[frameIndex2].level, posX + owner.parts[frameIndex2].x, posY + owner.parts[frameIndex2].y, constants[0],
                            constants[15]);

                    if (MainCanvas.frameCounter % constants[13] == 0) {
                        frameIndex2 += constants[3];
                        if (frameIndex2 >= owner.parts.length) {
                            frameIndex2 = constants[10];
                            owner = null;
                        }
                    }
                }

                if (stunned) {
                    if (flag < constants[13]) {
                        SpriteSheet2.draw(g, constants[81], posX, posY - fixedHeight, constants[0], constants[15]);
                    } else if (flag < constants[4]) {
                        SpriteSheet2.draw(g, constants[82], posX, posY - fixedHeight, constants[0], constants[15]);
                    } else if (flag < constants[20]) {
                        SpriteSheet2.draw(g, constants[83], posX, posY - fixedHeight, constants[0], constants[15]);
                    } else if (MainCanvas.frameCounter % constants[13] == 0) {
                        SpriteSheet2.draw(g, constants[84], posX, posY - fixedHeight, constants[0], constants[15]);
                    } else {
                        SpriteSheet2.draw(g, constants[85], posX, posY - fixedHeight, constants[0], constants[15]);
                    }



                }

                try {
                    if (attachedSlot != null) {
                        attachedSlot.draw(g);
                    }
                } catch (Exception ex) {
                }



                if (GameLoop.isActive() && secondaryWeapon != null) {
                    secondaryWeapon.draw(g);
                }



                if (actionType != constants[3] && actionType != constants[18]) {
                    for (int i = constants[0]; i < effectList.size(); i++) {
                        ((SpriteAnimation) effectList.elementAt(i)).draw(g);
                    }
                }



                renderItems(g, posX, posY - getLayerOffsetY(), -counter);
            }
        }
    }

    private int levelOffset(int a) {
        if (guard != guard) {
            int value = guard;
        }
        return a + animStep2 * constants[42];
    }

    private void reset(short attackCooldown, short moveDelay) {
        if (guard != guard) {
            int value = guard;
        }
        int i;
        if (isAlive) {
            debugDraw = constants[3] != 0;
            for (i = constants[0]; i < GameState.units.size(); i++) {
                ((Unit) GameState.units.elementAt(i)).linkedId = constants[9];
            }
        }
        actionType = constants[2];
        this.attackCooldown = attackCooldown;
        this.moveDelay = moveDelay;
        frameCounter2 = constants[0];
        currentHits = constants[0];
        structureType = constants[9];
        linkedId = constants[9];
    }

    private void advance() {
        if (guard != guard) {
            int value = guard;
        }
        if (posY + constants[4] >= TileMap.mapHeight) {
            initIdle();
            velocityX = velocityY = constants[0];
            return;
        }
        if (posY % constants[1] == 0 && (TileMap.flagsAt(posX, posY) & constants[13]) == constants[13]) {
            if (isAlive) {
                velocityX = velocityY = constants[0];
                frameCounter2 = attackCooldown = constants[0];
                initIdle();
                return;
            } else {
                resetCombatState();
                actionCode = constants[0];
                MainCanvas.getInstance().claimCell(constants[10], posX - constants[56], posY);
                MainCanvas.getInstance().claimCell(constants[3], posX - constants[20], posY);
            }
        }

        actionCode = constants[53];
        posX += velocityX;

        // keep the horizontal speed from carrying the unit past the x of its bounds
        if (!isAlive && bounds != null) {
            int n;
            if ((n = bounds.x - posX) > 0) {
                if (velocityX > n) {
                    velocityX = n;
                }
                if (velocityX < 0) {
                    velocityX = n;
                }
            } else if (n < 0) {
                if (velocityX < n) {
                    velocityX = n;
                }
                if (velocityX > 0) {
                    velocityX = n;
                }
            } else {
                velocityX = n;
            }
        }
        posY += velocityY;
        if (velocityY < constants[38]) {
            velocityY += constants[3];
        }
        if (direction == constants[3]) {

            if ((TileMap.flagsAt(posX + halfWidth, posY - constants[3]) & constants[4]) == constants[4] && posX <= TileMap.alignToTile(posX + halfWidth) + constants[53]) {
                posX = TileMap.alignToTile(posX + halfWidth) - halfWidth;
                velocityX = constants[0];
            }

        } else if ((TileMap.flagsAt(posX - halfWidth, posY - constants[3]) & constants[20]) == constants[20] && posX >= TileMap.alignToTile(posX - halfWidth) + constants[53]) {
            posX = TileMap.alignToTile(posX + constants[1] - halfWidth) + halfWidth;
            velocityX = constants[0];
        }
        if (velocityY > constants[4] && (lastY == 0 || lastY <= TileMap.alignToTile(posY + constants[15])) && (TileMap.flagsAt(posX, posY + constants[15]) & constants[13]) == constants[13]) {

            if (isAlive) {
                lastY = constants[0]; //reset last y

                velocityX = velocityY = constants[0];

                frameCounter2 = attackCooldown = constants[0];
                posY = TileMap.alignToTile(posY + constants[15]);
                initIdle();

                MainCanvas.getInstance().claimCell(constants[10], posX - constants[56], posY);
                MainCanvas.getInstance().claimCell(constants[3], posX - constants[20], posY);

                return;
            } else {
                resetCombatState();
                posY = TileMap.alignToTile(posY + constants[15]);
                actionCode = constants[0];
                MainCanvas.getInstance().claimCell(constants[10], posX - constants[56], posY);
                MainCanvas.getInstance().claimCell(constants[3], posX - constants[20], posY);
                return;
            }

        } else if (attackCooldown == constants[3]) {
            if (velocityY == constants[15]) {
                actionCode = constants[7];
            } else if (velocityY == constants[13]) {
                actionCode = constants[20];
            } else if (velocityY == constants[3]) {
                actionCode = constants[21];
            } else if (velocityY == 0) {
                actionCode = constants[17];
            }
        } else {
            actionCode = constants[53];
        }

        if (velocityY > constants[18] && TileMap.hasFlag(posX, posY, constants[61]) && posY % TileMap.tileSize > constants[20]) {
            posY = TileMap.alignToTile(posY) + constants[20];
            actionType = constants[17];
            velocityX = direction << constants[3];
            velocityY >>= constants[13];
            posY = TileMap.alignToTile(posY) + constants[53];

        }
        if (!isAlive) {
            if ((TileMap.flagsAt(posX, posY + constants[3]) & constants[13]) == constants[13]) {
                actionCode = constants[0];
            }

            if (bounds != null && posY > bounds.y) {
                resetCombatState();
            }
        }
    }

    private void drawOverlay2(ScaledGraphics ag) {
        if (guard != guard) {
            int i = guard;
        }
        try {
            // advance the looping overlay animations every few frames
            AnimData heightAnim = getAnimation(heightOffset, constants[0] != 0);
            if (heightAnim != null && MainCanvas.frameCounter % constants[15] == 0) {
                int count = heightAnim.frames.size() / constants[42];
                if (count == 0) {
                    count = constants[3];
                }
                cycleA = (byte) ((cycleA + constants[3]) % count);
            }
            AnimData attackAnim = getAnimation(attackE, constants[0] != 0);
            if (attackAnim != null && MainCanvas.frameCounter % constants[18] == 0) {
                int count = attackAnim.frames.size() / constants[42];
                if (count == 0) {
                    count = constants[3];
                }
                cycle = (byte) ((cycle + constants[3]) % count);
            }
            AnimData spriteAnim = getAnimation(spriteIndex, constants[0] != 0);
            if (spriteAnim != null && MainCanvas.frameCounter % constants[18] == 0) {
                int count = spriteAnim.frames.size() / constants[42];
                if (count == 0) {
                    count = constants[3];
                }
                cycleC = (byte) ((cycleC + constants[3]) % count);
            }
            AnimData slotAnim = getAnimation(slotC, constants[0] != 0);
            AnimData attackJAnim = getAnimation(attackJ, constants[0] != 0);
            AnimData attackKAnim = getAnimation(attackK, constants[0] != 0);
            AnimData slotVAnim = getAnimation(slotV, constants[0] != 0);
            if (slotVAnim != null && MainCanvas.frameCounter % constants[18] == 0) {
                int count = slotVAnim.frames.size() / constants[42];
                if (count == 0) {
                    count = constants[3];
                }
                cycleG = (byte) ((cycleG + constants[3]) % count);
            }
            AnimData actionAnim = getAnimation(actionCode2, constants[3] != 0);
            if (actionAnim != null && actionAnim.looping && MainCanvas.frameCounter % constants[17] == 0) {
                int count = actionAnim.frames.size() / actionAnim.layers.length;
                if (count == 0) {
                    count = constants[3];
                }
                animTick3 = (byte) ((animTick3 + constants[3]) % count);
            }
            AnimData speedAnim = getAnimation(speed2, constants[0] != 0);
            if (speedAnim != null && MainCanvas.frameCounter % constants[18] == 0) {
                int count = speedAnim.frames.size() / constants[42];
                if (count == 0) {
                    count = constants[3];
                }
                animTick2 = (byte) ((animTick2 + constants[3]) % count);
            }
            AnimData idAnim = getAnimation(animId, constants[0] != 0);
            if (idAnim != null && MainCanvas.frameCounter % constants[18] == 0) {
                int count = idAnim.frames.size() / constants[42];
                if (count == 0) {
                    count = constants[3];
                }
                cycleH = (byte) ((cycleH + constants[3]) % count);
            }
            AnimData activeAnim = getAnimation(activeSlot, constants[0] != 0);
            if (activeAnim != null && MainCanvas.frameCounter % constants[18] == 0) {
                int count = activeAnim.frames.size() / constants[42];
                if (count == 0) {
                    count = constants[3];
                }
                cycleE = (byte) ((cycleE + constants[3]) % count);
            }
            RecordTable pageTable = GameState.recordTables[pageCode];
            RecordTable alphaTable = GameState.recordTables[alpha];
            RecordTable posX2Table = GameState.recordTables[posX2];
            RecordTable bodyWidthTable = GameState.recordTables[bodyWidth];
            if (heightAnim != null) {
                bodyWidthTable = null;
            }
            if (slots != null && slots[constants[7]] != null) {
                pageTable = GameState.recordTables[slots[constants[7]].def.primaryValue];
                pageCode = slots[constants[7]].def.primaryValue;
            }
            // fall back to the face template when the page's frames are not all available
            if (pageTable.cells != null && pageTable.cells.length >= constants[20]) {
                for (int i = constants[0]; i < pageTable.cells.length; ++i) {
                    if (pageTable.cells[i] == null || !SpriteSheet2.requestFrame(pageTable.cells[i].index)) {
                        pageTable = getTemplate(faceIndex);
                        break;
                    }
                }
            }
            else {
                pageTable = getTemplate(faceIndex);
            }
            int[] effectFrames = pageTable.cells[offsetTable[actionCode][constants[0]][constants[0]]].index <= constants[4] ? null : getDrawIds();
            if (((actionType == constants[3] || actionType == constants[18]) && MainCanvas.frameCounter % constants[17] == 0) || ((actionType == constants[13] || actionType == constants[17]) && MainCanvas.frameCounter % constants[13] == 0) || ((actionType == constants[4] || actionType == constants[15]) && MainCanvas.frameCounter % constants[15] == 0)) {
                if (effectFrames != null) {
                    weaponIndex += constants[3];
                    if (weaponIndex > effectFrames.length - constants[3]) {
                        weaponIndex = constants[0];
                    }
                }
            }
            if (actionType == constants[31]) {
                if (isPathBlocked()) {
                    drawShadow(ag);
                }
                else if (isHarvesting()) {
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        if (buildingRefs[constants[4]].priority < constants[13]) {
                            SpriteSheet2.draw(ag, constants[141], labelX, baseX, constants[13], constants[80]);
                        }
                        else {
                            SpriteSheet2.draw(ag, constants[142], labelX, baseX, constants[13], constants[80]);
                        }
                    }
                    else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        if (buildingRefs[constants[4]].priority < constants[13]) {
                            SpriteSheet2.draw(ag, constants[143], labelX, baseX, constants[13], constants[80]);
                        }
                        else {
                            SpriteSheet2.draw(ag, constants[144], labelX, baseX, constants[13], constants[80]);
                        }
                    }
                }
                SpriteSheet2.draw(ag, constants[145], posX, posY, constants[0], constants[80]);
            }
            else if (hidden) {
                if (blinking) {
                    if (MainCanvas.frameCounter % constants[36] != constants[146] && MainCanvas.frameCounter % constants[36] != constants[129]) {
                        SpriteSheet2.draw(ag, constants[147], posX, posY - constants[30], constants[0], constants[15]);
                    }
                    else {
                        SpriteSheet2.draw(ag, constants[148], posX, posY - constants[30], constants[0], constants[15]);
                    }
                }
            }
            else {
                if (slotAnim != null) {
                    slotAnim.drawBack(ag, posX, posY - getLayerOffsetY(), animFrameCounter, (direction == constants[3]) ? constants[0] : constants[13]);
                }
                if (heightAnim != null) {
                    drawOverlay(ag, posX, posY, constants[13], heightAnim);
                }
                if (attackAnim != null) {
                    attackAnim.drawBack(ag, posX, posY, getTargetSlot(), (direction == constants[3]) ? constants[0] : constants[13]);
                    attackAnim.drawFront(ag, posX, posY, getTargetSlot(), (direction == constants[3]) ? constants[0] : constants[13]);
                }
                if (actionAnim != null) {
                    actionAnim.drawBack(ag, posX, posY, getTileIndex(), (direction == constants[3]) ? constants[13] : constants[0]);
                }
                if (attackJAnim != null) {
                    attackJAnim.drawBack(ag, posX, posY - getLayerOffsetY(), cachedIdB, (direction == constants[3]) ? constants[0] : constants[13]);
                }
                if (attackKAnim != null) {
                    attackKAnim.drawBack(ag, posX, posY - getLayerOffsetY(), overlayFrame, constants[0]);
                }
                drawEquipment(ag);
                if (active2) {
                    int bob = constants[0];
                    int shiftX = constants[0];
                    int[] offsets = buildOffsets();
                    if (offsets != null) {
                        effectFrame += constants[3];
                        if (effectFrame >= offsets.length) {
                            effectFrame = constants[0];
                        }
                    }
                    if (buildingRefs[constants[4]].def.id == constants[58]) {
                        if (buildingRefs[constants[4]].priority < constants[13]) {
                            if (actionType == constants[3] || actionType == constants[18]) {
                                bob = (MainCanvas.frameCounter % constants[38] > constants[53]) ? constants[3] : constants[0];
                                if ((activeAnim != null || speedAnim != null || idAnim != null || heightAnim != null || spriteAnim != null) && actionCode <= constants[3]) {
                                    bob = actionCode;
                                }
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                bob = (MainCanvas.frameCounter % constants[18] > constants[15]) ? constants[3] : constants[0];
                            }
                            if (actionType == constants[15]) {
                                shiftX = constants[74] * direction;
                            }
                            if (direction == constants[3]) {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[149], posX, posY + constants[13], constants[0], constants[80]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[150] : constants[151], posX, posY, constants[0], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + pendingX * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] + bob + delayTicks, constants[0], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[0], constants[80]);
                                }
                                drawAnimation(ag, posX, posY - constants[20], constants[13]);
                            }
                            else {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[149], posX, posY + constants[13], constants[13], constants[80]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[150] : constants[151], posX, posY, constants[13], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + pendingX * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] + bob + delayTicks, constants[13], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[13], constants[80]);
                                }
                                drawAnimation(ag, posX, posY - constants[20], constants[13]);
                            }
                        }
                        else {
                            if (actionType == constants[3] || actionType == constants[18]) {
                                bob = (MainCanvas.frameCounter % constants[38] > constants[53]) ? constants[3] : constants[0];
                                if ((activeAnim != null || speedAnim != null || idAnim != null || heightAnim != null || spriteAnim != null) && actionCode <= constants[3]) {
                                    bob = actionCode;
                                }
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                bob = (MainCanvas.frameCounter % constants[18] > constants[15]) ? constants[3] : constants[0];
                            }
                            if (actionType == constants[15]) {
                                shiftX = constants[74] * direction;
                            }
                            if (direction == constants[3]) {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[152], posX, posY + constants[13], constants[0], constants[80]);
                                }
                                else if (!fallback) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[153] : constants[154], posX, posY, constants[0], constants[80]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, constants[152], posX, posY, constants[0], constants[80]);
                                }
                                if (actionType == constants[13] && offsets != null) {
                                    SpriteSheet2.draw(ag, offsets[effectFrame], posX - constants[60], posY - constants[13], constants[0], constants[80]);
                                }
                                if (!fallback) {
                                    if (idAnim != null) {
                                        drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                    }
                                    else {
                                        SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + pendingX * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] + bob + delayTicks, constants[0], constants[49]);
                                    }
                                    if (speedAnim != null) {
                                        drawSprite(ag, posX, posY - constants[20], constants[13]);
                                    }
                                    else {
                                        SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[0], constants[80]);
                                    }
                                    drawAnimation(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    if (idAnim != null) {
                                        drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                    }
                                    else {
                                        SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + pendingX * direction - constants[15], posY - constants[3] - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] + bob + delayTicks, constants[0], constants[49]);
                                    }
                                    if (speedAnim != null) {
                                        drawSprite(ag, posX, posY - constants[20], constants[13]);
                                    }
                                    else {
                                        SpriteSheet2.draw(ag, getTowerId(), posX - constants[15] + towerOffsetX * direction, posY - constants[3] - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[0], constants[80]);
                                    }
                                    drawAnimation(ag, posX, posY - constants[20], constants[13]);
                                }
                            }
                            else {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[152], posX, posY + constants[13], constants[13], constants[80]);
                                }
                                else if (!fallback) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[153] : constants[154], posX, posY, constants[13], constants[80]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, constants[152], posX, posY, constants[13], constants[80]);
                                }
                                if (actionType == constants[13] && offsets != null) {
                                    SpriteSheet2.draw(ag, offsets[effectFrame], posX + constants[60], posY - constants[13], constants[13], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + pendingX * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] + bob + delayTicks, constants[13], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[13], constants[80]);
                                }
                                drawAnimation(ag, posX, posY - constants[20], constants[13]);
                            }
                        }
                    }
                    else if (buildingRefs[constants[4]].def.id == constants[48]) {
                        if (buildingRefs[constants[4]].priority < constants[13]) {
                            if (actionType == constants[3] || actionType == constants[18]) {
                                bob = (MainCanvas.frameCounter % constants[38] > constants[53]) ? constants[3] : constants[0];
                                if ((activeAnim != null || speedAnim != null || idAnim != null || heightAnim != null || spriteAnim != null) && actionCode <= constants[3]) {
                                    bob = actionCode;
                                }
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                bob = (MainCanvas.frameCounter % constants[18] > constants[15]) ? constants[3] : constants[0];
                            }
                            if (actionType == constants[15]) {
                                shiftX = constants[74] * direction;
                            }
                            if (direction == constants[3]) {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[155], posX, posY + constants[13], constants[0], constants[80]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[143] : constants[156], posX, posY, constants[0], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + pendingX * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] + bob + delayTicks, constants[0], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[0], constants[80]);
                                }
                                drawAnimation(ag, posX, posY - constants[20], constants[13]);
                            }
                            else {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[155], posX, posY + constants[13], constants[13], constants[80]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[143] : constants[156], posX, posY, constants[13], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + pendingX * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] + bob + delayTicks, constants[13], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[13], constants[80]);
                                }
                                drawAnimation(ag, posX, posY - constants[20], constants[13]);
                            }
                        }
                        else if (buildingRefs[constants[4]].priority >= constants[13] && buildingRefs[constants[4]].priority < constants[4]) {
                            int[] damageFrames = buildDamageTable();
                            if (damageFrames != null) {
                                effectFrame += constants[3];
                                if (effectFrame >= damageFrames.length) {
                                    effectFrame = constants[0];
                                }
                            }
                            if (actionType == constants[3] || actionType == constants[18]) {
                                bob = (MainCanvas.frameCounter % constants[38] > constants[53]) ? constants[3] : constants[0];
                                if ((activeAnim != null || speedAnim != null || idAnim != null || heightAnim != null || spriteAnim != null) && actionCode <= constants[3]) {
                                    bob = actionCode;
                                }
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                bob = (MainCanvas.frameCounter % constants[18] > constants[15]) ? constants[3] : constants[0];
                            }
                            if (actionType == constants[15]) {
                                shiftX = constants[74] * direction;
                            }
                            if (direction == constants[3]) {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[157], posX, posY + constants[13], constants[0], constants[80]);
                                }
                                else if (actionType == constants[4]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[0], constants[80]);
                                }
                                else if (actionType == constants[13] || actionType == constants[17]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[0], constants[80]);
                                }
                                else if (actionType == constants[3] || actionType == constants[18]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[0], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + pendingX * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] + bob + delayTicks, constants[0], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[0], constants[80]);
                                }
                                drawAnimation(ag, posX, posY - constants[20], constants[13]);
                            }
                            else {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[157], posX, posY + constants[13], constants[13], constants[80]);
                                }
                                if (actionType == constants[4]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[13], constants[80]);
                                }
                                else if (actionType == constants[13] || actionType == constants[17]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[13], constants[80]);
                                }
                                else if (actionType == constants[3] || actionType == constants[18]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[13], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + pendingX * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] + bob + delayTicks, constants[13], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[13], constants[80]);
                                }
                                drawAnimation(ag, posX, posY - constants[20], constants[13]);
                            }
                        }
                        else {
                            int[] damageFrames = buildDamageTable();
                            if (damageFrames != null) {
                                effectFrame += constants[3];
                                if (effectFrame >= damageFrames.length) {
                                    effectFrame = constants[0];
                                }
                            }
                            if (actionType == constants[3] || actionType == constants[18]) {
                                bob = (MainCanvas.frameCounter % constants[38] > constants[53]) ? constants[3] : constants[0];
                                if ((activeAnim != null || speedAnim != null || idAnim != null || heightAnim != null || spriteAnim != null) && actionCode <= constants[3]) {
                                    bob = actionCode;
                                }
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                bob = (MainCanvas.frameCounter % constants[18] > constants[15]) ? constants[3] : constants[0];
                            }
                            if (actionType == constants[15]) {
                                shiftX = constants[74] * direction;
                            }
                            if (direction == constants[3]) {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[157], posX, posY + constants[13], constants[0], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX + constants[54], posY - constants[49], constants[0], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX - constants[1], posY + constants[13], constants[0], constants[80]);
                                }
                                else if (actionType == constants[4]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[0], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX + constants[52], posY, constants[0], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX - constants[75], posY, constants[0], constants[80]);
                                }
                                else if (actionType == constants[13] || actionType == constants[17]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[0], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX + constants[52], posY, constants[0], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX - constants[75], posY, constants[0], constants[80]);
                                }
                                else if (actionType == constants[3] || actionType == constants[18]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[0], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX + constants[52], posY, constants[0], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX - constants[75], posY, constants[0], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + pendingX * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] + bob + delayTicks, constants[0], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[0], constants[80]);
                                }
                                drawAnimation(ag, posX, posY - constants[20], constants[13]);
                            }
                            else {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[157], posX, posY + constants[13], constants[13], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX - constants[53], posY - constants[49], constants[13], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX + constants[60], posY + constants[15], constants[13], constants[80]);
                                }
                                if (actionType == constants[4]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[13], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX - constants[52], posY, constants[13], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX + constants[75], posY, constants[13], constants[80]);
                                }
                                else if (actionType == constants[13] || actionType == constants[17]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[13], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX - constants[52], posY, constants[13], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX + constants[75], posY, constants[13], constants[80]);
                                }
                                else if (actionType == constants[3] || actionType == constants[18]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[13], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX - constants[52], posY, constants[13], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX + constants[75], posY, constants[13], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + pendingX * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] + bob + delayTicks, constants[13], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[13], constants[80]);
                                }
                                drawAnimation(ag, posX, posY - constants[20], constants[13]);
                            }
                        }
                    }
                }
                else if (flying) {
                    int[] altFrames = getAltSpriteIds();
                    if (altFrames != null) {
                        flyingFrame += constants[3];
                        if (flyingFrame >= altFrames.length) {
                            flyingFrame = constants[0];
                        }
                    }
                    if (actionType == constants[3] || actionType == constants[18]) {
                        flyFrame = (MainCanvas.frameCounter % constants[38] > constants[53]) ? constants[3] : constants[0];
                        if ((activeAnim != null || speedAnim != null || idAnim != null || heightAnim != null || spriteAnim != null) && actionCode <= constants[3]) {
                            flyFrame = actionCode;
                        }
                        flyBob = -flyFrame;
                    }
                    else if (actionType == constants[13] || actionType == constants[17]) {
                        if (MainCanvas.frameCounter % constants[53] <= constants[15]) {
                            flyFrame = constants[0];
                        }
                        else if (MainCanvas.frameCounter % constants[53] <= constants[18]) {
                            flyFrame = constants[3];
                            flyBob = constants[13];
                        }
                        else if (MainCanvas.frameCounter % constants[53] <= constants[21]) {
                            flyFrame = constants[13];
                            flyBob = constants[4];
                        }
                        else {
                            flyFrame = constants[15];
                            flyBob = constants[13];
                        }
                    }
                    int[] walkFrames = new int[constants[4]];
                    walkFrames[constants[0]] = constants[159];
                    walkFrames[constants[3]] = constants[160];
                    walkFrames[constants[13]] = constants[161];
                    walkFrames[constants[15]] = constants[162];
                    int[] carryFrames = new int[constants[4]];
                    carryFrames[constants[0]] = constants[163];
                    carryFrames[constants[3]] = constants[164];
                    carryFrames[constants[13]] = constants[165];
                    carryFrames[constants[15]] = constants[166];
                    int[] carryRightY = new int[constants[4]];
                    carryRightY[constants[0]] = posY - constants[5];
                    carryRightY[constants[3]] = posY - constants[68];
                    carryRightY[constants[13]] = posY - constants[5];
                    carryRightY[constants[15]] = posY - constants[68];
                    int[] carryLeftY = new int[constants[4]];
                    carryLeftY[constants[0]] = posY - constants[5];
                    carryLeftY[constants[3]] = posY - constants[68];
                    carryLeftY[constants[13]] = posY - constants[5];
                    carryLeftY[constants[15]] = posY - constants[5];
                    if (actionType == constants[15]) {
                        cachedValue = constants[74] * direction;
                        flyOffsetY = constants[0];
                    }
                    else {
                        cachedValue = constants[72] * direction;
                        flyOffsetY = constants[0];
                    }
                    if (buildingRefs[constants[4]].def.id == constants[77]) {
                        if (direction == constants[3]) {
                            if (bodyWidthTable != null) {
                                SpriteSheet2.draw(ag, bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].index, posX + offsetTable[actionCode][constants[15]][constants[3]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].level, posY - offsetTable[actionCode][constants[15]][constants[13]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].count - constants[17], constants[0], constants[0]);
                            }
                            if (actionType == constants[15]) {
                                SpriteSheet2.draw(ag, constants[167], posX, posY, constants[0], constants[80]);
                            }
                            else if (actionType == constants[4]) {
                                SpriteSheet2.draw(ag, constants[162], posX, posY, constants[0], constants[80]);
                            }
                            else if (actionType == constants[3] || actionType == constants[18]) {
                                SpriteSheet2.draw(ag, (flyFrame == 0) ? constants[168] : constants[71], posX, posY, constants[0], constants[80]);
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                SpriteSheet2.draw(ag, walkFrames[flyFrame], posX, posY - flyBob, constants[0], constants[80]);
                            }
                            int layerX = constants[13];
                            if (direction == constants[3]) {
                                layerX = constants[73];
                            }
                            if (idAnim != null) {
                                drawHeadLayer(ag, posX + layerX, posY - constants[52], constants[13]);
                            }
                            else {
                                SpriteSheet2.draw(ag, getBuildingId(), posX + cachedValue + pendingX * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] - flyBob + delayTicks, constants[0], constants[49]);
                            }
                            if (speedAnim != null) {
                                drawSprite(ag, posX + layerX, posY - constants[52], constants[13]);
                            }
                            else {
                                SpriteSheet2.draw(ag, getTowerId(), posX + cachedValue + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[21] - flyBob + towerOffsetY, constants[0], constants[80]);
                            }
                            drawAnimation(ag, posX + layerX, posY - constants[52], constants[13]);
                        }
                        else {
                            if (bodyWidthTable != null) {
                                SpriteSheet2.draw(ag, bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].index, posX - offsetTable[actionCode][constants[15]][constants[3]] - bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].level, posY - offsetTable[actionCode][constants[15]][constants[13]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].count - constants[17], constants[13], constants[1]);
                            }
                            if (actionType == constants[15]) {
                                SpriteSheet2.draw(ag, constants[167], posX, posY, constants[13], constants[80]);
                            }
                            else if (actionType == constants[4]) {
                                SpriteSheet2.draw(ag, constants[162], posX, posY, constants[13], constants[80]);
                            }
                            else if (actionType == constants[3] || actionType == constants[18]) {
                                SpriteSheet2.draw(ag, (flyFrame == 0) ? constants[168] : constants[71], posX, posY, constants[13], constants[80]);
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                SpriteSheet2.draw(ag, walkFrames[flyFrame], posX, posY - flyBob, constants[13], constants[80]);
                            }
                            int layerX = constants[13];
                            if (direction == constants[3]) {
                                layerX = constants[73];
                            }
                            if (idAnim != null) {
                                drawHeadLayer(ag, posX + layerX, posY - constants[52], constants[13]);
                            }
                            else {
                                SpriteSheet2.draw(ag, getBuildingId(), posX + cachedValue + pendingX * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] - flyBob + delayTicks, constants[13], constants[49]);
                            }
                            if (speedAnim != null) {
                                drawSprite(ag, posX + layerX, posY - constants[52], constants[13]);
                            }
                            else {
                                SpriteSheet2.draw(ag, getTowerId(), posX + cachedValue + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[21] - flyBob + towerOffsetY, constants[13], constants[80]);
                            }
                            drawAnimation(ag, posX + layerX, posY - constants[52], constants[13]);
                        }
                    }
                    else if (buildingRefs[constants[4]].def.id == constants[47]) {
                        if (buildingRefs[constants[4]].priority >= constants[15]) {
                            if (direction == constants[3]) {
                                if (bodyWidthTable != null) {
                                    SpriteSheet2.draw(ag, bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].index, posX + offsetTable[actionCode][constants[15]][constants[3]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].level, posY - offsetTable[actionCode][constants[15]][constants[13]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].count - constants[17], constants[0], constants[0]);
                                }
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[169], posX, posY, constants[0], constants[80]);
                                    ag.drawRegion(GameState.effectImage, constants[0], frameCounter * constants[15], constants[15], constants[15], constants[0], posX + constants[57], posY - constants[42], constants[0]);
                                }
                                else if (actionType == constants[4]) {
                                    SpriteSheet2.draw(ag, constants[170], posX, posY, constants[0], constants[80]);
                                    ag.drawRegion(GameState.effectImage, constants[0], frameCounter * constants[15], constants[15], constants[15], constants[0], posX + constants[57], posY - constants[59], constants[0]);
                                }
                                else if (actionType == constants[3] || actionType == constants[18]) {
                                    SpriteSheet2.draw(ag, (flyFrame == 0) ? constants[171] : constants[172], posX, posY, constants[0], constants[80]);
                                    ag.drawRegion(GameState.effectImage, constants[0], frameCounter * constants[15], constants[15], constants[15], constants[0], posX + constants[57], posY - constants[59], constants[0]);
                                }
                                else if (actionType == constants[13] || actionType == constants[17]) {
                                    SpriteSheet2.draw(ag, carryFrames[flyFrame], posX, posY - flyBob, constants[0], constants[80]);
                                    ag.drawRegion(GameState.effectImage, constants[0], frameCounter * constants[15], constants[15], constants[15], constants[0], posX + constants[57], carryRightY[flyFrame], constants[0]);
                                }
                                int layerX = constants[13];
                                if (direction == constants[3]) {
                                    layerX = constants[73];
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX + layerX, posY - constants[52], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + cachedValue + pendingX * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] - flyBob + delayTicks, constants[0], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX + layerX, posY - constants[52], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + cachedValue + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[21] - flyBob + towerOffsetY, constants[0], constants[80]);
                                }
                                drawAnimation(ag, posX + layerX, posY - constants[52], constants[13]);
                            }
                            else {
                                if (bodyWidthTable != null) {
                                    SpriteSheet2.draw(ag, bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].index, posX - offsetTable[actionCode][constants[15]][constants[3]] - bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].level, posY - offsetTable[actionCode][constants[15]][constants[13]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].count - constants[17], constants[13], constants[1]);
                                }
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[169], posX, posY, constants[13], constants[80]);
                                    ag.drawRegion(GameState.effectImage, constants[0], frameCounter * constants[15], constants[15], constants[15], constants[0], posX - constants[68], posY - constants[42], constants[0]);
                                }
                                else if (actionType == constants[4]) {
                                    SpriteSheet2.draw(ag, constants[170], posX, posY, constants[13], constants[80]);
                                    ag.drawRegion(GameState.effectImage, constants[0], frameCounter * constants[15], constants[15], constants[15], constants[0], posX - constants[1], posY - constants[38], constants[0]);
                                }
                                else if (actionType == constants[3] || actionType == constants[18]) {
                                    SpriteSheet2.draw(ag, (flyFrame == 0) ? constants[171] : constants[172], posX, posY, constants[13], constants[80]);
                                    ag.drawRegion(GameState.effectImage, constants[0], frameCounter * constants[15], constants[15], constants[15], constants[0], posX - constants[1], posY - constants[38], constants[0]);
                                }
                                else if (actionType == constants[13] || actionType == constants[17]) {
                                    SpriteSheet2.draw(ag, carryFrames[flyFrame], posX, posY - flyBob, constants[13], constants[80]);
                                    ag.drawRegion(GameState.effectImage, constants[0], frameCounter * constants[15], constants[15], constants[15], constants[0], posX - constants[1], carryLeftY[flyFrame], constants[0]);
                                }
                                int layerX = constants[13];
                                if (direction == constants[3]) {
                                    layerX = constants[73];
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX + layerX, posY - constants[52], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + cachedValue + pendingX * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] - flyBob + delayTicks, constants[13], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX + layerX, posY - constants[52], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + cachedValue + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[21] - flyBob + towerOffsetY, constants[13], constants[80]);
                                }
                                drawAnimation(ag, posX + layerX, posY - constants[52], constants[13]);
                            }
                        }
                        else if (direction == constants[3]) {
                            if (bodyWidthTable != null) {
                                SpriteSheet2.draw(ag, bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].index, posX + offsetTable[actionCode][constants[15]][constants[3]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].level, posY - offsetTable[actionCode][constants[15]][constants[13]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].count - constants[17], constants[0], constants[0]);
                            }
                            if (actionType == constants[15]) {
                                SpriteSheet2.draw(ag, constants[173], posX, posY, constants[0], constants[80]);
                            }
                            else if (actionType == constants[4]) {
                                SpriteSheet2.draw(ag, constants[174], posX, posY, constants[0], constants[80]);
                            }
                            else if (actionType == constants[3] || actionType == constants[18]) {
                                SpriteSheet2.draw(ag, (flyFrame == 0) ? constants[175] : constants[176], posX, posY, constants[0], constants[80]);
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                SpriteSheet2.draw(ag, altWalkFrames[flyFrame], posX, posY - flyBob, constants[0], constants[80]);
                            }
                            int layerX = constants[13];
                            if (direction == constants[3]) {
                                layerX = constants[73];
                            }
                            if (idAnim != null) {
                                drawHeadLayer(ag, posX + layerX, posY - constants[31], constants[13]);
                            }
                            else {
                                SpriteSheet2.draw(ag, getBuildingId(), posX + cachedValue + pendingX * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] - flyBob + delayTicks, constants[0], constants[49]);
                            }
                            if (speedAnim != null) {
                                drawSprite(ag, posX + layerX, posY - constants[31], constants[13]);
                            }
                            else {
                                SpriteSheet2.draw(ag, getTowerId(), posX + cachedValue + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[21] - flyBob + towerOffsetY, constants[0], constants[80]);
                            }
                            drawAnimation(ag, posX + layerX, posY - constants[31], constants[13]);
                        }
                        else {
                            if (bodyWidthTable != null) {
                                SpriteSheet2.draw(ag, bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].index, posX - offsetTable[actionCode][constants[15]][constants[3]] - bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].level, posY - offsetTable[actionCode][constants[15]][constants[13]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].count - constants[17], constants[13], constants[1]);
                            }
                            if (actionType == constants[15]) {
                                SpriteSheet2.draw(ag, constants[173], posX, posY, constants[13], constants[80]);
                            }
                            else if (actionType == constants[4]) {
                                SpriteSheet2.draw(ag, constants[174], posX, posY, constants[13], constants[80]);
                            }
                            else if (actionType == constants[3] || actionType == constants[18]) {
                                SpriteSheet2.draw(ag, (flyFrame == 0) ? constants[175] : constants[176], posX, posY, constants[13], constants[80]);
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                SpriteSheet2.draw(ag, altWalkFrames[flyFrame], posX, posY - flyBob, constants[13], constants[80]);
                            }
                            int layerX = constants[13];
                            if (direction == constants[3]) {
                                layerX = constants[73];
                            }
                            if (idAnim != null) {
                                drawHeadLayer(ag, posX - layerX, posY - constants[31], constants[13]);
                            }
                            else {
                                SpriteSheet2.draw(ag, getBuildingId(), posX + cachedValue + pendingX * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].count - constants[53] - flyBob + delayTicks, constants[13], constants[49]);
                            }
                            if (speedAnim != null) {
                                drawSprite(ag, posX + layerX, posY - constants[31], constants[13]);
                            }
                            else {
                                SpriteSheet2.draw(ag, getTowerId(), posX + cachedValue + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[21] - flyBob + towerOffsetY, constants[13], constants[80]);
                            }
                            drawAnimation(ag, posX + layerX, posY - constants[31], constants[13]);
                        }
                    }
                }
                else {
                    int flip = constants[13];
                    int anchor = constants[1];
                    if (direction == constants[3]) {
                        flip = constants[0];
                        anchor = constants[0];
                    }
                    if (simpleMode) {
                        drawLayers(ag, bodyWidthTable, pageTable, effectFrames);
                        if (slotAnim != null) {
                            slotAnim.drawFront(ag, posX, posY - getLayerOffsetY(), animFrameCounter, (direction == constants[3]) ? constants[0] : constants[13]);
                        }
                        drawOverlay(ag);
                        if (attackKAnim != null) {
                            attackKAnim.drawFront(ag, posX, posY - getLayerOffsetY(), overlayFrame, constants[0]);
                        }
                        if (attackJAnim != null) {
                            attackJAnim.drawFront(ag, posX, posY - getLayerOffsetY(), cachedIdB, (direction == constants[3]) ? constants[0] : constants[13]);
                        }
                        if (heightAnim != null) {
                            drawOverlayFront(ag, posX, posY, constants[13], heightAnim);
                        }
                        return;
                    }
                    if (showLabel) {
                        if (isPathBlocked()) {
                            drawShadow(ag);
                        }
                        else if (!active2 && !flying) {
                            if (buildingRefs[constants[4]].def.id == constants[58]) {
                                if (buildingRefs[constants[4]].priority <= constants[3]) {
                                    SpriteSheet2.draw(ag, constants[141], labelX, baseX, constants[13], constants[80]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, constants[142], labelX, baseX, constants[13], constants[80]);
                                }
                            }
                            else if (buildingRefs[constants[4]].def.id == constants[48]) {
                                if (buildingRefs[constants[4]].priority <= constants[3]) {
                                    SpriteSheet2.draw(ag, constants[177], labelX, baseX, constants[13], constants[80]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, constants[178], labelX, baseX, constants[13], constants[80]);
                                }
                            }
                        }
                    }
                    if (effectFrames != null && activeAnim == null) {
                        SpriteSheet2.draw(ag, effectFrames[weaponIndex], posX + weaponX - constants[19] * direction, posY - weaponLevel - constants[30], flip, constants[49]);
                    }
                    if (bodyWidthTable != null) {
                        SpriteSheet2.draw(ag, bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].index, posX + weaponX + (offsetTable[actionCode][constants[15]][constants[3]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].level) * direction, posY - weaponLevel - offsetTable[actionCode][constants[15]][constants[13]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].count, flip, anchor);
                    }
                    if (actionAnim == null) {
                        if (slotVAnim != null) {
                            slotVAnim.drawBack(ag, posX, posY, getSlotFrame(), (direction == constants[3]) ? constants[0] : constants[13]);
                            slotVAnim.drawFront(ag, posX, posY, getSlotFrame(), (direction == constants[3]) ? constants[0] : constants[13]);
                        }
                        else {
                            SpriteSheet2.draw(ag, alphaTable.cells[offsetTable[actionCode][constants[3]][constants[0]]].index, posX + (offsetTable[actionCode][constants[3]][constants[3]] + alphaTable.cells[offsetTable[actionCode][constants[3]][constants[0]]].level) * direction, posY - offsetTable[actionCode][constants[3]][constants[13]] + alphaTable.cells[offsetTable[actionCode][constants[3]][constants[0]]].count, flip, anchor);
                        }
                    }
                    if (actionType != constants[13]) {
                        drawWeapon(ag, posX + constants[19] * direction, posY - constants[13] - getLayerOffsetY());
                    }
                    if (actionType != constants[3] && actionType != constants[18]) {
                        if (idAnim != null) {
                            idAnim.drawBack(ag, posX + weaponX, posY - weaponLevel, overlayTileOffset(), (direction == constants[3]) ? constants[0] : constants[13]);
                            idAnim.drawFront(ag, posX + weaponX, posY - weaponLevel, overlayTileOffset(), (direction == constants[3]) ? constants[0] : constants[13]);
                        }
                        else {
                            SpriteSheet2.draw(ag, pageTable.cells[offsetTable[actionCode][constants[0]][constants[0]]].index, posX + weaponX + (offsetTable[actionCode][constants[0]][constants[3]] + pageTable.cells[offsetTable[actionCode][constants[0]][constants[0]]].level) * direction, posY - weaponLevel - offsetTable[actionCode][constants[0]][constants[13]] + pageTable.cells[offsetTable[actionCode][constants[0]][constants[0]]].count, flip, anchor);
                        }
                    }
                    if (speedAnim != null) {
                        speedAnim.drawBack(ag, posX + weaponX, posY - weaponLevel, drawX(), (direction == constants[3]) ? constants[0] : constants[13]);
                        speedAnim.drawFront(ag, posX + weaponX, posY - weaponLevel, drawX(), (direction == constants[3]) ? constants[0] : constants[13]);
                    }
                    else {
                        SpriteSheet2.draw(ag, posX2Table.cells[offsetTable[actionCode][constants[13]][constants[0]]].index, posX + weaponX + (offsetTable[actionCode][constants[13]][constants[3]] + posX2Table.cells[offsetTable[actionCode][constants[13]][constants[0]]].level) * direction, posY - offsetTable[actionCode][constants[13]][constants[13]] + posX2Table.cells[offsetTable[actionCode][constants[13]][constants[0]]].count - weaponLevel, flip, anchor);
                    }
                    if (actionType == constants[3] || actionType == constants[18]) {
                        if (idAnim != null) {
                            idAnim.drawBack(ag, posX + weaponX, posY - weaponLevel, overlayTileOffset(), (direction == constants[3]) ? constants[0] : constants[13]);
                            idAnim.drawFront(ag, posX + weaponX, posY - weaponLevel, overlayTileOffset(), (direction == constants[3]) ? constants[0] : constants[13]);
                        }
                        else {
                            SpriteSheet2.draw(ag, pageTable.cells[offsetTable[actionCode][constants[0]][constants[0]]].index, posX + weaponX + (offsetTable[actionCode][constants[0]][constants[3]] + pageTable.cells[offsetTable[actionCode][constants[0]][constants[0]]].level) * direction, posY - weaponLevel - offsetTable[actionCode][constants[0]][constants[13]] + pageTable.cells[offsetTable[actionCode][constants[0]][constants[0]]].count, flip, anchor);
                        }
                    }
                    if (spriteAnim != null) {
                        spriteAnim.drawBack(ag, posX + weaponX, posY - weaponLevel, drawY(), (direction == constants[3]) ? constants[0] : constants[13]);
                        spriteAnim.drawFront(ag, posX + weaponX, posY - weaponLevel, drawY(), (direction == constants[3]) ? constants[0] : constants[13]);
                    }
                    if (actionType == constants[13]) {
                        drawShadow(ag, posX - constants[31] * direction, posY - constants[13] - getLayerOffsetY());
                        drawAt(ag, posX + constants[19] * direction, posY - constants[13] - getLayerOffsetY());
                    }
                    else {
                        drawWeapon(ag, posX - constants[19] * direction, posY - constants[13] - getLayerOffsetY());
                        drawAt(ag, posX + constants[7] * direction, posY - constants[13] - getLayerOffsetY());
                    }
                }
                if (actionAnim != null) {
                    actionAnim.drawFront(ag, posX, posY, getTileIndex(), (direction == constants[3]) ? constants[13] : constants[0]);
                }
                if (slotAnim != null) {
                    slotAnim.drawFront(ag, posX, posY - getLayerOffsetY(), animFrameCounter, (direction == constants[3]) ? constants[0] : constants[13]);
                }
                drawOverlay(ag);
                if (attackKAnim != null) {
                    attackKAnim.drawFront(ag, posX, posY - getLayerOffsetY(), overlayFrame, constants[0]);
                }
                if (attackJAnim != null) {
                    attackJAnim.drawFront(ag, posX, posY - getLayerOffsetY(), cachedIdB, (direction == constants[3]) ? constants[0] : constants[13]);
                }
                if (heightAnim != null) {
                    drawOverlayFront(ag, posX, posY, constants[13], heightAnim);
                }
            }
            if (!finished) {
                return;
            }
            SpriteSheet2.draw(ag, constants[179], posX, posY, constants[0], constants[80]);
        }
        catch (Exception e) {
        }
    }

    public Unit2 findChildById(int id) {
		for (int entry = constants[0]; entry < children2.size(); entry++) {
			Unit2 xx;
			if ((xx = (Unit2) children2.elementAt(entry)).map.targetId == id) {
				return xx;
			}
		}
		return null;
	}

    public final void transferItem(MessageBuffer reader) {
	try {
		int p1, p2;
		p1 = reader.getDataInput().readUnsignedByte();
		p2 = reader.getDataInput().readUnsignedByte();
		Slot2 Item2;
		if ((Item2 = inventory2[p1]) != null) {
			if (Item2.def.type == constants[8]) GameState.gold += Item2.score;
			if (Item2.def.type == constants[49]) GameState.silver += Item2.score;
			inventory2[p1] = null;
			if (activeSlots[p2] == null) {
				Item2.count = p2;
				Item2.state = constants[15];
				activeSlots[p2] = Item2;
			} else {
				activeSlots[p2].score += Item2.score;
			}
		}
		GameScreen4 s = GameState.getInstance();
		GameState.getInstance().leftButton = null;
		s.fireButton = null;
		GameState.getInstance().refresh();
	} catch (Exception e) {}
	}

    private void drawOverlay2(ScaledGraphics g, int x, int y, int widthC) {
		int yOffset = constants[0];
		final AnimData anim = getAnimation(actionType2, constants[0] != 0);
		if ((actionType == constants[3] || actionType == constants[18]) && actionCode <= constants[3]) {
			yOffset = actionCode * widthC;
		}
		if (anim != null) {
			anim.drawBack(g, x + getHorizontalOffset(), y + yOffset - getVerticalOffset(), (actionType == constants[3] || actionType == constants[18]) ? overlayTileOffset() : (constants[2] + cycleH * constants[42]), (direction == constants[3]) ? constants[0] : constants[13]);
			anim.drawFront(g, x + getHorizontalOffset(), y + yOffset - getVerticalOffset(), (actionType == constants[3] || actionType == constants[18]) ? overlayTileOffset() : (constants[2] + cycleH * constants[42]), (direction == constants[3]) ? constants[0] : constants[13]);
		}
	}

    private int overlayTileOffset() {
		if (!active2 && !flying && !visible2) {
			return actionCode + cycleH * constants[42];
		}
		if (actionType != constants[3] && actionType != constants[18]) {
			return frameTable[frameIndex] + cycleH * constants[42];
		}
		return actionCode + cycleH * constants[42];
	}

    public final void applyHit(int hits, int negativeHits, boolean value, int type) {
		currentHits -= hits;
		cooldown2 -= negativeHits;
		if (!isAlive) {
			currentHits = maxHits;
		}
		if (currentHits < 0) {
			currentHits = constants[0];
		}
		if (cooldown2 < 0) {
			cooldown2 = constants[0];
		}
		if (currentHits <= 0) {
			if (actionType != constants[31] && actionType != constants[2]) {
				currentHits = constants[3];
			}
		}
		if (hits <= 0) {
			if (isAlive) {
				GameState.addFloatingText("", posX, posY - height, constants[0], constants[73], constants[19]);
			} else {
				GameState.addFloatingText("", posX, posY - height, constants[0], constants[73], constants[4]);
			}
		} else {
			GameState.addFloatingText("-" + hits, posX, posY - height, constants[0], constants[73], constants[0]);
		}
		if (hits > 0) {
			priority = (byte) constants[4];
		}
		if (value) {
			if (type == constants[182]) {
				AnimatedEffect.spawnAtPoint(constants[6], posX, posY - fixedHeight, constants[3]);
			} else if (type == constants[321]) {
				AnimatedEffect.spawnAtPoint(constants[322], posX, posY, constants[3]);
			} else if (type == constants[323]) {
				GameState.flashMode = constants[3];
				GameState.flashPhase = constants[0];
				AnimatedEffect.spawnFollowing(constants[324], this, constants[13]);
	        } else if (type == constants[325]) {
				AnimatedEffect.spawnFollowing(constants[324], this, constants[3]);
	        }
		}
	}

    private static boolean isSpecialType() {
		if (TileMap.kind != constants[3] && TileMap.kind != constants[75] && TileMap.kind != constants[51] && TileMap.kind != constants[17]
				&& TileMap.kind != constants[49] && TileMap.kind != constants[5] && TileMap.kind != constants[6]
				&& TileMap.kind != constants[69] && TileMap.kind != constants[326] && TileMap.kind != constants[146]) {
			return constants[0] != 0;
		}
		return constants[3] != 0;
	}

    private void drawOverlay(ScaledGraphics graphics, int x, int y, int priority, AnimData anim) {
		int yOffset = constants[0];
		if ((actionType == constants[3] || actionType == constants[18]) && actionCode <= constants[3]) {
			yOffset = actionCode << constants[3];
		}
		if (anim != null) {
			if (visible2) {
				int mirror = constants[73];
				if (direction == constants[3]) {
					mirror = constants[13];
				}
				if ((actionType == constants[3] || actionType == constants[18]) && actionCode <= constants[3]) {
					yOffset = actionCode;
				}
				anim.drawBack(graphics, x + getHorizontalOffset() + mirror, y + yOffset - getLayerOffsetY() + heightOffset2 - getVerticalOffset(), (actionType == constants[3] || actionType == constants[18]) ? tileOffset() : (constants[2] + cycleA * constants[42]), (direction == constants[3]) ? constants[0] : constants[13]);
			} else if (flying) {
				anim.drawBack(graphics, x + getHorizontalOffset(), y + yOffset - getLayerOffsetY() - getVerticalOffset(), (actionType == constants[3] || actionType == constants[18]) ? tileOffset() : (constants[2] + cycleA * constants[42]), (direction == constants[3]) ? constants[0] : constants[13]);
			} else if (active2) {
				anim.drawBack(graphics, x + getHorizontalOffset(), y + yOffset - getLayerOffsetY() - getVerticalOffset(), (actionType == constants[3] || actionType == constants[18]) ? tileOffset() : (constants[2] + cycleA * constants[42]), (direction == constants[3]) ? constants[0] : constants[13]);
			} else if (spriteIndex  >= 0) {
				anim.drawBack(graphics, x + getHorizontalOffset() + layerOffsetX, y - getVerticalOffset() - getLayerOffsetY(), tileOffset(), (direction == constants[3]) ? constants[0] : constants[13]);
			} else {
				anim.drawBack(graphics, x + getHorizontalOffset(), y - getVerticalOffset(), tileOffset(), (direction == constants[3]) ? constants[0] : constants[13]);
			}
		}
	}

    public final void drawAnimation(ScaledGraphics graphics, int x, int y, int widthC) {
		AnimData anim;
		if ((anim = getAnimation(activeSlot, constants[0] != 0)) != null) {
			if (MainCanvas.frameCounter % constants[17] == 0) {
				int i = anim.frames.size() / constants[42];
				if (i == 0) {
					i = constants[3];
				}
				cycleIndex2 = (byte) ((cycleIndex2 + constants[3]) % i);
			}
			anim.drawFront(graphics, x, y, offsetByDepth(widthC), constants[0]);
		}
	}

    // The ten texts go to the fields the merged code reads, paired in the pieces' order of first use
    // (Unit.3's log texts, Unit.5's localName, Unit.9's line texts). GUESS: no piece or copy
    // shows the pairing; Player.2 stored them under names that nothing reads.
    private static void initEncodedStrings() {
		if (guard != guard) {
			int value = guard;
		}

		{
			int length = 0;
			byte[] data = new byte[length];

			newEntryLogPrefix = decodeString40(data);
		}

		{
			int length = 0;
			byte[] data = new byte[length];

			logInfix = decodeString40(data);
		}

		{
			int length = 28;
			byte[] data = new byte[length];

			data[0] = 91;
			data[1] = -27;
			data[2] = -74;
			data[3] = -108;
			data[4] = -30;
			data[5] = -104;
			data[6] = -73;
			data[7] = 63;
			data[8] = 63;
			data[9] = -103;
			data[10] = 105;
			data[11] = -35;
			data[12] = -81;
			data[13] = -70;
			data[14] = -32;
			data[15] = 68;
			data[16] = -124;
			data[17] = 33;
			data[18] = 71;
			data[19] = 56;
			data[20] = -45;
			data[21] = -45;
			data[23] = 119;
			data[24] = 110;
			data[25] = 94;
			data[26] = -41;
			data[27] = 116;

			reloadLogPrefix = decodeString40(data);
		}

		{
			int length = 0;
			byte[] data = new byte[length];

			reloadLogSuffix = decodeString40(data);
		}

		{
			int length = 11;
			byte[] data = new byte[length];

			data[0] = 82;
			data[1] = -110;
			data[2] = -71;
			data[3] = -101;
			data[4] = -28;
			data[5] = 111;
			data[6] = -30;
			data[7] = 10;
			data[9] = -20;
			data[10] = -86;

			localName = decodeString40(data);
		}

		{
			int length = 0;
			byte[] data = new byte[length];

			prefixText = decodeString40(data);
		}

		{
			int length = 0;
			byte[] data = new byte[length];

			nameText = decodeString40(data);
		}

		{
			int length = 0;
			byte[] data = new byte[length];

			valuesText = decodeString40(data);
		}

		{
			int length = 28;
			byte[] data = new byte[length];

			data[0] = -93;
			data[1] = 63;
			data[2] = -75;
			data[3] = -124;
			data[4] = -19;
			data[5] = -102;
			data[6] = -107;
			data[8] = 14;
			data[9] = 89;
			data[10] = 20;
			data[11] = -28;
			data[12] = -94;
			data[13] = -65;
			data[14] = -125;
			data[15] = 127;
			data[16] = 119;
			data[17] = 56;
			data[18] = 74;
			data[19] = 14;
			data[20] = -40;
			data[21] = 59;
			data[22] = -73;
			data[23] = 117;
			data[24] = 37;
			data[25] = 94;
			data[26] = 89;
			data[27] = 50;

			statsText = decodeString40(data);
		}

		{
			int length = 0;
			byte[] data = new byte[length];

			slotText = decodeString40(data);
		}

		{
			int length = 1568;
			byte[] data = new byte[length];

			data[0] = -64;
			data[1] = 31;
			data[2] = 40;
			data[3] = 15;
			data[4] = 127;
			data[5] = 4;
			data[6] = 112;
			data[7] = 118;
			data[8] = -102;
			data[9] = 33;
			data[10] = -10;
			data[11] = -110;
			data[12] = 6;
			data[13] = 54;
			data[14] = 82;
			data[15] = -42;
			data[16] = 16;
			data[17] = -49;
			data[18] = -40;
			data[19] = -37;
			data[20] = 79;
			data[21] = 84;
			data[22] = 32;
			data[23] = 24;
			data[24] = -54;
			data[25] = 17;
			data[26] = 38;
			data[27] = 101;
			data[28] = -10;
			data[29] = -26;
			data[30] = 98;
			data[31] = 112;
			data[32] = 96;
			data[33] = -65;
			data[34] = -120;
			data[35] = -33;
			data[36] = -94;
			data[37] = 101;
			data[38] = -105;
			data[39] = 113;
			data[40] = -65;
			data[41] = -87;
			data[42] = 43;
			data[43] = -122;
			data[44] = -31;
			data[45] = -111;
			data[46] = -9;
			data[47] = 52;
			data[48] = 117;
			data[49] = 46;
			data[50] = -123;
			data[51] = -2;
			data[52] = -17;
			data[53] = -12;
			data[54] = -118;
			data[55] = 76;
			data[56] = 127;
			data[57] = -79;
			data[58] = -122;
			data[59] = -29;
			data[60] = -47;
			data[61] = 31;
			data[62] = -62;
			data[63] = 39;
			data[64] = -128;
			data[65] = 65;
			data[66] = 104;
			data[67] = 79;
			data[68] = 65;
			data[69] = 10;
			data[70] = -26;
			data[71] = 94;
			data[72] = 90;
			data[73] = -31;
			data[74] = -117;
			data[75] = -43;
			data[76] = 70;
			data[77] = 104;
			data[78] = 87;
			data[79] = 97;
			data[80] = -48;
			data[81] = 15;
			data[82] = 24;
			data[83] = 33;
			data[84] = 15;
			data[85] = 20;
			data[86] = 96;
			data[87] = -88;
			data[88] = -118;
			data[89] = -47;
			data[90] = -26;
			data[91] = -116;
			data[92] = 54;
			data[93] = 38;
			data[94] = 34;
			data[95] = -49;
			data[96] = 32;
			data[97] = -1;
			data[98] = -56;
			data[99] = 16;
			data[100] = 95;
			data[101] = 100;
			data[102] = 31;
			data[103] = -67;
			data[104] = -43;
			data[105] = 1;
			data[106] = 22;
			data[107] = 120;
			data[108] = -95;
			data[109] = 108;
			data[110] = 114;
			data[111] = -73;
			data[112] = 77;
			data[113] = -14;
			data[114] = -83;
			data[115] = -1;
			data[116] = -81;
			data[117] = -127;
			data[118] = -121;
			data[119] = -110;
			data[120] = -22;
			data[121] = 113;
			data[122] = 115;
			data[123] = -32;
			data[124] = -69;
			data[125] = -58;
			data[126] = -126;
			data[127] = -112;
			data[128] = -123;
			data[129] = 45;
			data[130] = -88;
			data[131] = -113;
			data[132] = -118;
			data[133] = 73;
			data[134] = -93;
			data[135] = 30;
			data[136] = 26;
			data[137] = -68;
			data[138] = 11;
			data[139] = -91;
			data[140] = -122;
			data[141] = -74;
			data[142] = -46;
			data[143] = -87;
			data[144] = -112;
			data[145] = 79;
			data[146] = 88;
			data[147] = 109;
			data[148] = -49;
			data[149] = -44;
			data[150] = -96;
			data[151] = -73;
			data[152] = 74;
			data[153] = -111;
			data[154] = -90;
			data[155] = -38;
			data[156] = 118;
			data[157] = 102;
			data[158] = -30;
			data[159] = -85;
			data[160] = -32;
			data[161] = 63;
			data[162] = 8;
			data[163] = -93;
			data[164] = 31;
			data[165] = 36;
			data[166] = 80;
			data[167] = 108;
			data[168] = 63;
			data[170] = -85;
			data[171] = 116;
			data[172] = 97;
			data[173] = 17;
			data[174] = 119;
			data[175] = -123;
			data[176] = 48;
			data[177] = -17;
			data[178] = 56;
			data[179] = 11;
			data[180] = 111;
			data[181] = 116;
			data[183] = -51;
			data[184] = -58;
			data[185] = 49;
			data[186] = 6;
			data[187] = 101;
			data[188] = -88;
			data[189] = 6;
			data[190] = 66;
			data[191] = -89;
			data[192] = 122;
			data[193] = -33;
			data[194] = -24;
			data[195] = -49;
			data[196] = -39;
			data[197] = 68;
			data[198] = 48;
			data[199] = -34;
			data[200] = 105;
			data[201] = 97;
			data[202] = 54;
			data[203] = 85;
			data[204] = 15;
			data[205] = -10;
			data[206] = -110;
			data[207] = -105;
			data[208] = 22;
			data[209] = -113;
			data[210] = -104;
			data[211] = -104;
			data[212] = -78;
			data[213] = 72;
			data[214] = -32;
			data[215] = 46;
			data[216] = 13;
			data[217] = -109;
			data[218] = 35;
			data[219] = 5;
			data[220] = -74;
			data[221] = -92;
			data[222] = -82;
			data[223] = 71;
			data[224] = -96;
			data[225] = 127;
			data[226] = -69;
			data[227] = -81;
			data[228] = -33;
			data[229] = -28;
			data[230] = 87;
			data[231] = 126;
			data[232] = 58;
			data[233] = -127;
			data[234] = 110;
			data[235] = -11;
			data[236] = 102;
			data[237] = -106;
			data[238] = 3;
			data[239] = 55;
			data[240] = -16;
			data[241] = 47;
			data[242] = -116;
			data[243] = 127;
			data[244] = 47;
			data[245] = 52;
			data[246] = 77;
			data[247] = 13;
			data[248] = 43;
			data[249] = 52;
			data[250] = -121;
			data[251] = 96;
			data[252] = 21;
			data[253] = 5;
			data[254] = 88;
			data[255] = -88;
			data[256] = 1;
			data[257] = 66;
			data[258] = 105;
			data[259] = 74;
			data[260] = -66;
			data[261] = -55;
			data[262] = 40;
			data[263] = -98;
			data[264] = -102;
			data[265] = 33;
			data[266] = -39;
			data[267] = -107;
			data[268] = 6;
			data[269] = 55;
			data[270] = 23;
			data[271] = -70;
			data[272] = 16;
			data[273] = -49;
			data[274] = -40;
			data[275] = -22;
			data[276] = 79;
			data[277] = 84;
			data[278] = 32;
			data[279] = 7;
			data[280] = -54;
			data[281] = 17;
			data[282] = 38;
			data[283] = 5;
			data[284] = -10;
			data[285] = -26;
			data[286] = 98;
			data[287] = -55;
			data[288] = -54;
			data[289] = -65;
			data[290] = -120;
			data[291] = -17;
			data[292] = -57;
			data[293] = -92;
			data[294] = -48;
			data[295] = 62;
			data[296] = 98;
			data[297] = 65;
			data[298] = 86;
			data[299] = 53;
			data[300] = 18;
			data[301] = -42;
			data[302] = -78;
			data[303] = 119;
			data[304] = 59;
			data[305] = 111;
			data[306] = -72;
			data[307] = -65;
			data[308] = 97;
			data[309] = -12;
			data[310] = -128;
			data[311] = 14;
			data[312] = -45;
			data[313] = -79;
			data[314] = -122;
			data[315] = -27;
			data[316] = 124;
			data[317] = -122;
			data[318] = -62;
			data[319] = -57;
			data[320] = -128;
			data[321] = 95;
			data[322] = 104;
			data[323] = 119;
			data[324] = 63;
			data[325] = 9;
			data[326] = -13;
			data[327] = 29;
			data[328] = 27;
			data[329] = 36;
			data[330] = -9;
			data[331] = 16;
			data[332] = 59;
			data[333] = 53;
			data[334] = 83;
			data[335] = 88;
			data[336] = 17;
			data[337] = 82;
			data[338] = 89;
			data[339] = 90;
			data[340] = -55;
			data[341] = -39;
			data[342] = 35;
			data[343] = -19;
			data[344] = -53;
			data[345] = 20;
			data[346] = -89;
			data[347] = 64;
			data[348] = 73;
			data[349] = 38;
			data[350] = 34;
			data[351] = -57;
			data[352] = 13;
			data[353] = -1;
			data[354] = -56;
			data[355] = 47;
			data[356] = 5;
			data[357] = 100;
			data[358] = 16;
			data[359] = -4;
			data[360] = -73;
			data[361] = 1;
			data[362] = 22;
			data[363] = 117;
			data[364] = 64;
			data[365] = 22;
			data[366] = 114;
			data[367] = -73;
			data[368] = 21;
			data[369] = -81;
			data[370] = -8;
			data[371] = -1;
			data[372] = -52;
			data[373] = -76;
			data[374] = -64;
			data[375] = -53;
			data[376] = 80;
			data[377] = 113;
			data[378] = 70;
			data[379] = 34;
			data[380] = 13;
			data[381] = -58;
			data[382] = -126;
			data[383] = 106;
			data[384] = 40;
			data[385] = -97;
			data[386] = -88;
			data[387] = -76;
			data[388] = 84;
			data[389] = -124;
			data[390] = -16;
			data[391] = 27;
			data[392] = -92;
			data[393] = -95;
			data[394] = 118;
			data[395] = 21;
			data[396] = -104;
			data[397] = -74;
			data[398] = -105;
			data[399] = 20;
			data[400] = 85;
			data[401] = 14;
			data[402] = 101;
			data[403] = 30;
			data[404] = -49;
			data[405] = -44;
			data[406] = -88;
			data[407] = -80;
			data[408] = 74;
			data[409] = -111;
			data[410] = -98;
			data[411] = -12;
			data[412] = 118;
			data[413] = 102;
			data[414] = -22;
			data[415] = -41;
			data[416] = -32;
			data[417] = 63;
			data[418] = -16;
			data[419] = 73;
			data[420] = 31;
			data[421] = 36;
			data[422] = 88;
			data[423] = 93;
			data[424] = 122;
			data[425] = -63;
			data[426] = -18;
			data[427] = -111;
			data[428] = 38;
			data[429] = 86;
			data[430] = 58;
			data[431] = 30;
			data[432] = 48;
			data[433] = -17;
			data[434] = -64;
			data[435] = -28;
			data[436] = 111;
			data[437] = 116;
			data[438] = 8;
			data[439] = 104;
			data[440] = -86;
			data[441] = 49;
			data[442] = 62;
			data[443] = 76;
			data[444] = 22;
			data[445] = 6;
			data[446] = 74;
			data[447] = 79;
			data[449] = -33;
			data[450] = -21;
			data[451] = -119;
			data[452] = 99;
			data[453] = 68;
			data[454] = 48;
			data[455] = -40;
			data[456] = 127;
			data[457] = 97;
			data[458] = 54;
			data[459] = 83;
			data[460] = 98;
			data[461] = -10;
			data[462] = -110;
			data[463] = -99;
			data[464] = -53;
			data[465] = -113;
			data[466] = -104;
			data[467] = -90;
			data[468] = -78;
			data[469] = 71;
			data[470] = -32;
			data[471] = 46;
			data[472] = 3;
			data[473] = -108;
			data[474] = 48;
			data[475] = 5;
			data[476] = -74;
			data[477] = -71;
			data[478] = -25;
			data[479] = 20;
			data[480] = -96;
			data[481] = 127;
			data[482] = 75;
			data[483] = -23;
			data[485] = -28;
			data[486] = -112;
			data[487] = 120;
			data[488] = -82;
			data[489] = -127;
			data[490] = -106;
			data[491] = -13;
			data[492] = -45;
			data[493] = -106;
			data[494] = -14;
			data[495] = 61;
			data[496] = 122;
			data[497] = 47;
			data[498] = 120;
			data[499] = 70;
			data[500] = 18;
			data[501] = -23;
			data[502] = 64;
			data[503] = 78;
			data[504] = 99;
			data[505] = 52;
			data[506] = -118;
			data[507] = -91;
			data[508] = 86;
			data[509] = 89;
			data[510] = 71;
			data[511] = -70;
			data[512] = -64;
			data[513] = 31;
			data[514] = 43;
			data[515] = 73;
			data[516] = -95;
			data[517] = 4;
			data[518] = 112;
			data[519] = -104;
			data[520] = 3;
			data[521] = 33;
			data[522] = -10;
			data[523] = -109;
			data[524] = -66;
			data[525] = 54;
			data[526] = 82;
			data[527] = -35;
			data[528] = -97;
			data[529] = -49;
			data[530] = -40;
			data[531] = -26;
			data[532] = 114;
			data[533] = -124;
			data[534] = 32;
			data[535] = -18;
			data[536] = -61;
			data[537] = -44;
			data[538] = 117;
			data[539] = 69;
			data[540] = -10;
			data[541] = -7;
			data[542] = 39;
			data[543] = -39;
			data[544] = 96;
			data[545] = -31;
			data[546] = -3;
			data[547] = -87;
			data[548] = 106;
			data[549] = 106;
			data[550] = 95;
			data[551] = 62;
			data[552] = 109;
			data[553] = -125;
			data[554] = -7;
			data[555] = 80;
			data[556] = -90;
			data[557] = -42;
			data[558] = -12;
			data[559] = -9;
			data[560] = 117;
			data[561] = 46;
			data[562] = -72;
			data[563] = -6;
			data[564] = 46;
			data[565] = -12;
			data[566] = -128;
			data[567] = 14;
			data[568] = 42;
			data[569] = -75;
			data[570] = -60;
			data[571] = 36;
			data[572] = -106;
			data[573] = -122;
			data[574] = -58;
			data[575] = 104;
			data[577] = 95;
			data[578] = 104;
			data[579] = 75;
			data[580] = 2;
			data[581] = 75;
			data[582] = -80;
			data[583] = 94;
			data[584] = 94;
			data[585] = 78;
			data[586] = -74;
			data[587] = -43;
			data[588] = 66;
			data[589] = -56;
			data[590] = 18;
			data[591] = 23;
			data[592] = -48;
			data[593] = -23;
			data[594] = 24;
			data[595] = 31;
			data[596] = 115;
			data[597] = 118;
			data[598] = 96;
			data[599] = -82;
			data[600] = -114;
			data[601] = 115;
			data[602] = -26;
			data[603] = -123;
			data[604] = 50;
			data[605] = -121;
			data[606] = 34;
			data[607] = -57;
			data[608] = 36;
			data[609] = 3;
			data[610] = -56;
			data[611] = 47;
			data[612] = 35;
			data[613] = 9;
			data[614] = 16;
			data[615] = -2;
			data[616] = -66;
			data[617] = -60;
			data[618] = -66;
			data[619] = 117;
			data[620] = -26;
			data[621] = 10;
			data[622] = 55;
			data[623] = -50;
			data[624] = 112;
			data[625] = -81;
			data[626] = 15;
			data[627] = 9;
			data[628] = -81;
			data[629] = -76;
			data[630] = -60;
			data[631] = 98;
			data[632] = -81;
			data[633] = -80;
			data[634] = 59;
			data[635] = -28;
			data[636] = -111;
			data[637] = -127;
			data[638] = -57;
			data[639] = 35;
			data[640] = -123;
			data[641] = -34;
			data[642] = -107;
			data[643] = -50;
			data[644] = -62;
			data[645] = 69;
			data[646] = -73;
			data[647] = 87;
			data[648] = 26;
			data[649] = -95;
			data[650] = 79;
			data[651] = 29;
			data[652] = -122;
			data[653] = -74;
			data[654] = -38;
			data[655] = -92;
			data[656] = -112;
			data[657] = 79;
			data[658] = -96;
			data[659] = 111;
			data[660] = -49;
			data[661] = -44;
			data[662] = -88;
			data[663] = -102;
			data[664] = 74;
			data[665] = -111;
			data[666] = -102;
			data[667] = -43;
			data[668] = 118;
			data[669] = 102;
			data[670] = -30;
			data[671] = -41;
			data[672] = -32;
			data[673] = 63;
			data[674] = -12;
			data[675] = 41;
			data[676] = -54;
			data[677] = 36;
			data[678] = 80;
			data[679] = -70;
			data[680] = 60;
			data[681] = 61;
			data[682] = -42;
			data[683] = -75;
			data[684] = 44;
			data[685] = 20;
			data[686] = 99;
			data[687] = -9;
			data[688] = 48;
			data[689] = -11;
			data[690] = 122;
			data[691] = 108;
			data[692] = 111;
			data[693] = 116;
			data[694] = 10;
			data[695] = -52;
			data[696] = -8;
			data[697] = 49;
			data[698] = 6;
			data[699] = 109;
			data[700] = 31;
			data[701] = 6;
			data[702] = 66;
			data[703] = -81;
			data[704] = 56;
			data[705] = -33;
			data[706] = -24;
			data[707] = -9;
			data[708] = -58;
			data[709] = 68;
			data[710] = 48;
			data[711] = 38;
			data[712] = 44;
			data[713] = 97;
			data[714] = 54;
			data[715] = 93;
			data[716] = -41;
			data[717] = -10;
			data[718] = -110;
			data[719] = -97;
			data[720] = 122;
			data[721] = -113;
			data[722] = -104;
			data[723] = -89;
			data[724] = -32;
			data[725] = -108;
			data[726] = -32;
			data[727] = -42;
			data[728] = 12;
			data[729] = 81;
			data[730] = 102;
			data[731] = 13;
			data[732] = -77;
			data[733] = -90;
			data[734] = -94;
			data[735] = 79;
			data[736] = -89;
			data[737] = 127;
			data[738] = 72;
			data[739] = -105;
			data[740] = -93;
			data[741] = -28;
			data[742] = -112;
			data[743] = -122;
			data[744] = -57;
			data[745] = -127;
			data[746] = -106;
			data[747] = -3;
			data[748] = -124;
			data[749] = -106;
			data[750] = -14;
			data[751] = 63;
			data[752] = -34;
			data[753] = 47;
			data[754] = 120;
			data[755] = 71;
			data[756] = 78;
			data[757] = 52;
			data[758] = 64;
			data[759] = -74;
			data[760] = 111;
			data[761] = -15;
			data[762] = -58;
			data[763] = -84;
			data[764] = 17;
			data[765] = 1;
			data[766] = 2;
			data[767] = -25;
			data[768] = -8;
			data[769] = 60;
			data[770] = 40;
			data[771] = 15;
			data[772] = 7;
			data[773] = 32;
			data[774] = 112;
			data[775] = -98;
			data[776] = -110;
			data[777] = 74;
			data[778] = -10;
			data[779] = -107;
			data[780] = 14;
			data[781] = -34;
			data[782] = 82;
			data[783] = -41;
			data[784] = 42;
			data[785] = -111;
			data[786] = -108;
			data[787] = -33;
			data[788] = 79;
			data[789] = 94;
			data[790] = 102;
			data[791] = -69;
			data[792] = -54;
			data[793] = 17;
			data[794] = 24;
			data[795] = -121;
			data[796] = -122;
			data[797] = -26;
			data[798] = 98;
			data[799] = -115;
			data[800] = -90;
			data[801] = -16;
			data[802] = -120;
			data[803] = -17;
			data[804] = -25;
			data[805] = -103;
			data[806] = -48;
			data[807] = 62;
			data[808] = -14;
			data[809] = 40;
			data[810] = 86;
			data[811] = 53;
			data[812] = -89;
			data[813] = 52;
			data[814] = -78;
			data[815] = 119;
			data[816] = -80;
			data[817] = -87;
			data[818] = -72;
			data[819] = -65;
			data[820] = -17;
			data[821] = -114;
			data[822] = -128;
			data[823] = 14;
			data[824] = 42;
			data[825] = 3;
			data[826] = -122;
			data[827] = -27;
			data[828] = -106;
			data[829] = 13;
			data[830] = -62;
			data[831] = 39;
			data[832] = -121;
			data[833] = -96;
			data[834] = 104;
			data[835] = 79;
			data[836] = 60;
			data[837] = 65;
			data[838] = -80;
			data[839] = 94;
			data[840] = 93;
			data[841] = 35;
			data[842] = 25;
			data[843] = -43;
			data[844] = 70;
			data[845] = 119;
			data[846] = 87;
			data[847] = 123;
			data[848] = -48;
			data[849] = 15;
			data[850] = 26;
			data[851] = 37;
			data[852] = 15;
			data[853] = 20;
			data[854] = 102;
			data[855] = 78;
			data[856] = -118;
			data[857] = -47;
			data[858] = -28;
			data[859] = -72;
			data[860] = 54;
			data[861] = 38;
			data[862] = 39;
			data[863] = 17;
			data[864] = 32;
			data[865] = -1;
			data[866] = 53;
			data[867] = 106;
			data[868] = -79;
			data[869] = 100;
			data[870] = 16;
			data[871] = -6;
			data[872] = -4;
			data[873] = -123;
			data[874] = 22;
			data[875] = 117;
			data[876] = -29;
			data[877] = -58;
			data[878] = 114;
			data[879] = -73;
			data[880] = 75;
			data[881] = -14;
			data[882] = -106;
			data[883] = -1;
			data[884] = -81;
			data[885] = -65;
			data[886] = -121;
			data[887] = -111;
			data[888] = -81;
			data[889] = -80;
			data[890] = 59;
			data[891] = -28;
			data[892] = -111;
			data[893] = -127;
			data[894] = -57;
			data[895] = 33;
			data[896] = 64;
			data[897] = -97;
			data[898] = -88;
			data[899] = 92;
			data[900] = -62;
			data[901] = 69;
			data[902] = -73;
			data[903] = 81;
			data[904] = 95;
			data[905] = 96;
			data[906] = 11;
			data[907] = -84;
			data[908] = -122;
			data[909] = -74;
			data[910] = -46;
			data[911] = -6;
			data[912] = -112;
			data[913] = 79;
			data[914] = 88;
			data[915] = 25;
			data[916] = 52;
			data[917] = -44;
			data[918] = -96;
			data[919] = 111;
			data[920] = -39;
			data[921] = -111;
			data[922] = -90;
			data[923] = -58;
			data[924] = 48;
			data[925] = -7;
			data[926] = -30;
			data[927] = 7;
			data[928] = -25;
			data[929] = 97;
			data[930] = 107;
			data[931] = 42;
			data[932] = -34;
			data[933] = -23;
			data[934] = 19;
			data[935] = -3;
			data[936] = 59;
			data[937] = 4;
			data[938] = -103;
			data[939] = -75;
			data[940] = 38;
			data[941] = 87;
			data[942] = 119;
			data[943] = -113;
			data[944] = 48;
			data[945] = -17;
			data[946] = 59;
			data[947] = 122;
			data[948] = -91;
			data[949] = 116;
			data[951] = -116;
			data[952] = 95;
			data[953] = 49;
			data[954] = 6;
			data[955] = 103;
			data[956] = -27;
			data[957] = 6;
			data[958] = 66;
			data[959] = -88;
			data[960] = 34;
			data[961] = -33;
			data[962] = -24;
			data[963] = -54;
			data[964] = -126;
			data[965] = -14;
			data[966] = 119;
			data[967] = -111;
			data[968] = -97;
			data[969] = -96;
			data[970] = 75;
			data[971] = -108;
			data[972] = -127;
			data[973] = -70;
			data[974] = -110;
			data[975] = -105;
			data[976] = 84;
			data[977] = 5;
			data[978] = -104;
			data[979] = -97;
			data[980] = -16;
			data[981] = -40;
			data[982] = -89;
			data[983] = 97;
			data[984] = 79;
			data[985] = -112;
			data[986] = 27;
			data[987] = -60;
			data[988] = -15;
			data[989] = -41;
			data[990] = -94;
			data[991] = 71;
			data[992] = -101;
			data[993] = 34;
			data[994] = 57;
			data[995] = -81;
			data[996] = -33;
			data[997] = -17;
			data[998] = -41;
			data[999] = 29;
			data[1000] = 58;
			data[1001] = -127;
			data[1002] = -81;
			data[1003] = -31;
			data[1004] = 102;
			data[1005] = -106;
			data[1006] = -5;
			data[1007] = -27;
			data[1008] = -16;
			data[1009] = 47;
			data[1010] = -127;
			data[1011] = 57;
			data[1012] = -10;
			data[1013] = 52;
			data[1014] = 64;
			data[1015] = 73;
			data[1016] = 47;
			data[1017] = 116;
			data[1018] = -69;
			data[1019] = 100;
			data[1020] = 17;
			data[1021] = 1;
			data[1022] = 71;
			data[1023] = -92;
			data[1024] = 5;
			data[1025] = 81;
			data[1026] = 40;
			data[1027] = 15;
			data[1028] = 7;
			data[1029] = 79;
			data[1030] = 112;
			data[1031] = -98;
			data[1032] = -110;
			data[1033] = -127;
			data[1034] = -10;
			data[1035] = -107;
			data[1036] = 15;
			data[1037] = -56;
			data[1038] = 82;
			data[1039] = -41;
			data[1040] = 47;
			data[1041] = 20;
			data[1042] = -40;
			data[1043] = -33;
			data[1044] = 52;
			data[1045] = -102;
			data[1046] = -97;
			data[1047] = -18;
			data[1048] = -54;
			data[1049] = 17;
			data[1050] = -59;
			data[1051] = 69;
			data[1052] = -10;
			data[1053] = -26;
			data[1054] = 36;
			data[1055] = 10;
			data[1056] = 96;
			data[1057] = -65;
			data[1058] = -117;
			data[1059] = 120;
			data[1060] = -97;
			data[1061] = -92;
			data[1062] = -47;
			data[1063] = 124;
			data[1064] = 119;
			data[1065] = 65;
			data[1066] = 86;
			data[1067] = 54;
			data[1068] = -31;
			data[1069] = -70;
			data[1070] = -78;
			data[1071] = 119;
			data[1072] = -73;
			data[1073] = 50;
			data[1074] = -10;
			data[1075] = -65;
			data[1076] = -17;
			data[1077] = -6;
			data[1078] = -68;
			data[1079] = 14;
			data[1080] = 42;
			data[1081] = -77;
			data[1082] = 83;
			data[1083] = -27;
			data[1084] = -106;
			data[1085] = -123;
			data[1086] = 60;
			data[1087] = 39;
			data[1088] = -128;
			data[1089] = 66;
			data[1090] = 85;
			data[1091] = -11;
			data[1092] = 63;
			data[1093] = -60;
			data[1094] = -76;
			data[1095] = -51;
			data[1096] = 90;
			data[1097] = -31;
			data[1098] = -119;
			data[1099] = -108;
			data[1100] = 70;
			data[1101] = 118;
			data[1102] = 25;
			data[1103] = 88;
			data[1104] = 105;
			data[1105] = 15;
			data[1106] = 24;
			data[1107] = 36;
			data[1108] = 50;
			data[1109] = -74;
			data[1110] = 96;
			data[1111] = -82;
			data[1112] = -125;
			data[1113] = -63;
			data[1114] = -26;
			data[1115] = -123;
			data[1116] = 61;
			data[1117] = -36;
			data[1118] = 34;
			data[1119] = -57;
			data[1120] = 25;
			data[1121] = -95;
			data[1122] = -107;
			data[1123] = 47;
			data[1124] = 95;
			data[1125] = 109;
			data[1126] = 86;
			data[1127] = -79;
			data[1128] = -70;
			data[1129] = 1;
			data[1130] = 46;
			data[1131] = 44;
			data[1132] = -26;
			data[1133] = 22;
			data[1134] = 125;
			data[1135] = 86;
			data[1136] = 112;
			data[1137] = -81;
			data[1138] = 3;
			data[1139] = 50;
			data[1140] = -81;
			data[1141] = -76;
			data[1142] = -55;
			data[1143] = -116;
			data[1144] = -110;
			data[1145] = 113;
			data[1146] = 70;
			data[1147] = 37;
			data[1148] = -112;
			data[1149] = 85;
			data[1150] = -126;
			data[1151] = 103;
			data[1152] = 71;
			data[1153] = -63;
			data[1154] = -3;
			data[1155] = -113;
			data[1156] = -1;
			data[1157] = -117;
			data[1158] = -74;
			data[1159] = 64;
			data[1160] = 26;
			data[1161] = -95;
			data[1162] = 117;
			data[1163] = -41;
			data[1164] = -9;
			data[1165] = -74;
			data[1166] = -46;
			data[1167] = 86;
			data[1168] = 86;
			data[1169] = 3;
			data[1170] = 88;
			data[1171] = 95;
			data[1172] = -52;
			data[1173] = 26;
			data[1174] = -5;
			data[1175] = 110;
			data[1176] = 74;
			data[1177] = -110;
			data[1178] = -28;
			data[1179] = 127;
			data[1180] = 118;
			data[1181] = 102;
			data[1182] = -30;
			data[1183] = 73;
			data[1184] = 84;
			data[1185] = 63;
			data[1186] = 8;
			data[1187] = 107;
			data[1188] = 34;
			data[1189] = -103;
			data[1190] = 80;
			data[1191] = -66;
			data[1192] = 126;
			data[1193] = 4;
			data[1194] = 121;
			data[1195] = -75;
			data[1196] = 38;
			data[1197] = 74;
			data[1198] = 119;
			data[1199] = -100;
			data[1200] = 48;
			data[1201] = -17;
			data[1202] = -60;
			data[1203] = 122;
			data[1204] = -76;
			data[1205] = 116;
			data[1207] = -117;
			data[1208] = 73;
			data[1209] = 49;
			data[1210] = 6;
			data[1211] = 98;
			data[1212] = -11;
			data[1213] = 6;
			data[1214] = 66;
			data[1215] = -86;
			data[1216] = 37;
			data[1217] = -33;
			data[1218] = -24;
			data[1219] = -12;
			data[1220] = -36;
			data[1221] = 68;
			data[1222] = 48;
			data[1223] = -37;
			data[1224] = -100;
			data[1225] = -7;
			data[1226] = 54;
			data[1227] = 85;
			data[1228] = -61;
			data[1229] = -76;
			data[1230] = 28;
			data[1231] = -105;
			data[1232] = 80;
			data[1233] = -108;
			data[1234] = -38;
			data[1235] = 45;
			data[1236] = -113;
			data[1237] = -108;
			data[1238] = -27;
			data[1239] = 108;
			data[1240] = 122;
			data[1241] = 81;
			data[1242] = 102;
			data[1243] = 2;
			data[1244] = -16;
			data[1245] = -57;
			data[1246] = -94;
			data[1247] = 71;
			data[1248] = -101;
			data[1249] = 33;
			data[1250] = 41;
			data[1251] = -81;
			data[1252] = -33;
			data[1253] = -17;
			data[1254] = -42;
			data[1255] = 25;
			data[1256] = 58;
			data[1257] = -127;
			data[1258] = -87;
			data[1259] = 55;
			data[1260] = 3;
			data[1261] = -106;
			data[1262] = -14;
			data[1263] = 61;
			data[1264] = -89;
			data[1265] = 47;
			data[1266] = 120;
			data[1267] = 69;
			data[1268] = 96;
			data[1269] = 52;
			data[1270] = 64;
			data[1271] = 72;
			data[1272] = -65;
			data[1273] = -15;
			data[1274] = -58;
			data[1275] = -93;
			data[1276] = -87;
			data[1277] = 70;
			data[1278] = 2;
			data[1279] = -19;
			data[1280] = -125;
			data[1281] = 31;
			data[1282] = 40;
			data[1283] = 53;
			data[1284] = -61;
			data[1285] = 4;
			data[1286] = 112;
			data[1287] = -103;
			data[1288] = -36;
			data[1289] = -21;
			data[1290] = -10;
			data[1291] = -107;
			data[1292] = 13;
			data[1293] = 117;
			data[1294] = 40;
			data[1295] = -41;
			data[1296] = 16;
			data[1297] = -41;
			data[1298] = 107;
			data[1299] = -33;
			data[1300] = 79;
			data[1301] = 92;
			data[1302] = -52;
			data[1303] = -18;
			data[1304] = -54;
			data[1305] = 10;
			data[1306] = 100;
			data[1307] = -48;
			data[1308] = -10;
			data[1309] = -26;
			data[1310] = 109;
			data[1311] = -56;
			data[1312] = -55;
			data[1313] = -65;
			data[1314] = -120;
			data[1315] = -48;
			data[1316] = -94;
			data[1317] = 3;
			data[1318] = -48;
			data[1319] = 62;
			data[1320] = -11;
			data[1321] = -124;
			data[1322] = -13;
			data[1323] = 53;
			data[1324] = -90;
			data[1325] = -49;
			data[1326] = -9;
			data[1327] = 18;
			data[1328] = -80;
			data[1329] = 111;
			data[1330] = 67;
			data[1331] = -6;
			data[1332] = 9;
			data[1333] = -12;
			data[1334] = -128;
			data[1335] = 15;
			data[1336] = 108;
			data[1337] = 74;
			data[1338] = -122;
			data[1339] = -27;
			data[1340] = -100;
			data[1341] = -60;
			data[1342] = -69;
			data[1343] = 39;
			data[1344] = -128;
			data[1345] = 69;
			data[1346] = 42;
			data[1347] = -25;
			data[1348] = 63;
			data[1349] = -60;
			data[1350] = -70;
			data[1351] = 28;
			data[1352] = 37;
			data[1353] = -31;
			data[1354] = -74;
			data[1355] = -45;
			data[1357] = 28;
			data[1358] = 18;
			data[1359] = 23;
			data[1360] = -22;
			data[1361] = 81;
			data[1362] = 125;
			data[1363] = 31;
			data[1364] = 15;
			data[1365] = 27;
			data[1366] = 38;
			data[1367] = -12;
			data[1368] = -118;
			data[1369] = -47;
			data[1370] = -40;
			data[1371] = 71;
			data[1372] = -96;
			data[1373] = 38;
			data[1374] = 34;
			data[1375] = -51;
			data[1376] = -26;
			data[1377] = 82;
			data[1378] = -56;
			data[1379] = 47;
			data[1380] = 33;
			data[1381] = -86;
			data[1382] = -92;
			data[1383] = -2;
			data[1384] = -70;
			data[1385] = 7;
			data[1386] = 84;
			data[1387] = -30;
			data[1388] = -26;
			data[1389] = 22;
			data[1390] = 120;
			data[1391] = -7;
			data[1392] = -38;
			data[1393] = -81;
			data[1394] = -8;
			data[1395] = -59;
			data[1396] = 109;
			data[1397] = 7;
			data[1398] = -64;
			data[1399] = -50;
			data[1400] = -32;
			data[1401] = -77;
			data[1402] = -16;
			data[1403] = 37;
			data[1404] = -42;
			data[1405] = -40;
			data[1406] = -60;
			data[1407] = 20;
			data[1408] = 64;
			data[1409] = -97;
			data[1410] = 86;
			data[1411] = -55;
			data[1412] = 15;
			data[1413] = -124;
			data[1414] = -16;
			data[1415] = 24;
			data[1416] = 92;
			data[1417] = 50;
			data[1418] = 118;
			data[1419] = 21;
			data[1420] = -122;
			data[1421] = 74;
			data[1422] = -46;
			data[1423] = 87;
			data[1424] = -112;
			data[1425] = -66;
			data[1426] = 88;
			data[1427] = 95;
			data[1428] = -49;
			data[1429] = 26;
			data[1430] = 11;
			data[1431] = 110;
			data[1432] = 74;
			data[1433] = -111;
			data[1434] = 70;
			data[1435] = -59;
			data[1436] = 118;
			data[1437] = 102;
			data[1438] = -92;
			data[1439] = 109;
			data[1440] = -32;
			data[1441] = 63;
			data[1442] = 8;
			data[1443] = 42;
			data[1444] = -25;
			data[1445] = 36;
			data[1446] = 80;
			data[1447] = -66;
			data[1448] = 63;
			data[1449] = 88;
			data[1450] = -42;
			data[1451] = -75;
			data[1452] = 38;
			data[1453] = 21;
			data[1454] = -72;
			data[1455] = -9;
			data[1456] = 48;
			data[1457] = -17;
			data[1458] = 5;
			data[1459] = -127;
			data[1460] = 111;
			data[1461] = 116;
			data[1463] = 62;
			data[1464] = -86;
			data[1465] = 49;
			data[1466] = 6;
			data[1467] = 13;
			data[1468] = 22;
			data[1469] = 6;
			data[1470] = 70;
			data[1471] = -89;
			data[1473] = -33;
			data[1474] = -22;
			data[1475] = -49;
			data[1476] = -65;
			data[1477] = 68;
			data[1478] = 48;
			data[1479] = 11;
			data[1480] = -38;
			data[1481] = 97;
			data[1482] = 54;
			data[1483] = 32;
			data[1484] = -58;
			data[1485] = -10;
			data[1486] = -110;
			data[1487] = 42;
			data[1488] = 80;
			data[1489] = -113;
			data[1490] = -104;
			data[1491] = -39;
			data[1492] = 122;
			data[1493] = -108;
			data[1494] = -32;
			data[1495] = 46;
			data[1496] = -73;
			data[1497] = 81;
			data[1498] = 102;
			data[1499] = 5;
			data[1500] = -16;
			data[1501] = 54;
			data[1502] = -94;
			data[1503] = 71;
			data[1504] = -96;
			data[1505] = 74;
			data[1506] = 72;
			data[1507] = -81;
			data[1508] = -82;
			data[1509] = 42;
			data[1510] = 48;
			data[1511] = 126;
			data[1512] = 58;
			data[1513] = -122;
			data[1514] = -21;
			data[1515] = 105;
			data[1516] = 102;
			data[1517] = -106;
			data[1518] = -12;
			data[1519] = -113;
			data[1520] = -16;
			data[1521] = 47;
			data[1522] = -115;
			data[1523] = 57;
			data[1524] = -25;
			data[1525] = 52;
			data[1526] = 64;
			data[1527] = 78;
			data[1528] = -72;
			data[1529] = -15;
			data[1530] = -58;
			data[1531] = -91;
			data[1532] = -89;
			data[1533] = 5;
			data[1534] = 67;
			data[1535] = -88;
			data[1536] = 1;
			data[1537] = 66;
			data[1538] = 105;
			data[1539] = 74;
			data[1540] = -78;
			data[1541] = 4;
			data[1542] = 112;
			data[1543] = -98;
			data[1544] = 75;
			data[1545] = 33;
			data[1546] = -10;
			data[1547] = -107;
			data[1548] = -32;
			data[1549] = 54;
			data[1550] = 82;
			data[1551] = -41;
			data[1552] = 53;
			data[1553] = -49;
			data[1554] = -40;
			data[1555] = -33;
			data[1556] = 46;
			data[1557] = 84;
			data[1558] = 32;
			data[1559] = -18;
			data[1560] = 54;
			data[1561] = 17;
			data[1562] = 38;
			data[1563] = 69;
			data[1564] = -79;
			data[1565] = -84;
			data[1566] = 103;
			data[1567] = 82;

			encodedConstants = decodeString40(data);
		}
	}

    public static RecordTable getTemplate(int index) {
        if (guard != guard) {}
        try {
            if (index == 0) {
                return GameState.recordTables[constants[75]];
            } else {
                return GameState.recordTables[constants[13]];
            }
        } catch (Exception e) {
            return null;
        }
    }
    private Metrics[] getSprites() {
        if (guard != guard) {}
        if (currentAnim == null) {
            return null;
        }
        if (mode == 0) {
            return currentAnim.primary;
        } else {
            return currentAnim.secondary;
        }
    }
    /**
     * 构造属性数组。
     */
    private int[] buildOffsets() {
        if (guard != guard) {}
        int[] offsets = null;
        if (active2 && (buildingRefs[constants[4]].def.id == constants[58]) && (buildingRefs[constants[4]].priority >= constants[15])) {
            offsets = new int[constants[15]];
            offsets[constants[0]] = constants[88];
            offsets[constants[3]] = constants[89];
            offsets[constants[13]] = constants[90];
        }
        return offsets;
    }
    public final void render(ScaledGraphics g, int drawX, int drawY) {
        if (guard != guard) {}
        boolean mirror = constants[3] != 0;
        AnimData anim = getAnimation(actionCode2, mirror);
        if (anim == null || !anim.loaded) {
            return;
        }
        // 每隔固定帧数推进一次动画帧
        if ((MainCanvas.frameCounter % constants[17]) == 0) {
            int slotCount = anim.frames.size() / anim.layers.length;
            if (slotCount == 0) {
                slotCount = constants[3];
            }
            spriteStep2 = (byte) ((spriteStep2 + constants[3]) % slotCount);
        }
        anim.drawBack(g, drawX, drawY, levelOffset(anim.sequence[frameIndex9]), constants[13]);
        anim.drawFront(g, drawX, drawY, levelOffset(anim.sequence[frameIndex9]), constants[13]);
    }

    private int getLayerOffsetY() {
        if (guard != guard) {}
        AnimData anim;
        if (actionCode2 >= 0 && (anim = getAnimation(actionCode2, constants[3] != 0)) != null && anim.loaded) {
            int idx = computeSpriteByte();
            int w = anim.dropSteps[idx];
            return anim.baseDropY + w;
        }
        if (!flying) {
            if (active2 || visible2) {
                return constants[53];
            }
            return constants[0];
        }
        return constants[53];
    }

    // The members below are called by the merged sections but held by none of them (no copy holds
    // them either); they are written from their callers.

    // Element of the weapon, which picks the burst its trail leaves (Unit.2's getElement). GUESS: the
    // value of the weapon's element option, as the merge had inlined it; no piece shows the body.
    private int getElement() {
        return buildingRefs[constants[4]].getBonus();
    }

    // Item type of the health potion, as the automatic health potion tests it, for GameState.useHpPotion.
    public static int getHpPotionType() {
        return constants[8];
    }

    // Another player's unit that walks into a wall stops there and drops its walk target.
    private void finishMove() {
        this.velocityX = constants[0];
        this.moveTarget = null;
    }

    // Uses the selected map object once the unit stands within its range.
    private void updateInteraction() {
        MapObject obj = this.selectedObject;
        if (obj != null && TrigTables.abs(this.posX - obj.posX) < obj.getRangeX()
                && TrigTables.abs(this.posY - obj.posY) < obj.getRangeY()) {
            this.selectedObject = null;
            PacketSender.getInstance().sendRequestOpen();
        }
    }

    // Frame of the slotV layer: the step of the current action in the layer's own cycle.
    private int getSlotFrame() {
        return this.actionCode + this.cycleG * constants[42];
    }

    // A frozen unit cannot walk.
    private boolean isImmobilized() {
        return this.frozen;
    }

    // The weapon carries the option that makes its trail glow.
    private boolean hasGlowTrail() {
        return this.buildingRefs[constants[4]] != null && this.buildingRefs[constants[4]].hasEffect();
    }

    // Health bar colour: green above half of the maximum, red below.
    private int getHpColor() {
        return this.currentHits * 2 > this.maxHp ? 0x00C000 : 0xC00000;
    }
}
