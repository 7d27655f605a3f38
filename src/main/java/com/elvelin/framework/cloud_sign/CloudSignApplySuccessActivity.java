/*
 * Success screen on top of CloudSignTextActivity. On creation it asks the server whether the
 * client can join and shows the action button only if it can. The button opens
 * ActiveCloudSignValidationActivity2 and closes this screen. The server callback uses action,
 * which initView assigns.
 */
package com.elvelin.framework.cloud_sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.base.ActivityPresenter;
import com.elvelin.vip.R;

public class CloudSignApplySuccessActivity extends CloudSignTextActivity {

   private TextView action;

   private void checkActiveState(){
       CloudSignApi.checkClientCanJoin(new ActivityPresenter(this,null){
           @Override
           public void handleResult(Object o) {
               onActiveStateLoaded((Boolean) o);
           }

           public void onActiveStateLoaded(Boolean canActive){
               // The reply is unboxed from Boolean; false hides the button.
               action.setVisibility(canActive ? View.VISIBLE : View.GONE);
           }
       });
   }

    @Override
    public int getContentViewResId() {
        return R.layout.cloud_sign_apply_success;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkActiveState();
    }

    @Override
    public void initView() {
        super.initView();
        action = (TextView) findViewById(R.id.action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),ActiveCloudSignValidationActivity2.class));
                finish();
            }
        });
    }
}
