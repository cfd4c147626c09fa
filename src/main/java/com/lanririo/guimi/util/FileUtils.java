/*
 * Collects the app's file-system helpers. Folder getters build on the cache or files directory and
 * create missing folders before returning them. Readers and writers use UTF-8 and report failure
 * with null or false rather than throwing; copy is the exception. Deletion walks folders children
 * first. The image helpers name new JPEGs in the image cache by time. createCameraImageUri pairs
 * the FileProvider content Uri given to the camera with the file Uri kept in the caller's map.
 */
package com.lanririo.guimi.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.lanririo.guimi.Define;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 文件工具: the app's folders (cache, log, video, image, its folder on the card), sizes, reading,
 * writing, copying and deleting, and the files of photos taken and cropped.
 */
public class FileUtils {
    /** getFileSize units: 1 byte, 2 KB, 3 MB, 4 GB. */
    private static final int SIZETYPE_B = 1;
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    public static File getCacheDirectory(Context context, boolean preferExternal) {
        // Delegates to another FileUtils class with the same signature.
        return com.garvatix.forever.connect.log.FileUtils.getCacheDirectory(context, preferExternal);
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        // mkdirs also makes missing parents, so a nested name works too.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getLogDirectory(Context context) {
        return dir(getCacheDirectory(context, true), "log");
    }

    public static File getCrashLogFile(Context context) {
        return new File(getLogDirectory(context), "crash.log");
    }

    /**
     * Appends a crash report to the crash log.
     */
    public static void writeLogFile(Context context, String text) {
        File file = getCrashLogFile(context);
        // Append mode: reports pile up in one file, each ending with CRLF.
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write((text + "\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtils.info("FileUtils", "writeLogFile " + e);
        }
    }

    public static File getVideoCacheDir(Context context) {
        return dir(getCacheDirectory(context, true), "video");
    }

    public static File getImageCacheDir(Context context, boolean preferExternal) {
        return dir(getCacheDirectory(context, preferExternal), "image");
    }

    /**
     * The app's own files folder, on the card when asked and possible.
     */
    public static File getStorageDir(Context context, boolean preferExternal) {
        // getExternalFilesDir can return null even when the card is mounted, hence the fallback to
        // internal files below.
        File dir = preferExternal && isExternalStorageMounted() ? context.getExternalFilesDir(null) : null;
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * The app's folder on the card, where it saves pictures for the user.
     */
    public static File getAppDir(Context context) {
        // Only builds the path; unlike the other folder getters, it does not create the folder.
        return new File(Environment.getExternalStorageDirectory(), "xiaoaiai");
    }

    public static File createExternalFile(String dirName, String fileName) {
        // The folder is created under the card root; the file itself is not.
        return new File(dir(Environment.getExternalStorageDirectory(), dirName), fileName);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Size of a file or, for a folder, of all files in it, in the unit sizeType names.
     */
    public static double getFileSize(String path, int sizeType) {
        long bytes = sizeOf(new File(path));
        // Any other sizeType, including SIZETYPE_B, returns plain bytes; e.g. 3145728 bytes with
        // SIZETYPE_MB gives 3.0.
        switch (sizeType) {
            case SIZETYPE_KB: return bytes / 1024d;
            case SIZETYPE_MB: return bytes / (1024d * 1024d);
            case SIZETYPE_GB: return bytes / (1024d * 1024d * 1024d);
            default: return bytes;
        }
    }

    private static long sizeOf(File file) {
        // A missing path is not a directory and File.length gives 0 for it, so it counts as 0
        // bytes.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for an unreadable folder; such a folder counts as 0 bytes.
        if (files != null) {
            for (File f : files) {
                size += sizeOf(f);
            }
        }
        return size;
    }

    public static String readTextFile(String path) {
        return readTextFile(new File(path));
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readTextFile(File file) {
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length at the moment it is opened.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked for, so the loop continues until the buffer
            // is full or the stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Only the bytes actually read are decoded, in case the file shrank after its length
            // was taken.
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeStringToFile(String text, File file) {
        File parent = file.getParentFile();
        // Parent folders are made first, so writing into a new subfolder works.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Overwrites the file, unlike writeLogFile, which appends.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Unlike the other helpers, this passes IOException to the caller; dst is overwritten.
     */
    public static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static boolean deleteFile(File file) {
        // Returns false for null, for a missing file or for a failed delete. File.delete removes a
        // folder only when it is empty.
        return file != null && file.exists() && file.delete();
    }

    public static boolean deleteFile(Context context, String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFileByPath(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteRecursively(File file) {
        // Children go first, because File.delete fails on a folder that still holds files.
        if (file.isDirectory()) {
            deleteDirectoryFiles(file.getPath());
        }
        file.delete();
    }

    public static void deletePath(String path) {
        deleteRecursively(new File(path));
    }

    public static void deleteFiles(Context context, String path) {
        deleteRecursively(new File(path));
    }

    /**
     * Empties a folder and keeps it.
     */
    public static void deleteDirectoryFiles(String path) {
        // The folder itself stays. A missing or unreadable folder gives null from listFiles, and
        // nothing happens.
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File f : files) {
                deleteRecursively(f);
            }
        }
    }

    /**
     * The file path of a file:// or media content:// Uri, or null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other Uris are queried for the MediaStore DATA column. A provider without that column
        // ends in the catch or an empty cursor, giving null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            LogUtils.info("FileUtils", "getPathFromUri " + e);
        }
        return null;
    }

    private static File newImageFile(Context context, String prefix) {
        // The millisecond time stamp keeps successive shots apart.
        return new File(getImageCacheDir(context, true), prefix + System.currentTimeMillis() + ".jpg");
    }

    public static Uri createTempImageFileUri(Context context) {
        return Uri.fromFile(newImageFile(context, "temp_"));
    }

    public static Uri createCropOutputUri(Context context) {
        return Uri.fromFile(newImageFile(context, "crop_"));
    }

    public static Uri getCropOutputUri(Context context) {
        // A fixed name, unlike createCropOutputUri: every call points at the same file, so a new
        // crop replaces the last one.
        return Uri.fromFile(new File(getImageCacheDir(context, true), "cropped.jpg"));
    }

    /**
     * A file for the camera to write the photo to: the camera gets a content Uri, and the map
     * records for it the file Uri that the crop then reads.
     */
    public static Uri createCameraImageUri(Activity activity, Map<Uri, Uri> cameraToFileUris) {
        File file = newImageFile(activity, "camera_");
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for that authority.
        Uri cameraUri = FileProvider.getUriForFile(activity, Define.fileProviderAuthority, file);
        // Keyed by the content Uri, so once the camera returns, the caller can find the file Uri
        // to read or crop.
        cameraToFileUris.put(cameraUri, Uri.fromFile(file));
        return cameraUri;
    }

    public static Uri createTempImageUriAndRecord(Activity activity, Map<Uri, Uri> cameraToFileUris) {
        // Another name for createCameraImageUri.
        return createCameraImageUri(activity, cameraToFileUris);
    }
}
