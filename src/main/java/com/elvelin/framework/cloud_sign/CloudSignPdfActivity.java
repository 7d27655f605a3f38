/*
 * Shows a cloud-sign PDF screen with a single action button, and routes each press by user role
 * and by the "signType" extra to a signing or confirming flow. Role id "12" first checks guarantor
 * bank info. Role six handles the auth types directly. Other roles query the cloud-sign account
 * state, and may register through ActiveCloudSignInfoActivity before signing resumes in
 * onActivityResult. Every successful signature reaches the shared cloudSignCallback, which reports
 * it to the endpoint matching signType and then closes the screen. When started with contextID
 * INT_CONFIRM_ORDER, the screen also fetches a help link and shows it as a title-bar option.
 */
package com.elvelin.framework.cloud_sign;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.elvelin.framework.bank_card.BankCardsAddActivity;
import com.elvelin.framework.base.ActivityPresenter;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.cloud_sign.agent.CloudSignAgentBridge;
import com.elvelin.framework.cloud_sign.agent.CloudSignResult;
import com.elvelin.framework.cloud_sign.agent.ICloudSignAgent;
import com.elvelin.framework.cloud_sign.sign_doc.CloudSignDocFragment;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.in24.multi_order_to_receive.MultiOrderToReceiveReq;
import com.elvelin.framework.in24.sub_auth.SubAuthorizationReq;
import com.elvelin.framework.myself.activity.OrderSignHelpRes;
import com.elvelin.framework.pickshopping.response.SubmitOrderResponse;
import com.elvelin.framework.ui22.order.submit.SubmitOrderActivity;
import com.elvelin.framework.ui22.personal.bankcard.BankCardValidateActivity;
import com.elvelin.framework.ui22.widget.TitleBarWithTextOption;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtil;
import com.elvelin.framework.util.RoleUtil;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.webservices.req.GetGuarantorBankInfoReq;
import com.elvelin.vip.R;
import broadcast.LocalBroadcastHelper;
import events.AppEvents;
import cloudsign.CloudSignAgentResult;
import config.AppConfig;
import com.elvelin.framework.webservices.ApiCallbacks;
import request.RequestSender;

import java.util.ArrayList;

/**
 * 云签
 */
public class CloudSignPdfActivity extends PdfActivity2 {

	//标识参数：用来标识是否需要订单跳转
	public static final int INT_ZERO = 0;
	/**
	 * Value of the "contextID" extra that makes initOther fetch the order help link.
	 */
	public static final int INT_CONFIRM_ORDER = 1;
	//请求状态
	public static final int REQ_ACTIVE = 1;
	/**
	 * Intent key for the sign type. The values below pick the button label in initView and the
	 * follow-up request in cloudSignCallback. Each single/multi pair differs in sending one
	 * "orderNo" versus the "extra" list.
	 */
	public static final String SIGN_TYPE = "signType";
	public static final int SIGN_TYPE_LOGISTICS = 1;
	public static final int SIGN_TYPE_DENY_LOGISTICS = 3;
	public static final int SIGN_TYPE_LOGISTICS_MULTI = 6;
	public static final int SIGN_TYPE_DENY_LOGISTICS_MULTI = 7;
	public static final int SIGN_TYPE_DOC = 2;
	public static final int SIGN_TYPE_AUTH = 4;
	public static final int SIGN_TYPE_AUTH_MULTI = 8;
	public static final int SIGN_TYPE_ORDER = 5;

	TitleBarWithTextOption titleBar;
	int signType;
	TextView action;

	public CloudSignPdfActivity() {
	}

	/**
	 * Callers use this to fill the "contextID" extra: a SubmitOrderActivity context yields 1
	 * (INT_CONFIRM_ORDER), any other context yields 0.
	 */
	public static int getContextInt(Context context) {
		return (context instanceof SubmitOrderActivity) ? INT_CONFIRM_ORDER : INT_ZERO;
	}

	@Override
	public void initOther() {
		super.initOther();
		//查询是否需要数据
		int intIF = getIntent().getIntExtra("contextID", 0);
		if (intIF == INT_CONFIRM_ORDER) {
			//根据逻辑找数据
			initDataAboutConfirmOrder();
		}
	}

