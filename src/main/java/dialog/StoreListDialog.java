package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.webservices.res.SaleTypesRes;

import java.util.List;

/**
 * Picks the sale type (store) whose goods the cart shows. The list and the selection are the
 * shared ones in CommonViewModel; picking an entry selects it there and closes the dialog.
 */
public class StoreListDialog extends DialogFragment {

    /**
     * @param editing the cart's edit-mode flag at the time the dialog opens
     */
    public static StoreListDialog newInstance(boolean editing) {
        Bundle args = new Bundle();
        args.putBoolean("editing", editing);
        StoreListDialog dialog = new StoreListDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final CommonViewModel common = CommonViewModel.getInstance(requireActivity().getApplication());
        final List<SaleTypesRes.Type> types = (List<SaleTypesRes.Type>) common.saleTypes.getValue();
        int count = types == null ? 0 : types.size();
        String[] names = new String[count];
        int checked = -1;
        for (int i = 0; i < count; i++) {
            names[i] = types.get(i).TypeName;
            if (types.get(i) == common.selectedSaleType.getValue()) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle("选择店铺")
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (types.get(which) != common.selectedSaleType.getValue()) {
                            common.selectedSaleType.setValue(types.get(which));
                        }
                        dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
