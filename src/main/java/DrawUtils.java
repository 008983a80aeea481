/*
 * Blends colours, fills gradients, builds tiled off-screen images, paints small shaded triangles
 * and strips, and computes back-and-forth frame counters for a MIDP Graphics canvas. blendColor
 * supplies the shades for the triangle and strip painters. drawGradientFromRgb unpacks packed RGB
 * and hands the channels to drawGradient. pingPong, periodOf and halfPeriod share the period
 * 2*steps-2.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtils {
	/**
	 * Interpolates each 8-bit channel linearly and clamps percent outside 0..100, so the top byte
	 * of the result is always zero. For example, 0x000000 to 0x0000FF at 50 gives blue
	 * 0+255*50/100 = 127.
	 */
	static int blendColor(int from, int to, int percent) {
		if (percent > 100) {
			return to;
		}
		if (percent < 0) {
			return from;
		}

		int blue = (from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * percent / 100;
		int green = (from >> 8 & 0xFF) + ((to >> 8 & 0xFF) - (from >> 8 & 0xFF)) * percent / 100;
		int red = (from >> 16 & 0xFF) + ((to >> 16 & 0xFF) - (from >> 16 & 0xFF)) * percent / 100;
		return (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
	}

	static void drawGradientFromRgb(Graphics graphics, int x, int y, int width, int height, int fromRgb, int toRgb, boolean vertical) {
		int r1 = (0xFF0000 & fromRgb) >> 16;
		int g1 = (0xFF00 & fromRgb) >> 8;
		int b1 = 0xFF & fromRgb;
		int r2 = (0xFF0000 & toRgb) >> 16;
		int g2 = (0xFF00 & toRgb) >> 8;
		int b2 = 0xFF & toRgb;
		drawGradient(graphics, x, y, width, height, r1, g1, b1, r2, g2, b2, vertical);
	}

	static void drawGradient(Graphics graphics, int x, int y, int width, int height, int r0, int g0, int b0, int r1, int g1, int b1, boolean vertical) {
		int steps;
		if (vertical) {
			steps = height;
		} else {
			steps = width;
		}

		// Steps are kept in fixed point scaled by 10000, so fractional increments add up across
		// rows. For example, r0=0, r1=255 and steps=100 give dr=25500, and step 50 draws red
		// 1275000/10000 = 127. A zero width or height makes steps zero and throws
		// ArithmeticException here.
		int dr = 10000 * (r1 - r0) / steps;
		int dg = 10000 * (g1 - g0) / steps;
		int db = 10000 * (b1 - b0) / steps;
		int fr = r0 * 10000;
		int fg = g0 * 10000;
		int fb = b0 * 10000;

		for (int step = 0; step < steps; step++) {
			graphics.setColor(fr / 10000, fg / 10000, fb / 10000);
			if (vertical) {
				graphics.drawLine(x, y + step, x + width, y + step);
			} else {
				graphics.drawLine(x + step, y, x + step, y + height);
			}

			fr += dr;
			fg += dg;
			fb += db;
		}
	}

	static void resetDisplay(boolean force, int width, int height) {
		Config.displayDirty = true;
		Config.displayMode = 3;
		Config.displayIndex = -1;
		Config.applyDisplay();
	}

	static Image createTiledImage(Graphics graphics, int width, int height, int spriteId, boolean horizontal) {
		Image image = Image.createImage(width, height);
		Graphics canvas = image.getGraphics();
		int x = 0;
		int y = 0;
		int tile, count;
		if (horizontal) {
			tile = Config.spriteWidth(spriteId);
			// Only whole tiles are drawn, so any remainder of width or height stays blank in the
			// new image.
			count = width / tile;
		} else {
			tile = Config.spriteHeight(spriteId);
			count = height / tile;
		}

		for (int k = 0; k < count; k++) {
			// Anchor 20 is Graphics.TOP|LEFT, so each tile starts exactly at the running offset.
			Config.drawSprite(canvas, spriteId, x, y, 20);
			if (horizontal) {
				x += tile;
			} else {
				y += tile;
			}

		}
		return image;
	}

	static void drawBeveledBox(Graphics graphics, int x, int y, int width, int color, int height, int depth, int base) {
		int alpha = 60;

		for (int row = 0; row < 3; row++) {
			int shade = blendColor(base, color, alpha);
			// Across the three passes, span is 5, 3 and 1, and the shade moves from 60 to 100
			// percent toward color. Each line is two pixels shorter and one pixel further right,
			// and the lines stack upward from rowY+span-1, forming a triangle.
			int span = 5 - (row << 1);
			int rowY = y + row;
			int rowX = x + (row << 1);

			graphics.setColor(shade);
			int lineY = rowY + (span - 1);
			int lineLen = (span << 1) - 1;
			while (lineLen >= 0) {
				graphics.drawLine(rowX, lineY, rowX + lineLen, lineY);
				lineLen -= 2;
				lineY--;
				rowX++;
			}

			alpha += 20;
		}
	}

	static void drawBeveledBoxMirror(Graphics graphics, int x, int y, int width, int color, int height, int depth, int base) {
		int alpha = 60;

		for (int row = 0; row < 3; row++) {
			int shade = blendColor(base, color, alpha);
			int span = 5 - (row << 1);
			int rowY = y + row;
			int rowX = x + (row << 1);

			graphics.setColor(shade);
			int lineLen = (span << 1) - 1;
			while (lineLen >= 0) {
				// Unlike drawBeveledBox, the lines stack downward from rowY, giving the vertically
				// mirrored triangle.
				graphics.drawLine(rowX, rowY, rowX + lineLen, rowY);
				lineLen -= 2;
				rowY++;
				rowX++;
			}

			alpha += 20;
		}
	}

	static void drawFadingFrame(Graphics graphics, int x, int y, int width, int height, int color, int pad1, int pad2, int base) {
		int alpha = 40;

		for (int inset = 0; inset < 4; inset++) {
			graphics.setColor(blendColor(base, color, alpha));
			// Strips are 10, 8, 6 and 4 pixels wide, each inset by one more pixel. They use shades
			// of 40, 60, 80 and 100 percent.
			graphics.fillRect(x + inset, y + inset, 10 - (inset << 1), height - (inset << 1));
			alpha += 20;
		}
	}

	static int pingPong(int steps, int tick) {
		if (steps <= 1) {
			return 0;
		}
		// With steps=4 the period is 6, so ticks 0 to 5 give 0, 1, 2, 3, 2, 1.
		int period = (steps << 1) - 2;
		int pos = tick % period;
		if (pos >= period / 2) {
			pos = period - pos;
		}
		return pos;
	}

	static int periodOf(int steps) {
		return (steps << 1) - 2;
	}

	static int halfPeriod(int steps) {
		return ((steps << 1) - 2) / 2;
	}

}
