/**
 * Runnable whose run does nothing; the constructor ignores the given canvas.
 */
final class Loader implements Runnable{

	Loader(SplashCanvas splashCanvas)
	{
		
	}
	
	public final void run() {
	}

}
