package com.elvelin.framework.ui22.widget;

/**
 * Base of the filter and switch panels that drop down from the top of a screen (asset switch,
 * document filter): a full-window dialog without title or background of its own.
 */
public class ResourceFilter extends BaseDialogFragment {
}
