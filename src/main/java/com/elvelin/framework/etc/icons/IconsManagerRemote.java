/*
 * Loads icon bitmaps by name and exposes them as LiveData. Each request decodes in a Runnable
 * given to BackgroundExecutor.runInBackground. The decode first reads a file under the app's
 * files/icons directory and otherwise a drawable resource of the same name. The result is handed
 * to BackgroundExecutor.runOnMain for delivery. LiveData objects are cached per name, so repeated
 * getIco calls for one name share a LiveData, and each call starts a new decode that overwrites
 * its value. The two-name variant joins an icon and its gray twin into a selected/default
 * StateListDrawable. Loading reads context, which only the one-argument constructor sets.
 */
package com.elvelin.framework.etc.icons;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.elvelin.framework.common.OnLoaded;
import com.elvelin.framework.etc.executor.BackgroundExecutor;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.LD;

import java.io.File;
import java.io.Serializable;

public class IconsManagerRemote implements IIconsManager {

    /**
     * Keyed by icon name. Removing an entry makes the next getIco create a new LiveData, while
     * existing observers keep the old one.
     */
    private ArrayMap<String, MutableLiveData<Bitmap>> iconCache = new ArrayMap<>();
    private Context context;

    public IconsManagerRemote() {
    }

    public IconsManagerRemote(Context context) {
        // The application context is kept so the manager holds no reference to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
    }

    private <T> void deliverOnMain(final OnLoaded<T> listener, final T data) {
        BackgroundExecutor.runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onData(data);
            }
        });
    }

    private File getIconsDir() {
        return new File(context.getFilesDir(), "icons");
    }

    @Override
    public LiveData<Bitmap> getIco(String icoName) {
        MutableLiveData<Bitmap> liveData = iconCache.get(icoName);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            iconCache.put(icoName, liveData);
        }
        // A final copy is needed for the anonymous callback to capture it.
        final MutableLiveData<Bitmap> finalLiveData = liveData;
        loadIcon(icoName, new OnLoaded<Bitmap>() {
            @Override
            public void onData(Bitmap d) {
                setBitmap(d);
            }

            public void setBitmap(@Nullable Bitmap value) {
                // This runs inside the Runnable given to runOnMain by deliverOnMain.
                finalLiveData.setValue(value);
            }
        });
        return liveData;
    }

    @Override
    public void removeIco(String icoName) {
        iconCache.remove(icoName);
    }

    @Override
    public LiveData<Drawable> getIco(String icoName, String grayIcoName) {
        // A new MediatorLiveData is built on each call; only the single-name LiveData objects are
        // cached.
        final MediatorLiveData<Drawable> result = new MediatorLiveData<>();
        // Each inner getIco call starts its own background load, so this method triggers two
        // decodes.
        LD.of(result).combine(getIco(icoName), getIco(grayIcoName), new LD.OnChanged2<Bitmap, Bitmap>() {
            @Override
            public void onChanged(@Nullable Bitmap bitmap, @Nullable Bitmap grayBitmap) {
                buildDrawable(bitmap, grayBitmap);
            }

            public void buildDrawable(@Nullable Bitmap bitmap, @Nullable Bitmap grayBitmap) {
                StateListDrawable stateListDrawable = new StateListDrawable();
                // The selected state is added first because a StateListDrawable uses the first
                // matching entry, and the empty state set added next matches every state.
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(context.getResources(), bitmap));
                // With no gray bitmap, the colored bitmap also serves the default state.
                stateListDrawable.addState(new int[]{}, new BitmapDrawable(context.getResources(), grayBitmap != null ? grayBitmap : bitmap));
                result.setValue(stateListDrawable);
            }
        });
        return result;
    }


    private void loadIcon(final String name, final OnLoaded<Bitmap> listener) {
        BackgroundExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // name is used directly as a file name inside files/icons, with no extension
                    // added.
                    File f = new File(getIconsDir(), name);
                    if (f.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                        deliverOnMain(listener, bitmap);
                    } else {
                        Resources resources = context.getResources();
                        // getIdentifier returns 0 when no drawable has this name.
                        int resId = resources.getIdentifier(name, "drawable", context.getPackageName());
                        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
                        deliverOnMain(listener, bitmap);
                    }
                } catch (Exception e) {
                    // On any exception the listener still gets null, so the LiveData is set to
                    // null rather than left with no value.
                    deliverOnMain(listener, null);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getGrayImgName(String icoName) {
        // For example, "home" maps to "home_gray".
        return icoName + "_gray";
    }


    /**
     * Response type whose Data holds a url and a version.
     */
    public static class IcosRes extends BaseResponse {

        public Data Data;

        public static class Data implements Serializable {

            String url;
            int version;

        }
    }

}
