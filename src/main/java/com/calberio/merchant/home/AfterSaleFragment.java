/*
 * Shows a fixed after-sale layout: onCreate inflates it into the base class's contentView and sets
 * no listeners or data on it.
 */
package com.calberio.merchant.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calberio.merchant.BaseFragment;
import com.calberio.merchant.R;

public class AfterSaleFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = (ViewGroup) View.inflate(getActivity(), R.layout.fragment_after_sale, null);
    }
}
