/*
 * Timer task that ends the app by calling notifyDestroyed on the stored midlet.
 */
import java.util.TimerTask;

final class ExitTask extends TimerTask{

	private FindYourTrueLove parent;
	
	/**
	 * Only the second argument is kept.
	 */
	public ExitTask(FindYourTrueLove midlet, FindYourTrueLove app) {
		parent = app;
	}

	public final void run() {		
		parent.notifyDestroyed();
	}
}
