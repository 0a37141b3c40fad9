/*
 * Draws a timed intro on a full-screen canvas: a black box whose side lines grow down into a
 * frame, a logo revealed cell by cell, a short shake with one vibration, and a final still
 * picture. A thread started in showNotify advances one step counter every 37 ms and repaints.
 * paint reads state and that counter to pick the picture for each frame. The final paint sets
 * STATE_FINISHED, which AnimatedMidlet waits for before going on, and a key press jumps straight
 * to that final picture.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * AnimationCanvas to canvas, który prezentuje animację wejściową.
 */
public class AnimationCanvas extends ScreenBase implements Runnable
{
	// ─── Rozmiary ─────────────────────────────────────────────────
	public static int screenWidth2;
	public static int screenHeight2;

	// ─── Stałe geometrii ──────────────────────────────────────────
	public static int LEFT = 6;
	public static int RIGHT = 120;
	public static int frameTop = 28;
	public static int frameMidY = 60;
	public static int frameBottom = 94;
	/**
	 * 115 px wide, 6 through 120 inclusive; frameHeight below is 33 px, 28 through 60.
	 */
	public static int frameWidth = RIGHT - LEFT + 1;
	public static int frameHeight = frameMidY - frameTop + 1;
	public static int cellWidth = 19;
	public static int cellHeight = 21;
	public static int iconTop = 34;
	public static int iconLeft = 15;

	// Pozycje kratek (animacja wypełniania)
	public static int cellX0 = 15;
	/**
	 * cellX0 to cellX4 are the left edges of the cells that blink during STATE_FILL; cellX5 to
	 * cellX8 are the right edges the logo's clip reaches.
	 */
	public static int cellX1 = 34;
	public static int cellX2 = 52;
	public static int cellX3 = 73;
	public static int cellX4 = 94;
	public static int cellX5 = 33;
	public static int cellX6 = 49;
	public static int cellX7 = 70;
	public static int cellX8 = 91;

	public static int lowerY = 64;
	public static int lowerX = 15;
	public static int birdY = 51;
	public static int hookY = 41;

	// ─── Kolory ───────────────────────────────────────────────────
	public static final int BLACK = 0xFF000000;
	/**
	 * Graphics.setColor ignores the top byte and reads 0xRRGGBB, so these act as plain black and
	 * white.
	 */
	public static final int WHITE = 0xFFFFFFFF;
	public static final int OPAQUE_WHITE = 0xFFFFFFFF;

	// ─── Stany animacji ───────────────────────────────────────────
	public static final int STATE_IDLE = 0;
	/**
	 * run moves through these states in order. The exception is STATE_FINISHED, which only paint
	 * sets, after it draws STATE_DONE.
	 */
	public static final int STATE_FRAME = 1;   // rysuj ramkę
	public static final int STATE_FILL = 2;   // wypełnij kratki
	public static final int STATE_ANIMATE = 3;   // animuj logo
	public static final int STATE_DONE = 4;   // narysuj ekran końcowy i zakończ
	public static final int STATE_FINISHED = 5;   // animacja zakończona

	// ─── Zasoby ───────────────────────────────────────────────────
	public Image breakImage;
	public Image pointImage;
	public Image pointSelectedImage;
	public Image pointBigImage;
	public Image loadingImage;    // ikonka ładowania

	/**
	 * Makes the vibration in STATE_ANIMATE fire only once per canvas.
	 */
	private boolean vibrated = false;

	// ─── Wewnętrzny stan ──────────────────────────────────────────
	private boolean running;
	/**
	 * The only thread run's loop accepts. Replacing or clearing it makes any older thread leave
	 * its loop.
	 */
	private volatile Thread thread;
	/**
	 * Volatile because AnimatedMidlet.run spins on this field from another thread.
	 */
	public volatile int state = STATE_IDLE;
	/**
	 * Grows only in STATE_IDLE; at 5 the frame starts to grow, about 5 × 37 ms after the canvas is
	 * shown.
	 */
	private int tick = 0;
	private int slideY;       // wydłużanie boków ramki
	private int fillStep;     // postęp wypełniania
	private int birdStep;     // postęp animacji końcowej

