/*
 * A RecyclerView adapter that shows a fixed number of thumbnails taken from a video through a
 * PLShortVideoTrimmer. Each adapter position p asks the trimmer for the frame at index p ×
 * frameStep, clamped to the last index it reports. The frame is turned into a bitmap, rotated by
 * the rotation the frame reports, and shown in an image view sized to thumbWidth × thumbHeight.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;

public class VideoFrameAdapter extends RecyclerView.Adapter<VideoFrameAdapter.VideoFrameItemViewHolder>
{
    public static class VideoFrameItemViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView imageView;

        /**
         * The image view gets the fixed w × h size once, when the holder is created, so every item
         * uses the thumbnail size given to the adapter constructor.
         */
        public VideoFrameItemViewHolder(View itemView,int w,int h)
        {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.vi_img);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width=w;
            params.height=h;
            imageView.setLayoutParams(params);
            // Both branches choose FIT_CENTER, so the frame fits inside w × h and keeps its aspect
            // ratio.
            if(w>h)
            {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }else {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }


        }
    }

    private Context context;
    private PLShortVideoTrimmer trimmer;
    /**
     * Fixed at construction and not tied to the video's length; positions past the end reuse the
     * last frame because of the clamp in onBindViewHolder.
     */
    private int itemCount;
    private int frameStep;
    public int thumbWidth;
    public int thumbHeight;

    public VideoFrameAdapter(Context context, PLShortVideoTrimmer trimmer, int itemNum, int frameStep, int width, int height)
    {
        this.context = context;
        this.trimmer = trimmer;
        this.itemCount = itemNum;
        this.frameStep = frameStep;
        thumbWidth = width;
        thumbHeight = height;
    }

    @Override
    public VideoFrameItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new VideoFrameItemViewHolder(LayoutInflater.from(context).inflate(R.layout.view_imageview, null),thumbWidth,thumbHeight);

    }

    @Override
    public void onBindViewHolder(VideoFrameItemViewHolder holder, int position)
    {
        // Example: frameStep 10 and position 5 give index 50; if the trimmer reports 45 frames,
        // the index is clamped to 44.
        int posIndex = frameStep * position;
        if (posIndex >= trimmer.getVideoFrameCount(true))
        {
            posIndex = trimmer.getVideoFrameCount(true) - 1;
        }
        // The same true flag is passed to both the count and the lookup, so the clamped index
        // stays within the frame set that was counted.
        PLVideoFrame frame = trimmer.getVideoFrameByIndex(posIndex, true);
        frame.getRotation();

        // The frame's rotation is applied to its bitmap so the thumbnail appears upright.
        holder.imageView.setImageBitmap(Tools.rotateBitmap(frame.toBitmap(),frame.getRotation()));
    }

    @Override
    public int getItemCount()
    {
        return itemCount;
    }
}
