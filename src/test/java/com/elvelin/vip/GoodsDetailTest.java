package com.elvelin.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elvelin.framework.goods.activity.NewGoodsDetailActivity;
import com.elvelin.framework.main.MainTabsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends AppTest {

    /** The old detail screen shows the SKU, its address and limits, and adds the typed quantity to the cart. */
    @Test
    public void goodsDetailShowsTheSkuAndAddsItToTheCart() {
        MainTabsFragment tabs = ShopTest.logIn("13800000031");
        NewGoodsDetailActivity detail = Ui22Test.open(NewGoodsDetailActivity.class, new Intent()
                .putExtra("productid", "70012").putExtra("BusiOrgId", "B01").putExtra("SellerID", "S01"));
        waitUntil(() -> textOf(detail.findViewById(R.id.goods_title)).contains("示例果汁 1L×6 苹果味")
                && textOf(detail.findViewById(R.id.goods_addresstxt)).contains("徐汇区"));
        assertEquals("45.50", textOf(detail.findViewById(R.id.goods_realprice)).trim());
        assertTrue(textOf(detail.findViewById(R.id.goods_xg)), textOf(detail.findViewById(R.id.goods_xg)).contains("限购10件,起购2件"));
        EditText num = detail.findViewById(R.id.goods_EdtNum);
        assertEquals("2", num.getText().toString());

        // Below the minimum the quantity snaps back; then 3 is typed and added.
        detail.findViewById(R.id.goods_reducebtn).performClick();
        assertEquals("2", num.getText().toString());
        detail.findViewById(R.id.goods_addbtn).performClick();
        detail.findViewById(R.id.linear_add_trolley).performClick();
        waitUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));

        // The cart now holds 3 of the 20 in stock: 18 more is refused, and the cart tab shows the 3.
        num.setText("18");
        detail.findViewById(R.id.linear_add_trolley).performClick();
        waitUntil(() -> "数据错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", ShopTest.countInCart(tabs, "示例果汁 1L×6 苹果味"));
    }

    /** An emptied quantity and one past an int's range neither crash the screen. */
    @Test
    public void anEmptiedOrOversizedQuantityIsTakenBackIntoRange() {
        ShopTest.logIn("13800000031");
        NewGoodsDetailActivity detail = Ui22Test.open(NewGoodsDetailActivity.class, new Intent()
                .putExtra("productid", "70012").putExtra("BusiOrgId", "B01").putExtra("SellerID", "S01"));
        waitUntil(() -> textOf(detail.findViewById(R.id.goods_title)).contains("示例果汁 1L×6 苹果味"));
        EditText num = detail.findViewById(R.id.goods_EdtNum);
        num.setText("99999999999");
        assertEquals("9999", num.getText().toString());
        num.setText("");
        detail.findViewById(R.id.goods_addbtn).performClick();
        assertEquals("2", num.getText().toString());
    }

    /** A good with a gift (goodsdetail.json: 70011 gives 70012) lists it, and the gift opens its own detail. */
    @Test
    public void aGoodsGiftIsListedAndOpensItsDetail() {
        ShopTest.logIn("13800000031");
        NewGoodsDetailActivity detail = Ui22Test.open(NewGoodsDetailActivity.class, new Intent()
                .putExtra("productid", "70011").putExtra("BusiOrgId", "B01").putExtra("SellerID", "S02"));
        ListView gifts = detail.findViewById(R.id.list_zp);
        waitUntil(() -> laidOutText(gifts).contains("示例果汁 1L×6 苹果味"));
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        assertEquals("70012", shadowOf(detail).getNextStartedActivity().getStringExtra("productid"));
    }
}
