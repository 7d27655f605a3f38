/*
 * Maps menu Description strings to FragmentCreators used to build tab and sub-page fragments.
 * creators is filled once in a static block and read through getCreator, which selectMenu uses to
 * find or create each tab's fragment by tag. Most entries use FragmentFactory for a class. Entries
 * whose fragment needs arguments use an inline creator whose tag is the class's canonical name.
 * createCreator builds creators for two sub-pages on demand, one of them bound to a given menu.
 */
package com.elvelin.framework.main;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import app.cart.CartFragment;
import com.elvelin.framework.activity.QuotationListFragment;
import app.vip.ui.FragmentFactory;
import com.elvelin.framework.activity.MainFragment;
import com.elvelin.framework.cloud_sign.sign_doc.CloudSignDocFragment;
import com.elvelin.framework.common.FragmentCreator;
import com.elvelin.framework.main.my.MyToolsFragmentCheckStateWhenClick;
import com.elvelin.framework.ui22.order.list.OrderListActivity;
import com.elvelin.framework.ui22.order.list.OrderReqState;
import order.MyOrderFragment;
import order.ViewModelHolder;

public abstract class MenuFragmentRegistry {
    private static ArrayMap<String, FragmentCreator> creators = new ArrayMap<>();

    static {
        creators.put("home", FragmentFactory.of(MainFragment.class));
        creators.put("classify", FragmentFactory.of(QuotationListFragment.class));
        creators.put("cart", FragmentFactory.of(CartFragment.class));
        creators.put("my", FragmentFactory.of(ViewModelHolder.class));
        // The tag must be stable across calls, since selectMenu finds the existing instance by it.
        creators.put("documentSigning", new FragmentCreator() {
            @Override
            public String getFragmentTag() {
                return CloudSignDocFragment.class.getCanonicalName();
            }

            @Override
            public Fragment onCreateFragment() {
                return CloudSignDocFragment.newInstance(false, 0);
            }
        });
        creators.put("myOrders", new FragmentCreator() {
            @Override
            public String getFragmentTag() {
                return OrderListActivity.OrderListFragment.class.getCanonicalName();
            }

            @Override
            public Fragment onCreateFragment() {
                return OrderListActivity.OrderListFragment.newInstance(true, OrderReqState.TO_RECEIVE.reqState);
            }
        });
    }

    private static ArrayMap<String, FragmentCreator> subCreators = new ArrayMap<>();

    static {
        subCreators.put("myOrders", FragmentFactory.of(MyOrderFragment.class));
        subCreators.put("tool", FragmentFactory.of(MyToolsFragmentCheckStateWhenClick.class));
    }

    /**
     * "myOrders" returns a new factory for the order fragment. "tool" returns a creator that
     * passes the given menu to the tools fragment, tagged by simple class name. Any other
     * description gives null. description must be non-null because equals is called on it.
     */
    public static FragmentCreator createCreator(String description, final Menu menu){
        if(description.equals("myOrders")){
            return FragmentFactory.of(MyOrderFragment.class);
        }else if(description.equals("tool")){
            return new FragmentCreator() {
                @Override
                public String getFragmentTag() {
                    return MyToolsFragmentCheckStateWhenClick.class.getSimpleName();
                }

                @Override
                public Fragment onCreateFragment() {
                    return MyToolsFragmentCheckStateWhenClick.newInstance(menu);
                }
            };
        }
        return null;
    }

    /**
     * Exact key lookup in creators. An unlisted name returns null, and selectMenu then detaches
     * every tab's fragment without attaching one.
     */
    public static FragmentCreator getCreator(String name){
        return creators.get(name);
    }
}
