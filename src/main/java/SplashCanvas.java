import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {
	private Image image;
	private int x, y;
	private int color;

	public SplashCanvas(String imageFilename, int backgroundColor) {
		super();

		// Set before measuring, so getWidth and getHeight give the full-screen size.
		setFullScreenMode(true);

		// set the background color to be displayed
		color = backgroundColor;

		try {
			image = Image.createImage(imageFilename);
			// For a 240-wide screen and 200-wide image, x is 20; a larger image gets negative
			// offsets.
			x = (getWidth() - image.getWidth()) / 2;
			y = (getHeight() - image.getHeight()) / 2;
		}
		catch (IOException e) {
		}
	}

	protected final void paint(Graphics g) {
		// draw a solid background color
		g.setColor(color);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Null when loading failed, leaving only the background.
		if (image != null) {
			// anchor 0 places the image by its top left corner
			g.drawImage(image, x, y, 0);
		}
	}
}
