/*
 * Contract for premium purchase handling: status checks, restore, connection setup, starting a
 * purchase, and the callbacks for purchase completion and closing.
 */
package app.billing;

import app.ui.callback.CloseCallback;

public interface PremiumBilling {
    interface PurchaseListener {
        void onPurchased();
    }
    boolean isPremiumAccessible();
    boolean isPremiumPurchased();
    void restorePurchases();
    void setListener(PurchaseListener listener);
    void setCloseCallback(CloseCallback callback);
    void connect();
    void startPurchase();
}
