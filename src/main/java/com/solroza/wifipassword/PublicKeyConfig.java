/*
 * Supplies the billing library's default configuration with a public key. getPublicKey returns the
 * same fixed Base64 string on every call.
 */
package com.solroza.wifipassword;

class PublicKeyConfig extends org.solovyev.android.checkout.Billing.DefaultConfiguration {

    final App app;

    PublicKeyConfig(App app) {
        this.app = app;
    }

    @Override
    public String getPublicKey() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiiGTgO+3/T750GxXYtTN2hiW9iO7YMqyk9DVRsYJef22uQ+pJtat6aWNK1Gx176TjvPNtm/l6J78FSTYTXW+PZsSTF//5e1G+nc4nv6WkwjwIsjN32KHu8V0o3aaLqK70dxI5tGNLKzqBkc0V7jRWEDqCskVQIHsuV5mphrdLfP9xhePWMTK4XFCBL4x1YlZBL5JgEtvmtuk66Wiav4t02Q1yIcHfnXmSoVvGpXYpPd94uO06cNdAneU8dFiXXGI2x6NysnBfDbvKOV7YNg0aX0d8101EaPwCbIUD30/Y5a6co05X0iBXy3YGfZsxjRLXPy8qJ7NvpnT0YR9FASBaQIDAQAB";
    }
}
