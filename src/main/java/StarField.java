/*
 * Animates a 3D starfield of 125 stars whose x, y and depth are kept in fixed point with 14
 * fractional bits, so 16384 is 1.0. A star is projected by dividing x and y by its depth and
 * adding the screen center. init sets the ranges and center that resetStar and the projections
 * read, so it has to run before drawing. Each renderStars call lowers every depth by zSpeed and
 * draws a streak from the old projection to the new one. Stars that leave the screen or come too
 * close are respawned, and moveStars shifts every star vertically.
 */
import javax.microedition.lcdui.Graphics;

public final class StarField {
    private static int rangeY;
    private static int rangeX;
    private static int centerX;
    private static int centerY;
    private static int spreadX;
    private static int spreadY;
    /**
     * Border in pixels around the field on each side; for example, a field 160 wide gives spreadX
     * = 160 + 80 = 240.
     */
    private static int margin = 40;
    static int unusedA;
    static int unusedB;
    static int unusedC;
    // z speed of the stars at rest (18.14 per frame), taken by init, the menus' star fade-in and the level
    // transition (GridRenderer, plus Curtain.position, the warp): a plain value
    static int restSpeed = 2 << 14;
    /**
     * Fixed-point star coordinates, indexed in parallel by star number.
     */
    private static int[] starX = new int[125];
    private static int[] starY = new int[125];
    private static int[] starZ = new int[125];
    /**
     * Amount each star's depth drops per rendered frame, which moves it toward the viewer.
     */
    static int zSpeed;

    public static final void init() {
        rangeY = Config.screenHeight / 4;
        rangeX = Config.screenWidth / 4;
        centerX = Config.centerX;
        centerY = Config.centerY;
        // Also fills the GameBoard scratch arrays with random points spread over the field plus
        // its margin, and random bytes.
        spreadX = (margin << 1) + Config.fieldWidth;
        spreadY = (margin << 1) + Config.fieldHeight;
        for (int i = 0; i < GameBoard.scratchX.length; i++) {
            GameBoard.scratchX[i] = ByteUtils.nextRandomBounded(spreadX) - margin;
            GameBoard.scratchY[i] = ByteUtils.nextRandomBounded(spreadY) - margin;
            GameBoard.scratchFlags[i] = ByteUtils.nextRandomBounded(255);
        }
        for (int i = 0; i < 125; i++) {
            resetStar(i);
        }
        zSpeed = restSpeed;
    }

    private static void resetStar(int index) {
        int limit = Config.fieldHeight;
        int projY;
        // retry until the projected y lands inside the field
        do {
            int randomX = ByteUtils.nextRandomBounded(rangeX);
            int randomY = ByteUtils.nextRandomBounded(rangeY);
            // The random offset is centered on zero and scaled by spreadX. With rangeX = 60,
            // randomX = 0 gives (0 - 30) * spreadX, subtracted from centerX.
            starX[index] = FixedMath.toFixed(centerX - ((randomX - (rangeX / 2)) * spreadX));
            starY[index] = FixedMath.toFixed(centerY - ((randomY - (rangeY / 2)) * spreadY));
            starZ[index] = FixedMath.toFixed(ByteUtils.nextRandomBounded(255));
            // A depth at or below zero is set to 1.0 so the division below cannot divide by zero.
            starZ[index] -= zSpeed;
            if (starZ[index] <= 0) {
                starZ[index] = 16384;
            }
            projY = FixedMath.divFixed(starY[index], starZ[index]) + FixedMath.toFixed(centerY);
        } while (projY <= 0 || projY >= 16384 * (limit + 0));
    }

    public static void moveStars(int delta) {
        // Turns a whole-pixel shift into fixed point.
        int shift = delta << 14;
        for (int index = 0; index < 125; index++) {
            int oldY = starY[index];
            starY[index] = starY[index] + shift;
            // the depth of the next frame, which renderStars moves to the near limit when it reaches 0
            int depth = starZ[index] - zSpeed;
            int projY = FixedMath.divFixed(starY[index], depth <= 0 ? 16384 : depth) + FixedMath.toFixed(centerY);
            int screenY = FixedMath.truncFixed(projY);
            if (screenY >= Config.screenHeight || screenY <= 0) {
                // A star projected off the top or bottom gets y = rangeY in fixed point minus its
                // old y, instead of the shifted value.
                starY[index] = FixedMath.toFixed(rangeY) - oldY;
            }
        }
    }

    public static void paintStarsSimple(Graphics graphics, int color) {
        // Fills black at full blend with no excluded rectangle; the argument is passed as the tint
        // mode.
        renderStars(graphics, 0, 100, -1, -1, -1, -1, color);
    }

