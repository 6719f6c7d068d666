/*
 * Plays a video URL full screen with no title bar. onCreate binds the views, hands the player
 * layout this activity, turns on autoplay, reads the "url" extra and loads it. The lamp button
 * switches the keep-screen-on window flag, with a toast and an icon change. Configuration changes
 * resize the player, and reset reloads the same URL.
 */
package com.fenrovex.shortcut;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;

import java.io.IOException;

public class VideoPlayerActivity extends Activity {
    @Bind(R.id.videoview) FullscreenVideoLayout videoLayout;
    @Bind(R.id.img_menu) ImageView img_menu;
    private String LinkVideo=null;
    Activity activity;
    /**
     * Mirrors FLAG_KEEP_SCREEN_ON; it starts true to match the flag that onCreate adds.
     */
    private boolean stay_awake=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        // Must follow setContentView so the bound fields are non-null before the listener and
        // player setup below use them.
        ButterKnife.bind(this);
        activity=this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // toggles keeping the screen on during playback
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stay_awake=!stay_awake;
                if(stay_awake){
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    PublicClass.CallToast(activity, activity.getString(R.string.screen_stay_awake_on));
                    img_menu.setImageResource(R.mipmap.lamp_on);
                }else{
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    PublicClass.CallToast(activity, activity.getString(R.string.screen_stay_awake_off));
                    img_menu.setImageResource(R.mipmap.lamp_off);
                }
            }
        });

        videoLayout.setActivity(this);
        videoLayout.setShouldAutoplay(true);
        try{
            // getStringExtra returns null when no "url" extra was sent, and that value goes
            // straight into loadVideo's Uri.parse.
            LinkVideo=getIntent().getStringExtra("url");
        }catch (Exception e){}
        loadVideo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the player refit its size to the new screen dimensions, for example after rotation.
        videoLayout.resize();
    }

    public void loadVideo() {
        Uri httpVideoUri = Uri.parse(LinkVideo);
        try {
            videoLayout.setVideoURI(httpVideoUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the views are unbound; otherwise it resets the player and loads the same
     * LinkVideo again, which autoplays because of the setting made in onCreate.
     */
    public void reset(View view) {
        if (videoLayout != null) {
            videoLayout.reset();
            loadVideo();
        }
    }
}
