/*
 * The MIDlet builds the display, the menu canvas and the race canvas in its constructor, copies
 * application properties into AppSettings, and starts a smapps.AppSession with itself as the
 * callback. startApp and pauseApp do nothing; the splash screen appears only when startMainApp is
 * called. From there control passes splash to callMainCanvas to the menu, which calls
 * callGameCanvas and midStop. isNokiaAsha501 is read by the menu to choose between an on-screen
 * back button and a BACK command.
 */
package com.ralmetro.mainGame;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import smapps.AppCallback;

import unnamed.RaceCanvas;


public class MotoRacingMidlet extends MIDlet implements AppCallback {

	public MotoRacingMidlet md;
	public Display display;
	public MenuCanvas menuCanvas;
	public RaceCanvas game;

	public static String isRFWP="Yes";
	public static String pasString="Yes";
	private smapps.AppSession smappsHandler;
	private String defaultUrl = "";



	public MotoRacingMidlet() {

		// md points to this instance so the canvases built next receive the same midlet.
		md=this;
		display=Display.getDisplay(md);
		menuCanvas=new MenuCanvas(md);
		game=new RaceCanvas(md);


		try{
			new StringBuffer("Version").append(getAppProperty("MIDlet-Version")).toString();
			getAppProperty("MIDlet-Vendor");
			getAppProperty("MIDlet-Name");
			AppSettings.smid = getAppProperty("SMID");
			AppSettings.stats = getAppProperty("STATS");
			getAppProperty("IOF");
			getAppProperty("ZID");
			getAppProperty("IA-X-appID");
			getAppProperty("WWWD");
			// A missing or non-numeric SMID property makes parseInt throw. The exception is only
			// printed, and smidValue keeps its previous value, 0 on first load.
			AppSettings.smidValue = Integer.parseInt(AppSettings.smid);
		}catch(Exception e){
			System.out.println(e);
		}
		// The session is built after the properties are read, so it receives smidValue and stats
		// as parsed above.
		smappsHandler = new smapps.AppSession(this,AppSettings.smidValue,AppSettings.stats,this);
		smappsHandler.start();	
	}

	public void callGameCanvas(){
		display.setCurrent(game);
	}

	public void callMainCanvas(){
		display.setCurrent(menuCanvas);
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void startApp(){
	}

	/**
	 * Creates a new splash canvas on every call and makes it the current display.
	 */
	public void startMainApp(){
		SplashCanvas splashCanvas = new SplashCanvas(md,true);
		display.setCurrent(splashCanvas);
	}
	
	public void ExisMainApp(){
		destroyApp(true);
	}

	public void iOpenUrl(String url){		
		System.out.println("iOpenUrl "+url);
		// Empty or non-"http" URLs fall back to defaultUrl. A null url throws here, before the
		// try.
		if(url.length()==0){
			url = defaultUrl;
		}else if(!url.startsWith("http")){
			url = defaultUrl;			
		}
		try{
			System.out.println("iOpenUrl "+url);
			platformRequest(url);
		}catch(Exception re){
			re.printStackTrace();
		}					
	}

	public void midStop() {
		// Stops the session started in the constructor.
		smappsHandler.stop();
	}
	
	/**
	 * True when the platform property contains both "50" and "Asha" anywhere. A string containing
	 * "Asha" and "501" matches, one with "Asha" alone does not, and a null property gives false.
	 */
	public static boolean isNokiaAsha501(){
		boolean isNokiaAsha501 = false;
		String platform = System.getProperty("microedition.platform");
		if(platform!=null){
			if((platform.indexOf("50")!=-1)&&(platform.indexOf("Asha")!=-1)){
				isNokiaAsha501 = true;
			}
		}
		return isNokiaAsha501;
	}
}
