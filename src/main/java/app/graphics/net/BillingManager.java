/*
 * Wraps the Play Billing client for one-time in-app products. The constructor builds the client
 * and a connection listener, startConnection connects, and launchPurchase fetches a product's
 * details and opens the purchase screen. Purchase results arrive through the listener passed to
 * the constructor; the caller then acknowledges or consumes them with acknowledgePurchase or
 * consumeToken. The connected flag is shared between the listener callbacks and isConnected.
 * onConnected runs on each successful setup, including after automatic reconnects.
 */
package app.graphics.net;

import android.app.Activity;
import app.util.Logger;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
    private BillingClient billingClient;
    private Activity activity;
    /**
     * Holds the debug message of the latest failure in launchPurchase and is cleared when a new
     * purchase starts.
     */
    private String lastError;
    /**
     * Kept in a field so the disconnect handler can restart the connection with the same listener.
     */
    private BillingClientStateListener setupListener;
    /**
     * Set true by a successful setup and false on disconnect; isConnected only reports it.
     */
    private boolean connected;
    /**
     * The product and consumable arrays are not used. The constructor does not start a connection;
     * startConnection does.
     */
    public BillingManager( Activity activity, final VoidCallback onConnected, PurchasesUpdatedListener purchaseListener, String[] productIapKeys, String[] consumableSkuElements, String[] consumableIapKeys ) {
        this.activity= activity;
        BillingClient.Builder builder= BillingClient.newBuilder( activity );
        builder.setListener( purchaseListener );
        // Allows purchases in the pending state to be delivered, which is why acknowledgePurchase
        // checks the state first.
        builder.enablePendingPurchases();
        billingClient= builder.build();
        setupListener= new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished( BillingResult billingResult ) {
                // 0 is the library's OK response code; any other code only logs the debug message
                // and leaves connected as it was.
                if ( billingResult.getResponseCode() == 0 ) {
                    BillingManager.this.connected= true;
                    if ( onConnected != null ) {
                        onConnected.run();
                    }
                }
                else {
                    Logger.logError( "onBillingSetupFinished: " + billingResult.getDebugMessage() );
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects at once with the same listener, so a later successful setup sets
                // connected again and reruns onConnected.
                BillingManager.this.connected= false;
                billingClient.startConnection( BillingManager.this.setupListener );
            }
        };
    }
    public void acknowledgePurchase( Purchase purchase, AcknowledgePurchaseResponseListener listener ) {
        // 1 is the purchased state; pending or unknown purchases return without the listener being
        // called.
        if ( purchase.getPurchaseState() != 1 ) {
            return;
        }
        // Purchases already marked acknowledged are skipped, and the listener is not called for
        // them.
        if ( purchase.isAcknowledged() != true ) {
            AcknowledgePurchaseParams.Builder builder= AcknowledgePurchaseParams.newBuilder();
            builder.setPurchaseToken( purchase.getPurchaseToken() );
            AcknowledgePurchaseParams params= builder.build();
            billingClient.acknowledgePurchase( params, listener );            
        }
    }
    /**
     * Consumes a purchase by its token asynchronously, with the outcome arriving only through the
     * listener. Consuming lets a consumable product be bought again.
     */
    public void consumeToken( String purchaseToken, ConsumeResponseListener listener ) {
        final ConsumeParams.Builder builder= ConsumeParams.newBuilder();
        builder.setPurchaseToken( purchaseToken );
        ConsumeParams params= builder.build();
        billingClient.consumeAsync( params, listener );
    }
    /**
     * Looks up details for the given product ids as in-app items of the "inapp" type, not
     * subscriptions; results arrive asynchronously in the listener.
     */
    public void querySkuDetails ( SkuDetailsResponseListener listener, List< String > productIdList ) {
        final SkuDetailsParams.Builder builder= SkuDetailsParams.newBuilder();
        builder.setSkusList( productIdList );
        builder.setType( "inapp" );
        billingClient.querySkuDetailsAsync( builder.build(), listener );
    }
    public boolean isConnected() {
        return connected;
    }
    /**
     * Starts a purchase in asynchronous steps: the renderer's connection check calls back, the
     * details query for this one sku then runs, and its response launches the billing flow.
     */
    public void launchPurchase( final String sku) {
        final SkuDetailsResponseListener detailsListener= new SkuDetailsResponseListener() {
            public void onSkuDetailsResponse( BillingResult result, List< SkuDetails > skuDetailsList ) {
                // A null or empty list means the sku was not found or the query failed; the error
                // is recorded and no flow starts.
                if ( skuDetailsList == null || skuDetailsList.size() == 0 ) {
                    lastError= result.getDebugMessage();
                    Logger.logError( "onSkuDetailsResponse(list is null): " + result.getResponseCode() + ": " + lastError );
                    return;
                }
                else {
                    BillingFlowParams.Builder builder= BillingFlowParams.newBuilder();
                    // Only one sku was requested, so the first entry holds its details.
                    builder.setSkuDetails( skuDetailsList.get( 0 ) );
                    BillingFlowParams params= builder.build();
                    final BillingResult billingResult= billingClient.launchBillingFlow( activity, params );
                    // A non-OK result means the purchase screen did not open. The outcome of an
                    // opened flow arrives later through the purchase listener.
                    if ( billingResult.getResponseCode() != 0 ) {
                        lastError= billingResult.getDebugMessage();
                        Logger.logError( "onSkuDetailsResponse(launchBillingFlow): " + result.getResponseCode() + ": " + lastError );
                        return;
                    }
                }
            }
        };
        // Cleared before the asynchronous steps, so any error left afterwards belongs to this
        // attempt.
        lastError= null;
        Services.getRenderer().checkConnection(
            new StringCallback() {
                @Override
                public void onValue( String result ) {
                    List< String > list= new ArrayList< String >();
                    list.add( sku );
                    querySkuDetails( detailsListener, list );
                }
            }
        );
    }
    public void queryPurchases() {
        if ( this.billingClient != null ) {
            this.billingClient.queryPurchasesAsync( "inapp", new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse ( BillingResult result, List< Purchase > purchases ) {
                }
            } );
        }
    }
    /**
     * The result arrives in the setup listener, which sets connected and runs onConnected.
     */
    public void startConnection() {
        if ( this.billingClient != null ) {
            this.billingClient.startConnection( this.setupListener );
        }
    }
}
