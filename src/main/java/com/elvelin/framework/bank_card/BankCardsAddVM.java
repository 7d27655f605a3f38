/*
 * Holds the state of the add-bank-card screen: the province list, cities cached per province code,
 * the chosen location and bank, and a loading flag that gates every request. loadOrEmitProvinces
 * and selectProvince emit cached data as UiEvents when it is present. Otherwise they fetch it from
 * the bank-info endpoint and fill the cache before emitting the same event. addBankAccount submits
 * the form; on success it posts to AppConfig.bankCardEvent and emits the order id with the card
 * number. Only one request runs at a time, and a call made while loading is true returns without
 * doing anything.
 */
package com.elvelin.framework.bank_card;

import android.app.Application;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import config.ApiConstants;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.UiEvent;
import com.elvelin.framework.AppConfig;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.webservices.WebServiceClient;
import com.elvelin.framework.webservices.req.AddBankAccountReq;

import java.util.List;

import org.json.JSONObject;

public class BankCardsAddVM extends BaseViewModel{

  /**
   * Event types passed to emitState: TYPE_PROVINCES carries the province list, and TYPE_CITIES
   * carries the index of the province whose cities are now in citiesByProvinceCode.
   */
  public static int
      TYPE_PROVINCES = 1,
      TYPE_CITIES = 2
  ;

  public MediatorLiveData<Boolean> loading = new MediatorLiveData<Boolean>();
  public List<ProvincesRes.Province> provinces;
  /**
   * Keyed by province PVCSEQ. An entry is added only after a successful city fetch and is never
   * removed, so later selections of that province skip the network.
   */
  public ArrayMap<String/*PVCSEQ*/,List<CitiesRes.City>> citiesByProvinceCode = new ArrayMap<String,List<CitiesRes.City>>();
  public MediatorLiveData<Pair<ProvincesRes.Province,CitiesRes.City>> selectedLocation = new MediatorLiveData<>();
  public MediatorLiveData<BankItemsForChoiceRes.Item> selectedBank = new MediatorLiveData<>();

  public BankCardsAddVM(@NonNull Application application) {
    super(application);
  }

  public void loadOrEmitProvinces(){
    if(provinces != null){
      emitState(new UiEvent(TYPE_PROVINCES, provinces));
    }else{
      fetchProvinces();
    }
  }

  public void selectProvince(int provincePosition){
    // provincePosition indexes provinces, so provinces must already be loaded or this line throws.
    // The emitted event carries the position, not the cities themselves.
    String pvcseq = provinces.get(provincePosition).PVCSEQ;
    if(citiesByProvinceCode.get(pvcseq) != null){
      emitState(new UiEvent(TYPE_CITIES, provincePosition));
    }else{
      fetchCities(provincePosition, pvcseq);
    }
  }

  private void fetchProvinces(){
    // If another request is in flight, the call is dropped with no event, and the caller must try
    // again later.
    if(Boolean.TRUE.equals(loading.getValue())) return;
    try {
      loading.setValue(true);
      AsyncHttpUtils.request("", "GetBankInfoProvinceList", ApiConstants.BANK_INFO_URL,
          new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int httpCode, String json, Throwable error) {
              // loading is cleared before parsing, so a bad or failed response cannot leave it
              // stuck at true, which would block every later request.
              loading.setValue(false);
              try {
                ProvincesRes res = JsonUtils.fromJson(json, ProvincesRes.class);
                // A null parse result ends silently, with no toast and no event.
                if (res == null) return;
                if (res.isSuccess()) {
                  provinces = res.Data;
                  emitState(new UiEvent(TYPE_PROVINCES, provinces));
                } else {
                  // A server-side failure shows the server's Message and leaves provinces null, so
                  // the next loadOrEmitProvinces call fetches again.
                  ToastUtils.show(res.Message);
                }
              }catch (Exception e){
                e.printStackTrace();
              }

            }
          });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void fetchCities(final int index, final String provinceCode){
    if(Boolean.TRUE.equals(loading.getValue())) return;
    try{
      loading.setValue(true);

      JSONObject param = new JSONObject();
      // The city request sends {"PVCSEQ": code} as its body, whereas the province request sends an
      // empty body.
      param.put("PVCSEQ", provinceCode);

      AsyncHttpUtils.request(param.toString(), "GetBankInfoCityList", ApiConstants.BANK_INFO_URL,
          new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int httpCode, String json, Throwable error) {
              loading.setValue(false);
              try {
                CitiesRes res = JsonUtils.fromJson(json, CitiesRes.class);
                if(res == null) return;
                if(res.isSuccess()){
                  // The cache is filled before the event is emitted, so whoever handles
                  // TYPE_CITIES finds the cities already under this province code.
                  citiesByProvinceCode.put(provinceCode, res.Data);
                  emitState(new UiEvent(TYPE_CITIES, index));
                }else{
                  ToastUtils.show(res.Message);
                }
              }catch (Exception e){
                e.printStackTrace();
              }
            }
          });
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * bank, location and both halves of location must be non-null. The request sends the bank name
   * and code, the card number, the province PVCSEQ and the city CTYSEQ.
   */
  public void addBankAccount(BankItemsForChoiceRes.Item bank, final String bankCardNO, Pair<ProvincesRes.Province,CitiesRes.City> location){
    if(Boolean.TRUE.equals(loading.getValue())) return;
    loading.setValue(true);
    WebServiceClient.addBankAccount(new AddBankAccountReq(bank.Name, bank.Code, bankCardNO, location.first.PVCSEQ, location.second.CTYSEQ), true)
        .subscribe(new Observer<AddBankCardRes>() {
          @Override
          public void onChanged(@Nullable AddBankCardRes res) {
            loading.setValue(false);
            // A null or unsuccessful response only clears loading, with no event, so the screen
            // stays as it was.
            if(res == null || !res.isSuccess()) return;
            AppConfig.bankCardEvent.post(0);
            // Emits a Pair of the new OrderId and the submitted card number as a data event.
            emitState(UiEvent.ofData(new Pair<>(res.Data.OrderId, bankCardNO)));
          }
        });
  }
}
