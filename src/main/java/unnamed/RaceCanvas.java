/*
 * Runs one motorbike race screen as a state machine on gameState. State 0 is the race, 1 to 4 are
 * the challenge, lose, win and pause-menu screens, and 12 shows the overlay's interstitial until
 * applyPendingState moves on to the screen held in pendingState. A Timer runs a FrameTask every
 * 100 ms, and paint ends by calling repaint, so drawing never stops and the countdown is timed in
 * painted frames. Taps are mapped onto the same key codes that keys use and then passed to
 * keyPressed. During a race, update scrolls the road and moves the finish line, paint records each
 * front wheel's time at the finish sprite, and once the line passes -100 the two times decide win
 * or lose.
 */
package unnamed;

import com.ralmetro.mainGame.MotoRacingMidlet;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.control.VolumeControl;

/**
 * Implements CommandListener for the BACK command added on Nokia Asha 501, and passes itself twice
 * to smapps.Overlay.getInstance.
 */
public final class RaceCanvas extends Canvas implements CommandListener, smapps.OverlayListener{

    MotoRacingMidlet midlet;

    private int screenWidth;

    private int screenHeight;

    // Members for road Background
    private int scrollSpeed;

    /**
     * Width of the scaled needle image, kept so resetRoad can center the needle horizontally.
     */
    private int pointerWidth;

    private Image pauseButton;

    private Image retryButton;

    private Image okButton;

    private Image backButton;

    private Image background;

    /**
     * Ten portraits indexed by gangLevel, which is capped at 9 so the index stays in range.
     */
    private Image[] gangBikers;

    /**
     * Three backgrounds with one frame each, chosen by bgIndex, which cycles 0, 1, 2 after each
     * win; each one is scaled to the full screen.
     */
    private Image[][] roadBackgrounds;

    /**
     * Four countdown frames; each is shown for about 101 painted frames before the race starts.
     */
    private Image[] countdownImages;

    private Image roadImage;

    private Image meterImage;

    private Image accelerateImage;

    private Image accelerateOffImage;

    /**
     * Source picture for the needle; a rotated copy is built from it on every race frame.
     */
    private Image meterPointer;

    private Image finishedImage;

    /**
     * Current screen: 0 is the race, and the four state fields below plus loadingState select the
     * other screens.
     */
    private int gameState = 1;

    /**
     * The four state fields hold the fixed values 1 to 4; applyPendingState maps pendingState 1 to
     * 4 onto menu, challenge, win and lose.
     */
    private int challengeState = 1;

    private int loseState = 2;

    private int winState = 3;

    private int menuState = 4;

    /**
     * Created once in the constructor and scheduled with no delay and a 100 ms period.
     */
    private Timer timer;

    /**
     * Its running flag is set when the countdown ends or the race resumes from the menu, and
     * cleared by pausing and by resetRace.
     */
    private FrameTask frameTask;

    private BikeView bikeSprites;

    private Sprite meterNeedle;

    /**
     * Moves left with finishLineX; pixel collisions with each bike's front wheel set the finish
     * times.
     */
    private Sprite finishSprite;

    /**
     * False during the countdown, when key -1 revs the needle; true during the race, when the same
     * key sets brakeHeld.
     */
    private boolean raceStarted;

    /**
     * Starts at 200 and grows by 200 per win; when it beats the stored best it is saved as the
     * score.
     */
    private int prize = 200;

    private Random random;

    /**
     * Counts update calls while the race runs and is shown in the meter; entering a race from the
     * challenge, lose or menu screens resets it to 0.
     */
    private int elapsedTime;

    /**
     * Zero means the enemy has not touched the finish line; update counts that as a win for the
     * player.
     */
    private int enemyTime;

    private int playerTime;

    private Font font;

    private int winnings;

    private String[] menuLabels;

    private int menuSelection;

    private final smapps.Overlay overlay;

    /**
     * Value 12 keeps it apart from 0 to 4; in this state paint shows the interstitial and then
     * applies pendingState.
     */
    private int loadingState = 12;

    private int menuCount;

    private Command backCommand;

    private MusicPlayer music;

    /**
     * Set only before the start; while it is true, paint raises tiltAngle by 8 per frame.
     */
    private boolean throttleHeld;

    /**
     * bgX and bgX2 are the left edges of the two background copies; they start one screen width
     * apart, so together they cover the screen.
     */
    private int bgX;

    private int bgX2;

    private int bgY;

    /**
     * Top edge of the road, which keeps the road image flush with the bottom of the screen.
     */
    private int roadY;

    private int roadImageX;

    private int roadImageX2;

    private int bgIndex;

    /**
     * Set by key -1 once the race runs; while it is true, update snaps tiltAngle to targetTilt.
     */
    private boolean brakeHeld;

    private int countdownIndex;

    /**
     * Counts paints during the countdown. resetRace does not reset it, so a new countdown can
     * start part way through a step.
     */
    private int frameCounter;

