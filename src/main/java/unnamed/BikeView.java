/*
 * Loads and scales six bike bodies, three riders and a four-frame wheel strip, then places a fixed
 * bike and a second bike whose position is kept in scroll offsets. The constructor must load the
 * images before it calls layout(), because layout() reads their sizes. Each update() moves the
 * shared wheel frame on and, depending on the owner's tilt, shifts all the second bike's x offsets
 * together and sets the owner's scroll speed. paint() draws the moving bike first, so the fixed
 * bike lands on top of it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws two bikes each frame: the player's, fixed at bodyX/bodyY, and the gang biker's at the
 * scroll offsets, which update() moves sideways.
 */
public final class BikeView {

	private RaceCanvas owner;

	private Image[] bodyImages;
	private Image wheelImage;
	private Image[] bikerImages;

	/**
	 * The index of the current animation frame to display
	 */
	private int frame;

	private int bodyX, bodyY, frontWheelX, rearWheelX, wheelY, bikerX, bikerY;
	/**
	 * These mirror the fixed bike's positions, with scrollX/scrollY in place of bodyX/bodyY;
	 * update() must move all four x values by the same step so the parts stay together.
	 */
	private int scrollX, scrollY, frontWheelScrolledX, rearWheelScrolledX, wheelScrolledY, bikerScrolledX, bikerScrolledY;
	private int width, height, frameWidth;

	private Sprite playerFrontWheel, rearWheel, enemyFrontWheel;

