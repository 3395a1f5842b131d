/*
 * Renders the user's video from an encrypted template. onCreate creates the app folders, reads the
 * picked image and template folder from the intent, and decrypts the template video and its JSON
 * on a worker thread. The JSON decryption then starts Asyc_Cmd, which parses the JSON and calls
 * execute_cmd. Create_Cmd turns the JSON arrays into one FFmpeg argument list, and executeCommand
 * runs it on that same background thread. On success the working files and the shared RD_Utill
 * paths are cleared and RD_Share_Activity opens; on failure renderFailed goes back to
 * RD_Select_Image. While cmd_list holds arguments, Back is ignored.
 */
package com.melmetia.wavebeats;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Security;
import java.util.ArrayList;

import org.encryptor4j.util.FileEncryptor;
import org.json.JSONArray;
import org.json.JSONObject;
import org.spongycastle.jce.provider.BouncyCastleProvider;

public class RD_Video_Creation extends Activity {


    /**
     * Index 0 is the picked image, added in onCreate, and Asyc_Cmd then appends one empty string
     * per JSON image. Create_Cmd reads index i for image i, so with three JSON images the inputs
     * are the picked image followed by two empty strings.
     */
    public ArrayList<String> img_list = new ArrayList<>();
    /**
     * Non-empty from the first argument added in Create_Cmd until renderFailed clears it; after a
     * successful run it stays filled.
     */
    public ArrayList<String> cmd_list = new ArrayList<>();
    /**
     * is_success stops a second run; has_extra_input records that the -ss/-i pair was added.
     */
    public boolean is_watermark = false, is_success = false, has_extra_input = false;
    /**
     * str_start starts as an empty string, so the extra input depends on extra_input_path alone.
     */
    String  output_path, image_path, ovelay_video_path, extra_input_path, str_start = "", preview_video_path;
    int img_width, img_length;
    /**
     * Defaults to 30 and is replaced by index 2 of the JSON "d" array when that entry is an
     * integer.
     */
    int frame_rate = 30;
    File input_Folder, output_Video, t_Video_Folder, VideoName_Path, appFolder;
    JSONObject json_obj;
    TextView tv_percentage, tv_desc;
    String folder_name;
    RelativeLayout relative_top;
    FFmpeg fFmpeg;


