package com.ralmetro.mainGame;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.DeviceFactory;

/**
 * Runs MotoRacingMidlet in MicroEmulator headless, once per JVM, and drives it through the
 * host's own input path. The default device's screen is 176x220.
 */
public final class Emulator {

	/** What the host reported, such as a platformRequest. */
	public static final List<String> messages = new Vector<String>();

	public static MotoRacingMidlet start() {
		Message.addListener((level, title, text, error) -> messages.add(text));
		Headless.main(new String[] { "--appclassloader", "system", MotoRacingMidlet.class.getName() });
		waitFor("the splash", () -> current() instanceof SplashCanvas);
		return (MotoRacingMidlet) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts and passes the splash as a user does: a key once the prompt shows. */
	public static MotoRacingMidlet startToMenu() {
		MotoRacingMidlet midlet = start();
		waitFor("the prompt", () -> pixel(1, 219) == 0 && pixel(88, 50) != 0);
		key(-5);
		waitFor("the main menu", () -> current() instanceof MenuCanvas);
		return midlet;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** The screen shown, or null while the host switches MIDlets. */
	public static Displayable current() {
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		return access == null || access.getDisplayAccess() == null ? null : access.getDisplayAccess().getCurrent();
	}

	public static void key(int code) {
		display().keyPressed(code);
		display().keyReleased(code);
	}

	public static void press(int code) {
		display().keyPressed(code);
	}

	public static void release(int code) {
		display().keyReleased(code);
	}

	public static void tap(int x, int y) {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
	}

	public static void command(Command command) {
		display().commandAction(command, current());
	}

	/**
	 * The colour on screen. The host paints straight into its screen image, so this reads it
	 * on the host's event thread, between two paints.
	 */
	public static int pixel(int x, int y) {
		return pixels(x, y, 1, 1)[0];
	}

	public static int[] pixels(int x, int y, int width, int height) {
		int[] rgb = new int[width * height];
		CountDownLatch read = new CountDownLatch(1);
		display().getDisplay().callSerially(() -> {
			Image screen = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
			if (screen != null)
				screen.getRGB(rgb, 0, width, x, y, width, height);
			for (int i = 0; i < rgb.length; i++)
				rgb[i] = screen == null ? -1 : rgb[i] & 0xffffff; // -1: nothing painted yet
			read.countDown();
		});
		try {
			read.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		return rgb;
	}

	/** The flat colour of a placeholder image, as the host decodes it. */
	public static int colour(String resource) {
		try {
			int[] rgb = new int[1];
			Image.createImage(resource).getRGB(rgb, 0, 1, 0, 0, 1, 1);
			return rgb[0] & 0xffffff;
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, 20, condition);
	}

	public static void waitFor(String what, int seconds, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("waited " + seconds + " s for " + what);
			sleep(5);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Reads a field of the game's own objects; tests never set one. */
	public static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static int intField(Object owner, String name) {
		return ((Integer) field(owner, name)).intValue();
	}
}
