/*
 * Paints either the running game frame or a loading screen. renderGame hands drawing to the grid
 * or screen painter. renderLoading shows a splash image early on, or else a progress bar driven by
 * FrameLimiter.progress, with two stacked logo images when they are present. loadImages fills the
 * three shared image fields and unloadImages clears them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen
{

  static Image topImage = null, bottomImage = null;

  private static Image backgroundImage = null;

  static final void renderGame(Graphics g)

  {

    if(!Game.running)

      return;

    // Any exception thrown while painting is caught and dropped here, so it never reaches the
    // caller.
    try

    {

      if(GameState.gridMode && (GameState.screenId == -1 || GameState.screenId ==

        -1))

      {

        if(GridRenderer.enabled)

          GridRenderer.paint(g);

      }

      else

        ScreenPainter.paintScreen(g);

    }

    catch(Exception e)

    {}

  }

  static void renderLoading(Graphics g)

  {

    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);

    g.setColor(0x000000);

    // The splash image covers only the first half of progress (below 50); a null image falls
    // through to the bar.
    if(backgroundImage != null && FrameLimiter.progress < 50)

    {

      g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);

      Config.drawImage(g, backgroundImage,

        Config.centerX, Config.centerY, 3);

      return;

    }

    // The bar below is drawn only when paintLoadingScreen returns false.
    if(!ScreenPainter.paintLoadingScreen(g))

    {

      g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);

      int barW = Config.screenWidth * 80 / 100, barH = 10, barY;

      if(topImage != null && bottomImage != null)

      {

        int topH = topImage.getHeight(), bottomH = bottomImage.getHeight() + 10;



        // Anchor 17 is TOP|HCENTER. The stack is centred vertically, and bottomH already includes
        // 10 px of spacing.
        int totalH = topH + bottomH + 10 + 10, topY = (Config.screenHeight -

          totalH) / 2;

        Config.drawImage(

          g, topImage, Config.screenWidth

            / 2, topY, 17);

        int botY = topY + (topH + 10);

        Config.drawImage(g, bottomImage, Config.screenWidth / 2, botY,

          17);

        barY = botY + (bottomH + 10);

      }

      else

        barY = (Config.screenHeight - barH) / 2;

      g.setClip(0, 0, Config.screenWidth, Config.screenHeight);

      int barX = (Config.screenWidth - barW) / 2;

      g.setColor(0x888888);

      g.fillRect(barX, barY, barW, barH);

      // These side lines sit one pixel outside the bar and are shorter than it, which softens its
      // ends.
      g.drawLine(barX - 1, barY + 1, barX - 1, barY + barH - 2);

      g.drawLine(barX + barW, barY + 1,

        barX + barW, barY + barH - 2);

      DrawUtils.drawGradient(g, barX, barY + 1, barW / 2,

        barH - 3, 136, 136, 136,

        238, 238, 238, false);

      DrawUtils.drawGradient(g, barX + barW / 2, barY + 1, barW / 2,

        barH - 3, 238, 238, 238,

        136, 136, 136, false);

      // The fill is clamped to the inner width. For example, with progress 50 and barW 192 it is
      // 95 px.
      int fillW = Math.min(FrameLimiter.progress * (barW - 2) / 100,

        barW - 2);

      g.setColor(0xCC0000);

      g.fillRect(barX + 1, barY + 1, fillW, barH - 2);

      g.drawLine(barX + 1 - 1, barY + 1 + 1, barX + 1 -

        1, barY + 1 + (barH - 2) - 2);

      g.drawLine(barX + 1 + fillW, barY + 1 + 1,

        barX + 1 + fillW, barY + 1 + (barH - 2) - 2);

    }

  }

  static void loadImages()

  {

    ScreenPainter.loadImages();

    try

    {

      // If one load fails, the images after it stay null and renderLoading centres the bar on its
      // own.
      topImage = Image.createImage("/l.png");

      bottomImage = Image.createImage("/l1.png");

      backgroundImage = Image.createImage("/s.png");

    }

    catch(Exception e)

    {}

  }

  static void unloadImages()

  {

    ScreenPainter.markImagesLoaded();

    topImage = null;

    bottomImage = null;

    backgroundImage = null;

  }

}
