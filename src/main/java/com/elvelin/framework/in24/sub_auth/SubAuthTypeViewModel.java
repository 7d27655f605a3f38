/*
 * Loads the available auth types, splits off those that match the given roles, and builds the
 * add/edit sub-authorization request from form data and a role list. When a front image is given,
 * submission runs an upload chain twice (SubAuthUploadObserver, SubAuthOcrObserver,
 * SubAuthIdCardObserver), first for the front photo and then for the back, before calling
 * submitAuthRequest with both URLs. Without a front image it submits directly. submitLoading spans
 * the whole chain and the request, and postCreateResult reports the outcome.
 */
package com.elvelin.framework.in24.sub_auth;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.cloud_sign.Bean.CloudSignAuthTypesRes;
import com.elvelin.framework.submit_resources.edit.ResourceEditViewModel;
import com.elvelin.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import base.ActionEvent;
import base.BaseViewModel;
import request.RequestSender;

public class SubAuthTypeViewModel extends BaseViewModel {
    public MediatorLiveData<Boolean> submitLoading = new MediatorLiveData<>();
    /**
     * Number of auth types in the reply, counted before matched ones are moved out.
     */
    public MediatorLiveData<Integer> typeCount = new MediatorLiveData<>();
    /**
     * Both selection sets are reset to an empty ArraySet each time the types load.
     */
    public MutableLiveData<java.util.Set<Object>> selectedTypeMap = new MutableLiveData<>();
    public MutableLiveData<java.util.Set<Object>> selectedRoleMap = new MutableLiveData<>();
    /**
     * Holds AuthType entries that matched no role, while roleList holds the matched Role entries;
     * both are raw Object lists.
     */
    public MediatorLiveData<List<Object>> authTypeList = new MediatorLiveData<>();
    public MediatorLiveData<List<Object>> roleList = new MediatorLiveData<>();

    public SubAuthTypeViewModel(Application application, final List<GetAuthInfoList2Res.Role> roles) {
        super(application);

        RequestSender.send(new GetAuthTypeReq()).subscribeWith(typeCount, new Observer<CloudSignAuthTypesRes>() {
            @Override
            public void onChanged(CloudSignAuthTypesRes cloudSignAuthTypesRes) {
                if (cloudSignAuthTypesRes != null && cloudSignAuthTypesRes.isSuccess()) {
                    CloudSignAuthTypesRes.Data data = cloudSignAuthTypesRes.Data;
                    if (data != null) {
                        List<CloudSignAuthTypesRes.AuthType> authTypes = data.TypeList;
                        if (authTypes != null) {
                            typeCount.setValue(authTypes.size());

                            // Auth types that match an existing role are moved into the role list
                            List<GetAuthInfoList2Res.Role> customRoles = new ArrayList<>();
                            // Each matched role is removed from the passed list through its
                            // iterator, so that list must support removal and is changed for the
                            // caller.
                            if (roles != null) {
                                Iterator<CloudSignAuthTypesRes.AuthType> authTypesIterator = cloudSignAuthTypesRes.Data.TypeList.iterator();
                                while (authTypesIterator.hasNext()) {
                                    CloudSignAuthTypesRes.AuthType authType = authTypesIterator.next();
                                    Iterator<GetAuthInfoList2Res.Role> iterator = roles.iterator();
                                    while (iterator.hasNext()) {
                                        GetAuthInfoList2Res.Role role = iterator.next();
                                        // For example, types "3", "5" and "9" with roles of Id 5
                                        // and 7 give authTypeList ["3", "9"] and roleList [role
                                        // 5], leaving only role 7 in roles; the break stops after
                                        // the first match for each type.
                                        if (authType.Type.equals("" + role.Id)) {
                                            authTypesIterator.remove();
                                            iterator.remove();
                                            customRoles.add(role);
                                            break;
                                        }
                                    }
                                }
                            }

                            authTypeList.setValue((List) cloudSignAuthTypesRes.Data.TypeList);
                            selectedTypeMap.setValue(new androidx.collection.ArraySet());

                            roleList.setValue((List) customRoles);
                            selectedRoleMap.setValue(new androidx.collection.ArraySet());
                        }
                    }
                }
            }
        });
    }

    public void submitAuth(Uri imageFront, Uri imageBack, String name, String number, String phone, String code) {
        if (imageFront != null) {
            // With a photo, the images are uploaded first, and roleList's current value is passed
            // as the roles.
            uploadAndSubmit(imageFront, null, imageBack, name, number, phone, code, roleList.getValue());
        } else {
            // Without a front photo, the request carries no images and no Code entry.
            submitAuthRequest(null, null, name, number, phone, null, roleList.getValue());
        }
    }

    public void submitAuthRequest(String imageFront, String imageBack, String name, String number, String phone, String code, final List roles) {
        submitLoading.setValue(true);

        // roles must be non-null, and each entry must be an AuthType or a
        // GetAuthInfoList2Res.Role, since anything else fails the cast.
        List<AddEditSubAuthorizationReq.Role> roleList = new ArrayList<>(roles.size());
        for (Object object : roles) {
            if (object instanceof CloudSignAuthTypesRes.AuthType) {
                CloudSignAuthTypesRes.AuthType authType = (CloudSignAuthTypesRes.AuthType) object;
                roleList.add(new AddEditSubAuthorizationReq.Role(authType.Type, authType.TypeName));
            } else {
                GetAuthInfoList2Res.Role role = (GetAuthInfoList2Res.Role) object;
                roleList.add(new AddEditSubAuthorizationReq.Role(role.Id + "", role.Name));
            }
        }

        // The Code entry is sent only when a code is given, with type "6". The Id entry holds the
        // back URL first and then the front, and it is sent only when a front URL exists.
        AddEditSubAuthorizationReq.Param param = new AddEditSubAuthorizationReq.Param(name, number, phone,
                code == null ? null : new AddEditSubAuthorizationReq.Code(code, "6"),
                roleList,
                imageFront != null ? new AddEditSubAuthorizationReq.Id(imageBack, imageFront) : null);

        RequestSender.send(new AddEditSubAuthorizationReq(param)).subscribe(new Observer<AddEditSubAuthorizationRes>() {
            @Override
            public void onChanged(AddEditSubAuthorizationRes res) {
                submitLoading.setValue(false);
                if (res != null && res.isSuccess()) {
                    AddEditSubAuthorizationRes.Data data = res.Data;
                    if (data != null) {
                        if (!data.result) {
                            ToastUtil.showMessage(data.msg);
                            return;
                        }

                        // The event carries res.Data only when authIds is non-empty, and null
                        // otherwise.
                        postCreateResult(ActionEvent.of(data.authIds != null && data.authIds.size() > 0 ? res.Data : null));
                    }
                }
            }
        });
    }


    public void uploadAndSubmit(Uri imageFront, String imageUrlFront, Uri imageBack, String name, String number, String phone, String code, List roles) {
        submitLoading.setValue(true);
        // For example, the first call has imageUrlFront null and copies imageFront, while the call
        // from SubAuthIdCardObserver passes a URL and copies imageBack.
        getMediator().addSource(ResourceEditViewModel.copyUriToCache(getApplication(), imageUrlFront == null ? imageFront : imageBack),
                new SubAuthUploadObserver(this, imageUrlFront, imageFront, imageBack, name, number, phone, code, roles));
    }

    private void postCreateResult(ActionEvent event) {
        sendAction(event);
    }
}
