/*
 * Sells and tracks one in-app product, premiumSku, through the Play Billing client: it connects,
 * looks up the product, launches the purchase flow and processes the purchases that come back.
 * Results arrive either in onPurchasesUpdated, because this object is the client's listener, or
 * from restorePurchases. Both pass them to handlePurchases, which checks the signature,
 * acknowledges new purchases and records premium state in the repository through activatePremium.
 * Premium and trial status are read back from the repository, and the resume counter from
 * settings. connect must run before startPurchase or restorePurchases, because billingClient is
 * null until it is built; listener and closeCallback must be set before a purchase or restore
 * completes.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import app.dates.DateUtils;
import app.error.ErrorLogger;
import app.repository.Repository;
import app.repository.request.DateRequest;
import app.repository.request.FlagRequest;
import app.settings.AppUtils;
import app.settings.SettingsStore;
import app.ui.callback.CloseCallback;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements PurchasesUpdatedListener so that each client built here, by connect or by
 * ensureConnectedAndPurchase, reports purchase results back to onPurchasesUpdated.
 */
public class BillingManager implements PurchasesUpdatedListener, PremiumBilling {

    private final Activity context;
    private final Repository repository;
    private final SettingsStore settings;
    /**
     * The only product ID that is queried, and the one handlePurchases matches against; purchases
     * that do not list it are skipped without any message.
     */
    private final String premiumSku = "premium_version";

    /**
     * Replaced by connect and again by ensureConnectedAndPurchase when the client is not ready;
     * every callback reads this field at call time, so it uses the latest client.
     */
    private BillingClient billingClient;
    private CloseCallback closeCallback;
    private PurchaseListener listener;

    public BillingManager(Activity context, Repository repository, SettingsStore settings) {
        this.context = context;
        this.repository = repository;
        this.settings = settings;
    }

