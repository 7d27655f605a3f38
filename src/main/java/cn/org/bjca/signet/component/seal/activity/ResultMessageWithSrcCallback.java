/*
 * Turns a SealResult into a Message sent through the supplied Handler. It differs from
 * ResultMessageCallback only in passing an image source string to the SealResultCallback
 * constructor.
 */
package cn.org.bjca.signet.component.seal.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.signet.component.seal.bean.SealResult;
import cn.org.bjca.signet.component.seal.callback.SealResultCallback;

class ResultMessageWithSrcCallback extends SealResultCallback
{ 
	final SignetSealApi api;
	final Handler handler;
	
    public ResultMessageWithSrcCallback(SignetSealApi api ,Context context, String signImgSrc ,Handler handler)
    { 
    	super(context, signImgSrc);
    	this.api = api;
        this.handler = handler;
    }

    @Override
    public void onResult(SealResult result)
    {
        Message msg = Message.obtain();
        // Codes are compared case-insensitively. 0x00000000 means success (what=1, obj=image
        // source). 0x11000001, sent on user cancel, gives what=-2, and any other code gives
        // what=-1. Both failures carry the error message.
        if (result.getErrCode().equalsIgnoreCase("0x00000000"))
        {
        	msg.what = 1;
        	//将图片的路径设置为Message的Object对象
        	msg.obj = result.getSignImageSrc();
        }
        else if(result.getErrCode().equalsIgnoreCase("0x11000001"))
        {
        	msg.what = -2;
        	msg.obj = result.getErrMsg();
        }
        else
        {
        	msg.what = -1;
        	msg.obj = result.getErrMsg();
        }
        //使用handler发送消息
        handler.sendMessage(msg);
    }
}
