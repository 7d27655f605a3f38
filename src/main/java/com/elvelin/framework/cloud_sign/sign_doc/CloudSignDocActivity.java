/*
 * Shows the signing-document screen: builds a bare FrameLayout as the whole content view and
 * places one CloudSignDocFragment in it, tagged with that class's canonical name.
 */
package com.elvelin.framework.cloud_sign.sign_doc;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.widget.FrameLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.FragmentCreator;
import com.elvelin.vip.R;

public class CloudSignDocActivity extends SuperActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentView = new FrameLayout(this);
        // The id is set in code so the fragment call below has a container with this id.
        contentView.setId(R.id.contentFrame);
        setContentView(contentView);

        replaceFragmentIfNotExist(new FragmentCreator() {
            @Override
            public Fragment onCreateFragment() {
                // ORDER_TYPE_POSITION falls back to 0 when the intent lacks it.
                return CloudSignDocFragment.newInstance(true, getIntent().getIntExtra("ORDER_TYPE_POSITION", 0));
            }

            @Override
            public String getFragmentTag() {
                return CloudSignDocFragment.class.getCanonicalName();
            }
        }, R.id.contentFrame);
    }
}
