/**
 * AnimatedMidlet to abstrakcyjny midlet, który pokazuje animację
 * wejściową przed przejściem do aplikacji.
 */
public abstract class AnimatedMidlet extends GameMidlet implements Runnable
{
	/** Ekran animacji wejściowej. */
	protected AnimationCanvas ac;

	/** Czas (ms) odczekiwany po zakończeniu animacji, pomniejszany o czas wykonania updateFrame. */
	protected int counter = 1000;

	/** Konstruktor domyślny. */
	public AnimatedMidlet ()
	{
		super();
		ac = new AnimationCanvas();
		display.setCurrent(ac);
		// This waits in the background, so the constructor returns while the animation is still
		// playing.
		new Thread(this).start();
	}

	/** Konstruktor z parametrem przekazywanym do klasy bazowej. */
	public AnimatedMidlet ( String title )
	{
		super(title);
		ac = new AnimationCanvas();
		display.setCurrent(ac);
		new Thread(this).start();
	}

	/** Wątek czekający na zakończenie animacji. */
	public final void run ()
	{
		try
		{
			// czekamy aż animacja się zakończy
			do
			{
			}
			while ( ac.state != AnimationCanvas.STATE_FINISHED );

			long start = System.currentTimeMillis();

			updateFrame();

			// The wait is shortened by the time updateFrame took. For example, 1000 - 300 ms
			// leaves a 700 ms sleep. If updateFrame takes longer than counter, there is no sleep
			// at all.
			counter = (int) (counter + (start - System.currentTimeMillis()));
			if ( counter > 0 )
			{
				Thread.sleep(counter);
			}

			// An exception from updateFrame or the sleep skips onFinished.
			onFinished();
		}
		catch ( Exception e ) {}
	}

	/** Metoda wywoływana raz po zakończeniu animacji, przed odczekaniem - do nadpisania w podklasie. */
	protected void updateFrame ()
	{
		// nadpisywać w podklasie
	}

	/** Metoda wywoływana po odczekaniu - do nadpisania. */
	protected void onFinished ()
	{
		// nadpisywać w podklasie
	}
}
