/*
 * Collects a cloud-sign application: the form is pre-filled from the server, the user picks a bank
 * from a list, a bank location from a dialog and takes two ID card photos, then agrees to the
 * protocol and submits. On submit, the form is checked before anything is sent. In free-sign mode
 * (NOT_NEED_COMPELETE_INFO) one call submits the data and the success screen opens. Otherwise the
 * calls chain: client info, then card images, then face capture through the agent, then the face
 * upload, then ActiveCloudSignInfoActivity. The card images live in imageItems, indexed by request
 * code, and the bank location lives in the province and city tags of bank_loc.
 */
package com.elvelin.framework.cloud_sign;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvelin.framework.base.ActivityPresenter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.Bean.CloudSignApplyInfoRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignBankRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignFaceResData;
import com.elvelin.framework.cloud_sign.Bean.IdCard;
import com.elvelin.framework.cloud_sign.Bean.UploadImageBean;
import com.elvelin.framework.cloud_sign.Bean.UserApplicationInfo;
import com.elvelin.framework.cloud_sign.agent.CloudSignResult;
import com.elvelin.framework.cloud_sign.agent.ICloudSignAgent;
import com.elvelin.framework.cloud_sign.camera.IDCardCaptureActivity;
import com.elvelin.framework.ui22.pcas.LocDataSource;
import com.elvelin.framework.ui22.pcas.SelectPCASDialog;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

