package gamePackage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// Menu, result, shop and splash screens, plus the effect animation helpers they use.
public final class GameScreen extends Canvas implements GameInputHandler, Runnable {

    // --- fields ---
    private int[] actions;
    private int[] cellTypes;
    private static int currentLevel = 1;
    public static Font font = Font.getFont(0, 0, 8);
    public static short lineHeight;
    private static Graphics graphics;
    private static int flagBits;
    private static boolean buttonsLocked;
    private Image[] bannerFrames;
    private Image[] bkImages;
    private Image[] characterFrames;
    private Image[] bombImages;
    private Image background;
    private Image[] centerImages;
    private Image[] cursorFrames;
    private Image[] explosionFrames;
    private Image[] accessoryImages;
    private Image[] bannerImages;
    private Image[] iconImages;
    private Image bombImage;
    private Image[] frameImages;
    private Image ammoImage;
    private Image carImage;
    private Image background2;
    private Image[] buttonImages;
    private Image[] numberImages;
    private Image coinImage;
    private Image gemImage;
    private static Image attackProImage;
    private static Image splashImage;
    private Image hookImage;
    private Image outImage;
    private Image[] bgImages;
    private Image[] altImages;
    private static boolean bonusActive = false;
    private static boolean firstRun = true;
    private static Image failImage;
    private int[] itemPrices;
    private byte[] levelOrder;
    private static int bonusTimer;
    private boolean bossMode;
    private short[] levelIds;
    private Image[] modeImages;
    private Image knifeImage;
    private Image[] ballImages;
    private Image cursorImage;
    private static Image panelImage;
    private static Image selRoleImage;
    private static Image priceImage;
    private static Image tileImage;
    private Image coinsImage;
    private Image bannerImage;
    private Image[] textBoxImages;
    private Image statsImage;
    private static int screenState;
    private int subState;
    private int baseX;
    private int bossHealth;
    private int animTimer;
    private static int bonusTimer2;
    private static int purchaseSlot2;
    private static int coinCount;
    private int bonusPoints;
    private int priceSlot;
    private int resetCounter;
    private int[] effectTypes;
    private int score;
    private int highScore;
    private int flashTimer;
    private int frameIndex;
    private int lastPick;
    private boolean[] achieved;
    private static boolean bonusMode;
    private int[] menuValues;
    private int defaultStage;
    private int trackX;
    private int panelY;
    private int difficulty;
    private boolean rightPending;
    private boolean leftPending;
    private int chainLength;
    private int bestStartScore;
    private int bestContinueScore;
    private int bestAllScore;
    private int bestStreak;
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
    private static int purchaseSlot;
    private static int menuCursor;
    private int effectFrame;
    private int[] frameTimers;
    private static int levelMode;
    private static int defaultSpeed;
    private static int[] delayTimers;
    private int bonusPoints2;
    private static int kills;
    private Image exitImage;
    private Image closeImage;

    // --- methods ---

    private void updateSplash() {
        if (splashImage == null) {
            splashImage = loadImage2("/splash.png");
        }
        graphics.drawImage(splashImage, 0, 0, 20);
        if (hookImage == null) {
            try { hookImage = Image.createImage("/menuworld.png"); } catch (IOException e) {}
        }
        // The clip opens an 18-pixel-high window, and the strip is shifted so that row levelMode +
        // 5 shows in it. For example, levelMode 1 draws at 280 - 6 * 18 = 172, so row 6 lands at y
        // 280.
        setClipRegion(88, 280, 63, 18);
        graphics.drawImage(hookImage, 88, 280 - (levelMode + 5) * 18, 20);
        if (isKeyPressed(5140)) {
            // levelMode wraps within 1..2 in both directions. A start value of 0 also lands in
            // range, since decrementing from 0 gives 2 and incrementing gives 1.
            if (--levelMode <= 0) { levelMode = 2; }
            // Each branch returns, so at most one key is acted on per frame.
            return;
        }
        if (isKeyPressed(10560)) {
            if (++levelMode > 2) { levelMode = 1; }
            return;
        }
        if (isKeyPressed(49184)) {
            switch (levelMode) {
                case 1:
                    prepareLevel();
                    subState = 0;
                    screenState = 13;
                    currentLevel = 4;
                    break;
                case 2:
                    RecordStore store = null;
                    try {
                        // The store is opened with create set to true, so a missing store is made
                        // rather than failing. RMS record ids start at 1.
                        store = RecordStore.openRecordStore("TomMaxScore", true);
                        if (store.getNumRecords() > 0) {
                            byte[] data = store.getRecord(1);
                            ByteArrayInputStream in = new ByteArrayInputStream(data);
                            DataInputStream dis = new DataInputStream(in);
                            // The first int of the record is read and discarded. Any exception
                            // here is swallowed, and the level is prepared either way.
                            dis.readInt();
                            dis.close();
                        }
                    } catch (Exception e) {}
                    prepareLevel();
                    screenState = 22;
                    break;
            }
            return;
        }
        if (isKeyPressed(65536)) {
            screenState = 5;
            currentLevel = 1;
        }
    }

