/*
 * Splash screen that flips the logo and, after 2.5 s, opens MainActivity and finishes itself.
 * Tapping the logo before then sets UserData.SearchBox to 1, which MainActivity turns into its
 * flag for not opening a player automatically. Back, destroy and a returned result all cancel the
 * pending switch to MainActivity.
 */
package com.zentevia.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevia.R;
import com.zentevia.VBoxApp;
import com.zentevia.ui.animations.Flip3dAnimation;

public class SplashActivity extends Activity {
	
    private final int END_SPLASH = 1;
    
    private TextView _smallVBoxText = null;
    
    public ImageView _largeLogo = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	setContentView(R.layout.splash_layout);
    	
    	// The 2500 ms delay leaves room for the flip below: it starts at 200 ms, lasts 2200 ms and
    	// ends at 2400 ms, just before this fires.
    	_handler.postDelayed(endSplashRunnable, 2500);
    	_smallVBoxText = (TextView) findViewById(R.id.small_text);
    	_largeLogo = (ImageView) findViewById(R.id.image);
    	
    	_handler.postDelayed(new Runnable() {
            
            public void run() 
            {
                Flip3dAnimation.applyRotation(0, 360, _largeLogo, 2200);
            }
        }, 200);
    	
    	_largeLogo = (ImageView) findViewById(R.id.image);
		_largeLogo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Read and cleared by MainActivity.onResume, so the request lasts for a single
				// MainActivity.
				VBoxApp.getUserData().SearchBox = 1;
			}
		});
    }
    
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		// Any returned result is treated like Back, which also cancels the pending switch to
		// MainActivity.
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		_handler.removeCallbacks(endSplashRunnable);
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// A destroyed splash (e.g. recreated on rotation) leaves the hand-off to its new instance.
		_handler.removeCallbacks(endSplashRunnable);
		super.onDestroy();
	}
	
	Runnable endSplashRunnable = new Runnable()
    {
        @Override
        public void run() 
        {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            // finish() right after removes the splash from the back stack.
            startActivityForResult (intent, END_SPLASH);
            overridePendingTransition(R.anim.anim_alpha2, R.anim.shrink_from_bottom);  
            SplashActivity.this.finish();
        }
    };
    
	/**
	 * Created as a field, so the runnables run on the thread that created the activity.
	 */
	Handler _handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) 
		{
			if (msg.what == END_SPLASH)
			{
			}
		}	
	};
}
