package com.elvelin.framework.util2;

import java.io.Serializable;

/**
 * A request body that names its own server Method and service path (under ApiConstants.HOST).
 */
public interface Req extends Serializable {
    String method();

    String service();
}
