/*
 * Describes the feedback submission request: the text, contact and image URLs go as an
 * AdviceRequest to AppConfig.FEEDBACK_URL under the AddReBackInfo method, and the reply is parsed
 * as a BooleanResponse.
 */
package com.elvelin.framework.advice2;

import com.elvelin.framework.repository.bean.request.AdviceRequest;
import com.elvelin.framework.repository.bean.response.BooleanResponse;

import config.AppConfig;
import request.BaseRequest;

import java.util.List;

public class AddAdviceTask extends BaseRequest {
    public AddAdviceTask(String text, String contact, List imgUrls) {
        super(AppConfig.FEEDBACK_URL, "AddReBackInfo",
                new AdviceRequest(text, contact, imgUrls), BooleanResponse.class);
    }
}
