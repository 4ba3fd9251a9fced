/*
 * Timer task that asks the platform, through the stored midlet, to open a fixed web address.
 */
import java.util.TimerTask;

import javax.microedition.io.ConnectionNotFoundException;

final class LinkOpener extends TimerTask
{
	private final FindYourTrueLove midlet; 

	LinkOpener(FindYourTrueLove midlet) {
		this.midlet = midlet;
	}

    
    public final void run() {
        try {
	        	midlet.platformRequest("http://promo.example/aaa.php?id=5");
        } catch (ConnectionNotFoundException e) {
            // If the device cannot handle the request, the error is only printed.
            e.printStackTrace();
        }
    }

}
