/*
 * OK-button handler for the dialog shown when billing returns 3; its onClick is empty, so a click
 * only closes the alert.
 */
package com.beltanor.app2;

import android.content.DialogInterface;

final class BillingServiceDialogOk implements DialogInterface.OnClickListener {
    BillingServiceDialogOk() {
    }

    public final void onClick(DialogInterface dialog, int buttonId) {
    }
}
