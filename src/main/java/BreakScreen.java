/*
 * Plays a short intro animation. A worker thread started in showNotify ticks every 37 ms: run
 * advances the counter of the current phase, then repaints, and paint turns that phase and counter
 * into a frame. The phase field is shared by the worker, paint and keyPressed. paint ends the
 * animation itself by turning STEP_4 into STEP_5 and clearing running. hideNotify stops the worker
 * and showNotify starts a new one, so each display of the screen gets its own thread.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animated screen that steps through phases STEP_0 to STEP_5. run advances counters every 37 ms
 * and paint draws each phase. A key press jumps to STEP_4, which draws the final frame, stops the
 * loop and leaves STEP_5, which draws the same frame on later repaints.
 */
public class BreakScreen extends ScreenBase implements Runnable
{
  public static int screenWidth;
  public static int screenHeight;
  /**
   * Pixel layout: the black box spans x 6 to 89 and y 8 to 31, and the side lines run from y 31
   * down to y 56, where the bottom line joins them.
   */
  public static int LEFT = 6, RIGHT = 89, boxTop = 8, lineTop = 31, lineBottom = 56;
  /**
   * Derived sizes are 89 - 6 + 1 = 84 wide and 31 - 8 + 1 = 24 high, so the fill covers
   * LEFT..RIGHT and boxTop..lineTop inclusive.
   */
  public static int boxWidth = RIGHT - LEFT + 1, boxHeight = lineTop - boxTop + 1;
  public static int barWidth = 14, barHeight = 15;
  /**
   * cellX0 to cellX4 are the left edges of the blinking cells at iconY. cellX5 to cellX8 are the
   * last columns of breakImage that each STEP_2 band reveals through the clip.
   */
  public static int iconY = 14, iconX = 14, cellX0 = 14, cellX1 = 27, cellX2 = 40,
      cellX3 = 55, cellX4 = 71, cellX5 = 27, cellX6 = 39, cellX7 = 53, cellX8 = 68;
  /**
   * The point image sits at (14, 34), below the black box.
   */
  public static int pointY = 34, pointX = 14;
  /**
   * These are the y positions of the selected and big point images, both drawn at x 0 during
   * STEP_3.
   */
  public static int smallPointY = 22, bigPointY = 11;
  public static final int BLACK = 0xff000000, WHITE = 0xffffffff, WHITE_ALT =
      0xffffffff, STEP_0 = 0, STEP_1 = 1, STEP_2 = 2, STEP_3 = 3, STEP_4 = 4,
      STEP_5 = 5;
  /**
   * Cleared by hideNotify and by paint once the final frame is drawn; either one ends the loop in
   * run.
   */
  private boolean running;
  /**
   * Volatile so the worker sees hideNotify setting it to null.
   */
  private volatile Thread thread;
  public int phase;
  /**
   * ticks0, ticks2 and ticks3 count run's ticks in STEP_0, STEP_2 and STEP_3; lineGrow is the
   * current lower end of the growing side lines.
   */
  private int ticks0;
  private int lineGrow;
  private int ticks2;
  private int ticks3;
  public Image breakImage;
  public Image pointImage;
  public Image pointSelImage;
  public Image pointBigImage;
  public Image loadingImage;
  /**
   * Keeps the vibration to a single burst even though several STEP_3 frames fall in the shake
   * band.
   */
  private boolean vibrated;

  public BreakScreen()
  {
    this.screenWidth = ScreenBase.screenWidth;
    this.screenHeight = ScreenBase.screenHeight;
    this.phase = 0;
    // The side lines start with zero length and grow one pixel per tick.
    this.lineGrow = this.lineTop;
    try
    {
      this.breakImage = Image.createImage("/break.png");
      this.pointImage = Image.createImage("/point.png");
      this.pointSelImage = Image.createImage("/point_s.png");
      this.pointBigImage = Image.createImage("/point_b.png");
      this.loadingImage = Image.createImage("/loading.png");
    }
    catch (java.io.IOException ex)
    {
    }
    this.vibrated = false;
  }

