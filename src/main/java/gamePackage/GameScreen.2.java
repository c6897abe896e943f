package gamePackage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements GameInputHandler, Runnable {

	private int[] frameSlots;
	private int[] cellTypes;
	private int[] animFrameIndices;
	private static int optionIndex = 1;
	public static Font font = Font.getFont(0, 0, 8);
	private static Graphics g;
	private static boolean globalFlag;
	private Image[] imgBank1;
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
	private Image[] arrowFrames;
	private Image carImage;
	private Image background2;
	private Image[] numberImages;
	private Image coinImage;
	private Image gemImage;
	private static Image attackProImage;
	private static Image[] buttonImages2 = new Image[2];
	private static Image splashImage;
	private Image splashImage2;
	private Image hookImage;
	private Image arrowImage;
	private Image[] bgImages;
	private Image pointerImage;
	private Image boardImage;
	private Image[] imgBank;
	private static boolean isInit = true;
	private static Image failImage;
	private Image createRoleImage;
	private Image[] numImgArr2;
	private Image[] areImgs;
	private Image[] pickupImages;
	private Image helmetImage;
	private Image[] modeImages;
	private Image knifeImage;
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
	private static int gameState;
	private int menuIndex;
	private boolean isNewbieGuide;         // 是否新手引导
	private int panelWidth;
	private int panelHeight;
	private int bgX;                       // 背景X坐标
	private int leftArrowStartY;
	private int canvasHeight;
	private int initialX;
	private boolean arrowFullyOut;
	private boolean crouchState;
	private int pokeStep;
	private int guideTargetX;
	private int guideTargetY;
	private int guideEndY;
	private int guideEndX;
	private boolean slideFinished;
	private int counter;
	private static int mouseX;
	private static int mouseY;
	private int bgY;
	private int semiCircleStartX;
	private int carOffsetX;
	private static int globalIndex;
	private int selectionValue;
	private int combo;
	private int tick;
	private boolean show;
	private boolean press;
	private int selectedMode;
	private int pendingEvents;
	private int activeIndex;
	private int[] frameTimers;
	private int laneIndex;
	private static int officialEnemyCount;
	private static int[] timers;
	private int pressedKey;
	private boolean stepConfirmed;
	private static int tutorialStep;
	private int centerX;
	private int centerY;

	/**
	 * Draws one frame of the tutorial overlay and handles its input. State changes tied to
	 * particular steps run before input and drawing, so a step reached here takes effect in the
	 * same frame. All drawing goes through the static g, which must be set before this is called.
	 */
	private void drawTutorialStep() {
		this.ChuShiHua2();
		if (tutorialStep == 16) {
			gameState = 123;
		}

		if (tutorialStep == 24) {
			crouchState = true;
		}

		if (tutorialStep == 48) {
			gameState = 7;
		}

		if (tutorialStep == 34) {
			menuIndex = 0;
		}

		// Step 54 ends the tutorial and switches to state 125, but the rest of this frame still
		// draws with the old step.
		if (tutorialStep == 54) {
			loadShopImages();
			resetMenuState();
			isInit = true;
			isNewbieGuide = true;
			loadSelectedRole();
			tick = 0;
			gameState = 125;
		}
		// The step only moves while the overlay is up (no intro animation, no pointer sequence).
		// It always moves by 2, because each step shows two dialog lines, tutorialStep and
		// tutorialStep + 1. Both branches do the same thing, so the step stops advancing at 54.
		if (!crouchState && menuIndex == -1) {
			if (IsCentrality(16416)) {

				if (tutorialStep < 47) {
					tutorialStep = tutorialStep + 2;
				}

				else if (tutorialStep < 54) {
					tutorialStep = tutorialStep + 2;
				}
			}
		}
		g.setClip(0, 0, 240, 320);
		g.setFont(font);
		if (!crouchState && menuIndex == -1) {
			// 用半透明黑色铺满整个屏幕
			int[] rgb = new int[76800];
			rgb[0] = 0xaa000000;
			int count;
			// Fills the buffer by doubling: each pass copies the already-filled prefix onto the
			// next block, so 76800 pixels (240 × 320) take about 17 copies instead of 76800
			// stores. The count is trimmed on the last pass so the copy never runs past the end.
			for (int filled = 1; filled < rgb.length; filled += count) {
				count = filled;
				if (filled + count > rgb.length) {
					count = rgb.length - filled;
				}
				System.arraycopy(rgb, 0, rgb, filled, count);
			}
			// The last argument true makes drawRGB honour the 0xaa alpha, so the screen behind is
			// dimmed, not replaced.
			g.drawRGB(rgb, 0, 240, 0, 0, 240, 320, true);
		}
		if (!crouchState && menuIndex == -1) {
			GUI_DrawArrow(this.imgBank1[0], 0,
					320 - this.imgBank1[0].getHeight(),
					Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(16777215);
		// The 60-pixel clip has to cover both lines: the second is drawn 35 pixels lower.
		g.setClip(this.centerX, this.centerY, 240, 60);
		if (!crouchState && menuIndex == -1) {
			int n = 0;
			n = tutorialStep;
			// dialogStrings must hold at least tutorialStep + 2 entries for every step reached, or
			// this read goes out of bounds.
			g.drawString(dialogStrings[tutorialStep], this.centerX, this.centerY,
					Graphics.TOP | Graphics.LEFT);

			g.drawString(dialogStrings[tutorialStep + 1], this.centerX,
					this.centerY + 35, Graphics.TOP | Graphics.LEFT);

			// selectedMode and tutorialStep choose which pair of images is overlaid in the 100 ×
			// 130 panel. For steps 2 and 10, the show and press flags pick between variant images.
			if (this.selectedMode == 0) {
				g.setClip(this.panelWidth, this.panelHeight, 100, 130);
				if (tutorialStep == 6 || tutorialStep == 8) {
					GUI_DrawArrow(this.numImgArr2[4], this.panelWidth, this.panelHeight,
							Graphics.TOP | Graphics.LEFT);
					GUI_DrawArrow(this.areImgs[7], this.panelWidth, this.panelHeight,
							Graphics.TOP | Graphics.LEFT);
				} else if (tutorialStep == 2 || tutorialStep == 10) {
					if (this.show) {
						GUI_DrawArrow(this.areImgs[2], this.panelWidth, this.panelHeight,
								Graphics.TOP | Graphics.LEFT);
					} else {
						GUI_DrawArrow(this.areImgs[3], this.panelWidth, this.panelHeight,
								Graphics.TOP | Graphics.LEFT);
					}
					if (this.press) {
						GUI_DrawArrow(this.numImgArr2[2], this.panelWidth, this.panelHeight,
								Graphics.TOP | Graphics.LEFT);
					} else {
						GUI_DrawArrow(this.numImgArr2[3], this.panelWidth, this.panelHeight,
								Graphics.TOP | Graphics.LEFT);
					}
				} else {
					GUI_DrawArrow(this.numImgArr2[5], this.panelWidth, this.panelHeight,
							Graphics.TOP | Graphics.LEFT);
					GUI_DrawArrow(this.areImgs[5], this.panelWidth, this.panelHeight,
							Graphics.TOP | Graphics.LEFT);
				}
			} else if (this.selectedMode == 1) {
				g.setClip(this.panelWidth, this.panelHeight, 100, 130);
				if (tutorialStep == 6 || tutorialStep == 8) {
					GUI_DrawArrow(this.numImgArr2[4], this.panelWidth, this.panelHeight,
							Graphics.TOP | Graphics.LEFT);
					GUI_DrawArrow(this.areImgs[7], this.panelWidth, this.panelHeight,
							Graphics.TOP | Graphics.LEFT);
				} else if (tutorialStep == 2 || tutorialStep == 10) {
					if (this.press) {
						GUI_DrawArrow(this.numImgArr2[0], this.panelWidth, this.panelHeight,
								Graphics.TOP | Graphics.LEFT);
					} else {
						GUI_DrawArrow(this.numImgArr2[1], this.panelWidth, this.panelHeight,
								Graphics.TOP | Graphics.LEFT);
					}
					if (this.show) {
						GUI_DrawArrow(this.areImgs[0], this.panelWidth, this.panelHeight,
								Graphics.TOP | Graphics.LEFT);
					} else {
						GUI_DrawArrow(this.areImgs[1], this.panelWidth, this.panelHeight,
								Graphics.TOP | Graphics.LEFT);
					}
				} else {
					GUI_DrawArrow(this.areImgs[2], this.panelWidth, this.panelHeight,
							Graphics.TOP | Graphics.LEFT);
					GUI_DrawArrow(this.numImgArr2[2], this.panelWidth, this.panelHeight,
							Graphics.TOP | Graphics.LEFT);
				}
			} else if (this.selectedMode == 2) {
				g.setClip(this.panelWidth, this.panelHeight, 100, 130);
				if (tutorialStep == 6 || tutorialStep == 8) {
					GUI_DrawArrow(this.numImgArr2[4], this.panelWidth, this.panelHeight,
							Graphics.TOP | Graphics.LEFT);
					GUI_DrawArrow(this.areImgs[7], this.panelWidth, this.panelHeight,
							Graphics.TOP | Graphics.LEFT);
				} else if (tutorialStep == 2 || tutorialStep == 10) {
					if (this.press) {
						GUI_DrawArrow(this.numImgArr2[5], this.panelWidth, this.panelHeight,
								Graphics.TOP | Graphics.LEFT);
					} else {
						GUI_DrawArrow(this.numImgArr2[6], this.panelWidth, this.panelHeight,
								Graphics.TOP | Graphics.LEFT);
					}
					if (this.show) {
						GUI_DrawArrow(this.areImgs[5], this.panelWidth, this.panelHeight,
								Graphics.TOP | Graphics.LEFT);
					} else {
						GUI_DrawArrow(this.areImgs[6], this.panelWidth, this.panelHeight,
								Graphics.TOP | Graphics.LEFT);
					}
				} else {
					GUI_DrawArrow(this.areImgs[2], this.panelWidth, this.panelHeight,
							Graphics.TOP | Graphics.LEFT);
					GUI_DrawArrow(this.numImgArr2[2], this.panelWidth, this.panelHeight,
							Graphics.TOP | Graphics.LEFT);
				}
			} else if (this.selectedMode == 3) {
				g.setClip(this.panelWidth, this.panelHeight, 100, 130);
				if (tutorialStep == 6 || tutorialStep == 8) {
					GUI_DrawArrow(this.numImgArr2[0], this.panelWidth, this.panelHeight,
							Graphics.TOP | Graphics.LEFT);
					GUI_DrawArrow(this.areImgs[0], this.panelWidth, this.panelHeight,
							Graphics.TOP | Graphics.LEFT);
				} else if (tutorialStep == 2 || tutorialStep == 10) {
					if (this.press) {
						GUI_DrawArrow(this.numImgArr2[4], this.panelWidth, this.panelHeight,
								Graphics.TOP | Graphics.LEFT);
					} else {
						GUI_DrawArrow(this.numImgArr2[7], this.panelWidth, this.panelHeight,
								Graphics.TOP | Graphics.LEFT);
					}
					if (this.show) {
						GUI_DrawArrow(this.areImgs[4], this.panelWidth, this.panelHeight,
								Graphics.TOP | Graphics.LEFT);
					} else {
						GUI_DrawArrow(this.areImgs[7], this.panelWidth, this.panelHeight,
								Graphics.TOP | Graphics.LEFT);
					}
				} else {
					GUI_DrawArrow(this.areImgs[2], this.panelWidth, this.panelHeight,
							Graphics.TOP | Graphics.LEFT);
					GUI_DrawArrow(this.numImgArr2[2], this.panelWidth, this.panelHeight,
							Graphics.TOP | Graphics.LEFT);
				}
			}

		}

		if (crouchState) {
			this.drawIntroAnimation();
			if (IsCentrality(32768)) {
				loadShopImages();
				resetMenuState();
				isInit = true;
				tutorialStep = 0;
				menuIndex = -1;
				tick = 0;
				gameState = 125;
				return;
			}
		}

		// This leaves the tutorial early with the same input check used during the intro
		// animation. It resets the step, the pointer sequence and the tick before going to state
		// 125.
		if (IsCentrality(32768)
				&& menuIndex != -1) {
			loadShopImages();
			resetMenuState();
			isInit = true;
			tutorialStep = 0;
			menuIndex = -1;
			tick = 0;
			gameState = 125;
			return;
		}
		if (menuIndex == 0) {
			if (this.guideTargetX > 40) {
				this.guideTargetX -= 5;
			} else {
				this.guideTargetX = 40;
			}
			if (this.guideTargetY > 80) {
				this.guideTargetY -= 10;
			} else if (this.guideTargetY == 74) {
				// The prompt and check run only when the pointer sits exactly on this coordinate.
				// Confirming bumps it by one, so the same press cannot count again on the next
				// frame.
				if (IsCentrality(2)
						|| mouseX > 26 && mouseX < 82
						&& mouseY > 3 && mouseY < 64) {

					// The tap position is cleared so one tap is not read again as a hit in later
					// frames.
					mouseY = 0;
					mouseX = 0;
					this.pressedKey = 1;
					this.stepConfirmed = true;
					this.guideTargetY++;
					tutorialStep = tutorialStep + 2;
				}
				// 绘制提示
				drawMessage("请按“1”键");
			}
			// Together with the coordinate bump above, this decides when the sequence moves to the
			// next pointer target.
			if (!this.stepConfirmed && this.guideTargetY == 75
					&& this.guideTargetX == 40) {
				this.menuIndex++;
			}
			g.setClip(this.guideTargetX, this.guideTargetY,
					((Image) null).getHeight(),
					((Image) null).getHeight());
			g.drawImage(null, this.guideTargetX, this.guideTargetY,
					Graphics.TOP | Graphics.LEFT);

		} else if (menuIndex == 1) {
			if (this.guideTargetX < 180) {
				this.guideTargetX += 6;
			} else if (this.guideTargetX == 184) {
				if (IsCentrality(8)
						|| mouseX > 82 && mouseX < 133
						&& mouseY > 3 && mouseY < 71) {

					mouseY = 0;
					mouseX = 0;
					this.pressedKey = 3;
					this.stepConfirmed = true;
					this.guideTargetX++;
				}
				drawMessage("请按“3”键");
			}

			if (!this.stepConfirmed && this.guideTargetX == 185) {
				this.menuIndex++;
			}
			g.setClip(this.guideTargetX, this.guideTargetY,
					((Image) null).getHeight(),
					((Image) null).getHeight());
			g.drawImage(null, this.guideTargetX, this.guideTargetY,
					Graphics.TOP | Graphics.LEFT);

		} else if (menuIndex == 2) {
			if (this.guideTargetY < 240) {
				this.guideTargetY += 6;
			} else if (this.guideTargetY == 243) {
				if (IsCentrality(512)
						|| mouseX > 181 && mouseX < 237
						&& mouseY > 3 && mouseY < 77) {
					mouseY = 0;
					mouseX = 0;
					this.pressedKey = 9;
					this.stepConfirmed = true;
					this.guideTargetY++;
				}
				drawMessage("请按“9”键");
			}

			if (!this.stepConfirmed && this.guideTargetY == 244) {
				this.menuIndex++;
			}
			g.setClip(this.guideTargetX, this.guideTargetY,
					((Image) null).getHeight(),
					((Image) null).getHeight());
			g.drawImage(null, this.guideTargetX, this.guideTargetY,
					Graphics.TOP | Graphics.LEFT);

		} else if (menuIndex == 3) {
			if (this.guideTargetX > 40) {
				this.guideTargetX -= 6;
			} else if (this.guideTargetX == 35) {
				if (IsCentrality(128)
						|| mouseX > 134 && mouseX < 179
						&& mouseY > 3 && mouseY < 71) {
					mouseY = 0;
					mouseX = 0;
					this.pressedKey = 7;
					this.stepConfirmed = true;
					this.guideTargetX++;
					tutorialStep = tutorialStep + 2;
				}
				drawMessage("请按“7”键");
			}

			if (!this.stepConfirmed && this.guideTargetX == 36) {
				this.menuIndex = -1;
			}
			g.setClip(this.guideTargetX, this.guideTargetY,
					((Image) null).getHeight(),
					((Image) null).getHeight());
			g.drawImage(null, this.guideTargetX, this.guideTargetY,
					Graphics.TOP | Graphics.LEFT);

		}

	}

	private void drawNewbiePrompt() {
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		String str = "是否进入新手教程？";
		// Centred horizontally on the 240-pixel screen; for example, a text width of 120 gives x =
		// 60.
		drawText(str, (240 - font.stringWidth(str)) / 2, 161, -1, 0, 0);

		// Loaded only on first use. clearImageCache does not release it, so it stays loaded after
		// a restart.
		if (this.isaskImage == null) {
			this.isaskImage = loadImage("Isask");
		}
		g.setClip(0, 320 - this.isaskImage.getHeight(), 55,
				this.isaskImage.getHeight());

		GUI_DrawArrow(this.isaskImage, 0, 320 - this.isaskImage.getHeight(),
				Graphics.TOP | Graphics.LEFT);
		g.setClip(185, 320 - this.isaskImage.getHeight(), 55,
				this.isaskImage.getHeight());

		GUI_DrawArrow(this.isaskImage, 0, 320 - this.isaskImage.getHeight(),
				Graphics.TOP | Graphics.LEFT);

		// Accepting sets each timer to half of officialEnemyCount and advances the tutorial by one
		// step of two lines. Declining resets the step and returns to state 125.
		if (IsCentrality(32768)) {
			for (int i = 0; i < timers.length; i++) {
				timers[i] = officialEnemyCount / 2;
			}
			tutorialStep = tutorialStep + 2;
			gameState = 122;
		}
		if (IsCentrality(65536)) {
			loadShopImages();
			resetMenuState();
			isInit = true;
			tutorialStep = 0;
			tick = 0;
			gameState = 125;
		}
	}

	private void drawIntroAnimation() {
		switch (this.pokeStep) {
		case 0:
			if (this.bgX < 84) {
				this.bgX += 2;
			} else {
				this.bgX = 84;
				this.slideFinished = true;
			}

			if (!this.arrowFullyOut) {
				this.activeIndex = 0;
				// carImage is a strip of four equal frames side by side. Clipping to width / 4 at
				// an offset of k × (width / 4) while drawing the whole image shows frame k. For
				// example, a width of 200 gives 50-pixel frames, and case 2 clips at carOffsetX +
				// 100.
				g.setClip(this.bgX, this.bgY,
						this.carImage.getWidth() / 4,
						this.carImage.getHeight());
				g.drawImage(this.carImage, this.bgX, this.bgY, Graphics.TOP
						| Graphics.LEFT);
			} else {
				// 裁剪框固定不动
				g.setClip(52, 138, this.background.getWidth(),
						this.background.getHeight());
				g.drawImage(this.background, 52, 138, Graphics.TOP
						| Graphics.LEFT);
				setClipRect(72, 164, 100, 36);
				// imgBank[0] is a column of 36-pixel rows seen through a 36-pixel-high clip.
				// Shifting it up by activeIndex × 36 shows row activeIndex; for example, 2 draws
				// it at y = 92.
				g.drawImage(this.imgBank[0], 72, 164 - this.activeIndex * 36,
						Graphics.TOP | Graphics.LEFT);

				if (this.activeIndex <= 0) {
					this.activeIndex++;
				} else {
					// 达到目标值后，重置标志以进入下一个状态
					this.slideFinished = false;
					this.pokeStep++;
					this.arrowFullyOut = false;
				}
			}
			// This check runs after the drawing, so the frame in which the slide reaches its
			// target still draws the car. The fixed-frame branch starts on the next call.
			if (this.slideFinished) {
				this.arrowFullyOut = true;
			}
			break;
		case 1:
			if (this.leftArrowStartY < 144) {
				this.leftArrowStartY += 2;
			} else {
				this.leftArrowStartY = 144;
				this.slideFinished = true;
			}

			if (!this.arrowFullyOut) {
				this.activeIndex = 2;
				// 带偏移的裁剪
				g.setClip(
						this.semiCircleStartX + this.carImage.getWidth() / 4,
						this.leftArrowStartY,
						this.carImage.getWidth() / 4,
						this.carImage.getHeight());
				g.drawImage(this.carImage, this.semiCircleStartX,
						this.leftArrowStartY, Graphics.TOP | Graphics.LEFT);
			}
			else {
				// 裁剪框固定不动
				g.setClip(78, 113, this.background.getWidth(),
						this.background.getHeight());
				g.drawImage(this.background, 78, 113, Graphics.TOP
						| Graphics.LEFT);
				setClipRect(72, 164, 100, 36);
				g.drawImage(this.imgBank[0], 72, 164 - activeIndex * 36,
						Graphics.TOP | Graphics.LEFT);

				if (this.activeIndex < 3) {
					this.activeIndex++;
				} else {
					this.arrowFullyOut = false;
					this.slideFinished = false;
					this.pokeStep++; // 进入下一个状态
				}
			}
			if (this.slideFinished) {
				this.arrowFullyOut = true;
			}
			break;
		case 2:
			if (this.canvasHeight > 192) {
				this.canvasHeight -= 2;
			} else {
				this.canvasHeight = 192;
				this.slideFinished = true;
			}

			if (!this.arrowFullyOut) {
				this.activeIndex = 4;
				g.setClip(
						this.carOffsetX + 2 * (this.carImage.getWidth() / 4),
						this.canvasHeight, this.carImage.getWidth() / 4,
						this.carImage.getHeight());
				g.drawImage(this.carImage, this.carOffsetX, this.canvasHeight,
						Graphics.TOP | Graphics.LEFT);

			} else {
				// 裁剪框固定不动
				g.setClip(78, 162, this.background.getWidth(),
						this.background.getHeight());
				g.drawImage(this.background, 78, 162, Graphics.TOP
						| Graphics.LEFT);
				setClipRect(72, 164, 100, 36);
				g.drawImage(this.imgBank[0], 72, 164 - activeIndex * 36,
						Graphics.TOP | Graphics.LEFT);

				if (this.activeIndex < 5) {
					this.activeIndex++;
				} else {
					this.arrowFullyOut = false;
					this.slideFinished = false;
					this.pokeStep++; // 进入下一个状态
				}
			}
			if (this.slideFinished) {
				this.arrowFullyOut = true;
			}
			break;
		case 3:

			if (!this.arrowFullyOut) {
				this.activeIndex = 0;
				g.setClip(this.initialX + 3 * (this.carImage.getWidth() / 4),
						this.bgY, this.carImage.getWidth() / 4,
						this.carImage.getHeight());
				g.drawImage(this.carImage, this.initialX, this.bgY,
						Graphics.TOP | Graphics.LEFT);

			} else {
				g.setClip(104, 139, this.background.getWidth(),
						this.background.getHeight());
				g.drawImage(this.background, 104, 139, Graphics.TOP
						| Graphics.LEFT);
				setClipRect(72, 164, 100, 36);
				g.drawImage(this.imgBank[0], 72, 164 - activeIndex * 36,
						Graphics.TOP | Graphics.LEFT);
				if (this.activeIndex <= 0) {
					this.activeIndex++;
				} else {
					// The last case ends the intro by clearing crouchState. It does not move
					// pokeStep, so drawTutorialStep stops calling this method.
					g.setClip(180, 260, 200, 70);
					this.arrowFullyOut = false;
					this.crouchState = false;
				}
			}

			if (this.initialX > 60) {
				this.initialX -= 2;
			} else {
				this.initialX = 60;
				if (this.guideTargetX > this.guideEndX) {
					this.guideTargetX -= 10;
				} else {
					this.guideTargetX = this.guideEndX;
				}
				if (this.guideTargetY < this.guideEndY) {
					this.guideTargetY += 2;
				} else {
					this.guideTargetY = this.guideEndY;
					drawMessage("请按右键或6键");
				}
				g.setClip(this.guideTargetX, this.guideTargetY,
						((Image) null).getHeight(),
						((Image) null).getHeight());
				g.drawImage(null, this.guideTargetX, this.guideTargetY,
						Graphics.TOP | Graphics.LEFT);

			}
			// The key is only accepted once the car has stopped at x = 60. Setting arrowFullyOut
			// here moves case 3 into its fixed-frame branch on the next call.
			if (IsCentrality(8256)
					&& this.initialX == 60) {
				this.guideTargetX = 240;
				this.guideTargetY = 150;
				tutorialStep = tutorialStep + 2;
				this.arrowFullyOut = true;
			}

			break;
		}
	}

	private static void drawMessage(String message) {
		// 设置文本颜色为白色
		g.setColor(16777215);
		g.setFont(font);
		// 裁剪区域：水平居中，y=8，宽=文本宽度，高=20
		g.setClip((240 - font.stringWidth(message)) / 2, 8,
				font.stringWidth(message), 20);
		// 在裁剪区域居中绘制文本
		g.drawString(message, (240 - font.stringWidth(message)) / 2, 8, 20);

	}

	/**
	 * Rebuilds level state and drops cached images before entering state 13. isInit is set to
	 * false here, while the tutorial exits set it to true.
	 */
	private void restartGame() {
		initLevelState();
		clearImageCache();

		// This runs before officialEnemyCount is set to 1000, so the timers get half of the
		// previous count, not 500.
		for (int i = 0; i < timers.length; i++) {
			timers[i] = officialEnemyCount / 2;
		}
		officialEnemyCount = 1000;
		this.counter = 0;
		gameState = 13;
		optionIndex = 1;
		isInit = false;
		startTextScroll();

	}

	private void loadSplash() {
		// Lazy load: after clearImageCache sets this to null, the next call loads it again.
		if (this.splashImage2 == null) {
			this.splashImage2 = loadImage("splash1");
		}
	}

	/** 清除游戏内所有图片缓存 */
	private void clearImageCache() {
		splashImage = null;
		this.hookImage = null;
		for (int i = 0; i < buttonImages2.length; i++) {
			buttonImages2[i] = null;
		}
		this.boardImage = null;
		this.background2 = null;
		this.coinImage = null;
		this.gemImage = null;
		for (int i = 0; i < this.numberImages.length; i++) {
			this.numberImages[i] = null;
		}
		this.carImage = null;
		this.arrowImage = null;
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
		for (int i = 0; i < this.imgBank.length; i++) {
			this.imgBank[i] = null;
		}
		for (int i = 0; i < this.frameTimers.length; i++) {
			this.frameTimers[i] = 0;
		}
		this.laneIndex = 0;
		this.pendingEvents = 0;
		this.activeIndex = -1;
		this.combo = 0;
		this.createRoleImage = null;
		this.shieldImage = null;
		for (int i = 0; i < this.pickupImages.length; i++) {
			this.pickupImages[i] = null;
		}
		ropeTipImage = null;
		this.helmetImage = null;
		for (int i = 0; i < this.modeImages.length; i++) {
			this.modeImages[i] = null;
		}
		this.knifeImage = null;
		this.cursorImage = null;
		selRoleImage = null;
		bagImage = null;
		selectPointer = null;
		backImage = null;
		this.coinsImage = null;
		this.bannerImage = null;
		for (int i = 0; i < this.pointerImages.length; i++) {
			this.pointerImages[i] = null;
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
		System.gc();
	}

}
