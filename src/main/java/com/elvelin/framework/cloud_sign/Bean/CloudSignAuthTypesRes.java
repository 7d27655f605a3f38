/*
 * Parses the authorization-types reply, where Data wraps TypeList. Each AuthType can be listed
 * directly in a ListBottomDialog, because getName returns its TypeName, while Type is kept
 * alongside it.
 */
package com.elvelin.framework.cloud_sign.Bean;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ui22.widget.ListBottomDialog;

import java.io.Serializable;
import java.util.List;

/**
 * The authorization types a client can grant to an authorized person.
 */
public class CloudSignAuthTypesRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public List<AuthType> TypeList;
    }

    public static class AuthType implements ListBottomDialog.Item {
        public String Type;
        public String TypeName;

        @Override
        public String getName() {
            // The dialog shows this text, so an AuthType whose TypeName is null shows no label.
            return TypeName;
        }
    }
}