    private void updateMenu3() {
        if (screenState == 119) {
            graphics.setClip(0, 0, 240, 320);
            drawImageSafe(knifeImage, 0, 0, 20);
            drawHeader(45, 150);
            graphics.setClip(0, 0, 240, 320);
            if (lastPick == -1) {
                drawKeyRightIcon();
            } else {
                if (closeImage == null) {
                    closeImage = loadImage2("/key6.png");
                }
                drawImageSafe(closeImage, 240 - closeImage.getWidth(), 320 - closeImage.getHeight(), 20);
            }
            if (lastPick >= 0) {
                drawKeyAltIcon();
            }
            if (isKeyPressed(16416)) {
                // lastPick stops at 2, so a confirm press at the last slot rewrites slot 2 with
                // the current cursor.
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
            drawImageSafe(knifeImage, 0, 0, 20);
            drawHeader(40, 190);
            drawKeyRightIcon();
            drawKeyAltIcon();
        }
        // frameIndex cycles 0, 1, 2, advancing once every 7 frames.
        flashTimer++;
        if (flashTimer > 6) {
            frameIndex++;
            flashTimer = 0;
            if (frameIndex > 2) { frameIndex = 0; }
        }
        // The clip is one third of the cursor strip's width, while the draw steps 111 pixels per
        // frame. The two agree only when the strip is 333 pixels wide.
        graphics.setClip(trackX, panelY, cursorImage.getWidth() / 3, cursorImage.getHeight());
        drawImageSafe(cursorImage, trackX - 111 * frameIndex, panelY, 20);
        // A pending step is applied once difficulty + 6 passes 50. From the reset value 6, that
        // gives 26, then 46 (52 > 50), so the cursor moves on the second frame. menuCursor wraps
        // within 0..9.
        if (rightPending || leftPending) {
            difficulty += 20;
            if (difficulty + 6 > 50) {
                difficulty = 6;
                if (rightPending) { if (++menuCursor > 9) { menuCursor = 0; } rightPending = false; }
                if (leftPending) { if (--menuCursor < 0) { menuCursor = 9; } leftPending = false; }
            }
        }
        // Pending flags are set after the step check above, so a press starting this frame is only
        // applied in later frames.
        if (isKeyPressed(2304) || isKeyPressed(8256)) { rightPending = true; }
        if (isKeyPressed(1028) || isKeyPressed(4112)) { leftPending = true; }
        // While fading out, confirm and back are ignored.
        if (subState == 1) {
            drawFadeStep(0);
            return;
        }
        if (isKeyPressed(32768)) {
            // Confirm on 119 needs at least one pick, and the level is taken from the first pick.
            if (screenState == 119 && lastPick >= 0) {
                releaseSelectImages();
                currentLevel = menuValues[0];
                bonusMode = true;
                startLevel();
            } else if (screenState == 117) {
                releaseSelectImages();
                defaultStage = menuCursor;
                startLevel();
            }
        }
        if (isKeyPressed(65536)) {
            if (screenState == 119) {
                // lastPick is decremented before the switch below, so the slot cleared is the one
                // just given up. For example, 1 becomes 0 and clears slot 1. At -1 the screen
                // changes to 116 and case -1 clears slot 0.
                if (lastPick >= 0) {
                    lastPick--;
                } else {
                    releaseSelectImages();
                    for (int i = 0; i < textBoxImages.length; i++) {
                        textBoxImages[i] = loadImage(new StringBuffer().append("textkuang").append(i).toString());
                    }
                    for (int i = 0; i < modeImages.length; i++) {
                        modeImages[i] = loadImage(new StringBuffer().append("modeselect").append(i).toString());
                    }
                    screenState = 116;
                }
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
                    textBoxImages[i] = loadImage(new StringBuffer().append("textkuang").append(i).toString());
                }
                for (int i = 0; i < modeImages.length; i++) {
                    modeImages[i] = loadImage(new StringBuffer().append("modeselect").append(i).toString());
                }
                screenState = 116;
            }
        }
    }

