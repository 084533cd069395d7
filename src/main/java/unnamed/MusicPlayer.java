package unnamed;

import com.ralmetro.mainGame.MotoRacingMidlet;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Holds the race's background music player; RaceCanvas creates and controls it.
 */
final class MusicPlayer {

	Player player;

	VolumeControl volumeControl;

	// 1 plays the music; nothing changes it.
	int playMode = 1;

	MusicPlayer(final MotoRacingMidlet midlet) {
	}
}
