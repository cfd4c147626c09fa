/*
 * Static helpers shared across the app: time and number formatting, network and process checks,
 * keyboard and window tweaks, media-store image loading with sampling and EXIF rotation, span
 * builders for names and keywords, and call-state gates. The class also keeps static fields that
 * callers read and write directly, such as the status bar height, the mobile-data and forced-call
 * flags, and the last toast shown. Saving an image runs a bounds-only decode, calculateSampleSize,
 * a sampled decode, correctBitmapOrientation and JPEG compression, in that order. The keyword
 * helpers scan the text for each keyword and pass every hit to setColorSpan or setClickableSpan,
 * which read a caller-supplied map to choose styling and click targets.
 */
package com.lanririo.guimi.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.ui.H5Activity;
import com.lanririo.guimi.ui.SingleShopActivity;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.VerticalImageSpan;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;

public class Tools {

    /**
     * Status bar height in pixels; it stays 0 until loadStatusBarHeight finds the platform
     * dimension, so read it only after that call has run.
     */
    public static int statusBarHeight;

    /** Set once the user has been told that videos would play over mobile data. */
    public static boolean usingMobileData;
    /** The user's answer: play videos over mobile data or not. */
    public static boolean allowMobileDataPlay;

    public static void loadStatusBarHeight(Context context){
        // getIdentifier returns 0 when the framework has no "status_bar_height" dimen, and in that
        // case statusBarHeight keeps its previous value.
        int statusBarHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
        }
    }

    /**
     * These formatters are shared and use the default locale captured when the class loads.
     * SimpleDateFormat holds mutable state, so no instance may be used from two threads at once.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Year, month and day joined by Chinese unit characters; formatChineseDate uses it.
     */
    private static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());


    /**
     * Turns seconds into a clock string, padding minutes and seconds to two digits and showing
     * hours only when nonzero. For 3725: hour 1, minute 62 % 60 = 2, second 5, giving "1:02:05".
     * 125 gives "02:05" and 45 gives "00:45". Zero or negative input returns a fixed text label
     * instead of a time.
     */
    public static String formatDuration(long totalSecond) {
        String time;
        if (totalSecond <= 0) {
            time = "已结束";
        } else {
            // minute starts as total minutes and is reduced mod 60 only after hour is taken, and
            // hours never wrap into days: 90000 seconds gives hour 25.
            long second = totalSecond % 60;
            long minute = totalSecond / 60;
            long hour = totalSecond / 3600;
            minute = minute % 60;

            if (hour > 0) {
                time = hour + ":" + (minute < 10 ? ("0" + minute) : minute) + ":" + (second < 10 ? ("0" + second) : second);
            } else {
                if (minute > 0) {
                    time = (minute < 10 ? ("0" + minute) : minute) + ":" + (second < 10 ? ("0" + second) : second);
                } else {
                    time = "00:" + (second < 10 ? ("0" + second) : second);
                }
            }
        }
        return time;
    }

    /**
     * 判断网络是否连接　　
     *
     * @param context
     * @return true表示网络可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // True only when the manager exists and the active network is both available and
        // connected; with no active network the result is false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connectivityManager != null
                && connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected());
    }

    // Check if connected to a wifi network
    public static boolean isWifiAvailable(Context context) {
        // This checks the Wi-Fi network type alone, so a working mobile connection still gives
        // false here; isConnectedForCall relies on that.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.isAvailable() && networkInfo.isConnected();

    }

    /**
     * 获取软件版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Any lookup failure is logged and becomes 0, and a nonpositive code is also returned as
        // 0, so callers read 0 as unknown.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (versionCode > 0) return versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return 0;
    }

    /**
     * 获取版本号名称
     *
     * @param context
     * @return
     */
    /**
     * Cached answers are kept per app version: "_" and the version code.
     */
    public static String getCacheKeySuffix(Context context) {
        // Version code 57 gives "_57"; an unreadable code gives "_0".
        return "_" + getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        // Returns the manifest version name, or an empty string when the lookup fails or the name
        // is null or empty.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName != null && versionName.length() > 0) return versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return "";
    }

    public static String getDeviceInfo(Context context) {
        // Manufacturer, device, model and version name joined by underscores; an unreadable
        // version name leaves a trailing underscore.
        return Build.MANUFACTURER + "_" + Build.DEVICE + "_" + Build.MODEL + "_" + getVersionName(context);
    }

    /**
     * Acts on the currently focused view; a null activity, no focused view, or a view without a
     * window token means nothing happens.
     */
    public static void hideKeyboard(Activity activity) {
        View view = null;
        IBinder iBinder = null;
        if (activity != null) {
            view = activity.getCurrentFocus();
            if (view != null) {
                iBinder = view.getWindowToken();
            }
        }
        if (iBinder != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(iBinder,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Mirror of hideKeyboard: the show request targets the focused view and is made only when that
     * view has a window token.
     */
    public static void showKeyboard(Activity activity) {
        View view = null;
        IBinder iBinder = null;
        if (activity != null) {
            view = activity.getCurrentFocus();
            if (view != null) {
                iBinder = view.getWindowToken();
            }
        }
        if (iBinder != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 验证邮箱输入是否合法
     *
     * @param strEmail
     * @return
     */
    public static boolean isEmail(String strEmail) {
        String strPattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Picks a power-of-two inSampleSize. bh is the width ratio and bw the height ratio of source
     * to target. Normally the side with the smaller ratio drives the result. When one ratio is
     * more than three times the other, as in a long thin image, the side with the larger ratio
     * drives it instead.
     */
    public static int calculateSampleSize(int originalWidth, int originalHeight,
                                          int destWidth, int destHeight) {
        float bh = originalWidth / (float) destWidth;
        float bw = originalHeight / (float) destHeight;

        float minScaleF = bh < bw ? bh : bw;
        float maxScaleF = bh < bw ? bw : bh;

        int size;
        int destSize;
        //避免太细长的图
        if (minScaleF * 3 < maxScaleF) {
            size = bh < bw ? originalHeight : originalWidth;
            destSize = bh < bw ? destHeight : destWidth;
        } else {
            size = bh < bw ? originalWidth : originalHeight;
            destSize = bh < bw ? destWidth : destHeight;
        }

        // Size is divided by the new i on each pass, so it shrinks by 2, then 4, then 8, stopping
        // once it is no larger than destSize or below 1.2 times it. For 4000x3000 into 1024x1024:
        // size 3000, i=2 gives 1500, still at least 1228.8; i=4 gives 375; the loop ends and 4 is
        // returned.
        int i = 1;
        while (size > destSize && !(size < destSize * 1.2)) {
            i *= 2;
            size /= i;
        }

        return i;
    }

    /**
     * Returns the app picture folder on external storage with a trailing slash, or an empty string
     * when storage is not mounted; the folder is not created here.
     */
    public static String getPicturePath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        String path = "";
        if (sdDir != null) {
            path = sdDir.toString() + "/xiaoaiai/pic/";
        }

        return path;
    }

    /**
     * 保存压缩后的图片，并且返回图片的的uri
     *
     * @param context
     * @param file
     * @return
     */
    public static Uri saveCompressedImage(Context context, String file,
                                          Uri uri) {
        Bitmap bitmap = null;
        Uri retUri = null;
        try {
            // The first decode fills only outWidth and outHeight and allocates no pixels. The
            // stream is opened again for the real decode because this pass consumes it.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(context.getContentResolver()
                    .openInputStream(uri), null, opts);
            int outWidth = opts.outWidth;
            int outHeight = opts.outHeight;

            // RGB_565 uses two bytes per pixel instead of four, halving memory at the cost of
            // alpha.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            // The target box is 1024 by 1024; calculateSampleSize chooses which side drives the
            // factor.
            opts.inSampleSize = calculateSampleSize(outWidth, outHeight, 1024,
                    1024);
            bitmap = BitmapFactory.decodeStream(context.getContentResolver()
                    .openInputStream(uri), null, opts);

            // Rotation is read from the EXIF data at uri.getPath(), so it only applies when that
            // path is a readable file; otherwise the bitmap is kept as decoded.
            bitmap = Tools.correctBitmapOrientation(uri, bitmap);
            if (bitmap != null) {
                // Creates the picture folder if it is missing; the JPEG itself goes to the path
                // given in file.
                File file2 = new File(getPicturePath());
                if (!file2.exists()) {
                    file2.mkdirs();
                }

                FileOutputStream picFile = null;
                try {
                    picFile = new FileOutputStream(file);
                    if (picFile != null) {
                        // JPEG at quality 80. The finally block recycles the bitmap whether or not
                        // the write succeeds, so the bitmap cannot be used afterwards.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
                                picFile);
                        picFile.flush();
                        picFile.close();
                    }
                } finally {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                // Reached only when writing did not throw; file-not-found and other IO errors are
                // printed, and the method then returns null.
                retUri = Uri.fromFile(new File(file));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retUri;
    }

    /**
     * createTime is in milliseconds, unlike formatChatTime, which takes seconds.
     */
    public static String formatChineseDate(long createTime) {
        Date date = new Date(createTime);
        return chineseDateFormat.format(date);
    }

    /**
     * timestamp is in seconds and multiplied by 1000. With bf set, the full year, date and minute
     * are always shown. A different year shows a two-digit year with month and day and no time. A
     * recognised previous day shows the "yesterday" string plus the time. The same day shows the
     * "today" string plus the time. Everything else shows month/day and time.
     */
    public static String formatChatTime(Context context, long timestamp, boolean bf) {
        Date date = new Date(timestamp * 1000);
        Date nowTime = new Date();

        //日期显示规则：1.如果是当年的，显示月/日 时:分 2.如果是当天的，今天 时:分 3.如果是昨天的，昨天 时:分

        String dateStr;
        if (bf) {
            dateStr = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date);
        } else if (date.getYear() != nowTime.getYear()) {
            dateStr = new SimpleDateFormat("yy/MM/dd").format(date);
        } else if (date.getMonth() != nowTime.getMonth()) {
            // Across a month boundary, getDay() is the weekday (0 to 6), so yesterday means the
            // weekday moves on by one modulo 7 and the gap is under seven days (604,800,000 ms). A
            // message on weekday 6 read on weekday 0 within a week counts as yesterday.
            if ((date.getDay() + 1) % 7 == nowTime.getDay() && nowTime.getTime() - date.getTime() < 1000 * 60 * 60 * 24 * 7) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String time = sdf.format(date);
                dateStr = context.getString(R.string.yesterday) + " " + time;
            } else {
                dateStr = new SimpleDateFormat("MM/dd HH:mm").format(date);
            }

        } else if (date.getDate() != nowTime.getDate()) {
            // Within one month, yesterday means the day of month is exactly one less than today's.
            if (date.getDate() + 1 == nowTime.getDate() && nowTime.getTime() - date.getTime() < 1000 * 60 * 60 * 24 * 7) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String time = sdf.format(date);
                dateStr = context.getString(R.string.yesterday) + " " + time;
            } else {
                dateStr = new SimpleDateFormat("MM/dd HH:mm").format(date);
            }
        } else {
            // On today's date this check always passes, including for a later time today, because
            // a negative gap is also below the limit.
            if (nowTime.getTime() - date.getTime() < 1000 * 60 * 60 * 24 * 7) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String time = sdf.format(date);
                // Unlike the yesterday branches, no space is put between the label and the time.
                dateStr = context.getString(R.string.today) + time;
            } else {
                dateStr = new SimpleDateFormat("MM/dd HH:mm").format(date);
            }
        }

        return dateStr;
    }

    /**
     * Adding 0.5 before truncating rounds positive values. At density 3.0, 100 px gives 33.33 +
     * 0.5 and returns 33, and 101 px returns 34.
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * At density 2.75, 10 dp gives 27.5 + 0.5 = 28 px. The added half rounds only positive values;
     * negative results truncate toward zero.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * getSize reports the area available to the app, which can leave out system bars; the size is
     * also logged.
     */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getSize(point);
        LogUtils.info("sss", "phone screen width:" + point.x + ",height=" + point.y);
        return point;
    }

    /**
     * Expects a date and a time separated by exactly one space, with the date in three
     * hyphen-separated parts; any other shape gives an empty string. Month is the second part and
     * day the third. Non-numeric parts throw NumberFormatException to the caller.
     */
    public static String getConstellationFromDate(String startTime) {
        String constellation = "";
        if (!StringUtils.isNotEmpty(startTime)) return constellation;
        String[] times = startTime.split(" ");
        if (times.length != 2) return constellation;
        times = times[0].split("-");
        if (times.length != 3) return constellation;

        int month = Integer.parseInt(times[1]);
        int day = Integer.parseInt(times[2]);
        constellation = Tools.getConstellation(month, day);

        return constellation;
    }

    /**
     * Encodes the day as month plus day/100, so month 4 day 20 becomes 4.20 and month 10 day 5
     * becomes 10.05, then compares it with the sign boundaries. Capricorn wraps the year, matching
     * 12.22 and above or 1.20 and below. The names are resource strings, so GuimiApplication must
     * already exist.
     */
    public static String getConstellation(int month, int day) {

        // Boundaries such as 4.2 mean day 20 of month 4, since 20 / 100.0 is 0.2.
        double date = month + day / 100.0;

        if ((date >= 3.21 && date <= 4.2)) {
            return GuimiApplication.getInstance().getString(R.string.aries);
        } else if (date >= 4.21 && date <= 5.21) {
            return GuimiApplication.getInstance().getString(R.string.taurus);
        } else if (date >= 5.22 && date <= 6.21) {
            return GuimiApplication.getInstance().getString(R.string.gemini);
        } else if (date >= 6.22 && date <= 7.22) {
            return GuimiApplication.getInstance().getString(R.string.cancer);
        } else if (date >= 7.23 && date <= 8.22) {
            return GuimiApplication.getInstance().getString(R.string.leo);
        } else if (date >= 8.23 && date <= 9.22) {
            return GuimiApplication.getInstance().getString(R.string.virgo);
        } else if (date >= 9.23 && date <= 10.23) {
            return GuimiApplication.getInstance().getString(R.string.libra);
        } else if (date >= 10.24 && date <= 11.22) {
            return GuimiApplication.getInstance().getString(R.string.scorpio);
        } else if (date >= 11.23 && date <= 12.21) {
            return GuimiApplication.getInstance().getString(R.string.sagittarius);
        } else if ((date >= 12.22) || (date <= 1.2)) {
            return GuimiApplication.getInstance().getString(R.string.capricorn);
        } else if (date >= 1.21 && date <= 2.19) {
            return GuimiApplication.getInstance().getString(R.string.aquarius);
        } else if (date >= 2.2 && date <= 3.2) {
            return GuimiApplication.getInstance().getString(R.string.pisces);
        } else {
            return "";
        }
    }

    /**
     * years is long, so the product is computed in long: one year gives 31,536,000,000 ms,
     * counting every year as 365 days.
     */
    public static long yearsToMillis(long years) {
        long millis = years * 365 * 24 * 60 * 60 * 1000;
        return millis;
    }

    /**
     * Subtracts the birth year from the current year, then subtracts one more if this year's
     * birthday has not yet come. month is compared with Calendar.MONTH, which counts January as 0,
     * so the argument must be zero-based for the comparison to line up.
     */
    public static int getAge(int year, int month, int date) {
        int age = 0;
        Calendar ac = Calendar.getInstance();
        int currentyear = ac.get(Calendar.YEAR);   //获取年份
        int currentmouth = ac.get(Calendar.MONTH); //获取月份
        int currentday = ac.get(Calendar.DAY_OF_MONTH);  //获取日

        age = currentyear - year;
        if (currentmouth < month) {
            age--;
        } else if (currentmouth == month) {
            if (currentday < date) {
                age--;
            }
        }
        return age;
    }


    /**
     * 获取当前年份
     *
     * @return 年份
     */
    public static int getCurrentYear() {
        int currentYear = 0;
        Calendar ac = Calendar.getInstance();
        currentYear = ac.get(Calendar.YEAR);   //获取年份
        return currentYear;
    }

    /**
     * Runs the checks in a fixed order and returns the hint for the first one that fails: an
     * isBlock flag of 1, a blockOut flag of 1, genders that are not a 0/1 pair, a missing real
     * bind without the permission bit, then a status of 7. Null means no check objected. A
     * logged-in user must exist.
     */
    public static String getInviteHint(Activity activity, Userinfo user) {
        int blockIn = user.getIsBlock();
        if (blockIn == 1) {
            return activity.getResources().getString(R.string.unblock_before_invite);
        }

        int blockOut = user.getBlockOut();
        if (blockOut == 1) {
            return activity.getResources().getString(R.string.you_be_blocked);
        }

        int gender = AccountHandler.getInstance().getLoginUser().getGender();
        int opposingGender = user.getGender();
        boolean isOpposite = isOppositeGender(gender, opposingGender);
        if (!isOpposite) {
            return activity.getResources().getString(R.string.remote_user_cant_be_same_gender);
        }

        // 64 is the bit passed to PermissionUtil.hasFlag together with the user's VIP permission
        // value; a user with realBind 0 passes only when that bit is set.
        int realBindFlag = 64;
        if (user.getRealBind() == 0 && !PermissionUtil.hasFlag(realBindFlag, user.getVipPermission())) {
            return activity.getString(R.string.opposing_user_has_no_device);
        }

        // Status 7 is also the value buildUserNameSpan maps to the busy icons.
        if (user.getUserStatus() == 7) {//正在通话
            return activity.getString(R.string.opposing_user_is_playing);
        }

        AccountHandler.getInstance().getLoginUser();
        return getGenderHint(activity, user);
    }

    /**
     * Returns the same-gender hint, or null when the logged-in user and this user form a 0 and 1
     * gender pair.
     */
    public static String getGenderHint(Activity activity, Userinfo user) {//判断性别是否一样
        int gender = AccountHandler.getInstance().getLoginUser().getGender();
        int opposingGender = user.getGender();
        boolean isOpposite = isOppositeGender(gender, opposingGender);
        if (!isOpposite) {
            return activity.getResources().getString(R.string.remote_user_cant_be_same_gender);
        }
        return null;
    }

    /**
     * Only (0,1) and (1,0) count; any other value, such as an unset gender, makes this false.
     */
    public static boolean isOppositeGender(int gender, int opposingGender) {
        return gender == 0 && opposingGender == 1
                || gender == 1 && opposingGender == 0;

    }


    /**
     * Copies array[start..end) with end clamped to the array length: {"a","b","c"} with 1 and 5
     * clamps end to 3 and returns {"b","c"}. Returns null for a null array, an end not above
     * start, or a start at or past the length.
     */
    public static String[] subArray(String[] array, int start, int end) {
        String[] result = null;
        if (end > start && array != null && array.length > start) {
            end = array.length < end ? array.length : end;
            result = new String[end - start];
            for (int i = 0; i < end - start; i++) {
                result[i] = array[i + start];
            }
        }
        return result;
    }

    /**
     * Types 1 and 2 are the same values for which the span builders choose the customer-service
     * and official icons.
     */
    public static boolean isServiceUser(int userType) {
        return userType == 1 || userType == 2;
    }

    /**
     * With an icon, the text gets four leading spaces and the image span covers the first three,
     * leaving one space before the name. The icon is scaled to four fifths, so 40 px wide becomes
     * 32. The colour span covers the whole text, icon included.
     */
    public static SpannableString buildNameWithIcon(Context context, String name, int userType, boolean isMe) {
        // getTextColor ignores userType and isMe and always returns the text_level_1 colour.
        int textColor = getTextColor(context, userType, isMe);
        Drawable icon = null;
        if (userType == 1) {
            icon = context.getResources().getDrawable(R.drawable.icon_customer_service);
        } else if (userType == 2) {
            icon = context.getResources().getDrawable(R.drawable.ic_official);
        }
        SpannableString spannableString;
        if (icon != null) {
            //适当缩小
            spannableString = new SpannableString("    " + name);
            icon.setBounds(0, 0, icon.getIntrinsicWidth() * 4 / 5, icon.getIntrinsicHeight() * 4 / 5);
            VerticalImageSpan span = new VerticalImageSpan(icon);
            // The image span covers spaces 0 to 2. INCLUSIVE_EXCLUSIVE means text inserted at the
            // very start would join the span.
            spannableString.setSpan(span, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString(name);
        }
        spannableString.setSpan(new ForegroundColorSpan(textColor), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * User types 1 and 2 get fixed icons. Other users get an icon chosen by gender 0 or 1 together
     * with online status 2, 3 or 7; any other combination gets no icon. The shown name is the
     * remark name from NicknameRemarkManager for the user's number and nickname.
     */
    public static SpannableString buildUserNameSpan(Context context, Userinfo user) {

        int textColor = context.getResources().getColor(R.color.white);
        Drawable icon = null;
        switch (user.getUser_type()) {
            case 1://客服
                icon = context.getResources().getDrawable(R.drawable.icon_customer_service);
                break;
            case 2://官方
                icon = context.getResources().getDrawable(R.drawable.ic_official);
                break;
            default:
                int normalIconRes = -1;
                switch (user.getGender()) {
                    case 0:
                        switch (user.getOnlineStatus()) {
                            case 2:
                                normalIconRes = R.drawable.ic_sign_td_free;
                                break;
                            case 3:
                                normalIconRes = R.drawable.ic_sign_td_online;
                                break;
                            case 7:
                                normalIconRes = R.drawable.ic_sign_td_busy;
                                break;
                        }
                        break;
                    case 1:
                        switch (user.getOnlineStatus()) {
                            case 2:
                                normalIconRes = R.drawable.ic_sign_fjb_free;
                                break;
                            case 3:
                                normalIconRes = R.drawable.ic_sign_fjb_online;
                                break;
                            case 7:
                                normalIconRes = R.drawable.ic_sign_fjb_busy;
                                break;
                        }
                        break;
                }
                if (normalIconRes != -1)
                    icon = context.getResources().getDrawable(normalIconRes);
                else {
                    icon = null;
                }
                break;
        }


        SpannableString spannableString;
        if (icon != null) {
            //适当缩小
            spannableString = new SpannableString("    " + NicknameRemarkManager.getInstance().getRemarkName(user.getAiaiNum(), user.getNickName()));
            // 5/5 keeps the intrinsic size. The white colour is only applied in this branch, so a
            // name without an icon keeps the TextView's own colour.
            icon.setBounds(0, 0, icon.getIntrinsicWidth() * 5 / 5, icon.getIntrinsicHeight() * 5 / 5);
            VerticalImageSpan span = new VerticalImageSpan(icon);
            spannableString.setSpan(span, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(textColor), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString(NicknameRemarkManager.getInstance().getRemarkName(user.getAiaiNum(), user.getNickName()));
        }


        return spannableString;
    }

    /**
     * Same layout as buildNameWithIcon, with the colour, icon and scale supplied by the caller.
     * Scale 0.5 on a 48 px icon gives 24 px, truncated by the int cast.
     */
    public static SpannableString buildIconTextSpan(Context context, String text, int textColor, int iconRes, double scale) {

        //适当缩小
        SpannableString spannableString = new SpannableString("    " + text);
        Drawable icon = context.getResources().getDrawable(iconRes);
        icon.setBounds(0, 0, (int) (icon.getIntrinsicWidth() * scale), (int) (icon.getIntrinsicHeight() * scale));
        VerticalImageSpan span = new VerticalImageSpan(icon);
        spannableString.setSpan(span, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(textColor), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Lists external images ordered by ID, then reverses the list so the highest ID comes first.
     * Paths containing "xaa_post_feeds" and files no longer on disk are skipped. Errors are
     * printed and whatever was collected so far is returned.
     */
    public static ArrayList<Uri> getLocalImageUris(Context context) {
        ArrayList<Uri> uriArrayList = new ArrayList<Uri>();

        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    MediaStore.Images.Media._ID);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String filePath = new String();

                    filePath = cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA));

                    if (!filePath.contains("xaa_post_feeds")) {  //sdk应用创建的图片也会出现在这里，需要排除
                        // The existence test reads the path back from the same file Uri that is
                        // stored, so both use one path.
                        if (new File(Uri.parse("file://" + filePath).getPath()).exists()) {
                            uriArrayList.add(Uri.parse("file://" + filePath));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The query sorted by _ID ascending, so after reversal the most recently inserted rows
        // come first.
        Collections.reverse(uriArrayList);

        return uriArrayList;
    }


    /**
     * Groups external images by bucket display name rather than bucket ID, so two folders with the
     * same name share one list. Each Photo keeps its IDs, names and a file Uri built from the DATA
     * column. Errors are printed and the map built so far is returned.
     */
    public static HashMap<String, List<Photo>> getPhotosByBucket(Context context) {

        HashMap<String, List<Photo>> bucketMap = new HashMap<String, List<Photo>>();

        Cursor cursor = null;

        try {
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};

            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    "",
                    null,
                    "");

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Photo tmpPhoto = new Photo();

                    tmpPhoto.id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    tmpPhoto.bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                    tmpPhoto.bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    tmpPhoto.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                    tmpPhoto.uri = Uri.parse("file://" + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));

                    // HashMap accepts null keys, so photos with no bucket name are grouped under
                    // null.
                    if (bucketMap.containsKey(tmpPhoto.bucketName)) {
                        bucketMap.get(tmpPhoto.bucketName).add(tmpPhoto);
                    } else {
                        List<Photo> tmpList = new ArrayList<Photo>();
                        tmpList.add(tmpPhoto);
                        bucketMap.put(tmpPhoto.bucketName, tmpList);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bucketMap;
    }

    /**
     * Plain holder filled by getPhotosByBucket; its fields are public and set directly.
     */
    public static class Photo {
        public String id;
        public String bucketId;
        public String bucketName;
        public Uri uri;
        public String displayName;
    }

    /**
     * Every "feeds/" is replaced, so ".../feeds/x.jpg" becomes ".../feeds/thumb/x.jpg"; a null url
     * throws.
     */
    public static String toThumbUrl(String url) {
        return url.replace("feeds/", "feeds/thumb/");
    }

    // 矫正拍照得到的图片，如果不进行矫正，图片可能会旋转
    public static Bitmap correctBitmapOrientation(Uri uri, Bitmap bitmap) {
        // Returns the same bitmap when no rotation is needed, otherwise a new rotated copy; the
        // input bitmap is not recycled here.
        int angle = getExifRotation(uri);

        if (angle != 0) {
            return rotateBitmap(bitmap, angle);
        }
        return bitmap;


    }

    /**
     * Maps the EXIF 90, 180 and 270 orientation tags to degrees. Any other value, a missing tag
     * (read as -1) or an unreadable file gives 0. The path comes from uri.getPath(), so a Uri
     * whose path is not a file path gives 0.
     */
    public static int getExifRotation(Uri uri) {
        int rotation = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(uri.getPath());
            if (exif != null) {
                // Get the current orientation
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        -1);
                if (orientation != -1) {
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270;
                            break;
                    }
                }
            }
        } catch (IOException e) {
        }
        return rotation;
    }

    /**
     * Only quarter turns are applied, with filtering on; a 400 by 300 bitmap rotated 90 comes back
     * 300 by 400. Any other angle returns the input unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        if (rotation == 90 || rotation == 180 || rotation == 270) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }


    /**
     * Counts the touch as outside when it falls off the view's rectangle; the edges count as
     * outside because the comparisons are strict. getX and getY are compared directly with window
     * positions, so the event must be in window coordinates, as in an activity's
     * dispatchTouchEvent. A null view or one that is not an EditText gives false.
     */
    public static boolean isTouchOutsideEditText(View view, MotionEvent motionEvent) {
        if (view != null && view instanceof EditText) {
            int leftTop[] = {0, 0};
            // 获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (!(motionEvent.getX() > left && motionEvent.getX() < right
                    && motionEvent.getY() > top && motionEvent.getY() < bottom)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as isTouchOutsideEditText, for a view of any type.
     */
    public static boolean isTouchOutsideView(View view, MotionEvent motionEvent) {
        if (view != null) {
            int leftTop[] = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (!(motionEvent.getX() > left && motionEvent.getX() < right
                    && motionEvent.getY() > top && motionEvent.getY() < bottom)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test limited to TextView; EditText extends TextView, so edit fields pass this check
     * too.
     */
    public static boolean isTouchOutsideTextView(View view, MotionEvent motionEvent) {
        if (view != null && view instanceof TextView) {
            int leftTop[] = {0, 0};
            // 获取控件当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (!(motionEvent.getX() > left && motionEvent.getX() < right
                    && motionEvent.getY() > top && motionEvent.getY() < bottom)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Colours every non-overlapping occurrence of each keyword, resuming each search at the end of
     * the previous hit, and returns the same object it was given. A colour of 0 becomes red, so
     * transparent cannot be requested. For text "abab" and keyword "ab", ranges 0-2 and 2-4 are
     * coloured.
     */
    public static SpannableString highlightKeywords(Context context, SpannableString spannableString, List<String> keywords, int color) {
        String str = spannableString.toString();
        if (color == 0) {
            color = Color.RED;
        }

        if (keywords != null && keywords.size() > 0) {

            for (int i = 0; i < keywords.size(); i++) {

                // The positions come from a plain string copy, which matches the spannable's
                // characters because spans do not change the text.
                int start = str.indexOf(keywords.get(i));
                while (start >= 0) {
                    int end = start + keywords.get(i).length();
                    setColorSpan(context, spannableString, start, end, color);
                    start = str.indexOf(keywords.get(i), end);
                }
            }
        }

        return spannableString;
    }

    /**
     * context is not used. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the
     * colour.
     */
    public static void setColorSpan(Context context, SpannableString spannableString, int start, int end, int color) {
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Same scan as highlightKeywords, passing each hit and the shared map to setClickableSpan. If
     * two keywords overlap, both ranges get their own spans.
     */
    public static SpannableString setClickableKeywords(Context context, SpannableString spannableString, List<String> keywords, HashMap<String, Object> map) {
        String str = spannableString.toString();

        if (keywords != null && keywords.size() > 0) {
            for (int i = 0; i < keywords.size(); i++) {
                int start = str.indexOf(keywords.get(i));
                while (start >= 0) {
                    int end = start + keywords.get(i).length();
                    setClickableSpan(context, spannableString, start, end, map);
                    start = str.indexOf(keywords.get(i), end);
                }
            }



        }
        return spannableString;
    }

    /**
     * URL-like text is underlined and opens either the system browser or H5Activity. Other text is
     * styled by map "type": 0 and 1 underline, colour and open the shop screen or the user in map
     * "user"; 2 only colours red; 22 underlines and opens the Userinfo stored under the keyword
     * text. The map must hold Integer values under the keys read here, since the casts unbox them.
     */
    public static void setClickableSpan(Context context, SpannableString spannableString, int start, int end, HashMap<String, Object> map) {
        CharSequence keyword = spannableString.toString().subSequence(start, end);

        if (isUrl(keyword.toString())) {
            UnderlineSpan underlineSpan = new UnderlineSpan();
            spannableString.setSpan(underlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The map is read when the span is clicked, not when it is built, so later
                    // changes to the map change where the click goes; 0 selects the system
                    // browser.
                    if ((int) map.get("http_jump_type") == 0) {
                        //系统浏览器打开
                        openUrlInBrowser(context, keyword.toString());
                    } else {
                        openH5Page(context, keyword.toString());
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return;
        }

        int type = (int) map.get("type");

        switch (type) {
            case 1://用户
            case 0:
                int textColor = context.getResources().getColor(R.color.text_under_line);
                UnderlineSpan underlineSpan = new UnderlineSpan();
                spannableString.setSpan(underlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        switch (type) {
                            case 1:
                                Userinfo user = (Userinfo) map.get("user");
                                intent.setClass(context, UserInfoActivity.class);
                                intent.putExtra(UserInfoActivity.extraUserInfo, user);
                                break;
                            case 0:
                                intent.setClass(context, SingleShopActivity.class);
                                break;
                            default:
                                return;
                        }
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                        // activity, such as the application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 2://标签
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 22://礼物
                int giftColor = context.getResources().getColor(R.color.text_under_line);
                UnderlineSpan giftUnderlineSpan = new UnderlineSpan();
                spannableString.setSpan(giftUnderlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(giftColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                                            @Override
                                            public void onClick(View view) {
                                                // String.subSequence returns a String, so the lookup
                                                // key is the exact keyword text. The user screen
                                                // only opens when that user has both a number and a
                                                // nickname.
                                                Userinfo userinfo = (Userinfo) map.get(keyword);
                                                if (StringUtils.isNotEmpty(userinfo.getAiaiNum()) && StringUtils.isNotEmpty(userinfo.getNickName())) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(context, UserInfoActivity.class);
                                                    intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    context.startActivity(intent);
                                                }
                                            }
                                        },
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:

                break;
        }
    }

    /**
     * UNSPECIFIED in both directions gives the view's natural size regardless of any parent; the
     * result is {width, height}.
     */
    public static int[] measureView(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));

        return new int[]{v.getMeasuredWidth(), v.getMeasuredHeight()};
    }

    /**
     * Unlike isNetworkAvailable, this does not check isAvailable and assumes the manager is not
     * null.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    public static int getTextColor(Context context, int userType, boolean isMe) {

        return context.getResources().getColor(R.color.text_level_1);
    }


    /**
     * Whole numbers print without decimals and others with exactly two, grouped by thousands and
     * rounded toward negative infinity. 1234.0 gives "1,234" and 1234.567 gives "1,234.56". The
     * separators follow the default locale.
     */
    public static String formatNumber(double num) {
        DecimalFormat decimalFormat;
        if (num % 1.0 == 0) {
            decimalFormat = new DecimalFormat("###,##0");
        } else {
            decimalFormat = new DecimalFormat("###,##0.00");
        }
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        return decimalFormat.format(num);
    }

    public static boolean isUrl(String str) {
        // URL 的正则表达式
        String patternString = "(http:|https:)//[^[A-Za-z0-9\\._\\?%&+\\-=/#]]*";
        Pattern p = Pattern.compile(patternString);
        Matcher matcher = p.matcher(str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Collects every match in order. Each match needs an http, ftp or https scheme, then either a
     * dotted host ending in two to six letters or a four-part dotted number, then optional ports
     * and an optional path. Case is ignored.
     */
    public static List<String> extractUrls(String str) {
        List<String> resultList = new ArrayList<String>();
        String regex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[#a-zA-Z0-9\\&%_\\./-~-]*)?";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            resultList.add(matcher.group());
        }
        return resultList;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a non-activity context. If no app can handle the Uri,
     * startActivity throws ActivityNotFoundException.
     */
    public static void openUrlInBrowser(Context context, String str) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(str);
        intent.setData(content_url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The address goes to H5Activity as "to_url", together with "url_type" 0.
     */
    public static void openH5Page(Context context, String str) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("to_url", str);
        intent.putExtra("url_type", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Reads the width and height query parameters, so the query "width=640&height=480" gives (640,
     * 480). Parsing stops at the first parameter that is not exactly one key=value pair. A missing
     * value makes parseInt throw; the error is printed and any coordinate not yet set stays 0. A
     * URL with no query gives (0, 0).
     */
    public static Point parseSizeFromUrl(String url) {
        Point point = new Point();
        String query = null;
        try {
            query = new URL(url).getQuery();
            if (query != null) {
                String[] params = query.split("&");
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < params.length; i++) {
                    String[] param = params[i].split("=");
                    if (param.length == 2) {
                        map.put(param[0], param[1]);
                    } else {
                        break;
                    }
                }
                point.x = Integer.parseInt(map.get("width"));
                point.y = Integer.parseInt(map.get("height"));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return point;
    }


    /**
     * Download base, the given path and "/s", followed by ParamsUtils' common query.
     */
    public static Uri getSmallImageUri(String url) {
        String smallImageUrl = Define.downloadPicPathUrl + url + "/s";
        smallImageUrl = ParamsUtils.appendCommonQuery(smallImageUrl);
        return Uri.parse(smallImageUrl);
    }


    /**
     * True only when a process named exactly like the package has IMPORTANCE_FOREGROUND. Process
     * names with a suffix, such as ":push", never match.
     */
    public static boolean isAppInForeground(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<android.app.ActivityManager.RunningAppProcessInfo> runningTaskInfos = am.getRunningAppProcesses();
        if (runningTaskInfos != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo procInfo : runningTaskInfos) {
                if (procInfo.processName.equals(packageName)) {
                    if (procInfo.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                        return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * False for null, empty or exactly "0"; "00" and " 0" count as nonzero.
     */
    public static boolean isNotZeroString(String str) {
        if (
                (!StringUtils.isNotEmpty(str))
                        ||
                        ("0".equals(str)))
            return false;
        else
            return true;
    }


    /**
     * Shortens counts to one decimal of thousands or millions, truncating. Values from 1 to 999
     * come back as the original text. 1000 gives "1K", 1234 gives "1.2K", 25000 gives "25K" and
     * 1500000 gives "1.5M". Zero, negatives and unparsable text give "0".
     */
    public static String formatCount(String vvCnt) {
        String cnt = vvCnt;
        try {
            int iCnt = Integer.parseInt(cnt);
            if (iCnt <= 0 || iCnt >= 1000) {
                if (iCnt >= 1000 && iCnt < 1000000) {
                    // Dividing by 100 keeps one digit past the thousands. A trailing 0 is dropped
                    // instead of printing ".0"; otherwise a dot goes before the last digit.
                    String newCnt = String.valueOf(iCnt / 100);
                    int length = newCnt.length();
                    if (newCnt.endsWith("0")) {
                        cnt = newCnt.substring(0, length - 1) + "K";
                    } else {
                        StringBuffer stringBuffer = new StringBuffer(newCnt);
                        stringBuffer.insert(length - 1, ".");
                        stringBuffer.append("K");
                        cnt = stringBuffer.toString();
                    }
                } else if (iCnt >= 1000000) {
                    String newCnt = String.valueOf(iCnt / 100000);
                    int length = newCnt.length();
                    if (newCnt.endsWith("0")) {
                        cnt = newCnt.substring(0, length - 1) + "M";
                    } else {
                        StringBuffer stringBuffer = new StringBuffer(newCnt);
                        stringBuffer.insert(length - 1, ".");
                        stringBuffer.append("M");
                        cnt = stringBuffer.toString();
                    }
                } else {
                    cnt = "0";
                }
            }
        } catch (Exception ex) {
            cnt = "0";
        }
        return cnt;
    }

    /**
     * At least one ASCII digit and nothing else: empty text, a sign or a space gives false, and
     * null throws.
     */
    public static boolean isDigits(String s) {
        return s.matches("[0-9]+");
    }


    /**
     * A saved "help_url" is treated as a path and joined to the API base; without one, Define's
     * fixed help address is used.
     */
    public static String getHelpUrl() {
        String path = PrefUtils.getString("help_url", "");
        String helpPath = "";
        if (TextUtils.isEmpty(path)) {
            helpPath = Define.helpUrl;
        } else {
            helpPath = Define.apiBaseUrl + path;
        }
        return helpPath;
    }

    /**
     * The field is made focusable in touch mode first, since requestFocus fails on a view that
     * cannot take focus.
     */
    public static void focusAndShowKeyboard(Context context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Shared by every showToast call in the process: the text of the last toast shown and when it
     * was shown.
     */
    private static long lastToastTime = 0;
    private static String lastToastText = "";

    public static void showToast(Context ctx, String str) {
        showToastAt(ctx, str, 0);
    }

    // position: 1 居中，2 顶部，其他为默认位置
    public static void showToastAt(Context ctx, String str, int position) {
        if (ctx != null) {
            if (System.currentTimeMillis() - lastToastTime < 2 * 1000 && str.equals(lastToastText)) {
                LogUtils.info("sss", "this toast go die");
            } else {
                lastToastTime = System.currentTimeMillis();
                lastToastText = str;
                Toast toast = Toast.makeText(ctx, str, Toast.LENGTH_SHORT);
                switch (position) {
                    case 1:
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        break;
                    case 2:
                        toast.setGravity(Gravity.TOP, 0, 0);
                        break;
                    default:
                        break;
                }
                toast.show();
            }
        }
    }


    /**
     * Returns a value from 0 to i - 1; i must be positive or Random throws
     * IllegalArgumentException. A new Random is created on every call.
     */
    public static int randomInt(int i) {
        Random rand = new Random();
        int randInt = rand.nextInt(i);
        return randInt;
    }


    /**
     * Doubles every backslash and copies all other characters unchanged, so one backslash becomes
     * two; null input throws.
     */
    public static String escapeBackslash(String str) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '\\') {
                sb.append(c);
                sb.append(c);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Uses reflection on four private InputMethodManager fields that can hold a view. Each one
     * holding a view of ctx is set to null, so the context can be garbage-collected. The scan
     * stops at the first field holding a view from another context. A field that is missing or
     * inaccessible is printed and skipped.
     */
    public static void clearInputMethodLeaks(Context ctx) {
        if (ctx != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                String[] arr = new String[]{"mLastSrvView", "mCurRootView", "mServedView", "mNextServedView"};
                for (int i = 0; i < arr.length; i++) {
                    String param = arr[i];
                    try {
                        Field f = imm.getClass().getDeclaredField(param);
                        if (!f.isAccessible()) {
                            f.setAccessible(true);
                        }
                        Object obj_get = f.get(imm);
                        if (obj_get != null && obj_get instanceof View) {
                            View v_get = (View) obj_get;
                            if (v_get.getContext() == ctx) {
                                //被InputMethodManager持有引用的context是想要目标销毁的
                                f.set(imm, null); //置空，破坏掉path to gc节点
                            } else {
                                //不支持此种情况
                                break;
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Formats milliseconds as minutes:seconds:hundredths, each part two digits. 65,432 ms gives
     * minute 1, second 5 and 432 / 10 = 43, so "01:05:43". Minutes wrap at 60, so hours are
     * dropped. Zero or negative input gives "00:00:00", and a null Long throws.
     */
    public static String formatMillisToTime(Long time) {

        String str = "";
        if (time > 0) {
            String minStr, secStr, mflStr;
            int ms = (int) (time / 1000) % 60;
            secStr = (ms < 10) ? "0" + ms : ms + "";

            int min = (int) ((time / 1000 / 60) % 60);
            minStr = (min < 10) ? "0" + min : min + "";

            int mfl = (int) (time % 1000);
            if (mfl < 100) {
                // Below 100 ms the hundredths are a single digit, so a 0 is prefixed: 5 ms gives
                // "00" and 57 ms gives "05".
                mflStr = "0" + mfl / 10;
            } else if (mfl >= 100) {
                mflStr = mfl / 10 + "";
            } else {
                mflStr = "";
            }

            str = minStr + ":" + secStr + ":" + mflStr;
        } else {
            str = "00:00:00";
        }
        return str;
    }

    /**
     * From API 14 this reports whether the view can scroll further toward the end of its content.
     * Older versions instead report whether the view has scrolled away from its start: a list past
     * its first item or with its first child above the top padding, or any other view with a
     * positive scrollY.
     */
    public static boolean canScrollDown(View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (v instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) v;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                return v.getScrollY() > 0;
            }
        } else {
            //<0 is top border,>0 is bottom
            return v.canScrollVertically(1);
        }
    }

    //校验是否为有效的手机号码
    public static boolean isMobileNumber(String s) throws PatternSyntaxException {
        // Eleven digits in all: 13, 17 or 18 followed by any digit, 15 followed by any digit
        // except 4, or 147, then eight more digits; the whole string must match.
        String regExp = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-9])|(147))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(s);
        return m.matches();
    }

    //判断网络是否连接成功
    public static boolean isNetworkActive(Context context) {
        // Counts a network that is still connecting as active, unlike isNetworkConnected.
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return (info != null && info.isConnectedOrConnecting());
    }

    /**
     * Always true; no state is read.
     */
    public static boolean isEnabled() {
        return true;
    }


    /**
     * 添加聊天背景的人物
     *
     * @param aiaiNum
     */
    public static void addChatBackgroundMember(String aiaiNum) {

        // A key built as "bg_globle" + the logged-in user's number + "chat_background" is never
        // recorded; every other key is.
        boolean isSelf = ("bg_globle" + AccountHandler.getInstance().getLoginUser().getAiaiNum() + "chat_background").equals(aiaiNum);
        if (!isSelf) {

            // The list is kept in preferences under "chat_bg_member" as a JSON array of keys
            // without duplicates; clearChatBackgroundMembers later removes each listed key.
            String key = "chat_bg_member";

            boolean findMem = false;
            JSONArray arr = null;
            try {
                String str = PrefUtils.getString(key, "");
                if (StringUtils.isNotEmpty(str)) {

                    arr = new JSONArray(str);

                    for (int i = 0; i < arr.length(); i++) {
                        String amem = arr.getString(i);
                        if (aiaiNum.equals(amem)) {
                            findMem = true;
                            break;
                        }
                    }

                    if (!findMem)
                        arr.put(aiaiNum);

                } else {

                    arr = new JSONArray();
                    arr.put(aiaiNum);
                }

                // The list is written back even when the key was already there, leaving the stored
                // content unchanged. JSON errors are swallowed and the stored list stays as it
                // was.
                PrefUtils.putString(key, arr.toString());
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Removes every preference named in the stored list, then the list itself.
     */
    public static void clearChatBackgroundMembers() {

        String key = "chat_bg_member";
        try {
            String str = PrefUtils.getString(key, "");
            if (StringUtils.isNotEmpty(str)) {
                JSONArray arr = new JSONArray(str);
                for (int i = 0; i < arr.length(); i++) {
                    String amem = arr.getString(i);
                    PrefUtils.remove(amem);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs even when parsing failed, so an unreadable list is simply dropped.
        PrefUtils.remove(key);
    }

    /**
     * Replaces tar's contents with src's elements in order, and does nothing if either is null.
     * src and tar must be different lists, because clearing tar first would empty a shared list
     * before any copying.
     */
    public static <T> void copyList(List<T> src, List<T> tar) {
        if (src == null || tar == null)
            return;
        tar.clear();
        for (int i = 0; i < src.size(); i++) {
            tar.add(src.get(i));
        }
    }


    /**
     * Download base plus url, followed by ParamsUtils' common query.
     */
    public static String getSignedUrl(String url) {
        String retUrl = Define.downloadPicPathUrl + url;
        retUrl = ParamsUtils.appendCommonQuery(retUrl);
        return retUrl;
    }

    //视频截帧图片地址
    public static String buildVideoFrameUrl(String url, int w, int h, float offset) {
        // url with 320, 240 and 1.5f gives url + "?vframe/jpg/offset/1.5/w/320/h/240". A "?" is
        // always appended, so url must not already have a query.
        return url + "?vframe/jpg/offset/" + offset + "/w/" + w + "/h/" + h;
    }

    /**
     * From Lollipop the layout extends behind a transparent status bar. On KitKat the
     * translucent-status flag is ORed into the window's attribute object. Earlier versions are
     * left untouched.
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = activity.getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }

    //是否包括中文
    public static boolean containsChinese(String s) {
        // Null gives false; the scan stops at the first matching character.
        if (s == null) return false;
        for (char c : s.toCharArray()) {
            if (isChineseChar(c)) return true;// 有一个中文字符就返回
        }
        return false;
    }

    //判断是否是中文字符采用的方法为：直接判断该字符处于编码表中的中文编码的位置
    private static boolean isChineseChar(char c) {
        // 0x4E00 to 0x9FA5 is the basic CJK Unified Ideographs block; Chinese punctuation and
        // extension-block characters fall outside it and do not count.
        return c >= 0x4E00 && c <= 0x9FA5;// 根据字节码判断
    }

    /**
     * Set elsewhere; isConnectedForCall accepts a call without Wi-Fi only when both flags are
     * true.
     */
    public static boolean forceConnected = false;
    public static boolean forceCallAllowed = false;

    /**
     * Wi-Fi alone is enough; without it, both forceCallAllowed and forceConnected must be set.
     */
    public static boolean isConnectedForCall(Context context) {
        if (isWifiAvailable(context)) {
            return true;
        }
        if (forceCallAllowed && forceConnected) return true;
        return false;
    }

    /**
     * Finds this process by pid; returns null when the list is unavailable or has no named entry
     * for this pid.
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.pid == android.os.Process.myPid() && processInfo.processName != null) {
                    return processInfo.processName;
                }
            }
        }

        return null;
    }


    /**
     * Points at a "video" folder inside FileUtils' cache directory; the folder is not created
     * here.
     */
    public static File getVideoDir(Context context) {
        File file = null;
        File dir = FileUtils.getCacheDirectory(context, true);
        file = new File(dir, "video");
        return file;
    }

    /**
     * From Android N, FileProvider makes a content Uri with the app's authority, and the file must
     * lie under a path configured for that provider. Older versions get a plain file Uri.
     */
    public static Uri getFileUri(File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(GuimiApplication.getInstance(), Define.fileProviderAuthority, file);
        } else {
            return Uri.fromFile(file);
        }

        return uri;
    }

    //沉浸式状态栏导航栏颜色处理
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor2(Activity activity, int statusColor) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect. The
        // annotation only warns, so callers must check for Lollipop themselves.
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
    }

    /**
     * 0 when hasNavigationBar finds none; otherwise the system "navigation_bar_height" dimen in
     * pixels.
     */
    public static int getNavigationBarHeight(Resources resources, Activity mContext) {
        if (!hasNavigationBar(mContext)) {
            return 0;
        }
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * From API 17, a bar is assumed when the real display height differs from the height given to
     * the app. Older versions assume one when the device has neither a permanent menu key nor a
     * back key.
     */
    public static boolean hasNavigationBar(Activity mActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager windowManager = mActivity.getWindowManager();
            Display d = windowManager.getDefaultDisplay();
            Point realDisplaySize = new Point();
            Point displaySize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);
            return (realDisplaySize.y != displaySize.y);
        } else {
            boolean hasMenuKey = ViewConfiguration.get(mActivity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !(hasMenuKey || hasBackKey);
        }
    }

    /**
     * Orders names of the form "pl-section-<number>.mp4" by that number; a name that does not
     * parse makes the pair compare equal. The Comparator is raw, so every element must be a
     * String.
     */
    private static class FileUpdateTimeComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            return compareSectionNames((String) obj1, (String) obj2);
        }

        public int compareSectionNames(String name0, String name1) {
            int flag = 0;

            try {
                String str0 = name0.replace("pl-section-", "");
                str0 = str0.replace(".mp4", "");
                String str1 = name1.replace("pl-section-", "");
                str1 = str1.replace(".mp4", "");

                // "pl-section-120.mp4" and "pl-section-95.mp4" give 120 and 95, so the first sorts
                // after the second.
                long time0 = Long.parseLong(str0);
                long time1 = Long.parseLong(str1);

                if (time0 < time1) {
                    flag = -1;
                } else {
                    if (time0 > time1) {
                        flag = 1;
                    }
                }
            } catch (Exception ex) {

            }

            return flag;
        }
    }

    /**
     * Counts non-overlapping occurrences by recursing on the text after each hit. "aaaa" with "aa"
     * finds index 0, recurses on "aa", finds it again and returns 2; "aaa" gives 1. An exception
     * such as null input makes that level count 0.
     */
    public static int countOccurrences(String haystack, String needle) {
        int len = 0;

        try {
            if (haystack.indexOf(needle) != -1) {
                len = 1;
                len += countOccurrences(haystack.substring(haystack.indexOf(needle) + needle.length()), needle);
            }

        } catch (Exception e) {

        }
        return len;
    }

    /**
     * The do-while(false) works as a breakable block. Active remote control refuses chat.
     * Otherwise an ongoing voice call, checked before video, allows chat only with the other party
     * of that call. With no call and no remote control the answer is true.
     */
    public static boolean canChatWith(String hxId) {
        boolean check = true;
        do {
            if (BluetoothContext.getInstance().isRemoteControlling()) {//正在遥控
                check = false;
                break;
            }
            if (VoiceCallService.isVoiceCall) {
                String name = VoiceCallService.username;
                if (HXHelper.fromHxUsername(name).equals(hxId)) {
                    //正在和此人语音通话
                } else {//正在和别人语音通话，不处理对自己消息
                    check = false;
                }
                break;
            }

            if (VideoCallService.isVideoCall) {
                String name = VideoCallService.username;
                if (HXHelper.fromHxUsername(name).equals(hxId)) {
                    //正在和此人视频通话
                } else {//正在和别人视频通话，不处理对自己消息
                    check = false;
                }
                break;
            }
        } while (false);

        return check;
    }

    /**
     * Shows a toast and returns false when a video call is active and the target differs from
     * VoiceCallService's stored name, or when any voice call is active; otherwise true.
     */
    public static boolean checkCanStartVoiceCall(Context context, String remoteUserAiaiNum) {
        String remoteHxName = HXHelper.toHxUsername(remoteUserAiaiNum);
        if (VideoCallService.isVideoCall && !remoteHxName.equals(VoiceCallService.username)) {
            Toast.makeText(context, "您正在视频通话", Toast.LENGTH_SHORT).show();
        } else if (VoiceCallService.isVoiceCall) {
            Toast.makeText(context, "您正在语音通话", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }

        return false;
    }


    /**
     * Mirror of checkCanStartVoiceCall: a voice call whose target differs from VideoCallService's
     * stored name, or any video call, shows a toast and returns false.
     */
    public static boolean checkCanStartVideoCall(Context context, String remoteUserAiaiNum) {

        String remoteHxName = HXHelper.toHxUsername(remoteUserAiaiNum);
        if (VoiceCallService.isVoiceCall && !remoteHxName.equals(VideoCallService.username)) {
            Toast.makeText(context, "您正在语音通话", Toast.LENGTH_SHORT).show();
        } else if (VideoCallService.isVideoCall) {
            Toast.makeText(context, "您正在视频通话", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * The person already in a call may be called; a voice or video call with anyone else shows a
     * toast and returns false. Voice is checked first.
     */
    public static boolean checkCanStartCallWith(Context context, String hxId) {
        if (VoiceCallService.isVoiceCall && !HXHelper.fromHxUsername(VoiceCallService.username).equals(hxId)) {
            Toast.makeText(context, "您正在语音通话", Toast.LENGTH_SHORT).show();
        } else if (VideoCallService.isVideoCall && !HXHelper.fromHxUsername(VideoCallService.username).equals(hxId)) {
            Toast.makeText(context, "您正在视频通话", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * True if either the voice or the video call is with hxId; each stored name is converted with
     * fromHxUsername before the comparison.
     */
    public static boolean isInCallWith(String hxId) {//正在和hxId的语音或者视频通话
        if (VoiceCallService.isVoiceCall && HXHelper.fromHxUsername(VoiceCallService.username).equals(hxId)
                || VideoCallService.isVideoCall && HXHelper.fromHxUsername(VideoCallService.username).equals(hxId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * "#.00" always prints two decimals with DecimalFormat's default half-even rounding. Values
     * below 1 lose the leading zero, so 0.5 gives ".50", and 3 gives "3.00".
     */
    public static String formatDecimal(double num) {
        DecimalFormat df = new DecimalFormat("#.00");
        String str = df.format(num);
        return str;
    }

    /**
     * Reads the status bar dimen ID from the internal R$dimen class by reflection and returns its
     * pixel size, or -1 if any step fails.
     */
    public static int getStatusBarHeightReflect(Context context) {

        int statusHeight = -1;
        try {
            Class<?> demo = Class.forName("com.android.internal.R$dimen");
            Object obj = demo.newInstance();
            Field field = demo.getField("status_bar_height");
            int temp = Integer.parseInt(field.get(obj).toString());
            statusHeight = context.getResources().getDimensionPixelSize(temp);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * Parses full "yyyy-MM-dd HH:mm:ss" text and returns only its date part; text that does not
     * parse comes back unchanged.
     */
    public static String toDateString(String str) {
        try {
            str = formatDateOnly(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(str).getTime());
        } catch (ParseException ex) {

        }
        return str;
    }

    /**
     * Formats milliseconds as "yyyy-MM-dd" with a new formatter on each call; a null Long throws
     * when unboxed.
     */
    public static String formatDateOnly(Long time) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date(time);
        return s.format(date);
    }
}
