/*
 * Static helpers for the cloud-sign flows: resolving the current msspId, checking whether the
 * locally known users include it, recovering the account through face verification and a
 * certificate lookup, making role-6 users accept the registration protocol and risk book, and
 * opening PDFs. Each network step goes through CloudSignApi with an ActivityPresenter whose
 * handleResult continues the flow, so each flow is a chain of nested callbacks. The resolved id is
 * kept in the static msspId field, which later steps read; CloudSignDataActivity reads and writes
 * it too. Callers provide a CloudSignCallback for the host activity, the user map keyed by msspId,
 * and the recovery and login hooks.
 */
package com.elvelin.framework.cloud_sign;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.elvelin.framework.base.ActivityPresenter;
import com.elvelin.framework.base.BaseRefRunnable;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.Bean.CloudSignFaceResData;
import com.elvelin.framework.cloud_sign.Bean.CloudSignGetEpInfoRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignRegProtocalRes;
import com.elvelin.framework.cloud_sign.agent.CloudSignResult;
import com.elvelin.framework.cloud_sign.agent.ICloudSignAgent;
import com.elvelin.framework.common.LoadingOwner;
import com.elvelin.framework.common.OnLoaded;
import com.elvelin.framework.in24.first_auth.CloudSignActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.RoleUtil;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import cloudsign.CloudSignAgentProvider;
import cloudsign.CloudSignAgentResult;
import utils.ListUtils;

public abstract class CloudSignCommonwork {
    /**
     * Global and overwritten by whichever flow writes it last: loginAndRun, loginUser and
     * CloudSignDataActivity set it, while ensureProtocolSigned and signing read it.
     */
    public static String msspId;

    /**
     * Contract for the host screen: getUserList keys are matched against the fetched msspId, the
     * findback hooks receive certificate details, and onLogin receives the id together with a sign
     * token.
     */
    public interface CloudSignCallback {
        SuperActivity getSuperActivity();

        HashMap<String, String> getUserList();

        void findbackUser(String name, String idCardNumber, String idType);

        void findbackEnterprise(String name, String idCardNumber, String enterpriseOrg);

        void findbackEnterpriseBySignet();

        void onLogin(String msspId, String token);
    }

    /**
     * Fetches the msspId for the current role, sends unknown users to recovery, and runs
     * signCallback only for known users, after the protocol check when the role is "6".
     */
    static public void loginAndRun(CloudSignCallback callback, BaseRefRunnable signCallback) {
        CloudSignApi.getMsspId(RoleUtil.isRoleSixOrTwelve(), new ActivityPresenter(callback.getSuperActivity(), callback.getSuperActivity().getString(R.string.loading)) {
            @Override
            public void handleResult(Object o) {
                handleMsspId((String) o);
            }

            public void handleMsspId(String msspId) {
                HashMap<String, String> userList = callback.getUserList();
                // A null or empty map and a map without this id lead to the same recovery path;
                // passing false selects the branch that runs face recognition before the
                // certificate lookup.
                if (userList == null || userList.size() == 0) {
                    startFindback(callback, false);
                } else if (!userList.containsKey(msspId)) {
                    startFindback(callback, false);
                } else {
                    // The static id is only stored on the known-user path.
                    CloudSignCommonwork.msspId = msspId;
                    if ("6".equals(RoleUtil.getRoleId()))
                        ensureProtocolSigned(callback.getSuperActivity(), signCallback);
                    else
                        signCallback.run();
                }
            }
        });
    }

