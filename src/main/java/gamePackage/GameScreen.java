/*
 * Runs a whole rhythm game on one MIDP Canvas. A thread started by the constructor repaints in a
 * loop, and paint first works out which keys were newly pressed since the last frame, then
 * dispatches on the static screenState to one screen routine; that routine draws, reads those keys
 * and sets the next screenState. Screens load images into fields when they first need them and
 * null them on leaving, and progress is kept in record stores through saveGame, loadGame,
 * loadProgress and the high-score pair. Music goes through a single static Player driven by
 * playTrack and stopPlayer. During play, runGame spawns and moves notes in grid, attack and
 * missNote adjust lives, ammo, energy and score, and renderGame draws the board, so graphics must
 * be bound by paint before any of these run.
 */
package gamePackage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
* 游戏主画布类
* A single Canvas draws every screen. screenState selects what paint draws and updates each frame,
* and paint also tracks key edges and clears keys at the end of each frame.
* Most fields are static, so every instance shares them.
* Canvas for the in-game screen. Every draw call goes through the shared static graphics, so it
* must be set before renderGame or drawOutlinedText runs. Drawing assumes a 240x320 area, which is
* the full-screen clip restored between steps.
* Canvas for a fixed 240x320 layout. screenState selects which screen runs, and most state is
* static so the static helpers can reach it.
*/
public final class GameScreen extends Canvas implements GameInputHandler, Runnable {
    /**
     * The most recently constructed screen. run() repaints through it and playMusic reads its
     * hidden flag, so constructing a second screen hands both over to the new one.
     */
    private static GameScreen instance;
    private static int loadStep;
    /**
     * Frame counter shared by several screens. The pause paths set it to -1 on entering state 9,
     * menu navigation zeroes it, loadResources lifts 0 to 1, and runLoading treats 0 or less as
     * its first frame.
     */
    private static int frameTick;
    /**
     * Command chosen on the pause screen (state 9). Rows 0 to 3 give 36, 2, 3 and 4, which
     * handlePauseMenuCommand reads as resume, the return-to-menu prompt, the sound page and help.
     */
    private int pauseMenuCommand;
    /**
     * Right-edge x positions for the seven slides of the state-126 animation. Each array is walked
     * by its own animFrameIndices slot on even frames, and several neighbours share an end and
     * start value (65, 110, 155, 165), so those slides pick up where the last one stopped.
     */
    private int[] effect1Xs;
    private int[] effect2Xs;
    private int[] effect3Xs;
    private int[] effect4Xs;
    private int[] effect5Xs;
    private int[] effect6Xs;
    private int[] effect7Xs;
    /**
     * One index per slide of the state-126 animation, into effect1Xs to effect7Xs in that order.
     * Each index stops at its array's last entry, and the seventh one reaching 12 also ends the
     * animation.
     */
    private int[] animFrameIndices;

    /**
     * 1-based cursor row. runMainMenu keeps it within 1..7, navigateSelection and runSelectMenu
     * use it as an index into currentTable, and the multi-song screen copies menuValues[0] into it
     * before a level starts.
     */
    private static int menuRow = 1;

    /**
     * Shared generator for note lanes, spawn chances and boss positions in runGame; trackRandom is
     * kept apart for picking a level's track.
     */
    private static Random random = new Random();

    /**
     * Set by the constructor and read only by missNote, where true means a miss costs 50 life
     * instead of 250 before defense is subtracted.
     */
    private boolean easyMode;

    /**
     * 默认字体
     * Arguments are FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL. The font is static, so every screen
     * shares one instance.
     * Face 0, style 0 and size 8 are FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL.
     * In MIDP constants this is system face, plain style, small size (0, 0, 8). drawOutlinedText
     * centres text with this font's widths.
     */
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * 行距
     */
    public static short lineHeight;

    /**
     * Bound from paint's argument at the start of a frame and set back to null at its end, so the
     * static draw helpers only work while paint is running.
     */
    private static Graphics graphics;

    /**
     * Mask of the last key pressed, from getKeyMask. A press replaces the mask rather than adding
     * to it, so one key is tracked at a time, and releases clear bits from it.
     */
    private static int keyState;

    /**
     * Bits set in keyState now that were not set on the previous frame, recomputed at the top of
     * paint. isKeyPressed and the direction helpers test this mask, so a held key reads as pressed
     * on one frame only.
     */
    private static int flagBits;

    /**
     * keyState as it stood on the previous frame. keyReleased uses it to tell a key paint has
     * already seen from one pressed and released between two frames.
     */
    private static int keyHeld;

    /**
     * Masks of keys released before paint saw them. If any bit is set when a frame ends, paint
     * zeroes keyState, so a quick tap still counts for one frame and then clears.
     */
    private static int keyClearPending;

    /**
     * Frames left during which keyPressed and keyRepeated ignore input. setInputState loads it and
     * run() lowers it by one per loop.
     */
    private static int frameCounter;

    /**
     * Set only by quitGame. Once true, run() stops repainting and only yields.
     */
    private static boolean framesStopped;

    /**
     * Set only by quitGame. While true, playTrack returns at once and run() skips its 75 ms frame
     * wait.
     */
    private static boolean bgmBusy;

    /**
     * Slot 0 holds the tutorial's dialog frame (dalog), loaded by loadTutorialImages and dropped
     * on every frame of updateMainMenu.
     */
    private Image[] backgroundFrames;

    /**
     * Two glow frames that drawHitGlow alternates over the quadrant hit last.
     */
    private Image[] bannerFrames;

    /**
     * Four board quadrants in the order top-left, top-right, bottom-left, bottom-right, placed
     * with quadrantOrigins.
     */
    private Image[] bkImages;

    private Image[] characterFrames;

    private Image[] bombImages;

    /**
     * The center.png overlay. renderGame draws it at one of four lane positions when a hit lands
     * on the held lane, and drawIntroAnimation uses it for the demo hits.
     */
    private Image background;

    private Image[] centerImages;

    /**
     * True after a hit and false after a miss or a level reset; runGame draws the streak digits
     * only while it is true.
     */
    private boolean attacking;

    /**
     * Per-role images drawn at (2, 3) by renderGame; roleIndex and firstHairStyle choose the
     * index.
     */
    private Image[] cursorFrames;

    /**
     * Per-role images drawn at the first slot by renderGame; roleIndex and firstOutfit choose the
     * index.
     */
    private Image[] explosionFrames;

    /**
     * Per-role images drawn at the second slot, indexed the same way as cursorFrames.
     */
    private Image[] accessoryImages;

    /**
     * Streak banners for scenes 0 and 2: slot 0 appears above 50 hits in a row and slot 1 is drawn
     * over it above 80.
     */
    private Image[] bannerImages;

    /**
     * The streak banners of scene 1, used the same way as bannerImages.
     */
    private Image[] iconImages;

    /**
     * guang.png. renderGame draws it at (0, 38) through a clip that shows only the part for the
     * held direction.
     */
    private Image bombImage;

    /**
     * Two pause-screen images loaded each time a level is paused: slot 0 is a centred backdrop and
     * slot 1 the menu, whose height is split into four rows.
     */
    private Image[] arrowFrames;

    /**
     * Slot 0 is the frame of the ammo bars drawn at all four corners.
     */
    private Image[] frameImages;

    /**
     * Ammo icon strip. Each icon shows half the image's width, and the bar of the active quadrant
     * shifts it by animFrame times 12 to animate.
     */
    private Image ammoImage;

    /**
     * Four equal frames side by side, one per lane; a clip picks the lane's frame for each drawn
     * note.
     */
    private Image noteImage;

    /**
     * Backdrop of the shop and of the mode menu (state 125); dropped when the shop is left with
     * the right soft key.
     */
    private Image shopBackground;

    /**
     * Slot 0 is the plain list button and slot 1 the highlighted one, shared by the shop and the
     * mode menu.
     */
    private Image[] buttonImages;

    /**
     * Fifteen shop icons, indexed like itemLabels and purchasedItems.
     */
    private Image[] shopItemImages;

    /**
     * Drawn beside a shop item that has not been bought; gemImage marks the bought ones.
     */
    private Image coinImage;

    private Image gemImage;

    /**
     * Three-frame hit flash that animateFlash plays at the lane of a note just hit.
     */
    private static Image attackProImage;

    /**
     * The array has three slots, but each element stays null until an image is stored in it.
     * renderGame indexes this with chainLength, so chainLength must stay within 0..2.
     */
    private static Image[] avatarImages = new Image[3];

    /**
     * Slot 0 is the top overlay that drawBackground and renderGame draw; loadResources reloads the
     * slot for the chosen scene on every load.
     */
    private static Image[] playBgImages = new Image[2];

    /**
     * splash.png, behind the title screens; cleared once the title has slid away.
     */
    private static Image splashImage;

    /**
     * Two 37-pixel hammer cells side by side, drawn at effectX, effectY while hammerFrame is below
     * 10.
     */
    private static Image hammerImage;

    /**
     * splash1, the backdrop of the main menu, the save slots and the title slide.
     */
    private Image menuBackdrop;

    /**
     * Blinking prompt of the title screen, dropped when a key moves on.
     */
    private Image warningImage;

    /**
     * Frame drawn behind each of the three save slots.
     */
    private Image slotFrame;

    /**
     * menuworld. runMainMenu draws it whole as a seven-row list, while updateSplash shows one
     * 18-pixel row of it.
     */
    private Image menuWorldImage;

    /**
     * Digit glyphs side by side. The mode menu shows one tenth of its width per row, and runGame
     * draws 17-pixel cells of it for the streak.
     */
    private Image digitStripImage;

    /**
     * Scene backdrop behind the quadrant hit last; scene 1 uses slot 1 and the other scenes slot
     * 0.
     */
    private Image[] bgImages;

    /**
     * score.png, loaded with the other level images.
     */
    private Image pointerImage;

    private Image boardImage;

    /**
     * Slot 0 is a column of 36-pixel rows of hit ratings; activeIndex picks the row shown.
     */
    private Image[] altImages;

    private static boolean loadingDone = false;

    private static boolean bonusActive = false;

    /**
     * Set by tutorial exits and resetGame, cleared whenever a level is started from a menu.
     */
    private static boolean firstRun = true;

    /**
     * Page command for drawPagedText: 1 pages forward, any other value except -1 pages back, and
     * -1 means none is pending.
     */
    private static byte menuCommand;

    /**
     * shibai, shown by updateResult when any life has run out.
     */
    private static Image failImage;

    /**
     * Clock reading taken at the start of each runGame frame.
     */
    private static long currentTime;

    /**
     * Set when a level finishes loading; renderGame compares it with currentTime.
     */
    private static long lastTickMillis;

    /**
     * One value per song cursor position, read by renderGame as timeLimits[menuCursor].
     */
    private static long[] timeLimits;

    private String[] menuItems;

    /**
     * Price of each shop item; money must reach it for a purchase to succeed.
     */
    private int[] itemPrices;

    /**
     * Counts read from and reset with the progress record; initLevelState sets index 35 to 49.
     */
    private int[] itemCounts;

    /**
     * Stage index into levelOrder and byteLevels. loadProgress restores it and new games put it
     * back to 0.
     */
    private static int currentStage;

    /**
     * Difficulty of each stage, 1 to 8. In level mode 1 runGame indexes delays and noteSpeeds with
     * levelOrder[currentStage], and levelOrder[0] - 1 picks the note count from levelIds.
     */
    private byte[] levelOrder;

    /**
     * Notes still to spawn. runGame spawns while it is above 0, and at 0 a wait of 100
     * checkInterval passes leads to the results screen. Several paths reload it from levelIds or
     * zero it when the music ends.
     */
    private static int notesRemaining;

    /**
     * Per-stage unlock bytes, restored by loadProgress and reset by initLevelState with the first
     * four open.
     */
    private byte[] unlockFlags;

    /**
     * Per-stage bytes that missNote reads through currentStage; loadProgress restores them.
     */
    private byte[] byteLevels;

    /**
     * Read back with progress. startLevel clears it, initLevelState sets it, and state 17 zeroes
     * currentStage only while it is set.
     */
    private boolean dirtyFlag;

    /**
     * Note counts per level. With levelOrder[0] equal to 1 a level spawns levelIds[0], which is
     * 999 notes.
     */
    private short[] levelIds;

    private int posX;

    private int hairIndex;

    private int shoeIndex;

    private int hatIndex;

    private static int loadProgress;

    /**
     * Menu rows. Entry 0 and the last two entries lie outside the selectable range 1..length-3,
     * and bit 0x20000 marks an entry as disabled. selectMenuTable makes one row current.
     */
    private static int[][] menuTables;

    /**
     * The row of menuTables chosen by selectMenuTable, walked by navigateSelection and
     * runSelectMenu.
     */
    private static int[] currentTable;

    /**
     * Value taken from currentTable when a menu is confirmed, -1 after selectMenuTable.
     */
    private static int selectedItem;

    /**
     * Enabled entries in currentTable's selectable range. With more than one, keys move the
     * cursor; with one or none the table's last entry is taken without a key.
     */
    private static int itemCount;

    private long frameStart;

    /**
     * Step of runLoading, raised once per frame.
     */
    private static int loadStage;

    /**
     * First visible line in drawPagedText; each page moves it by 12.
     */
    private static byte scrollLine;

    /**
     * Set by drawPagedText once the last line of its text has been reached in the window.
     */
    private static boolean textDone;

    /**
     * Whether music plays. playTrack returns without doing anything while it is false.
     */
    private static boolean musicEnabled;

    /**
     * Page shown by state 11: 1 is the sound toggle, 2 help and 3 about. showSelectScreen sets it
     * to the menu id minus 2.
     */
    private static byte inputMode;

    /**
     * While true, runGame shows the pre-level dialog instead of play, and paint returns before any
     * game music is chosen.
     */
    private static boolean flashing;

    private static boolean paused;

    /**
     * Wraps midiData for the player created by playTrack.
     */
    private static ByteArrayInputStream midiStream;

    /**
     * The single music player. playSong and playTrack create it, stopPlayer closes it, and the
     * pause and hide paths stop and restart it.
     */
    private static Player bgmPlayer;

    /**
     * Content types by index. playTrack takes the index from trackSizes and playSong from its
     * third argument.
     */
    private static String[] mimeTypes;

    /**
     * Two values per track id, read by playTrack; see the static block.
     */
    private static int[] trackSizes;

    /**
     * The whole current track, read into memory by playTrack before its player is made.
     */
    private static byte[] midiData;

    /**
     * mimeTypes index of the current track.
     */
    private static byte mimeIndex;

    /**
     * Intro images: slot 0 is the state-126 backdrop, 1 to 7 are its slides and 8 to 14 the panels
     * of playIntro, which clears all fifteen at its end.
     */
    private Image[] effectImages;

    /**
     * Three-frame lantern strip for drawLanterns; playIntro clears it when the intro ends.
     */
    private Image lanternImage;

    /**
     * Backdrop of the role screen (states 111 and 113).
     */
    private Image createRoleImage;

    /**
     * Eight body images; role, outfit and tutorial step choose which one is drawn.
     */
    private Image[] playerImages;

    /**
     * Eight head images, chosen the same way as playerImages.
     */
    private Image[] headImages;

    /**
     * The two labels of the room menu (state 112).
     */
    private Image[] practiceRoomImages;

    /**
     * Panel of the records screen (state 115).
     */
    private Image recordPanelImage;

    /**
     * The two labels of the play-mode menu (state 116).
     */
    private Image[] modeImages;

    /**
     * Backdrop of the song screens (states 117 and 119).
     */
    private Image songSelectImage;

    /**
     * ball0 and three turned copies of it, one for each edge of the ball loop in animateBalls.
     */
    private Image[] ballImages;

    private Image shieldImage;

    /**
     * Yes/no soft-key image of the prompts in states 8, 123 and 128.
     */
    private Image isaskImage;

    /**
     * pan, drawn shifted left 111 pixels per frameIndex through a clip one third of its width
     * wide, to mark the song choice.
     */
    private Image cursorImage;

    /**
     * selRolep, the arrow used as a cursor on many screens; each screen loads it on demand.
     */
    private static Image selRoleImage;

    /**
     * mirrored copy of selRoleImage
     */
    private static Image selRoleImageMirror;

    /**
     * selpointer0, the other arrow; loadShopImages also builds the shop's turned copies from it.
     */
    private static Image selectPointer;

    /**
     * mirrored copy of selectPointer
     */
    private static Image selectPointerMirror;

    /**
     * Quarter-turned copies of selectPointer drawn above and below the shop and mode lists.
     */
    private Image bottomPointerImage;

    private Image topPointerImage;

    private Image[] textBoxImages;

    private Image[] mapTextImages;

    /**
     * The settings image of state 11; a 26- or 36-pixel-high window of it is shown depending on
     * musicEnabled.
     */
    private static Image ropeTipImage;

    /**
     * tongji, the results panel.
     */
    private Image statsImage;

    /**
     * Selects what paint runs each frame. The value 0 ends run()'s loop, which then stops the
     * music and destroys the app.
     */
    private static int screenState;

    /**
     * Captured in the constructor after loading; hideNotify does nothing while screenState equals
     * it.
     */
    private final int exitState;

    /**
     * Frames the logo has been shown in state 200.
     */
    private byte fadeTimer;

    private Thread gameThread;

    /**
     * -1 while no guide sequence runs; 0 to 3 walk the tutorial's guide through keys 1, 3, 9 and
     * 7.
     */
    private int guideStep;

    /**
     * Set when a level starts from the mode menu and cleared by the song screens; paint uses it to
     * choose between updatePlaylist and its one-track paths.
     */
    private boolean autoMode;

    /**
     * 是否新手引导
     */
    private boolean introShown;

    /**
     * Top-left of the 100 by 130 role preview inside the tutorial.
     */
    private int rolePreviewX;

    private int rolePreviewY;

    /**
     * x of the tutorial's demo note in lane 0, which moves right
     */
    private int demoRightX;

    /**
     * y of the tutorial's demo note in lane 1, which moves down.
     */
    private int demoDownY;

    /**
     * y of the demo note in lane 2, which moves up.
     */
    private int demoUpY;

    /**
     * x of the demo note in lane 3, which moves left.
     */
    private int demoLeftX;

    /**
     * In drawIntroAnimation, true once the current lane's demo note has arrived; the following
     * frames show the hit overlay and rating rows.
     */
    private boolean animationDone;

    /**
     * True while drawTutorialStep hides its dialog and plays drawIntroAnimation; the last demo
     * lane clears it.
     */
    private boolean dialogClosed;

    /**
     * Lane of the current demo, 0 to 3.
     */
    private int demoLane;

    /**
     * Position of the tutorial's guide image; drawIntroAnimation slides it toward guideTargetX,
     * guideTargetY.
     */
    private int guideX;

    private int guideY;

    private int guideTargetY;

    private int guideTargetX;

    /**
     * Set when the current demo note has stopped; it turns on animationDone at the end of that
     * same call.
     */
    private boolean stepFinished;

    private Image backBuffer;

    /**
     * Step of loadResources: 0 fades in, 1 loads images, 2 to 6 only wait, 7 fades out and 8
     * starts the level.
     */
    private int loadPhase;

    /**
     * Fade counter shared by fadeTransition and drawFadeStep; drawFadeStep paints bars this many
     * pixels thick.
     */
    private int fadeStep;

    /**
     * 1 while a screen transition is running
     */
    private int subState;

    /**
     * Coordinates of the last pointer press. Code that acts on a press zeroes them, so one tap
     * acts only once.
     */
    private static int pointerX;

    private static int pointerY;

    /**
     * Set by hideNotify; paint then shows only a continue prompt until key 5 or fire is pressed.
     */
    private boolean hidden;

    private int cursorX2;

    private static boolean skipIntro;

    /**
     * y of lanes 0 and 3, whose notes move along x.
     */
    private int horizontalLaneY;

    /**
     * x of lane 1, whose notes move down.
     */
    private int downLaneX;

    /**
     * x of lane 2, whose notes move up.
     */
    private int upLaneX;

    /**
     * Note step per frame by difficulty, before runGame subtracts 1 or 2 for the lane and adds
     * noteSpeedBonus.
     */
    private int[] noteSpeeds;

    /**
     * Frames between spawn tries by difficulty, fed with spawnIntervalAdjust into checkInterval.
     */
    private int[] delays;

    /**
     * 每个音符: [0]状态(0空闲,1移动,2击中) [1]位置 [2]方向 [3]击中计时
     */
    private int[][] grid;

    /**
     * Lane of the direction key held at the moment, -1 for none; renderGame draws the arm and hit
     * overlay for it.
     */
    private int heldDirection;

    /**
     * Consecutive hits. missNote resets it; attack raises it and uses its value for ammo rewards.
     */
    private static int hitStreak;

    /**
     * Grade-0 hits in the current level.
     */
    private static int perfectHitCount;

    /**
     * Misses in the current level.
     */
    private static int missCount;

    /**
     * Hits of any grade other than 0.
     */
    private static int otherHitCount;

    /**
     * Longest hitStreak of the level. It is saved with the slot and reset by resetLevelCounters.
     */
    private static int maxStreak;

    /**
     * tou2, reloaded every time a boss appears.
     */
    private Image bossHeadImage;

    /**
     * Hits the boss's quadrant still needs; a new boss starts at 10.
     */
    private int bossHealth;

    /**
     * Quadrant the boss occupies: 1, 3, 7 or 9.
     */
    private int bossTarget;

    private boolean bossActive;

    /**
     * Notes spawned since the last boss appeared. Reaching 20 brings a boss, and going above 10
     * while one is up removes it.
     */
    private int notesSinceBoss;

    /**
     * Added to the spawn delay; applySpeedItems sets it to -1 or -2.
     */
    private int spawnIntervalAdjust;

    /**
     * Added to every note's step by a bought speed item, 0 to 4.
     */
    private int noteSpeedBonus;

    /**
     * Effect type per lane for updateEffect, -1 for none. attack stores the hit's grade and
     * missNote puts 3 in slot 3.
     */
    private int[] actions;

    /**
     * Score of the current level.
     */
    private int score;

    /**
     * Best score, kept in the Level store; 800 until a saved record is read.
     */
    private int highScore;

    /**
     * Counter behind checkInterval, shared by every caller.
     */
    private int intervalCounter;

    /**
     * Step of animateFlash, 1 to 4 before it wraps to 0.
     */
    private int flashFrame;

    /**
     * Frames the manual-bonus track has sat stopped; above 118 the next pick plays.
     */
    private int stoppedFrames;

    /**
     * True during the gap between picked tracks; no notes spawn while it is set.
     */
    private boolean attackActive;

    /**
     * Whether declining the quit prompt returns to the pause menu (true) or to the main menu.
     */
    private boolean fromGame;

    /**
     * Pages of the pre-level dialog confirmed so far.
     */
    private static int comboCount;

    /**
     * dalog image used by the pre-level dialog; runMainMenu drops it.
     */
    private Image cachedImage;

    /**
     * last.png, shown by states 204 and 206.
     */
    private Image lastImage;

    /**
     * Picks gameTrack each time a level finishes loading.
     */
    private Random trackRandom;

    /**
     * more.png, shown by state 206.
     */
    private Image moreImage;

    /**
     * Shared counter: the state-126 timeline counts it up each frame, and during play it cycles
     * 0..2 to animate the active ammo bar.
     */
    private int animFrame;

    /**
     * Frame of the lantern strip, 0 to 2.
     */
    private int lanternStep;

    /**
     * Origin of the narrow lantern grid.
     */
    private int lanternX;

    private int lanternY;

    /**
     * Origin of the wide lantern grid.
     */
    private int wideLanternX;

    private int wideLanternY;

    /**
     * Tick of playIntro, 0 to 54.
     */
    private int introStep;

    /**
     * y of the slides in state 126.
     */
    private int baseY;

    private int topBarClipY;

    private int bottomBarClipHeight;

    /**
     * Tick of the blinking prompt on the title screen.
     */
    private int splashTimer;

    /**
     * How far the title backdrop has slid up in state 121.
     */
    private int slideOffset;

    private String[] menuLabels;

    /**
     * Row of the mode menu (state 125), 0 to 3. updatePlaylist and paint also read it to choose
     * music.
     */
    private int selectedMode;

    /**
     * step1Active to step9Active mark the track playing in each playlist: 1 to 3 for mode 1, 4 to
     * 6 for mode 2 and 7 to 9 for mode 3.
     */
    private boolean step1Active;

    private boolean step2Active;

    private boolean step3Active;

    private boolean step4Active;

    private boolean step5Active;

    private boolean step6Active;

    private boolean step7Active;

    private boolean step8Active;

    private boolean step9Active;

    /**
     * True from pausing a level until it resumes; it holds back playlist advances and the bonus
     * gap timer.
     */
    private boolean gamePaused;

    /**
     * Save slot in use, 0 to 2, which selects the store creatRole1, creatRole2 or creatRole3.
     */
    private int saveSlot;

    /**
     * Cursor on the save-slot screen, 0 to 2.
     */
    private int selectedSlot;

    /**
     * hair style toggle on the role screen
     */
    private boolean firstHairStyle;

    /**
     * outfit toggle on the role screen
     */
    private boolean firstOutfit;

    /**
     * selected role, 0..3
     */
    private int roleIndex;

    /**
     * One flag per save slot, set when the slot's store exists or a role was created in it; saved
     * with the slot.
     */
    private boolean[] roleUnlocked;

    /**
     * Names shown for roles 0 to 3.
     */
    private String[] roleNames;

    private String option1Text;

    private String option2Text;

    private String roleName;

    /**
     * Top-left of the 150 by 130 role preview in updateRoleCreate.
     */
    private int clipX;

    private int clipY;

    /**
     * cursor on the role screen, 0..2
     */
    private int menuIndex;

    private int animOffset;

    /**
     * Row of the room menu: 0 for the role screen, 1 for the records.
     */
    private int screenIndex;

    /**
     * Chosen scene, 0 to 2. It decides which images loadResources loads and which ones renderGame
     * draws.
     */
    private int selectedScene;

    /**
     * Row of the scene menu, 0 to 2.
     */
    private int sceneIndex;

    /**
     * -1 when no message is shown, else the index of the "not bought" message
     */
    private int dialogState;

    /**
     * Row of the play-mode menu, 0 or 1.
     */
    private int playModeIndex;

    /**
     * Set by renderGame during the gap between manual-bonus tracks; runGame refuses to pause while
     * it is set.
     */
    private boolean pauseBlocked;

    /**
     * Counter that runs from 0 to 600 in steps of 5 during that gap.
     */
    private int hitCount;

    /**
     * Frames since the song cursor last changed frame; frameIndex steps on every seventh frame.
     */
    private int flashTimer;

    private int frameIndex;

    /**
     * Last filled pick on the multi-song screen: -1 for none, up to 2.
     */
    private int lastPick;

    /**
     * Which picks hold a song, kept alongside menuValues.
     */
    private boolean[] achieved;

    /**
     * True for a playlist level (modes 1 to 3 or the multi-song screen); it also decides which
     * best score a result updates.
     */
    private static boolean bonusMode;

    /**
     * Track ids picked on the multi-song screen, -1 where empty.
     */
    private int[] menuValues;

    /**
     * Index into menuValues of the pick now playing in a manual bonus level.
     */
    private int dropCount;

    /**
     * Track of a single-song level.
     */
    private int gameTrack;

    /**
     * Position of the song cursor.
     */
    private int trackX;

    private int panelY;

    /**
     * Delay counter for moving menuCursor in updateSongSelect.
     */
    private int cursorStepTimer;

    /**
     * A cursor step waiting to be applied by updateSongSelect.
     */
    private boolean rightPending;

    private boolean leftPending;

    private static int cycleCounter;

    /**
     * Stage within a run, 0 to 2. It picks the avatar and the win text, and a cleared level moves
     * it on.
     */
    private int chainLength;

    /**
     * Best single-song score.
     */
    private int bestStartScore;

    /**
     * Best playlist score.
     */
    private int bestContinueScore;

    /**
     * Best maxStreak seen on a result screen.
     */
    private int bestAllScore;

    /**
     * Run counter: each completed pair of levels adds 1, and at 8 the next level becomes the last.
     */
    private int bestStreak;

    private static int[] tierScores;

    private static int[] soundBuffer;

    private int shopDialogState;

    private int fadeLevel;

    private int introTimer;

    /**
     * Bounds for introTimer in the shop; entries 0 and 1 are read.
     */
    private int[] comboSteps;

    /**
     * Names of the fifteen shop items, indexed like itemPrices and purchasedItems.
     */
    private String[] itemLabels;

    /**
     * Highlighted row of the shop list, 0 to 3.
     */
    private int itemRow;

    /**
     * First shop item shown, 0 to 11.
     */
    private int itemScroll;

    /**
     * purchase flags of the shop items
     */
    private byte[] purchasedItems;

    /**
     * Number of items bought, at most 14; the records screen shows it as a share of 13.
     */
    private int purchaseCount;

    /**
     * Blink tick shared by the menus, 0 to 11.
     */
    private int animTick;

    /**
     * y of the turned pointers in the shop.
     */
    private int topPointerY;

    private int bottomPointerY;

    /**
     * Four values restored by loadProgress and zeroed by initLevelState.
     */
    private static int[] ratingValues;

    /**
     * Adds 2 life per hit for each level above 1.
     */
    private static int healLevel;

    /**
     * Takes 10 off each hit's damage for each level above 1.
     */
    private static int defenseLevel;

    /**
     * Energy gained per hit.
     */
    private static int energyLevel;

    /**
     * Four values restored by loadProgress and set to 100 by initLevelState.
     */
    private static int[] hpValues;

    private static int purchaseSlot;

    /**
     * Song cursor, 0 to 9; renderGame also indexes timeLimits with it.
     */
    private static int menuCursor;

    private int levelIndex2;

    /**
     * Twenty values restored by loadProgress.
     */
    private int[] levelStats;

    private int stageIndex;

    /**
     * Frames of hit effects still to draw; attack and missNote set it to 5.
     */
    private int pendingEvents;

    /**
     * Row of the rating strip in altImages, -1 while none shows.
     */
    private int activeIndex;

    /**
     * Per-lane timer used by drawEffect.
     */
    private int[] frameTimers;

    /**
     * Extra x shift for the streak digits.
     */
    private int digitShift;

    /**
     * Level mode. Mode 1 uses levelOrder for difficulty; updateSplash lets it be 1 or 2.
     */
    private static int levelMode;

    private static boolean gameOver;

    /**
     * Row of the pause menu, 0 to 3.
     */
    private int pauseMenuRow;

    /**
     * Whether a level is in progress; state 11 returns to the pause menu while it is true.
     */
    private boolean gameStarted;

    /**
     * Player position saved on pausing and restored on resume.
     */
    private static long pausedMediaTime;

    /**
     * Cap on each life. Lives often restart at half of it, and it is then set back to 1000.
     */
    private static int maxLifePoints;

    /**
     * Four lives, one per quadrant; a life at 0 or less ends the level.
     */
    private static int[] lifePoints;

    /**
     * Energy from 0 to 50, raised by hits and lowered by 10 per miss.
     */
    private static int energy;

    /**
     * Money spent in the shop and earned by checkBonus; saved with the slot.
     */
    private int money;

    /**
     * Quadrant origins: entries 0 and 2 are x values, entries 1 and 3 are y values.
     */
    private int[] quadrantOrigins;

    /**
     * x of the scene backdrop for left and right quadrants.
     */
    private int[] showBgXs;

    /**
     * y of the scene backdrop for top and bottom quadrants.
     */
    private int[] showBgYs;

    private int showBgX;

    private int showBgY;

    /**
     * Where the role's body is drawn; the set*Slot methods set it for the quadrant hit last.
     */
    private int firstSlotX;

    private int firstSlotY;

    /**
     * Where the role's extra image and the streak digits go; the set*Slot methods make it equal to
     * the first slot.
     */
    private int secondSlotX;

    private int secondSlotY;

    /**
     * Last quadrant hit: 1, 3, 7 or 9. It chooses which life and ammo a hit or a miss affects.
     */
    private int activeQuadrant;

    /**
     * Set on each frame a hit flash runs; renderGame draws the held lane's overlay once and clears
     * it.
     */
    private byte hitOverlayPending;

    /**
     * Positions of the four ammo bars.
     */
    private int barTopLeftX;

    private int barTopLeftY;

    private int barTopRightX;

    private int barTopRightY;

    private int barBottomLeftX;

    private int barBottomLeftY;

    private int barBottomRightX;

    private int barBottomRightY;

    /**
     * Where animateFlash draws.
     */
    private int flashX;

    private int flashY;

    /**
     * Tick of drawHitGlow.
     */
    private int glowTimer;

    /**
     * Ammo per quadrant, 0 to 7. A miss removes one and every tenth consecutive hit adds one.
     */
    private int[] ammoCounts;

    /**
     * Quadrants hit since the last bonus; once all four are set, checkBonus pays out.
     */
    private boolean[] partFlags;

    /**
     * True while drawHitGlow is animating.
     */
    private boolean glowActive;

    private int waveIndex;

    /**
     * Help page shown by drawPagedText.
     */
    private static int helpPage;

    /**
     * Page count of the help text.
     */
    private static int helpPageCount;

    /**
     * Set to 3 by a confirm in a menu; the screen then runs the chosen command once and clears it.
     */
    private static int commandPending;

    private int partTimer;

    /**
     * Track id loaded by playTrack, -1 after stopPlayer.
     */
    private static int currentSong;

    /**
     * Resource name loaded by playSong.
     */
    private String currentMusic;

    /**
     * Tutorial step; each step shows two dialog lines.
     */
    private static int tutorialIndex;

    private static int deaths;

    /**
     * Where the tutorial's dialog text starts; run() sets it.
     */
    private int dialogTextX;

    private int dialogTextY;

    /**
     * Ten flags restored by loadProgress and set by initLevelState.
     */
    private boolean[] dialogFlags;

    /**
     * Characters of the typing line that typeText shows.
     */
    private int dialogIndex;

    /**
     * Frames since dialogIndex last grew.
     */
    private int dialogTimer;

    /**
     * Whether a key may finish a typing line early in typeText.
     */
    private boolean lineSkipAllowed;

    /**
     * Line that typeText is typing; the lines before it are complete.
     */
    private int typingLine;

    /**
     * Frame counter of animateBalls, 0 to 39.
     */
    private int animFrame2;

    /**
     * Soft-key image at the bottom-left. drawKeyLeftIcon loads key0 and drawShop loads key8 into
     * it, each only while it is null, so whichever runs first sets it until something clears it.
     */
    private Image exitImage;

    private Image keyRightIcon;

    private Image keyAltIcon;

    private Image closeImage;

    /**
     * Distance each ball has travelled along its edge.
     */
    private int topBallOffset;

    private int bottomBallOffset;

    private int rightBallOffset;

    private int leftBallOffset;

    /**
     * Which ball is moving. The top ball starts alone and each hand-off turns one off and the next
     * on, so exactly one moves at a time.
     */
    private boolean topBallMoving;

    private boolean rightBallMoving;

    private boolean bottomBallMoving;

    private boolean leftBallMoving;

    /**
     * Blink tick of drawStrip.
     */
    private int drawTick;

    /**
     * x of the right-hand arrow on the song screens.
     */
    private int selectPointerX;

    private Image exitDialogImage;

    private String exitQuestion;

    private String moreGamesText;

    /**
     * Step of the quit dialog in state 130.
     */
    private int exitStep;

    /**
     * Frames since setTarget; the hammer shows while it is below 10.
     */
    private int hammerFrame;

    /**
     * Where the hammer is drawn.
     */
    private int effectX;

    private int effectY;

    /**
     * x of the three logo columns.
     */
    private static int[] logoColumnXs;

    /**
     * Values copied into actionTable for kinds 0 to 4.
     */
    private int[] gaugeSteps;

    /**
     * Values copied into actionTable for kind 5; drawLogoAnimation compares against them to pick
     * an image.
     */
    private int[] speedTable;

    /**
     * Base y of the logo animation.
     */
    private static int logoBaseY;

    /**
     * Seventh value of most actionTable rows.
     */
    private static int maxCount;

    /**
     * Script of the logo animation, one row per frame.
     */
    private int[][] actionTable;

    /**
     * Row of actionTable that drawLogoAnimation draws.
     */
    private static int creditsTick;

    /**
     * Alternate logo images used by kind 5.
     */
    private static Image introImageA;

