package gamePackage;

import java.io.ByteArrayInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
* 游戏主画布类
*/
public final class GameCanvas extends Canvas implements GameInputHandler, Runnable {
    private static GameCanvas instance;
    private static int loadStep;
    private static int frameTick;
    private int selectedStage;
    private int[] headXOffsets;
    private int[] bodyXOffsets;
    private int[] atkValues;
    private int[] armXOffsets;
    private int[] stepMarks;
    private int[] frameSlots;
    private int[] cellTypes;
    private int[] animFrameIndices;

    private static int currentLevel = 1;

    private static Random random = new Random();

    private boolean easyMode;

    /**
     * 默认字体
     */
    public static Font font = Font.getFont(0, 0, 8);

    public static short lineHeight;

    private static Graphics graphics;

    private static int keyState;

    private static int flagBits;

    private static int keyHeld;

    private static int keyClearPending;

    private static int frameCounter;

    private static boolean keysLocked;

    private static boolean bgmBusy;

    private Image[] backgroundFrames;

    private Image[] bannerFrames;

    private Image[] bkImages;

    private Image[] characterFrames;

    private Image[] bombImages;

    private Image background;

    private Image[] centerImages;

    private boolean attacking;

    private Image[] cursorFrames;

    private Image[] explosionFrames;

    private Image[] accessoryImages;

    private Image[] bannerImages;

    private Image[] iconImages;

    private Image bombImage;

    private Image[] arrowFrames;

    private Image[] frameImages;

    private Image ammoImage;

    private Image carImage;

    private Image background2;

    private Image[] buttonImages;

    private Image[] numberImages;

    private Image coinImage;

    private Image gemImage;

    private static Image attackProImage;

    /**
     * The array has three slots, but each element stays null until an image is stored in it.
     */
    private static Image[] avatarImages = new Image[3];

    /**
     * The array has two slots, each null until filled.
     */
    private static Image[] buttonImages2 = new Image[2];

    private static Image splashImage;

    private static Image chuiziImage;

    private Image splashImage2;

    private Image warningImage;

    private Image slotFrame;

    private Image hookImage;

    private Image arrowImage;

    private Image[] bgImages;

    private Image pointerImage;

    private Image boardImage;

    private Image[] altImages;

    private static boolean loadingDone = false;

    private static boolean bonusActive = false;

    private static boolean firstRun = true;

    private static byte menuCommand;

    private static Image failImage;

    private static long currentTime;

    private static long lastTickMillis;

    /**
     * Holds one entry per index 0 to 9, filled in the static block below; a larger index throws.
     */
    private static long[] timeLimits;

    private String[] menuItems;

    private int[] itemPrices;

    private int[] itemCounts;

    private static int frameCounter2;

    private byte[] levelOrder;

    private static int bonusTimer;

    private byte[] unlockFlags;

    private byte[] byteLevels;

    private boolean dirtyFlag;

    private short[] levelIds;

    private int posX;

    private int hairIndex;

    private int shoeIndex;

    private int hatIndex;

    private static int loadProgress;

    /**
     * The rows have different lengths (8, 14, 5, 8, 4, 4, 4), so loops over a row must use that
     * row's own length.
     */
    private static int[][] levelTables;

    private static int[] currentTable;

    private static int selectedItem;

    private static int itemCount;

    private long frameStart;

    private static int loadStage;

    private static byte diffLevel;

    private static boolean textDone;

    private static boolean musicEnabled;

    private static byte inputMode;

    private static boolean flashing;

    private static boolean paused;

    private static ByteArrayInputStream midiStream;

    private static Player bgmPlayer;

    /**
     * The entries are standard MMAPI content types: tone sequence, MIDI and WAV.
     */
    private static String[] mimeTypes;

    /**
     * Entries come in pairs, so an index into this array is not an index into a flat list of
     * sizes.
     */
    private static int[] trackSizes;

