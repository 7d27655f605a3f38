/*
 * Wraps the LinearLayout root of a goods list screen with fourteen named children. The class has
 * no inflate method, so the caller inflates the layout and passes its root to `bind`. `bind` looks
 * up the layout IDs in a fixed nested order and throws a NullPointerException naming the first
 * missing one. The constructor parameters carry the ID names, and its assignments store them under
 * different field names, so each field must be matched to its ID through those assignments.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.elvelin.framework.ui22.widget.TitleBarOfGoodsList;
import com.elvelin.vip.R;

import androidx.viewbinding.ViewBindings;

public final class GoodsListBinding implements ViewBinding {
   @NonNull
   public final LinearLayout root;
   /**
    * Bound from the ID `available`.
    */
   @NonNull
   public final TextView onlyHasStock;
   /**
    * Bound from the ID `commonTv`, which must be a FrameLayout.
    */
   @NonNull
   public final FrameLayout sortDefault;
   /**
    * Bound from the ID `filter`.
    */
   @NonNull
   public final LinearLayout filterLayout;
   /**
    * Bound from the ID `notice_layout`.
    */
   @NonNull
   public final LinearLayout saleTypeLayout;
   @NonNull
   public final LinearLayout sortPriceLayout;
   /**
    * `sortPriceIcon` and `sortPriceText` are bound from `priceIv` and `priceTv`, looked up right
    * after the `price` row.
    */
   @NonNull
   public final ImageView sortPriceIcon;
   @NonNull
   public final TextView sortPriceText;
   /**
    * Bound from the ID `refresh`; `goodsRecycler` below is bound from `rv`.
    */
   @NonNull
   public final SwipeRefreshLayout refreshLayout;
   @NonNull
   public final RecyclerView goodsRecycler;
   /**
    * `provinceText`, `cityText` and `filterText` are bound from `textView1`, `textView2` and
    * `textView3`, in that order.
    */
   @NonNull
   public final TextView provinceText;
   @NonNull
   public final TextView cityText;
   @NonNull
   public final TextView filterText;
   /**
    * Bound from the ID `titleBar`; its type is the custom TitleBarOfGoodsList, so the layout
    * element there must be that class.
    */
   @NonNull
   public final TitleBarOfGoodsList searchBar;
   /**
    * Bound from the ID `type`.
    */
   @NonNull
   public final TextView saleTypeName;

   /**
    * Renaming a field means editing only its assignment here; changing an ID means editing both
    * the lookup in `bind` and the matching parameter.
    */
   public GoodsListBinding(
      @NonNull LinearLayout root,
      @NonNull TextView available,
      @NonNull FrameLayout commonTv,
      @NonNull LinearLayout filter,
      @NonNull LinearLayout noticeLayout,
      @NonNull LinearLayout priceLayout,
      @NonNull ImageView priceIv,
      @NonNull TextView priceTv,
      @NonNull SwipeRefreshLayout refresh,
      @NonNull RecyclerView rv,
      @NonNull TextView textView1,
      @NonNull TextView textView2,
      @NonNull TextView textView3,
      @NonNull TitleBarOfGoodsList titleBar,
      @NonNull TextView type
   ) {
      this.root = root;
      // From here each parameter is stored under a field name different from its own; swapping two
      // same-typed assignments, such as the three TextView parameters `textView1`–`textView3`,
      // would compile but misbind the views.
      this.onlyHasStock = available;
      this.sortDefault = commonTv;
      this.filterLayout = filter;
      this.saleTypeLayout = noticeLayout;
      this.sortPriceLayout = priceLayout;
      this.sortPriceIcon = priceIv;
      this.sortPriceText = priceTv;
      this.refreshLayout = refresh;
      this.goodsRecycler = rv;
      this.provinceText = textView1;
      this.cityText = textView2;
      this.filterText = textView3;
      this.searchBar = titleBar;
      this.saleTypeName = type;
   }

   @NonNull
   public static GoodsListBinding bind(@NonNull View rootView) {
      // `id` is updated before each lookup so that, after a null result, it still identifies the
      // missing view for the message below.
      int id = R.id.available;
      // A null here, or at any later lookup, skips all deeper blocks and falls through to the
      // exception.
      TextView available = (TextView)ViewBindings.findChildViewById(rootView, id);
      if (available != null) {
         id = R.id.commonTv;
         FrameLayout commonTv = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
         if (commonTv != null) {
            id = R.id.filter;
            LinearLayout filter = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
            if (filter != null) {
               id = R.id.notice_layout;
               LinearLayout noticeLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
               if (noticeLayout != null) {
                  // The field sortPriceLayout is bound to the ID price.
                  id = R.id.price;
                  LinearLayout priceLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                  if (priceLayout != null) {
                     id = R.id.priceIv;
                     ImageView priceIv = (ImageView)ViewBindings.findChildViewById(rootView, id);
                     if (priceIv != null) {
                        id = R.id.priceTv;
                        TextView priceTv = (TextView)ViewBindings.findChildViewById(rootView, id);
                        if (priceTv != null) {
                           id = R.id.refresh;
                           // The refresh layout and the recycler are found independently under the
                           // root; `bind` does not check that one contains the other.
                           SwipeRefreshLayout refresh = (SwipeRefreshLayout)ViewBindings.findChildViewById(rootView, id);
                           if (refresh != null) {
                              id = R.id.rv;
                              RecyclerView rv = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
                              if (rv != null) {
                                 id = R.id.textView1;
                                 TextView textView1 = (TextView)ViewBindings.findChildViewById(rootView, id);
                                 if (textView1 != null) {
                                    id = R.id.textView2;
                                    TextView textView2 = (TextView)ViewBindings.findChildViewById(rootView, id);
                                    if (textView2 != null) {
                                       id = R.id.textView3;
                                       TextView textView3 = (TextView)ViewBindings.findChildViewById(rootView, id);
                                       if (textView3 != null) {
                                          id = R.id.titleBar;
                                          TitleBarOfGoodsList titleBar = (TitleBarOfGoodsList)ViewBindings.findChildViewById(rootView, id);
                                          if (titleBar != null) {
                                             id = R.id.type;
                                             TextView type = (TextView)ViewBindings.findChildViewById(rootView, id);
                                             if (type != null) {
                                                // Reached only when all fourteen lookups succeeded;
                                                // the root cast throws if the layout's top element
                                                // is not a LinearLayout.
                                                return new GoodsListBinding(
                                                   (LinearLayout)rootView,
                                                   available,
                                                   commonTv,
                                                   filter,
                                                   noticeLayout,
                                                   priceLayout,
                                                   priceIv,
                                                   priceTv,
                                                   refresh,
                                                   rv,
                                                   textView1,
                                                   textView2,
                                                   textView3,
                                                   titleBar,
                                                   type
                                                );
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Converts the failing numeric ID to its resource name for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.root;
   }
}
