package com.elvelin.framework.cloud_sign.Bean;

import java.io.Serializable;

/**
 * State of the change-phone screen, kept across a restart: the authorized person's info, the new
 * phone a code was sent to, that code and when it was sent.
 */
public class CloudSignChangePhoneData implements Serializable {
    public CloudSignActiveInfoRes.Data info;
    public String newPhone;
    public String code;
    public long getCodeTime;

    public CloudSignChangePhoneData(CloudSignActiveInfoRes.Data info) {
        this.info = info;
    }
}
