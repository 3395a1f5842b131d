/*
 * Plays one saved video passed in through the launching Intent's "path" extra, then lets the user
 * share it or delete it. onCreate scales the controls to the screen, starts playback through
 * PlaySingleVideo and wires the click handlers. PlaySingleVideo and the play button post the
 * onEverySecond runnable, which keeps the time labels and seek bar in step with the VideoView
 * while it plays. Sharing and leaving by the system back key first show the interstitial ad if one
 * has loaded, and only run their action once the ad is closed.
 */
package com.melmetia.wavebeats;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class RD_Share_Activity extends Activity {

    VideoView videoview;
    ImageView img_play, img_no, img_yes, img_delete_icon, img_share, img_back, img_delete;
    RelativeLayout relative_video, relative_delete, relative_seek;
    LinearLayout layout_play, main_delete;
    /**
     * path is the file path from the Intent; the delete handler uses it, and onCreate only starts
     * playback when it is present.
     */
    String path, end_time, elapsed_time;
    /**
     * Duration in milliseconds as reported by the VideoView, copied when playback is prepared or
     * resumed.
     */
    long totaltime;
    TextView tv_desc, tv_start, tv_end, tv_toolbar;
    SeekBar seekbar;
    int screenwidth, screenheight;
    DisplayMetrics metrics;
    InterstitialAd interstitialAd;
    Uri pathUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rd_activity_share);
        // The ad request starts before any view work, giving it the whole viewing time to load
        // before share or back can show it.
        loadInterstitial();
        // Keeps the display awake while this screen is in front, so a long video is not cut off by
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        layout_play = findViewById(R.id.layout_play);
        img_no = findViewById(R.id.img_no);
        img_yes = findViewById(R.id.img_yes);
        img_delete_icon = findViewById(R.id.img_delete_icon);
        img_share = findViewById(R.id.img_share);
        img_delete = findViewById(R.id.img_delete);
        main_delete = findViewById(R.id.main_delete);
        seekbar = findViewById(R.id.seek_play);
        tv_end = findViewById(R.id.tv_end);
        tv_start = findViewById(R.id.tv_start);
        tv_desc = findViewById(R.id.tv_desc);
        tv_toolbar = findViewById(R.id.tv_toolbar);
        relative_seek = findViewById(R.id.relative_seek);
        relative_delete = findViewById(R.id.relative_delete);
        videoview = findViewById(R.id.videoview);
        relative_video = findViewById(R.id.relative_video);
        img_back = findViewById(R.id.img_back);
        img_play = findViewById(R.id.img_play);
        // Sizes are taken from a 1080x1920 reference design and scaled to the real screen.
        // Multiplying before dividing keeps integer precision: on a 720x1280 screen, 720*47/1080
        // gives 31 pixels for the share icon.
        RelativeLayout.LayoutParams rl_p = (RelativeLayout.LayoutParams) relative_seek.getLayoutParams();
        rl_p.width = screenwidth * 1080 / 1080;
        rl_p.height = screenheight * 179 / 1920;
        relative_seek.setLayoutParams(rl_p);

        LinearLayout.LayoutParams ll_p = (LinearLayout.LayoutParams) img_share.getLayoutParams();
        ll_p.width = screenwidth * 47 / 1080;
        ll_p.height = screenheight * 47 / 1920;
        ll_p.gravity = Gravity.CENTER;
        img_share.setLayoutParams(ll_p);
        // img_share and img_delete share the same params object, so both icons always get one
        // size.
        img_delete.setLayoutParams(ll_p);

        ll_p = (LinearLayout.LayoutParams) img_delete_icon.getLayoutParams();
        ll_p.width = screenwidth * 65 / 1080;
        ll_p.height = screenheight * 98 / 1920;
        ll_p.gravity = Gravity.CENTER;
        img_delete_icon.setLayoutParams(ll_p);

        ll_p = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        ll_p.width = screenwidth * 90 / 1080;
        ll_p.height = screenheight * 90 / 1920;
        ll_p.gravity = Gravity.CENTER;
        img_back.setLayoutParams(ll_p);

        ll_p = (LinearLayout.LayoutParams) img_play.getLayoutParams();
        ll_p.width = screenwidth * 117 / 1080;
        ll_p.height = screenheight * 117 / 1920;
        ll_p.gravity = Gravity.CENTER;
        img_play.setLayoutParams(ll_p);

        ll_p = (LinearLayout.LayoutParams) main_delete.getLayoutParams();
        ll_p.width = screenwidth * 766 / 1080;
        ll_p.height = screenheight * 491 / 1920;
        ll_p.gravity = Gravity.CENTER;
        main_delete.setLayoutParams(ll_p);

        ll_p = (LinearLayout.LayoutParams) img_yes.getLayoutParams();
        ll_p.width = screenwidth * 238 / 1080;
        ll_p.height = screenheight * 91 / 1920;
        ll_p.gravity = Gravity.CENTER;
        img_yes.setLayoutParams(ll_p);
        img_no.setLayoutParams(ll_p);


        // Playback only starts when the extras exist and contain "path"; otherwise the screen
        // stays idle with nothing loaded.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Log.e("bundle", "" + bundle.toString());
            path = bundle.getString("path");
            Log.e("path", "" + path);
            if (path != null) {
                if (videoview != null) {
                    // getUriForFile needs a provider declared with this authority whose configured
                    // paths cover the file, otherwise it throws IllegalArgumentException.
                    pathUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
                    PlaySingleVideo(path);
                }
            }
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the delete confirmation is open, back only closes it instead of leaving
                // the screen.
                if (relative_delete.getVisibility() == View.VISIBLE) {
                    relative_delete.setVisibility(View.GONE);
                } else {
                    Intent intent = new Intent(RD_Share_Activity.this, RD_My_CreationActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the current task, so the creations
                    // screen becomes its only activity and back from there does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });

        layout_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the player area toggles the seek bar panel.
                if (relative_seek.getVisibility() == View.VISIBLE) {
                    relative_seek.setVisibility(View.GONE);
                } else {
                    relative_seek.setVisibility(View.VISIBLE);
                }
            }
        });

        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoview.isPlaying()) {
                    img_play.setImageResource(R.drawable.ic_play);
                    videoview.pause();
                } else {
                    // Resuming re-reads the duration and restarts the progress runnable, because
                    // onEverySecond stops reposting itself once playback is paused.
                    totaltime = videoview.getDuration();
                    tv_end.setText(String.valueOf(totaltime));
                    seekbar.setMax(videoview.getDuration());
                    seekbar.postDelayed(onEverySecond, 100);
                    videoview.start();
                    img_play.setImageResource(R.drawable.ic_video_pause);
                }
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoview.isPlaying()) {
                    img_play.setImageResource(R.drawable.ic_play);
                    videoview.pause();
                }

                // When an ad is ready, the chooser opens only from onAdClosed; setAdListener
                // replaces any earlier listener, so each tap shares exactly once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // The video goes as EXTRA_STREAM via the FileProvider Uri, and the
                            // text is built from string resources with the package name appended.
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("video/*");
                            share.putExtra(Intent.EXTRA_STREAM, pathUri);
                            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download)
                                    + "\n" + getResources().getString(R.string.app_name)
                                    + "\n" + getResources().getString(R.string.share_app_link) + getPackageName());
                            startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, pathUri);
                    share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download)
                            + "\n" + getResources().getString(R.string.app_name)
                            + "\n" + getResources().getString(R.string.share_app_link) + getPackageName());
                    startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
                }
            }
        });

        img_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows only if delete() returns true; the screen returns to the
                // creations list either way.
                File file = new File(path);

                if (file.delete()) {
                    Toast.makeText(RD_Share_Activity.this, getResources().getString(R.string.delete), Toast.LENGTH_SHORT).show();
                }

                Intent intent = new Intent(RD_Share_Activity.this, RD_My_CreationActivity.class);
                // Unlike the back paths, this does not add CLEAR_TASK, so CLEAR_TOP only removes
                // activities above an existing creations screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                relative_delete.setVisibility(View.GONE);
            }
        });

        img_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative_delete.setVisibility(View.GONE);
            }
        });

        relative_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative_delete.setVisibility(View.GONE);
            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoview.isPlaying()) {
                    img_play.setImageResource(R.drawable.ic_play);
                    videoview.pause();
                }
                relative_delete.setVisibility(View.VISIBLE);
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the video; progress set by onEverySecond also fires this
                // callback and must not seek back into the stream.
                if (fromUser) {
                    videoview.seekTo(progress);
                    elapsed_time = miliSecondsToTimer(progress);
                    tv_start.setText(elapsed_time);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        relative_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relative_seek.getVisibility() == View.VISIBLE) {
                    relative_seek.setVisibility(View.GONE);
                } else {
                    relative_seek.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    public void PlaySingleVideo(String item) {
        // start is called before the media is prepared; onPrepared calls start again so playback
        // begins once the player is ready.
        videoview.setVideoPath(item);
        videoview.requestFocus();
        videoview.start();
        relative_seek.setVisibility(View.GONE);
        // Runs once the media is ready, when getDuration returns the real length, so the seek bar
        // maximum is only set here.
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                videoview.start();
                mp.setLooping(false);
                img_play.setImageResource(R.drawable.ic_video_pause);
                totaltime = videoview.getDuration();
                tv_end.setText(String.valueOf(totaltime));
                seekbar.setMax(videoview.getDuration());
                seekbar.postDelayed(onEverySecond, 100);
            }
        });

        // On completion the video rewinds to 0 and pauses, so the labels show an elapsed time of
        // "0:00" and the controls stay visible for replay.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.e("complete", "");
                videoview.seekTo(0);
                end_time = miliSecondsToTimer(videoview.getDuration());
                elapsed_time = miliSecondsToTimer(videoview.getCurrentPosition());
                tv_start.setText(elapsed_time);
                tv_end.setText(end_time);
                videoview.pause();
                img_play.setVisibility(View.VISIBLE);
                img_play.setImageResource(R.drawable.ic_play);
                relative_seek.setVisibility(View.VISIBLE);
            }
        });

        // Returning true marks the error as handled, so the completion listener is not called for
        // it.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                mediaPlayer.stop();
                if (videoview.isPlaying()) {
                    videoview.pause();
                    img_play.setVisibility(View.VISIBLE);
                    relative_seek.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        if (videoview.isPlaying()) {
            img_play.setImageResource(R.drawable.ic_video_pause);
        }
    }

    /**
     * Updates the labels and seek bar from the VideoView, then reposts itself every 1000 ms only
     * while the video plays; after a pause the chain ends until play or onPrepared posts it again.
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if (seekbar != null) {
                end_time = miliSecondsToTimer(videoview.getDuration());
                elapsed_time = miliSecondsToTimer(videoview.getCurrentPosition());
                tv_start.setText(elapsed_time);
                tv_end.setText(end_time);
                seekbar.setProgress(videoview.getCurrentPosition());
            }
            if (videoview.isPlaying()) {
                seekbar.postDelayed(onEverySecond, 1000);
            }
        }

    };

    /**
     * Formats milliseconds as m:ss, or h:m:ss from one hour up; only seconds are zero-padded. For
     * 3,725,000 ms: hours 1, remainder 125,000 gives minutes 2 and seconds 5, so "1:2:05"; 65,000
     * ms gives "1:05" and 0 gives "0:00".
     */
    public static String miliSecondsToTimer(long milliSeconds) {
        String finalTimerString = "";
        String secondsString = "";

        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        // The cast applies to the remainder before the division, which is safe because a remainder
        // of 3,600,000 always fits in an int.
        int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // The hour part is left out entirely below one hour rather than printed as "0:".
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        // return timer string
        return finalTimerString;
    }

    /**
     * Same order as the back icon: an open delete confirmation is closed first, and only then does
     * back leave, this time through the ad when one is loaded.
     */
    @Override
    public void onBackPressed() {
        if (relative_delete.getVisibility() == View.VISIBLE) {
            relative_delete.setVisibility(View.GONE);
        } else {
            // With an ad loaded, navigation to the creations screen happens in onAdClosed; without
            // one it happens at once.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(RD_Share_Activity.this, RD_My_CreationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                interstitialAd.show();
            } else {
                Intent intent = new Intent(this, RD_My_CreationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        // Pausing here stops the video when the activity leaves the foreground; the onEverySecond
        // chain then ends at its next run.
        super.onPause();
        if (videoview != null) {
            videoview.pause();
        }
    }

    /**
     * Removes the notification with the given id from the system notification manager.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(notifyId);
    }

    /**
     * Builds the interstitial for this screen's ad unit and starts loading it with the request
     * from ConsentSDK.getAdRequest; callers check isLoaded before showing it.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_rd_share_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

}
