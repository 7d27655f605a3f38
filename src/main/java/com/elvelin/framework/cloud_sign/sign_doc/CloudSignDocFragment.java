/*
 * Hosts two tabs whose content is a nested document list in R.id.container, built by
 * CloudSignDocListFragmentCreator for position 0 or 1. A tab click highlights that tab and puts a
 * new list in place. A list reload happens after an activity result of RESULT_OK, or on the next
 * resume after a local broadcast of REFRESH_ACTION. When the fragment is not closable and sits
 * inside MainTabsFragment, a top spacer follows that parent's spaceHeight.
 */
package com.elvelin.framework.cloud_sign.sign_doc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.databinding.CloudSignDocBinding;

import com.elvelin.framework.base.BaseFragment;
import com.elvelin.framework.main.MainTabsFragment;
import com.elvelin.vip.R;

public class CloudSignDocFragment extends BaseFragment implements View.OnClickListener {

    private static final String CLOSABLE = "CLOSABLE";

    private static final String ORDER_TYPE_POSITION = "ORDER_TYPE_POSITION";

    public CloudSignDocBinding binding;

    /**
     * Built from the class name; any local broadcast with this action marks the list for reload.
     */
    public static final String REFRESH_ACTION = CloudSignDocFragment.class.getName() + ".REFRESH";

    /**
     * closable shows the back button and turns off the spacer tracking; orderTypePosition picks
     * the tab selected at the start.
     */
    public static CloudSignDocFragment newInstance(boolean closable, int orderTypePosition) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(CLOSABLE, closable);
        bundle.putInt(ORDER_TYPE_POSITION, orderTypePosition);

        CloudSignDocFragment fragment = new CloudSignDocFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public int orderTypePosition;

    /**
     * Set by the receiver while the fragment may be in the background; the reload itself waits for
     * onResume so it happens when the list is visible.
     */
    public boolean needsRefresh;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it still receives broadcasts while
     * the fragment is stopped.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (REFRESH_ACTION.equals(intent.getAction())) {
                needsRefresh = true;
            }
        }
    };

    /**
     * Reloads only if the container holds a CloudSignDocListFragment; the flag is cleared in every
     * case, so one broadcast causes at most one reload.
     */
    private void refreshChildList() {
        Fragment f = getChildFragmentManager().findFragmentById(R.id.container);
        if (f instanceof CloudSignDocListFragment) {
            ((CloudSignDocListFragment) f).reloadDocs();
        }
        needsRefresh = false;
    }

    /**
     * Read from the arguments in onCreate, defaulting to true, so it is set before setupViews uses
     * it.
     */
    public boolean closable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CloudSignDocBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    public void setupViews() {
        binding.titleBar.setBackVisible(closable);

        orderTypePosition = getArguments().getInt(ORDER_TYPE_POSITION, 0);

        CloudSignDocListFragmentCreator creator = new CloudSignDocListFragmentCreator(orderTypePosition);
        // The first list goes in through addFragmentNested, while tab switches use addFragment.
        addFragmentNested(creator, R.id.container);

        // The tab highlight is applied in a posted runnable, after the current layout pass.
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                applyTabSelection(orderTypePosition);
            }
        });

        binding.toSignTab.setOnClickListener(this);
        binding.signedTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click on the tab that is already selected does nothing, so it causes no reload.
        if (v.isSelected()) {
            return;
        }

        // Only the two tabs get this listener, so position always ends up 0 or 1.
        int position = -1;
        if (v == binding.toSignTab) {
            position = 0;
        } else if (v == binding.signedTab) {
            position = 1;
        }

        orderTypePosition = position;

        applyTabSelection(orderTypePosition);

        CloudSignDocListFragmentCreator creator = new CloudSignDocListFragmentCreator(position);
        addFragment(creator, R.id.container);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK reloads the current list, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            refreshChildList();
        }
    }

    public final void applyTabSelection(int p) {
        // Selection state is what onClick checks to skip the active tab.
        binding.toSignTab.setSelected(p == 0);
        binding.signedTab.setSelected(p == 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Observed with the view's lifecycle owner, so updates stop when the view is destroyed and
        // binding becomes null.
        if (!closable && getParentFragment() instanceof MainTabsFragment) {
            ((MainTabsFragment) getParentFragment()).viewModel.spaceHeight.observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer height) {
                    ViewGroup.LayoutParams lp = binding.topSpace.getLayoutParams();
                    lp.height = height;
                    binding.topSpace.setLayoutParams(lp);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        closable = getArguments().getBoolean(CLOSABLE, true);

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter(REFRESH_ACTION));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the binding is dropped here to free the views.
        binding = null;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super, mirroring the registration in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            refreshChildList();
        }
    }
}