    /**
     * X of the finish sprite. randomizeFinishLine sets it to 1000 to 1999, and update lowers it by
     * 3 per tick while racing; the race ends when it reaches -100.
     */
    private int finishLineX;

    /**
     * Needle angle in degrees. Before the start it moves in steps of 8 from 0, so it tops out at
     * 168 and, once above 20, falls back no lower than 16.
     */
    private int tiltAngle;

    private int targetTilt;

    private int needleX;

    private int needleY;

    private int gangLevel;

    private int randomValue;

    /**
     * -1 when nothing is pending; otherwise 1 to 4, applied once the interstitial finishes.
     */
    private int pendingState;

    /**
     * The screen size must be read before loadImages scales to it, and resetRoad must follow
     * loadImages because it reads the road, pause-button and needle sizes. finishLineX is assigned
     * before screenWidth is read, so it starts at 0.
     */
    public RaceCanvas(MotoRacingMidlet midlet) {
        this.finishLineX = this.screenWidth / 2;
        this.tiltAngle = 0;
        this.pendingState = -1;
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.roadBackgrounds = new Image[3][1];
        this.countdownImages = new Image[4];
        this.gangBikers = new Image[10];
        this.menuLabels = new String[] { "Resume", "Retry", "Back" };
        this.menuCount = this.menuLabels.length;
        this.overlay = smapps.Overlay.getInstance(midlet, this.screenWidth, this.screenHeight, this, this, MotoRacingMidlet.isRFWP);
        this.loadImages();
        this.resetRoad();
        // BikeView gets this canvas and the screen size only after the images and the road are set
        // up.
        this.bikeSprites = new BikeView(this, this.screenWidth, this.screenHeight);
        this.random = new Random();
        // The null check means a single Timer per canvas; its task runs every 100 ms from the
        // start.
        if (this.timer == null) {
            this.timer = new Timer();
            this.frameTask = new FrameTask(this);
            this.timer.schedule(this.frameTask, 0L, 100L);
        }
        // Screens 128 pixels wide get the small font; all others get the medium one.
        if (this.screenWidth == 128) {
            this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_SMALL);
        }
        else {
            this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
        }
        // On Nokia Asha 501 a BACK command stands in for the on-screen back buttons, and
        // commandAction routes it to keyPressed(-7).
        if (MotoRacingMidlet.isNokiaAsha501()) {
            --this.menuCount;
            this.backCommand = new Command("BACK", Command.BACK, 1);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
        }
        this.music = new MusicPlayer(midlet);
        // The MIDI player is created, realized and prefetched once. If that fails the stack trace
        // is printed, and controlMusic skips a null player.
        try {
            this.music.player = Manager.createPlayer(this.music.getClass().getResourceAsStream("/res/bg.mid"), "audio/midi");
            this.music.player.setLoopCount(1);
            this.music.player.realize();
            this.music.player.prefetch();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws the screen for gameState. In the race state it also advances the countdown and the
     * needle and records finish times, and it ends with repaint so painting keeps going.
     */
    protected final void paint(final Graphics graphics) {
        graphics.setFont(this.font);
        graphics.setColor(255, 255, 255);
        this.overlay.setCanvas(this);
        if (this.gameState == 0) {
            graphics.setColor(255, 255, 255);
            // Run road Effect
            graphics.drawImage(this.roadBackgrounds[this.bgIndex][0], this.bgX, this.bgY, 0);
            graphics.drawImage(this.roadBackgrounds[this.bgIndex][0], this.bgX2, this.bgY, 0);
            graphics.drawImage(this.roadImage, this.roadImageX, this.roadY, 0);
            graphics.drawImage(this.roadImage, this.roadImageX2, this.roadY, 0);
            // Each copy is one screen width wide, so once a copy has moved a full width off the
            // left it jumps two widths right, behind the other copy; on a 240-wide screen a copy
            // at -240 moves to 240.
            if (this.bgX <= -this.screenWidth) {
                this.bgX += this.roadBackgrounds[0][0].getWidth() << 1;
            }
            if (this.bgX2 <= -this.screenWidth) {
                this.bgX2 += this.roadBackgrounds[0][0].getWidth() << 1;
            }
            if (this.roadImageX <= -this.screenWidth) {
                this.roadImageX += this.roadBackgrounds[0][0].getWidth() << 1;
            }
            if (this.roadImageX2 <= -this.screenWidth) {
                this.roadImageX2 += this.roadBackgrounds[0][0].getWidth() << 1;
            }
            // Set FinihLine Screen
            this.finishSprite.setRefPixelPosition(this.finishLineX, this.roadY + this.roadY / 4);
            this.finishSprite.paint(graphics);
            this.overlay.setMenuMode(false);
            this.overlay.paintBanner(graphics, 0, 0);
            this.overlay.setInterstitial(false);
            this.bikeSprites.paint(graphics);
            // During the countdown, frameCounter counts paints. Every 101 paints the image index
            // steps from 0 to 3, and the step after index 3 resets it, starts the race and the
            // music, and sets frameTask.running.
            if (!this.raceStarted) {
                if (this.frameCounter > 100) {
                    if (this.countdownIndex > 2) {
                        this.countdownIndex = 0;
                        this.raceStarted = true;
                        // Each race records its own finish times.
                        this.enemyTime = 0;
                        this.playerTime = 0;
                        this.controlMusic(2);
                        // A needle below 90 gives a target 20 degrees lower, so 64 gives 44; 90 or
                        // more gives 90. Only a target above 80 lets update keep moving the needle
                        // during the race.
                        if (this.tiltAngle < 90) {
                            this.targetTilt = this.tiltAngle - 20;
                        }
                        else {
                            this.targetTilt = 90;
                        }
                        this.frameTask.running = true;
                    }
                    else {
                        ++this.countdownIndex;
                    }
                    this.frameCounter = 0;
                }
                else {
                    ++this.frameCounter;
                }

                // Holding the throttle adds 8 per paint until the angle reaches at least 166;
                // releasing it lowers the angle by 8 while it stays above 20.
                if (this.throttleHeld) {
                    if (this.tiltAngle < 166) {
                        this.tiltAngle += 8;
                    }
                }
                else if (this.tiltAngle > 20) {
                    this.tiltAngle -= 8;
                }
                // Paint Countdown BG
                graphics.drawImage(this.countdownImages[this.countdownIndex], this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            graphics.setColor(255, 255, 255);
            // Rotate the needle image by the tilt angle
            final int width = this.meterPointer.getWidth();
            final int height = this.meterPointer.getHeight();
            final int[] srcRGB = new int[width * height];
            this.meterPointer.getRGB(srcRGB, 0, width, 0, 0, width, height);
            final int[] dstRGB = new int[width * height];
            // The angle becomes sine and cosine scaled by 256, so the per-pixel rotation needs
            // only integer multiplies and a shift by 8.
            final double radians = this.tiltAngle * Math.PI / 180.0;
            final float sinValue = (float)Math.sin(radians);
            final float cosValue = (float)Math.cos(radians);
            final int fixedSin = (int)(256.0f * sinValue);
            final int fixedCos = (int)(256.0f * cosValue);
            // Each destination pixel's offset from the center is rotated to find its source pixel,
            // and sources outside the image are clamped to its edge, so they repeat an edge pixel.
            // At 90 degrees the factors are 256 and 0, so destination (k, j) reads source offset
            // (j, -k).
            for (int j = -(height >> 1); j < height - (height >> 1); ++j) {
                for (int k = -(width >> 1); k < width - (width >> 1); ++k) {
                    int newX = k * fixedCos + j * fixedSin >> 8;
                    int newY = -k * fixedSin + j * fixedCos >> 8;
                    newX += width >> 1;
                    newY += height >> 1;
                    if (newX < 0) {
                        newX = 0;
                    }
                    if (newY < 0) {
                        newY = 0;
                    }
                    if (newX > width - 1) {
                        newX = width - 1;
                    }
                    if (newY > height - 1) {
                        newY = height - 1;
                    }
                    dstRGB[k + (width >> 1) + ((j + (height >> 1)) * width)] = srcRGB[newX + newY * width];
                }
            }
            // A new RGB image with alpha is built from the rotated pixels on each paint and set as
            // the needle sprite's single frame.
            this.meterNeedle.setImage(Image.createRGBImage(dstRGB, width, height, true), this.meterPointer.getWidth(), this.meterPointer.getHeight());
            this.meterNeedle.setRefPixelPosition(this.needleX, this.needleY);
            this.meterNeedle.paint(graphics);
            // Paint DashBoard
            graphics.drawImage(this.meterImage, this.screenWidth / 2 - this.meterImage.getWidth() / 2, 0, 0);
            // The accelerator is always drawn with the off image, positioned using
            // accelerateImage's height; both images are scaled to the same size.
            graphics.drawImage(this.accelerateOffImage, 0, this.screenHeight - this.accelerateImage.getHeight(), 0);
            graphics.drawImage(this.pauseButton, this.screenWidth - this.pauseButton.getWidth(), this.screenHeight - this.pauseButton.getHeight(), 0);
            // elapsedTime is printed inside the meter, 10 pixels above its bottom edge.
            graphics.drawString("" + this.elapsedTime, this.screenWidth / 2, this.meterImage.getHeight() - 10, Graphics.HCENTER | Graphics.BOTTOM);
            // While a front wheel overlaps the finish sprite its time is rewritten on every paint,
            // so it ends as the elapsedTime of the last overlapping frame.
            if (bikeSprites != null && this.finishedImage != null) {
                if (this.bikeSprites.getEnemyFrontWheel().collidesWith(this.finishSprite, true)) {
                    this.enemyTime = this.elapsedTime;
                }
                if (this.bikeSprites.getPlayerFrontWheel().collidesWith(this.finishSprite, true)) {
                    this.playerTime = this.elapsedTime;
                }
            }
        }
        else if (this.gameState == this.challengeState) {
            // Paint Challlenge State
            graphics.setColor(255, 255, 255);
            // Shows the next opponent from gangBikers and the current prize; the level label
            // counts from 1 to 10.
            graphics.drawImage(this.background, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            this.overlay.setMenuMode(true);
            this.overlay.paintBanner(graphics, 0, 0);
            this.overlay.setInterstitial(false);
            graphics.drawString("Gang Challenge", this.screenWidth / 2, this.screenHeight / 20, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString("" + (this.gangLevel + 1) + "/10", this.screenWidth / 2, 30, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawImage(this.gangBikers[this.gangLevel], this.screenWidth / 2 - this.gangBikers[this.gangLevel].getWidth() / 2, this.screenHeight / 4, 0);
            graphics.drawString("Defeat the gang members", this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString(" and their Boss to", this.screenWidth / 2, this.screenHeight / 2 + 20, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString(" unclock the next level", this.screenWidth / 2, this.screenHeight / 2 + 40, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString("" + this.prize + "$", this.screenWidth / 2, this.screenHeight / 2 + 60, Graphics.HCENTER | Graphics.BOTTOM);
            // OK sits at the bottom left and back at the bottom right, the same areas that
            // pointerPressed maps to codes -6 and -7.
            graphics.drawImage(this.okButton, 0, this.screenHeight - this.okButton.getHeight(), 0);
            if (!MotoRacingMidlet.isNokiaAsha501()) {
                graphics.drawImage(this.backButton, this.screenWidth - this.backButton.getWidth(), this.screenHeight - this.okButton.getHeight(), 0);
            }
        }
        else if (this.gameState == this.loseState) {
            // Paint LoseScreen
            graphics.setColor(255, 255, 255);
            graphics.drawImage(this.background, 0, 0, 0);
            this.overlay.setMenuMode(true);
            this.overlay.paintBanner(graphics, 0, 0);
            this.overlay.setInterstitial(false);
            graphics.setFont(this.font);
            graphics.setColor(255, 255, 255);
            graphics.drawString("You Loss", this.screenWidth / 2, this.screenHeight / 4 - this.screenHeight / 20, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString("Player Time        " + this.playerTime, this.screenWidth / 2, this.screenHeight / 4 + 20, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString("Enemy TIme        " + this.enemyTime, this.screenWidth / 2, this.screenHeight / 2 - 40, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString("Race Price          " + this.prize + "$", this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
            // The left button on this screen is retry, but pointerPressed measures its tap area
            // from okButton.
            graphics.drawImage(this.retryButton, 0, this.screenHeight - this.retryButton.getHeight(), 0);
            if (!MotoRacingMidlet.isNokiaAsha501()) {
                graphics.drawImage(this.backButton, this.screenWidth - this.retryButton.getWidth(), this.screenHeight - this.retryButton.getHeight(), 0);
            }
            if (!MotoRacingMidlet.isNokiaAsha501()) {
                graphics.drawImage(this.backButton, this.screenWidth - this.backButton.getWidth(), this.screenHeight - this.okButton.getHeight(), 0);
            }
        }
        else if (this.gameState == this.winState) {
            // Paint WiN
            graphics.setColor(255, 255, 255);
            graphics.drawImage(this.background, 0, 0, 0);
            this.overlay.setMenuMode(true);
            this.overlay.paintBanner(graphics, 0, 0);
            this.overlay.setInterstitial(false);
            graphics.setFont(this.font);
            graphics.setColor(255, 255, 255);
            graphics.drawString("You Win", this.screenWidth / 2, this.screenHeight / 4 - this.screenHeight / 20, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString("Player Time        " + this.playerTime, this.screenWidth / 2, this.screenHeight / 4 + 20, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString("Enemy TIme        " + this.enemyTime, this.screenWidth / 2, this.screenHeight / 2 - 40, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString("Race Price          " + this.prize + "$", this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawImage(this.okButton, 0, this.screenHeight - this.retryButton.getHeight(), 0);
            graphics.drawImage(this.backButton, this.screenWidth - this.backButton.getWidth(), this.screenHeight - this.okButton.getHeight(), 0);
        }
        else
        if (this.gameState == this.menuState) {
            graphics.setColor(255, 255, 255);
            graphics.drawImage(this.background, 0, 0, 0);
            this.overlay.setMenuMode(true);
            this.overlay.paintBanner(graphics, 0, 0);
            this.overlay.setInterstitial(false);
            // Three rows are stacked one pause-button height apart from the middle of the screen,
            // and the selected row uses the menu canvas's selected background. pointerPressed
            // repeats this geometry for its hit tests.
            for (int i = 0; i < 3; ++i) {
                if (i == this.menuSelection) {
                    graphics.drawImage(this.midlet.menuCanvas.getSelectedBg(), this.screenWidth / 2 - this.midlet.menuCanvas.getSelectedBg().getWidth() / 2, this.screenHeight / 2 + this.pauseButton.getHeight() * i, 0);
                }
                else {
                    graphics.drawImage(this.midlet.menuCanvas.getUnselectedBg(), this.screenWidth / 2 - this.midlet.menuCanvas.getSelectedBg().getWidth() / 2, this.screenHeight / 2 + this.pauseButton.getHeight() * i, 0);
                }
                graphics.drawString("" + this.menuLabels[i], this.screenWidth / 2, this.font.getHeight() + this.screenHeight / 2 + this.pauseButton.getHeight() * i, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
        // Checked apart from the chain above. When paintInterstitial returns false the
        // interstitial is over, and applyPendingState shows the chosen screen.
        if (this.gameState == this.loadingState) {
            graphics.setColor(255, 255, 255);
            this.overlay.setBackgroundColor(0xFF009DF4);
            this.overlay.setInterstitial(true);
            if (!this.overlay.paintInterstitial(graphics)) {
                this.applyPendingState();
            }
        }
        // Asking for another repaint from inside paint keeps frames coming without a separate
        // render loop.
        this.repaint();
    }

    /**
     * Maps taps onto the key codes that keyPressed already handles, then passes every tap on to
     * the overlay.
     */
    protected final void pointerPressed(final int x, final int y) {
        if (this.gameState == 0) {
            // During the race only the bottom strip, as tall as the accelerator, responds. Its
            // left part acts as code -1, and a right strip as wide as the back button acts as -7,
            // which pauses.
            if (y > this.screenHeight - this.accelerateImage.getHeight() && y < this.screenHeight) {
                if (x > 0 && x < this.accelerateImage.getWidth()) {
                    this.keyPressed(-1);
                }
                else if (x > this.screenWidth - this.backButton.getWidth() && x < this.screenWidth) {
                    this.keyPressed(-7);
                }
            }
        }
        else if (this.gameState == this.menuState) {
            // A tap inside a row's box selects that row and fires code -5, the same as choosing it
            // by key.
            for (int i = 0; i < 3; ++i) {
                if (x > this.screenWidth / 2 - this.midlet.menuCanvas.getSelectedBg().getWidth() / 2 && x < this.screenWidth / 2 + this.midlet.menuCanvas.getSelectedBg().getWidth() / 2 && y > this.screenHeight / 2 + this.pauseButton.getHeight() * i && y < this.screenHeight / 2 + this.pauseButton.getHeight() * i + this.midlet.menuCanvas.getSelectedBg().getHeight()) {
                    this.menuSelection = i;
                    this.keyPressed(-5);
                }
            }
        }
        // On the challenge, lose and win screens the bottom strip maps left taps to -6 and right
        // taps to -7; on Asha 501 right taps are ignored because the BACK command takes that role.
        if ((this.gameState == this.challengeState || this.gameState == this.loseState || this.gameState == this.winState) && y > this.screenHeight - this.okButton.getHeight() && y < this.screenHeight) {
            if (x > 0 && x < this.okButton.getWidth()) {
                this.keyPressed(-6);
            }
            else if (x > this.screenWidth - this.backButton.getWidth() && x < this.screenWidth && !MotoRacingMidlet.isNokiaAsha501()) {
                this.keyPressed(-7);
            }
        }
        this.overlay.pointerPressed(x, y);
    }

    /**
     * Mirrors keyReleased: lifting a finger ends revving before the start, or braking during the
     * race.
     */
    protected final void pointerReleased(final int x, final int y) {
        if (this.gameState == 0) {
            if (!this.raceStarted) {
                if (this.throttleHeld) {
                    this.throttleHeld = false;
                }
            }
            else {
                this.brakeHeld = false;
            }
        }
    }

    /**
     * Acts on the code according to gameState, then passes it to the overlay. Screens that need
     * the interstitial set pendingState and switch to loadingState rather than changing screen
     * directly.
     */
    protected final void keyPressed(final int keyCode) {
        if (this.gameState == 0) {
            // Code -1 revs the needle before the start and sets brakeHeld once the race runs;
            // keyReleased or pointerReleased clears either one.
            if (keyCode == -1) {
                if (!this.raceStarted) {
                    this.throttleHeld = true;
                }
                else {
                    this.brakeHeld = true;
                }
            }
            else if (keyCode == -7) {
                // Pausing stops the music and clears frameTask.running; after the interstitial,
                // pendingState 1 opens the menu.
                this.pendingState = 1;
                this.gameState = this.loadingState;
                this.controlMusic(1);
                this.frameTask.running = false;
            }
        }
        else if (this.gameState == this.challengeState) {
            if (keyCode == -6) {
                // OK starts a race with a new finish line; the music only starts when the
                // countdown ends.
                this.gameState = 0;
                this.randomizeFinishLine();
                this.elapsedTime = 0;
            }
            else if (keyCode == -7) {
                // Back returns to the main menu canvas and resets the race; the win and lose
                // screens do the same.
                this.midlet.menuCanvas.resetState(0);
                this.midlet.callMainCanvas();
                this.resetRace();
            }
        }
        else if (this.gameState == this.winState) {
            if (keyCode == -6) {
                // The prize is saved as the best score only if it beats the stored value. Then the
                // prize grows by 200, the background cycles 0, 1, 2, and the gang level rises up
                // to 9, while pendingState 2 leads to the next challenge. Winning at 400 against a
                // stored 200 saves 400, and the next prize is 600.
                this.pendingState = 2;
                this.gameState = this.loadingState;
                this.winnings = this.prize;
                int previousScore = 0;
                final String bestScore = ScoreStore.read("Score");
                // A missing or empty stored value counts as 0; otherwise the string is parsed as a
                // double and truncated to an int.
                if (bestScore != null && bestScore.length() > 0) {
                    previousScore = (int) Double.parseDouble(bestScore);
                }
                if (this.winnings > previousScore) {
                    ScoreStore.write("Score", "" + this.winnings);
                }
                this.prize += 200;
                if (this.bgIndex >= 2) {
                    this.bgIndex = 0;
                }
                else {
                    ++this.bgIndex;
                }
                if (this.gangLevel < 9) {
                    ++this.gangLevel;
                }
                this.elapsedTime = 0;
            }
            else if (keyCode == -7) {
                this.midlet.menuCanvas.resetState(0);
                this.midlet.callMainCanvas();
                this.resetRace();
            }
        }
        else if (this.gameState == this.loseState) {
            if (keyCode == -6) {
                // Retry goes straight to the race without the interstitial and starts the music at
                // once; resetRace cleared raceStarted when the race ended, so the countdown plays
                // again.
                this.gameState = 0;
                this.randomizeFinishLine();
                this.controlMusic(2);
                this.elapsedTime = 0;
            }
            else if (keyCode == -7) {
                this.midlet.menuCanvas.resetState(0);
                this.midlet.callMainCanvas();
                this.resetRace();
            }
        }
        else if (this.gameState == this.menuState) {
            // In the menu, -1 moves up and at the top row passes focus to the overlay instead. -2
            // moves down and also moves the overlay focus, with the bottom row using the other
            // flag.
            if (keyCode == -1) {
                if (this.menuSelection > 0) {
                    --this.menuSelection;
                }
                else {
                    this.overlay.moveFocus(true, false);
                }
            }
            else if (keyCode == -2) {
                if (this.menuSelection < 2) {
                    ++this.menuSelection;
                    this.overlay.moveFocus(false, false);
                }
                else {
                    this.overlay.moveFocus(false, true);
                }
            }
            else if (keyCode == -5) {
                // Resume sets frameTask.running without resetting anything, so a race paused
                // mid-way continues from where it stopped.
                if (this.menuSelection == 0) {
                    this.gameState = 0;
                    this.controlMusic(2);
                    this.frameTask.running = true;
                }
                else if (this.menuSelection == 1) {
                    // Retry resets the road, bikes and needle and draws a new finish line, so the
                    // countdown runs again.
                    this.gameState = 0;
                    this.resetRace();
                    this.randomizeFinishLine();
                    this.controlMusic(2);
                    this.elapsedTime = 0;
                }
                else if (this.menuSelection == 2) {
                    this.midlet.menuCanvas.resetState(0);
                    this.midlet.callMainCanvas();
                    this.resetRace();
                    this.elapsedTime = 0;
                }
            }
        }
        // Outside the menu, UP and DOWN also move the overlay focus once; every key then reaches
        // the overlay, whatever the state.
        if (this.gameState != this.menuState) {
            if (keyCode == -1) {
                this.overlay.moveFocus(true, false);
            }
            else if (keyCode == -2) {
                this.overlay.moveFocus(false, true);
            }
        }
        this.overlay.keyPressed(keyCode);
    }

    /**
     * Releasing any key, not only -1, clears the flag that -1 set for the current phase.
     */
    protected final void keyReleased(final int keyCode) {
        if (this.gameState == 0) {
            if (!this.raceStarted) {
                if (this.throttleHeld) {
                    this.throttleHeld = false;
                }
            }
            else {
                this.brakeHeld = false;
            }
        }
    }

    /**
     * Loads every image inside one try block, then scales them to fractions of the screen.
     * finishSprite is created before finishedImage is scaled, and meterNeedle before meterPointer
     * is scaled; paint later replaces the needle's image with a rotated, scaled one.
     */
    private void loadImages() {
        try {
            for (int i = 0; i < 3; ++i) {
                // Each background has a single frame, so this inner loop runs only for j equal to
                // 0.
                for (int j = 0; j <= 0; ++j) {
                    this.roadBackgrounds[i][j] = Image.createImage("/res/game/bg/bg" + i + "/" + j + ".png");
                    this.roadBackgrounds[i][j] = ImageScaler.scale(this.roadBackgrounds[i][j], this.screenWidth, this.screenHeight);
                }
            }
            this.roadImage = Image.createImage("/res/game/bg/bg0/road.png");
            this.accelerateOffImage = Image.createImage("/res/game/accelerateOff.png");
            this.accelerateImage = Image.createImage("/res/game/accelerate.png");
            this.meterImage = Image.createImage("/res/game/meter.png");
            this.meterPointer = Image.createImage("/res/game/meterPointer.png");
            this.finishedImage = Image.createImage("/res/game/finished.png");
            for (int i = 0; i < 4; ++i) {
                this.countdownImages[i] = Image.createImage("/res/game/" + (i + 1) + ".png");
                this.countdownImages[i] = ImageScaler.scale(this.countdownImages[i], this.screenWidth * 26 / 100, this.screenHeight * 20 / 100);
            }
            for (int i = 0; i < 10; ++i) {
                this.gangBikers[i] = Image.createImage("/res/game/gangBiker/" + i + ".png");
                this.gangBikers[i] = ImageScaler.scale(this.gangBikers[i], this.screenWidth * 26 / 100, this.screenHeight * 20 / 100);
            }
            this.background = Image.createImage("/res/game/bg.png");
            this.okButton = Image.createImage("/res/btn/ok.png");
            this.backButton = Image.createImage("/res/btn/back.png");
            this.retryButton = Image.createImage("/res/btn/retry.png");
            this.pauseButton = Image.createImage("/res/btn/pause.png");
            this.finishSprite = new Sprite(this.finishedImage);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        this.meterNeedle = new Sprite(this.meterPointer);
        this.roadImage = ImageScaler.scale(this.roadImage, this.screenWidth, this.screenHeight * 52 / 100);
        this.accelerateImage = ImageScaler.scale(this.accelerateImage, this.screenWidth * 22 / 100, this.screenHeight * 20 / 100);
        this.accelerateOffImage = ImageScaler.scale(this.accelerateOffImage, this.screenWidth * 22 / 100, this.screenHeight * 20 / 100);
        this.meterImage = ImageScaler.scale(this.meterImage, this.screenWidth * 66 / 100, this.screenHeight * 25 / 100);
        this.finishedImage = ImageScaler.scale(this.finishedImage, this.screenWidth * 22 / 100, this.screenHeight * 42 / 100);
        // On 240-pixel-wide screens ok, back and retry keep their own size. Elsewhere they become
        // 16% of the width (width << 4 is width times 16) and 12% of the height, for example 48 by
        // 38 pixels on a 300 by 320 screen.
        if (this.screenWidth != 240) {
            this.okButton = ImageScaler.scale(this.okButton, (this.screenWidth << 4) / 100, this.screenHeight * 12 / 100);
            this.backButton = ImageScaler.scale(this.backButton, (this.screenWidth << 4) / 100, this.screenHeight * 12 / 100);
            this.retryButton = ImageScaler.scale(this.retryButton, (this.screenWidth << 4) / 100, this.screenHeight * 12 / 100);
        }
        this.background = ImageScaler.scale(this.background, this.screenWidth, this.screenHeight);
        this.pauseButton = ImageScaler.scale(this.pauseButton, (this.screenWidth << 4) / 100, this.screenHeight * 12 / 100);
        this.meterPointer = ImageScaler.scale(this.meterPointer, this.screenWidth * 24 / 100, this.screenHeight * 19 / 100);
        this.pointerWidth = this.meterPointer.getWidth();
    }

    /**
     * Puts each scroll pair back at 0 and one screen width, aligns the road to the bottom and
     * places the needle; it reads image sizes, so it must run after loadImages.
     */
    private void resetRoad() {
        this.bgX = 0;
        this.bgX2 = this.screenWidth;
        this.roadImageX = 0;
        this.roadImageX2 = this.screenWidth;
        this.bgY = -20;
        this.roadY = this.screenHeight - this.roadImage.getHeight();
        this.bgY = -20;
        this.scrollSpeed = 6;
        this.needleX = this.screenWidth / 2 - this.pointerWidth / 2;
        // Three quarters of the pause button's height; for example, 40 gives 30.
        this.needleY = this.pauseButton.getHeight() - this.pauseButton.getHeight() / 4;
    }

    /**
     * Advances one tick: it scrolls the background at half the road's speed and lets BikeView
     * update. While racing it also moves the needle, counts elapsedTime, moves the finish line and
     * ends the race once the line reaches -100.
     */
    final void update() {
        this.bgX -= this.scrollSpeed / 2;
        this.bgX2 -= this.scrollSpeed / 2;
        this.roadImageX -= this.scrollSpeed;
        this.roadImageX2 -= this.scrollSpeed;
        if (this.bikeSprites != null) {
            this.bikeSprites.update();
        }
        if (this.raceStarted) {
            // A target above 80 only happens when the needle was at 90 or more at the start. In
            // that case the needle climbs 1 degree per tick up to 166, or snaps back to 90 while
            // brakeHeld is set.
            if (this.targetTilt > 80) {
                if (!this.brakeHeld) {
                    if (this.tiltAngle < 166) {
                        ++this.tiltAngle;
                    }
                }
                else {
                    this.tiltAngle = this.targetTilt;
                }
            }
            ++this.elapsedTime;
            // Every ending switches to loadingState, stops the music and calls resetRace, which
            // clears raceStarted so this block runs only once per race.
            if (this.finishLineX <= -100) {
                // A larger enemyTime means the player's front wheel crossed first: pendingState 3
                // leads to winState, 4 to loseState.
                if (this.enemyTime > this.playerTime) {
                    this.pendingState = 3;
                    this.gameState = this.loadingState;
                    this.controlMusic(1);
                    this.resetRace();
                }
                else {
                    this.pendingState = 4;
                    this.gameState = this.loadingState;
                    this.controlMusic(1);
                    this.resetRace();
                }
                // If the enemy never touched the finish line, the player wins whatever the first
                // test decided, and enemyTime is shown as playerTime plus 100; playerTime 250
                // gives enemyTime 350 and a win.
                if (this.enemyTime == 0) {
                    this.enemyTime = this.playerTime + 100;
                    this.pendingState = 3;
                    this.gameState = this.loadingState;
                    this.controlMusic(1);
                    this.resetRace();
                }
            }
            this.finishLineX -= 3;
        }
    }

    /**
     * Height of the road after scaling to 52% of the screen height.
     */
    public final int getRoadHeight() {
        return this.roadImage.getHeight();
    }

    /**
     * The background uses half this value with integer division, so a speed of 5 moves it 2
     * pixels.
     */
    public final void setScrollSpeed(final int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    /**
     * Public read of the needle angle that paint and update maintain.
     */
    public final int getTilt() {
        return this.tiltAngle;
    }

    /**
     * Draws 0 to 1999 and raises anything below 1000 to 1000, so about half the draws give exactly
     * 1000 and the rest give 1000 to 1999. At 3 pixels per update, a start of 1000 takes about 367
     * updates to reach -100.
     */
    private void randomizeFinishLine() {
        if ((this.randomValue = this.random.nextInt(2000)) < 1000) {
            this.finishLineX = 1000;
        }
        else {
            this.finishLineX = this.randomValue;
        }
        System.out.println("Value  of Finished Line X" + this.finishLineX);
    }

    /**
     * Stops the race and returns the road, bikes and needle to their starting positions; callers
     * set finishLineX and elapsedTime themselves.
     */
    private void resetRace() {
        this.frameTask.running = false;
        this.raceStarted = false;
        this.resetRoad();
        this.bikeSprites.layout();
        this.tiltAngle = 0;
    }

    /**
     * Switches gameState to 1, the challenge screen.
     */
    public final void showChallengeScreen(final int challengeState) {
        this.gameState = 1;
    }

    public final int getPauseButtonWidth() {
        return this.pauseButton.getWidth();
    }

    public final int getPauseButtonHeight() {
        return this.pauseButton.getHeight();
    }

    // Switches to the screen requested before the overlay was shown
    public final void applyPendingState() {
        if (this.pendingState == 1) {
            this.gameState = this.menuState;
        }
        else if (this.pendingState == 2) {
            this.gameState = this.challengeState;
        }
        else if (this.pendingState == 3) {
            this.gameState = this.winState;
        }
        else if (this.pendingState == 4) {
            this.gameState = this.loseState;
        }
        // Clearing pendingState to -1 means a second call changes nothing.
        this.pendingState = -1;
    }

    /**
     * Public, so code outside this class can request a repaint.
     */
    public final void requestRepaint() {
        this.repaint();
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        // Routes the Asha 501 BACK command through the same path as code -7.
        if (command == this.backCommand) {
            this.keyPressed(-7);
        }
    }

    /**
     * Mode 1 stops the player. Mode 2 sets the volume to 100 and, when playMode is 1, restarts the
     * player looping without end. Nothing happens when the menu canvas reports sound off or the
     * player is null.
     */
    private void controlMusic(final int n) {
        if (this.midlet.menuCanvas.isSoundOn()) {
            if (n == 1) {
                if (this.music.player != null) {
                    try {
                        this.music.player.stop();
                    }
                    catch (Exception e) {}
                }
            }
            else if (n == 2 && this.music.player != null) {
                this.music.volumeControl = (VolumeControl)this.music.player.getControl("VolumeControl");
                this.music.volumeControl.setLevel(100);
                if (this.music.playMode == 1) {
                    try {
                        this.music.player.stop();
                        // A loop count of -1 loops without end; the player is stopped first
                        // because MMAPI does not allow setLoopCount on a started player.
                        this.music.player.setLoopCount(-1);
                        this.music.player.start();
                    }
                    catch (Exception e2) {}
                }
            }
        }
    }
}
