/*
 * Collects the consignee's name, phone, ID number, two ID card photos and a delivery place, then
 * saves them as one JSON string in preferences and opens the next step. The place comes from three
 * chained spinners fed by assets/area.json: a province picks its cities, a city picks its
 * districts. Each photo is taken with the camera or picked from the album, shown, saved under a
 * fixed name in the cache and kept as Base64. isType records which photo slot a pick is for and
 * must be set before the camera or album opens. A broadcast closes this step along with the rest
 * of the registration flow.
 */
package com.elvelin.framework.userinfo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.SystemUtil;
import utils.ListUtils;
import com.elvelin.framework.welcome.CreatePhotoPopupWindow;
import com.elvelin.framework.widget.FileUtil;
import com.elvelin.vip.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Third step: the consignee (收货人) with both ID card photos and the delivery place, picked from the
 * app's area list. It stores them as JSON under "shrInfo", which the last step submits, and opens
 * that step.
 */
public class Companshrxx3Activity extends SuperActivity implements View.OnClickListener {
	/**
	 * Request codes that tell camera results from album results in onActivityResult.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
	/**
	 * Path of the file the camera writes to; set in takePicture and read once the camera returns.
	 */
	private static String picFileFullName = "";
	/** In the app's own cache, set in onCreate: the ID photos stay out of other apps' reach. */
	private String ALBUM_PATH;
	/**
	 * Fixed names of the saved photos, so onCreate can reload them after recreation and the JSON
	 * can name them.
	 */
	private static final String sSfzImgName = "sSfzImg.jpg";
	private static final String sSfzfImgName = "sSfzfImg.jpg";
	private EditText name_edit, phone_edit, card_edit, address_edit;
	private ImageView sfzzmImg, sfzfmImg;
	/**
	 * Chained spinners: province, then city, then district.
	 */
	private Spinner provinceSpinner, citySpinner, areaSpinner;
	private ProvinceAdapter provinceAdapter;
	private CityAdapter cityAdapter;
	private AreaAdapter areaAdapter;
	/** The area list (assets/area.json) and the codes of the rows the spinners show. */
	private JSONObject areas;
	/**
	 * Parallel to the adapters' rows: index i in a spinner maps to the code at index i, used to
	 * look up the next level.
	 */
	private final List<String> provinceCodes = new ArrayList<>(), cityCodes = new ArrayList<>();
	/**
	 * Base64 of the two photos; empty means that photo is still missing and blocks the next step.
	 */
	private String sSFZZMImg = "", sSFZFMImg = "";
	/**
	 * Photo slot being filled: 1 for sfzzmImg and sSfzImgName, 2 for sfzfmImg and sSfzfImgName.
	 */
	private int isType;
	private CreatePhotoPopupWindow photoPopupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything reads or writes photos, since every photo path is built from it.
		ALBUM_PATH = getCacheDir() + "/download_photo/";
		setContentView(R.layout.company_activity_3);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.actionbar_view, null), params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.shr_title);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.option_text)).setText(R.string.resgin_next);
		findViewById(R.id.option_text).setOnClickListener(this);
		// Registered here and unregistered in onDestroy, so it lives exactly as long as the
		// activity.
		registerReceiver(receiver, new IntentFilter("com.elvelin.vip.ACTION_RESGIN_CLOSE"));

		name_edit = (EditText) findViewById(R.id.name_edit);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		card_edit = (EditText) findViewById(R.id.card_edit);
		address_edit = (EditText) findViewById(R.id.address_edit);
		sfzzmImg = (ImageView) findViewById(R.id.sfzzmImg);
		sfzfmImg = (ImageView) findViewById(R.id.sfzfmImg);
		findViewById(R.id.linear_sfzzm).setOnClickListener(this);
		findViewById(R.id.linear_sfzfm).setOnClickListener(this);
		// Runs before the state restore so the spinners are in place when the screen comes back.
		initPlaces();
		if (savedInstanceState != null) {
			// Recreated while the camera or album was open: the photos taken and the side asked for stay.
			picFileFullName = savedInstanceState.getString("picFileFullName");
			// getImg picks its slot from isType, so it is set to 1, then 2, before each reload,
			// and the saved slot is put back last.
			isType = 1;
			if (savedInstanceState.getBoolean("sfzzm")) getImg(Uri.fromFile(new File(ALBUM_PATH + sSfzImgName)));
			isType = 2;
			if (savedInstanceState.getBoolean("sfzfm")) getImg(Uri.fromFile(new File(ALBUM_PATH + sSfzfImgName)));
			isType = savedInstanceState.getInt("isType");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only flags for the photos are saved, not the Base64; onCreate rebuilds them from the
		// cached files.
		outState.putInt("isType", isType);
		outState.putString("picFileFullName", picFileFullName);
		outState.putBoolean("sfzzm", !TextUtils.isEmpty(sSFZZMImg));
		outState.putBoolean("sfzfm", !TextUtils.isEmpty(sSFZFMImg));
	}

	/** Fills the province spinner; picking a province fills its cities, picking a city its districts. */
	private void initPlaces() {
		provinceSpinner = (Spinner) findViewById(R.id.province);
		citySpinner = (Spinner) findViewById(R.id.city);
		areaSpinner = (Spinner) findViewById(R.id.area);
		provinceAdapter = new ProvinceAdapter(this);
		cityAdapter = new CityAdapter(this);
		areaAdapter = new AreaAdapter(this);
		provinceSpinner.setAdapter(provinceAdapter);
		citySpinner.setAdapter(cityAdapter);
		areaSpinner.setAdapter(areaAdapter);
		try {
			// area0 maps each province code to its name; key order sets both the spinner rows and
			// provinceCodes.
			areas = new JSONObject(FileUtil.readAssets(this, "area.json"));
			JSONObject provinces = areas.getJSONObject("area0");
			for (Iterator<String> it = provinces.keys(); it.hasNext(); ) {
				String code = it.next();
				ProvinceResponse.ProvinceEntity province = new ProvinceResponse.ProvinceEntity();
				province.ProvinceName = provinces.getString(code);
				provinceAdapter.getList().add(province);
				provinceCodes.add(code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		provinceAdapter.notifyDataSetChanged();
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				cityAdapter.getList().clear();
				cityCodes.clear();
				// area1 holds, per province code, an array of [name, code] pairs; a province
				// without an entry gives no cities.
				JSONArray cities = areas.optJSONObject("area1").optJSONArray(provinceCodes.get(position));
				for (int i = 0; cities != null && i < cities.length(); i++) {
					CityResponse.CityEntity city = new CityResponse.CityEntity();
					city.CityName = cities.optJSONArray(i).optString(0);
					cityAdapter.getList().add(city);
					cityCodes.add(cities.optJSONArray(i).optString(1));
				}
				cityAdapter.notifyDataSetChanged();
				// onCity is also called directly so the districts follow the new province even
				// when the city position stays at 0.
				citySpinner.setSelection(0);
				onCity(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				onCity(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void onCity(int position) {
		areaAdapter.getList().clear();
		// With no cities, cityCodes is empty and the index check gives null, so the district list
		// is only cleared.
		JSONArray districts = position < cityCodes.size() ? areas.optJSONObject("area2").optJSONArray(cityCodes.get(position)) : null;
		for (int i = 0; districts != null && i < districts.length(); i++) {
			AreaResponse.AreaEntity area = new AreaResponse.AreaEntity();
			// Only the first element of each district pair, its name, is used.
			area.AreaName = districts.optJSONArray(i).optString(0);
			areaAdapter.getList().add(area);
		}
		areaAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.option_text:
				// Checked in order, with one hint for the first missing field: name, phone, ID
				// number, first photo, second photo, then city and address together.
				if (name_edit.getText().toString().equals("")) {
					showToast(R.string.shr_name_hint);
				} else if (phone_edit.getText().toString().equals("")) {
					showToast(R.string.shr_phone_hint);
				} else if (card_edit.getText().toString().equals("")) {
					showToast(R.string.shr_card_hint);
				} else if (TextUtils.isEmpty(sSFZZMImg)) {
					showToast(R.string.select_sfzzmz);
				} else if (TextUtils.isEmpty(sSFZFMImg)) {
					showToast(R.string.select_sfzfmz);
				} else if (citySpinner.getSelectedItem() == null || address_edit.getText().toString().equals("")) {
					showToast(R.string.shr_address_hint);
				} else {
					JSONObject shr = new JSONObject();
					try {
						shr.put("sname", name_edit.getText().toString());
						shr.put("sphone", phone_edit.getText().toString());
						shr.put("scard", card_edit.getText().toString());
						shr.put("spsfzzmz", sSFZZMImg);
						shr.put("spsfzzmzName", sSfzImgName);
						shr.put("spsfzfmz", sSFZFMImg);
						shr.put("spsfzfmzName", sSfzfImgName);
						shr.put("sprovince", ((ProvinceResponse.ProvinceEntity) provinceSpinner.getSelectedItem()).ProvinceName);
						shr.put("scity", ((CityResponse.CityEntity) citySpinner.getSelectedItem()).CityName);
						Object area = areaSpinner.getSelectedItem();
						// The district name is put directly in front of the typed address; with no
						// district only the typed text is stored.
						shr.put("ardeess", (area == null ? "" : ((AreaResponse.AreaEntity) area).AreaName) + address_edit.getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Compantshsq4Activity reads these keys from "shrInfo".
					AppPreferences.getInstance().putString("shrInfo", shr.toString());
					startActivity(new Intent(this, Compantshsq4Activity.class)
							.putExtra("UserType", getIntent().getIntExtra("UserType", 0)));
				}
				break;
			case R.id.linear_sfzzm:
			case R.id.linear_sfzfm:
				// Remembers the slot before the popup opens, since the result arrives later in
				// onActivityResult.
				isType = view.getId() == R.id.linear_sfzzm ? 1 : 2;
				photoPopupWindow = new CreatePhotoPopupWindow(this, itemsOnClick);
				photoPopupWindow.showAtLocation(this.<View>findViewById(R.id.parent3), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// The camera writes to picFileFullName; once read and saved under the fixed name,
				// the temporary file is deleted.
				if (!TextUtils.isEmpty(picFileFullName)) {
					getImg(Uri.fromFile(new File(picFileFullName)));
					new File(picFileFullName).delete();
				}
			} else if (resultCode != Activity.RESULT_CANCELED) {
				showToast("拍照失败");
			}
		} else if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// Only an album pick that returns a uri is used; otherwise a toast reports the
			// failure.
			if (data.getData() != null) {
				getImg(data.getData());
			} else {
				showToast("从相册获取图片失败");
			}
		}
	}

	/**
	 * Decodes the image, shows it in the slot's view, saves it under the slot's fixed name and
	 * encodes the saved file; an IOException empties that slot so validation asks for the photo
	 * again.
	 */
	private void getImg(Uri uri) {
		try {
			Bitmap bitmap = SystemUtil.getBitmapFromUri(this, uri);
			String name = isType == 1 ? sSfzImgName : sSfzfImgName;
			(isType == 1 ? sfzzmImg : sfzfmImg).setImageBitmap(bitmap);
			SystemUtil.saveBitmap(bitmap, name, ALBUM_PATH);
			if (isType == 1) {
				sSFZZMImg = SystemUtil.fileToBase64(ALBUM_PATH + name);
			} else {
				sSFZFMImg = SystemUtil.fileToBase64(ALBUM_PATH + name);
			}
		} catch (IOException e) {
			if (isType == 1) sSFZZMImg = ""; else sSFZFMImg = "";
			e.printStackTrace();
		}
	}

	public void takePicture() {
		// Without mounted external storage the camera is not started and a toast is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File pictures = new File(ALBUM_PATH);
			if (!pictures.exists()) {
				pictures.mkdirs();
			}
			// A timestamp name keeps each shot in its own file until onActivityResult deletes it.
			File file = new File(pictures, System.currentTimeMillis() + ".jpg");
			picFileFullName = file.getAbsolutePath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, ListUtils.getFileUri(this, file));
			startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		} else {
			showToast("请确认已经插入SD卡");
		}
	}

	public void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * Closes the popup first; the camera row and the album row start their picks, and any other
	 * view only closes it.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			photoPopupWindow.dismiss();
			if (v.getId() == R.id.relativeLayout) {
				takePicture();
			} else if (v.getId() == R.id.RelativeLayout2) {
				openAlbum();
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes this step when the registration flow broadcasts its close action.
			if (intent != null && "com.elvelin.vip.ACTION_RESGIN_CLOSE".equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
