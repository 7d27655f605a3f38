/*
 * Maps icon names to bundled drawable resources, decodes them into bitmaps and returns them
 * wrapped in LiveData. Decoded bitmaps are cached per name and selection flag, so repeated
 * getIco(name, isSelected) calls share one LiveData, and removeIco drops both entries for a name.
 * The two-name getIco builds a new StateListDrawable from two cached lookups on every call and
 * does not cache it. One shared instance is created lazily from the first Context passed in.
 */
package com.elvelin.framework.etc.icons;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.util.StringUtil;
import com.elvelin.vip.R;

public class IconsManagerImpl implements IIconsManager {
    /**
     * Created on the first getInstance call; later calls return it and ignore their Context.
     */
    public static IconsManagerImpl instance;
    /**
     * Taken from the first Context and used both to decode bitmaps and to wrap them in
     * BitmapDrawable.
     */
    public Resources resources;
    /**
     * Keys are the icon name with the boolean appended, e.g. "cart" and true give "carttrue";
     * values are the MutableLiveData holding the decoded Bitmap.
     */
    public ArrayMap iconCache = new ArrayMap();
    public IconsManagerImpl(Context context) {
        resources = context.getResources();
    }

    public static IconsManagerImpl getInstance(Context context) {
        if (instance == null) {
            instance = new IconsManagerImpl(context);
        }
        return instance;
    }

    /**
     * Returns 0 for any name not listed. Only "documentSigning" depends on isSelected; each other
     * name maps to one fixed drawable, and the "_gray" names pair with getGrayImgName.
     */
    public final int getDrawableRes(String name, boolean isSelected) {

        switch (name) {
            case "assets":
                return R.drawable.personal_wodezichan;
            case "cloudSignature":
                return R.drawable.personal_yunqianzhang;
            case "cloudSignature(legalPerson)":
                return R.drawable.personal_yunqianzhang_faren;
            case "modifyLegalRepresentative":
                return R.drawable.personal_xiugaifaren;
            case "documentSigning":
                return isSelected?
                                R.drawable.tab_fenlei_pressed:
                                R.drawable.personal_wendangqianshu;
            case "documentSigning_gray":
                return R.drawable.tab_fenlei_normal;
            case "salesQuery":
                return R.drawable.personal_xiaoliangchaxun;
            case "pre-distribution":
                return R.drawable.personal_yufenhuo;
            case "creditInformation":
                return R.drawable.personal_xinyongziliao;
            case "myOrders":
                return R.drawable.tab_shouye_pressed;
            case "myOrders_gray":
                return R.drawable.tab_shouye_normal;
            case "shippingAddress":
                return R.drawable.personal_shouhuodizhi;
            case "onlineContact":
                return R.drawable.personal_zaixianlianxiren;
            case "bankCardManagement":
                return R.drawable.personal_yinhangkaguanli;
            case "invoiceManagement":
                return R.drawable.personal_fapiaoguanli;
            case "onlineRecharge":
                return R.drawable.personal_zaixianchongzhi;
            case "setting":
                return R.drawable.personal_shezhi;
            case "home":
                return R.drawable.tab_shouye_pressed;
            case "home_gray":
                return R.drawable.tab_shouye_normal;
            case "classify":
                return R.drawable.tab_fenlei_pressed;
            case "classify_gray":
                return R.drawable.tab_fenlei_normal;
            case "cart":
                return R.drawable.tab_cart_pressed;
            case "cart_gray":
                return R.drawable.tab_cart_normal;
            case "my":
                return R.drawable.tab_cart_presonal_pressed;
            case "my_gray":
                return R.drawable.tab_cart_presonal_normal;
        }
        return 0;
    }

    @Override
    public String getGrayImgName(String name) {

        // For "home" this gives "home_gray", which getDrawableRes maps to the normal tab drawable.
        return name+"_gray";
    }

    @Override
    public LiveData getIco(String name1, String name2) {
        MutableLiveData liveData = new MediatorLiveData();
        Bitmap map1 = (Bitmap) getIco(name1,true).getValue();
        // Both lookups pass true, so they reuse the same cache entries as getIco(name, true).
        Bitmap map2 = (Bitmap) getIco(name2,true).getValue();
        StateListDrawable shape = new StateListDrawable();
        // The activated state shows the first bitmap. The empty state set below matches every
        // state, so it has to be added last, because StateListDrawable uses the first state that
        // matches.
        shape.addState(new int[]{android.R.attr.state_activated}, new BitmapDrawable(resources,map1));
        // Falls back to the first bitmap when the second lookup yields no bitmap, for example when
        // the second name is empty.
        shape.addState(new int[]{}, new BitmapDrawable(resources,map2!=null?map2:map1));
        liveData.setValue(shape);
        return liveData;
    }

    @Override
    public void removeIco(String name) {
        // Clears both keys built in getIco. A later getIco decodes the bitmap again into a new
        // LiveData, while observers of the old LiveData keep its old value.
        iconCache.remove(name+true);
        iconCache.remove(name+false);
    }

    @Override
    public LiveData getIco(String name, boolean isSelected) {
        // Empty names skip the cache and get a new LiveData holding null.
        if(StringUtil.isEmpty(name)) {
            MutableLiveData liveData = new MutableLiveData();
            liveData.setValue(null);
            return liveData;
        }
        String key = name+isSelected;
        MutableLiveData liveData= (MutableLiveData) iconCache.get(key);
        if(liveData==null) {
            liveData= new MutableLiveData();
            // The LiveData goes into the cache before decoding. As with any LiveData.setValue
            // call, this must run on the main thread.
            iconCache.put(key,liveData);
            liveData.setValue(BitmapFactory.decodeResource(resources,getDrawableRes(name,isSelected)));
        }
        return liveData;
    }

}
