package com.solroza.wifipassword.auth;

class AdFreePurchaseListener extends d.a.a.a.z.EmptyListener {

    private final MainPresenter owner;

    AdFreePurchaseListener(MainPresenter owner) {
        this.owner = owner;
    }

    /**
     * Only a(requests) is overridden. The "inapp" and "ad_free" strings are fixed here.
     */
    @Override
    public void a(d.a.a.a.q requests) {
        requests.a(
                "inapp",
                "ad_free", null,
                owner.billing.d());
    }
}
