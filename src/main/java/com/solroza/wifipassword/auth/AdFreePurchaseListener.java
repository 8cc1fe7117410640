package com.solroza.wifipassword.auth;

class AdFreePurchaseListener extends org.solovyev.android.checkout.Checkout.EmptyListener {

    private final MainPresenter owner;

    AdFreePurchaseListener(MainPresenter owner) {
        this.owner = owner;
    }

    /**
     * Only onReady(requests) is overridden. The "inapp" and "ad_free" strings are fixed here.
     */
    @Override
    public void onReady(org.solovyev.android.checkout.BillingRequests requests) {
        requests.purchase(
                "inapp",
                "ad_free", null,
                owner.billing.getPurchaseFlow());
    }
}
