/*
 * Runs a full-screen GL2JNIView, copies saved "wallpaperSet" preferences into static renderer
 * fields, and lays activity_main on top with a button that opens WallpaperSettings. A MediaPlayer
 * cycles through five raw tracks: each completion listener advances MusicNumber modulo 5 and calls
 * playTrack, which releases the old player and builds the next one. The static IsthatPlaying flag,
 * reread from preferences on each resume, decides whether a player starts. Touches pass each
 * pointer's position and the action to static GL2JNIView methods and advance a counter that loads
 * an interstitial ad at one point in each 25-touch cycle and shows it at the end. Back opens a
 * dialog that stays up until a button is chosen.
 */
package com.jaltevo.fluidartfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivity extends Activity 
{
   
    private GL2JNIView mView;
    public int MusicNumber = 0;
    public View decorView;
   
	/**
	 * Counts first-finger presses only and is static, so it survives a new instance of this
	 * activity; displayAd resets it.
	 */
	public static int touch_number = 0;
	public static int touch_max_number = 25;
	/**
	 * With 25 and 15 this is 10: counter values 10, 35, 60 load an ad and 24, 49, 74 try to show
	 * one.
	 */
	public static int touch_term_number = touch_max_number - 15;
	 
	private InterstitialAd mInterstitialAd;
	
	 /**
	  * Store ids compared with store in onBackPressed to pick the dialog title, buttons and link.
	  */
	 public static final int Google  = 0;
	    public static final int Amazon  = 1;
	    public static final int Tstore  = 2;
	    public static final int Samsung = 3;
	    
	    /**
	     * Copied once, when this class is initialised, from WallpaperSettings.store.
	     */
	    public static int store = WallpaperSettings.store;
	    public static boolean AMAZON_POSSIBILITY = false;
	    
		private FirebaseAnalytics mFirebaseAnalytics;

	  Intent intent;
	  /**
	   * Static and replaced on every track change; onDestroy releases it and sets it to null,
	   * which the null checks in onPause and onResume rely on.
	   */
	  public static MediaPlayer mPlayer = null;
	  /**
	   * Mirrors the MUSIC preference; every start of a player checks it.
	   */
	  public static boolean IsthatPlaying = true;
	  ImageButton menu_Button;
 
	  public void fullScreen()
	  {
		  // API 12 to 18 only hide the status bar; 19 and up use sticky immersive mode, which also
		  // hides navigation; 11 and below change nothing.
		  if(android.os.Build.VERSION.SDK_INT > 11 && android.os.Build.VERSION.SDK_INT < 19) { // lower api
				View v = this.getWindow().getDecorView();
				v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			
			} else if (android.os.Build.VERSION.SDK_INT >= 19) {
				//for new api versions.
				decorView = getWindow().getDecorView();
				int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			 | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			 | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			 | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			 | View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);
			}
	  }
	  
    @SuppressLint("NewApi") @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	
        super.onCreate(savedInstanceState);
    	mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

   		
		 fullScreen();
      
      

      Log.e("JAVA","onCreate");
    
      // The GL view is the base content; the inflated layout is added over it at addContentView
      // below.
      mView = new GL2JNIView(getApplication());
      setContentView(mView);
   
      // Defaults when nothing is saved: thickness 0, tail 3, count 4999, colour set 0, music and
      // force on.
      SharedPreferences setting = getSharedPreferences("wallpaperSet",MODE_PRIVATE);
      int thi = setting.getInt("THICK", 0);
      int tai = setting.getInt("TAIL",3);
      int num = setting.getInt("NUMBER",4999);
      int col = setting.getInt("COLORS",0);
      Boolean music = setting.getBoolean("MUSIC",true);
      Boolean force = setting.getBoolean("FORCE", true);
      
      if(music == true){
    	  IsthatPlaying = true;
      }
      else{
    	  IsthatPlaying = false;
      }
      
      AMAZON_POSSIBILITY = false;
      
      initAd();
      // Saved count plus one, so the default 4999 gives 5000.
      GL2JNIView.Renderer.number = num + 1;
      // Tail 3 gives 0.99 - (0.2 - 0.06) = 0.85; tail 10 gives 0.99, and each step adds 0.02.
      GL2JNIView.Renderer.tail = 0.99f - (0.2f-tai*0.02f);
      // Thickness 0 gives 1.0 and thickness 2 gives 1.8.
      GL2JNIView.Renderer.thick = 1.0f+(0.4f*thi);
      GL2JNIView.Renderer.colors = col;
      // Lock is the inverse of FORCE, so the default of true leaves it unlocked.
      GL2JNIView.Renderer.lock = !force;
		
      	/* added Contents */
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View mRoot = layoutInflater.inflate(R.layout.activity_main, null);
		ViewGroup.LayoutParams paramRoot = 
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		addContentView(mRoot,paramRoot);
		
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //Display always on

        // The player is created but not started here; onResume, which follows onCreate, starts it
        // when music is on.
        mPlayer = MediaPlayer.create (this, R.raw.tr1);
        if(IsthatPlaying == false && mPlayer.isPlaying())
        	mPlayer.pause();
        
        // After tr1 ends MusicNumber goes to 1 and tr2 plays; after track 4 it reaches 5, wraps to
        // 0, and tr1 plays again.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if (mPlayer.isPlaying()) {
					Log.e("MUSIC","finish but playing");
				} else {
					Log.e("MUSIC","finish");
				}
				MusicNumber++;
				if(MusicNumber == 5)
					MusicNumber = 0;
				playTrack(MusicNumber);
			}
		});
        
        // Settings are edited in WallpaperSettings; on return onResume rereads only the MUSIC
        // flag.
        menu_Button = findViewById(R.id.jaltevo);
        menu_Button.setOnClickListener(new View.OnClickListener() {
 		public void onClick(View v) {
 			Intent i = new Intent(MainActivity.this,WallpaperSettings.class);
 			startActivity(i);
 		}
 	});
    }
    
    /**
     * Swaps in a new player for the given track. A value outside 0 to 4 changes nothing.
     */
    public void playTrack(int track)
    {
    	
    	// Cases differ only in the resource: 0 to 4 map to tr1 to tr5, and each new player gets
    	// the same advancing listener, so the cycle continues.
    	switch(track)
    	{
    	case 0:
    		
    		Log.e("MUSIC","Playing 0");
    		
    		// The old player is released before the field is replaced so that it stops playing.
    		mPlayer.release();
    		mPlayer = MediaPlayer.create (this, R.raw.tr1);
    		  mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    				public void onCompletion(MediaPlayer mp) {
    					if (mPlayer.isPlaying()) {
    						Log.e("MUSIC","finish but playing");
    					} else {
    						Log.e("MUSIC","finish");
    					}
    					MusicNumber++;
    					if(MusicNumber == 5)
    						MusicNumber = 0;
    					playTrack(MusicNumber);
    				}
    			});
    		  // A new player made while music is off is not started; the next onResume starts it
    		  // once music is on again.
    		  if(IsthatPlaying == true)
    			  mPlayer.start();
    		break;

    	case 1:
    		
    		Log.e("MUSIC","Playing 1");
    		mPlayer.release();
    		mPlayer = MediaPlayer.create (this, R.raw.tr2);
    		  mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    				public void onCompletion(MediaPlayer mp) {
    					if (mPlayer.isPlaying()) {
    						Log.e("MUSIC","finish but playing");
    					} else {
    						Log.e("MUSIC","finish");
    					}
    					MusicNumber++;
    					if(MusicNumber == 5)
    						MusicNumber = 0;
    					playTrack(MusicNumber);
    				}
    			});
    		  
    		  if(IsthatPlaying == true)
    			  mPlayer.start();
    		
    		break;

    	case 2:
    		
    		Log.e("MUSIC","Playing 2");
    		mPlayer.release();
    		mPlayer = MediaPlayer.create (this, R.raw.tr3);
    		  mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    				public void onCompletion(MediaPlayer mp) {
    					if (mPlayer.isPlaying()) {
    						Log.e("MUSIC","finish but playing");
    					} else {
    						Log.e("MUSIC","finish");
    					}
    					MusicNumber++;
    					if(MusicNumber == 5)
    						MusicNumber = 0;
    					playTrack(MusicNumber);
    				}
    			});
    		  
    		  if(IsthatPlaying == true)
    			  mPlayer.start();
    		
    		break;
    		
    	case 3:
    		
    		Log.e("MUSIC","Playing 3");
    		mPlayer.release();
    		mPlayer = MediaPlayer.create (this, R.raw.tr4);
    		  mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    				public void onCompletion(MediaPlayer mp) {
    					if (mPlayer.isPlaying()) {
    						Log.e("MUSIC","finish but playing");
    					} else {
    						Log.e("MUSIC","finish");
    					}
    					MusicNumber++;
    					if(MusicNumber == 5)
    						MusicNumber = 0;
    					playTrack(MusicNumber);
    				}
    			});
    		  
    		  if(IsthatPlaying == true)
    			  mPlayer.start();
    		
    		break;
    		
    	case 4:
    		
    		Log.e("MUSIC","Playing 4");
    		mPlayer.release();
    		mPlayer = MediaPlayer.create (this, R.raw.tr5);
    		  mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    				public void onCompletion(MediaPlayer mp) {
    					if (mPlayer.isPlaying()) {
    						Log.e("MUSIC","finish but playing");
    					} else {
    						Log.e("MUSIC","finish");
    					}
    					MusicNumber++;
    					if(MusicNumber == 5)
    						MusicNumber = 0;
    					playTrack(MusicNumber);
    				}
    			});
    		  
    		  if(IsthatPlaying == true)
    			  mPlayer.start();
    		
    		break;
    	}
    
    }
    

    
    @Override
	protected void onPause() {
		super.onPause();
		// Pauses the GL view with the activity, and the player only when music is on.
		if (mView != null) {
			mView.onPause();
		}
		
		if(mPlayer!=null && IsthatPlaying == true)
     	   mPlayer.pause();
		
		Log.e("JAVA","onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mView != null) {
			mView.onResume();
		}
		fullScreen();
        Log.e("JAVA","onResume");		
		
		// Rereads MUSIC because the settings screen may have changed it while this activity was
		// paused.
		SharedPreferences setting = getSharedPreferences("wallpaperSet",MODE_PRIVATE);
        Boolean music = setting.getBoolean("MUSIC",true);
        if(music == true)
     	   IsthatPlaying = true;
        else
     	   IsthatPlaying = false;
        
       if(mPlayer != null)
       {
    	       if(IsthatPlaying == true)
    	    	   mPlayer.start();
    	       else if(mPlayer.isPlaying())
    	    	   mPlayer.pause();
      }
	}

	@SuppressLint("NewApi") @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		 // Full screen is applied again each time the window gains focus, as after a dialog
		 // closes.
		 if (hasFocus)
		 {
			 fullScreen();
		 }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		mView = null;
		
		 // Stops the player if it is playing, then releases it and clears the static field so a
		 // later activity starts from null.
		 if(mPlayer != null)
	       {
	    	  if (mPlayer.isPlaying())
		            mPlayer.stop();
	           mPlayer.release();
	        	mPlayer = null;
	     	 
	      }
		Log.e("JAVA","Destroy");
	}
	 
	/**
	 * Does not call super, so back never closes the activity by itself; only the Exit button
	 * finishes it, and the dialog cannot be dismissed by back or an outside tap.
	 */
	public void onBackPressed() {
		
		Log.e("omg", "Back key");
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

	    alert.setIcon(R.drawable.sungs);
	    // Tstore and Samsung builds get a different title and no More Apps button.
	    if(store == Tstore || store == Samsung)
			alert.setTitle("\uc774 \uc571\uc744 \uc885\ub8cc \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
		else
			alert.setTitle("Do you need More Kestrel Apps ?");
	    
 		alert.setCancelable(false);
 		
 		// This if covers only the positive button; Cancel and Exit are added for every store.
 		if(store != Tstore && store != Samsung)
		    alert.setPositiveButton("More Apps",new DialogInterface.OnClickListener() 
		    {
		    	@Override
		    	public void onClick(DialogInterface dialog,int which)
		    	{
		    		// Google and Amazon each get a view intent for their store's listing, which is
		    		// then opened.
		    		switch(store)
		    		{
		    		case Google: 
			    		intent = new Intent(Intent.ACTION_VIEW, Uri.parse ("http://market.android.com/search?q=pub:Kestrel")); // google play
		    			break;
		    		case Amazon: 
			    		intent = new Intent(Intent.ACTION_VIEW, Uri.parse ("http://www.amazon.com/gp/mas/dl/android?p=com.jaltevo.bigbanghd&showAll=1")); // amazon store
			    		break;
		    		}

			    	startActivity(intent);
		    		
		    		
		    	}
		    	
		    });
		    
		    alert.setNeutralButton("Cancel",new DialogInterface.OnClickListener() 
		    {
		    	@Override
		    	public void onClick(DialogInterface dialog,int which)
		    	{
		    	dialog.cancel();
		    	}
		    });
		    
		    alert.setNegativeButton("Exit",new DialogInterface.OnClickListener() 
		    {
		    	@Override
		    	public void onClick(DialogInterface dialog,int which)
		    	{
		    	finish();
		    	}
		    });
		    alert.show();
	}
	
	/**
	 * Only logs a message.
	 */
	public void onHomePressed(){

		Log.e("omg","Home key");
	}

	
	
	
    /**
     * Returns true for every event, so all touches stay with this activity and reach the GL view
     * through static calls.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event)
	{
    	// At most 10 pointers are sent, each with its index and the total count, before the action
    	// itself is handled.
    	int count = Math.min(event.getPointerCount(), 10);
    	
    
    	for (int i = 0; i < count; i++) 
    		GL2JNIView.TouchMoveNumber(event.getX(i),event.getY(i),i,count);
 	   
    	
		switch (event.getActionMasked()) 
		{
		// ACTION_DOWN comes only for the first finger, so only first presses advance the ad
		// counter; later fingers arrive as ACTION_POINTER_DOWN.
		case MotionEvent.ACTION_DOWN:
			GL2JNIView.TouchDown();
			
			
			
			// Checked before the increment: on a fresh counter the 11th press (value 10) sends a
			// load and the 25th (value 24) tries to show.
			if(touch_number % touch_max_number == touch_term_number)
			{
				loadAd();
			}
	    	if(touch_number % touch_max_number == touch_max_number - 1) 
			{
			
			 // The analytics event is logged for every show attempt, whether or not an ad is
			 // ready.
			 Bundle bundle = new Bundle();

		        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ID");
		        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"NAME");
		        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ad pop up");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
				displayAd();
			}
		
	    	touch_number++;
	    	
			
			break;

		case MotionEvent.ACTION_MOVE:
			GL2JNIView.TouchMove();
			
			break;

		case MotionEvent.ACTION_UP:
			GL2JNIView.TouchUp();
			
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
			GL2JNIView.TouchDown();
			
			break;
		
		// A cancelled gesture ends touches the same way a finger lift does.
		case MotionEvent.ACTION_CANCEL:
			GL2JNIView.TouchUp();
			
			break;
			
		}
		

		return true;
	}

	/**
	 * Only sets up the interstitial with its unit id; no request is sent until loadAd.
	 */
	private void initAd() {
		
		mInterstitialAd = new InterstitialAd(this);	
		mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_admob_id));

	}
	
	private void loadAd() {
		
		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAd.loadAd(adRequest);

	}
	
	private void displayAd() {
		
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
			// After a shown ad the counter restarts at 0, and this touch's increment makes it 1.
			touch_number = 0;
		} else {
			// If no ad was ready, the counter jumps to just before the load point; with this
			// touch's increment, the next touch sends a new request.
			touch_number = touch_term_number - 1;
			Log.e("ADs ERROR", "not loaded");
		}

      }
}
