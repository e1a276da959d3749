/*
 * Stand-in for Google Play Billing's ProductDetails: a product the stand-in store sells. Only
 * one-time (in-app) products exist here; their USD price is picked from the product id's hash.
 */
package com.android.billingclient.api;

import java.util.List;
import java.util.Locale;

public final class ProductDetails {
    private static final long[] PRICE_CENTS = {99, 199, 499, 999, 1999, 4999, 9999};

    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimeOffer;

    /** An in-app product whose price is derived from its id. */
    ProductDetails(String productId) {
        this.productId = productId;
        this.productType = BillingClient.ProductType.INAPP;
        // In the library, prices come from the Play Console in the buyer's currency and format,
        // but here they are always USD in US format: for example, 499 cents gives 4,990,000 micros
        // and "$4.99".
        long cents = PRICE_CENTS[Math.floorMod(productId.hashCode(), PRICE_CENTS.length)];
        this.oneTimeOffer = new OneTimePurchaseOfferDetails(cents * 10_000L, "USD",
                String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100));
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    /** Always null: the stand-in store sells no subscriptions. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return null;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", type=" + productType
                + ", price=" + oneTimeOffer.getFormattedPrice() + "}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode, String formattedPrice) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final String priceCurrencyCode;

        PricingPhase(String formattedPrice, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
