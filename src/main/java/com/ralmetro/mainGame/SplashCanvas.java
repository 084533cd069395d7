/*
 * Shows a startup screen: a black screen with a centred logo for the first two paints, then the
 * splash image scaled to the screen. A Timer runs SplashRepaintTask once a second, and each paint
 * increments frameCount, so the frame count measures paints, not time. Once frameCount passes
 * startDelayFrames, a prompt bar appears. Any key or tap after that stops the timer and hands over
 * to the menu through callMainCanvas. Input arriving earlier is ignored.
 */
package com.ralmetro.mainGame;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageScaler;


public final class SplashCanvas extends Canvas {

	private MotoRacingMidlet midlet;
	private Image splashImage;
	private Image logoImage;
	private Timer repaintTimer;

	private int screenHeight;
	private int screenWidth;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private int frameCount=0;
	private boolean readyToStart = false;
	/**
	 * With the timer as the only source of paints starting at delay 0, the prompt shows from the
	 * sixth paint, about five seconds in.
	 */
	private int startDelayFrames=5;

	public SplashCanvas(MotoRacingMidlet midlet, boolean startReady) {
		System.out.println("code is coming here");
		setFullScreenMode(true);
		// readyToStart is set true here whatever startReady is, so only frameCount gates input.
		readyToStart = true;
		this.midlet = midlet;

		screenHeight = getHeight();
		screenWidth = getWidth();

		try {
			System.out.println("scale load mgs");
			splashImage = Image.createImage("/res/splash/splash.jpg");
			logoImage = Image.createImage("/res/splash/logo.png");
			
			System.out.println("scale image");
			// Only the splash image is scaled; the logo is drawn at its own size, centred.
			splashImage =  ImageScaler.scale(splashImage,screenWidth,screenHeight);

			
		} catch (Exception e) {
			System.out.println(e);
		}
		startTimer();

	}

	private void startTimer() {
		// The null check keeps a second timer from starting, and stopTimer resets the field to
		// null, so it can be started again.
		if (repaintTimer == null) {
			repaintTimer = new Timer();
			repaintTimer.schedule(new SplashRepaintTask(this), 0, 1 * 1000);
		}
	}

	private void stopTimer() {

		System.out.println("call logo");
		if (repaintTimer != null) {
			repaintTimer.cancel();
			repaintTimer = null;
		}

	}

	public final void paint(Graphics g) {   		
		g.setFont(font);
		frameCount++;
		g.setColor(0xffffff);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// Frames 3 onward show the splash image; frames 1 and 2 fall through to the logo branch
		// instead.
		if(frameCount > 2) {
			g.drawImage(splashImage, screenWidth/2, 0, Graphics.TOP | Graphics.HCENTER);
		}
		if(frameCount<=2){
			// Without a logo, the first two frames stay plain white.
			if (logoImage != null) {				
				g.setColor(0x000000);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(logoImage, screenWidth/2,screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);
			}
		}

		if (readyToStart){
			if(frameCount > startDelayFrames) {

				// Screens wider than 128 pixels get a taller bar and a prompt that mentions touch;
				// narrower ones get a shorter bar and the key-only prompt.
				if(screenWidth > 128){
					g.setColor(0x000000);
					g.fillRect(0, screenHeight-(font.getHeight()+20), screenWidth, font.getHeight()+20);
					g.setColor(0xffffff);
					g.drawString("Press Any Key/Touch Screen", screenWidth/2, screenHeight-(font.getHeight()+10), Graphics.TOP | Graphics.HCENTER);
				}else{
					g.setColor(0x000000);
					g.fillRect(0, screenHeight-(font.getHeight()+5), screenWidth, font.getHeight()+5);
					g.setColor(0xffffff);
					g.drawString("Press Any Key", screenWidth/2,screenHeight-(font.getHeight()+8), Graphics.TOP | Graphics.HCENTER);
				}

			}
		}
	}

	protected final void pointerPressed(int x, int y) {

		if ((frameCount>startDelayFrames)&&(readyToStart)){
			// The timer is stopped before switching screens, so no more repaints are queued for
			// the splash canvas.
			stopTimer();

			midlet.callMainCanvas();

		}
	}

	protected final void keyPressed(int ch) {
		if ((frameCount>startDelayFrames)&&(readyToStart)){
			stopTimer();
			midlet.callMainCanvas();
		}
	}

}
