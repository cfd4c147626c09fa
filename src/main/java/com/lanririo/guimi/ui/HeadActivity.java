/*
 * Lets the logged-in user edit up to six profile pictures shown in a grid. picItems backs the
 * adapter: it holds download URL strings for stored pictures, Uris for newly cropped ones, and an
 * empty string as a trailing add slot. picNames runs in parallel and holds server file names, or
 * new_<index> for new pictures. Adapter callbacks for camera or album go through runtime
 * permission checks, then into the crop library, and handleCrop places the result in both lists.
 * Saving joins the names and uploads the new files through UserProcessor, and the response handler
 * writes the returned list back to the account.
 */
package com.lanririo.guimi.ui;

import android.provider.MediaStore;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.soundcloud.android.crop.Crop;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.widget.adapter.HeadGridViewAdapter;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Result;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadActivity extends BaseActionBarActivity {
    protected GridView picGrid;
    protected HeadGridViewAdapter adapter;
    private RelativeLayout loadingLayout;
    protected HeadGridViewAdapter.UpdateHeadImageListener headImageListener;
    /**
     * Always this activity; it is cast to Activity wherever an Activity is needed.
     */
    private Context context;

    protected List<Object> picItems = new ArrayList<>();
    /**
     * Position of the tile a grid callback acted on; -1 until the first callback.
     */
    protected int selectedIndex = -1;
    /**
     * Same order as picItems, but without the trailing empty add slot.
     */
    protected List<String> picNames = new ArrayList<>();
    private String accessToken, picListText = "";
    private UserProcessor userProcessor;
    private AccountInfo accountInfo;
    // 设置是在末尾还是在当前位置追加图片
    public static boolean isAppendMode = true;

    /**
     * Maps the Uri handed to the camera to the source Uri recorded by FileUtils, so beginCrop can
     * crop from the recorded source. It is cleared before each capture, so it only holds the
     * latest pair.
     */
    protected Map<Uri, Uri> cropSourceMap = new HashMap<>();
    /**
     * Static: holds the camera output Uri between updateOnCamera and the 8192 result in
     * onActivityResult.
     */
    public static Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head);
        context = this;
        userProcessor = new UserProcessor(this);
        // Read once at creation, and used for the save request.
        accessToken = AccountHandler.getInstance().getAccessToken();
        accountInfo = AccountHandler.getInstance().getLoginUser();
        initView();
        initTitleBar();
        initData();
    }


    /**
     * 添加头像
     */
    public void selectPicFromLocal() {
        Intent intent = new Intent(this, PhotoChoiceActivity.class);
        intent.putExtra("choice_count", 1);
        intent.putExtra("from_activity", true);
        // Uses Crop.REQUEST_PICK as the request code, so onActivityResult treats the chooser's
        // "uris" result like a library pick; only one photo can be chosen.
        startActivityForResult(intent, Crop.REQUEST_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {//同意权限
                    if (requestCode == 258) {
                        //适配Android6.0 同意权限后执行的方法
                        selectPicFromLocal();
                    }
                } else {//拒绝权限
                    Toast.makeText(this, getString(R.string.permissions_no_storage_tips), Toast.LENGTH_SHORT).show();
                }
            } else if (Manifest.permission.CAMERA.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {//同意权限
                    // Request 260 starts the camera with EXTRA_OUTPUT set to photoUri, so the
                    // image lands there and the result comes back as 8192.
                    if (requestCode == 260) {
                        ((Activity) context).startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri), 8192);
                    }
                } else {//拒绝权限
                    Toast.makeText(this, getString(R.string.jurisdiction_camera_error), Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    private void initView() {
        picGrid = (GridView) findViewById(R.id.ah_gridview);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading_tip);

        headImageListener = new HeadGridViewAdapter.UpdateHeadImageListener() {

            @SuppressLint("NewApi")
            @Override
            public void updateOnCamera(int item) {
                // Ignores rapid repeat taps, so a second tap cannot replace photoUri and the map
                // mid-capture.
                if (!Utils.isFastDoubleClick()) {
                    selectedIndex = item;

                    cropSourceMap.clear();
                    photoUri = FileUtils.createTempImageUriAndRecord((Activity) context, cropSourceMap);
                    // If the camera is already allowed, the permission dialog is skipped by
                    // calling the result handler directly. Below API 23 without the permission,
                    // nothing happens.
                    if (ActivityCompat.checkSelfPermission(HeadActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {//检测是否有相机权限
                        onRequestPermissionsResult(260, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//检测重新请求相机权限
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 260);
                    }
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void updateOnAlbum(int item) {
                if (ActivityCompat.checkSelfPermission(HeadActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {//检测是否有读写权限
                    onRequestPermissionsResult(258, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//检测重新请求读写权限
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 258);
                }
                // Set after the picker is started, but the pick result always arrives later, so
                // beginCrop and handleCrop still see this index.
                selectedIndex = item;
            }

            @Override
            public void deleteHead(int item) {
                selectedIndex = item;
                picItems.remove(item);
                picNames.remove(item);
                refreshHeaderPicList();
                if (!"".equals(picItems.get(picItems.size() - 1))) {
                    picItems.add("");
                }
                adapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Splits the stored comma list and prefixes each name with the download URL. For example,
     * "a,b" gives two URL items, names a and b, plus "" because 2 < 6; six names leave no add
     * slot.
     */
    protected void initData() {
        String picList = accountInfo.getPicList();
        if (StringUtils.isNotEmpty(picList)) {
            String[] picArr = picList.split(",");
            for (int i = 0; i < picArr.length; i++) {
                String header = Define.downloadPicPathUrl + picArr[i];
                picItems.add(header);
                picNames.add(picArr[i]);
            }
            if (picArr.length < 6) {
                picItems.add("");
            }
        } else {

            picItems.add("");
        }
        adapter = new HeadGridViewAdapter(picItems, context);
        adapter.setUpdateHeadImageListener(headImageListener);
        picGrid.setAdapter(adapter);
    }

    protected void initTitleBar() {

        getTitleBar().display(5);
        // Tags 0 and 1 select back and save in TitleBarClickListener.
        getTitleBar().getLeftButton().setTag(0);
        getTitleBar().getLeftButton().setOnClickListener(new TitleBarClickListener());

        getTitleBar().getRightButton().setTag(1);
        getTitleBar().getRightButton().setOnClickListener(new TitleBarClickListener());
        getTitleBar().getTitleText().setText(getString(R.string.header));
        getTitleBar().getRightText().setText(getString(R.string.save));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            if (data != null) {
                // Only the first returned Uri is cropped; a missing or empty list shows a toast
                // and stops.
                ArrayList<Uri> list = data.getParcelableArrayListExtra("uris");
                if (list == null || list.size() == 0) {
                    ToastUtil.showThrottledToast(this, getString(R.string.seleted_photo_failure), Toast.LENGTH_SHORT);
                    return;
                }
                beginCrop(list.get(0));
            }
        } else if (requestCode == 8192 && resultCode == RESULT_OK) {
            // The camera result's Intent is not read; the image is taken from photoUri.
            beginCrop(photoUri);
        } else if (requestCode == Crop.REQUEST_CROP) {
            // Handled for any result code, so handleCrop can tell success, error and cancel apart.
            handleCrop(resultCode, data);
        }
    }

    protected void beginCrop(Uri source) {
        // Each crop writes to a new temporary file Uri.
        Uri outUri = FileUtils.createTempImageFileUri(context);
        // 优先使用记录下的原图地址
        if (null != cropSourceMap.get(source)) {
            source = cropSourceMap.get(source);
        }

        Crop crop = new Crop(source);
        // Output is square and at most 600 by 600 pixels.
        crop.output(outUri).asSquare()
                .withMaxSize(600, 600).start((Activity) context);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = Crop.getOutput(result);
            if (isAppendMode) {
                // Fewer than six items means the last one is the add slot: it becomes the new Uri,
                // and a fresh slot follows. For example, [A, ""] becomes [A, uri, ""].
                if (picItems.size() < 6) {
                    picItems.remove(picItems.size() - 1);
                    picItems.add(uri);
                    picItems.add("");
                    picNames.add("new_" + selectedIndex);
                    adapter.notifyDataSetChanged();

                } else {
                    // With six items, five names means slot 5 is still the add slot and is filled;
                    // six names means the selected tile is replaced.
                    if (picNames.size() < 6) {
                        picItems.set(5, uri);
                        picNames.add("new_" + selectedIndex);
                    } else {
                        picItems.set(selectedIndex, uri);
                        picNames.set(selectedIndex, "new_" + selectedIndex);
                    }
                    adapter = new HeadGridViewAdapter(picItems, context);
                    adapter.setUpdateHeadImageListener(headImageListener);
                    picGrid.setAdapter(adapter);
                }
            } else {
                picItems.set(selectedIndex, uri);
                picNames.set(selectedIndex, "new_" + selectedIndex);
                adapter = new HeadGridViewAdapter(picItems, context);
                adapter.setUpdateHeadImageListener(headImageListener);
                picGrid.setAdapter(adapter);
            }
            AccountInfo account = AccountHandler.getInstance().getLoginUser();
            RequestParams params = new RequestParams();
            try {
                // Attached as image/png; a missing file shows a toast and the params carry only
                // userId.
                params.put("FILE_UPLOAD", new File(uri.getPath()), "image/png");
            } catch (FileNotFoundException e) {
                Utils.showToastOnUiThread((Activity) context, getResources().getString(R.string.file_not_found));
            }
            params.put("userId", account.getUserId());

            Result.sign(context, params);
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Only RESULT_ERROR shows a message; a cancelled crop changes nothing.
            Toast.makeText(context, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the save response. The loading overlay is shown on start and hidden on both success
     * and failure.
     */
    class UpdateHeaderHandler extends NativeJsonHttpResponseHandler {

        public UpdateHeaderHandler(Context context, String method) {
            super(context, method);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            loadingLayout.setVisibility(View.GONE);
            try {
                // ret 0 means success: piclist is joined back into a comma string, e.g. ["a","b"]
                // gives "a,b", stored on accountInfo and persisted through AccountDao. A missing
                // result or piclist throws, and the exception is caught and logged.
                if (response.has("ret") && response.getInt("ret") == 0) {
                    JSONObject result = response.optJSONObject("result");
                    JSONArray picArray = result.optJSONArray("piclist");
                    StringBuilder newPicList = new StringBuilder();
                    for (int i = 0; i < picArray.length(); i++) {
                        if (i == 0) {
                            newPicList.append(picArray.getString(i));
                        } else {
                            newPicList.append(",").append(picArray.getString(i));
                        }
                    }
                    accountInfo.setPicList(newPicList.toString());
                    AccountDao.resetAccount(HeadActivity.this);

                    Utils.showToastOnUiThread((Activity) context, getResources().getString(R.string.success), 500);

                } else {
                    // Any other ret shows errormsg when the server sends one; otherwise nothing is
                    // shown.
                    if (response.has("errormsg")) {
                        String errormsg = response.getString("errormsg");
                        Utils.showToastOnUiThread((Activity) context, errormsg);
                    }
                }
            } catch (Exception e) {
                LogUtils.warn("BaseActivity", "UpdateHeaderHandler方法的json参数转换错误");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            loadingLayout.setVisibility(View.GONE);
            String errMsg = ErrorProcessor.getErrorMessage(HeadActivity.this,
                    statusCode, throwable, errorResponse);
            Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart() {
            super.onStart();
            loadingLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Renames new_ entries after their current position. For example, after deleting index 0, the
     * new_2 entry now at index 1 becomes new_1.
     */
    private void refreshHeaderPicList() {
        for (int i = 0; i < picNames.size(); i++) {
            if (picNames.get(i).contains("new_")) {
                picNames.set(i, "new_" + i);
            }
        }
    }

    class TitleBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch ((Integer) v.getTag()) {
                case 0:
                    finish();
                    break;
                case 1:
                    List<String> newPicNames = new ArrayList<>();
                    List<Uri> newPicUris = new ArrayList<>();
                    StringBuilder newPicList = new StringBuilder();
                    // Collects the names and Uris of new_ entries and joins all names in order.
                    // For example, names [a, new_1] give "a,new_1" and one upload named new_1. The
                    // Uri cast holds because new_ names are only ever paired with Uri items.
                    for (int i = 0; i < picNames.size(); i++) {
                        if (picNames.get(i).contains("new_")) {
                            newPicNames.add(picNames.get(i));
                            newPicUris.add((Uri) picItems.get(i));
                        }
                        if (newPicList.length() == 0) {
                            newPicList.append(picNames.get(i));
                        } else {
                            newPicList.append(",").append(picNames.get(i));
                        }
                    }
                    // Uploads when there are new pictures or the joined list differs from the
                    // stored one, for example after a deletion. Otherwise only the
                    // head_update_tips_1 toast is shown.
                    if (newPicNames.size() != 0 || !newPicList.toString().equals(accountInfo.getPicList())) {
                        String[] names = new String[newPicNames.size()];
                        Uri[] pics = new Uri[newPicNames.size()];

                        for (int i = 0; i < newPicNames.size(); i++) {
                            names[i] = newPicNames.get(i);
                            pics[i] = newPicUris.get(i);
                        }
                        userProcessor.uploadUserPics(new UpdateHeaderHandler(HeadActivity.this, "modify_userinfo"), accessToken, newPicList.toString(), names, pics);
                    } else {
                        Toast.makeText(HeadActivity.this, getString(R.string.head_update_tips_1), Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
        }

    }

    class BackButtonListener implements View.OnClickListener {

        HeadActivity activity;

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
