/*
 * Draws and drives the game's menu system: a main menu, a submenu and four detail screens (help,
 * about, bike info, bike selection), chosen by the int field state. keyPressed does all
 * navigation. pointerPressed hit-tests the same rows and buttons, then calls keyPressed with key
 * codes -5 (select), -7 (back) or -3/-4 (previous/next bike). Help, about and both bike screens go
 * through an overlay first. keyPressed stores the target in pendingState and sets stateOverlay;
 * paint draws the banner overlay until drawOverlay returns false, then restorePendingState
 * switches to the target. paint ends with repaint(), so the canvas redraws continuously, and every
 * key and tap is also passed to bannerManager.
 */
package com.ralmetro.mainGame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.BannerManager;
import smapps.BannerHost;

import unnamed.ImageScaler;



public final class MenuCanvas extends Canvas implements CommandListener, BannerHost {

	private MotoRacingMidlet midlet;


	private int screenWidth,screenHeight;
	/**
	 * Current screen: 0 is the main menu and has no named constant; the other values are the
	 * state* fields below, and paint, keyPressed and pointerPressed all branch on it.
	 */
	private int state;
	private int stateSubMenu=1;
	private int stateHelp=2;
	private int stateAbout=3;
	private int stateBikes=4;
	private int stateBikeSelect=5;
	private Image bikeImages[],nameImage,helpImage, aboutImage;
	private Image  menuBackground,selectedBg,unselectedBg,backButton,okButton,bikeIcons[],leftButton,rightButton;
	private String mainMenuItems[], subMenuItems[], bikeNames[],bikeTiers[],bikePrices[];
	private final BannerManager bannerManager;
	private int stateOverlay=11;
	/**
	 * Number of rows drawn and selectable in both menus: 5, or 4 when isNokiaAsha501 hides the
	 * last row (EXIT or BACK) in favour of a BACK command.
	 */
	private int itemCount;
	private Command backCommand;
	private boolean soundOn;
	private Font font;
	/**
	 * bikeIndex (0 to 5) indexes the parallel bike arrays; selectedItem is the highlighted row and
	 * is shared by the main menu and the submenu, so it keeps its value when one switches to the
	 * other.
	 */
	private int bikeIndex,selectedItem;

	// screen shown after the overlay: 1 help, 2 about, 3 bikes, 4 bike selection
	private int pendingState = -1;


