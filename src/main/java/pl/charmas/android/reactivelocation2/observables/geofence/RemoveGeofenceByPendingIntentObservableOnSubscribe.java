/*
 * Removes every geofence registered with one PendingIntent through the Play Services GeofencingApi
 * and reports the outcome to an RxJava emitter. removeGeofences is the hook of
 * RemoveGeofenceObservableOnSubscribe: it starts the removal, and the result callback later
 * delivers either one Status followed by completion or a StatusException error.
 */
package pl.charmas.android.reactivelocation2.observables.geofence;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;

import io.reactivex.ObservableEmitter;

import pl.charmas.android.reactivelocation2.observables.ObservableContext;
import pl.charmas.android.reactivelocation2.observables.StatusException;

class RemoveGeofenceByPendingIntentObservableOnSubscribe extends RemoveGeofenceObservableOnSubscribe<Status> {

	/**
	 * Identifies which geofences to remove; it is passed unchanged to the API.
	 */
	private final PendingIntent pendingIntent;

	RemoveGeofenceByPendingIntentObservableOnSubscribe(ObservableContext locationContext, PendingIntent intent) {
		super(locationContext);
		this.pendingIntent = intent;
	}

	@Override
	protected void removeGeofences(GoogleApiClient googleApiClient, final ObservableEmitter<? super Status> emitter) {
		LocationServices.GeofencingApi
                .removeGeofences(googleApiClient, pendingIntent)
				.setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(Status result) {
						// The result arrives asynchronously, so a subscriber that disposed in the
						// meantime receives nothing.
						if (emitter.isDisposed()) {
							return;
						}
						// One Status then completion on success; otherwise the Status is wrapped
						// in StatusException and sent as the error.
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
