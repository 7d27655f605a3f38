/*
 * Loads the bundled signSetting.html asset into SignetSealApiActivity's WebView. It is posted to
 * the WebView, so the load runs on the UI thread.
 */
package cn.org.bjca.signet.component.seal.activity;

class LoadSignPageRunnable
    implements Runnable
{

    final SignetSealApiActivity activity;

    public LoadSignPageRunnable(SignetSealApiActivity sealApiActivity)
    {
        activity = sealApiActivity;
    }

    @Override
    public void run()
    {    	
        SignetSealApiActivity.getWebView(activity).loadUrl("file:///android_asset/SignImgPages/signSetting.html");
    }
}
