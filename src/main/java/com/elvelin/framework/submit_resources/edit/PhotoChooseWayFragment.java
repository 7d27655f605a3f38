/*
 * Bottom sheet that offers two ways to get a photo: tab1 means camera, and tab2 means not camera.
 * newInstance stores the request code in the arguments. On a tap, the code and the choice go to
 * the host activity if it implements OnWayChoseListenr, and the sheet then dismisses itself.
 */
package com.elvelin.framework.submit_resources.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvelin.vip.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PhotoChooseWayFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    public interface OnWayChoseListenr{
        void onWay(boolean camera, int reqCode);
    }

    /**
     * Keeping reqCode in the arguments rather than in a field lets it survive the fragment being
     * recreated.
     */
    public static PhotoChooseWayFragment newInstance(int reqCode){
        Bundle bundle = new Bundle();
        bundle.putInt("reqCode", reqCode);
        PhotoChooseWayFragment photoChooseWayFragment = new PhotoChooseWayFragment();
        photoChooseWayFragment.setArguments(bundle);
        return photoChooseWayFragment;
    }

    @Override
    public void onClick(View v) {
        // A host that does not implement the listener gets no callback, but the sheet is still
        // dismissed.
        if(getActivity() instanceof OnWayChoseListenr){
            ((OnWayChoseListenr) getActivity()).onWay(v.getId() == R.id.tab1, getArguments().getInt("reqCode"));
        }
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_photo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tab1).setOnClickListener(this);
        view.findViewById(R.id.tab2).setOnClickListener( this);
    }
}