    private static Image introImageB;

    private int actionIndex;

    /**
     * True while the logo animation is walking actionTable.
     */
    private boolean creditsRunning;

    /**
     * gameLogo, shown in states 200 and 201.
     */
    private static Image introLogo;

    /**
     * Sound prompt image of state 201.
     */
    private static Image askImage;

    /**
     * Backdrop of the logo animation.
     */
    private static Image backgroundImage;

    /**
     * Logo frames logo0 to logo5, indexed by actionTable kinds.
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
     * initializers written above it (font, random, menuRow and the preallocated image
     * arrays), so any value set here overrides those.
     */
    static
    {
        // One value per song cursor position, 0 to 9; renderGame reads timeLimits[menuCursor].
        timeLimits = new long[]{80000L, 76000L, 80000L, 77000L, 80000L, 80000L, 82000L, 82000L, 76000L, 80000L};
        currentStage = 0;
        notesRemaining = 0;
        // Rows for selectMenuTable. Row 3 backs the pause menu and the state-31 menu, and row 5
        // becomes current on the first loading frame.
        menuTables = new int[][]{{39, 1, 2, 3, 4, 5, 39, 36}, {39, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 35, 36},
                {3, 19, 21, 35, 36}, {39, 1, 2, 3, 4, 5, 35, 36}, {39, 26, 28, 27}, {39, 32, 34, 33}, {39, 29, 31, 30}};
        musicEnabled = false;
        flashing = true;
        // playSong passes index 1, audio/midi, for the logo tune.
        mimeTypes = new String[]{"audio/x-tone-seq", "audio/midi", "audio/x-wav"};
        // Eleven pairs for track ids 0 to 10. playTrack reads trackSizes[2 * id] as the number of
        // bytes to read from /s<id>.mid and trackSizes[2 * id + 1] as the mimeTypes index; for id
        // 2 that is 4511 bytes as audio/midi.
        trackSizes = new int[]{16161, 1, 4511, 1, 7129, 1, 7130, 1, 14115, 1, 9487, 1, 14810, 1, 6221, 1, 7846, 1, 12771, 1, 55745,
                1};
        // The constructor replaces this with 200, so the program starts at the logo.
        screenState = 6;
        pointerX = 0;
        pointerY = 0;
        skipIntro = false;
        // Hit statistics start at zero; resetLevelCounters zeroes them again for each level.
        hitStreak = 0;
        perfectHitCount = 0;
        missCount = 0;
        otherHitCount = 0;
        maxStreak = 0;
        comboCount = 0;
        cycleCounter = 0;
        // There are three tiers.
        tierScores = new int[]{0, 0, 0};
        // soundBuffer, ratingValues, hpValues and lifePoints all have length 4, so an index from
        // 0 to 3 works for each of them.
        soundBuffer = new int[]{0, 0, 0, 0};
        ratingValues = new int[]{0, 0, 0, 0};
        // healLevel, defenseLevel and energyLevel start at 1, not 0. defenseLevel is a separate field from menuRow,
        // even though both start at 1.
        healLevel = 1;
        defenseLevel = 1;
        energyLevel = 1;
        // Restored by loadProgress and reset to 100 by initLevelState.
        hpValues = new int[]{100, 100, 100, 100};
        purchaseSlot = 0;
        menuCursor = 0;
        // maxLifePoints must be assigned before the next line, which reads it.
        maxLifePoints = 1000;
        // Each slot gets 1000 / 2 = 500. The division is integer division, so an odd maxLifePoints
        // rounds down; 999 would give 499. The values are copied at this point, so changing
        // maxLifePoints later does not update these lives.
        lifePoints = new int[]{maxLifePoints / 2, maxLifePoints / 2, maxLifePoints / 2, maxLifePoints / 2};
        // drawPagedText pages forward only while helpPage is below helpPageCount - 1.
        helpPageCount = 4;
        // -1 matches no track, so the first playTrack call does not return early on a matching id.
        currentSong = -1;
        tutorialIndex = 0;
        // The three logo columns start alike; loadLogoImages sets where each one stands.
        logoColumnXs = new int[]{80, 80, 80};
        // loadLogoImages recomputes this from the screen height.
        logoBaseY = 72;
        // Copied into actionTable when the constructor builds it, so changing it later does not
        // reach rows already built.
        maxCount = 40;
        creditsTick = 0;
        introImageA = null;
        introImageB = null;
        backgroundImage = null;
    }

