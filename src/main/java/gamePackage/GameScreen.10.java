package gamePackage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Canvas for a fixed 240x320 layout. screenState selects which screen runs, and most state is
 * static so the static helpers can reach it.
 */
public final class GameScreen
  extends Canvas
  implements GameInputHandler, Runnable
{
  private static int frameTick;
  private int[] primaryValues;
  private int[] secondaryValues;
  private static int currentLevel = 1;
  public static Font font = Font.getFont(0, 0, 8);
  public static short lineHeight;
  private static Graphics graphics;
  private static int heldKeys;
  private static int flagBits;
  private static int releasedKeys;
  private static int inputState;
  private static boolean inputLocked;
  private static boolean mediaBusy;
  private Image[] frameImages;
  private boolean attacking;
  private Image[] iconImages;
  private Image[] bannerImages;
  private static Image splashImage;
  private Image splashImage2;
  private Image hookImage;
  private static boolean bonusActive = false;
  private static boolean firstRun = true;
  private static byte menuCommand;
  private int[] itemCounts;
  private static int frameCounter2;
  private byte[] levelOrder;
  private static int selectedLevelId;
  private byte[] unlockFlags;
  private boolean freshStart;
  private short[] levelIds;
  private int hairIndex;
  private int shoeIndex;
  private int hatIndex;
  private int posY;
  private static int bonusTimer;
  private static int[][] levelTables;
  private static int[] currentTable;
  private static int selectedItem;
  private static int itemCount;
  private static byte diffLevel;
  private static boolean textDone;
  private static boolean musicEnabled;
  private static byte inputMode;
  private static boolean flashing;
  private static boolean gameWon;
  private static ByteArrayInputStream midiStream;
  private static Player bgmPlayer;
  private static String[] mimeTypes;
  private static int[] trackSizes;
  private static byte[] midiData;
  private static byte mimeIndex;
  private static Image selectPointer;
  private static Image backImage;
  private Image[] pointerImages;
  private static Image ropeTipImage;
  private Image cachedImage;
  private static int screenState;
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
  private int levelIndex;
  private int subState;
  private static int globalCounter;
  private int baseX;
  private int baseY;
  private int extentX;
  private int extentY;
  private int[][] grid;
  private int activeSlot;
  private static int coinCount;
  private static int attackCountB;
  private static int pendingEvents;
  private static int bonusPoints;
  private static int attackCountA;
  private int viewX;
  private int viewY;
  private int score;
  private int hitCount;
  private Image statsImage;
  private boolean busy;
  private int bonusCount;
  private int activeIndex;
  private boolean[] achieved;
  private static boolean bonusMode;
  private int[] menuValues;
  private int dropCount;
  private static int costLevel;
  private int chainLength;
  private static int[] soundBuffer;
  private int animTick;
  private static int[] ratingValues;
  private static int level;
  private static int bonusA;
  private static int bonusC;
  private static int[] hpValues;
  private static int purchaseSlot;
  private static int menuCursor;
  private int posX;
  private int selectedSlot;
  private static int levelMode;
  private static boolean gameOver;
  private boolean gameStarted;
  private static long mediaPosition;
  private static int defaultSpeed;
  private static int[] delayTimers;
  private static int energy;
  private int[] ammoSlots;
  private static int helpPage;
  private static int helpPageCount;
  private static int pendingAction;
  private int partTimer;
  private static int currentSong;
  private String currentMusic;
  private static int kills;
  private static int comboCount;
  private boolean[] dialogFlags;
  private int dialogIndex;
  private int dialogTimer;
  private boolean exitPrompt;
  private int exitIndex;
  private Image exitImage;
  private Image keyRightIcon;
  private Image channelImage;

  /**
   * Moves the cursor through currentTable, wrapping within 1..length-4 and skipping entries with
   * bit 0x20000 set. At least one unflagged entry must exist in that range, or the do-while loops
   * never end.
   */
  private void navigateSelection() {
    if (itemCount > 1) {
      if ((flagBits & 0x1414) != 0) {
        // Wrap example: in a 10-entry table, stepping back from 1 lands on 6, and stepping forward
        // from 6 lands on 1.
        do { currentLevel -= 1;
          if (currentLevel <= 0)
          {
            currentLevel = (currentTable.length - 4);
          }
        }
        while ((currentTable[currentLevel] & 0x20000) != 0);
        frameTick = 0;
      } else if ((flagBits & 0x2940) != 0)
      {
        do { currentLevel += 1;
          if (currentLevel > currentTable.length - 4)
          {
            currentLevel = 1;
          }
        }
        while ((currentTable[currentLevel] & 0x20000) != 0);
        frameTick = 0;
      }

      // Confirming only records the choice and sets pendingAction to 3. Nothing is run here.
      if ((((flagBits & 0x4020) != 0) || ((flagBits & 0x8000) != 0)) &&
        (itemCount > 1)) {
        selectedItem = currentTable[currentLevel];
        pendingAction = 3;
      }
    } else {
      // with at most one entry the table's last value is taken at once
      selectedItem = currentTable[(currentTable.length - 1)];
      pendingAction = 3;
      // With no selectable entries, the command runs at once instead of waiting for a confirm key.
      if (itemCount == 0) {
        handleMediaCommand(selectedItem);
      }
    }
  }

  /**
   * Switches to table tableIndex and counts the unflagged entries in 1..length-3. Index 0 and the
   * last two slots are never counted as items.
   */
  private static void selectLevelData(int tableIndex, int mode)
  {
    currentLevel = 1;
    currentTable = levelTables[tableIndex];

    itemCount = 0;

    for (int i = 1; i <= currentTable.length - 3; i++)
      if ((currentTable[i] & 0x20000) == 0) {
        itemCount += 1;
      }

    // This guard keeps the skip loop from spinning forever when every entry is flagged.
    if (itemCount > 0) {
      while ((currentTable[currentLevel] & 0x20000) != 0) {
        currentLevel += 1;
        if (currentLevel > currentTable.length - 3)
          currentLevel = 1;
      } }
    // Clears any earlier choice so a stale selectedItem is not acted on.
    pendingAction = 0;
    selectedItem = -1;
  }

  /**
   * Commands are handled only in screenState 9. In any other state they are ignored.
   */
  private void handleMediaCommand(int command) {
    switch (screenState)
    {
    case 9:
      switch (command) {
      case 1:
      case 36:
        busy = false;
        screenState = 7;

        // levelOrder values are 1-based, so its first value minus one indexes levelIds.
        selectedLevelId = levelIds[(levelOrder[0] - 1)];
        try {
          if (bgmPlayer != null) {
            // Playback resumes from the saved mediaPosition. Errors are swallowed, and the screen
            // change above has already been made.
            bgmPlayer.setMediaTime(mediaPosition);
            bgmPlayer.start();
          }
        } catch (Exception e) {}

        System.out.println("播放歌曲");
        System.currentTimeMillis();
        break;

      case 2:
        screenState = 131;
        break;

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
  private void handleScreenKey(int key)
  {
    switch (screenState)
    {
    case 31:
      // Only the low 16 bits of the key select the action.
      switch (key & 0xFFFF) {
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

  /**
   * Clears every key bitset so a key held across the change does not fire in the new state.
   */
  private static void setInputState(int state)
  {
    inputState = state;
    releasedKeys = 0;
    flagBits = 0;
    heldKeys = 0;
  }

  /**
   * Returns early when trackName is already loaded. currentMusic must be non-null here, or equals
   * throws.
   */
  private void playSong(String trackName, int loopCount, int mimeSlot)
  {
    if (currentMusic.equals(trackName)) {
      return;
    }
    stopPlayer();
    try {
      InputStream in;
      if ((in = getClass().getResourceAsStream(new StringBuffer().append("/").append(trackName).append(".mid").toString())) != null) {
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
        // currentMusic changes only after prefetch succeeds, so a failed load is tried again on
        // the next call.
        currentMusic = trackName;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * An x of -1 centres the string on the 240-pixel width; a 100-pixel string gets x=70. A negative
   * shadowColor skips the four 1-pixel outline copies.
   */
  private static void drawText(String str, int x, int y, int color, int shadowColor, int anchor) {
    if (x == -1) {
      x = (240 - font.stringWidth(str)) / 2;
    }
    graphics.setFont(font);
    if (shadowColor >= 0) {
      graphics.setColor(shadowColor);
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
    try {
      if (bgmPlayer != null) {
        bgmPlayer.start();
      }
    } catch (Exception e) {}
  }

  /**
   * A null text leaves its corner empty. Right text ends 2 pixels from the edge; a 40-pixel string
   * gets x=198.
   */
  private void drawFooter(String leftText, String rightText)
  {
    int x;

    if (leftText != null) {
      x = 3;
      drawOutlinedText(leftText, x, 320 - lineHeight, 0, 16777215);
    }

    if (rightText != null) {
      x = 240 - font.stringWidth(rightText) - 2;
      drawOutlinedText(rightText, x, 320 - lineHeight, 0, 16777215);
    }
  }

  /**
   * inputMode is menuId-2, so menus 3, 4 and 5 give modes 1, 2 and 3. "set" is reloaded on every
   * call, selpointer0 only once.
   */
  private static void showSelectScreen(int menuId) {
    if (selectPointer == null)
      selectPointer = loadImage("selpointer0");
    ropeTipImage = loadImage("set");
    frameTick = 0;inputMode = ((byte)(menuId - 2));
    screenState = 11;
  }

  /**
   * diffLevel is the first visible line, and each page step moves it by 12 to match the 12-line
   * window. menuCommand 1 pages forward, any other value except -1 pages back, and the command is
   * consumed.
   */
  private void drawPagedText(String text, int pageFlags) {
    int pos = 0;
    if ((menuCommand != -1) && (!textDone)) {
      if (menuCommand == 1) {
        if (helpPage < helpPageCount - 1) {
          helpPage += 1;
          diffLevel = ((byte)(diffLevel + 12));
        }
      } else if (helpPage > 0) {
        helpPage -= 1;
        diffLevel = ((byte)(diffLevel - 12));
      }
      menuCommand = -1;
    } else if ((textDone) && (diffLevel > 0) && (menuCommand == 2) && (helpPage > 0)) {
      diffLevel = ((byte)(diffLevel - 12));
      helpPage -= 1;
      menuCommand = -1;
    }

    // Lines above the window get a negative y and are not drawn, but they still advance pos. With
    // diffLevel 12 and lineHeight 15, y starts at -190.
    int y = 2 - diffLevel * (lineHeight + 1);

    textDone = false;

    // '^' separates the lines of the text
    while (y < 2 + (lineHeight + 1) * 12)
    {
      int end;
      if ((end = text.indexOf('^', pos)) == -1)
        end = text.length();
      String line = text.substring(pos, end);
      if (y >= 2) {
        int x = (240 - font.stringWidth(line)) / 2;
        drawOutlinedText(line, x + 1, y + 1, 4473924, 0);
        drawOutlinedText(line, -1, y, 16777215, -1);
      }
      y += lineHeight + 1;
      // textDone is set only when the last segment fits inside the window.
      if ((pos = end + 1) > text.length())
      {
        textDone = true;
        break;
      }
    }
  }

  /**
   * Returns null when the resource is missing or unreadable.
   */
  private static Image loadImage(String name) {
    try {
      return Image.createImage(new StringBuffer().append("/").append(name).append(".png").toString());
    } catch (Exception e) {
      e.printStackTrace(); }
    return null;
  }

  /**
   * Draws seven menu rows in equal slices of the menuworld image height, with currentLevel 1..7 as
   * the cursor, then handles input.
   */
  private void runMainMenu()
  {
    int itemHeight = 0;

    fillScreen(0);
    setClipRegion(0, 0, 240, 320);
    int minXBias = 0;
    int maxYBias = 0;

    if (hookImage == null) {
      hookImage = loadImage("menuworld");
    }

    if (selectPointer == null) {
      selectPointer = loadImage("selpointer0");
    }

    if (splashImage2 == null)
    {
      splashImage2 = loadImage("splash1");
    }

    // Transform 2 is the Sprite mirror, giving a flipped pointer for the right side.
    if (backImage == null) {
      backImage = Image.createImage(selectPointer, 0, 0,
        selectPointer.getWidth(),
        selectPointer.getHeight(), 2);
    }

    drawImageSafe(splashImage2, 0, 0, 20);

    minXBias = (240 - hookImage.getWidth()) / 2;
    maxYBias = 320 - hookImage.getHeight();

    // A 280-pixel image gives 40-pixel rows, and ty centres the pointer within a row.
    itemHeight = hookImage.getHeight() / 7;

    int worldInfoW = hookImage.getWidth();

    drawImageSafe(hookImage, minXBias, maxYBias, 20);

    int ty = maxYBias + (selectPointer.getHeight() >> 0) * 0 + ((itemHeight - selectPointer.getHeight()) >> 1);

    // The pointer animation repeats every 12 frames.
    animTick += 1;

    if (animTick < 6) {
      drawImageSafe(selectPointer, minXBias - selectPointer.getWidth(), ty + itemHeight * (currentLevel - 1), 20);
      drawImageSafe(backImage, minXBias + worldInfoW, ty + itemHeight * (currentLevel - 1), 20);
    }
    else if ((animTick >= 6) && (animTick < 12)) {
      drawImageSafe(selectPointer, minXBias - selectPointer.getWidth(), ty + itemHeight * (currentLevel - 1), 20);

      drawImageSafe(selectPointer, minXBias - selectPointer.getWidth(), ty + itemHeight * (currentLevel - 1), 20);

      drawImageSafe(backImage, minXBias + worldInfoW, ty + itemHeight * (currentLevel - 1), 20);
      drawImageSafe(backImage, minXBias + worldInfoW, ty + itemHeight * (currentLevel - 1), 20);
    }
    else if (animTick >= 12)
    {
      animTick = 0;
      drawImageSafe(selectPointer, minXBias - selectPointer.getWidth(), ty + itemHeight * (currentLevel - 1), 20);

      drawImageSafe(backImage, minXBias + worldInfoW, ty + itemHeight * (currentLevel - 1), 20);
    }

    // While subState is 1, only the fade is drawn and input is ignored.
    if (subState == 1) {
      drawFadeStep(0);
      return;
    }

    // These are the masks navigateSelection tests: 5140 (0x1414) moves back, 10560 (0x2940) moves
    // forward, and 49184 (0xC020) confirms.
    if (isKeyPressed(5140))
    {
      currentLevel -= 1;
      if (currentLevel <= 0) {
        currentLevel = 7;
      }
    }
    else if (isKeyPressed(10560))
    {
      currentLevel += 1;
      if (currentLevel > 7) {
        currentLevel = 1;
      }
    }
    else if (isKeyPressed(49184)) {
      switch (currentLevel)
      {
      case 1:
        // Continues a saved game when loadProgress succeeds. Otherwise it starts fresh and begins
        // the text scroll.
        if (loadProgress())
        {
          releaseImages();
          for (int i = 0; i < pointerImages.length; i++)
            pointerImages[i] = null;
          firstRun = false;
          screenState = 17;
        } else {
          score = 0;
          chainLength = 0;
          initLevelState();
          resetInventory();
          for (int i = 0; i < delayTimers.length; i++) {
            delayTimers[i] = defaultSpeed;
          }
          defaultSpeed = 1000;

          subState = 0;
          screenState = 17;
          currentLevel = 1;
          firstRun = false;
          startTextScroll();
        }
        break; case 2:  screenState = 58; break; case 3:  screenState = 204; break; case 4:  releaseImages(); showSelectScreen(3); break; case 5:  releaseImages(); showSelectScreen(4); break; case 6:  releaseImages(); showSelectScreen(5); break; case 7:  screenState = 205;
      }

    }
    // Per-screen images are dropped every time the menu runs.
    statsImage = null;
    cachedImage = null;
  }

  /**
   * Plays /s<id>.mid. trackSizes holds pairs: [2*id] is the byte length and [2*id+1] indexes
   * mimeTypes, so id 3 uses entries 6 and 7. It does nothing when music is off, the id is
   * negative, media is busy or the track is already current.
   */
  private void playTrack(int trackId)
  {
    if (!musicEnabled) {
      return;
    }

    if ((trackId < 0) || (mediaBusy))
      return;
    if (trackId == currentSong) {
      return;
    }
    stopPlayer();
    try
    {
      InputStream in = "a".getClass().getResourceAsStream(new StringBuffer().append("/s").append(trackId).append(".mid").toString());
      midiData = new byte[trackSizes[(trackId << 1)]];
      in.read(midiData, 0, midiData.length);
      if (midiData != null) {
        midiStream = new ByteArrayInputStream(midiData);

        mimeIndex = ((byte)trackSizes[((trackId << 1) + 1)]);

        bgmPlayer = Manager.createPlayer(midiStream, mimeTypes[mimeIndex]);
        if ((firstRun) && (bonusMode)) {
          bgmPlayer.setLoopCount(1);
        } else
          bgmPlayer.setLoopCount(1);
        // Track 10 loops forever; every other track plays once.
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

        // currentSong is set only after start succeeds.
        currentSong = trackId;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Resetting currentSong to -1 makes the next playTrack reload any id. Errors are ignored.
   */
  private static void stopPlayer() {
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

  /**
   * Returns to state 5 with the game cleared. Track 10 restarts only when music is enabled.
   */
  private void resetGame()
  {
    resetInventory();
    resetSelection();

    currentLevel = 1;
    gameStarted = false;
    selectedItem = -1;

    levelIndex = 0;

    gameOver = false;
    gameWon = false;
    partTimer = 0;

    screenState = 5;

    firstRun = true;
    dropCount = 0;
    menuCursor = 0;
    activeIndex = -1;
    for (int i = 0; i < menuValues.length; i++) {
      menuValues[i] = -1;
    }
    for (int i = 0; i < achieved.length; i++) {
      achieved[i] = false;
    }
    kills = 0;
    dialogX = 0;
    dialogY = 40;
    canvasHeight = 320;
    canvasWidth = 240;
    animationDone = false;
    dialogClosed = false;
    cursorPos = 0;
    cursorX = 240;
    centerX = 150;
    centerY = 170;footerY = 140;

    busy = false;

    if (!musicEnabled) {
      stopPlayer();
    }
    else
    {
      playTrack(10);
    }
  }

  /**
   * New-game state. unlockFlags needs at least 41 entries; only the first four start unlocked.
   * itemCounts[35] starts at 49.
   */
  private void initLevelState()
  {
    energy = 0;
    for (int i = 0; i < delayTimers.length; i++) {
      delayTimers[i] = (defaultSpeed / 2);
    }
    defaultSpeed = 1000;

    levelMode = 1;
    costLevel = 0;levelIndex = 0;
    menuCommand = -1;
    kills = 0;comboCount = 0;
    flashing = false;
    for (int i = 0; i < dialogFlags.length; i++) {
      dialogFlags[i] = true;
    }
    frameCounter2 = 0;

    clearArray(itemCounts, 0);
    clearArray(soundBuffer, 0);

    itemCounts[35] = 49;

    freshStart = true;
    purchaseSlot = 0;

    // level, bonusA and bonusC all start at 1.
    level = (bonusA = bonusC = 1);
    defaultSpeed = 1000;

    hpValues[0] = 100;
    hpValues[1] = 100;
    hpValues[2] = 100;
    hpValues[3] = 100;

    ratingValues[0] = 0;
    ratingValues[1] = 0;
    ratingValues[2] = 0;
    ratingValues[3] = 0;

    bonusActive = false;bonusTimer = 0;

    currentLevel = 1;

    for (int i = 0; i < 41; i++) {
      unlockFlags[i] = 0;
    }
    unlockFlags[0] = 1;
    unlockFlags[1] = 1;
    unlockFlags[2] = 1;unlockFlags[3] = 1;
  }

  /**
   * Per-level state. Every grid row needs at least 4 columns, and each ammo slot starts at 2.
   */
  private void resetLevelCounters()
  {
    selectedSlot = -1;activeSlot = -1;
    attacking = false;
    for (int i = 0; i < delayTimers.length; i++) {
      delayTimers[i] = (defaultSpeed / 2);
    }
    energy = 0;
    for (int i = 0; i < grid.length; i++) {
      grid[i][0] = 0;
      grid[i][1] = 0;
      grid[i][2] = 0;
      grid[i][3] = 0;
    }
    coinCount = 0;
    attackCountA = 0;
    attackCountB = 0;
    bonusPoints = 0;
    pendingEvents = 0;
    posX = 0;
    posY = 0;
    hairIndex = 0;
    shoeIndex = 0;
    hatIndex = 0;
    bonusActive = false;bonusTimer = 0;
    busy = false;

    for (int i = 0; i < ammoSlots.length; i++) {
      ammoSlots[i] = 2;
    }
    dropCount = 0;
    hitCount = 0;
    bonusCount = 0;
  }

  /**
   * This differs from startTextScroll only in exitPrompt, which lets typeText skip a line by key.
   */
  private void resetTextScroll()
  {
    exitIndex = 0;

    exitPrompt = false;

    dialogIndex = 0;dialogTimer = 0;
  }

  private void startTextScroll()
  {
    exitIndex = 0;

    exitPrompt = true;

    dialogIndex = 0;dialogTimer = 0;
  }

  /**
   * Splits text into chunks sized by one CJK glyph's width. Earlier lines show whole while the
   * current one is typed. Returns true once the last line has been fully shown and passed. With a
   * 16-pixel glyph a line holds 15 chars, so 40 chars give 3 lines, the last with 10.
   */
  private boolean typeText(String text, int x, int y)
  {
    graphics.setClip(0, 270, 240, 50);
    graphics.setFont(font);
    graphics.setColor(16777215);

    int maxCharsPerLine = 240 / font.stringWidth("进");

    int lines = text.length() / maxCharsPerLine + ((byte)(text.length() % maxCharsPerLine != 0 ? '\001' : '\000'));
    String[] textLines = new String[lines];
    int i;
    for (i = 0; i < textLines.length - ((byte)(text.length() % maxCharsPerLine != 0 ? '\001' : '\000')); i++) {
      textLines[i] = text.substring(i * maxCharsPerLine, maxCharsPerLine + i * maxCharsPerLine);
    }
    if (text.length() % maxCharsPerLine != 0) {
      textLines[i] =
        text.substring(i * maxCharsPerLine, text.length() % maxCharsPerLine + i * maxCharsPerLine);
    } else {
      // i ends as the index of the last line in both branches.
      i--;
    }

    setClipRegion(0, 0, 240, 320);
    // At most two lines are shown: the previous complete line and the one being typed.
    int startLine = exitIndex > 0 ? exitIndex == i + 1 ? i - 1 : exitIndex - 1 : 0;

    if (startLine < 0) {
      startLine = 0;
    }

    int lineOffset = 0;
    for (; (startLine <= i) && (startLine <= exitIndex); startLine++) {
      if (startLine < exitIndex) {
        graphics.drawString(
          textLines[startLine], x, y + lineOffset * lineHeight, 20);

        lineOffset++;
        if (startLine == i) {
          return true;
        }
      } else {
        int lineYOffset = y + (exitIndex == 0 ? 0 : 1) * lineHeight;
        int lineXOffset = x;
        String animText = textLines[startLine];

        setClipRegion(0, 0, 240, 320);

        graphics.setFont(font);

        String displayedText = animText.substring(0, dialogIndex);

        graphics.setColor(16777215);
        graphics.drawString(displayedText, lineXOffset, lineYOffset, 20);

        // One more character appears every second call.
        if (dialogTimer++ > 0) {
          dialogIndex += 1;
          dialogTimer = 0;
        }

        // a line is finished when fully shown, or skipped by key when allowed
        boolean finished;
        // The line finishes once dialogIndex passes its length, or early on the key when
        // exitPrompt is set.
        if ((dialogIndex <= animText.length()) && ((!exitPrompt) || (!isKeyPressed(81952)))) {
          finished = false;
        } else {
          dialogIndex = 0;
          finished = true;
        }

        if (finished) {
          exitIndex += 1;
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

  /**
   * Icons load once on first use and are anchored to the bottom corners.
   */
  private void drawKeyLeftIcon() {
    if (exitImage == null) {
      exitImage = loadImageByPath("/key0.png");
    }

    drawImageSafe(exitImage, 0, 320 - exitImage.getHeight(), 20);
  }

  private void drawKeyRightIcon()
  {
    if (keyRightIcon == null) {
      keyRightIcon = loadImageByPath("/key2.png");
    }

    drawImageSafe(keyRightIcon, 240 - keyRightIcon.getWidth(), 320 - keyRightIcon.getHeight(), 20);
  }

  private void drawKeyAltIcon()
  {
    if (channelImage == null) {
      channelImage = loadImageByPath("/key4.png");
    }

    drawImageSafe(channelImage, 0, 320 - channelImage.getHeight(), 20);
  }

  /**
   * Dropping these references makes the menu images reload on next use.
   */
  private void releaseImages()
  {
    splashImage = null;
    hookImage = null;
    splashImage2 = null;
  }
}
