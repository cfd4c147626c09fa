/*
 * Decodes a local image at a target size for full-screen viewing in a PhotoView and toggles a
 * progress bar around the work. A rotated image, with a non-zero degree from readPictureDegree,
 * stays hidden behind the progress bar until decoding ends, while an upright one is shown at once.
 * The result is cached under its path. If decoding yields null, a bundled placeholder drawable is
 * shown instead.
 */
package com.lanririo.guimi.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.hyphenate.util.ImageUtils;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.photoview.PhotoView;
import com.lanririo.guimi.util.ImageCache;

public class LoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap> {
	
	private String path;
	private ProgressBar progressBar;
	private Context context;
	private PhotoView photoView;
	private int targetWidth;
	private int targetHeight;
	
	@Override
	protected Bitmap doInBackground(Void[] params) {
		return decodeBitmap(params);
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}
	
	public LoadLocalBigImgTask(Context context,String path,PhotoView photoView,ProgressBar progressBar,int targetWidth,int targetHeight) {
		this.context=context;
		this.path=path;
		this.photoView = photoView;
		this.progressBar = progressBar;
		this.targetWidth=targetWidth;
		this.targetHeight=targetHeight;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		// This reads the file's rotation on the main thread before the background decode starts.
		if (ImageUtils.readPictureDegree(path)!=0) {
			progressBar.setVisibility(View.VISIBLE);
			photoView.setVisibility(View.INVISIBLE);
		}else{
			progressBar.setVisibility(View.INVISIBLE);
			photoView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The path is decoded to fit targetWidth by targetHeight as passed to the constructor.
	 */
	protected Bitmap decodeBitmap(Void... params){
		return ImageUtils.decodeScaleImage(path, targetWidth, targetHeight);
	}
	
	protected void showBitmap(Bitmap bitmap){
		super.onPostExecute(bitmap);
		// The progress bar is hidden and the view shown in every case, including a failed decode.
		progressBar.setVisibility(View.INVISIBLE);
		photoView.setVisibility(View.VISIBLE);
		if (bitmap!=null) {
			// Only real decodes are cached; the placeholder is never stored under path.
			ImageCache.getInstance().putBitmap(path, bitmap);
		}else{
			bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.signin_local_gallry);
		}
		photoView.setImageBitmap(bitmap);
	}
}
