/*
 * Handles the first step of the ID card processing chain. It receives the path of the image copied
 * into the cache and, on success, attaches a compression step to the view model's event mediator
 * with an IdCardEncodeObserver as its observer. The isFront flag picks which side's status the
 * whole chain reports to.
 */
package com.elvelin.framework.activity;

import androidx.lifecycle.Observer;

import com.elvelin.framework.submit_resources.edit.ResourceEditViewModel;
import com.elvelin.framework.util.ToastUtil;

public class IdCardCompressObserver  implements Observer<String> {
    public final UserInfoEditViewModel viewModel;
    public final boolean isFront;

    public IdCardCompressObserver(UserInfoEditViewModel viewModel, boolean isFront) {
        this.viewModel = viewModel;
        this.isFront = isFront;
    }

    @Override
    public void onChanged(String param) {
        onCompressed(param);
    }

    public void onCompressed(String path) {
        // A null path means the copy into the cache failed, so the side is marked as failed and
        // the chain stops here.
        if (path == null) {
            (isFront ? viewModel.frontStatus : viewModel.backStatus).setValue("处理失败");
            ToastUtil.showMessage("缓存身份证" + (isFront ? "正面" : "背面") + "处理失败");
            return;
        }
        viewModel.getEvents().addSource(
                ResourceEditViewModel.compressImageToSize(path, 512000),
                new IdCardEncodeObserver(this, path)
        );
    }
}
