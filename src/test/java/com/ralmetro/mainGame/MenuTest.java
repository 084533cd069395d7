/*
 * Shares one started MIDlet and main menu across its tests, set up once in startGame, so each test
 * must end in state 0 for the next. It checks that the more-apps row makes a platform request the
 * host reports as a message, the help and about screens and their back paths, and the submenu's
 * bike picker, owned-bike view and sound toggle.
 */
package com.ralmetro.mainGame;

import static com.ralmetro.mainGame.Emulator.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each test starts and ends on the main menu; rows are tapped at y 97 + 25 * row. */
public class MenuTest {

	static MotoRacingMidlet midlet;
	static MenuCanvas menu;
	static int background;

	@BeforeClass
	public static void startGame() {
		midlet = startToMenu();
		menu = midlet.menuCanvas;
		background = colour("/res/menu/menuBg.jpg");
	}

	static void tapRow(int row) {
		tap(20, 97 + 25 * row);
	}

	static void waitForState(int state) {
		waitFor("menu state " + state, () -> intField(menu, "state") == state);
	}

	@Test
	public void moreAppsAsksTheDeviceToOpenTheGamesPage() {
		tapRow(1);
		// The host reports the request through the listener Emulator.start added, so the test
		// polls messages; the menu stays the current screen.
		waitFor("the platform request", () -> messages.toString().contains("http://games.example/moreApp/smfa.html"));
		assertSame(menu, current());
	}

	@Test
	public void helpAndAboutShowAfterTheOverlayAndGoBack() {
		int help = colour("/res/menu/help.jpg");
		int back = colour("/res/btn/back.png");
		tapRow(2);
		waitFor("help", () -> pixel(2, 2) == help && pixel(162, 209) == back);
		key(-7);
		waitFor("the main menu", () -> pixel(2, 2) == background);
		waitForState(0);

		int about = colour("/res/menu/about.jpg");
		tapRow(3);
		waitFor("about", () -> pixel(88, 100) == about && pixel(2, 2) == background && pixel(162, 209) == back);
		tap(162, 209);
		waitForState(0);
	}

	@Test
	public void submenuShowsBikesTogglesSoundAndGoesBack() {
		tapRow(0);
		waitForState(1);

		// Submenu row 2 opens state 5, the bike picker; the arrows tapped at x 10 and x 165 on y
		// 78 step it like LEFT and RIGHT and wrap at both ends of the six bikes.
		tapRow(2);
		waitForState(5);
		int[] icons = new int[6];
		for (int i = 0; i < 6; i++)
			icons[i] = colour("/res/bikeSelection/bike" + i + ".png");
		waitFor("Hyosung", () -> pixel(88, 70) == icons[0]);
		key(-4);
		waitFor("RIGHT: Cmr", () -> pixel(88, 70) == icons[1]);
		tap(10, 78);
		waitFor("the left arrow: Hyosung", () -> pixel(88, 70) == icons[0]);
		key(-3);
		waitFor("LEFT wraps to Yhama", () -> pixel(88, 70) == icons[5]);
		tap(165, 78);
		waitFor("the right arrow wraps to Hyosung", () -> pixel(88, 70) == icons[0]);
		key(-4);
		key(-4);
		waitFor("Ybr", () -> pixel(88, 70) == icons[2]);
		tap(162, 209);
		waitForState(1);

		tapRow(1);
		waitForState(4);
		waitFor("my bike: Ybr", () -> pixel(88, 70) == icons[2] && pixel(88, 150) == colour("/res/bikeSelection/b3.png"));
		key(-7);
		waitForState(1);

		// The SOUND row's label follows the setting, and the setting is what the race reads.
		tapRow(3);
		waitFor("sound on", () -> menu.isSoundOn());
		// The pause lets the toggled label finish painting before it is captured as the reference.
		sleep(200);
		int[] soundOn = pixels(15, 170, 146, 6);
		tapRow(3);
		waitFor("sound off", () -> !menu.isSoundOn());
		waitFor("another label", () -> !Arrays.equals(soundOn, pixels(15, 170, 146, 6)));

		tapRow(4);
		waitForState(0);
	}
}
