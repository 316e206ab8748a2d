/*
 * Application subclass whose onCreate only calls the superclass implementation, adding no startup
 * work of its own.
 */
package com.welverex.piggy.deluxe.game;

import android.app.Application;

public class OpenFeintApplication extends Application {

	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	
}
