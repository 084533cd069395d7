/*
 * Taps the fifth main-menu row at y 197 and waits until the host's launcher list replaces the
 * MIDlet.
 */
package com.ralmetro.mainGame;

import static com.ralmetro.mainGame.Emulator.*;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitEndsTheMidletThroughANewSession() {
		startToMenu();
		tap(20, 197);
		waitFor("the host's launcher", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MotoRacingMidlet) && current() instanceof List);
	}
}