	public MenuCanvas(MotoRacingMidlet midlet){
		setFullScreenMode(true);
		this.midlet=midlet;
		// Size is read after full-screen mode is set, so layout and image scaling use the whole
		// display.
		screenWidth = getWidth();
		screenHeight = getHeight();
		bannerManager=BannerManager.create(midlet,screenWidth,screenHeight,this,this,MotoRacingMidlet.isRFWP);


		mainMenuItems=new String[]{"START","MORE APPS","HELP","ABOUT","EXIT"};
		subMenuItems = new String[]{"PLAY","MY MOTOR BIKE","BIKE SELECTION","SOUND ON","BACK"};
		itemCount = mainMenuItems.length;

		// The three bike string arrays and the two bike image arrays are parallel and hold six
		// entries each, matching the wrap limits in keyPressed and the 6-step loop in loadImages.
		bikeNames = new String[]{"Hyosung","Cmr","Ybr","Moyo","DRC","Yhama"};
		bikeTiers =  new String[]{"1","1","2","2","3","3"};
		bikePrices =  new String[]{"200$","400$","600$","800$","1000$","1200$"};

		bikeImages = new Image[6];
		bikeIcons = new Image[6];

		loadImages();

		// Dropping itemCount by one hides the fifth row; its role moves to the BACK command
		// handled in commandAction.
		if(MotoRacingMidlet.isNokiaAsha501()){
			itemCount--;
			backCommand = new Command("BACK", Command.BACK, 1);
			addCommand(backCommand);
			this.setCommandListener(this);
		}

		// Only 128-pixel-wide screens get the small font; every other width gets medium.
		if(screenWidth == 128){
			font =  Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD | Font.STYLE_ITALIC,Font.SIZE_SMALL);
		}else{
			font =  Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD | Font.STYLE_ITALIC,Font.SIZE_MEDIUM);
		}
	}

	protected final void paint(Graphics g) {
		bannerManager.setCurrentCanvas(this);

		g.setFont(font);

		// Shared backdrop and back button for the four detail screens, drawn first so the
		// state-specific drawing below lands on top.
		if(state == stateHelp || state == stateAbout || state == stateBikes || state == stateBikeSelect){
			g.drawImage(menuBackground,0, 0, Graphics.TOP | Graphics.LEFT);
			bannerManager.drawBanner(g,0,0);
			bannerManager.setOverlayVisible(false);
			if(!MotoRacingMidlet.isNokiaAsha501())
				g.drawImage(backButton,screenWidth-backButton.getWidth(), screenHeight-backButton.getHeight(), Graphics.TOP | Graphics.LEFT);
		}

		if (state == 0 || state == stateSubMenu){
			g.setColor(255, 255, 255);

			g.drawImage(menuBackground,0, 0, Graphics.TOP | Graphics.LEFT);
			bannerManager.drawBanner(g,0,0);
			bannerManager.setOverlayVisible(false);

			// The title image sits directly below the banner, so its position follows the banner
			// height.
			g.drawImage(nameImage,screenWidth/2 - nameImage.getWidth()/2, bannerManager.getBannerHeight(), Graphics.TOP | Graphics.LEFT);

			g.setFont(font);
			g.setColor(0xffffff);
			// Row i's top is H/4 + 2h + (h + h/2)*i, with h the unselected row image height. On a
			// 320-high screen with h = 25 that gives 80 + 50 + 37*i: rows at 130, 167, 204, 241
			// and 278. pointerPressed repeats this formula for hit-testing.
			for (int i=0;i<itemCount;i++){

				if (i == selectedItem)
					g.drawImage(selectedBg,(screenWidth/2 - unselectedBg.getWidth()/2),(screenHeight/4) +((unselectedBg.getHeight())<<1)  + (unselectedBg.getHeight()+unselectedBg.getHeight()/2)*i, Graphics.TOP | Graphics.LEFT);
				else
					g.drawImage(unselectedBg,(screenWidth/2 - unselectedBg.getWidth()/2),(screenHeight/4) +((unselectedBg.getHeight())<<1)  + (unselectedBg.getHeight()+unselectedBg.getHeight()/2)*i, Graphics.TOP | Graphics.LEFT);

				if(state == stateSubMenu){
					// Row 3 of the submenu labels the action, not the state: "SoundOFF" while
					// soundOn is true, "SOUND ON" while it is false.
					if(i==3){

						if(soundOn){
							g.drawString("SoundOFF",screenWidth/2, font.getHeight() +(screenHeight/4) +((unselectedBg.getHeight())<<1)  + (unselectedBg.getHeight()+unselectedBg.getHeight()/2)*i , Graphics.BASELINE|Graphics.HCENTER);

						}else{
							g.drawString(subMenuItems[i],screenWidth/2, font.getHeight() +(screenHeight/4) +((unselectedBg.getHeight())<<1)  + (unselectedBg.getHeight()+unselectedBg.getHeight()/2)*i, Graphics.BASELINE| Graphics.HCENTER);
						}

					}else
						g.drawString(subMenuItems[i],screenWidth/2, font.getHeight() +(screenHeight/4) +((unselectedBg.getHeight())<<1)  + (unselectedBg.getHeight()+unselectedBg.getHeight()/2)*i, Graphics.BASELINE| Graphics.HCENTER);

				}else
					g.drawString(mainMenuItems[i], screenWidth/2, font.getHeight() +(screenHeight/4) +((unselectedBg.getHeight())<<1)  + (unselectedBg.getHeight()+unselectedBg.getHeight()/2)*i, Graphics.BASELINE| Graphics.HCENTER);
			}
		}else if( state == stateBikeSelect){
			g.setColor(255, 255,255);

			g.setFont(font);

			g.drawString(bikeNames[bikeIndex], screenWidth/2,20, Graphics.HCENTER | Graphics.BASELINE);
			g.drawString(bikeTiers[bikeIndex], screenWidth/2,40, Graphics.HCENTER | Graphics.BASELINE);
			// The price is centred on x = 20, so it sits at the left edge on the same baseline as
			// the tier.
			g.drawString(bikePrices[bikeIndex], 20,40, Graphics.HCENTER | Graphics.BASELINE);

			g.drawImage(bikeIcons[bikeIndex],screenWidth/2 - bikeIcons[bikeIndex].getWidth()/2 , screenHeight/4, Graphics.TOP | Graphics.LEFT);
			g.drawImage(bikeImages[bikeIndex],screenWidth/2  - bikeImages[bikeIndex].getWidth()/2, screenHeight/2, Graphics.TOP | Graphics.LEFT);

			g.drawImage(leftButton,0 , screenHeight/4 + bikeIcons[bikeIndex].getHeight()/2, Graphics.TOP | Graphics.LEFT);
			g.drawImage(rightButton,screenWidth-rightButton.getWidth() , screenHeight/4 + bikeIcons[bikeIndex].getHeight()/2, Graphics.TOP | Graphics.LEFT);
		}else if(state == stateBikes){
			g.setColor(255, 255,255);

			g.setFont(font);

			g.drawString(bikeNames[bikeIndex], screenWidth/2,20, Graphics.HCENTER | Graphics.BASELINE);
			g.drawString(bikeTiers[bikeIndex], screenWidth/2,40, Graphics.HCENTER | Graphics.BASELINE);
			g.drawString(bikePrices[bikeIndex], 20,40, Graphics.HCENTER | Graphics.BASELINE);

			g.drawImage(bikeIcons[bikeIndex],screenWidth/2 - bikeIcons[bikeIndex].getWidth()/2, screenHeight/4, Graphics.TOP | Graphics.LEFT);
			g.drawImage(bikeImages[bikeIndex],screenWidth/2  - bikeImages[bikeIndex].getWidth()/2, screenHeight/2, Graphics.TOP | Graphics.LEFT);

		}else if(state == stateHelp){

			// The help image covers the whole screen, including the banner drawn above, so the
			// banner and back button are drawn again over it.
			g.drawImage(helpImage,0,0, Graphics.TOP | Graphics.LEFT);
			bannerManager.drawBanner(g,0,0);
			bannerManager.setOverlayVisible(false);
			if(!MotoRacingMidlet.isNokiaAsha501())
				g.drawImage(backButton,screenWidth-backButton.getWidth(), screenHeight-backButton.getHeight(), Graphics.TOP | Graphics.LEFT);


		}else if(state == stateAbout){

			g.drawImage(aboutImage,screenWidth/2,screenHeight/2,  Graphics.VCENTER | Graphics.HCENTER);
		}

		// Only this block draws anything in the overlay state, since no branch above matches state
		// 11.
		if(state ==stateOverlay){
			// Packs alpha 255, red 0, green 157 and blue 244 into one int, high byte to low:
			// 0xFF009DF4.
			bannerManager.setOverlayColor((255<<24)|(0<<16)|(157<<8)|(244<<0));
			bannerManager.setOverlayVisible(true);	
			// A false return ends the overlay; restorePendingState then switches to the screen
			// stored in pendingState.
			if(!bannerManager.drawOverlay(g)){
				restorePendingState(); 
			}
		}
		// Requesting another repaint from inside paint keeps the canvas redrawing for as long as
		// it is shown.
		repaint();
	}

	/**
	 * Loads every image and then scales it to a fraction of the screen. The percentage math
	 * multiplies before dividing, so on a 240x320 screen a bike image is asked for at 240*52/100 =
	 * 124 by 320*37/100 = 118. Any exception stops the loading at that point and is only printed,
	 * leaving later fields as they were.
	 */
	private void loadImages(){
		try{

			menuBackground = Image.createImage("/res/menu/menuBg.jpg");

			selectedBg = Image.createImage("/res/menu/selectBg.png");
			unselectedBg = Image.createImage("/res/menu/unSelectBg.png");

			backButton = Image.createImage("/res/btn/back.png");

			okButton = Image.createImage("/res/btn/ok.png");

			leftButton = Image.createImage("/res/btn/left.png");		
			rightButton = Image.createImage("/res/btn/right.png");

			helpImage = Image.createImage("/res/menu/help.jpg");

			aboutImage = Image.createImage("/res/menu/about.jpg");

			nameImage=Image.createImage("/res/menu/name.png");

			for(int index=0;index<6;index++){
				// Icon files are numbered bike0 to bike5, while full images are numbered b1 to b6,
				// hence index+1.
				bikeIcons[index] = Image.createImage("/res/bikeSelection/bike"+index+".png");
				bikeImages[index]= Image.createImage("/res/bikeSelection/b"+(index+1)+".png");
				bikeImages[index] = ImageScaler.scale(bikeImages[index],screenWidth*52/100, screenHeight*37/100);
				bikeIcons[index] = ImageScaler.scale(bikeIcons[index],screenWidth*52/100, screenHeight*15/100);
			}
			nameImage=ImageScaler.scale(nameImage,screenWidth*83/100,screenHeight*25/100);
			menuBackground = ImageScaler.scale(menuBackground,screenWidth, screenHeight);
			helpImage = ImageScaler.scale(helpImage,screenWidth, screenHeight);
			aboutImage = ImageScaler.scale(aboutImage,screenWidth, screenHeight*60/100);			

			selectedBg = ImageScaler.scale(selectedBg,screenWidth*83/100, screenHeight*8/100);
			unselectedBg = ImageScaler.scale(unselectedBg,screenWidth*83/100, screenHeight*8/100);

			backButton = ImageScaler.scale(backButton,screenWidth*16/100, screenHeight*10/100);
			okButton = ImageScaler.scale(okButton,screenWidth*16/100, screenHeight*10/100);

			leftButton = ImageScaler.scale(leftButton,screenWidth*12/100, screenHeight*7/100);
			rightButton = ImageScaler.scale(rightButton,screenWidth*12/100, screenHeight*7/100);

		}catch(Exception e){
			e.printStackTrace();
		} 
	}

	/**
	 * Maps a tap to the key code that keyPressed already handles, so touch and keys share one code
	 * path.
	 */
	protected final void pointerPressed(int x, int y)
	{
		if(state == 0 || state == stateSubMenu){
			for (int i=0;i<itemCount;i++){
				if(x >(screenWidth/2 - unselectedBg.getWidth()/2) && x < (screenWidth/2 + unselectedBg.getWidth()/2)){
					// The bounds are strict, so a tap exactly on a row's edge selects nothing.
					// Rows do not overlap, so at most one row matches.
					if(y >(screenHeight/4) +((unselectedBg.getHeight())<<1) + (unselectedBg.getHeight()+ unselectedBg.getHeight()/2)*i && y < (screenHeight/4) +((unselectedBg.getHeight())<<1)  + (unselectedBg.getHeight()+unselectedBg.getHeight()/2)*i + unselectedBg.getHeight() ){
						selectedItem = i;
						// Selecting through keyPressed(-5) acts at once: a tap both highlights and
						// activates the row.
						this.keyPressed(-5);
					}
				}
			}
		}

		if(state == stateHelp || state == stateAbout || state == stateBikes || state == stateBikeSelect){
			// The back button occupies the bottom-right corner. The tap is ignored when
			// isNokiaAsha501 is true, because the button is not drawn then.
			if(x > screenWidth-backButton.getWidth() && x < screenWidth && y > screenHeight - backButton.getHeight() && y < screenHeight&& !MotoRacingMidlet.isNokiaAsha501())
				this.keyPressed(-7);


		}
		if( state == stateBikeSelect){
			// The arrows sit in a band starting half an icon height below H/4, matching where
			// paint draws leftButton and rightButton.
			if(y > screenHeight/4 + bikeIcons[bikeIndex].getHeight()/2 && y < screenHeight/4 + bikeIcons[bikeIndex].getHeight()/2 + leftButton.getHeight()){

				if(x > 0 && x < leftButton.getWidth()) 
					this.keyPressed(-3);

				else if(x> screenWidth-rightButton.getWidth() && x<screenWidth)
					this.keyPressed(-4);

			}
		}

		// The banner sees every tap, after the menu's own handling.
		bannerManager.pointerPressed(x, y);
	}

	protected final void keyPressed(int key) {

		// Handles the detail and overlay screens. Key -7 returns help and about to the main menu,
		// and both bike screens to the submenu.
		if (state != 0 && state != stateSubMenu){
			if(key == -7){
				if(state == stateHelp || state == stateAbout)
					state = 0;
				else if(state == stateBikeSelect || state == stateBikes){
					state = stateSubMenu;
				}		
			}

			if(state == stateBikeSelect){
				if(key == -3) {
					// Bike selection wraps both ways: -3 on bike 0 goes to 5, and -4 on bike 5
					// (the bikeIndex > 4 case) goes to 0.
					if(bikeIndex <= 0)
						bikeIndex = 5;
					else
						bikeIndex --;
				} else if(key == -4){
					if(bikeIndex >4)
						bikeIndex = 0;
					else
						bikeIndex ++;
				}
			}

			if (key == -1){
				bannerManager.updateFocus(true,false );
			} else if (key == -2){
				bannerManager.updateFocus(false,true );
			}
		}else{
			// Handles both menus. Moving up from the first row or down from the last does not move
			// the selection; it calls bannerManager.updateFocus with (true,false) or (false,true),
			// while ordinary moves pass (false,false).
			if (key == -1){

				if (selectedItem > 0){
					selectedItem--;
					bannerManager.updateFocus(false,false );
				}else {
					bannerManager.updateFocus(true,false );
				}
			} 			
			else if (key == -2){
				if (selectedItem < itemCount-1){
					selectedItem++;
					bannerManager.updateFocus(false,false );
				}else {
					bannerManager.updateFocus(false,true );
				}

			} 			
			else if (key == -5){
				// Row actions depend on the menu. In the main menu: submenu, link, help, about,
				// stop. In the submenu: play, bike info, bike selection, sound toggle, back to the
				// main menu.
				if (selectedItem == 0){
					if(state == 0)
						state = stateSubMenu;
					else{
						// Prepares the race canvas with argument 1 before making it the current
						// display.
						midlet.game.showChallengeScreen(1);
						midlet.callGameCanvas();
					}
				}else if(selectedItem == 1){
					if(state == 0){
						midlet.iOpenUrl("http://games.example/moreApp/smfa.html");
					} else {
						// Detail screens are not entered directly. pendingState records the target
						// (3 here, bike info) and the overlay state runs first.
						pendingState = 3;
						state = stateOverlay;
					}
				}
				else if(selectedItem == 2){
					if(state == 0) {
						pendingState = 1;
						state = stateOverlay;
					} else {
						pendingState = 4;
						state = stateOverlay;
					}
				}else if(selectedItem == 3){
					if(state == 0){
						pendingState = 2;
						state = stateOverlay;
					}
					else{
						if(soundOn)
							soundOn = false;
						else 
							soundOn = true;

					}
				}else if (selectedItem == 4){
					if (state == 0){
						midlet.midStop();
					}
					else{
						state = 0;
					}
				}
			}
		}

		// bannerManager receives every key after the menu handles it, including the codes
		// synthesised by pointerPressed and commandAction.
		repaint();	
		bannerManager.keyPressed(key);
	}

	public final Image getSelectedBg(){
		return selectedBg;
	}

	public final Image getUnselectedBg(){
		return unselectedBg;
	}
	/**
	 * Always returns to the main menu, whatever value is passed.
	 */
	public final void resetState(int s){
		state = 0;
	}

	/**
	 * The bike shown last in either bike screen, 0 to 5.
	 */
	public final int getBikeIndex(){
		return bikeIndex;
	}

	/**
	 * Turns pendingState 1 to 4 into help, about, bike info or bike selection, then clears it to
	 * -1. With -1 or any other value, state is left unchanged.
	 */
	public final void restorePendingState(){
		if(pendingState ==1){
			state = stateHelp;
		} else if(pendingState == 2){
			state = stateAbout;
		} else if(pendingState == 3){
			state = stateBikes;
		} else if(pendingState == 4){
			state = stateBikeSelect;
		}
		pendingState = -1;
	}

	public final void requestRepaint(){
		repaint();
	}

	public final void commandAction(Command com, Displayable dis) {
		// On Asha's BACK command, the main menu calls midStop and the submenu does what its
		// hidden BACK row does; other states go through keyPressed(-7).
		if(com == backCommand) {
			if (state == 0){
				midlet.midStop();
			}else if (state == stateSubMenu){
				state = 0;
				repaint();
			}else {
				this.keyPressed(-7);
			}
		}
	}

	public final boolean isSoundOn(){
		return soundOn;
	}	

}
