package pl.charmas.android.reactivelocation2.observables;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Base of the location observables: each subscriber gets its own GoogleApiClient for
 * LocationServices.API; a(client, emitter) runs once it is connected, a failed connection fails the
 * emitter, and disposing disconnects the client.
 */
public abstract class a_2<T> implements ObservableOnSubscribe<T> {

	private final Context a;

	protected a_2(c_2 locationContext) {
		this.a = locationContext.a();
	}

	@Override
	public void subscribe(final ObservableEmitter<T> emitter) {
		final GoogleApiClient[] client = new GoogleApiClient[1];
		client[0] = new GoogleApiClient.Builder(a)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(Bundle bundle) {
						a(client[0], emitter);
					}
				})
				.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult connectionResult) {
						emitter.onError(new IllegalStateException(
								"Error connecting to GoogleApiClient, code " + connectionResult.getErrorCode()));
					}
				})
				.build();
		emitter.setCancellable(client[0]::disconnect);
		client[0].connect();
	}

	protected abstract void a(GoogleApiClient client, ObservableEmitter<? super T> emitter);

}
