/*
 * Handles a billing query result for the held CranePanel. When the result's a field is 0 and the
 * purchase list is not empty, it passes the purchases to CranePanel.handlePurchases, then queries
 * pending item details. Other results do nothing.
 */
package app.register;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.beltanor.app2.CranePanel;

import java.util.List;

public final class PurchaseRestoreListener implements d1.d_2
  {
  public final CranePanel panel;

  public PurchaseRestoreListener(CranePanel panel)
    {
    this.panel=panel;
    }

  @Override
  public void a(@NonNull com.android.billingclient.api.c billingResult, @NonNull List<Purchase> purchaseList)
    {
    if (billingResult.a==0)
      {
      Log.i("cmlogs", "consumeRestItem qpRes count:" + purchaseList.size());
      if (purchaseList.size() > 0)
        {
        CranePanel.handlePurchases(panel, purchaseList);
        panel.queryPendingItemDetails();
        }
      }
    }
  }