	/**
	 * Generate object, create necessary image elements,
	 */
	public BikeView(final RaceCanvas owner, final int w, final int h) {
		this.owner = owner;
		this.width = w;
		this.height = h;

		bodyImages = new Image[6];
		bikerImages = new Image[3];

		try {
			for (int i = 0; i < 6; i++) {
				
				bodyImages[i] = Image.createImage("/res/game/bike/body" + i + ".png");
				// Scaled to 68% of the canvas width and 25% of its height; for example, a 240x320
				// canvas gives 240*68/100=163 by 80.
				bodyImages[i] = ImageScaler.scale(bodyImages[i], w * 68 / 100, h * 25 / 100);
			}

			wheelImage = Image.createImage("/res/game/bike/wheel.png");

			for (int i = 0; i < 3; i++) {

				bikerImages[i] = Image.createImage("/res/game/biker/biker" + i + ".png");
				bikerImages[i] = ImageScaler.scale(bikerImages[i], w * 34 / 100, h * 25 / 100);
			}
			// the wheel image holds 4 animation frames side by side
			wheelImage = ImageScaler.scale(wheelImage, w * 17 / 100 << 2, h * 13 / 100);
			// The multiply and divide run before the shift, so w=240 gives 240*17/100=40, and
			// 40<<2=160 for the strip, which makes each frame 40 wide.
			frameWidth = wheelImage.getWidth() / 4;
			rearWheel = new Sprite(wheelImage, wheelImage.getWidth() / 4, wheelImage.getHeight());
			playerFrontWheel = new Sprite(wheelImage, wheelImage.getWidth() / 4, wheelImage.getHeight());
			enemyFrontWheel = new Sprite(wheelImage, wheelImage.getWidth() / 4, wheelImage.getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}

		layout();
	}

	/**
	 * Layout this component
	 */
	public final void layout() {
		bodyX = (width / 10 + owner.getPauseButtonWidth() / 4);
		bodyY = height - (owner.getRoadHeight() - owner.getRoadHeight() / 4);

		bikerX = bodyX + bikerImages[0].getWidth() / 2 + 5;
		bikerY = (bodyY - bikerImages[0].getHeight() / 4 + 2);

		wheelY = bikerY + wheelImage.getHeight() + wheelImage.getHeight() / 2;

		// Puts the front wheel one frame width in from the body's right edge.
		frontWheelX = bodyX + bodyImages[0].getWidth() - frameWidth;
		rearWheelX = bodyX + frameWidth / 4;

		// Resetting here means another call to layout() returns the moving bike to the left edge.
		scrollX = 0;

		scrollY = height - (owner.getRoadHeight() + owner.getPauseButtonHeight() / 2);

		bikerScrolledX = scrollX + bikerImages[0].getWidth() / 2 + 5;
		bikerScrolledY = (scrollY - bikerImages[0].getHeight() / 4 + 2);

		wheelScrolledY = bikerScrolledY + wheelImage.getHeight() + wheelImage.getHeight() / 2;

		frontWheelScrolledX = scrollX + bodyImages[0].getWidth() - frameWidth;
		rearWheelScrolledX = scrollX + frameWidth / 4;
	}

	/**
	 * Paint the component onto the provided MIDP Graphics context.
	 */
	public final void paint(final Graphics g) {

		// The rearWheel sprite serves both bikes: it is positioned and painted here, then moved
		// again further down for the fixed bike.
		rearWheel.setRefPixelPosition(rearWheelScrolledX, wheelScrolledY);
		rearWheel.setFrame(frame);
		rearWheel.paint(g);

		enemyFrontWheel.setRefPixelPosition(frontWheelScrolledX, wheelScrolledY);
		enemyFrontWheel.setFrame(frame);
		enemyFrontWheel.paint(g);

		g.drawImage(bodyImages[1], scrollX, scrollY, 0);
		g.drawImage(bikerImages[2], bikerScrolledX, bikerScrolledY, 0);

		rearWheel.setRefPixelPosition(rearWheelX, wheelY);
		rearWheel.setFrame(frame);
		rearWheel.paint(g);

		// The fixed bike's front wheel, from the same wheel strip.
		playerFrontWheel.setRefPixelPosition(frontWheelX, wheelY);
		playerFrontWheel.setFrame(frame);
		playerFrontWheel.paint(g);

		// The fixed bike's body comes from the menu selection, while the moving bike always uses
		// body 1 and rider 2.
		g.drawImage(bodyImages[owner.midlet.menuCanvas.getBikeIndex()], bodyX, bodyY, 0);

		g.drawImage(bikerImages[0], bikerX, bikerY, 0);
	}

	/**
	 * update bike position, and wheel position
	 */
	final void update() {
		// Cycles 0,1,2,3,0 to match the four frames in the wheel strip.
		if (frame < 3) {
			frame += 1;
		} else {
			frame = 0;
		}

		// A tilt below 90 moves the bike right by 2 at scroll speed 4; 101 to 139 moves it left by
		// 2 at speed 14; above 150 moves it right by 4 at speed 8. A tilt of 90 to 100 or 140 to
		// 150 changes nothing.
		if (owner.getTilt() < 90) {

			// Rightward moves stop once scrollX reaches the canvas width plus a body width, which
			// puts the bike past the right edge.
			if (scrollX < width + bodyImages[0].getWidth()) {

				scrollX = scrollX + 2;
				rearWheelScrolledX = rearWheelScrolledX + 2;
				frontWheelScrolledX = frontWheelScrolledX + 2;
				bikerScrolledX = bikerScrolledX + 2;
			}
			owner.setScrollSpeed(4);
		} else if (owner.getTilt() > 100 && owner.getTilt() < 140) {
			scrollX = scrollX - 2;
			rearWheelScrolledX = rearWheelScrolledX - 2;
			frontWheelScrolledX = frontWheelScrolledX - 2;
			bikerScrolledX = bikerScrolledX - 2;
			owner.setScrollSpeed(14);
		} else if (owner.getTilt() > 150) {
			if (scrollX < width + bodyImages[0].getWidth()) {
				scrollX = scrollX + 4;
				rearWheelScrolledX = rearWheelScrolledX + 4;
				frontWheelScrolledX = frontWheelScrolledX + 4;
				bikerScrolledX = bikerScrolledX + 4;
			}
			owner.setScrollSpeed(8);
		}
	}

	public final Sprite getEnemyFrontWheel() {
		return enemyFrontWheel;
	}

	public final Sprite getPlayerFrontWheel() {
		return playerFrontWheel;
	}

}