    public GameScreen() {
        this.effect1Xs = new int[]{23, 50, 65};
        this.effect2Xs = new int[]{65, 74, 83, 91, 100, 105, 110};
        this.effect3Xs = new int[]{110, 122, 135};
        this.effect4Xs = new int[]{138, 141, 144, 148, 151, 155};
        this.effect5Xs = new int[]{155, 156, 157, 158, 160, 162, 165};
        this.effect6Xs = new int[]{165, 167, 170, 172};
        this.effect7Xs = new int[]{178, 188, 198, 208, 218, 228, 238, 248, 258, 270, 285, 300, 320};
        // Seven zeros, one index per slide of state 126.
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
        this.shopItemImages = new Image[15];
        this.bgImages = new Image[2];
        this.altImages = new Image[1];
        // Labels drawn by runSelectMenu (state 31), four rows centred around y 160.
        this.menuItems = new String[]{"返回游戏", "返回主菜单", "游戏帮助", "退出游戏"};
        // itemPrices, itemLabels and purchasedItems each have 15 entries, so one index covers all
        // three.
        this.itemPrices = new int[]{30000, 30000, 30000, 30000, 20000, 30000, 100000, 50000, 50000, 50000, 30000, 30000, 30000, 30000, 30000};
        // initLevelState writes index 35, and loadProgress reads one int per entry in order, so
        // the length is part of the saved layout.
        this.itemCounts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // Difficulty per stage. Values 1 to 8 stay inside delays and noteSpeeds, which have ten
        // entries.
        this.levelOrder = new byte[]{1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8};
        // Only the first four stages start unlocked, which initLevelState restores.
        this.unlockFlags = new byte[]{1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // missNote reads this at currentStage.
        this.byteLevels = new byte[]{11, 0, 0, 0, 0, 12, 0, 0, 0, 0, 13, 0, 2, 0, 13, 0, 0, 2, 11, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 11, 0, 0, 2, 0, 0, 3, 0, 0, 4, 0, 0};
        this.dirtyFlag = true;
        // Six entries, so levelOrder[0] may be 1 to 6 wherever notesRemaining is loaded from
        // levelIds[levelOrder[0] - 1].
        this.levelIds = new short[]{999, 999, 999, 999, 999, 999};
        this.posX = 0;
        this.hairIndex = 0;
        this.shoeIndex = 0;
        this.hatIndex = 0;
        this.effectImages = new Image[15];
        this.playerImages = new Image[8];
        this.headImages = new Image[8];
        this.practiceRoomImages = new Image[2];
        this.modeImages = new Image[2];
        this.ballImages = new Image[4];
        this.textBoxImages = new Image[2];
        this.mapTextImages = new Image[3];
        this.fadeTimer = 0;
        this.gameThread = null;
        // -1 keeps the tutorial's guide sequence off until step 34.
        this.guideStep = -1;
        this.rolePreviewX = 130;
        this.rolePreviewY = 90;
        this.demoRightX = 0;
        this.demoDownY = 40;
        this.demoUpY = 320;
        this.demoLeftX = 240;
        this.demoLane = 0;
        // The guide starts at the right edge.
        this.guideX = 240;
        this.guideY = 150;
        this.guideTargetY = 170;
        this.guideTargetX = 140;
        // The off-screen image is fixed at the 240x320 screen size. An image created this way is
        // mutable, so it can be drawn into.
        this.backBuffer = Image.createImage(screenWidth, screenHeight);
        this.backBuffer.getGraphics();
        this.subState = -1;
        this.hidden = false;
        this.cursorX2 = 0;
        // Lane geometry shared by runGame and drawIntroAnimation.
        this.horizontalLaneY = 167;
        this.downLaneX = 84;
        this.upLaneX = 59;
        // Every difficulty steps notes by 4 before the lane's offset and the speed bonus.
        this.noteSpeeds = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        this.delays = new int[]{16, 14, 12, 10, 9, 8, 7, 6, 5, 5};
        // Ten rows of four cells, all starting at 0. delays and noteSpeeds likewise hold ten
        // entries, with delays falling from 16 to 5.
        this.grid = new int[10][4];
        // -1 means no direction is held.
        this.heldDirection = -1;
        // Ten hits are needed per boss.
        this.bossHealth = 10;
        this.bossTarget = 0;
        this.notesSinceBoss = 0;
        this.actions = new int[]{-1, -1, -1, -1};
        this.score = 0;
        // Best score used until loadHighScore reads a saved one.
        this.highScore = 800;
        this.intervalCounter = 0;
        this.flashFrame = 0;
        this.cachedImage = null;
        this.lastImage = null;
        this.trackRandom = new Random();
        this.moreImage = null;
        this.lanternX = 20;
        this.lanternY = 30;
        this.wideLanternX = 80;
        this.wideLanternY = 90;
        this.baseY = 61;
        this.topBarClipY = 132;
        this.bottomBarClipHeight = 0;
        this.splashTimer = 0;
        // Mode menu labels, one per row of updateMainMenu; selectedMode is the index.
        this.menuLabels = new String[]{"新手教程", "引爆街头", "明星之路", "如梦似幻"};
        this.selectedMode = 0;
        this.saveSlot = 0;
        this.firstHairStyle = true;
        this.firstOutfit = true;
        // Three flags, one per save slot.
        this.roleUnlocked = new boolean[]{false, false, false};
        this.roleNames = new String[]{"吉他手", "歌手", "鼓手", "贝斯手"};
        this.clipX = 115;
        this.clipY = 38;
        this.animOffset = -129;
        this.selectedScene = 0;
        // -1 means no message is showing.
        this.dialogState = -1;
        this.flashTimer = 0;
        // -1 means no song has been picked.
        this.lastPick = -1;
        this.achieved = new boolean[]{false, false, false, false, false};
        // Five empty picks.
        this.menuValues = new int[]{-1, -1, -1, -1, -1};
        this.dropCount = 0;
        this.cursorStepTimer = 2;
        this.bestStartScore = 0;
        this.bestContinueScore = 0;
        this.bestAllScore = 0;
        this.bestStreak = 0;
        this.shopDialogState = 0;
        this.fadeLevel = 0;
        this.introTimer = 0;
        // drawShop bounds introTimer with entries 0 and 1.
        this.comboSteps = new int[]{0, 9, 0, 9, 25, 56};
        this.itemLabels = new String[]{"鼓手服装", "贝斯手服装", "吉他手服装", "歌手服装", "贝斯手发型", "歌手发型", "上帝之手", "速度增加1.5倍", "速度增加2倍", "速度增加2.5倍", "速度增加3倍", "梦幻世界场景", "街头嘻哈场景", "吉他手发型", "鼓手发型"};
        this.purchasedItems = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.purchaseCount = 0;
        // Rows of the shop's pointers, above and below the list.
        this.topPointerY = 55;
        this.bottomPointerY = 240;
        this.levelIndex2 = 0;
        this.levelStats = new int[20];
        this.stageIndex = 0;
        this.pendingEvents = 0;
        this.activeIndex = -1;
        this.frameTimers = new int[]{0, 0, 0, 0};
        this.digitShift = 0;
        this.pauseMenuRow = 0;
        this.money = 0;
        // Quadrant grid: x 0 and 136, y 38 and 193.
        this.quadrantOrigins = new int[]{0, 38, 136, 193};
        // Scene backdrop positions: x 2 or 138 and y 116 or 274.
        this.showBgXs = new int[]{2, 138};
        this.showBgYs = new int[]{116, 274};
        // Quadrant 1 is the target until another is hit.
        this.activeQuadrant = 1;
        this.hitOverlayPending = 0;
        this.barTopLeftX = 0;
        // The ammo bars sit at y 38 and 198, with x 0 and 137.
        this.barTopLeftY = 38;
        this.barTopRightX = 137;
        this.barTopRightY = 38;
        this.barBottomLeftX = 0;
        this.barBottomLeftY = 198;
        this.barBottomRightX = 137;
        this.barBottomRightY = 198;
        // Two ammo per quadrant at the start.
        this.ammoCounts = new int[]{2, 2, 2, 2};
        this.partFlags = new boolean[]{false, false, false, false};
        this.partTimer = 0;
        this.currentMusic = "";
        // Ten flags, read and reset together with the progress record.
        this.dialogFlags = new boolean[10];
        this.dialogIndex = 0;
        this.dialogTimer = 0;
        this.lineSkipAllowed = false;
        this.typingLine = 0;
        this.exitImage = null;
        this.keyRightIcon = null;
        this.keyAltIcon = null;
        this.closeImage = null;
        this.topBallMoving = true;
        // '^' splits lines for drawPagedText; the five leading separators leave five blank lines
        // above the question.
        this.exitQuestion = "^^^^^你确定要访问^游戏频道并^退出游戏吗？";
        // Text of state 130's second step, split into lines the same way.
        this.moreGamesText = "^^^^^更多精彩游戏^尽在游戏频道^wap.game-portal.example";
        this.exitStep = 0;
        this.gaugeSteps = new int[]{16, 14, 5, 1, -3, -2, 2};
        this.speedTable = new int[]{18, 15, -2, 0};
        // Built after gaugeSteps and speedTable because it reads their entries, so moving it above
        // them would throw a NullPointerException. The cells hold copies of those values, so later
        // edits to either table do not reach this one. Each row is three (tag, value) pairs plus a
        // seventh value, and rows 3 and 10 are the only rows with an eighth element. Pairs tagged
        // 0 to 4 take their value from gaugeSteps, and pairs tagged -1 or 5 take it from
        // speedTable. For example, row 1 is {2, 5, 0, 5, 1, 5, maxCount} because gaugeSteps[2] is
        // 5.
        this.actionTable = new int[][]{{2, this.gaugeSteps[6], 0, this.gaugeSteps[6], 1, this.gaugeSteps[6], 500}, {2, this.gaugeSteps[2], 0, this.gaugeSteps[2], 1, this.gaugeSteps[2], maxCount}, {2, this.gaugeSteps[1], 0, this.gaugeSteps[1], 1, this.gaugeSteps[1], maxCount}, {2, this.gaugeSteps[0], 0, this.gaugeSteps[0], 1, this.gaugeSteps[0], maxCount, 2}, {-1, this.speedTable[0], -1, this.speedTable[0], -1, this.speedTable[0], maxCount}, {-1, this.speedTable[0], 5, this.speedTable[0], -1, this.speedTable[0], maxCount}, {-1, this.speedTable[0], 5, this.speedTable[1], -1, this.speedTable[0], maxCount}, {-1, this.speedTable[0], 5, this.speedTable[2], -1, this.speedTable[0], maxCount}, {-1, this.speedTable[0], 5, this.speedTable[3], -1, this.speedTable[0], maxCount}, {-1, this.speedTable[0], 5, this.speedTable[0], -1, this.speedTable[0], maxCount}, {-1, this.speedTable[0], 5, this.speedTable[1], 5, this.speedTable[0], maxCount, 1}, {-1, this.speedTable[0], 5, this.speedTable[2], 5, this.speedTable[1], maxCount}, {5, this.speedTable[0], 5, this.speedTable[3], 5, this.speedTable[2], maxCount}, {5, this.speedTable[1], 5, this.speedTable[0], 5, this.speedTable[3], maxCount}, {5, this.speedTable[2], 5, this.speedTable[1], 5, this.speedTable[0], maxCount}, {5, this.speedTable[3], 5, this.speedTable[2], 5, this.speedTable[1], maxCount}, {5, this.speedTable[0], 5, this.speedTable[3], 5, this.speedTable[2], maxCount}, {5, this.speedTable[1], 5, this.speedTable[0], 5, this.speedTable[3], maxCount}, {5, this.speedTable[2], 2, this.gaugeSteps[0], 5, this.speedTable[0], maxCount}, {5, this.speedTable[3], 2, this.gaugeSteps[1], 5, this.speedTable[1], maxCount}, {5, this.speedTable[0], 2, this.gaugeSteps[2], 5, this.speedTable[2], maxCount}, {5, this.speedTable[1], 2, this.gaugeSteps[3], 5, this.speedTable[3], maxCount}, {5, this.speedTable[2], 2, this.gaugeSteps[4], 5, this.speedTable[0], maxCount}, {5, this.speedTable[3], 2, this.gaugeSteps[5], 5, this.speedTable[1], maxCount}, {3, this.gaugeSteps[0], 2, this.gaugeSteps[6], 5, this.speedTable[2], maxCount}, {3, this.gaugeSteps[1], 2, this.gaugeSteps[6], 5, this.speedTable[3], maxCount}, {3, this.gaugeSteps[2], 2, this.gaugeSteps[6], 5, this.speedTable[0], maxCount}, {3, this.gaugeSteps[3], 2, this.gaugeSteps[6], 5, this.speedTable[1], maxCount}, {3, this.gaugeSteps[4], 2, this.gaugeSteps[6], 5, this.speedTable[2], maxCount}, {3, this.gaugeSteps[5], 2, this.gaugeSteps[6], 5, this.speedTable[3], maxCount}, {4, this.gaugeSteps[0], 2, this.gaugeSteps[6], 3, this.gaugeSteps[6], maxCount}, {4, this.gaugeSteps[1], 2, this.gaugeSteps[6], 3, this.gaugeSteps[6], maxCount}, {4, this.gaugeSteps[2], 2, this.gaugeSteps[6], 3, this.gaugeSteps[6], maxCount}, {4, this.gaugeSteps[6], 2, this.gaugeSteps[6], 3, this.gaugeSteps[6], 1000}};
        this.actionIndex = 0;
        this.creditsRunning = true;
        // Asks for the whole display; all drawing still assumes a 240x320 area.
        this.setFullScreenMode(true);
        // instance must be set before the thread starts, because run() repaints through it.
        instance = this;
        // screenState is static, so constructing a screen sends every instance to state 200.
        screenState = 200;
        // Loads the logo tune from /logo/sound1.mid as audio/midi, realized and prefetched but not
        // started; state 201 starts it when sound is chosen.
        playSong("logo/sound1", 1, 1);
        // The logo images are static, so each is loaded once while the class stays loaded.
        if (introLogo == null) {
            introLogo = loadImageByPath("/logo/gameLogo.png");
        }
        if (askImage == null) {
            askImage = loadImageByPath("/logo/d_soundAsk.png");
        }
        // loadLogoImages and loadHighScore run before the thread exists, so no frame is drawn with
        // these unloaded.
        loadLogoImages();
        // Reads the saved best score into highScore when the Level store has one.
        loadHighScore();
        this.gameThread = new Thread(this);
        // The final field is assigned after the loading calls above, so it captures screenState as
        // it stands then. It is set before start(), so run() never sees it unassigned.
        this.exitState = screenState;
        this.gameThread.start();
    }

    private void loadShopImages() {
        // Each image below is loaded only while its field is null, so repeated calls reuse what is
        // already in memory.
        this.loadShopItemImages();
        if (this.shopBackground == null) {
            this.shopBackground = loadImage("shopbag");
        }

        // shopkuang0 and shopkuang1: the plain and the highlighted button.
        for(int i1 = 0; i1 < this.buttonImages.length; ++i1) {
            if (this.buttonImages[i1] == null) {
                this.buttonImages[i1] = loadImage("shopkuang" + i1);
            }
        }

        if (selectPointer == null) {
            selectPointer = loadImage("selpointer0");
        }

        if (this.digitStripImage == null) {
            this.digitStripImage = loadImage("number1");
        }

        // The marks of an item still for sale and of a bought one.
        if (this.coinImage == null) {
            this.coinImage = loadImage("shopcoin");
        }
        if (this.gemImage == null) {
            this.gemImage = loadImage("shopgem");
        }

        // Transformed copies of the selection pointer
        this.topPointerImage = Image.createImage(selectPointer, 0, 0, selectPointer.getWidth(), selectPointer.getHeight(), Sprite.TRANS_MIRROR_ROT90);
        // TRANS_ROT90 and TRANS_MIRROR_ROT90 are both quarter turns. Each
        // copy's width and height are therefore selectPointer's height and width. Unlike the
        // null-checked images above, both copies are rebuilt on every call.
        this.bottomPointerImage = Image.createImage(selectPointer, 0, 0, selectPointer.getWidth(), selectPointer.getHeight(), Sprite.TRANS_ROT90);
    }

    /**
     * Restores the layout fields to their constructor values, except demoLeftX, which becomes
     * 165 instead of 240.
     */
    private void resetTutorialLayout() {
        // tutorialIndex is static and counts across instances; at 54 or more it wraps back to 0.
        if (tutorialIndex >= 54) {
            tutorialIndex = 0;
        }

        this.demoRightX = 0;
        this.demoDownY = 40;
        this.demoUpY = 320;
        this.demoLeftX = 165;
        this.animationDone = false;
        this.dialogClosed = false;
        this.demoLane = 0;
        this.guideX = 240;
        this.guideY = 150;
        this.guideTargetY = 170;
        this.guideTargetX = 140;
    }

	/**
	 * Draws one frame of the tutorial overlay and handles its input. State changes tied to
	 * particular steps run before input and drawing, so a step reached here takes effect in the
	 * same frame. All drawing goes through the static graphics, which must be set before this is called.
	 */
	private void drawTutorialStep() {
		// Loads the dialog frame and the role images if any are missing; this runs on every frame
		// of the tutorial.
		this.loadTutorialImages();
		// Step 16 hands over to the newbie prompt (state 123).
		if (tutorialIndex == 16) {
			screenState = 123;
		}

		// Step 24 hides the dialog and starts the lane demo of drawIntroAnimation.
		if (tutorialIndex == 24) {
			dialogClosed = true;
		}

		// Step 48 starts the game itself (state 7).
		if (tutorialIndex == 48) {
			screenState = 7;
		}

		// Step 34 starts the guide's key sequence.
		if (tutorialIndex == 34) {
			guideStep = 0;
		}

		// Step 54 ends the tutorial: the intro is marked as shown, the slot is saved and the mode
		// menu opens.
		if (tutorialIndex == 54) {
			loadShopImages();
			resetTutorialLayout();
			firstRun = true;
			introShown = true;
			saveToSlot();
			selectedMode = 0;
			screenState = 125;
		}
		// The step only moves while the overlay is up (no intro animation, no pointer sequence).
		// It always moves by 2, because each step shows two dialog lines, tutorialIndex and
		// tutorialIndex + 1. Both branches do the same thing, so the step stops advancing at 54.
		if (!dialogClosed && guideStep == -1) {
			// Mask 16416 matches fire as well as key 5.
			if (isKeyPressed(16416)) {

				if (tutorialIndex < 47) {
					tutorialIndex = tutorialIndex + 2;
				}

				else if (tutorialIndex < 54) {
					tutorialIndex = tutorialIndex + 2;
				}
			}
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setFont(font);
		if (!dialogClosed && guideStep == -1) {
			// 用半透明黑色铺满整个屏幕
			int[] rgb = new int[76800];
			// Alpha 0xaa keeps the black partly see-through. The loop doubles the filled prefix
			// each pass (1, 2, 4, …), so the 76800 = 240 × 320 pixels take 17 copies, the last one
			// shorter.
			rgb[0] = 0xaa000000;
			int count;
			for (int filled = 1; filled < rgb.length; filled += count) {
				count = filled;
				if (filled + count > rgb.length) {
					count = rgb.length - filled;
				}
				System.arraycopy(rgb, 0, rgb, filled, count);
			}
			// processAlpha true blends the dark layer over what is already on screen.
			graphics.drawRGB(rgb, 0, screenWidth, 0, 0, screenWidth, screenHeight, true);
		}
		if (!dialogClosed && guideStep == -1) {
			// The dialog frame sits on the bottom edge.
			drawImageSafe(this.backgroundFrames[0], 0,
					screenHeight - this.backgroundFrames[0].getHeight(),
					Graphics.TOP | Graphics.LEFT);
		}
		graphics.setColor(16777215);
		// Dialog text is clipped to a 240 by 60 box from the text origin, which run() sets to (3,
		// 245).
		graphics.setClip(this.dialogTextX, this.dialogTextY, 240, 60);
		if (!dialogClosed && guideStep == -1) {
			// DIALOG_TEXTS must hold at least tutorialIndex + 2 entries for every step reached, or
			// this read goes out of bounds.
			graphics.drawString(DIALOG_TEXTS[tutorialIndex], this.dialogTextX, this.dialogTextY,
					Graphics.TOP | Graphics.LEFT);

			graphics.drawString(DIALOG_TEXTS[tutorialIndex + 1], this.dialogTextX,
					this.dialogTextY + 35, Graphics.TOP | Graphics.LEFT);

			// roleIndex and tutorialIndex choose which pair of images is overlaid in the 100 ×
			// 130 panel. firstHairStyle picks between the head images and firstOutfit between the bodies.
			if (this.roleIndex == 0) {
				graphics.setClip(this.rolePreviewX, this.rolePreviewY, 100, 130);
				if (tutorialIndex == 6 || tutorialIndex == 8) {
					drawImageSafe(this.playerImages[4], this.rolePreviewX, this.rolePreviewY,
							Graphics.TOP | Graphics.LEFT);
					drawImageSafe(this.headImages[7], this.rolePreviewX, this.rolePreviewY,
							Graphics.TOP | Graphics.LEFT);
				} else if (tutorialIndex == 2 || tutorialIndex == 10) {
					if (this.firstHairStyle) {
						drawImageSafe(this.headImages[2], this.rolePreviewX, this.rolePreviewY,
								Graphics.TOP | Graphics.LEFT);
					} else {
						drawImageSafe(this.headImages[3], this.rolePreviewX, this.rolePreviewY,
								Graphics.TOP | Graphics.LEFT);
					}
					if (this.firstOutfit) {
						drawImageSafe(this.playerImages[2], this.rolePreviewX, this.rolePreviewY,
								Graphics.TOP | Graphics.LEFT);
					} else {
						drawImageSafe(this.playerImages[3], this.rolePreviewX, this.rolePreviewY,
								Graphics.TOP | Graphics.LEFT);
					}
				} else {
					drawImageSafe(this.playerImages[5], this.rolePreviewX, this.rolePreviewY,
							Graphics.TOP | Graphics.LEFT);
					drawImageSafe(this.headImages[5], this.rolePreviewX, this.rolePreviewY,
							Graphics.TOP | Graphics.LEFT);
				}
			} else if (this.roleIndex == 1) {
				graphics.setClip(this.rolePreviewX, this.rolePreviewY, 100, 130);
				if (tutorialIndex == 6 || tutorialIndex == 8) {
					drawImageSafe(this.playerImages[4], this.rolePreviewX, this.rolePreviewY,
							Graphics.TOP | Graphics.LEFT);
					drawImageSafe(this.headImages[7], this.rolePreviewX, this.rolePreviewY,
							Graphics.TOP | Graphics.LEFT);
				} else if (tutorialIndex == 2 || tutorialIndex == 10) {
					if (this.firstOutfit) {
						drawImageSafe(this.playerImages[0], this.rolePreviewX, this.rolePreviewY,
								Graphics.TOP | Graphics.LEFT);
					} else {
						drawImageSafe(this.playerImages[1], this.rolePreviewX, this.rolePreviewY,
								Graphics.TOP | Graphics.LEFT);
					}
					if (this.firstHairStyle) {
						drawImageSafe(this.headImages[0], this.rolePreviewX, this.rolePreviewY,
								Graphics.TOP | Graphics.LEFT);
					} else {
						drawImageSafe(this.headImages[1], this.rolePreviewX, this.rolePreviewY,
								Graphics.TOP | Graphics.LEFT);
					}
				} else {
					drawImageSafe(this.headImages[2], this.rolePreviewX, this.rolePreviewY,
							Graphics.TOP | Graphics.LEFT);
					drawImageSafe(this.playerImages[2], this.rolePreviewX, this.rolePreviewY,
							Graphics.TOP | Graphics.LEFT);
				}
			} else if (this.roleIndex == 2) {
				graphics.setClip(this.rolePreviewX, this.rolePreviewY, 100, 130);
				if (tutorialIndex == 6 || tutorialIndex == 8) {
					drawImageSafe(this.playerImages[4], this.rolePreviewX, this.rolePreviewY,
							Graphics.TOP | Graphics.LEFT);
					drawImageSafe(this.headImages[7], this.rolePreviewX, this.rolePreviewY,
							Graphics.TOP | Graphics.LEFT);
				} else if (tutorialIndex == 2 || tutorialIndex == 10) {
					if (this.firstOutfit) {
						drawImageSafe(this.playerImages[5], this.rolePreviewX, this.rolePreviewY,
								Graphics.TOP | Graphics.LEFT);
					} else {
						drawImageSafe(this.playerImages[6], this.rolePreviewX, this.rolePreviewY,
								Graphics.TOP | Graphics.LEFT);
					}
					if (this.firstHairStyle) {
						drawImageSafe(this.headImages[5], this.rolePreviewX, this.rolePreviewY,
								Graphics.TOP | Graphics.LEFT);
					} else {
						drawImageSafe(this.headImages[6], this.rolePreviewX, this.rolePreviewY,
								Graphics.TOP | Graphics.LEFT);
					}
				} else {
					drawImageSafe(this.headImages[2], this.rolePreviewX, this.rolePreviewY,
							Graphics.TOP | Graphics.LEFT);
					drawImageSafe(this.playerImages[2], this.rolePreviewX, this.rolePreviewY,
							Graphics.TOP | Graphics.LEFT);
				}
			} else if (this.roleIndex == 3) {
				graphics.setClip(this.rolePreviewX, this.rolePreviewY, 100, 130);
				if (tutorialIndex == 6 || tutorialIndex == 8) {
					drawImageSafe(this.playerImages[0], this.rolePreviewX, this.rolePreviewY,
							Graphics.TOP | Graphics.LEFT);
					drawImageSafe(this.headImages[0], this.rolePreviewX, this.rolePreviewY,
							Graphics.TOP | Graphics.LEFT);
				} else if (tutorialIndex == 2 || tutorialIndex == 10) {
					if (this.firstOutfit) {
						drawImageSafe(this.playerImages[4], this.rolePreviewX, this.rolePreviewY,
								Graphics.TOP | Graphics.LEFT);
					} else {
						drawImageSafe(this.playerImages[7], this.rolePreviewX, this.rolePreviewY,
								Graphics.TOP | Graphics.LEFT);
					}
					if (this.firstHairStyle) {
						drawImageSafe(this.headImages[4], this.rolePreviewX, this.rolePreviewY,
								Graphics.TOP | Graphics.LEFT);
					} else {
						drawImageSafe(this.headImages[7], this.rolePreviewX, this.rolePreviewY,
								Graphics.TOP | Graphics.LEFT);
					}
				} else {
					drawImageSafe(this.headImages[2], this.rolePreviewX, this.rolePreviewY,
							Graphics.TOP | Graphics.LEFT);
					drawImageSafe(this.playerImages[2], this.rolePreviewX, this.rolePreviewY,
							Graphics.TOP | Graphics.LEFT);
				}
			}

		}

		// While the lane demo runs, the left soft key skips the whole tutorial and opens the mode
		// menu.
		if (dialogClosed) {
			this.drawIntroAnimation();
			if (isKeyPressed(32768)) {
				loadShopImages();
				resetTutorialLayout();
				firstRun = true;
				tutorialIndex = 0;
				guideStep = -1;
				selectedMode = 0;
				screenState = 125;
				return;
			}
		}

		// The same skip is offered while the guide's key sequence runs.
		if (isKeyPressed(32768)
				&& guideStep != -1) {
			loadShopImages();
			resetTutorialLayout();
			firstRun = true;
			tutorialIndex = 0;
			guideStep = -1;
			selectedMode = 0;
			screenState = 125;
			return;
		}
		if (guideStep == 0) {
			if (this.guideX > 40) {
				this.guideX -= 5;
			} else {
				this.guideX = 40;
			}
			if (this.guideY > 80) {
				this.guideY -= 10;
			} else if (this.guideY == 74) {
				// Key 1 (mask 2) or a tap inside the same box as renderGame's first quadrant moves
				// the guide on.
				if (isKeyPressed(2)
						|| pointerX > 26 && pointerX < 82
						&& pointerY > 3 && pointerY < 64) {

					pointerY = 0;
					pointerX = 0;
					this.activeQuadrant = 1;
					this.glowActive = true;
					this.guideY++;
					tutorialIndex = tutorialIndex + 2;
				}
				// 绘制提示
				drawMessage("请按“1”键");
			}
			if (!this.glowActive && this.guideY == 75
					&& this.guideX == 40) {
				this.guideStep++;
			}
			graphics.setClip(this.guideX, this.guideY,
					((Image) null).getHeight(),
					((Image) null).getHeight());
			graphics.drawImage(null, this.guideX, this.guideY,
					Graphics.TOP | Graphics.LEFT);

		} else if (guideStep == 1) {
			if (this.guideX < 180) {
				this.guideX += 6;
			} else if (this.guideX == 184) {
				if (isKeyPressed(8)
						|| pointerX > 82 && pointerX < 133
						&& pointerY > 3 && pointerY < 71) {

					pointerY = 0;
					pointerX = 0;
					this.activeQuadrant = 3;
					this.glowActive = true;
					this.guideX++;
				}
				drawMessage("请按“3”键");
			}

			if (!this.glowActive && this.guideX == 185) {
				this.guideStep++;
			}
			graphics.setClip(this.guideX, this.guideY,
					((Image) null).getHeight(),
					((Image) null).getHeight());
			graphics.drawImage(null, this.guideX, this.guideY,
					Graphics.TOP | Graphics.LEFT);

		} else if (guideStep == 2) {
			if (this.guideY < 240) {
				this.guideY += 6;
			} else if (this.guideY == 243) {
				if (isKeyPressed(512)
						|| pointerX > 181 && pointerX < 237
						&& pointerY > 3 && pointerY < 77) {
					pointerY = 0;
					pointerX = 0;
					this.activeQuadrant = 9;
					this.glowActive = true;
					this.guideY++;
				}
				drawMessage("请按“9”键");
			}

			if (!this.glowActive && this.guideY == 244) {
				this.guideStep++;
			}
			graphics.setClip(this.guideX, this.guideY,
					((Image) null).getHeight(),
					((Image) null).getHeight());
			graphics.drawImage(null, this.guideX, this.guideY,
					Graphics.TOP | Graphics.LEFT);

		} else if (guideStep == 3) {
			if (this.guideX > 40) {
				this.guideX -= 6;
			} else if (this.guideX == 35) {
				if (isKeyPressed(128)
						|| pointerX > 134 && pointerX < 180
						&& pointerY > 3 && pointerY < 71) {
					pointerY = 0;
					pointerX = 0;
					this.activeQuadrant = 7;
					this.glowActive = true;
					this.guideX++;
					tutorialIndex = tutorialIndex + 2;
				}
				drawMessage("请按“7”键");
			}

			if (!this.glowActive && this.guideX == 36) {
				this.guideStep = -1;
			}
			graphics.setClip(this.guideX, this.guideY,
					((Image) null).getHeight(),
					((Image) null).getHeight());
			graphics.drawImage(null, this.guideX, this.guideY,
					Graphics.TOP | Graphics.LEFT);

		}

	}

	private void drawNewbiePrompt() {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		String str = "是否进入新手教程？";
		// drawText with color -1 and outline 0 draws the question in white with a black edge,
		// since setColor ignores the high byte.
		drawText(str, (screenWidth - font.stringWidth(str)) / 2, 161, -1, 0, 0);

		if (this.isaskImage == null) {
			this.isaskImage = loadImage("Isask");
		}
		// The isask image is drawn twice at x 0 through two 55-pixel clips, so only its left and
		// right ends show, at both bottom corners.
		graphics.setClip(0, screenHeight - this.isaskImage.getHeight(), 55,
				this.isaskImage.getHeight());

		drawImageSafe(this.isaskImage, 0, screenHeight - this.isaskImage.getHeight(),
				Graphics.TOP | Graphics.LEFT);
		graphics.setClip(185, screenHeight - this.isaskImage.getHeight(), 55,
				this.isaskImage.getHeight());

		drawImageSafe(this.isaskImage, 0, screenHeight - this.isaskImage.getHeight(),
				Graphics.TOP | Graphics.LEFT);

		// Accepting sets each life to half of maxLifePoints and advances the tutorial by one
		// step of two lines. Declining resets the step and returns to state 125.
		if (isKeyPressed(32768)) {
			for (int i = 0; i < lifePoints.length; i++) {
				lifePoints[i] = maxLifePoints / 2;
			}
			tutorialIndex = tutorialIndex + 2;
			screenState = 122;
		}
		if (isKeyPressed(65536)) {
			loadShopImages();
			resetTutorialLayout();
			firstRun = true;
			tutorialIndex = 0;
			selectedMode = 0;
			screenState = 125;
		}
	}

	private void drawIntroAnimation() {
		// demoLane 0 to 3 runs the four lanes in turn: each note slides in, then the hit overlay
		// and two rows of the rating strip show, then the next lane starts.
		switch (this.demoLane) {
		case 0:
			// From 0 at 2 pixels a frame the note reaches 84 after 42 frames.
			if (this.demoRightX < 84) {
				this.demoRightX += 2;
			} else {
				this.demoRightX = 84;
				this.stepFinished = true;
			}

			if (!this.animationDone) {
				this.activeIndex = 0;
				// noteImage is a strip of four equal frames side by side. Clipping to width / 4 at
				// an offset of k × (width / 4) while drawing the whole image shows frame k. For
				// example, a width of 200 gives 50-pixel frames, and case 2 clips at upLaneX +
				// 100.
				graphics.setClip(this.demoRightX, this.horizontalLaneY,
						this.noteImage.getWidth() / 4,
						this.noteImage.getHeight());
				graphics.drawImage(this.noteImage, this.demoRightX, this.horizontalLaneY, Graphics.TOP
						| Graphics.LEFT);
			} else {
				// 裁剪框固定不动
				graphics.setClip(52, 138, this.background.getWidth(),
						this.background.getHeight());
				graphics.drawImage(this.background, 52, 138, Graphics.TOP
						| Graphics.LEFT);
				setClipRegion(72, 164, 100, 36);
				// altImages[0] is a column of 36-pixel rows seen through a 36-pixel-high clip.
				// Shifting it up by activeIndex × 36 shows row activeIndex; for example, 2 draws
				// it at y = 92.
				graphics.drawImage(this.altImages[0], 72, 164 - this.activeIndex * 36,
						Graphics.TOP | Graphics.LEFT);

				// Lane 0 shows rating rows 0 and 1, lane 1 rows 2 and 3, lane 2 rows 4 and 5, and
				// lane 3 rows 0 and 1 again.
				if (this.activeIndex <= 0) {
					this.activeIndex++;
				} else {
					// 达到目标值后，重置标志以进入下一个状态
					this.stepFinished = false;
					this.demoLane++;
					this.animationDone = false;
				}
			}
			if (this.stepFinished) {
				this.animationDone = true;
			}
			break;
		case 1:
			// From 40 the note reaches 144 after 52 frames.
			if (this.demoDownY < 144) {
				this.demoDownY += 2;
			} else {
				this.demoDownY = 144;
				this.stepFinished = true;
			}

			if (!this.animationDone) {
				this.activeIndex = 2;
				// 带偏移的裁剪
				graphics.setClip(
						this.downLaneX + this.noteImage.getWidth() / 4,
						this.demoDownY,
						this.noteImage.getWidth() / 4,
						this.noteImage.getHeight());
				graphics.drawImage(this.noteImage, this.downLaneX,
						this.demoDownY, Graphics.TOP | Graphics.LEFT);
			}
			else {
				// 裁剪框固定不动
				graphics.setClip(78, 113, this.background.getWidth(),
						this.background.getHeight());
				graphics.drawImage(this.background, 78, 113, Graphics.TOP
						| Graphics.LEFT);
				setClipRegion(72, 164, 100, 36);
				graphics.drawImage(this.altImages[0], 72, 164 - activeIndex * 36,
						Graphics.TOP | Graphics.LEFT);

				if (this.activeIndex < 3) {
					this.activeIndex++;
				} else {
					this.animationDone = false;
					this.stepFinished = false;
					this.demoLane++; // 进入下一个状态
				}
			}
			if (this.stepFinished) {
				this.animationDone = true;
			}
			break;
		case 2:
			// From 320 the note reaches 192 after 64 frames.
			if (this.demoUpY > 192) {
				this.demoUpY -= 2;
			} else {
				this.demoUpY = 192;
				this.stepFinished = true;
			}

			if (!this.animationDone) {
				this.activeIndex = 4;
				graphics.setClip(
						this.upLaneX + 2 * (this.noteImage.getWidth() / 4),
						this.demoUpY, this.noteImage.getWidth() / 4,
						this.noteImage.getHeight());
				graphics.drawImage(this.noteImage, this.upLaneX, this.demoUpY,
						Graphics.TOP | Graphics.LEFT);

			} else {
				// 裁剪框固定不动
				graphics.setClip(78, 162, this.background.getWidth(),
						this.background.getHeight());
				graphics.drawImage(this.background, 78, 162, Graphics.TOP
						| Graphics.LEFT);
				setClipRegion(72, 164, 100, 36);
				graphics.drawImage(this.altImages[0], 72, 164 - activeIndex * 36,
						Graphics.TOP | Graphics.LEFT);

				if (this.activeIndex < 5) {
					this.activeIndex++;
				} else {
					this.animationDone = false;
					this.stepFinished = false;
					this.demoLane++; // 进入下一个状态
				}
			}
			if (this.stepFinished) {
				this.animationDone = true;
			}
			break;
		case 3:

			// Lane 3 waits for a key: the note stops at x 60, the guide slides to its target with
			// a prompt, and only then does a right or 6 press move on.
			if (!this.animationDone) {
				this.activeIndex = 0;
				graphics.setClip(this.demoLeftX + 3 * (this.noteImage.getWidth() / 4),
						this.horizontalLaneY, this.noteImage.getWidth() / 4,
						this.noteImage.getHeight());
				graphics.drawImage(this.noteImage, this.demoLeftX, this.horizontalLaneY,
						Graphics.TOP | Graphics.LEFT);

			} else {
				graphics.setClip(104, 139, this.background.getWidth(),
						this.background.getHeight());
				graphics.drawImage(this.background, 104, 139, Graphics.TOP
						| Graphics.LEFT);
				setClipRegion(72, 164, 100, 36);
				graphics.drawImage(this.altImages[0], 72, 164 - activeIndex * 36,
						Graphics.TOP | Graphics.LEFT);
				if (this.activeIndex <= 0) {
					this.activeIndex++;
				} else {
					// The last case ends the intro by clearing dialogClosed. It does not move
					// demoLane, so drawTutorialStep stops calling this method.
					graphics.setClip(180, 260, 200, 70);
					this.animationDone = false;
					this.dialogClosed = false;
				}
			}

			if (this.demoLeftX > 60) {
				this.demoLeftX -= 2;
			} else {
				this.demoLeftX = 60;
				if (this.guideX > this.guideTargetX) {
					this.guideX -= 10;
				} else {
					this.guideX = this.guideTargetX;
				}
				if (this.guideY < this.guideTargetY) {
					this.guideY += 2;
				} else {
					this.guideY = this.guideTargetY;
					drawMessage("请按右键或6键");
				}
				graphics.setClip(this.guideX, this.guideY,
						((Image) null).getHeight(),
						((Image) null).getHeight());
				graphics.drawImage(null, this.guideX, this.guideY,
						Graphics.TOP | Graphics.LEFT);

			}
			// The key is only accepted once the car has stopped at x = 60. Setting animationDone
			// here moves case 3 into its fixed-frame branch on the next call.
			if (isKeyPressed(8256)
					&& this.demoLeftX == 60) {
				this.guideX = 240;
				this.guideY = 150;
				tutorialIndex = tutorialIndex + 2;
				this.animationDone = true;
			}

			break;
		}
	}

	private static void drawMessage(String message) {
		// 设置文本颜色为白色
		graphics.setColor(16777215);
		graphics.setFont(font);
		// 裁剪区域：水平居中，y=8，宽=文本宽度，高=20
		graphics.setClip((screenWidth - font.stringWidth(message)) / 2, 8,
				font.stringWidth(message), 20);
		// 在裁剪区域居中绘制文本
		graphics.drawString(message, (screenWidth - font.stringWidth(message)) / 2, 8, Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * Rebuilds level state and drops cached images before entering state 13. firstRun is set to
	 * false here, while the tutorial exits set it to true.
	 */
	private void restartGame() {
		initLevelState();
		clearImageCache();

		// This runs before maxLifePoints is set to 1000, so the lives get half of the
		// previous count, not 500.
		for (int i = 0; i < lifePoints.length; i++) {
			lifePoints[i] = maxLifePoints / 2;
		}
		maxLifePoints = 1000;
		// subState 0 starts a fade on the next paint.
		this.subState = 0;
		screenState = 13;
		menuRow = 1;
		firstRun = false;
		startTextScroll();

	}

	private void loadSplash() {
		// Loaded only once; releaseImages clears it.
		if (this.menuBackdrop == null) {
			this.menuBackdrop = loadImage("splash1");
		}
	}

	/** 清除游戏内所有图片缓存 */
	private void clearImageCache() {
		splashImage = null;
		this.menuWorldImage = null;
		for (int i = 0; i < playBgImages.length; i++) {
			playBgImages[i] = null;
		}
		this.boardImage = null;
		this.shopBackground = null;
		this.coinImage = null;
		this.gemImage = null;
		for (int i = 0; i < this.shopItemImages.length; i++) {
			this.shopItemImages[i] = null;
		}
		this.noteImage = null;
		this.digitStripImage = null;
		for (int i = 0; i < this.bgImages.length; i++) {
			this.bgImages[i] = null;
		}
		for (int i = 0; i < this.explosionFrames.length; i++) {
			this.explosionFrames[i] = null;
		}
		for (int i = 0; i < this.cursorFrames.length; i++) {
			this.cursorFrames[i] = null;
		}
		for (int i = 0; i < this.accessoryImages.length; i++) {
			this.accessoryImages[i] = null;
		}
		this.pointerImage = null;
		this.background = null;
		for (int i = 0; i < this.centerImages.length; i++) {
			this.centerImages[i] = null;
		}
		for (int i = 0; i < this.bkImages.length; i++) {
			this.bkImages[i] = null;
		}

		for (int i = 0; i < this.characterFrames.length; i++) {
			this.characterFrames[i] = null;
		}

		for (int i = 0; i < this.bombImages.length; i++) {
			this.bombImages[i] = null;
		}

		for (int i = 0; i < this.bannerFrames.length; i++) {
			this.bannerFrames[i] = null;
		}
		for (int i = 0; i < this.altImages.length; i++) {
			this.altImages[i] = null;
		}
		for (int i = 0; i < this.frameTimers.length; i++) {
			this.frameTimers[i] = 0;
		}
		this.digitShift = 0;
		this.pendingEvents = 0;
		this.activeIndex = -1;
		this.flashFrame = 0;
		this.createRoleImage = null;
		this.shieldImage = null;
		for (int i = 0; i < this.practiceRoomImages.length; i++) {
			this.practiceRoomImages[i] = null;
		}
		ropeTipImage = null;
		this.recordPanelImage = null;
		for (int i = 0; i < this.modeImages.length; i++) {
			this.modeImages[i] = null;
		}
		this.songSelectImage = null;
		this.cursorImage = null;
		selRoleImage = null;
		selRoleImageMirror = null;
		selectPointer = null;
		selectPointerMirror = null;
		this.bottomPointerImage = null;
		this.topPointerImage = null;
		for (int i = 0; i < this.textBoxImages.length; i++) {
			this.textBoxImages[i] = null;
		}
		for (int i = 0; i < this.mapTextImages.length; i++) {
			this.mapTextImages[i] = null;
		}
		this.bombImage = null;
		for (int i = 0; i < this.arrowFrames.length; i++) {
			this.arrowFrames[i] = null;
		}
		for (int i = 0; i < this.bannerImages.length; i++) {
			this.bannerImages[i] = null;
		}
		for (int i = 0; i < this.iconImages.length; i++) {
			this.iconImages[i] = null;
		}
		attackProImage = null;
		failImage = null;
		// Suggests a collection now that the references are gone; screens reload what they need on
		// demand.
		System.gc();
	}

    public final void paint(Graphics g) {
        // A bit counts as new when it is set now but was not last frame. For example keyHeld 0 and
        // keyState 32 give 32, and on the next frame keyHeld is 32, giving 0.
        flagBits = ~keyHeld & keyState;
        keyHeld = keyState;
        // graphics is set only when null and is nulled at the end of paint, so each frame binds
        // its own Graphics.
        if (graphics == null) {
            graphics = g;
        }

        // While hidden, nothing else runs; key 5 or fire clears it and restarts the music.
        if (hidden) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("按5键继续", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
            if (isKeyPressed(32) || isKeyPressed(16416)) {
                hidden = false;
                if (musicEnabled) {
                    resumeMusic();
                }
            }
            return;
        }

        // The frame starts black. While subState is 0, drawFadeStep(1) counts fadeStep up; once it
        // passes 8, subState becomes 1 and the screen runs again with its own drawFadeStep(0)
        // counting down until subState reaches -1.
        fillScreen(0);
        if (subState == 0) {
            drawFadeStep(1);
            return;
        }

        switch (screenState) {
            case 1: {
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                break;
            }
            // loadResources runs on each frame of state 2 until its last phase switches to state
            // 7.
            case 2: {
                loadResources();
                break;
            }
            case 4: {
                updateSplash();
                break;
            }
            case 5: {
                fromGame = false;
                runMainMenu();
                break;
            }
            case 6: {
                runLoading();
                break;
            }
            case 7: {
                runGame();
                if (flashing) {
                    return;
                }
                // Outside playlist levels, mode 0 from the mode menu plays track 8, and other
                // levels play gameTrack; playTrack returns early while that track is already
                // loaded.
                if (!bonusMode) {
                    if (selectedMode == 0 && autoMode) {
                        playTrack(8);
                        break;
                    }
                    playTrack(gameTrack);
                    break;
                }
                if (!autoMode) {
                    playTrack(menuValues[dropCount]);
                    // PREFETCHED means the track has stopped but was not
                    // closed. While the game is not paused by gamePaused, stoppedFrames counts the frames spent
                    // in that state.
                    if (bgmPlayer.getState() == Player.PREFETCHED && !gamePaused) {
                        stoppedFrames++;
                        attackActive = true;
                        if (dropCount < lastPick) {
                            // After more than 118 stopped frames, the next entry of menuValues
                            // plays. dropCount never goes past lastPick. At the last entry,
                            // notesRemaining and the counters are reset instead.
                            if (stoppedFrames > 118) {
                                dropCount++;
                                stoppedFrames = 0;
                                attackActive = false;
                            }
                        } else {
                            notesRemaining = 0;
                            stoppedFrames = 0;
                            attackActive = false;
                        }
                    }
                    break;
                }
                // In auto mode the track is handled by updatePlaylist, which is called only once a
                // player exists.
                if (bgmPlayer != null) {
                    updatePlaylist();
                }
                break;
            }
            // Sound prompt: both answers mark slots whose store exists as unlocked and go to
            // loading (state 6); the left soft key also turns music on with the menu track.
            case 8: {
                fillScreen(0);
                if (isaskImage == null) {
                    isaskImage = loadImage("Isask");
                }
                drawImageSafe(isaskImage, 0, screenHeight - isaskImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                if (isKeyPressed(32768)) {
                    subState = 0;
                    if (hasRecordStore("creatRole1")) {
                        roleUnlocked[0] = true;
                    }
                    if (hasRecordStore("creatRole2")) {
                        roleUnlocked[1] = true;
                    }
                    if (hasRecordStore("creatRole3")) {
                        roleUnlocked[2] = true;
                    }
                    screenState = 6;
                    musicEnabled = true;
                    playTrack(10);
                } else if (isKeyPressed(65536)) {
                    subState = 0;
                    if (hasRecordStore("creatRole1")) {
                        roleUnlocked[0] = true;
                    }
                    if (hasRecordStore("creatRole2")) {
                        roleUnlocked[1] = true;
                    }
                    if (hasRecordStore("creatRole3")) {
                        roleUnlocked[2] = true;
                    }
                    screenState = 6;
                    musicEnabled = false;
                }
                break;
            }
            // Pause menu. The backdrop and menu images are centred, and the two arrows sit beside
            // the menu at the chosen row.
            case 9: {
                fromGame = true;
                frameTick++;
                fillScreen(0);
                int x = (screenWidth - arrowFrames[0].getWidth()) / 2;
                int y = (screenHeight - arrowFrames[0].getHeight()) / 2;
                drawImageSafe(arrowFrames[0], x, y, 0);
                x = (screenWidth - arrowFrames[1].getWidth()) / 2;
                y = (screenHeight - arrowFrames[1].getHeight()) / 2;
                int step = arrowFrames[1].getHeight() / 4;
                drawImageSafe(arrowFrames[1], x, y, 0);
                // Each of the four rows is a quarter of the menu image's height. For example, a
                // height of 160 gives a step of 40, so pauseMenuRow 2 puts the pointers 80 px below
                // the menu top.
                drawImageSafe(selRoleImage, x + arrowFrames[1].getWidth(), y + step * pauseMenuRow, Graphics.TOP | Graphics.LEFT);
                drawImageSafe(selRoleImageMirror, x - selRoleImageMirror.getWidth(), y + step * pauseMenuRow, Graphics.TOP | Graphics.LEFT);
                navigateSelection();
                // Fire, 5 or the left soft key confirms. navigateSelection, run just above, sets
                // commandPending on a confirm because the pause path selected a table with several
                // entries.
                if (isKeyPressed(16416) || isKeyPressed(32768)) {
                    switch (pauseMenuRow) {
                        case 0: {
                            pauseMenuCommand = 36;
                            break;
                        }
                        case 1: {
                            pauseMenuCommand = 2;
                            break;
                        }
                        case 2: {
                            pauseMenuCommand = 3;
                            break;
                        }
                        case 3: {
                            pauseMenuCommand = 4;
                            break;
                        }
                        case 4: {
                            pauseMenuCommand = 5;
                            break;
                        }
                    }
                    // The chosen command reaches handlePauseMenuCommand only while commandPending is
                    // positive. commandPending is then zeroed so one press sends one command.
                    if (commandPending > 0) {
                        handlePauseMenuCommand(pauseMenuCommand);
                        frameTick = -1;
                        commandPending = 0;
                    }
                } else if (isKeyPressed(2304)) {
                    // pauseMenuRow wraps within 0–3: down from 3 goes to 0, and up from 0 goes to 3.
                    if (pauseMenuRow < 3) {
                        pauseMenuRow++;
                    } else {
                        pauseMenuRow = 0;
                    }
                } else if (isKeyPressed(1028)) {
                    if (pauseMenuRow > 0) {
                        pauseMenuRow--;
                    } else {
                        pauseMenuRow = 3;
                    }
                }
                break;
            }
            // Settings, help and about (inputMode 1, 2, 3). Mask 0x10000 is the right soft key.
            case 11: {
                // flagBits holds fresh presses only, so only a fresh press of 0x10000 leaves this
                // screen. A held key does not.
                if ((flagBits & 0x10000) != 0) {
                    if (!gameStarted) {
                        screenState = 5;
                        ropeTipImage = null;
                    } else {
                        System.out.println("游戏子菜单进入暂停");
                        frameTick = -1;
                        screenState = 9;
                    }
                    menuCommand = -1;
                    helpPage = 0;
                    scrollLine = 0;
                    break;
                }
                if (inputMode == 2) {
                    if (isKeyPressed(32768)) {
                        menuCommand = 1;
                        frameTick = 0;
                    }
                } else if (inputMode == 1) {
                    // Right or 6 toggles the music on the sound page.
                    if (isKeyPressed(8256) || isKeyPressed(64)) {
                        musicEnabled = !musicEnabled;
                        frameTick = 0;
                        if (!musicEnabled) {
                            stopPlayer();
                        } else {
                            playTrack(10);
                        }
                    }
                }
                if (inputMode == 1) {
                    fillScreen(0);
                    if (musicEnabled) {
                        graphics.setClip((screenWidth - ropeTipImage.getWidth()) / 2 - 15, 148, ropeTipImage.getWidth(), 26);
                        drawImageSafe(ropeTipImage, (screenWidth - ropeTipImage.getWidth()) / 2 - 15, 147, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.setClip((screenWidth - ropeTipImage.getWidth()) / 2 - 15, 147, 190, 36);
                        drawImageSafe(ropeTipImage, (screenWidth - ropeTipImage.getWidth()) / 2 - 15, 121, Graphics.TOP | Graphics.LEFT);
                    }
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    drawImageSafe(selectPointer, 180, 145, Graphics.TOP | Graphics.LEFT);
                    drawKeyRightIcon();
                } else if (inputMode == 2) {
                    fillScreen(0);
                    drawPagedText("帮助^左软键：确定^右软键：返回^2/4/6/8键：^控制上/左/右/下^4个方向对怪兽的攻击.^注意上下左右四个方^向来的怪兽,当怪兽^移动到蓝圈内.按对^应方向键即可消灭怪^兽.同样在屏幕中的左^上.右上.左下.右下^.四个方向会出现怪兽^首领.不可放任不管.^因为如果不消灭掉同^样会掉血.使用 1.3.^7.9对应的方向即可^消灭怪兽首领^并加更多的分数.", 16777215);
                    drawFooter(null, "返回");
                    // The next-page label shows only on help page 0.
                    if (helpPage < helpPageCount - 1 && helpPage == 0) {
                        drawFooter("下一页", null);
                    }
                } else if (inputMode == 3) {
                    fillScreen(0);
                    drawPagedText("=关于软件=^游戏名称:^雷神的反击-战锤堡垒^发行商:^示例发行^工作室^客服电话：^00000000^客服邮箱：^support@publisher.example^", 16777215);
                    drawKeyRightIcon();
                }
                break;
            }
            // Shop, with the menu track kept playing.
            case 12: {
                playTrack(10);
                drawShop();
                break;
            }
            // State 13 only keeps the menu track going.
            case 13: {
                playTrack(10);
                break;
            }
            case 17: {
                playTrack(10);
                // Lives, grid, streak and ammo are reset, the note count is loaded, and the next
                // frame starts loading through state 2.
                resetLevelCounters();
                if (levelMode == 1) {
                    if (!dirtyFlag) {
                        // levelOrder values are 1-based indexes into levelIds. A 0 would index -1
                        // and throw. All three branches load the same notesRemaining; only the
                        // dirtyFlag path also zeroes currentStage.
                        notesRemaining = levelIds[levelOrder[0] - 1];
                    } else {
                        currentStage = 0;
                        notesRemaining = levelIds[levelOrder[0] - 1];
                    }
                } else {
                    notesRemaining = levelIds[levelOrder[0] - 1];
                }
                drawOutlinedText("装载中......", -1, 275, 16777215, 0);
                screenState = 2;
                break;
            }
            case 18: {
                playTrack(10);
                updateResult();
                break;
            }
            case 30: {
                openGameMenu();
                break;
            }
            case 31: {
                runSelectMenu();
                break;
            }
            // High score screen; the right soft key resets back to the main menu.
            case 58: {
                fillScreen(0);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("最高分:" + highScore, (screenWidth - font.stringWidth("确定要返回主菜单")) / 2, 160, 0);
                drawFooter(null, "返回");
                if (isKeyPressed(65536)) {
                    resetGame();
                }
                break;
            }
            case 110: {
                updateSaveSelect();
                break;
            }
            // States 111 and 113 share updateRoleCreate, which branches on screenState.
            case 111: {
                updateRoleCreate();
                break;
            }
            case 112: {
                updateRoomSelect();
                // Room menu; releaseImages then drops the splash and menu images on every frame of
                // it.
                releaseImages();
                break;
            }
            case 113: {
                updateRoleCreate();
                break;
            }
            case 115: {
                updateRecordScreen();
                break;
            }
            case 116: {
                updatePlayModeSelect();
                break;
            }
            // States 117 and 119 share updateSongSelect, which branches on screenState.
            case 117: {
                updateSongSelect();
                break;
            }
            case 118: {
                updateSceneSelect();
                break;
            }
            case 119: {
                updateSongSelect();
                break;
            }
            // Title screen: splash, backdrop and a blinking prompt.
            case 120: {
                fillScreen(0);
                if (splashImage == null) {
                    splashImage = loadImageByPath("/splash.png");
                }
                splashTimer++;
                drawImageSafe(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawImageSafe(menuBackdrop, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (warningImage == null) {
                    warningImage = loadImage("warn");
                }
                // splashTimer counts 1 to 5 with the prompt shown, 6 and 7 hidden, and resets at
                // 8, so the prompt blinks on for five frames and off for three.
                if (splashTimer < 6) {
                    drawImageSafe(warningImage, (screenWidth - warningImage.getWidth()) / 2, screenHeight - warningImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                } else if (splashTimer < 6 || splashTimer >= 8) {
                    splashTimer = 0;
                }
                // Any soft, navigation, digit, star or pound key moves on.
                if (isKeyPressed(16416) || isKeyPressed(32768) || isKeyPressed(65536) || isKeyPressed(2304) || isKeyPressed(1028) || isKeyPressed(4112) || isKeyPressed(8256) || isKeyPressed(1) || isKeyPressed(2) || isKeyPressed(4) || isKeyPressed(8) || isKeyPressed(16) || isKeyPressed(32) || isKeyPressed(64) || isKeyPressed(128) || isKeyPressed(256) || isKeyPressed(512) || isKeyPressed(262144) || isKeyPressed(524288)) {
                    warningImage = null;
                    screenState = 121;
                }
                break;
            }
            // The backdrop slides up 20 pixels per frame; after 13 frames the offset passes 240,
            // is clamped, and the save-slot screen (110) opens.
            case 121: {
                fillScreen(0);
                slideOffset += 20;
                drawImageSafe(menuBackdrop, 0, -slideOffset, Graphics.TOP | Graphics.LEFT);
                if (slideOffset > 240) {
                    slideOffset = 240;
                    splashImage = null;
                    selRoleImage = loadImage("selRolep");
                    // selRoleImageMirror is a mirrored copy of selRoleImage (transform 2 is
                    // Sprite.TRANS_MIRROR). It is drawn to the left of the list, facing the
                    // original on the right.
                    selRoleImageMirror = Image.createImage(selRoleImage, 0, 0, selRoleImage.getWidth(), selRoleImage.getHeight(), Sprite.TRANS_MIRROR);
                    screenState = 110;
                }
                break;
            }
            // States 122 to 125 are the tutorial, the newbie prompt, the lane demo and the mode
            // menu, each with the menu track.
            case 122: {
                playTrack(10);
                drawTutorialStep();
                break;
            }
            case 123: {
                playTrack(10);
                drawNewbiePrompt();
                break;
            }
            case 124: {
                playTrack(10);
                drawIntroAnimation();
                break;
            }
            case 125: {
                playTrack(10);
                updateMainMenu();
                break;
            }
            case 126: {
                fillScreen(0);
                drawImageSafe(effectImages[0], 0, screenHeight - effectImages[0].getHeight() - 30, Graphics.TOP | Graphics.LEFT);
                drawLanterns();
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // animFrame drives a fixed timeline. Each segment advances its own
                // animFrameIndices slot on even frames and clamps it at the last index it may use.
                // So effect1Xs, effect2Xs, effect3Xs, effect4Xs, effect5Xs, effect6Xs and
                // effect7Xs need at least 3, 7, 3, 6, 7, 4 and 13 entries, and effectImages needs
                // 8. Anchor 24 is TOP|RIGHT, so the table values are right edges.
                animFrame++;
                // At one frame per paint the timeline lasts 94 frames before switching to state
                // 127.
                if (animFrame < 6) {
                    if (animFrame % 2 == 0 && animFrame != 0) {
                        animFrameIndices[0]++;
                        if (animFrameIndices[0] > 2) {
                            animFrameIndices[0] = 2;
                        }
                    }
                    graphics.drawImage(effectImages[1], effect1Xs[animFrameIndices[0]], baseY, Graphics.TOP | Graphics.RIGHT);
                }
                if (animFrame >= 6 && animFrame < 18) {
                    if (animFrame % 2 == 0 && animFrame != 0) {
                        animFrameIndices[1]++;
                        if (animFrameIndices[1] > 6) {
                            animFrameIndices[1] = 6;
                        }
                    }
                    graphics.drawImage(effectImages[2], effect2Xs[animFrameIndices[1]], baseY, Graphics.TOP | Graphics.RIGHT);
                }
                if (animFrame >= 18 && animFrame < 24) {
                    if (animFrame % 2 == 0 && animFrame != 0) {
                        animFrameIndices[2]++;
                        if (animFrameIndices[2] > 2) {
                            animFrameIndices[2] = 2;
                        }
                    }
                    graphics.drawImage(effectImages[3], effect3Xs[animFrameIndices[2]], baseY, Graphics.TOP | Graphics.RIGHT);
                }
                // Frames 24 and 25 hold one still image at x 137.
                if (animFrame >= 24 && animFrame < 26) {
                    graphics.drawImage(effectImages[5], 137, baseY, Graphics.TOP | Graphics.RIGHT);
                }
                if (animFrame >= 26 && animFrame < 36) {
                    if (animFrame % 2 == 0 && animFrame != 0) {
                        animFrameIndices[3]++;
                        if (animFrameIndices[3] > 5) {
                            animFrameIndices[3] = 5;
                        }
                    }
                    graphics.drawImage(effectImages[4], effect4Xs[animFrameIndices[3]], baseY, Graphics.TOP | Graphics.RIGHT);
                }
                if (animFrame >= 36 && animFrame < 60) {
                    if (animFrame % 2 == 0 && animFrame != 0) {
                        animFrameIndices[4]++;
                        if (animFrameIndices[4] > 6) {
                            animFrameIndices[4] = 6;
                        }
                    }
                    graphics.drawImage(effectImages[5], effect5Xs[animFrameIndices[4]], baseY, Graphics.TOP | Graphics.RIGHT);
                }
                if (animFrame >= 60 && animFrame < 68) {
                    if (animFrame % 2 == 0 && animFrame != 0) {
                        animFrameIndices[5]++;
                        if (animFrameIndices[5] > 3) {
                            animFrameIndices[5] = 3;
                        }
                    }
                    graphics.drawImage(effectImages[6], effect6Xs[animFrameIndices[5]], baseY, Graphics.TOP | Graphics.RIGHT);
                }
                if (animFrame >= 68 && animFrame < 70) {
                    graphics.drawImage(effectImages[7], 178, baseY, Graphics.TOP | Graphics.RIGHT);
                }
                if (animFrame >= 70 && animFrame < 96) {
                    if (animFrame % 2 == 0 && animFrame != 0) {
                        animFrameIndices[6]++;
                        // The slot counts 70→1, 72→2 and so on, so the thirteenth increment comes
                        // at animFrame 94. That frame clamps the slot to 12, still draws
                        // effect7Xs[12], and switches to state 127.
                        if (animFrameIndices[6] > 12) {
                            animFrameIndices[6] = 12;
                            screenState = 127;
                        }
                    }
                    graphics.drawImage(effectImages[7], effect7Xs[animFrameIndices[6]], baseY, Graphics.TOP | Graphics.RIGHT);
                }
                break;
            }
            // Intro panels and closing bars.
            case 127: {
                playIntro();
                break;
            }
            // Asks whether to overwrite the chosen slot. Left soft starts a new role in it; right
            // soft goes to openRoleSelect(2), which returns to the main menu.
            case 128: {
                fillScreen(0);
                if (isaskImage == null) {
                    isaskImage = loadImage("Isask");
                }
                graphics.setColor(5568526);
                graphics.setFont(font);
                graphics.drawString("是否创建新的存档？", (screenWidth - font.stringWidth("是否创建新的存档？")) / 2, 110, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("（是-创建新存档并", (screenWidth - font.stringWidth("（是-创建新存档并")) / 2, 135, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("覆盖原有存档，否-", (screenWidth - font.stringWidth("覆盖原有存档，否-")) / 2, 160, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("读取原有存档）", (screenWidth - font.stringWidth("读取原有存档）")) / 2, 185, Graphics.TOP | Graphics.LEFT);
                graphics.setClip(0, screenHeight - isaskImage.getHeight(), 55, isaskImage.getHeight());
                drawImageSafe(isaskImage, 0, screenHeight - isaskImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.setClip(185, screenHeight - isaskImage.getHeight(), 55, isaskImage.getHeight());
                drawImageSafe(isaskImage, 0, screenHeight - isaskImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                if (isKeyPressed(32768)) {
                    // Slots 0–2 all behave the same. Any other saveSlot value ignores both keys and
                    // keeps the prompt on screen.
                    if (saveSlot == 0) {
                        resetState();
                        openRoleSelect(1);
                    } else if (saveSlot == 1) {
                        resetState();
                        openRoleSelect(1);
                    } else if (saveSlot == 2) {
                        resetState();
                        openRoleSelect(1);
                    }
                } else if (isKeyPressed(65536)) {
                    if (saveSlot == 0) {
                        openRoleSelect(2);
                    } else if (saveSlot == 1) {
                        openRoleSelect(2);
                    } else if (saveSlot == 2) {
                        openRoleSelect(2);
                    }
                }
                break;
            }
            // Exit question over the exit image; the right soft key returns to the main menu.
            case 129: {
                if (exitDialogImage == null) {
                    exitDialogImage = loadImage("exit");
                }
                drawImageSafe(exitDialogImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawPagedText(exitQuestion, 16777215);

                drawFooter("确定", "返回");
                if (!isKeyPressed(32768) && isKeyPressed(65536)) {
                    exitDialogImage = null;
                    screenState = 5;
                }
                break;
            }
            // Quit dialog: step 0 asks, left soft moves to step 1, which draws the more-games
            // text, and right soft returns to the main menu or the pause menu by fromGame.
            case 130: {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                switch (exitStep) {
                    case 0: {
                        if (exitDialogImage == null) {
                            exitDialogImage = loadImage("exit");
                        }
                        drawImageSafe(exitDialogImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        graphics.setColor(0xFFFFFF);
                        graphics.drawString("是否退出", (screenWidth - font.stringWidth("是否退出")) / 2, 160, 0);
                        drawFooter("是", "否");
                        if (isKeyPressed(32768)) {
                            exitStep++;
                        } else if (isKeyPressed(65536)) {
                            exitDialogImage = null;
                            if (!fromGame) {
                                screenState = 5;
                            } else {
                                screenState = 9;
                            }
                        }
                        break;
                    }
                    case 1: {
                        drawImageSafe(exitDialogImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        drawPagedText(moreGamesText, 16777215);
                        drawFooter("确定", "退出");
                        break;
                    }
                }
                break;
            }
            case 131: {
                fillScreen(0);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("确定要返回主菜单", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
                drawFooter("确定", "返回");
                if (isKeyPressed(32768)) {
                    subState = 0;
                    resetGame();
                } else if (isKeyPressed(65536)) {
                    screenState = 9;
                }
                break;
            }
            case 199: {
                fillScreen(0);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("暂停", 120 - lineHeight, 160 - lineHeight / 2, Graphics.TOP | Graphics.LEFT);
                drawFooter(null, "返回");
                if (isKeyPressed(65536)) {
                    // gamePaused is set while a game is paused: only then are its note count and music restored
                    if (gamePaused) {
                        gamePaused = false;
                        notesRemaining = levelIds[levelOrder[0] - 1];
                        if (musicEnabled) {
                            if (bonusMode) {
                                if (!autoMode) {
                                    playTrack(menuValues[dropCount]);
                                } else if (bgmPlayer != null) {
                                    updatePlaylist();
                                }
                            } else if (selectedMode == 0 && autoMode) {
                                playTrack(8);
                            } else {
                                playTrack(gameTrack);
                            }
                        }
                    } else {
                        playTrack(10);
                    }

                    // screenState 0 ends run()'s loop.
                    screenState = 0;
                }
                break;
            }
            // fadeTimer counts to 20; frames 1 to 19 show the logo and the 20th moves to the sound
            // prompt.
            case 200: {
                fillScreen(0);
                if (fadeTimer < 100) {
                    fadeTimer++;
                }
                if (fadeTimer < 20) {
                    graphics.drawImage(introLogo, 120 - (introLogo.getWidth() >> 1), 160 - (introLogo.getHeight() >> 1), 0);
                } else {
                    fadeTimer = 0;
                    screenState = 201;
                }
                break;
            }
            case 201: {
                fillScreen(0);
                graphics.drawImage(introLogo, 120 - (introLogo.getWidth() >> 1), 160 - (introLogo.getHeight() >> 1), 0);
                graphics.drawImage(askImage, 0, screenHeight - askImage.getHeight(), 0);
                // Left soft turns music on and starts the prefetched logo tune; right soft leaves
                // it off. Both start the logo animation.
                if (isKeyPressed(32768)) {
                    musicEnabled = true;
                    resumeMusic();
                    screenState = 202;
                } else if (isKeyPressed(65536)) {
                    musicEnabled = false;
                    screenState = 202;
                }
                break;
            }
            case 202: {
                if (creditsRunning) {
                    // creditsTick is raised before drawing, so the script shows rows 1 to 33 once
                    // each and row 0 is skipped.
                    if (++creditsTick >= actionTable.length - 1) {
                        creditsRunning = false;
                        actionIndex = 0;
                    }
                    drawLogoAnimation(graphics);
                } else {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
                    drawLogoAnimation(graphics);
                    // After the script, row 33 stays on for 16 more frames; then the logo images
                    // are dropped and loading starts (state 6).
                    if (++actionIndex > 15) {
                        actionIndex = 0;
                        screenState = 6;
                        introLogo = null;
                        backgroundImage = null;
                        askImage = null;
                        for (int i = 0; i < introFrames.length; i++) {
                            if (introFrames[i] != null) {
                                introFrames[i] = null;
                            }
                        }
                        introImageA = null;
                        introImageB = null;
                    }
                }
                break;
            }
            // Resume screen: key 5, or fire, whose mask carries the same bit, restarts the music
            // and sets screenState 0.
            case 203: {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("按5键继续", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
                // Any key whose mask holds bit 32 resumes: '5' or its letter key, and fire, whose mask 16416 holds it too.
                if (isKeyPressed(32)) {
                    if (musicEnabled) {
                        resumeMusic();
                    }
                    // screenState 0 ends run()'s loop.
                    screenState = 0;
                    frameTick = 0;
                    cursorX2 = 0;
                }
                break;
            }
            case 204: {
                if (lastImage == null) {
                    lastImage = loadImageByPath("/logo/last.png");
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.drawImage(lastImage, 120 - (lastImage.getWidth() >> 1), 160 - (lastImage.getHeight() >> 1), 0);
                graphics.setFont(font);
                graphics.setColor(0xFFFFFF);
                graphics.drawString(lastScreenLines[0], 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
                graphics.drawString(lastScreenLines[1], 120, 160 + (font.getHeight() + 2) + 10, Graphics.BOTTOM | Graphics.HCENTER);

                // Soft labels sit one text row above the bottom edge; the right one is placed by
                // the width of the left label.
                int rowHeight = graphics.getFont().getHeight() + 2;
                int okWidth = graphics.getFont().stringWidth("确定") + 2;

                graphics.drawString("确定", 1, screenHeight - rowHeight, 0);
                graphics.drawString("返回", screenWidth - okWidth, screenHeight - rowHeight, 0);
                // Left soft opens the page and quits; right soft returns to the main menu.
                if (isKeyPressed(32768)) {
                    openWebsite();
                    quitGame();
                } else if (isKeyPressed(65536)) {
                    screenState = 5;
                    lastImage = null;
                }
                break;
            }
            // Quit prompt: left soft goes to the more-games page (206), right soft back to the
            // main menu.
            case 205: {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setFont(font);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("是否退出游戏?", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);

                int rowHeight = graphics.getFont().getHeight() + 2;
                int okWidth = graphics.getFont().stringWidth("确定") + 2;

                graphics.drawString("确定", 1, screenHeight - rowHeight, 0);
                graphics.drawString("返回", screenWidth - okWidth, screenHeight - rowHeight, 0);
                if (isKeyPressed(32768)) {
                    screenState = 206;
                } else if (isKeyPressed(65536)) {
                    screenState = 5;
                }
                break;
            }
            // Both soft keys quit; the left one first asks the platform to open the page.
            case 206: {
                if (lastImage == null) {
                    lastImage = loadImageByPath("/logo/last.png");
                }
                if (moreImage == null) {
                    moreImage = loadImageByPath("/logo/more.png");
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.drawImage(lastImage, 120 - (lastImage.getWidth() >> 1), 160 - (lastImage.getHeight() >> 1), 0);
                graphics.drawImage(moreImage, 120 - (moreImage.getWidth() >> 1), 160 - (moreImage.getHeight() >> 1), 0);
                graphics.setFont(font);
                int rowHeight = graphics.getFont().getHeight() + 2;
                int okWidth = graphics.getFont().stringWidth("确定") + 2;
                graphics.setColor(0xFFFFFF);
                graphics.drawString("确定", 1, screenHeight - rowHeight, 0);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("退出", screenWidth - okWidth, screenHeight - rowHeight, 0);
                if (isKeyPressed(32768)) {
                    openWebsite();
                    quitGame();
                } else if (isKeyPressed(65536)) {
                    quitGame();
                }
                break;
            }
        }

        // 重置按键状态
        if (keyState == 32768) keyState = 0;
        if (keyState == 65536) keyState = 0;
        if (keyClearPending != 0) {
            keyState = 0;
        }

        keyClearPending = 0;
        // Unbound so the next paint binds its own Graphics.
        graphics = null;
    }

	/**
	 * Counts fadeStep up for direction 1 and down for any other direction, and moves loadPhase on once
	 * fadeStep leaves 0..8. Starting from 0, the fade-in takes 9 calls and leaves fadeStep at 9,
	 * so the fade-out then takes 10 calls.
	 */
	private void fadeTransition(int duration, int direction) {
		// Only sets the colour and a full clip; the bars are drawn by drawFadeStep.
		graphics.setColor(0);
		setClipRegion(0, 0, screenWidth, screenHeight);
		if (direction == 1) {
			this.fadeStep++;
			if (this.fadeStep > 8) {
				this.loadPhase = 1;
				return;
			}
		} else {
			this.fadeStep--;
			if (this.fadeStep < 0) {
				this.loadPhase = 8;
			}
		}

	}

	/**
	 * Counts the same way as fadeTransition but reports through subState. It is 1 once fadeStep
	 * passes 8 and -1 once it drops below 0. fadeStep itself is never clamped.
	 */
	private void drawFadeStep(int direction) {
		graphics.setColor(0);
		setClipRegion(0, 0, screenWidth, screenHeight);
		if (direction == 1) {
			this.fadeStep++;
			if (this.fadeStep > 8) {
				this.subState = 1;
			}
		} else {
			this.fadeStep--;
			if (this.fadeStep < 0) {
				this.subState = -1;
			}
		}

		// grid of black bars that grows with the fade counter
		for (int i = 0; i < 40; ++i) {
			// Forty bars every 8 pixels cover the 240 by 320 screen both ways. With fadeStep 3,
			// each 8-pixel cell has three black columns and three black rows; at 8 or more the
			// screen is black.
			graphics.fillRect(i << 3, 0, this.fadeStep, 320);
			graphics.fillRect(0, i << 3, 240, this.fadeStep);
		}

	}

	/**
	 * Loading is a state machine that advances one call at a time. Step 0 fades in, 1 loads
	 * images, 2 to 6 only advance, 7 fades out and 8 finishes. Steps 0 and 7 leave advancing
	 * loadPhase to fadeTransition.
	 */
	private void loadResources() {
		// These lines run on every frame of state 2: the player stops, flags reset and the caption
		// shows before the phase step.
		fillScreen(0);
		stopPlayer();
		loadStep = 0;
		this.gameStarted = true;
		gameOver = false;
		bonusActive = false;
		drawOutlinedText("\u88c5\u8f7d\u4e2d......", -1, 275, 16777215, 0);
		if (this.loadPhase == 0) {
			scrollLine = 0;
			if (frameTick == 0) {
				frameTick = 1;
			}

			this.fadeTransition(40, 1);
			return;
		}

		if (this.loadPhase == 1) {
			// Speed items set note speed and spawn delay before images load.
			this.applySpeedItems();

			// An IOException from Image.createImage skips the rest of this block; loadImage calls
			// catch their own failures and leave null fields.
			try {
				if (this.noteImage == null) {
					this.noteImage = Image.createImage("/cool2.png");
				}

				if (this.digitStripImage == null) {
					this.digitStripImage = Image.createImage("/number1.png");
				}

				for (int i = 0; i < this.bgImages.length; ++i) {
					// With purchasedItems[11] == 1 each slot gets its own showbg image; otherwise every
					// slot gets showbg0. A slot that is already filled is kept, whatever
					// purchasedItems[11] now holds.
					if (this.purchasedItems[11] == 1) {
						if (this.bgImages[i] == null) {
							this.bgImages[i] = loadImage("showbg" + i);
						}
					} else if (this.bgImages[i] == null) {
						this.bgImages[i] = loadImage("showbg0");
					}
				}

				if (this.pointerImage == null) {
					this.pointerImage = Image.createImage("/score.png");
				}

				if (this.background == null) {
					this.background = Image.createImage("/center.png");
				}

				for (int i = 0; i < this.centerImages.length; ++i) {
					if (this.centerImages[i] == null) {
						this.centerImages[i] = Image.createImage("/center" + i + ".png");
					}
				}

				for (int i = 0; i < this.altImages.length; ++i) {
					if (this.altImages[i] == null) {
						this.altImages[i] = Image.createImage("/right.png");
					}
				}

				if (attackProImage == null) {
					attackProImage = Image.createImage("/attackpro.png");
				}

				if (this.bombImage == null) {
					this.bombImage = Image.createImage("/guang.png");
				}

				// Modes 0 and 2 use bannerImages and mode 1 uses iconImages; other modes load
				// neither. Mode 1 takes its count from bannerImages, so iconImages needs at
				// least that many slots.
				if (this.selectedScene != 0 && this.selectedScene != 2) {
					if (this.selectedScene == 1) {
						for (int i = 0; i < this.bannerImages.length; ++i) {
							if (this.iconImages[i] == null) {
								this.iconImages[i] = loadImage("guangg" + i);
							}
						}
					}
				} else {
					for (int i = 0; i < this.bannerImages.length; ++i) {
						if (this.bannerImages[i] == null) {
							this.bannerImages[i] = loadImage("guang" + i);
						}
					}
				}

				for (int i = 0; i < this.bkImages.length; ++i) {
					if (this.bkImages[i] == null) {
						this.bkImages[i] = loadImage("bk" + i);
					}
				}

				for (int i = 0; i < this.bannerFrames.length; ++i) {
					if (this.bannerFrames[i] == null) {
						this.bannerFrames[i] = loadImage("guangmang" + i);
					}
				}

				for (int i = 0; i < this.frameImages.length; ++i) {
					if (this.frameImages[i] == null) {
						this.frameImages[i] = loadImage("tiao-4");
					}
				}

				if (this.ammoImage == null) {
					this.ammoImage = loadImage("tiao4_ring");
				}

				for (int i = 0; i < avatarImages.length; ++i) {
					if (avatarImages[i] == null) {
						avatarImages[i] = loadImage("touxiang0" + (i + 1));
					}
				}

				if (hammerImage == null) {
					hammerImage = loadImage("chuizi");
				}

				// playBgImages are reloaded on every load, unlike the images above, which load
				// only when null.
				if (this.selectedScene != 0 && this.selectedScene != 2) {
					if (this.selectedScene == 1) {
						if (this.purchasedItems[11] == 1) {
							playBgImages[1] = loadImage("playbk1");
						} else {
							playBgImages[1] = loadImage("playbk0");
						}
					}
				} else {
					playBgImages[0] = loadImage("playbk0");
				}

				if (failImage == null) {
					failImage = loadImage("shibai");
				}
			} catch (IOException e) {
			}

			loadStep = 0;
		}

		if (this.loadPhase == 7) {
			this.fadeTransition(40, 2);
			return;
		}

		// Start of play: loadPhase returns to 0, the level clock starts, and stages 0 to 2 pick a
		// random track.
		if (this.loadPhase == 8) {
			this.loadPhase = 0;
			frameTick = 0;
			lastTickMillis = System.currentTimeMillis();
			switch (this.chainLength) {
				case 0:
					// Taking % 10 before Math.abs keeps gameTrack in 0..9 and avoids abs of
					// Integer.MIN_VALUE. For example, nextInt() = -23 gives -3, then 3.
					this.gameTrack = Math.abs(this.trackRandom.nextInt() % 10);
					if (this.bestStreak == 0) {
						// flashing is static, so the intro counters reset only while it is
						// still false, not on every load.
						if (!flashing) {
							comboCount = 0;
							tutorialIndex = 0;
							flashing = true;
							TextBox.reset(false);
						}
					}
					break;
				case 1:
					this.gameTrack = Math.abs(this.trackRandom.nextInt() % 10);
					break;
				case 2:
					this.gameTrack = Math.abs(this.trackRandom.nextInt() % 10);
					break;
				default:
					break;
			}

			this.animFrame = 0;
			this.ballImages[0] = null;
			ballImages[1] = null;
			ballImages[2] = null;
			ballImages[3] = null;
			menuWorldImage = null;
			// Play begins on the next frame in state 7.
			screenState = 7;
			// 99 keeps the hammer hidden until a direction key calls setTarget.
			this.hammerFrame = 99;
			return;
		}

		this.loadPhase++;
	}

	// maps a key code to its bit in the key state masks
	private static int getKeyMask(int keyCode) {
		// The negative codes come first. The code pairs -5 with key 5, -4 with 6, -3 with 4, -2
		// with 8 and -1 with 2 by putting both bits in one mask, so a test for either bit matches
		// both keys; -6 and -7 are the soft keys the pointer corners stand in for.
		switch (keyCode) {
			case -7:
				return 65536;
			case -6:
				return 32768;
			case -5:
				return 16416;
			case -4:
				return 8256;
			case -3:
				return 4112;
			case -2:
				return 2304;
			case -1:
				return 1028;
			default:
				switch (keyCode) {
					// Each digit shares its bit with one letter key code, so KEY_NUM0 and 109 both give
					// 1. KEY_POUND/106 and KEY_STAR/117 take bits 19 and 18.
					case Canvas.KEY_POUND:
					case 106:
						return 524288;
					case Canvas.KEY_STAR:
					case 117:
						return 262144;
					case Canvas.KEY_NUM0:
					case 109:
						return 1;
					case Canvas.KEY_NUM1:
					case 114:
						return 2;
					case Canvas.KEY_NUM2:
					case 116:
						return 4;
					case Canvas.KEY_NUM3:
					case 121:
						return 8;
					case Canvas.KEY_NUM4:
					case 102:
						return 16;
					case Canvas.KEY_NUM5:
					case 103:
						return 32;
					case Canvas.KEY_NUM6:
					case 104:
						return 64;
					case Canvas.KEY_NUM7:
					case 118:
						return 128;
					case Canvas.KEY_NUM8:
					case 98:
						return 256;
					case Canvas.KEY_NUM9:
					case 110:
						return 512;
					default:
						return 0;
				}
		}
	}

	public final void keyPressed(int keyCode) {
		// While frameCounter is above zero, presses are dropped. run() lowers it once per frame, so
		// it counts frames. Releases are never blocked.
		if (frameCounter > 0) {
			return;
		} else {
			// The mask replaces keyState, so pressing a second key drops the first.
			keyState = getKeyMask(keyCode);
		}
	}

	public final void keyReleased(int keyCode) {
		int mask = getKeyMask(keyCode);
		// Keys found in keyHeld are cleared from keyState at once. Any other key is only added
		// to keyClearPending.
		if ((keyHeld & mask) != 0) {
			keyState &= ~mask;
		} else {
			keyClearPending |= mask;
		}

	}

	public final void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		// bottom corners act as the soft keys
		if (pointerX > 1 && pointerX < 50 && pointerY > 270 && pointerY < 320) {
			pointerY = 0;
			pointerX = 0;
			// Zeroing the coordinates keeps renderGame's quadrant tests from also seeing this tap.
			keyState = getKeyMask(-6);
		} else if (pointerX > 190 && pointerX < 240 && pointerY > 270 && pointerY < 320) {
			pointerY = 0;
			pointerX = 0;
			keyState = getKeyMask(-7);
		}

	}

	public final void pointerReleased(int x, int y) {
		// Releasing a tap releases both soft keys; keyReleased clears them now if paint has seen
		// them, or queues the clear.
		this.keyReleased(-6);
		this.keyReleased(-7);
		pointerY = 0;
		pointerX = 0;
	}

	public final void keyRepeated(int keyCode) {
		if (frameCounter > 0) {
			return;
		} else {
			// A repeat sets the same mask again, which leaves flagBits empty while keyHeld already
			// holds it.
			keyState = getKeyMask(keyCode);
		}
	}

	protected final void hideNotify() {
		if (screenState != exitState && !hidden) {
			// The hidden flag stops a second hide from stopping the player again. This is skipped
			// in exitState, and any player error is ignored.
			hidden = true;
			if (musicEnabled) {
				try {
					if (bgmPlayer != null) {
						bgmPlayer.stop();
					}
				} catch (Exception e) {
				}
			}
		}

	}

	protected final void showNotify() {
		// Restarts the music unless the hidden overlay is still waiting for its key.
		playMusic(2);
	}

	public final void run() {
		// lineHeight is set before the first repaint, because text layout reads it.
		lineHeight = (short) font.getHeight();
		this.dialogTextX = 3;
		this.dialogTextY = 245;
		Thread.yield();
		while (screenState != 0) {
			Thread.yield();
			// Once quitGame sets framesStopped the loop only yields, so that no frames are drawn
			// during shutdown.
			if (!framesStopped) {
				if (frameCounter > 0) {
					--frameCounter;
				}

				frameStart = System.currentTimeMillis();
				// serviceRepaints blocks until paint returns, so each pass of the loop is one
				// whole frame.
				instance.repaint();
				instance.serviceRepaints();
				// bgmBusy turns off the 75 ms frame cap; with the cap on, the loop runs at most
				// about 13 frames a second. The wait also ends whenever elapsed is not positive,
				// so a clock set backwards cannot hang it.
				if (!bgmBusy) {
					long elapsed;
					// wait until at least 75 ms have passed since the frame started
					do {
						Thread.yield();
					} while ((elapsed = System.currentTimeMillis() - frameStart) < 75L && elapsed > 0L);
				}
			}
		}

		// Reached when screenState becomes 0: the music stops and the MIDlet is destroyed.
		stopPlayer();
		GameMidlet.instance.destroyApp(true);
	}

	private void quitGame() {
		// framesStopped halts drawing, since screenState stays nonzero and the loop keeps
		// spinning; bgmBusy blocks new tracks.
		framesStopped = true;
		bgmBusy = true;
		GameMidlet.instance.destroyApp(true);
	}

	private void saveHighScore() {
		byte[] bs = null;

		try {
			// Record 1 holds one int, the best score.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);
			dataOut.writeInt(this.highScore);
			bs = out.toByteArray();
			out.close();
			dataOut.close();
		} catch (Exception e) {
		}

		try {
			RecordStore store = RecordStore.openRecordStore("Level", true);
			// The first save adds record 1; later saves overwrite it.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, bs, 0, bs.length);
			} else {
				store.addRecord(bs, 0, bs.length);
			}
		} catch (Exception e) {
		}
	}

	private boolean loadHighScore() {
		try {
			RecordStore store = RecordStore.openRecordStore("Level", true);
			// The store is created if absent, so a first run returns false instead of throwing,
			// and highScore stays unchanged.
			if (store.getNumRecords() <= 0) {
				return false;
			}
			byte[] record = store.getRecord(1);
			ByteArrayInputStream in = new ByteArrayInputStream(record);
			DataInputStream dataIn = new DataInputStream(in);
			this.highScore = dataIn.readInt();
			dataIn.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Record 1 layout is three booleans, roleIndex, the purchasedItems bytes, five ints, then the
	 * roleUnlocked booleans. loadGame reads in the same order, so purchasedItems and roleUnlocked must keep
	 * their lengths between a save and a load.
	 */
	private void saveGame(String name) {
		byte[] bs = null;

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);
			dataOut.writeBoolean(this.introShown);
			dataOut.writeBoolean(this.firstHairStyle);
			dataOut.writeBoolean(this.firstOutfit);
			dataOut.writeInt(this.roleIndex);

			for (int i = 0; i < this.purchasedItems.length; ++i) {
				dataOut.writeByte(this.purchasedItems[i]);
			}

			dataOut.writeInt(this.money);
			dataOut.writeInt(this.purchaseCount);
			dataOut.writeInt(this.bestStartScore);
			dataOut.writeInt(this.bestContinueScore);
			dataOut.writeInt(maxStreak);

			for (int i = 0; i < this.roleUnlocked.length; ++i) {
				dataOut.writeBoolean(this.roleUnlocked[i]);
			}

			bs = out.toByteArray();
			out.close();
			dataOut.close();
		} catch (Exception e) {
		}

		try {
			// Creates the store if needed; the first save adds record 1 and later saves overwrite
			// it.
			RecordStore store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() > 0) {
				store.setRecord(1, bs, 0, bs.length);
			} else {
				store.addRecord(bs, 0, bs.length);
			}
		} catch (Exception e) {
		}
	}

	private static boolean hasRecordStore(String name) {
		RecordStore store = null;

		try {
			// Opening without create throws for a missing store, which leaves store null.
			store = RecordStore.openRecordStore(name, false);
		} catch (Exception e) {
			System.out.println("\u9519\u8bef\u4fe1\u606f\uff01\uff01\uff01");
		}

		return store != null;
	}

	private boolean loadGame(String name) {
		try {
			// A missing store throws, so the method returns false and callers treat the slot as
			// empty.
			RecordStore store = RecordStore.openRecordStore(name, false);
			if (store.getNumRecords() <= 0) {
				return false;
			}
			byte[] record = store.getRecord(1);
			ByteArrayInputStream in = new ByteArrayInputStream(record);
			DataInputStream dataIn = new DataInputStream(in);
			this.introShown = dataIn.readBoolean();
			this.firstHairStyle = dataIn.readBoolean();
			this.firstOutfit = dataIn.readBoolean();
			this.roleIndex = dataIn.readInt();

			for (int i = 0; i < this.purchasedItems.length; ++i) {
				this.purchasedItems[i] = dataIn.readByte();
			}

			this.money = dataIn.readInt();
			this.purchaseCount = dataIn.readInt();
			this.bestStartScore = dataIn.readInt();
			this.bestContinueScore = dataIn.readInt();
			maxStreak = dataIn.readInt();

			for (int i = 0; i < this.roleUnlocked.length; ++i) {
				this.roleUnlocked[i] = dataIn.readBoolean();
			}

			dataIn.close();
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private boolean loadProgress() {
		try {
			RecordStore store = RecordStore.openRecordStore("dongganjiewu", true);
			// Values must be read in stored order. Values that are not kept are still read so
			// later fields stay aligned. dirtyFlag is read twice, and the later value wins. A
			// short record returns false but keeps every field read before it.
			if (store.getNumRecords() <= 0) {
				return false;
			}
			byte[] record = store.getRecord(1);
			ByteArrayInputStream in = new ByteArrayInputStream(record);
			DataInputStream dataIn = new DataInputStream(in);
			dataIn.readInt();

			for (int i = 0; i < this.dialogFlags.length; ++i) {
				this.dialogFlags[i] = dataIn.readBoolean();
			}

			for (int i = 0; i < this.itemCounts.length; ++i) {
				this.itemCounts[i] = dataIn.readInt();
			}

			this.dirtyFlag = dataIn.readBoolean();

			for (int i = 0; i < this.unlockFlags.length; ++i) {
				this.unlockFlags[i] = dataIn.readByte();
			}

			for (int i = 0; i < this.byteLevels.length; ++i) {
				this.byteLevels[i] = dataIn.readByte();
			}

			for (int i = 0; i < this.levelStats.length; ++i) {
				this.levelStats[i] = dataIn.readInt();
			}

			dataIn.readInt();
			dataIn.readInt();
			dataIn.readInt();
			dataIn.readInt();
			ratingValues[0] = dataIn.readInt();
			ratingValues[1] = dataIn.readInt();
			ratingValues[2] = dataIn.readInt();
			ratingValues[3] = dataIn.readInt();
			hpValues[0] = dataIn.readInt();
			hpValues[1] = dataIn.readInt();
			hpValues[2] = dataIn.readInt();
			hpValues[3] = dataIn.readInt();

			for (int i = 0; i < lifePoints.length; ++i) {
				lifePoints[i] = dataIn.readInt();
			}

			// maxLifePoints follows the four lives in the record.
			maxLifePoints = dataIn.readInt();
			dataIn.readBoolean();
			dataIn.readBoolean();
			dataIn.readInt();
			healLevel = dataIn.readInt();
			defenseLevel = dataIn.readInt();
			energyLevel = dataIn.readInt();
			dataIn.readInt();
			this.dirtyFlag = dataIn.readBoolean();
			dataIn.readBoolean();
			currentStage = dataIn.readInt();
			dataIn.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// 1 if the direction's key is down, 2 if any other listed key is down, else 0
	private int getDirectionInput(int direction) {
		switch (direction) {
			case 0:
				if (isLeftPressed()) {
					return 1;
				}

				if ((flagBits & 0x6d64) != 0) {
					return 2;
				}
				break;
			case 1:
				if (isUpPressed()) {
					return 1;
				}

				if ((flagBits & 0x7970) != 0) {
					return 2;
				}
				break;
			case 2:
				if (isDownPressed()) {
					return 1;
				}

				if ((flagBits & 0x6b7d) != 0) {
					return 2;
				}
				break;
			case 3:
				if (isRightPressed()) {
					return 1;
				}

				if ((flagBits & 0x5d34) != 0) {
					return 2;
				}
				break;
			default:
				break;
		}

		return 0;
	}

	private static boolean isDownPressed() {
		// 0x900 is the down key together with key 8, as getKeyMask builds it.
		return (flagBits & 0x900) != 0;
	}

	private static boolean isUpPressed() {
		// 0x404 is the up key together with key 2.
		return (flagBits & 0x404) != 0;
	}

	private static boolean isLeftPressed() {
		// 0x1010 is the left key together with key 4.
		return (flagBits & 0x1010) != 0;
	}

	private static boolean isRightPressed() {
		// 0x2040 is the right key together with key 6.
		return (flagBits & 0x2040) != 0;
	}

	// damage is reduced by 10 for each defense level above the first
	private void applyHit(int damage) {
		// activeQuadrant 1, 3, 7 and 9 select lifePoints and ammoCounts 0 to 3. Any other value only
		// runs the clamp below.
		switch (this.activeQuadrant) {
			case 1:
				// Worked example: damage 35 at level 3 removes 35 - 20 = 15 points. Damage
				// 15 at the same level gives -5 and leaves both points and counter unchanged. A
				// result of exactly 0 still lowers the counter.
				if (damage - (defenseLevel - 1) * 10 < 0) {
					break;
				}
				lifePoints[0] -= damage - (defenseLevel - 1) * 10;
				if (this.ammoCounts[0] > 0) {
					this.ammoCounts[0]--;
				}
				break;
			case 3:
				if (damage - (defenseLevel - 1) * 10 < 0) {
					break;
				}
				lifePoints[1] -= damage - (defenseLevel - 1) * 10;
				if (this.ammoCounts[1] > 0) {
					this.ammoCounts[1]--;
				}
				break;
			case 7:
				if (damage - (defenseLevel - 1) * 10 < 0) {
					break;
				}
				lifePoints[2] -= damage - (defenseLevel - 1) * 10;
				if (this.ammoCounts[2] > 0) {
					this.ammoCounts[2]--;
				}
				break;
			case 9:
				if (damage - (defenseLevel - 1) * 10 < 0) {
					break;
				}
				lifePoints[3] -= damage - (defenseLevel - 1) * 10;
				if (this.ammoCounts[3] > 0) {
					this.ammoCounts[3]--;
				}
				break;
			default:
				break;
		}

		for (int i = 0; i < this.ammoCounts.length; ++i) {
			if (this.ammoCounts[i] < 0) {
				this.ammoCounts[i] = 0;
			}
		}

	}

   /**
    * Ends a streak on a miss. It counts it in missCount, applies 50 damage in easy mode or 250
    * otherwise, drains energy and resets the action slots.
    */
   private void missNote() {
      this.attacking = false;
      // pendingEvents 5 lets runGame draw effects for the next five frames.
      this.pendingEvents = 5;
      hitStreak = 0;
      missCount++;
      if(this.byteLevels[currentStage] == 0) {
         if(this.easyMode) {
            this.applyHit(50);
         } else {
            this.applyHit(250);
         }

         // Negative lives are raised to zero. Positive ones keep their value.
         for(int i = 0; i < lifePoints.length; ++i) {
            if(lifePoints[i] < 0) {
               lifePoints[i] = 0;
            }
         }

         for(int i = 0; i < 4; ++i) {
            if(this.ammoCounts[i] <= 0) {
               this.ammoCounts[i] = 0;
            }
         }
      } else {
         if(this.easyMode) {
            this.applyHit(50);
         } else {
            this.applyHit(250);
         }

         for(int i = 0; i < lifePoints.length; ++i) {
            if(lifePoints[i] < 0) {
               lifePoints[i] = 0;
            }
         }

         for(int i = 0; i < 4; ++i) {
            if(this.ammoCounts[i] <= 0) {
               this.ammoCounts[i] = 0;
            }
         }
      }

      // Energy stops at 0.
      energy -= 10;
      if(energy < 0) {
         energy = 0;
      }

      for(int i = 0; i < 4; ++i) {
         if(i == 3) {
            this.actions[i] = 3;
         } else {
            this.actions[i] = -1;
         }
      }

      // Rating row 6 shows for the miss; drawEffect steps it to row 7, the last frame of the
      // 8-frame effect in slot 3.
      this.activeIndex = 6;
      bonusActive = false;
   }

   /**
    * One hit of the given grade in lane 0 to 3. activeQuadrant 1, 3, 7 and 9 feed ammo counts and life points 0 to 3 in
    * that order. Any other value skips both and still scores.
    */
   private void attack(int grade, int lane) {
      this.attacking = true;
      switch(this.activeQuadrant) {
      case 1:
         // hitStreak still holds its value from before this hit, so the 11th, 21st and later tenth
         // hits in a row each add one ammo, up to 7.
         if(hitStreak % 10 == 0 && hitStreak != 0 && this.ammoCounts[0] < 7) {
            ++this.ammoCounts[0];
         }

         // Additive operators bind tighter than shift, so this adds 5 + (healLevel - 1) * 2. For
         // example, healLevel 3 adds 9, and the result is then capped at maxLifePoints.
         lifePoints[0] += 5 + (healLevel - 1 << 1);
         if(lifePoints[0] > maxLifePoints) {
            lifePoints[0] = maxLifePoints;
         }
         break;
      case 3:
         if(hitStreak % 10 == 0 && hitStreak != 0 && this.ammoCounts[1] < 7) {
            ++this.ammoCounts[1];
         }

         lifePoints[1] += 5 + (healLevel - 1 << 1);
         if(lifePoints[1] > maxLifePoints) {
            lifePoints[1] = maxLifePoints;
         }
         break;
      case 7:
         if(hitStreak % 10 == 0 && hitStreak != 0 && this.ammoCounts[2] < 7) {
            ++this.ammoCounts[2];
         }

         lifePoints[2] += 5 + (healLevel - 1 << 1);
         if(lifePoints[2] > maxLifePoints) {
            lifePoints[2] = maxLifePoints;
         }
         break;
      case 9:
         if(hitStreak % 10 == 0 && hitStreak != 0 && this.ammoCounts[3] < 7) {
            ++this.ammoCounts[3];
         }

         lifePoints[3] += 5 + (healLevel - 1 << 1);
         if(lifePoints[3] > maxLifePoints) {
            lifePoints[3] = maxLifePoints;
         }
         break;
      default:
         break;
      }

      for(int i = 0; i < 4; ++i) {
         if(this.ammoCounts[i] > 7) {
            this.ammoCounts[0] = 7;
         }
      }

      // The gain equals energyLevel, so energyLevel 3 adds 3 up to the cap of 50. Only the upper bound is
      // enforced here.
      energy += energyLevel;
      if(energy > 50) {
         energy = 50;
      }

      // maxStreak only ever grows, and it keeps the longest streak reached.
      if(++hitStreak > maxStreak) {
         maxStreak = hitStreak;
      }

      // Effects run for the next five frames.
      this.pendingEvents = 5;
      if(grade == 0) {
         ++perfectHitCount;
      } else {
         ++otherHitCount;
      }

      // grade 0, 1 and 2 map to activeIndex 0, 2 and 4. Other values leave activeIndex as it
      // was, though they still count in otherHitCount.
      switch(grade) {
      case 0:
         this.activeIndex = 0;
         break;
      case 1:
         this.activeIndex = 2;
         break;
      case 2:
         this.activeIndex = 4;
      }

      // With flag 0 the lane slot is the only one holding an action and the other three are
      // cleared to -1. Any other flag value keeps the other slots. lane must be 0 to 3.
      if(this.purchasedItems[6] == 0) {
         for(int i = 0; i < 4; ++i) {
            if(i == lane) {
               this.actions[lane] = grade;
            } else {
               this.actions[i] = -1;
            }
         }
      } else {
         this.actions[lane] = grade;
      }

      boolean perfectHit = grade == 0;

      // Scoring gives 80 for grade 0 or flag value 1, and 60 otherwise. A flag value of 2
      // therefore keeps the other slots above but still scores 60.
      if(perfectHit) {
         this.score += 80;
      } else if(this.purchasedItems[6] == 1) {
         this.score += 80;
      } else {
         this.score += 60;
      }

   }

   /**
    * Returns true once every interval calls and resets the counter. For interval = 3 the results run false,
    * false, true. With interval of 1 or less every call returns true. The counter does not advance while
    * screenState is 9.
    */
   private boolean checkInterval(int interval) {
      if(screenState == 9) {
         return false;
      } else {
         ++this.intervalCounter;
         if(this.intervalCounter >= interval) {
            this.intervalCounter = 0;
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * attackProImage is a strip of three equal frames. The clip shows one third, and shifting the
    * image left by k thirds exposes frame k. Over four calls flashFrame runs 1 to 4, showing frames 0,
    * 1, 1, 2, and then wraps to 0.
    */
   private void animateFlash() {
      ++this.flashFrame;
      if(this.flashFrame < 2) {
         setClipRegion(this.flashX, this.flashY, attackProImage.getWidth() / 3, attackProImage.getHeight());
         graphics.drawImage(attackProImage, this.flashX, this.flashY, Graphics.TOP | Graphics.LEFT);
      } else if(this.flashFrame >= 2 && this.flashFrame < 4) {
         setClipRegion(this.flashX, this.flashY, attackProImage.getWidth() / 3, attackProImage.getHeight());
         graphics.drawImage(attackProImage, this.flashX - attackProImage.getWidth() / 3, this.flashY, Graphics.TOP | Graphics.LEFT);
      } else {
         setClipRegion(this.flashX, this.flashY, attackProImage.getWidth() / 3, attackProImage.getHeight());
         graphics.drawImage(attackProImage, this.flashX - (attackProImage.getWidth() / 3 << 1), this.flashY, Graphics.TOP | Graphics.LEFT);
         this.flashFrame = 0;
      }

   }

   private static void fillScreen(int fillColor) {
      // The clip is reset to the full screen before filling, so later draws start from that clip.
      setClipRegion(0, 0, screenWidth, screenHeight);
      graphics.setColor(fillColor);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
   }

   private static final void setClipRegion(int x, int y, int width, int height) {
      graphics.setClip(x, y, width, height);
   }

   private void playIntro() {
      fillScreen(0);
      // Seven panels of six ticks each, effectImages 8 to 14. Ticks 42 to 53 keep the last panel
      // while the bars close, and tick 54 clears the intro images and opens the title (state 120).
      if(this.introStep < 6) {
         graphics.drawImage(this.effectImages[8], 0, (screenHeight - this.effectImages[8].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      } else if(this.introStep >= 6 && this.introStep < 12) {
         graphics.drawImage(this.effectImages[9], 0, (screenHeight - this.effectImages[9].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      } else if(this.introStep >= 12 && this.introStep < 18) {
         graphics.drawImage(this.effectImages[10], 0, (screenHeight - this.effectImages[10].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      } else if(this.introStep >= 18 && this.introStep < 24) {
         graphics.drawImage(this.effectImages[11], 0, (screenHeight - this.effectImages[11].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      } else if(this.introStep >= 24 && this.introStep < 30) {
         graphics.drawImage(this.effectImages[12], 0, (screenHeight - this.effectImages[12].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      } else if(this.introStep >= 30 && this.introStep < 36) {
         graphics.drawImage(this.effectImages[13], 0, (screenHeight - this.effectImages[13].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      } else if(this.introStep >= 36 && this.introStep < 42) {
         graphics.drawImage(this.effectImages[14], 0, (screenHeight - this.effectImages[14].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      } else if(this.introStep >= 42 && this.introStep < 54) {
         graphics.drawImage(this.effectImages[14], 0, (screenHeight - this.effectImages[14].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
         // white bars closing in from the top and bottom
         graphics.setColor(16777215);
         // Each fill covers a full 132-row band, and the clip decides how much of it shows. The
         // top band is visible from topBarClipY down to row 132, and the bottom band from row 189 for
         // bottomBarClipHeight rows. Both move 12 per tick and are clamped on the tick after they pass their
         // limit.
         graphics.setClip(0, this.topBarClipY, 240, 132);
         graphics.fillRect(0, 0, 240, 132);
         graphics.setClip(0, 189, 240, this.bottomBarClipHeight);
         graphics.fillRect(0, 189, 240, 132);
         if(this.topBarClipY > 0) {
            this.topBarClipY -= 12;
         } else {
            this.topBarClipY = 0;
         }

         if(this.bottomBarClipHeight < 132) {
            this.bottomBarClipHeight += 12;
         } else {
            this.bottomBarClipHeight = 132;
         }
      } else if(this.introStep == 54) {
         screenState = 120;
         this.introStep = 0;

         for(int i = 0; i < this.effectImages.length; ++i) {
            this.effectImages[i] = null;
         }

         this.lanternImage = null;
      }

      ++this.introStep;
   }

   /**
    * The lantern image is loaded on first use, since playIntro drops it. Two 2x2 groups are drawn:
    * one from lanternX spaced 150 by 100, and one from wideLanternX spaced 200 by 170.
    */
   private void drawLanterns() {
      if(this.lanternImage == null) {
         this.lanternImage = loadImage("deng");
      }

      for(int col = 0; col < 2; ++col) {
         for(int row = 0; row < 2; ++row) {
            // The clip is a third of the strip wide, while the strip shifts 49 pixels per step;
            // the two match when the strip is 147 pixels wide.
            graphics.setClip(this.lanternX + col * 150, this.lanternY + row * 100, this.lanternImage.getWidth() / 3, this.lanternImage.getHeight());
            drawImageSafe(this.lanternImage, this.lanternX - 49 * this.lanternStep + col * 150, this.lanternY + row * 100, Graphics.TOP | Graphics.LEFT);
         }
      }

      for(int col = 0; col < 2; ++col) {
         for(int row = 0; row < 2; ++row) {
            graphics.setClip(this.wideLanternX + col * 200, this.wideLanternY + row * 170, this.lanternImage.getWidth() / 3, this.lanternImage.getHeight());
            drawImageSafe(this.lanternImage, this.wideLanternX - 49 * this.lanternStep + col * 200, this.wideLanternY + row * 170, Graphics.TOP | Graphics.LEFT);
         }
      }

      // lanternStep cycles 0, 1, 2, one step for each third of the strip.
      if(this.lanternStep < 2) {
         ++this.lanternStep;
      } else {
         this.lanternStep = 0;
      }
   }

   private void updateMainMenu() {
      // The tutorial's dialog frame is dropped on each frame of this menu.
      for(int index1 = 0; index1 < this.backgroundFrames.length; ++index1) {
         this.backgroundFrames[index1] = null;
      }

      graphics.drawImage(this.shopBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
      ++this.animTick;
      // All three phases of animTick draw the pointers, the middle one twice over, so they show on
      // every frame.
      if(this.animTick < 6) {
         drawImageSafe(this.bottomPointerImage, (screenWidth - this.bottomPointerImage.getWidth()) / 2, 235, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(this.topPointerImage, (screenWidth - this.bottomPointerImage.getWidth()) / 2, 55, Graphics.TOP | Graphics.LEFT);
      } else if(this.animTick >= 6 && this.animTick < 12) {
         drawImageSafe(this.bottomPointerImage, (screenWidth - this.bottomPointerImage.getWidth()) / 2, 235, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(this.topPointerImage, (screenWidth - this.bottomPointerImage.getWidth()) / 2, 55, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(this.bottomPointerImage, (screenWidth - this.bottomPointerImage.getWidth()) / 2, 235, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(this.topPointerImage, (screenWidth - this.bottomPointerImage.getWidth()) / 2, 55, Graphics.TOP | Graphics.LEFT);
      } else if(this.animTick >= 12) {
         this.animTick = 0;
         drawImageSafe(this.bottomPointerImage, (screenWidth - this.bottomPointerImage.getWidth()) / 2, 235, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(this.topPointerImage, (screenWidth - this.bottomPointerImage.getWidth()) / 2, 55, Graphics.TOP | Graphics.LEFT);
      }

      drawKeyLeftIcon();
      drawKeyRightIcon();
      setClipRegion(0, 0, screenWidth, screenHeight);
      graphics.setColor(16711680);
      // The highlight is drawn before the loop, and the loop leaves the plain button off its row, so
      // only the label and the arrow are painted over it.
      graphics.drawImage(this.buttonImages[1], (screenWidth - this.buttonImages[0].getWidth()) / 2, 80 + this.selectedMode * 40, 0);
      graphics.setColor(16777215);
      graphics.setFont(font);

      for(int index = 0; index < 4; ++index) {
         setClipRegion(0, 0, screenWidth, screenHeight);
         if(index != this.selectedMode) {
            graphics.drawImage(this.buttonImages[0], (screenWidth - this.buttonImages[0].getWidth()) / 2, 80 + index * 40, 0);
         }
         setClipRegion(0, 0, screenWidth, screenHeight);
         graphics.drawString(this.menuLabels[index], 80, 91 + index * 40, 0);
         setClipRegion(50, 89 + index * 40, this.digitStripImage.getWidth() / 10, this.digitStripImage.getHeight());
         // Row index shifts the strip left by index tenths, so each row shows a different tenth of
         // the digit strip.
         drawImageSafe(this.digitStripImage, 33 - this.digitStripImage.getWidth() / 10 * index, 89 + index * 40, Graphics.TOP | Graphics.LEFT);
      }

      // Down or 8 moves down and wraps 3 to 0; up or 2 moves up and wraps 0 to 3.
      if(isKeyPressed(2304)) {
         if(this.selectedMode < 3) {
            ++this.selectedMode;
            return;
         }
         this.selectedMode = 0;
         return;
      }

      if(isKeyPressed(1028)) {
         if(this.selectedMode > 0) {
            --this.selectedMode;
            return;
         }
         this.selectedMode = 3;
         return;
      }

      // Entry 0 clears bonusMode. Entries 1 to 3 set it and raise the first track flag of their playlist. None of the
      // flags are cleared here.
      if(isKeyPressed(32768)) {
         switch(this.selectedMode) {
         case 0:
            this.selectedScene = 1;
            bonusMode = false;
            this.autoMode = true;
            screenState = 17;
            return;
         case 1:
            this.selectedScene = 2;
            bonusMode = true;
            this.autoMode = true;
            this.step1Active = true;
            screenState = 17;
            return;
         case 2:
            this.selectedScene = 0;
            bonusMode = true;
            this.autoMode = true;
            this.step4Active = true;
            screenState = 17;
            return;
         case 3:
            this.selectedScene = 1;
            bonusMode = true;
            this.autoMode = true;
            this.step7Active = true;
            screenState = 17;
            break;
         default:
            break;
         }
         return;
      }

      // Right soft clears the role and shop state in memory, reloads the splash and goes to the
      // main menu with a fade.
      if(isKeyPressed(65536)) {
         this.subState = 0;
         resetState();

         for(int index = 0; index < this.backgroundFrames.length; ++index) {
            this.backgroundFrames[index] = null;
         }

         loadSplash();
         this.gameStarted = false;
         screenState = 5;
      }

   }

   private void openRoleSelect(int mode) {
      // Mode 1 preloads the role screen's images and opens it (state 111) with a fade; any other
      // mode goes to the main menu.
      graphics.setColor(5568526);
      if(mode == 1) {
         for(int i = 0; i < this.textBoxImages.length; ++i) {
            this.textBoxImages[i] = null;
         }

         splashImage = null;
         if(selRoleImage == null) {
            selRoleImage = loadImage("selRolep");
         }

         if(selectPointer == null) {
            selectPointer = loadImage("selpointer0");
         }

         if(this.createRoleImage == null) {
            this.createRoleImage = loadImage("creatRole");
         }

         for(int k = 0; k < this.playerImages.length; ++k) {
            if(this.playerImages[k] == null) {
               this.playerImages[k] = loadImage("player" + k);
            }
         }

         for(int i = 0; i < this.headImages.length; ++i) {
            if(this.headImages[i] == null) {
               this.headImages[i] = loadImage("heada" + i);
            }
         }

         this.subState = 0;
         screenState = 111;
      } else {
         for(int i = 0; i < this.textBoxImages.length; ++i) {
            this.textBoxImages[i] = null;
         }

         this.subState = 0;
         screenState = 5;
      }

   }

   private void updateSaveSelect() {
      fillScreen(0);
      drawImageSafe(this.menuBackdrop, 0, 0, Graphics.TOP | Graphics.LEFT);
      if(this.slotFrame == null) {
         this.slotFrame = loadImage("cunkuang");
      }

      int slotNumber;
      for(slotNumber = 0; slotNumber < 3; ++slotNumber) {
         // Three slot frames, 46 pixels apart from y 172.
         drawImageSafe(this.slotFrame, (screenWidth - this.slotFrame.getWidth()) / 2, 172 + slotNumber * 46, Graphics.TOP | Graphics.LEFT);
      }

      for(slotNumber = 1; slotNumber < 4; ++slotNumber) {
         String str = "\u5b58\u6863 ".concat(String.valueOf(slotNumber));
         int sX = (screenWidth - font.stringWidth("\u5b58\u68631")) / 2;
         int sY = 172 + 46 * (slotNumber - 1);
         graphics.setColor(5568526);
         font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
         graphics.setFont(font);
         graphics.drawString(str, sX, sY, Graphics.TOP | Graphics.LEFT);
      }

      ++this.animTick;
      // Both arrows show in every phase; the middle phase draws them twice.
      if(this.animTick < 6) {
         drawImageSafe(selRoleImage, (screenWidth - this.slotFrame.getWidth()) / 2 - 30, 170 + 46 * this.selectedSlot, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(selRoleImageMirror, 190, 170 + 46 * this.selectedSlot, Graphics.TOP | Graphics.LEFT);
      } else if(this.animTick >= 6 && this.animTick < 12) {
         drawImageSafe(selRoleImage, (screenWidth - this.slotFrame.getWidth()) / 2 - 30, 170 + 46 * this.selectedSlot, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(selRoleImage, (screenWidth - this.slotFrame.getWidth()) / 2 - 30, 170 + 46 * this.selectedSlot, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(selRoleImageMirror, 190, 170 + 46 * this.selectedSlot, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(selRoleImageMirror, 190, 170 + 46 * this.selectedSlot, Graphics.TOP | Graphics.LEFT);
      } else if(this.animTick >= 12) {
         this.animTick = 0;
         drawImageSafe(selRoleImage, (screenWidth - this.slotFrame.getWidth()) / 2 - 30, 170 + 46 * this.selectedSlot, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(selRoleImageMirror, 190, 170 + 46 * this.selectedSlot, Graphics.TOP | Graphics.LEFT);
      }

      // The slot cursor wraps within 0 to 2.
      if(isKeyPressed(2304)) {
         if(this.selectedSlot < 2) {
            ++this.selectedSlot;
         } else {
            this.selectedSlot = 0;
         }
      } else if(isKeyPressed(1028)) {
         if(this.selectedSlot > 0) {
            --this.selectedSlot;
         } else {
            this.selectedSlot = 2;
         }
      }

      // Fire or 5 opens the slot. A slot with a saved role asks whether to start over (state 128),
      // and an empty slot goes to role creation; saveSlot records which store is used.
      if(isKeyPressed(16416)) {
         switch(this.selectedSlot) {
         case 0:
            if(this.loadGame("creatRole1")) {
               screenState = 128;
            } else {
               this.openRoleSelect(1);
            }

            this.saveSlot = 0;
            break;
         case 1:
            if(this.loadGame("creatRole2")) {
               screenState = 128;
            } else {
               this.openRoleSelect(1);
            }

            this.saveSlot = 1;
            break;
         case 2:
            if(this.loadGame("creatRole3")) {
               screenState = 128;
            } else {
               this.openRoleSelect(1);
            }

            this.saveSlot = 2;
         }
      }

   }

    /** Role creation screen, shown in states 111 and 113. */
    private void updateRoleCreate() {
        if (screenState == 111) {
            drawImageSafe(createRoleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // animOffset runs from -100 up to 240 in steps of 5, then starts again at -100.
            if (animOffset < 240) {
                animOffset += 5;
            } else {

                animOffset = -100;
            }
            // The arrow row follows menuIndex, 32 pixels apart from y 190.
            drawStrip(165, 190 + (menuIndex << 5));
            drawKeyRightIcon();
            drawKeyLeftIcon();
            // While a transition runs, only the fade step is drawn and the frame returns before
            // any key test, so no input is read until subState is cleared.
            if (subState == 1) {
                drawFadeStep(0);
                return;
            } else if (isKeyPressed(49184) && dialogState == -1) {

                // The role screen's images are dropped before unlockAndSaveToSlot so they can be
                // freed before the next screen loads its own.
                createRoleImage = null;
                selRoleImage = null;
                selRoleImageMirror = null;
                selectPointer = null;
                selectPointerMirror = null;
                for (int i = 0; i < playerImages.length; i++) {
                    playerImages[i] = null;
                }

                for (int i = 0; i < headImages.length; i++) {
                    headImages[i] = null;
                }

                unlockAndSaveToSlot();
                subState = 0;
                splashImage = null;
                screenState = 5;
            } else if (isKeyPressed(65536) && dialogState == -1) {

                for (int i = 0; i < textBoxImages.length; i++) {
                    textBoxImages[i] = loadImage("textkuang" + i);
                }

                subState = 0;
                screenState = 110;
            } else if (isKeyPressed(2304) && dialogState == -1) {

                if (menuIndex < 2) {
                    menuIndex++;
                } else {

                    menuIndex = 0;
                }
            } else if (isKeyPressed(1028) && dialogState == -1) {

                if (menuIndex > 0) {
                    menuIndex--;
                } else {

                    menuIndex = 2;
                }
            }
            // Right or 6 changes the value of the chosen row: role, hair style or outfit.
            if (isKeyPressed(8256) && dialogState == -1) {

                switch (menuIndex) {
                    case 0:

                        graphics.drawImage(selRoleImage, 245, 410, Graphics.TOP | Graphics.LEFT);
                        roleIndex++;
                        if (roleIndex > 3) {
                            roleIndex = 0;
                        }
                        break;
                    case 1:

                        // The hair toggle needs the purchase flag that belongs to the current
                        // role: role 3 uses purchasedItems[4], role 1 [5], role 0 [13], role 2
                        // [14]. Without it dialogState is set, which blocks all keys below
                        // until the message finishes.
                        if ((roleIndex == 3 && purchasedItems[4] == 1) || (roleIndex == 1 && purchasedItems[5] == 1) || (roleIndex == 0 && purchasedItems[13] == 1)
                                || (roleIndex == 2 && purchasedItems[14] == 1)) {
                            graphics.drawImage(selRoleImage, 245, 470, Graphics.TOP | Graphics.LEFT);
                            firstHairStyle = !firstHairStyle;
                        } else {

                            dialogState = 0;
                        }
                        break;
                    case 2:

                        // The outfit toggle is gated the same way, but by purchasedItems[2], [3],
                        // [0] and [1] for roles 0 to 3.
                        if ((roleIndex == 0 && purchasedItems[2] == 1) || (roleIndex == 1 && purchasedItems[3] == 1) || (roleIndex == 2 && purchasedItems[0] == 1)
                                || (roleIndex == 3 && purchasedItems[1] == 1)) {
                            graphics.drawImage(selRoleImage, 245, 530, Graphics.TOP | Graphics.LEFT);
                            firstOutfit = !firstOutfit;
                        } else {

                            dialogState = 1;
                        }
                        break;
                }
            }
        } else if (screenState == 113) {
            drawImageSafe(createRoleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            if (animOffset < 240) {
                animOffset += 5;
            } else {

                animOffset = -100;
            }
            drawStrip(165, 190 + (menuIndex << 5));
            drawKeyRightIcon();
            drawKeyLeftIcon();
            if (subState == 1) {
                drawFadeStep(0);
                return;
            } else if (isKeyPressed(32768) && dialogState == -1) {

                createRoleImage = null;
                for (int i = 0; i < playerImages.length; i++) {
                    playerImages[i] = null;
                }
                for (int i = 0; i < headImages.length; i++) {
                    headImages[i] = null;
                }
                selRoleImage = null;
                selectPointer = null;

                unlockAndSaveToSlot();
                subState = 0;
                screenState = 5;
            }
            if (isKeyPressed(65536) && dialogState == -1) {

                createRoleImage = null;
                for (int i = 0; i < playerImages.length; i++) {
                    playerImages[i] = null;
                }
                for (int i = 0; i < headImages.length; i++) {
                    headImages[i] = null;
                }
                selRoleImage = null;
                selectPointer = null;
                for (int i = 0; i < practiceRoomImages.length; i++) {
                    practiceRoomImages[i] = loadImage("practiceroom" + i);
                }
                for (int i = 0; i < textBoxImages.length; i++) {
                    textBoxImages[i] = loadImage("textkuang" + i);
                }
                subState = 0;
                screenState = 112;
            } else if (isKeyPressed(2304) && dialogState == -1) {

                if (menuIndex < 2) {
                    menuIndex++;
                } else {

                    menuIndex = 0;
                }
            } else if (isKeyPressed(1028) && dialogState == -1) {

                if (menuIndex > 0) {
                    menuIndex--;
                } else {

                    menuIndex = 2;
                }
            }
            if (isKeyPressed(8256) && dialogState == -1) {

                switch (menuIndex) {
                    case 0:

                        graphics.drawImage(selRoleImage, 245, 410, Graphics.TOP | Graphics.LEFT);
                        roleIndex++;
                        if (roleIndex > 3) {
                            roleIndex = 0;
                        }
                        break;
                    case 1:

                        if ((roleIndex == 3 && purchasedItems[4] == 1) || (roleIndex == 1 && purchasedItems[5] == 1) || (roleIndex == 0 && purchasedItems[13] == 1)
                                || (roleIndex == 2 && purchasedItems[14] == 1)) {
                            graphics.drawImage(selRoleImage, 245, 470, Graphics.TOP | Graphics.LEFT);
                            firstHairStyle = !firstHairStyle;
                        } else {

                            dialogState = 0;
                        }
                        break;
                    case 2:

                        if ((roleIndex == 0 && purchasedItems[2] == 1) || (roleIndex == 1 && purchasedItems[3] == 1) || (roleIndex == 2 && purchasedItems[0] == 1)
                                || (roleIndex == 3 && purchasedItems[1] == 1)) {
                            graphics.drawImage(selRoleImage, 245, 530, Graphics.TOP | Graphics.LEFT);
                            firstOutfit = !firstOutfit;
                        } else {

                            dialogState = 1;
                        }
                        break;
                }
            }
        }

        graphics.setColor(0xd2ff);

        // The labels show 1 or 2 for the hair and outfit in use.
        option1Text = (firstHairStyle ? "1" : "2");
        option2Text = (firstOutfit ? "1" : "2");
        graphics.drawString(option1Text, 120, 225, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(option2Text, 120, 257, Graphics.TOP | Graphics.LEFT);

        switch (roleIndex) {
            case 0:
                roleName = roleNames[0];
                // Both layers are clipped to a 150x130 box at clipX/clipY, so each
                // role sheet only shows that window of its frame.
                graphics.setClip(clipX, clipY, 150, 130);
                if (firstHairStyle) {

                    drawImageSafe(headImages[2], clipX, clipY, Graphics.TOP | Graphics.LEFT);
                } else {

                    drawImageSafe(headImages[3], clipX, clipY, Graphics.TOP | Graphics.LEFT);
                }
                if (firstOutfit) {

                    drawImageSafe(playerImages[2], clipX, clipY, Graphics.TOP | Graphics.LEFT);
                } else {

                    drawImageSafe(playerImages[3], clipX, clipY, Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 1:
                roleName = roleNames[1];
                graphics.setClip(clipX, clipY, 150, 130);
                if (firstOutfit) {

                    drawImageSafe(playerImages[0], clipX, clipY, Graphics.TOP | Graphics.LEFT);
                } else {

                    drawImageSafe(playerImages[1], clipX, clipY, Graphics.TOP | Graphics.LEFT);
                }
                if (firstHairStyle) {

                    drawImageSafe(headImages[0], clipX, clipY, Graphics.TOP | Graphics.LEFT);
                } else {

                    drawImageSafe(headImages[1], clipX, clipY, Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 2:
                roleName = roleNames[2];
                graphics.setClip(clipX, clipY, 150, 130);
                if (firstOutfit) {

                    drawImageSafe(playerImages[5], clipX, clipY, Graphics.TOP | Graphics.LEFT);
                } else {

                    drawImageSafe(playerImages[6], clipX, clipY, Graphics.TOP | Graphics.LEFT);
                }
                if (firstHairStyle) {

                    drawImageSafe(headImages[5], clipX, clipY, Graphics.TOP | Graphics.LEFT);
                } else {

                    drawImageSafe(headImages[6], clipX, clipY, Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 3:
                roleName = roleNames[3];
                graphics.setClip(clipX, clipY, 150, 130);
                if (firstOutfit) {

                    drawImageSafe(playerImages[4], clipX, clipY, Graphics.TOP | Graphics.LEFT);
                } else {

                    drawImageSafe(playerImages[7], clipX, clipY, Graphics.TOP | Graphics.LEFT);
                }
                if (firstHairStyle) {

                    drawImageSafe(headImages[4], clipX, clipY, Graphics.TOP | Graphics.LEFT);
                } else {

                    drawImageSafe(headImages[7], clipX, clipY, Graphics.TOP | Graphics.LEFT);
                }
                break;
        }
        // Role name inside a 100 by 60 box at (105, 195).
        graphics.setClip(105, 195, 100, 60);

        graphics.setColor(0xd2ff);
        graphics.setFont(font);

        graphics.drawString(roleName, 105, 195, Graphics.TOP | Graphics.LEFT);

        // A message types out until typeText reports it done; then it closes and pending keys are
        // dropped so the closing key does nothing more.
        switch (dialogState) {
            case 0:
                graphics.setClip(0, 136, 240, 100);
                graphics.setColor(0);
                graphics.fillRect(0, 136, 240, 100);
                String messageText = "\u8fd8\u672a\u8d2d\u4e70\u5176\u4ed6\u53d1\u578b\uff01          ";
                // The y offset centres two text lines in 48 pixels: with lineHeight 15, 161 + (48
                // - 30) / 2 gives 170.
                if (typeText(messageText, 0, 161 + (48
                        - (lineHeight << 1) >> 1))) {

                    dialogState = -1;
                    clearKeyState();
                }

                break;
            case 1:
                graphics.setClip(0, 136, 240, 100);
                graphics.setColor(0);
                graphics.fillRect(0, 136, 240, 100);
                messageText = "\u8fd8\u672a\u8d2d\u4e70\u5176\u4ed6\u670d\u9970\uff01          ";
                if (typeText(messageText, 0, 161 + (48
                        - (lineHeight << 1) >> 1))) {

                    dialogState = -1;
                    clearKeyState();
                }

                break;
        }
    }

    private static void drawImageSafe(Image image, int x, int y, int anchor) {
        // A null image, left by a failed or dropped load, is skipped instead of throwing.
        if (image != null) {
            graphics.drawImage(image, x, y, anchor);
        }
    }

    private void updateRoomSelect() {

        // animateBalls also clears the screen to black before the balls are drawn.
        animateBalls();

        // textBoxImages[0] and practiceRoomImages[0] have their widths read directly, so both must be
        // loaded whenever this screen draws; drawImageSafe only guards the draw itself.
        drawImageSafe(textBoxImages[1], (screenWidth - textBoxImages[0].getWidth()) / 2, 110 + 55 * screenIndex,
                Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < practiceRoomImages.length; i++) {

            drawImageSafe(textBoxImages[0], (screenWidth - textBoxImages[0].getWidth()) / 2, 110 + i * 55,
                    Graphics.TOP | Graphics.LEFT);

            graphics.drawImage(practiceRoomImages[i], (screenWidth - practiceRoomImages[0].getWidth()) / 2, 120 + i * 55,
                    Graphics.TOP | Graphics.LEFT);
        }

        drawKeyRightIcon();
        drawKeyLeftIcon();

        if (subState == 1) {
            drawFadeStep(0);
            return;
        } else if (isKeyPressed(65536)) {

            subState = 0;
            screenState = 5;

            for (int i = 0; i < practiceRoomImages.length; i++) {
                practiceRoomImages[i] = null;
            }
            for (int i = 0; i < textBoxImages.length; i++) {
                textBoxImages[i] = null;
            }
            return;
        }
        // Left soft opens the chosen room: row 0 the role screen (113), row 1 the records (115).
        if (isKeyPressed(32768)) {
            switch (screenIndex) {
                case 0:
                    for (int i = 0; i < playerImages.length; i++) {
                        if (playerImages[i] == null) {
                            playerImages[i] = loadImage("player" + i);
                        }
                    }
                    for (int i = 0; i < headImages.length; i++) {
                        if (headImages[i] == null) {
                            headImages[i] = loadImage("heada" + i);
                        }
                    }
                    if (selRoleImage == null) {
                        selRoleImage = loadImage("selRolep");
                    }
                    if (selectPointer == null) {
                        selectPointer = loadImage("selpointer0");
                    }
                    if (createRoleImage == null) {
                        createRoleImage = loadImage("creatRole");
                    }

                    // The room images are dropped but textBoxImages is kept, because the role screen's
                    // back branch reloads only what state 112 needs.
                    for (int i = 0; i < practiceRoomImages.length; i++) {
                        practiceRoomImages[i] = null;
                    }
                    subState = 0;
                    screenState = 113;
                    break;
                case 1:
                    recordPanelImage = loadImage("lvli");

                    for (int i = 0; i < practiceRoomImages.length; i++) {
                        practiceRoomImages[i] = null;
                    }
                    for (int i = 0; i < textBoxImages.length; i++) {
                        textBoxImages[i] = null;
                    }
                    subState = 0;
                    screenState = 115;
                    break;
            }
            return;

        } else if (isKeyPressed(2304) || isKeyPressed(256)) {

            if (screenIndex > 0) {
                screenIndex = 0;
            } else {

                screenIndex++;
            }
        } else if (isKeyPressed(1028) || isKeyPressed(4)) {

            if (screenIndex <= 0) {
                screenIndex = 1;
            } else {

                screenIndex--;
            }
        }
    }

    private void updateRecordScreen() {

        animateBalls();

        drawImageSafe(recordPanelImage, 30, 110, Graphics.TOP | Graphics.LEFT);

        // Longest streak, best single-song score and best playlist score, then the bought share.
        drawOutlinedText("" + maxStreak, 170, 120 - 9, 0xffffff, 0x533f97);
        drawOutlinedText("" + bestStartScore, 170, 129 + 11, 0xffffff, 0x533f97);
        drawOutlinedText("" + bestContinueScore, 170, 156 + 11, 0xffffff, 0x533f97);
        // share of the 13 collectable items
        drawOutlinedText("" + (purchaseCount * 100 / 13) + " %", 170, 184 + 11, 0xffffff,
                0x533f97);

        drawKeyRightIcon();

        if (subState == 1) {
            drawFadeStep(0);
            return;
        } else if (isKeyPressed(65536)) {

            recordPanelImage = null;

            for (int i = 0; i < practiceRoomImages.length; i++) {
                practiceRoomImages[i] = loadImage("practiceroom" + i);
            }

            for (int i = 0; i < textBoxImages.length; i++) {
                textBoxImages[i] = loadImage("textkuang" + i);
            }
            subState = 0;
            screenState = 112;
        }
    }

    private void updateSceneSelect() {
        graphics.setClip(0, 0, screenWidth, screenHeight);

        animateBalls();
        if (subState == 1) {
            drawFadeStep(0);
            return;
        } else {

            // The highlight box is drawn first, then the plain boxes and labels of all three rows.
            drawImageSafe(textBoxImages[1], (screenWidth - textBoxImages[0].getWidth()) / 2 + 5, 96 + 42 * sceneIndex, Graphics.TOP | Graphics.LEFT);

            for (int i = 0; i < 3; i++) {

                drawImageSafe(textBoxImages[0], (screenWidth - textBoxImages[0].getWidth()) / 2 + 5, 96 + i * 42, Graphics.TOP | Graphics.LEFT);

                drawImageSafe(mapTextImages[i], (screenWidth - mapTextImages[0].getWidth()) / 2,
                        107 + i * 42, Graphics.TOP | Graphics.LEFT);
            }
            drawKeyRightIcon();
            drawKeyLeftIcon();

            switch (dialogState) {
                // Cases 0 and 1 fall through to the same message, so both locked scenes show the
                // same text.
                case 0:

                case 1:

                    graphics.setClip(0, 136, 240, 100);
                    graphics.setColor(0);
                    graphics.fillRect(0, 136, 240, 100);
                    String messageText = "\u8fd8\u672a\u8d2d\u4e70\u6b64\u573a\u666f\uff01        ";
                    if (typeText(messageText, 0, 161 + (48
                            - (lineHeight << 1) >> 1))) {

                        dialogState = -1;
                        clearKeyState();
                    }

                    break;
            }

            // Right soft drops the scene menu's images and returns to the main menu.
            if (isKeyPressed(65536) && dialogState == -1) {

                for (int i = 0; i < textBoxImages.length; i++) {
                    textBoxImages[i] = null;
                }

                for (int i = 0; i < mapTextImages.length; i++) {
                    mapTextImages[i] = null;
                }
                subState = 0;
                screenState = 5;

                return;
            } else if (isKeyPressed(32768) && dialogState == -1) {

                for (int i = 0; i < modeImages.length; i++) {
                    if (modeImages[i] == null) {
                        modeImages[i] = loadImage("modeselect" + i);
                    }
                }

                // Scene 0 is always open; scenes 1 and 2 need purchasedItems[11] and [12].
                // selectedScene keeps the chosen scene, whose images play loads and draws.
                switch (sceneIndex) {
                    case 0:
                        subState = 0;
                        screenState = 116;
                        selectedScene = 0;

                        break;

                    case 1:
                        if (purchasedItems[11] == 1) {
                            subState = 0;
                            screenState = 116;
                            selectedScene = 1;
                        } else {

                            dialogState = 0;
                        }

                        break;

                    case 2:
                        if (purchasedItems[12] == 1) {
                            subState = 0;
                            screenState = 116;
                            selectedScene = 2;
                        } else {

                            dialogState = 1;
                        }

                        break;
                }
            } else if (isKeyPressed(1028) || isKeyPressed(4) && dialogState == -1) {

                // Moving down from the first scene stays at 0, while moving past the last one wraps
                // to 0.
                if (sceneIndex <= 0) {
                    sceneIndex = 0;
                } else {

                    sceneIndex--;
                }
            } else if (isKeyPressed(2304) || isKeyPressed(256) && dialogState == -1) {

                if (sceneIndex < 2) {
                    sceneIndex++;
                } else {

                    sceneIndex = 0;
                }
            }
        }
    }

    private void updatePlayModeSelect() {
        animateBalls();

        // Highlight box behind the chosen row, then each row's box and label 55 pixels apart.
        drawImageSafe(textBoxImages[1], (screenWidth - textBoxImages[0].getWidth()) / 2, 110 + 55 * playModeIndex,
                Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < modeImages.length; i++) {

            drawImageSafe(textBoxImages[0], (screenWidth - textBoxImages[0].getWidth()) / 2, 110 + i * 55,
                    Graphics.TOP | Graphics.LEFT);

            drawImageSafe(modeImages[i], (screenWidth - modeImages[0].getWidth()) / 2, 120 + i * 55,
                    Graphics.TOP | Graphics.LEFT);
        }
        drawKeyRightIcon();
        drawKeyLeftIcon();
        if (subState == 1) {
            drawFadeStep(0);
            return;
        } else if (isKeyPressed(65536)) {

            for (int i = 0; i < modeImages.length; i++) {
                modeImages[i] = null;
            }

            releaseImages();
            for (int i = 0; i < textBoxImages.length; i++) {
                textBoxImages[i] = loadImage("textkuang" + i);
            }

            for (int i = 0; i < mapTextImages.length; i++) {
                mapTextImages[i] = loadImage("maptext" + i);
            }
            subState = 0;
            screenState = 118;
            return;
        } else if (isKeyPressed(32768)) {
            switch (playModeIndex) {
                case 0:

                    // Both stages reset subState and autoMode and load the shared selection
                    // images. Stage 0 opens state 117 with panelY 100 and clears attackActive and
                    // bonusMode; stage 1 opens state 119 with panelY 70 and lastPick -1 for no
                    // song yet.
                    loadSelectImages();
                    trackX = 148;
                    panelY = 100;
                    selectPointerX = 100;
                    subState = 0;
                    attackActive = false;
                    bonusMode = false;
                    autoMode = false;
                    screenState = 117;
                    return;
                case 1:

                    loadSelectImages();
                    trackX = 148;
                    panelY = 70;
                    selectPointerX = 100;
                    subState = 0;
                    autoMode = false;
                    lastPick = -1;
                    screenState = 119;
                    break;

            }

            return;
        } else if (isKeyPressed(1028)) {

            // playModeIndex only takes 0 and 1, so each key wraps to the other value.
            if (playModeIndex > 0) {
                playModeIndex--;
            } else {

                playModeIndex = 1;
            }
        } else if (isKeyPressed(2304)) {

            if (playModeIndex <= 0) {
                playModeIndex++;
            } else {

                playModeIndex = 0;
            }
        }
    }

    private void loadSelectImages() {

        int i;
        // Drops the mode labels, then loads the song screens' images and builds mirrored arrows if
        // missing.
        for (i = 0; i < modeImages.length; i++) {
            modeImages[i] = null;
        }

        if (cursorImage == null) {
            cursorImage = loadImage("pan");
        }

        if (songSelectImage == null) {
            songSelectImage = loadImage("songselect");
        }

        if (selRoleImage == null) {
            selRoleImage = loadImage("selRolep");
        }

        if (selRoleImageMirror == null) {
            selRoleImageMirror = Image.createImage(selRoleImage, 0, 0, selRoleImage.getWidth(),
                    selRoleImage.getHeight(), Sprite.TRANS_MIRROR);
        }

        if (selectPointer == null) {
            selectPointer = loadImage("selpointer0");
        }

        if (selectPointerMirror == null) {
            selectPointerMirror = Image.createImage(selectPointer, 0, 0, selectPointer.getWidth(),
                    selectPointer.getHeight(), Sprite.TRANS_MIRROR);
        }

    }

    private void releaseSelectImages() {

        // Frees the song screens' images; loadSelectImages restores them.
        cursorImage = null;
        songSelectImage = null;

        selRoleImage = null;
        selRoleImageMirror = null;
        selectPointer = null;
        selectPointerMirror = null;

    }

    /**
     * The splash is loaded once and drawn whole, then one row of menuworld names the level mode.
     */
    private void updateSplash() {
        if (splashImage == null) {
            splashImage = loadImageByPath("/splash.png");
        }
        graphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (menuWorldImage == null) {
            try { menuWorldImage = Image.createImage("/menuworld.png"); } catch (IOException e) {}
        }
        // Mode 1 draws the image at y 280 - 6 × 18 = 172, so its row 6 falls into the 18-pixel
        // window; mode 2 shows row 7.
        setClipRegion(88, 280, 63, 18);
        graphics.drawImage(menuWorldImage, 88, 280 - (levelMode + 5) * 18, Graphics.TOP | Graphics.LEFT);
        // Up/left or 2/4 lowers levelMode, wrapping from 1 to 2; down/right or 6/8 raises it,
        // wrapping from 2 to 1.
        if (isKeyPressed(5140)) {
            if (--levelMode <= 0) { levelMode = 2; }
            return;
        }
        if (isKeyPressed(10560)) {
            if (++levelMode > 2) { levelMode = 1; }
            return;
        }
        // Confirming mode 1 applies speed items and goes to state 13 with menuRow 4; mode 2 reads
        // the TomMaxScore store's first int without keeping it and sets state 22.
        if (isKeyPressed(49184)) {
            switch (levelMode) {
                case 1:
                    applySpeedItems();
                    subState = 0;
                    screenState = 13;
                    menuRow = 4;
                    break;
                case 2:
                    RecordStore store = null;
                    try {
                        store = RecordStore.openRecordStore("TomMaxScore", true);
                        if (store.getNumRecords() > 0) {
                            byte[] data = store.getRecord(1);
                            ByteArrayInputStream in = new ByteArrayInputStream(data);
                            DataInputStream dis = new DataInputStream(in);
                            dis.readInt();
                            dis.close();
                        }
                    } catch (Exception e) {}
                    try { store.closeRecordStore(); } catch (Exception e) {}
                    applySpeedItems();
                    screenState = 22;
                    break;
            }
            return;
        }
        if (isKeyPressed(65536)) {
            screenState = 5;
            menuRow = 1;
        }
    }

    private void updateSongSelect() {
        // State 119 is the multi-song screen, state 117 the single-song one.
        if (screenState == 119) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            drawImageSafe(songSelectImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            drawHeader(45, 150);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            if (lastPick == -1) {
                drawKeyRightIcon();
            } else {
                if (closeImage == null) {
                    closeImage = loadImageByPath("/key6.png");
                }
                drawImageSafe(closeImage, screenWidth - closeImage.getWidth(), screenHeight - closeImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            if (lastPick >= 0) {
                drawKeyAltIcon();
            }
            // Fire or 5 stores the cursor's song in the next pick; once lastPick is 2, further
            // presses overwrite pick 2.
            if (isKeyPressed(16416)) {
                if (lastPick < 2) {
                    lastPick++;
                }
                switch (lastPick) {
                    case 0: achieved[0] = true; menuValues[0] = menuCursor; break;
                    case 1: achieved[1] = true; menuValues[1] = menuCursor; break;
                    case 2: achieved[2] = true; menuValues[2] = menuCursor; break;
                }
            }
        } else if (screenState == 117) {
            drawImageSafe(songSelectImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            drawHeader(40, 190);
            drawKeyRightIcon();
            drawKeyAltIcon();
        }
        // frameIndex moves on every seventh frame and cycles 0 to 2.
        flashTimer++;
        if (flashTimer > 6) {
            frameIndex++;
            flashTimer = 0;
            if (frameIndex > 2) { frameIndex = 0; }
        }
        // The cursor strip shifts 111 pixels per frameIndex behind a clip one third of its width
        // wide.
        graphics.setClip(trackX, panelY, cursorImage.getWidth() / 3, cursorImage.getHeight());
        drawImageSafe(cursorImage, trackX - 111 * frameIndex, panelY, Graphics.TOP | Graphics.LEFT);
        // A pending step is applied once cursorStepTimer + 6 passes 50. From the reset value 6, that
        // gives 26, then 46 (52 > 50), so the cursor moves on the second frame. menuCursor wraps
        // within 0..9.
        if (rightPending || leftPending) {
            cursorStepTimer += 20;
            if (cursorStepTimer + 6 > 50) {
                cursorStepTimer = 6;
                if (rightPending) { if (++menuCursor > 9) { menuCursor = 0; } rightPending = false; }
                if (leftPending) { if (--menuCursor < 0) { menuCursor = 9; } leftPending = false; }
            }
        }
        // Right/6 or down/8 queue a step forward; left/4 or up/2 queue a step back.
        if (isKeyPressed(2304) || isKeyPressed(8256)) { rightPending = true; }
        if (isKeyPressed(1028) || isKeyPressed(4112)) { leftPending = true; }
        if (subState == 1) {
            drawFadeStep(0);
            return;
        }
        // Left soft starts: the multi-song screen needs at least one pick and starts a playlist
        // level with the first pick in menuRow, while the single-song screen plays the cursor's
        // track.
        if (isKeyPressed(32768)) {
            if (screenState == 119 && lastPick >= 0) {
                releaseSelectImages();
                menuRow = menuValues[0];
                bonusMode = true;
                startLevel();
            } else if (screenState == 117) {
                releaseSelectImages();
                gameTrack = menuCursor;
                startLevel();
            }
        }
        if (isKeyPressed(65536)) {
            if (screenState == 119) {
                if (lastPick >= 0) {
                    lastPick--;
                } else {
                    releaseSelectImages();
                    for (int i = 0; i < textBoxImages.length; i++) {
                        textBoxImages[i] = loadImage("textkuang" + i);
                    }
                    for (int i = 0; i < modeImages.length; i++) {
                        modeImages[i] = loadImage("modeselect" + i);
                    }
                    screenState = 116;
                }
                // lastPick has already moved back, so the pick after it is cleared. For example,
                // lastPick 1 becomes 0 and pick 1 is emptied; with no picks left, -1 empties pick
                // 0.
                switch (lastPick) {
                    case -1: achieved[0] = false; menuValues[0] = -1; break;
                    case 0: achieved[1] = false; menuValues[1] = -1; break;
                    case 1: achieved[2] = false; menuValues[2] = -1; break;
                    case 2: achieved[3] = false; menuValues[3] = -1; break;
                    case 3: achieved[4] = false; menuValues[4] = -1; break;
                }
            } else if (screenState == 117) {
                releaseSelectImages();
                for (int i = 0; i < textBoxImages.length; i++) {
                    textBoxImages[i] = loadImage("textkuang" + i);
                }
                for (int i = 0; i < modeImages.length; i++) {
                    modeImages[i] = loadImage("modeselect" + i);
                }
                screenState = 116;
            }
        }
    }

    private void startLevel() {
        // Fresh level state, speed items and the note count, then loading through state 17.
        initLevelState();
        dirtyFlag = false;
        applySpeedItems();
        notesRemaining = levelIds[levelOrder[0] - 1];
        screenState = 17;
    }

    private void updateResult() {
        fillScreen(0);
        // Level images are dropped only outside bonus mode and with tutorialIndex 0; the next stage's
        // loading brings them back.
        if (!bonusMode && tutorialIndex == 0) {
            background = null;
            noteImage = null;
            bombImage = null;
            ammoImage = null;
            digitStripImage = null;
            attackProImage = null;
            for (int i = 0; i < explosionFrames.length; i++) { explosionFrames[i] = null; }
            for (int i = 0; i < cursorFrames.length; i++) { cursorFrames[i] = null; }
            for (int i = 0; i < accessoryImages.length; i++) { accessoryImages[i] = null; }
            for (int i = 0; i < bannerImages.length; i++) { bannerImages[i] = null; }
            for (int i = 0; i < iconImages.length; i++) { iconImages[i] = null; }
            for (int i = 0; i < centerImages.length; i++) { centerImages[i] = null; }
            for (int i = 0; i < bkImages.length; i++) { bkImages[i] = null; }
            for (int i = 0; i < characterFrames.length; i++) { characterFrames[i] = null; }
            for (int i = 0; i < bombImages.length; i++) { bombImages[i] = null; }
            for (int i = 0; i < bgImages.length; i++) { bgImages[i] = null; }
            for (int i = 0; i < frameImages.length; i++) { frameImages[i] = null; }
            for (int i = 0; i < altImages.length; i++) { altImages[i] = null; }
            for (int i = 0; i < bannerFrames.length; i++) { bannerFrames[i] = null; }
        }
        // If any life has run out, the fail screen is shown and the method returns. Best
        // scores are therefore updated only on success.
        for (int i = 0; i < lifePoints.length; i++) {
            if (lifePoints[i] <= 0) {
                graphics.drawImage(failImage,
                        (screenWidth - failImage.getWidth()) / 2,
                        (screenHeight - failImage.getHeight()) / 2 - 30, 0);
                drawKeyLeftIcon();
                if (isKeyPressed(32768)) {
                    subState = 0;
                    purchasedItems[7] = 0;
                    purchasedItems[8] = 0;
                    purchasedItems[9] = 0;
                    purchasedItems[10] = 0;
                    saveToSlot();
                    resetGame();
                }
                if (flagBits != 0) {
                    if (levelMode == 1) {
                        purchasedItems[7] = 0;
                        purchasedItems[8] = 0;
                        purchasedItems[9] = 0;
                        purchasedItems[10] = 0;
                        saveToSlot();
                        bonusActive = false;
                    } else {
                        resetGame();
                    }
                }
                return;
            }
        }
        if (statsImage == null) {
            statsImage = loadImage("tongji");
        }
        // Single-song results update bestStartScore and playlist results update bestContinueScore,
        // each only when higher or still 0.
        if (!bonusMode) {
            if (bestStartScore == 0) {
                bestStartScore = score;
            } else if (score > bestStartScore) {
                bestStartScore = score;
            }
        } else {
            if (bestContinueScore == 0) {
                bestContinueScore = score;
            } else if (score > bestContinueScore) {
                bestContinueScore = score;
            }
        }
        if (bestAllScore == 0) {
            bestAllScore = maxStreak;
        } else if (maxStreak > bestAllScore) {
            bestAllScore = maxStreak;
        }
        drawImageSafe(statsImage, 28, 107, Graphics.TOP | Graphics.LEFT);
        if (chainLength != 2) {
            drawOutlinedText("　恭喜你过关~!", 50, 20, 16711680, 5455767);
            drawOutlinedText("点确定进入下一关", 50, 50, 16777215, 5455767);
            drawOutlinedText("点取消返回主菜单", 50, 80, 16777215, 5455767);
            drawKeyRightIcon();
        } else {
            drawOutlinedText("　恭喜你通关~!", 50, 20, 16711680, 5455767);
        }
        drawKeyLeftIcon();
        drawOutlinedText("" + score, 140, 142, 16777215, 5455767);
        // Confirming moves the run on. chainLength goes 0 to 1, then 1 to 2, which becomes 0 with
        // bestStreak + 1; once bestStreak is 8 chainLength is set to 2, and confirming at 2 ends
        // the run.
        if (isKeyPressed(49184)) {
            resetLevelCounters();
            if (score > highScore) {
                highScore = score;
                saveHighScore();
            }
            if (chainLength == 2) {
                resetGame();
                return;
            }
            chainLength++;
            if (chainLength == 2) {
                bestStreak++;
                chainLength = 0;
            }
            if (bestStreak == 8) {
                chainLength = 2;
            }
            // screenState 2 is replaced below by 17, which resets counters and then loads.
            saveHighScore();
            screenState = 2;
            // The lives take the value maxLifePoints held before the next line sets it to 1000.
            // Swapping the two lines changes what the lives restart with.
            for (int i = 0; i < lifePoints.length; i++) {
                lifePoints[i] = maxLifePoints;
            }
            maxLifePoints = 1000;
            subState = 0;
            screenState = 17;
            menuRow = 1;
            firstRun = false;
            startTextScroll();
            purchasedItems[7] = 0;
            purchasedItems[8] = 0;
            purchasedItems[9] = 0;
            purchasedItems[10] = 0;
            clearArray(soundBuffer, 0);
        }
        // Right soft applies speed items and returns to the main menu.
        if (isKeyPressed(65536)) {
            applySpeedItems();
            resetGame();
            clearArray(soundBuffer, 0);
        }
    }

    private void drawShop() {
        graphics.drawImage(shopBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The pointers show in every blink phase, twice in the middle one.
        animTick++;
        if (animTick < 6) {
            drawImageSafe(bottomPointerImage, (screenWidth - bottomPointerImage.getWidth()) / 2, bottomPointerY, Graphics.TOP | Graphics.LEFT);
            drawImageSafe(topPointerImage, (screenWidth - bottomPointerImage.getWidth()) / 2, topPointerY, Graphics.TOP | Graphics.LEFT);
        } else if (animTick >= 6 && animTick < 12) {
            drawImageSafe(bottomPointerImage, (screenWidth - bottomPointerImage.getWidth()) / 2, bottomPointerY, Graphics.TOP | Graphics.LEFT);
            drawImageSafe(topPointerImage, (screenWidth - bottomPointerImage.getWidth()) / 2, topPointerY, Graphics.TOP | Graphics.LEFT);
            drawImageSafe(bottomPointerImage, (screenWidth - bottomPointerImage.getWidth()) / 2, bottomPointerY, Graphics.TOP | Graphics.LEFT);
            drawImageSafe(topPointerImage, (screenWidth - bottomPointerImage.getWidth()) / 2, topPointerY, Graphics.TOP | Graphics.LEFT);
        } else if (animTick >= 12) {
            animTick = 0;
            drawImageSafe(bottomPointerImage, (screenWidth - bottomPointerImage.getWidth()) / 2, bottomPointerY, Graphics.TOP | Graphics.LEFT);
            drawImageSafe(topPointerImage, (screenWidth - bottomPointerImage.getWidth()) / 2, topPointerY, Graphics.TOP | Graphics.LEFT);
        }
        // shopDialogState is the shop dialog state: 0 browsing, 1 price prompt, 3 confirm question, 2
        // purchase result.
        if (shopDialogState == 1 || shopDialogState == 3) {
            drawKeyLeftIcon();
        } else {
            if (exitImage == null) {
                exitImage = loadImageByPath("/key8.png");
            }
            drawImageSafe(exitImage, 0, screenHeight - exitImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        drawKeyRightIcon();
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(16711680);
        graphics.drawImage(buttonImages[1], (screenWidth - buttonImages[0].getWidth()) / 2, 80 + itemRow * 40, 0);
        graphics.setColor(16073522);
        graphics.fillRoundRect(40, 440, 278, 70, 30, 30);
        graphics.setColor(0);
        graphics.fillRoundRect(50, 450, 258, 50, 30, 30);
        graphics.setColor(16777215);
        graphics.setFont(font);
        for (int i = 0; i < 4; i++) {
            // With itemScroll 0, row i shows item i; with itemScroll 3 it shows item 3 + i. The
            // chosen item is itemScroll + itemRow either way.
            int scrollIndex = itemScroll > 0 ? itemScroll + itemRow : itemRow;
            int itemIndex = scrollIndex - itemRow + i;
            graphics.drawImage(buttonImages[0], (screenWidth - buttonImages[0].getWidth()) / 2, 80 + i * 40, 0);
            graphics.drawImage(shopItemImages[itemIndex], 49, 88 + i * 40, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(itemLabels[itemIndex], 80, 90 + i * 40, 0);
            if (purchasedItems[itemIndex] == 0) {
                graphics.drawImage(coinImage, (screenWidth - coinImage.getWidth()) / 2, 85 + i * 40, 0);
            } else {
                graphics.drawImage(gemImage, 55, 60 + i * 43, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (isKeyPressed(2304) && shopDialogState != 2 && shopDialogState != 1) {
            // The highlight moves within rows 0..3, then the list scrolls up to 11. Items up to
            // index 14 are therefore shown, and shopItemImages, itemLabels and purchasedItems must
            // hold at least 15 entries.
            if (itemRow >= 3) {
                if (itemScroll < 11) {
                    itemScroll++;
                }
            } else {
                itemRow++;
            }
        }
        if (isKeyPressed(1028) && shopDialogState != 2 && shopDialogState != 1) {
            if (itemRow > 0) {
                itemRow--;
            } else if (itemRow == 0 && itemScroll != 0) {
                itemScroll--;
            }
        }
        if (subState == 1) {
            drawFadeStep(0);
            return;
        }
        switch (shopDialogState) {
            case 0:
                // Up/left and down/right move fadeLevel within 0 to 3; at the ends they nudge
                // introTimer within the bounds from comboSteps.
                if (isKeyPressed(5140)) {
                    fadeLevel--;
                    if (fadeLevel < 0) {
                        fadeLevel = 0;
                        if (introTimer > comboSteps[0]) { introTimer--; }
                    }
                    resetTextScroll();
                } else if (isKeyPressed(10560)) {
                    fadeLevel++;
                    if (fadeLevel > 3) {
                        fadeLevel = 3;
                        if (introTimer < comboSteps[1] - 4) { introTimer++; }
                    }
                    resetTextScroll();
                } else if (isKeyPressed(65536)) {
                    purchaseSlot = 0;
                    introTimer = 0;
                    fadeLevel = 0;
                    itemScroll = 0;
                    itemRow = 0;
                    screenState = 5;
                    shopBackground = null;
                    coinImage = null;
                    gemImage = null;
                    for (int i = 0; i < buttonImages.length; i++) { buttonImages[i] = null; }
                    for (int i = 0; i < shopItemImages.length; i++) { shopItemImages[i] = null; }
                    selectPointer = null;
                    topPointerImage = null;
                    bottomPointerImage = null;
                    subState = 0;
                    resetTextScroll();
                } else if (isKeyPressed(49184)) {
                    shopDialogState = 1;
                    resetTextScroll();
                }
                break;
            // The price types out; once shown, confirm asks again (state 3) and right soft backs
            // out. A bought item only shows that it is owned.
            case 1: {
                int itemId = itemScroll > 0 ? itemScroll + itemRow : itemRow;
                graphics.setClip(0, 136, 240, 100);
                graphics.setColor(0);
                graphics.fillRect(0, 136, 240, 100);
                if (purchasedItems[itemId] == 0) {
                    String price = "花费" + itemPrices[itemId] + "元" + "购买1套" + itemLabels[itemId];
                    if (typeText(price, 0, 161 + (48 - (lineHeight << 1) >> 1))) {
                        if (isKeyPressed(49184)) {
                            shopDialogState = 3;
                            resetTextScroll();
                        } else if (isKeyPressed(65536)) {
                            shopDialogState = 0;
                            resetTextScroll();
                        }
                    }
                } else {
                    typeText("已购买", (screenWidth - font.stringWidth("已购买")) / 2, 161 + (48 - (lineHeight << 1) >> 1));
                    if (isKeyPressed(65536)) {
                        shopDialogState = 0;
                        resetTextScroll();
                    }
                }
                break;
            }
            case 2: {
                int itemId = itemScroll > 0 ? itemScroll + itemRow : itemRow;
                String purchasedMsg;
                graphics.setClip(0, 136, 240, 100);
                graphics.setColor(0);
                graphics.fillRect(0, 136, 240, 100);
                if (money >= itemPrices[itemId]) {
                    // The item is flagged as bought at once, but points are deducted only when the
                    // message finishes typing. purchaseCount is capped at 14.
                    purchasedItems[itemId] = 1;
                    purchasedMsg = "成功购买了1个" + itemLabels[itemId];
                    if (typeText(purchasedMsg, 0, 161 + (48 - (lineHeight << 1) >> 1))) {
                        money -= itemPrices[itemId];
                        if (purchaseCount < 14) { purchaseCount++; }
                        saveToSlot();
                        shopDialogState = 0;
                        resetTextScroll();
                    }
                } else if (typeText("购买失败金额不足！", (screenWidth - font.stringWidth("购买失败金额不足！")) / 2, 161 + (48 - (lineHeight << 1) >> 1))) {
                    shopDialogState = 0;
                    resetTextScroll();
                }
                break;
            }
            // Second confirmation: yes tries the purchase (state 2), right soft backs out.
            case 3:
                graphics.setClip(0, 136, 240, 100);
                graphics.setColor(0);
                graphics.fillRect(0, 136, 240, 100);
                drawText("是否购买道具？", (screenWidth - font.stringWidth("是否购买道具？")) / 2, 161, -1, 0, 0);
                if (isKeyPressed(49184)) {
                    shopDialogState = 2;
                } else if (isKeyPressed(65536)) {
                    shopDialogState = 0;
                }
                break;
        }
        graphics.setColor(16777215);
        graphics.drawString("￥：" + money, 80, 266, Graphics.TOP | Graphics.LEFT);
    }

    private static boolean isKeyPressed(int keyMask) {
        // Tests fresh presses only, so a held key passes on a single frame.
        return (flagBits & keyMask) != 0;
    }

    // Draws the current frame of a slot's effect strip and advances it; the slot is cleared after the last frame.
    private void drawEffect(int frameCount, int slot) {
        setClipRegion(72, 164, 100, 36);
        switch (slot) {
            case 0:
                graphics.drawImage(altImages[0], 72, 164 - activeIndex * 36, Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                graphics.drawImage(altImages[0], 72, 164 - activeIndex * 36, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                graphics.drawImage(altImages[0], 72, 164 - activeIndex * 36, Graphics.TOP | Graphics.LEFT);
                break;
            case 3:
                graphics.drawImage(altImages[0], 72, 164 - activeIndex * 36, Graphics.TOP | Graphics.LEFT);
                break;
            default:
                break;
        }
        // frameTimers is kept per slot, but activeIndex is a single field shared by all slots.
        frameTimers[slot]++;
        // The timer is never reset between frames. From the third call onward, activeIndex
        // advances on every call until the last frame. For example, with 4 frames starting at 0,
        // frame 3 is reached on call 5 and the slot clears on call 7, when the timer exceeds 6.
        if (frameTimers[slot] > 2 && activeIndex < frameCount - 1) {
            activeIndex++;
        }
        if (activeIndex == frameCount - 1 && frameTimers[slot] > 6) {
            actions[slot] = -1;
            activeIndex = -1;
            frameTimers[slot] = 0;
        }
    }

    // Picks the frame count of a slot's effect from its type.
    private void updateEffect(int slot) {
        switch (actions[slot]) {
            case 0:
                drawEffect(2, slot);
                return;
            case 1:
                drawEffect(4, slot);
                return;
            case 2:
                drawEffect(6, slot);
                return;
            case 3:
                drawEffect(8, slot);
                break;
            default:
                break;
        }
    }

	private void runSelectMenu() {
		drawFooter("确定", null);
		frameTick++;
		// Centres the list around y 160, then lifts it 13. With four items and lineHeight 15 the
		// rows land at 132, 147, 162 and 177.
		int textY = 160 - menuItems.length * lineHeight / 2;
		int lineIndex = 0;
		int lineNumber = 1;
		textY -= 13;
		for (; lineIndex < menuItems.length; lineIndex++) {
			drawText(menuItems[lineIndex], -1, textY + lineNumber * lineHeight, 0, 16777215, Graphics.TOP | Graphics.LEFT);
			lineNumber++;
		}
		if (itemCount > 1) {
			if ((flagBits & 0x1414) != 0) {
				// 跳过被禁用的选项
				do {
					// menuRow wraps within 1..length-3 and skips entries with bit 0x20000 set,
					// so index 0 and the last two entries are never reached by the keys.
					if (--menuRow <= 0) {
						menuRow = currentTable.length - 3;
					}
				} while ((currentTable[menuRow] & 0x20000) != 0);
				frameTick = 0;
			} else if ((flagBits & 0x2940) != 0) {
				do {
					if (++menuRow > currentTable.length - 3) {
						menuRow = 1;
					}
				} while ((currentTable[menuRow] & 0x20000) != 0);
				frameTick = 0;
			}
			// Fire, 5 or the left soft key confirms.
			if (((flagBits & 0x4020) != 0 || (flagBits & 0x8000) != 0) && itemCount > 1) {
				selectedItem = currentTable[menuRow];
				commandPending = 3;
			}
		} else {
			// With one item or none, the last entry is chosen without a key press. With none it is
			// applied at once and frameTick stays as incremented.
			selectedItem = currentTable[currentTable.length - 1];
			commandPending = 3;
			if (itemCount == 0) {
				handleGameMenuCommand(selectedItem);
				return;
			}
		}
		if (commandPending > 0) {
			handleGameMenuCommand(selectedItem);
			frameTick = -1;
			commandPending = 0;
		}
	}

	/**
	 * Advances one load step per frame, then enters state 5 with music or silence according to
	 * musicEnabled.
	 */
	private void runLoading() {
		fillScreen(0);
		// First frame only: it resets counters and sets frameTick to 1, so this setup runs once.
		if (frameTick <= 0) {
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			// Table 5 of menuTables becomes current, and input is cleared with no delay.
			selectMenuTable(5, 1);
			setInputState(0);
			frameTick = 0;
			loadProgress = 0;
			fillScreen(0);
			frameTick = 1;
		}
		drawOutlinedText("装载中......", -1, 275, 16777215, 0);
		// 每帧载入一步
		if (loadStage != 0) {
			if (loadStage == 1) {
				System.gc();
			} else if (loadStage != 2) {
				if (loadStage == 3) {
					if (menuBackdrop == null) {
						menuBackdrop = loadImage("splash1");
					}
				} else if ((loadStage < 4 || loadStage > 12) && (loadStage < 13 || loadStage >= 14)) {
					if (loadStage != 15) {
						if (!musicEnabled) {
							stopPlayer();
						} else {
							playTrack(10);
						}
						screenState = 5;
						frameTick = 1;
						partTimer = 0;
						return;
					}
					for (int frame = 0; frame < textBoxImages.length; frame++) {
						textBoxImages[frame] = loadImage("textkuang" + frame);
					}
				}
			}
		}
		loadStage++;
	}

	private void runGame() {
		// Clock reading for this frame.
		currentTime = System.currentTimeMillis();
		// While flashing, only the board and the pre-level dialog are drawn and play does not
		// advance.
		if (flashing) {
			drawBackground();
			if (flashing) {
				if (cachedImage == null) {
					cachedImage = loadImage("dalog");
				}
				drawImageClipped(cachedImage, 0, screenHeight - cachedImage.getHeight(), 240, cachedImage.getHeight(), 0, 0);
				// With a 12-pixel character and lineHeight 15, the four numbers passed here come
				// to 15, 271, 120 and 30.
				TextBox.drawText(graphics, DIALOG_TEXTS[tutorialIndex], 14269306, 240 - font.charWidth('哈') * 10 >> 3, (42 - (lineHeight << 1) >> 1) + 320 - 55,
						font.charWidth('哈') * 10, lineHeight << 1);
				String text = "";
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(0);
				graphics.drawString(text, 21, 225, 0);
				graphics.drawString(text, 19, 225, 0);
				graphics.drawString(text, 20, 226, 0);
				graphics.drawString(text, 20, 224, 0);
				graphics.setColor(16777215);
				graphics.drawString(text, 20, 225, 0);
				// Left soft, fire or 5: a finished page is counted and the next one shown, ending
				// the dialog when TextBox.nextPage returns false; an unfinished page is shown
				// whole.
				if (isKeyPressed(49184)) {
					if (TextBox.isPageDone()) {
						comboCount++;
						if (!TextBox.nextPage()) {
							flashing = false;
							TextBox.reset(false);
							return;
						}
					} else {
						TextBox.showAll();
					}
				}
			}
			return;
		}
		// Any life at 0 or less switches to the results screen after this frame.
		for (int index = 0; index < lifePoints.length; index++) {
			if (lifePoints[index] <= 0) {
				System.out.println("进入得分界面1");
				finishGame();
				screenState = 18;
			}
		}
		// 音乐结束后不再产生音符
		if (bgmPlayer != null && bgmPlayer.getState() != Player.STARTED && bgmPlayer.getState() != Player.CLOSED && !bonusMode) {
			notesRemaining = 0;
		}
		drawBackground();
		int index = 0;
		// The loop checks each life for exactly 0. If none is 0, at index equal to the length it
		// runs the frame's logic once and breaks.
		while (true) {
			if (index >= lifePoints.length) {
				// The board is drawn for save slots 0 to 2.
				if (saveSlot == 0) {
					renderGame();
				} else if (saveSlot == 1) {
					renderGame();
				} else if (saveSlot == 2) {
					renderGame();
				}
				if (notesRemaining > 0) {
					// Rate and speed tables are indexed by the level's difficulty in levelMode 1
					// and by 1 otherwise. A spawn also needs the next check, which passes about 8
					// times in 10 (abs of nextInt() % 10 is 0 to 9 and spawns on 2 to 9). It also
					// needs a free slot: with none free nothing spawns, and notesRemaining is not
					// used up.
					if (checkInterval(delays[levelMode == 1 ? levelOrder[currentStage] : 1] + spawnIntervalAdjust) && !attackActive) {
						if (Math.abs(random.nextInt() % 10) >= 2) {
							for (int slot = 0; slot < grid.length; slot++) {
								if (grid[slot][0] == 0) {
									grid[slot][0] = 1;
									// Lanes start at x -25 moving right, y 37 moving down, y 345
									// moving up and x 159 moving left.
									grid[slot][2] = Math.abs(random.nextInt() % 4);
									switch (grid[slot][2]) {
										case 0:
											grid[slot][1] = -25;
											break;
										case 1:
											grid[slot][1] = 37;
											break;
										case 2:
											grid[slot][1] = 345;
											break;
										case 3:
											grid[slot][1] = 159;
											break;
										default:
											break;
									}
									grid[slot][3] = 0;
									notesRemaining--;
									notesSinceBoss++;
									// Every 20th placed note shows a head at position 1, 3, 7 or 9
									// with bossHealth 10, reloading the image each time.
									if (notesSinceBoss >= 20) {
										notesSinceBoss = 0;
										int position = (new int[]{1, 3, 7, 9})[Math.abs(random.nextInt() % 4)];
										bossTarget = position;
										bossActive = true;
										bossHealth = 10;
										bossHeadImage = loadImage("tou2");
									}
									break;
								}
							}
						}
					}
				} else if (checkInterval(100)) {
					playTrack(10);
					screenState = 18;
					break;
				}
				// Each note moves first, then a note past its lane's end is missed before any hit
				// check, so a held key cannot save it. Lanes 0 and 3 step speed + noteSpeedBonus - 2 per
				// frame, and lanes 1 and 2 step speed + noteSpeedBonus - 1.
				for (int slot = 0; slot < grid.length; slot++) {
					if (grid[slot][0] == 1) {
						switch (grid[slot][2]) {
							case 0:
								grid[slot][1] += noteSpeeds[levelMode == 1 ? levelOrder[currentStage] : 1] + noteSpeedBonus - 2;
								if (grid[slot][1] > 93) {
									grid[slot][0] = 0;
									missNote();
									break;
								}
								// A key on this lane while the note is within 55..93 counts as a
								// hit: above 85 grades 2, above 70 grades 1, above 55 grades 0.
								// With purchasedItems[6] set, every hit is judged as (0, 1) whatever the
								// lane or timing.
								if (grid[slot][1] >= 55 && grid[slot][1] <= 93 && getDirectionInput(grid[slot][2]) == 1) {
									if (purchasedItems[6] == 0) {
										if (grid[slot][1] > 85 && grid[slot][1] <= 93) {
											attack(2, 0);
										}
										if (grid[slot][1] > 70 && grid[slot][1] <= 85) {
											attack(1, 0);
										}
										if (grid[slot][1] > 55 && grid[slot][1] <= 70) {
											attack(0, 0);
										}
									} else {
										if (grid[slot][1] > 85 && grid[slot][1] <= 93) {
											attack(0, 1);
										}
										if (grid[slot][1] > 70 && grid[slot][1] <= 85) {
											attack(0, 1);
										}
										if (grid[slot][1] > 55 && grid[slot][1] <= 70) {
											attack(0, 1);
										}
									}
									grid[slot][0] = 2;
								}
								break;
							case 1:
								grid[slot][1] += noteSpeeds[levelMode == 1 ? levelOrder[currentStage] : 1] + noteSpeedBonus - 1;
								if (grid[slot][1] > 152) {
									grid[slot][0] = 0;
									missNote();
									break;
								}
								if (grid[slot][1] >= 114 && grid[slot][1] <= 152 && getDirectionInput(grid[slot][2]) == 1) {
									if (purchasedItems[6] == 0) {
										if (grid[slot][1] >= 145 && grid[slot][1] <= 152) {
											attack(2, 1);
										}
										if (grid[slot][1] >= 130 && grid[slot][1] < 145) {
											attack(1, 1);
										}
										if (grid[slot][1] >= 114 && grid[slot][1] < 130) {
											attack(0, 1);
										}
									} else {
										if (grid[slot][1] >= 145 && grid[slot][1] <= 152) {
											attack(0, 1);
										}
										if (grid[slot][1] >= 130 && grid[slot][1] < 145) {
											attack(0, 1);
										}
										if (grid[slot][1] >= 114 && grid[slot][1] < 130) {
											attack(0, 1);
										}
									}
									grid[slot][0] = 2;
								}
								break;
							case 2:
								grid[slot][1] -= noteSpeeds[levelMode == 1 ? levelOrder[currentStage] : 1] + noteSpeedBonus - 1;
								if (grid[slot][1] < 183) {
									grid[slot][0] = 0;
									missNote();
									break;
								}
								if (grid[slot][1] >= 183 && grid[slot][1] <= 220 && getDirectionInput(grid[slot][2]) == 1) {
									if (purchasedItems[6] == 0) {
										if (grid[slot][1] >= 183 && grid[slot][1] < 195) {
											attack(0, 2);
										}
										if (grid[slot][1] >= 195 && grid[slot][1] < 208) {
											attack(1, 2);
										}
										if (grid[slot][1] >= 208 && grid[slot][1] < 220) {
											attack(2, 2);
										}
									} else {
										if (grid[slot][1] >= 183 && grid[slot][1] < 195) {
											attack(0, 1);
										}
										if (grid[slot][1] >= 195 && grid[slot][1] < 208) {
											attack(0, 1);
										}
										if (grid[slot][1] >= 208 && grid[slot][1] < 220) {
											attack(0, 1);
										}
									}
									grid[slot][0] = 2;
								}
								break;
							case 3:
								grid[slot][1] -= noteSpeeds[levelMode == 1 ? levelOrder[currentStage] : 1] + noteSpeedBonus - 2;
								if (grid[slot][1] < 51) {
									grid[slot][0] = 0;
									missNote();
									break;
								}
								if (grid[slot][1] >= 51 && grid[slot][1] <= 88 && getDirectionInput(grid[slot][2]) == 1) {
									if (purchasedItems[6] == 0) {
										if (grid[slot][1] >= 51 && grid[slot][1] < 63) {
											attack(0, 3);
										}
										if (grid[slot][1] >= 63 && grid[slot][1] < 78) {
											attack(1, 3);
										}
										if (grid[slot][1] >= 78 && grid[slot][1] < 88) {
											attack(2, 3);
										}
									} else {
										if (grid[slot][1] >= 51 && grid[slot][1] < 63) {
											attack(0, 1);
										}
										if (grid[slot][1] >= 63 && grid[slot][1] < 78) {
											attack(0, 1);
										}
										if (grid[slot][1] >= 78 && grid[slot][1] < 88) {
											attack(0, 1);
										}
									}
									grid[slot][0] = 2;
								}
								break;
							default:
								break;
						}
					} else if (grid[slot][0] == 2) {
						grid[slot][3]++;
						hitOverlayPending = 1;
						if (grid[slot][3] > 1) {
							grid[slot][0] = 0;
						}
					}
				}
				// The held direction sets the hammer's target and the arm to draw; with none of
				// the 0x3d54 keys held it goes back to -1.
				if (isLeftPressed()) {
					heldDirection = 0;
					setTarget(78, 150);
				} else if (isUpPressed()) {
					heldDirection = 1;
					setTarget(105, 130);
				} else if (isRightPressed()) {
					setTarget(128, 150);
					heldDirection = 3;
				} else if (isDownPressed()) {
					setTarget(105, 180);
					heldDirection = 2;
				} else if ((keyHeld & 0x3d54) == 0) {
					heldDirection = -1;
				}
				break;
			}
			if (lifePoints[index] == 0) {
				playTrack(10);
				finishGame();
				screenState = 18;
				break;
			}
			index++;
		}
		// Notes in motion draw their lane's frame; hit notes play the flash at the lane's target.
		for (int slot = 0; slot < grid.length; slot++) {
			if (grid[slot][0] == 1) {
				switch (grid[slot][2]) {
					case 0:
						// The clip picks the lane's frame. With 30-pixel frames a lane 3 note at x
						// 100 clips from 190.
						graphics.setClip(grid[slot][2] * (noteImage.getWidth() / 4) + grid[slot][1], horizontalLaneY,
								noteImage.getWidth() / 4, noteImage.getHeight());
						graphics.drawImage(noteImage, grid[slot][1], horizontalLaneY, Graphics.TOP | Graphics.LEFT);
						break;
					case 1:
						graphics.setClip(downLaneX + grid[slot][2] * (noteImage.getWidth() / 4), grid[slot][1],
								noteImage.getWidth() / 4, noteImage.getHeight());
						graphics.drawImage(noteImage, downLaneX, grid[slot][1], Graphics.TOP | Graphics.LEFT);
						break;
					case 2:
						graphics.setClip(upLaneX + grid[slot][2] * (noteImage.getWidth() / 4), grid[slot][1],
								noteImage.getWidth() / 4, noteImage.getHeight());
						graphics.drawImage(noteImage, upLaneX, grid[slot][1], Graphics.TOP | Graphics.LEFT);
						break;
					case 3:
						graphics.setClip(grid[slot][2] * (noteImage.getWidth() / 4) + grid[slot][1], horizontalLaneY,
								noteImage.getWidth() / 4, noteImage.getHeight());
						graphics.drawImage(noteImage, grid[slot][1], horizontalLaneY, Graphics.TOP | Graphics.LEFT);
						break;
					default:
						break;
				}
			}
			if (grid[slot][0] == 2) {
				switch (grid[slot][2]) {
					case 0:
						flashX = 75;
						flashY = 162;
						animateFlash();
						break;
					case 1:
						flashX = 100;
						flashY = 136;
						animateFlash();
						break;
					case 2:
						flashX = 100;
						flashY = 186;
						animateFlash();
						break;
					case 3:
						flashX = 127;
						flashY = 162;
						animateFlash();
						break;
					default:
						break;
				}
			}
		}
		if (!flashing && screenState == 7) {
			drawFooter(null, null);
		}
		int centerX = secondSlotX + 25;
		int top = this.secondSlotY;
		int value = hitStreak;
		if (value > 9999) {
			value = 9999;
		}
		// hitStreak is capped at 9999 and split into four digits, lowest first. For 307 they are
		// 7, 0, 3, 0, and the loop below keeps three digits.
		int[] digits = new int[4];
		digits[3] = value / 1000;
		digits[2] = value / 100 % 10;
		digits[1] = value / 10 % 10;
		digits[0] = value % 10;
		int digitCount;
		// 去掉前导零
		for (digitCount = 4; digitCount > 1 && digits[digitCount - 1] <= 0; digitCount--) {}
		// Centring uses 14 px per digit while slots step 17 px, and digitShift (20 once a digit has set it)
		// shifts them right.
		int clipX = centerX - digitCount * 14 / 2;
		if (attacking) {
			// digitStripImage holds 17-pixel glyphs side by side in value order, and shifting the image
			// by value*17 puts the wanted glyph under the clip slot. Example: slot 0 showing 2
			// draws the strip 34 pixels left, so glyph pixels 34 to 50 land in the slot.
			for (int digit = 0; digit < digitCount; digit++) {
				if (digit == digitCount - 1) {
					if (digitCount - 1 - digit == 0) {
						digitShift = 20;
					}
					if (digitCount - 1 - digit == 1) {
						digitShift = 20;
					}
					if (digitCount - 1 - digit == 2) {
						digitShift = 20;
					}
					graphics.setClip(clipX + digit * 17 + digitShift, top + 15, 17, 21);
					graphics.drawImage(digitStripImage, clipX + (digit - digits[digitCount - 1 - digit]) * 17 + digitShift, top + 15, Graphics.TOP | Graphics.LEFT);
				} else {
					if (digitCount - 1 - digit == 0) {
						digitShift = 20;
					}
					if (digitCount - 1 - digit == 1) {
						digitShift = 20;
					}
					if (digitCount - 1 - digit == 2) {
						digitShift = 20;
					}
					graphics.setClip(clipX + digit * 17 + digitShift, top + 15, 17, 21);
					graphics.drawImage(digitStripImage, clipX + (digit - digits[digitCount - 1 - digit]) * 17 + digitShift, top + 15, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		// While effects are pending, all four lanes animate, or only lane 1 when the item 6 flag
		// is set.
		if (pendingEvents != 0) {
			pendingEvents--;
			if (purchasedItems[6] == 0) {
				for (int lane = 0; lane < 4; lane++) {
					updateEffect(lane);
				}
			} else {
				updateEffect(1);
			}
		}
		hammerFrame++;
		// A hammerFrame of 1 to 4 draws the left 37x37 cell, 5 to 9 the right one, and from 10 on
		// nothing shows.
		if (hammerFrame < 5) {
			drawImageClipped(hammerImage, effectX, effectY, 37, 37, 0, 0);
		} else if (hammerFrame < 10) {
			drawImageClipped(hammerImage, effectX, effectY, 37, 37, 37, 0);
		}
		// The left soft key pauses unless renderGame has blocked it; the pause images are reloaded
		// every time.
		if (isKeyPressed(32768) && !pauseBlocked) {
			for (int frame = 0; frame < arrowFrames.length; frame++) {
				arrowFrames[frame] = loadImage("pause" + frame);
			}
			// TRANS_MIRROR gives a left-right mirrored copy.
			selRoleImageMirror = Image.createImage(selRoleImage = loadImage("selRolep"), 0, 0, selRoleImage.getWidth(), selRoleImage.getHeight(), Sprite.TRANS_MIRROR);
			// Stops the music, keeping its position for resume, then opens the pause menu over
			// table 3.
			gamePaused = true;
			System.out.println("进入暂停");
			if (musicEnabled) {
				if (bgmPlayer != null) {
					pausedMediaTime = bgmPlayer.getMediaTime();
				}
				try {
					if (bgmPlayer != null) {
						bgmPlayer.stop();
					}
				} catch (Exception e) {}
			}
			screenState = 9;
			selectMenuTable(3, 1);
			frameTick = -1;
			return;
		}
	}

    /**
     * Pays out once all four quadrant flags are set: 2000, plus 6000 if ammoCounts[slot] is 6 or
     * more, else 3500 if it is 3 or more. For example, 4 ammo gives 2000 + 3500 = 5500. renderGame
     * calls this before setting the current quadrant's flag, so a completed set is seen on the
     * following call.
     */
    private void checkBonus(int slot){
        if (partFlags[0] && partFlags[1] && partFlags[2] && partFlags[3]) {

            money += 2000;

            if (ammoCounts[slot] >= 6) {
                money += 6000;
            } else if(ammoCounts[slot] >= 3) {
                money += 3500;
            }

            // The flags are cleared before saveToSlot, so one full set earns the bonus only
            // once.
            for (int i = 0; i < partFlags.length; i++){
                partFlags[i] = false;
            }

            saveToSlot();
        }

    }

    /**
     * roleIndex 0..3 all give (14, 25) for both slots. Any other roleIndex value leaves both slots at
     * their previous positions.
     */
    private void setTopLeftSlot(){

        // Unlike renderGame, these leave the slots alone for a roleIndex outside 0 to 3.
        switch (roleIndex) {
            case 3:
                firstSlotX = 14;
                firstSlotY = 25;
                secondSlotX = firstSlotX;
                secondSlotY = firstSlotY;
                break;
            case 2:
                firstSlotX = 14;
                firstSlotY = 25;
                secondSlotX = firstSlotX;
                secondSlotY = firstSlotY;
                break;
            case 1:
                firstSlotX = 14;
                firstSlotY = 25;
                secondSlotX = firstSlotX;
                secondSlotY = firstSlotY;
                break;
            case 0:
                firstSlotX = 14;
                firstSlotY = 25;
                secondSlotX = firstSlotX;
                secondSlotY = firstSlotY;
                break;

        }
    }
    private void setTopRightSlot(){

        // Top-right slot at (152, 25) for every role.
        switch (roleIndex) {
            case 3:
                firstSlotX = 152;
                firstSlotY = 25;
                secondSlotX = firstSlotX;
                secondSlotY = firstSlotY;
                break;
            case 2:
                firstSlotX = 152;
                firstSlotY = 25;
                secondSlotX = firstSlotX;
                secondSlotY = firstSlotY;
                break;
            case 1:
                firstSlotX = 152;
                firstSlotY = 25;
                secondSlotX = firstSlotX;
                secondSlotY = firstSlotY;
                break;
            case 0:
                firstSlotX = 152;
                firstSlotY = 25;
                secondSlotX = firstSlotX;
                secondSlotY = firstSlotY;
                break;

        }
    }
    private void setBottomLeftSlot(){

        // Bottom-left slot at (14, 183) for every role.
        switch (roleIndex) {
            case 3:
                firstSlotX = 14;
                firstSlotY = 183;
                secondSlotX = firstSlotX;
                secondSlotY = firstSlotY;
                break;
            case 2:
                firstSlotX = 14;
                firstSlotY = 183;
                secondSlotX = firstSlotX;
                secondSlotY = firstSlotY;
                break;
            case 1:
                firstSlotX = 14;
                firstSlotY = 183;
                secondSlotX = firstSlotX;
                secondSlotY = firstSlotY;
                break;
            case 0:
                firstSlotX = 14;
                firstSlotY = 183;
                secondSlotX = firstSlotX;
                secondSlotY = firstSlotY;
                break;

        }
    }
    private void setBottomRightSlot(){

        // Bottom-right slot at (152, 183) for every role.
        switch (roleIndex) {
            case 3:
                firstSlotX = 152;
                firstSlotY = 183;
                secondSlotX = firstSlotX;
                secondSlotY = firstSlotY;
                break;
            case 2:
                firstSlotX = 152;
                firstSlotY = 183;
                secondSlotX = firstSlotX;
                secondSlotY = firstSlotY;
                break;
            case 1:
                firstSlotX = 152;
                firstSlotY = 183;
                secondSlotX = firstSlotX;
                secondSlotY = firstSlotY;
                break;
            case 0:
                firstSlotX = 152;
                firstSlotY = 183;
                secondSlotX = firstSlotX;
                secondSlotY = firstSlotY;
                break;

        }
    }
    private void drawAtOrigin(Image img){
        // Top-left corner of the board, used for the cursor frames.
        drawImageSafe(img, 2, 3, Graphics.TOP | Graphics.LEFT);
    }
    private void drawAtSecondSlot(Image img){
        drawImageSafe(img, secondSlotX, secondSlotY, Graphics.TOP | Graphics.LEFT);
    }
    private void drawAtFirstSlot(Image img) {
        drawImageSafe(img, firstSlotX, firstSlotY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Runs only while glowActive is set. glowTimer 0-2 and 6-8 show frame 0, and 3-5 and 9-12
     * show frame 1. At 13 the animation stops and glowActive is cleared. The increment after the
     * reset leaves glowTimer at 1, so the next animation starts one tick in.
     */
    private void drawHitGlow(int x, int y){
        if (!glowActive) return;

        if (glowTimer < 3) {
            drawImageSafe(bannerFrames[0], x + 30, y + 40, Graphics.TOP | Graphics.LEFT);
        } else if(glowTimer >= 3 && glowTimer < 6) {
            drawImageSafe(bannerFrames[1], x + 30, y + 40, Graphics.TOP | Graphics.LEFT);
        } else if (glowTimer >= 6 && glowTimer < 9) {
            drawImageSafe(bannerFrames[0], x + 30, y + 40, Graphics.TOP | Graphics.LEFT);
        } else if (glowTimer >= 6 && glowTimer < 13) {
            drawImageSafe(bannerFrames[1], x + 30, y + 40, Graphics.TOP | Graphics.LEFT);
        } else if(glowTimer >= 13){
            glowTimer = 0;
            glowActive = false;
        }
        glowTimer++;
    }

    /**
     * Per-frame input and drawing. Because of the else-if chain, only the first matching quadrant
     * is handled in a frame. Keys 2, 8, 128 and 512 map to activeQuadrant 1, 3, 7 and 9. Pointer
     * bounds are exclusive, so x = 82, 133, 134, 180 and 181 match no quadrant.
     */
    private void renderGame() {
        // each quadrant is hit by its key or by a pointer press inside its area
        if      ((isKeyPressed(2) || (pointerX > 26 && pointerX < 82 && pointerY > 3 && pointerY < 64))){
            pointerY = 0;
            pointerX = 0;
            activeQuadrant = 1;
            glowActive = true;

            // Each hit on the boss's quadrant takes one health; the tenth adds 300, and the boss
            // is removed later in this frame when health is exactly 0.
            if(bossActive){
                if(activeQuadrant == bossTarget) {
                    bossHealth--;
                    if(bossHealth <= 0){
                        score += 300;
                        System.out.println("BOSS死了");
                    }
                }
            }

        } else if((isKeyPressed(8) || (pointerX > 82 && pointerX < 133 && pointerY > 3 && pointerY < 71))){
            pointerY = 0;
            pointerX = 0;
            activeQuadrant = 3;

            glowActive = true;
            if(bossActive) {
                if(activeQuadrant == bossTarget) {
                    bossHealth--;
                    if(bossHealth <= 0){
                        score += 300;
                        System.out.println("BOSS死了");
                    }
                }
            }

        } else if((isKeyPressed(128) || (pointerX > 134 && pointerX < 180 && pointerY > 3 && pointerY < 71))) {
            pointerY = 0;
            pointerX = 0;
            activeQuadrant = 7;
            glowActive = true;

            if(bossActive) {
                if(activeQuadrant == bossTarget) {
                    bossHealth--;
                    if(bossHealth <= 0){
                        score += 300;
                        System.out.println("BOSS死了");
                    }
                }
            }

        } else if(isKeyPressed(512) || (pointerX > 181 && pointerX < 237 && pointerY > 3 && pointerY < 77)) {
            pointerY = 0;
            pointerX = 0;
            activeQuadrant = 9;
            glowActive = true;

            if(bossActive) {
                if(activeQuadrant == bossTarget) {
                    bossHealth--;
                    if(bossHealth <= 0){
                        score += 300;
                        System.out.println("BOSS死了");
                    }
                }
            }

        }
            // The board is redrawn in full every frame, from black.
            fillScreen(0);
            graphics.setClip(0,   0, screenWidth, screenHeight);

            // bkImages 0..3 are top-left, top-right, bottom-left and bottom-right. quadrantOrigins[0]
            // and [2] are the x values, and quadrantOrigins[1] and [3] are the y values.
            graphics.drawImage(bkImages[0],  quadrantOrigins[0], quadrantOrigins[1], Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(bkImages[1],  quadrantOrigins[2], quadrantOrigins[1], Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(bkImages[2],  quadrantOrigins[0], quadrantOrigins[3], Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(bkImages[3],  quadrantOrigins[2], quadrantOrigins[3], Graphics.LEFT | Graphics.TOP);

            graphics.drawImage(playBgImages[0],0, 0, Graphics.TOP|Graphics.LEFT);

            // chainLength 0 to 2 picks the stage avatar.
            graphics.drawImage(avatarImages[chainLength],2, 6, Graphics.TOP|Graphics.LEFT);

            if(bossActive) {
                // Overlays the top-left 100x115 region of bossHeadImage on the quadrant the boss
                // wants hit.
                switch (bossTarget) {
                    case 1:
                        drawImageClipped(bossHeadImage,
                                quadrantOrigins[0], quadrantOrigins[1],
                                100, 115, 0, 0);
                        break;
                    case 3:
                        drawImageClipped(bossHeadImage,
                                quadrantOrigins[2], quadrantOrigins[1],
                                100, 115, 0, 0);
                        break;
                    case 7:
                        drawImageClipped(bossHeadImage,
                                quadrantOrigins[0], quadrantOrigins[3],
                                100, 115, 0, 0);
                        break;
                    case 9:
                        drawImageClipped(bossHeadImage,
                                quadrantOrigins[2], quadrantOrigins[3],
                                100, 115, 0, 0);
                        break;
                }

                // Either condition ends the boss. Only the notesSinceBoss case lowers maxLifePoints by 20;
                // defeating the boss does not.
                if(notesSinceBoss > 10 || bossHealth == 0){
                    bossActive = false;
                    if(notesSinceBoss > 10) {
                        maxLifePoints -= 20;
                    }
                }
            }

            // activeQuadrant keeps its value across frames, so the last quadrant hit stays drawn. Its
            // banner animates only while glowActive is set.
            switch (activeQuadrant) {
                case 1:
                    drawHitGlow(quadrantOrigins[0], quadrantOrigins[1]);

                    showBgX = showBgXs[0];
                    showBgY = showBgYs[0];
                    // selectedScene 0 and 2 share bgImages[0], and 1 uses bgImages[1]. Any other value
                    // draws nothing and leaves the slot positions unchanged.
                    if (selectedScene == 0 || selectedScene == 2) {
                        graphics.setClip(showBgX, showBgY, bgImages[0].getWidth(), bgImages[0].getHeight());
                        graphics.drawImage(bgImages[0], showBgX, showBgY, Graphics.TOP | Graphics.LEFT);

                        setTopLeftSlot();
                    } else if (selectedScene == 1) {
                        graphics.setClip(showBgX, showBgY, bgImages[1].getWidth(), bgImages[1].getHeight());
                        graphics.drawImage(bgImages[1], showBgX, showBgY, Graphics.TOP | Graphics.LEFT);

                        setTopLeftSlot();
                    }
                    break;
                case 3:
                    drawHitGlow(quadrantOrigins[2], quadrantOrigins[1]);

                    showBgX = showBgXs[1];
                    showBgY = showBgYs[0];
                    if (selectedScene == 0 || selectedScene == 2) {
                        graphics.setClip(showBgX, showBgY, bgImages[0].getWidth(), bgImages[0].getHeight());
                        graphics.drawImage(bgImages[0], showBgX, showBgY, Graphics.TOP | Graphics.LEFT);

                        setTopRightSlot();
                    } else if (selectedScene == 1) {
                        graphics.setClip(showBgX, showBgY, bgImages[1].getWidth(), bgImages[1].getHeight());
                        graphics.drawImage(bgImages[1], showBgX, showBgY, Graphics.TOP | Graphics.LEFT);

                        setTopRightSlot();
                    }
                    break;
                case 7:
                    drawHitGlow(quadrantOrigins[0], quadrantOrigins[3]);

                    showBgX = showBgXs[0];
                    showBgY = showBgYs[1];
                    if (selectedScene == 0 || selectedScene == 2) {
                        graphics.setClip(showBgX, showBgY, bgImages[0].getWidth(), bgImages[0].getHeight());
                        graphics.drawImage(bgImages[0], showBgX, showBgY, Graphics.TOP | Graphics.LEFT);

                        setBottomLeftSlot();
                    } else if (selectedScene == 1) {
                        graphics.setClip(showBgX, showBgY, bgImages[1].getWidth(), bgImages[1].getHeight());
                        graphics.drawImage(bgImages[1], showBgX, showBgY, Graphics.TOP | Graphics.LEFT);

                        setBottomLeftSlot();
                    }
                    break;
                case 9:
                    drawHitGlow(quadrantOrigins[2], quadrantOrigins[3]);

                    showBgX = showBgXs[1];
                    showBgY = showBgYs[1];

                    if (selectedScene == 0 || selectedScene == 2) {
                        graphics.setClip(showBgX, showBgY, bgImages[0].getWidth(), bgImages[0].getHeight());
                        graphics.drawImage(bgImages[0], showBgX, showBgY, Graphics.TOP | Graphics.LEFT);

                        setBottomRightSlot();
                    } else if (selectedScene == 1) {
                        graphics.setClip(showBgX, showBgY, bgImages[1].getWidth(), bgImages[1].getHeight());
                        graphics.drawImage(bgImages[1], showBgX, showBgY, Graphics.TOP | Graphics.LEFT);

                        setBottomRightSlot();
                    }
                    break;
            }

            graphics.setClip(0, 0 , screenWidth, screenHeight);

            // The streak banners stack: one above 50 hits in a row, the second drawn over it above
            // 80.
            if(selectedScene == 0 || selectedScene == 2) {
                if(hitStreak > 50){
                    graphics.drawImage(bannerImages[0],
                            0, 37,
                            Graphics.TOP | Graphics.LEFT);
                }
                if(hitStreak > 80) {
                    graphics.drawImage(bannerImages[1],0, 37,Graphics.TOP | Graphics.LEFT);
                }
            }

            else  if(selectedScene == 1) {
                if(hitStreak > 50){
                    graphics.drawImage(iconImages[0], 0, 37,
                            Graphics.TOP | Graphics.LEFT);
                }
                if(hitStreak > 80) {
                    graphics.drawImage(iconImages[1],0, 37,Graphics.TOP | Graphics.LEFT);
                }
            }


            // Each heldDirection shows a different window of bombImage through the clip, with the
            // image always placed at (0, 38). Slot 0 is left, 1 top, 3 right and 2 bottom.
            // hitOverlayPending is a one-shot overlay, cleared after a single draw.
            if(heldDirection == 0) {
                flashX = 118;
                flashY = 278;

                graphics.setClip(0, 166, 83, 40);
                graphics.drawImage(bombImage, 0, 38, Graphics.TOP | Graphics.LEFT);

                if (hitOverlayPending == 1) {
                    graphics.setClip(52, 138, background.getWidth(), background.getHeight());
                    graphics.drawImage(background, 52, 138, Graphics.TOP | Graphics.LEFT);
                    hitOverlayPending = 0;
                }
            }
            else if(heldDirection == 1){
                flashX = 160;
                flashY = 238;

                graphics.setClip(100, 36, 40, 109);
                graphics.drawImage(bombImage, 0, 38, Graphics.TOP | Graphics.LEFT);

                if (hitOverlayPending == 1) {
                    graphics.setClip(78, 113, background.getWidth(), background.getHeight());
                    graphics.drawImage(background, 78, 113, Graphics.TOP | Graphics.LEFT);
                    hitOverlayPending = 0;
                }
            }
            else if(heldDirection == 3){
                flashX = 202;
                flashY = 278;

                graphics.setClip(159, 166, 81, 40);
                graphics.drawImage(bombImage, 0, 38, Graphics.TOP | Graphics.LEFT);

                if (hitOverlayPending == 1) {
                    graphics.setClip(104, 139, background.getWidth(),background.getHeight());
                    graphics.drawImage(background, 104, 139, Graphics.TOP | Graphics.LEFT);
                    hitOverlayPending = 0;
                }
            }
            else if(heldDirection == 2){
                flashX = 160;
                flashY = 316;

                graphics.setClip(100, 212, 40, 108);
                graphics.drawImage(bombImage, 0, 38, Graphics.TOP | Graphics.LEFT);

                if (hitOverlayPending == 1) {
                    graphics.setClip(78, 162, background.getWidth(), background.getHeight()) ;
                    graphics.drawImage(background, 78, 162, Graphics.TOP | Graphics.LEFT);
                    hitOverlayPending = 0;
                }
            }

            graphics.setClip(0, 0 , screenWidth, screenHeight);

            // roleIndex selects frame indexes 0->2/3, 1->0/1, 2->5/6 and 3->4/7. The three arrays
            // therefore need at least 8 entries. firstOutfit picks the explosion frame, and firstHairStyle
            // picks the cursor and accessory frames.
            if(roleIndex == 0) {
                if (firstOutfit) {
                    drawAtFirstSlot(explosionFrames[2]);
                } else {
                    drawAtFirstSlot(explosionFrames[3]);
                }

                if(firstHairStyle) {
                    drawAtOrigin(cursorFrames[2]);
                    drawAtSecondSlot(accessoryImages[2]);
                } else {
                    drawAtOrigin(cursorFrames[3]);
                    drawAtSecondSlot(accessoryImages[3]);
                }
            }
            else if(roleIndex == 1) {
                if (firstOutfit) {
                    drawAtFirstSlot(explosionFrames[0]);
                } else {
                    drawAtFirstSlot(explosionFrames[1]);
                }

                if(firstHairStyle) {
                    drawAtOrigin(cursorFrames[0]);
                    drawAtSecondSlot(accessoryImages[0]);
                } else {
                    drawAtOrigin(cursorFrames[1]);
                    drawAtSecondSlot(accessoryImages[1]);
                }
            }
            else if(roleIndex == 2){
                if (firstOutfit) {
                    drawAtFirstSlot(explosionFrames[5]);
                } else {
                    drawAtFirstSlot(explosionFrames[6]);
                }

                if(firstHairStyle) {
                    drawAtOrigin(cursorFrames[5]);
                    drawAtSecondSlot(accessoryImages[5]);
                } else {
                    drawAtOrigin(cursorFrames[6]);
                    drawAtSecondSlot(accessoryImages[6]);
                }
            }
            else if(roleIndex == 3){
                if (firstOutfit) {
                    drawAtFirstSlot(explosionFrames[4]);
                } else {
                    drawAtFirstSlot(explosionFrames[7]);
                }

                if(firstHairStyle) {
                    drawAtOrigin(cursorFrames[4]);
                    drawAtSecondSlot(accessoryImages[4]);
                } else {
                    drawAtOrigin(cursorFrames[7]);
                    drawAtSecondSlot(accessoryImages[7]);
                }
            }


            // During the gap between bonus tracks pausing is blocked, and hitCount runs from 0 to
            // 600 in steps of 5, then wraps.
            if(attackActive && dropCount < 4 && bgmPlayer.getState() == Player.PREFETCHED && !gamePaused){
                pauseBlocked = true;

                if (hitCount < 600) {
                    hitCount += 5;
                    graphics.setClip(0, 0, 360, 640);
                } else {
                    hitCount = 0;
                }
            } else {
                pauseBlocked = false;
            }

            // Centre image, centred on x plus one pixel.
            graphics.drawImage(centerImages[0],(screenWidth - centerImages[0].getWidth())/2  + 1, 136, Graphics.TOP | Graphics.LEFT);

            if(!musicEnabled){
                if((timeLimits[menuCursor] - 106L * (currentTime - lastTickMillis)) / timeLimits[menuCursor] == 106L){
                    notesRemaining = 0;
                }
            }

            int shownValue = 0;

            if (shownValue > 99999999) {
                shownValue = 99999999;
            }
            // eight decimal digits, lowest first
            int[] digits = new int[8];
            digits[7] = shownValue / 10000000 % 10;
            digits[6] = shownValue / 1000000 % 10;
            digits[5] = shownValue / 100000 % 10;
            digits[4] = shownValue / 10000 % 10;
            digits[3] = shownValue / 1000 % 10;
            digits[2] = shownValue / 100 % 10;
            digits[1] = shownValue / 10 % 10;
            digits[0] = shownValue % 10;
            int digitCount;
            // drop leading zeros, keeping at least one digit
            for (digitCount = 8; digitCount > 1 && digits[digitCount - 1] <= 0; digitCount--) {}
            int digitStartX = 177 - digitCount * 10 / 2;
            for (int d = 0; d < digitCount; d++) {
                graphics.setClip(digitStartX + d * 10, 250, 10, 10);
            }

        // The four bar frames, each drawn through a clip of its own size.
        graphics.setClip(0, barTopLeftY, frameImages[0].getWidth(),frameImages[0].getHeight());
        drawImageSafe(frameImages[0], 0, barTopLeftY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(barTopRightX, barTopRightY, frameImages[0].getWidth(),frameImages[0].getHeight());
        drawImageSafe(frameImages[0], barTopRightX, barTopRightY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, barBottomLeftY, frameImages[0].getWidth(),frameImages[0].getHeight());
        drawImageSafe(frameImages[0],0,barBottomLeftY,Graphics.TOP | Graphics.LEFT);
        graphics.setClip(barBottomRightX, barBottomRightY, frameImages[0].getWidth(),frameImages[0].getHeight());
        drawImageSafe(frameImages[0], barBottomRightX, barBottomRightY, Graphics.TOP | Graphics.LEFT);


        if(activeQuadrant != 1 || activeQuadrant != 3 || activeQuadrant != 7 || activeQuadrant != 9){

            // One icon per ammo, 13 pixels apart, each the left half of ammoImage.
            for(int l1 = 0; l1 < ammoCounts[0]; l1++) {
                drawImageClipped(ammoImage,6 + l1 * 13,barTopLeftY + 1,ammoImage.getWidth()/2,ammoImage.getHeight(),0,0);
            }
            for(int l2 = 0; l2 < ammoCounts[1]; l2++) {
                drawImageClipped(ammoImage,barTopRightX + 6 + l2 * 13,barTopRightY + 1,ammoImage.getWidth()/2,ammoImage.getHeight(),0,0);
            }
            for(int l3 = 0; l3 < ammoCounts[2]; l3++) {
                drawImageClipped(ammoImage,6 + l3 * 13,barBottomLeftY + 1,ammoImage.getWidth()/2,ammoImage.getHeight(),0,0);
            }
            for(int l4 = 0; l4 < ammoCounts[3]; l4++) {
                drawImageClipped(ammoImage,barBottomRightX + 6 + l4 * 13,barBottomRightY + 1,ammoImage.getWidth()/2,ammoImage.getHeight(),0,0);
            }
        }

        // The active quadrant's icons are drawn again, shifted by animFrame × 12 as animFrame
        // cycles 0 to 2, then the quadrant is marked for checkBonus.
        switch(activeQuadrant){
            case 1:
                checkBonus(0);
                for(int l1 = 0; l1 < ammoCounts[0]; l1++) {
                    drawImageClipped(ammoImage,6 + l1 * 13,barTopLeftY + 1,ammoImage.getWidth()/2,ammoImage.getHeight(),animFrame * 12,0);
                }
                if(animFrame < 2){
                    animFrame++;
                } else {
                    animFrame = 0;
                }
                partFlags[0] = true;
                break;
            case 3:
                checkBonus(1);
                for(int l2 = 0; l2 < ammoCounts[1]; l2++) {
                    drawImageClipped(ammoImage,barTopRightX + 6 + l2 * 13,barTopRightY + 1,ammoImage.getWidth()/2,ammoImage.getHeight(),animFrame * 12,0);
                }
                if(animFrame < 2){
                    animFrame++;
                } else {
                    animFrame = 0;
                }
                partFlags[1] = true;
                break;
            case 7:
                checkBonus(2);
                for(int l3 = 0; l3 < ammoCounts[2]; l3++) {
                    drawImageClipped(ammoImage,6 + l3 * 13,barBottomLeftY + 1,ammoImage.getWidth()/2,ammoImage.getHeight(),animFrame * 12,0);
                }
                if(animFrame < 2){
                    animFrame++;
                } else {
                    animFrame = 0;
                }
                partFlags[2] = true;
                break;
            case 9:
                checkBonus(3);
                for(int  l4 = 0; l4 < ammoCounts[3]; l4++) {
                    drawImageClipped(ammoImage,barBottomRightX + 6 + l4 * 13,barBottomRightY + 1,ammoImage.getWidth()/2,ammoImage.getHeight(),animFrame * 12,0);
                }
                if(animFrame < 2){
                    animFrame++;
                } else {
                    animFrame = 0;
                }
                partFlags[3] = true;
                break;
        }

            graphics.setClip(77,161, 37, 37);
        // A life at 400 or less shows one warning image over its lane; at 200 or less a second is
        // drawn on top. Lives usually start at 500.
        if (lifePoints[0] <= 400) {
            graphics.drawImage(centerImages[2],77, 161,Graphics.TOP | Graphics.LEFT);
        }
        if (lifePoints[0] <= 200) {
            graphics.drawImage(centerImages[1],77, 161,Graphics.TOP | Graphics.LEFT);
        }

        graphics.setClip(103 ,137, 37, 37);


        if (lifePoints[1] <= 400) {
            graphics.drawImage(centerImages[2],103, 137,Graphics.TOP | Graphics.LEFT);
        }
        if (lifePoints[1] <= 200) {
            graphics.drawImage(centerImages[1],103, 137,Graphics.TOP | Graphics.LEFT);
        }

        graphics.setClip(103 ,185, 37, 37);
        if (lifePoints[2] <= 400) {
            graphics.drawImage(centerImages[2],103, 185,Graphics.TOP | Graphics.LEFT);
        }
        if (lifePoints[2] <= 200) {
            graphics.drawImage(centerImages[1],103, 185,Graphics.TOP | Graphics.LEFT);
        }

        graphics.setClip( 129 , 161, 37, 37);
        if (lifePoints[3] <= 400) {
            graphics.drawImage(centerImages[2], 129 , 161,Graphics.TOP | Graphics.LEFT);
        }
        if (lifePoints[3] <= 200) {
            graphics.drawImage(centerImages[1], 129 , 161,Graphics.TOP | Graphics.LEFT);
        }

    }



        private static void drawOutlinedText(String text, int x, int y, int fgColor, int outlineColor) {
            // Unlike drawText, this resets the clip to the full screen and anchors top-left.
            if (x == -1) x = (screenWidth  - font.stringWidth(text)) / 2;

            graphics.setFont(font);
            graphics.setClip(0, 0, screenWidth, screenHeight);

            if (outlineColor >= 0) {
                graphics.setColor(outlineColor);
                graphics.drawString(text, x + 1, y,     Graphics.TOP | Graphics.LEFT);
                graphics.drawString(text, x - 1, y,     Graphics.TOP | Graphics.LEFT);
                graphics.drawString(text, x,     y + 1, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(text, x,     y - 1, Graphics.TOP | Graphics.LEFT);
            }

            graphics.setColor(fgColor);
            graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        }

  /**
   * Moves the cursor through currentTable, wrapping within 1..length-3 and skipping entries with
   * bit 0x20000 set. At least one unflagged entry must exist in that range, or the do-while loops
   * never end.
   */
  private void navigateSelection() {
    if (itemCount > 1) {
      if ((flagBits & 0x1414) != 0) {
        // Wrap example: in a 10-entry table, stepping back from 1 lands on 7, and stepping forward
        // from 7 lands on 1.
        do { menuRow -= 1;
          if (menuRow <= 0)
          {
            menuRow = (currentTable.length - 3);
          }
        }
        while ((currentTable[menuRow] & 0x20000) != 0);
        frameTick = 0;
      } else if ((flagBits & 0x2940) != 0)
      {
        do { menuRow += 1;
          if (menuRow > currentTable.length - 3)
          {
            menuRow = 1;
          }
        }
        while ((currentTable[menuRow] & 0x20000) != 0);
        frameTick = 0;
      }

      // Confirming only records the choice and sets commandPending to 3. Nothing is run here.
      if ((((flagBits & 0x4020) != 0) || ((flagBits & 0x8000) != 0)) &&
        (itemCount > 1)) {
        selectedItem = currentTable[menuRow];
        commandPending = 3;
      }
    } else {
      // with at most one entry the table's last value is taken at once
      selectedItem = currentTable[(currentTable.length - 1)];
      commandPending = 3;
      if (itemCount == 0) {
        handlePauseMenuCommand(selectedItem);
      }
    }
  }

  private static void selectMenuTable(int tableIndex, int mode)
  {
    // Counts the enabled entries in 1..length-3. Table 4 {39, 26, 28, 27} has one, so
    // runSelectMenu takes 27 without a key; table 0 has five.
    menuRow = 1;
    currentTable = menuTables[tableIndex];

    itemCount = 0;

    for (int i = 1; i <= currentTable.length - 3; i++)
      if ((currentTable[i] & 0x20000) == 0) {
        itemCount += 1;
      }

    // When any entry is enabled, menuRow moves forward from row 1 to the first enabled one.
    if (itemCount > 0) {
      while ((currentTable[menuRow] & 0x20000) != 0) {
        menuRow += 1;
        if (menuRow > currentTable.length - 3)
          menuRow = 1;
      } }
    commandPending = 0;
    selectedItem = -1;
  }

  private void handlePauseMenuCommand(int command) {
    // Acts only on the pause screen (state 9).
    switch (screenState)
    {
    case 9:
      switch (command) {
      case 1:
      case 36:
        gamePaused = false;
        screenState = 7;

        // Resuming reloads the level's full note count.
        notesRemaining = levelIds[(levelOrder[0] - 1)];
        try {
          if (bgmPlayer != null) {
            // Playback resumes from the saved pausedMediaTime. Errors are swallowed, and the screen
            // change above has already been made.
            bgmPlayer.setMediaTime(pausedMediaTime);
            bgmPlayer.start();
          }
        } catch (Exception e) {}

        System.out.println("播放歌曲");
        break;

      // 2 asks whether to return to the main menu (state 131).
      case 2:
        screenState = 131;
        break;

      // 4 opens the help page; 3, below, opens the sound page.
      case 4:
        screenState = 11;
        showSelectScreen(4);
        break;

      case 3:
        if (selectPointer == null)
          selectPointer = loadImage("selpointer0");
        ropeTipImage = loadImage("set");
        screenState = 11;
        showSelectScreen(3); }
      break;
    }

  }
  private void handleGameMenuCommand(int command)
  {
    // Acts only in state 31. Command 1 goes to state 13 and restarts the music, 2 resets to the
    // main menu, 3 sets state 29 with inputMode 6, and 4 sets state 0, ending run()'s loop.
    switch (screenState)
    {
    case 31:
      // Only the low 16 bits of the command select the action.
      switch (command & 0xFFFF) {
      case 1:
        screenState = 13;
        try {
          if (bgmPlayer != null) {
            bgmPlayer.start();
          }
        } catch (Exception e) {}

        break;

      case 2:
        resetGame();
        break;

      case 3:
        screenState = 29;
        inputMode = 6;
        break;

      case 4:
        screenState = 0;
        break;
      }

      break;
    }

  }

  private static void setInputState(int delayFrames)
  {
    // Clears every key mask and blocks presses for delayFrames frames.
    frameCounter = delayFrames;
    keyClearPending = 0;
    flagBits = 0;
    keyState = 0;
  }

  private void playSong(String trackName, int loopCount, int mimeSlot)
  {
    // The same name returns at once, so repeated calls do not reload.
    if (currentMusic.equals(trackName)) {
      return;
    }
    stopPlayer();
    try {
      // The tune is /<trackName>.mid. It is realized and prefetched but not started, and
      // currentMusic records the name only when that succeeds.
      InputStream in = getClass().getResourceAsStream("/" + trackName + ".mid");
      if (in != null) {
        bgmPlayer = Manager.createPlayer(in, mimeTypes[mimeSlot]);

        bgmPlayer.realize();

        bgmPlayer.setLoopCount(loopCount);
      }

      System.gc();
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      if (bgmPlayer != null) {
        bgmPlayer.realize();
        bgmPlayer.prefetch();
        currentMusic = trackName;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * An x of -1 centres the string on the 240-pixel width; a 100-pixel string gets x=70. A negative
   * outlineColor skips the four 1-pixel outline copies.
   */
  private static void drawText(String str, int x, int y, int color, int outlineColor, int anchor) {
    if (x == -1) {
      x = (screenWidth - font.stringWidth(str)) / 2;
    }
    graphics.setFont(font);
    if (outlineColor >= 0) {
      graphics.setColor(outlineColor);
      graphics.drawString(str, x + 1, y, anchor);
      graphics.drawString(str, x - 1, y, anchor);
      graphics.drawString(str, x, y + 1, anchor);
      graphics.drawString(str, x, y - 1, anchor);
    }

    graphics.setColor(color);
    graphics.drawString(str, x, y, anchor);
  }

  private static void resumeMusic()
  {
    // Starts the player where it stopped; errors are ignored.
    try {
      if (bgmPlayer != null) {
        bgmPlayer.start();
      }
    } catch (Exception e) {}
  }

  private void drawFooter(String leftText, String rightText)
  {
    // Both labels sit one text row above the bottom edge, black with a white outline; the right
    // one ends 2 pixels from the edge.
    int x;

    if (leftText != null) {
      x = 3;
      drawOutlinedText(leftText, x, screenHeight - lineHeight, 0, 16777215);
    }

    if (rightText != null) {
      x = screenWidth - font.stringWidth(rightText) - 2;
      drawOutlinedText(rightText, x, screenHeight - lineHeight, 0, 16777215);
    }
  }

  private static void showSelectScreen(int menuId) {
    if (selectPointer == null)
      selectPointer = loadImage("selpointer0");
    ropeTipImage = loadImage("set");
    // Menu ids 3, 4 and 5 give inputMode 1, 2 and 3: sound, help and about.
    frameTick = 0;inputMode = ((byte)(menuId - 2));
    screenState = 11;
  }

  /**
   * scrollLine is the first visible line, and each page step moves it by 12 to match the 12-line
   * window. menuCommand 1 pages forward, any other value except -1 pages back, and the command is
   * consumed.
   */
  private void drawPagedText(String text, int unusedColor) {
    int pos = 0;
    if ((menuCommand != -1) && (!textDone)) {
      if (menuCommand == 1) {
        if (helpPage < helpPageCount - 1) {
          helpPage += 1;
          scrollLine += 12;
        }
      } else if (helpPage > 0) {
        helpPage -= 1;
        scrollLine -= 12;
      }
      menuCommand = -1;
    } else if ((textDone) && (scrollLine > 0) && (menuCommand == 2) && (helpPage > 0)) {
      scrollLine -= 12;
      helpPage -= 1;
      menuCommand = -1;
    }

    // Lines above the window get a negative y and are not drawn, but they still advance pos. With
    // scrollLine 12 and lineHeight 15, y starts at -190.
    int y = 2 - scrollLine * (lineHeight + 1);

    textDone = false;

    // '^' separates the lines of the text
    while (y < 2 + (lineHeight + 1) * 12)
    {
      int end;
      // The last line has no '^', so end becomes the length. For "a^b", the first pass gives "a"
      // and pos 2, the second gives "b" and pos 4, which passes the length and ends the text.
      if ((end = text.indexOf('^', pos)) == -1)
        end = text.length();
      String line = text.substring(pos, end);
      if (y >= 2) {
        int x = (screenWidth - font.stringWidth(line)) / 2;
        drawOutlinedText(line, x + 1, y + 1, 4473924, 0);
        drawOutlinedText(line, -1, y, 16777215, -1);
      }
      y += lineHeight + 1;
      if ((pos = end + 1) > text.length())
      {
        textDone = true;
        break;
      }
    }
  }

  private static Image loadImage(String name) {
    // Loads /<name>.png. On failure it prints the trace and returns null, which drawImageSafe
    // tolerates.
    try {
      return Image.createImage("/" + name + ".png");
    } catch (Exception e) {
      e.printStackTrace(); }
    return null;
  }

  /**
   * Draws seven menu rows in equal slices of the menuworld image height, with menuRow 1..7 as
   * the cursor, then handles input.
   */
  private void runMainMenu()
  {
    int itemHeight = 0;

    fillScreen(0);
    setClipRegion(0, 0, screenWidth, screenHeight);
    int menuX = 0;
    int menuY = 0;

    if (menuWorldImage == null) {
      menuWorldImage = loadImage("menuworld");
    }

    if (selectPointer == null) {
      selectPointer = loadImage("selpointer0");
    }

    if (menuBackdrop == null)
    {
      menuBackdrop = loadImage("splash1");
    }

    // A mirrored copy, giving a flipped pointer for the right side.
    if (selectPointerMirror == null) {
      selectPointerMirror = Image.createImage(selectPointer, 0, 0,
        selectPointer.getWidth(),
        selectPointer.getHeight(), Sprite.TRANS_MIRROR);
    }

    drawImageSafe(menuBackdrop, 0, 0, Graphics.TOP | Graphics.LEFT);

    menuX = (screenWidth - menuWorldImage.getWidth()) / 2;
    menuY = screenHeight - menuWorldImage.getHeight();

    // Seven equal rows. With an image 210 pixels high each row is 30, and a 20-pixel arrow is
    // centred 5 pixels into its row.
    itemHeight = menuWorldImage.getHeight() / 7;

    int menuWidth = menuWorldImage.getWidth();

    drawImageSafe(menuWorldImage, menuX, menuY, Graphics.TOP | Graphics.LEFT);

    int ty = menuY + ((itemHeight - selectPointer.getHeight()) >> 1);

    animTick += 1;

    if (animTick < 6) {
      drawImageSafe(selectPointer, menuX - selectPointer.getWidth(), ty + itemHeight * (menuRow - 1), Graphics.TOP | Graphics.LEFT);
      drawImageSafe(selectPointerMirror, menuX + menuWidth, ty + itemHeight * (menuRow - 1), Graphics.TOP | Graphics.LEFT);
    }
    else if ((animTick >= 6) && (animTick < 12)) {
      drawImageSafe(selectPointer, menuX - selectPointer.getWidth(), ty + itemHeight * (menuRow - 1), Graphics.TOP | Graphics.LEFT);

      drawImageSafe(selectPointer, menuX - selectPointer.getWidth(), ty + itemHeight * (menuRow - 1), Graphics.TOP | Graphics.LEFT);

      drawImageSafe(selectPointerMirror, menuX + menuWidth, ty + itemHeight * (menuRow - 1), Graphics.TOP | Graphics.LEFT);
      drawImageSafe(selectPointerMirror, menuX + menuWidth, ty + itemHeight * (menuRow - 1), Graphics.TOP | Graphics.LEFT);
    }
    else if (animTick >= 12)
    {
      animTick = 0;
      drawImageSafe(selectPointer, menuX - selectPointer.getWidth(), ty + itemHeight * (menuRow - 1), Graphics.TOP | Graphics.LEFT);

      drawImageSafe(selectPointerMirror, menuX + menuWidth, ty + itemHeight * (menuRow - 1), Graphics.TOP | Graphics.LEFT);
    }

    if (subState == 1) {
      drawFadeStep(0);
      return;
    }

    // Up/left or 2/4 moves up and wraps 1 to 7; down/right or 6/8 moves down and wraps 7 to 1.
    if (isKeyPressed(5140))
    {
      menuRow -= 1;
      if (menuRow <= 0) {
        menuRow = 7;
      }
    }
    else if (isKeyPressed(10560))
    {
      menuRow += 1;
      if (menuRow > 7) {
        menuRow = 1;
      }
    }
    else if (isKeyPressed(49184)) {
      // Row 1 plays, 2 shows the high score (58), 3 the more-games page (204), 4 sound, 5 help, 6
      // about, and 7 asks to quit (205).
      switch (menuRow)
      {
      case 1:
        // A saved progress record continues the game; otherwise a new game starts with fresh state
        // and full lives.
        if (loadProgress())
        {
          releaseImages();
          for (int i = 0; i < textBoxImages.length; i++)
            textBoxImages[i] = null;
          firstRun = false;
          screenState = 17;
        } else {
          score = 0;
          chainLength = 0;
          initLevelState();
          resetState();
          for (int i = 0; i < lifePoints.length; i++) {
            lifePoints[i] = maxLifePoints;
          }
          maxLifePoints = 1000;

          subState = 0;
          screenState = 17;
          menuRow = 1;
          firstRun = false;
          startTextScroll();
        }
        break; case 2:  screenState = 58; break; case 3:  screenState = 204; break; case 4:  releaseImages(); showSelectScreen(3); break; case 5:  releaseImages(); showSelectScreen(4); break; case 6:  releaseImages(); showSelectScreen(5); break; case 7:  screenState = 205;
      }

    }
    // The dialog and stats images are dropped on every frame of the main menu.
    cachedImage = null;
    statsImage = null;
  }

  private void playTrack(int trackId)
  {
    if (!musicEnabled) {
      return;
    }

    // trackId -1 or a quitting game plays nothing.
    if ((trackId < 0) || (bgmBusy))
      return;
    if (trackId == currentSong) {
      return;
    }
    stopPlayer();
    try
    {
      InputStream in = "a".getClass().getResourceAsStream("/s" + trackId + ".mid");
      // The buffer is sized from trackSizes, and the read loop below fills it.
      midiData = new byte[trackSizes[(trackId << 1)]];
      // A read may return fewer bytes than asked: read on until the buffer is full or the tune ends.
      try {
        for (int n = 0, got; n < midiData.length && (got = in.read(midiData, n, midiData.length - n)) > 0; n += got) {
        }
      } finally {
        in.close();
      }
      if (midiData != null) {
        midiStream = new ByteArrayInputStream(midiData);

        mimeIndex = ((byte)trackSizes[((trackId << 1) + 1)]);

        bgmPlayer = Manager.createPlayer(midiStream, mimeTypes[mimeIndex]);
        bgmPlayer.setLoopCount(1);
        // The menu track, id 10, loops forever (-1); every other track plays once.
        if (trackId == 10) {
          bgmPlayer.setLoopCount(-1);
        }
      }

      System.gc();
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      if (bgmPlayer != null) {
        bgmPlayer.realize();
        bgmPlayer.prefetch();
        bgmPlayer.start();

        currentSong = trackId;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void stopPlayer() {
    // Stops, frees and closes the player. currentSong -1 makes the next playTrack load again even
    // for the same id.
    try {
      if (bgmPlayer != null) {
        bgmPlayer.stop();

        bgmPlayer.deallocate();

        bgmPlayer.close();
        currentSong = -1;
        System.gc();
      }
    }
    catch (Exception e) {}
  }

  private void resetGame()
  {
    // Returns to the main menu (state 5) with the role, menu, picks and tutorial reset, then plays
    // or stops the menu music by musicEnabled.
    resetState();
    resetSelection();

    menuRow = 1;
    gameStarted = false;
    selectedItem = -1;

    loadPhase = 0;

    gameOver = false;
    paused = false;
    partTimer = 0;

    screenState = 5;

    firstRun = true;
    dropCount = 0;
    menuCursor = 0;
    lastPick = -1;
    for (int i = 0; i < menuValues.length; i++) {
      menuValues[i] = -1;
    }
    for (int i = 0; i < achieved.length; i++) {
      achieved[i] = false;
    }
    tutorialIndex = 0;
    demoRightX = 0;
    demoDownY = 40;
    demoUpY = 320;
    demoLeftX = 240;
    animationDone = false;
    dialogClosed = false;
    demoLane = 0;
    guideX = 240;
    guideY = 150;
    guideTargetY = 170;guideTargetX = 140;

    gamePaused = false;

    if (!musicEnabled) {
      stopPlayer();
    }
    else
    {
      playTrack(10);
    }
  }

  private void initLevelState()
  {
    // Lives restart at half of the old maxLifePoints, which is then set to 1000.
    energy = 0;
    for (int i = 0; i < lifePoints.length; i++) {
      lifePoints[i] = (maxLifePoints / 2);
    }
    maxLifePoints = 1000;

    levelMode = 1;
    cycleCounter = 0;loadPhase = 0;
    menuCommand = -1;
    tutorialIndex = 0;deaths = 0;
    flashing = false;
    for (int i = 0; i < dialogFlags.length; i++) {
      dialogFlags[i] = true;
    }
    currentStage = 0;

    clearArray(itemCounts, 0);
    clearArray(soundBuffer, 0);

    itemCounts[35] = 49;

    dirtyFlag = true;
    purchaseSlot = 0;

    // healLevel, defenseLevel and energyLevel all start at 1.
    healLevel = defenseLevel = energyLevel = 1;
    maxLifePoints = 1000;

    hpValues[0] = 100;
    hpValues[1] = 100;
    hpValues[2] = 100;
    hpValues[3] = 100;

    ratingValues[0] = 0;
    ratingValues[1] = 0;
    ratingValues[2] = 0;
    ratingValues[3] = 0;

    bonusActive = false;loadProgress = 0;

    menuRow = 1;

    // All 41 stage flags are cleared, then the first four opened.
    for (int i = 0; i < 41; i++) {
      unlockFlags[i] = 0;
    }
    unlockFlags[0] = 1;
    unlockFlags[1] = 1;
    unlockFlags[2] = 1;unlockFlags[3] = 1;
  }

  private void resetLevelCounters()
  {
    // Per-level reset: lives at half of maxLifePoints, empty grid, zero counters and two ammo per
    // quadrant.
    activeIndex = -1;heldDirection = -1;
    attacking = false;
    for (int i = 0; i < lifePoints.length; i++) {
      lifePoints[i] = (maxLifePoints / 2);
    }
    energy = 0;
    for (int i = 0; i < grid.length; i++) {
      grid[i][0] = 0;
      grid[i][1] = 0;
      grid[i][2] = 0;
      grid[i][3] = 0;
    }
    hitStreak = 0;
    maxStreak = 0;
    perfectHitCount = 0;
    otherHitCount = 0;
    missCount = 0;
    pendingEvents = 0;
    posX = 0;
    hairIndex = 0;
    shoeIndex = 0;
    hatIndex = 0;
    bonusActive = false;loadProgress = 0;
    gamePaused = false;

    for (int i = 0; i < ammoCounts.length; i++) {
      ammoCounts[i] = 2;
    }
    dropCount = 0;
    flashFrame = 0;
    hitCount = 0;
  }

  /**
   * This differs from startTextScroll only in lineSkipAllowed, which lets typeText skip a line by key.
   */
  private void resetTextScroll()
  {
    typingLine = 0;

    lineSkipAllowed = false;

    dialogIndex = 0;dialogTimer = 0;
  }

  private void startTextScroll()
  {
    typingLine = 0;

    lineSkipAllowed = true;

    dialogIndex = 0;dialogTimer = 0;
  }

  private boolean typeText(String text, int x, int y)
  {
    graphics.setClip(0, 270, 240, 50);
    graphics.setFont(font);
    graphics.setColor(16777215);

    // Characters per line come from one wide character's width. With 12 pixels that is 20, so a
    // 25-character text makes two lines, the second 5 characters long.
    int maxCharsPerLine = screenWidth / font.stringWidth("进");

    int lineCount = text.length() / maxCharsPerLine + (text.length() % maxCharsPerLine != 0 ? 1 : 0);
    String[] textLines = new String[lineCount];
    int i;
    for (i = 0; i < textLines.length - (text.length() % maxCharsPerLine != 0 ? 1 : 0); i++) {
      textLines[i] = text.substring(i * maxCharsPerLine, maxCharsPerLine + i * maxCharsPerLine);
    }
    if (text.length() % maxCharsPerLine != 0) {
      textLines[i] =
        text.substring(i * maxCharsPerLine, text.length() % maxCharsPerLine + i * maxCharsPerLine);
    } else {
      i--;
    }

    setClipRegion(0, 0, screenWidth, screenHeight);
    // Only the previous line and the typing line are drawn. Once every line is done, the last two
    // lines are drawn.
    int startLine = typingLine > 0 ? typingLine == i + 1 ? i - 1 : typingLine - 1 : 0;

    if (startLine < 0) {
      startLine = 0;
    }

    int lineOffset = 0;
    for (; (startLine <= i) && (startLine <= typingLine); startLine++) {
      if (startLine < typingLine) {
        graphics.drawString(
          textLines[startLine], x, y + lineOffset * lineHeight, Graphics.TOP | Graphics.LEFT);

        lineOffset++;
        if (startLine == i) {
          return true;
        }
      } else {
        int lineY = y + (typingLine == 0 ? 0 : 1) * lineHeight;
        String animText = textLines[startLine];

        setClipRegion(0, 0, screenWidth, screenHeight);

        graphics.setFont(font);

        String displayedText = animText.substring(0, dialogIndex);

        graphics.setColor(16777215);
        graphics.drawString(displayedText, x, lineY, Graphics.TOP | Graphics.LEFT);

        // dialogIndex grows on every second frame, one character at a time.
        if (dialogTimer++ > 0) {
          dialogIndex += 1;
          dialogTimer = 0;
        }

        // a line is finished when fully shown, or skipped by key when allowed
        boolean finished;
        // The line finishes once dialogIndex passes its length, or early on the key when
        // lineSkipAllowed is set.
        if ((dialogIndex <= animText.length()) && ((!lineSkipAllowed) || (!isKeyPressed(81952)))) {
          finished = false;
        } else {
          dialogIndex = 0;
          finished = true;
        }

        if (finished) {
          typingLine += 1;
        }
      }
    }

    return false;
  }

  private static void clearArray(int[] array, int value)
  {
    for (int i = 0; i < array.length; i++) {
      array[i] = 0;
    }
  }

  private void drawKeyLeftIcon() {
    // key0 goes into exitImage only if it is null; see that field.
    if (exitImage == null) {
      exitImage = loadImageByPath("/key0.png");
    }

    drawImageSafe(exitImage, 0, screenHeight - exitImage.getHeight(), Graphics.TOP | Graphics.LEFT);
  }

  private void drawKeyRightIcon()
  {
    if (keyRightIcon == null) {
      // key2 at the bottom-right corner.
      keyRightIcon = loadImageByPath("/key2.png");
    }

    drawImageSafe(keyRightIcon, screenWidth - keyRightIcon.getWidth(), screenHeight - keyRightIcon.getHeight(), Graphics.TOP | Graphics.LEFT);
  }

  private void drawKeyAltIcon()
  {
    if (keyAltIcon == null) {
      // key4 at the bottom-left corner.
      keyAltIcon = loadImageByPath("/key4.png");
    }

    drawImageSafe(keyAltIcon, 0, screenHeight - keyAltIcon.getHeight(), Graphics.TOP | Graphics.LEFT);
  }

  private void releaseImages()
  {
    // Frees the splash and menu images; their screens reload them on demand.
    splashImage = null;
    menuWorldImage = null;
    menuBackdrop = null;
  }

	private void animateBalls() {

		fillScreen(0);

		if (ballImages[0] == null) {
			ballImages[0] = loadImage("ball0");
		}
		if (ballImages[1] == null) {
			// Every ball image is a turned copy of ball0. That is why ball0 has to be loaded
			// first.
			ballImages[1] = Image.createImage(ballImages[0], 0, 0, ballImages[0].getWidth(), ballImages[0].getHeight(), Sprite.TRANS_ROT90);
		}
		if (ballImages[2] == null) {
			ballImages[2] = Image.createImage(ballImages[0], 0, 0, ballImages[0].getWidth(), ballImages[0].getHeight(), Sprite.TRANS_MIRROR);
		}
		if (ballImages[3] == null) {
			ballImages[3] = Image.createImage(ballImages[0], 0, 0, ballImages[0].getWidth(), ballImages[0].getHeight(), Sprite.TRANS_MIRROR_ROT90);
		}

		// animFrame2 cycles 0 to 39.
		animFrame2++;
		if (animFrame2 >= 40) {
			animFrame2 = 0;
		}

		if (topBallMoving) {
			topBallOffset += 6;
		}
		if (rightBallMoving) {
			rightBallOffset += 6;
		}
		if (bottomBallMoving) {
			bottomBallOffset += 6;
		}
		if (leftBallMoving) {
			leftBallOffset += 6;
		}

		// Each ball moves 6 px a frame, and a hand-off happens as soon as its offset passes the
		// edge length. The top ball ends at 192, after 32 frames, and the right one starts. The right
		// ball ends at 108 (18 frames), the bottom at 204 (34 frames) and the left at 108 (18 frames),
		// so one lap takes 102 frames. The left ball hands back to the top one, so the loop never ends.
		if (topBallOffset > 188) {
			topBallMoving = false;
			rightBallMoving = true;
			topBallOffset = 0;
		}
		if (rightBallOffset > 104) {
			rightBallMoving = false;
			bottomBallMoving = true;
			rightBallOffset = 0;
		}
		if (bottomBallOffset > 200) {
			bottomBallMoving = false;
			leftBallMoving = true;
			bottomBallOffset = 0;
		}
		if (leftBallOffset > 104) {
			leftBallMoving = false;
			topBallMoving = true;
			leftBallOffset = 0;
		}

		// Balls are drawn after the hand-off checks, so the step that overshoots is never drawn.
		// The bottom ball's last drawn x is 188 - 198 = -10.
		if (topBallMoving) {
			drawImageSafe(ballImages[0], topBallOffset, 83, Graphics.TOP | Graphics.LEFT);
		}
		if (rightBallMoving) {
			drawImageSafe(ballImages[1], 211, 80 + rightBallOffset, Graphics.TOP | Graphics.LEFT);
		}
		if (bottomBallMoving) {
			drawImageSafe(ballImages[2], 188 - bottomBallOffset, 215, Graphics.TOP | Graphics.LEFT);
		}
		if (leftBallMoving) {
			drawImageSafe(ballImages[3], 0, 196 - leftBallOffset, Graphics.TOP | Graphics.LEFT);
		}
	}

	private void drawStrip(int rectLeft, int rectTop) {
		// drawTick blinks over 12 frames, and only the role screens (111, 113) draw the arrow, at
		// x 165.
		drawTick++;

		if (screenState == 111 || screenState == 113) {
			if (drawTick < 6) {
				drawImageSafe(selRoleImage, 165, rectTop, Graphics.TOP | Graphics.LEFT);
			} else if (drawTick >= 6 && drawTick < 12) {
				drawImageSafe(selRoleImage, 165, rectTop, Graphics.TOP | Graphics.LEFT);
				drawImageSafe(selRoleImage, 165, rectTop, Graphics.TOP | Graphics.LEFT);
			} else if (drawTick >= 12) {
				drawImageSafe(selRoleImage, 165, rectTop, Graphics.TOP | Graphics.LEFT);
				drawTick = 0;
			}
		}

	}

	private void drawHeader(int dstX, int dstY) {
		// Draws the mirrored arrow at dstX and the plain one at selectPointerX, both at dstY.
		graphics.setClip(0, 0, screenWidth, screenHeight);

		drawTick++;

		drawImageSafe(selectPointerMirror, dstX, dstY, Graphics.TOP | Graphics.LEFT);

		drawImageSafe(selectPointer, selectPointerX, dstY, Graphics.TOP | Graphics.LEFT);
	}

	private void updatePlaylist() {
		// Mode 0 leaves music to paint's one-track path.
		switch (selectedMode) {
		case 0:
			break;
		case 1:
			// playTrack returns at once while the same id is loaded, so calling it every frame
			// keeps one track playing.
			if (step1Active) {
				playTrack(0);
			}
			if (step2Active) {
				playTrack(3);
			}
			if (step3Active) {
				playTrack(4);
			}
			// At end of media a Player goes back to PREFETCHED. Only then, and only while gamePaused is
			// false, does the playlist move to its next track. The third track clears notesRemaining and
			// leaves all three flags false. bgmPlayer must be non-null whenever selectedMode is 1 to 3.
			if (bgmPlayer.getState() == Player.PREFETCHED) {
				if (step1Active && !gamePaused) {
					step1Active = false;
					step2Active = true;
				} else if (step2Active && !gamePaused) {
					step2Active = false;
					step3Active = true;
				} else if (step3Active && !gamePaused) {
					step3Active = false;
					notesRemaining = 0;
				}
			}

			break;
		case 2:
			if (step4Active) {
				playTrack(9);
			}
			if (step5Active) {
				playTrack(7);
			}
			if (step6Active) {
				playTrack(8);
			}
			if (bgmPlayer.getState() == Player.PREFETCHED) {
				if (step4Active && !gamePaused) {
					step4Active = false;
					step5Active = true;
				} else if (step5Active && !gamePaused) {
					step5Active = false;
					step6Active = true;
				} else if (step6Active && !gamePaused) {
					step6Active = false;
					notesRemaining = 0;
				}
			}

			break;
		case 3:
			if (step7Active) {
				playTrack(1);
			}
			if (step8Active) {
				playTrack(2);
			}
			if (step9Active) {
				playTrack(5);
			}

			if (bgmPlayer.getState() == Player.PREFETCHED) {
				if (step7Active && !gamePaused) {
					step7Active = false;
					step8Active = true;
				} else if (step8Active && !gamePaused) {
					step8Active = false;
					step9Active = true;
				} else if (step9Active && !gamePaused) {
					step9Active = false;
					notesRemaining = 0;
				}
			}
			break;
		}
	}

	// 在裁剪区域内绘制图片的一部分, srcx 为图片内的横向偏移
	private static void drawImageClipped(Image img, int x, int y, int width, int height, int srcx, int srcy) {
		// Shifting the image left by srcx puts its column srcx at x, so the clip shows a
		// width-wide window from there; the hammer's second cell uses srcx 37.
		graphics.setClip(x, y, width, height);
		graphics.drawImage(img, x - srcx, y, 0);
	}

	private void saveToSlot() {
		// Any saveSlot outside 0 to 2 does nothing.
		if (saveSlot == 0) {
			saveGame("creatRole1");
		} else if (saveSlot == 1) {
			saveGame("creatRole2");
		} else if (saveSlot == 2) {
			saveGame("creatRole3");
		}
	}

	private void unlockAndSaveToSlot() {
		// The slot's flag is set before saving, so the save includes it.
		if (saveSlot == 0) {
			roleUnlocked[0] = true; // 角色1解锁
			saveGame("creatRole1");
		} else if (saveSlot == 1) {
			roleUnlocked[1] = true; // 角色2解锁
			saveGame("creatRole2");
		} else if (saveSlot == 2) {
			roleUnlocked[2] = true; // 角色3解锁
			saveGame("creatRole3");
		}
	}

	private void applySpeedItems() {
		// The first set flag among 7 to 10 wins and gives noteSpeedBonus 1 to 4 with spawnIntervalAdjust -2.
		// If none is set, spawnIntervalAdjust becomes -1.
		if (purchasedItems[7] == 1) {
			spawnIntervalAdjust = -2;
			noteSpeedBonus = 1;
		} else if (purchasedItems[8] == 1) {
			spawnIntervalAdjust = -2;
			noteSpeedBonus = 2;
		} else if (purchasedItems[9] == 1) {
			spawnIntervalAdjust = -2;
			noteSpeedBonus = 3;
		} else if (purchasedItems[10] == 1) {
			spawnIntervalAdjust = -2;
			noteSpeedBonus = 4;
		} else {
			spawnIntervalAdjust = -1;
		}
	}

	/** 重置游戏数据 */
	private void resetState() {
		// Resets role looks and clears money and every purchase flag in memory; the save slot is
		// unchanged until the next save.
		firstHairStyle = true;
		firstOutfit = true;
		roleIndex = 0;
		purchaseCount = 0;
		money = 0;

		// Indices 0 to 14 are cleared, so purchasedItems needs at least 15 entries.
		purchasedItems[0] = 0;
		purchasedItems[1] = 0;
		purchasedItems[2] = 0;
		purchasedItems[3] = 0;
		purchasedItems[4] = 0;
		purchasedItems[5] = 0;
		purchasedItems[6] = 0;
		purchasedItems[7] = 0;
		purchasedItems[8] = 0;
		purchasedItems[9] = 0;
		purchasedItems[10] = 0;
		purchasedItems[11] = 0;
		purchasedItems[12] = 0;
		purchasedItems[13] = 0;
		purchasedItems[14] = 0;

	}

	private void setTarget(int x, int y) {
		// hammerFrame 0 restarts the hammer; it shows for the next nine frames.
		effectX = x;
		effectY = y;
		hammerFrame = 0;
	}

	private static Image loadImageByPath(String path) {
		// Takes a full resource path; on failure it prints the path and returns null.
		Image image = null;
		try {
			image = Image.createImage(path);
		} catch (Exception e) {
			System.out.println("CGame createImage---->" + path + "----->Exception");
		}
		return image;

	}

	/** 打开网址页面 */
	private static void openWebsite() {
		// Asks the platform, through the MIDlet, to open a fixed page; any error is ignored.
		try {
			GameMidlet.instance.platformRequest("http://portal.example/gamecms/go/jpgd");
		} catch (Exception e) {
		}
	}


	private void drawLogoAnimation(Graphics g) {
		// Clears the current clip area to black before drawing.
		g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
		g.setColor(0);
		g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());

		// The backdrop is centred on the screen.
		g.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

		for (int i = 0; i < 3; i++) {
			// Each row of actionTable holds three pairs of (frame kind, value), one pair per
			// column, and -1 leaves that column empty. Kinds 3 and 4 are moved to the left and
			// right columns. For kind 5 the value is matched against speedTable to pick an image.
			// For other kinds the value is a y offset added to logoBaseY + 83. creditsTick must be a
			// valid row, and loadLogoImages must run first.
			if (actionTable[creditsTick][i * 2] != -1) {
				int x = logoColumnXs[i];
				if (actionTable[creditsTick][i * 2] == 3) {
					x = logoColumnXs[0];
				} else if (actionTable[creditsTick][i * 2] == 4) {
					x = logoColumnXs[2];
				}

				if (actionTable[creditsTick][i * 2] == 5) {
					int offset[] = { 0, -1, -1 };
					if (actionTable[creditsTick][i * 2 + 1] == speedTable[0]) {
						g.drawImage(introImageA, x + offset[i], logoBaseY + 55, Graphics.TOP | Graphics.HCENTER);
					} else if (actionTable[creditsTick][i * 2 + 1] == speedTable[1]) {
						g.drawImage(introFrames[actionTable[creditsTick][i * 2]], x, logoBaseY + 28 + 55, Graphics.HCENTER | Graphics.VCENTER);
					} else if (actionTable[creditsTick][i * 2 + 1] == speedTable[2]) {
						g.drawImage(introImageB, x + offset[i], logoBaseY + 55, Graphics.TOP | Graphics.HCENTER);
					}
				} else {
					g.drawImage(introFrames[actionTable[creditsTick][i * 2]], x, actionTable[creditsTick][i * 2 + 1] + logoBaseY + 28 + 55, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}
	}

	private void loadLogoImages() {
		if (backgroundImage == null) {
			backgroundImage = loadImageByPath("/logo/d_bg.png");
		}

		creditsTick = 0;
		for (int i = 0; i < introFrames.length; i++) {
			if (introFrames[i] == null) {
				introFrames[i] = loadImageByPath("/logo/logo" + i + ".png");
			}
		}
		creditsRunning = true;
		if (introImageA == null) {
			introImageA = loadImageByPath("/logo/logo51.png");
		}
		if (introImageB == null) {
			introImageB = loadImageByPath("/logo/logo52.png");
		}

		// On a 240x320 screen this gives columns 48, 120 and 190 and a logoBaseY of 80.
		logoColumnXs[0] = screenWidth / 2 - 72;
		logoColumnXs[1] = screenWidth / 2;
		logoColumnXs[2] = screenWidth / 2 + 70;

		logoBaseY = screenHeight / 2 - 80;

		creditsRunning = true;
	}

    /**
     * The two lines of the "more games" screen (state 204), from moreGamesText's text.
     */
    private static final String[] lastScreenLines = {"更多精彩游戏", "尽在游戏频道"};

    /**
     * Drops every key bit and keeps the input delay as it is: the key that closed a message must
     * not act again on the next screen.
     */
    private static void clearKeyState() {
        setInputState(frameCounter);
    }

    /**
     * showNotify: the music comes back by itself only when no hidden overlay waits for its key.
     */
    private static void playMusic(int state) {
        // Passing the hidden check means paint is not waiting for the continue key.
        if (musicEnabled && instance != null && !instance.hidden) {
            resumeMusic();
        }
    }

    /**
     * Ends play before the result screen.
     */
    private void finishGame() {
        // Only gameOver is set; the callers switch to the results screen.
        gameOver = true;
    }

    /**
     * The play field behind the notes and the dialog: the four bk quadrants (0..3 are top-left,
     * top-right, bottom-left, bottom-right), the top bar and the avatar.
     */
    private void drawBackground() {
        fillScreen(0);
        for (int i = 0; i < 4; i++) {
            // (i & 1) << 1 picks x entry 0 or 2 and 1 + (i & 2) picks y entry 1 or 3, so i = 3
            // draws at (136, 193).
            drawImageSafe(bkImages[i], quadrantOrigins[(i & 1) << 1], quadrantOrigins[1 + (i & 2)], Graphics.TOP | Graphics.LEFT);
        }
        drawImageSafe(playBgImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        drawImageSafe(avatarImages[chainLength], 2, 6, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The shop's item icons, one for each of the 15 items.
     */
    private void loadShopItemImages() {
        // Loads shopitem0 to shopitem14, keeping any already loaded.
        for (int i = 0; i < shopItemImages.length; i++) {
            if (shopItemImages[i] == null) {
                shopItemImages[i] = loadImage("shopitem" + i);
            }
        }
    }

    /**
     * The tutorial's images: its dialog frame and the role's bodies and heads.
     */
    private void loadTutorialImages() {
        // The tutorial's dialog frame, then bodies and heads; both arrays have eight slots.
        if (backgroundFrames[0] == null) {
            backgroundFrames[0] = loadImage("dalog");
        }
        for (int i = 0; i < playerImages.length; i++) {
            if (playerImages[i] == null) {
                playerImages[i] = loadImage("player" + i);
            }
            if (headImages[i] == null) {
                headImages[i] = loadImage("heada" + i);
            }
        }
    }

    /**
     * State 30: opens the state-31 menu over menuTables[3] (1 resume, 2 restart, 3 help, 4 quit).
     */
    private void openGameMenu() {
        // Four enabled entries, so the cursor moves and a key confirms.
        selectMenuTable(3, 1);
        screenState = 31;
    }

    /**
     * A new game starts from the first save slot.
     */
    private void resetSelection() {
        // The save-slot cursor goes back to the first slot.
        selectedSlot = 0;
    }
}
