/*
 * Empty FragmentActivity base that adds nothing to BaseDispatchFragmentActivity.
 */
package com.bit.pmcrg.dispatchclient.ui.base;

public abstract class DispatchFragmentActivity extends BaseDispatchFragmentActivity {
}