	//查询数据：订单跳转
	private void initDataAboutConfirmOrder() {
		final String id1 = "";
		final String id2 = "GetHelpLogi";
		final String id3 = AppConfig.orderHelpUrl;
		// Any exception thrown while parsing or updating the UI is caught and printed, so a bad
		// response only loses the help option.
		AsyncHttpUtils.postRequestSafely(id1, id2, id3, new AsyncHttpUtils.OnResponseListener() {
			@Override
			public void onResponse(String s, Throwable e) {
				try {
					handleResponse(s);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

			// Checks run in four steps. A null parse shows the generic data error. An outer
			// failure shows the outer Message. A missing Data is ignored silently. An inner
			// failure shows Data.msg. Only when both levels succeed is the option added.
			private void handleResponse(final String s) {
				OrderSignHelpRes res = (OrderSignHelpRes) GsonUtil.fromJson(s, OrderSignHelpRes.class);
				if (res == null) {
					CloudSignPdfActivity.this.showToast(R.string.dataerr);
					return;
				}
				if (!res.isSuccess()) {
					CloudSignPdfActivity.this.showToast(res.Message);
					return;
				}
				if (res.Data == null) return;
				if (!res.Data.isSuccess()) {
					CloudSignPdfActivity.this.showToast(res.Data.msg);
					return;
				}
				CloudSignPdfActivity.this.updateMoreView(res);
			}
		});
	}

	/**
	 * The option text is Data.Name, and tapping it opens WebViewActivity on Data.LinkUrl; the
	 * listener keeps this response.
	 */
	private void updateMoreView(final OrderSignHelpRes res) {
		CloudSignPdfActivity.this.titleBar.setOption(res.Data.Name);
		CloudSignPdfActivity.this.titleBar.setOptionListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CloudSignPdfActivity.this.startActivity(new Intent(CloudSignPdfActivity.this, WebViewActivity.class).putExtra("url", res.Data.LinkUrl));
			}
		});

	}

	@Override
	public void initView() {
		super.initView();
		titleBar = findViewById(R.id.titleBar);
		// Without the extra, the type defaults to 1, which is SIGN_TYPE_LOGISTICS.
		signType = getIntent().getIntExtra(SIGN_TYPE, 1);
		action = (TextView) findViewById(R.id.action);
		action.setActivated(true);

		// The default label covers the logistics and single-auth types. DOC and ORDER share one
		// label, and AUTH_MULTI has its own.
		String actionStr = "签收";
		switch (signType) {
			case SIGN_TYPE_DOC:
			case SIGN_TYPE_ORDER:
				actionStr = "签章";
				break;
			case SIGN_TYPE_AUTH_MULTI:
				actionStr = "确认";
				break;
		}
		action.setText(actionStr);
		action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Role "12": the server state decides the next step. State 0 opens bank card
				// adding. State 1 opens card validation only when orderId and bankNo are both
				// non-empty. State 2 runs the permission check and then signs. Null Data, any
				// other state, or state 1 with a missing field leaves the screen unchanged.
				if ("12".equals(RoleUtil.getRoleId())) {
					RequestSender.requestForCallback(new GetGuarantorBankInfoReq(), false).subscribe(CloudSignPdfActivity.this, new ApiCallbacks.ResponseCallback<GetGuarantorBankInfoReq.GetGuarantorBankInfoRes>() {
						@Override
						public void onSuccess(GetGuarantorBankInfoReq.GetGuarantorBankInfoRes res) {
							if (res.Data != null) {
								if (res.Data.state == 0) {
									startActivity(new Intent(CloudSignPdfActivity.this, BankCardsAddActivity.class));
									return;
								} else if (res.Data.state == 1) {
									if (StringUtil.isNotEmpty(res.Data.orderId) && StringUtil.isNotEmpty(res.Data.bankNo)) {
										startActivity(new Intent(CloudSignPdfActivity.this, BankCardValidateActivity.class).putExtra("orderId", res.Data.orderId)
												.putExtra("bank", res.Data.bankNo));
										return;
									}
								} else if (res.Data.state == 2) {
									onManagerOrResponsibility();
								}
							}

						}
					});

				} else if (RoleUtil.isRoleSix()) {

					// Single auth only audits the order number, and closes the screen when the
					// audit returns true. No signature is made.
					if (signType == SIGN_TYPE_AUTH) {
						CloudSignApi.auditAuthInfo(getIntent().getStringExtra("orderNo"),
								new ActivityPresenter<Boolean>(CloudSignPdfActivity.this, getString(R.string.loading)) {

									public void onAudited(Boolean result) {
										if (result) {
											finishActivity();
										}
									}

									@Override
									public void handleResult(Boolean result) {
										onAudited(result);
									}

								});
					} else if (signType == SIGN_TYPE_AUTH_MULTI) {
						// The button stays disabled while the batch request is pending, so
						// repeated taps cannot resend it; onAuthResult re-enables it for every
						// outcome.
						action.setActivated(false);
						action.setEnabled(false);
						RequestSender.requestLiveData(new SubAuthorizationReq((ArrayList) getIntent().getSerializableExtra("extra")))
								.observeWith(CloudSignPdfActivity.this, new Observer<CommonRes>() {
									@Override
									public void onChanged(CommonRes res) {
										onAuthResult(res);
									}

									public void onAuthResult(CommonRes res) {
										action.setActivated(true);
										action.setEnabled(true);
										// A failed response or missing Data returns with no
										// message. A false Data.result shows Data.msg. Only a true
										// result closes the screen.
										if (res == null || !res.isSuccess()) return;
										if (res.Data == null) return;
										if (!res.Data.result) {
											ToastUtil.showMessage(res.Data.msg);
											return;
										}
										finish();
									}
								});
					} else {
						// Any other sign type for role six goes through the permission check and
						// then signs.
						onManagerOrResponsibility();
					}
				} else {
					// Every remaining role starts from the cloud-sign account state.
					checkStateAndSignOrRegister();
				}
			}

		});
	}

	/**
	 * The permission check runs first. Only a true result calls verifyUserAfterLogin with true,
	 * whose outcome reaches cloudSignCallback. A false result does nothing here.
	 */
	private void onManagerOrResponsibility() {
		CloudSignApi.checkSignPermission(CloudSignPdfActivity.this, getString(R.string.loading),
				new ActivityPresenter<Boolean>(CloudSignPdfActivity.this, getString(R.string.loading)) {
					@Override
					public void handleResult(Boolean result) {
						onVerified(result);
					}

					public void onVerified(Boolean result) {
						if (result) {
							CloudSignCommonwork.verifyUserAfterLogin(true, cloudSignCallback);
						}
					}
				});
	}


	//查询云签章的状态信息 判断 签章方法
	private void checkStateAndSignOrRegister() {
		CloudSignApi.getAuthInfoState(new ActivityPresenter<Integer>(this, getString(R.string.loading)) {
			@Override
			public void handleResult(Integer state) {
				onState(state);
			}

			public void onState(Integer state) {
				// State -1 shows a no-permission error. State 0 starts registration with
				// REQ_ACTIVE and resumes in onActivityResult. State 1 signs at once. Any other
				// value shows a status error.
				if (state == -1) {
					showError("抱歉，您暂时没有使用云签章的权限，请联系管理员");
				} else if (state == 0) {
					// The registration runs in the slave flow, using the boot-info account as the
					// phone and skipping login after registering, so this screen continues the
					// signing itself.
					startActivityForResult(new Intent(getActivity(), ActiveCloudSignInfoActivity.class).putExtra("isSlave", true).putExtra("slavePhone", App.getInstance().getGlobalData().bootInfo.account)
							.putExtra("isInSlaveProcess", true).putExtra("notLoginAfterRegister", true), REQ_ACTIVE);
				} else if (state == 1) {//去签名
					sign();
				} else {
					showError("状态获取失败");
				}
			}
		});
	}

	private void sign() {
		// The flag is whatever RoleUtil.isRoleSixOrTwelve returns; the result is delivered to
		// cloudSignCallback.
		CloudSignCommonwork.verifyUserAfterLogin(RoleUtil.isRoleSixOrTwelve(), cloudSignCallback);
	}

	//回调接口，签字结果
	CloudSignCommonwork.CloudSignCallback cloudSignCallback = new CloudSignAgentBridge(CloudSignPdfActivity.this, new ICloudSignAgent.Callback() {

		@Override
		public void onResult(CloudSignResult rawResult) {
			if (rawResult.isSuccess()) {
				switch (signType) {
					case SIGN_TYPE_LOGISTICS:
					case SIGN_TYPE_DENY_LOGISTICS:{
						// Maps the type to the server flag: SIGN_TYPE_LOGISTICS (1) sends 1, and
						// SIGN_TYPE_DENY_LOGISTICS (3) sends -1.
						int logisticsSignType = signType == SIGN_TYPE_LOGISTICS ? 1 : -1;
						String orderNo = getIntent().getStringExtra("orderNo");
						CloudSignApi.checkLogistics(orderNo, logisticsSignType,
								new ActivityPresenter<Boolean>(CloudSignPdfActivity.this, getString(R.string.loading)) {

									public void onLogistics(Boolean result) {
										// Posts the signed order number whatever the returned
										// Boolean, so listeners refresh before the screen closes.
										AppEvents.orderSigned.post(orderNo);
										finishActivity();
									}

									@Override
									public void handleResult(Boolean result) {
										onLogistics(result);
									}
								});

						return;
					}
					case SIGN_TYPE_LOGISTICS_MULTI:
					case SIGN_TYPE_DENY_LOGISTICS_MULTI: {
						action.setActivated(false);
						action.setEnabled(false);
						// Uses the same flag mapping for batches: type 6 sends 1 and type 7 sends
						// -1, with the order list taken from the "extra" extra.
						RequestSender.requestLiveData(new MultiOrderToReceiveReq(signType == SIGN_TYPE_LOGISTICS_MULTI ? 1 : -1,
								(ArrayList) getIntent().getSerializableExtra("extra")))
								.observeWith(CloudSignPdfActivity.this, new Observer<BaseResponse>() {
									@Override
									public void onChanged(BaseResponse res) {
										onBatchResult(res);
									}

									public void onBatchResult(BaseResponse res) {
										action.setActivated(true);
										action.setEnabled(true);
										if (res == null || !res.isSuccess()) return;
										// A batch covers several orders, so the event carries null
										// rather than one order number.
										AppEvents.orderSigned.post(null);
										finish();
									}
								});

						return;
					}
					case SIGN_TYPE_ORDER:{
						CloudSignApi.queryFileDetail(getIntent().getStringExtra("orderNo"), getIntent().getStringExtra("signSubType"),
								new ActivityPresenter<SubmitOrderResponse>(CloudSignPdfActivity.this, getString(R.string.loading)) {
									@Override
									public void handleResult(SubmitOrderResponse result) {
										onOrderResponse(result);
									}

									public void onOrderResponse(SubmitOrderResponse res) {
										if (res == null) {
											showToastRes(R.string.dataerr);
											return;
										}
										if (!res.isSuccess()) {
											showError(res.Message);
											return;
										}
										if (res.Data == null) {
											return;
										} else if (!res.Data.isSuccess()) {
											// When the inner result fails, a dialog shows its msg
											// and the screen stays open; only full success closes
											// it.
											new AlertDialog.Builder(CloudSignPdfActivity.this)
													.setMessage(res.Data.msg)
													.setPositiveButton(R.string.confirm, null)
													.show();
										} else {
											finishActivity();
										}
									}
								});
						return;
					}
					case SIGN_TYPE_DOC:{
						CloudSignApi.queryFileStatus(getIntent().getStringExtra("orderNo"), getIntent().getStringExtra("signSubType"),
								new ActivityPresenter<Boolean>(CloudSignPdfActivity.this, getString(R.string.loading)) {
									@Override
									public void handleResult(Boolean result) {
										onSuccess(result);
									}

									public void onSuccess(Boolean result) {
										// The broadcast tells CloudSignDocFragment to reload its
										// list before this screen closes.
										LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(new Intent(CloudSignDocFragment.REFRESH_ACTION));
										finishActivity();
									}
								});

						return;
					}
					// Any type not listed here, including SIGN_TYPE_AUTH and SIGN_TYPE_AUTH_MULTI,
					// does nothing after a successful signature.
					default:{
						return;
					} }
			} else {
				// A failed signature shows the agent's errMsg in a dialog and keeps the screen
				// open for a retry.
				CloudSignErrors.showErrorDialog(CloudSignPdfActivity.this, rawResult.errMsg);
			}
		}
	}, new ICloudSignAgent.Callback() {

		@Override
		public void onResult(CloudSignResult rawResult) {
			if (rawResult.isSuccess()) {
				// A success here is treated as a CloudSignAgentResult whose result field holds a
				// String.
				CloudSignAgentResult result = (CloudSignAgentResult) rawResult;
				CloudSignCommonwork.loginUser((String) result.result, cloudSignCallback);
			} else {
				CloudSignErrors.showErrorDialog(CloudSignPdfActivity.this, rawResult.errMsg);
			}
		}
	});

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REQ_ACTIVE is handled. RESULT_OK from registration resumes signing, and any other
		// result leaves the screen waiting for another tap.
		switch (requestCode) {
			case REQ_ACTIVE:
				if (resultCode == RESULT_OK) {
					sign();
				}
				break;
		}
	}

	@Override
	public int getContentResId() {
		// The layout has to supply the titleBar and action views that initView looks up.
		return R.layout.pdf_view_cloud_sign2;
	}
}