    /**
     * Runs two checks in order, the registration protocol and then the risk book. The first one
     * not accepted opens CloudSignProtocalActivity for a result with type and request code 0 or 1,
     * so the caller's onActivityResult must carry the flow on. The openManagement extra is true
     * exactly when signCallback is null.
     */
    public static void ensureProtocolSigned(SuperActivity activity, BaseRefRunnable signCallback) {
        CloudSignApi.getRegisterProtocol(new ActivityPresenter(activity, activity.getString(R.string.loading)) {
            @Override
            public void handleResult(Object o) {
                handleProtocol((CloudSignRegProtocalRes.Data) o);
            }

            public void handleProtocol(CloudSignRegProtocalRes.Data data) {
                if (data.result) {
                    // The nested presenter is built from getRef(), the activity held by the outer
                    // presenter, so both requests are tied to the same screen.
                    CloudSignApi.getRiskBook(new ActivityPresenter((SuperActivity) getRef(), ((SuperActivity) getRef()).getString(R.string.loading)) {
                        @Override
                        public void handleResult(Object o) {
                            handleRiskBook((CloudSignRegProtocalRes.Data) o);
                        }

                        public void handleRiskBook(CloudSignRegProtocalRes.Data data) {
                            if (data.result) {
                                // Without a callback, the management screen CloudSignActivity is
                                // opened with the stored static msspId.
                                if (signCallback == null)
                                    ((SuperActivity) getRef()).startActivity(new Intent((Context) getRef(), CloudSignActivity.class).putExtra("msspID", msspId));
                                else
                                    signCallback.run();
                            } else {
                                ((SuperActivity) getRef()).startActivityForResult(new Intent((Context) getRef(), CloudSignProtocalActivity.class)
                                        .putExtra("url", data.contenturl)
                                        .putExtra("type", 1)
                                        .putExtra("openManagement", signCallback == null), 1);
                            }
                        }
                    });
                } else {
                    ((SuperActivity) getRef()).startActivityForResult(new Intent((Context) getRef(), CloudSignProtocalActivity.class)
                            .putExtra("url", data.contenturl)
                            .putExtra("type", 0)
                            .putExtra("openManagement", signCallback == null), 0);
                }
            }
        });
    }

    /**
     * facePosition is only forwarded as getMsspId's flag; the result then goes through
     * verifyUserList with verifyFace set to false.
     */
    public static void verifyUserAfterLogin(boolean facePosition, CloudSignCallback callback) {
        CloudSignApi.getMsspId(facePosition, new ActivityPresenter(callback.getSuperActivity(), callback.getSuperActivity().getString(R.string.loading)) {
            @Override
            public void handleResult(Object o) {
                handleMsspId((String) o);
            }

            public void handleMsspId(String msspId) {
                verifyUserList(msspId, callback, false);
            }
        });
    }

    /**
     * Decides between login and recovery: the user is logged in only when the non-empty msspId is
     * a key of the caller's user map.
     */
    public static void verifyUserList(String msspId, CloudSignCallback callback, boolean verifyFace) {
        // An empty id ends the flow without any callback.
        if (TextUtils.isEmpty(msspId)) {
            return;
        }

        HashMap<String, String> userList = callback.getUserList();
        if (userList == null || userList.size() == 0) {
            findbackAccount(callback, verifyFace);
        } else if (!userList.containsKey(msspId)) {
            findbackAccount(callback, verifyFace);
        } else {
            loginUser(msspId, callback);
        }
    }

