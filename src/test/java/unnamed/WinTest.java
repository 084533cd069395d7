/*
 * Drives the game through the emulator from the menu to two wins in a row, checking the stored
 * best score, the prize and the gang level after each. winRace polls the race's private fields and
 * screen pixels until gameState reaches 3. The second check depends on the score written to
 * ScoreStore just before that race.
 */
package unnamed;

import static com.ralmetro.mainGame.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

import com.ralmetro.mainGame.MotoRacingMidlet;

public class WinTest {

	/** Revs through the countdown, then brakes as the race starts, so the gang biker stays behind. */
	static void winRace(RaceCanvas race) {
		press(-1);
		waitFor("the start", () -> (Boolean) field(race, "raceStarted"));
		press(-1);
		int ok = colour("/res/btn/ok.png");
		waitFor("the win", 120, () -> {
			// Checked on every poll, so a loss fails at once instead of waiting for the limit.
			assertNotEquals("lost", 2, intField(race, "gameState"));
			return intField(race, "gameState") == 3 && pixel(5, 215) == ok;
		});
		release(-1);
		assertTrue(intField(race, "enemyTime") > intField(race, "playerTime"));
	}

	@Test
	public void winsKeepTheBestPrizeAndLeadToTheNextLevel() {
		MotoRacingMidlet midlet = startToMenu();
		RaceCanvas race = midlet.game;
		Player music = ((MusicPlayer) field(race, "music")).player;
		tap(20, 97);
		tap(20, 97);
		waitFor("the challenge", () -> current() == race);
		key(-6);
		winRace(race);
		// The player is taken before any race, so PREFETCHED rather than STARTED shows playback
		// never began.
		assertEquals("with sound off the music never starts", Player.PREFETCHED, music.getState());

		key(-6);
		int nextGang = colour("/res/game/gangBiker/1.png");
		waitFor("the next challenge", () -> intField(race, "gameState") == 1 && pixel(88, 60) == nextGang);
		// After the first win, 200 is stored as the best and the prize rises to 400.
		assertEquals("200", ScoreStore.read("Score"));
		assertEquals(400, intField(race, "prize"));
		assertEquals("level 2/10", 1, intField(race, "gangLevel"));

		ScoreStore.write("Score", "1000.0"); // a best kept from an earlier game
		tap(5, 210);
		int nextBackground = colour("/res/game/bg/bg1/0.png");
		waitFor("the next background", () -> pixel(2, 40) == nextBackground);
		winRace(race);
		key(-6);
		waitFor("level 3/10", () -> intField(race, "gameState") == 1 && intField(race, "gangLevel") == 2);
		// The stored 1000.0 is larger than this win, so it stays unchanged.
		assertEquals("a smaller win keeps the best", "1000.0", ScoreStore.read("Score"));
		assertEquals(600, intField(race, "prize"));
	}
}
