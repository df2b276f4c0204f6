/*
 * Builds one shared OkHttp client and two Retrofit service interfaces, one for the app API and one
 * for OpenWeatherMap weather data, and both use the same client, RxJava call adapters and Gson
 * converter. The private constructor sets things up in order: the Gson instances, the Retrofit
 * builder settings, the OkHttp builder with timeouts and interceptors, the app's customization,
 * then the two Retrofit instances. getInstance creates the object lazily once, and later callers
 * reach the APIs, the client and both Gson instances through getters, plus a blocking file
 * download on the shared client. Two nested adapters make Gson tolerate bad long values and carry
 * byte arrays as Base64.
 */
package galsatia.pgs.com.galsatia.components.network.retrofit;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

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
    private final OkHttpClient httpClient;
    private final Gson gson;
    /**
     * Lenient Gson with the Long and byte[] adapters; it is the converter for both APIs.
     */
    private final Gson longGson;

    private NetworkClient(final Context context) {
        final Retrofit.Builder builder = new Retrofit.Builder();

        // Base URL for GalsatiaApiRequest; the same builder is reused later with the weather URL.
        builder.baseUrl("https://android.api.travelapp.example/api/");

        final GsonBuilder gsonBuilder = new GsonBuilder();
        gson = gsonBuilder
                .setLenient()
                .create();
        // Reuses the builder after gson is created, so gson stays without the adapters while
        // longGson also inherits setLenient.
        longGson = gsonBuilder
                .registerTypeAdapter(Long.class, new LongAdapter())
                .registerTypeAdapter(byte[].class, new ByteArrayAdapter())
                .create();

        // add RxJava support
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        // With both the RxJava 1 and RxJava 2 adapters registered, service methods may return
        // either library's types; Retrofit tries the factories in the order they were added.
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        // Only longGson converts bodies, so JSON numbers or numeric strings become Long, and
        // unparseable values become null instead of failing the call.
        builder.addConverterFactory(GsonConverterFactory.create(longGson));

        // set up an OkHttpClient
        final OkHttpClient.Builder clientBuilder = createClientBuilder();
        // Connecting and reading each wait up to one minute before the call fails.
        clientBuilder.connectTimeout(1, TimeUnit.MINUTES);
        clientBuilder.readTimeout(1, TimeUnit.MINUTES);
        // The list returned by interceptors() is emptied before the logging interceptor is added.
        if (!clientBuilder.interceptors().isEmpty()) {
            clientBuilder.interceptors().clear();
        }

        //noinspection Convert2Lambda
        clientBuilder.addInterceptor(new okhttp3.logging.HttpLoggingInterceptor(new okhttp3.logging.HttpLoggingInterceptor.Logger() {
            @Override
            public void log(final String message) {
                Log.d("OkHttp", message);
            }
        }));

        // allow the app to customize the builder
        try {
            ((BaseApp) context.getApplicationContext()).customizeOkHttpClient(clientBuilder);
        } catch (final ClassCastException exception) {
            // A ClassCastException means the application is not a BaseApp; it is reported, and
            // construction goes on without the app's changes.
            AppLogger.INSTANCE.report(exception, true);
        }

        // adds the User-Agent header to every request
        final Interceptor userAgentInterceptor = new Interceptor() {
            @Override
            public Response intercept(final Interceptor.Chain chain) throws IOException {

                // Interceptors run in the order they were added, and this one is added after the
                // app's customization, so header() replaces any User-Agent set earlier; the value
                // is recomputed for every request.
                final Request original = chain.request();
                final Request.Builder requestBuilder = original.newBuilder()
                        .header("User-Agent", AppConfig.Companion.getUserAgent(context));
                final Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        };

        clientBuilder.addInterceptor(userAgentInterceptor);

        // Built only after every interceptor is in place; changes to clientBuilder after this line
        // would not reach httpClient.
        httpClient = clientBuilder.build();

        // set the httpClient as the httpClient used by the builder.
        builder.client(httpClient);

        // build a retrofit, and create the client
        final Retrofit retrofit = builder.build();

        // map it to our client
        galsatiaApi = retrofit.create(GalsatiaApiRequest.class);

        // The builder keeps the client, converter and call adapters, so the weather API shares
        // them and differs only in base URL. galsatiaApi is already created and keeps the first URL.
        builder.baseUrl("https://api.openweathermap.org/data/2.5/");
        // A second Retrofit from the same builder, so weatherApi shares httpClient and longGson.
        final Retrofit weatherRetrofit = builder.build();
        weatherApi = weatherRetrofit.create(WeatherRequest.class);
    }

    /**
     * The first call builds the client from the application context, so no Activity is held; later
     * calls return the same instance and ignore their context.
     */
    public static NetworkClient getInstance(final Context context) {
        if (SingletonHolder.instance == null) {
            SingletonHolder.instance = new NetworkClient(context.getApplicationContext());
        }
        return SingletonHolder.instance;
    }

    private static OkHttpClient.Builder createClientBuilder() {
        // uses the platform's default certificate and hostname verification
        return new OkHttpClient.Builder();
    }

    public GalsatiaApiRequest getGalsatiaApi() {
        return galsatiaApi;
    }

    public WeatherRequest getWeatherApi() {
        return weatherApi;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Get the Gson instance with the Long and byte[] adapters registered.
     *
     * @return the Gson to use
     */
    public Gson getLongGson() {
        return longGson;
    }

    /**
     * Get the Gson instance without the custom adapters.
     *
     * @return the Gson to use
     */
    public Gson getGson() {
        return gson;
    }

    /**
     * Runs synchronously on the calling thread and overwrites output; try-with-resources closes
     * the sink and then the response, even when writing throws.
     */
    public void downloadFile(final String url, final File output) throws IOException {
        final Request request = new Request.Builder().url(url).build();
        try (final Response response = httpClient.newCall(request).execute();
             final okio.BufferedSink sink = Okio.buffer(Okio.sink(output))) {
            sink.writeAll(response.body().source());
        }
    }

    /**
     * Holds the single instance; getInstance fills it on first use.
     */
    private static class SingletonHolder {
        static NetworkClient instance;
    }

    private static final class LongAdapter extends TypeAdapter<Long> {

        @Override
        public void write(final JsonWriter writer, final Long value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }

            // Written as a JSON number, not a string.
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
                // nextString also returns numbers as text, so 42 and "42" both give 42L, while 4.5
                // or "abc" fail Long.valueOf and give null.
                return Long.valueOf(stringValue);
            } catch (final NumberFormatException e) {
                return null;
            }
        }
    }

    /**
     * Carries byte arrays as one Base64 string with no line breaks instead of Gson's number array;
     * for example, bytes 1, 2, 3 become "AQID".
     */
    private static final class ByteArrayAdapter implements JsonDeserializer<byte[]>, JsonSerializer<byte[]> {
        @Override
        public JsonElement serialize(final byte[] src, final Type typeOfSrc, final JsonSerializationContext context) {
            return encodeBytes(src, typeOfSrc, context);
        }

        @Override
        public byte[] deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
                throws JsonParseException {
            return decodeBytes(json, typeOfT, context);
        }

        public byte[] decodeBytes(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
                throws JsonParseException {
            // A non-string element or malformed Base64 throws here and fails the parse.
            return Base64.decode(json.getAsString(), Base64.NO_WRAP);
        }

        public JsonElement encodeBytes(final byte[] src, final Type typeOfSrc, final JsonSerializationContext context) {
            return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
        }
    }
}
