/*
 * Decides whether a video should be re-encoded smaller, and to what size. computeVideoSize returns
 * null to keep the video as it is, or {width, height, bitrate} chosen by frame rate and source
 * bitrate tier. It uses isBelowSize to test the long side and scaleSize to shrink, cap and keep
 * the aspect ratio.
 */
package com.lanririo.guimi.util;

import android.os.Build;

public class VideoUitls {
	 public static int[] computeVideoSize(boolean wifi, double frameRate, int originalWidth, int originalHeight, int originalBitRate){
	        
	        int out[] = new int[2];
	        int ratio = 0;
	        
	        if( wifi && frameRate < 20 ){
	            return null;
	        }
	        
	        if( frameRate < 20 ){
	            return null;
	        }
	        
	        if( isLowEndDevice() ){
	            return null;
	        }
	        
	        // Small sources are kept: under 2 Mbps with both sides at most 640.
	        if( originalBitRate < 2000000 && originalWidth <= 640 && originalHeight <= 640 ){
	            return null;
	        }
	        
	        // Tiers by source bitrate. Above 5 Mbps the video shrinks to a third with output
	        // capped at 1.6 Mbps, and above 2 Mbps it halves with output at 2 Mbps. Otherwise a
	        // long side of 640 or more shrinks it to two thirds and keeps the source bitrate.
	        if( frameRate >= 60 ){
	            
	            if( originalBitRate > 5000000 ){
	                ratio = 3;
	                originalBitRate = 1600000;
	            }else if( originalBitRate > 2000000 ){
	                ratio = 2;
	                originalBitRate = 2000000;
	            }else if( !isBelowSize(originalWidth, originalHeight, 360, 640) ){
	                ratio = 1;
	            }
	            else{
	                return null;
	            }
	            
	            out = scaleSize(ratio, originalWidth, originalHeight, 360, 640);
	            
	        }else if( frameRate >= 30 ){
	            
	            if( originalBitRate > 5000000 ){
	                ratio = 3;
	                originalBitRate = 2000000;
	                // E.g. 1920x1080 at 30 fps and 6 Mbps: a third is 640x360, under the 540 cap,
	                // so the result is {640, 360, 2000000}.
	                out = scaleSize(ratio, originalWidth, originalHeight, 540, 960);
	            }else if( originalBitRate > 2000000 ){
	                ratio = 2;
	                originalBitRate = 2000000;
	                // E.g. 1920x1080 at 3 Mbps: half is 960x540, capped to height 360, so width is
	                // 360*1920/1080 = 640 and the result is {640, 360, 2000000}.
	                out = scaleSize(ratio, originalWidth, originalHeight, 360, 640);
	            }else if( !isBelowSize(originalWidth, originalHeight, 360, 640) ){
	                ratio = 1;
	                out = scaleSize(ratio, originalWidth, originalHeight, 360, 640);
	            }
	            else{
	                return null;
	            }
	            
	        }else if( frameRate >= 10 ){
	            
	            
	            if( originalBitRate > 5000000 ){
	                ratio = 3;
	                originalBitRate = 2500000;
	                out = scaleSize(ratio, originalWidth, originalHeight, 540, 960);
	            }else if( originalBitRate > 2000000 ){
	                ratio = 2;
	                originalBitRate = 2000000;
	                out = scaleSize(ratio, originalWidth, originalHeight, 540, 960);
	            }else if( !isBelowSize(originalWidth, originalHeight, 360, 640) ){
	                ratio = 1;
	                out = scaleSize(ratio, originalWidth, originalHeight, 360, 640);
	            }
	            else{
	                return null;
	            }
	            
	        }else if( frameRate >= 5 ){
	            
	            if( originalBitRate > 5000000 ){
	                ratio = 1;
	                originalBitRate = 2500000;
	                out = scaleSize(ratio, originalWidth, originalHeight, 540, 960);
	            }
	            else{
	                return null;
	            }
	            
	        }else{
	            return null;
	        }
	        
	        if( ratio == 0 ){
	            return null;
	        }
	        
	        return new int[]{out[0], out[1], originalBitRate};
	    }
	    
	    //求长边
	    private static boolean isBelowSize(int videoWidth, int viedoHeight, int longside, int shortSide){
	        
	        // Takes the longer side and tests it against the last argument, which every caller
	        // passes as 640: 600x400 is below and 640x360 is not.
	        int mixSide = viedoHeight <= videoWidth ? videoWidth: viedoHeight;
	        
	        if( mixSide < shortSide){
	            return true;
	        }
	        
	        return false;
	    }
	    
	    private static int[] scaleSize(int ratio, int videoWidth, int viedoHeight, int longside, int shortSide){
	        int scaledWidth;
	        int scaledHeight;
	        // Ratio 1 means two thirds, while 2 and 3 divide each side by that number, with
	        // integer division.
	        if( ratio == 1 ){
	            scaledWidth = videoWidth * 2 / 3;
	            scaledHeight = viedoHeight * 2 / 3;
	        }else{
	            scaledWidth = videoWidth / ratio;
	            scaledHeight = viedoHeight / ratio;
	        }
	        
	        int targetHeight;
	        // Portrait output caps the height at the last argument, and landscape or square output
	        // at the fourth. The width is then rebuilt from the source aspect ratio, e.g.
	        // 1080x1920 at a third gives 360x640, capped at 640, width 640*1080/1920 = 360.
	        if( scaledHeight > scaledWidth ){
	            targetHeight = scaledHeight > shortSide ? shortSide : scaledHeight;
	        }
	        else{
	            targetHeight = scaledHeight > longside ? longside : scaledHeight;
	        }
	        
	        // 按原始宽高比计算宽度
	        return new int[]{targetHeight * videoWidth / viedoHeight, targetHeight};
	    }
	    
	    private static boolean isLowEndDevice(){
	        // SDK below 21 or fewer than 6 CPU cores counts as low end, and such devices never
	        // re-encode.
	        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || DeviceUtils.getCpuCount() < 6 ){
	            return true;
	        }
	        return false;
	    }
}
