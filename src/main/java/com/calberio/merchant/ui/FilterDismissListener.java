/*
 * Closes the filter sheet from its back button without calling the confirm listener.
 */
package com.calberio.merchant.ui;

import android.view.View;

class FilterDismissListener implements View.OnClickListener {

    final FilterDialog dialog;

    FilterDismissListener(FilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
