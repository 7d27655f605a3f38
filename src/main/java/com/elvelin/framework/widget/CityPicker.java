/*
 * Three linked wheels for choosing a province, a city and a county, backed by the area.json asset.
 * The constructors parse that asset into a province list and two maps from parent code to child
 * lists. onFinishInflate then inflates the layout, fills each wheel through CitycodeUtil with its
 * first entries, and attaches the listeners. When a wheel stops on a new index, the wheels below
 * it are reloaded and reset to 0, and the chosen codes and names go into two three-slot arrays. A
 * handler message then tells the OnSelectingListener. setSelection positions all three wheels from
 * codes and needs onFinishInflate to have run first, since it uses citycodeUtil and the wheels.
 */
package com.elvelin.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elvelin.framework.util.LogUtil;
import com.elvelin.vip.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CityPicker extends LinearLayout {
    private static final int REFRESH_VIEW = 1;
    private ScrollerNumberPicker cityPicker;
    /**
     * Codes of the current selection as province, city, county; the getter hands out this same
     * array.
     */
    private String[] city_code_strings = new String[3];
    /**
     * Names of the current selection in the same province, city, county order.
     */
    private String[] city_strings = new String[3];
    private Context context;
    private ScrollerNumberPicker counyPicker;
    private CitycodeUtil citycodeUtil;
    /**
     * Every endSelect sends a message with what = 1, the same value as REFRESH_VIEW; it reaches
     * the listener with true, or is dropped when no listener is set.
     */
    @SuppressLint({"HandlerLeak"})
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1 && CityPicker.this.onSelectingListener != null) {
                CityPicker.this.onSelectingListener.selected(true);
            }
        }
    };
    /**
     * City lists keyed by province code, read from the area1 section.
     */
    private HashMap<String, List<Cityinfo>> city_map = new HashMap<>();
    /**
     * County lists keyed by city code, read from the area2 section.
     */
    private HashMap<String, List<Cityinfo>> couny_map = new HashMap<>();
    private OnSelectingListener onSelectingListener;
    private List<Cityinfo> province_list = new ArrayList();
    private ScrollerNumberPicker provincePicker;
    private String tag = getClass().getSimpleName();
    /**
     * -1 never matches a wheel index, so the first selection on each wheel takes the reload path
     * unless an index has already been recorded for that wheel.
     */
    private int temCityIndex = -1;
    /**
     * Last index recorded per wheel; a matching index on endSelect skips the reload of lower
     * wheels.
     */
    private int tempCounyIndex = -1;
    private int tempProvinceIndex = -1;

    public CityPicker(Context context) {
        super(context);
        this.context = context;
        getaddressinfo();
    }

    public CityPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        getaddressinfo();
    }

    private void getaddressinfo() {
        // One parser instance serves all three calls, so its code lists gather codes from every
        // section it reads.
        JSONParser instance = new JSONParser();
        // The whole file is parsed three times, once per section: area0 as code to name, area1 and
        // area2 as parent code to [name, code] pairs.
        String readAssets = FileUtil.readAssets(this.context, "area.json");
        this.province_list = instance.getJSONParserResult(readAssets, "area0");
        this.city_map = instance.getJSONParserResultArray(readAssets, "area1");
        this.couny_map = instance.getJSONParserResultArray(readAssets, "area2");
    }

    public String[] getCity_code_strings() {
        // Returns the live array, so a caller that writes into it changes the picker's stored
        // selection.
        LogUtil.log(this.tag, this.city_code_strings[0] + "-" + this.city_code_strings[1] + "-" + this.city_code_strings[2]);
        return this.city_code_strings;
    }

    public String[] getCity_strings() {
        String str = this.city_strings[1];
        // City entries named 市辖区 or 县 are blanked in the stored array itself, so every later call
        // and log line sees an empty city name.
        if (!TextUtils.isEmpty(str) && (str.equals("市辖区") || str.equals("县"))) {
            this.city_strings[1] = "";
        }
        LogUtil.log(this.tag, this.city_strings[0] + "-" + this.city_strings[1] + "-" + this.city_strings[2]);
        return this.city_strings;
    }

    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout must be inflated before the findViewById calls, or the three wheels would be
        // null.
        LayoutInflater.from(getContext()).inflate(R.layout.citypicker, this);
        this.citycodeUtil = CitycodeUtil.getSingleton();
        this.provincePicker = findViewById(R.id.province);
        this.cityPicker = findViewById(R.id.city);
        this.counyPicker = findViewById(R.id.couny);
        // Initial state: first province, that province's first city, and that city's first county,
        // all shown at index 0.
        this.provincePicker.setData(this.citycodeUtil.getProvince(this.province_list));
        this.provincePicker.setDefault(0);
        this.cityPicker.setData(this.citycodeUtil.getCity(this.city_map, this.citycodeUtil.getProvince_list_code().get(0)));
        this.cityPicker.setDefault(0);
        this.counyPicker.setData(this.citycodeUtil.getCouny(this.couny_map, this.citycodeUtil.getCity_list_code().get(0)));
        this.counyPicker.setDefault(0);
        // Each code list is read after the getProvince, getCity or getCouny call for the same
        // level, and index 0 is taken as the code of the item shown at index 0.
        this.city_code_strings[0] = this.citycodeUtil.getProvince_list_code().get(0);
        this.city_code_strings[1] = this.citycodeUtil.getCity_list_code().get(0);
        this.city_code_strings[2] = this.citycodeUtil.getCouny_list_code().get(0);
        this.city_strings[0] = this.citycodeUtil.getProvince(this.province_list).get(0);
        this.city_strings[1] = this.citycodeUtil.getCity(this.city_map, this.citycodeUtil.getProvince_list_code().get(0)).get(0);
        this.city_strings[2] = this.citycodeUtil.getCouny(this.couny_map, this.citycodeUtil.getCity_list_code().get(0)).get(0);
        this.provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            public void endSelect(int i, String str) {
                // An empty item text is ignored entirely: no state change and no listener
                // notification.
                if (!str.equals("")) {
                    // Example: moving from province 2 to province 5 reloads the city wheel with
                    // province 5's cities, loads the first city's counties, sets both lower wheels
                    // and their saved indexes to 0, and rewrites all three codes and names.
                    if (CityPicker.this.tempProvinceIndex != i) {
                        CityPicker.this.cityPicker.setData(CityPicker.this.citycodeUtil.getCity(CityPicker.this.city_map, CityPicker.this.citycodeUtil.getProvince_list_code().get(i)));
                        CityPicker.this.cityPicker.setDefault(0);
                        CityPicker.this.counyPicker.setData(CityPicker.this.citycodeUtil.getCouny(CityPicker.this.couny_map, CityPicker.this.citycodeUtil.getCity_list_code().get(0)));
                        CityPicker.this.counyPicker.setDefault(0);
                        CityPicker.this.temCityIndex = 0;
                        CityPicker.this.tempCounyIndex = 0;
                        CityPicker.this.city_code_strings[0] = CityPicker.this.citycodeUtil.getProvince_list_code().get(i);
                        CityPicker.this.city_code_strings[1] = CityPicker.this.citycodeUtil.getCity_list_code().get(0);
                        CityPicker.this.city_code_strings[2] = CityPicker.this.citycodeUtil.getCouny_list_code().get(0);
                        CityPicker.this.city_strings[0] = CityPicker.this.citycodeUtil.getProvince(CityPicker.this.province_list).get(i);
                        CityPicker.this.city_strings[1] = CityPicker.this.citycodeUtil.getCity(CityPicker.this.city_map, CityPicker.this.citycodeUtil.getProvince_list_code().get(i)).get(0);
                        CityPicker.this.city_strings[2] = CityPicker.this.citycodeUtil.getCouny(CityPicker.this.couny_map, CityPicker.this.citycodeUtil.getCity_list_code().get(0)).get(0);
                        int listSize = CityPicker.this.provincePicker.getListSize();
                        // An index beyond the list size moves the wheel back to its last item.
                        if (i > listSize) {
                            CityPicker.this.provincePicker.setDefault(listSize - 1);
                        }
                    }
                    // Saved and reported even when the index did not change, so the listener fires
                    // on every non-empty stop.
                    CityPicker.this.tempProvinceIndex = i;
                    Message message = new Message();
                    message.what = 1;
                    CityPicker.this.handler.sendMessage(message);
                }
            }

            public void selecting(int i, String str) {
            }
        });
        this.cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            public void endSelect(int i, String str) {
                if (!str.equals("")) {
                    // A new city reloads only the county wheel; the province code and name stay as
                    // they are, and the city name comes from the wheel text str.
                    if (CityPicker.this.temCityIndex != i) {
                        CityPicker.this.counyPicker.setData(CityPicker.this.citycodeUtil.getCouny(CityPicker.this.couny_map, CityPicker.this.citycodeUtil.getCity_list_code().get(i)));
                        CityPicker.this.counyPicker.setDefault(0);
                        CityPicker.this.tempCounyIndex = 0;
                        CityPicker.this.city_code_strings[1] = CityPicker.this.citycodeUtil.getCity_list_code().get(i);
                        CityPicker.this.city_code_strings[2] = CityPicker.this.citycodeUtil.getCouny_list_code().get(0);
                        CityPicker.this.city_strings[1] = str;
                        CityPicker.this.city_strings[2] = CityPicker.this.citycodeUtil.getCouny(CityPicker.this.couny_map, CityPicker.this.citycodeUtil.getCity_list_code().get(i)).get(0);
                        int listSize = CityPicker.this.cityPicker.getListSize();
                        if (i > listSize) {
                            CityPicker.this.cityPicker.setDefault(listSize - 1);
                        }
                    }
                    CityPicker.this.temCityIndex = i;
                    Message message = new Message();
                    message.what = 1;
                    CityPicker.this.handler.sendMessage(message);
                }
            }

            public void selecting(int i, String str) {
            }
        });
        this.counyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            public void endSelect(int i, String str) {
                if (!str.equals("")) {
                    // A county stop only replaces the last code and name; no other wheel changes.
                    if (CityPicker.this.tempCounyIndex != i) {
                        CityPicker.this.city_code_strings[2] = CityPicker.this.citycodeUtil.getCouny_list_code().get(i);
                        CityPicker.this.city_strings[2] = str;
                        int listSize = CityPicker.this.counyPicker.getListSize();
                        if (i > listSize) {
                            CityPicker.this.counyPicker.setDefault(listSize - 1);
                        }
                    }
                    CityPicker.this.tempCounyIndex = i;
                    Message message = new Message();
                    message.what = 1;
                    CityPicker.this.handler.sendMessage(message);
                }
            }

            public void selecting(int i, String str) {
            }
        });
    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

    /**
     * Does nothing unless all three codes are non-empty; the codes are stored as given even if
     * none match a list entry.
     */
    public void setSelection(String str, String str2, String str3) {
        LogUtil.log(this.tag, "setSelection()>>" + str + "-" + str2 + "-" + str3);
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3)) {
            this.city_code_strings[0] = str;
            this.city_code_strings[1] = str2;
            this.city_code_strings[2] = str3;
            ArrayList<String> province_list_code = this.citycodeUtil.getProvince_list_code();
            int i = 0;
            // Linear search with no break: an unknown code leaves index 0, and if a code appears
            // twice the last match wins.
            for (int i2 = 0; i2 < province_list_code.size(); i2++) {
                if (str.equals(province_list_code.get(i2))) {
                    i = i2;
                }
            }
            this.provincePicker.setDefault(i);
            // Saving the index here stops the next endSelect at the same position from reloading
            // the lower wheels and undoing this selection.
            this.tempProvinceIndex = i;
            this.city_strings[0] = this.citycodeUtil.getProvince(this.province_list).get(i);
            // The city wheel is loaded directly from the given province code, not from the wheel
            // index.
            this.cityPicker.setData(this.citycodeUtil.getCity(this.city_map, str));
            ArrayList<String> city_list_code = this.citycodeUtil.getCity_list_code();
            int i3 = 0;
            // Same search as for the province, over the city code list.
            for (int i4 = 0; i4 < city_list_code.size(); i4++) {
                if (str2.equals(city_list_code.get(i4))) {
                    i3 = i4;
                }
            }
            this.cityPicker.setDefault(i3);
            this.temCityIndex = i3;
            this.city_strings[1] = this.citycodeUtil.getCity(this.city_map, str).get(i3);
            this.counyPicker.setData(this.citycodeUtil.getCouny(this.couny_map, str2));
            ArrayList<String> couny_list_code = this.citycodeUtil.getCouny_list_code();
            int i5 = 0;
            // Same search again over the county codes; example: codes [a, b, c] and str3 b give
            // index 1.
            for (int i6 = 0; i6 < couny_list_code.size(); i6++) {
                if (str3.equals(couny_list_code.get(i6))) {
                    i5 = i6;
                }
            }
            this.counyPicker.setDefault(i5);
            this.tempCounyIndex = i5;
            this.city_strings[2] = this.citycodeUtil.getCouny(this.couny_map, str2).get(i5);
            LogUtil.log(this.tag, "setSelection()>>" + this.city_strings[0] + "-" + this.city_strings[1] + "-" + this.city_strings[2]);
        }
    }

    /**
     * Receives a call after each non-empty wheel stop; the shown code always passes true.
     */
    public interface OnSelectingListener {
        void selected(boolean z);
    }

    /**
     * Turns area.json sections into Cityinfo lists; its two public lists only grow, across every
     * call on the same instance.
     */
    public static class JSONParser {
        public ArrayList<String> city_list_code = new ArrayList<>();
        public ArrayList<String> province_list_code = new ArrayList<>();

        // Reads an object of code -> name pairs
        public List<Cityinfo> getJSONParserResult(String str, String str2) {
            // Gson keeps object members in file order, so the returned list and province_list_code
            // follow the order of the JSON.
            ArrayList arrayList = new ArrayList();
            Iterator<Map.Entry<String, JsonElement>> iterator = JsonParser.parseString(str).getAsJsonObject().getAsJsonObject(str2).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, JsonElement> next = iterator.next();
                Cityinfo cityinfo2 = new Cityinfo();
                cityinfo2.setCity_name(next.getValue().getAsString());
                cityinfo2.setId(next.getKey());
                this.province_list_code.add(next.getKey());
                arrayList.add(cityinfo2);
            }
            return arrayList;
        }

        // Reads an object of parent code -> array of [name, code] pairs
        public HashMap<String, List<Cityinfo>> getJSONParserResultArray(String str, String str2) {
            // Example: {"p1": [["X", "c1"], ["Y", "c2"]]} maps p1 to two Cityinfo, X with id c1
            // and Y with id c2, and appends c1 and c2 to city_list_code.
            HashMap<String, List<Cityinfo>> hashMap = new HashMap<>();
            Iterator<Map.Entry<String, JsonElement>> iterator = JsonParser.parseString(str).getAsJsonObject().getAsJsonObject(str2).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, JsonElement> next = iterator.next();
                ArrayList arrayList = new ArrayList();
                JsonArray array = next.getValue().getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    Cityinfo cityinfo = new Cityinfo();
                    // Index 0 of each pair is the name and index 1 the code; a pair with fewer
                    // than two items makes get throw.
                    cityinfo.setCity_name(array.get(i).getAsJsonArray().get(0).getAsString());
                    cityinfo.setId(array.get(i).getAsJsonArray().get(1).getAsString());
                    this.city_list_code.add(array.get(i).getAsJsonArray().get(1).getAsString());
                    arrayList.add(cityinfo);
                }
                // Each list keeps the array order, so wheel positions follow the JSON order of
                // each parent's children.
                hashMap.put(next.getKey(), arrayList);
            }
            return hashMap;
        }
    }
}
