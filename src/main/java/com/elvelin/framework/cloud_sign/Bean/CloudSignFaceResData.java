package com.elvelin.framework.cloud_sign.Bean;

import java.io.Serializable;

/**
 * Result of a face check sent to the server: whether it passed and, by state, the invitation
 * code for registering (activating) or the mssp id of an activated certificate.
 */
public class CloudSignFaceResData implements Serializable {
    public static final int STATE_ACTIVATING = 1;
    public static final int STATE_ACTIVATED = 2;

    public boolean result;
    public String msg;
    public int state;
    public String regist;
    public String msspid;

    public boolean isActivating() {
        return state == STATE_ACTIVATING;
    }

    public boolean isActivated() {
        return state == STATE_ACTIVATED;
    }
}
