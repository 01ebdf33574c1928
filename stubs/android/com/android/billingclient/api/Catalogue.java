// Stand-in store catalogue: the fixed products the billing stand-in knows about.
package com.android.billingclient.api;

final class Catalogue {

    private static final SkuDetails[] PRODUCTS = {
        new SkuDetails("sausage_dream_donation_low",
                "Coffee for the developer (Sausage Dream)", "$0.99",
                "Buy the developer a cup of coffee."),
        new SkuDetails("sausage_dream_donation_middle",
                "Tea for the developer (Sausage Dream)", "$2.99",
                "Buy the developer a pot of tea."),
        new SkuDetails("sausage_dream_donation_high",
                "Green tea for the developer (Sausage Dream)", "$4.99",
                "Buy the developer the finest green tea."),
    };

    private Catalogue() {
    }

    static SkuDetails find(String sku) {
        for (SkuDetails product : PRODUCTS) {
            if (product.getSku().equals(sku)) {
                return product;
            }
        }
        return null;
    }
}
