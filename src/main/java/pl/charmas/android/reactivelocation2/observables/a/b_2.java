package pl.charmas.android.reactivelocation2.observables.a;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;

import io.reactivex.ObservableEmitter;

import pl.charmas.android.reactivelocation2.observables.e_2;

/**
 * Removes every geofence that was registered with this PendingIntent.
 */
class b_2 extends c_2<Status> {

	private final PendingIntent a;

	b_2(pl.charmas.android.reactivelocation2.observables.c_2 locationContext, PendingIntent intent) {
		super(locationContext);
		this.a = intent;
	}

	@Override
	protected void b(GoogleApiClient googleApiClient, final ObservableEmitter<? super Status> emitter) {
		LocationServices.GeofencingApi
                .removeGeofences(googleApiClient, a)
				.setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(Status result) {
						// The callback can fire after disposal, so nothing is emitted to a
						// subscriber that has gone.
						if (emitter.isDisposed()) {
							return;
						}
						// One Status then completion on success; otherwise the Status is wrapped
						// in e_2 and sent as the error.
						if (result.isSuccess()) {
							emitter.onNext(result);
							emitter.onComplete();
                        } else {
                            emitter.onError(new e_2(result));
                        }
                    }
				});
	}

}