	// ─── Konstruktor ──────────────────────────────────────────────
	public AnimationCanvas ()
	{
		// Copies the inherited screen size into static fields, which paint uses to clear the whole
		// canvas.
		screenWidth2 = screenWidth;
		screenHeight2 = screenHeight;
		state = STATE_IDLE;
		slideY = frameMidY;

		// A failed load is ignored. It leaves that image and every later one null, because loading
		// stops at the first exception.
		try
		{
			breakImage = Image.createImage("/break.png");
			pointImage = Image.createImage("/point.png");
			pointSelectedImage = Image.createImage("/point_s.png");
			pointBigImage = Image.createImage("/point_b.png");
			loadingImage = Image.createImage("/loading.png");
		}
		catch ( IOException ex )
		{
		}

		vibrated = false;
	}

	// ─── Paint ────────────────────────────────────────────────────
	protected void paint ( Graphics g )
	{
		// Each frame starts from a blank white screen, so every state redraws all it shows.
		g.setColor(WHITE);
		g.fillRect(0, 0, screenWidth2, screenHeight2);

		switch ( state )
		{
			case STATE_IDLE:
				// Czekaj
				g.setColor(BLACK);
				g.fillRect(LEFT, frameTop, frameWidth, frameHeight);
				break;

			case STATE_FRAME:
				// Boki ramki wydłużają się w dół
				g.setColor(BLACK);
				g.fillRect(LEFT, frameTop, frameWidth, frameHeight);
				g.drawLine(LEFT, frameMidY, LEFT, slideY);
				g.drawLine(RIGHT, frameMidY, RIGHT, slideY);
				break;

			case STATE_FILL:
				// Kafelki wypełniają się krok po kroku
				g.setColor(BLACK);
				g.fillRect(LEFT, frameTop, frameWidth, frameHeight);
				g.drawLine(LEFT, frameMidY, LEFT, frameBottom);
				g.drawLine(RIGHT, frameMidY, RIGHT, frameBottom);
				g.drawLine(LEFT, frameBottom, RIGHT, frameBottom);

				// Paint sees fillStep from 1 to 33 in bands of six. Each band draws the logo
				// clipped at one of the cellX5..cellX8 edges and whites out the next cell on two
				// ticks of every three. For example, fillStep 14 shows x 15 to 49 of the logo and
				// covers the cell at 52. Above 30 the whole logo shows.
				if ( fillStep > 30 )
				{
					g.setClip(0, 0, screenWidth2, screenHeight2);
					g.drawImage(breakImage, iconLeft, iconTop, Graphics.TOP | Graphics.LEFT);
				}
				else if ( fillStep > 24 )
				{
					g.setClip(iconLeft, iconTop, cellX8 - iconLeft + 1, cellHeight);
					g.drawImage(breakImage, iconLeft, iconTop, Graphics.TOP | Graphics.LEFT);
					// The clip goes back to full screen before the white box; otherwise the logo's
					// clip would cut the box off.
					g.setClip(0, 0, screenWidth2, screenHeight2);
					if ( fillStep % 3 != 0 )
					{
						g.setColor(WHITE);
						g.fillRect(cellX4, iconTop, cellWidth, cellHeight);
					}
				}
				else if ( fillStep > 18 )
				{
					g.setClip(iconLeft, iconTop, cellX7 - iconLeft + 1, cellHeight);
					g.drawImage(breakImage, iconLeft, iconTop, Graphics.TOP | Graphics.LEFT);
					g.setClip(0, 0, screenWidth2, screenHeight2);
					if ( fillStep % 3 != 0 )
					{
						g.setColor(WHITE);
						g.fillRect(cellX3, iconTop, cellWidth, cellHeight);
					}
				}
				else if ( fillStep > 12 )
				{
					g.setClip(iconLeft, iconTop, cellX6 - iconLeft + 1, cellHeight);
					g.drawImage(breakImage, iconLeft, iconTop, Graphics.TOP | Graphics.LEFT);
					g.setClip(0, 0, screenWidth2, screenHeight2);
					if ( fillStep % 3 != 0 )
					{
						g.setColor(WHITE);
						g.fillRect(cellX2, iconTop, cellWidth, cellHeight);
					}
				}
				else if ( fillStep > 6 )
				{
					g.setClip(iconLeft, iconTop, cellX5 - iconLeft + 1, cellHeight);
					g.drawImage(breakImage, iconLeft, iconTop, Graphics.TOP | Graphics.LEFT);
					g.setClip(0, 0, screenWidth2, screenHeight2);
					if ( fillStep % 3 != 0 )
					{
						g.setColor(WHITE);
						g.fillRect(cellX1, iconTop, cellWidth, cellHeight);
					}
				}
				else
				{
					if ( fillStep % 3 != 0 )
					{
						g.setColor(WHITE);
						g.fillRect(cellX0, iconTop, cellWidth, cellHeight);
					}
				}
				break;

			// birdStep bands: up to 5 only the frame and logo show; 6 to 8 add pointBigImage at
			// hookY; 9 to 11 add pointSelectedImage at birdY. From 12 to 20 the whole picture is
			// shifted one pixel to shake it: right, then left and down, then up. From 21 the
			// resting picture adds pointImage.
			case STATE_ANIMATE:
				// Drgająca ramka i kolejne obrazki
				if ( birdStep > 20 )
				{
					g.setColor(BLACK);
					g.fillRect(LEFT, frameTop, frameWidth, frameHeight);
					g.drawLine(LEFT, frameMidY, LEFT, frameBottom);
					g.drawLine(RIGHT, frameMidY, RIGHT, frameBottom);
					g.drawLine(LEFT, frameBottom, RIGHT, frameBottom);
					g.drawImage(breakImage, iconLeft, iconTop, Graphics.TOP | Graphics.LEFT);
					g.drawImage(pointImage, lowerX, lowerY, Graphics.TOP | Graphics.LEFT);
				}
				else if ( birdStep > 17 )
				{
					g.setColor(BLACK);
					g.fillRect(LEFT, frameTop - 1, frameWidth, frameHeight);
					g.drawLine(LEFT, frameMidY - 1, LEFT, frameBottom - 1);
					g.drawLine(RIGHT, frameMidY - 1, RIGHT, frameBottom - 1);
					g.drawLine(LEFT, frameBottom - 1, RIGHT, frameBottom - 1);
					g.drawImage(breakImage, iconLeft, iconTop - 1, Graphics.TOP | Graphics.LEFT);
					g.drawImage(pointImage, lowerX, lowerY - 1, Graphics.TOP | Graphics.LEFT);
				}
				else if ( birdStep > 14 )
				{
					g.setColor(BLACK);
					g.fillRect(LEFT - 1, frameTop + 1, frameWidth, frameHeight);
					g.drawLine(LEFT - 1, frameMidY + 1, LEFT - 1, frameBottom + 1);
					g.drawLine(RIGHT - 1, frameMidY + 1, RIGHT - 1, frameBottom + 1);
					g.drawLine(LEFT - 1, frameBottom + 1, RIGHT - 1, frameBottom + 1);
					g.drawImage(breakImage, iconLeft - 1, iconTop + 1, Graphics.TOP | Graphics.LEFT);
					g.drawImage(pointImage, lowerX - 1, lowerY + 1, Graphics.TOP | Graphics.LEFT);
				}
				else if ( birdStep > 11 )
				{
					g.setColor(BLACK);
					g.fillRect(LEFT + 1, frameTop, frameWidth, frameHeight);
					g.drawLine(LEFT + 1, frameMidY, LEFT + 1, frameBottom);
					g.drawLine(RIGHT + 1, frameMidY, RIGHT + 1, frameBottom);
					g.drawLine(LEFT + 1, frameBottom, RIGHT + 1, frameBottom);
					g.drawImage(breakImage, iconLeft + 1, iconTop, Graphics.TOP | Graphics.LEFT);
					g.drawImage(pointImage, lowerX + 1, lowerY, Graphics.TOP | Graphics.LEFT);

					// Fires on the first tick of the right shift. Any exception is swallowed, and
					// the flag is set anyway. paint then sleeps 50 ms before it returns.
					if ( !vibrated )
					{
						try
						{
							DeviceControl.startVibra(100, 50);
							Thread.sleep(50);
						}
						catch ( Exception ex ) {}
						vibrated = true;
					}
				}
				else if ( birdStep > 8 )
				{
					g.setColor(BLACK);
					g.fillRect(LEFT, frameTop, frameWidth, frameHeight);
					g.drawLine(LEFT, frameMidY, LEFT, frameBottom);
					g.drawLine(RIGHT, frameMidY, RIGHT, frameBottom);
					g.drawLine(LEFT, frameBottom, RIGHT, frameBottom);
					g.drawImage(breakImage, iconLeft, iconTop, Graphics.TOP | Graphics.LEFT);
					g.drawImage(pointSelectedImage, 0, birdY, Graphics.TOP | Graphics.LEFT);
				}
				else if ( birdStep > 5 )
				{
					g.setColor(BLACK);
					g.fillRect(LEFT, frameTop, frameWidth, frameHeight);
					g.drawLine(LEFT, frameMidY, LEFT, frameBottom);
					g.drawLine(RIGHT, frameMidY, RIGHT, frameBottom);
					g.drawLine(LEFT, frameBottom, RIGHT, frameBottom);
					g.drawImage(breakImage, iconLeft, iconTop, Graphics.TOP | Graphics.LEFT);
					g.drawImage(pointBigImage, 0, hookY, Graphics.TOP | Graphics.LEFT);
				}
				else
				{
					g.setColor(BLACK);
					g.fillRect(LEFT, frameTop, frameWidth, frameHeight);
					g.drawLine(LEFT, frameMidY, LEFT, frameBottom);
					g.drawLine(RIGHT, frameMidY, RIGHT, frameBottom);
					g.drawLine(LEFT, frameBottom, RIGHT, frameBottom);
					g.drawImage(breakImage, iconLeft, iconTop, Graphics.TOP | Graphics.LEFT);
				}
				break;

			case STATE_DONE:
				// Ekran końcowy
				g.setColor(BLACK);
				g.fillRect(LEFT, frameTop, frameWidth, frameHeight);
				g.drawLine(LEFT, frameMidY, LEFT, frameBottom);
				g.drawLine(RIGHT, frameMidY, RIGHT, frameBottom);
				g.drawLine(LEFT, frameBottom, RIGHT, frameBottom);
				g.drawImage(breakImage, iconLeft, iconTop, Graphics.TOP | Graphics.LEFT);
				g.drawImage(pointImage, lowerX, lowerY, Graphics.TOP | Graphics.LEFT);
				// Drawing the final picture ends the sequence. The state change releases
				// AnimatedMidlet's wait, and clearing running stops run's loop.
				state = STATE_FINISHED;
				running = false;
				break;
		}
	}

