/*
 * Shows the user's total assets and the selected organisation's breakdown, drawing edge to edge
 * behind the system bars. It owns the AssetViewModel, which AssetSwitchDialog also reads through
 * vm, and passes the status bar height to it so the overlay can line up with the same band.
 * Observers redraw the labels from the view model. The charge button opens ChargeAmountActivity
 * with the order matched to the selected organisation.
 */
package com.elvelin.framework.ui22.asset;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.rechargeRecord.entity.RechargetOrderListEntity;
import com.elvelin.framework.ui22.charge.ChargeAmountActivity;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.vip.R;

import java.math.BigDecimal;

import utils.ListUtils;

public class MyAssetActivity extends AppCompatActivity {
	private TextView amount;
	private TextView name;
	private TextView more;
	private TextView totalAvailable;
	private TextView cashAvailable;
	private TextView discountAvailable;
	private TextView quotaAvailable;

	AssetViewModel vm;
	private View charge;

	/**
	 * Formats an amount as a currency-sign string with the sign and the last three characters at
	 * 18dp; a null amount shows as zero.
	 */
	public static SpannableString getSpanned(BigDecimal amount) {
		if (amount == null) {
			amount = BigDecimal.ZERO;
		}
		SpannableString spannableString = new SpannableString("\u00A5" + DecimalUtil.formatDecimal(amount));
		spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// If the formatted amount is 12.50, the text is ¥12.50 of length 6 and this span covers 3
		// to 6, the .50; the formatted text must be at least two characters long so the start is
		// not negative.
		spannableString.setSpan(new AbsoluteSizeSpan(18, true), spannableString.length() - 3, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_asset_activity);
		// With decor fitting off, content lies under the status and navigation bars, which is why
		// the insets listener sizes the overlap view and pads the bottom.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

		amount = findViewById(R.id.amount);
		name = findViewById(R.id.name);
		more = findViewById(R.id.more);

		totalAvailable = findViewById(R.id.total);
		cashAvailable = findViewById(R.id.balance);
		discountAvailable = findViewById(R.id.discount);
		quotaAvailable = findViewById(R.id.quota);

		charge = findViewById(R.id.action);
		charge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until an order matching the selected organisation exists; the
				// button's activated state shows the same condition.
				if (vm.matchedOrder.getValue() != null)
					ChargeAmountActivity.start(MyAssetActivity.this, vm.matchedOrder.getValue());
			}
		});

		getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
				WindowInsetsCompat compat = WindowInsetsCompat.toWindowInsetsCompat(insets);
				int statusBarHeight = compat.getInsets(WindowInsetsCompat.Type.statusBars()).top;
				View overlap = findViewById(R.id.overlap);
				ViewGroup.LayoutParams layoutParams = overlap.getLayoutParams();
				layoutParams.height = statusBarHeight;
				overlap.setLayoutParams(layoutParams);
				// Publishes the height so AssetSwitchDialog can apply the same offset; vm must be
				// assigned before insets are first delivered.
				vm.refreshing.setValue(statusBarHeight);

				getWindow().getDecorView().setPaddingRelative(0, 0, 0, compat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
				return insets;
			}
		});

		vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
			@NonNull
			@Override
			public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
				// The factory passes the Application to AssetViewModel; ViewModelProvider keeps
				// one instance per activity across configuration changes, so its loadData runs
				// once for that instance.
				return (T) new AssetViewModel(getApplication());
			}
		}).get(AssetViewModel.class);
		vm.totalAmount.observe(this, new Observer<BigDecimal>() {
			@Override
			public void onChanged(BigDecimal amountAvailable) {
				amount.setText(getSpanned(amountAvailable));
			}
		});
		vm.assetInfo.observe(this, new Observer<AssetInfoRes.Data>() {
			@Override
			public void onChanged(AssetInfoRes.Data data) {
				// The switch link shows only with more than one organisation; with one, or with no
				// data, it is gone.
				more.setVisibility(data != null && ListUtils.size(data.FinanceList) > 1 ? View.VISIBLE : View.GONE);
				more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The class simple name serves as the fragment tag.
						new AssetSwitchDialog().show(getSupportFragmentManager(), AssetSwitchDialog.class.getSimpleName());
					}
				});
			}
		});
		vm.selectedOrg.observe(this, new Observer<AssetInfoRes.BusiOrgAssetInfo>() {
			@Override
			public void onChanged(AssetInfoRes.BusiOrgAssetInfo assetInfo) {
				name.setText(assetInfo == null ? null : assetInfo.BusiOrgName);

				// Each amount uses zero when no organisation is selected, and only its leading
				// currency sign is shrunk to 13dp.
				SpannableString total = new SpannableString("\u00A5" + DecimalUtil.formatDecimal(assetInfo != null ? new BigDecimal(assetInfo.TotalAvailable) : BigDecimal.ZERO));
				total.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				totalAvailable.setText(total);
				SpannableString balance = new SpannableString("\u00A5" + DecimalUtil.formatDecimal(assetInfo != null ? new BigDecimal(assetInfo.Summoney) : BigDecimal.ZERO));
				balance.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				cashAvailable.setText(balance);
				SpannableString discount = new SpannableString("\u00A5" + DecimalUtil.formatDecimal(assetInfo != null ? new BigDecimal(assetInfo.Discount) : BigDecimal.ZERO));
				discount.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				discountAvailable.setText(discount);
				SpannableStringBuilder builder = new SpannableStringBuilder("\u00A5" + DecimalUtil.formatDecimal(assetInfo != null ? new BigDecimal(assetInfo.Credit) : BigDecimal.ZERO));
				int creditLength = builder.length();
				builder.append("/\u00A5").append(DecimalUtil.formatDecimal(assetInfo != null ? new BigDecimal(assetInfo.DeliverCredit) : BigDecimal.ZERO));
				// shrink both currency signs and colour the delivery credit part after the slash
				builder.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// Worked through: if the credit text is ¥100.00, creditLength is 7, the slash sits
				// at 7 and the second sign at 8, so the size span covers 8 to 9 and the colour
				// runs from 8 to the end.
				builder.setSpan(new AbsoluteSizeSpan(13, true), creditLength + 1, creditLength + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				builder.setSpan(new ForegroundColorSpan(App.getInstance().mainColor), creditLength + 1, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				quotaAvailable.setText(builder);
			}
		});
		vm.matchedOrder.observe(this, new Observer<RechargetOrderListEntity>() {
			@Override
			public void onChanged(RechargetOrderListEntity entity) {
				// Activated only while an order matches the selected organisation, in step with
				// the click check above.
				charge.setActivated(entity != null);
			}
		});
	}

}
