// Stand-in for React Native's OkHttpClientProvider: the networking client, from the installed factory if any.
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public class OkHttpClientProvider {
    private static OkHttpClientFactory factory;

    public static void setOkHttpClientFactory(OkHttpClientFactory okHttpClientFactory) {
        factory = okHttpClientFactory;
    }

    public static OkHttpClient createClient() {
        if (factory != null) {
            return factory.createNewNetworkModuleClient();
        }
        return new OkHttpClient.Builder().cookieJar(new ReactCookieJarContainer()).build();
    }
}
