// Stand-in for React Native's NetworkingModule: holds the client that JS requests would go through.
package com.facebook.react.modules.network;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import okhttp3.OkHttpClient;

/**
 * Unlike React Native's module, which runs JS fetch requests, this one only builds the client.
 */
public class NetworkingModule extends ReactContextBaseJavaModule {
    public interface CustomClientBuilder {
        void apply(OkHttpClient.Builder builder);
    }

    private static CustomClientBuilder customClientBuilder = null;

    private final OkHttpClient client;

    public NetworkingModule(ReactApplicationContext reactContext) {
        super(reactContext);
        OkHttpClient client = OkHttpClientProvider.createClient();
        if (customClientBuilder != null) {
            OkHttpClient.Builder builder = client.newBuilder();
            customClientBuilder.apply(builder);
            client = builder.build();
        }
        this.client = client;
    }

    public static void setCustomClientBuilder(CustomClientBuilder ccb) {
        customClientBuilder = ccb;
    }

    @Override
    public String getName() {
        return "Networking";
    }

    public OkHttpClient getClient() {
        return client;
    }
}
