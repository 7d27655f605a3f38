/*
 * Binds one order's price breakdown into a collapsible list row. fillCell writes the order total
 * and four deduction amounts, shows a payable line only in state 2 and a refund line depending on
 * ReturnMoney, then syncs the expand arrow. The expanded state lives on the model's showMoneyItem
 * flag, not in the holder, so onClick flips that flag and changeArrowImg re-reads it. A recycled
 * holder rebound to the same model therefore comes back expanded or collapsed as before. fillCell
 * must run before any click, because onClick dereferences the stored model.
 */
package com.elvelin.framework.order.views;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.order.entity.OrderDetailModel;
import com.elvelin.vip.R;

import java.text.DecimalFormat;

public class OrderDetailPriceItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private LinearLayout titleLayout;
    private ImageView arrow;
    private LinearLayout moneyItemLayout;
    private TextView orderMoneyText;
    private TextView zzText;
    private TextView zrText;
    private TextView edText;
    private TextView yeText;
    private TextView payAmountTitle;
    private TextView payAmountText;
    private LinearLayout payMoneyLayout;
    private LinearLayout returnMoneyLayout;
    private TextView returnAmountText;
    /**
     * Last model bound by fillCell; it carries the showMoneyItem flag that drives the collapsible
     * section and is null until the first bind.
     */
    private OrderDetailModel detailModel;

    public OrderDetailPriceItemViewHolder(View itemView) {
        super(itemView);
        titleLayout = (LinearLayout) itemView.findViewById(R.id.title_layout);
        arrow = (ImageView) itemView.findViewById(R.id.arrow);
        moneyItemLayout = (LinearLayout) itemView.findViewById(R.id.money_item_layout);
        orderMoneyText = (TextView) itemView.findViewById(R.id.order_money_text);
        zzText = (TextView) itemView.findViewById(R.id.zz_text);
        zrText = (TextView) itemView.findViewById(R.id.zr_text);
        edText = (TextView) itemView.findViewById(R.id.ed_text);
        yeText = (TextView) itemView.findViewById(R.id.ye_text);
        payAmountTitle = (TextView) itemView.findViewById(R.id.pay_amount_title);
        payAmountText = (TextView) itemView.findViewById(R.id.pay_amount);
        returnMoneyLayout = (LinearLayout) itemView.findViewById(R.id.return_money_layout);
        returnAmountText = (TextView) itemView.findViewById(R.id.return_amount);
        payMoneyLayout = (LinearLayout) itemView.findViewById(R.id.pay_money_layout);
        // Only the title row toggles the section; the amounts area itself takes no clicks.
        titleLayout.setOnClickListener(this);
    }

    public void fillCell(OrderDetailModel model) {
        detailModel = model;
        // When amounts are available, each string is parsed to a double and formatted; otherwise
        // the raw strings are shown as they are after the currency sign.
        if (model.isAmountAvailable()) {
            // The pattern always prints two decimals, e.g. "12.5" becomes 12.50 and "3" becomes
            // 3.00.
            DecimalFormat df = new DecimalFormat("0.00");
            orderMoneyText.setText("¥" + df.format(Double.parseDouble(model.SumMoney)));
            zzText.setText("¥" + df.format(Double.parseDouble(model.ZZ)));
            zrText.setText("¥" + df.format(Double.parseDouble(model.ZR)));
            edText.setText("¥" + df.format(Double.parseDouble(model.ED)));
            yeText.setText("¥" + df.format(Double.parseDouble(model.YE)));
            // The payable line appears only in state 2; a non-numeric State throws
            // NumberFormatException here.
            if (Integer.parseInt(model.State) == 2) {
                payMoneyLayout.setVisibility(View.VISIBLE);
                payAmountTitle.setText("应付款：");
                // Payable is the total minus the sum of the four deductions, e.g. SumMoney 100, ZZ
                // 10, ZR 5, ED 20 and YE 15 gives 100 - 50 = 50.00; nothing clamps the result, so
                // deductions above the total print a negative value.
                Double amount = Double.parseDouble(model.SumMoney) - (Double.parseDouble(model.ZZ)
                        + Double.parseDouble(model.ZR) + Double.parseDouble(model.ED) + Double.parseDouble(model.YE));
                payAmountText.setText("¥" + df.format(amount));
            } else {
                payMoneyLayout.setVisibility(View.GONE);
            }
            // The refund line is hidden when ReturnMoney is null, zero or negative; the null check
            // comes first so parseDouble never receives null.
            if (model.ReturnMoney != null && Double.parseDouble(model.ReturnMoney) > 0) {
                returnMoneyLayout.setVisibility(View.VISIBLE);
                returnAmountText.setText("¥" + df.format(Double.parseDouble(model.ReturnMoney)));
            } else {
                returnMoneyLayout.setVisibility(View.GONE);
            }
        } else {
            orderMoneyText.setText("¥" + model.SumMoney);
            zzText.setText("¥" + model.ZZ);
            zrText.setText("¥" + model.ZR);
            edText.setText("¥" + model.ED);
            yeText.setText("¥" + model.YE);
            if (Integer.parseInt(model.State) == 2) {
                payMoneyLayout.setVisibility(View.VISIBLE);
                payAmountTitle.setText("应付款：");
                payAmountText.setText("¥" + model.getUnavailableAmount());
            } else {
                payMoneyLayout.setVisibility(View.GONE);
            }
            // In this branch the refund line is always shown, with ReturnMoney's raw string after
            // the sign.
            returnMoneyLayout.setVisibility(View.VISIBLE);
            returnAmountText.setText("¥" + model.ReturnMoney);
        }
        // Runs last so each rebind applies the model's own expanded flag, overriding whatever a
        // recycled holder showed before.
        changeArrowImg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout: {
                // The flag is flipped on the model rather than on the holder, so the choice
                // persists when the row is rebound.
                detailModel.showMoneyItem = !detailModel.showMoneyItem;
                changeArrowImg();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Expanded shows the amounts with an up arrow; collapsed hides them with a down arrow; with no
     * bound model it defaults to collapsed.
     */
    private void changeArrowImg() {
        if (detailModel != null) {
            if (detailModel.showMoneyItem) {
                arrow.setImageResource(R.drawable.ico_arrow_up);
                moneyItemLayout.setVisibility(View.VISIBLE);
            } else {
                arrow.setImageResource(R.drawable.ico_arrow_down);
                moneyItemLayout.setVisibility(View.GONE);
            }
        } else {
            arrow.setImageResource(R.drawable.ico_arrow_down);
            moneyItemLayout.setVisibility(View.GONE);
        }

    }
}