    private static byte[] midiData;

    /**
     * This byte indexes mimeTypes, so it must stay between 0 and 2.
     */
    private static byte mimeIndex;

    private Image[] effectImages;

    private Image lanternImage;

    private Image createRoleImage;

    private Image[] playerImages;

    private Image[] headImages;

    private Image[] pickupImages;

    private Image helmetImage;

    private Image[] modeImages;

    private Image knifeImage;

    private Image[] ballImages;

    private Image shieldImage;

    private Image isaskImage;

    private Image cursorImage;

    private static Image selRoleImage;

    private static Image bagImage;

    private static Image selectPointer;

    private static Image backImage;

    private Image coinsImage;

    private Image bannerImage;

    private Image[] pointerImages;

    private Image[] mapTextImages;

    private static Image ropeTipImage;

    private Image statsImage;

    private static int screenState;

    /**
     * Because the field is final, every constructor must assign it exactly once, and it cannot
     * change afterwards.
     */
    private final int exitState;

    private byte fadeTimer;

    private Thread gameThread;

    private int menuChoice;

    private boolean autoMode;

    private boolean introShown;

    private int panelWidth;

    private int panelHeight;

    private int dialogX;

    private int dialogY;

    private int canvasHeight;

    private int canvasWidth;

    private boolean animationDone;

    private boolean dialogClosed;

    private int cursorPos;

    private int cursorX;

    private int centerX;

    private int centerY;

    private int footerY;

    private boolean stepFinished;

    private Image backBuffer;

    private int levelIndex;

    private int fadeStep;

    private int subState;

    private static int pointerX;

    private static int lastInput;

    private boolean hidden;

    private int cursorX2;

    private static boolean skipIntro;

    private int baseX;

    private int animTimer;

    private int frameDelay;

    private int[] speedTable2;

    private int[] delays;

    private int[][] grid;

    private int activeSlot;

    private static int resultBonus;

    private static int rowOffset;

    private static int bonusPoints;

    private static int attackCountB;

    private static int coinCount;

    private Image comboImage;

    private int bossHealth;

    private int bossTarget;

    private boolean bossActive;

    private int ballX;

    private int levelTimer;

    private int resetCounter;

    private int[] actions;

    private int score;

    private int highScore;

    private int attackCooldown;

    private int combo;

    private int bonus;

    private boolean attackActive;

    private boolean fromGame;

    private static int comboCount;

    private Image cachedImage;

    private Image lastImage;

    private Random random2;

    private Image moreImage;

    private int animFrame;

    private int lanternStep;

    private int lanternX;

    private int lanternY;

    private int fallSpeed;

    private int lanternY2;

    private int introStep;

    private int baseY;

    private int playerY;

    private int targetX;

    private int splashTimer;

    private int slideOffset;

    private String[] menuLabels;

    private int animationTick;

    private boolean isWarriorClass;

    private boolean step2Active;

    private boolean step3Active;

    private boolean isMageClass;

    private boolean step5Active;

    private boolean step6Active;

    private boolean isArcherClass;

    private boolean step8Active;

    private boolean step9Active;

    private boolean busy;

    private int phase;

    private int selectedSlot;

    private boolean leftSelected;

    private boolean dirty;

    private int lives;

    private boolean[] roleUnlocked;

    private String[] rowLabels;

    private String option1Text;

    private String option2Text;

    private String rowTitle;

    private int clipX;

    private int clipY;

    private int menuIndex;

    private int animOffset;

    private int screenIndex;

    private int hintIndex;

    private int sceneIndex;

    private int dialogState;

    private int songIndex;

    private boolean pauseBlocked;

    private int hitCount;

    private int flashTimer;

    private int frameIndex;

    private int lastPick;

    private boolean[] achieved;

    private static boolean bonusMode;

    private int[] menuValues;

    private int dropCount;

    private int defaultStage;

    private int trackX;

    private int panelY;

