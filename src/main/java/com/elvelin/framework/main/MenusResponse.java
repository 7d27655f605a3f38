/*
 * Reply whose Data lists the top-level menus, each holding its own children.
 */
package com.elvelin.framework.main;

import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class MenusResponse extends BaseResponse {
    public List<Menu> Data;
}
