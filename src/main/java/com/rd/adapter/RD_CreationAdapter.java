/*
 * Supplies a RecyclerView with one card per entry of a path list and loads each path into the
 * card's image with Glide. Card and image sizes are set once in the holder from screen metrics,
 * scaled from a 1080 by 1920 design. The holder is an inner class so that it can read the
 * adapter's screen fields.
 */
package com.rd.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melmetia.wavebeats.R;
import com.melmetia.wavebeats.RD_Share_Activity;

import java.util.ArrayList;

/**
 * Adapter over video file paths. Tapping an item opens RD_Share_Activity with that item's path in
 * the "path" extra.
 */
public class RD_CreationAdapter extends RecyclerView.Adapter<RD_CreationAdapter.MyViewHolder> {

    Context context;
    /**
     * The constructor replaces this list with the caller's own list object, so the RecyclerView
     * sees later changes to it only after a notify call.
     */
    ArrayList<String> pathlist = new ArrayList<String>();
    DisplayMetrics mertics;
    int screenheight, screenwidth;


    public RD_CreationAdapter(Context c, ArrayList<String> pathlist) {
        this.context = c;
        this.pathlist = pathlist;
        mertics = c.getResources().getDisplayMetrics();
        screenheight = mertics.heightPixels;
        screenwidth = mertics.widthPixels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rd_card_creation, parent, false);
        return new MyViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final RD_CreationAdapter.MyViewHolder holder, final int position) {

        // DiskCacheStrategy.NONE keeps Glide from writing these images to its disk cache; the
        // launcher icon shows until the load completes.
        Glide.with(context).
                load(pathlist.get(position)).
                diskCacheStrategy(DiskCacheStrategy.NONE).
                placeholder(R.drawable.ic_launcher).
                into(holder.img_main);

        // A new listener is set on each bind and captures the position of that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(context, RD_Share_Activity.class);
                shareIntent.putExtra("path", pathlist.get(position));
                context.startActivity(shareIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pathlist.size();

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout main;
        ImageView img_main, img_edit, img_main1;

        public MyViewHolder(View itemView) {
            super(itemView);

            main = itemView.findViewById(R.id.main_layout);
            img_main = itemView.findViewById(R.id.img_main);
            img_main1 = itemView.findViewById(R.id.img_main1);

            // On a 720 by 1280 screen the card becomes 720*540/1080 = 360 by 1280*540/1920 = 360
            // pixels, and each image 280 by 311.
            RelativeLayout.LayoutParams params_main = (RelativeLayout.LayoutParams) main.getLayoutParams();
            params_main.width = screenwidth * 540 / 1080;
            params_main.height = screenheight * 540 / 1920;
            main.setLayoutParams(params_main);

            RelativeLayout.LayoutParams params_img_main = (RelativeLayout.LayoutParams) img_main.getLayoutParams();
            params_img_main.width = screenwidth * 421 / 1080;
            params_img_main.height = screenheight * 467 / 1920;
            img_main.setLayoutParams(params_img_main);

            // img_main1 gets the same size as img_main.
            RelativeLayout.LayoutParams params_img_main1 = (RelativeLayout.LayoutParams) img_main1.getLayoutParams();
            params_img_main1.width = screenwidth * 421 / 1080;
            params_img_main1.height = screenheight * 467 / 1920;
            img_main1.setLayoutParams(params_img_main1);
        }
    }

}
