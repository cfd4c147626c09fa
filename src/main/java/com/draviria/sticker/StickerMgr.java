/*
 * Manages the active sticker set. Switching a sticker parses its config.json on a single
 * background executor, loads its sound through a SoundController, and publishes the new StickerSet
 * under currentStickerSetLock. While the activity is resumed, a loader thread repeatedly calls
 * loadBitmaps on the published set, and it parks on stopWait while no sticker is chosen. Each
 * onResume starts a new loader thread and onPause interrupts the latest one. The render side reads
 * the set through loadCurrentStickersTexture or getCurrentStickers.
 */
package com.draviria.sticker;

import android.app.Activity;
import android.util.Log;

import com.blankj.utilcode.utils.FileUtils;
import com.draviria.tracker.bean.Sticker;
import com.draviria.tracker.bean.StickerSet;
import com.draviria.tracker.bean.conf.StickerConfig;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.face.IStickerMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能：基于脸
 */
public class StickerMgr implements IStickerMgr {

    private static final String TAG = StickerMgr.class.getName();

    /**
     * Set by onPause to end the loader loop, and cleared by onResume before a new loader starts.
     */
    private boolean killed = false;

    /**
     * True while no sticker is selected, and the loader waits on stopWait whenever it sees it
     * true. It starts true, so a fresh loader parks until the first switchSticker.
     */
    private boolean stoped = true;
    private Object stopWait = new Object();

    /**
     * Guards currentStickerSet and lastFaceDir. Readers copy the reference inside the lock and do
     * the slow work outside it.
     */
    private final Object currentStickerSetLock = new Object();
    private StickerSet currentStickerSet;
    private String lastFaceDir = null;
    private StickerConfig currentSticker = StickerConfig.NO_STICKER;
    private Thread loadStickerThread;
    private SoundController soundController;
    /**
     * A single thread, so config loads run one at a time in the order switchSticker queued them.
     */
    private ExecutorService switchFaceExecutor = Executors.newSingleThreadExecutor();

    public StickerMgr() {
        this.soundController = new SilentSoundController();
    }

    @Override
    public void setSoundController(SoundController soundController) {
        this.soundController = soundController;
    }

    @Override
    public void onCreate(Activity activity) {
        initStickers(activity);
    }

    @Override
    public void onPause(Activity activity) {
        killed = true;
        if (loadStickerThread != null) {
            loadStickerThread.interrupt();
        }
    }

    @Override
    public void onDestory(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        killed = false;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                while (!killed) {
                    try {
                        // Waits with no timeout. It is released either by the notify in
                        // switchSticker, or by the interrupt from onPause, which throws and ends
                        // the loop.
                        if (stoped) {
                            synchronized (stopWait) {
                                stopWait.wait();
                            }
                        }
                        StickerSet localRef;
                        synchronized (currentStickerSetLock) {
                            localRef = currentStickerSet;
                        }
                        long start = System.currentTimeMillis();
                        if (localRef != null) {
                            localRef.loadBitmaps();
                        }
                        long cost = System.currentTimeMillis() - start;
                        // Paces passes to at least 100 ms: a pass of 30 ms sleeps 70 ms, and a
                        // pass of 100 ms or more starts the next one at once.
                        if (cost < 100) {
                            Thread.sleep(100 - cost);
                        }
                    } catch (InterruptedException e) {
                        break;
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
        };
        loadStickerThread = new Thread(task, "sticker_load_thread");
        loadStickerThread.start();
    }

    @Override
    public List<Sticker> loadCurrentStickersTexture() {
        List<Sticker> stickers;
        synchronized (currentStickerSetLock) {
            // Returns null, not an empty list, when no set has been published.
            if (currentStickerSet == null) {
                return null;
            }
            stickers = currentStickerSet.getItemList();
        }
        // Textures load outside the lock, so the loader thread and sticker switches are not held
        // up by it.
        for (Sticker sticker : stickers) {
            sticker.loadTexture();
        }
        return stickers;
    }

    @Override
    public void switchSticker(StickerConfig sticker) {
        final String dir = sticker.getDir();
        currentSticker = sticker;
        // Compared by reference with the NO_STICKER constant. This stops the sound and makes the
        // loader park at its next check, while the current set stays published.
        if (currentSticker == StickerConfig.NO_STICKER) {
            soundController.releaseSound();
            stoped = true;
            return;
        }
        stoped = false;
        // Wakes the loader if it is parked; if it is not parked, the cleared flag keeps it from
        // waiting.
        synchronized (stopWait) {
            stopWait.notify();
        }
        switchFaceExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the dir captured before queuing, so each queued job loads the directory
                // from its own call.
                doSwitchFace(dir);
            }
        });
    }


    public void doSwitchFace(String dir) {
        String currentStickerDir = Config.getStickerPath()
                + File.separator + dir;
        String configPath = currentStickerDir + File.separator + "config.json";
        File configFile = new File(configPath);
        // A missing config is only logged, so the current set and sound stay as they were.
        if (!configFile.exists()) {
            Log.i(TAG, "config.json is not exist,path:" + configPath);

        } else {
            String content = FileUtils.readFile2String(configFile,
                    "UTF-8");

            Log.i(TAG, "config.json is " + content);

            StickerSet localRef = StickerSet.fromJson(content);

            // With no sound name, null goes to loadSound; for SoundEffectPlayer, that releases the
            // old sound and loads nothing.
            String soundPath = null;
            if (localRef.getSoundName() != null) {
                soundPath = currentStickerDir
                        + File.separator + localRef.getSoundName();
            }
            soundController.loadSound(soundPath);
            // The set is initialised before it is published, so readers never see a set that is
            // not yet bound to its directory.
            localRef.init(currentStickerDir);
            synchronized (currentStickerSetLock) {
                currentStickerSet = localRef;
                lastFaceDir = dir;
            }
            Log.i(TAG, "load bitmap config success");
        }
    }

    /**
     * 人脸集合
     */
    public void initStickers(Activity activity) {

    }

    @Override
    public List<Sticker> getCurrentStickers() {
        // Returns a fresh list, empty when no set is loaded, so callers can iterate it without
        // holding the lock.
        ArrayList<Sticker> itemList = new ArrayList<Sticker>();
        synchronized (currentStickerSetLock) {
            if (currentStickerSet != null) {
                itemList.addAll(currentStickerSet.getItemList());
            }
        }
        return itemList;
    }

    /**
     * The default controller until setSoundController is called; it ignores sounds and reports
     * success.
     */
    class SilentSoundController implements SoundController {

        @Override
        public boolean loadSound(String soundPath) {
            return true;
        }

        @Override
        public void releaseSound() {
        }
    }

    public interface SoundController {
        boolean loadSound(String soundPath);

        void releaseSound();
    }

}
