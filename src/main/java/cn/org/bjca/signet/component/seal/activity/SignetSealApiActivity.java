/*
 * Runs the seal workflow and reports each outcome through the static sealCallback. onCreate builds
 * a SealView, finds its WebView and exposes this activity to page JavaScript as "signet". It then
 * branches on BUNDLE_REQ_CODE: 1 opens CaptureSignActivity after a camera permission check, 2
 * loads the signature settings page and can restore a given image, and 4 only stores the image
 * source and distinguish text. Results come back either from CaptureSignActivity through
 * onActivityResult or from the page through transmit. Each result method builds a SealResult,
 * sends it and finishes the activity.
 */
package cn.org.bjca.signet.component.seal.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.org.bjca.signet.component.seal.bean.SealResult;
import cn.org.bjca.signet.component.seal.bridge.JavascriptBridge;
import cn.org.bjca.signet.component.seal.callback.SealCallback;
import cn.org.bjca.signet.component.seal.listener.SealEventListener;
import cn.org.bjca.signet.component.seal.utils.StringUtils;
import cn.org.bjca.signet.component.seal.utils.WebViewUtils;
import cn.org.bjca.signet.component.seal.view.SealView;

public class SignetSealApiActivity extends Activity implements JavascriptBridge, SealEventListener
{
    @SuppressWarnings("unused")
	private final String jsInterfaceName = "signet";

    private WebView webView;

    private Bundle extras;

    /** 记录的是启动Activity的请求码 */
    private int requestCode;

    /**
     * The SealView built in onCreate; findWebView searches only its direct children.
     */
    private ViewGroup rootView;
      
    // 图片的路径
    private String signImgSrc;
    
    /**
     * Text from BUNDLE_DISTINGUISH_CONTENET, stored only for request code 4.
     */
    private String distinguishContent;
    
    /**
     * Static, so it is shared by every instance. It must be assigned before any result is
     * returned, because each result method calls it directly.
     */
    public static SealCallback sealCallback;
    
    private int mode;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
		rootView = new SealView(this);
        setContentView(rootView);
          
        // This must run before initWebView, which receives the field it sets. If SealView has no
        // direct WebView child, webView stays null.
        findWebView(rootView);
        
        WebViewUtils.initWebView(webView);
        webView.addJavascriptInterface(this, jsInterfaceName);

        // The launching Intent must carry extras, because getExtras returns null otherwise and
        // getInt below would throw.
        extras = getIntent().getExtras();

        // 获得请求码
        requestCode = extras.getInt("BUNDLE_REQ_CODE");

