package galsatia.pgs.com.galsatia.components.network.retrofit;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.f;
import com.google.gson.g;
import com.google.gson.i;
import com.google.gson.j;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.o;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import d.n;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.u;
import okhttp3.x;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import galsatia.pgs.com.galsatia.common.config.AppConfig;
import galsatia.pgs.com.galsatia.components.base.app.BaseApp;
import galsatia.pgs.com.galsatia.utils.logging.AppLogger;

public class NetworkClient {

    private final GalsatiaApiRequest galsatiaApi;
    private final WeatherRequest weatherApi;
    private final x httpClient;
    private final f gson;
    private final f longGson;

    private NetworkClient(final Context context) {
        final Retrofit.Builder builder = new Retrofit.Builder();

        // Base URL for GalsatiaApiRequest; the same builder is reused later with the weather URL.
        final String url = "https://android.api.travelapp.example/api/";
        builder.baseUrl(url);

        final g gsonBuilder = new g();
        // Built before the adapters below are registered, so this instance has neither the Long
        // nor the byte[] adapter.
        gson = gsonBuilder
                .a()
                .c();
        // The same builder is reused, so this instance gets both adapters; the Retrofit converter
        // uses it.
        longGson = gsonBuilder
                .a((Type) Long.class, (Object) new LongAdapter())
                .a(byte[].class, new ByteArrayAdapter())
                .c();

        // add RxJava support
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        builder.addConverterFactory(GsonConverterFactory.create(longGson));

        // set up an OkHttpClient
        final x.a_2 clientBuilder = createClientBuilder();
        clientBuilder.a(1, TimeUnit.MINUTES);
        clientBuilder.b(1, TimeUnit.MINUTES);
        // The list returned by a() is emptied before the logging interceptor is added.
        if (!clientBuilder.a().isEmpty()) {
            clientBuilder.a().clear();
        }

        //noinspection Convert2Lambda
        clientBuilder.a(new okhttp3.a.a_2(new okhttp3.a.a_2.b_2() {
            @Override
            public void a(final String message) {
                Log.d("OkHttp", message);
            }
        }));

        // allow the app to customize the builder
        try {
            ((BaseApp) context.getApplicationContext()).customizeOkHttpClient(clientBuilder);
        } catch (final ClassCastException exception) {
            // If the application is not a BaseApp, the error is reported and the client is built
            // without the app's customization.
            AppLogger.INSTANCE.report(exception, true);
        }

        // adds the User-Agent header to every request
        final u staticInterceptors = new u() {
            @Override
            public ac a(final u.a_2 chain) throws IOException {

                final aa original = chain.a();
                final aa.a_2 requestBuilder = original.e()
                        .b("User-Agent", AppConfig.Companion.getUserAgent(context));
                final aa request = requestBuilder.a();
                return chain.a(request);
            }
        };

        clientBuilder.a(staticInterceptors);

        // Built after all interceptors are added; anything added to clientBuilder later has no
        // effect on this client.
        httpClient = clientBuilder.b();

        // set the httpClient as the httpClient used by the builder.
        builder.client(httpClient);

        // build a retrofit, and create the client
        final Retrofit retrofit = builder.build();

        // map it to our client
        galsatiaApi = retrofit.create(GalsatiaApiRequest.class);

        // The builder keeps the client, converter and call adapters, so the weather API shares
        // them and differs only in base URL. galsatiaApi is already created and keeps the first URL.
        builder.baseUrl("https://api.openweathermap.org/data/2.5/");
        final Retrofit weatherRetrofit = builder.build();
        weatherApi = weatherRetrofit.create(WeatherRequest.class);
    }

    public static NetworkClient getInstance(final Context context) {
        if (SingletonHolder.instance == null) {
            // The application context is kept so the singleton never holds on to an Activity. Only
            // the first caller's context is used; later ones are ignored.
            SingletonHolder.instance = new NetworkClient(context.getApplicationContext());
        }
        return SingletonHolder.instance;
    }

    private static x.a_2 createClientBuilder() {
        // uses the platform's default certificate and hostname verification
        return new x.a_2();
    }

    public GalsatiaApiRequest getGalsatiaApi() {
        return galsatiaApi;
    }

    public WeatherRequest getWeatherApi() {
        return weatherApi;
    }

    public x getHttpClient() {
        return httpClient;
    }

    /**
     * Get the Gson instance with the Long and byte[] adapters registered.
     *
     * @return the Gson to use
     */
    public f getLongGson() {
        return longGson;
    }

    /**
     * Get the Gson instance without the custom adapters.
     *
     * @return the Gson to use
     */
    public f getGson() {
        return gson;
    }

    /**
     * Runs synchronously and blocks the caller; the whole response body is written into output.
     */
    public void downloadFile(final String url, final File output) throws IOException {
        final aa request = new aa.a_2().a(url).a();
        final ac response = httpClient.a(request).b();

        final d.d_2 sink = n.a(n.b(output));
        sink.a(response.h().source());
        sink.close();
    }

    private static class SingletonHolder {
        static NetworkClient instance;
    }

    /**
     * Reads numbers and numeric strings as Long, e.g. 42 or "42" gives 42L, while "12.5" or "abc"
     * gives null instead of throwing.
     */
    private static final class LongAdapter extends o<Long> {

        @Override
        public void write(final JsonWriter writer, final Long value) throws IOException {
            // A null Long is written as JSON null.
            if (value == null) {
                writer.nullValue();
                return;
            }

            writer.value(value);
        }

        @Override
        public Long read(final JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }

            // values that are not numbers are read as null
            final String stringValue = reader.nextString();
            try {
                return Long.valueOf(stringValue);
            } catch (final NumberFormatException e) {
                return null;
            }
        }
    }

    /**
     * byte[] travels as a Base64 string without line breaks, e.g. {1, 2, 3} becomes "AQID".
     */
    private static final class ByteArrayAdapter implements j<byte[]>, m<byte[]> {
        @Override
        public JsonElement serialize(final byte[] src, final Type typeOfSrc, final l context) {
            return encodeBytes(src, typeOfSrc, context);
        }

        @Override
        public byte[] deserialize(final JsonElement json, final Type typeOfT, final i context)
                throws JsonParseException {
            return decodeBytes(json, typeOfT, context);
        }

        public byte[] decodeBytes(final JsonElement json, final Type typeOfT, final i context)
                throws JsonParseException {
            // The element must be a JSON string holding Base64 text; NO_WRAP matches the encoding
            // side.
            return Base64.decode(json.getAsString(), Base64.NO_WRAP);
        }

        public JsonElement encodeBytes(final byte[] src, final Type typeOfSrc, final l context) {
            return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
        }
    }
}
