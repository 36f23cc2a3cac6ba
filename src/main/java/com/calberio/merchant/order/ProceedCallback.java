/*
 * Dialog confirm listener that lets a load with an SSL error continue by calling proceed on the
 * stored handler.
 */
package com.calberio.merchant.order;

import android.webkit.SslErrorHandler;

import com.widget.MsgDialog;

class ProceedCallback implements MsgDialog.ConfirmListener {
    final OrderWebViewClient2 owner;
    final SslErrorHandler handler;

    ProceedCallback(OrderWebViewClient2 owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        handler.proceed();
    }
}
