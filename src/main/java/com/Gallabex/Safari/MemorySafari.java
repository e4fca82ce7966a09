/*
 * Runs the libGDX memory game in a fullscreen Android activity and loads an ad. onCreate hides the
 * title bar and sets fullscreen flags, then places the game view in a RelativeLayout. Ad setup is
 * posted to the layout so it runs after onCreate has called setContentView.
 */
package com.Gallabex.Safari;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.Leadbolt.AdController;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.gallabex.safari.Game2;

public class MemorySafari extends AndroidApplication {
	private AdController myController;
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Inside the anonymous Runnable, this would mean the Runnable, so the activity is kept
            // here for the AdController constructor.
            final MemorySafari safari = this;
            RelativeLayout layout = new RelativeLayout(this); 
            // Window features must be requested before setContentView below.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            View v = initializeForView(new Game2());
            layout.addView(v);
            layout.post(new Runnable() {
                public void run() {
                    myController = new AdController(safari, "YOUR_AD_SECTION_ID"); 
                    myController.loadAd();
                }});
            setContentView(layout);
    }
}