	// ─── Pętla animacji ───────────────────────────────────────────
	public void run ()
	{
		// Exits when paint or hideNotify clears running, or when showNotify has started a newer
		// thread.
		while ( running && thread == Thread.currentThread() )
		{
			switch ( state )
			{
				case STATE_IDLE:
					tick++;
					// Testing for equality is enough: tick grows only while idle, and the state
					// leaves idle at exactly 5.
					if ( tick == 5 )
					{
						state = STATE_FRAME;
					}
					break;

				case STATE_FRAME:
					slideY++;
					// slideY starts at frameMidY (60), so the sides grow for 34 ticks before they
					// reach 94.
					if ( slideY == frameBottom )
					{
						state = STATE_FILL;
					}
					break;

				case STATE_FILL:
					fillStep++;
					// The tick that reaches 34 already repaints as STATE_ANIMATE.
					if ( fillStep > 33 )
					{
						state = STATE_ANIMATE;
					}
					break;

				case STATE_ANIMATE:
					birdStep++;
					// run has no case for STATE_DONE. The repaint in this same pass draws the
					// final picture and sets STATE_FINISHED.
					if ( birdStep > 25 )
					{
						state = STATE_DONE;
					}
					break;
			}

			// serviceRepaints waits for paint, so each tick's counters are drawn before the sleep.
			if ( state != STATE_FINISHED )
			{
				this.repaint();
				this.serviceRepaints();
			}

			try
			{
				// Roughly 5 + 34 + 34 + 26 = 99 ticks in all, near 3.7 s plus painting time.
				Thread.sleep(37);
			}
			catch ( InterruptedException ex )
			{
				// ignoruj
			}
		}
	}

	// ─── Input ────────────────────────────────────────────────────
	protected void keyPressed ( int keyCode )
	{
		// Naciśnięcie klawisza pomija animację
		if ( state != STATE_DONE && state != STATE_FINISHED )
		{
			// This only changes the state. A running thread's next repaint draws the final picture
			// and finishes.
			state = STATE_DONE;
		}
	}

	// ─── Lifecycle ────────────────────────────────────────────────
	protected void hideNotify ()
	{
		// Only clears the flags. The running thread exits after its current tick.
		running = false;
		thread = null;
	}

	/**
	 * Starts a fresh thread on every show. State and counters are not reset, so a hidden animation
	 * resumes where it stopped.
	 */
	protected void showNotify ()
	{
		running = true;
		thread = new Thread(this);
		thread.start();
	}
}
