/*
 * Drives the game on a host whose platform property names an Asha device, rebuilding the menu and
 * race canvases after the property is set. It checks that the menu loses its last row and the
 * on-screen back buttons, and that back commands lead from help, the submenu and the challenge to
 * the main menu, then out to the host's launcher. The @After method clears the property so
 * canvases built by later tests see the default platform.
 */
package com.ralmetro.mainGame;

import static com.ralmetro.mainGame.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.RaceCanvas;

public class AshaTest {

	@After
	public void clearPlatform() {
		System.clearProperty("microedition.platform");
	}

	@Test
	public void ashaHidesTheLastRowAndTheBackButtonsAndBacksOutByCommand() {
		MotoRacingMidlet midlet = startToMenu();
		// The host names its own platform at start; the canvases read it when built.
		System.setProperty("microedition.platform", "Nokia Asha 501");
		// Replacing the MIDlet's fields makes the rest of the game use the rebuilt canvases.
		midlet.menuCanvas = new MenuCanvas(midlet);
		midlet.game = new RaceCanvas(midlet);
		midlet.callMainCanvas();
		MenuCanvas menu = midlet.menuCanvas;
		Command menuBack = (Command) field(menu, "backCommand");
		waitFor("the new menu", () -> current() == menu);

		int background = colour("/res/menu/menuBg.jpg");
		int selected = colour("/res/menu/selectBg.png");
		// Six DOWN presses are more than the rows; the highlight stopping at y 172 while y 197
		// keeps the background shows there is no fifth row.
		for (int i = 0; i < 6; i++)
			key(-2);
		waitFor("DOWN stops at ABOUT", () -> pixel(20, 172) == selected);
		assertEquals("no EXIT row", background, pixel(20, 197));

		tap(20, 147);
		int help = colour("/res/menu/help.jpg");
		waitFor("help", () -> pixel(2, 2) == help);
		assertEquals("no back button", help, pixel(162, 209));
		command(menuBack);
		waitFor("BACK: the main menu", () -> intField(menu, "state") == 0);

		tap(20, 97);
		waitFor("the submenu", () -> intField(menu, "state") == 1);
		assertEquals("no BACK row", background, pixel(20, 197));
		command(menuBack);
		waitFor("BACK in the submenu: the main menu", () -> intField(menu, "state") == 0);

		tap(20, 97);
		tap(20, 97);
		waitFor("the challenge", () -> current() == midlet.game);
		int challenge = colour("/res/game/bg.png");
		waitFor("the challenge screen", () -> pixel(162, 209) == challenge);
		command((Command) field(midlet.game, "backCommand"));
		waitFor("BACK: the main menu", () -> current() == menu && intField(menu, "state") == 0);

		// On the main menu the back command leaves the MIDlet, so the host's own list becomes
		// current.
		command(menuBack);
		waitFor("the host's launcher", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MotoRacingMidlet) && current() instanceof List);
	}
}
