/*
 * Static values the midlet reads from its application properties at startup.
 */
package com.ralmetro.mainGame;

public final class AppSettings {
	public static String smid;
	public static String stats;
	public static int smidValue;
}
