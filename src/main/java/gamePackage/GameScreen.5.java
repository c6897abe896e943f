package gamePackage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements GameInputHandler, Runnable {
   private int[] valueTable;
   private int[] indexTable;
   private int[] stepTable;
   private boolean easyMode;
   public static Font font = Font.getFont(0, 0, 8);
   private static Graphics graphics;
   private static boolean globalFlag;
   private Image[] iconImages;
   private boolean attacking;
   private Image[] spriteImages;
   private Image[] effectImages;
   private Image background2;
   private Image[] buttonImages;
   private Image[] panelImages;
   private static Image attackProImage;
   private static Image[] hudImages = new Image[3];
   private static Image[] cursorImages = new Image[2];
   private static Image splashImage;
   private Image splashImage2;
   private Image slotFrame;
   private Image arrowImage;
   private Image[] stageImages;
   private static boolean bonusActive = false;
   private static int stageIndex;
   private byte[] byteLevels;
   private Image[] introFrames;
   private Image lanternImage;
   private Image pdxImage;
   private Image[] playerImages;
   private Image[] headImages;
   private static Image selRoleImage;
   private static Image bagImage;
   private static Image selectPointer;
   private Image dagImage;
   private Image bannerImage;
   private Image[] titleImages;
   private static int screenState;
   private boolean autoMode;
   private int subState;
   private static int streak;
   private static int attackCountA;
   private static int killCount;
   private static int attackCountB;
   private static int coinCount;
   private int roundValue;
   private int[] actions;
   private int score;
   private int attackCooldown;
   private int combo;
   private int lanternStep;
   private int lanternX;
   private int lanternY;
   private int speed1;
   private int lanternY2;
   private int introStep;
   private int playerY;
   private int targetX;
   private String[] menuLabels;
   private int menuCursor;
   private boolean isWarriorClass;
   private boolean isMageClass;
   private boolean isArcherClass;
   private int saveSlot;
   private int selectedSlot;
   private int hintIndex;
   private static boolean bonusMode;
   private byte[] unlockFlags2;
   private int animationTick;
   private static int powerLevel;
   private static int bonusC;
   private int pendingEvents;
   private int activeIndex;
   private boolean gameStarted;
   private static int maxDelay;
   private static int[] delayTimers;
   private static int energy;
   private int attackType;
   private int flashX;
   private int flashY;
   private int[] ammoSlots;

   /**
    * Ends a streak on a miss. It counts it in killCount, applies 50 damage in easy mode or 250
    * otherwise, drains energy and resets the action slots.
    */
   private void resetTurn() {
      this.attacking = false;
      this.pendingEvents = 5;
      streak = 0;
      killCount++;
      if(this.byteLevels[stageIndex] == 0) {
         if(this.easyMode) {
            this.applyDamage(50);
         } else {
            this.applyDamage(250);
         }

         // Negative timers are raised to zero. Positive ones keep their value.
         for(int i = 0; i < delayTimers.length; ++i) {
            if(delayTimers[i] < 0) {
               delayTimers[i] = 0;
            }
         }

         for(int i = 0; i < 4; ++i) {
            if(this.ammoSlots[i] <= 0) {
               this.ammoSlots[i] = 0;
            }
         }
      } else {
         if(this.easyMode) {
            this.applyDamage(50);
         } else {
            this.applyDamage(250);
         }

         for(int i = 0; i < delayTimers.length; ++i) {
            if(delayTimers[i] < 0) {
               delayTimers[i] = 0;
            }
         }

         for(int i = 0; i < 4; ++i) {
            if(this.ammoSlots[i] <= 0) {
               this.ammoSlots[i] = 0;
            }
         }
      }

      // Floors at zero, so energy 7 becomes 0 rather than -3.
      energy -= 10;
      if(energy < 0) {
         energy = 0;
      }

      // After this loop slots 0 to 2 hold -1 and slot 3 holds 3.
      for(int i = 0; i < 4; ++i) {
         if(i == 3) {
            this.actions[i] = 3;
         } else {
            this.actions[i] = -1;
         }
      }

      this.activeIndex = 6;
      bonusActive = false;
   }

   /**
    * One hit from slot source. attackType 1, 3, 7 and 9 feed ammo slots and delay timers 0 to 3 in
    * that order. Any other type skips both and still scores.
    */
   private void attack(int stepAction, int source) {
      this.attacking = true;
      switch(this.attackType) {
      case 1:
         // streak is tested before it is incremented further down, so the bonus ammo lands on the
         // hit after every tenth in a row. Ammo never rises above 7.
         if(streak % 10 == 0 && streak != 0 && this.ammoSlots[0] < 7) {
            ++this.ammoSlots[0];
         }

         // Additive operators bind tighter than shift, so this adds 5 + (powerLevel - 1) * 2. For
         // example, powerLevel 3 adds 9, and the result is then capped at maxDelay.
         delayTimers[0] += 5 + (powerLevel - 1 << 1);
         if(delayTimers[0] > maxDelay) {
            delayTimers[0] = maxDelay;
         }
         break;
      case 3:
         if(streak % 10 == 0 && streak != 0 && this.ammoSlots[1] < 7) {
            ++this.ammoSlots[1];
         }

         delayTimers[1] += 5 + (powerLevel - 1 << 1);
         if(delayTimers[1] > maxDelay) {
            delayTimers[1] = maxDelay;
         }
         break;
      case 7:
         if(streak % 10 == 0 && streak != 0 && this.ammoSlots[2] < 7) {
            ++this.ammoSlots[2];
         }

         delayTimers[2] += 5 + (powerLevel - 1 << 1);
         if(delayTimers[2] > maxDelay) {
            delayTimers[2] = maxDelay;
         }
         break;
      case 9:
         if(streak % 10 == 0 && streak != 0 && this.ammoSlots[3] < 7) {
            ++this.ammoSlots[3];
         }

         delayTimers[3] += 5 + (powerLevel - 1 << 1);
         if(delayTimers[3] > maxDelay) {
            delayTimers[3] = maxDelay;
         }
         break;
      default:
         break;
      }

      for(int i = 0; i < 4; ++i) {
         if(this.ammoSlots[i] > 7) {
            this.ammoSlots[0] = 7;
         }
      }

      // The gain equals bonusC, so bonusC 3 adds 3 up to the cap of 50. Only the upper bound is
      // enforced here.
      energy += 1 + (bonusC - 1);
      if(energy > 50) {
         energy = 50;
      }

      // coinCount only ever grows, and it keeps the longest streak reached.
      if(++streak > coinCount) {
         coinCount = streak;
      }

      this.pendingEvents = 5;
      if(stepAction == 0) {
         ++attackCountA;
      } else {
         ++attackCountB;
      }

      // stepAction 0, 1 and 2 map to activeIndex 0, 2 and 4. Other values leave activeIndex as it
      // was, though they still count in attackCountB.
      switch(stepAction) {
      case 0:
         this.activeIndex = 0;
         break;
      case 1:
         this.activeIndex = 2;
         break;
      case 2:
         this.activeIndex = 4;
      }

      // With flag 0 the source slot is the only one holding an action and the other three are
      // cleared to -1. Any other flag value keeps the other slots. source must be 0 to 3.
      if(this.unlockFlags2[6] == 0) {
         for(int i = 0; i < 4; ++i) {
            if(i == source) {
               this.actions[source] = stepAction;
            } else {
               this.actions[i] = -1;
            }
         }
      } else {
         this.actions[source] = stepAction;
      }

      boolean perfectHit = stepAction == 0;

      // Scoring gives 80 for stepAction 0 or flag value 1, and 60 otherwise. A flag value of 2
      // therefore keeps the other slots above but still scores 60.
      if(perfectHit) {
         this.score += 80;
      } else if(this.unlockFlags2[6] == 1) {
         this.score += 80;
      } else {
         this.score += 60;
      }

   }

   /**
    * Returns true once every n1 calls and resets the counter. For n1 = 3 the results run false,
    * false, true. With n1 of 1 or less every call returns true. The counter does not advance while
    * screenState is 9.
    */
   private boolean checkInterval(int n1) {
      if(screenState == 9) {
         return false;
      } else {
         ++this.attackCooldown;
         if(this.attackCooldown >= n1) {
            this.attackCooldown = 0;
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * attackProImage is a strip of three equal frames. The clip shows one third, and shifting the
    * image left by k thirds exposes frame k. Over four calls combo runs 1 to 4, showing frames 0,
    * 1, 1, 2, and then wraps to 0.
    */
   private void animateFlash() {
      ++this.combo;
      if(this.combo < 2) {
         setClipRegion(this.flashX, this.flashY, attackProImage.getWidth() / 3, attackProImage.getHeight());
         graphics.drawImage(attackProImage, this.flashX, this.flashY, Graphics.TOP | Graphics.LEFT);
      } else if(this.combo >= 2 && this.combo < 4) {
         setClipRegion(this.flashX, this.flashY, attackProImage.getWidth() / 3, attackProImage.getHeight());
         graphics.drawImage(attackProImage, this.flashX - attackProImage.getWidth() / 3, this.flashY, Graphics.TOP | Graphics.LEFT);
      } else {
         setClipRegion(this.flashX, this.flashY, attackProImage.getWidth() / 3, attackProImage.getHeight());
         graphics.drawImage(attackProImage, this.flashX - (attackProImage.getWidth() / 3 << 1), this.flashY, Graphics.TOP | Graphics.LEFT);
         this.combo = 0;
      }

   }

   /**
    * The clip is widened to the full 240x320 area first, so an earlier narrow clip cannot limit
    * the fill.
    */
   private static void fillScreen(int fillColor) {
      setClipRegion(0, 0, 240, 320);
      graphics.setColor(fillColor);
      graphics.fillRect(0, 0, 240, 320);
   }

   /**
    * setClip replaces the current clip rather than intersecting with it.
    */
   private static final void setClipRegion(int x, int y, int width, int height) {
      graphics.setClip(x, y, width, height);
   }

   /**
    * Each intro frame from 8 to 14 stays up for 6 ticks. Frame 14 is held from tick 36 to 53 while
    * the bars animate. Tick 54 moves to state 120 and drops the intro images.
    */
   private void playIntro() {
      fillScreen(0);
      if(this.introStep < 6) {
         // Frames are centred vertically, so an image 200 high is drawn at y 60.
         graphics.drawImage(this.introFrames[8], 0, (320 - this.introFrames[8].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      } else if(this.introStep >= 6 && this.introStep < 12) {
         graphics.drawImage(this.introFrames[9], 0, (320 - this.introFrames[9].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      } else if(this.introStep >= 12 && this.introStep < 18) {
         graphics.drawImage(this.introFrames[10], 0, (320 - this.introFrames[10].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      } else if(this.introStep >= 18 && this.introStep < 24) {
         graphics.drawImage(this.introFrames[11], 0, (320 - this.introFrames[11].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      } else if(this.introStep >= 24 && this.introStep < 30) {
         graphics.drawImage(this.introFrames[12], 0, (320 - this.introFrames[12].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      } else if(this.introStep >= 30 && this.introStep < 36) {
         graphics.drawImage(this.introFrames[13], 0, (320 - this.introFrames[13].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      } else if(this.introStep >= 36 && this.introStep < 42) {
         graphics.drawImage(this.introFrames[14], 0, (320 - this.introFrames[14].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      } else if(this.introStep >= 42 && this.introStep < 54) {
         graphics.drawImage(this.introFrames[14], 0, (320 - this.introFrames[14].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
         // white bars closing in from the top and bottom
         graphics.setColor(16777215);
         // Each fill covers a full 132-row band, and the clip decides how much of it shows. The
         // top band is visible from playerY down to row 132, and the bottom band from row 189 for
         // targetX rows. Both move 12 per tick and are clamped on the tick after they pass their
         // limit.
         graphics.setClip(0, this.playerY, 240, 132);
         graphics.fillRect(0, 0, 240, 132);
         graphics.setClip(0, 189, 240, this.targetX);
         graphics.fillRect(0, 189, 240, 132);
         if(this.playerY > 0) {
            this.playerY -= 12;
         } else {
            this.playerY = 0;
         }

         if(this.targetX < 132) {
            this.targetX += 12;
         } else {
            this.targetX = 132;
         }
      } else if(this.introStep == 54) {
         screenState = 120;
         this.introStep = 0;

         for(int i = 0; i < this.introFrames.length; ++i) {
            this.introFrames[i] = null;
         }

         this.lanternImage = null;
      }

      // This also runs after the reset above, so introStep is left at 1.
      ++this.introStep;
   }

   /**
    * The lantern image is loaded on first use, since playIntro drops it. Two 2x2 groups are drawn:
    * one from lanternX spaced 150 by 100, and one from speed1 spaced 200 by 170.
    */
   private void drawLanterns() {
      if(this.lanternImage == null) {
         this.lanternImage = loadImage("deng");
      }

      for(int col = 0; col < 2; ++col) {
         for(int row = 0; row < 2; ++row) {
            graphics.setClip(this.lanternX + col * 150, this.lanternY + row * 100, this.lanternImage.getWidth() / 3, this.lanternImage.getHeight());
            // Frames are offset 49 px per step while the clip is a third of the image width. The
            // two match when the image is 147 px wide.
            drawImageSafe(this.lanternImage, this.lanternX - 49 * this.lanternStep + col * 150, this.lanternY + row * 100, Graphics.TOP | Graphics.LEFT);
         }
      }

      for(int col = 0; col < 2; ++col) {
         for(int row = 0; row < 2; ++row) {
            graphics.setClip(this.speed1 + col * 200, this.lanternY2 + row * 170, this.lanternImage.getWidth() / 3, this.lanternImage.getHeight());
            drawImageSafe(this.lanternImage, this.speed1 - 49 * this.lanternStep + col * 200, this.lanternY2 + row * 170, Graphics.TOP | Graphics.LEFT);
         }
      }

      // lanternStep cycles 0, 1, 2, 3.
      if(this.lanternStep < 3) {
         ++this.lanternStep;
      } else {
         this.lanternStep = 0;
      }
   }

   /**
    * Four entries 40 px apart start at y 80. Only one key is acted on per call, and the early
    * returns keep a cursor move from also confirming in the same frame.
    */
   private void updateMainMenu() {
      for(int index1 = 0; index1 < this.iconImages.length; ++index1) {
         this.iconImages[index1] = null;
      }

      graphics.drawImage(this.background2, 0, 0, Graphics.TOP | Graphics.LEFT);
      ++this.animationTick;
      if(this.animationTick < 6) {
         drawImageSafe(this.dagImage, (240 - this.dagImage.getWidth()) / 2, 235, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(this.bannerImage, (240 - this.dagImage.getWidth()) / 2, 55, Graphics.TOP | Graphics.LEFT);
      } else if(this.animationTick >= 6 && this.animationTick < 12) {
         drawImageSafe(this.dagImage, (240 - this.dagImage.getWidth()) / 2, 235, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(this.bannerImage, (240 - this.dagImage.getWidth()) / 2, 55, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(this.dagImage, (240 - this.dagImage.getWidth()) / 2, 235, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(this.bannerImage, (240 - this.dagImage.getWidth()) / 2, 55, Graphics.TOP | Graphics.LEFT);
      } else if(this.animationTick >= 12) {
         this.animationTick = 0;
         drawImageSafe(this.dagImage, (240 - this.dagImage.getWidth()) / 2, 235, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(this.bannerImage, (240 - this.dagImage.getWidth()) / 2, 55, Graphics.TOP | Graphics.LEFT);
      }

      drawKeyLeftIcon();
      drawKeyRightIcon();
      setClipRegion(0, 0, 240, 320);
      graphics.setColor(16711680);
      // The highlight is drawn before the loop, so the plain buttons are painted after it on every
      // row.
      graphics.drawImage(this.buttonImages[1], (240 - this.buttonImages[0].getWidth()) / 2, 80 + this.menuCursor * 40, 0);
      graphics.setColor(16777215);
      graphics.setFont(font);

      for(int index = 0; index < 4; ++index) {
         setClipRegion(0, 0, 240, 320);
         graphics.drawImage(this.buttonImages[0], (240 - this.buttonImages[0].getWidth()) / 2, 80 + index * 40, 0);
         setClipRegion(0, 0, 240, 320);
         graphics.drawString(this.menuLabels[index], 80, 91 + index * 40, 0);
         setClipRegion(50, 89 + index * 40, this.arrowImage.getWidth() / 10, this.arrowImage.getHeight());
         // Row index shifts the strip left by index tenths, so each row shows a different tenth of
         // the arrow image.
         drawImageSafe(this.arrowImage, 33 - this.arrowImage.getWidth() / 10 * index, 89 + index * 40, Graphics.TOP | Graphics.LEFT);
      }

      // The cursor wraps in both directions over 0 to 3.
      if(isKeyPressed(2304)) {
         if(this.menuCursor < 3) {
            ++this.menuCursor;
            return;
         }
         this.menuCursor = 0;
         return;
      }

      if(isKeyPressed(1028)) {
         if(this.menuCursor > 0) {
            --this.menuCursor;
            return;
         }
         this.menuCursor = 3;
         return;
      }

      // Entry 0 clears bonusMode. Entries 1 to 3 set it and raise one class flag. None of the
      // flags are cleared here.
      if(isKeyPressed(32768)) {
         switch(this.menuCursor) {
         case 0:
            this.hintIndex = 1;
            bonusMode = false;
            this.autoMode = true;
            screenState = 17;
            return;
         case 1:
            this.hintIndex = 2;
            bonusMode = true;
            this.autoMode = true;
            this.isWarriorClass = true;
            screenState = 17;
            return;
         case 2:
            this.hintIndex = 0;
            bonusMode = true;
            this.autoMode = true;
            this.isMageClass = true;
            screenState = 17;
            return;
         case 3:
            this.hintIndex = 1;
            bonusMode = true;
            this.autoMode = true;
            this.isArcherClass = true;
            screenState = 17;
            break;
         default:
            break;
         }
         return;
      }

      if(isKeyPressed(65536)) {
         this.subState = 0;
         resetGameData();

         for(int index = 0; index < this.iconImages.length; ++index) {
            this.iconImages[index] = null;
         }

         loadTitleResources();
         this.gameStarted = false;
         screenState = 5;
      }

   }

   /**
    * Mode 1 frees the title images and loads any role-select images still null, so repeated calls
    * do not reload them. It then goes to state 111. Any other mode frees the title images and
    * returns to state 5.
    */
   private void openRoleSelect(int mode) {
      graphics.setColor(5568526);
      if(mode == 1) {
         for(int i = 0; i < this.titleImages.length; ++i) {
            this.titleImages[i] = null;
         }

         splashImage = null;
         if(selRoleImage == null) {
            selRoleImage = loadImage("selRolep");
         }

         if(selectPointer == null) {
            selectPointer = loadImage("selpointer0");
         }

         if(this.pdxImage == null) {
            this.pdxImage = loadImage("creatRole");
         }

         for(int k = 0; k < this.playerImages.length; ++k) {
            if(this.playerImages[k] == null) {
               // Names run player0, player1 and so on up to the array length minus one.
               this.playerImages[k] = loadImage(new StringBuffer().append("player").append(k).toString());
            }
         }

         for(int i = 0; i < this.headImages.length; ++i) {
            if(this.headImages[i] == null) {
               this.headImages[i] = loadImage(new StringBuffer().append("heada").append(i).toString());
            }
         }

         this.subState = 0;
         screenState = 111;
      } else {
         for(int i = 0; i < this.titleImages.length; ++i) {
            this.titleImages[i] = null;
         }

         this.subState = 0;
         screenState = 5;
      }

   }

   /**
    * Three slots are shown 46 px apart from y 172. Labels are numbered 1 to 3 while selectedSlot
    * runs 0 to 2.
    */
   private void updateSaveSelect() {
      fillScreen(0);
      drawImageSafe(this.splashImage2, 0, 0, Graphics.TOP | Graphics.LEFT);
      if(this.slotFrame == null) {
         this.slotFrame = loadImage("cunkuang");
      }

      int y1;
      for(y1 = 0; y1 < 3; ++y1) {
         drawImageSafe(this.slotFrame, (240 - this.slotFrame.getWidth()) / 2, 172 + y1 * 46, Graphics.TOP | Graphics.LEFT);
      }

      for(y1 = 1; y1 < 4; ++y1) {
         String str = "\u5b58\u6863 ".concat(String.valueOf(y1));
         int sX = (240 - font.stringWidth("\u5b58\u68631")) / 2;
         int sY = 172 + 46 * (y1 - 1);
         graphics.setColor(5568526);
         font = Font.getFont(0, 0, 8);
         graphics.setFont(font);
         graphics.drawString(str, sX, sY, Graphics.TOP | Graphics.LEFT);
      }

      ++this.animationTick;
      if(this.animationTick < 6) {
         drawImageSafe(selRoleImage, (240 - this.slotFrame.getWidth()) / 2 - 30, 170 + 46 * this.selectedSlot, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(bagImage, 190, 170 + 46 * this.selectedSlot, Graphics.TOP | Graphics.LEFT);
      } else if(this.animationTick >= 6 && this.animationTick < 12) {
         drawImageSafe(selRoleImage, (240 - this.slotFrame.getWidth()) / 2 - 30, 170 + 46 * this.selectedSlot, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(selRoleImage, (240 - this.slotFrame.getWidth()) / 2 - 30, 170 + 46 * this.selectedSlot, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(bagImage, 190, 170 + 46 * this.selectedSlot, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(bagImage, 190, 170 + 46 * this.selectedSlot, Graphics.TOP | Graphics.LEFT);
      } else if(this.animationTick >= 12) {
         this.animationTick = 0;
         drawImageSafe(selRoleImage, (240 - this.slotFrame.getWidth()) / 2 - 30, 170 + 46 * this.selectedSlot, Graphics.TOP | Graphics.LEFT);
         drawImageSafe(bagImage, 190, 170 + 46 * this.selectedSlot, Graphics.TOP | Graphics.LEFT);
      }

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

      // Slot k loads creatRole(k+1). If the load fails, role select opens. saveSlot is assigned
      // only after loadGame and openRoleSelect return, so during those calls it still holds the
      // previous slot.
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
}
