/*
 * Swaps the contact picker between its group and member fragments when a radio choice changes. The
 * hint view is shown only while the group choice is checked.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.R;

class ContactSelectCheckListener implements RadioGroup.OnCheckedChangeListener {
    final ContactSelectActivity activity;
    final TextView hintView;

    ContactSelectCheckListener(ContactSelectActivity activity, TextView hintView) {
        this.activity = activity;
        this.hintView = hintView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_contact_select_group:
                // The member fragment is passed first and the group fragment second here; the
                // individual branch passes the same two in the opposite order.
                this.activity.switchFragment(this.activity.memberFragment, this.activity.groupFragment);
                this.hintView.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_contact_select_individual:
                this.activity.switchFragment(this.activity.groupFragment, this.activity.memberFragment);
                this.hintView.setVisibility(View.GONE);
                break;
            // Any other checked id leaves both the fragments and the hint unchanged.
            default:
                break;
        }
    }
}
