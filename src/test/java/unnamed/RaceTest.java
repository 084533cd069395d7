/*
 * Plays one challenge end to end: sound is turned on and the fourth bike chosen in the submenu,
 * the challenge screen's prize and level are checked and backed out of, then the race is started
 * by tapping OK. It checks that pause stops both frames and music, Resume continues the same
 * elapsed time, Retry restarts it with a new finish line, and the pause menu's Back returns to the
 * main menu.
 */
package unnamed;

import static com.ralmetro.mainGame.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

import com.ralmetro.mainGame.MenuCanvas;
import com.ralmetro.mainGame.MotoRacingMidlet;

public class RaceTest {

	@Test
	public void challengeRaceWithTheChosenBikeAndPause() {
		MotoRacingMidlet midlet = startToMenu();
		MenuCanvas menu = midlet.menuCanvas;
		RaceCanvas race = midlet.game;
		Player music = ((MusicPlayer) field(race, "music")).player;

		tap(20, 97);
		tap(20, 172);
		waitFor("sound on", () -> menu.isSoundOn());
		tap(20, 147);
		waitFor("bike selection", () -> intField(menu, "state") == 5);
		// Three RIGHT presses move from bike 0 to index 3.
		key(-4);
		key(-4);
		key(-4);
		waitFor("Moyo", () -> menu.getBikeIndex() == 3);
		key(-7);

		tap(20, 97);
		waitFor("the challenge", () -> current() == race);
		int[] challenge = { colour("/res/game/bg.png"), colour("/res/game/gangBiker/0.png"),
				colour("/res/btn/ok.png"), colour("/res/btn/back.png") };
		waitFor("the first gang biker, OK and back", () -> pixel(2, 50) == challenge[0] && pixel(88, 60) == challenge[1]
				&& pixel(5, 215) == challenge[2] && pixel(170, 215) == challenge[3]);
		assertEquals(200, intField(race, "prize"));
		assertEquals("level 1/10", 0, intField(race, "gangLevel"));
		key(-7);
		waitFor("back: the main menu", () -> current() == menu && pixel(2, 2) == colour("/res/menu/menuBg.jpg"));

		tap(20, 97);
		tap(20, 97);
		waitFor("the challenge", () -> current() == race);
		tap(5, 210);
		waitFor("the start", () -> (Boolean) field(race, "raceStarted"));
		int moyo = colour("/res/game/bike/body3.png");
		waitFor("the chosen body raced", () -> pixel(26, 150) == moyo);
		assertEquals(Player.STARTED, music.getState());

		waitFor("some race time", () -> intField(race, "elapsedTime") > 10);
		key(-7);
		int resume = colour("/res/menu/selectBg.png");
		waitFor("the pause menu", () -> intField(race, "gameState") == 4 && pixel(20, 115) == resume);
		assertEquals("music stops at pause", Player.PREFETCHED, music.getState());
		// elapsedTime must stay the same over 300 ms, showing no frame advances the race while
		// paused.
		int paused = intField(race, "elapsedTime");
		sleep(300);
		assertEquals("frames stop", paused, intField(race, "elapsedTime"));
		key(-5);
		waitFor("Resume: the same race goes on", () -> intField(race, "elapsedTime") > paused);
		// The bound of 10 shows the race went on from the paused time and did not restart from 0.
		assertTrue(intField(race, "elapsedTime") < paused + 10);
		assertEquals(Player.STARTED, music.getState());

		waitFor("more race time", () -> intField(race, "elapsedTime") > 40);
		tap(170, 215);
		waitFor("the pause menu", () -> intField(race, "gameState") == 4);
		// DOWN moves the pause highlight from Resume to the second item, which the next select
		// takes as Retry.
		key(-2);
		key(-5);
		waitFor("Retry: time restarts", () -> intField(race, "gameState") == 0 && intField(race, "elapsedTime") < 20);
		assertTrue("a new finish line", intField(race, "finishLineX") >= 900);

		tap(170, 215);
		waitFor("the pause menu", () -> intField(race, "gameState") == 4);
		tap(88, 170);
		waitFor("Back: the main menu", () -> current() == menu && intField(menu, "state") == 0);
	}
}
