/*
 * Canvas whose paint draws nothing; its constructor ignores the midlet argument.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class BlankCanvas extends Canvas {
	BlankCanvas(FindYourTrueLove midlet)
	{
		
	}
	
	protected final void paint(Graphics graphics) {
	}
}
