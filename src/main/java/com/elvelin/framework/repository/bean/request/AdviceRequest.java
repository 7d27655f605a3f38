package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;
import java.util.List;

/**
 * Body of AddReBackInfo: the feedback text, the contact and the URLs of the uploaded images.
 */
public class AdviceRequest implements Serializable {
    public String Content;
    public String Contact;
    public List ImgUrls;

    public AdviceRequest(String content, String contact, List imgUrls) {
        Content = content;
        Contact = contact;
        ImgUrls = imgUrls;
    }
}
