/*
 * Defines permission arrays and denial tip strings for runtime permission requests, plus one check
 * that combines a count comparison with a set comparison. checkSequenceEqualAndCount builds a
 * synchronous RxJava chain and reads its outcome from a one-element array right after subscribing.
 */
package com.lanririo.guimi.util;

import android.Manifest;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * RxPermission 使用工具类，主要用于组合判断
 */

public class RxPermissionUtil {
    //*****************权限列表*******************
    public static final String[] cameraPermission = {Manifest.permission.CAMERA};

    /**
     * Resolved from the application instance when this class is first loaded, so
     * GuimiApplication.getInstance() must already return a live instance by then.
     */
    public static final String takePhotoDeniedTip = GuimiApplication.getInstance().getString(R.string.sm_take_photo_denied_tip);

    public static final String[] readStoragePermission = {Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final String choosePhotoDeniedTip = GuimiApplication.getInstance().getString(R.string.sm_choose_photo_denied_tip);

    public static final String[] doubleStoragePermissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final String[] locationStoragePhonePermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    public static final String[] cameraAudioPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    public static final String[] recordAudioPermission = {Manifest.permission.RECORD_AUDIO};

    public static final String[] recordAudioPermissionList = {Manifest.permission.RECORD_AUDIO};

    public static final String[] storagePermission = {Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final String[] cameraAndRecordPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};


    /**
     * Returns true when needCount equals realCount and the distinct strings of dynamicTexts plus
     * permissions number exactly permissions.size(); for example counts 2 and 2, dynamicTexts
     * {CAMERA} and permissions [CAMERA, RECORD_AUDIO] give 2 distinct strings, so true, while
     * adding another permission to dynamicTexts gives 3 and false.
     */
    public static boolean checkSequenceEqualAndCount(int needCount, int realCount, String[] dynamicTexts, List<String> permissions) {
        // An array lets the anonymous consumers write the result; every source here is
        // synchronous, so the value is set before the return below.
        final Boolean[] allGotten = new Boolean[1];
        Observable.sequenceEqual(Observable.just(needCount),
                Observable.just(realCount))
                .flatMapObservable(new Function<Boolean, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Boolean gotten) throws Exception {
                        // Unequal counts become an error, which the error consumer turns into
                        // false.
                        return gotten ? Observable.merge(Observable.fromArray(dynamicTexts), Observable.fromIterable(permissions)) : Observable.<String>error(new IllegalAccessError());
                    }
                })
                .distinct()
                .count()
                .map(new Function<Long, Boolean>() {
                    @Override
                    public Boolean apply(Long count) throws Exception {
                        return count == permissions.size();
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean gotten) throws Exception {
                        allGotten[0] = gotten;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        allGotten[0] = false;
                    }
                });

        return allGotten[0];
    }
}
