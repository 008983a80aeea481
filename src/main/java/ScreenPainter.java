import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenPainter {
	private static Graphics screenGraphics;

	private static String imagePaths[];
	private static Image images[];
	private static int barWidth;
	private static boolean imagesLoaded;

	static boolean useSplash;

	private static int frameCounter;
	private static int sparkleFrames[];
	private static boolean particlesInitialized;
	private static int particleX[];
	private static int particleY[];
	private static int particleFrame[];

	static int[] twinkleTimers;

	private static int[] speeds;
	static int[] distances;
	private static int[] angles;

	static void initButtons() {
		ItemListRenderer.backgroundImage = DrawUtils.createTiledImage(null, Config.screenWidth - 2 * ItemListRenderer.rowInset, Config.spriteHeight(53), 53, true);
		ItemListRenderer.selectedImage = DrawUtils.createTiledImage(null, Config.screenWidth - 2 * ItemListRenderer.selectedRowInset, Config.spriteHeight(130), 130, true);
		ItemListRenderer.leftEdgeImage = DrawUtils.createTiledImage(null, Config.spriteWidth(373), Config.screenHeight - Config.spriteHeight(56) - Config.spriteHeight(33), 373, false);
		ItemListRenderer.rightEdgeImage = DrawUtils.createTiledImage(null, Config.spriteWidth(374), Config.screenHeight - Config.spriteHeight(57) - Config.spriteHeight(34), 374, false);
	}

	static void refreshMenu() {
		ItemListRenderer.initTileImage(null);
	}

	static void paintScreen(Graphics graphics) {
		int type = GameState.screenType(GameState.screenId);
		if (GameState.transitionMode == 3) {
			graphics.setClip(0, 0, Config.canvasWidth, Config.canvasHeight);
			graphics.setColor(0);
			graphics.fillRect(0, 0, Config.canvasWidth, Config.canvasHeight);
			GameState.transitionMode = -1;
		} else if (GameState.transitionMode == 2) {
			GameBoard.refreshView();
			GridRenderer.paint(graphics);
			graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
			GameState.transitionMode = -1;
		} else if (GameState.transitionMode != 0 || type == 6) {
			if (GameState.transitionMode == 4) {
				int elapsed = Math.min(++TransitionState.elapsed, 70);
				StarField.zSpeed = StarField.restSpeed;
				StarField.paintStars(graphics, 0, elapsed, 100);
			}
		} else if (GameState.viewHeight == Config.screenHeight && GameState.viewWidth == Config.screenWidth && (TransitionState.phase == 0) && (TransitionState.subPhase == 0)) {
			graphics.setClip(0, 0, Config.canvasWidth, Config.canvasHeight);
			graphics.setColor(0);
			graphics.fillRect(0, 0, Config.canvasWidth, Config.canvasHeight);
		} else if (GameState.useAltLayout) {
			paintTitleScreen(graphics, 4, true);
		} else {
			paintTitleScreen(graphics, 3, true);
		}
		if (type == 1) {
			ItemListRenderer.drawList(graphics, GameState.screenId, true);
		} else if (type == 2) {
			ItemListRenderer.drawList(graphics, GameState.screenId, false);
		} else if (type == 3) {
			ItemListRenderer.drawDetail(graphics, GameState.screenId);
		} else if (type == 0) {
			ItemListRenderer.drawDetail(graphics, GameState.screenId);
		} else if (type == 4) {
			ItemListRenderer.drawDetail(graphics, GameState.screenId);
		} else if (type == 5) {
			if (GameState.screenId == 45 || GameState.screenId == 48) {
				ItemListRenderer.drawItem(graphics, GameState.screenId, 1);
			} else {
				ItemListRenderer.drawDetail(graphics, GameState.screenId);
			}
		} else if (type == 6) {
			paintTitleScreen(graphics, GameState.screenId, false);
		} else if (type == 8) {
			InfoScreen.paintInfo(graphics, GameState.screenId);
		} else if (type == 7) {
			GameState.transitionMode = 2;
			OverlayScreen.paintOverlay(graphics, GameState.screenId);
		}

		// per-screen scroll text mode: 3 = full-height clip, 2 = clip to the text area
		char scrollMode = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt(GameState.screenId);
		if (scrollMode == '\u0003') {
			graphics.setClip(GameState.clipX, 0, GameState.clipWidth, Config.screenHeight);
			if (TransitionState.phase == 0 && TransitionState.subPhase == 0) {
				TextLayout.paintScroll(graphics, -1);
			}
		} else if (scrollMode == '\u0002') {
			graphics.setClip(GameState.clipX, GameState.clipY, GameState.clipWidth, GameState.clipHeight);
			TextLayout.paintScroll(graphics, -1);
		}

		if (GameState.screenId == 0) {
			int topHeight = Config.spriteHeight(227);
			int bottomHeight = Config.spriteHeight(124);
			int totalHeight = Config.spriteHeight(1) + topHeight + bottomHeight;
			int gap = (Config.screenHeight - totalHeight)/ 6;
			int startY = Config.centerY - Config.spriteHeight(1) / 2 - gap;
			if (TransitionState.panelY == -1) {
				TransitionState.panelY = startY;
				Game2.baseY = Config.screenHeight;
			}
			int logoY = gap + TransitionState.panelY;
			int centerX = Config.centerX;
			if (GameState.animFrame < 20) {
				paintProgressBar(graphics, 100);
				if (GameState.animFrame == 19) {
					SplashScreen.unloadImages();
				}
			} else if (GameState.animFrame < 40) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
				paintLogo(graphics, centerX, logoY, (20 - (GameState.animFrame - 20)) * 5);
			} else {
				StarField.zSpeed = 0;
				StarField.paintStars(graphics, 0, TransitionState.elapsed, 100);
				paintParticles(graphics);
				paintLogo(graphics, centerX, logoY + TransitionState.slideOffset, -1);
			}
		}
		if (SlotMenu.visible) {
			if (GameState.screenId != -1) {
				if (GameState.screenId != -1) {
					SlotMenu.visible = false;
					SlotMenu.updateTarget(GameState.screenId);
				}
			}
		}
		SlotMenu.tryOpen(GameState.screenId);
	}

	static void paintSoftKeys(Graphics graphics) {
		if (GridRenderer.enabled) {
			for (int i = 0; i < 2; i++) {
				int key = KeyState.softKeyIndex[i];
				if (key != -1) {
					char glyph = "\u0170\u0171\u0172\u0173".charAt(key);
					int glyphW = Config.spriteWidth("\u0170\u0171\u0172\u0173".charAt(0));
					int glyphH = Config.spriteHeight(glyph);
					int x = 4;
					int offset = 0;
					if (key == 3) {
						frameCounter++;
						offset = glyphW * GameState.frameOf(3, frameCounter);
					}
					if (KeyState.keySides[key] == 1) {
						x = Config.screenWidth - 4 - glyphW;
					}
					int rowY = Config.screenHeight - 4 - glyphH;
					graphics.setClip(x, rowY, glyphW, glyphH);
					Config.drawSprite(graphics, glyph, x - offset, rowY, 20);
					if (GameState.screenId != -1) {
						// on a screen the command's label sits beside its icon (the texts 11..14 KeyState.setKeyMapping names)
						graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
						int labelY = rowY + (glyphH - FontMetrics.fontHeight(2)) / 2;
						if (x == 4) {
							TextLayout.drawLabel(graphics, 11 + key, x + glyphW + 4, labelY, 2, 0);
						} else {
							TextLayout.drawLabel(graphics, 11 + key, x - 4, labelY, 2, 3);
						}
					}
				}
			}
		}
	}

	static {
		imagePaths = (new String[] {
			"/l2.png", "/l3.png", "/l4.png", "/l5.png", "/l6.png", "/l7.png"
		});
		images = new Image[imagePaths.length];
		imagesLoaded = false;
		useSplash = false;
		sparkleFrames = (new int[] {
			181, 182, 183, 184
		});
		particlesInitialized = false;
		particleX = new int[5];
		particleY = new int[5];
		particleFrame = new int[5];
		twinkleTimers = new int["\u0014\u0005\u0046\u001e\u0078\u0008\u0096\u001c".length() / 2];
		speeds = new int[12];
		distances = new int[12];
		angles = new int[12];
	}

	static void loadImages() {
		try {
			for (int i = 0; i < imagePaths.length; i++) {
				images[i] = Image.createImage(imagePaths[i]);
			}
			imagesLoaded = true;
			barWidth = Config.screenWidth / 4 * 3;
			return;
		} catch (Exception ex) {
			return;
		}
	}

	static void markImagesLoaded() {
		imagesLoaded = true;
	}

	static boolean paintLoadingScreen(Graphics graphics) {
		if (useSplash) {
			StarField.paintStarsSimple(graphics, 100);
		} else {
			paintProgressBar(graphics, FrameLimiter.progress);
		}
		return true;
	}

	private static boolean paintProgressBar(Graphics graphics, int percent) {
		if (imagesLoaded) {
			graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
			graphics.setColor(0);
			graphics.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		}
		int midY = Config.screenHeight / 2;
		int startX = Config.centerX - barWidth / 2;
		if (imagesLoaded && SplashScreen.topImage != null && SplashScreen.bottomImage != null) {
			int topHeight = SplashScreen.topImage.getHeight();
			int bottomHeight = SplashScreen.bottomImage.getHeight();
			int barHeight = images[2].getHeight();
			int gap = (Config.screenHeight - (topHeight + barHeight + (bottomHeight << 1))) / 5;
			int y = gap << 1;
			Config.drawImage(graphics, SplashScreen.topImage, Config.centerX, y, 17);
			midY = y + (topHeight + gap);
			Config.drawImage(graphics, SplashScreen.bottomImage, Config.centerX, midY + bottomHeight + barHeight, 17);
		}
		int filled = barWidth * percent / 100;
		Config.drawImage(graphics, images[3], startX, midY, 24);
		for (int px = 0; px < barWidth; px++) {
			if (px < filled) {
				Config.drawImage(graphics, images[5], startX + px, midY, 20);
			} else {
				Config.drawImage(graphics, images[2], startX + px, midY, 20);
			}
		}

		if (percent == 100) {
			Config.drawImage(graphics, images[4], startX + barWidth, midY, 20);
		} else {
			Config.drawImage(graphics, images[1], startX + barWidth, midY, 20);
		}
		return true;
	}

	static void paintParticles(Graphics graphics) {
		if (!particlesInitialized) {
			particlesInitialized = true;
			for (int i = 0; i < particleX.length; i++) {
				if (ByteUtils.nextRandomBounded(2) == 1) {
					particleX[i] = ByteUtils.nextRandomBounded(Config.screenWidth);
					particleY[i] = ByteUtils.nextRandomBounded(Config.screenHeight);
					particleFrame[i] = ByteUtils.nextRandomBounded(sparkleFrames.length);
				} else {
					particleX[i] = Config.screenWidth / 4 + ByteUtils.nextRandomBounded(Config.screenWidth / 2);
					particleY[i] = Config.screenHeight / 4 + ByteUtils.nextRandomBounded(Config.screenHeight / 2);
					particleFrame[i] = ByteUtils.nextRandomBounded(sparkleFrames.length);
				}
			}

		}
		for (int i = 0; i < particleX.length; i++) {
			Config.drawSprite(graphics, sparkleFrames[particleFrame[i]], particleX[i], particleY[i] + Game2.baseY, 17);
		}

	}

	private static void paintTitleScreen(Graphics graphics, int screen, boolean backgroundOnly) {
		int topHeight = Config.spriteHeight(227);
		int bottomHeight = Config.spriteHeight(124);
		int totalHeight = Config.spriteHeight(1) + topHeight + bottomHeight;
		int gap = (Config.screenHeight - totalHeight) / 6;
		int logoY = gap + TransitionState.panelY;
		int centerX = Config.centerX;
		StarField.zSpeed = 0;
		GameBoard.transitionBlend = 0;
		StarField.paintStars(graphics, 0, 100, 100);
		paintParticles(graphics);
		paintLogo(graphics, centerX, logoY + TransitionState.slideOffset, -1);
		int hudTop = logoY + (Config.spriteHeight(1) + (gap << 1));
		if (!backgroundOnly && TransitionState.panelY == 0) {
			int frameTop = hudTop + GameState.listY;
			int originY = frameTop + topHeight / 2;
			Config.drawSprite(graphics, 227, centerX, originY, 3);
			// move the orbiting sprites toward the centre and respawn those that reach it
			for (int i = 0; i < 12; i++) {
				speeds[i] += speeds[i] / 35;
				distances[i] += speeds[i];
				angles[i] += FixedMath.mulFixed(FixedMath.mulFixed(speeds[i], 51471), -81) * 10;
				if (distances[i] <= 0) {
					resetParticle(i);
				}
			}
			int i;
			for (i = 0; i < 12; i++) {
				int frames = Config.spriteWidth(226) / Config.spriteHeight(226);
				int spriteSize = Config.spriteHeight(226);
				int px = centerX - FixedMath.truncFixed(FixedMath.mulFixed(FixedMath.mulFixed(distances[i], FixedMath.cosFixed(angles[i])), 16384));
				int py = originY - FixedMath.truncFixed(FixedMath.mulFixed(FixedMath.mulFixed(distances[i], FixedMath.sinFixed(angles[i])), 16384));
				int frame = frames - FixedMath.truncFixed(FixedMath.sqrtFixed(16384 * ((px - centerX) * (px - centerX) + (py - originY) * (py - originY)))) * frames / 56 - 1;
				int edgeX = px - spriteSize / 2;
				int edgeY = py - spriteSize / 2;
				graphics.setClip(edgeX, edgeY, Config.spriteHeight(226), Config.spriteHeight(226));
				Config.drawSprite(graphics, 226, edgeX - frame * spriteSize, edgeY, 20);
			}
			WheelView.drawWheel(graphics, screen, centerX, frameTop + topHeight / 2, -1, GameState.animFrame);
			WheelView.drawSelectedLabel(graphics, screen, centerX, frameTop + (topHeight + (gap << 1)));
		}
	}

	private static void paintLogo(Graphics graphics, int centerX, int y, int mode) {
		Config.drawSprite(graphics, 1, centerX, y, 17);
		int halfW = Config.spriteWidth(1) / 2;
		if (mode == -1) {
			int cellW = Config.spriteWidth(187) / 6;
			int startX = centerX + (-halfW - cellW / 2);
			int startY = y - cellW / 2;
			for (int k = 0; k < twinkleTimers.length; k++) {
				twinkleTimers[k]++;
				if (twinkleTimers[k] > 0) {
					graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
					CharacterSprites.drawFrame(graphics,
							startX + "\u0014\u0005\u0046\u001e\u0078\u0008\u0096\u001c".charAt(k << 1),
							startY + "\u0014\u0005\u0046\u001e\u0078\u0008\u0096\u001c".charAt((k << 1) + 1), GameState.frameOf(6, twinkleTimers[k]), 0);
				}
				if (twinkleTimers[k] == 12) {
					twinkleTimers[k] = -(15 + ByteUtils.nextRandomBounded(30));
				}
			}

		} else {
			int spriteWidth = Config.spriteWidth(1);
			int spriteHeight = Config.spriteHeight(1);
		}
		graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
	}

	static void resetParticle(int index) {
		distances[index] = 917504;
		speeds[index] = -163840 / (10 + ByteUtils.nextRandomBounded(50));
		angles[index] = ByteUtils.nextRandomBounded(102942) - 51471;
	}

	static void paintStars(Graphics graphics, int type, int y, int stage) {
		if (type == 18 || type == 17) {
			int spacing = Config.spriteWidth(365);
			int centerX = GameState.listX + GameState.viewWidth / 2;
			int x = centerX - spacing * 7 / 2;
			if (Sequencer.stepCounts[stage] != -1) {
				int k;
				for (k = 0; k < Sequencer.stepCounts[stage]; k++) {
					Config.drawSprite(graphics, 365, x, y, 20);
					x += spacing;
				}

				for (; k < 7; k++) {
					Config.drawSprite(graphics, 363, x, y, 20);
					x += spacing;
				}

			} else {
				for (int k = 0; k < 7; k++) {
					Config.drawSprite(graphics, 269, x, y, 20);
					x += spacing;
				}

			}
		}
	}

	static void paintOptionArrows(Graphics graphics, int screen, int left, int right, int y) {
		if (GameState.screenType(screen) == 2) {
			y -= 2;
		}
		int sliderW = Config.spriteWidth(298) / 5;
		int sliderH = Config.spriteHeight(298);
		int top = y - sliderH / 2;
		int offset = sliderW * GameState.loopFrame(5);
		left += -sliderW - 3;
		right += 3;
		graphics.setClip(left, top, sliderW, sliderH);
		Config.drawSprite(graphics, 298, left - offset, y, 6);
		graphics.setClip(right, top, sliderW, sliderH);
		Config.drawSprite(graphics, 298, right - offset, y, 6);
	}

	static void paintHeader(Graphics graphics) {
		graphics.setClip(0, 0, Config.canvasWidth, Config.canvasHeight);
		int listX = GameState.listX;
		int listMidY = GameState.listY + GameState.viewHeight / 2;
		Config.drawSprite(graphics, 264, listX, listMidY, 6);
		Config.drawSprite(graphics, 265, listX + GameState.viewWidth, listMidY, 10);
	}

}
