/*
 * Settings screen for the live wallpaper: it inflates R.xml.settings into the shared preferences
 * file wallpaperSet and links some entries to static fields on GL2JNIView.Renderer. The FORCE
 * checkbox sets Renderer.lock. Tapping COLORS opens a single-choice dialog that writes the chosen
 * index both to Renderer.colors and to the COLORS key. Several other keys open dialogs whose
 * positive button picks a view link from the static store field and starts it, so store must be
 * set before such a button is pressed. The activity registers itself as a preference-change
 * listener in onCreate and unregisters in onDestroy, and all handlers share the intent field.
 */
package com.jaltevo.fluidartfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Implements the change listener so it can register against the wallpaperSet file; the preference
 * handling itself is in the per-checkbox listeners and onPreferenceTreeClick.
 */
public class WallpaperSettings extends PreferenceActivity  implements
        SharedPreferences.OnSharedPreferenceChangeListener{
	/**
	 * Ids compared against store in the link switches below. The REVIEW dialog also picks its
	 * message text by testing for Tstore and Samsung.
	 */
	public final static int Google=0;
	public final static int Amazon=1;
	public final static int Tstore=2;
	public final static int Samsung=3;
	
    // Store this build targets; selects which links the dialogs open
    public static int store=0;
    /**
     * Appended to the short-link base in the REVIEW dialog when store equals Tstore; the other
     * stores use app_id instead.
     */
    public static String app_id_tstore="";
    /**
     * Set to a new builder on each COLORS tap and used only inside that branch.
     */
    AlertDialog.Builder dialogBuilder;
    /**
     * Appended after "com.jaltevo." to build the store links in the review dialog. For example,
     * "fluidartfree" gives com.jaltevo.fluidartfree.
     */
    public static String app_id="fluidartfree";
    /**
     * Shared by every dialog's positive button: the button assigns it in its store switch and then
     * passes it to startActivity, so it holds the link most recently built.
     */
    Intent intent;
	 /**
	  * Name of the file the preference manager uses; the COLORS dialog opens the file by the
	  * literal "wallpaperSet", so the two must stay equal for the dialog and the screen to share
	  * values.
	  */
	 public static final String SHARED_PREFS_NAME = "wallpaperSet";
	 /**
	  * Labels for the COLORS single-choice dialog and for the list in createCustomView. A label's
	  * index is the int saved under COLORS, e.g. choosing Multi-Touch saves 1.
	  */
	 String items[]={"Gesture Control","Multi-Touch"};    
    
    /**
     * The activity-level preference methods used here are deprecated APIs, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are kept in the wallpaper's shared preferences file
        getPreferenceManager().setSharedPreferencesName(SHARED_PREFS_NAME);
        // Must come after setSharedPreferencesName so the inflated preferences read and write
        // wallpaperSet rather than the default file.
        addPreferencesFromResource(R.xml.settings);
       // Undone in onDestroy; callbacks arrive in onSharedPreferenceChanged.
       getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

       // The cast assumes settings.xml declares MUSIC as a checkbox. findPreference returns null
       // for a key it cannot find, and the setOnPreferenceChangeListener call below would then
       // throw.
       final CheckBoxPreference cb = (CheckBoxPreference) getPreferenceManager().findPreference("MUSIC");
       
       cb.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    	    @Override
    	    public boolean  onPreferenceChange(Preference preference, Object newValue) {

    	        newValue.toString();

    	        // Returning true accepts the change, so the checkbox stores its new state in
    	        // wallpaperSet.
    	        return true;
    	    }
    	});
       
       
       // Same precondition as MUSIC: FORCE must exist in settings.xml and be a checkbox.
       final CheckBoxPreference fc = (CheckBoxPreference) getPreferenceManager().findPreference("FORCE");
       
       fc.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    	    @Override
    	    public boolean  onPreferenceChange(Preference preference, Object newValue) {

    	        String isBoolean = newValue.toString();

    	        if(isBoolean=="true")
    	        {
    	        	// Writes the static flag on GL2JNIView.Renderer directly; the saved FORCE
    	        	// value comes from returning true below, not from this assignment.
    	        	GL2JNIView.Renderer.lock=false;
    	        }
    	        else 
    	        {
    	        	GL2JNIView.Renderer.lock=true;    	        	
    	        }

    	        // Accepting the change keeps the checkbox's stored state updated whichever branch
    	        // ran.
    	        return true;
    	    } 
    	    
   	});
 
             
   }
 
    @Override
    protected void onResume() { 
        super.onResume();
    }
 
    @Override
    protected void onDestroy() {
 
        // Removes the listener added in onCreate before teardown, so the preferences object no
        // longer calls back into a destroyed activity.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
 

    /**
     * Called for each change to wallpaperSet while registered; the body takes no action.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
 
       }
    
   
     /**
      * Routes taps by key. COLORS is tested on its own, and the remaining keys form one else-if
      * chain, so at most one of those dialogs opens per tap.
      */
     @Override
     public boolean onPreferenceTreeClick(PreferenceScreen prefScreen, Preference preference) {
    	 if (preference.getKey().equals("COLORS")) {
			
	         // Reloads Renderer.colors from the saved COLORS value, which is 0 if unset, so the
	         // dialog pre-checks the stored choice. For example, a saved 1 checks Multi-Touch.
	         GL2JNIView.Renderer.colors=getSharedPreferences("wallpaperSet", MODE_PRIVATE).getInt("COLORS", 0); 

	        dialogBuilder = new AlertDialog.Builder(this);
	        dialogBuilder.setIcon(R.drawable.sungs);
	        dialogBuilder.setTitle("Choose One Art Mode");
	        // which is the tapped row's index. A single-choice list does not close on a tap, so
	        // the OK button is what closes the dialog.
	        dialogBuilder.setSingleChoiceItems(items, GL2JNIView.Renderer.colors, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(final DialogInterface dialog, final int which) {
		            	
		            	
		             // Each branch writes the same index to the renderer and, through commit,
		             // synchronously to COLORS, so the next open of the dialog pre-checks it.
		             if(which==0) {
		            	 GL2JNIView.Renderer.colors = 0;
		            	
		                 SharedPreferences.Editor editor = getSharedPreferences("wallpaperSet", MODE_PRIVATE).edit();
	        	         editor.putInt("COLORS",0);
	        	         editor.commit();	        	 	
		    		}	

		            if(which==1) {
		            	GL2JNIView.Renderer.colors = 1;
		            	SharedPreferences.Editor editor = getSharedPreferences("wallpaperSet", MODE_PRIVATE).edit();
	        	         editor.putInt("COLORS",1);
	        	         editor.commit();	        	 
		    		}
		            if(which==2) {
		            	GL2JNIView.Renderer.colors = 2;
		            	SharedPreferences.Editor editor = getSharedPreferences("wallpaperSet", MODE_PRIVATE).edit();
	        	         editor.putInt("COLORS",2);
	        	         editor.commit();	        	 
		    		} 
		        } 
	        })
	        .create();
	        
	        // Added after create(). show() below builds a fresh dialog from the builder's current
	        // settings, so this button is included.
	        dialogBuilder.setNeutralButton("O K", new DialogInterface.OnClickListener() {
         
	        	@Override
	        	public void onClick(DialogInterface dialog, int which) {
	        	dialog.cancel();
	        	
	        	}
	        	});
	        // Creates the dialog from the builder and displays it in one call.
	        dialogBuilder.show();	
			}
    	
			 // Not an else of the COLORS test, so a COLORS tap also runs through these key checks,
			 // none of which match it.
			 if (preference.getKey().equals("JALTEVO")) {
 			    	
		            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		            dialog.setIcon(R.drawable.sungs);
		            dialog.setTitle("Follow Me");
		            dialog.setMessage("If you follow ExampleStudio on Youtube, \n you can watch more videos about\n Interactive Visual Art");
		            // Back cannot dismiss it, so it closes only through Subscribe or Cancel.
		            dialog.setCancelable(false);
		            dialog.setPositiveButton("Subscribe ExampleStudio",new DialogInterface.OnClickListener(){
		                @Override
		                public void onClick(DialogInterface dialog,int which){
		                	// Opens the channel page with an ACTION_VIEW intent, which is handled
		                	// by whatever app claims the link.
		                	intent=new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.youtube.com/c/ExampleStudio?sub_confirmation=1"));
		                	startActivity(intent);
		                }
		            });
		            dialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener(){
		                @Override
		                public void onClick(DialogInterface dialog,int which){
		                    dialog.cancel();
		                }
		            });
		            dialog.show();
		            }
			      else	     
			    	  if (preference.getKey().equals("FLASIAHD")) {
   			    	
				            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				            dialog.setIcon(R.drawable.sungs);
				            dialog.setMessage("Meet Flasia. You can watch this video to get it. \nThank you for your interest ");
				            dialog.setPositiveButton("Yes,let's go",new DialogInterface.OnClickListener(){
				                @Override
				                public void onClick(DialogInterface dialog,int which){
				                	// The link depends on which store build this is. Each of the
				                	// four store ids has a case here.
				                	switch(store){
				                	case Google:
				                	intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/details?id=com.jaltevo.fluidart"));
				                break;
				                	case Amazon:
						                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.jaltevo.fluidart"));	                		
				                break;
				                	case Tstore:
					                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://tsto.re/0000654033"));
				                break;
				                	case Samsung:
					                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("samsungapps://ProductDetail/com.jaltevo.bigbanghd"));
					                break;	
				                	}
				                	// Starts whatever link the switch left in the shared intent
				                	// field.
				                	startActivity(intent);
				                }
				            });
				            dialog.setNeutralButton("No thanks", new DialogInterface.OnClickListener(){
				                @Override
				                public void onClick(DialogInterface dialog,int which){
				                    dialog.cancel();
				                }
				            });
				            dialog.show();
				        }    
			    	
			    	  else if (preference.getKey().equals("ATOMUS")) {
	   			    	
				            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				            dialog.setIcon(R.drawable.sungs);
				            dialog.setMessage("The must have app, Atomus is free now!");
				            dialog.setPositiveButton("Yes,let's go",new DialogInterface.OnClickListener(){
				                @Override
				                public void onClick(DialogInterface dialog,int which){
				                	switch(store){
				                	case Google:
				                	intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/details?id=com.jaltevo.atomus"));
				                break;
				                	case Amazon:
						                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.jaltevo.atomus"));	                		
				                break;			
				                	}
				                	startActivity(intent);
				                }
				            });
				            dialog.setNeutralButton("No thanks", new DialogInterface.OnClickListener(){
				                @Override
				                public void onClick(DialogInterface dialog,int which){
				                    dialog.cancel();
				                }
				            });
				            dialog.show();
				        }    
			    	  else	     
			    		  if (preference.getKey().equals("TRIPLEA")) {
				            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				            dialog.setIcon(R.drawable.sungs);
				            dialog.setMessage("Meet Triple A. You can watch the video to get it. \nThank you for your interest ");
				            dialog.setPositiveButton("Yes,let's go",new DialogInterface.OnClickListener(){
				                @Override
				                public void onClick(DialogInterface dialog,int which){
				                	// Same four-way store selection as the FLASIAHD dialog, with
				                	// this app's package id in the first two links.
				                	switch(store){
				                	case Google:
						                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/details?id=com.jaltevo.tripleafree"));
					                break;
					                	case Amazon:
							                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.jaltevo.tripleafree"));	                		
					                break;
					                	case Tstore:
						                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://tsto.re/0000654033"));
					                break;
					                	case Samsung:
						                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("samsungapps://ProductDetail/com.jaltevo.bigbanghd"));
						                break;	
				                	}
				                	startActivity(intent);
				                }
				            });
				            dialog.setNeutralButton("No thanks", new DialogInterface.OnClickListener(){
				                @Override
				                public void onClick(DialogInterface dialog,int which){
				                    dialog.cancel();
				                }
				            });
				            dialog.show();
				        }    
			    	  		
			    	  else if (preference.getKey().equals("LINEAR")) {
				            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				            dialog.setIcon(R.drawable.sungs);
				            dialog.setMessage("Meet Linear Art. You can watch this video to get it. \nThank you for your interest ");
				            dialog.setPositiveButton("Yes,let's go",new DialogInterface.OnClickListener(){
				                @Override
				                public void onClick(DialogInterface dialog,int which){
				                	// Store selection as in the FLASIAHD dialog; only the first
				                	// two links name this app's package.
				                	switch(store){
				                	case Google:
						                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/details?id=com.jaltevo.particleartfree"));
					                break;
					                	case Amazon:
							                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.jaltevo.particleartfree"));	                		
					                break;
					                	case Tstore:
						                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://tsto.re/0000654033"));
					                break;
					                	case Samsung:
						                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("samsungapps://ProductDetail/com.jaltevo.bigbanghd"));
						                break;	
				                	}
				                	startActivity(intent);
				                }
				            });
				            dialog.setNeutralButton("No thanks", new DialogInterface.OnClickListener(){
				                @Override
				                public void onClick(DialogInterface dialog,int which){
				                    dialog.cancel();
				                }
				            });
				            dialog.show();
				        }    
	    	    	
			    	  else if (preference.getKey().equals("LIGHTNING")) {
	   			    	
				            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				            dialog.setIcon(R.drawable.sungs);
				            dialog.setMessage("Meet Lightning Art. You can watch this video to get it. \nThank you for your interest ");
				            dialog.setPositiveButton("Yes,let's go",new DialogInterface.OnClickListener(){
				                @Override
				                public void onClick(DialogInterface dialog,int which){
				                	// Store selection as in the FLASIAHD dialog, with this app's
				                	// package in the first two links.
				                	switch(store){
				                	case Google:
						                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/details?id=com.jaltevo.neoart"));
					                break;
					                	case Amazon:
							                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.jaltevo.neoart"));	                		
					                break;
					                	case Tstore:
						                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://tsto.re/0000654033"));
					                break;
					                	case Samsung:
						                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("samsungapps://ProductDetail/com.jaltevo.bigbanghd"));
						                break;	
				                	}
				                	startActivity(intent);
				                }
				            });
				            dialog.setNeutralButton("No thanks", new DialogInterface.OnClickListener(){
				                @Override
				                public void onClick(DialogInterface dialog,int which){
				                    dialog.cancel();
				                }
				            });
				            dialog.show();
				        }    
			    	  else	if (preference.getKey().equals("FLASIA")) {
				    	
				            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				            dialog.setIcon(R.drawable.sungs);
				            dialog.setMessage("Meet Flasia. You can watch this video to get it. \nThank you for your interest ");
				            dialog.setPositiveButton("Yes,let's go",new DialogInterface.OnClickListener(){
				                @Override
				                public void onClick(DialogInterface dialog,int which){
				                	// Store selection as in the FLASIAHD dialog; the first two
				                	// cases point at this wallpaper's own package.
				                	switch(store){
				                	case Google:
						                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/details?id=com.jaltevo.fluidartfree"));
					                break;
					                	case Amazon:
							                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.jaltevo.fluidartfree"));	                		
					                break;
					                	case Tstore:
						                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://tsto.re/0000654033"));
					                break;
					                	case Samsung:
						                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("samsungapps://ProductDetail/com.jaltevo.bigbanghd"));
						                break;	
				                	}
				                	startActivity(intent);
				                }
				            });
				            dialog.setNeutralButton("No thanks", new DialogInterface.OnClickListener(){
				                @Override
				                public void onClick(DialogInterface dialog,int which){
				                    dialog.cancel();
				                }
				            });
				            dialog.show();
				        } 
			    	  else if (preference.getKey().equals("REVIEW")) {
			    		  AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				            dialog.setIcon(R.drawable.sungs);
				            // Tstore and Samsung builds get a message in another language; every
				            // other store value gets the English text.
				            if (store==Tstore||store==Samsung){
				            dialog.setMessage("이 앱이 마음에 드시면 리뷰 하나 꼭 남겨주세요. 감사합니다 더 좋은 미디어아트 프로그램을 만들겠습니다.");
	
				            }  else
				            dialog.setMessage("If you like our app, would you mind talking a moment to rate it? \nThanks in advance");
				            dialog.setPositiveButton("Yes,let's go",new DialogInterface.OnClickListener(){
				                @Override
				                public void onClick(DialogInterface dialog,int which){
				                	switch(store){
				                	case Google:
						                // Built from app_id, so changing that field retargets this
						                // link and the Amazon link without touching the switch.
						                // The Tstore case uses app_id_tstore instead.
						                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/details?id=com.jaltevo."+app_id));
					                break;	                	
				                	case Amazon:
							                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.jaltevo."+app_id));	                		
					                break;
				                	case Tstore:
						                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://tsto.re/"+app_id_tstore));
					                break;
				                	}
				                	startActivity(intent);
				                }
				            });
				            dialog.setNeutralButton("No thanks", new DialogInterface.OnClickListener(){
				                @Override
				                public void onClick(DialogInterface dialog,int which){
				                    dialog.cancel();
				                }
				            });
				            dialog.show();
				        }           
			    	  else	if (preference.getKey().equals("APPS")) {
		   	    	
			            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			            dialog.setIcon(R.drawable.sungs);
			            dialog.setTitle("Do you need More ExampleStudio Apps ?");
			            dialog.setPositiveButton("Yes,let's go",new DialogInterface.OnClickListener(){
			                @Override
			                public void onClick(DialogInterface dialog,int which){
			                	// The first case opens a publisher search rather than a single
			                	// app. The Amazon case opens a listing with showAll set.
			                	switch(store){
			                	case Google:
					                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/search?q=pub:ExampleStudio"));
				                break;
				                	case Amazon:
						                intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.jaltevo.bigbanghd&showAll=1"));	                		
				                break;			
			                	}
			                	startActivity(intent);
			                }
			            });
			            dialog.setNeutralButton("No thanks", new DialogInterface.OnClickListener(){
			                @Override
			                public void onClick(DialogInterface dialog,int which){
			                    dialog.cancel();
			                }
			            });
			            dialog.show();
		     }           


    	  // Returns false for every key, whether or not a dialog opened, so the framework still
    	  // does its default handling for the tapped preference.
    	  return false;

    }

    /**
     * Builds a vertical LinearLayout that holds a ListView of the items labels. Tapping a row only
     * writes a log entry.
     */
    private View createCustomView() {
        LinearLayout wrapper = new LinearLayout(this);
        
        ListView list = new ListView(this);
        
        // Each row shows one entry of items using the platform's one-line list item layout.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Position 0 logs "first item"; any other position, which with two
                                // labels means the second row, logs "second item". Both are
                                // written at error level under the tag mms.
                                if (position == 0) {
                                        Log.e("mms", "first item");
                                } else {
                                        Log.e("mms", "second item");
                                }
                        }
        });
        
        // Vertical orientation stacks children top to bottom; the list is the only child added.
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.addView(list);
        
        return wrapper;
}

}
