package com.elvelin.framework.ui22.widget;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the dialogs that slide up from the bottom of the screen.
 */
public class BaseBottomDialogFragment extends BottomSheetDialogFragment {
}
