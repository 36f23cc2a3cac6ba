/*
 * Opens CommunityNewMessageAllActivity from a message cell's context, with no extras, so that
 * activity's "id" extra is null.
 */
package com.calberio.merchant.message;

import android.content.Intent;
import android.view.View;

class OpenAllMessagesListener implements View.OnClickListener {

    final MessageCell cell;

    OpenAllMessagesListener(MessageCell cell) {
        this.cell = cell;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent(cell.context, CommunityNewMessageAllActivity.class);
        cell.context.startActivity(it);
    }
}
