/*
 * Holds the back and front image URLs of an ID card.
 */
package com.elvelin.framework.cloud_sign.Bean;

import java.io.Serializable;

public class IdCard implements Serializable{
    public String BackUrl;

    public String FrontUrl;
}
