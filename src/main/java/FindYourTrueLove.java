import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class FindYourTrueLove extends MIDlet implements CommandListener {

	/**
	 * Obtained once at construction, for this MIDlet instance.
	 */
	private Display display = Display.getDisplay(this);

	// splash screen canvas showing the picture centered on a white background
	private SplashCanvas splash = new SplashCanvas("/love.jpg", 0x00ffffff);
	
	// command for exiting the application
	private Command exitCommand;
	
	protected void startApp() {		
		// startApp runs again on resume; everything below is set up only once
		if (exitCommand != null) {
			return;
		}
		// create the exit command and attach it to a blank canvas and to the splash
		exitCommand = new Command("Exit", Command.EXIT, 1);
		Displayable canvas = new BlankCanvas(this);
		canvas.setCommandListener(this);
		canvas.addCommand(exitCommand);
		splash.setCommandListener(this);
		splash.addCommand(exitCommand);

		// The splash is shown before the loader thread starts, so startApp returns without waiting
		// for it.
		display.setCurrent(splash);

		Thread loadingThread = new Thread(new Loader(splash));
		loadingThread.start();
		
		// open the link after 3 seconds and quit after 11 seconds
		Timer linkTimer = new Timer();
		Timer exitTimer = new Timer();
		// Both delays count from this call, so the exit comes 8 seconds after the link request.
		linkTimer.schedule(new LinkOpener(this), 3000);
		exitTimer.schedule(new ExitTask(this, this), 11000);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == exitCommand) {
			try {
				destroyApp(true);
			}
			catch (MIDletStateChangeException e) {
				e.printStackTrace();
			}
			finally {
				// Kept in finally so the MIDlet ends even if destroyApp throws.
				notifyDestroyed();
			}
		}
	}
}
