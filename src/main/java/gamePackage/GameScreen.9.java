package gamePackage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Canvas for the in-game screen. Every draw call goes through the shared static graphics, so it
 * must be set before renderGame or drawOutlinedText runs. Drawing assumes a 240x320 area, which is
 * the full-screen clip restored between steps.
 */
public final class GameScreen extends Canvas
        implements GameInputHandler, Runnable {

    private int[] valueTable;

    /**
     * In MIDP constants this is system face, plain style, small size (0, 0, 8). drawOutlinedText
     * centres text with this font's widths.
     */
    public static Font font = Font.getFont(0, 0, 8);

    private static Graphics graphics;

    private static boolean     buttonsLocked;

    private Image[] bannerFrames;
    private Image   background;
    private Image   bombImage;
    private Image[] frameImages;
    private Image   ammoImage;
    /**
     * renderGame indexes this with chainLength, so chainLength must stay within 0..2.
     */
    private static Image[] avatarImages  = new Image[3];
    private static Image[] buttonImages2 = new Image[2];

    private Image[] explosionFrames;
    private Image[] accessoryImages;
    private Image[] cursorFrames;
    private Image[] centerImages;
    private Image[] bannerImages;
    private Image[] iconImages;

    private Image statsImage;
    private Image backBuffer;

    private Image comboImage;
    private int   hitCount;
    private int   dropCount;
    private int   chainLength;

    private int  subState;
    private int  fadeStep;
    private int  ballX;

    private int  bonusPoints2;

    private int  animFrame;
    private int[]     ammoSlots;
    private boolean[] partFlags;

    private static int   pointerX;
    private static int   lastInput;
    private int          activeSlot;
    private static int   comboCount;
    private int          score;
    private int          lives;
    private int          hintIndex;

    private int     bossHealth;
    private int     bossTarget;
    private boolean bossActive;
    private boolean pauseBlocked;

    private boolean attackActive;
    private boolean busy;
    private boolean keyConsumed;

    private boolean    leftSelected;
    private boolean    dirty;

    private Image[] bkImages;

    private int[] trackStarts;
    private int[] trackEnds;
    private int[] trackSpeeds;

    private int xStart,yStart;

    private int   pulseTick;

    private int     attackType;
    private static int[]   delayTimers;
    private int     slotAx;
    private int     slotAy;
    private int     slotBx;
    private int     slotBy;

    private byte flashPending;
    private int     flashX;
    private int     flashY;

    private int mouthOffset;
    private int noseOffset;
    private int browOffset;
    private int chinOffset;
    private int hairOffset;
    private int hatOffset;

    private static int   bonusTimer;

    private int spawnCount;

    private static int  menuCursor;
    private static int  defaultSpeed;
    private static long[] timeLimits;
    private static long currentTime;
    private static long lastTickMillis;

    private Image[] bgImages;

    private static boolean musicEnabled;
    private static Player bgmPlayer;

    /**
     * Pays out once all four quadrant flags are set: 2000, plus 6000 if ammoSlots[slot] is 6 or
     * more, else 3500 if it is 3 or more. For example, 4 ammo gives 2000 + 3500 = 5500. renderGame
     * calls this before setting the current quadrant's flag, so a completed set is seen on the
     * following call.
     */
    private void checkBonus(int slot){
        if (partFlags[0] && partFlags[1] && partFlags[2] && partFlags[3]) {

            bonusPoints2 += 2000;

            if (ammoSlots[slot] >= 6) {
                bonusPoints2 += 6000;
            } else if(ammoSlots[slot] >= 3) {
                bonusPoints2 += 3500;
            }

            // The flags are cleared before loadSelectedRole, so one full set earns the bonus only
            // once.
            for (int i = 0; i < partFlags.length; i++){
                partFlags[i] = false;
            }

            loadSelectedRole();
        }

    }

    /**
     * Lives 0..3 all give (14, 25) for both slots. Any other lives value leaves both slots at
     * their previous positions.
     */
    private void setTopLeftSlot(){

        switch (lives) {
            case 3:
                slotAx = 14;
                slotAy = 25;
                slotBx = slotAx;
                slotBy = slotAy;
                break;
            case 2:
                slotAx = 14;
                slotAy = 25;
                slotBx = slotAx;
                slotBy = slotAy;
                break;
            case 1:
                slotAx = 14;
                slotAy = 25;
                slotBx = slotAx;
                slotBy = slotAy;
                break;
            case 0:
                slotAx = 14;
                slotAy = 25;
                slotBx = slotAx;
                slotBy = slotAy;
                break;

        }
    }
    private void setTopRightSlot(){

        switch (lives) {
            case 3:
                slotAx = 152;
                slotAy = 25;
                slotBx = slotAx;
                slotBy = slotAy;
                break;
            case 2:
                slotAx = 152;
                slotAy = 25;
                slotBx = slotAx;
                slotBy = slotAy;
                break;
            case 1:
                slotAx = 152;
                slotAy = 25;
                slotBx = slotAx;
                slotBy = slotAy;
                break;
            case 0:
                slotAx = 152;
                slotAy = 25;
                slotBx = slotAx;
                slotBy = slotAy;
                break;

        }
    }
    private void setBottomLeftSlot(){

        switch (lives) {
            case 3:
                slotAx = 14;
                slotAy = 183;
                slotBx = slotAx;
                slotBy = slotAy;
                break;
            case 2:
                slotAx = 14;
                slotAy = 183;
                slotBx = slotAx;
                slotBy = slotAy;
                break;
            case 1:
                slotAx = 14;
                slotAy = 183;
                slotBx = slotAx;
                slotBy = slotAy;
                break;
            case 0:
                slotAx = 14;
                slotAy = 183;
                slotBx = slotAx;
                slotBy = slotAy;
                break;

        }
    }
    private void setBottomRightSlot(){

        switch (lives) {
            case 3:
                slotAx = 152;
                slotAy = 183;
                slotBx = slotAx;
                slotBy = slotAy;
                break;
            case 2:
                slotAx = 152;
                slotAy = 183;
                slotBx = slotAx;
                slotBy = slotAy;
                break;
            case 1:
                slotAx = 152;
                slotAy = 183;
                slotBx = slotAx;
                slotBy = slotAy;
                break;
            case 0:
                slotAx = 152;
                slotAy = 183;
                slotBx = slotAx;
                slotBy = slotAy;
                break;

        }
    }
    private void drawAtOrigin(Image img){
        drawImageSafe(img, 2, 3, Graphics.TOP | Graphics.LEFT);
    }
    private void drawAtSecondSlot(Image img){
        drawImageSafe(img, slotBx, slotBy, Graphics.TOP | Graphics.LEFT);
    }
    private void drawAtFirstSlot(Image img) {
        drawImageSafe(img, slotAx, slotAy, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Runs only while keyConsumed is set. pulseTick 0-2 and 6-8 show frame 0, and 3-5 and 9-12
     * show frame 1. At 13 the animation stops and keyConsumed is cleared. The increment after the
     * reset leaves pulseTick at 1, so the next animation starts one tick in.
     */
    private void drawBossAnimation(int x, int y){
        if (!keyConsumed) return;

        if (pulseTick < 3) {
            drawImageSafe(bannerFrames[0], x + 30, y + 40, Graphics.TOP | Graphics.LEFT);
        } else if(pulseTick >= 3 && pulseTick < 6) {
            drawImageSafe(bannerFrames[1], x + 30, y + 40, Graphics.TOP | Graphics.LEFT);
        } else if (pulseTick >= 6 && pulseTick < 9) {
            drawImageSafe(bannerFrames[0], x + 30, y + 40, Graphics.TOP | Graphics.LEFT);
        } else if (pulseTick >= 6 && pulseTick < 13) {
            drawImageSafe(bannerFrames[1], x + 30, y + 40, Graphics.TOP | Graphics.LEFT);
        } else if(pulseTick >= 13){
            pulseTick = 0;
            keyConsumed = false;
        }
        pulseTick++;
    }

    /**
     * Per-frame input and drawing. Because of the else-if chain, only the first matching quadrant
     * is handled in a frame. Keys 2, 8, 128 and 512 map to attackType 1, 3, 7 and 9. Pointer
     * bounds are exclusive, so x = 82, 133, 134, 180 and 181 match no quadrant.
     */
    private void renderGame() {
        // each quadrant is hit by its key or by a pointer press inside its area
        if      ((isKeyPressed(2) || (pointerX > 26 && pointerX < 82 && lastInput > 3 && lastInput < 64))){
            // Clearing both pointer values consumes the press, so it is not handled again next
            // frame.
            lastInput = 0;
            pointerX = 0;
            attackType = 1;
            keyConsumed = true;

            if(bossActive){
                // A hit only damages the boss when it lands on the quadrant in bossTarget.
                if(attackType == bossTarget) {
                    bossHealth--;
                    // bossActive is cleared further down this same frame once health is 0, so
                    // these 300 points are added once per boss.
                    if(bossHealth <= 0){
                        score += 300;
                        System.out.println("BOSS死了");
                    }
                }
            }

        } else if((isKeyPressed(8) || (pointerX > 82 && pointerX < 133 && lastInput > 3 && lastInput < 71))){
            lastInput = 0;
            pointerX = 0;
            attackType = 3;

            keyConsumed = true;
            if(bossActive) {
                if(attackType == bossTarget) {
                    bossHealth--;
                    if(bossHealth <= 0){
                        score += 300;
                        System.out.println("BOSS死了");
                    }
                }
            }

        } else if((isKeyPressed(128) || (pointerX > 134 && pointerX < 179 && lastInput > 3 && lastInput < 71))) {
            lastInput = 0;
            pointerX = 0;
            attackType = 7;
            keyConsumed = true;

            if(bossActive) {
                if(attackType == bossTarget) {
                    bossHealth--;
                    if(bossHealth <= 0){
                        score += 300;
                        System.out.println("BOSS死了");
                    }
                }
            }

        } else if(isKeyPressed(512) || (pointerX > 181 && pointerX < 237 && lastInput > 3 && lastInput < 77)) {
            lastInput = 0;
            pointerX = 0;
            attackType = 9;
            keyConsumed = true;

            if(bossActive) {
                if(attackType == bossTarget) {
                    bossHealth--;
                    if(bossHealth <= 0){
                        score += 300;
                        System.out.println("BOSS死了");
                    }
                }
            }

        }
            // Clear to black and restore the full-screen clip before the background quadrants.
            fillScreen(0);
            graphics.setClip(0,   0, 240, 320);

            Image[] bkImages = this.bkImages;

            // bkImages 0..3 are top-left, top-right, bottom-left and bottom-right. trackStarts[0]
            // and [2] are the x values, and trackStarts[1] and [3] are the y values.
            int slot1 = 3;
            int slot2 = 2;
            int slot3 = 1;
            int slot4 = 0;

            graphics.drawImage(bkImages[slot4],  trackStarts[0], trackStarts[1], Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(bkImages[slot3],  trackStarts[2], trackStarts[1], Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(bkImages[slot2],  trackStarts[0], trackStarts[3], Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(bkImages[slot1],  trackStarts[2], trackStarts[3], Graphics.LEFT | Graphics.TOP);

            graphics.drawImage(buttonImages2[0],0, 0, Graphics.TOP|Graphics.LEFT);

            graphics.drawImage(avatarImages[chainLength],2, 6, Graphics.TOP|Graphics.LEFT);

            if(bossActive) {
                // Overlays the top-left 100x115 region of comboImage on the quadrant the boss
                // wants hit.
                switch (bossTarget) {
                    case 1:
                        drawImageClipped(comboImage,
                                trackStarts[0], trackStarts[1],
                                100, 115, 0, 0);
                        break;
                    case 3:
                        drawImageClipped(comboImage,
                                trackStarts[2], trackStarts[1],
                                100, 115, 0, 0);
                        break;
                    case 7:
                        drawImageClipped(comboImage,
                                trackStarts[0], trackStarts[3],
                                100, 115, 0, 0);
                        break;
                    case 9:
                        drawImageClipped(comboImage,
                                trackStarts[2], trackStarts[3],
                                100, 115, 0, 0);
                        break;
                }

                // Either condition ends the boss. Only the ballX case lowers defaultSpeed by 20;
                // defeating the boss does not.
                if(ballX > 10 || bossHealth == 0){
                    bossActive = false;
                    if(ballX > 10) {
                        defaultSpeed -= 20;
                    }
                }
            }

            // attackType keeps its value across frames, so the last quadrant hit stays drawn. Its
            // banner animates only while keyConsumed is set.
            switch (attackType) {
                case 1:
                    drawBossAnimation(trackStarts[0], trackStarts[1]);

                    xStart = trackEnds[0];
                    yStart = trackSpeeds[0];
                    // hintIndex 0 and 2 share bgImages[0], and 1 uses bgImages[1]. Any other value
                    // draws nothing and leaves the slot positions unchanged.
                    if (hintIndex == 0 || hintIndex == 2) {
                        graphics.setClip(xStart, yStart, bgImages[0].getWidth(), bgImages[0].getHeight());
                        graphics.drawImage(bgImages[0], xStart, yStart, Graphics.TOP | Graphics.LEFT);

                        setTopLeftSlot();
                    } else if (hintIndex == 1) {
                        graphics.setClip(xStart, yStart, bgImages[1].getWidth(), bgImages[1].getHeight());
                        graphics.drawImage(bgImages[1], xStart, yStart, Graphics.TOP | Graphics.LEFT);

                        setTopLeftSlot();
                    }
                    break;
                case 3:
                    drawBossAnimation(trackStarts[2], trackStarts[1]);

                    xStart = trackEnds[1];
                    yStart = trackSpeeds[0];
                    if (hintIndex == 0 || hintIndex == 2) {
                        graphics.setClip(xStart, yStart, bgImages[0].getWidth(), bgImages[0].getHeight());
                        graphics.drawImage(bgImages[0], xStart, yStart, Graphics.TOP | Graphics.LEFT);

                        setTopRightSlot();
                    } else if (hintIndex == 1) {
                        graphics.setClip(xStart, yStart, bgImages[1].getWidth(), bgImages[1].getHeight());
                        graphics.drawImage(bgImages[1], xStart, yStart, Graphics.TOP | Graphics.LEFT);

                        setTopRightSlot();
                    }
                    break;
                case 7:
                    drawBossAnimation(trackStarts[0], trackStarts[3]);

                    xStart = trackEnds[0];
                    yStart = trackSpeeds[1];
                    if (hintIndex == 0 || hintIndex == 2) {
                        graphics.setClip(xStart, yStart, bgImages[0].getWidth(), bgImages[0].getHeight());
                        graphics.drawImage(bgImages[0], xStart, yStart, Graphics.TOP | Graphics.LEFT);

                        setBottomLeftSlot();
                    } else if (hintIndex == 1) {
                        graphics.setClip(xStart, yStart, bgImages[1].getWidth(), bgImages[1].getHeight());
                        graphics.drawImage(bgImages[1], xStart, yStart, Graphics.TOP | Graphics.LEFT);

                        setBottomLeftSlot();
                    }
                    break;
                case 9:
                    drawBossAnimation(trackStarts[2], trackStarts[3]);

                    xStart = trackEnds[1];
                    yStart = trackSpeeds[1];

                    if (hintIndex == 0 || hintIndex == 2) {
                        graphics.setClip(xStart, yStart, bgImages[0].getWidth(), bgImages[0].getHeight());
                        graphics.drawImage(bgImages[0], xStart, yStart, Graphics.TOP | Graphics.LEFT);

                        setBottomRightSlot();
                    } else if (hintIndex == 1) {
                        graphics.setClip(xStart, yStart, bgImages[1].getWidth(), bgImages[1].getHeight());
                        graphics.drawImage(bgImages[1], xStart, yStart, Graphics.TOP | Graphics.LEFT);

                        setBottomRightSlot();
                    }
                    break;
            }

            // Undo the per-image clip before the full-width banners.
            graphics.setClip(0, 0 , 240, 320);

            // Above 50 the first image is drawn. Above 80 the second is drawn over it at the same
            // spot.
            if(hintIndex == 0 || hintIndex == 2) {
                if(comboCount > 50){
                    graphics.drawImage(bannerImages[0],
                            0, 37,
                            Graphics.TOP | Graphics.LEFT);
                }
                if(comboCount > 80) {
                    graphics.drawImage(bannerImages[1],0, 37,Graphics.TOP | Graphics.LEFT);
                }
            }

            else  if(hintIndex == 1) {
                if(comboCount > 50){
                    graphics.drawImage(iconImages[0], 0, 37,
                            Graphics.TOP | Graphics.LEFT);
                }
                if(comboCount > 80) {
                    graphics.drawImage(iconImages[1],0, 37,Graphics.TOP | Graphics.LEFT);
                }
            }


            // Each activeSlot shows a different window of bombImage through the clip, with the
            // image always placed at (0, 38). Slot 0 is left, 1 top, 3 right and 2 bottom.
            // flashPending is a one-shot overlay, cleared after a single draw.
            if(activeSlot == 0) {
                flashX = 118;
                flashY = 278;

                graphics.setClip(0, 166, 83, 40);
                graphics.drawImage(bombImage, 0, 38, Graphics.TOP | Graphics.LEFT);

                if (flashPending == 1) {
                    graphics.setClip(52, 138, background.getWidth(), background.getHeight());
                    graphics.drawImage(background, 52, 138, Graphics.TOP | Graphics.LEFT);
                    flashPending = 0;
                }
            }
            else if(activeSlot == 1){
                flashX = 160;
                flashY = 238;

                graphics.setClip(100, 36, 40, 109);
                graphics.drawImage(bombImage, 0, 38, Graphics.TOP | Graphics.LEFT);

                if (flashPending == 1) {
                    graphics.setClip(78, 113, background.getWidth(), background.getHeight());
                    graphics.drawImage(background, 78, 113, Graphics.TOP | Graphics.LEFT);
                    flashPending = 0;
                }
            }
            else if(activeSlot == 3){
                flashX = 202;
                flashY = 278;

                graphics.setClip(159, 166, 81, 40);
                graphics.drawImage(bombImage, 0, 38, Graphics.TOP | Graphics.LEFT);

                if (flashPending == 1) {
                    graphics.setClip(104, 139, background.getWidth(),background.getHeight());
                    graphics.drawImage(background, 104, 139, Graphics.TOP | Graphics.LEFT);
                    flashPending = 0;
                }
            }
            else if(activeSlot == 2){
                flashX = 160;
                flashY = 316;

                graphics.setClip(100, 212, 40, 108);
                graphics.drawImage(bombImage, 0, 38, Graphics.TOP | Graphics.LEFT);

                if (flashPending == 1) {
                    graphics.setClip(78, 162, background.getWidth(), background.getHeight()) ;
                    graphics.drawImage(background, 78, 162, Graphics.TOP | Graphics.LEFT);
                    flashPending = 0;
                }
            }

            graphics.setClip(0, 0 , 240, 320);

            // lives selects frame indexes 0->2/3, 1->0/1, 2->5/6 and 3->4/7. The three arrays
            // therefore need at least 8 entries. dirty picks the explosion frame, and leftSelected
            // picks the cursor and accessory frames.
            if(lives == 0) {
                if (dirty) {
                    drawAtFirstSlot(explosionFrames[2]);
                } else {
                    drawAtFirstSlot(explosionFrames[3]);
                }

                if(leftSelected) {
                    drawAtOrigin(cursorFrames[2]);
                    drawAtSecondSlot(accessoryImages[2]);
                } else {
                    drawAtOrigin(cursorFrames[3]);
                    drawAtSecondSlot(accessoryImages[3]);
                }
            }
            else if(lives == 1) {
                if (dirty) {
                    drawAtFirstSlot(explosionFrames[0]);
                } else {
                    drawAtFirstSlot(explosionFrames[1]);
                }

                if(leftSelected) {
                    drawAtOrigin(cursorFrames[0]);
                    drawAtSecondSlot(accessoryImages[0]);
                } else {
                    drawAtOrigin(cursorFrames[1]);
                    drawAtSecondSlot(accessoryImages[1]);
                }
            }
            else if(lives == 2){
                if (dirty) {
                    drawAtFirstSlot(explosionFrames[5]);
                } else {
                    drawAtFirstSlot(explosionFrames[6]);
                }

                if(leftSelected) {
                    drawAtOrigin(cursorFrames[5]);
                    drawAtSecondSlot(accessoryImages[5]);
                } else {
                    drawAtOrigin(cursorFrames[6]);
                    drawAtSecondSlot(accessoryImages[6]);
                }
            }
            else if(lives == 3){
                if (dirty) {
                    drawAtFirstSlot(explosionFrames[4]);
                } else {
                    drawAtFirstSlot(explosionFrames[7]);
                }

                if(leftSelected) {
                    drawAtOrigin(cursorFrames[4]);
                    drawAtSecondSlot(accessoryImages[4]);
                } else {
                    drawAtOrigin(cursorFrames[7]);
                    drawAtSecondSlot(accessoryImages[7]);
                }
            }


            // bgmPlayer must be non-null here because its state is read every frame. pauseBlocked
            // follows this condition each frame. hitCount climbs by 5 to 600, which takes 120
            // frames, then wraps to 0 on the next.
            if(attackActive && dropCount < 4 && bgmPlayer.getState() == Player.PREFETCHED && !busy){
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

            // Centred horizontally with a 1 px shift. For example, a 100 px image lands at (240 -
            // 100) / 2 + 1 = 71.
            graphics.drawImage(centerImages[0],(240 - centerImages[0].getWidth())/2  + 1, 136, Graphics.TOP | Graphics.LEFT);

            if(!musicEnabled){
                if((timeLimits[menuCursor] - 106L * (currentTime - lastTickMillis)) / timeLimits[menuCursor] == 106L){
                    bonusTimer = 0;
                }
            }

            int p5 = 2;
            int p8  = 10;
            int p4 = 10;
            int digitY = 250;
            int centerX = 177;
            int shownValue = 0;

            // Capped so the value fits the eight digits split out below.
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
            // The digit run is centred on x = 177 at 10 px per digit. For example, 3 digits start
            // at 177 - 15 = 162.
            int digitStartX = 177 - digitCount * 10 / 2;
            for (int d = 0; d < digitCount; d++) {
                graphics.setClip(digitStartX + d * 10, 250, 10, 10);
            }

        // frameImages[0] is drawn at four positions, each clipped to the image's own size so
        // neighbours are not overdrawn.
        graphics.setClip(0, mouthOffset, frameImages[0].getWidth(),frameImages[0].getHeight());
        drawImageSafe(frameImages[0], 0, mouthOffset, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(noseOffset, browOffset, frameImages[0].getWidth(),frameImages[0].getHeight());
        drawImageSafe(frameImages[0], noseOffset, browOffset, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, chinOffset, frameImages[0].getWidth(),frameImages[0].getHeight());
        drawImageSafe(frameImages[0],0,chinOffset,Graphics.TOP | Graphics.LEFT);
        graphics.setClip(hairOffset, hatOffset, frameImages[0].getWidth(),frameImages[0].getHeight());
        drawImageSafe(frameImages[0], hairOffset, hatOffset, Graphics.TOP | Graphics.LEFT);


        if(attackType != 1 || attackType != 3 || attackType != 7 || attackType != 9){

            // Ammo icons are spaced 13 px apart and use only the left half of ammoImage.
            for(int l1 = 0; l1 < ammoSlots[0]; l1++) {
                drawImageClipped(ammoImage,6 + l1 * 13,mouthOffset + 1,ammoImage.getWidth()/2,ammoImage.getHeight(),0,0);
            }
            for(int l2 = 0; l2 < ammoSlots[1]; l2++) {
                drawImageClipped(ammoImage,noseOffset + 6 + l2 * 13,browOffset + 1,ammoImage.getWidth()/2,ammoImage.getHeight(),0,0);
            }
            for(int l3 = 0; l3 < ammoSlots[2]; l3++) {
                drawImageClipped(ammoImage,6 + l3 * 13,chinOffset + 1,ammoImage.getWidth()/2,ammoImage.getHeight(),0,0);
            }
            for(int l4 = 0; l4 < ammoSlots[3]; l4++) {
                drawImageClipped(ammoImage,hairOffset + 6 + l4 * 13,hatOffset + 1,ammoImage.getWidth()/2,ammoImage.getHeight(),0,0);
            }
        }

        // The animated icons shift the source x by animFrame * 12. animFrame cycles 0, 1, 2, so
        // the offsets are 0, 12 and 24.
        switch(attackType){
            case 1:
                checkBonus(0);
                for(int l1 = 0; l1 < ammoSlots[0]; l1++) {
                    drawImageClipped(ammoImage,6 + l1 * 13,mouthOffset + 1,ammoImage.getWidth()/2,ammoImage.getHeight(),animFrame * 12,0);
                }
                if(animFrame < 2){
                    animFrame++;
                } else {
                    animFrame = 0;
                }
                // Set after checkBonus, so this quadrant counts toward the set on the next check.
                partFlags[0] = true;
                break;
            case 3:
                checkBonus(1);
                for(int l2 = 0; l2 < ammoSlots[1]; l2++) {
                    drawImageClipped(ammoImage,noseOffset + 6 + l2 * 13,browOffset + 1,ammoImage.getWidth()/2,ammoImage.getHeight(),animFrame * 12,0);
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
                for(int l3 = 0; l3 < ammoSlots[2]; l3++) {
                    drawImageClipped(ammoImage,6 + l3 * 13,chinOffset + 1,ammoImage.getWidth()/2,ammoImage.getHeight(),animFrame * 12,0);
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
                for(int  l4 = 0; l4 < ammoSlots[3]; l4++) {
                    drawImageClipped(ammoImage,hairOffset + 6 + l4 * 13,hatOffset + 1,ammoImage.getWidth()/2,ammoImage.getHeight(),animFrame * 12,0);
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
        // Each of the four 37x37 centre cells shows centerImages[2] at 400 or below, with
        // centerImages[1] drawn over it at 200 or below. Above 400 the cell shows neither. Cell
        // order is left, top, bottom, right.
        if (delayTimers[0] <= 400) {
            graphics.drawImage(centerImages[2],77, 161,Graphics.TOP | Graphics.LEFT);
        }
        if (delayTimers[0] <= 200) {
            graphics.drawImage(centerImages[1],77, 161,Graphics.TOP | Graphics.LEFT);
        }

        graphics.setClip(103 ,137, 37, 37);


        if (delayTimers[1] <= 400) {
            graphics.drawImage(centerImages[2],103, 137,Graphics.TOP | Graphics.LEFT);
        }
        if (delayTimers[1] <= 200) {
            graphics.drawImage(centerImages[1],103, 137,Graphics.TOP | Graphics.LEFT);
        }

        graphics.setClip(103 ,185, 37, 37);
        if (delayTimers[2] <= 400) {
            graphics.drawImage(centerImages[2],103, 185,Graphics.TOP | Graphics.LEFT);
        }
        if (delayTimers[2] <= 200) {
            graphics.drawImage(centerImages[1],103, 185,Graphics.TOP | Graphics.LEFT);
        }

        graphics.setClip( 129 , 161, 37, 37);
        if (delayTimers[3] <= 400) {
            graphics.drawImage(centerImages[2], 129 , 161,Graphics.TOP | Graphics.LEFT);
        }
        if (delayTimers[3] <= 200) {
            graphics.drawImage(centerImages[1], 129 , 161,Graphics.TOP | Graphics.LEFT);
        }

    }



        /**
         * x == -1 centres the text on the 240 px width. For example, a 60 px string gets x = 90. A
         * negative outlineColor skips the outline. The clip is reset to full screen first.
         */
        private static void drawOutlinedText(String text, int x, int y, int fgColor, int outlineColor) {
            if (x == -1) x = (240  - font.stringWidth(text)) / 2;

            graphics.setFont(font);
            graphics.setClip(0, 0, 240, 320);

            if (outlineColor >= 0) {
                // The four 1 px offset copies form the outline. The foreground is drawn last so it
                // sits on top.
                graphics.setColor(outlineColor);
                graphics.drawString(text, x + 1, y,     Graphics.TOP | Graphics.LEFT);
                graphics.drawString(text, x - 1, y,     Graphics.TOP | Graphics.LEFT);
                graphics.drawString(text, x,     y + 1, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(text, x,     y - 1, Graphics.TOP | Graphics.LEFT);
            }

            graphics.setColor(fgColor);
            graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        }

}
