/*
 * Races the first challenge with sound on and no input beyond the start key, so the gang biker
 * finishes first. It checks that a loss stops the music, that retry starts a new race with music
 * and a finish line at least 1000, and that after going back to the menu a fresh race starts with
 * elapsed time and both finish times reset.
 */
package unnamed;

import static com.ralmetro.mainGame.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

import com.ralmetro.mainGame.MotoRacingMidlet;

public class LoseTest {

	/** Races without revving: the gang biker pulls ahead. */
	static void loseRace(RaceCanvas race) {
		int retry = colour("/res/btn/retry.png");
		// The wait fails at once if gameState reaches 3, which the message calls a win, and ends
		// on state 2 once the retry button is painted; 120 s covers a whole race.
		waitFor("the loss", 120, () -> {
			assertNotEquals("won", 3, intField(race, "gameState"));
			return intField(race, "gameState") == 2 && pixel(5, 215) == retry;
		});
		assertTrue(intField(race, "enemyTime") < intField(race, "playerTime"));
	}

	@Test
	public void lossesRetryWithANewFinishLineAndMusicStopsAtTheEnd() {
		MotoRacingMidlet midlet = startToMenu();
		RaceCanvas race = midlet.game;
		Player music = ((MusicPlayer) field(race, "music")).player;
		tap(20, 97);
		tap(20, 172);
		waitFor("sound on", () -> midlet.menuCanvas.isSoundOn());
		tap(20, 97);
		waitFor("the challenge", () -> current() == race);
		key(-6);
		waitFor("the music", () -> music.getState() == Player.STARTED);
		loseRace(race);
		assertEquals("music stops at the end", Player.PREFETCHED, music.getState());

		key(-6);
		waitFor("a new race", () -> intField(race, "gameState") == 0);
		assertTrue("a new finish line", intField(race, "finishLineX") >= 1000);
		assertEquals(Player.STARTED, music.getState());
		loseRace(race);
		tap(170, 215);
		waitFor("back: the main menu", () -> current() == midlet.menuCanvas && intField(midlet.menuCanvas, "state") == 0);

		tap(20, 97);
		tap(20, 97);
		waitFor("the challenge", () -> current() == race);
		key(-6);
		waitFor("the start", () -> (Boolean) field(race, "raceStarted"));
		assertTrue("the time starts again from 0", intField(race, "elapsedTime") < 20);
		assertEquals("no finish time from the last race", 0, intField(race, "enemyTime"));
		assertEquals(0, intField(race, "playerTime"));
	}
}
