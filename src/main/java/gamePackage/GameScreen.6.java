package gamePackage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends Canvas
        implements GameInputHandler, Runnable {

    private int[] imageCache;

    public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static short lineHeight;

    private static Graphics graphics;

    private static boolean isTyping;

    private static Image splashImage;

    private Image[] titleDanceAnim;
    private Image[] titleTextAnim;
    private Image[] titleFrames;
    private Image roleNeonImage;
    private Image[] roleImage;
    private Image[] roleHeadImage;
    private Image[] practiceRoomImages;
    private Image statsPanelImage;
    private Image[] modeImage;
    private Image titleGradient;
    private Image titleBackground;
    private static Image selRoleImage;
    // mirrored copy of selRoleImage
    private static Image statsBackground;
    private static Image selectPointer;
    // mirrored copy of selectPointer
    private static Image battleBackground1;
    private Image[] titleText;
    private Image[] songImage;

    private static int screenState;
    private boolean autoPlay;
    // 1 while a screen transition is running
    private int inputLocked;
    private static int keyState;
    private static int heldKeyState;
    private static int goldnum;
    private int subState;
    private int saveFlag;
    private int menuTimer;
    private boolean pianoLoaded;
    // hair style toggle on the role screen
    private boolean combatMode;
    // outfit toggle on the role screen
    private boolean altOutfit;
    // selected role, 0..3
    private int lifebuoy;
    private String[] roleNeonText;
    private String lifeChoice;
    private String tipText1;
    private String lifeRole;
    private int animOffsetX;
    private int animOffsetY;
    // cursor on the role screen, 0..2
    private int lifebuoySpeed;
    private int scrollOffset;
    private int roomSelectIndex1;
    private int crossSelectIndex;
    private int modeSelectIndex;
    // -1 when no message is shown, else the index of the "not bought" message
    private int menuState;
    private int musicStage;
    private int songCursor;
    private static boolean sensorState;
    private int bgX;
    private int bgY;
    private int bestCoco1;
    private int bestCoco2;
    // purchase flags of the shop items
    private byte[] ground;
    private int collectedCount;
    private int statusIcon;

    /** Role creation screen, shown in states 111 and 113. */
    private void updateMenu2() {
        if (screenState == 111) {
            drawImageSafe(roleNeonImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // scrollOffset runs from -100 up to 240 in steps of 5, then starts again at -100.
            if (scrollOffset < 240) {
                scrollOffset += 5;
            } else {

                scrollOffset = -100;
            }
            // The highlight strip moves 32 pixels per cursor row: row 2 gives y = 190 + 64 = 254.
            drawStrip(165, 190 + (lifebuoySpeed << 5));
            drawKeyRightIcon();
            drawKeyLeftIcon();
            // While a transition runs, only the fade step is drawn and the frame returns before
            // any key test, so no input is read until inputLocked is cleared.
            if (inputLocked == 1) {
                drawFadeStep(0);
                return;
            } else if (isKeyPressed(49184) && menuState == -1) {

                // The role screen's images are dropped before unlockAndLoadRole so they can be
                // freed before the next screen loads its own.
                roleNeonImage = null;
                selRoleImage = null;
                statsBackground = null;
                selectPointer = null;
                battleBackground1 = null;
                for (int i = 0; i < roleImage.length; i++) {
                    roleImage[i] = null;
                }

                for (int i = 0; i < roleHeadImage.length; i++) {
                    roleHeadImage[i] = null;
                }

                unlockAndLoadRole();
                inputLocked = 0;
                splashImage = null;
                screenState = 5;
            } else if (isKeyPressed(65536) && menuState == -1) {

                // Leaving state 111 goes back to state 110, whose box images were released and are
                // reloaded here. State 113 returns to the room list in state 112 instead.
                for (int i = 0; i < titleText.length; i++) {
                    titleText[i] = loadImage("textkuang" + i);
                }

                inputLocked = 0;
                screenState = 110;
            } else if (isKeyPressed(2304) && menuState == -1) {

                // The cursor wraps over three rows, 0 to 2, in both directions.
                if (lifebuoySpeed < 2) {
                    lifebuoySpeed++;
                } else {

                    lifebuoySpeed = 0;
                }
            } else if (isKeyPressed(1028) && menuState == -1) {

                if (lifebuoySpeed > 0) {
                    lifebuoySpeed--;
                } else {

                    lifebuoySpeed = 2;
                }
            }
            if (isKeyPressed(8256) && menuState == -1) {

                switch (lifebuoySpeed) {
                    case 0:

                        graphics.drawImage(selRoleImage, 245, 410, Graphics.TOP | Graphics.LEFT);
                        // The role index wraps over four roles, 0 to 3.
                        lifebuoy++;
                        if (lifebuoy > 3) {
                            lifebuoy = 0;
                        }
                        break;
                    case 1:

                        // The hair toggle needs the purchase flag that belongs to the current
                        // role: role 3 uses ground[4], role 1 ground[5], role 0 ground[13], role 2
                        // ground[14]. Without it menuState is set, which blocks all keys below
                        // until the message finishes.
                        if ((lifebuoy == 3 && ground[4] == 1) || (lifebuoy == 1 && ground[5] == 1) || (lifebuoy == 0 && ground[13] == 1)
                                || (lifebuoy == 2 && ground[14] == 1)) {
                            graphics.drawImage(selRoleImage, 245, 470, Graphics.TOP | Graphics.LEFT);
                            combatMode = !combatMode;
                        } else {

                            menuState = 0;
                        }
                        break;
                    case 2:

                        // The outfit toggle is gated the same way, but by ground[2], ground[3],
                        // ground[0] and ground[1] for roles 0 to 3.
                        if ((lifebuoy == 0 && ground[2] == 1) || (lifebuoy == 1 && ground[3] == 1) || (lifebuoy == 2 && ground[0] == 1)
                                || (lifebuoy == 3 && ground[1] == 1)) {
                            graphics.drawImage(selRoleImage, 245, 530, Graphics.TOP | Graphics.LEFT);
                            altOutfit = !altOutfit;
                        } else {

                            menuState = 1;
                        }
                        break;
                }
            }
        } else if (screenState == 113) {
            drawImageSafe(roleNeonImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            if (scrollOffset < 240) {
                scrollOffset += 5;
            } else {

                scrollOffset = -100;
            }
            drawStrip(165, 190 + (lifebuoySpeed << 5));
            drawKeyRightIcon();
            drawKeyLeftIcon();
            if (inputLocked == 1) {
                drawFadeStep(0);
                return;
            } else if (isKeyPressed(32768) && menuState == -1) {

                roleNeonImage = null;
                for (int i = 0; i < roleImage.length; i++) {
                    roleImage[i] = null;
                }
                for (int i = 0; i < roleHeadImage.length; i++) {
                    roleHeadImage[i] = null;
                }
                selRoleImage = null;
                selectPointer = null;
                roleNeonImage = null;

                unlockAndLoadRole();
                inputLocked = 0;
                screenState = 5;
            }
            if (isKeyPressed(65536) && menuState == -1) {

                roleNeonImage = null;
                for (int i = 0; i < roleImage.length; i++) {
                    roleImage[i] = null;
                }
                for (int i = 0; i < roleHeadImage.length; i++) {
                    roleHeadImage[i] = null;
                }
                selRoleImage = null;
                selectPointer = null;
                roleNeonImage = null;
                // The room list images are reloaded because the room list released them on
                // entering this screen.
                for (int i = 0; i < practiceRoomImages.length; i++) {
                    practiceRoomImages[i] = loadImage("practiceroom" + i);
                }
                for (int i = 0; i < titleText.length; i++) {
                    titleText[i] = loadImage("textkuang" + i);
                }
                inputLocked = 0;
                screenState = 112;
            } else if (isKeyPressed(2304) && menuState == -1) {

                if (lifebuoySpeed < 2) {
                    lifebuoySpeed++;
                } else {

                    lifebuoySpeed = 0;
                }
            } else if (isKeyPressed(1028) && menuState == -1) {

                if (lifebuoySpeed > 0) {
                    lifebuoySpeed--;
                } else {

                    lifebuoySpeed = 2;
                }
            }
            if (isKeyPressed(8256) && menuState == -1) {

                switch (lifebuoySpeed) {
                    case 0:

                        graphics.drawImage(selRoleImage, 245, 410, Graphics.TOP | Graphics.LEFT);
                        lifebuoy++;
                        if (lifebuoy > 3) {
                            lifebuoy = 0;
                        }
                        break;
                    case 1:

                        if ((lifebuoy == 3 && ground[4] == 1) || (lifebuoy == 1 && ground[5] == 1) || (lifebuoy == 0 && ground[13] == 1)
                                || (lifebuoy == 2 && ground[14] == 1)) {
                            graphics.drawImage(selRoleImage, 245, 470, Graphics.TOP | Graphics.LEFT);
                            combatMode = !combatMode;
                        } else {

                            menuState = 0;
                        }
                        break;
                    case 2:

                        if ((lifebuoy == 0 && ground[2] == 1) || (lifebuoy == 1 && ground[3] == 1) || (lifebuoy == 2 && ground[0] == 1)
                                || (lifebuoy == 3 && ground[1] == 1)) {
                            graphics.drawImage(selRoleImage, 245, 530, Graphics.TOP | Graphics.LEFT);
                            altOutfit = !altOutfit;
                        } else {

                            menuState = 1;
                        }
                        break;
                }
            }
        }

        graphics.setColor(0xd2ff);

        lifeChoice = (combatMode ? "1" : "2");
        tipText1 = (altOutfit ? "1" : "2");
        graphics.drawString(lifeChoice, 120, 225, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(tipText1, 120, 257, Graphics.TOP | Graphics.LEFT);

        switch (lifebuoy) {
            case 0:
                lifeRole = roleNeonText[0];
                // Both layers are clipped to a 150x130 box at animOffsetX/animOffsetY, so each
                // role sheet only shows that window of its frame.
                graphics.setClip(animOffsetX, animOffsetY, 150, 130);
                // For role 0 the head is drawn before the body, so the body covers it where they
                // overlap; roles 1 to 3 draw the head last. Swapping the order changes which layer
                // shows.
                if (combatMode) {

                    drawImageSafe(roleHeadImage[2], animOffsetX, animOffsetY, Graphics.TOP | Graphics.LEFT);
                } else {

                    drawImageSafe(roleHeadImage[3], animOffsetX, animOffsetY, Graphics.TOP | Graphics.LEFT);
                }
                if (altOutfit) {

                    drawImageSafe(roleImage[2], animOffsetX, animOffsetY, Graphics.TOP | Graphics.LEFT);
                } else {

                    drawImageSafe(roleImage[3], animOffsetX, animOffsetY, Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 1:
                lifeRole = roleNeonText[1];
                graphics.setClip(animOffsetX, animOffsetY, 150, 130);
                if (altOutfit) {

                    drawImageSafe(roleImage[0], animOffsetX, animOffsetY, Graphics.TOP | Graphics.LEFT);
                } else {

                    drawImageSafe(roleImage[1], animOffsetX, animOffsetY, Graphics.TOP | Graphics.LEFT);
                }
                if (combatMode) {

                    drawImageSafe(roleHeadImage[0], animOffsetX, animOffsetY, Graphics.TOP | Graphics.LEFT);
                } else {

                    drawImageSafe(roleHeadImage[1], animOffsetX, animOffsetY, Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 2:
                lifeRole = roleNeonText[2];
                graphics.setClip(animOffsetX, animOffsetY, 150, 130);
                if (altOutfit) {

                    drawImageSafe(roleImage[5], animOffsetX, animOffsetY, Graphics.TOP | Graphics.LEFT);
                } else {

                    drawImageSafe(roleImage[6], animOffsetX, animOffsetY, Graphics.TOP | Graphics.LEFT);
                }
                if (combatMode) {

                    drawImageSafe(roleHeadImage[5], animOffsetX, animOffsetY, Graphics.TOP | Graphics.LEFT);
                } else {

                    drawImageSafe(roleHeadImage[6], animOffsetX, animOffsetY, Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 3:
                lifeRole = roleNeonText[3];
                graphics.setClip(animOffsetX, animOffsetY, 150, 130);
                if (altOutfit) {

                    drawImageSafe(roleImage[4], animOffsetX, animOffsetY, Graphics.TOP | Graphics.LEFT);
                } else {

                    drawImageSafe(roleImage[7], animOffsetX, animOffsetY, Graphics.TOP | Graphics.LEFT);
                }
                if (combatMode) {

                    drawImageSafe(roleHeadImage[4], animOffsetX, animOffsetY, Graphics.TOP | Graphics.LEFT);
                } else {

                    drawImageSafe(roleHeadImage[7], animOffsetX, animOffsetY, Graphics.TOP | Graphics.LEFT);
                }
                break;
        }
        // The role name is clipped to a 100x60 box at its own top-left corner, so a long name is
        // cut off rather than drawn over the picture.
        graphics.setClip(105, 195, 100, 60);

        graphics.setColor(0xd2ff);
        graphics.setFont(smallFont);

        graphics.drawString(lifeRole, 105, 195, Graphics.TOP | Graphics.LEFT);

        // Each message clears the band from y 136 to 236 before typing; when typeText reports it
        // is done, the message is closed and held keys are cleared, so the key that closed it does
        // not also act on the menu.
        switch (menuState) {
            case 0:
                graphics.setClip(0, 136, 240, 100);
                graphics.setColor(0);
                graphics.fillRect(0, 136, 240, 100);
                String choice = "\u8fd8\u672a\u8d2d\u4e70\u5176\u4ed6\u53d1\u578b\uff01          ";
                // The y offset parses as (48 - 2 * lineHeight) >> 1, because shift binds looser
                // than minus, so two text lines sit centred in a 48-pixel band below 161; with
                // lineHeight 15 that is 161 + 9 = 170.
                if (typeText(choice, 0, 161 + (48
                        - (lineHeight << 1) >> 1))) {

                    menuState = -1;
                    clearKeyState();
                }

                break;
            case 1:
                graphics.setClip(0, 136, 240, 100);
                graphics.setColor(0);
                graphics.fillRect(0, 136, 240, 100);
                choice = "\u8fd8\u672a\u8d2d\u4e70\u5176\u4ed6\u670d\u9970\uff01          ";
                if (typeText(choice, 0, 161 + (48
                        - (lineHeight << 1) >> 1))) {

                    menuState = -1;
                    clearKeyState();
                }

                break;
        }
    }

    /**
     * A released image is skipped rather than drawn, so a frame drawn between a release and a
     * reload has a gap instead of throwing.
     */
    private static void drawImageSafe(Image image, int x, int y, int anchor) {
        if (image != null) {
            graphics.drawImage(image, x, y, anchor);
        }
    }

    private void updateRoomSelect() {

        animateBalls();

        // titleText[0] and practiceRoomImages[0] have their widths read directly, so both must be
        // loaded whenever this screen draws; drawImageSafe only guards the draw itself.
        drawImageSafe(titleText[1], (240 - titleText[0].getWidth()) / 2, 110 + 55 * roomSelectIndex1,
                Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < practiceRoomImages.length; i++) {

            drawImageSafe(titleText[0], (240 - titleText[0].getWidth()) / 2, 110 + i * 55,
                    Graphics.TOP | Graphics.LEFT);

            graphics.drawImage(practiceRoomImages[i], (240 - practiceRoomImages[0].getWidth()) / 2, 120 + i * 55,
                    Graphics.TOP | Graphics.LEFT);
        }

        drawKeyRightIcon();
        drawKeyLeftIcon();

        if (inputLocked == 1) {
            drawFadeStep(0);
            return;
        } else if (isKeyPressed(65536)) {

            inputLocked = 0;
            screenState = 5;

            for (int i = 0; i < practiceRoomImages.length; i++) {
                practiceRoomImages[i] = null;
            }
            for (int i = 0; i < titleText.length; i++) {
                titleText[i] = null;
            }
            return;
        }
        if (isKeyPressed(32768)) {
            switch (roomSelectIndex1) {
                case 0:
                    // Role images are loaded only where they are null, so those that are still
                    // held are kept and not loaded twice.
                    for (int i = 0; i < roleImage.length; i++) {
                        if (roleImage[i] == null) {
                            roleImage[i] = loadImage("player" + i);
                        }
                    }
                    for (int i = 0; i < roleHeadImage.length; i++) {
                        if (roleHeadImage[i] == null) {
                            roleHeadImage[i] = loadImage("heada" + i);
                        }
                    }
                    if (selRoleImage == null) {
                        selRoleImage = loadImage("selRolep");
                    }
                    if (selectPointer == null) {
                        selectPointer = loadImage("selpointer0");
                    }
                    if (roleNeonImage == null) {
                        roleNeonImage = loadImage("creatRole");
                    }

                    // The room images are dropped but titleText is kept, because the role screen's
                    // back branch reloads only what state 112 needs.
                    for (int i = 0; i < practiceRoomImages.length; i++) {
                        practiceRoomImages[i] = null;
                    }
                    inputLocked = 0;
                    screenState = 113;
                    break;
                case 1:
                    statsPanelImage = loadImage("lvli");

                    for (int i = 0; i < practiceRoomImages.length; i++) {
                        practiceRoomImages[i] = null;
                    }
                    for (int i = 0; i < titleText.length; i++) {
                        titleText[i] = null;
                    }
                    inputLocked = 0;
                    screenState = 115;
                    break;
            }
            return;

        } else if (isKeyPressed(2304) || isKeyPressed(256)) {

            // The room cursor only takes 0 and 1, so both directions just flip it.
            if (roomSelectIndex1 > 0) {
                roomSelectIndex1 = 0;
            } else {

                roomSelectIndex1++;
            }
        } else if (isKeyPressed(1028) || isKeyPressed(4)) {

            if (roomSelectIndex1 <= 0) {
                roomSelectIndex1 = 1;
            } else {

                roomSelectIndex1--;
            }
        }
    }

    private void updateResultScreen() {

        animateBalls();

        drawImageSafe(statsPanelImage, 30, 110, Graphics.TOP | Graphics.LEFT);

        drawOutlinedText("" + goldnum, 170, 120 - 9, 0xffffff, 0x533f97);
        drawOutlinedText("" + bestCoco1, 170, 129 + 11, 0xffffff, 0x533f97);
        drawOutlinedText("" + bestCoco2, 170, 156 + 11, 0xffffff, 0x533f97);
        // share of the 13 collectable items
        drawOutlinedText("" + (collectedCount * 100 / 13) + " %", 170, 184 + 11, 0xffffff,
                0x533f97);

        drawKeyRightIcon();

        if (inputLocked == 1) {
            drawFadeStep(0);
            return;
        } else if (isKeyPressed(65536)) {

            // The stats panel is released and the room list images reloaded, because state 112
            // draws them and they were released on the way here.
            statsPanelImage = null;

            for (int i = 0; i < practiceRoomImages.length; i++) {
                practiceRoomImages[i] = loadImage("practiceroom" + i);
            }

            for (int i = 0; i < titleText.length; i++) {
                titleText[i] = loadImage("textkuang" + i);
            }
            inputLocked = 0;
            screenState = 112;
        }
    }

    private void updateModeSelect() {
        // The clip is reset to the full 240x320 screen first, since earlier frames can leave it at
        // a small box such as the role name or message area.
        graphics.setClip(0, 0, 240, 320);

        animateBalls();
        if (inputLocked == 1) {
            drawFadeStep(0);
            return;
        } else {

            drawImageSafe(titleText[1], (240 - titleText[0].getWidth()) / 2 + 5, 96 + 42 * modeSelectIndex, Graphics.TOP | Graphics.LEFT);

            for (int i = 0; i < 3; i++) {

                drawImageSafe(titleText[0], (240 - titleText[0].getWidth()) / 2 + 5, 96 + i * 42, Graphics.TOP | Graphics.LEFT);

                drawImageSafe(songImage[i], (240 - songImage[0].getWidth()) / 2,
                        107 + i * 42, Graphics.TOP | Graphics.LEFT);
            }
            drawKeyRightIcon();
            drawKeyLeftIcon();

            switch (menuState) {
                // Cases 0 and 1 fall through to the same message, so both locked modes show the
                // same text.
                case 0:

                case 1:

                    graphics.setClip(0, 136, 240, 100);
                    graphics.setColor(0);
                    graphics.fillRect(0, 136, 240, 100);
                    String choice = "\u8fd8\u672a\u8d2d\u4e70\u6b64\u573a\u666f\uff01        ";
                    if (typeText(choice, 0, 161 + (48
                            - (lineHeight << 1) >> 1))) {

                        menuState = -1;
                        clearKeyState();
                    }

                    break;
            }

            if (isKeyPressed(65536) && menuState == -1) {

                for (int i = 0; i < titleText.length; i++) {
                    titleText[i] = null;
                }

                for (int i = 0; i < songImage.length; i++) {
                    songImage[i] = null;
                }
                inputLocked = 0;
                screenState = 5;

                return;
            } else if (isKeyPressed(32768) && menuState == -1) {

                // Mode images are loaded before the lock test, so they are also loaded when the
                // mode turns out to be locked.
                for (int i = 0; i < modeImage.length; i++) {
                    if (modeImage[i] == null) {
                        modeImage[i] = loadImage("modeselect" + i);
                    }
                }

                // Mode 0 is always open; modes 1 and 2 need ground[11] and ground[12].
                // crossSelectIndex keeps the chosen mode for state 116.
                switch (modeSelectIndex) {
                    case 0:
                        inputLocked = 0;
                        screenState = 116;
                        crossSelectIndex = 0;

                        break;

                    case 1:
                        if (ground[11] == 1) {
                            inputLocked = 0;
                            screenState = 116;
                            crossSelectIndex = 1;
                        } else {

                            menuState = 0;
                        }

                        break;

                    case 2:
                        if (ground[12] == 1) {
                            inputLocked = 0;
                            screenState = 116;
                            crossSelectIndex = 2;
                        } else {

                            menuState = 1;
                        }

                        break;
                }
            } else if (isKeyPressed(1028) || isKeyPressed(4) && menuState == -1) {

                // Moving down from the first mode stays at 0, while moving past the last one wraps
                // to 0.
                if (modeSelectIndex <= 0) {
                    modeSelectIndex = 0;
                } else {

                    modeSelectIndex--;
                }
            } else if (isKeyPressed(2304) || isKeyPressed(256) && menuState == -1) {

                if (modeSelectIndex < 2) {
                    modeSelectIndex++;
                } else {

                    modeSelectIndex = 0;
                }
            }
        }
    }

    private void updateSongSelect() {
        animateBalls();

        drawImageSafe(titleText[1], (240 - titleText[0].getWidth()) / 2, 110 + 55 * musicStage,
                Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < modeImage.length; i++) {

            drawImageSafe(titleText[0], (240 - titleText[0].getWidth()) / 2, 110 + i * 55,
                    Graphics.TOP | Graphics.LEFT);

            drawImageSafe(modeImage[i], (240 - modeImage[0].getWidth()) / 2, 120 + i * 55,
                    Graphics.TOP | Graphics.LEFT);
        }
        drawKeyRightIcon();
        drawKeyLeftIcon();
        if (inputLocked == 1) {
            drawFadeStep(0);
            return;
        } else if (isKeyPressed(65536)) {

            // Going back frees the mode images and calls releaseImages, then loads the box and
            // map-name images that state 118 draws.
            for (int i = 0; i < modeImage.length; i++) {
                modeImage[i] = null;
            }

            releaseImages();
            for (int i = 0; i < titleText.length; i++) {
                titleText[i] = loadImage("textkuang" + i);
            }

            for (int i = 0; i < songImage.length; i++) {
                songImage[i] = loadImage("maptext" + i);
            }
            inputLocked = 0;
            screenState = 118;
            return;
        } else if (isKeyPressed(32768)) {
            switch (musicStage) {
                case 0:

                    // Both stages reset inputLocked and autoPlay and load the shared selection
                    // images. Stage 0 opens state 117 with bgY 100 and clears pianoLoaded and
                    // sensorState; stage 1 opens state 119 with bgY 70 and songCursor -1 for no
                    // song yet.
                    loadSelectImages();
                    bgX = 148;
                    bgY = 100;
                    statusIcon = 100;
                    inputLocked = 0;
                    pianoLoaded = false;
                    sensorState = false;
                    autoPlay = false;
                    screenState = 117;
                    return;
                case 1:

                    loadSelectImages();
                    bgX = 148;
                    bgY = 70;
                    statusIcon = 100;
                    inputLocked = 0;
                    autoPlay = false;
                    songCursor = -1;
                    screenState = 119;
                    break;

            }

            return;
        } else if (isKeyPressed(1028)) {

            // musicStage only takes 0 and 1, so each key wraps to the other value.
            if (musicStage > 0) {
                musicStage--;
            } else {

                musicStage = 1;
            }
        } else if (isKeyPressed(2304)) {

            if (musicStage <= 0) {
                musicStage++;
            } else {

                musicStage = 0;
            }
        }
    }

    private void loadSelectImages() {

        int i;
        // The mode images are released here because the next screens draw only the selection
        // images.
        for (i = 0; i < modeImage.length; i++) {
            modeImage[i] = null;
        }

        // Each image is loaded only if it is null, so calling this again keeps what is already
        // held.
        if (titleBackground == null) {
            titleBackground = loadImage("pan");
        }

        if (titleGradient == null) {
            titleGradient = loadImage("songselect");
        }

        if (selRoleImage == null) {
            selRoleImage = loadImage("selRolep");
        }

        if (statsBackground == null) {
            // The mirrored copy is cut from selRoleImage, so the original must be loaded first; if
            // this block ran before the one above it, selRoleImage could still be null here.
            statsBackground = Image.createImage(selRoleImage, 0, 0, selRoleImage.getWidth(),
                    selRoleImage.getHeight(), Sprite.TRANS_MIRROR);
        }

        if (selectPointer == null) {
            selectPointer = loadImage("selpointer0");
        }

        if (battleBackground1 == null) {
            // Same order rule: selectPointer must already be loaded before its mirrored copy is
            // made.
            battleBackground1 = Image.createImage(selectPointer, 0, 0, selectPointer.getWidth(),
                    selectPointer.getHeight(), Sprite.TRANS_MIRROR);
        }

    }

    private void releaseSelectImages() {

        // The originals and their mirrors are dropped together, so the next loadSelectImages
        // rebuilds each mirror from a fresh original.
        titleBackground = null;
        titleGradient = null;

        selRoleImage = null;
        statsBackground = null;
        selectPointer = null;
        battleBackground1 = null;

    }

}