  protected void paint(Graphics g)
  {
    g.setColor(WHITE);
    // Clearing the whole screen first removes the previous frame, including the pixel-shifted
    // frames of STEP_3.
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);

    switch (phase)
    {
      case STEP_0:
        g.setColor(BLACK);
        g.fillRect(LEFT, boxTop, boxWidth, boxHeight);
        break;
      case STEP_1:
        g.setColor(BLACK);
        g.fillRect(LEFT, boxTop, boxWidth, boxHeight);

        // lineGrow goes from 31 to 56, so the lines take 25 ticks to reach full length.
        g.drawLine(LEFT, lineTop, LEFT, lineGrow);
        g.drawLine(RIGHT, lineTop, RIGHT, lineGrow);
        break;
      case STEP_2:
        g.setColor(BLACK);
        g.fillRect(LEFT, boxTop, boxWidth, boxHeight);

        g.drawLine(LEFT, lineTop, LEFT, lineBottom);
        g.drawLine(RIGHT, lineTop, RIGHT, lineBottom);
        g.drawLine(LEFT, lineBottom, RIGHT, lineBottom);

        // Each band of six ticks reveals breakImage up to one more cell and blinks the next cell.
        // For example, ticks2 = 10 falls in 7 to 12: the clip shows x 14 to 27 (width 14) and the
        // cell at cellX1 blinks. Above 30 the whole image shows and nothing blinks.
        if (ticks2 > 30)
        {
          g.setClip(0, 0, screenWidth, screenHeight);
          g.drawImage(breakImage, iconX, iconY,
              g.TOP | g.LEFT);
        }
        else if (ticks2 > 24)
        {
          // The clip is reset right after the image is drawn so the white cell and later drawing
          // are not confined to it.
          g.setClip(iconX, iconY, cellX8 - iconX + 1, barHeight);
          g.drawImage(breakImage, iconX, iconY,
              g.TOP | g.LEFT);
          g.setClip(0, 0, screenWidth, screenHeight);
          // The cell is white on two ticks out of three: ticks 7 and 8 are white, tick 9 is not.
          if (ticks2 % 3 != 0)
          {
            g.setColor(WHITE);
            g.fillRect(cellX4, iconY, barWidth, barHeight);
          }
        }
        else if (ticks2 > 18)
        {
          g.setClip(iconX, iconY, cellX7 - iconX + 1, barHeight);
          g.drawImage(breakImage, iconX, iconY,
              g.TOP | g.LEFT);
          g.setClip(0, 0, screenWidth, screenHeight);
          if (ticks2 % 3 != 0)
          {
            g.setColor(WHITE);
            g.fillRect(cellX3, iconY, barWidth, barHeight);
          }
        }
        else if (ticks2 > 12)
        {
          g.setClip(iconX, iconY, cellX6 - iconX + 1, barHeight);
          g.drawImage(breakImage, iconX, iconY,
              g.TOP | g.LEFT);
          g.setClip(0, 0, screenWidth, screenHeight);
          if (ticks2 % 3 != 0)
          {
            g.setColor(WHITE);
            g.fillRect(cellX2, iconY, barWidth, barHeight);
          }
        }
        else if (ticks2 > 6)
        {
          g.setClip(iconX, iconY, cellX5 - iconX + 1, barHeight);
          g.drawImage(breakImage, iconX, iconY,
              g.TOP | g.LEFT);
          g.setClip(0, 0, screenWidth, screenHeight);
          if (ticks2 % 3 != 0)
          {
            g.setColor(WHITE);
            g.fillRect(cellX1, iconY, barWidth, barHeight);
          }
        }
        else
        {
          // The first band draws no image, only the first cell blinking white on the black box.
          if (ticks2 % 3 != 0)
          {
            g.setColor(WHITE);
            g.fillRect(cellX0, iconY, barWidth, barHeight);
          }
        }
        break;
      case STEP_3:
        // Bands are tested from the top down: 0 to 5 is plain, 6 to 8 adds the big point, 9 to 11
        // the selected point, 12 to 14 shifts the frame one pixel right, 15 to 17 left and down,
        // 18 to 20 up, and 21 to 25 shows the settled frame.
        if (ticks3 > 20)
        {
          g.setColor(BLACK);
          g.fillRect(LEFT, boxTop, boxWidth, boxHeight);

          g.drawLine(LEFT, lineTop, LEFT, lineBottom);
          g.drawLine(RIGHT, lineTop, RIGHT, lineBottom);
          g.drawLine(LEFT, lineBottom, RIGHT, lineBottom);

          g.drawImage(breakImage, iconX, iconY,
              g.TOP | g.LEFT);
          g.drawImage(pointImage, pointX, pointY,
              g.TOP | g.LEFT);
        }
        else if (ticks3 > 17)
        {
          g.setColor(BLACK);
          g.fillRect(LEFT, boxTop - 1, boxWidth, boxHeight);

          g.drawLine(LEFT, lineTop - 1, LEFT, lineBottom - 1);
          g.drawLine(RIGHT, lineTop - 1, RIGHT, lineBottom - 1);
          g.drawLine(LEFT, lineBottom - 1, RIGHT, lineBottom - 1);

          g.drawImage(breakImage,
              iconX, iconY - 1,
              g.TOP | g.LEFT);
          g.drawImage(pointImage,
              pointX, pointY - 1,
              g.TOP | g.LEFT);
        }
        else if (ticks3 > 14)
        {
          g.setColor(BLACK);
          g.fillRect(LEFT - 1, boxTop + 1, boxWidth, boxHeight);

          g.drawLine(LEFT - 1, lineTop + 1, LEFT - 1, lineBottom + 1);
          g.drawLine(RIGHT - 1, lineTop + 1, RIGHT - 1, lineBottom + 1);
          g.drawLine(LEFT - 1, lineBottom + 1, RIGHT - 1, lineBottom + 1);

          g.drawImage(breakImage,
              iconX - 1, iconY + 1,
              g.TOP | g.LEFT);
          g.drawImage(pointImage,
              pointX - 1, pointY + 1,
              g.TOP | g.LEFT);
        }
        else if (ticks3 > 11)
        {
          g.setColor(BLACK);
          g.fillRect(LEFT + 1, boxTop, boxWidth, boxHeight);

          g.drawLine(LEFT + 1, lineTop, LEFT + 1, lineBottom);
          g.drawLine(RIGHT + 1, lineTop, RIGHT + 1, lineBottom);
          g.drawLine(LEFT + 1, lineBottom, RIGHT + 1, lineBottom);

          g.drawImage(breakImage,
              iconX + 1, iconY,
              g.TOP | g.LEFT);
          g.drawImage(pointImage,
              pointX + 1, pointY,
              g.TOP | g.LEFT);
          // Fires on the first frame of the right-shift band; the 50 ms sleep runs inside paint,
          // so the frame waits that long.
          if (!vibrated)
          {
            try
            {
              DeviceControl.startVibra(100, 50);
              Thread.sleep(50);
            }
            catch (Exception ex)
            {
            }
            vibrated = true;
          }

        }
        else if (ticks3 > 8)
        {
          g.setColor(BLACK);
          g.fillRect(LEFT, boxTop, boxWidth, boxHeight);

          g.drawLine(LEFT, lineTop, LEFT, lineBottom);
          g.drawLine(RIGHT, lineTop, RIGHT, lineBottom);
          g.drawLine(LEFT, lineBottom, RIGHT, lineBottom);

          g.drawImage(breakImage,
              iconX, iconY,
              g.TOP | g.LEFT);
          g.drawImage(pointSelImage,
              0, smallPointY,
              g.TOP | g.LEFT);
        }
        else if (ticks3 > 5)
        {
          g.setColor(BLACK);
          g.fillRect(LEFT, boxTop, boxWidth, boxHeight);

          g.drawLine(LEFT, lineTop, LEFT, lineBottom);
          g.drawLine(RIGHT, lineTop, RIGHT, lineBottom);
          g.drawLine(LEFT, lineBottom, RIGHT, lineBottom);

          g.drawImage(breakImage,
              iconX, iconY,
              g.TOP | g.LEFT);
          g.drawImage(pointBigImage,
              0, bigPointY,
              g.TOP | g.LEFT);
        }
        else
        {
          g.setColor(BLACK);
          g.fillRect(LEFT, boxTop, boxWidth, boxHeight);

          g.drawLine(LEFT, lineTop, LEFT, lineBottom);
          g.drawLine(RIGHT, lineTop, RIGHT, lineBottom);
          g.drawLine(LEFT, lineBottom, RIGHT, lineBottom);

          g.drawImage(breakImage,
              iconX, iconY,
              g.TOP | g.LEFT);

        }
        break;
      case STEP_5:
      case STEP_4:
        g.setColor(BLACK);
        g.fillRect(LEFT, boxTop, boxWidth, boxHeight);

        g.drawLine(LEFT, lineTop, LEFT, lineBottom);
        g.drawLine(RIGHT, lineTop, RIGHT, lineBottom);
        g.drawLine(LEFT, lineBottom, RIGHT, lineBottom);

        g.drawImage(breakImage,
            iconX, iconY,
            g.TOP | g.LEFT);
        g.drawImage(pointImage,
            pointX, pointY,
            g.TOP | g.LEFT);

        // Setting STEP_5 and clearing running here makes this frame the last: run stops
        // repainting, and its loop ends after the current sleep.
        phase = STEP_5;
        running = false;
        break;
      default:
        break;
    }
  }

  public void run()
  {
    // One pass per tick of about 37 ms plus paint time. STEP_4 and STEP_5 have no case below, so
    // for them a pass only repaints or sleeps.
    while (running && thread == Thread.currentThread())
    {
      switch (phase)
      {
        case STEP_0:
          ticks0++;
          // STEP_0 lasts 5 ticks, about 185 ms.
          if (ticks0 == 5)
          {
            phase = STEP_1;
          }
          break;
        case STEP_1:
          lineGrow++;
          if (lineGrow == lineBottom)
          {
            phase = STEP_2;
          }
          break;
        case STEP_2:
          ticks2++;
          // STEP_2 ends when ticks2 reaches 34, after three ticks of the full-image band.
          if (ticks2 > 33)
          {
            phase = STEP_3;
          }
          break;
        case STEP_3:
          ticks3++;
          // STEP_3 ends when ticks3 reaches 26.
          if (ticks3 > 25)
          {
            phase = STEP_4;
          }
          break;
      }
      // At STEP_4 this repaint still happens, and that is how paint draws the final frame and sets
      // STEP_5.
      if (phase != STEP_5)
      {
        repaint();
        // Waiting for paint here means each frame reflects the counters of this tick before run
        // changes them again.
        serviceRepaints();
      }

      try
      {
        Thread.sleep(37);
      }
      catch (InterruptedException ex)
      {
      }
    }
  }

  protected void keyPressed(int keyCode)
  {
    // Any key skips the rest of the animation, including the vibration if it has not fired yet.
    // Once the screen is at STEP_4 or STEP_5, keys are ignored.
    if (phase != STEP_4 && phase != STEP_5)
    {
      phase = STEP_4;
    }
  }

  protected void hideNotify()
  {
// zatrzymaæ nitkê
    running = false;
    // The loop ends once it sees running false, or another thread, after its current sleep.
    thread = null;
  }

  protected void showNotify()
  {
// zaczaæ nitkê
// tworzymy now¹ nitkê
    running = true;
    // Each show creates a new thread. The old thread, if still sleeping, exits because thread no
    // longer refers to it.
    thread = new Thread(this);
    thread.start();
  }
}
