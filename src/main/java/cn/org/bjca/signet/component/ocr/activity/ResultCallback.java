/*
 * Turns the OCR result map into a handler message: ERR_CODE is looked up in
 * ErrorMessages.handlerCodes to pick the message code, and the whole map travels as obj.
 */
package cn.org.bjca.signet.component.ocr.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.signet.component.ocr.callback.ResultReceiver;
import cn.org.bjca.signet.component.ocr.constant.ErrorMessages;

import java.util.Map;

class ResultCallback extends ResultReceiver {
    final SignetOcrApi api;
    final Handler handler;

    public ResultCallback(SignetOcrApi api, Context context, Handler handler) {
        super(context);
        this.api = api;
        this.handler = handler;
    }

    @Override
    public void onResult(Map<String, String> result) {
        Message message = Message.obtain();
        // The result's ERR_CODE must have an entry in handlerCodes, because intValue() is called
        // directly on the lookup.
        message.what = ErrorMessages.handlerCodes.get(result.get("ERR_CODE")).intValue();
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