    /**
     * Checks the purchase's original JSON against its signature with the embedded key string. Any
     * exception from the verifier counts as a failed check, so handlePurchases rejects the
     * purchase instead of crashing.
     */
    private boolean verifySignature(String signedData, String signature) {
        try {
            return SignatureVerifier.verifyPurchase(
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApIVgyh5v1mc70weYo/ctDHqNh7qVq4FGYsJZx8fH5XIC9fk1WZ8jKN8X1HooaqRhgAvGjj3psln3MnKdn/iSedmW5UgCM0KiJZo76Szl2Orx5pTG4OwFHhcTZvOTkuwp12EeImIZi7rHbSV6ts4afc7aYXNAcxQdpcvzAElswfGJMWrTfMK6AXlV2a2g+KytmNvdgD+gsZtcJ7eY/EaT9k7Qe2BPNcTOM+fnwxODv+JBdhBIhyIFWhtRRc4vnejfOzH3OkYfFTy+zEExGkDG3zph78lchZc+U8/HArM3hzW2dQ6ltrOAWTd301qy9998xUbbIhgRd8aRlWKuRiyEJwIDAQAB",
                    signedData,
                    signature
            );
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads repository.hasData(). On failure, ErrorLogger.logAndThrow always throws an unchecked
     * exception, so the final throw only gives the compiler a path that does not return.
     */
    private boolean isPurchasedLocally() {
        try {
            return this.repository.hasData();
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
        throw new RuntimeException("getPurchaseValueStatus: my error");
    }

    /**
     * Queries details for the single premium SKU as an in-app (non-subscription) item, then opens
     * the billing UI for the first detail returned. The client must already be connected, and the
     * outcome of the flow arrives later in onPurchasesUpdated.
     */
    private void launchPurchaseFlow() {
        List<String> skuList = new ArrayList<>();
        skuList.add(premiumSku);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                        billingClient.launchBillingFlow(context, flowParams);
                    } else {
                        // A null or empty list with an OK code means the store returned no product
                        // under premiumSku.
                        Toast.makeText(context, "Purchase Item not Found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, " Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setPremiumActive(boolean active) {
        if (active) {
            activatePremium();
        } else {
            activatePremium();
        }
    }

    /**
     * With SharedPreferencesSettings, a counter that was never stored reads as 35, so this returns
     * true until some other value of 10 or less is written.
     */
    private boolean hasExceededResumeLimit() {
        return settings.getResumeCounter() > 10;
    }


    /**
     * Routes one purchase-flow result. An OK code with a list goes straight to handlePurchases, a
     * cancel shows a short toast, and any other failure shows the client's debug message.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        } else if (billingResult.getResponseCode() == 7) {
            Purchase.PurchasesResult ownedPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> purchaseList = ownedPurchases.getPurchasesList();
            if (purchaseList != null) {
                handlePurchases(purchaseList);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(context, "Purchase Canceled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isPremiumAccessible() {
        return (!isPremiumPurchased() ||
                (isPremiumPurchased() && isTrialEnded()) ||
                hasExceededResumeLimit());
    }

    /**
     * Wraps any repository failure in a RuntimeException that carries the stack trace text. Unlike
     * isPurchasedLocally, it does not log the failure first.
     */
    @Override
    public boolean isPremiumPurchased() {
        try {
            return repository.hasData();
        } catch (Exception e) {
            throw new RuntimeException(Log.getStackTraceString(e));
        }
    }

    /**
     * Starts a connection on the existing client, so connect must have run first. When setup
     * returns OK, it reads the owned in-app purchases. Setup failures and disconnects are ignored,
     * and no retry is made.
     */
    @Override
    public void restorePurchases() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Purchase.PurchasesResult ownedResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    List<Purchase> purchases = ownedResult.getPurchasesList();
                    if (purchases != null && purchases.size() > 0) {
                        handlePurchases(purchases);
                        // Returning here skips the repository fallback when the store reports any
                        // purchases.
                        return;
                    }
                    // With no purchases from the store, the repository's own record decides; when
                    // it has data, the trial flag is cleared and closeCallback, which must not be
                    // null, is told to close.
                    boolean purchased = isPremiumPurchased();
                    if (purchased) {
                        resetTrial();
                        closeCallback.onClose();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCloseCallback(CloseCallback callback) {
        this.closeCallback = callback;
    }

    /**
     * Builds the client with pending purchases enabled and this object as listener, but does not
     * connect it; restorePurchases and ensureConnectedAndPurchase open the connection.
     */
    @Override
    public void connect() {
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    @Override
    public void startPurchase() {
        ensureConnectedAndPurchase();
    }


    /**
     * Callback for acknowledgePurchase in handlePurchases. Only an OK result records premium and
     * calls listener.onPurchased, so listener must be set by then; other results leave the
     * purchase as it is.
     */
    AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                setPremiumActive(true);
                listener.onPurchased();
            }
        }
    };

    /**
     * Returns the repository's last sync date, which isTrialEnded uses as its start point.
     * logAndThrow always throws, so the null return is never reached.
     */
    public Date getTrialEndDate() {
        try {
            return repository.getLastSyncDate();
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
            return null;
        }
    }

    /**
     * Processes each purchase that lists premiumSku, based on its state. A PURCHASED one that is
     * not yet acknowledged is acknowledged asynchronously, and purchaseListener then records it.
     * One that is already acknowledged is recorded at once, but only when the repository holds no
     * data yet, so repeated restores do not notify the listener again. PENDING and
     * UNSPECIFIED_STATE purchases only show a toast.
     */
    void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getSkus().contains(premiumSku) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Toast.makeText(context, "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                    // Returning here stops the whole loop, so purchases after one with a bad
                    // signature are not processed in this call.
                    return;
                }
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

                    billingClient.acknowledgePurchase(acknowledgeParams, purchaseListener);
                } else {
                    boolean isPurchased = isPurchasedLocally();
                    if (!isPurchased) {
                        setPremiumActive(true);
                        listener.onPurchased();
                    }
                }
            } else if (purchase.getSkus().contains(premiumSku) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(context, "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
            } else if (purchase.getSkus().contains(premiumSku) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Toast.makeText(context, "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // True once more than 32 days have passed since the stored date
    public boolean isTrialEnded() {
        // before() is strict, so at exactly the end instant the trial still counts as running.
        Date today = new Date();
        Date end = DateUtils.addDays(getTrialEndDate(), 32);
        return end.before(today);
    }

    /**
     * Launches at once when the current client reports ready. Otherwise it builds a fresh client
     * with the same settings as connect, connects it, and launches once setup returns OK. Because
     * billingClient.isReady() runs first, connect must already have run.
     */
    public void ensureConnectedAndPurchase() {
        boolean isConnected = billingClient.isReady();
        if (isConnected) {
            launchPurchaseFlow();
        } else {
            // The new client replaces the field, so launchPurchaseFlow and later callbacks use
            // this instance.
            billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        launchPurchaseFlow();
                    } else {
                        Toast.makeText(context, "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Repository exceptions are passed to the caller; resetTrial and activatePremium catch them
     * and rethrow them unchecked through ErrorLogger.
     */
    public void setTrialNotified(boolean notified) throws Exception {
        FlagRequest request = new FlagRequest(notified);
        repository.setFlag(request);
    }

    public void setTrialEndDate(Date endDate) {
        try {
            DateRequest request = new DateRequest(endDate);
            repository.deleteDate(request);
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    /**
     * Clears the stored flag; restorePurchases calls this when the repository already has data.
     */
    public void resetTrial() {
        try {
            setTrialNotified(false);
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    /**
     * Sets the flag first and then stores the current time through setTrialEndDate. If the flag
     * write throws, the date step is skipped.
     */
    public void activatePremium() {
        try {
            setTrialNotified(true);
            setTrialEndDate(AppUtils.now());
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }
}
