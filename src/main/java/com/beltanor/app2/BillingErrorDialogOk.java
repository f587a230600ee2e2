/*
 * OK-button handler for the billing error dialogs; its onClick is empty, so a click only closes
 * the alert.
 */
package com.beltanor.app2;

import android.content.DialogInterface;

final class BillingErrorDialogOk implements DialogInterface.OnClickListener {
    BillingErrorDialogOk() {
    }

    public final void onClick(DialogInterface dialog, int buttonId) {
    }
}
