package unnamed;

import java.util.TimerTask;

/**
 * The race's frame timer: while running, each tick updates the race and asks for a repaint.
 */
final class FrameTask extends TimerTask {

	private final RaceCanvas canvas;

	boolean running;

	FrameTask(final RaceCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		if (running) {
			canvas.update();
			canvas.repaint();
		}
	}
}
