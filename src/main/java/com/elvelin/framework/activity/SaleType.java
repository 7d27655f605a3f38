package com.elvelin.framework.activity;

import androidx.fragment.app.FragmentManager;

import com.elvelin.framework.cloud_sign.sign_doc.SingleChooseDialog;
import com.elvelin.framework.webservices.res.SaleTypesRes;

import java.util.List;

public enum SaleType {

    DISTRIBUTE(1) ,//分销
    CHANG_WEI(7) ;
    public final int id;
    SaleType(int id)
    {
        this.id = id;
    }

    /**
     * Lists the loaded sale types, the selected one checked; the choice goes to the listener
     * (the fragment owning fm) as an index into saleTypes. Does nothing before they are loaded.
     */
    public static void openSwitchDialog(CommonViewModel globalData, FragmentManager fm) {
        List<SaleTypesRes.Type> types = (List<SaleTypesRes.Type>) globalData.saleTypes.getValue();
        if (types == null || types.isEmpty()) {
            return;
        }
        String[] names = new String[types.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = types.get(i).TypeName;
        }
        SingleChooseDialog.newInstance("选择专区", names, types.indexOf(globalData.selectedSaleType.getValue()), 0)
                .show(fm, SingleChooseDialog.class.getSimpleName());
    }
}