    public static void paintStars(Graphics graphics, int unusedIn, int blend, int unusedIn2) {
        renderStars(graphics, 0, blend, -1, -1, -1, -1, 100);
    }

    /**
     * color fills the background and is one input of the final blend, blend weights it, and mode
     * picks the tint. A rect of -1 disables the exclusion area.
     */
    public static void renderStars(Graphics graphics, int color, int blend, int rectX, int rectY, int rectW, int rectH, int mode) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        graphics.setColor(16777215);
        int lastColor = 0;
        int centerFixedX = FixedMath.toFixed(centerX);
        int centerFixedY = FixedMath.toFixed(centerY);
        int maxFixedX = FixedMath.toFixed(Config.screenWidth);
        int maxFixedY = FixedMath.toFixed(Config.screenHeight);
        int rectXFixed = rectX << 14;
        int rectYFixed = rectY << 14;
        int rectWFixed = rectW << 14;
        int rectHFixed = rectH << 14;
        for (int index = 0; index < 125; index++) {
            int oldX = starX[index];
            int oldY = starY[index];
            int oldZ = starZ[index];
            // The old depth is clamped before the old position is projected, again to avoid a zero
            // divisor.
            if (starZ[index] <= 0) {
                starZ[index] = 16384;
            }
            int x1 = FixedMath.divFixed(oldX, oldZ) + centerFixedX;
            int y1 = FixedMath.divFixed(oldY, oldZ) + centerFixedY;
            int decreased = starZ[index] - zSpeed;
            starZ[index] = decreased;
            int zDepth = decreased;
            if (decreased <= 0) {
                starZ[index] = 16384;
                zDepth = 16384;
            }
            int x2 = FixedMath.divFixed(oldX, zDepth) + centerFixedX;
            int y2 = FixedMath.divFixed(oldY, zDepth) + centerFixedY;
            // A star off screen, or at a depth under 2.0 (32768), is not drawn; the inner test
            // decides which of these stars are respawned.
            if (x2 < 0 || x2 > maxFixedX || y2 < 0 || y2 > maxFixedY || zDepth < 32768) {
                if (x2 < 0 || x2 > spreadX || y2 < 0 || y2 > maxFixedY || zDepth < 32768) {
                    resetStar(index);
                }
            } else {
                // Nearer stars are brighter: a depth of 55.0 gives 255 - 55 = 200, clamped to
                // 0..255.
                int brightness = Math.min(255, Math.max(0, 255 - FixedMath.truncFixed(zDepth)));
                // Each mode mixes two channel placements of the brightness by
                // GameBoard.transitionBlend and then mixes that with the background. Any other
                // mode keeps the color already set on the graphics, which is white for the first
                // star.
                if (mode == 4) {
                    lastColor = DrawUtils.blendColor(brightness << 16, brightness, GameBoard.transitionBlend);
                    graphics.setColor(DrawUtils.blendColor(color, lastColor, blend));
                } else if (mode == 100) {
                    lastColor = DrawUtils.blendColor(brightness | (brightness << 8) | (brightness << 16), brightness, GameBoard.transitionBlend);
                    graphics.setColor(DrawUtils.blendColor(color, lastColor, blend));
                } else if (mode == 0) {
                    lastColor = DrawUtils.blendColor(brightness, brightness << 16, GameBoard.transitionBlend);
                    graphics.setColor(DrawUtils.blendColor(color, lastColor, blend));
                } else if (mode == 1) {
                    lastColor = DrawUtils.blendColor(brightness << 16, brightness << 8, GameBoard.transitionBlend);
                    graphics.setColor(DrawUtils.blendColor(color, lastColor, blend));
                } else if (mode == 2) {
                    lastColor = DrawUtils.blendColor(brightness << 8, brightness, GameBoard.transitionBlend);
                    graphics.setColor(DrawUtils.blendColor(color, lastColor, blend));
                } else if (mode == 7) {
                    lastColor = DrawUtils.blendColor(brightness, brightness << 8, GameBoard.transitionBlend);
                    graphics.setColor(DrawUtils.blendColor(color, lastColor, blend));
                }
                lastColor = graphics.getColor();
                // stars starting inside the excluded rectangle are not drawn
                if (rectX == -1 || x1 <= rectXFixed || x1 >= rectXFixed + rectWFixed || y1 <= rectYFixed || y1 >= rectYFixed + rectHFixed) {
                    graphics.setColor(lastColor);
                    graphics.drawLine(FixedMath.truncFixed(x1), FixedMath.truncFixed(y1), FixedMath.truncFixed(x2), FixedMath.truncFixed(y2));
                }
            }
        }
        // Resets the clip to the full screen for later painting.
        graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }
}
