/*
 * Timer task that asks the given SplashCanvas to repaint each time it runs.
 */
package com.ralmetro.mainGame;

import java.util.TimerTask;

	final class SplashRepaintTask extends TimerTask{

		private SplashCanvas splash;

		public SplashRepaintTask(SplashCanvas splash){
			this. splash = splash;
		}        
		public final void run(){
			splash.repaint();
		}
	}