    private int difficulty;

    private boolean rightPending;

    private boolean leftPending;

    private static int cycleCounter;

    private int chainLength;

    private int bestStartScore;

    private int bestContinueScore;

    private int bestAllScore;

    private int bestStreak;

    private static int[] tierScores;

    private static int[] soundBuffer;

    private int shakeTimer;

    private int fadeLevel;

    private int introTimer;

    private int[] comboSteps;

    private String[] itemLabels;

    private int itemRow;

    private int itemScroll;

    private byte[] unlockFlags2;

    private int buyIndex;

    private int animTick;

    private int priceStep;

    private int maxPrice;

    private static int[] ratingValues;

    private static int bonusA;

    private static int level;

    private static int bonusC;

    private static int[] hpValues;

    private static int purchaseSlot;

    private static int menuCursor;

    private int levelIndex2;

    private int[] levelStats;

    private int stageIndex;

    private int pendingEvents;

    private int activeIndex;

    private int[] frameTimers;

    private int laneIndex;

    private static int levelMode;

    private static boolean gameOver;

    private int laneTimer;

    private boolean gameStarted;

    private static long frameBudget;

    private static int defaultSpeed;

    private static int[] delayTimers;

    private static int energy;

    private int bonusPoints2;

    private int[] trackStarts;

    private int[] trackEnds;

    private int[] trackSpeeds;

    private int topY;

    private int baseY2;

    private int jumpHeight;

    private int landingY;

    private int hitTimer;

    private int spawnDelay;

    private int attackType;

    private byte dirty2;

    private int eyeOffset;

    private int mouthOffset;

    private int noseOffset;

    private int browOffset;

    private int earOffset;

    private int chinOffset;

    private int hairOffset;

    private int hatOffset;

    private int flashX;

    private int flashY;

    private int glowTimer;

    private int[] slotOffsets;

    private boolean[] partFlags;

    private boolean keyConsumed;

    private int waveIndex;

    private static int waveCount;

    private static int helpPageCount;

    private static int unlockCount;

    private int partTimer;

    private static int currentSong;

    private String currentMusic;

    private static int kills;

    private static int deaths;

    private int buttonLeft;

    private int buttonRight;

    private boolean[] dialogFlags;

    private int dialogIndex;

    private int dialogTimer;

    private boolean exitPrompt;

    private int exitIndex;

    private int animFrame2;

    private Image exitImage;

    private Image keyRightIcon;

    private Image channelImage;

    private Image closeImage;

    private int ballOffsetA;

    private int ballOffsetC;

    private int ballOffsetB;

    private int ballOffsetD;

    private boolean ballMovingA;

    private boolean ballMovingB;

    private boolean ballMovingC;

    private boolean ballMovingD;

    private int drawTick;

    private int gaugeMax;

    private Image exitDialogImage;

    private String exitPrompt2;

    private String exitConfirmLabel;

    private int exitStep;

    private int animFrame3;

    private int effectX;

    private int effectY;

    private static int[] gaugeLevels;

    private int[] gaugeSteps;

    private int[] speedTable;

    private static int baseY3;

    private static int maxCount;

    private int[][] actionTable;

    private static int creditsTick;

    private static Image introImageA;

    private static Image introImageB;

    private int actionIndex;

    private boolean creditsRunning;

    private static Image introLogo;

    private static Image askImage;

    private static Image backgroundImage;

    /**
     * The array has six slots, each null until an intro frame is stored.
     */
    private static Image[] introFrames = new Image[6];

    /**
     * 屏幕宽度
     */
    private static int screenWidth = 240;

    /**
     * 屏幕高度
     */
    private static int screenHeight = 320;

