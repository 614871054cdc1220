/*
 * Shows the intro layout, then after four seconds a posted runnable opens MainActivity with a fade
 * and finishes this screen. Pressing back removes that same runnable, so the switch cannot fire
 * after the intro is gone.
 */
package com.jaltevo.fluidartfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class Intro extends Activity{
   Handler handler;
   
   public void onCreate(Bundle savedInstanceState)
   { 
       super.onCreate(savedInstanceState);
       setContentView(R.layout.intro);
       Log.e("omg", "intro again");
       
       handler = new Handler();

		// The delay is 4000 ms; irun must be the same object removed in onBackPressed.
		handler.postDelayed(irun, 4000);
   
   }
   
   @Override
	public void onBackPressed() {
		super.onBackPressed();
		// cancel the pending move to the main screen
		handler.removeCallbacks(irun);
		Log.e("omg", "back key");
	}
   
   

   
   Runnable irun = new Runnable() {
		public void run() {
			Intent intent = new Intent(Intro.this, MainActivity.class);
		    startActivity(intent);
		    finish();
		    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};


}
