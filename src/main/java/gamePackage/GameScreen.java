package gamePackage;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements GameInputHandler, Runnable {
    private static GameScreen instance;
    private int[] headXOffsets;
    private int[] bodyXOffsets;
    private int[] atkValues;
    private int[] armXOffsets;
    private int[] stepMarks;
    private int[] frameSlots;
    private int[] cellTypes;
    private int[] animFrameIndices;
    private boolean easyMode;
    /**
     * Arguments are FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL. The font is static, so every screen
     * shares one instance.
     */
    public static Font font = Font.getFont(0, 0, 8);
    private Image[] backgroundFrames;
    private Image[] bannerFrames;
    private Image[] bkImages;
    private Image[] characterFrames;
    private Image[] bombImages;
    private Image[] centerImages;
    private Image[] cursorFrames;
    private Image[] explosionFrames;
    private Image[] accessoryImages;
    private Image[] bannerImages;
    private Image[] iconImages;
    private Image[] arrowFrames;
    private Image[] frameImages;
    private Image background2;
    private Image[] buttonImages;
    private Image[] numberImages;
    private Image arrowImage;
    private Image[] bgImages;
    private Image[] altImages;
    private String[] menuItems;
    private int[] itemPrices;
    private int[] itemCounts;
    private byte[] levelOrder;
    private byte[] unlockFlags;
    private byte[] byteLevels;
    private boolean dirtyFlag;
    private short[] levelIds;
    private int posX;
    private int hairIndex;
    private int shoeIndex;
    private int hatIndex;
    private Image[] effectImages;
    private Image[] playerImages;
    private Image[] headImages;
    private Image[] pickupImages;
    private Image[] modeImages;
    private Image[] ballImages;
    private static Image selectPointer;
    private Image coinsImage;
    private Image bannerImage;
    private Image[] pointerImages;
    private Image[] mapTextImages;
    private static int frameRate;
    private final int startFrameRate;
    private byte fadeTimer;
    private Thread gameThread;
    private int menuChoice;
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
    private Image backBuffer;
    private int subState;
    private boolean hidden;
    private int cursorX2;
    private int baseX;
    private int animTimer;
    private int frameDelay;
    private int[] speedTable2;
    private int[] delays;
    private int[][] grid;
    private int activeSlot;
    private int bossHealth;
    private int bossTarget;
    private int ballX;
    private int[] actions;
    private int score;
    private int highScore;
    private int attackCooldown;
    private int combo;
    private int bonus;
    private Image cachedImage;
    private Image lastImage;
    private Random random2;
    private Image moreImage;
    private int lanternX;
    private int lanternY;
    private int fallSpeed;
    private int lanternY2;
    private int baseY;
    private int playerY;
    private int targetX;
    private int splashTimer;
    private String[] menuLabels;
    private int animationTick;
    private int phase;
    private boolean leftSelected;
    private boolean dirty;
    private boolean[] roleUnlocked;
    private String[] rowLabels;
    private int clipX;
    private int clipY;
    private int animOffset;
    private int hintIndex;
    private int dialogState;
    private int flashTimer;
    private int lastPick;
    private boolean[] achieved;
    private int[] menuValues;
    private int dropCount;
    private int difficulty;
    private int bestStartScore;
    private int bestContinueScore;
    private int bestAllScore;
    private int bestStreak;
    private int shakeTimer;
    private int fadeLevel;
    private int introTimer;
    private int[] comboSteps;
    private String[] itemLabels;
    private byte[] unlockFlags2;
    private int buyIndex;
    private int priceStep;
    private int maxPrice;
    private int levelIndex2;
    private int[] levelStats;
    private int stageIndex;
    private int pendingEvents;
    private int activeIndex;
    private int[] frameTimers;
    private int laneIndex;
    private int laneTimer;
    private int bonusPoints2;
    private int[] trackStarts;
    private int[] trackEnds;
    private int[] trackSpeeds;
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
    private int[] ammoSlots;
    private boolean[] partFlags;
    private int partTimer;
    private String currentMusic;
    private static int kills;
    private boolean[] dialogFlags;
    private int dialogIndex;
    private int dialogTimer;
    private boolean exitPrompt;
    private int exitIndex;
    private Image exitImage;
    private Image keyRightIcon;
    private Image channelImage;
    private Image closeImage;
    private boolean ballMovingA;
    private String exitPrompt2;
    private String exitConfirmLabel;
    private int exitStep;
    private int[] jumpTable;
    private int[] speedTable;
    /**
     * Static and read only when actionTable is built, so those cells keep the value maxCount had
     * at that moment (0 if nothing has set it yet). Changing maxCount later leaves existing tables
     * unchanged.
     */
    private static int maxCount;
    private int[][] actionTable;
    private int actionIndex;
    private boolean creditsRunning;
    private static Image introLogo;
    private static Image askImage;

    public GameScreen() {
        int[] fillValues = {21, 21, 21, 21};
        this.headXOffsets = new int[]{23, 50, 65};
        this.bodyXOffsets = new int[]{65, 74, 83, 91, 100, 105, 110};
        this.atkValues = new int[]{110, 122, 135};
        this.armXOffsets = new int[]{138, 141, 144, 148, 151, 155};
        this.stepMarks = new int[]{155, 156, 157, 158, 160, 162, 165};
        this.frameSlots = new int[]{165, 167, 170, 172};
        this.cellTypes = new int[]{178, 188, 198, 208, 218, 228, 238, 248, 258, 270, 285, 300, 320};
        this.animFrameIndices = new int[]{0, 0, 0, 0, 0, 0, 0};
        this.easyMode = true;
        this.backgroundFrames = new Image[1];
        this.bannerFrames = new Image[2];
        this.bkImages = new Image[4];
        this.characterFrames = new Image[8];
        this.bombImages = new Image[8];
        this.centerImages = new Image[3];
        this.cursorFrames = new Image[8];
        this.explosionFrames = new Image[8];
        this.accessoryImages = new Image[8];
        this.bannerImages = new Image[2];
        this.iconImages = new Image[2];
        this.arrowFrames = new Image[2];
        this.frameImages = new Image[1];
        this.buttonImages = new Image[2];
        this.numberImages = new Image[15];
        this.bgImages = new Image[2];
        this.altImages = new Image[1];
        this.menuItems = new String[]{"返回游戏", "返回主菜单", "游戏帮助", "退出游戏"};
        int[] priceBands = {0, 500, 5000, 50000, 1000, 2000, 10000, 20000};
        // itemPrices, itemLabels and unlockFlags2 each have 15 entries, so one index covers all
        // three.
        this.itemPrices = new int[]{30000, 30000, 30000, 30000, 20000, 30000, 100000, 50000, 50000, 50000, 30000, 30000, 30000, 30000, 30000};
        String[] labelPair = {" ", "此道具已装备"};
        this.itemCounts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // levelOrder and byteLevels each hold 41 entries, and levelOrder never decreases, running
        // from 1 to 8. unlockFlags starts with its first four entries set, matching the four 1s at
        // the head of levelOrder.
        this.levelOrder = new byte[]{1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8};
        byte[] levelSequence = {1, 2, 1, 5, 3, 4, 1, 1, 3, 5, 4, 1, 3, 3, 3, 5, 2, 2, 4, 1, 1, 5, 4, 1, 1, 3, 3, 3, 1, 5, 2, 1, 4, 5, 1, 2, 1, 5, 4, 2, 5};
        this.unlockFlags = new byte[]{1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int[] fibonacci = {1, 2, 3, 5, 8, 13, 21, 34, 55, 89, 144, 233, 377, 610, 987};
        this.byteLevels = new byte[]{11, 0, 0, 0, 0, 12, 0, 0, 0, 0, 13, 0, 2, 0, 13, 0, 0, 2, 11, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 11, 0, 0, 2, 0, 0, 3, 0, 0, 4, 0, 0};
        this.dirtyFlag = true;
        this.levelIds = new short[]{999, 999, 999, 999, 999, 999};
        short[] sizeValues = {150, 200, 250, 275, 300, 350, 400, 500};
        String[] activeLabels = {"未激活", "已激活"};
        String[] activeLabelsFull = {"未激活", "已激活", "已完成"};
        this.posX = 0;
        this.hairIndex = 0;
        this.shoeIndex = 0;
        this.hatIndex = 0;
        short[] tierValues = {10, 20, 30, 50, 80, 130, 210, 340, 550, 890, 1440, 2330};
        short[] tierLimits = {3, 5, 10, 15, 20, 30, 40, 45, 50, 55, 60, 65};
        this.effectImages = new Image[15];
        this.playerImages = new Image[8];
        this.headImages = new Image[8];
        this.pickupImages = new Image[2];
        this.modeImages = new Image[2];
        this.ballImages = new Image[4];
        this.pointerImages = new Image[2];
        this.mapTextImages = new Image[3];
        this.fadeTimer = 0;
        this.gameThread = null;
        this.menuChoice = -1;
        this.panelWidth = 130;
        this.panelHeight = 90;
        this.dialogX = 0;
        this.dialogY = 40;
        this.canvasHeight = 320;
        this.canvasWidth = 240;
        this.cursorPos = 0;
        this.cursorX = 240;
        this.centerX = 150;
        this.centerY = 170;
        this.footerY = 140;
        // The off-screen image is fixed at 240x320, matching the initial canvasWidth and
        // canvasHeight. An image created this way is mutable, so it can be drawn into.
        this.backBuffer = Image.createImage(240, 320);
        this.backBuffer.getGraphics();
        this.subState = -1;
        this.hidden = false;
        this.cursorX2 = 0;
        this.baseX = 167;
        this.animTimer = 84;
        this.frameDelay = 59;
        this.speedTable2 = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        this.delays = new int[]{16, 14, 12, 10, 9, 8, 7, 6, 5, 5};
        // Ten rows of four cells, all starting at 0. delays and speedTable2 likewise hold ten
        // entries, with delays falling from 16 to 5.
        this.grid = new int[10][4];
        this.activeSlot = -1;
        this.bossHealth = 10;
        this.bossTarget = 0;
        this.ballX = 0;
        this.actions = new int[]{-1, -1, -1, -1};
        this.score = 0;
        this.highScore = 800;
        this.attackCooldown = 0;
        this.combo = 0;
        this.cachedImage = null;
        this.lastImage = null;
        this.random2 = new Random();
        this.moreImage = null;
        this.lanternX = 20;
        this.lanternY = 30;
        this.fallSpeed = 80;
        this.lanternY2 = 90;
        this.baseY = 61;
        this.playerY = 132;
        this.targetX = 0;
        this.splashTimer = 0;
        this.menuLabels = new String[]{"新手教程", "引爆街头", "明星之路", "如梦似幻"};
        this.animationTick = 0;
        this.phase = 0;
        this.leftSelected = true;
        this.dirty = true;
        this.roleUnlocked = new boolean[]{false, false, false};
        this.rowLabels = new String[]{"吉他手", "歌手", "鼓手", "贝斯手"};
        this.clipX = 115;
        this.clipY = 38;
        this.animOffset = -129;
        this.hintIndex = 0;
        this.dialogState = -1;
        this.flashTimer = 0;
        this.lastPick = -1;
        this.achieved = new boolean[]{false, false, false, false, false};
        this.menuValues = new int[]{-1, -1, -1, -1, -1};
        this.dropCount = 0;
        this.difficulty = 2;
        byte[] stepValues = {0, 6, 9, 6, 0};
        this.bestStartScore = 0;
        this.bestContinueScore = 0;
        this.bestAllScore = 0;
        this.bestStreak = 0;
        int[] thresholds = {4, 10, 16, 22, 30, 34, 38, 41};
        this.shakeTimer = 0;
        this.fadeLevel = 0;
        this.introTimer = 0;
        this.comboSteps = new int[]{0, 9, 0, 9, 25, 56};
        int[] rangeA = {0, 15};
        int[] rangeB = {0, 24};
        int[] rangeC = {0, 4};
        int[] rangeD = {0, 4};
        int[] rangeE = {0, 4};
        this.itemLabels = new String[]{"鼓手服装", "贝斯手服装", "吉他手服装", "歌手服装", "贝斯手发型", "歌手发型", "上帝之手", "速度增加1.5倍", "速度增加2倍", "速度增加2.5倍", "速度增加3倍", "梦幻世界场景", "街头嘻哈场景", "吉他手发型", "鼓手发型"};
        this.unlockFlags2 = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.buyIndex = 0;
        this.priceStep = 55;
        this.maxPrice = 240;
        String[] levelNames2 = {"1级", "2级", "3级", "4级", "5级"};
        this.levelIndex2 = 0;
        this.levelStats = new int[20];
        this.stageIndex = 0;
        this.pendingEvents = 0;
        this.activeIndex = -1;
        this.frameTimers = new int[]{0, 0, 0, 0};
        this.laneIndex = 0;
        int[] laneOffsets = {157, 53, 92, 138};
        this.laneTimer = 0;
        this.bonusPoints2 = 0;
        this.trackStarts = new int[]{0, 38, 136, 193};
        this.trackEnds = new int[]{2, 138};
        this.trackSpeeds = new int[]{116, 274};
        int[] pairA = {23, 225};
        int[] pairB = {128, 394};
        int[] pairC = {41, 245};
        int[] pairD = {76, 342};
        int[] pairE = {49, 259};
        int[] pairF = {65, 331};
        int[] pairG = {26, 237};
        int[] pairH = {122, 388};
        this.attackType = 1;
        this.dirty2 = 0;
        this.eyeOffset = 0;
        this.mouthOffset = 38;
        this.noseOffset = 137;
        this.browOffset = 38;
        this.earOffset = 0;
        this.chinOffset = 198;
        this.hairOffset = 137;
        this.hatOffset = 198;
        this.ammoSlots = new int[]{2, 2, 2, 2};
        this.partFlags = new boolean[]{false, false, false, false};
        this.partTimer = 0;
        this.currentMusic = "";
        int[] markers = {17, 35, 69, 91, 145, 147};
        this.dialogFlags = new boolean[10];
        this.dialogIndex = 0;
        this.dialogTimer = 0;
        this.exitPrompt = false;
        this.exitIndex = 0;
        this.exitImage = null;
        this.keyRightIcon = null;
        this.channelImage = null;
        this.closeImage = null;
        this.ballMovingA = true;
        this.exitPrompt2 = "^^^^^你确定要访问^游戏频道并^退出游戏吗？";
        this.exitConfirmLabel = "^^^^^更多精彩游戏^尽在游戏频道^wap.game-portal.example";
        this.exitStep = 0;
        this.jumpTable = new int[]{16, 14, 5, 1, -3, -2, 2};
        int[] offsets = new int[]{16, 12, 2, -8, -12};
        this.speedTable = new int[]{18, 15, -2, 0};
        // Built after jumpTable and speedTable because it reads their entries, so moving it above
        // them would throw a NullPointerException. The cells hold copies of those values, so later
        // edits to either table do not reach this one. Each row is three (tag, value) pairs plus a
        // seventh value, and rows 3 and 10 are the only rows with an eighth element. Pairs tagged
        // 0 to 4 take their value from jumpTable, and pairs tagged -1 or 5 take it from
        // speedTable. For example, row 1 is {2, 5, 0, 5, 1, 5, maxCount} because jumpTable[2] is
        // 5.
        this.actionTable = new int[][]{{2, this.jumpTable[6], 0, this.jumpTable[6], 1, this.jumpTable[6], 500}, {2, this.jumpTable[2], 0, this.jumpTable[2], 1, this.jumpTable[2], maxCount}, {2, this.jumpTable[1], 0, this.jumpTable[1], 1, this.jumpTable[1], maxCount}, {2, this.jumpTable[0], 0, this.jumpTable[0], 1, this.jumpTable[0], maxCount, 2}, {-1, this.speedTable[0], -1, this.speedTable[0], -1, this.speedTable[0], maxCount}, {-1, this.speedTable[0], 5, this.speedTable[0], -1, this.speedTable[0], maxCount}, {-1, this.speedTable[0], 5, this.speedTable[1], -1, this.speedTable[0], maxCount}, {-1, this.speedTable[0], 5, this.speedTable[2], -1, this.speedTable[0], maxCount}, {-1, this.speedTable[0], 5, this.speedTable[3], -1, this.speedTable[0], maxCount}, {-1, this.speedTable[0], 5, this.speedTable[0], -1, this.speedTable[0], maxCount}, {-1, this.speedTable[0], 5, this.speedTable[1], 5, this.speedTable[0], maxCount, 1}, {-1, this.speedTable[0], 5, this.speedTable[2], 5, this.speedTable[1], maxCount}, {5, this.speedTable[0], 5, this.speedTable[3], 5, this.speedTable[2], maxCount}, {5, this.speedTable[1], 5, this.speedTable[0], 5, this.speedTable[3], maxCount}, {5, this.speedTable[2], 5, this.speedTable[1], 5, this.speedTable[0], maxCount}, {5, this.speedTable[3], 5, this.speedTable[2], 5, this.speedTable[1], maxCount}, {5, this.speedTable[0], 5, this.speedTable[3], 5, this.speedTable[2], maxCount}, {5, this.speedTable[1], 5, this.speedTable[0], 5, this.speedTable[3], maxCount}, {5, this.speedTable[2], 2, this.jumpTable[0], 5, this.speedTable[0], maxCount}, {5, this.speedTable[3], 2, this.jumpTable[1], 5, this.speedTable[1], maxCount}, {5, this.speedTable[0], 2, this.jumpTable[2], 5, this.speedTable[2], maxCount}, {5, this.speedTable[1], 2, this.jumpTable[3], 5, this.speedTable[3], maxCount}, {5, this.speedTable[2], 2, this.jumpTable[4], 5, this.speedTable[0], maxCount}, {5, this.speedTable[3], 2, this.jumpTable[5], 5, this.speedTable[1], maxCount}, {3, this.jumpTable[0], 2, this.jumpTable[6], 5, this.speedTable[2], maxCount}, {3, this.jumpTable[1], 2, this.jumpTable[6], 5, this.speedTable[3], maxCount}, {3, this.jumpTable[2], 2, this.jumpTable[6], 5, this.speedTable[0], maxCount}, {3, this.jumpTable[3], 2, this.jumpTable[6], 5, this.speedTable[1], maxCount}, {3, this.jumpTable[4], 2, this.jumpTable[6], 5, this.speedTable[2], maxCount}, {3, this.jumpTable[5], 2, this.jumpTable[6], 5, this.speedTable[3], maxCount}, {4, this.jumpTable[0], 2, this.jumpTable[6], 3, this.jumpTable[6], maxCount}, {4, this.jumpTable[1], 2, this.jumpTable[6], 3, this.jumpTable[6], maxCount}, {4, this.jumpTable[2], 2, this.jumpTable[6], 3, this.jumpTable[6], maxCount}, {4, this.jumpTable[6], 2, this.jumpTable[6], 3, this.jumpTable[6], 1000}};
        this.actionIndex = 0;
        this.creditsRunning = true;
        // Requested before any loading so the canvas takes the whole screen from the first frame.
        this.setFullScreenMode(true);
        // Static reference to the most recently constructed screen; a second construction replaces
        // it.
        instance = this;
        // Static, so constructing a screen resets the frame rate shared by all instances to 200.
        frameRate = 200;
        GameScreen gameScreen = this;
        int startValue = 1;
        int endValue = 1;
        String songName = "logo/sound1";
        GameScreen screen = this;
        playSong(songName, 1, 1);
        // introLogo and askImage are static and load only while null, so later instances reuse the
        // first copies.
        if (introLogo == null) {
            introLogo = loadImage2("/logo/gameLogo.png");
        }
        if (askImage == null) {
            askImage = loadImage2("/logo/d_soundAsk.png");
        }
        // Called through the local alias; it and loadLevel run before the thread exists, so no
        // frame is drawn with these unloaded.
        gameScreen.loadLayoutImages();
        loadLevel();
        this.gameThread = new Thread(this);
        // The final field is assigned after the loading calls above, so it captures frameRate as
        // it stands then. It is set before start(), so run() never sees it unassigned.
        this.startFrameRate = frameRate;
        // Started last so that run() begins with the images, level and every field already in
        // place.
        this.gameThread.start();
    }

    /**
     * Loads shop art lazily: only slots that are still null are filled, so repeated calls reuse
     * what is already loaded. selectPointer must be non-null before the transformed copies at the
     * end are made.
     */
    private void loadShopImages() {
        // Runs first so the shared base images exist before the shop-specific ones.
        this.loadBaseImages();
        if (this.background2 == null) {
            this.background2 = loadImage("shopbag");
        }

        for(int i1 = 0; i1 < this.buttonImages.length; ++i1) {
            if (this.buttonImages[i1] == null) {
                // Builds names "shopkuang0", "shopkuang1", and so on, one per buttonImages slot,
                // so the array length sets how many are loaded.
                this.buttonImages[i1] = loadImage(new StringBuffer().append("shopkuang").append(i1).toString());
            }
        }

        // Static and shared across instances, so it is loaded once for the class.
        if (selectPointer == null) {
            selectPointer = loadImage("selpointer0");
        }

        if (this.arrowImage == null) {
            this.arrowImage = loadImage("number1");
        }

        // Transformed copies of the selection pointer (transforms 7 and 5)
        this.bannerImage = Image.createImage(selectPointer, 0, 0, selectPointer.getWidth(), selectPointer.getHeight(), 7);
        // Transform 5 is Sprite.TRANS_ROT90 and 7 is TRANS_MIRROR_ROT90, both quarter turns. Each
        // copy's width and height are therefore selectPointer's height and width. Unlike the
        // null-checked images above, both copies are rebuilt on every call.
        this.coinsImage = Image.createImage(selectPointer, 0, 0, selectPointer.getWidth(), selectPointer.getHeight(), 5);
    }

    /**
     * Restores the layout fields to their constructor values, except canvasWidth, which becomes
     * 165 instead of 240.
     */
    private void resetPlayState() {
        // kills is static and counts across instances; at 54 or more it wraps back to 0.
        if (kills >= 54) {
            kills = 0;
        }

        this.dialogX = 0;
        this.dialogY = 40;
        this.canvasHeight = 320;
        this.canvasWidth = 165;
        this.animationDone = false;
        this.dialogClosed = false;
        this.cursorPos = 0;
        this.cursorX = 240;
        this.centerX = 150;
        this.centerY = 170;
        this.footerY = 140;
    }

}
