/*
 * Supplies a RecyclerView with one card per name in list, each paired with the drawable resource
 * at the same index of thumb_list. Tapping a card passes its position to click_video on the
 * context, so the adapter works only when the context is an RD_Video_List. Holder views are sized
 * once from screen metrics against a 1080 by 1920 design.
 */
package com.rd.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melmetia.wavebeats.R;
import com.melmetia.wavebeats.RD_Video_List;

public class RD_VideoList_Adapter extends RecyclerView.Adapter<RD_VideoList_Adapter.MyViewHolder> {

    Context context;
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    /**
     * Parallel to thumb_list: index i of each array describes the same item.
     */
    String[] list;
    int[] thumb_list;


    public RD_VideoList_Adapter(Context c, String[] list, int[] thumb_list) {
        this.context = c;
        this.list = list;
        this.thumb_list = thumb_list;
        metrics = c.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @Override
    @NonNull
    public RD_VideoList_Adapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rd_card_video_list, parent, false);
        return new RD_VideoList_Adapter.MyViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull RD_VideoList_Adapter.MyViewHolder holder, final int position) {

        // getItemCount uses list.length, so thumb_list must be at least as long, or this lookup
        // throws ArrayIndexOutOfBoundsException.
        holder.img_thumb.setImageResource(thumb_list[position]);
        holder.tv_name.setText(list[position]);

        // Each bind sets a new listener that captures the bound position; the cast inside throws
        // ClassCastException when the context is not an RD_Video_List.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((RD_Video_List) context).click_video(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_thumb, img_thumb1;
        RelativeLayout relative, relative_video1;
        TextView tv_name;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            img_thumb = itemView.findViewById(R.id.img_thumb);
            img_thumb1 = itemView.findViewById(R.id.img_thumb1);
            relative = itemView.findViewById(R.id.relative_video);
            relative_video1 = itemView.findViewById(R.id.relative_video1);
            tv_name = itemView.findViewById(R.id.tv_name);

            // On a 1080 by 1920 screen these give a 540 by 540 card with 421 by 467 images; on a
            // 720 by 1280 screen they give a 360 by 360 card with 280 by 311 images.
            RelativeLayout.LayoutParams params_relative = (RelativeLayout.LayoutParams) relative.getLayoutParams();
            params_relative.width = screenwidth * 540 / 1080;
            params_relative.height = screenheight * 540 / 1920;
            relative.setLayoutParams(params_relative);

            RelativeLayout.LayoutParams params_img_thumb = (RelativeLayout.LayoutParams) img_thumb.getLayoutParams();
            params_img_thumb.width = screenwidth * 421 / 1080;
            params_img_thumb.height = screenheight * 467 / 1920;
            img_thumb.setLayoutParams(params_img_thumb);

            RelativeLayout.LayoutParams params_tv_name = (RelativeLayout.LayoutParams) tv_name.getLayoutParams();
            params_tv_name.width = screenwidth * 421 / 1080;
            // The name strip is 100 of 1920 in height, which is 66 pixels on a screen 1280 pixels
            // high.
            params_tv_name.height = screenheight * 100 / 1920;
            tv_name.setLayoutParams(params_tv_name);

            // relative_video1 and img_thumb1 get the same size as img_thumb.
            RelativeLayout.LayoutParams params_relative_video1 = (RelativeLayout.LayoutParams) relative_video1.getLayoutParams();
            params_relative_video1.width = screenwidth * 421 / 1080;
            params_relative_video1.height = screenheight * 467 / 1920;
            relative_video1.setLayoutParams(params_relative_video1);

            RelativeLayout.LayoutParams params_img_thumb1 = (RelativeLayout.LayoutParams) img_thumb1.getLayoutParams();
            params_img_thumb1.width = screenwidth * 421 / 1080;
            params_img_thumb1.height = screenheight * 467 / 1920;
            img_thumb1.setLayoutParams(params_img_thumb1);

            // Selecting the name lets a marquee ellipsize, if the layout sets one, scroll without
            // the view having focus.
            tv_name.setSelected(true);
        }
    }
}