import cloudsign.CloudSignAgentProvider;
import cloudsign.CloudSignAgentResult;
import imagecompress.ImageCompressor;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class ApplyCloudSignActivity extends SuperActivity implements  SelectPCASDialog.OnSelectedPCAListener{
    /**
     * Intent extra keys, read in onCreate before any view is set up.
     */
    public static final String IS_INDIVIDUAL = "IS_INDIVIDUAL";
    public static final String NOT_NEED_COMPELETE_INFO = "NOT_NEED_COMPELETE_INFO";
    EditText name, id, phone,bank_card;
    TextView action,enterprise_name,org_code,bank,bank_loc,protocal,enterprise_name_title,name_title;
    SimpleDraweeView image,image2;
    ImageView agreeIndicator;
    View bank_account_type_tab, bank_loc_tab, more_info,bank_tab;
    RadioGroup bank_account_type;
    List<CloudSignBankRes.Bank> banksList;
    /**
     * Codes 0 and 1 are also the indexes into imageItems, because onGotImage writes
     * imageItems[requestCode] for any result that is not REQUEST_CODE_BANK.
     */
    private static final int REQUEST_CODE_CARD_POS = 0;
    private static final int REQUEST_CODE_CARD_NEG = 1;
    private static final int REQUEST_CODE_FACE = 2;
    private static final int REQUEST_CODE_BANK = 11;

    /**
     * Slots 0 and 1 hold the two card images that isCardImageComplete and uploadUserCardImage
     * read; the array is saved and restored with the instance state.
     */
    UploadImageBean[] imageItems = new UploadImageBean[]{
            null, null, null
    };

    private boolean isIndividual;
    private boolean notNeedCompeleteInfo;


    /**
     * Opens the success screen with the success message and closes this one, so Back does not
     * return to the submitted form.
     */
    private void applySuccess() {
        startActivity(new Intent(getApplicationContext(),CloudSignApplySuccessActivity.class).putExtra("data",getString(R.string.cloud_sign_apply_success)));
        finish();
    }

  /**
   * A card the server already has gets a placeholder bean with no local path, so
   * isCardImageComplete passes without a retake; the remote URL is shown as is (isFile false).
   * Slot 0 is filled from BackUrl and shown in image, and slot 1 from FrontUrl in image2.
   */
  private void fillUserImage(IdCard idCard){
      imageItems[0] = idCard.BackUrl != null && idCard.BackUrl.length() > 0 ? new UploadImageBean(1, 1) : null;
      updateCardView(idCard.BackUrl, false, image);

      imageItems[1] = idCard.FrontUrl != null && idCard.FrontUrl.length() > 0 ?  new UploadImageBean(1, 2) : null;
      updateCardView(idCard.FrontUrl, false, image2);
  }

  /**
   * A null info changes nothing. Most fields are filled only when empty, so user input is not
   * overwritten; enterprise name and org code are always replaced, and the account type is set
   * only when no radio button is checked.
   */
  private void fillUserInfo(CloudSignApplyInfoRes.Info info){
        if(info!=null){
            if(TextUtils.isEmpty(name.getText().toString())){
                name.setText(info.CORNAME);
            }
            if(TextUtils.isEmpty(id.getText().toString())){
                id.setText(info.CORCART);
            }
            if(TextUtils.isEmpty(phone.getText().toString())){
                phone.setText(info.CORPHONE);
            }
            enterprise_name.setText(info.COMPANYNAME);
            org_code.setText(info.ORGCODE);

            if(TextUtils.isEmpty(bank_card.getText().toString())){
                bank_card.setText(info.CORBANKNO);
            }

            if(TextUtils.isEmpty(bank.getText().toString())){
                bank.setText(info.CORBANKNAME);
            }

            if(TextUtils.isEmpty(bank_loc.getText().toString())){
                // Null parts become empty text, so CRTPVC "A" with CRTCTY null shows "A". The tags
                // keep the raw values, possibly null, for getUserApplicationInfo.
                bank_loc.setText((info.CRTPVC == null ? "" : info.CRTPVC) +
                        (info.CRTCTY == null ? "" : info.CRTCTY));
                bank_loc.setTag(R.id.province,info.CRTPVC);
                bank_loc.setTag(R.id.city,info.CRTCTY);
            }
            if (bank_account_type.getCheckedRadioButtonId() == View.NO_ID) {
                if (info.isBankAccountTypeCompany()) {
                    bank_account_type.check(R.id.bank_account_type_c);
                } else if (info.isBankAccountTypePersonal()) {
                    bank_account_type.check(R.id.bank_account_type_p);
                }
            }
        }
  }

  /**
   * Takes a snapshot of the form for isInfoComplete and uploadUserInfo.
   */
  private UserApplicationInfo getUserApplicationInfo(){
      UserApplicationInfo userApplicationInfo = new UserApplicationInfo();
      userApplicationInfo.name = name.getText().toString();
      userApplicationInfo.id = id.getText().toString();
      userApplicationInfo.phone = phone.getText().toString();
      userApplicationInfo.enterpriseName = enterprise_name.getText().toString();
      userApplicationInfo.orgCode = org_code.getText().toString();

      userApplicationInfo.bankCard = bank_card.getText().toString();
      userApplicationInfo.bank = bank.getText().toString();
      // Province and city come from the tags, not from the shown text, so they stay null until
      // fillUserInfo or onSelectedPCAS sets them.
      userApplicationInfo.bankProvince = (String) bank_loc.getTag(R.id.province);
      userApplicationInfo.bankCity = (String) bank_loc.getTag(R.id.city);
      userApplicationInfo.isIndividual = isIndividual;
      userApplicationInfo.notNeedCompeleteInfo = notNeedCompeleteInfo;

      // 0: company account, 1: personal account, otherwise the raw checked id (-1 when none)
      int bankAccountType = bank_account_type.getCheckedRadioButtonId();
      if(bankAccountType == R.id.bank_account_type_c){
          userApplicationInfo.bankAccountType = 0;
      } else if(bankAccountType == R.id.bank_account_type_p){
          userApplicationInfo.bankAccountType = 1;
      } else {
          userApplicationInfo.bankAccountType = bankAccountType;
      }

      return userApplicationInfo;
  }

  /**
   * Starts face capture through the agent. On success the result is cast to CloudSignAgentResult
   * and its payload is used as the face image string; an empty payload ends the flow silently. On
   * failure the agent's errMsg is shown.
   */
  private void goFaceIdentity() {
        CloudSignAgentProvider.getAgent(this).face(new ICloudSignAgent.Callback() {
            @Override
            public void onResult(CloudSignResult result) {
                if (result.isSuccess()) {
                    String faceImageData = (String) ((CloudSignAgentResult) result).result;
                    if (!TextUtils.isEmpty(faceImageData)) {
                        uploadUserFaceImage(faceImageData);
                    }
                } else {
                    String msg = result.errMsg;
                    showToast(msg);
                }
            }

        });
    }

   /**
    * Loads the apply info with no loading message. onInfoLoaded passes infodata and idCard on, and
    * fillUserImage reads idCard's fields directly, so the response is expected to carry an idCard.
    */
   private void initUserInfo(){
     CloudSignApi.getApplyInfo(new ActivityPresenter(this,null){
         @Override
         public void handleResult(Object o) {
             onInfoLoaded((CloudSignApplyInfoRes.Data) o);
         }

         public void onInfoLoaded(CloudSignApplyInfoRes.Data data){
          fillUserInfo(data.infodata);
          fillUserImage(data.idCard);
         }
     });

   }

   /**
    * Reads isIndividual and notNeedCompeleteInfo, so onCreate must set both before calling this.
    */
   private void initView(){
        name_title = ((TextView) findViewById(R.id.name_title));
        name = ((EditText) findViewById(R.id.name));
        id = (EditText) findViewById(R.id.id);
        phone = (EditText) findViewById(R.id.phone);

        enterprise_name_title = (TextView) findViewById(R.id.enterprise_name_title);
        enterprise_name = (TextView) findViewById(R.id.enterprise_name);
        org_code = (TextView) findViewById(R.id.org_code);

        bank_card = (EditText) findViewById(R.id.bank_card);
        bank_account_type_tab = findViewById(R.id.bank_account_type_tab);
        bank_account_type = (RadioGroup) findViewById(R.id.bank_account_type);
        // The account type row is shown only for individuals, matching isInfoComplete, which
        // requires a type only when isIndividual is set.
        bank_account_type_tab.setVisibility(isIndividual ? View.VISIBLE : View.GONE);

        bank_tab =findViewById(R.id.bank_tab);
        bank = (TextView) findViewById(R.id.bank);
        bank_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bank list is fetched once, on first tap, with a loading message and then
                // cached in banksList. If the fetch yields null and nothing is cached, no picker
                // opens.
                if(banksList != null){
                    selectBank();
                } else {
                    CloudSignApi.getBankList(new ActivityPresenter(ApplyCloudSignActivity.this,getString(R.string.loading)) {
                        @Override
                        public void handleResult(Object o) {
                            onBanksLoaded((List<CloudSignBankRes.Bank>) o);
                        }

                        public void onBanksLoaded(List<CloudSignBankRes.Bank> banks){
                            if(banks != null){
                                banksList = banks;
                            }
                            if(banksList != null){
                                selectBank();
                            }
                        }
                    });
                }
            }
        });

        bank_loc_tab = findViewById(R.id.bank_loc_tab);
        bank_loc = (TextView) findViewById(R.id.bank_loc);
        bank_loc_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen location comes back through onSelectedPCAS, which this activity
                // implements as the dialog's listener.
                SelectPCASDialog.newInstanceWithType(2, 2,0)
                        .show(getSupportFragmentManager(), SelectPCASDialog.class.getSimpleName());
            }
        });

        more_info = findViewById(R.id.more_info);
        // The extra section is hidden in free-sign mode.
        more_info.setVisibility(notNeedCompeleteInfo ? View.GONE : View.VISIBLE);

        image = (SimpleDraweeView) findViewById(R.id.image);
        image2 = (SimpleDraweeView) findViewById(R.id.image2);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(REQUEST_CODE_CARD_POS);
            }
        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(REQUEST_CODE_CARD_NEG);
            }
        });

        this.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each tap flips agreeProtocal and mirrors it on the indicator. agreeIndicator is assigned
        // just below, before any tap can arrive.
        this.protocalLayout = this.findViewById(R.id.layout);
        this.protocalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeProtocal = !agreeProtocal;
                agreeIndicator.setActivated(agreeProtocal);
            }
        });
        this.agreeIndicator = (ImageView) this.findViewById(R.id.protocol_agree_img);
        this.protocal = (TextView) this.findViewById(R.id.protocal);
        this.protocal.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.protocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), WebViewActivity.class).putExtra("url", "https://mobile.shop.example/WeiXin_h5/agreement.html"));
            }
        });

        // Checks run in order: form complete, then both card images (skipped in free-sign mode),
        // then the agreement. The first failure shows a toast and stops; otherwise the data goes
        // to uploadUserInfo.
        this.action = (TextView) this.findViewById(R.id.action);
        this.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserApplicationInfo userApplicationInfo = getUserApplicationInfo();
                boolean infoComplete = isInfoComplete(userApplicationInfo);
                boolean cardImageComplete = isCardImageComplete();
                if (!infoComplete) {
                    showToast("请填写完整信息");
                } else if (!notNeedCompeleteInfo && !cardImageComplete) {
                    showToast("请拍照完整证件照片");
                } else if (!agreeProtocal) {
                    showToast("需同意" + getString(R.string.cloud_sign_apply_protocal) + "才能继续");
                } else {
                    uploadUserInfo(userApplicationInfo);

                }
            }
        });

        // The name and enterprise labels and the name hint differ between individual and
        // enterprise applicants.
        if(isIndividual){
            name_title.setText("姓名");
            enterprise_name_title.setText("主体名称");
            name.setHint("请填写实际经营者姓名");
        } else {
            name_title.setText("法人姓名");
            enterprise_name_title.setText("企业名称");
            name.setHint("请填写法人姓名");
        }
   }

    /**
     * Both card slots must be non-null; the placeholder beans from fillUserImage count as present.
     */
    private boolean isCardImageComplete() {
        return imageItems[0] != null & imageItems[1] != null;
    }

    /**
     * Free-sign mode skips name, id and phone. Both branches need an account type only for
     * individuals, where -1 is the value getUserApplicationInfo stores when no radio button is
     * checked (View.NO_ID).
     */
    private static boolean isInfoComplete(UserApplicationInfo info) {
        if(info.notNeedCompeleteInfo){
            return  !TextUtils.isEmpty(info.enterpriseName)
                    && !TextUtils.isEmpty(info.orgCode)
                    && !TextUtils.isEmpty(info.bankCard)
                    && !TextUtils.isEmpty(info.bank)
                    && !TextUtils.isEmpty(info.bankProvince)
                    && !TextUtils.isEmpty(info.bankCity)
                    &&  (!info.isIndividual || info.bankAccountType != -1);
        } else {
            return  !TextUtils.isEmpty(info.name)
                    && !TextUtils.isEmpty(info.id)
                    && !TextUtils.isEmpty(info.phone)
                    && !TextUtils.isEmpty(info.enterpriseName)
                    && !TextUtils.isEmpty(info.orgCode)
                    && !TextUtils.isEmpty(info.bankCard)
                    && !TextUtils.isEmpty(info.bank)
                    && !TextUtils.isEmpty(info.bankProvince)
                    && !TextUtils.isEmpty(info.bankCity)
                    &&  (!info.isIndividual || info.bankAccountType != -1);
        }
    }

    /**
     * Stores a bean whose second argument is requestCode + 1, so slot 0 gets 1 and slot 1 gets 2,
     * as in fillUserImage. The file is then compressed, its before and after sizes are logged, and
     * the bean's path is switched to the compressed file.
     */
    private void onGotImage(int requestCode, String path) {
        imageItems[requestCode] = new UploadImageBean(1, requestCode + 1, path);
        File image = new File(imageItems[requestCode].path);
        File  imageF=ImageCompressor.with(this).compress(image);
        Log.e("图片压缩","压缩前："+image.length()+";压缩后："+imageF.length());
        imageItems[requestCode].path=imageF.getAbsolutePath();
        // Only the two card codes have a preview view; any other code is stored but not shown.
        if (requestCode == REQUEST_CODE_CARD_POS || requestCode == REQUEST_CODE_CARD_NEG) {
            SimpleDraweeView draweeView = null;
            if (requestCode == REQUEST_CODE_CARD_POS) {
                draweeView = this.image;
            } else if (requestCode == REQUEST_CODE_CARD_NEG) {
                draweeView = image2;
            }

            if (draweeView == null) {
                return;
            }
            updateCardView(imageItems[requestCode].path, true, draweeView);
        }
    }

  /**
   * isPositive is true only for code 0. The capture screen returns the file path in the "data"
   * extra, which onActivityResult passes to onGotImage.
   */
  private void pickImage(int requestCode) {
      boolean isPositive = requestCode == REQUEST_CODE_CARD_POS;
      IDCardCaptureActivity.start(this, isPositive, requestCode);
  }

  /**
   * Sends the cached list as a Serializable extra; the chosen bank comes back under "data" with
   * REQUEST_CODE_BANK.
   */
  private void selectBank(){
      startActivityForResult(new Intent(getApplicationContext(),FilterableListActivity.class).putExtra("title","选择开户行").putExtra("data",(Serializable) banksList),REQUEST_CODE_BANK);
  }

    private void updateCardView(String imagePath, boolean isFile, SimpleDraweeView image) {
        image.setImageURI(isFile ? "file://" + imagePath : imagePath);
    }

    /**
     * Uploads slots 0 and 1, including any placeholder beans from fillUserImage. Face capture
     * starts only after the upload's presenter runs execute.
     */
    private void uploadUserCardImage()  {
        CloudSignApi.uploadAuthImages(true, new UploadImageBean[]{
                imageItems[REQUEST_CODE_CARD_POS],
                imageItems[REQUEST_CODE_CARD_NEG],
        }, new ActivityPresenter(this, "正在提交证件照片") {
            @Override
            public void execute() {
                goFaceIdentity();
            }
        });
    }

    /**
     * Sends the face data with type 1. When the result arrives, the activation info screen opens
     * with isApply true and this screen finishes.
     */
    private void uploadUserFaceImage(String faceImageData) {
        CloudSignApi.addFaceVerify(true, faceImageData,  1, new ActivityPresenter(this, "正在提交照片") {
            @Override
            public void handleResult(Object o) {
                onFaceUploaded((CloudSignFaceResData) o);
            }

            public void onFaceUploaded(CloudSignFaceResData cloudSignFaceResData){
                startActivity(new Intent(getApplicationContext(),ActiveCloudSignInfoActivity.class).putExtra("isApply",true));
                finishActivity();
            }
        });
    }

    /**
     * In free-sign mode one call leads to the success screen. Otherwise a successful info upload
     * goes on to the card images, then the face steps.
     */
    private void uploadUserInfo(UserApplicationInfo info)  {
          if(notNeedCompeleteInfo){
              CloudSignApi.addClientInfoFreeSign(info,new ActivityPresenter(this, "正在提交信息") {

                  @Override
                  public void execute() {
                      applySuccess();
                  }
              });
          } else {
              CloudSignApi.addClientInfo(info, new ActivityPresenter(this, "正在提交信息") {

                  @Override
                  public void execute() {
                      uploadUserCardImage();
                  }
              });
          }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bank name is shown and the whole Bank object kept in the tag; a null bank clears the
        // text. With RESULT_OK, data is expected to be non-null.
        if(requestCode == REQUEST_CODE_BANK){
            if(resultCode == RESULT_OK){
                CloudSignBankRes.Bank bank_ = (CloudSignBankRes.Bank) data.getSerializableExtra("data");
                bank.setText(bank_ == null ? null : bank_.BankName);
                bank.setTag(bank_);
            }
        } else {
            // Any other request code is handled as a camera result carrying a file path.
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("data");
                onGotImage(requestCode, path);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_cloud_sign_22q2);
        // Both flags must be read before initView, which uses them for visibility and labels;
        // initUserInfo runs after it because filling needs the views.
        isIndividual = getIntent().getBooleanExtra(IS_INDIVIDUAL,false);
        notNeedCompeleteInfo = getIntent().getBooleanExtra(NOT_NEED_COMPELETE_INFO,false);
        initView();
        initUserInfo();
  }

    /**
     * Starts false on every creation and is not written to the saved state, so the protocol must
     * be accepted again after recreation.
     */
    boolean agreeProtocal;
    View protocalLayout;

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the slots saved under "data"; Arrays.copyOf turns the Parcelable[] into an
        // UploadImageBean[]. The previews are redrawn as local files.
        Parcelable[] savedItems = savedInstanceState.getParcelableArray("data");
        imageItems = savedItems == null ? null : Arrays.copyOf(savedItems, savedItems.length, UploadImageBean[].class);
        if(imageItems != null){
            UploadImageBean imageItem = imageItems[0];
            if(imageItem != null){
                updateCardView(imageItem.path, true, image);
            }
        }
        if(imageItems != null){
            UploadImageBean imageItem = imageItems[1];
            if(imageItem != null){
                updateCardView(imageItem.path, true, image2);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only imageItems is written to the bundle here.
        outState.putParcelableArray("data", imageItems);
    }

    @Override
    public void onSelectedPCAS(int levels, LocDataSource.Loc province, LocDataSource.Loc city, LocDataSource.Loc area, LocDataSource.Loc town) {
        // The text joins the two names with no separator; the tags hold the same names for
        // getUserApplicationInfo.
        bank_loc.setText(province.getName() + city.getName());
        bank_loc.setTag(R.id.province,province.getName());
        bank_loc.setTag(R.id.city,city.getName());
    }
}
