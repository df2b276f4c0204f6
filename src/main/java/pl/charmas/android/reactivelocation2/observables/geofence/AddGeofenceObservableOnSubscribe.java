/*
 * Wraps adding geofences through Play services' GeofencingApi as an RxJava Observable of Status.
 * createObservable builds the subscribe object with the request and PendingIntent and passes it to
 * the factory. The base class later calls onGoogleApiClientReady with a client, which issues
 * addGeofences and forwards the asynchronous result to the emitter.
 */
package pl.charmas.android.reactivelocation2.observables.geofence;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import pl.charmas.android.reactivelocation2.observables.BaseLocationObservableOnSubscribe;
import pl.charmas.android.reactivelocation2.observables.ObservableContext;
import pl.charmas.android.reactivelocation2.observables.ObservableFactory;
import pl.charmas.android.reactivelocation2.observables.StatusException;

public class AddGeofenceObservableOnSubscribe extends BaseLocationObservableOnSubscribe<Status> {

	private final GeofencingRequest request;
	private final PendingIntent geofenceTransitionPendingIntent;

	public static Observable<Status> createObservable(
			ObservableContext locationContext,
			ObservableFactory observableFactory,
			GeofencingRequest request,
			PendingIntent intent) {
		// The request and intent are only stored here; addGeofences is called later from
		// onGoogleApiClientReady(), once a GoogleApiClient is handed in.
		return observableFactory.createObservable(new AddGeofenceObservableOnSubscribe(locationContext, request, intent));
	}

	/**
	 * Private, so instances come only from createObservable, which hands them to the factory.
	 */
	private AddGeofenceObservableOnSubscribe(ObservableContext locationContext, GeofencingRequest request, PendingIntent intent) {
		super(locationContext);
		this.request = request;
		this.geofenceTransitionPendingIntent = intent;
	}

	@Override
	protected void onGoogleApiClientReady(GoogleApiClient client, final ObservableEmitter<? super Status> emitter)
	{
		// The Status comes back through setResultCallback rather than as a return value, so the
		// emitter is driven from that callback.
		LocationServices.GeofencingApi
				.addGeofences(client, request, geofenceTransitionPendingIntent)
				.setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(Status result) {
						// The callback can arrive after the subscriber has disposed; it then
						// returns without emitting anything.
						if (emitter.isDisposed()) {
							return;
						}
						// Success gives exactly one item and then completion; a failed Status is
						// wrapped in StatusException and becomes the error.
						if (result.isSuccess()) {
							emitter.onNext(result);
							emitter.onComplete();
						} else {
							emitter.onError(new StatusException(result));
						}
					}
				});
    }

}