    /**
     * With verifyFace true the certificate is fetched right away; with false, face authentication
     * must succeed first. The certificate decides between the enterprise and the personal hook,
     * and a certificate that is neither calls no hook.
     */
    public static void findbackAccount(CloudSignCallback callback, boolean verifyFace) {
        if (verifyFace) {
            CloudSignApi.getClientCert(new ActivityPresenter(callback.getSuperActivity(), callback.getSuperActivity().getString(R.string.loading)) {
                @Override
                public void handleResult(Object o) {
                    handleEpInfo((CloudSignGetEpInfoRes.Data) o);
                }

                public void handleEpInfo(CloudSignGetEpInfoRes.Data data) {
                    // The enterprise check comes first, so a certificate that passes both checks
                    // is treated as an enterprise.
                    if (data.isEnterprise()) {
                        callback.findbackEnterprise(data.name, data.idCardNumber, data.enterpriseorg);
                        return;
                    }
                    if (data.isPersonal()) {
                        callback.findbackUser(data.name, data.idCardNumber, data.IDType);
                        return;
                    }
                }
            });
        } else {
            // 先人脸识别, 成功后再取证书信息
            authenticate(new ActivityPresenter(callback.getSuperActivity(), callback.getSuperActivity().getString(R.string.loading)) {
                @Override
                public void handleResult(Object o) {
                    handleFaceResult((CloudSignFaceResData) o);
                }

                public void handleFaceResult(CloudSignFaceResData data) {
                    // A failed face result ends the flow silently.
                    if (data.result) {
                        CloudSignApi.getClientCert(new ActivityPresenter(callback.getSuperActivity(), callback.getSuperActivity().getString(R.string.loading)) {
                            @Override
                            public void handleResult(Object o) {
                                handleEpInfo((CloudSignGetEpInfoRes.Data) o);
                            }

                            public void handleEpInfo(CloudSignGetEpInfoRes.Data data) {
                                if (data.isEnterprise()) {
                                    callback.findbackEnterprise(data.name, data.idCardNumber, data.enterpriseorg);
                                    return;
                                }
                                if (data.isPersonal()) {
                                    callback.findbackUser(data.name, data.idCardNumber, data.IDType);
                                    return;
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    public static void loginUser(String msspId, CloudSignCallback callback) {
        // The id is stored before the token request, so it is already set when onLogin runs.
        CloudSignCommonwork.msspId = msspId;
        CloudSignApi.getSignToken(new ActivityPresenter(callback.getSuperActivity(), callback.getSuperActivity().getString(R.string.loading)) {
            @Override
            public void handleResult(Object o) {
                handleToken((String) o);
            }

            public void handleToken(String token) {
                callback.onLogin(msspId, token);
            }
        });
    }

    /**
     * Face authentication with the purpose value fixed at 1.
     */
    public static void authenticate(ActivityPresenter presenter) {
        authenticateWithType(presenter, 1);
    }

    /**
     * 人脸识别, 成功后用返回的token校验, 结果交给presenter
     *
     * @param presenter   presenter
     * @param facePurpose 认证用途
     */
    public static void authenticateWithType(ActivityPresenter presenter, int facePurpose) {
        // The inner presenter has no loading message. The caller's presenter receives the outcome
        // of checkFaceVerify, not the raw face token.
        runFaceVerify(new ActivityPresenter(presenter.getActivity(), null) {
            @Override
            public void handleResult(Object o) {
                handleToken((String) o);
            }

            public void handleToken(String token) {
                CloudSignApi.checkFaceVerify(token, facePurpose, presenter);
            }
        });
    }

    static public void runFaceVerify(ActivityPresenter presenter) {
        // Without an activity nothing is posted, so the given presenter never gets a result or an
        // error.
        if (presenter.getActivity() == null) return;

        CloudSignAgentProvider.get(presenter.getActivity()).face(new ICloudSignAgent.Callback() {
            @Override
            public void onResult(CloudSignResult res) {
                CloudSignAgentResult result = (CloudSignAgentResult) res;
                // A success with an empty token posts neither a result nor an error.
                if (result.isSuccess()) {
                    String token = (String) result.result;
                    if (!TextUtils.isEmpty(token))
                        presenter.postResult(token);
                    return;
                }
                presenter.postError(result.errMsg);
            }
        });
    }

    /**
     * Picks how to show the PDF by choice. Choices 0 and 10 open it inside the app, using
     * PdfActivity2 only when both orderNo and extra are null and CloudSignPdfActivity otherwise.
     * Choice 10 also closes the calling activity, choice 1 shows the file path, and any other
     * value hands the file to an external viewer.
     */
    static public void openPdfFile(Activity activity, String title, File url, int choice, String orderNo, Serializable extra, String signSubType, int signType) {
        switch (choice) {
            case 0: {
                // 直接打开, 无盖章等信息
                activity.startActivity(new Intent(activity, orderNo == null && extra == null ? PdfActivity2.class : CloudSignPdfActivity.class)
                        .putExtra("data", url.getAbsolutePath())
                        .putExtra("title", title)
                        .putExtra("orderNo", orderNo)
                        .putExtra("extra", extra)
                        .putExtra("signSubType", signSubType)
                        .putExtra("contextID", CloudSignPdfActivity.getContextInt(activity))
                        .putExtra("signType", signType));
                break;
            }
            case 10: {
                // 直接打开, 无盖章等信息
                activity.startActivity(new Intent(activity, orderNo == null && extra == null ? PdfActivity2.class : CloudSignPdfActivity.class)
                        .putExtra("data", url.getAbsolutePath())
                        .putExtra("title", title)
                        .putExtra("orderNo", orderNo)
                        .putExtra("extra", extra)
                        .putExtra("signSubType", signSubType)
                        .putExtra("contextID", CloudSignPdfActivity.getContextInt(activity))
                        .putExtra("signType", signType));
                // Closing the caller means going back from the viewer skips that screen.
                if (choice == 10) activity.finish();
                break;
            }
            case 1: {
                // 显示路径
                new AlertDialog.Builder(activity)
                        .setTitle("授权函数PDF路径")
                        .setMessage(url.getAbsolutePath())
                        .setPositiveButton(R.string.confirm, null)
                        .show();
                break;
            }
            default: {
                // 第三方打开, 判断是否有可以打开PDF的应用
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The read-permission flag lets the external viewer open the file Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(ListUtils.getUriForFile(activity, url), "application/pdf");
                // With no matching app a toast is shown, one app is launched directly, and several
                // bring up a system chooser.
                List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
                if (list == null || list.size() == 0) {
                    ToastUtil.showMessage("没有找到可以阅读PDF的APP");
                } else if (list.size() == 1) {
                    activity.startActivity(intent);
                } else {
                    activity.startActivity(Intent.createChooser(intent, "选择阅读PDF的APP"));
                }
                break;
            }
        }
    }

    /**
     * 显示打开方式的选择对话框, 让用户确认点击, 然后打开PDF文件
     */
    public static void showOpenPdfDialog(Activity activity, LoadingOwner owner, String title, String url) {
        // Uses the defaults of no order number, no sign subtype and sign type 0.
        CloudSignCommonwork.showOpenPdfChoice(activity, owner, title, url, null, null, 0);
    }

    /**
     * The row index is used directly as the choice, so rows 0, 1 and 2 mean open in app, show path
     * and, through the default branch, open in an external viewer.
     */
    static public void showOpenPdfChoice(Activity activity, LoadingOwner owner, String title, String url, String orderNo, String signSubType, int signType) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            // Keeps the last row tapped and starts at 0 to match the preselected row.
            public int selected = 0;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 第一步, 选择被点击的项目
                if (which >= 0) {
                    selected = which;
                    return;
                }
                // 第二步, 点击了确认, 按所选方式打开
                downloadAndOpenPdf(activity, title, url, selected, orderNo, null, signSubType, signType, owner);
            }
        };

        new AlertDialog.Builder(activity)
                .setTitle("选择打开方式")
                .setSingleChoiceItems(new String[]{
                        "直接打开(无盖章)",
                        "显示PDF路径",
                        "第三方软件打开(盖章)"
                }, 0, listener)
                .setPositiveButton(R.string.confirm, listener)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The cache file name is the MD5 of the URL, so a URL downloaded before is opened from cache
     * without downloading again. Weak references let the download finish without keeping the
     * activity or owner alive, and any exception is only printed.
     */
    public static void downloadAndOpenPdf(Activity activity, String title, String url, int choice, String orderNo, Serializable extra, String signSubType, int signType, LoadingOwner owner) {
        try {
            // 判断是否本地存在
            String name = SystemUtil.md5(url);
            File data = new File(activity.getCacheDir(), name + ".pdf");
            if (data.exists()) {
                openPdfFile(activity, title, data, choice, orderNo, extra, signSubType, signType);
                return;
            }

            final WeakReference<Activity> activityRef = new WeakReference<>(activity);
            final WeakReference<LoadingOwner> ownerRef = new WeakReference<>(owner);
            owner.setLoading(true);
            // 下载到缓存目录
            AsyncHttpUtils.downloadFile(url, data, new OnLoaded() {
                @Override
                public void onData(Object o) {
                    onLoaded((File) o);
                }

                public void onLoaded(File file) {
                    if (ownerRef.get() != null)
                        ownerRef.get().setLoading(false);
                    // A null file means the download failed, and the loading state has already
                    // been cleared above.
                    if (file == null) {
                        ToastUtil.showMessage("下载失败");
                        return;
                    }
                    // If the activity is already gone, the downloaded file stays in the cache and
                    // nothing is opened.
                    if (activityRef.get() != null)
                        openPdf(activityRef.get(), title, file, choice, orderNo, extra, signSubType, signType);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void openPdf(Activity activity, String title, File url, int choice, String orderNo, Serializable extra, String signSubType, int signType) {
        openPdfFile(activity, title, url, choice, orderNo, extra, signSubType, signType);
    }

    /**
     * Fetches the msspId, here named token, hands it to the agent's clearCert, and then runs the
     * optional callback.
     */
    public static void clearCertificate(SuperActivity activity, BaseRefRunnable signCallback) {
        CloudSignApi.getMsspId(RoleUtil.isRoleSixOrTwelve(), new ActivityPresenter(activity, activity.getString(R.string.loading)) {
            @Override
            public void handleResult(Object o) {
                handleToken((String) o);
            }

            public void handleToken(String token) {
                CloudSignAgentProvider.get(activity).clearCert(token);
                if (signCallback != null) signCallback.run();
            }
        });
    }

    public static void startFindback(CloudSignCallback callback, boolean verifyFace) {
        findbackAccount(callback, verifyFace);
    }
}