    //Native Ads
    private UnifiedNativeAd nativeAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rd_activity_video_creation);
        // Ad loading starts first, so it runs while the render is being prepared.
        frameLayout = findViewById(R.id.fl_adplaceholder);
        loadNativeAds();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Inserted at position 1, ahead of the platform providers, before the decryption thread
        // below starts.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        tv_percentage = findViewById(R.id.tv_percentage);
        tv_desc = findViewById(R.id.tv_desc);

        img_process = findViewById(R.id.img_process);
        relative_top = findViewById(R.id.relative_top);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_process.getLayoutParams();
        // Sized from a 1080x1920 reference; on a 720x1280 screen the image is 333x333 px after
        // integer division.
        params.width = screenwidth * 500 / 1080;
        params.height = screenheight * 500 / 1920;
        img_process.setLayoutParams(params);

        RelativeLayout.LayoutParams params_top = (RelativeLayout.LayoutParams) relative_top.getLayoutParams();
        params_top.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params_top.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        relative_top.setLayoutParams(params_top);

        LinearLayout.LayoutParams params_percentage = (LinearLayout.LayoutParams) tv_percentage.getLayoutParams();
        params_percentage.width = screenwidth * 1000 / 1080;
        params_percentage.height = screenheight * 200 / 1920;
        tv_percentage.setLayoutParams(params_percentage);

        LinearLayout.LayoutParams params_desc = (LinearLayout.LayoutParams) tv_desc.getLayoutParams();
        params_desc.width = screenwidth * 1000 / 1080;
        params_desc.height = screenheight * 300 / 1920;
        tv_desc.setLayoutParams(params_desc);

        final GlideDrawableImageViewTarget imagePreview = new GlideDrawableImageViewTarget(img_process);
        Glide.with(this).load(R.drawable.process).into(imagePreview);
        tv_percentage.setText("0%");

        // mkdirs creates any missing parents; all three folders live under external storage.
        appFolder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }

        output_Video = new File(appFolder, getResources().getString(R.string.output_folder));
        if (!output_Video.exists()) {
            output_Video.mkdirs();
        }

        t_Video_Folder = new File(appFolder, getResources().getString(R.string.transparnt_folder));
        if (!t_Video_Folder.exists()) {
            t_Video_Folder.mkdirs();
        }


        // Without extras, input_Folder stays null and the files below resolve to bare relative
        // names.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            image_path = b.getString("img_path");
            folder_name = b.getString("video_folder");
            preview_video_path = b.getString("preview_video_path");
            img_list.add(image_path);
            if (folder_name != null) {
                input_Folder = new File(t_Video_Folder, folder_name);
                if (input_Folder.exists()) {
                }
            }
        }

        //encrypted video to get
        File encrypted_video = new File(input_Folder, "logger");
        // Decryption targets; Asyc_Cmd later finds them by the name fragments "background_video"
        // and "system_log".
        File decrypted_video = new File(input_Folder, "background_video.mp4");

        File encrypted_json = new File(input_Folder, "logger_list");
        File decrypted_json = new File(input_Folder, "system_log.json");

        // The video is decrypted before the JSON. Only the JSON call starts Asyc_Cmd, so command
        // building begins after both files are written. Both decryptions run off the main thread.
        new Thread(() -> {
            decryptFile(encrypted_video, decrypted_video, false);
            decryptFile(encrypted_json, decrypted_json, true);
        }).start();
    }

    /**
     * Does nothing after a successful run or once Back has left this screen, and reports a failure
     * when the JSON could not be read. Watermark is forced off, so the "b" graph is used and no
     * watermark input is added.
     */
    public void execute_cmd() {
        if (is_success || isFinishing()) {
        } else {
            is_watermark = false;
            if (json_obj != null) {

                Create_Cmd();
            } else {
                renderFailed();
            }
        }
    }

    /**
     * Argument order is fixed. First come each JSON image's prefix, image path and postfix, then
     * each initial input's prefix, its file in the template folder and its postfix, then the
     * optional extra and watermark inputs. After those come arrays a, b or b1, c and d with
     * placeholders replaced, then the preset and the output path. Every array named here must
     * exist in the JSON, or getJSONArray throws and the render fails.
     */
    public void Create_Cmd() {

        // The millisecond timestamp gives each run a new name; an existing file with that name is
        // removed first.
        File output_file = new File(output_Video, "Video_" + System.currentTimeMillis() + ".mp4");
        if (output_file.exists()) {
            output_file.delete();
        }

        output_path = output_file.getAbsolutePath();


        //get ffmpeg cmd
        try {

            JSONArray new_json_arry_images = json_obj.getJSONArray("images");
            for (int i = 0; i < new_json_arry_images.length(); i++) {
                JSONObject obj = new_json_arry_images.getJSONObject(i);
                JSONArray new_json_arry_prifix = obj.getJSONArray("prefix");

                //prefix here
                if (new_json_arry_prifix.length() > 0) {
                    for (int k = 0; k < new_json_arry_prifix.length(); k++) {
                        cmd_list.add(new_json_arry_prifix.getString(k));
                    }
                }
                // Takes img_list entry i, so img_list needs at least as many entries as the JSON
                // has images, which Asyc_Cmd's appending provides.
                cmd_list.add(img_list.get(i));
                JSONArray new_json_arry_postfix = obj.getJSONArray("postfix");
                //postfix here
                if (new_json_arry_postfix.length() > 0) {
                    for (int k = 0; k < new_json_arry_postfix.length(); k++) {
                        cmd_list.add(new_json_arry_postfix.getString(k));
                    }
                }
            }

            JSONArray new_json_arry_inputs = json_obj.getJSONArray("initial_inputs");
            for (int i = 0; i < new_json_arry_inputs.length(); i++) {
                JSONObject obj = new_json_arry_inputs.getJSONObject(i);
                JSONArray new_json_arry_prifix = obj.getJSONArray("prefix");

                //prefix here
                if (new_json_arry_prifix.length() > 0) {
                    for (int k = 0; k < new_json_arry_prifix.length(); k++) {
                        cmd_list.add(new_json_arry_prifix.getString(k));
                    }
                }
                cmd_list.add(input_Folder.getAbsolutePath() + File.separator + obj.getString("name"));
                JSONArray new_json_arry_postfix = obj.getJSONArray("postfix");

                //postfix here
                if (new_json_arry_postfix.length() > 0) {
                    for (int k = 0; k < new_json_arry_postfix.length(); k++) {
                        cmd_list.add(new_json_arry_postfix.getString(k));
                    }
                }
            }


            // The seek time goes before its -i, so -ss applies to that input only.
            if (extra_input_path != null && str_start != null) {
                has_extra_input = true;
                cmd_list.add("-ss");
                cmd_list.add(str_start);
                cmd_list.add("-i");
                cmd_list.add(extra_input_path);

            }
            if (is_watermark) {
                cmd_list.add("-i");
                File wat_videofile = new File(appFolder, getResources().getString(R.string.watermark));
                // The watermark folder is created when missing, and the image path is added only
                // if watermark.png exists in it.
                if (!wat_videofile.exists()) {
                    wat_videofile.mkdirs();
                }
                File wat_Img = new File(wat_videofile, "watermark.png");
                if (wat_Img.exists()) {
                    cmd_list.add(wat_Img.getAbsolutePath());
                }
            }


            //add "a" options
            JSONArray new_json_arry_a = json_obj.getJSONArray("a");
            // Only the a, b, b1, c and d entries pass through replace_command; input prefixes and
            // postfixes are added as written.
            if (new_json_arry_a.length() > 0) {
                for (int k = 0; k < new_json_arry_a.length(); k++) {
                    cmd_list.add(replace_command(new_json_arry_a.getString(k)));
                }
            }

            //generate complex stream
            if (is_watermark) {
                JSONArray new_json_arry_b = json_obj.getJSONArray("b1");
                if (new_json_arry_b.length() > 0) {
                    for (int k = 0; k < new_json_arry_b.length(); k++) {
                        cmd_list.add(replace_command(new_json_arry_b.getString(k)));
                    }
                }
            } else {
                JSONArray new_json_arry_b = json_obj.getJSONArray("b");

                if (new_json_arry_b.length() > 0) {
                    for (int k = 0; k < new_json_arry_b.length(); k++) {
                        cmd_list.add(replace_command(new_json_arry_b.getString(k)));
                    }
                }
            }


            //add map options
            JSONArray new_json_arry_c = json_obj.getJSONArray("c");
            if (new_json_arry_c.length() > 0) {
                for (int k = 0; k < new_json_arry_c.length(); k++) {
                    cmd_list.add(replace_command(new_json_arry_c.getString(k)));
                }
            }

            //last options
            JSONArray new_json_arry_d = json_obj.getJSONArray("d");
            if (new_json_arry_d.length() > 0) {
                for (int k = 0; k < new_json_arry_d.length(); k++) {
                    cmd_list.add(replace_command(new_json_arry_d.getString(k)));
                }
            }
            // Output options such as the preset must come before the output path they apply to.
            cmd_list.add("-preset");
            cmd_list.add("ultrafast");
            cmd_list.add(output_path);
            executeCommand(cmd_list.toArray(new String[cmd_list.size()]));


        } catch (Throwable tx) {
            Log.e("JSONParser>>>", Log.getStackTraceString(tx));
            renderFailed();
        }

    }

    /**
     * Swaps each placeholder token for a literal FFmpeg word, so "[0:v]{scancode}=d=1" becomes
     * "[0:v]fade=d=1". {pythoncomplex} gives filter_complex without a dash, while {system} gives
     * -filter_complex with one. No token is a substring of another and no replacement contains
     * braces, so the order of the replacements does not change the result.
     */
    public String replace_command(String cmd) {
        cmd = cmd.replace("{pythoncomplex}", "filter_complex");
        cmd = cmd.replace("{pythonmerge}", "alphamerge");
        cmd = cmd.replace("{pythono}", "overlay");
        cmd = cmd.replace("{pythonz}", "zoom");
        cmd = cmd.replace("{pythonf}", "fade");
        cmd = cmd.replace("{system}", "-filter_complex");
        cmd = cmd.replace("{systembeta}", "alphamerge");
        cmd = cmd.replace("{sarlog}", "setsar");
        cmd = cmd.replace("{alphaversion}", "zoompan");
        cmd = cmd.replace("{scancode}", "fade");
        cmd = cmd.replace("{syscon}", "concat");
        cmd = cmd.replace("{logdash}", "overlay");
        cmd = cmd.replace("{dashcode}", "-map");

        return cmd;
    }


    /**
     * Called from Asyc_Cmd's background thread, so FFmpeg blocks that thread, not the screen. A
     * non-zero exit code means no video was made.
     */
    public void executeCommand(String[] ffmpegCmd) {

        for (int i = 0; i < ffmpegCmd.length; i++) {
            Log.e("execFFmpegBinary: ", "" + ffmpegCmd[i]);
        }

        try {
            int rc = FFmpeg.execute(ffmpegCmd);
            if (rc != 0) {
                throw new IOException("FFmpeg exit code " + rc);
            }
            // Set before the cleanup, so a later execute_cmd call returns at once.
            is_success = true;
            File image_file = new File(image_path);
            if (image_file.exists()) {
                // Removes the whole folder holding the picked image.
                deleteRecursive(new File(image_file.getParent()));
            }
            if (input_Folder.exists()) {
                // Removes the parent of the template folder, which for a plain folder name is
                // t_Video_Folder itself, so every decrypted template there is deleted.
                deleteRecursive(new File(input_Folder.getParent()));
            }

            // Resets the shared paths to null after a finished render.
            RD_Utill.preview_video_path = null;
            RD_Utill.video_folder = null;

            img_list.clear();

            // The next screen is started on the UI thread; cmd_list stays filled, so Back stays
            // blocked until finish.
            runOnUiThread(() -> {
                Intent intent = new Intent(RD_Video_Creation.this, RD_Share_Activity.class);
                intent.putExtra("path", output_path);
                startActivity(intent);
                finish();
            });

        } catch (Exception e) {
            e.printStackTrace();
            renderFailed();
        }
    }

    /**
     * A render that could not be built or run: its partial output is removed, and the user is
     * told and taken back to the template as Back does, which works again now.
     */
    void renderFailed() {
        // output_path is still null when the failure comes before Create_Cmd, as with an
        // unreadable JSON.
        if (output_path != null) {
            new File(output_path).delete();
        }
        // Must come before onBackPressed below, which does nothing while the list holds arguments.
        cmd_list.clear();
        runOnUiThread(() -> {
            Toast.makeText(this, R.string.video_failed, Toast.LENGTH_SHORT).show();
            onBackPressed();
        });
    }

    /**
     * Children are deleted before their directory, since File.delete removes only empty
     * directories; a path that does not exist is ignored.
     */
    void deleteRecursive(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    deleteRecursive(child);
                }
            }
            file.delete();
        }
    }

    /**
     * Decryption errors are only logged. The JSON call still starts Asyc_Cmd, which then finds no
     * readable system_log, leaves json_obj null, and reports the failure.
     */
    public void decryptFile(File encrypted_file, File decrypted_file, boolean start_cmd) {
        // A new encryptor is built for each call from the key string given here; the same key
        // serves both files.
        FileEncryptor fileEncryptor = new FileEncryptor("YOUR_FILE_KEY");
        try {
            fileEncryptor.decrypt(encrypted_file, decrypted_file);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            Log.e("yyyyy", "encrypt: ", e);
        } catch (IOException e) {
            Log.e("yyyyy", "encrypt: ", e);
            e.printStackTrace();
        }

        // Only the second call in onCreate passes true, so Asyc_Cmd starts once, after the video
        // file has been handled.
        if (start_cmd) {
            new Asyc_Cmd().execute();
        }
    }

    /**
     * Parses the decrypted JSON and then renders, all inside doInBackground; nothing is done in
     * onPostExecute.
     */
    private class Asyc_Cmd extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... this_cmd) {

            if (input_Folder.exists()) {
                // If several names contain background_video, the last one listed wins.
                for (File decrypted_video : input_Folder.listFiles()) {
                    if (decrypted_video.getName().contains("background_video")) {
                        ovelay_video_path = decrypted_video.getAbsolutePath();
                    }
                }
            }

            frame_rate = 30;
            // A second File for the same template folder, scanned for the decrypted JSON.
            VideoName_Path = new File(input_Folder.getAbsolutePath());

            if (VideoName_Path.exists()) {
                for (File decrypted_system_log : VideoName_Path.listFiles()) {
                    if (decrypted_system_log.getName().contains("system_log")) {

                        try {
                            String jsonLogger = RD_Json_reader.readFile(decrypted_system_log.getAbsolutePath());
                            // If reading or parsing fails, the catch below drops the error and
                            // json_obj stays as it was (null on a first run), so execute_cmd
                            // reports the failure.
                            json_obj = new JSONObject(jsonLogger);
                            if (json_obj != null) {
                                JSONArray new_json_arry_images = json_obj.getJSONArray("images");
                                JSONArray new_json_arry_d = json_obj.getJSONArray("d");
                                // Index 2 of "d" keeps the default when it is not an integer.
                                frame_rate = new_json_arry_d.optInt(2, frame_rate);
                                // img_length is the JSON image count, and each image also appends
                                // an empty slot to img_list, so img_list ends one entry longer
                                // than that count. img_width keeps the "w" of the last image.
                                img_length = new_json_arry_images.length();

                                for (int i = 0; i < new_json_arry_images.length(); i++) {
                                    img_list.add("");
                                    JSONObject obj = new_json_arry_images.getJSONObject(i);
                                    img_width = obj.getInt("w");
                                    Log.e("img_width", "" + img_width);
                                }
                            }
                        } catch (Throwable tx) {

                        }
                    }
                }
            }


            // Building and running the command stays on this background thread.
            execute_cmd();
            return null;
        }
    }


    private FrameLayout frameLayout;
    /**
     * Screen size in pixels, read in onCreate to scale views against 1080x1920.
     */
    int screenheight, screenwidth;
    DisplayMetrics metrics;
    ImageView img_process;

    /**
     * While cmd_list holds arguments, from building through a successful run, Back does nothing.
     * Otherwise it returns to RD_Select_Image with the same template folder and preview path.
     */
    @Override
    public void onBackPressed() {

        if (cmd_list != null && cmd_list.size() > 0) {
        } else {
            super.onBackPressed();
            Intent intent = new Intent(RD_Video_Creation.this, RD_Select_Image.class);
            intent.putExtra("video_folder", folder_name);
            intent.putExtra("preview_video_path", preview_video_path);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Registers the layout's asset views with the ad view, fills in only the headline text, and
     * hands over the ad last, after every view is registered.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.setNativeAd(nativeAd);
    }

    /**
     * Each time an ad loads, the placeholder is made visible and any earlier ad is destroyed
     * before the new view replaces the old one. A failed load is ignored, leaving the placeholder
     * as the layout set it.
     */
    public void loadNativeAds() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad_unit__rd_video_creation_id));

        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        frameLayout.setVisibility(View.VISIBLE);
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = unifiedNativeAd;
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.cmdaham_ad_unified, null);
                        populateUnifiedNativeAdView(unifiedNativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onDestroy() {
        // Releases the last native ad held in nativeAd.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