        // Codes other than 1, 2 and 4, including 0 when the key is missing, take no action and
        // leave the activity open with nothing loaded.
        switch (requestCode)
        {
            case 1:
                startCaptureIfPermitted();
                break;
            case 2:
                signImgSrc = extras.getString("BUNDLE_IMG_SRC");

                if (!StringUtils.isEmpty(signImgSrc))
                {
                    // The client is installed before loadSignPage, so onPageFinished sees the
                    // settings page load and can pass the stored image to the page's
                    // revertScreenCallBack function.
                    webView.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public void onPageFinished(WebView view, String url)
                        {
                            if (url.equalsIgnoreCase("file:///android_asset/SignImgPages/signSetting.html"))
                            {
                                // For example, an image source of abc produces
                                // javascript:revertScreenCallBack('abc').
                                getWebView(SignetSealApiActivity.this).loadUrl("javascript:revertScreenCallBack('"
                                        + getSignImgSrc(SignetSealApiActivity.this) + "')");
                            }
                        }
                    });
                }

                // Without a non-empty image source, the page loads with the default client and no
                // restore call is made.
                loadSignPage();
                break;
            case 4:
                signImgSrc = extras.getString("BUNDLE_IMG_SRC");
                distinguishContent = extras.getString("BUNDLE_DISTINGUISH_CONTENET");
                break;
        }

    }

    /**
     * 启动Capture的Activity
     * 
     */
    private void startCaptureIfPermitted()
    {
        //判断是否获取相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED)
        {
            //没有权限直接向用户请求权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA },
                    256);
        }
        else
        {
            //有权限了,启动相关的Activity
            launchCaptureActivity();
        }
    }

    //启动手绘签名Activity的方法
    private void launchCaptureActivity()
    {
        Intent it = new Intent();
        it.setClass(SignetSealApiActivity.this, CaptureSignActivity.class);
        // Request code 17 routes the outcome to the branch in onActivityResult that checks result
        // codes 18 and 19.
        startActivityForResult(it, 17);
    }
    
    //用户在选择权限时点击回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 256:
                // An empty grantResults array counts as a denial and returns the permission error.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //进入手绘签名界面
                    launchCaptureActivity();
                }else{
                    //不允许相机
                	returnNoCameraPermission("no camera permission");               
                }
                    break;

        }
    }

    
    //加载签名设置页面
    private void loadSignPage()
    {
        // Posting queues the load on the UI thread instead of loading inside onCreate.
        webView.post(new LoadSignPageRunnable(this));
    }

    /**
     * 手写签名结果回调
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	//获得相机权限后的回调
    	if (requestCode == 256)  {
            // The permission is read again rather than taken from resultCode, and the result
            // either opens the capture screen or returns the permission error.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
            	//进入手绘签名界面
            	launchCaptureActivity();

            } else {
            	returnNoCameraPermission("no camera permission");            	
            }
        }
    	
        // Result codes come from CaptureSignActivity: 18 from ConfirmClickListener with the Base64
        // PNG and 19 from CancelClickListener. Anything else, such as 20 from
        // StartPreviewClickListener's camera failures, becomes an exception result.
        if (requestCode == 17)
        {

            if (resultCode == 18)
            {
                // data is expected to be non-null for code 18, since ConfirmClickListener always
                // attaches an Intent.
                String signImageSrc = data.getStringExtra("BUNDLE_KEY_SIGN_IMAGE");
                returnSignImageResult(signImageSrc) ;
               
            }
            else if (resultCode == 19)
            {
                returnCancelResult();
            }
            else
            {
            	// 失败时可能没有返回Intent
            	String msg = data != null ? data.getStringExtra("BUNDLE_KEY_EXCEPTION_MSG") : null;
                // With no message, the error text becomes "异常 : null" because string concatenation
                // turns null into "null".
                returnExceptionResult(msg);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        // Back cancels through returnCancelResult, which finishes the activity; the key is still
        // passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            returnCancelResult();
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    @JavascriptInterface
    public void transmit(String resquestCode, String requestMethod, String requestData)
    {
        // Methods are matched case-insensitively, and unmatched method names are ignored.
        if (requestMethod.equalsIgnoreCase("updatepersonalseal"))
        {
        	
        	SealResult result = new SealResult();
			// Every occurrence of the data-URI prefix is removed, so "data:image/png;base64,XYZ"
			// becomes "XYZ".
			result.setSignImageSrc(requestData.replaceAll("data:image/png;base64,", ""));
			result.setErrCode("0x00000000");
			result.setErrMsg("成功");
			// This runs on the JavaScript bridge thread, not the UI thread, unlike the results
			// from onActivityResult.
			sealCallback.sendResult(result);
			finish();
        }
        else if (requestMethod.equalsIgnoreCase("showToast"))
        {
            Toast.makeText(SignetSealApiActivity.this, requestData, Toast.LENGTH_LONG).show();
        }
        else if(requestMethod.equalsIgnoreCase("userCancel"))
        {
            //用户手动取消操作
        	returnCancelResult();
            
        }
    }

    /**
     * 取消操作结果
     * 
     */
    private void returnCancelResult()
    {
	    // 0x11000001 is the cancel code, which the result callbacks map to what=-2.
	    SealResult result =new SealResult()	;
	    result.setSignImageSrc("");
	    result.setErrCode("0x11000001");
	    result.setErrMsg("用户取消操作");
	    sealCallback.sendResult(result);  
    	finish(); 	 
    }  

    /**
     * 返回无手机摄像头权限的结果
     * 
     * @param data
     */
    private void returnNoCameraPermission(String data)
    {
		// Uses the same code as returnExceptionResult, 0x12200000, so the two cases differ only in
		// their message text and in this path leaving the image source unset.
		SealResult result = new SealResult();
		result.setErrCode("0x12200000");
		result.setErrMsg("为正确使用功能,请开启相机权限");
		sealCallback.sendResult(result);
		finish();
    }

    /**
     * 返回异常结果
     * 
     * @param data
     */
    private void returnExceptionResult(String data)
    {
	    SealResult result =new SealResult()	;
	    result.setSignImageSrc("");
	    result.setErrCode("0x12200000");
	    result.setErrMsg("异常" +" : "+data);
	    sealCallback.sendResult(result); 
		finish();  	
    }

    /**
     * 返回签名图片结果
     * 
     * @param data
     */
    private void returnSignImageResult(String data)
    {    	
	    // data is the Base64 PNG from CaptureSignActivity, passed through unchanged.
	    SealResult result =new SealResult()	;
	    result.setSignImageSrc(data);
	    result.setErrCode("0x00000000");
	    result.setErrMsg("成功");
	    sealCallback.sendResult(result);	 
		finish();
    }
    
    //通过遍历找到WebView
    private void findWebView(ViewGroup vg) 
    {
    	// Only direct children are checked; if several of them are WebViews, the last one is kept.
    	if(vg != null) {
    		for(int i = 0; i < vg.getChildCount(); i++) 
    		{
    			View v = vg.getChildAt(i);
    			if(v instanceof WebView) 
    			{
    				this.webView = (WebView)v;
    			} 
    			
    		}
    	}
    }
        
    /**
     * These static accessors let helpers in this package, such as LoadSignPageRunnable and the
     * anonymous client, read private fields.
     */
    public static WebView getWebView(SignetSealApiActivity activity)
    {
        return activity.webView;
    }

    public static String getSignImgSrc(SignetSealApiActivity activity)
    {
        return activity.signImgSrc;
    }
	

}
