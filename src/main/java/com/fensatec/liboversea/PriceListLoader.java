/*
 * Looks up Google Play display prices for a list of product ids and returns them as a map from
 * product id to formatted price, together with a currency code. Building a loader registers it as
 * a billing state observer at once. When billing is ready, it queues a product query for its ids,
 * and the details response is turned into the map. On a Play error, the callback gets an empty map
 * and an empty currency code.
 */
package com.fensatec.liboversea;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.fensatec.util.SystemInfo;
import com.fensatec.callback2.MapCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceListLoader implements BillingStateObserver, ProductIdSource {

    private static final String TAG = "r";

    final private List<String> productIds;
    final private MapCallback callback;
    private BillingResultHolder resultHolder = new BillingResultHolder();

    /**
     * Constructor for a PriceListLoader
     *
     * @param ids      ids of the items to be checked
     * @param callback callback object to receive final result
     */
    public PriceListLoader(List<String> ids, MapCallback callback) {
        Log.d(TAG,"GetGooglePlayPriceList: "+ids.toString());

        this.productIds = ids;
        this.callback = callback;
        // Registration happens inside the constructor, so creating the object is enough to start
        // the lookup.
        BillingManager.addBillingStateObserver(this);
    }

    /**
     * Adjusts a "$"-prefixed formatted price to the given currency symbol.
     */
    private String formatPrice(String formattedPrice, String currencyCode, String currencySymbol) {

        // For example, "$4.99" with code "EUR" and symbol "€" becomes "€4.99". With the symbol
        // equal to the code, say "USD", it becomes "USD$4.99". A price not starting with "$", or a
        // null symbol, is returned unchanged.
        if (formattedPrice.startsWith("$") && currencySymbol != null) {
            if (currencySymbol.equals(currencyCode)) {
                formattedPrice = currencySymbol + formattedPrice;
            } else {
                if (!formattedPrice.startsWith(currencySymbol)) {
                    formattedPrice = formattedPrice.replace("$", currencySymbol);
                }
            }

        }
        return formattedPrice;
    }


    @Override
    public List<String> getProductIds() {
        Log.d(TAG,"getProductIdList: "+productIds.toString());
        return productIds;
    }

    @Override
    public void onBillingStateReady() {
        Log.d(TAG,"onBillingSetupFinished: ");

        BillingManager.addProductQuery(this);
    }

    @Override
    public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> productDetailsList) {
        Log.d(TAG,"onProductDetailsResponse: "+result.getResponseCode()+","+result.getDebugMessage());

        Map<String, String> prices = new HashMap<>();
        resultHolder.update(result);
        if (resultHolder.isError()) {
            Log.d(TAG,"onProductDetailsResponse: "+"error : "+resultHolder.getResponseCode()+","+resultHolder.getDebugMessage());

            callback.onResult(prices, "");
            return;
        }

        String appId = SystemInfo.getMetaDataValue("FN_APPID");
        // Ends up holding the currency of the last product that had an offer, so the callback gets
        // a single code even if products differ. If no product has an offer, it stays empty.
        String currencyCode = "";
        for (ProductDetails details : productDetailsList) {
            String price = "";
            // One-time products use their one-time offer, and subscriptions use the first offer's
            // first pricing phase. Any other product type is skipped.
            if ("inapp".equals(details.getProductType())  ) {
                if( details.getOneTimePurchaseOfferDetails()!= null){
                    price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    currencyCode = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                }

            } else if ("subs".equals(details.getProductType())  ) {
                if( details.getSubscriptionOfferDetails()!= null){

                    price = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                    currencyCode = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                }

            } else {
                continue;
            }

            if (!TextUtils.isEmpty(price)) {
                // The symbol defaults to the currency code. It is replaced only if the price map
                // already holds an entry keyed by that code.
                String currencySymbol = currencyCode;
                if (prices.get(currencyCode) != null) {
                    currencySymbol = prices.get(currencyCode);
                }

                // Prices are reformatted only when the FN_APPID meta-data equals this exact
                // string; otherwise Play's formatted price is kept as it is.
                if ("YOUR_FN_APPID".equals(appId)) {
                    price = formatPrice(price, currencyCode, currencySymbol);
                }

                // Products with an empty price are left out of the map rather than mapped to an
                // empty string.
                prices.put(details.getProductId(), price);
            }
        }
        Log.d(TAG,"onProductDetailsResponse: "+prices.toString()+ ","+ currencyCode);

        callback.onResult(prices, currencyCode);

    }


}
