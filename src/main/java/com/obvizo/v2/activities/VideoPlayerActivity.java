/*
 * Plays one video full screen in a VideoView with a MediaController, from the media_path extra or,
 * if that is absent, the player_url extra. A progress bar is hidden once the source is prepared
 * and shown again on any error. Playback starts in onResume and pauses in onPause, while onStart
 * and onStop keep a shared counter and stats tracking in step. Errors and info events are logged.
 * A malformed-source error reloads the video, and an error with an unlisted extra code closes the
 * activity.
 */
package com.obvizo.v2.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.Utils;

public class VideoPlayerActivity extends Activity implements MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
    private static final String TAG = VideoPlayerActivity.class.getSimpleName();

    private ProgressBar progress;
    private VideoView vv;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gb_video_activity);

        progress = (ProgressBar) findViewById(R.id.progress_video);
        vv = (VideoView) findViewById(R.id.video_view);
        vv.setOnErrorListener(this);
        vv.setOnPreparedListener(this);
        // VideoView.setOnInfoListener exists from API 17, which explains this check and the NewApi
        // suppression.
        if (Utils.hasJellyBean_API17()) {
            vv.setOnInfoListener(this);
        }

        MediaController mediaController = new MediaController(this);
        // Anchoring the controller to the video view shows its playback controls over the video.
        mediaController.setAnchorView(vv);
        vv.setMediaController(mediaController);

        // media_path takes priority over player_url, so one of the two extras must be present.
        String mediaPath = getIntent().getStringExtra("media_path");
        if (mediaPath != null) {
	        vv.setVideoPath(mediaPath);
        } else {
            vv.setVideoURI(Uri.parse(getIntent().getStringExtra("player_url")));
        }
    }

    @Override
    public void onStart() {
    	// The increment here pairs with the decrement in onStop. Tracking starts only if it is not
    	// already running.
    	GBApplication.incrementCounter();
        // Start stats
        if(!GBApplication.mStatsManager.getIfStatManagerIsTracking()) {
        	GBApplication.mStatsManager.startTracking();
        }
        GBApplication.mStatsManager.startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Starts playback each time the activity comes to the foreground. VideoView holds the
        // start until the source is prepared.
        vv.start();
        super.onResume();
        GBApplication.mStatsManager.trackPageView("PlayerVideo");
        GBApplication.mStatsManager.trackEvent("Video player view", "Did Appear", "");
    }

    @Override
    protected void onPause() {
        vv.pause();
        super.onPause();
    }

    @Override
    public void onStop() {
    	GBApplication.decrementCounter();
    	// Tracking stops only when the counter falls back to 0.
    	if(GBApplication.getCounterStateForBackground() == 0) {
    		GBApplication.mStatsManager.stopTracking();
        } 
        GBApplication.mStatsManager.stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        String whatMsg = "Unknown";
        switch(what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                whatMsg = "Buffering start";
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                whatMsg = "Buffering end";
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                whatMsg = "Video track lagging";
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                whatMsg = "Video rendering start";
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                whatMsg = "Bad interleaving";
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                whatMsg = "Not seekable";
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                whatMsg = "Metadata update";
                break;
        }

        // The event is only logged, and returning true marks it handled.
        GBLog.i(TAG, "[Player info] " + whatMsg);
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The progress bar reappears on every error and stays until onPrepared hides it.
        progress.setVisibility(View.VISIBLE);
        String whatMsg = "Unknown";
        // Only MEDIA_ERROR_SERVER_DIED gets a name here, and any other what code logs as Unknown.
        switch(what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                whatMsg = "Server died";
                break;
        }

        String extraMsg = "Unknown";
        // IO, unsupported and timed-out errors are only named and logged, so the player stays
        // open.
        switch(extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                extraMsg = "Error IO";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                extraMsg = "Unsupported";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                extraMsg = "Timed out";
                break;
            // Reloads the source onCreate played, media_path or else player_url. Each further
            // malformed error retries again.
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                extraMsg = "Malformed";
                // Try to relaunch
                String mediaPath = getIntent().getStringExtra("media_path");
                vv.setVideoURI(Uri.parse(mediaPath != null ? mediaPath : getIntent().getStringExtra("player_url")));
                vv.start();
                break;
            // Any extra code not listed here returns RESULT_OK with the launching intent as data,
            // then closes.
            default:
                // Unhandled error: close the player
                setResult(RESULT_OK, getIntent());
                finish();
        }

        GBLog.e(TAG, "[Player error] " + whatMsg  + " [Extra] " + extraMsg);
        // Returning true marks the error handled, so VideoView shows no error dialog of its own
        // and does not call its completion listener.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Hides the progress bar once a source is ready, including after a malformed-error reload.
        progress.setVisibility(View.GONE);
    }
}
