package gamePackage;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * A single Canvas draws every screen. screenState selects what paint draws and updates each frame,
 * and paint also tracks key edges and clears keys at the end of each frame.
 */
public final class GameScreen extends Canvas implements GameInputHandler, Runnable {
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
    private static Random random = new Random();
    /**
     * Face 0, style 0 and size 8 are FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL.
     */
    public static Font font = Font.getFont(0, 0, 8);
    public static short lineHeight;
    private static Graphics graphics;
    private static int keyState;
    private static int flagBits;
    private static int keyHeld;
    private static int keyClearPending;
    private static int frameCounter;
    private static boolean buttonsLocked;
    private Image[] bannerFrames;
    private Image[] bannerImages;
    private Image[] iconImages;
    private Image[] arrowFrames;
    private Image[] buttonImages;
    private Image[] numberImages;
    private static Image[] avatarImages = new Image[3];
    private static Image[] buttonImages2 = new Image[2];
    private static Image splashImage;
    private Image splashImage2;
    private Image warningImage;
    private Image[] bgImages;
    private Image[] altImages;
    private static byte menuCommand;
    private static int frameCounter2;
    private byte[] levelOrder;
    private static int bonusTimer;
    private boolean dirtyFlag;
    private short[] levelIds;
    private static byte diffLevel;
    private static boolean musicEnabled;
    private static byte inputMode;
    private static boolean flashing;
    private static Player bgmPlayer;
    private Image[] effectImages;
    private Image[] playerImages;
    private Image[] headImages;
    private Image[] ballImages;
    private Image isaskImage;
    private static Image selRoleImage;
    private static Image bagImage;
    private static Image selectPointer;
    private static Image backImage;
    private Image coinsImage;
    private Image bannerImage;
    private static Image ropeTipImage;
    private static int screenState;
    private byte fadeTimer;
    private boolean autoMode;
    private int subState;
    private static int lastInput;
    private boolean hidden;
    private int cursorX2;
    private int baseX;
    private int frameDelay;
    private int activeSlot;
    private static int pauseFrames;
    private static int menuFrames;
    private int bossHealth;
    private int levelTimer;
    private int highScore;
    private int attackCooldown;
    private int combo;
    private int bonus;
    private boolean attackActive;
    private boolean fromGame;
    private Image lastImage;
    private Image moreImage;
    private int animFrame;
    private int baseY;
    private int splashTimer;
    private int slideOffset;
    private int animationTick;
    private boolean busy;
    private int phase;
    private boolean[] roleUnlocked;
    private int lastPick;
    private static boolean bonusMode;
    private int[] menuValues;
    private int dropCount;
    private int defaultStage;
    private static int levelMode;
    private int laneTimer;
    private boolean gameStarted;
    private static int helpPage;
    private static int helpPageCount;
    private static int pendingAction;
    private Image exitDialogImage;
    private String exitPrompt2;
    private String exitConfirmLabel;
    private int exitStep;
    private int[][] actionTable;
    private static int creditsTick;
    private static Image introImageA;
    private static Image introImageB;
    private int actionIndex;
    private boolean creditsRunning;
    private static Image introLogo;
    private static Image askImage;
    private static Image backgroundImage;
    private static Image[] introFrames;

    public final void paint(Graphics g) {
        Graphics gfx = g;
        GameScreen self = this;
        // Edge detection: flagBits keeps only the bits that are set now but were not set at the
        // previous paint, so a held key reports once. For example, keyHeld 0b0100 and keyState
        // 0b0110 give flagBits 0b0010. This must run before keyHeld is overwritten on the next
        // line.
        flagBits = ~keyHeld & keyState;
        keyHeld = keyState;
        if (graphics == null) {
            graphics = gfx;
        }

        // This overlay returns before the end-of-frame key reset and before graphics is cleared.
        // Only mask 32 or 16416 dismisses it, and music resumes only if it was enabled.
        if (self.hidden) {
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, 240, 320);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("按5键继续", 120, 160, 33);
            if (isKeyPressed(32) || isKeyPressed(16416)) {
                self.hidden = false;
                if (musicEnabled) {
                    resumeMusic();
                }
            }
            return;
        }

        fillScreen(0);
        // subState 0 replaces the whole state dispatch with a fade step. Setting subState to 0
        // elsewhere therefore delays the next state by at least one faded frame.
        if (self.subState == 0) {
            self.drawFadeStep(1);
            return;
        }