    private void startLevel() {
        initLevelState();
        bossMode = false;
        prepareLevel();
        // levelOrder holds 1-based ids, so a first entry of 1 reads levelIds[0].
        bonusTimer = (int) levelIds[levelOrder[0] - 1];
        screenState = 17;
    }

    private void updateResult() {
        fillScreen(0);
        // Level images are dropped only outside bonus mode and with no kills, before loadResources
        // runs.
        if (!bonusMode && kills == 0) {
            background = null;
            carImage = null;
            bombImage = null;
            ammoImage = null;
            outImage = null;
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
        loadResources();
        // If any delay timer has run out, the fail screen is shown and the method returns. Best
        // scores are therefore updated only on success.
        for (int i = 0; i < delayTimers.length; i++) {
            if (delayTimers[i] <= 0) {
                graphics.drawImage(failImage,
                        (240 - failImage.getWidth()) / 2,
                        (320 - failImage.getHeight()) / 2 - 30, 0);
                drawKeyLeftIcon();
                if (isKeyPressed(32768)) {
                    subState = 0;
                    unlockFlags2[7] = 0;
                    unlockFlags2[8] = 0;
                    unlockFlags2[9] = 0;
                    unlockFlags2[10] = 0;
                    loadSelectedRole();
                    resetGame();
                }
                // Any key sets flagBits, so a confirm press runs both the block above and this one
                // in the same frame.
                if (flagBits != 0) {
                    if (levelMode == 1) {
                        unlockFlags2[7] = 0;
                        unlockFlags2[8] = 0;
                        unlockFlags2[9] = 0;
                        unlockFlags2[10] = 0;
                        loadSelectedRole();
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
        if (!bonusMode) {
            // Zero counts as no best yet, so the first result is always taken.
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
            bestAllScore = coinCount;
        } else if (coinCount > bestAllScore) {
            bestAllScore = coinCount;
        }
        drawImageSafe(statsImage, 28, 107, 20);
        // chainLength 2 marks the final stage: it shows the all-clear text and has no cancel
        // prompt.
        if (chainLength != 2) {
            drawOutlinedText("　恭喜你过关~!", 50, 20, 16711680, 5455767);
            drawOutlinedText("点确定进入下一关", 50, 50, 16777215, 5455767);
            drawOutlinedText("点取消返回主菜单", 50, 80, 16777215, 5455767);
            drawKeyRightIcon();
        } else {
            drawOutlinedText("　恭喜你通关~!", 50, 20, 16711680, 5455767);
        }
        drawKeyLeftIcon();
        drawOutlinedText(new StringBuffer().append("").append(score).toString(), 140, 142, 16777215, 5455767);
        if (isKeyPressed(49184)) {
            resetLevelCounters();
            if (score > highScore) {
                highScore = score;
                saveLevel();
            }
            // chainLength counts 0 and 1. A second clear rolls it to 0 and adds to bestStreak.
            // Once bestStreak reaches 8, chainLength becomes 2, and the next confirm resets the
            // game.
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
            saveLevel();
            screenState = 2;
            // The timers take the value defaultSpeed held before the next line sets it to 1000.
            // Swapping the two lines changes what the timers restart with.
            for (int i = 0; i < delayTimers.length; i++) {
                delayTimers[i] = defaultSpeed;
            }
            defaultSpeed = 1000;
            subState = 0;
            screenState = 17;
            currentLevel = 1;
            firstRun = false;
            startTextScroll();
            unlockFlags2[7] = 0;
            unlockFlags2[8] = 0;
            unlockFlags2[9] = 0;
            unlockFlags2[10] = 0;
            clearArray(soundBuffer, 0);
        }
        if (isKeyPressed(65536)) {
            prepareLevel();
            resetGame();
            clearArray(soundBuffer, 0);
        }
    }

    private void drawShop() {
        graphics.drawImage(background2, 0, 0, 20);
        // animTick counts up to 12 and then restarts at 0. Every branch draws the same coin and
        // banner pair.
        animTick++;
        if (animTick < 6) {
            drawImageSafe(coinsImage, (240 - coinsImage.getWidth()) / 2, maxPrice, 20);
            drawImageSafe(bannerImage, (240 - coinsImage.getWidth()) / 2, priceStep, 20);
        } else if (animTick >= 6 && animTick < 12) {
            drawImageSafe(coinsImage, (240 - coinsImage.getWidth()) / 2, maxPrice, 20);
            drawImageSafe(bannerImage, (240 - coinsImage.getWidth()) / 2, priceStep, 20);
            drawImageSafe(coinsImage, (240 - coinsImage.getWidth()) / 2, maxPrice, 20);
            drawImageSafe(bannerImage, (240 - coinsImage.getWidth()) / 2, priceStep, 20);
        } else if (animTick >= 12) {
            animTick = 0;
            drawImageSafe(coinsImage, (240 - coinsImage.getWidth()) / 2, maxPrice, 20);
            drawImageSafe(bannerImage, (240 - coinsImage.getWidth()) / 2, priceStep, 20);
        }
        // shakeTimer is the shop dialog state: 0 browsing, 1 price prompt, 3 confirm question, 2
        // purchase result.
        if (shakeTimer == 1 || shakeTimer == 3) {
            drawKeyLeftIcon();
        } else {
            if (exitImage == null) {
                exitImage = loadImage2("/key8.png");
            }
            drawImageSafe(exitImage, 0, 320 - exitImage.getHeight(), 20);
        }
        drawKeyRightIcon();
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(16711680);
        graphics.drawImage(buttonImages[1], (240 - buttonImages[0].getWidth()) / 2, 80 + itemRow * 40, 0);
        graphics.setColor(16073522);
        graphics.fillRoundRect(40, 440, 278, 70, 30, 30);
        graphics.setColor(0);
        graphics.fillRoundRect(50, 450, 258, 50, 30, 30);
        graphics.setColor(16777215);
        graphics.setFont(font);
        for (int i = 0; i < 4; i++) {
            // scrollIndex - itemRow cancels out, so row i shows item itemScroll + i. For example,
            // itemScroll 3 shows items 3..6.
            int scrollIndex = itemScroll > 0 ? itemScroll + itemRow : itemRow;
            int itemIndex = scrollIndex - itemRow + i;
            graphics.drawImage(buttonImages[0], (240 - buttonImages[0].getWidth()) / 2, 80 + i * 40, 0);
            graphics.drawImage(numberImages[itemIndex], 49, 88 + i * 40, 20);
            graphics.drawString(itemLabels[itemIndex], 80, 90 + i * 40, 0);
            if (unlockFlags2[itemIndex] == 0) {
                graphics.drawImage(null, (240 - ((Image) null).getWidth()) / 2, 85 + i * 40, 0);
            } else {
                graphics.drawImage(null, 55, 60 + i * 43, 20);
            }
        }
        // List movement is allowed only in states 0 and 3.
        if (isKeyPressed(2304) && shakeTimer != 2 && shakeTimer != 1) {
            // The highlight moves within rows 0..3, then the list scrolls up to 11. Items up to
            // index 14 are therefore shown, and numberImages, itemLabels and unlockFlags2 must
            // hold at least 15 entries.
            if (itemRow >= 3) {
                if (itemScroll < 11) {
                    itemScroll++;
                }
            } else {
                itemRow++;
            }
        }
        if (isKeyPressed(1028) && shakeTimer != 2 && shakeTimer != 1) {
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
        switch (shakeTimer) {
            case 0:
                if (isKeyPressed(5140)) {
                    // fadeLevel is clamped to 0..3. Only at an edge does introTimer move, kept
                    // within comboSteps[0] and comboSteps[1] - 4.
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
                    // Leaving the shop resets the list position and drops the shop images before
                    // returning to screen 5.
                    purchaseSlot = 0;
                    introTimer = 0;
                    fadeLevel = 0;
                    itemScroll = 0;
                    itemRow = 0;
                    screenState = 5;
                    background2 = null;
                    coinImage = null;
                    gemImage = null;
                    for (int i = 0; i < buttonImages.length; i++) { buttonImages[i] = null; }
                    for (int i = 0; i < numberImages.length; i++) { numberImages[i] = null; }
                    priceImage = null;
                    bannerImage = null;
                    coinsImage = null;
                    subState = 0;
                    resetTextScroll();
                } else if (isKeyPressed(49184)) {
                    shakeTimer = 1;
                    resetTextScroll();
                }
                break;
            case 1: {
                // Since row i shows item itemScroll + i, this picks the highlighted item in both
                // cases.
                int itemId = itemScroll > 0 ? itemScroll + itemRow : itemRow;
                graphics.setClip(0, 136, 240, 100);
                graphics.setColor(0);
                graphics.fillRect(0, 136, 240, 100);
                if (unlockFlags2[itemId] == 0) {
                    String price = new StringBuffer().append("花费").append(itemPrices[itemId]).append("元").append("购买1套").append(itemSetNames[itemId]).toString();
                    // Shift binds looser than minus, so this is 161 + (48 - 2 * lineHeight) / 2,
                    // centering two text lines in a 48-pixel band. For example, lineHeight 16
                    // gives 169.
                    if (typeText(price, 0, 161 + (48 - (lineHeight << 1) >> 1))) {
                        // Keys are honoured only once typeText reports the message fully shown.
                        if (isKeyPressed(49184)) {
                            shakeTimer = 3;
                            resetTextScroll();
                        } else if (isKeyPressed(65536)) {
                            shakeTimer = 0;
                            resetTextScroll();
                        }
                    }
                } else {
                    typeText("已购买", (240 - font.stringWidth("已购买")) / 2, 161 + (48 - (lineHeight << 1) >> 1));
                    if (isKeyPressed(65536)) {
                        shakeTimer = 0;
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
                if (bonusPoints2 >= itemPrices[itemId]) {
                    // The item is flagged as bought at once, but points are deducted only when the
                    // message finishes typing. buyIndex is capped at 14.
                    unlockFlags2[itemId] = 1;
                    purchasedMsg = new StringBuffer().append("成功购买了1个").append(itemNames[itemId]).toString();
                    if (typeText(purchasedMsg, 0, 161 + (48 - (lineHeight << 1) >> 1))) {
                        bonusPoints2 -= itemPrices[itemId];
                        if (buyIndex < 14) { buyIndex++; }
                        loadSelectedRole();
                        shakeTimer = 0;
                        resetTextScroll();
                    }
                } else if (typeText("购买失败金额不足！", (240 - font.stringWidth("购买失败金额不足！")) / 2, 161 + (48 - (lineHeight << 1) >> 1))) {
                    shakeTimer = 0;
                    resetTextScroll();
                }
                break;
            }
            case 3:
                graphics.setClip(0, 136, 240, 100);
                graphics.setColor(0);
                graphics.fillRect(0, 136, 240, 100);
                // The question is drawn in full rather than typed, so keys act immediately.
                // Confirm moves on to the purchase result.
                drawText("是否购买道具？", (240 - font.stringWidth("是否购买道具？")) / 2, 161, -1, 0, 0);
                if (isKeyPressed(49184)) {
                    shakeTimer = 2;
                } else if (isKeyPressed(65536)) {
                    shakeTimer = 0;
                }
                break;
        }
        graphics.setColor(16777215);
        graphics.drawString(new StringBuffer().append("￥：").append(bonusPoints2).toString(), 80, 266, 20);
    }

    /**
     * Masks may combine several key bits, and the test passes if any one of them is set this
     * frame.
     */
    private static boolean isKeyPressed(int keyMask) {
        return (flagBits & keyMask) != 0;
    }

    // Draws the current frame of a slot's effect strip and advances it; the slot is cleared after the last frame.
    private void drawEffect(int frameCount, int slot) {
        // Each effect frame is a 36-pixel row of the strip, shown through a 100 by 36 clip.
        setClipRegion(72, 164, 100, 36);
        switch (slot) {
            case 0:
                graphics.drawImage(altImages[0], 72, 164 - effectFrame * 36, 20);
                break;
            case 1:
                graphics.drawImage(altImages[0], 72, 164 - effectFrame * 36, 20);
                break;
            case 2:
                graphics.drawImage(altImages[0], 72, 164 - effectFrame * 36, 20);
                break;
            case 3:
                graphics.drawImage(altImages[0], 72, 164 - effectFrame * 36, 20);
                break;
            default:
                break;
        }
        // frameTimers is kept per slot, but effectFrame is a single field shared by all slots.
        frameTimers[slot]++;
        // The timer is never reset between frames. From the third call onward, effectFrame
        // advances on every call until the last frame. For example, with 4 frames starting at 0,
        // frame 3 is reached on call 5 and the slot clears on call 7, when the timer exceeds 6.
        if (frameTimers[slot] > 2 && effectFrame < frameCount - 1) {
            effectFrame++;
        }
        if (effectFrame == frameCount - 1 && frameTimers[slot] > 6) {
            effectTypes[slot] = -1;
            // At -1 the strip is drawn starting at y 200, the bottom edge of the clip, so nothing
            // shows until the first advance.
            effectFrame = -1;
            frameTimers[slot] = 0;
        }
    }

    // Picks the frame count of a slot's effect from its type.
    private void updateEffect(int slot) {
        // Types 0..3 map to 2, 4, 6 and 8 frames. A cleared slot (-1) draws nothing.
        switch (effectTypes[slot]) {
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

} // end of GameScreen
