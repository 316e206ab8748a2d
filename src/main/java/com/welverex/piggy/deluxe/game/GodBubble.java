package com.welverex.piggy.deluxe.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.blaze.forever.MyActivity;

public class GodBubble extends Activity {
	/** Called when the activity is first created. */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//hand off to the main activity
		startActivity(new Intent(this, MyActivity.class));
		// finish() removes this activity from the back stack, so pressing Back in the launched
		// activity does not return to this empty screen.
		finish();
	}
}