        switch (screenState) {
            case 1: {
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, 240, 320);
                break;
            }
            case 2: {
                self.loadResources();
                break;
            }
            case 4: {
                self.updateSplash();
                break;
            }
            case 5: {
                self.fromGame = false;
                self.runMainMenu();
                break;
            }
            case 6: {
                self.updateLoading();
                break;
            }
            case 7: {
                self.updateGame();
                // While flashing, the frame returns before the music selection and before the
                // end-of-frame key reset, so key bits stay set.
                if (flashing) {
                    return;
                }
                if (!bonusMode) {
                    if (self.animationTick == 0 && self.autoMode) {
                        self.playTrack(8);
                        break;
                    }
                    self.playTrack(self.defaultStage);
                    break;
                }
                if (!self.autoMode) {
                    self.playTrack(self.menuValues[self.dropCount]);
                    // Player state 300 is PREFETCHED, meaning the track has stopped but was not
                    // closed. While the game is not paused by busy, bonus counts the frames spent
                    // in that state.
                    if (bgmPlayer.getState() == 300 && !self.busy) {
                        self.bonus++;
                        self.attackActive = true;
                        if (self.dropCount < self.lastPick) {
                            // After more than 118 stopped frames, the next entry of menuValues
                            // plays. dropCount never goes past lastPick. At the last entry,
                            // bonusTimer and the counters are reset instead.
                            if (self.bonus > 118) {
                                self.dropCount++;
                                self.bonus = 0;
                                self.attackActive = false;
                            }
                        } else {
                            bonusTimer = 0;
                            self.bonus = 0;
                            self.attackActive = false;
                        }
                    }
                    break;
                }
                // In auto mode the track is handled by updatePhase, which is called only once a
                // player exists.
                if (bgmPlayer != null) {
                    self.updatePhase();
                }
                break;
            }
            case 8: {
                GameScreen screen = self;

                fillScreen(0);
                if (screen.isaskImage == null) {
                    screen.isaskImage = loadImage("Isask");
                }
                drawImageSafe(screen.isaskImage, 0, 320 - screen.isaskImage.getHeight(), 20);
                // After this choice, subState 0 sends the next frame through a fade step before
                // state 6.
                if (isKeyPressed(32768)) {
                    screen.subState = 0;
                    // Unlock flags are only ever set to true here, so a role already unlocked
                    // stays unlocked even if its record store is gone. Both keys load the flags.
                    // They differ only in whether music is enabled and started.
                    if (hasRecordStore("creatRole1")) {
                        screen.roleUnlocked[0] = true;
                    }
                    if (hasRecordStore("creatRole2")) {
                        screen.roleUnlocked[1] = true;
                    }
                    if (hasRecordStore("creatRole3")) {
                        screen.roleUnlocked[2] = true;
                    }
                    screenState = 6;
                    musicEnabled = true;
                    screen.playTrack(10);
                } else if (isKeyPressed(65536)) {
                    screen.subState = 0;
                    if (hasRecordStore("creatRole1")) {
                        screen.roleUnlocked[0] = true;
                    }
                    if (hasRecordStore("creatRole2")) {
                        screen.roleUnlocked[1] = true;
                    }
                    if (hasRecordStore("creatRole3")) {
                        screen.roleUnlocked[2] = true;
                    }
                    screenState = 6;
                    musicEnabled = false;
                }
                break;
            }
            case 9: {
                self.fromGame = true;
                GameScreen screen = self;
                System.currentTimeMillis();
                frameTick++;
                fillScreen(0);
                int x = (240 - screen.arrowFrames[0].getWidth()) / 2;
                int y = (320 - screen.arrowFrames[0].getHeight()) / 2;
                drawImageSafe(screen.arrowFrames[0], x, y, 0);
                x = (240 - screen.arrowFrames[1].getWidth()) / 2;
                y = (320 - screen.arrowFrames[1].getHeight()) / 2;
                int step = screen.arrowFrames[1].getHeight() / 4;
                drawImageSafe(screen.arrowFrames[1], x, y, 0);
                // Each of the four rows is a quarter of the menu image's height. For example, a
                // height of 160 gives a step of 40, so laneTimer 2 puts the pointers 80 px below
                // the menu top.
                drawImageSafe(selRoleImage, x + screen.arrowFrames[1].getWidth(), y + step * screen.laneTimer, 20);
                drawImageSafe(bagImage, x - bagImage.getWidth(), y + step * screen.laneTimer, 20);
                screen.navigateSelection();
                if (isKeyPressed(16416) || isKeyPressed(32768)) {
                    switch (screen.laneTimer) {
                        case 0: {
                            screen.selectedStage = 36;
                            break;
                        }
                        case 1: {
                            screen.selectedStage = 2;
                            break;
                        }
                        case 2: {
                            screen.selectedStage = 3;
                            break;
                        }
                        case 3: {
                            screen.selectedStage = 4;
                            break;
                        }
                        case 4: {
                            screen.selectedStage = 5;
                            break;
                        }
                    }
                    int n = screen.selectedStage;
                    GameScreen target = screen;
                    // The chosen stage reaches handleMediaCommand only while pendingAction is
                    // positive. pendingAction is then zeroed so one press sends one command.
                    if (pendingAction > 0) {
                        target.handleMediaCommand(n);
                        frameTick = -1;
                        pendingAction = 0;
                    }
                } else if (isKeyPressed(2304)) {
                    // laneTimer wraps within 0–3: down from 3 goes to 0, and up from 0 goes to 3.
                    if (screen.laneTimer < 3) {
                        screen.laneTimer++;
                    } else {
                        screen.laneTimer = 0;
                    }
                } else if (isKeyPressed(1028)) {
                    if (screen.laneTimer > 0) {
                        screen.laneTimer--;
                    } else {
                        screen.laneTimer = 3;
                    }
                }
                break;
            }
            case 11: {
                GameScreen screen = self;
                // flagBits is tested here rather than isKeyPressed, so only a fresh press of
                // 0x10000 leaves this screen. A held key does not.
                if ((flagBits & 0x10000) != 0) {
                    if (!screen.gameStarted) {
                        screenState = 5;
                        ropeTipImage = null;
                    } else {
                        System.out.println("游戏子菜单进入暂停");
                        frameTick = -1;
                        screenState = 9;
                    }
                    // Leaving the submenu resets the help page and selection so the next entry
                    // starts from page 0.
                    menuCommand = -1;
                    helpPage = 0;
                    diffLevel = 0;
                    break;
                }
                if (inputMode == 2) {
                    if (isKeyPressed(32768)) {
                        menuCommand = 1;
                        frameTick = 0;
                    }
                } else if (inputMode == 1) {
                    if (isKeyPressed(8256) || isKeyPressed(64)) {
                        musicEnabled = !musicEnabled;
                        frameTick = 0;
                        if (!musicEnabled) {
                            stopMusic();
                        } else {
                            screen.playTrack(10);
                        }
                    }
                }
                if (inputMode == 1) {
                    fillScreen(0);
                    if (musicEnabled) {
                        // The two clip windows show different strips of ropeTipImage. With music
                        // on, the image is drawn at 147 and clipped from 148 for 26 px, showing
                        // image rows 1–26. With music off, it is drawn at 121 and clipped from 147
                        // for 36 px, showing rows 26–61.
                        graphics.setClip((240 - ropeTipImage.getWidth()) / 2 - 15, 148, ropeTipImage.getWidth(), 26);
                        drawImageSafe(ropeTipImage, (240 - ropeTipImage.getWidth()) / 2 - 15, 147, 20);
                    } else {
                        graphics.setClip((240 - ropeTipImage.getWidth()) / 2 - 15, 147, 190, 36);
                        drawImageSafe(ropeTipImage, (240 - ropeTipImage.getWidth()) / 2 - 15, 121, 20);
                    }
                    // Restore the full-screen clip before drawing the pointer, or it would be cut
                    // to the strip window.
                    graphics.setClip(0, 0, 240, 320);
                    drawImageSafe(selectPointer, 180, 145, 20);
                    screen.drawKeyRightIcon();
                } else if (inputMode == 2) {
                    fillScreen(0);
                    screen.drawPagedText("帮助^左软键：确定^右软键：返回^2/4/6/8键：^控制上/左/右/下^4个方向对怪兽的攻击.^注意上下左右四个方^向来的怪兽,当怪兽^移动到蓝圈内.按对^应方向键即可消灭怪^兽.同样在屏幕中的左^上.右上.左下.右下^.四个方向会出现怪兽^首领.不可放任不管.^因为如果不消灭掉同^样会掉血.使用 1.3.^7.9对应的方向即可^消灭怪兽首领^并加更多的分数.", 16777215);
                    screen.drawFooter(null, "返回");
                    // "下一页" is offered only on the first page, and only when there is more than
                    // one page.
                    if (helpPage < helpPageCount - 1 && helpPage == 0) {
                        screen.drawFooter("下一页", null);
                    }
                } else if (inputMode == 3) {
                    fillScreen(0);
                    screen.drawPagedText("=关于软件=^游戏名称:^雷神的反击-战锤堡垒^发行商:^示例发行^工作室^客服电话：^00000000^客服邮箱：^support@publisher.example^", 16777215);
                    screen.drawKeyRightIcon();
                }
                break;
            }
            case 12: {
                self.playTrack(10);
                self.drawShop();
                break;
            }
            case 13: {
                GameScreen screen = self;
                screen.playTrack(10);
                break;
            }
            case 17: {
                self.playTrack(10);
                GameScreen screen = self;
                self.resetLevelCounters();
                if (levelMode == 1) {
                    if (!screen.dirtyFlag) {
                        // levelOrder values are 1-based indexes into levelIds. A 0 would index -1
                        // and throw. All three branches load the same bonusTimer; only the
                        // dirtyFlag path also zeroes frameCounter2.
                        bonusTimer = screen.levelIds[screen.levelOrder[0] - 1];
                    } else {
                        frameCounter2 = 0;
                        bonusTimer = screen.levelIds[screen.levelOrder[0] - 1];
                    }
                } else {
                    bonusTimer = screen.levelIds[screen.levelOrder[0] - 1];
                }
                drawOutlinedText("装载中......", -1, 275, 16777215, 0);
                screenState = 2;
                break;
            }
            case 18: {
                self.playTrack(10);
                self.updateResult();
                break;
            }
            case 30: {
                self.resetStage();
                break;
            }
            case 31: {
                self.updateMenu();
                break;
            }
            case 58: {
                fillScreen(0);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("最高分:" + self.highScore, (240 - font.stringWidth("确定要返回主菜单")) / 2, 160, 0);
                self.drawFooter(null, "返回");
                if (isKeyPressed(65536)) {
                    self.resetGame();
                }
                break;
            }
            case 110: {
                self.updateSaveSelect();
                break;
            }
            case 111: {
                self.updateMenu2();
                break;
            }
            case 112: {
                GameScreen screen = self;
                screen.updateRoomSelect();
                // releaseImages runs after every room-select frame, so updateRoomSelect must
                // reload whatever it draws.
                screen.releaseImages();
                break;
            }
            case 113: {
                self.updateMenu2();
                break;
            }
            case 115: {
                self.updateResultScreen();
                break;
            }
            case 116: {
                self.updateSongSelect();
                break;
            }
            case 117: {
                self.updateMenu3();
                break;
            }
            case 118: {
                self.updateModeSelect();
                break;
            }
            case 119: {
                self.updateMenu3();
                break;
            }
            case 120: {
                GameScreen screen = self;
                fillScreen(0);
                if (splashImage == null) {
                    splashImage = loadImage2("/splash.png");
                }
                screen.splashTimer++;
                drawImageSafe(splashImage, 0, 0, 20);
                drawImageSafe(screen.splashImage2, 0, 0, 20);
                if (screen.warningImage == null) {
                    screen.warningImage = loadImage("warn");
                }
                if (screen.splashTimer < 6) {
                    drawImageSafe(screen.warningImage, (240 - screen.warningImage.getWidth()) / 2, 320 - screen.warningImage.getHeight(), 20);
                } else if (screen.splashTimer < 6 || screen.splashTimer >= 8) {
                    screen.splashTimer = 0;
                }
                if (isKeyPressed(16416) || isKeyPressed(32768) || isKeyPressed(65536) || isKeyPressed(2304) || isKeyPressed(1028) || isKeyPressed(4112) || isKeyPressed(8256) || isKeyPressed(1) || isKeyPressed(2) || isKeyPressed(4) || isKeyPressed(8) || isKeyPressed(16) || isKeyPressed(32) || isKeyPressed(64) || isKeyPressed(128) || isKeyPressed(256) || isKeyPressed(512) || isKeyPressed(262144) || isKeyPressed(524288)) {
                    screen.warningImage = null;
                    screenState = 121;
                }
                break;
            }
            case 121: {
                GameScreen screen = self;
                fillScreen(0);
                screen.slideOffset += 20;
                drawImageSafe(screen.splashImage2, 0, 0 - screen.slideOffset, 20);
                // slideOffset grows 20 px per frame, so it first exceeds 240 on the 13th frame
                // (260) and is clamped back to 240. Only then are the select-role images loaded
                // and state 110 entered.
                if (screen.slideOffset > 240) {
                    screen.slideOffset = 240;
                    splashImage = null;
                    selRoleImage = loadImage("selRolep");
                    // bagImage is a mirrored copy of selRoleImage (transform 2 is
                    // Sprite.TRANS_MIRROR). It is drawn to the left of the list, facing the
                    // original on the right.
                    bagImage = Image.createImage(selRoleImage, 0, 0, selRoleImage.getWidth(), selRoleImage.getHeight(), 2);
                    screenState = 110;
                }
                break;
            }
            case 122: {
                self.playTrack(10);
                self.drawTutorialStep();
                break;
            }
            case 123: {
                self.playTrack(10);
                self.drawNewbiePrompt();
                break;
            }
            case 124: {
                GameScreen screen = self;
                screen.playTrack(10);
                screen.drawIntroAnimation();
                break;
            }
            case 125: {
                GameScreen screen = self;
                screen.playTrack(10);
                screen.updateMainMenu();
                break;
            }
            case 126: {
                GameScreen screen = self;
                fillScreen(0);
                drawImageSafe(screen.effectImages[0], 0, 320 - screen.effectImages[0].getHeight() - 30, 20);
                screen.drawLanterns();
                graphics.setClip(0, 0, 240, 320);
                // animFrame drives a fixed timeline. Each segment advances its own
                // animFrameIndices slot on even frames and clamps it at the last index it may use.
                // So headXOffsets, bodyXOffsets, atkValues, armXOffsets, stepMarks, frameSlots and
                // cellTypes need at least 3, 7, 3, 6, 7, 4 and 13 entries, and effectImages needs
                // 8. Anchor 24 is TOP|RIGHT, so the table values are right edges.
                screen.animFrame++;
                if (screen.animFrame < 6) {
                    if (screen.animFrame % 2 == 0 && screen.animFrame != 0) {
                        screen.animFrameIndices[0]++;
                        if (screen.animFrameIndices[0] > 2) {
                            screen.animFrameIndices[0] = 2;
                        }
                    }
                    graphics.drawImage(screen.effectImages[1], screen.headXOffsets[screen.animFrameIndices[0]], screen.baseY, 24);
                }
                if (screen.animFrame >= 6 && screen.animFrame < 18) {
                    if (screen.animFrame % 2 == 0 && screen.animFrame != 0) {
                        screen.animFrameIndices[1]++;
                        if (screen.animFrameIndices[1] > 6) {
                            screen.animFrameIndices[1] = 6;
                        }
                    }
                    graphics.drawImage(screen.effectImages[2], screen.bodyXOffsets[screen.animFrameIndices[1]], screen.baseY, 24);
                }
                if (screen.animFrame >= 18 && screen.animFrame < 24) {
                    if (screen.animFrame % 2 == 0 && screen.animFrame != 0) {
                        screen.animFrameIndices[2]++;
                        if (screen.animFrameIndices[2] > 2) {
                            screen.animFrameIndices[2] = 2;
                        }
                    }
                    graphics.drawImage(screen.effectImages[3], screen.atkValues[screen.animFrameIndices[2]], screen.baseY, 24);
                }
                if (screen.animFrame >= 24 && screen.animFrame < 26) {
                    graphics.drawImage(screen.effectImages[5], 137, screen.baseY, 24);
                }
                if (screen.animFrame >= 26 && screen.animFrame < 36) {
                    if (screen.animFrame % 2 == 0 && screen.animFrame != 0) {
                        screen.animFrameIndices[3]++;
                        if (screen.animFrameIndices[3] > 5) {
                            screen.animFrameIndices[3] = 5;
                        }
                    }
                    graphics.drawImage(screen.effectImages[4], screen.armXOffsets[screen.animFrameIndices[3]], screen.baseY, 24);
                }
                if (screen.animFrame >= 36 && screen.animFrame < 60) {
                    if (screen.animFrame % 2 == 0 && screen.animFrame != 0) {
                        screen.animFrameIndices[4]++;
                        if (screen.animFrameIndices[4] > 6) {
                            screen.animFrameIndices[4] = 6;
                        }
                    }
                    graphics.drawImage(screen.effectImages[5], screen.stepMarks[screen.animFrameIndices[4]], screen.baseY, 24);
                }
                if (screen.animFrame >= 60 && screen.animFrame < 68) {
                    if (screen.animFrame % 2 == 0 && screen.animFrame != 0) {
                        screen.animFrameIndices[5]++;
                        if (screen.animFrameIndices[5] > 3) {
                            screen.animFrameIndices[5] = 3;
                        }
                    }
                    graphics.drawImage(screen.effectImages[6], screen.frameSlots[screen.animFrameIndices[5]], screen.baseY, 24);
                }
                if (screen.animFrame >= 68 && screen.animFrame < 70) {
                    graphics.drawImage(screen.effectImages[7], 178, screen.baseY, 24);
                }
                if (screen.animFrame >= 70 && screen.animFrame < 96) {
                    if (screen.animFrame % 2 == 0 && screen.animFrame != 0) {
                        screen.animFrameIndices[6]++;
                        // The slot counts 70→1, 72→2 and so on, so the thirteenth increment comes
                        // at animFrame 94. That frame clamps the slot to 12, still draws
                        // cellTypes[12], and switches to state 127.
                        if (screen.animFrameIndices[6] > 12) {
                            screen.animFrameIndices[6] = 12;
                            screenState = 127;
                        }
                    }
                    graphics.drawImage(screen.effectImages[7], screen.cellTypes[screen.animFrameIndices[6]], screen.baseY, 24);
                }
                break;
            }
            case 127: {
                self.playIntro();
                break;
            }
            case 128: {
                GameScreen screen = self;
                fillScreen(0);
                if (screen.isaskImage == null) {
                    screen.isaskImage = loadImage("Isask");
                }
                graphics.setColor(5568526);
                graphics.setFont(font);
                graphics.drawString("是否创建新的存档？", (240 - font.stringWidth("是否创建新的存档？")) / 2, 110, 20);
                graphics.drawString("（是-创建新存档并", (240 - font.stringWidth("（是-创建新存档并")) / 2, 135, 20);
                graphics.drawString("覆盖原有存档，否-", (240 - font.stringWidth("覆盖原有存档，否-")) / 2, 160, 20);
                graphics.drawString("读取原有存档）", (240 - font.stringWidth("读取原有存档）")) / 2, 185, 20);
                // Two 55 px clip windows show only the left and right edges of isaskImage. The
                // image is drawn at x 0 both times, so the right window shows its columns 185–239.
                graphics.setClip(0, 320 - screen.isaskImage.getHeight(), 55, screen.isaskImage.getHeight());
                drawImageSafe(screen.isaskImage, 0, 320 - screen.isaskImage.getHeight(), 20);
                graphics.setClip(185, 320 - screen.isaskImage.getHeight(), 55, screen.isaskImage.getHeight());
                drawImageSafe(screen.isaskImage, 0, 320 - screen.isaskImage.getHeight(), 20);
                if (isKeyPressed(32768)) {
                    // Phases 0–2 all behave the same. Any other phase value ignores both keys and
                    // keeps the prompt on screen.
                    if (screen.phase == 0) {
                        // Yes resets state before opening role select with 1. No opens it with 2
                        // and keeps the existing state.
                        screen.resetState();
                        screen.openRoleSelect(1);
                    } else if (screen.phase == 1) {
                        screen.resetState();
                        screen.openRoleSelect(1);
                    } else if (screen.phase == 2) {
                        screen.resetState();
                        screen.openRoleSelect(1);
                    }
                } else if (isKeyPressed(65536)) {
                    if (screen.phase == 0) {
                        screen.openRoleSelect(2);
                    } else if (screen.phase == 1) {
                        screen.openRoleSelect(2);
                    } else if (screen.phase == 2) {
                        screen.openRoleSelect(2);
                    }
                }
                break;
            }
            case 129: {
                GameScreen screen = self;
                if (self.exitDialogImage == null) {
                    screen.exitDialogImage = loadImage("exit");
                }
                drawImageSafe(screen.exitDialogImage, 0, 0, 20);
                screen.drawPagedText(screen.exitPrompt2, 16777215);

                screen.drawFooter("确定", "返回");
                if (!isKeyPressed(32768) && isKeyPressed(65536)) {
                    screen.exitDialogImage = null;
                    screenState = 5;
                }
                break;
            }
            case 130: {
                GameScreen screen = self;
                graphics.setClip(0, 0, 240, 320);
                switch (screen.exitStep) {
                    case 0: {
                        if (screen.exitDialogImage == null) {
                            screen.exitDialogImage = loadImage("exit");
                        }
                        drawImageSafe(screen.exitDialogImage, 0, 0, 20);
                        graphics.setColor(0xFFFFFF);
                        graphics.drawString("是否退出", (240 - font.stringWidth("是否退出")) / 2, 160, 0);
                        screen.drawFooter("是", "否");
                        if (isKeyPressed(32768)) {
                            screen.exitStep++;
                        } else if (isKeyPressed(65536)) {
                            screen.exitDialogImage = null;
                            // fromGame is set true on entering state 9 and false on entering state
                            // 5, so cancelling the exit returns to whichever of them opened it.
                            if (!screen.fromGame) {
                                screenState = 5;
                            } else {
                                screenState = 9;
                            }
                        }
                        break;
                    }
                    case 1: {
                        drawImageSafe(screen.exitDialogImage, 0, 0, 20);
                        screen.drawPagedText(screen.exitConfirmLabel, 16777215);
                        screen.drawFooter("确定", "退出");
                        break;
                    }
                }
                break;
            }
            case 131: {
                GameScreen screen = self;

                fillScreen(0);
                graphics.setColor(0xFFFFFF);
                graphics.getFont().stringWidth("确定要返回主菜单");
                graphics.drawString("确定要返回主菜单", 120, 160, 33);
                screen.drawFooter("确定", "返回");
                if (isKeyPressed(32768)) {
                    // subState 0 makes the next paint draw a fade step before the reset state is
                    // shown.
                    screen.subState = 0;
                    screen.resetGame();
                } else if (isKeyPressed(65536)) {
                    screenState = 9;
                }
                break;
            }
            case 199: {
                GameScreen screen = self;
                fillScreen(0);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("暂停", 120 - lineHeight, 160 - lineHeight / 2, 20);
                screen.drawFooter(null, "返回");
                if (isKeyPressed(65536)) {
                    screen.busy = false;
                    if (screenState == 7) {
                        bonusTimer = screen.levelIds[screen.levelOrder[0] - 1];
                        if (musicEnabled) {
                            if (bonusMode) {
                                if (!screen.autoMode) {
                                    screen.playTrack(screen.menuValues[screen.dropCount]);
                                } else if (bgmPlayer != null) {
                                    screen.updatePhase();
                                }
                            } else if (screen.animationTick == 0 && screen.autoMode) {
                                screen.playTrack(8);
                            } else {
                                screen.playTrack(screen.defaultStage);
                            }
                        }
                    } else {
                        screen.playTrack(10);
                    }

                    screenState = 0;
                }
                break;
            }
            case 200: {
                GameScreen screen = self;
                fillScreen(0);
                // fadeTimer is a byte, so it is capped at 100 to stay below 127, where a signed
                // byte would wrap negative.
                if (screen.fadeTimer < (byte) 100) {
                    screen.fadeTimer = (byte) (screen.fadeTimer + 1);
                }
                // The logo shows while fadeTimer is 1–19. On the 20th frame the timer is zeroed
                // and state 201 takes over.
                if (screen.fadeTimer < (byte) 20) {
                    graphics.drawImage(introLogo, 120 - (introLogo.getWidth() >> 1), 160 - (introLogo.getHeight() >> 1), 0);
                } else {
                    screen.fadeTimer = 0;
                    screenState = 201;
                }
                break;
            }
            case 201: {
                fillScreen(0);
                graphics.drawImage(introLogo, 120 - (introLogo.getWidth() >> 1), 160 - (introLogo.getHeight() >> 1), 0);
                graphics.drawImage(askImage, 0, 320 - askImage.getHeight(), 0);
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
                Graphics g2 = graphics;
                GameScreen screen = self;

                if (screen.creditsRunning) {
                    // creditsTick is static and is not reset here. It stops the run once it
                    // reaches actionTable.length - 1, and actionIndex restarts from 0.
                    if (++creditsTick >= screen.actionTable.length - 1) {
                        screen.creditsRunning = false;
                        screen.actionIndex = 0;
                    }
                    screen.drawLayout(g2);
                } else {
                    g2.setColor(0);
                    g2.fillRect(0, 0, g2.getClipWidth(), g2.getClipHeight());
                    screen.drawLayout(g2);
                    // After 16 frames without the credits run, the intro ends and moves to state
                    // 6.
                    if (++screen.actionIndex > 15) {
                        screen.actionIndex = 0;
                        screenState = 6;
                        // The intro images are dropped so their memory can be reclaimed once no
                        // other reference holds them.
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
            case 203: {
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("按5键继续", 120, 160, 33);
                // Only mask 32 resumes. Unlike the hidden overlay, mask 16416 is ignored here.
                if (isKeyPressed(32)) {
                    if (musicEnabled) {
                        resumeMusic();
                    }
                    screenState = 0;
                    frameTick = 0;
                    self.cursorX2 = 0;
                }
                break;
            }
            case 204: {
                if (self.lastImage == null) {
                    self.lastImage = loadImage2("/logo/last.png");
                }
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.drawImage(self.lastImage, 120 - (self.lastImage.getWidth() >> 1), 160 - (self.lastImage.getHeight() >> 1), 0);
                Font fnt = dialogFont;

                graphics.setFont(fnt);
                graphics.setColor(0xFFFFFF);
                graphics.drawString(lastScreenLines[0], 120, 160, 33);
                graphics.drawString(lastScreenLines[1], 120, 160 + (dialogFont.getHeight() + 2) + 10, 33);

                int rowHeight = graphics.getFont().getHeight() + 2;
                int okWidth = graphics.getFont().stringWidth("确定") + 2;

                graphics.drawString("确定", 1, 320 - rowHeight, 0);
                graphics.drawString("返回", 240 - okWidth, 320 - rowHeight, 0);
                if (isKeyPressed(32768)) {
                    // openWebsite is called before quitGame because nothing after quitGame in this
                    // frame can be relied on to run.
                    openWebsite();
                    self.quitGame();
                } else if (isKeyPressed(65536)) {
                    screenState = 5;
                    self.lastImage = null;
                }
                break;
            }
            case 205: {
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setFont(dialogFont);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("是否退出游戏?", 120, 160, 33);

                int rowHeight = graphics.getFont().getHeight() + 2;
                int okWidth = graphics.getFont().stringWidth("确定") + 2;

                graphics.drawString("确定", 1, 320 - rowHeight, 0);
                graphics.drawString("返回", 240 - okWidth, 320 - rowHeight, 0);
                if (isKeyPressed(32768)) {
                    screenState = 206;
                } else if (isKeyPressed(65536)) {
                    screenState = 5;
                }
                break;
            }
            case 206: {
                if (self.lastImage == null) {
                    self.lastImage = loadImage2("/logo/last.png");
                }
                if (self.moreImage == null) {
                    self.moreImage = loadImage2("/logo/more.png");
                }
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.drawImage(self.lastImage, 120 - (self.lastImage.getWidth() >> 1), 160 - (self.lastImage.getHeight() >> 1), 0);
                graphics.drawImage(self.moreImage, 120 - (self.moreImage.getWidth() >> 1), 160 - (self.moreImage.getHeight() >> 1), 0);
                Font fnt = dialogFont;

                graphics.setFont(fnt);
                int rowHeight = graphics.getFont().getHeight() + 2;
                int okWidth = graphics.getFont().stringWidth("确定") + 2;
                graphics.setColor(0xFFFFFF);
                graphics.drawString("确定", 1, 320 - rowHeight, 0);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("退出", 240 - okWidth, 320 - rowHeight, 0);
                if (isKeyPressed(32768)) {
                    openWebsite();
                    self.quitGame();
                } else if (isKeyPressed(65536)) {
                    self.quitGame();
                }
                break;
            }
        }

        // 重置按键状态
        if (keyState == (32768)) keyState = 0;
        // keyState is cleared only when it equals one of these masks exactly (32768 above, 65536
        // here), so those two act once per press. A combined mask, or any other key, stays set
        // into the next frame unless keyClearPending forces a clear.
        if (keyState == (65536)) keyState = 0;
        if (keyClearPending != 0) {
            keyState = 0;
        }

        keyClearPending = 0;
        // The static graphics is bound from the paint argument only while it is null. Clearing it
        // here makes the next paint bind the Graphics it is handed.
        graphics = null;
    }
}
