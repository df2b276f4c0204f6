/*
 * Removes geofences by their request ids through the Play Services GeofencingApi and turns the
 * asynchronous result into RxJava events. RemoveGeofenceObservableOnSubscribe calls
 * removeGeofences with the client and emitter, and the callback later emits the Status and
 * completes on success or signals a StatusException.
 */
package pl.charmas.android.reactivelocation2.observables.geofence;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;

import io.reactivex.ObservableEmitter;

import java.util.List;

import pl.charmas.android.reactivelocation2.observables.ObservableContext;
import pl.charmas.android.reactivelocation2.observables.StatusException;

class RemoveGeofenceRequestIdsObservableOnSubscribe extends RemoveGeofenceObservableOnSubscribe<Status> {

	/**
	 * Request ids of the geofences to remove, handed to the API as given.
	 */
	private final List<String> geofenceRequestIds;

	RemoveGeofenceRequestIdsObservableOnSubscribe(ObservableContext locationContext, List<String> ids) {
        super(locationContext);
        this.geofenceRequestIds = ids;
    }

	@Override
	protected void removeGeofences(GoogleApiClient googleApiClient, final ObservableEmitter<? super Status> emitter) {
        LocationServices.GeofencingApi
                .removeGeofences(googleApiClient, geofenceRequestIds)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status result) {
						// The callback can fire after the subscriber has disposed, and then
						// nothing is emitted.
						if (emitter.isDisposed()) {
							return;
						}
						// A successful removal emits its Status once and completes; any other
						// Status becomes a StatusException error.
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
