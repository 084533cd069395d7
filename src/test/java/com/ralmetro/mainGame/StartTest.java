/*
 * Follows the splash from the logo on black to the splash image, checks that a key and a tap do
 * nothing until a black prompt bar appears at the bottom, then that a tap opens the main menu with
 * START highlighted and that UP and DOWN stop at the first and last of its five rows.
 */
package com.ralmetro.mainGame;

import static com.ralmetro.mainGame.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashLeadsToTheMainMenuOnlyOnceThePromptShows() {
		start();
		int logo = colour("/res/splash/logo.png");
		int splash = colour("/res/splash/splash.jpg");
		waitFor("the logo on black", () -> pixel(88, 110) == logo && pixel(1, 1) == 0);
		waitFor("the splash", () -> pixel(88, 110) == splash);
		assertEquals("no prompt yet", splash, pixel(1, 219));
		// Both inputs come before the bar, so after 300 ms the splash must still be current.
		key(-5);
		tap(88, 110);
		sleep(300);
		assertTrue("a key before the prompt does nothing", current() instanceof SplashCanvas);

		waitFor("the prompt bar", () -> pixel(1, 219) == 0);
		assertEquals(splash, pixel(88, 110));
		tap(88, 110);
		waitFor("the main menu", () -> current() instanceof MenuCanvas);
		MenuCanvas menu = (MenuCanvas) current();
		int background = colour("/res/menu/menuBg.jpg");
		int selected = colour("/res/menu/selectBg.png");
		int unselected = colour("/res/menu/unSelectBg.png");
		// Rows are 17 px high, 25 px apart from y 89; the title sits on top.
		waitFor("START highlighted", () -> pixel(20, 95) == selected && pixel(20, 120) == unselected);
		assertEquals(background, pixel(2, 2));
		assertEquals(colour("/res/menu/name.png"), pixel(88, 20));
		assertEquals("EXIT is the fifth row", unselected, pixel(20, 195));

		key(-2);
		waitFor("MORE APPS highlighted", () -> pixel(20, 95) == unselected && pixel(20, 120) == selected);
		key(-1);
		key(-1);
		waitFor("UP stops at START", () -> pixel(20, 95) == selected);
		for (int i = 0; i < 6; i++)
			key(-2);
		waitFor("DOWN stops at EXIT", () -> pixel(20, 195) == selected && pixel(20, 170) == unselected);
		// Moving the highlight leaves the menu in state 0, the main menu.
		assertEquals(0, intField(menu, "state"));
	}
}
