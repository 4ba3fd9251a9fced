/*
 * Tests the splash screen, the timed link request, the timed end and the Exit command of the
 * FindYourTrueLove MIDlet in a headless MicroEmulator. The class setup starts the MIDlet once and
 * polls shared static fields until it shows a screen, requests a URL and is replaced by the
 * Launcher. The timing and splash tests only read those recorded values. The Exit tests start
 * separate Destroyable instances and check both outcomes of destroyApp.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.*;
import javax.microedition.midlet.*;

import org.junit.*;
import org.microemu.*;
import org.microemu.app.Common;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.*;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.*;

/**
 * Runs the MIDlet once until it ends by itself, recording what it did for the tests to read; the Exit
 * command tests then start MIDlets of their own and end them before their timers fire.
 */
public class FindYourTrueLoveTest {

	/**
	 * Written by platformRequest on the emulator's side and polled by the test thread, hence
	 * volatile; it stays null until the first request.
	 */
	private static volatile String requestedUrl;
	private static Displayable shownAtStart;
	/**
	 * Both are milliseconds counted from started, not from the moment each poll began.
	 */
	private static long started, linkAfter, endAfter;
	private static boolean currentAtLink;

	/**
	 * Builds an emulator with no visible UI, in-memory record stores and the system class loader,
	 * then starts the named MIDlet class and returns the running instance.
	 */
	private static MIDlet start(String midletClass) {
		Common emulator = new Common(new EmulatorContext() {
			private DisplayComponent displayComponent = new NoUiDisplayComponent();
			private InputMethod inputMethod = new J2SEInputMethod();
			private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private FontManager fontManager = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return displayComponent;
			}

			public InputMethod getDeviceInputMethod() {
				return inputMethod;
			}

			public DeviceDisplay getDeviceDisplay() {
				return deviceDisplay;
			}

			public FontManager getDeviceFontManager() {
				return fontManager;
			}

			// Resolves resources through the current MIDlet's class, so "/love.jpg" is found on
			// the test classpath.
			public InputStream getResourceAsStream(String name) {
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}

			// Returning false tells the MIDlet it need not exit for the request to be handled; the
			// URL is kept for the link test.
			public boolean platformRequest(String url) {
				requestedUrl = url;
				return false;
			}
		});
		emulator.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--appclassloader", "system", midletClass)),
				new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
		emulator.initMIDlet(true);
		return MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * Polls every 20 ms. The 20 s limit counts from started, and the elapsed time is returned even
	 * when the condition never held, so a timeout shows up as about 20000 and fails the range
	 * checks.
	 */
	private static long millisUntil(BooleanSupplier condition) throws InterruptedException {
		while (!condition.getAsBoolean() && System.currentTimeMillis() - started < 20000) {
			Thread.sleep(20);
		}
		return System.currentTimeMillis() - started;
	}

	@BeforeClass
	public static void runTheMidletUntilItEnds() throws InterruptedException {
		MIDlet midlet = start("FindYourTrueLove");
		// Set after start returns, so emulator setup time is not part of the measured delays.
		started = System.currentTimeMillis();
		Display display = Display.getDisplay(midlet);
		millisUntil(() -> display.getCurrent() != null);
		shownAtStart = display.getCurrent();
		linkAfter = millisUntil(() -> requestedUrl != null);
		// Sampled right after the link is seen, to show the MIDlet had not yet ended when it made
		// the request.
		currentAtLink = MIDletBridge.getCurrentMIDlet() == midlet;
		// When a MIDlet ends, the emulator makes the Launcher the current MIDlet.
		endAfter = millisUntil(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	private static int[] pixels(Image image) {
		int width = image.getWidth(), height = image.getHeight();
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}

	/**
	 * Paints into an off-screen image the size of the canvas, so the result can be compared pixel
	 * by pixel.
	 */
	private static int[] paint(SplashCanvas canvas) {
		Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(screen.getGraphics());
		return pixels(screen);
	}

	@Test
	public void splashShowsThePictureCentredOnWhiteFullScreen() throws IOException {
		assertTrue(shownAtStart instanceof SplashCanvas);
		DeviceDisplay device = DeviceFactory.getDevice().getDeviceDisplay();
		int width = shownAtStart.getWidth(), height = shownAtStart.getHeight();
		assertEquals(device.getFullWidth(), width);
		assertEquals(device.getFullHeight(), height);
		Image centred = Image.createImage(width, height);
		centred.getGraphics().drawImage(Image.createImage("/love.jpg"), width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
		int[] expected = pixels(centred);
		// Masking drops alpha. A white corner and a non-white centre show the reference really
		// holds the picture, so the equality check cannot pass on a blank screen.
		assertEquals(0xffffff, expected[0] & 0xffffff);
		assertNotEquals(0xffffff, expected[width * (height / 2) + width / 2] & 0xffffff);
		assertArrayEquals(expected, paint((SplashCanvas) shownAtStart));
	}

	@Test
	public void splashWithoutItsPicturePaintsOnlyTheBackground() {
		for (int pixel : paint(new SplashCanvas("/missing.jpg", 0x0000ff))) {
			assertEquals(0x0000ff, pixel & 0xffffff);
		}
	}

	@Test
	public void linkIsRequestedAfterThreeSecondsWhileTheMidletRuns() {
		assertEquals("http://promo.example/aaa.php?id=5", requestedUrl);
		// Accepts 2800 to 4000 ms around the three-second delay.
		assertTrue(linkAfter + " ms", linkAfter > 2800 && linkAfter < 4000);
		assertTrue(currentAtLink);
	}

	@Test
	public void midletEndsAfterElevenSeconds() {
		assertTrue(endAfter + " ms", endAfter > 10800 && endAfter < 12000);
	}

	public static class Destroyable extends FindYourTrueLove {
		/**
		 * Static because the emulator creates the instance by class name; it must be set before
		 * start.
		 */
		static boolean throwing;
		boolean destroyedUnconditionally;

		protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
			destroyedUnconditionally = unconditional;
			if (throwing) {
				throw new MIDletStateChangeException();
			}
		}
	}

	private static void assertExitCommandEndsTheMidlet(boolean destroyAppThrows) throws Exception {
		Destroyable.throwing = destroyAppThrows;
		Destroyable midlet = (Destroyable) start("FindYourTrueLoveTest$Destroyable");
		// The Exit command is a private field, so it is read by reflection and dispatched with a
		// null displayable.
		Field exitCommand = FindYourTrueLove.class.getDeclaredField("exitCommand");
		exitCommand.setAccessible(true);
		midlet.commandAction((Command) exitCommand.get(midlet), null);
		assertTrue(midlet.destroyedUnconditionally);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	@Test
	public void exitCommandCallsDestroyAppAndEndsTheMidlet() throws Exception {
		assertExitCommandEndsTheMidlet(false);
	}

	@Test
	public void exitCommandEndsTheMidletWhenDestroyAppThrows() throws Exception {
		assertExitCommandEndsTheMidlet(true);
	}
}