    /**
     * Java runs this block once, when the class loads. It runs in textual order after the static
     * initializers written above it (font, random, currentLevel and the preallocated image
     * arrays), so any value set here overrides those.
     */
    static
    {
        // 未使用的常量表
        byte[] unusedSteps = {1, 4, 6, 8, 10};
        // There are ten limits, one for each index 0 to 9. They are stored as long so they can be
        // compared with long tick values without a cast.
        timeLimits = (new long[]{80000L, 76000L, 80000L, 77000L, 80000L, 80000L, 82000L, 82000L, 76000L, 80000L});
        // Static fields already start at 0, false or null. The zero assignments here restate those
        // defaults, and they would overwrite any initializer written on a declaration above.
        frameCounter2 = 0;
        bonusTimer = 0;
        // Several values repeat across rows (39 starts most rows, and 35 and 36 close several), so
        // a change to one value may need to be made in more than one row. Row 1 is the longest,
        // with 14 entries.
        levelTables = (new int[][]{{39, 1, 2, 3, 4, 5, 39, 36}, {39, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 35, 36},
                {3, 19, 21, 35, 36}, {39, 1, 2, 3, 4, 5, 35, 36}, {39, 26, 28, 27}, {39, 32, 34, 33}, {39, 29, 31, 30}});
        musicEnabled = false;
        flashing = true;
        // The order matters because mimeIndex selects the type by position: 0 is tone sequence, 1
        // is MIDI, 2 is WAV.
        mimeTypes = (new String[]{"audio/x-tone-seq", "audio/midi", "audio/x-wav"});
        // There are 22 entries, read as 11 pairs. Every second entry is 1, and the even positions
        // 0, 2, ... 20 hold the larger values. Inserting a single value would shift every later
        // pair.
        trackSizes = (new int[]{16161, 1, 4511, 1, 7129, 1, 7130, 1, 14115, 1, 9487, 1, 14810, 1, 6221, 1, 7846, 1, 12771, 1, 55745,
                1});
        // The screen state starts at 6, not 0.
        screenState = 6;
        pointerX = 0;
        lastInput = 0;
        skipIntro = false;
        resultBonus = 0;
        rowOffset = 0;
        bonusPoints = 0;
        attackCountB = 0;
        coinCount = 0;
        comboCount = 0;
        cycleCounter = 0;
        // There are three tiers, matching the three-slot gaugeLevels and avatarImages.
        tierScores = (new int[]{0, 0, 0});
        int[] unusedOffsets = {0, 49, 0};
        // soundBuffer, ratingValues, hpValues and delayTimers all have length 4, so an index from
        // 0 to 3 works for each of them.
        soundBuffer = (new int[]{0, 0, 0, 0});
        int[] unusedZeros = {0, 0, 0};
        ratingValues = (new int[]{0, 0, 0, 0});
        // bonusA, level and bonusC start at 1, not 0. level is a separate field from currentLevel,
        // even though both start at 1.
        bonusA = 1;
        level = 1;
        bonusC = 1;
        hpValues = (new int[]{100, 100, 100, 100});
        purchaseSlot = 0;
        menuCursor = 0;
        int[] unusedRange = {0, 25, 4};
        // defaultSpeed must be assigned before the next line, which reads it.
        defaultSpeed = 1000;
        // Each slot gets 1000 / 2 = 500. The division is integer division, so an odd defaultSpeed
        // rounds down; 999 would give 499. The values are copied at this point, so changing
        // defaultSpeed later does not update these timers.
        delayTimers = (new int[]{defaultSpeed / 2, defaultSpeed / 2, defaultSpeed / 2, defaultSpeed / 2});
        helpPageCount = 4;
        int[] unusedIndices = {0, 1, 2, 3, 4};
        // -1 can never be an array index, so any real song index compares as different on first
        // use.
        currentSong = -1;
        kills = 0;
        // Each of the three gauges starts at the same value.
        gaugeLevels = (new int[]{80, 80, 80});
        baseY3 = 72;
        maxCount = 40;
        creditsTick = 0;
        introImageA = null;
        introImageB = null;
        backgroundImage = null;
    }
}
